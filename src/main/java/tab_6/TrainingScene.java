/*
 * Runs one tank-battle scene: its update, input handling and painting, plus the static state that
 * other classes read and write. setupRound lazily loads HUD images and builds fresh managers for
 * characters, attacks, effects, turns and camera. show() then resets each unit's aim and lifts the
 * current unit onto a plane so that update() can lower it in an arrival animation. Each frame,
 * update() advances animations and the managers, handleInput() turns taps and keys into aim, move,
 * camera and menu actions, and paint() draws world, effects and HUD. Menu items report back
 * through onResult by numeric command id; releaseImages and clearUnits tear down after a match.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class TrainingScene extends Screen2 implements ResultHandler
  {
    /**
     * Set by the constructor, so it holds the most recently constructed scene.
     */
    public static TrainingScene instance;
    /**
     * Each of the four burst flags makes paint spawn an effect sprite every second tick around its
     * X/Y pair until a fixed tick count is reached, then clear itself.
     */
    public static boolean showHitEffect;
    public static boolean showBlastEffect;
    public static boolean showSmokeEffect;
    public static boolean showFireEffect;
    public static Marker[] entries;
    /**
     * One counter shared by all four bursts in paint; each burst resets it to 0 when it finishes.
     */
    private int effectTicks = 0;
    public static int hitY;
    public static int hitX;
    public static int blastX;
    public static int blastY;
    public static int smokeX;
    public static int smokeY;
    public static int fireX;
    public static int fireY;
    public static Image logoImage;
    public static Image boxImage;
    public static Image chatImage;
    public static Image focusImage;
    public static Image zoomInImage;
    private static Image iconImage;
    private static Image windImage0;
    private static Image windImage2;
    private static Image moveImage;
    private static Image shotImage;
    private static Image functionImage;
    private static Image listImage;
    private static Image barImage;
    public static Image zoomOutImage;
    private static Image angleImage0;
    private static Image angleImage1;
    private static Image skillImage;
    private static Image skillFocusImage;
    private static Image skipImage;
    private static Image windImage3;
    private static Image menuButtonImage;
    private static Image numBoxImage;
    public static Image dayChestImage;
    public static Image menuIconImage;
    private static Image damageImage;
    private static Image winImage;
    private static Image loseImage;
    private static Image drawResultImage;
    private static Image flashImage;
    private static Image blackImage;
    private static Image expImage;
    private static Image[] smallImages;
    /**
     * Initialized here so it is non-null before the first round; setupRound swaps in a new list
     * each round.
     */
    public static ObjectList timeBombList = new ObjectList("time bomb");
    /**
     * Focus-ring positions indexed by selectedAction and built from the screen size in setupRound;
     * entries 12 to 15 are empty because paint handles those actions in their own branches.
     */
    private static int[][] slotPositions;
    public static boolean tutorialDone;
    public static boolean tutorialShown;
    public static boolean tutorialActive;
    private int tipTimer;
    /**
     * Last touched control, used for the focus ring; -1 means none. update resets it to -1 about
     * 11 frames after it is set, except for value 4.
     */
    public static int selectedAction = -1;
    public static MapManager map;
    public static CharacterManager characterManager;
    public static Camera cameraView;
    public static AttackQueue attackQueue;
    public static ObjectList exList;
    public static EffectManager2 effectManager;
    public static TurnManager turnManager;
    /**
     * Raw wind components from setWind; windAngle and windPower are derived from them there.
     */
    public static int windX;
    private static int windY;
    public static boolean trainingMode;
    public static int frameCounter;
    private static Image angleMarkImage;
    public static Image hpLineImage0;
    public static Image hpLineImage1;
    public static Image expLineImage0;
    public static Image expLineImage1;
    public static Image expLineImage2;
    public static Image hpBarLeftImage;
    public static Image hpBarMidImage;
    public static Image hpBarRightImage;
    private static Image mpBarLeftImage;
    private static Image mpBarMidImage;
    private static Image mpBarRightImage;
    public static Image barBackLeftImage;
    public static Image barBackMidImage;
    public static Image barBackRightImage;
    public static boolean isBlocked;
    private short attackBonus;
    private short speedBonus;
    private int defenseBonus;
    private int panelY;
    /**
     * Empty while the battle runs; showResult stores the win, lose or draw message here, and
     * input, update and paint all branch on whether it is empty.
     */
    public static String resultType;
    private boolean panelShowing;
    private boolean selectingMenu;
    public static int menuIndex;
    /**
     * Index of the local player's unit in CharacterManager.units.
     */
    public static byte playerIndex;
    /**
     * Battle log lines, oldest first; tickMessages drops the head each time messageTimer runs out.
     */
    public static ObjectList messageList;
    private static int messageTimer;
    /**
     * Frames each message stays at the head of the log; show overwrites this start value with 160
     * or 80 depending on screen size.
     */
    private static int messageMaxTicks;
    /**
     * topButton carries command 1016 and becomes the right soft key in free camera mode;
     * bottomButton carries 1999 and closes the result panel.
     */
    private MenuItem topButton;
    private MenuItem bottomButton;
    /**
     * True from setupRound until update has lowered the current unit to landingY; while true,
     * update skips most of the frame.
     */
    public boolean arriving;
    public ObjectList airPlaneList;
    /**
     * Ground Y the arriving unit is lowered to; show captures it before lifting the unit.
     */
    private int landingY;
    /**
     * Counts frames since setupRound, capped at 200 by update.
     */
    public int idleTicks;
    /**
     * Counts down by one per update; onChatSubmit reloads it from messageTimer.
     */
    private int cooldown;
    private boolean rightArrowSelected;
    private int lastTouchX;
    private int lastTouchY;
    private int dragTicks;
    private int idleCounter;
    public static boolean debugView;
    /**
     * menuOffsetY slides by 10 px per frame between 0 and menuHeight as the tank menu opens or
     * closes; resetMenu sets menuBaseY and menuHeight.
     */
    private int menuOffsetY;
    private int menuBaseY;
    private int menuHeight;
    /**
     * Wind indicator offset on a 12 px radius, recomputed each update from windAngle.
     */
    private int windArrowX;
    private int windArrowY;
    private int markerFrame;
    private int iconFrame;
    /**
     * Sliding banner: slideX moves from -82 to 0 at slideSpeed px per frame, holds for 50 frames,
     * then slides back.
     */
    public String slideText;
    private int slideSpeed;
    public boolean slideIn;
    private int slideX;
    private int slideY;
    private int slideHoldTicks;
    public static boolean flashScreen;
    /**
     * Parallel arrays for the on-screen score list: aimIds[i] is a unit id, aimValues[i] is the
     * number drawn next to that unit's name.
     */
    public static int[] aimIds;
    public static int[] aimValues;
    public static ParticleField effectLayerA;
    public static ParticleField effectLayerB;
    /**
     * Super-power circle state: paint grows the radius from the bomb position, then counts it down
     * from -1 to -20 before ending the effect.
     */
    private int circleRadius;
    private int circleCenterX;
    private int circleCenterY;
    private int circleSpeed;
    public static int windAngle;
    public static int windPower;
    private int bobFrame;
    private boolean bobDown;
    private String chatText;
    private int chatTicks;
    /**
     * Result panel animation: spinAngle cycles 0..360, and after 10 ticks panelDrawY rises toward
     * panelStopY.
     */
    private int spinAngle;
    private int panelDrawY;
    private int panelStopY;
    private int spinTimer;
    /**
     * Sprite ids drawn in a row under the result stats; empty by default and replaced by
     * showResult.
     */
    private short[] extraStats;
    private PowerGauge powerGauge;
    public static byte[] resultItems;
    public static int resultExp;
    public static int resultGold;
    public static int resultCup;
    public static int resultLevel;
    public static int resultRank;
    public static int resultBonus;
    public static int resultTime;
    public static byte resultCode;
    public static boolean resultReady;
    public static Image buttonImage;
    public static Image buttonFocusImage;
    private boolean superPowerActive;

    /**
     * Loads bar and button images once per class load; releaseImages does not null these, so they
     * survive between rounds.
     */
    static
      {
        chatImage = ImageLoader.loadImage("/gui/chat.png");
        logoImage = ImageLoader.loadImage("/gui/logoGame.png");
        ImageLoader.loadImage("/gui2/box0.png");
        boxImage = ImageLoader.loadImage("/gui2/box1.png");
        focusImage = ImageLoader.loadImage("/gui2/focus.png");
        expLineImage0 = ImageLoader.loadImage("/gui2/lineColor20.png");
        expLineImage1 = ImageLoader.loadImage("/gui2/lineColor21.png");
        expLineImage2 = ImageLoader.loadImage("/gui2/lineColor22.png");
        hpBarLeftImage = ImageLoader.loadImage("/gui2/lineColor00.png");
        hpBarMidImage = ImageLoader.loadImage("/gui2/lineColor01.png");
        hpBarRightImage = ImageLoader.loadImage("/gui2/lineColor02.png");
        mpBarLeftImage = ImageLoader.loadImage("/gui2/lineColor10.png");
        mpBarMidImage = ImageLoader.loadImage("/gui2/lineColor11.png");
        mpBarRightImage = ImageLoader.loadImage("/gui2/lineColor12.png");
        barBackLeftImage = ImageLoader.loadImage("/gui2/lineBack0.png");
        barBackMidImage = ImageLoader.loadImage("/gui2/lineBack1.png");
        barBackRightImage = ImageLoader.loadImage("/gui2/lineBack2.png");
        frameCounter = 0;
        isBlocked = false;
        resultType = "";
        messageList = new ObjectList("chatList");
        messageMaxTicks = 140;
        resultItems = new byte[8];
        buttonImage = ImageLoader.loadImage("/gui2/btnl2.png");
        buttonFocusImage = ImageLoader.loadImage("/gui2/btnlf2.png");
      }

    /**
     * Nulls the HUD images so the null checks in setupRound reload them next round, and clears
     * attack, weapon and effect-sprite state before asking for garbage collection. Images set in
     * the static block and smallImages are kept. paint draws several of these images, so call this
     * only when leaving the scene.
     */
    public final void releaseImages()
      {
        this.airPlaneList.removeAllElements();
        zoomInImage = null;
        zoomOutImage = null;
        iconImage = null;
        angleMarkImage = null;
        hpLineImage0 = null;
        hpLineImage1 = null;
        moveImage = null;
        shotImage = null;
        functionImage = null;
        listImage = null;
        barImage = null;
        angleImage0 = null;
        angleImage1 = null;
        skillImage = null;
        skillFocusImage = null;
        skipImage = null;
        menuButtonImage = null;
        numBoxImage = null;
        dayChestImage = null;
        menuIconImage = null;
        winImage = null;
        loseImage = null;
        drawResultImage = null;
        blackImage = null;
        expImage = null;
        windImage0 = null;
        windImage2 = null;
        windImage3 = null;
        flashImage = null;
        damageImage = null;
        effectLayerA = null;
        effectLayerB = null;
        // attackQueue may be null here if clearManagers ran first.
        if (attackQueue != null)
          {
            attackQueue.queue.removeAllElements();
          }
        if (WeaponInfo.all != null)
          {
            WeaponInfo.all.removeAllElements();
          }
        Attack.clearAll();
        Effect2.releaseImages();
        EffectSprite.ex3Image = null;
        EffectSprite.teleportImage = null;
        EffectSprite.waterImage = null;
        EffectSprite.muaImage = null;
        EffectSprite.bomImage = null;
        EffectSprite.electricImage = null;
        EffectSprite.poisonImage = null;
        EffectSprite.freezeImage = null;
        EffectSprite.khoiDocImage = null;
        EffectSprite.effImage = null;
        EffectSprite.tangHinhImage = null;
        EffectSprite.reserveImage = null;
        EffectSprite.effSprite = null;
        EffectSprite.tangHinhSprite = null;
        EffectSprite.ex3Sprite = null;
        EffectSprite.teleportSprite = null;
        EffectSprite.waterSprite = null;
        EffectSprite.muaSprite = null;
        EffectSprite.bomSprite = null;
        EffectSprite.electricSprite = null;
        EffectSprite.poisonSprite = null;
        EffectSprite.freezeSprite = null;
        System.gc();
      }

    /**
     * Drops references to the per-round managers; setupRound creates new ones, so this must not
     * run while the scene is still updating or painting.
     */
    public static void clearManagers()
      {
        if (characterManager != null)
          {
            characterManager = null;
          }
        if (cameraView != null)
          {
            cameraView = null;
          }
        if (attackQueue != null)
          {
            attackQueue = null;
          }
        if (exList != null)
          {
            exList = null;
          }
        if (turnManager != null)
          {
            turnManager = null;
          }
      }

    /**
     * Nulls every unit slot from index 8 upward and keeps the first eight; for example, with 10
     * slots only indices 8 and 9 are cleared.
     */
    public static void clearUnits()
      {
        for (int i = 8; i < CharacterManager.units.length; i++)
          {
            CharacterManager.units[i] = null;
          }
      }

    /**
     * Registers itself as instance. slideX starts at -82, the same off-screen bound update slides
     * the banner back to.
     */
    public TrainingScene()
      {
        new ObjectList("vGift");
        this.panelY = -100;
        this.airPlaneList = new ObjectList("air plane");
        this.cooldown = 0;
        this.slideText = "";
        this.slideSpeed = 10;
        this.slideX = -82;
        this.slideY = 50;
        this.chatText = "";
        this.extraStats = new short[0];
        instance = this;
        this.topButton = new MenuItem(Strings.getCancelLabel(), this, 1016, null);
        this.bottomButton = new MenuItem(Strings.getOkLabel(), this, 1999, null);
        this.bottomButton.x = ImageLoader.centerX - 38;
      }

    /**
     * Prepares a round; call it before show, which relies on cameraView and the units this sets
     * up. In touch mode it loads the on-screen move, shot and function controls, otherwise the
     * menu soft-key image. Every other HUD image is loaded only if null, so a released set reloads
     * and a kept set is reused.
     */
    public final void setupRound(byte turnOwner, short[] banIds, short[] banArmor, short[] banHat, short[] banWeapon, short[] banMachine, int turnTimeSec)
      {
        this.idleTicks = 0;
        this.airPlaneList.removeAllElements();
        if (ImageLoader.touchMode)
          {
            if (moveImage == null) moveImage = ImageLoader.loadImage("/gui2/move.png");

            if (shotImage == null) shotImage = ImageLoader.loadImage("/gui2/shot.png");

            if (functionImage == null) functionImage = ImageLoader.loadImage("/gui2/function.png");
          }
        else if (menuButtonImage == null)
          {
            menuButtonImage = ImageLoader.loadImage("/gui2/btnMenu.png");
          }
        if (zoomInImage == null) zoomInImage = ImageLoader.loadImage("/gui2/zoom1.png");

        if (zoomOutImage == null) zoomOutImage = ImageLoader.loadImage("/gui2/zoom2.png");

        if (iconImage == null) iconImage = ImageLoader.loadImage("/gui/icon.png");

        if (angleMarkImage == null) angleMarkImage = ImageLoader.loadImage("/gui/angle.png");

        if (hpLineImage0 == null) hpLineImage0 = ImageLoader.loadImage("/gui2/lineHP0.png");

        if (hpLineImage1 == null) hpLineImage1 = ImageLoader.loadImage("/gui2/lineHP1.png");

        if (listImage == null) listImage = ImageLoader.loadImage("/gui2/list1.png");

        if (barImage == null) barImage = ImageLoader.loadImage("/gui2/bar.png");

        if (angleImage0 == null) angleImage0 = ImageLoader.loadImage("/gui2/angle0.png");

        if (angleImage1 == null) angleImage1 = ImageLoader.loadImage("/gui2/angle1.png");

        if (skillImage == null) skillImage = ImageLoader.loadImage("/gui2/skill.png");

        if (skillFocusImage == null) skillFocusImage = ImageLoader.loadImage("/gui2/skill2.png");

        if (skipImage == null) skipImage = ImageLoader.loadImage("/gui2/skip.png");

        if (numBoxImage == null) numBoxImage = ImageLoader.loadImage("/gui2/numbox.png");

        if (dayChestImage == null) dayChestImage = ImageLoader.loadImage("/gui2/daythung.png");

        if (menuIconImage == null) menuIconImage = ImageLoader.loadImage("/iconmenu.png");

        if (expImage == null) expImage = ImageLoader.loadImage("/exp.png");

        if (windImage0 == null) windImage0 = ImageLoader.loadImage("/gui2/wind0.png");

        if (windImage2 == null) windImage2 = ImageLoader.loadImage("/gui2/wind2.png");

        if (windImage3 == null) windImage3 = ImageLoader.loadImage("/gui2/wind3.png");

        if (winImage == null) winImage = ImageLoader.loadImage("/gui2/w.png");

        if (loseImage == null) loseImage = ImageLoader.loadImage("/gui2/l.png");

        if (drawResultImage == null) drawResultImage = ImageLoader.loadImage("/gui2/d.png");

        // When the background is disabled, the black, flash and damage overlays are not loaded;
        // paint only draws them when the background is enabled.
        if (!Background.disabled)
          {
            if (blackImage == null) blackImage = ImageLoader.loadImage("/gui2/black.png");

            if (flashImage == null) flashImage = ImageLoader.loadImage("/gui2/fl.png");

            if (damageImage == null) damageImage = ImageLoader.loadImage("/gui2/damage.png");
          }
        // Loads four move-marker frames named by adding 1135 to the loop index, so the files run
        // from Small1135 to Small1138.
        if (smallImages == null)
          {
            smallImages = new Image[4];
            for (int i = 0; i < smallImages.length; i++)
                smallImages[i] = ImageLoader.loadImage("/gui2/Small" + (i + 1135) + ".png");
          }

        int[] buttonXs = { ImageLoader.centerX - 30, ImageLoader.centerX, ImageLoader.centerX + 30 };
        // Starts the plane arrival that update plays out once show has added the plane.
        this.arriving = true;
        this.resetMenu();

        // Rebuilt each round from the current screen size; each of the first twelve entries is an
        // {x, y} focus position for a selectedAction value.
        slotPositions = new int[][] { { Screen2.screenWidth - 58, 12 }, { Screen2.screenWidth - 14, 10 }, { Screen2.screenWidth - 16, 12 }, { 13, 9 }, { Screen2.screenWidth - 19, Screen2.screenHeight - 17 },
                { 17, Screen2.screenHeight - 17 }, { 49, Screen2.screenHeight - 17 }, { Screen2.screenWidth - 58, 12 }, { Screen2.screenWidth - 20, Screen2.screenHeight - 53 },
                { Screen2.screenWidth - 50, Screen2.screenHeight - 40 }, { Screen2.screenWidth - 17, 12 }, { 29, 130 }, new int[0], new int[0], new int[0], new int[0] };

        MathUtil.clearState();
        isBlocked = false;
        this.panelShowing = false;
        resultType = "";
        // Fresh managers each round; turnManager.start runs before characterManager.setup receives
        // the ban lists.
        characterManager = new CharacterManager();
        CharacterManager.reset();
        Unit.skipTurn = false;
        attackQueue = new AttackQueue();
        exList = new ObjectList("exs");
        effectManager = new EffectManager2();
        timeBombList = new ObjectList("timeBombs");
        turnManager = new TurnManager();
        cameraView = new Camera();
        turnManager.start(turnOwner);
        characterManager.setup(banIds, banArmor, banHat, banWeapon, banMachine);
        MathUtil.clearState();
        flashScreen = false;
        MathUtil.clearState();
        Attack.delay = 200;
      }

    /**
     * Checks input in priority order and returns as soon as a branch consumes it: result screen,
     * chat submit, arrow drag, angle buttons, skip and item buttons, side menu and chat taps, free
     * camera, result keys, tank menu, soft keys, then turn ticking and drag or tap movement. Later
     * branches therefore never see input an earlier branch consumed.
     */
    public final void handleInput()
      {
        if (ImageLoader.touchMode)
          {
            // Once a result is shown, touch input is limited to the OK button, and only when
            // online.
            if (!resultType.equals("") && resultType != null)
              {
                if (MyMidlet.online && bottomButton != null && bottomButton.isTouched())
                    bottomButton.execute();

                return;
              }

            if (ImageLoader.dialog.input.submitted)
              {
                ImageLoader.dialog.input.submitted = false;
                onChatSubmit();
              }

            // Any tap releases a held aiming arrow, which ends the drag started below.
            if (ImageLoader.tapped)
                CharacterManager.getSelected().arrowHeld = false;

            // The aiming arrows are 15x15 hit boxes around the selected unit's arrow points,
            // turned into screen coordinates by subtracting the camera offset. Touching one sets
            // arrowHeld, so later frames keep dragging through dragArrow until a tap clears it.
            if (ImageLoader.pressed && Camera.mode != 0 && CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
              {
                if (ImageLoader.isTouchedRect(CharacterManager.getSelected().posX + CharacterManager.getSelected().arrowRightX - 7 - Camera.cameraX, CharacterManager.getSelected().posY - CharacterManager.getSelected().arrowRightY - 18 - Camera.cameraY, 15, 15))
                  {
                    selectedAction = 14;
                    CharacterManager.getSelected().arrowHeld = true;
                    rightArrowSelected = true;
                  }

                if (ImageLoader.isTouchedRect(CharacterManager.getSelected().posX + CharacterManager.getSelected().arrowLeftX - 7 - Camera.cameraX, CharacterManager.getSelected().posY - CharacterManager.getSelected().arrowLeftY - 18 - Camera.cameraY, 15, 15))
                  {
                    selectedAction = 15;
                    CharacterManager.getSelected().arrowHeld = true;
                    rightArrowSelected = false;
                  }

                if (CharacterManager.getSelected().arrowHeld)
                  {
                    if (rightArrowSelected)
                        selectedAction = 14;
                    else
                        selectedAction = 15;

                    CharacterManager.getSelected().dragArrow();
                    return;
                  }
              }
          }

        if (ImageLoader.released && CharacterManager.hasCurrent())
          {
            Unit currentUnit = CharacterManager.getCurrent();
            // The angle buttons only respond on the local player's turn and not while the current
            // unit is in state 8.
            if (playerIndex == currentUnit.faction && currentUnit.state != 8)
              {
                if (ImageLoader.isTouchedRect(ImageLoader.centerX - 30, ImageLoader.screenHeight - 46, 33, 33))
                  {
                    selectedAction = 12;
                    ImageLoader.released = false;
                    ImageLoader.pressed = false;
                    // Left angle button. Facing 0 raises the angle up to 89; any other facing
                    // lowers it down to 90. aimAngle moves only when the angle really changed; for
                    // example, facing 0 at 89 goes to 90, is clamped back to 89, and aimAngle
                    // stays.
                    if (currentUnit.facing == 0)
                      {
                        currentUnit.angle++;
                        if (currentUnit.angle > 89)
                          {
                            currentUnit.angle = 89;
                          }
                        else
                          {
                            currentUnit.aimAngle++;
                          }
                      }
                    else
                      {
                        currentUnit.angle--;
                        if (currentUnit.angle < 90)
                          {
                            currentUnit.angle = 90;
                          }
                        else
                          {
                            currentUnit.aimAngle--;
                          }
                      }
                    currentUnit.updateAim();
                  }

                // Right angle button, with per-gun limits from angleTable. With a table value of
                // 20, facing 0 stops at 20, and any other facing stops at 160: 160 plus 1 gives
                // 161, which is clamped to 160 with no aimAngle change.
                if (ImageLoader.isTouchedRect(ImageLoader.centerX + 30, ImageLoader.screenHeight - 46, 33, 33))
                  {
                    selectedAction = 13;
                    ImageLoader.released = false;
                    ImageLoader.pressed = false;
                    if (currentUnit.facing == 0)
                      {
                        currentUnit.angle--;
                        if (currentUnit.angle < Unit.angleTable[currentUnit.gunType])
                          {
                            currentUnit.angle = Unit.angleTable[currentUnit.gunType];
                          }
                        else
                          {
                            currentUnit.aimAngle--;
                          }
                      }
                    else
                      {
                        currentUnit.angle++;
                        if (currentUnit.angle > 180 - Unit.angleTable[currentUnit.gunType])
                          {
                            currentUnit.angle = 180 - Unit.angleTable[currentUnit.gunType];
                          }
                        else
                          {
                            currentUnit.aimAngle++;
                          }
                      }
                    currentUnit.updateAim();
                  }
              }

            // Skip button: allowed only outside training, with no attack queued, when the unit may
            // skip, and with neither power charged. It runs command 1004, which onResult turns
            // into turnManager.skip.
            if (ImageLoader.isTouchedRect(Screen2.screenWidth - 30, Screen2.screenHeight - 63, 21, 21))
              {
                ImageLoader.released = false;
                if (CharacterManager.hasCurrent() && !trainingMode && !AttackQueue.isQueueing && CharacterManager.getCurrent().canSkip && CharacterManager.getSelected().power == 0.0F && CharacterManager.getSelected().power2 == 0.0F)
                  {
                    new MenuItem(Strings.getSkipLabel(), this, 1004, null).execute();
                    selectedAction = 8;
                    ImageLoader.released = false;
                    ImageLoader.pressed = false;
                    return;
                  }
              }

            // Item button: needs an unused item and no charged power, and runs command 1002, which
            // onResult handles as item use.
            if (CharacterManager.hasCurrent() && !trainingMode && ImageLoader.isTouchedRect(Screen2.screenWidth - 60, Screen2.screenHeight - 50, 21, 21))
              {
                ImageLoader.released = false;
                new StringBuffer("trong khu vuc nay isUseItme=").append(CharacterManager.getSelected().itemUsed);
                MathUtil.clearState();
                if (CharacterManager.getSelected().canUseItem && !CharacterManager.getSelected().itemUsed && CharacterManager.getSelected().power == 0.0F && CharacterManager.getSelected().power2 == 0.0F)
                  {
                    new MenuItem(Strings.getUseItemLabel(), this, 1002, null).execute();
                    selectedAction = 9;
                    ImageLoader.released = false;
                    ImageLoader.pressed = false;
                    return;
                  }
              }
          }

        // A tap on the 26x66 strip at the top left opens the side menu; a tap on the 35x20 box at
        // the top right opens chat.
        if (ImageLoader.tapped)
          {
            if (ImageLoader.isTouchedRect(0, 0, 26, 66) && !ImageLoader.sideMenu.isVisible)
              {
                openSideMenu();
                selectedAction = 3;
                ImageLoader.released = false;
                ImageLoader.pressed = false;
                return;
              }

            // The tap is consumed even when another popup blocks the chat dialog.
            if (ImageLoader.isTouchedRect(Screen2.screenWidth - 35, 0, 35, 20))
              {
                if (ImageLoader.currentPopup == null)
                  {
                    ImageLoader.dialog = new PromptDialog();
                    ImageLoader.dialog.show("Chat", new MenuItem(Strings.getOkLabel(), this, 1, null), new MenuItem(Strings.getCancelLabel(), this, 2, null), 0);
                    ImageLoader.dialog.activate();

                    if (ImageLoader.touchMode && Graphics2.platformLevel > 1)
                        ImageLoader.dialog.input.focus();

                    selectedAction = 1;
                  }

                ImageLoader.tapped = false;
                return;
              }
          }

        // Free camera mode 0: held direction keys pan 20 px per frame, and keys 5, 12 and 13
        // refocus on the first queued attack if there is one, else on the current target. The
        // return keeps every later branch from running in this mode.
        if (Camera.mode == 0)
          {
            if (ImageLoader.keyHeld[2])
                Camera.pendingDY = -20;

            if (ImageLoader.keyHeld[8])
                Camera.pendingDY = 20;

            if (ImageLoader.keyHeld[4])
                Camera.pendingDX = -20;

            if (ImageLoader.keyHeld[6])
                Camera.pendingDX = 20;

            if (ImageLoader.keyPressed[5] || ImageLoader.keyPressed[12] || ImageLoader.keyPressed[13])
              {
                if (AttackQueue.isQueueing && attackQueue.queue.size() > 0)
                    cameraView.focusOnTarget((Attack) attackQueue.queue.elementAt(0));
                else
                    cameraView.focusOnUnit(CharacterManager.target);

                Screen2.clearInput();
              }

            // Key 13 or the right soft key runs rightButton, which in this mode is topButton
            // (command 1016) and returns the camera to mode 1.
            if (ImageLoader.keyPressed[13] || Screen2.isButtonPressed(ImageLoader.activeScreen.rightButton))
              {
                ImageLoader.keyPressed[13] = false;
                Screen2.focusIndex = -1;
                ImageLoader.tapped = false;

                if (rightButton != null)
                    rightButton.execute();
              }

            return;
          }

        // With a result showing online, any confirm key closes the result panel just as the OK
        // button does.
        if (MyMidlet.online && !resultType.equals("") && (ImageLoader.keyPressed[5] || ImageLoader.keyPressed[12] || ImageLoader.keyPressed[13]))
          {
            closeRoomPanel();
            Screen2.clearInput();
            return;
          }

        // The tank menu is a two-column grid over tankNames: up and down move by 2, left and right
        // move by 1 and wrap around. Key mode allows -1 as a header row, drawn by paint's focus
        // ring. For example, with 5 names, pressing down at index 3 gives 5, which is clamped to
        // 4.
        if (selectingMenu)
          {
            int itemCount = Unit.tankNames.length;
            if (ImageLoader.keyPressed[2])
              {
                menuIndex -= 2;
                if (ImageLoader.touchMode)
                  {
                    if (menuIndex < 0)
                        menuIndex = 0;
                  }
                else if (menuIndex < -1)
                  {
                    menuIndex = -1;
                  }

                Screen2.clearInput();
              }

            if (ImageLoader.keyPressed[8])
              {
                if (menuIndex == -1)
                  {
                    menuIndex = 0;
                  }
                else
                  {
                    menuIndex += 2;
                    if (menuIndex > itemCount - 1)
                        menuIndex = itemCount - 1;
                  }

                Screen2.clearInput();
              }

            if (ImageLoader.keyPressed[4])
              {
                menuIndex--;
                if (menuIndex < 0)
                  {
                    menuIndex = itemCount - 1;
                  }

                Screen2.clearInput();
              }

            if (ImageLoader.keyPressed[6])
              {
                menuIndex++;
                if (menuIndex > itemCount - 1)
                  {
                    menuIndex = 0;
                  }
                Screen2.clearInput();
              }

            // Key 13 closes the tank menu and resets the index.
            if (ImageLoader.keyPressed[13])
              {
                selectingMenu = false;
                menuIndex = 0;
                Screen2.clearInput();
              }

            return;
          }

        if (ImageLoader.keyPressed[12])
          {
            openSideMenu();
            Screen2.clearInput();
            return;
          }

        // Key 13 builds a context menu with Camera (1016), plus Use Item and Skip under the same
        // conditions as the touch buttons; with no current unit it toggles the camera directly.
        if (ImageLoader.keyPressed[13])
          {
            TrainingScene scene = this;

            if (CharacterManager.hasCurrent())
              {
                ObjectList list = new ObjectList("vMenu");
                list.addElement(new MenuItem("Camera", scene, 1016, null));

                if (CharacterManager.getSelected().canUseItem && !CharacterManager.getSelected().itemUsed && CharacterManager.getSelected().power == 0.0F && CharacterManager.getSelected().power2 == 0.0F)
                  {
                    list.addElement(new MenuItem(Strings.getUseItemLabel(), scene, 1002, null));
                  }

                if (CharacterManager.hasCurrent() && !trainingMode && !AttackQueue.isQueueing && CharacterManager.getCurrent().canSkip && CharacterManager.getSelected().power == 0.0F && CharacterManager.getSelected().power2 == 0.0F)
                  {
                    list.addElement(new MenuItem(Strings.getSkipLabel(), scene, 1004, null));
                  }

                ImageLoader.menu.show(list);
              }
            else
              {
                scene.onResult(1016, (Object) null);
              }

            Screen2.clearInput();
          }

        // The turn is ticked every frame that reaches here, before any drag or tap-move handling.
        CharacterManager.tickTurn();
        // Drag-to-pan and tap-to-move are skipped for selectedAction values 4, 5 and 6, and while
        // the current unit holds an arrow or is locked.
        if (selectedAction != 5 && selectedAction != 6 && selectedAction != 4)
          {
            if (ImageLoader.touchMode)
              {
                if (CharacterManager.getCurrent().arrowHeld)
                    return;

                if (CharacterManager.getCurrent().locked)
                    return;

                if (ImageLoader.started)
                  {
                    ImageLoader.started = false;
                    this.dragTicks = 0;
                    lastTouchX = ImageLoader.pointerX;
                    lastTouchY = ImageLoader.pointerY;
                  }

                // Dragging moves the camera against the finger, by the pointer delta since the
                // last frame, and switches to camera mode 9.
                if (ImageLoader.pressed)
                  {
                    int dx = ImageLoader.pointerX - lastTouchX;
                    int dy = ImageLoader.pointerY - lastTouchY;
                    this.idleCounter = 0;
                    Camera.mode = 9;
                    lastTouchX = ImageLoader.pointerX;
                    lastTouchY = ImageLoader.pointerY;
                    this.dragTicks++;
                    Camera.pendingDX -= dx;
                    Camera.pendingDY -= dy;
                  }

                // After 25 frames in mode 9 with no touch held, the camera snaps back to the
                // current target.
                if (Camera.mode == 9 && !ImageLoader.pressed)
                  {
                    idleCounter++;
                    if (idleCounter > 25)
                      {
                        idleCounter = 0;
                        cameraView.focusOnUnit(CharacterManager.target);
                      }
                  }

                // A tap on a unit that can still move sets a world-space move target: the pointer
                // position plus the camera offset.
                if (CharacterManager.getCurrent().canAct() && ImageLoader.tapped && ImageLoader.released)
                  {
                    if (CharacterManager.hasCurrent() && CharacterManager.getCurrent().moveUsed < CharacterManager.getCurrent().maxMove && !CharacterManager.getCurrent().stunned)
                      {
                        CharacterManager.getCurrent().moveTargetX = ImageLoader.pointerX + Camera.cameraX;
                        CharacterManager.getCurrent().moveTargetY = ImageLoader.pointerY + Camera.cameraY;
                        CharacterManager.getCurrent().moveRequested = true;
                        CharacterManager.getCurrent().state = 1;
                        CharacterManager.getCurrent().moveFlag = true;
                        // The move target is clamped to [10, mapWidth-10] by [0, mapHeight-50];
                        // for example, on an 800 px map a tap at world x 795 becomes 790.
                        if (CharacterManager.getCurrent().moveTargetX < 10)
                            CharacterManager.getCurrent().moveTargetX = 10;

                        if (CharacterManager.getCurrent().moveTargetX > MapManager.mapWidth - 10)
                            CharacterManager.getCurrent().moveTargetX = MapManager.mapWidth - 10;

                        if (CharacterManager.getCurrent().moveTargetY < 0)
                            CharacterManager.getCurrent().moveTargetY = 0;

                        if (CharacterManager.getCurrent().moveTargetY > MapManager.mapHeight - 50)
                            CharacterManager.getCurrent().moveTargetY = MapManager.mapHeight - 50;
                      }

                    ImageLoader.tapped = false;
                  }
              }
          }
      }

    /**
     * Sends only non-empty text, reloads the cooldown from the current message timer, and always
     * closes the dialog. The exact text "dis" also logs the session out.
     */
    private void onChatSubmit()
      {
        String chatMessage;
        if (!(chatMessage = ImageLoader.dialog.input.getText()).equals(""))
            EffectLoader.getInstance().sendChat(chatMessage);

        cooldown = messageTimer;

        if (chatMessage.equals("dis"))
            Session.getInstance().logout();

        ImageLoader.closeDialog();
      }

    /**
     * Tiles the 33 px bar image across the bottom of the view in world coordinates;
     * screenWidth/33+1 tiles cover the remainder, so a width of 240 draws 8 tiles spanning 264 px.
     */
    private static void drawGroundStrip(Graphics2 g)
      {
        for (int i = 0; i < Screen2.screenWidth / 33 + 1; i++)
            g.drawImage(barImage, Camera.cameraX + i * 33, Screen2.screenHeight - 17 + Camera.cameraY, 0);
      }

    /**
     * Each change to the bomb list triggers refreshBattle.
     */
    public static void addTimeBomb(TimeBomb bombObject)
      {
        timeBombList.addElement(bombObject);
        refreshBattle();
      }

    /**
     * Marks the first bomb with a matching id as exploded and applies code 57 to the map at its
     * position; the bomb stays in the list. The early return means refreshBattle runs only when no
     * bomb matches.
     */
    public static void detonateTimeBomb(int timeBombId)
      {
        for (int i = 0; i < timeBombList.size(); i++)
          {
            TimeBomb bomb;
            if ((bomb = (TimeBomb) timeBombList.elementAt(i)).id == timeBombId)
              {
                bomb.exploded = true;
                map.handleTouch(bomb.x, bomb.y, (byte) 57);
                return;
              }
          }

        refreshBattle();
      }

    /**
     * Adds two seconds to the turn clock and arms the refresh counters; GameView is refreshed at
     * once only when this scene is the active screen.
     */
    public static void refreshBattle()
      {
        turnManager.seconds += 2;
        ImageLoader.refreshTicks = 20;
        ImageLoader.refreshIndex = 0;
        ImageLoader.refreshPending = true;
        if (ImageLoader.activeScreen == ImageLoader.trainingScene)
          {
            GameView.refresh();
          }
      }

    /**
     * Has effect only online: leaves the room, frees resources and returns to the main menu.
     */
    private void restartBattle()
      {
        if (MyMidlet.online)
          {
            EffectLoader.getInstance().leaveRoom();
            releaseImages();
            clearUnits();
            MainMenu.getInstance().show();
          }
      }

    /**
     * Online, frees resources and goes either to the main menu (training, which also ends training
     * mode) or back to the room screen. The unit loop below runs online and offline: it resets
     * each unit's status to 0 and applies any pending swap from its partner.
     */
    private void closeRoomPanel()
      {
        if (MyMidlet.online)
          {
            releaseImages();
            clearUnits();
            if (trainingMode)
              {
                EffectLoader.getInstance().leaveRoom();
                trainingMode = false;
                MainMenu.getInstance().setMenu(0, 0);
                MainMenu.getInstance().show();
              }
            else
              {
                RoomScreen roomScreen = ImageLoader.roomScreen;
                RoomScreen.resetRoom();
                ImageLoader.roomScreen.show();
              }
            GameView.reset();
          }

        for (int i = 0; i < CharacterManager.units.length; i++)
          {
            if (CharacterManager.units[i] != null)
              {
                CharacterManager.units[i].status = 0;
                Unit unit;
                if ((unit = CharacterManager.units[i]).pendingSwap)
                  {
                    unit.pendingSwap = false;
                    if (unit.partner != null)
                      {
                        // A swapped-in unit takes the partner's skins, weapon and max HP and
                        // starts at full HP with a 25-tick lock; unitKind is copied and then
                        // overwritten with 4, so it always ends as 4.
                        unit.bodySkin = unit.partner.bodySkin;
                        unit.gunSkin = unit.partner.gunSkin;
                        unit.tankSkin = unit.partner.tankSkin;
                        unit.weaponId = unit.partner.weaponId;
                        unit.costumeSkin = unit.partner.costumeSkin;
                        unit.trackSkin = unit.partner.trackSkin;
                        unit.unitKind = unit.partner.unitKind;
                        unit.maxHp = unit.partner.maxHp;
                        unit.hp = unit.maxHp;
                        unit.lockTimer = 25;
                        unit.unitKind = 4;
                        unit.partner = null;
                      }
                  }
              }
          }
      }

    private static void openSideMenu()
      {
        ImageLoader.sideMenu.refresh();
        ImageLoader.sideMenu.open();
      }

    /**
     * Per-frame logic. It runs the banner, icon, move-marker, result-panel and plane animations
     * first, and returns early while the unit is still arriving, so managers, bombs and the turn
     * clock pause until it lands.
     */
    public final void update()
      {
        TrainingScene scene = this;
        if (slideIn)
          {
            scene.slideX += scene.slideSpeed;
            if (scene.slideX >= 0)
              {
                scene.slideX = 0;
                scene.slideHoldTicks++;
                if (scene.slideHoldTicks > 50)
                  {
                    scene.slideIn = false;
                    scene.slideHoldTicks = 0;
                  }
              }
          }
        else if (scene.slideX >= -82)
          {
            scene.slideX -= scene.slideSpeed;
          }
        Background.scrollFog();
        Background.tickFog();
        // The icon frame advances every second global frame and cycles 0..5.
        if (ImageLoader.frameCounter % 2 == 0)
          {
            iconFrame++;
            if (iconFrame > 5)
              {
                iconFrame = 0;
              }
          }

        // The move marker plays 8 frames, then moveRequested is cleared, which stops paint from
        // drawing it.
        if (CharacterManager.getCurrent().moveRequested)
          {
            markerFrame++;
            if (markerFrame > 7)
              {
                markerFrame = 0;
                CharacterManager.getCurrent().moveRequested = false;
              }
          }

        if (this.idleTicks < 200)
          {
            this.idleTicks++;
          }

        TrainingScene resultScene = this;
        // After the result appears, the panel waits 10 ticks and then rises 4 px per frame until
        // it reaches panelStopY.
        if (!resultType.equals("") && resultType != null)
          {
            resultScene.spinAngle += 2;
            if (resultScene.spinAngle > 360)
              {
                resultScene.spinAngle = 0;
              }

            resultScene.spinTimer++;
            if (resultScene.spinTimer > 10)
              {
                resultScene.spinTimer = 11;
                if (resultScene.panelDrawY > resultScene.panelStopY)
                  {
                    resultScene.panelDrawY -= 4;
                  }
              }
          }

        if (effectLayerA != null)
          {
            effectLayerA.update();
          }

        if (effectLayerB != null)
          {
            effectLayerB.update();
          }

        // While arriving, the current unit drops 5 px per frame toward landingY; for example, posY
        // 100 with landing 108 goes to 105, then snaps to 108 because 110 is not below 108. baseY
        // and moveTargetY follow so the unit does not walk back up.
        if (this.airPlaneList != null && this.airPlaneList.size() > 0)
          {
            for (int i = 0; i < this.airPlaneList.size(); i++)
              {
                Pet plane;
                (plane = (Pet) this.airPlaneList.elementAt(i)).update();
                if (this.arriving)
                  {
                    CharacterManager.followCurrent();
                    if (CharacterManager.getCurrent().posY + 5 < this.landingY)
                      {
                        CharacterManager.getCurrent().posY += 5;
                      }
                    else
                      {
                        CharacterManager.getCurrent().state = 0;
                        CharacterManager.getCurrent().updateAim();
                        CharacterManager.getCurrent().posY = this.landingY;
                        this.arriving = false;
                      }

                    CharacterManager.getCurrent().baseY = CharacterManager.getCurrent().posY;
                    CharacterManager.getCurrent().moveTargetY = CharacterManager.getCurrent().posY;
                    cameraView.update();
                    return;
                  }
                // Planes are removed once 100 px left of the camera; this check only runs after
                // the arrival ends.
                if (plane.x < Camera.cameraX - 100)
                  {
                    this.airPlaneList.removeElement(plane);
                  }
              }
          }

        Scenery.update();
        // selectedAction is cleared 11 frames after being set, ending its focus highlight; value 4
        // is never cleared here.
        if (selectedAction != -1 && selectedAction != 4)
          {
            this.tipTimer++;
            if (this.tipTimer > 10)
              {
                this.tipTimer = 0;
                selectedAction = -1;
              }
          }

        // The wind arrow sits on a 12 px circle; the >> 10 scales the MathUtil trig results back
        // down to pixels.
        this.windArrowX = 12 * MathUtil.cos(windAngle) >> 10;
        this.windArrowY = 12 * MathUtil.sin(windAngle) >> 10;
        TrainingScene menuScene = this;
        // The tank menu slides 10 px per frame toward menuHeight when open and toward 0 when
        // closed, landing exactly on the bound.
        if (selectingMenu)
          {
            if (menuScene.menuOffsetY + 10 < menuScene.menuHeight)
              {
                menuScene.menuOffsetY += 10;
              }
            else
              {
                menuScene.menuOffsetY = menuScene.menuHeight;
              }
          }
        else if (menuScene.menuOffsetY - 10 > 0)
          {
            menuScene.menuOffsetY -= 10;
          }
        else
          {
            menuScene.menuOffsetY = 0;
          }

        // powerGauge exists only after show, so update must not run in training mode before show.
        if (trainingMode)
          {
            powerGauge.update();
          }

        if (this.cooldown > 0)
          {
            this.cooldown--;
          }

        tickMessages();
        cameraView.update();
        attackQueue.update();
        GameView.update();
        // Characters are not updated during the arrival.
        if (!this.arriving)
          {
            characterManager.update();
          }

        effectManager.update();
        for (int i = 0; i < timeBombList.size(); i++)
          {
            TimeBomb bomb;
            if ((bomb = (TimeBomb) timeBombList.elementAt(i)) != null)
              {
                bomb.update();
              }
          }

        for (int i = 0; i < exList.size(); i++)
          {
            ((EffectSprite) exList.elementAt(i)).update();
          }

        turnManager.tick();
        // The shared frame counter wraps to 0 after passing 10000.
        if (++frameCounter > 10000)
          {
            frameCounter = 0;
          }

        // The rising panel drifts up 1 px per frame from mid-screen and, once above y 50, stops
        // and resets to 15 px above centre.
        if (this.panelShowing)
          {
            this.panelY--;
            if (this.panelY < 50)
              {
                this.panelShowing = false;
                this.panelY = Screen2.screenHeight / 2 - 15;
              }
          }
      }

    /**
     * Logs an HP change for the unit, with a leading plus for gains; zero and losses are logged
     * with their own sign, for example " -30".
     */
    public final void showHpChange(int amount, int unitId)
      {
        if (CharacterManager.units[CharacterManager.indexOf(unitId)] != null && CharacterManager.units != null)
          {
            if (amount > 0)
              {
                addBattleMessage(unitId, " +" + amount + Strings.getHpUnit());
                return;
              }
            addBattleMessage(unitId, " " + amount + Strings.getHpUnit());
          }
      }

    /**
     * Starts the result panel at centerY and stops it 50 px higher, 60 on screens under 200 px,
     * and 10 more when extra stats are shown. It pauses the turn clock and clears the log.
     * powerGauge must already exist, so show must have run.
     */
    public final void showResult(byte resultKind, short attackBonus, int defenseBonus, short speedBonus, short[] stats)
      {
        panelDrawY = ImageLoader.centerY;
        panelStopY = ImageLoader.centerY - 50;
        if (ImageLoader.screenHeight < 200)
            panelStopY = ImageLoader.centerY - 60;

        if (stats.length > 0)
            panelStopY -= 10;

        spinTimer = 0;
        messageList.removeAllElements();
        this.attackBonus = attackBonus;
        this.defenseBonus = defenseBonus;
        this.speedBonus = speedBonus;
        extraStats = stats;
        panelY = Screen2.screenHeight / 2;
        panelShowing = true;
        turnManager.pause();
        // Result kind 2 is a draw, 1 is a win, and anything else is a loss. side is the player's
        // own side on a win and the opposite side on a loss, so the equality check below calls
        // setWinner only on a win.
        if (resultKind == 2)
          {
            resultType = Strings.getDrawMessage();
            CharacterManager.setDraw();
          }
        else if (CharacterManager.units[playerIndex] != null)
          {
            boolean side;
            if (resultKind == 1)
              {
                resultType = Strings.getWinMessage();
                if (CharacterManager.units[playerIndex].leftSide)
                    side = true;
                else
                    side = false;
              }
            else
              {
                resultType = Strings.getLoseMessage();
                if (CharacterManager.units[playerIndex].leftSide)
                    side = false;
                else
                    side = true;
              }
            if (side == CharacterManager.units[playerIndex].leftSide)
                CharacterManager.setWinner(side);
          }
        if (!ImageLoader.touchMode)
            bottomButton.highlighted = true;

        powerGauge.done = true;
        // Offline training ends here: a win leaves the room and offers command 1000, anything else
        // offers command 999 to replay.
        if (!MyMidlet.online)
          {
            if (resultType.equals(Strings.getWinMessage()))
              {
                EffectLoader.getInstance().leaveRoom();
                ImageLoader.showDialog("Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n ch\u01a1i luy\u1ec7n t\u1eadp",
                        new MenuItem(Strings.getOkLabel(), this, 1000, null));
              }
            else
              {
                ImageLoader.showDialog("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 \u0111i ti\u1ebfp, vui l\u00f2ng ch\u01a1i l\u1ea1i",
                        new MenuItem(Strings.getOkLabel(), this, 999, null));
              }
            Screen2.clearInput();
          }
      }

    // Seven formation points around (x, y): x coordinates first, y coordinates second
    public static int[][] formationPoints(int x, int y, int unused)
      {
        // Example: for (100, 200) the points are (100,115), (130,130), (70,130), (100,130),
        // (100,165), (110,200) and (90,200).
        int[] xs = new int[7];
        int[] ys = new int[7];
        xs[6] = x - 10;
        ys[6] = y;
        xs[5] = x + 10;
        ys[5] = y;
        xs[4] = x;
        ys[4] = y - 35;
        xs[3] = x;
        ys[3] = y - 70;
        xs[2] = x - 30;
        ys[2] = y - 70;
        xs[1] = x + 30;
        ys[1] = y - 70;
        xs[0] = x;
        ys[0] = y - 85;
        return new int[][] { xs, ys };
      }

    /**
     * Visible value 1 shows the unit; anything else hides it. When the local player is hidden,
     * flashScreen makes paint cover the view in white.
     */
    public static void setVisibility(byte unitIndex, byte visible)
      {
        if (visible == 1)
          {
            CharacterManager.units[unitIndex].hidden = false;
            if (unitIndex == playerIndex)
                flashScreen = false;
          }
        else
          {
            CharacterManager.units[unitIndex].hidden = true;
            new StringBuffer(String.valueOf(CharacterManager.units[unitIndex].name)).append(" CAN NOT SEE");
            MathUtil.clearState();
            if (unitIndex == playerIndex)
                flashScreen = true;
          }
        refreshBattle();
      }

    /**
     * Each status setter below indexes units directly, so the slot must be non-null; only
     * setStunned checks for null. Each one ends with refreshBattle.
     */
    public static void curePoison(byte unitIndex)
      {
        CharacterManager.units[unitIndex].statusPoison = false;
        cameraView.focusOnUnit(unitIndex);
        refreshBattle();
      }

    public static void cureFreeze(byte unitIndex)
      {
        CharacterManager.units[unitIndex].statusFreeze = false;
        cameraView.focusOnUnit(unitIndex);
        refreshBattle();
      }

    /**
     * State 1 clears the stun and any other value sets it; paint draws a dizzy icon over stunned
     * units.
     */
    public static void setStunned(byte unitIndex, byte state)
      {
        if (CharacterManager.units[unitIndex] == null)
            return;

        if (state == 1)
            CharacterManager.units[unitIndex].stunned = false;
        else
            CharacterManager.units[unitIndex].stunned = true;

        refreshBattle();
      }

    public static void markUnit(byte unitIndex)
      {
        CharacterManager.units[unitIndex].statusMark = true;
        refreshBattle();
      }

    /**
     * Draws in layers: background, world, map, planes, characters, overlays, move marker, time
     * bombs, front scenery, stun icons, effects, attacks, super-power circle, effect sprites,
     * bursts, damage vignette, then the HUD in screen space. The order decides what covers what.
     */
    public final void paint(Graphics2 g)
      {
        Background.paint(g);
        if (effectLayerA != null)
            effectLayerA.draw(g);

        if (!ImageLoader.sideMenu.isVisible)
            ImageLoader.paintWorld(g);

        Scenery.drawBack(g);
        Camera.apply(g);
        // During a super power the map shakes by 3 px left or right from frame to frame.
        if (superPowerActive)
            g.translate(ImageLoader.frameCounter % 3 == 0 ? 3 : -3, 0);

        MapManager.paint(g);
        if (flashScreen)
          {
            g.setColor(16777215);
            g.fillRect(Camera.cameraX, Camera.cameraY, Screen2.screenWidth, Screen2.screenHeight);
          }

        if (airPlaneList != null && airPlaneList.size() > 0)
            for (int i = 0; i < airPlaneList.size(); i++)
                ((Pet) airPlaneList.elementAt(i)).draw(g);

        characterManager.draw(g);
        // Banner overlays are skipped here; the sliding banner is drawn near the end of paint
        // instead.
        for (int i = 0; i < ImageLoader.overlays.size(); i++)
          {
            Overlay overlay;
            if (!((overlay = (Overlay) ImageLoader.overlays.elementAt(i)) instanceof BannerOverlay))
                ((Overlay) ImageLoader.overlays.elementAt(i)).draw(g);
          }

        // The move marker alternates between the first two small images, using markerFrame parity.
        if (CharacterManager.hasCurrent() && CharacterManager.getCurrent().moveRequested)
            g.drawImage(smallImages[markerFrame % 2], CharacterManager.getCurrent().moveTargetX, CharacterManager.getCurrent().moveTargetY, 3);

        // Each bomb blinks between two frames and shows its countdown on alternate half-periods.
        // Its progress bar fills 18 px scaled by percent, so progress 50 gives 9 px.
        for (int index = 0; index < timeBombList.size(); index++)
          {
            TimeBomb bomb;
            if ((bomb = (TimeBomb) timeBombList.elementAt(index)) != null)
              {
                int frame = ImageLoader.frameCounter % 3 == 0 ? 0 : 1;
                g.drawRegion(TimeBomb.image, 0, frame * 15, 28, 15, 0, bomb.x, bomb.y, 33);
                if (ImageLoader.frameCounter % 10 > 5)
                    Fonts.fontNormal.draw(g, String.valueOf(bomb.countdown), bomb.x - 18, bomb.y - 10, 1, Fonts.fontOutline);

                if (bomb.progress != 0)
                  {
                    if (ImageLoader.frameCounter % 10 > 5)
                        ImageCache.drawSprite(g, 1698, bomb.x, bomb.y + 27, 0, 3, false);
                    else
                        ImageCache.drawSprite(g, 1699, bomb.x, bomb.y + 27, 0, 3, false);

                    g.setColor(16777215);
                    g.fillRect(bomb.x - 10, bomb.y + 10, 20, 5);
                    g.setColor(16711680);
                    g.fillRect(bomb.x - 9, bomb.y + 11, 18, 3);
                    g.setColor(16777215);
                    int progressWidth = 18 * bomb.progress / 100;
                    g.fillRect(bomb.x - 9, bomb.y + 11, progressWidth, 3);
                  }
              }
          }

        Scenery.drawFront(g);
        // The stun icon sits 12 px above each stunned unit.
        for (int index = 0; index < CharacterManager.units.length; index++)
          {
            if (CharacterManager.units[index] != null && CharacterManager.units[index].stunned)
                g.drawImage(EffectSprite.dizzyImage, CharacterManager.units[index].posX, CharacterManager.units[index].posY - 12, 3);
          }

        effectManager.draw(g);
        attackQueue.draw(g);
        // The circle speed rises by 1 each frame and the radius by the speed, so the radius runs
        // 1, 3, 6, 10, and so on. When the radius is at most 0, or the circle is past the left
        // edge and at least the map width, it switches to -1 and counts down to -20 before the
        // effect ends and GameView resets.
        if (superPowerActive)
          {
            circleSpeed++;
            if (circleRadius >= 0)
                circleRadius += circleSpeed;

            if (circleRadius < 0)
              {
                circleRadius--;
                if (circleRadius == -20)
                  {
                    superPowerActive = false;
                    circleRadius = 0;
                    circleSpeed = 0;
                    GameView.reset();
                  }
              }
            else if (circleCenterX - circleRadius <= 0 && circleRadius >= MapManager.mapWidth || circleRadius <= 0)
              {
                circleRadius = -1;
              }
            else
              {
                g.setColor(16777215);
                // A filled circle is drawn only at full quality with the background enabled;
                // otherwise a full-screen white rectangle is drawn instead.
                if (!Background.disabled && GameView.quality != GameView.qualityLow && GameView.quality != GameView.qualityMedium)
                    g.fillArc(circleCenterX - circleRadius, circleCenterY - circleRadius, 2 * circleRadius, 2 * circleRadius, 0, 360);
                else
                    g.fillRect(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
              }
          }

        // The effect layer may change the clip and transform, so both are restored to the screen
        // and the camera afterwards.
        if (effectLayerB != null)
          {
            effectLayerB.draw(g);
            g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
            Camera.apply(g);
          }

        boolean mapDirty = MapManager.dirty;
        for (int i = 0; i < exList.size(); i++)
            ((EffectSprite) exList.elementAt(i)).draw(g);

        Background.paintFront(g);
        // Bursts last 10, 30, 60 and 60 ticks and spawn every second tick, giving 5, 15, 30 and 30
        // sprites. The hit burst scatters within 20 px and the others within 50 px.
        if (showHitEffect)
          {
            effectTicks++;
            if (effectTicks % 2 == 0)
                new EffectSprite(hitX + MathUtil.random(-20, 20), hitY + MathUtil.random(-20, 20), (byte) 8);

            if (effectTicks == 10)
              {
                effectTicks = 0;
                showHitEffect = false;
              }
          }

        if (showBlastEffect)
          {
            effectTicks++;
            if (effectTicks % 2 == 0)
                new EffectSprite(blastX + MathUtil.random(-50, 50), blastY + MathUtil.random(-50, 50), (byte) 14);

            if (effectTicks == 30)
              {
                effectTicks = 0;
                showBlastEffect = false;
              }
          }

        if (showSmokeEffect)
          {
            effectTicks++;
            if (effectTicks % 2 == 0)
                new EffectSprite(smokeX + MathUtil.random(-50, 50), smokeY + MathUtil.random(-50, 50), (byte) 0);

            if (effectTicks == 60)
              {
                effectTicks = 0;
                showSmokeEffect = false;
              }
          }

        if (showFireEffect)
          {
            effectTicks++;
            if (effectTicks % 2 == 0)
                new EffectSprite(fireX + MathUtil.random(-50, 50), fireY + MathUtil.random(-50, 50), (byte) 15);

            if (effectTicks == 60)
              {
                effectTicks = 0;
                showFireEffect = false;
              }
          }

        // The damage vignette shows on 3 of every 5 frames while the current unit is in state 8.
        // It tiles a 256 px image along the left and right edges and strips along the top and
        // bottom, repeating for views taller or wider than 256 and 512 px.
        if (Camera.effect == 2 && ImageLoader.frameCounter % 5 > 1 && CharacterManager.getCurrent().state == 8 && !Background.disabled)
          {
            g.drawImage(damageImage, Camera.cameraX, Camera.cameraY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + ImageLoader.screenWidth - 50, Camera.cameraY, 0);
            if (ImageLoader.screenHeight > 256)
              {
                g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 256, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + ImageLoader.screenWidth - 50, Camera.cameraY + 256, 0);
              }
            if (ImageLoader.screenHeight > 512)
              {
                g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 512, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + ImageLoader.screenWidth - 50, Camera.cameraY + 512, 0);
              }
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX, Camera.cameraY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX, Camera.cameraY + ImageLoader.screenHeight - 50, 0);
            if (ImageLoader.screenWidth > 256)
              {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 256, Camera.cameraY, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 256, Camera.cameraY + ImageLoader.screenHeight - 50, 0);
              }
            if (ImageLoader.screenWidth > 512)
              {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 512, Camera.cameraY, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 512, Camera.cameraY + ImageLoader.screenHeight - 50, 0);
              }
          }

        // In key mode, a hint blinks under the view; which hint depends on the unit's move flag.
        if (!ImageLoader.menu.isVisible && CharacterManager.getCurrent().canAct() && CharacterManager.hasCurrent() && !ImageLoader.touchMode)
          {
            if (CharacterManager.getCurrent().moveFlag)
              {
                if (ImageLoader.frameCounter % 5 > 2)
                    Fonts.fontHint.draw(g, "B\u1ea5m ph\u00edm b\u1eafn \u0111\u1ec3 canh g\u00f3c", Camera.cameraX + ImageLoader.centerX,
                            Camera.cameraY + ImageLoader.screenHeight - 35, 2);
              }
            else if (ImageLoader.frameCounter % 5 > 2)
              {
                Fonts.fontNotice.draw(g, "Ch\u1ebf \u0111\u1ed9 nh\u1eafm b\u1eafn \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t",
                        Camera.cameraX + ImageLoader.centerX, Camera.cameraY + ImageLoader.screenHeight - 35, 2);
              }
          }

        if (!trainingMode)
            turnManager.draw(g);

        Graphics2 gfx = g;
        TrainingScene scene = this;
        // The wind indicator is hidden once a result is showing; power is drawn left of the dial
        // and angle right of it.
        if (resultType.equals("") || resultType == null)
          {
            gfx.drawImage(windImage0, ImageLoader.screenWidth / 2 + Camera.cameraX, Camera.cameraY + 19, 3);
            if (windPower != 0)
                gfx.drawImage(windImage3, ImageLoader.screenWidth / 2 + Camera.cameraX + scene.windArrowX, Camera.cameraY + 21 + scene.windArrowY, 3);

            if (!scene.bobDown)
                scene.bobFrame++;
            else
                scene.bobFrame--;

            if (scene.bobFrame > 5)
                scene.bobDown = true;

            if (scene.bobFrame < 0)
                scene.bobDown = false;

            gfx.drawImage(windImage2, ImageLoader.screenWidth / 2 + Camera.cameraX, Camera.cameraY + 21, 3);
            Fonts.fontGreen.draw(gfx, String.valueOf(windPower), ImageLoader.screenWidth / 2 - 28 + Camera.cameraX,
                    Fonts.fontSmall.getHeight() / 2 + Camera.cameraY, 2);
            Fonts.fontAccent.draw(gfx, String.valueOf(windAngle), ImageLoader.screenWidth / 2 + 30 + Camera.cameraX,
                    Fonts.fontSmall.getHeight() / 2 + Camera.cameraY, 2);
          }

        characterManager.drawHud(g);
        if (!ImageLoader.menu.isVisible && ImageLoader.currentPopup == null && !selectingMenu)
          {
            if (Camera.mode == 0 && !ImageLoader.touchMode && ImageLoader.frameCounter % 10 > 3)
                Fonts.fontNormal.draw(g, Strings.getCameraHint(), Camera.cameraX + Screen2.screenWidth - 5, Camera.cameraY + 6, 1);
          }

        // The power HUD is drawn only in aiming camera modes, before a result, and with no menu
        // open.
        if ((resultType.equals("") || resultType == null) && Camera.mode != 0 && !ImageLoader.menu.isVisible)
          {
            if (CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
              {
                drawGroundStrip(g);
                float barCenterX;
                float barHalfWidth;
                if (ImageLoader.touchMode)
                  {
                    // Two bars sit 15 px either side of a centre point, each barHalfWidth wide
                    // with a 30 px minimum; in touch mode the centre is shifted right to clear the
                    // move control.
                    barCenterX = Camera.cameraX + 70 + (Screen2.screenWidth - 110 >> 1);
                    barHalfWidth = Screen2.screenWidth - 170 >> 1;
                  }
                else
                  {
                    barCenterX = Camera.cameraX + (Screen2.screenWidth >> 1);
                    barHalfWidth = Screen2.screenWidth - 150 >> 1;
                  }
                if (barHalfWidth < 30.0F)
                    barHalfWidth = 30.0F;

                float barY = Camera.cameraY + Screen2.screenHeight - 25 + 5;
                float power = CharacterManager.getCurrent().state == 3 ? CharacterManager.getCurrent().power : 0.0F;
                int lastPower = (int) CharacterManager.getCurrent().lastPower;
                float moveUsed = CharacterManager.getCurrent().moveUsed;
                int barWidth = (int) barHalfWidth;
                drawBarSegments(barBackLeftImage, barBackMidImage, barBackRightImage, barCenterX - 15.0F - barWidth, barY + 8.0F, barWidth, g);
                drawBarSegments(barBackLeftImage, barBackMidImage, barBackRightImage, barCenterX + 15.0F, barY + 8.0F, barWidth, g);
                // The left bar shows remaining movement: with maxMove 100, moveUsed 40 and width
                // 50, it fills 30 px.
                float moveLeft = (CharacterManager.getCurrent().maxMove - moveUsed) * barWidth / CharacterManager.getCurrent().maxMove;
                drawFilledBar(hpBarLeftImage, hpBarMidImage, hpBarRightImage, barCenterX - 15.0F - barWidth, barY + 8.0F, barWidth, moveLeft, g);
                // The right bar shows charged power out of 30; power 20 on a 45 px bar fills 30
                // px. The line drawn below marks last turn's power at the same scale.
                drawFilledBar(mpBarLeftImage, mpBarMidImage, mpBarRightImage, barCenterX + 15.0F, barY + 8.0F, barWidth, power * barWidth / 30.0F, g);
                if (lastPower > 0)
                  {
                    g.setColor(16482175);
                    g.drawLine(barCenterX + lastPower * barWidth / 30 + 15.0F, barY + 8.0F, barCenterX + lastPower * barWidth / 30 + 15.0F, barY + 7.0F + 8.0F, false);
                  }
                // A dual shot redraws the right bar with the second power in the exp colours, plus
                // its own marker line.
                if (CharacterManager.getCurrent().dualShot)
                  {
                    float barY2 = Camera.cameraY + Screen2.screenHeight - 25 + 5;
                    float power2 = CharacterManager.getCurrent().state == 3 ? CharacterManager.getCurrent().power2 : 0.0F;
                    int lastPower2 = (int) CharacterManager.getCurrent().lastPower2;
                    float moveUsed2 = CharacterManager.getCurrent().moveUsed;
                    int barWidth2 = (int) barHalfWidth;
                    drawFilledBar(expLineImage0, expLineImage1, expLineImage2, barCenterX + 15.0F, barY2 + 8.0F, barWidth2, power2 * barWidth2 / 30.0F, g);
                    if (lastPower2 > 0)
                      {
                        g.setColor(5567682);
                        g.drawLine(barCenterX + lastPower2 * barWidth2 / 30 + 15.0F, barY2 + 8.0F, barCenterX + lastPower2 * barWidth2 / 30 + 15.0F, barY2 + 7.0F + 8.0F,
                                false);
                      }
                  }
                int angleY = Camera.cameraY + Screen2.screenHeight - 25 + 8;
                int angle = CharacterManager.getCurrent().angle;
                int angleX = (int) barCenterX;
                g.drawImage(angleMarkImage, angleX, angleY + 3, 17);
                // The angle label is folded into 0..90, so 135 is shown as 45.
                Fonts.fontSmall.draw(g, String.valueOf(angle >= 90 ? 180 - angle : angle), angleX, angleY + 4, 2);
              }
            // Drops the camera translation so the controls below are placed in screen pixels.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if (!arriving)
              {
                if (ImageLoader.touchMode)
                  {
                    Graphics2 touchG = g;
                    TrainingScene touchScene = this;
                    if (CharacterManager.hasCurrent())
                      {
                        touchG.drawImage(moveImage, 0, Screen2.screenHeight, MathUtil.bottomLeftAnchor);
                        touchG.drawImage(shotImage, Screen2.screenWidth, Screen2.screenHeight, MathUtil.bottomRightAnchor);
                        if (selectedAction == 12)
                            touchG.drawImage(angleImage1, ImageLoader.centerX - 30, Screen2.screenHeight - 46, 0);
                        else
                            touchG.drawImage(angleImage0, ImageLoader.centerX - 30, Screen2.screenHeight - 44, 0);

                        if (selectedAction == 13)
                            touchG.drawRegion(angleImage1, 0, 0, 33, 33, 3, ImageLoader.centerX + 30, Screen2.screenHeight - 46, 0);
                        else
                            touchG.drawRegion(angleImage0, 0, 0, 33, 33, 3, ImageLoader.centerX + 30, Screen2.screenHeight - 44, 0);

                        if (!trainingMode)
                          {
                            touchG.drawImage(skipImage, Screen2.screenWidth - 30, Screen2.screenHeight - 63, 0);
                            touchG.drawImage(skillImage, Screen2.screenWidth - 60, Screen2.screenHeight - 50, 0);
                            // The skill button fills from the top in proportion to charge over 13
                            // px, so 50 shows 6 px, and at 100 it blinks instead.
                            if (CharacterManager.getCurrent().skillCharge == 100)
                              {
                                if (ImageLoader.frameCounter % 10 > 2)
                                    touchG.drawImage(skillFocusImage, Screen2.screenWidth - 60, Screen2.screenHeight - 50, 0);
                              }
                            else
                              {
                                int skillHeight = CharacterManager.getCurrent().skillCharge * 13 / 100;
                                touchG.clipRect(Screen2.screenWidth - 60, Screen2.screenHeight - 46, 21, skillHeight);
                                touchG.drawImage(skillFocusImage, Screen2.screenWidth - 60, Screen2.screenHeight - 50, 0);
                              }
                            ImageLoader.paintTouchControls(touchG);
                          }
                      }
                    touchG.setClip(0, 0, 1000, 1000);
                    touchG.translate(-touchG.getTranslateX(), -touchG.getTranslateY());
                    // Offline training reveals the function and list icons only once the power
                    // gauge tutorial passes steps 6 and 5.
                    if (!trainingMode || MyMidlet.online)
                        touchG.drawImage(functionImage, Screen2.screenWidth, 0, MathUtil.topRightAnchor);

                    if (trainingMode && !MyMidlet.online && touchScene.powerGauge.step > 6)
                        touchG.drawImage(functionImage, Screen2.screenWidth, 0, MathUtil.topRightAnchor);

                    if (!trainingMode || MyMidlet.online)
                        touchG.drawImage(listImage, 0, 0, 0);

                    if (trainingMode && !MyMidlet.online && touchScene.powerGauge.step > 5)
                        touchG.drawImage(listImage, 0, 0, 0);
                  }
                else
                  {
                    g.drawImage(menuButtonImage, Screen2.screenWidth - 35, Screen2.screenHeight - 20, 0);
                    if (CharacterManager.hasCurrent())
                      {
                        g.drawRegion(listImage, 0, 0, 35, 20, 1, 0, Screen2.screenHeight - 20, 0);
                        if (!trainingMode)
                          {
                            g.drawImage(skillImage, Screen2.screenWidth - 25, Screen2.screenHeight - 50, 0);
                            if (CharacterManager.getCurrent().skillCharge == 100)
                              {
                                if (ImageLoader.frameCounter % 10 > 2)
                                    g.drawImage(skillFocusImage, Screen2.screenWidth - 25, Screen2.screenHeight - 50, 0);
                              }
                            else
                              {
                                int skillHeight = CharacterManager.getCurrent().skillCharge * 13 / 100;
                                g.clipRect(Screen2.screenWidth - 25, Screen2.screenHeight - 46, 21, skillHeight);
                                g.drawImage(skillFocusImage, Screen2.screenWidth - 25, Screen2.screenHeight - 50, 0);
                                g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
                              }
                          }
                      }
                  }
              }
          }

        // Everything from here on is drawn in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        drawPanelOverlay(g);
        Graphics2 bannerG = g;
        TrainingScene bannerScene = this;
        // The banner follows slideX from update, with a two-frame icon that swaps every 4 frames.
        int bannerY = slideY + 8;
        bannerG.drawImage(BannerOverlay.images[1], bannerScene.slideX, bannerY, 0);
        bannerG.drawImage(BannerOverlay.images[1], bannerScene.slideX + 10, bannerY, 0);
        if (ImageLoader.frameCounter % 8 < 4)
            bannerG.drawImage(BannerOverlay.images[2], bannerScene.slideX + 50, bannerY + 1, 0);
        else
            bannerG.drawImage(BannerOverlay.images[3], bannerScene.slideX + 50, bannerY, 0);

        Fonts.fontTitle.draw(bannerG, bannerScene.slideText, bannerScene.slideX + 32, bannerScene.slideY + 17, 2);
        // Score rows start lower in touch mode to clear the top controls, and sit 12 px apart.
        int scoreTop = ImageLoader.touchMode ? 40 : 5;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (Camera.mode != 0)
          {
            if ((resultType.equals("") || resultType == null) && aimIds != null && TrainingScene.aimValues != null)
              {
                for (int i = 0; i < aimIds.length; i++)
                  {
                    Unit unit;
                    if ((unit = CharacterManager.findById(aimIds[i])) != null)
                      {
                        Fonts nameFont;
                        // Team 2 names use the accent font, team 0 the team font, and others
                        // green; the first row gets an icon that drifts with iconFrame.
                        if (unit.team == 2)
                          {
                            nameFont = Fonts.fontAccent;
                          }
                        else
                          {
                            nameFont = unit.team == 0 ? Fonts.fontTeam : Fonts.fontGreen;
                            byte team = unit.team;
                          }
                        Fonts shadowFont = Fonts.fontShadow;
                        Fonts.fontNormal.stringWidth(String.valueOf(TrainingScene.aimValues[i]));
                        if (i == 0)
                          {
                            int nameWidth = Fonts.fontNormal.stringWidth(CharacterManager.findById(aimIds[i]).name + ": ");
                            g.drawRegion(menuIconImage, 0, 0, 13, 8, 6, ImageLoader.screenWidth - 34 - nameWidth + iconFrame, i * 12 + scoreTop - 3, 0);
                          }
                        nameFont.draw(g, CharacterManager.findById(aimIds[i]).name + ": ",
                                ImageLoader.screenWidth - 26, i * 12 + scoreTop, 1, shadowFont);
                        Fonts.fontScore.draw(g, String.valueOf(TrainingScene.aimValues[i]), ImageLoader.screenWidth - 5,
                                i * 12 + scoreTop, 1, Fonts.fontShadow);
                      }
                  }
              }
            if (trainingMode)
                powerGauge.draw(g);
          }

        g.setClip(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
        if (Camera.mode == 0)
          {
            boolean touch = ImageLoader.touchMode;
            int frame = ImageLoader.frameCounter;
          }
        g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
        drawMessages(g);
        // Focus ring on the tank menu header row in key mode.
        if (menuIndex == -1)
            g.drawImage(focusImage, 29, Screen2.screenHeight - menuHeight - 9, 3);

        // The touch focus ring follows selectedAction: 12 and 13 are the angle buttons, 14 and 15
        // the unit's arrows, 11 the menu, and any other value looks up slotPositions.
        if (ImageLoader.touchMode && selectedAction != -1 && Camera.mode != 0)
          {
            if (selectedAction == 12)
              {
                if (CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
                    g.drawImage(focusImage, ImageLoader.centerX - 30 + 16, ImageLoader.screenHeight - 46 + 16, 3);
              }
            else if (selectedAction == 13)
              {
                if (CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
                    g.drawImage(focusImage, ImageLoader.centerX + 30 + 16, ImageLoader.screenHeight - 46 + 16, 3);
              }
            else if (selectedAction == 14)
              {
                if (CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
                    g.drawImage(focusImage, CharacterManager.getSelected().posX + CharacterManager.getSelected().arrowRightX - Camera.cameraX, CharacterManager.getSelected().posY - CharacterManager.getSelected().arrowRightY - 11 - Camera.cameraY, 3);
              }
            else if (selectedAction == 15)
              {
                if (CharacterManager.hasCurrent() && CharacterManager.getSelected() != null)
                    g.drawImage(focusImage, CharacterManager.getSelected().posX + CharacterManager.getSelected().arrowLeftX - Camera.cameraX, CharacterManager.getSelected().posY - CharacterManager.getSelected().arrowLeftY - 11 - Camera.cameraY, 3);
              }
            else if (selectedAction == 11)
              {
                g.drawImage(focusImage, 29, menuBaseY + menuOffsetY + 184 - 14, 3);
              }
            else
              {
                g.drawImage(focusImage, slotPositions[selectedAction][0], slotPositions[selectedAction][1], 3);
              }
          }

        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
        // Soft keys are drawn only in free camera mode with no popup or menu open.
        if (Camera.mode == 0 && ImageLoader.currentPopup == null && !ImageLoader.menu.isVisible)
          {
            SoftKeyBar softKeyBar = ImageLoader.softKeyBar;
            SoftKeyBar.draw(g, leftButton, centerButton, rightButton);
          }
      }

    /**
     * A key pressed while aiming with nothing open, other than id 10 and room hot keys, opens the
     * chat dialog and forwards that key, so the first character lands in the input. The base class
     * still handles the key afterwards.
     */
    public final void onSelect(int id)
      {
        if (!ImageLoader.menu.isVisible && !ImageLoader.sideMenu.isVisible && id != 10 && ImageLoader.currentPopup == null && Camera.mode != 0
                && Camera.mode != 0 && ImageLoader.currentPopup == null && !RoomScreen.isHotKey(id))
          {
            ImageLoader.dialog.input.editing = true;
            ImageLoader.dialog.show("Chat", new MenuItem(Strings.getOkLabel(), this, 1, null), new MenuItem(Strings.getCancelLabel(), this, 2, null), 0);
            ImageLoader.dialog.activate();
            ImageLoader.dialog.onKey(id);

            if (ImageLoader.touchMode && Graphics2.platformLevel > 1)
                ImageLoader.dialog.input.focus();
          }

        super.onSelect(id);
      }

    /**
     * Stores the raw wind and derives its angle from atan2(x, -y) and its strength from the vector
     * length; for example, (3, -4) has power 5.
     */
    public static void setWind(int windX, int windY1)
      {
        TrainingScene.windX = windX;
        windY = windY1;
        windAngle = MathUtil.normalizeAngle(MathUtil.atan2(TrainingScene.windX, -windY));
        windPower = MathUtil.sqrt(TrainingScene.windX * TrainingScene.windX + windY * windY);
      }

    public static void onPause()
      {
      }

    /**
     * Draws any timed chat text, then the result screen. Without a background, the screen is
     * dimmed with black rows on every second line; with one, it is tiled with 24 px black squares
     * plus a flash behind the win, lose or draw image. The stats box appears only once the panel
     * has stopped.
     */
    private void drawPanelOverlay(Graphics2 g)
      {
        if (chatTicks > 0 && chatText != null && chatText != "")
          {
            chatTicks--;
            Fonts.fontNormal.draw(g, chatText, 5, 30, 0);
          }
        if (!resultType.equals("") && resultType != null)
          {
            if (Background.disabled)
              {
                for (int i = 0; i < ImageLoader.screenHeight; i += 2)
                  {
                    g.setColor(0);
                    g.fillRect(0, i, ImageLoader.screenWidth, 1);
                  }
              }
            else
              {
                for (int x = 0; x < ImageLoader.screenWidth; x += 24)
                  {
                    for (int y = 0; y < ImageLoader.screenHeight; y += 24)
                      {
                        g.drawImage(blackImage, x, y, 0);
                      }
                  }

                g.drawImage(flashImage, ImageLoader.centerX, panelDrawY, 3);
              }

            if (resultType.equals(Strings.getWinMessage()))
              {
                g.drawImage(winImage, ImageLoader.centerX, panelDrawY, 3);
              }
            else if (resultType.equals(Strings.getLoseMessage()))
              {
                g.drawImage(loseImage, ImageLoader.centerX, panelDrawY, 3);
              }
            else
              {
                g.drawImage(drawResultImage, ImageLoader.centerX, panelDrawY, 3);
              }

            if (panelDrawY <= panelStopY)
              {
                Graphics2 gfx = g;
                TrainingScene scene = this;

                if (MyMidlet.online)
                  {
                    int boxX = ImageLoader.centerX - 50;
                    int boxY = scene.panelDrawY + 50;
                    if (ImageLoader.screenHeight < 200)
                        boxY = scene.panelDrawY + 30;

                    // The box is 80 px tall, or 104 px to fit the extra sprite row.
                    int boxHeight = 80;
                    if (scene.extraStats.length > 0)
                        boxHeight = 104;

                    Screen2.drawFrame(gfx, boxX, boxY, 100, boxHeight);
                    int scoreY = boxY + 10;
                    Fonts greenFont = Fonts.fontGreen;
                    Fonts shadowFont = Fonts.fontShadow;
                    gfx.drawImage(expImage, boxX + 20, scoreY, 0);
                    greenFont.draw(gfx, (scene.attackBonus >= 0 ? "+" : "") + scene.attackBonus, boxX + 50, scoreY + 2, 0, shadowFont);
                    scoreY += 22;
                    gfx.drawImage(DrawerHelper.defenseIcon, boxX + 20, scoreY, 0);
                    greenFont.draw(gfx, (scene.defenseBonus >= 0 ? "+" : "") + scene.defenseBonus, boxX + 50, scoreY + 2, 0, shadowFont);
                    scoreY += 22;
                    gfx.drawImage(DrawerHelper.speedIcon, boxX + 20, scoreY, 0);
                    greenFont.draw(gfx, (scene.speedBonus >= 0 ? "+" : "") + scene.speedBonus, boxX + 50, scoreY + 2, 0, shadowFont);

                    if (scene.extraStats.length > 0)
                      {
                        scoreY += 22;
                        // Sprites are spaced 30 px apart and centred on screen: three sprites on a
                        // 240 px screen sit at x 90, 120 and 150.
                        int visibleAmount = 30 * (scene.extraStats.length - 1);
                        int startX = ImageLoader.screenWidth - visibleAmount >> 1;

                        for (int i = 0; i < scene.extraStats.length; i++)
                          {
                            ImageCache.drawSprite(gfx, scene.extraStats[i], startX, scoreY, 0, 17, false);
                            startX += 30;
                          }
                      }

                    // The OK button sits 31 px below the last row drawn.
                    scene.bottomButton.y = scoreY + 31;
                    scene.bottomButton.draw(gfx);
                  }
              }
          }
      }

    /**
     * menuHeight gives 25 px per row of two names plus 30; 5 names make 3 rows, so 105. Touch mode
     * keeps menuIndex and parks the menu base at -162; key mode resets the index and parks the
     * menu below the screen.
     */
    private void resetMenu()
      {
        this.selectingMenu = false;
        this.menuHeight = 25 * (Unit.tankNames.length / 2 + Unit.tankNames.length % 2) + 30;
        if (ImageLoader.touchMode)
          {
            this.menuOffsetY = 0;
            this.menuBaseY = -162;
            return;
          }
        menuIndex = 0;
        this.menuOffsetY = 0;
        this.menuBaseY = Screen2.screenHeight - 26 + 184 + 4;
      }

    /**
     * Builds the power gauge and resets every unit whose id is not -1. Even factions face 0 and
     * odd factions face 2. Then it spawns the arrival plane and lifts the current unit 108 px so
     * update can lower it back to landingY.
     */
    public final void show()
      {
        ImageLoader.resetInput();
        Screen2.clearInput();
        powerGauge = new PowerGauge();
        Dialogs.reset();
        resetMenu();
        CharacterManager.units[playerIndex].initLocal();
        for (int i = 0; i < CharacterManager.units.length; i++)
          {
            Unit unit;
            if ((unit = CharacterManager.units[i]) != null && unit.id != -1)
              {
                unit.stunned = false;
                unit.facing = unit.faction % 2 == 0 ? 0 : 2;
                unit.resetAnimation();
                Unit gunUnit = unit;
                WeaponInfo weapon;
                if ((weapon = WeaponInfo.find(unit.weaponId)) != null)
                  {
                    gunUnit.gunType = weapon.gunType;
                    // A positive unitKind overrides the weapon's gun type with unitKind + 10.
                    if (gunUnit.unitKind > 0)
                        gunUnit.gunType = (byte) (gunUnit.unitKind + 10);

                    // Facing 0 starts at the gun's table angle, raised to 0 if negative; the other
                    // facing starts at the mirror, 180 minus that value.
                    gunUnit.angle = gunUnit.facing == 0 ? Unit.angleTable[gunUnit.gunType] < 0 ? 0 : Unit.angleTable[gunUnit.gunType] : 180 - Unit.angleTable[gunUnit.gunType];
                    new StringBuffer("gun= ").append(gunUnit.gunType).append("my angle= ").append(gunUnit.angle)
                            .append(" ----------------------------------------------");
                    MathUtil.clearState();
                  }
                unit.updateAim();
                unit.resetTurn();
                // The local player's weapon is replaced with the item of preset 5.
                if (i == playerIndex)
                  {
                    Unit localUnit = unit;
                    unit.weaponId = Unit.presets[5].item.id;
                  }
                unit.moveCount = 0;
                unit.shotCount = 0;
                unit.bonusCount = 0;
              }
          }
        new StringBuffer("! training success= ").append(MyMidlet.online)
                .append(" ---------------------------------------------");
        MathUtil.clearState();
        // Playing offline always enters training mode.
        if (!MyMidlet.online && !trainingMode)
            trainingMode = true;

        messageMaxTicks = Screen2.isLargeScreen() ? 160 : 80;
        System.gc();
        super.show();
        ImageLoader.closeDialog();
        // The plane starts 30 px left of and 150 px above the unit, which is lifted 108 px above
        // landingY.
        Pet plane;
        (plane = new Pet((byte) 0, CharacterManager.getCurrent().posY)).state = 0;
        landingY = CharacterManager.getCurrent().posY;
        plane.x = CharacterManager.getCurrent().posX - 30;
        plane.y = CharacterManager.getCurrent().posY - 150;
        airPlaneList.addElement(plane);
        CharacterManager.getCurrent().setPosition(CharacterManager.getCurrent().posX, CharacterManager.getCurrent().posY - 108);
        cameraView.focusOnUnit(playerIndex);
      }

    /**
     * Same as drawBarSegments with a fixed 50 px width.
     */
    public static void drawBar(Image leftImg, Image midImg, Image rightImg, int x, int y, Graphics2 g)
      {
        drawBarSegments(leftImg, midImg, rightImg, x, y, 50, g);
      }

    /**
     * Draws a bar from 15 px caps and 15 px middle tiles, from x+15 up to totalWidth-30, and fills
     * any remainder just left of the right cap. For example, width 50 draws a tile at 15, a 5 px
     * piece at 30 and the right cap at 35. The background middle image is 8 px tall, the others 7.
     */
    public static void drawBarSegments(Image leftImg, Image midImg, Image rightImg, float x, float y, int totalWidth, Graphics2 g)
      {
        for (int segmentX = 15; segmentX <= totalWidth - 30; segmentX += 15)
          {
            g.drawImageAt(midImg, x + segmentX, y, 0);
          }

        int segmentWidth;
        if ((segmentWidth = totalWidth % 15) > 0)
          {
            if (midImg == barBackMidImage)
              {
                g.drawRegionAt(midImg, 0, 0, segmentWidth, 8, 0, x + totalWidth - 15.0F - segmentWidth, y, 0);
              }
            else
              {
                g.drawRegionAt(midImg, 0, 0, segmentWidth, 7, 0, x + totalWidth - 15.0F - segmentWidth, y, 0);
              }
          }

        g.drawImageAt(leftImg, x, y, 0);
        g.drawImageAt(rightImg, x + totalWidth - 15.0F, y, 0);
      }

    /**
     * Uses the same layout as drawBarSegments, but clips every piece at fillWidth. With width 50
     * and fill 20, the left cap draws 15 px, the first tile 5 px at x+15, and the remainder and
     * right cap nothing.
     */
    public static void drawFilledBar(Image leftImg, Image midImg, Image rightImg, float x, float y, int totalWidth, float fillAmount, Graphics2 g)
      {
        int fillWidth = (int) fillAmount;
        int accumulatedWidth = 0;

        for (int segmentWidth = 15; segmentWidth <= totalWidth - 30; segmentWidth += 15)
          {
            accumulatedWidth += 15;

            // Draw the middle segment
            if (accumulatedWidth < fillWidth)
              {
                int widthToDraw = fillWidth - accumulatedWidth > 15 ? 15 : fillWidth - accumulatedWidth;
                g.drawRegionAt(midImg, 0, 0, widthToDraw, 7, 0, x + accumulatedWidth, y, 0);
              }
          }

        // Draw the last part of the middle segment (leftover)
        int leftoverWidth;
        if ((leftoverWidth = totalWidth % 15) > 0)
          {
            if (midImg == barBackMidImage)
              {
                int leftoverX;
                if ((leftoverX = totalWidth - 15 - leftoverWidth) < fillWidth)
                  {
                    int widthToDraw = (fillWidth - leftoverX > leftoverWidth ? leftoverWidth : fillWidth - leftoverX);
                    g.drawRegionAt(midImg, 0, 0, widthToDraw, 8, 0, x + leftoverX, y, 0);
                  }
              }
            else
              {
                int leftoverX;
                if ((leftoverX = totalWidth - 15 - leftoverWidth) < fillWidth)
                  {
                    int widthToDraw = (fillWidth - leftoverX > leftoverWidth
                        ? leftoverWidth
                        : fillWidth - leftoverX);
                    g.drawRegionAt(midImg, 0, 0, widthToDraw, 7, 0, x + leftoverX, y, 0);
                  }
              }
          }

        // Draw the leftmost segment (filled part)
        if (fillWidth > 0)
          {
            g.drawRegionAt(leftImg, 0, 0, fillWidth > 15 ? 15 : fillWidth, 7, 0, x + 0.0F, y, 0);
          }

        // Draw the rightmost segment
        int rightStartX;
        // The right cap starts at totalWidth-15 and is drawn only when the fill reaches past that
        // point.
        if ((rightStartX = totalWidth - 15) < fillWidth)
          {
            int widthToDraw = (fillWidth - rightStartX > 15 ? 15 : fillWidth - rightStartX);
            g.drawRegionAt(rightImg, 0, 0, widthToDraw, 7, 0, x + rightStartX, y, 0);
          }
      }

    /**
     * Id -1 logs the text alone. In room type 7 the log uses nameOf without a popup. Otherwise the
     * unit must exist, and a 90-tick popup is shown over it as well.
     */
    public static void addBattleMessage(int attackerIndex, String message)
      {
        if (attackerIndex != -1)
          {
            if (RoomScreen.roomType != 7)
              {
                Unit unit;
                if ((unit = CharacterManager.getUnit(attackerIndex)) != null)
                  {
                    messageList.addElement(unit.name + ": " + message);
                    Popup2 popup;
                    (popup = new Popup2()).showPopup(90, unit, message);
                  }
              }
            else
              {
                messageList.addElement(CharacterManager.nameOf(attackerIndex) + ": " + message);
              }
          }
        else
          {
            messageList.addElement(message);
          }
        // The timer starts only when idle, so new messages never extend the one already showing.
        if (messageTimer == 0)
          {
            messageTimer = messageMaxTicks;
          }
      }

    /**
     * When the timer reaches 0 with messages left, the oldest is removed and the timer restarts,
     * so each message leads for messageMaxTicks frames. On an empty list the timer stays at 0
     * until the next message.
     */
    public static void tickMessages()
      {
        if (messageTimer > 0 && --messageTimer == 0 && messageList.size() > 0)
          {
            messageTimer = messageMaxTicks;
            messageList.removeElementAt(0);
          }
      }

    public static void drawMessages(Graphics2 g)
      {
        if (messageList.size() == 0)
          {
            return;
          }
        for (int i = 0; i < messageList.size(); i++)
          {
            String text = (String) messageList.elementAt(i);
            // Lines stack upward 15 px apart, with the oldest at the bottom.
            Fonts.fontNormal.draw(g, text, 6, ImageLoader.screenHeight - (ImageLoader.touchMode ? 60 : 40) - i * 15, 0);
          }
      }

    /**
     * Handles menu commands by id. The checks are separate ifs rather than else-ifs, so only 1999
     * and offline 1005 stop early. 12002 and 12003 return a Point22 from showConfirm; the 15xxx
     * ids carry a Unit.
     */
    public final void onResult(int commandId, Object data)
      {
        if (commandId == 12002)
          {
            ImageLoader.closeDialog();
            Point22 point = (Point22) data;
            EffectLoader.getInstance().sendX((byte) 1, -1, point.x, point.y);
          }

        if (commandId == 12003)
          {
            Point22 point = (Point22) data;
            ImageLoader.closeDialog();
            EffectLoader.getInstance().sendX((byte) 2, -1, point.x, point.y);
          }

        if (commandId == 1999)
          {
            closeRoomPanel();
            Screen2.clearInput();
            return;
          }
        if (commandId == 1)
          {
            onChatSubmit();
          }
        if (commandId == 2)
          {
            ImageLoader.closeDialog();
          }
        // 1001 opens the tank menu, but only on a live turn.
        if (commandId == 1001 && CharacterManager.hasCurrent())
          {
            this.selectingMenu = true;
          }
        // Item use sends 100 to the server and marks the item used, which also hides the item
        // button and menu entry.
        if (commandId == 1002)
          {
            EffectLoader.getInstance().useItem((byte) 100);
            CharacterManager.getSelected().itemUsed = true;
            CharacterManager.getSelected().itemValue = 100;
            CharacterManager.getSelected().skillCharge = 0;
            CharacterManager.getSelected().skillCounter = 0;
            CharacterManager.getSelected().itemFlag = true;
          }

        if (commandId == 1003)
          {
            debugView = !debugView;
          }

        if (commandId == 1004)
          {
            turnManager.skip();
          }

        if (commandId == 1006)
          {
            restartBattle();
            ImageLoader.closeDialog();
          }
        if (commandId == 1007)
          {
            ImageLoader.closeDialog();
          }

        if (commandId == 1008)
          {
            restartBattle();
            ImageLoader.closeDialog();
          }
        if (commandId == 1005)
          {
            if (!MyMidlet.online)
              {
                ImageLoader.showWarning("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
                return;
              }

            ImageLoader.showConfirmDialog(Strings.getExitTitle(), new MenuItem(Strings.getYesLabel(), this, 1008, null), new MenuItem(Strings.getNoLabel(), this, 1007, null));
          }

        if (commandId == 1010)
          {
            ImageLoader.closeDialog();
          }

        if (commandId == 1009)
          {
            ImageLoader.showDialog(Strings.getRenameTitle(), new MenuItem("", this, 1010, null));
          }

        if (commandId == 1011)
          {
            ImageLoader.showDialog(Strings.getAskTitle(), new MenuItem("", this, 1012, null));
          }

        if (commandId == 1013)
          {
            ImageLoader.closeDialog();
          }

        if (commandId == 1012)
          {
            ImageLoader.showDialog(Strings.getConfirmTitle(), new MenuItem("", this, 1013, null));
          }

        if (commandId == 1014)
          {
            ImageLoader.closeDialog();
          }
        if (commandId == 1015)
          {
            trainingMode = false;
            ImageLoader.closeDialog();
            MainMenu.getInstance().show();
          }

        // Command 1016 toggles between aiming mode 1 and free camera mode 0, and sets the right
        // soft key to cancel only in free mode.
        if (commandId == 1016)
          {
            if (Camera.mode == 1)
              {
                Camera.mode = 0;
                rightButton = this.topButton;
              }
            else
              {
                Camera.mode = 1;
                rightButton = null;
              }
          }

        if (commandId == 1017)
          {
            ImageLoader.dialog.show("Background id", new MenuItem("", this, 1018, null), new MenuItem("", this, 1019, null), 0);
            ImageLoader.dialog.activate();
            if (ImageLoader.touchMode && Graphics2.platformLevel > 1)
                ImageLoader.dialog.input.focus();
          }

        if (commandId == 1018)
          {
            // A non-numeric entry makes parseInt throw.
            Background.setLevel(Integer.parseInt(ImageLoader.dialog.input.getText()));
            ImageLoader.closeDialog();
          }

        if (commandId == 1019)
          {
            ImageLoader.closeDialog();
          }

        // Commands 2000 to 2005 cycle one appearance slot each: apply the current index, then
        // advance it, wrapping at the end; a length of 3 goes 0, 1, 2, 0. Body and costume skins
        // exclude each other by setting the other to -1.
        if (commandId == 2000)
          {
            CharacterManager.units[playerIndex].bodySkin = Unit.bodySkins[Unit.bodySkinIndex];
            CharacterManager.units[playerIndex].costumeSkin = -1;

            if (++Unit.bodySkinIndex > Unit.bodySkins.length - 1)
              {
                Unit.bodySkinIndex = 0;
              }
          }

        if (commandId == 2001)
          {
            CharacterManager.units[playerIndex].gunSkin = Unit.gunSkins[Unit.gunSkinIndex];

            if (++Unit.gunSkinIndex > Unit.gunSkins.length - 1)
              {
                Unit.gunSkinIndex = 0;
              }
          }

        if (commandId == 2002)
          {
            CharacterManager.units[playerIndex].tankSkin = Unit.tankSkins[Unit.tankSkinIndex];

            if (++Unit.tankSkinIndex > Unit.tankSkins.length - 1)
              {
                Unit.tankSkinIndex = 0;
              }
          }

        if (commandId == 2003)
          {
            CharacterManager.units[playerIndex].costumeSkin = Unit.costumeSkins[Unit.costumeSkinIndex];
            CharacterManager.units[playerIndex].bodySkin = -1;

            if (++Unit.costumeSkinIndex > Unit.costumeSkins.length - 1)
              {
                Unit.costumeSkinIndex = 0;
              }
          }

        if (commandId == 2004)
          {
            CharacterManager.units[playerIndex].trackSkin = Unit.trackSkins[Unit.trackSkinIndex];

            if (++Unit.trackSkinIndex > Unit.trackSkins.length - 1)
              {
                Unit.trackSkinIndex = 0;
              }
          }

        if (commandId == 2005)
          {
            CharacterManager.units[playerIndex].weaponId = Unit.weaponIds[Unit.weaponIdIndex];

            if (++Unit.weaponIdIndex > Unit.weaponIds.length - 1)
              {
                Unit.weaponIdIndex = 0;
              }
          }

        // 999 replays training after a loss; 1000 finishes it after a win, switching to online and
        // freeing resources.
        if (commandId == 999)
          {
            clearUnits();
            RoomScreen roomScreen = ImageLoader.roomScreen;
            RoomScreen.resetRoom();
            ImageLoader.showNotice(Strings.getNoticeText());
            EffectLoader.getInstance().returnToRoom();
          }

        if (commandId == 1000)
          {
            MyMidlet.online = true;
            ImageLoader.closeDialog();
            MainMenu.getInstance().show();
            releaseImages();
            clearUnits();
          }

        // Builds a target list of other living units on another team whose id is at least -1000000
        // and whose status is 0; picking one sends action 0 through command 15001.
        if (commandId == 15000)
          {
            ObjectList list = new ObjectList("");
            for (int i = 0; i < CharacterManager.units.length; i++)
              {
                if (CharacterManager.units[i] != null)
                  {
                    Unit unit = (Unit) data;
                    if (CharacterManager.units[i].id != unit.id && CharacterManager.units[i].id >= -1000000 && CharacterManager.units[i].status == 0 && CharacterManager.units[i].hp > 0
                            && CharacterManager.units[i].team != unit.team)
                      {
                        list.addElement(new MenuItem(CharacterManager.units[i].name, ImageLoader.trainingScene, 15001, CharacterManager.units[i]));
                      }
                  }
              }
            ImageLoader.menu.show(list);
          }

        if (commandId == 15001)
          {
            Unit unit;
            int targetIndex = CharacterManager.indexOf((unit = (Unit) data).id);
            EffectLoader.getInstance().sendTargetAction((byte) 0, (byte) targetIndex);
            Dialogs.closeAll();
          }

        // Same as 15000, but it allows any status except 2 and no id bound, and picks through
        // command 15003 (action 1).
        if (commandId == 15002)
          {
            ObjectList list2 = new ObjectList("");
            for (int i = 0; i < CharacterManager.units.length; i++)
              {
                if (CharacterManager.units[i] != null)
                  {
                    Unit unit2 = (Unit) data;
                    if (CharacterManager.units[i].id != unit2.id && CharacterManager.units[i].hp > 0 && CharacterManager.units[i].team != unit2.team && CharacterManager.units[i].status != 2)
                      {
                        list2.addElement(new MenuItem(CharacterManager.units[i].name, ImageLoader.trainingScene, 15003, CharacterManager.units[i]));
                      }
                  }
              }
            ImageLoader.menu.show(list2);
          }

        if (commandId == 15003)
          {
            Unit unit;
            int targetIndex = CharacterManager.indexOf((unit = (Unit) data).id);
            EffectLoader.getInstance().sendTargetAction((byte) 1, (byte) targetIndex);
            Dialogs.closeAll();
          }

        if (commandId == 15004)
          {
            Unit unit;
            int targetIndex = CharacterManager.indexOf((unit = (Unit) data).id);
            EffectLoader.getInstance().sendTargetAction((byte) 2, (byte) targetIndex);
            Dialogs.closeAll();
          }

        if (commandId == 15005)
          {
            Unit unit;
            int targetIndex = CharacterManager.indexOf((unit = (Unit) data).id);
            EffectLoader.getInstance().sendTargetAction((byte) 3, (byte) targetIndex);
            Dialogs.closeAll();
          }
      }

    public static void onExit()
      {
      }

    /**
     * True only when all three tutorial flags are set.
     */
    public static boolean isReady()
      {
        if (tutorialDone && tutorialShown && tutorialActive)
            return true;

        return false;
      }

    /**
     * Packs both ids into one Point22 shared by the Yes and No items; onResult reads it for 12002
     * and 12003.
     */
    public static void showConfirm(String title, int id1, int id2)
      {
        Point22 point;
        (point = new Point22()).y = id2;
        point.x = id1;
        ImageLoader.showConfirmDialog(title, new MenuItem(Strings.getYesLabel(), 12002, point), new MenuItem(Strings.getNoLabel(), 12003, point));
      }

    /**
     * Ignored while a super power is already running. It centres the circle on the bomb with the
     * given id, or at (0, 0) if none matches; paint grows and ends the circle.
     */
    public final void activateSuperPower(int bombId)
      {
        if (!superPowerActive)
          {
            superPowerActive = true;
            circleRadius = 0;
            circleSpeed = 0;
            int targetX = 0;
            int targetY = 0;

            for (int i = 0; i < timeBombList.size(); i++)
              {
                TimeBomb bomb;
                if ((bomb = (TimeBomb) timeBombList.elementAt(i)).id == bombId)
                  {
                    targetX = bomb.x;
                    targetY = bomb.y;
                    break;
                  }
              }

            new StringBuffer("ACTIVE SUPER POWER x= ").append(targetX).append(" y= ").append(targetY);
            MathUtil.clearState();
            circleCenterX = targetX;
            circleCenterY = targetY;
          }
      }
  }
