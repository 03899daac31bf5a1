/*
 * Plain data holder for one clan, whose public fields other code fills and reads, with no checks
 * or derived values of its own.
 */
package tab_1;

/**
 * One clan as the clan lists, the clan search and the player's own clan show it.
 */
public final class CardSlot {
    public int id;
    /** Position in the top-clans list. */
    public int rank;
    public String name;
    public String slogan;
    /** First line of the slogan wrapped to 80 px, shown with "..." in the lists. */
    public String sloganLine;
    /** Small image id of the clan icon, or minus an index of ColorMenu.colors for a colour swatch. */
    public int iconId;
    public int level;
    /** Progress towards the next level, in percent. */
    public int percent;
    /**
     * memberCount and maxMembers are stored separately, and nothing here keeps memberCount at or
     * below maxMembers.
     */
    public int memberCount;
    public int maxMembers;
    public int points;
    public String info;
}
