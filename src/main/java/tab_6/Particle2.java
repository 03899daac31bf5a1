/*
 * Falling object. The constructor creates an EffectSprite at (posY, dropY) and loads a shared
 * image once. Once expired, update shakes the camera, creates seven effect sprites along
 * TrainingScene guide points and removes itself from timeBombList. needsCheck makes update probe
 * the ground under it, and while falling it speeds up by one each frame until it lands.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class Particle2 {
    public int posX;
    public int posY;
    public int dropY;
    public int life;
    public boolean expired;
    public static Image image;
    private boolean falling;
    public boolean needsCheck;
    private int fallSpeed;
    public byte kind;

    public Particle2(int posX, int posY, int dropY, int life) {
        this.posX = posX;
        this.posY = posY;
        this.dropY = dropY;
        this.life = life;
        new EffectSprite(posY, dropY, (byte)1);
        if (image == null) {
            image = ImageLoader.tryLoadImage("/eff/thuocno.png");
        }

    }

    public final void update() {
        if (this.expired) {
            Camera.shakeType = 2;
            int[][] points = TrainingScene.buildGuidePoints(this.posY, this.dropY, 7);

            for (int i = 0; i < 7; ++i) {
                new EffectSprite(points[0][i], points[1][i], (byte)7);
            }

            TrainingScene.timeBombList.removeElement(this);
        }

        if (this.needsCheck) {
            this.falling = true;

            // Probes 14 columns, posY - 7 to posY + 6, at row dropY; if none is solid, it starts
            // falling.
            for (int i = 0; i < 14; ++i) {
                if (TrainingScene.mapView.isSolid(this.posY - 7 + i, this.dropY)) {
                    this.falling = false;
                    this.fallSpeed = 0;
                    break;
                }
            }

            this.needsCheck = false;
        }

        // Speed grows by one each frame, so the drops are 1, 2, then 3 pixels. On landing, dropY
        // snaps to the contact CollisionUtil finds between the old and new positions, when there
        // is one.
        if (this.falling) {
            int prevX = this.posY;
            int prevY = this.dropY;
            ++this.fallSpeed;
            this.dropY += this.fallSpeed;

            for (int i = 0; i < 14; ++i) {
                if (TrainingScene.mapView.isSolid(this.posY - 7 + i, this.dropY)) {
                    this.falling = false;
                    this.fallSpeed = 0;
                    int[] contact;
                    if ((contact = CollisionUtil.findContact(prevX, prevY, this.posY, this.dropY)) != null) {
                        this.dropY = contact[1];
                    }
                    break;
                }
            }
        }

    }
}
