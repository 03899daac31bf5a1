/*
 * Holds a column and a row as a pair of grid coordinates.
 */
package tab_8;

public final class Point {
    public int col, row;
}
