/*
 * Holds one cell's byte offsets on x and y and a short id.
 */
package tab_8;

public final class Cell {
    public byte offsetX, offsetY;
    public short id;
}
