/*
 * Empty result type; Scroller.update() returns a fresh instance each call.
 */
package tab_3;

public final class ScrollResult
{
}
