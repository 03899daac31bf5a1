/*
 * Animates a vertical column of sprite cells stacked in 20-pixel steps from the bottom of the
 * screen upward. Neighbouring cells start one frame apart and cycle through three frames. The
 * effect is removed from Hero.particles once its public alive counter drops below zero.
 */
package tab_7;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class SpinEffect {
    private int step = 20;
    private int[] frames;
    private int segments;
    public int alive;
    public int x;
    private static SpriteSheet sprite = null;
    private static Image image;

    public SpinEffect(int x, int y, int z) {
        new Random();
        if (image == null) image = GameCore.loadImage("/eff/locxoay.png");
        this.x = x - 10;
        this.alive = 3;
        // Two extra segments ensure the column fills the full height; for a height of 320, that
        // gives 320 / 20 + 2 = 18 segments.
        this.segments = GameCore.height / this.step + 2;
        this.frames = new int[this.segments];
        if (sprite == null) {
            sprite = new SpriteSheet(image, 40, 32);
        }
        for (int i = 0; i < this.segments; i++) {
            this.frames[i] = i % 3;
        }
    }

    public final void draw(ScaledGraphics g) {
        if (sprite == null) return;
        for (int seg = 0; seg < segments; seg++) {
            // The y position is offset by Camera.cameraY so the column stays fixed to the screen
            // as the camera moves.
            sprite.drawFrame(frames[seg], x, GameCore.height + Camera.cameraY - seg * step, 0, 3, g, false);
        }
    }

    public final void update() {
        if (this.alive < 0) {
            Hero.particles.removeElement(this);
        }
        // Frames advance every second global frame and wrap from 2 back to 0.
        if (GameCore.frameCount % 2 == 0) {
            for (int seg = 0; seg < segments; seg++) {
                frames[seg]++;
                if (frames[seg] > 2) frames[seg] = 0;
            }
        }
    }
}
