/*
 * Tracks one shot from firing to its end. fire turns each server path into an ImageCache bullet;
 * update moves the bullets each tick; when the last one is gone, busy flips to active and the held
 * message reader is released. draw paints rotating effects under the bullets. The static flags
 * carry the turn state between this instance, the battle screen and PlayerManager, and reset
 * clears them for a new round.
 */
package tab_1;

/**
 * The shot in flight and the turn state around it. The one instance (TrainingScreen.actorList)
 * plays the bullets of a shot along the paths the server computed; the static fields are the
 * state the rest of the battle reads.
 */
public final class ShotControl {
    /** True from fire() until the last bullet of the shot has exploded. */
    public static boolean busy;
    /** Set when the last bullet is gone; PlayerManager reports the shot end and clears it. */
    public static boolean active;
    /** True while the result shows: no drops or teleports happen any more. */
    public static boolean frozen;
    /** Another player's shot arrived; its aim eases toward the server angle. */
    public static boolean shotFired;
    /** Focus point (the last explosion), followed in Camera.MODE_FOLLOW_FOCUS. */
    public static int x;
    /**
     * y of the focus point, paired with x.
     */
    public static int y;
    /** Second-stage angle and power of the shot (bullet types 14, 40, 44, 45, 47). */
    public static int angle;
    public static int power;
    /** Bullets in the shot. */
    public static int count;
    /** Ticks of the current turn; PlayerManager restarts it at each turn. */
    public static int frame;
    /**
     * Effects shared by the whole battle; update and draw run them, and reset empties the list.
     */
    public static MenuList rotatingEffects = new MenuList("rotating effects");

    /** Bullets in flight (ImageCache). */
    public MenuList actors = new MenuList("bullets");
    /** 1 while the shooter's rage is full (Boss). */
    public byte shieldFlag;

    /**
     * Round start: no shot, no focus, no effects.
     */
    public static void reset() {
        busy = false;
        active = false;
        frozen = false;
        shotFired = false;
        angle = 0;
        power = 0;
        count = 0;
        frame = 0;
        // reset clears only static state; bullets still in the instance's actors list stay.
        rotatingEffects.removeAllElements();
    }

    /**
     * Starts one bullet per path, all from path point start. hitX/hitY give the extra explosion
     * points of multi-hit bullets (null otherwise). The camera follows the first bullet.
     */
    public final void fire(byte critical, byte shooter, byte type, short[][] pathX, short[][] pathY, byte flag, byte extra,
            short[][] hitX, short[][] hitY, int start) {
        // The arrays are indexed in step: pathY, and hitX and hitY when not null, need at least as
        // many entries as pathX.
        for (int i = 0; i < pathX.length; i++) {
            // A null or empty path gets no bullet. A shot made only of such paths leaves busy
            // unchanged and the camera where it was.
            if (pathX[i] == null || pathX[i].length == 0) {
                continue;
            }
            ImageCache bullet = new ImageCache(pathX[i], pathY[i], type, shooter, hitX != null ? hitX[i] : null,
                    hitY != null ? hitY[i] : null, critical != 0, start);
            actors.addElement(bullet);
        }
        // busy is raised only when a bullet exists, so every shot that sets it also ends through
        // update.
        if (actors.size() > 0) {
            busy = true;
            TrainingScreen.camera.followItem((ImageCache) actors.elementAt(0));
        }
    }

    /**
     * Moves every bullet one point and drops the exploded ones. The tick the last one goes, the
     * shot is over: busy clears, active is set and the message reader, held since the shot
     * arrived, reads on (the damage that follows it).
     */
    public final void update() {
        // frame counts every tick, with or without a shot in flight.
        frame++;
        for (int i = 0; i < actors.size(); i++) {
            if (((ImageCache) actors.elementAt(i)).update()) {
                // Stepping i back after a removal keeps the next bullet from being skipped.
                actors.removeElementAt(i);
                i--;
            }
        }
        // Testing busy makes the shot end fire only once; later empty ticks see busy false and do
        // nothing.
        if (busy && actors.size() == 0) {
            busy = false;
            active = true;
            SysUtil.notifyLock();
        }
        for (int i = 0; i < rotatingEffects.size(); i++) {
            ((RotatingEffect) rotatingEffects.elementAt(i)).update();
        }
    }

    public final void draw(ScaledGraphics g) {
        // Effects are drawn before bullets, so bullets appear on top of them.
        for (int i = 0; i < rotatingEffects.size(); i++) {
            ((RotatingEffect) rotatingEffects.elementAt(i)).draw(g);
        }
        for (int i = 0; i < actors.size(); i++) {
            ((ImageCache) actors.elementAt(i)).draw(g);
        }
    }
}
