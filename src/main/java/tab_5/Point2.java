/*
 * Holds a mutable pair of integer coordinates.
 */
package tab_5;

public final class Point2 {
    public int x;
    public int y;
}
