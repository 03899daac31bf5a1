/*
 * Draws a vertical column of animated segments from one shared sprite sheet, stacked 20 pixels
 * apart from the bottom of the view upward. The constructor sizes the column to the screen height,
 * render draws it relative to Camera.y, and update cycles each segment through frames 0 to 2 every
 * second game tick.
 */
package tab_4;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class RotatingEffect {

    public int x;
    public int y;
    private static SpriteSheet sprite = null;
    private static Image image;
    private int frameCount;
    private int[] frameIndex;
    private int frameSize;

    public RotatingEffect(final int x, final int y, final int n) {
        this.frameSize = 20;
        new Random();
        if (RotatingEffect.image == null) {
            RotatingEffect.image = GameCore.loadImage("/eff/locxoay.png");
        }
        // x is shifted 10 pixels left, and y is set to 3 whatever the argument.
        this.x = x - 10;
        this.y = 3;
        // Two extra segments beyond the screen height keep the column covering the view. Worked: a
        // screen height of 320 gives 18 segments, and the phases i % 3 stagger neighboring
        // segments.
        this.frameCount = GameCore.screenHeight / this.frameSize + 2;
        this.frameIndex = new int[this.frameCount];
        if (RotatingEffect.sprite == null) {
            RotatingEffect.sprite = new SpriteSheet(RotatingEffect.image, 40, 32);
        }
        for (int i = 0; i < this.frameCount; ++i) {
            this.frameIndex[i] = i % 3;
        }
    }

    public final void render(final Graphics2 graphics) {
        if (RotatingEffect.sprite != null) {
            for (int i = 0; i < this.frameCount; ++i) {
                RotatingEffect.sprite.drawFrame(this.frameIndex[i], this.x,
                        GameCore.screenHeight + Camera.y - i * this.frameSize, 0, 3, graphics,
                        false);
            }
        }
    }

    public final void update() {
        if (this.y < 0) {
            Flags.effectList.removeElement(this);
        }
        if (GameCore.tick % 2 == 0) {
            for (int i = 0; i < this.frameCount; ++i) {
                ++this.frameIndex[i];
                if (this.frameIndex[i] > 2) {
                    this.frameIndex[i] = 0;
                }
            }
        }
    }
}
