/*
 * Runs the training match screen. The static block loads shared HUD art once, and the remaining
 * images are loaded lazily by enterTraining. enterTraining builds fresh match objects (world,
 * round, effects, camera, turn manager), and show then places every player, creates the training
 * guide and starts a balloon drop-in intro. After that, each frame calls tick to advance timers
 * and the shared game objects, handleInput to turn touch and key input into aiming, moving,
 * skipping, item use and chat, and drawFrame to paint the world, then the HUD, then the result
 * overlay. A non-empty pendingMessage, set by showResult, puts the screen into result mode, where
 * most input is ignored. handleCommand dispatches the numeric ids carried by buttons, menus and
 * dialogs, and releaseResources with releaseUnits frees the shared static state when leaving.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

/**
 * The screen is also its own command listener, so every Command built with this as listener sends
 * its id to handleCommand. Almost all state is static and shared with the other game classes, so
 * enterTraining must run before show, tick or drawFrame touches it.
 */
public final class TrainingScreen extends BaseMenu implements CommandListener2 {
   /**
    * Set by the constructor, so it always refers to the most recently constructed screen.
    */
   public static TrainingScreen instance;
   /**
    * When another class sets one of these flags, drawFrame spawns StatImage particles every second
    * frame around the matching effectX/effectY pair. Flag A runs for 10 frames, B for 30, and C
    * and D for 60, after which each flag clears itself.
    */
   public static boolean effectFlagA;
   public static boolean effectFlagB;
   public static boolean effectFlagC;
   public static boolean effectFlagD;
   public static ItemCategory[] slots;
   /**
    * One counter is shared by all four particle bursts and is reset to 0 whenever a burst reaches
    * its end count.
    */
   private int effectTimer = 0;
   public static int effectY;
   public static int effectX;
   public static int effectX2;
   public static int effectY2;
   public static int effectX3;
   public static int effectY3;
   public static int effectX4;
   public static int effectY4;
   public static Image titleText;
   public static Image boxImage;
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
   private static Image windImage3;
   private static Image menuButtonImage;
   private static Image numBoxImage;
   public static Image dayBoxImage;
   public static Image iconMenuImage;
   private static Image damageImage;
   private static Image arrowWImage;
   private static Image arrowLImage;
   private static Image arrowDImage;
   private static Image flashImage;
   private static Image blackImage;
   private static Image expImage;
   /**
    * Four tap-target marker frames loaded from numbered files. drawFrame alternates between the
    * first two using pulseTick % 2.
    */
   private static Image[] smallImages;
   /**
    * Holds active bombs. tick updates each one and drawFrame paints each one, and enterTraining
    * replaces the vector with an empty one for every new match.
    */
   public static NamedVector timeBombs = new NamedVector("time bomb");
   /**
    * Screen positions of the focus ring, indexed by highlightIndex. Indices 11 to 15 are drawn at
    * computed positions, so their entries (the last four are empty) are never read.
    */
   private static int[][] hotspots;
   /**
    * allReady returns true only when all three flags are set.
    */
   public static boolean readyA;
   public static boolean readyB;
   public static boolean readyC;
   /**
    * Counts frames since a button highlight appeared. tick clears the highlight once this passes
    * 10, except for index 4.
    */
   private int selectTimer;
   /**
    * -1 means no highlight. Input handling sets it to the index of the button just hit, and
    * drawFrame uses it to place the focus ring.
    */
   public static int highlightIndex = -1;
   public static MapManager dialog;
   public static PlayerManager world;
   public static Camera camera;
   public static Round round;
   public static NamedVector exs;
   public static EffectManager effects;
   public static TurnManager gameState;
   /**
    * The wind vector last given to setWind. aimAngle and aimDistance are derived from it.
    */
   public static int aimTargetX;
   private static int aimTargetY;
   /**
    * show sets this when the player is not logged in. While it is set, the training guide is
    * updated and painted, and the skip and item buttons are hidden and disabled.
    */
   public static boolean offline;
   /**
    * Counts ticks and wraps back to 0 once it exceeds 10000.
    */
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
   private static Image lineColor10Image;
   private static Image lineColor11Image;
   private static Image lineColor12Image;
   public static Image lineBack0Image;
   public static Image lineBack1Image;
   public static Image lineBack2Image;
   public static boolean bannerShown;
   private short statAttack;
   private short statSpeed;
   private int statDefense;
   private int introY;
   /**
    * Empty during play. showResult sets it to the win, lose or draw string, and any non-empty
    * value switches handleInput, tick and drawFrame into result mode.
    */
   public static String pendingMessage;
   private boolean introActive;
   /**
    * True while the item list is open. Command 1001 opens it, and while it is open handleInput
    * sends every key to list navigation.
    */
   private boolean listOpen;
   /**
    * Index into Player.itemList. On keypad devices it may be -1, which puts focus above the list,
    * where drawFrame draws the focus ring.
    */
   public static int selectedItem;
   /**
    * Slot of the local player in PlayerManager.players. Results, appearance commands and the
    * blackout flag all use it.
    */
   public static byte playerIndex;
   /**
    * Chat lines shown at the bottom left. updateChatLines removes the oldest line each time
    * chatTimer runs out.
    */
   public static NamedVector chatList;
   /**
    * Frames left before the oldest chat line is dropped. A value of 0 means no countdown is
    * running.
    */
   private static int chatTimer;
   /**
    * Lifetime of each chat line in frames. It starts at 140, and show sets it to 160 on large
    * screens and 80 otherwise.
    */
   private static int chatDelay;
   private Command menuButton;
   private Command chatButton;
   /**
    * True from enterTraining until the balloon intro has lowered the local player to introTargetY.
    * While it is true with a balloon present, tick returns early and the match does not advance.
    */
   public boolean introPlaying;
   public NamedVector moveList;
   /**
    * Resting Y that the local player drops back to during the intro. show records it before
    * lifting the player.
    */
   private int introTargetY;
   /**
    * Counts up to 200 ticks and then stays there.
    */
   public int idleTicks;
   private int dismissTimer;
   /**
    * True after the press landed in the rightArrow hit box and false after the leftArrow box. It
    * keeps highlight 14 or 15 lit while the press is held.
    */
   private boolean bubbleLeft;
   /**
    * Pointer position from the previous drag frame. Camera panning uses the difference from it,
    * not the distance from the start of the drag.
    */
   private int dragStartX;
   private int dragStartY;
   private int dragCount;
   /**
    * Frames since the last drag frame while the camera is in drag mode 9. After 26 such frames the
    * camera returns to the current player.
    */
   private int idleCounter;
   public static boolean toggleFlag;
   /**
    * slideOffset moves 10 px per tick toward slideTarget while the list is open and back toward 0
    * when it is closed. slideBaseY anchors the list's focus ring.
    */
   private int slideOffset;
   private int slideBaseY;
   private int slideTarget;
   /**
    * Offset of the wind arrow from the center of the wind dial, recomputed from aimAngle every
    * tick.
    */
   private int aimIconX;
   private int aimIconY;
   /**
    * Advances while the tap-target marker is visible, and the marker is hidden once this passes 7.
    */
   private int pulseTick;
   /**
    * Cycles 0 to 5, advancing on every even frame. It nudges the leader icon in the score list
    * sideways.
    */
   private int flickerTick;
   public String statusText;
   /**
    * The status banner slides in from x = -82 to 0 at panelSpeed px per tick while panelOpen is
    * set, stays for 51 ticks, then slides back off screen.
    */
   private int panelSpeed;
   public boolean panelOpen;
   private int panelY;
   private int panelBaseY;
   private int panelHoldTick;
   /**
    * Mirrors the local player's blinded flag. While it is set, drawFrame covers the map with
    * white.
    */
   public static boolean blackout;
   /**
    * Parallel arrays: playerIds[i] is looked up with PlayerManager.findPlayer, and playerValues[i]
    * is the score drawn beside that name.
    */
   public static int[] playerIds;
   public static int[] playerValues;
   public static WeatherEffect snowEffect;
   public static WeatherEffect backEffect;
   /**
    * State of the expanding white flash that startFlash begins and drawFrame animates.
    */
   private int flashRadius;
   private int flashX;
   private int flashY;
   private int flashStep;
   /**
    * Angle and length of the wind vector. drawFrame prints both, and the dial arrow is hidden when
    * the distance is 0.
    */
   public static int aimAngle;
   public static int aimDistance;
   /**
    * Ping-pongs between -1 and 6 while the wind dial is drawn.
    */
   private int bounceTick;
   private boolean bounceUp;
   /**
    * drawResult shows hintText at the top left for hintTimer frames.
    */
   private String hintText;
   private int hintTimer;
   /**
    * While a result is showing, tick turns this 2 degrees per tick and wraps it past 360.
    */
   private int spinAngle;
   /**
    * The result banner starts at overlayY and, after 10 ticks, rises 4 px per tick until it
    * reaches overlayLimitY. The stats box appears only once it has arrived.
    */
   private int overlayY;
   private int overlayLimitY;
   private int overlayTick;
   /**
    * Item icon ids shown in the result box. An empty array means no item row, a shorter box and a
    * lower banner limit.
    */
   private short[] statValues;
   /**
    * Created in show. tick and drawFrame use it while offline, and showResult marks it finished,
    * so show must run before either.
    */
   private TrainingGuide guide;
   public static byte[] byteBuffer;
   public static int slotA;
   public static int slotB;
   public static int slotC;
   public static int slotD;
   public static int slotE;
   public static int slotF;
   public static int slotG;
   public static byte stance;
   public static boolean resumed;
   public static Image buttonImage;
   public static Image buttonFocusImage;
   /**
    * True while the flash animation in drawFrame runs. startFlash ignores new requests until it
    * ends.
    */
   private boolean flashActive;

   static {
      // Runs once when the class is first used. None of these images are cleared by
      // releaseResources, so they stay loaded across matches.
      chatImage = GameCanvas.loadImage("/gui/chat.png");
      titleText = GameCanvas.loadImage("/gui/logoGame.png");
      GameCanvas.loadImage("/gui2/box0.png");
      boxImage = GameCanvas.loadImage("/gui2/box1.png");
      focusImage = GameCanvas.loadImage("/gui2/focus.png");
      lineColor20Image = GameCanvas.loadImage("/gui2/lineColor20.png");
      lineColor21Image = GameCanvas.loadImage("/gui2/lineColor21.png");
      lineColor22Image = GameCanvas.loadImage("/gui2/lineColor22.png");
      lineColor00Image = GameCanvas.loadImage("/gui2/lineColor00.png");
      lineColor01Image = GameCanvas.loadImage("/gui2/lineColor01.png");
      lineColor02Image = GameCanvas.loadImage("/gui2/lineColor02.png");
      lineColor10Image = GameCanvas.loadImage("/gui2/lineColor10.png");
      lineColor11Image = GameCanvas.loadImage("/gui2/lineColor11.png");
      lineColor12Image = GameCanvas.loadImage("/gui2/lineColor12.png");
      lineBack0Image = GameCanvas.loadImage("/gui2/lineBack0.png");
      lineBack1Image = GameCanvas.loadImage("/gui2/lineBack1.png");
      lineBack2Image = GameCanvas.loadImage("/gui2/lineBack2.png");
      tickCount = 0;
      bannerShown = false;
      pendingMessage = "";
      chatList = new NamedVector("chatList");
      // Default chat line lifetime, which show replaces based on screen size.
      chatDelay = 140;
      byteBuffer = new byte[8];
      buttonImage = GameCanvas.loadImage("/gui2/btnl2.png");
      buttonFocusImage = GameCanvas.loadImage("/gui2/btnlf2.png");
   }

   /**
    * Drops the lazily loaded match images so the garbage collector can reclaim them, clears shared
    * unit, bullet, gun and StatImage state, then asks for a collection. enterTraining reloads each
    * nulled image through its null check. smallImages is not cleared, so it stays loaded.
    */
   public final void releaseResources() {
      this.moveList.removeAllElements();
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
      numBoxImage = null;
      dayBoxImage = null;
      iconMenuImage = null;
      arrowWImage = null;
      arrowLImage = null;
      arrowDImage = null;
      blackImage = null;
      expImage = null;
      wind0Image = null;
      wind2Image = null;
      windImage3 = null;
      flashImage = null;
      damageImage = null;
      snowEffect = null;
      backEffect = null;
      // round is null after clearScreens, so it is guarded here.
      if (round != null) {
         round.queue.removeAllElements();
      }

      if (GunInfo.cache != null) {
         GunInfo.cache.removeAllElements();
      }

      // Unit.reset and Bullet.releaseImages clear state owned by those classes, and the StatImage
      // fields drop particle art that will be needed again in the next match.
      Unit.reset();
      Bullet.releaseImages();
      StatImage.imageA = null;
      StatImage.imageB = null;
      StatImage.imageC = null;
      StatImage.imageD = null;
      StatImage.imageE = null;
      StatImage.imageF = null;
      StatImage.imageG = null;
      StatImage.imageH = null;
      StatImage.imageI = null;
      StatImage.imageJ = null;
      StatImage.imageK = null;
      StatImage.imageM = null;
      StatImage.imageN = null;
      StatImage.imageO = null;
      StatImage.imageP = null;
      StatImage.imageQ = null;
      StatImage.imageR = null;
      StatImage.imageS = null;
      StatImage.imageT = null;
      StatImage.imageU = null;
      StatImage.imageV = null;
      StatImage.imageW = null;
      System.gc();
   }

