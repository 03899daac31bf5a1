/*
 * Holds one map's raw bytes and metadata as read by MapManager.readMapFiles, along with its size
 * in 24-pixel tiles.
 */
package tab_3;

public final class MapFile
{
    public byte[] data;
    public byte id;
    public String name;
    private short lastHeader;
    public byte bgId;
    public short variant;
    private short[] header = new short[5];
    public int widthTiles;
    public int heightTiles;

    public MapFile(byte[] data, byte id, String name, short variant, byte bgId)
    {
        this.data = data;
        this.id = id;
        this.bgId = bgId;
        this.variant = variant;
        this.name = name;
        // Tile counts come from the shorts at byte offsets 0 and 2 of the data; 480 divided by 24
        // gives 20.
        this.widthTiles = MathUtil.readShort(0, data) / 24;
        this.heightTiles = MathUtil.readShort(2, data) / 24;
        new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(bgId);
        MathUtil.noOp();
        this.lastHeader = this.header[4];
    }
}
