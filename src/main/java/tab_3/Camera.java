/*
 * Moves the shared camera offset, cameraX and cameraY, each frame by a static mode that the focus
 * setters choose, then adds optional shake and clamps the offset to the map. The setters only
 * record a mode plus a target or anchor; updateCamera works out a goal that centres that target
 * and eases toward it through smoothMove. applyCamera then translates the graphics by the negative
 * offset, so it belongs after updateCamera in a frame. Modes 0 and 9 are free panning driven by
 * deltaX and deltaY; mode 9 blocks every focus setter except setTargetIndex unless an intro is
 * playing.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class Camera
{
    /**
     * Static, so one instance's focus call changes the mode for all of them, while target and the
     * anchor stay per instance.
     */
    public static byte mode;
    /**
     * 0 is off, 1 is small random jitter, 2 is large jitter, and 3 or 4 is a fading vertical
     * bounce; updateCamera returns this to 0 once its tick limit passes.
     */
    public static int shakeMode = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    private int targetIndex;
    private Unit target;
    /**
     * One-shot pan amounts, applied in modes 0 and 9 and then zeroed.
     */
    public static int deltaX;
    public static int deltaY;
    private int shakeTick = 0;
    private int diffX;
    private int diffY;
    private int goalX;
    private int goalY;
    private int anchorX;
    private int anchorY;
    /**
     * Bounce amplitude for shake modes 3 and 4; it falls during the shake and is reset to 20 when
     * the shake ends.
     */
    private int shakeStrength = 20;

    public Camera()
    {
        shakeMode = 0;
    }

    public final void setTargetIndex(int index)
    {
        // Follows a player by index instead of a Unit and, unlike the other setters, also applies
        // in mode 9.
        mode = 1;
        targetIndex = index;
    }

    public final void focusOnUnit(Unit unit)
    {
        if (GameCanvas.viewState.introPlaying || mode != 9)
        {
            mode = 2;
            target = unit;
        }
    }

    public final void focusOnEnemy(Unit enemy)
    {
        if (GameCanvas.viewState.introPlaying || mode != 9)
        {
            mode = 7;
            target = enemy;
        }
    }

    public final void focusOnAlly(Unit ally)
    {
        if (GameCanvas.viewState.introPlaying || mode != 9)
        {
            mode = 6;
            target = ally;
        }
    }

    public final void focusOnTarget(Unit target)
    {
        if (GameCanvas.viewState.introPlaying || mode != 9)
        {
            mode = 8;
            this.target = target;
        }
    }

    public final void focusOnPoint(int x, int y)
    {
        if (GameCanvas.viewState.introPlaying || mode != 9)
        {
            mode = 4;
            // Stored as the top-left position that puts (x, y) at the screen centre.
            anchorX = x - BaseMenu.screenWidth / 2;
            anchorY = y - BaseMenu.screenHeight / 2;
        }
    }

    public final void updateCamera()
    {
        // While any message is pending the camera freezes, including shake and clamping.
        if (!TrainingScreen.pendingMessage.equals(""))
        {
            return;
        }

        goalX = 0;
        goalY = 0;
        switch (mode)
        {
            case 0:
            case 9:
                cameraX += deltaX;

                if (deltaX != 0)
                {
                    deltaX = 0;
                }

                cameraY += deltaY;

                if (deltaY != 0)
                {
                    deltaY = 0;
                }

                break;
            case 1:
                if (PlayerManager.players[targetIndex] != null)
                {
                    if (PlayerManager.players[targetIndex].facing == 2)
                    {
                        // Shifts the view 40 pixels by facing: 2 subtracts and 0 adds; any other
                        // facing leaves goalX at 0, so the camera eases toward x 0.
                        goalX = PlayerManager.players[targetIndex].posX - 40 - BaseMenu.screenWidth / 2;
                    }
                    else if (PlayerManager.players[targetIndex].facing == 0)
                    {
                        goalX = PlayerManager.players[targetIndex].posX + 40 - BaseMenu.screenWidth / 2;
                    }

                    goalY = PlayerManager.players[targetIndex].posY - BaseMenu.screenHeight / 2 - 12;
                    smoothMove(3);
                }

                break;
            case 2:
                // A kind-37 unit at y -50 or above the screen top is not followed; kind 37 uses
                // shift 1, which closes half the gap per frame instead of a quarter.
                if (target.kind == 37 && target.ys[target.index] <= -50)
                {
                    break;
                }

                goalX = target.xs[target.index] - BaseMenu.screenWidth / 2;
                goalY = target.ys[target.index] - BaseMenu.screenHeight / 2;

                if (target.kind != 37)
                {
                    smoothMove(2);
                }
                else
                {
                    smoothMove(1);
                }

                break;
            case 3:
                goalX = Round.centerX - BaseMenu.screenWidth / 4;
                goalY = Round.centerY - BaseMenu.screenHeight / 2;
                smoothMove(2);
                break;
            case 4:
                goalX = anchorX;
                goalY = anchorY;
                smoothMove(2);
                break;
            case 5:
                goalX = anchorX;
                goalY = anchorY;
                smoothMove(3);
                break;
            case 6:
                goalX = target.xs[target.index] - BaseMenu.screenWidth / 2;
                // Subtracting a third of the height keeps the target in the upper third of the
                // screen.
                goalY = target.ys[target.index] - BaseMenu.screenHeight / 3;
                smoothMove(1);
                break;
            case 7:
                goalX = target.xs[target.index] - BaseMenu.screenWidth / 2;
                goalY = target.ys[target.index] - BaseMenu.screenHeight / 3;
                smoothMove(1);
                break;
            case 8:
                // Horizontal position follows the current player, while vertical position follows
                // the target.
                goalX = PlayerManager.getCurrentPlayer().posX - BaseMenu.screenWidth / 2;
                goalY = target.ys[target.index] - BaseMenu.screenHeight / 2;
                smoothMove(2);
        }

        if (shakeMode != 0)
        {
            if (shakeMode == 1)
            {
                cameraX += MathUtil.randomRange(-5, 5);
                cameraY += MathUtil.randomRange(-5, 5);
            }
            else if (shakeMode == 2)
            {
                cameraX += MathUtil.randomRange(-20, 20);
                cameraY += MathUtil.randomRange(-20, 20);
            }
            else if (shakeMode == 3 || shakeMode == 4)
            {
                // Adds strength on every third tick and subtracts it on the others; strength drops
                // by 1 every second shake tick and never goes below 0.
                if (GameCanvas.tickCount % 3 == 0)
                {
                    cameraY += shakeStrength;
                }
                else
                {
                    cameraY -= shakeStrength;
                }

                if (shakeTick % 2 == 0)
                {
                    --shakeStrength;
                }

                if (shakeStrength < 0)
                {
                    shakeStrength = 0;
                }
            }

            ++shakeTick;
            // The limit is 5 ticks for modes 1 and 2, 10 for mode 3 and 30 for mode 4, doubled on
            // large screens, so mode 4 on a large screen ends after 61 calls.
            int shakeLimit = shakeMode != 3 && shakeMode != 4 ? 5 : (shakeMode == 4 ? 30 : 10);

            shakeLimit *= BaseMenu.isLargeScreen() ? 2 : 1;

            if (shakeTick > shakeLimit)
            {
                shakeStrength = 20;
                shakeMode = 0;
                shakeTick = 0;
            }
        }

        // Mode 5 is left unclamped. Otherwise the upper bounds are tested after the lower ones, so
        // on a map smaller than the screen the upper bound wins, even when it is negative.
        if (mode != 5)
        {
            int mapWidth = MapManager.mapWidth;
            int mapHeight = MapManager.mapHeight;

            if (cameraY < -1000)
            {
                cameraY = -1000;
            }

            if (cameraY > mapHeight - BaseMenu.screenHeight)
            {
                cameraY = mapHeight - BaseMenu.screenHeight;
            }

            if (cameraX < 0)
            {
                cameraX = 0;
            }

            if (cameraX > mapWidth - BaseMenu.screenWidth)
            {
                cameraX = mapWidth - BaseMenu.screenWidth;
            }
        }

    }

    /**
     * Closes the gap by shifting: 1 closes half, 2 a quarter and 3 an eighth. For example, cameraX
     * 100, goalX 20 and shift 2 moves to 80. Arithmetic shift rounds down, so a positive gap below
     * 2^shift stays, while a negative one closes fully.
     */
    private void smoothMove(int shift)
    {
        if (cameraX != goalX)
        {
            diffX = cameraX - goalX;
            cameraX -= diffX >> shift;
        }

        if (cameraY != goalY)
        {
            diffY = cameraY - goalY;
            cameraY -= diffY >> shift;
        }

    }

    public static void applyCamera(Graphics2 graphics)
    {
        // Applied before world drawing, so later coordinates appear relative to the camera.
        graphics.translate(-cameraX, -cameraY);
    }
}