   /**
    * Drops the references to the match objects. tick, drawFrame and handleInput use these without
    * null checks, so enterTraining must rebuild them before the screen runs again.
    */
   public static void clearScreens() {
      if (world != null) {
         world = null;
      }

      if (camera != null) {
         camera = null;
      }

      if (round != null) {
         round = null;
      }

      if (exs != null) {
         exs = null;
      }

      if (gameState != null) {
         gameState = null;
      }
   }

   /**
    * Clears every player slot from index 8 upward and leaves slots 0 to 7 as they are.
    */
   public static void releaseUnits() {
      for (int i = 8; i < PlayerManager.players.length; i++) {
         PlayerManager.players[i] = null;
      }
   }

   /**
    * Sets the starting layout values. The status banner starts off screen at -82, and the intro
    * marker starts above the top edge.
    */
   public TrainingScreen() {
      new NamedVector("vGift");
      this.introY = -100;
      this.moveList = new NamedVector("air plane");
      this.dismissTimer = 0;
      this.statusText = "";
      this.panelSpeed = 10;
      this.panelY = -82;
      this.panelBaseY = 50;
      this.hintText = "";
      this.statValues = new short[0];
      // Publishes this object as the shared instance before its commands are built.
      instance = this;
      // menuButton carries id 1016, the camera toggle, and becomes the right soft command while
      // the free camera is active.
      this.menuButton = new Command(Strings.back(), this, 1016, null);
      // chatButton carries id 1999, which leaves training. It is the button drawn under the result
      // box and the only control handleInput allows while a result is showing.
      this.chatButton = new Command(Strings.ok(), this, 1999, null);
      this.chatButton.posX = GameCanvas.centerX - 38;
   }

   /**
    * ids, xs, ys, hps and others go unchanged to world.updateStats, and mode goes to
    * gameState.start. The method also resets the idle counter and balloon list, loads any missing
    * images and rebuilds every shared match object.
    */
   public final void enterTraining(byte mode, short[] ids, short[] xs, short[] ys, short[] hps, short[] others, int flags) {
      this.idleTicks = 0;
      this.moveList.removeAllElements();
      // Touch devices get the on-screen move, shot and function buttons. Keypad devices get only
      // the menu button image, which is the one drawFrame uses on that path.
      if (GameCanvas.touchEnabled) {
         if (moveImage == null) {
            moveImage = GameCanvas.loadImage("/gui2/move.png");
         }

         if (shotImage == null) {
            shotImage = GameCanvas.loadImage("/gui2/shot.png");
         }

         if (functionImage == null) {
            functionImage = GameCanvas.loadImage("/gui2/function.png");
         }
      } else if (menuButtonImage == null) {
         menuButtonImage = GameCanvas.loadImage("/gui2/btnMenu.png");
      }

      // Each image loads only while its field is null, so calling enterTraining again after a
      // match does not reload art that releaseResources kept.
      if (zoomImage1 == null) {
         zoomImage1 = GameCanvas.loadImage("/gui2/zoom1.png");
      }

      if (zoomImage2 == null) {
         zoomImage2 = GameCanvas.loadImage("/gui2/zoom2.png");
      }

      if (iconImage == null) {
         iconImage = GameCanvas.loadImage("/gui/icon.png");
      }

      if (angleImage == null) {
         angleImage = GameCanvas.loadImage("/gui/angle.png");
      }

      if (lineHp0Image == null) {
         lineHp0Image = GameCanvas.loadImage("/gui2/lineHP0.png");
      }

      if (lineHp1Image == null) {
         lineHp1Image = GameCanvas.loadImage("/gui2/lineHP1.png");
      }

      if (list1Image == null) {
         list1Image = GameCanvas.loadImage("/gui2/list1.png");
      }

      if (barImage == null) {
         barImage = GameCanvas.loadImage("/gui2/bar.png");
      }

      if (angle0Image == null) {
         angle0Image = GameCanvas.loadImage("/gui2/angle0.png");
      }

      if (angle1Image == null) {
         angle1Image = GameCanvas.loadImage("/gui2/angle1.png");
      }

      if (skillImage == null) {
         skillImage = GameCanvas.loadImage("/gui2/skill.png");
      }

      if (skill2Image == null) {
         skill2Image = GameCanvas.loadImage("/gui2/skill2.png");
      }

      if (skipImage == null) {
         skipImage = GameCanvas.loadImage("/gui2/skip.png");
      }

      if (numBoxImage == null) {
         numBoxImage = GameCanvas.loadImage("/gui2/numbox.png");
      }

      if (dayBoxImage == null) {
         dayBoxImage = GameCanvas.loadImage("/gui2/daythung.png");
      }

      if (iconMenuImage == null) {
         iconMenuImage = GameCanvas.loadImage("/iconmenu.png");
      }

      if (expImage == null) {
         expImage = GameCanvas.loadImage("/exp.png");
      }

      if (wind0Image == null) {
         wind0Image = GameCanvas.loadImage("/gui2/wind0.png");
      }

      if (wind2Image == null) {
         wind2Image = GameCanvas.loadImage("/gui2/wind2.png");
      }

      if (windImage3 == null) {
         windImage3 = GameCanvas.loadImage("/gui2/wind3.png");
      }

      if (arrowWImage == null) {
         arrowWImage = GameCanvas.loadImage("/gui2/w.png");
      }

      if (arrowLImage == null) {
         arrowLImage = GameCanvas.loadImage("/gui2/l.png");
      }

      if (arrowDImage == null) {
         arrowDImage = GameCanvas.loadImage("/gui2/d.png");
      }

      // Low-quality mode skips the backdrop, flash and damage art. drawResult and the damage
      // overlay in drawFrame check lowQuality before drawing these.
      if (!ScreenFrame.lowQuality) {
         if (blackImage == null) {
            blackImage = GameCanvas.loadImage("/gui2/black.png");
         }

         if (flashImage == null) {
            flashImage = GameCanvas.loadImage("/gui2/fl.png");
         }

         if (damageImage == null) {
            damageImage = GameCanvas.loadImage("/gui2/damage.png");
         }
      }

      // Loaded once and never cleared. The four files use consecutive numbers starting at 1135.
      if (smallImages == null) {
         smallImages = new Image[4];

         for(int i = 0; i < 4; i++) {
            smallImages[i] = GameCanvas.loadImage("/gui2/Small" + (i + 1135) + ".png");
         }
      }

      int[] arrowXs = new int[]{GameCanvas.centerX - 30, GameCanvas.centerX, GameCanvas.centerX + 30};
      // Starts the intro and recomputes the item list geometry from the current item count.
      this.introPlaying = true;
      this.resetIntro();
      // Built from the current screen size, so the ring positions follow a resized screen on the
      // next match. For example, on a 240x320 screen entry 4 is (221, 303), bottom right.
      hotspots = new int[][]{{BaseMenu.screenWidth - 58, 12}, {BaseMenu.screenWidth - 14, 10}, {BaseMenu.screenWidth - 16, 12}, {13, 9}, {BaseMenu.screenWidth - 19, BaseMenu.screenHeight - 17}, {17, BaseMenu.screenHeight - 17}, {49, BaseMenu.screenHeight - 17}, {BaseMenu.screenWidth - 58, 12}, {BaseMenu.screenWidth - 20, BaseMenu.screenHeight - 53}, {BaseMenu.screenWidth - 50, BaseMenu.screenHeight - 40}, {BaseMenu.screenWidth - 17, 12}, {29, 130}, new int[0], new int[0], new int[0], new int[0]};
      MathUtil.noOp();
      bannerShown = false;
      this.introActive = false;
      pendingMessage = "";
      // Fresh objects replace those of any previous match, so units, queued round events, effects
      // and bombs do not carry over.
      world = new PlayerManager();
      PlayerManager.initArrays();
      Player.bossDefeated = false;
      round = new Round();
      exs = new NamedVector("exs");
      effects = new EffectManager();
      timeBombs = new NamedVector("timeBombs");
      gameState = new TurnManager();
      camera = new Camera();
      // The turn manager starts in the requested mode before the players receive their ids,
      // positions and hit points.
      gameState.start(mode);
      world.updateStats(ids, xs, ys, hps, others);
      MathUtil.noOp();
      blackout = false;
      MathUtil.noOp();
      // Sets the shared unit delay limit for this match.
      Unit.delayLimit = 200;
   }

   /**
    * Called once per frame. Input is checked in a fixed order (result mode, drag arrows, HUD
    * buttons, corner taps, free camera, item list, keys, then camera drag and tap-to-move), and
    * each stage that consumes the input returns early so later stages do not also act on it.
    */
   public final void handleInput() {
      if (GameCanvas.touchEnabled) {
         // While a result is showing on touch devices, only the result button responds, and only
         // for a logged-in player. Everything else is blocked.
         if (!pendingMessage.equals("") && pendingMessage != null) {
            if (MyMidlet.loggedIn && this.chatButton != null && this.chatButton.isClicked()) {
               this.chatButton.perform();
            }
            return;
         }

         // Text submitted from the chat dialog's field is sent once, and the submitted flag is
         // cleared so it is not sent again next frame.
         if (GameCanvas.cardDialog.cardField.submitted) {
            GameCanvas.cardDialog.cardField.submitted = false;
            this.sendChatMessage();
         }

         // A tap clears arrowPressed, and the drag checks below set it again only while the
         // pointer stays on an arrow.
         if (GameCanvas.tapped) {
            PlayerManager.getCurrentPlayer().arrowPressed = false;
         }

         // The two movement arrows sit above the current player in world space. Subtracting the
         // camera offset converts them to screen space for the 15x15 hit test.
         if (GameCanvas.dragging && Camera.mode != 0 && PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
            if (GameCanvas.hitBox(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().rightArrowX - 7 - Camera.cameraX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().rightArrowY - 18 - Camera.cameraY, 15, 15)) {
               highlightIndex = 14;
               PlayerManager.getCurrentPlayer().arrowPressed = true;
               this.bubbleLeft = true;
            }

            if (GameCanvas.hitBox(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().leftArrowX - 7 - Camera.cameraX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().leftArrowY - 18 - Camera.cameraY, 15, 15)) {
               highlightIndex = 15;
               PlayerManager.getCurrentPlayer().arrowPressed = true;
               this.bubbleLeft = false;
            }

            // While an arrow is held, the player walks one step per frame and the method returns,
            // so dragging on the arrow does not also pan the camera.
            if (PlayerManager.getCurrentPlayer().arrowPressed) {
               if (this.bubbleLeft) {
                  highlightIndex = 14;
               } else {
                  highlightIndex = 15;
               }

               PlayerManager.getCurrentPlayer().moveStep();
               return;
            }
         }
      }

      if (GameCanvas.clicked && PlayerManager.isLocalTurn()) {
         Player player = PlayerManager.getLocalPlayer();
         // Angle buttons are 33x33 boxes at centerX-30 and centerX+30, 46 px above the bottom
         // edge. They are ignored while the local player's state is 8.
         if (playerIndex == player.index && player.state != 8) {
            if (GameCanvas.hitBox(GameCanvas.centerX - 30, GameCanvas.screenHeight - 46, 33, 33)) {
               highlightIndex = 12;
               GameCanvas.clicked = false;
               GameCanvas.dragging = false;
               // The left button steepens the aim toward vertical. When facing direction 0 the
               // angle rises toward 89, and otherwise it falls toward 90. angleDelta changes only
               // when the angle actually moved, so a clamped press leaves it unchanged. For
               // example, 89 pressed once more stays 89.
               if (player.direction == 0) {
                  ++player.angle;
                  if (player.angle > 89) {
                     player.angle = 89;
                  } else {
                     ++player.angleDelta;
                  }
               } else {
                  --player.angle;
                  if (player.angle < 90) {
                     player.angle = 90;
                  } else {
                     --player.angleDelta;
                  }
               }

               player.updateAim();
            }

            if (GameCanvas.hitBox(GameCanvas.centerX + 30, GameCanvas.screenHeight - 46, 33, 33)) {
               highlightIndex = 13;
               GameCanvas.clicked = false;
               GameCanvas.dragging = false;
               // The right button lowers the aim toward the gun's limit: down to
               // angleLimits[gunType] when facing direction 0, or up to 180 minus the limit
               // otherwise. For example, with a limit of 20 and direction 2, 160 clamps at 160.
               if (player.direction == 0) {
                  --player.angle;
                  if (player.angle < Player.angleLimits[player.gunType]) {
                     player.angle = Player.angleLimits[player.gunType];
                  } else {
                     --player.angleDelta;
                  }
               } else {
                  ++player.angle;
                  if (player.angle > 180 - Player.angleLimits[player.gunType]) {
                     player.angle = 180 - Player.angleLimits[player.gunType];
                  } else {
                     ++player.angleDelta;
                  }
               }

               player.updateAim();
            }
         }

         // Skip button hit box, matching skipImage at (W-30, H-63). The click is consumed even
         // when the conditions fail. Skipping needs an online turn, no round in progress, canSkip,
         // and no power charged on either shot.
         if (GameCanvas.hitBox(BaseMenu.screenWidth - 30, BaseMenu.screenHeight - 63, 21, 21)) {
            GameCanvas.clicked = false;
            if (PlayerManager.isLocalTurn() && !offline && !Round.inProgress && PlayerManager.getLocalPlayer().canSkip && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().power2 == 0.0F) {
               (new Command(Strings.skip(), this, 1004, null)).perform();
               highlightIndex = 8;
               GameCanvas.clicked = false;
               GameCanvas.dragging = false;
               return;
            }
         }

         // Item button hit box, matching skillImage at (W-60, H-50). It runs command 1002 only
         // when the current player may use an item, is not already using one and has charged no
         // power.
         if (PlayerManager.isLocalTurn() && !offline && GameCanvas.hitBox(BaseMenu.screenWidth - 60, BaseMenu.screenHeight - 50, 21, 21)) {
            GameCanvas.clicked = false;
            new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getCurrentPlayer().usingItem);
            MathUtil.noOp();
            if (PlayerManager.getCurrentPlayer().canUseItem && !PlayerManager.getCurrentPlayer().usingItem && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().power2 == 0.0F) {
               (new Command(Strings.useItem(), this, 1002, null)).perform();
               highlightIndex = 9;
               GameCanvas.clicked = false;
               GameCanvas.dragging = false;
               return;
            }
         }
      }

