/*
 * Models one combatant on the battle map, holding its position, aim angle, hit points, shot
 * charge, equipment layers and animation state. handleInput turns held keys and touches into walk,
 * moveSkill, angle steps and charge; charge and releaseFire end in fire, which sends the shot, and
 * the server's answer comes back through onShot, which snaps the shooter into place, hands the
 * path to TrainingScreen.actorList and lets update play the result. update is the per-tick step:
 * it eases hp, runs the special modes (3 a boss whose mode-4 hangers it finds in
 * PlayerManager.players, 5 a walker drop, 6 a rising bubble), replays remote movement, applies
 * gravity and advances animations, while paint and drawBody build the layered sprite from
 * frameOffsets. Static fields such as busy, shooting and pausedInput, and the shared images,
 * couple all bodies. A body is placed by init or setPosition after construction, and skill kinds
 * need loadFireImages before they are drawn.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final class Boss {
    public boolean evenTurn;
    public boolean reachedTarget;
    /**
     * Lowest aim angle per gunIndex while facing 0; facing 2 mirrors it into an upper bound of 180
     * minus the value. The nineteen entries cover gunIndex 0 to 18, which is why updateAim and
     * drawAngleRange skip larger indexes. Example: gunIndex 3 gives 30, so the range is 30..89
     * facing 0 and 91..150 facing 2.
     */
    public static int[] angleLimits;
    /**
     * Shared by all bodies: fire and onShot set it while a shot is under way, and charge,
     * releaseFire and the touch fire button do nothing while it holds. applyGravity clears it when
     * a falling body drops more than 200 px below the map.
     */
    public static boolean busy;
    /**
     * While firing holds, update shows the shot pose and counts fireTimer to ten, then clears it
     * and restores the aim pose; onShot starts it.
     */
    private boolean firing;
    private int fireTimer;
    public boolean canMove;
    public static boolean shooting;
    public boolean locked;
    /**
     * paint returns at once when this is false; applyGravity clears it when a gunIndex 25 or 26
     * body is dead.
     */
    public boolean visible = true;
    public String nickname;
    /**
     * Set by loadBossImages and setDead. It turns off remote walking in update and makes
     * applyGravity hold the body in place unless it is dead.
     */
    private boolean finished;
    public boolean invincible;
    public int rank;
    public static byte levelIndex;
    public static byte phase;
    public byte teamId;
    public byte seat;
    public static Boss self;
    public CardSlot slot;
    public static Image bongImage;
    private static Image arrowImage;
    private static Image smallImage;
    private static Image[] fireImages;
    public boolean dirty = false;
    public boolean wounded;
    public boolean turnEnded;
    public boolean alive;
    public boolean paused;
    public byte typeCode;
    /**
     * For kind 5, update walks the point targetX/targetY 8 px per tick toward the body and clears
     * homing once it is within 10 px on both axes; drawBody shows image 1889 at that point
     * meanwhile.
     */
    public boolean homing;
    public int targetX;
    public int targetY;
    public boolean movingBack;
    public int lastX;
    /**
     * Whole-pixel position with posY at the feet: applyGravity treats the body as standing when
     * the pixel at posX/posY is blocked. posF carries the fractional x during walking and flying
     * steps, and posX is its truncation.
     */
    public int posX;
    public int posY;
    public boolean falling;
    /**
     * Sized by init to RoomScreen.maxItems.
     */
    private int[] aimPoints;
    /**
     * Active item, -1 for none. useItem sets it; fire swaps in the item's own bullet type and
     * resets it to -1 for the codes it knows, and applyAngleLimits pins the aim for codes 20, 22
     * and 23.
     */
    public int itemCode = -1;
    public boolean usingItem;
    public boolean skillActive;
    /**
     * Gauges of the last shot sent, copied by sendShot.
     */
    public float prevPowerX = 0.0F;
    public float prevPowerY = 0.0F;
    /**
     * Movement spent this turn. walk adds 1 per counted tick, moveSkill and the flying branch of
     * update add one step per tick, and each of them stops moving a local body once stamina
     * reaches maxEnergy.
     */
    public float stamina = 0.0F;
    public int playerId;
    /**
     * Index of this body in PlayerManager.players. Comparing it with TrainingScreen.selectedPlayer
     * is how the code tells the locally controlled body from the others.
     */
    public byte slotIndex;
    public int seqNo;
    /**
     * Row into angleLimits. update sets it to kind + 10 for kinds above 0, so kind 8 gives 18, the
     * last row; the weapon swap in update sets it from BulletEffect instead.
     */
    public byte gunIndex = 0;
    /**
     * airborne is set as a body starts walking or flying or a pending drop begins; when the body
     * next touches ground, applyGravity turns it into landed.
     */
    public boolean landed;
    public boolean airborne;
    public boolean pendingDrop;
    /**
     * Must hold for item 23 to teleport on touchdown; init sets it.
     */
    public boolean canTeleport;
    /**
     * Two-gauge charge state. charging means the bullet takes a second gauge
     * (ImageCache.hasSecondShot); chargeFull marks the first gauge as locked so releaseTime fills
     * next. sendShot passes both gauges to the server as whole numbers.
     */
    public boolean chargeFull = false;
    public boolean charging = false;
    public float chargeTime = 0.0F;
    public float releaseTime = 0.0F;
    /**
     * Gauge ceiling. Each charge call adds chargeRate, so at rate 0.5 a gauge fills in 60 calls
     * and at 0.25 in 120.
     */
    private int chargeMax = 30;
    /**
     * Distance of the aim markers from the body. update multiplies MathUtil.cos and sin by it and
     * shifts right by 10 to drop their fixed-point factor, so a component at full value puts the
     * marker 50 px out.
     */
    private int rangeScale = 50;
    /**
     * Aim in degrees. Facing 0 keeps it between the gun's angleLimits value and 89, facing 2
     * between 91 and 180 minus that value; turning maps it to 180 - angle so the aim keeps its
     * height. mirrorAngle is the opposite direction, used for the second touch-mode marker.
     */
    public int angle = 0;
    public int mirrorAngle = 0;
    /**
     * Degrees per raiseAngle or lowerAngle call: 1 for the first 20 ticks of a hold, then 2.
     */
    private int moveStep = 1;
    /**
     * Marker offsets from the body for angle and mirrorAngle, recomputed every update.
     */
    public int aimDx;
    public int mirrorDx;
    public int aimDy;
    public int mirrorDy;
    /**
     * Frame counter for some states: walking cycles 4 and 5, celebrating (state 7) cycles 8 and 9,
     * die sets 7 and item 22 sets 3.
     */
    public int animFrame = 5;
    private int animTick;
    /**
     * 0 faces increasing x and 2 decreasing x, as faceToward and moveHoming show; drawBody mirrors
     * the equipment layers for 2.
     */
    public int facing = 2;
    /**
     * Drawing direction that overrides facing in drawBody when not -1. updateFacingFrame starts it
     * at facing and switches it when the ground tilt swings the aim past vertical.
     */
    public int prevFacing = -1;
    /**
     * State codes set here: 0 idle, 1 walking or flying (walk, moveSkill), 2 released
     * (releaseFire), 3 charging (charge), 4 after a shot (onShot), 5 dead (die), 7 celebrating, 8
     * hurt.
     */
    public byte state = 0;
    public int maxPower;
    public int maxEnergy = 0;
    /**
     * Lets a non-remote body take input in handleInput; fire and onShot clear it.
     */
    public boolean readyToAct = false;
    /**
     * Guards the fall-out message so applyGravity sends it once per body.
     */
    private boolean notified = false;
    /**
     * While showingDamage holds, update moves hp toward targetHp by hpStep each tick, so hp is the
     * value on screen and targetHp the one reported by updateHp.
     */
    public int hp;
    public int maxHp;
    private int targetHp;
    private String floatText;
    public byte bulletType = 0;
    /**
     * Shot power: fire sets 1, and item 2 shifts it left to 2.
     */
    private byte powerLevel;
    /**
     * shieldNow refills by 2 per tick toward shieldMax while the current player is the selected
     * one; shielded, and with it the glow in drawBody, comes only with shieldMax exactly 100.
     */
    public byte shieldMax;
    public byte shieldNow;
    public boolean shielded;
    public boolean tripled;
    public boolean fearful;
    /**
     * boosted raises the walking and flying step to 2 px and lets arrival tests accept 2 px of
     * error; tripled hides the body from players of the other evenTurn parity in paint.
     */
    public boolean boosted;
    public boolean spectating;
    /**
     * Shown for 20 ticks by update, with a marker spawned every second tick.
     */
    public boolean showingHint;
    private int hintTimer;
    /**
     * A remote body follows destX/destY in update instead of reading input, and spends no stamina
     * when it walks.
     */
    private boolean remote;
    /**
     * Last position sent to the server, so a stop is reported only when the body moved.
     */
    short lastSentX;
    short lastSentY;
    public String nameTag;
    /**
     * Fall speed in px per tick; applyGravity adds fallStep to it on counted ticks and zeroes it
     * on landing.
     */
    private int fallAccum = 0;
    private int fallStep = 1;
    /**
     * Position target that remote bodies walk toward, and the ground y recorded on landing.
     */
    public int destX;
    public int destY;
    /**
     * While set, update waits for arrival at restX/restY and clears it on arrival or after 200
     * ticks, calling SysUtil.notifyLock either way.
     */
    boolean moving = false;
    /**
     * Body kind: 1 and 8 are the flying skill kinds, 0 draws the weapon layer, 2 draws
     * displayFrame and keeps frame 0 while idle, 5 homes a target point. Any kind above 0 forces
     * gunIndex to kind + 10.
     */
    public int kind;
    public byte bulletsLeft;
    public byte nameStyle;
    /**
     * 1 draws image 1298 in place of the layers; 2 draws smallImage, revealed by ringAlpha and
     * then lowered by ringTimer.
     */
    public byte bubbleType;
    /**
     * ringTimer counts down while smoke puffs spawn on both sides every third tick; ringAlpha
     * climbs to 25, the row count drawBody reveals.
     */
    public boolean showingRing;
    public int ringAlpha;
    public int ringTimer;
    /**
     * When useLinked holds and linked is set, drawName shows linked's nameTag and team style.
     */
    public boolean useLinked;
    public Boss linked;
    private static Image glowImage;
    /**
     * Sprite frame tables, each entry a row of frameOffsets. skillFrames1 holds the seven aim
     * poses 11..17 that updateFacingFrame chooses from, skillFrames2 the walking loop used by
     * walk, skillFrames3 the shot poses 23..29 matching the aim poses one to one; walkFrames
     * serves boosted and scripted walking.
     */
    private int[] idleFrames;
    private int[] walkFrames;
    private int[] meleeFrames;
    private int[] shootFrames;
    private int[] skillFrames1;
    private int[] skillFrames2;
    private int[] skillFrames3;
    /**
     * One counter shared by every animation, so starting any animation resets it to 0.
     */
    private int frameCounter;
    int idleTimer;
    /**
     * updateAi state: 0 idle, 1 shooting, 2 gun sweep, 3 melee, 4 walking.
     */
    private int attackState;
    private int attackTimer;
    private boolean retreating;
    private int skillIndex;
    /**
     * Mode-5 drop height; update lowers it toward posY.
     */
    private int dropY;
    /**
     * Mode-6 bubble height; it starts 30 px below the map bottom and rises 9 px per tick.
     */
    private int fallY;
    public static int pendingX;
    public static int pendingY;
    public static int pendingAngle;
    public static int pendingPower;
    public static int pendingRange;
    public static int pendingFlags;
    public static short[] levelTable;
    public static short[] itemGroup1;
    public static short[] itemGroup2;
    public static short[] itemGroup3;
    public static short[] itemGroup4;
    public static short[] itemGroup5;
    /**
     * Set by queueAttack; applyGravity stops a living body's fall while it holds.
     */
    private boolean attackQueued;
    /**
     * moveHoming flies toward homeX/homeY; startX/startY is where it retargets after leaving the
     * right edge. returning keeps a mode-3 body in moveHoming.
     */
    int homeX;
    int homeY;
    int startX;
    int startY;
    boolean returning;
    /**
     * Last homing step, 5 px along the heading.
     */
    private int stepDx;
    private int stepDy;
    /**
     * First blocked y below the home point, found when homing arrives.
     */
    private int groundY;
    /**
     * Camera offset for bullet type 43, grown 3 px per tick and reset whenever update gets past
     * the homing step.
     */
    private int dropOffset;
    /**
     * Direction of the mode-6 bob, flipped at 3 px above and below posY.
     */
    private boolean bobDown;
    private boolean bobUp;
    /**
     * Ticks spent on a move; at 200 update forces arrival.
     */
    int moveTimer;
    /**
     * Rest target. Flying bodies steer toward it in update and ground bodies compare against it to
     * finish a move; it goes to the server when a flight stops.
     */
    public int restX;
    public int restY;
    /**
     * A sinking body drops 5 px per tick to sinkTargetY; update does this only when playerId is at
     * least 2000000000.
     */
    public boolean sinking;
    public int sinkTargetY;
    /**
     * The mode-6 bubble has finished rising; from then on it bobs.
     */
    private boolean hasLanded;
    /**
     * Keeps the death marker in modes 5 and 6 from spawning more than once.
     */
    private boolean spawnedEffect;
    /**
     * Aim reported for a body that is not the local player; update eases angle toward it 10
     * degrees per tick.
     */
    private int serverAngle;
    /**
     * Ticks the up or down key has been held; past 20 the angle step doubles.
     */
    private int holdTicks;
    /**
     * Gauge gain per charge call, chosen once in the constructor.
     */
    private float chargeRate;
    /**
     * Marks a charge in progress so the next touch release calls releaseFire.
     */
    public boolean releaseQueued;
    /**
     * Set while updateAi sweeps the gun; it also blocks touch charging until the pointer is
     * released.
     */
    public boolean gunDown;
    /**
     * A walk started from input, ended on touch release with a position send.
     */
    private boolean actionQueued;
    /**
     * Ticks the pointer has been held; the fire button arms only on the first one.
     */
    private int tapCount;
    /**
     * For skill kinds, true means move mode: arrows fly in four directions and no aim is drawn. A
     * fresh fire press leaves it, and update sets it again when the body flies.
     */
    public boolean aimReady;
    /**
     * Lets stamina rise once per tick even when a flying body moves on both axes.
     */
    private boolean chargedThisTurn;
    public boolean waiting;
    public int ammoCount;
    public int ammoMax;
    /**
     * Replaced by each onShot.
     */
    public static int replayX;
    public static int replayY;
    /**
     * Set after a full gauge fires on its own; handleInput ignores all input while it holds.
     */
    public static boolean pausedInput;
    public String xuLabel;
    public String luongLabel;
    public static int debugA;
    public static int debugB;
    public static boolean debugFlagA;
    public static boolean debugFlagB;
    // Members the battle, the room and the account screens use and no copy of this class held.
    public boolean handleDragging;
    public boolean showBlink;
    public boolean aimPending;
    public boolean canSkip = true;
    public boolean canFire = true;
    public boolean ready;
    public boolean dualShot;
    public int moveState;
    public int stunTicks;
    public boolean sideFlag;
    public int turnMoves;
    public int turnShots;
    public int turnDamage;
    public int maxItemUses;
    public int foodStat;
    public boolean itemGranted;
    public boolean positionChanged;
    public boolean positionSent;
    public boolean moved;
    /** Room display ("SM:") and the team share bar. */
    public int strength;
    public int roundScore;
    public int roundKills;
    public int roundDamage;
    public int ownerIndex = -1;
    public boolean leftPressed;
    public boolean upPressed;
    public boolean rightPressed;
    public boolean downPressed;
    public boolean active;
    public boolean revived;
    public int reviveTimer;
    public int reviveMax;
    public int hpState;
    public boolean isBot;
    public boolean blocked;
    public boolean bloodied;
    public int turnState;
    /** Skill prompts opened by -91, cleared by AimHelper. */
    public boolean targeting;
    public boolean cloning;
    public boolean lightning;
    public boolean disguising;
    public int shotCount;
    public int animState;
    public int role;
    public int clanId = -1;
    public int xu;
    public int luong;
    public int cup;
    public int privilege;
    public int freePoints;
    public String noticeTitle = "";
    public String noticeText = "";
    public int avengerPercent;
    public short legStyle;
    public short vestStyle;
    public short capStyle;
    public short bodyStyle;
    public short hairStyle;
    public short weaponStyle;
    public int grade;
    /** Account level shown as stars (VIP), sent at login and on change. */
    public static int stars;
    public static boolean labelsVisible;
    public static boolean turnPending;
    public static int medals;
    /** Positions in the look lists (levelTable, itemGroup1..5) cycled by TrainingScreen 2000-2005. */
    public static int headIndex;
    public static int bodyIndex;
    public static int legIndex;
    public static int hatIndex;
    public static int faceIndex;
    public static int weaponIndex;
    public static Item[] insurance = new Item[0];
    /**
     * Shield glow animation: the frame advances every second draw and wraps after 3, selecting a
     * 41x47 strip of glowImage.
     */
    private int glowTick;
    private int glowFrame;
    /**
     * Where the body was last drawn, recorded by drawCharacter; walk places its smoke relative to
     * it.
     */
    private int drawX;
    private int drawY;
    public short headSlot;
    public short bodySlot;
    public short legSlot;
    public short weaponSlot;
    public short shieldSlot;
    public short extraSlot;
    /**
     * Drawing and update mode: 3 the boss with its hangers, 4 a hanging part drawn by its mode-3
     * owner, 5 a drop delivered by a walker, 6 a bubble rising from below; any other value draws a
     * normal body.
     */
    private int mode;
    private static Image thanImage;
    private static Image hangImage;
    private static Image quatImage1;
    private static Image quatImage2;
    /**
     * Per sprite frame and layer: the part's cell index and x, y offsets. drawBody uses layers 0
     * head, 1 body, 2 legs, 3 weapon, 4 shield and 5 extra; the thirty rows match sprite frames
     * 0..29.
     */
    public static final int[][][] frameOffsets;
    public int bonusX;
    public boolean hasBonus;
    public byte bonusType;
    public int lastAim;
    public int spriteFrame;
    /**
     * getLevelName and updateLevel walk both arrays with the same index, so their lengths must
     * agree.
     */
    public static String[] levelNames;
    public static int[] levelThresholds;
    public short levelIcon;
    public int levelPercent;
    public String levelText;
    public int levelNum;
    public int displayFrame;
    /**
     * Vertical bob per paint for mode 3. drawCharacter adds the entry to posY itself, and because
     * the three -1 and three +1 entries cancel, posY is back where it started after each 18-entry
     * cycle.
     */
    private int[] bobOffsets;
    private int bobIndex;
    private static Image dropImage;
    private static Image[] boxImages = new Image[2];
    private int dropShake;
    private int dropFrame;
    private int dropTick;
    /**
     * Kept between 125 and 250: each walking or flying step of the selected body takes 10 and each
     * aimAtTouch drag gives 10 back.
     */
    private int energyBar;
    /**
     * Touch-mode label x, 85 px behind or 52 px ahead of the body, switched when it would leave
     * the view.
     */
    private int labelX;
    private static Image circleImage;
    /**
     * Hit point bar in 25ths; drawHpBar draws a full bar 27 px wide.
     */
    public int hpBarValue;
    private boolean showingDamage;
    private boolean showingExp;
    public int expGained;
    public int maxExp;
    /**
     * damageDelta is the size of the last hp change, hpStep how far hp moves per tick, hpPrev the
     * hp before the change for the popup, and showTimer counts paints after hp reaches targetHp.
     */
    private int damageDelta;
    /**
     * Lift of the exp text above the body: setExp starts it at 50 and each paint raises it until
     * it passes 200.
     */
    private int expTimer;
    private int hpStep;
    private int hpPrev;
    private int showTimer;
    /**
     * Base walking and flying step in px.
     */
    public byte moveSpeed;
    /**
     * Ground probe point set by scanGround.
     */
    private int scanX;
    private int scanY;
    public int actionTimer;
    /**
     * Ground tilt under the body in degrees, 0..45 uphill and 315..360 downhill, set by scanGround
     * and folded into the aim pose by updateFacingFrame.
     */
    public int aimAngle;
    /**
     * One-shot animations: shootingAnim plays shootFrames, hurtAnim plays meleeFrames; update
     * advances both each tick.
     */
    private boolean shootingAnim;
    public boolean hurtAnim;
    private float posF;
    /**
     * Timers shared by every body for drawEffect types 13 and 17.
     */
    private static int flickerOffset;
    private static int flickerTick;
    private static int rotateTick;
    public static Item[][] itemSlots;
    public static Boss[][] bossGrid;
    public static Item[] bagItems;
    public static Item[] weaponItems;
    public static Item[] bodyItems;
    public static Item[] potionItems;
    public static Item[] specialItems;
    public static Item[] emptyItems;
    public static int[] speedTable;
    public static short[] levelIconTable;
    /**
     * Weapon change from changeWeapon, applied by update when the swap animation ends.
     */
    private boolean hasPendingSkill;
    private short pendingSkill;
    public int rangeBonus;
    public int powerBonus;
    public String descText;
    public String subText;
    public short itemSlotIndex;
    /**
     * Muzzle flash at hitX/hitY: eight ticks, drawn as sheet frames 0..3.
     */
    public boolean showHit;
    private int hitTick;
    private int hitX;
    private int hitY;
    /**
     * Two smoke puffs per body: slot 0 drifts left and slot 1 right, both 1 px up per tick through
     * frames 0..4; -1 marks a free slot.
     */
    private static Image[][] explodeImages;
    private static Image explodeSheet;
    private static SpriteSheet explodeSprite;
    private int[] explodeX;
    private int[] explodeY;
    private int[] explodeFrame;
    /**
     * Walker that carries a mode-5 drop; walkerArrived is set once it passes the body, walkerGone
     * once it leaves the view.
     */
    private Walker walker;
    private boolean walkerArrived;
    private boolean walkerGone;
    public int bonusA;
    public int bonusB;

    static {
        angleLimits = new int[]{-45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45};
        shooting = false;
        Game.loadImage("/armytemp.png");
        bongImage = Game.loadImage("/gui2/bong.png");
        arrowImage = Game.loadImage("/gui2/arrow.png");
        smallImage = Game.loadImage("/Small/Small1299.png");
        levelTable = new short[]{0, 6, 11, 16, 21};
        itemGroup1 = new short[]{1, 7, 13, 43, 23, 33, 38, 47, 18, 51};
        itemGroup2 = new short[]{2, 8, 12, 42, 22, 34, 39, 46, 17, 50};
        itemGroup3 = new short[]{3, 9, 14, 44, 24, 35, 40, 48, 19, 52};
        itemGroup4 = new short[]{4, 10, 15, 45, 25, 36, 41, 49, 20, 53};
        itemGroup5 = new short[]{57, 58, 56, 55, 54, 27, 5};
        // per sprite frame: {part frame, x offset, y offset} for each of the seven equipment layers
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
        // Bubble image with two 35 px frames stacked, the two crate images and the aim circle.
        dropImage = Game.loadImage("/item/bongbong.png");
        boxImages[0] = Game.loadImage("/item/box.png");
        boxImages[1] = Game.loadImage("/item/box2.png");
        Game.loadImage("/item/boxEmpty.png");
        circleImage = Game.loadImage("/circle.png");
        potionItems = new Item[2];
        specialItems = new Item[7];
        emptyItems = new Item[0];
    }

    /**
     * Kinds 1 and 8 fly: applyGravity leaves them in the air until dead, moveSkill moves them on
     * both axes, updateAi keeps them idle and drawBody adds their flames.
     */
    public final boolean isSkillKind() {
        return kind == 1 || kind == 8;
    }

    /**
     * Loads the four flame frames once and shares them; drawBody reads fireImages for skill kinds,
     * so this must have run before one is drawn. Frames 0 and 1 alternate at the front, 2 and 3 at
     * the rear, every two ticks.
     */
    public static void loadFireImages() {
        if (fireImages == null) {
            fireImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                Boss.fireImages[i] = Game.loadImage("/gui2/fire" + i + ".png");
            }
        }
    }

    /**
     * Loads the boss images once for all bodies and turns this body into a mode-3 boss. Setting
     * finished stops remote walking and makes gravity hold it in the air until it dies.
     */
    public final void loadBossImages() {
        if (thanImage == null) {
            thanImage = Game.loadImage("/boss/than.png");
        }
        if (hangImage == null) {
            hangImage = Game.loadImage("/boss/treo.png");
        }
        if (quatImage1 == null) {
            quatImage1 = Game.loadImage("/boss/quat1.png");
        }
        if (quatImage2 == null) {
            quatImage2 = Game.loadImage("/boss/quat2.png");
        }
        mode = 3;
        finished = true;
        MathUtil.init();
    }

    /**
     * drawCharacter does not draw mode 4. A mode-3 body places and draws the mode-4 bodies with
     * ids slotIndex + 1 and + 2.
     */
    public final void setDead() {
        finished = true;
        mode = 4;
    }

    /**
     * Scripted behaviour. In state 0 the body waits; each tick a fresh threshold between 50 and
     * 100 is drawn, and once idleTimer passes it a random state is chosen and its animation
     * primed. The switch below then runs one step of the current state. Skill kinds stay in state
     * 0, in move mode, idling.
     */
    public final void updateAi() {
        if (attackState == 0) {
            idleTimer++;
            if (idleTimer > MathUtil.randomRange(50, 100)) {
                if (isSkillKind()) {
                    attackState = 0;
                } else {
                    // A roll of 0 simply restarts the wait.
                    attackState = (byte) MathUtil.randomRange(0, 3);
                    switch (attackState) {
                        case 1:
                            frameCounter = 0;
                            spriteFrame = shootFrames[0];
                            shootingAnim = true;
                            break;
                        case 2:
                            frameCounter = 0;
                            spriteFrame = skillFrames1[0];
                            // The sweep lowers angle from 250 to 100 and raises it back, 10
                            // degrees per tick, so it lasts about 32 ticks before returning to
                            // idle.
                            angle = 250;
                            gunDown = true;
                            retreating = true;
                            break;
                        case 3:
                            frameCounter = 0;
                            spriteFrame = meleeFrames[0];
                            hurtAnim = true;
                            break;
                        default:
                            break;
                    }
                }
                idleTimer = 0;
            }
        }
        if (!isSkillKind()) {
            switch (attackState) {
                case 0:
                    animateIdle();
                    return;
                case 1:
                    // After the shot animation the body walks in state 4 until a second random
                    // wait triggers the melee animation.
                    if (!shootingAnim) {
                        attackState = 4;
                        animateWalk();
                        return;
                    }
                    animateShoot();
                    return;
                case 2:
                    if (retreating) {
                        if (angle > 100) {
                            angle -= 10;
                            updateFacingFrame();
                            return;
                        }
                        retreating = false;
                        return;
                    } else if (angle < 250) {
                        angle += 10;
                        updateFacingFrame();
                        return;
                    } else {
                        attackState = 0;
                        animateIdle();
                        gunDown = false;
                        return;
                    }
                case 3:
                    if (!hurtAnim) {
                        attackState = 0;
                        animateIdle();
                        return;
                    }
                    animateHurt();
                    return;
                case 4:
                    attackTimer++;
                    if (attackTimer > MathUtil.randomRange(50, 100)) {
                        frameCounter = 0;
                        spriteFrame = meleeFrames[0];
                        hurtAnim = true;
                        attackTimer = 0;
                        attackState = 3;
                        return;
                    }
                    animateWalk();
                    return;
                default:
                    return;
            }
        } else {
            aimReady = true;
            animateIdle();
        }
    }

    /**
     * Loops walkFrames. The counter runs 1..(length - 1) * ticksPerFrame before wrapping, so
     * dividing by ticksPerFrame stays inside the table: five frames at 3 ticks give counters 1..12
     * and indexes 0..4. Advanced mode doubles ticksPerFrame, halving the rate.
     */
    private void animateWalk() {
        int ticksPerFrame = Popup.isAdvanced() ? 6 : 3;
        frameCounter++;
        if (frameCounter > (walkFrames.length - 1) * ticksPerFrame) {
            frameCounter = 0;
        }
        spriteFrame = walkFrames[frameCounter / ticksPerFrame];
        displayFrame = spriteFrame;
    }

    /**
     * Same loop over idleFrames at 5 or 10 ticks per frame; displayFrame follows so kind 2 draws
     * it.
     */
    public final void animateIdle() {
        int ticksPerFrame = Popup.isAdvanced() ? 10 : 5;
        frameCounter++;
        if (frameCounter > (idleFrames.length - 1) * ticksPerFrame) {
            frameCounter = 0;
        }
        spriteFrame = idleFrames[frameCounter / ticksPerFrame];
        displayFrame = spriteFrame;
    }

    /**
     * Plays meleeFrames once: four frames at 3 ticks end when the counter reaches 12. At the end
     * updateFacingFrame replaces the last frame with the aim pose.
     */
    private void animateHurt() {
        int ticksPerFrame = Popup.isAdvanced() ? 6 : 3;
        frameCounter++;
        if (frameCounter >= meleeFrames.length * ticksPerFrame) {
            frameCounter = 0;
            hurtAnim = false;
            updateFacingFrame();
            return;
        }
        spriteFrame = meleeFrames[frameCounter / ticksPerFrame];
    }

    /**
     * Plays shootFrames, the melee frames in reverse, once like animateHurt, but leaves the last
     * frame showing.
     */
    private void animateShoot() {
        int ticksPerFrame = Popup.isAdvanced() ? 6 : 3;
        frameCounter++;
        if (frameCounter >= shootFrames.length * ticksPerFrame) {
            frameCounter = 0;
            shootingAnim = false;
            return;
        }
        spriteFrame = shootFrames[frameCounter / ticksPerFrame];
    }

    /**
     * The three tables together cover frames 11 through 29, so this is true for aim poses, the
     * skillFrames2 walking loop and shot poses, and false for frames 0..10 (idle, walkFrames,
     * melee and shoot). Callers use it to decide whether the aim pose must be refreshed.
     */
    private boolean isSkillFrame() {
        for (int i = 0; i < skillFrames1.length; i++) {
            if (spriteFrame == skillFrames1[i]) {
                return true;
            }
        }
        for (int i = 0; i < skillFrames2.length; i++) {
            if (spriteFrame == skillFrames2[i]) {
                return true;
            }
        }
        for (int i = 0; i < skillFrames3.length; i++) {
            if (spriteFrame == skillFrames3[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the aim pose 11..17 from angle plus the ground tilt; aimAngle above 45 counts as
     * negative, so 315 adds -45. Example facing 0: angle 45 on flat ground sums to 45, above 30,
     * giving frame 13; the facing-2 twin, angle 135, also gives 13. When the tilt swings the sum
     * past vertical, prevFacing switches so drawBody mirrors and the pose is picked again from the
     * other side. Angles outside -45..255 keep the current frame.
     */
    public final void updateFacingFrame() {
        frameCounter = 0;
        prevFacing = facing;
        int adjusted = angle + (aimAngle <= 45 ? aimAngle : -(360 - aimAngle));
        if (angle <= 255 && angle >= 90) {
            if (adjusted > 225) {
                spriteFrame = 17;
            } else if (adjusted > 200) {
                spriteFrame = 16;
            } else if (adjusted > 170) {
                spriteFrame = 11;
            } else if (adjusted > 150) {
                spriteFrame = 12;
            } else if (adjusted > 130) {
                spriteFrame = 13;
            } else if (adjusted > 110) {
                spriteFrame = 14;
            } else {
                spriteFrame = 15;
                // Only a tilted aim at or beyond vertical hands the drawing to the other side.
                if (adjusted <= 90) {
                    prevFacing = 0;
                }
            }
            if (prevFacing == 0) {
                if (adjusted < 40) {
                    spriteFrame = 12;
                } else if (adjusted < 60) {
                    spriteFrame = 13;
                } else if (adjusted < 80) {
                    spriteFrame = 14;
                }
            }
        } else if (angle >= -45 && angle <= 89) {
            if (adjusted > 70) {
                spriteFrame = 15;
                if (adjusted > 90) {
                    prevFacing = 2;
                }
            } else if (adjusted > 60) {
                spriteFrame = 14;
            } else if (adjusted > 30) {
                spriteFrame = 13;
            } else if (adjusted > 10) {
                spriteFrame = 12;
            } else if (adjusted > -10) {
                spriteFrame = 11;
            } else if (adjusted > -40) {
                spriteFrame = 16;
            } else {
                spriteFrame = 17;
            }
            if (prevFacing == 2) {
                if (adjusted > 140) {
                    spriteFrame = 12;
                } else if (adjusted > 120) {
                    spriteFrame = 13;
                } else if (adjusted > 100) {
                    spriteFrame = 14;
                }
            }
        }
        // mirrorAngle is the opposite direction: 45 gives 225 and 200 gives 20.
        if (angle - 180 >= 0) {
            mirrorAngle = angle - 180;
            return;
        }
        mirrorAngle = angle + 180;
    }

    /**
     * Skill kinds start 10 px lower. evenTurn is the parity of slotIndex, which paint uses to hide
     * tripled bodies. hpBarValue 25 is a full bar.
     */
    public final void init(int x, int y, boolean isRemote, int direction, int hpMax, int energy) {
        new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
        MathUtil.init();
        if (isSkillKind()) {
            y += 10;
        }
        remote = isRemote;
        facing = direction;
        evenTurn = slotIndex % 2 == 0;
        new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunIndex);
        MathUtil.init();
        // falling lets gravity settle the body onto the ground on the first updates; pendingDrop
        // is cleared so a drop left over does not start.
        falling = true;
        pendingDrop = false;
        canTeleport = true;
        posX = x;
        posY = y;
        destX = x;
        destY = y;
        // lastSent starts at the spawn point, so stopping a walk reports only real movement.
        lastSentX = (short) posX;
        lastSentY = (short) posY;
        itemCode = -1;
        aimPoints = new int[RoomScreen.maxItems];
        maxHp = hpMax;
        hp = maxHp;
        // hpPrev starts full so the first damage popup counts from maxHp.
        hpPrev = hpMax;
        new StringBuffer("MAX HP= ").append(hpMax).append("--------------------------------------------------------------------");
        MathUtil.init();
        maxEnergy = energy;
        shieldMax = 0;
        shielded = false;
        hpBarValue = 25;
        // restX/restY and posF start at the spawn point too, so neither a flying move nor the
        // sub-pixel walk pulls the body elsewhere.
        restX = posX;
        restY = posY;
        posF = posX;
        dirty = false;
        bubbleType = 0;
    }

    /**
     * Moves the body at once, resetting every copy of the position (target, rest, last sent,
     * sub-pixel x) so none of the follow logic in update pulls it back; falling lets it settle on
     * the ground.
     */
    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        posF = posX;
        destX = x;
        destY = y;
        lastSentX = (short) posX;
        lastSentY = (short) posY;
        restX = posX;
        restY = posY;
        falling = true;
        dirty = false;
    }

    public Boss() {
        idleFrames = new int[]{0, 1, 1, 0};
        walkFrames = new int[]{2, 3, 4, 5, 6};
        meleeFrames = new int[]{7, 8, 9, 10};
        shootFrames = new int[]{10, 9, 8, 7};
        skillFrames1 = new int[]{11, 12, 13, 14, 15, 16, 17};
        skillFrames2 = new int[]{18, 19, 20, 21, 22, 21, 20, 19};
        skillFrames3 = new int[]{23, 24, 25, 26, 27, 28, 29};
        frameCounter = 0;
        dropY = 0;
        // The mode-6 bubble starts 30 px below the map bottom.
        fallY = MapManager.mapHeight + 30;
        attackQueued = false;
        returning = false;
        bobDown = true;
        bobUp = false;
        hasLanded = false;
        holdTicks = 0;
        // Gauge speed: 0.5 per call when GameCanvas.U is below 48, else 0.25, so a full gauge of
        // 30 takes 60 or 120 calls.
        chargeRate = GameCanvas.U < 48 ? 0.5F : 0.25F;
        bonusX = 0;
        hasBonus = false;
        levelPercent = 0;
        levelNum = 0;
        bobOffsets = new int[]{-1, 0, 0, -1, 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0};
        // Gives each body its own start point in the bob cycle.
        bobIndex = MathUtil.randomRange(0, 5);
        energyBar = 250;
        hpBarValue = 25;
        showingDamage = false;
        showingExp = false;
        damageDelta = 0;
        hpStep = 10;
        moveSpeed = 1;
        scanX = 0;
        scanY = 0;
        aimAngle = 0;
        // One glow image shared by all bodies, loaded by the first constructor.
        if (glowImage == null) {
            glowImage = Game.loadImage("/eff/lua.png");
        }
        // Allocates the per-body smoke slots; in low graphics mode they stay null, and update,
        // spawnSmoke and drawExplosions check ClickHandler.lowGraphics before touching them.
        loadExplosions();
        // Default equipment part indexes into Game.parts; -1 leaves a layer out.
        headSlot = 0;
        legSlot = 17;
        bodySlot = 1;
        weaponSlot = 5;
        shieldSlot = -1;
        extraSlot = -1;
    }

    /**
     * The server sets the body's state (95); state 5 is dead.
     */
    public final void setState(byte value) {
        state = value;
    }

    /**
     * Raises attackQueued, which makes applyGravity stop this body's fall while it lives.
     */
    public final void queueAttack(byte value) {
        attackQueued = true;
    }

    public final void onEvent(int value) {}

    /**
     * Converts a heading in degrees and a distance into a screen step. The y part is negated
     * because screen y grows downward, and the shift by 10 removes the fixed-point scale of
     * MathUtil.cos and sin.
     */
    private static Particle polarOffset(int heading, int distance) {
        int dx = distance * MathUtil.cos(MathUtil.normalizeAngle(heading)) >> 10;
        int dy = -(distance * MathUtil.sin(MathUtil.normalizeAngle(heading))) >> 10;
        return new Particle(dx, dy);
    }

    /**
     * Flies a mode-3 body 5 px per tick toward homeX/homeY. Once past the right map edge it
     * reappears at x -100 and heads for startX/startY. Within 2 px on both axes it snaps to the
     * point, finds the first blocked pixel below as groundY, ends the return, adds 2 seconds to
     * the countdown and sets Game.shakeTime to 20.
     */
    private void moveHoming(int speed) {
        if (posX >= MapManager.mapWidth) {
            posX = -100;
            homeX = startX;
            homeY = startY;
            dropOffset = 0;
        }
        int dx = homeX - posX;
        // The heading comes from atan2 of the offset, so each step points straight at the home
        // point; facing follows the sign of dx.
        int heading = MathUtil.atan2(dx, posY - homeY);
        facing = dx < 0 ? 2 : 0;
        stepDx = polarOffset(heading, 5).x;
        stepDy = polarOffset(heading, 5).y;
        posX += stepDx;
        posY += stepDy;
        if (posX < homeX + 2 && posX >= homeX - 2 && posY < homeY + 2 && posY >= homeY - 2) {
            posX = homeX;
            posY = homeY;
            groundY = homeY;
            // Bounded by the map height so an open column cannot loop forever.
            while (!TrainingScreen.mapManager.isBlocked(posX, groundY) && groundY < MapManager.mapHeight) {
                groundY++;
            }
            bulletType = -1;
            returning = false;
            TrainingScreen.countdown.seconds += 2;
            Game.shakeTime = 20;
            Game.lastTick = 0;
            Game.repaintNeeded = true;
        }
        posF = posX;
    }

    public final void update() {
        // While the ring shows, ringTimer counts down and every third count starts a smoke puff 6
        // px to each side; ringAlpha climbs one row per tick to 25.
        if (showingRing) {
            if (ringTimer > 0) {
                if (ringTimer % 3 == 0) {
                    spawnSmoke(0, posX - 6, posY + 3);
                    spawnSmoke(2, posX + 6, posY + 3);
                }
                ringTimer--;
            }
            if (ringAlpha < 25) {
                ringAlpha++;
            }
        }
        // Any kind above 0 maps to gunIndex kind + 10 every tick, overriding weapon swaps.
        if (kind > 0) {
            gunIndex = (byte) (kind + 10);
        }
        // The homing point closes in 8 px per tick along the heading toward the body.
        if (kind == 5 && homing) {
            int heading = MathUtil.atan2(posX - targetX, targetY - posY);
            int stepX = polarOffset(heading, 8).x;
            int stepY = polarOffset(heading, 8).y;
            targetX += stepX;
            targetY += stepY;
            if (MathUtil.abs(targetX - posX) <= 10 && MathUtil.abs(targetY - posY) <= 10) {
                homing = false;
            }
        }
        // Skill kinds idle in move mode while standing or flying; in aim mode their pose follows
        // the aim every tick.
        if (isSkillKind()) {
            if (aimReady) {
                if (state == 0 || state == 1) {
                    animateIdle();
                }
            } else {
                updateFacingFrame();
            }
        }
        // Kind 2 stays on frame 0 while idle.
        if (kind == 2 && state == 0) {
            displayFrame = 0;
        }
        // Another player's aim, once a shot has been announced, moves 10 degrees per tick toward
        // serverAngle and is clamped so it cannot overshoot: from 40 toward 65 it goes 50, 60, 65.
        if (PlayerManager.getLocalPlayer() != this && ShotControl.shotFired && serverAngle != angle) {
            int diff;
            if ((diff = serverAngle - angle) < 0) {
                angle -= 10;
                if (angle < serverAngle) {
                    angle = serverAngle;
                }
            } else if (diff > 0) {
                angle += 10;
                if (angle > serverAngle) {
                    angle = serverAngle;
                }
            }
            if (isSkillFrame()) {
                updateFacingFrame();
            }
        }
        // Sinking only runs once playerId has reached 2000000000. The body moves 5 px per tick
        // and snaps to sinkTargetY on the last step. The early return means nothing else in update
        // runs while it sinks.
        if (sinking && playerId >= 2000000000 && posY != sinkTargetY) {
            animateIdle();
            if (posY + 5 < sinkTargetY) {
                posY += 5;
            } else {
                state = 0;
                updateFacingFrame();
                posY = sinkTargetY;
                sinking = false;
            }
            destY = posY;
            restY = posY;
            return;
        }
        // The muzzle flash lasts eight ticks; paint draws frame hitTick / 2.
        if (!ClickHandler.lowGraphics && showHit) {
            hitTick++;
            if (hitTick > 7) {
                hitTick = 0;
                showHit = false;
            }
        }
        // Each active smoke puff advances a frame per tick and is freed after frame 4; slot 0
        // drifts left, slot 1 right, both upward.
        if (!ClickHandler.lowGraphics) {
            for (int i = 0; i < 2; i++) {
                if (explodeFrame[i] != -1) {
                    explodeFrame[i]++;
                    if (explodeFrame[i] >= 5) {
                        explodeFrame[i] = -1;
                    }
                    if (i == 0) {
                        explodeX[i]--;
                    } else {
                        explodeX[i]++;
                    }
                    explodeY[i]--;
                }
            }
        }
        // hp eases toward targetHp by hpStep and lands exactly on it: from 300 to 100 with step 10
        // it takes 20 ticks.
        if (showingDamage) {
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
        // A pending weapon change plays shootFrames, then installs the new weapon part and its
        // bullet kind as gunIndex and starts the melee animation. The return skips all later work,
        // gravity included, until the swap ends.
        if (hasPendingSkill) {
            int ticksPerFrame = Popup.isAdvanced() ? 6 : 3;
            frameCounter++;
            if (frameCounter >= shootFrames.length * ticksPerFrame) {
                frameCounter = 0;
                hasPendingSkill = false;
                hurtAnim = true;
                weaponSlot = pendingSkill;
                gunIndex = BulletEffect.find(weaponSlot).kind;
                return;
            }
            spriteFrame = shootFrames[frameCounter / ticksPerFrame];
            return;
        }
        // While the current player is the selected one, the shield gains 2 per tick up to
        // shieldMax.
        if (PlayerManager.currentPlayer == TrainingScreen.selectedPlayer) {
            if (shieldNow < shieldMax) {
                shieldNow += 2;
            }
            if (shieldNow > shieldMax) {
                shieldNow = shieldMax;
            }
        }
        // A dead mode-3 boss sinks 3 px per tick and throws a marker within 50 px every fifth
        // tick.
        if (mode == 3) {
            if (state == 5) {
                posY += 3;
                falling = false;
                if (Game.tick % 5 == 0) {
                    new Marker(MathUtil.randomRange(posX - 50, posX + 50), MathUtil.randomRange(posY - 40, posY), (byte) 0);
                }
            }
            // Bodies with ids slotIndex + 1 and + 2 hang 20 px to either side and 50 px below,
            // following the same bob offset.
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null) {
                    if (PlayerManager.players[i].mode == 4) {
                        if (PlayerManager.players[i].slotIndex == slotIndex + 1) {
                            PlayerManager.players[i].posX = posX - 20;
                            PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
                        }
                        if (PlayerManager.players[i].slotIndex == slotIndex + 2) {
                            PlayerManager.players[i].posX = posX + 20;
                            PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
                        }
                    }
                    if (PlayerManager.players[i].mode == 4 && PlayerManager.players[i].slotIndex == slotIndex + 2) {
                        PlayerManager.players[i].posX = posX + 20;
                        PlayerManager.players[i].posY = posY + 50 + bobOffsets[bobIndex];
                    }
                }
            }
        }
        // Mode 5: the walker flies past. Once it is left of the body the drop starts falling; once
        // it is 100 px left of the view it is removed and the camera returns to the current
        // player. Until then the camera stays on the body.
        if (mode == 5) {
            if (walker != null) {
                if (walker.x < posX) {
                    walkerArrived = true;
                }
                if (walker.x < Camera.camX - 100) {
                    Game.playScreen.airPlaneList.removeElement(walker);
                    walker = null;
                    walkerGone = true;
                    TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                }
            }
            if (!walkerGone) {
                if (walker == null && walkerArrived) {
                    TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                } else {
                    TrainingScreen.camera.anchorAt(posX, posY);
                }
                // The drop accelerates: dropShake grows by 1 per tick and is added to dropY, so it
                // falls 1, 3, 6, 10 px in total, until the next step would pass posY, where it
                // snaps.
                if (walkerArrived && dropY < posY) {
                    dropShake++;
                    if (dropY + dropShake > posY) {
                        dropShake = 0;
                        dropY = posY;
                    } else {
                        dropY += dropShake;
                    }
                }
            }
            if (state == 5 && !spawnedEffect) {
                spawnedEffect = true;
                new Marker(posX, posY, (byte) 1);
            }
        }
        // Mode 6: the bubble rises 9 px per tick under the camera. Once it reaches posY it is held
        // there while dropShake counts ticks, and after more than 40 of them it lands and the
        // camera returns. A landed bubble bobs 1 px per tick between posY - 3 and posY + 3.
        if (mode == 6) {
            falling = false;
            if (!hasLanded) {
                fallY -= 9;
                TrainingScreen.camera.anchorAt(posX, fallY);
                if (fallY < posY) {
                    dropShake++;
                }
                if (fallY < posY) {
                    fallY = posY;
                    if (dropShake > 40) {
                        hasLanded = true;
                        TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                    }
                }
            } else {
                if (bobDown) {
                    fallY--;
                }
                if (bobUp) {
                    fallY++;
                }
                if (fallY < posY - 3) {
                    bobUp = true;
                    bobDown = false;
                }
                if (fallY > posY + 3) {
                    bobUp = false;
                    bobDown = true;
                }
            }
            if (state == 5 && !spawnedEffect) {
                spawnedEffect = true;
                new Marker(posX, posY, (byte) 1);
            }
        }
        // The shot pose is skillFrames3 at the index of the aim pose the shot left from; with
        // skillIndex -1 the frame is left alone. After ten ticks the aim pose returns.
        if (firing) {
            fireTimer++;
            new StringBuffer("frame fire= ").append(skillIndex);
            MathUtil.init();
            if (skillIndex != -1) {
                spriteFrame = skillFrames3[skillIndex];
            }
            if (fireTimer == 10) {
                fireTimer = 0;
                firing = false;
                updateFacingFrame();
            }
        }
        // Bullet type 43 pans the camera down 3 px per tick.
        if (bulletType == 43) {
            dropOffset += 3;
            TrainingScreen.camera.anchorAt(posX, posY + dropOffset);
        }
        // A returning mode-3 body only homes this tick; the rest of update is skipped.
        if (returning && mode == 3) {
            moveHoming(5);
            return;
        }
        dropOffset = 0;
        switch (state) {
            // Celebrating cycles animFrame 8 and 9, one step every five ticks.
            case 7:
                animTick++;
                if (animTick > 4) {
                    animFrame++;
                    if (animFrame == 10) {
                        animFrame = 8;
                    }
                    animTick = 0;
                }
                break;
            case 8:
                // Hurt lasts 26 ticks; then the body dies if hp has run out, else it goes back to
                // idle with its aim pose.
                animTick++;
                if (animTick > 25) {
                    if (hp <= 0) {
                        die();
                        break;
                    }
                    state = 0;
                    updateFacingFrame();
                    animTick = 0;
                }
                break;
            default:
                break;
        }
        // Outside walking the sub-pixel x is resynced, so outside changes to posX take effect.
        if (state != 1) {
            posF = posX;
        }
        // Marker offsets for the current aim and its mirror: rangeScale times each component,
        // shifted right 10.
        aimDx = rangeScale * MathUtil.cos(angle) >> 10;
        aimDy = rangeScale * MathUtil.sin(angle) >> 10;
        mirrorDx = rangeScale * MathUtil.cos(mirrorAngle) >> 10;
        mirrorDy = rangeScale * MathUtil.sin(mirrorAngle) >> 10;
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        // Remote ground bodies replay movement: they go idle once at destX/destY (exactly, or
        // within 2 px when boosted), walk a step toward destX while on the ground, and jump
        // straight to destY when only y differs.
        if (remote && !isSkillKind() && !finished) {
            if ((MathUtil.abs(destX - posX) == 0 && !boosted || MathUtil.abs(posX - destX) <= 2 && boosted)
                    && (MathUtil.abs(destY - posY) == 0 && !boosted || MathUtil.abs(destY - posY) <= 2 && boosted)
                    && (moving || state == 1 || state == 0)) {
                state = 0;
                animateIdle();
            }
            if (destX < posX && !falling) {
                walk(2);
            } else if (destX > posX && !falling) {
                walk(0);
            }
            if (destX == posX && destY != posY && state == 0 && !falling) {
                posY = destY;
            }
        }
        // A pending drop waits while ShotControl.frozen holds. It becomes a fall on the first
        // unfrozen tick.
        if (pendingDrop && !ShotControl.frozen) {
            falling = true;
            pendingDrop = false;
            airborne = true;
        }
        // Runs after the remote walk, so a step that leaves the ground starts falling in the same
        // tick.
        if (falling) {
            applyGravity();
        }
        // Only the selected body without an item is clamped here; items pin their own angles.
        if (!usingItem && slotIndex == TrainingScreen.selectedPlayer) {
            updateAim();
        }
        if (showingHint) {
            hintTimer++;
            if (hintTimer == 20) {
                hintTimer = 0;
                showingHint = false;
                Game.repaintNeeded = true;
            }
            if (Game.tick % 2 == 0) {
                new Marker(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2), (byte) 10);
            }
        }
        // Arrival check for moves toward restX/restY. Ground kinds end the move once there and
        // release SysUtil's lock. Skill kinds fly toward the rest point when remote, or when local
        // and driven by touch other than the on-screen arrow buttons (targets 5 and 6).
        if (state == 1 || returning) {
            if (!isSkillKind()) {
                if ((MathUtil.abs(posX - restX) == 0 && !boosted || MathUtil.abs(posX - restX) <= 2 && boosted)
                        && (MathUtil.abs(posY - restY) == 0 && !boosted || MathUtil.abs(posY - restY) <= 2 && boosted)
                        && moving) {
                    moving = false;
                    state = 0;
                    new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX).append("y = ").append(posY);
                    MathUtil.init();
                    SysUtil.notifyLock();
                }
            } else if (Game.touchMode && slotIndex == MyMidlet.localPlayer.slotIndex && TrainingScreen.selectedTarget != 5
                    && TrainingScreen.selectedTarget != 6 || remote) {
                // Step per tick: moveSpeed, 2 when boosted, halved in advanced mode. Each axis
                // closes the gap by one step or snaps when within a step, and stamina rises once
                // per tick while below maxEnergy.
                float step = moveSpeed;
                if (boosted) {
                    step = 2.0F;
                }
                if (Popup.isAdvanced()) {
                    step /= 2.0F;
                }
                chargedThisTurn = false;
                if (Math.abs(restX - posF) <= step) {
                    posF = restX;
                } else if (restX - posF > step) {
                    if (stamina < maxEnergy) {
                        if (!chargedThisTurn) {
                            chargedThisTurn = true;
                            stamina += step;
                        }
                        posF += step;
                        steer(0);
                        aimReady = true;
                    }
                } else if (restX - posF < step && stamina < maxEnergy) {
                    if (!chargedThisTurn) {
                        chargedThisTurn = true;
                        stamina += step;
                    }
                    posF -= step;
                    steer(2);
                    aimReady = true;
                }
                if (Math.abs(restY - posY) <= step) {
                    posY = restY;
                    destY = posY;
                } else if (restY - posY > step) {
                    if (stamina < maxEnergy) {
                        if (!chargedThisTurn) {
                            chargedThisTurn = true;
                            stamina += step;
                        }
                        posY = (int) (posY + step);
                        destY = posY;
                        steer(facing);
                        aimReady = true;
                    }
                } else if (restY - posY < step && stamina < maxEnergy) {
                    if (!chargedThisTurn) {
                        chargedThisTurn = true;
                        stamina += step;
                    }
                    steer(facing);
                    destY = posY;
                    posY = (int) (posY - step);
                    aimReady = true;
                }
                posX = (int) posF;
                // The flight ends when the rest point is reached, or when the local body runs out
                // of stamina, unless locked; the local player's rest point then goes to the
                // server.
                if ((posX == restX && posY == restY || stamina >= maxEnergy && slotIndex == MyMidlet.localPlayer.slotIndex) && !locked) {
                    restX = posX;
                    restY = posY;
                    MathUtil.init();
                    NetworkClient.getInstance().sendPosition((short) PlayerManager.getLocalPlayer().restX,
                            (short) PlayerManager.getLocalPlayer().restY);
                    state = 0;
                    if (Game.touchMode) {
                        aimReady = false;
                    }
                }
            }
        }
        if (shootingAnim) {
            animateShoot();
        }
        if (hurtAnim) {
            animateHurt();
        }
        // A move that never arrives is forced after 200 ticks: the body jumps to its rest point
        // and the lock is released.
        if (moving) {
            moveTimer++;
            if (moveTimer == 200) {
                moveTimer = 0;
                posX = restX;
                posY = restY;
                moveTimer = 0;
                moving = false;
                SysUtil.notifyLock();
            }
        }
    }

    /**
     * Turns the body toward direction 2 or 0. Turning maps angle to 180 - angle so the aim keeps
     * its height on the new side: 30 facing 0 becomes 150 facing 2. Nothing turns while charging.
     */
    private void steer(int direction) {
        if (state != 3) {
            prevFacing = facing;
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
     * Clamps only the gun's lower edge: facing 0 raises angle to angleLimits[gunIndex], facing 2
     * lowers it to 180 minus that. gunIndex above 18 has no row and is left alone.
     */
    public final void updateAim() {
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
     * Full range clamp: the gun's lower limit plus the vertical bound, 89 facing 0 and 91 facing
     * 2, keeping the aim from crossing straight up. gunIndex 0, limit -45, allows -45..89 and
     * 91..225.
     */
    private void clampAngleRange() {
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
     * Clamps the aim after each step. Item 20 keeps it within 180..225 facing 2 or -45..0 facing
     * 0; item 22 pins it just off vertical (91 or 89) and sets animFrame 3; item 23 fixes it at
     * -269 or -89. Other items, or none, use clampAngleRange.
     */
    public final void applyAngleLimits() {
        if (usingItem) {
            if (facing == 2) {
                if (itemCode == 20) {
                    if (angle > 225) {
                        angle = 225;
                    }
                    if (angle < 180) {
                        angle = 180;
                    }
                } else if (itemCode == 22) {
                    if (angle != 91) {
                        angle = 91;
                        animFrame = 3;
                    }
                } else if (itemCode == 23) {
                    angle = -269;
                } else {
                    clampAngleRange();
                }
            }
            // A facing-2 body is done here; only facing 0 continues to its item cases.
            if (facing != 0) {
                return;
            }
            if (itemCode == 20) {
                if (angle > 0) {
                    angle = 0;
                }
                if (angle < -45) {
                    angle = -45;
                }
                return;
            }
            if (itemCode == 22) {
                if (angle != 89) {
                    angle = 89;
                    animFrame = 3;
                }
                return;
            }
            if (itemCode == 23) {
                angle = -89;
                return;
            }
        }
        clampAngleRange();
    }

    /**
     * Pulls the body down while falling holds. fallAccum grows by fallStep on each counted tick
     * (every tick, or only blinking ticks in advanced mode), and the body then moves one pixel at
     * a time, testing each, so a fast fall cannot pass through thin ground: at fallAccum 3 it
     * tests and moves up to four pixels. Touching blocked ground ends the fall.
     */
    private void applyGravity() {
        if (isSkillKind() && state != 5) {
            return;
        }
        // A finished boss or a body with a queued attack hangs in place while alive; gunIndex 25
        // and 26 bodies also hang and, once dead, show a marker and vanish.
        if (finished || attackQueued) {
            if (gunIndex == 25 || gunIndex == 26) {
                falling = false;
                airborne = false;
                if (state == 5) {
                    new Marker(posX, posY, (byte) 1);
                    visible = false;
                }
                return;
            }
            if (state != 5) {
                falling = false;
                airborne = false;
                return;
            }
        }
        // Bodies more than 200 px below the map stop falling: the shared busy flag clears, and a
        // living selected body reports falling out once.
        if (posY <= MapManager.mapHeight + 200) {
            if (Popup.isAdvanced() && Popup.isBlinking() || !Popup.isAdvanced()) {
                fallAccum += fallStep;
            }
            int nextY = posY + fallAccum;
            int distance = Math.abs(nextY - posY);
            for (int i = 0; i <= distance; i++) {
                if (TrainingScreen.mapManager.isBlocked(posX, posY)) {
                    fallAccum = 0;
                    falling = false;
                    if (airborne) {
                        landed = true;
                        airborne = false;
                    }
                    destY = posY;
                    // Item 23 teleports on touchdown, only for the local player, while not walking,
                    // not frozen, and while canTeleport holds.
                    if (slotIndex == TrainingScreen.selectedPlayer && state != 1 && !ShotControl.frozen && canTeleport && itemCode == 23) {
                        PlayerManager.teleportPlayer(slotIndex, (short) posX, (short) posY);
                    }
                    return;
                }
                posY++;
            }
        } else {
            busy = false;
            if (airborne) {
                landed = true;
                airborne = false;
                if (state != 5 && TrainingScreen.selectedPlayer == slotIndex && !notified) {
                    NetworkClient.getInstance().sendFallOut((short) posX, (short) posY);
                    notified = true;
                }
                falling = false;
            }
            destY = posY;
        }
    }

    /**
     * Called each tick the fire control is held. The first calls fill chargeTime until it passes
     * 1; then the body enters state 3, decides whether the bullet takes two gauges and resets the
     * turn countdown. With one gauge, reaching chargeMax fires at once; with two, the first gauge
     * fills to chargeFull, then releaseTime fills and fires at its maximum. Example at rate 0.5:
     * 0.5, 1.0, 1.5, then state 3 on the fourth call.
     */
    private void charge() {
        releaseQueued = true;
        // Outside the aim poses the melee animation plays while charging.
        if (!isSkillFrame()) {
            hurtAnim = true;
        }
        if (busy) {
            return;
        }
        Game.keyPressed[12] = false;
        Game.keyPressed[13] = false;
        if (state != 3 && chargeTime > 1.0F) {
            state = 3;
            updateBulletType();
            // Two gauges apply without an item, with item 100, or with an item that set
            // skillActive; other items use one gauge.
            if (!usingItem) {
                charging = ImageCache.hasSecondShot(bulletType);
            } else if (itemCode == 100) {
                charging = ImageCache.hasSecondShot(bulletType);
            } else if (skillActive) {
                charging = ImageCache.hasSecondShot(bulletType);
            } else {
                charging = false;
            }
            TrainingScreen.countdown.reset();
            MathUtil.init();
            return;
        }
        if (!charging) {
            chargeTime += chargeRate;
            if (chargeTime >= chargeMax) {
                fire();
                // After an automatic shot charging is set again if the bullet takes two gauges,
                // and input pauses through pausedInput.
                if (ImageCache.hasSecondShot(bulletType)) {
                    charging = true;
                }
                Popup.clearInput();
                pausedInput = true;
                return;
            }
        } else if (!chargeFull) {
            chargeTime += chargeRate;
            if (chargeTime >= chargeMax) {
                chargeFull = true;
                return;
            }
        } else {
            releaseTime += chargeRate;
            if (releaseTime >= chargeMax) {
                fire();
                chargeFull = false;
                Popup.clearInput();
                pausedInput = true;
            }
        }
    }

    /**
     * Called when the fire control is released. One gauge: a charge past 1 in state 3 fires, a
     * shorter tap resets the gauge. Two gauges: the first release only locks the first gauge, the
     * second fires once releaseTime passes 1. Outside state 3 both gauges reset.
     */
    private void releaseFire() {
        if (busy) {
            return;
        }
        if (!charging) {
            if (chargeTime > 1.0F && state == 3) {
                state = 2;
                fire();
                Popup.clearInput();
                return;
            }
            chargeTime = 0.0F;
            return;
        }
        if (state == 3) {
            if (!chargeFull) {
                chargeFull = true;
                return;
            }
            if (releaseTime > 1.0F) {
                state = 2;
                fire();
                chargeFull = false;
                Popup.clearInput();
            }
        } else {
            chargeTime = 0.0F;
            releaseTime = 0.0F;
        }
    }

    private void moveSkill(int direction) {
        TrainingScreen.playerManager.hintTimer = 0;
        // A boosted body still in an aim pose plays the shot animation first; no step is taken
        // while it runs.
        if (isSkillFrame() && boosted && !shootingAnim) {
            shootingAnim = true;
            spriteFrame = shootFrames[0];
        }
        if (shootingAnim) {
            scanGround();
            return;
        }
        scanGround();
        if (state != 3) {
            prevFacing = facing;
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
        if (aimReady && !Game.touchMode) {
            if (state == 0 || state == 2 || state == 8) {
                state = 1;
                animFrame = 4;
            }
            // A locked body changes state and facing but does not move.
            if (locked) {
                return;
            }
            // Moves started by the on-screen arrow buttons (targets 5 and 6) take no step here.
            if (TrainingScreen.selectedTarget != 5 && TrainingScreen.selectedTarget != 6) {
                if (state == 1) {
                    if (slotIndex == TrainingScreen.selectedPlayer) {
                        energyBar -= 10;
                        if (energyBar < 125) {
                            energyBar = 125;
                        }
                    }
                    if (!airborne) {
                        airborne = true;
                    }
                    float step = moveSpeed;
                    if (boosted) {
                        step = 2.0F;
                    }
                    if (Popup.isAdvanced()) {
                        step /= 2.0F;
                    }
                    float charged = 0.0F;
                    if (!remote) {
                        if (stamina >= maxEnergy) {
                            return;
                        }
                        if (!chargedThisTurn) {
                            chargedThisTurn = true;
                            stamina += step;
                            charged = step;
                        }
                    }
                    if (direction == 2) {
                        if (Game.touchMode && Math.abs(destX - posF) < step) {
                            step = Math.abs(destX - posF);
                        }
                        posF -= step;
                    } else if (direction == 0) {
                        if (Game.touchMode && Math.abs(destX - posF) < step) {
                            step = Math.abs(destX - posF);
                        }
                        posF += step;
                    } else if (direction == 1) {
                        if (Game.touchMode && Math.abs(destY - posY) < step) {
                            step = Math.abs(destY - posY);
                        }
                        posY = (int) (posY - step);
                    } else if (direction == 3) {
                        if (Game.touchMode && Math.abs(destY - posY) < step) {
                            step = Math.abs(destY - posY);
                        }
                        posY = (int) (posY + step);
                    }
                    // keep the flyer inside the map, refunding stamina spent against the edge
                    boolean clamped = false;
                    // Limits are x 10..mapWidth - 10 and y 0..mapHeight - 50. Example: at posF 11
                    // moving left by 2, posF becomes 9, is clamped to 10, and the step of stamina
                    // is refunded.
                    if (posF < 10.0F) {
                        clamped = true;
                        posF = 10.0F;
                    }
                    if (posF > MapManager.mapWidth - 10) {
                        clamped = true;
                        posF = MapManager.mapWidth - 10;
                    }
                    if (posY < 0) {
                        clamped = true;
                        posY = 0;
                    }
                    if (posY > MapManager.mapHeight - 50) {
                        clamped = true;
                        posY = MapManager.mapHeight - 50;
                    }
                    if (clamped && charged > 0.0F) {
                        stamina -= charged;
                        chargedThisTurn = false;
                    }
                    posX = (int) posF;
                }
            }
        }
    }

    /**
     * Per-tick input for this body. Nothing happens while pausedInput is set, a dialog is open, or
     * Camera.state is 0. Only the current turn's player steers, unless
     * TrainingScreen.freeControl is set.
     */
    public final void handleInput() {
        if (pausedInput) {
            return;
        }
        if (Game.activeDialog != null) {
            return;
        }
        if (Camera.mode == 0) {
            return;
        }
        // Input is read for a non-remote body that is ready to act, or for any body under free
        // control, and only while it is alive and the current player is the selected one.
        if (!remote && readyToAct || TrainingScreen.freeControl) {
            if (state != 5 && PlayerManager.currentPlayer == TrainingScreen.selectedPlayer) {
                if (isSkillKind()) {
                    // Skill kinds in move mode fly with all four arrows; opposite keys held
                    // together cancel.
                    if (aimReady) {
                        chargedThisTurn = false;
                        if (Game.keyHeld[2] && !Game.keyHeld[8]) {
                            moveSkill(1);
                        }
                        if (Game.keyHeld[8] && !Game.keyHeld[2]) {
                            moveSkill(3);
                        }
                        if (Game.keyHeld[4] && !Game.keyHeld[6] && !Game.keyHeld[5]) {
                            moveSkill(2);
                        }
                        if (Game.keyHeld[6] && !Game.keyHeld[4] && !Game.keyHeld[5]) {
                            moveSkill(0);
                        }
                    } else {
                        // Skill kinds in aim mode move sideways with left or right alone, while up
                        // and down change the angle. Up raises the angle facing 0 and lowers it
                        // facing 2 because the left-facing range is mirrored; both move the aim
                        // toward vertical.
                        if (Game.keyHeld[4] && !Game.keyHeld[6] && !Game.keyHeld[5] && !Game.keyHeld[2]
                                && !Game.keyHeld[8]) {
                            moveSkill(2);
                        }
                        if (Game.keyHeld[6] && !Game.keyHeld[4] && !Game.keyHeld[5] && !Game.keyHeld[2]
                                && !Game.keyHeld[8]) {
                            moveSkill(0);
                        }
                        if (Game.keyHeld[2] && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                            holdTicks++;
                            if (facing == 0) {
                                raiseAngle();
                            } else {
                                lowerAngle();
                            }
                        }
                        if (Game.keyHeld[8] && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                            holdTicks++;
                            if (facing == 0) {
                                lowerAngle();
                            } else {
                                raiseAngle();
                            }
                        }
                    }
                } else {
                    // Ground kinds aim with up and down and walk with left or right, none of it
                    // while falling or with a conflicting key.
                    if (Game.keyHeld[2] && !falling && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                        holdTicks++;
                        if (facing == 0) {
                            raiseAngle();
                        } else {
                            lowerAngle();
                        }
                    }
                    if (Game.keyHeld[8] && !falling && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                        holdTicks++;
                        if (facing == 0) {
                            lowerAngle();
                        } else {
                            raiseAngle();
                        }
                    }
                    if (Game.keyHeld[4] && !falling && !Game.keyHeld[6] && !Game.keyHeld[5] && !Game.keyHeld[2]
                            && !Game.keyHeld[8]) {
                        // actionQueued makes a later touch release end the walk and send the
                        // position.
                        actionQueued = true;
                        if (!isSkillKind()) {
                            walk(2);
                        } else {
                            moveSkill(2);
                            state = 0;
                        }
                    }
                    if (Game.keyHeld[6] && !falling && !Game.keyHeld[4] && !Game.keyHeld[5] && !Game.keyHeld[2]
                            && !Game.keyHeld[8]) {
                        actionQueued = true;
                        if (!isSkillKind()) {
                            walk(0);
                        } else {
                            moveSkill(0);
                            state = 0;
                        }
                    }
                }
                // A fresh up or down press restarts the hold count, which drops the angle step
                // back to 1; the press is then used up, so a held key counts on.
                if (Game.keyPressed[2] || Game.keyPressed[8]) {
                    holdTicks = 0;
                    Game.keyPressed[2] = Game.keyPressed[8] = false;
                }
                // Charging is skipped on the tick a touch is released.
                if (!Game.touchMode || !Game.touchReleased) {
                    if (isSkillKind()) {
                        // A skill kind charges only in aim mode; in move mode a fresh fire press
                        // switches to aim mode and is consumed.
                        if (!aimReady && !busy && Game.keyHeld[5] && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                            charge();
                            TrainingScreen.playerManager.hintTimer = 0;
                        }
                        if (aimReady && !Game.touchMode && Game.keyPressed[5]) {
                            aimReady = false;
                            Game.keyPressed[5] = false;
                            Game.keyHeld[5] = false;
                        }
                    } else if (!busy && Game.keyHeld[5] && !falling && !Game.keyHeld[4] && !Game.keyHeld[6]) {
                        charge();
                        TrainingScreen.playerManager.hintTimer = 0;
                    }
                }
                // Ending a walk: when the key for the facing direction is released, or in touch
                // mode when the pointer is lifted, the body goes idle, takes its aim pose (or
                // frame 7 outside the aim poses) and sends its position if x changed. Skill kinds
                // without touch and with no up or down held do the same and also send when y
                // changed.
                if (state == 1) {
                    if (!isSkillKind() && (!Game.touchMode
                            && (!Game.keyHeld[4] && facing == 2 || !Game.keyHeld[6] && facing == 0)
                            || Game.touchMode && Game.pointerReleased && !Game.pointerHeld)) {
                        MathUtil.init();
                        state = 0;
                        if (!isSkillFrame()) {
                            spriteFrame = 7;
                        } else {
                            updateFacingFrame();
                        }
                        if (lastSentX != posX && !Game.pointerHeld) {
                            NetworkClient.getInstance().sendPosition((short) posX, (short) posY);
                        }
                        lastSentX = (short) posX;
                    }
                    if (isSkillKind() && !Game.touchMode && (!Game.keyHeld[4] && facing == 2 && !Game.keyHeld[2]
                            && !Game.keyHeld[8]
                            || !Game.keyHeld[6] && facing == 0 && !Game.keyHeld[2] && !Game.keyHeld[8])) {
                        state = 0;
                        if (!isSkillFrame()) {
                            spriteFrame = 7;
                        } else {
                            updateFacingFrame();
                        }
                        if ((lastSentX != posX || lastSentY != posY) && !Game.pointerHeld) {
                            NetworkClient.getInstance().sendPosition((short) posX, (short) posY);
                        }
                        lastSentX = (short) posX;
                        lastSentY = (short) posY;
                    }
                }
                // An up or down tap that is no longer held clears every key and the hold count.
                if (!isSkillKind()) {
                    if ((Game.keyPressed[2] || Game.keyPressed[8]) && !Game.keyHeld[2] && !Game.keyHeld[8]) {
                        Game.clearKeys();
                        holdTicks = 0;
                    }
                } else if (!aimReady && (Game.keyPressed[2] || Game.keyPressed[8]) && !Game.keyHeld[2]
                        && !Game.keyHeld[8]) {
                    Game.clearKeys();
                    holdTicks = 0;
                }
            }
            // A touch release ends a queued walk, sending x if it changed, and fires a queued
            // charge.
            if (Game.touchReleased) {
                if (actionQueued) {
                    state = 0;
                    actionQueued = false;
                    updateFacingFrame();
                    if (!isSkillKind()) {
                        if (lastSentX != posX && !Game.pointerHeld) {
                            NetworkClient.getInstance().sendPosition((short) posX, (short) posY);
                        }
                        lastSentX = (short) posX;
                    }
                }
                if (releaseQueued) {
                    releaseQueued = false;
                    releaseFire();
                }
                Game.touchReleased = false;
            }
            // A pointer release also clears the selected on-screen control and the hold count.
            if (Game.pointerReleased && (releaseQueued || gunDown || actionQueued)) {
                gunDown = false;
                if (releaseQueued) {
                    releaseQueued = false;
                    releaseFire();
                }
                if (actionQueued) {
                    actionQueued = false;
                    updateFacingFrame();
                }
                TrainingScreen.selectedTarget = -1;
                tapCount = 0;
                Game.pointerReleased = false;
            }
            if (!Game.touchMode) {
                return;
            }
            if (Camera.mode == 0) {
                return;
            }
            // Touch controls on the local turn: a 40x34 fire button in the bottom-right corner and
            // two 35x34 arrow buttons at the bottom left, left then right. The fire button arms
            // releaseQueued only on the first tick of a hold.
            if (PlayerManager.isLocalTurn()) {
                if (Game.pointerHeld) {
                    tapCount++;
                    if (tapCount == 1 && Game.isPressedIn(Popup.screenWidth - 40, Popup.screenHeight - 34, 40, 34)) {
                        releaseQueued = true;
                        TrainingScreen.selectedTarget = 4;
                    }
                    if (Game.isPressedIn(0, Game.screenHeight - 50, Game.screenWidth, 50)) {
                        if (PlayerManager.isLocalTurn()) {
                            if (Game.isPressedIn(0, Popup.screenHeight - 34, 35, 34)) {
                                actionQueued = true;
                                TrainingScreen.selectedTarget = 5;
                                if (!isSkillKind()) {
                                    walk(2);
                                } else {
                                    moveSkill(2);
                                    state = 0;
                                }
                            }
                            if (Game.isPressedIn(35, Popup.screenHeight - 34, 35, 34)) {
                                actionQueued = true;
                                TrainingScreen.selectedTarget = 6;
                                if (!isSkillKind()) {
                                    walk(0);
                                } else {
                                    moveSkill(0);
                                    state = 0;
                                }
                            }
                        }
                    }
                }
                // Holding the fire button charges each tick. Once the pointer is off it, a queued
                // release turns into a pointer release so the release handling above fires on the
                // next call.
                if (Game.pointerHeld && !gunDown && !busy) {
                    if (PlayerManager.isLocalTurn()) {
                        if (isSkillKind()) {
                            if (Game.isPressedIn(Popup.screenWidth - 40, Popup.screenHeight - 34, 40, 34)) {
                                charge();
                                TrainingScreen.playerManager.hintTimer = 0;
                                return;
                            }
                            if (releaseQueued) {
                                releaseQueued = false;
                                Game.pointerReleased = true;
                                Game.touchHandled = true;
                                Game.pointerHeld = false;
                                return;
                            }
                        } else {
                            if (Game.isPressedIn(Popup.screenWidth - 40, Popup.screenHeight - 34, 40, 34) && !falling) {
                                charge();
                                TrainingScreen.playerManager.hintTimer = 0;
                                return;
                            }
                            if (releaseQueued) {
                                releaseQueued = false;
                                Game.pointerReleased = true;
                                Game.touchHandled = true;
                                Game.pointerHeld = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the shot and shuts off input: readyToAct off, busy and shooting on. The bullet type is
     * captured before updateBulletType refreshes it from the weapon, so the shot carries the type
     * loaded before this call.
     */
    private void fire() {
        readyToAct = false;
        busy = true;
        powerLevel = 1;
        shooting = true;
        new StringBuffer("itemUsed: ").append(usingItem);
        MathUtil.init();
        new StringBuffer("GUN= ").append(gunIndex).append(" + bulletType=").append(this.bulletType);
        MathUtil.init();
        byte type = this.bulletType;
        updateBulletType();
        // items replace the loaded bullet with their own bullet kind
        if (itemCode == 2) {
            // Item 2 keeps the loaded bullet and doubles power to 2. Each other listed item sends
            // its own bullet type at power 1 and resets itemCode so it is spent. Unlisted codes
            // send the loaded bullet and keep itemCode.
            powerLevel <<= 1;
            itemCode = -1;
            sendShot(type, powerLevel);
        } else if (itemCode == 1) {
            itemCode = -1;
            sendShot((byte) 5, (byte) 1);
        } else if (itemCode == 8) {
            itemCode = -1;
            sendShot((byte) 4, (byte) 1);
        } else if (itemCode == 11) {
            itemCode = -1;
            sendShot((byte) 16, (byte) 1);
        } else if (itemCode == 6) {
            itemCode = -1;
            sendShot((byte) 6, (byte) 1);
        } else if (itemCode == 7) {
            itemCode = -1;
            sendShot((byte) 7, (byte) 1);
        } else if (itemCode == 8) {
            itemCode = -1;
            sendShot((byte) 4, (byte) 1);
        } else if (itemCode == 9) {
            itemCode = -1;
            sendShot((byte) 8, (byte) 1);
        } else if (itemCode == 30) {
            itemCode = -1;
            sendShot((byte) 56, (byte) 1);
        } else if (itemCode == 16) {
            itemCode = -1;
            sendShot((byte) 14, (byte) 1);
        } else if (itemCode == 17) {
            itemCode = -1;
            sendShot((byte) 13, (byte) 1);
        } else if (itemCode == 18) {
            itemCode = -1;
            sendShot((byte) 22, (byte) 1);
        } else if (itemCode == 19) {
            itemCode = -1;
            sendShot((byte) 26, (byte) 1);
        } else if (itemCode == 20) {
            itemCode = -1;
            sendShot((byte) 25, (byte) 1);
        } else if (itemCode == 21) {
            itemCode = -1;
            sendShot((byte) 23, (byte) 1);
        } else if (itemCode == 22) {
            itemCode = -1;
            sendShot((byte) 28, (byte) 1);
        } else if (itemCode == 23) {
            itemCode = -1;
            sendShot((byte) 30, (byte) 1);
        } else if (itemCode == 24) {
            itemCode = -1;
            sendShot((byte) 50, (byte) 1);
        } else if (itemCode == 25) {
            itemCode = -1;
            sendShot((byte) 51, (byte) 1);
        } else if (itemCode == 26) {
            itemCode = -1;
            sendShot((byte) 52, (byte) 1);
        } else if (itemCode == 27) {
            itemCode = -1;
            sendShot((byte) 53, (byte) 1);
        } else if (itemCode == 28) {
            itemCode = -1;
            sendShot((byte) 54, (byte) 1);
        } else if (itemCode == 29) {
            itemCode = -1;
            sendShot((byte) 55, (byte) 1);
        } else if (itemCode == 31) {
            itemCode = -1;
            sendShot((byte) 57, (byte) 1);
        } else if (itemCode == 42) {
            itemCode = -1;
            sendShot((byte) 58, (byte) 1);
        } else {
            sendShot(type, powerLevel);
        }
        MathUtil.init();
        // Both gauges reset for the next shot and no on-screen control stays selected.
        chargeTime = 0.0F;
        releaseTime = 0.0F;
        TrainingScreen.selectedTarget = -1;
    }

    /**
     * Applies the server's report of a shot by this body: it snaps to the shot origin, hands the
     * path to TrainingScreen.actorList, enters state 4 and starts the ten-tick shot pose. Only the
     * first path point is read here.
     */
    public final void onShot(byte bulletKind, byte targetIndex, short shotX, short shotY, byte type, short[][] pathX,
            short[][] pathY, byte explodeType, byte hitCount, short shotAngle, short[][] impactX, short[][] impactY,
            int newReplayX, int newReplayY) {
        // The camera follows this shooter when targetIndex equals the local player's playerId.
        if (targetIndex == PlayerManager.getLocalPlayer().playerId) {
            TrainingScreen.camera.setTargetIndex(slotIndex);
        }
        // targetIndex also indexes PlayerManager.players; a skill-kind target leaves move mode.
        if (PlayerManager.players[targetIndex].isSkillKind()) {
            PlayerManager.players[targetIndex].aimReady = false;
        }
        busy = true;
        firing = true;
        fireTimer = 0;
        // Index of the current aim pose within skillFrames1, or -1; update then shows skillFrames3
        // at the same index, so pose 13 maps to 25.
        int index = -1;
        for (int i = 0; i < skillFrames1.length; i++) {
            if (spriteFrame == skillFrames1[i]) {
                index = i;
                break;
            }
        }
        skillIndex = index;
        if (PlayerManager.isLocalTurn() && slotIndex == TrainingScreen.selectedPlayer) {
            readyToAct = false;
        }
        this.lastSentX = shotX;
        destX = shotX;
        posX = shotX;
        this.destY = shotY;
        posY = shotY;
        replayX = newReplayX;
        replayY = newReplayY;
        new StringBuffer("ASDASDASD=").append(pathX.length);
        MathUtil.init();
        // Other bodies turn toward the first path point; the local body keeps its own facing.
        if (slotIndex != TrainingScreen.selectedPlayer) {
            if (pathX[0][0] > posX) {
                facing = 0;
            } else {
                facing = 2;
            }
        }
        this.bulletType = type;
        // The local body takes the angle at once; others store it in serverAngle and ease toward
        // it in update.
        if (PlayerManager.getLocalPlayer() == this) {
            angle = shotAngle;
            new StringBuffer("ban goc ").append(shotAngle)
                    .append(" --------------------------------------------------------------");
            MathUtil.init();
            if (isSkillFrame()) {
                updateFacingFrame();
            }
        } else {
            serverAngle = shotAngle;
        }
        new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
        MathUtil.init();
        TrainingScreen.actorList.fire(bulletKind, targetIndex, type, pathX, pathY, explodeType, hitCount, impactX, impactY, 0);
        state = 4;
        // Bullet type 43 sends the target 100 px past the right edge of the map, at the first path
        // y.
        if (type == 43) {
            for (int i = 0; i < pathX.length && pathX[i][0] + MapManager.mapWidth / 10 < MapManager.mapWidth; i++) {
            }
            PlayerManager.setMoveTarget(targetIndex, (short) (MapManager.mapWidth + 100), pathY[0][0]);
        }
        if (!ClickHandler.lowGraphics) {
            // Flash position: kind 8 flashes 15 px ahead and 12 px up from the body, other kinds
            // at the first path point; it is switched on only during the local turn.
            if (kind == 8) {
                hitX = posX + (facing == 0 ? 15 : -15);
                hitY = posY - 12;
            } else {
                hitX = pathX[0][0];
                hitY = pathY[0][0];
            }
            if (PlayerManager.isLocalTurn()) {
                showHit = true;
            }
        }
        // Another player's shot: its aim now eases toward the server angle (see update).
        if (!PlayerManager.isLocalTurn()) {
            ShotControl.shotFired = true;
        }
    }

    /**
     * Throws four particles from 12 px above the feet, two each way, with random sideways speeds
     * from MathUtil.randomInt and upward speeds between 4 and 8, and asks for a repaint.
     */
    public final void spawnDebris() {
        TrainingScreen.particleSystem.spawnTyped(posX, posY - 12, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
        TrainingScreen.particleSystem.spawnTyped(posX, posY - 12, MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
        TrainingScreen.particleSystem.spawnTyped(posX, posY - 12, -MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 20);
        TrainingScreen.particleSystem.spawnTyped(posX, posY - 12, -MathUtil.randomInt(3), MathUtil.randomRange(-8, -4), (byte) 20);
        Game.lastTick = 0;
        Game.repaintNeeded = true;
    }

    /**
     * Maps the equipped weapon's BulletEffect kind to a bullet type: 0..2 keep their value, 3
     * gives 9, 4 gives 10, 5 gives 11, 6 gives 19, 7 gives 21, 8 gives 17, 9 gives 49. With no
     * effect, or a kind outside 0..9, bulletType keeps its old value.
     */
    public final void updateBulletType() {
        new StringBuffer("wp= ").append(weaponSlot);
        MathUtil.init();
        BulletEffect effect;
        if ((effect = BulletEffect.find(weaponSlot)) == null) {
            return;
        }
        new StringBuffer("bull type= ").append(effect.kind);
        MathUtil.init();
        switch (effect.kind) {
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
     * Sends position, angle and both gauges; the float gauges are cut to whole bytes, so 29.75
     * goes as 29. The gauges are kept in prevPowerX/Y.
     */
    private void sendShot(byte type, byte power) {
        NetworkClient.getInstance().sendShot(type, (short) posX, (short) posY, (short) angle, (byte) (int) chargeTime,
                (byte) (int) releaseTime, power);
        prevPowerX = chargeTime;
        prevPowerY = releaseTime;
    }

    /**
     * Starts an item for this body: shows its markers, sets the flags it needs, then records it in
     * itemCode, returns to idle, clears the gauges and sets usingItem. skillActive decides in
     * charge whether the bullet may take two gauges; item 3 also boosts, items 4 and 34 triple,
     * and 20, 22 and 23 preset the angle that applyAngleLimits then holds.
     */
    public final void useItem(int itemId, boolean broadcast, int slotIndex, short duration) {
        switch (itemId) {
            case 0:
            case 2:
            case 32:
            case 33:
                skillActive = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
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
                skillActive = false;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 3:
                skillActive = true;
                boosted = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                if (!tripled) {
                    new Marker(posX, posY, (byte) 4, this.slotIndex, (byte) itemId, duration);
                }
                break;
            case 4:
            case 34:
                skillActive = true;
                tripled = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                new Marker(posX, posY, (byte) 4, this.slotIndex, (byte) itemId, duration);
                break;
            case 5:
                skillActive = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 10:
                skillActive = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 20:
                // Item 20 starts level: 0 facing 0, 180 facing 2.
                if (facing == 0) {
                    angle = 0;
                }
                if (facing == 2) {
                    angle = 180;
                }
                skillActive = false;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 22:
                angle = 89;
                skillActive = false;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 23:
                angle = -89;
                skillActive = false;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
            case 35:
                skillActive = true;
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) itemId, duration);
                new Marker(posX, posY, (byte) 4, this.slotIndex, (byte) itemId, duration);
                break;
            // Item 100 shows marker 38 and keeps a locked first gauge, as the end of this method
            // shows.
            case 100:
                new Marker(posX, posY - 17, (byte) 5, this.slotIndex, (byte) 38, duration);
                break;
            default:
                new Marker(posX, posY, (byte) 5, this.slotIndex, (byte) itemId, duration);
                break;
        }
        itemCode = itemId;
        new StringBuffer("ITEM USE= ").append(itemCode);
        MathUtil.init();
        state = 0;
        // A tripled body gets no type-3 marker.
        if (!tripled) {
            new Marker(posX, posY - 17, (byte) 3, this.slotIndex, (byte) itemId, duration);
        }
        chargeTime = 0.0F;
        releaseTime = 0.0F;
        usingItem = true;
        // Except for item 100, a locked first gauge is dropped.
        if (itemCode != 100 && chargeFull) {
            chargeFull = false;
        }
    }

    /**
     * Draws the body with its hp bar and name, the damage and exp popups, then the smoke puffs and
     * muzzle flash. An invisible body draws nothing; in room level 7 a dead or hp-0 body draws
     * only the smoke and flash.
     */
    public final void paint(ScaledGraphics g) {
        if (!visible) {
            return;
        }
        if (RoomScreen.roomLevel != 7 || RoomScreen.roomLevel == 7 && state != 5 && hp != 0) {
            // A tripled body is hidden from players of the other evenTurn parity. The exceptions
            // are the local player's own body and while a message shows.
            if (!TrainingScreen.resultText.equals("") || !tripled || slotIndex == TrainingScreen.selectedPlayer
                    || evenTurn == PlayerManager.getLocalPlayer().evenTurn) {
                drawCharacter(g);
                drawHpBar(g);
                drawName(g);
            }
            // The popup shows hp - hpPrev, with + for gains, 70 px above the feet, and counts up
            // as hp eases, so a hit from 300 to 100 shows -10, -20 and so on to -200. Once hp
            // reaches targetHp it stays 30 more paints.
            if (showingDamage) {
                g.setColor(16711680);
                int delta = hp - hpPrev;
                FontRenderer font = delta > 0 ? FontRenderer.gainFont : FontRenderer.lossFont;
                if (delta != 0) {
                    font.drawString(g, (delta > 0 ? "+" : "") + delta, posX, posY - 70, 3, FontRenderer.borderFont);
                }
                if (hp == targetHp) {
                    showTimer++;
                    if (showTimer > 30) {
                        showTimer = 0;
                        showingDamage = false;
                        Game.repaintNeeded = true;
                    }
                }
            }
            // The exp text floats up as expTimer grows from 50 each paint and hides once it passes
            // 200.
            if (showingExp) {
                g.setColor(16711680);
                FontRenderer.expFont.drawString(g, floatText, posX, posY - expTimer, 3, FontRenderer.borderFont);
                expTimer++;
                if (expTimer > 200) {
                    showingExp = false;
                    floatText = "";
                }
            }
            g.setColor(0);
        }
        drawExplosions(g);
        if (!ClickHandler.lowGraphics && showHit) {
            explodeSprite.drawFrame(hitTick >> 1, hitX, hitY, 0, 3, g, false);
        }
    }

    /**
     * Returns the name of the last threshold that expGained meets, falling back to the first name.
     * Example with thresholds 0, 100, 300 and 150 exp: index 1.
     */
    public final String getLevelName() {
        String name = levelNames[0];
        for (int i = 0; i < levelNames.length; i++) {
            if (expGained >= levelThresholds[i]) {
                name = levelNames[i];
            }
        }
        return name;
    }

    /**
     * Sets levelNum to the last threshold met and levelPercent to the progress toward the next
     * one, capped at 99. Example: thresholds 0, 100, 300 and 250 exp give levelNum 1 and 100 - 50
     * * 100 / 200 = 75, so levelText reads "Lv 1+75%". At the last level the percent keeps its
     * previous value.
     */
    public final void updateLevel() {
        levelNum = 0;
        for (int i = 0; i < levelNames.length; i++) {
            if (expGained >= levelThresholds[i]) {
                levelNum = i;
                if (i < levelNames.length - 1) {
                    int next = levelThresholds[i + 1];
                    levelPercent = 100 - (levelThresholds[i + 1] - expGained) * 100 / (next - levelThresholds[i]);
                    if (levelPercent == 100) {
                        levelPercent = 99;
                    }
                }
            }
        }
        levelIcon = levelIconTable[levelNum];
        levelText = "Lv " + levelNum + "+" + levelPercent + "%";
    }

    /**
     * Draws only the head layer at x, y using each part's cell for the current frame, without the
     * frameOffsets positions. A shield with no head uses part 59 as the head and draws the shield
     * on top.
     */
    public final void drawHead(ScaledGraphics g, float x, float y) {
        CellArray head = null;
        CellArray shield = null;
        if (headSlot != -1) {
            head = Game.parts[headSlot];
        }
        if (shieldSlot != -1) {
            shield = Game.parts[shieldSlot];
        }
        if (headSlot != -1) {
            ImageLoader.drawImage(g, head.slots[frameOffsets[spriteFrame][0][0]].id, x, y, 0, 3, true);
        }
        if (shieldSlot != -1 && headSlot == -1) {
            ImageLoader.drawImage(g, Game.parts[59].slots[frameOffsets[spriteFrame][0][0]].id, x, y, 0, 3, true);
            ImageLoader.drawImage(g, shield.slots[frameOffsets[spriteFrame][4][0]].id, x, y, 0, 3, true);
        }
    }

    /**
     * Draws the slot icon; nothing is drawn unless both slot and nameTag are set.
     */
    private void drawSlot(ScaledGraphics g, int x, int y, int anchor) {
        if (slot != null && nameTag != null) {
            // A negative imageId names a ColorMenu color, drawn as a 12x6 swatch on a 14x8 border.
            // The border is white when the color is 0.
            if (slot.iconId < 0) {
                g.setColor(0);
                if (ColorMenu.colors[-slot.iconId] == 0) {
                    g.setColor(16777215);
                }
                g.fillRect(x - 1 - 6, y - 1 - 3, 14, 8);
                g.setColor(ColorMenu.colors[-slot.iconId]);
                g.fillRect(x - 6, y - 3, 12, 6);
                return;
            }
            ImageLoader.drawImage(g, slot.iconId, x, y, 0, anchor, false);
        }
    }

    public final void drawSlot(ScaledGraphics g, int x, int y) {
        drawSlot(g, x, y, 3);
    }

    /**
     * Draws the body from its equipment layers. Each layer takes its cell and offset from
     * frameOffsets for the frame plus the cell's own offset; facing 0 adds the x offsets, the
     * mirrored side subtracts them and passes anchor 24 instead of 0. Later layers cover earlier
     * ones: weapon, extra, head (or bare head and shield), body, legs.
     */
    public final void drawBody(ScaledGraphics g, float x, float y) {
        if (kind == 5 && homing) {
            ImageLoader.drawImage(g, 1889, targetX, targetY, 0, 3, false);
        }
        int frame = this.spriteFrame;
        if (kind == 2) {
            frame = displayFrame;
        }
        // Living shielded bodies with gunIndex up to 18 draw the glow first, behind the layers.
        if (state != 5 && gunIndex <= 18 && shielded) {
            glowTick++;
            if (glowTick == 2) {
                glowTick = 0;
                glowFrame++;
                if (glowFrame > 3) {
                    glowFrame = 0;
                }
            }
            g.drawRegion(glowImage, 0, glowFrame * 47, 41, 47, 0, x, y, 33);
        }
        CellArray head = null;
        CellArray body = null;
        CellArray legs = null;
        CellArray weapon = null;
        CellArray shield = null;
        CellArray extra = null;
        if (headSlot != -1) {
            head = Game.parts[headSlot];
        }
        if (bodySlot != -1) {
            body = Game.parts[bodySlot];
        }
        if (legSlot != -1) {
            legs = Game.parts[legSlot];
        }
        if (weaponSlot != -1 && kind == 0) {
            weapon = Game.parts[weaponSlot];
        }
        if (shieldSlot != -1) {
            shield = Game.parts[shieldSlot];
        }
        if (extraSlot != -1) {
            extra = Game.parts[extraSlot];
        }
        // prevFacing, when set, decides the mirror so the drawing agrees with the pose
        // updateFacingFrame chose.
        int direction = this.facing;
        if (prevFacing != -1) {
            direction = prevFacing;
        }
        // bubbleType 2: while ringAlpha is under 25 only its top ringAlpha rows show, rising from
        // below; then the whole image, lowered by ringTimer.
        if (bubbleType == 2) {
            if (ringAlpha < 25) {
                g.drawRegion(smallImage, 0, 0, 25, ringAlpha, 0, x - 12.0F, y + 3.0F - ringAlpha, 0);
                return;
            }
            g.drawImage(smallImage, x, y + 3.0F + ringTimer, 33);
            return;
        }
        if (direction == 0) {
            if (bubbleType == 1) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                ImageLoader.drawImage(g, 1298, x, y, direction, 33, false);
                return;
            }
            // Hurt or dead bodies, except kind 2, draw the single image 1298 instead of the
            // layers.
            if ((state == 8 || state == 5) && kind != 2) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                ImageLoader.drawImage(g, 1298, x, y, direction, 33, false);
                return;
            }
            // Only kind 0 carries the weapon layer.
            if (weaponSlot != -1 && kind == 0) {
                ImageLoader.drawImage(g, weapon.slots[frameOffsets[frame][3][0]].id,
                        x + frameOffsets[frame][3][1] + weapon.slots[frameOffsets[frame][3][0]].offsetX,
                        y + frameOffsets[frame][3][2] + weapon.slots[frameOffsets[frame][3][0]].offsetY, direction, 0, false);
            }
            if (extraSlot != -1) {
                ImageLoader.drawImage(g, extra.slots[frameOffsets[frame][5][0]].id,
                        x + frameOffsets[frame][5][1] + extra.slots[frameOffsets[frame][5][0]].offsetX,
                        y + frameOffsets[frame][5][2] + extra.slots[frameOffsets[frame][5][0]].offsetY, direction, 0, false);
            }
            if (headSlot != -1) {
                ImageLoader.drawImage(g, head.slots[frameOffsets[frame][0][0]].id,
                        x + frameOffsets[frame][0][1] + head.slots[frameOffsets[frame][0][0]].offsetX,
                        y + frameOffsets[frame][0][2] + head.slots[frameOffsets[frame][0][0]].offsetY, direction, 0, false);
            }
            if (shieldSlot != -1 && headSlot == -1) {
                CellArray bareHead = Game.parts[59];
                ImageLoader.drawImage(g, bareHead.slots[frameOffsets[frame][0][0]].id,
                        x + frameOffsets[frame][0][1] + bareHead.slots[frameOffsets[frame][0][0]].offsetX,
                        y + frameOffsets[frame][0][2] + bareHead.slots[frameOffsets[frame][0][0]].offsetY, direction, 0, false);
                ImageLoader.drawImage(g, shield.slots[frameOffsets[frame][4][0]].id,
                        x + frameOffsets[frame][4][1] + shield.slots[frameOffsets[frame][4][0]].offsetX,
                        y + frameOffsets[frame][4][2] + shield.slots[frameOffsets[frame][4][0]].offsetY, direction, 0, false);
            }
            if (bodySlot != -1) {
                ImageLoader.drawImage(g, body.slots[frameOffsets[frame][1][0]].id,
                        x + frameOffsets[frame][1][1] + body.slots[frameOffsets[frame][1][0]].offsetX,
                        y + frameOffsets[frame][1][2] + body.slots[frameOffsets[frame][1][0]].offsetY, direction, 0, false);
            }
            if (legSlot != -1) {
                ImageLoader.drawImage(g, legs.slots[frameOffsets[frame][2][0]].id,
                        x + frameOffsets[frame][2][1] + legs.slots[frameOffsets[frame][2][0]].offsetX,
                        y + frameOffsets[frame][2][2] + legs.slots[frameOffsets[frame][2][0]].offsetY, direction, 0, false);
            }
            // Skill kinds add front and rear flames that flicker every two ticks, placed closer to
            // the body in move mode.
            if (isSkillKind()) {
                int flame = Game.tick % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], aimReady ? x + 2.0F : x + 6.0F, aimReady ? y + 3.0F : y + 1.0F, 17);
                int rearFlame = Game.tick % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[rearFlame], x - 4.0F, aimReady ? y - 2.0F : y + 1.0F, 17);
                return;
            }
        } else {
            if (bubbleType == 1) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                ImageLoader.drawImage(g, 1298, x, y, direction, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && kind != 2) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                ImageLoader.drawImage(g, 1298, x, y, direction, 33, false);
                return;
            }
            if (weaponSlot != -1 && kind == 0) {
                ImageLoader.drawImage(g, weapon.slots[frameOffsets[frame][3][0]].id,
                        x - frameOffsets[frame][3][1] - weapon.slots[frameOffsets[frame][3][0]].offsetX,
                        y + frameOffsets[frame][3][2] + weapon.slots[frameOffsets[frame][3][0]].offsetY, direction, 24, false);
            }
            if (extraSlot != -1) {
                ImageLoader.drawImage(g, extra.slots[frameOffsets[frame][5][0]].id,
                        x - frameOffsets[frame][5][1] - extra.slots[frameOffsets[frame][5][0]].offsetX,
                        y + frameOffsets[frame][5][2] + extra.slots[frameOffsets[frame][5][0]].offsetY, direction, 24, false);
            }
            if (headSlot != -1) {
                ImageLoader.drawImage(g, head.slots[frameOffsets[frame][0][0]].id,
                        x - frameOffsets[frame][0][1] - head.slots[frameOffsets[frame][0][0]].offsetX,
                        y + frameOffsets[frame][0][2] + head.slots[frameOffsets[frame][0][0]].offsetY, direction, 24, false);
            }
            if (shieldSlot != -1 && headSlot == -1) {
                CellArray bareHead = Game.parts[59];
                ImageLoader.drawImage(g, bareHead.slots[frameOffsets[frame][0][0]].id,
                        x - frameOffsets[frame][0][1] - bareHead.slots[frameOffsets[frame][0][0]].offsetX,
                        y + frameOffsets[frame][0][2] + bareHead.slots[frameOffsets[frame][0][0]].offsetY, direction, 24, false);
                ImageLoader.drawImage(g, shield.slots[frameOffsets[frame][4][0]].id,
                        x - frameOffsets[frame][4][1] - shield.slots[frameOffsets[frame][4][0]].offsetX,
                        y + frameOffsets[frame][4][2] + shield.slots[frameOffsets[frame][4][0]].offsetY, direction, 24, false);
            }
            if (bodySlot != -1) {
                ImageLoader.drawImage(g, body.slots[frameOffsets[frame][1][0]].id,
                        x - frameOffsets[frame][1][1] - body.slots[frameOffsets[frame][1][0]].offsetX,
                        y + frameOffsets[frame][1][2] + body.slots[frameOffsets[frame][1][0]].offsetY, direction, 24, false);
            }
            if (legSlot != -1) {
                ImageLoader.drawImage(g, legs.slots[frameOffsets[frame][2][0]].id,
                        x - frameOffsets[frame][2][1] - legs.slots[frameOffsets[frame][2][0]].offsetX,
                        y + frameOffsets[frame][2][2] + legs.slots[frameOffsets[frame][2][0]].offsetY, direction, 24, false);
            }
            if (isSkillKind()) {
                int flame = Game.tick % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], aimReady ? x - 2.0F : x - 6.0F, aimReady ? y + 3.0F : y + 1.0F, 17);
                int rearFlame = Game.tick % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[rearFlame], x + 4.0F, aimReady ? y - 2.0F : y + 1.0F, 17);
            }
        }
    }

    /**
     * Draws according to mode and records drawX/drawY, 1 px below posY, for walk's smoke. Mode-4
     * parts are drawn by their mode-3 owner instead.
     */
    private void drawCharacter(ScaledGraphics g) {
        drawX = posX;
        drawY = posY + 1;
        if (mode == 4) {
            return;
        }
        // Mode 3 bobs posY itself, draws the boss image, its hanging parts and the hang image 50
        // px below, then a side image 40 px behind it whose transform flips every other tick.
        if (mode == 3) {
            posY += bobOffsets[bobIndex];
            bobIndex++;
            if (bobIndex == bobOffsets.length) {
                bobIndex = 0;
            }
            float x = posX;
            float y = posY;
            g.drawRegion(thanImage, 0, 0, ScaledGraphics.getImageWidth(thanImage), ScaledGraphics.getImageHeight(thanImage), facing, x, y, 3);
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null && PlayerManager.players[i].mode == 4
                        && (PlayerManager.players[i].slotIndex == slotIndex + 1 || PlayerManager.players[i].slotIndex == slotIndex + 2)) {
                    PlayerManager.players[i].drawBody(g, (float) PlayerManager.players[i].posX, (float) PlayerManager.players[i].posY);
                }
            }
            g.drawRegion(hangImage, 0, 0, ScaledGraphics.getImageWidth(hangImage), ScaledGraphics.getImageHeight(hangImage), facing, posX, posY + 50, 3);
            if (Game.tick % 2 == 0) {
                g.drawRegion(Walker.imgSideB, 0, 0, 15, 32, 0, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
                return;
            }
            g.drawRegion(Walker.imgSideB, 0, 0, 15, 32, 2, facing == 2 ? posX + 40 : posX - 40, posY - 20, 3);
            return;
        }
        // Mode 5 draws headSlot as an image id at dropY once the walker has passed; mode 6 draws
        // it 8 px above the bubble, whose two frames alternate every five paints.
        if (mode == 5) {
            if (state != 5 && walkerArrived) {
                ImageLoader.drawImage(g, headSlot, posX, dropY, 0, 33, false);
            }
            return;
        }
        if (mode == 6) {
            if (state != 5) {
                dropTick++;
                if (dropTick == 10) {
                    dropTick = 0;
                }
                if (dropTick < 5) {
                    dropFrame = 0;
                } else {
                    dropFrame = 1;
                }
                ImageLoader.drawImage(g, headSlot, posX, fallY - 8, 0, 33, false);
                g.drawRegion(dropImage, 0, dropFrame * 35, 35, 35, 0, posX, fallY, 33);
            }
            return;
        }
        // Normal bodies draw at the sub-pixel x so walking moves smoothly.
        if (TrainingScreen.showIcons) {
            drawSlot(g, (int) posF + 14, drawY - 52, 36);
        }
        drawBody(g, posF, drawY);
    }

    /**
     * Draws the layered body at any point, with the same 1 px drop as drawCharacter.
     */
    public final void drawAt(ScaledGraphics g, int x, int y) {
        drawBody(g, (float) x, (float) (y + 1));
    }

    public final void drawLevelIcon(ScaledGraphics g, int x, int y) {
        ImageLoader.drawImage(g, levelIcon, x, y, 0, 24, false);
    }

    /**
     * Draws the arc of allowed angles. Both branches give a sweep of 90 - limit, the distance from
     * the gun's lower limit to vertical: limit -45 sweeps 135 degrees, limit 30 sweeps 60. Facing
     * 0 sweeps one way from 270 and facing 2 the other; touch mode adds a second arc from 90.
     * Sizes come from circleImage, or 100 without it.
     */
    private void drawAngleRange(ScaledGraphics g, int x, int y) {
        if (gunIndex > angleLimits.length - 1) {
            return;
        }
        int outerSize;
        int innerSize;
        if (circleImage != null) {
            outerSize = ScaledGraphics.getImageWidth(circleImage);
            innerSize = ScaledGraphics.getImageWidth(circleImage);
        } else {
            outerSize = 100;
            innerSize = 100;
        }
        if (facing == 0) {
            int limit;
            int sweep;
            if ((limit = angleLimits[gunIndex]) < 0) {
                sweep = 90 + MathUtil.abs(limit);
            } else {
                sweep = 90 - limit;
            }
            g.drawSector(x - outerSize / 2 - 3, y - outerSize / 2 - 12, 270, sweep);
            if (Game.touchMode) {
                g.drawSector(x - innerSize / 2, y - innerSize / 2 - 12, 90, sweep);
            }
        } else {
            int limit;
            int sweep;
            if ((limit = angleLimits[gunIndex]) < 0) {
                sweep = 90 + MathUtil.abs(limit);
            } else {
                sweep = 90 - limit;
            }
            g.drawSector(x - outerSize / 2 - 3, y - outerSize / 2 - 12, 270, -sweep);
            if (Game.touchMode) {
                g.drawSector(x - innerSize / 2, y - innerSize / 2 - 12, 90, -sweep);
            }
        }
    }

    /**
     * Draws the aim markers, except while walking or with Camera.mode 0. At scale 1 it draws the
     * range arc and the angle0 marker at aimDx/aimDy, 11 px up, plus the mirror marker in touch
     * mode; a skill kind in move mode without touch draws nothing. Other scales draw the arc, the
     * arrow and the mirror marker.
     */
    public final void drawAim(ScaledGraphics g) {
        if (state == 1) {
            return;
        }
        if (Camera.mode == 0) {
            return;
        }
        if (Game.touchMode) {
            if (facing == 0) {
                labelX = posX - 85;
                if (labelX < Camera.camX) {
                    labelX = posX + 52;
                }
            } else {
                labelX = posX + 52;
                if (labelX > Camera.camX + Game.screenWidth - 33) {
                    labelX = posX - 85;
                }
            }
        }
        if (ScaledGraphics.scale == 1) {
            if (!Game.touchMode) {
                if (isSkillKind() && aimReady) {
                    return;
                }
            } else if (isSkillKind() && state == 1) {
                return;
            }
            drawAngleRange(g, posX, posY);
            g.drawImage(TrainingScreen.angle0Image, posX + aimDx, posY - aimDy - 11, 3);
            if (Game.touchMode) {
                g.drawImage(TrainingScreen.angle1Image, posX + mirrorDx, posY - mirrorDy - 11, 3);
            }
            return;
        }
        drawAngleRange(g, posX, posY);
        g.drawImage(arrowImage, posX, posY - 12, 6);
        g.drawImage(TrainingScreen.angle1Image, posX + mirrorDx, posY - mirrorDy - 11, 3);
    }

    /**
     * The bar width is hpBarValue * 27 / 25, at least 2 px: value 10 gives 10 px and 25 gives 27.
     * Dividers fall every 9 px, at 9 and 18 on a full bar. Hidden in modes 5 and 6, while result
     * text shows, or when dead.
     */
    private void drawHpBar(ScaledGraphics g) {
        if (mode != 5 && mode != 6) {
            if (!TrainingScreen.resultText.equals("")) {
                return;
            }
            if (state != 5 && hp > 0) {
                int x = posX - 16;
                int y = posY + 5 - 60;
                g.drawImage(TrainingScreen.lineHp0Image, x, y, 0);
                int width;
                if ((width = hpBarValue * 27 / 25) <= 1) {
                    width = 2;
                }
                g.drawRegion(TrainingScreen.lineHp1Image, 0, 0, width, 5, 0, x, y, 0);
                g.setColor(13728057);
                for (int i = 9; i < width; i += 9) {
                    g.fillRect(x + i, y, 1, 4);
                }
            }
        }
    }

    /**
     * Team style 2 uses the clan font, 0 the plain name font and any other value the team font;
     * the name sits 48 px above the feet.
     */
    private void drawName(ScaledGraphics g) {
        String name = this.nameTag;
        byte style = this.teamId;
        if (useLinked && linked != null) {
            name = linked.nameTag;
            style = linked.teamId;
        }
        if (!TrainingScreen.resultText.equals("")) {
            return;
        }
        if (state == 5) {
            return;
        }
        if (name != null && !name.equals("")) {
            if (style == 2) {
                FontRenderer.clanFont.drawString(g, name, posX, posY - 48, 2, FontRenderer.nameBorderFont);
                return;
            }
            FontRenderer font = style == 0 ? FontRenderer.nameFont : FontRenderer.teamFont;
            font.drawString(g, name, posX, posY - 48, 2, FontRenderer.nameBorderFont);
        }
    }

    /**
     * Only a value of exactly 100 turns the shield on; the flag is mirrored to
     * TrainingScreen.actorList.
     */
    public final void setShield(byte value) {
        shieldMax = value;
        if (shieldMax == 100) {
            shielded = true;
        }
        if (shieldMax != 100) {
            shielded = false;
        }
        TrainingScreen.actorList.shieldFlag = shielded ? (byte) 1 : (byte) 0;
    }

    /**
     * Starts easing hp toward newHp over about 20 ticks: hpStep is the gap divided by 20, at least
     * 1, so a gap of 200 gives 10 and a gap of 7 takes 7 ticks. A loss pans the camera and calls
     * TrainingScreen.notifyTurnEnded; a gain or no change does not. newHp at or below 0 kills the
     * body at once.
     */
    public final void updateHp(int newHp, byte barValue) {
        hpPrev = hp;
        new StringBuffer("UPDATE HP nexHP= ").append(newHp);
        MathUtil.init();
        int healed = 0;
        showingDamage = true;
        this.hpBarValue = barValue;
        if (newHp < hp) {
            damageDelta = Math.abs(hp - newHp);
            new StringBuffer("- ").append(damageDelta);
            TrainingScreen.camera.anchorAt(posX, posY);
        } else {
            damageDelta = Math.abs(newHp - hp);
            new StringBuffer("+ ").append(damageDelta);
            healed = 1;
        }
        hpStep = Math.abs(newHp - hp) / 20;
        if (hpStep == 0) {
            hpStep = 1;
        }
        this.targetHp = newHp;
        if (newHp <= 0) {
            die();
        }
        if (healed != 0) {
            return;
        }
        TrainingScreen.notifyTurnEnded();
    }

    /**
     * Replaces expGained rather than adding to it, shows the signed amount as floating text and
     * calls TrainingScreen.notifyTurnEnded.
     */
    public final void setExp(int exp) {
        showingExp = true;
        this.expGained = exp;
        expTimer = 50;
        if (exp >= 0) {
            floatText = "exp: +" + exp;
        } else {
            floatText = "exp: " + exp;
        }
        TrainingScreen.notifyTurnEnded();
    }

    /**
     * Marks the body dead with hp 0, drops the triple and boost effects and releases SysUtil's
     * lock.
     */
    private void die() {
        state = 5;
        MathUtil.init();
        hp = 0;
        animFrame = 7;
        if (tripled) {
            tripled = false;
        }
        if (boosted) {
            boosted = false;
        }
        SysUtil.notifyLock();
    }

    // samples the ground ahead to tilt the body along the slope
    private void scanGround() {
        // Skipped at ScaledGraphics.scale 1, on even frames, for skill kinds and for kind 2. aimAngle
        // then keeps its last value.
        if (ScaledGraphics.scale == 1) {
            return;
        }
        if (Popup.isBlinking()) {
            return;
        }
        if (isSkillKind()) {
            return;
        }
        if (kind == 2) {
            return;
        }
        // Probes 3 * scale px ahead in the facing direction. While the body moves and is still
        // within half that distance of the old probe x, the probe is kept and no rescan happens;
        // otherwise it moves ahead.
        int reach = 3 * ScaledGraphics.scale;
        int rescan = 1;
        if (facing == 2) {
            if (scanX != 0 && posX > scanX + reach / 2 && state != 0) {
                rescan = 0;
            } else {
                scanX = posX - reach;
            }
        } else if (facing == 0) {
            if (scanX != 0 && posX < scanX - reach / 2 && state != 0) {
                rescan = 0;
            } else {
                scanX = posX + reach;
            }
        }
        // From 3 * scale px above the feet the probe steps by scale, down through air or up
        // through ground, for at most 100 steps, to find the surface.
        if (rescan != 0) {
            scanY = posY - 3 * ScaledGraphics.scale;
            int steps = 0;
            if (!TrainingScreen.mapManager.isBlocked(scanX, scanY)) {
                while (!TrainingScreen.mapManager.isBlocked(scanX, scanY) && steps < 100) {
                    steps++;
                    scanY += ScaledGraphics.scale;
                }
            } else {
                while (TrainingScreen.mapManager.isBlocked(scanX, scanY) && steps < 100) {
                    steps++;
                    scanY -= ScaledGraphics.scale;
                }
            }
            // Only a surface no more than 10 * scale px above the feet sets the tilt, clamped to
            // 45 uphill or 315 downhill.
            if (scanY >= posY - 10 * ScaledGraphics.scale) {
                if (facing == 2) {
                    aimAngle = MathUtil.atan2(posX - scanX, posY - scanY);
                    if (scanY < posY && aimAngle > 45) {
                        aimAngle = 45;
                    } else if (scanY > posY && aimAngle < 315) {
                        aimAngle = 315;
                    }
                }
                if (facing == 0) {
                    aimAngle = MathUtil.atan2(scanX - posX, scanY - posY);
                    if (scanY > posY && aimAngle > 45) {
                        aimAngle = 45;
                    } else if (scanY < posY && aimAngle < 315) {
                        aimAngle = 315;
                    }
                }
                lastAim = aimAngle;
            }
            // Drops of 50 px or more, and ground within one scale step of flat, zero lastAim.
            if (MathUtil.abs(posY - scanY) >= 50) {
                lastAim = 0;
            }
            if (MathUtil.abs(posY - scanY) <= ScaledGraphics.scale) {
                lastAim = 0;
            }
            if (slotIndex == PlayerManager.currentPlayer) {
                new StringBuffer("sttate= ").append(state).append("x= ").append(posX).append(" next x= ").append(scanX)
                        .append(" y= ").append(posY).append(" next y= ").append(scanY).append("p angle= ").append(aimAngle);
                MathUtil.init();
            }
        }
    }

    /**
     * Takes one step along the ground. Stamina rises by 1 on frames where Popup.isBlinking() is
     * false, and walking stops once stamina reaches maxEnergy. A remote body spends none.
     */
    private void walk(int direction) {
        TrainingScreen.playerManager.hintTimer = 0;
        if (isSkillFrame() && boosted && !shootingAnim && kind != 2) {
            shootingAnim = true;
            spriteFrame = shootFrames[0];
        }
        if (shootingAnim) {
            scanGround();
            return;
        }
        scanGround();
        // Starting to walk puts the body in state 1; it turns like steer unless charging.
        if (state == 0 || state == 2 || state == 8) {
            state = 1;
            animFrame = 4;
        }
        if (state != 3) {
            prevFacing = facing;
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
        // A locked body turns but takes no step.
        if (locked) {
            return;
        }
        if (state == 1) {
            if (slotIndex == TrainingScreen.selectedPlayer) {
                energyBar -= 10;
                if (energyBar < 125) {
                    energyBar = 125;
                }
            }
            if (!airborne) {
                airborne = true;
            }
            // Step as for flying; stamina counts only on non-blinking ticks.
            float step = moveSpeed;
            if (boosted) {
                step = 2.0F;
            }
            if (Popup.isAdvanced()) {
                step /= 2.0F;
            }
            if (!remote) {
                if (stamina >= maxEnergy) {
                    return;
                }
                if (!Popup.isBlinking()) {
                    stamina += 1.0F;
                }
            }
            // Boosted bodies use walkFrames; others loop skillFrames2 at 4 or 8 ticks per frame.
            if (boosted) {
                animateWalk();
            } else {
                int ticksPerFrame = Popup.isAdvanced() ? 8 : 4;
                frameCounter++;
                if (frameCounter > (skillFrames2.length - 1) * ticksPerFrame) {
                    frameCounter = 0;
                }
                spriteFrame = skillFrames2[frameCounter / ticksPerFrame];
                displayFrame = spriteFrame;
            }
            // Every third tick a smoke puff starts 8 px behind drawX and animFrame alternates
            // between 4 and 5.
            animTick++;
            if (animTick > 2) {
                spawnSmoke(facing, drawX - ((facing == 0 ? 1 : -1) << 3), drawY);
                animFrame++;
                if (animFrame == 6) {
                    animFrame = 4;
                }
                animTick = 0;
            }
            if (direction == 2) {
                posF -= step;
            } else if (direction == 0) {
                posF += step;
            }
            // The step is taken first with falling set; below, the body steps up, stays to fall,
            // or is pushed back.
            falling = true;
            posX = (int) posF;
            // climb up to four pixels when the new spot is not blocked at head height
            if (!TrainingScreen.mapManager.isBlocked((int) posF, posY - 5)) {
                // With head height free, the highest blocked pixel up to 4 px above the feet
                // becomes the new foothold and the fall is cancelled; with nothing within 4 px the
                // body stays falling and gravity drops it. A wall at head height instead undoes
                // the step and refunds the stamina.
                for (int climb = 4; climb >= 0; climb--) {
                    if (TrainingScreen.mapManager.isBlocked((int) posF, posY - climb)) {
                        posY -= climb;
                        destY = posY;
                        falling = false;
                        posX = (int) posF;
                        if (remote && posF == destX && posY != destY) {
                            posY = destY;
                        }
                        return;
                    }
                }
                return;
            }
            if (!remote && !Popup.isBlinking()) {
                stamina -= 1.0F;
            }
            if (direction == 2) {
                posF += step;
            } else if (direction == 0) {
                posF -= step;
            }
            falling = false;
            posX = (int) posF;
            // A remote body that has reached destX takes destY directly.
            if (remote && posX == destX && posY != destY) {
                posY = destY;
            }
        }
    }

    /**
     * One aim step up in angle: 1 degree for the first 20 held ticks, 2 after. Ignored while
     * walking; the result is clamped and the pose refreshed.
     */
    private void raiseAngle() {
        if (holdTicks < 20) {
            moveStep = 1;
        } else {
            moveStep = 2;
        }
        if (state != 1) {
            angle += moveStep;
            applyAngleLimits();
            updateFacingFrame();
        }
    }

    /**
     * Mirror of raiseAngle, stepping the angle down.
     */
    private void lowerAngle() {
        if (holdTicks < 20) {
            moveStep = 1;
        } else {
            moveStep = 2;
        }
        if (state != 1) {
            angle -= moveStep;
            applyAngleLimits();
            updateFacingFrame();
        }
    }

    /**
     * Enters the 26-tick hurt state unless already hurt or dead.
     */
    public final void hurt() {
        MathUtil.init();
        if (state == 8) {
            return;
        }
        if (state == 5) {
            return;
        }
        state = 8;
        animTick = 0;
    }

    /**
     * Faces 2 when fromX is greater than toX, else 0.
     */
    public final void faceToward(int fromX, int toX) {
        if (fromX > toX) {
            facing = 2;
            return;
        }
        facing = 0;
    }

    /**
     * State 7 loops animFrame between 8 and 9; update advances it.
     */
    public final void celebrate() {
        animFrame = 8;
        state = 7;
    }

    /**
     * Draws a small effect at x, y by type: 13 shifts its parts down 1 px for five calls out of
     * every ten, 16 alternates a 16x11 row every third tick, 17 only advances the shared rotation
     * counter, 22 draws two 41x22 regions, and 25 and 26 draw crates. Other types draw nothing.
     */
    public static void drawEffect(int type, int x, int y, ScaledGraphics g) {
        if (type == 13) {
            if (++flickerTick == 10) {
                flickerTick = 0;
            }
            if (flickerTick == 5) {
                flickerOffset = 1;
            }
            if (flickerTick == 0) {
                flickerOffset = 0;
            }
            int topX = x + 4;
            int topY = y - 10 + flickerOffset;
            int sideX = x - 15;
            int sideY = y - 15 + flickerOffset;
            g.drawRegion(null, 0, 0, 42, 30, 0, topX, topY, 33);
            g.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
            g.drawRegion(null, 0, 15, 15, 15, 0, sideX, sideY, 33);
            return;
        }
        if (type == 16) {
            g.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
            if (Game.tick % 3 == 0) {
                g.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
                return;
            }
            g.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
            return;
        }
        if (type == 17) {
            if (++rotateTick == 20) {
                rotateTick = 0;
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
            drawCrate(g, 0, x, y);
            return;
        }
        if (type == 26) {
            drawCrate(g, 1, x, y);
        }
    }

    /**
     * variant 0 or 1 selects one of the two crate images.
     */
    private static void drawCrate(ScaledGraphics g, int variant, int x, int y) {
        g.drawRegion(boxImages[variant], 0, 0, 35, 32, 0, x, y, 33);
    }

    /**
     * Aims from a touch drag. It ignores a pointer still at its start, adds 10 to energyBar and
     * waits while the melee animation plays; outside aim poses the first drag starts that
     * animation instead. The pointer offset gives a heading: facing 0 accepts 90..270 and
     * subtracts 180, facing 2 accepts 0..90 or 270..360 and turns it half way round, then the
     * gun's range clamps it. Example facing 0: heading 200 gives 20.
     */
    public final void aimAtTouch() {
        if (Game.pointerX == Game.touchStartX) {
            return;
        }
        energyBar += 10;
        if (energyBar > 250) {
            energyBar = 250;
        }
        if (hurtAnim) {
            return;
        }
        if (!releaseQueued) {
            if (!isSkillFrame() && !hurtAnim) {
                hurtAnim = true;
                frameCounter = 0;
                spriteFrame = meleeFrames[0];
                return;
            }
            int touchAngle;
            // Target 14 negates both components of the offset, reversing the heading.
            if (TrainingScreen.selectedTarget == 14) {
                touchAngle = MathUtil.atan2(-(posX - Game.pointerX - Camera.camX), posY - Game.pointerY - Camera.camY);
            } else {
                touchAngle = MathUtil.atan2(posX - Game.pointerX - Camera.camX, -(posY - Game.pointerY - Camera.camY));
            }
            if (facing == 0 && touchAngle >= 90 && touchAngle <= 270) {
                angle = touchAngle - 180;
                if (angle < angleLimits[gunIndex]) {
                    angle = angleLimits[gunIndex];
                }
                if (angle > 89) {
                    angle = 89;
                }
            }
            if (facing == 2 && (touchAngle >= 0 && touchAngle <= 90 || touchAngle >= 270 && touchAngle <= 360)) {
                if (touchAngle - 180 >= 0) {
                    angle = touchAngle - 180;
                } else {
                    angle = touchAngle + 180;
                }
                if (angle > 180 - angleLimits[gunIndex]) {
                    angle = 180 - angleLimits[gunIndex];
                }
                if (angle < 90) {
                    angle = 90;
                }
            }
            if (angle - 180 >= 0) {
                mirrorAngle = angle - 180;
            } else {
                mirrorAngle = angle + 180;
            }
            if (state != 1) {
                updateFacingFrame();
            }
        }
    }

    /**
     * Queues a weapon change: update plays the swap animation, then installs pendingSkill as
     * weaponSlot. updateAim clamps now against the current gunIndex.
     */
    public final void changeWeapon(short weapon) {
        this.pendingSkill = weapon;
        hasPendingSkill = true;
        updateAim();
    }

    /**
     * Loads the two five-frame smoke animations and the 27x27 flash sheet once for all bodies,
     * then gives this body its two free smoke slots.
     */
    private void loadExplosions() {
        if (ClickHandler.lowGraphics) {
            return;
        }
        if (explodeImages == null) {
            explodeImages = new Image[2][5];
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    explodeImages[i][j] = Game.loadImage("/e/d" + i + j + ".png");
                }
            }
        }
        if (explodeSheet == null) {
            explodeSheet = Game.loadImage("/e/khoi.png");
        }
        if (explodeSprite == null) {
            explodeSprite = new SpriteSheet(explodeSheet, 27, 27);
        }
        explodeX = new int[2];
        explodeY = new int[2];
        explodeFrame = new int[2];
        explodeFrame[1] = -1;
        explodeFrame[0] = -1;
    }

    /**
     * Draws each active puff at its current frame.
     */
    private void drawExplosions(ScaledGraphics g) {
        if (ClickHandler.lowGraphics) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            if (explodeFrame[i] != -1) {
                g.drawImage(explodeImages[i][explodeFrame[i]], explodeX[i], explodeY[i], 3);
            }
        }
    }

    /**
     * Starts a smoke puff in slot 0 for any direction but 2 and slot 1 for 2, returning true;
     * returns false in low graphics mode or when that slot is busy. update then drifts slot 0 left
     * and slot 1 right.
     */
    private boolean spawnSmoke(int direction, int x, int y) {
        int sign;
        if (direction == 2) {
            sign = -1;
        } else {
            sign = 1;
        }
        if (ClickHandler.lowGraphics) {
            return false;
        }
        int index = sign == 1 ? 0 : 1;
        if (explodeFrame[index] != -1) {
            return false;
        }
        explodeFrame[index] = 0;
        explodeX[index] = x;
        explodeY[index] = y;
        return true;
    }

    /**
     * Without a walker, or while Game.playScreen.progress is under 100, the drop shows at once at
     * posY. Otherwise the walker starts 140 px above the body and the drop starts 40 px below the
     * walker.
     */
    public final void startWalkerDrop(boolean withWalker) {
        mode = 5;
        if (!withWalker) {
            walkerGone = true;
            dropY = posY;
            walkerArrived = true;
            return;
        }
        if (Game.playScreen != null && Game.playScreen.progress < 100) {
            dropY = posY;
            walkerGone = true;
            walkerArrived = true;
            return;
        }
        // The walker starts a screen width plus 50 px right of the body, moving 10 per step, and
        // joins the play screen's list, creating the screen if there is none.
        walker = new Walker((byte) 1, (byte) 0);
        walker.x = posX + Game.screenWidth + 50;
        walker.y = posY - 140;
        walker.step = 10;
        if (Game.playScreen == null) {
            Game.playScreen = new TrainingScreen();
        }
        Game.playScreen.airPlaneList.addElement(walker);
        dropY = walker.y + 40;
        if (TrainingScreen.camera != null) {
            TrainingScreen.camera.anchorAt(posX, posY);
        }
    }

    /**
     * Turns the body into a mode-6 bubble with a marker at dropY. Animated, it rises from below
     * the map; otherwise it starts landed at posY and only bobs.
     */
    public final void startBubble(boolean animated) {
        new Marker(posX, dropY, (byte) 1);
        mode = 6;
        if (!animated) {
            fallY = posY;
            hasLanded = true;
        }
    }
}
