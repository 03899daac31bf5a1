/*
 * Pairs an integer image id with its Image and a SpriteSheet built from that image at
 * construction, so Particle2 can draw either form.
 */
package tab_1;

import javax.microedition.lcdui.Image;

public final class ImageEntry2 {
	public int imageId;
	public Image image;
	public SpriteSheet sprite;

	public ImageEntry2(int imageId, Image image) {
		this.imageId = imageId;
		this.image = image;
		sprite = new SpriteSheet(image, 12, 12);
	}

}
