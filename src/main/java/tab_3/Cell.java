/*
 * Holds one grid cell's column and row as bytes, plus a short tile id.
 */
package tab_3;

public final class Cell
{
    public byte col;
    public byte row;
    public short tileId;
}
