/*
 * Draws a vertical column of animated sprite frames at one x position, stacked every 20 pixels
 * upward from the screen bottom relative to the camera's y. The image and its 40-by-32 sheet load
 * once and are shared by every instance. update cycles each stacked frame through 0 to 2 on every
 * other game frame.
 */
package tab_8;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class SpinEffect {
	public int posX;

	public int posY;

	private static SpriteSheet spinSprite;

	private static Image spinImage;

	private int frameCount;

	private int[] frameIndex;

	private int frameSpacing;

	static {
		SpinEffect.spinSprite = null;
	}

	public SpinEffect(final int x, final int y, final int kind) {
		this.frameSpacing = 20;
		new Random();
		if (SpinEffect.spinImage == null) {
			SpinEffect.spinImage = GameCore.loadImage("/eff/locxoay.png");
		}
		this.posX = x - 10;
		this.posY = 3;
		// One frame per 20 pixels of screen height plus two, so 18 for a 320-pixel screen; the
		// starting indices are staggered 0, 1, 2 so neighbouring frames differ.
		this.frameCount = GameCore.screenHeight / this.frameSpacing + 2;
		this.frameIndex = new int[this.frameCount];
		if (SpinEffect.spinSprite == null) {
			SpinEffect.spinSprite = new SpriteSheet(SpinEffect.spinImage, 40, 32);
		}
		for (int i = 0; i < this.frameCount; ++i) {
			this.frameIndex[i] = i % 3;
		}
	}

	public final void render(final Graphics2 graphics2) {
		if (SpinEffect.spinSprite != null) {
			for (int i = 0; i < this.frameCount; ++i) {
				SpinEffect.spinSprite.drawFrameAt(this.frameIndex[i], this.posX,
						GameCore.screenHeight + Camera.camY - i * this.frameSpacing, 0, 3, graphics2, false);
			}
		}
	}

	public final void update() {
		if (this.posY < 0) {
			Stage2.spinEffects.removeElement(this);
		}
		if (GameCore.frameCounter % 2 == 0) {
			for (int i = 0; i < this.frameCount; ++i) {
				final int[] frameIndex = this.frameIndex;
				++frameIndex[i];
				if (this.frameIndex[i] > 2) {
					this.frameIndex[i] = 0;
				}
			}
		}
	}
}
