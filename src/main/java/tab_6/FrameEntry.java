/*
 * Plain record of two byte fields, tileX and tileY, and a short id.
 */
package tab_6;

public final class FrameEntry {
    public byte tileX;
    public byte tileY;
    public short id;
}
