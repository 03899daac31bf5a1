/*
 * Two shared static ints with no methods; every reader sees the last value written.
 */
package tab_1;

/**
 * Strike offset of a beam shot (bullet type 49), read from the end of its path and halved on
 * advanced (large) screens. ImageCache draws the beam to the current point shifted by it.
 */
public final class Pos {
    public static int x;
    public static int y;
}
