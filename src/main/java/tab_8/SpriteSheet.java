/*
 * Holds a vertical strip image and draws one frame of it by index through Graphics2. Both draw
 * methods ignore any index outside 0 to frameCount - 1.
 */
package tab_8;

import javax.microedition.lcdui.Image;

/**
 * Frame count is the image height divided by frameHeight. Frame i is read at x 0, y i *
 * frameHeight.
 */
public final class SpriteSheet {
    private int imageWidth;
    private Image image;
    public int frameWidth;
    public int frameHeight;
    private int[] frameOffsets;
    public int frameCount;

    public SpriteSheet(final Image image, final int frameWidth, final int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.imageWidth = Graphics2.getImageWidth(image);
        // Integer division drops a partial frame at the bottom; for example, a 32-pixel-tall image
        // with frameHeight 10 gives 3 frames.
        this.frameCount = Graphics2.imageHeight(image) / frameHeight;
        this.frameOffsets = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; ++i) {
            this.frameOffsets[i] = i * frameHeight;
        }
    }

    /**
     * The source rectangle comes from the precomputed offset of frame n. The other ints are passed
     * on to drawImageRegion in the order n4, n2, n3, n5.
     */
    public final void drawFrame(final int n, final int n2, final int n3, final int n4, final int n5,
            final Graphics2 graphics2, final boolean b) {
        if (n >= 0 && n < this.frameCount) {
            graphics2.drawImageRegion(this.image, 0, this.frameOffsets[n], this.frameWidth,
                    this.frameHeight, n4, n2, n3, n5);
        }
    }

    /**
     * This is the float-position variant, and it passes 0 where drawFrame passes n4.
     */
    public final void drawFrameAt(final int n, final float n2, final float n3, final int n4,
            final int n5, final Graphics2 graphics2, final boolean b) {
        if (n >= 0 && n < this.frameCount) {
            graphics2.drawImageRegionAt(this.image, 0, this.frameOffsets[n], this.frameWidth,
                    this.frameHeight, 0, n2, n3, n5);
        }
    }
}
