/*
 * Two byte flags and a short id; EntryTable holds arrays of these.
 */
package tab_7;

public final class TableEntry {
	public byte flagA;
	public byte flagB;
	public short id;
}
