/*
 * Models one combatant in a turn-based artillery match: its position, facing, aim angle, hit
 * points, rage, shot charge, items and the sprite rig that draws it, plus static tables and flags
 * shared by every instance. handleInput reads keys and touch for the local current player and ends
 * in walk, steer, rotation, chargeShot or releaseCharge. shoot sends the shot through GameClient,
 * and receiveShot applies the confirmed shot, launches its bullets and marks the turn as pending
 * for other clients. update advances animations, the hp tween, gravity and movement toward
 * destX/destY each tick, while draw and drawAim render the body, bars, names and aim. The shared
 * busy, hasFired and shotSent flags gate shooting across instances, and bossPhase values 3 to 6
 * switch update and drawCharacter onto separate paths for a large carried body, its riders, and a
 * dropped or hanging item.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * Instances live in PlayerManager.players and several methods reach into other entries there, so
 * side numbers of related players matter: a bossPhase 3 body carries riders at side + 1 and side +
 * 2.
 */
public final class Boss
{
    /**
     * True when side is even; set in spawn. draw compares it with the current player's value, so
     * an invisible character stays visible to sides of the same parity.
     */
    public boolean evenSide;
    public boolean armed;
    /**
     * Lowest aim angle per gunId, 19 entries for gunId 0 to 18, used as a floor facing 0 and
     * mirrored to a ceiling of 180 minus the entry facing 2. For gunId 3 the entry 30 allows
     * 30..89 facing 0 and 91..150 facing 2.
     */
    public static int[] angleLimits;
    /**
     * Shared by all instances: shoot and receiveShot set it, and while it is true chargeShot and
     * releaseCharge return at once. applyGravity clears it when a body falls out below the map.
     */
    public static boolean busy;
    /**
     * receiveShot sets firing; update then holds the firing pose while fireTicks counts to 10,
     * then returns to the aim pose.
     */
    private boolean firing;
    private int fireTicks;
    public boolean hurt;
    public static boolean hasFired;
    /**
     * When true, walk and steer still turn the character but move nothing, and update will not end
     * a guarded flight by sending the position.
     */
    public boolean movementLocked;
    public boolean visible = true;
    public String note;
    /**
     * Set by loadBossImages and retreat. It turns off auto-walking in update, and applyGravity
     * stops such bodies from falling unless they are dead (state 5).
     */
    private boolean isBossPart;
    public boolean selected;
    public int score;
    public static byte teamCount;
    public static byte roundCount;
    public int rankValue;
    public static Boss instance;
    public ItemSlot2 championLabel;
    public static Image bongImage;
    private static Image arrowImage;
    private static Image smallImage;
    private static Image[] fireImages;
    public boolean reset = false;
    public boolean ready;
    public boolean stunned;
    public boolean shielded;
    public boolean hidden;
    public byte slot;
    /**
     * Only used when kind is 5: homingX/homingY is a marker that update moves 8 pixels per tick
     * toward this body until it is within 10 pixels on both axes, and drawBody draws sprite 1889
     * there while active.
     */
    public boolean homingActive;
    public int homingX;
    public int homingY;
    public boolean alive;
    public int teamId;
    public int x;
    public int y;
    public boolean falling;
    /**
     * Allocated with Device.itemSlots entries in spawn, so it stays null until the first spawn.
     */
    private int[] itemCounts;
    /**
     * Item id set by useItem; -1 means none. shoot turns most ids into a fixed bullet code and
     * puts this back to -1.
     */
    public int usedItem = -1;
    public boolean usingItem;
    /**
     * Set per item by useItem; chargeShot reads it while an item is active to decide whether a
     * two-stage bullet may use its second stage.
     */
    public boolean itemAllowsSecondStage;
    public float lastPower = 0.0F;
    public float lastPower2 = 0.0F;
    /**
     * Distance spent this turn, measured against maxMove. walk adds 1 per counted frame, steer and
     * guarded flight in update add the current speed, and blocked or clamped steps refund it.
     */
    public float moveUsed = 0.0F;
    public int playerId;
    public byte side;
    public int rankPoints;
    /**
     * Index into angleLimits; update overwrites it with kind + 10 whenever kind is positive, so
     * kind 8 gives 18, the last entry.
     */
    public byte gunId = 0;
    public boolean landed;
    public boolean airborne;
    public boolean dropPending;
    public boolean reportLanding;
    public boolean secondStageReady = false;
    /**
     * hasSecondStage means the bullet charges in two parts, power up to maxPower first and then
     * power2; secondStageReady marks that the first part is locked and power2 is charging.
     */
    public boolean hasSecondStage = false;
    /**
     * Charge added by chargeShot at chargeSpeed per call; sendShot sends it truncated to a byte,
     * and shoot and useItem reset it to 0.
     */
    public float power = 0.0F;
    public float power2 = 0.0F;
    /**
     * Ceiling for power and power2; reaching it on the final stage fires automatically in
     * chargeShot.
     */
    private int maxPower = 30;
    /**
     * Length in pixels of the aim cursor offset that update derives from angle.
     */
    private int aimRadius = 50;
    /**
     * Aim in degrees, 0 along increasing x and rising toward 90 (drawAim places the cursor at y
     * minus aimDy). Facing 0 keeps it near limit..89 and facing 2 near 91..180 minus limit;
     * turning mirrors it as 180 - angle.
     */
    public int angle = 0;
    /**
     * angle turned half a circle: updateAngle and updateAiming subtract 180 when angle is at least
     * 180 and add 180 otherwise, so 30 gives 210 and 200 gives 20.
     */
    public int backAngle = 0;
    private int angleStep = 1;
    /**
     * aimDx/aimDy and the back pair are cursor offsets from the body, refreshed each update as
     * aimRadius times the MathUtil cosine or sine shifted right by 10; the shift divides by 1024,
     * so a cosine value of 1024 gives the full 50 pixels.
     */
    public int aimDx;
    public int backAimDx;
    public int aimDy;
    public int backAimDy;
    /**
     * Pose counter advanced by walking, taunting and defending: walk cycles it 4, 5, state 7
     * cycles 8, 9, die sets 7.
     */
    private int actionFrame = 5;
    private int actionTicks;
    /**
     * 0 faces increasing x and 2 faces decreasing x, as setFacing and moveToward choose them;
     * steer also takes 1 and 3 as up and down moves without storing them here.
     */
    public int direction = 2;
    /**
     * Facing used for drawing, -1 meaning use direction. updateAngle can set it opposite to
     * direction when the slope-corrected aim crosses the vertical.
     */
    public int lastDirection = -1;
    /**
     * Action state: 0 idle, 1 moving, 2 fired by release, 3 charging, 4 shot received, 5 dead
     * (die), 7 taunt (startTaunt), 8 defend (startDefend).
     */
    public byte state = 0;
    public int stateTimer;
    /**
     * Movement allowance per turn, set by spawn; moveUsed is checked against it.
     */
    public int maxMove = 0;
    /**
     * shoot clears it. handleInput runs its controls only when it is set and the body is not
     * auto-controlled, or when TrainingScreen.freeControl is on.
     */
    public boolean canAct = false;
    private boolean fallReported = false;
    public int hp;
    public int maxHp;
    /**
     * Value the hp tween in update moves hp toward; set by updateHp.
     */
    private int targetHp;
    private String expText;
    public byte bulletType = 0;
    private byte shotCount;
    public byte rage;
    /**
     * Displayed rage: for the local player update raises it by 2 per tick and clamps it to rage,
     * so a rise animates and a drop shows at once.
     */
    public byte shownRage;
    public boolean rageFull;
    public boolean invisible;
    public boolean poisoned;
    public boolean fastMove;
    public boolean asleep;
    public boolean burning;
    private int burnTicks;
    /**
     * Body driven by targetX/targetY instead of keys: update walks it toward targetX, and walk and
     * steer do not charge its moveUsed budget.
     */
    private boolean autoControlled;
    /**
     * Last position sent to the server; handleInput compares against it so an unmoved body sends
     * nothing.
     */
    short lastSentX;
    short lastSentY;
    public String name;
    /**
     * Pixels per fall step; applyGravity adds gravity to it on counted frames and zeroes it on
     * landing.
     */
    private int fallSpeed = 0;
    private int gravity = 1;
    /**
     * Point the auto-control logic in update walks toward; spawn, moveTo, landing and shots align
     * it with the current position.
     */
    public int targetX;
    public int targetY;
    /**
     * Set for a server-driven move; update clears it on arrival at destX/destY or after 200 ticks
     * counted in returnTimer.
     */
    boolean movingToTarget = false;
    /**
     * Variant selector: 1 and 8 are the guarded, flying kind, 2 and 5 have special animation or
     * homing cases, and only kind 0 draws a weapon.
     */
    public int kind;
    public byte rank;
    public byte nameStyle;
    public byte displayMode;
    /**
     * While arriving, update puts dust down every third tick as arrivalTicks counts down and grows
     * revealHeight to 25, which drawBody in displayMode 2 uses to reveal smallImage.
     */
    public boolean arriving;
    public int revealHeight;
    public int arrivalTicks;
    /**
     * When set with a non-null owner, drawName shows the owner's name and style instead of this
     * body's.
     */
    public boolean useOwnerName;
    public Boss owner;
    private static Image auraImage;

    //animation
    private int[] idleFrames = {0, 1, 1, 1};
    private int[] moveFrames = {2, 3, 4, 5, 6};
    private int[] dashFrames = {7, 8, 9, 10};
    private int[] reverseFrames = {10, 9, 8, 7};
    private int[] shootFrames1 = {11, 12, 13, 14, 15, 16, 17};
    private int[] shootFrames2 = {18, 19, 20, 21, 22, 21, 20, 19};
    private int[] shootFrames3 = {23, 24, 25, 26, 27, 28, 29};
    /**
     * Ticks inside the active sequence; dividing by the frame speed gives the element shown.
     */
    private int frameIdx;
    private int idleCounter;
    /**
     * updateAttack mode: 0 idle, 1 reverse, 2 aim sweep, 3 dash, 4 move until a dash.
     */
    private int attackMode;
    private int attackCounter;
    /**
     * True during the downward half of the mode 2 sweep.
     */
    private boolean lowering;
    /**
     * Index in shootFrames1 of the pose held when the shot arrived, or -1; update shows the same
     * index of shootFrames3 while firing.
     */
    private int fireFrame;
    /**
     * dropY is the drawn height of the item in bossPhase 5 and hangY the drawn height in bossPhase
     * 6; hangY starts 30 below the map height so an animated hang rises into view.
     */
    private int dropY;
    private int hangY;
    public static int roundNumber;
    public static int turnNumber;
    public static int windForce;
    public static int windAngle;
    public static int mapIndex;
    public static int roomIndex;
    public static short[] stepTable;
    public static short[] slotGroup1;
    public static short[] slotGroup2;
    public static short[] slotGroup3;
    public static short[] slotGroup4;
    public static short[] slotGroupExtra;
    /**
     * Set by setFired; applyGravity then stops this body from falling unless it is dead.
     */
    private boolean fired;
    /**
     * homeX/homeY is where moveToward flies; spawnX/spawnY becomes the new home after wrapping
     * past the right edge.
     */
    int homeX;
    int homeY;
    int spawnX;
    int spawnY;
    /**
     * While set in bossPhase 3, update only runs moveToward and returns.
     */
    boolean flyingHome;
    private int stepX;
    private int stepY;
    /**
     * Ground height found below home once moveToward arrives.
     */
    private int sweepY;
    /**
     * Extra downward camera offset, growing 3 per tick while bulletType is 43 and reset by each
     * update that gets past the flight check.
     */
    private int sinkOffset;
    /**
     * swayUp/swayDown move the landed hanging drawing up and down between 3 pixels above and below
     * y.
     */
    private boolean swayUp;
    private boolean swayDown;
    /**
     * Ticks spent moving to destX/destY; at 200 update snaps there.
     */
    int returnTimer;
    /**
     * Destination of guarded flight or a server move; update compares the position with it to
     * detect arrival.
     */
    public int destX;
    public int destY;
    /**
     * For playerId 2000000000 or above, update drops the body 5 pixels per tick to groundY and
     * skips the rest of the tick.
     */
    public boolean descending;
    public int groundY;
    private boolean hangLanded;
    private boolean effectSpawned;
    /**
     * Angle received for a non-current shooter; update turns angle toward it 10 degrees per tick.
     */
    private int remoteAngle;
    /**
     * Ticks an aim key has been held; from 20 on, rotation steps 2 degrees instead of 1.
     */
    private int holdTicks;
    /**
     * Charge per chargeShot call, 0.5 below 48 frames per second and 0.25 otherwise. From 0, power
     * reaches maxPower 30 after 60 calls at 0.5 or 120 at 0.25.
     */
    private float chargeSpeed;
    /**
     * Set while the fire control is held; confirm and select handling call releaseCharge when it
     * is set.
     */
    public boolean chargeHeld;
    /**
     * Set during the updateAttack sweep; handleInput blocks touch charging while it is set.
     */
    public boolean aimSweep;
    /**
     * Set while a side move from keys or touch runs; confirm or select ends it and refreshes the
     * aim pose.
     */
    private boolean sideMove;
    private int touchTicks;
    /**
     * For guarded bodies, four-way flight instead of ground aiming; drawBody also places the
     * flames differently.
     */
    public boolean flyMode;
    /**
     * Limits budget charging to one amount per tick even when both axes move.
     */
    private boolean moveCounted;
    public boolean shownToAll;
    public int killCount;
    public int deathCount;
    public static int shotCodeA;
    public static int shotCodeB;
    /**
     * Static; set after an automatic full-charge shot, and handleInput ignores all input while it
     * is set.
     */
    public static boolean shotSent;
    public String title;
    public String subtitle;
    public static int selectedIndex;
    public static int hoverIndex;
    public static boolean soundOn;
    public static boolean vibrateOn;
    /**
     * Rage aura animation: auraFrame advances every 2 ticks through 4 frames, each 47 pixels high
     * in auraImage.
     */
    private int auraTicks;
    private int auraFrame;
    /**
     * Position drawCharacter uses, y plus 1; walk also places dust from it.
     */
    private int drawX;
    private int drawY;
    /**
     * Part set indices into GameCore.partSets, -1 omitting that part. The constructor gives head
     * 0, body 1, legs 17, weapon 5 and no face or back.
     */
    public short headPart;
    public short bodyPart;
    public short legPart;
    public short weapon;
    public short facePart;
    public short backPart;
    /**
     * 3 draws the large body and carries riders, 4 is a rider drawn by that body, 5 drops the
     * item, 6 hangs it; other values take the normal paths.
     */
    private int bossPhase;
    private static Image thanImage;
    private static Image treoImage;
    private static Image quat1Image;
    private static Image quat2Image;
    // per frame: {part frame, offset x, offset y} for head, body, legs, weapon, face, back, extra
    public static final int[][][] frameOffsets;
    public int turnBonus;
    public boolean bonusActive;
    public byte bonusType;
    /**
     * Slope copied from terrainAngle by probeTerrain, reset to 0 on flat ground or height
     * differences of 50 pixels or more.
     */
    public int bodyAngle;
    /**
     * Row of frameOffsets used for drawing and the pose tests; kind 2 draws displayFrame instead.
     */
    public int currentFrame;
    public static String[] levelNames;
    /**
     * Experience thresholds parallel to levelNames; getLevelName and updateLevel pick the last
     * index whose threshold exp has reached.
     */
    public static int[] levelExp;
    public short levelIcon;
    public int expPercent;
    public String levelText;
    public int level;
    public int displayFrame;
    /**
     * 18 vertical bob steps summing to zero, so in bossPhase 3 y returns to its base after each
     * full cycle of draws; the random start index keeps bodies out of step.
     */
    private int[] bobOffsets;
    private int bobIndex;
    private static Image bubbleImage;
    private static Image[] boxImages = new Image[2];
    private int dropSpeed;
    private int bubbleFrame;
    private int bubbleTicks;
    /**
     * Held between 125 and 250: walk and steer on the local side take 10 per call, and
     * updateAiming adds 10 when the pointer moves.
     */
    private int energyBar;
    /**
     * Touch-mode hint x beside the body, moved to the other side when it would leave the camera
     * view.
     */
    private int hintX;
    private static Image circleImage;
    /**
     * Hp bar fill on a 0..25 scale, drawn as 27 pixels at 25.
     */
    public int hpBarWidth;
    /**
     * hpChanging runs the hp tween and the floating number; hpStep is the per-tick change, prevHp
     * the hp before the change and hpTimer the hold after reaching targetHp.
     */
    private boolean hpChanging;
    private boolean showExp;
    public int exp;
    public int expMax;
    private int hpDelta;
    private int expTextOffset;
    private int hpStep;
    private int prevHp;
    private int hpTimer;
    /**
     * Base pixels per move; fastMove replaces it with 2 and high-detail mode halves it.
     */
    public byte moveSpeed;
    /**
     * Terrain probe point ahead of the body, kept between probeTerrain calls.
     */
    private int probeX;
    private int probeY;
    public int spriteId;
    /**
     * Ground slope in degrees from probeTerrain, clamped into 0..45 or 315..359; updateAngle
     * treats 315..359 as -45..-1.
     */
    public int terrainAngle;
    private boolean reversing;
    public boolean dashing;
    /**
     * Fractional x so speeds like 0.5 accumulate; x is its truncation, and movement writes floatX
     * first.
     */
    private float floatX;
    /**
     * Static counters shared by every drawSprite animation.
     */
    private static int blinkStep;
    private static int blinkCounter;
    private static int sparkCounter;
    public static MapObject[][] mapObjects;
    public static Boss[][] teams;
    public static MapObject[] frontObjects;
    public static MapObject[] backObjects;
    public static MapObject[] midObjects;
    public static MapObject[] pairObjects;
    public static MapObject[] groupObjects;
    public static MapObject[] emptyObjects;
    public static int[] scores;
    public static short[] levelIcons;
    /**
     * Set by switchWeapon; update plays the reverse sequence, then installs nextWeapon and its
     * bullet type.
     */
    private boolean switchingWeapon;
    private short nextWeapon;
    public int rewardX;
    public int rewardY;
    public String statusText;
    public String extraText;
    public short clanIcon;
    /**
     * Muzzle smoke lasting 8 ticks, drawn as sheet frame smokeFrame/2 at smokeX/smokeY.
     */
    public boolean smokeActive;
    private int smokeFrame;
    private int smokeX;
    private int smokeY;
    private static Image[][] dustImages;
    private static Image smokeImage;
    private static FrameSheet smokeSheet;
    /**
     * Two dust puffs: slot 0 for direction 0, drifting toward lower x, and slot 1 for direction 2,
     * drifting toward higher x; a frame of -1 marks a free slot.
     */
    private int[] dustX;
    private int[] dustY;
    private int[] dustFrame;
    /**
     * Floating item of bossPhase 5; itemPassed is set once it moves left of x, itemDone once it
     * leaves the view or when no item is used.
     */
    private MenuButton floatItem;
    private boolean itemPassed;
    private boolean itemDone;
    public int extraX;
    public int extraY;

