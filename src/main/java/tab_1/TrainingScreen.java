/*
 * Runs the battle screen: it loads the HUD images, builds the battle managers (players, camera,
 * shots, markers, particles, countdown) in initTraining, and drops the local player in from a
 * plane in enter. Each frame, update advances banners, the plane drop, effects, chat expiry,
 * camera, shots, players, time bombs and the countdown, while paint draws the map, actors,
 * effects, wind dial, power and energy bars, touch buttons, score list and result panel in layers.
 * handleInput and onKey turn keys and pointer events into aim changes, camera panning, menus and
 * chat, and onResult dispatches menu actions by numeric code. Most state is static so that network
 * handlers such as setTankEnabled, detonateTimeBomb and showResult can reach it. initTraining has
 * to run before enter, and enter before showResult, because each uses objects the earlier one
 * creates.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Popup screen that also receives its own menu results through onResult; each construction stores
 * itself in instance, so the static handlers work on the last screen built.
 */
public final class TrainingScreen extends Popup implements ResultListener {
   public static TrainingScreen instance;
   /**
    * The four effect flags are read in paint. While one is set, paint spawns a Marker near its
    * matching X/Y pair on every second frame until effectTimer reaches that effect's limit.
    */
   public static boolean showHitEffect;
   public static boolean showCritEffect;
   public static boolean showBurstEffect;
   public static boolean showFlashEffect;
   /**
    * Never assigned in this class.
    */
   public static ItemCategory[] slots;
   /**
    * Shared by all four effect flags, so effects that run at the same time advance the same
    * counter.
    */
   private int effectTimer = 0;
   public static int hitY;
   public static int hitX;
   public static int critX;
   public static int critY;
   public static int burstX;
   public static int burstY;
   public static int flashX;
   public static int flashY;
   public static Image logoImage;
   public static Image box1Image;
   public static Image chatImage;
   public static Image focusImage;
   public static Image zoom1Image;
   private static Image iconImage;
   private static Image wind0Image;
   private static Image wind2Image;
   private static Image moveImage;
   private static Image shotImage;
   private static Image functionImage;
   private static Image listImage;
   private static Image barImage;
   public static Image zoom2Image;
   public static Image angle0Image;
   public static Image angle1Image;
   private static Image skillImage;
   private static Image skill2Image;
   private static Image skipImage;
   private static Image wind3Image;
   private static Image menuButtonImage;
   private static Image numboxImage;
   public static Image barrelImage;
   public static Image iconMenuImage;
   private static Image damageImage;
   private static Image winImage;
   private static Image loseImage;
   private static Image tieImage;
   private static Image flashImage;
   private static Image blackImage;
   private static Image expImage;
   private static Image[] smallImages;
   /**
    * Pending time bombs as PotionEffect entries; update ticks them, paint draws them, and
    * detonateTimeBomb and activateSuperPower look them up by id.
    */
   public static MenuList timeBombList = new MenuList("time bomb");
   /**
    * Focus positions indexed by selectedTarget; paint only reads rows 0 to 10 here because targets
    * 11 to 15 get their own positions, which is why rows 12 to 15 are empty.
    */
   private static int[][] buttonCoords;
   public static boolean firstReady;
   public static boolean secondReady;
   public static boolean thirdReady;
   /**
    * Counts frames since selectedTarget was set; update clears the highlight after 11 frames.
    */
   private int targetTimer;
   /**
    * Which on-screen control is highlighted; -1 means none. Values 12 to 15 are the two angle
    * buttons and the two drag handles, and 4, 5 and 6 pause touch camera panning in handleInput.
    */
   public static int selectedTarget = -1;
   public static MapManager mapManager = new MapManager();
   public static PlayerManager playerManager;
   public static Camera camera;
   public static ShotControl actorList;
   public static MenuList markerList;
   public static ParticleSystem particleSystem;
   public static CountdownTimer countdown;
   /**
    * Last aim vector given to setAimAngle; aimAngle and aimPower are derived from it.
    */
   public static int aimDx;
   private static int aimDy;
   public static boolean trainingMode;
   public static int tickCount;
   private static Image angleImage;
   public static Image lineHp0Image;
   public static Image lineHp1Image;
   public static Image lineColor20Image;
   public static Image lineColor21Image;
   public static Image lineColor22Image;
   public static Image lineColor00Image;
   public static Image lineColor01Image;
   public static Image lineColor02Image;
   public static Image lineColor10Image;
   public static Image lineColor11Image;
   public static Image lineColor12Image;
   public static Image lineBack0Image;
   public static Image lineBack1Image;
   public static Image lineBack2Image;
   /**
    * Cleared by initTraining and the static initializer; nothing else here reads it.
    */
   public static boolean pendingReset;
   /**
    * Experience, second and third rewards shown in the result box; showResult stores them and
    * drawResult prints them with a sign.
    */
   private short atkBonus;
   private short hpBonus;
   private int defBonus;
   /**
    * Only moves while bannerMoving is set: update moves it up one pixel per frame until it drops
    * below 50, then parks it at mid-screen.
    */
   private int bannerY;
   /**
    * Empty while the battle runs; showResult sets it to the win, lose or draw text. handleInput,
    * update, paint and drawResult all test it to switch into result mode.
    */
   public static String resultText;
   private boolean bannerMoving;
   public static boolean itemPanelOpen;
   public static int selectedItem;
   public static byte selectedPlayer;
   public static MenuList chatList;
   /**
    * Frames left before the oldest chat line is dropped; 0 means the timer is idle.
    */
   private static int chatTimer;
   /**
    * Frames each chat line stays visible; enter sets it to 160 on advanced devices and 80 on
    * others.
    */
   private static int chatDelay;
   /**
    * Right soft key offered while the free camera (Camera.mode 0) is on; activating it sends
    * action 1016, which switches the camera back.
    */
   private MenuItem toggleCommand;
   /**
    * Button under the result box; it sends action 1999, which calls leaveBattle.
    */
   private MenuItem leaveCommand;
   /**
    * True from initTraining until the local player lands; while it is set, update only animates
    * the drop.
    */
   public boolean planeDropping;
   public MenuList airPlaneList;
   /**
    * Y the local player falls back to, taken from its position before enter lifts it.
    */
   private int landingY;
   /**
    * Counts frames since initTraining and stops at 200.
    */
   public int introTicks;
   /**
    * Set from chatTimer after each sent chat line and counted down once per frame; nothing here
    * reads it otherwise.
    */
   private int chatCooldown;
   /**
    * Remembers which drag handle was grabbed so selectedTarget stays on it while the finger moves
    * off the handle.
    */
   private boolean leftHandlePicked;
   /**
    * Pointer position at the previous frame; handleInput pans the camera by the difference.
    */
   private int lastPointerX;
   private int lastPointerY;
   private int dragCount;
   /**
    * Frames since the last drag; after 25 idle frames in drag mode the camera returns to the
    * current player.
    */
   private int idleTicks;
   /** Icons above the players; the battle option "Bật/Tắt icon" toggles it. */
   public static boolean showIcons;
   /**
    * How far the item panel has slid open, moved 10 pixels per frame towards panelHeight or 0.
    */
   private int panelOffset;
   /**
    * Set by initLayout: -162 on touch screens, otherwise below the screen bottom; paint uses it to
    * place the focus for target 11.
    */
   private int panelBaseY;
   private int panelHeight;
   /**
    * Wind arrow offset, 12 pixels long in the direction of aimAngle, recomputed every update.
    */
   private int windArrowDx;
   private int windArrowDy;
   /**
    * Frames the tap target marker has blinked; after 8 frames showBlink is switched off.
    */
   private int blinkTicks;
   /**
    * Cycles 0 to 5, one step every second tick; it nudges the arrow in front of the first score
    * row.
    */
   private int pointerAnim;
   /**
    * The sliding banner: bannerShown slides it in from bannerX -82 to 0, it holds for 50 frames,
    * then slides back out.
    */
   public String bannerText;
   private int bannerSpeed;
   public boolean bannerShown;
   private int bannerX;
   private int bannerTop;
   private int bannerHoldTicks;
   /**
    * True when the selected player cannot see; paint then covers the map in white.
    */
   public static boolean blinded;
   /**
    * Parallel arrays: scoreIds[i] is a player id and scoreValues[i] the value printed next to that
    * player's name.
    */
   public static int[] scoreIds;
   public static int[] scoreValues;
   public static SnowEmitter backLayer;
   public static SnowEmitter frontLayer;
   /**
    * Expanding circle of the super power, centred on superX/superY; superSpeed grows each frame so
    * the radius accelerates.
    */
   private int superRadius;
   private int superX;
   private int superY;
   private int superSpeed;
   /**
    * Wind angle and strength shown in the top dial, both derived in setAimAngle.
    */
   public static int aimAngle;
   public static int aimPower;
   /**
    * Bounces between -1 and 6 in paint; nothing drawn here depends on it.
    */
   private int windPulse;
   private boolean windPulseDown;
   /**
    * Text drawn at the top left for noticeTicks frames by drawResult.
    */
   private String noticeText;
   private int noticeTicks;
   /**
    * Result animation: resultSpin turns 2 degrees per frame, and after 10 frames resultY rises 4
    * pixels per frame to resultTargetY.
    */
   private int resultSpin;
   private int resultY;
   private int resultTargetY;
   private int resultTicks;
   /**
    * Item ids listed in the result box; empty until showResult, and a non-empty list makes the box
    * taller.
    */
   private short[] acceptedItems;
   /**
    * Created fresh by each enter; update and paint only use it in training mode, and showResult
    * marks it completed.
    */
   private TutorialScreen tutorial;
   public static byte[] statusBytes;
   public static int extraValue1;
   public static int extraValue2;
   public static int extraValue3;
   public static int extraValue4;
   public static int extraValue5;
   public static int extraValue6;
   public static int extraValue7;
   public static byte extraByte;
   public static boolean extraFlag;
   public static Image btnLeftImage;
   public static Image btnLeftFocusImage;
   private boolean superPowerActive;
   // Versions of the downloaded game data: the stored ones (record store "vcBig", "vcData", "vcMap",
   // "vcItem") and the server's, compared at login to decide what to download again.
   public static int bigVersion;
   public static int serverBigVersion;
   public static int dataVersion;
   public static int serverDataVersion;
   public static int mapVersion;
   public static int serverMapVersion;
   public static int itemVersion;
   public static int serverItemVersion;
   /** Amount of each of the 8 battle item slots (-10). */
   public static int[] itemCounts = new int[8];
   /** Set while a chat line that has to be shown has arrived (-106). */
   public static boolean chatBlocked;
   /** The local player may act off its turn. */
   public static boolean freeControl;
   /** Scroll position the server select resets to -100 on a compact layout. */
   public static int scrollTarget;
   /** Load progress in percent; below 100 a boss skips its walker drop. */
   public int progress;

   static {
      // Runs once when the class loads, so these images stay in memory across battles; clearImages
      // does not release them.
      chatImage = Game.loadImage("/gui/chat.png");
      logoImage = Game.loadImage("/gui/logoGame.png");
      // Result discarded, so box0 is loaded but not kept here.
      Game.loadImage("/gui2/box0.png");
      box1Image = Game.loadImage("/gui2/box1.png");
      focusImage = Game.loadImage("/gui2/focus.png");
      lineColor20Image = Game.loadImage("/gui2/lineColor20.png");
      lineColor21Image = Game.loadImage("/gui2/lineColor21.png");
      lineColor22Image = Game.loadImage("/gui2/lineColor22.png");
      lineColor00Image = Game.loadImage("/gui2/lineColor00.png");
      lineColor01Image = Game.loadImage("/gui2/lineColor01.png");
      lineColor02Image = Game.loadImage("/gui2/lineColor02.png");
      lineColor10Image = Game.loadImage("/gui2/lineColor10.png");
      lineColor11Image = Game.loadImage("/gui2/lineColor11.png");
      lineColor12Image = Game.loadImage("/gui2/lineColor12.png");
      lineBack0Image = Game.loadImage("/gui2/lineBack0.png");
      lineBack1Image = Game.loadImage("/gui2/lineBack1.png");
      lineBack2Image = Game.loadImage("/gui2/lineBack2.png");
      tickCount = 0;
      pendingReset = false;
      resultText = "";
      chatList = new MenuList("chatList");
      // Default chat lifetime until enter picks 160 or 80.
      chatDelay = 140;
      statusBytes = new byte[8];
      btnLeftImage = Game.loadImage("/gui2/btnl2.png");
      btnLeftFocusImage = Game.loadImage("/gui2/btnlf2.png");
   }

