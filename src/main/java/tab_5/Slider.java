/*
 * Holds the min, target and current values that a Balloon reads and updates for its rope.
 */
package tab_5;

public final class Slider {
    public int min;
    public int target;
    public int current;

    public Slider(Balloon slave, int current, int min, int endX, int target) {
        this.current = current;
        this.min = min;
        this.target = target;
    }
}
