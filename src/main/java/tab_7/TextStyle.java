/*
 * Holds a text and a hint, both starting empty, plus a size and four byte style values.
 */
package tab_7;

public final class TextStyle {
	public String text = "";
	public String hint = "";
	public byte styleA;
	public int size;
	public byte styleB;
	public byte styleC;
	public byte styleD;
}
