/*
 * Holds one map record read by MapManager.readMapFiles: raw map bytes, id, name, background id,
 * pixel offset, and tile sizes taken from the data header.
 */
package tab_5;

public final class MapEntry {

    public byte[] data;
    public byte id;
    public String name;
    private short type;
    public byte bgId;
    public short pixelOffset;

    private short[] attributes = new short[5];

    // Width and height from the data header, divided by 24
    public int widthTiles;
    public int heightTiles;

    public MapEntry(byte[] data, byte id, String name, short pixelOffset, byte bgId) {
        this.data = data;
        this.id = id;
        this.bgId = bgId;
        this.pixelOffset = pixelOffset;
        this.name = name;
        // Integer division truncates, so a header width of 1000 gives 41.
        widthTiles = MathUtil.readShort(0, data) / 24;
        heightTiles = MathUtil.readShort(2, data) / 24;
        new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(bgId);
        MathUtil.init();
        this.type = attributes[4];
    }
}
