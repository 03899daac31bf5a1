/*
 * Keeps a shared, growing list of clan images and looks them up by numeric id. addClanImage
 * appends without checking for an existing id. Both lookups stop at the first match, so the
 * earliest added entry with a given id wins.
 */
package tab_4;

public final class ClanImage {
    public short imageId;
    public String name;
    public int width;
    public int height;
    public static ItemList clanImages = new ItemList("vClanImage");
    
    static {
        new NamedTable("h id images");
    }
    
    public static void addClanImage(final ClanImage clanImage) {
        GameClient.getInstance();
        ClanImage.clanImages.addElement(clanImage);
    }
    
    /**
     * The byte id is widened and compared with the short imageId. Returns null when nothing
     * matches.
     */
    public static ClanImage findClanImage(final byte id) {
        for (int i = 0; i < ClanImage.clanImages.size(); ++i) {
            final ClanImage clanImage;
            if ((clanImage = (ClanImage)ClanImage.clanImages.elementAt(i)).imageId == id) {
                return clanImage;
            }
        }
        return null;
    }
    
    public static boolean hasClanImage(final int id) {
        for (int i = 0; i < ClanImage.clanImages.size(); ++i) {
            if (((ClanImage)ClanImage.clanImages.elementAt(i)).imageId == id) {
                return true;
            }
        }
        return false;
    }
}
