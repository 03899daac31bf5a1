/*
 * Plain pair of strings, key and value, with no behaviour.
 */
package tab_6;

public final class KeyValue {
    public String key;
    public String value;
}
