/*
 * Mutable pair of integer x and y coordinates.
 */
package tab_4;

public final class Position {

    public int x;
    public int y;
}
