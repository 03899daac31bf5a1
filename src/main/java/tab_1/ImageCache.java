/*
 * Each instance copies a bullet's server path and optional hit points into int arrays. It then
 * advances one point per update call until the path ends or the tick limit passes. Finishing
 * triggers explode once, which places craters, markers and particles at every hit point and at the
 * final point, saves the final point in ShotControl and sets a camera shake. draw renders the
 * current point as a beam line, a fallback dot or the shooter's rotated bullet image. The static
 * helpers use the map through TrainingScreen.mapManager and keep no per-bullet state.
 */
package tab_1;

import javax.microedition.lcdui.Image;

/**
 * One bullet of a shot. It flies the path the server computed (one point per tick) and explodes
 * at its last point. The static part holds the bullet rules the battle asks about and the
 * collision helper used by falling objects.
 */
public final class ImageCache {
    /**
     * Ticks a bullet may fly before it is dropped; TrainingScreen sets 200, the longest path the
     * server sends.
     */
    public static int cacheLimit = 200;
    /** Image of the bullet drawn last; clear() releases it. */
    public static Image lastImage;

    /** Path points in map pixels. */
    public int[] xs;
    public int[] ys;
    /** Current point; the bullet is at xs[index], ys[index]. */
    public int index;
    /** Bullet type (the server's bulletType); Camera stops following type 37 high above the map. */
    public byte state;
    public byte shooter;
    /** Explosion points of a multi-hit bullet (type 48), or null. */
    public int[] hitXs;
    public int[] hitYs;
    public boolean critical;
    public boolean exploded;
    /**
     * Counts update calls; compared with cacheLimit so a path longer than the limit still ends.
     */
    private int age;

    /**
     * pathY must be at least as long as pathX, and hitY as hitX, since each copy loop runs over
     * the first array's length; the shorts are widened to int.
     */
    public ImageCache(short[] pathX, short[] pathY, byte type, byte shooter, short[] hitX, short[] hitY, boolean critical, int start) {
        xs = new int[pathX.length];
        ys = new int[pathY.length];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = pathX[i];
            ys[i] = pathY[i];
        }
        if (hitX != null) {
            hitXs = new int[hitX.length];
            hitYs = new int[hitY.length];
            for (int i = 0; i < hitXs.length; i++) {
                hitXs[i] = hitX[i];
                hitYs[i] = hitY[i];
            }
        }
        state = type;
        this.shooter = shooter;
        this.critical = critical;
        // A start past the end is clamped to the last point: start 10 on a 5-point path gives
        // index 4.
        index = start < xs.length ? start : xs.length - 1;
    }

    /**
     * Shots whose fire reply carries second-stage values (types 14, 17, 19 and 40) charge in two
     * stages: the power bar fills once for force and once more for force2.
     */
    public static boolean hasSecondShot(int bulletType) {
        return bulletType == 14 || bulletType == 17 || bulletType == 19 || bulletType == 40;
    }

    /**
     * Walks the segment from (x1, y1) to (x2, y2) one pixel at a time along its longer axis and
     * returns the first land point {x, y}, or null when the whole segment is free.
     */
    public static int[] clipPath(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Stepping along the longer axis tests each pixel column or row once: (0, 0) to (10, 3)
        // gives 10 steps with y 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3 from integer division.
        int steps = MathUtil.abs(dx) > MathUtil.abs(dy) ? MathUtil.abs(dx) : MathUtil.abs(dy);
        // Both ends are checked; when the points are equal, steps is 0 and only that point is
        // tested.
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x1 : x1 + dx * i / steps;
            int y = steps == 0 ? y1 : y1 + dy * i / steps;
            if (TrainingScreen.mapManager.isBlocked(x, y)) {
                return new int[] {x, y};
            }
        }
        return null;
    }

    public static void clear() {
        lastImage = null;
    }

    /**
     * One path point per tick. At the last point, or once the bullet is older than cacheLimit,
     * it explodes; update returns true when the bullet is finished.
     */
    public final boolean update() {
        age++;
        // With 3 points from start 0, the first two calls advance to index 2 and the third
        // explodes there. A 300-point path from 0 reaches index 200 in 200 calls; on call 201 age
        // exceeds 200 and it explodes at point 200.
        if (index < xs.length - 1 && age <= cacheLimit) {
            index++;
            return false;
        }
        explode();
        return true;
    }

    /**
     * The crater (type = bullet type, see HoleSprite), the explosion, debris and smoke, as the
     * strike of MessageHandler -91 does. A multi-hit bullet also explodes at each hit point.
     */
    private void explode() {
        // The guard keeps a second explode call from making another crater and more particles.
        if (exploded) {
            return;
        }
        exploded = true;
        if (hitXs != null) {
            for (int i = 0; i < hitXs.length; i++) {
                burst(hitXs[i], hitYs[i]);
            }
        }
        // The final point bursts after any hit points, and only it sets ShotControl and the shake.
        burst(xs[index], ys[index]);
        ShotControl.x = xs[index];
        ShotControl.y = ys[index];
        // A critical hit chooses the large one-off shake.
        Camera.shakeType = critical ? Camera.SHAKE_LARGE_ONCE : Camera.SHAKE_SMALL_ONCE;
    }

    private void burst(int x, int y) {
        // The bullet type goes to touchLand as the crater kind, and critical picks a different
        // marker kind below.
        TrainingScreen.mapManager.touchLand(x, y, state);
        new Marker(x, y, critical ? (byte) 13 : (byte) 0);
        TrainingScreen.particleSystem.spawnTyped(x, y, MathUtil.randomInt(7), MathUtil.randomRange(-11, -8), (byte) 3);
        TrainingScreen.particleSystem.spawnTyped(x, y, MathUtil.randomInt(6), MathUtil.randomRange(-11, -7), (byte) 3);
        TrainingScreen.particleSystem.spawn(x, y, (byte) 4);
    }

    /**
     * The shooter's bullet image, turned along the flight direction; a small dot while the image
     * has not arrived. A beam (type 49) is a line from its start to the current point, shifted by
     * the strike offset in Pos.
     */
    public final void draw(ScaledGraphics g) {
        int x = xs[index];
        int y = ys[index];
        // For a beam the line runs from the first path point rather than drawing at the current
        // point alone.
        if (state == 49) {
            g.setColor(0xfff0f6f8);
            g.drawLine(xs[0], ys[0], x + Pos.x, y + Pos.y);
            return;
        }
        BulletEffect effect = null;
        // A missing shooter leaves effect null, which falls through to the dot.
        if (PlayerManager.players[shooter] != null) {
            effect = BulletEffect.find(PlayerManager.players[shooter].weaponSlot);
        }
        if (effect == null || effect.image == null) {
            g.setColor(0xffffff);
            g.fillRect(x - 2, y - 2, 4, 4);
            return;
        }
        // The heading comes from the previous point to this one, with the y difference reversed
        // because screen y grows downward; at index 0 both differences are 0.
        int prev = index > 0 ? index - 1 : 0;
        int heading = MathUtil.atan2(x - xs[prev], ys[prev] - y);
        ScaledGraphics.drawRotated(effect.image, heading, g, x, y, false);
        // Set only once an image is drawn, so the dot case leaves lastImage alone.
        lastImage = effect.image;
    }
}
