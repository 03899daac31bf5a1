/*
 * Holds one map record parsed by MapManager.readMapFiles: raw map bytes, id, name, version and
 * background id. The grid size is the value at byte offset 0 or 2 of the data divided by 24, so
 * 960 gives 40.
 */
package tab_4;

public final class MapFile {
    public byte[] data;
    public byte id;
    public String name;
    private short flags;
    public byte bgId;
    public short version;
    private short[] header;
    public int columns;
    public int rows;

    public MapFile(final byte[] data, final byte id, final String name, final short version, final byte bgId) {
        this.header = new short[5];
        this.data = data;
        this.id = id;
        this.bgId = bgId;
        this.version = version;
        this.name = name;
        this.columns = MathUtil.readShort(0, data) / 24;
        this.rows = MathUtil.readShort(2, data) / 24;
        new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(bgId);MathUtil.init();
        this.flags = this.header[4];
    }
}
