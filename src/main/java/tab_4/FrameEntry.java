/*
 * Plain record of a short index and two signed byte offsets.
 */
package tab_4;

public final class FrameEntry {

    public short index;
    public byte offsetX;
    public byte offsetY;
}
