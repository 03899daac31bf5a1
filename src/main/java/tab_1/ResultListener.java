/*
 * Callback receiving an integer result code plus an optional object.
 */
package tab_1;

public interface ResultListener
{
    void onResult(final int p0, final Object p1);
}
