/*
 * Plain holder pairing a numeric code with a value and a name.
 */
package tab_3;

public final class ItemRecord
{
    public int code;
    public String value;
    public String name;
}
