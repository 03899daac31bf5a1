/*
 * Plain holder pairing a byte column and row with a text label.
 */
package tab_6;

public final class TextCell
{
	public byte col;
	public byte row;
	public String label;
}
