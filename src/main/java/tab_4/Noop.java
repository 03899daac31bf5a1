/*
 * Accepts an int and ignores it, since apply has an empty body.
 */
package tab_4;

public final class Noop {
   public static void apply(int value) {
   }
}
