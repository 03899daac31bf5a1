/*
 * Constructing one builds an ItemList named "icon" and keeps no reference to it.
 */
package tab_5;

public final class IconLoader {
    public IconLoader() {
        new ItemList("icon");
    }
}
