/*
 * Mutable pair of x and y integer coordinates with public fields.
 */
package tab_3;

public final class Point2 {

    public int x;
    public int y;
}
