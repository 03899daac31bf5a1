/*
 * Cuts frames from one image in which they are stacked vertically, frame i starting i times the
 * frame height down. Both draw methods skip any index outside 0 to frameCount - 1.
 */
package tab_6;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    private Image image;
    private int[] frameOffsets;
    public int frameWidth;
    public int frameHeight;
    private int imageWidth;
    public int frameCount;

    public SpriteSheet(Image img, int w, int h) {
        this.image = img;
        this.frameWidth = w;
        this.frameHeight = h;
        // The stored value is the image height, so frameCount drops any partial row: height 50 and
        // h 10 give 5 frames.
        this.imageWidth = Graphics2.getImageHeight(img);
        this.frameCount = this.imageWidth / h;
        this.frameOffsets = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            this.frameOffsets[i] = i * h;
        }
    }

    public final void drawFrame(int frameIndex, int x, int y, int flip,
            int anchor, Graphics2 g, boolean clip) {
        if (frameIndex >= 0 && frameIndex < this.frameCount) {
            g.drawRegion(this.image, 0, this.frameOffsets[frameIndex],
                    this.frameWidth, this.frameHeight, flip, x, y, anchor);
        }
    }

    public final void drawFrameAt(int frameIndex, float x, float y,
            int flip, int anchor, Graphics2 g, boolean clip) {
        if (frameIndex >= 0 && frameIndex < this.frameCount) {
            g.drawRegionFloat(this.image, 0, this.frameOffsets[frameIndex],
                    this.frameWidth, this.frameHeight, flip, x, y, anchor);
        }
    }
}
