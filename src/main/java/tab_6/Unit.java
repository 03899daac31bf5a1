/*
 * Models one combatant of a turn-based artillery match: where it stands, which way it faces, its
 * barrel angle and shot power, its hp, rage, rank and worn parts, and the sprite frame it shows.
 * update() is the per-tick driver; it animates, applies gravity, eases the hp and rage displays,
 * and steps the unit toward a move destination. handleInput() acts only during the local unit's
 * turn and turns held keys or touches into walking, flying, aiming and charging. chargePower() and
 * releasePower() end in fire(), which sends the shot through Network; onShot() applies a shot
 * reported back, snapping the shooter into place and handing the path to the bullet manager.
 * paint() and drawBody() stack part sprites using the per-frame offsets in trajectoryTable, and
 * the images, angle limits and the isPaused and shotDone flags are static, so every unit shares
 * them.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class Unit {
    /**
     * True when homeX is even, as set by spawn(). paint() still draws an invisible unit for a
     * viewer whose current unit has the same parity, so homeX parity works as the side test there.
     */
    public boolean isEvenFrame;
    public boolean isAltFrame;
    /**
     * Indexed by gunType and holding 19 entries (0 to 18), which is why clampAngle() skips gunType
     * above 18. Each entry is the lowest angle allowed when facing 0; facing 2 mirrors it to a
     * ceiling of 180 minus the entry. For example, gunType 3 holds 30, so a unit facing 0 aims
     * from 30 up, and one facing 2 aims up to 150.
     */
    public static int[] angleTable;
    /**
     * Shared by all units. fire() and onShot() set it, and applyGravity() clears it once a unit
     * sinks 200 px below the map. While it is set, chargePower() and releasePower() return at once
     * and the touch fire button is ignored.
     */
    public static boolean isPaused;
    /**
     * While fireActive is set, update() holds a recoil frame from aimFramesC for 10 ticks, counted
     * in fireCounter, and then calls updateAim() to restore the aim pose.
     */
    private boolean fireActive;
    private int fireCounter;
    public boolean isFacingLeft;
    public static boolean isGameOver;
    /**
     * When set, walk() and moveFlying() still turn the unit but stop before moving it, and
     * update() does not send the final move of a destination walk.
     */
    public boolean isFrozen;
    /**
     * paint() returns at once while this is false; applyGravity() clears it when a boss-type unit
     * with gunType 25 or 26 dies.
     */
    public boolean isShown = true;
    public String name;
    /**
     * Set by loadBossImages() and markDefeated(). It keeps the unit out of autoMove walking, and
     * makes applyGravity() hide the unit instead of dropping it until it dies.
     */
    private boolean isBoss;
    public boolean selected;
    public int level;
    public static byte mode;
    public static byte subMode;
    public int score;
    public static Unit selectedUnit;
    public ClanInfo clan;
    public static Image bongImage;
    private static Image arrowImage;
    private static Image smallImage;
    private static Image[] fireImages;
    public boolean removed = false;
    public boolean highlighted;
    public boolean locked;
    public boolean marked;
    public boolean pinned;
    public byte team;
    /**
     * Read only when unitKind is 5. update() moves orbX and orbY 8 px per tick toward the unit and
     * clears orbActive once both axes are within 10 px; drawBody() draws the orb while it is
     * active.
     */
    public boolean orbActive;
    public int orbX;
    public int orbY;
    public boolean waiting;
    public int kills;
    /**
     * Current position used for drawing and terrain tests. posY is the foot line: gravity stops
     * when hitTest(posX2, posY) finds solid ground, and every part offset in trajectoryTable has a
     * negative dy.
     */
    public int posX2;
    public int posY;
    /**
     * Set while the unit has to fall or settle. update() calls applyGravity() only while it is
     * true, and landing clears it. Non-flying units ignore aiming and walking keys while it is
     * set.
     */
    public boolean isVisible;
    /**
     * Allocated with one slot per player in spawn().
     */
    private int[] shotTimes;
    /**
     * Item queued for the next shot; -1 means none. useItem() sets it. fire() maps it to a bullet
     * kind and resets it to -1, and clampAngleForItem() reads items 20, 22 and 23 to fix the angle
     * range.
     */
    public int pendingItem = -1;
    /**
     * Set by useItem(). While it is set, clampAngleForItem() applies the item's limits, and
     * update() no longer applies clampAngle() to the local unit.
     */
    public boolean itemUsed;
    /**
     * Chosen per item in useItem(). chargePower() keeps the bullet's two-stage charge only if this
     * is true, or if item 100 is pending.
     */
    public boolean itemKeepsPower;
    /**
     * Powers of the last sent shot, copied in sendFire() just before fire() zeroes power and
     * power2.
     */
    public float lastPower = 0.0F;
    public float lastPower2 = 0.0F;
    /**
     * Movement spent this turn, compared against maxEnergy. walk() adds 1 per counted tick, while
     * moveFlying() and the destination stepping in update() add one step per tick. Movement stops
     * once moveUsed reaches maxEnergy, except for autoMove units.
     */
    public float moveUsed = 0.0F;
    /**
     * update() applies its descend-in behaviour only to ids of 2000000000 or more.
     */
    public int unitId;
    /**
     * Player slot of this unit. It is compared with TrainingScene.myIndex and
     * UnitManager.currentIndex, and the units at homeX + 1 and homeX + 2 are attached to a
     * displayMode 3 unit.
     */
    public byte homeX;
    public int wins;
    /**
     * Indexes angleTable. update() forces it to unitKind + 10 whenever unitKind is positive, and a
     * finished weapon switch sets it from the weapon's bulletType.
     */
    public byte gunType = 0;
    /**
     * Fall bookkeeping. When update() sees isFiring outside GameFlags.frozen, it starts a fall by
     * setting isVisible and isDropping. Landing, or sinking out of the map, turns isDropping into
     * hasLanded.
     */
    public boolean hasLanded;
    public boolean isDropping;
    public boolean isFiring;
    /**
     * applyGravity() sends the teleport for item 23 only while this is set.
     */
    public boolean isTurn;
    /**
     * Two-stage charging: with hasSecondStage, power fills first, then secondStage flips and
     * power2 fills. The shot fires when power2 reaches maxPower or is released above 1.
     */
    public boolean secondStage = false;
    public boolean hasSecondStage = false;
    /**
     * Shot strengths built up by chargePower(). sendFire() truncates them to bytes, so with
     * maxPower 30 they are sent as 0 to 30.
     */
    public float power = 0.0F;
    public float power2 = 0.0F;
    /**
     * Full-charge level. Charging adds moveSpeed per tick, so filling from 0 takes 60 ticks at 0.5
     * and 120 ticks at 0.25.
     */
    private int maxPower = 30;
    /**
     * Distance of the aim markers from the unit, in pixels.
     */
    private int aimRadius = 50;
    /**
     * Barrel angle in degrees. Facing 0 normally spans the angleTable minimum up to 89; facing 2
     * spans 91 up to 180 minus that minimum. Turning mirrors it to 180 - angle, so 60 facing 0
     * becomes 120 facing 2.
     */
    public int angle = 0;
    /**
     * angle turned half a circle, kept non-negative where possible: 120 gives 300 and 200 gives
     * 20. It positions the rear aim marker.
     */
    public int aimAngle = 0;
    private int angleStep = 1;
    /**
     * Marker offsets recomputed each update() from angle and aimAngle. drawAim() adds aimX but
     * subtracts aimY because screen y grows downward.
     */
    public int aimX;
    public int aimBackX;
    public int aimY;
    public int aimBackY;
    /**
     * Pose phase counter. Walking cycles it through 4 and 5, and the win animation through 8 and
     * 9; die() sets 7 and item 22 sets 3.
     */
    private int animStage = 5;
    private int animTimer;
    /**
     * 0 faces right and 2 faces left: walking in direction 2 lowers renderX and direction 0 raises
     * it. moveFlying() also takes 1 for up and 3 for down.
     */
    public int facing = 2;
    /**
     * Facing drawn by drawBody() in place of facing when it is not -1. updateAim() overrides it
     * once the tilted barrel crosses vertical, so the body flips without changing facing.
     */
    public int prevFacing = -1;
    /**
     * Action state. 0 is idle, 1 is moving (walk/moveFlying), 3 is charging (chargePower) and 2 is
     * set when releasePower fires. onShot sets 4, die() sets 5, playWinAnimation() sets 7 and
     * stun() sets 8.
     */
    public byte state = 0;
    public int delay;
    /**
     * Movement allowance per turn, compared against moveUsed.
     */
    public int maxEnergy = 0;
    /**
     * Needed, with autoMove false, before handleInput() acts (free mode bypasses it). fire()
     * clears it, and onShot() clears it for the local online unit.
     */
    public boolean canAct = false;
    /**
     * Makes applyGravity() send the fall-out-of-map report once; nothing in this class resets it.
     */
    private boolean sentFall = false;
    public int hp;
    public int maxHp;
    /**
     * update() moves hp toward this by hpStep per tick while showHpText is set.
     */
    private int targetHp;
    private String expText;
    /**
     * Bullet type sent with the shot. updateBulletKind() sets it from the weapon, onShot() from
     * the network, and updateFlight() sets it to -1 to end the camera follow used for kind 43.
     */
    public byte bulletKind = 0;
    /**
     * Number of bullets per shot; fire() starts it at 1 and item 2 doubles it to 2.
     */
    private byte shotCount;
    /**
     * rage is the real value; while the local unit is current, rageShown climbs 2 per tick to
     * catch up and never passes it.
     */
    public byte rage;
    public byte rageShown;
    /**
     * True only while rage is exactly 100. drawBody() then draws the aura, and setRage() reports
     * it to the bullet manager.
     */
    public boolean isReady;
    /**
     * Set by items 4 and 34 and cleared on death. paint() skips the unit for viewers whose current
     * unit has a different homeX parity.
     */
    public boolean isInvisible;
    public boolean shielded;
    /**
     * Speed item (useItem 3). The step becomes 2 px, arrival tests allow 2 px of slack, and
     * walking plays walkFrames. die() clears it.
     */
    public boolean isFast;
    public boolean poisoned;
    /**
     * After a hit, update() spawns a spark every other tick for 20 ticks and then clears it.
     */
    public boolean isHit;
    private int hitTimer;
    /**
     * The program moves the unit, not the keys. handleInput() ignores it outside free mode,
     * update() walks it toward posX, and its moves never charge moveUsed.
     */
    private boolean autoMove;
    /**
     * Last position sent with sendMove(); handleInput() compares against it so an unchanged
     * position is not sent again.
     */
    short lastX;
    short lastY;
    public String displayName;
    /**
     * Gravity accumulator. fallOffset grows by fallRate each counted tick, so the fall distance
     * per tick grows by 1 until landing resets it to 0.
     */
    private int fallOffset = 0;
    private int fallRate = 1;
    /**
     * Walk target x for autoMove units, which update() moves posX2 toward.
     */
    public int posX;
    /**
     * Resting y. Landing, climbing and destination steps update it, and autoMove snaps posY back
     * to it once posX2 reaches posX.
     */
    public int startY;
    /**
     * Set while the unit waits to reach a destination given elsewhere. update() clears it on
     * arrival, or after 200 ticks by snapping to the destination.
     */
    boolean awaitingArrival = false;
    /**
     * Kinds 1 and 8 count as special (flying) units. Kind 2 uses displayFrame and skips slope
     * tilt, and kind 5 has the orb; any positive kind forces gunType.
     */
    public int unitKind;
    public byte skinId;
    public byte nameColor;
    public byte bodyStyle;
    /**
     * Rising entrance. riseHeight grows by 1 per tick up to 25, and drawBody() with bodyStyle 2
     * reveals that many rows of smallImage. riseTimer counts down, puffing dust every third tick,
     * and afterwards offsets the full image by its remaining value.
     */
    public boolean isRising;
    public int riseHeight;
    public int riseTimer;
    /**
     * With useOwnerName set and owner present, drawName() shows the owner's name and colour
     * instead of this unit's.
     */
    public boolean useOwnerName;
    public Unit owner;
    /**
     * Aura strip drawn while isReady, in frames of 41 by 47 px stacked vertically.
     */
    private static Image effectImage;
    /**
     * Sprite-frame sequences. Every value must be a row of trajectoryTable, which has 30 rows (0
     * to 29); reloadFrames plays fireFrames in reverse.
     */
    private int[] idleFrames;
    private int[] walkFrames;
    private int[] fireFrames;
    private int[] reloadFrames;
    private int[] aimFramesA;
    private int[] aimFramesB;
    private int[] aimFramesC;
    /**
     * Single tick counter shared by whichever sequence is playing. Each sequence divides it by its
     * ticks-per-frame step and wraps or ends it at its own length; updateAim() resets it.
     */
    private int frameIndex;
    private int idleTimer;
    /**
     * Idle behaviour of updateAi(): 0 idle, 1 reload, 2 barrel sweep, 3 fire frames, 4 wander
     * walk. actionTimer times case 4 and retreating marks the downward half of the sweep.
     */
    private int actionType;
    private int actionTimer;
    private boolean retreating;
    /**
     * Position of the shooting frame within aimFramesA, found by onShot(), or -1. aimFramesC has
     * the same seven entries, so the slot picks the matching recoil frame.
     */
    private int aimFrameSlot;
    /**
     * y of the figure carried down in display mode 5, which falls toward posY.
     */
    private int effectY;
    /**
     * y of the balloon in display mode 6. It starts 30 px below the map, so the balloon rises into
     * view.
     */
    private int dropY;
    public static int viewLeft;
    public static int viewTop;
    public static int viewRight;
    public static int viewBottom;
    public static int viewWidth;
    public static int viewHeight;
    public static short[] speedTable;
    public static short[] speedTableB;
    public static short[] speedTableC;
    public static short[] speedTableD;
    public static short[] speedTableE;
    public static short[] speedTableF;
    /**
     * Set by setShield() whatever kind is passed. applyGravity() then hides the unit instead of
     * letting it fall, until it dies.
     */
    private boolean hideRequested;
    /**
     * Flight target and home point for updateFlight(): goal is where the unit heads, and base is
     * where it heads after wrapping off the right edge.
     */
    int goalX;
    int goalY;
    int baseX;
    int baseY;
    /**
     * Together with displayMode 3, makes update() hand the tick to updateFlight(); it also enables
     * the destination-stepping block.
     */
    boolean isFalling;
    /**
     * Per-tick flight step, and the ground probe run down from the landing point.
     */
    private int stepX;
    private int stepY;
    private int scanY;
    /**
     * Extra downward camera offset while bulletKind is 43. It grows 3 px per tick and resets to 0
     * on any tick that reaches the state switch.
     */
    private int fallExtra;
    /**
     * Direction of the bob around posY once a balloon has settled.
     */
    private boolean bobUp;
    private boolean bobDown;
    /**
     * Counts ticks spent awaitingArrival; the wait gives up at 200.
     */
    int moveWaitTimer;
    /**
     * Destination x and y of a pending move. spawn() and moveTo() set them to the current
     * position. update() steps the unit toward them and reports the final position, and
     * handleInput() sends moves separately.
     */
    public int bonusHp;
    public int bonusEnergy;
    /**
     * Entrance drop: update() lowers posY 5 px per tick until it reaches descendY.
     */
    public boolean isDescending;
    public int descendY;
    /**
     * Set once the balloon has been held at posY for more than 40 ticks; after that it only bobs.
     */
    private boolean settled;
    /**
     * Makes the death effect of display modes 5 and 6 spawn only once.
     */
    private boolean effectSpawned;
    /**
     * Angle last reported for a remote unit; update() rotates angle toward it 10 degrees per tick.
     */
    private int remoteAngle;
    /**
     * Ticks the aim key has been held. From 20 ticks on the angle moves 2 degrees per tick instead
     * of 1.
     */
    private int keyHoldCount;
    /**
     * Power added per charging tick: 0.5 when Config.frameRate is below 48, 0.25 otherwise.
     */
    private float moveSpeed;
    /**
     * isCharging marks a fire press in progress, so releasing the key or pointer calls
     * releasePower(). pendingFire blocks the touch fire button during the idle sweep and until the
     * pointer is released.
     */
    public boolean isCharging;
    public boolean pendingFire;
    /**
     * Set while a move key or touch arrow is held, so the release can finish the move and restore
     * the aim pose.
     */
    private boolean moveKeyHeld;
    /**
     * Ticks the pointer has been down; the touch fire button arms only on the first tick of a
     * press.
     */
    private int touchTicks;
    /**
     * For flying units this is move mode: arrows fly instead of aiming, no charging, and the idle
     * animation plays. The fire key, a shot or a finished destination move (in touch mode) turn it
     * off.
     */
    public boolean stalled;
    /**
     * Makes moveFlying() and the destination stepping charge moveUsed once per call or tick, even
     * when both axes move.
     */
    private boolean moveCharged;
    public boolean muted;
    public int coins;
    public int gold;
    /**
     * Copied from the last onShot() call.
     */
    public static int shotParamA;
    public static int shotParamB;
    /**
     * Shared flag set after a shot fires from chargePower(); handleInput() does nothing while it
     * is set.
     */
    public static boolean shotDone;
    public String clanName;
    public String title;
    public static int lastTouchX;
    public static int lastTouchY;
    public static boolean soundOn;
    public static boolean musicOn;
    /**
     * Aura animation: the frame advances every second tick and cycles 0 to 3.
     */
    private int auraTick;
    private int auraFrame;
    /**
     * Anchor from the last drawUnit() call: posX2, and posY + 1. walk() places dust relative to
     * it.
     */
    private int drawX;
    private int drawY;
    /**
     * Indexes into ImageLoader.partSets for each body layer; -1 means nothing in that layer.
     * weaponSlot is also passed to Weapon.find() and is drawn only for unitKind 0.
     */
    public short headSlot;
    public short torsoSlot;
    public short legsSlot;
    public short weaponSlot;
    public short auxSlot;
    public short shieldSlot;
    /**
     * Drawing and update mode. 3 is the body set by loadBossImages(), 4 the attached part set by
     * markDefeated(), 5 the carrier drop from startCarrier() and 6 the balloon from
     * startBalloon().
     */
    private int displayMode;
    /**
     * Loaded once by loadBossImages(); only A and B are drawn in this class.
     */
    private static Image bossImageA;
    private static Image bossImageB;
    private static Image bossImageC;
    private static Image bossImageD;
    // per sprite frame and body part: {part frame, dx, dy}
    public static final int[][][] trajectoryTable;
    public int lastTargetX;
    public boolean isTrajectoryReady;
    public byte trajectoryMode;
    public int lastAngle;
    /**
     * Row of trajectoryTable used to draw this unit; isInFireSequence() tests it against the aim
     * tables.
     */
    public int spriteFrame;
    /**
     * Parallel tables: rankExp[i] is the exp needed for rankNames[i], and rankIcons[i] is its
     * icon. rankExp must have at least as many entries as rankNames.
     */
    public static String[] rankNames;
    public static int[] rankExp;
    public short rankIcon;
    public int rankProgress;
    public String levelText;
    public int rankIndex;
    /**
     * Frame drawn in place of spriteFrame when unitKind is 2; the idle and walk animations keep it
     * equal to spriteFrame.
     */
    public int displayFrame;
    /**
     * Vertical sway added to posY each time a mode 3 unit is drawn. The 18 entries sum to 0 (three
     * -1s and three +1s), so a full cycle leaves posY where it began.
     */
    private int[] swayOffsets;
    /**
     * Starts at a random entry so units sway out of step.
     */
    private int swayIndex;
    private static Image dropImage;
    /**
     * The two supply-box images drawn by drawBox().
     */
    private static Image[] boxImages = new Image[2];
    /**
     * In mode 5, the fall speed of the carried figure; in mode 6, the count of ticks the balloon
     * has held at posY.
     */
    private int dropSpeed;
    /**
     * Balloon frame: the first for five ticks, then the second for five.
     */
    private int bubbleFrame;
    private int bubbleTick;
    /**
     * Lowered by 10 per local move down to 125 and raised by 10 per pointer move up to 250.
     */
    private int moveBudget;
    /**
     * x of the touch-mode label, moved to the other side of the unit when it would leave the view.
     */
    private int labelX;
    private static Image circleImage;
    /**
     * Hp bar fill on a 0 to 25 scale, where 25 is full.
     */
    public int hpBarValue;
    private boolean showHpText;
    private boolean showExpText;
    public int exp;
    public int expTarget;
    private int damageDealt;
    /**
     * Height of the exp text above the unit. It starts at 50 and rises 1 px per paint until it
     * passes 200.
     */
    private int expTextY;
    /**
     * Hp change per tick while the hp display catches up: a twentieth of the change, at least 1.
     */
    private int hpStep;
    /**
     * hp when the last update began, so paint() can show the signed change.
     */
    private int hpBefore;
    private int hpTimer;
    /**
     * Pixels per walking tick before the fast and Screen2 adjustments.
     */
    public byte walkSpeed;
    /**
     * Terrain probe point ahead of the unit, used by computeSlope().
     */
    private int nextX;
    private int nextY;
    public int turnCount;
    /**
     * Terrain tilt in degrees from computeSlope(): 0 to 45 uphill, or 315 to 360 downhill.
     * updateAim() adds it to angle.
     */
    public int aimDeg;
    /**
     * reloading plays reloadFrames once; finishing plays fireFrames once and then restores the aim
     * pose.
     */
    private boolean reloading;
    public boolean finishing;
    /**
     * Fractional x used while moving, so half-pixel steps add up; posX2 is its truncation. Outside
     * state 1, update() copies posX2 back into it.
     */
    private float renderX;
    /**
     * Animation counters for drawProp(), shared by every prop of the same kind.
     */
    private static int bobOffset;
    private static int bobTick;
    private static int spinTick;
    public static Item[][] itemGrid;
    public static Unit[][] unitGrid;
    public static Item[] weaponsA;
    public static Item[] weaponsB;
    public static Item[] weaponsC;
    public static Item[] weaponsD;
    public static Item[] weaponsE;
    public static Item[] weaponsF;
    public static int[] expTable;
    public static short[] rankIcons;
    /**
     * A weapon change in progress: update() plays reloadFrames and then commits pendingWeapon.
     */
    private boolean switchingWeapon;
    private short pendingWeapon;
    public int armor;
    public int luck;
    public String note;
    public String status;
    public short iconId;
    /**
     * Muzzle smoke: update() advances smokeFrame through 0 to 7, and paint() draws frame
     * smokeFrame / 2 at smokeX, smokeY.
     */
    public boolean smokeActive;
    private int smokeFrame;
    private int smokeX;
    private int smokeY;
    /**
     * Dust puffs: images indexed by slot and frame (0 to 4); per unit, each of the two slots holds
     * a position and a frame, -1 when free.
     */
    private static Image[][] dustImages;
    private static Image smokeImage;
    private static SpriteSheet smokeSprite;
    private int[] dustX;
    private int[] dustY;
    private int[] dustFrame;
    /**
     * Carrier used by display mode 5. carrierPassed is set once it has moved left of the unit, and
     * carrierDone once it has left the view.
     */
    private MapObject carrier;
    private boolean carrierPassed;
    private boolean carrierDone;
    public int lastHitX;
    public int lastHitY;

    static {
        // Lowest angle per gunType; see angleTable.
        angleTable = new int[]{-45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20, 0, 0, -45, 0, 0, -45, -45, -45};
        isGameOver = false;
        ImageLoader.loadImage("/armytemp.png");
        bongImage = ImageLoader.loadImage("/gui2/bong.png");
        arrowImage = ImageLoader.loadImage("/gui2/arrow.png");
        smallImage = ImageLoader.loadImage("/Small/Small1299.png");
        speedTable = new short[]{0, 6, 11, 16, 21};
        speedTableB = new short[]{1, 7, 13, 43, 23, 33, 38, 47, 18, 51};
        speedTableC = new short[]{2, 8, 12, 42, 22, 34, 39, 46, 17, 50};
        speedTableD = new short[]{3, 9, 14, 44, 24, 35, 40, 48, 19, 52};
        speedTableE = new short[]{4, 10, 15, 45, 25, 36, 41, 49, 20, 53};
        speedTableF = new short[]{57, 58, 56, 55, 54, 27, 5};
        // Thirty rows, one per sprite frame 0 to 29, each with seven triples; drawBody() reads
        // triples 0 to 5 as head, torso, legs, weapon, aux and shield.
        trajectoryTable = new int[][][]{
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
        // Images for the balloon drop of display mode 6 and for the two supply-box props.
        dropImage = ImageLoader.loadImage("/item/bongbong.png");
        boxImages[0] = ImageLoader.loadImage("/item/box.png");
        boxImages[1] = ImageLoader.loadImage("/item/box2.png");
        ImageLoader.loadImage("/item/boxEmpty.png");
        circleImage = ImageLoader.loadImage("/circle.png");
        weaponsD = new Item[2];
        weaponsE = new Item[7];
        weaponsF = new Item[0];
    }

    /**
     * Kinds 1 and 8 fly instead of walking. Such units move through moveFlying(), fall only once
     * dead, skip slope tilt and draw flame images.
     */
    public final boolean isSpecialUnit() {
        if (unitKind != 1 && unitKind != 8) {
            return false;
        }
        return true;
    }

    /**
     * Loads the four flame images once; drawBody() indexes fireImages for flying units without a
     * null check, so this must run before such a unit is drawn.
     */
    public static void loadFireImages() {
        if (fireImages == null) {
            fireImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                fireImages[i] = ImageLoader.loadImage(
                        new StringBuffer("/gui2/fire").append(i).append(".png").toString());
            }
        }
    }

    /**
     * Loads each boss image at most once and switches this unit to display mode 3, where
     * drawUnit() draws the boss body and positions its attached parts.
     */
    public final void loadBossImages() {
        if (bossImageA == null) {
            bossImageA = ImageLoader.loadImage("/boss/than.png");
        }
        if (bossImageB == null) {
            bossImageB = ImageLoader.loadImage("/boss/treo.png");
        }
        if (bossImageC == null) {
            bossImageC = ImageLoader.loadImage("/boss/quat1.png");
        }
        if (bossImageD == null) {
            bossImageD = ImageLoader.loadImage("/boss/quat2.png");
        }
        displayMode = 3;
        isBoss = true;
        MathUtil.clearState();
    }

    /**
     * Sets display mode 4. drawUnit() then draws nothing for this unit; a mode 3 unit with homeX
     * one or two lower positions it and draws its body.
     */
    public final void markDefeated() {
        isBoss = true;
        displayMode = 4;
    }

    /**
     * Idle behaviour for a unit not being controlled. In state 0, idleTimer counts up to a
     * threshold redrawn every tick between 50 and 100, then a new actionType is rolled. Reload (1)
     * leads to a wandering walk (4). After another random 50 to 100 ticks the walk leads to the
     * fire frames (3), which return to idle. Flying units always stay idle and in move mode.
     */
    public final void updateAi() {
        if (actionType == 0) {
            idleTimer++;
            if (idleTimer > MathUtil.randomRange(50, 100)) {
                if (!isSpecialUnit()) {
                    actionType = (byte) MathUtil.randomRange(0, 3);
                    switch (actionType) {
                        case 1:
                            frameIndex = 0;
                            spriteFrame = reloadFrames[0];
                            reloading = true;
                            break;
                        case 2:
                            frameIndex = 0;
                            spriteFrame = aimFramesA[0];
                            // Sweep: angle goes from 250 down to 100 in steps of 10 (15 ticks),
                            // then back up to 250, and then idle resumes. pendingFire blocks the
                            // touch fire button meanwhile.
                            angle = 250;
                            pendingFire = true;
                            retreating = true;
                            break;
                        case 3:
                            frameIndex = 0;
                            spriteFrame = fireFrames[0];
                            finishing = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    actionType = 0;
                }
                idleTimer = 0;
            }
        }
        if (!isSpecialUnit()) {
            switch (actionType) {
                case 0:
                    animateIdle();
                    return;
                case 1:
                    if (!reloading) {
                        actionType = 4;
                        animateWalk();
                        return;
                    }
                    animateCharge();
                    return;
                case 2:
                    if (retreating) {
                        if (angle > 100) {
                            angle -= 10;
                            updateAim();
                            return;
                        }
                        retreating = false;
                        return;
                    }
                    if (angle < 250) {
                        angle += 10;
                        updateAim();
                        return;
                    }
                    actionType = 0;
                    animateIdle();
                    pendingFire = false;
                    return;
                case 3:
                    if (!finishing) {
                        actionType = 0;
                        animateIdle();
                        return;
                    }
                    animateFireFrames();
                    return;
                case 4:
                    actionTimer++;
                    if (actionTimer > MathUtil.randomRange(50, 100)) {
                        frameIndex = 0;
                        spriteFrame = fireFrames[0];
                        finishing = true;
                        actionTimer = 0;
                        actionType = 3;
                        return;
                    }
                    animateWalk();
                    break;
                default:
                    break;
            }
            return;
        }
        stalled = true;
        animateIdle();
    }

    /**
     * Cycles walkFrames at 3 ticks per frame, or 6 with Screen2 unlocked. With 5 frames and step
     * 3, frameIndex runs 0 to 12 before wrapping, and 12 / 3 gives the last frame, 4.
     */
    private void animateWalk() {
        int step = Screen2.isUnlocked() ? 6 : 3;
        frameIndex++;
        if (frameIndex > (walkFrames.length - 1) * step) {
            frameIndex = 0;
        }
        spriteFrame = walkFrames[frameIndex / step];
        displayFrame = spriteFrame;
    }

    /**
     * Loops idleFrames at 5 ticks per frame, or 10 with Screen2 unlocked; 4 frames at step 5 wrap
     * after frameIndex 15.
     */
    public final void animateIdle() {
        int step = Screen2.isUnlocked() ? 10 : 5;
        frameIndex++;
        if (frameIndex > (idleFrames.length - 1) * step) {
            frameIndex = 0;
        }
        spriteFrame = idleFrames[frameIndex / step];
        displayFrame = spriteFrame;
    }

    /**
     * Plays fireFrames once. At step 3 it ends when frameIndex reaches 12, clears finishing and
     * calls updateAim() to take up the aim pose.
     */
    private void animateFireFrames() {
        int step = Screen2.isUnlocked() ? 6 : 3;
        frameIndex++;
        if (frameIndex >= fireFrames.length * step) {
            frameIndex = 0;
            finishing = false;
            updateAim();
            return;
        }
        spriteFrame = fireFrames[frameIndex / step];
    }

    /**
     * Plays reloadFrames once at the same pace, then clears reloading. update() and the walk
     * methods wait on that flag.
     */
    private void animateCharge() {
        int step = Screen2.isUnlocked() ? 6 : 3;
        frameIndex++;
        if (frameIndex >= reloadFrames.length * step) {
            frameIndex = 0;
            reloading = false;
            return;
        }
        spriteFrame = reloadFrames[frameIndex / step];
    }

    /**
     * True when spriteFrame is any aim, walk-aim or recoil frame (11 to 29). Callers use it to
     * decide whether refreshing the aim pose is needed, or whether the fire frames should play
     * first.
     */
    private boolean isInFireSequence() {
        for (int i = 0; i < aimFramesA.length; i++) {
            if (spriteFrame == aimFramesA[i]) {
                return true;
            }
        }
        for (int i = 0; i < aimFramesB.length; i++) {
            if (spriteFrame == aimFramesB[i]) {
                return true;
            }
        }
        for (int i = 0; i < aimFramesC.length; i++) {
            if (spriteFrame == aimFramesC[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks an aim frame (11 to 17) from the barrel angle plus the terrain tilt. aimDeg up to 45
     * adds; above 45 it counts as negative, aimDeg - 360. Example: angle 120, aimDeg 350 gives
     * fullAngle 110, which takes frame 15. When the tilt carries fullAngle past vertical,
     * prevFacing flips so drawBody() mirrors the body. Angles outside -45 to 255, such as -89,
     * leave spriteFrame unchanged.
     */
    public final void updateAim() {
        frameIndex = 0;
        prevFacing = facing;
        int fullAngle = angle + (aimDeg <= 45 ? aimDeg : -(360 - aimDeg));
        // Barrel pointing left of vertical. Thresholds run from steep downward (over 225) to
        // nearly vertical.
        if (angle <= 255 && angle >= 90) {
            if (fullAngle > 225) {
                spriteFrame = 17;
            } else if (fullAngle > 200) {
                spriteFrame = 16;
            } else if (fullAngle > 170) {
                spriteFrame = 11;
            } else if (fullAngle > 150) {
                spriteFrame = 12;
            } else if (fullAngle > 130) {
                spriteFrame = 13;
            } else if (fullAngle > 110) {
                spriteFrame = 14;
            } else {
                spriteFrame = 15;
                if (fullAngle <= 90) {
                    prevFacing = 0;
                }
            }
            // Tilt crossed vertical: fullAngle is read as a right-side angle, so smaller values
            // map to the same frames the other branch uses.
            if (prevFacing == 0) {
                if (fullAngle < 40) {
                    spriteFrame = 12;
                } else if (fullAngle < 60) {
                    spriteFrame = 13;
                } else if (fullAngle < 80) {
                    spriteFrame = 14;
                }
            }
        } else if (angle >= -45 && angle <= 89) {
            if (fullAngle > 70) {
                spriteFrame = 15;
                if (fullAngle > 90) {
                    prevFacing = 2;
                }
            } else if (fullAngle > 60) {
                spriteFrame = 14;
            } else if (fullAngle > 30) {
                spriteFrame = 13;
            } else if (fullAngle > 10) {
                spriteFrame = 12;
            } else if (fullAngle > -10) {
                spriteFrame = 11;
            } else if (fullAngle > -40) {
                spriteFrame = 16;
            } else {
                spriteFrame = 17;
            }
            if (prevFacing == 2) {
                if (fullAngle > 140) {
                    spriteFrame = 12;
                } else if (fullAngle > 120) {
                    spriteFrame = 13;
                } else if (fullAngle > 100) {
                    spriteFrame = 14;
                }
            }
        }
        // Keeps aimAngle opposite angle: 30 gives 210, and 200 gives 20.
        if (angle - 180 >= 0) {
            aimAngle = angle - 180;
            return;
        }
        aimAngle = angle + 180;
    }

    /**
     * Places a unit at the start of a match. Flying units sit 10 px lower. Every position copy is
     * set to the spawn point: drawing, rest, autoMove target, destination and last-sent. hp and
     * maxHp take the given value and the bar shows full. Call it before update() or onShot(),
     * which index shotTimes and rely on these copies matching.
     */
    public final void spawn(int x, int y, boolean autoMove, int facing, int hp, int energy) {
        new StringBuffer("INIT BOSS X= ").append(x).append(" Y= ").append(y);
        MathUtil.clearState();
        if (isSpecialUnit()) {
            y += 10;
        }
        this.autoMove = autoMove;
        this.facing = facing;
        isEvenFrame = homeX % 2 == 0;
        new StringBuffer("ID BULLET = 0").append(" gun= ").append(gunType);
        MathUtil.clearState();
        isVisible = true;
        isFiring = false;
        isTurn = true;
        posX2 = x;
        posY = y;
        posX = x;
        startY = y;
        lastX = (short) posX2;
        lastY = (short) posY;
        pendingItem = -1;
        shotTimes = new int[CharacterManager.playerCount];
        this.maxHp = hp;
        this.hp = this.maxHp;
        hpBefore = hp;
        new StringBuffer("MAX HP= ").append(hp)
                .append("--------------------------------------------------------------------");
        MathUtil.clearState();
        this.maxEnergy = energy;
        rage = 0;
        isReady = false;
        hpBarValue = 25;
        bonusHp = posX2;
        bonusEnergy = posY;
        renderX = posX2;
        removed = false;
        bodyStyle = 0;
    }

    /**
     * Repositions the unit, setting every position copy as spawn() does, while keeping hp and the
     * other state. isVisible is set so gravity settles it on the ground below.
     */
    public final void moveTo(int x, int y) {
        posX2 = x;
        posY = y;
        renderX = posX2;
        posX = x;
        startY = y;
        lastX = (short) posX2;
        lastY = (short) posY;
        bonusHp = posX2;
        bonusEnergy = posY;
        isVisible = true;
        removed = false;
    }

    /**
     * Builds the frame tables and per-unit dust arrays. dropY starts 30 px below the map, so a
     * later balloon rises into view, and the effect image is loaded once for all units.
     */
    public Unit() {
        idleFrames = new int[]{0, 1, 1, 0};
        walkFrames = new int[]{2, 3, 4, 5, 6};
        fireFrames = new int[]{7, 8, 9, 10};
        reloadFrames = new int[]{10, 9, 8, 7};
        aimFramesA = new int[]{11, 12, 13, 14, 15, 16, 17};
        aimFramesB = new int[]{18, 19, 20, 21, 22, 21, 20, 19};
        aimFramesC = new int[]{23, 24, 25, 26, 27, 28, 29};
        frameIndex = 0;
        effectY = 0;
        dropY = MapManager.mapHeight + 30;
        hideRequested = false;
        isFalling = false;
        bobUp = true;
        bobDown = false;
        settled = false;
        keyHoldCount = 0;
        moveSpeed = Config.frameRate < 48 ? 0.5F : 0.25F;
        lastTargetX = 0;
        isTrajectoryReady = false;
        int[] walkSequence = {2, 3, 4, 5, 6};
        rankProgress = 0;
        rankIndex = 0;
        swayOffsets = new int[]{-1, 0, 0, -1, 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0};
        swayIndex = MathUtil.randomRange(0, 5);
        moveBudget = 250;
        hpBarValue = 25;
        showHpText = false;
        showExpText = false;
        damageDealt = 0;
        hpStep = 10;
        walkSpeed = 1;
        nextX = 0;
        nextY = 0;
        aimDeg = 0;
        if (effectImage == null) {
            effectImage = ImageLoader.loadImage("/eff/lua.png");
        }
        initDust();
        headSlot = 0;
        legsSlot = 17;
        torsoSlot = 1;
        weaponSlot = 5;
        auxSlot = -1;
        shieldSlot = -1;
    }

    public final void setShield(byte kind) {
        hideRequested = true;
    }

    public final void onTick(int dt) {}

    /**
     * Converts a direction and speed into a per-tick step. The >> 10 divides by 1024, the scale
     * this file assumes for MathUtil.cos and sin. y is negated because screen y grows downward, so
     * angle 90 gives a negative vy, moving up.
     */
    private static Particle velocityOf(int angle, int speed) {
        int vx = speed * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
        int vy = -(speed * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        return new Particle(vx, vy);
    }

    /**
     * Moves a flying unit 5 px per tick toward goalX, goalY. Past the right edge it jumps to x
     * -100 and heads for baseX, baseY. Within 2 px on both axes it snaps to the goal and probes
     * down to the ground in scanY. It then ends the kind 43 camera follow, adds 2 to the turn time
     * and shakes the screen.
     */
    private void updateFlight(int dt) {
        if (posX2 >= MapManager.mapWidth) {
            posX2 = -100;
            goalX = baseX;
            goalY = baseY;
            fallExtra = 0;
        }
        int diffX = goalX - posX2;
        int flightAngle = MathUtil.atan2(diffX, posY - goalY);
        facing = diffX < 0 ? 2 : 0;
        stepX = velocityOf(flightAngle, 5).x;
        stepY = velocityOf(flightAngle, 5).y;
        posX2 += stepX;
        posY += stepY;
        if (posX2 < goalX + 2 && posX2 >= goalX - 2 && posY < goalY + 2 && posY >= goalY - 2) {
            posX2 = goalX;
            posY = goalY;
            scanY = goalY;
            while (!TrainingScene.mapView.hitTest(posX2, scanY) && scanY < MapManager.mapHeight) {
                scanY++;
            }
            bulletKind = -1;
            isFalling = false;
            TrainingScene.turnManager.turnTime += 2;
            ImageLoader.shakeTime = 20;
            ImageLoader.shakeTick = 0;
            ImageLoader.repaintAll = true;
        }
        renderX = posX2;
    }

    /**
     * Per-tick driver. Some blocks return early and skip the rest of the tick: the descend-in, a
     * weapon switch and mode 3 flight. Otherwise it runs, in order, the entrance effects, angle
     * sync, hp easing, display-mode animations, recoil hold, state timers, aim markers, autoMove
     * walking, gravity, angle clamping, hit sparks, destination stepping, one-shot animations and
     * the arrival timeout.
     */
    public final void update() {
        // Rising entrance: dust puffs on both sides every third tick of riseTimer.
        if (isRising) {
            if (riseTimer > 0) {
                if (riseTimer % 3 == 0) {
                    spawnDust(0, posX2 - 6, posY + 3);
                    spawnDust(2, posX2 + 6, posY + 3);
                }
                riseTimer--;
            }
            if (riseHeight < 25) {
                riseHeight++;
            }
        }
        if (unitKind > 0) {
            gunType = (byte) (unitKind + 10);
        }
        // Orb of unitKind 5 homes in on the unit 8 px per tick. The direction is recomputed each
        // tick, so it follows a moving unit.
        if (unitKind == 5 && orbActive) {
            int orbAngle = MathUtil.atan2(posX2 - orbX, orbY - posY);
            int moveX = velocityOf(orbAngle, 8).x;
            int moveY = velocityOf(orbAngle, 8).y;
            orbX += moveX;
            orbY += moveY;
            if (MathUtil.abs(orbX - posX2) <= 10 && MathUtil.abs(orbY - posY) <= 10) {
                orbActive = false;
            }
        }
        // Flying units: in move mode they idle while in state 0 or 1; otherwise they hold the aim
        // pose every tick.
        if (isSpecialUnit()) {
            if (stalled) {
                if (state == 0 || state == 1) {
                    animateIdle();
                }
            } else {
                updateAim();
            }
        }
        if (unitKind == 2 && state == 0) {
            displayFrame = 0;
        }
        // Remote units turn toward the angle reported by onShot() 10 degrees per tick without
        // overshooting. From 40 toward 65 the steps are 50, 60, 65.
        if (UnitManager.current() != this && GameFlags.syncAngles && remoteAngle != angle) {
            int diff;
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
            if (isInFireSequence()) {
                updateAim();
            }
        }
        // Descend-in for high ids: posY drops 5 px per tick and snaps to descendY once within 5,
        // then idles in the aim pose. The early return skips the rest of the tick until it
        // arrives.
        if (isDescending && unitId >= 2000000000 && posY != descendY) {
            animateIdle();
            if (posY + 5 < descendY) {
                posY += 5;
            } else {
                state = 0;
                updateAim();
                posY = descendY;
                isDescending = false;
            }
            startY = posY;
            bonusEnergy = posY;
            return;
        }
        // Smoke lasts 8 ticks (frames 0 to 7); paint() draws frame smokeFrame / 2, so 4 sprite
        // frames are shown.
        if (!Settings.lowGraphics && smokeActive) {
            smokeFrame++;
            if (smokeFrame > 7) {
                smokeFrame = 0;
                smokeActive = false;
            }
        }
        // Dust puffs last 5 ticks. Slot 0 drifts left and slot 1 right, both 1 px up per tick. The
        // slot is freed on the same tick its frame reaches 5, so drawDust() only sees 0 to 4.
        if (!Settings.lowGraphics) {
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
        // Eases the shown hp toward targetHp without overshoot. Example: hp 100 dropping to 40
        // gives hpStep 60 / 20 = 3, so 20 ticks.
        if (showHpText) {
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
        // Weapon switch: reloadFrames play first, then the new slot and its bullet type take
        // effect and the fire frames start. Returning early each tick pauses the rest of update()
        // until the switch is done.
        if (switchingWeapon) {
            int step = Screen2.isUnlocked() ? 6 : 3;
            frameIndex++;
            if (frameIndex >= reloadFrames.length * step) {
                frameIndex = 0;
                switchingWeapon = false;
                finishing = true;
                weaponSlot = pendingWeapon;
                gunType = Weapon.find(weaponSlot).bulletType;
                return;
            }
            spriteFrame = reloadFrames[frameIndex / step];
            return;
        }
        if (UnitManager.currentIndex == TrainingScene.myIndex) {
            if (rageShown < rage) {
                rageShown += 2;
            }
            if (rageShown > rage) {
                rageShown = rage;
            }
        }
        // Boss body. Once dead it sinks 3 px per tick, hidden from gravity, with an effect every
        // fifth tick. The units at homeX + 1 and homeX + 2 ride 20 px to either side and 50 px
        // below, plus the current sway. The second placement applies to homeX + 2 whatever its
        // mode.
        if (displayMode == 3) {
            if (state == 5) {
                posY += 3;
                isVisible = false;
                if (ImageLoader.tick % 5 == 0) {
                    new Effect(MathUtil.randomRange(posX2 - 50, posX2 + 50), MathUtil.randomRange(posY - 40, posY),
                            (byte) 0);
                }
            }
            for (int i = 0; i < UnitManager.units.length; i++) {
                if (UnitManager.units[i] != null) {
                    if (UnitManager.units[i].displayMode == 4) {
                        if (UnitManager.units[i].homeX == homeX + 1) {
                            UnitManager.units[i].posX2 = posX2 - 20;
                            UnitManager.units[i].posY = posY + 50 + swayOffsets[swayIndex];
                        }
                        if (UnitManager.units[i].homeX == homeX + 2) {
                            UnitManager.units[i].posX2 = posX2 + 20;
                            UnitManager.units[i].posY = posY + 50 + swayOffsets[swayIndex];
                        }
                    }
                    if (UnitManager.units[i].homeX == homeX + 2) {
                        UnitManager.units[i].posX2 = posX2 + 20;
                        UnitManager.units[i].posY = posY + 50 + swayOffsets[swayIndex];
                    }
                }
            }
        }
        // Carrier drop. The camera stays on the unit until the carrier has passed it, then follows
        // the current unit. The carried figure then falls with speed growing 1 per tick. Starting
        // 100 px above posY, it takes 13 ticks to cover 91 px, and the 14th would overshoot, so it
        // snaps to posY.
        if (displayMode == 5) {
            if (carrier != null) {
                if (carrier.x < posX2) {
                    carrierPassed = true;
                }
                if (carrier.x < Camera.x - 100) {
                    ImageLoader.scene.mapObjects.removeElement(carrier);
                    carrier = null;
                    carrierDone = true;
                    TrainingScene.cameraControl.follow(UnitManager.currentIndex);
                }
            }
            if (!carrierDone) {
                if (carrier == null && carrierPassed) {
                    TrainingScene.cameraControl.follow(UnitManager.currentIndex);
                } else {
                    TrainingScene.cameraControl.focusOn(posX2, posY);
                }
                if (carrierPassed && effectY < posY) {
                    dropSpeed++;
                    if (effectY + dropSpeed > posY) {
                        dropSpeed = 0;
                        effectY = posY;
                    } else {
                        effectY += dropSpeed;
                    }
                }
            }
            if (state == 5 && !effectSpawned) {
                effectSpawned = true;
                new Effect(posX2, posY, (byte) 1);
            }
        }
        // Balloon drop. dropY rises 9 px per tick until it passes posY, then is clamped there each
        // tick while dropSpeed counts. After more than 40 clamped ticks it settles and the camera
        // returns to the current unit. Once settled it bobs 1 px per tick between about 3 px above
        // and below posY.
        if (displayMode == 6) {
            isVisible = false;
            if (!settled) {
                dropY -= 9;
                TrainingScene.cameraControl.focusOn(posX2, dropY);
                if (dropY < posY) {
                    dropSpeed++;
                }
                if (dropY < posY) {
                    dropY = posY;
                    if (dropSpeed > 40) {
                        settled = true;
                        TrainingScene.cameraControl.follow(UnitManager.currentIndex);
                    }
                }
            } else {
                if (bobUp) {
                    dropY--;
                }
                if (bobDown) {
                    dropY++;
                }
                if (dropY < posY - 3) {
                    bobDown = true;
                    bobUp = false;
                }
                if (dropY > posY + 3) {
                    bobDown = false;
                    bobUp = true;
                }
            }
            if (state == 5 && !effectSpawned) {
                effectSpawned = true;
                new Effect(posX2, posY, (byte) 1);
            }
        }
        // Recoil hold after a shot: 10 ticks on the recoil frame matching the aim slot, then back
        // to the aim pose.
        if (fireActive) {
            fireCounter++;
            new StringBuffer("frame fire= ").append(aimFrameSlot);
            MathUtil.clearState();
            if (aimFrameSlot != -1) {
                spriteFrame = aimFramesC[aimFrameSlot];
            }
            if (fireCounter == 10) {
                fireCounter = 0;
                fireActive = false;
                updateAim();
            }
        }
        // Bullet kind 43 makes the camera look further below the unit each tick.
        if (bulletKind == 43) {
            fallExtra += 3;
            TrainingScene.cameraControl.focusOn(posX2, posY + fallExtra);
        }
        if (isFalling && displayMode == 3) {
            updateFlight(5);
            return;
        }
        fallExtra = 0;
        // State 7 loops animStage 8 and 9, changing every 5 ticks. State 8 waits 25 ticks, then
        // dies if hp is gone or returns to idle.
        switch (state) {
            case 7:
                animTimer++;
                if (animTimer > 4) {
                    animStage++;
                    if (animStage == 10) {
                        animStage = 8;
                    }
                    animTimer = 0;
                }
                break;
            case 8:
                animTimer++;
                if (animTimer > 25) {
                    if (hp <= 0) {
                        die();
                        break;
                    }
                    state = 0;
                    updateAim();
                    animTimer = 0;
                }
                break;
            default:
                break;
        }
        // While moving, renderX keeps its fraction; otherwise it is resynced from posX2.
        if (state != 1) {
            renderX = posX2;
        }
        // Marker offsets from the barrel angles. If cos(0) is 1024, angle 0 puts the front marker
        // 50 px right of the unit.
        aimX = aimRadius * MathUtil.cos(angle) >> 10;
        aimY = aimRadius * MathUtil.sin(angle) >> 10;
        aimBackX = aimRadius * MathUtil.cos(aimAngle) >> 10;
        aimBackY = aimRadius * MathUtil.sin(aimAngle) >> 10;
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        MathUtil.cos(angle);
        MathUtil.sin(angle);
        // autoMove walking: an exact match (2 px with isFast) of posX and startY ends movement.
        // Otherwise the unit walks toward posX while not falling, and is put back on startY once
        // posX is reached.
        if (autoMove && !isSpecialUnit() && !isBoss) {
            if ((MathUtil.abs(posX - posX2) == 0 && !isFast || MathUtil.abs(posX2 - posX) <= 2 && isFast)
                    && (MathUtil.abs(startY - posY) == 0 && !isFast || MathUtil.abs(startY - posY) <= 2 && isFast)
                    && (awaitingArrival || state == 1 || state == 0)) {
                state = 0;
                animateIdle();
            }
            if (posX < posX2 && !isVisible) {
                walk(2);
            } else if (posX > posX2 && !isVisible) {
                walk(0);
            }
            if (posX == posX2 && startY != posY && state == 0 && !isVisible) {
                posY = startY;
            }
        }
        // A pending fall starts here unless GameFlags.frozen holds it; isDropping lets landing set
        // hasLanded.
        if (isFiring && !GameFlags.frozen) {
            isVisible = true;
            isFiring = false;
            isDropping = true;
        }
        if (isVisible) {
            applyGravity();
        }
        // The local unit's angle stays inside the gun's range; after an item, clampAngleForItem()
        // takes over this job.
        if (!itemUsed && homeX == TrainingScene.myIndex) {
            clampAngle();
        }
        if (isHit) {
            hitTimer++;
            if (hitTimer == 20) {
                hitTimer = 0;
                isHit = false;
                ImageLoader.repaintAll = true;
            }
            if (ImageLoader.tick % 2 == 0) {
                new Effect(MathUtil.randomRange(posX2 - 10, posX2 + 10), MathUtil.randomRange(posY - 20, posY + 2),
                        (byte) 10);
            }
        }
        // Destination moves. Walking units just wait for posX2, posY to reach bonusHp,
        // bonusEnergy, then go idle and notify GameEvents. Flying units are stepped toward it
        // here, by touch or autoMove.
        if (state == 1 || isFalling) {
            if (!isSpecialUnit()) {
                if ((MathUtil.abs(posX2 - bonusHp) == 0 && !isFast || MathUtil.abs(posX2 - bonusHp) <= 2 && isFast)
                        && (MathUtil.abs(posY - bonusEnergy) == 0 && !isFast
                                || MathUtil.abs(posY - bonusEnergy) <= 2 && isFast)
                        && awaitingArrival) {
                    awaitingArrival = false;
                    state = 0;
                    new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(posX2).append("y = ").append(posY);
                    MathUtil.clearState();
                    GameEvents.onUnitUpdated();
                }
            } else if (ImageLoader.isTouchMode && homeX == MyMidlet.player.homeX && TrainingScene.touchAction != 5
                    && TrainingScene.touchAction != 6 || autoMove) {
                // Step is walkSpeed, 2 when fast, halved with Screen2 unlocked. moveCharged is
                // reset first so a tick that moves both axes charges moveUsed once. Halving the
                // step also halves the charge, so each pixel still costs the same.
                float step = walkSpeed;
                if (isFast) {
                    step = 2.0F;
                }
                if (Screen2.isUnlocked()) {
                    step /= 2.0F;
                }
                moveCharged = false;
                if (Math.abs(bonusHp - renderX) <= step) {
                    renderX = bonusHp;
                } else if (bonusHp - renderX > step) {
                    if (moveUsed < maxEnergy) {
                        if (!moveCharged) {
                            moveCharged = true;
                            moveUsed += step;
                        }
                        renderX += step;
                        turn(0);
                        stalled = true;
                    }
                } else if (bonusHp - renderX < step && moveUsed < maxEnergy) {
                    if (!moveCharged) {
                        moveCharged = true;
                        moveUsed += step;
                    }
                    renderX -= step;
                    turn(2);
                    stalled = true;
                }
                if (Math.abs(bonusEnergy - posY) <= step) {
                    posY = bonusEnergy;
                    startY = posY;
                } else if (bonusEnergy - posY > step) {
                    if (moveUsed < maxEnergy) {
                        if (!moveCharged) {
                            moveCharged = true;
                            moveUsed += step;
                        }
                        posY = (int) (posY + step);
                        startY = posY;
                        turn(facing);
                        stalled = true;
                    }
                } else if (bonusEnergy - posY < step && moveUsed < maxEnergy) {
                    if (!moveCharged) {
                        moveCharged = true;
                        moveUsed += step;
                    }
                    turn(facing);
                    startY = posY;
                    posY = (int) (posY - step);
                    stalled = true;
                }
                posX2 = (int) renderX;
                // At the destination, or out of energy for the local player, the position becomes
                // the new destination and is sent with sendMove(); the unit goes idle and, in
                // touch mode, leaves move mode.
                if ((posX2 == bonusHp && posY == bonusEnergy || moveUsed >= maxEnergy && homeX == MyMidlet.player.homeX)
                        && !isFrozen) {
                    bonusHp = posX2;
                    bonusEnergy = posY;
                    MathUtil.clearState();
                    Network.getInstance().sendMove((short) UnitManager.current().bonusHp,
                            (short) UnitManager.current().bonusEnergy);
                    state = 0;
                    if (ImageLoader.isTouchMode) {
                        stalled = false;
                    }
                }
            }
        }
        if (reloading) {
            animateCharge();
        }
        if (finishing) {
            animateFireFrames();
        }
        // If a server move never arrives within 200 ticks, the unit jumps to the destination so
        // play can continue.
        if (awaitingArrival) {
            moveWaitTimer++;
            if (moveWaitTimer == 200) {
                moveWaitTimer = 0;
                posX2 = bonusHp;
                posY = bonusEnergy;
                moveWaitTimer = 0;
                awaitingArrival = false;
                GameEvents.onUnitUpdated();
            }
        }
    }

    /**
     * Turns the unit, mirroring the angle across vertical when the facing changes so the barrel
     * keeps its elevation: 60 facing 0 becomes 120 facing 2. Ignored while charging (state 3).
     */
    private void turn(int direction) {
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
     * Holds angle inside the gun's range for the current facing. gunType 0 (table value -45)
     * allows at least -45 facing 0 and at most 225 facing 2. Types above 18 are not limited.
     */
    public final void clampAngle() {
        if (gunType > 18) {
            return;
        }
        if (facing == 2 && angle > 180 - angleTable[gunType]) {
            angle = 180 - angleTable[gunType];
        }
        if (facing == 0 && angle < angleTable[gunType]) {
            angle = angleTable[gunType];
        }
    }

    /**
     * Like clampAngle(), but also stops the barrel short of vertical: at least 91 when facing 2,
     * at most 89 when facing 0.
     */
    private void clampAngleRange() {
        if (facing == 2) {
            if (angle > 180 - angleTable[gunType]) {
                angle = 180 - angleTable[gunType];
            }
            if (angle < 91) {
                angle = 91;
            }
        }
        if (facing == 0) {
            if (angle < angleTable[gunType]) {
                angle = angleTable[gunType];
            }
            if (angle > 89) {
                angle = 89;
            }
        }
    }

    /**
     * Applies the angle rules of the pending item. Item 20 keeps facing 0 between -45 and 0, and
     * facing 2 between 180 and 225. Item 22 pins 89 or 91 and sets animStage 3, and item 23 pins
     * -89 or -269. Any other item, or none, uses clampAngleRange(). Facing 2 returns after its own
     * checks.
     */
    public final void clampAngleForItem() {
        if (itemUsed) {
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
                        animStage = 3;
                    }
                } else if (pendingItem == 23) {
                    angle = -269;
                } else {
                    clampAngleRange();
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
                    return;
                }
                return;
            }
            if (pendingItem == 22) {
                if (angle != 89) {
                    angle = 89;
                    animStage = 3;
                    return;
                }
                return;
            }
            if (pendingItem == 23) {
                angle = -89;
                return;
            }
        }
        clampAngleRange();
    }

    /**
     * Drops the unit by the growing fallOffset, testing one pixel at a time so it cannot pass
     * through thin ground. With fallOffset 3 the loop tests four rows, stopping on the first solid
     * one. Flying units skip this while alive. Bosses and hidden units simply leave the falling
     * state; guns 25 and 26 also vanish with an effect on death.
     */
    private void applyGravity() {
        if (isSpecialUnit() && state != 5) {
            return;
        }
        if (isBoss || hideRequested) {
            if (gunType == 25 || gunType == 26) {
                isVisible = false;
                isDropping = false;
                if (state == 5) {
                    new Effect(posX2, posY, (byte) 1);
                    isShown = false;
                }
                return;
            }
            if (state != 5) {
                isVisible = false;
                isDropping = false;
                return;
            }
        }
        if (posY <= MapManager.mapHeight + 200) {
            // With Screen2 unlocked the fall only speeds up on alternate ticks, keeping its pace
            // matched to the halved walking step.
            if (Screen2.isUnlocked() && Screen2.isAltTick() || !Screen2.isUnlocked()) {
                fallOffset += fallRate;
            }
            int targetY;
            int distance = Math.abs((targetY = posY + fallOffset) - posY);
            for (int step = 0; step <= distance; step++) {
                if (TrainingScene.mapView.hitTest(posX2, posY)) {
                    fallOffset = 0;
                    isVisible = false;
                    if (isDropping) {
                        hasLanded = true;
                        isDropping = false;
                    }
                    startY = posY;
                    boolean optionEnabled = Options.enabled;
                    if (state != 1) {
                        int landX = posX2;
                        int landY = posY;
                        int landXCopy = landX;
                        Unit self = this;
                        byte myIndex = TrainingScene.myIndex;
                    }
                    // A local unit landing during its own turn with item 23 reports the landing
                    // spot as a teleport.
                    if (homeX == TrainingScene.myIndex && state != 1 && !GameFlags.frozen && isTurn
                            && pendingItem == 23) {
                        UnitManager.sendTeleport(homeX, (short) posX2, (short) posY);
                    }
                    return;
                }
                posY++;
            }
        } else {
            isPaused = false;
            if (isDropping) {
                hasLanded = true;
                isDropping = false;
                if (state != 5 && TrainingScene.myIndex == homeX && !sentFall) {
                    Network.getInstance().sendFall((short) posX2, (short) posY);
                    sentFall = true;
                }
                isVisible = false;
            }
            startY = posY;
            if (state != 1) {
                int landX = posX2;
                int landY = posY;
                int landXCopy = landX;
                Unit self = this;
                byte myIndex = TrainingScene.myIndex;
            }
        }
        boolean mapLocked = MapManager.locked;
    }

    /**
     * Called every tick the fire input is held. First the fire frames start if the aim pose is not
     * shown. Power then grows by moveSpeed until it passes 1, at which point the next call enters
     * state 3, picks the bullet kind, decides on two stages and pauses the turn timer. Further
     * calls fill power, then power2 if two-staged, and fire automatically at maxPower.
     */
    private void chargePower() {
        isCharging = true;
        if (!isInFireSequence()) {
            finishing = true;
        }
        if (isPaused) {
            return;
        }
        ImageLoader.keyPressed[12] = false;
        ImageLoader.keyPressed[13] = false;
        if (state != 3 && power > 1.0F) {
            state = 3;
            updateBulletKind();
            if (!itemUsed) {
                hasSecondStage = BulletRules.hasSecondStage(bulletKind);
            } else if (pendingItem == 100) {
                hasSecondStage = BulletRules.hasSecondStage(bulletKind);
            } else if (itemKeepsPower) {
                hasSecondStage = BulletRules.hasSecondStage(bulletKind);
            } else {
                hasSecondStage = false;
            }
            TrainingScene.turnManager.pauseTimer();
            MathUtil.clearState();
            return;
        }
        // Single-stage shot: power reaching maxPower fires at once and sets shotDone, so
        // handleInput() stops until the shot resolves.
        if (!hasSecondStage) {
            power += moveSpeed;
            if (power >= maxPower) {
                fire();
                if (BulletRules.hasSecondStage(bulletKind)) {
                    hasSecondStage = true;
                }
                Screen2.onFire();
                shotDone = true;
                return;
            }
        } else if (!secondStage) {
            power += moveSpeed;
            if (power >= maxPower) {
                secondStage = true;
                return;
            }
        } else {
            power2 += moveSpeed;
            if (power2 >= maxPower) {
                fire();
                secondStage = false;
                Screen2.onFire();
                shotDone = true;
            }
        }
    }

    /**
     * Called when the fire input is let go. A single-stage shot fires if it is charging with power
     * above 1, otherwise the power is dropped. A two-stage shot first switches to the second
     * stage, then fires if power2 is above 1. Outside state 3 both powers are reset.
     */
    private void releasePower() {
        if (isPaused) {
            return;
        }
        if (!hasSecondStage) {
            if (power > 1.0F && state == 3) {
                state = 2;
                fire();
                Screen2.onFire();
                return;
            }
            power = 0.0F;
            return;
        }
        if (state == 3) {
            if (!secondStage) {
                secondStage = true;
                return;
            }
            if (power2 > 1.0F) {
                state = 2;
                fire();
                secondStage = false;
                Screen2.onFire();
                return;
            }
        } else {
            power = 0.0F;
            power2 = 0.0F;
        }
    }

    /**
     * Flying movement in directions 0 to 3. It always turns the unit. It moves only in move mode,
     * without touch mode and outside the touch arrow actions 5 and 6. Each move charges moveUsed
     * once per call unless autoMove. In touch mode the step is cut to the remaining distance to
     * posX or startY.
     */
    private void moveFlying(int direction) {
        TrainingScene.unitManager.idleTimer = 0;
        // A fast unit leaving the aim pose plays the reload frames first; it does not move until
        // they finish.
        if (isInFireSequence() && isFast && !reloading) {
            reloading = true;
            spriteFrame = reloadFrames[0];
        }
        if (reloading) {
            computeSlope();
            return;
        }
        computeSlope();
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
        if (stalled && !ImageLoader.isTouchMode) {
            if (state == 0 || state == 2 || state == 8) {
                state = 1;
                animStage = 4;
            }
            if (isFrozen) {
                return;
            }
            if (TrainingScene.touchAction != 5 && TrainingScene.touchAction != 6) {
                if (state == 1) {
                    if (homeX == TrainingScene.myIndex) {
                        moveBudget -= 10;
                        if (moveBudget < 125) {
                            moveBudget = 125;
                        }
                    }
                    if (!isDropping) {
                        isDropping = true;
                    }
                    boolean mapLocked = MapManager.locked;
                    float step = walkSpeed;
                    if (isFast) {
                        step = 2.0F;
                    }
                    if (Screen2.isUnlocked()) {
                        step /= 2.0F;
                    }
                    float chargedStep = 0.0F;
                    if (!autoMove) {
                        if (moveUsed >= maxEnergy) {
                            return;
                        }
                        if (!moveCharged) {
                            moveCharged = true;
                            moveUsed += step;
                            chargedStep = step;
                        }
                    }
                    if (direction == 2) {
                        if (ImageLoader.isTouchMode && Math.abs(posX - renderX) < step) {
                            step = Math.abs(posX - renderX);
                        }
                        renderX -= step;
                    } else if (direction == 0) {
                        if (ImageLoader.isTouchMode && Math.abs(posX - renderX) < step) {
                            step = Math.abs(posX - renderX);
                        }
                        renderX += step;
                    } else if (direction == 1) {
                        if (ImageLoader.isTouchMode && Math.abs(startY - posY) < step) {
                            step = Math.abs(startY - posY);
                        }
                        posY = (int) (posY - step);
                    } else if (direction == 3) {
                        if (ImageLoader.isTouchMode && Math.abs(startY - posY) < step) {
                            step = Math.abs(startY - posY);
                        }
                        posY = (int) (posY + step);
                    }
                    // Keeps flying units within x 10..mapWidth - 10 and y 0..mapHeight - 50. A
                    // clamp refunds the step charged here once, so a blocked move costs no energy.
                    boolean clamped = false;
                    if (renderX < 10.0F) {
                        clamped = true;
                        renderX = 10.0F;
                    }
                    if (renderX > MapManager.mapWidth - 10) {
                        clamped = true;
                        renderX = MapManager.mapWidth - 10;
                    }
                    if (posY < 0) {
                        clamped = true;
                        posY = 0;
                    }
                    if (posY > MapManager.mapHeight - 50) {
                        clamped = true;
                        posY = MapManager.mapHeight - 50;
                    }
                    if (clamped && chargedStep > 0.0F) {
                        moveUsed -= chargedStep;
                        moveCharged = false;
                    }
                    posX2 = (int) renderX;
                }
            }
        }
    }

    /**
     * Reads input for the local unit during its turn, or for any unit in free mode. Key slots map
     * to actions: 2 up or aim up, 8 down or aim down, 4 left, 6 right, 5 fire. Opposing keys
     * cancel each other. Releases stop moves, send positions and release charges. In touch mode
     * the screen's corner boxes stand in for the keys.
     */
    public final void handleInput() {
        if (shotDone) {
            return;
        }
        if (ImageLoader.dialog != null) {
            return;
        }
        if (Camera.mode == 0) {
            return;
        }
        if (!autoMove && canAct || TrainingScene.freeMode) {
            if (state != 5 && UnitManager.currentIndex == TrainingScene.myIndex) {
                if (isSpecialUnit()) {
                    if (stalled) {
                        moveCharged = false;
                        if (ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                            moveFlying(1);
                        }
                        if (ImageLoader.keyHeld[8] && !ImageLoader.keyHeld[2]) {
                            moveFlying(3);
                        }
                        if (ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6] && !ImageLoader.keyHeld[5]) {
                            moveFlying(2);
                        }
                        if (ImageLoader.keyHeld[6] && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[5]) {
                            moveFlying(0);
                        }
                    } else {
                        if (ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6] && !ImageLoader.keyHeld[5]
                                && !ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                            moveFlying(2);
                        }
                        if (ImageLoader.keyHeld[6] && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[5]
                                && !ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                            moveFlying(0);
                        }
                        // Aim keys: facing 0 raises the angle for key 2, but facing 2 lowers it,
                        // since left-facing angles are mirrored. 120 going to 119 steepens the
                        // barrel from 60 to 61 degrees.
                        if (ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6]) {
                            keyHoldCount++;
                            if (facing == 0) {
                                raiseAngle();
                            } else {
                                lowerAngle();
                            }
                        }
                        if (ImageLoader.keyHeld[8] && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6]) {
                            keyHoldCount++;
                            if (facing == 0) {
                                lowerAngle();
                            } else {
                                raiseAngle();
                            }
                        }
                    }
                } else {
                    if (ImageLoader.keyHeld[2] && !isVisible && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6]) {
                        keyHoldCount++;
                        if (facing == 0) {
                            raiseAngle();
                        } else {
                            lowerAngle();
                        }
                    }
                    if (ImageLoader.keyHeld[8] && !isVisible && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[6]) {
                        keyHoldCount++;
                        if (facing == 0) {
                            lowerAngle();
                        } else {
                            raiseAngle();
                        }
                    }
                    if (ImageLoader.keyHeld[4] && !isVisible && !ImageLoader.keyHeld[6] && !ImageLoader.keyHeld[5]
                            && !ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                        moveKeyHeld = true;
                        if (!isSpecialUnit()) {
                            walk(2);
                        } else {
                            moveFlying(2);
                            state = 0;
                        }
                    }
                    if (ImageLoader.keyHeld[6] && !isVisible && !ImageLoader.keyHeld[4] && !ImageLoader.keyHeld[5]
                            && !ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                        moveKeyHeld = true;
                        if (!isSpecialUnit()) {
                            walk(0);
                        } else {
                            moveFlying(0);
                            state = 0;
                        }
                    }
                }
                if (ImageLoader.keyReleased[2] || ImageLoader.keyReleased[8]) {
                    keyHoldCount = 0;
                }
                // Charging starts only while no move key is held; flying units charge only outside
                // move mode, and the fire key while in move mode leaves that mode instead.
                if (!ImageLoader.isTouchMode || !ImageLoader.keyUp) {
                    if (isSpecialUnit()) {
                        if (!stalled && !isPaused && ImageLoader.keyHeld[5] && !ImageLoader.keyHeld[4]
                                && !ImageLoader.keyHeld[6]) {
                            chargePower();
                            TrainingScene.unitManager.idleTimer = 0;
                        }
                        if (stalled && !ImageLoader.isTouchMode && ImageLoader.keyPressed[5]) {
                            stalled = false;
                            ImageLoader.keyPressed[5] = false;
                            ImageLoader.keyHeld[5] = false;
                        }
                    } else if (!isPaused && ImageLoader.keyHeld[5] && !isVisible && !ImageLoader.keyHeld[4]
                            && !ImageLoader.keyHeld[6]) {
                        chargePower();
                        TrainingScene.unitManager.idleTimer = 0;
                    }
                }
                // A walk ends when its direction key is released or, in touch mode, the pointer is
                // lifted. The unit returns to idle and the new x is sent only if it changed and no
                // pointer is down.
                if (state == 1) {
                    if (!isSpecialUnit() && (!ImageLoader.isTouchMode
                            && (!ImageLoader.keyHeld[4] && facing == 2 || !ImageLoader.keyHeld[6] && facing == 0)
                            || ImageLoader.isTouchMode && ImageLoader.pointerReleased && !ImageLoader.pointerDown)) {
                        MathUtil.clearState();
                        state = 0;
                        if (!isInFireSequence()) {
                            spriteFrame = 7;
                        } else {
                            updateAim();
                        }
                        if (lastX != posX2 && !ImageLoader.pointerDown) {
                            Network.getInstance().sendMove((short) posX2, (short) posY);
                        }
                        lastX = (short) posX2;
                    }
                    if (isSpecialUnit() && !ImageLoader.isTouchMode
                            && (!ImageLoader.keyHeld[4] && facing == 2 && !ImageLoader.keyHeld[2]
                                    && !ImageLoader.keyHeld[8]
                                    || !ImageLoader.keyHeld[6] && facing == 0 && !ImageLoader.keyHeld[2]
                                            && !ImageLoader.keyHeld[8])) {
                        state = 0;
                        if (!isInFireSequence()) {
                            spriteFrame = 7;
                        } else {
                            updateAim();
                        }
                        if ((lastX != posX2 || lastY != posY) && !ImageLoader.pointerDown) {
                            Network.getInstance().sendMove((short) posX2, (short) posY);
                        }
                        lastX = (short) posX2;
                        lastY = (short) posY;
                    }
                }
                // A tap of an aim key without holding clears the key state and the hold count.
                if (!isSpecialUnit()) {
                    if ((ImageLoader.keyPressed[2] || ImageLoader.keyPressed[8]) && !ImageLoader.keyHeld[2]
                            && !ImageLoader.keyHeld[8]) {
                        ImageLoader.clearKeys();
                        keyHoldCount = 0;
                    }
                } else if (!stalled && (ImageLoader.keyPressed[2] || ImageLoader.keyPressed[8])
                        && !ImageLoader.keyHeld[2] && !ImageLoader.keyHeld[8]) {
                    ImageLoader.clearKeys();
                    keyHoldCount = 0;
                }
            }
            if (ImageLoader.keyUp) {
                if (moveKeyHeld) {
                    state = 0;
                    moveKeyHeld = false;
                    updateAim();
                    if (!isSpecialUnit()) {
                        if (lastX != posX2 && !ImageLoader.pointerDown) {
                            Network.getInstance().sendMove((short) posX2, (short) posY);
                        }
                        lastX = (short) posX2;
                    }
                }
                if (isCharging) {
                    isCharging = false;
                    releasePower();
                }
                ImageLoader.keyUp = false;
            }
            // Lifting the pointer ends any touch charge, sweep lock or touch move, and clears the
            // touch action for the next press.
            if (ImageLoader.pointerReleased && (isCharging || pendingFire || moveKeyHeld)) {
                pendingFire = false;
                if (isCharging) {
                    isCharging = false;
                    releasePower();
                }
                if (moveKeyHeld) {
                    moveKeyHeld = false;
                    updateAim();
                }
                TrainingScene.touchAction = -1;
                touchTicks = 0;
                ImageLoader.pointerReleased = false;
            }
            if (!ImageLoader.isTouchMode) {
                return;
            }
            if (Camera.mode == 0) {
                return;
            }
            if (UnitManager.isOnline()) {
                if (ImageLoader.pointerDown) {
                    touchTicks++;
                    // The bottom-right 40 by 34 box is the fire button, armed on the first tick of
                    // a press; the two 35 by 34 boxes at bottom-left move left and right.
                    if (touchTicks == 1
                            && ImageLoader.isPointerIn(Screen2.screenWidth - 40, Screen2.screenHeight - 34, 40, 34)) {
                        isCharging = true;
                        TrainingScene.touchAction = 4;
                    }
                    if (ImageLoader.isPointerIn(0, ImageLoader.screenHeight - 50, ImageLoader.screenWidth, 50)) {
                        if (UnitManager.isOnline()) {
                            if (ImageLoader.isPointerIn(0, Screen2.screenHeight - 34, 35, 34)) {
                                moveKeyHeld = true;
                                TrainingScene.touchAction = 5;
                                if (!isSpecialUnit()) {
                                    walk(2);
                                } else {
                                    moveFlying(2);
                                    state = 0;
                                }
                            }
                            if (ImageLoader.isPointerIn(35, Screen2.screenHeight - 34, 35, 34)) {
                                moveKeyHeld = true;
                                TrainingScene.touchAction = 6;
                                if (!isSpecialUnit()) {
                                    walk(0);
                                } else {
                                    moveFlying(0);
                                    state = 0;
                                }
                            }
                        }
                    }
                }
                // Holding the fire box charges. A charge whose pointer slides off the box is
                // released as if the pointer had been lifted.
                if (ImageLoader.pointerDown && !pendingFire && !isPaused) {
                    if (UnitManager.isOnline()) {
                        if (isSpecialUnit()) {
                            if (ImageLoader.isPointerIn(Screen2.screenWidth - 40, Screen2.screenHeight - 34, 40, 34)) {
                                chargePower();
                                TrainingScene.unitManager.idleTimer = 0;
                                return;
                            }
                            if (isCharging) {
                                isCharging = false;
                                ImageLoader.pointerReleased = true;
                                ImageLoader.pointerHandled = true;
                                ImageLoader.pointerDown = false;
                                return;
                            }
                        } else {
                            if (ImageLoader.isPointerIn(Screen2.screenWidth - 40, Screen2.screenHeight - 34, 40, 34)
                                    && !isVisible) {
                                chargePower();
                                TrainingScene.unitManager.idleTimer = 0;
                                return;
                            }
                            if (isCharging) {
                                isCharging = false;
                                ImageLoader.pointerReleased = true;
                                ImageLoader.pointerHandled = true;
                                ImageLoader.pointerDown = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the turn's input and sends the shot. The bullet kind is read before updateBulletKind()
     * refreshes it. A pending item picks a fixed bullet kind sent once, except item 2, which sends
     * the normal kind with shotCount doubled to 2. Every path clears pendingItem, then both powers
     * and the touch action.
     */
    private void fire() {
        canAct = false;
        isPaused = true;
        shotCount = 1;
        isGameOver = true;
        new StringBuffer("itemUsed: ").append(itemUsed);
        MathUtil.clearState();
        new StringBuffer("GUN= ").append(gunType).append(" + bulletType=").append(this.bulletKind);
        MathUtil.clearState();
        byte kind = this.bulletKind;
        updateBulletKind();
        if (pendingItem == 2) {
            shotCount <<= 1;
            pendingItem = -1;
            sendFire(kind, shotCount);
        } else if (pendingItem == 1) {
            pendingItem = -1;
            sendFire((byte) 5, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (pendingItem == 11) {
            pendingItem = -1;
            sendFire((byte) 16, (byte) 1);
        } else if (pendingItem == 6) {
            pendingItem = -1;
            sendFire((byte) 6, (byte) 1);
        } else if (pendingItem == 7) {
            pendingItem = -1;
            sendFire((byte) 7, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (pendingItem == 9) {
            pendingItem = -1;
            sendFire((byte) 8, (byte) 1);
        } else if (pendingItem == 30) {
            pendingItem = -1;
            sendFire((byte) 56, (byte) 1);
        } else if (pendingItem == 16) {
            pendingItem = -1;
            sendFire((byte) 14, (byte) 1);
        } else if (pendingItem == 17) {
            pendingItem = -1;
            sendFire((byte) 13, (byte) 1);
        } else if (pendingItem == 18) {
            pendingItem = -1;
            sendFire((byte) 22, (byte) 1);
        } else if (pendingItem == 19) {
            pendingItem = -1;
            sendFire((byte) 26, (byte) 1);
        } else if (pendingItem == 20) {
            pendingItem = -1;
            sendFire((byte) 25, (byte) 1);
        } else if (pendingItem == 21) {
            pendingItem = -1;
            sendFire((byte) 23, (byte) 1);
        } else if (pendingItem == 22) {
            pendingItem = -1;
            sendFire((byte) 28, (byte) 1);
        } else if (pendingItem == 23) {
            pendingItem = -1;
            sendFire((byte) 30, (byte) 1);
        } else if (pendingItem == 24) {
            pendingItem = -1;
            sendFire((byte) 50, (byte) 1);
        } else if (pendingItem == 25) {
            pendingItem = -1;
            sendFire((byte) 51, (byte) 1);
        } else if (pendingItem == 26) {
            pendingItem = -1;
            sendFire((byte) 52, (byte) 1);
        } else if (pendingItem == 27) {
            pendingItem = -1;
            sendFire((byte) 53, (byte) 1);
        } else if (pendingItem == 28) {
            pendingItem = -1;
            sendFire((byte) 54, (byte) 1);
        } else if (pendingItem == 29) {
            pendingItem = -1;
            sendFire((byte) 55, (byte) 1);
        } else if (pendingItem == 31) {
            pendingItem = -1;
            sendFire((byte) 57, (byte) 1);
        } else if (pendingItem == 42) {
            pendingItem = -1;
            sendFire((byte) 58, (byte) 1);
        } else {
            sendFire(kind, shotCount);
        }
        MathUtil.clearState();
        power = 0.0F;
        power2 = 0.0F;
        TrainingScene.touchAction = -1;
    }

    /**
     * Applies a shot reported for this unit. It pauses play, starts the 10-tick recoil, snaps the
     * shooter to the reported spot and faces a remote shooter toward the first path point. The
     * current unit takes the angle at once, while others turn to it over later ticks through
     * remoteAngle. The path then goes to the bullet manager, and the state becomes 4.
     */
    public final void onShot(byte shotId, byte unitIndex, short x, short y, byte kind, short[][] pathX,
            short[][] pathY, byte shotFlag, byte shotMode, short shotAngle, short[][] splitX, short[][] splitY,
            int paramA, int paramB) {
        if (unitIndex == UnitManager.current().unitId) {
            TrainingScene.cameraControl.follow(homeX);
        }
        if (UnitManager.units[unitIndex].isSpecialUnit()) {
            UnitManager.units[unitIndex].stalled = false;
        }
        isPaused = true;
        fireActive = true;
        fireCounter = 0;
        int frame = this.spriteFrame;
        // Finds the aim frame's slot in aimFramesA so the recoil hold shows the matching
        // aimFramesC frame; -1 when the unit is not in an aim pose.
        int i = 0;
        int slot;
        while (true) {
            if (i >= aimFramesA.length) {
                slot = -1;
                break;
            }
            if (frame == aimFramesA[i]) {
                slot = i;
                break;
            }
            i++;
        }
        aimFrameSlot = slot;
        if (UnitManager.isOnline() && homeX == TrainingScene.myIndex) {
            canAct = false;
        }
        this.lastX = x;
        posX = x;
        posX2 = x;
        this.startY = y;
        posY = y;
        shotParamA = paramA;
        shotParamB = paramB;
        new StringBuffer("ASDASDASD=").append(pathX.length);
        MathUtil.clearState();
        int shotX = posX2;
        int shotY = posY;
        int shotXCopy = shotX;
        Unit self = this;
        byte myIndex = TrainingScene.myIndex;
        if (homeX != TrainingScene.myIndex) {
            if (pathX[0][0] > posX2) {
                facing = 0;
            } else {
                facing = 2;
            }
        }
        this.bulletKind = kind;
        if (UnitManager.current() == this) {
            angle = shotAngle;
            new StringBuffer("ban goc ").append(shotAngle)
                    .append(" --------------------------------------------------------------");
            MathUtil.clearState();
            if (isInFireSequence()) {
                updateAim();
            }
        } else {
            remoteAngle = shotAngle;
        }
        new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++");
        MathUtil.clearState();
        TrainingScene.bulletManager.fire(shotId, unitIndex, kind, pathX, pathY, shotFlag, shotMode, splitX, splitY,
                0);
        state = 4;
        // Kind 43 sends the unit past the map's right edge at the path's starting height, the edge
        // from which updateFlight() wraps units to -100.
        if (kind == 43) {
            for (int step = 0; step < pathX.length && pathX[step][0] + MapManager.mapWidth / 10 < MapManager.mapWidth;
                    step++) {}
            UnitManager.moveUnit(unitIndex, (short) (MapManager.mapWidth + 100), pathY[0][0]);
        }
        // Smoke sits 15 px in front of and 12 px above a unitKind 8 unit; other kinds use the
        // first path point.
        if (!Settings.lowGraphics) {
            if (unitKind == 8) {
                smokeX = posX2 + (facing == 0 ? 15 : -15);
                smokeY = posY - 12;
            } else {
                smokeX = pathX[0][0];
                smokeY = pathY[0][0];
            }
            if (UnitManager.isOnline()) {
                smokeActive = true;
            }
        }
        if (!UnitManager.isOnline()) {
            GameFlags.syncAngles = true;
        }
    }

    /**
     * Throws four pieces from 12 px above the feet, two drifting right and two left, each with an
     * upward speed between 8 and 4, then requests a full repaint.
     */
    public final void spawnDebris() {
        TrainingScene.particles.spawn(posX2, posY - 12, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5),
                (byte) 20);
        TrainingScene.particles.spawn(posX2, posY - 12, MathUtil.randomInt(3), MathUtil.randomRange(-8, -4),
                (byte) 20);
        TrainingScene.particles.spawn(posX2, posY - 12, -MathUtil.randomInt(4), MathUtil.randomRange(-8, -5),
                (byte) 20);
        TrainingScene.particles.spawn(posX2, posY - 12, -MathUtil.randomInt(3), MathUtil.randomRange(-8, -4),
                (byte) 20);
        ImageLoader.shakeTick = 0;
        ImageLoader.repaintAll = true;
    }

    /**
     * Sets bulletKind from the equipped weapon's bullet type for types 0 to 9. An unknown weapon,
     * or any other type, leaves bulletKind unchanged.
     */
    public final void updateBulletKind() {
        new StringBuffer("wp= ").append(weaponSlot);
        MathUtil.clearState();
        Weapon weapon;
        if ((weapon = Weapon.find(weaponSlot)) == null) {
            return;
        }
        new StringBuffer("bull type= ").append(weapon.bulletType);
        MathUtil.clearState();
        switch (weapon.bulletType) {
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
     * Sends the shot with position, angle and both powers truncated to bytes, then keeps the
     * powers for later reference.
     */
    private void sendFire(byte kind, byte count) {
        Network.getInstance().sendFire(kind, (short) posX2, (short) posY, (short) angle, (byte) (int) power,
                (byte) (int) power2, count);
        lastPower = power;
        lastPower2 = power2;
    }

    /**
     * Arms an item for the next shot. The first group keeps the two-stage charge, the second drops
     * it, and item 3 also makes the unit fast. Items 4 and 34 make it invisible, and items 20, 22
     * and 23 also set a fixed angle. Afterwards the unit returns to idle with both powers cleared
     * and itemUsed set; any stage already reached is dropped unless the item is 100.
     */
    public final void useItem(int item, boolean flag, int extra, short target) {
        switch (item) {
            case 0:
            case 2:
            case 32:
            case 33:
                itemKeepsPower = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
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
                MathUtil.clearState();
                itemKeepsPower = false;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 3:
                itemKeepsPower = true;
                isFast = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                if (!isInvisible) {
                    new Effect(posX2, posY, (byte) 4, homeX, (byte) item, target);
                }
                break;
            case 4:
            case 34:
                itemKeepsPower = true;
                isInvisible = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                new Effect(posX2, posY, (byte) 4, homeX, (byte) item, target);
                break;
            case 5:
                itemKeepsPower = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 10:
                itemKeepsPower = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 20:
                if (facing == 0) {
                    angle = 0;
                }
                if (facing == 2) {
                    angle = 180;
                }
                itemKeepsPower = false;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 22:
                angle = 89;
                itemKeepsPower = false;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 23:
                angle = -89;
                itemKeepsPower = false;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                break;
            case 35:
                itemKeepsPower = true;
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) item, target);
                new Effect(posX2, posY, (byte) 4, homeX, (byte) item, target);
                break;
            case 100:
                new Effect(posX2, posY - 17, (byte) 5, homeX, (byte) 38, target);
                break;
            default:
                new Effect(posX2, posY, (byte) 5, homeX, (byte) item, target);
                break;
        }
        pendingItem = item;
        new StringBuffer("ITEM USE= ").append(pendingItem);
        MathUtil.clearState();
        state = 0;
        if (!isInvisible) {
            new Effect(posX2, posY - 17, (byte) 3, homeX, (byte) item, target);
        }
        power = 0.0F;
        power2 = 0.0F;
        itemUsed = true;
        if (pendingItem != 100 && secondStage) {
            secondStage = false;
        }
    }

    /**
     * Draws the unit, hp bar and name, then the floating hp change and exp text, dust and smoke.
     * Game mode 7 hides dead or zero-hp units. An invisible unit is still drawn for its own
     * player, once result text appears, or for viewers of the same homeX parity.
     */
    public final void paint(GameGraphics graphics) {
        if (!isShown) {
            return;
        }
        if (CharacterManager.gameMode != 7 || CharacterManager.gameMode == 7 && state != 5 && hp != 0) {
            if (!TrainingScene.resultText.equals("") || !isInvisible || homeX == TrainingScene.myIndex
                    || isEvenFrame == UnitManager.current().isEvenFrame) {
                drawUnit(graphics);
                drawHpBar(graphics);
                drawName(graphics);
            }
            // The change shown is hp minus its value before the update, so it grows while hp
            // eases. The text clears 30 paints after hp reaches its target.
            if (showHpText) {
                graphics.setColor(16711680);
                int diff;
                BitmapFont font = (diff = hp - hpBefore) > 0 ? BitmapFont.healFont : BitmapFont.damageFont;
                if (diff != 0) {
                    font.drawString(graphics, new StringBuffer(String.valueOf(diff > 0 ? "+" : "")).append(diff)
                            .toString(), posX2, posY - 70, 3, BitmapFont.outlineFont);
                }
                if (hp == targetHp) {
                    hpTimer++;
                    if (hpTimer > 30) {
                        hpTimer = 0;
                        showHpText = false;
                        ImageLoader.repaintAll = true;
                    }
                }
            }
            // Exp text rises 1 px per paint from 50 to past 200 above the unit, then clears.
            if (showExpText) {
                graphics.setColor(16711680);
                BitmapFont.expFont.drawString(graphics, expText, posX2, posY - expTextY, 3, BitmapFont.outlineFont);
                expTextY++;
                if (expTextY > 200) {
                    showExpText = false;
                    expText = "";
                }
            }
            graphics.setColor(0);
        }
        drawDust(graphics);
        if (!Settings.lowGraphics && smokeActive) {
            smokeSprite.drawFrame(smokeFrame >> 1, smokeX, smokeY, 0, 3, graphics, false);
        }
    }

    /**
     * Returns the name of the last rank, in table order, whose exp threshold is met; the first
     * name when none is met.
     */
    public final String getRankName() {
        String rankName = rankNames[0];
        for (int i = 0; i < rankNames.length; i++) {
            if (exp >= rankExp[i]) {
                rankName = rankNames[i];
            }
        }
        return rankName;
    }

    /**
     * Finds the last rank reached and the percent progress toward the next. With thresholds 100
     * and 300 and exp 250: 100 - 50 * 100 / 200 = 75, giving "Lv i+75%". 100 is shown as 99. At
     * the last rank rankProgress keeps its previous value.
     */
    public final void updateRank() {
        rankIndex = 0;
        for (int i = 0; i < rankNames.length; i++) {
            if (exp >= rankExp[i]) {
                rankIndex = i;
                if (i < rankNames.length - 1) {
                    int nextExp = rankExp[i + 1];
                    rankProgress = 100 - (rankExp[i + 1] - exp) * 100 / (nextExp - rankExp[i]);
                    if (rankProgress == 100) {
                        rankProgress = 99;
                    }
                }
            }
        }
        rankIcon = rankIcons[rankIndex];
        levelText = new StringBuffer("Lv ").append(rankIndex).append("+").append(rankProgress).append("%").toString();
    }

    /**
     * Draws only the head layer of the current frame; an aux part without a head is drawn over the
     * bare head set 59, as drawBody() does.
     */
    public final void drawHead(GameGraphics graphics, float x, float y) {
        PartSet head = null;
        PartSet aux = null;
        if (headSlot != -1) {
            head = ImageLoader.partSets[headSlot];
        }
        if (auxSlot != -1) {
            aux = ImageLoader.partSets[auxSlot];
        }
        if (headSlot != -1) {
            SmallImage.draw(graphics, head.frames[trajectoryTable[spriteFrame][0][0]].imageId, x, y, 0, 3, true);
        }
        if (auxSlot != -1 && headSlot == -1) {
            SmallImage.draw(graphics, ImageLoader.partSets[59].frames[trajectoryTable[spriteFrame][0][0]].imageId, x,
                    y, 0, 3, true);
            SmallImage.draw(graphics, aux.frames[trajectoryTable[spriteFrame][4][0]].imageId, x, y, 0, 3, true);
        }
    }

    /**
     * A negative clan icon means a colour swatch: a 14 by 8 border, black unless the clan colour
     * is black, then white, around a 12 by 6 fill. Otherwise the icon is drawn as an image.
     */
    private void drawClan(GameGraphics graphics, int x, int y, int anchor) {
        if (clan != null && displayName != null) {
            if (clan.iconId < 0) {
                graphics.setColor(0);
                if (Palette.colors[-clan.iconId] == 0) {
                    graphics.setColor(16777215);
                }
                graphics.fillRect(x - 1 - 6, y - 1 - 3, 14, 8);
                graphics.setColor(Palette.colors[-clan.iconId]);
                graphics.fillRect(x - 6, y - 3, 12, 6);
                return;
            }
            SmallImage.draw(graphics, clan.iconId, x, y, 0, anchor, false);
        }
    }

    public final void drawClan(GameGraphics graphics, int x, int y) {
        drawClan(graphics, x, y, 3);
    }

    /**
     * Draws the layered figure for the current frame. Each layer's image is the part frame from
     * trajectoryTable, offset by the table's dx, dy and the part's own offsets. Later layers cover
     * earlier ones: weapon, shield, head, aux, torso, legs. Facing 2 subtracts the x offsets and
     * uses another anchor to mirror the figure. Stunned or dead units show a single image instead.
     */
    public final void drawBody(GameGraphics graphics, float x, float y) {
        if (unitKind == 5 && orbActive) {
            SmallImage.draw(graphics, 1889, orbX, orbY, 0, 3, false);
        }
        int frame = this.spriteFrame;
        if (unitKind == 2) {
            frame = displayFrame;
        }
        // Aura while rage is full and alive: four frames advancing every second call.
        if (state != 5 && gunType <= 18 && isReady) {
            auraTick++;
            if (auraTick == 2) {
                auraTick = 0;
                auraFrame++;
                if (auraFrame > 3) {
                    auraFrame = 0;
                }
            }
            graphics.drawRegion(effectImage, 0, auraFrame * 47, 41, 47, 0, x, y, 33);
        }
        PartSet head = null;
        PartSet torso = null;
        PartSet legs = null;
        PartSet weapon = null;
        PartSet aux = null;
        PartSet shield = null;
        if (headSlot != -1) {
            head = ImageLoader.partSets[headSlot];
        }
        if (torsoSlot != -1) {
            torso = ImageLoader.partSets[torsoSlot];
        }
        if (legsSlot != -1) {
            legs = ImageLoader.partSets[legsSlot];
        }
        if (weaponSlot != -1 && unitKind == 0) {
            weapon = ImageLoader.partSets[weaponSlot];
        }
        if (auxSlot != -1) {
            aux = ImageLoader.partSets[auxSlot];
        }
        if (shieldSlot != -1) {
            shield = ImageLoader.partSets[shieldSlot];
        }
        int direction = this.facing;
        if (prevFacing != -1) {
            direction = prevFacing;
        }
        // Rising body style: rows grow from the bottom until 25 are shown, then the full image
        // sinks by the remaining riseTimer.
        if (bodyStyle == 2) {
            if (riseHeight < 25) {
                graphics.drawRegion(smallImage, 0, 0, 25, riseHeight, 0, x - 12.0F, y + 3.0F - riseHeight, 0);
                return;
            }
            graphics.drawImage(smallImage, x, y + 3.0F + riseTimer, 33);
            return;
        }
        if (direction == 0) {
            if (bodyStyle == 1) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                SmallImage.draw(graphics, 1298, x, y, direction, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && unitKind != 2) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                SmallImage.draw(graphics, 1298, x, y, direction, 33, false);
                return;
            }
            if (weaponSlot != -1 && unitKind == 0) {
                SmallImage.draw(graphics, weapon.frames[trajectoryTable[frame][3][0]].imageId,
                        x + trajectoryTable[frame][3][1] + weapon.frames[trajectoryTable[frame][3][0]].offsetX,
                        y + trajectoryTable[frame][3][2] + weapon.frames[trajectoryTable[frame][3][0]].offsetY,
                        direction, 0, false);
            }
            if (shieldSlot != -1) {
                SmallImage.draw(graphics, shield.frames[trajectoryTable[frame][5][0]].imageId,
                        x + trajectoryTable[frame][5][1] + shield.frames[trajectoryTable[frame][5][0]].offsetX,
                        y + trajectoryTable[frame][5][2] + shield.frames[trajectoryTable[frame][5][0]].offsetY,
                        direction, 0, false);
            }
            if (headSlot != -1) {
                SmallImage.draw(graphics, head.frames[trajectoryTable[frame][0][0]].imageId,
                        x + trajectoryTable[frame][0][1] + head.frames[trajectoryTable[frame][0][0]].offsetX,
                        y + trajectoryTable[frame][0][2] + head.frames[trajectoryTable[frame][0][0]].offsetY,
                        direction, 0, false);
            }
            if (auxSlot != -1 && headSlot == -1) {
                PartSet bareHead = ImageLoader.partSets[59];
                SmallImage.draw(graphics, bareHead.frames[trajectoryTable[frame][0][0]].imageId,
                        x + trajectoryTable[frame][0][1] + bareHead.frames[trajectoryTable[frame][0][0]].offsetX,
                        y + trajectoryTable[frame][0][2] + bareHead.frames[trajectoryTable[frame][0][0]].offsetY,
                        direction, 0, false);
                SmallImage.draw(graphics, aux.frames[trajectoryTable[frame][4][0]].imageId,
                        x + trajectoryTable[frame][4][1] + aux.frames[trajectoryTable[frame][4][0]].offsetX,
                        y + trajectoryTable[frame][4][2] + aux.frames[trajectoryTable[frame][4][0]].offsetY,
                        direction, 0, false);
            }
            if (torsoSlot != -1) {
                SmallImage.draw(graphics, torso.frames[trajectoryTable[frame][1][0]].imageId,
                        x + trajectoryTable[frame][1][1] + torso.frames[trajectoryTable[frame][1][0]].offsetX,
                        y + trajectoryTable[frame][1][2] + torso.frames[trajectoryTable[frame][1][0]].offsetY,
                        direction, 0, false);
            }
            if (legsSlot != -1) {
                SmallImage.draw(graphics, legs.frames[trajectoryTable[frame][2][0]].imageId,
                        x + trajectoryTable[frame][2][1] + legs.frames[trajectoryTable[frame][2][0]].offsetX,
                        y + trajectoryTable[frame][2][2] + legs.frames[trajectoryTable[frame][2][0]].offsetY,
                        direction, 0, false);
            }
            // Flying units draw front and rear flames, swapping image pairs every two ticks and
            // sitting lower in move mode.
            if (isSpecialUnit()) {
                int flame = ImageLoader.tick % 4 > 1 ? 0 : 1;
                graphics.drawImage(fireImages[flame], stalled ? x + 2.0F : x + 6.0F, stalled ? y + 3.0F : y + 1.0F,
                        17);
                int backFlame = ImageLoader.tick % 4 > 1 ? 2 : 3;
                graphics.drawImage(fireImages[backFlame], x - 4.0F, stalled ? y - 2.0F : y + 1.0F, 17);
                return;
            }
        } else {
            if (bodyStyle == 1) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                SmallImage.draw(graphics, 1298, x, y, direction, 33, false);
                return;
            }
            if ((state == 8 || state == 5) && unitKind != 2) {
                if (prevFacing != -1) {
                    direction = prevFacing;
                }
                SmallImage.draw(graphics, 1298, x, y, direction, 33, false);
                return;
            }
            if (weaponSlot != -1 && unitKind == 0) {
                SmallImage.draw(graphics, weapon.frames[trajectoryTable[frame][3][0]].imageId,
                        x - trajectoryTable[frame][3][1] - weapon.frames[trajectoryTable[frame][3][0]].offsetX,
                        y + trajectoryTable[frame][3][2] + weapon.frames[trajectoryTable[frame][3][0]].offsetY,
                        direction, 24, false);
            }
            if (shieldSlot != -1) {
                SmallImage.draw(graphics, shield.frames[trajectoryTable[frame][5][0]].imageId,
                        x - trajectoryTable[frame][5][1] - shield.frames[trajectoryTable[frame][5][0]].offsetX,
                        y + trajectoryTable[frame][5][2] + shield.frames[trajectoryTable[frame][5][0]].offsetY,
                        direction, 24, false);
            }
            if (headSlot != -1) {
                SmallImage.draw(graphics, head.frames[trajectoryTable[frame][0][0]].imageId,
                        x - trajectoryTable[frame][0][1] - head.frames[trajectoryTable[frame][0][0]].offsetX,
                        y + trajectoryTable[frame][0][2] + head.frames[trajectoryTable[frame][0][0]].offsetY,
                        direction, 24, false);
            }
            if (auxSlot != -1 && headSlot == -1) {
                PartSet bareHead = ImageLoader.partSets[59];
                SmallImage.draw(graphics, bareHead.frames[trajectoryTable[frame][0][0]].imageId,
                        x - trajectoryTable[frame][0][1] - bareHead.frames[trajectoryTable[frame][0][0]].offsetX,
                        y + trajectoryTable[frame][0][2] + bareHead.frames[trajectoryTable[frame][0][0]].offsetY,
                        direction, 24, false);
                SmallImage.draw(graphics, aux.frames[trajectoryTable[frame][4][0]].imageId,
                        x - trajectoryTable[frame][4][1] - aux.frames[trajectoryTable[frame][4][0]].offsetX,
                        y + trajectoryTable[frame][4][2] + aux.frames[trajectoryTable[frame][4][0]].offsetY,
                        direction, 24, false);
            }
            if (torsoSlot != -1) {
                SmallImage.draw(graphics, torso.frames[trajectoryTable[frame][1][0]].imageId,
                        x - trajectoryTable[frame][1][1] - torso.frames[trajectoryTable[frame][1][0]].offsetX,
                        y + trajectoryTable[frame][1][2] + torso.frames[trajectoryTable[frame][1][0]].offsetY,
                        direction, 24, false);
            }
            if (legsSlot != -1) {
                SmallImage.draw(graphics, legs.frames[trajectoryTable[frame][2][0]].imageId,
                        x - trajectoryTable[frame][2][1] - legs.frames[trajectoryTable[frame][2][0]].offsetX,
                        y + trajectoryTable[frame][2][2] + legs.frames[trajectoryTable[frame][2][0]].offsetY,
                        direction, 24, false);
            }
            if (isSpecialUnit()) {
                int flame = ImageLoader.tick % 4 > 1 ? 0 : 1;
                graphics.drawImage(fireImages[flame], stalled ? x - 2.0F : x - 6.0F, stalled ? y + 3.0F : y + 1.0F,
                        17);
                int backFlame = ImageLoader.tick % 4 > 1 ? 2 : 3;
                graphics.drawImage(fireImages[backFlame], x + 4.0F, stalled ? y - 2.0F : y + 1.0F, 17);
            }
        }
    }

    /**
     * Picks the drawing for the display mode. Mode 4 draws nothing here, because its owning mode 3
     * unit draws it. Mode 3 applies the sway to posY and draws the body, attached parts, lower
     * image and a fan flipping every tick. Mode 5 draws the carried figure after the carrier
     * passes, mode 6 the balloon and its load, and otherwise the clan badge and body.
     */
    private void drawUnit(GameGraphics graphics) {
        drawX = posX2;
        drawY = posY + 1;
        if (displayMode == 4) {
            return;
        }
        if (displayMode == 3) {
            posY += swayOffsets[swayIndex];
            swayIndex++;
            if (swayIndex == swayOffsets.length) {
                swayIndex = 0;
            }
            float bodyX = posX2;
            float bodyY = posY;
            graphics.drawRegion(bossImageA, 0, 0, GameGraphics.getImageWidth(bossImageA),
                    GameGraphics.getImageHeight(bossImageA), facing, bodyX, bodyY, 3);
            for (int i = 0; i < UnitManager.units.length; i++) {
                if (UnitManager.units[i] != null && UnitManager.units[i].displayMode == 4
                        && (UnitManager.units[i].homeX == homeX + 1 || UnitManager.units[i].homeX == homeX + 2)) {
                    UnitManager.units[i].drawBody(graphics, (float) UnitManager.units[i].posX2,
                            (float) UnitManager.units[i].posY);
                }
            }
            graphics.drawRegion(bossImageB, 0, 0, GameGraphics.getImageWidth(bossImageB),
                    GameGraphics.getImageHeight(bossImageB), facing, posX2, posY + 50, 3);
            if (ImageLoader.tick % 2 == 0) {
                graphics.drawRegion(MapObject.fanImage, 0, 0, 15, 32, 0, facing == 2 ? posX2 + 40 : posX2 - 40,
                        posY - 20, 3);
                return;
            }
            graphics.drawRegion(MapObject.fanImage, 0, 0, 15, 32, 2, facing == 2 ? posX2 + 40 : posX2 - 40,
                    posY - 20, 3);
            return;
        }
        if (displayMode == 5) {
            if (state != 5 && carrierPassed) {
                SmallImage.draw(graphics, headSlot, posX2, effectY, 0, 33, false);
            }
            return;
        }
        if (displayMode == 6) {
            if (state != 5) {
                bubbleTick++;
                if (bubbleTick == 10) {
                    bubbleTick = 0;
                }
                if (bubbleTick < 5) {
                    bubbleFrame = 0;
                } else {
                    bubbleFrame = 1;
                }
                SmallImage.draw(graphics, headSlot, posX2, dropY - 8, 0, 33, false);
                graphics.drawRegion(dropImage, 0, bubbleFrame * 35, 35, 35, 0, posX2, dropY, 33);
            }
            return;
        }
        if (TrainingScene.showClans) {
            drawClan(graphics, (int) renderX + 14, drawY - 52, 36);
        }
        drawBody(graphics, renderX, drawY);
    }

    /**
     * Adds the same 1 px drawUnit() adds to posY, so a body drawn elsewhere lines up the same way.
     */
    public final void drawBodyAt(GameGraphics graphics, int x, int y) {
        drawBody(graphics, (float) x, (float) (y + 1));
    }

    public final void drawRankIcon(GameGraphics graphics, int x, int y) {
        SmallImage.draw(graphics, rankIcon, x, y, 0, 24, false);
    }

    /**
     * Draws the allowed aiming arc starting at 270 degrees. Its span is 90 plus the size of a
     * negative minimum, or 90 minus a positive one: -45 gives 135 and 30 gives 60. Facing 2 draws
     * the span in the negative direction, and touch mode adds a second arc from 90.
     */
    private void drawAngleArc(GameGraphics graphics, int x, int y) {
        if (gunType > angleTable.length - 1) {
            return;
        }
        int width;
        int height;
        if (circleImage != null) {
            width = GameGraphics.getImageWidth(circleImage);
            height = GameGraphics.getImageWidth(circleImage);
        } else {
            width = 100;
            height = 100;
        }
        if (facing == 0) {
            int minAngle;
            int span;
            if ((minAngle = angleTable[gunType]) < 0) {
                span = 90 + MathUtil.abs(minAngle);
            } else {
                span = 90 - minAngle;
            }
            graphics.drawArc(x - width / 2 - 3, y - width / 2 - 12, 270, span);
            if (ImageLoader.isTouchMode) {
                graphics.drawArc(x - height / 2, y - height / 2 - 12, 90, span);
                return;
            }
        } else {
            int minAngle;
            int span;
            if ((minAngle = angleTable[gunType]) < 0) {
                span = 90 + MathUtil.abs(minAngle);
            } else {
                span = 90 - minAngle;
            }
            graphics.drawArc(x - width / 2 - 3, y - width / 2 - 12, 270, -span);
            if (ImageLoader.isTouchMode) {
                graphics.drawArc(x - height / 2, y - height / 2 - 12, 90, -span);
            }
        }
    }

    /**
     * Draws the arc and aim markers, except while moving or before the camera is ready. At scale 1
     * it draws the front marker, plus the rear one in touch mode, and hides them for flying units
     * in move mode. At other scales it draws an arrow and the rear marker.
     */
    public final void drawAim(GameGraphics graphics) {
        if (state == 1) {
            return;
        }
        if (Camera.mode == 0) {
            return;
        }
        if (ImageLoader.isTouchMode) {
            if (facing == 0) {
                labelX = posX2 - 85;
                if (labelX < Camera.x) {
                    labelX = posX2 + 52;
                }
            } else {
                labelX = posX2 + 52;
                if (labelX > Camera.x + ImageLoader.screenWidth - 33) {
                    labelX = posX2 - 85;
                }
            }
        }
        if (GameGraphics.scale == 1) {
            if (!ImageLoader.isTouchMode) {
                if (isSpecialUnit() && stalled) {
                    return;
                }
            } else if (isSpecialUnit() && state == 1) {
                return;
            }
            drawAngleArc(graphics, posX2, posY);
            graphics.drawImage(TrainingScene.aimImage, posX2 + aimX, posY - aimY - 11, 3);
            if (ImageLoader.isTouchMode) {
                graphics.drawImage(TrainingScene.aimBackImage, posX2 + aimBackX, posY - aimBackY - 11, 3);
            }
            return;
        }
        drawAngleArc(graphics, posX2, posY);
        graphics.drawImage(arrowImage, posX2, posY - 12, 6);
        boolean touchMode = ImageLoader.isTouchMode;
        graphics.drawImage(TrainingScene.aimBackImage, posX2 + aimBackX, posY - aimBackY - 11, 3);
    }

    /**
     * Draws the hp bar 16 px left of and 55 px above the feet, until result text appears. The fill
     * is hpBarValue * 27 / 25, at least 2: 25 fills 27 px and 12 fills 12. Tick marks fall every 9
     * px inside the fill.
     */
    private void drawHpBar(GameGraphics graphics) {
        if (displayMode != 5 && displayMode != 6) {
            if (!TrainingScene.resultText.equals("")) {
                return;
            }
            if (state != 5 && hp > 0) {
                int barX = posX2 - 16;
                int barY = posY + 5 - 60;
                graphics.drawImage(TrainingScene.hpBarFrame, barX, barY, 0);
                int fill;
                if ((fill = hpBarValue * 27 / 25) <= 1) {
                    fill = 2;
                }
                graphics.drawRegion(TrainingScene.hpBarFill, 0, 0, fill, 5, 0, barX, barY, 0);
                graphics.setColor(13728057);
                for (int mark = 9; mark < fill; mark += 9) {
                    graphics.fillRect(barX + mark, barY, 1, 4);
                }
            }
        }
    }

    /**
     * Draws the name 48 px above the feet, using the owner's name when useOwnerName is set. Colour
     * 2 has its own font, 0 another and any other value a third. Nothing is drawn once result text
     * appears or the unit is dead.
     */
    private void drawName(GameGraphics graphics) {
        String shownName = this.displayName;
        byte color = this.nameColor;
        if (useOwnerName && owner != null) {
            shownName = owner.displayName;
            color = owner.nameColor;
        }
        if (!TrainingScene.resultText.equals("")) {
            return;
        }
        if (state == 5) {
            return;
        }
        if (shownName != null && !shownName.equals("")) {
            if (color == 2) {
                BitmapFont.nameFontTeam2.drawString(graphics, shownName, posX2, posY - 48, 2,
                        BitmapFont.nameOutlineFont);
                return;
            }
            BitmapFont font = color == 0 ? BitmapFont.nameFontTeam0 : BitmapFont.nameFontTeam1;
            byte colorCopy = color;
            BitmapFont outline = BitmapFont.nameOutlineFont;
            font.drawString(graphics, shownName, posX2, posY - 48, 2, outline);
        }
    }

    /**
     * Full readiness needs rage exactly 100; the bullet manager is told whether the next shot is a
     * rage shot.
     */
    public final void setRage(byte value) {
        rage = value;
        if (rage == 100) {
            isReady = true;
        }
        if (rage != 100) {
            isReady = false;
        }
        TrainingScene.bulletManager.rageShot = isReady ? (byte) 1 : (byte) 0;
    }

    /**
     * Starts easing hp toward the new value over about 20 ticks (hpStep at least 1) and shows the
     * floating change. Damage also moves the camera to the unit and refreshes the HUD. Hp at or
     * below 0 kills the unit at once. An unchanged value counts as healing, so it skips the HUD
     * refresh.
     */
    public final void updateHp(int newHp, byte barValue) {
        hpBefore = hp;
        new StringBuffer("UPDATE HP nexHP= ").append(newHp);
        MathUtil.clearState();
        boolean healed = false;
        showHpText = true;
        this.hpBarValue = barValue;
        if (newHp < hp) {
            damageDealt = Math.abs(hp - newHp);
            new StringBuffer("- ").append(damageDealt);
            TrainingScene.cameraControl.focusOn(posX2, posY);
        } else {
            damageDealt = Math.abs(newHp - hp);
            new StringBuffer("+ ").append(damageDealt);
            healed = true;
        }
        hpStep = Math.abs(newHp - hp) / 20;
        if (hpStep == 0) {
            hpStep = 1;
        }
        this.targetHp = newHp;
        if (newHp <= 0) {
            die();
        }
        if (healed) {
            return;
        }
        TrainingScene.refreshHud();
    }

    /**
     * Stores the value, shows it as floating text with a plus sign unless negative, and refreshes
     * the HUD.
     */
    public final void updateExp(int exp) {
        showExpText = true;
        this.exp = exp;
        expTextY = 50;
        if (exp >= 0) {
            expText = new StringBuffer("exp: +").append(exp).toString();
        } else {
            expText = new StringBuffer("exp: ").append(exp).toString();
        }
        TrainingScene.refreshHud();
    }

    /**
     * Marks the unit dead (state 5) with hp 0, drops invisibility and speed, and notifies
     * GameEvents so others react.
     */
    private void die() {
        state = 5;
        MathUtil.clearState();
        hp = 0;
        animStage = 7;
        if (isInvisible) {
            isInvisible = false;
        }
        if (isFast) {
            isFast = false;
        }
        GameEvents.onUnitUpdated();
    }

    // Samples the terrain ahead to tilt the unit on slopes.
    private void computeSlope() {
        // Slope tilt is skipped at scale 1, on alternate ticks, and for flying units and unitKind
        // 2.
        if (GameGraphics.scale == 1) {
            return;
        }
        if (Screen2.isAltTick()) {
            return;
        }
        if (isSpecialUnit()) {
            return;
        }
        if (unitKind == 2) {
            return;
        }
        // The probe sits 3 * scale px ahead and is kept until the unit passes half of that
        // distance while moving, so the tilt does not jitter every pixel.
        int reach = 3 * GameGraphics.scale;
        boolean recompute = true;
        if (facing == 2) {
            if (nextX != 0 && posX2 > nextX + reach / 2 && state != 0) {
                recompute = false;
            } else {
                nextX = posX2 - reach;
            }
        } else if (facing == 0) {
            if (nextX != 0 && posX2 < nextX - reach / 2 && state != 0) {
                recompute = false;
            } else {
                nextX = posX2 + reach;
            }
        }
        // Finds the surface at the probe, starting 3 * scale above the feet and searching up or
        // down at most 100 steps. A surface no more than 10 * scale above the feet gives a tilt
        // clamped to 45 uphill or 315 downhill. Drops of 50 px or more, or a surface within scale
        // of the feet, count as flat.
        if (recompute) {
            nextY = posY - 3 * GameGraphics.scale;
            int tries = 0;
            if (!TrainingScene.mapView.hitTest(nextX, nextY)) {
                while (!TrainingScene.mapView.hitTest(nextX, nextY) && tries < 100) {
                    tries++;
                    nextY += GameGraphics.scale;
                }
            } else {
                while (TrainingScene.mapView.hitTest(nextX, nextY) && tries < 100) {
                    tries++;
                    nextY -= GameGraphics.scale;
                }
            }
            if (nextY >= posY - 10 * GameGraphics.scale) {
                if (facing == 2) {
                    aimDeg = MathUtil.atan2(posX2 - nextX, posY - nextY);
                    if (nextY < posY && aimDeg > 45) {
                        aimDeg = 45;
                    } else if (nextY > posY && aimDeg < 315) {
                        aimDeg = 315;
                    }
                }
                if (facing == 0) {
                    aimDeg = MathUtil.atan2(nextX - posX2, nextY - posY);
                    if (nextY > posY && aimDeg > 45) {
                        aimDeg = 45;
                    } else if (nextY < posY && aimDeg < 315) {
                        aimDeg = 315;
                    }
                }
                lastAngle = aimDeg;
            }
            if (MathUtil.abs(posY - nextY) >= 50) {
                lastAngle = 0;
            }
            if (MathUtil.abs(posY - nextY) <= GameGraphics.scale) {
                lastAngle = 0;
            }
            if (homeX == UnitManager.currentIndex) {
                new StringBuffer("sttate= ").append(state).append("x= ").append(posX2).append(" next x= ")
                        .append(nextX).append(" y= ").append(posY).append(" next y= ").append(nextY)
                        .append("p angle= ").append(aimDeg);
                MathUtil.clearState();
            }
        }
    }

    /**
     * Walks one tick in direction 0 or 2. Starting a walk sets state 1. Each unfrozen,
     * non-alternate tick charges 1 of moveUsed unless autoMove, and empty energy stops the walk.
     * Terrain at head height (posY - 5) blocks the step, which is undone and refunded. Otherwise
     * the unit climbs to the highest ground within 4 px, or is left to fall.
     */
    private void walk(int direction) {
        TrainingScene.unitManager.idleTimer = 0;
        if (isInFireSequence() && isFast && !reloading && unitKind != 2) {
            reloading = true;
            spriteFrame = reloadFrames[0];
        }
        if (reloading) {
            computeSlope();
            return;
        }
        computeSlope();
        if (state == 0 || state == 2 || state == 8) {
            state = 1;
            animStage = 4;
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
        if (isFrozen) {
            return;
        }
        if (state == 1) {
            if (homeX == TrainingScene.myIndex) {
                moveBudget -= 10;
                if (moveBudget < 125) {
                    moveBudget = 125;
                }
            }
            if (!isDropping) {
                isDropping = true;
            }
            boolean mapLocked = MapManager.locked;
            float step = walkSpeed;
            if (isFast) {
                step = 2.0F;
            }
            if (Screen2.isUnlocked()) {
                step /= 2.0F;
            }
            if (!autoMove) {
                if (moveUsed >= maxEnergy) {
                    return;
                }
                if (!Screen2.isAltTick()) {
                    moveUsed += 1.0F;
                }
            }
            if (isFast) {
                animateWalk();
            } else {
                // Normal walking uses aimFramesB: 8 frames at 4 ticks each (8 with Screen2
                // unlocked), wrapping after frameIndex 28.
                int frameStep = Screen2.isUnlocked() ? 8 : 4;
                frameIndex++;
                if (frameIndex > (aimFramesB.length - 1) * frameStep) {
                    frameIndex = 0;
                }
                spriteFrame = aimFramesB[frameIndex / frameStep];
                displayFrame = spriteFrame;
            }
            // Every third tick a dust puff appears 8 px behind the last drawn position.
            animTimer++;
            if (animTimer > 2) {
                spawnDust(facing, drawX - ((facing == 0 ? 1 : -1) << 3), drawY);
                animStage++;
                if (animStage == 6) {
                    animStage = 4;
                }
                animTimer = 0;
            }
            if (direction == 2) {
                renderX -= step;
            } else if (direction == 0) {
                renderX += step;
            }
            isVisible = true;
            posX2 = (int) renderX;
            if (!TrainingScene.mapView.hitTest((int) renderX, posY - 5)) {
                // Climb check from 4 px up to 0. A ledge 3 px higher fails at 4 and hits at 3, so
                // posY rises by 3. No hit leaves isVisible set, and gravity takes over.
                for (int rise = 4; rise >= 0; rise--) {
                    if (TrainingScene.mapView.hitTest((int) renderX, posY - rise)) {
                        posY -= rise;
                        startY = posY;
                        isVisible = false;
                        posX2 = (int) renderX;
                        if (autoMove && renderX == posX && posY != startY) {
                            posY = startY;
                        }
                        return;
                    }
                }
                return;
            }
            if (!autoMove && !Screen2.isAltTick()) {
                moveUsed -= 1.0F;
            }
            if (direction == 2) {
                renderX += step;
            } else if (direction == 0) {
                renderX -= step;
            }
            isVisible = false;
            posX2 = (int) renderX;
            if (autoMove && posX2 == posX && posY != startY) {
                posY = startY;
                return;
            }
        }
    }

    /**
     * Raises the angle by 1 degree per tick, or 2 after 20 held ticks, then applies item limits
     * and refreshes the pose; ignored while moving.
     */
    private void raiseAngle() {
        if (keyHoldCount < 20) {
            angleStep = 1;
        } else {
            angleStep = 2;
        }
        if (state != 1) {
            angle += angleStep;
            clampAngleForItem();
            updateAim();
        }
    }

    /**
     * Mirror of raiseAngle(), subtracting the same step.
     */
    private void lowerAngle() {
        if (keyHoldCount < 20) {
            angleStep = 1;
        } else {
            angleStep = 2;
        }
        if (state != 1) {
            angle -= angleStep;
            clampAngleForItem();
            updateAim();
        }
    }

    /**
     * Stuns a live, unstunned unit; update() ends it after 25 ticks.
     */
    public final void stun() {
        MathUtil.clearState();
        if (state == 8) {
            return;
        }
        if (state == 5) {
            return;
        }
        state = 8;
        animTimer = 0;
    }

    /**
     * Faces left when the source is right of the target, otherwise right, including when they are
     * equal.
     */
    public final void faceToward(int fromX, int toX) {
        if (fromX > toX) {
            facing = 2;
            return;
        }
        facing = 0;
    }

    public final void playWinAnimation() {
        animStage = 8;
        state = 7;
    }

    /**
     * Draws an animated map prop by kind. Kind 13 bobs 1 px over a 10-call cycle, and kind 16
     * swaps a 16 by 11 overlay every third tick. Kind 17 only advances its counter, and kinds 25
     * and 26 draw the two boxes. The counters are static, so every prop of a kind advances the
     * same counter.
     */
    public static void drawProp(int kind, int x, int y, GameGraphics graphics) {
        if (kind == 13) {
            if (++bobTick == 10) {
                bobTick = 0;
            }
            if (bobTick == 5) {
                bobOffset = 1;
            }
            if (bobTick == 0) {
                bobOffset = 0;
            }
            int topX = x + 4;
            int topY = y - 10 + bobOffset;
            int sideX = x - 15;
            int sideY = y - 15 + bobOffset;
            graphics.drawRegion(null, 0, 0, 42, 30, 0, topX, topY, 33);
            graphics.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
            graphics.drawRegion(null, 0, 15, 15, 15, 0, sideX, sideY, 33);
            return;
        }
        if (kind == 16) {
            graphics.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
            if (ImageLoader.tick % 3 == 0) {
                graphics.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
                return;
            }
            graphics.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
            return;
        }
        if (kind == 17) {
            if (++spinTick == 20) {
                spinTick = 0;
            }
            return;
        }
        if (kind == 22) {
            graphics.setColor(8026746);
            graphics.drawRegion(null, 0, 0, 41, 22, 1, x + 1, y, 33);
            graphics.drawRegion(null, 0, 0, 41, 22, 0, x, y - 22, 33);
            return;
        }
        if (kind == 25) {
            drawBox(graphics, 0, x, y);
            return;
        }
        if (kind == 26) {
            drawBox(graphics, 1, x, y);
            return;
        }
    }

    /**
     * Draws box image 0 or 1 at its full 35 by 32 size.
     */
    private static void drawBox(GameGraphics graphics, int variant, int x, int y) {
        graphics.drawRegion(boxImages[variant], 0, 0, 35, 32, 0, x, y, 33);
    }

    /**
     * Touch aiming. A pointer whose x is unchanged is ignored, and each move restores 10 of
     * moveBudget up to 250. If the unit is not in an aim pose, the fire frames start first and
     * aiming waits for later calls. Facing 0 accepts pointer angles 90 to 270 and takes angle =
     * pointer - 180, so 210 gives 30, then limits it. Facing 2 accepts 0 to 90 or 270 to 360 and
     * turns it half a circle, then limits it.
     */
    public final void aimAtPointer() {
        if (ImageLoader.pointerX == ImageLoader.lastPointerX) {
            return;
        }
        moveBudget += 10;
        if (moveBudget > 250) {
            moveBudget = 250;
        }
        if (finishing) {
            return;
        }
        if (!isCharging) {
            if (!isInFireSequence() && !finishing) {
                finishing = true;
                frameIndex = 0;
                spriteFrame = fireFrames[0];
                return;
            }
            int pointerAngle;
            if (TrainingScene.touchAction == 14) {
                pointerAngle = MathUtil.atan2(-(posX2 - ImageLoader.pointerX - Camera.x),
                        posY - ImageLoader.pointerY - Camera.y);
            } else {
                pointerAngle = MathUtil.atan2(posX2 - ImageLoader.pointerX - Camera.x,
                        -(posY - ImageLoader.pointerY - Camera.y));
            }
            if (facing == 0 && pointerAngle >= 90 && pointerAngle <= 270) {
                angle = pointerAngle - 180;
                if (angle < angleTable[gunType]) {
                    angle = angleTable[gunType];
                }
                if (angle > 89) {
                    angle = 89;
                }
            }
            if (facing == 2 && (pointerAngle >= 0 && pointerAngle <= 90 || pointerAngle >= 270 && pointerAngle <= 360)) {
                if (pointerAngle - 180 >= 0) {
                    angle = pointerAngle - 180;
                } else {
                    angle = pointerAngle + 180;
                }
                if (angle > 180 - angleTable[gunType]) {
                    angle = 180 - angleTable[gunType];
                }
                if (angle < 90) {
                    angle = 90;
                }
            }
            if (angle - 180 >= 0) {
                aimAngle = angle - 180;
            } else {
                aimAngle = angle + 180;
            }
            if (state != 1) {
                updateAim();
            }
        }
    }

    /**
     * Queues a weapon change, which update() finishes after the reload frames; the angle is
     * clamped at once for the current gun type.
     */
    public final void switchWeapon(short weapon) {
        this.pendingWeapon = weapon;
        switchingWeapon = true;
        clampAngle();
    }

    /**
     * Loads the dust and smoke images once for all units and gives this unit two free dust slots.
     * In low-graphics mode nothing is set up, and every dust method returns first.
     */
    private void initDust() {
        if (Settings.lowGraphics) {
            return;
        }
        if (dustImages == null) {
            dustImages = new Image[2][5];
            for (int side = 0; side < 2; side++) {
                for (int frame = 0; frame < 5; frame++) {
                    dustImages[side][frame] = ImageLoader.loadImage(
                            new StringBuffer("/e/d").append(side).append(frame).append(".png").toString());
                }
            }
        }
        if (smokeImage == null) {
            smokeImage = ImageLoader.loadImage("/e/khoi.png");
        }
        if (smokeSprite == null) {
            smokeSprite = new SpriteSheet(smokeImage, 27, 27);
        }
        dustX = new int[2];
        dustY = new int[2];
        dustFrame = new int[2];
        dustFrame[1] = -1;
        dustFrame[0] = -1;
    }

    /**
     * Draws each active dust slot at its frame; the per-side image row matches the slot.
     */
    private void drawDust(GameGraphics graphics) {
        if (Settings.lowGraphics) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            if (dustFrame[i] != -1) {
                graphics.drawImage(dustImages[i][dustFrame[i]], dustX[i], dustY[i], 3);
            }
        }
    }

    /**
     * Starts a puff in the slot for that side: slot 1 for direction 2, slot 0 otherwise. Returns
     * false without change when graphics are low or that slot is still busy.
     */
    private boolean spawnDust(int direction, int x, int y) {
        int side;
        if (direction == 2) {
            side = -1;
        } else {
            side = 1;
        }
        if (Settings.lowGraphics) {
            return false;
        }
        int slot = side == 1 ? 0 : 1;
        if (dustFrame[slot] != -1) {
            return false;
        }
        dustFrame[slot] = 0;
        dustX[slot] = x;
        dustY[slot] = y;
        return true;
    }

    /**
     * Starts display mode 5. Without a carrier, or while the scene is still loading, the figure
     * starts already landed at posY. Otherwise a carrier is placed 50 px right of the unit, plus
     * the view offset, and 140 px above it, moving at speed 10. The figure hangs 40 px below it,
     * and the camera is put on the unit.
     */
    public final void startCarrier(boolean withCarrier) {
        displayMode = 5;
        if (!withCarrier) {
            carrierDone = true;
            effectY = posY;
            carrierPassed = true;
            return;
        }
        if (ImageLoader.scene != null && ImageLoader.scene.progress < 100) {
            effectY = posY;
            carrierDone = true;
            carrierPassed = true;
            return;
        }
        carrier = new MapObject((byte) 1, (byte) 0);
        carrier.x = posX2 + ImageLoader.viewOffsetX + 50;
        carrier.y = posY - 140;
        carrier.speed = 10;
        if (ImageLoader.scene == null) {
            ImageLoader.scene = new TrainingScene();
        }
        ImageLoader.scene.mapObjects.addElement(carrier);
        effectY = carrier.y + 40;
        if (TrainingScene.cameraControl != null) {
            TrainingScene.cameraControl.focusOn(posX2, posY);
        }
    }

    /**
     * Starts display mode 6 with an effect at the drop height. With animate false the balloon is
     * placed at posY already settled, so it bobs at once.
     */
    public final void startBalloon(boolean animate) {
        new Effect(posX2, effectY, (byte) 1);
        displayMode = 6;
        if (!animate) {
            dropY = posY;
            settled = true;
        }
    }
}
