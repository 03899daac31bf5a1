/*
 * Background picks a per-id set of parallax layer images, stacks them vertically from the screen
 * height and each image's height, and draws them every frame scrolled by the camera. Solid bands
 * above and below the layers use colors sampled from single pixels at each layer's top and bottom
 * edges. loadBackground must run before drawBackground, since it fills the image, size, position
 * and color arrays that drawLayer reads and then sets ready. Two optional fog kinds are chosen at
 * random on load: drifting fog1 sprites moved by scrollFog, and a tiled fog0 strip shifted by
 * tickFog. When disabled is set, one fallback image replaces the layers and every fog method
 * returns early.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class Background
{
	/**
	 * Fallback image tiled by drawBackground when the layered path is not taken; loadBackground
	 * loads it only while disabled is set.
	 */
	private static Image bgImage;
	/**
	 * Set at the end of a full loadBackground; the layered drawing path in drawBackground requires
	 * it.
	 */
	private static boolean ready;
	/**
	 * Current background id; it picks the per-id setup in both switches of loadBackground and the
	 * layer file names, and drawBackground branches on it.
	 */
	public static int bgId;
	/**
	 * Holds the x position of each fog1 sprite, read and moved by scrollFog and drawn by drawFog;
	 * reset to five values around the screen centre on each load.
	 */
	public static int[] layerX;
	/**
	 * Holds the y position of each fog1 sprite, set to fixed values on each load and read by
	 * drawFog.
	 */
	public static int[] layerY;
	/**
	 * Sun position, set only when bgId is 8.
	 */
	private static int sunX;
	private static int sunY;
	/**
	 * Public switch checked by loading, drawing and every fog method.
	 */
	public static boolean disabled;
	/**
	 * Top y of each layer before camera scrolling, index 0 being layer 1; sized for five layers
	 * once, and refilled per id by loadBackground.
	 */
	private static int[] layerTop;
	/**
	 * Color of the pixel at the horizontal centre of each layer's first row, used to fill the band
	 * above a layer.
	 */
	private static int[] layerTopColor;
	/**
	 * Color of the pixel at the horizontal centre of each layer's last row, used to fill the band
	 * below a layer.
	 */
	private static int[] layerBottomColor;
	private static Image[] layerImages;
	/**
	 * Horizontal parallax divisor per layer: drawLayer divides the camera x by twice this value,
	 * and 0 tiles the layer with no horizontal scroll.
	 */
	private static int[] layerModes;
	/**
	 * Extra x added to the camera x per layer; drawLayer advances only offsets that are already
	 * nonzero, so a layer drifts only if its offset starts nonzero.
	 */
	private static float[] layerOffsets;
	/**
	 * Drift rate per layer; drawLayer adds speed / Graphics2.frameRate to the matching offset on
	 * each call.
	 */
	private static float[] layerSpeeds;
	/**
	 * Number of layer images for the current id; it sizes the per-layer arrays built in
	 * loadBackground.
	 */
	private static int layerCount;
	/**
	 * Last loaded id and type, compared at the start of loadBackground so a repeat call with the
	 * same id keeps what is loaded.
	 */
	private static byte lastBgId;
	private static byte lastBgType;
	/**
	 * Frame width of each layer image, the tiling step in drawLayer.
	 */
	private static int[] layerWidths;
	private static int[] layerHeights;
	private static Image sunImage;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Baseline for layer stacking: two thirds of the screen height, e.g. 213 for a height of 320.
	 */
	private static int horizonY;
	/**
	 * Turns the tiled fog0 strip on; loadBackground clears it and loadFogSettings may set it.
	 */
	private static boolean fogOn;
	/**
	 * Number of fog1 sprites; 0 means no fog1 is loaded or drawn.
	 */
	private static int fogCount;
	private static Image fogImage1;
	private static Image fogImage0;
	/**
	 * Width of the fog1 image; a sprite whose x falls below minus this width is respawned.
	 */
	private static int fogWidth;
	/**
	 * Public y at which drawFogFront draws the fog0 strip.
	 */
	public static int fogY;
	/**
	 * Start x of the fog0 tiling; tickFog lowers it by one per call and wraps it within -287..0.
	 */
	private static int fogOffset;
	private static boolean loaded;

	static {
		final int[] table = {
				6, 2, 14, 14, 7, 8, 0, 6, 11, 7,
				7, 12, 12, 2, 15, 15, 15, 15, 2, 2,
				1, 8, 0, 0, 12, 12, 12, -1, 8, 11,
				14, 2, 1, 15, 7, 1, 6, 8, 11, 11
		};
		// bgId, lastBgId and lastBgType start at -1, so the first loadBackground with a real id
		// never matches the repeat check.
		Background.bgId = -1;
		Background.layerTop = new int[5];
		Background.layerCount = 0;
		Background.lastBgId = -1;
		Background.lastBgType = -1;
		final int[] array = { 1, 4, 11 };
		final int[] array2 = { -1 };
	}

	/**
	 * Loads or releases the fog images to match fogCount and fogOn; an image already loaded is
	 * kept. In the skipSetup view state, or with disabled set, both are released.
	 */
	private static void loadFog() {
		if (Dialogs.viewState == Dialogs.skipSetup) {
			Background.fogImage0 = (Background.fogImage1 = null);
			return;
		}
		if (Background.disabled) {
			Background.fogImage0 = (Background.fogImage1 = null);
			return;
		}
		if (Background.fogCount > 0) {
			if (Background.fogImage1 == null) {
				// The fog1 width is read once, together with the first load of the image.
				Background.fogWidth = (Background.fogImage1 = ImageLoader.loadImageAlt("/gui2/fog1.png")).getWidth();
			}
		}
		else {
			Background.fogImage1 = null;
		}
		if (!Background.fogOn) {
			Background.fogImage0 = null;
			return;
		}
		if (Background.fogImage0 == null) {
			Background.fogImage0 = ImageLoader.loadImageAlt("/gui2/fog0.png");
		}
	}

	/**
	 * Moves each fog1 sprite left by its index plus one per call, so sprite 0 moves 1 pixel and
	 * sprite 2 moves 3, giving each sprite its own speed.
	 */
	public static void scrollFog() {
		if (Dialogs.viewState == Dialogs.skipSetup) {
			return;
		}
		if (Background.disabled) {
			return;
		}
		if (Background.fogCount > 0) {
			// Respawn x limit: the whole map width when ImageLoader.state equals viewState,
			// otherwise the right edge of the view, e.g. cameraX 500 plus width 240 gives 840, and
			// a sprite respawns at 940.
			final int n = (ImageLoader.state == ImageLoader.viewState) ? MapManager.mapWidth : (Camera.cameraX + ImageLoader.screenWidth);
			for (int i = 0; i < Background.fogCount; ++i) {
				Background.layerX[i] -= i + 1;
				if (Background.layerX[i] < -Background.fogWidth) {
					Background.layerX[i] = n + 100;
				}
			}
		}
	}

	/**
	 * Shifts the fog0 strip one pixel left per call; when fogOffset steps from -287 to -288 it
	 * resets to 0, so it cycles through exactly one 287-pixel tile step.
	 */
	public static void tickFog() {
		if (Dialogs.viewState == Dialogs.skipSetup) {
			return;
		}
		if (Background.disabled) {
			return;
		}
		if (Background.fogOn && --Background.fogOffset < -287) {
			Background.fogOffset = 0;
		}
	}

	/**
	 * Draws each fog1 sprite at its layerX/layerY with anchor 3; drawBackground translates by
	 * minus the camera position first, so these are world coordinates.
	 */
	private static void drawFog(final Graphics2 graphics2D) {
		if (Dialogs.viewState == Dialogs.skipSetup) {
			return;
		}
		if (Background.disabled) {
			return;
		}
		if (Background.fogCount == 0) {
			return;
		}
		if (Background.fogImage1 != null) {
			for (int i = 0; i < Background.fogCount; ++i) {
				graphics2D.drawImage(Background.fogImage1, Background.layerX[i], Background.layerY[i], 3);
			}
		}
	}

	/**
	 * Tiles fog0 every 287 pixels from fogOffset up to the map width. Tiles starting more than 287
	 * pixels left of cameraX are skipped: with cameraX 1000 and fogOffset -10, the tiles at 277
	 * and 564 are skipped and drawing starts at 851.
	 */
	public static void drawFogFront(final Graphics2 graphics2D) {
		if (Dialogs.viewState == Dialogs.skipSetup) {
			return;
		}
		if (Background.disabled) {
			return;
		}
		if (!Background.fogOn) {
			return;
		}
		if (Background.fogImage0 != null) {
			for (int i = Background.fogOffset; i < MapManager.mapWidth; i += 287) {
				if (i < Camera.cameraX - 287) {
				}
				else {
					graphics2D.drawImage(Background.fogImage0, i, Background.fogY, 0);
				}
			}
		}
	}

	/**
	 * Makes two separate random draws; a result of 0 on the first turns on 2 to 5 fog1 sprites
	 * (count from randomRange(2, 5)), and a 0 on the second turns on the fog0 strip. loadFog runs
	 * after each switch so the needed image is loaded.
	 */
	private static void loadFogSettings() {
		int num;
		if ((num = MathUtil.abs(MathUtil.randomRange(0, 2))) == 0) {
			Background.fogCount = MathUtil.abs(MathUtil.randomRange(2, 5));
			loadFog();
		}
		if ((num = MathUtil.abs(MathUtil.randomRange(0, 2))) == 0) {
			Background.fogOn = true;
			loadFog();
		}
	}

	public static void loadBackground(final int bgId) {
		Background.screenWidth = Screen2.screenWidth;
		Background.screenHeight = Screen2.screenHeight;
		// E.g. a screen height of 320 puts the horizon at 213.
		Background.horizonY = Background.screenHeight * 2 / 3;
		new StringBuffer("load bg id= ").append(bgId).append(" lastBgID= ").append(Background.lastBgId).append(" last type= ").append(Background.lastBgType);
		MathUtil.clearState();
		LayerSet.reset();
		// A repeat call with the same id returns here, after resetting MathUtil and LayerSet
		// state, and keeps the current images and layer positions.
		if (Background.lastBgId == bgId && Background.lastBgType == 0) {
			return;
		}
		// Id -1 returns before anything is released.
		if (bgId == -1) {
			return;
		}
		MathUtil.clearState();
		Background.lastBgId = (byte)bgId;
		Background.lastBgType = 0;
		// Defaults for every id: modes 1, 2, 3, 7, 8 and no drift; some ids override these below.
		Background.layerModes = new int[] { 1, 2, 3, 7, 8 };
		Background.layerOffsets = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
		Background.layerSpeeds = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
		Background.bgId = bgId;
		Background.loaded = false;
		// Images, effects, particle layers and both fog kinds are cleared before the per-id setup,
		// so an id that sets none of them ends up with none.
		Background.layerImages = null;
		Background.sunImage = null;
		EffectManager.effects.removeAllElements();
		MathUtil.clearState();
		TrainingScene.effectLayerA = null;
		TrainingScene.effectLayerB = null;
		Background.fogOn = false;
		Background.fogCount = 0;
		// Per id: optional random fog, optional particle layers (skipped when disabled), LayerSet
		// loads, drift overrides and the layer count.
		switch (Background.bgId) {
		case 0: {
			loadFogSettings();
			if (!Background.disabled) {
				TrainingScene.effectLayerA = new ParticleField((byte)1, 5);
				TrainingScene.effectLayerB = new ParticleField((byte)1, 5);
			}
			LayerSet.load();
			LayerSet.load();
			// Id 0 uses its own divisors, so its layer 1 scrolls at half the camera x speed and
			// layer 4 at a fourteenth.
			Background.layerModes = new int[] { 1, 3, 5, 7 };
			Background.layerCount = 4;
			break;
		}
		case 1: {
			if (!Background.disabled) {
				TrainingScene.effectLayerA = new ParticleField((byte)1, 5);
				TrainingScene.effectLayerB = new ParticleField((byte)1, 5);
			}
			LayerSet.load();
			LayerSet.load();
			Background.layerCount = 4;
			break;
		}
		case 2: {
			loadFogSettings();
			LayerSet.load();
			LayerSet.load();
			// Only layer 3 of id 2 drifts, because its offset starts nonzero.
			Background.layerOffsets = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f };
			Background.layerSpeeds = new float[] { 0.0f, 0.0f, 2.0f, 0.0f, 0.0f };
			Background.layerCount = 5;
			break;
		}
		case 11: {
			Background.layerCount = 4;
			break;
		}
		case 6: {
			loadFogSettings();
			if (!Background.disabled) {
				TrainingScene.effectLayerA = new ParticleField((byte)3, 40);
				TrainingScene.effectLayerB = new ParticleField((byte)3, 20);
			}
			LayerSet.load();
			LayerSet.load();
			Background.layerOffsets = new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };
			Background.layerSpeeds = new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };
			Background.layerCount = 5;
			break;
		}
		case 8: {
			LayerSet.load();
			LayerSet.load();
			Background.layerOffsets = new float[] { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f };
			Background.layerSpeeds = new float[] { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f };
			Background.layerCount = 5;
			break;
		}
		case 7: {
			loadFogSettings();
			if (!Background.disabled) {
				TrainingScene.effectLayerA = new ParticleField((byte)1, 5);
				TrainingScene.effectLayerB = new ParticleField((byte)1, 5);
			}
			LayerSet.load();
			LayerSet.load();
			Background.layerCount = 4;
			break;
		}
		case 14: {
			LayerSet.load();
			LayerSet.load();
			Background.layerCount = 4;
			break;
		}
		case 12: {
			loadFogSettings();
			Background.layerOffsets = new float[] { 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
			Background.layerSpeeds = new float[] { 2.0f, 1.0f, 0.0f, 0.0f, 0.0f };
			Background.layerCount = 3;
			break;
		}
		case 15: {
			loadFogSettings();
			LayerSet.load();
			LayerSet.load();
			Background.layerCount = 4;
			break;
		}
		case 16: {
			Background.layerCount = 3;
			break;
		}
		case 17: {
			loadFogSettings();
			Background.layerCount = 3;
			break;
		}
		}
		MathUtil.clearState();
		final int[] palette = MathUtil.palette;
		// With disabled set, only the fallback image is loaded; the layer arrays and ready are
		// left as they are.
		if (Background.disabled) {
			Background.bgImage = ImageLoader.loadImage("/bg/b151.png");
			return;
		}
		try {
			if (!Background.disabled) {
				Background.layerImages = new Image[Background.layerCount];
				Background.layerWidths = new int[Background.layerCount];
				Background.layerHeights = new int[Background.layerCount];
				Background.layerBottomColor = new int[Background.layerCount];
				Background.layerTopColor = new int[Background.layerCount];
				MathUtil.clearState();
				for (int n = 0; n < Background.layerCount; ++n) {
					new StringBuffer("5 i= ").append(n).append(" link= /bg/b").append(Background.bgId).append(n).append(".png");
					MathUtil.clearState();
					// Id and index are joined with no separator: id 1 layer 2 gives "/bg/b12.png",
					// id 12 layer 0 gives "/bg/b120.png".
					Background.layerImages[n] = ImageLoader.loadImage("/bg/b" + Background.bgId + n + ".png");
					MathUtil.clearState();
					if (Background.layerImages[n] != null) {
						final int[] imageData = new int[1];
						// One pixel at the centre column of the first row gives the layer's top
						// color; the last row gives the bottom color below.
						Background.layerImages[n].getRGB(imageData, 0, 1, Graphics2.imageWidth(Background.layerImages[n]) / 2, 0, 1, 1);
						MathUtil.clearState();
						Background.layerTopColor[n] = imageData[0];
						final int[] imageData2 = new int[1];
						Background.layerImages[n].getRGB(imageData2, 0, 1, Graphics2.imageWidth(Background.layerImages[n]) / 2, Graphics2.imageHeight(Background.layerImages[n]) - 1, 1, 1);
						MathUtil.clearState();
						Background.layerBottomColor[n] = imageData2[0];
						Background.layerWidths[n] = Graphics2.frameWidth(Background.layerImages[n]);
						Background.layerHeights[n] = Graphics2.frameHeight(Background.layerImages[n]);
					}
					else if (Background.layerCount > 1) {
						MathUtil.clearState();
						Background.layerImages[n] = ImageLoader.loadImage("/bg/b" + Background.bgId + "0.png");
						Background.layerWidths[n] = Graphics2.frameWidth(Background.layerImages[n]);
						Background.layerHeights[n] = Graphics2.frameHeight(Background.layerImages[n]);
					}
				}
				MathUtil.clearState();
			}
			// Stacks layers upward from the horizon: each top is the previous layer's top minus
			// this layer's height, plus a per-id overlap. E.g. for id 0 with horizon 213 and
			// heights 100 and 80, layer 1 sits at 213 - 100 + 50 = 163 and layer 2 at 163 - 80 +
			// 30 = 113.
			switch (Background.bgId) {
			case 0: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 50;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] + 30;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 40;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] + 40;
				break;
			}
			case 1: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 200;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1];
				Background.layerTop[2] = Background.layerTop[1] - 90;
				Background.layerTop[3] = Background.layerTop[2] - 25;
				break;
			}
			case 2: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 150;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] - 60;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] - 40;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] - 10;
				Background.layerTop[4] = Background.layerTop[3] - Background.layerHeights[4];
				break;
			}
			case 11: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 80;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1];
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 10;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] + 70;
				break;
			}
			case 8: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 150;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1];
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2];
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] + 40;
				Background.layerTop[4] = Background.layerTop[3] - Background.layerHeights[4];
				break;
			}
			case 12: {
				// Id 12 steps its layers 40 pixels apart from the horizon, regardless of image
				// heights; id 17 below does the same from 60 above the horizon.
				Background.layerTop[0] = Background.horizonY + 40;
				Background.layerTop[1] = Background.layerTop[0] - 40;
				Background.layerTop[2] = Background.layerTop[1] - 40;
				break;
			}
			case 7: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 20;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] + 10;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 20;
				Background.layerTop[3] = Background.layerTop[1] - Background.layerHeights[2] - 60;
				break;
			}
			case 6: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 100;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] - 30;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 10;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] + 15;
				Background.layerTop[4] = Background.layerTop[3] - Background.layerHeights[4] + 15;
				break;
			}
			case 14: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 80;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] - 5;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 10;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] + 20;
				break;
			}
			case 15: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 60;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1] - 15;
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] + 10;
				Background.layerTop[3] = Background.layerTop[2] - Background.layerHeights[3] - 30;
				break;
			}
			case 16: {
				Background.layerTop[0] = Background.horizonY - Background.layerHeights[0] + 90;
				Background.layerTop[1] = Background.layerTop[0] - Background.layerHeights[1];
				Background.layerTop[2] = Background.layerTop[1] - Background.layerHeights[2] - 50;
				break;
			}
			case 17: {
				Background.layerTop[0] = Background.horizonY - 60;
				Background.layerTop[1] = Background.layerTop[0] - 40;
				Background.layerTop[2] = Background.layerTop[1] - 40;
				break;
			}
			}
			MathUtil.clearState();
			// Starting x positions for the fog1 sprites, spread around the screen centre;
			// scrollFog moves them from here.
			Background.layerX = new int[] {
					Background.screenWidth / 2 - 40,
					Background.screenWidth / 2 + 40,
					Background.screenWidth / 2 - 100,
					Background.screenWidth / 2 - 80,
					Background.screenWidth / 2 - 120
			};
			Background.layerY = new int[] { 130, 100, 150, 140, 80 };
			// Only id 8 keeps a sun image, placed 30 pixels left of centre and 60 pixels below
			// layer 4's top.
			if (Background.bgId != 6 && Background.bgId != 0 && Background.bgId != 2) {
				if (Background.bgId == 8) {
					Background.sunImage = ImageLoader.loadImage("/bg/sun" + 9 + ".png");
					ImageLoader.loadImage("/bg/sun" + 10 + ".png");
					Background.sunX = Background.screenWidth / 2 - 30;
					Background.sunY = Background.layerTop[3] + 60;
				}
				else if (Background.bgId == 12) {
					ImageLoader.loadImage("/bg/cl2.png");
				}
				else if (Background.bgId != 11 && Background.bgId != 7 && Background.bgId != 17 && Background.bgId != 15) {
					Background.sunImage = null;
				}
			}
			MathUtil.clearState();
		}
		catch (Exception ex) {
			MathUtil.clearState();
		}
		Background.ready = false;
		if (false == false) {
			Background.ready = true;
		}
	}

	// Draws parallax layer n (1-based) scrolled by the camera, then fills the areas above and below it with the given colors.
	private static void drawLayer(final Graphics2 graphics2D, final int n, final int n2, final int n3, final int n4) {
		try {
			// n2 is the vertical parallax shift (camera y >> n2, 0 for none); n3 and n4 are the
			// colors above and below, and -1 skips a band.
			final int n5 = n - 1;
			// Drift happens here, once per drawn frame, so the drift rate depends on how often the
			// layer is drawn.
			if (Background.layerOffsets[n5] != 0.0f) {
				Background.layerOffsets[n5] += Background.layerSpeeds[n5] / Graphics2.frameRate;
			}
			final int cameraY = Camera.cameraY;
			final float cameraX;
			if (Background.layerModes[n5] != 0) {
				// Start x is minus ((cameraX + offset) / (2 * mode)) modulo the width, and copies
				// step by width - 1, so neighbours overlap by one pixel. E.g. cameraX 300, mode 3,
				// width 100 gives copies at -50, 49, 148 and so on until past the screen width.
				float n6 = -((cameraX = Camera.cameraX + Background.layerOffsets[n5]) / (Background.layerModes[n5] << 1) % Background.layerWidths[n5]);
				while (n6 < Background.screenWidth) {
					// E.g. a shift of 12 moves the layer up by 1 pixel for a camera y of 4096; a
					// shift of 0 keeps it fixed.
					graphics2D.drawImage(Background.layerImages[n5], n6, Background.layerTop[n5] - ((n2 > 0) ? (cameraY >> n2) : 0), 0);
					n6 += (float)(Background.layerWidths[n5] - 1);
				}
			}
			else {
				// Mode 0: copies from x 0 with no horizontal scroll.
				for (int i = 0; i < Background.screenWidth; i += Background.layerWidths[n5]) {
					graphics2D.drawImage(Background.layerImages[n5], i, Background.layerTop[n5] - ((n2 > 0) ? (cameraY >> n2) : 0), 0);
				}
			}
			// drawBackground passes a top color only for the highest-numbered layer, which takes
			// the first branch and fills from the top of the screen down to that layer's top.
			if (n3 != -1) {
				if (n5 == Background.layerCount - 1) {
					fillRect(graphics2D, n3, 0, -(cameraY >> n2), Background.screenWidth, Background.layerTop[n5], n2);
				}
				else {
					fillRectScrolled(graphics2D, n3, 0, Background.layerTop[n5 - 1] + Background.layerHeights[n5 - 1], Background.screenWidth, Background.layerTop[n5] - (Background.layerTop[n5 - 1] + Background.layerHeights[n5 - 1]), n2);
				}
			}
			if (n4 == -1) {
				return;
			}
			// Layer 1 fills from its bottom edge to the screen bottom. Other layers fill down to
			// the next lower-numbered layer's top plus 200, and that layer, drawn later, covers
			// the overlap.
			if (n5 == 0) {
				fillRectScrolled(graphics2D, n4, 0, Background.layerTop[n5] + Background.layerHeights[n5], Background.screenWidth, Background.screenHeight - (Background.layerTop[n5] + Background.layerHeights[n5]), n2);
			}
			else {
				fillRectScrolled(graphics2D, n4, 0, Background.layerTop[n5] + Background.layerHeights[n5], Background.screenWidth, Background.layerTop[n5 - 1] - (Background.layerTop[n5] + Background.layerHeights[n5]) + 200, n2);
			}
		}
		catch (Exception ex) {}
	}

	public static void drawBackground(final Graphics2 graphics2D) {
		// Outside the state returned by ScreenState.getId(), any translation is removed and the
		// clip reset to the whole screen before drawing.
		if (ImageLoader.state != ScreenState.getId()) {
			graphics2D.translate(-graphics2D.getTranslateX(), -graphics2D.getTranslateY());
			graphics2D.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
		}
		// Shake type 4 replaces the background with a flash, white on frames where frameCount % 4
		// is 0 or 1 and black on 2 or 3, with only fog1 drawn over it.
		if (Camera.shakeType == 4) {
			graphics2D.setColor((ImageLoader.frameCount % 4) > 1 ? 0 : 16777215);
			graphics2D.fillRect(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
			if (!Background.disabled) {
				graphics2D.translate(-Camera.cameraX, -Camera.cameraY);
				drawFog(graphics2D);
				graphics2D.translate(-graphics2D.getTranslateX(), -graphics2D.getTranslateY());
			}
			return;
		}
		// Layered drawing requires ready, disabled unset and both ServerSelectScreen flags;
		// otherwise the fallback below is drawn.
		if (Background.ready && !Background.disabled && ServerSelectScreen.inTransition && ServerSelectScreen.compactLayout) {
			// Each id draws its highest-numbered, slowest layer first and layer 1 last, so nearer
			// layers cover farther ones.
			if (Background.bgId == 0) {
				drawLayer(graphics2D, 4, 12, Background.layerTopColor[3], Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 8, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 6, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 4, -1, -1);
				fillRectScrolled(graphics2D, 734785, 0, Background.layerTop[0] + Background.layerHeights[0], Background.screenWidth, 200, 4);
			}
			if (Background.bgId == 1) {
				// Id 1 fills its top band by hand with a shift of 3, switching to 2 once the
				// camera is above -50; e.g. cameraY -80 gives -20, so the band starts at y 20.
				int n = Camera.cameraY >> 3;
				if (Camera.cameraY < -50) {
					n = Camera.cameraY >> 2;
				}
				drawLayer(graphics2D, 4, 6, -1, -1);
				fillRectScrolled(graphics2D, Background.layerBottomColor[3], 0, Background.layerTop[3] + Background.layerHeights[3], Background.screenWidth, 200, 6);
				drawLayer(graphics2D, 3, 3, -1, -1);
				fillRect(graphics2D, Background.layerTopColor[2], 0, -n, Background.screenWidth, Background.layerTop[2], 3);
				fillRectScrolled(graphics2D, Background.layerBottomColor[2], 0, Background.layerTop[2] + Background.layerHeights[2], Background.screenWidth, 200, 3);
				drawLayer(graphics2D, 2, 2, -1, -1);
				drawLayer(graphics2D, 1, 1, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 2) {
				drawLayer(graphics2D, 5, 20, Background.layerTopColor[4], Background.layerBottomColor[4]);
				drawLayer(graphics2D, 4, 16, -1, Background.layerTopColor[2]);
				drawLayer(graphics2D, 3, 10, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 2, -1, Background.layerBottomColor[0]);
				final Graphics2 graphics2D2 = graphics2D;
				if (Background.sunImage != null) {
					graphics2D2.drawImage(Background.sunImage, Background.sunX, Background.sunY, 0);
				}
			}
			if (Background.bgId == 6) {
				drawLayer(graphics2D, 5, 10, Background.layerTopColor[4], Background.layerBottomColor[4]);
				// For ids 6 and 8, LayerSet draws between the farthest layer and the rest.
				LayerSet.draw(graphics2D);
				drawLayer(graphics2D, 4, 7, -1, Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 4, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 3, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 2, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 7) {
				drawLayer(graphics2D, 4, 12, Background.layerTopColor[3], Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 10, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 8, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 6, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 8) {
				drawLayer(graphics2D, 5, 10, Background.layerTopColor[4], Background.layerBottomColor[4]);
				LayerSet.draw(graphics2D);
				drawLayer(graphics2D, 4, 7, -1, Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 4, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 3, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 2, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 11) {
				drawLayer(graphics2D, 4, 6, Background.layerTopColor[3], Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 5, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 3, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 12) {
				// Id 12 starts from a flat sky fill, and its layers use a fixed fill color below
				// instead of sampled colors.
				graphics2D.setColor(9161471);
				graphics2D.fillRect(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
				drawLayer(graphics2D, 3, 4, -1, 14417919);
				drawLayer(graphics2D, 2, 3, -1, 14417919);
				drawLayer(graphics2D, 1, 2, -1, 14417919);
			}
			if (Background.bgId == 14) {
				drawLayer(graphics2D, 4, 6, Background.layerTopColor[3], Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 5, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 3, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 15) {
				drawLayer(graphics2D, 4, 6, Background.layerTopColor[3], Background.layerBottomColor[3]);
				drawLayer(graphics2D, 3, 5, -1, Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 3, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 16) {
				drawLayer(graphics2D, 3, 5, Background.layerTopColor[2], Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 3, -1, Background.layerBottomColor[0]);
			}
			if (Background.bgId == 17) {
				drawLayer(graphics2D, 3, 5, Background.layerTopColor[2], Background.layerBottomColor[2]);
				drawLayer(graphics2D, 2, 4, -1, Background.layerBottomColor[1]);
				drawLayer(graphics2D, 1, 3, -1, Background.layerBottomColor[0]);
			}
			// Fog is drawn in world coordinates, then the translation is reset.
			graphics2D.translate(-Camera.cameraX, -Camera.cameraY);
			drawFog(graphics2D);
			graphics2D.translate(-graphics2D.getTranslateX(), -graphics2D.getTranslateY());
			return;
		}
		// Fallback: a flat fill, then the fallback image tiled at a quarter of the camera x speed,
		// e.g. cameraX 400 and width 120 start the first copy at -100.
		graphics2D.setColor(8567981);
		graphics2D.fillRect(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
		if (Background.bgImage != null) {
			for (int i = -((Camera.cameraX >> 2) % Graphics2.frameWidth(Background.bgImage)); i < ImageLoader.screenWidth; i += Graphics2.frameWidth(Background.bgImage)) {
				graphics2D.drawImage(Background.bgImage, i, (Camera.cameraY >> 3) + ImageLoader.screenHeight / 2, 0);
			}
		}
		graphics2D.setColor(5014416);
		// Below the fallback image a ground color fills one screen height, following the image's
		// vertical camera shift.
		graphics2D.fillRect(0, (Camera.cameraY >> 3) + ImageLoader.screenHeight / 2 + Graphics2.frameHeight(Background.bgImage), Background.screenWidth, ImageLoader.screenHeight);
	}

	/**
	 * Fills with color n; with a nonzero shift n6 the top moves up by |cameraY| >> n6 and the
	 * height grows by the same, so the bottom edge stays at n3 + n5.
	 */
	private static void fillRect(final Graphics2 graphics2D, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		graphics2D.setColor(n);
		final int cameraY = Camera.cameraY;
		graphics2D.fillRect(0, n3 - (Math.abs(cameraY) >> n6), n4, n5 + ((n6 != 0) ? (Math.abs(cameraY) >> n6) : 0));
	}

	/**
	 * Same as fillRect but with the signed camera y: cameraY 64 and shift 4 move the top up 4 and
	 * add 4 to the height, while a negative camera y moves the top down and shrinks the band.
	 */
	private static void fillRectScrolled(final Graphics2 graphics2D, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		graphics2D.setColor(n);
		final int cameraY = Camera.cameraY;
		graphics2D.fillRect(0, n3 - ((n6 != 0) ? (cameraY >> n6) : 0), n4, n5 + ((n6 != 0) ? (cameraY >> n6) : 0));
	}

}