      if (GameCanvas.tapped) {
         // A tap in the 26x66 strip at the top left opens the help panel, unless it is already
         // open.
         if (GameCanvas.hitBox(0, 0, 26, 66) && !GameCanvas.helpPanel.isOpen) {
            hideOverlay();
            highlightIndex = 3;
            GameCanvas.clicked = false;
            GameCanvas.dragging = false;
            return;
         }

         // A tap in the 35x20 box at the top right opens the chat dialog, unless another popup is
         // up. The tap is consumed either way.
         if (GameCanvas.hitBox(BaseMenu.screenWidth - 35, 0, 35, 20)) {
            if (GameCanvas.popup == null) {
               GameCanvas.cardDialog = new CardDialog();
               GameCanvas.cardDialog.showDialog("Chat", new Command(Strings.ok(), this, 1, null), new Command(Strings.back(), this, 2, null), 0);
               GameCanvas.cardDialog.activate();
               if (GameCanvas.touchEnabled && Graphics2.deviceLevel > 1) {
                  GameCanvas.cardDialog.cardField.open();
               }

               highlightIndex = 1;
            }

            GameCanvas.tapped = false;
            return;
         }
      }

      // Camera mode 0 is the free camera, entered through command 1016. Held keys pan 20 px per
      // frame, and the method always returns, so aiming and moving are blocked in this mode.
      if (Camera.mode == 0) {
         if (GameCanvas.keyHeld[2]) {
            Camera.deltaY = -20;
         }

         if (GameCanvas.keyHeld[8]) {
            Camera.deltaY = 20;
         }

         if (GameCanvas.keyHeld[4]) {
            Camera.deltaX = -20;
         }

         if (GameCanvas.keyHeld[6]) {
            Camera.deltaX = 20;
         }

         // Recenters on the first unit queued in the round while one is playing out, and otherwise
         // on the current player.
         if (GameCanvas.keyPressed[5] || GameCanvas.keyPressed[12] || GameCanvas.keyPressed[13]) {
            if (Round.inProgress && round.queue.size() > 0) {
               camera.focusOnUnit((Unit)round.queue.elementAt(0));
            } else {
               camera.focusOnUnit(PlayerManager.currentPlayer);
            }

            BaseMenu.resetInput();
         }

         // The right soft command here is menuButton (id 1016), so this exits the free camera.
         if (GameCanvas.keyPressed[13] || BaseMenu.isHovered(GameCanvas.activeScreen.rightCommand)) {
            GameCanvas.keyPressed[13] = false;
            BaseMenu.hoverIndex = -1;
            GameCanvas.tapped = false;
            if (this.rightCommand != null) {
               this.rightCommand.perform();
            }
         }

         return;
      }

      // On keypad devices, a select key while a logged-in result is showing leaves training.
      if (MyMidlet.loggedIn && !pendingMessage.equals("") && (GameCanvas.keyPressed[5] || GameCanvas.keyPressed[12] || GameCanvas.keyPressed[13])) {
         this.exitTraining();
         BaseMenu.resetInput();
         return;
      }

      // The list is laid out in two columns. Up and down move by 2 and clamp, left and right move
      // by 1 and wrap. For example, with 5 items, down from index 3 gives 5, which clamps to 4,
      // and right from 4 wraps to 0. Every key stays inside the list while it is open.
      if (this.listOpen) {
         int length = Player.itemList.length;
         if (GameCanvas.keyPressed[2]) {
            // On touch devices the top is clamped at 0. On keypad devices it may reach -1, the
            // focus slot above the list.
            selectedItem -= 2;
            if (GameCanvas.touchEnabled) {
               if (selectedItem < 0) {
                  selectedItem = 0;
               }
            } else if (selectedItem < -1) {
               selectedItem = -1;
            }

            BaseMenu.resetInput();
         }

         if (GameCanvas.keyPressed[8]) {
            if (selectedItem == -1) {
               selectedItem = 0;
            } else if ((selectedItem += 2) > length - 1) {
               selectedItem = length - 1;
            }

            BaseMenu.resetInput();
         }

         if (GameCanvas.keyPressed[4]) {
            if (--selectedItem < 0) {
               selectedItem = length - 1;
            }

            BaseMenu.resetInput();
         }

         if (GameCanvas.keyPressed[6]) {
            if (++selectedItem > length - 1) {
               selectedItem = 0;
            }

            BaseMenu.resetInput();
         }

         // Key 13 closes the list and resets the selection to the first item.
         if (GameCanvas.keyPressed[13]) {
            this.listOpen = false;
            selectedItem = 0;
            BaseMenu.resetInput();
         }

         return;
      }

      if (GameCanvas.keyPressed[12]) {
         hideOverlay();
         BaseMenu.resetInput();
         return;
      }

      // On the local turn, key 13 opens an option menu. Camera is always listed, and item use and
      // skip are added only under the same conditions as the touch buttons. Outside the local turn
      // it toggles the camera directly.
      if (GameCanvas.keyPressed[13]) {
         if (PlayerManager.isLocalTurn()) {
            NamedVector menu;
            (menu = new NamedVector("vMenu")).addElement(new Command("Camera", this, 1016, null));
            if (PlayerManager.getCurrentPlayer().canUseItem && !PlayerManager.getCurrentPlayer().usingItem && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().power2 == 0.0F) {
               menu.addElement(new Command(Strings.useItem(), this, 1002, null));
            }

            if (PlayerManager.isLocalTurn() && !offline && !Round.inProgress && PlayerManager.getLocalPlayer().canSkip && PlayerManager.getCurrentPlayer().power == 0.0F && PlayerManager.getCurrentPlayer().power2 == 0.0F) {
               menu.addElement(new Command(Strings.skip(), this, 1004, null));
            }

            GameCanvas.optionMenu.show(menu);
         } else {
            this.handleCommand(1016, (Object)null);
         }

         BaseMenu.resetInput();
      }

      PlayerManager.performLocalAction();
      // Camera dragging and tap-to-move run only on touch devices and are skipped while highlight
      // 4, 5 or 6 is active, or while the local player is pressing an arrow or walking.
      if (highlightIndex != 5 && highlightIndex != 6 && highlightIndex != 4) {
         if (GameCanvas.touchEnabled) {
            if (PlayerManager.getLocalPlayer().arrowPressed) {
               return;
            }

            if (PlayerManager.getLocalPlayer().walking) {
               return;
            }

            // A new press records its start point, so the first drag frame pans by the distance
            // from the press, not from a stale position.
            if (GameCanvas.pointerNew) {
               GameCanvas.pointerNew = false;
               this.dragCount = 0;
               this.dragStartX = GameCanvas.pointerX;
               this.dragStartY = GameCanvas.pointerY;
            }

            // The camera moves opposite to the finger by the distance since the last frame. For
            // example, a finger moving 12 px right lowers Camera.deltaX by 12. Mode 9 marks a
            // camera moved by dragging.
            if (GameCanvas.dragging) {
               int dx = GameCanvas.pointerX - this.dragStartX;
               int dy = GameCanvas.pointerY - this.dragStartY;
               this.idleCounter = 0;
               Camera.mode = 9;
               this.dragStartX = GameCanvas.pointerX;
               this.dragStartY = GameCanvas.pointerY;
               ++this.dragCount;
               Camera.deltaX -= dx;
               Camera.deltaY -= dy;
            }

            // after a drag, return the camera to the current player once idle long enough
            if (Camera.mode == 9 && !GameCanvas.dragging) {
               // Any drag frame resets the counter, so the camera returns only after 26
               // consecutive frames without dragging.
               ++this.idleCounter;
               if (this.idleCounter > 25) {
                  this.idleCounter = 0;
                  camera.focusOnUnit(PlayerManager.currentPlayer);
               }
            }

            // A tap while the player can act sets a walking target in world coordinates. This
            // happens only on the local turn, with movement left and the player not frozen, and
            // the tap is consumed either way.
            if (PlayerManager.getLocalPlayer().canAct() && GameCanvas.tapped && GameCanvas.clicked) {
               if (PlayerManager.isLocalTurn() && PlayerManager.getLocalPlayer().moved < PlayerManager.getLocalPlayer().maxMove && !PlayerManager.getLocalPlayer().frozen) {
                  PlayerManager.getLocalPlayer().targetX = GameCanvas.pointerX + Camera.cameraX;
                  PlayerManager.getLocalPlayer().targetY = GameCanvas.pointerY + Camera.cameraY;
                  PlayerManager.getLocalPlayer().showTarget = true;
                  PlayerManager.getLocalPlayer().state = 1;
                  PlayerManager.getLocalPlayer().aimMode = true;
                  // Keeps the target on the map: x within [10, mapWidth-10] and y within [0,
                  // mapHeight-50].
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

               GameCanvas.tapped = false;
            }
         }
      }
   }

   /**
    * Sends the chat field's text when it is not empty and then closes the dialog. The exact text
    * "dis" also disconnects from the server after being sent.
    */
   private void sendChatMessage() {
      String text;
      if (!(text = GameCanvas.cardDialog.cardField.getText()).equals("")) {
         NetworkClient.getInstance().sendChat(text);
      }

      // Copies the current chat countdown into dismissTimer, which tick then counts down to 0.
      this.dismissTimer = chatTimer;
      if (text.equals("dis")) {
         ServerManager.getInstance().disconnect();
      }

      GameCanvas.closeMenu();
   }

   /**
    * Tiles the 33 px ground bar 17 px above the bottom of the view, in world coordinates so it
    * follows the camera. One extra tile covers the remainder: a 240 px screen gets 240/33+1 = 8
    * tiles spanning 264 px.
    */
   private static void drawGround(Graphics2 g) {
      for(int i = 0; i < BaseMenu.screenWidth / 33 + 1; ++i) {
         g.drawImage(barImage, Camera.cameraX + i * 33, BaseMenu.screenHeight - 17 + Camera.cameraY, 0);
      }

   }

   /**
    * Every bomb change calls notifyTurn, which adds 2 seconds to the turn clock and shows the turn
    * message.
    */
   public static void addTimeBomb(TimeBomb bomb) {
      timeBombs.addElement(bomb);
      notifyTurn();
   }

   /**
    * The first bomb with a matching id is marked finished and reported to dialog.onTouch at its
    * position, then the method returns with the bomb still in the list. notifyTurn runs only when
    * no bomb matches.
    */
   public static void removeTimeBomb(int bombId) {
      for(int i = 0; i < timeBombs.size(); ++i) {
         TimeBomb bomb;
         if ((bomb = (TimeBomb)timeBombs.elementAt(i)).id == bombId) {
            bomb.finished = true;
            dialog.onTouch(bomb.x, bomb.y, (byte)57);
            return;
         }
      }

      notifyTurn();
   }

