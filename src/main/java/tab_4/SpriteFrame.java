/*
 * Holds a cached small sprite image, its slot in SpriteCache.sprites and two counters for
 * eviction. Outside the training screen, on ticks divisible by 400, draw advances firstTick and
 * copies it into age, marking the frame as recently used.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class SpriteFrame {

    public Image image;
    public int index;
    public int firstTick;
    public int age;

    public SpriteFrame(Image image, int index) {
        this.image = image;
        this.index = index;
        this.firstTick = 0;
        this.age = 0;
    }

    public final void draw(Graphics2 g, int transform, float x, float y, int anchor, boolean flag) {
        g.drawRegion(this.image, 0, 0, Graphics2.getImageWidth(this.image), Graphics2.getImageHeight(this.image), transform, x, y, anchor);
        if (!(GameCore.currentScreen == GameCore.trainingScreen)) {
            if (GameCore.tick % 400 == 0) {
                ++this.firstTick;
                this.age = this.firstTick;
            }

        }
    }
}
