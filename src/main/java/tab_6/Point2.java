/*
 * Plain pair of int fields, left and top, with no behaviour.
 */
package tab_6;

public final class Point2 {
    public int left;
    public int top;
}
