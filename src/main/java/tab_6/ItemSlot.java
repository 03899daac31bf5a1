/*
 * Item record with a 10 by 5 short grid; index starts at -1.
 */
package tab_6;

public final class ItemSlot {
    public byte kind;
    public String name;
    public short[][] grid;
    public int index;

    public ItemSlot() {
        this.index = -1;
        this.grid = new short[10][5];
        new UtilStub();
    }
}
