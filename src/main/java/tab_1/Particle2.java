/*
 * Models one short-lived visual effect whose byte type picks its constructor setup, its per-tick
 * motion in update and its rendering in ParticleSystem.drawAll. Effect images are loaded lazily
 * into static fields by loadEffectImage, and most are wrapped once into a static SpriteSheet that
 * every particle of that type then shares until clearImages drops them. The two static MenuLists
 * hold ImageEntry2 records from which types 2 and 3 pick a random image or sheet, falling back to
 * the rock images loaded in the static initializer. update removes the particle from
 * TrainingScreen.particleSystem when its frames run out, it falls below MapManager.mapHeight or a
 * tick counter expires, depending on type.
 */
package tab_1;

import javax.microedition.lcdui.Image;

public final class Particle2
{

	/**
	 * Shared sheet assigned per type in a constructor; it stays null for types whose branch
	 * assigns none.
	 */
	SpriteSheet sprite;
	float x;
	float y;
	/**
	 * Per-tick velocity; for type 17 it is recomputed each tick from speed and heading.
	 */
	private float velX;
	private float velY;
	/**
	 * Puff types 4, 5 and 18 are removed once any puff rises above this line: the spawn y minus
	 * randomRange(60, 80), so a spawn at y = 200 gives roughly 120 to 140.
	 */
	private int baseY;
	int frame;
	/**
	 * Reused by type: the two-call pacing counter in advanceFrame, the rest time of landed debris,
	 * and the 10-tick blink cycle of type 17.
	 */
	private int timer;
	private boolean initialized;
	/**
	 * Set once falling debris hits a blocked pixel; from then on only the rest timer runs.
	 */
	private boolean collided;
	public Image image;
	/**
	 * ImageEntry2 records from which type 2 picks a random Image.
	 */
	public static MenuList imageIds;
	/**
	 * ImageEntry2 records from which type 3 picks a random SpriteSheet.
	 */
	public static MenuList imageIdsAlt;
	public byte type;
	int startX;
	int startY;
	/**
	 * Number of puffs in a type 4, 5 or 18 cloud; sizes the three arrays below.
	 */
	int count;
	int offsetX[];
	int offsetY[];
	/**
	 * Per-puff circle size passed to fillCircle in drawAll.
	 */
	int phase[];
	/**
	 * Grey level for types 4 and 5: starts at 25 and gains 5 per update, capped at 255, so the
	 * cloud lightens to white after 46 updates.
	 */
	int life;
	/**
	 * Flash colour choice read by drawAll: 0 red edges, 1 green edges.
	 */
	int variant;
	/**
	 * Type 17 direction in degrees, turned toward its target at most 15 per tick.
	 */
	private int heading;
	private int lifeTicks;
	/**
	 * Type 17 speed in fixed point with 10 fractional bits, growing by 1024 per tick up to 8192.
	 */
	private int speed;
	private static Image smokeImage;
	private static Image smoke2Image;
	private static Image smokeFireImage;
	private static Image blueSmokeImage;
	private static Image blueSmoke2Image;
	private static Image khoiImage;
	private static Image waterImage;
	private static Image blacksmokeImage;
	private static Image locxoay2Image;
	private static Image batImage;
	private static Image longgaImage;
	private static Image lacayImage;
	private static Image chuotbayImage;
	private static Image gatruilongImage;
	private static Image lacay2Image;
	private static Image rock1Image;
	private static Image rock2Image;
	public static Image starImage;
	/**
	 * Fallback sheet for type 3 when imageIdsAlt is empty.
	 */
	private static SpriteSheet rock2Sprite;
	private static SpriteSheet smokeSprite;
	private static SpriteSheet smoke2Sprite;
	private static SpriteSheet smokeFireSprite;
	private static SpriteSheet blueSmokeSprite;
	private static SpriteSheet blueSmoke2Sprite;
	private static SpriteSheet khoiSprite;
	private static SpriteSheet waterSprite;
	private static SpriteSheet blacksmokeSprite;
	private static SpriteSheet locxoay2Sprite;
	private static SpriteSheet longgaSprite;
	private static SpriteSheet lacaySprite;
	private static SpriteSheet chuotbaySprite;
	private static SpriteSheet gatruilongSprite;
	private static SpriteSheet lacay2Sprite;
	/**
	 * Type 19 runs in two phases: a 10-tick looping phase, then (once this is true) a run to frame
	 * 7 and removal.
	 */
	private boolean animDone;
	private int animTicks;
	boolean active;
	/**
	 * Number of parallel lines drawn for a flash; drawAll shrinks it by one per draw and removes
	 * the particle when it reaches 0.
	 */
	int flashLength;

