/*
 * Runs the training battle screen: it loads interface images on demand, builds the battle
 * subsystems (players, camera, ammo, particles, time bombs, round timer) into static fields, and
 * drives them each frame. The expected order is construction, startTraining, activate, then
 * repeated handleSoftKeys, update and paint. activate starts a plane-drop intro, and while it runs
 * update only lowers the active player. Taps and keys become aim, camera and movement changes, or
 * MenuItem actions whose codes come back through onEvent. setPlayerStats ends a round and shows
 * the result overlay, while leaveTraining, exitTraining and event 1000 release images and player
 * slots before switching screens. Most state is static and shared with other classes, and instance
 * points at the most recently constructed screen.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * Screen for one training battle. It is also the ResultListener that receives menu and dialog
 * codes through onEvent, so every MenuItem built here with this as target ends up in that
 * dispatcher.
 */
public final class TrainingScreen extends BaseScreen implements ResultListener {

    /**
     * Set by the constructor, so it refers to the last TrainingScreen built. Static helpers
     * elsewhere can reach the live screen through it.
     */
    public static TrainingScreen instance;
    /**
     * Each showEffect flag makes paint spawn an Effect near the matching effectX/effectY pair
     * every second frame for a fixed number of frames, after which paint clears the flag. A runs
     * 10 frames, B 30, and C and D 60 each.
     */
    public static boolean showEffectA;
    public static boolean showEffectB;
    public static boolean showEffectC;
    public static boolean showEffectD;
    public static ItemCategory[] items;
    /**
     * Frame counter shared by all four showEffect flags. paint advances it once per active flag
     * and resets it to 0 when a flag's run ends.
     */
    private int effectTimer = 0;
    public static int effectY1;
    public static int effectX1;
    public static int effectX2;
    public static int effectY2;
    public static int effectX3;
    public static int effectY3;
    public static int effectX4;
    public static int effectY4;
    public static Image logoImage;
    public static Image box1Image;
    public static Image chatImage;
    public static Image focusImage;
    public static Image zoomImage1;
    private static Image iconImage;
    private static Image wind0Image;
    private static Image wind2Image;
    private static Image moveImage;
    private static Image shotImage;
    private static Image functionImage;
    private static Image list1Image;
    private static Image barImage;
    public static Image zoomImage2;
    private static Image angle0Image;
    private static Image angle1Image;
    private static Image skillImage;
    private static Image skill2Image;
    private static Image skipImage;
    private static Image wind3Image;
    private static Image menuButtonImage;
    private static Image numboxImage;
    public static Image dayThungImage;
    public static Image menuIconImage;
    private static Image damageImage;
    private static Image winImage;
    private static Image loseImage;
    private static Image drawImage;
    private static Image flashImage;
    private static Image blackImage;
    private static Image expImage;
    private static Image[] smallImages;
    /**
     * Pending time bombs. update and paint walk this list every frame. startTraining replaces it
     * with a fresh list, so bombs from an earlier battle are dropped.
     */
    public static ItemList timeBombList = new ItemList("time bomb");
    /**
     * Screen positions of focus highlights, indexed by targetIndex in paint. Entries 12 to 15 are
     * empty because paint draws those indexes through their own branches, and index 11 also has
     * its own branch.
     */
    private static int[][] buttonPositions;
    public static boolean trainingStep1Done;
    public static boolean trainingStep2Done;
    public static boolean trainingStep3Done;
    /**
     * Counts update frames while a highlight is shown. When it passes 10, targetIndex goes back to
     * -1.
     */
    private int resetTimer;
    /**
     * Which control is highlighted: -1 means none. Input code sets it to a buttonPositions index
     * or to 11 to 15. update clears it after about 11 frames, except for the value 4.
     */
    public static int targetIndex = -1;
    public static MapManager map;
    public static PlayerManager battleField;
    public static Camera cameraHelper;
    public static Flags effectManager;
    public static ItemList exsList;
    public static ParticleManager bombManager;
    public static RoundTimer hudManager;
    /**
     * aimX and aimY hold the last vector given to setAim, which derives windAngle and windSpeed
     * from them.
     */
    public static int aimX;
    private static int aimY;
    public static boolean turnFlag;
    public static int frameCounter;
    private static Image angleImage;
    public static Image lineHp0Image;
    public static Image lineHp1Image;
    public static Image lineColor20Image;
    public static Image lineColor21Image;
    public static Image lineColor22Image;
    public static Image lineColor00Image;
    public static Image lineColor01Image;
    public static Image lineColor02Image;
    private static Image lineColor10Image;
    private static Image lineColor11Image;
    private static Image lineColor12Image;
    public static Image lineBack0Image;
    public static Image lineBack1Image;
    public static Image lineBack2Image;
    public static boolean waitingFlag;
    /**
     * bonusHp, bonusAtk and bonusDef are set by setPlayerStats and printed with a leading "+" when
     * not negative in the result panel drawn by renderChatBubble.
     */
    private short bonusHp;
    private short bonusAtk;
    private int bonusDef;
    /**
     * Vertical position of a rising popup. update lowers the value by 1 each frame while
     * popupActive is set and resets it once it drops below 50.
     */
    private int popupY;
    public static String statusText;
    private boolean popupActive;
    /**
     * True while the skill grid is open. handleSoftKeys then routes arrow keys to selectedSkill,
     * and update slides panelSlide toward panelHeight.
     */
    private boolean subMenuOpen;
    /**
     * Index into the skill grid, laid out two per row. -1 is allowed only in key mode and makes
     * paint draw the focus image on the special slot above the panel.
     */
    public static int selectedSkill;
    /**
     * Slot of the local player in PlayerManager.players. It is used to pick the result status,
     * blindness and weapon slots.
     */
    public static byte currentPlayerIndex;
    /**
     * Queue of on-screen feed lines. showMessage appends to it, updateMessages drops the oldest
     * entry each time messageTimer runs out, and renderMessages stacks them upward from the
     * bottom.
     */
    public static ItemList messages;
    /**
     * Frames left before the oldest feed line is removed. 0 means the feed timer is idle.
     */
    private static int messageTimer;
    /**
     * Lifetime of each feed line in frames. It starts at 140 and is replaced in activate by 160 or
     * 80, depending on detail level.
     */
    private static int messageDuration;
    private MenuItem leftButton;
    private MenuItem rightButton;
    /**
     * True from activate until the active player has dropped to airTargetY. While it is set,
     * update returns early and players are not ticked.
     */
    public boolean introActive;
    /**
     * Holds the intro plane, stored as MenuButton objects. update moves them and removes any that
     * pass 100 px left of the camera.
     */
    public ItemList effectList;
    /**
     * Landing height for the intro drop, taken from the active player's position before activate
     * lifts them by 108 px.
     */
    private int airTargetY;
    public int idleCounter;
    /**
     * Set from messageTimer when a chat is sent, then counted down by 1 per update until it
     * reaches 0.
     */
    private int messageCooldown;
    /**
     * Remembers which aim handle the current drag grabbed, so targetIndex stays 14 or 15 while the
     * finger moves away from the handle.
     */
    private boolean useLeftTarget;
    /**
     * lastTouchX and lastTouchY are the previous touch point. Drag deltas are measured from them
     * and they are refreshed each dragged frame.
     */
    private int lastTouchX;
    private int lastTouchY;
    private int touchCount;
    /**
     * Frames since the last drag while the camera is in manual pan mode 9. After 25 such frames
     * the camera refocuses on the current player.
     */
    private int idleTouchTicks;
    public static boolean debugToggle;
    /**
     * How far the skill panel has slid out, kept between 0 and panelHeight in steps of 10 by
     * update.
     */
    private int panelSlide;
    /**
     * Base Y for the skill panel focus highlight. initLayout sets it to -162 in touch mode and to
     * screenHeight + 162 otherwise.
     */
    private int panelBaseY;
    private int panelHeight;
    /**
     * windOffsetX and windOffsetY offset the wind arrow by up to 12 px in the direction of
     * windAngle. They are recomputed every update.
     */
    private int windOffsetX;
    private int windOffsetY;
    /**
     * Counts 0 to 7 while the tap-to-move marker is shown. Its parity picks between two marker
     * images in paint.
     */
    private int pulseTick;
    /**
     * Cycles 0 to 5, advancing every second frame. It nudges the leader icon in the score list
     * sideways.
     */
    private int blinkTick;
    public String playerName;
    /**
     * Pixels per frame for the name banner sliding in and out.
     */
    private int bannerSpeed;
    /**
     * When set, update slides bannerY in to 0, holds it there for 51 frames, then clears the flag
     * so the banner slides back out.
     */
    public boolean hpBarAnimating;
    /**
     * Left edge of the name banner. -82 is the hidden position: update keeps subtracting while the
     * value is -82 or more, so from 0 with speed 10 it stops at -90.
     */
    private int bannerY;
    private int bannerTopY;
    private int bannerFrames;
    /**
     * True while the local player is blinded. paint then fills the map area with white.
     */
    public static boolean screenBlinded;
    /**
     * Parallel to playerScores: entry i of each describes one scoreboard row. IDs that
     * PlayerManager cannot find are skipped.
     */
    public static int[] playerIds;
    public static int[] playerScores;
    public static FlakeField leftPanel;
    public static FlakeField rightPanel;
    /**
     * Radius of the expanding flash circle. Negative values count the closing frames down to -20.
     */
    private int flashRadius;
    private int flashCenterX;
    private int flashCenterY;
    private int flashTick;
    /**
     * windAngle and windSpeed are derived by setAim and shown next to the wind arrow. windSpeed 0
     * hides the moving part of the arrow.
     */
    public static int windAngle;
    public static int windSpeed;
    /**
     * Oscillates between 0 and 6, with arrowDown giving the direction.
     */
    private int arrowBob;
    private boolean arrowDown;
    private String chatMessage;
    private int chatMessageTimer;
    private int spinAngle;
    /**
     * Current Y of the result banner. It starts at centerY and moves up 4 px per frame until it is
     * at or above slideLimitY.
     */
    private int bannerSlideY;
    private int slideLimitY;
    private int slideTicks;
    /**
     * Icon ids listed under the result stats. A non-empty array makes the panel taller and moves
     * the banner limit 10 px higher.
     */
    private short[] extraStats;
    /**
     * Created anew by each activate. It is updated and drawn only while turnFlag is set, and
     * setPlayerStats marks it finished.
     */
    private TrainingTutorial tutorial;
    public static byte[] emptyBuffer;
    public static int spareValue1;
    public static int spareValue2;
    public static int spareValue3;
    public static int spareValue4;
    public static int spareValue5;
    public static int spareValue6;
    public static int spareValue7;
    public static byte spareByte;
    public static boolean spareFlag;
    public static Image buttonImage;
    public static Image buttonFocusImage;
    /**
     * True while a full-screen flash started by activateSuperPowerAt is animating. paint also
     * shakes the view horizontally during it.
     */
    private boolean flashActive;

    static {
        // Images that stay loaded for the life of the class. releaseResources leaves them alone,
        // unlike the images loaded by startTraining.
        chatImage = GameCore.loadImage("/gui/chat.png");
        logoImage = GameCore.loadImage("/gui/logoGame.png");
        GameCore.loadImage("/gui2/box0.png");
        box1Image = GameCore.loadImage("/gui2/box1.png");
        focusImage = GameCore.loadImage("/gui2/focus.png");
        lineColor20Image = GameCore.loadImage("/gui2/lineColor20.png");
        lineColor21Image = GameCore.loadImage("/gui2/lineColor21.png");
        lineColor22Image = GameCore.loadImage("/gui2/lineColor22.png");
        lineColor00Image = GameCore.loadImage("/gui2/lineColor00.png");
        lineColor01Image = GameCore.loadImage("/gui2/lineColor01.png");
        lineColor02Image = GameCore.loadImage("/gui2/lineColor02.png");
        lineColor10Image = GameCore.loadImage("/gui2/lineColor10.png");
        lineColor11Image = GameCore.loadImage("/gui2/lineColor11.png");
        lineColor12Image = GameCore.loadImage("/gui2/lineColor12.png");
        lineBack0Image = GameCore.loadImage("/gui2/lineBack0.png");
        lineBack1Image = GameCore.loadImage("/gui2/lineBack1.png");
        lineBack2Image = GameCore.loadImage("/gui2/lineBack2.png");
        frameCounter = 0;
        waitingFlag = false;
        statusText = "";
        messages = new ItemList("chatList");
        // Default feed line lifetime before activate picks a value from the detail level.
        messageDuration = 140;
        emptyBuffer = new byte[8];
        buttonImage = GameCore.loadImage("/gui2/btnl2.png");
        buttonFocusImage = GameCore.loadImage("/gui2/btnlf2.png");
    }

