/*
 * Plain mutable record of a label's text, position and three byte attributes.
 */
package tab_6;

public final class LabelData {
	public byte kind;
	public byte layer;
	public byte style;
	public int x;
	public int y;
	public String label;
}
