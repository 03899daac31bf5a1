/*
 * Holds a CellRecord array sized by slotCount.
 */
package tab_1;

public final class CellArray {
	public CellRecord[] slots;

	// the array size depends on the given kind
	public CellArray(int slotCount) {
		// 0 gives 4 slots, 1 and 2 give 10, 3 gives 7, 4 gives 2, 5 gives 1; any other value
		// leaves slots null.
		if (slotCount == 0)
			this.slots = new CellRecord[4];
		if (slotCount == 1)
			this.slots = new CellRecord[10];
		if (slotCount == 2)
			this.slots = new CellRecord[10];
		if (slotCount == 3)
			this.slots = new CellRecord[7];
		if (slotCount == 4)
			this.slots = new CellRecord[2];
		if (slotCount == 5)
			this.slots = new CellRecord[1];
	}
}
