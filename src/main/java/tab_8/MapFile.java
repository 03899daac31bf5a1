/*
 * Holds one map entry's raw layout bytes with its id, name and background id. cols and rows are
 * the first two shorts of the data divided by 24, e.g. 480 gives 20.
 */
package tab_8;

public final class MapFile
{
	public byte[] data;
	public byte id;
	public String name;
	public short height;
	public byte bgId;
	public int cols;
	public int rows;
	private short[] headerValues = new short[5];
	private short tileFlag;

	public MapFile(byte[] data, byte id, String name, short defaultPlayer, byte bgId)
	{
		this.data = data;
		this.id = id;
		this.bgId = bgId;
		this.height = defaultPlayer;
		this.name = name;
		this.cols = MathUtil.readShort(0, data) / 24;
		this.rows = MathUtil.readShort(2, data) / 24;
		new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(bgId);
		MathUtil.log();

		tileFlag = headerValues[4];
	}
}
