/*
 * Mutable pair of integer coordinates, both zero when created.
 */
package tab_1;

public final class Point {
	public int posX;
	public int posY;

	public Point() {
		this.posX = 0;
		this.posY = 0;
	}
}
