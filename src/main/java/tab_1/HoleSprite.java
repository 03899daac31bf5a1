/*
 * Keeps one rectangle of destructible terrain as an ARGB pixel array placed at x,y, and cuts holes
 * into it. setImage fills pixels from the given image, or from MapManager's saved hole data for
 * the type. carve stamps a hole mask centred on a point, edits pixels and records a HoleEvent in
 * MapManager.holeInfos. rebuildImage then turns the edited pixels back into the drawn Image,
 * scaled when ScaledGraphics.scale exceeds 1. loadMasks must run before any carve, because the
 * static block leaves every holeMasks entry null.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class HoleSprite {
	private static boolean masksLoaded = false;
	public int width;
	public int height;
	public int x;
	public int y;

	public static Image netImage;

	private int[] scaledPixels;

	public int type;

	private Image image;

	public int[] pixels;

	public int index;

	// maps a hole type to an index into holeImages
	private static byte typeOf(int type) {
		// Several types share one image: for example 7, 31, 37, 25 and 47 all give 8. Any type not
		// listed falls to 0, the same index as 2, 20 and 30.
		switch (type) {
		case 0:
			return 3;
		case 1:
			return 1;
		case 7:
		case 31:
			return 8;
		case 15:
			return 7;
		case 37:
			return 8;
		case 27:
			return 1;
		case 30:
		case 2:
			return 0;
		case 3:
			return 9;
		case 48:
			return 3;
		case 10:
			return 4;
		case 9:
			return 5;
		case 11:
		case 58:
			return 2;
		case 17:
		case 18:
			return 2;
		case 6:
		case 12:
			return 6;
		case 19:
			return 2;
		case 24:
			return 3;
		case 20:
			return 0;
		case 21:
			return 2;
		case 32:
			return 3;
		case 42:
		case 43:
		case 22:
			return 7;
		case 25:
			return 8;
		case 44:
			return 2;
		case 45:
			return 7;
		case 47:
			return 8;
		case 52:
			return 3;
		case 57:
			return 7;
		default:
			return 0;
		}
	}

	/**
	 * Set by carve and cleared by rebuildImage; while it is true, the drawn image lags behind
	 * pixels.
	 */
	public boolean dirty = false;
	/**
	 * Taken from the constructor's net flag, which also decides whether setImage runs there.
	 */
	public boolean destructible;

	public HoleSprite() {

	}

	/**
	 * Width and height come from the image, so saved hole data for this type must hold at least
	 * width*height ints or the arraycopy throws.
	 */
	public final void setImage(Image img) {
		masksLoaded = false;
		image = img;
		width = image.getWidth();
		height = image.getHeight();
		if (!MapManager.hasHoleInfo(type)) {
			pixels = new int[width * height];
			img.getRGB(pixels, 0, width, 0, 0, width, height);
		} else {
			pixels = new int[width * height];
			System.arraycopy(MapManager.getHoleInfo(type), 0, pixels, 0, width * height);
		}
		// The scaled copy is kept in step with pixels so rebuildImage can build the larger image
		// from it.
		if (ScaledGraphics.scale > 1) {
			scaledPixels = Scaler.scale(ScaledGraphics.scale, pixels, width,
					height);
		}
	}

	/**
	 * With net false or a null img, setImage is not called, so pixels stays unset and carve or
	 * getPixel cannot be used until setImage runs.
	 */
	public HoleSprite(int type, int dx, int dy, Image img, boolean net) {
		x = dx;
		y = dy;
		this.type = type;
		destructible = net;
		if (img != null) {
			if (net)
				setImage(img);
			else
				image = img;
		}
	}

	public void draw(ScaledGraphics g) {
		// Skips drawing unless the sprite lies within one sprite width or height of the visible
		// camera area.
		if (x < Camera.camX - width || x > Camera.camX + Popup.screenWidth + width ||
				y < Camera.camY - height || y > Camera.camY + Popup.screenHeight + height)
			return;
		if (image != null) {
			g.drawImage(image, x, y, 0);
		}
	}

	public void rebuildImage() {
		if (dirty) {
			// Scaling is redone here because carve edits only pixels, never scaledPixels.
			if (ScaledGraphics.scale > 1) {
				scaledPixels = Scaler.scale(ScaledGraphics.scale, pixels, width,
						height);
			}
			if (ScaledGraphics.scale > 1){
				image = Image.createRGBImage(scaledPixels, width * ScaledGraphics.scale,
						height * ScaledGraphics.scale, true);
			}
			else{
				image = Image.createRGBImage(pixels, width, height, true);
			}
			dirty = false;
		}
	}

	private static Image[] holeImages = new Image[10];
	/**
	 * One ARGB array per holeImages entry, filled by loadMasks and read in carve at index
	 * row*holeWidth+col.
	 */
	private static int[][] holeMasks;
	private static int holeWidth;
	private static int holeHeight;
	private static byte currentType;
	static {
		netImage = Game.loadImage("/hole/mangnhen.png");
		holeImages[0] = Game.loadImage("/hole/h32x26.png");
		holeImages[1] = Game.loadImage("/hole/smallhole.png");
		holeImages[2] = Game.loadImage("/hole/smallhole.png");
		holeImages[3] = Game.loadImage("/hole/h36x30.png");
		holeImages[4] = Game.loadImage("/hole/rocket.png");
		holeImages[5] = Game.loadImage("/hole/rangehole.png");
		holeImages[6] = Game.loadImage("/hole/hrangcua.png");
		holeImages[7] = Game.loadImage("/hole/hgrenade.png");
		holeImages[8] = Game.loadImage("/hole/h14x12.png");
		holeImages[9] = Game.loadImage("/hole/h55x50.png");
		holeMasks = new int[10][];
	}

	public void carve(int bx, int by, int type) {
		new StringBuffer("bx= ").append(bx).append(" by=").append(by);
		MathUtil.init();
		// The chosen index and mask size are stored in statics shared by every sprite.
		currentType = typeOf(type);
		holeWidth = holeImages[currentType].getWidth();
		holeHeight = holeImages[currentType].getHeight();
		int left = bx - holeWidth / 2;
		int top = by - holeHeight / 2;
		// clip the hole mask against this sprite's bounds
		int startX;
		int endX;
		// Example: a hole left edge of 10 and a sprite x of 14 give startX 4, so mask column 4
		// lands on sprite column 0. endX stops at holeWidth or at startX+width, whichever is
		// smaller.
		if (left < x) {
			startX = x - left;
			endX = holeWidth;
			if (holeWidth - startX > width) {
				endX = startX + width;
			}
		} else {
			startX = 0;
			endX = width - (left - x);
			if (endX > holeWidth)
				endX = holeWidth;
		}
		int startY;
		int endY;
		if (top < y) {
			startY = y - top;
			endY = holeHeight;
			if (holeHeight - startY > height) {
				endY = startY + height;
			}
		}else{
			startY = 0;
			endY = height - (top - y);
			if (endY > holeHeight) {
				endY = holeHeight;
			}
		}

		// offsetX and offsetY turn a mask column and row into sprite coordinates. pointInRect then
		// drops any pixel that still falls outside the sprite.
		int offsetX = bx - x - holeWidth/2;
		int offsetY = by - y - holeHeight/2;
		HoleEvent holeEvent = null;
		int eventCount = 0;
		for (int i = startY; i < endY; i++) {
			for (int j = startX; j < endX; j++) {
				int px = offsetX + j;
				int py = offsetY + i;
				if (MathUtil
						.pointInRect(px, py, 0, 0, width, height)) {
					// red mask pixels darken solid pixels, black mask pixels clear them
					if (holeMasks[currentType][i * holeWidth + j] == 0xffff0000
							&& MathUtil.isHighBitSet(getPixel(px, py))) {
						pixels[py * width + px] = 0xff000000;
						// eventCount limits recording to one HoleEvent per carve call, made at the
						// first pixel written. A carve that writes no pixel records none.
						if (eventCount == 0) {
							eventCount++;
							holeEvent = new HoleEvent();
							holeEvent.spriteIndex = (short)index;
							holeEvent.x = (short)bx;
							holeEvent.y = (short)by;
							holeEvent.type = (byte)type;
							MapManager.holeInfos.addElement(holeEvent);
						}
					} else if (holeMasks[currentType][i * holeWidth + j] == 0xff000000) {
						pixels[py * width + px] = 0;
						if (eventCount == 0) {
							eventCount++;
							holeEvent = new HoleEvent();
							holeEvent.spriteIndex = (short)index;
							holeEvent.x = (short)bx;
							holeEvent.y = (short)by;
							holeEvent.type = (byte)type;
							MapManager.holeInfos.addElement(holeEvent);
						}
					}
				}
			}
		}
		// dirty is set even when no pixel was written.
		dirty = true;
	}

	/**
	 * Reads every hole image into an ARGB array. carve acts only on mask pixels that are pure red
	 * or pure black.
	 */
	public static void loadMasks() {
		int w = 0;
		int h = 0;
		for (int i = 0; i < 10; i++) {
			w = holeImages[i].getWidth();
			h = holeImages[i].getHeight();
			holeMasks[i] = new int[w * h];
			holeImages[i].getRGB(holeMasks[i], 0, w, 0, 0, w, h);
		}
	}

	public static int getHoleWidth(int type) {
		return holeImages[typeOf(type)].getWidth();
	}

	public static int getHoleHeight(int type) {
		return holeImages[typeOf(type)].getHeight();
	}

	/**
	 * Row-major lookup with no range check; carve calls it only after pointInRect accepts the
	 * point.
	 */
	public final int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public static void reset() {
	}

	public static int getOffsetX() {
		return 0;
	}

	public static int getOffsetY() {
		return 0;
	}

	public static void release() {
	}

}
