package tab_5;

/**
 * Plain data holder with short coordinates and a byte kind.
 */
public final class BgTile {
    public short x;
    public short y;
    public short width;
    public byte  kind;
}
