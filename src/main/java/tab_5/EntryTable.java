/*
 * Allocates entries with a length set by type: 4, 10, 10, 7, 2 and 1 for types 0 to 5. Any other
 * type leaves entries null, and allocated slots start null.
 */
package tab_5;

public final class EntryTable {
    public TableEntry[] entries;

    public EntryTable(int type) {
        if (type == 0) {
            entries = new TableEntry[4];
        }
        if (type == 1) {
            entries = new TableEntry[10];
        }
        if (type == 2) {
            entries = new TableEntry[10];
        }
        if (type == 3) {
            entries = new TableEntry[7];
        }
        if (type == 4) {
            entries = new TableEntry[2];
        }
        if (type == 5) {
            entries = new TableEntry[1];
        }
    }
}
