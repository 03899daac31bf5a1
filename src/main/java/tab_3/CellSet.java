/*
 * Allocates an empty Cell array sized by type 0 to 5; any other type leaves cells null.
 */
package tab_3;

public final class CellSet
{
    public Cell[] cells;

    public CellSet(int type)
    {
        if (type == 0) cells = new Cell[4];
        if (type == 1) cells = new Cell[10];
        if (type == 2) cells = new Cell[10];
        if (type == 3) cells = new Cell[7];
        if (type == 4) cells = new Cell[2];
        if (type == 5) cells = new Cell[1];
    }
}
