/*
 * Keeps a static registry of clan images, each with an id, a size and a name. addImage appends
 * without checking for duplicate ids. hasImage and findImageById scan the list linearly and act on
 * the first entry whose id matches.
 */
package tab_5;

///////////////////////////////////////////////////////////////////////////
public final class ClanImage {
///////////////////////////////////////////////////////////////////////////

    public short id;
    public static ItemList images =
            new ItemList("vClanImage");
    public int width;
    public int height;
    public String name;

    static {
        new NamedTable("h id images");
    }

    public static boolean hasImage(int imageId)
    {
        ClanImage imgSrc;
        for(int i = 0; i < images.size(); i++)
        {
            imgSrc = (ClanImage)images.elementAt(i);
            if(imgSrc.id == imageId)
                return true;
        }

        return false;
    }

    public static void addImage(ClanImage imageInfo)
    {
        ActionManager.getInstance();
        images.addElement(imageInfo);
    }

    /**
     * The parameter is a byte, so only ids from -128 to 127 can match the short id field.
     */
    public static ClanImage findImageById(byte imageId)
    {
        ClanImage imageInfo;
        for(int index = 0; index < images.size(); index++)
        {
            imageInfo = (ClanImage)images.elementAt(index);
            if(imageInfo.id == imageId)
                return imageInfo;
        }

        return null;
    }
}
