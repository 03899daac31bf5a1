/*
 * Holds a key string and a value string, both starting null.
 */
package tab_5;

public final class StringPair {
    public String key;
    public String value;
}
