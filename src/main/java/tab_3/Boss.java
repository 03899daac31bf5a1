/*
 * Runs one combatant in a turn-based aim-and-fire battle: it moves the unit, applies gravity,
 * eases hp and exp readouts, runs the AI pose loop, reads keys and touch to aim, charge and fire,
 * applies items, and draws layered equipment sprites through frameTable. After the constructor,
 * spawnAt or moveTo sets the position anchors. From then on, update runs once per tick,
 * handleInput runs for the local player's turn, and render and drawAim draw the unit. A shot goes
 * attackCharge or releaseCharge, then useItem, then fireBullet, which sends it through
 * Achievements. An incoming shot arrives through attack, which launches the trajectory and eases
 * remote aim. Static flags such as busy, shotFired, inputBlocked and the wind values are shared by
 * every instance, so only one shot is in progress at a time.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class Boss {
	/**
	 * Set in spawnAt to whether team is even. render compares it with the local player's value, so
	 * shielded units of the other parity are hidden.
	 */
	public boolean evenTeam;
	public boolean checked;
	// lowest gun angle allowed for each gun type
	public static int[] angleLimits;
	/**
	 * Static, so it blocks charging on every instance at once. useItem and attack set it, and
	 * applyGravity clears it once the unit has fallen past mapHeight + 200.
	 */
	public static boolean busy;
	/**
	 * Set by attack. update counts fireTimer up to 10 while this is true, then clears it and
	 * restores the aiming frame.
	 */
	private boolean firing;
	private int fireTimer;
	public boolean enabled;
	public static boolean shotFired;
	public boolean movementLocked;
	/**
	 * render returns at once while this is false. applyGravity clears it when a gunType 25 or 26
	 * unit dies.
	 */
	public boolean active = true;
	public String note;
	private boolean powered;
	public boolean marked;
	public int score;
	public static byte teamCount;
	public static byte slotCount;
	public int rank;
	public static Boss instance;
	public EquipSlot icon;
	public static Image bongImage;
	private static Image arrowImage;
	private static Image smallImage;
	private static Image[] fireImages;
	public boolean arrived = false;
	public boolean stunned;
	public boolean frozen;
	public boolean poisoned;
	public boolean invisible;
	public byte teamColor;
	public boolean homing;
	public int targetX;
	public int targetY;
	public boolean alive;
	public int kills;
	public int posX;
	public int posY;
	public boolean moving;
	private int[] bulletCount;
	/**
	 * -1 means no item. applyItem stores the item id here, and useItem maps it to a fixed bullet
	 * code and resets it to -1.
	 */
	public int pendingItem = -1;
	public boolean itemInUse;
	public boolean shooting;
	public float lastCharge = 0.0F;
	public float lastRelease = 0.0F;
	/**
	 * Movement already spent this turn, in the same units as step. Moving stops once it reaches
	 * energyCap.
	 */
	public float stepsUsed = 0.0F;
	public int playerId;
	public byte team;
	public int rankPoints;
	/**
	 * Index into angleLimits, so the clamps that use it expect 0..18. update sets it to type + 10
	 * for typed units, so type 8 gives 18.
	 */
	public byte gunType = 0;
	public boolean justLanded;
	public boolean wasMoving;
	public boolean blocked;
	public boolean ready;
	public boolean charging = false;
	/**
	 * Chosen in attackCharge. When true the shot needs a charge phase and then a release phase,
	 * and each phase fills to chargeMax.
	 */
	public boolean twoStageCharge = false;
	public float chargeTime = 0.0F;
	public float releaseTime = 0.0F;
	/**
	 * chargeTime or releaseTime reaching this value fires automatically. With chargeSpeed 0.5 that
	 * takes 60 calls.
	 */
	private int chargeMax = 30;
	/**
	 * Length of the aim vectors. update turns angle and backAngle into the marker offsets
	 * aimX/aimY and backX/backY.
	 */
	private int radius = 50;
	/**
	 * Gun angle in degrees. Facing 0 keeps it between the gun's limit and 89, facing 2 between 91
	 * and 180 minus the limit. Turning round maps it to 180 - angle.
	 */
	public int angle = 0;
	public int backAngle = 0;
	private int angleStep = 1;
	public int aimX;
	public int backX;
	public int aimY;
	public int backY;
	private int animFrame = 5;
	private int animTimer;
	/**
	 * flyToTarget sets facing 2 when the target lies at smaller x and 0 otherwise. drawBoss
	 * mirrors sprites whenever the drawn direction is not 0.
	 */
	public int facing = 2;
	/**
	 * -1 means unset. drawBoss draws with this direction instead of facing whenever it is set.
	 */
	public int prevFacing = -1;
	/**
	 * Observed values: 1 while walking, 3 while charging, 2 after a released shot, 4 after attack,
	 * 5 once die runs, 7 from enterDash, 8 from enterStance, and 0 at rest.
	 */
	public byte state = 0;
	public int pivotX;
	public int energyCap = 0;
	public boolean canMove = false;
	private boolean fallReported = false;
	public int hp;
	public int maxHp;
	private int targetHp;
	private String expText;
	public byte bulletType = 0;
	private byte shotPower;
	public byte rage;
	public byte rageDisplay;
	public boolean enraged;
	public boolean hasShield;
	public boolean cloaked;
	public boolean hasteActive;
	public boolean confused;
	public boolean shaking;
	private int shakeTimer;
	private boolean aiControlled;
	/**
	 * Last position reported through sendMove. handleInput only sends a new move when posX, or
	 * posY for airborne units, differs from it.
	 */
	short lastX;
	short lastY;
	public String chatText;
	/**
	 * Grows by gravity on each falling tick. applyGravity scans that many pixels plus one for
	 * ground, then zeroes it on contact.
	 */
	private int fallSpeed = 0;
	private int gravity = 1;
	/**
	 * Anchor of the standing spot. AI units steer back toward it, and gravity and movement keep
	 * homeY in step with posY when they land.
	 */
	public int homeX;
	public int homeY;
	boolean returning = false;
	public int type;
	public byte skin;
	public byte textStyle;
	public byte mode;
	public boolean burning;
	/**
	 * Counts up to 25 while burning. In mode 2, drawBoss reveals that many rows of smallImage.
	 */
	public int effectAlpha;
	public int effectTimer;
	public boolean hasOwner;
	public Boss owner;
	private static Image lightImage;
	private int[] idleFrames;
	private int[] walkFrames;
	private int[] attackFrames;
	private int[] chargeFrames;
	private int[] fireFrames1;
	private int[] fireFrames2;
	private int[] fireFrames3;
	/**
	 * One tick counter shared by every animation. Each animate method and updateAngleFrame resets
	 * it, so starting a new animation cuts off the old one.
	 */
	private int frameIndex;
	private int idleTimer;
	/**
	 * 0 idles, 1 plays the charge frames, 2 swings the angle, 3 plays the attack frames, and 4
	 * walks until a random wait ends.
	 */
	private int aiChoice;
	private int waitTimer;
	private boolean retreat;
	private int fireFrameIdx;
	private int landY;
	/**
	 * Y of the rising sprite used by pattern 6. It starts 30 px below the map unless startRise
	 * sets it to posY.
	 */
	private int dropY;
	public static int paramA;
	public static int paramB;
	public static int paramC;
	public static int paramD;
	public static int paramE;
	public static int paramF;
	public static short[] stageSteps;
	public static short[] variantIds1;
	public static short[] variantIds2;
	public static short[] variantIds3;
	public static short[] variantIds4;
	public static short[] lateIds;
	private boolean finished;
	int flyTargetX;
	int flyTargetY;
	int respawnX;
	int respawnY;
	boolean flyingBack;
	private int velX;
	private int velY;
	private int groundY;
	private int dropOffset;
	private boolean riseUp;
	private boolean riseDown;
	int returnTimer;
	/**
	 * Destination that the movement code steps toward. Once posX and posY equal restX and restY,
	 * the move is complete.
	 */
	public int restX;
	public int restY;
	public boolean settling;
	public int settleY;
	private boolean landed;
	private boolean deathEffectShown;
	/**
	 * Angle received for a non-local unit. update eases angle toward it by 10 degrees per tick.
	 */
	private int pendingAngle;
	/**
	 * Ticks the aim key has been held. From 20 on, turnRight and turnLeft step 2 degrees instead
	 * of 1.
	 */
	private int holdCount;
	/**
	 * Added to chargeTime or releaseTime on each charge call. It is 0.5 below 48 fps and 0.25
	 * otherwise.
	 */
	private float chargeSpeed;
	public boolean chargeRelease;
	public boolean locked;
	private boolean dirHeld;
	/**
	 * Counts ticks of one touch press, so the fire button is only grabbed on the first tick of a
	 * press.
	 */
	private int touchTimer;
	public boolean standing;
	private boolean energyTicked;
	public boolean revealing;
	public int menuIndex;
	public int selectIndex;
	public static int windX;
	public static int windY;
	public static boolean inputBlocked;
	public String fullName;
	public String shortName;
	public static int roundNo;
	public static int stage;
	public static boolean mouseDown;
	public static boolean keyDown;
	private int flickerCount;
	private int flickerFrame;
	/**
	 * Drawing anchor refreshed by drawBack: posX and posY + 1. steerAngle spawns its walking puffs
	 * 8 px behind this point.
	 */
	private int shotX;
	private int shotY;
	/**
	 * Indexes into GameCanvas.cellSets, with -1 meaning an empty slot. In patterns 5 and 6,
	 * weaponSlot1 is used directly as a sprite frame id.
	 */
	public short weaponSlot1;
	public short weaponSlot2;
	public short weaponSlot3;
	public short weaponId;
	public short weaponSlot5;
	public short weaponSlot6;
	/**
	 * 3 marks the main body from loadBossImages, 4 a unit that the body carries, 5 a unit dropping
	 * with startDrop, and 6 a unit rising with startRise.
	 */
	private int pattern;
	private static Image thanImage;
	private static Image treoImage;
	private static Image quat1Image;
	private static Image quat2Image;
	// per frame: {cell index, x offset, y offset} for each of the 7 equipment slots
	public static final int[][][] frameTable;
	public int lightAlpha;
	public boolean labelShown;
	public byte hpBar;
	public int targetAngle;
	public int frame;
	public static String[] levelNames;
	public static int[] levelThresholds;
	public short levelIcon;
	public int levelPercent;
	public String levelText;
	public int levelIndex;
	public int displayFrame;
	/**
	 * Vertical jitter added by drawBack to pattern-3 units, one entry per draw. The entries sum to
	 * zero, so the body returns to its height after 18 draws.
	 */
	private int[] bobOffsets;
	private int bobIndex;
	private static Image bubbleImage;
	private static Image[] boxImages = new Image[2];
	private int dropSpeed;
	private int shadowFrame;
	private int flashTimer;
	/**
	 * Stays between 125 and 250. Walking removes 10 per step and aimAtPointer adds 10.
	 */
	private int stamina;
	private int labelX;
	private static Image circleImage;
	/**
	 * Bar value given to updateHp. drawHpBar scales it by 27/25, so the starting 25 gives a 27 px
	 * bar.
	 */
	public int lastDamage;
	private boolean hpChanging;
	private boolean expChanging;
	public int exp;
	public int gold;
	/**
	 * hpStep sets how many points per tick update moves hp toward targetHp. prevHp lets render
	 * show the signed change.
	 */
	private int hpChangeAmount;
	private int expTimer;
	private int hpStep;
	private int prevHp;
	private int hpFlashTimer;
	public byte moveSpeed;
	private int nextX;
	private int nextY;
	public int bonusPoints;
	public int aimAngle;
	private boolean attacking;
	public boolean walking;
	private float floatX;
	/**
	 * Shared tick counters for the static drawEffect, so every unit's effect of one id flashes in
	 * step.
	 */
	private static int flashOn;
	private static int frameTick;
	private static int spinTick;
	public static Item[][] weaponTable;
	public static Boss[][] teams;
	public static Item[] weaponsA;
	public static Item[] weaponsB;
	public static Item[] weaponsC;
	public static Item[] weaponsD;
	public static Item[] weaponsE;
	public static Item[] weaponsF;
	public static int[] costs;
	public static short[] levelIcons;
	/**
	 * Set by setItem. update plays the charge frames first, then swaps weaponId to queuedItem.
	 */
	private boolean itemQueued;
	private short queuedItem;
	public int shotCount;
	public int hitCount;
	public String clanName;
	public String status;
	public short rankIcon;
	public boolean shockEffect;
	/**
	 * Frame counter for the shot puff, 0..7. It is drawn at half rate as shockFrame >> 1.
	 */
	private int shockFrame;
	private int shockX;
	private int shockY;
	private static Image[][] khoiImages;
	private static Image khoiImage;
	private static SpriteSheet sParticle;
	private int[] offsetX;
	private int[] offsetY;
	/**
	 * Two smoke slots, index 0 drifting left and 1 drifting right. -1 means free, 0..4 is the
	 * image being shown.
	 */
	private int[] effectSlot;
	/**
	 * Balloon that a pattern-5 drop waits for. balloonPassed and dropDone track its progress past
	 * the unit.
	 */
	private Balloon chainTarget;
	private boolean balloonPassed;
	private boolean dropDone;
	public int bonusX;
	public int bonusY;

	static {
		// 19 entries, one per gunType from 0 to 18. That is why clampAngle and drawAimArrow skip
		// any larger gunType.
		angleLimits = new int[] { -45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45 };
		shotFired = false;
		GameCanvas.loadImage("/armytemp.png");
		bongImage = GameCanvas.loadImage("/gui2/bong.png");
		arrowImage = GameCanvas.loadImage("/gui2/arrow.png");
		smallImage = GameCanvas.loadImage("/Small/Small1299.png");
		stageSteps = new short[] { 0, 6, 11, 16, 21 };
		variantIds1 = new short[] { 1, 7, 13, 43, 23, 33, 38, 47, 18, 51 };
		variantIds2 = new short[] { 2, 8, 12, 42, 22, 34, 39, 46, 17, 50 };
		variantIds3 = new short[] { 3, 9, 14, 44, 24, 35, 40, 48, 19, 52 };
		variantIds4 = new short[] { 4, 10, 15, 45, 25, 36, 41, 49, 20, 53 };
		lateIds = new short[] { 57, 58, 56, 55, 54, 27, 5 };
		// 30 rows, one per frame value 0..29, since every frame list set in the constructor stays
		// in that range. drawBoss reads [frame][slot][0] as the cell index and [1],[2] as the
		// offset, and negates the x offset for the mirrored facing.
		frameTable = new int[][][] {
			{ { 0, -9, -33 }, { 0, -5, -8 }, { 0, -6, -15 }, { 5, -17, -24 }, { 0, -9, -33 }, { 0, -14, -20 }, { 0, -17, -33 } },
			{ { 0, -9, -32 }, { 0, -5, -8 }, { 0, -6, -14 }, { 5, -17, -23 }, { 0, -9, -32 }, { 0, -14, -19 }, { 0, -17, -32 } },
			{ { 0, -4, -33 }, { 1, -4, -11 }, { 1, -3, -16 }, { 3, -14, -44 }, { 0, -4, -34 }, { 0, -11, -21 }, { 0, -14, -44 } },
			{ { 0, -6, -32 }, { 2, -7, -9 }, { 2, -7, -16 }, { 3, -16, -44 }, { 0, -6, -33 }, { 0, -13, -22 }, { 0, -16, -44 } },
			{ { 0, -5, -32 }, { 3, -6, -9 }, { 3, -4, -16 }, { 3, -13, -44 }, { 0, -5, -33 }, { 0, -11, -22 }, { 0, -13, -44 } },
			{ { 0, -6, -33 }, { 4, -8, -10 }, { 4, -7, -16 }, { 3, -15, -46 }, { 0, -6, -34 }, { 0, -14, -23 }, { 0, -15, -46 } },
			{ { 0, -8, -33 }, { 5, -7, -10 }, { 5, -6, -17 }, { 3, -17, -46 }, { 0, -8, -34 }, { 0, -15, -22 }, { 0, -17, -46 } },
			{ { 0, -10, -33 }, { 0, -6, -8 }, { 0, -7, -15 }, { 3, -19, -42 }, { 0, -10, -33 }, { 0, -15, -20 }, { 0, -19, -42 } },
			{ { 1, -12, -33 }, { 0, -6, -8 }, { 0, -7, -17 }, { 3, -19, -44 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -19, -44 } },
			{ { 1, -12, -33 }, { 0, -6, -8 }, { 5, -6, -17 }, { 3, -16, -48 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -16, -48 } },
			{ { 1, -12, -33 }, { 0, -6, -8 }, { 7, -6, -19 }, { 1, -17, -30 }, { 1, -13, -33 }, { 0, -13, -20 }, { 0, -17, -33 } },
			{ { 0, -6, -32 }, { 6, -7, -10 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -33 } },
			{ { 1, -8, -33 }, { 6, -7, -10 }, { 7, -3, -18 }, { 1, -10, -27 }, { 1, -10, -33 }, { 0, -13, -19 }, { 0, -12, -33 } },
			{ { 2, -12, -30 }, { 7, -7, -8 }, { 8, -3, -18 }, { 2, -9, -33 }, { 1, -12, -30 }, { 0, -13, -18 }, { 0, -12, -33 } },
			{ { 3, -12, -31 }, { 7, -7, -8 }, { 9, -2, -23 }, { 3, -2, -43 }, { 1, -14, -31 }, { 0, -12, -18 }, { 0, -14, -43 } },
			{ { 3, -12, -32 }, { 7, -7, -8 }, { 9, -4, -24 }, { 4, 2, -45 }, { 1, -14, -32 }, { 0, -11, -18 }, { 0, -14, -43 } },
			{ { 0, -7, -33 }, { 6, -7, -10 }, { 5, -4, -17 }, { 5, -16, -28 }, { 0, -7, -34 }, { 0, -14, -22 }, { 0, -15, -34 } },
			{ { 0, -7, -33 }, { 6, -7, -10 }, { 5, -3, -14 }, { 6, -11, -36 }, { 0, -7, -34 }, { 0, -15, -22 }, { 0, -12, -36 } },
			{ { 0, -6, -31 }, { 6, -7, -10 }, { 6, -3, -14 }, { 0, -15, -18 }, { 0, -6, -32 }, { 0, -14, -19 }, { 0, -15, -31 } },
			{ { 0, -6, -32 }, { 8, -3, -8 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -32 } },
			{ { 0, -6, -31 }, { 9, -3, -7 }, { 6, -3, -14 }, { 0, -15, -18 }, { 0, -6, -32 }, { 0, -14, -19 }, { 0, -15, -31 } },
			{ { 0, -6, -30 }, { 7, -7, -8 }, { 6, -3, -13 }, { 0, -15, -17 }, { 0, -6, -31 }, { 0, -14, -18 }, { 0, -15, -30 } },
			{ { 0, -6, -32 }, { 8, -3, -8 }, { 6, -3, -15 }, { 0, -15, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -32 } },
			{ { 0, -6, -32 }, { 6, -7, -10 }, { 6, -3, -15 }, { 0, -17, -19 }, { 0, -6, -33 }, { 0, -14, -20 }, { 0, -15, -33 } },
			{ { 1, -8, -33 }, { 6, -7, -10 }, { 7, -3, -18 }, { 1, -12, -26 }, { 1, -10, -33 }, { 0, -13, -19 }, { 0, -12, -33 } },
			{ { 2, -12, -30 }, { 7, -7, -8 }, { 8, -3, -18 }, { 2, -11, -31 }, { 1, -12, -30 }, { 0, -13, -18 }, { 0, -12, -33 } },
			{ { 3, -12, -31 }, { 7, -7, -8 }, { 9, -2, -23 }, { 3, -3, -41 }, { 1, -14, -31 }, { 0, -12, -18 }, { 0, -14, -43 } },
			{ { 3, -12, -32 }, { 7, -7, -8 }, { 9, -4, -24 }, { 4, 2, -43 }, { 1, -14, -32 }, { 0, -11, -18 }, { 0, -14, -43 } },
			{ { 0, -7, -33 }, { 6, -7, -10 }, { 5, -4, -17 }, { 5, -18, -29 }, { 0, -7, -34 }, { 0, -14, -22 }, { 0, -15, -34 } },
			{ { 0, -7, -33 }, { 6, -7, -10 }, { 5, -3, -14 }, { 6, -13, -38 }, { 0, -7, -34 }, { 0, -15, -22 }, { 0, -12, -36 } }
		};
		bubbleImage = GameCanvas.loadImage("/item/bongbong.png");
		boxImages[0] = GameCanvas.loadImage("/item/box.png");
		boxImages[1] = GameCanvas.loadImage("/item/box2.png");
		GameCanvas.loadImage("/item/boxEmpty.png");
		circleImage = GameCanvas.loadImage("/circle.png");
		weaponsD = new Item[2];
		weaponsE = new Item[7];
		weaponsF = new Item[0];
	}

	/**
	 * Types 1 and 8 are flying units. Gravity skips them unless they are dead, input steers them
	 * on both axes, and drawBoss adds flames.
	 */
	public final boolean isAirborne() {
		if (type != 1 && type != 8) {
			return false;
		}
		return true;
	}

	/**
	 * Loads the four flame images once. drawBoss indexes fireImages for flying units without a
	 * null check, so this must run before one is drawn.
	 */
	public static void loadRageImages() {
		if (fireImages != null) return;
		fireImages = new Image[4];
		for (int i = 0; i < fireImages.length; ++i) {
			fireImages[i] = GameCanvas.loadImage("/gui2/fire" + i + ".png");
		}
	}

	/**
	 * Loads the four body images once per class, then makes this unit pattern 3 and powered.
	 * powered makes applyGravity stop it instead of letting it fall.
	 */
	public final void loadBossImages() {
		if (thanImage == null) {
			thanImage = GameCanvas.loadImage("/boss/than.png");
		}
		if (treoImage == null) {
			treoImage = GameCanvas.loadImage("/boss/treo.png");
		}
		if (quat1Image == null) {
			quat1Image = GameCanvas.loadImage("/boss/quat1.png");
		}
		if (quat2Image == null) {
			quat2Image = GameCanvas.loadImage("/boss/quat2.png");
		}
		pattern = 3;
		powered = true;
		MathUtil.noOp();
	}

	/**
	 * Pattern 4 units are positioned and drawn by the pattern-3 body whose team is one or two
	 * below theirs. drawBack returns at once for them.
	 */
	public final void enterWait() {
		powered = true;
		pattern = 4;
	}

	/**
	 * AI pose loop. While idling, it re-rolls a threshold of 50..100 on every tick, so the wait
	 * length varies. Once idleTimer passes the threshold, a grounded unit picks a choice from
	 * 0..3. Choice 1 plays the charge frames and then falls through choice 4 into choice 3. Choice
	 * 2 swings the angle down and back up. Choice 3 plays the attack frames once.
	 */
	public final void updateAttack() {
		if (aiChoice == 0) {
			idleTimer++;
			if (idleTimer > MathUtil.randomRange(50, 100)) {
				if (!isAirborne()) {
					// A result of 0 keeps idling. Each other value resets frameIndex and primes
					// the first frame of its animation.
					aiChoice = (byte) MathUtil.randomRange(0, 3);
					switch (aiChoice) {
					case 1: {
						frameIndex = 0;
						frame = chargeFrames[0];
						attacking = true;
						break;
					}
					case 2: {
						frameIndex = 0;
						frame = fireFrames1[0];
						angle = 250;
						locked = true;
						retreat = true;
						break;
					}
					case 3: {
						frameIndex = 0;
						frame = attackFrames[0];
						walking = true;
						break;
					}
					default:
						break;
					}
				} else {
					// Flying units never start an AI action. They always go back to idle.
					aiChoice = 0;
				}
				idleTimer = 0;
			}
		}
		// Flying units are forced into the standing idle loop whatever aiChoice holds.
		if (isAirborne()) {
			standing = true;
			animateIdle();
		} else {
			switch (aiChoice) {
			case 0: {
				animateIdle();
				break;
			}
			case 1: {
				// animateCharge clears attacking when the charge frames end. The unit then walks
				// in choice 4 until another random wait passes.
				if (!attacking) {
					aiChoice = 4;
					animateWalk();
				} else {
					animateCharge();
				}
				break;
			}
			case 2: {
				if (retreat) {
					// Swings 10 degrees per tick from 250 down to 100 in 15 ticks, then back up to
					// 250 in 15 ticks. updateAngleFrame picks the pose on each step.
					if (angle > 100) {
						angle -= 10;
						updateAngleFrame();
					} else {
						retreat = false;
					}
				} else {
					if (angle < 250) {
						angle += 10;
						updateAngleFrame();
					} else {
						aiChoice = 0;
						animateIdle();
						locked = false;
					}
				}
				break;
			}
			case 3: {
				if (!walking) {
					aiChoice = 0;
					animateIdle();
				} else {
					animateAttack();
				}
				break;
			}
			// When waitTimer beats the re-rolled 50..100 threshold, the unit moves on to the
			// attack animation of choice 3.
			case 4: {
				waitTimer++;
				if (waitTimer > MathUtil.randomRange(50, 100)) {
					frameIndex = 0;
					frame = attackFrames[0];
					walking = true;
					waitTimer = 0;
					aiChoice = 3;
				} else {
					animateWalk();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Holds each walk frame for step ticks and loops. With 5 frames and step 3, frameIndex runs
	 * 0..12, and 12 / 3 = 4 shows the last frame for one tick before the wrap.
	 */
	private void animateWalk() {
		int step = (BaseMenu.isLargeScreen() ? 6 : 3);
		frameIndex++;
		if (frameIndex > (walkFrames.length - 1) * step) {
			frameIndex = 0;
		}
		frame = walkFrames[frameIndex / step];
		displayFrame = frame;
	}

	/**
	 * Same looping scheme as animateWalk, with 5 or 10 ticks per frame. It also copies the frame
	 * into displayFrame, which type-2 units draw.
	 */
	public final void animateIdle() {
		int step = (BaseMenu.isLargeScreen() ? 10 : 5);
		frameIndex++;
		if (frameIndex > (idleFrames.length - 1) * step) {
			frameIndex = 0;
		}
		frame = idleFrames[frameIndex / step];
		displayFrame = frame;
	}

	/**
	 * Plays the attack frames once without looping. At the end it clears walking and calls
	 * updateAngleFrame to bring back the aiming pose.
	 */
	private void animateAttack() {
		int step = (BaseMenu.isLargeScreen() ? 6 : 3);
		frameIndex++;
		if (frameIndex < attackFrames.length * step) {
			frame = attackFrames[frameIndex / step];
		} else {
			frameIndex = 0;
			walking = false;
			updateAngleFrame();
		}
	}

	/**
	 * Plays the charge frames once, then clears attacking. The frame is left on the last charge
	 * frame.
	 */
	private void animateCharge() {
		int step = (BaseMenu.isLargeScreen() ? 6 : 3);
		frameIndex++;
		if (frameIndex < chargeFrames.length * step) {
			frame = chargeFrames[frameIndex / step];
		} else {
			frameIndex = 0;
			attacking = false;
		}
	}

	/**
	 * The three lists cover every frame from 11 to 29, so this tests whether the unit is in an
	 * aiming or walking pose, not idle or attack.
	 */
	private boolean isInFireFrame() {
		for (int i = 0; i < fireFrames1.length; i++) {
			if (frame == fireFrames1[i]) {
				return true;
			}
		}
		for (int i = 0; i < fireFrames2.length; i++) {
			if (frame == fireFrames2[i]) {
				return true;
			}
		}
		for (int i = 0; i < fireFrames3.length; i++) {
			if (frame == fireFrames3[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks an aiming pose between 11 and 17 from the gun angle plus the ground tilt aimAngle. A
	 * tilt above 45 counts as negative, so 330 becomes -30. Angles outside -45..255 leave the
	 * frame unchanged. Example: angle 160 with no tilt gives a sum of 160, which lands in the ">
	 * 150" band and gives frame 12.
	 */
	public final void updateAngleFrame() {
		frameIndex = 0;
		prevFacing = facing;
		int sum = angle + (aimAngle <= 45 ? aimAngle : -(360 - aimAngle));
		if (angle <= 255 && angle >= 90) {
			if (sum > 225) {
				frame = 17;
			} else {
				if (sum > 200) {
					frame = 16;
				} else {
					if (sum > 170) {
						frame = 11;
					} else {
						if (sum > 150) {
							frame = 12;
						} else {
							if (sum > 130) {
								frame = 13;
							} else {
								if (sum > 110) {
									frame = 14;
								} else {
									frame = 15;
									// A left-side angle whose sum has dropped to 90 or below is
									// drawn facing 0. The block below then picks the mirrored pose
									// for small sums.
									if (sum <= 90) {
										prevFacing = 0;
									}
								}
							}
						}
					}
				}
			}
			if (prevFacing == 0) {
				if (sum < 40) {
					frame = 12;
				} else if (sum < 60) {
					frame = 13;
				} else if (sum < 80) {
					frame = 14;
				}
			}
		} else if (angle >= -45 && angle <= 89) {
			if (sum > 70) {
				frame = 15;
				if (sum > 90) {
					// The right-side counterpart: above 90 the pose flips to facing 2, and the
					// block below remaps sums above 100.
					prevFacing = 2;
				}
			} else if (sum > 60) {
				frame = 14;
			} else if (sum > 30) {
				frame = 13;
			} else if (sum > 10) {
				frame = 12;
			} else if (sum > -10) {
				frame = 11;
			} else if (sum > -40) {
				frame = 16;
			} else {
				frame = 17;
			}
			if (prevFacing == 2) {
				if (sum > 140) {
					frame = 12;
				} else if (sum > 120) {
					frame = 13;
				} else if (sum > 100) {
					frame = 14;
				}
			}
		}
		// backAngle is always the opposite direction. For example, 30 gives 210 and 200 gives 20.
		if (angle - 180 >= 0) {
			backAngle = angle - 180;
			return;
		}
		backAngle = angle + 180;
	}

	/**
	 * Places a unit and resets its turn state. Every position anchor (home, rest, last, floatX) is
	 * set to the same point, so the movement code sees no pending move. moving is set so gravity
	 * settles the unit onto the ground on the next update.
	 */
	public final void spawnAt(int x, int y, boolean aiControlled, int facing, int maxHp, int energyCap) {
		new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
		MathUtil.noOp();
		if (isAirborne()) {
			// Flying units start 10 px lower than the point given.
			y += 10;
		}
		this.aiControlled = aiControlled;
		this.facing = facing;
		// Must follow any change of team, since render reads the parity as cached here.
		evenTeam = team % 2 == 0;
		new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunType);
		MathUtil.noOp();
		moving = true;
		blocked = false;
		ready = true;
		posX = x;
		posY = y;
		homeX = x;
		homeY = y;
		lastX = (short) posX;
		lastY = (short) posY;
		pendingItem = -1;
		bulletCount = new int[BattleScreen.menuCount];
		this.maxHp = maxHp;
		hp = this.maxHp;
		prevHp = maxHp;
		new StringBuffer("MAX HP= ").append(maxHp)
				.append("--------------------------------------------------------------------");
		MathUtil.noOp();
		this.energyCap = energyCap;
		rage = 0;
		enraged = false;
		lastDamage = 25;
		restX = posX;
		restY = posY;
		floatX = posX;
		arrived = false;
		mode = 0;
	}

	/**
	 * Relocates the unit without touching hp or turn state. It resets the same anchors as spawnAt,
	 * so no stale move toward the old restX/restY stays.
	 */
	public final void moveTo(int x, int y) {
		posX = x;
		posY = y;
		floatX = posX;
		homeX = x;
		homeY = y;
		lastX = (short) posX;
		lastY = (short) posY;
		restX = posX;
		restY = posY;
		moving = true;
		arrived = false;
	}

	/**
	 * The frame lists hold frameTable row numbers. A full charge to chargeMax 30 takes 60 calls
	 * below 48 fps and 120 above. bobIndex starts at a random point so that several bodies bob out
	 * of step.
	 */
	public Boss() {
		idleFrames = new int[] { 0, 1, 1, 0 };
		walkFrames = new int[] { 2, 3, 4, 5, 6 };
		attackFrames = new int[] { 7, 8, 9, 10 };
		chargeFrames = new int[] { 10, 9, 8, 7 };
		fireFrames1 = new int[] { 11, 12, 13, 14, 15, 16, 17 };
		fireFrames2 = new int[] { 18, 19, 20, 21, 22, 21, 20, 19 };
		fireFrames3 = new int[] { 23, 24, 25, 26, 27, 28, 29 };
		frameIndex = 0;
		landY = 0;
		// Starts below the visible map, so a pattern-6 rise without startRise's non-instant setup
		// comes up from the bottom.
		dropY = MapManager.mapHeight + 30;
		finished = false;
		flyingBack = false;
		riseUp = true;
		riseDown = false;
		landed = false;
		holdCount = 0;
		chargeSpeed = GameSettings.fps < 48 ? 0.5F : 0.25F;
		lightAlpha = 0;
		labelShown = false;
		levelPercent = 0;
		levelIndex = 0;
		bobOffsets = new int[] { -1, 0, 0, -1, 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0 };
		bobIndex = MathUtil.randomRange(0, 5);
		stamina = 250;
		lastDamage = 25;
		hpChanging = false;
		expChanging = false;
		hpChangeAmount = 0;
		hpStep = 10;
		moveSpeed = 1;
		nextX = 0;
		nextY = 0;
		aimAngle = 0;
		if (lightImage == null) {
			lightImage = GameCanvas.loadImage("/eff/lua.png");
		}
		// Builds this instance's smoke slot arrays. Every later use of them checks
		// GameConfig.lowEnd first, because on low-end devices they stay null.
		loadEffects();
		weaponSlot1 = 0;
		weaponSlot3 = 17;
		weaponSlot2 = 1;
		weaponId = 5;
		weaponSlot5 = -1;
		weaponSlot6 = -1;
	}

	/**
	 * Ignores its argument. Setting finished makes applyGravity stop the unit the same way powered
	 * does.
	 */
	public final void markFinished(byte engineState) {
		finished = true;
	}

	public final void setItemPlaceholder(int value) {
	}

	/**
	 * Turns a heading in degrees and a speed into a whole-pixel velocity. The shift by 10 divides
	 * by 1024, so the trig results count as fractions of 1024. y is negated because screen y grows
	 * downward.
	 */
	private static Particle computeVelocity(int angle, int speed) {
		int vx = speed * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
		int vy = -(speed * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
		return new Particle(vx, vy);
	}

	/**
	 * Flies 5 px per tick straight at flyTarget. A unit that has passed the right map edge
	 * reappears at x = -100 and heads for the respawn point. On arrival it snaps to the target,
	 * finds the ground below, clears bulletType and flyingBack, adds 2 to the power bar and starts
	 * a 20-tick screen shake.
	 */
	private void flyToTarget(int speed) {
		if (posX >= MapManager.mapWidth) {
			posX = -100;
			flyTargetX = respawnX;
			flyTargetY = respawnY;
			dropOffset = 0;
		}
		int dx = flyTargetX - posX;
		int heading = MathUtil.atan2(dx, posY - flyTargetY);
		facing = dx < 0 ? 2 : 0;
		// Called twice with the same arguments, once per axis. Both calls produce the same heading
		// vector.
		velX = computeVelocity(heading, 5).x;
		velY = computeVelocity(heading, 5).y;
		posX += velX;
		posY += velY;
		// The window is 5 px per axis because 5 px steps rarely land exactly on the target.
		if (MathUtil.abs(flyTargetX - posX) <= 5 && MathUtil.abs(flyTargetY - posY) <= 5) {
			posX = flyTargetX;
			posY = flyTargetY;
			groundY = flyTargetY;
			// Stops at the map bottom, so a target over empty space cannot loop forever.
			while (!TrainingScreen.dialog.isSolid(posX, groundY) && groundY < MapManager.mapHeight) {
				groundY++;
			}
			bulletType = -1;
			flyingBack = false;
			TrainingScreen.powerBar.value += 2;
			GameCanvas.shakeLength = 20;
			GameCanvas.shakeTick = 0;
			GameCanvas.needRedraw = true;
		}
		floatX = posX;
	}

	/**
	 * Per-tick update. Three branches return early and skip everything after them: settling units,
	 * a queued item animation, and pattern-3 units flying back. The order matters. Gravity runs
	 * after the AI homing snap, and the rest-point stepping reads floatX, which is only synced
	 * from posX outside state 1.
	 */
	public final void update() {
		if (burning) {
			if (effectTimer > 0) {
				// Puffs on both sides every third tick, for as long as effectTimer lasts.
				// tryQueueEffect refuses a side whose slot is still busy.
				if (effectTimer % 3 == 0) {
					tryQueueEffect(0, posX - 6, posY + 3);
					tryQueueEffect(2, posX + 6, posY + 3);
				}
				effectTimer--;
			}
			if (effectAlpha < 25) {
				effectAlpha++;
			}
		}
		if (type > 0) {
			gunType = (byte) (type + 10);
		}
		// Type 5 pulls its marker point 8 px per tick toward the unit, and stops homing once the
		// point is within 10 px on both axes.
		if (type == 5 && homing) {
			int heading = MathUtil.atan2(posX - targetX, targetY - posY);
			int stepX = computeVelocity(heading, 8).x;
			int stepY = computeVelocity(heading, 8).y;
			targetX += stepX;
			targetY += stepY;
			if (MathUtil.abs(targetX - posX) <= 10 && MathUtil.abs(targetY - posY) <= 10) {
				homing = false;
			}
		}
		if (isAirborne()) {
			if (standing) {
				if (state == 0 || state == 1) {
					animateIdle();
				}
			} else {
				updateAngleFrame();
			}
		}
		if (type == 2 && state == 0) {
			displayFrame = 0;
		}
		// Non-local units ease toward the received angle 10 degrees per tick without overshooting.
		// From 40 to 65 that is 50, 60, 65.
		if (PlayerManager.getLocalPlayer() != this && Round.remoteShot && pendingAngle != angle) {
			int diff;
			if ((diff = pendingAngle - angle) < 0) {
				angle -= 10;
				if (angle < pendingAngle) {
					angle = pendingAngle;
				}
			} else if (diff > 0) {
				angle += 10;
				if (angle > pendingAngle) {
					angle = pendingAngle;
				}
			}
			if (isInFireFrame()) {
				updateAngleFrame();
			}
		}
		// Units with playerId at or above 2000000000 drop 5 px per tick onto settleY. Nothing else
		// in update runs until they arrive.
		if (settling && playerId >= 2000000000 && posY != settleY) {
			animateIdle();
			if (posY + 5 < settleY) {
				posY += 5;
			} else {
				state = 0;
				updateAngleFrame();
				posY = settleY;
				settling = false;
			}
			homeY = posY;
			restY = posY;
			return;
		}
		if (!GameConfig.lowEnd && shockEffect) {
			shockFrame++;
			if (shockFrame > 7) {
				shockFrame = 0;
				shockEffect = false;
			}
		}
		// Each busy slot advances one image per tick and frees itself after image 4. Slot 0 drifts
		// left, slot 1 right, and both drift up.
		if (!GameConfig.lowEnd) {
			for (int i = 0; i < 2; i++) {
				if (effectSlot[i] != -1) {
					effectSlot[i]++;
					if (effectSlot[i] >= 5) {
						effectSlot[i] = -1;
					}
					if (i == 0) {
						offsetX[i]--;
					} else {
						offsetX[i]++;
					}
					offsetY[i]--;
				}
			}
		}
		// Moves hp toward targetHp by hpStep without passing it. From 100 to 40, updateHp sets
		// hpStep to 3, so the bar drains over 20 ticks.
		if (hpChanging) {
			int diff;
			if ((diff = targetHp - hp) < 0) {
				if (hp - hpStep > targetHp) {
					hp -= hpStep;
				} else {
					hp = targetHp;
				}
			} else if (diff > 0) {
				if (hp + hpStep < targetHp) {
					hp += hpStep;
				} else {
					hp = targetHp;
				}
			}
		}
		// While an item swap is queued, only the charge frames play. On the last frame, weaponId
		// and gunType switch to the queued weapon and walking starts the attack animation.
		if (itemQueued) {
			int step = BaseMenu.isLargeScreen() ? 6 : 3;
			frameIndex++;
			if (frameIndex >= chargeFrames.length * step) {
				frameIndex = 0;
				itemQueued = false;
				walking = true;
				weaponId = queuedItem;
				gunType = BulletEffect.get(weaponId).bulletKind;
				return;
			}
			frame = chargeFrames[frameIndex / step];
			return;
		}
		// The rage gauge climbs 2 points per tick toward rage and drops to it at once.
		if (PlayerManager.currentPlayer == TrainingScreen.myId) {
			if (rageDisplay < rage) {
				rageDisplay += 2;
			}
			if (rageDisplay > rage) {
				rageDisplay = rage;
			}
		}
		if (pattern == 3) {
			// A dead body sinks 3 px per tick and spawns a statImage within 50 px on every fifth
			// tick.
			if (state == 5) {
				posY += 3;
				moving = false;
				if (GameCanvas.tick % 5 == 0) {
					new statImage(MathUtil.randomRange(posX - 50, posX + 50), MathUtil.randomRange(posY - 40, posY), (byte) 0);
				}
			}
			// keep the two fans attached below the body
			for (int i = 0; i < PlayerManager.players.length; i++) {
				if (PlayerManager.players[i] != null) {
					if (PlayerManager.players[i].pattern == 4) {
						if (PlayerManager.players[i].team == team + 1) {
							PlayerManager.players[i].posX = posX - 20;
							PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
						}
						if (PlayerManager.players[i].team == team + 2) {
							PlayerManager.players[i].posX = posX + 20;
							PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
						}
					}
					if (PlayerManager.players[i].pattern == 4 && PlayerManager.players[i].team == team + 2) {
						PlayerManager.players[i].posX = posX + 20;
						PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
					}
				}
			}
		}
		// Drop sequence. The balloon counts as passed once it is left of the unit, and is removed
		// once it is 100 px left of the camera. Until then the camera follows the unit, and after
		// the pass landY falls with growing speed.
		if (pattern == 5) {
			if (chainTarget != null) {
				if (chainTarget.x < posX) {
					balloonPassed = true;
				}
				if (chainTarget.x < Camera.x - 100) {
					GameCanvas.screen.balloons.removeElement(chainTarget);
					chainTarget = null;
					dropDone = true;
					TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
				}
			}
			if (!dropDone) {
				if (chainTarget == null && balloonPassed) {
					TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
				} else {
					TrainingScreen.camera.focusOnPoint(posX, posY);
				}
				if (balloonPassed && landY < posY) {
					dropSpeed++;
					// Speed grows by one each tick. From landY 100 to posY 110 the steps give 101,
					// 103, 106, 110, and then the loop stops because landY is no longer below
					// posY.
					if (landY + dropSpeed > posY) {
						dropSpeed = 0;
						landY = posY;
					} else {
						landY += dropSpeed;
					}
				}
			}
			if (state == 5 && !deathEffectShown) {
				deathEffectShown = true;
				new statImage(posX, posY, (byte) 1);
			}
		}
		// dropY rises 9 px per tick. Once it reaches posY it snaps back there on every tick and
		// dropSpeed counts those ticks. After more than 40, the unit is landed and the camera
		// returns to the current player.
		if (pattern == 6) {
			moving = false;
			if (!landed) {
				dropY -= 9;
				TrainingScreen.camera.focusOnPoint(posX, dropY);
				if (dropY < posY) {
					dropSpeed++;
				}
				if (dropY < posY) {
					dropY = posY;
					if (dropSpeed > 40) {
						landed = true;
						TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
					}
				}
			} else {
				// After landing, dropY bobs 1 px per tick, turning round 3 px above and below
				// posY.
				if (riseUp) {
					dropY--;
				}
				if (riseDown) {
					dropY++;
				}
				if (dropY < posY - 3) {
					riseDown = true;
					riseUp = false;
				}
				if (dropY > posY + 3) {
					riseDown = false;
					riseUp = true;
				}
			}
			if (state == 5 && !deathEffectShown) {
				deathEffectShown = true;
				new statImage(posX, posY, (byte) 1);
			}
		}
		// Holds the fire pose for 10 ticks. When attack found the frame in fireFrames1, the
		// matching index of fireFrames3 is shown.
		if (firing) {
			fireTimer++;
			new StringBuffer("frame fire= ").append(fireFrameIdx);
			MathUtil.noOp();
			if (fireFrameIdx != -1) {
				frame = fireFrames3[fireFrameIdx];
			}
			if (fireTimer == 10) {
				fireTimer = 0;
				firing = false;
				updateAngleFrame();
			}
		}
		// For bullet 43, the camera follows a point that slides 3 px lower each tick. The offset
		// resets below unless the fly-back branch returns first.
		if (bulletType == 43) {
			dropOffset += 3;
			TrainingScreen.camera.focusOnPoint(posX, posY + dropOffset);
		}
		if (flyingBack && pattern == 3) {
			flyToTarget(5);
			return;
		}
		dropOffset = 0;
		switch (state) {
		// Dash animation loops animFrame between 8 and 9, advancing every fifth tick.
		case 7: {
			animTimer++;
			if (animTimer > 4) {
				animFrame++;
				if (animFrame == 10) {
					animFrame = 8;
				}
				animTimer = 0;
			}
			break;
		}
		case 8: {
			animTimer++;
			// The stance lasts 25 ticks. The unit then either dies, if hp has reached 0, or
			// returns to idle with a fresh aiming pose.
			if (animTimer > 25) {
				if (hp <= 0) {
					die();
					break;
				}
				state = 0;
				updateAngleFrame();
				animTimer = 0;
			}
			break;
		}
		default:
			break;
		}
		// During a walk (state 1), floatX carries the fractional position, so it must not be
		// overwritten from the whole-pixel posX.
		if (state != 1) {
			floatX = posX;
		}
		// Marker offsets radius * cos and radius * sin, so with radius 50 the aim marker sits 50
		// px from the unit along the gun.
		aimX = radius * MathUtil.cos(angle) >> 10;
		aimY = radius * MathUtil.sin(angle) >> 10;
		backX = radius * MathUtil.cos(backAngle) >> 10;
		backY = radius * MathUtil.sin(backAngle) >> 10;
		MathUtil.cos(angle);
		MathUtil.sin(angle);
		MathUtil.cos(angle);
		MathUtil.sin(angle);
		// Grounded AI units idle once they are exactly home (or within 2 px under haste), walk
		// back toward homeX while not falling, and snap to homeY once x matches.
		if (aiControlled && !isAirborne() && !powered) {
			if ((MathUtil.abs(homeX - posX) == 0 && !hasteActive || MathUtil.abs(posX - homeX) <= 2 && hasteActive)
					&& (MathUtil.abs(homeY - posY) == 0 && !hasteActive || MathUtil.abs(homeY - posY) <= 2 && hasteActive)
					&& (returning || state == 1 || state == 0)) {
				state = 0;
				animateIdle();
			}
			if (homeX < posX && !moving) {
				steerAngle(2);
			} else if (homeX > posX && !moving) {
				steerAngle(0);
			}
			if (homeX == posX && homeY != posY && state == 0 && !moving) {
				posY = homeY;
			}
		}
		// A blocked unit starts falling again unless the round is over. wasMoving makes the next
		// landing set justLanded.
		if (blocked && !Round.finished) {
			moving = true;
			blocked = false;
			wasMoving = true;
		}
		if (moving) {
			applyGravity();
		}
		// The local team's angle is clamped to the gun's limits each tick, except while an item
		// sets its own range.
		if (!itemInUse && team == TrainingScreen.myId) {
			clampAngle();
		}
		// Shake lasts 20 ticks and throws a particle every second tick.
		if (shaking) {
			shakeTimer++;
			if (shakeTimer == 20) {
				shakeTimer = 0;
				shaking = false;
				GameCanvas.needRedraw = true;
			}
			if (GameCanvas.tick % 2 == 0) {
				new statImage(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2), (byte) 10);
			}
		}
		if (state == 1 || flyingBack) {
			if (!isAirborne()) {
				// Grounded units only check for arrival here. Arrival must be exact without haste
				// and within 2 px with haste.
				if ((MathUtil.abs(posX - restX) == 0 && !hasteActive || MathUtil.abs(posX - restX) <= 2 && hasteActive)
						&& (MathUtil.abs(posY - restY) == 0 && !hasteActive || MathUtil.abs(posY - restY) <= 2 && hasteActive)
						&& returning) {
					returning = false;
					state = 0;
					new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX).append("y = ").append(posY);
					MathUtil.noOp();
					StateSync.push();
				}
			} else if (GameCanvas.isPointerDown && team == MyMidlet.player.team && TrainingScreen.touchAction != 5
					&& TrainingScreen.touchAction != 6 || aiControlled) {
				// Flying units step toward restX/restY. Each tick costs one step of energy however
				// many axes move, because energyTicked is cleared here and set by the first axis
				// that moves.
				float step = moveSpeed;
				if (hasteActive) {
					step = 2.0F;
				}
				if (BaseMenu.isLargeScreen()) {
					step /= 2.0F;
				}
				energyTicked = false;
				// Within one step the unit snaps onto restX, so fractional steps cannot make it
				// oscillate around the target.
				if (Math.abs(restX - floatX) <= step) {
					floatX = restX;
				} else if (restX - floatX > step) {
					if (stepsUsed < energyCap) {
						if (!energyTicked) {
							energyTicked = true;
							stepsUsed += step;
						}
						floatX += step;
						faceDirection(0);
						standing = true;
					}
				} else if (restX - floatX < step && stepsUsed < energyCap) {
					if (!energyTicked) {
						energyTicked = true;
						stepsUsed += step;
					}
					floatX -= step;
					faceDirection(2);
					standing = true;
				}
				if (Math.abs(restY - posY) <= step) {
					posY = restY;
					homeY = posY;
				} else if (restY - posY > step) {
					if (stepsUsed < energyCap) {
						if (!energyTicked) {
							energyTicked = true;
							stepsUsed += step;
						}
						posY = (int) (posY + step);
						homeY = posY;
						faceDirection(facing);
						standing = true;
					}
				} else if (restY - posY < step && stepsUsed < energyCap) {
					if (!energyTicked) {
						energyTicked = true;
						stepsUsed += step;
					}
					faceDirection(facing);
					homeY = posY;
					posY = (int) (posY - step);
					standing = true;
				}
				// Casting truncates, so posX follows floatX only once it crosses a whole pixel.
				posX = (int) floatX;
				// The move ends when the point is reached, or when the local team runs out of
				// energy. The stop point is then reported through sendMove.
				if ((posX == restX && posY == restY || stepsUsed >= energyCap && team == MyMidlet.player.team) && !movementLocked) {
					restX = posX;
					restY = posY;
					MathUtil.noOp();
					Achievements.getInstance().sendMove((short) PlayerManager.getLocalPlayer().restX,
							(short) PlayerManager.getLocalPlayer().restY);
					state = 0;
					if (GameCanvas.isPointerDown) {
						standing = false;
					}
				}
			}
		}
		if (attacking) {
			animateCharge();
		}
		if (walking) {
			animateAttack();
		}
		// A return that does not arrive within 200 ticks is forced onto the rest point and synced.
		if (returning) {
			returnTimer++;
			if (returnTimer == 200) {
				returnTimer = 0;
				posX = restX;
				posY = restY;
				returnTimer = 0;
				returning = false;
				StateSync.push();
			}
		}
	}

	/**
	 * Turning round mirrors the angle, so 30 while facing 0 becomes 150 while facing 2 and the
	 * barrel keeps its elevation. Nothing changes while charging (state 3).
	 */
	private void faceDirection(int dir) {
		if (state != 3) {
			prevFacing = facing;
			if (dir == 2) {
				if (facing != 2) {
					angle = 180 - angle;
				}
				facing = 2;
				return;
			}
			if (dir == 0) {
				if (facing != 0) {
					angle = 180 - angle;
				}
				facing = 0;
			}
		}
	}

	/**
	 * Bounds only the outer side. With gun 3 (limit 30), facing 0 cannot go below 30 and facing 2
	 * cannot go above 150. Negative limits such as -45 let the barrel dip below level.
	 */
	public final void clampAngle() {
		if (gunType > 18) return;
		if (facing == 2 && angle > 180 - angleLimits[gunType])
			angle = 180 - angleLimits[gunType];
		if (facing == 0 && angle < angleLimits[gunType])
			angle = angleLimits[gunType];
	}

	/**
	 * Also keeps each facing on its own side of vertical, capping facing 0 at 89 and holding
	 * facing 2 at 91 or more. It indexes angleLimits directly, so gunType must be 0..18.
	 */
	private void clampFacing() {
		if (facing == 2) {
			if (angle > 180 - angleLimits[gunType])
				angle = 180 - angleLimits[gunType];
			if (angle < 91)
				angle = 91;
		}
		if (facing == 0) {
			if (angle < angleLimits[gunType])
				angle = angleLimits[gunType];
			if (angle > 89) {
				angle = 89;
			}
		}
	}

	/**
	 * Items override the usual range. Item 20 keeps facing 2 within 180..225 and facing 0 within
	 * -45..0. Item 22 pins the angle to 91 or 89 and sets animFrame 3. Item 23 forces -269 for
	 * facing 2 and -89 for facing 0. Any other item, and no item, fall through to clampFacing.
	 */
	public final void clampAngleLimited() {
		if (itemInUse) {
			if (facing == 2) {
				if (pendingItem == 20) {
					if (angle > 225) {
						angle = 225;
					}
					if (angle < 180) {
						angle = 180;
					}
				} else if (pendingItem == 22) {
					if (angle != 91) {
						angle = 91;
						animFrame = 3;
					}
				} else if (pendingItem == 23) {
					angle = -269;
				} else {
					clampFacing();
				}
			}
			if (facing != 0) {
				return;
			}
			if (pendingItem == 20) {
				if (angle > 0) {
					angle = 0;
				}
				if (angle < -45) {
					angle = -45;
				}
				return;
			}
			if (pendingItem == 22) {
				if (angle != 89) {
					angle = 89;
					animFrame = 3;
				}
				return;
			}
			if (pendingItem == 23) {
				angle = -89;
				return;
			}
		}
		clampFacing();
	}

	/**
	 * Flying units only fall once dead. Powered or finished units stop, except when dead, and a
	 * gunType 25 or 26 unit also vanishes on death. Below mapHeight + 200 the unit falls until it
	 * meets ground. Past it, the fall ends, busy clears and the fall is reported once.
	 */
	private void applyGravity() {
		if (isAirborne() && state != 5) {
			return;
		}
		if (powered || finished) {
			if (gunType == 25 || gunType == 26) {
				moving = false;
				wasMoving = false;
				if (state == 5) {
					new statImage(posX, posY, (byte) 1);
					active = false;
				}
				return;
			}
			if (state != 5) {
				moving = false;
				wasMoving = false;
				return;
			}
		}
		if (posY <= MapManager.mapHeight + 200) {
			// On large screens speed only grows on blink-phase ticks, so gravity there acts at
			// half the rate.
			if (BaseMenu.isLargeScreen() && BaseMenu.isBlinkPhase() || !BaseMenu.isLargeScreen()) {
				fallSpeed += gravity;
			}
			// Equals the absolute value of fallSpeed. The loop checks that many pixels plus one,
			// so with fallSpeed 3 the unit moves at most 4 px and stops on the first solid pixel.
			int distance = Math.abs(posY + fallSpeed - posY);
			for (int i = 0; i <= distance; i++) {
				if (TrainingScreen.dialog.isSolid(posX, posY)) {
					fallSpeed = 0;
					moving = false;
					if (wasMoving) {
						justLanded = true;
						wasMoving = false;
					}
					homeY = posY;
					// A landing is only reported for the local team, while not walking, before the
					// round ends, and only with item 23 pending.
					if (team == TrainingScreen.myId && state != 1 && !Round.finished && ready && pendingItem == 23) {
						PlayerManager.reportLanding(team, (short) posX, (short) posY);
					}
					return;
				}
				posY++;
			}
		} else {
			busy = false;
			if (wasMoving) {
				justLanded = true;
				wasMoving = false;
				if (state != 5 && TrainingScreen.myId == team && !fallReported) {
					Achievements.getInstance().sendFall((short) posX, (short) posY);
					fallReported = true;
				}
				moving = false;
			}
			homeY = posY;
		}
	}

	/**
	 * Called on each tick the fire control is held. chargeTime grows first, and once it passes 1
	 * (three calls at 0.5), the next call enters state 3, fixes the bullet type, decides whether
	 * the shot is two-stage and resets the power bar. A single-stage shot fires itself when
	 * chargeTime reaches chargeMax. A two-stage shot fills chargeTime, then releaseTime.
	 */
	private void attackCharge() {
		// Marks that a release must reach releaseCharge, which handleInput calls when the key or
		// pointer comes up.
		chargeRelease = true;
		if (!isInFireFrame()) {
			walking = true;
		}
		if (busy) {
			return;
		}
		GameCanvas.keyPressed[12] = false;
		GameCanvas.keyPressed[13] = false;
		if (state != 3 && chargeTime > 1.0F) {
			state = 3;
			setBulletType();
			// The two-stage rule applies with no item, with item 100, or after an item that set
			// shooting. Any other item gives a single-stage shot.
			if (!itemInUse) {
				twoStageCharge = ShotRules.isTwoStage(bulletType);
			} else if (pendingItem == 100) {
				twoStageCharge = ShotRules.isTwoStage(bulletType);
			} else if (shooting) {
				twoStageCharge = ShotRules.isTwoStage(bulletType);
			} else {
				twoStageCharge = false;
			}
			TrainingScreen.powerBar.reset();
			MathUtil.noOp();
			return;
		}
		// Charging continues on the call that entered state 3, so the entry call itself adds no
		// time.
		if (!twoStageCharge) {
			chargeTime += chargeSpeed;
			if (chargeTime >= chargeMax) {
				useItem();
				// A shot fired by overcharge can still be marked two-stage after useItem. Later
				// calls then run the release phase.
				if (ShotRules.isTwoStage(bulletType)) {
					twoStageCharge = true;
				}
				BaseMenu.onShotFired();
				inputBlocked = true;
				return;
			}
		} else if (!charging) {
			chargeTime += chargeSpeed;
			if (chargeTime >= chargeMax) {
				charging = true;
				return;
			}
		} else {
			releaseTime += chargeSpeed;
			if (releaseTime >= chargeMax) {
				useItem();
				charging = false;
				BaseMenu.onShotFired();
				inputBlocked = true;
			}
		}
	}

	/**
	 * Single stage: letting go in state 3 after more than 1 unit of charge fires, while a shorter
	 * tap just resets chargeTime. Two stage: the first release starts the release phase, and a
	 * later release after releaseTime passes 1 fires. Outside state 3, both timers reset.
	 */
	private void releaseCharge() {
		if (busy) {
			return;
		}
		if (!twoStageCharge) {
			if (chargeTime > 1.0F && state == 3) {
				state = 2;
				useItem();
				BaseMenu.onShotFired();
				return;
			}
			chargeTime = 0.0F;
			return;
		}
		if (state == 3) {
			if (!charging) {
				charging = true;
				return;
			}
			if (releaseTime > 1.0F) {
				state = 2;
				useItem();
				charging = false;
				BaseMenu.onShotFired();
				return;
			}
		} else {
			chargeTime = 0.0F;
			releaseTime = 0.0F;
		}
	}

	/**
	 * Free movement for a flying unit in standing mode: dir 0 adds to x, 2 subtracts from x, 1
	 * moves up and 3 moves down. Each move costs energy once per tick. Leaving 10..mapWidth-10 or
	 * 0..mapHeight-50 is undone and the step refunded.
	 */
	private void steerPlayer(int dir) {
		TrainingScreen.world.timer = 0;
		// Under haste, a unit in an aiming pose first plays the charge animation. Until that ends,
		// steering only re-probes the slope.
		if (isInFireFrame() && hasteActive && !attacking) {
			attacking = true;
			frame = chargeFrames[0];
		}
		if (attacking) {
			updatePath();
			return;
		}
		updatePath();
		if (state != 3) {
			prevFacing = facing;
			if (dir == 2) {
				if (facing != 2) {
					angle = 180 - angle;
				}
				facing = 2;
			} else if (dir == 0) {
				if (facing != 0) {
					angle = 180 - angle;
				}
				facing = 0;
			}
		}
		if (standing && !GameCanvas.isPointerDown) {
			if (state == 0 || state == 2 || state == 8) {
				state = 1;
				animFrame = 4;
			}
			if (movementLocked) {
				return;
			}
			if (TrainingScreen.touchAction != 5 && TrainingScreen.touchAction != 6) {
				if (state == 1) {
					if (team == TrainingScreen.myId) {
						// Walking wears stamina down 10 per step to a floor of 125. aimAtPointer
						// builds it back up.
						stamina -= 10;
						if (stamina < 125) {
							stamina = 125;
						}
					}
					if (!wasMoving) {
						wasMoving = true;
					}
					float step = moveSpeed;
					if (hasteActive) {
						step = 2.0F;
					}
					if (BaseMenu.isLargeScreen()) {
						step /= 2.0F;
					}
					if (!aiControlled) {
						if (stepsUsed >= energyCap) {
							return;
						}
						if (!energyTicked) {
							energyTicked = true;
							stepsUsed += step;
						}
					}
					if (dir == 2) {
						if (GameCanvas.isPointerDown && Math.abs(homeX - floatX) < step) {
							step = Math.abs(homeX - floatX);
						}
						floatX -= step;
					} else if (dir == 0) {
						if (GameCanvas.isPointerDown && Math.abs(homeX - floatX) < step) {
							step = Math.abs(homeX - floatX);
						}
						floatX += step;
					} else if (dir == 1) {
						if (GameCanvas.isPointerDown && Math.abs(homeY - posY) < step) {
							step = Math.abs(homeY - posY);
						}
						posY = (int) (posY - step);
					} else if (dir == 3) {
						if (GameCanvas.isPointerDown && Math.abs(homeY - posY) < step) {
							step = Math.abs(homeY - posY);
						}
						posY = (int) (posY + step);
					}
					if (floatX < 10.0F) {
						stepsUsed -= step;
						floatX = 10.0F;
					}
					if (floatX > MapManager.mapWidth - 10) {
						stepsUsed -= step;
						floatX = MapManager.mapWidth - 10;
					}
					if (posY < 0) {
						stepsUsed -= step;
						posY = 0;
					}
					if (posY > MapManager.mapHeight - 50) {
						stepsUsed -= step;
						posY = MapManager.mapHeight - 50;
					}
					// posX follows the truncated floatX. posY was already set directly by the
					// vertical cases.
					posX = (int) floatX;
				}
			}
		}
	}

	/**
	 * Runs only while input is not blocked, no dialog is open, the camera mode is not 0, and it is
	 * the local player's turn. Keys 2 and 8 turn the gun (flying units in standing mode move
	 * vertically instead), 4 and 6 walk or turn round, and 5 charges. Touch has a fire button
	 * bottom-right and two move buttons bottom-left.
	 */
	public final void handleInput() {
		if (inputBlocked) return;
		if (GameCanvas.activeDialog != null) return;
		if (Camera.mode == 0) return;
		if (!aiControlled && canMove || TrainingScreen.freeMove) {
			if (state != 5 && PlayerManager.currentPlayer == TrainingScreen.myId) {
				if (isAirborne()) {
					if (standing) {
						energyTicked = false;
						// In standing mode a flying unit moves freely with all four direction
						// keys. The aim keys take over once it leaves standing mode.
						if (GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
							steerPlayer(1);
						}
						if (GameCanvas.keyHeld[8] && !GameCanvas.keyHeld[2]) {
							steerPlayer(3);
						}
						if (GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]) {
							steerPlayer(2);
						}
						if (GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]) {
							steerPlayer(0);
						}
					} else {
						if (GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]
								&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
							steerPlayer(2);
						}
						if (GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]
								&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
							steerPlayer(0);
						}
						// Key 2 adds to the angle when facing 0 and subtracts when facing 2, so
						// the same key moves the barrel the same way relative to the facing.
						if (GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							holdCount++;
							if (facing == 0) {
								turnRight();
							} else {
								turnLeft();
							}
						}
						if (GameCanvas.keyHeld[8] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							holdCount++;
							if (facing == 0) {
								turnLeft();
							} else {
								turnRight();
							}
						}
					}
				} else {
					// Grounded units can only aim while not falling. Aiming is refused while 4 or
					// 6 is held, so walking and aiming never mix.
					if (GameCanvas.keyHeld[2] && !moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						holdCount++;
						if (facing == 0) {
							turnRight();
						} else {
							turnLeft();
						}
					}
					if (GameCanvas.keyHeld[8] && !moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						holdCount++;
						if (facing == 0) {
							turnLeft();
						} else {
							turnRight();
						}
					}
					if (GameCanvas.keyHeld[4] && !moving && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]
							&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						dirHeld = true;
						if (!isAirborne()) {
							steerAngle(2);
						} else {
							steerPlayer(2);
							state = 0;
						}
					}
					if (GameCanvas.keyHeld[6] && !moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]
							&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						dirHeld = true;
						if (!isAirborne()) {
							steerAngle(0);
						} else {
							steerPlayer(0);
							state = 0;
						}
					}
				}
				if (GameCanvas.keyReleasedKeys[2] || GameCanvas.keyReleasedKeys[8]) {
					holdCount = 0;
				}
				if (!GameCanvas.isPointerDown || !GameCanvas.anyKeyReleased) {
					if (isAirborne()) {
						if (!standing && !busy && GameCanvas.keyHeld[5] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							attackCharge();
							TrainingScreen.world.timer = 0;
						}
						// Pressing 5 in standing mode leaves it, switching the keys to aiming. The
						// key is consumed so it does not also start a charge.
						if (standing && !GameCanvas.isPointerDown && GameCanvas.keyPressed[5]) {
							standing = false;
							GameCanvas.keyPressed[5] = false;
							GameCanvas.keyHeld[5] = false;
						}
					} else if (!busy && GameCanvas.keyHeld[5] && !moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						attackCharge();
						TrainingScreen.world.timer = 0;
					}
				}
				if (state == 1) {
					// A grounded walk ends when the walking key is let go, or when a touch ends.
					// The position is reported only if x changed.
					if (!isAirborne() && (!GameCanvas.isPointerDown
							&& (!GameCanvas.keyHeld[4] && facing == 2 || !GameCanvas.keyHeld[6] && facing == 0)
							|| GameCanvas.isPointerDown && GameCanvas.pointerReleased && !GameCanvas.pointerPressed)) {
						MathUtil.noOp();
						state = 0;
						if (!isInFireFrame()) {
							frame = 7;
						} else {
							updateAngleFrame();
						}
						if (lastX != posX && !GameCanvas.pointerPressed) {
							Achievements.getInstance().sendMove((short) posX, (short) posY);
						}
						lastX = (short) posX;
					}
					if (isAirborne() && !GameCanvas.isPointerDown && (!GameCanvas.keyHeld[4] && facing == 2 && !GameCanvas.keyHeld[2]
							&& !GameCanvas.keyHeld[8]
							|| !GameCanvas.keyHeld[6] && facing == 0 && !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8])) {
						state = 0;
						if (!isInFireFrame()) {
							frame = 7;
						} else {
							updateAngleFrame();
						}
						if ((lastX != posX || lastY != posY) && !GameCanvas.pointerPressed) {
							Achievements.getInstance().sendMove((short) posX, (short) posY);
						}
						lastX = (short) posX;
						lastY = (short) posY;
					}
				}
				if (!isAirborne()) {
					// A quick tap of 2 or 8 that is no longer held clears all key state, so the
					// tap is not read again next tick.
					if ((GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) && !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						GameCanvas.clearKeys();
						holdCount = 0;
					}
				} else if (!standing && (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) && !GameCanvas.keyHeld[2]
						&& !GameCanvas.keyHeld[8]) {
					GameCanvas.clearKeys();
					holdCount = 0;
				}
			}
			// On a key release, a walk ends with a fresh aiming pose, and a pending charge is
			// resolved through releaseCharge.
			if (GameCanvas.anyKeyReleased) {
				if (dirHeld) {
					state = 0;
					dirHeld = false;
					updateAngleFrame();
					if (!isAirborne()) {
						if (lastX != posX && !GameCanvas.pointerPressed) {
							Achievements.getInstance().sendMove((short) posX, (short) posY);
						}
						lastX = (short) posX;
					}
				}
				if (chargeRelease) {
					chargeRelease = false;
					releaseCharge();
				}
				GameCanvas.anyKeyReleased = false;
			}
			// A pointer release does the same for touch, and also clears locked and touchAction.
			if (GameCanvas.pointerReleased && (chargeRelease || locked || dirHeld)) {
				locked = false;
				if (chargeRelease) {
					chargeRelease = false;
					releaseCharge();
				}
				if (dirHeld) {
					dirHeld = false;
					updateAngleFrame();
				}
				TrainingScreen.touchAction = -1;
				touchTimer = 0;
				GameCanvas.pointerReleased = false;
			}
			if (!GameCanvas.isPointerDown) {
				return;
			}
			if (Camera.mode == 0) {
				return;
			}
			if (PlayerManager.isLocalTurn()) {
				if (GameCanvas.pointerPressed) {
					touchTimer++;
					// The fire button is only grabbed on the first tick of a press, so sliding
					// onto it later does not start a charge.
					if (touchTimer == 1 && GameCanvas.isPointerIn(BaseMenu.screenWidth - 40, BaseMenu.screenHeight - 34, 40, 34)) {
						chargeRelease = true;
						TrainingScreen.touchAction = 4;
					}
					if (GameCanvas.isPointerIn(0, GameCanvas.height - 50, GameCanvas.width, 50)) {
						if (PlayerManager.isLocalTurn()) {
							if (GameCanvas.isPointerIn(0, BaseMenu.screenHeight - 34, 35, 34)) {
								dirHeld = true;
								TrainingScreen.touchAction = 5;
								if (!isAirborne()) {
									steerAngle(2);
								} else {
									steerPlayer(2);
									state = 0;
								}
							}
							if (GameCanvas.isPointerIn(35, BaseMenu.screenHeight - 34, 35, 34)) {
								dirHeld = true;
								TrainingScreen.touchAction = 6;
								if (!isAirborne()) {
									steerAngle(0);
								} else {
									steerPlayer(0);
									state = 0;
								}
							}
						}
					}
				}
				// Holding the fire button charges. When the pointer is elsewhere, a pending charge
				// is turned into a synthetic release so the next pass fires or cancels it.
				if (GameCanvas.pointerPressed && !locked && !busy) {
					if (PlayerManager.isLocalTurn()) {
						if (isAirborne()) {
							if (GameCanvas.isPointerIn(BaseMenu.screenWidth - 40, BaseMenu.screenHeight - 34, 40, 34)) {
								attackCharge();
								TrainingScreen.world.timer = 0;
								return;
							}
							if (chargeRelease) {
								chargeRelease = false;
								GameCanvas.pointerReleased = true;
								GameCanvas.pointerUp = true;
								GameCanvas.pointerPressed = false;
								return;
							}
						} else {
							if (GameCanvas.isPointerIn(BaseMenu.screenWidth - 40, BaseMenu.screenHeight - 34, 40, 34) && !moving) {
								attackCharge();
								TrainingScreen.world.timer = 0;
								return;
							}
							if (chargeRelease) {
								chargeRelease = false;
								GameCanvas.pointerReleased = true;
								GameCanvas.pointerUp = true;
								GameCanvas.pointerPressed = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Commits the shot. Movement is locked, the static busy and shotFired flags are set, and power
	 * is 1, doubled by item 2. Most items map to a fixed bullet code. Otherwise the bullet type
	 * that was current before this call is sent, so the type chosen when charging began wins over
	 * setBulletType here.
	 */
	private void useItem() {
		canMove = false;
		busy = true;
		shotPower = 1;
		shotFired = true;
		new StringBuffer("itemUsed: ").append(itemInUse);
		MathUtil.noOp();
		new StringBuffer("GUN= ").append(gunType).append(" + bulletType=").append(bulletType);
		MathUtil.noOp();
		byte previousBullet = bulletType;
		setBulletType();
		if (pendingItem == 2) {
			shotPower <<= 1;
			pendingItem = -1;
			fireBullet(previousBullet, shotPower);
		} else if (pendingItem == 1) {
			pendingItem = -1;
			fireBullet((byte) 5, (byte) 1);
		} else if (pendingItem == 8) {
			pendingItem = -1;
			fireBullet((byte) 4, (byte) 1);
		} else if (pendingItem == 11) {
			pendingItem = -1;
			fireBullet((byte) 16, (byte) 1);
		} else if (pendingItem == 6) {
			pendingItem = -1;
			fireBullet((byte) 6, (byte) 1);
		} else if (pendingItem == 7) {
			pendingItem = -1;
			fireBullet((byte) 7, (byte) 1);
		} else if (pendingItem == 8) {
			pendingItem = -1;
			fireBullet((byte) 4, (byte) 1);
		} else if (pendingItem == 9) {
			pendingItem = -1;
			fireBullet((byte) 8, (byte) 1);
		} else if (pendingItem == 30) {
			pendingItem = -1;
			fireBullet((byte) 56, (byte) 1);
		} else if (pendingItem == 16) {
			pendingItem = -1;
			fireBullet((byte) 14, (byte) 1);
		} else if (pendingItem == 17) {
			pendingItem = -1;
			fireBullet((byte) 13, (byte) 1);
		} else if (pendingItem == 18) {
			pendingItem = -1;
			fireBullet((byte) 22, (byte) 1);
		} else if (pendingItem == 19) {
			pendingItem = -1;
			fireBullet((byte) 26, (byte) 1);
		} else if (pendingItem == 20) {
			pendingItem = -1;
			fireBullet((byte) 25, (byte) 1);
		} else if (pendingItem == 21) {
			pendingItem = -1;
			fireBullet((byte) 23, (byte) 1);
		} else if (pendingItem == 22) {
			pendingItem = -1;
			fireBullet((byte) 28, (byte) 1);
		} else if (pendingItem == 23) {
			pendingItem = -1;
			fireBullet((byte) 30, (byte) 1);
		} else if (pendingItem == 24) {
			pendingItem = -1;
			fireBullet((byte) 50, (byte) 1);
		} else if (pendingItem == 25) {
			pendingItem = -1;
			fireBullet((byte) 51, (byte) 1);
		} else if (pendingItem == 26) {
			pendingItem = -1;
			fireBullet((byte) 52, (byte) 1);
		} else if (pendingItem == 27) {
			pendingItem = -1;
			fireBullet((byte) 53, (byte) 1);
		} else if (pendingItem == 28) {
			pendingItem = -1;
			fireBullet((byte) 54, (byte) 1);
		} else if (pendingItem == 29) {
			pendingItem = -1;
			fireBullet((byte) 55, (byte) 1);
		} else if (pendingItem == 31) {
			pendingItem = -1;
			fireBullet((byte) 57, (byte) 1);
		} else if (pendingItem == 42) {
			pendingItem = -1;
			fireBullet((byte) 58, (byte) 1);
		} else {
			fireBullet(previousBullet, shotPower);
		}
		MathUtil.noOp();
		// Timers reset after sending, since fireBullet reads chargeTime and releaseTime as the
		// shot's strength.
		chargeTime = 0.0F;
		releaseTime = 0.0F;
		TrainingScreen.touchAction = -1;
	}

	/**
	 * Applies a shot described by its arguments to this unit. It moves the unit to the start
	 * point, sets the wind, faces non-local units toward the first path point, sets the angle at
	 * once for the local player or through pendingAngle for others, and launches the trajectory.
	 * It then sets state 4 and the static busy flag.
	 */
	public final void attack(byte attackerId, byte targetId, short startX, short startY, byte bulletType, short[][] pathX,
			short[][] pathY, byte damage, byte splashDamage, short shotAngle, short[][] velX, short[][] velY, int newWindX,
			int newWindY) {
		if (targetId == PlayerManager.getLocalPlayer().playerId) {
			TrainingScreen.camera.setTargetIndex(team);
		}
		if (PlayerManager.players[targetId].isAirborne()) {
			PlayerManager.players[targetId].standing = false;
		}
		busy = true;
		firing = true;
		fireTimer = 0;
		// Finds the current frame's index in fireFrames1, or -1. update then shows the fireFrames3
		// frame at that index for 10 ticks.
		int currentFrame = this.frame;
		int index = 0;
		int found;
		while (true) {
			if (index >= fireFrames1.length) {
				found = -1;
				break;
			}
			if (currentFrame == fireFrames1[index]) {
				found = index;
				break;
			}
			index++;
		}
		fireFrameIdx = found;
		if (PlayerManager.isLocalTurn() && team == TrainingScreen.myId) {
			canMove = false;
		}
		lastX = startX;
		homeX = startX;
		posX = startX;
		homeY = startY;
		posY = startY;
		windX = newWindX;
		windY = newWindY;
		new StringBuffer("ASDASDASD=").append(pathX.length);
		MathUtil.noOp();
		if (team != TrainingScreen.myId) {
			if (pathX[0][0] > posX) {
				facing = 0;
			} else {
				facing = 2;
			}
		}
		this.bulletType = bulletType;
		if (PlayerManager.getLocalPlayer() == this) {
			angle = shotAngle;
			new StringBuffer("ban goc ").append(shotAngle)
					.append(" --------------------------------------------------------------");
			MathUtil.noOp();
			if (isInFireFrame()) {
				updateAngleFrame();
			}
		} else {
			pendingAngle = shotAngle;
		}
		new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
		MathUtil.noOp();
		TrainingScreen.players.launch(attackerId, targetId, bulletType, pathX, pathY, damage, splashDamage, velX, velY, 0);
		state = 4;
		if (bulletType == 43) {
			for (int k = 0; k < pathX.length && pathX[k][0] + MapManager.mapWidth / 10 < MapManager.mapWidth; k++) {
			}
			// Bullet 43 sends the target to x = mapWidth + 100, at the first path point's height.
			PlayerManager.beginMove(targetId, (short) (MapManager.mapWidth + 100), pathY[0][0]);
		}
		if (!GameConfig.lowEnd) {
			if (type == 8) {
				// Type 8 puffs 15 px in front of its body and 12 px up. Other units puff at the
				// first path point.
				shockX = posX + (facing == 0 ? 15 : -15);
				shockY = posY - 12;
			} else {
				shockX = pathX[0][0];
				shockY = pathY[0][0];
			}
			if (PlayerManager.isLocalTurn()) {
				shockEffect = true;
			}
		}
		if (!PlayerManager.isLocalTurn()) {
			Round.remoteShot = true;
		}
	}

	/**
	 * Spawns four sparks 12 px above the unit, two moving right and two left, and restarts the
	 * screen shake.
	 */
	public final void drawLighting() {
		TrainingScreen.effects.add(posX, posY - 12, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
		TrainingScreen.effects.add(posX, posY - 12, MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
		TrainingScreen.effects.add(posX, posY - 12, -MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
		TrainingScreen.effects.add(posX, posY - 12, -MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
		GameCanvas.shakeTick = 0;
		GameCanvas.needRedraw = true;
	}

	/**
	 * Maps the current weapon's bulletKind to a bullet type. Kinds 0..2 map to themselves, 3 gives
	 * 9, and 9 gives 49. Unknown kinds and a null effect leave bulletType as it was.
	 */
	public final void setBulletType() {
		new StringBuffer("wp= ").append(weaponId);
		MathUtil.noOp();
		BulletEffect bulletEffect;
		if ((bulletEffect = BulletEffect.get(weaponId)) == null) return;
		new StringBuffer("bull type= ").append(bulletEffect.bulletKind);
		MathUtil.noOp();
		switch (bulletEffect.bulletKind) {
		case 0:
			bulletType = 0;
			return;
		case 1:
			bulletType = 1;
			return;
		case 2:
			bulletType = 2;
			return;
		case 3:
			bulletType = 9;
			return;
		case 4:
			bulletType = 10;
			return;
		case 5:
			bulletType = 11;
			return;
		case 6:
			bulletType = 19;
			return;
		case 7:
			bulletType = 21;
			return;
		case 8:
			bulletType = 17;
			return;
		case 9:
			bulletType = 49;
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the shot with charge and release truncated to whole bytes, so a charge of 29.75 is
	 * sent as 29. It also records the values for later reading.
	 */
	private void fireBullet(byte bulletType, byte power) {
		Achievements.getInstance().sendShot(bulletType, (short) posX, (short) posY, (short) angle, (byte) (int) chargeTime,
				(byte) (int) releaseTime, power);
		lastCharge = chargeTime;
		lastRelease = releaseTime;
	}

	/**
	 * Shows an item marker 17 px above the unit. It sets shooting, which attackCharge uses to
	 * allow two-stage shots, applies haste, shield or angle presets, and arms pendingItem for
	 * useItem. Charge timers reset, so an item used mid-charge starts the shot over.
	 */
	public final void applyItem(int id, boolean flag, int value, short itemSlot) {
		switch (id) {
		case 0:
		case 2:
		case 32:
		case 33:
			shooting = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 1:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
		case 16:
		case 17:
		case 18:
		case 19:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 42:
			MathUtil.noOp();
			shooting = false;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 3:
			shooting = true;
			hasteActive = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			if (!hasShield) {
				new statImage(posX, posY, (byte) 4, team, (byte) id, itemSlot);
			}
			break;
		case 4:
		case 34:
			shooting = true;
			hasShield = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			new statImage(posX, posY, (byte) 4, team, (byte) id, itemSlot);
			break;
		case 5:
			shooting = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 10:
			shooting = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 20:
			// Item 20 starts level: angle 0 facing 0 or 180 facing 2. clampAngleLimited then holds
			// it within the item's range.
			if (facing == 0) {
				angle = 0;
			}
			if (facing == 2) {
				angle = 180;
			}
			shooting = false;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 22:
			angle = 89;
			shooting = false;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 23:
			angle = -89;
			shooting = false;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			break;
		case 35:
			shooting = true;
			new statImage(posX, posY - 17, (byte) 5, team, (byte) id, itemSlot);
			new statImage(posX, posY, (byte) 4, team, (byte) id, itemSlot);
			break;
		case 100:
			// Item 100 shows marker 38 instead of its own id.
			new statImage(posX, posY - 17, (byte) 5, team, (byte) 38, itemSlot);
			break;
		default:
			new statImage(posX, posY, (byte) 5, team, (byte) id, itemSlot);
			break;
		}
		pendingItem = id;
		new StringBuffer("ITEM USE= ").append(pendingItem);
		MathUtil.noOp();
		state = 0;
		if (!hasShield) {
			new statImage(posX, posY - 17, (byte) 3, team, (byte) id, itemSlot);
		}
		chargeTime = 0.0F;
		releaseTime = 0.0F;
		itemInUse = true;
		if (pendingItem != 100 && charging) {
			charging = false;
		}
	}

	/**
	 * In game mode 7, dead or zero-hp units skip everything but effects. A shielded unit of the
	 * other team parity has its body, bar and title hidden, unless a message is pending. Floating
	 * hp and exp text run on their own timers here.
	 */
	public final void render(Graphics2 g) {
		if (!active) return;
		if (BattleScreen.gameMode != 7 || BattleScreen.gameMode == 7 && state != 5 && hp != 0) {
			if (!TrainingScreen.pendingMessage.equals("") || !hasShield || team == TrainingScreen.myId
					|| evenTeam == PlayerManager.getLocalPlayer().evenTeam) {
				drawBack(g);
				drawHpBar(g);
				drawTitle(g);
			}
			if (hpChanging) {
				g.setColor(0xFF0000);
				int hpDelta;
				Fonts font = (hpDelta = hp - prevHp) > 0 ? Fonts.gainFont : Fonts.lossFont;
				if (hpDelta != 0) {
					font.drawString(g, (hpDelta > 0 ? "+" : "") + hpDelta, posX, posY - 70, 3, Fonts.outline);
				}
				// Once hp has caught up with targetHp, the number stays on screen 30 more frames
				// before hpChanging clears.
				if (hp == targetHp) {
					hpFlashTimer++;
					if (hpFlashTimer > 30) {
						hpFlashTimer = 0;
						hpChanging = false;
						GameCanvas.needRedraw = true;
					}
				}
			}
			if (expChanging) {
				g.setColor(0xFF0000);
				// Drawn at posY - expTimer, so with expTimer starting at 50 the text rises 150 px
				// before it disappears at 200.
				Fonts.expFont.drawString(g, expText, posX, posY - expTimer, 3, Fonts.outline);
				expTimer++;
				if (expTimer > 200) {
					expChanging = false;
					expText = "";
				}
			}
			g.setColor(0);
		}
		drawEffects(g);
		if (!GameConfig.lowEnd && shockEffect) {
			sParticle.drawFrame(shockFrame >> 1, shockX, shockY, 0, 3, g, false);
		}
	}

	/**
	 * Returns the name at the last index whose threshold exp reaches. levelThresholds must be at
	 * least as long as levelNames.
	 */
	public final String getLevelName() {
		String result = levelNames[0];
		for (int i = 0; i < levelNames.length; i++) {
			if (exp >= levelThresholds[i]) {
				result = levelNames[i];
			}
		}
		return result;
	}

	/**
	 * levelPercent is how far exp has moved from this threshold to the next. With thresholds 100
	 * and 200 and exp 150: 100 - 50 * 100 / 100 = 50, giving "Lv 1+50%". It is capped at 99 so a
	 * full bar never shows before the level changes. At the top level the percent is not
	 * recomputed.
	 */
	public final void updateLevel() {
		levelIndex = 0;
		for (int i = 0; i < levelNames.length; i++) {
			if (exp >= levelThresholds[i]) {
				levelIndex = i;
				if (i < levelNames.length - 1) {
					int res = levelThresholds[i + 1];
					levelPercent = 100 - (levelThresholds[i + 1] - exp) * 100 / (res - levelThresholds[i]);
					if (levelPercent == 100) {
						levelPercent = 99;
					}
				}
			}
		}
		levelIcon = levelIcons[levelIndex];
		levelText = "Lv " + levelIndex + "+" + levelPercent + '%';
	}

	/**
	 * Draws only the head layer for frame, without offsets. A unit with slot 5 but no slot 1 gets
	 * the base set 59 head plus the slot-5 cell from table slot 4.
	 */
	public void drawWeapons(Graphics2 g, float x, float y) {
		CellSet sourceSet1 = null;
		CellSet set2 = null;
		if (weaponSlot1 != -1) {
			sourceSet1 = GameCanvas.cellSets[weaponSlot1];
		}
		if (weaponSlot5 != -1) {
			set2 = GameCanvas.cellSets[weaponSlot5];
		}
		if (weaponSlot1 != -1) {
			SpriteCache.drawFrame(g, sourceSet1.cells[frameTable[frame][0][0]].tileId, x, y, 0, 3, true);
		}
		if (weaponSlot5 != -1 && weaponSlot1 == -1) {
			SpriteCache.drawFrame(g, GameCanvas.cellSets[59].cells[frameTable[frame][0][0]].tileId, x, y, 0, 3, true);
			SpriteCache.drawFrame(g, set2.cells[frameTable[frame][4][0]].tileId, x, y, 0, 3, true);
		}
	}

	/**
	 * A negative iconId selects colour -iconId from ColorPickerMenu.colors. It draws a 14x8
	 * border, white when the colour is 0, around a 12x6 swatch. Other ids are drawn as sprite
	 * frames.
	 */
	private void drawChatBubble(Graphics2 g, int x, int y, int alignment) {
		if (icon != null && chatText != null) {
			if (icon.iconId < 0) {
				g.setColor(0);
				if (ColorPickerMenu.colors[-icon.iconId] == 0) g.setColor(0xFFFFFF);
				g.fillRect(x - 1 - 6, y - 1 - 3, 14, 8);
				g.setColor(ColorPickerMenu.colors[-icon.iconId]);
				g.fillRect(x - 6, y - 3, 12, 6);
				return;
			}
			SpriteCache.drawFrame(g, icon.iconId, x, y, 0, alignment, false);
		}
	}

	public final void drawChat(Graphics2 g, int x, int y) {
		drawChatBubble(g, x, y, 3);
	}

	/**
	 * Layers the equipment cells in table slot order 3, 5, 0, 4, 1, 2, so later layers cover
	 * earlier ones. For direction 0 the offsets are added with anchor 0. For any other direction
	 * they are subtracted with anchor 24, which mirrors the layout. Mode 1, stance and death draw
	 * the single sprite 1298 instead.
	 */
	public final void drawBoss(Graphics2 g, float bossX, float bossY) {
		if (type == 5 && homing) {
			SpriteCache.drawFrame(g, 1889, targetX, targetY, 0, 3, false);
		}
		int frameNow = frame;
		if (type == 2) {
			frameNow = displayFrame;
		}
		// An enraged unit gets a flicker glow behind it, cycling through four 47 px rows and
		// holding each for 2 draws.
		if (state != 5 && gunType <= 18 && enraged) {
			flickerCount++;
			if (flickerCount == 2) {
				flickerCount = 0;
				flickerFrame++;
				if (flickerFrame > 3) {
					flickerFrame = 0;
				}
			}
			g.drawRegion(lightImage, 0, flickerFrame * 47, 41, 47, 0, bossX, bossY, 33);
		}
		CellSet drawSet1 = null;
		CellSet drawSet2 = null;
		CellSet drawSet3 = null;
		CellSet drawSet4 = null;
		CellSet drawSet5 = null;
		CellSet drawSet6 = null;
		if (weaponSlot1 != -1) {
			drawSet1 = GameCanvas.cellSets[weaponSlot1];
		}
		if (weaponSlot2 != -1) {
			drawSet2 = GameCanvas.cellSets[weaponSlot2];
		}
		if (weaponSlot3 != -1) {
			drawSet3 = GameCanvas.cellSets[weaponSlot3];
		}
		if (weaponId != -1 && type == 0) {
			drawSet4 = GameCanvas.cellSets[weaponId];
		}
		if (weaponSlot5 != -1) {
			drawSet5 = GameCanvas.cellSets[weaponSlot5];
		}
		if (weaponSlot6 != -1) {
			drawSet6 = GameCanvas.cellSets[weaponSlot6];
		}
		int dir = facing;
		if (prevFacing != -1) {
			dir = prevFacing;
		}
		// Mode 2 reveals smallImage from the bottom up, one row per point of effectAlpha. After
		// 25, the whole image is drawn, lowered by effectTimer.
		if (mode == 2) {
			if (effectAlpha < 25) {
				g.drawRegion(smallImage, 0, 0, 25, effectAlpha, 0, bossX - 12.0F, bossY + 3.0F - effectAlpha, 0);
				return;
			}
			g.drawImage(smallImage, bossX, bossY + 3.0F + effectTimer, 33);
			return;
		}
		if (dir == 0) {
			if (mode == 1) {
				if (prevFacing != -1) {
					dir = prevFacing;
				}
				SpriteCache.drawFrame(g, 1298, bossX, bossY, dir, 33, false);
				return;
			}
			if ((state == 8 || state == 5) && type != 2) {
				if (prevFacing != -1) {
					dir = prevFacing;
				}
				SpriteCache.drawFrame(g, 1298, bossX, bossY, dir, 33, false);
				return;
			}
			if (weaponId != -1 && type == 0) {
				SpriteCache.drawFrame(g, drawSet4.cells[frameTable[frameNow][3][0]].tileId,
						bossX + frameTable[frameNow][3][1] + drawSet4.cells[frameTable[frameNow][3][0]].col,
						bossY + frameTable[frameNow][3][2] + drawSet4.cells[frameTable[frameNow][3][0]].row,
						dir, 0, false);
			}
			if (weaponSlot6 != -1) {
				SpriteCache.drawFrame(g, drawSet6.cells[frameTable[frameNow][5][0]].tileId,
						bossX + frameTable[frameNow][5][1] + drawSet6.cells[frameTable[frameNow][5][0]].col,
						bossY + frameTable[frameNow][5][2] + drawSet6.cells[frameTable[frameNow][5][0]].row,
						dir, 0, false);
			}
			if (weaponSlot1 != -1) {
				SpriteCache.drawFrame(g, drawSet1.cells[frameTable[frameNow][0][0]].tileId,
						bossX + frameTable[frameNow][0][1] + drawSet1.cells[frameTable[frameNow][0][0]].col,
						bossY + frameTable[frameNow][0][2] + drawSet1.cells[frameTable[frameNow][0][0]].row,
						dir, 0, false);
			}
			if (weaponSlot5 != -1 && weaponSlot1 == -1) {
				CellSet baseSet = GameCanvas.cellSets[59];
				SpriteCache.drawFrame(g, baseSet.cells[frameTable[frameNow][0][0]].tileId,
						bossX + frameTable[frameNow][0][1] + baseSet.cells[frameTable[frameNow][0][0]].col,
						bossY + frameTable[frameNow][0][2] + baseSet.cells[frameTable[frameNow][0][0]].row,
						dir, 0, false);
				SpriteCache.drawFrame(g, drawSet5.cells[frameTable[frameNow][4][0]].tileId,
						bossX + frameTable[frameNow][4][1] + drawSet5.cells[frameTable[frameNow][4][0]].col,
						bossY + frameTable[frameNow][4][2] + drawSet5.cells[frameTable[frameNow][4][0]].row,
						dir, 0, false);
			}
			if (weaponSlot2 != -1) {
				SpriteCache.drawFrame(g, drawSet2.cells[frameTable[frameNow][1][0]].tileId,
						bossX + frameTable[frameNow][1][1] + drawSet2.cells[frameTable[frameNow][1][0]].col,
						bossY + frameTable[frameNow][1][2] + drawSet2.cells[frameTable[frameNow][1][0]].row,
						dir, 0, false);
			}
			if (weaponSlot3 != -1) {
				SpriteCache.drawFrame(g, drawSet3.cells[frameTable[frameNow][2][0]].tileId,
						bossX + frameTable[frameNow][2][1] + drawSet3.cells[frameTable[frameNow][2][0]].col,
						bossY + frameTable[frameNow][2][2] + drawSet3.cells[frameTable[frameNow][2][0]].row,
						dir, 0, false);
			}
			if (isAirborne()) {
				// The two flame pairs swap images every 2 ticks, and sit a little higher when the
				// unit is in standing mode.
				int flameIndex = GameCanvas.tick % 4 > 1 ? 0 : 1;
				g.drawImage(fireImages[flameIndex], standing ? bossX + 2.0F : bossX + 6.0F,
						standing ? bossY + 3.0F : bossY + 1.0F, 17);
				int flameIndex2 = GameCanvas.tick % 4 > 1 ? 2 : 3;
				g.drawImage(fireImages[flameIndex2], bossX - 4.0F, standing ? bossY - 2.0F : bossY + 1.0F, 17);
				return;
			}
		} else {
			if (mode == 1) {
				if (prevFacing != -1) {
					dir = prevFacing;
				}
				SpriteCache.drawFrame(g, 1298, bossX, bossY, dir, 33, false);
				return;
			}
			if ((state == 8 || state == 5) && type != 2) {
				if (prevFacing != -1) {
					dir = prevFacing;
				}
				SpriteCache.drawFrame(g, 1298, bossX, bossY, dir, 33, false);
				return;
			}
			if (weaponId != -1 && type == 0) {
				SpriteCache.drawFrame(g, drawSet4.cells[frameTable[frameNow][3][0]].tileId,
						bossX - frameTable[frameNow][3][1] - drawSet4.cells[frameTable[frameNow][3][0]].col,
						bossY + frameTable[frameNow][3][2] + drawSet4.cells[frameTable[frameNow][3][0]].row,
						dir, 24, false);
			}
			if (weaponSlot6 != -1) {
				SpriteCache.drawFrame(g, drawSet6.cells[frameTable[frameNow][5][0]].tileId,
						bossX - frameTable[frameNow][5][1] - drawSet6.cells[frameTable[frameNow][5][0]].col,
						bossY + frameTable[frameNow][5][2] + drawSet6.cells[frameTable[frameNow][5][0]].row,
						dir, 24, false);
			}
			if (weaponSlot1 != -1) {
				SpriteCache.drawFrame(g, drawSet1.cells[frameTable[frameNow][0][0]].tileId,
						bossX - frameTable[frameNow][0][1] - drawSet1.cells[frameTable[frameNow][0][0]].col,
						bossY + frameTable[frameNow][0][2] + drawSet1.cells[frameTable[frameNow][0][0]].row,
						dir, 24, false);
			}
			if (weaponSlot5 != -1 && weaponSlot1 == -1) {
				CellSet baseSet = GameCanvas.cellSets[59];
				SpriteCache.drawFrame(g, baseSet.cells[frameTable[frameNow][0][0]].tileId,
						bossX - frameTable[frameNow][0][1] - baseSet.cells[frameTable[frameNow][0][0]].col,
						bossY + frameTable[frameNow][0][2] + baseSet.cells[frameTable[frameNow][0][0]].row,
						dir, 24, false);
				SpriteCache.drawFrame(g, drawSet5.cells[frameTable[frameNow][4][0]].tileId,
						bossX - frameTable[frameNow][4][1] - drawSet5.cells[frameTable[frameNow][4][0]].col,
						bossY + frameTable[frameNow][4][2] + drawSet5.cells[frameTable[frameNow][4][0]].row,
						dir, 24, false);
			}
			if (weaponSlot2 != -1) {
				SpriteCache.drawFrame(g, drawSet2.cells[frameTable[frameNow][1][0]].tileId,
						bossX - frameTable[frameNow][1][1] - drawSet2.cells[frameTable[frameNow][1][0]].col,
						bossY + frameTable[frameNow][1][2] + drawSet2.cells[frameTable[frameNow][1][0]].row,
						dir, 24, false);
			}
			if (weaponSlot3 != -1) {
				SpriteCache.drawFrame(g, drawSet3.cells[frameTable[frameNow][2][0]].tileId,
						bossX - frameTable[frameNow][2][1] - drawSet3.cells[frameTable[frameNow][2][0]].col,
						bossY + frameTable[frameNow][2][2] + drawSet3.cells[frameTable[frameNow][2][0]].row,
						dir, 24, false);
			}
			if (isAirborne()) {
				int flameIndex = GameCanvas.tick % 4 > 1 ? 0 : 1;
				g.drawImage(fireImages[flameIndex], standing ? bossX - 2.0F : bossX - 6.0F,
						standing ? bossY + 3.0F : bossY + 1.0F, 17);
				int flameIndex2 = GameCanvas.tick % 4 > 1 ? 2 : 3;
				g.drawImage(fireImages[flameIndex2], bossX + 4.0F, standing ? bossY - 2.0F : bossY + 1.0F, 17);
			}
		}
	}

	/**
	 * Sets the anchor that steerAngle uses for its puffs. Pattern 3 draws the body, then its
	 * carried units, then treo 50 px below and a balloon 40 px beside it, flipped on alternate
	 * ticks. Patterns 5 and 6 draw only their sprite while alive. Others draw the chat icon and
	 * the body.
	 */
	private void drawBack(Graphics2 g) {
		shotX = posX;
		shotY = posY + 1;
		if (pattern == 4) return;
		if (pattern == 3) {
			// Changes posY itself rather than a drawing offset. Because the bob advances once per
			// draw, update sees the bobbed height.
			posY += bobOffsets[bobIndex];
			bobIndex++;
			if (bobIndex == bobOffsets.length) bobIndex = 0;
			float fx = posX;
			float fy = posY;
			g.drawRegion(thanImage, 0, 0, Graphics2.getImageWidth(thanImage), Graphics2.getImageHeight(thanImage), facing, fx,
					fy, 3);
			for (int p = 0; p < PlayerManager.players.length; p++) {
				if (PlayerManager.players[p] != null && PlayerManager.players[p].pattern == 4
						&& (PlayerManager.players[p].team == team + 1 || PlayerManager.players[p].team == team + 2)) {
					PlayerManager.players[p].drawBoss(g, (float) PlayerManager.players[p].posX,
							(float) PlayerManager.players[p].posY);
				}
			}
			g.drawRegion(treoImage, 0, 0, Graphics2.getImageWidth(treoImage), Graphics2.getImageHeight(treoImage), facing,
					posX, posY + 50, 3);
			if (GameCanvas.tick % 2 == 0) {
				g.drawRegion(Balloon.image, 0, 0, 15, 32, 0, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
				return;
			}
			g.drawRegion(Balloon.image, 0, 0, 15, 32, 2, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
			return;
		}
		if (pattern == 5) {
			if (state != 5 && balloonPassed) {
				SpriteCache.drawFrame(g, weaponSlot1, posX, landY, 0, 33, false);
			}
			return;
		}
		if (pattern == 6) {
			if (state != 5) {
				flashTimer++;
				if (flashTimer == 10) {
					flashTimer = 0;
				}
				// The bubble swaps between two 35 px rows every 5 draws.
				if (flashTimer < 5) {
					shadowFrame = 0;
				} else {
					shadowFrame = 1;
				}
				SpriteCache.drawFrame(g, weaponSlot1, posX, dropY - 8, 0, 33, false);
				g.drawRegion(bubbleImage, 0, shadowFrame * 35, 35, 35, 0, posX, dropY, 33);
			}
			return;
		}
		if (TrainingScreen.showIcons) {
			drawChatBubble(g, (int) floatX + 14, shotY - 52, 36);
		}
		drawBoss(g, floatX, shotY);
	}

	/**
	 * Adds the same 1 px drop that drawBack uses, so units drawn elsewhere line up with the
	 * battlefield.
	 */
	public final void drawAt(Graphics2 g, int x, int y) {
		drawBoss(g, (float) x, (float) (y + 1));
	}

	public final void drawItemIcon(Graphics2 g, int x, int y) {
		SpriteCache.drawFrame(g, levelIcon, x, y, 0, 24, false);
	}

	/**
	 * Draws the allowed firing sweep for the current gun. A negative limit widens it past 90: -45
	 * gives 135 degrees, while a limit of 30 gives 60. Facing 2 sweeps the other way. The diameter
	 * is the circle image width, or 100 when that image is absent.
	 */
	private void drawAimArrow(Graphics2 g, int cx, int cy) {
		if (gunType > angleLimits.length - 1) return;
		int width1;
		int width2;
		if (circleImage != null) {
			width1 = Graphics2.getImageWidth(circleImage);
			width2 = Graphics2.getImageWidth(circleImage);
		} else {
			width1 = 100;
			width2 = 100;
		}
		if (facing == 0) {
			int limit;
			int sweep;
			if ((limit = angleLimits[gunType]) < 0) {
				sweep = 90 + MathUtil.abs(limit);
			} else {
				sweep = 90 - limit;
			}
			g.drawArc(cx - width1 / 2 - 3, cy - width1 / 2 - 12, 270, sweep);
			if (GameCanvas.isPointerDown) {
				g.drawArc(cx - width2 / 2, cy - width2 / 2 - 12, 90, sweep);
				return;
			}
		} else {
			int limit;
			int sweep;
			if ((limit = angleLimits[gunType]) < 0) {
				sweep = 90 + MathUtil.abs(limit);
			} else {
				sweep = 90 - limit;
			}
			g.drawArc(cx - width1 / 2 - 3, cy - width1 / 2 - 12, 270, -sweep);
			if (GameCanvas.isPointerDown) {
				g.drawArc(cx - width2 / 2, cy - width2 / 2 - 12, 90, -sweep);
			}
		}
	}

	public final void drawAim(Graphics2 g) {
		if (state == 1) {
			return;
		}
		if (Camera.mode == 0) {
			return;
		}
		// Places the label on the side away from the facing, and moves it to the other side when
		// it would leave the camera view.
		if (GameCanvas.isPointerDown) {
			if (facing == 0) {
				labelX = posX - 85;
				if (labelX < Camera.x) {
					labelX = posX + 52;
				}
			} else {
				labelX = posX + 52;
				if (labelX > Camera.x + GameCanvas.width - 33) {
					labelX = posX - 85;
				}
			}
		}
		// At scale 1 the front marker is drawn, plus the back marker while touching. Flying units
		// show no aim while in standing mode, or while moving by touch.
		if (Graphics2.scale == 1) {
			if (!GameCanvas.isPointerDown) {
				if (isAirborne() && standing) {
					return;
				}
			} else if (isAirborne() && state == 1) {
				return;
			}
			drawAimArrow(g, posX, posY);
			g.drawImage(TrainingScreen.aimMarker, posX + aimX, posY - aimY - 11, 3);
			if (GameCanvas.isPointerDown) {
				g.drawImage(TrainingScreen.aimMarkerBack, posX + backX, posY - backY - 11, 3);
			}
			return;
		}
		drawAimArrow(g, posX, posY);
		g.drawImage(arrowImage, posX, posY - 12, 6);
		g.drawImage(TrainingScreen.aimMarkerBack, posX + backX, posY - backY - 11, 3);
	}

	/**
	 * Bar width is lastDamage * 27 / 25, so 25 gives 27 px and 12 gives 12 px, with a floor of 2
	 * px so a nearly empty bar stays visible. A tick mark is drawn every 9 px.
	 */
	private void drawHpBar(Graphics2 g) {
		if (pattern == 5 || pattern == 6) return;
		if (!TrainingScreen.pendingMessage.equals("")) return;
		if (state != 5 && hp > 0) {
			int barX = posX - 16;
			int barY = posY + 5 - 60;
			g.drawImage(TrainingScreen.hpBarFrame, barX, barY, 0);
			int barProgress;
			if ((barProgress = lastDamage * 27 / 25) <= 1) {
				barProgress = 2;
			}
			g.drawRegion(TrainingScreen.hpBarFill, 0, 0, barProgress, 5, 0, barX, barY, 0);
			g.setColor(13728057);
			for (int i = 9; i < barProgress; i += 9) {
				g.fillRect(barX + i, barY, 1, 4);
			}
		}
	}

	/**
	 * A unit with an owner shows the owner's text and style. Style 2 uses the special font, style
	 * 0 the name font, and any other style the enemy font.
	 */
	private void drawTitle(Graphics2 g) {
		String s = chatText;
		byte align = textStyle;
		if (hasOwner && owner != null) {
			s = owner.chatText;
			align = owner.textStyle;
		}
		if (!TrainingScreen.pendingMessage.equals("")) return;
		if (state == 5) return;
		if (s == null || s.equals("")) return;
		if (align == 2) {
			Fonts.specialNameFont.drawString(g, s, posX, posY - 48, 2, Fonts.nameShadow);
		} else {
			Fonts plainFont = (align == 0 ? Fonts.nameFont : Fonts.enemyNameFont);
			plainFont.drawString(g, s, posX, posY - 48, 2, Fonts.nameShadow);
		}
	}

	/**
	 * Only exactly 100 counts as enraged. The flag is also copied into TrainingScreen.players.
	 */
	public final void setRage(byte value) {
		rage = value;
		if (rage == 100) {
			enraged = true;
		}
		if (rage != 100) {
			enraged = false;
		}
		TrainingScreen.players.rageFlag = enraged ? (byte) 1 : (byte) 0;
	}

	/**
	 * Starts the hp animation. hpStep is a twentieth of the change with a floor of 1, so from 100
	 * to 40 the step is 3. A non-positive newHp calls die at once, which zeroes hp. Losses also
	 * focus the camera and refresh the HUD.
	 */
	public final void updateHp(int newHp, byte barValue) {
		prevHp = hp;
		new StringBuffer("UPDATE HP nexHP= ").append(newHp);
		MathUtil.noOp();
		boolean healed = false;
		hpChanging = true;
		lastDamage = barValue;
		if (newHp < hp) {
			hpChangeAmount = Math.abs(hp - newHp);
			new StringBuffer("- ").append(hpChangeAmount);
			TrainingScreen.camera.focusOnPoint(posX, posY);
		} else {
			hpChangeAmount = Math.abs(newHp - hp);
			new StringBuffer("+ ").append(hpChangeAmount);
			healed = true;
		}
		hpStep = Math.abs(newHp - hp) / 20;
		if (hpStep == 0) {
			hpStep = 1;
		}
		targetHp = newHp;
		if (newHp <= 0) {
			die();
		}
		if (healed) {
			return;
		}
		TrainingScreen.refreshHud();
	}

	/**
	 * Replaces exp with the value rather than adding to it. The text shows a "+" for values of 0
	 * or more.
	 */
	public final void updateExp(int value) {
		expChanging = true;
		exp = value;
		expTimer = 50;
		if (value >= 0) {
			expText = new StringBuffer("exp: +").append(value).toString();
		} else {
			expText = new StringBuffer("exp: ").append(value).toString();
		}
		TrainingScreen.refreshHud();
	}

	/**
	 * Marks the unit dead, zeroes hp and drops shield and haste. The change is pushed through
	 * StateSync so it reaches the other side.
	 */
	private void die() {
		state = 5;
		MathUtil.noOp();
		hp = 0;
		animFrame = 7;
		if (hasShield) {
			hasShield = false;
		}
		if (hasteActive) {
			hasteActive = false;
		}
		StateSync.push();
	}

	// tilts the body to follow the slope of the ground ahead
	private void updatePath() {
		// The probe point sits 3 * scale px ahead. While walking, the old probe is kept until the
		// unit has passed its halfway point. The ground height there is found within 100 scale
		// steps, and its slope becomes aimAngle when it lies less than 10 * scale px above the
		// unit.
		if (Graphics2.scale == 1) return;
		if (BaseMenu.isBlinkPhase()) return;
		if (isAirborne()) return;
		if (type == 2) return;
		int moveX = 3 * Graphics2.scale;
		boolean flag = true;
		if (facing == 2) {
			if (nextX != 0 && posX > nextX + (moveX / 2) && state != 0) {
				flag = false;
			} else {
				nextX = posX - moveX;
			}
		} else if (facing == 0) {
			if (nextX != 0 && posX < nextX - (moveX / 2) && state != 0) {
				flag = false;
			} else {
				nextX = posX + moveX;
			}
		}
		if (flag) {
			nextY = posY - 3 * Graphics2.scale;
			int factor = 0;
			if (!TrainingScreen.dialog.isSolid(nextX, nextY)) {
				while (!TrainingScreen.dialog.isSolid(nextX, nextY) && factor < 100) {
					factor++;
					nextY += Graphics2.scale;
				}
			} else {
				while (TrainingScreen.dialog.isSolid(nextX, nextY) && factor < 100) {
					factor++;
					nextY -= Graphics2.scale;
				}
			}
			if (nextY >= posY - 10 * Graphics2.scale) {
				if (facing == 2) {
					aimAngle = MathUtil.atan2(posX - nextX, posY - nextY);
					// Slopes are capped at 45 degrees up or 315 (45 down), which matches
					// updateAngleFrame's split of aimAngle at 45.
					if (nextY < posY && aimAngle > 45) {
						aimAngle = 45;
					} else if (nextY > posY && aimAngle < 315) {
						aimAngle = 315;
					}
				}
				if (facing == 0) {
					aimAngle = MathUtil.atan2(nextX - posX, nextY - posY);
					if (nextY > posY && aimAngle > 45) {
						aimAngle = 45;
					} else if (nextY < posY && aimAngle < 315) {
						aimAngle = 315;
					}
				}
				targetAngle = aimAngle;
			}
			// A drop of 50 px or more, or a change within one scale unit, counts as flat ground.
			if (MathUtil.abs(posY - nextY) >= 50) {
				targetAngle = 0;
			}
			if (MathUtil.abs(posY - nextY) <= Graphics2.scale) {
				targetAngle = 0;
			}
			if (team == PlayerManager.currentPlayer) {
				new StringBuffer("sttate= ").append(state).append("x= ").append(posX).append(" next x= ").append(nextX)
						.append(" y= ").append(posY).append(" next y= ").append(nextY).append("p angle= ").append(aimAngle);
				MathUtil.noOp();
			}
		}
	}

	/**
	 * Walks a grounded unit one step and turns it to face dir. Energy drops by 1 per step, except
	 * on blink-phase ticks. The step is taken only when the pixel 5 px above the feet is clear.
	 * Otherwise it is undone and the energy refunded.
	 */
	private void steerAngle(int dir) {
		TrainingScreen.world.timer = 0;
		if (isInFireFrame() && hasteActive && !attacking && type != 2) {
			attacking = true;
			frame = chargeFrames[0];
		}
		if (attacking) {
			updatePath();
			return;
		}
		updatePath();
		if (state == 0 || state == 2 || state == 8) {
			state = 1;
			animFrame = 4;
		}
		if (state != 3) {
			prevFacing = facing;
			if (dir == 2) {
				if (facing != 2) {
					angle = 180 - angle;
				}
				facing = 2;
			} else if (dir == 0) {
				if (facing != 0) {
					angle = 180 - angle;
				}
				facing = 0;
			}
		}
		if (movementLocked) {
			return;
		}
		if (state == 1) {
			if (team == TrainingScreen.myId) {
				stamina -= 10;
				if (stamina < 125) {
					stamina = 125;
				}
			}
			if (!wasMoving) {
				wasMoving = true;
			}
			float step = moveSpeed;
			if (hasteActive) {
				step = 2.0F;
			}
			if (BaseMenu.isLargeScreen()) {
				step /= 2.0F;
			}
			if (!aiControlled) {
				if (stepsUsed >= energyCap) {
					return;
				}
				if (!BaseMenu.isBlinkPhase()) {
					stepsUsed += 1.0F;
				}
			}
			if (hasteActive) {
				animateWalk();
			} else {
				// The walk cycle uses fireFrames2, which loops back and forth through poses
				// 18..22, holding each for 4 or 8 ticks.
				int frameStep = BaseMenu.isLargeScreen() ? 8 : 4;
				frameIndex++;
				if (frameIndex > (fireFrames2.length - 1) * frameStep) {
					frameIndex = 0;
				}
				frame = fireFrames2[frameIndex / frameStep];
				displayFrame = frame;
			}
			animTimer++;
			if (animTimer > 2) {
				// Every third tick, a puff is queued 8 px behind the feet on the trailing side.
				tryQueueEffect(facing, shotX - ((facing == 0 ? 1 : -1) << 3), shotY);
				animFrame++;
				if (animFrame == 6) {
					animFrame = 4;
				}
				animTimer = 0;
			}
			if (dir == 2) {
				floatX -= step;
			} else if (dir == 0) {
				floatX += step;
			}
			moving = true;
			posX = (int) floatX;
			if (!TrainingScreen.dialog.isSolid((int) floatX, posY - 5)) {
				// climb up to 4 pixels of slope
				for (int i = 4; i >= 0; i--) {
					if (TrainingScreen.dialog.isSolid((int) floatX, posY - i)) {
						posY -= i;
						homeY = posY;
						moving = false;
						posX = (int) floatX;
						if (aiControlled && floatX == homeX && posY != homeY) {
							posY = homeY;
						}
						return;
					}
				}
				// No ground within 4 px means a drop. moving stays true, so applyGravity lets the
				// unit fall.
				return;
			}
			if (!aiControlled && !BaseMenu.isBlinkPhase()) {
				stepsUsed -= 1.0F;
			}
			if (dir == 2) {
				floatX += step;
			} else if (dir == 0) {
				floatX -= step;
			}
			moving = false;
			posX = (int) floatX;
			if (aiControlled && posX == homeX && posY != homeY) {
				posY = homeY;
				return;
			}
		}
	}

	/**
	 * Adds 1 degree per call for the first 20 held ticks and 2 after that. It does nothing while
	 * walking, and clamps and refreshes the pose after each step.
	 */
	private void turnRight() {
		if (holdCount < 20) {
			angleStep = 1;
		} else {
			angleStep = 2;
		}
		if (state != 1) {
			angle += angleStep;
			clampAngleLimited();
			updateAngleFrame();
		}
	}

	/**
	 * Mirror of turnRight, subtracting the step instead of adding it.
	 */
	private void turnLeft() {
		if (holdCount < 20) {
			angleStep = 1;
		} else {
			angleStep = 2;
		}
		if (state != 1) {
			angle -= angleStep;
			clampAngleLimited();
			updateAngleFrame();
		}
	}

	/**
	 * update holds the stance for 25 ticks. Dead units and units already in the stance are left
	 * alone.
	 */
	public final void enterStance() {
		MathUtil.noOp();
		if (state == 8) return;
		if (state == 5) return;
		state = 8;
		animTimer = 0;
	}

	/**
	 * Faces 2 when x is greater than opp, and 0 otherwise, ties included.
	 */
	public final void faceByX(int x, int opp) {
		if (x > opp) {
			facing = 2;
			return;
		}
		facing = 0;
	}

	public final void enterDash() {
		animFrame = 8;
		state = 7;
	}

	/**
	 * Static drawing of one effect id at a point. Id 13 runs a 10-tick cycle and shifts its parts
	 * by 1 px for the second half. Id 16 swaps its small part every third tick. Ids 25 and 26 draw
	 * box image 0 or 1.
	 */
	public static void drawEffect(int id, int x, int y, Graphics2 g) {
		if (id == 13) {
			if (++frameTick == 10) frameTick = 0;
			if (frameTick == 5) flashOn = 1;
			if (frameTick == 0) flashOn = 0;
			g.drawRegion(null, 0, 0, 42, 30, 0, x + 4, y - 10 + flashOn, 33);
			g.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
			g.drawRegion(null, 0, 15, 15, 15, 0, x - 15, y - 15 + flashOn, 33);
		} else if (id == 16) {
			g.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
			if (GameCanvas.tick % 3 == 0)
				g.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
			else
				g.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
		} else if (id == 17) {
			if (++spinTick == 20) {
				spinTick = 0;
			}
		} else if (id == 22) {
			g.setColor(8026746);
			g.drawRegion(null, 0, 0, 41, 22, 1, x + 1, y, 33);
			g.drawRegion(null, 0, 0, 41, 22, 0, x, y - 22, 33);
		} else if (id == 25) {
			drawFlash(g, 0, x, y);
		} else if (id == 26) {
			drawFlash(g, 1, x, y);
		}
	}

	private static void drawFlash(Graphics2 g, int dir, int x, int y) {
		g.drawRegion(boxImages[dir], 0, 0, 35, 32, 0, x, y, 33);
	}

	/**
	 * Aims at the touch point, and does nothing unless the pointer x moved. A unit not yet in an
	 * aiming pose first starts the attack animation. The heading from the unit to the pointer in
	 * world coordinates then becomes the angle: facing 0 uses heading - 180 clamped to the gun
	 * limit and 89, so a heading of 210 gives 30. Facing 2 is kept between 90 and 180 minus the
	 * limit.
	 */
	public final void aimAtPointer() {
		if (GameCanvas.pointerX == GameCanvas.lastPointerX) {
			return;
		}
		stamina += 10;
		if (stamina > 250) {
			stamina = 250;
		}
		if (walking) {
			return;
		}
		if (!chargeRelease) {
			if (!isInFireFrame() && !walking) {
				walking = true;
				frameIndex = 0;
				frame = attackFrames[0];
				return;
			}
			int heading;
			if (TrainingScreen.touchAction == 14) {
				// Touch action 14 negates the x difference and not the y difference, so the
				// heading comes out mirrored.
				heading = MathUtil.atan2(-(posX - GameCanvas.pointerX - Camera.x), posY - GameCanvas.pointerY - Camera.y);
			} else {
				heading = MathUtil.atan2(posX - GameCanvas.pointerX - Camera.x, -(posY - GameCanvas.pointerY - Camera.y));
			}
			if (facing == 0 && heading >= 90 && heading <= 270) {
				angle = heading - 180;
				if (angle < angleLimits[gunType]) {
					angle = angleLimits[gunType];
				}
				if (angle > 89) {
					angle = 89;
				}
			}
			if (facing == 2 && (heading >= 0 && heading <= 90 || heading >= 270 && heading <= 360)) {
				if (heading - 180 >= 0) {
					angle = heading - 180;
				} else {
					angle = heading + 180;
				}
				if (angle > 180 - angleLimits[gunType]) {
					angle = 180 - angleLimits[gunType];
				}
				if (angle < 90) {
					angle = 90;
				}
			}
			if (angle - 180 >= 0) {
				backAngle = angle - 180;
			} else {
				backAngle = angle + 180;
			}
			if (state != 1) {
				updateAngleFrame();
			}
		}
	}

	/**
	 * Queues a weapon change, which update applies after the charge animation. The angle is
	 * clamped at once for the current gun.
	 */
	public final void setItem(short item) {
		queuedItem = item;
		itemQueued = true;
		clampAngle();
	}

	/**
	 * Smoke images load once per class, on devices that are not low-end. Each instance gets its
	 * own two free slots.
	 */
	private void loadEffects() {
		if (GameConfig.lowEnd) return;
		if (khoiImages == null) {
			khoiImages = new Image[2][5];
			for (int i = 0; i < 2; ++i) {
				for (int j = 0; j < 5; ++j) {
					khoiImages[i][j] = GameCanvas.loadImage("/e/d" + i + j + ".png");
				}
			}
		}
		if (khoiImage == null) {
			khoiImage = GameCanvas.loadImage("/e/khoi.png");
		}
		if (sParticle == null) {
			sParticle = new SpriteSheet(khoiImage, 27, 27);
		}
		offsetX = new int[2];
		offsetY = new int[2];
		effectSlot = new int[2];
		effectSlot[1] = -1;
		effectSlot[0] = -1;
	}

	private void drawEffects(Graphics2 g) {
		if (GameConfig.lowEnd) return;
		for (int i = 0; i < 2; ++i) {
			if (effectSlot[i] == -1) continue;
			g.drawImage(khoiImages[i][effectSlot[i]], offsetX[i], offsetY[i], 3);
		}
	}

	/**
	 * Direction 2 uses slot 1 and any other direction slot 0. Returns false without queueing when
	 * the slot is still busy or the device is low-end.
	 */
	private boolean tryQueueEffect(int direction, int x, int y) {
		int sign;
		if (direction == 2) {
			sign = -1;
		} else {
			sign = 1;
		}
		if (GameConfig.lowEnd) return false;
		int index = (sign == 1 ? 0 : 1);
		if (effectSlot[index] != -1) return false;
		effectSlot[index] = 0;
		offsetX[index] = x;
		offsetY[index] = y;
		return true;
	}

	/**
	 * Starts the pattern-5 drop. Without a chain, or while the screen's progress is below 100, the
	 * unit counts as landed at once. Otherwise a balloon is placed 50 px ahead and 140 px above,
	 * and landY starts 40 px below it until update sees the balloon pass.
	 */
	public void startDrop(boolean chainDrop) {
		pattern = 5;
		if (!chainDrop) {
			dropDone = true;
			landY = posY;
			balloonPassed = true;
			return;
		}
		if (GameCanvas.screen.progress < 100) {
			landY = posY;
			balloonPassed = true;
			dropDone = true;
			return;
		}
		chainTarget = new Balloon((byte) 1, (byte) 0);
		chainTarget.x = posX + GameCanvas.cameraOffsetX + 50;
		chainTarget.y = posY - 140;
		chainTarget.speed = 10;
		if (GameCanvas.screen == null) {
			GameCanvas.screen = new TrainingScreen();
		}
		GameCanvas.screen.balloons.addElement(chainTarget);
		landY = chainTarget.y + 40;
		if (TrainingScreen.camera != null) {
			TrainingScreen.camera.focusOnPoint(posX, posY);
		}
	}

	/**
	 * Spawns the start effect at landY and switches to pattern 6. When instant is true, dropY
	 * keeps its value, which starts 30 px below the map, so the unit rises into place. Otherwise
	 * it begins landed at posY.
	 */
	public void startRise(boolean instant) {
		new statImage(posX, landY, (byte) 1);
		pattern = 6;
		if (instant) return;
		dropY = posY;
		landed = true;
	}
}
