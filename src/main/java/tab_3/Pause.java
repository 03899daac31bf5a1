/*
 * Offers a static sleep call whose body is empty, so it returns at once.
 */
package tab_3;

public final class Pause {
   public static void sleep(int ms) {
   }
}
