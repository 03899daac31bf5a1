/*
 * Plain data holder pairing a text label with a byte row and column.
 */
package tab_3;

public final class ItemInfo {
	public String label;

	public byte row, col;
}
