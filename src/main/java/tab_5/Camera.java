/*
 * Scrolls the battle view. update eases a static camera position toward a target chosen by the
 * current state, then applies shake, then clamps the result to the map bounds. applyTo translates
 * a Graphics2 by the negated position. The focus methods set state and the followed PathFinder,
 * but they do nothing outside battle while state is 9. States 0 and 9 take manual pans from
 * pendingDx and pendingDy instead of following anything. Position, state, shake level and pending
 * pans are static and shared with other classes. The follow target, fixed point and shake counters
 * belong to the instance.
 */
package tab_5;

import tab_5.coreLG.Canvas;

public final class Camera {
    public static int shakeAmount;
    public static int cameraY;
    public static int cameraX;
    private int followIndex;
    private PathFinder followTarget;
    private int shakeCounter;
    private int deltaX;
    private int deltaY;
    public static int pendingDx;
    public static int pendingDy;
    private int targetX;
    private int targetY;
    private int fixedX;
    private int fixedY;
    /**
     * state picks the follow mode in update: 1 follows a player index, 2, 6, 7 and 8 follow a
     * PathFinder, 4 and 5 use a fixed point, and 0 and 9 use manual panning.
     */
    public static byte state;
    /**
     * Vertical shake amplitude for levels 3 and 4. It decays during a shake and goes back to 20
     * when the shake ends.
     */
    private int shakeStrength;

    public Camera() {
        this.shakeStrength = 20;
        this.shakeCounter = 0;
        shakeAmount = 0;
    }

    public final void setFollowIndex(int n) {
        // Unlike the methods below, this one has no check for state 9 outside battle.
        state = 1;
        this.followIndex = n;
    }

    public final void focusTarget(PathFinder p) {
        // Outside battle, state 9 keeps manual control. Inside battle, any focus call overrides
        // it.
        if (!Canvas.viewState.inBattle && state == 9) return;
        state = 2;
        this.followTarget = p;
    }

    public final void focusTargetAlt(PathFinder p) {
        if (!Canvas.viewState.inBattle && state == 9) return;
        state = 7;
        this.followTarget = p;
    }

    public final void focusSprite(PathFinder p) {
        if (!Canvas.viewState.inBattle && state == 9) return;
        state = 6;
        this.followTarget = p;
    }

    public final void focusEnemy(PathFinder p) {
        if (!Canvas.viewState.inBattle && state == 9) return;
        state = 8;
        this.followTarget = p;
    }

    public final void fixFocus(int x, int y) {
        if (!Canvas.viewState.inBattle && state == 9) return;
        state = 4;
        // The value is stored as the camera's top-left corner, so the given point ends up
        // centered. On a 240-wide screen, x=500 gives fixedX=380.
        this.fixedX = x - BaseScreen.screenWidth / 2;
        this.fixedY = y - BaseScreen.screenHeight / 2;
    }

