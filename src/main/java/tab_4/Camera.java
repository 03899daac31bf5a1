/*
 * Keeps the view's scroll offset in the static x and y, which apply turns into a graphics
 * translation. The follow and focus methods only record a mode and its source. update runs each
 * frame: it eases the offset toward the target that the mode picks, adds any shake, then clamps
 * the offset to the map. Mode 9 blocks those requests except during the intro, and modes 0 and 9
 * move only by the pending amounts posted in pendingX and pendingY.
 */
package tab_4;

import tab_4.coreLG.GameCanvas;

public final class Camera {
    public static byte mode;
    /**
     * 0 means no shake. Types 1 and 2 jitter both axes, and types 3 and 4 bob vertically by a
     * fading amount. update sets it back to 0 when the shake runs out.
     */
    public static int shakeType;
    public static int x;
    public static int y;
    private int targetIndex;
    private Ammo ammo;
    private int shakeTimer;
    private int deltaX;
    private int deltaY;
    /**
     * update adds these to x and y in modes 0 and 9, then zeroes them, so each posted amount
     * applies a single time.
     */
    public static int pendingX;
    public static int pendingY;
    private int targetX;
    private int targetY;
    private int fixedX;
    private int fixedY;
    /**
     * Bob height in pixels for shake types 3 and 4. It starts at 20 and is restored to 20 whenever
     * a shake ends.
     */
    private int shakeAmount;

    static {
        Camera.shakeType = 0;
        Camera.x = 0;
        Camera.y = 0;
    }

    public Camera() {
        this.shakeTimer = 0;
        this.shakeAmount = 20;
        Camera.shakeType = 0;
    }

    public final void followPlayer(final int targetIndex) {
        Camera.mode = 1;
        this.targetIndex = targetIndex;
    }

    public final void followAmmo(final Ammo ammo) {
        // When the intro is not active, mode 9 ignores this request, as it does in the three
        // methods below and in focusAt.
        if (!GameCanvas.viewState.introActive && Camera.mode == 9) {
            return;
        }
        Camera.mode = 2;
        this.ammo = ammo;
    }

    public final void followProjectile(final Ammo ammo) {
        if (!GameCanvas.viewState.introActive && Camera.mode == 9) {
            return;
        }
        Camera.mode = 7;
        this.ammo = ammo;
    }

    public final void followImpact(final Ammo ammo) {
        if (!GameCanvas.viewState.introActive && Camera.mode == 9) {
            return;
        }
        Camera.mode = 6;
        this.ammo = ammo;
    }

    public final void followTarget(final Ammo ammo) {
        if (!GameCanvas.viewState.introActive && Camera.mode == 9) {
            return;
        }
        Camera.mode = 8;
        this.ammo = ammo;
    }

    public final void focusAt(final int pointX, final int pointY) {
        if (!GameCanvas.viewState.introActive && Camera.mode == 9) {
            return;
        }
        Camera.mode = 4;
        // Stores the top-left offset that centres the point. For example, on a 240 by 320 screen,
        // (500, 400) becomes (380, 240).
        this.fixedX = pointX - BaseScreen.screenWidth / 2;
        this.fixedY = pointY - BaseScreen.screenHeight / 2;
    }

