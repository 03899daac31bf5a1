/*
 * Constructor builds a MenuList named icon and keeps no reference.
 */
package tab_3;

public final class IconPanel {

	public IconPanel() {
		new MenuList("icon");
	}

}
