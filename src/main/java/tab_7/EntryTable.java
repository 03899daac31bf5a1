/*
 * Holds an array of TableEntry sized by a code: 0 gives 4 slots, 1 and 2 give 10, 3 gives 7, 4
 * gives 2 and 5 gives 1. Any other code leaves entries null.
 */
package tab_7;

public final class EntryTable {
	public TableEntry[] entries;

	public EntryTable(int size) {
		if (size == 0) {
			entries = new TableEntry[4];
		}
		if (size == 1) {
			entries = new TableEntry[10];
		}
		if (size == 2) {
			entries = new TableEntry[10];
		}
		if (size == 3) {
			entries = new TableEntry[7];
		}
		if (size == 4) {
			entries = new TableEntry[2];
		}
		if (size == 5) {
			entries = new TableEntry[1];
		}
	}
}
