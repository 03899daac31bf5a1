package tab_8;

/**
 * Empty class with no fields.
 */
public class EmptyMarker {
    /**
     * Not final, so it can be subclassed; it holds no state.
     */
    public EmptyMarker() { }
}
