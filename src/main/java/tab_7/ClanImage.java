/*
 * Keeps a static list of clan image records and finds them by a linear search on id. addClanImage
 * never checks for duplicates, so lookups return the first entry with a given id.
 */
package tab_7;

public final class ClanImage {

    public String name;
    public short id;
    public int level;
    public int count;
    public static ItemList clanImages = new ItemList("vClanImage");
    
    static { new DebugHashtable("h id images"); }

    public static void addClanImage(ClanImage image) {
        Session.getInstance();
        clanImages.addElement(image);
    }

    /**
     * The parameter is a byte, so only ids from -128 to 127 can match. containsId takes an int.
     */
    public static ClanImage findById(byte id) {
        for (int i = 0; i < clanImages.size(); i++) {
            ClanImage clanImage;
            if ((clanImage = (ClanImage) clanImages.elementAt(i)).id == id) {
                return clanImage;
            }
        }
        return null;
    }
    
    public static boolean containsId(int id) {
        for (int i = 0; i < clanImages.size(); i++) {
            ClanImage clanImage;
            if ((clanImage = (ClanImage) clanImages.elementAt(i)).id == id) {
                return true;
            }
        }
        return false;
    }
}
