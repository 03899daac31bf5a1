/*
 * Cuts one image into equal frames stacked vertically, each frameWidth wide and frameHeight tall,
 * and draws a chosen frame through ScaledGraphics. The constructor precomputes each frame's top
 * offset from the image's scaled height, and both draw methods skip frame indices outside
 * 0..frameCount-1.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    private Image image;
    private int imageHeight;
    private int[] frameOffsets;

    public SpriteSheet(Image arg, int n, int frameHeight) {
        this.image = null;
        this.frameCount = 0;
        this.frameOffsets = null;
        this.image = arg;
        this.frameWidth = n;
        this.frameHeight = frameHeight;
        // frames are stacked vertically in the image
        this.imageHeight = ScaledGraphics.getScaledHeight(arg);
        // Rows below the last whole frame are ignored: a 25-pixel-high image with 10-pixel frames
        // gives 2 frames.
        this.frameCount = this.imageHeight / frameHeight;
        this.frameOffsets = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; ++i) {
            this.frameOffsets[i] = i * frameHeight;
        }
    }

    public final void drawFrame(final int n, final int n2, final int n3, final int n4, final int n5, final ScaledGraphics scaledGraphics, final boolean b) {
        if (n >= 0 && n < this.frameCount) {
            scaledGraphics.drawRegion(image, 0, this.frameOffsets[n], this.frameWidth, this.frameHeight, n4, n2, n3, n5);
        }
    }

    public final void drawFrameAt(final int n, final float n2, final float n3, final int n4, final int n5, final ScaledGraphics scaledGraphics, final boolean b) {
        if (n >= 0 && n < this.frameCount) {
            scaledGraphics.drawRegionF(image, 0, this.frameOffsets[n], this.frameWidth, this.frameHeight, 0, n2, n3, n5);
        }
    }
}
