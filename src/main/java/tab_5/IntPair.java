/*
 * Holds a mutable pair of integers, x and y.
 */
package tab_5;

public final class IntPair {
    public int x;
    public int y;
}
