/*
 * Plain record: a short id with X and Y byte offsets.
 */
package tab_1;

public final class CellRecord {

	public short id;
	public byte offsetX;
	public byte offsetY;

}
