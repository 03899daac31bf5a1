/*
 * Mutable pair of integer x and y coordinates.
 */
package tab_6;

public final class Point22 {

    public int x;
    public int y;
}
