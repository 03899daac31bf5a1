/*
 * Constructing one builds an ItemList named "icon" and keeps no reference to it.
 */
package tab_4;

public final class IconHolder {
	public IconHolder() {
		new ItemList("icon");
	}
}
