/*
 * Holds one item's title, description, small numeric attributes and price; both strings start
 * empty.
 */
package tab_5;

public final class ItemInfo {
    public String title = "";
    public String description = "";
    public byte type;
    public byte level;
    public byte count;
    public byte flags;
    public int price;

    public ItemInfo() {
    }
}
