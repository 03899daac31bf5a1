package tab_4;

/**
 * Plain holder of a kind code, a label and a hint text.
 */
public final class LabelInfo2 {

    public int kind;
    public String label;
    public String hint;
}
