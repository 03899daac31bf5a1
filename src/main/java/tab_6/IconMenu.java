/*
 * Constructing an IconMenu builds an ObjectList tagged "icon" without keeping a reference to it.
 */
package tab_6;

public final class IconMenu
{
	public IconMenu()
	{
		new ObjectList("icon");
	}
}