	// Flash line (type 16) drawn from the start point towards (x, y)
	public Particle2(float startX, float startY, float x, float y, int variant)
	{
		animDone = false;
		this.startX = (int)startX;
		this.startY = (int)startY;
		this.x = x;
		this.y = y;
		this.variant = variant;
		timer = 0;
		type = 16;
		active = true;
		// Variant 0 gives a wider, longer flash (25 lines, fading over 25 draws) than variant 1
		// (15).
		if(variant == 0)
			flashLength = 25;
		if(variant == 1)
			flashLength = 15;
	}

	/**
	 * Linear scan of imageIds by id; every element is cast to ImageEntry2, so the list must hold
	 * only those.
	 */
	public static boolean containsImageId(int entry)
	{
		for(int i = 0; i < imageIds.size(); i++)
			if(((ImageEntry2)imageIds.elementAt(i)).imageId == entry)
				return true;

		return false;
	}

	/**
	 * Same scan as containsImageId, over imageIdsAlt.
	 */
	public static boolean containsImageIdAlt(int entry)
	{
		for(int i = 0; i < imageIdsAlt.size(); i++)
			if(((ImageEntry2)imageIdsAlt.elementAt(i)).imageId == entry)
				return true;

		return false;
	}

	/**
	 * Releases every lazily loaded effect image and shared sheet so the next particle of each type
	 * reloads it; rock1Image, rock2Image, starImage and rock2Sprite from the static initializer
	 * are kept.
	 */
	public static void clearImages()
	{
		smokeImage = null;
		smoke2Image = null;
		smokeFireImage = null;
		blueSmokeImage = null;
		blueSmoke2Image = null;
		khoiImage = null;
		waterImage = null;
		blacksmokeImage = null;
		locxoay2Image = null;
		batImage = null;
		longgaImage = null;
		lacayImage = null;
		chuotbayImage = null;
		gatruilongImage = null;
		lacay2Image = null;
		smokeSprite = null;
		smoke2Sprite = null;
		smokeFireSprite = null;
		blueSmokeSprite = null;
		blueSmoke2Sprite = null;
		khoiSprite = null;
		waterSprite = null;
		blacksmokeSprite = null;
		locxoay2Sprite = null;
		longgaSprite = null;
		lacaySprite = null;
		chuotbaySprite = null;
		gatruilongSprite = null;
		lacay2Sprite = null;
	}

	/**
	 * Loads a type's image only on first need; types 2 to 6, 16, 18 and 20 have no case and load
	 * nothing here.
	 */
	private static void loadEffectImage(byte type)
	{
		switch(type)
		{
		default:
			break;
		case 0:
			if(smokeImage == null)
				smokeImage = tab_1.coreLG.Game.loadImage("/eff/smoke.png");
			break;

		case 1:
			if(blacksmokeImage == null)
				blacksmokeImage = tab_1.coreLG.Game.loadImage("/eff/blacksmoke.png");
			break;

		case 7:
			if(blueSmokeImage == null)
				blueSmokeImage = tab_1.coreLG.Game.loadImage("/eff/blueSmoke.png");
			break;

		case 8:
			if(longgaImage == null)
				longgaImage = tab_1.coreLG.Game.loadImage("/eff/longga.png");
			break;

		case 9:
			if(chuotbayImage == null)
				chuotbayImage = tab_1.coreLG.Game.loadImage("/eff/chuotbay.png");
			break;

		case 10:
			if(gatruilongImage == null)
				gatruilongImage = tab_1.coreLG.Game.loadImage("/eff/gatruilong.png");
			break;

		case 11:
			if(waterImage == null)
				waterImage = tab_1.coreLG.Game.loadImage("/eff/water.png");
			break;

		case 12:
			if(lacayImage == null)
				lacayImage = tab_1.coreLG.Game.loadImage("/eff/lacay.png");
			break;

		case 13:
			if(blueSmoke2Image == null)
				blueSmoke2Image = tab_1.coreLG.Game.loadImage("/eff/blueSmoke2.png");
			break;

		case 14:
			if(lacay2Image == null)
				lacay2Image = tab_1.coreLG.Game.loadImage("/eff/lacay2.png");
			break;

		case 15:
			if(khoiImage == null)
				khoiImage = tab_1.coreLG.Game.loadImage("/eff/khoi.png");
			break;

		case 17:
			if(batImage == null)
				batImage = tab_1.coreLG.Game.loadImage("/eff/bat.png");
			break;

		case 19:
			if(smoke2Image == null)
				smoke2Image = tab_1.coreLG.Game.loadImage("/eff/smoke2.png");
			break;

		case 21:
			if(smokeFireImage == null)
				smokeFireImage = tab_1.coreLG.Game.loadImage("/eff/smokeFire.png");
			break;

		case 22:
			if(locxoay2Image == null)
				locxoay2Image = tab_1.coreLG.Game.loadImage("/eff/locxoay2.png");
			break;
		}
	}

