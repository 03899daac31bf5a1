/*
 * Empty non-final class with no members.
 */
package tab_7;

public class Placeholder 
{
}