   /**
    * Adds 2 seconds to the turn clock and shows the game message for 20 ticks from its starting
    * offset. The game-over view is refreshed only while the game screen is active.
    */
   public static void notifyTurn() {
      gameState.seconds += 2;
      GameCanvas.messageTicks = 20;
      GameCanvas.messageOffsetY = 0;
      GameCanvas.messageVisible = true;
      if (GameCanvas.activeScreen == GameCanvas.gameScreen) {
         GameOver.refresh();
      }

   }

   /**
    * Only a logged-in player can restart. It disconnects, frees match resources and player slots
    * from 8 upward, and returns to the main menu.
    */
   private void restartTraining() {
      if (MyMidlet.loggedIn) {
         NetworkClient.getInstance().disconnect();
         this.releaseResources();
         releaseUnits();
         MenuScreen.getInstance().show();
      }

   }

   /**
    * A logged-in player leaves to the main menu at item 0 when offline, or back to the battle
    * screen with its round cleared when online. The status and transform reset below runs in every
    * case.
    */
   private void exitTraining() {
      if (MyMidlet.loggedIn) {
         this.releaseResources();
         releaseUnits();
         if (offline) {
            NetworkClient.getInstance().disconnect();
            offline = false;
            MenuScreen.getInstance().selectMenu(0, 0);
            MenuScreen.getInstance().show();
         } else {
            BattleScreen battle = GameCanvas.screen;
            BattleScreen.clearRound();
            GameCanvas.screen.show();
         }

         GameOver.update();
      }

      // Each transformed player with a saved original gets back its original parts and maximum hit
      // points, is healed to full and is given 25 effect ticks. transform ends at 4, replacing the
      // value just copied.
      for(int i = 0; i < PlayerManager.players.length; ++i) {
         if (PlayerManager.players[i] != null) {
            PlayerManager.players[i].status = 0;
            Player player;
            if ((player = PlayerManager.players[i]).transformed) {
               player.transformed = false;
               if (player.original != null) {
                  player.headId = player.original.headId;
                  player.bodyId = player.original.bodyId;
                  player.legId = player.original.legId;
                  player.gunId = player.original.gunId;
                  player.hairId = player.original.hairId;
                  player.wingId = player.original.wingId;
                  player.transform = player.original.transform;
                  player.maxHp = player.original.maxHp;
                  player.hp = player.maxHp;
                  player.effectTicks = 25;
                  player.transform = 4;
                  player.original = null;
               }
            }
         }
      }

   }

   /**
    * Clears the help panel and opens it again from the start.
    */
   private static void hideOverlay() {
      GameCanvas.helpPanel.clear();
      GameCanvas.helpPanel.open();
   }

   /**
    * Called once per frame. It advances animations and timers, then updates camera, round, world,
    * effects, bombs, particles and turn state, in that order. While the balloon intro plays, the
    * method returns after moving the player, so none of the match updates run.
    */
   public final void tick() {
      // While open, the banner slides down 10 px per tick and is clamped at 0: from -82 that takes
      // 9 ticks (-82+90 clamps to 0). It then holds for 51 ticks before sliding back up to about
      // -90.
      if (this.panelOpen) {
         this.panelY += this.panelSpeed;
         if (this.panelY >= 0) {
            this.panelY = 0;
            ++this.panelHoldTick;
            if (this.panelHoldTick > 50) {
               this.panelOpen = false;
               this.panelHoldTick = 0;
            }
         }
      } else if (this.panelY >= -82) {
         this.panelY -= this.panelSpeed;
      }

      ScreenFrame.updateBack();
      ScreenFrame.updateFront();
      // Advances only on even frames, so the leader icon shifts at half the frame rate.
      if (GameCanvas.frameCount % 2 == 0) {
         ++this.flickerTick;
         if (this.flickerTick > 5) {
            this.flickerTick = 0;
         }
      }

      // The tap-target marker stays visible for 8 ticks after a tap.
      if (PlayerManager.getLocalPlayer().showTarget) {
         ++this.pulseTick;
         if (this.pulseTick > 7) {
            this.pulseTick = 0;
            PlayerManager.getLocalPlayer().showTarget = false;
         }
      }

      if (this.idleTicks < 200) {
         ++this.idleTicks;
      }

      // In result mode the banner waits 10 ticks, then rises 4 px per tick. For example, from
      // centerY 160 to a limit of 110 it rises 13 times and stops at 108.
      if (!pendingMessage.equals("") && pendingMessage != null) {
         this.spinAngle += 2;
         if (this.spinAngle > 360) {
            this.spinAngle = 0;
         }

         ++this.overlayTick;
         if (this.overlayTick > 10) {
            this.overlayTick = 11;
            if (this.overlayY > this.overlayLimitY) {
               this.overlayY -= 4;
            }
         }
      }

      if (snowEffect != null) {
         snowEffect.update();
      }

      if (backEffect != null) {
         backEffect.update();
      }

      // During the intro the first balloon's update lowers the local player 5 px per tick. Once
      // within 5 px of introTargetY it snaps to that row, switches to state 0 and refreshes its
      // aim. homeY and targetY follow the player, so it does not walk back up.
      if (this.moveList != null && this.moveList.size() > 0) {
         for(int i = 0; i < this.moveList.size(); ++i) {
            Balloon balloon;
            (balloon = (Balloon)this.moveList.elementAt(i)).update();
            if (this.introPlaying) {
               PlayerManager.updateAll();
               if (PlayerManager.getLocalPlayer().posY + 5 < this.introTargetY) {
                  PlayerManager.getLocalPlayer().posY += 5;
               } else {
                  PlayerManager.getLocalPlayer().state = 0;
                  PlayerManager.getLocalPlayer().updateAim();
                  PlayerManager.getLocalPlayer().posY = this.introTargetY;
                  this.introPlaying = false;
               }

               PlayerManager.getLocalPlayer().homeY = PlayerManager.getLocalPlayer().posY;
               PlayerManager.getLocalPlayer().targetY = PlayerManager.getLocalPlayer().posY;
               camera.updateCamera();
               return;
            }

            // Balloons that have drifted more than 100 px left of the view are removed.
            if (balloon.x < Camera.cameraX - 100) {
               this.moveList.removeElement(balloon);
            }
         }
      }

      Clouds.update();
      // Highlights clear themselves after about 11 ticks. Index 4 is exempt and stays until other
      // code changes it.
      if (highlightIndex != -1 && highlightIndex != 4) {
         ++this.selectTimer;
         if (this.selectTimer > 10) {
            this.selectTimer = 0;
            highlightIndex = -1;
         }
      }

      // Twelve times the trig value, shifted right by 10 (divided by 1024), gives the wind arrow's
      // x and y offset from the dial center.
      this.aimIconX = 12 * MathUtil.cos(aimAngle) >> 10;
      this.aimIconY = 12 * MathUtil.sin(aimAngle) >> 10;
      // Slides the item list 10 px per tick toward slideTarget when open, or back to 0 when
      // closed, and snaps on the last step so it never overshoots.
      if (this.listOpen) {
         if (this.slideOffset + 10 < this.slideTarget) {
            this.slideOffset += 10;
         } else {
            this.slideOffset = this.slideTarget;
         }
      } else if (this.slideOffset - 10 > 0) {
         this.slideOffset -= 10;
      } else {
         this.slideOffset = 0;
      }

      if (offline) {
         this.guide.update();
      }

      if (this.dismissTimer > 0) {
         --this.dismissTimer;
      }

      updateChatLines();
      camera.updateCamera();
      round.update();
      GameOver.tick();
      // Players are not ticked while introPlaying is set, so the intro position set above is not
      // overridden.
      if (!this.introPlaying) {
         world.tick();
      }

      effects.updateAll();

      for(int i = 0; i < timeBombs.size(); ++i) {
         TimeBomb bomb;
         if ((bomb = (TimeBomb)timeBombs.elementAt(i)) != null) {
            bomb.update();
         }
      }

      for(int i = 0; i < exs.size(); ++i) {
         ((StatImage)exs.elementAt(i)).update();
      }

      gameState.update();
      if (++tickCount > 10000) {
         tickCount = 0;
      }

      // Once showResult starts it, introY climbs 1 px per tick until it drops below 50, then
      // resets to just above the middle of the screen.
      if (this.introActive) {
         --this.introY;
         if (this.introY < 50) {
            this.introActive = false;
            this.introY = BaseMenu.screenHeight / 2 - 15;
         }
      }

   }

   /**
    * Shows a score change as a chat line for the player. Positive values get a "+" sign: 5 becomes
    * " +5" and -3 becomes " -3", each followed by the score suffix.
    */
   public final void showScoreDelta(int delta, int playerId) {
      if (PlayerManager.players[PlayerManager.indexOfPlayer(playerId)] != null && PlayerManager.players != null) {
         if (delta > 0) {
            addChatMessage(playerId, new StringBuffer(" +").append(delta).append(Strings.scoreSuffix()).toString());
            return;
         }

         addChatMessage(playerId, new StringBuffer(" ").append(delta).append(Strings.scoreSuffix()).toString());
      }

   }

   /**
    * Stores the three reward values and the item icons, stops the turn clock, sets pendingMessage
    * to the draw, win or lose string, and positions the result banner.
    */
   public final void showResult(byte result, short statAttack, int statDefense, short statSpeed, short[] values) {
      this.overlayY = GameCanvas.centerY;
      this.overlayLimitY = GameCanvas.centerY - 50;
      // The banner climbs 50 px above center, or 60 px on screens shorter than 200 px, plus 10 px
      // more when an item row must fit below.
      if (GameCanvas.screenHeight < 200) {
         this.overlayLimitY = GameCanvas.centerY - 60;
      }

      if (values.length > 0) {
         this.overlayLimitY -= 10;
      }

      this.overlayTick = 0;
      chatList.removeAllElements();
      this.statAttack = statAttack;
      this.statDefense = statDefense;
      this.statSpeed = statSpeed;
      this.statValues = values;
      this.introY = BaseMenu.screenHeight / 2;
      this.introActive = true;
      gameState.stop();
      if (result == 2) {
         pendingMessage = Strings.drawGame();
         PlayerManager.clearAiFlags();
      } else if (PlayerManager.players[playerIndex] != null) {
         // A win leaves flag equal to the local player's sideFlag and a loss sets it to the
         // opposite, so the comparison below calls applyFlagToAll only after a win.
         boolean flag;
         if (result == 1) {
            pendingMessage = Strings.win();
            if (PlayerManager.players[playerIndex].sideFlag) {
               flag = true;
            } else {
               flag = false;
            }
         } else {
            pendingMessage = Strings.lose();
            if (PlayerManager.players[playerIndex].sideFlag) {
               flag = false;
            } else {
               flag = true;
            }
         }

         if (flag == PlayerManager.players[playerIndex].sideFlag) {
            PlayerManager.applyFlagToAll(flag);
         }
      }

      // Keypad devices have no pointer, so the result button starts focused for the select key.
      if (!GameCanvas.touchEnabled) {
         this.chatButton.focused = true;
      }

      this.guide.finished = true;
      // In training before login, a win disconnects and shows a congratulation notice whose button
      // (1000) completes training. Any other result shows a notice whose button (999) requests a
      // new training match.
      if (!MyMidlet.loggedIn) {
         if (pendingMessage.equals(Strings.win())) {
            NetworkClient.getInstance().disconnect();
            GameCanvas.showNotice("Xin chúc mừng, bạn đã hoàn thành phần chơi luyện tập", new Command(Strings.ok(), this, 1000, null));
         } else {
            GameCanvas.showNotice("Bạn phải chiến thắng đối thủ mới có thể đi tiếp, vui lòng chơi lại", new Command(Strings.ok(), this, 999, null));
         }

         BaseMenu.resetInput();
      }

   }

