/*
 * Mutable holder of five public int fields, none initialised or validated here.
 */
package tab_1;

public final class EffectRegion
{

    public EffectRegion()
    {
    }

    public int partId;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
}
