package tab_6;

/**
 * Plain holder of an item's id, title and subtitle, unchecked.
 */
public final class TextInfo
{

	/** id of item */
	public int itemId;

	/** title of item */
	public String title;

	public String subtitle;

}
