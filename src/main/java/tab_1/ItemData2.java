/*
 * Holds a 10×5 short grid, a selectedIndex starting at -1, a level and a label.
 */
package tab_1;

public final class ItemData2 {

	public short[][] grid;
	public int selectedIndex;
	public byte level;
	public String label;

	public ItemData2() {
		this.grid = new short[10][5];
		this.selectedIndex = -1;
		new Sentinel();
	}
}
