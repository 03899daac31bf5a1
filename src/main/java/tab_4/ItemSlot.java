/*
 * Item record whose id starts at -1 and whose grid is a 10 by 5 short array.
 */
package tab_4;

public final class ItemSlot {

    public int id;
    public String name;
    public short[][] grid;
    public byte kind;

    public ItemSlot() {
        this.id = -1;
        this.grid = new short[10][5];
        new SlotData();
    }
}
