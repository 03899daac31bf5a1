/*
 * Holds a 10 by 5 short grid, a kind, a name and an index starting at -1; the EmptyHolder built is
 * not kept.
 */
package tab_7;

public final class ItemData {
	public short[][] grid;
	public byte kind;
	public int index;
	public String name;

	public ItemData() {
		this.grid = new short[10][5];
		this.index = -1;
		new EmptyHolder();
	}
}
