/*
 * Holds the x, start y and moving end y of the vertical bar that a Walker shrinks and draws.
 */
package tab_1;

public final class Bar {
	public int target;
	public int min;
	public int current;

	public Bar(Walker walker, int currentTarget, int targetMin, int targetMax, int currentMin) {

		target = currentTarget;
		min = targetMin;
    	current = currentMin;
	}
}
