/*
 * Models one short-lived visual effect whose behaviour depends on the byte type: frame-animated
 * sprites, falling debris that can land, rising clusters of circles, bursts of parallel lines, and
 * a sprite that steers toward a point. Each constructor fills only the fields its type uses,
 * lazily loading the type's image and building its shared SpriteSheet in static caches.
 * releaseImages clears those caches, so later constructions reload them. update steps position and
 * frame once per tick and, when the effect is over, removes the particle from
 * TrainingScreen.mapItems. ParticleManager.renderAll draws it by reading the package-visible
 * fields.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class Particle {
	/**
	 * Shared sheet for sprite-drawn types; every particle of one type points at the same cached
	 * instance.
	 */
	SpriteSheet sprite;

	/**
	 * Map position; for type 16 this is the end point that the burst lines run to from
	 * originX/originY.
	 */
	float posX;

	float posY;

	private float velX;

	private float velY;

	/**
	 * Y above which a rising piece of type 4, 5 or 18 ends the whole particle; set 60 to 80 pixels
	 * above the spawn point.
	 */
	private int limitY;

	int frame;

	/**
	 * Tick counter shared by advanceFrame, the landed countdown of types 2 and 3, and the
	 * two-frame toggle of type 17.
	 */
	private int timer;

	private boolean ready;

	/**
	 * Set once debris of type 2 or 3 lands; after that it stops moving and only counts down.
	 */
	private boolean hitGround;

	public Image image;

	/**
	 * PoolEntry items searched by id; type 2 debris takes a random entry's image from here.
	 */
	public static ItemList imagePool;

	/**
	 * Same for type 3, which takes a random entry's sprite sheet instead.
	 */
	public static ItemList flipImagePool;

	public byte type;

	int originX;

	int originY;

	/**
	 * Piece count for types 4, 5 and 18; pieceX, pieceY and pieceSize each hold this many
	 * positions and diameters.
	 */
	int pieceCount;

	int[] pieceX;

	int[] pieceY;

	int[] pieceSize;

	/**
	 * Grey level of type 4 and 5 pieces, starting at 25 and raised by 5 per update up to 255.
	 */
	int alpha;

	/**
	 * Selects the outer line colour of a type 16 burst; modes 0 and 1 also set lifeFrames.
	 */
	int mode;

	/**
	 * Heading of type 17 in degrees, turned by at most 15 per update; speed grows by 1024 per
	 * update up to 8192.
	 */
	private int angle;

	/**
	 * Update count for type 22, which is removed when it reaches 50.
	 */
	private int lifeTimer;

	private int speed;

	/**
	 * Lazily loaded per-type images and sheets, filled by loadImage and the constructors and
	 * emptied by releaseImages.
	 */
	private static Image smokeImg;

	private static Image smoke2Img;

	private static Image smokeFireImg;

	private static Image blueSmokeImg;

	private static Image blueSmoke2Img;

	private static Image khoiImg;

	private static Image waterImg;

	private static Image blackSmokeImg;

	private static Image locxoay2Img;

	private static Image batImg;

	private static Image longgaImg;

	private static Image lacayImg;

	private static Image chuotbayImg;

	private static Image gatruilongImg;

	private static Image lacay2Img;

	private static Image rock1Img;

	private static Image rock2Img;

	public static Image starImg;

	private static SpriteSheet rock2Sprite;

	private static SpriteSheet smokeSprite;

	private static SpriteSheet smoke2Sprite;

	private static SpriteSheet smokeFireSprite;

	private static SpriteSheet blueSmokeSprite;

	private static SpriteSheet blueSmoke2Sprite;

	private static SpriteSheet khoiSprite;

	private static SpriteSheet waterSprite;

	private static SpriteSheet blackSmokeSprite;

	private static SpriteSheet locxoay2Sprite;

	private static SpriteSheet longgaSprite;

	private static SpriteSheet lacaySprite;

	private static SpriteSheet chuotbaySprite;

	private static SpriteSheet gatruilongSprite;

	private static SpriteSheet lacay2Sprite;

	private boolean flickerDone;

	/**
	 * Counts the 10 updates of type 19's first phase, after which flickerDone switches it to its
	 * end phase.
	 */
	private int flickerCount;

	boolean visible;

	/**
	 * Number of parallel lines in a type 16 burst; renderAll draws that many and lowers it by one
	 * per draw, so it also serves as the remaining life.
	 */
	int lifeFrames;

	static {
		Particle.imagePool = new ItemList("vImageID");
		Particle.flipImagePool = new ItemList("vImageIDf");
		// Rock and star images are loaded once here and are not cleared by releaseImages.
		Particle.rock1Img = GameCore.loadImage("/eff/rock1.png");
		Particle.rock2Img = GameCore.loadImage("/eff/rock2.png");
		Particle.starImg = GameCore.loadImage("/eff/star.png");
		new SpriteSheet(Particle.rock1Img, 12, 12);
		Particle.rock2Sprite = new SpriteSheet(Particle.rock2Img, 12, 12);
	}

	/**
	 * Builds a type 16 line burst from (x, y) to (posX, posY). Mode 0 gives 25 lines and mode 1
	 * gives 15; any other mode leaves lifeFrames at 0.
	 */
	public Particle(final float x, final float y, final float posX, final float posY, final int mode) {
		this.flickerDone = false;
		this.originX = (int) x;
		this.originY = (int) y;
		this.posX = posX;
		this.posY = posY;
		this.mode = mode;
		this.timer = 0;
		this.type = 16;
		this.visible = true;
		if (mode == 0) {
			this.lifeFrames = 25;
		}
		if (mode == 1) {
			this.lifeFrames = 15;
		}
	}

	/**
	 * Linear scan of imagePool for an entry with this id; an empty pool returns false.
	 */
	public static boolean hasImageId(final int id) {
		for (int i = 0; i < Particle.imagePool.size(); ++i) {
			if (((PoolEntry) Particle.imagePool.elementAt(i)).id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan over flipImagePool.
	 */
	public static boolean hasFlipImageId(final int id) {
		for (int i = 0; i < Particle.flipImagePool.size(); ++i) {
			if (((PoolEntry) Particle.flipImagePool.elementAt(i)).id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nulls every lazily loaded image and sheet; because loadImage and the constructors test for
	 * null, the next particle of each type reloads its image and rebuilds its sheet.
	 */
	public static void releaseImages() {
		Particle.smokeImg = null;
		Particle.smoke2Img = null;
		Particle.smokeFireImg = null;
		Particle.blueSmokeImg = null;
		Particle.blueSmoke2Img = null;
		Particle.khoiImg = null;
		Particle.waterImg = null;
		Particle.blackSmokeImg = null;
		Particle.locxoay2Img = null;
		Particle.batImg = null;
		Particle.longgaImg = null;
		Particle.lacayImg = null;
		Particle.chuotbayImg = null;
		Particle.gatruilongImg = null;
		Particle.lacay2Img = null;
		Particle.smokeSprite = null;
		Particle.smoke2Sprite = null;
		Particle.smokeFireSprite = null;
		Particle.blueSmokeSprite = null;
		Particle.blueSmoke2Sprite = null;
		Particle.khoiSprite = null;
		Particle.waterSprite = null;
		Particle.blackSmokeSprite = null;
		Particle.locxoay2Sprite = null;
		Particle.longgaSprite = null;
		Particle.lacaySprite = null;
		Particle.chuotbaySprite = null;
		Particle.gatruilongSprite = null;
		Particle.lacay2Sprite = null;
	}

	/**
	 * Loads a type's image only while its cache is null, so repeated spawns share one load. Types
	 * 2 to 6, 16, 18 and 20 have no case and load nothing.
	 */
	private static void loadImage(final byte type) {
		switch (type) {
		case 0:
			if (Particle.smokeImg == null) {
				Particle.smokeImg = GameCore.loadImage("/eff/smoke.png");
				break;
			}
			break;
		case 1:
			if (Particle.blackSmokeImg == null) {
				Particle.blackSmokeImg = GameCore.loadImage("/eff/blacksmoke.png");
				break;
			}
			break;
		case 7:
			if (Particle.blueSmokeImg == null) {
				Particle.blueSmokeImg = GameCore.loadImage("/eff/blueSmoke.png");
				break;
			}
			break;
		case 8:
			if (Particle.longgaImg == null) {
				Particle.longgaImg = GameCore.loadImage("/eff/longga.png");
				break;
			}
			break;
		case 9:
			if (Particle.chuotbayImg == null) {
				Particle.chuotbayImg = GameCore.loadImage("/eff/chuotbay.png");
				break;
			}
			break;
		case 10:
			if (Particle.gatruilongImg == null) {
				Particle.gatruilongImg = GameCore.loadImage("/eff/gatruilong.png");
				break;
			}
			break;
		case 11:
			if (Particle.waterImg == null) {
				Particle.waterImg = GameCore.loadImage("/eff/water.png");
				break;
			}
			break;
		case 12:
			if (Particle.lacayImg == null) {
				Particle.lacayImg = GameCore.loadImage("/eff/lacay.png");
				break;
			}
			break;
		case 13:
			if (Particle.blueSmoke2Img == null) {
				Particle.blueSmoke2Img = GameCore.loadImage("/eff/blueSmoke2.png");
				break;
			}
			break;
		case 14:
			if (Particle.lacay2Img == null) {
				Particle.lacay2Img = GameCore.loadImage("/eff/lacay2.png");
				break;
			}
			break;
		case 15:
			if (Particle.khoiImg == null) {
				Particle.khoiImg = GameCore.loadImage("/eff/khoi.png");
				break;
			}
			break;
		case 17:
			if (Particle.batImg == null) {
				Particle.batImg = GameCore.loadImage("/eff/bat.png");
				break;
			}
			break;
		case 19:
			if (Particle.smoke2Img == null) {
				Particle.smoke2Img = GameCore.loadImage("/eff/smoke2.png");
				break;
			}
			break;
		case 21:
			if (Particle.smokeFireImg == null) {
				Particle.smokeFireImg = GameCore.loadImage("/eff/smokeFire.png");
				break;
			}
			break;
		case 22:
			if (Particle.locxoay2Img == null) {
				Particle.locxoay2Img = GameCore.loadImage("/eff/locxoay2.png");
				break;
			}
			break;
		}
	}

	/**
	 * Builds particles that start without a given velocity: it reuses or builds the sheet for
	 * sprite types, scatters pieces for types 4, 5 and 18, and for type 16 places the origin
	 * within the camera span.
	 */
	public Particle(final float posX, final float posY, final byte type) {
		this.flickerDone = false;
		// Must come before the switch, because each type's SpriteSheet is built from the image
		// this call caches.
		loadImage(type);
		this.posX = posX;
		this.posY = posY;
		this.limitY = (int) posY - MathUtil.randomRange(60, 80);
		this.timer = 0;
		switch (this.type = type) {
		case 0: {
			if (Particle.smokeSprite == null) {
				Particle.smokeSprite = new SpriteSheet(Particle.smokeImg, 14, 15);
			}
			this.sprite = Particle.smokeSprite;
			break;
		}
		case 5:
		case 18:
		case 4: {
			// Base is 10 (6 for type 5), minus 6 in lite mode or 4 otherwise, and at least 3; then
			// a random count between half and all of it. Type 4 outside lite gives 6, so 3 to 6
			// pieces; type 5 gives 2, raised to 3, so 1 to 3.
			byte base = 10;
			if (type == 5) {
				base = 6;
			}
			byte count;
			if (Config.isLite) {
				count = (byte) (base - 6);
			} else {
				count = (byte) (base - 4);
			}
			if (count < 3) {
				count = 3;
			}
			this.pieceCount = MathUtil.randomRange(count / 2, count);
			this.velX = TrainingScreen.battleWidth / 12;
			// Negative, so the pieces rise each update until one passes limitY.
			this.velY = (float) MathUtil.randomRange(-3, -1);
			this.alpha = 25;
			this.pieceX = new int[this.pieceCount];
			this.pieceY = new int[this.pieceCount];
			this.pieceSize = new int[this.pieceCount];
			// Pieces land within plus or minus spread of x and half that of y; type 5 uses a tight
			// 4-pixel spread and circles of 6 to 8 pixels.
			int spread = 20;
			int maxSize = 16;
			if (type == 5) {
				spread = 4;
				maxSize = 8;
			}
			for (int i = 0; i < this.pieceCount; ++i) {
				this.pieceX[i] = MathUtil.randomRange((int) posX - spread, (int) posX + spread);
				this.pieceY[i] = MathUtil.randomRange((int) posY - spread / 2, (int) posY + spread / 2);
				this.pieceSize[i] = MathUtil.randomRange(6, maxSize);
			}
			break;
		}
		case 7: {
			if (Particle.blueSmokeSprite == null) {
				Particle.blueSmokeSprite = new SpriteSheet(Particle.blueSmokeImg, 10, 10);
			}
			this.sprite = Particle.blueSmokeSprite;
			break;
		}
		case 11: {
			if (Particle.waterSprite == null) {
				Particle.waterSprite = new SpriteSheet(Particle.waterImg, 3, 3);
			}
			this.sprite = Particle.waterSprite;
			break;
		}
		case 13: {
			if (Particle.blueSmoke2Sprite == null) {
				Particle.blueSmoke2Sprite = new SpriteSheet(Particle.blueSmoke2Img, 10, 10);
			}
			this.sprite = Particle.blueSmoke2Sprite;
			break;
		}
		case 15: {
			if (Particle.khoiSprite == null) {
				Particle.khoiSprite = new SpriteSheet(Particle.khoiImg, 27, 27);
			}
			this.sprite = Particle.khoiSprite;
			break;
		}
		case 1: {
			if (Particle.blackSmokeSprite == null) {
				Particle.blackSmokeSprite = new SpriteSheet(Particle.blackSmokeImg, 12, 13);
			}
			this.sprite = Particle.blackSmokeSprite;
			break;
		}
		case 19: {
			// Type 19 starts on a random frame of its flicker cycle.
			this.frame = MathUtil.randomRange(0, 4);
			if (Particle.smoke2Sprite == null) {
				Particle.smoke2Sprite = new SpriteSheet(Particle.smoke2Img, 14, 15);
			}
			this.sprite = Particle.smoke2Sprite;
			break;
		}
		case 21: {
			// Type 21 starts at frame 1 or 2 and plays up to frame 7.
			this.frame = MathUtil.randomRange(1, 2);
			if (Particle.smokeFireSprite == null) {
				Particle.smokeFireSprite = new SpriteSheet(Particle.smokeFireImg, 14, 15);
			}
			this.sprite = Particle.smokeFireSprite;
			break;
		}
		case 16: {
			this.originX = MathUtil.randomRange(Camera.camX, Camera.camX + GameCore.lookAhead);
			this.originY = Camera.camY;
			this.visible = true;
			break;
		}
		case 22: {
			if (Particle.locxoay2Sprite == null) {
				Particle.locxoay2Sprite = new SpriteSheet(Particle.locxoay2Img, 32, 32);
			}
			this.sprite = Particle.locxoay2Sprite;
			break;
		}
		}
	}

	/**
	 * Builds moving particles from an initial velocity: debris types 2 and 3, and sprite types 8,
	 * 9, 10, 12 and 14.
	 */
	public Particle(final int x, final int y, final int velX, final int velY, final byte type) {
		this.flickerDone = false;
		this.posX = (float) x;
		this.posY = (float) y;
		this.velX = (float) velX;
		this.velY = (float) velY;
		this.type = type;
		loadImage(this.type);
		if (type == 3) {
			SpriteSheet sprite;
			// With an empty pool the built-in rock2 sheet is used; otherwise the sheet of a random
			// pool entry.
			if (Particle.flipImagePool.size() == 0) {
				sprite = Particle.rock2Sprite;
			} else {
				final int index = MathUtil.randomRange(0, Particle.flipImagePool.size());
				sprite = ((((PoolEntry) Particle.flipImagePool.elementAt(index)) != null)
						? ((PoolEntry) Particle.flipImagePool.elementAt(index)).sprite : null);
			}
			this.sprite = sprite;
		} else if (type == 2) {
			Image image;
			// With an empty pool the built-in rock1 image is used; otherwise the image of a random
			// pool entry.
			if (Particle.imagePool.size() == 0) {
				image = Particle.rock1Img;
			} else {
				final int index = MathUtil.randomRange(0, Particle.imagePool.size());
				new StringBuffer("random= ").append(index).append(" vSize= ")
						.append(Particle.imagePool.size());
				MathUtil.clearCache();
				final Image entryImage = (((PoolEntry) Particle.imagePool.elementAt(index)) != null)
						? ((PoolEntry) Particle.imagePool.elementAt(index)).image : null;
				image = entryImage;
			}
			this.image = image;
		} else if (type == 8) {
			if (Particle.longgaSprite == null) {
				Particle.longgaSprite = new SpriteSheet(Particle.longgaImg, 16, 10);
			}
			this.sprite = Particle.longgaSprite;
		} else if (type == 12) {
			if (Particle.lacaySprite == null) {
				Particle.lacaySprite = new SpriteSheet(Particle.lacayImg, 8, 5);
			}
			this.sprite = Particle.lacaySprite;
		} else if (type == 9) {
			if (Particle.chuotbaySprite == null) {
				Particle.chuotbaySprite = new SpriteSheet(Particle.chuotbayImg, 22, 18);
			}
			this.sprite = Particle.chuotbaySprite;
		} else if (type == 10) {
			if (Particle.gatruilongSprite == null) {
				Particle.gatruilongSprite = new SpriteSheet(Particle.gatruilongImg, 19, 17);
			}
			this.sprite = Particle.gatruilongSprite;
		} else if (type == 14) {
			if (Particle.lacay2Sprite == null) {
				Particle.lacay2Sprite = new SpriteSheet(Particle.lacay2Img, 16, 10);
			}
			this.sprite = Particle.lacay2Sprite;
		}
		this.ready = false;
	}

	/**
	 * Classifies the step from (fromX, fromY) to (toX, toY) as 0 mostly left, 1 mostly right, 2
	 * mostly up (smaller y) or 3 mostly down, and equal spans go to the vertical answer. The four
	 * quadrant tests cover every pair, and on shared edges the later test wins, so (0,0) to (0,0)
	 * gives 3 and (0,0) to (5,-3) gives 1.
	 */
	public static int getDirection(final int fromX, final int fromY, final int toX, final int toY) {
		int direction = -1;
		if (toX >= fromX && toY <= fromY) {
			if (toX - fromX > fromY - toY) {
				direction = 1;
			} else {
				direction = 2;
			}
		}
		if (toX >= fromX && toY >= fromY) {
			if (toX - fromX > toY - fromY) {
				direction = 1;
			} else {
				direction = 3;
			}
		}
		if (toX <= fromX && toY <= fromY) {
			if (fromX - toX > fromY - toY) {
				direction = 0;
			} else {
				direction = 2;
			}
		}
		if (toX <= fromX && toY >= fromY) {
			if (fromX - toX > toY - fromY) {
				direction = 0;
			} else {
				direction = 3;
			}
		}
		return direction;
	}

	/**
	 * Advances the particle one tick according to its type; every ending goes through
	 * TrainingScreen.mapItems.remove.
	 */
	public final void update() {
		switch (this.type) {
		case 0:
		case 7:
		case 11:
		case 13: {
			// Plays frames 0 to 3 at half speed through advanceFrame, then removes itself on the
			// update after frame 3 is reached.
			if (this.frame == 3) {
				TrainingScreen.mapItems.remove(this);
			} else {
				this.advanceFrame();
			}
			break;
		}
		case 1: {
			if (this.frame == 3) {
				TrainingScreen.mapItems.remove(this);
			} else {
				this.advanceFrame();
			}
			break;
		}
		case 3:
		case 2: {
			if (!this.hitGround) {
				if (this.type == 3) {
					this.advanceFrame();
					if (this.frame > 3) {
						this.frame = 0;
					}
				}
				if (this.posY > MapManager.mapHeight) {
					TrainingScreen.mapItems.remove(this);
					break;
				}
				// Movement and gravity are halved in low-level mode; velY grows by 1 to 3 per
				// update (0.5 to 1.5 in low-level mode), so debris arcs downward.
				this.posX += this.velX * (float) (BaseScreen.isLowLevel() ? 0.5f : 1.0f);
				this.posY += this.velY * (float) (BaseScreen.isLowLevel() ? 0.5f : 1.0f);
				this.velY += MathUtil.randomRange(1, 3) * (BaseScreen.isLowLevel() ? 0.5f : 1.0f);
				// Lands only while moving down faster than 1, so debris rising through the
				// collision area keeps flying.
				if (TrainingScreen.playerWindow.collides((int) this.posX, (int) this.posY) && this.velY > 1.0f) {
					this.hitGround = true;
					break;
				}
				break;
			} else {
				++this.timer;
				// Landed debris lingers for 100 updates, or is removed at once when more than 50
				// particles exist.
				if (this.timer == 100 || TrainingScreen.mapItems.particles.size() > 50) {
					TrainingScreen.mapItems.remove(this);
					break;
				}
				break;
			}
		}
		case 4:
		case 5:
		case 18: {
			for (int i = 0; i < this.pieceCount; ++i) {
				final int[] pieceX = this.pieceX;
				// The compound add truncates to int, so with velX 2.5 a piece at x 100 moves to
				// 102.
				pieceX[i] += this.velX;
				final int[] pieceY = this.pieceY;
				pieceY[i] += this.velY;
				// One piece above limitY ends the whole cluster, and the return skips the alpha
				// step.
				if (this.pieceY[i] < this.limitY) {
					TrainingScreen.mapItems.remove(this);
					return;
				}
			}
			// Starting from 25, alpha reaches the 255 cap after 46 updates.
			this.alpha += 5;
			if (this.alpha > 255) {
				this.alpha = 255;
				break;
			}
			break;
		}
		case 8:
		case 12:
		case 6:
		case 14: {
			// Blink-phase ticks freeze these types entirely.
			if (BaseScreen.isBlinkPhase()) {
				break;
			}
			this.advanceFrame();
			// While falling, velX is reset to battleWidth/20 and the frames cycle 0 to 3; while
			// rising, the frame is held at 0.
			if (this.velY > 0.0f) {
				this.velX = TrainingScreen.battleWidth / 20;
				if (this.frame > 3) {
					this.frame = 0;
				}
			} else {
				this.frame = 0;
			}
			if (this.posY > MapManager.mapHeight) {
				TrainingScreen.mapItems.remove(this);
				break;
			}
			this.posX += this.velX;
			this.posY += this.velY;
			// velY gains 1 per update until it reaches 2 and then holds, so -3 becomes -2, -1, 0,
			// 1, 2.
			if (this.velY < 2.0f) {
				this.velY += 1.0f;
				break;
			}
			break;
		}
		case 9:
		case 10: {
			if (BaseScreen.isBlinkPhase()) {
				break;
			}
			if (this.posY > MapManager.mapHeight) {
				TrainingScreen.mapItems.remove(this);
				break;
			}
			this.posX += this.velX;
			this.posY += this.velY;
			// Unlike the group above, gravity here has no cap.
			this.velY += 1.0f;
			break;
		}
		case 15: {
			if (this.frame == 3) {
				TrainingScreen.mapItems.remove(this);
			} else {
				this.advanceFrame();
			}
			break;
		}
		case 17: {
			// timer runs 0 to 9, showing frame 0 for values below 5 and frame 1 otherwise, so each
			// frame lasts five updates.
			++this.timer;
			if (this.timer == 10) {
				this.timer = 0;
			}
			if (this.timer < 5) {
				this.frame = 0;
			} else {
				this.frame = 1;
			}
			// steer towards the origin, turning at most 15 degrees per step
			final float dx = 0.0f - this.posX;
			final float dy = 0.0f - this.posY;
			// Removed once it is within 16 pixels of the target on both axes.
			if (Math.abs(dx) < 16.0f && Math.abs(dy) < 16.0f) {
				TrainingScreen.mapItems.remove(this);
			} else {
				final int heading = MathUtil.atan2Deg((int) dx, (int) dy);
				// Turns only when the target lies within 90 degrees of the heading or is more than
				// 64 pixels away (4096 is 64 squared); otherwise the heading is kept.
				if (Math.abs(heading - this.angle) < 90 || dx * dx + dy * dy > 4096.0f) {
					if (Math.abs(heading - this.angle) < 15) {
						this.angle = heading;
					} else if ((heading - this.angle >= 0 && heading - this.angle < 180)
							|| heading - this.angle < -180) {
						this.angle = MathUtil.normalizeAngle(this.angle + 15);
					} else {
						this.angle = MathUtil.normalizeAngle(this.angle - 15);
					}
				}
				// Starting from 0, speed reaches its 8192 ceiling after eight updates.
				if (this.speed < 8192) {
					this.speed += 1024;
				}
				this.velX = this.speed * MathUtil.cosDeg(this.angle) >> 10;
				this.velY = this.speed * MathUtil.sinDeg(this.angle) >> 10;
				this.posX += ((int) (dx + this.velX) >> 10);
				this.posY += ((int) (dy + this.velY) >> 10);
			}
			break;
		}
		case 22: {
			// Frame 3 wraps to 0 at the start of the next update; the frame still advances on the
			// update that removes the particle.
			if (this.frame == 3) {
				this.frame = 0;
			}
			++this.lifeTimer;
			if (this.lifeTimer == 50) {
				this.lifeTimer = 0;
				TrainingScreen.mapItems.remove(this);
			}
			this.advanceFrame();
			break;
		}
		case 19: {
			// First phase lasts 10 updates; the frame loops back to 0 once it passes 4 and steps
			// on every second game frame (every fourth in low-level mode).
			if (!this.flickerDone) {
				++this.flickerCount;
				if (this.flickerCount == 10) {
					this.flickerCount = 0;
					this.flickerDone = true;
				}
				if (this.frame > 4) {
					this.frame = 0;
				}
				if (GameCore.frameCounter % (BaseScreen.isLowLevel() ? 4 : 2) == 0) {
					++this.frame;
					break;
				}
				break;
			} else {
				// Second phase steps at the same rate up to frame 7, then removes the particle.
				if (GameCore.frameCounter % (BaseScreen.isLowLevel() ? 4 : 2) != 0) {
					break;
				}
				if (this.frame == 7) {
					TrainingScreen.mapItems.remove(this);
					break;
				}
				++this.frame;
				break;
			}
		}
		case 20: {
			if (this.posY > MapManager.mapHeight) {
				TrainingScreen.mapItems.remove(this);
				break;
			}
			this.posX += this.velX;
			this.posY += this.velY;
			this.velY += 1.0f;
			break;
		}
		case 21: {
			// Steps one frame per update with no blink or tick gating; starting at 1 or 2, it is
			// removed on the 7th or 6th update.
			if (this.frame == 7) {
				TrainingScreen.mapItems.remove(this);
				break;
			}
			++this.frame;
			break;
		}
		}
	}

	/**
	 * Moves to the next frame on every second counted call and ignores calls made during the blink
	 * phase; timer is left at 0 or 1.
	 */
	private void advanceFrame() {
		if (BaseScreen.isBlinkPhase()) {
			return;
		}
		++this.timer;
		if (this.timer > 1) {
			++this.frame;
			this.timer = 0;
		}
	}
}
