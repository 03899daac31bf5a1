/*
 * Draws a vertical column of animated sprite segments at a fixed x, spanning the screen height
 * from the bottom of the view upward, 20 pixels apart. The image and its shared sheet are static
 * and loaded on first construction; each segment cycles frames 0 to 2 every second tick, with
 * neighbours starting one frame apart.
 */
package tab_1;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class RotatingEffect {

    public int x;
    public int y;
    private static SpriteSheet sprite = null;
    private static Image image;
    private int segmentCount;
    private int[] angles;
    private int segmentSpacing = 20;

    public RotatingEffect(int x, int y, int i) {
        new Random();
        if (image == null) {
            image = tab_1.coreLG.Game.loadImage("/eff/locxoay.png");
        }
        this.x = x - 10;
        this.y = 3;
        // Enough segments to cover the screen height plus two spare: a 320-pixel screen gives 16 +
        // 2 = 18.
        segmentCount = tab_1.coreLG.Game.screenHeight / segmentSpacing + 2;
        angles = new int[segmentCount];
        if (sprite == null) {
            sprite = new SpriteSheet(image, 40, 32);
        }
        for (int j = 0; j < segmentCount; j++) {
            angles[j] = j % 3;
        }
    }

    public final void draw(ScaledGraphics g) {
        if (sprite != null) {
            for (int i = 0; i < segmentCount; i++) {
                int posY = tab_1.coreLG.Game.screenHeight + Camera.camY - i * segmentSpacing;
                sprite.drawFrame(angles[i], this.x, posY, 0, 3, g, false);

            }
        }

    }

    public final void update() {
        if (this.y < 0) {
            ShotControl.rotatingEffects.removeElement(this);
        }
        if (tab_1.coreLG.Game.tick % 2 == 0) {
            for (int i = 0; i < segmentCount; i++) {
                angles[i]++;
                if (angles[i] > 2) {
                    angles[i] = 0;
                }
            }
        }
    }

}
