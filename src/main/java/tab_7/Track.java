/*
 * Holds a rope's x position and vertical span, from minPosition down to targetPosition, which
 * Marker shortens and draws.
 */
package tab_7;

public final class Track {
	public int position;
	public int minPosition;
	public int targetPosition;

	public Track(Marker marker, int position, int minPosition, int x2, int targetPosition) {
		super();
		this.position = position;
		this.minPosition = minPosition;
		this.targetPosition = targetPosition;
	}
}
