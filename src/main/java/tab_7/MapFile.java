/*
 * Holds one map's raw bytes with its id, name, offset and background id. The constructor reads two
 * unsigned shorts at bytes 0 and 2 and divides each by 24 to get grid columns and rows, e.g. 480
 * gives 20.
 */
package tab_7;

public final class MapFile {
	public byte[] data;
	public byte id;
	public String name;
	private short extra;
	public byte backgroundId;
	public short offset;
	private short[] scratch = new short[5];
	public int cols;
	public int rows;

	public MapFile(byte[] data, byte id, String name, short offset, byte backgroundId) {
		super();
		this.data = data;
		this.id = id;
		this.backgroundId = backgroundId;
		this.offset = offset;
		this.name = name;
		this.cols = MathUtil.readUnsignedShort(0, data) / 24;
		this.rows = MathUtil.readUnsignedShort(2, data) / 24;

		new StringBuffer("map ID= ").append(id).append(" mapName= ").append(name).append(" bgID= ").append(backgroundId);
		MathUtil.reset();
		this.extra = this.scratch[4];
	}
}
