/*
 * Empty non-final class with no fields or methods of its own.
 */
package tab_4;

public class Marker2 {
}
