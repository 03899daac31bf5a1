/*
 * Constructing it creates a MenuList named "icon" and keeps no reference.
 */
package tab_1;

public final class IconPreloader
{
    public IconPreloader() {
        final MenuList list = new MenuList("icon");
    }
}
