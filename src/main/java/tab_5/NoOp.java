/*
 * Accepts an int and does nothing with it; the body is empty.
 */
package tab_5;

public final class NoOp {

    public static void noOp(int i) {
    }
}