    public final void update() {
        // While TrainingScreen.statusText holds any text, the camera stays put, with no easing,
        // shake or clamping.
        if (!TrainingScreen.statusText.equals("")) {
            return;
        }
        // Targets reset every frame, so a branch that calls easeTo without setting one eases that
        // axis toward 0.
        this.targetX = 0;
        this.targetY = 0;
        switch (Camera.mode) {
            case 0:
            case 9: {
                // apply and clear the pending offsets
                Camera.x += Camera.pendingX;
                if (Camera.pendingX != 0) {
                    Camera.pendingX = 0;
                }
                Camera.y += Camera.pendingY;
                if (Camera.pendingY != 0) {
                    Camera.pendingY = 0;
                }
                break;
            }
            case 1: {
                if (BattleField.players[this.targetIndex] != null) {
                    // The view leads the player by 40 pixels. Facing 2 shifts it left of the
                    // player-centred position and facing 0 shifts it right, while any other facing
                    // leaves targetX at 0. The extra 12 puts the player a little below centre.
                    if (BattleField.players[this.targetIndex].facing == 2) {
                        this.targetX = BattleField.players[this.targetIndex].posX - 40 - BaseScreen.screenWidth / 2;
                    }
                    else if (BattleField.players[this.targetIndex].facing == 0) {
                        this.targetX = BattleField.players[this.targetIndex].posX + 40 - BaseScreen.screenWidth / 2;
                    }
                    this.targetY = BattleField.players[this.targetIndex].posY - BaseScreen.screenHeight / 2 - 12;
                    this.easeTo(3);
                    break;
                }
                break;
            }
            case 8: {
                this.targetX = BattleField.getCurrentPlayer().posX - BaseScreen.screenWidth / 2;
                this.targetY = this.ammo.ys[this.ammo.index] - BaseScreen.screenHeight / 2;
                this.easeTo(2);
                break;
            }
            case 7: {
                // Modes 7 and 6 centre the ammo horizontally but hold it one third down the
                // screen. Shift 1 halves the gap each frame.
                this.targetX = this.ammo.xs[this.ammo.index] - BaseScreen.screenWidth / 2;
                this.targetY = this.ammo.ys[this.ammo.index] - BaseScreen.screenHeight / 3;
                this.easeTo(1);
                break;
            }
            case 6: {
                this.targetX = this.ammo.xs[this.ammo.index] - BaseScreen.screenWidth / 2;
                this.targetY = this.ammo.ys[this.ammo.index] - BaseScreen.screenHeight / 3;
                this.easeTo(1);
                break;
            }
            case 2: {
                // Ammo of type 37 at or above y = -50 freezes the camera for this frame. Below
                // that, type 37 is tracked with the faster shift 1 and every other type with shift
                // 2.
                if (this.ammo.type == 37 && this.ammo.ys[this.ammo.index] <= -50) {
                    break;
                }
                this.targetX = this.ammo.xs[this.ammo.index] - BaseScreen.screenWidth / 2;
                this.targetY = this.ammo.ys[this.ammo.index] - BaseScreen.screenHeight / 2;
                if (this.ammo.type != 37) {
                    this.easeTo(2);
                    break;
                }
                this.easeTo(1);
                break;
            }
            case 3: {
                this.targetX = Flags.flagX - BaseScreen.screenWidth / 4;
                this.targetY = Flags.flagY - BaseScreen.screenHeight / 2;
                this.easeTo(2);
                break;
            }
            case 4: {
                this.targetX = this.fixedX;
                this.targetY = this.fixedY;
                this.easeTo(2);
                break;
            }
            case 5: {
                // Mode 5 eases more slowly, and it is the only mode the clamp below skips.
                this.targetX = this.fixedX;
                this.targetY = this.fixedY;
                this.easeTo(3);
                break;
            }
        }
        if (Camera.shakeType != 0) {
            if (Camera.shakeType == 1) {
                Camera.x += MathUtil.randomRange(-5, 5);
                Camera.y += MathUtil.randomRange(-5, 5);
            }
            else if (Camera.shakeType == 2) {
                Camera.x += MathUtil.randomRange(-20, 20);
                Camera.y += MathUtil.randomRange(-20, 20);
            }
            else if (Camera.shakeType == 3 || Camera.shakeType == 4) {
                // The view goes up on one tick in three and down on the other two. The amount
                // drops by 1 on every even timer value, starting at 0.
                if (GameCanvas.tick % 3 == 0) {
                    Camera.y += this.shakeAmount;
                }
                else {
                    Camera.y -= this.shakeAmount;
                }
                if (this.shakeTimer % 2 == 0) {
                    --this.shakeAmount;
                }
                if (this.shakeAmount < 0) {
                    this.shakeAmount = 0;
                }
            }
            ++this.shakeTimer;
            int shakeLimit;
            if (Camera.shakeType == 3 || Camera.shakeType == 4) {
                if (Camera.shakeType == 4) {
                    shakeLimit = 30;
                }
                else {
                    shakeLimit = 10;
                }
            }
            else {
                shakeLimit = 5;
            }
            // Limits are 5 frames for types 1 and 2, 10 for type 3 and 30 for type 4, doubled in
            // high detail. For example, type 4 in high detail ends once the timer passes 60.
            if (this.shakeTimer > shakeLimit * (BaseScreen.isHighDetail() ? 2 : 1)) {
                this.shakeAmount = 20;
                Camera.shakeType = 0;
                this.shakeTimer = 0;
            }
        }
        // y stays between -1000 and mapHeight - screenHeight, and x between 0 and mapWidth -
        // screenWidth. The upper bounds are applied last, so on a map smaller than the screen the
        // offset ends up negative.
        if (Camera.mode != 5) {
            final int mapWidth = MapManager.mapWidth;
            final int mapHeight = MapManager.mapHeight;
            final int minY = -1000;
            final int maxX = mapWidth;
            if (Camera.y < minY) {
                Camera.y = minY;
            }
            if (Camera.y > mapHeight - BaseScreen.screenHeight) {
                Camera.y = mapHeight - BaseScreen.screenHeight;
            }
            if (Camera.x < 0) {
                Camera.x = 0;
            }
            if (Camera.x > maxX - BaseScreen.screenWidth) {
                Camera.x = maxX - BaseScreen.screenWidth;
            }
        }
    }

    /**
     * Each axis moves by its gap divided by 2^shift through an arithmetic shift. For example, x =
     * 100, target 20, shift 2 gives a gap of 80, a step of 20 and a new x of 80. A positive gap
     * below 2^shift gives a step of 0, so the camera can rest that far past the target. A negative
     * gap always steps at least 1, because >> rounds down.
     */
    private void easeTo(final int shift) {
        if (Camera.x != this.targetX) {
            this.deltaX = Camera.x - this.targetX;
            Camera.x -= this.deltaX >> shift;
        }
        if (Camera.y != this.targetY) {
            this.deltaY = Camera.y - this.targetY;
            Camera.y -= this.deltaY >> shift;
        }
    }

    /**
     * A world point at (x, y) is drawn at the screen's top-left corner.
     */
    public static void apply(final Graphics2 graphics2) {
        graphics2.translate(-Camera.x, -Camera.y);
    }
}
