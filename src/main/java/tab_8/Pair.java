/*
 * Holds one string key with its string value.
 */
package tab_8;

public final class Pair {
    public String key;
    public String value;
}
