/*
 * A plain holder for one named map item's position, mode, level and kind.
 */
package tab_8;

public final class MapEntry {
    public int x;
    public byte mode;
    public int y;
    public String name;
    public byte level;
    public byte kind;
}
