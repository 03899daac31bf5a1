/*
 * Holds a name, a 10 by 5 short grid, a flag and an index that starts at -1.
 */
package tab_5;

public final class Record {
    public String name;
    public short[][] grid = new short[10][5];
    public int index = -1;
    public byte flag;

    public Record() {
        new Sentinel();
    }
}
