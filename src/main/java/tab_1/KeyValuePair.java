package tab_1;

/**
 * A plain pair of strings; both are null until assigned.
 */
public final class KeyValuePair {

	public String key;

	/**
	 * 
	 * content of key
	 */
	public String value;
}
