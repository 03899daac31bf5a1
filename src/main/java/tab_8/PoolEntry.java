/*
 * Pairs an id with an image and a 12-by-12 sprite sheet cut from it.
 */
package tab_8;

import javax.microedition.lcdui.Image;

public final class PoolEntry {
    public int id;
    public Image image;
    public SpriteSheet sprite;

    public PoolEntry(int id, Image image) {
        this.id = id;
        this.image = image;
        this.sprite = new SpriteSheet(image, 12, 12);
    }
}
