/*
 * Declares an empty public class with no fields or methods.
 */
package tab_6;

public class BaseStub
{
}
