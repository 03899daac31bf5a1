/*
 * Holds an item's name, icon, description and numeric stats. getLabel turns type codes 0 to 2 into
 * text from Strings.
 */
package tab_5;

public final class ItemInfo2 {

    public String name;
    public String iconName;
    public String description;
    public byte category;
    public int rarity;
    public int id;
    public short level;
    public short quantity;
    public short price;

    public ItemInfo2() {
    }

    /**
     * Any code other than 0, 1 or 2 gives an empty string.
     */
    public static String getLabel(int t) {
        if(t == 0)
            return Strings.primaryTypeLabel();
        if(t == 1) {
            return Strings.secondaryTypeLabel();
        }
        if(t == 2) {
            return Strings.tertiaryTypeLabel();
        }
        return "";
    }
}
