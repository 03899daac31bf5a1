/*
 * Allocates an empty Cell array sized by type: 4, 10, 10, 7, 2 or 1 for types 0 to 5. Any other
 * type leaves slots null.
 */
package tab_8;

public final class TileSlots {
    public Cell[] slots;

    public TileSlots(int type) {
        if (type == 0) slots = new Cell[4];
        if (type == 1) slots = new Cell[10];
        if (type == 2) slots = new Cell[10];
        if (type == 3) slots = new Cell[7];
        if (type == 4) slots = new Cell[2];
        if (type == 5) slots = new Cell[1];
    }
}