	/**
	 * Builds the spawn-style effects added by ParticleSystem.spawn; each sheet is made from its
	 * image on first use and cached in the matching static field.
	 */
	public Particle2(float x, float y, byte type)
	{
		animDone = false;
		// Must run before the switch below, because each sheet is built from the image this loads.
		loadEffectImage(type);
		this.x = x;
		this.y = y;
		baseY = (int)y - MathUtil.randomRange(60, 80);
		timer = 0;
		this.type = type;
		switch(type)
		{
		case 0:
			if(smokeSprite == null)
				smokeSprite = new SpriteSheet(smokeImage, 14, 15);
			sprite = smokeSprite;
			break;

		case 1:
			if(blacksmokeSprite == null)
				blacksmokeSprite = new SpriteSheet(blacksmokeImage, 12, 13);
			sprite = blacksmokeSprite;
			break;

		// Types 2, 3 and any unlisted type get no sheet from this constructor.
		case 2:
		case 3:
		default:
			break;
		case 4:
		case 5:
		case 18:
			byte i = 10;
			if(type == 5)
				i = 6;
			byte gr = 4;
			if(ClickHandler.lowGraphics)
				gr = 6;
			// Puff count: type 4 gets 10 - 4 = 6, so randomRange(3, 6); type 5 gets 6 - 4 = 2,
			// raised to the minimum 3, so randomRange(1, 3); with lowGraphics type 4 gets 10 - 6 =
			// 4, so randomRange(2, 4).
			i -= gr;
			byte min = 3;
			if(i < min)
				i = min;
			count = MathUtil.randomRange(i / 2, i);
			// The cloud drifts sideways with TrainingScreen.aimDx divided by 12 and rises
			// (negative velY) until a puff crosses baseY.
			velX = TrainingScreen.aimDx / 12;
			velY = MathUtil.randomRange(-3, -1);
			life = 25;
			offsetX = new int[count];
			offsetY = new int[count];
			phase = new int[count];
			// Default cloud: puffs within ±20 of x and ±10 of y, with sizes from randomRange(6,
			// 16).
			int offset = 20;
			int timerAdd = 16;
			// Type 5 keeps its puffs tighter: a spread of ±4 instead of ±20, and phase (the puff's
			// size) up to 8.
			if(type == 5)
			{
				offset = 4;
				timerAdd = 8;
			}
			for(int j = 0; j < count; j++)
			{
				offsetX[j] = MathUtil.randomRange((int)x - offset, (int)x + offset);
				offsetY[j] = MathUtil.randomRange((int)y - offset / 2, (int)y + offset / 2);
				phase[j] = MathUtil.randomRange(6, timerAdd);
			}

			break;

		case 7:
			if(blueSmokeSprite == null)
				blueSmokeSprite = new SpriteSheet(blueSmokeImage, 10, 10);
			sprite = blueSmokeSprite;
			break;

		case 11:
			if(waterSprite == null)
				waterSprite = new SpriteSheet(waterImage, 3, 3);
			sprite = waterSprite;
			break;

		case 13:
			if(blueSmoke2Sprite == null)
				blueSmoke2Sprite = new SpriteSheet(blueSmoke2Image, 10, 10);
			sprite = blueSmoke2Sprite;
			break;

		case 15:
			if(khoiSprite == null)
				khoiSprite = new SpriteSheet(khoiImage, 27, 27);
			sprite = khoiSprite;
			break;

		case 16:
			// Through this constructor a flash starts at a random x across the visible width at
			// the camera's top edge, and (x, y) is its end point.
			startX = MathUtil.randomRange(Camera.camX, Camera.camX + tab_1.coreLG.Game.screenWidth);
			startY = Camera.camY;
			active = true;
			break;

		case 19:
			// Types 19 and 21 start at a random frame so neighbouring puffs do not animate in
			// step.
			frame = MathUtil.randomRange(0, 4);
			if(smoke2Sprite == null)
				smoke2Sprite = new SpriteSheet(smoke2Image, 14, 15);
			sprite = smoke2Sprite;
			break;

		case 21:
			frame = MathUtil.randomRange(1, 2);
			if(smokeFireSprite == null)
				smokeFireSprite = new SpriteSheet(smokeFireImage, 14, 15);
			sprite = smokeFireSprite;
			break;

		case 22:
			if(locxoay2Sprite == null)
				locxoay2Sprite = new SpriteSheet(locxoay2Image, 32, 32);
			sprite = locxoay2Sprite;
			break;
		}
	}

