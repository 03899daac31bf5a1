/*
 * Cache entry pairing an image with its slot id and two counters that ImageCache.tick compares to
 * decide eviction.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

import javax.microedition.lcdui.Image;

public final class ImageFrame {
    public Image image;
    public int age;
    public int hits;
    public int index;

    public ImageFrame(Image image, int index) {
        this.image = image;
        this.index = index;
        this.hits = 0;
        this.age = 0;
    }

    /**
     * Always draws the whole image. Outside the view state, on frames where frameCount is a
     * multiple of 400, it bumps hits and sets age to the same value, which zeroes the gap that
     * tick tests.
     */
    public final void draw(Graphics2 g, int transform, float x, float y, int flipH, boolean flipV) {
        g.drawImage(this.image, 0, 0, Graphics2.imageWidth(this.image), Graphics2.imageHeight(this.image), transform, x, y, flipH);
        if (ImageLoader.currentState == ImageLoader.viewState) {
            return;
        }

        if (ImageLoader.frameCount % 400 == 0) {
            ++this.hits;
            this.age = this.hits;
        }
    }
}
