/*
 * Keeps ClanImage records (id, name, size) in the static images list. addImage appends without
 * checking ids, and both lookups scan the list in order, so with duplicate ids the first match
 * wins.
 */
package tab_3;

public final class ClanImage {

    public short id;
    public String name;
    public int width;
    public int height;

    static {
        new NamedTable("h id images");
    }

    public static void addImage(ClanImage ci) {
        Achievements.getInstance();
        images.addElement(ci);
    }

    /**
     * The byte id is widened and compared with the short id. Returns null when nothing matches.
     */
    public static ClanImage findImageById(byte id) {
        for (int i = 0; i < images.size(); i++) {
            ClanImage ci = (ClanImage) images.elementAt(i);
            if (ci.id == id) {
                return ci;
            }
        }
        return null;
    }

    public static boolean hasImageId(int id) {
        for (int i = 0; i < images.size(); i++) {
            ClanImage ci = (ClanImage) images.elementAt(i);
            if (ci.id == id) {
                return true;
            }
        }
        return false;
    }

    public static MenuList images = new MenuList("vClanImage");
}
