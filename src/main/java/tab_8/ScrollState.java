/*
 * Empty type; each Scroller.step call returns a new instance.
 */
package tab_8;

public final class ScrollState {
}