   /**
    * Drops the battle images, the plane list, shot and bullet lists, the snow layers and the
    * Marker images, then asks for garbage collection. initTraining loads only images that are
    * null, so the next battle reloads everything released here; smallImages and the images loaded
    * in the static initializer stay loaded.
    */
   public final void clearImages() {
      airPlaneList.removeAllElements();
      zoom1Image = null;
      zoom2Image = null;
      iconImage = null;
      angleImage = null;
      lineHp0Image = null;
      lineHp1Image = null;
      moveImage = null;
      shotImage = null;
      functionImage = null;
      listImage = null;
      barImage = null;
      angle0Image = null;
      angle1Image = null;
      skillImage = null;
      skill2Image = null;
      skipImage = null;
      menuButtonImage = null;
      numboxImage = null;
      barrelImage = null;
      iconMenuImage = null;
      winImage = null;
      loseImage = null;
      tieImage = null;
      blackImage = null;
      expImage = null;
      wind0Image = null;
      wind2Image = null;
      wind3Image = null;
      flashImage = null;
      damageImage = null;
      backLayer = null;
      frontLayer = null;
      // Guarded because actorList is null before the first initTraining and after releaseBattle.
      if (actorList != null) {
         actorList.actors.removeAllElements();
      }
      if (BulletEffect.bullets != null) {
         BulletEffect.bullets.removeAllElements();
      }
      ImageCache.clear();
      Particle2.clearImages();
      Marker.markerImage0 = null;
      Marker.markerImage1 = null;
      Marker.markerImage2 = null;
      Marker.markerImage3 = null;
      Marker.markerImage4 = null;
      Marker.markerImage5 = null;
      Marker.markerImage6 = null;
      Marker.markerImage7 = null;
      Marker.markerImage8 = null;
      Marker.markerImage9 = null;
      Marker.markerImage10 = null;
      Marker.markerImage12 = null;
      Marker.markerImage13 = null;
      Marker.markerImage14 = null;
      Marker.markerImage15 = null;
      Marker.markerImage16 = null;
      Marker.markerImage17 = null;
      Marker.markerImage18 = null;
      Marker.markerImage19 = null;
      Marker.markerImage20 = null;
      Marker.markerImage21 = null;
      Marker.markerImage22 = null;
      System.gc();
   }

   // drops the battle managers
   public static void releaseBattle() {
      // After this, update and paint would fail on the null camera, actors and markers until
      // initTraining builds new ones.
      if (playerManager != null) {
         playerManager = null;
      }
      if (camera != null) {
         camera = null;
      }
      if (actorList != null) {
         actorList = null;
      }
      if (markerList != null) {
         markerList = null;
      }
      if (countdown != null) {
         countdown = null;
      }
   }

   // clears the player slots from index 8 on
   public static void clearExtraPlayers() {
      // Slots 0 to 7 keep their players; with 8 or fewer slots the loop does nothing.
      for (int i = 8; i < PlayerManager.players.length; i++) {
         PlayerManager.players[i] = null;
      }
   }

   /**
    * Sets up the chat-free defaults and makes this the shared instance. The banner starts hidden
    * at x -82, the same value update slides it back to, and the leave button is centred by placing
    * its left edge 38 pixels left of the screen centre.
    */
   public TrainingScreen() {
      // Result discarded.
      new MenuList("vGift");
      bannerY = -100;
      airPlaneList = new MenuList("air plane");
      chatCooldown = 0;
      bannerText = "";
      bannerSpeed = 10;
      bannerX = -82;
      bannerTop = 50;
      noticeText = "";
      acceptedItems = new short[0];
      instance = this;
      toggleCommand = new MenuItem(Strings.textBack(), this, 1016, null);
      leaveCommand = new MenuItem(Strings.okLabel(), this, 1999, null);
      leaveCommand.x = Game.centerX - 38;
   }

   /**
    * Prepares a new battle: loads the HUD images still missing, builds new player, shot, marker,
    * particle, time bomb, countdown and camera objects, sets the turn time and lets PlayerManager
    * place the players from the five value arrays. Must run before enter, which reads these
    * objects. The extra argument is not used.
    */
   public final void initTraining(byte turnTime, short[] values1, short[] values2, short[] values3, short[] values4, short[] values5, int extra) {
      introTicks = 0;
      airPlaneList.removeAllElements();
      // Touch screens get move, shot and function buttons; key devices only need the menu button
      // image.
      if (Game.touchMode) {
         if (moveImage == null) {
            moveImage = Game.loadImage("/gui2/move.png");
         }
         if (shotImage == null) {
            shotImage = Game.loadImage("/gui2/shot.png");
         }
         if (functionImage == null) {
            functionImage = Game.loadImage("/gui2/function.png");
         }
      } else if (menuButtonImage == null) {
         menuButtonImage = Game.loadImage("/gui2/btnMenu.png");
      }
      if (zoom1Image == null) {
         zoom1Image = Game.loadImage("/gui2/zoom1.png");
      }
      if (zoom2Image == null) {
         zoom2Image = Game.loadImage("/gui2/zoom2.png");
      }
      if (iconImage == null) {
         iconImage = Game.loadImage("/gui/icon.png");
      }
      if (angleImage == null) {
         angleImage = Game.loadImage("/gui/angle.png");
      }
      if (lineHp0Image == null) {
         lineHp0Image = Game.loadImage("/gui2/lineHP0.png");
      }
      if (lineHp1Image == null) {
         lineHp1Image = Game.loadImage("/gui2/lineHP1.png");
      }
      if (listImage == null) {
         listImage = Game.loadImage("/gui2/list1.png");
      }
      if (barImage == null) {
         barImage = Game.loadImage("/gui2/bar.png");
      }
      if (angle0Image == null) {
         angle0Image = Game.loadImage("/gui2/angle0.png");
      }
      if (angle1Image == null) {
         angle1Image = Game.loadImage("/gui2/angle1.png");
      }
      if (skillImage == null) {
         skillImage = Game.loadImage("/gui2/skill.png");
      }
      if (skill2Image == null) {
         skill2Image = Game.loadImage("/gui2/skill2.png");
      }
      if (skipImage == null) {
         skipImage = Game.loadImage("/gui2/skip.png");
      }
      if (numboxImage == null) {
         numboxImage = Game.loadImage("/gui2/numbox.png");
      }
      if (barrelImage == null) {
         barrelImage = Game.loadImage("/gui2/daythung.png");
      }
      if (iconMenuImage == null) {
         iconMenuImage = Game.loadImage("/iconmenu.png");
      }
      if (expImage == null) {
         expImage = Game.loadImage("/exp.png");
      }
      if (wind0Image == null) {
         wind0Image = Game.loadImage("/gui2/wind0.png");
      }
      if (wind2Image == null) {
         wind2Image = Game.loadImage("/gui2/wind2.png");
      }
      if (wind3Image == null) {
         wind3Image = Game.loadImage("/gui2/wind3.png");
      }
      if (winImage == null) {
         winImage = Game.loadImage("/gui2/w.png");
      }
      if (loseImage == null) {
         loseImage = Game.loadImage("/gui2/l.png");
      }
      if (tieImage == null) {
         tieImage = Game.loadImage("/gui2/d.png");
      }
      // Simple mode never draws the dark overlay, flash or damage border, so those images are not
      // loaded.
      if (!ClickHandler.simpleMode) {
         if (blackImage == null) {
            blackImage = Game.loadImage("/gui2/black.png");
         }
         if (flashImage == null) {
            flashImage = Game.loadImage("/gui2/fl.png");
         }
         if (damageImage == null) {
            damageImage = Game.loadImage("/gui2/damage.png");
         }
      }
      if (smallImages == null) {
         smallImages = new Image[4];
         // Loads Small1135 to Small1138; paint uses the first two for the blinking tap marker.
         for (int i = 0; i < 4; i++) {
            smallImages[i] = Game.loadImage(new StringBuffer("/gui2/Small").append(i + 1135).append(".png").toString());
         }
      }
      // Unused here; the angle buttons are placed from Game.centerX in paint and handleInput.
      int[] buttonXs = {Game.centerX - 30, Game.centerX, Game.centerX + 30};
      planeDropping = true;
      initLayout();
      // Focus positions depend on the screen size, so they are rebuilt for each battle.
      buttonCoords = new int[][]{{Popup.screenWidth - 58, 12}, {Popup.screenWidth - 14, 10}, {Popup.screenWidth - 16, 12}, {13, 9},
            {Popup.screenWidth - 19, Popup.screenHeight - 17}, {17, Popup.screenHeight - 17}, {49, Popup.screenHeight - 17},
            {Popup.screenWidth - 58, 12}, {Popup.screenWidth - 20, Popup.screenHeight - 53}, {Popup.screenWidth - 50, Popup.screenHeight - 40},
            {Popup.screenWidth - 17, 12}, {29, 130}, new int[0], new int[0], new int[0], new int[0]};
      MathUtil.init();
      pendingReset = false;
      bannerMoving = false;
      resultText = "";
      // PlayerManager.initArrays must run before setupPlayers fills the slots.
      playerManager = new PlayerManager();
      PlayerManager.initArrays();
      Boss.labelsVisible = false;
      actorList = new ShotControl();
      markerList = new MenuList("exs");
      particleSystem = new ParticleSystem();
      timeBombList = new MenuList("timeBombs");
      countdown = new CountdownTimer();
      camera = new Camera();
      // The countdown is created just above, so the turn time can only be set after that.
      countdown.setSeconds(turnTime);
      playerManager.setupPlayers(values1, values2, values3, values4, values5);
      MathUtil.init();
      blinded = false;
      MathUtil.init();
      // Cache limit used for the battle.
      ImageCache.cacheLimit = 200;
   }

