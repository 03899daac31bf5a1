package tab_8;

/**
 * Creates the "icon" list on construction.
 */
public final class IconPreloader {
    public IconPreloader() {
        // The new list is not kept in a field; only its construction matters.
        new ItemList("icon");
    }
}
