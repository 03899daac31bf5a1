package tab_8;

/**
 * Plain holder for one item's id, name and description.
 */
public final class ItemData {
    /**
     * Item id
     */
    public int id;
    /**
     * Item name
     */
    public String name;
    /**
     * Item description
     */
    public String description;
}
