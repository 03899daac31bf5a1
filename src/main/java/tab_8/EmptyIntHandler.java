/*
 * Accepts an int and does nothing with it; handle has an empty body.
 */
package tab_8;

public final class EmptyIntHandler {
   public static void handle(int value) {
   }
}
