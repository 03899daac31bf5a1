package tab_8;

/**
 * Empty class with no fields.
 */
public final class PlaceholderHolder {
    /**
     * Final class with no members beyond its empty constructor.
     */
    public PlaceholderHolder() { }
}