   /**
    * Returns {xs, ys} for seven points around (x, y): two at ground level 10 px to either side,
    * one 35 px up, three in a row 70 px up at -30, 0 and +30, and one 85 px up.
    */
   public static int[][] buildPositions(int x, int y, int unused) {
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
    * A value of 1 clears the player's blinded flag and any other value sets it. For the local
    * player the change is mirrored into blackout, which whitens the map.
    */
   public static void setDirty(byte index, byte value) {
      if (value == 1) {
         PlayerManager.players[index].blinded = false;
         if (index == playerIndex) {
            blackout = false;
         }
      } else {
         PlayerManager.players[index].blinded = true;
         new StringBuffer(String.valueOf(PlayerManager.players[index].name)).append(" CAN NOT SEE");
         MathUtil.noOp();
         if (index == playerIndex) {
            blackout = true;
         }
      }

      notifyTurn();
   }

   /**
    * Clears the shield, moves the camera to that player and posts the turn notice.
    */
   public static void clearShield(byte index) {
      PlayerManager.players[index].shielded = false;
      camera.focusOnTarget(index);
      notifyTurn();
   }

   /**
    * Clears the flip, moves the camera to that player and posts the turn notice.
    */
   public static void clearFlip(byte index) {
      PlayerManager.players[index].flipped = false;
      camera.focusOnTarget(index);
      notifyTurn();
   }

   /**
    * Unlike the neighbouring setters, this skips empty slots. A value of 1 unfreezes the player
    * and any other value freezes it.
    */
   public static void setLocked(byte index, byte value) {
      if (PlayerManager.players[index] != null) {
         if (value == 1) {
            PlayerManager.players[index].frozen = false;
         } else {
            PlayerManager.players[index].frozen = true;
         }

         notifyTurn();
      }
   }

   public static void setGrounded(byte index) {
      PlayerManager.players[index].grounded = true;
      notifyTurn();
   }

   /**
    * Paints one frame in layers. Background, weather and HUD come first in screen space, then the
    * camera transform applies and the map, players, bombs, effects and flash are drawn in world
    * coordinates. The translation is then reset for the HUD bars, buttons, result overlay, banner,
    * score list and chat.
    */
   public final void drawFrame(Graphics2 g) {
      ScreenFrame.drawBackLayer(g);
      if (snowEffect != null) {
         snowEffect.paint(g);
      }

      if (!GameCanvas.helpPanel.isOpen) {
         GameCanvas.drawHud(g);
      }

      Clouds.paintBack(g);
      Camera.applyCamera(g);
      // While the flash runs, the view shakes 3 px to one side on every third frame and 3 px to
      // the other side otherwise.
      if (this.flashActive) {
         g.translate(GameCanvas.frameCount % 3 == 0 ? 3 : -3, 0);
      }

      MapManager.paint(g);
      // Drawn after the map but before balloons and players, so a blinded local player sees only
      // units on a white field.
      if (blackout) {
         g.setColor(16777215);
         g.fillRect(Camera.cameraX, Camera.cameraY, BaseMenu.screenWidth, BaseMenu.screenHeight);
      }

      if (this.moveList != null && this.moveList.size() > 0) {
         for(int i = 0; i < this.moveList.size(); ++i) {
            Balloon balloon = (Balloon)this.moveList.elementAt(i);
            balloon.paint(g);
         }
      }

      world.drawPlayers(g);

      for(int i = 0; i < GameCanvas.overlays.size(); ++i) {
         Action action = (Action)GameCanvas.overlays.elementAt(i);
         // ScrollingMessage overlays are skipped here and every other overlay is drawn in world
         // space.
         if (!(action instanceof ScrollingMessage)) {
            ((Action)GameCanvas.overlays.elementAt(i)).draw(g);
         }
      }

      if (PlayerManager.isLocalTurn() && PlayerManager.getLocalPlayer().showTarget) {
         g.drawImage(smallImages[this.pulseTick % 2], PlayerManager.getLocalPlayer().targetX, PlayerManager.getLocalPlayer().targetY, 3);
      }

      for(int i = 0; i < timeBombs.size(); ++i) {
         TimeBomb bomb;
         if ((bomb = (TimeBomb)timeBombs.elementAt(i)) != null) {
            // Each bomb shows the first 15 px frame of its strip on every third frame and the
            // second otherwise. Its timer blinks on for 4 of every 10 frames.
            int frame = GameCanvas.frameCount % 3 == 0 ? 0 : 1;
            g.drawRegion(TimeBomb.image, 0, frame * 15, 28, 15, 0, bomb.x, bomb.y, 33);
            if (GameCanvas.frameCount % 10 > 5) {
               Fonts.defaultFont.drawString(g, new StringBuffer(String.valueOf(bomb.timer)).toString(), bomb.x - 18, bomb.y - 10, 1, Fonts.plainFont);
            }

            if (bomb.progress != 0) {
               if (GameCanvas.frameCount % 10 > 5) {
                  Icons.paint(g, 1698, bomb.x, bomb.y + 27, 0, 3, false);
               } else {
                  Icons.paint(g, 1699, bomb.x, bomb.y + 27, 0, 3, false);
               }

               // Progress bar with a white 20x5 border, a red 18x3 track and a white fill of
               // 18*progress/100 px. For example, progress 50 fills 9 px.
               g.setColor(16777215);
               g.fillRect(bomb.x - 10, bomb.y + 10, 20, 5);
               g.setColor(16711680);
               g.fillRect(bomb.x - 9, bomb.y + 11, 18, 3);
               g.setColor(16777215);
               int width = 18 * bomb.progress / 100;
               g.fillRect(bomb.x - 9, bomb.y + 11, width, 3);
            }
         }
      }

      Clouds.paintFront(g);

      for(int i = 0; i < PlayerManager.players.length; ++i) {
         // Frozen players get an ice marker 12 px above their position.
         if (PlayerManager.players[i] != null && PlayerManager.players[i].frozen) {
            g.drawImage(StatImage.imageL, PlayerManager.players[i].posX, PlayerManager.players[i].posY - 12, 3);
         }
      }

      effects.drawAll(g);
      round.draw(g);
      if (this.flashActive) {
         // The radius grows by an increasing step, giving radii 1, 3, 6, 10 and so on. When it
         // covers the map from a bomb at the left edge it turns negative and counts down to -20,
         // which ends the flash and updates the game-over view.
         ++this.flashStep;
         if (this.flashRadius >= 0) {
            this.flashRadius += this.flashStep;
         }

         if (this.flashRadius < 0) {
            --this.flashRadius;
            if (this.flashRadius == -20) {
               this.flashActive = false;
               this.flashRadius = 0;
               this.flashStep = 0;
               GameOver.update();
            }
         } else if (this.flashX - this.flashRadius <= 0 && this.flashRadius >= MapManager.mapWidth || this.flashRadius <= 0) {
            this.flashRadius = -1;
         } else {
            g.setColor(16777215);
            // Low-quality mode and game-over states A and B use a full-screen rectangle instead of
            // a circle.
            if (!ScreenFrame.lowQuality && GameOver.state != GameOver.STATE_A && GameOver.state != GameOver.STATE_B) {
               g.fillArc(this.flashX - this.flashRadius, this.flashY - this.flashRadius, 2 * this.flashRadius, 2 * this.flashRadius, 0, 360);
            } else {
               g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
         }
      }

      if (backEffect != null) {
         backEffect.paint(g);
         // Restores the clip and camera transform after the back effect has painted, so the
         // particles and front layer below are still drawn in world space.
         g.setClip(0, 0, BaseMenu.screenWidth, BaseMenu.screenHeight);
         Camera.applyCamera(g);
      }

      boolean loading = MapManager.mapLoading;

      for(int i = 0; i < exs.size(); ++i) {
         ((StatImage)exs.elementAt(i)).paint(g);
      }

      ScreenFrame.drawFrontLayer(g);
      // Each active burst adds a particle within the given spread every second frame. All bursts
      // share effectTimer.
      if (effectFlagA) {
         ++this.effectTimer;
         if (this.effectTimer % 2 == 0) {
            new StatImage(effectX + MathUtil.random(-20, 20), effectY + MathUtil.random(-20, 20), (byte)8);
         }

         if (this.effectTimer == 10) {
            this.effectTimer = 0;
            effectFlagA = false;
         }
      }

      if (effectFlagB) {
         ++this.effectTimer;
         if (this.effectTimer % 2 == 0) {
            new StatImage(effectX2 + MathUtil.random(-50, 50), effectY2 + MathUtil.random(-50, 50), (byte)14);
         }

         if (this.effectTimer == 30) {
            this.effectTimer = 0;
            effectFlagB = false;
         }
      }

      if (effectFlagC) {
         ++this.effectTimer;
         if (this.effectTimer % 2 == 0) {
            new StatImage(effectX3 + MathUtil.random(-50, 50), effectY3 + MathUtil.random(-50, 50), (byte)0);
         }

         if (this.effectTimer == 60) {
            this.effectTimer = 0;
            effectFlagC = false;
         }
      }

      if (effectFlagD) {
         ++this.effectTimer;
         if (this.effectTimer % 2 == 0) {
            new StatImage(effectX4 + MathUtil.random(-50, 50), effectY4 + MathUtil.random(-50, 50), (byte)15);
         }

         if (this.effectTimer == 60) {
            this.effectTimer = 0;
            effectFlagD = false;
         }
      }

      // While the local player is in state 8 under camera effect mode 2, a damage border flashes
      // on for 3 of every 5 frames. The 50x256 strip is drawn with transforms 3, 4 and 6 for the
      // right, top and bottom edges, repeated every 256 px up to 768 px.
      if (Camera.effectMode == 2 && GameCanvas.frameCount % 5 > 1 && PlayerManager.getLocalPlayer().state == 8 && !ScreenFrame.lowQuality) {
         g.drawImage(damageImage, Camera.cameraX, Camera.cameraY, 0);
         g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.screenWidth - 50, Camera.cameraY, 0);
         if (GameCanvas.screenHeight > 256) {
            g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 256, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.screenWidth - 50, Camera.cameraY + 256, 0);
         }

         if (GameCanvas.screenHeight > 512) {
            g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 512, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.screenWidth - 50, Camera.cameraY + 512, 0);
         }

         g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX, Camera.cameraY, 0);
         g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX, Camera.cameraY + GameCanvas.screenHeight - 50, 0);
         if (GameCanvas.screenWidth > 256) {
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 256, Camera.cameraY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 256, Camera.cameraY + GameCanvas.screenHeight - 50, 0);
         }

         if (GameCanvas.screenWidth > 512) {
            g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 512, Camera.cameraY, 0);
            g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 512, Camera.cameraY + GameCanvas.screenHeight - 50, 0);
         }
      }

      // On keypad devices an aiming hint blinks when the local player can act on its turn. Which
      // hint appears depends on aimMode.
      if (!GameCanvas.optionMenu.visible && PlayerManager.getLocalPlayer().canAct() && PlayerManager.isLocalTurn() && !GameCanvas.touchEnabled) {
         if (PlayerManager.getLocalPlayer().aimMode) {
            if (GameCanvas.frameCount % 5 > 2) {
               Fonts.hintFont.drawString(g, "Bấm phím bắn để canh góc", Camera.cameraX + GameCanvas.centerX, Camera.cameraY + GameCanvas.screenHeight - 35, 2);
            }
         } else if (GameCanvas.frameCount % 5 > 2) {
            Fonts.smallFont.drawString(g, "Chế độ nhắm bắn được kích hoạt", Camera.cameraX + GameCanvas.centerX, Camera.cameraY + GameCanvas.screenHeight - 35, 2);
         }
      }

      if (!offline) {
         gameState.paint(g);
      }

      // The wind dial is drawn only outside result mode. The arrow is hidden for zero wind,
      // distance is printed in red on the left and the angle in green on the right.
      if (pendingMessage.equals("") || pendingMessage == null) {
         g.drawImage(wind0Image, GameCanvas.screenWidth / 2 + Camera.cameraX, Camera.cameraY + 19, 3);
         if (aimDistance != 0) {
            g.drawImage(windImage3, GameCanvas.screenWidth / 2 + Camera.cameraX + this.aimIconX, Camera.cameraY + 21 + this.aimIconY, 3);
         }

         // Ping-pongs between -1 and 6, reversing past each end.
         if (!this.bounceUp) {
            ++this.bounceTick;
         } else {
            --this.bounceTick;
         }

         if (this.bounceTick > 5) {
            this.bounceUp = true;
         }

         if (this.bounceTick < 0) {
            this.bounceUp = false;
         }

         g.drawImage(wind2Image, GameCanvas.screenWidth / 2 + Camera.cameraX, Camera.cameraY + 21, 3);
         Fonts.redFont.drawString(g, new StringBuffer(String.valueOf(aimDistance)).toString(), GameCanvas.screenWidth / 2 - 28 + Camera.cameraX, Fonts.angleFont.getHeight() / 2 + Camera.cameraY, 2);
         Fonts.greenFont.drawString(g, new StringBuffer(String.valueOf(aimAngle)).toString(), GameCanvas.screenWidth / 2 + 30 + Camera.cameraX, Fonts.angleFont.getHeight() / 2 + Camera.cameraY, 2);
      }

      world.drawPlayerBars(g);
      if (!GameCanvas.optionMenu.visible && GameCanvas.popup == null && !this.listOpen) {
         if (Camera.mode == 0 && !GameCanvas.touchEnabled && GameCanvas.frameCount % 10 > 3) {
            Fonts.defaultFont.drawString(g, Strings.cameraHint(), Camera.cameraX + BaseMenu.screenWidth - 5, Camera.cameraY + 6, 1);
         }
      }

      // The move and power bars show only during play, outside the free camera and with no option
      // menu open, and only on the local turn.
      if ((pendingMessage.equals("") || pendingMessage == null) && Camera.mode != 0 && !GameCanvas.optionMenu.visible) {
         if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
            drawGround(g);
            float barX;
            float barWidth;
            // On a 320 px touch screen each bar is (320-170)>>1 = 75 px and centered at camera x +
            // 175. With a keypad it is (320-150)>>1 = 85 px at camera x + 160. Bars are never
            // narrower than 30 px.
            if (GameCanvas.touchEnabled) {
               barX = Camera.cameraX + 70 + (BaseMenu.screenWidth - 110 >> 1);
               barWidth = BaseMenu.screenWidth - 170 >> 1;
            } else {
               barX = Camera.cameraX + (BaseMenu.screenWidth >> 1);
               barWidth = BaseMenu.screenWidth - 150 >> 1;
            }

            if (barWidth < 30.0F) {
               barWidth = 30.0F;
            }

            float barY = Camera.cameraY + BaseMenu.screenHeight - 25 + 5;
            // Power shows only while the player is in state 3. Otherwise the bar is empty and only
            // the last-shot marker remains.
            float power = PlayerManager.getLocalPlayer().state == 3 ? PlayerManager.getLocalPlayer().power : 0.0F;
            int lastPower = (int)PlayerManager.getLocalPlayer().lastPower;
            float moved = PlayerManager.getLocalPlayer().moved;
            int width = (int)barWidth;
            drawBar(lineBack0Image, lineBack1Image, lineBack2Image, barX - 15.0F - width, barY + 8.0F, width, g);
            drawBar(lineBack0Image, lineBack1Image, lineBack2Image, barX + 15.0F, barY + 8.0F, width, g);
            // The left bar shows remaining movement. With maxMove 100, 40 used and a 75 px bar, it
            // fills (100-40)*75/100 = 45 px.
            float moveFill = (PlayerManager.getLocalPlayer().maxMove - moved) * width / PlayerManager.getLocalPlayer().maxMove;
            drawBarFill(lineColor00Image, lineColor01Image, lineColor02Image, barX - 15.0F - width, barY + 8.0F, width, moveFill, g);
            // The right bar treats 30 power as full, so power 15 on a 75 px bar fills 37.5 px.
            drawBarFill(lineColor10Image, lineColor11Image, lineColor12Image, barX + 15.0F, barY + 8.0F, width, power * width / 30.0F, g);
            if (lastPower > 0) {
               g.setColor(16482175);
               g.drawLine(barX + lastPower * width / 30 + 15.0F, barY + 8.0F, barX + lastPower * width / 30 + 15.0F, barY + 7.0F + 8.0F, false);
            }

            // With a double shot, the second shot's power is drawn over the same right bar in a
            // different color, with its own last-power marker.
            if (PlayerManager.getLocalPlayer().doubleShot) {
               float barY2 = Camera.cameraY + BaseMenu.screenHeight - 25 + 5;
               float power2 = PlayerManager.getLocalPlayer().state == 3 ? PlayerManager.getLocalPlayer().power2 : 0.0F;
               int lastPower2 = (int)PlayerManager.getLocalPlayer().lastPower2;
               float moved2 = PlayerManager.getLocalPlayer().moved;
               int width2 = (int)barWidth;
               drawBarFill(lineColor20Image, lineColor21Image, lineColor22Image, barX + 15.0F, barY2 + 8.0F, width2, power2 * width2 / 30.0F, g);
               if (lastPower2 > 0) {
                  g.setColor(5567682);
                  g.drawLine(barX + lastPower2 * width2 / 30 + 15.0F, barY2 + 8.0F, barX + lastPower2 * width2 / 30 + 15.0F, barY2 + 7.0F + 8.0F, false);
               }
            }

            int angleY = Camera.cameraY + BaseMenu.screenHeight - 25 + 8;
            int angle = PlayerManager.getLocalPlayer().angle;
            int angleX = (int)barX;
            g.drawImage(angleImage, angleX, angleY + 3, 17);
            // Angles of 90 and above are shown as 180 minus the angle, so both facings read as
            // elevation: 120 shows as 60.
            Fonts.angleFont.drawString(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
         }

         // Resets the translation so the buttons below are placed in screen pixels.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         if (!this.introPlaying) {
            if (GameCanvas.touchEnabled) {
               if (PlayerManager.isLocalTurn()) {
                  g.drawImage(moveImage, 0, BaseMenu.screenHeight, MathUtil.BOTTOM_LEFT);
                  g.drawImage(shotImage, BaseMenu.screenWidth, BaseMenu.screenHeight, MathUtil.BOTTOM_RIGHT);
                  // The pressed image sits 2 px higher than the normal image. The right button is
                  // the same art drawn with transform 3 in the same 33x33 box.
                  if (highlightIndex == 12) {
                     g.drawImage(angle1Image, GameCanvas.centerX - 30, BaseMenu.screenHeight - 46, 0);
                  } else {
                     g.drawImage(angle0Image, GameCanvas.centerX - 30, BaseMenu.screenHeight - 44, 0);
                  }

                  if (highlightIndex == 13) {
                     g.drawRegion(angle1Image, 0, 0, 33, 33, 3, GameCanvas.centerX + 30, BaseMenu.screenHeight - 46, 0);
                  } else {
                     g.drawRegion(angle0Image, 0, 0, 33, 33, 3, GameCanvas.centerX + 30, BaseMenu.screenHeight - 44, 0);
                  }

                  if (!offline) {
                     g.drawImage(skipImage, BaseMenu.screenWidth - 30, BaseMenu.screenHeight - 63, 0);
                     g.drawImage(skillImage, BaseMenu.screenWidth - 60, BaseMenu.screenHeight - 50, 0);
                     // A full skill gauge blinks. Otherwise the filled image is clipped to
                     // skillPercent*13/100 px of height, so 50 percent shows 6 px.
                     if (PlayerManager.getLocalPlayer().skillPercent == 100) {
                        if (GameCanvas.frameCount % 10 > 2) {
                           g.drawImage(skill2Image, BaseMenu.screenWidth - 60, BaseMenu.screenHeight - 50, 0);
                        }
                     } else {
                        int gauge = PlayerManager.getLocalPlayer().skillPercent * 13 / 100;
                        g.clipRect(BaseMenu.screenWidth - 60, BaseMenu.screenHeight - 46, 21, gauge);
                        g.drawImage(skill2Image, BaseMenu.screenWidth - 60, BaseMenu.screenHeight - 50, 0);
                     }

                     GameCanvas.paintVirtualKeys(g);
                  }
               }

               // Resets the clip and translation left by the gauge clip before drawing the corner
               // buttons.
               g.setClip(0, 0, 1000, 1000);
               g.translate(-g.getTranslateX(), -g.getTranslateY());
               if (!offline || MyMidlet.loggedIn) {
                  g.drawImage(functionImage, BaseMenu.screenWidth, 0, MathUtil.TOP_RIGHT);
               }

               // Offline before login, the top corner buttons appear only once the guide passes
               // steps 5 and 6.
               if (offline && !MyMidlet.loggedIn && this.guide.step > 6) {
                  g.drawImage(functionImage, BaseMenu.screenWidth, 0, MathUtil.TOP_RIGHT);
               }

               if (!offline || MyMidlet.loggedIn) {
                  g.drawImage(list1Image, 0, 0, 0);
               }

               if (offline && !MyMidlet.loggedIn && this.guide.step > 5) {
                  g.drawImage(list1Image, 0, 0, 0);
               }
            } else {
               // Keypad layout: a menu button at the bottom right and a rotated list tab at the
               // bottom left on the local turn, plus the skill gauge when online.
               g.drawImage(menuButtonImage, BaseMenu.screenWidth - 35, BaseMenu.screenHeight - 20, 0);
               if (PlayerManager.isLocalTurn()) {
                  g.drawRegion(list1Image, 0, 0, 35, 20, 1, 0, BaseMenu.screenHeight - 20, 0);
                  if (!offline) {
                     g.drawImage(skillImage, BaseMenu.screenWidth - 25, BaseMenu.screenHeight - 50, 0);
                     if (PlayerManager.getLocalPlayer().skillPercent == 100) {
                        if (GameCanvas.frameCount % 10 > 2) {
                           g.drawImage(skill2Image, BaseMenu.screenWidth - 25, BaseMenu.screenHeight - 50, 0);
                        }
                     } else {
                        int gauge = PlayerManager.getLocalPlayer().skillPercent * 13 / 100;
                        g.clipRect(BaseMenu.screenWidth - 25, BaseMenu.screenHeight - 46, 21, gauge);
                        g.drawImage(skill2Image, BaseMenu.screenWidth - 25, BaseMenu.screenHeight - 50, 0);
                     }
                  }
               }
            }
         }
      }

      g.translate(-g.getTranslateX(), -g.getTranslateY());
      this.drawResult(g);
      // Banner art is drawn at panelY, so it slides with the panel animated in tick. The status
      // text is centered 32 px into it.
      int bannerY = this.panelBaseY + 8;
      g.drawImage(ScrollingMessage.frames[1], this.panelY, bannerY, 0);
      g.drawImage(ScrollingMessage.frames[1], this.panelY + 10, bannerY, 0);
      if (GameCanvas.frameCount % 8 < 4) {
         g.drawImage(ScrollingMessage.frames[2], this.panelY + 50, bannerY + 1, 0);
      } else {
         g.drawImage(ScrollingMessage.frames[3], this.panelY + 50, bannerY, 0);
      }

      Fonts.bannerFont.drawString(g, this.statusText, this.panelY + 32, this.panelBaseY + 17, 2);
      int listY = GameCanvas.touchEnabled ? 40 : 5;
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // The score list is hidden in the free camera and in result mode. Each row is 12 px apart,
      // with the name right-aligned to 26 px from the right edge and the score to 5 px.
      if (Camera.mode != 0) {
         if ((pendingMessage.equals("") || pendingMessage == null) && playerIds != null && playerValues != null) {
            for(int i = 0; i < playerIds.length; ++i) {
               Player player;
               if ((player = PlayerManager.findPlayer(playerIds[i])) != null) {
                  Fonts nameFont;
                  // Team 2 names are green, team 0 blue and all others red.
                  if (player.team == 2) {
                     nameFont = Fonts.greenFont;
                  } else {
                     nameFont = player.team == 0 ? Fonts.blueFont : Fonts.redFont;
                     byte team = player.team;
                  }

                  Fonts outline = Fonts.outlineFont;
                  Fonts.defaultFont.getWidth(new StringBuffer(String.valueOf(playerValues[i])).toString());
                  // Only the first row gets the leader icon, placed left of the name and shifted
                  // by flickerTick.
                  if (i == 0) {
                     int nameWidth = Fonts.defaultFont.getWidth(new StringBuffer(String.valueOf(PlayerManager.findPlayer(playerIds[i]).name)).append(": ").toString());
                     g.drawRegion(iconMenuImage, 0, 0, 13, 8, 6, GameCanvas.screenWidth - 34 - nameWidth + this.flickerTick, i * 12 + listY - 3, 0);
                  }

                  nameFont.drawString(g, new StringBuffer(String.valueOf(PlayerManager.findPlayer(playerIds[i]).name)).append(": ").toString(), GameCanvas.screenWidth - 26, i * 12 + listY, 1, outline);
                  Fonts.scoreFont.drawString(g, new StringBuffer(String.valueOf(playerValues[i])).toString(), GameCanvas.screenWidth - 5, i * 12 + listY, 1, Fonts.outlineFont);
               }
            }
         }

         if (offline) {
            this.guide.paint(g);
         }
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (Camera.mode == 0) {
         boolean touch = GameCanvas.touchEnabled;
         int frame = GameCanvas.frameCount;
      }

      g.setClip(0, 0, BaseMenu.screenWidth, BaseMenu.screenHeight);
      drawChat(g);
      // Focus above the item list on keypad devices is drawn 9 px above the list's top.
      if (selectedItem == -1) {
         g.drawImage(focusImage, 29, BaseMenu.screenHeight - this.slideTarget - 9, 3);
      }

      if (GameCanvas.touchEnabled && highlightIndex != -1 && Camera.mode != 0) {
         if (highlightIndex == 12) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               // Adding 16 centers the ring on the 33 px angle buttons.
               g.drawImage(focusImage, GameCanvas.centerX - 30 + 16, GameCanvas.screenHeight - 46 + 16, 3);
            }
         } else if (highlightIndex == 13) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, GameCanvas.centerX + 30 + 16, GameCanvas.screenHeight - 46 + 16, 3);
            }
         } else if (highlightIndex == 14) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               // The arrow ring uses the same world-to-screen offsets as the drag hit boxes in
               // handleInput, moved 7 px down to the box center.
               g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().rightArrowX - Camera.cameraX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().rightArrowY - 11 - Camera.cameraY, 3);
            }
         } else if (highlightIndex == 15) {
            if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
               g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().leftArrowX - Camera.cameraX, PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().leftArrowY - 11 - Camera.cameraY, 3);
            }
         } else if (highlightIndex == 11) {
            // The item list ring follows the list's slide position.
            g.drawImage(focusImage, 29, this.slideBaseY + this.slideOffset + 184 - 14, 3);
         } else {
            g.drawImage(focusImage, hotspots[highlightIndex][0], hotspots[highlightIndex][1], 3);
         }
      }

      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, BaseMenu.screenWidth, BaseMenu.screenHeight);
      // Soft-key labels show only in the free camera when no popup or option menu covers them.
      if (Camera.mode == 0 && GameCanvas.popup == null && !GameCanvas.optionMenu.visible) {
         CommandBar commandBar = GameCanvas.commandBar;
         CommandBar.paint(g, this.leftCommand, this.centerCommand, this.rightCommand);
      }
   }

   /**
    * Any non-navigation key other than 10 starts chat when no menu, help panel or popup is open
    * and the camera is not free. The key is forwarded to the new dialog so the first character is
    * kept.
    */
   public final void onKeyPressed(int key) {
      if (!GameCanvas.optionMenu.visible && !GameCanvas.helpPanel.isOpen && key != 10 && GameCanvas.popup == null && Camera.mode != 0 && Camera.mode != 0 && GameCanvas.popup == null && !BattleScreen.isNavigationKey(key)) {
         GameCanvas.cardDialog.cardField.active = true;
         GameCanvas.cardDialog.showDialog("Chat", new Command(Strings.ok(), this, 1, null), new Command(Strings.back(), this, 2, null), 0);
         GameCanvas.cardDialog.activate();
         GameCanvas.cardDialog.onKey(key);
         if (GameCanvas.touchEnabled && Graphics2.deviceLevel > 1) {
            GameCanvas.cardDialog.cardField.open();
         }
      }

      super.onKeyPressed(key);
   }

   /**
    * Stores the wind vector and derives its display values. y is negated before the arctangent,
    * and the distance is the integer square root: (3, 4) gives 5.
    */
   public static void setWind(int windX, int windY) {
      aimTargetX = windX;
      aimTargetY = windY;
      aimAngle = MathUtil.normalizeAngle(MathUtil.atan(aimTargetX, -aimTargetY));
      aimDistance = MathUtil.sqrt(aimTargetX * aimTargetX + aimTargetY * aimTargetY);
   }

   public static void resetView() {
   }

   private void drawResult(Graphics2 g) {
      // Shows the hint until its timer runs out, one frame per call.
      if (this.hintTimer > 0 && this.hintText != null && this.hintText != "") {
         --this.hintTimer;
         Fonts.defaultFont.drawString(g, this.hintText, 5, 30, 0);
      }

      if (!pendingMessage.equals("") && pendingMessage != null) {
         // The result backdrop is black scanlines on every second row in low quality. Otherwise 24
         // px black tiles cover the screen, with a glow under the banner.
         if (ScreenFrame.lowQuality) {
            for(int y = 0; y < GameCanvas.screenHeight; y += 2) {
               g.setColor(0);
               g.fillRect(0, y, GameCanvas.screenWidth, 1);
            }
         } else {
            for(int x = 0; x < GameCanvas.screenWidth; x += 24) {
               for(int y = 0; y < GameCanvas.screenHeight; y += 24) {
                  g.drawImage(blackImage, x, y, 0);
               }
            }

            g.drawImage(flashImage, GameCanvas.centerX, this.overlayY, 3);
         }

         // The banner picture is chosen by comparing pendingMessage with the win and lose strings,
         // and anything else counts as a draw.
         if (pendingMessage.equals(Strings.win())) {
            g.drawImage(arrowWImage, GameCanvas.centerX, this.overlayY, 3);
         } else if (pendingMessage.equals(Strings.lose())) {
            g.drawImage(arrowLImage, GameCanvas.centerX, this.overlayY, 3);
         } else {
            g.drawImage(arrowDImage, GameCanvas.centerX, this.overlayY, 3);
         }

         // The stats box appears only after the banner has finished rising and only for logged-in
         // players.
         if (this.overlayY <= this.overlayLimitY) {
            if (MyMidlet.loggedIn) {
               int boxX = GameCanvas.centerX - 50;
               int boxY = this.overlayY + 50;
               // The box sits 50 px below the banner, or 30 px on screens shorter than 200 px, and
               // grows from 80 to 104 px when item icons follow.
               if (GameCanvas.screenHeight < 200) {
                  boxY = this.overlayY + 30;
               }

               int boxHeight = 80;
               if (this.statValues.length > 0) {
                  boxHeight = 104;
               }

               BaseMenu.drawBox(g, boxX, boxY, 100, boxHeight);
               int rowY = boxY + 10;
               Fonts font = Fonts.redFont;
               Fonts outline = Fonts.outlineFont;
               g.drawImage(expImage, boxX + 20, rowY, 0);
               // Non-negative values get an explicit "+", so 0 prints as "+0" and -5 as "-5". Rows
               // are 22 px apart.
               font.drawString(g, new StringBuffer(String.valueOf(this.statAttack >= 0 ? "+" : "")).append(this.statAttack).toString(), boxX + 50, rowY + 2, 0, outline);
               rowY += 22;
               g.drawImage(Shop.coinIcon, boxX + 20, rowY, 0);
               font.drawString(g, new StringBuffer(String.valueOf(this.statDefense >= 0 ? "+" : "")).append(this.statDefense).toString(), boxX + 50, rowY + 2, 0, outline);
               rowY += 22;
               g.drawImage(Shop.cupIcon, boxX + 20, rowY, 0);
               font.drawString(g, new StringBuffer(String.valueOf(this.statSpeed >= 0 ? "+" : "")).append(this.statSpeed).toString(), boxX + 50, rowY + 2, 0, outline);
               if (this.statValues.length > 0) {
                  rowY += 22;
                  // Icons are centered as a group 30 px apart. For example, 3 icons on a 240 px
                  // screen span 60 px and start at 90, then 120 and 150.
                  int span = 30 * (this.statValues.length - 1);
                  int itemX = GameCanvas.screenWidth - span >> 1;

                  for(int i = 0; i < this.statValues.length; ++i) {
                     Icons.paint(g, this.statValues[i], itemX, rowY, 0, 17, false);
                     itemX += 30;
                  }
               }

               // The result button sits 31 px below the last row drawn, so it moves down when the
               // item row is present.
               this.chatButton.posY = rowY + 31;
               this.chatButton.paint(g);
            }
         }
      }
   }

   /**
    * Closes the item list and sizes it for two columns. For example, 5 items need 3 rows, giving
    * slideTarget 25*3+30 = 105.
    */
   private void resetIntro() {
      this.listOpen = false;
      this.slideTarget = 25 * (Player.itemList.length / 2 + Player.itemList.length % 2) + 30;
      // Touch devices keep the current selection and anchor the list above the screen. Keypad
      // devices reset the selection to the first item and anchor below the bottom edge.
      if (GameCanvas.touchEnabled) {
         this.slideOffset = 0;
         this.slideBaseY = -162;
         return;
      }

      selectedItem = 0;
      this.slideOffset = 0;
      this.slideBaseY = BaseMenu.screenHeight - 26 + 184 + 4;
   }

   /**
    * Prepares every player for the match, switches offline when not logged in and shows the
    * screen. It then lifts the local player 108 px with a balloon so tick can lower it back during
    * the intro. enterTraining must already have run, since the camera and player slots are used
    * here.
    */
   public final void show() {
      GameCanvas.clearKeys();
      BaseMenu.resetInput();
      this.guide = new TrainingGuide();
      ActionMenu.reset();
      this.resetIntro();
      PlayerManager.players[playerIndex].initLocal();

      for(int i = 0; i < PlayerManager.players.length; ++i) {
         Player player;
         if ((player = PlayerManager.players[i]) != null && player.id != -1) {
            player.frozen = false;
            // Even slots face direction 0 and odd slots direction 2.
            player.direction = player.index % 2 == 0 ? 0 : 2;
            player.resetTurn();
            GunInfo gun;
            if ((gun = GunInfo.find(player.gunId)) != null) {
               player.gunType = gun.type;
               // Transformed players use gun type transform + 10 in place of their gun's own type.
               if (player.transform > 0) {
                  player.gunType = (byte)(player.transform + 10);
               }

               // Aim starts at the gun's lowest angle on the facing side. With a limit of 20,
               // direction 0 starts at 20 and direction 2 at 160. A negative limit starts at 0 on
               // direction 0.
               player.angle = player.direction == 0 ? Player.angleLimits[player.gunType] < 0 ? 0 : Player.angleLimits[player.gunType] : 180 - Player.angleLimits[player.gunType];
               new StringBuffer("gun= ").append(player.gunType).append("my angle= ").append(player.angle).append(" ----------------------------------------------");
               MathUtil.noOp();
            }

            player.updateAim();
            player.loadParts();
            // The local player's gun is set from equipment slot 5 after its parts are loaded.
            if (i == playerIndex) {
               player.gunId = Player.equipment[5].current.id;
            }

            player.stunTicks = 0;
            player.hitTicks = 0;
            player.shakeTicks = 0;
         }
      }

      new StringBuffer("! training success= ").append(MyMidlet.loggedIn).append(" ---------------------------------------------");
      MathUtil.noOp();
      // Playing without login always means the offline training flow.
      if (!MyMidlet.loggedIn && !offline) {
         offline = true;
      }

      chatDelay = BaseMenu.isLargeScreen() ? 160 : 80;
      System.gc();
      super.show();
      GameCanvas.closeMenu();
      Balloon balloon;
      (balloon = new Balloon((byte)0, PlayerManager.getLocalPlayer().posY)).frame = 0;
      // The current row is the landing point. The player is then moved 108 px up, with the balloon
      // 150 px above it and 30 px to the left.
      this.introTargetY = PlayerManager.getLocalPlayer().posY;
      balloon.x = PlayerManager.getLocalPlayer().posX - 30;
      balloon.y = PlayerManager.getLocalPlayer().posY - 150;
      this.moveList.addElement(balloon);
      PlayerManager.getLocalPlayer().moveTo(PlayerManager.getLocalPlayer().posX, PlayerManager.getLocalPlayer().posY - 108);
      camera.focusOnTarget(playerIndex);
   }

   /**
    * Draws a bar 50 px wide.
    */
   public static void drawBar(Image left, Image middle, Image right, int x, int y, Graphics2 g) {
      drawBar(left, middle, right, x, y, 50, g);
   }

   /**
    * Draws 15 px middle pieces from offset 15 up to width-30, then a partial piece of width%15 px
    * just left of the right cap, then both caps. For width 50 that is a left cap at 0, a middle at
    * 15, 5 px at 30 and a right cap at 35. lineBack1Image is 8 px tall and the other middles 7 px.
    */
   public static void drawBar(Image left, Image middle, Image right, float x, float y, int width, Graphics2 g) {
      for(int offset = 15; offset <= width - 30; offset += 15) {
         g.drawImage(middle, x + offset, y, 0);
      }

      int rest;
      if ((rest = width % 15) > 0) {
         if (middle == lineBack1Image) {
            g.drawRegion(middle, 0, 0, rest, 8, 0, x + width - 15.0F - rest, y, 0);
         } else {
            g.drawRegion(middle, 0, 0, rest, 7, 0, x + width - 15.0F - rest, y, 0);
         }
      }

      g.drawImage(left, x, y, 0);
      g.drawImage(right, x + width - 15.0F, y, 0);
   }

   /**
    * Uses the same layout as drawBar, but each piece is cut off at the first filled pixels. For
    * width 50 and fill 20, the left cap draws 15 px, the first middle 5 px at offset 15, and
    * nothing else.
    */
   public static void drawBarFill(Image left, Image middle, Image right, float x, float y, int width, float fill, Graphics2 g) {
      int filled = (int)fill;
      int offset = 0;

      for(int step = 15; step <= width - 30; step += 15) {
         offset += 15;
         if (offset < filled) {
            g.drawRegion(middle, 0, 0, filled - offset > 15 ? 15 : filled - offset, 7, 0, x + offset, y, 0);
         }
      }

      int rest;
      if ((rest = width % 15) > 0) {
         if (middle == lineBack1Image) {
            int restX;
            if ((restX = width - 15 - rest) < filled) {
               g.drawRegion(middle, 0, 0, filled - restX > rest ? rest : filled - restX, 8, 0, x + restX, y, 0);
            }
         } else {
            int restX;
            if ((restX = width - 15 - rest) < filled) {
               g.drawRegion(middle, 0, 0, filled - restX > rest ? rest : filled - restX, 7, 0, x + restX, y, 0);
            }
         }
      }

      if (filled > 0) {
         g.drawRegion(left, 0, 0, filled > 15 ? 15 : filled, 7, 0, x + 0.0F, y, 0);
      }

      int rightX;
      if ((rightX = width - 15) < filled) {
         g.drawRegion(right, 0, 0, filled - rightX > 15 ? 15 : filled - rightX, 7, 0, x + rightX, y, 0);
      }
   }

   /**
    * A playerId of -1 adds the text as a system line. In battle mode 7 the name comes from
    * PlayerManager.nameOf with no bubble. Otherwise an unknown player is dropped, and a known one
    * gets a named line plus a speech bubble.
    */
   public static void addChatMessage(int playerId, String text) {
      if (playerId != -1) {
         if (BattleScreen.mode != 7) {
            Player player;
            if ((player = PlayerManager.getPlayerById(playerId)) != null) {
               chatList.addElement(new StringBuffer(String.valueOf(player.name)).append(": ").append(text).toString());
               new ChatBubble().show(90, player, text);
            }
         } else {
            chatList.addElement(new StringBuffer(String.valueOf(PlayerManager.nameOf(playerId))).append(": ").append(text).toString());
         }
      } else {
         chatList.addElement(text);
      }

      // The countdown starts only if none is running, so new lines do not extend the life of the
      // oldest line.
      if (chatTimer == 0) {
         chatTimer = chatDelay;
      }
   }

   /**
    * When the countdown reaches 0 the oldest line is removed and the countdown restarts. After the
    * last line goes, it runs down once more and stays at 0.
    */
   public static void updateChatLines() {
      if (chatTimer > 0 && --chatTimer == 0 && chatList.size() > 0) {
         chatTimer = chatDelay;
         chatList.removeElementAt(0);
      }
   }

   /**
    * The oldest line sits lowest, 60 px above the bottom on touch devices and 40 px on keypad
    * devices, and each later line is 15 px higher.
    */
   public static void drawChat(Graphics2 g) {
      if (chatList.size() == 0) {
         return;
      }

      for(int i = 0; i < chatList.size(); ++i) {
         String line = (String)chatList.elementAt(i);
         Fonts.defaultFont.drawString(g, line, 6, GameCanvas.screenHeight - (GameCanvas.touchEnabled ? 60 : 40) - i * 15, 0);
      }
   }

   /**
    * Every id check below runs in turn, and only 1999 and a blocked 1005 return early. data
    * carries the InviteData or Player for the invite and target ids and is unused otherwise.
    */
   public final void handleCommand(int id, Object data) {
      // Invite accept (12002) and decline (12003) send answer 1 or 2 with the invite's id and
      // extra value.
      if (id == 12002) {
         GameCanvas.closeMenu();
         InviteData invite = (InviteData)data;
         NetworkClient.getInstance().sendAnswer((byte)1, -1, invite.id, invite.extra);
      }

      if (id == 12003) {
         InviteData invite = (InviteData)data;
         GameCanvas.closeMenu();
         NetworkClient.getInstance().sendAnswer((byte)2, -1, invite.id, invite.extra);
      }

      if (id == 1999) {
         this.exitTraining();
         BaseMenu.resetInput();
         return;
      }

      if (id == 1) {
         this.sendChatMessage();
      }

      if (id == 2) {
         GameCanvas.closeMenu();
      }

      if (id == 1001 && PlayerManager.isLocalTurn()) {
         this.listOpen = true;
      }

      // Uses item 100 and marks the current player as using it, which also resets its skill gauge
      // and charge to 0.
      if (id == 1002) {
         NetworkClient.getInstance().useItem((byte)100);
         PlayerManager.getCurrentPlayer().usingItem = true;
         PlayerManager.getCurrentPlayer().itemType = 100;
         PlayerManager.getCurrentPlayer().skillPercent = 0;
         PlayerManager.getCurrentPlayer().skillCharge = 0;
         PlayerManager.getCurrentPlayer().itemActive = true;
      }

      if (id == 1003) {
         toggleFlag = !toggleFlag;
      }

      if (id == 1004) {
         gameState.skipTurn();
      }

      // 1006 and the confirmed exit (1008) both restart training. 1007 is the "no" answer.
      if (id == 1006) {
         this.restartTraining();
         GameCanvas.closeMenu();
      }

      if (id == 1007) {
         GameCanvas.closeMenu();
      }

      if (id == 1008) {
         this.restartTraining();
         GameCanvas.closeMenu();
      }

      // Exit is refused before login, since training must be won first. Otherwise the player is
      // asked to confirm.
      if (id == 1005) {
         if (!MyMidlet.loggedIn) {
            GameCanvas.showAlert("Bạn phải chiến thắng đối thủ mới có thể ra khỏi khu vực tập luyện");
            return;
         }

         GameCanvas.showConfirm(Strings.confirmExit(), new Command(Strings.yes(), this, 1008, null), new Command(Strings.no(), this, 1007, null));
      }

      if (id == 1010) {
         GameCanvas.closeMenu();
      }

      // Tips are chained notices: 1009 ends at 1010, and 1011 leads to 1012, whose notice leads to
      // 1013, which closes it.
      if (id == 1009) {
         GameCanvas.showNotice(Strings.firstTip(), new Command("", this, 1010, null));
      }

      if (id == 1011) {
         GameCanvas.showNotice(Strings.secondTip(), new Command("", this, 1012, null));
      }

      if (id == 1013) {
         GameCanvas.closeMenu();
      }

      if (id == 1012) {
         GameCanvas.showNotice(Strings.lastTip(), new Command("", this, 1013, null));
      }

      if (id == 1014) {
         GameCanvas.closeMenu();
      }

      if (id == 1015) {
         offline = false;
         GameCanvas.closeMenu();
         MenuScreen.getInstance().show();
      }

      // Toggles between camera mode 1 and the free camera 0. menuButton is the right soft key only
      // in free mode, and any mode other than 1 (such as drag mode 9) returns to 1.
      if (id == 1016) {
         if (Camera.mode == 1) {
            Camera.mode = 0;
            this.rightCommand = this.menuButton;
         } else {
            Camera.mode = 1;
            this.rightCommand = null;
         }
      }

      if (id == 1017) {
         GameCanvas.cardDialog.showDialog("Background id", new Command("", this, 1018, null), new Command("", this, 1019, null), 0);
         GameCanvas.cardDialog.activate();
         if (GameCanvas.touchEnabled && Graphics2.deviceLevel > 1) {
            GameCanvas.cardDialog.cardField.open();
         }
      }

      // Reads the dialog text as a background number.
      if (id == 1018) {
         ScreenFrame.setBackground(Integer.parseInt(GameCanvas.cardDialog.cardField.getText()));
         GameCanvas.closeMenu();
      }

      if (id == 1019) {
         GameCanvas.closeMenu();
      }

      // Each appearance command equips the current list entry, then advances the index and wraps
      // it to 0 past the end. Head and hair exclude each other, so setting one sets the other to
      // -1.
      if (id == 2000) {
         PlayerManager.players[playerIndex].headId = Player.headList[Player.headIndex];
         PlayerManager.players[playerIndex].hairId = -1;
         if (++Player.headIndex > Player.headList.length - 1) {
            Player.headIndex = 0;
         }
      }

      if (id == 2001) {
         PlayerManager.players[playerIndex].bodyId = Player.bodyList[Player.bodyIndex];
         if (++Player.bodyIndex > Player.bodyList.length - 1) {
            Player.bodyIndex = 0;
         }
      }

      if (id == 2002) {
         PlayerManager.players[playerIndex].legId = Player.legList[Player.legIndex];
         if (++Player.legIndex > Player.legList.length - 1) {
            Player.legIndex = 0;
         }
      }

      if (id == 2003) {
         PlayerManager.players[playerIndex].hairId = Player.hairList[Player.hairIndex];
         PlayerManager.players[playerIndex].headId = -1;
         if (++Player.hairIndex > Player.hairList.length - 1) {
            Player.hairIndex = 0;
         }
      }

      if (id == 2004) {
         PlayerManager.players[playerIndex].wingId = Player.wingList[Player.wingIndex];
         if (++Player.wingIndex > Player.wingList.length - 1) {
            Player.wingIndex = 0;
         }
      }

      if (id == 2005) {
         PlayerManager.players[playerIndex].gunId = Player.gunList[Player.gunIndex];
         if (++Player.gunIndex > Player.gunList.length - 1) {
            Player.gunIndex = 0;
         }
      }

      // Retry training: clears player slots from 8 upward and the battle round, shows a waiting
      // notice and asks the server for a new training match.
      if (id == 999) {
         releaseUnits();
         BattleScreen battle = GameCanvas.screen;
         BattleScreen.clearRound();
         GameCanvas.showWaiting(Strings.waiting());
         NetworkClient.getInstance().requestTraining();
      }

      // Completes training by marking the player logged in, returning to the menu and freeing
      // match resources.
      if (id == 1000) {
         MyMidlet.loggedIn = true;
         GameCanvas.closeMenu();
         MenuScreen.getInstance().show();
         this.releaseResources();
         releaseUnits();
      }

      // Lists living opponents on other teams, excluding the source player, that have status 0 and
      // an id of at least -1000000. Choosing one routes id 15001 to the game screen.
      if (id == 15000) {
         NamedVector targets = new NamedVector("");

         for(int i = 0; i < PlayerManager.players.length; ++i) {
            if (PlayerManager.players[i] != null) {
               Player source = (Player)data;
               if (PlayerManager.players[i].id != source.id && PlayerManager.players[i].id >= -1000000 && PlayerManager.players[i].status == 0 && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].team != source.team) {
                  targets.addElement(new Command(PlayerManager.players[i].name, GameCanvas.gameScreen, 15001, PlayerManager.players[i]));
               }
            }
         }

         GameCanvas.optionMenu.show(targets);
      }

      // Ids 15001, 15003, 15004 and 15005 send target action codes 0 to 3 with the chosen player's
      // slot index, then close the action menu.
      if (id == 15001) {
         Player target;
         int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
         NetworkClient.getInstance().sendTargetAction((byte)0, (byte)index);
         ActionMenu.close();
      }

      // Like 15000, but it admits any status except 2 and has no id floor. Choosing one routes id
      // 15003.
      if (id == 15002) {
         NamedVector targets = new NamedVector("");

         for(int i = 0; i < PlayerManager.players.length; ++i) {
            if (PlayerManager.players[i] != null) {
               Player source = (Player)data;
               if (PlayerManager.players[i].id != source.id && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].team != source.team && PlayerManager.players[i].status != 2) {
                  targets.addElement(new Command(PlayerManager.players[i].name, GameCanvas.gameScreen, 15003, PlayerManager.players[i]));
               }
            }
         }

         GameCanvas.optionMenu.show(targets);
      }

      if (id == 15003) {
         Player target;
         int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
         NetworkClient.getInstance().sendTargetAction((byte)1, (byte)index);
         ActionMenu.close();
      }

      if (id == 15004) {
         Player target;
         int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
         NetworkClient.getInstance().sendTargetAction((byte)2, (byte)index);
         ActionMenu.close();
      }

      if (id == 15005) {
         Player target;
         int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
         NetworkClient.getInstance().sendTargetAction((byte)3, (byte)index);
         ActionMenu.close();
      }
   }

   public static void clearState() {
   }

   public static boolean allReady() {
      if (readyA && readyB && readyC) {
         return true;
      }

      return false;
   }

   /**
    * Wraps the invite id and extra value so the yes and no commands (12002 and 12003) carry them
    * to handleCommand.
    */
   public static void showInvite(String text, int id, int extra) {
      InviteData invite;
      (invite = new InviteData()).extra = extra;
      invite.id = id;
      GameCanvas.showConfirm(text, new Command(Strings.yes(), 12002, invite), new Command(Strings.no(), 12003, invite));
   }

   /**
    * Starts the white flash at the position of the bomb with the given id, or at (0, 0) when no
    * bomb matches. It does nothing while a flash is already running.
    */
   public final void startFlash(int bombId) {
      if (!this.flashActive) {
         this.flashActive = true;
         this.flashRadius = 0;
         this.flashStep = 0;
         int x = 0;
         int y = 0;

         for(int i = 0; i < timeBombs.size(); ++i) {
            TimeBomb bomb;
            if ((bomb = (TimeBomb)timeBombs.elementAt(i)).id == bombId) {
               x = bomb.x;
               y = bomb.y;
               break;
            }
         }

         new StringBuffer("ACTIVE SUPER POWER x= ").append(x).append(" y= ").append(y);
         MathUtil.noOp();
         this.flashX = x;
         this.flashY = y;
      }
   }
}
