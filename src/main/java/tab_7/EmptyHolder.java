/*
 * Empty final class with no members or behaviour.
 */
package tab_7;

public final class EmptyHolder 
{
}
