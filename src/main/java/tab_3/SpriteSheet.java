/*
 * Treats an image as equal-height frames stacked top to bottom and draws one of them with
 * Graphics2.drawRegion, always from the sheet's left edge.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	private Image sheet;
	public int frameWidth;
	public int frameHeight;
	public int frameCount;
	private int[] frameOffsets;
	private int sheetWidth;

	/**
	 * Frame offsets step by frame height and frameCount is sheet height divided by frame height.
	 */
	public SpriteSheet(Image image, int width, int height) {
		this.sheet = image;
		this.frameWidth = width;
		this.frameHeight = height;
		this.sheetWidth = Graphics2.imageWidth(image);
		this.frameCount = Graphics2.imageHeight(image) / height;
		this.frameOffsets = new int[this.frameCount];

		for(int frame = 0; frame < this.frameCount; ++frame) {
			this.frameOffsets[frame] = frame * height;
		}

	}

	/**
	 * Frame numbers outside 0..frameCount-1, negatives included, draw nothing. For example, a
	 * 40-pixel-high sheet with 10-pixel frames accepts 0..3, and frame 3 is taken from y 30.
	 */
	public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics2 g, boolean flag) {
		if(frame >= 0 && frame < this.frameCount) {
			g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
		}

	}

	/**
	 * Same bounds check as drawFrame, with float coordinates.
	 */
	public final void drawFrameScaled(int frame, float x, float y, int transform, int anchor, Graphics2 g, boolean flag) {
		if(frame >= 0 && frame < this.frameCount) {
			g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
		}

	}
}
