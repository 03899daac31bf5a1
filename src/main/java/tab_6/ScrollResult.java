/*
 * Empty result type; Scroller.update returns a fresh one on every call.
 */
package tab_6;

public final class ScrollResult {
}
