/*
 * Mutable pair of key and value strings with public fields.
 */
package tab_7;

public final class StringPair {
	public String key;
	public String value;
}
