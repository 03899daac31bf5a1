/*
 * Plain holder for two strings, first and second, with no behaviour.
 */
package tab_3;

public final class Pair
{
    public String first;
    public String second;
}
