/*
 * Provides a pause method whose body is empty, so calls return at once.
 */
package tab_6;

public final class Delay {

  /// Does nothing.
  public static void pause(int howLong) {
  }

}
