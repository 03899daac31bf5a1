/*
 * A dropping object that falls with growing speed until it meets solid ground; once finished it
 * spawns seven explosion images and removes itself from TrainingScreen.timeBombs. The constructor
 * creates a statImage at its start and loads the shared image on first use only. update() runs
 * once per frame. Setting falling triggers a single ground probe across 14 positions centred on y
 * at height targetY. While moving, velocity is added to targetY until the probe finds solid
 * ground.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class Effect
{
    public static Image image;
    public int x;
    public int y;
    private boolean moving;
    public boolean finished;
    public int targetY;
    public int speed;
    public byte kind;
    public boolean falling;
    private int velocity;

    public Effect(int x, int y, int value, int speed)
    {
        this.x = x;
        this.y = y;
        this.targetY = value;
        this.speed = speed;
        new statImage(y, value, (byte)1);
        if(image == null)
        {
           image = GameCanvas.loadResourceImage("/eff/thuocno.png");
        }
    }

    public final void update()
    {
        if (finished)
        {
            rowOffset.mode = 2;
            // explosionTiles returns two rows of seven values; each statImage takes its first
            // value from row 0 and its second from row 1.
            int[][] explodeOffsets = TrainingScreen.explosionTiles(y, targetY, 7);
            for(int i = 0; i < 7; i++)
            {
                new statImage(explodeOffsets[0][i], explodeOffsets[1][i], (byte)7);
            }
            TrainingScreen.timeBombs.removeElement(this);
        }
        if (falling)
        {
            moving = true;
            // probe a 14 pixel wide strip for solid ground
            for (int offset = 0; offset < 14; offset++)
            {
                if(TrainingScreen.dialog.isSolid(y - 14 / 2 + offset, targetY)){
                    moving = false;
                    velocity = 0;
                    break;
                }
            }

            // falling is a one-shot trigger: it is cleared after one probe, and motion then
            // continues from the moving flag.
            falling = false;
        }

        if(moving)
        {
            int originalY = y;
            int originalTargetY = targetY;
            // Velocity grows by one each frame, so the drop is 1, 2, 3 pixels, and after three
            // frames targetY has moved 6.
            velocity++;
            targetY += velocity;
            for (int offset = 0; offset < 14; offset++)
            {
                if(TrainingScreen.dialog.isSolid(y - 14 / 2 + offset, targetY)){
                    moving = false;
                    velocity = 0;
                    // On landing, find receives the old and new positions; if it returns a point,
                    // its second value replaces targetY.
                    int[] setpoint = itemCount.find(originalY, originalTargetY, y, targetY);
                    if(setpoint != null)
                    targetY = setpoint[1];
                    return;
                }
            }

        }
    }
}
