/*
 * Holds one item's stats and text, and maps a title index to a localized title string.
 */
package tab_8;

public final class ItemData2 {
    public int itemId;
    public short count;
    public short attack;
    public short defense;
    public String name;
    public byte itemType;
    public String description;
    public int value;
    public String icon;

    /**
     * Indices 0, 1 and 2 map to the three titles; any other value gives an empty string.
     */
    public static String getTitle(int type) {
        if (type == 0) {
            return Strings.firstTitle();
        }
        if (type == 1) {
            return Strings.secondTitle();
        }
        if (type == 2) {
            return Strings.thirdTitle();
        }
        return "";
    }
}
