/*
 * Describes one item. getLabel maps a kind of 0, 1 or 2 to its display label from Strings and
 * returns an empty string for any other kind.
 */
package tab_6;

public final class ItemData {

    public int id;
    public short kind;
    public short price;
    public String title;
    public int count;
    public short level;
    public String description;
    public String iconName;
    public byte rarity;

    public static String getLabel(int kind) {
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
