package tab_1;

public final class EntryInfo {
	public int code;
	public String name;
	public String description;
	public int value;
	public short level;
	public short price;
	public byte kind;
	public short amount;
	public String iconName;

	/**
	 * Kinds 0 to 2 have labels, and any other kind returns an empty string.
	 */
	public static String getLabel(final int kind) {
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
