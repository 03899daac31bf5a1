/*
 * Wraps one cached image with its id and two counters that ImageCache.trim compares to evict
 * unused entries. draw renders the whole image at its scaled size. Outside the training scene, on
 * every 400th frame, draw advances firstUse and copies it into lastUse, which resets the gap trim
 * measures.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class SmallImage {
	public Image image;
	public int firstUse;
	public int id;
	public int lastUse;

	public SmallImage(Image image, int id) {
		this.firstUse = 0;
		this.lastUse = 0;
		this.image = image;
		this.id = id;
		this.firstUse = 0;
		this.lastUse = 0;
	}

	public final void draw(ScaledGraphics g, int frame, float dx, float dy, int transform, boolean tile) {
		g.drawRegionF(this.image, 0, 0, ScaledGraphics.getScaledWidth(this.image), ScaledGraphics.getScaledHeight(this.image), frame, dx, dy, transform);
		if (GameCore.currentScene == GameCore.trainingScene) {
			return;
		}
		if (GameCore.frameCount % 400 == 0) {
			this.firstUse++;
			this.lastUse = this.firstUse;
		}
	}
}