	/**
	 * Builds moving effects with an initial velocity, as added by ParticleSystem.spawnTyped; types
	 * 2 and 3 take a random registered image or sheet, others use a lazily built shared sheet.
	 */
	public Particle2(int x, int y, int velX2, int velY2, byte type)
	{
		animDone = false;
		this.x = x;
		this.y = y;
		velX = velX2;
		velY = velY2;
		this.type = type;
		loadEffectImage(this.type);
		if(type == 3)
		{
			SpriteSheet im = null;
			// With no registered entries, type 3 falls back to the statically loaded rock2Sprite;
			// an entry that is null leaves sprite null.
			if(imageIdsAlt.size() == 0)
			{
				im = rock2Sprite;
			} else
			{
				int random = MathUtil.randomRange(0, imageIdsAlt.size());
				im = imageIdsAlt.elementAt(random) == null ? null : ((ImageEntry2)imageIdsAlt.elementAt(random)).sprite;
			}
			sprite = im;
		} else
		if(type == 2)
		{
			Image im = null;
			if(imageIds.size() == 0)
			{
				// With no registered entries, type 2 falls back to the statically loaded
				// rock1Image.
				im = rock1Image;
			} else
			{
				int random = MathUtil.randomRange(0, imageIds.size());
				new StringBuffer("random= ").append(random).append(" vSize= ").append(imageIds.size());
				MathUtil.init();
				im = imageIds.elementAt(random) == null ? null : ((ImageEntry2)imageIds.elementAt(random)).image;
			}
			image = im;
		} else
		if(type == 8)
		{
			if(longgaSprite == null)
				longgaSprite = new SpriteSheet(longgaImage, 16, 10);
			sprite = longgaSprite;
		} else
		if(type == 12)
		{
			if(lacaySprite == null)
				lacaySprite = new SpriteSheet(lacayImage, 8, 5);
			sprite = lacaySprite;
		} else
		if(type == 9)
		{
			if(chuotbaySprite == null)
				chuotbaySprite = new SpriteSheet(chuotbayImage, 22, 18);
			sprite = chuotbaySprite;
		} else
		if(type == 10)
		{
			if(gatruilongSprite == null)
				gatruilongSprite = new SpriteSheet(gatruilongImage, 19, 17);
			sprite = gatruilongSprite;
		} else
		if(type == 14)
		{
			if(lacay2Sprite == null)
				lacay2Sprite = new SpriteSheet(lacay2Image, 16, 10);
			sprite = lacay2Sprite;
		}
		initialized = false;
	}

	/**
	 * Returns which axis direction dominates from center to target: 0 left, 1 right, 2 smaller y,
	 * 3 larger y. For center (0, 0), target (5, -3) gives 1 since 5 > 3, and (2, -7) gives 2.
	 * Equal offsets go to the vertical code, and a target equal to center matches all four blocks,
	 * so the last one leaves 3; every input matches some block, so -1 is never returned.
	 */
	public static int quadrantOf(int centerX, int centerY, int targetX, int targetY)
	{
		int quadrant = -1;
		if(targetX >= centerX && targetY <= centerY)
		{
			if(targetX - centerX > centerY - targetY)
				quadrant = 1;
			else
				quadrant = 2;
		}
		if(targetX >= centerX && targetY >= centerY)
		{
			if(targetX - centerX > targetY - centerY)
				quadrant = 1;
			else
				quadrant = 3;
		}
		if(targetX <= centerX && targetY <= centerY)
		{
			if(centerX - targetX > centerY - targetY)
				quadrant = 0;
			else
				quadrant = 2;
		}
		if(targetX <= centerX && targetY >= centerY)
		{
			if(centerX - targetX > targetY - centerY)
				quadrant = 0;
			else
				quadrant = 3;
		}
		return quadrant;
	}

