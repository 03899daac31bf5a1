/*
 * Only drawIcon has behaviour. Every other member is a public field that the code parsing a server
 * reply writes and the panels read back. No field has a default beyond Java's zero, false or null,
 * so a menu option built from this class leaves template, stats and the prices empty.
 */
package tab_1;

/**
 * One owned, worn or shop item: its template and what the server sent with it. The same class
 * carries the options of a server menu (reply -47), where only index is set.
 */
public final class Item {
    public ItemTemplate template;
    /** The item options; entries of type -1 stay null. */
    public Stat[] stats;
    public int quantity;
    /** From option 17; shown as "+n" after the name. */
    public int upgradeLevel;
    /** Durability 0 to 100, drawn as one of five wear frames. */
    public int grade;
    public String description;
    public String extraInfo;
    /** Option 15 was sent: silver days and gold hours are left before the item expires. */
    public boolean hasExpiry;
    public int silver;
    public int gold;
    /** Sockets (options of type 16), filled or not. */
    public int gemCount;
    /** Icon ids, as strings, of the gems set in the sockets. */
    public MenuList gemIcons;
    public int xuPrice;
    public int luongPrice;
    public String xuLabel;
    public String luongLabel;
    public int defaultCount;
    /** Index of this item in the bag. */
    public int bagIndex;
    /** For a backpack entry: the bag index of the item it holds. */
    public int bagSlot;
    /** The bag item is also in the backpack. */
    public boolean equipped;
    /** Picked for a gem action (socket or combine). */
    public boolean selected;
    /** Position of a server menu option. */
    public int index;

    /**
     * Draws the small image iconId with its top-left corner at (x, y).
     */
    public static void drawIcon(ScaledGraphics g, short iconId, int x, int y) {
        // The trailing 0, 0, true go to ImageLoader.drawImage unchanged for every icon. Marker
        // also draws player icons through this method.
        ImageLoader.drawImage(g, iconId, x, y, 0, 0, true);
    }
}
