/*
 * Holds the x column (position), the top y (min) and the bottom y (current) of the strip a kind-0
 * MenuButton draws.
 */
package tab_4;

public final class Slider {
    public int position;
    public int min;
    public int current;

    public Slider(final MenuButton menuButton, final int position, final int min, final int targetPosition, final int current) {
        this.position = position;
        this.min = min;
        this.current = current;
    }
}
