/*
 * Empty class; Scroller.update returns a new, field-less instance on every call.
 */
package tab_7;

public final class Frame
{

}
