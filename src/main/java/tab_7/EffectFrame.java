/*
 * Pairs an id with an image and a 12-by-12-cell SpriteSheet cut from it, for Particle2's frame
 * lists.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class EffectFrame {
    public int      frameId;
    public Image    image;
    public SpriteSheet sprite;

    public EffectFrame(int id, Image img) {
        this.frameId = id;
        this.image   = img;
        sprite = new SpriteSheet(img, 12, 12);
    }
}
