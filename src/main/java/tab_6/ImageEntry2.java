/*
 * Pairs an image id with its image and a 12 by 12 sprite sheet cut from that image.
 */
package tab_6;

import javax.microedition.lcdui.Image;

public final class ImageEntry2 {
	public int imageId;
	public Image image;
	public SpriteSheet sprite;

	public ImageEntry2(int _vImageId, Image _image) {
		this.imageId = _vImageId;
		this.image = _image;
		this.sprite = new SpriteSheet(_image, 12, 12);
	}
}
