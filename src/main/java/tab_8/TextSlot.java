package tab_8;

/**
 * Simple holder of two byte values and a string.
 */
public final class TextSlot {
    /**
     * Public fields with no behavior; callers set all three directly.
     */
    public byte x, y;
    public String label;
    public TextSlot() { }
}
