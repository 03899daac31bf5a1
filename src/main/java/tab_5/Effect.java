/*
 * Tracks a resting charge, with y as its horizontal position and targetY as its vertical position
 * on the terrain. The constructor spawns a kind-1 Explosion and lazily loads the shared image.
 * Each update first handles boomed by shaking the camera, spawning seven kind-7 explosions along
 * spreadPoints and removing itself from BattleScreen.timeBombs. When triggered, it checks the
 * terrain under it and starts falling if that ground is gone. While falling, it accelerates until
 * it lands.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class Effect {
    public int life;
    public int x;
    public int y;
    public int targetY;
    private boolean boomFalling;
    private int fallSpeed;
    public byte kind;
    public boolean boomed;
    public boolean triggered;
    public static Image effectImage;

    public Effect(int x, int y, int tY, int life) {
        this.x = x;
        this.y = y;
        this.targetY = tY;
        this.life = life;
        new Explosion(y, tY, (byte)1);
        if (Effect.effectImage == null) {
            Effect.effectImage = GameCanvas.loadOptionalImage("/eff/thuocno.png");
        }
    }

    public final void update() {
        if (this.boomed) {
            Camera.shakeAmount = 2;
            int[][] fx = BattleScreen.spreadPoints(this.y, this.targetY, 7);
            for (int i = 0; i < 7; ++i) {
                new Explosion(fx[0][i], fx[1][i], (byte)7);
            }
            BattleScreen.timeBombs.removeElement(this);
        }
        if (this.triggered) {
            this.boomFalling = true;
            for (int i = 0; i < 14; ++i) {
                // Scans the 14 columns from y-7 to y+6 on row targetY; any solid cell keeps the
                // charge resting.
                if (!BattleScreen.terrain.isSolid(this.y - 7 + i, this.targetY)) continue;
                this.boomFalling = false;
                this.fallSpeed = 0;
                break;
            }
            this.triggered = false;
        }
        if (this.boomFalling) {
            int oldY = this.y;
            int oldTY = this.targetY;
            // Speed grows by one each frame, so after three frames targetY has moved 1+2+3 = 6.
            ++this.fallSpeed;
            this.targetY += this.fallSpeed;
            for (int i = 0; i < 14; ++i) {
                if (!BattleScreen.terrain.isSolid(this.y - 7 + i, this.targetY)) continue;
                this.boomFalling = false;
                this.fallSpeed = 0;
                // The trace from the previous position replaces targetY with its second element;
                // on null, the overshot targetY is kept.
                int[] arr = PathFinder.trace(oldY, oldTY, this.y, this.targetY);
                if (arr == null) break;
                this.targetY = arr[1];
                break;
            }
        }
    }
}
