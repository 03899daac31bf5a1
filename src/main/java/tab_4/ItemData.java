package tab_4;

/**
 * Plain holder for an item type, its texts and its icon placement, with no logic.
 */
public final class ItemData {

    public int itemType;
    public String title;
    public String subtitle;
    public int iconX;
    public int iconY;
    public int iconWidth;
}
