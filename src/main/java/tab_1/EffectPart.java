/*
 * Mutable holder of three public arrays; nothing here sets or checks them.
 */
package tab_1;

public final class EffectPart
{

    public EffectPart()
    {
    }

    public short dx[];
    public short dy[];
    public byte partIds[];
}
