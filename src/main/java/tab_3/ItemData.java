/*
 * Plain holder for an item's index, name, text, size and flags.
 */
package tab_3;

public final class ItemData
{
    public int index;
    public String name;
    public String text;
    public int width;
    public int height;
    public int flags;
}
