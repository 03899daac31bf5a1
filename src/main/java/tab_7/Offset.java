/*
 * Mutable pair of x and y offsets with no behaviour of its own.
 */
package tab_7;

public final class Offset {

    public int offsetX;
    public int offsetY;
}
