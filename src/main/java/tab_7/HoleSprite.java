/*
 * Holds a rectangle of destructible terrain as a row-major ARGB pixel array placed at world
 * position x,y, and carves explosion holes out of it. The static initializer loads ten hole stamp
 * images, and loadHoleMasks must run before any digHole call because it turns them into the pixel
 * masks that digHole reads. digHole maps a weapon kind to a stamp, centres the stamp on the impact
 * point, clips it to this rectangle, rewrites pixels, logs at most one HoleRecord in
 * MapLoader.holeInfos and marks the sprite dirty. refresh then rebuilds the displayed Image from
 * pixels, scaled when ScaledGraphics.scale > 1, and draw shows it only near the camera.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class HoleSprite {
	public boolean dirty = false;
	public int holeIndex, width, height, y, x, holeType;
	public int[] pixels;
	private int[] scaledPixels;
	public boolean scaled;
	private static boolean loaded = false;
	public static Image bgImage;
	private Image image;
	private static byte holeKind;
	private static Image[] holeImages;
	private static int[][] holeMasks;
	private static int holeWidth;
	private static int holeHeight;
	static {
		holeImages = new Image[10];
		bgImage = GameCore.loadImage("/hole/mangnhen.png");
		holeImages[0] = GameCore.loadImage("/hole/h32x26.png");
		holeImages[1] = GameCore.loadImage("/hole/smallhole.png");
		holeImages[2] = GameCore.loadImage("/hole/smallhole.png");
		holeImages[3] = GameCore.loadImage("/hole/h36x30.png");
		holeImages[4] = GameCore.loadImage("/hole/rocket.png");
		holeImages[5] = GameCore.loadImage("/hole/rangehole.png");
		holeImages[6] = GameCore.loadImage("/hole/hrangcua.png");
		holeImages[7] = GameCore.loadImage("/hole/hgrenade.png");
		holeImages[8] = GameCore.loadImage("/hole/h14x12.png");
		holeImages[9] = GameCore.loadImage("/hole/h55x50.png");
		holeMasks = new int[10][];
	}

	/**
	 * Maps a weapon or shot type to an index 0..9 into holeImages and holeMasks; unlisted types
	 * fall to 0, so the result is always a valid index. Several types share a stamp, e.g. 7, 31,
	 * 37, 25 and 47 all give 8.
	 */
	private static byte getHoleKind(int type) {
		switch (type) {
		case 0:
		case 32:
			return 3;
		case 1:
			return 1;
		case 2:
			return 0;
		case 3:
			return 9;
		case 6:
			return 6;
		case 7:
		case 31:
		case 37:
			return 8;
		case 9:
			return 5;
		case 10:
			return 4;
		case 11:
		case 58:
			return 2;
		case 12:
			return 6;
		case 15:
			return 7;
		case 17:
		case 18:
			return 2;
		case 19:
			return 2;
		case 20:
			return 0;
		case 21:
			return 2;
		case 22:
			return 7;
		case 24:
			return 3;
		case 25:
			return 8;
		case 27:
			return 1;
		case 30:
			return 0;
		case 42:
		case 43:
			return 7;
		case 44:
			return 2;
		case 45:
			return 7;
		case 47:
			return 8;
		case 48:
			return 3;
		case 52:
			return 3;
		case 57:
			return 7;
		default:
			return 0;
		}
	}

	public HoleSprite() {
	}

	/**
	 * Fills pixels from the MapLoader cache for holeType when one exists, otherwise from the image
	 * itself; the cache copy assumes it holds at least width*height ints. The scaled copy is built
	 * here so that refresh is not the only place it is made.
	 */
	public final void setImage(Image image) {
		loaded = false;
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
		if (!MapLoader.hasPixelCache(holeType)) {
			pixels = new int[width * height];
			image.getRGB(this.pixels, 0, this.width, 0, 0, this.width,
					this.height);
		} else {
			pixels = new int[width * height];
			System.arraycopy(MapLoader.getPixelCache(holeType), 0, this.pixels, 0, width * height);
		}
		if (ScaledGraphics.scale > 1) {
			scaledPixels = ImageUtil.scalePixels(ScaledGraphics.scale,
					this.pixels, width, height);
		}
	}

	/**
	 * Only the scaled path fills pixels; with scaled false, pixels stays null, so digHole and
	 * getPixel need a sprite built with scaled true.
	 */
	public HoleSprite(int holeType, int x, int y, Image image, boolean scaled) {
		this.x = x;
		this.y = y;
		this.holeType = holeType;
		this.scaled = scaled;
		if (image != null) {
			if (scaled) {
				this.setImage(image);
			} else {
				this.image = image;
			}
		}
	}

	public final void draw(ScaledGraphics scaledGraphics) {
		// Culls with a margin of one sprite size beyond each screen edge: with cameraX 100 and
		// width 50 the sprite is drawn only for x from 50 to 150 + screenWidth.
		if (x < Camera.cameraX - width
				|| x > Camera.cameraX + BaseScreen.screenWidth + width
				|| y < Camera.cameraY - height
				|| y > Camera.cameraY + BaseScreen.screenHeight
						+ height || image == null) {
			return;
		}
		scaledGraphics.drawImage(this.image, this.x, this.y, 0);
	}

	public final void refresh() {
		if (dirty) {
			if (ScaledGraphics.scale > 1) {
				scaledPixels = ImageUtil.scalePixels(ScaledGraphics.scale,
						this.pixels, width, height);
			}
			// The alpha flag is true so the pixels digHole set to 0 render as see-through holes.
			image = ((ScaledGraphics.scale > 1) ? Image
					.createRGBImage(scaledPixels, this.width * ScaledGraphics.scale,
							this.height * ScaledGraphics.scale, true)
					: Image.createRGBImage(this.pixels, width, height, true));
			dirty = false;
		}
	}

	public final void digHole(int x, int y, int kind) {
		new StringBuffer("bx= ").append(x).append(" by=").append(y);
		GraphicsUtil.reset();
		// holeKind, holeWidth and holeHeight are shared statics, overwritten by every call.
		holeKind = getHoleKind(kind);
		holeWidth = holeImages[holeKind].getWidth();
		holeHeight = holeImages[holeKind].getHeight();
		int spriteX = this.x;
		int spriteY = this.y;
		// Top-left corner of the stamp, so the stamp is centred on (x, y).
		int left = x - holeWidth / 2;
		int top = y - holeHeight / 2;
		int startCol;
		int endCol;
		// Clips the stamp's columns to the sprite. Example: spriteX 100, width 200, holeWidth 32,
		// x 110 gives left 94, startCol 6 and endCol 32, so mask columns 6..31 are used.
		if (left < spriteX) {
			startCol = spriteX - left;
			endCol = holeWidth - startCol > width ? width + startCol : holeWidth;
		} else {
			startCol = 0;
			endCol = holeWidth - startCol < width - (left - spriteX) ? holeWidth : width - (left - spriteX);
		}
		int startRow;
		int endRow;
		if (top < spriteY) {
			startRow = spriteY - top;
			endRow = holeHeight - startRow > height ? height + startRow : holeHeight;
		} else {
			startRow = 0;
			endRow = holeHeight - startRow < height - (top - spriteY) ? holeHeight : height - (top - spriteY);
		}
		// Offset of the stamp's origin in sprite coordinates; in the example above it is -6, so
		// mask column 6 lands on pixel column 0.
		int offsetX = x - this.x - holeWidth / 2;
		int offsetY = y - this.y - holeHeight / 2;
		int recorded = 0;
		for (int i = startRow; i < endRow; ++i) {
			for (int j = startCol; j < endCol; ++j) {
				// Second bounds check, since the clipped ranges alone do not keep every index
				// inside the sprite.
				if (GraphicsUtil.inRootArea(offsetX + j, offsetY + i, 0, 0, width, height)) {
					// red mask pixels blacken colored ground pixels
					if (holeMasks[holeKind][i * holeWidth + j] == -65536
							&& GraphicsUtil.hasClrs(
									getPixel(offsetX + j, offsetY + i))) {
						pixels[(offsetY + i) * width + offsetX + j] = -16777216;
						// recorded makes sure each dig logs at most one HoleRecord, and only if
						// some pixel changed.
						if (recorded == 0) {
							recorded = 1;
							HoleRecord record = new HoleRecord();
							record.index = (short) holeIndex;
							record.x = (short) x;
							record.y = (short) y;
							record.kind = (byte) kind;
							MapLoader.holeInfos.addElement(record);
						}
					} else if (holeMasks[holeKind][i * holeWidth + j] == -16777216) {
						// black mask pixels become transparent
						pixels[(offsetY + i) * width + offsetX + j] = 0;
						if (recorded == 0) {
							recorded = 1;
							HoleRecord record = new HoleRecord();
							record.index = (short) holeIndex;
							record.x = (short) x;
							record.y = (short) y;
							record.kind = (byte) kind;
							MapLoader.holeInfos.addElement(record);
						}
					}
				}
			}
		}
		// The Image is not rebuilt here; refresh does it on the next call.
		dirty = true;
	}

	/**
	 * Each mask is row-major with the stamp's own width, matching the i * holeWidth + j lookup in
	 * digHole.
	 */
	public static void loadHoleMasks() {
		for (int i = 0; i < 10; ++i) {
			int width = holeImages[i].getWidth();
			int height = holeImages[i].getHeight();
			holeMasks[i] = new int[width * height];
			holeImages[i].getRGB(holeMasks[i], 0, width, 0, 0, width, height);
		}
	}

	public static int getHoleWidth(int type) {
		return holeImages[getHoleKind(type)].getWidth();
	}

	public static int getHoleHeight(int type) {
		return holeImages[getHoleKind(type)].getHeight();
	}

	/**
	 * Row-major lookup with no bounds check; callers must pass coordinates inside width and
	 * height.
	 */
	public final int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public static void onStart() {
	}

	public static int getOffsetX() {
		return 0;
	}

	public static int getOffsetY() {
		return 0;
	}

	public static void onStop() {
	}
}
