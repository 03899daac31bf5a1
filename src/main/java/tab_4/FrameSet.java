/*
 * Allocates an empty frame array whose length depends on the type code: 4, 10, 10, 7, 2 or 1 for
 * types 0 to 5.
 */
package tab_4;

public final class FrameSet {

    public FrameEntry[] frames;

    /**
     * Any other type leaves frames null, and each slot of a created array starts null.
     */
    public FrameSet(int type) {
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
