/*
 * Plain data record: kind, label, position, and style and color indexes.
 */
package tab_4;

public final class Marker {
    public byte kind;
    public String label;
    public int posX;
    public int posY;
    public byte styleIndex;
    public byte colorIndex;
}
