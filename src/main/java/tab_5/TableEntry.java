/*
 * Holds a short id with two byte offsets, dx and dy.
 */
package tab_5;

public final class TableEntry {
    public short id;
    public byte dx;
    public byte dy;
}
