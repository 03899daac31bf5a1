/*
 * A mutable record of position, layer and animation state with no behaviour of its own; the
 * constructor sets only x and y and leaves the rest at 0.
 */
package tab_1;

/**
 * One weather particle of a SnowEmitter (positions in tenths of a pixel there), also used as a
 * plain x/y pair.
 */
public final class Particle {
    public int x;
    public int y;
    /** Layer or variant: picks the frame, the fall speed and the parallax. */
    public int kind;
    /** Animation frame, counting up to cycleLength. */
    public int frame;
    public int cycleLength;
    /** Sideways step per update: -1 or 0. */
    public int drift;

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