    /**
     * Drops per-battle images, effects, ammo and weapon lists so memory can be reclaimed.
     * startTraining reloads each nulled image the next time it runs, because it only loads images
     * that are null. Images from the static initializer and smallImages are kept.
     */
    public final void releaseResources() {
        this.effectList.removeAllElements();
        zoomImage1 = null;
        zoomImage2 = null;
        iconImage = null;
        angleImage = null;
        lineHp0Image = null;
        lineHp1Image = null;
        moveImage = null;
        shotImage = null;
        functionImage = null;
        list1Image = null;
        barImage = null;
        angle0Image = null;
        angle1Image = null;
        skillImage = null;
        skill2Image = null;
        skipImage = null;
        menuButtonImage = null;
        numboxImage = null;
        dayThungImage = null;
        menuIconImage = null;
        winImage = null;
        loseImage = null;
        drawImage = null;
        blackImage = null;
        expImage = null;
        wind0Image = null;
        wind2Image = null;
        wind3Image = null;
        flashImage = null;
        damageImage = null;
        leftPanel = null;
        rightPanel = null;
        // effectManager is null after clearScreens, so its entries are cleared only when a manager
        // still exists.
        if (effectManager != null) {
            effectManager.entries.removeAllElements();
        }
        if (WeaponInfo.list != null) {
            WeaponInfo.list.removeAllElements();
        }
        Ammo.clearAll();
        ImageCache.clear();
        Effect.effectImage1 = null;
        Effect.effectImage2 = null;
        Effect.effectImage3 = null;
        Effect.effectImage4 = null;
        Effect.effectImage5 = null;
        Effect.effectImage6 = null;
        Effect.effectImage7 = null;
        Effect.effectImage8 = null;
        Effect.effectImage9 = null;
        Effect.effectImage10 = null;
        Effect.effectImage11 = null;
        Effect.effectImage12 = null;
        Effect.effectImage13 = null;
        Effect.effectImage14 = null;
        Effect.effectImage15 = null;
        Effect.effectImage16 = null;
        Effect.effectImage17 = null;
        Effect.effectImage18 = null;
        Effect.effectImage19 = null;
        Effect.effectImage20 = null;
        Effect.effectImage21 = null;
        Effect.effectImage22 = null;
        // Hints the VM to collect the images just released.
        System.gc();
    }

    /**
     * Drops the references to the per-battle managers. The null checks do not change the result,
     * since each field ends up null either way.
     */
    public static void clearScreens() {
        if (battleField != null) {
            battleField = null;
        }
        if (cameraHelper != null) {
            cameraHelper = null;
        }
        if (effectManager != null) {
            effectManager = null;
        }
        if (exsList != null) {
            exsList = null;
        }
        if (hudManager != null) {
            hudManager = null;
        }
    }

    /**
     * Keeps slots 0 to 7 and nulls every later slot. For example, a 10-slot array loses slots 8
     * and 9.
     */
    public static void clearCharacters() {
        int idx_1 = 8;
        while (idx_1 < PlayerManager.players.length) {
            PlayerManager.players[idx_1] = null;
            idx_1++;
        }
    }

    /**
     * Registers this object as instance. The left button sends 1016, which toggles camera mode,
     * and the right button sends 1999, which leaves training.
     */
    public TrainingScreen() {
        new ItemList("vGift");
        this.popupY = -100;
        this.effectList = new ItemList("air plane");
        this.messageCooldown = 0;
        this.playerName = "";
        this.bannerSpeed = 10;
        // Starts the banner at its hidden position, so it stays off screen until hpBarAnimating is
        // set.
        this.bannerY = -82;
        this.bannerTopY = 50;
        this.chatMessage = "";
        this.extraStats = new short[0];
        instance = this;
        this.leftButton = new MenuItem(Strings.closeLabel(), this, 1016, null);
        this.rightButton = new MenuItem(Strings.okLabel(), this, 1999, null);
        // Places the OK button 38 px left of the screen centre. renderChatBubble sets its Y each
        // time it draws the result panel.
        this.rightButton.x = GameCore.centerX - 38;
    }

    /**
     * Prepares a new training battle: loads missing images, sets the layout, and replaces every
     * battle subsystem. count goes to the round timer and the five parallel short arrays go to
     * PlayerManager.updatePlayerStats. mapId is not read here.
     */
    public final void startTraining(byte count, short[] binds, short[] kills, short[] deaths, short[] wins, short[] losses, int mapId) {
        this.idleCounter = 0;
        this.effectList.removeAllElements();
        // Touch mode needs the on-screen move, shot and function buttons, while key mode only
        // needs the menu button image. Each image is loaded only when still null, so a second
        // battle reuses what releaseResources left.
        if (GameCore.touchMode) {
            if (moveImage == null) {
                moveImage = GameCore.loadImage("/gui2/move.png");
            }
            if (shotImage == null) {
                shotImage = GameCore.loadImage("/gui2/shot.png");
            }
            if (functionImage == null) {
                functionImage = GameCore.loadImage("/gui2/function.png");
            }
        } else if (menuButtonImage == null) {
            menuButtonImage = GameCore.loadImage("/gui2/btnMenu.png");
        }
        if (TrainingScreen.zoomImage1 == null) {
            TrainingScreen.zoomImage1 = GameCore.loadImage("/gui2/zoom1.png");
        }
        if (TrainingScreen.zoomImage2 == null) {
            TrainingScreen.zoomImage2 = GameCore.loadImage("/gui2/zoom2.png");
        }
        if (iconImage == null) {
            iconImage = GameCore.loadImage("/gui/icon.png");
        }
        if (angleImage == null) {
            angleImage = GameCore.loadImage("/gui/angle.png");
        }
        if (TrainingScreen.lineHp0Image == null) {
            TrainingScreen.lineHp0Image = GameCore.loadImage("/gui2/lineHP0.png");
        }
        if (TrainingScreen.lineHp1Image == null) {
            TrainingScreen.lineHp1Image = GameCore.loadImage("/gui2/lineHP1.png");
        }
        if (list1Image == null) {
            list1Image = GameCore.loadImage("/gui2/list1.png");
        }
        if (barImage == null) {
            barImage = GameCore.loadImage("/gui2/bar.png");
        }
        if (angle0Image == null) {
            angle0Image = GameCore.loadImage("/gui2/angle0.png");
        }
        if (angle1Image == null) {
            angle1Image = GameCore.loadImage("/gui2/angle1.png");
        }
        if (skillImage == null) {
            skillImage = GameCore.loadImage("/gui2/skill.png");
        }
        if (skill2Image == null) {
            skill2Image = GameCore.loadImage("/gui2/skill2.png");
        }
        if (skipImage == null) {
            skipImage = GameCore.loadImage("/gui2/skip.png");
        }
        if (numboxImage == null) {
            numboxImage = GameCore.loadImage("/gui2/numbox.png");
        }
        if (dayThungImage == null) {
            dayThungImage = GameCore.loadImage("/gui2/daythung.png");
        }
        if (menuIconImage == null) {
            menuIconImage = GameCore.loadImage("/iconmenu.png");
        }
        if (expImage == null) {
            expImage = GameCore.loadImage("/exp.png");
        }
        if (wind0Image == null) {
            wind0Image = GameCore.loadImage("/gui2/wind0.png");
        }
        if (wind2Image == null) {
            wind2Image = GameCore.loadImage("/gui2/wind2.png");
        }
        if (wind3Image == null) {
            wind3Image = GameCore.loadImage("/gui2/wind3.png");
        }
        if (TrainingScreen.winImage == null) {
            TrainingScreen.winImage = GameCore.loadImage("/gui2/w.png");
        }
        if (TrainingScreen.loseImage == null) {
            TrainingScreen.loseImage = GameCore.loadImage("/gui2/l.png");
        }
        if (TrainingScreen.drawImage == null) {
            TrainingScreen.drawImage = GameCore.loadImage("/gui2/d.png");
        }
        // The vignette, darkening and flash images are skipped in simple mode. paint and
        // renderChatBubble read them only when simpleMode is off.
        if (!Background.simpleMode) {
            if (TrainingScreen.blackImage == null) {
                TrainingScreen.blackImage = GameCore.loadImage("/gui2/black.png");
            }
            if (TrainingScreen.flashImage == null) {
                TrainingScreen.flashImage = GameCore.loadImage("/gui2/fl.png");
            }
            if (TrainingScreen.damageImage == null) {
                TrainingScreen.damageImage = GameCore.loadImage("/gui2/damage.png");
            }
        }
        // Loads four marker images whose file numbers count up from 1135. paint uses indexes 0 and
        // 1 for the blinking tap-to-move marker.
        if (smallImages == null) {
            smallImages = new Image[4];
            int idx_1 = 0;
            while (idx_1 < 4) {
                TrainingScreen.smallImages[idx_1] = GameCore.loadImage(new StringBuffer("/gui2/Small").append(idx_1 + 1135).append(".png").toString());
                ++idx_1;
            }
        }
        final int[] buttonX = new int[]{GameCore.centerX - 30, GameCore.centerX, GameCore.centerX + 30};
        this.introActive = true;
        // Resets the skill panel geometry before buttonPositions, which depends only on screen
        // size.
        initLayout();
        // Highlight anchors measured from the screen edges. For example, index 4 sits 19 px from
        // the right and 17 px from the bottom.
        TrainingScreen.buttonPositions = new int[][]{{BaseScreen.screenWidth - 58, 12}, {BaseScreen.screenWidth - 14, 10}, {BaseScreen.screenWidth - 16, 12}, {13, 9}, {BaseScreen.screenWidth - 19, BaseScreen.screenHeight - 17}, {17, BaseScreen.screenHeight - 17}, {49, BaseScreen.screenHeight - 17}, {BaseScreen.screenWidth - 58, 12}, {BaseScreen.screenWidth - 20, BaseScreen.screenHeight - 53}, {BaseScreen.screenWidth - 50, BaseScreen.screenHeight - 40}, {BaseScreen.screenWidth - 17, 12}, {29, 130}, new int[0], new int[0], new int[0], new int[0]};
        MathUtil.init();
        TrainingScreen.waitingFlag = false;
        this.popupActive = false;
        TrainingScreen.statusText = "";
        // The PlayerManager instance is created before its static arrays are allocated, and the
        // timer and camera come last. setPendingSeconds and updatePlayerStats below need
        // hudManager and battleField to exist.
        TrainingScreen.battleField = new PlayerManager();
        PlayerManager.allocateArrays();
        Boss.bossSpawned = false;
        TrainingScreen.effectManager = new Flags();
        TrainingScreen.exsList = new ItemList("exs");
        TrainingScreen.bombManager = new ParticleManager();
        TrainingScreen.timeBombList = new ItemList("timeBombs");
        TrainingScreen.hudManager = new RoundTimer();
        TrainingScreen.cameraHelper = new Camera();
        TrainingScreen.hudManager.setPendingSeconds(count);
        TrainingScreen.battleField.updatePlayerStats(binds, kills, deaths, wins, losses);
        MathUtil.init();
        screenBlinded = false;
        MathUtil.init();
        Ammo.limit = 200;
    }

