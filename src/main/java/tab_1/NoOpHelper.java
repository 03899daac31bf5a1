/*
 * Takes an int argument and returns immediately without using it.
 */
package tab_1;

public final
class
NoOpHelper
{
    public static
    void
    perform(int value)
    {
        return;}}
