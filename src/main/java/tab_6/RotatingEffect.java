/*
 * Draws a vertical column of animated sprite frames at a fixed x, stacked every 20 pixels from the
 * bottom of the screen upward relative to the camera. The image and sheet are loaded once and
 * shared by all instances. update() advances every row's frame through 0 to 2 on every second
 * frameTick.
 */
package tab_6;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class RotatingEffect
{
    public int x;
    public int y;
    private static SpriteSheet sprite;
    private static Image image;
    private int frameCount;
    private int[] frames;
    private int spacing;
    
    public RotatingEffect(final int x, final int y, final int frameWidth) {
        this.spacing = 20;
        new Random();
        if (RotatingEffect.image == null) {
            RotatingEffect.image = ImageLoader.loadImage("/eff/locxoay.png");
        }
        this.x = x - 10;
        this.y = 3;
        // Enough rows to cover the screen plus two; a 320 pixel tall screen gives 320 / 20 + 2 =
        // 18.
        this.frameCount = ImageLoader.screenHeight / this.spacing + 2;
        this.frames = new int[this.frameCount];
        if (RotatingEffect.sprite == null) {
            RotatingEffect.sprite = new SpriteSheet(RotatingEffect.image, 40, 32);
        }
        for (int idx = 0; idx < this.frameCount; ++idx) {
            // Rows start at frames 0, 1, 2, 0, ... so neighbouring rows animate out of step.
            this.frames[idx] = idx % 3;
        }
    }
    
    public final void draw(final Graphics2 g) {
        if (RotatingEffect.sprite != null) {
            for (int idx = 0; idx < this.frameCount; ++idx) {
                RotatingEffect.sprite.drawFrameAt(this.frames[idx], this.x, ImageLoader.screenHeight + Camera.cameraY - idx * this.spacing, 0, 3, g, false);
            }
        }
    }
    
    public final void update() {
        if (this.y < 0) {
            Scene.effects.removeElement(this);
        }
        if (ImageLoader.frameTick % 2 == 0) {
            for (int idx = 0; idx < this.frameCount; ++idx) {
                final int[] frames = this.frames;
                final int n = idx;
                ++frames[n];
                if (this.frames[idx] > 2) {
                    this.frames[idx] = 0;
                }
            }
        }
    }
    
    static {
        RotatingEffect.sprite = null;
    }
}
