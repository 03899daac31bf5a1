/*
 * Draws a vertical column of animated tiles from a shared sprite sheet, stacked upward from the
 * bottom of the camera view every 20 pixels with enough tiles to cover the canvas height. Frames
 * start staggered and each advances every second tick, wrapping after 2. The effect removes itself
 * from Round.effects once lifetime is below zero.
 */
package tab_3;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class RotatingEffect {
    public int x;
    public int lifetime;
    private static SpriteSheet sprite;
    private static Image image;
    private int count;
    private int[] frames;
    private int spacing;

    public RotatingEffect(final int x, final int y, final int i) {
        this.spacing = 20;
        new Random();
        if (RotatingEffect.image == null) {
            RotatingEffect.image = GameCanvas.loadImage("/eff/locxoay.png");
        }
        this.x = x - 10;
        this.lifetime = 3;
        // The column holds two more tiles than canvasHeight / spacing: a 320-pixel canvas gets 18.
        this.count = GameCanvas.canvasHeight / this.spacing + 2;
        this.frames = new int[this.count];
        if (RotatingEffect.sprite == null) {
            RotatingEffect.sprite = new SpriteSheet(RotatingEffect.image, 40, 32);
        }
        for (int j = 0; j < this.count; ++j) {
            // Starting frames cycle 0, 1, 2 down the column, so neighbouring tiles are out of
            // step.
            this.frames[j] = j % 3;
        }
    }

    public final void draw(final Graphics2 g) {
        if (RotatingEffect.sprite == null) {
            return;
        }
        for (int i = 0; i < this.count; ++i) {
            RotatingEffect.sprite.drawFrame(this.frames[i], this.x, GameCanvas.canvasHeight + Camera.cameraY - i * this.spacing, 0, 3, g, false);
        }
    }

    public final void update() {
        if (this.lifetime < 0) {
            Round.effects.removeElement(this);
        }
        if (GameCanvas.tickCount % 2 == 0) {
            for (int j = 0; j < this.count; ++j) {
                final int[] frames = this.frames;
                final int n = j;
                ++frames[n];
                if (this.frames[j] > 2) {
                    this.frames[j] = 0;
                }
            }
        }
    }
}
