/*
 * Pairs a numeric id with an image and with a sprite sheet cut from that image into 12 by 12
 * frames.
 */
package tab_4;

import javax.microedition.lcdui.Image;

public final class EffectImage {
    public int id;
    public Image image;
    public SpriteSheet sprite;

    public EffectImage(int id, Image image) {
        this.id = id;
        this.image = image;
        this.sprite = new SpriteSheet(image, 12, 12);
    }
}
