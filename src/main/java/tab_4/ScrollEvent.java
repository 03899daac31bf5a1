/*
 * Empty class; ScrollPhysics.update returns a fresh instance on every call.
 */
package tab_4;

public final class ScrollEvent {
}
