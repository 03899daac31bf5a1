/*
 * Pairs an Image with the int id that MapManager's cache lookups match.
 */
package tab_6;

import javax.microedition.lcdui.Image;

public final class ImageEntry
{
	public Image image;
	public int id;

	public ImageEntry(Image i, int id)
	{
		image = i;
		this.id = id;
	}
}
