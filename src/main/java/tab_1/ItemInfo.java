/*
 * Plain holder pairing a label with a byte row and column index.
 */
package tab_1;

public final class ItemInfo
{
    public String label;
    public byte rowIndex;
    public byte columnIndex;
}
