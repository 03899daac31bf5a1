/*
 * Empty final class with no members.
 */
package tab_4;

public final class NullMarker {
}
