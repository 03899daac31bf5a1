/*
 * Holds one combatant of a turn-based artillery match, including the boss variants chosen by
 * bossType, and drives it frame by frame. update() is the per-tick step: it advances animations
 * and timers, tweens hp, runs the motion for each bossType, applies gravity, and moves ai or
 * flying actors toward their destinations. handleInput() turns held keys and touch regions into
 * walk(), moveFlying(), aimUp()/aimDown() and charge()/releaseCharge(). fire() sends the shot
 * through NetworkClient, and onShot() later applies the confirmed shot and launches the bullets.
 * paint() and drawBody() draw the actor from layered part sprites placed by the frameOffsets
 * table, along with the hp bar, name, dust and smoke. Static fields such as shooting, turnEnded
 * and the loaded images are shared by all actors; reset() or setPosition() places an actor, and
 * loadFireImages() must run before a flying actor is drawn.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class BossActor {
    public boolean evenTurn;
    public boolean marked;
    /**
     * Minimum gun elevation in degrees for each gunIndex 0..18 while facing right. Facing left,
     * the same entry is used as the maximum 180 - limit, so a limit of -45 allows -45..89 on the
     * right and 91..225 on the left.
     */
    public static int[] angleLimits;
    /**
     * Shared by all actors. fire() and onShot() set it; while it is set, charge(), releaseCharge()
     * and the touch charge path do nothing. applyGravity() clears it when an actor sinks more than
     * 200 px below the map.
     */
    public static boolean shooting;
    /**
     * fireAnim lasts 10 update ticks after onShot and shows the fire pose that matches the aim
     * pose held when the shot was confirmed.
     */
    private boolean fireAnim;
    private int fireAnimTimer;
    public boolean active;
    public static boolean hasFired;
    public boolean moveLocked;
    /**
     * applyGravity clears this when a boss with gunIndex 25 or 26 dies; once it is false, paint()
     * draws nothing at all for this actor.
     */
    public boolean visible = true;
    public String title;
    /**
     * Set by initBossBody and initBossPart. It turns off the ai walking in update, and it makes
     * applyGravity stop any fall unless the actor is dead (state 5).
     */
    private boolean bossMode;
    public boolean ready;
    public int value;
    public static byte turnTeam;
    public static byte winnerTeam;
    public int count;
    public static BossActor instance;
    public ClanInfo clan;
    public static Image bubbleImage;
    private static Image arrowImage;
    private static Image smallImage;
    private static Image[] fireImages;
    public boolean dropped = false;
    public boolean hidden;
    public boolean locked;
    public boolean waiting;
    public boolean connected;
    public byte grade;
    public boolean missileActive;
    public int missileX;
    public int missileY;
    public boolean rotating;
    public int team;
    /**
     * Map position in pixels of the actor's foot point. applyGravity treats the pixel at posY as
     * ground contact, and the parts in drawBody hang at negative offsets above it.
     */
    public int posX;
    public int posY;
    /**
     * While true, update calls applyGravity every tick. walk sets it on each step and clears it
     * again once footing is found.
     */
    public boolean falling;
    private int[] itemSlots;
    /**
     * Item armed for the coming shot, -1 for none. useItem sets it, and fire() turns most ids into
     * a fixed bullet code and then resets it to -1.
     */
    public int itemId = -1;
    public boolean itemUsed;
    /**
     * Set per item by useItem. When an item is in use, charge() lets the bullet decide twoPhase
     * only if this is true or the item is 100; otherwise twoPhase is forced off.
     */
    public boolean itemKeepsPower;
    public float lastPowerV = 0.0F;
    public float lastPowerW = 0.0F;
    /**
     * Movement spent this turn, checked against energyMax. walk charges 1 per counted tick, flying
     * moves charge the speed once per tick, and clamped or blocked steps give the amount back.
     */
    public float energyUsed = 0.0F;
    public int userId;
    /**
     * Slot index of this actor. It is compared with GameConstants.localIndex and
     * PlayerManager.currentIndex, and a type-3 boss finds its hanging parts at side+1 and side+2.
     */
    public byte side;
    public int killCount;
    /**
     * Index into angleLimits for the current gun. update forces it to mode + 10 whenever mode is
     * positive (mode 8 gives 18), and a weapon swap sets it from WeaponInfo.bulletKind.
     */
    public byte gunIndex = 0;
    public boolean landed;
    public boolean wasMoving;
    public boolean needsFall;
    public boolean reportLanding;
    /**
     * Two-phase shots charge twice: chargeTime fills first, then secondPhase switches charging to
     * chargeTimeAlt. Both values are sent with the shot, truncated to whole numbers.
     */
    public boolean secondPhase = false;
    public boolean twoPhase = false;
    public float chargeTime = 0.0F;
    public float chargeTimeAlt = 0.0F;
    /**
     * Power at which charge() fires on its own. At chargeRate 0.5 the bar needs 60 ticks to reach
     * 30; at 0.25 it needs 120 ticks.
     */
    private int chargeLimit = 30;
    /**
     * Pixel length of the aim marker offset. update scales cos/sin of angle by this radius and
     * shifts right by 10, which divides the product by 1024.
     */
    private int aimRadius = 50;
    /**
     * Gun angle in degrees: 0 points right, 90 up, 180 left (drawAim places the marker at posX +
     * aimDx, posY - aimDy). Right-facing actors keep it at or below 89; left-facing actors keep it
     * at or above 91.
     */
    public int angle = 0;
    /**
     * The opposite direction to angle, kept as angle ± 180; in touch mode the second aim marker is
     * drawn along it.
     */
    public int backAngle = 0;
    /**
     * Degrees added or removed per aim tick: 1 at first, 2 once the key has been held for 20
     * ticks.
     */
    private int angleStep = 1;
    public int aimDx;
    public int aimBackDx;
    public int aimDy;
    public int aimBackDy;
    /**
     * Pose counter: walking cycles it between 4 and 5, cheering between 8 and 9. It is set to 3 by
     * the pinned item angles and to 7 on death.
     */
    private int animState = 5;
    private int animCounter;
    /**
     * 0 for right and 2 for left. It is passed as the transform to the sprite draws, and the aim
     * ranges depend on it.
     */
    public int facing = 2;
    /**
     * Direction used for drawing in place of facing when it is not -1; updateAimFrame can set it
     * against facing when the tilted aim crosses vertical.
     */
    public int lastFacing = -1;
    /**
     * Actor state: 0 idle, 1 moving, 2 after a released shot, 3 charging, 4 after a confirmed
     * shot, 5 dead, 7 cheering, 8 hurt.
     */
    public byte state = 0;
    public int turnCount;
    public int energyMax = 0;
    public boolean myTurn = false;
    private boolean fallReported = false;
    public int hp;
    public int maxHp;
    /**
     * hp steps toward this value in update by hpStep per tick.
     */
    private int targetHp;
    private String expText;
    public byte bulletType = 0;
    /**
     * Number of shots sent with fire(): 1 normally, doubled to 2 by item 2.
     */
    private byte shotCount;
    /**
     * rageShown climbs toward rage by 2 per tick on the local player's turn. rageFull is true only
     * at exactly 100, and it turns on the aura in drawBody.
     */
    public byte rage;
    public byte rageShown;
    public boolean rageFull;
    /**
     * Set by items 4 and 34 and cleared on death. paint hides an invisible actor from players of
     * the other evenTurn parity.
     */
    public boolean invisible;
    public boolean iced;
    /**
     * Set by item 3: the move speed becomes 2, the walk uses the rest frames, and arrival checks
     * accept a gap of up to 2 px.
     */
    public boolean fastMove;
    public boolean poisoned;
    public boolean hurtFlash;
    private int flashTimer;
    /**
     * Taken from reset's isEnemy argument. It makes update walk the actor toward targetX, and it
     * skips the energy accounting in walk and moveFlying.
     */
    private boolean aiControlled;
    /**
     * Last position sent with sendMove. handleInput compares posX/posY against these to decide
     * whether a stop needs a new move message.
     */
    short lastSyncX;
    short lastSyncY;
    public String displayName;
    /**
     * Downward speed in pixels per tick during a fall. It grows by gravity each counted tick and
     * is reset to 0 on landing.
     */
    private int fallSpeed = 0;
    private int gravity = 1;
    /**
     * Destination for ai walking. update walks toward targetX and snaps posY to targetY once x has
     * arrived.
     */
    public int targetX;
    public int targetY;
    /**
     * While set, update waits up to 200 ticks for the actor to reach destX/destY. After that it
     * snaps the actor there and calls TurnManager.onActionDone.
     */
    boolean moveDelayed = false;
    /**
     * Movement mode: 1 and 8 are flying (isFlying). Only mode 0 draws the weapon part, mode 2
     * draws lastFrame, and mode 5 has a homing missile.
     */
    public int mode;
    public byte kind;
    /**
     * 2 draws the name with specialNameFont, 0 with teamNameFont, and any other value with
     * enemyNameFont.
     */
    public byte nameColor;
    /**
     * 0 draws the layered parts, 1 a single sprite, and 2 the rising image cropped to riseHeight.
     */
    public byte bodyStyle;
    /**
     * While rising, update grows riseHeight by 1 per tick up to 25. While smokeTicks lasts, it
     * also spawns a dust pair every third tick.
     */
    public boolean rising;
    public int riseHeight;
    public int smokeTicks;
    /**
     * When set and nameSource is non-null, drawName shows nameSource's name and colour instead of
     * this actor's.
     */
    public boolean borrowName;
    public BossActor nameSource;
    private static Image auraImage;
    /**
     * Frame lists hold row numbers of frameOffsets: idle 0-1, rest 2-6, raise 7-10, lower is raise
     * played backwards, aim 11-17, walk 18-22 and fire 23-29.
     */
    private int[] idleFrames;
    private int[] restFrames;
    private int[] raiseFrames;
    private int[] lowerFrames;
    private int[] aimFrames;
    private int[] walkFrames;
    private int[] fireFrames;
    /**
     * Tick counter shared by every animation helper. Each helper resets it when it starts or
     * wraps, so two helpers advancing in the same tick disturb each other's timing.
     */
    private int frameTick;
    private int idleTicks;
    /**
     * Idle ai phase used by updateAi: 0 idle, 1 lowering the gun, 2 sweeping the aim, 3 raising
     * the gun, 4 resting.
     */
    private int aiPhase;
    private int restTicks;
    /**
     * Direction of the phase-2 aim sweep: true while angle is falling toward 100, false while it
     * returns to 250.
     */
    private boolean aimingDown;
    /**
     * Index into aimFrames of the pose held when the shot was confirmed, or -1. update uses the
     * same index into fireFrames; both lists have 7 entries.
     */
    private int fireFrame;
    /**
     * For bossType 5, the y of the carried sprite. It starts under the vehicle and falls with
     * growing dropSpeed until it reaches posY.
     */
    private int cargoY;
    /**
     * For bossType 6, the y of the balloon. The constructor starts it 30 px below the map height,
     * and update raises it by 9 px per tick until it settles.
     */
    private int balloonY;
    public static int viewLeft;
    public static int viewTop;
    public static int viewRight;
    public static int viewBottom;
    public static int viewCenterX;
    public static int viewCenterY;
    public static short[] partBaseIndex;
    public static short[] headPartIds;
    public static short[] bodyPartIds;
    public static short[] legPartIds;
    public static short[] weaponPartIds;
    public static short[] specialPartIds;
    /**
     * Set by setStateSpecial. Like bossMode, it makes applyGravity stop a fall unless the actor is
     * dead.
     */
    private boolean specialLock;
    /**
     * Fly-in for a type-3 boss: moveTowardsTarget steers toward flyTarget while flyingIn is set,
     * and it switches to flyHome after wrapping off the right edge.
     */
    int flyTargetX;
    int flyTargetY;
    int flyHomeX;
    int flyHomeY;
    boolean flyingIn;
    private int flyDx;
    private int flyDy;
    /**
     * Ground under the fly-in target, found by scanning down from flyTargetY until a solid pixel
     * or the map height.
     */
    private int groundY;
    /**
     * Extra downward camera offset. It grows by 3 per tick while bulletType is 43 and is cleared
     * later in update.
     */
    private int dropOffset;
    /**
     * Balloon bob direction for bossType 6: the balloon moves 1 px per tick and reverses beyond 3
     * px above or below posY.
     */
    private boolean bobUp;
    private boolean bobDown;
    /**
     * Ticks spent waiting under moveDelayed; the wait is forced to end at 200.
     */
    int moveWaitTicks;
    /**
     * Destination for the flying touch/ai path in update and the arrival check of ground moves.
     */
    public int destX;
    public int destY;
    /**
     * Sinking moves the actor down 5 px per tick until sinkTargetY, but only for userId of
     * 2000000000 or more.
     */
    public boolean sinking;
    public int sinkTargetY;
    private boolean balloonSettled;
    private boolean deathEffectShown;
    /**
     * Angle confirmed for another player's shot. update turns this actor's gun toward it by 10
     * degrees per tick.
     */
    private int remoteAngle;
    /**
     * Counts ticks that an aim key has been held; from 20 on, the aim step is 2 degrees.
     */
    private int aimHoldTicks;
    /**
     * Power added per charge tick, chosen by frame rate so that slower frame rates charge with
     * bigger steps.
     */
    private float chargeRate;
    public boolean charging;
    /**
     * Set during ai phase 2 and cleared when the sweep ends. While it is set, touch charging is
     * skipped, and a touch release clears it.
     */
    public boolean bossAiming;
    private boolean sideMoving;
    /**
     * Ticks of the current touch. The fire button arms charging only on the first tick of a touch.
     */
    private int touchTicks;
    /**
     * For flying actors: true lets the direction keys move the actor on both axes; false lets
     * up/down aim and key 5 charge.
     */
    public boolean flightMode;
    /**
     * Makes flying movement charge energy once per tick even when two axes move. For example, up
     * and left pressed together charge a single step.
     */
    private boolean movedThisTick;
    public boolean selected;
    public int wins;
    public int losses;
    /**
     * Seed and wind from the latest onShot, stored statically so any code can read them.
     */
    public static int shotSeed;
    public static int shotWind;
    /**
     * Set when charge() fires on its own at full power; handleInput ignores all input while it is
     * set.
     */
    public static boolean turnEnded;
    public String clanName;
    public String statusText;
    public static int roomId;
    public static int roomLevel;
    public static boolean soundOn;
    public static boolean vibrateOn;
    private int auraTick;
    private int auraFrame;
    /**
     * Position from the last drawActor call; walk spawns its dust puffs relative to it.
     */
    private int drawX;
    private int drawY;
    public short headPart;
    public short bodyPart;
    public short legPart;
    public short weaponPart;
    public short hairPart;
    public short backPart;
    /**
     * Boss variant: 3 is set by initBossBody, 4 by initBossPart, 5 by startVehicle and 6 by
     * startBalloon. Any other value uses the normal actor path.
     */
    private int bossType;
    private static Image bossBody;
    private static Image bossHanger;
    private static Image fanImage1;
    private static Image fanImage2;
    /**
     * 30 rows, one per frame number 0..29. drawBody reads entries 0 head, 1 body, 2 leg, 3 weapon,
     * 4 hair and 5 back, each as {part frame, dx, dy}.
     */
    public static final int[][][] frameOffsets;
    public int bonusExp;
    public boolean bonusActive;
    public byte bonusType;
    public int groundAngleShown;
    public int frame;
    public static String[] rankNames;
    public static int[] rankExp;
    public short rankIcon;
    public int levelPercent;
    public String levelText;
    public int level;
    public int lastFrame;
    /**
     * Bob offsets for a type-3 boss. The 18 entries hold three -1 and three +1, so the net drift
     * over one full pass is zero.
     */
    private int[] bobTable;
    private int bobIndex;
    private static Image balloonImage;
    private static Image[] boxImages = new Image[2];
    /**
     * Fall speed of the cargo for bossType 5. For bossType 6 it counts the ticks the balloon has
     * sat at posY before settling.
     */
    private int dropSpeed;
    private int balloonFrame;
    private int balloonTick;
    /**
     * Brightness-like value kept between 125 and 250: walking lowers it by 10 per step, and
     * pointer aiming raises it by 10.
     */
    private int aimFade;
    /**
     * Touch-mode hint x: 85 px left of the actor or 52 px right, flipped when that spot falls off
     * screen.
     */
    private int hintX;
    private static Image circleImage;
    /**
     * HP bar fill on a 0..25 scale; drawHpBar converts it to width * 27 / 25 px, so 25 fills 27
     * px.
     */
    public int barValue;
    private boolean hpAnimating;
    private boolean expAnimating;
    public int exp;
    public int coins;
    /**
     * hp tween: hpDelta is the size of the last change, hpStep the change per tick, hpBefore the
     * hp before the latest updateHp, and hpHoldTicks how long the text stays once the target is
     * reached.
     */
    private int hpDelta;
    private int expRise;
    private int hpStep;
    private int hpBefore;
    private int hpHoldTicks;
    /**
     * Pixels per movement tick. fastMove uses 2 instead, and a large layout halves either value.
     */
    public byte moveSpeed;
    /**
     * Probe point ahead of the actor used by probeGround to measure the slope; probeX 0 means no
     * probe yet.
     */
    private int probeX;
    private int probeY;
    public int tilt;
    /**
     * Slope under the actor in degrees, clamped to 0..45 uphill or 315..359 downhill;
     * updateAimFrame adds it to the aim.
     */
    public int groundAngle;
    /**
     * lowering and raising run the lower/raise gun animations from update. Walking and flying wait
     * while lowering is set.
     */
    private boolean lowering;
    public boolean raising;
    /**
     * Sub-pixel x for movement; posX is its truncation. update resyncs it from posX whenever the
     * actor is not walking.
     */
    private float exactX;
    /**
     * Static, so every drawMapIcon call of the same type advances the same counters.
     */
    private static int iconBob;
    private static int iconTick;
    private static int iconTick2;
    public static Region[][] regionGrid;
    public static BossActor[][] actorGrid;
    public static Region[] shadowRegions;
    public static Region[] lightRegions;
    public static Region[] trailRegions;
    public static Region[] headRegions;
    public static Region[] bodyRegions;
    public static Region[] emptyRegions;
    public static int[] rankColors;
    public static short[] rankIcons;
    /**
     * While set, update plays the lower animation, then installs pendingWeapon and raises the gun.
     */
    private boolean swappingWeapon;
    private short pendingWeapon;
    public int roomSlot;
    public int readyState;
    public String clanTag;
    public String location;
    public short avatarId;
    /**
     * Muzzle smoke after a confirmed online shot: it lasts 8 ticks and is drawn as frame smokeTick
     * / 2.
     */
    public boolean smokeActive;
    private int smokeTick;
    private int smokeX;
    private int smokeY;
    private static Image[][] dustImages;
    private static Image smokeImage;
    private static SpriteSheet smokeAnim;
    /**
     * Two dust puff slots: slot 0 for puffs that are not facing left and slot 1 for left. A frame
     * of -1 marks a free slot, and a puff shows frames 0..4.
     */
    private int[] dustX;
    private int[] dustY;
    private int[] dustFrame;
    /**
     * Delivery vehicle for bossType 5. vehicleArrived is set once it passes the actor, and
     * vehicleDone once it has left the screen or was skipped.
     */
    private Vehicle vehicle;
    private boolean vehicleArrived;
    private boolean vehicleDone;
    public int winStreak;
    public int loseStreak;

    static {
        // 19 entries, one per gunIndex 0..18. A negative limit lets the gun dip below the horizon;
        // for example, gunIndex 3 with 30 needs at least 30 degrees of elevation.
        angleLimits = new int[]{-45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45};
        hasFired = false;
        GameCore.loadImage("/armytemp.png");
        bubbleImage = GameCore.loadImage("/gui2/bong.png");
        arrowImage = GameCore.loadImage("/gui2/arrow.png");
        smallImage = GameCore.loadImage("/Small/Small1299.png");
        partBaseIndex = new short[]{0, 6, 11, 16, 21};
        headPartIds = new short[]{1, 7, 13, 43, 23, 33, 38, 47, 18, 51};
        bodyPartIds = new short[]{2, 8, 12, 42, 22, 34, 39, 46, 17, 50};
        legPartIds = new short[]{3, 9, 14, 44, 24, 35, 40, 48, 19, 52};
        weaponPartIds = new short[]{4, 10, 15, 45, 25, 36, 41, 49, 20, 53};
        specialPartIds = new short[]{57, 58, 56, 55, 54, 27, 5};
        // per frame: {head, body, leg, weapon, hair, (unused), back} as {part frame, dx, dy}
        frameOffsets = new int[][][]{
                {{0, -9, -33}, {0, -5, -8}, {0, -6, -15}, {5, -17, -24}, {0, -9, -33}, {0, -14, -20}, {0, -17, -33}},
                {{0, -9, -32}, {0, -5, -8}, {0, -6, -14}, {5, -17, -23}, {0, -9, -32}, {0, -14, -19}, {0, -17, -32}},
                {{0, -4, -33}, {1, -4, -11}, {1, -3, -16}, {3, -14, -44}, {0, -4, -34}, {0, -11, -21}, {0, -14, -44}},
                {{0, -6, -32}, {2, -7, -9}, {2, -7, -16}, {3, -16, -44}, {0, -6, -33}, {0, -13, -22}, {0, -16, -44}},
                {{0, -5, -32}, {3, -6, -9}, {3, -4, -16}, {3, -13, -44}, {0, -5, -33}, {0, -11, -22}, {0, -13, -44}},
                {{0, -6, -33}, {4, -8, -10}, {4, -7, -16}, {3, -15, -46}, {0, -6, -34}, {0, -14, -23}, {0, -15, -46}},
                {{0, -8, -33}, {5, -7, -10}, {5, -6, -17}, {3, -17, -46}, {0, -8, -34}, {0, -15, -22}, {0, -17, -46}},
                {{0, -10, -33}, {0, -6, -8}, {0, -7, -15}, {3, -19, -42}, {0, -10, -33}, {0, -15, -20}, {0, -19, -42}},
                {{1, -12, -33}, {0, -6, -8}, {0, -7, -17}, {3, -19, -44}, {1, -13, -33}, {0, -13, -20}, {0, -19, -44}},
                {{1, -12, -33}, {0, -6, -8}, {5, -6, -17}, {3, -16, -48}, {1, -13, -33}, {0, -13, -20}, {0, -16, -48}},
                {{1, -12, -33}, {0, -6, -8}, {7, -6, -19}, {1, -17, -30}, {1, -13, -33}, {0, -13, -20}, {0, -17, -33}},
                {{0, -6, -32}, {6, -7, -10}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -33}},
                {{1, -8, -33}, {6, -7, -10}, {7, -3, -18}, {1, -10, -27}, {1, -10, -33}, {0, -13, -19}, {0, -12, -33}},
                {{2, -12, -30}, {7, -7, -8}, {8, -3, -18}, {2, -9, -33}, {1, -12, -30}, {0, -13, -18}, {0, -12, -33}},
                {{3, -12, -31}, {7, -7, -8}, {9, -2, -23}, {3, -2, -43}, {1, -14, -31}, {0, -12, -18}, {0, -14, -43}},
                {{3, -12, -32}, {7, -7, -8}, {9, -4, -24}, {4, 2, -45}, {1, -14, -32}, {0, -11, -18}, {0, -14, -43}},
                {{0, -7, -33}, {6, -7, -10}, {5, -4, -17}, {5, -16, -28}, {0, -7, -34}, {0, -14, -22}, {0, -15, -34}},
                {{0, -7, -33}, {6, -7, -10}, {5, -3, -14}, {6, -11, -36}, {0, -7, -34}, {0, -15, -22}, {0, -12, -36}},
                {{0, -6, -31}, {6, -7, -10}, {6, -3, -14}, {0, -15, -18}, {0, -6, -32}, {0, -14, -19}, {0, -15, -31}},
                {{0, -6, -32}, {8, -3, -8}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -32}},
                {{0, -6, -31}, {9, -3, -7}, {6, -3, -14}, {0, -15, -18}, {0, -6, -32}, {0, -14, -19}, {0, -15, -31}},
                {{0, -6, -30}, {7, -7, -8}, {6, -3, -13}, {0, -15, -17}, {0, -6, -31}, {0, -14, -18}, {0, -15, -30}},
                {{0, -6, -32}, {8, -3, -8}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -32}},
                {{0, -6, -32}, {6, -7, -10}, {6, -3, -15}, {0, -17, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -33}},
                {{1, -8, -33}, {6, -7, -10}, {7, -3, -18}, {1, -12, -26}, {1, -10, -33}, {0, -13, -19}, {0, -12, -33}},
                {{2, -12, -30}, {7, -7, -8}, {8, -3, -18}, {2, -11, -31}, {1, -12, -30}, {0, -13, -18}, {0, -12, -33}},
                {{3, -12, -31}, {7, -7, -8}, {9, -2, -23}, {3, -3, -41}, {1, -14, -31}, {0, -12, -18}, {0, -14, -43}},
                {{3, -12, -32}, {7, -7, -8}, {9, -4, -24}, {4, 2, -43}, {1, -14, -32}, {0, -11, -18}, {0, -14, -43}},
                {{0, -7, -33}, {6, -7, -10}, {5, -4, -17}, {5, -18, -29}, {0, -7, -34}, {0, -14, -22}, {0, -15, -34}},
                {{0, -7, -33}, {6, -7, -10}, {5, -3, -14}, {6, -13, -38}, {0, -7, -34}, {0, -15, -22}, {0, -12, -36}}};
        // Images shared by all actors. boxImages feeds drawBarrel for map icon types 25 and 26.
        balloonImage = GameCore.loadImage("/item/bongbong.png");
        boxImages[0] = GameCore.loadImage("/item/box.png");
        boxImages[1] = GameCore.loadImage("/item/box2.png");
        GameCore.loadImage("/item/boxEmpty.png");
        circleImage = GameCore.loadImage("/circle.png");
        headRegions = new Region[2];
        bodyRegions = new Region[7];
        emptyRegions = new Region[0];
    }

    /**
     * True only for mode 1 or 8. Flying actors skip gravity unless dead, can move on both axes,
     * and are drawn with flame images from loadFireImages.
     */
    public final boolean isFlying() {
        if (mode != 1 && mode != 8) {
            return false;
        }
        return true;
    }

    /**
     * Loads the four flame images into the shared fireImages once. drawBody indexes entries 0..3
     * for every flying actor, so this must run before one is painted.
     */
    public static void loadFireImages() {
        if (fireImages == null) {
            fireImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                fireImages[i] = GameCore.loadImage(new StringBuffer("/gui2/fire").append(i).append(".png").toString());
            }
            return;
        }
    }

    /**
     * Loads the shared boss images the first time they are needed and turns this actor into a
     * type-3 boss. Setting bossMode keeps it from falling while alive.
     */
    public final void initBossBody() {
        if (bossBody == null) {
            bossBody = GameCore.loadImage("/boss/than.png");
        }
        if (bossHanger == null) {
            bossHanger = GameCore.loadImage("/boss/treo.png");
        }
        if (fanImage1 == null) {
            fanImage1 = GameCore.loadImage("/boss/quat1.png");
        }
        if (fanImage2 == null) {
            fanImage2 = GameCore.loadImage("/boss/quat2.png");
        }
        // With bossType 3, update places the part actors at side+1 and side+2 under this one, and
        // drawActor draws them.
        bossType = 3;
        bossMode = true;
        MathUtil.debug();
    }

    /**
     * Marks this actor as a hanging part (bossType 4). drawActor skips it, and the type-3 boss
     * positions and draws it.
     */
    public final void initBossPart() {
        bossMode = true;
        bossType = 4;
    }

    /**
     * Idle behaviour for ai-controlled actors. In phase 0 it waits a random number of ticks and
     * then picks a phase at random; phases 1 to 4 play the lower, sweep, raise and rest
     * animations. Flying actors stay in phase 0 with flightMode on.
     */
    public final void updateAi() {
        if (aiPhase == 0) {
            idleTicks++;
            // The threshold is drawn again from the 50..100 range on every tick, so the wait
            // length varies from tick to tick.
            if (idleTicks > MathUtil.randomRange(50, 100)) {
                if (!isFlying()) {
                    aiPhase = (byte) MathUtil.randomRange(0, 3);
                    // Phase 1 lowers the gun, 2 sweeps the aim starting at 250 degrees, and 3
                    // raises the gun. Phase 0 keeps idling.
                    switch (aiPhase) {
                        case 1:
                            frameTick = 0;
                            frame = lowerFrames[0];
                            lowering = true;
                            break;
                        case 2:
                            frameTick = 0;
                            frame = aimFrames[0];
                            angle = 250;
                            bossAiming = true;
                            aimingDown = true;
                            break;
                        case 3:
                            frameTick = 0;
                            frame = raiseFrames[0];
                            raising = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    aiPhase = 0;
                }
                idleTicks = 0;
            }
        }
        if (!isFlying()) {
            switch (aiPhase) {
                case 0:
                    animateIdle();
                    return;
                // When the lowering finishes, the actor rests in phase 4 until phase 4 decides to
                // raise the gun again.
                case 1:
                    if (!lowering) {
                        aiPhase = 4;
                        animateRest();
                        return;
                    }
                    animateLower();
                    return;
                case 2:
                    // The sweep moves 10 degrees per tick: 250 down to 100 takes 15 ticks, and
                    // then it climbs back to 250 before returning to idle.
                    if (aimingDown) {
                        if (angle > 100) {
                            angle -= 10;
                            updateAimFrame();
                            return;
                        }
                        aimingDown = false;
                        return;
                    }
                    if (angle < 250) {
                        angle += 10;
                        updateAimFrame();
                        return;
                    }
                    aiPhase = 0;
                    animateIdle();
                    bossAiming = false;
                    return;
                case 3:
                    if (!raising) {
                        aiPhase = 0;
                        animateIdle();
                        return;
                    }
                    animateRaise();
                    return;
                // After a random 50..100 tick rest, the gun is raised and phase 3 takes over;
                // phase 3 goes back to idle when raising ends.
                case 4:
                    restTicks++;
                    if (restTicks > MathUtil.randomRange(50, 100)) {
                        frameTick = 0;
                        frame = raiseFrames[0];
                        raising = true;
                        restTicks = 0;
                        aiPhase = 3;
                        return;
                    }
                    animateRest();
                    break;
                default:
                    break;
            }
            return;
        }
        // Flying ai actors stay in flight mode and only play the idle loop.
        flightMode = true;
        animateIdle();
    }

    /**
     * Loops the rest frames, holding each for `ticks` ticks. Because it wraps when frameTick
     * exceeds (length - 1) * ticks, with 5 frames and 3 ticks one cycle is 13 ticks and the last
     * frame shows for just one of them. lastFrame mirrors the result for mode 2.
     */
    private void animateRest() {
        int ticks = Layout.isLarge() ? 6 : 3;
        frameTick++;
        if (frameTick > (restFrames.length - 1) * ticks) {
            frameTick = 0;
        }
        frame = restFrames[frameTick / ticks];
        lastFrame = frame;
    }

    /**
     * Loops the idle frames {0, 1, 1, 0} with 5 ticks per frame, or 10 on a large layout, using
     * the same wrap rule as animateRest.
     */
    public final void animateIdle() {
        int ticks = Layout.isLarge() ? 10 : 5;
        frameTick++;
        if (frameTick > (idleFrames.length - 1) * ticks) {
            frameTick = 0;
        }
        frame = idleFrames[frameTick / ticks];
        lastFrame = frame;
    }

    /**
     * Plays the raise frames once. Each frame gets a full `ticks` ticks: 4 frames at 3 ticks end
     * on tick 12. At the end it clears raising and lets updateAimFrame pick the pose from the
     * current angle.
     */
    private void animateRaise() {
        int ticks = Layout.isLarge() ? 6 : 3;
        frameTick++;
        if (frameTick >= raiseFrames.length * ticks) {
            frameTick = 0;
            raising = false;
            updateAimFrame();
            return;
        }
        frame = raiseFrames[frameTick / ticks];
    }

    /**
     * Plays the lower frames once with the same timing as animateRaise. When done it clears
     * lowering and leaves the last lower frame showing.
     */
    private void animateLower() {
        int ticks = Layout.isLarge() ? 6 : 3;
        frameTick++;
        if (frameTick >= lowerFrames.length * ticks) {
            frameTick = 0;
            lowering = false;
            return;
        }
        frame = lowerFrames[frameTick / ticks];
    }

    /**
     * True when the current frame is an aim, walk or fire pose (frames 11..29), meaning the gun is
     * already up. Idle, rest and raise poses return false.
     */
    private boolean isAiming() {
        for (int i = 0; i < aimFrames.length; i++) {
            if (frame == aimFrames[i]) {
                return true;
            }
        }
        for (int i = 0; i < walkFrames.length; i++) {
            if (frame == walkFrames[i]) {
                return true;
            }
        }
        for (int i = 0; i < fireFrames.length; i++) {
            if (frame == fireFrames[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the aim pose 11..17 from angle plus the ground tilt: 11 is near level, 12..15 climb
     * toward vertical, and 16..17 point below level. It may set lastFacing against facing when the
     * tilted aim passes vertical, and it recomputes backAngle.
     */
    public final void updateAimFrame() {
        frameTick = 0;
        lastFacing = facing;
        // Tilts up to 45 degrees are added; tilts of 315 or more become negative. For example, 330
        // adds -30.
        int aim = angle + (groundAngle <= 45 ? groundAngle : -(360 - groundAngle));
        // Left half: angles 90..255. For example, aim 180 gives frame 11 and aim 120 gives frame
        // 14.
        if (angle <= 255 && angle >= 90) {
            if (aim > 225) {
                frame = 17;
            } else if (aim > 200) {
                frame = 16;
            } else if (aim > 170) {
                frame = 11;
            } else if (aim > 150) {
                frame = 12;
            } else if (aim > 130) {
                frame = 13;
            } else if (aim > 110) {
                frame = 14;
            } else {
                frame = 15;
                // An aim of 90 or less has tilted past vertical, so the actor is drawn facing
                // right.
                if (aim <= 90) {
                    lastFacing = 0;
                }
            }
            // When drawn facing right, the pose follows the right-hand thresholds instead: aim 50
            // gives frame 13.
            if (lastFacing == 0) {
                if (aim < 40) {
                    frame = 12;
                } else if (aim < 60) {
                    frame = 13;
                } else if (aim < 80) {
                    frame = 14;
                }
            }
        } else if (angle >= -45 && angle <= 89) {
            if (aim > 70) {
                frame = 15;
                if (aim > 90) {
                    lastFacing = 2;
                }
            } else if (aim > 60) {
                frame = 14;
            } else if (aim > 30) {
                frame = 13;
            } else if (aim > 10) {
                frame = 12;
            } else if (aim > -10) {
                frame = 11;
            } else if (aim > -40) {
                frame = 16;
            } else {
                frame = 17;
            }
            // When drawn facing left, large aims map back onto the left-hand poses: aim 130 gives
            // frame 13.
            if (lastFacing == 2) {
                if (aim > 140) {
                    frame = 12;
                } else if (aim > 120) {
                    frame = 13;
                } else if (aim > 100) {
                    frame = 14;
                }
            }
        }
        // Keeps backAngle within range: 200 gives 20, and 40 gives 220.
        if (angle - 180 >= 0) {
            backAngle = angle - 180;
            return;
        }
        backAngle = angle + 180;
    }

    /**
     * Prepares the actor for a new match at (x, y) with full hp and the given energy budget. It
     * syncs all position mirrors, clears items and rage, and sets falling so gravity settles the
     * actor onto the terrain.
     */
    public final void reset(int x, int y, boolean isEnemy, int face, int hpVal, int energyVal) {
        new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
        MathUtil.debug();
        // Flying actors start 10 px lower than the given point.
        if (isFlying()) {
            y += 10;
        }
        this.aiControlled = isEnemy;
        this.facing = face;
        // Actors are grouped by the parity of side; paint shows invisible actors to players of the
        // same parity.
        evenTurn = side % 2 == 0;
        new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunIndex);
        MathUtil.debug();
        falling = true;
        needsFall = false;
        reportLanding = true;
        posX = x;
        posY = y;
        targetX = x;
        targetY = y;
        lastSyncX = (short) posX;
        lastSyncY = (short) posY;
        itemId = -1;
        itemSlots = new int[GameMode.itemCount];
        this.maxHp = hpVal;
        hp = this.maxHp;
        hpBefore = hpVal;
        new StringBuffer("MAX HP= ").append(hpVal)
                .append("--------------------------------------------------------------------");
        MathUtil.debug();
        this.energyMax = energyVal;
        rage = 0;
        rageFull = false;
        // 25 is the full-bar value on drawHpBar's scale.
        barValue = 25;
        destX = posX;
        destY = posY;
        exactX = posX;
        dropped = false;
        bodyStyle = 0;
    }

    /**
     * Teleports the actor and updates every copy of its position (exact, target, destination, last
     * sync) so that no movement path pulls it back. It then lets it fall to the ground.
     */
    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        exactX = posX;
        targetX = x;
        targetY = y;
        lastSyncX = (short) posX;
        lastSyncY = (short) posY;
        destX = posX;
        destY = posY;
        falling = true;
        dropped = false;
    }

    /**
     * Sets up the per-actor animation tables and timers with default parts. It also loads the
     * shared aura and dust images if needed.
     */
    public BossActor() {
        idleFrames = new int[]{0, 1, 1, 0};
        restFrames = new int[]{2, 3, 4, 5, 6};
        raiseFrames = new int[]{7, 8, 9, 10};
        lowerFrames = new int[]{10, 9, 8, 7};
        aimFrames = new int[]{11, 12, 13, 14, 15, 16, 17};
        walkFrames = new int[]{18, 19, 20, 21, 22, 21, 20, 19};
        fireFrames = new int[]{23, 24, 25, 26, 27, 28, 29};
        frameTick = 0;
        cargoY = 0;
        // The balloon starts below the map so that an animated startBalloon rises into view.
        balloonY = MapManager.height + 30;
        specialLock = false;
        flyingIn = false;
        bobUp = true;
        bobDown = false;
        balloonSettled = false;
        aimHoldTicks = 0;
        // Below 48 frames per second each charge tick adds 0.5, otherwise 0.25.
        chargeRate = ScreenManager.frameRate < 48 ? 0.5F : 0.25F;
        bonusExp = 0;
        bonusActive = false;
        int[] spareFrames = {2, 3, 4, 5, 6};
        levelPercent = 0;
        level = 0;
        bobTable = new int[]{-1, 0, 0, -1, 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0};
        // Random starting offset into bobTable.
        bobIndex = MathUtil.randomRange(0, 5);
        aimFade = 250;
        barValue = 25;
        hpAnimating = false;
        expAnimating = false;
        hpDelta = 0;
        hpStep = 10;
        moveSpeed = 1;
        probeX = 0;
        probeY = 0;
        groundAngle = 0;
        if (auraImage == null) {
            auraImage = GameCore.loadImage("/eff/lua.png");
        }
        // Must run before update or paint touch the dust arrays. It leaves them unset when low
        // effects are on, and every dust user checks that setting first.
        initDust();
        // A part value of -1 means the layer is not drawn.
        headPart = 0;
        legPart = 17;
        bodyPart = 1;
        weaponPart = 5;
        hairPart = -1;
        backPart = -1;
    }

    /**
     * Ignores the type and sets specialLock, so applyGravity stops falls while the actor is alive.
     */
    public final void setStateSpecial(byte type) {
        specialLock = true;
    }

    public final void setAnimation(int cmd) {}

    /**
     * Converts an angle and speed into an integer step. The >> 10 divides by 1024, and y is
     * negated because screen y grows downward. With the 1024 scale the shift undoes, angle 0 and
     * speed 5 give (5, 0), and angle 90 gives (0, -5).
     */
    private static Particle calcVelocity(int angle, int speed) {
        int deltaX = speed * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
        int deltaY = -(speed * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        return new Particle(deltaX, deltaY);
    }

    /**
     * Fly-in for a type-3 boss: each tick it moves 5 px along the direction to flyTarget. On
     * arrival it snaps to the target, finds the ground below, and shakes and flashes the screen.
     */
    private void moveTowardsTarget(int speed) {
        // Leaving the right edge wraps the boss to x = -100 and retargets it at its home point.
        if (posX >= MapManager.width) {
            posX = -100;
            flyTargetX = flyHomeX;
            flyTargetY = flyHomeY;
            dropOffset = 0;
        }
        int deltaX = flyTargetX - posX;
        // The y argument is positive when the target is above, matching calcVelocity's
        // upward-positive convention.
        int direction = MathUtil.angle(deltaX, posY - flyTargetY);
        facing = deltaX < 0 ? 2 : 0;
        flyDx = calcVelocity(direction, 5).dx;
        flyDy = calcVelocity(direction, 5).dy;
        posX += flyDx;
        posY += flyDy;
        // Arrival window of ±2 px on each axis, so a 5 px step cannot jump over the target without
        // ever arriving.
        if (posX < flyTargetX + 2 && posX >= flyTargetX - 2 && posY < flyTargetY + 2 && posY >= flyTargetY - 2) {
            posX = flyTargetX;
            posY = flyTargetY;
            groundY = flyTargetY;
            while (!GameConstants.terrain.isSolid(posX, groundY) && groundY < MapManager.height) {
                groundY++;
            }
            bulletType = -1;
            flyingIn = false;
            GameConstants.panel.flashTicks += 2;
            GameCore.shakeTime = 20;
            GameCore.shakeTick = 0;
            GameCore.needsRepaint = true;
        }
        exactX = posX;
    }

    /**
     * Per-tick update. Some branches return early and skip everything after them: sinking, a
     * weapon swap in progress, and a type-3 boss flying in. The later steps run in a fixed order:
     * animation timers, boss variants, state timers, aim offsets, ai walking, gravity, angle
     * clamp, hurt flash, flying movement and the move timeout.
     */
    public final void update() {
        if (rising) {
            // Every third smoke tick spawns a dust pair 6 px left and right of the feet.
            if (smokeTicks > 0) {
                if (smokeTicks % 3 == 0) {
                    spawnDust(0, posX - 6, posY + 3);
                    spawnDust(2, posX + 6, posY + 3);
                }
                smokeTicks--;
            }
            if (riseHeight < 25) {
                riseHeight++;
            }
        }
        // For any mode above 0 the gun is fixed to mode + 10; mode 8 gives gunIndex 18, the last
        // angleLimits entry.
        if (mode > 0) {
            gunIndex = (byte) (mode + 10);
        }
        // The mode-5 missile homes on the actor at 8 px per tick and disappears within 10 px on
        // both axes.
        if (mode == 5 && missileActive) {
            int direction;
            int stepX = calcVelocity(direction = MathUtil.angle(posX - missileX, missileY - posY), 8).dx;
            int stepY = calcVelocity(direction, 8).dy;
            missileX += stepX;
            missileY += stepY;
            if (MathUtil.abs(missileX - posX) <= 10 && MathUtil.abs(missileY - posY) <= 10) {
                missileActive = false;
            }
        }
        // Flying in flight mode only idles while idle or moving; out of flight mode the aim pose
        // is refreshed every tick.
        if (isFlying()) {
            if (flightMode) {
                if (state == 0 || state == 1) {
                    animateIdle();
                }
            } else {
                updateAimFrame();
            }
        }
        // Mode 2 resets the held frame while idle; drawBody draws lastFrame instead of frame in
        // that mode.
        if (mode == 2 && state == 0) {
            lastFrame = 0;
        }
        // turn the gun of a remote player towards the angle it fired with
        if (PlayerManager.getMyActor() != this && TurnState.remoteAim && remoteAngle != angle) {
            int diff;
            // Turns 10 degrees per tick without overshooting: from angle 30 toward remoteAngle 45
            // it goes to 40, then 45.
            if ((diff = remoteAngle - angle) < 0) {
                angle -= 10;
                if (angle < remoteAngle) {
                    angle = remoteAngle;
                }
            } else if (diff > 0) {
                angle += 10;
                if (angle > remoteAngle) {
                    angle = remoteAngle;
                }
            }
            if (isAiming()) {
                updateAimFrame();
            }
        }
        // Slides the actor down 5 px per tick. Within 5 px of the target it snaps there and
        // returns to the idle aim pose. The return skips the rest of update while sinking.
        if (sinking && userId >= 2000000000 && posY != sinkTargetY) {
            animateIdle();
            if (posY + 5 < sinkTargetY) {
                posY += 5;
            } else {
                state = 0;
                updateAimFrame();
                posY = sinkTargetY;
                sinking = false;
            }
            targetY = posY;
            destY = posY;
            return;
        }
        // Smoke runs for 8 ticks, after which it switches itself off.
        if (!Settings.lowEffects && smokeActive) {
            smokeTick++;
            if (smokeTick > 7) {
                smokeTick = 0;
                smokeActive = false;
            }
        }
        // Each active puff advances one frame per tick and drifts 1 px outward (slot 0 to the
        // left, slot 1 to the right) and 1 px up. After frame 4 it frees its slot.
        if (!Settings.lowEffects) {
            for (int i = 0; i < 2; i++) {
                if (dustFrame[i] != -1) {
                    dustFrame[i]++;
                    if (dustFrame[i] >= 5) {
                        dustFrame[i] = -1;
                    }
                    if (i == 0) {
                        dustX[i]--;
                    } else {
                        dustX[i]++;
                    }
                    dustY[i]--;
                }
            }
        }
        // Moves hp toward targetHp by hpStep without overshooting. For example, 100 toward 40 with
        // step 3 takes 20 ticks.
        if (hpAnimating) {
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
        // A weapon swap first plays the lower frames with animateLower's timing. It then installs
        // the pending weapon, takes gunIndex from the weapon's bulletKind, and starts raising.
        // Returning early pauses movement and gravity for the whole swap.
        if (swappingWeapon) {
            int ticks = Layout.isLarge() ? 6 : 3;
            frameTick++;
            if (frameTick >= lowerFrames.length * ticks) {
                frameTick = 0;
                swappingWeapon = false;
                raising = true;
                weaponPart = pendingWeapon;
                gunIndex = WeaponInfo.get(weaponPart).bulletKind;
                return;
            }
            frame = lowerFrames[frameTick / ticks];
            return;
        }
        // The shown rage catches up 2 points per tick and is clamped so it never passes the real
        // value.
        if (PlayerManager.currentIndex == GameConstants.localIndex) {
            if (rageShown < rage) {
                rageShown += 2;
            }
            if (rageShown > rage) {
                rageShown = rage;
            }
        }
        // A dead type-3 boss sinks 3 px per tick with a random explosion around it every fifth
        // frame.
        if (bossType == 3) {
            if (state == 5) {
                posY += 3;
                falling = false;
                if (GameCore.frameCount % 5 == 0) {
                    new Explosion(MathUtil.randomRange(posX - 50, posX + 50), MathUtil.randomRange(posY - 40, posY),
                            (byte) 0);
                }
            }
            // the two parts hang below the boss body
            for (int i = 0; i < PlayerManager.actors.length; i++) {
                if (PlayerManager.actors[i] != null) {
                    if (PlayerManager.actors[i].bossType == 4) {
                        // side+1 hangs 20 px to the left and side+2 20 px to the right, both 50 px
                        // below the body plus the current bob offset.
                        if (PlayerManager.actors[i].side == side + 1) {
                            PlayerManager.actors[i].posX = posX - 20;
                            PlayerManager.actors[i].posY = posY + 50 + bobTable[bobIndex];
                        }
                        if (PlayerManager.actors[i].side == side + 2) {
                            PlayerManager.actors[i].posX = posX + 20;
                            PlayerManager.actors[i].posY = posY + 50 + bobTable[bobIndex];
                        }
                    }
                    if (PlayerManager.actors[i].side == side + 2) {
                        PlayerManager.actors[i].posX = posX + 20;
                        PlayerManager.actors[i].posY = posY + 50 + bobTable[bobIndex];
                    }
                }
            }
        }
        // Delivery for bossType 5: the camera watches the actor until the vehicle passes it. The
        // vehicle is removed once it is 100 px left of the camera, and then the camera returns to
        // the current player.
        if (bossType == 5) {
            if (vehicle != null) {
                if (vehicle.x < posX) {
                    vehicleArrived = true;
                }
                if (vehicle.x < Camera.x - 100) {
                    GameCore.game.effects.removeElement(vehicle);
                    vehicle = null;
                    vehicleDone = true;
                    GameConstants.camera.followActor(PlayerManager.currentIndex);
                }
            }
            // After arrival the cargo falls with a speed that grows by 1 each tick and snaps to
            // posY instead of passing it. For example, from 10 px above it moves 1, 2, 3, then
            // snaps.
            if (!vehicleDone) {
                if (vehicle == null && vehicleArrived) {
                    GameConstants.camera.followActor(PlayerManager.currentIndex);
                } else {
                    GameConstants.camera.focusOn(posX, posY);
                }
                if (vehicleArrived && cargoY < posY) {
                    dropSpeed++;
                    if (cargoY + dropSpeed > posY) {
                        dropSpeed = 0;
                        cargoY = posY;
                    } else {
                        cargoY += dropSpeed;
                    }
                }
            }
            if (state == 5 && !deathEffectShown) {
                deathEffectShown = true;
                new Explosion(posX, posY, (byte) 1);
            }
        }
        // Balloon for bossType 6: it rises 9 px per tick and is clamped at posY. After it has sat
        // there for more than 40 ticks it settles, and then it bobs within ±3 px.
        if (bossType == 6) {
            falling = false;
            if (!balloonSettled) {
                balloonY -= 9;
                GameConstants.camera.focusOn(posX, balloonY);
                if (balloonY < posY) {
                    dropSpeed++;
                }
                if (balloonY < posY) {
                    balloonY = posY;
                    if (dropSpeed > 40) {
                        balloonSettled = true;
                        GameConstants.camera.followActor(PlayerManager.currentIndex);
                    }
                }
            } else {
                if (bobUp) {
                    balloonY--;
                }
                if (bobDown) {
                    balloonY++;
                }
                if (balloonY < posY - 3) {
                    bobDown = true;
                    bobUp = false;
                }
                if (balloonY > posY + 3) {
                    bobDown = false;
                    bobUp = true;
                }
            }
            // The death explosion plays once, guarded by deathEffectShown.
            if (state == 5 && !deathEffectShown) {
                deathEffectShown = true;
                new Explosion(posX, posY, (byte) 1);
            }
        }
        // For 10 ticks after a confirmed shot, the fire frame that matches the aim pose is shown,
        // and then the aim pose returns.
        if (fireAnim) {
            fireAnimTimer++;
            new StringBuffer("frame fire= ").append(fireFrame);
            MathUtil.debug();
            if (fireFrame != -1) {
                frame = fireFrames[fireFrame];
            }
            if (fireAnimTimer == 10) {
                fireAnimTimer = 0;
                fireAnim = false;
                updateAimFrame();
            }
        }
        // Bullet type 43 points the camera below the actor while it is set.
        if (bulletType == 43) {
            dropOffset += 3;
            GameConstants.camera.focusOn(posX, posY + dropOffset);
        }
        if (flyingIn && bossType == 3) {
            moveTowardsTarget(5);
            return;
        }
        // Cleared on every tick that the fly-in branch above does not return, so the offset only
        // accumulates while a type-3 boss is flying in.
        dropOffset = 0;
        // State 7 alternates animState 8 and 9 every 5 ticks. State 8 lasts 26 ticks, then either
        // kills the actor if hp is gone or returns it to the idle aim pose.
        switch (state) {
            case 7:
                {
                    animCounter++;
                    if (animCounter > 4) {
                        animState++;
                        if (animState == 10) {
                            animState = 8;
                        }
                        animCounter = 0;
                    }
                    break;
                }
            case 8:
                {
                    animCounter++;
                    if (animCounter > 25) {
                        if (hp <= 0) {
                            die();
                            break;
                        }
                        state = 0;
                        updateAimFrame();
                        animCounter = 0;
                    }
                    break;
                }
            default:
                break;
        }
        // While walking, exactX carries the fractional part of the position; in every other state
        // it is pulled back to posX.
        if (state != 1) {
            exactX = posX;
        }
        // Aim marker offsets on a 50 px radius; with the 1024 scale the shift undoes, angle 0
        // gives aimDx 50 and aimDy 0.
        aimDx = aimRadius * MathUtil.cos(angle) >> 10;
        aimDy = aimRadius * MathUtil.sin(angle) >> 10;
        aimBackDx = aimRadius * MathUtil.cos(backAngle) >> 10;
        aimBackDy = aimRadius * MathUtil.sin(backAngle) >> 10;
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        // Ai walking for ordinary actors: at the target it goes idle, otherwise it walks toward
        // targetX one step per tick while on the ground.
        if (aiControlled && !isFlying() && !bossMode) {
            // Arrival needs an exact match, or a gap of at most 2 px under fastMove, because the
            // fast step of 2 can skip over the exact pixel.
            if ((MathUtil.abs(targetX - posX) == 0 && !fastMove || MathUtil.abs(posX - targetX) <= 2 && fastMove)
                    && (MathUtil.abs(targetY - posY) == 0 && !fastMove || MathUtil.abs(targetY - posY) <= 2 && fastMove)
                    && (moveDelayed || state == 1 || state == 0)) {
                state = 0;
                animateIdle();
            }
            if (targetX < posX && !falling) {
                walk(2);
            } else if (targetX > posX && !falling) {
                walk(0);
            }
            // Once x has arrived, a y difference is snapped away instead of walked.
            if (targetX == posX && targetY != posY && state == 0 && !falling) {
                posY = targetY;
            }
        }
        // A fall requested during a shot is deferred until no bullet is in flight.
        if (needsFall && !TurnState.bulletFlying) {
            falling = true;
            needsFall = false;
            wasMoving = true;
        }
        if (falling) {
            applyGravity();
        }
        // The local actor's angle is re-clamped to the gun's limit every tick unless an item has
        // set its own angle.
        if (!itemUsed && side == GameConstants.localIndex) {
            clampAngle();
        }
        // The hurt flash lasts 20 ticks and spawns a small explosion near the body every other
        // frame.
        if (hurtFlash) {
            flashTimer++;
            if (flashTimer == 20) {
                flashTimer = 0;
                hurtFlash = false;
                GameCore.needsRepaint = true;
            }
            if (GameCore.frameCount % 2 == 0) {
                new Explosion(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2),
                        (byte) 10);
            }
        }
        if (state == 1 || flyingIn) {
            if (!isFlying()) {
                // A ground move that was waiting under moveDelayed ends once the actor reaches
                // destX/destY, and the turn manager is told the action is done.
                if ((MathUtil.abs(posX - destX) == 0 && !fastMove || MathUtil.abs(posX - destX) <= 2 && fastMove)
                        && (MathUtil.abs(posY - destY) == 0 && !fastMove || MathUtil.abs(posY - destY) <= 2 && fastMove)
                        && moveDelayed) {
                    moveDelayed = false;
                    state = 0;
                    new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX).append("y = ").append(posY);
                    MathUtil.debug();
                    TurnManager.onActionDone();
                }
            } else if (GameCore.touchMode && side == MyMidlet.localPlayer.side && GameConstants.touchAction != 5
                    && GameConstants.touchAction != 6 || aiControlled) {
                float speed = moveSpeed;
                if (fastMove) {
                    speed = 2.0F;
                }
                if (Layout.isLarge()) {
                    speed /= 2.0F;
                }
                movedThisTick = false;
                // A remaining gap on an axis that is no bigger than one step is closed at once.
                // Larger gaps move by one step per tick, but only while energy remains.
                if (Math.abs(destX - exactX) <= speed) {
                    exactX = destX;
                } else if (destX - exactX > speed) {
                    if (energyUsed < energyMax) {
                        if (!movedThisTick) {
                            movedThisTick = true;
                            energyUsed += speed;
                        }
                        exactX += speed;
                        turnFlying(0);
                        flightMode = true;
                    }
                } else if (destX - exactX < speed && energyUsed < energyMax) {
                    if (!movedThisTick) {
                        movedThisTick = true;
                        energyUsed += speed;
                    }
                    exactX -= speed;
                    turnFlying(2);
                    flightMode = true;
                }
                // The same stepping for y, except that posY is an int; with speed 0.5 the
                // truncation can leave posY unchanged for a tick.
                if (Math.abs(destY - posY) <= speed) {
                    posY = destY;
                    targetY = posY;
                } else if (destY - posY > speed) {
                    if (energyUsed < energyMax) {
                        if (!movedThisTick) {
                            movedThisTick = true;
                            energyUsed += speed;
                        }
                        posY = (int) (posY + speed);
                        targetY = posY;
                        turnFlying(facing);
                        flightMode = true;
                    }
                } else if (destY - posY < speed && energyUsed < energyMax) {
                    if (!movedThisTick) {
                        movedThisTick = true;
                        energyUsed += speed;
                    }
                    turnFlying(facing);
                    targetY = posY;
                    posY = (int) (posY - speed);
                    flightMode = true;
                }
                posX = (int) exactX;
                // The move ends on arrival, or when the local player runs out of energy, unless
                // moveLocked is set. It then sends the local actor's destination to the server and
                // goes idle.
                if ((posX == destX && posY == destY || energyUsed >= energyMax && side == MyMidlet.localPlayer.side)
                        && !moveLocked) {
                    destX = posX;
                    destY = posY;
                    MathUtil.debug();
                    NetworkClient.get().sendMove((short) PlayerManager.getMyActor().destX,
                            (short) PlayerManager.getMyActor().destY);
                    state = 0;
                    if (GameCore.touchMode) {
                        flightMode = false;
                    }
                }
            }
        }
        // The lower and raise animations triggered elsewhere advance here, once per tick.
        if (lowering) {
            animateLower();
        }
        if (raising) {
            animateRaise();
        }
        // After 200 ticks of waiting, the actor is placed at its destination anyway so the turn
        // can continue.
        if (moveDelayed) {
            moveWaitTicks++;
            if (moveWaitTicks == 200) {
                moveWaitTicks = 0;
                posX = destX;
                posY = destY;
                moveWaitTicks = 0;
                moveDelayed = false;
                TurnManager.onActionDone();
            }
        }
    }

    /**
     * Turns a flying actor without moving it. When the facing changes, angle becomes 180 - angle
     * so the elevation is kept; for example, 30 facing right becomes 150 facing left. It does
     * nothing while charging (state 3).
     */
    private void turnFlying(int direction) {
        if (state != 3) {
            lastFacing = facing;
            if (direction == 2) {
                if (facing != 2) {
                    angle = 180 - angle;
                }
                facing = 2;
                return;
            }
            if (direction == 0) {
                if (facing != 0) {
                    angle = 180 - angle;
                }
                facing = 0;
            }
        }
    }

    /**
     * Enforces only the gun's low limit: facing right the angle may not go below the limit, and
     * facing left it may not go above 180 - limit. For example, limit 30 gives at least 30 on the
     * right and at most 150 on the left. Guns above index 18 are left alone.
     */
    public final void clampAngle() {
        if (gunIndex > 18) {
            return;
        }
        if (facing == 2 && angle > 180 - angleLimits[gunIndex]) {
            angle = 180 - angleLimits[gunIndex];
        }
        if (facing == 0 && angle < angleLimits[gunIndex]) {
            angle = angleLimits[gunIndex];
        }
    }

    /**
     * Keeps the angle inside the facing's half as well as the gun limit: right-facing actors stay
     * in [limit, 89] and left-facing actors in [91, 180 - limit], so a limit of -45 allows [91,
     * 225] on the left.
     */
    private void clampAngleToGun() {
        if (facing == 2) {
            if (angle > 180 - angleLimits[gunIndex]) {
                angle = 180 - angleLimits[gunIndex];
            }
            if (angle < 91) {
                angle = 91;
            }
        }
        if (facing == 0) {
            if (angle < angleLimits[gunIndex]) {
                angle = angleLimits[gunIndex];
            }
            if (angle > 89) {
                angle = 89;
            }
        }
    }

    /**
     * Applies the angle range of the armed item. Item 20 keeps [180, 225] facing left and [-45, 0]
     * facing right. Item 22 pins 91 or 89, and item 23 pins -269 or -89. Any other case falls back
     * to clampAngleToGun.
     */
    public final void clampItemAngle() {
        if (itemUsed) {
            if (facing == 2) {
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
                        animState = 3;
                    }
                } else if (itemId == 23) {
                    // -269 is 91 minus 360.
                    angle = -269;
                } else {
                    clampAngleToGun();
                }
            }
            // A left-facing actor with an item is finished here, so clampAngleToGun is not applied
            // to it.
            if (facing != 0) {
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
                    animState = 3;
                    return;
                }
                return;
            }
            if (itemId == 23) {
                angle = -89;
                return;
            }
        }
        // Also reached by right-facing actors whose item has no rule of its own, and by any actor
        // without an item.
        clampAngleToGun();
    }

    /**
     * Moves a falling actor down. It adds gravity to fallSpeed, then tests the terrain one pixel
     * at a time so the actor stops on the first solid pixel instead of passing through thin
     * ground. Actors more than 200 px below the map stop falling and report the fall once.
     */
    private void applyGravity() {
        if (isFlying() && state != 5) {
            return;
        }
        // Bosses and special-locked actors do not fall while alive. Those with gunIndex 25 or 26
        // stop even when dead, and on death explode and become invisible.
        if (bossMode || specialLock) {
            if (gunIndex == 25 || gunIndex == 26) {
                falling = false;
                wasMoving = false;
                if (state == 5) {
                    new Explosion(posX, posY, (byte) 1);
                    visible = false;
                }
                return;
            }
            if (state != 5) {
                falling = false;
                wasMoving = false;
                return;
            }
        }
        if (posY <= MapManager.height + 200) {
            // On a large layout gravity is only added on skip ticks, which halves the
            // acceleration.
            if (Layout.isLarge() && Layout.isSkipTick() || !Layout.isLarge()) {
                fallSpeed += gravity;
            }
            int nextY;
            int distance = Math.abs((nextY = posY + fallSpeed) - posY);
            // Up to distance + 1 pixels are tested, so the actor can move one pixel more than
            // fallSpeed in a tick. For example, fallSpeed 3 tests and moves up to 4 px.
            for (int step = 0; step <= distance; step++) {
                if (GameConstants.terrain.isSolid(posX, posY)) {
                    fallSpeed = 0;
                    falling = false;
                    // landed is raised only if the fall came from movement, so one landing is
                    // reported per move.
                    if (wasMoving) {
                        landed = true;
                        wasMoving = false;
                    }
                    targetY = posY;
                    boolean autoTurn = GameOptions.autoTurn;
                    if (state != 1) {
                        byte localIndex = GameConstants.localIndex;
                    }
                    // After a landing that used item 23, the local actor sends its new position
                    // with sendTeleport.
                    if (side == GameConstants.localIndex && state != 1 && !TurnState.bulletFlying && reportLanding
                            && itemId == 23) {
                        PlayerManager.sendTeleport(side, (short) posX, (short) posY);
                    }
                    return;
                }
                posY++;
            }
        } else {
            // Below the kill depth the shot flag is cleared, and a local actor that is not dead
            // sends its fall position once, guarded by fallReported.
            shooting = false;
            if (wasMoving) {
                landed = true;
                wasMoving = false;
                if (state != 5 && GameConstants.localIndex == side && !fallReported) {
                    NetworkClient.get().sendFall((short) posX, (short) posY);
                    fallReported = true;
                }
                falling = false;
            }
            targetY = posY;
            if (state != 1) {
                byte localIndex = GameConstants.localIndex;
            }
        }
        boolean mapWraps = MapManager.wraps;
    }

    /**
     * Runs once per tick while the fire input is held. The first ticks grow chargeTime; once it
     * passes 1.0 the actor enters state 3 and decides whether the shot has two phases. Charging
     * then continues until chargeLimit, where the shot fires on its own. Two-phase shots fill
     * chargeTime and then chargeTimeAlt.
     */
    private void charge() {
        charging = true;
        if (!isAiming()) {
            raising = true;
        }
        if (shooting) {
            return;
        }
        GameCore.keyPressed[12] = false;
        GameCore.keyPressed[13] = false;
        // Entering the charging state refreshes the bullet type from the weapon and resets the
        // power panel, without adding power that tick.
        if (state != 3 && chargeTime > 1.0F) {
            state = 3;
            updateBulletType();
            // Without an item, the bullet decides; with item 100 or an item that keeps power, the
            // bullet also decides; any other item forces a single phase.
            if (!itemUsed) {
                twoPhase = BulletRules.isTwoPhase(bulletType);
            } else if (itemId == 100) {
                twoPhase = BulletRules.isTwoPhase(bulletType);
            } else if (itemKeepsPower) {
                twoPhase = BulletRules.isTwoPhase(bulletType);
            } else {
                twoPhase = false;
            }
            GameConstants.panel.reset();
            MathUtil.debug();
            return;
        }
        // At chargeRate 0.5 a single-phase shot fires on its own 60 ticks after charging begins
        // and marks the turn as ended.
        if (!twoPhase) {
            chargeTime += chargeRate;
            if (chargeTime >= chargeLimit) {
                fire();
                if (BulletRules.isTwoPhase(bulletType)) {
                    twoPhase = true;
                }
                Layout.onShotFired();
                turnEnded = true;
                return;
            }
        } else if (!secondPhase) {
            chargeTime += chargeRate;
            if (chargeTime >= chargeLimit) {
                secondPhase = true;
                return;
            }
        } else {
            chargeTimeAlt += chargeRate;
            if (chargeTimeAlt >= chargeLimit) {
                fire();
                secondPhase = false;
                Layout.onShotFired();
                turnEnded = true;
            }
        }
    }

    /**
     * Handles letting go of the fire input. A single-phase shot fires if it was charged past 1.0,
     * and otherwise its power is discarded. A two-phase shot uses its first release to lock phase
     * one and its second release to fire.
     */
    private void releaseCharge() {
        if (shooting) {
            return;
        }
        if (!twoPhase) {
            if (chargeTime > 1.0F && state == 3) {
                state = 2;
                fire();
                Layout.onShotFired();
                return;
            }
            chargeTime = 0.0F;
            return;
        }
        // A second-phase release before chargeTimeAlt passes 1.0 does nothing. Releasing outside
        // state 3 clears both powers.
        if (state == 3) {
            if (!secondPhase) {
                secondPhase = true;
                return;
            }
            if (chargeTimeAlt > 1.0F) {
                state = 2;
                fire();
                secondPhase = false;
                Layout.onShotFired();
                return;
            }
        } else {
            chargeTime = 0.0F;
            chargeTimeAlt = 0.0F;
        }
    }

    /**
     * Flying movement in direction 0 right, 1 up, 2 left or 3 down. Turning flips the angle as
     * turnFlying does. The actual move only happens in flight mode outside touch mode and costs
     * energy once per tick. Positions are clamped to the map, and the energy is refunded when a
     * clamp applies.
     */
    private void moveFlying(int direction) {
        GameConstants.players.idleTicks = 0;
        // A fast-moving actor with its gun up lowers the gun first and does not move until the
        // lowering ends.
        if (isAiming() && fastMove && !lowering) {
            lowering = true;
            frame = lowerFrames[0];
        }
        if (lowering) {
            probeGround();
            return;
        }
        probeGround();
        // With flightMode off, only this turning part runs, so left and right just turn the actor
        // around.
        if (state != 3) {
            lastFacing = facing;
            if (direction == 2) {
                if (facing != 2) {
                    angle = 180 - angle;
                }
                facing = 2;
            } else if (direction == 0) {
                if (facing != 0) {
                    angle = 180 - angle;
                }
                facing = 0;
            }
        }
        if (flightMode && !GameCore.touchMode) {
            if (state == 0 || state == 2 || state == 8) {
                state = 1;
                animState = 4;
            }
            if (moveLocked) {
                return;
            }
            if (GameConstants.touchAction != 5 && GameConstants.touchAction != 6) {
                if (state == 1) {
                    if (side == GameConstants.localIndex) {
                        aimFade -= 10;
                        if (aimFade < 125) {
                            aimFade = 125;
                        }
                    }
                    if (!wasMoving) {
                        wasMoving = true;
                    }
                    boolean mapWraps = MapManager.wraps;
                    float speed = moveSpeed;
                    if (fastMove) {
                        speed = 2.0F;
                    }
                    if (Layout.isLarge()) {
                        speed /= 2.0F;
                    }
                    // Player-controlled flying stops when energy is used up; ai flying spends no
                    // energy.
                    if (!aiControlled) {
                        if (energyUsed >= energyMax) {
                            return;
                        }
                        if (!movedThisTick) {
                            movedThisTick = true;
                            energyUsed += speed;
                        }
                    }
                    if (direction == 2) {
                        if (GameCore.touchMode && Math.abs(targetX - exactX) < speed) {
                            speed = Math.abs(targetX - exactX);
                        }
                        exactX -= speed;
                    } else if (direction == 0) {
                        if (GameCore.touchMode && Math.abs(targetX - exactX) < speed) {
                            speed = Math.abs(targetX - exactX);
                        }
                        exactX += speed;
                    } else if (direction == 1) {
                        if (GameCore.touchMode && Math.abs(targetY - posY) < speed) {
                            speed = Math.abs(targetY - posY);
                        }
                        posY = (int) (posY - speed);
                    } else if (direction == 3) {
                        if (GameCore.touchMode && Math.abs(targetY - posY) < speed) {
                            speed = Math.abs(targetY - posY);
                        }
                        posY = (int) (posY + speed);
                    }
                    // Keeps x within 10 px of each map edge and y between 0 and 50 px above the
                    // bottom. For example, exactX 10.5 moving left by 1 becomes 10, and that
                    // step's energy is given back.
                    if (exactX < 10.0F) {
                        energyUsed -= speed;
                        exactX = 10.0F;
                    }
                    if (exactX > MapManager.width - 10) {
                        energyUsed -= speed;
                        exactX = MapManager.width - 10;
                    }
                    if (posY < 0) {
                        energyUsed -= speed;
                        posY = 0;
                    }
                    if (posY > MapManager.height - 50) {
                        energyUsed -= speed;
                        posY = MapManager.height - 50;
                    }
                    posX = (int) exactX;
                }
                return;
            }
            return;
        }
    }

    /**
     * Reads keys and touches for the local actor on its turn, or for anyone when freeControl is
     * set. Keys 2 and 8 aim or fly up and down, 4 and 6 walk or fly left and right, and holding 5
     * charges. On touch screens, bottom regions act as fire, left and right buttons. It returns at
     * once while a dialog is open, the turn has ended, or Camera.state is 0.
     */
    public final void handleInput() {
        if (turnEnded) {
            return;
        }
        if (GameCore.currentDialog != null) {
            return;
        }
        if (Camera.state == 0) {
            return;
        }
        if (!aiControlled && myTurn || GameConstants.freeControl) {
            if (state != 5 && PlayerManager.currentIndex == GameConstants.localIndex) {
                if (isFlying()) {
                    if (flightMode) {
                        movedThisTick = false;
                        // movedThisTick is cleared before the moves so diagonal flying charges
                        // energy once.
                        if (GameCore.keyHeld[2] && !GameCore.keyHeld[8]) {
                            moveFlying(1);
                        }
                        if (GameCore.keyHeld[8] && !GameCore.keyHeld[2]) {
                            moveFlying(3);
                        }
                        if (GameCore.keyHeld[4] && !GameCore.keyHeld[6] && !GameCore.keyHeld[5]) {
                            moveFlying(2);
                        }
                        if (GameCore.keyHeld[6] && !GameCore.keyHeld[4] && !GameCore.keyHeld[5]) {
                            moveFlying(0);
                        }
                    } else {
                        // Out of flight mode, left and right only turn the actor, and only when no
                        // vertical key is held.
                        if (GameCore.keyHeld[4] && !GameCore.keyHeld[6] && !GameCore.keyHeld[5] && !GameCore.keyHeld[2]
                                && !GameCore.keyHeld[8]) {
                            moveFlying(2);
                        }
                        if (GameCore.keyHeld[6] && !GameCore.keyHeld[4] && !GameCore.keyHeld[5] && !GameCore.keyHeld[2]
                                && !GameCore.keyHeld[8]) {
                            moveFlying(0);
                        }
                        // Raising the elevation means increasing the angle when facing right and
                        // decreasing it when facing left, so up and down swap with facing.
                        if (GameCore.keyHeld[2] && !GameCore.keyHeld[4] && !GameCore.keyHeld[6]) {
                            aimHoldTicks++;
                            if (facing == 0) {
                                aimUp();
                            } else {
                                aimDown();
                            }
                        }
                        if (GameCore.keyHeld[8] && !GameCore.keyHeld[4] && !GameCore.keyHeld[6]) {
                            aimHoldTicks++;
                            if (facing == 0) {
                                aimDown();
                            } else {
                                aimUp();
                            }
                        }
                    }
                } else {
                    // On the ground, aiming and walking need the actor to be standing, not
                    // falling, and ignore keys held in conflicting combinations.
                    if (GameCore.keyHeld[2] && !falling && !GameCore.keyHeld[4] && !GameCore.keyHeld[6]) {
                        aimHoldTicks++;
                        if (facing == 0) {
                            aimUp();
                        } else {
                            aimDown();
                        }
                    }
                    if (GameCore.keyHeld[8] && !falling && !GameCore.keyHeld[4] && !GameCore.keyHeld[6]) {
                        aimHoldTicks++;
                        if (facing == 0) {
                            aimDown();
                        } else {
                            aimUp();
                        }
                    }
                    if (GameCore.keyHeld[4] && !falling && !GameCore.keyHeld[6] && !GameCore.keyHeld[5]
                            && !GameCore.keyHeld[2] && !GameCore.keyHeld[8]) {
                        sideMoving = true;
                        if (!isFlying()) {
                            walk(2);
                        } else {
                            moveFlying(2);
                            state = 0;
                        }
                    }
                    if (GameCore.keyHeld[6] && !falling && !GameCore.keyHeld[4] && !GameCore.keyHeld[5]
                            && !GameCore.keyHeld[2] && !GameCore.keyHeld[8]) {
                        sideMoving = true;
                        if (!isFlying()) {
                            walk(0);
                        } else {
                            moveFlying(0);
                            state = 0;
                        }
                    }
                }
                // Releasing an aim key resets the hold count, so the next aim starts again at 1
                // degree per step.
                if (GameCore.keyReleased[2] || GameCore.keyReleased[8]) {
                    aimHoldTicks = 0;
                }
                // Keyboard charging is skipped on the tick a touch-mode key is released.
                if (!GameCore.touchMode || !GameCore.keyUp) {
                    if (isFlying()) {
                        if (!flightMode && !shooting && GameCore.keyHeld[5] && !GameCore.keyHeld[4]
                                && !GameCore.keyHeld[6]) {
                            charge();
                            GameConstants.players.idleTicks = 0;
                        }
                        // Pressing 5 in flight mode leaves flight mode for aiming, and it consumes
                        // the press so it does not also start a charge.
                        if (flightMode && !GameCore.touchMode && GameCore.keyPressed[5]) {
                            flightMode = false;
                            GameCore.keyPressed[5] = false;
                            GameCore.keyHeld[5] = false;
                        }
                    } else if (!shooting && GameCore.keyHeld[5] && !falling && !GameCore.keyHeld[4]
                            && !GameCore.keyHeld[6]) {
                        charge();
                        GameConstants.players.idleTicks = 0;
                    }
                }
                // Walking stops when the key for the current facing is released, or when a touch
                // ends. The pose goes back to aiming, or to frame 7 if the gun was down, and the
                // new x is sent if it changed.
                if (state == 1) {
                    if (!isFlying() && (!GameCore.touchMode
                            && (!GameCore.keyHeld[4] && facing == 2 || !GameCore.keyHeld[6] && facing == 0)
                            || GameCore.touchMode && GameCore.touchReleased && !GameCore.touchDown)) {
                        MathUtil.debug();
                        state = 0;
                        if (!isAiming()) {
                            frame = 7;
                        } else {
                            updateAimFrame();
                        }
                        if (lastSyncX != posX && !GameCore.touchDown) {
                            NetworkClient.get().sendMove((short) posX, (short) posY);
                        }
                        lastSyncX = (short) posX;
                    }
                    // A flying actor stops once neither its facing key nor a vertical key is held,
                    // and it sends both coordinates if either changed.
                    if (isFlying() && !GameCore.touchMode && (!GameCore.keyHeld[4] && facing == 2
                            && !GameCore.keyHeld[2] && !GameCore.keyHeld[8]
                            || !GameCore.keyHeld[6] && facing == 0 && !GameCore.keyHeld[2] && !GameCore.keyHeld[8])) {
                        state = 0;
                        if (!isAiming()) {
                            frame = 7;
                        } else {
                            updateAimFrame();
                        }
                        if ((lastSyncX != posX || lastSyncY != posY) && !GameCore.touchDown) {
                            NetworkClient.get().sendMove((short) posX, (short) posY);
                        }
                        lastSyncX = (short) posX;
                        lastSyncY = (short) posY;
                    }
                }
                // A tap of up or down without holding clears all keys and the aim hold count.
                if (!isFlying()) {
                    if ((GameCore.keyPressed[2] || GameCore.keyPressed[8]) && !GameCore.keyHeld[2]
                            && !GameCore.keyHeld[8]) {
                        GameCore.clearKeys();
                        aimHoldTicks = 0;
                    }
                } else if (!flightMode && (GameCore.keyPressed[2] || GameCore.keyPressed[8]) && !GameCore.keyHeld[2]
                        && !GameCore.keyHeld[8]) {
                    GameCore.clearKeys();
                    aimHoldTicks = 0;
                }
            }
            // A key release ends a side move, restoring the aim pose and syncing the ground
            // position. It also releases any charge in progress.
            if (GameCore.keyUp) {
                if (sideMoving) {
                    state = 0;
                    sideMoving = false;
                    updateAimFrame();
                    if (!isFlying()) {
                        if (lastSyncX != posX && !GameCore.touchDown) {
                            NetworkClient.get().sendMove((short) posX, (short) posY);
                        }
                        lastSyncX = (short) posX;
                    }
                }
                if (charging) {
                    charging = false;
                    releaseCharge();
                }
                GameCore.keyUp = false;
            }
            // A touch release ends boss aiming, charging and side moves, and resets the touch
            // action to -1.
            if (GameCore.touchReleased && (charging || bossAiming || sideMoving)) {
                bossAiming = false;
                if (charging) {
                    charging = false;
                    releaseCharge();
                }
                if (sideMoving) {
                    sideMoving = false;
                    updateAimFrame();
                }
                GameConstants.touchAction = -1;
                touchTicks = 0;
                GameCore.touchReleased = false;
            }
            if (!GameCore.touchMode) {
                return;
            }
            if (Camera.state == 0) {
                return;
            }
            // Online touch controls: the fire button arms only on a touch's first tick. The
            // bottom-left 35 px buttons walk or fly left (action 5) and right (action 6).
            if (PlayerManager.isOnline()) {
                if (GameCore.touchDown) {
                    touchTicks++;
                    // fire button in the bottom right corner
                    if (touchTicks == 1 && GameCore.isPointerInside(Layout.width - 40, Layout.height - 34, 40, 34)) {
                        charging = true;
                        GameConstants.touchAction = 4;
                    }
                    if (GameCore.isPointerInside(0, GameCore.screenHeight - 50, GameCore.screenWidth, 50)) {
                        if (PlayerManager.isOnline()) {
                            if (GameCore.isPointerInside(0, Layout.height - 34, 35, 34)) {
                                sideMoving = true;
                                GameConstants.touchAction = 5;
                                if (!isFlying()) {
                                    walk(2);
                                } else {
                                    moveFlying(2);
                                    state = 0;
                                }
                            }
                            if (GameCore.isPointerInside(35, Layout.height - 34, 35, 34)) {
                                sideMoving = true;
                                GameConstants.touchAction = 6;
                                if (!isFlying()) {
                                    walk(0);
                                } else {
                                    moveFlying(0);
                                    state = 0;
                                }
                            }
                        }
                    }
                }
                // Holding the fire region charges every tick. Moving the pointer off it while
                // charging drops charging and marks the touch as released and handled.
                if (GameCore.touchDown && !bossAiming && !shooting) {
                    if (PlayerManager.isOnline()) {
                        if (isFlying()) {
                            if (GameCore.isPointerInside(Layout.width - 40, Layout.height - 34, 40, 34)) {
                                charge();
                                GameConstants.players.idleTicks = 0;
                                return;
                            }
                            if (charging) {
                                charging = false;
                                GameCore.touchReleased = true;
                                GameCore.touchHandled = true;
                                GameCore.touchDown = false;
                                return;
                            }
                        } else {
                            if (GameCore.isPointerInside(Layout.width - 40, Layout.height - 34, 40, 34) && !falling) {
                                charge();
                                GameConstants.players.idleTicks = 0;
                                return;
                            }
                            if (charging) {
                                charging = false;
                                GameCore.touchReleased = true;
                                GameCore.touchHandled = true;
                                GameCore.touchDown = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the local shot: it ends the turn input, marks shooting, and sends the bullet to the
     * server along with position, angle and both powers. An armed item replaces the bullet with a
     * fixed code and is used up; item 2 keeps the bullet and doubles the shot count to 2. Both
     * powers are then reset.
     */
    private void fire() {
        myTurn = false;
        shooting = true;
        shotCount = 1;
        hasFired = true;
        new StringBuffer("itemUsed: ").append(itemUsed);
        MathUtil.debug();
        new StringBuffer("GUN= ").append(gunIndex).append(" + bulletType=").append(this.bulletType);
        MathUtil.debug();
        // The bullet sent is the one held before updateBulletType refreshes it for later shots.
        byte previousBullet = this.bulletType;
        updateBulletType();
        if (itemId == 2) {
            shotCount <<= 1;
            itemId = -1;
            sendFire(previousBullet, shotCount);
        } else if (itemId == 1) {
            itemId = -1;
            sendFire((byte) 5, (byte) 1);
        } else if (itemId == 8) {
            itemId = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (itemId == 11) {
            itemId = -1;
            sendFire((byte) 16, (byte) 1);
        } else if (itemId == 6) {
            itemId = -1;
            sendFire((byte) 6, (byte) 1);
        } else if (itemId == 7) {
            itemId = -1;
            sendFire((byte) 7, (byte) 1);
        } else if (itemId == 8) {
            itemId = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (itemId == 9) {
            itemId = -1;
            sendFire((byte) 8, (byte) 1);
        } else if (itemId == 30) {
            itemId = -1;
            sendFire((byte) 56, (byte) 1);
        } else if (itemId == 16) {
            itemId = -1;
            sendFire((byte) 14, (byte) 1);
        } else if (itemId == 17) {
            itemId = -1;
            sendFire((byte) 13, (byte) 1);
        } else if (itemId == 18) {
            itemId = -1;
            sendFire((byte) 22, (byte) 1);
        } else if (itemId == 19) {
            itemId = -1;
            sendFire((byte) 26, (byte) 1);
        } else if (itemId == 20) {
            itemId = -1;
            sendFire((byte) 25, (byte) 1);
        } else if (itemId == 21) {
            itemId = -1;
            sendFire((byte) 23, (byte) 1);
        } else if (itemId == 22) {
            itemId = -1;
            sendFire((byte) 28, (byte) 1);
        } else if (itemId == 23) {
            itemId = -1;
            sendFire((byte) 30, (byte) 1);
        } else if (itemId == 24) {
            itemId = -1;
            sendFire((byte) 50, (byte) 1);
        } else if (itemId == 25) {
            itemId = -1;
            sendFire((byte) 51, (byte) 1);
        } else if (itemId == 26) {
            itemId = -1;
            sendFire((byte) 52, (byte) 1);
        } else if (itemId == 27) {
            itemId = -1;
            sendFire((byte) 53, (byte) 1);
        } else if (itemId == 28) {
            itemId = -1;
            sendFire((byte) 54, (byte) 1);
        } else if (itemId == 29) {
            itemId = -1;
            sendFire((byte) 55, (byte) 1);
        } else if (itemId == 31) {
            itemId = -1;
            sendFire((byte) 57, (byte) 1);
        } else if (itemId == 42) {
            itemId = -1;
            sendFire((byte) 58, (byte) 1);
        } else {
            // No item, or an item without a mapping, sends the weapon's bullet with the current
            // shot count.
            sendFire(previousBullet, shotCount);
        }
        MathUtil.debug();
        chargeTime = 0.0F;
        chargeTimeAlt = 0.0F;
        GameConstants.touchAction = -1;
    }

    /**
     * Applies a shot confirmed by the server. It snaps the shooter to the given position, stores
     * seed and wind, and points the gun: the owner's angle is set at once, while others turn
     * toward it through remoteAngle. It then launches the bullets through GameConstants.bullets
     * and moves to state 4 with the fire animation and optional muzzle smoke.
     */
    public final void onShot(byte shotKind, byte actorIndex, short x, short y, byte bulletType, short[][] pathX,
            short[][] pathY, byte hitCount, byte splitCount, short shotAngle, short[][] extraX, short[][] extraY,
            int seed, int wind) {
        // actorIndex is compared with the local actor's userId here, but below it also indexes
        // PlayerManager.actors.
        if (actorIndex == PlayerManager.getMyActor().userId) {
            GameConstants.camera.followActor(side);
        }
        if (PlayerManager.actors[actorIndex].isFlying()) {
            PlayerManager.actors[actorIndex].flightMode = false;
        }
        shooting = true;
        fireAnim = true;
        fireAnimTimer = 0;
        // Finds the aim pose's position in aimFrames so the fire animation can show the matching
        // fire frame; -1 means no aim pose was showing.
        int current = this.frame;
        int i = 0;
        int found;
        while (true) {
            if (i >= aimFrames.length) {
                found = -1;
                break;
            }
            if (current == aimFrames[i]) {
                found = i;
                break;
            }
            i++;
        }
        fireFrame = found;
        if (PlayerManager.isOnline() && side == GameConstants.localIndex) {
            myTurn = false;
        }
        lastSyncX = x;
        targetX = x;
        posX = x;
        targetY = y;
        posY = y;
        shotSeed = seed;
        shotWind = wind;
        new StringBuffer("ASDASDASD=").append(pathX.length);
        MathUtil.debug();
        byte localIndex = GameConstants.localIndex;
        // Other players are turned toward the first point of the bullet path: to the right if it
        // lies further right, otherwise to the left.
        if (side != GameConstants.localIndex) {
            if (pathX[0][0] > posX) {
                facing = 0;
            } else {
                facing = 2;
            }
        }
        this.bulletType = bulletType;
        if (PlayerManager.getMyActor() == this) {
            angle = shotAngle;
            new StringBuffer("ban goc ").append(shotAngle)
                    .append(" --------------------------------------------------------------");
            MathUtil.debug();
            if (isAiming()) {
                updateAimFrame();
            }
        } else {
            remoteAngle = shotAngle;
        }
        new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
        MathUtil.debug();
        GameConstants.bullets.fire(shotKind, actorIndex, bulletType, pathX, pathY, hitCount, splitCount, extraX, extraY,
                0);
        state = 4;
        // For bullet type 43, a drop is sent 100 px beyond the map's right edge at the path's
        // starting height.
        if (bulletType == 43) {
            for (int j = 0; j < pathX.length && pathX[j][0] + MapManager.width / 10 < MapManager.width; j++) {}
            PlayerManager.sendDrop(actorIndex, (short) (MapManager.width + 100), pathY[0][0]);
        }
        // Smoke appears 15 px ahead of and 12 px above a mode-8 actor; otherwise it appears at the
        // path's first point. It is only shown online.
        if (!Settings.lowEffects) {
            if (mode == 8) {
                smokeX = posX + (facing == 0 ? 15 : -15);
                smokeY = posY - 12;
            } else {
                smokeX = pathX[0][0];
                smokeY = pathY[0][0];
            }
            if (PlayerManager.isOnline()) {
                smokeActive = true;
            }
        }
        // Offline play turns remote aiming on, so update swings other actors' guns toward their
        // confirmed angles.
        if (!PlayerManager.isOnline()) {
            TurnState.remoteAim = true;
        }
    }

    /**
     * Throws four particles from 12 px above the feet, two to each side with random upward speeds,
     * and requests a repaint.
     */
    public final void spawnDebris() {
        GameConstants.particles.spawn(posX, posY - 12, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameConstants.particles.spawn(posX, posY - 12, MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameConstants.particles.spawn(posX, posY - 12, -MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameConstants.particles.spawn(posX, posY - 12, -MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameCore.shakeTick = 0;
        GameCore.needsRepaint = true;
    }

    /**
     * Maps the equipped weapon's bulletKind 0..9 to a bullet code. For example, kind 3 gives 9 and
     * kind 9 gives 49. An unknown kind or a missing weapon leaves bulletType unchanged.
     */
    public final void updateBulletType() {
        new StringBuffer("wp= ").append(weaponPart);
        MathUtil.debug();
        WeaponInfo weapon;
        if ((weapon = WeaponInfo.get(weaponPart)) == null) {
            return;
        }
        new StringBuffer("bull type= ").append(weapon.bulletKind);
        MathUtil.debug();
        switch (weapon.bulletKind) {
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
     * Sends the shot with both powers truncated to whole numbers (17.75 becomes 17) and remembers
     * the powers of this shot.
     */
    private void sendFire(byte bullet, byte shots) {
        NetworkClient.get().sendFire(bullet, (short) posX, (short) posY, (short) angle, (byte) (int) chargeTime,
                (byte) (int) chargeTimeAlt, shots);
        lastPowerV = chargeTime;
        lastPowerW = chargeTimeAlt;
    }

    /**
     * Arms an item for the next shot. It sets whether the bullet keeps deciding two-phase
     * charging, applies movement or invisibility effects, pins the angle for items 20, 22 and 23,
     * and spawns the effect explosions. Afterwards the actor is idle with zero power and itemUsed
     * set. Any item except 100 also cancels a pending second phase.
     */
    public final void useItem(int item, boolean remote, int slot, short extra) {
        switch (item) {
            case 0:
            case 2:
            case 32:
            case 33:
                // These items keep the bullet's own charging rules.
                itemKeepsPower = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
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
                MathUtil.debug();
                // These items are replaced by a fixed bullet in fire(), so charging stays
                // single-phase.
                itemKeepsPower = false;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            case 3:
                itemKeepsPower = true;
                // Item 3 speeds up movement; its feet effect is skipped while invisible.
                fastMove = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                if (!invisible) {
                    new Explosion(posX, posY, (byte) 4, side, (byte) item, extra);
                }
                break;
            case 4:
            case 34:
                itemKeepsPower = true;
                // Items 4 and 34 make the actor invisible, which paint uses to hide it from the
                // other side.
                invisible = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                new Explosion(posX, posY, (byte) 4, side, (byte) item, extra);
                break;
            case 5:
                itemKeepsPower = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            case 10:
                itemKeepsPower = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            // Item 20 starts level in the facing direction, then clampItemAngle lets it aim down
            // to 45 degrees below.
            case 20:
                if (facing == 0) {
                    angle = 0;
                }
                if (facing == 2) {
                    angle = 180;
                }
                itemKeepsPower = false;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            case 22:
                angle = 89;
                itemKeepsPower = false;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            case 23:
                angle = -89;
                itemKeepsPower = false;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                break;
            case 35:
                itemKeepsPower = true;
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) item, extra);
                new Explosion(posX, posY, (byte) 4, side, (byte) item, extra);
                break;
            // Item 100 shows effect 38 and leaves itemKeepsPower as it was.
            case 100:
                new Explosion(posX, posY - 17, (byte) 5, side, (byte) 38, extra);
                break;
            default:
                new Explosion(posX, posY, (byte) 5, side, (byte) item, extra);
                break;
        }
        itemId = item;
        new StringBuffer("ITEM USE= ").append(itemId);
        MathUtil.debug();
        state = 0;
        // The common item effect above the head is skipped while invisible.
        if (!invisible) {
            new Explosion(posX, posY - 17, (byte) 3, side, (byte) item, extra);
        }
        chargeTime = 0.0F;
        chargeTimeAlt = 0.0F;
        itemUsed = true;
        if (itemId != 100 && secondPhase) {
            secondPhase = false;
        }
    }

    /**
     * Draws the actor, hp bar and name, and floats text for hp and exp changes. It then draws dust
     * and smoke, which appear even when the body is hidden. On map type 7, dead actors draw no
     * body.
     */
    public final void paint(Graphics2 g) {
        if (!visible) {
            return;
        }
        if (GameMode.mapType != 7 || GameMode.mapType == 7 && state != 5 && hp != 0) {
            // invisible actors are only drawn for their own team
            if (!GameConstants.replayName.equals("") || !invisible || side == GameConstants.localIndex
                    || evenTurn == PlayerManager.getMyActor().evenTurn) {
                drawActor(g);
                drawHpBar(g);
                drawName(g);
            }
            // Shows the hp change so far, hp minus hpBefore, which grows as the tween runs. For
            // example, 100 falling to 40 shows -3, -6 and so on up to -60, in the gain font when
            // positive.
            if (hpAnimating) {
                g.setColor(16711680);
                int diff;
                BitmapFont font = (diff = hp - hpBefore) > 0 ? BitmapFont.gainFont : BitmapFont.lossFont;
                if (diff != 0) {
                    font.drawString(g, new StringBuffer(String.valueOf(diff > 0 ? "+" : "")).append(diff).toString(),
                            posX, posY - 70, 3, BitmapFont.borderFont);
                }
                // Once hp reaches its target the text stays for 31 more paints, then the tween is
                // marked finished.
                if (hp == targetHp) {
                    hpHoldTicks++;
                    if (hpHoldTicks > 30) {
                        hpHoldTicks = 0;
                        hpAnimating = false;
                        GameCore.needsRepaint = true;
                    }
                }
            }
            // Exp text starts 50 px above the feet and rises 1 px per paint, disappearing after it
            // passes 200.
            if (expAnimating) {
                g.setColor(16711680);
                BitmapFont.expFont.drawString(g, expText, posX, posY - expRise, 3, BitmapFont.borderFont);
                expRise++;
                if (expRise > 200) {
                    expAnimating = false;
                    expText = "";
                }
            }
            g.setColor(0);
        }
        drawDust(g);
        if (!Settings.lowEffects && smokeActive) {
            smokeAnim.drawFrame(smokeTick >> 1, smokeX, smokeY, 0, 3, g, false);
        }
    }

    /**
     * Returns the last rank in table order whose exp threshold is met, or rankNames[0] if none is.
     */
    public final String getRankName() {
        String name = rankNames[0];
        for (int i = 0; i < rankNames.length; i++) {
            if (exp >= rankExp[i]) {
                name = rankNames[i];
            }
        }
        return name;
    }

    /**
     * Sets level to the last rank index whose threshold exp meets and the percent progress toward
     * the next threshold, capped at 99. For example, thresholds 100 and 300 with exp 250 give 100
     * - 50 * 100 / 200 = 75, producing text such as "Lv 3+75%".
     */
    public final void updateLevel() {
        level = 0;
        for (int i = 0; i < rankNames.length; i++) {
            if (exp >= rankExp[i]) {
                level = i;
                if (i < rankNames.length - 1) {
                    int nextExp = rankExp[i + 1];
                    levelPercent = 100 - (rankExp[i + 1] - exp) * 100 / (nextExp - rankExp[i]);
                    if (levelPercent == 100) {
                        levelPercent = 99;
                    }
                }
            }
        }
        // The rank icon comes from the level just computed.
        rankIcon = rankIcons[level];
        levelText = new StringBuffer("Lv ").append(level).append("+").append(levelPercent).append("%").toString();
    }

    /**
     * Draws only the head layer for the current frame at (x, y), without the per-frame offsets. An
     * actor with hair but no head part gets the bare head from part set 59 with the hair on top.
     */
    public final void drawHead(Graphics2 g, float x, float y) {
        PartSet head = null;
        PartSet hair = null;
        if (headPart != -1) {
            head = GameCore.partSets[headPart];
        }
        if (hairPart != -1) {
            hair = GameCore.partSets[hairPart];
        }
        if (headPart != -1) {
            SmallImage.draw(g, head.frames[frameOffsets[frame][0][0]].imageId, x, y, 0, 3, true);
        }
        if (hairPart != -1 && headPart == -1) {
            SmallImage.draw(g, GameCore.partSets[59].frames[frameOffsets[frame][0][0]].imageId, x, y, 0, 3, true);
            SmallImage.draw(g, hair.frames[frameOffsets[frame][4][0]].imageId, x, y, 0, 3, true);
        }
    }

    /**
     * Draws the clan badge. A negative iconId selects a colour from ClanColors drawn as a 12x6 box
     * centred on (x, y) inside a 1 px frame; the frame is white when the colour entry is 0 and
     * black otherwise. Other ids are drawn as images.
     */
    private void drawClanIcon(Graphics2 g, int x, int y, int anchor) {
        if (clan != null && displayName != null) {
            if (clan.iconId < 0) {
                g.setColor(0);
                if (ClanColors.colors[-clan.iconId] == 0) {
                    g.setColor(16777215);
                }
                g.fillRect(x - 1 - 6, y - 1 - 3, 14, 8);
                g.setColor(ClanColors.colors[-clan.iconId]);
                g.fillRect(x - 6, y - 3, 12, 6);
                return;
            }
            SmallImage.draw(g, clan.iconId, x, y, 0, anchor, false);
        }
    }

    public final void drawClan(Graphics2 g, int x, int y) {
        drawClanIcon(g, x, y, 3);
    }

    /**
     * Draws the actor's layers in order: weapon, back, head, hair, body and legs, each placed by
     * frameOffsets plus the part frame's own offset. Facing left mirrors the horizontal offsets
     * and passes anchor 24 instead of 0. Special bodies, dead or hurt actors, and the rising style
     * draw single sprites instead; flying actors add two flickering flames.
     */
    public final void drawBody(Graphics2 g, float x, float y) {
        // The mode-5 missile is drawn at its own position before the body.
        if (mode == 5 && missileActive) {
            SmallImage.draw(g, 1889, missileX, missileY, 0, 3, false);
        }
        int frameId = this.frame;
        if (mode == 2) {
            frameId = lastFrame;
        }
        // The rage aura cycles four 41x47 frames, advancing every second paint, while the actor is
        // alive with full rage and a gun index within the angleLimits range.
        if (state != 5 && gunIndex <= 18 && rageFull) {
            auraTick++;
            if (auraTick == 2) {
                auraTick = 0;
                auraFrame++;
                if (auraFrame > 3) {
                    auraFrame = 0;
                }
            }
            g.drawRegion(auraImage, 0, auraFrame * 47, 41, 47, 0, x, y, 33);
        }
        PartSet head = null;
        PartSet body = null;
        PartSet leg = null;
        PartSet weapon = null;
        PartSet hair = null;
        PartSet back = null;
        if (headPart != -1) {
            head = GameCore.partSets[headPart];
        }
        if (bodyPart != -1) {
            body = GameCore.partSets[bodyPart];
        }
        if (legPart != -1) {
            leg = GameCore.partSets[legPart];
        }
        if (weaponPart != -1 && mode == 0) {
            weapon = GameCore.partSets[weaponPart];
        }
        if (hairPart != -1) {
            hair = GameCore.partSets[hairPart];
        }
        if (backPart != -1) {
            back = GameCore.partSets[backPart];
        }
        // lastFacing takes priority over facing, so an aim tilted past vertical is drawn turned
        // around.
        int direction = this.facing;
        if (lastFacing != -1) {
            direction = lastFacing;
        }
        // Rising style: below full height it shows only the top riseHeight rows of the 25 px tall
        // image, placed so that it grows upward from the feet.
        if (bodyStyle == 2) {
            if (riseHeight < 25) {
                g.drawRegion(smallImage, 0, 0, 25, riseHeight, 0, x - 12.0F, y + 3.0F - riseHeight, 0);
                return;
            }
            g.drawImage(smallImage, x, y + 3.0F + smokeTicks, 33);
            return;
        }
        if (direction == 0) {
            if (bodyStyle == 1) {
                if (lastFacing != -1) {
                    direction = lastFacing;
                }
                SmallImage.draw(g, 1298, x, y, direction, 33, false);
                return;
            }
            // A hurt or dead actor, except in mode 2, is drawn as the single sprite 1298 instead
            // of layers.
            if ((state == 8 || state == 5) && mode != 2) {
                if (lastFacing != -1) {
                    direction = lastFacing;
                }
                SmallImage.draw(g, 1298, x, y, direction, 33, false);
                return;
            }
            // For example, frame 0 facing right puts the weapon at x - 17 plus its frame offset
            // and y - 24 plus its offset.
            if (weaponPart != -1 && mode == 0) {
                SmallImage.draw(g, weapon.frames[frameOffsets[frameId][3][0]].imageId,
                        x + frameOffsets[frameId][3][1] + weapon.frames[frameOffsets[frameId][3][0]].offsetX,
                        y + frameOffsets[frameId][3][2] + weapon.frames[frameOffsets[frameId][3][0]].offsetY, direction,
                        0, false);
            }
            if (backPart != -1) {
                SmallImage.draw(g, back.frames[frameOffsets[frameId][5][0]].imageId,
                        x + frameOffsets[frameId][5][1] + back.frames[frameOffsets[frameId][5][0]].offsetX,
                        y + frameOffsets[frameId][5][2] + back.frames[frameOffsets[frameId][5][0]].offsetY, direction, 0,
                        false);
            }
            if (headPart != -1) {
                SmallImage.draw(g, head.frames[frameOffsets[frameId][0][0]].imageId,
                        x + frameOffsets[frameId][0][1] + head.frames[frameOffsets[frameId][0][0]].offsetX,
                        y + frameOffsets[frameId][0][2] + head.frames[frameOffsets[frameId][0][0]].offsetY, direction, 0,
                        false);
            }
            // With no head part but with hair, the bare head from part set 59 is drawn under the
            // hair.
            if (hairPart != -1 && headPart == -1) {
                PartSet bareHead = GameCore.partSets[59];
                SmallImage.draw(g, bareHead.frames[frameOffsets[frameId][0][0]].imageId,
                        x + frameOffsets[frameId][0][1] + bareHead.frames[frameOffsets[frameId][0][0]].offsetX,
                        y + frameOffsets[frameId][0][2] + bareHead.frames[frameOffsets[frameId][0][0]].offsetY,
                        direction, 0, false);
                SmallImage.draw(g, hair.frames[frameOffsets[frameId][4][0]].imageId,
                        x + frameOffsets[frameId][4][1] + hair.frames[frameOffsets[frameId][4][0]].offsetX,
                        y + frameOffsets[frameId][4][2] + hair.frames[frameOffsets[frameId][4][0]].offsetY, direction, 0,
                        false);
            }
            if (bodyPart != -1) {
                SmallImage.draw(g, body.frames[frameOffsets[frameId][1][0]].imageId,
                        x + frameOffsets[frameId][1][1] + body.frames[frameOffsets[frameId][1][0]].offsetX,
                        y + frameOffsets[frameId][1][2] + body.frames[frameOffsets[frameId][1][0]].offsetY, direction, 0,
                        false);
            }
            if (legPart != -1) {
                SmallImage.draw(g, leg.frames[frameOffsets[frameId][2][0]].imageId,
                        x + frameOffsets[frameId][2][1] + leg.frames[frameOffsets[frameId][2][0]].offsetX,
                        y + frameOffsets[frameId][2][2] + leg.frames[frameOffsets[frameId][2][0]].offsetY, direction, 0,
                        false);
            }
            if (isFlying()) {
                // The flame images swap every two frames (frameCount % 4 > 1) and sit closer to
                // the body in flight mode.
                int flame = GameCore.frameCount % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], flightMode ? x + 2.0F : x + 6.0F, flightMode ? y + 3.0F : y + 1.0F, 17);
                int flameBack = GameCore.frameCount % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[flameBack], x - 4.0F, flightMode ? y - 2.0F : y + 1.0F, 17);
                return;
            }
        } else {
            // Mirrored version of the branch above: horizontal offsets are subtracted. For
            // example, frame 0's head goes to x + 9 minus its frame offset.
            if (bodyStyle == 1) {
                if (lastFacing != -1) {
                    direction = lastFacing;
                }
                SmallImage.draw(g, 1298, x, y, direction, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && mode != 2) {
                if (lastFacing != -1) {
                    direction = lastFacing;
                }
                SmallImage.draw(g, 1298, x, y, direction, 33, false);
                return;
            }
            if (weaponPart != -1 && mode == 0) {
                SmallImage.draw(g, weapon.frames[frameOffsets[frameId][3][0]].imageId,
                        x - frameOffsets[frameId][3][1] - weapon.frames[frameOffsets[frameId][3][0]].offsetX,
                        y + frameOffsets[frameId][3][2] + weapon.frames[frameOffsets[frameId][3][0]].offsetY, direction,
                        24, false);
            }
            if (backPart != -1) {
                SmallImage.draw(g, back.frames[frameOffsets[frameId][5][0]].imageId,
                        x - frameOffsets[frameId][5][1] - back.frames[frameOffsets[frameId][5][0]].offsetX,
                        y + frameOffsets[frameId][5][2] + back.frames[frameOffsets[frameId][5][0]].offsetY, direction,
                        24, false);
            }
            if (headPart != -1) {
                SmallImage.draw(g, head.frames[frameOffsets[frameId][0][0]].imageId,
                        x - frameOffsets[frameId][0][1] - head.frames[frameOffsets[frameId][0][0]].offsetX,
                        y + frameOffsets[frameId][0][2] + head.frames[frameOffsets[frameId][0][0]].offsetY, direction,
                        24, false);
            }
            if (hairPart != -1 && headPart == -1) {
                PartSet bareHead = GameCore.partSets[59];
                SmallImage.draw(g, bareHead.frames[frameOffsets[frameId][0][0]].imageId,
                        x - frameOffsets[frameId][0][1] - bareHead.frames[frameOffsets[frameId][0][0]].offsetX,
                        y + frameOffsets[frameId][0][2] + bareHead.frames[frameOffsets[frameId][0][0]].offsetY,
                        direction, 24, false);
                SmallImage.draw(g, hair.frames[frameOffsets[frameId][4][0]].imageId,
                        x - frameOffsets[frameId][4][1] - hair.frames[frameOffsets[frameId][4][0]].offsetX,
                        y + frameOffsets[frameId][4][2] + hair.frames[frameOffsets[frameId][4][0]].offsetY, direction,
                        24, false);
            }
            if (bodyPart != -1) {
                SmallImage.draw(g, body.frames[frameOffsets[frameId][1][0]].imageId,
                        x - frameOffsets[frameId][1][1] - body.frames[frameOffsets[frameId][1][0]].offsetX,
                        y + frameOffsets[frameId][1][2] + body.frames[frameOffsets[frameId][1][0]].offsetY, direction,
                        24, false);
            }
            if (legPart != -1) {
                SmallImage.draw(g, leg.frames[frameOffsets[frameId][2][0]].imageId,
                        x - frameOffsets[frameId][2][1] - leg.frames[frameOffsets[frameId][2][0]].offsetX,
                        y + frameOffsets[frameId][2][2] + leg.frames[frameOffsets[frameId][2][0]].offsetY, direction,
                        24, false);
            }
            if (isFlying()) {
                int flame = GameCore.frameCount % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], flightMode ? x - 2.0F : x - 6.0F, flightMode ? y + 3.0F : y + 1.0F, 17);
                int flameBack = GameCore.frameCount % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[flameBack], x + 4.0F, flightMode ? y - 2.0F : y + 1.0F, 17);
            }
        }
    }

    /**
     * Picks the drawing for the actor's variant. A type-3 boss is drawn as body, hanging parts,
     * hanger and propeller. Type 5 shows its cargo and type 6 its balloon, while parts of type 4
     * draw nothing themselves. Every other actor gets its clan badge and layered body one pixel
     * below posY.
     */
    private void drawActor(Graphics2 g) {
        drawX = posX;
        drawY = posY + 1;
        if (bossType == 4) {
            return;
        }
        if (bossType == 3) {
            // The bob offset is added to posY itself on every paint; since the table sums to zero,
            // the boss returns to its height every 18 paints.
            posY += bobTable[bobIndex];
            bobIndex++;
            if (bobIndex == bobTable.length) {
                bobIndex = 0;
            }
            float bodyX = posX;
            float bodyY = posY;
            g.drawRegion(bossBody, 0, 0, Graphics2.imageWidth(bossBody), Graphics2.imageHeight(bossBody), facing, bodyX,
                    bodyY, 3);
            for (int i = 0; i < PlayerManager.actors.length; i++) {
                if (PlayerManager.actors[i] != null && PlayerManager.actors[i].bossType == 4
                        && (PlayerManager.actors[i].side == side + 1 || PlayerManager.actors[i].side == side + 2)) {
                    PlayerManager.actors[i].drawBody(g, (float) PlayerManager.actors[i].posX,
                            (float) PlayerManager.actors[i].posY);
                }
            }
            g.drawRegion(bossHanger, 0, 0, Graphics2.imageWidth(bossHanger), Graphics2.imageHeight(bossHanger), facing,
                    posX, posY + 50, 3);
            // The propeller alternates between plain and mirrored every frame, 40 px behind the
            // body.
            if (GameCore.frameCount % 2 == 0) {
                g.drawRegion(Vehicle.propellerImage, 0, 0, 15, 32, 0, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
                return;
            }
            g.drawRegion(Vehicle.propellerImage, 0, 0, 15, 32, 2, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
            return;
        }
        // The cargo sprite id is taken from headPart and drawn at cargoY only after the vehicle
        // has arrived.
        if (bossType == 5) {
            if (state != 5 && vehicleArrived) {
                SmallImage.draw(g, headPart, posX, cargoY, 0, 33, false);
            }
            return;
        }
        // The balloon alternates two 35x35 frames, 5 paints each, with the sprite from headPart 8
        // px above it.
        if (bossType == 6) {
            if (state != 5) {
                balloonTick++;
                if (balloonTick == 10) {
                    balloonTick = 0;
                }
                if (balloonTick < 5) {
                    balloonFrame = 0;
                } else {
                    balloonFrame = 1;
                }
                SmallImage.draw(g, headPart, posX, balloonY - 8, 0, 33, false);
                g.drawRegion(balloonImage, 0, balloonFrame * 35, 35, 35, 0, posX, balloonY, 33);
            }
            return;
        }
        if (GameConstants.showClans) {
            drawClanIcon(g, (int) exactX + 14, drawY - 52, 36);
        }
        drawBody(g, exactX, drawY);
    }

    /**
     * Adds the same 1 px drop that drawActor uses, so both draw at the same height.
     */
    public final void drawBodyAt(Graphics2 g, int x, int y) {
        drawBody(g, (float) x, (float) (y + 1));
    }

    public final void drawRankIcon(Graphics2 g, int x, int y) {
        SmallImage.draw(g, rankIcon, x, y, 0, 24, false);
    }

    /**
     * Draws the arc of allowed angles for the current gun, sweeping 90 - limit degrees: 135 for
     * limit -45 and 60 for limit 30. Touch mode adds a second arc, and the left-facing calls pass
     * the sweep negated to mirror it.
     */
    private void drawAngleRange(Graphics2 g, int x, int y) {
        if (gunIndex > angleLimits.length - 1) {
            return;
        }
        int size;
        int sizeBack;
        if (circleImage != null) {
            size = Graphics2.imageWidth(circleImage);
            sizeBack = Graphics2.imageWidth(circleImage);
        } else {
            size = 100;
            sizeBack = 100;
        }
        if (facing == 0) {
            int limit;
            int arc;
            if ((limit = angleLimits[gunIndex]) < 0) {
                arc = 90 + MathUtil.abs(limit);
            } else {
                arc = 90 - limit;
            }
            g.drawArc(x - size / 2 - 3, y - size / 2 - 12, 270, arc);
            if (GameCore.touchMode) {
                g.drawArc(x - sizeBack / 2, y - sizeBack / 2 - 12, 90, arc);
                return;
            }
        } else {
            int limit;
            int arc;
            if ((limit = angleLimits[gunIndex]) < 0) {
                arc = 90 + MathUtil.abs(limit);
            } else {
                arc = 90 - limit;
            }
            g.drawArc(x - size / 2 - 3, y - size / 2 - 12, 270, -arc);
            if (GameCore.touchMode) {
                g.drawArc(x - sizeBack / 2, y - sizeBack / 2 - 12, 90, -arc);
            }
        }
    }

    /**
     * Draws the aim guides: the allowed-angle arc plus a marker aimRadius away along the angle, 11
     * px above the feet, and in touch mode a second marker along backAngle. Nothing is drawn while
     * walking or while Camera.state is 0. At scales above 1 an arrow is drawn as well.
     */
    public final void drawAim(Graphics2 g) {
        if (state == 1) {
            return;
        }
        if (Camera.state == 0) {
            return;
        }
        if (GameCore.touchMode) {
            if (facing == 0) {
                hintX = posX - 85;
                if (hintX < Camera.x) {
                    hintX = posX + 52;
                }
            } else {
                hintX = posX + 52;
                if (hintX > Camera.x + GameCore.screenWidth - 33) {
                    hintX = posX - 85;
                }
            }
        }
        // At scale 1 the guides are hidden while flying in flight mode, or in touch mode while a
        // flying actor is moving.
        if (Graphics2.scale == 1) {
            if (!GameCore.touchMode) {
                if (isFlying() && flightMode) {
                    return;
                }
            } else if (isFlying() && state == 1) {
                return;
            }
            drawAngleRange(g, posX, posY);
            g.drawImage(GameConstants.aimMarker, posX + aimDx, posY - aimDy - 11, 3);
            if (GameCore.touchMode) {
                g.drawImage(GameConstants.aimMarkerBack, posX + aimBackDx, posY - aimBackDy - 11, 3);
            }
            return;
        }
        drawAngleRange(g, posX, posY);
        g.drawImage(arrowImage, posX, posY - 12, 6);
        boolean touch = GameCore.touchMode;
        g.drawImage(GameConstants.aimMarkerBack, posX + aimBackDx, posY - aimBackDy - 11, 3);
    }

    /**
     * Draws the hp bar 16 px left of and 55 px above the feet, except for boss types 5 and 6,
     * replays and dead actors. The fill is barValue * 27 / 25 px with a minimum of 2, marked every
     * 9 px. For example, 25 gives 27 px with marks at 9 and 18.
     */
    private void drawHpBar(Graphics2 g) {
        if (bossType != 5 && bossType != 6) {
            if (!GameConstants.replayName.equals("")) {
                return;
            }
            if (state != 5 && hp > 0) {
                int barX = posX - 16;
                int barY = posY + 5 - 60;
                g.drawImage(GameConstants.hpBarFrame, barX, barY, 0);
                int width;
                if ((width = barValue * 27 / 25) <= 1) {
                    width = 2;
                }
                g.drawRegion(GameConstants.hpBarFill, 0, 0, width, 5, 0, barX, barY, 0);
                g.setColor(13728057);
                for (int mark = 9; mark < width; mark += 9) {
                    g.fillRect(barX + mark, barY, 1, 4);
                }
                return;
            }
            return;
        }
    }

    /**
     * Draws the name centred 48 px above the feet, unless in a replay or dead; an empty or missing
     * name draws nothing.
     */
    private void drawName(Graphics2 g) {
        String text = this.displayName;
        byte color = this.nameColor;
        if (borrowName && nameSource != null) {
            text = nameSource.displayName;
            color = nameSource.nameColor;
        }
        if (!GameConstants.replayName.equals("")) {
            return;
        }
        if (state == 5) {
            return;
        }
        if (text != null && !text.equals("")) {
            if (color == 2) {
                BitmapFont.specialNameFont.drawString(g, text, posX, posY - 48, 2, BitmapFont.nameBorder);
                return;
            }
            BitmapFont font = color == 0 ? BitmapFont.teamNameFont : BitmapFont.enemyNameFont;
            BitmapFont border = BitmapFont.nameBorder;
            font.drawString(g, text, posX, posY - 48, 2, border);
            return;
        }
    }

    /**
     * Stores the rage value. rageFull is true only at exactly 100, and the bullet system's rage
     * flag is set to match.
     */
    public final void setRage(byte value) {
        rage = value;
        if (rage == 100) {
            rageFull = true;
        }
        if (rage != 100) {
            rageFull = false;
        }
        GameConstants.bullets.rageFlag = rageFull ? (byte) 1 : (byte) 0;
    }

    /**
     * Starts the hp tween toward newHp. The step is a twentieth of the change with a minimum of 1,
     * so 100 to 40 moves 3 per tick and 100 to 95 moves 1 per tick. Damage focuses the camera and
     * refreshes the HUD, and hp of zero or below kills the actor at once.
     */
    public final void updateHp(int newHp, byte bar) {
        hpBefore = hp;
        new StringBuffer("UPDATE HP nexHP= ").append(newHp);
        MathUtil.debug();
        int gained = 0;
        hpAnimating = true;
        this.barValue = bar;
        if (newHp < hp) {
            hpDelta = Math.abs(hp - newHp);
            new StringBuffer("- ").append(hpDelta);
            GameConstants.camera.focusOn(posX, posY);
        } else {
            hpDelta = Math.abs(newHp - hp);
            new StringBuffer("+ ").append(hpDelta);
            gained = 1;
        }
        hpStep = Math.abs(newHp - hp) / 20;
        if (hpStep == 0) {
            hpStep = 1;
        }
        this.targetHp = newHp;
        if (newHp <= 0) {
            die();
        }
        // Healing, or no change at all, returns before the HUD refresh.
        if (gained != 0) {
            return;
        }
        GameConstants.refreshHud();
    }

    /**
     * Replaces exp with the given value and floats it as text, with a plus sign for values of zero
     * or more.
     */
    public final void setExp(int value) {
        expAnimating = true;
        this.exp = value;
        expRise = 50;
        if (value >= 0) {
            expText = new StringBuffer("exp: +").append(value).toString();
        } else {
            expText = new StringBuffer("exp: ").append(value).toString();
        }
        GameConstants.refreshHud();
    }

    /**
     * Marks the actor dead with zero hp, drops invisibility and fast movement, and tells the turn
     * manager the action is done.
     */
    private void die() {
        state = 5;
        MathUtil.debug();
        hp = 0;
        animState = 7;
        if (invisible) {
            invisible = false;
        }
        if (fastMove) {
            fastMove = false;
        }
        TurnManager.onActionDone();
    }

    // measures the ground slope just ahead of the actor
    private void probeGround() {
        // No slope is measured at scale 1, on skip ticks, while flying, or in mode 2.
        if (Graphics2.scale == 1) {
            return;
        }
        if (Layout.isSkipTick()) {
            return;
        }
        if (isFlying()) {
            return;
        }
        if (mode == 2) {
            return;
        }
        // The probe sits 3 * scale px ahead. A moving actor keeps its old probe until it has
        // passed half of that distance, so the slope is not re-measured every pixel.
        int reach = 3 * Graphics2.scale;
        int shouldProbe = 1;
        if (facing == 2) {
            if (probeX != 0 && posX > probeX + reach / 2 && state != 0) {
                shouldProbe = 0;
            } else {
                probeX = posX - reach;
            }
        } else if (facing == 0) {
            if (probeX != 0 && posX < probeX - reach / 2 && state != 0) {
                shouldProbe = 0;
            } else {
                probeX = posX + reach;
            }
        }
        // Starting 3 * scale px above the feet, the probe scans down through air or up through
        // ground, in steps of scale px for at most 100 steps, to find the surface ahead.
        if (shouldProbe != 0) {
            probeY = posY - 3 * Graphics2.scale;
            int steps = 0;
            if (!GameConstants.terrain.isSolid(probeX, probeY)) {
                while (!GameConstants.terrain.isSolid(probeX, probeY) && steps < 100) {
                    steps++;
                    probeY += Graphics2.scale;
                }
            } else {
                while (GameConstants.terrain.isSolid(probeX, probeY) && steps < 100) {
                    steps++;
                    probeY -= Graphics2.scale;
                }
            }
            // Only surfaces no more than 10 * scale px above the feet update the slope. Uphill
            // angles are capped at 45 and downhill at 315; for example, a probe 6 px ahead and 6
            // px higher gives 45.
            if (probeY >= posY - 10 * Graphics2.scale) {
                if (facing == 2) {
                    groundAngle = MathUtil.angle(posX - probeX, posY - probeY);
                    if (probeY < posY && groundAngle > 45) {
                        groundAngle = 45;
                    } else if (probeY > posY && groundAngle < 315) {
                        groundAngle = 315;
                    }
                }
                if (facing == 0) {
                    groundAngle = MathUtil.angle(probeX - posX, probeY - posY);
                    if (probeY > posY && groundAngle > 45) {
                        groundAngle = 45;
                    } else if (probeY < posY && groundAngle < 315) {
                        groundAngle = 315;
                    }
                }
                groundAngleShown = groundAngle;
            }
            // Drops of 50 px or more, and height differences within one scale step, display as
            // flat.
            if (MathUtil.abs(posY - probeY) >= 50) {
                groundAngleShown = 0;
            }
            if (MathUtil.abs(posY - probeY) <= Graphics2.scale) {
                groundAngleShown = 0;
            }
            if (side == PlayerManager.currentIndex) {
                new StringBuffer("sttate= ").append(state).append("x= ").append(posX).append(" next x= ")
                        .append(probeX).append(" y= ").append(posY).append(" next y= ").append(probeY)
                        .append("p angle= ").append(groundAngle);
                MathUtil.debug();
            }
        }
    }

    /**
     * Walks one step on the ground in direction 0 (right) or 2 (left). It turns the actor with the
     * angle flip, spends 1 energy per counted tick, plays the walk frames with dust, and moves
     * exactX by the speed. It then climbs slopes of up to 4 px, leaves the actor falling if there
     * is no footing, or undoes the step at a wall 5 px or higher.
     */
    private void walk(int direction) {
        GameConstants.players.idleTicks = 0;
        // A fast-moving actor with its gun up lowers it first and does not move until the lowering
        // ends.
        if (isAiming() && fastMove && !lowering && mode != 2) {
            lowering = true;
            frame = lowerFrames[0];
        }
        if (lowering) {
            probeGround();
            return;
        }
        probeGround();
        // Starting to walk from idle, after a shot, or from hurt switches to the moving state.
        if (state == 0 || state == 2 || state == 8) {
            state = 1;
            animState = 4;
        }
        if (state != 3) {
            lastFacing = facing;
            if (direction == 2) {
                if (facing != 2) {
                    angle = 180 - angle;
                }
                facing = 2;
            } else if (direction == 0) {
                if (facing != 0) {
                    angle = 180 - angle;
                }
                facing = 0;
            }
        }
        if (moveLocked) {
            return;
        }
        if (state == 1) {
            if (side == GameConstants.localIndex) {
                aimFade -= 10;
                if (aimFade < 125) {
                    aimFade = 125;
                }
            }
            if (!wasMoving) {
                wasMoving = true;
            }
            boolean mapWraps = MapManager.wraps;
            float speed = moveSpeed;
            if (fastMove) {
                speed = 2.0F;
            }
            if (Layout.isLarge()) {
                speed /= 2.0F;
            }
            // Player walking stops when energy is used up; ai walking spends no energy.
            if (!aiControlled) {
                if (energyUsed >= energyMax) {
                    return;
                }
                if (!Layout.isSkipTick()) {
                    energyUsed += 1.0F;
                }
            }
            // Fast movement reuses the rest frames; normal walking loops the 8 walk frames, 4
            // ticks each, or 8 on a large layout.
            if (fastMove) {
                animateRest();
            } else {
                int ticks = Layout.isLarge() ? 8 : 4;
                frameTick++;
                if (frameTick > (walkFrames.length - 1) * ticks) {
                    frameTick = 0;
                }
                frame = walkFrames[frameTick / ticks];
                lastFrame = frame;
            }
            // Every third step leaves a dust puff 8 px behind the actor.
            animCounter++;
            if (animCounter > 2) {
                spawnDust(facing, drawX - ((facing == 0 ? 1 : -1) << 3), drawY);
                animState++;
                if (animState == 6) {
                    animState = 4;
                }
                animCounter = 0;
            }
            if (direction == 2) {
                exactX -= speed;
            } else if (direction == 0) {
                exactX += speed;
            }
            falling = true;
            posX = (int) exactX;
            // If the pixel 5 px above the new spot is air, the step is kept. The actor stands on
            // the highest solid pixel among the 4 above and the one at its feet, so a 3 px ledge
            // lifts it by 3. If none is solid it keeps falling.
            if (!GameConstants.terrain.isSolid((int) exactX, posY - 5)) {
                // climb up to four pixels of slope
                for (int rise = 4; rise >= 0; rise--) {
                    if (GameConstants.terrain.isSolid((int) exactX, posY - rise)) {
                        posY -= rise;
                        targetY = posY;
                        falling = false;
                        posX = (int) exactX;
                        if (aiControlled && exactX == targetX && posY != targetY) {
                            posY = targetY;
                        }
                        return;
                    }
                }
                return;
            }
            // Solid ground 5 px up counts as a wall: the energy and the step are taken back.
            if (!aiControlled && !Layout.isSkipTick()) {
                energyUsed -= 1.0F;
            }
            if (direction == 2) {
                exactX += speed;
            } else if (direction == 0) {
                exactX -= speed;
            }
            falling = false;
            posX = (int) exactX;
            if (aiControlled && posX == targetX && posY != targetY) {
                posY = targetY;
                return;
            }
        }
    }

    /**
     * Raises the angle by 1 degree, or 2 after 20 held ticks, then re-clamps it and re-poses the
     * actor. It does nothing while walking.
     */
    private void aimUp() {
        if (aimHoldTicks < 20) {
            angleStep = 1;
        } else {
            angleStep = 2;
        }
        if (state != 1) {
            angle += angleStep;
            clampItemAngle();
            updateAimFrame();
        }
    }

    /**
     * Lowers the angle by 1 degree, or 2 after 20 held ticks, then re-clamps it and re-poses the
     * actor. It does nothing while walking.
     */
    private void aimDown() {
        if (aimHoldTicks < 20) {
            angleStep = 1;
        } else {
            angleStep = 2;
        }
        if (state != 1) {
            angle -= angleStep;
            clampItemAngle();
            updateAimFrame();
        }
    }

    /**
     * Starts the 26-tick hurt state unless the actor is already hurt or dead; update decides
     * afterwards whether the actor dies.
     */
    public final void hurt() {
        MathUtil.debug();
        if (state == 8) {
            return;
        }
        if (state == 5) {
            return;
        }
        state = 8;
        animCounter = 0;
    }

    /**
     * Faces left when fromX is greater than toX, otherwise right. Unlike walk, it leaves the angle
     * unchanged.
     */
    public final void faceTowards(int fromX, int toX) {
        if (fromX > toX) {
            facing = 2;
            return;
        }
        facing = 0;
    }

    /**
     * Starts the cheer loop that update cycles in state 7.
     */
    public final void startCheer() {
        animState = 8;
        state = 7;
    }

    /**
     * Draws animated map decorations by type; type 17 only advances its counter. Types 25 and 26
     * draw the two box images.
     */
    public static void drawMapIcon(int type, int x, int y, Graphics2 g) {
        // Type 13 shifts down by 1 px for 5 calls out of every 10, counted on the shared static
        // iconTick.
        if (type == 13) {
            if (++iconTick == 10) {
                iconTick = 0;
            }
            if (iconTick == 5) {
                iconBob = 1;
            }
            if (iconTick == 0) {
                iconBob = 0;
            }
            int topX = x + 4;
            int topY = y - 10 + iconBob;
            int flagX = x - 15;
            int flagY = y - 15 + iconBob;
            g.drawRegion(null, 0, 0, 42, 30, 0, topX, topY, 33);
            g.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
            g.drawRegion(null, 0, 15, 15, 15, 0, flagX, flagY, 33);
            return;
        }
        // Type 16 shows its small overlay's first frame every third frame and the second frame
        // otherwise.
        if (type == 16) {
            g.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
            if (GameCore.frameCount % 3 == 0) {
                g.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
                return;
            }
            g.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
            return;
        }
        if (type == 17) {
            if (++iconTick2 == 20) {
                iconTick2 = 0;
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
            drawBarrel(g, 0, x, y);
            return;
        }
        if (type == 26) {
            drawBarrel(g, 1, x, y);
            return;
        }
    }

    /**
     * Draws a 35x32 box image anchored the same way as the other icons.
     */
    private static void drawBarrel(Graphics2 g, int variant, int x, int y) {
        g.drawRegion(boxImages[variant], 0, 0, 35, 32, 0, x, y, 33);
    }

    /**
     * Aims the gun at the touch pointer, but only when the pointer has moved. If the gun is down
     * it starts raising and waits, and while charging the angle is frozen. The angle is limited to
     * the facing's half and the gun limit, and backAngle and the pose are refreshed.
     */
    public final void aimAtPointer() {
        if (GameCore.pointerX == GameCore.lastPointerX) {
            return;
        }
        aimFade += 10;
        if (aimFade > 250) {
            aimFade = 250;
        }
        // While the gun is still being raised, pointer moves only brighten the aim display.
        if (raising) {
            return;
        }
        if (!charging) {
            if (!isAiming() && !raising) {
                raising = true;
                frameTick = 0;
                frame = raiseFrames[0];
                return;
            }
            int pointerAngle;
            // The pointer is taken in world coordinates by adding Camera.x/y. The vector runs from
            // the pointer to the actor with y pointing up, so turning it by 180 aims at the
            // pointer. Touch action 14 negates both parts, so the aim points away from the pointer
            // instead.
            if (GameConstants.touchAction == 14) {
                pointerAngle = MathUtil.angle(-(posX - GameCore.pointerX - Camera.x),
                        posY - GameCore.pointerY - Camera.y);
            } else {
                pointerAngle = MathUtil.angle(posX - GameCore.pointerX - Camera.x,
                        -(posY - GameCore.pointerY - Camera.y));
            }
            // Facing right, a pointer vector of 90..270 degrees becomes an aim of -90..90, which
            // is then held between the gun limit and 89. Pointers on the other side leave the
            // angle unchanged.
            if (facing == 0 && pointerAngle >= 90 && pointerAngle <= 270) {
                angle = pointerAngle - 180;
                if (angle < angleLimits[gunIndex]) {
                    angle = angleLimits[gunIndex];
                }
                if (angle > 89) {
                    angle = 89;
                }
            }
            // Facing left, a pointer vector of 0..90 or 270..360 is turned by 180 and held between
            // 90 and 180 - limit.
            if (facing == 2 && (pointerAngle >= 0 && pointerAngle <= 90 || pointerAngle >= 270 && pointerAngle <= 360)) {
                if (pointerAngle - 180 >= 0) {
                    angle = pointerAngle - 180;
                } else {
                    angle = pointerAngle + 180;
                }
                if (angle > 180 - angleLimits[gunIndex]) {
                    angle = 180 - angleLimits[gunIndex];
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
                updateAimFrame();
            }
        }
    }

    /**
     * Queues a weapon change that update carries out after lowering the gun. The angle is clamped
     * with the current gun until the swap finishes.
     */
    public final void swapWeapon(short weapon) {
        this.pendingWeapon = weapon;
        swappingWeapon = true;
        clampAngle();
    }

    /**
     * Loads the shared dust and smoke images once and gives this actor two free dust slots. With
     * low effects on, nothing is set up, and every dust user checks that setting first.
     */
    private void initDust() {
        if (Settings.lowEffects) {
            return;
        }
        if (dustImages == null) {
            dustImages = new Image[2][5];
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    dustImages[i][j] = GameCore.loadImage(new StringBuffer("/e/d").append(i).append(j).append(".png").toString());
                }
            }
        }
        if (smokeImage == null) {
            smokeImage = GameCore.loadImage("/e/khoi.png");
        }
        if (smokeAnim == null) {
            smokeAnim = new SpriteSheet(smokeImage, 27, 27);
        }
        dustX = new int[2];
        dustY = new int[2];
        this.dustFrame = new int[2];
        int[] frames = this.dustFrame;
        this.dustFrame[1] = -1;
        frames[0] = -1;
    }

    private void drawDust(Graphics2 g) {
        if (Settings.lowEffects) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            if (dustFrame[i] != -1) {
                g.drawImage(dustImages[i][dustFrame[i]], dustX[i], dustY[i], 3);
            }
        }
    }

    /**
     * Starts a dust puff at (x, y) in the slot for its side: slot 1 for direction 2, slot 0
     * otherwise. It returns false when effects are low or that slot is still playing, so each side
     * shows at most one puff at a time.
     */
    private boolean spawnDust(int direction, int x, int y) {
        int sign;
        if (direction == 2) {
            sign = -1;
        } else {
            sign = 1;
        }
        if (Settings.lowEffects) {
            return false;
        }
        int slot = sign == 1 ? 0 : 1;
        if (dustFrame[slot] != -1) {
            return false;
        }
        dustFrame[slot] = 0;
        dustX[slot] = x;
        dustY[slot] = y;
        return true;
    }

    /**
     * Turns the actor into a delivered boss (type 5). Without a vehicle, or with less than 100
     * time left, the cargo is placed at posY and the delivery is marked done. Otherwise a vehicle
     * is spawned off screen and the camera watches the drop.
     */
    public final void startVehicle(boolean withVehicle) {
        bossType = 5;
        if (!withVehicle) {
            vehicleDone = true;
            cargoY = posY;
            vehicleArrived = true;
            return;
        }
        if (GameCore.game != null && GameCore.game.timeLeft < 100) {
            cargoY = posY;
            vehicleDone = true;
            return;
        }
        // The vehicle starts one view width plus 50 px to the right and 140 px above, with speed
        // 10. The cargo hangs 40 px below it.
        vehicle = new Vehicle((byte) 1, (byte) 0);
        vehicle.x = posX + GameCore.viewWidth + 50;
        vehicle.y = posY - 140;
        vehicle.speed = 10;
        // A GameConstants instance is created if none exists, so there is an effects list to hold
        // the vehicle.
        if (GameCore.game == null) {
            GameCore.game = new GameConstants();
        }
        GameCore.game.effects.addElement(vehicle);
        cargoY = vehicle.y + 40;
        if (GameConstants.camera != null) {
            GameConstants.camera.focusOn(posX, posY);
        }
    }

    /**
     * Turns the actor into a balloon boss (type 6) with an explosion at the cargo's position. If
     * animated, the balloon rises from below the map in update; otherwise it is placed at posY and
     * already settled.
     */
    public final void startBalloon(boolean animated) {
        new Explosion(posX, cargoY, (byte) 1);
        bossType = 6;
        if (!animated) {
            balloonY = posY;
            balloonSettled = true;
        }
    }
}
