/*
 * Record for one entry: id, name, info, experience and body part ids.
 */
package tab_1;

public final class EntryInfo {
	public int id;
	public String name;
	public String info;
	public int exp;
	public short head;
	public short body;
	public byte role;
	public short leg;
	public String xuText;

	/**
	 * Maps kinds 0 to 2 to their labels; any other kind gives an empty string.
	 */
	public static String typeName(final int kind) {
		if (kind == 0) {
			return Strings.entryKindZeroLabel();
		}
		if (kind == 1) {
			return Strings.entryKindOneLabel();
		}
		if (kind == 2) {
			return Strings.entryKindTwoLabel();
		}
		return "";
	}
}
