/*
 * Empty final class with no members or behaviour.
 */
package tab_1;

public final class Sentinel
{
}
