package tab_6;

/**
 * Plain holder of one item's fields, all public and unchecked.
 */
public final class ItemInfo
{

    /** id of item */
    public int itemId;

    /** title of item */
    public String title;

    /** text for item */
    public String text;

    public int posX;

    public int posY;

    public int count;

}
