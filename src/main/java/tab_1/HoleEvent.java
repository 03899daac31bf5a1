/*
 * Four public fields with no methods; callers fill and read them directly.
 */
package tab_1;

/**
 * Plain data holder with short coordinates and a byte kind.
 */
public final class HoleEvent {
    public short x;
    public short y;
    public short spriteIndex;
    public byte  type;
}
