/*
 * Moves a point downward with growing speed until TrainingScreen.playerWindow reports a collision
 * along a 14-pixel row. When active, it shakes the camera, creates seven statImage objects at
 * scattered points and removes itself from TrainingScreen.timeBombs. Field y serves as the
 * horizontal coordinate and startY as the vertical one.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class SmokeEffect {
    public int x, y, startY, range;
    public boolean active;
    public boolean pending;
    private boolean falling;
    public static Image smokeImage;
    public byte kind;
    private int fallSpeed;

    public SmokeEffect(int x, int y, int startY, int range) {
        this.x = x;
        this.y = y;
        this.startY = startY;
        this.range = range;
        new statImage(y, startY, (byte) 1);
        // The image is loaded once and shared by all instances.
        if (smokeImage == null) smokeImage = GameCore.loadImage("/eff/thuocno.png");
    }

    public final void update() {
        if (active) {
            Camera.shake = 2;
            int[][] hits = TrainingScreen.scatterPoints(y, startY, 7);
            for (int i = 0; i < 7; i++) new statImage(hits[0][i], hits[1][i], (byte) 7);
            TrainingScreen.timeBombs.removeElement(this);
        }
        // A pending check keeps it in place if the row from y - 7 to y + 6 already collides.
        if (pending) {
            falling = true;
            for (int k = 0; k < 14; k++) {
                if (TrainingScreen.playerWindow.collides(y - 7 + k, startY)) {
                    falling = false;
                    fallSpeed = 0;
                    break;
                }
            }
            pending = false;
        }
        if (!falling) return;
        int oldX = y, oldY = startY;
        // startY advances 1, 2, 3 and so on, a total of 6 after three updates. On contact, a
        // collision found between the old and new spots sets the resting height.
        fallSpeed++;
        startY += fallSpeed;
        for (int k = 0; k < 14; k++) {
            if (TrainingScreen.playerWindow.collides(y - 7 + k, startY)) {
                falling = false;
                fallSpeed = 0;
                int[] hit = Actor.findCollision(oldX, oldY, y, startY);
                if (hit != null) startY = hit[1];
                return;
            }
        }
    }
}
