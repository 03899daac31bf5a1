/*
 * Moves a dropped object down through TrainingScreen's terrain until it lands. When marked
 * finished, it shakes the camera, spawns seven scattered effects and removes itself from
 * TrainingScreen.timeBombList. Each update runs three stages in order: the finished burst, a
 * one-off ground probe when falling is set, and the descent while settled is true.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class PotionEffect {

    public int startX;
    public int startY;

    public int posY;
    public int targetY;

    public boolean finished;
    public boolean falling;
    private boolean settled;
    public static Image icon;

    public byte phase;
    private int fallSpeed;

    /**
     * Spawns a type 1 effect at (startY, posY) and loads the shared icon only when no earlier
     * construction has set it.
     */
    public PotionEffect(int startX, int startY, int posY, int targetY) {
        this.startX = startX;
        this.startY = startY;
        this.posY = posY;
        this.targetY = targetY;
        new Effect(startY, posY, (byte)1);
        if (icon == null) {
            icon = GameCore.loadOptionalImage("/eff/thuocno.png");
        }

    }

    public final void update() {
        // After removal, the falling and settled stages below still run for this call.
        if (this.finished) {
            Camera.shakeType = 2;
            int[][] points = TrainingScreen.scatterPoints(this.startY, this.posY, 7);

            for(int i = 0; i < 7; ++i) {
                new Effect(points[0][i], points[1][i], (byte)7);
            }

            TrainingScreen.timeBombList.removeElement(this);
        }

        // Probes 14 points from startY - 7 to startY + 6 on row posY; only when none of them is
        // solid does the descent start.
        if (this.falling) {
            this.settled = true;

            for(int i = 0; i < 14; ++i) {
                if (TrainingScreen.bulletManager.isSolid(this.startY - 7 + i, this.posY)) {
                    this.settled = false;
                    this.fallSpeed = 0;
                    break;
                }
            }

            this.falling = false;
        }

        // fallSpeed grows before each move, so the steps are 1, 2, 3 pixels and so on: after three
        // calls posY is 6 lower.
        if (this.settled) {
            int prevX = this.startY;
            int prevY = this.posY;
            ++this.fallSpeed;
            this.posY += this.fallSpeed;

            for(int i = 0; i < 14; ++i) {
                if (TrainingScreen.bulletManager.isSolid(this.startY - 7 + i, this.posY)) {
                    this.settled = false;
                    this.fallSpeed = 0;
                    int[] hit;
                    // On landing, posY snaps to the impact found between the previous and new
                    // point; without one, it stays on the solid row.
                    if ((hit = Ammo.findImpact(prevX, prevY, this.startY, this.posY)) == null) {
                        return;
                    }

                    this.posY = hit[1];
                    return;
                }
            }

        }
    }
}
