/*
 * Declares an empty public class with no members.
 */
package tab_6;

public final class UtilStub
{
}
