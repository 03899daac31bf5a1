/*
 * Base for drawn objects: subclasses implement render, may override the empty tick, and addToList
 * appends the object to GameCore.drawables.
 */
package tab_7;

public abstract class Drawable {

	public abstract void render(ScaledGraphics g);

	public void tick() {
	}

	public void addToList() {
		GameCore.drawables.addElement(this);
	}
}