   /**
    * Routes one frame of input. On touch screens the result screen, chat submit and aim-handle
    * drags are handled first; then angle, skip and skill taps, the menu and chat corners, the free
    * camera keys, the result close key, the item panel, the menu and soft keys, and finally the
    * local player's own input and touch camera panning. Most branches return after consuming input
    * so later branches do not act on the same press.
    */
   public final void handleInput() {
      if (Game.touchMode) {
         // Once the result is shown, the only touch action is the leave button, and only for
         // logged-in players.
         if (!resultText.equals("") && resultText != null) {
            if (MyMidlet.loggedIn && leaveCommand != null && leaveCommand.checkTouch()) {
               leaveCommand.activate();
            }
            return;
         }
         // The chat field reports submission through a flag, so the message is sent here and the
         // flag reset to send it only once.
         if (Game.inputDialog.cardField.submitted) {
            Game.inputDialog.cardField.submitted = false;
            sendChatMessage();
         }
         if (Game.pointerReleased) {
            PlayerManager.getCurrentPlayer().handleDragging = false;
         }
         // Drag handles only work during the local turn with the battle camera on. Each handle is
         // a 15 by 15 box centred 7 pixels left of the aim point and 18 pixels above it, converted
         // to screen coordinates by subtracting the camera.
         if (Game.pointerHeld && Camera.mode != 0 && PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
            if (Game.isPressedIn(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimDx - 7 - Camera.camX,
                  PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimDy - 18 - Camera.camY, 15, 15)) {
               selectedTarget = 14;
               PlayerManager.getCurrentPlayer().handleDragging = true;
               leftHandlePicked = true;
            }
            if (Game.isPressedIn(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().mirrorDx - 7 - Camera.camX,
                  PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().mirrorDy - 18 - Camera.camY, 15, 15)) {
               selectedTarget = 15;
               PlayerManager.getCurrentPlayer().handleDragging = true;
               leftHandlePicked = false;
            }
            // While a handle is held, the player aims at the finger and nothing else reacts to the
            // pointer this frame.
            if (PlayerManager.getCurrentPlayer().handleDragging) {
               if (leftHandlePicked) {
                  selectedTarget = 14;
               } else {
                  selectedTarget = 15;
               }
               PlayerManager.getCurrentPlayer().aimAtTouch();
               return;
            }
         }
      }
      if (Game.pointerClick && PlayerManager.isLocalTurn()) {
         Boss player = PlayerManager.getLocalPlayer();
         // Angle buttons work only for the selected player and not in state 8. A change to angle
         // also moves mirrorAngle, but only when the new angle stays in range.
         if (selectedPlayer == player.slotIndex && player.state != 8) {
            if (Game.isPressedIn(Game.centerX - 30, Game.screenHeight - 46, 33, 33)) {
               selectedTarget = 12;
               Game.pointerClick = false;
               Game.pointerHeld = false;
               // Facing 0 keeps the angle between the gun's lower limit and 89; the other facing
               // keeps it between 90 and 180 minus that limit. For example, facing 0 at 89, a
               // press gives 90, which is set back to 89, and mirrorAngle does not move.
               if (player.facing == 0) {
                  player.angle++;
                  if (player.angle > 89) {
                     player.angle = 89;
                  } else {
                     player.mirrorAngle++;
                  }
               } else {
                  player.angle--;
                  if (player.angle < 90) {
                     player.angle = 90;
                  } else {
                     player.mirrorAngle--;
                  }
               }
               player.updateAim();
            }
            if (Game.isPressedIn(Game.centerX + 30, Game.screenHeight - 46, 33, 33)) {
               selectedTarget = 13;
               Game.pointerClick = false;
               Game.pointerHeld = false;
               if (player.facing == 0) {
                  player.angle--;
                  if (player.angle < Boss.angleLimits[player.gunIndex]) {
                     player.angle = Boss.angleLimits[player.gunIndex];
                  } else {
                     player.mirrorAngle--;
                  }
               } else {
                  player.angle++;
                  if (player.angle > 180 - Boss.angleLimits[player.gunIndex]) {
                     player.angle = 180 - Boss.angleLimits[player.gunIndex];
                  } else {
                     player.mirrorAngle++;
                  }
               }
               player.updateAim();
            }
         }
         // Skip button, 21 by 21 at 30 pixels from the right and 63 from the bottom. Skipping is
         // refused in training, while a shot is flying, when the player may not skip, or when
         // power is charging or releasing.
         if (Game.isPressedIn(Popup.screenWidth - 30, Popup.screenHeight - 63, 21, 21)) {
            Game.pointerClick = false;
            if (PlayerManager.isLocalTurn() && !trainingMode && !ShotControl.busy && PlayerManager.getLocalPlayer().canSkip
                  && PlayerManager.getCurrentPlayer().chargeTime == 0.0F && PlayerManager.getCurrentPlayer().releaseTime == 0.0F) {
               new MenuItem(Strings.textSkip(), this, 1004, null).activate();
               selectedTarget = 8;
               Game.pointerClick = false;
               Game.pointerHeld = false;
               return;
            }
         }
         // Skill button, only off training; it needs a shielded player who is not already using an
         // item and has no charge or release running.
         if (PlayerManager.isLocalTurn() && !trainingMode && Game.isPressedIn(Popup.screenWidth - 60, Popup.screenHeight - 50, 21, 21)) {
            Game.pointerClick = false;
            new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getCurrentPlayer().usingItem);
            MathUtil.init();
            if (PlayerManager.getCurrentPlayer().shielded && !PlayerManager.getCurrentPlayer().usingItem
                  && PlayerManager.getCurrentPlayer().chargeTime == 0.0F && PlayerManager.getCurrentPlayer().releaseTime == 0.0F) {
               new MenuItem(Strings.textSkill(), this, 1002, null).activate();
               selectedTarget = 9;
               Game.pointerClick = false;
               Game.pointerHeld = false;
               return;
            }
         }
      }
      if (Game.pointerReleased) {
         // A release in the top-left strip, 26 by 66, opens the options panel unless that panel is
         // already active.
         if (Game.isPressedIn(0, 0, 26, 66) && !Game.panel.active3) {
            openMenuTab();
            selectedTarget = 3;
            Game.pointerClick = false;
            Game.pointerHeld = false;
            return;
         }
         // A release in the top-right corner opens the chat input, but only when no other dialog
         // is open.
         if (Game.isPressedIn(Popup.screenWidth - 35, 0, 35, 20)) {
            if (Game.activeDialog == null) {
               (Game.inputDialog = new CardInputDialog())
                     .showInput("Chat", new MenuItem(Strings.okLabel(), this, 1, null), new MenuItem(Strings.textBack(), this, 2, null), 0);
               Game.inputDialog.activate();
               if (Game.touchMode && ScaledGraphics.scale > 1) {
                  Game.inputDialog.cardField.focus();
               }
               selectedTarget = 1;
            }
            Game.pointerReleased = false;
            return;
         }
      }
      // Camera.mode 0 is the free camera: held keys set a 20-pixel pan for the camera, keys 5, 12
      // and 13 re-centre on the first flying shot or on the current player, and aiming and firing
      // are skipped by the return below.
      if (Camera.mode == 0) {
         if (Game.keyHeld[2]) {
            Camera.pendingY = -20;
         }
         if (Game.keyHeld[8]) {
            Camera.pendingY = 20;
         }
         if (Game.keyHeld[4]) {
            Camera.pendingX = -20;
         }
         if (Game.keyHeld[6]) {
            Camera.pendingX = 20;
         }
         if (Game.keyPressed[5] || Game.keyPressed[12] || Game.keyPressed[13]) {
            if (ShotControl.busy && actorList.actors.size() > 0) {
               camera.followItem((ImageCache) actorList.actors.elementAt(0));
            } else {
               camera.setTargetIndex(PlayerManager.currentPlayer);
            }
            Popup.clearInput();
         }
         // Key 13 or the right soft key runs rightButton, which in this mode is toggleCommand and
         // turns the battle camera back on.
         if (Game.keyPressed[13] || Popup.isButtonPressed(Game.currentScreen.rightButton)) {
            Game.keyPressed[13] = false;
            Popup.selectedIndex = -1;
            Game.pointerReleased = false;
            if (rightButton != null) {
               rightButton.activate();
            }
         }
         return;
      }
      // With the result shown, a logged-in player leaves with any of keys 5, 12 or 13.
      if (MyMidlet.loggedIn && !resultText.equals("") && (Game.keyPressed[5] || Game.keyPressed[12] || Game.keyPressed[13])) {
         leaveBattle();
         Popup.clearInput();
         return;
      }
      // The item panel is two items wide: keys 2 and 8 move a whole row, 4 and 6 move one item and
      // wrap around. Key devices may go up to -1, which paint shows as a focus above the panel;
      // touch stops at 0. With 5 items, moving down from 3 gives 5, which is clamped to 4.
      if (itemPanelOpen) {
         int length = Boss.emptyItems.length;
         if (Game.keyPressed[2]) {
            selectedItem -= 2;
            if (Game.touchMode) {
               if (selectedItem < 0) {
                  selectedItem = 0;
               }
            } else if (selectedItem < -1) {
               selectedItem = -1;
            }
            Popup.clearInput();
         }
         if (Game.keyPressed[8]) {
            if (selectedItem == -1) {
               selectedItem = 0;
            } else if ((selectedItem += 2) > length - 1) {
               selectedItem = length - 1;
            }
            Popup.clearInput();
         }
         if (Game.keyPressed[4]) {
            if (--selectedItem < 0) {
               selectedItem = length - 1;
            }
            Popup.clearInput();
         }
         if (Game.keyPressed[6]) {
            if (++selectedItem > length - 1) {
               selectedItem = 0;
            }
            Popup.clearInput();
         }
         if (Game.keyPressed[13]) {
            itemPanelOpen = false;
            selectedItem = 0;
            Popup.clearInput();
         }
         return;
      }
      // Key 12 opens the options panel.
      if (Game.keyPressed[12]) {
         openMenuTab();
         Popup.clearInput();
         return;
      }
      // On the local turn key 13 opens a menu with Camera plus Skill and Skip when their
      // conditions hold; off turn it switches the camera directly through action 1016.
      if (Game.keyPressed[13]) {
         TrainingScreen self = this;
         if (PlayerManager.isLocalTurn()) {
            MenuList menu;
            (menu = new MenuList("vMenu")).addElement(new MenuItem("Camera", self, 1016, null));
            if (PlayerManager.getCurrentPlayer().shielded && !PlayerManager.getCurrentPlayer().usingItem
                  && PlayerManager.getCurrentPlayer().chargeTime == 0.0F && PlayerManager.getCurrentPlayer().releaseTime == 0.0F) {
               menu.addElement(new MenuItem(Strings.textSkill(), self, 1002, null));
            }
            if (PlayerManager.isLocalTurn() && !trainingMode && !ShotControl.busy && PlayerManager.getLocalPlayer().canSkip
                  && PlayerManager.getCurrentPlayer().chargeTime == 0.0F && PlayerManager.getCurrentPlayer().releaseTime == 0.0F) {
               menu.addElement(new MenuItem(Strings.textSkip(), self, 1004, null));
            }
            Game.menuScroller.open(menu);
         } else {
            self.onResult(1016, (Object) null);
         }
         Popup.clearInput();
      }
      // The local player handles its own movement and firing keys after the screen's own
      // shortcuts.
      PlayerManager.actLocalPlayer();
      // Touch panning is off while target 4, 5 or 6 is selected, while the player drags an aim
      // handle and while the player is locked.
      if (selectedTarget != 5 && selectedTarget != 6 && selectedTarget != 4) {
         if (Game.touchMode) {
            if (PlayerManager.getLocalPlayer().handleDragging) {
               return;
            }
            if (PlayerManager.getLocalPlayer().locked) {
               return;
            }
            if (Game.pointerPressed) {
               Game.pointerPressed = false;
               dragCount = 0;
               lastPointerX = Game.pointerX;
               lastPointerY = Game.pointerY;
            }
            // Dragging switches the camera to mode 9 and moves it against the finger, so content
            // follows the finger: a finger moving 8 pixels right lowers pendingX by 8.
            if (Game.pointerHeld) {
               int dx = Game.pointerX - lastPointerX;
               int dy = Game.pointerY - lastPointerY;
               idleTicks = 0;
               Camera.mode = 9;
               lastPointerX = Game.pointerX;
               lastPointerY = Game.pointerY;
               dragCount++;
               Camera.pendingX -= dx;
               Camera.pendingY -= dy;
            }
            // after a drag the camera returns to the current player
            if (Camera.mode == 9 && !Game.pointerHeld) {
               idleTicks++;
               if (idleTicks > 25) {
                  idleTicks = 0;
                  camera.setTargetIndex(PlayerManager.currentPlayer);
               }
            }
            // For skill-type players a tap picks a target point in map coordinates. It is accepted
            // only on the local turn with stamina below maxEnergy, and is clamped to 10 pixels
            // inside the map sides, not above the top and at least 50 pixels above the bottom.
            if (PlayerManager.getLocalPlayer().isSkillKind() && Game.pointerReleased && Game.pointerClick) {
               if (PlayerManager.isLocalTurn() && PlayerManager.getLocalPlayer().stamina < PlayerManager.getLocalPlayer().maxEnergy
                     && !PlayerManager.getLocalPlayer().locked) {
                  PlayerManager.getLocalPlayer().targetX = Game.pointerX + Camera.camX;
                  PlayerManager.getLocalPlayer().targetY = Game.pointerY + Camera.camY;
                  PlayerManager.getLocalPlayer().showBlink = true;
                  PlayerManager.getLocalPlayer().state = 1;
                  PlayerManager.getLocalPlayer().aimPending = true;
                  if (PlayerManager.getLocalPlayer().targetX < 10) {
                     PlayerManager.getLocalPlayer().targetX = 10;
                  }
                  if (PlayerManager.getLocalPlayer().targetX > MapManager.mapWidth - 10) {
                     PlayerManager.getLocalPlayer().targetX = MapManager.mapWidth - 10;
                  }
                  if (PlayerManager.getLocalPlayer().targetY < 0) {
                     PlayerManager.getLocalPlayer().targetY = 0;
                  }
                  if (PlayerManager.getLocalPlayer().targetY > MapManager.mapHeight - 50) {
                     PlayerManager.getLocalPlayer().targetY = MapManager.mapHeight - 50;
                  }
               }
               Game.pointerReleased = false;
            }
         }
         return;
      }
   }

   /**
    * Sends the typed line if it is not empty, then always starts the chat cooldown and closes the
    * input dialog. The line "dis" is also sent, and then closes the connection.
    */
   private void sendChatMessage() {
      String text;
      if (!(text = Game.inputDialog.cardField.getText()).equals("")) {
         NetworkClient.getInstance().sendChat(text);
      }
      chatCooldown = chatTimer;
      if (text.equals("dis")) {
         ConnectionManager.getInstance().close();
      }
      Game.hideDialog();
   }

   /**
    * Tiles the 33-pixel footer image along the bottom in world coordinates; width/33 + 1 tiles
    * cover the leftover part, so a 240-pixel screen gets 8 tiles reaching 264.
    */
   private static void drawFooterRow(ScaledGraphics g) {
      for (int i = 0; i < Popup.screenWidth / 33 + 1; i++) {
         g.drawImage(barImage, Camera.camX + i * 33, Popup.screenHeight - 17 + Camera.camY, 0);
      }
   }

   /**
    * Adds the bomb to the list that update ticks and paint draws, then does the common event
    * handling.
    */
   public static void addTimeBomb(PotionEffect bomb) {
      timeBombList.addElement(bomb);
      notifyTurnEnded();
   }

   /**
    * Marks the bomb with this id as expired and calls touchLand at its position with code 57. When
    * no bomb has the id, it only does the common event handling; a found bomb returns before that.
    */
   public static void detonateTimeBomb(int id) {
      for (int i = 0; i < timeBombList.size(); i++) {
         PotionEffect bomb;
         if ((bomb = (PotionEffect) timeBombList.elementAt(i)).id == id) {
            bomb.expired = true;
            mapManager.touchLand(bomb.x, bomb.y, (byte) 57);
            return;
         }
      }
      notifyTurnEnded();
   }

   /**
    * Gives the countdown 2 extra seconds and forces a repaint. The wait lock is taken only when
    * this screen is Game.playScreen.
    */
   public static void notifyTurnEnded() {
      // Two seconds are added to the turn time for each event.
      countdown.seconds += 2;
      Game.shakeTime = 20;
      Game.lastTick = 0;
      Game.repaintNeeded = true;
      if (Game.currentScreen == Game.playScreen) {
         SysUtil.waitLock();
      }
   }

   /**
    * Only for logged-in players: disconnects, releases the battle images and extra slots, and goes
    * to the main menu.
    */
   private void quitBattle() {
      if (MyMidlet.loggedIn) {
         NetworkClient.getInstance().disconnect();
         clearImages();
         clearExtraPlayers();
         MainMenuScreen.getInstance().enter();
      }
   }

   /**
    * For logged-in players it releases the battle, then either ends training and shows the main
    * menu or resets the round and returns to the room, and calls SysUtil.notifyLock. Every player
    * is then reset to moveState 0, and players shown with linked equipment get their own slots and
    * maxHp back with full hp and 25 stun ticks.
    */
   private void leaveBattle() {
      if (MyMidlet.loggedIn) {
         clearImages();
         clearExtraPlayers();
         if (trainingMode) {
            NetworkClient.getInstance().disconnect();
            trainingMode = false;
            MainMenuScreen.getInstance().showMenu(0, 0);
            MainMenuScreen.getInstance().enter();
         } else {
            RoomScreen room = Game.room;
            RoomScreen.resetRound();
            Game.room.enter();
         }
         SysUtil.notifyLock();
      }
      for (int i = 0; i < PlayerManager.players.length; i++) {
         if (PlayerManager.players[i] != null) {
            PlayerManager.players[i].moveState = 0;
            Boss player;
            if ((player = PlayerManager.players[i]).useLinked) {
               player.useLinked = false;
               if (player.linked != null) {
                  player.headSlot = player.linked.headSlot;
                  player.bodySlot = player.linked.bodySlot;
                  player.legSlot = player.linked.legSlot;
                  player.weaponSlot = player.linked.weaponSlot;
                  player.shieldSlot = player.linked.shieldSlot;
                  player.extraSlot = player.linked.extraSlot;
                  player.kind = player.linked.kind;
                  player.maxHp = player.linked.maxHp;
                  player.hp = player.maxHp;
                  player.stunTicks = 25;
                  player.kind = 4;
                  player.linked = null;
               }
            }
         }
      }
   }

   /**
    * Resets the panel before opening its options so it does not show the previous page.
    */
   private static void openMenuTab() {
      Game.panel.reset();
      Game.panel.openOptions();
      Game.panel.show();
   }

   /**
    * Advances the screen by one frame. While the plane drop runs, only the players, the drop and
    * the camera advance and the method returns early, so shots, particles, time bombs and the
    * countdown wait until the player has landed.
    */
   public final void update() {
      if (bannerShown) {
         // With bannerSpeed 10 the banner reaches x 0 from -82 in 9 frames, holds for 50, then
         // slides left until it passes -82.
         bannerX += bannerSpeed;
         if (bannerX >= 0) {
            bannerX = 0;
            bannerHoldTicks++;
            if (bannerHoldTicks > 50) {
               bannerShown = false;
               bannerHoldTicks = 0;
            }
         }
      } else if (bannerX >= -82) {
         bannerX -= bannerSpeed;
      }
      // ClickHandler runs before everything else each frame.
      ClickHandler.update();
      ClickHandler.tick();
      if (Game.tick % 2 == 0) {
         pointerAnim++;
         if (pointerAnim > 5) {
            pointerAnim = 0;
         }
      }
      if (PlayerManager.getLocalPlayer().showBlink) {
         blinkTicks++;
         if (blinkTicks > 7) {
            blinkTicks = 0;
            PlayerManager.getLocalPlayer().showBlink = false;
         }
      }
      if (introTicks < 200) {
         introTicks++;
      }
      // The result panel only starts rising 10 frames after the result appears.
      if (!resultText.equals("") && resultText != null) {
         resultSpin += 2;
         if (resultSpin > 360) {
            resultSpin = 0;
         }
         resultTicks++;
         if (resultTicks > 10) {
            resultTicks = 11;
            // Rises 4 pixels a frame; from a centre of 160 to a target of 110 it stops at 108, the
            // first value at or below the target.
            if (resultY > resultTargetY) {
               resultY -= 4;
            }
         }
      }
      if (backLayer != null) {
         backLayer.update();
      }
      if (frontLayer != null) {
         frontLayer.update();
      }
      if (airPlaneList != null && airPlaneList.size() > 0) {
         for (int i = 0; i < airPlaneList.size(); i++) {
            Walker plane;
            (plane = (Walker) airPlaneList.elementAt(i)).update();
            // the local player drops from the plane until it lands
            if (planeDropping) {
               PlayerManager.updateAll();
               if (PlayerManager.getLocalPlayer().posY + 5 < landingY) {
                  PlayerManager.getLocalPlayer().posY += 5;
               } else {
                  PlayerManager.getLocalPlayer().state = 0;
                  PlayerManager.getLocalPlayer().updateAim();
                  PlayerManager.getLocalPlayer().posY = landingY;
                  planeDropping = false;
               }
               // The destination and target follow the fall so the player does not try to move
               // back to where it started.
               PlayerManager.getLocalPlayer().destY = PlayerManager.getLocalPlayer().posY;
               PlayerManager.getLocalPlayer().targetY = PlayerManager.getLocalPlayer().posY;
               camera.update();
               return;
            }
            if (plane.x < Camera.camX - 100) {
               airPlaneList.removeElement(plane);
            }
         }
      }
      EffectManager.updateEffects();
      // Highlight 4 stays until something else changes selectedTarget.
      if (selectedTarget != -1 && selectedTarget != 4) {
         targetTimer++;
         if (targetTimer > 10) {
            targetTimer = 0;
            selectedTarget = -1;
         }
      }
      // The wind arrow is 12 pixels long; the shift by 10 scales the MathUtil result back down.
      windArrowDx = 12 * MathUtil.cos(aimAngle) >> 10;
      windArrowDy = 12 * MathUtil.sin(aimAngle) >> 10;
      // The item panel slides 10 pixels per frame and snaps to its end when less than 10 pixels
      // remain.
      if (itemPanelOpen) {
         if (panelOffset + 10 < panelHeight) {
            panelOffset += 10;
         } else {
            panelOffset = panelHeight;
         }
      } else if (panelOffset - 10 > 0) {
         panelOffset -= 10;
      } else {
         panelOffset = 0;
      }
      if (trainingMode) {
         tutorial.update();
      }
      if (chatCooldown > 0) {
         chatCooldown--;
      }
      // Expires chat lines before the camera, shots and players advance.
      updateChatMessages();
      camera.update();
      actorList.update();
      SysUtil.releaseUpdate();
      if (!planeDropping) {
         playerManager.update();
      }
      particleSystem.updateAll();
      for (int i = 0; i < timeBombList.size(); i++) {
         PotionEffect bomb;
         if ((bomb = (PotionEffect) timeBombList.elementAt(i)) != null) {
            bomb.update();
         }
      }
      for (int i = 0; i < markerList.size(); i++) {
         ((Marker) markerList.elementAt(i)).update();
      }
      countdown.tick();
      // tickCount wraps back to 0 after passing 10000.
      if (++tickCount > 10000) {
         tickCount = 0;
      }
      if (bannerMoving) {
         bannerY--;
         if (bannerY < 50) {
            bannerMoving = false;
            bannerY = Popup.screenHeight / 2 - 15;
         }
      }
   }

   /**
    * Shows a score change as a chat line from the player: positive values get a plus sign, others
    * keep their own sign, so 15 becomes " +15" and -3 becomes " -3" before the suffix. Ids not in
    * the battle are ignored.
    */
   public final void onChatCommand(int value, int playerId) {
      if (PlayerManager.players != null && PlayerManager.indexOfId(playerId) >= 0 && PlayerManager.players[PlayerManager.indexOfId(playerId)] != null) {
         if (value > 0) {
            showChatLine(playerId, new StringBuffer(" +").append(value).append(Strings.textScoreSuffix()).toString());
            return;
         }
         showChatLine(playerId, new StringBuffer(" ").append(value).append(Strings.textScoreSuffix()).toString());
         return;
      }
   }

   /**
    * Ends the round on screen: result 2 is a draw, 1 a win and any other value a loss. It sets
    * where the result art stops, stores the rewards, clears chat, stops the countdown and starts
    * the banner. Must follow enter, because it marks the tutorial complete.
    */
   public final void showResult(byte result, short atkBonus, int defBonus, short hpBonus, short[] items) {
      resultY = Game.centerY;
      resultTargetY = Game.centerY - 50;
      // On screens lower than 200 pixels the result rises 60 instead of 50, and a reward item row
      // lifts it 10 more.
      if (Game.screenHeight < 200) {
         resultTargetY = Game.centerY - 60;
      }
      if (items.length > 0) {
         resultTargetY -= 10;
      }
      resultTicks = 0;
      chatList.removeAllElements();
      this.atkBonus = atkBonus;
      this.defBonus = defBonus;
      this.hpBonus = hpBonus;
      acceptedItems = items;
      bannerY = Popup.screenHeight / 2;
      bannerMoving = true;
      countdown.stop();
      // The round is over: held drops and teleports no longer happen (ShotControl.reset clears it).
      ShotControl.frozen = true;
      if (result == 2) {
         resultText = Strings.textDraw();
         PlayerManager.clearPlayers();
      } else if (PlayerManager.players[selectedPlayer] != null) {
         // side equals sideFlag only for a win, so refreshPlayers runs only when the selected
         // player wins, and with that player's sideFlag.
         boolean side;
         if (result == 1) {
            resultText = Strings.textWin();
            if (PlayerManager.players[selectedPlayer].sideFlag) {
               side = true;
            } else {
               side = false;
            }
         } else {
            resultText = Strings.textLose();
            if (PlayerManager.players[selectedPlayer].sideFlag) {
               side = false;
            } else {
               side = true;
            }
         }
         if (side == PlayerManager.players[selectedPlayer].sideFlag) {
            PlayerManager.refreshPlayers(side);
         }
      }
      // On key devices the leave button starts pressed so a key can confirm it.
      if (!Game.touchMode) {
         leaveCommand.pressed = true;
      }
      tutorial.completed = true;
      // A player who is not logged in is in the tutorial battle: a win disconnects and shows a
      // message whose OK sends 1000, a loss shows one whose OK sends 999 and restarts.
      if (!MyMidlet.loggedIn) {
         if (resultText.equals(Strings.textWin())) {
            NetworkClient.getInstance().disconnect();
            Game.showMessage("Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 ho\u00e0n th\u00e0nh ph\u1ea7n ch\u01a1i luy\u1ec7n t\u1eadp",
                  new MenuItem(Strings.okLabel(), this, 1000, null));
         } else {
            Game.showMessage("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 \u0111i ti\u1ebfp, vui l\u00f2ng ch\u01a1i l\u1ea1i",
                  new MenuItem(Strings.okLabel(), this, 999, null));
         }
         Popup.clearInput();
      }
   }

   /**
    * Returns seven screen points as {xs, ys} around (x, y): two base points 10 pixels to each
    * side, a point 35 above, a crossbar of three points 70 above spanning 30 pixels each way, and
    * a top point 85 above. For x 100 and y 200 the top is (100, 115). The third argument is not
    * read.
    */
   public static int[][] computeCurvePoints(int x, int y, int unused) {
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
      return new int[][]{xs, ys};
   }

   /**
    * Value 1 lets the player see again; any other value marks it wounded. For the selected player
    * this also sets blinded, which makes paint hide the map in white.
    */
   public static void setPlayerBlind(byte index, byte value) {
      if (value == 1) {
         PlayerManager.players[index].wounded = false;
         if (index == selectedPlayer) {
            blinded = false;
         }
      } else {
         PlayerManager.players[index].wounded = true;
         new StringBuffer(String.valueOf(PlayerManager.players[index].nameTag)).append(" CAN NOT SEE");
         MathUtil.init();
         if (index == selectedPlayer) {
            blinded = true;
         }
      }
      notifyTurnEnded();
   }

   /**
    * Each of these tank handlers changes one flag of the player in that slot, and some also point
    * the camera at it, before the common event handling.
    */
   public static void setTankIdle(byte index) {
      PlayerManager.players[index].canFire = false;
      camera.setTargetIndex(index);
      notifyTurnEnded();
   }

   public static void setTankAlive(byte index) {
      PlayerManager.players[index].canMove = false;
      camera.setTargetIndex(index);
      notifyTurnEnded();
   }

   public static void setTankEnabled(byte index, byte value) {
      // Only setTankEnabled checks that the slot holds a player.
      if (PlayerManager.players[index] == null) {
         return;
      }
      if (value == 1) {
         PlayerManager.players[index].locked = false;
      } else {
         PlayerManager.players[index].locked = true;
      }
      notifyTurnEnded();
   }

   public static void setTankReady(byte index) {
      PlayerManager.players[index].ready = true;
      notifyTurnEnded();
   }

   /**
    * Draws one frame. World layers come first under the camera transform: backdrop, lands, planes,
    * players, draw tasks, time bombs, effects, particles, shots, the super power and markers. HUD
    * layers follow in screen coordinates after the translation is reset: wind dial, bars, buttons,
    * result, banner, scores, chat and focus. The four effect flags and the super power also
    * advance here, once per painted frame.
    */
   public final void paint(ScaledGraphics g) {
      ClickHandler.drawBackdrop(g);
      if (backLayer != null) {
         backLayer.render(g);
      }
      if (!Game.panel.active3) {
         Game.drawHeader(g);
      }
      EffectManager.drawOverlayEffects(g);
      Camera.apply(g);
      // During the super power the whole scene shakes 3 pixels left and right.
      if (superPowerActive) {
         g.translate(Game.tick % 3 == 0 ? 3 : -3, 0);
      }
      MapManager.drawLands(g);
      // The white cover goes over the lands only; players, bombs and effects drawn afterwards stay
      // visible.
      if (blinded) {
         g.setColor(16777215);
         g.fillRect(Camera.camX, Camera.camY, Popup.screenWidth, Popup.screenHeight);
      }
      if (airPlaneList != null && airPlaneList.size() > 0) {
         for (int i = 0; i < airPlaneList.size(); i++) {
            Walker plane;
            (plane = (Walker) airPlaneList.elementAt(i)).draw(g);
         }
      }
      playerManager.render(g);
      for (int i = 0; i < Game.drawTasks.size(); i++) {
         DrawableTask task;
         // Notice banners are skipped in this world-space pass.
         if (!((task = (DrawableTask) Game.drawTasks.elementAt(i)) instanceof NoticeBanner)) {
            ((DrawableTask) Game.drawTasks.elementAt(i)).paint(g);
         }
      }
      if (PlayerManager.isLocalTurn() && PlayerManager.getLocalPlayer().showBlink) {
         g.drawImage(smallImages[blinkTicks % 2], PlayerManager.getLocalPlayer().targetX, PlayerManager.getLocalPlayer().targetY, 3);
      }
      for (int i = 0; i < timeBombList.size(); i++) {
         PotionEffect bomb;
         if ((bomb = (PotionEffect) timeBombList.elementAt(i)) != null) {
            // Bomb frames are 15-pixel rows of PotionEffect.image, switched every third tick.
            int frame = Game.tick % 3 == 0 ? 0 : 1;
            g.drawRegion(PotionEffect.image, 0, frame * 15, 28, 15, 0, bomb.x, bomb.y, 33);
            if (Game.tick % 10 > 5) {
               Fonts.textWrapper.drawString(g, new StringBuffer(String.valueOf(bomb.timeLeft)).toString(), bomb.x - 18, bomb.y - 10, 1, Fonts.textFont);
            }
            // A bomb with progress shows an 18-pixel white bar filled in proportion, so progress
            // 50 fills 9 pixels.
            if (bomb.progress != 0) {
               if (Game.tick % 10 > 5) {
                  ImageLoader.drawImage(g, 1698, bomb.x, bomb.y + 27, 0, 3, false);
               } else {
                  ImageLoader.drawImage(g, 1699, bomb.x, bomb.y + 27, 0, 3, false);
               }
               g.setColor(16777215);
               g.fillRect(bomb.x - 10, bomb.y + 10, 20, 5);
               g.setColor(16711680);
               g.fillRect(bomb.x - 9, bomb.y + 11, 18, 3);
               g.setColor(16777215);
               int fill = 18 * bomb.progress / 100;
               g.fillRect(bomb.x - 9, bomb.y + 11, fill, 3);
            }
         }
      }
      EffectManager.drawEffects(g);
      for (int i = 0; i < PlayerManager.players.length; i++) {
         if (PlayerManager.players[i] != null && PlayerManager.players[i].locked) {
            g.drawImage(Marker.markerImage11, PlayerManager.players[i].posX, PlayerManager.players[i].posY - 12, 3);
         }
      }
      particleSystem.drawAll(g);
      actorList.draw(g);
      // growing white circle of the super power
      if (superPowerActive) {
         superSpeed++;
         if (superRadius >= 0) {
            superRadius += superSpeed;
         }
         if (superRadius < 0) {
            superRadius--;
            if (superRadius == -20) {
               superPowerActive = false;
               superRadius = 0;
               superSpeed = 0;
               SysUtil.notifyLock();
            }
         } else if (superX - superRadius <= 0 && superRadius >= MapManager.mapWidth || superRadius <= 0) {
            superRadius = -1;
         } else {
            g.setColor(16777215);
            // Simple mode, or SysUtil.maxRetry at STATE_READY or STATE_CLOSED, fills the screen
            // instead of drawing the circle.
            if (!ClickHandler.simpleMode && SysUtil.maxRetry != SysUtil.STATE_READY && SysUtil.maxRetry != SysUtil.STATE_CLOSED) {
               g.fillCircle(superX - superRadius, superY - superRadius, 2 * superRadius, 2 * superRadius, 0, 360);
            } else {
               g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            }
         }
      }
      if (frontLayer != null) {
         // The full clip and camera transform are set again after the front layer so the markers
         // and effects after it draw in world coordinates.
         frontLayer.render(g);
         g.setClip(0, 0, Popup.screenWidth, Popup.screenHeight);
         Camera.apply(g);
      }
      boolean loading = MapManager.mapLoading;
      for (int i = 0; i < markerList.size(); i++) {
         ((Marker) markerList.elementAt(i)).draw(g);
      }
      ClickHandler.drawFront(g);
      // The four effects differ only in centre, spread (20 or 50 pixels), marker type and length
      // (10, 30 or 60 frames).
      if (showHitEffect) {
         effectTimer++;
         if (effectTimer % 2 == 0) {
            new Marker(hitX + MathUtil.randomRange(-20, 20), hitY + MathUtil.randomRange(-20, 20), (byte) 8);
         }
         if (effectTimer == 10) {
            effectTimer = 0;
            showHitEffect = false;
         }
      }
      if (showCritEffect) {
         effectTimer++;
         if (effectTimer % 2 == 0) {
            new Marker(critX + MathUtil.randomRange(-50, 50), critY + MathUtil.randomRange(-50, 50), (byte) 14);
         }
         if (effectTimer == 30) {
            effectTimer = 0;
            showCritEffect = false;
         }
      }
      if (showBurstEffect) {
         effectTimer++;
         if (effectTimer % 2 == 0) {
            new Marker(burstX + MathUtil.randomRange(-50, 50), burstY + MathUtil.randomRange(-50, 50), (byte) 0);
         }
         if (effectTimer == 60) {
            effectTimer = 0;
            showBurstEffect = false;
         }
      }
      if (showFlashEffect) {
         effectTimer++;
         if (effectTimer % 2 == 0) {
            new Marker(flashX + MathUtil.randomRange(-50, 50), flashY + MathUtil.randomRange(-50, 50), (byte) 15);
         }
         if (effectTimer == 60) {
            effectTimer = 0;
            showFlashEffect = false;
         }
      }
      // When the local player is in state 8 with camera mode 2, a damage border blinks on 3 of
      // every 5 ticks, tiled in 256-pixel pieces so screens up to 768 pixels are covered.
      if (Camera.mode == 2 && Game.tick % 5 > 1 && PlayerManager.getLocalPlayer().state == 8 && !ClickHandler.simpleMode) {
         g.drawImage(damageImage, Camera.camX, Camera.camY, 0);
         g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + Game.screenWidth - 50, Camera.camY, 0);
         if (Game.screenHeight > 256) {
            g.drawImage(damageImage, Camera.camX, Camera.camY + 256, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + Game.screenWidth - 50, Camera.camY + 256, 0);
         }
         if (Game.screenHeight > 512) {
            g.drawImage(damageImage, Camera.camX, Camera.camY + 512, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + Game.screenWidth - 50, Camera.camY + 512, 0);
         }
         g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX, Camera.camY, 0);
         g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX, Camera.camY + Game.screenHeight - 50, 0);
         if (Game.screenWidth > 256) {
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 256, Camera.camY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 256, Camera.camY + Game.screenHeight - 50, 0);
         }
         if (Game.screenWidth > 512) {
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 512, Camera.camY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 512, Camera.camY + Game.screenHeight - 50, 0);
         }
      }
      // Key-device hints for skill-type players on their turn, blinking on 2 of every 5 ticks; the
      // text depends on whether a target is waiting to be aimed at.
      if (!Game.menuScroller.opened && PlayerManager.getLocalPlayer().isSkillKind() && PlayerManager.isLocalTurn() && !Game.touchMode) {
         if (PlayerManager.getLocalPlayer().aimPending) {
            if (Game.tick % 5 > 2) {
               Fonts.hintFont.drawString(g, "B\u1ea5m ph\u00edm b\u1eafn \u0111\u1ec3 canh g\u00f3c", Camera.camX + Game.centerX,
                     Camera.camY + Game.screenHeight - 35, 2);
            }
         } else if (Game.tick % 5 > 2) {
            Fonts.labelFont.drawString(g, "Ch\u1ebf \u0111\u1ed9 nh\u1eafm b\u1eafn \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t",
                  Camera.camX + Game.centerX, Camera.camY + Game.screenHeight - 35, 2);
         }
      }
      if (!trainingMode) {
         countdown.render(g);
      }
      // Wind dial at the top centre: the arrow is drawn only when aimPower is not 0, with power
      // printed on the left and angle on the right.
      if (resultText.equals("") || resultText == null) {
         g.drawImage(wind0Image, Game.screenWidth / 2 + Camera.camX, Camera.camY + 19, 3);
         if (aimPower != 0) {
            g.drawImage(wind3Image, Game.screenWidth / 2 + Camera.camX + windArrowDx, Camera.camY + 21 + windArrowDy, 3);
         }
         if (!windPulseDown) {
            windPulse++;
         } else {
            windPulse--;
         }
         if (windPulse > 5) {
            windPulseDown = true;
         }
         if (windPulse < 0) {
            windPulseDown = false;
         }
         g.drawImage(wind2Image, Game.screenWidth / 2 + Camera.camX, Camera.camY + 21, 3);
         Fonts.scoreFont.drawString(g, new StringBuffer(String.valueOf(aimPower)).toString(), Game.screenWidth / 2 - 28 + Camera.camX,
               Fonts.numberFont.getHeight() / 2 + Camera.camY, 2);
         Fonts.altScoreFont.drawString(g, new StringBuffer(String.valueOf(aimAngle)).toString(), Game.screenWidth / 2 + 30 + Camera.camX,
               Fonts.numberFont.getHeight() / 2 + Camera.camY, 2);
      }
      playerManager.renderArrows(g);
      if (!Game.menuScroller.opened && Game.activeDialog == null && !itemPanelOpen) {
         if (Camera.mode == 0 && !Game.touchMode && Game.tick % 10 > 3) {
            Fonts.textWrapper.drawString(g, Strings.textCameraHint(), Camera.camX + Popup.screenWidth - 5, Camera.camY + 6, 1);
         }
      }
      // The bottom bars are shown only with the battle camera on, no result and no open menu, and
      // only on the local turn.
      if ((resultText.equals("") || resultText == null) && Camera.mode != 0 && !Game.menuScroller.opened) {
         if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
            drawFooterRow(g);
            float barCenter;
            float halfWidth;
            // On touch screens the bars move right to leave room for the move button; each half is
            // at least 30 pixels wide.
            if (Game.touchMode) {
               barCenter = Camera.camX + 70 + (Popup.screenWidth - 110 >> 1);
               halfWidth = Popup.screenWidth - 170 >> 1;
            } else {
               barCenter = Camera.camX + (Popup.screenWidth >> 1);
               halfWidth = Popup.screenWidth - 150 >> 1;
            }
            if (halfWidth < 30.0F) {
               halfWidth = 30.0F;
            }
            float barY = Camera.camY + Popup.screenHeight - 25 + 5;
            float power = PlayerManager.getLocalPlayer().state == 3 ? PlayerManager.getLocalPlayer().chargeTime : 0.0F;
            int lastPower = (int) PlayerManager.getLocalPlayer().prevPowerX;
            float energy = PlayerManager.getLocalPlayer().stamina;
            int barWidth = (int) halfWidth;
            drawBarFrame(lineBack0Image, lineBack1Image, lineBack2Image, barCenter - 15.0F - barWidth, barY + 8.0F, barWidth, g);
            drawBarFrame(lineBack0Image, lineBack1Image, lineBack2Image, barCenter + 15.0F, barY + 8.0F, barWidth, g);
            // The left bar shows energy still unused: with maxEnergy 100, stamina 40 and a
            // 50-pixel bar it fills 30 pixels.
            float energyWidth = (PlayerManager.getLocalPlayer().maxEnergy - energy) * barWidth / PlayerManager.getLocalPlayer().maxEnergy;
            drawBarFill(lineColor00Image, lineColor01Image, lineColor02Image, barCenter - 15.0F - barWidth, barY + 8.0F, barWidth, energyWidth, g);
            // The right bar fills with charge only while the player is in state 3; a charge of 30
            // fills it, so 15 fills half. A line marks the previous shot's power at the same
            // scale.
            drawBarFill(lineColor10Image, lineColor11Image, lineColor12Image, barCenter + 15.0F, barY + 8.0F, barWidth, power * barWidth / 30.0F, g);
            if (lastPower > 0) {
               g.setColor(16482175);
               g.drawLine(barCenter + lastPower * barWidth / 30 + 15.0F, barY + 8.0F, barCenter + lastPower * barWidth / 30 + 15.0F,
                     barY + 7.0F + 8.0F, false);
            }
            // With a dual shot, the release time is drawn over the same right bar in the second
            // colour.
            if (PlayerManager.getLocalPlayer().dualShot) {
               float secondBarY = Camera.camY + Popup.screenHeight - 25 + 5;
               float secondPower = PlayerManager.getLocalPlayer().state == 3 ? PlayerManager.getLocalPlayer().releaseTime : 0.0F;
               int lastSecondPower = (int) PlayerManager.getLocalPlayer().prevPowerY;
               float secondEnergy = PlayerManager.getLocalPlayer().stamina;
               int secondWidth = (int) halfWidth;
               drawBarFill(lineColor20Image, lineColor21Image, lineColor22Image, barCenter + 15.0F, secondBarY + 8.0F, secondWidth,
                     secondPower * secondWidth / 30.0F, g);
               if (lastSecondPower > 0) {
                  g.setColor(5567682);
                  g.drawLine(barCenter + lastSecondPower * secondWidth / 30 + 15.0F, secondBarY + 8.0F,
                        barCenter + lastSecondPower * secondWidth / 30 + 15.0F, secondBarY + 7.0F + 8.0F, false);
               }
            }
            int angleY = Camera.camY + Popup.screenHeight - 25 + 8;
            int angle = PlayerManager.getLocalPlayer().angle;
            int angleX = (int) barCenter;
            g.drawImage(angleImage, angleX, angleY + 3, 17);
            // Angles of 90 and over are shown as 180 minus the angle, so both facings read from 0
            // to 90: 120 shows as 60.
            Fonts.numberFont.drawString(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
         }
         // HUD buttons below are in screen coordinates, matching the hit boxes tested in
         // handleInput.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         if (!planeDropping) {
            if (Game.touchMode) {
               if (PlayerManager.isLocalTurn()) {
                  g.drawImage(moveImage, 0, Popup.screenHeight, MathUtil.anchorBottomLeft);
                  g.drawImage(shotImage, Popup.screenWidth, Popup.screenHeight, MathUtil.anchorBottomRight);
                  if (selectedTarget == 12) {
                     g.drawImage(angle1Image, Game.centerX - 30, Popup.screenHeight - 46, 0);
                  } else {
                     g.drawImage(angle0Image, Game.centerX - 30, Popup.screenHeight - 44, 0);
                  }
                  if (selectedTarget == 13) {
                     g.drawRegion(angle1Image, 0, 0, 33, 33, 3, Game.centerX + 30, Popup.screenHeight - 46, 0);
                  } else {
                     g.drawRegion(angle0Image, 0, 0, 33, 33, 3, Game.centerX + 30, Popup.screenHeight - 44, 0);
                  }
                  if (!trainingMode) {
                     g.drawImage(skipImage, Popup.screenWidth - 30, Popup.screenHeight - 63, 0);
                     g.drawImage(skillImage, Popup.screenWidth - 60, Popup.screenHeight - 50, 0);
                     if (PlayerManager.getLocalPlayer().shieldMax == 100) {
                        if (Game.tick % 10 > 2) {
                           g.drawImage(skill2Image, Popup.screenWidth - 60, Popup.screenHeight - 50, 0);
                        }
                     } else {
                        // The skill icon fills from the top as the charge (rage) rises from 0 to 100. A
                        // charge of 50 gives 50 * 13 / 100 = 6 px of the 13 px visible area.
                        int chargeHeight = PlayerManager.getLocalPlayer().shieldMax * 13 / 100;
                        g.clipRect(Popup.screenWidth - 60, Popup.screenHeight - 46, 21, chargeHeight);
                        g.drawImage(skill2Image, Popup.screenWidth - 60, Popup.screenHeight - 50, 0);
                     }
                     Game.drawTouchControls(g);
                  }
               }
               // Removes the skill icon's clip before the corner buttons are drawn.
               g.setClip(0, 0, 1000, 1000);
               g.translate(-g.getOffsetX(), -g.getOffsetY());
               // Guests in training see the function and list buttons only once the tutorial
               // passes steps 6 and 5.
               if (!trainingMode || MyMidlet.loggedIn) {
                  g.drawImage(functionImage, Popup.screenWidth, 0, MathUtil.anchorTopRight);
               }
               if (trainingMode && !MyMidlet.loggedIn && tutorial.step > 6) {
                  g.drawImage(functionImage, Popup.screenWidth, 0, MathUtil.anchorTopRight);
               }
               if (!trainingMode || MyMidlet.loggedIn) {
                  g.drawImage(listImage, 0, 0, 0);
               }
               if (trainingMode && !MyMidlet.loggedIn && tutorial.step > 5) {
                  g.drawImage(listImage, 0, 0, 0);
               }
            } else {
               g.drawImage(menuButtonImage, Popup.screenWidth - 35, Popup.screenHeight - 20, 0);
               if (PlayerManager.isLocalTurn()) {
                  g.drawRegion(listImage, 0, 0, 35, 20, 1, 0, Popup.screenHeight - 20, 0);
                  if (!trainingMode) {
                     g.drawImage(skillImage, Popup.screenWidth - 25, Popup.screenHeight - 50, 0);
                     if (PlayerManager.getLocalPlayer().shieldMax == 100) {
                        if (Game.tick % 10 > 2) {
                           g.drawImage(skill2Image, Popup.screenWidth - 25, Popup.screenHeight - 50, 0);
                        }
                     } else {
                        // Same charge fill as on touch screens, but here the clip is reset right
                        // after.
                        int chargeHeight = PlayerManager.getLocalPlayer().shieldMax * 13 / 100;
                        g.clipRect(Popup.screenWidth - 25, Popup.screenHeight - 46, 21, chargeHeight);
                        g.drawImage(skill2Image, Popup.screenWidth - 25, Popup.screenHeight - 50, 0);
                        g.setClip(0, 0, Popup.screenWidth, Popup.screenHeight);
                     }
                  }
               }
            }
         }
      }
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      // The result overlay is drawn over everything in the world.
      drawResult(g);
      int bannerRow = bannerTop + 8;
      g.drawImage(NoticeBanner.flagImages[1], bannerX, bannerRow, 0);
      g.drawImage(NoticeBanner.flagImages[1], bannerX + 10, bannerRow, 0);
      // The banner flag animates between two images every 4 ticks.
      if (Game.tick % 8 < 4) {
         g.drawImage(NoticeBanner.flagImages[2], bannerX + 50, bannerRow + 1, 0);
      } else {
         g.drawImage(NoticeBanner.flagImages[3], bannerX + 50, bannerRow, 0);
      }
      Fonts.bannerFont.drawString(g, bannerText, bannerX + 32, bannerTop + 17, 2);
      int listTop = Game.touchMode ? 40 : 5;
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      if (Camera.mode != 0) {
         // Score rows are 12 pixels apart, right-aligned, with name colour by team: team 2, team 0
         // and all others each get their own font.
         if ((resultText.equals("") || resultText == null) && scoreIds != null && scoreValues != null) {
            for (int i = 0; i < scoreIds.length; i++) {
               Boss player;
               if ((player = PlayerManager.getPlayer(scoreIds[i])) != null) {
                  FontRenderer font;
                  if (player.teamId == 2) {
                     font = Fonts.altScoreFont;
                  } else {
                     font = player.teamId == 0 ? Fonts.nameFont : Fonts.scoreFont;
                     byte team = player.teamId;
                  }
                  FontRenderer border = Fonts.valueFont;
                  Fonts.textWrapper.stringWidth(new StringBuffer(String.valueOf(scoreValues[i])).toString());
                  // Only the first row gets the small arrow, placed left of its name and moved by
                  // pointerAnim.
                  if (i == 0) {
                     int nameWidth = Fonts.textWrapper.stringWidth(
                           new StringBuffer(String.valueOf(PlayerManager.getPlayer(scoreIds[i]).nameTag)).append(": ").toString());
                     g.drawRegion(iconMenuImage, 0, 0, 13, 8, 6, Game.screenWidth - 34 - nameWidth + pointerAnim, i * 12 + listTop - 3, 0);
                  }
                  font.drawString(g, new StringBuffer(String.valueOf(PlayerManager.getPlayer(scoreIds[i]).nameTag)).append(": ").toString(),
                        Game.screenWidth - 26, i * 12 + listTop, 1, border);
                  Fonts.rankFont.drawString(g, new StringBuffer(String.valueOf(scoreValues[i])).toString(), Game.screenWidth - 5,
                        i * 12 + listTop, 1, Fonts.valueFont);
               }
            }
         }
         if (trainingMode) {
            tutorial.paint(g);
         }
      }
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      if (Camera.mode == 0) {
         boolean touch = Game.touchMode;
         int tick = Game.tick;
      }
      g.setClip(0, 0, Popup.screenWidth, Popup.screenHeight);
      drawChatLines(g);
      // Key devices show a focus above the item panel for position -1.
      if (selectedItem == -1) {
         g.drawImage(focusImage, 29, Popup.screenHeight - panelHeight - 9, 3);
      }
      // Focus for touch controls: angle buttons and drag handles are placed from the current
      // player, the panel focus from panelBaseY, and the rest from buttonCoords.
      if (Game.touchMode && selectedTarget != -1 && Camera.mode != 0) {
         if (selectedTarget == 12) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, Game.centerX - 30 + 16, Game.screenHeight - 46 + 16, 3);
            }
         } else if (selectedTarget == 13) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, Game.centerX + 30 + 16, Game.screenHeight - 46 + 16, 3);
            }
         } else if (selectedTarget == 14) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().aimDx - Camera.camX,
                     PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().aimDy - 11 - Camera.camY, 3);
            }
         } else if (selectedTarget == 15) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().mirrorDx - Camera.camX,
                     PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().mirrorDy - 11 - Camera.camY, 3);
            }
         } else if (selectedTarget == 11) {
            g.drawImage(focusImage, 29, panelBaseY + panelOffset + 184 - 14, 3);
         } else {
            g.drawImage(focusImage, buttonCoords[selectedTarget][0], buttonCoords[selectedTarget][1], 3);
         }
      }
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(0, 0, Popup.screenWidth, Popup.screenHeight);
      // Soft keys are drawn only in the free camera mode when no dialog or menu is open.
      if (Camera.mode == 0 && Game.activeDialog == null && !Game.menuScroller.opened) {
         SoftKeyBar bar = Game.softKeyBar;
         SoftKeyBar.drawSoftKeys(g, leftButton, midButton, rightButton);
      }
   }

   /**
    * While the battle camera is on and no menu, panel or dialog is open, a key other than 10 that
    * is not a room error code opens the chat input and passes the key on, so the first character
    * typed lands in the field. The key is always passed to the popup as well.
    */
   public final void onKey(int key) {
      if (!Game.menuScroller.opened && !Game.panel.active3 && key != 10 && Game.activeDialog == null && Camera.mode != 0
            && Camera.mode != 0 && Game.activeDialog == null && !RoomScreen.isErrorCode(key)) {
         Game.inputDialog.cardField.keyStarted = true;
         Game.inputDialog.showInput("Chat", new MenuItem(Strings.okLabel(), this, 1, null), new MenuItem(Strings.textBack(), this, 2, null), 0);
         Game.inputDialog.activate();
         Game.inputDialog.onKey(key);
         if (Game.touchMode && ScaledGraphics.scale > 1) {
            Game.inputDialog.cardField.focus();
         }
      }
      super.onKey(key);
   }

   /**
    * Stores the vector and derives the dial values: the angle from atan2 of dx and -dy,
    * normalised, and the power as the vector length, so dx 3 and dy 4 give sqrt(25).
    */
   public static void setAimAngle(int dx, int dy) {
      TrainingScreen.aimDx = dx;
      aimDy = dy;
      aimAngle = MathUtil.normalizeAngle(MathUtil.atan2(TrainingScreen.aimDx, -aimDy));
      aimPower = MathUtil.sqrt(TrainingScreen.aimDx * TrainingScreen.aimDx + aimDy * aimDy);
   }

   public static void noop() {
   }

   /**
    * Draws the timed notice and, once a result exists, the result screen: a dark overlay (every
    * second row in simple mode, otherwise tiles of 24 pixels plus a flash), the win, lose or draw
    * image, and for logged-in players the reward box once the art reaches its target.
    */
   private void drawResult(ScaledGraphics g) {
      // Reference comparison with "": only the null check and noticeTicks decide reliably.
      if (noticeTicks > 0 && noticeText != null && noticeText != "") {
         noticeTicks--;
         Fonts.textWrapper.drawString(g, noticeText, 5, 30, 0);
      }
      if (!resultText.equals("") && resultText != null) {
         if (ClickHandler.simpleMode) {
            for (int y = 0; y < Game.screenHeight; y += 2) {
               g.setColor(0);
               g.fillRect(0, y, Game.screenWidth, 1);
            }
         } else {
            for (int x = 0; x < Game.screenWidth; x += 24) {
               for (int y = 0; y < Game.screenHeight; y += 24) {
                  g.drawImage(blackImage, x, y, 0);
               }
            }
            g.drawImage(flashImage, Game.centerX, resultY, 3);
         }
         if (resultText.equals(Strings.textWin())) {
            g.drawImage(winImage, Game.centerX, resultY, 3);
         } else if (resultText.equals(Strings.textLose())) {
            g.drawImage(loseImage, Game.centerX, resultY, 3);
         } else {
            g.drawImage(tieImage, Game.centerX, resultY, 3);
         }
         if (resultY <= resultTargetY) {
            if (MyMidlet.loggedIn) {
               int boxX = Game.centerX - 50;
               int boxY = resultY + 50;
               if (Game.screenHeight < 200) {
                  boxY = resultY + 30;
               }
               int boxHeight = 80;
               // The box is 80 pixels high, or 104 with a row of items.
               if (acceptedItems.length > 0) {
                  boxHeight = 104;
               }
               Popup.drawPopupSized(g, boxX, boxY, 100, boxHeight);
               int rowY = boxY + 10;
               FontRenderer font = Fonts.scoreFont;
               FontRenderer border = Fonts.valueFont;
               g.drawImage(expImage, boxX + 20, rowY, 0);
               font.drawString(g, new StringBuffer(String.valueOf(atkBonus >= 0 ? "+" : "")).append(atkBonus).toString(),
                     boxX + 50, rowY + 2, 0, border);
               rowY += 22;
               g.drawImage(InventoryScreen.iconImage2, boxX + 20, rowY, 0);
               font.drawString(g, new StringBuffer(String.valueOf(defBonus >= 0 ? "+" : "")).append(defBonus).toString(),
                     boxX + 50, rowY + 2, 0, border);
               rowY += 22;
               g.drawImage(InventoryScreen.cupImage, boxX + 20, rowY, 0);
               font.drawString(g, new StringBuffer(String.valueOf(hpBonus >= 0 ? "+" : "")).append(hpBonus).toString(),
                     boxX + 50, rowY + 2, 0, border);
               if (acceptedItems.length > 0) {
                  rowY += 22;
                  // Items are 30 pixels apart from (width - span) / 2: on a 240-pixel screen, 3
                  // items span 60 and start at 90, then 120 and 150.
                  int span = 30 * (acceptedItems.length - 1);
                  int itemX = Game.screenWidth - span >> 1;
                  for (int i = 0; i < acceptedItems.length; i++) {
                     ImageLoader.drawImage(g, acceptedItems[i], itemX, rowY, 0, 17, false);
                     itemX += 30;
                  }
               }
               // The leave button goes 31 pixels below the last row.
               leaveCommand.y = rowY + 31;
               leaveCommand.paint(g);
            }
         }
      }
   }

   /**
    * Closes the item panel and sizes it at 25 pixels per row of two items plus 30, so 7 items make
    * 4 rows and 130 pixels. Touch screens place it at -162; key devices place it below the screen
    * bottom and select the first item.
    */
   private void initLayout() {
      itemPanelOpen = false;
      panelHeight = 25 * (Boss.emptyItems.length / 2 + Boss.emptyItems.length % 2) + 30;
      if (Game.touchMode) {
         panelOffset = 0;
         panelBaseY = -162;
         return;
      }
      selectedItem = 0;
      panelOffset = 0;
      panelBaseY = Popup.screenHeight - 26 + 184 + 4;
   }

   /**
    * Starts the battle view. It resets input, the tutorial and the aim helper, gives every real
    * player a facing by slot parity, its gun and a starting angle, and forces guests into training
    * mode. Then it lifts the local player 108 pixels and adds a plane above it; update drops the
    * player 5 pixels a frame back to landingY, about 22 frames.
    */
   public final void enter() {
      Game.clearInput();
      Popup.clearInput();
      tutorial = new TutorialScreen();
      AimHelper.reset();
      initLayout();
      PlayerManager.players[selectedPlayer].updateBulletType();
      for (int i = 0; i < PlayerManager.players.length; i++) {
         Boss player;
         // A playerId of -1 marks a slot that is not used.
         if ((player = PlayerManager.players[i]) != null && player.playerId != -1) {
            player.locked = false;
            player.facing = player.slotIndex % 2 == 0 ? 0 : 2;
            player.updateFacingFrame();
            BulletEffect weapon;
            if ((weapon = BulletEffect.find(player.weaponSlot)) != null) {
               player.gunIndex = weapon.kind;
               // A player with a kind above 0 uses gun kind + 10 instead of its weapon's gun.
               if (player.kind > 0) {
                  player.gunIndex = (byte) (player.kind + 10);
               }
               // Facing 0 starts at the gun's lower limit (0 if the limit is negative); the other
               // facing starts at the mirrored angle, so a limit of 20 gives 160.
               player.angle = player.facing == 0 ? Boss.angleLimits[player.gunIndex] < 0 ? 0 : Boss.angleLimits[player.gunIndex]
                     : 180 - Boss.angleLimits[player.gunIndex];
               new StringBuffer("gun= ").append(player.gunIndex).append("my angle= ").append(player.angle)
                     .append(" ----------------------------------------------");
               MathUtil.init();
            }
            player.updateAim();
            player.applyAngleLimits();
            if (i == selectedPlayer) {
               // The selected player's weapon becomes the part of the sixth body item.
               player.weaponSlot = Boss.bodyItems[5].template.partId;
            }
            player.turnMoves = 0;
            player.turnShots = 0;
            player.turnDamage = 0;
         }
      }
      new StringBuffer("! training success= ").append(MyMidlet.loggedIn)
            .append(" ---------------------------------------------");
      MathUtil.init();
      if (!MyMidlet.loggedIn && !trainingMode) {
         trainingMode = true;
      }
      chatDelay = Popup.isAdvanced() ? 160 : 80;
      System.gc();
      // super.enter runs after the players are set up and before the plane is added.
      super.enter();
      Game.hideDialog();
      Walker plane;
      (plane = new Walker((byte) 0, PlayerManager.getLocalPlayer().posY)).step = 0;
      landingY = PlayerManager.getLocalPlayer().posY;
      plane.x = PlayerManager.getLocalPlayer().posX - 30;
      plane.y = PlayerManager.getLocalPlayer().posY - 150;
      airPlaneList.addElement(plane);
      PlayerManager.getLocalPlayer().setPosition(PlayerManager.getLocalPlayer().posX, PlayerManager.getLocalPlayer().posY - 108);
      camera.setTargetIndex(selectedPlayer);
   }

   /**
    * Frame bar with the fixed width of 50.
    */
   public static void drawBarDefault(Image start, Image middle, Image end, int x, int y, ScaledGraphics gfx) {
      drawBarFrame(start, middle, end, x, y, 50, gfx);
   }

   /**
    * Draws a bar frame: 15-pixel middle tiles from 15 up to width - 30, one partial tile for the
    * leftover pixels, then both caps last so they cover the joins. With width 50 that is the start
    * cap at 0, a tile at 15, a 5-pixel piece at 30 and the end cap at 35. The lineBack1 middle
    * image is 8 pixels high, the others 7.
    */
   public static void drawBarFrame(Image start, Image middle, Image end, float x, float y, int width, ScaledGraphics gfx) {
      for (int j = 15; j <= width - 30; j += 15) {
         gfx.drawImage(middle, x + j, y, 0);
      }
      int remainder;
      if ((remainder = width % 15) > 0) {
         if (middle == lineBack1Image) {
            gfx.drawRegion(middle, 0, 0, remainder, 8, 0, x + width - 15.0F - remainder, y, 0);
         } else {
            gfx.drawRegion(middle, 0, 0, remainder, 7, 0, x + width - 15.0F - remainder, y, 0);
         }
      }
      gfx.drawImage(start, x, y, 0);
      gfx.drawImage(end, x + width - 15.0F, y, 0);
   }

   /**
    * Fills the same layout as drawBarFrame up to progressWidth pixels, cutting each piece at the
    * fill edge. With a 50-pixel bar and 25 filled, the start cap draws 15 pixels, the tile at 15
    * draws 10, and the leftover piece and the end cap stay empty. Zero or negative progress draws
    * nothing.
    */
   public static void drawBarFill(Image start, Image middle, Image end, float x, float y, int barWidth, float progressWidth, ScaledGraphics gfx) {
      int progressPixels = (int) progressWidth;
      int offset = 0;
      for (int j = 15; j <= barWidth - 30; j += 15) {
         offset += 15;
         if (offset < progressPixels) {
            gfx.drawRegion(middle, 0, 0, progressPixels - offset > 15 ? 15 : progressPixels - offset, 7, 0, x + offset, y, 0);
         }
      }
      int remainder;
      if ((remainder = barWidth % 15) > 0) {
         if (middle == lineBack1Image) {
            int start2;
            if ((start2 = barWidth - 15 - remainder) < progressPixels) {
               gfx.drawRegion(middle, 0, 0, progressPixels - start2 > remainder ? remainder : progressPixels - start2, 8, 0, x + start2, y, 0);
            }
         } else {
            int start2;
            if ((start2 = barWidth - 15 - remainder) < progressPixels) {
               gfx.drawRegion(middle, 0, 0, progressPixels - start2 > remainder ? remainder : progressPixels - start2, 7, 0, x + start2, y, 0);
            }
         }
      }
      if (progressPixels > 0) {
         gfx.drawRegion(start, 0, 0, progressPixels > 15 ? 15 : progressPixels, 7, 0, x + 0.0F, y, 0);
      }
      int endStart;
      if ((endStart = barWidth - 15) < progressPixels) {
         gfx.drawRegion(end, 0, 0, progressPixels - endStart > 15 ? 15 : progressPixels - endStart, 7, 0, x + endStart, y, 0);
      }
   }

   /**
    * Queues a chat line. Id -1 adds the text as is. In room level 7 the name comes from
    * getNameById with no bubble; elsewhere the line and a bubble above the player are only added
    * when the id belongs to a player in the battle. The expiry timer starts only if it is idle.
    */
   public static void showChatLine(int playerId, String text) {
      if (playerId != -1) {
         if (RoomScreen.roomLevel != 7) {
            Boss player;
            if ((player = PlayerManager.findPlayerById(playerId)) != null) {
               chatList.addElement(new StringBuffer(String.valueOf(player.nameTag)).append(": ").append(text).toString());
               MessageBox box;
               (box = new MessageBox()).showFollowing(90, player, text);
            }
         } else {
            chatList.addElement(new StringBuffer(String.valueOf(PlayerManager.getNameById(playerId))).append(": ").append(text).toString());
         }
      } else {
         chatList.addElement(text);
      }
      if (chatTimer == 0) {
         chatTimer = chatDelay;
      }
   }

   /**
    * Drops the oldest line each time the timer runs out, then starts a new period; the timer stays
    * at 0 once it runs out with no lines left.
    */
   public static void updateChatMessages() {
      if (chatTimer > 0 && --chatTimer == 0 && chatList.size() > 0) {
         chatTimer = chatDelay;
         chatList.removeElementAt(0);
      }
   }

   public static void drawChatLines(ScaledGraphics g) {
      if (chatList.size() == 0) {
         return;
      }
      for (int i = 0; i < chatList.size(); i++) {
         String line = (String) chatList.elementAt(i);
         Fonts.textWrapper.drawString(g, line, 6, Game.screenHeight - (Game.touchMode ? 60 : 40) - i * 15, 0);
      }
   }

   /**
    * Handles menu and dialog actions by code. The checks are separate ifs, not else-ifs, and only
    * 1999 and the guest case of 1005 return early.
    */
   public final void onResult(int action, Object data) {
      // 12002 and 12003 answer the confirm built in showConfirm and send type 1 or 2 with the
      // stored point.
      if (action == 12002) {
         Game.hideDialog();
         Point point = (Point) data;
         NetworkClient.getInstance().sendTensor((byte) 1, -1, point.posX, point.posY);
      }
      if (action == 12003) {
         Point point = (Point) data;
         Game.hideDialog();
         NetworkClient.getInstance().sendTensor((byte) 2, -1, point.posX, point.posY);
      }
      if (action == 1999) {
         leaveBattle();
         Popup.clearInput();
         return;
      }
      if (action == 1) {
         sendChatMessage();
      }
      if (action == 2) {
         Game.hideDialog();
      }
      if (action == 1001 && PlayerManager.isLocalTurn()) {
         itemPanelOpen = true;
      }
      // Using the skill sends item 100 and empties the player's charge, so the skill button starts
      // filling again from 0.
      if (action == 1002) {
         NetworkClient.getInstance().sendUseItem((byte) 100);
         PlayerManager.getCurrentPlayer().usingItem = true;
         PlayerManager.getCurrentPlayer().maxItemUses = 100;
         PlayerManager.getCurrentPlayer().shieldMax = 0;
         PlayerManager.getCurrentPlayer().foodStat = 0;
         PlayerManager.getCurrentPlayer().itemGranted = true;
      }
      if (action == 1003) {
         showIcons = !showIcons;
      }
      if (action == 1004) {
         countdown.pause();
      }
      if (action == 1006) {
         quitBattle();
         Game.hideDialog();
      }
      if (action == 1007) {
         Game.hideDialog();
      }
      if (action == 1008) {
         quitBattle();
         Game.hideDialog();
      }
      // Guests cannot leave training; logged-in players get a confirm whose yes sends 1008 (quit)
      // and no sends 1007.
      if (action == 1005) {
         if (!MyMidlet.loggedIn) {
            Game.showMessage("B\u1ea1n ph\u1ea3i chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7 m\u1edbi c\u00f3 th\u1ec3 ra kh\u1ecfi khu v\u1ef1c t\u1eadp luy\u1ec7n");
            return;
         }
         Game.showConfirm(Strings.textLeaveConfirm(), new MenuItem(Strings.yesLabel(), this, 1008, null), new MenuItem(Strings.noLabel(), this, 1007, null));
      }
      if (action == 1010) {
         Game.hideDialog();
      }
      // Guide messages chain 1009 to 1010 and 1011 to 1012 to 1013, each OK opening the next or
      // closing the dialog.
      if (action == 1009) {
         Game.showMessage(Strings.textGuideStart(), new MenuItem("", this, 1010, null));
      }
      if (action == 1011) {
         Game.showMessage(Strings.textGuideNext(), new MenuItem("", this, 1012, null));
      }
      if (action == 1013) {
         Game.hideDialog();
      }
      if (action == 1012) {
         Game.showMessage(Strings.textGuideEnd(), new MenuItem("", this, 1013, null));
      }
      if (action == 1014) {
         Game.hideDialog();
      }
      if (action == 1015) {
         trainingMode = false;
         Game.hideDialog();
         MainMenuScreen.getInstance().enter();
      }
      // Toggles between the battle camera (mode 1, no soft key) and the free camera (mode 0, back
      // key on the right).
      if (action == 1016) {
         if (Camera.mode == 1) {
            Camera.mode = 0;
            rightButton = toggleCommand;
         } else {
            Camera.mode = 1;
            rightButton = null;
         }
      }
      // 1017 asks for a background id; 1018 applies the typed number and 1019 cancels.
      if (action == 1017) {
         Game.inputDialog.showInput("Background id", new MenuItem("", this, 1018, null), new MenuItem("", this, 1019, null), 0);
         Game.inputDialog.activate();
         if (Game.touchMode && ScaledGraphics.scale > 1) {
            Game.inputDialog.cardField.focus();
         }
      }
      if (action == 1018) {
         ClickHandler.setBackground(Integer.parseInt(Game.inputDialog.cardField.getText()));
         Game.hideDialog();
      }
      if (action == 1019) {
         Game.hideDialog();
      }
      // 2000 to 2005 put the next entry of a Boss table on the selected player and move that
      // table's index on, wrapping to 0 after the last entry. 2000 and 2003 also clear each
      // other's slot.
      if (action == 2000) {
         PlayerManager.players[selectedPlayer].headSlot = Boss.levelTable[Boss.headIndex];
         PlayerManager.players[selectedPlayer].shieldSlot = -1;
         if (++Boss.headIndex > Boss.levelTable.length - 1) {
            Boss.headIndex = 0;
         }
      }
      if (action == 2001) {
         PlayerManager.players[selectedPlayer].bodySlot = Boss.itemGroup1[Boss.bodyIndex];
         if (++Boss.bodyIndex > Boss.itemGroup1.length - 1) {
            Boss.bodyIndex = 0;
         }
      }
      if (action == 2002) {
         PlayerManager.players[selectedPlayer].legSlot = Boss.itemGroup2[Boss.legIndex];
         if (++Boss.legIndex > Boss.itemGroup2.length - 1) {
            Boss.legIndex = 0;
         }
      }
      if (action == 2003) {
         PlayerManager.players[selectedPlayer].shieldSlot = Boss.itemGroup3[Boss.hatIndex];
         PlayerManager.players[selectedPlayer].headSlot = -1;
         if (++Boss.hatIndex > Boss.itemGroup3.length - 1) {
            Boss.hatIndex = 0;
         }
      }
      if (action == 2004) {
         PlayerManager.players[selectedPlayer].extraSlot = Boss.itemGroup4[Boss.faceIndex];
         if (++Boss.faceIndex > Boss.itemGroup4.length - 1) {
            Boss.faceIndex = 0;
         }
      }
      if (action == 2005) {
         PlayerManager.players[selectedPlayer].weaponSlot = Boss.itemGroup5[Boss.weaponIndex];
         if (++Boss.weaponIndex > Boss.itemGroup5.length - 1) {
            Boss.weaponIndex = 0;
         }
      }
      // After a guest loss: clears extra slots, resets the round and reconnects.
      if (action == 999) {
         clearExtraPlayers();
         RoomScreen room = Game.room;
         RoomScreen.resetRound();
         Game.showStatus(Strings.getConnectingText());
         NetworkClient.getInstance().flush();
      }
      // After a guest win: marks the player logged in, returns to the main menu and releases the
      // battle.
      if (action == 1000) {
         MyMidlet.loggedIn = true;
         Game.hideDialog();
         MainMenuScreen.getInstance().enter();
         clearImages();
         clearExtraPlayers();
      }
      // Lists as targets the players who are not the source, have an id of at least -1000000,
      // moveState 0, hp above 0 and another team; picking one sends 15001 with that player.
      if (action == 15000) {
         MenuList targets = new MenuList("");
         for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
               Boss source = (Boss) data;
               if (PlayerManager.players[i].playerId != source.playerId && PlayerManager.players[i].playerId >= -1000000 && PlayerManager.players[i].moveState == 0
                     && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].teamId != source.teamId) {
                  targets.addElement(new MenuItem(PlayerManager.players[i].nameTag, Game.playScreen, 15001, PlayerManager.players[i]));
               }
            }
         }
         Game.menuScroller.open(targets);
      }
      // 15001, 15003, 15004 and 15005 send select types 0 to 3 with the target's slot index and
      // close the aim helper.
      if (action == 15001) {
         Boss target;
         int index = PlayerManager.indexOfId((target = (Boss) data).playerId);
         NetworkClient.getInstance().sendSelect((byte) 0, (byte) index);
         AimHelper.close();
      }
      // Like 15000 but without the id limit, and it keeps players whose moveState is anything but
      // 2.
      if (action == 15002) {
         MenuList targets = new MenuList("");
         for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
               Boss source = (Boss) data;
               if (PlayerManager.players[i].playerId != source.playerId && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].teamId != source.teamId
                     && PlayerManager.players[i].moveState != 2) {
                  targets.addElement(new MenuItem(PlayerManager.players[i].nameTag, Game.playScreen, 15003, PlayerManager.players[i]));
               }
            }
         }
         Game.menuScroller.open(targets);
      }
      if (action == 15003) {
         Boss target;
         int index = PlayerManager.indexOfId((target = (Boss) data).playerId);
         NetworkClient.getInstance().sendSelect((byte) 1, (byte) index);
         AimHelper.close();
      }
      if (action == 15004) {
         Boss target;
         int index = PlayerManager.indexOfId((target = (Boss) data).playerId);
         NetworkClient.getInstance().sendSelect((byte) 2, (byte) index);
         AimHelper.close();
      }
      if (action == 15005) {
         Boss target;
         int index = PlayerManager.indexOfId((target = (Boss) data).playerId);
         NetworkClient.getInstance().sendSelect((byte) 3, (byte) index);
         AimHelper.close();
      }
   }

   /**
    * New money arrived (105) while the battle shows: the screen is drawn again.
    */
   public static void refreshMoney() {
      Game.instance.repaint();
   }

   public static void onIdle() {
   }

   /**
    * True only when all three ready flags are set.
    */
   public static boolean isReadyFlag() {
      if (firstReady && secondReady && thirdReady) {
         return true;
      }
      return false;
   }

   /**
    * Builds a confirm whose answers carry the point (x, y) as data with codes 12002 and 12003,
    * which onResult turns into sendTensor types 1 and 2.
    */
   public static void showConfirm(String text, int x, int y) {
      Point point;
      (point = new Point()).posY = y;
      point.posX = x;
      Game.showConfirm(text, new MenuItem(Strings.yesLabel(), 12002, point), new MenuItem(Strings.noLabel(), 12003, point));
   }

   /**
    * Starts the super power only if none is running. It is centred on the time bomb with this id,
    * or at (0, 0) when no bomb matches; paint grows the circle and ends it.
    */
   public final void activateSuperPower(int id) {
      if (!superPowerActive) {
         superPowerActive = true;
         superRadius = 0;
         superSpeed = 0;
         int x = 0;
         int y = 0;
         for (int i = 0; i < timeBombList.size(); i++) {
            PotionEffect bomb;
            if ((bomb = (PotionEffect) timeBombList.elementAt(i)).id == id) {
               x = bomb.x;
               y = bomb.y;
               break;
            }
         }
         new StringBuffer("ACTIVE SUPER POWER x= ").append(x).append(" y= ").append(y);
         MathUtil.init();
         superX = x;
         superY = y;
         return;
      }
   }
}
