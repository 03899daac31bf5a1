/*
 * Keeps clan image descriptors in a static list. add appends without checking for duplicate ids.
 * find and contains scan linearly and act on the first entry whose id matches.
 */
package tab_6;

public final class ClanImage {

    public String name;
    public int width;
    public int height;
    public short id;
    public static ObjectList imageList = new ObjectList("vClanImage");

    static {
        new NamedTable("h id images");
    }

    public static void add(ClanImage ci) {
        EffectLoader.getInstance();
        imageList.addElement(ci);
    }

    /**
     * Takes a byte, so only ids from -128 to 127 can be looked up here; contains accepts any int.
     */
    public static ClanImage find(byte id) {
        for (int i = 0; i < imageList.size(); i++) {
            ClanImage img = (ClanImage) imageList.elementAt(i);
            if (img.id == id) {
                return img;
            }
        }
        return null;
    }

    public static boolean contains(int id) {
        for (int i = 0; i < imageList.size(); i++) {
            ClanImage img = (ClanImage) imageList.elementAt(i);
            if (img.id == id) {
                return true;
            }
        }
        return false;
    }
}
