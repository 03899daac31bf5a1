/*
 * Constructing it only builds an ItemList named "icon" and discards it.
 */
package tab_7;

public final class IconPreloader 
{
	public IconPreloader()
	{
		new ItemList("icon");
	}
}
