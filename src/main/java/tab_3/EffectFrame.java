/*
 * Pairs an id with an image and a 12 by 12 sprite sheet cut from it, for debris lists.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class EffectFrame {
    public Image image;
    public int id;
    public SpriteSheet sprite;

    public EffectFrame(int id, Image image) {
        this.id = id;
        this.image = image;
        this.sprite = new SpriteSheet(this.image, 12, 12);
    }
}
