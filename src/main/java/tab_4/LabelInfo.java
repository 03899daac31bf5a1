/*
 * Plain holder pairing a label string with kind and level bytes.
 */
package tab_4;

public final class LabelInfo {
	public String label;
	public byte kind;
	public byte level;

	public LabelInfo() {
	}
}
