/*
 * Cuts an image into equal frames stacked top to bottom and draws one by index. frameCount is the
 * image height divided by frameHeight, rounded down, and both draw methods ignore out-of-range
 * indices.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    private Image image;
    public int frameWidth;
    public int frameHeight;
    private int imageLength;
    public int frameCount;
    private int[] frameOffsets;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // frames are stacked vertically in the image
        this.imageLength = Graphics2.getImageHeight(image);
        // A 27 px tall image with 5 px frames gives 5 frames, and the 2 leftover rows are never
        // drawn.
        this.frameCount = this.imageLength / frameHeight;
        this.frameOffsets = new int[this.frameCount];
        int i = 0;
        while (i < this.frameCount) {
            this.frameOffsets[i] = i * frameHeight;
            ++i;
        }
    }

    /**
     * Source x is always 0, so only the leftmost frameWidth columns are read; transform and anchor
     * pass straight to drawRegion.
     */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics2 graphics, boolean mirror) {
        if (frame >= 0 && frame < this.frameCount) {
            graphics.drawRegion(this.image, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /**
     * Float-position variant; it always passes transform 0, whatever transform argument is given.
     */
    public final void drawFrameAt(int frame, float x, float y, int transform, int anchor, Graphics2 graphics, boolean mirror) {
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        graphics.drawRegionFloat(this.image, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, 0, x, y, anchor);
    }
}