    static
    {
        // One entry per gunId 0 to 18; clampMinAngle returns early above 18 and drawAngleRange
        // above the last index.
        angleLimits = new int[]{-45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45};
        hasFired = false;
        GameCore.loadImage("/armytemp.png");
        bongImage = GameCore.loadImage("/gui2/bong.png");
        arrowImage = GameCore.loadImage("/gui2/arrow.png");
        smallImage = GameCore.loadImage("/Small/Small1299.png");
        stepTable = new short[]{0, 6, 11, 16, 21};
        slotGroup1 = new short[]{1, 7, 13, 43, 23, 33, 38, 47, 18, 51};
        slotGroup2 = new short[]{2, 8, 12, 42, 22, 34, 39, 46, 17, 50};
        slotGroup3 = new short[]{3, 9, 14, 44, 24, 35, 40, 48, 19, 52};
        slotGroup4 = new short[]{4, 10, 15, 45, 25, 36, 41, 49, 20, 53};
        slotGroupExtra = new short[]{57, 58, 56, 55, 54, 27, 5};
        // 30 rows, one per animation frame 0 to 29, each holding 7 {part frame, dx, dy} triples in
        // the order of the comment above; drawBody negates dx when facing 2.
        frameOffsets = new int[][][] {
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
            {{0, -7, -33}, {6, -7, -10}, {5, -3, -14}, {6, -13, -38}, {0, -7, -34}, {0, -15, -22}, {0, -12, -36}}
        };
        bubbleImage = GameCore.loadImage("/item/bongbong.png");
        boxImages[0] = GameCore.loadImage("/item/box.png");
        boxImages[1] = GameCore.loadImage("/item/box2.png");
        GameCore.loadImage("/item/boxEmpty.png");
        circleImage = GameCore.loadImage("/circle.png");
        pairObjects = new MapObject[2];
        groupObjects = new MapObject[7];
        emptyObjects = new MapObject[0];
    }

    /**
     * Kinds 1 and 8 are the guarded variant: they fly with steer, fall only when dead, get flames
     * drawn under them and skip the updateAttack modes.
     */
    public final boolean isGuarded()
    {
        return kind == 1 || kind == 8;
    }

    /**
     * Loads the four flame images once; drawBody picks 0 or 1 and 2 or 3 by frameTick for guarded
     * bodies, so this has to run before a guarded body is drawn.
     */
    public static void loadFireImages() {
        if (fireImages == null) {
            fireImages = new Image[4];
            for (int i = 0; i < fireImages.length; i++) {
                fireImages[i] = GameCore.loadImage("/gui2/fire" + i + ".png");
            }
        }
    }

    /**
     * The images are cached statically across instances, while the phase and isBossPart are set on
     * this instance, making update carry riders and drawCharacter draw the large body.
     */
    public final void loadBossImages() {
        if (thanImage == null) { thanImage = GameCore.loadImage("/boss/than.png"); }
        if (treoImage == null) { treoImage = GameCore.loadImage("/boss/treo.png"); }
        if (quat1Image == null) { quat1Image = GameCore.loadImage("/boss/quat1.png"); }
        if (quat2Image == null) { quat2Image = GameCore.loadImage("/boss/quat2.png"); }
        bossPhase = 3; isBossPart = true;
        MathUtil.init();
    }

    /**
     * Marks this body as a rider: drawCharacter draws nothing for it, and a bossPhase 3 body whose
     * side is one or two lower positions and draws it.
     */
    public final void retreat()
    {
        isBossPart = true;
        bossPhase = 4;
    }

    /**
     * Idle animation chooser. In mode 0, once idleCounter exceeds a random 50..100 bound, a random
     * mode is picked; each mode runs to its end and falls back to 0, mode 1 passing through 4 and
     * 3 first. Guarded bodies stay in mode 0 and only play idle.
     */
    public final void updateAttack()
    {
        if (attackMode == 0)
        {
            idleCounter++;
            // The bound is re-rolled every tick, so the wait varies from run to run.
            if (idleCounter > MathUtil.randomRange(50, 100))
            {
                if (!isGuarded())
                {
                    // A pick outside 1..3 keeps idling, and the count restarts either way.
                    attackMode = (byte) MathUtil.randomRange(0, 3);
                    switch (attackMode)
                    {
                        case 1:
                            frameIdx = 0; currentFrame = reverseFrames[0]; reversing = true;
                            break;
                        case 2:
                            frameIdx = 0; currentFrame = shootFrames1[0]; angle = 250; aimSweep = true; lowering = true;
                            break;
                        case 3:
                            frameIdx = 0; currentFrame = dashFrames[0]; dashing = true;
                            break;
                        default:
                            break;
                    }
                }
                else attackMode = 0;
                idleCounter = 0;
            }
        }
        if (isGuarded()) { flyMode = true; animateIdle(); return; }

        switch (attackMode)
        {
            case 0:
                animateIdle();
                return;
            case 1:
                // Mode 1 plays the reverse sequence through animateShoot, which clears reversing
                // at its end; walking in place (mode 4) follows.
                if (!reversing) { attackMode = 4; animateMove(); return; }
                animateShoot();
                return;
            case 2:
                if (lowering)
                {
                    // Sweep from 250 down 10 per tick to 100 (15 ticks), then back up to 250 (15
                    // ticks), refreshing the aim pose at each step.
                    if (angle > 100) { angle -= 10; updateAngle(); return; }
                    lowering = false;
                    return;
                }
                if (angle < 250) { angle += 10; updateAngle(); return; }
                attackMode = 0;
                animateIdle();
                aimSweep = false;
                return;
            case 3:
                if (!dashing) { attackMode = 0; animateIdle(); return; }
                animateDash();
                return;
            case 4:
                attackCounter++;
                // Mode 4 walks until its own random 50..100 bound is passed, then starts a dash
                // (mode 3), which returns to idle when animateDash ends.
                if (attackCounter > MathUtil.randomRange(50, 100)) { frameIdx = 0; currentFrame = dashFrames[0]; dashing = true; attackCounter = 0; attackMode = 3; return; }
                animateMove();
                break;
            default:
                break;
        }
    }

    /**
     * Loops moveFrames at 3 ticks per frame, 6 in high detail. frameIdx wraps past (length - 1) *
     * speed, so the last frame shows for one tick: with 5 frames at speed 3, frameIdx runs 0..12
     * and only 12 maps to index 4.
     */
    private void animateMove()
    {
        int frameSpeed = BaseScreen.isHighDetail() ? 6 : 3;
        frameIdx++;
        if (frameIdx > (moveFrames.length - 1) * frameSpeed) frameIdx = 0;
        currentFrame = moveFrames[frameIdx / frameSpeed];
        displayFrame = currentFrame;
    }

    /**
     * Loops idleFrames {0,1,1,1}; at speed 10 frameIdx runs 0..30, showing frame 0 for ticks 0..9
     * and frame 1 for 10..30. displayFrame mirrors it for kind 2 drawing.
     */
    public final void animateIdle()
    {
        int frameSpeed = BaseScreen.isHighDetail() ? 10 : 5;
        frameIdx++;
        if (frameIdx > (idleFrames.length - 1) * frameSpeed) frameIdx = 0;
        currentFrame = idleFrames[frameIdx / frameSpeed];
        displayFrame = currentFrame;
    }

    /**
     * Plays dashFrames once, each element for a full speed interval since the end test is length *
     * speed, then clears dashing and lets updateAngle choose the aim pose.
     */
    private void animateDash()
    {
        int frameSpeed = BaseScreen.isHighDetail() ? 6 : 3;
        frameIdx++;
        if (frameIdx >= dashFrames.length * frameSpeed) { frameIdx = 0; dashing = false; updateAngle(); return; }
        currentFrame = dashFrames[frameIdx / frameSpeed];
    }

    /**
     * Plays reverseFrames once and clears reversing; walk and steer skip their movement while it
     * runs.
     */
    private void animateShoot()
    {
        int frameSpeed = BaseScreen.isHighDetail() ? 6 : 3;
        frameIdx++;
        if (frameIdx >= reverseFrames.length * frameSpeed) { frameIdx = 0; reversing = false; return; }
        currentFrame = reverseFrames[frameIdx / frameSpeed];
    }

    /**
     * True when currentFrame belongs to any shoot sequence, frames 11 to 29. Callers use it to
     * tell an aim pose from a walk or idle frame before refreshing the pose.
     */
    private boolean isAttackFrame()
    {
        for (int i = 0 ; i < shootFrames1.length ; i++) if (currentFrame == shootFrames1[i]) return true;

        for (int i = 0 ; i < shootFrames2.length ; i++) if (currentFrame == shootFrames2[i]) return true;

        for (int i = 0 ; i < shootFrames3.length ; i++) if (currentFrame == shootFrames3[i]) return true;

        return false;
    }

    /**
     * Picks an aim pose 11..17 from the angle corrected by the ground slope: slopes up to 45 are
     * added, 315..359 subtract 360 minus the slope. Facing 2 with angle 140 on slope 350 gives
     * 130, which is not above 130 but above 110, so frame 14. frameIdx resets and lastDirection
     * starts as direction.
     */
    public final void updateAngle()
    {
        frameIdx = 0;
        lastDirection = direction;
        int aimAngle = angle + (terrainAngle <= 45 ? terrainAngle : -(360 - terrainAngle));
        if (angle <= 255 && angle >= 90)
        {
            if (aimAngle > 225) currentFrame = 17;
            else if (aimAngle > 200) currentFrame = 16;
            else if (aimAngle > 170) currentFrame = 11;
            else if (aimAngle > 150) currentFrame = 12;
            else if (aimAngle > 130) currentFrame = 13;
            else if (aimAngle > 110) currentFrame = 14;
            else { currentFrame = 15; if (aimAngle <= 90) lastDirection = 0; }
            // Here lastDirection is 0 either from direction or from the branch just above when the
            // corrected aim is 90 or less; low aims are then remapped, 50 giving frame 13.
            if (lastDirection == 0)
            {
                if (aimAngle < 40) currentFrame = 12;
                else if (aimAngle < 60) currentFrame = 13;
                else if (aimAngle < 80) currentFrame = 14;
            }
        }
        else if (angle >= -45 && angle <= 89)
        {
            if (aimAngle > 70) { currentFrame = 15; if (aimAngle > 90) lastDirection = 2; }
            else if (aimAngle > 60) currentFrame = 14;
            else if (aimAngle > 30) currentFrame = 13;
            else if (aimAngle > 10) currentFrame = 12;
            else if (aimAngle > -10) currentFrame = 11;
            else if (aimAngle > -40) currentFrame = 16;
            else currentFrame = 17;
            // Mirror case: a corrected aim past 90 facing 0 draws facing 2, and 130 for example
            // gives frame 13.
            if (lastDirection == 2)
            {
                if (aimAngle > 140) currentFrame = 12;
                else if (aimAngle > 120) currentFrame = 13;
                else if (aimAngle > 100) currentFrame = 14;
            }
        }
        // Back angle for the touch back marker: 30 gives 210, 200 gives 20.
        if (angle - 180 >= 0) backAngle = angle - 180;
        else backAngle = angle + 180;
    }

    /**
     * Places the body at a new start and resets turn state: every position tracker is aligned so
     * neither auto-walk nor a position send fires, hp is filled to maxHp, rage is cleared and
     * falling is set so applyGravity settles the body onto the terrain. Guarded kinds start 10
     * pixels lower.
     */
    public final void spawn(int x, int y, boolean autoControlled, int direction, int maxHp, int maxMove)
    {
        new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
        MathUtil.init();

        if (isGuarded()) y += 10;

        this.autoControlled = autoControlled; this.direction = direction;
        evenSide = side % 2 == 0;

        new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunId);
        MathUtil.init();

