/*
 * Empty non-final class with no members of its own.
 */
package tab_1;

public class Placeholder
{
}
