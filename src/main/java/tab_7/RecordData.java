/*
 * Mutable data holder with six public fields and no methods.
 */
package tab_7;

public final class RecordData {

    public byte kind;
    public String label;
    public int value;
    public int count;
    public byte level;
    public byte rank;
}
