/*
 * Holds one map record filled in by MapManager.readMapFiles: the raw layout bytes plus id, name,
 * background id and background layer count.
 */
package tab_6;

public final class MapFile
{	
	public byte[] data; //地形數據+資源ID
	public byte id; 	//地圖ID 
	public byte bgId; //地圖背景ID
	public short bgLayer;	//地圖背景層数	
	public String name; //地圖名
	private short bgTileId;//地圖磚塊資源ID
	
	private short[] extraTiles = new short[5];	//地圖磚塊A-E
	
	public int widthTiles;
	public int heightTiles;
	public MapFile(byte[] data, byte id, String name,short bgLayer,byte bgId)
	{
		this.data = data;
		this.id = id;
		this.bgId = bgId;
		this.bgLayer = bgLayer;
		this.name = name;
		// Tile counts are the width and height shorts at offsets 0 and 2 of data, divided by 24;
		// e.g. width 480 gives 20.
		widthTiles = MathUtil.readShort(0, data) / 24;
		heightTiles = MathUtil.readShort(2, data) / 24;
		new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(bgId);
		MathUtil.printString();
		
		bgTileId = extraTiles[4]; 
		
	}
}
