/*
 * Plain holder that pairs a byte column and row with a text label.
 */
package tab_5;

public final class Tag {
    public byte column;
    public byte row;
    public String label;
}
