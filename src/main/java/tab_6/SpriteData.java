/*
 * Plain holder for a kind byte and three shorts: offsetX, offsetY, span.
 */
package tab_6;

public final class SpriteData
{
    public byte kind;
    public short offsetX;
    public short offsetY;
    public short span;
}
