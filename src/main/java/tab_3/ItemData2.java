/*
 * Item record with id, name, icon, description, type, quality, count, price and level. getLabel
 * maps tab index 0, 1 and 2 to the description, attributes and price labels, and any other index
 * to an empty string.
 */
package tab_3;

public final class ItemData2 {

    public int id;
    public String name;
    public String icon;
    public String description;
    public short type;
    public byte quality;
    public short count;
    public int price;
    public short level;

    public static String getLabel(int idx) {
        if (idx == 0) {
            return Strings.getDescriptionLabel();
        }
        if (idx == 1) {
            return Strings.getAttributesLabel();
        }
        if (idx == 2) {
            return Strings.getPriceLabel();
        }
        return "";
    }
}
