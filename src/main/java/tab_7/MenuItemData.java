/*
 * Plain mutable record of a type code, a title, a subtitle, an x and y position, and a height.
 */
package tab_7;

public final class MenuItemData
{
    public int    type;
    public String title;
    public String subtitle;
    public int    posX;
    public int    posY;
    public int    height;
}
