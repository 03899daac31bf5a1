/*
 * Holds one map record's raw bytes with its id, name, base x and background id. The constructor
 * derives tile counts from the data.
 */
package tab_1;

public final class MapFile {
	public byte[] data;
	public byte mapId;
	private short lastSlot;
	public short baseX;
	private short[] slots;
	public String mapName;
	public int widthTiles;
	public int heightTiles;
    public byte bgId;
    
	public MapFile(byte[] data, byte mapId, String mapName, short baseX, byte bgId){
		slots = new short[5];
		this.data = data;
		this.mapId = mapId;
        this.bgId = bgId;
		this.baseX = baseX;
		this.mapName = mapName;
		// The shorts at offsets 0 and 2 divided by 24, so 960 gives 40 tiles.
		widthTiles = (MathUtil.readShort(0, data))/24;
		heightTiles = (MathUtil.readShort(2, data))/24;
		new StringBuffer("map ID= " ).append(new Integer(mapId)).append(" mapName= ").append(mapName).append(" bgID= ").append(bgId);
		MathUtil.init();
		this.lastSlot = slots[4];
	}

}