    public final void update() {
        // Any non-empty chat text freezes the camera completely, including shake and clamping.
        if (!BattleScreen.chatText.equals("")) return;

        this.targetX = 0;
        this.targetY = 0;

        switch (state) {
            case 1:
                // With facing 2 the player sits 40 right of center, and with facing 0 it sits 40
                // left. Other facings leave targetX at 0. Vertically the player sits 12 below
                // center.
                if (PlayerManager.players[this.followIndex] != null) {
                    if (PlayerManager.players[this.followIndex].facing == 2) {
                        this.targetX = PlayerManager.players[this.followIndex].x - 40 - BaseScreen.screenWidth / 2;
                    } else if (PlayerManager.players[this.followIndex].facing == 0) {
                        this.targetX = PlayerManager.players[this.followIndex].x + 40 - BaseScreen.screenWidth / 2;
                    }
                    this.targetY = PlayerManager.players[this.followIndex].y - BaseScreen.screenHeight / 2 - 12;
                    this.moveToward(3);
                }
                break;

            case 2:
                // A type 37 target at y -50 or higher is not followed, so the camera holds until
                // it comes back down. Type 37 eases with shift 1, which is faster than the shift 2
                // used for other types.
                if (this.followTarget.type == 37 && this.followTarget.yPositions[this.followTarget.index] <= -50) {
                    break;
                }
                this.targetX = this.followTarget.xPositions[this.followTarget.index] - BaseScreen.screenWidth / 2;
                this.targetY = this.followTarget.yPositions[this.followTarget.index] - BaseScreen.screenHeight / 2;
                if (this.followTarget.type != 37) {
                    this.moveToward(2);
                } else {
                    this.moveToward(1);
                }
                break;

            case 3:
                this.targetX = focus.x - BaseScreen.screenWidth / 4;
                this.targetY = focus.y - BaseScreen.screenHeight / 2;
                this.moveToward(2);
                break;

            case 4:
                this.targetX = this.fixedX;
                this.targetY = this.fixedY;
                this.moveToward(2);
                break;

            case 5:
                this.targetX = this.fixedX;
                this.targetY = this.fixedY;
                this.moveToward(3);
                break;

            case 6:
                this.targetX = this.followTarget.xPositions[this.followTarget.index] - BaseScreen.screenWidth / 2;
                // States 6 and 7 place the target a third of the way down the screen and ease with
                // shift 1.
                this.targetY = this.followTarget.yPositions[this.followTarget.index] - BaseScreen.screenHeight / 3;
                this.moveToward(1);
                break;

            case 7:
                this.targetX = this.followTarget.xPositions[this.followTarget.index] - BaseScreen.screenWidth / 2;
                this.targetY = this.followTarget.yPositions[this.followTarget.index] - BaseScreen.screenHeight / 3;
                this.moveToward(1);
                break;

            case 8:
                // Horizontally the camera centers on the current player, while vertically it
                // tracks the PathFinder.
                this.targetX = PlayerManager.currentPlayerObj().x - BaseScreen.screenWidth / 2;
                this.targetY = this.followTarget.yPositions[this.followTarget.index] - BaseScreen.screenHeight / 2;
                this.moveToward(2);
                break;

            case 0:
            case 9:
                // Pending pans are applied once and then zeroed.
                cameraX += pendingDx;
                if (pendingDx != 0) pendingDx = 0;
                cameraY += pendingDy;
                if (pendingDy != 0) pendingDy = 0;
                break;
        }

        // Levels 1 and 2 add random offsets on both axes from randomRange(-5, 5) and
        // randomRange(-20, 20). Levels 3 and 4 bounce vertically by shakeStrength: down on frames
        // divisible by 3 and up on the others, losing 1 strength every other shake tick.
        if (shakeAmount != 0) {
            if (shakeAmount == 1) {
                cameraX += MathUtil.randomRange(-5, 5);
                cameraY += MathUtil.randomRange(-5, 5);
            } else if (shakeAmount == 2) {
                cameraX += MathUtil.randomRange(-20, 20);
                cameraY += MathUtil.randomRange(-20, 20);
            } else if (shakeAmount == 3 || shakeAmount == 4) {
                if (Canvas.frameCount % 3 == 0) {
                    cameraY += this.shakeStrength;
                } else {
                    cameraY -= this.shakeStrength;
                }
                if (this.shakeCounter % 2 == 0) {
                    this.shakeStrength--;
                }
                if (this.shakeStrength < 0) {
                    this.shakeStrength = 0;
                }
            }

            this.shakeCounter++;
            int count = this.shakeCounter;
            boolean strongShake = shakeAmount == 3 || shakeAmount == 4;
            int duration = 5;
            if (strongShake) {
                duration = shakeAmount == 4 ? 30 : 10;
            }
            // Duration in shake ticks is 5 for levels 1 and 2, 10 for level 3 and 30 for level 4,
            // doubled when isHighLevel. For example, doubled level 4 ends on tick 61, and then
            // strength, level and counter reset.
            if (count > duration * (BaseScreen.isHighLevel() ? 2 : 1)) {
                this.shakeStrength = 20;
                shakeAmount = 0;
                this.shakeCounter = 0;
            }
        }

        // State 5 is not clamped. Other states clamp cameraY to [-1000, mapHeight - screenHeight]
        // and cameraX to [0, mapWidth - screenWidth]. The upper bound is applied last, so it wins
        // when the map is smaller than the screen.
        if (state != 5) {
            int mapW = MapManager.mapWidth;
            int mapH = MapManager.mapHeight;
            int minY = -1000;
            int maxX = mapW;
            int minX = 0;
            if (cameraY < minY) {
                cameraY = minY;
            }
            int limit = mapH - BaseScreen.screenHeight;
            if (cameraY > limit) {
                cameraY = limit;
            }
            if (cameraX < 0) {
                cameraX = 0;
            }
            limit = maxX - BaseScreen.screenWidth;
            if (cameraX > limit) {
                cameraX = limit;
            }
        }
    }

    /**
     * Each call closes delta >> n of the gap: camera at 100, target 0 and n 2 moves it by 25 to
     * 75. The shift floors, so when the camera is past the target by less than 2^n it stays put,
     * while when it is short of the target it still creeps by 1 each call.
     */
    private void moveToward(int n) {
        if (cameraX != this.targetX) {
            this.deltaX = cameraX - this.targetX;
            cameraX -= this.deltaX >> n;
        }
        if (cameraY != this.targetY) {
            this.deltaY = cameraY - this.targetY;
            cameraY -= this.deltaY >> n;
        }
    }

    /**
     * Shifts the origin so that world coordinates drawn afterwards land relative to the camera's
     * top-left.
     */
    public static void applyTo(Graphics2 g) {
        g.translate(-cameraX, -cameraY);
    }
}
