/*
 * Pairs a loaded image with the numeric id used to find it.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
	public Image image;
	public int id;

	public ImageEntry(Image img, int id) {
		super();
		this.image = img;
		this.id = id;
	}
}
