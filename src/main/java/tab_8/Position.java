/*
 * Holds a left and top coordinate pair.
 */
package tab_8;

public final class Position {
    public int left;
    public int top;
}
