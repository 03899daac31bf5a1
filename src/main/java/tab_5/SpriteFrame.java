/*
 * Pairs an image with its cache id and the two counters ImageCache.cleanup uses for eviction. draw
 * renders the full image; outside the view state, on frames that are multiples of 400, it raises
 * count and sets age equal to it, which cleanup counts as recent use.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class SpriteFrame {
    public Image image;
    public int id;
    public int count;
    public int age;

    public SpriteFrame(Image image, int id) {
        this.image = image;
        this.id = id;
        this.count = 0;
        this.age = 0;
    }

    public final void draw(Graphics2 g, int transform, float x, float y, int anchor, boolean flag) {
        g.drawImage(this.image, 0, 0, Graphics2.imageWidth(this.image), Graphics2.imageHeight(this.image), transform, x, y, anchor);
        if (GameCanvas.gameState == GameCanvas.viewState) {
            return;
        }
        if (GameCanvas.frameCounter % 400 == 0) {
            this.count = this.count + 1;
            this.age = this.count;
        }
    }
}