    /**
     * Per-frame input handler. Touch-only checks run first (result button, chat submit, aim
     * handles, angle, skip and skill buttons), then corner taps, then free-camera keys, the result
     * and skill submenu keys, the menu keys, and finally touch panning and tap-to-move. Most
     * branches consume the input and return early, so order decides which control wins.
     */
    public final void handleSoftKeys() {
        if (GameCore.touchMode) {
            // While a result is shown, touch input can only press the OK button, and only once
            // training is done. Everything else is ignored.
            if (!TrainingScreen.statusText.equals("") && TrainingScreen.statusText != null) {
                if (MyMidlet.trainingDone && this.rightButton != null && this.rightButton.isEnabled()) {
                    this.rightButton.perform();
                }
                return;
            }
            if (GameCore.cardDialog.cardField.submitted) {
                GameCore.cardDialog.cardField.submitted = false;
                this.processChat();
            }
            if (GameCore.tapPressed) {
                PlayerManager.getCurrentPlayer().adjustingAim = false;
            }
            // Aim handles can be dragged only outside free camera mode and only for the active
            // local player.
            if (GameCore.dragging && Camera.mode != 0 && PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                // Hit box of 15 by 15 px around the aim handle. posX + aimX is a world coordinate,
                // and subtracting Camera.x and Camera.y turns it into the screen space that
                // isTapped tests.
                if (GameCore.isTapped(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimX - 7 - Camera.x, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimY - 18 - Camera.y, 15, 15)) {
                    targetIndex = 14;
                    PlayerManager.getCurrentPlayer().adjustingAim = true;
                    this.useLeftTarget = true;
                }
                // Second handle, placed at the velocity offset instead of the aim offset. Grabbing
                // it sets useLeftTarget false so the highlight follows this handle.
                if (GameCore.isTapped(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().velX - 7 - Camera.x, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().velY - 18 - Camera.y, 15, 15)) {
                    targetIndex = 15;
                    PlayerManager.getCurrentPlayer().adjustingAim = true;
                    this.useLeftTarget = false;
                }
                // Once a handle is held, the highlight is kept on it and the player is reset. The
                // early return stops the same drag from also panning the camera below.
                if (PlayerManager.getCurrentPlayer().adjustingAim) {
                    if (this.useLeftTarget) {
                        targetIndex = 14;
                    } else {
                        targetIndex = 15;
                    }
                    PlayerManager.getCurrentPlayer().reset();
                    return;
                }
            }
        }
        // Angle buttons react only when the active player is on the local side and is not in state
        // 8.
        if (GameCore.actionPressed && PlayerManager.isCurrentPlayerActive()) {
            Boss me = PlayerManager.getActivePlayer();
            if (currentPlayerIndex == me.side && me.state != 8) {
                // Left angle button, centred 30 px left of centre. Facing 0 raises the angle
                // toward 89, and other facings lower it toward 90, so it turns the barrel toward
                // vertical. aimAngle moves only when angle really changed: from 89 facing 0, angle
                // becomes 90, is clamped back to 89, and aimAngle stays put.
                if (GameCore.isTapped(GameCore.centerX - 30, GameCore.viewHeight - 46, 33, 33)) {
                    targetIndex = 12;
                    GameCore.actionPressed = false;
                    GameCore.dragging = false;
                    if (me.facing == 0) {
                        ++me.angle;
                        if (me.angle > 89) {
                            me.angle = 89;
                        } else {
                            ++me.aimAngle;
                        }
                    } else {
                        --me.angle;
                        if (me.angle < 90) {
                            me.angle = 90;
                        } else {
                            --me.aimAngle;
                        }
                    }
                    me.updateAngle();
                }
                // Right angle button, which turns toward horizontal, limited by the gun's entry in
                // Boss.angleLimits. With a limit of 20, facing 0 stops at 20 and other facings
                // stop at 160, the mirrored value.
                if (GameCore.isTapped(GameCore.centerX + 30, GameCore.viewHeight - 46, 33, 33)) {
                    targetIndex = 13;
                    GameCore.actionPressed = false;
                    GameCore.dragging = false;
                    if (me.facing == 0) {
                        --me.angle;
                        if (me.angle < Boss.angleLimits[me.gunId]) {
                            me.angle = Boss.angleLimits[me.gunId];
                        } else {
                            --me.aimAngle;
                        }
                    } else {
                        ++me.angle;
                        if (me.angle > 180 - Boss.angleLimits[me.gunId]) {
                            me.angle = 180 - Boss.angleLimits[me.gunId];
                        } else {
                            ++me.aimAngle;
                        }
                    }
                    me.updateAngle();
                }
            }
            // Skip button at the bottom right. It pauses the turn through event 1004 only when the
            // player is idle: no pending ammo, turn active, and no power or charge built up.
            if (GameCore.isTapped(BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 21, 21)) {
                GameCore.actionPressed = false;
                if (PlayerManager.isCurrentPlayerActive() && !TrainingScreen.turnFlag && !Flags.hasPending && PlayerManager.getActivePlayer().turnActive
                        && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().chargeTime == 0.0F) {
                    new MenuItem(Strings.pauseLabel(), this, 1004, null).perform();
                    targetIndex = 8;
                    GameCore.actionPressed = false;
                    GameCore.dragging = false;
                    return;
                }
            }
            // Skill button. It needs a shielded player that is not already using an item and has
            // no power or charge. Event 1002 then sends the item use.
            if (PlayerManager.isCurrentPlayerActive() && !TrainingScreen.turnFlag && GameCore.isTapped(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 21, 21)) {
                GameCore.actionPressed = false;
                new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getCurrentPlayer().usingItem);
                MathUtil.init();
                if (PlayerManager.getCurrentPlayer().shielded && !PlayerManager.getCurrentPlayer().usingItem
                        && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().chargeTime == 0.0F) {
                    new MenuItem(Strings.useItemLabel(), this, 1002, null).perform();
                    targetIndex = 9;
                    GameCore.actionPressed = false;
                    GameCore.dragging = false;
                    return;
                }
            }
        }
        if (GameCore.tapPressed) {
            // A tap in the 26 by 66 px strip at the top left restarts the loading screen, unless
            // it is already running.
            if (GameCore.isTapped(0, 0, 26, 66) && !GameCore.loadingScreen.active) {
                resetRound();
                targetIndex = 3;
                GameCore.actionPressed = false;
                GameCore.dragging = false;
                return;
            }
            // A tap in the top-right corner opens the chat dialog, but not over another dialog. In
            // touch mode with touchLevel above 1 the text field is opened at once.
            if (GameCore.isTapped(BaseScreen.screenWidth - 35, 0, 35, 20)) {
                if (GameCore.activeDialog == null) {
                    (GameCore.cardDialog = new CardDialog())
                            .showMessage("Chat", new MenuItem(Strings.okLabel(), this, 1, null), new MenuItem(Strings.closeLabel(), this, 2, null), 0);
                    GameCore.cardDialog.show();
                    if (GameCore.touchMode && Graphics2.touchLevel > 1) {
                        GameCore.cardDialog.cardField.open();
                    }
                    targetIndex = 1;
                }
                GameCore.tapPressed = false;
                return;
            }
        }
        // Free camera mode 0: held direction keys push the camera 20 px per frame. Keys 5, 12 or
        // 13 recentre it on the first pending ammo, or on the current player when none is in
        // flight. The return keeps battle controls inactive while looking around.
        if (Camera.mode == 0) {
            if (GameCore.keyHeld[2]) {
                Camera.driftY = -20;
            }
            if (GameCore.keyHeld[8]) {
                Camera.driftY = 20;
            }
            if (GameCore.keyHeld[4]) {
                Camera.driftX = -20;
            }
            if (GameCore.keyHeld[6]) {
                Camera.driftX = 20;
            }
            if (GameCore.keyPressed[5] || GameCore.keyPressed[12] || GameCore.keyPressed[13]) {
                if (Flags.hasPending && TrainingScreen.effectManager.entries.size() > 0) {
                    TrainingScreen.cameraHelper.focusAmmo((Ammo) TrainingScreen.effectManager.entries.elementAt(0));
                } else {
                    TrainingScreen.cameraHelper.focusBoss(PlayerManager.currentPlayer);
                }
                BaseScreen.resetKeys();
            }
            // Key 13 or the right soft key performs softKeyRight. After event 1016 enters free
            // camera, this is the close button, which sends 1016 again and leaves the mode.
            if (GameCore.keyPressed[13] || BaseScreen.isSoftKeyPressed(GameCore.currentScreen.softKeyRight)) {
                GameCore.keyPressed[13] = false;
                BaseScreen.selectedIndex = -1;
                GameCore.tapPressed = false;
                if (softKeyRight != null) {
                    this.softKeyRight.perform();
                }
            }
            return;
        }
        // After training is finished and a result is shown, any confirm key leaves the battle
        // screen.
        if (MyMidlet.trainingDone && !TrainingScreen.statusText.equals("")
                && (GameCore.keyPressed[5] || GameCore.keyPressed[12] || GameCore.keyPressed[13])) {
            this.leaveTraining();
            BaseScreen.resetKeys();
            return;
        }
        // Skill grid with two columns. Up and down move by 2, clamped at the ends. Left and right
        // move by 1 and wrap around. With 5 skills, down from 3 gives 5, which is clamped to 4. Up
        // can reach -1 only in key mode, and down from -1 goes to 0.
        if (this.subMenuOpen) {
            final int skillCount = Boss.emptySprites.length;
            if (GameCore.keyPressed[2]) {
                TrainingScreen.selectedSkill -= 2;
                if (GameCore.touchMode) {
                    if (TrainingScreen.selectedSkill < 0) {
                        TrainingScreen.selectedSkill = 0;
                    }
                } else if (TrainingScreen.selectedSkill < -1) {
                    TrainingScreen.selectedSkill = -1;
                }
                BaseScreen.resetKeys();
            }
            if (GameCore.keyPressed[8]) {
                if (TrainingScreen.selectedSkill == -1) {
                    TrainingScreen.selectedSkill = 0;
                } else {
                    TrainingScreen.selectedSkill += 2;
                    if (TrainingScreen.selectedSkill > skillCount - 1) {
                        TrainingScreen.selectedSkill = skillCount - 1;
                    }
                }
                BaseScreen.resetKeys();
            }
            if (GameCore.keyPressed[4]) {
                --TrainingScreen.selectedSkill;
                if (TrainingScreen.selectedSkill < 0) {
                    TrainingScreen.selectedSkill = skillCount - 1;
                }
                BaseScreen.resetKeys();
            }
            if (GameCore.keyPressed[6]) {
                ++TrainingScreen.selectedSkill;
                if (TrainingScreen.selectedSkill > skillCount - 1) {
                    TrainingScreen.selectedSkill = 0;
                }
                BaseScreen.resetKeys();
            }
            // Key 13 closes the grid and resets the choice to 0.
            if (GameCore.keyPressed[13]) {
                this.subMenuOpen = false;
                TrainingScreen.selectedSkill = 0;
                BaseScreen.resetKeys();
            }
            return;
        }
        // Key 12 restarts the round in the same way as the top-left tap.
        if (GameCore.keyPressed[12]) {
            resetRound();
            BaseScreen.resetKeys();
            return;
        }
        // Key 13 opens a context menu. The camera entry is always there, while item use and pause
        // are added only under the same idle conditions as their touch buttons. When the local
        // player is not active, the camera is toggled directly.
        if (GameCore.keyPressed[13]) {
            if (PlayerManager.isCurrentPlayerActive()) {
                final ItemList l1 = new ItemList("vMenu");
                l1.addElement(new MenuItem("Camera", this, 1016, null));
                if (PlayerManager.getCurrentPlayer().shielded && !PlayerManager.getCurrentPlayer().usingItem
                        && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().chargeTime == 0.0F) {
                    l1.addElement(new MenuItem(Strings.useItemLabel(), this, 1002, null));
                }
                if (PlayerManager.isCurrentPlayerActive() && !TrainingScreen.turnFlag && !Flags.hasPending && PlayerManager.getActivePlayer().turnActive
                        && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().chargeTime == 0.0F) {
                    l1.addElement(new MenuItem(Strings.pauseLabel(), this, 1004, null));
                }
                GameCore.scrollMenu.open(l1);
            } else {
                this.onEvent(1016, (Object) null);
            }
            BaseScreen.resetKeys();
        }
        // The active player is refreshed before touch panning so the aim and power checks below
        // read current state.
        PlayerManager.updateActivePlayer();
        // The touch camera and movement code runs unless targetIndex is 4, 5 or 6.
        if (targetIndex != 5 && targetIndex != 6 && targetIndex != 4) {
            if (GameCore.touchMode) {
                if (PlayerManager.getActivePlayer().adjustingAim) {
                    return;
                }
                if (PlayerManager.getActivePlayer().adjustingPower) {
                    return;
                }
                // A new touch records its start point so the first drag frame measures from there.
                if (GameCore.touchStarted) {
                    GameCore.touchStarted = false;
                    this.touchCount = 0;
                    this.lastTouchX = GameCore.touchX;
                    this.lastTouchY = GameCore.touchY;
                }
                // Dragging pans the camera against the finger: moving the finger 10 px right
                // lowers driftX by 10. Mode 9 marks this manual pan.
                if (GameCore.dragging) {
                    final int dragDX = GameCore.touchX - this.lastTouchX;
                    final int dragDY = GameCore.touchY - this.lastTouchY;
                    this.idleTouchTicks = 0;
                    Camera.mode = 9;
                    this.lastTouchX = GameCore.touchX;
                    this.lastTouchY = GameCore.touchY;
                    ++this.touchCount;
                    Camera.driftX -= dragDX;
                    Camera.driftY -= dragDY;
                }
                // After 25 frames without dragging, the manual pan ends by refocusing on the
                // current player.
                if (Camera.mode == 9 && !GameCore.dragging) {
                    ++this.idleTouchTicks;
                    if (this.idleTouchTicks > 25) {
                        this.idleTouchTicks = 0;
                        TrainingScreen.cameraHelper.focusBoss(PlayerManager.currentPlayer);
                    }
                }
                // Tap-to-move for a guarded player who still has movement left (movedDistance
                // below ammoLimit) and is not locked. The tap is turned into world coordinates and
                // stored as the destination.
                if (PlayerManager.getActivePlayer().isGuarded() && GameCore.tapPressed && GameCore.actionPressed) {
                    if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getActivePlayer().movedDistance < PlayerManager.getActivePlayer().ammoLimit
                            && !PlayerManager.getActivePlayer().locked) {
                        PlayerManager.getActivePlayer().destXSaved = GameCore.touchX + Camera.x;
                        PlayerManager.getActivePlayer().destYSaved = GameCore.touchY + Camera.y;
                        PlayerManager.getActivePlayer().aiming = true;
                        PlayerManager.getActivePlayer().state = 1;
                        PlayerManager.getActivePlayer().inhibit = true;
                        // The destination is clamped to 10 px from each side edge and to 0 to
                        // mapHeight - 50 vertically. With mapWidth 800, a tap at 795 becomes 790.
                        if (PlayerManager.getActivePlayer().destXSaved < 10) {
                            PlayerManager.getActivePlayer().destXSaved = 10;
                        }
                        if (PlayerManager.getActivePlayer().destXSaved > MapManager.mapWidth - 10) {
                            PlayerManager.getActivePlayer().destXSaved = MapManager.mapWidth - 10;
                        }
                        if (PlayerManager.getActivePlayer().destYSaved < 0) {
                            PlayerManager.getActivePlayer().destYSaved = 0;
                        }
                        if (PlayerManager.getActivePlayer().destYSaved > MapManager.mapHeight - 50) {
                            PlayerManager.getActivePlayer().destYSaved = MapManager.mapHeight - 50;
                        }
                    }
                    GameCore.tapPressed = false;
                }
            }
            return;
        }
    }

    /**
     * Sends the chat text when it is not empty, then closes the dialog. The literal "dis" also
     * disconnects the network.
     */
    private void processChat() {
        String text;
        if (!(text = GameCore.cardDialog.cardField.getText()).equals("")) {
            GameClient.getInstance().sendChat(text);
        }
        messageCooldown = messageTimer;
        if (text.equals("dis")) {
            NetworkManager.getInstance().disconnect();
        }
        GameCore.closePopup();
    }

    /**
     * Tiles the 33 px bar image across the bottom of the view in world coordinates. screenWidth /
     * 33 + 1 tiles cover any remainder: a 240 px screen draws 8 tiles, 264 px wide.
     */
    private static void renderBackground(final Graphics2 g) {
        int i_26 = 0;
        while (i_26 < BaseScreen.screenWidth / 33 + 1) {
            g.drawImage(TrainingScreen.barImage, Camera.x + i_26 * 33, BaseScreen.screenHeight - 17 + Camera.y, 0);
            ++i_26;
        }
    }

    /**
     * Adds a bomb and triggers refreshGame, which extends the round timer and shows the dialog
     * indicator.
     */
    public static void addTimeBomb(final TimeBomb timeBomb) {
        TrainingScreen.timeBombList.addElement(timeBomb);
        refreshGame();
    }

    /**
     * Marks the bomb with this id finished and reports its position to the map with code 57. The
     * bomb stays in the list. Because of the early return, refreshGame runs only when no bomb has
     * the id.
     */
    public static void removeTimeBomb(final int bombId) {
        int i_28 = 0;
        while (i_28 < TrainingScreen.timeBombList.size()) {
            final TimeBomb bomb = (TimeBomb) TrainingScreen.timeBombList.elementAt(i_28);
            if (bomb.id == bombId) {
                bomb.finished = true;
                TrainingScreen.map.onTap(bomb.x, bomb.y, (byte) 57);
                return;
            }
            ++i_28;
        }
        refreshGame();
    }

    /**
     * Adds 2 seconds to the round timer and shows the dialog indicator for 20 ticks. Configuration
     * is refreshed only when the current screen is also the result listener.
     */
    public static void refreshGame() {
        TrainingScreen.hudManager.seconds += 2;
        GameCore.dialogTimer = 20;
        GameCore.dialogTick = 0;
        GameCore.dialogShow = true;
        if (GameCore.currentScreen == GameCore.resultListener) {
            GameConfig.refresh();
        }
    }

    /**
     * Only after training is finished: closes the client, frees battle resources and extra player
     * slots, then returns to the game menu.
     */
    private void exitTraining() {
        if (MyMidlet.trainingDone) {
            GameClient.getInstance().close();
            releaseResources();
            clearCharacters();
            GameMenu.getInstance().activate();
        }
    }

    /**
     * Once training is finished, frees resources and goes to the game menu when turnFlag is set,
     * or to the room screen otherwise. The reset loop below runs either way.
     */
    private void leaveTraining() {
        if (MyMidlet.trainingDone) {
            releaseResources();
            clearCharacters();
            if (TrainingScreen.turnFlag) {
                GameClient.getInstance().close();
                TrainingScreen.turnFlag = false;
                GameMenu.getInstance().setMenu(0, 0);
                GameMenu.getInstance().activate();
            } else {
                RoomScreen.resetBattle();
                GameCore.roomScreen.activate();
            }
            GameConfig.apply();
        }
        // Resets every remaining player's stage. This runs after clearCharacters when training is
        // done, so only slots 0 to 7 can still be filled.
        int i_29 = 0;
        while (i_29 < PlayerManager.players.length) {
            if (PlayerManager.players[i_29] != null) {
                PlayerManager.players[i_29].stage = 0;
                final Boss boss = PlayerManager.players[i_29];
                // Players that had an owner take back the owner's weapon slots and max HP and are
                // healed to full. Their HP bar width is set to 25 and the owner link is dropped.
                if (boss.hasOwner) {
                    boss.hasOwner = false;
                    if (boss.owner != null) {
                        boss.weaponSlot1 = boss.owner.weaponSlot1;
                        boss.weaponSlot2 = boss.owner.weaponSlot2;
                        boss.weaponSlot3 = boss.owner.weaponSlot3;
                        boss.weaponSlot4 = boss.owner.weaponSlot4;
                        boss.weaponSlot5 = boss.owner.weaponSlot5;
                        boss.weaponSlot6 = boss.owner.weaponSlot6;
                        boss.type = boss.owner.type;
                        boss.maxHp = boss.owner.maxHp;
                        boss.hp = boss.maxHp;
                        boss.hpBarWidth = 25;
                        boss.type = 4;
                        boss.owner = null;
                    }
                }
            }
            ++i_29;
        }
    }

    /**
     * Stopping then starting the loading screen restarts it from the beginning.
     */
    private static void resetRound() {
        GameCore.loadingScreen.stop();
        GameCore.loadingScreen.start();
    }

    /**
     * Per-frame logic: banner and timers, the intro drop, effects, camera, ammo, players, bombs
     * and the round timer. While the intro runs, the method returns inside the plane loop, so
     * nothing after it advances.
     */
    public final void update() {
        // Banner slide: with speed 10 from -82 it reaches 0 after 9 frames, since -2 + 10 = 8 is
        // clamped to 0. It then holds for 51 frames before sliding out.
        if (hpBarAnimating) {
            bannerY += bannerSpeed;
            if (bannerY >= 0) {
                bannerY = 0;
                ++bannerFrames;
                if (bannerFrames > 50) {
                    hpBarAnimating = false;
                    bannerFrames = 0;
                }
            }
        } else if (bannerY >= -82) {
            bannerY -= bannerSpeed;
        }
        Background.update();
        Background.updateClouds();
        if (GameCore.frameTick % 2 == 0) {
            ++blinkTick;
            if (blinkTick > 5) {
                blinkTick = 0;
            }
        }
        // The tap-to-move marker blinks for 8 frames, then aiming is cleared so paint stops
        // drawing it.
        if (PlayerManager.getActivePlayer().aiming) {
            ++pulseTick;
            if (pulseTick > 7) {
                pulseTick = 0;
                PlayerManager.getActivePlayer().aiming = false;
            }
        }
        if (idleCounter < 200) {
            ++idleCounter;
        }
        // While a result is shown the spinner turns 2 degrees per frame. After 10 frames the
        // banner rises 4 px per frame until it reaches slideLimitY, and it may pass the limit by
        // up to 3 px.
        if (!TrainingScreen.statusText.equals("") && TrainingScreen.statusText != null) {
            spinAngle += 2;
            if (spinAngle > 360) {
                spinAngle = 0;
            }
            ++slideTicks;
            if (slideTicks > 10) {
                slideTicks = 11;
                if (bannerSlideY > slideLimitY) {
                    bannerSlideY -= 4;
                }
            }
        }
        if (TrainingScreen.leftPanel != null) {
            TrainingScreen.leftPanel.update();
        }
        if (TrainingScreen.rightPanel != null) {
            TrainingScreen.rightPanel.update();
        }
        if (effectList != null && effectList.size() > 0) {
            int i_31 = 0;
            while (i_31 < effectList.size()) {
                final MenuButton plane = (MenuButton) effectList.elementAt(i_31);
                plane.update();
                // while the intro runs the active player drops from the plane
                if (introActive) {
                    PlayerManager.focusAll();
                    // Lowers the player 5 px per frame and snaps to airTargetY when the next step
                    // would overshoot. After the 108 px lift in activate, this takes 21 steps plus
                    // one snap frame.
                    if (PlayerManager.getActivePlayer().posY + 5 < airTargetY) {
                        PlayerManager.getActivePlayer().posY += 5;
                    } else {
                        PlayerManager.getActivePlayer().state = 0;
                        PlayerManager.getActivePlayer().updateAngle();
                        PlayerManager.getActivePlayer().posY = airTargetY;
                        introActive = false;
                    }
                    // destY and destYSaved follow the falling player so movement logic does not
                    // pull it back once the intro ends.
                    PlayerManager.getActivePlayer().destY = PlayerManager.getActivePlayer().posY;
                    PlayerManager.getActivePlayer().destYSaved = PlayerManager.getActivePlayer().posY;
                    TrainingScreen.cameraHelper.update();
                    return;
                }
                // Planes are removed once they are 100 px left of the camera's left edge.
                if (plane.x < Camera.x - 100) {
                    effectList.removeElement(plane);
                }
                ++i_31;
            }
        }
        EffectManager.updateEffects();
        // A highlight fades after 11 frames, except value 4, which stays until input changes it.
        if (targetIndex != -1 && targetIndex != 4) {
            ++resetTimer;
            if (resetTimer > 10) {
                resetTimer = 0;
                targetIndex = -1;
            }
        }
        // Shifting right by 10 divides by 1024, so a cosine of 1024 from MathUtil gives a full 12
        // px offset.
        windOffsetX = 12 * MathUtil.cos(TrainingScreen.windAngle) >> 10;
        windOffsetY = 12 * MathUtil.sin(TrainingScreen.windAngle) >> 10;
        // The skill panel slides 10 px per frame toward fully open or fully closed and snaps to
        // the end value on the last step.
        if (subMenuOpen) {
            if (panelSlide + 10 < panelHeight) {
                panelSlide += 10;
            } else {
                panelSlide = panelHeight;
            }
        } else if (panelSlide - 10 > 0) {
            panelSlide -= 10;
        } else {
            panelSlide = 0;
        }
        if (TrainingScreen.turnFlag) {
            tutorial.update();
        }
        if (messageCooldown > 0) {
            --messageCooldown;
        }
        updateMessages();
        TrainingScreen.cameraHelper.update();
        TrainingScreen.effectManager.update();
        GameConfig.tick();
        // Players are ticked only after the intro, so the drop is not disturbed by physics.
        if (!introActive) {
            TrainingScreen.battleField.tickPlayers();
        }
        TrainingScreen.bombManager.updateAll();
        int i_32 = 0;
        while (i_32 < TrainingScreen.timeBombList.size()) {
            final TimeBomb bomb = (TimeBomb) TrainingScreen.timeBombList.elementAt(i_32);
            if (bomb != null) {
                bomb.update();
            }
            ++i_32;
        }
        int i_33 = 0;
        while (i_33 < TrainingScreen.exsList.size()) {
            ((Effect) TrainingScreen.exsList.elementAt(i_33)).update();
            ++i_33;
        }
        TrainingScreen.hudManager.tick();
        // Wraps at 10000 so the counter stays small.
        ++TrainingScreen.frameCounter;
        if (TrainingScreen.frameCounter > 10000) {
            TrainingScreen.frameCounter = 0;
        }
        // The popup rises 1 px per frame. Below 50 it stops and is parked at half height minus 15.
        if (popupActive) {
            --popupY;
            if (popupY < 50) {
                popupActive = false;
                popupY = BaseScreen.screenHeight / 2 - 15;
            }
        }
    }

    /**
     * Adds a score line for the player of this colour: positive levels get " +", and zero or
     * negative ones get a plain space, so -3 prints " -3" followed by the point suffix.
     */
    public final void showDamage(final int level, final int killedColor) {
        if (PlayerManager.players[PlayerManager.indexOfColor(killedColor)] != null) {
            if (PlayerManager.players != null) {
                if (level > 0) {
                    showMessage(killedColor, new StringBuffer(" +").append(level).append(Strings.pointSuffix()).toString());
                } else {
                    showMessage(killedColor, new StringBuffer(" ").append(level).append(Strings.pointSuffix()).toString());
                }
            }
        }
    }

    /**
     * Ends a round. It sets the banner slide range, clears the feed, stores the bonuses shown in
     * the result panel and picks the status text. deathEffectIndex 2 means start, 1 means win, and
     * any other value means lose.
     */
    public final void setPlayerStats(final byte deathEffectIndex, final short hpBonusPercent, final int defBonusPercent, final short atkBonusPercent, final short[] stats) {
        // The banner starts at screen centre and stops 50 px higher, or 60 on views under 200 px
        // tall. Extra stats raise the stop by 10 more.
        bannerSlideY = GameCore.centerY;
        slideLimitY = GameCore.centerY - 50;
        if (GameCore.viewHeight < 200) {
            slideLimitY = GameCore.centerY - 60;
        }
        if (stats.length > 0) {
            slideLimitY -= 10;
        }
        slideTicks = 0;
        TrainingScreen.messages.removeAllElements();
        bonusHp = hpBonusPercent;
        bonusDef = defBonusPercent;
        bonusAtk = atkBonusPercent;
        extraStats = stats;
        popupY = BaseScreen.screenHeight / 2;
        popupActive = true;
        TrainingScreen.hudManager.reset();
        if (deathEffectIndex == 2) {
            TrainingScreen.statusText = Strings.startStatus();
            PlayerManager.clearMovingFlags();
        } else if (PlayerManager.players[TrainingScreen.currentPlayerIndex] != null) {
            boolean won;
            // For index 1, won equals isMine, so the check below passes and setAllMoving receives
            // isMine. For a loss, won is the opposite of isMine, so the check fails and
            // setAllMoving is not called.
            if (deathEffectIndex == 1) {
                TrainingScreen.statusText = Strings.winStatus();
                if (PlayerManager.players[TrainingScreen.currentPlayerIndex].isMine) {
                    won = true;
                } else {
                    won = false;
                }
            } else {
                TrainingScreen.statusText = Strings.loseStatus();
                if (PlayerManager.players[TrainingScreen.currentPlayerIndex].isMine) {
                    won = false;
                } else {
                    won = true;
                }
            }
            if (won == PlayerManager.players[TrainingScreen.currentPlayerIndex].isMine) {
                PlayerManager.setAllMoving(won);
            }
        }
        // In key mode the OK button is preselected so confirm keys act on it.
        if (!GameCore.touchMode) {
            this.rightButton.selected = true;
        }
        this.tutorial.finished = true;
        // During the first training run the player is told the outcome. A win closes the client
        // and offers event 1000, which marks training done. Anything else offers event 999, which
        // resets the battle and exits.
        if (!MyMidlet.trainingDone) {
            if (TrainingScreen.statusText.equals(Strings.winStatus())) {
                GameClient.getInstance().close();
                GameCore.showNotice("Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n ch\u01a1i luy\u1ec7n t\u1eadp",
                        new MenuItem(Strings.okLabel(), this, 1000, null));
            } else {
                GameCore.showNotice("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 \u0111i ti\u1ebfp, vui l\u00f2ng ch\u01a1i l\u1ea1i",
                        new MenuItem(Strings.okLabel(), this, 999, null));
            }
            BaseScreen.resetKeys();
        }
    }

    /**
     * Builds seven points around a target, returned as {xs, ys}: two at the base 10 px either
     * side, one 35 px above, three 70 px above (centre and 30 px either side), and an apex 85 px
     * above. For target (100, 200) the apex is (100, 115).
     */
    public static int[][] buildTrajectoryPoints(final int targetX, final int targetY, final int bossIndex) {
        final int[] px = new int[7];
        final int[] py = new int[7];
        px[6] = targetX - 10;
        py[6] = targetY;
        px[5] = targetX + 10;
        py[5] = targetY;
        px[4] = targetX;
        py[4] = targetY - 35;
        px[3] = targetX;
        py[3] = targetY - 70;
        px[2] = targetX - 30;
        py[2] = targetY - 70;
        px[1] = targetX + 30;
        py[1] = targetY - 70;
        px[0] = targetX;
        py[0] = targetY - 85;
        final int[][] r = new int[2][];
        r[0] = px;
        r[1] = py;
        return r;
    }

    /**
     * A yi of 1 clears the player's ready flag and unblinds the local player. Any other value sets
     * it and blinds the local player when cj is the local slot. Either way refreshGame follows.
     */
    public static void setVisibility(final byte cj, final byte yi) {
        if (yi == 1) {
            PlayerManager.players[cj].ready = false;
            if (cj == TrainingScreen.currentPlayerIndex) {
                TrainingScreen.screenBlinded = false;
            }
        } else {
            PlayerManager.players[cj].ready = true;
            new StringBuffer(String.valueOf(PlayerManager.players[cj].title)).append(" CAN NOT SEE");
            MathUtil.init();
            if (cj == TrainingScreen.currentPlayerIndex) {
                TrainingScreen.screenBlinded = true;
            }
        }
        refreshGame();
    }

    /**
     * clearPlayerFlag and clearPlayerQueue each clear one flag, move the camera to that player and
     * call refreshGame.
     */
    public static void clearPlayerFlag(final byte cj) {
        PlayerManager.players[cj].rage = false;
        TrainingScreen.cameraHelper.focusPlayer(cj);
        refreshGame();
    }

    public static void clearPlayerQueue(final byte cj) {
        PlayerManager.players[cj].cloaked = false;
        TrainingScreen.cameraHelper.focusPlayer(cj);
        refreshGame();
    }

    /**
     * Does nothing for an empty slot. A killedColor of 1 unlocks the player and any other value
     * locks them. Locked players get a marker in paint and cannot use tap-to-move.
     */
    public static void setEnabled(final byte capturedColor, final byte killedColor) {
        if (PlayerManager.players[capturedColor] == null) {
            return;
        }
        if (killedColor == 1) {
            PlayerManager.players[capturedColor].locked = false;
        } else {
            PlayerManager.players[capturedColor].locked = true;
        }
        refreshGame();
    }

    public static void activateSuperPower(final byte cj) {
        PlayerManager.players[cj].marked = true;
        refreshGame();
    }

    /**
     * Draws in layers: background and left panel, then the world under Camera.apply (map, planes,
     * players, tasks, bombs, effects, ammo, flash). Next come HUD pieces in world coordinates,
     * then, after the translation is reset, the screen-space chat, result, banner, scoreboard,
     * feed, highlights and bottom bar.
     */
    public final void paint(final Graphics2 g) {
        Background.paintBack(g);
        if (leftPanel != null) {
            leftPanel.draw(g);
        }
        if (!GameCore.loadingScreen.active) {
            GameCore.paintOverlay(g);
        }
        EffectManager.drawBackEffects(g);
        Camera.apply(g);
        // During a flash the world shifts 3 px right on every third frame and 3 px left otherwise,
        // which reads as a shake.
        if (flashActive) {
            g.translate(GameCore.frameTick % 3 == 0 ? 3 : -3, 0);
        }
        MapManager.draw(g);
        if (TrainingScreen.screenBlinded) {
            g.setColor(16777215);
            g.fillRect(Camera.x, Camera.y, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }
        if (effectList != null && effectList.size() > 0) {
            int i_72 = 0;
            while (i_72 < effectList.size()) {
                final MenuButton plane = (MenuButton) effectList.elementAt(i_72);
                plane.draw(g);
                ++i_72;
            }
        }
        TrainingScreen.battleField.drawPlayers(g);
        int i_73 = 0;
        while (i_73 < GameCore.tasks.size()) {
            // Message banners are skipped here, so other tasks render in world space at this
            // layer.
            if (!((GameTask) GameCore.tasks.elementAt(i_73) instanceof MessageBanner)) {
                ((GameTask) GameCore.tasks.elementAt(i_73)).render(g);
            }
            ++i_73;
        }
        if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getActivePlayer().aiming) {
            g.drawImage(TrainingScreen.smallImages[pulseTick % 2], PlayerManager.getActivePlayer().destXSaved, PlayerManager.getActivePlayer().destYSaved, 3);
        }
        int i_74 = 0;
        while (i_74 < TrainingScreen.timeBombList.size()) {
            final TimeBomb bomb = (TimeBomb) TrainingScreen.timeBombList.elementAt(i_74);
            if (bomb != null) {
                // The bomb sprite alternates between two 15 px rows of TimeBomb.icon. The
                // countdown shows on 4 of every 10 frames, which makes it blink.
                final int frame = GameCore.frameTick % 3 == 0 ? 0 : 1;
                g.drawRegion(TimeBomb.icon, 0, frame * 15, 28, 15, 0, bomb.x, bomb.y, 33);
                if (GameCore.frameTick % 10 > 5) {
                    Font2.plainFont.drawText(g, String.valueOf(bomb.countdown), bomb.x - 18, bomb.y - 10, 1, Font2.labelStyle);
                }
                // Progress bar: a 20 by 5 white frame, a red 18 by 3 track and a white fill of 18
                // * progress / 100 px, so progress 50 fills 9 px.
                if (bomb.progress != 0) {
                    if (GameCore.frameTick % 10 > 5) {
                        IconPainter.draw(g, 1698, bomb.x, bomb.y + 27, 0, 3, false);
                    } else {
                        IconPainter.draw(g, 1699, bomb.x, bomb.y + 27, 0, 3, false);
                    }
                    g.setColor(16777215);
                    g.fillRect(bomb.x - 10, bomb.y + 10, 20, 5);
                    g.setColor(16711680);
                    g.fillRect(bomb.x - 9, bomb.y + 11, 18, 3);
                    g.setColor(16777215);
                    final int progressWidth = 18 * bomb.progress / 100;
                    g.fillRect(bomb.x - 9, bomb.y + 11, progressWidth, 3);
                }
            }
            ++i_74;
        }
        EffectManager.drawFrontEffects(g);
        int i_82 = 0;
        while (i_82 < PlayerManager.players.length) {
            if (PlayerManager.players[i_82] != null && PlayerManager.players[i_82].locked) {
                g.drawImage(Effect.markerImage, PlayerManager.players[i_82].posX, PlayerManager.players[i_82].posY - 12, 3);
            }
            ++i_82;
        }
        TrainingScreen.bombManager.renderAll(g);
        TrainingScreen.effectManager.draw(g);
        // flashTick grows by 1 each frame and the radius grows by flashTick, so it expands faster
        // and faster: 1, 3, 6, 10 and so on. Once it covers the map, or the radius is not
        // positive, it becomes -1 and counts down to -20 before the flash ends and config is
        // reapplied.
        if (flashActive) {
            ++flashTick;
            if (flashRadius >= 0) {
                flashRadius += flashTick;
            }
            if (flashRadius < 0) {
                --flashRadius;
                if (flashRadius == -20) {
                    flashActive = false;
                    flashRadius = 0;
                    flashTick = 0;
                    GameConfig.apply();
                }
            } else if (flashCenterX - flashRadius <= 0 && flashRadius >= MapManager.mapWidth || flashRadius <= 0) {
                flashRadius = -1;
            } else {
                g.setColor(16777215);
                // The full-quality settings draw an expanding white circle. Simple or low modes
                // fill the whole view instead.
                if (!Background.simpleMode && GameConfig.mode != GameConfig.modeLow && GameConfig.mode != GameConfig.modeBasic) {
                    g.fillArc(flashCenterX - flashRadius, flashCenterY - flashRadius, 2 * flashRadius, 2 * flashRadius, 0, 360);
                } else {
                    g.fillRect(0, 0, GameCore.viewWidth, GameCore.viewHeight);
                }
            }
        }
        // The right panel may change clip and translation, so both are restored for the layers
        // that follow.
        if (rightPanel != null) {
            rightPanel.draw(g);
            g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
            Camera.apply(g);
        }
        final boolean mapLoading = MapManager.mapLoading;
        int i_83 = 0;
        while (i_83 < TrainingScreen.exsList.size()) {
            ((Effect) TrainingScreen.exsList.elementAt(i_83)).render(g);
            ++i_83;
        }
        Background.paintFront(g);
        // Burst effects: A spawns 5 effects within 20 px over 10 frames, B 15 within 50 px over 30
        // frames, and C and D 30 each over 60 frames. One is spawned on each even count of the
        // shared effectTimer.
        if (showEffectA) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new Effect(effectX1 + MathUtil.random(-20, 20), effectY1 + MathUtil.random(-20, 20), (byte) 8);
            }
            if (effectTimer == 10) {
                effectTimer = 0;
                showEffectA = false;
            }
        }
        if (showEffectB) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new Effect(effectX2 + MathUtil.random(-50, 50), effectY2 + MathUtil.random(-50, 50), (byte) 14);
            }
            if (effectTimer == 30) {
                effectTimer = 0;
                showEffectB = false;
            }
        }
        if (showEffectC) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new Effect(effectX3 + MathUtil.random(-50, 50), effectY3 + MathUtil.random(-50, 50), (byte) 0);
            }
            if (effectTimer == 60) {
                effectTimer = 0;
                showEffectC = false;
            }
        }
        if (showEffectD) {
            effectTimer++;
            if (effectTimer % 2 == 0) {
                new Effect(effectX4 + MathUtil.random(-50, 50), effectY4 + MathUtil.random(-50, 50), (byte) 15);
            }
            if (effectTimer == 60) {
                effectTimer = 0;
                showEffectD = false;
            }
        }
        // Damage vignette, shown on 3 of every 5 frames while the camera shakes in mode 2 and the
        // active player is in state 8. Strips 256 px long are drawn along each edge, with extra
        // copies when the view is taller or wider than 256 or 512 px.
        if (Camera.shakeMode == 2 && GameCore.frameTick % 5 > 1 && PlayerManager.getActivePlayer().state == 8 && !Background.simpleMode) {
            g.drawImage(damageImage, Camera.x, Camera.y, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.x + GameCore.viewWidth - 50, Camera.y, 0);
            if (GameCore.viewHeight > 256) {
                g.drawImage(damageImage, Camera.x, Camera.y + 256, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.x + GameCore.viewWidth - 50, Camera.y + 256, 0);
            }
            if (GameCore.viewHeight > 512) {
                g.drawImage(damageImage, Camera.x, Camera.y + 512, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.x + GameCore.viewWidth - 50, Camera.y + 512, 0);
            }
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.x, Camera.y, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.x, Camera.y + GameCore.viewHeight - 50, 0);
            if (GameCore.viewWidth > 256) {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.x + 256, Camera.y, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.x + 256, Camera.y + GameCore.viewHeight - 50, 0);
            }
            if (GameCore.viewWidth > 512) {
                g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.x + 512, Camera.y, 0);
                g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.x + 512, Camera.y + GameCore.viewHeight - 50, 0);
            }
        }
        // Key-mode hints for a guarded player, blinking on 2 of every 5 frames. The text depends
        // on whether the player is inhibited.
        if (!GameCore.scrollMenu.isOpen && PlayerManager.getActivePlayer().isGuarded() && PlayerManager.isCurrentPlayerActive() && !GameCore.touchMode) {
            if (PlayerManager.getActivePlayer().inhibit) {
                if (GameCore.frameTick % 5 > 2) {
                    Font2.highlightFont.drawText(g, "B\u1ea5m ph\u00edm b\u1eafn \u0111\u1ec3 canh g\u00f3c", Camera.x + GameCore.centerX,
                            Camera.y + GameCore.viewHeight - 35, 2);
                }
            } else if (GameCore.frameTick % 5 > 2) {
                Font2.hintFont.drawText(g, "Ch\u1ebf \u0111\u1ed9 nh\u1eafm b\u1eafn \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t",
                        Camera.x + GameCore.centerX, Camera.y + GameCore.viewHeight - 35, 2);
            }
        }
        if (!TrainingScreen.turnFlag) {
            TrainingScreen.hudManager.draw(g);
        }
        // The wind indicator is hidden while a result is shown. The moving arrow is offset by
        // windOffsetX and windOffsetY and is drawn only when windSpeed is not 0.
        if (TrainingScreen.statusText.equals("") || TrainingScreen.statusText == null) {
            g.drawImage(wind0Image, GameCore.viewWidth / 2 + Camera.x, Camera.y + 19, 3);
            if (windSpeed != 0) {
                g.drawImage(wind3Image, GameCore.viewWidth / 2 + Camera.x + windOffsetX, Camera.y + 21 + windOffsetY, 3);
            }
            if (!arrowDown) {
                arrowBob++;
            } else {
                arrowBob--;
            }
            if (arrowBob > 5) {
                arrowDown = true;
            }
            if (arrowBob < 0) {
                arrowDown = false;
            }
            g.drawImage(wind2Image, GameCore.viewWidth / 2 + Camera.x, Camera.y + 21, 3);
            Font2.valueFont.drawText(g, String.valueOf(windSpeed), GameCore.viewWidth / 2 - 28 + Camera.x,
                    Font2.smallFont.height() / 2 + Camera.y, 2);
            Font2.altFont.drawText(g, String.valueOf(windAngle), GameCore.viewWidth / 2 + 30 + Camera.x,
                    Font2.smallFont.height() / 2 + Camera.y, 2);
        }
        TrainingScreen.battleField.drawHud(g);
        if (!GameCore.scrollMenu.isOpen && GameCore.activeDialog == null && !subMenuOpen) {
            if (Camera.mode == 0 && !GameCore.touchMode && GameCore.frameTick % 10 > 3) {
                Font2.plainFont.drawText(g, Strings.cameraHint(), Camera.x + BaseScreen.screenWidth - 5, Camera.y + 6, 1);
            }
        }
        // Movement and power bars are drawn only without a result, outside free camera and without
        // an open menu. The left bar shows movement left and the right bar shows power out of a
        // maximum of 30.
        if ((TrainingScreen.statusText.equals("") || TrainingScreen.statusText == null) && Camera.mode != 0 && !GameCore.scrollMenu.isOpen) {
            if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                renderBackground(g);
                float barCenterX;
                float barWidth;
                // Touch mode leaves room for the side buttons. On a 240 px screen the bars are 35
                // px wide in touch mode and 45 px otherwise, and never less than 30 px.
                if (GameCore.touchMode) {
                    barCenterX = Camera.x + 70 + (BaseScreen.screenWidth - 110 >> 1);
                    barWidth = BaseScreen.screenWidth - 170 >> 1;
                } else {
                    barCenterX = Camera.x + (BaseScreen.screenWidth >> 1);
                    barWidth = BaseScreen.screenWidth - 150 >> 1;
                }
                if (barWidth < 30.0F) {
                    barWidth = 30.0F;
                }
                final float barY = Camera.y + BaseScreen.screenHeight - 25 + 5;
                // Power shows only while the player is in state 3, so the bar is empty between
                // shots.
                final float power = PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().power : 0.0F;
                final int lastPower = (int) PlayerManager.getActivePlayer().lastPower;
                final float moved = PlayerManager.getActivePlayer().movedDistance;
                final int width = (int) barWidth;
                drawBarOutline(lineBack0Image, lineBack1Image, lineBack2Image, barCenterX - 15.0F - width, barY + 8.0F, width, g);
                drawBarOutline(lineBack0Image, lineBack1Image, lineBack2Image, barCenterX + 15.0F, barY + 8.0F, width, g);
                // Remaining movement scaled to the bar: with width 50, ammoLimit 100 and 40 moved,
                // 30 px stay filled.
                final float remaining = (PlayerManager.getActivePlayer().ammoLimit - moved) * width / PlayerManager.getActivePlayer().ammoLimit;
                drawBarFilled(lineColor00Image, lineColor01Image, lineColor02Image, barCenterX - 15.0F - width, barY + 8.0F, width, remaining, g);
                drawBarFilled(lineColor10Image, lineColor11Image, lineColor12Image, barCenterX + 15.0F, barY + 8.0F, width, power * width / 30.0F, g);
                // A thin mark shows where the previous shot's power ended, at lastPower * width /
                // 30 px into the power bar.
                if (lastPower > 0) {
                    g.setColor(16482175);
                    g.drawLine(barCenterX + lastPower * width / 30 + 15.0F, barY + 8.0F, barCenterX + lastPower * width / 30 + 15.0F, barY + 7.0F + 8.0F, false);
                }
                // Players with a charge bar get a second fill drawn over the power bar, with its
                // own mark for the last charge.
                if (PlayerManager.getActivePlayer().hasChargeBar) {
                    final float chargeY = Camera.y + BaseScreen.screenHeight - 25 + 5;
                    final float charge = PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().chargeTime : 0.0F;
                    final int lastCharge = (int) PlayerManager.getActivePlayer().lastChargeTime;
                    final float movedAgain = PlayerManager.getActivePlayer().movedDistance;
                    final int chargeWidth = (int) barWidth;
                    drawBarFilled(lineColor20Image, lineColor21Image, lineColor22Image, barCenterX + 15.0F, chargeY + 8.0F, chargeWidth, charge * chargeWidth / 30.0F, g);
                    if (lastCharge > 0) {
                        g.setColor(5567682);
                        g.drawLine(barCenterX + lastCharge * chargeWidth / 30 + 15.0F, chargeY + 8.0F, barCenterX + lastCharge * chargeWidth / 30 + 15.0F, chargeY + 7.0F + 8.0F,
                                false);
                    }
                }
                final int angleY = Camera.y + BaseScreen.screenHeight - 25 + 8;
                final int angle = PlayerManager.getActivePlayer().angle;
                final int angleX = (int) barCenterX;
                g.drawImage(angleImage, angleX, angleY + 3, 17);
                // The angle is shown as an elevation from the horizon: 120 is shown as 60, and
                // values under 90 are shown unchanged.
                Font2.smallFont.drawText(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
            }
            // Controls are drawn in screen coordinates, so the camera translation is undone first.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if (!introActive) {
                if (GameCore.touchMode) {
                    if (PlayerManager.isCurrentPlayerActive()) {
                        g.drawImage(TrainingScreen.moveImage, 0, BaseScreen.screenHeight, MathUtil.anchorBottomLeft);
                        g.drawImage(TrainingScreen.shotImage, BaseScreen.screenWidth, BaseScreen.screenHeight, MathUtil.anchorBottomRight);
                        // The pressed angle buttons use angle1Image 2 px higher. The right button
                        // is the same art drawn with transform 3.
                        if (targetIndex == 12) {
                            g.drawImage(TrainingScreen.angle1Image, GameCore.centerX - 30, BaseScreen.screenHeight - 46, 0);
                        } else {
                            g.drawImage(TrainingScreen.angle0Image, GameCore.centerX - 30, BaseScreen.screenHeight - 44, 0);
                        }
                        if (targetIndex == 13) {
                            g.drawRegion(TrainingScreen.angle1Image, 0, 0, 33, 33, 3, GameCore.centerX + 30, BaseScreen.screenHeight - 46, 0);
                        } else {
                            g.drawRegion(TrainingScreen.angle0Image, 0, 0, 33, 33, 3, GameCore.centerX + 30, BaseScreen.screenHeight - 44, 0);
                        }
                        if (!TrainingScreen.turnFlag) {
                            g.drawImage(skipImage, BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 0);
                            g.drawImage(skillImage, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                            // At full energy the skill icon blinks. Below that, a gauge of energy
                            // * 13 / 100 px is drawn first, so 50 energy gives 6 px.
                            if (PlayerManager.getActivePlayer().energy == 100) {
                                if (GameCore.frameTick % 10 > 2) {
                                    g.drawImage(skill2Image, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                                }
                            } else {
                                final int i_102 = PlayerManager.getActivePlayer().energy * 13 / 100;
                                g.fillGauge(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 46, 21, i_102);
                                g.drawImage(skill2Image, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
                            }
                            GameCore.paintControls(g);
                        }
                    }
                    // The function and list icons stay hidden during the tutorial until it passes
                    // step 6 and step 5 respectively. They always show outside the tutorial or
                    // after training.
                    g.setClip(0, 0, 1000, 1000);
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    if (!TrainingScreen.turnFlag || MyMidlet.trainingDone) {
                        g.drawImage(TrainingScreen.functionImage, BaseScreen.screenWidth, 0, MathUtil.anchorTopRight);
                    }
                    if (TrainingScreen.turnFlag && !MyMidlet.trainingDone && tutorial.step > 6) {
                        g.drawImage(TrainingScreen.functionImage, BaseScreen.screenWidth, 0, MathUtil.anchorTopRight);
                    }
                    if (!TrainingScreen.turnFlag || MyMidlet.trainingDone) {
                        g.drawImage(TrainingScreen.list1Image, 0, 0, 0);
                    }
                    if (TrainingScreen.turnFlag && !MyMidlet.trainingDone && tutorial.step > 5) {
                        g.drawImage(TrainingScreen.list1Image, 0, 0, 0);
                    }
                } else {
                    g.drawImage(menuButtonImage, BaseScreen.screenWidth - 35, BaseScreen.screenHeight - 20, 0);
                    if (PlayerManager.isCurrentPlayerActive()) {
                        g.drawRegion(list1Image, 0, 0, 35, 20, 1, 0, BaseScreen.screenHeight - 20, 0);
                        if (!TrainingScreen.turnFlag) {
                            g.drawImage(skillImage, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
                            if (PlayerManager.getActivePlayer().energy == 100) {
                                if (GameCore.frameTick % 10 > 2) {
                                    g.drawImage(skill2Image, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
                                }
                            } else {
                                final int i_99 = PlayerManager.getActivePlayer().energy * 13 / 100;
                                g.fillGauge(BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 46, 21, i_99);
                                g.drawImage(skill2Image, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
                            }
                        }
                    }
                }
            }
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        this.renderChatBubble(g);
        // Name banner: two flag pieces and an image that alternates every 4 frames, with the
        // player name at bannerY + 32. All of it moves with bannerY.
        final int bannerTextY = bannerTopY + 8;
        g.drawImage(MessageBanner.images[1], bannerY, bannerTextY, 0);
        g.drawImage(MessageBanner.images[1], bannerY + 10, bannerTextY, 0);
        if (GameCore.frameTick % 8 < 4) {
            g.drawImage(MessageBanner.images[2], bannerY + 50, bannerTextY + 1, 0);
        } else {
            g.drawImage(MessageBanner.images[3], bannerY + 50, bannerTextY, 0);
        }
        Font2.bannerFont.drawText(g, playerName, bannerY + 32, bannerTopY + 17, 2);
        // In touch mode the scoreboard starts lower so it clears the list icon at the top left.
        final int listY = GameCore.touchMode ? 40 : 5;
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Scoreboard rows 12 px apart, right-aligned near the right edge. rank 2 and rank 0 pick
        // their own fonts, and the first row gets an icon nudged by blinkTick.
        if (Camera.mode != 0) {
            if ((TrainingScreen.statusText.equals("") || TrainingScreen.statusText == null) && playerIds != null && TrainingScreen.playerScores != null) {
                for (int i = 0; i < playerIds.length; i++) {
                    Boss player;
                    if ((player = PlayerManager.findPlayerById(playerIds[i])) != null) {
                        Font2 nameFont;
                        if (player.rank == 2) {
                            nameFont = Font2.altFont;
                        } else {
                            nameFont = player.rank == 0 ? Font2.teamFont : Font2.valueFont;
                        }
                        final Font2 styleFont = Font2.valueStyle;
                        Font2.plainFont.width(String.valueOf(TrainingScreen.playerScores[i]));
                        if (i == 0) {
                            final int nameWidth = Font2.plainFont.width(new StringBuffer(String.valueOf(PlayerManager.findPlayerById(playerIds[i]).title)).append(": ").toString());
                            g.drawRegion(menuIconImage, 0, 0, 13, 8, 6, GameCore.viewWidth - 34 - nameWidth + blinkTick, i * 12 + listY - 3, 0);
                        }
                        nameFont.drawText(g, new StringBuffer(String.valueOf(PlayerManager.findPlayerById(playerIds[i]).title)).append(": ").toString(),
                                GameCore.viewWidth - 26, i * 12 + listY, 1, styleFont);
                        Font2.scoreFont.drawText(g, String.valueOf(TrainingScreen.playerScores[i]), GameCore.viewWidth - 5,
                                i * 12 + listY, 1, Font2.valueStyle);
                    }
                }
            }
            if (TrainingScreen.turnFlag) {
                tutorial.draw(g);
            }
        }
        g.setClip(0, 0, GameCore.viewWidth, GameCore.viewHeight);
        if (Camera.mode == 0) {
            boolean touch = GameCore.touchMode;
            int tick = GameCore.frameTick;
        }
        g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        TrainingScreen.renderMessages(g);
        // The focus drawn when selectedSkill is -1 marks the extra slot above the skill panel.
        if (selectedSkill == -1) {
            g.drawImage(focusImage, 29, BaseScreen.screenHeight - panelHeight - 9, 3);
        }
        // Touch highlights: 12 and 13 sit on the centre of the 33 px angle buttons, 14 and 15
        // follow the aim handles, and 11 follows the sliding skill panel. Other values read
        // buttonPositions.
        if (GameCore.touchMode && targetIndex != -1 && Camera.mode != 0) {
            if (targetIndex == 12) {
                if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(TrainingScreen.focusImage, GameCore.centerX - 30 + 16, GameCore.viewHeight - 46 + 16, 3);
                }
            } else if (targetIndex == 13) {
                if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(TrainingScreen.focusImage, GameCore.centerX + 30 + 16, GameCore.viewHeight - 46 + 16, 3);
                }
            } else if (targetIndex == 14) {
                if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(TrainingScreen.focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimX - Camera.x, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimY - 11 - Camera.y, 3);
                }
            } else if (targetIndex == 15) {
                if (PlayerManager.isCurrentPlayerActive() && PlayerManager.getCurrentPlayer() != null) {
                    g.drawImage(TrainingScreen.focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().velX - Camera.x, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().velY - 11 - Camera.y, 3);
                }
            } else if (targetIndex == 11) {
                g.drawImage(TrainingScreen.focusImage, 29, panelBaseY + panelSlide + 184 - 14, 3);
            } else {
                g.drawImage(TrainingScreen.focusImage, TrainingScreen.buttonPositions[targetIndex][0], TrainingScreen.buttonPositions[targetIndex][1], 3);
            }
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        // The soft-key bar shows only in free camera mode with no dialog or menu open.
        if (Camera.mode == 0 && GameCore.activeDialog == null && !GameCore.scrollMenu.isOpen) {
            BottomBar.draw(g, softKeyLeft, softKeyMid, softKeyRight);
        }
    }

    /**
     * Any non-system key other than 10, pressed with no menu, dialog or loading screen and outside
     * free camera, opens the chat dialog and passes that key on, so typing starts the message
     * directly.
     */
    public final void onKey(final int keyCode) {
        if (!GameCore.scrollMenu.isOpen && !GameCore.loadingScreen.active && keyCode != 10 && GameCore.activeDialog == null && Camera.mode != 0
                && Camera.mode != 0 && GameCore.activeDialog == null && !RoomScreen.isSystemCode(keyCode)) {
            GameCore.cardDialog.cardField.active = true;
            GameCore.cardDialog.showMessage("Chat", new MenuItem(Strings.okLabel(), this, 1, null), new MenuItem(Strings.closeLabel(), this, 2, null), 0);
            GameCore.cardDialog.show();
            GameCore.cardDialog.onKey(keyCode);
            if (GameCore.touchMode && Graphics2.touchLevel > 1) {
                GameCore.cardDialog.cardField.open();
            }
        }
        super.onKey(keyCode);
    }

    /**
     * Treats (x, y) as a vector with y pointing down. windAngle is the normalised angle of (x, -y)
     * and windSpeed is its length.
     */
    public static void setAim(final int x, final int y) {
        TrainingScreen.aimX = x;
        aimY = y;
        TrainingScreen.windAngle = MathUtil.normalizeAngle(MathUtil.atan2(TrainingScreen.aimX, -aimY));
        TrainingScreen.windSpeed = MathUtil.sqrt(TrainingScreen.aimX * TrainingScreen.aimX + aimY * aimY);
    }

    public static void beforeTurn() {
    }

    /**
     * Draws the timed chat line, then the result overlay when statusText is set. In simple mode
     * the overlay darkens every second pixel row, and otherwise it tiles blackImage every 24 px
     * and adds a flash behind the banner. Win and lose get their own images, and any other status
     * uses drawImage.
     */
    private void renderChatBubble(Graphics2 g) {
        if (chatMessageTimer > 0 && chatMessage != null && chatMessage != "") {
            --chatMessageTimer;
            Font2.plainFont.drawText(g, chatMessage, 5, 30, 0);
        }
        if (!statusText.equals("") && statusText != null) {
            if (Background.simpleMode) {
                for (int i_40 = 0; i_40 < GameCore.viewHeight; i_40 += 2) {
                    g.setColor(0);
                    g.fillRect(0, i_40, GameCore.viewWidth, 1);
                }
            } else {
                int i_41 = 0;
                while (i_41 < GameCore.viewWidth) {
                    int i_42 = 0;
                    while (i_42 < GameCore.viewHeight) {
                        g.drawImage(blackImage, i_41, i_42, 0);
                        i_42 += 24;
                    }
                    i_41 += 24;
                }
                g.drawImage(flashImage, GameCore.centerX, bannerSlideY, 3);
            }
            if (statusText.equals(Strings.winStatus())) {
                g.drawImage(winImage, GameCore.centerX, bannerSlideY, 3);
            } else if (statusText.equals(Strings.loseStatus())) {
                g.drawImage(loseImage, GameCore.centerX, bannerSlideY, 3);
            } else {
                g.drawImage(drawImage, GameCore.centerX, bannerSlideY, 3);
            }
            // The stats panel appears only after the banner has reached its limit, and only once
            // training is done. It is 100 px wide and 80 px tall, or 104 px with extra stats, with
            // three rows 22 px apart.
            if (bannerSlideY <= slideLimitY) {
                if (MyMidlet.trainingDone) {
                    final int x1 = GameCore.centerX - 50;
                    int y1 = bannerSlideY + 50;
                    if (GameCore.viewHeight < 200) {
                        y1 = bannerSlideY + 30;
                    }
                    int h = 80;
                    if (extraStats.length > 0) {
                        h = 104;
                    }
                    BaseScreen.drawPanel(g, x1, y1, 100, h);
                    int y = y1 + 10;
                    final Font2 valueFont = Font2.valueFont;
                    final Font2 valueStyle = Font2.valueStyle;
                    g.drawImage(expImage, x1 + 20, y, 0);
                    valueFont.drawText(g, new StringBuffer(String.valueOf(bonusHp >= 0 ? "+" : "")).append(bonusHp).toString(), x1 + 50, y + 2, 0, valueStyle);
                    y += 22;
                    g.drawImage(TabPanel.buffImage, x1 + 20, y, 0);
                    valueFont.drawText(g, new StringBuffer(String.valueOf(bonusDef >= 0 ? "+" : "")).append(bonusDef).toString(), x1 + 50, y + 2, 0, valueStyle);
                    y += 22;
                    g.drawImage(TabPanel.background, x1 + 20, y, 0);
                    valueFont.drawText(g, new StringBuffer(String.valueOf(bonusAtk >= 0 ? "+" : "")).append(bonusAtk).toString(), x1 + 50, y + 2, 0, valueStyle);
                    if (extraStats.length > 0) {
                        y += 22;
                        // Extra stat icons are 30 px apart and centred: with 3 icons on a 240 px
                        // view, spread is 60 and they land at x 90, 120 and 150.
                        final int spread = 30 * (extraStats.length - 1);
                        int x2 = GameCore.viewWidth - spread >> 1;
                        for (int i = 0; i < extraStats.length; i++) {
                            IconPainter.draw(g, extraStats[i], x2, y, 0, 17, false);
                            x2 += 30;
                        }
                    }
                    // The OK button is placed 31 px below the last row so it moves with the panel.
                    rightButton.y = y + 31;
                    rightButton.draw(g);
                }
            }
        }
    }

    /**
     * The panel has one 25 px row per two skills, rounded up, plus 30 px: 5 skills give 3 rows, so
     * 105 px. Touch mode keeps the current selectedSkill, while key mode resets it to 0.
     */
    private void initLayout() {
        subMenuOpen = false;
        panelHeight = 25 * (Boss.emptySprites.length / 2 + Boss.emptySprites.length % 2) + 30;
        if (GameCore.touchMode) {
            panelSlide = 0;
            panelBaseY = -162;
            return;
        }
        selectedSkill = 0;
        panelSlide = 0;
        panelBaseY = BaseScreen.screenHeight - 26 + 184 + 4;
    }

    /**
     * Readies the battle for play. It creates the tutorial, sets each player's facing, gun and
     * starting angle, replaces the local player's weaponSlot4, then starts the intro by lifting
     * the active player 108 px under a new plane.
     */
    public final void activate() {
        GameCore.resetView();
        BaseScreen.resetKeys();
        tutorial = new TrainingTutorial();
        UiState.init();
        initLayout();
        PlayerManager.players[currentPlayerIndex].updateBulletType();
        int i_48 = 0;
        while (i_48 < PlayerManager.players.length) {
            final Boss me = PlayerManager.players[i_48];
            if (me != null && me.spawnTick != -1) {
                me.locked = false;
                // Even sides face 0 and odd sides face 2.
                me.facing = me.side % 2 == 0 ? 0 : 2;
                me.clampAngle();
                final WeaponInfo item = WeaponInfo.findByCode(me.weaponSlot4);
                if (item != null) {
                    me.gunId = item.gunId;
                    // A positive type overrides the looked-up gun with type + 10.
                    if (me.type > 0) {
                        me.gunId = (byte) (me.type + 10);
                    }
                    // The start angle is the gun's limit. Facing 0 clamps a negative limit to 0,
                    // and the other facing mirrors it to 180 - limit.
                    me.angle = me.facing == 0 ? (Boss.angleLimits[me.gunId] < 0 ? 0 : Boss.angleLimits[me.gunId]) : 180 - Boss.angleLimits[me.gunId];
                    new StringBuffer("gun= ").append(me.gunId).append("my angle= ").append(me.angle).append(" ----------------------------------------------");
                    MathUtil.init();
                }
                me.updateAngle();
                me.clampAimRange();
                if (i_48 == currentPlayerIndex) {
                    me.weaponSlot4 = Boss.bodySprites[5].part.id;
                }
                me.aimTarget = 0;
                me.boostX = 0;
                me.bulletAngle = 0;
            }
            ++i_48;
        }
        new StringBuffer("! training success= ").append(MyMidlet.trainingDone).append(" ---------------------------------------------");
        MathUtil.init();
        // The first training run switches on turnFlag, which enables the tutorial and the menu
        // exit path in leaveTraining.
        if (!MyMidlet.trainingDone && !TrainingScreen.turnFlag) {
            TrainingScreen.turnFlag = true;
        }
        TrainingScreen.messageDuration = BaseScreen.isHighDetail() ? 160 : 80;
        System.gc();
        super.activate();
        GameCore.closePopup();
        // The plane starts 30 px left of and 150 px above the player. airTargetY keeps the landing
        // height before moveTo lifts the player.
        final MenuButton plane = new MenuButton((byte) 0, PlayerManager.getActivePlayer().posY);
        plane.stage = 0;
        airTargetY = PlayerManager.getActivePlayer().posY;
        plane.x = PlayerManager.getActivePlayer().posX - 30;
        plane.y = PlayerManager.getActivePlayer().posY - 150;
        effectList.addElement(plane);
        PlayerManager.getActivePlayer().moveTo(PlayerManager.getActivePlayer().posX, PlayerManager.getActivePlayer().posY - 108);
        TrainingScreen.cameraHelper.focusPlayer(currentPlayerIndex);
    }

    /**
     * Draws an empty bar outline with a fixed width of 50 px.
     */
    public static void drawBar(final Image hp0Image, final Image hp1Image, final Image hp2Image, final int x, final int y, final Graphics2 g) {
        drawBarOutline(hp0Image, hp1Image, hp2Image, x, y, 50, g);
    }

    /**
     * Draws a bar width i2 px long at (i, i1): 15 px caps at both ends, middle tiles every 15 px,
     * and a leftover piece of i2 % 15 px just before the right cap. With width 50 that is caps at
     * 0 and 35, one tile at 15 and a 5 px piece at 30. The back images are 8 px tall and the
     * others 7 px.
     */
    public static void drawBarOutline(final Image hp0Image, final Image hp1Image, final Image hp2Image, final float i, final float i1, final int i2, final Graphics2 graphics2) {
        int i_50 = 15;
        while (i_50 <= i2 - 30) {
            graphics2.drawImage(hp1Image, i + i_50, i1, 0);
            i_50 += 15;
        }
        final int i_51 = i2 % 15;
        if (i_51 > 0) {
            if (hp1Image == lineBack1Image) {
                graphics2.drawRegion(hp1Image, 0, 0, i_51, 8, 0, i + i2 - 15.0f - i_51, i1, 0);
            } else {
                graphics2.drawRegion(hp1Image, 0, 0, i_51, 7, 0, i + i2 - 15.0f - i_51, i1, 0);
            }
        }
        graphics2.drawImage(hp0Image, i, i1, 0);
        graphics2.drawImage(hp2Image, i + i2 - 15.0f, i1, 0);
    }

    /**
     * Draws the filled part of a bar of width i2 up to i3 px, using the same pieces as
     * drawBarOutline, each cut to what the fill reaches. With width 50 and fill 22, the left cap
     * draws 15 px and the tile at 15 draws 7 px, while the leftover piece and the right cap are
     * skipped.
     */
    public static void drawBarFilled(final Image hp0Image, final Image hp1Image, final Image hp2Image, final float i, final float i1, final int i2, final float i3, final Graphics2 graphics2) {
        final int i_55 = (int) i3;
        int i_56 = 0;
        int i_57 = 15;
        while (i_57 <= i2 - 30) {
            i_56 += 15;
            if (i_56 < i_55) {
                graphics2.drawRegion(hp1Image, 0, 0, i_55 - i_56 > 15 ? 15 : i_55 - i_56, 7, 0, i + i_56, i1, 0);
            }
            i_57 += 15;
        }
        final int i_58 = i2 % 15;
        if (i_58 > 0) {
            if (hp1Image == lineBack1Image) {
                final int i_59 = i2 - 15 - i_58;
                if (i_59 < i_55) {
                    graphics2.drawRegion(hp1Image, 0, 0, i_55 - i_59 > i_58 ? i_58 : i_55 - i_59, 8, 0, i + i_59, i1, 0);
                }
            } else {
                final int i_60 = i2 - 15 - i_58;
                if (i_60 < i_55) {
                    graphics2.drawRegion(hp1Image, 0, 0, i_55 - i_60 > i_58 ? i_58 : i_55 - i_60, 7, 0, i + i_60, i1, 0);
                }
            }
        }
        if (i_55 > 0) {
            graphics2.drawRegion(hp0Image, 0, 0, i_55 > 15 ? 15 : i_55, 7, 0, i + 0.0f, i1, 0);
        }
        final int i_61 = i2 - 15;
        if (i_61 < i_55) {
            graphics2.drawRegion(hp2Image, 0, 0, i_55 - i_61 > 15 ? 15 : i_55 - i_61, 7, 0, i + i_61, i1, 0);
        }
    }

    /**
     * Adds a feed line. Colour -1 adds the text as is. In room mode 7 the name comes from the
     * colour. Otherwise the player is looked up, and a missing player adds nothing; a found player
     * also gets a speech bubble for 90 frames. The feed timer starts only if it was idle.
     */
    public static void showMessage(final int killedColor, final String message) {
        if (killedColor == -1) {
            TrainingScreen.messages.addElement(message);
        } else if (RoomScreen.mode == 7) {
            TrainingScreen.messages.addElement(new StringBuffer(String.valueOf(PlayerManager.getNameByColor(killedColor))).append(": ").append(message).toString());
        } else {
            final Boss player = PlayerManager.findPlayerByColor(killedColor);
            if (player != null) {
                TrainingScreen.messages.addElement(new StringBuffer(String.valueOf(player.title)).append(": ").append(message).toString());
                final MessageBox2 messageBox2 = new MessageBox2();
                messageBox2.showFor(90, player, message);
            }
        }
        if (TrainingScreen.messageTimer == 0) {
            TrainingScreen.messageTimer = TrainingScreen.messageDuration;
        }
    }

    /**
     * Each time the timer reaches 0 with lines queued, the oldest line is dropped and the timer
     * restarts. A single line therefore leaves after one lifetime, and the timer stops one
     * lifetime later when nothing remains.
     */
    public static void updateMessages() {
        if (TrainingScreen.messageTimer > 0) {
            --TrainingScreen.messageTimer;
            if (TrainingScreen.messageTimer == 0) {
                if (TrainingScreen.messages.size() > 0) {
                    TrainingScreen.messageTimer = TrainingScreen.messageDuration;
                    TrainingScreen.messages.removeElementAt(0);
                }
            }
        }
    }

    /**
     * The newest line sits highest: line i is drawn 15 * i px above the base, which is 60 px from
     * the bottom in touch mode and 40 px otherwise.
     */
    public static void renderMessages(final Graphics2 g) {
        if (TrainingScreen.messages.size() == 0) {
            return;
        }
        int i_66 = 0;
        while (i_66 < TrainingScreen.messages.size()) {
            final String s = (String) TrainingScreen.messages.elementAt(i_66);
            Font2.plainFont.drawText(g, s, 6, GameCore.viewHeight - (GameCore.touchMode ? 60 : 40) - i_66 * 15, 0);
            ++i_66;
        }
    }

    /**
     * Dispatches action codes from menu items, dialogs and this screen's own input. The checks are
     * separate ifs, and only 1999 and a blocked 1005 return early.
     */
    public final void onEvent(final int cj, final Object ty) {
        // Yes and no from showConfirm send action 1 or 2 with the stored point.
        if (cj == 12002) {
            GameCore.closePopup();
            final Position2 arrowPoint = (Position2) ty;
            GameClient.getInstance().sendAction((byte) 1, -1, arrowPoint.posX, arrowPoint.posY);
        }
        if (cj == 12003) {
            final Position2 arrowPoint = (Position2) ty;
            GameCore.closePopup();
            GameClient.getInstance().sendAction((byte) 2, -1, arrowPoint.posX, arrowPoint.posY);
        }
        if (cj == 1999) {
            this.leaveTraining();
            BaseScreen.resetKeys();
            return;
        }
        if (cj == 1) {
            this.processChat();
        }
        if (cj == 2) {
            GameCore.closePopup();
        }
        if (cj == 1001 && PlayerManager.isCurrentPlayerActive()) {
            this.subMenuOpen = true;
        }
        // Using the item sends code 100 to the server and marks it locally as in use, with energy
        // and shield set to zero.
        if (cj == 1002) {
            GameClient.getInstance().sendUse((byte) 100);
            PlayerManager.getCurrentPlayer().usingItem = true;
            PlayerManager.getCurrentPlayer().pendingItem = 100;
            PlayerManager.getCurrentPlayer().energy = 0;
            PlayerManager.getCurrentPlayer().shield = 0;
            PlayerManager.getCurrentPlayer().itemActive = true;
        }
        if (cj == 1003) {
            TrainingScreen.debugToggle = !TrainingScreen.debugToggle;
        }
        if (cj == 1004) {
            TrainingScreen.hudManager.pause();
        }
        if (cj == 1006 || cj == 1008) {
            this.exitTraining();
            GameCore.closePopup();
        }
        if (cj == 1007) {
            GameCore.closePopup();
        }
        if (cj == 1005) {
            if (!MyMidlet.trainingDone) {
                GameCore.showInfo("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
                return;
            }
            GameCore.showDialog(Strings.exitPrompt(), new MenuItem(Strings.yesLabel(), this, 1008, null), new MenuItem(Strings.noLabel(), this, 1007, null));
        }
        if (cj == 1010) {
            GameCore.closePopup();
        }
        if (cj == 1009) {
            GameCore.showNotice(Strings.promptA(), new MenuItem("", this, 1010, null));
        }
        if (cj == 1011) {
            GameCore.showNotice(Strings.promptB(), new MenuItem("", this, 1012, null));
        }
        if (cj == 1013) {
            GameCore.closePopup();
        }
        if (cj == 1012) {
            GameCore.showNotice(Strings.promptC(), new MenuItem("", this, 1013, null));
        }
        if (cj == 1014) {
            GameCore.closePopup();
        }
        if (cj == 1015) {
            TrainingScreen.turnFlag = false;
            GameCore.closePopup();
            GameMenu.getInstance().activate();
        }
        // Toggles between camera modes 1 and 0. Entering free mode 0 makes the close button the
        // right soft key so it can toggle back.
        if (cj == 1016) {
            if (Camera.mode == 1) {
                Camera.mode = 0;
                softKeyRight = leftButton;
            } else {
                Camera.mode = 1;
                softKeyRight = null;
            }
        }
        if (cj == 1017) {
            GameCore.cardDialog.showMessage("Background id", new MenuItem("", this, 1018, null), new MenuItem("", this, 1019, null), 0);
            GameCore.cardDialog.show();
            if (GameCore.touchMode && Graphics2.touchLevel > 1) {
                GameCore.cardDialog.cardField.open();
            }
        }
        // Reads the typed number from the card field as the new background id.
        if (cj == 1018) {
            Background.setId(Integer.parseInt(GameCore.cardDialog.cardField.getText()));
            GameCore.closePopup();
        }
        if (cj == 1019) {
            GameCore.closePopup();
        }
        // Codes 2000 to 2005 each step one of the local player's weapon slots through its array
        // and wrap to the start. Shot type and ammo type exclude each other by setting the other
        // slot to -1.
        if (cj == 2000) {
            PlayerManager.players[currentPlayerIndex].weaponSlot1 = Boss.shotTypes[Boss.shotTypeIndex];
            PlayerManager.players[currentPlayerIndex].weaponSlot5 = -1;
            if (++Boss.shotTypeIndex > Boss.shotTypes.length - 1) {
                Boss.shotTypeIndex = 0;
            }
        }
        if (cj == 2001) {
            PlayerManager.players[currentPlayerIndex].weaponSlot2 = Boss.powerLevels[Boss.powerIndex];
            if (++Boss.powerIndex > Boss.powerLevels.length - 1) {
                Boss.powerIndex = 0;
            }
        }
        if (cj == 2002) {
            PlayerManager.players[currentPlayerIndex].weaponSlot3 = Boss.weaponLevels[Boss.weaponIndex];
            if (++Boss.weaponIndex > Boss.weaponLevels.length - 1) {
                Boss.weaponIndex = 0;
            }
        }
        if (cj == 2003) {
            PlayerManager.players[currentPlayerIndex].weaponSlot5 = Boss.ammoTypes[Boss.ammoIndex];
            PlayerManager.players[currentPlayerIndex].weaponSlot1 = -1;
            if (++Boss.ammoIndex > Boss.ammoTypes.length - 1) {
                Boss.ammoIndex = 0;
            }
        }
        if (cj == 2004) {
            PlayerManager.players[currentPlayerIndex].weaponSlot6 = Boss.hitEffects[Boss.hitEffectIndex];
            if (++Boss.hitEffectIndex > Boss.hitEffects.length - 1) {
                Boss.hitEffectIndex = 0;
            }
        }
        if (cj == 2005) {
            PlayerManager.players[currentPlayerIndex].weaponSlot4 = Boss.bodyTypes[Boss.bodyIndex];
            if (++Boss.bodyIndex > Boss.bodyTypes.length - 1) {
                Boss.bodyIndex = 0;
            }
        }
        // Outcome of a lost first training: frees the extra slots, resets the room battle, shows
        // the exit message and tells the server.
        if (cj == 999) {
            clearCharacters();
            RoomScreen.resetBattle();
            GameCore.showMessage(Strings.exitMessage());
            GameClient.getInstance().sendExit();
        }
        // Outcome of a won first training: marks training as done, returns to the menu and frees
        // battle resources.
        if (cj == 1000) {
            MyMidlet.trainingDone = true;
            GameCore.closePopup();
            GameMenu.getInstance().activate();
            this.releaseResources();
            clearCharacters();
        }
        // Lists living players of another rank, in stage 0 and with spawnTick of at least
        // -1000000, as targets. Each item reports 15001 with its player to
        // GameCore.resultListener.
        if (cj == 15000) {
            final ItemList menu = new ItemList("");
            int idx = 0;
            while (idx < PlayerManager.players.length) {
                if (PlayerManager.players[idx] != null) {
                    final Boss target = (Boss) ty;
                    if (PlayerManager.players[idx].spawnTick != target.spawnTick && PlayerManager.players[idx].spawnTick >= -1000000
                            && PlayerManager.players[idx].stage == 0 && PlayerManager.players[idx].hp > 0
                            && PlayerManager.players[idx].rank != target.rank) {
                        menu.addElement(new MenuItem(PlayerManager.players[idx].title, GameCore.resultListener, 15001, PlayerManager.players[idx]));
                    }
                }
                ++idx;
            }
            GameCore.scrollMenu.open(menu);
        }
        // Codes 15001, 15003, 15004 and 15005 send commands 0 to 3 for the chosen player's slot,
        // found from spawnTick by indexOfColor, then clear the UI state.
        if (cj == 15001) {
            final Boss player = (Boss) ty;
            final int slot = PlayerManager.indexOfColor(player.spawnTick);
            GameClient.getInstance().sendCommand((byte) 0, (byte) slot);
            UiState.clear();
        }
        // Like 15000, but accepts any stage except 2 and reports 15003.
        if (cj == 15002) {
            final ItemList menu = new ItemList("");
            int idx = 0;
            while (idx < PlayerManager.players.length) {
                if (PlayerManager.players[idx] != null) {
                    final Boss target = (Boss) ty;
                    if (PlayerManager.players[idx].spawnTick != target.spawnTick && PlayerManager.players[idx].hp > 0
                            && PlayerManager.players[idx].rank != target.rank && PlayerManager.players[idx].stage != 2) {
                        menu.addElement(new MenuItem(PlayerManager.players[idx].title, GameCore.resultListener, 15003, PlayerManager.players[idx]));
                    }
                }
                ++idx;
            }
            GameCore.scrollMenu.open(menu);
        }
        if (cj == 15003) {
            final Boss player = (Boss) ty;
            final int slot = PlayerManager.indexOfColor(player.spawnTick);
            GameClient.getInstance().sendCommand((byte) 1, (byte) slot);
            UiState.clear();
        }
        if (cj == 15004) {
            final Boss player = (Boss) ty;
            final int slot = PlayerManager.indexOfColor(player.spawnTick);
            GameClient.getInstance().sendCommand((byte) 2, (byte) slot);
            UiState.clear();
        }
        if (cj == 15005) {
            final Boss player = (Boss) ty;
            final int slot = PlayerManager.indexOfColor(player.spawnTick);
            GameClient.getInstance().sendCommand((byte) 3, (byte) slot);
            UiState.clear();
        }
    }

    public static void afterTurn() {
    }

    /**
     * True only when all three training step flags are set.
     */
    public static boolean isTrainingDone() {
        if (trainingStep1Done && trainingStep2Done && trainingStep3Done) {
            return true;
        }
        return false;
    }

    /**
     * Asks a yes or no question whose answer comes back as 12002 or 12003. The point rides along
     * as the item payload for onEvent to send.
     */
    public static void showConfirm(final String message, final int posX, final int posY) {
        final Position2 arrowPoint = new Position2();
        arrowPoint.posY = posY;
        arrowPoint.posX = posX;
        GameCore.showDialog(message, new MenuItem(Strings.yesLabel(), 12002, arrowPoint), new MenuItem(Strings.noLabel(), 12003, arrowPoint));
    }

    /**
     * Starts the flash at the bomb with this id. If no bomb matches, the centre is (0, 0). A call
     * while a flash is running is ignored.
     */
    public final void activateSuperPowerAt(final int bombId) {
        if (!flashActive) {
            flashActive = true;
            flashRadius = 0;
            flashTick = 0;
            int i_102 = 0;
            int i_103 = 0;
            int i_104 = 0;
            while (i_104 < TrainingScreen.timeBombList.size()) {
                final TimeBomb bomb = (TimeBomb) TrainingScreen.timeBombList.elementAt(i_104);
                if (bomb.id == bombId) {
                    i_102 = bomb.x;
                    i_103 = bomb.y;
                    break;
                }
                ++i_104;
            }
            new StringBuffer("ACTIVE SUPER POWER x= ").append(i_102).append(" y= ").append(i_103);
            MathUtil.init();
            flashCenterX = i_102;
            flashCenterY = i_103;
        }
    }

}