	public final void update()
	{
		switch(type)
		{
		// Plays frames 0 to 3 at advanceFrame's pace; frame 3 is drawn once and the next update
		// removes the particle.
		case 0:
		case 7:
		case 11:
		case 13:
			if(frame == 3)
				TrainingScreen.particleSystem.removeParticle(this);
			else
				advanceFrame();
				
			break;

		case 1:
			if(frame == 3)
				TrainingScreen.particleSystem.removeParticle(this);
			else
				advanceFrame();
			
			break;

		case 2:
		case 3:
			// Landed debris rests for 100 ticks, or goes at once while the system holds over 50
			// particles, which caps how much debris stays on screen.
			if(collided)
			{
				timer++;
				if(timer == 100 || TrainingScreen.particleSystem.particles.size() > 50)
					TrainingScreen.particleSystem.removeParticle(this);
			} else
			{
				if(type == 3)
				{
					// Rock sheets loop frames 0 to 3 while in flight.
					advanceFrame();
					if(frame > 3)
						frame = 0;
				}
				if(y > (float)MapManager.mapHeight)
				{
					TrainingScreen.particleSystem.removeParticle(this);
					break;
				}
				// Advanced mode halves both the step and the random gravity of 1 to 3 per tick.
				x += velX * (Popup.isAdvanced() ? 0.5F : 1.0F);
				y += velY * (Popup.isAdvanced() ? 0.5F : 1.0F);
				velY += MathUtil.randomRange(1, 3) * (Popup.isAdvanced() ? 0.5F : 1.0F);
				if(TrainingScreen.mapManager.isBlocked((int)x, (int)y))
				{
					// Only a downward speed above 1 counts as landing; debris still rising or
					// barely falling passes through blocked pixels.
					if(velY > 1.0F)
						collided = true;
				}
			}
			break;

		case 4:
		case 5:
		case 18:
			// Each puff moves by the cloud velocity; the int compound assignment drops the
			// fractional part. The whole cloud is removed as soon as one puff crosses baseY.
			for(int j = 0; j < count; j++)
			{
				int xs[] = offsetX;
				xs[j] += velX;
				int ys[] = offsetY;
				ys[j] += velY;
				if(offsetY[j] < baseY)
				{
					TrainingScreen.particleSystem.removeParticle(this);
					return;
				}
			}

			life += 5;
			if(life > 255)
				life = 255;
			break;

		case 9:
		case 10:
			// Frozen while Popup.isBlinking; otherwise a simple arc with gravity 1 per tick until
			// below the map.
			if(!Popup.isBlinking())
			{
				if(y > (float)MapManager.mapHeight)
					TrainingScreen.particleSystem.removeParticle(this);
				else
				{
					x += velX;
					y += velY;
					velY++;
				}
			}
			break;
			
		case 6:
		case 8:
		case 12:
		case 14:
			// While falling, drift follows aimDx / 20 and frames loop 0 to 3; while rising the
			// sprite is held at frame 0. velY only grows while below 2, so fall speed levels off
			// at 2 (from -3: -2, -1, 0, 1, 2).
			if(!Popup.isBlinking())
			{
				advanceFrame();
				if(velY > 0.0F)
				{
					velX = TrainingScreen.aimDx / 20;
					if(frame > 3)
						frame = 0;
				} else
				{
					frame = 0;
				}
				if(y > (float)MapManager.mapHeight)
				{
					TrainingScreen.particleSystem.removeParticle(this);
					break;
				}
				x += velX;
				y += velY;
				if(velY < 2.0F)
					velY++;
			}
			break;

		
		case 15:
			if(frame == 3)
				TrainingScreen.particleSystem.removeParticle(this);
			else
				advanceFrame();
			
			break;

		case 17:
			// Frame alternates every 5 ticks over a 10-tick cycle.
			timer++;
			if(timer == 10)
				timer = 0;
			if(timer < 5)
				frame = 0;
			else
				frame = 1;
			Particle2 v = this;
			Particle2 z = v;
			float x = 0.0F - z.x;
			float y = 0.0F - z.y;
			// The offset points from the particle to the origin, which it homes in on and reaches
			// when within 16 on both axes.
			if(Math.abs(x) < 16F && Math.abs(y) < 16F)
			{
				TrainingScreen.particleSystem.removeParticle(z);
				break;
			}
			int b1 = MathUtil.atan2((int)x, (int)y);
			// Turns only when the target lies within 90 degrees of the heading or is farther than
			// 64 (4096 = 64²); it snaps when within 15 degrees, otherwise steps 15 degrees the
			// shorter way, using the difference wrapped at 180.
			if(Math.abs(b1 - z.heading) < 90 || x * x + y * y > 4096F)
			{
				if(Math.abs(b1 - z.heading) < 15)
					z.heading = b1;
				else
				if(b1 - z.heading >= 0 && b1 - z.heading < 180 || b1 - z.heading < -180)
					z.heading = MathUtil.normalizeAngle(z.heading + 15);
				else
					z.heading = MathUtil.normalizeAngle(z.heading - 15);
			}
			if(z.speed < 8192)
				z.speed += 1024;
			// speed and trigonometry values are fixed-point with 10 fractional bits
			z.velX = z.speed * MathUtil.cos(z.heading) >> 10;
			z.velY = z.speed * MathUtil.sin(z.heading) >> 10;
			z.x += (int)(x + z.velX) >> 10;
			z.y += (int)(y + z.velY) >> 10;
            break;

		case 19:
			// Phase one: for 10 ticks the frame advances every 2 ticks (4 in advanced mode) and
			// wraps to 0 once past 4.
			if(!animDone)
			{
				animTicks++;
				if(animTicks == 10)
				{
					animTicks = 0;
					animDone = true;
				}
				if(frame > 4)
					frame = 0;
				if(tab_1.coreLG.Game.tick % (Popup.isAdvanced() ? 4 : 2) == 0)
					frame++;
			} else
			if(tab_1.coreLG.Game.tick % (Popup.isAdvanced() ? 4 : 2) == 0)
				if(frame == 7)
					TrainingScreen.particleSystem.removeParticle(this);
				else
					frame++;
            break;

		case 20:
			// Star falls in an arc with gravity 1 per tick until below the map.
			if(this.y > (float)MapManager.mapHeight)
			{
				TrainingScreen.particleSystem.removeParticle(this);
					break;
			}
			this.x += velX;
			this.y += velY;
			velY++;
			break;

		case 21:
			// Advances one frame per tick from its random start of 1 or 2 and is removed after
			// frame 7 has been shown.
			if(frame == 7)
				TrainingScreen.particleSystem.removeParticle(this);
			else
				frame++;
			break;

		case 22:
			// Loops frames 0 to 3 and is removed after 50 updates.
			if(frame == 3)
				frame = 0;
			lifeTicks++;
			if(lifeTicks == 50)
			{
				lifeTicks = 0;
				TrainingScreen.particleSystem.removeParticle(this);
			}
			advanceFrame();
            break;

		default:
			break;
		}
	}

