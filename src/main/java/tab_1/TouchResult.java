package tab_1;

/**
 * Carries no data; handleTouch returns a new empty instance, and the results are read from the
 * ScrollController fields.
 */
public final class TouchResult {

}
