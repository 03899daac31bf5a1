/*
 * Models one battle unit, either an ordinary soldier or one of the special kinds 1 and 8, and runs
 * its per-frame animation, gravity, walking, aiming, charging, firing and drawing. Each frame the
 * game calls updateSoldier (or update for an idle showcase) to advance timers and positions,
 * handleInput to turn held keys and touches into walking, angle changes or charge steps, and draw
 * to layer body parts, HP bar, name and effects. A charge built by chargeShot and releaseCharge
 * ends in fire, which sends the shot through ActionManager, and fireBullet later applies a
 * launched shot to the unit. Static fields hold shared images, angle tables and pause and
 * input-lock flags.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.MyMidlet;
import tab_5.coreLG.GameCanvas;

public final class GameData {

	/**
	 * Set by initBoss to whether team is even; draw compares it with the active player's value to
	 * decide whether a flashed unit's body, HP bar and name are drawn.
	 */
	public boolean facingLeft;
	public boolean facingRight;
	/**
	 * Per-gunType aim limit in degrees, read only when gunType is at most 18: facing 0 the angle
	 * may not go below the entry, facing 2 not above 180 minus it. For gunType 3 the entry is 30,
	 * so the angle stays at or above 30 facing 0 and at or below 150 facing 2.
	 */
	public static int[] frameDelays;
	/**
	 * Set by fire and fireBullet and cleared by updateGroundMove when a unit lies below the map;
	 * chargeShot and releaseCharge do nothing while it is set, and handleInput will not start a
	 * charge.
	 */
	public static boolean paused;
	/**
	 * fireBullet sets firing; updateSoldier then holds the matching fire pose for 10 frames,
	 * counted in fireTimer, before restoring the aim pose.
	 */
	private boolean firing;
	private int fireTimer;
	public boolean moving;
	public static boolean globalPause;
	/**
	 * While set, fireLoop and moveAndAim turn the unit but do not move it, and rally movement
	 * neither finishes nor reports its position.
	 */
	public boolean busy;
	/**
	 * draw returns at once when false; updateGroundMove clears it when a boss-mode unit with
	 * gunType 25 or 26 is dead.
	 */
	public boolean visible = true;
	public String name;
	/**
	 * Set by loadEffectImages and setStateEight; it turns off autopilot walking and, like
	 * forceExit, makes updateGroundMove skip falling unless the unit is dead.
	 */
	private boolean bossMode;
	public boolean hit;
	public int level;
	public static byte fireMode;
	public static byte spawnMode;
	public int slot;
	public static GameData current;
	public ItemSlot nameLabel;
	public static Image bongImage;
	private static Image arrowImage;
	private static Image smallImage;
	private static Image[] fireImages;
	public boolean dead = false;
	public boolean jumping;
	public boolean falling;
	public boolean grounded;
	public boolean charging;
	public byte bulletType;
	public boolean aiming;
	/**
	 * Marker position for kind 5 while aiming: updateSoldier moves it 8 pixels per frame toward
	 * the unit and clears aiming once both axes are within 10 pixels.
	 */
	public int targetX;
	public int targetY;
	public boolean shielded;
	public int depth;
	public int posX;
	public int posY;
	/**
	 * True while the unit is unsupported: updateSoldier then runs updateGroundMove, which clears
	 * it when the feet reach terrain. fireLoop sets it after each step and clears it when ground
	 * is found, and key walking, aiming and charging for ordinary kinds only act while it is
	 * false.
	 */
	public boolean stopped;
	private int[] slotCounts;
	/**
	 * -1 means no item; useItem stores the item, and fire maps it to a bullet kind and resets it
	 * to -1.
	 */
	public int itemId = -1;
	/**
	 * Set by useItem; while set, clampAngleToGun applies item-specific angle limits and
	 * updateSoldier skips clampAngle.
	 */
	public boolean itemUsed;
	/**
	 * Set or cleared by useItem; when an item is in use, chargeShot only allows a two-stage charge
	 * if this is set or the item is 100.
	 */
	public boolean fireActive;
	/**
	 * Copies of chargeLevel and chargeLevel2 made by fireBulletKind at the moment a shot is sent.
	 */
	public float lastAngle = 0.0F;
	public float lastPower = 0.0F;
	/**
	 * Movement spent this turn: walking adds the step size (or 1 per counted frame in fireLoop)
	 * and stops once it reaches maxHp; clamping at a map edge in moveAndAim subtracts the step
	 * again.
	 */
	public float energy = 0.0F;
	public int score;
	public byte team;
	public int lifeTicks;
	/**
	 * Indexes frameDelays when at most 18; updateSoldier forces it to kind + 10 for any kind above
	 * 0, so kind 1 gives 11 and kind 8 gives 18, and a weapon swap takes it from BulletEffect.
	 */
	public byte gunType = 0;
	public boolean landed;
	/**
	 * pendingMove is raised when walking starts; on touching ground or lying below the map
	 * updateGroundMove clears it and sets landed.
	 */
	public boolean pendingMove;
	/**
	 * When set and GameState is not paused, the next updateSoldier sets stopped so gravity runs,
	 * and arms pendingMove so the landing gets flagged.
	 */
	public boolean pendingStop;
	public boolean canShoot;
	/**
	 * Two-stage charge state: chargeHeld marks a two-stage shot, chargeReady that the first stage
	 * in chargeLevel is done and chargeLevel2 is now filling.
	 */
	public boolean chargeReady = false;
	public boolean chargeHeld = false;
	public float chargeLevel = 0.0F;
	public float chargeLevel2 = 0.0F;
	/**
	 * Charge value at which chargeShot fires by itself, or completes the first stage of a
	 * two-stage shot.
	 */
	private int chargeLimit = 30;
	/**
	 * Length used for the aim indicator offsets velX, velZ, velY and velW that updateSoldier
	 * recomputes each frame.
	 */
	private int chargeCap = 50;
	/**
	 * Aim angle in degrees; angleY is kept as the opposite direction, angle plus or minus 180, so
	 * 30 gives 210 and 200 gives 20.
	 */
	public int angle = 0;
	public int angleY = 0;
	/**
	 * Degrees per frame for stepLeft and stepRight: 1 for the first 20 held frames, then 2.
	 */
	private int walkSpeed = 1;
	/**
	 * Aim indicator offsets drawn by drawOverlay: (velX, velZ) point along angle and (velY, velW)
	 * along angleY, each chargeCap times MathUtil cos or sin shifted right by 10 bits.
	 */
	public int velX;
	public int velY;
	public int velZ;
	public int velW;
	private int animStep = 5;
	/**
	 * Frame counter shared by state 7, state 8 and the smoke cadence in fireLoop.
	 */
	private int stateTimer;
	/**
	 * 0 walks toward larger x and 2 toward smaller x; only these two values are assigned.
	 */
	public int direction = 2;
	/**
	 * When not -1, drawSoldier uses it in place of direction; refreshAngle resets it to direction
	 * and may switch it when the aim crosses the vertical.
	 */
	public int lastDirection = -1;
	/**
	 * Unit state read across the class: 0 idle, 1 walking, 3 charging, 2 after a released shot, 4
	 * after fireBullet, 5 dead (die), 7 a looped animation (setStateSeven), 8 a timed pause that
	 * returns to 0 or kills (pause).
	 */
	public byte state = 0;
	public int stateAlt;
	/**
	 * Compared against energy as the movement budget for the turn; initBoss sets it from its hpMax
	 * argument.
	 */
	public int maxHp = 0;
	/**
	 * Cleared by fire; handleInput accepts local control when this is set on a non-autopilot unit,
	 * or when BattleScreen.allowControl is set.
	 */
	public boolean waiting = false;
	/**
	 * Set after the first sendFall, so a unit lying below the map reports its fall once.
	 */
	private boolean shotSent = false;
	/**
	 * hp moves toward targetHp by hpDeltaStep per frame in updateSoldier; hpBefore keeps the value
	 * at the last updateHp for the floating delta text.
	 */
	public int hp;
	public int maxHpCopy;
	private int targetHp;
	private String expText;
	/**
	 * Bullet kind for the next shot, chosen by selectBulletType from the weapon; moveProjectile
	 * sets it to -1 on arrival, and kind 43 drives a falling camera target.
	 */
	public byte bulletKind = 0;
	/**
	 * Scale sent with the shot: fire resets it to 1 and item 2 doubles it to 2.
	 */
	private byte powerScale;
	public byte power;
	/**
	 * Gauge shown for power; for the local current player updateSoldier raises it 2 per frame and
	 * clamps it to power, so power 7 shows 0, 2, 4, 6, then 7.
	 */
	public byte powerShown;
	public boolean powerful;
	/**
	 * Set by items 4 and 34 and cleared by die; while set, useItem skips the type 3 explosion and
	 * draw may hide the body from other teams.
	 */
	public boolean flashed;
	public boolean extraFlag;
	/**
	 * Set by item 3 and cleared by die: walking steps become 2 pixels, and arrival checks accept a
	 * 2-pixel miss instead of an exact match.
	 */
	public boolean fastMode;
	public boolean extraFlagB;
	/**
	 * While set, updateSoldier emits a small explosion every second tick for 20 frames, then
	 * clears it.
	 */
	public boolean flashing;
	private int flashTimer;
	private boolean autoPilot;
	/**
	 * Position last reported with sendMove; handleInput only sends a new move when the current
	 * position differs from it.
	 */
	short snapX;
	short snapY;
	/**
	 * Text drawn above the unit by drawChatBubble unless an owner supplies it; drawNameLabelAt
	 * also needs it non-null.
	 */
	public String chatText;
	/**
	 * fallDist grows by fallSpeed on each counted frame while falling, so the drop per frame
	 * speeds up until terrain is hit.
	 */
	private int fallDist = 0;
	private int fallSpeed = 1;
	/**
	 * Anchor position: autopilot walks toward homeX, and landing, climbing and rally movement
	 * refresh homeY.
	 */
	public int homeX;
	public int homeY;
	/**
	 * While set, reaching the rally point returns the unit to idle; after 200 frames updateSoldier
	 * snaps it to the rally point instead.
	 */
	boolean returning = false;
	/**
	 * Kinds 1 and 8 are special (isSpecialKind); kind 2 draws frameCopy and skips slope probing,
	 * and kind 5 has a moving aim marker.
	 */
	public int kind;
	public byte subKind;
	public byte nameColor;
	/**
	 * 2 draws smallImage revealed row by row, 1 draws a single small image, and other values draw
	 * the layered body.
	 */
	public byte displayMode;
	public boolean hasChat;
	/**
	 * With displayMode 2, chatAlpha grows to 25 to reveal the image, while chatFloat counts down,
	 * shifting it and emitting a puff pair every third frame.
	 */
	public int chatAlpha;
	public int chatFloat;
	/**
	 * When set with a non-null owner, drawChatBubble shows the owner's text and colour instead of
	 * this unit's.
	 */
	public boolean hasOwner;
	public GameData owner;
	private static Image luaImage;
	/**
	 * Pose sequences; every value is a row of partOffsets, so all stay within 0 to 29.
	 */
	private int[] idleFrames;
	private int[] walkFrames;
	private int[] shootFrames;
	private int[] throwFrames;
	private int[] aimFrames;
	private int[] aimFramesB;
	private int[] fireFrames;
	/**
	 * Sub-frame counter divided by a per-animation step to index the current sequence.
	 */
	private int frameIndex;
	private int idleTimer;
	/**
	 * State of the idle showcase in update: 0 idle, 1 throw, 2 angle sweep, 3 shoot, 4 walk cycle;
	 * idleTimer and actionTimer time the switches.
	 */
	private int idleState;
	private int actionTimer;
	private boolean retreating;
	/**
	 * Index into aimFrames of the pose held at fireBullet, or -1; the same index picks the fire
	 * pose from fireFrames.
	 */
	private int aimIndex;
	/**
	 * Draw height used after death in mode 5.
	 */
	private int floatY;
	/**
	 * Draw height in mode 6: starts 30 pixels below the map and rises to posY.
	 */
	private int dropTarget;
	public static int targetX2;
	public static int targetY2;
	public static int spawnX;
	public static int spawnY;
	public static int markerX;
	public static int markerY;
	public static short[] indexTable;
	public static short[] firstIds;
	public static short[] secondIds;
	public static short[] thirdIds;
	public static short[] fourthIds;
	public static short[] extraIds;
	/**
	 * Set by setGameMode; like bossMode it stops updateGroundMove from running gravity unless the
	 * unit is dead.
	 */
	private boolean forceExit;
	/**
	 * Travel target and wrap-around restart point used by moveProjectile.
	 */
	int targetX2Local;
	int targetY2Local;
	int spawnXLocal;
	int spawnYLocal;
	/**
	 * When set together with mode 3, updateSoldier only calls moveProjectile and returns.
	 */
	boolean dropping;
	private int moveDx;
	private int moveDy;
	/**
	 * Set by moveProjectile to the first terrain row at or below the arrival point.
	 */
	private int scanY;
	/**
	 * Extra camera drop for bullet kind 43, growing 3 per frame and reset to 0 whenever the
	 * dropping path is not taken.
	 */
	private int fallOffset;
	/**
	 * Direction of the bob of up to about 3 pixels around posY in mode 6 after landing.
	 */
	private boolean bobUp;
	private boolean bobDown;
	/**
	 * Frames spent while returning, used for the 200-frame fallback.
	 */
	int returnTimer;
	/**
	 * Destination for touch or autopilot movement of special kinds; initBoss and setPosition set
	 * it to the start.
	 */
	public int rallyX;
	public int rallyY;
	/**
	 * While set, updateSoldier moves the unit down toward sinkY in steps of 5.
	 */
	public boolean sinking;
	public int sinkY;
	/**
	 * Mode 6 flag set once the rising drop target has sat at posY long enough; after that it bobs.
	 */
	private boolean landDone;
	/**
	 * Makes the death explosion in modes 5 and 6 happen once.
	 */
	private boolean hitFx;
	/**
	 * Angle that a unit other than the active player turns toward in updateSoldier after
	 * fireBullet.
	 */
	private int targetAngle;
	/**
	 * Frames the up or down key has been held; from 20 on the angle step doubles.
	 */
	private int holdCount;
	/**
	 * Charge added per charging frame: 0.5 when MenuHandler.frameRate is below 48, else 0.25, so
	 * reaching chargeLimit 30 takes 60 or 120 frames.
	 */
	private float chargeStep;
	/**
	 * Set when a charge begins; a key or pointer release then calls releaseCharge.
	 */
	public boolean chargeDone;
	/**
	 * Set while the idle showcase sweeps the angle; touch charging is ignored while it is set.
	 */
	public boolean retreat;
	/**
	 * Set when a walk is started by key or touch button, so the release returns the unit to idle
	 * and reports its position.
	 */
	private boolean pendingTurn;
	private int tapCount;
	/**
	 * For special kinds: true means the arrow keys move the unit in four directions; false means
	 * left and right move while up and down change the angle and key 5 charges.
	 */
	public boolean aimMode;
	private boolean powerTicked; // prevents double charge tick per frame
	public boolean mirror;
	public int lastShot;
	public int pendingCount;
	/**
	 * Hit point handed to fireBullet, kept for other code.
	 */
	public static int bulletTargetX;
	public static int bulletTargetY;
	/**
	 * Set after an automatic shot in chargeShot; handleInput ignores all input while it is set.
	 */
	public static boolean inputLocked;
	public String label;
	public String tooltip;
	public static int hitCount;
	public static int maxHits;
	public static boolean hudVisible;
	public static boolean muted;
	/**
	 * Glow on a powerful unit: glowFrame runs 0 to 3, advancing every 2 draws.
	 */
	private int glowTick;
	private int glowFrame;
	/**
	 * Position at the last drawBelow, with lastY one pixel below posY; fireLoop places walking
	 * smoke from it.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Indexes into GameCanvas.partImages for each layered part; -1 means the part is not drawn.
	 */
	public short headSlot;
	public short bodySlot;
	public short legSlot;
	public short weaponSlot;
	public short shieldSlot;
	public short backSlot;
	/**
	 * 3 is a carrier that moves and draws its mode 4 riders, 4 is a rider, 5 is death with a
	 * balloon and 6 is death with a rising drop.
	 */
	private int mode;
	private static Image thanImage;
	private static Image treoImage;
	private static Image quat1Image;
	private static Image quat2Image;
	// per frame: seven part entries of {image index, x offset, y offset}
	public static final int[][][] partOffsets;
	public int shotCount;
	public boolean useAlt;
	public byte ammoType;
	/**
	 * Slope angle from the last probe, or 0 when the step found is too small or too large.
	 */
	public int aimTarget;
	/**
	 * Current pose, a row of partOffsets.
	 */
	public int frame;
	/**
	 * Parallel arrays read by getLevelName and updateLevel, indexed together.
	 */
	public static String[] levelNames;
	public static int[] levelThresholds;
	public short levelIcon;
	/**
	 * Progress toward the next level in percent, capped at 99.
	 */
	public int levelPercent;
	public String levelText;
	public int levelIndex;
	/**
	 * Copy of frame set by the idle and walk loops; kind 2 draws it.
	 */
	public int frameCopy;
	/**
	 * 18 entries with -1 at 0, 3, 6 and +1 at 9, 12, 15; drawBelow adds one per draw to posY, so
	 * the carrier moves up 3 and back with no drift over a cycle.
	 */
	private int[] bobOffsets;
	private int bobIndex;
	private static Image smokeBg;
	private static Image[] boxImages = new Image[2];
	/**
	 * Falling speed counter in mode 5, and frames spent at posY in mode 6.
	 */
	private int dropSpeed;
	/**
	 * wingFrame is 0 for wingTick 0 to 4 and 1 for 5 to 9.
	 */
	private int wingFrame;
	private int wingTick;
	/**
	 * Drops by 10 per walking frame of the local team to a floor of 125, and adjustAim raises it
	 * by 10 to a ceiling of 250.
	 */
	private int powerLimit;
	private int balloonX;
	private static Image circleImage;
	/**
	 * Bar value out of 25; drawHpBar draws hpBarWidth * 27 / 25 pixels of fill.
	 */
	public int hpBarWidth;
	private boolean showingHpDelta;
	private boolean showingExp;
	public int exp;
	public int rank;
	private int hpDelta;
	/**
	 * Height of the exp text above the unit, starting at 50 and rising one per draw.
	 */
	private int expTimer;
	/**
	 * Step by which hp approaches targetHp, about one twentieth of the change and at least 1.
	 */
	private int hpDeltaStep;
	private int hpBefore;
	/**
	 * Frames after hp reaches targetHp; the delta text goes away after 30.
	 */
	private int hpDeltaTimer;
	/**
	 * Walk step in pixels per frame before fastMode and the high frame rate halving.
	 */
	public byte moveSpeed;
	/**
	 * Probe point ahead of the feet used by updateLevelStep.
	 */
	private int nextX;
	private int nextY;
	public int aimLock;
	/**
	 * Slope angle in degrees that refreshAngle adds to angle; values above 45 count as negative,
	 * so 350 counts as -10.
	 */
	public int aimDeg;
	/**
	 * One-shot animations run by animateThrow and animateShoot, which clear them at the end.
	 */
	private boolean throwing;
	public boolean shooting;
	/**
	 * Sub-pixel x while walking; posX is set to its truncation.
	 */
	private float dispX;
	/**
	 * Shared timers for drawEffect.
	 */
	private static int sparkOffset;
	private static int sparkTick;
	private static int iconTick;
	public static Item[][] itemsByTeam;
	public static GameData[][] playersByTeam;
	public static Item[] primaryItems;
	public static Item[] secondaryItems;
	public static Item[] tertiaryItems;
	public static Item[] specialItems;
	public static Item[] extraItems;
	public static Item[] emptyItems;
	public static int[] costs;
	public static short[] levelIcons;
	/**
	 * A queued weapon swap: updateSoldier plays throwFrames and then sets weaponSlot to newItem.
	 */
	private boolean hasNewItem;
	private short newItem;
	public int pickupCount;
	public int cooldown2;
	public String title;
	public String subtitle;
	public short iconIndex;
	/**
	 * Muzzle smoke after a shot: drawn at chatX, chatY for 8 frames using sprite frame chatTimer
	 * >> 1.
	 */
	public boolean chatShown;
	private int chatTimer;
	private int chatX;
	private int chatY;
	/**
	 * Two rows of five dust frames, one row per puff slot.
	 */
	private static Image[][] dustImages;
	private static Image smokeImage;
	private static SpriteSheet smokeSprite;
	/**
	 * Two puff slots, 0 for any direction other than 2 and 1 for direction 2; state -1 is idle and
	 * 0 to 4 select the dust frame.
	 */
	private int[] smokeX;
	private int[] smokeY;
	private int[] smokeState;
	/**
	 * Balloon added in mode 5; edgeReached becomes true once it passes the unit, removed once it
	 * leaves the view.
	 */
	private Balloon mascot;
	private boolean edgeReached;
	private boolean removed;
	public int rowIndex;
	public int pendingSteps;

	static {
		frameDelays = new int[] { -45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45 };
		globalPause = false;
		GameCanvas.loadImage("/armytemp.png");
		bongImage = GameCanvas.loadImage("/gui2/bong.png");
		arrowImage = GameCanvas.loadImage("/gui2/arrow.png");
		smallImage = GameCanvas.loadImage("/Small/Small1299.png");
		indexTable = new short[] { 0, 6, 11, 16, 21 };
		firstIds = new short[] { 1, 7, 13, 43, 23, 33, 38, 47, 18, 51 };
		secondIds = new short[] { 2, 8, 12, 42, 22, 34, 39, 46, 17, 50 };
		thirdIds = new short[] { 3, 9, 14, 44, 24, 35, 40, 48, 19, 52 };
		fourthIds = new short[] { 4, 10, 15, 45, 25, 36, 41, 49, 20, 53 };
		extraIds = new short[] { 57, 58, 56, 55, 54, 27, 5 };
		// 30 rows, one per frame value 0 to 29 produced by the pose arrays; drawSoldier reads part
		// 0 as head, 1 body, 2 legs, 3 weapon, 4 shield and 5 back.
		partOffsets = new int[][][] {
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
		smokeBg = GameCanvas.loadImage("/item/bongbong.png");
		boxImages[0] = GameCanvas.loadImage("/item/box.png");
		boxImages[1] = GameCanvas.loadImage("/item/box2.png");
		GameCanvas.loadImage("/item/boxEmpty.png");
		circleImage = GameCanvas.loadImage("/circle.png");
		specialItems = new Item[2];
		extraItems = new Item[7];
		emptyItems = new Item[0];
	}

	/**
	 * Kinds 1 and 8 take the special path throughout: four-way movement in aimMode, rally
	 * movement, no falling while alive and flicker images in drawSoldier.
	 */
	public final boolean isSpecialKind() {
		return kind == 1 || kind == 8;
	}

	/**
	 * Loads the four flicker images once; drawSoldier draws them for special kinds, so this must
	 * run before such a unit is drawn.
	 */
	public static void loadSoldierImages() {
		if (fireImages == null) {
			fireImages = new Image[4];
			for (int i = 0; i < 4; i++) {
				fireImages[i] = GameCanvas.loadImage(new StringBuffer("/gui2/fire").append(i).append(".png").toString());
			}
		}
	}

	/**
	 * Loads the four carrier images on first use and puts the unit in mode 3 with bossMode, so
	 * updateSoldier positions its riders and drawBelow draws the composite.
	 */
	public final void loadEffectImages() {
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

		mode = 3;
		bossMode = true;
		MathUtil.init();
	}

	/**
	 * Makes the unit a mode 4 rider: drawBelow skips it, and a mode 3 unit whose team is one or
	 * two below moves and draws it.
	 */
	public final void setStateEight() {
		bossMode = true;
		mode = 4;
	}

	/**
	 * Idle showcase state machine. In state 0 the timer is compared with a fresh random threshold
	 * of 50 to 100 each tick; when it passes, a new state from randomRange(0, 3) starts a throw,
	 * an angle sweep or a shot. Throw leads to the walk cycle (4), which after another random wait
	 * shoots (3) and then returns to idle. Special kinds stay in state 0 with aimMode set.
	 */
	public final void update() {
		if (idleState == 0) {
			idleTimer++;
			if (idleTimer > MathUtil.randomRange(50, 100)) {
				if (!isSpecialKind()) {
					idleState = (byte) MathUtil.randomRange(0, 3);
					switch (idleState) {
					case 1:
						frameIndex = 0;
						frame = throwFrames[0];
						throwing = true;
						break;
					case 2:
						frameIndex = 0;
						frame = aimFrames[0];
						angle = 250;
						retreat = true;
						retreating = true;
						break;
					case 3:
						frameIndex = 0;
						frame = shootFrames[0];
						shooting = true;
						break;
					default:
						break;
					}
				} else {
					idleState = 0;
				}

				idleTimer = 0;
			}
		}

		// Sweep example: state 2 starts at angle 250 and steps 10 per tick to 100 in 15 ticks,
		// then back to 250 in another 15 before returning to idle.
		if (!isSpecialKind()) {
			switch (idleState) {
			case 0:
				updateIdle();
				return;
			case 1:
				if (!throwing) {
					idleState = 4;
					animateAim();
					return;
				}

				animateThrow();
				return;
			case 2:
				if (retreating) {
					if (angle > 100) {
						angle -= 10;
						refreshAngle();
						return;
					}

					retreating = false;
					return;
				}

				if (angle < 250) {
					angle += 10;
					refreshAngle();
					return;
				}

				idleState = 0;
				updateIdle();
				retreat = false;
				return;
			case 3:
				if (!shooting) {
					idleState = 0;
					updateIdle();
					return;
				}

				animateShoot();
				return;
			case 4:
				actionTimer++;
				if (actionTimer > MathUtil.randomRange(50, 100)) {
					frameIndex = 0;
					frame = shootFrames[0];
					shooting = true;
					actionTimer = 0;
					idleState = 3;
					return;
				}

				animateAim();
				break;
			default:
				break;
			}
			return;
		}

		aimMode = true;
		updateIdle();
	}

	/**
	 * Cycles walkFrames. With step 3 and 5 frames, frameIndex runs 0 to 12 and wraps at 13, giving
	 * indexes 0 to 4, so the last pose shows for one tick only.
	 */
	private void animateAim() {
		int step = Layout.isHighFps() ? 6 : 3;
		frameIndex++;
		if (frameIndex > (walkFrames.length - 1) * step) {
			frameIndex = 0;
		}

		frame = walkFrames[frameIndex / step];
		frameCopy = frame;
	}

	/**
	 * Cycles idleFrames {0, 1, 1, 0}. With step 5, frameIndex runs 0 to 15 and wraps, giving
	 * indexes 0 to 3.
	 */
	public final void updateIdle() {
		int step = Layout.isHighFps() ? 10 : 5;
		frameIndex++;
		if (frameIndex > (idleFrames.length - 1) * step) {
			frameIndex = 0;
		}

		frame = idleFrames[frameIndex / step];
		frameCopy = frame;
	}

	/**
	 * Plays shootFrames once over length times step ticks (12 at step 3), then clears shooting and
	 * restores the aim pose through refreshAngle.
	 */
	private void animateShoot() {
		int step = Layout.isHighFps() ? 6 : 3;
		frameIndex++;
		if (frameIndex >= shootFrames.length * step) {
			frameIndex = 0;
			shooting = false;
			refreshAngle();
			return;
		}

		frame = shootFrames[frameIndex / step];
	}

	/**
	 * Plays throwFrames once over length times step ticks, then clears throwing.
	 */
	private void animateThrow() {
		int step = Layout.isHighFps() ? 6 : 3;
		frameIndex++;
		if (frameIndex >= throwFrames.length * step) {
			frameIndex = 0;
			throwing = false;
			return;
		}

		frame = throwFrames[frameIndex / step];
	}

	/**
	 * Tells whether frame is an aim or walk pose (a value in aimFrames or aimFramesB); callers use
	 * it to decide whether refreshAngle may replace the current frame.
	 */
	private boolean isOnPath() {
		for (int i = 0; i < aimFrames.length; i++) {
			if (frame == aimFrames[i]) {
				return true;
			}
		}

		for (int i = 0; i < aimFramesB.length; i++) {
			if (frame == aimFramesB[i]) {
				return true;
			}
		}

		for (int i = 0; i < fireFrames.length; i++) {
			if (frame == aimFramesB[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Picks an aim pose from 11 to 17 for the angle plus the ground slope, and sets angleY
	 * opposite. Angles 90 to 255 use the left-facing table and -45 to 89 the right-facing one;
	 * other angles keep the frame. Right-facing example: angle 45 with aimDeg 0 gives 45, above
	 * 30, so frame 13; left-facing angle 135 likewise gives frame 13.
	 */
	public final void refreshAngle() {
		frameIndex = 0;
		lastDirection = direction;
		// aimDeg above 45 is a downhill slope stored as 315 to 360, so it is turned negative:
		// aimDeg 350 adds -10.
		int i = angle + (aimDeg <= 45 ? aimDeg : -(360 - aimDeg));
		if (angle <= 255 && angle >= 90) {
			if (i > 225) {
				frame = 17;
			} else if (i > 200) {
				frame = 16;
			} else if (i > 170) {
				frame = 11;
			} else if (i > 150) {
				frame = 12;
			} else if (i > 130) {
				frame = 13;
			} else if (i > 110) {
				frame = 14;
			} else {
				frame = 15;
				// An aim that tilts past vertical while facing left is drawn as facing right.
				if (i <= 90) {
					lastDirection = 0;
				}
			}

			// When drawn facing the other way, the pose is chosen from the mirrored angle bands.
			if (lastDirection == 0) {
				if (i < 40) {
					frame = 12;
				} else if (i < 60) {
					frame = 13;
				} else if (i < 80) {
					frame = 14;
				}
			}
		} else if (angle >= -45 && angle <= 89) {
			if (i > 70) {
				frame = 15;
				if (i > 90) {
					lastDirection = 2;
				}
			} else if (i > 60) {
				frame = 14;
			} else if (i > 30) {
				frame = 13;
			} else if (i > 10) {
				frame = 12;
			} else if (i > -10) {
				frame = 11;
			} else if (i > -40) {
				frame = 16;
			} else {
				frame = 17;
			}

			// Mirror of the check above for a right-facing aim tilted past vertical.
			if (lastDirection == 2) {
				if (i > 140) {
					frame = 12;
				} else if (i > 120) {
					frame = 13;
				} else if (i > 100) {
					frame = 14;
				}
			}
		}

		// Keeps angleY pointing opposite angle.
		if (angle - 180 >= 0) {
			angleY = angle - 180;
			return;
		}
		angleY = angle + 180;
	}

	/**
	 * Places a unit for a battle: special kinds sit 10 pixels lower, and home, rally, snapshot and
	 * display positions all start at the placed point. hp starts at hpValue, the movement budget
	 * maxHp at hpMax, and slotCounts is sized from Display2.slotCount. Clears power, dead and
	 * displayMode and marks the unit stopped so gravity settles it on the first update.
	 */
	public final void initBoss(int x, int y, boolean auto, int dir, int hpValue, int hpMax) {
		new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
		MathUtil.init();
		if (isSpecialKind()) {
			y += 10;
		}

		autoPilot = auto;
		direction = dir;
		facingLeft = team % 2 == 0;
		new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunType);
		MathUtil.init();
		stopped = true;
		pendingStop = false;
		canShoot = true;
		posX = x;
		posY = y;
		homeX = x;
		homeY = y;
		snapX = (short) posX;
		snapY = (short) posY;
		itemId = -1;
		slotCounts = new int[Display2.slotCount];
		maxHpCopy = hpValue;
		hp = maxHpCopy;
		hpBefore = hpValue;
		new StringBuffer("MAX HP= ").append(hpValue).append("--------------------------------------------------------------------");
		MathUtil.init();
		maxHp = hpMax;
		power = 0;
		powerful = false;
		hpBarWidth = 25;
		rallyX = posX;
		rallyY = posY;
		dispX = posX;
		dead = false;
		displayMode = 0;
	}

	/**
	 * Moves the unit and resets every anchor to the new point, so autopilot and rally movement do
	 * not walk it back toward an older home; stopped lets gravity settle it.
	 */
	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
		dispX = posX;
		homeX = x;
		homeY = y;
		snapX = (short) posX;
		snapY = (short) posY;
		rallyX = posX;
		rallyY = posY;
		stopped = true;
		dead = false;
	}

	/**
	 * Sets pose sequences, bob table and defaults; initFlash allocates the smoke slots unless the
	 * main menu is showing.
	 */
	public GameData() {
		// idle becomes {0, 1, 1, 0}, a stand-breathe-breathe-stand cycle.
		int[] idle = new int[4];
		idle[1] = 1;
		idle[2] = 1;
		idleFrames = idle;
		walkFrames = new int[] { 2, 3, 4, 5, 6 };
		shootFrames = new int[] { 7, 8, 9, 10 };
		throwFrames = new int[] { 10, 9, 8, 7 };
		aimFrames = new int[] { 11, 12, 13, 14, 15, 16, 17 };
		aimFramesB = new int[] { 18, 19, 20, 21, 22, 21, 20, 19 };
		fireFrames = new int[] { 23, 24, 25, 26, 27, 28, 29 };
		frameIndex = 0;
		floatY = 0;
		dropTarget = MapManager.mapHeight + 30;
		forceExit = false;
		dropping = false;
		bobUp = true;
		bobDown = false;
		landDone = false;
		holdCount = 0;
		// Lower frame rates charge twice as fast per frame, so charge time in seconds stays close.
		chargeStep = MenuHandler.frameRate < 48 ? 0.5F : 0.25F;
		shotCount = 0;
		useAlt = false;
		int[] unusedFrames = { 2, 3, 4, 5, 6 };
		levelPercent = 0;
		levelIndex = 0;
		// -1 at 0, 3, 6 and +1 at 9, 12, 15; the rest are 0.
		int[] bob = new int[18];
		bob[0] = -1;
		bob[3] = -1;
		bob[6] = -1;
		bob[9] = 1;
		bob[12] = 1;
		bob[15] = 1;
		bobOffsets = bob;
		// Random starting point in the bob table.
		bobIndex = MathUtil.randomRange(0, 5);
		powerLimit = 250;
		hpBarWidth = 25;
		showingHpDelta = false;
		showingExp = false;
		hpDelta = 0;
		hpDeltaStep = 10;
		moveSpeed = 1;
		nextX = 0;
		nextY = 0;
		aimDeg = 0;
		if (luaImage == null) {
			luaImage = GameCanvas.loadImage("/eff/lua.png");
		}

		initFlash();
		headSlot = 0;
		legSlot = 17;
		bodySlot = 1;
		weaponSlot = 5;
		shieldSlot = -1;
		backSlot = -1;
	}

	/**
	 * The argument is not read; forceExit stops gravity in updateGroundMove unless the unit is
	 * dead.
	 */
	public final void setGameMode(byte value) {
		forceExit = true;
	}

	public final void ignoreInput(int value) {
	}

	/**
	 * Converts a heading in degrees and a radius to screen offsets; dy is negated because screen y
	 * grows downward, and the right shift by 10 rescales the MathUtil cos and sin values.
	 */
	private static MenuLayout polarOffset(int degrees, int radius) {
		int dx = radius * MathUtil.cos(MathUtil.normalizeAngle(degrees)) >> 10;
		int dy = -(radius * MathUtil.sin(MathUtil.normalizeAngle(degrees))) >> 10;
		return new MenuLayout(dx, dy);
	}

	/**
	 * Moves the carrier 5 pixels per frame toward its target. Passing the right edge restarts it
	 * at x -100 aimed at the spawn point. On arriving inside a box of about 2 pixels it snaps to
	 * the target, scans down for ground into scanY, ends the drop and starts a screen shake of
	 * length 20.
	 */
	private void moveProjectile(int speed) {
		if (posX >= MapManager.mapWidth) {
			posX = -100;
			targetX2Local = spawnXLocal;
			targetY2Local = spawnYLocal;
			fallOffset = 0;
		}

		int dxRel = targetX2Local - posX;
		// Heading from the current point to the target, with y flipped so up is positive;
		// direction follows the sign of dx.
		int heading = MathUtil.atan2(dxRel, posY - targetY2Local);
		direction = dxRel < 0 ? 2 : 0;
		moveDx = polarOffset(heading, 5).x;
		moveDy = polarOffset(heading, 5).y;
		posX += moveDx;
		posY += moveDy;
		if (posX < targetX2Local + 2 && posX >= targetX2Local - 2 && posY < targetY2Local + 2 && posY >= targetY2Local - 2) {
			posX = targetX2Local;
			posY = targetY2Local;
			scanY = targetY2Local;

			while (!BattleScreen.terrain.pixelAt(posX, scanY) && scanY < MapManager.mapHeight) {
				scanY++;
			}

			bulletKind = -1;
			dropping = false;
			BattleScreen.hud.counter += 2;
			GameCanvas.shakeLength = 20;
			GameCanvas.shakeTick = 0;
			GameCanvas.dirty = true;
		}

		dispX = posX;
	}

	/**
	 * Main per-frame update. Several branches return early and skip everything after them:
	 * sinking, a pending weapon swap, and a mode 3 drop. After that it runs state timers, aim
	 * indicators, autopilot walking, gravity, angle clamping, flash particles, rally movement,
	 * one-shot animations and the return fallback, in that order.
	 */
	public final void updateSoldier() {
		// displayMode 2 reveal: every third frame of chatFloat emits a puff pair 6 pixels to each
		// side, and chatAlpha grows to 25.
		if (hasChat) {
			if (chatFloat > 0) {
				if (chatFloat % 3 == 0) {
					addSmoke(0, posX - 6, posY + 3);
					addSmoke(2, posX + 6, posY + 3);
				}

				chatFloat--;
			}

			if (chatAlpha < 25) {
				chatAlpha++;
			}
		}

		// Special kinds fire their own gun type: kind 1 gives 11 and kind 8 gives 18, both inside
		// frameDelays.
		if (kind > 0) {
			gunType = (byte) (kind + 10);
		}

		// Kind 5 marker homes on the unit 8 pixels per frame along the heading from the marker.
		if (kind == 5 && aiming) {
			int heading;
			int stepX = polarOffset(heading = MathUtil.atan2(posX - targetX, targetY - posY), 8).x;
			int stepY = polarOffset(heading, 8).y;
			targetX += stepX;
			targetY += stepY;
			if (MathUtil.abs(targetX - posX) <= 10 && MathUtil.abs(targetY - posY) <= 10) {
				aiming = false;
			}
		}

		// Special kinds idle-animate only in states 0 and 1 while moving, and hold an aim pose
		// otherwise.
		if (isSpecialKind()) {
			if (aimMode) {
				if (state == 0 || state == 1) {
					updateIdle();
				}
			} else {
				refreshAngle();
			}
		}

		if (kind == 2 && state == 0) {
			frameCopy = 0;
		}

		// Other units turn toward the angle of a pending shot by 10 degrees per frame without
		// overshooting: from 40 toward 65 it goes 50, 60, 65. The pose is refreshed only if an aim
		// pose is showing.
		if (PlayerManager.activePlayer() != this && GameState.shotPending && targetAngle != angle) {
			int diff;
			if ((diff = targetAngle - angle) < 0) {
				angle -= 10;
				if (angle < targetAngle) {
					angle = targetAngle;
				}
			} else if (diff > 0) {
				angle += 10;
				if (angle > targetAngle) {
					angle = targetAngle;
				}
			}

			if (isOnPath()) {
				refreshAngle();
			}
		}

		// Sinks 5 pixels per frame; within 5 pixels of sinkY it snaps there, goes idle and stops
		// sinking.
		if (sinking && score >= 2000000000 && posY != sinkY) {
			updateIdle();
			if (posY + 5 < sinkY) {
				posY += 5;
			} else {
				state = 0;
				refreshAngle();
				posY = sinkY;
				sinking = false;
			}

			homeY = posY;
			rallyY = posY;
			return;
		}

		// Muzzle smoke lasts 8 frames, chatTimer 0 to 7.
		if (!MainMenu.menuFlag && chatShown) {
			chatTimer++;
			if (chatTimer > 7) {
				chatTimer = 0;
				chatShown = false;
			}
		}

		// Each active puff advances a frame, drifts outward by a pixel (slot 0 left, slot 1 right)
		// and up, and goes idle after frame 4.
		if (!MainMenu.menuFlag) {
			for (int i = 0; i < 2; i++) {
				if (smokeState[i] != -1) {
					smokeState[i]++;
					if (smokeState[i] >= 5) {
						smokeState[i] = -1;
					}

					if (i == 0) {
						smokeX[i]--;
					} else {
						smokeX[i]++;
					}

					smokeY[i]--;
				}
			}
		}

		// hp steps toward targetHp and lands on it exactly instead of overshooting.
		if (showingHpDelta) {
			int diff;
			if ((diff = targetHp - hp) < 0) {
				if (hp - hpDeltaStep > targetHp) {
					hp -= hpDeltaStep;
				} else {
					hp = targetHp;
				}
			} else if (diff > 0) {
				if (hp + hpDeltaStep < targetHp) {
					hp += hpDeltaStep;
				} else {
					hp = targetHp;
				}
			}
		}

		// Weapon swap: plays throwFrames, then equips newItem, takes gunType from its BulletEffect
		// and starts the shoot animation; the early returns freeze the rest of the update
		// meanwhile.
		if (hasNewItem) {
			int step = Layout.isHighFps() ? 6 : 3;
			frameIndex++;
			if (frameIndex >= throwFrames.length * step) {
				frameIndex = 0;
				hasNewItem = false;
				shooting = true;
				weaponSlot = newItem;
				gunType = BulletEffect.get(weaponSlot).type;
				return;
			}

			frame = throwFrames[frameIndex / step];
			return;
		}

		// Only the local player's own turn animates the gauge.
		if (PlayerManager.currentPlayer == BattleScreen.localPlayer) {
			if (powerShown < power) {
				powerShown += 2;
			}

			if (powerShown > power) {
				powerShown = power;
			}
		}

		// Carrier: when dead it sinks 3 pixels per frame with random explosions every 5 ticks.
		// Riders are kept 20 pixels to each side and 50 below, plus the current bob offset.
		if (mode == 3) {
			if (state == 5) {
				posY += 3;
				stopped = false;
				if (GameCanvas.tick % 5 == 0) {
					new Explosion(MathUtil.randomRange(posX - 50, posX + 50), MathUtil.randomRange(posY - 40, posY), (byte) 0);
				}
			}

			for (int i = 0; i < PlayerManager.players.length; i++) {
				if (PlayerManager.players[i] != null) {
					if (PlayerManager.players[i].mode == 4) {
						if (PlayerManager.players[i].team == team + 1) {
							PlayerManager.players[i].posX = posX - 20;
							PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
						}

						if (PlayerManager.players[i].team == team + 2) {
							PlayerManager.players[i].posX = posX + 20;
							PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
						}
					}

					if (PlayerManager.players[i].team == team + 2) {
						PlayerManager.players[i].posX = posX + 20;
						PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
					}
				}
			}
		}

		// Death with balloon: the camera stays on the unit until the balloon passes it, then
		// returns to the current player; the balloon is removed 100 pixels left of the view.
		if (mode == 5) {
			if (mascot != null) {
				if (mascot.x < posX) {
					edgeReached = true;
				}

				if (mascot.x < Camera.cameraX - 100) {
					GameCanvas.battle.objects.removeElement(mascot);
					mascot = null;
					removed = true;
					BattleScreen.effects.follow(PlayerManager.currentPlayer);
				}
			}

			if (!removed) {
				if (mascot == null && edgeReached) {
					BattleScreen.effects.follow(PlayerManager.currentPlayer);
				} else {
					BattleScreen.effects.focusOn(posX, posY);
				}

				// The drawn body drops with speed growing by 1 each frame (1, 3, 6, 10 pixels in
				// total) until it reaches posY.
				if (edgeReached && floatY < posY) {
					dropSpeed++;
					if (floatY + dropSpeed > posY) {
						dropSpeed = 0;
						floatY = posY;
					} else {
						floatY += dropSpeed;
					}
				}
			}

			if (state == 5 && !hitFx) {
				hitFx = true;
				new Explosion(posX, posY, (byte) 1);
			}
		}

		// Death with drop: the target rises 9 pixels per frame from below the map; after it
		// reaches posY, each frame it is pinned there and dropSpeed counts, and past 40 the camera
		// returns and the bob starts.
		if (mode == 6) {
			stopped = false;
			if (!landDone) {
				dropTarget -= 9;
				BattleScreen.effects.focusOn(posX, dropTarget);
				if (dropTarget < posY) {
					dropSpeed++;
				}

				if (dropTarget < posY) {
					dropTarget = posY;
					if (dropSpeed > 40) {
						landDone = true;
						BattleScreen.effects.follow(PlayerManager.currentPlayer);
					}
				}
			} else {
				// Bob between about posY - 3 and posY + 3, one pixel per frame.
				if (bobUp) {
					dropTarget--;
				}

				if (bobDown) {
					dropTarget++;
				}

				if (dropTarget < posY - 3) {
					bobDown = true;
					bobUp = false;
				}

				if (dropTarget > posY + 3) {
					bobDown = false;
					bobUp = true;
				}
			}

			if (state == 5 && !hitFx) {
				hitFx = true;
				new Explosion(posX, posY, (byte) 1);
			}
		}

		// Holds the fire pose matching the aim pose, e.g. aim frame 13 (index 2) shows fire frame
		// 25, for 10 frames.
		if (firing) {
			fireTimer++;
			new StringBuffer("frame fire= ").append(aimIndex);
			MathUtil.init();
			if (aimIndex != -1) {
				frame = fireFrames[aimIndex];
			}

			if (fireTimer == 10) {
				fireTimer = 0;
				firing = false;
				refreshAngle();
			}
		}

		// The camera follows a point falling 3 pixels per frame below the unit.
		if (bulletKind == 43) {
			fallOffset += 3;
			BattleScreen.effects.focusOn(posX, posY + fallOffset);
		}

		if (dropping && mode == 3) {
			moveProjectile(5);
			return;
		}

		// Falling camera offset resets on every frame that reaches this point.
		fallOffset = 0;
		switch (state) {
		case 7:
			// State 7 cycles animStep between 8 and 9 every 5 frames.
			stateTimer++;
			if (stateTimer > 4) {
				animStep++;
				if (animStep == 10) {
					animStep = 8;
				}

				stateTimer = 0;
			}
			break;
		case 8:
			// State 8 lasts 26 frames, then the unit dies if hp is gone or goes back to idle.
			stateTimer++;
			if (stateTimer > 25) {
				if (hp <= 0) {
					die();
					break;
				}

				state = 0;
				refreshAngle();
				stateTimer = 0;
			}
			break;
		default:
			break;
		}

		// While walking, dispX keeps the sub-pixel position, so it is not overwritten.
		if (state != 1) {
			dispX = posX;
		}

		// Indicator offsets at length chargeCap along the aim and its opposite.
		velX = chargeCap * MathUtil.cos(angle) >> 10;
		velZ = chargeCap * MathUtil.sin(angle) >> 10;
		velY = chargeCap * MathUtil.cos(angleY) >> 10;
		velW = chargeCap * MathUtil.sin(angleY) >> 10;
		MathUtil.cos(angle);
		MathUtil.sin(angle);
		MathUtil.cos(angle);
		MathUtil.sin(angle);
		// Autopilot for ordinary kinds: at home (exactly, or within 2 pixels in fastMode) it goes
		// idle; otherwise fireLoop walks it toward homeX. Once x matches, y snaps to homeY.
		if (autoPilot && !isSpecialKind() && !bossMode) {
			if ((MathUtil.abs(homeX - posX) == 0 && !fastMode || MathUtil.abs(posX - homeX) <= 2 && fastMode)
					&& (MathUtil.abs(homeY - posY) == 0 && !fastMode || MathUtil.abs(homeY - posY) <= 2 && fastMode)
					&& (returning || state == 1 || state == 0)) {
				state = 0;
				updateIdle();
			}

			if (homeX < posX && !stopped) {
				fireLoop(2);
			} else if (homeX > posX && !stopped) {
				fireLoop(0);
			}

			if (homeX == posX && homeY != posY && state == 0 && !stopped) {
				posY = homeY;
			}
		}

		// Deferred stop takes effect only when the game is not paused.
		if (pendingStop && !GameState.paused) {
			stopped = true;
			pendingStop = false;
			pendingMove = true;
		}

		if (stopped) {
			updateGroundMove();
		}

		// Only the local team's own unit is clamped, and not while an item sets its own limits.
		if (!itemUsed && team == BattleScreen.localPlayer) {
			clampAngle();
		}

		if (flashing) {
			flashTimer++;
			if (flashTimer == 20) {
				flashTimer = 0;
				flashing = false;
				GameCanvas.dirty = true;
			}

			if (GameCanvas.tick % 2 == 0) {
				new Explosion(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2), (byte) 10);
			}
		}

		// Rally movement. Ordinary kinds only finish a return here. Special kinds under touch
		// control (not via the walk buttons 5 and 6), or on autopilot, move toward the rally point
		// each frame while energy lasts.
		if (state == 1 || dropping) {
			if (!isSpecialKind()) {
				if ((MathUtil.abs(posX - rallyX) == 0 && !fastMode || MathUtil.abs(posX - rallyX) <= 2 && fastMode)
						&& (MathUtil.abs(posY - rallyY) == 0 && !fastMode || MathUtil.abs(posY - rallyY) <= 2 && fastMode) && returning) {
					returning = false;
					state = 0;
					new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX).append("y = ").append(posY);
					MathUtil.init();
					DeviceInfo.refresh();
				}
			} else if (GameCanvas.touchMode && team == MyMidlet.player.team && BattleScreen.selectedTarget != 5 && BattleScreen.selectedTarget != 6 || autoPilot) {
				float step = moveSpeed;
				if (fastMode) {
					step = 2.0F;
				}

				if (Layout.isHighFps()) {
					step /= 2.0F;
				}

				// Energy is charged once per frame even when both axes move, via powerTicked.
				powerTicked = false;
				// Within one step the x snaps to the target; otherwise it moves one step and turns
				// to face the move.
				if (Math.abs(rallyX - dispX) <= step) {
					dispX = rallyX;
				} else if (rallyX - dispX > step) {
					if (energy < maxHp) {
						if (!powerTicked) {
							powerTicked = true;
							energy += step;
						}

						dispX += step;
						turnAround(0);
						aimMode = true;
					}
				} else if (rallyX - dispX < step && energy < maxHp) {
					if (!powerTicked) {
						powerTicked = true;
						energy += step;
					}

					dispX -= step;
					turnAround(2);
					aimMode = true;
				}

				// Same for y; homeY follows so gravity and autopilot keep the new height.
				if (Math.abs(rallyY - posY) <= step) {
					posY = rallyY;
					homeY = posY;
				} else if (rallyY - posY > step) {
					if (energy < maxHp) {
						if (!powerTicked) {
							powerTicked = true;
							energy += step;
						}

						posY = (int) (posY + step);
						homeY = posY;
						turnAround(direction);
						aimMode = true;
					}
				} else if (rallyY - posY < step && energy < maxHp) {
					if (!powerTicked) {
						powerTicked = true;
						energy += step;
					}

					turnAround(direction);
					homeY = posY;
					posY = (int) (posY - step);
					aimMode = true;
				}

				posX = (int) dispX;
				// On arrival, or when the own team runs out of energy, and when not busy, the
				// final position is sent and the unit goes idle.
				if ((posX == rallyX && posY == rallyY || energy >= maxHp && team == MyMidlet.player.team) && !busy) {
					rallyX = posX;
					rallyY = posY;
					MathUtil.init();
					ActionManager.getInstance().sendMove((short) PlayerManager.activePlayer().rallyX, (short) PlayerManager.activePlayer().rallyY);
					state = 0;
					if (GameCanvas.touchMode) {
						aimMode = false;
					}
				}
			}
		}

		if (throwing) {
			animateThrow();
		}

		if (shooting) {
			animateShoot();
		}

		// If the rally point is not reached within 200 frames, the unit is placed there directly.
		if (returning) {
			returnTimer++;
			if (returnTimer == 200) {
				returnTimer = 0;
				posX = rallyX;
				posY = rallyY;
				returnTimer = 0;
				returning = false;
				DeviceInfo.refresh();
			}
		}
	}

	/**
	 * Turning mirrors the angle about vertical, so 30 facing 0 becomes 150 facing 2; ignored while
	 * charging (state 3).
	 */
	private void turnAround(int toDirection) {
		if (state != 3) {
			lastDirection = direction;
			if (toDirection == 2) {
				if (direction != 2) {
					angle = 180 - angle;
				}

				direction = 2;
				return;
			}

			if (toDirection == 0) {
				if (direction != 0) {
					angle = 180 - angle;
				}

				direction = 0;
			}
		}
	}

	/**
	 * Keeps the angle within the gun's limit on the facing side; gunType above 18 has no table
	 * entry and is left alone.
	 */
	public final void clampAngle() {
		if (gunType > 18) {
			return;
		}

		if (direction == 2 && angle > 180 - frameDelays[gunType]) {
			angle = 180 - frameDelays[gunType];
		}

		if (direction == 0 && angle < frameDelays[gunType]) {
			angle = frameDelays[gunType];
		}
	}

	/**
	 * Like clampAngle but also keeps the aim on its own side: at least 91 facing 2, at most 89
	 * facing 0. For gunType 4 (limit 20) that is 20 to 89 facing 0 and 91 to 160 facing 2.
	 */
	private void clampFacing() {
		if (direction == 2) {
			if (angle > 180 - frameDelays[gunType]) {
				angle = 180 - frameDelays[gunType];
			}

			if (angle < 91) {
				angle = 91;
			}
		}

		if (direction == 0) {
			if (angle < frameDelays[gunType]) {
				angle = frameDelays[gunType];
			}

			if (angle > 89) {
				angle = 89;
			}
		}
	}

	/**
	 * While an item is in use, items 20, 22 and 23 fix the angle range: item 20 allows 180 to 225
	 * facing 2 and -45 to 0 facing 0; 22 pins 91 or 89; 23 pins -269 or -89. Other items and no
	 * item use clampFacing.
	 */
	public final void clampAngleToGun() {
		if (itemUsed) {
			if (direction == 2) {
				if (itemId == 20) {
					if (angle > 225) {
						angle = 225;
					}

					if (angle < 180) {
						angle = 180;
					}
				} else if (itemId == 22) {
					if (angle != 91) {
						angle = 91;
						animStep = 3;
					}
				} else if (itemId == 23) {
					angle = -269;
				} else {
					clampFacing();
				}
			}

			if (direction != 0) {
				return;
			}

			if (itemId == 20) {
				if (angle > 0) {
					angle = 0;
				}

				if (angle < -45) {
					angle = -45;
					return;
				}

				return;
			}

			if (itemId == 22) {
				if (angle != 89) {
					angle = 89;
					animStep = 3;
					return;
				}

				return;
			}

			if (itemId == 23) {
				angle = -89;
				return;
			}
		}

		clampFacing();
	}

	/**
	 * Gravity step. Special kinds only fall when dead; boss or forced units with gunType 25 or 26
	 * hide with an explosion on death, and others do not fall while alive. Otherwise the fall
	 * distance grows each counted frame and the unit moves down pixel by pixel until terrain is
	 * hit or the distance is used up.
	 */
	private void updateGroundMove() {
		if (isSpecialKind() && state != 5) {
			return;
		}

		if (bossMode || forceExit) {
			if (gunType == 25 || gunType == 26) {
				stopped = false;
				pendingMove = false;
				if (state == 5) {
					new Explosion(posX, posY, (byte) 1);
					visible = false;
				}

				return;
			}

			if (state != 5) {
				stopped = false;
				pendingMove = false;
				return;
			}
		}

		if (posY <= MapManager.mapHeight + 200) {
			// At the high frame rate the fall only speeds up on update frames, so the fall rate
			// per second matches the normal rate.
			if (Layout.isHighFps() && Layout.isUpdateFrame() || !Layout.isHighFps()) {
				fallDist += fallSpeed;
			}

			int landingY;
			// The loop runs fallDist + 1 times: with fallDist 3 the unit drops up to 4 pixels this
			// frame.
			int abs = Math.abs((landingY = posY + fallDist) - posY);
			for (int step = 0; step <= abs; step++) {
				// Landing resets the fall, marks the unit supported and records homeY; a walk that
				// caused the fall is flagged as landed.
				if (BattleScreen.terrain.pixelAt(posX, posY)) {
					fallDist = 0;
					stopped = false;
					if (pendingMove) {
						landed = true;
						pendingMove = false;
					}

					homeY = posY;
					boolean optionFlag = Options.enabled;
					if (state != 1) {
						int startX = posX;
						int startY = posY;
						int sameX = startX;
						GameData self = this;
						byte local = BattleScreen.localPlayer;
					}

					// Item 23 on the local unit reports the landing position to PlayerManager.
					if (team == BattleScreen.localPlayer && state != 1 && !GameState.paused && canShoot && itemId == 23) {
						PlayerManager manager = BattleScreen.playerManager;
						PlayerManager.setPosition(team, (short) posX, (short) posY);
					}

					return;
				}

				posY++;
			}
		} else {
			// More than 200 pixels below the map: the pause flag is cleared and the local unit
			// reports its fall once.
			paused = false;
			if (pendingMove) {
				landed = true;
				pendingMove = false;
				if (state != 5 && BattleScreen.localPlayer == team && !shotSent) {
					ActionManager.getInstance().sendFall((short) posX, (short) posY);
					shotSent = true;
				}

				stopped = false;
			}

			homeY = posY;
			if (state != 1) {
				int startX = posX;
				int startY = posY;
				int sameX = startX;
				GameData self = this;
				byte local = BattleScreen.localPlayer;
			}
		}

		boolean loading = MapManager.loading;
	}

	/**
	 * One held frame of the charge button. Marks the charge as begun and starts the shoot
	 * animation if no aim pose shows. Charge grows by chargeStep per frame; once above 1 the unit
	 * enters state 3, takes the bullet kind and decides whether the shot is two-stage. Reaching
	 * chargeLimit fires at once, or for a two-stage shot completes the first stage and then fills
	 * chargeLevel2.
	 */
	private void chargeShot() {
		chargeDone = true;
		if (!isOnPath()) {
			shooting = true;
		}

		if (paused) {
			return;
		}

		GameCanvas.keyPressed[12] = false;
		GameCanvas.keyPressed[13] = false;
		// With step 0.5, the first three frames raise the charge to 1.5, and the fourth frame
		// enters state 3 without adding more.
		if (state != 3 && chargeLevel > 1.0F) {
			state = 3;
			selectBulletType();
			// Without an item, or with item 100 or a fireActive item, the bullet decides; other
			// items force a single-stage shot.
			if (!itemUsed) {
				chargeHeld = PathFinder.isTwoStage(bulletKind);
			} else if (itemId == 100) {
				chargeHeld = PathFinder.isTwoStage(bulletKind);
			} else if (fireActive) {
				chargeHeld = PathFinder.isTwoStage(bulletKind);
			} else {
				chargeHeld = false;
			}

			BattleScreen.hud.onCharge();
			MathUtil.init();
			return;
		}

		// Single stage: at the limit it fires, locks input and, if the bullet is two-stage, marks
		// it held.
		if (!chargeHeld) {
			chargeLevel += chargeStep;
			if (chargeLevel >= chargeLimit) {
				fire();
				if (PathFinder.isTwoStage(bulletKind)) {
					chargeHeld = true;
				}

				Layout.onShot();
				inputLocked = true;
				return;
			}
		} else if (!chargeReady) {
			chargeLevel += chargeStep;
			if (chargeLevel >= chargeLimit) {
				chargeReady = true;
				return;
			}
		} else {
			// Second stage: fires when chargeLevel2 reaches the limit.
			chargeLevel2 += chargeStep;
			if (chargeLevel2 >= chargeLimit) {
				fire();
				chargeReady = false;
				Layout.onShot();
				inputLocked = true;
			}
		}
	}

	/**
	 * Release of the charge button. A single-stage charge above 1 in state 3 fires and moves to
	 * state 2; a smaller one is discarded. For a two-stage charge, the first release locks the
	 * first stage and the second fires if chargeLevel2 is above 1; outside state 3 both levels are
	 * cleared.
	 */
	private void releaseCharge() {
		if (paused) {
			return;
		}

		if (!chargeHeld) {
			if (chargeLevel > 1.0F && state == 3) {
				state = 2;
				fire();
				Layout.onShot();
				return;
			}

			chargeLevel = 0.0F;
			return;
		}

		if (state == 3) {
			if (!chargeReady) {
				chargeReady = true;
				return;
			}

			if (chargeLevel2 > 1.0F) {
				state = 2;
				fire();
				chargeReady = false;
				Layout.onShot();
				return;
			}
		} else {
			chargeLevel = 0.0F;
			chargeLevel2 = 0.0F;
		}
	}

	/**
	 * Moves a special kind one step: key 0 right, 1 up, 2 left, 3 down. Turning mirrors the angle
	 * unless charging. Movement only happens in aimMode without touch, when not busy and not on a
	 * walk button, and while energy lasts; at a map edge the position is clamped and the step's
	 * energy returned.
	 */
	private void moveAndAim(int key) {
		BattleScreen.playerManager.idleTime = 0;
		// In fastMode an aim pose first plays the throw animation; meanwhile only the slope probe
		// runs.
		if (isOnPath() && fastMode && !throwing) {
			throwing = true;
			frame = throwFrames[0];
		}

		if (throwing) {
			updateLevelStep();
			return;
		}

		updateLevelStep();
		if (state != 3) {
			lastDirection = direction;
			if (key == 2) {
				if (direction != 2) {
					angle = 180 - angle;
				}

				direction = 2;
			} else if (key == 0) {
				if (direction != 0) {
					angle = 180 - angle;
				}

				direction = 0;
			}
		}

		if (aimMode && !GameCanvas.touchMode) {
			if (state == 0 || state == 2 || state == 8) {
				state = 1;
				animStep = 4;
			}

			if (busy) {
				return;
			}

			if (BattleScreen.selectedTarget != 5 && BattleScreen.selectedTarget != 6) {
				if (state == 1) {
					if (team == BattleScreen.localPlayer) {
						powerLimit -= 10;
						if (powerLimit < 125) {
							powerLimit = 125;
						}
					}

					if (!pendingMove) {
						pendingMove = true;
					}

					boolean loading = MapManager.loading;
					// Example: moveSpeed 1 at the high frame rate gives step 0.5, so a maxHp of
					// 100 allows 200 frames of movement.
					float step = moveSpeed;
					if (fastMode) {
						step = 2.0F;
					}

					if (Layout.isHighFps()) {
						step /= 2.0F;
					}

					if (!autoPilot) {
						if (energy >= maxHp) {
							return;
						}

						if (!powerTicked) {
							powerTicked = true;
							energy += step;
						}
					}

					if (key == 2) {
						if (GameCanvas.touchMode && Math.abs(homeX - dispX) < step) {
							step = Math.abs(homeX - dispX);
						}

						dispX -= step;
					} else if (key == 0) {
						if (GameCanvas.touchMode && Math.abs(homeX - dispX) < step) {
							step = Math.abs(homeX - dispX);
						}

						dispX += step;
					} else if (key == 1) {
						if (GameCanvas.touchMode && Math.abs(homeY - posY) < step) {
							step = Math.abs(homeY - posY);
						}

						posY = (int) (posY - step);
					} else if (key == 3) {
						if (GameCanvas.touchMode && Math.abs(homeY - posY) < step) {
							step = Math.abs(homeY - posY);
						}

						posY = (int) (posY + step);
					}

					// Allowed area is x 10 to mapWidth - 10 and y 0 to mapHeight - 50.
					if (dispX < 10.0F) {
						energy -= step;
						dispX = 10.0F;
					}

					if (dispX > MapManager.mapWidth - 10) {
						energy -= step;
						dispX = MapManager.mapWidth - 10;
					}

					if (posY < 0) {
						energy -= step;
						posY = 0;
					}

					if (posY > MapManager.mapHeight - 50) {
						energy -= step;
						posY = MapManager.mapHeight - 50;
					}

					posX = (int) dispX;
				}

				return;
			}

			return;
		}
	}

	/**
	 * Turns keys and touches into actions during the local player's turn; it returns at once while
	 * input is locked, a dialog is open or the camera state is 0. Keypad 4 and 6 walk left and
	 * right, 2 and 8 tilt the aim (or move a special kind in aimMode), and 5 charges. It then
	 * handles releases, which end walks and release charges, and the on-screen touch buttons.
	 */
	public final void handleInput() {
		if (inputLocked) {
			return;
		}

		if (GameCanvas.dialog != null) {
			return;
		}

		if (Camera.state == 0) {
			return;
		}

		if (!autoPilot && waiting || BattleScreen.allowControl) {
			if (state != 5 && PlayerManager.currentPlayer == BattleScreen.localPlayer) {
				// Special kinds in aimMode move in four directions; opposite keys held together
				// cancel.
				if (isSpecialKind()) {
					if (aimMode) {
						powerTicked = false;
						if (GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
							moveAndAim(1);
						}

						if (GameCanvas.keyHeld[8] && !GameCanvas.keyHeld[2]) {
							moveAndAim(3);
						}

						if (GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]) {
							moveAndAim(2);
						}

						if (GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]) {
							moveAndAim(0);
						}
					} else {
						// Out of aimMode, left and right walk only with no other arrow held.
						if (GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5] && !GameCanvas.keyHeld[2]
								&& !GameCanvas.keyHeld[8]) {
							moveAndAim(2);
						}

						if (GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5] && !GameCanvas.keyHeld[2]
								&& !GameCanvas.keyHeld[8]) {
							moveAndAim(0);
						}

						// Up always lifts the aim toward vertical: facing 0 it raises the angle,
						// facing 2 it lowers it.
						if (GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							holdCount++;
							if (direction == 0) {
								stepLeft();
							} else {
								stepRight();
							}
						}

						if (GameCanvas.keyHeld[8] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							holdCount++;
							if (direction == 0) {
								stepRight();
							} else {
								stepLeft();
							}
						}
					}
				} else {
					// Ordinary kinds aim and walk only while supported on the ground.
					if (GameCanvas.keyHeld[2] && !stopped && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						holdCount++;
						if (direction == 0) {
							stepLeft();
						} else {
							stepRight();
						}
					}

					if (GameCanvas.keyHeld[8] && !stopped && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						holdCount++;
						if (direction == 0) {
							stepRight();
						} else {
							stepLeft();
						}
					}

					if (GameCanvas.keyHeld[4] && !stopped && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]
							&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						pendingTurn = true;
						if (!isSpecialKind()) {
							fireLoop(2);
						} else {
							moveAndAim(2);
							state = 0;
						}
					}

					if (GameCanvas.keyHeld[6] && !stopped && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]
							&& !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						pendingTurn = true;
						if (!isSpecialKind()) {
							fireLoop(0);
						} else {
							moveAndAim(0);
							state = 0;
						}
					}
				}

				if (GameCanvas.keyReleased[2] || GameCanvas.keyReleased[8]) {
					holdCount = 0;
				}

				// Key 5 held charges every frame; in aimMode a fresh press of 5 instead switches a
				// special kind to aiming.
				if (!GameCanvas.touchMode || !GameCanvas.releaseEvent) {
					if (isSpecialKind()) {
						if (!aimMode && !paused && GameCanvas.keyHeld[5] && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
							chargeShot();
							BattleScreen.playerManager.idleTime = 0;
						}

						if (aimMode && !GameCanvas.touchMode && GameCanvas.keyPressed[5]) {
							aimMode = false;
							GameCanvas.keyPressed[5] = false;
							GameCanvas.keyHeld[5] = false;
						}
					} else if (!paused && GameCanvas.keyHeld[5] && !stopped && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
						chargeShot();
						BattleScreen.playerManager.idleTime = 0;
					}
				}

				// A walk ends when the key for the current facing is released, or when the touch
				// pointer is released; the pose is restored and a move is sent if the position
				// changed since the last report.
				if (state == 1) {
					if (!isSpecialKind() && (!GameCanvas.touchMode
							&& (!GameCanvas.keyHeld[4] && direction == 2 || !GameCanvas.keyHeld[6] && direction == 0)
							|| GameCanvas.touchMode && GameCanvas.pointerReleased && !GameCanvas.pointerDown)) {
						MathUtil.init();
						state = 0;
						if (!isOnPath()) {
							frame = 7;
						} else {
							refreshAngle();
						}

						if (snapX != posX && !GameCanvas.pointerDown) {
							ActionManager.getInstance().sendMove((short) posX, (short) posY);
						}

						snapX = (short) posX;
					}

					if (isSpecialKind() && !GameCanvas.touchMode && (!GameCanvas.keyHeld[4] && direction == 2 && !GameCanvas.keyHeld[2]
							&& !GameCanvas.keyHeld[8]
							|| !GameCanvas.keyHeld[6] && direction == 0 && !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8])) {
						state = 0;
						if (!isOnPath()) {
							frame = 7;
						} else {
							refreshAngle();
						}

						if ((snapX != posX || snapY != posY) && !GameCanvas.pointerDown) {
							ActionManager.getInstance().sendMove((short) posX, (short) posY);
						}

						snapX = (short) posX;
						snapY = (short) posY;
					}
				}

				// An up or down press that is no longer held clears keys and the hold counter, so
				// the next press starts at the slow rate.
				if (!isSpecialKind()) {
					if ((GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) && !GameCanvas.keyHeld[2] && !GameCanvas.keyHeld[8]) {
						GameCanvas.resetKeys();
						holdCount = 0;
					}
				} else if (!aimMode && (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) && !GameCanvas.keyHeld[2]
						&& !GameCanvas.keyHeld[8]) {
					GameCanvas.resetKeys();
					holdCount = 0;
				}
			}

			// A release event ends a button walk and releases any charge; it is consumed here.
			if (GameCanvas.releaseEvent) {
				if (pendingTurn) {
					state = 0;
					pendingTurn = false;
					refreshAngle();
					if (!isSpecialKind()) {
						if (snapX != posX && !GameCanvas.pointerDown) {
							ActionManager.getInstance().sendMove((short) posX, (short) posY);
						}

						snapX = (short) posX;
					}
				}

				if (chargeDone) {
					chargeDone = false;
					releaseCharge();
				}

				GameCanvas.releaseEvent = false;
			}

			// Pointer release does the same for touch, and also clears the selected button and tap
			// count.
			if (GameCanvas.pointerReleased && (chargeDone || retreat || pendingTurn)) {
				retreat = false;
				if (chargeDone) {
					chargeDone = false;
					releaseCharge();
				}

				if (pendingTurn) {
					pendingTurn = false;
					refreshAngle();
				}

				BattleScreen.selectedTarget = -1;
				tapCount = 0;
				GameCanvas.pointerReleased = false;
			}

			if (!GameCanvas.touchMode) {
				return;
			}

			if (Camera.state == 0) {
				return;
			}

			PlayerManager manager = BattleScreen.playerManager;
			if (PlayerManager.isLocalTurn()) {
				// Touch buttons: the 40 by 34 box at the bottom right fires, and on the first
				// frame of a touch there the charge is marked begun. The two 35 by 34 boxes at the
				// bottom left walk left (5) and right (6).
				if (GameCanvas.pointerDown) {
					tapCount++;
					if (tapCount == 1 && GameCanvas.isPointerIn(Layout.screenWidth - 40, Layout.screenHeight - 34, 40, 34)) {
						chargeDone = true;
						BattleScreen.selectedTarget = 4;
					}

					if (GameCanvas.isPointerIn(0, GameCanvas.height - 50, GameCanvas.width, 50)) {
						PlayerManager innerManager = BattleScreen.playerManager;
						if (PlayerManager.isLocalTurn()) {
							if (GameCanvas.isPointerIn(0, Layout.screenHeight - 34, 35, 34)) {
								pendingTurn = true;
								BattleScreen.selectedTarget = 5;
								if (!isSpecialKind()) {
									fireLoop(2);
								} else {
									moveAndAim(2);
									state = 0;
								}
							}

							if (GameCanvas.isPointerIn(35, Layout.screenHeight - 34, 35, 34)) {
								pendingTurn = true;
								BattleScreen.selectedTarget = 6;
								if (!isSpecialKind()) {
									fireLoop(0);
								} else {
									moveAndAim(0);
									state = 0;
								}
							}
						}
					}
				}

				// Holding the fire box charges each frame; touching elsewhere after a charge began
				// is turned into a pointer release so the charge gets released.
				if (GameCanvas.pointerDown && !retreat && !paused) {
					PlayerManager innerManager = BattleScreen.playerManager;
					if (PlayerManager.isLocalTurn()) {
						if (isSpecialKind()) {
							if (GameCanvas.isPointerIn(Layout.screenWidth - 40, Layout.screenHeight - 34, 40, 34)) {
								chargeShot();
								BattleScreen.playerManager.idleTime = 0;
								return;
							}

							if (chargeDone) {
								chargeDone = false;
								GameCanvas.pointerReleased = true;
								GameCanvas.pointerHandled = true;
								GameCanvas.pointerDown = false;
								return;
							}
						} else {
							if (GameCanvas.isPointerIn(Layout.screenWidth - 40, Layout.screenHeight - 34, 40, 34) && !stopped) {
								chargeShot();
								BattleScreen.playerManager.idleTime = 0;
								return;
							}

							if (chargeDone) {
								chargeDone = false;
								GameCanvas.pointerReleased = true;
								GameCanvas.pointerHandled = true;
								GameCanvas.pointerDown = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the shot: clears waiting, sets the pause flags and refreshes the bullet kind. An item
	 * in use is consumed: item 2 doubles the scale of a normal shot, and most others send a fixed
	 * bullet kind with scale 1, e.g. item 1 sends kind 5. Charge levels and the selected button
	 * are then cleared.
	 */
	private void fire() {
		waiting = false;
		paused = true;
		powerScale = 1;
		globalPause = true;
		new StringBuffer("itemUsed: ").append(itemUsed);
		MathUtil.init();
		new StringBuffer("GUN= ").append(gunType).append(" + bulletType=").append(this.bulletKind);
		MathUtil.init();
		// A plain shot sends the kind held before this call's selectBulletType, which chargeShot
		// already refreshed on entering state 3.
		byte kindBefore = this.bulletKind;
		selectBulletType();
		if (itemId == 2) {
			powerScale <<= 1;
			itemId = -1;
			fireBulletKind(kindBefore, powerScale);
		} else if (itemId == 1) {
			itemId = -1;
			fireBulletKind((byte) 5, (byte) 1);
		} else if (itemId == 8) {
			itemId = -1;
			fireBulletKind((byte) 4, (byte) 1);
		} else if (itemId == 11) {
			itemId = -1;
			fireBulletKind((byte) 16, (byte) 1);
		} else if (itemId == 6) {
			itemId = -1;
			fireBulletKind((byte) 6, (byte) 1);
		} else if (itemId == 7) {
			itemId = -1;
			fireBulletKind((byte) 7, (byte) 1);
		} else if (itemId == 8) {
			itemId = -1;
			fireBulletKind((byte) 4, (byte) 1);
		} else if (itemId == 9) {
			itemId = -1;
			fireBulletKind((byte) 8, (byte) 1);
		} else if (itemId == 30) {
			itemId = -1;
			fireBulletKind((byte) 56, (byte) 1);
		} else if (itemId == 16) {
			itemId = -1;
			fireBulletKind((byte) 14, (byte) 1);
		} else if (itemId == 17) {
			itemId = -1;
			fireBulletKind((byte) 13, (byte) 1);
		} else if (itemId == 18) {
			itemId = -1;
			fireBulletKind((byte) 22, (byte) 1);
		} else if (itemId == 19) {
			itemId = -1;
			fireBulletKind((byte) 26, (byte) 1);
		} else if (itemId == 20) {
			itemId = -1;
			fireBulletKind((byte) 25, (byte) 1);
		} else if (itemId == 21) {
			itemId = -1;
			fireBulletKind((byte) 23, (byte) 1);
		} else if (itemId == 22) {
			itemId = -1;
			fireBulletKind((byte) 28, (byte) 1);
		} else if (itemId == 23) {
			itemId = -1;
			fireBulletKind((byte) 30, (byte) 1);
		} else if (itemId == 24) {
			itemId = -1;
			fireBulletKind((byte) 50, (byte) 1);
		} else if (itemId == 25) {
			itemId = -1;
			fireBulletKind((byte) 51, (byte) 1);
		} else if (itemId == 26) {
			itemId = -1;
			fireBulletKind((byte) 52, (byte) 1);
		} else if (itemId == 27) {
			itemId = -1;
			fireBulletKind((byte) 53, (byte) 1);
		} else if (itemId == 28) {
			itemId = -1;
			fireBulletKind((byte) 54, (byte) 1);
		} else if (itemId == 29) {
			itemId = -1;
			fireBulletKind((byte) 55, (byte) 1);
		} else if (itemId == 31) {
			itemId = -1;
			fireBulletKind((byte) 57, (byte) 1);
		} else if (itemId == 42) {
			itemId = -1;
			fireBulletKind((byte) 58, (byte) 1);
		} else {
			fireBulletKind(kindBefore, powerScale);
		}

		MathUtil.init();
		chargeLevel = 0.0F;
		chargeLevel2 = 0.0F;
		BattleScreen.selectedTarget = -1;
	}

	/**
	 * Applies a launched shot to the unit. It sets the pause and firing flags, remembers which aim
	 * pose to hold, moves the unit to the start point, records the hit point, turns remote units
	 * toward the first path point and sets or queues the shot angle. The paths go to
	 * BattleScreen.actions.launch and the unit enters state 4. pathX and pathY need at least one
	 * point.
	 */
	public final void fireBullet(byte shotType, byte playerIndex, short startX, short startY, byte newBulletKind, short[][] pathX,
			short[][] pathY, byte launchMode, byte launchCount, short shotAngle, short[][] pathX2, short[][] pathY2, int hitX, int hitY) {
		if (playerIndex == PlayerManager.activePlayer().score) {
			BattleScreen.effects.follow(team);
		}

		if (PlayerManager.players[playerIndex].isSpecialKind()) {
			PlayerManager.players[playerIndex].aimMode = false;
		}

		paused = true;
		firing = true;
		fireTimer = 0;
		int shownFrame = this.frame;
		int i = 0;
		int foundIndex;
		// Looks up the current pose in aimFrames; -1 when it is not an aim pose.
		while (true) {
			if (i >= aimFrames.length) {
				foundIndex = -1;
				break;
			}

			if (shownFrame == aimFrames[i]) {
				foundIndex = i;
				break;
			}

			i++;
		}

		aimIndex = foundIndex;
		PlayerManager manager = BattleScreen.playerManager;
		if (PlayerManager.isLocalTurn() && team == BattleScreen.localPlayer) {
			waiting = false;
		}

		this.snapX = startX;
		homeX = startX;
		posX = startX;
		this.homeY = startY;
		posY = startY;
		bulletTargetX = hitX;
		bulletTargetY = hitY;
		new StringBuffer("ASDASDASD=").append(pathX.length);
		MathUtil.init();
		int currentX = posX;
		int currentY = posY;
		int sameX = currentX;
		GameData self = this;
		byte local = BattleScreen.localPlayer;
		if (team != BattleScreen.localPlayer) {
			if (pathX[0][0] > posX) {
				direction = 0;
			} else {
				direction = 2;
			}
		}

		this.bulletKind = newBulletKind;
		// The active unit takes the angle at once; others turn toward it frame by frame in
		// updateSoldier.
		if (PlayerManager.activePlayer() == this) {
			angle = shotAngle;
			new StringBuffer("ban goc ").append(shotAngle).append(" --------------------------------------------------------------");
			MathUtil.init();
			if (isOnPath()) {
				refreshAngle();
			}
		} else {
			targetAngle = shotAngle;
		}

		new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
		MathUtil.init();
		BattleScreen.actions.launch(shotType, playerIndex, newBulletKind, pathX, pathY, launchMode, launchCount, pathX2, pathY2, 0);
		state = 4;
		// Kind 43 sends PlayerManager a target 100 pixels past the right edge at the path's start
		// height.
		if (newBulletKind == 43) {
			for (int step = 0; step < pathX.length && pathX[step][0] + MapManager.mapWidth / 10 < MapManager.mapWidth; step++) {
			}

			PlayerManager innerManager = BattleScreen.playerManager;
			PlayerManager.setTarget(playerIndex, (short) (MapManager.mapWidth + 100), pathY[0][0]);
		}

		// Muzzle smoke at the path start, or 15 pixels in front and 12 up for kind 8.
		if (!MainMenu.menuFlag) {
			if (kind == 8) {
				chatX = posX + (direction == 0 ? 15 : -15);
				chatY = posY - 12;
			} else {
				chatX = pathX[0][0];
				chatY = pathY[0][0];
			}

			PlayerManager innerManager = BattleScreen.playerManager;
			if (PlayerManager.isLocalTurn()) {
				chatShown = true;
			}
		}

		PlayerManager turnManager = BattleScreen.playerManager;
		// When it is not the local turn, shotPending lets other units turn toward their shot
		// angle.
		if (!PlayerManager.isLocalTurn()) {
			GameState.shotPending = true;
		}
	}

	/**
	 * Throws four particles from 12 pixels above the feet, two each side, with upward speeds
	 * between -8 and -4, and resets the shake tick.
	 */
	public final void drawOverlay2() {
		BattleScreen.particles.spawn(posX, posY - 12, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
		BattleScreen.particles.spawn(posX, posY - 12, MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
		BattleScreen.particles.spawn(posX, posY - 12, -MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
		BattleScreen.particles.spawn(posX, posY - 12, -MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
		GameCanvas.shakeTick = 0;
		GameCanvas.dirty = true;
	}

	/**
	 * Maps the weapon's BulletEffect type 0 to 9 to a bullet kind, e.g. type 3 gives 9 and type 9
	 * gives 49; a missing effect or another type leaves bulletKind unchanged.
	 */
	public final void selectBulletType() {
		new StringBuffer("wp= ").append(weaponSlot);
		MathUtil.init();
		BulletEffect effect;
		if ((effect = BulletEffect.get(weaponSlot)) == null) {
			return;
		}

		new StringBuffer("bull type= ").append(effect.type);
		MathUtil.init();
		switch (effect.type) {
		case 0:
			bulletKind = 0;
			return;
		case 1:
			bulletKind = 1;
			return;
		case 2:
			bulletKind = 2;
			return;
		case 3:
			bulletKind = 9;
			return;
		case 4:
			bulletKind = 10;
			return;
		case 5:
			bulletKind = 11;
			return;
		case 6:
			bulletKind = 19;
			return;
		case 7:
			bulletKind = 21;
			return;
		case 8:
			bulletKind = 17;
			return;
		case 9:
			bulletKind = 49;
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the shot with position, angle, both charge levels truncated to bytes (the limit of 30
	 * fits) and the scale.
	 */
	private void fireBulletKind(byte kindId, byte scale) {
		ActionManager.getInstance().sendShot(kindId, (short) posX, (short) posY, (short) angle, (byte) (int) chargeLevel, (byte) (int) chargeLevel2, scale);
		lastAngle = chargeLevel;
		lastPower = chargeLevel2;
	}

	/**
	 * Activates an item. Each branch spawns a type 5 explosion 17 pixels above the feet, except
	 * the default at the feet and item 100, which passes 38. It also sets fireActive (used for
	 * two-stage shots), fastMode for 3, flashed for 4 and 34, and fixed angles for 20, 22 and 23.
	 * Then the item is stored, the unit goes idle, charges clear and itemUsed is set.
	 */
	public final void useItem(int item, boolean flag, int amount, short extra) {
		switch (item) {
		case 0:
		case 2:
		case 32:
		case 33:
			fireActive = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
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
			MathUtil.init();
			fireActive = false;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		case 3:
			fireActive = true;
			fastMode = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			if (!flashed) {
				new Explosion(posX, posY, (byte) 4, team, (byte) item, extra);
			}
			break;
		case 4:
		case 34:
			fireActive = true;
			flashed = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			new Explosion(posX, posY, (byte) 4, team, (byte) item, extra);
			break;
		case 5:
			fireActive = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		case 10:
			fireActive = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		// Item 20 starts level: 0 facing 0, 180 facing 2.
		case 20:
			if (direction == 0) {
				angle = 0;
			}

			if (direction == 2) {
				angle = 180;
			}

			fireActive = false;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		case 22:
			angle = 89;
			fireActive = false;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		case 23:
			angle = -89;
			fireActive = false;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			break;
		case 35:
			fireActive = true;
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) item, extra);
			new Explosion(posX, posY, (byte) 4, team, (byte) item, extra);
			break;
		case 100:
			new Explosion(posX, posY - 17, (byte) 5, team, (byte) 38, extra);
			break;
		default:
			new Explosion(posX, posY, (byte) 5, team, (byte) item, extra);
			break;
		}

		itemId = item;
		new StringBuffer("ITEM USE= ").append(itemId);
		MathUtil.init();
		state = 0;
		if (!flashed) {
			new Explosion(posX, posY - 17, (byte) 3, team, (byte) item, extra);
		}

		chargeLevel = 0.0F;
		chargeLevel2 = 0.0F;
		itemUsed = true;
		// A finished first stage is kept only for item 100.
		if (itemId != 100 && chargeReady) {
			chargeReady = false;
		}
	}

	/**
	 * Draws the unit and its floating texts. In game type 7, dead or zero-hp units skip body and
	 * labels but still draw puffs and muzzle smoke. A flashed unit of another facingLeft group is
	 * hidden unless BattleScreen.chatText is non-empty.
	 */
	public final void draw(Graphics2 g) {
		if (!visible) {
			return;
		}

		if (Display2.gameType != 7 || Display2.gameType == 7 && state != 5 && hp != 0) {
			if (!BattleScreen.chatText.equals("") || !flashed || team == BattleScreen.localPlayer
					|| facingLeft == PlayerManager.activePlayer().facingLeft) {
				drawBelow(g);
				drawHpBar(g);
				drawChatBubble(g);
			}

			// hp change text 70 pixels up, with a plus sign for gains; it goes away 31 draws after
			// hp reaches its target.
			if (showingHpDelta) {
				g.setColor(16711680);
				int diff;
				Fonts font = (diff = hp - hpBefore) > 0 ? Fonts.healFont : Fonts.damageFont;
				if (diff != 0) {
					font.drawString(g, new StringBuffer(String.valueOf(diff > 0 ? "+" : "")).append(diff).toString(), posX,
							posY - 70, 3, Fonts.outlineFont);
				}

				if (hp == targetHp) {
					hpDeltaTimer++;
					if (hpDeltaTimer > 30) {
						hpDeltaTimer = 0;
						showingHpDelta = false;
						GameCanvas.dirty = true;
					}
				}
			}

			// exp text rises from 50 to 200 pixels over 151 draws, then clears.
			if (showingExp) {
				g.setColor(16711680);
				Fonts.expFont.drawString(g, expText, posX, posY - expTimer, 3, Fonts.outlineFont);
				expTimer++;
				if (expTimer > 200) {
					showingExp = false;
					expText = "";
				}
			}

			g.setColor(0);
		}

		drawEffects(g);
		if (!MainMenu.menuFlag && chatShown) {
			smokeSprite.drawFrame(chatTimer >> 1, chatX, chatY, 0, 3, g, false);
		}
	}

	/**
	 * Returns the name of the last level whose threshold exp meets, or the first name if none;
	 * with thresholds 0, 100, 300 and exp 150 that is index 1.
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
	 * Finds the last level reached and the percent toward the next. With thresholds 100 and 300
	 * and exp 150: 100 - (150 * 100 / 200) = 25, giving "Lv 1+25%". 100 becomes 99; at the top
	 * level the percent is not recomputed.
	 */
	public final void updateLevel() {
		levelIndex = 0;
		for (int i = 0; i < levelNames.length; i++) {
			if (exp >= levelThresholds[i]) {
				levelIndex = i;
				if (i < levelNames.length - 1) {
					int nextThreshold = levelThresholds[i + 1];
					levelPercent = 100 - (levelThresholds[i + 1] - exp) * 100 / (nextThreshold - levelThresholds[i]);
					if (levelPercent == 100) {
						levelPercent = 99;
					}
				}
			}
		}

		levelIcon = levelIcons[levelIndex];
		levelText = new StringBuffer("Lv ").append(levelIndex).append("+").append(levelPercent).append("%").toString();
	}

	/**
	 * Draws only the head of the current pose, or, with a shield and no head, partImages entry 59
	 * plus the shield.
	 */
	public final void drawHead(Graphics2 g, float x, float y) {
		ImageEntry headParts = null;
		ImageEntry shieldParts = null;
		if (headSlot != -1) {
			headParts = GameCanvas.partImages[headSlot];
		}

		if (shieldSlot != -1) {
			shieldParts = GameCanvas.partImages[shieldSlot];
		}

		if (headSlot != -1) {
			ImageCache.drawSmall(g, headParts.entries[partOffsets[frame][0][0]].image, x, y, 0, 3, true);
		}

		if (shieldSlot != -1 && headSlot == -1) {
			ImageCache.drawSmall(g, GameCanvas.partImages[59].entries[partOffsets[frame][0][0]].image, x, y, 0, 3, true);
			ImageCache.drawSmall(g, shieldParts.entries[partOffsets[frame][4][0]].image, x, y, 0, 3, true);
		}
	}

	/**
	 * A negative icon is a ColorPickerMenu colour index (negated), drawn as a 12 by 6 swatch in a
	 * 14 by 8 frame that is black, or white when the swatch colour is 0; otherwise the icon is
	 * drawn as a small image.
	 */
	private void drawNameLabelAt(Graphics2 g, int x, int y, int anchor) {
		if (nameLabel != null && chatText != null) {
			if (nameLabel.icon < 0) {
				g.setColor(0);
				if (ColorPickerMenu.colors[-nameLabel.icon] == 0) {
					g.setColor(16777215);
				}

				g.fillRect(x - 1 - 6, y - 1 - 3, 14, 8);
				g.setColor(ColorPickerMenu.colors[-nameLabel.icon]);
				g.fillRect(x - 6, y - 3, 12, 6);
				return;
			}

			ImageCache.drawSmall(g, nameLabel.icon, x, y, 0, anchor, false);
		}
	}

	public final void drawNameLabel(Graphics2 g, int x, int y) {
		drawNameLabelAt(g, x, y, 3);
	}

	/**
	 * Draws the layered body for the current pose: weapon, back, head (or base and shield), body,
	 * legs, each at the partOffsets offset plus the entry's own offset. Facing 2 subtracts x
	 * offsets and passes anchor 24 instead of 0, mirroring the figure. Dead, stunned and
	 * displayMode 1 units draw one small image instead.
	 */
	public final void drawSoldier(Graphics2 g, float x, float y) {
		if (kind == 5 && aiming) {
			ImageCache.drawSmall(g, 1889, targetX, targetY, 0, 3, false);
		}

		// Kind 2 draws the loop copy rather than the live frame.
		int pose = this.frame;
		if (kind == 2) {
			pose = frameCopy;
		}

		// A powerful living unit gets a glow cycling four 41 by 47 frames, one every 2 draws.
		if (state != 5 && gunType <= 18 && powerful) {
			glowTick++;
			if (glowTick == 2) {
				glowTick = 0;
				glowFrame++;
				if (glowFrame > 3) {
					glowFrame = 0;
				}
			}

			g.drawRegion(luaImage, 0, glowFrame * 47, 41, 47, 0, x, y, 33);
		}

		ImageEntry headParts = null;
		ImageEntry bodyParts = null;
		ImageEntry legParts = null;
		ImageEntry weaponParts = null;
		ImageEntry shieldParts = null;
		ImageEntry backParts = null;
		if (headSlot != -1) {
			headParts = GameCanvas.partImages[headSlot];
		}

		if (bodySlot != -1) {
			bodyParts = GameCanvas.partImages[bodySlot];
		}

		if (legSlot != -1) {
			legParts = GameCanvas.partImages[legSlot];
		}

		if (weaponSlot != -1 && kind == 0) {
			weaponParts = GameCanvas.partImages[weaponSlot];
		}

		if (shieldSlot != -1) {
			shieldParts = GameCanvas.partImages[shieldSlot];
		}

		if (backSlot != -1) {
			backParts = GameCanvas.partImages[backSlot];
		}

		int dir = this.direction;
		if (lastDirection != -1) {
			dir = lastDirection;
		}

		// Rows of the image are revealed upward as chatAlpha grows to 25, then it is drawn whole,
		// shifted by chatFloat.
		if (displayMode == 2) {
			if (chatAlpha < 25) {
				g.drawRegion(smallImage, 0, 0, 25, chatAlpha, 0, x - 12.0F, y + 3.0F - chatAlpha, 0);
				return;
			}

			g.drawImage(smallImage, x, y + 3.0F + chatFloat, 33);
			return;
		}

		if (dir == 0) {
			if (displayMode == 1) {
				if (lastDirection != -1) {
					dir = lastDirection;
				}

				ImageCache.drawSmall(g, 1298, x, y, dir, 33, false);
				return;
			}

			if ((state == 8 || state == 5) && kind != 2) {
				if (lastDirection != -1) {
					dir = lastDirection;
				}

				ImageCache.drawSmall(g, 1298, x, y, dir, 33, false);
				return;
			}

			if (weaponSlot != -1 && kind == 0) {
				ImageCache.drawSmall(g, weaponParts.entries[partOffsets[pose][3][0]].image,
						x + partOffsets[pose][3][1] + weaponParts.entries[partOffsets[pose][3][0]].offsetX,
						y + partOffsets[pose][3][2] + weaponParts.entries[partOffsets[pose][3][0]].offsetY, dir, 0, false);
			}

			if (backSlot != -1) {
				ImageCache.drawSmall(g, backParts.entries[partOffsets[pose][5][0]].image,
						x + partOffsets[pose][5][1] + backParts.entries[partOffsets[pose][5][0]].offsetX,
						y + partOffsets[pose][5][2] + backParts.entries[partOffsets[pose][5][0]].offsetY, dir, 0, false);
			}

			if (headSlot != -1) {
				ImageCache.drawSmall(g, headParts.entries[partOffsets[pose][0][0]].image,
						x + partOffsets[pose][0][1] + headParts.entries[partOffsets[pose][0][0]].offsetX,
						y + partOffsets[pose][0][2] + headParts.entries[partOffsets[pose][0][0]].offsetY, dir, 0, false);
			}

			if (shieldSlot != -1 && headSlot == -1) {
				ImageEntry baseParts = GameCanvas.partImages[59];
				ImageCache.drawSmall(g, baseParts.entries[partOffsets[pose][0][0]].image,
						x + partOffsets[pose][0][1] + baseParts.entries[partOffsets[pose][0][0]].offsetX,
						y + partOffsets[pose][0][2] + baseParts.entries[partOffsets[pose][0][0]].offsetY, dir, 0, false);
				ImageCache.drawSmall(g, shieldParts.entries[partOffsets[pose][4][0]].image,
						x + partOffsets[pose][4][1] + shieldParts.entries[partOffsets[pose][4][0]].offsetX,
						y + partOffsets[pose][4][2] + shieldParts.entries[partOffsets[pose][4][0]].offsetY, dir, 0, false);
			}

			if (bodySlot != -1) {
				ImageCache.drawSmall(g, bodyParts.entries[partOffsets[pose][1][0]].image,
						x + partOffsets[pose][1][1] + bodyParts.entries[partOffsets[pose][1][0]].offsetX,
						y + partOffsets[pose][1][2] + bodyParts.entries[partOffsets[pose][1][0]].offsetY, dir, 0, false);
			}

			if (legSlot != -1) {
				ImageCache.drawSmall(g, legParts.entries[partOffsets[pose][2][0]].image,
						x + partOffsets[pose][2][1] + legParts.entries[partOffsets[pose][2][0]].offsetX,
						y + partOffsets[pose][2][2] + legParts.entries[partOffsets[pose][2][0]].offsetY, dir, 0, false);
			}

			// Special kinds add two flickering images that swap every 2 ticks, placed closer in
			// while in aimMode.
			if (isSpecialKind()) {
				int first = GameCanvas.tick % 4 > 1 ? 0 : 1;
				g.drawImage(fireImages[first], aimMode ? x + 2.0F : x + 6.0F, aimMode ? y + 3.0F : y + 1.0F, 17);
				int second = GameCanvas.tick % 4 > 1 ? 2 : 3;
				g.drawImage(fireImages[second], x - 4.0F, aimMode ? y - 2.0F : y + 1.0F, 17);
				return;
			}
		} else {
			if (displayMode == 1) {
				if (lastDirection != -1) {
					dir = lastDirection;
				}

				ImageCache.drawSmall(g, 1298, x, y, dir, 33, false);
				return;
			}

			if ((state == 8 || state == 5) && kind != 2) {
				if (lastDirection != -1) {
					dir = lastDirection;
				}

				ImageCache.drawSmall(g, 1298, x, y, dir, 33, false);
				return;
			}

			if (weaponSlot != -1 && kind == 0) {
				ImageCache.drawSmall(g, weaponParts.entries[partOffsets[pose][3][0]].image,
						x - partOffsets[pose][3][1] - weaponParts.entries[partOffsets[pose][3][0]].offsetX,
						y + partOffsets[pose][3][2] + weaponParts.entries[partOffsets[pose][3][0]].offsetY, dir, 24, false);
			}

			if (backSlot != -1) {
				ImageCache.drawSmall(g, backParts.entries[partOffsets[pose][5][0]].image,
						x - partOffsets[pose][5][1] - backParts.entries[partOffsets[pose][5][0]].offsetX,
						y + partOffsets[pose][5][2] + backParts.entries[partOffsets[pose][5][0]].offsetY, dir, 24, false);
			}

			if (headSlot != -1) {
				ImageCache.drawSmall(g, headParts.entries[partOffsets[pose][0][0]].image,
						x - partOffsets[pose][0][1] - headParts.entries[partOffsets[pose][0][0]].offsetX,
						y + partOffsets[pose][0][2] + headParts.entries[partOffsets[pose][0][0]].offsetY, dir, 24, false);
			}

			if (shieldSlot != -1 && headSlot == -1) {
				ImageEntry baseParts = GameCanvas.partImages[59];
				ImageCache.drawSmall(g, baseParts.entries[partOffsets[pose][0][0]].image,
						x - partOffsets[pose][0][1] - baseParts.entries[partOffsets[pose][0][0]].offsetX,
						y + partOffsets[pose][0][2] + baseParts.entries[partOffsets[pose][0][0]].offsetY, dir, 24, false);
				ImageCache.drawSmall(g, shieldParts.entries[partOffsets[pose][4][0]].image,
						x - partOffsets[pose][4][1] - shieldParts.entries[partOffsets[pose][4][0]].offsetX,
						y + partOffsets[pose][4][2] + shieldParts.entries[partOffsets[pose][4][0]].offsetY, dir, 24, false);
			}

			if (bodySlot != -1) {
				ImageCache.drawSmall(g, bodyParts.entries[partOffsets[pose][1][0]].image,
						x - partOffsets[pose][1][1] - bodyParts.entries[partOffsets[pose][1][0]].offsetX,
						y + partOffsets[pose][1][2] + bodyParts.entries[partOffsets[pose][1][0]].offsetY, dir, 24, false);
			}

			if (legSlot != -1) {
				ImageCache.drawSmall(g, legParts.entries[partOffsets[pose][2][0]].image,
						x - partOffsets[pose][2][1] - legParts.entries[partOffsets[pose][2][0]].offsetX,
						y + partOffsets[pose][2][2] + legParts.entries[partOffsets[pose][2][0]].offsetY, dir, 24, false);
			}

			if (isSpecialKind()) {
				int first = GameCanvas.tick % 4 > 1 ? 0 : 1;
				g.drawImage(fireImages[first], aimMode ? x - 2.0F : x - 6.0F, aimMode ? y + 3.0F : y + 1.0F, 17);
				int second = GameCanvas.tick % 4 > 1 ? 2 : 3;
				g.drawImage(fireImages[second], x + 4.0F, aimMode ? y - 2.0F : y + 1.0F, 17);
			}
		}
	}

	/**
	 * Records lastX and lastY, then draws by mode. Mode 4 draws nothing because its carrier draws
	 * it. Mode 3 bobs posY one table step per draw and draws the carrier, its riders, a lower
	 * image 50 pixels down and a spinning image 40 pixels behind that flips every other tick. Mode
	 * 5 and 6 draw image headSlot at the death height; otherwise the name label and body are drawn
	 * at dispX.
	 */
	private void drawBelow(Graphics2 g) {
		lastX = posX;
		lastY = posY + 1;
		if (mode == 4) {
			return;
		}

		if (mode == 3) {
			posY += bobOffsets[bobIndex];
			bobIndex++;
			if (bobIndex == bobOffsets.length) {
				bobIndex = 0;
			}

			float drawX = posX;
			float drawY = posY;
			g.drawRegion(thanImage, 0, 0, Graphics2.getWidth(thanImage), Graphics2.getHeight(thanImage), direction, drawX, drawY, 3);
			for (int i = 0; i < PlayerManager.players.length; i++) {
				if (PlayerManager.players[i] != null && PlayerManager.players[i].mode == 4
						&& (PlayerManager.players[i].team == team + 1 || PlayerManager.players[i].team == team + 2)) {
					PlayerManager.players[i].drawSoldier(g, (float) PlayerManager.players[i].posX, (float) PlayerManager.players[i].posY);
				}
			}

			g.drawRegion(treoImage, 0, 0, Graphics2.getWidth(treoImage), Graphics2.getHeight(treoImage), direction, posX, posY + 50, 3);
			if (GameCanvas.tick % 2 == 0) {
				g.drawRegion(Balloon.spinImage, 0, 0, 15, 32, 0, direction == 2 ? posX + 40 : posX - 40, posY - 20, 3);
				return;
			}

			g.drawRegion(Balloon.spinImage, 0, 0, 15, 32, 2, direction == 2 ? posX + 40 : posX - 40, posY - 20, 3);
			return;
		}

		if (mode == 5) {
			if (state != 5 && edgeReached) {
				ImageCache.drawSmall(g, headSlot, posX, floatY, 0, 33, false);
			}

			return;
		}

		if (mode == 6) {
			if (state != 5) {
				wingTick++;
				if (wingTick == 10) {
					wingTick = 0;
				}

				if (wingTick < 5) {
					wingFrame = 0;
				} else {
					wingFrame = 1;
				}

				ImageCache.drawSmall(g, headSlot, posX, dropTarget - 8, 0, 33, false);
				g.drawRegion(smokeBg, 0, wingFrame * 35, 35, 35, 0, posX, dropTarget, 33);
			}

			return;
		}

		if (BattleScreen.showLabels) {
			drawNameLabelAt(g, (int) dispX + 14, lastY - 52, 36);
		}

		drawSoldier(g, dispX, lastY);
	}

	/**
	 * Adds the same one-pixel drop that drawBelow uses.
	 */
	public final void drawAt(Graphics2 g, int x, int y) {
		drawSoldier(g, (float) x, (float) (y + 1));
	}

	public final void drawItem(Graphics2 g, int x, int y) {
		ImageCache.drawSmall(g, levelIcon, x, y, 0, 24, false);
	}

	/**
	 * Draws the allowed aim arc from 270 degrees with sweep 90 minus the gun's limit, negated
	 * facing 2: gunType 0 (limit -45) sweeps 135 and gunType 3 (limit 30) sweeps 60. Size comes
	 * from circleImage, or 100 without it; touch mode adds a second arc from 90.
	 */
	private void drawShieldArc(Graphics2 g, int x, int y) {
		if (gunType > frameDelays.length - 1) {
			return;
		}

		int outerSize;
		int innerSize;
		if (circleImage != null) {
			outerSize = Graphics2.getWidth(circleImage);
			innerSize = Graphics2.getWidth(circleImage);
		} else {
			outerSize = 100;
			innerSize = 100;
		}

		if (direction == 0) {
			int limit;
			int sweep;
			if ((limit = frameDelays[gunType]) < 0) {
				sweep = 90 + MathUtil.abs(limit);
			} else {
				sweep = 90 - limit;
			}

			g.drawArc(x - outerSize / 2 - 3, y - outerSize / 2 - 12, 270, sweep);
			if (GameCanvas.touchMode) {
				g.drawArc(x - innerSize / 2, y - innerSize / 2 - 12, 90, sweep);
				return;
			}
		} else {
			int limit;
			int sweep;
			if ((limit = frameDelays[gunType]) < 0) {
				sweep = 90 + MathUtil.abs(limit);
			} else {
				sweep = 90 - limit;
			}

			g.drawArc(x - outerSize / 2 - 3, y - outerSize / 2 - 12, 270, -sweep);
			if (GameCanvas.touchMode) {
				g.drawArc(x - innerSize / 2, y - innerSize / 2 - 12, 90, -sweep);
			}
		}
	}

	/**
	 * Draws aim indicators, hidden while walking or when the camera state is 0. At scale 1 it
	 * draws the arc and a marker at the aim offset, plus one at the opposite offset in touch mode;
	 * other scales draw the arc, an arrow and the opposite marker. velZ and velW are subtracted
	 * because screen y grows downward.
	 */
	public final void drawOverlay(Graphics2 g) {
		if (state == 1) {
			return;
		}

		if (Camera.state == 0) {
			return;
		}

		// In touch mode balloonX goes 85 pixels behind a right-facing unit or 52 in front of a
		// left-facing one, moving to the other side when that would leave the view.
		if (GameCanvas.touchMode) {
			if (direction == 0) {
				balloonX = posX - 85;
				if (balloonX < Camera.cameraX) {
					balloonX = posX + 52;
				}
			} else {
				balloonX = posX + 52;
				if (balloonX > Camera.cameraX + GameCanvas.width - 33) {
					balloonX = posX - 85;
				}
			}
		}

		if (Graphics2.scale == 1) {
			if (!GameCanvas.touchMode) {
				if (isSpecialKind() && aimMode) {
					return;
				}
			} else if (isSpecialKind() && state == 1) {
				return;
			}

			drawShieldArc(g, posX, posY);
			g.drawImage(BattleScreen.bubbleA, posX + velX, posY - velZ - 11, 3);
			if (GameCanvas.touchMode) {
				g.drawImage(BattleScreen.bubbleB, posX + velY, posY - velW - 11, 3);
			}

			return;
		}

		drawShieldArc(g, posX, posY);
		g.drawImage(arrowImage, posX, posY - 12, 6);
		boolean touch = GameCanvas.touchMode;
		g.drawImage(BattleScreen.bubbleB, posX + velY, posY - velW - 11, 3);
	}

	/**
	 * HP bar 16 pixels left of x and 55 above the feet, hidden in modes 5 and 6, while chatText
	 * shows, or when dead. Fill is hpBarWidth * 27 / 25 with a minimum of 2; ticks every 9 pixels,
	 * so a full 27-pixel bar has ticks at 9 and 18.
	 */
	private void drawHpBar(Graphics2 g) {
		if (mode != 5 && mode != 6) {
			if (!BattleScreen.chatText.equals("")) {
				return;
			}

			if (state != 5 && hp > 0) {
				int barX = posX - 16;
				int barY = posY + 5 - 60;
				g.drawImage(BattleScreen.barBack, barX, barY, 0);
				int fillWidth;
				if ((fillWidth = hpBarWidth * 27 / 25) <= 1) {
					fillWidth = 2;
				}

				g.drawRegion(BattleScreen.barFill, 0, 0, fillWidth, 5, 0, barX, barY, 0);
				g.setColor(13728057);
				for (int mark = 9; mark < fillWidth; mark += 9) {
					g.fillRect(barX + mark, barY, 1, 4);
				}
			}
		}
	}

	/**
	 * Draws the name 48 pixels above the feet; nameColor 2 uses the special font, 0 the normal one
	 * and other values the other-name font. Hidden while chatText shows or when dead.
	 */
	private void drawChatBubble(Graphics2 g) {
		String text = this.chatText;
		byte color = this.nameColor;
		if (hasOwner && owner != null) {
			text = owner.chatText;
			color = owner.nameColor;
		}

		if (!BattleScreen.chatText.equals("")) {
			return;
		}

		if (state == 5) {
			return;
		}

		if (text != null && !text.equals("")) {
			if (color == 2) {
				Fonts.specialNameFont.drawString(g, text, posX, posY - 48, 2, Fonts.nameBorderFont);
				return;
			}

			Fonts font = color == 0 ? Fonts.nameFont : Fonts.otherNameFont;
			byte colorCopy = color;
			Fonts border = Fonts.nameBorderFont;
			font.drawString(g, text, posX, posY - 48, 2, border);
		}
	}

	/**
	 * powerful is true only at exactly 100, and is mirrored into BattleScreen.actions.powerFlag.
	 */
	public final void setPower(byte value) {
		power = value;
		if (power == 100) {
			powerful = true;
		}

		if (power != 100) {
			powerful = false;
		}

		BattleScreen.actions.powerFlag = powerful ? (byte) 1 : (byte) 0;
	}

	/**
	 * Starts an animated change to newHp over about 20 frames: 100 to 40 gives a step of 3. Damage
	 * focuses the camera and updates the HUD; a heal returns before the HUD update. newHp at or
	 * below 0 kills the unit at once.
	 */
	public final void updateHp(int newHp, byte barWidth) {
		hpBefore = hp;
		new StringBuffer("UPDATE HP nexHP= ").append(newHp);
		MathUtil.init();
		int healed = 0;
		showingHpDelta = true;
		this.hpBarWidth = barWidth;
		if (newHp < hp) {
			hpDelta = Math.abs(hp - newHp);
			new StringBuffer("- ").append(hpDelta);
			BattleScreen.effects.focusOn(posX, posY);
		} else {
			hpDelta = Math.abs(newHp - hp);
			new StringBuffer("+ ").append(hpDelta);
			healed = 1;
		}

		hpDeltaStep = Math.abs(newHp - hp) / 20;
		if (hpDeltaStep == 0) {
			hpDeltaStep = 1;
		}

		this.targetHp = newHp;
		if (newHp <= 0) {
			die();
		}

		if (healed != 0) {
			return;
		}

		BattleScreen.updateHud();
	}

	/**
	 * Stores gained as exp, replacing the old value, and shows it as rising text.
	 */
	public final void addExp(int gained) {
		showingExp = true;
		this.exp = gained;
		expTimer = 50;
		if (gained >= 0) {
			expText = new StringBuffer("exp: +").append(gained).toString();
		} else {
			expText = new StringBuffer("exp: ").append(gained).toString();
		}

		BattleScreen.updateHud();
	}

	/**
	 * Enters state 5 with hp 0 and clears flashed and fastMode.
	 */
	private void die() {
		state = 5;
		MathUtil.init();
		hp = 0;
		animStep = 7;
		if (flashed) {
			flashed = false;
		}

		if (fastMode) {
			fastMode = false;
		}

		DeviceInfo.refresh();
	}

	/**
	 * Probes the ground ahead to tilt the pose on slopes. It runs only when the scale is not 1, on
	 * non-update frames, and for ordinary kinds other than 2. The probe sits 3 * scale pixels
	 * ahead and is reused while moving until the unit passes half of it. From 3 * scale above the
	 * feet it scans down to ground or up out of it, at most 100 steps.
	 */
	private void updateLevelStep() {
		if (Graphics2.scale == 1) {
			return;
		}

		if (Layout.isUpdateFrame()) {
			return;
		}

		if (isSpecialKind()) {
			return;
		}

		if (kind == 2) {
			return;
		}

		int reach = 3 * Graphics2.scale;
		int scan = 1;
		if (direction == 2) {
			if (nextX != 0 && posX > nextX + reach / 2 && state != 0) {
				scan = 0;
			} else {
				nextX = posX - reach;
			}
		} else if (direction == 0) {
			if (nextX != 0 && posX < nextX - reach / 2 && state != 0) {
				scan = 0;
			} else {
				nextX = posX + reach;
			}
		}

		if (scan != 0) {
			nextY = posY - 3 * Graphics2.scale;
			int tries = 0;
			if (!BattleScreen.terrain.pixelAt(nextX, nextY)) {
				while (!BattleScreen.terrain.pixelAt(nextX, nextY) && tries < 100) {
					tries++;
					nextY += Graphics2.scale;
				}
			} else {
				while (BattleScreen.terrain.pixelAt(nextX, nextY) && tries < 100) {
					tries++;
					nextY -= Graphics2.scale;
				}
			}

			// Ground no more than 10 * scale above gives a slope angle, kept within 45 degrees of
			// level (0 to 45 or 315 to 360).
			if (nextY >= posY - 10 * Graphics2.scale) {
				if (direction == 2) {
					aimDeg = MathUtil.atan2(posX - nextX, posY - nextY);
					if (nextY < posY && aimDeg > 45) {
						aimDeg = 45;
					} else if (nextY > posY && aimDeg < 315) {
						aimDeg = 315;
					}
				}

				if (direction == 0) {
					aimDeg = MathUtil.atan2(nextX - posX, nextY - posY);
					if (nextY > posY && aimDeg > 45) {
						aimDeg = 45;
					} else if (nextY < posY && aimDeg < 315) {
						aimDeg = 315;
					}
				}

				aimTarget = aimDeg;
			}

			// Steps of 50 pixels or more, or within one scale unit, count as level.
			if (MathUtil.abs(posY - nextY) >= 50) {
				aimTarget = 0;
			}

			if (MathUtil.abs(posY - nextY) <= Graphics2.scale) {
				aimTarget = 0;
			}

			if (team == PlayerManager.currentPlayer) {
				new StringBuffer("sttate= ").append(state).append("x= ").append(posX).append(" next x= ").append(nextX)
						.append(" y= ").append(posY).append(" next y= ").append(nextY).append("p angle= ").append(aimDeg);
				MathUtil.init();
			}
		}
	}

	/**
	 * Walks an ordinary kind one step: key 2 left, 0 right. It enters state 1, mirrors the angle
	 * on turning, spends energy, animates and puffs smoke every 3 frames. The new x is kept if
	 * ground lies within 4 pixels above the feet, stepping up onto it; solid ground 5 pixels up is
	 * a wall that undoes the step and refunds energy. With no ground at all the unit is left
	 * unsupported and falls.
	 */
	private void fireLoop(int key) {
		BattleScreen.playerManager.idleTime = 0;
		// In fastMode an aim pose first plays the throw animation; meanwhile only the slope probe
		// runs.
		if (isOnPath() && fastMode && !throwing && kind != 2) {
			throwing = true;
			frame = throwFrames[0];
		}

		if (throwing) {
			updateLevelStep();
			return;
		}

		updateLevelStep();
		if (state == 0 || state == 2 || state == 8) {
			state = 1;
			animStep = 4;
		}

		if (state != 3) {
			lastDirection = direction;
			if (key == 2) {
				if (direction != 2) {
					angle = 180 - angle;
				}

				direction = 2;
			} else if (key == 0) {
				if (direction != 0) {
					angle = 180 - angle;
				}

				direction = 0;
			}
		}

		if (busy) {
			return;
		}

		if (state == 1) {
			if (team == BattleScreen.localPlayer) {
				powerLimit -= 10;
				if (powerLimit < 125) {
					powerLimit = 125;
				}
			}

			if (!pendingMove) {
				pendingMove = true;
			}

			boolean loading = MapManager.loading;
			float step = moveSpeed;
			if (fastMode) {
				step = 2.0F;
			}

			if (Layout.isHighFps()) {
				step /= 2.0F;
			}

			// Energy rises 1 per non-update frame, so a maxHp of 100 allows about 100 counted
			// frames of walking.
			if (!autoPilot) {
				if (energy >= maxHp) {
					return;
				}

				if (!Layout.isUpdateFrame()) {
					energy += 1.0F;
				}
			}

			if (fastMode) {
				animateAim();
			} else {
				// Normal walk cycles aimFramesB at 4 ticks per pose (8 at the high frame rate);
				// fastMode uses the faster walkFrames loop.
				int frameStep = Layout.isHighFps() ? 8 : 4;
				frameIndex++;
				if (frameIndex > (aimFramesB.length - 1) * frameStep) {
					frameIndex = 0;
				}

				frame = aimFramesB[frameIndex / frameStep];
				frameCopy = frame;
			}

			stateTimer++;
			if (stateTimer > 2) {
				addSmoke(direction, lastX - ((direction == 0 ? 1 : -1) << 3), lastY);
				animStep++;
				if (animStep == 6) {
					animStep = 4;
				}

				stateTimer = 0;
			}

			if (key == 2) {
				dispX -= step;
			} else if (key == 0) {
				dispX += step;
			}

			stopped = true;
			posX = (int) dispX;
			// Climb example: the pixel 5 up is clear, 4 up is clear, 3 up is solid, so the unit
			// rises 3 pixels and lands.
			if (!BattleScreen.terrain.pixelAt((int) dispX, posY - 5)) {
				for (int rise = 4; rise >= 0; rise--) {
					if (BattleScreen.terrain.pixelAt((int) dispX, posY - rise)) {
						posY -= rise;
						homeY = posY;
						stopped = false;
						posX = (int) dispX;
						if (autoPilot && dispX == homeX && posY != homeY) {
							posY = homeY;
						}

						return;
					}
				}

				return;
			}

			if (!autoPilot && !Layout.isUpdateFrame()) {
				energy -= 1.0F;
			}

			if (key == 2) {
				dispX += step;
			} else if (key == 0) {
				dispX -= step;
			}

			stopped = false;
			posX = (int) dispX;
			if (autoPilot && posX == homeX && posY != homeY) {
				posY = homeY;
				return;
			}
		}
	}

	/**
	 * Raises the angle by the hold-dependent step, then clamps and refreshes the pose; ignored
	 * while walking.
	 */
	private void stepLeft() {
		if (holdCount < 20) {
			walkSpeed = 1;
		} else {
			walkSpeed = 2;
		}

		if (state != 1) {
			angle += walkSpeed;
			clampAngleToGun();
			refreshAngle();
		}
	}

	/**
	 * Lowers the angle by the hold-dependent step, then clamps and refreshes the pose; ignored
	 * while walking.
	 */
	private void stepRight() {
		if (holdCount < 20) {
			walkSpeed = 1;
		} else {
			walkSpeed = 2;
		}

		if (state != 1) {
			angle -= walkSpeed;
			clampAngleToGun();
			refreshAngle();
		}
	}

	/**
	 * Starts the 26-frame state 8 unless already in it or dead; updateSoldier then returns to idle
	 * or kills the unit if hp is gone.
	 */
	public final void pause() {
		MathUtil.init();
		if (state == 8) {
			return;
		}

		if (state == 5) {
			return;
		}

		state = 8;
		stateTimer = 0;
	}

	public final void setDirectionByX(int fromX, int toX) {
		if (fromX > toX) {
			direction = 2;
			return;
		}

		direction = 0;
	}

	/**
	 * State 7 loops animStep between 8 and 9 in updateSoldier.
	 */
	public final void setStateSeven() {
		animStep = 8;
		state = 7;
	}

	/**
	 * Draws a timed effect by type: 13 bobs by one pixel on a 10-tick cycle, 16 alternates its top
	 * region every 3 ticks, 17 only advances its counter, 22 draws two stacked regions, 25 and 26
	 * draw the box images.
	 */
	public static void drawEffect(int type, int x, int y, Graphics2 g) {
		if (type == 13) {
			if (++sparkTick == 10) {
				sparkTick = 0;
			}

			if (sparkTick == 5) {
				sparkOffset = 1;
			}

			if (sparkTick == 0) {
				sparkOffset = 0;
			}

			int sparkX = x + 4;
			int sparkY = y - 10 + sparkOffset;
			int smallX = x - 15;
			int smallY = y - 15 + sparkOffset;
			g.drawRegion(null, 0, 0, 42, 30, 0, sparkX, sparkY, 33);
			g.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
			g.drawRegion(null, 0, 15, 15, 15, 0, smallX, smallY, 33);
			return;
		}

		if (type == 16) {
			g.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
			if (GameCanvas.tick % 3 == 0) {
				g.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
				return;
			}

			g.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
			return;
		}

		if (type == 17) {
			if (++iconTick == 20) {
				iconTick = 0;
			}

			return;
		}

		if (type == 22) {
			g.setColor(8026746);
			g.drawRegion(null, 0, 0, 41, 22, 1, x + 1, y, 33);
			g.drawRegion(null, 0, 0, 41, 22, 0, x, y - 22, 33);
			return;
		}

		if (type == 25) {
			drawFlash(g, 0, x, y);
			return;
		}

		if (type == 26) {
			drawFlash(g, 1, x, y);
		}
	}

	/**
	 * Draws a 35 by 32 box image, variant 0 or 1.
	 */
	private static void drawFlash(Graphics2 g, int variant, int x, int y) {
		g.drawRegion(boxImages[variant], 0, 0, 35, 32, 0, x, y, 33);
	}

	/**
	 * Touch aiming. It acts only when the pointer x changed, and raises powerLimit by 10 up to
	 * 250. If no aim pose shows it first starts the shoot animation. The heading runs between unit
	 * and pointer in world coordinates. Facing 0, headings 90 to 270 give angle heading - 180
	 * clamped to the gun limit and 89, so 225 gives 45; facing 2, headings in 0 to 90 or 270 to
	 * 360 are turned by 180 and clamped to 90 and 180 minus the limit.
	 */
	public final void adjustAim() {
		if (GameCanvas.pointerX == GameCanvas.lastPointerX) {
			return;
		}

		powerLimit += 10;
		if (powerLimit > 250) {
			powerLimit = 250;
		}

		if (shooting) {
			return;
		}

		if (!chargeDone) {
			if (!isOnPath() && !shooting) {
				shooting = true;
				frameIndex = 0;
				frame = shootFrames[0];
				return;
			}

			int heading;
			// Button 14 flips the x term of the heading.
			if (BattleScreen.selectedTarget == 14) {
				heading = MathUtil.atan2(-(posX - GameCanvas.pointerX - Camera.cameraX), posY - GameCanvas.pointerY - Camera.cameraY);
			} else {
				heading = MathUtil.atan2(posX - GameCanvas.pointerX - Camera.cameraX, -(posY - GameCanvas.pointerY - Camera.cameraY));
			}

			if (direction == 0 && heading >= 90 && heading <= 270) {
				angle = heading - 180;
				if (angle < frameDelays[gunType]) {
					angle = frameDelays[gunType];
				}

				if (angle > 89) {
					angle = 89;
				}
			}

			if (direction == 2 && (heading >= 0 && heading <= 90 || heading >= 270 && heading <= 360)) {
				if (heading - 180 >= 0) {
					angle = heading - 180;
				} else {
					angle = heading + 180;
				}

				if (angle > 180 - frameDelays[gunType]) {
					angle = 180 - frameDelays[gunType];
				}

				if (angle < 90) {
					angle = 90;
				}
			}

			if (angle - 180 >= 0) {
				angleY = angle - 180;
			} else {
				angleY = angle + 180;
			}

			if (state != 1) {
				refreshAngle();
			}
		}
	}

	/**
	 * Queues a weapon swap that updateSoldier plays through throwFrames.
	 */
	public final void setNewItem(short newItemId) {
		newItem = newItemId;
		hasNewItem = true;
		clampAngle();
	}

	/**
	 * Loads the shared dust frames /e/d{row}{frame}.png and the 27 by 27 smoke sheet once, and
	 * gives this unit two idle puff slots. In the main menu it returns early and the slots stay
	 * unallocated, which is why the smoke code checks the menu flag.
	 */
	private void initFlash() {
		if (MainMenu.menuFlag) {
			return;
		}

		if (dustImages == null) {
			dustImages = new Image[2][5];
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 5; j++) {
					dustImages[i][j] = GameCanvas.loadImage(new StringBuffer("/e/d").append(i).append(j).append(".png").toString());
				}
			}
		}

		if (smokeImage == null) {
			smokeImage = GameCanvas.loadImage("/e/khoi.png");
		}

		if (smokeSprite == null) {
			smokeSprite = new SpriteSheet(smokeImage, 27, 27);
		}

		smokeX = new int[2];
		smokeY = new int[2];
		this.smokeState = new int[2];
		int[] states = this.smokeState;
		this.smokeState[1] = -1;
		states[0] = -1;
	}

	/**
	 * Draws each active puff with its current dust frame; skipped in the menu, where the slots are
	 * not allocated.
	 */
	private void drawEffects(Graphics2 g) {
		if (MainMenu.menuFlag) {
			return;
		}

		for (int i = 0; i < 2; i++) {
			if (smokeState[i] != -1) {
				g.drawImage(dustImages[i][smokeState[i]], smokeX[i], smokeY[i], 3);
			}
		}
	}

	/**
	 * Starts a puff in the slot for that side (direction 2 uses slot 1); returns false in the menu
	 * or when that side's puff is still playing.
	 */
	private boolean addSmoke(int dir, int x, int y) {
		int sign;
		if (dir == 2) {
			sign = -1;
		} else {
			sign = 1;
		}

		if (MainMenu.menuFlag) {
			return false;
		}

		int index = sign == 1 ? 0 : 1;
		if (smokeState[index] != -1) {
			return false;
		}

		smokeState[index] = 0;
		smokeX[index] = x;
		smokeY[index] = y;
		return true;
	}

	/**
	 * Enters mode 5. Without a balloon, or before battle progress reaches 100, the body stays at
	 * posY with no balloon. Otherwise a Balloon starts 50 pixels right of x plus offsetX and 140
	 * up at speed 10, is added to the battle objects, and the body hangs 40 pixels below it until
	 * the balloon passes.
	 */
	public final void setDeathMode(boolean withBalloon) {
		mode = 5;
		if (!withBalloon) {
			removed = true;
			floatY = posY;
			edgeReached = true;
			return;
		}

		if (GameCanvas.battle.progress < 100) {
			floatY = posY;
			removed = true;
			return;
		}

		mascot = new Balloon((byte) 1, (byte) 0);
		mascot.x = posX + GameCanvas.offsetX + 50;
		mascot.y = posY - 140;
		mascot.speed = 10;
		if (GameCanvas.battle == null) {
			GameCanvas.battle = new BattleScreen();
		}

		GameCanvas.battle.objects.addElement(mascot);
		floatY = mascot.y + 40;
		if (BattleScreen.effects != null) {
			BattleScreen.effects.focusOn(posX, posY);
		}
	}

	/**
	 * Enters mode 6 with an explosion at the current death height; without animation the drop
	 * target starts at posY with landDone set, so the bob begins at once.
	 */
	public final void setDeathPending(boolean animated) {
		new Explosion(posX, floatY, (byte) 1);
		mode = 6;
		if (!animated) {
			dropTarget = posY;
			landDone = true;
		}
	}
}
