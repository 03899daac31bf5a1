/*
 * Holds a name, a kind byte, a slot starting at -1 and a 10 by 5 short grid.
 */
package tab_8;

public final class Record {
    public short[][] grid;
    public byte kind;
    public String name;
    public int slot;

    public Record() {
        slot = -1;
        grid = new short[10][5];
        new PlaceholderHolder();
    }
}