        falling = true;

        dropPending = false;
        reportLanding = true;

        this.x = x; this.y = y;

        targetX = x;
        targetY = y;
        lastSentX = (short) this.x;
        lastSentY = (short) this.y;
        usedItem = -1;
        // A fresh count array per spawn, sized by the device's item slots.
        itemCounts = new int[Device.itemSlots];

        this.maxHp = maxHp;
        hp = this.maxHp;
        this.prevHp = maxHp;
        new StringBuffer("MAX HP= ").append(maxHp).append("--------------------------------------------------------------------");
        MathUtil.init();

        this.maxMove = maxMove;

        rage = 0;
        rageFull = false;
        hpBarWidth = 25;

        destX = this.x; destY = this.y;

        floatX = this.x;

        reset = false;
        displayMode = 0;
    }

    /**
     * Teleports without touching hp, rage or items; like spawn it aligns every position tracker
     * and re-enables falling so gravity finds the ground.
     */
    public final void moveTo(int x, int y)
    {
        this.x = x; this.y = y;

        floatX = this.x;

        targetX = x;
        targetY = y;
        lastSentX = (short) this.x;
        lastSentY = (short) this.y;

        destX = this.x; destY = this.y;
        falling = true;
        reset = false;
    }

    /**
     * hangY starts 30 below the map height so an animated bossPhase 6 rises from below, and
     * chargeSpeed follows the display frame rate. The shared aura image loads once, and initDust
     * prepares the per-body dust slots that update and draw read whenever low effects are off.
     */
    public Boss()
    {
        frameIdx = 0;
        dropY = 0;
        hangY = WorldMap.height + 30;
        fired = false;
        flyingHome = false;
        swayUp = true;
        swayDown = false;
        hangLanded = false;
        holdTicks = 0;
        chargeSpeed = DisplayInfo.frameRate < 48 ? 0.5F : 0.25F;
        turnBonus = 0;
        bonusActive = false;
        expPercent = 0;
        level = 0;
        bobOffsets = new int[]{-1, 0, 0, -1, 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0};
        bobIndex = MathUtil.randomRange(0, 5);
        energyBar = 250;
        hpBarWidth = 25;
        hpChanging = false;
        showExp = false;
        hpDelta = 0;
        hpStep = 10;
        moveSpeed = 1;
        probeX = 0;
        probeY = 0;
        terrainAngle = 0;
        if (auraImage == null)
        {
            auraImage = GameCore.loadImage("/eff/lua.png");
        }
        initDust();
        headPart = 0;
        legPart = 17;
        bodyPart = 1;
        weapon = 5;
        facePart = -1;
        backPart = -1;
    }

    /**
     * Marks the body as fired, which applyGravity treats like a boss part: it stops falling unless
     * dead.
     */
    public void setFired(byte d) { fired = true; }

    public void acceptInput(int xDir) {}

    /**
     * Turns a heading and a length into a pixel step, normalizing the angle first; y is negated
     * because screen y grows downward, and the product is shifted right by 10 as for the aim
     * offsets.
     */
    private static Flake aimVector(int angle, int magnitude)
    {
        int x = magnitude * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
        int y = -(magnitude * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        return new Flake(x, y);
    }

    /**
     * Flies 5 pixels per call toward homeX/homeY along the atan2 heading, facing the way it moves.
     * On arrival it snaps, scans down for ground into sweepY, ends the flight, adds 2 to the
     * training counter and starts a 20-tick shake. Crossing the right map edge wraps it to -100
     * with spawnX/spawnY as the new home.
     */
    private void moveToward(int speed)
    {
        if (x >= WorldMap.width) { x = -100; homeX = spawnX; homeY = spawnY; sinkOffset = 0; }

        int diffX = homeX - x;
        int heading = MathUtil.atan2(diffX, y - homeY);
        direction = diffX < 0 ? 2 : 0;
        stepX = aimVector(heading, 5).x;
        stepY = aimVector(heading, 5).y;
        x += stepX;
        y += stepY;

        // The arrival window runs from home - 2 inclusive to home + 2 exclusive on each axis,
        // catching steps that do not land exactly on home.
        if (x < homeX + 2 && x >= homeX - 2 && y < homeY + 2 && y >= homeY - 2)
        {
            x = homeX; y = homeY;
            sweepY = homeY;
            while (!TrainingScreen.terrain.collidesAt(x, sweepY) && sweepY < WorldMap.height) sweepY++;
            bulletType = -1;
            flyingHome = false;

            TrainingScreen.counter.value += 2;

            GameCore.shakeTime = 20; GameCore.shakeOffset = 0; GameCore.repaint = true;
        }
        floatX = x;
    }

    /**
     * Per-tick logic whose order matters: arrival and homing effects, remote aim turning, descent,
     * effects and the hp tween come first; a weapon switch or a bossPhase 3 flight returns early;
     * then state timers, aim offsets, auto-walk, gravity, burning, flight toward destX/destY and
     * the move timeout run.
     */
    public final void update()
    {
        if (arriving)
        {
            if (arrivalTicks > 0)
            {
                if (arrivalTicks % 3 == 0)
                {
                    spawnDust(0, x - 6, y + 3);
                    spawnDust(2, x + 6, y + 3);
                }
                arrivalTicks--;
            }
            if (revealHeight < 25) revealHeight++;
        }
        if (kind > 0) gunId = (byte) (kind + 10);
        if (kind == 5 && homingActive)
        {
            int heading = MathUtil.atan2(x - homingX, homingY - y);
            int dx = aimVector(heading, 8).x;
            int dy = aimVector(heading, 8).y;
            homingX += dx;
            homingY += dy;
            // Homing ends once the marker is within 10 pixels on both axes.
            if (MathUtil.abs(homingX - x) <= 10 && MathUtil.abs(homingY - y) <= 10) homingActive = false;
        }
        if (isGuarded())
        {
            if (flyMode)
            {
                // Flying guarded bodies keep the idle animation while idle or moving; grounded
                // ones hold the aim pose.
                if (state == 0 || state == 1) animateIdle();
            }
            else updateAngle();
        }
        if (kind == 2 && state == 0) displayFrame = 0;
        // other players turn their gun towards the received angle step by step
        if (PlayerManager.getCurrent() != this && Flags.turnPending && remoteAngle != angle)
        {
            int diff = remoteAngle - angle;
            if (diff < 0)
            {
                angle -= 10;
                if (angle < remoteAngle) angle = remoteAngle;
            }
            else if (diff > 0)
            {
                angle += 10;
                if (angle > remoteAngle) angle = remoteAngle;
            }
            if (isAttackFrame()) updateAngle();
        }
        // High-id bodies drop 5 pixels per tick and, within 5 pixels, snap to groundY, go idle and
        // take the aim pose. The early return skips gravity and everything after while descending.
        if (descending && playerId >= 2000000000 && y != groundY)
        {
            animateIdle();
            if (y + 5 < groundY) y += 5;
            else { state = 0; updateAngle(); y = groundY; descending = false; }
            targetY = y;
            destY = y;
            return;
        }
        if (!Settings.lowEffects && smokeActive)
        {
            // Smoke runs 8 ticks, 0 to 7; draw shows sheet frame smokeFrame/2, so 4 frames.
            smokeFrame++;
            if (smokeFrame > 7) { smokeFrame = 0; smokeActive = false; }
        }
        if (!Settings.lowEffects)
        {
            // Each live puff advances a frame, drifts one pixel sideways and one up, and frees its
            // slot after frame 4.
            for (int i = 0; i < 2; i++)
            {
                if (dustFrame[i] != -1)
                {
                    dustFrame[i]++;
                    if (dustFrame[i] >= 5) dustFrame[i] = -1;
                    if (i == 0) dustX[i]--;
                    else dustX[i]++;
                    dustY[i]--;
                }
            }
        }
        // Moves hp toward targetHp by hpStep per tick, landing exactly on it: from 500 to 380 with
        // step 6 it takes 20 ticks. draw ends hpChanging 30 frames after hp arrives.
        if (hpChanging)
        {
            int diff = targetHp - hp;
            if (diff < 0)
            {
                if (hp - hpStep > targetHp) hp -= hpStep;
                else hp = targetHp;
            }
            else if (diff > 0)
            {
                if (hp + hpStep < targetHp) hp += hpStep;
                else hp = targetHp;
            }
        }
        // While switching, the reverse sequence plays and the rest of update is skipped; at its
        // end the new weapon and its bullet type are installed and a dash brings back the aim
        // pose.
        if (switchingWeapon)
        {
            int frameSpeed = BaseScreen.isHighDetail() ? 6 : 3;
            frameIdx++;
            if (frameIdx >= reverseFrames.length * frameSpeed)
            {
                frameIdx = 0;
                switchingWeapon = false;
                dashing = true;
                weapon = nextWeapon;
                gunId = Weapon.get(weapon).bulletType;
                return;
            }
            currentFrame = reverseFrames[frameIdx / frameSpeed];
            return;
        }
        if (PlayerManager.currentPlayer == TrainingScreen.myIndex)
        {
            if (shownRage < rage) shownRage += 2;
            if (shownRage > rage) shownRage = rage;
        }
        // bossPhase 3: a dead body sinks 3 pixels per tick with an effect every 5 ticks. bossPhase
        // 4 players on side + 1 and side + 2 are pinned 20 pixels left and right and 50 below,
        // bobbing with this body.
        if (bossPhase == 3)
        {
            if (state == 5)
            {
                y += 3;
                falling = false;
                if (GameCore.frameTick % 5 == 0)
                {
                    new Effect(MathUtil.randomRange(x - 50, x + 50), MathUtil.randomRange(y - 40, y), (byte) 0);
                }
            }
            for (int i = 0; i < PlayerManager.players.length; i++)
            {
                if (PlayerManager.players[i] != null)
                {
                    if (PlayerManager.players[i].bossPhase == 4)
                    {
                        if (PlayerManager.players[i].side == side + 1)
                        {
                            PlayerManager.players[i].x = x - 20;
                            PlayerManager.players[i].y = y + 50 + bobOffsets[bobIndex];
                        }
                        if (PlayerManager.players[i].side == side + 2)
                        {
                            PlayerManager.players[i].x = x + 20;
                            PlayerManager.players[i].y = y + 50 + bobOffsets[bobIndex];
                        }
                    }
                    if (PlayerManager.players[i].side == side + 2)
                    {
                        PlayerManager.players[i].x = x + 20;
                        PlayerManager.players[i].y = y + 50 + bobOffsets[bobIndex];
                    }
                }
            }
        }
        if (bossPhase == 5)
        {
            // The item scrolls left: passing x marks it passed, and 100 pixels left of the camera
            // it is removed and the camera returns to the current player.
            if (floatItem != null)
            {
                if (floatItem.x < x) itemPassed = true;
                if (floatItem.x < Camera.x - 100)
                {
                    GameCore.screen.floatingObjects.removeElement(floatItem);
                    floatItem = null;
                    itemDone = true;
                    TrainingScreen.camera.follow(PlayerManager.currentPlayer);
                }
            }
            if (!itemDone)
            {
                if (floatItem == null && itemPassed) TrainingScreen.camera.follow(PlayerManager.currentPlayer);
                else TrainingScreen.camera.lookAt(x, y);
                // After the item passes, dropY falls with a speed growing 1 per tick and clamps to
                // y; from speed 0 and 100 pixels above, 13 ticks cover 91 pixels and the 14th
                // lands.
                if (itemPassed && dropY < y)
                {
                    dropSpeed++;
                    if (dropY + dropSpeed > y) { dropSpeed = 0; dropY = y; }
                    else dropY += dropSpeed;
                }
            }
            // effectSpawned limits the death effect to one per body.
            if (state == 5 && !effectSpawned)
            {
                effectSpawned = true;
                new Effect(x, y, (byte) 1);
            }
        }
        // bossPhase 6: an animated hang rises 9 pixels per tick until above y, is then held at y
        // while dropSpeed counts past 40, and after landing the drawing sways 3 pixels around y.
        if (bossPhase == 6)
        {
            falling = false;
            if (!hangLanded)
            {
                hangY -= 9;
                TrainingScreen.camera.lookAt(x, hangY);
                if (hangY < y) dropSpeed++;
                if (hangY < y)
                {
                    hangY = y;
                    if (dropSpeed > 40)
                    {
                        hangLanded = true;
                        TrainingScreen.camera.follow(PlayerManager.currentPlayer);
                    }
                }
            }
            else
            {
                if (swayUp) hangY--;
                if (swayDown) hangY++;
                if (hangY < y - 3) { swayDown = true; swayUp = false; }
                if (hangY > y + 3) { swayDown = false; swayUp = true; }
            }
            if (state == 5 && !effectSpawned)
            {
                effectSpawned = true;
                new Effect(x, y, (byte) 1);
            }
        }
        // Holds, for 10 ticks, the shootFrames3 pose at the index of the shootFrames1 pose held
        // when the shot arrived (both have 7 entries), then returns to the aim pose.
        if (firing)
        {
            fireTicks++;
            new StringBuffer("frame fire= ").append(fireFrame);
            MathUtil.init();
            if (fireFrame != -1) currentFrame = shootFrames3[fireFrame];
            if (fireTicks == 10)
            {
                fireTicks = 0;
                firing = false;
                updateAngle();
            }
        }
        // Bullet 43 pans the camera down 3 pixels per tick.
        if (bulletType == 43)
        {
            sinkOffset += 3;
            TrainingScreen.camera.lookAt(x, y + sinkOffset);
        }
        if (flyingHome && bossPhase == 3)
        {
            moveToward(5);
            return;
        }
        sinkOffset = 0;
        switch (state)
        {
            // Taunt cycles actionFrame 8, 9 every 5 ticks: reaching 10 returns to 8.
            case 7:
                actionTicks++;
                if (actionTicks > 4)
                {
                    actionFrame++;
                    if (actionFrame == 10) actionFrame = 8;
                    actionTicks = 0;
                }
                break;
            // Defend holds 25 ticks, then dies if hp is spent, otherwise returns to idle with the
            // aim pose.
            case 8:
                actionTicks++;
                if (actionTicks > 25)
                {
                    if (hp <= 0)
                    {
                        die();
                        break;
                    }
                    state = 0;
                    updateAngle();
                    actionTicks = 0;
                }
                break;
            default:
                break;
        }
        // Outside a move floatX follows x, so the next move starts from the real position.
        if (state != 1) floatX = x;
        // Each component is aimRadius times the trig value, shifted right by 10.
        aimDx = aimRadius * MathUtil.cos(angle) >> 10;
        aimDy = aimRadius * MathUtil.sin(angle) >> 10;
        backAimDx = aimRadius * MathUtil.cos(backAngle) >> 10;
        backAimDy = aimRadius * MathUtil.sin(backAngle) >> 10;
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        // Auto-controlled ground bodies: arrival means an exact match, or within 2 pixels with
        // fastMove since its 2-pixel steps can pass the target. They walk one step toward targetX
        // per tick while not falling, and a purely vertical difference is snapped.
        if (autoControlled && !isGuarded() && !isBossPart)
        {
            if ((MathUtil.abs(targetX - x) == 0 && !fastMove || MathUtil.abs(x - targetX) <= 2 && fastMove)
                    && (MathUtil.abs(targetY - y) == 0 && !fastMove || MathUtil.abs(targetY - y) <= 2 && fastMove)
                    && (movingToTarget || state == 1 || state == 0))
            {
                state = 0;
                animateIdle();
            }
            if (targetX < x && !falling) walk(2);
            else if (targetX > x && !falling) walk(0);
            if (targetX == x && targetY != y && state == 0 && !falling) y = targetY;
        }
        // A pending drop starts falling only while Flags.frozen is off.
        if (dropPending && !Flags.frozen)
        {
            falling = true;
            dropPending = false;
            airborne = true;
        }
        if (falling) applyGravity();
        // Keeps the local side's aim above the gun's low limit unless an item is overriding the
        // angle.
        if (!usingItem && side == TrainingScreen.myIndex) clampMinAngle();
        // Burning lasts 20 ticks with a flame effect every other tick.
        if (burning)
        {
            burnTicks++;
            if (burnTicks == 20)
            {
                burnTicks = 0;
                burning = false;
                GameCore.repaint = true;
            }
            if (GameCore.frameTick % 2 == 0)
            {
                new Effect(MathUtil.randomRange(x - 10, x + 10), MathUtil.randomRange(y - 20, y + 2), (byte) 10);
            }
        }
        // Flight toward destX/destY. Non-guarded bodies only detect arrival here. Guarded bodies
        // move when auto-controlled, or for the local touch player not holding a side button, by
        // moveSpeed (2 with fastMove, halved in high detail), charging moveUsed once per tick
        // against maxMove.
        if (state == 1 || flyingHome)
        {
            if (!isGuarded())
            {
                if ((MathUtil.abs(x - destX) == 0 && !fastMove || MathUtil.abs(x - destX) <= 2 && fastMove)
                        && (MathUtil.abs(y - destY) == 0 && !fastMove || MathUtil.abs(y - destY) <= 2 && fastMove) && movingToTarget)
                {
                    movingToTarget = false;
                    state = 0;
                    new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(x).append("y = ").append(y);
                    MathUtil.init();
                    ScreenState.invalidate();
                }
            }
            else if (GameCore.touchMode && side == MyMidlet.localPlayer.side && TrainingScreen.touchButton != 5 && TrainingScreen.touchButton != 6 || autoControlled)
            {
                float speed = moveSpeed;
                if (fastMove) speed = 2.0F;
                if (BaseScreen.isHighDetail()) speed /= 2.0F;
                moveCounted = false;
                // A remainder within one step snaps to destX; otherwise a move right or left also
                // turns the body that way.
                if (Math.abs(destX - floatX) <= speed) floatX = destX;
                else if (destX - floatX > speed)
                {
                    if (moveUsed < maxMove)
                    {
                        if (!moveCounted) { moveCounted = true; moveUsed += speed; }
                        floatX += speed;
                        turnTo(0);
                        flyMode = true;
                    }
                }
                else if (destX - floatX < speed && moveUsed < maxMove)
                {
                    if (!moveCounted) { moveCounted = true; moveUsed += speed; }
                    floatX -= speed;
                    turnTo(2);
                    flyMode = true;
                }
                if (Math.abs(destY - y) <= speed)
                {
                    y = destY;
                    targetY = y;
                }
                else if (destY - y > speed)
                {
                    if (moveUsed < maxMove)
                    {
                        if (!moveCounted) { moveCounted = true; moveUsed += speed; }
                        y = (int) (y + speed);
                        targetY = y;
                        turnTo(direction);
                        flyMode = true;
                    }
                }
                else if (destY - y < speed && moveUsed < maxMove)
                {
                    if (!moveCounted) { moveCounted = true; moveUsed += speed; }
                    turnTo(direction);
                    targetY = y;
                    y = (int) (y - speed);
                    flyMode = true;
                }
                x = (int) floatX;
                // A finished flight, or a spent budget on the local side, ends the move and sends
                // the current player's destination, unless movement is locked.
                if ((x == destX && y == destY || moveUsed >= maxMove && side == MyMidlet.localPlayer.side) && !movementLocked)
                {
                    destX = x;
                    destY = y;
                    MathUtil.init();
                    GameClient.getInstance().sendPosition((short) PlayerManager.getCurrent().destX, (short) PlayerManager.getCurrent().destY);
                    state = 0;
                    if (GameCore.touchMode) flyMode = false;
                }
            }
        }
        if (reversing) animateShoot();
        if (dashing) animateDash();
        // After 200 ticks without arrival the body jumps to destX/destY.
        if (movingToTarget)
        {
            returnTimer++;
            if (returnTimer == 200)
            {
                returnTimer = 0;
                x = destX;
                y = destY;
                returnTimer = 0;
                movingToTarget = false;
                ScreenState.invalidate();
            }
        }
    }

    /**
     * Turns without moving; a flip mirrors the angle to keep its elevation, so 30 facing 0 becomes
     * 150 facing 2. Ignored while charging (state 3).
     */
    private void turnTo(int dir)
    {
        if (state != 3)
        {
            lastDirection = direction;
            if (dir == 2)
            {
                if (direction != 2) angle = 180 - angle;
                direction = 2;
                return;
            }
            if (dir == 0)
            {
                if (direction != 0) angle = 180 - angle;
                direction = 0;
            }
        }
    }

    /**
     * Applies only the low-side limit for gunId 0..18: facing 0 raises angle to the limit, facing
     * 2 lowers it to 180 minus the limit; higher gunIds are left alone because angleLimits has 19
     * entries.
     */
    public final void clampMinAngle()
    {
        if (gunId > 18) return;
        if (direction == 2 && angle > 180 - angleLimits[gunId]) angle = 180 - angleLimits[gunId];
        if (direction == 0 && angle < angleLimits[gunId]) angle = angleLimits[gunId];
    }

    /**
     * Full gun range: facing 0 gives limit..89 and facing 2 gives 91..180 minus limit, so 90 is
     * reachable from neither side. For limit -45, facing 0 allows -45..89.
     */
    private void clampGunAngle()
    {
        if (direction == 2)
        {
            if (angle > 180 - angleLimits[gunId]) angle = 180 - angleLimits[gunId];
            if (angle < 91) angle = 91;
        }
        if (direction == 0)
        {
            if (angle < angleLimits[gunId]) angle = angleLimits[gunId];
            if (angle > 89) angle = 89;
        }
    }

    /**
     * Item overrides: item 20 limits aim to 180..225 facing 2 or -45..0 facing 0, item 22 pins it
     * to 91 or 89 and sets actionFrame 3 when it changed, and item 23 pins it to -269 or -89.
     * Other items use the gun range on either facing.
     */
    public final void clampAimRange()
    {
        if (usingItem)
        {
            if (direction == 2)
            {
                if (usedItem == 20)
                {
                    if (angle > 225) angle = 225;
                    if (angle < 180) angle = 180;
                }
                else if (usedItem == 22)
                {
                    if (angle != 91) { angle = 91; actionFrame = 3; }
                }
                else if (usedItem == 23) angle = -269;
                else clampGunAngle();
            }
            // With an item active only facing 0 goes on; other facings return here.
            if (direction != 0) return;
            if (usedItem == 20)
            {
                if (angle > 0) angle = 0;
                if (angle < -45) angle = -45;
                return;
            }
            if (usedItem == 22)
            {
                if (angle != 89) { angle = 89; actionFrame = 3; }
                return;
            }
            if (usedItem == 23)
            {
                angle = -89;
                return;
            }
        }
        clampGunAngle();
    }

    /**
     * One fall step per call. Guarded bodies fall only when dead; boss parts and fired bodies stop
     * unless dead, and with gun 25 or 26 they stop even when dead, hiding behind an effect.
     * Otherwise fallSpeed grows by gravity, every other frame in high detail, and the body
     * descends pixel by pixel, testing terrain before each pixel so thin ground is not skipped.
     */
    private void applyGravity()
    {
        if (isGuarded() && state != 5) return;
        if (isBossPart || fired)
        {
            if (gunId == 25 || gunId == 26)
            {
                falling = false;
                airborne = false;
                if (state == 5)
                {
                    new Effect(x, y, (byte) 1);
                    visible = false;
                }
                return;
            }
            if (state != 5)
            {
                falling = false;
                airborne = false;
                return;
            }
        }
        if (y <= WorldMap.height + 200)
        {
            if (BaseScreen.isHighDetail() && BaseScreen.isAlternateFrame() || !BaseScreen.isHighDetail()) fallSpeed += gravity;
            int nextY = y + fallSpeed;
            int steps = Math.abs(nextY - y);
            // The loop runs fallSpeed + 1 times, so at fallSpeed 3 the body tests and descends up
            // to 4 pixels, stopping on the first solid one.
            for (int i = 0; i <= steps; i++)
            {
                if (TrainingScreen.terrain.collidesAt(x, y))
                {
                    fallSpeed = 0;
                    falling = false;
                    if (airborne)
                    {
                        landed = true;
                        airborne = false;
                    }
                    targetY = y;
                    // The local side reports landing to PlayerManager only with item 23, outside a
                    // move, while not frozen and with reportLanding set.
                    if (side == TrainingScreen.myIndex && state != 1 && !Flags.frozen && reportLanding && usedItem == 23)
                    {
                        PlayerManager.reportLanding(side, (short) x, (short) y);
                    }
                    return;
                }
                y++;
            }
        }
        else
        {
            // More than 200 pixels below the map the body is out: busy is cleared and the local
            // side reports the fall once, guarded by fallReported.
            busy = false;
            if (airborne)
            {
                landed = true;
                airborne = false;
                if (state != 5 && TrainingScreen.myIndex == side && !fallReported)
                {
                    GameClient.getInstance().sendFallOut((short) x, (short) y);
                    fallReported = true;
                }
                falling = false;
            }
            targetY = y;
        }
    }

    /**
     * Called on each frame the fire control is held. The first calls build power past 1, and the
     * next enters charging (state 3), refreshes the bullet type and decides whether a two-stage
     * bullet uses its second stage: with no item, with item 100, or with an item that allows it.
     * At chargeSpeed 0.25 the sixth call enters state 3 with power at 1.25.
     */
    private void chargeShot()
    {
        chargeHeld = true;
        // Starts the dash animation so the body is in an aim pose while charging.
        if (!isAttackFrame()) { dashing = true; }
        if (busy) { return; }
        // Releases recorded for key indices 12 and 13 are cleared here.
        GameCore.released[12] = false; GameCore.released[13] = false;
        if (state != 3 && power > 1.0F)
        {
            state = 3;
            updateBulletType();
            if (!usingItem) hasSecondStage = Ammo.isTwoStage(bulletType);
            else if (usedItem == 100) hasSecondStage = Ammo.isTwoStage(bulletType);
            else if (itemAllowsSecondStage) hasSecondStage = Ammo.isTwoStage(bulletType);
            else hasSecondStage = false;
            TrainingScreen.counter.reset();
            MathUtil.init();
            return;
        }
        // Single-stage: full power fires at once, sets shotSent so handleInput ignores further
        // input, and sets hasSecondStage if the bullet is two-stage.
        if (!hasSecondStage)
        {
            power += chargeSpeed;
            if (power >= maxPower)
            {
                shoot();
                if (Ammo.isTwoStage(bulletType)) hasSecondStage = true;
                BaseScreen.onFire();
                shotSent = true;
                return;
            }
        }
        else if (!secondStageReady)
        {
            // First stage of a two-stage shot: full power locks it by setting secondStageReady
            // without firing.
            power += chargeSpeed;
            if (power >= maxPower) { secondStageReady = true; return; }
        }
        else
        {
            // Second stage: full power2 fires and clears secondStageReady.
            power2 += chargeSpeed;
            if (power2 >= maxPower)
            {
                shoot();
                secondStageReady = false;
                BaseScreen.onFire();
                shotSent = true;
            }
        }
    }

    /**
     * Handles letting go of fire. Single-stage: more than 1 power while charging fires (state 2),
     * anything else discards the charge. Two-stage while charging: the first release locks stage
     * one and the next fires if power2 exceeds 1. Outside charging both charges are cleared.
     */
    private void releaseCharge()
    {
        if (busy) return;
        if (!hasSecondStage)
        {
            if (power > 1.0F && state == 3)
            {
                state = 2; shoot(); BaseScreen.onFire();
                return;
            }
            power = 0.0F;
            return;
        }
        if (state == 3)
        {
            if (!secondStageReady)
            {
                secondStageReady = true;
                return;
            }
            if (power2 > 1.0F)
            {
                state = 2;
                shoot(); secondStageReady = false;
                BaseScreen.onFire();
                return;
            }
        }
        else
        {
            power = 0.0F; power2 = 0.0F;
        }
    }

    /**
     * Moves a flying guarded body: 0 and 2 move horizontally and turn, 1 moves up and 3 down.
     * Unless auto-controlled each call spends speed from the budget and stops once maxMove is
     * used. Positions stay 10 pixels inside the side edges and within 0..height-50 vertically,
     * refunding the step when clamped.
     */
    private void steer(int xDir)
    {
        TrainingScreen.playerManager.idleTime = 0;
        // A fast body caught in an aim pose first plays the reverse animation and does not move
        // until it ends.
        if (isAttackFrame() && fastMove && !reversing)
        {
            reversing = true; currentFrame = reverseFrames[0];
        }
        if (reversing) { probeTerrain(); return; }
        probeTerrain();
        if (state != 3)
        {
            lastDirection = direction;
            if (xDir == 2)
            {
                if (direction != 2) angle = 180 - angle;
                direction = 2;
            }
            else if (xDir == 0)
            {
                if (direction != 0) angle = 180 - angle;
                direction = 0;
            }
        }
        // Key-driven only, since touch flight runs through update; an idle, released or defending
        // body switches to moving.
        if (flyMode && !GameCore.touchMode)
        {
            if (state == 0 || state == 2 || state == 8) { state = 1; actionFrame = 4; }
            if (movementLocked) { return; }
            if (TrainingScreen.touchButton != 5 && TrainingScreen.touchButton != 6)
            {
                if (state == 1)
                {
                    if (side == TrainingScreen.myIndex)
                    {
                        energyBar -= 10;
                        if (energyBar < 125) energyBar = 125;
                    }
                    if (!airborne) { airborne = true; }
                    float speed = moveSpeed;
                    if (fastMove) speed = 2.0F;
                    if (BaseScreen.isHighDetail()) speed /= 2.0F;
                    if (!autoControlled)
                    {
                        if (moveUsed >= maxMove) return;
                        if (!moveCounted) { moveCounted = true; moveUsed += speed; }
                    }
                    // In touch mode the last step is shortened so the body lands on targetX or
                    // targetY exactly.
                    if (xDir == 2) { if (GameCore.touchMode && Math.abs(targetX - floatX) < speed) speed = Math.abs(targetX - floatX); floatX -= speed; }
                    else if (xDir == 0) { if (GameCore.touchMode && Math.abs(targetX - floatX) < speed) speed = Math.abs(targetX - floatX); floatX += speed; }
                    else if (xDir == 1) { if (GameCore.touchMode && Math.abs(targetY - y) < speed) speed = Math.abs(targetY - y); y = (int) (y - speed); }
                    else if (xDir == 3) { if (GameCore.touchMode && Math.abs(targetY - y) < speed) speed = Math.abs(targetY - y); y = (int) (y + speed); }
                    if (floatX < 10.0F) { moveUsed -= speed; floatX = 10.0F; }
                    if (floatX > WorldMap.width - 10) { moveUsed -= speed; floatX = WorldMap.width - 10; }
                    if (y < 0) { moveUsed -= speed; y = 0; }
                    if (y > WorldMap.height - 50) { moveUsed -= speed; y = WorldMap.height - 50; }
                    x = (int) floatX;
                }
            }
        }
    }

    /**
     * Reads keys and touch for the local current player. It does nothing after an automatic shot,
     * with a dialog open or in camera mode 0. Key indices 2 and 8 aim, 4 and 6 move and 5 charges;
     * 4 or 6 is ignored while 5, 2 or 8 is also down, so combined keys do not both act. Flying
     * guarded bodies use 2, 8, 4 and 6 for four-way flight.
     */
    public void handleInput()
    {
        if (shotSent) return;

        if (GameCore.activeDialog != null) return;

        if (Camera.mode == 0) return;

        if (!autoControlled && canAct || TrainingScreen.freeControl)
        {
            if (state != 5 && PlayerManager.currentPlayer == TrainingScreen.myIndex)
            {
                if (isGuarded())
                {
                    if (flyMode)
                    {
                        moveCounted = false;
                        if (GameCore.keyDown[2] && !GameCore.keyDown[8]) steer(1);
                        if (GameCore.keyDown[8] && !GameCore.keyDown[2]) steer(3);
                        if (GameCore.keyDown[4] && !GameCore.keyDown[6] && !GameCore.keyDown[5]) steer(2);
                        if (GameCore.keyDown[6] && !GameCore.keyDown[4] && !GameCore.keyDown[5]) steer(0);
                    }
                    else
                    {
                        if (GameCore.keyDown[4] && !GameCore.keyDown[6] && !GameCore.keyDown[5] && !GameCore.keyDown[2] && !GameCore.keyDown[8]) steer(2);
                        if (GameCore.keyDown[6] && !GameCore.keyDown[4] && !GameCore.keyDown[5] && !GameCore.keyDown[2] && !GameCore.keyDown[8]) steer(0);
                        // Key 2 moves the aim toward vertical on either facing: facing 0 raises
                        // angle toward 89, facing 2 lowers it toward 91; key 8 does the opposite.
                        if (GameCore.keyDown[2] && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { holdTicks++; if (direction == 0) rotateRight(); else rotateLeft(); }
                        if (GameCore.keyDown[8] && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { holdTicks++; if (direction == 0) rotateLeft(); else rotateRight(); }
                    }
                }
                else
                {
                    if (GameCore.keyDown[2] && !falling && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { holdTicks++; if (direction == 0) rotateRight(); else rotateLeft(); }
                    if (GameCore.keyDown[8] && !falling && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { holdTicks++; if (direction == 0) rotateLeft(); else rotateRight(); }
                    if (GameCore.keyDown[4] && !falling && !GameCore.keyDown[6] && !GameCore.keyDown[5] && !GameCore.keyDown[2] && !GameCore.keyDown[8])
                    {
                        sideMove = true;
                        if (!isGuarded()) walk(2);
                        else { steer(2); state = 0; }
                    }
                    if (GameCore.keyDown[6] && !falling && !GameCore.keyDown[4] && !GameCore.keyDown[5] && !GameCore.keyDown[2] && !GameCore.keyDown[8])
                    {
                        sideMove = true;
                        if (!isGuarded()) walk(0);
                        else { steer(0); state = 0; }
                    }
                }
                // A fresh press restarts the hold counter so rotation starts slow again.
                if (GameCore.pressed[2] || GameCore.pressed[8]) holdTicks = 0;
                if (!GameCore.touchMode || !GameCore.confirmPressed)
                {
                    if (isGuarded())
                    {
                        // Guarded bodies charge only when not flying; releasing key 5 while flying
                        // by keys switches them to aiming.
                        if (!flyMode && !busy && GameCore.keyDown[5] && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { chargeShot(); TrainingScreen.playerManager.idleTime = 0; }
                        if (flyMode && !GameCore.touchMode && GameCore.released[5]) { flyMode = false; GameCore.released[5] = false; GameCore.keyDown[5] = false; }
                    }
                    else
                    {
                        if (!busy && GameCore.keyDown[5] && !falling && !GameCore.keyDown[4] && !GameCore.keyDown[6]) { chargeShot(); TrainingScreen.playerManager.idleTime = 0; }
                    }
                }
                // Ends a walk when its key is let go, or on a touch select, and sends the new x if
                // it changed; the pose goes to frame 7 unless already aiming.
                if (state == 1)
                {
                    if (!isGuarded() && ((!GameCore.touchMode && (!GameCore.keyDown[4] && direction == 2 || !GameCore.keyDown[6] && direction == 0)) || (GameCore.touchMode && GameCore.selectPressed && !GameCore.selectHeld)))
                    {
                        MathUtil.init();
                        state = 0;
                        if (!isAttackFrame()) currentFrame = 7; else updateAngle();
                        if (lastSentX != x && !GameCore.selectHeld) { GameClient.getInstance().sendPosition((short) x, (short) y); }
                        lastSentX = (short) x;
                    }
                    // Guarded version also watches the vertical keys and sends y.
                    if (isGuarded() && !GameCore.touchMode && ((!GameCore.keyDown[4] && direction == 2 && !GameCore.keyDown[2] && !GameCore.keyDown[8]) || (!GameCore.keyDown[6] && direction == 0 && !GameCore.keyDown[2] && !GameCore.keyDown[8])))
                    {
                        state = 0;
                        if (!isAttackFrame()) currentFrame = 7; else updateAngle();
                        if ((lastSentX != x || lastSentY != y) && !GameCore.selectHeld) { GameClient.getInstance().sendPosition((short) x, (short) y); }
                        lastSentX = (short) x; lastSentY = (short) y;
                    }
                }
                if (!isGuarded())
                {
                    // Once both aim keys are up after a release, key state is consumed and the
                    // hold counter resets.
                    if ((GameCore.released[2] || GameCore.released[8]) && !GameCore.keyDown[2] && !GameCore.keyDown[8]) { GameCore.consumeKeys(); holdTicks = 0; }
                }
                else
                {
                    if (!flyMode && (GameCore.released[2] || GameCore.released[8]) && !GameCore.keyDown[2] && !GameCore.keyDown[8]) { GameCore.consumeKeys(); holdTicks = 0; }
                }
            }
            // Confirm ends a side move, sending the position for ground bodies, and releases a
            // held charge; the flag is then consumed.
            if (GameCore.confirmPressed)
            {
                if (sideMove)
                {
                    state = 0; sideMove = false; updateAngle();
                    if (!isGuarded())
                    {
                        if (lastSentX != x && !GameCore.selectHeld) GameClient.getInstance().sendPosition((short) x, (short) y);
                        lastSentX = (short) x;
                    }
                }
                if (chargeHeld) { chargeHeld = false; releaseCharge(); }
                GameCore.confirmPressed = false;
            }
            // Select cancels a sweep, releases a held charge or ends a side move, and clears the
            // touch state.
            if (GameCore.selectPressed && (chargeHeld || aimSweep || sideMove))
            {
                aimSweep = false;
                if (chargeHeld) { chargeHeld = false; releaseCharge(); }
                if (sideMove) { sideMove = false; updateAngle(); }
                TrainingScreen.touchButton = -1; touchTicks = 0; GameCore.selectPressed = false;
            }
            if (!GameCore.touchMode) return;
            if (Camera.mode == 0) return;
            if (PlayerManager.isCurrentPlayerActive())
            {
                if (GameCore.selectHeld)
                {
                    touchTicks++;
                    // Touch layout: the bottom-right 40x34 area is fire, armed only on the first
                    // tick of a hold, and the two 35x34 areas at the bottom left move toward lower
                    // and higher x.
                    if (touchTicks == 1 && GameCore.isTouching(BaseScreen.screenWidth - 40, BaseScreen.screenHeight - 34, 40, 34)) { chargeHeld = true; TrainingScreen.touchButton = 4; }
                    if (GameCore.isTouching(0, GameCore.screenHeight - 50, GameCore.screenWidth, 50) && PlayerManager.isCurrentPlayerActive())
                    {
                        if (GameCore.isTouching(0, BaseScreen.screenHeight - 34, 35, 34)) { sideMove = true; TrainingScreen.touchButton = 5; if (!isGuarded()) walk(2); else { steer(2); state = 0; } }
                        if (GameCore.isTouching(35, BaseScreen.screenHeight - 34, 35, 34)) { sideMove = true; TrainingScreen.touchButton = 6; if (!isGuarded()) walk(0); else { steer(0); state = 0; } }
                    }
                }

                if (GameCore.selectHeld && !aimSweep && !busy && PlayerManager.isCurrentPlayerActive())
                {
                    if (isGuarded())
                    {
                        if (GameCore.isTouching(BaseScreen.screenWidth - 40, BaseScreen.screenHeight - 34, 40, 34)) { chargeShot(); TrainingScreen.playerManager.idleTime = 0; return; }
                        // When the finger leaves fire while charging, the release is synthesized
                        // by setting the select and fire-released flags and clearing the hold, so
                        // the select path handles it.
                        if (chargeHeld) { chargeHeld = false; GameCore.selectPressed = true; GameCore.fireReleased = true; GameCore.selectHeld = false; return; }
                    }
                    else
                    {
                        if (GameCore.isTouching(BaseScreen.screenWidth - 40, BaseScreen.screenHeight - 34, 40, 34) && !falling) { chargeShot(); TrainingScreen.playerManager.idleTime = 0; return; }
                        if (chargeHeld) { chargeHeld = false; GameCore.selectPressed = true; GameCore.fireReleased = true; GameCore.selectHeld = false; }
                    }
                }
            }
        }
    }

    /**
     * Fires the charged shot: it claims the shared busy flag, clears canAct and sets hasFired,
     * then sends either the bullet captured before updateBulletType runs or, for most items, a
     * fixed bullet code for that item, consuming the item. Item 2 sends the normal bullet as 2
     * shots. The powers are reset only after sendShot has read them.
     */
    private void shoot()
    {
        canAct = false;
        busy = true;
        shotCount = 1;
        hasFired = true;
        new StringBuffer("itemUsed: ").append(usingItem);
        MathUtil.init();
        new StringBuffer("GUN= ").append(gunId).append(" + bulletType=").append(this.bulletType);
        MathUtil.init();
        // Captured before updateBulletType, so a weapon change affects the next shot, not this
        // one.
        byte bullet = this.bulletType;
        updateBulletType();
        if (usedItem == 2) { shotCount <<= 1; usedItem = -1; sendShot(bullet, shotCount); }
        else if (usedItem == 1) { usedItem = -1; sendShot((byte) 5, (byte) 1); }
        else if (usedItem == 8) { usedItem = -1; sendShot((byte) 4, (byte) 1); }
        else if (usedItem == 11) { usedItem = -1; sendShot((byte) 16, (byte) 1); }
        else if (usedItem == 6) { usedItem = -1; sendShot((byte) 6, (byte) 1); }
        else if (usedItem == 7) { usedItem = -1; sendShot((byte) 7, (byte) 1); }
        else if (usedItem == 8) { usedItem = -1; sendShot((byte) 4, (byte) 1); }
        else if (usedItem == 9) { usedItem = -1; sendShot((byte) 8, (byte) 1); }
        else if (usedItem == 30) { usedItem = -1; sendShot((byte) 56, (byte) 1); }
        else if (usedItem == 16) { usedItem = -1; sendShot((byte) 14, (byte) 1); }
        else if (usedItem == 17) { usedItem = -1; sendShot((byte) 13, (byte) 1); }
        else if (usedItem == 18) { usedItem = -1; sendShot((byte) 22, (byte) 1); }
        else if (usedItem == 19) { usedItem = -1; sendShot((byte) 26, (byte) 1); }
        else if (usedItem == 20) { usedItem = -1; sendShot((byte) 25, (byte) 1); }
        else if (usedItem == 21) { usedItem = -1; sendShot((byte) 23, (byte) 1); }
        else if (usedItem == 22) { usedItem = -1; sendShot((byte) 28, (byte) 1); }
        else if (usedItem == 23) { usedItem = -1; sendShot((byte) 30, (byte) 1); }
        else if (usedItem == 24) { usedItem = -1; sendShot((byte) 50, (byte) 1); }
        else if (usedItem == 25) { usedItem = -1; sendShot((byte) 51, (byte) 1); }
        else if (usedItem == 26) { usedItem = -1; sendShot((byte) 52, (byte) 1); }
        else if (usedItem == 27) { usedItem = -1; sendShot((byte) 53, (byte) 1); }
        else if (usedItem == 28) { usedItem = -1; sendShot((byte) 54, (byte) 1); }
        else if (usedItem == 29) { usedItem = -1; sendShot((byte) 55, (byte) 1); }
        else if (usedItem == 31) { usedItem = -1; sendShot((byte) 57, (byte) 1); }
        else if (usedItem == 42) { usedItem = -1; sendShot((byte) 58, (byte) 1); }
        else sendShot(bullet, shotCount);
        MathUtil.init();
        power = 0.0F;
        power2 = 0.0F;
        TrainingScreen.touchButton = -1;
    }

    /**
     * Applies a server-confirmed shot: the camera follows the shooter, a flying guarded shooter
     * lands, the body snaps to the shot position and remote shooters face the first path point.
     * The current player takes the angle at once, others store it for update to turn toward.
     * bulletManager launches the paths and the body enters state 4.
     */
    public final void receiveShot(byte shooterId, byte playerIndex, short shotX, short shotY, byte bullet, short[][] xPath, short[][] yPath, byte shotMode, byte shotPower,
            short shotAngle, short[][] xPath2, short[][] yPath2, int codeA, int codeB)
    {
        if (playerIndex == PlayerManager.getCurrent().playerId) TrainingScreen.camera.follow(side);
        if (PlayerManager.players[playerIndex].isGuarded()) PlayerManager.players[playerIndex].flyMode = false;
        busy = true;
        firing = true;
        fireTicks = 0;
        int frame = this.currentFrame;
        int index = -1;
        // Finds which shootFrames1 pose was held, -1 if none, for the firing hold in update.
        for (int i = 0; i < shootFrames1.length; i++)
        {
            if (frame == shootFrames1[i])
            {
                index = i;
                break;
            }
        }
        fireFrame = index;
        if (PlayerManager.isCurrentPlayerActive() && side == TrainingScreen.myIndex) canAct = false;
        lastSentX = shotX;
        targetX = shotX;
        x = shotX;
        targetY = shotY;
        y = shotY;
        shotCodeA = codeA;
        shotCodeB = codeB;
        new StringBuffer("ASDASDASD=").append(xPath.length);
        MathUtil.init();
        if (side != TrainingScreen.myIndex)
        {
            if (xPath[0][0] > x) direction = 0;
            else direction = 2;
        }
        this.bulletType = bullet;
        if (PlayerManager.getCurrent() == this)
        {
            angle = shotAngle;
            new StringBuffer("ban goc ").append(shotAngle)
                    .append(" --------------------------------------------------------------");
            MathUtil.init();
            if (isAttackFrame()) updateAngle();
        }
        else remoteAngle = shotAngle;
        new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
        MathUtil.init();
        TrainingScreen.bulletManager.fire(shooterId, playerIndex, bullet, xPath, yPath, shotMode, shotPower, xPath2, yPath2, 0);
        state = 4;
        // Bullet 43 moves the shooter 100 pixels past the right edge, at the first path height.
        if (bullet == 43)
        {
            for (int i = 0; i < xPath.length && xPath[i][0] + WorldMap.width / 10 < WorldMap.width; i++) {}
            PlayerManager.placePlayer(playerIndex, (short) (WorldMap.width + 100), yPath[0][0]);
        }
        // Smoke starts at the first path point, or 15 pixels ahead and 12 up for kind 8, and is
        // shown only while the current player is active.
        if (!Settings.lowEffects)
        {
            if (kind == 8)
            {
                smokeX = x + (direction == 0 ? 15 : -15);
                smokeY = y - 12;
            }
            else
            {
                smokeX = xPath[0][0];
                smokeY = yPath[0][0];
            }
            if (PlayerManager.isCurrentPlayerActive()) smokeActive = true;
        }
        if (!PlayerManager.isCurrentPlayerActive()) Flags.turnPending = true;
    }

    /**
     * Four particles from 12 pixels above the feet, two moving toward higher x and two toward
     * lower, each with an upward speed taken from the random ranges, then a repaint.
     */
    public final void spawnDebris()
    {
        TrainingScreen.particles.add(x, y - 12, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 20);
        TrainingScreen.particles.add(x, y - 12, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 20);
        TrainingScreen.particles.add(x, y - 12, -MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 20);
        TrainingScreen.particles.add(x, y - 12, -MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameCore.shakeOffset = 0;
        GameCore.repaint = true;
    }

    /**
     * Maps the weapon's bullet category to the bullet code used in shots: 0..2 keep their value, 3
     * becomes 9, 8 becomes 17 and so on. A missing weapon or an unlisted category leaves
     * bulletType unchanged.
     */
    public final void updateBulletType()
    {
        new StringBuffer("wp= ").append(weapon);
        MathUtil.init();
        Weapon info = Weapon.get(weapon);
        if (info == null) return;
        new StringBuffer("bull type= ").append(info.bulletType);
        MathUtil.init();
        switch (info.bulletType)
        {
            case 0: bulletType = 0; return;
            case 1: bulletType = 1; return;
            case 2: bulletType = 2; return;
            case 3: bulletType = 9; return;
            case 4: bulletType = 10; return;
            case 5: bulletType = 11; return;
            case 6: bulletType = 19; return;
            case 7: bulletType = 21; return;
            case 8: bulletType = 17; return;
            case 9: bulletType = 49; break;
            default: break;
        }
    }

    /**
     * Sends bullet, position, angle, both powers truncated to bytes and the shot count, then
     * records the powers in lastPower and lastPower2.
     */
    private void sendShot(byte bullet, byte count)
    {
        GameClient.getInstance().sendShot(bullet, (short) x, (short) y, (short) angle, (byte) (int) power, (byte) (int) power2, count);
        lastPower = power;
        lastPower2 = power2;
    }

    /**
     * Activates an item: each listed id spawns the item effect and decides whether a two-stage
     * bullet may use its second stage, with side effects for some (3 fast move, 4 and 34
     * invisibility, 20, 22 and 23 preset angles). Afterwards usedItem holds the id, both charges
     * are zero, the body is idle and usingItem is set; a ready second stage is cancelled except
     * for item 100.
     */
    public final void useItem(int itemId, boolean flag, int value, short slotId)
    {
        switch (itemId)
        {
            case 0:
            case 2:
            case 32:
            case 33:
                itemAllowsSecondStage = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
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
                itemAllowsSecondStage = false;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 3:
                itemAllowsSecondStage = true;
                fastMove = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                if (!invisible) new Effect(x, y, (byte) 4, side, (byte) itemId, slotId);
                break;
            case 4:
            case 34:
                itemAllowsSecondStage = true;
                invisible = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                new Effect(x, y, (byte) 4, side, (byte) itemId, slotId);
                break;
            case 5:
                itemAllowsSecondStage = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 10:
                itemAllowsSecondStage = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 20:
                // Item 20 starts level, 0 facing 0 or 180 facing 2, and clampAimRange then keeps
                // it in its downward range.
                if (direction == 0) angle = 0;
                if (direction == 2) angle = 180;
                itemAllowsSecondStage = false;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 22:
                angle = 89;
                itemAllowsSecondStage = false;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 23:
                angle = -89;
                itemAllowsSecondStage = false;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                break;
            case 35:
                itemAllowsSecondStage = true;
                new Effect(x, y - 17, (byte) 5, side, (byte) itemId, slotId);
                new Effect(x, y, (byte) 4, side, (byte) itemId, slotId);
                break;
            case 100:
                // Item 100 shows the effect for id 38.
                new Effect(x, y - 17, (byte) 5, side, (byte) 38, slotId);
                break;
            default:
                // Unlisted ids place the effect at body height rather than 17 pixels up.
                new Effect(x, y, (byte) 5, side, (byte) itemId, slotId);
                break;
        }
        usedItem = itemId;
        new StringBuffer("ITEM USE= ").append(usedItem);
        MathUtil.init();
        state = 0;
        // The second effect is skipped for invisible bodies.
        if (!invisible) new Effect(x, y - 17, (byte) 3, side, (byte) itemId, slotId);
        power = 0.0F;
        power2 = 0.0F;
        usingItem = true;
        if (usedItem != 100 && secondStageReady) secondStageReady = false;
    }

    /**
     * Draws the body, bar and name, then floating numbers, dust and smoke. In room type 7 dead or
     * zero-hp bodies get only dust and smoke. An invisible body is drawn only during a message, on
     * the local side, or when the current player shares its side parity.
     */
    public final void draw(Graphics2 g)
    {
        if (!visible) return;
        if (Device.roomType != 7 || Device.roomType == 7 && state != 5 && hp != 0)
        {
            if (!TrainingScreen.activeMessage.equals("") || !invisible || side == TrainingScreen.myIndex || evenSide == PlayerManager.getCurrent().evenSide)
            {
                drawCharacter(g);
                drawHpBar(g);
                drawName(g);
            }
            if (hpChanging)
            {
                g.setColor(16711680);
                // The number is hp minus prevHp, so it grows as the tween runs: 500 to 380 shows
                // -6, -12 and on to -120.
                int diff = hp - prevHp;
                BitmapFont font = diff > 0 ? BitmapFont.healFont : BitmapFont.damageFont;
                if (diff != 0)
                {
                    font.drawString(g, (diff > 0 ? "+" : "") + diff, x, y - 70, 3, BitmapFont.outlineFont);
                }
                // Once hp reaches targetHp the number stays 30 more frames before the tween ends.
                if (hp == targetHp)
                {
                    hpTimer++;
                    if (hpTimer > 30)
                    {
                        hpTimer = 0;
                        hpChanging = false;
                        GameCore.repaint = true;
                    }
                }
            }
            if (showExp)
            {
                g.setColor(16711680);
                // The exp text rises one pixel per frame from 50 to 200 above the body, then
                // clears.
                BitmapFont.expFont.drawString(g, expText, x, y - expTextOffset, 3, BitmapFont.outlineFont);
                expTextOffset++;
                if (expTextOffset > 200)
                {
                    showExp = false;
                    expText = "";
                }
            }
            g.setColor(0);
        }
        drawDust(g);
        if (!Settings.lowEffects && smokeActive)
        {
            smokeSheet.drawFrame(smokeFrame >> 1, smokeX, smokeY, 0, 3, g, false);
        }
    }

    /**
     * Returns the name of the last level whose threshold exp has reached; with thresholds 0, 100,
     * 300 and exp 150 it is the second name.
     */
    public final String getLevelName()
    {
        String levelName = levelNames[0];
        for (int i = 0; i < levelNames.length; i++)
        {
            if (exp >= levelExp[i]) levelName = levelNames[i];
        }
        return levelName;
    }

    /**
     * Sets level to the last threshold reached and expPercent to progress toward the next:
     * thresholds 100 and 300 with exp 150 give 100 - 150*100/200 = 25, and 100 shows as 99. At the
     * last level expPercent is left as it was.
     */
    public final void updateLevel()
    {
        level = 0;
        for (int i = 0; i < levelNames.length; i++)
        {
            if (exp >= levelExp[i])
            {
                level = i;
                if (i < levelNames.length - 1)
                {
                    int nextExp = levelExp[i + 1];
                    expPercent = 100 - (levelExp[i + 1] - exp) * 100 / (nextExp - levelExp[i]);
                    if (expPercent == 100) expPercent = 99;
                }
            }
        }
        levelIcon = levelIcons[level];
        levelText = "Lv " + level + "+" + expPercent + "%";
    }

    /**
     * Draws only the head, or the bare head (part set 59) with the face, at the current frame's
     * part frames but without the per-frame offsets.
     */
    public final void drawPortrait(Graphics2 g, float px, float py)
    {
        BodyPartSet headSet = null;
        BodyPartSet faceSet = null;
        if (headPart != -1) headSet = GameCore.partSets[headPart];
        if (facePart != -1) faceSet = GameCore.partSets[facePart];
        if (headPart != -1)
        {
            SpriteDrawer.draw(g, headSet.parts[frameOffsets[currentFrame][0][0]].imageId, px, py, 0, 3, true);
        }
        if (facePart != -1 && headPart == -1)
        {
            SpriteDrawer.draw(g, GameCore.partSets[59].parts[frameOffsets[currentFrame][0][0]].imageId, px, py, 0, 3, true);
            SpriteDrawer.draw(g, faceSet.parts[frameOffsets[currentFrame][4][0]].imageId, px, py, 0, 3, true);
        }
    }

    /**
     * A negative iconId selects a palette colour: a 14x8 outline, black or white when the colour
     * is 0, around a 12x6 fill centred on the point. Other ids draw a sprite with the given
     * anchor. Nothing is drawn without a label and a name.
     */
    private void drawFlag(Graphics2 g, int px, int py, int anchor)
    {
        if (championLabel != null && name != null)
        {
            if (championLabel.iconId < 0)
            {
                // negative ids are plain colour flags
                g.setColor(0);
                if (Palette.colors[-championLabel.iconId] == 0) g.setColor(16777215);
                g.fillRect(px - 1 - 6, py - 1 - 3, 14, 8);
                g.setColor(Palette.colors[-championLabel.iconId]);
                g.fillRect(px - 6, py - 3, 12, 6);
                return;
            }
            SpriteDrawer.draw(g, championLabel.iconId, px, py, 0, anchor, false);
        }
    }

    public final void drawFlag(Graphics2 g, int px, int py)
    {
        drawFlag(g, px, py, 3);
    }

    /**
     * Draws the layered rig: each part uses frameOffsets[frame][part] = {part frame, dx, dy} plus
     * the part's own offsets, drawn as weapon, back, head (or bare head and face), body, legs, so
     * later parts cover earlier ones. Facing 2 negates x offsets and uses anchor 24 instead of 0.
     * displayMode 2 reveals smallImage; displayMode 1, dead and defending bodies (except kind 2)
     * draw sprite 1298.
     */
    public final void drawBody(Graphics2 g, float px, float py)
    {
        if (kind == 5 && homingActive) SpriteDrawer.draw(g, 1889, homingX, homingY, 0, 3, false);
        int frame = this.currentFrame;
        if (kind == 2) frame = displayFrame;
        // Rage aura behind the body at full rage, while alive and on gun 18 or lower.
        if (state != 5 && gunId <= 18 && rageFull)
        {
            auraTicks++;
            if (auraTicks == 2)
            {
                auraTicks = 0;
                auraFrame++;
                if (auraFrame > 3) auraFrame = 0;
            }
            g.drawImage(auraImage, 0, auraFrame * 47, 41, 47, 0, px, py, 33);
        }
        BodyPartSet headSet = null;
        BodyPartSet bodySet = null;
        BodyPartSet legSet = null;
        BodyPartSet weaponSet = null;
        BodyPartSet faceSet = null;
        BodyPartSet backSet = null;
        if (headPart != -1) headSet = GameCore.partSets[headPart];
        if (bodyPart != -1) bodySet = GameCore.partSets[bodyPart];
        if (legPart != -1) legSet = GameCore.partSets[legPart];
        if (weapon != -1 && kind == 0) weaponSet = GameCore.partSets[weapon];
        if (facePart != -1) faceSet = GameCore.partSets[facePart];
        if (backPart != -1) backSet = GameCore.partSets[backPart];
        int dir = this.direction;
        // lastDirection wins when set, so aim poses past vertical draw facing the other way.
        if (lastDirection != -1) dir = lastDirection;
        if (displayMode == 2)
        {
            if (revealHeight < 25)
            {
                // Draws the top revealHeight rows of smallImage ending at the feet, so it appears
                // to rise; afterwards it is drawn whole, lowered by the remaining arrivalTicks.
                g.drawImage(smallImage, 0, 0, 25, revealHeight, 0, px - 12.0F, py + 3.0F - revealHeight, 0);
                return;
            }
            g.drawImage(smallImage, px, py + 3.0F + arrivalTicks, 33);
            return;
        }
        if (dir == 0)
        {
            if (displayMode == 1)
            {
                if (lastDirection != -1) dir = lastDirection;
                SpriteDrawer.draw(g, 1298, px, py, dir, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && kind != 2)
            {
                if (lastDirection != -1) dir = lastDirection;
                SpriteDrawer.draw(g, 1298, px, py, dir, 33, false);
                return;
            }
            if (weapon != -1 && kind == 0)
            {
                SpriteDrawer.draw(g, weaponSet.parts[frameOffsets[frame][3][0]].imageId, px + frameOffsets[frame][3][1] + weaponSet.parts[frameOffsets[frame][3][0]].offsetX,
                        py + frameOffsets[frame][3][2] + weaponSet.parts[frameOffsets[frame][3][0]].offsetY, dir, 0, false);
            }
            if (backPart != -1)
            {
                SpriteDrawer.draw(g, backSet.parts[frameOffsets[frame][5][0]].imageId, px + frameOffsets[frame][5][1] + backSet.parts[frameOffsets[frame][5][0]].offsetX,
                        py + frameOffsets[frame][5][2] + backSet.parts[frameOffsets[frame][5][0]].offsetY, dir, 0, false);
            }
            if (headPart != -1)
            {
                SpriteDrawer.draw(g, headSet.parts[frameOffsets[frame][0][0]].imageId, px + frameOffsets[frame][0][1] + headSet.parts[frameOffsets[frame][0][0]].offsetX,
                        py + frameOffsets[frame][0][2] + headSet.parts[frameOffsets[frame][0][0]].offsetY, dir, 0, false);
            }
            if (facePart != -1 && headPart == -1)
            {
                BodyPartSet bareHead = GameCore.partSets[59];
                SpriteDrawer.draw(g, bareHead.parts[frameOffsets[frame][0][0]].imageId, px + frameOffsets[frame][0][1] + bareHead.parts[frameOffsets[frame][0][0]].offsetX,
                        py + frameOffsets[frame][0][2] + bareHead.parts[frameOffsets[frame][0][0]].offsetY, dir, 0, false);
                SpriteDrawer.draw(g, faceSet.parts[frameOffsets[frame][4][0]].imageId, px + frameOffsets[frame][4][1] + faceSet.parts[frameOffsets[frame][4][0]].offsetX,
                        py + frameOffsets[frame][4][2] + faceSet.parts[frameOffsets[frame][4][0]].offsetY, dir, 0, false);
            }
            if (bodyPart != -1)
            {
                SpriteDrawer.draw(g, bodySet.parts[frameOffsets[frame][1][0]].imageId, px + frameOffsets[frame][1][1] + bodySet.parts[frameOffsets[frame][1][0]].offsetX,
                        py + frameOffsets[frame][1][2] + bodySet.parts[frameOffsets[frame][1][0]].offsetY, dir, 0, false);
            }
            if (legPart != -1)
            {
                SpriteDrawer.draw(g, legSet.parts[frameOffsets[frame][2][0]].imageId, px + frameOffsets[frame][2][1] + legSet.parts[frameOffsets[frame][2][0]].offsetX,
                        py + frameOffsets[frame][2][2] + legSet.parts[frameOffsets[frame][2][0]].offsetY, dir, 0, false);
            }
            // Guarded bodies get two flames under them, alternating every 2 ticks and drawn closer
            // in while flying.
            if (isGuarded())
            {
                int flame = GameCore.frameTick % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], flyMode ? px + 2.0F : px + 6.0F, flyMode ? py + 3.0F : py + 1.0F, 17);
                int flame2 = GameCore.frameTick % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[flame2], px - 4.0F, flyMode ? py - 2.0F : py + 1.0F, 17);
                return;
            }
        }
        else
        {
            if (displayMode == 1)
            {
                if (lastDirection != -1) dir = lastDirection;
                SpriteDrawer.draw(g, 1298, px, py, dir, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && kind != 2)
            {
                if (lastDirection != -1) dir = lastDirection;
                SpriteDrawer.draw(g, 1298, px, py, dir, 33, false);
                return;
            }
            if (weapon != -1 && kind == 0)
            {
                SpriteDrawer.draw(g, weaponSet.parts[frameOffsets[frame][3][0]].imageId, px - frameOffsets[frame][3][1] - weaponSet.parts[frameOffsets[frame][3][0]].offsetX,
                        py + frameOffsets[frame][3][2] + weaponSet.parts[frameOffsets[frame][3][0]].offsetY, dir, 24, false);
            }
            if (backPart != -1)
            {
                SpriteDrawer.draw(g, backSet.parts[frameOffsets[frame][5][0]].imageId, px - frameOffsets[frame][5][1] - backSet.parts[frameOffsets[frame][5][0]].offsetX,
                        py + frameOffsets[frame][5][2] + backSet.parts[frameOffsets[frame][5][0]].offsetY, dir, 24, false);
            }
            if (headPart != -1)
            {
                SpriteDrawer.draw(g, headSet.parts[frameOffsets[frame][0][0]].imageId, px - frameOffsets[frame][0][1] - headSet.parts[frameOffsets[frame][0][0]].offsetX,
                        py + frameOffsets[frame][0][2] + headSet.parts[frameOffsets[frame][0][0]].offsetY, dir, 24, false);
            }
            if (facePart != -1 && headPart == -1)
            {
                BodyPartSet bareHead = GameCore.partSets[59];
                SpriteDrawer.draw(g, bareHead.parts[frameOffsets[frame][0][0]].imageId, px - frameOffsets[frame][0][1] - bareHead.parts[frameOffsets[frame][0][0]].offsetX,
                        py + frameOffsets[frame][0][2] + bareHead.parts[frameOffsets[frame][0][0]].offsetY, dir, 24, false);
                SpriteDrawer.draw(g, faceSet.parts[frameOffsets[frame][4][0]].imageId, px - frameOffsets[frame][4][1] - faceSet.parts[frameOffsets[frame][4][0]].offsetX,
                        py + frameOffsets[frame][4][2] + faceSet.parts[frameOffsets[frame][4][0]].offsetY, dir, 24, false);
            }
            if (bodyPart != -1)
            {
                SpriteDrawer.draw(g, bodySet.parts[frameOffsets[frame][1][0]].imageId, px - frameOffsets[frame][1][1] - bodySet.parts[frameOffsets[frame][1][0]].offsetX,
                        py + frameOffsets[frame][1][2] + bodySet.parts[frameOffsets[frame][1][0]].offsetY, dir, 24, false);
            }
            if (legPart != -1)
            {
                SpriteDrawer.draw(g, legSet.parts[frameOffsets[frame][2][0]].imageId, px - frameOffsets[frame][2][1] - legSet.parts[frameOffsets[frame][2][0]].offsetX,
                        py + frameOffsets[frame][2][2] + legSet.parts[frameOffsets[frame][2][0]].offsetY, dir, 24, false);
            }
            if (isGuarded())
            {
                int flame = GameCore.frameTick % 4 > 1 ? 0 : 1;
                g.drawImage(fireImages[flame], flyMode ? px - 2.0F : px - 6.0F, flyMode ? py + 3.0F : py + 1.0F, 17);
                int flame2 = GameCore.frameTick % 4 > 1 ? 2 : 3;
                g.drawImage(fireImages[flame2], px + 4.0F, flyMode ? py - 2.0F : py + 1.0F, 17);
            }
        }
    }

    /**
     * Picks the drawing for the boss phases, otherwise the flag and rig at floatX. drawX/drawY are
     * refreshed before any phase check because walk places dust from them.
     */
    private void drawCharacter(Graphics2 g)
    {
        drawX = x;
        drawY = y + 1;
        if (bossPhase == 4) return;
        if (bossPhase == 3)
        {
            // The bob changes y itself; the 18 offsets sum to zero, so y is back at its base after
            // each cycle.
            y += bobOffsets[bobIndex];
            bobIndex++;
            if (bobIndex == bobOffsets.length) bobIndex = 0;
            float px = x;
            float py = y;
            g.drawImage(thanImage, 0, 0, Graphics2.getImageWidth(thanImage), Graphics2.getImageHeight(thanImage), direction, px, py, 3);
            // Riders are drawn after the upper image and before the lower one, so they appear
            // between the two layers.
            for (int i = 0; i < PlayerManager.players.length; i++)
            {
                if (PlayerManager.players[i] != null && PlayerManager.players[i].bossPhase == 4
                        && (PlayerManager.players[i].side == side + 1 || PlayerManager.players[i].side == side + 2))
                {
                    PlayerManager.players[i].drawBody(g, (float) PlayerManager.players[i].x, (float) PlayerManager.players[i].y);
                }
            }
            g.drawImage(treoImage, 0, 0, Graphics2.getImageWidth(treoImage), Graphics2.getImageHeight(treoImage), direction, x, y + 50, 3);
            // The flame alternates between two transforms each tick and sits 40 pixels behind the
            // facing.
            if (GameCore.frameTick % 2 == 0)
            {
                g.drawImage(MenuButton.flameImage, 0, 0, 15, 32, 0, direction == 2 ? x + 40 : x - 40, y - 20, 3);
                return;
            }
            g.drawImage(MenuButton.flameImage, 0, 0, 15, 32, 2, direction == 2 ? x + 40 : x - 40, y - 20, 3);
            return;
        }
        if (bossPhase == 5)
        {
            // The item sprite appears at dropY only after the floating item passes, and only while
            // alive.
            if (state != 5 && itemPassed) SpriteDrawer.draw(g, headPart, x, dropY, 0, 33, false);
            return;
        }
        if (bossPhase == 6)
        {
            if (state != 5)
            {
                // The bubble frame alternates every 5 ticks; the sprite sits 8 pixels above the
                // bubble.
                bubbleTicks++;
                if (bubbleTicks == 10) bubbleTicks = 0;
                if (bubbleTicks < 5) bubbleFrame = 0;
                else bubbleFrame = 1;
                SpriteDrawer.draw(g, headPart, x, hangY - 8, 0, 33, false);
                g.drawImage(bubbleImage, 0, bubbleFrame * 35, 35, 35, 0, x, hangY, 33);
            }
            return;
        }
        if (TrainingScreen.showFlags) drawFlag(g, (int) floatX + 14, drawY - 52, 36);
        drawBody(g, floatX, drawY);
    }

    /**
     * Adds the same 1-pixel offset drawCharacter uses.
     */
    public final void drawBodyAt(Graphics2 g, int px, int py)
    {
        drawBody(g, (float) px, (float) (py + 1));
    }

    public final void drawLevelIcon(Graphics2 g, int px, int py)
    {
        SpriteDrawer.draw(g, levelIcon, px, py, 0, 24, false);
    }

    /**
     * Draws the allowed aim arc: the sweep is 90 minus the limit, so -45 gives 135 degrees and 30
     * gives 60, starting from 270 and negated facing 2. Touch mode adds an arc from 90. The circle
     * image width sizes it, 100 without the image.
     */
    private void drawAngleRange(Graphics2 g, int px, int py)
    {
        if (gunId > angleLimits.length - 1) return;
        int outerSize;
        int innerSize;
        if (circleImage != null)
        {
            outerSize = Graphics2.getImageWidth(circleImage);
            innerSize = Graphics2.getImageWidth(circleImage);
        }
        else
        {
            outerSize = 100;
            innerSize = 100;
        }
        if (direction == 0)
        {
            int limit;
            int sweep;
            if ((limit = angleLimits[gunId]) < 0) sweep = 90 + MathUtil.abs(limit);
            else sweep = 90 - limit;
            g.drawArc(px - outerSize / 2 - 3, py - outerSize / 2 - 12, 270, sweep);
            if (GameCore.touchMode)
            {
                g.drawArc(px - innerSize / 2, py - innerSize / 2 - 12, 90, sweep);
                return;
            }
        }
        else
        {
            int limit;
            int sweep;
            if ((limit = angleLimits[gunId]) < 0) sweep = 90 + MathUtil.abs(limit);
            else sweep = 90 - limit;
            g.drawArc(px - outerSize / 2 - 3, py - outerSize / 2 - 12, 270, -sweep);
            if (GameCore.touchMode) g.drawArc(px - innerSize / 2, py - innerSize / 2 - 12, 90, -sweep);
        }
    }

    /**
     * Draws the cursor at the aim offsets, 11 pixels above the feet; touch mode also draws the
     * back marker and places the hint. Hidden while moving and in camera mode 0, and at scale 1
     * for guarded bodies flying by keys or moving by touch; at other scales an arrow is drawn as
     * well.
     */
    public final void drawAim(Graphics2 g)
    {
        if (state == 1) return;
        if (Camera.mode == 0) return;
        if (GameCore.touchMode)
        {
            if (direction == 0)
            {
                hintX = x - 85;
                if (hintX < Camera.x) hintX = x + 52;
            }
            else
            {
                hintX = x + 52;
                if (hintX > Camera.x + GameCore.screenWidth - 33) hintX = x - 85;
            }
        }
        if (Graphics2.scale == 1)
        {
            if (!GameCore.touchMode)
            {
                if (isGuarded() && flyMode) return;
            }
            else if (isGuarded() && state == 1) return;
            drawAngleRange(g, x, y);
            g.drawImage(TrainingScreen.aimCursor, x + aimDx, y - aimDy - 11, 3);
            if (GameCore.touchMode) g.drawImage(TrainingScreen.aimMarker, x + backAimDx, y - backAimDy - 11, 3);
            return;
        }
        drawAngleRange(g, x, y);
        g.drawImage(arrowImage, x, y - 12, 6);
        g.drawImage(TrainingScreen.aimMarker, x + backAimDx, y - backAimDy - 11, 3);
    }

    /**
     * Hp bar 55 pixels above the feet: fill is hpBarWidth*27/25 (25 gives 27, 10 gives 10), raised
     * to 2 when 1 or less, with a divider every 9 pixels. Hidden during messages, when dead or at
     * 0 hp, and in bossPhase 5 or 6.
     */
    private void drawHpBar(Graphics2 g)
    {
        if (bossPhase != 5 && bossPhase != 6)
        {
            if (!TrainingScreen.activeMessage.equals("")) return;
            if (state != 5 && hp > 0)
            {
                int barX = x - 16;
                int barY = y + 5 - 60;
                g.drawImage(TrainingScreen.hpBarFrame, barX, barY, 0);
                int fill;
                if ((fill = hpBarWidth * 27 / 25) <= 1) fill = 2;
                g.drawImage(TrainingScreen.hpBarFill, 0, 0, fill, 5, 0, barX, barY, 0);
                g.setColor(13728057);
                for (int i = 9; i < fill; i += 9) g.fillRect(barX + i, barY, 1, 4);
            }
        }
    }

    /**
     * With useOwnerName the owner's name and style are used; style 2 takes the special font, 0 the
     * normal one and others the enemy font, 48 pixels above the feet.
     */
    private void drawName(Graphics2 g)
    {
        String label = this.name;
        byte style = this.nameStyle;
        if (useOwnerName && owner != null)
        {
            label = owner.name;
            style = owner.nameStyle;
        }
        if (!TrainingScreen.activeMessage.equals("")) return;
        if (state == 5) return;
        if (label != null && !label.equals(""))
        {
            if (style == 2)
            {
                BitmapFont.specialNameFont.drawString(g, label, x, y - 48, 2, BitmapFont.nameOutline);
                return;
            }
            BitmapFont font = style == 0 ? BitmapFont.nameFont : BitmapFont.enemyNameFont;
            font.drawString(g, label, x, y - 48, 2, BitmapFont.nameOutline);
        }
    }

    /**
     * rageFull is true only at exactly 100, and the bullet manager's flag follows it.
     */
    public final void setRage(byte value)
    {
        rage = value;
        if (rage == 100) rageFull = true;
        if (rage != 100) rageFull = false;
        TrainingScreen.bulletManager.rageFlag = rageFull ? (byte) 1 : (byte) 0;
    }

    /**
     * Starts the hp tween toward newHp with a step of one twentieth of the change, at least 1, so
     * 500 to 380 steps by 6 over 20 ticks. Damage points the camera at the body and refreshes the
     * HUD; healing does neither. A new hp of 0 or less kills at once.
     */
    public final void updateHp(int newHp, byte barWidth)
    {
        prevHp = hp;
        new StringBuffer("UPDATE HP nexHP= ").append(newHp);
        MathUtil.init();
        boolean healed = false;
        hpChanging = true;
        this.hpBarWidth = barWidth;
        if (newHp < hp)
        {
            hpDelta = Math.abs(hp - newHp);
            new StringBuffer("- ").append(hpDelta);
            TrainingScreen.camera.lookAt(x, y);
        }
        else
        {
            hpDelta = Math.abs(newHp - hp);
            new StringBuffer("+ ").append(hpDelta);
            healed = true;
        }
        hpStep = Math.abs(newHp - hp) / 20;
        if (hpStep == 0) hpStep = 1;
        this.targetHp = newHp;
        if (newHp <= 0) die();
        if (healed) return;
        TrainingScreen.refreshHud();
    }

    /**
     * Stores value as exp and shows it with its sign as floating text, restarting the rise 50
     * pixels up.
     */
    public final void updateExp(int value)
    {
        showExp = true;
        this.exp = value;
        expTextOffset = 50;
        if (value >= 0) expText = "exp: +" + value;
        else expText = "exp: " + value;
        TrainingScreen.refreshHud();
    }

    /**
     * Enters state 5 with hp 0 and the death pose index, and drops invisibility and fast move.
     */
    public void die()
    {
        state = 5;
        MathUtil.init();
        hp = 0;
        actionFrame = 7;
        if (invisible) invisible = false;
        if (fastMove) fastMove = false;
        ScreenState.invalidate();
    }

    // measures the ground slope a few pixels ahead of the player
    private void probeTerrain()
    {
        // Skipped at scale 1, on alternate frames, for guarded bodies and kind 2. The probe column
        // is 3*scale ahead and, while moving, is kept until the body is half that distance past
        // it. From 3*scale above the feet it steps by scale, up to 100 steps, down through air or
        // up through ground to find the surface.
        if (Graphics2.scale == 1) return;
        if (BaseScreen.isAlternateFrame()) return;
        if (isGuarded()) return;
        if (kind == 2) return;
        int reach = 3 * Graphics2.scale;
        boolean probe = true;
        if (direction == 2)
        {
            if (probeX != 0 && x > probeX + reach / 2 && state != 0) probe = false;
            else probeX = x - reach;
        }
        else if (direction == 0)
        {
            if (probeX != 0 && x < probeX - reach / 2 && state != 0) probe = false;
            else probeX = x + reach;
        }
        if (probe)
        {
            probeY = y - 3 * Graphics2.scale;
            int steps = 0;
            if (!TrainingScreen.terrain.collidesAt(probeX, probeY))
            {
                while (!TrainingScreen.terrain.collidesAt(probeX, probeY) && steps < 100)
                {
                    steps++;
                    probeY += Graphics2.scale;
                }
            }
            else
            {
                while (TrainingScreen.terrain.collidesAt(probeX, probeY) && steps < 100)
                {
                    steps++;
                    probeY -= Graphics2.scale;
                }
            }
            // A surface no more than 10*scale above the feet gives the slope by atan2, clamped to
            // 45 rising or 315 falling.
            if (probeY >= y - 10 * Graphics2.scale)
            {
                if (direction == 2)
                {
                    terrainAngle = MathUtil.atan2(x - probeX, y - probeY);
                    if (probeY < y && terrainAngle > 45) terrainAngle = 45;
                    else if (probeY > y && terrainAngle < 315) terrainAngle = 315;
                }
                if (direction == 0)
                {
                    terrainAngle = MathUtil.atan2(probeX - x, probeY - y);
                    if (probeY > y && terrainAngle > 45) terrainAngle = 45;
                    else if (probeY < y && terrainAngle < 315) terrainAngle = 315;
                }
                bodyAngle = terrainAngle;
            }
            // Differences of 50 or more, or within one scale unit, draw the body level.
            if (MathUtil.abs(y - probeY) >= 50) bodyAngle = 0;
            if (MathUtil.abs(y - probeY) <= Graphics2.scale) bodyAngle = 0;
            if (side == PlayerManager.currentPlayer)
            {
                new StringBuffer("sttate= ").append(state).append("x= ").append(x).append(" next x= ").append(probeX)
                        .append(" y= ").append(y).append(" next y= ").append(probeY).append("p angle= ").append(terrainAngle);
                MathUtil.init();
            }
        }
    }

    /**
     * One tick of ground walking: after the reverse check and the probe it enters state 1, turns
     * (mirroring the angle), spends 1 budget per counted frame unless auto-controlled, animates,
     * puts down dust every 3 ticks and moves floatX by speed. Terrain free 5 pixels above the feet
     * means a climb of up to 4 pixels or a fall; solid there is a wall and the step is undone.
     */
    private void walk(int xDir)
    {
        TrainingScreen.playerManager.idleTime = 0;
        if (isAttackFrame() && fastMove && !reversing && kind != 2)
        {
            reversing = true;
            currentFrame = reverseFrames[0];
        }
        if (reversing)
        {
            probeTerrain();
            return;
        }
        probeTerrain();
        if (state == 0 || state == 2 || state == 8)
        {
            state = 1;
            actionFrame = 4;
        }
        if (state != 3)
        {
            lastDirection = direction;
            if (xDir == 2)
            {
                if (direction != 2) angle = 180 - angle;
                direction = 2;
            }
            else if (xDir == 0)
            {
                if (direction != 0) angle = 180 - angle;
                direction = 0;
            }
        }
        if (movementLocked) return;
        if (state == 1)
        {
            if (side == TrainingScreen.myIndex)
            {
                energyBar -= 10;
                if (energyBar < 125) energyBar = 125;
            }
            if (!airborne) airborne = true;
            float speed = moveSpeed;
            if (fastMove) speed = 2.0F;
            if (BaseScreen.isHighDetail()) speed /= 2.0F;
            if (!autoControlled)
            {
                if (moveUsed >= maxMove) return;
                if (!BaseScreen.isAlternateFrame()) moveUsed += 1.0F;
            }
            if (fastMove) animateMove();
            else
            {
                int frameSpeed = BaseScreen.isHighDetail() ? 8 : 4;
                frameIdx++;
                if (frameIdx > (shootFrames2.length - 1) * frameSpeed) frameIdx = 0;
                currentFrame = shootFrames2[frameIdx / frameSpeed];
                displayFrame = currentFrame;
            }
            actionTicks++;
            if (actionTicks > 2)
            {
                spawnDust(direction, drawX - ((direction == 0 ? 1 : -1) << 3), drawY);
                actionFrame++;
                if (actionFrame == 6) actionFrame = 4;
                actionTicks = 0;
            }
            if (xDir == 2) floatX -= speed;
            else if (xDir == 0) floatX += speed;
            falling = true;
            x = (int) floatX;
            if (!TrainingScreen.terrain.collidesAt((int) floatX, y - 5))
            {
                // step up onto ground at most 4 pixels higher
                for (int i = 4; i >= 0; i--)
                {
                    // Scanning from 4 above downward, the first solid pixel sets the climb, so
                    // ground 2 pixels higher gives a climb of 2; finding none leaves falling set
                    // for gravity.
                    if (TrainingScreen.terrain.collidesAt((int) floatX, y - i))
                    {
                        y -= i;
                        targetY = y;
                        falling = false;
                        x = (int) floatX;
                        if (autoControlled && floatX == targetX && y != targetY) y = targetY;
                        return;
                    }
                }
                return;
            }
            // Blocked: the frame's budget is refunded and the step undone.
            if (!autoControlled && !BaseScreen.isAlternateFrame()) moveUsed -= 1.0F;
            if (xDir == 2) floatX += speed;
            else if (xDir == 0) floatX -= speed;
            falling = false;
            x = (int) floatX;
            if (autoControlled && x == targetX && y != targetY)
            {
                y = targetY;
                return;
            }
        }
    }

    /**
     * Steps 1 degree per tick, 2 after 20 held ticks, then clamps and refreshes the pose; ignored
     * while moving.
     */
    private void rotateRight()
    {
        if (holdTicks < 20) angleStep = 1; else angleStep = 2;
        if (state != 1) { angle += angleStep; clampAimRange(); updateAngle(); }
    }

    private void rotateLeft()
    {
        if (holdTicks < 20) angleStep = 1; else angleStep = 2;
        if (state != 1) { angle -= angleStep; clampAimRange(); updateAngle(); }
    }

    /**
     * Starts a 25-tick defend in state 8 unless already defending or dead; update then chooses
     * between idle and death.
     */
    public final void startDefend()
    {
        MathUtil.init();
        if (state == 8) return;
        if (state == 5) return;
        state = 8;
        actionTicks = 0;
    }

    /**
     * Faces decreasing x when the source is right of the target, otherwise increasing x, including
     * equal values.
     */
    public final void setFacing(int sourceX, int targetX)
    {
        if (sourceX > targetX) { direction = 2; return; }
        direction = 0;
    }

    /**
     * Taunt state 7 with actionFrame starting at 8; update cycles it.
     */
    public final void startTaunt()
    {
        actionFrame = 8;
        state = 7;
    }

    /**
     * Static sprite animation by type. The counters are shared, so every type 13 drawing advances
     * the same blink: blinkCounter cycles 0..9 and blinkStep is 1 from count 5 through 9.
     */
    public static void drawSprite(int type, int x, int y, Graphics2 g)
    {
        if (type == 13)
        {
            int cy = y;
            int cx = x;
            Graphics2 g2 = g;
            if (++blinkCounter == 10) blinkCounter = 0;
            if (blinkCounter == 5) blinkStep = 1;
            if (blinkCounter == 0) blinkStep = 0;
            g2.drawImage(null, 0, 0, 42, 30, 0, cx + 4, (cy - 10) + blinkStep, 33);
            g2.drawImage(null, 0, 0, 44, 25, 0, cx, cy, 33);
            g2.drawImage(null, 0, 15, 15, 15, 0, (cx - 15), (cy - 15) + blinkStep, 33);
            return;
        }
        if (type == 16)
        {
            int cy2 = y;
            int cx2 = x;
            Graphics2 g2b = g;
            g2b.drawImage(null, 0, 0, 51, 46, 0, cx2, cy2, 33);
            if (GameCore.frameTick % 3 == 0) { g2b.drawImage(null, 0, 0, 16, 11, 0, cx2, cy2 - 5, 17); return; }
            g2b.drawImage(null, 0, 11, 16, 11, 0, cx2, cy2 - 5, 17);
            return;
        }
        if (type == 17)
        {
            // Type 17 only advances a 20-step counter.
            if (++sparkCounter == 20) sparkCounter = 0;
            return;
        }
        if (type == 22)
        {
            int cy3 = y;
            int cx3 = x;
            Graphics2 g3 = g;
            g3.setColor(8026746);
            g3.drawImage(null, 0, 0, 41, 22, 1, cx3 + 1, cy3, 33);
            g3.drawImage(null, 0, 0, 41, 22, 0, cx3, cy3 - 22, 33);
            return;
        }
        // Types 25 and 26 draw the first or second box image.
        if (type == 25) { drawIcon(g, 0, x, y); return; }
        if (type == 26) { drawIcon(g, 1, x, y); return; }
    }

    private static void drawIcon(Graphics2 g, int frame, int x, int y)
    {
        g.drawImage(boxImages[frame], 0, 0, 35, 32, 0, x, y, 33);
    }

    /**
     * Pointer aiming: movement refills energyBar by 10 up to 250, and a body not in an aim pose
     * first starts a dash. The heading from body and pointer positions gives the opposite angle:
     * facing 0 takes 90..270 as heading - 180 (200 gives 20), facing 2 takes 0..90 or 270..360
     * shifted by 180, each clamped to the gun range.
     */
    public void updateAiming()
    {
        if (GameCore.pointerX == GameCore.lastPointerX) return;
        energyBar += 10;
        if (energyBar > 250) energyBar = 250;

        if (dashing) return;
        if (!chargeHeld)
        {
            if (!isAttackFrame() && !dashing)
            {
                dashing = true;
                frameIdx = 0;
                currentFrame = dashFrames[0];
                return;
            }
            int heading;
            if (TrainingScreen.touchButton == 14) heading = MathUtil.atan2(-(x - GameCore.pointerX - Camera.x), y - GameCore.pointerY - Camera.y);
            else heading = MathUtil.atan2(x - GameCore.pointerX - Camera.x, -(y - GameCore.pointerY - Camera.y));
            if (direction == 0 && heading >= 90 && heading <= 270)
            {
                angle = heading - 180;
                if (angle < angleLimits[gunId]) angle = angleLimits[gunId];
                if (angle > 89) angle = 89;
            }
            if (direction == 2 && (heading >= 0 && heading <= 90 || heading >= 270 && heading <= 360))
            {
                if (heading - 180 >= 0) angle = heading - 180; else angle = heading + 180;
                if (angle > 180 - angleLimits[gunId]) angle = 180 - angleLimits[gunId];
                if (angle < 90) angle = 90;
            }
            if (angle - 180 >= 0) backAngle = angle - 180; else backAngle = angle + 180;
            if (state != 1) updateAngle();
        }
    }

    /**
     * Queues a weapon change for update to animate and install, clamping the angle to the current
     * gun's low limit first.
     */
    public final void switchWeapon(short weaponId)
    {
        this.nextWeapon = weaponId;
        switchingWeapon = true;
        clampMinAngle();
    }

    /**
     * With low effects off, loads the shared dust frames (2 sets of 5) and the smoke sheet once
     * and gives this body two free dust slots; with them on nothing is allocated and the dust code
     * returns early.
     */
    private void initDust()
    {
        if (Settings.lowEffects) return;
        if (dustImages == null)
        {
            dustImages = new Image[2][5];
            for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 5; j++)
                {
                    dustImages[i][j] = GameCore.loadImage("/e/d" + i + j + ".png");
                }
            }
        }
        if (smokeImage == null) smokeImage = GameCore.loadImage("/e/khoi.png");
        if (smokeSheet == null) smokeSheet = new FrameSheet(smokeImage, 27, 27);
        dustX = new int[2];
        dustY = new int[2];
        dustFrame = new int[2];
        dustFrame[1] = -1;
        dustFrame[0] = -1;
    }

    private void drawDust(Graphics2 g)
    {
        if (Settings.lowEffects) return;
        for (int i = 0; i < 2; i++)
        {
            if (dustFrame[i] != -1) g.drawImage(dustImages[i][dustFrame[i]], dustX[i], dustY[i], 3);
        }
    }

    /**
     * Starts a puff in the slot for the direction, slot 1 for 2 and slot 0 otherwise, only if that
     * slot is free; returns whether it started.
     */
    private boolean spawnDust(int dir, int px, int py)
    {
        int step;
        if (dir == 2) step = -1;
        else step = 1;
        if (Settings.lowEffects) return false;
        int slot = step == 1 ? 0 : 1;
        if (dustFrame[slot] != -1) return false;
        dustFrame[slot] = 0;
        dustX[slot] = px;
        dustY[slot] = py;
        return true;
    }

    /**
     * Enters bossPhase 5. Without an item, or while screen progress is under 100, the drop sits at
     * y at once. Otherwise an item is launched 140 pixels up and to the right at speed 10, dropY
     * starts 40 below it and the camera looks at the body.
     */
    public final void startDrop(boolean withItem)
    {
        bossPhase = 5;
        if (!withItem)
        {
            itemDone = true;
            dropY = y;
            itemPassed = true;
            return;
        }
        if (GameCore.screen.progress < 100)
        {
            dropY = y;
            itemDone = true;
            return;
        }
        floatItem = new MenuButton((byte) 1, (byte) 0);
        floatItem.x = x + GameCore.spawnOffsetX + 50;
        floatItem.y = y - 140;
        floatItem.speed = 10;
        if (GameCore.screen == null) GameCore.screen = new TrainingScreen();
        GameCore.screen.floatingObjects.addElement(floatItem);
        dropY = floatItem.y + 40;
        if (TrainingScreen.camera != null) TrainingScreen.camera.lookAt(x, y);
    }

    /**
     * Enters bossPhase 6 with an effect at dropY. Without animation it hangs at y at once; with
     * it, hangY keeps its value and update raises it.
     */
    public final void startHang(boolean animated)
    {
        new Effect(x, dropY, (byte) 1);
        bossPhase = 6;
        if (!animated)
        {
            hangY = y;
            hangLanded = true;
        }
    }
}
