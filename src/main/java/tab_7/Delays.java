/*
 * Offers a static pause that takes milliseconds; its body is empty, so every call returns at once.
 */
package tab_7;

public final class Delays {
   public static void pause(int ms) {
   }
}
