/*
 * Plain data holder of six public fields, with no behaviour.
 */
package tab_3;

public final class SaveRecord {
	public byte kind;
	public String text;
	public int x;
	public int y;
	public byte mode;
	public byte level;
}