	/**
	 * Advances the frame on every second call, so a four-frame type takes about eight updates;
	 * nothing moves while Popup.isBlinking.
	 */
	private void advanceFrame()
	{
		if(Popup.isBlinking())
			return;
		timer++;
		if(timer > 1)
		{
			frame++;
			timer = 0;
		}
	}

	/**
	 * Creates both image lists and loads the rock and star images eagerly, so the fallbacks for
	 * types 2 and 3 and the type 20 star never depend on loadEffectImage.
	 */
	static 
	{
		imageIds = new MenuList("vImageID");
		imageIdsAlt = new MenuList("vImageIDf");
		smokeImage = null;
		smoke2Image = null;
		smokeFireImage = null;
		blueSmokeImage = null;
		blueSmoke2Image = null;
		khoiImage = null;
		waterImage = null;
		blacksmokeImage = null;
		locxoay2Image = null;
		batImage = null;
		longgaImage = null;
		lacayImage = null;
		chuotbayImage = null;
		gatruilongImage = null;
		lacay2Image = null;
		rock1Image = tab_1.coreLG.Game.loadImage("/eff/rock1.png");
		rock2Image = tab_1.coreLG.Game.loadImage("/eff/rock2.png");
		starImage = tab_1.coreLG.Game.loadImage("/eff/star.png");
		new SpriteSheet(rock1Image, 12, 12);
		rock2Sprite = new SpriteSheet(rock2Image, 12, 12);
		smokeSprite = null;
		smoke2Sprite = null;
		smokeFireSprite = null;
		blueSmokeSprite = null;
		blueSmoke2Sprite = null;
		khoiSprite = null;
		waterSprite = null;
		blacksmokeSprite = null;
		locxoay2Sprite = null;
		longgaSprite = null;
		lacaySprite = null;
		chuotbaySprite = null;
		gatruilongSprite = null;
		lacay2Sprite = null;
	}
}
