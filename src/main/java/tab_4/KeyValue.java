/*
 * Simple pair of a string key and a string value.
 */
package tab_4;

public final class KeyValue {
    public String key;
    public String value;
}
