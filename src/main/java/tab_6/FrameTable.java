/*
 * Holds an array of FrameEntry slots whose length comes from a type code.
 */
package tab_6;

public final class FrameTable {
    public FrameEntry[] frames;

    /**
     * Types 0 to 5 give 4, 10, 10, 7, 2 and 1 slots, all left null; any other type leaves frames
     * itself null.
     */
    public FrameTable(int type) {
        if (type == 0) {
            this.frames = new FrameEntry[4];
        }

        if (type == 1) {
            this.frames = new FrameEntry[10];
        }

        if (type == 2) {
            this.frames = new FrameEntry[10];
        }

        if (type == 3) {
            this.frames = new FrameEntry[7];
        }

        if (type == 4) {
            this.frames = new FrameEntry[2];
        }

        if (type == 5) {
            this.frames = new FrameEntry[1];
        }

    }
}
