/*
 * Holds one item's catalogue fields. getLabel turns a kind of 0, 1 or 2 into its text from
 * Strings.
 */
package tab_4;

public final class ItemData2 {
    public short itemId;
    public String name;
    public byte category;
    public String description;
    public short price;
    public int gemPrice;
    public short level;
    public int rarity;
    public String iconPath;
    
    /**
     * Any kind outside 0 to 2 gives an empty string.
     */
    public static String getLabel(final int kind) {
        if (kind == 0) {
            return Strings.firstKindLabel();
        }
        if (kind == 1) {
            return Strings.secondKindLabel();
        }
        if (kind == 2) {
            return Strings.thirdKindLabel();
        }
        return "";
    }
}
