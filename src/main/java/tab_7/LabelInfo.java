/*
 * Plain mutable holder pairing an int code with a label and a hint string.
 */
package tab_7;

public final class LabelInfo
{
    public int    code;
    public String label;
    public String hint;
}
