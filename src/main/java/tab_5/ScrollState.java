/*
 * Carries no data; Scroller.step returns a fresh instance on each call.
 */
package tab_5;

public final class ScrollState {
}
