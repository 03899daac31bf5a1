/*
 * Runs a training match: it loads the HUD images, builds the per-match managers, plays a drop-in
 * intro, and then each frame reads input, advances timers and managers, and draws the map,
 * players, bars and overlays. Most state is static and shared with PlayerManager, Camera, GameCore
 * and the managers created here. init must run before show, update or render, because those
 * dereference battleField, enemyManager, effectManager, explosions, mapItems and cameraControl,
 * which only init creates. show must run before update and showStats, because they use
 * trainingTutorial, which show creates. Menu and dialog choices come back through onResult as
 * integer codes that send network requests, open dialogs, toggle the camera or cycle look parts.
 * showStats ends a match by putting a result word into activeCommand; while that string is
 * non-empty, input, update and drawing switch to the result panel.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class TrainingScreen extends BaseScreen implements ActionListener {
	/**
	 * Set by the constructor to the most recently built screen.
	 */
	public static TrainingScreen instance;
	/**
	 * The four burst flags below are switched off by render after a fixed number of frames; the
	 * X/Y pairs give the centre around which each burst scatters its effects.
	 */
	public static boolean shakeScreen;
	public static boolean flashEffect;
	public static boolean smokeEffect;
	public static boolean sparkEffect;
	public static Tank[] tankList;
	/**
	 * Frame counter shared by all four burst effects in render; each burst that is on adds one per
	 * frame and resets it to zero when its own limit is reached.
	 */
	private int effectTimer = 0;
	public static int shakeY;
	public static int shakeX;
	public static int flashX;
	public static int flashY;
	public static int smokeX;
	public static int smokeY;
	public static int sparkX;
	public static int sparkY;
	public static Image logoImage;
	public static Image boxImage;
	public static Image chatImage;
	public static Image focusImage;
	public static Image zoomImage1;
	private static Image iconImage;
	private static Image windImage0;
	private static Image windImage2;
	private static Image moveIcon;
	private static Image shotIcon;
	private static Image functionIcon;
	private static Image listImage;
	private static Image barImage;
	public static Image zoomImage2;
	private static Image angleImage0;
	private static Image angleImage1;
	private static Image skillImage;
	private static Image skillImageLit;
	private static Image skipImage;
	private static Image windImage3;
	private static Image menuButton;
	private static Image numBoxImage;
	public static Image carousel;
	public static Image secondaryList;
	private static Image damageImage;
	private static Image moveWImage;
	private static Image moveLImage;
	private static Image moveDImage;
	private static Image flashImage;
	private static Image blackImage;
	private static Image expImage;
	private static Image[] smallImages;
	/**
	 * Replaced by a fresh list in init, so bombs never outlive a match; update, render,
	 * triggerTimeBomb and activateSuperPower all walk this list.
	 */
	public static ItemList timeBombs = new ItemList("time bomb");
	/**
	 * Focus ring centres indexed by selectedTarget. render reads entries only for codes other than
	 * 11 to 15, which it positions itself, so the empty arrays at 12 to 15 are never read.
	 */
	private static int[][] buttonPositions;
	public static boolean teamAReady;
	public static boolean teamBReady;
	public static boolean bothReady;
	private int hintTimer;
	/**
	 * Code of the control that last got input: -1 means none, 1 chat, 3 room menu, 8 skip, 9
	 * skill, 12 and 13 the angle buttons, 14 and 15 the move arrows. update clears it after about
	 * ten frames unless it is 4, and handleInput stops early while it is 4, 5 or 6.
	 */
	public static int selectedTarget = -1;
	public static MapManager playerWindow;
	public static PlayerManager battleField;
	public static Camera cameraControl;
	public static Stage2 enemyManager;
	public static ItemList explosions;
	public static ParticleManager mapItems;
	public static CountdownTimer effectManager;
	public static int aimX;
	private static int aimY;
	public static boolean overlayOpen;
	public static int frameTick;
	private static Image angleImage;
	public static Image hpBarBack;
	public static Image hpBarFill;
	public static Image lineGreenA;
	public static Image lineGreenB;
	public static Image lineGreenC;
	public static Image lineRed0;
	public static Image lineRed1;
	public static Image lineRed2;
	private static Image lineYellow0;
	private static Image lineYellow1;
	private static Image lineYellow2;
	public static Image lineBack0;
	public static Image lineBack1;
	public static Image lineBack2;
	public static boolean loadingFlag;
	private short statFirst;
	private short statThird;
	private int statSecond;
	private int slideTimer;
	/**
	 * Empty while the match runs. showStats stores the draw, win or lose word here, which switches
	 * the screen into result mode.
	 */
	public static String activeCommand;
	private boolean sliding;
	private boolean isMenuOpen;
	public static int menuIndex;
	/**
	 * Slot of the local player in PlayerManager.players, compared against BossActor.slot to decide
	 * which player the touch angle buttons control.
	 */
	public static byte localPlayerIndex;
	/**
	 * Lines shown bottom-left; logTimer counts frames until the oldest line is dropped, and
	 * logDelay is the reload value for that countdown.
	 */
	public static ItemList messageLog;
	private static int logTimer;
	private static int logDelay;
	private MenuItem cameraButton;
	private MenuItem leaveButton;
	/**
	 * True from init until the plane drop in update lands the player; while true, update skips the
	 * managers and player updates, and render hides the control buttons.
	 */
	public boolean introPlaying;
	public ItemList planes;
	/**
	 * World Y at which the intro drop stops, captured in show before the player is lifted.
	 */
	private int targetY;
	public int idleFrames;
	/**
	 * Set to the current logTimer when a chat is sent, then counted down one per update.
	 */
	private int chatCooldown;
	private boolean useLeft;
	/**
	 * Last sampled pointer position for camera dragging; touchDown counts drag samples and
	 * idleTicks counts frames since the last drag.
	 */
	private int touchX;
	private int touchY;
	private int touchDown;
	private int idleTicks;
	public static boolean optionEnabled;
	/**
	 * menuOffset slides by 10 per frame toward menuHeight while the weapon menu is open and back
	 * toward 0 when it closes.
	 */
	private int menuOffset;
	private int statThirdY;
	private int menuHeight;
	private int iconOffsetX;
	private int iconOffsetY;
	private int bubbleTimer;
	private int blinkTick;
	public String chatText;
	/**
	 * Scrolling name banner: scrollY moves by scrollSpeed between -82 (hidden) and 0 (shown) and
	 * holds at 0 for holdCounter frames.
	 */
	private int scrollSpeed;
	public boolean scrolling;
	private int scrollY;
	private int bannerY;
	private int holdCounter;
	public static boolean dimScreen;
	public static int[] playerIds;
	public static int[] playerValues;
	public static ParticleSystem particlesA;
	public static ParticleSystem particlesB;
	/**
	 * Super power circle: powerY and powerZ are its centre, powerX its radius (negative while it
	 * fades out), and powerRadius the per-frame growth, which itself grows by one each frame.
	 */
	private int powerX;
	private int powerY;
	private int powerZ;
	private int powerRadius;
	/**
	 * Derived in setAim from the aim vector; render shows both numbers next to the wind indicator.
	 */
	public static int windDirection;
	public static int windStrength;
	/**
	 * Ping-pong counter stepped once per frame in render between -1 and 6, with iconDir giving the
	 * direction.
	 */
	private int iconPhase;
	private boolean iconDir;
	private String lastChat;
	private int lastChatTimer;
	/**
	 * Result animation: once activeCommand is set, spinAngle turns by 2 and, after spinTimer
	 * passes 10, panelY rises toward panelLimitY.
	 */
	private int spinAngle;
	private int panelY;
	private int panelLimitY;
	private int spinTimer;
	private short[] extraStats;
	private TrainingTutorial trainingTutorial;
	public static byte[] saveBuffer;
	public static int statusIndex;
	public static int typeIndex;
	public static int ammoIndex;
	public static int angleIndex;
	public static int modeIndex;
	public static int skinIndex;
	public static int weaponIndex;
	public static byte bulletKind;
	public static boolean skipTutorial;
	public static Image ringImage;
	public static Image ringImageAlt;
	private boolean superActive;

	static {
		// These images and lists are created once, when the class initializes; releaseImages
		// leaves them alone, whereas the per-match images are loaded lazily in init and nulled in
		// releaseImages.
		chatImage = GameCore.loadImage("/gui/chat.png");
		logoImage = GameCore.loadImage("/gui/logoGame.png");
		GameCore.loadImage("/gui2/box0.png");
		boxImage = GameCore.loadImage("/gui2/box1.png");
		focusImage = GameCore.loadImage("/gui2/focus.png");
		lineGreenA = GameCore.loadImage("/gui2/lineColor20.png");
		lineGreenB = GameCore.loadImage("/gui2/lineColor21.png");
		lineGreenC = GameCore.loadImage("/gui2/lineColor22.png");
		lineRed0 = GameCore.loadImage("/gui2/lineColor00.png");
		lineRed1 = GameCore.loadImage("/gui2/lineColor01.png");
		lineRed2 = GameCore.loadImage("/gui2/lineColor02.png");
		lineYellow0 = GameCore.loadImage("/gui2/lineColor10.png");
		lineYellow1 = GameCore.loadImage("/gui2/lineColor11.png");
		lineYellow2 = GameCore.loadImage("/gui2/lineColor12.png");
		lineBack0 = GameCore.loadImage("/gui2/lineBack0.png");
		lineBack1 = GameCore.loadImage("/gui2/lineBack1.png");
		lineBack2 = GameCore.loadImage("/gui2/lineBack2.png");
		frameTick = 0;
		loadingFlag = false;
		activeCommand = "";
		messageLog = new ItemList("chatList");
		// Default message lifetime in frames until show sets 160 or 80 depending on screen size.
		logDelay = 140;
		saveBuffer = new byte[8];
		ringImage = GameCore.loadImage("/gui2/btnl2.png");
		ringImageAlt = GameCore.loadImage("/gui2/btnlf2.png");
	}

	/**
	 * Drops per-match images, effect images and particle systems so the memory can be reclaimed.
	 * It is safe to call init again later, because every image load in init is guarded by a null
	 * check. smallImages and the images loaded by the static block are kept.
	 */
	public final void releaseImages() {
		planes.removeAllElements();
		zoomImage1 = null;
		zoomImage2 = null;
		iconImage = null;
		angleImage = null;
		hpBarBack = null;
		hpBarFill = null;
		moveIcon = null;
		shotIcon = null;
		functionIcon = null;
		listImage = null;
		barImage = null;
		angleImage0 = null;
		angleImage1 = null;
		skillImage = null;
		skillImageLit = null;
		skipImage = null;
		menuButton = null;
		numBoxImage = null;
		carousel = null;
		secondaryList = null;
		moveWImage = null;
		moveLImage = null;
		moveDImage = null;
		blackImage = null;
		expImage = null;
		windImage0 = null;
		windImage2 = null;
		windImage3 = null;
		flashImage = null;
		damageImage = null;
		particlesA = null;
		particlesB = null;
		// enemyManager may already be null after clearManagers, hence the check before clearing
		// its units.
		if (enemyManager != null) {
			enemyManager.units.removeAllElements();
		}
		if (MapEffect.entries != null) {
			MapEffect.entries.removeAllElements();
		}
		Particle.releaseImages();
		HitEffect.releaseImages();
		FloatingEffect.effectImage0 = null;
		FloatingEffect.effectImage1 = null;
		FloatingEffect.effectImage2 = null;
		FloatingEffect.effectImage3 = null;
		FloatingEffect.effectImage4 = null;
		FloatingEffect.effectImage5 = null;
		FloatingEffect.effectImage6 = null;
		FloatingEffect.effectImage7 = null;
		FloatingEffect.effectImage8 = null;
		FloatingEffect.effectImage9 = null;
		FloatingEffect.effectImage10 = null;
		FloatingEffect.effectImage12 = null;
		FloatingEffect.effectImage13 = null;
		FloatingEffect.effectImage14 = null;
		FloatingEffect.effectImage15 = null;
		FloatingEffect.effectImage16 = null;
		FloatingEffect.effectImage17 = null;
		FloatingEffect.effectImage18 = null;
		FloatingEffect.effectImage19 = null;
		FloatingEffect.effectImage20 = null;
		FloatingEffect.effectImage21 = null;
		FloatingEffect.effectImage22 = null;
		System.gc();
	}

	/**
	 * Nulls the per-match managers. update and render dereference them without null checks, so
	 * init has to run again before the screen is drawn.
	 */
	public static void clearManagers() {
		if (battleField != null) {
			battleField = null;
		}
		if (cameraControl != null) {
			cameraControl = null;
		}
		if (enemyManager != null) {
			enemyManager = null;
		}
		if (explosions != null) {
			explosions = null;
		}
		if (effectManager != null) {
			effectManager = null;
		}
	}

	/**
	 * Keeps player slots 0 to 7 and nulls every higher slot.
	 */
	public static void clearUnits() {
		for (int i = 8; i < PlayerManager.players.length; i++) {
			PlayerManager.players[i] = null;
		}
	}

	/**
	 * The two buttons report to onResult: code 1016 toggles the camera (cameraButton becomes
	 * rightButton in free camera mode), and code 1999 ends training. leaveButton is placed 38
	 * pixels left of centre; its Y is set each frame in drawChat.
	 */
	public TrainingScreen() {
		new ItemList("vGift");
		slideTimer = -100;
		planes = new ItemList("air plane");
		chatCooldown = 0;
		chatText = "";
		scrollSpeed = 10;
		scrollY = -82;
		bannerY = 50;
		lastChat = "";
		extraStats = new short[0];
		instance = this;
		cameraButton = new MenuItem(Strings.back(), this, 1016, null);
		leaveButton = new MenuItem(Strings.ok(), this, 1999, null);
		leaveButton.posX = GameCore.halfWidth - 38;
	}

	/**
	 * Prepares a match by loading missing images, building focus positions and fresh managers, and
	 * handing the per-player stat arrays to battleField. roundIndex goes to the countdown as
	 * seconds.
	 */
	public final void init(byte roundIndex, short[] hpValues, short[] atkValues, short[] defValues, short[] speedValues,
			short[] posValues, int seed) {
		idleFrames = 0;
		planes.removeAllElements();
		// Touch devices need the move, shot and function icons; keyboard devices get only the menu
		// button image.
		if (GameCore.isTouch) {
			if (moveIcon == null)
				moveIcon = GameCore.loadImage("/gui2/move.png");
			if (shotIcon == null)
				shotIcon = GameCore.loadImage("/gui2/shot.png");
			if (functionIcon == null)
				functionIcon = GameCore.loadImage("/gui2/function.png");
		} else {
			if (menuButton == null)
				menuButton = GameCore.loadImage("/gui2/btnMenu.png");
		}
		if (zoomImage1 == null)
			zoomImage1 = GameCore.loadImage("/gui2/zoom1.png");
		if (zoomImage2 == null)
			zoomImage2 = GameCore.loadImage("/gui2/zoom2.png");
		if (iconImage == null)
			iconImage = GameCore.loadImage("/gui/icon.png");
		if (angleImage == null)
			angleImage = GameCore.loadImage("/gui/angle.png");
		if (hpBarBack == null)
			hpBarBack = GameCore.loadImage("/gui2/lineHP0.png");
		if (hpBarFill == null)
			hpBarFill = GameCore.loadImage("/gui2/lineHP1.png");
		if (listImage == null)
			listImage = GameCore.loadImage("/gui2/list1.png");
		if (barImage == null)
			barImage = GameCore.loadImage("/gui2/bar.png");
		if (angleImage0 == null)
			angleImage0 = GameCore.loadImage("/gui2/angle0.png");
		if (angleImage1 == null)
			angleImage1 = GameCore.loadImage("/gui2/angle1.png");
		if (skillImage == null)
			skillImage = GameCore.loadImage("/gui2/skill.png");
		if (skillImageLit == null)
			skillImageLit = GameCore.loadImage("/gui2/skill2.png");
		if (skipImage == null)
			skipImage = GameCore.loadImage("/gui2/skip.png");
		if (numBoxImage == null)
			numBoxImage = GameCore.loadImage("/gui2/numbox.png");
		if (carousel == null)
			carousel = GameCore.loadImage("/gui2/daythung.png");
		if (secondaryList == null)
			secondaryList = GameCore.loadImage("/iconmenu.png");
		if (expImage == null)
			expImage = GameCore.loadImage("/exp.png");
		if (windImage0 == null)
			windImage0 = GameCore.loadImage("/gui2/wind0.png");
		if (windImage2 == null)
			windImage2 = GameCore.loadImage("/gui2/wind2.png");
		if (windImage3 == null)
			windImage3 = GameCore.loadImage("/gui2/wind3.png");
		if (moveWImage == null)
			moveWImage = GameCore.loadImage("/gui2/w.png");
		if (moveLImage == null)
			moveLImage = GameCore.loadImage("/gui2/l.png");
		if (moveDImage == null)
			moveDImage = GameCore.loadImage("/gui2/d.png");
		// Effect images are skipped in low graphics mode; render and drawChat only draw them when
		// lowGraphics is false.
		if (!Config.lowGraphics) {
			if (blackImage == null)
				blackImage = GameCore.loadImage("/gui2/black.png");
			if (flashImage == null)
				flashImage = GameCore.loadImage("/gui2/fl.png");
			if (damageImage == null)
				damageImage = GameCore.loadImage("/gui2/damage.png");
		}
		// Loads files numbered from 1135, so the four images are Small1135.png to Small1138.png;
		// render uses the first two for the tap target bubble.
		if (smallImages == null) {
			smallImages = new Image[4];
			for (int i = 0; i < smallImages.length; i++) {
				smallImages[i] = GameCore.loadImage("/gui2/Small" + (1135 + i) + ".png");
			}
		}
		int[] arrowX = { GameCore.halfWidth - 30, GameCore.halfWidth, GameCore.halfWidth + 30 };
		introPlaying = true;
		// Reset before buttonPositions is built so that menuHeight is known for this weapon list.
		resetTurn();

		// Each pair is the centre of a focus ring for that selectedTarget code, in screen
		// coordinates. For example, index 9 is {w-50, h-40}, which is roughly the middle of the
		// 21-pixel skill button drawn at (w-60, h-50), and index 8 is {w-20, h-53}, which is
		// roughly the middle of the skip button drawn at (w-30, h-63).
		int[][] r = new int[][] { { BaseScreen.screenWidth - 58, 12 }, { BaseScreen.screenWidth - 14, 10 },
				{ BaseScreen.screenWidth - 16, 12 }, { 13, 9 }, { BaseScreen.screenWidth - 19, BaseScreen.screenHeight - 17 },
				{ 17, BaseScreen.screenHeight - 17 }, { 49, BaseScreen.screenHeight - 17 },
				{ BaseScreen.screenWidth - 58, 12 }, { BaseScreen.screenWidth - 20, BaseScreen.screenHeight - 53 },
				{ BaseScreen.screenWidth - 50, BaseScreen.screenHeight - 40 }, { BaseScreen.screenWidth - 17, 12 }, { 29, 130 }, new int[] {}, new int[] {},
				new int[] {}, new int[] {} };
		buttonPositions = r;
		MathUtil.clearCache();
		loadingFlag = false;
		sliding = false;
		activeCommand = "";
		// PlayerManager is created and its arrays initialised before setAllIdle receives the
		// stats; effectManager is created before setSeconds is called on it.
		battleField = new PlayerManager();
		PlayerManager.initArrays();
		BossActor.animationDone = false;
		enemyManager = new Stage2();
		explosions = new ItemList("exs");
		mapItems = new ParticleManager();
		timeBombs = new ItemList("timeBombs");
		effectManager = new CountdownTimer();
		cameraControl = new Camera();
		effectManager.setSeconds(roundIndex);
		battleField.setAllIdle(hpValues, atkValues, defValues, speedValues, posValues);
		MathUtil.clearCache();
		dimScreen = false;
		MathUtil.clearCache();
		Particle.maxCount = 200;
	}

	public final void handleInput() {
		if (GameCore.isTouch) {
			// While a result is showing, touch input only reaches the leave button, and only
			// online; everything else is ignored until the result closes.
			if (!activeCommand.equals("") && activeCommand != null) {
				if (MyMidlet.onlin && leaveButton != null && leaveButton.isTouched()) {
					leaveButton.fire();
				}
				return;
			}
			// A chat confirmed in the text field raises inputPending; the flag is cleared first so
			// the text is sent once.
			if (GameCore.dialog.textField.inputPending) {
				GameCore.dialog.textField.inputPending = false;
				sendChat();
			}
			if (GameCore.pointerReleased) {
				PlayerManager.getCurrentPlayer().arrowHeld = false;
			}
			// Arrow hit boxes are 15-pixel squares around the arrow offsets stored on the player.
			// Subtracting the camera position turns world coordinates into screen coordinates, and
			// the -7 centres the box.
			if (GameCore.pointerDragged && Camera.mode != 0) {
				if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
					// arrows drawn beside the tank move it while held
					if (GameCore.hitTest(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().leftArrowX - 7 - Camera.camX,
							PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().leftArrowY - 18 - Camera.camY, 15, 15)) {
						selectedTarget = 14;
						PlayerManager.getCurrentPlayer().arrowHeld = true;
						useLeft = true;
					}
					if (GameCore.hitTest(PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().rightArrowX - 7 - Camera.camX,
							PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().rightArrowY - 18 - Camera.camY, 15, 15)) {
						selectedTarget = 15;
						PlayerManager.getCurrentPlayer().arrowHeld = true;
						useLeft = false;
					}
					// Once an arrow is held, the tank keeps moving on every drag frame even if the
					// finger leaves the box; returning here keeps the drag from also scrolling the
					// camera.
					if (PlayerManager.getCurrentPlayer().arrowHeld) {
						if (useLeft) {
							selectedTarget = 14;
						} else {
							selectedTarget = 15;
						}
						PlayerManager.getCurrentPlayer().moveByArrow();
						return;
					}
				}
			}
		}
		// Angle buttons apply only to the local player and not while its state is 8. Facing 0
		// keeps the angle between angleLimits[gun] and 89, and any other facing keeps it between
		// 90 and 180 - angleLimits[gun]. aimOffset moves only when the angle was not clamped. For
		// example, facing 0 at 89, a left tap tries 90, is clamped back to 89, and aimOffset stays
		// as it was.
		if (GameCore.pointerTapped && PlayerManager.isLocalTurn()) {
			BossActor player = PlayerManager.getActivePlayer();
			if (localPlayerIndex == player.slot && player.state != 8) {
				if (GameCore.hitTest(GameCore.halfWidth - 30, GameCore.height - 46, 33, 33)) {
					selectedTarget = 12;
					GameCore.pointerTapped = false;
					GameCore.pointerDragged = false;
					if (player.facingDir == 0) {
						player.angle++;
						if (player.angle > 89) {
							player.angle = 89;
						} else {
							player.aimOffset++;
						}
					} else {
						player.angle--;
						if (player.angle < 90) {
							player.angle = 90;
						} else {
							player.aimOffset--;
						}
					}
					player.updatePose();
				}
				if (GameCore.hitTest(GameCore.halfWidth + 30, GameCore.height - 46, 33, 33)) {
					selectedTarget = 13;
					GameCore.pointerTapped = false;
					GameCore.pointerDragged = false;
					if (player.facingDir == 0) {
						player.angle--;
						if (player.angle < BossActor.angleLimits[player.gun]) {
							player.angle = BossActor.angleLimits[player.gun];
						} else {
							player.aimOffset--;
						}
					} else {
						player.angle++;
						if (player.angle > 180 - BossActor.angleLimits[player.gun]) {
							player.angle = 180 - BossActor.angleLimits[player.gun];
						} else {
							player.aimOffset++;
						}
					}
					player.updatePose();
				}
			}
			// The hit box matches the 21-pixel skip image drawn in render. Skipping also needs no
			// overlay, no running Stage2, canSkip, and both powers at zero. The MenuItem carries
			// code 1004, which onResult handles by skipping the countdown.
			if (GameCore.hitTest(BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 21, 21)) {
				GameCore.pointerTapped = false;
				if (PlayerManager.isLocalTurn() && !overlayOpen && !Stage2.running
						&& PlayerManager.getActivePlayer().canSkip
						&& PlayerManager.getCurrentPlayer().power == 0.0F
						&& PlayerManager.getCurrentPlayer().secondPower == 0.0F) {
					new MenuItem(Strings.skip(), this, 1004, null).fire();
					selectedTarget = 8;
					GameCore.pointerTapped = false;
					GameCore.pointerDragged = false;
					return;
				}
			}
			// The hit box matches the skill image drawn in render. The skill is offered only when
			// it is available, no item is used this turn, and no power is charged; code 1002 is
			// handled in onResult.
			if (PlayerManager.isLocalTurn() && !overlayOpen && GameCore.hitTest(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 21, 21)) {
				GameCore.pointerTapped = false;
				new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.getCurrentPlayer().usedItem);
				MathUtil.clearCache();
				if (PlayerManager.getCurrentPlayer().canUseSkill
						&& !PlayerManager.getCurrentPlayer().usedItem && PlayerManager.getCurrentPlayer().power == 0.0F
						&& PlayerManager.getCurrentPlayer().secondPower == 0.0F) {
					new MenuItem(Strings.useSkill(), this, 1002, null).fire();
					selectedTarget = 9;
					GameCore.pointerTapped = false;
					GameCore.pointerDragged = false;
					return;
				}
			}
		}
		// On release, the top-left strip 26 by 66 opens the room menu unless it is already open,
		// and the top-right 35 by 20 corner opens the chat prompt when no popup is up.
		if (GameCore.pointerReleased) {
			if (GameCore.hitTest(0, 0, 26, 66) && !GameCore.gameMenu.isOpen) {
				resetRoom();
				selectedTarget = 3;
				GameCore.pointerTapped = false;
				GameCore.pointerDragged = false;
				return;
			}
			if (GameCore.hitTest(BaseScreen.screenWidth - 35, 0, 35, 20)) {
				if (GameCore.popup == null) {
					GameCore.dialog = new DialogScreen();
					GameCore.dialog.showPromptWithType("Chat", new MenuItem(Strings.ok(), this, 1, null), new MenuItem(Strings.back(), this, 2, null), 0);
					GameCore.dialog.show();
					if (GameCore.isTouch && Graphics2.pointerCount > 1) {
						GameCore.dialog.textField.openKeyboard();
					}
					selectedTarget = 1;
				}
				GameCore.pointerReleased = false;
				return;
			}
		}
		// Camera mode 0 is free camera. Direction keys pan by 20, the fire keys recentre on the
		// flying projectile or on cameraTarget, and key 13 or the right button fires rightButton
		// (the back button from code 1016). Returning here keeps gameplay keys inactive while the
		// camera is free.
		if (Camera.mode == 0) {
			if (GameCore.keyHold[2]) {
				Camera.moveY = -20;
			}
			if (GameCore.keyHold[8]) {
				Camera.moveY = 20;
			}
			if (GameCore.keyHold[4]) {
				Camera.moveX = -20;
			}
			if (GameCore.keyHold[6]) {
				Camera.moveX = 20;
			}
			if (GameCore.keyPressed[5] || GameCore.keyPressed[12] || GameCore.keyPressed[13]) {
				if (Stage2.running && enemyManager.units.size() > 0) {
					cameraControl.followParticle((Particle) enemyManager.units.elementAt(0));
				} else {
					cameraControl.follow(PlayerManager.cameraTarget);
				}
				BaseScreen.resetInput();
			}
			if (GameCore.keyPressed[13] || BaseScreen.isButtonPressed(GameCore.currentScreen.rightButton)) {
				GameCore.keyPressed[13] = false;
				BaseScreen.selectedIndex = -1;
				GameCore.pointerReleased = false;
				if (rightButton != null) {
					rightButton.fire();
				}
			}
			return;
		}

		// Online, once a result is showing, any fire key leaves the match.
		if (MyMidlet.onlin && !activeCommand.equals("") && (GameCore.keyPressed[5] || GameCore.keyPressed[12] || GameCore.keyPressed[13])) {
			endTraining();
			BaseScreen.resetInput();
			return;
		}
		// The weapon menu is laid out as two columns, so up and down move by 2 and left and right
		// by 1 with wraparound. Index -1 is a focus slot above the list that only keyboard devices
		// can reach. For example, with 5 weapons, pressing down at index 3 gives 5, which is
		// clamped to 4.
		if (isMenuOpen) {
			int length = BossActor.weaponList.length;

			if (GameCore.keyPressed[2]) {
				menuIndex -= 2;
				if (GameCore.isTouch) {
					if (menuIndex < 0) {
						menuIndex = 0;
					}
				} else {
					if (menuIndex < -1) {
						menuIndex = -1;
					}
				}
				BaseScreen.resetInput();
			}
			if (GameCore.keyPressed[8]) {
				if (menuIndex == -1) {
					menuIndex = 0;
				} else {
					menuIndex += 2;
					if (menuIndex > length - 1) {
						menuIndex = length - 1;
					}
				}
				BaseScreen.resetInput();
			}
			if (GameCore.keyPressed[4]) {
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = length - 1;
				}
				BaseScreen.resetInput();
			}
			if (GameCore.keyPressed[6]) {
				menuIndex++;
				if (menuIndex > length - 1) {
					menuIndex = 0;
				}
				BaseScreen.resetInput();
			}
			if (GameCore.keyPressed[13]) {
				isMenuOpen = false;
				menuIndex = 0;
				BaseScreen.resetInput();
			}
			return;
		}
		if (GameCore.keyPressed[12]) {
			resetRoom();
			BaseScreen.resetInput();
			return;
		}
		// On the local turn, key 13 builds a menu with camera, and with skill and skip under the
		// same conditions as the touch buttons; otherwise it toggles the camera directly through
		// code 1016.
		if (GameCore.keyPressed[13]) {
			TrainingScreen self = TrainingScreen.this;
			if (PlayerManager.isLocalTurn()) {
				ItemList menu = new ItemList("vMenu");
				menu.addElement(new MenuItem("Camera", self, 1016, null));
				if (PlayerManager.getCurrentPlayer().canUseSkill
						&& !PlayerManager.getCurrentPlayer().usedItem && PlayerManager.getCurrentPlayer().power == 0.0F
						&& PlayerManager.getCurrentPlayer().secondPower == 0.0F) {
					menu.addElement(new MenuItem(Strings.useSkill(), self, 1002, null));
				}
				if (PlayerManager.isLocalTurn() && !overlayOpen && !Stage2.running
						&& PlayerManager.getActivePlayer().canSkip
						&& PlayerManager.getCurrentPlayer().power == 0.0F
						&& PlayerManager.getCurrentPlayer().secondPower == 0.0F) {
					menu.addElement(new MenuItem(Strings.skip(), self, 1004, null));
				}
				GameCore.menu.show(menu);
			} else {
				self.onResult(1016, (Object) null);
			}
			BaseScreen.resetInput();
		}
		PlayerManager.useActiveItem();
		if (selectedTarget == 5) {
			return;
		}
		if (selectedTarget == 6) {
			return;
		}
		if (selectedTarget == 4) {
			return;
		}

		// Touch handling below is blocked while a move arrow is held or the player is busy.
		if (GameCore.isTouch) {
			if (PlayerManager.getActivePlayer().arrowHeld)
				return;
			if (PlayerManager.getActivePlayer().busy)
				return;
			if (GameCore.pointerPressed) {
				GameCore.pointerPressed = false;
				touchDown = 0;
				touchX = GameCore.pointerX;
				touchY = GameCore.pointerY;
			}
			if (GameCore.pointerDragged) {
				// dragging scrolls the camera freely
				int cx = GameCore.pointerX - touchX;
				int cy = GameCore.pointerY - touchY;
				idleTicks = 0;
				Camera.mode = 9;
				touchX = GameCore.pointerX;
				touchY = GameCore.pointerY;
				touchDown++;
				Camera.moveX = Camera.moveX - cx;
				Camera.moveY = Camera.moveY - cy;
			}
			// After 25 frames without dragging, the camera returns to following cameraTarget.
			if (Camera.mode == 9 && !GameCore.pointerDragged) {
				idleTicks++;
				if (idleTicks > 25) {
					idleTicks = 0;
					cameraControl.follow(PlayerManager.cameraTarget);
				}
			}

			// A tap on the local turn, with move budget left and the player not frozen, sets a
			// walk target in world coordinates. X is clamped to 10..mapWidth-10 and Y to
			// 0..mapHeight-50; for example, on an 800-wide map a tap at world X 795 becomes 790.
			if (PlayerManager.getActivePlayer().canAct()) {
				if (GameCore.pointerReleased && GameCore.pointerTapped) {
					if (PlayerManager.isLocalTurn() && PlayerManager.getActivePlayer().moveUsed < PlayerManager.getActivePlayer().maxMove
							&& !PlayerManager.getActivePlayer().frozen) {
						PlayerManager.getActivePlayer().moveTargetX = GameCore.pointerX + Camera.camX;
						PlayerManager.getActivePlayer().moveTargetY = GameCore.pointerY + Camera.camY;
						PlayerManager.getActivePlayer().showTarget = true;
						PlayerManager.getActivePlayer().state = 1;
						PlayerManager.getActivePlayer().moveMode = true;
						if (PlayerManager.getActivePlayer().moveTargetX < 10) {
							PlayerManager.getActivePlayer().moveTargetX = 10;
						}
						if (PlayerManager.getActivePlayer().moveTargetX > MapManager.mapWidth - 10) {
							PlayerManager.getActivePlayer().moveTargetX = MapManager.mapWidth - 10;
						}
						if (PlayerManager.getActivePlayer().moveTargetY < 0) {
							PlayerManager.getActivePlayer().moveTargetY = 0;
						}
						if (PlayerManager.getActivePlayer().moveTargetY > MapManager.mapHeight - 50) {
							PlayerManager.getActivePlayer().moveTargetY = MapManager.mapHeight - 50;
						}
					}
					GameCore.pointerReleased = false;
				}
			}
		}
	}

	/**
	 * Sends the text only when it is non-empty. The text "dis" also disconnects the session. The
	 * dialog is closed in every case.
	 */
	private void sendChat() {
		String s;
		if (!(s = GameCore.dialog.textField.getText()).equals("")) {
			Connection2.getInstance().sendChat(s);
		}
		chatCooldown = logTimer;
		if (s.equals("dis")) {
			Session.getInstance().disconnect();
		}
		GameCore.closeDialog();
	}

	private static void drawGround(Graphics2 g) {
		// Tiles the 33-pixel bar image one tile past the screen width; a 240-pixel screen gets
		// 240/33+1 = 8 tiles covering 264 pixels.
		for (int i = 0; i < BaseScreen.screenWidth / 33 + 1; i++) {
			g.drawImage(barImage, Camera.camX + i * 33, BaseScreen.screenHeight - 17 + Camera.camY, 0);
		}
	}

	public static void addTimeBomb(SmokeEffect bomb) {
		timeBombs.addElement(bomb);
		notifyChange();
	}

	/**
	 * Explodes only the first bomb with a matching id and returns at once, so notifyChange runs
	 * only when no bomb matched.
	 */
	public static void triggerTimeBomb(int id) {
		for (int i = 0; i < timeBombs.size(); i++) {
			SmokeEffect bomb;
			if ((bomb = (SmokeEffect) timeBombs.elementAt(i)).id == id) {
				bomb.exploded = true;
				playerWindow.explode(bomb.x, bomb.y, (byte) 57);
				return;
			}
		}
		notifyChange();
	}

	/**
	 * Adds 2 to the countdown time and schedules a refresh; GraphicsConfig is refreshed
	 * immediately only when the game screen is current.
	 */
	public static void notifyChange() {
		effectManager.time += 2;
		GameCore.refreshDelay = 20;
		GameCore.refreshCounter = 0;
		GameCore.refreshNeeded = true;
		if (GameCore.currentScreen == GameCore.gameScreen) {
			GraphicsConfig.refresh();
		}
	}

	private void quitGame() {
		if (MyMidlet.onlin) {
			Connection2.getInstance().leaveRoom();
			releaseImages();
			clearUnits();
			GameMenu.getInstance().show();
		}
	}

	/**
	 * Online, releases the match and returns either to the main menu (when the overlay was open)
	 * or to the room screen. Every remaining player's status is then reset and any transformation
	 * undone by copying parts back from the stored original.
	 */
	private void endTraining() {
		if (MyMidlet.onlin) {
			releaseImages();
			clearUnits();
			if (overlayOpen) {
				Connection2.getInstance().leaveRoom();
				overlayOpen = false;
				GameMenu.getInstance().select(0, 0);
				GameMenu.getInstance().show();
			} else {
				GameScreenUtil.reset();
				GameCore.roomScreen.show();
			}
			GraphicsConfig.restore();
		}
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				PlayerManager.players[i].status = 0;
				BossActor player;
				if ((player = PlayerManager.players[i]).transformed) {
					// restore the look the player had before transforming
					player.transformed = false;
					if (player.original != null) {
						player.headPart = player.original.headPart;
						player.facePart = player.original.facePart;
						player.bodyPart = player.original.bodyPart;
						player.weaponPart = player.original.weaponPart;
						player.hairPart = player.original.hairPart;
						player.backPart = player.original.backPart;
						player.transformType = player.original.transformType;
						player.maxHp = player.original.maxHp;
						player.hp = player.maxHp;
						player.flashTimer = 25;
						player.transformType = 4;
						player.original = null;
					}
				}
			}
		}
	}

	private static void resetRoom() {
		GameCore.gameMenu.prepare();
		GameCore.gameMenu.open();
	}

	public final void update() {
		TrainingScreen self = TrainingScreen.this;
		// The banner slides in by scrollSpeed until it reaches 0, holds for 50 frames, then slides
		// back out while scrollY is at least -82. At speed 10 it goes 0, -10, ..., -80, then stops
		// at -90.
		if (self.scrolling) {
			self.scrollY = self.scrollY + self.scrollSpeed;
			if (self.scrollY >= 0) {
				self.scrollY = 0;
				self.holdCounter++;
				if (self.holdCounter > 50) {
					self.scrolling = false;
					self.holdCounter = 0;
				}
			}
		} else if (self.scrollY >= -82) {
			self.scrollY = self.scrollY - self.scrollSpeed;
		}
		Config.updateBackground();
		Config.updateForeground();
		// blinkTick steps every second frame through 0..5 and drives the bobbing pointer in the
		// score list.
		if (GameCore.frameCount % 2 == 0) {
			this.blinkTick++;
			if (this.blinkTick > 5)
				this.blinkTick = 0;
		}
		// The tap target bubble stays visible for 8 frames.
		if (PlayerManager.getActivePlayer().showTarget) {
			this.bubbleTimer++;
			if (this.bubbleTimer > 7) {
				this.bubbleTimer = 0;
				PlayerManager.getActivePlayer().showTarget = false;
			}
		}
		if (this.idleFrames < 200) {
			this.idleFrames++;
		}

		TrainingScreen panel = TrainingScreen.this;
		// In result mode the panel starts rising 10 frames in, 4 pixels per frame, while it is
		// above panelLimitY. From 160 with a limit of 110 it stops at 108, the first value not
		// above the limit.
		if (!activeCommand.equals("") && activeCommand != null) {
			panel.spinAngle += 2;
			if (panel.spinAngle > 360) {
				panel.spinAngle = 0;
			}
			panel.spinTimer++;
			if (panel.spinTimer > 10) {
				panel.spinTimer = 11;
				if (panel.panelY > panel.panelLimitY) {
					panel.panelY = panel.panelY - 4;
				}
			}
		}
		if (particlesA != null) {
			particlesA.update();
		}
		if (particlesB != null) {
			particlesB.update();
		}
		// During the intro, the first plane's pass drops the active player 5 pixels per frame and
		// returns early, so nothing else in update runs until landing. After show lifts the player
		// by 108, it takes 21 steps of 5 (105 pixels); the next step would overshoot, so the
		// player is snapped to targetY and put back into state 0.
		if (planes != null && planes.size() > 0) {
			for (int i = 0; i < planes.size(); i++) {
				CharacterSprite plane = (CharacterSprite) planes.elementAt(i);
				plane.update();
				if (introPlaying) {
					// the plane drops the local player into the map
					PlayerManager.tick();
					if (PlayerManager.getActivePlayer().posY + 5 < targetY) {
						PlayerManager.getActivePlayer().posY += 5;
					} else {
						PlayerManager.getActivePlayer().state = 0;
						PlayerManager.getActivePlayer().updatePose();
						PlayerManager.getActivePlayer().posY = targetY;
						introPlaying = false;
					}
					// baseY and moveTargetY follow the falling player so it does not walk back
					// toward its old position after landing.
					PlayerManager.getActivePlayer().baseY = PlayerManager.getActivePlayer().posY;
					PlayerManager.getActivePlayer().moveTargetY = PlayerManager.getActivePlayer().posY;
					cameraControl.update();
					return;
				}
				// Planes that fall more than 100 pixels behind the camera's left edge are removed
				// from the list.
				if (plane.posX < Camera.camX - 100) {
					planes.removeElement(plane);
				}
			}
		}

		EffectLayer.update();
		// Focus hints fade after about 10 frames, except code 4, which stays until something else
		// changes it.
		if (selectedTarget != -1 && selectedTarget != 4) {
			hintTimer++;
			if (hintTimer > 10) {
				hintTimer = 0;
				selectedTarget = -1;
			}
		}

		// Offsets the wind arrow up to 12 pixels toward windDirection; * binds before >>, so the
		// product is divided by 1024.
		iconOffsetX = 12 * MathUtil.cosDeg(windDirection) >> 10;
		iconOffsetY = 12 * MathUtil.sinDeg(windDirection) >> 10;

		// The weapon menu slides 10 pixels per frame and snaps to its end value on the last step.
		if (isMenuOpen) {
			if (menuOffset + 10 < menuHeight) {
				menuOffset += 10;
			} else {
				menuOffset = menuHeight;
			}
		} else {
			if (menuOffset - 10 > 0) {
				menuOffset -= 10;
			} else {
				menuOffset = 0;
			}
		}
		if (overlayOpen) {
			trainingTutorial.update();
		}
		if (chatCooldown > 0) {
			chatCooldown--;
		}
		tickMessages();
		cameraControl.update();
		enemyManager.update();
		GraphicsConfig.update();
		if (!introPlaying) {
			battleField.updatePlayers();
		}
		mapItems.update();
		for (int i = 0; i < timeBombs.size(); i++) {
			SmokeEffect bomb = (SmokeEffect) timeBombs.elementAt(i);
			if (bomb != null) {
				bomb.update();
			}
		}
		for (int i = 0; i < explosions.size(); i++) {
			((FloatingEffect) explosions.elementAt(i)).update();
		}
		effectManager.update();
		// frameTick wraps at 10000 so it stays small.
		if (++frameTick > 10000) {
			frameTick = 0;
		}
		// slideTimer counts down from half the screen height and, once below 50, is parked at half
		// the height minus 15.
		if (sliding) {
			slideTimer--;
			if (slideTimer < 50) {
				sliding = false;
				slideTimer = BaseScreen.screenHeight / 2 - 15;
			}
		}
	}

	/**
	 * Logs nothing if the player id cannot be found. For example, 5 becomes " +5" followed by the
	 * points suffix, and -3 becomes " -3" followed by the suffix.
	 */
	public final void showValueChange(int value, int playerId) {
		if (PlayerManager.players != null && PlayerManager.indexOf(playerId) >= 0 && PlayerManager.players[PlayerManager.indexOf(playerId)] != null) {
			if (value > 0) {
				logMessage(playerId, new StringBuffer(" +").append(value).append(Strings.pointsSuffix()).toString());
				return;
			}
			logMessage(playerId, new StringBuffer(" ").append(value).append(Strings.pointsSuffix()).toString());
			return;
		}
	}

	/**
	 * Enters result mode: it places the panel, stores the gained values for drawChat, stops the
	 * countdown and sets activeCommand. As written, on a win z equals the local winFlag, so
	 * applyResult(winFlag) runs; on a loss z is the opposite of winFlag, so the check fails and
	 * applyResult is not called.
	 */
	public final void showStats(byte win, short statFirst, int statSecond, short statThird, short[] extra) {
		panelY = GameCore.halfHeight;
		panelLimitY = GameCore.halfHeight - 50;
		// The panel rises 50 pixels on normal screens, 60 on screens under 200 pixels tall, and 10
		// more when extra item icons must fit.
		if (GameCore.height < 200) {
			panelLimitY = GameCore.halfHeight - 60;
		}
		if (extra.length > 0) {
			panelLimitY -= 10;
		}
		spinTimer = 0;
		messageLog.removeAllElements();
		this.statFirst = statFirst;
		this.statSecond = statSecond;
		this.statThird = statThird;
		this.extraStats = extra;
		this.slideTimer = BaseScreen.screenHeight / 2;
		sliding = true;
		effectManager.stop();

		if (win == 2) {
			activeCommand = Strings.draw();
			PlayerManager.finishMatch();
		} else if (PlayerManager.players[localPlayerIndex] != null) {
			boolean z;
			if (win == 1) {
				activeCommand = Strings.win();
				if (PlayerManager.players[localPlayerIndex].winFlag) {
					z = true;
				} else {
					z = false;
				}
			} else {
				activeCommand = Strings.lose();
				if (PlayerManager.players[localPlayerIndex].winFlag) {
					z = false;
				} else {
					z = true;
				}
			}
			if (z == PlayerManager.players[localPlayerIndex].winFlag) {
				PlayerManager.applyResult(z);
			}
		}
		if (!GameCore.isTouch) {
			leaveButton.pressed = true;
		}
		this.trainingTutorial.finished = true;

		// Offline, a win leaves the room and shows a message with code 1000 (go online); any other
		// result shows a message with code 999, which retries.
		if (!MyMidlet.onlin) {
			if (activeCommand.equals(Strings.win())) {
				Connection2.getInstance().leaveRoom();
				GameCore.showMessage("Xin chúc mừng, bạn đã hoàn thành phần chơi luyện tập", new MenuItem(Strings.ok(), this, 1000, null));
			} else {
				GameCore.showMessage("Bạn phải chiến thắng đối thủ mới có thể đi tiếp, vui lòng chơi lại", new MenuItem(Strings.ok(), this, 999, null));
			}
			BaseScreen.resetInput();
		}
	}

	/**
	 * Returns {xs, ys} for seven points around (kd, kc). With kd=100 and kc=200 they are
	 * (100,115), (130,130), (70,130), (100,130), (100,165), (110,200), (90,200): a tip above, a
	 * crossbar 70 up, a midpoint and two base points 10 to each side.
	 */
	public static int[][] buildBubblePoints(int kd, int kc, int kb) {
		int[] x = new int[7];
		int[] y = new int[7];
		x[6] = kd - 10;
		y[6] = kc;
		x[5] = kd + 10;
		y[5] = kc;
		x[4] = kd;
		y[4] = kc - 35;
		x[3] = kd;
		y[3] = kc - 70;
		x[2] = kd - 30;
		y[2] = kc - 70;
		x[1] = kd + 30;
		y[1] = kc - 70;
		x[0] = kd;
		y[0] = kc - 85;
		return new int[][] { x, y };
	}

	/**
	 * j equal to 1 shows the player, any other value hides it. Hiding the local player turns on
	 * dimScreen, which makes render cover the view with white.
	 */
	public static void setPlayerVisible(byte i, byte j) {
		if (j == 1) {
			PlayerManager.players[i].hidden = false;
			if (i == localPlayerIndex) {
				dimScreen = false;
			}
		} else {
			PlayerManager.players[i].hidden = true;
			new StringBuffer(String.valueOf(PlayerManager.players[i].name)).append(" CAN NOT SEE");
			MathUtil.clearCache();
			if (i == localPlayerIndex) {
				dimScreen = true;
			}
		}
		notifyChange();
	}

	/**
	 * Clears the flag, then points the camera at that slot.
	 */
	public static void resetPlayerFlagA(byte i) {
		PlayerManager.players[i].shielded = false;
		cameraControl.followSlot(i);
		notifyChange();
	}

	public static void resetPlayerFlagB(byte i) {
		PlayerManager.players[i].boosted = false;
		cameraControl.followSlot(i);
		notifyChange();
	}

	/**
	 * Ignores empty slots; j equal to 1 unfreezes the player, any other value freezes it.
	 */
	public static void setPlayerFlagG(byte i, byte j) {
		if (PlayerManager.players[i] == null)
			return;
		if (j == 1) {
			PlayerManager.players[i].frozen = false;
		} else {
			PlayerManager.players[i].frozen = true;
		}
		notifyChange();
	}

	public static void setPlayerActive(byte i) {
		PlayerManager.players[i].active = true;
		notifyChange();
	}

	/**
	 * Draws in layers from back to front: background, map, players and effects in world
	 * coordinates, then the HUD in screen coordinates after the translation is reset, and finally
	 * chat, the messages and the focus rings.
	 */
	public final void render(Graphics2 g) {
		Config.paintBackground(g);
		if (particlesA != null) {
			particlesA.render(g);
		}
		if (!GameCore.gameMenu.isOpen) {
			GameCore.paintBackground(g);
		}
		EffectLayer.paintBack(g);
		Camera.apply(g);
		// While the super power runs, the whole world view jitters 3 pixels left or right from
		// frame to frame.
		if (superActive) {
			// shake the view while the super power is active
			g.translate(GameCore.frameCount % 3 == 0 ? 3 : -3, 0);
		}
		MapManager.paint(g);
		if (dimScreen) {
			g.setColor(0xffffff);
			g.fillRect(Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}

		if (planes != null && planes.size() > 0) {
			for (int i = 0; i < planes.size(); i++) {
				CharacterSprite plane = (CharacterSprite) planes.elementAt(i);
				plane.draw(g);
			}
		}
		battleField.paint(g);

		for (int i = 0; i < GameCore.effects.size(); i++) {
			Effect effect = (Effect) GameCore.effects.elementAt(i);
			// MessageBanner effects are left out of this pass.
			if (!(effect instanceof MessageBanner)) {
				((Effect) GameCore.effects.elementAt(i)).paint(g);
			}
		}
		if (PlayerManager.isLocalTurn() && PlayerManager.getActivePlayer().showTarget) {
			// Alternates between the first two small images as bubbleTimer counts.
			g.drawImage(smallImages[bubbleTimer % 2], PlayerManager.getActivePlayer().moveTargetX, PlayerManager.getActivePlayer().moveTargetY, 3);
		}

		for (int i = 0; i < timeBombs.size(); i++) {
			SmokeEffect bomb = (SmokeEffect) timeBombs.elementAt(i);
			if (bomb != null) {
				// The smoke sheet holds 15-pixel-tall frames; frame 0 is shown one frame in three
				// and frame 1 otherwise. The range number blinks, visible for 4 of every 10
				// frames.
				int index = GameCore.frameCount % 3 == 0 ? 0 : 1;

				g.drawRegion(SmokeEffect.smokeImage, 0, index * 15, 28, 15, 0, bomb.x, bomb.y, 33);

				if (GameCore.frameCount % 10 > 5)
					TextUtil.textWrapper.drawColored(g, new StringBuffer(String.valueOf(bomb.range)).toString(), bomb.x - 18, bomb.y - 10, 1, TextUtil.font);
				// A non-zero kind is drawn as a percentage bar 18 pixels wide; kind 50 fills
				// 18*50/100 = 9 pixels.
				if (bomb.kind != 0) {
					if (GameCore.frameCount % 10 > 5)
						ImageCache.drawSmall(g, 1698, bomb.x, bomb.y + 27, 0, 3, false);
					else
						ImageCache.drawSmall(g, 1699, bomb.x, bomb.y + 27, 0, 3, false);
					g.setColor(0xffffff);
					g.fillRect(bomb.x - 10, bomb.y + 10, 20, 5);
					g.setColor(0xff0000);
					g.fillRect(bomb.x - 9, bomb.y + 11, 18, 3);
					g.setColor(0xffffff);
					int w = 18 * bomb.kind / 100;
					g.fillRect(bomb.x - 9, bomb.y + 11, w, 3);
				}
			}
		}

		EffectLayer.paintFront(g);
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null && PlayerManager.players[i].frozen) {
				g.drawImage(FloatingEffect.frozenIcon, PlayerManager.players[i].posX, PlayerManager.players[i].posY - 12, 3);
			}
		}
		mapItems.paint(g);
		enemyManager.paint(g);
		// The radius grows by 1, then 2, then 3 and so on each frame, so it speeds up. Once the
		// circle's left edge is at or before 0 and the radius reaches the map width, powerX turns
		// negative and counts down to -20, which ends the effect and restores graphics settings.
		if (superActive) {
			// growing white circle around the super power origin
			powerRadius++;
			if (powerX >= 0) {
				powerX = powerX + powerRadius;
			}
			if (powerX < 0) {
				powerX--;
				if (powerX == -20) {
					superActive = false;
					powerX = 0;
					powerRadius = 0;
					GraphicsConfig.restore();
				}
			} else if (powerY - powerX <= 0 && powerX >= MapManager.mapWidth || powerX <= 0) {
				powerX = -1;
			} else {
				g.setColor(0xffffff);
				// Only higher graphics quality draws the expanding circle; otherwise the whole
				// screen is filled white.
				if (!Config.lowGraphics && GraphicsConfig.quality != GraphicsConfig.lowQuality && GraphicsConfig.quality != GraphicsConfig.mediumQuality) {
					g.fillArc(powerY - powerX, powerZ - powerX, 2 * powerX, 2 * powerX, 0, 360);
				} else {
					g.fillRect(0, 0, GameCore.width, GameCore.height);
				}
			}
		}
		// After the front particles, the full-screen clip and the camera translation are set again
		// before the explosions are drawn.
		if (particlesB != null) {
			particlesB.render(g);
			g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
			Camera.apply(g);
		}

		boolean loading = MapManager.loading;
		for (int i = 0; i < explosions.size(); i++) {
			((FloatingEffect) explosions.elementAt(i)).paint(g);
		}

		Config.paintForeground(g);

		// Each burst constructs a FloatingEffect every other frame at a random offset: the shake
		// burst makes 5 within 20 pixels over 10 frames, the flash burst 15 within 50 pixels over
		// 30 frames, and smoke and spark 30 within 50 pixels over 60 frames.
		if (shakeScreen) {
			effectTimer++;
			if (effectTimer % 2 == 0) {
				new FloatingEffect(shakeX + MathUtil.randomRange(-20, 20), shakeY + MathUtil.randomRange(-20, 20), (byte) 8);
			}
			if (effectTimer == 10) {
				effectTimer = 0;
				shakeScreen = false;
			}
		}
		if (flashEffect) {
			effectTimer++;
			if (effectTimer % 2 == 0) {
				new FloatingEffect(flashX + MathUtil.randomRange(-50, 50), flashY + MathUtil.randomRange(-50, 50), (byte) 14);
			}
			if (effectTimer == 30) {
				effectTimer = 0;
				flashEffect = false;
			}
		}
		if (smokeEffect) {
			effectTimer++;
			if (effectTimer % 2 == 0) {
				new FloatingEffect(smokeX + MathUtil.randomRange(-50, 50), smokeY + MathUtil.randomRange(-50, 50), (byte) 0);
			}
			if (effectTimer == 60) {
				effectTimer = 0;
				smokeEffect = false;
			}
		}
		if (sparkEffect) {
			effectTimer++;
			if (effectTimer % 2 == 0) {
				new FloatingEffect(sparkX + MathUtil.randomRange(-50, 50), sparkY + MathUtil.randomRange(-50, 50), (byte) 15);
			}
			if (effectTimer == 60) {
				effectTimer = 0;
				sparkEffect = false;
			}
		}
		// red frame around the screen while the player is hit
		if (Camera.alertLevel == 2 && GameCore.frameCount % 5 > 1 && PlayerManager.getActivePlayer().state == 8 && !Config.lowGraphics) {
			g.drawImage(damageImage, Camera.camX, Camera.camY, 0);
			g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameCore.width - 50, Camera.camY, 0);
			if (GameCore.height > 256) {
				g.drawImage(damageImage, Camera.camX, Camera.camY + 256, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameCore.width - 50, Camera.camY + 256, 0);
			}
			if (GameCore.height > 512) {
				g.drawImage(damageImage, Camera.camX, Camera.camY + 512, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.camX + GameCore.width - 50, Camera.camY + 512, 0);
			}
			g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX, Camera.camY, 0);
			g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX, Camera.camY + GameCore.height - 50, 0);
			if (GameCore.width > 256) {
				g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 256, Camera.camY, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 256, Camera.camY + GameCore.height - 50, 0);
			}
			if (GameCore.width > 512) {
				g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.camX + 512, Camera.camY, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.camX + 512, Camera.camY + GameCore.height - 50, 0);
			}
		}
		// Blinking mode hints appear only on keyboard devices during the local player's turn.
		if (!GameCore.menu.isShowing && PlayerManager.getActivePlayer().canAct() && PlayerManager.isLocalTurn() && !GameCore.isTouch) {
			if (PlayerManager.getActivePlayer().moveMode) {
				if (GameCore.frameCount % 5 > 2) {
					TextUtil.smallText.draw(g, "Bấm phím bắn để canh góc", Camera.camX + GameCore.halfWidth, Camera.camY + GameCore.height - 35, 2);
				}
			} else if (GameCore.frameCount % 5 > 2) {
				TextUtil.boldText.draw(g, "Chế độ nhắm bắn được kích hoạt", Camera.camX + GameCore.halfWidth, Camera.camY + GameCore.height - 35, 2);
			}
		}
		if (!overlayOpen) {
			effectManager.paint(g);
		}
		// The wind widget is hidden during the result; the strength number is drawn left of centre
		// and the direction number right of centre.
		if (activeCommand.equals("") || activeCommand == null) {
			// wind indicator
			g.drawImage(windImage0, GameCore.width / 2 + Camera.camX, Camera.camY + 19, 3);
			if (windStrength != 0) {
				g.drawImage(windImage3, GameCore.width / 2 + Camera.camX + iconOffsetX, Camera.camY + 21 + iconOffsetY, 3);
			}
			if (!iconDir) {
				iconPhase++;
			} else {
				iconPhase--;
			}
			if (iconPhase > 5) {
				iconDir = true;
			}
			if (iconPhase < 0) {
				iconDir = false;
			}
			g.drawImage(windImage2, GameCore.width / 2 + Camera.camX, Camera.camY + 21, 3);
			TextUtil.labelText.draw(g, new StringBuffer(String.valueOf(windStrength)).toString(), GameCore.width / 2 - 28 + Camera.camX,
					TextUtil.lineFont.getHeight() / 2 + Camera.camY, 2);
			TextUtil.valueText.draw(g, new StringBuffer(String.valueOf(windDirection)).toString(), GameCore.width / 2 + 30 + Camera.camX,
					TextUtil.lineFont.getHeight() / 2 + Camera.camY, 2);
		}
		battleField.paintHud(g);

		if (!GameCore.menu.isShowing && GameCore.popup == null && !isMenuOpen) {
			if (Camera.mode == 0 && !GameCore.isTouch && GameCore.frameCount % 10 > 3) {
				TextUtil.textWrapper.draw(g, Strings.cameraHint(), Camera.camX + BaseScreen.screenWidth - 5, Camera.camY + 6, 1);
			}
		}

		// barY is used as the length of each power bar: half of the screen width minus 170 on
		// touch devices or minus 150 on keyboard devices, and at least 30. A 320-pixel touch
		// screen gives (320-170)>>1 = 75.
		if ((activeCommand.equals("") || activeCommand == null) && Camera.mode != 0 && !GameCore.menu.isShowing) {
			if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
				drawGround(g);
				float barX;
				float barY;
				if (GameCore.isTouch) {
					barX = Camera.camX + 70 + (BaseScreen.screenWidth - 110 >> 1);
					barY = BaseScreen.screenWidth - 170 >> 1;
				} else {
					barX = Camera.camX + (BaseScreen.screenWidth >> 1);
					barY = BaseScreen.screenWidth - 150 >> 1;
				}
				if (barY < 30.0F) {
					barY = 30.0F;
				}
				float barBaseY = Camera.camY + BaseScreen.screenHeight - 25 + 5;
				float fillA = PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().power : 0.0F;
				int ammoFirst = (int) PlayerManager.getActivePlayer().lastPower;
				float energyLeft = PlayerManager.getActivePlayer().moveUsed;
				int barLength = (int) barY;

				// The left red bar shows the remaining move budget: (maxMove - moveUsed) * length
				// / maxMove; with 100, 40 and 75 that is 45 pixels. The right yellow bar maps
				// power 0..30 onto the full length, so power 15 fills 37.5 pixels.
				drawBar(lineBack0, lineBack1, lineBack2, barX - 15.0F - barLength, barBaseY + 8.0F, barLength, g);
				drawBar(lineBack0, lineBack1, lineBack2, barX + 15.0F, barBaseY + 8.0F, barLength, g);

				float energyPerC = (PlayerManager.getActivePlayer().maxMove - energyLeft) * barLength / PlayerManager.getActivePlayer().maxMove;
				drawBarFill(lineRed0, lineRed1, lineRed2, barX - 15.0F - barLength, barBaseY + 8.0F, barLength, energyPerC, g);
				drawBarFill(lineYellow0, lineYellow1, lineYellow2, barX + 15.0F, barBaseY + 8.0F, barLength, fillA * barLength / 30.0F, g);
				// A thin mark shows where the last shot's power sat on the same 0..30 scale.
				if (ammoFirst > 0) {
					// marker of the previous shot's power
					g.setColor(16482175);
					g.drawLine(barX + ammoFirst * barLength / 30 + 15.0F, barBaseY + 8.0F, barX + ammoFirst * barLength / 30 + 15.0F,
							barBaseY + 7.0F + 8.0F, false);
				}
				// A second shot overlays a green fill and its own last-power mark on the right
				// bar.
				if (PlayerManager.getActivePlayer().hasSecondShot) {
					float barBaseY1 = Camera.camY + BaseScreen.screenHeight - 25 + 5;
					float fillB = PlayerManager.getActivePlayer().state == 3 ? PlayerManager.getActivePlayer().secondPower : 0.0F;
					int ammoSecond = (int) PlayerManager.getActivePlayer().lastSecondPower;
					float energyB = PlayerManager.getActivePlayer().moveUsed;
					int barLength2 = (int) barY;
					drawBarFill(lineGreenA, lineGreenB, lineGreenC, barX + 15.0F, barBaseY1 + 8.0F, barLength2, fillB * barLength2 / 30.0F, g);
					if (ammoSecond > 0) {
						g.setColor(5567682);
						g.drawLine(barX + ammoSecond * barLength2 / 30 + 15.0F, barBaseY1 + 8.0F, barX + ammoSecond * barLength2 / 30 + 15.0F,
								barBaseY1 + 7.0F + 8.0F, false);
					}
				}
				int angleY = Camera.camY + BaseScreen.screenHeight - 25 + 8;
				int angle = PlayerManager.getActivePlayer().angle;
				int angleX = (int) barX;
				g.drawImage(angleImage, angleX, angleY + 3, 17);
				// Angles of 90 or more are shown as 180 minus the angle, so both facings read as
				// elevation; 135 is shown as 45.
				TextUtil.lineFont.draw(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
			}
			// Everything below is drawn in screen coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			if (!introPlaying) {
				if (GameCore.isTouch) {
					if (PlayerManager.isLocalTurn()) {
						g.drawImage(moveIcon, 0, BaseScreen.screenHeight, MathUtil.bottomLeft);
						g.drawImage(shotIcon, BaseScreen.screenWidth, BaseScreen.screenHeight, MathUtil.bottomRight);
						// Selected angle buttons use the lit image 2 pixels higher; the right
						// button is the same image mirrored with transform 3.
						if (selectedTarget == 12) {
							g.drawImage(angleImage1, GameCore.halfWidth - 30, BaseScreen.screenHeight - 46, 0);
						} else {
							g.drawImage(angleImage0, GameCore.halfWidth - 30, BaseScreen.screenHeight - 44, 0);
						}
						if (selectedTarget == 13) {
							g.drawRegion(angleImage1, 0, 0, 33, 33, 3, GameCore.halfWidth + 30, BaseScreen.screenHeight - 46, 0);
						} else {
							g.drawRegion(angleImage0, 0, 0, 33, 33, 3, GameCore.halfWidth + 30, BaseScreen.screenHeight - 44, 0);
						}
						if (!overlayOpen) {
							g.drawImage(skipImage, BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 0);
							g.drawImage(skillImage, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
							if (PlayerManager.getActivePlayer().skillGauge == 100) {
								if (GameCore.frameCount % 10 > 2) {
									g.drawImage(skillImageLit, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
								}
							} else {
								// A partly charged skill gauge reveals the lit image through a
								// clip 13 * gauge / 100 pixels tall; a gauge of 50 shows 6 pixels.
								int fill = PlayerManager.getActivePlayer().skillGauge * 13 / 100;
								g.clipRect(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 46, 21, fill);
								g.drawImage(skillImageLit, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
							}
							GameCore.paintTouchPad(g);
						}
					}
					g.setClip(0, 0, 1000, 1000);
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					if (!overlayOpen || MyMidlet.onlin) {
						g.drawImage(functionIcon, BaseScreen.screenWidth, 0, MathUtil.topRight);
					}
					// In the offline tutorial, the function icon appears only after step 6 and the
					// list icon only after step 5.
					if (overlayOpen && !MyMidlet.onlin && trainingTutorial.step > 6) {
						g.drawImage(functionIcon, BaseScreen.screenWidth, 0, MathUtil.topRight);
					}
					if (!overlayOpen || MyMidlet.onlin) {
						g.drawImage(listImage, 0, 0, 0);
					}
					if (overlayOpen && !MyMidlet.onlin && trainingTutorial.step > 5) {
						g.drawImage(listImage, 0, 0, 0);
					}
				} else {
					g.drawImage(menuButton, BaseScreen.screenWidth - 35, BaseScreen.screenHeight - 20, 0);
					if (PlayerManager.isLocalTurn()) {
						g.drawRegion(listImage, 0, 0, 35, 20, 1, 0, BaseScreen.screenHeight - 20, 0);
						if (!overlayOpen) {
							g.drawImage(skillImage, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
							if (PlayerManager.getActivePlayer().skillGauge == 100) {
								if (GameCore.frameCount % 10 > 2) {
									g.drawImage(skillImageLit, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
								}
							} else {
								int fill = PlayerManager.getActivePlayer().skillGauge * 13 / 100;
								g.clipRect(BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 46, 21, fill);
								g.drawImage(skillImageLit, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
								g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
							}
						}
					}
				}
			}
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		drawChat(g);
		// The banner flag images ride on scrollY, so they slide in and out with the chat text.
		int drawY = bannerY + 8;
		g.drawImage(MessageBanner.flagImages[1], scrollY, drawY, 0);
		g.drawImage(MessageBanner.flagImages[1], scrollY + 10, drawY, 0);
		if (GameCore.frameCount % 8 < 4) {
			g.drawImage(MessageBanner.flagImages[2], scrollY + 50, drawY + 1, 0);
		} else {
			g.drawImage(MessageBanner.flagImages[3], scrollY + 50, drawY, 0);
		}
		TextUtil.nameText.draw(g, chatText, scrollY + 32, bannerY + 17, 2);

		int listY = GameCore.isTouch ? 40 : 5;

		g.translate(-g.getTranslateX(), -g.getTranslateY());
		if (Camera.mode != 0) {
			// The score list is right aligned, 12 pixels per row. Team 2 uses valueText, team 0
			// dimText and any other team labelText. The first row also gets a pointer that bobs
			// with blinkTick.
			if ((activeCommand.equals("") || activeCommand == null) && playerIds != null && playerValues != null) {
				for (int i2 = 0; i2 < playerIds.length; i2++) {
					BossActor player;
					if ((player = PlayerManager.findById(playerIds[i2])) != null) {
						TextUtil nameFont;
						if (player.team == 2) {
							nameFont = TextUtil.valueText;
						} else {
							nameFont = player.team == 0 ? TextUtil.dimText : TextUtil.labelText;
							byte team = player.team;
						}
						TextUtil outline = TextUtil.colorA;
						TextUtil.textWrapper.getWidth(new StringBuffer(String.valueOf(playerValues[i2])).toString());
						if (i2 == 0) {
							int nameWidth = TextUtil.textWrapper.getWidth(new StringBuffer(String.valueOf(PlayerManager.findById(playerIds[i2]).name)).append(": ").toString());
							g.drawRegion(secondaryList, 0, 0, 13, 8, 6, GameCore.width - 34 - nameWidth + blinkTick, i2 * 12 + listY - 3, 0);
						}
						nameFont.drawColored(g, new StringBuffer(String.valueOf(PlayerManager.findById(playerIds[i2]).name)).append(": ").toString(),
								GameCore.width - 26, i2 * 12 + listY, 1, outline);
						TextUtil.rightText.drawColored(g, new StringBuffer(String.valueOf(playerValues[i2])).toString(), GameCore.width - 5,
								i2 * 12 + listY, 1, TextUtil.colorA);
					}
				}
			}
			if (overlayOpen) {
				trainingTutorial.render(g);
			}
		}
		g.setClip(0, 0, GameCore.width, GameCore.height);
		if (Camera.mode == 0) {
			boolean touchScreen = GameCore.isTouch;
			int h = GameCore.frameCount;
		}
		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		drawMessages(g);

		// Index -1 is the keyboard-only focus slot above the weapon list.
		if (menuIndex == -1) {
			g.drawImage(focusImage, 29, BaseScreen.screenHeight - menuHeight - 9, 3);
		}
		// Focus rings on touch devices: the angle buttons get centres offset by 16 inside their
		// 33-pixel images, the arrows follow the tank, 11 follows the sliding menu, and any other
		// code reads buttonPositions.
		if (GameCore.isTouch && selectedTarget != -1 && Camera.mode != 0) {
			if (selectedTarget == 12) {
				if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
					g.drawImage(focusImage, GameCore.halfWidth - 30 + 16, GameCore.height - 46 + 16, 3);
				}
			} else if (selectedTarget == 13) {
				if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
					g.drawImage(focusImage, GameCore.halfWidth + 30 + 16, GameCore.height - 46 + 16, 3);
				}
			} else if (selectedTarget == 14) {
				if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
					g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().leftArrowX - Camera.camX,
							PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().leftArrowY - 11 - Camera.camY, 3);
				}
			} else if (selectedTarget == 15) {
				if (PlayerManager.isLocalTurn() && PlayerManager.getCurrentPlayer() != null) {
					g.drawImage(focusImage, PlayerManager.getCurrentPlayer().posX + PlayerManager.getCurrentPlayer().rightArrowX - Camera.camX,
							PlayerManager.getCurrentPlayer().posY - PlayerManager.getCurrentPlayer().rightArrowY - 11 - Camera.camY, 3);
				}
			} else if (selectedTarget == 11) {
				g.drawImage(focusImage, 29, statThirdY + menuOffset + 184 - 14, 3);
			} else {
				g.drawImage(focusImage, buttonPositions[selectedTarget][0], buttonPositions[selectedTarget][1], 3);
			}
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		if (Camera.mode == 0 && GameCore.popup == null && !GameCore.menu.isShowing) {
			StatusIcons.drawStatusIcons(g, titleButton, leftButton, rightButton);
		}
	}

	/**
	 * A non-control key other than 10, pressed in aimed camera mode with no menu or popup up,
	 * opens the chat prompt and forwards the key so the first character lands in the text.
	 */
	public final void onKey(int i) {
		// any other key during the match opens the chat box
		if (!GameCore.menu.isShowing && !GameCore.gameMenu.isOpen && i != 10 && GameCore.popup == null && Camera.mode != 0
				&& Camera.mode != 0 && GameCore.popup == null && !GameScreenUtil.isControlKey(i)) {
			GameCore.dialog.textField.fromKey = true;
			GameCore.dialog.showPromptWithType("Chat", new MenuItem(Strings.ok(), this, 1, null), new MenuItem(Strings.back(), this, 2, null), 0);
			GameCore.dialog.show();
			GameCore.dialog.onKey(i);
			if (GameCore.isTouch && Graphics2.pointerCount > 1) {
				GameCore.dialog.textField.openKeyboard();
			}
		}
		super.onKey(i);
	}

	/**
	 * The aim vector sets both wind values: the direction comes from atan2Deg(x, -y), normalised,
	 * and the strength is MathUtil.sqrt of x squared plus y squared, so (3, 4) gives sqrt(25).
	 */
	public static void setAim(int x, int y) {
		aimX = x;
		aimY = y;
		windDirection = MathUtil.normalizeAngle(MathUtil.atan2Deg(aimX, -aimY));
		windStrength = MathUtil.sqrt(aimX * aimX + aimY * aimY);
	}

	public static void onCreate() {
	}

	private void drawChat(Graphics2 g) {
		if (lastChatTimer > 0 && lastChat != null && lastChat != "") {
			lastChatTimer--;
			TextUtil.textWrapper.draw(g, lastChat, 5, 30, 0);
		}
		// The result screen darkens the view: low graphics draws black lines on every second row,
		// otherwise 24-pixel black tiles cover the screen. The flash image and the win, lose or
		// draw image are drawn at panelY.
		if (!activeCommand.equals("") && activeCommand != null) {
			if (Config.lowGraphics) {
				for (int i = 0; i < GameCore.height; i += 2) {
					g.setColor(0);
					g.fillRect(0, i, GameCore.width, 1);
				}
			} else {
				for (int i = 0; i < GameCore.width; i += 24) {
					for (int j = 0; j < GameCore.height; j += 24) {
						g.drawImage(blackImage, i, j, 0);
					}
				}
				g.drawImage(flashImage, GameCore.halfWidth, panelY, 3);
			}
			if (activeCommand.equals(Strings.win())) {
				g.drawImage(moveWImage, GameCore.halfWidth, panelY, 3);
			} else if (activeCommand.equals(Strings.lose())) {
				g.drawImage(moveLImage, GameCore.halfWidth, panelY, 3);
			} else {
				g.drawImage(moveDImage, GameCore.halfWidth, panelY, 3);
			}
			// The value panel appears only online and only once the rising image has reached its
			// limit.
			if (panelY <= panelLimitY) {
				if (MyMidlet.onlin) {
					// result panel with the gained values
					int x = GameCore.halfWidth - 50;
					int y = panelY + 50;
					if (GameCore.height < 200) {
						y = panelY + 30;
					}
					// The panel is 80 pixels tall with three rows 22 pixels apart, or 104 pixels
					// when extra items add a fourth row.
					int h = 80;
					if (extraStats.length > 0) {
						h = 104;
					}
					BaseScreen.drawPanel(g, x, y, 100, h);
					int rowY = y + 10;
					TextUtil valueFont = TextUtil.labelText;
					TextUtil outline = TextUtil.colorA;
					g.drawImage(expImage, x + 20, rowY, 0);
					valueFont.drawColored(g, new StringBuffer(String.valueOf(statFirst >= 0 ? "+" : "")).append(statFirst).toString(),
							x + 50, rowY + 2, 0, outline);
					rowY += 22;
					g.drawImage(ResultIcons.secondStatIcon, x + 20, rowY, 0);
					valueFont.drawColored(g, new StringBuffer(String.valueOf(statSecond >= 0 ? "+" : "")).append(statSecond).toString(),
							x + 50, rowY + 2, 0, outline);
					rowY += 22;
					g.drawImage(ResultIcons.thirdStatIcon, x + 20, rowY, 0);
					valueFont.drawColored(g, new StringBuffer(String.valueOf(statThird >= 0 ? "+" : "")).append(statThird).toString(),
							x + 50, rowY + 2, 0, outline);
					if (extraStats.length > 0) {
						rowY += 22;
						// Item icons are 30 pixels apart and centred on the screen; three items on
						// a 240-pixel screen start at (240-60)>>1 = 90, giving 90, 120 and 150.
						int total = 30 * (extraStats.length - 1);
						int itemX = GameCore.width - total >> 1;
						for (int k = 0; k < extraStats.length; k++) {
							ImageCache.drawSmall(g, extraStats[k], itemX, rowY, 0, 17, false);
							itemX += 30;
						}
					}
					// The leave button sits 31 pixels under the last row, so its position follows
					// the panel.
					leaveButton.posY = rowY + 31;
					leaveButton.paint(g);
				}
			}
		}
	}

	/**
	 * Two weapons per row at 25 pixels each plus 30 for the frame; 5 weapons give 25*3+30 = 105.
	 * Touch devices keep menuIndex and park statThirdY off screen.
	 */
	private void resetTurn() {
		isMenuOpen = false;
		menuHeight = 25 * (BossActor.weaponList.length / 2 + BossActor.weaponList.length % 2) + 30;
		if (GameCore.isTouch) {
			menuOffset = 0;
			statThirdY = -162;
			return;
		}
		menuIndex = 0;
		menuOffset = 0;
		statThirdY = BaseScreen.screenHeight - 26 + 184 + 4;
	}

	/**
	 * Starts the match view: it resets input, creates the tutorial, re-aims every real player,
	 * forces the tutorial overlay offline, and sets up the plane intro.
	 */
	public final void show() {
		GameCore.clearInput();
		BaseScreen.resetInput();
		trainingTutorial = new TrainingTutorial();
		MenuState.reset();
		resetTurn();
		PlayerManager.players[localPlayerIndex].prepare();
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null && player.id != -1) {
				player.frozen = false;
				// Even slots face 0 and odd slots face 2. The gun comes from the MapEffect entry
				// matching the current weaponPart, or from transformType + 10 when transformed.
				// The angle starts at the gun's limit (never below 0 when facing 0) or its mirror
				// 180 - limit.
				player.facingDir = player.slot % 2 == 0 ? 0 : 2;
				player.resetPosition();
				MapEffect entry;
				if ((entry = MapEffect.find(player.weaponPart)) != null) {
					player.gun = entry.gun;
					if (player.transformType > 0) {
						player.gun = (byte) (player.transformType + 10);
					}
					player.angle = player.facingDir == 0 ? BossActor.angleLimits[player.gun] < 0 ? 0 : BossActor.angleLimits[player.gun]
							: 180 - BossActor.angleLimits[player.gun];
					new StringBuffer("gun= ").append(player.gun).append("my angle= ").append(player.angle)
							.append(" ----------------------------------------------");
					MathUtil.clearCache();
				}
				player.updatePose();
				player.resetStats();
				// The local player's weapon part is replaced only after its gun was taken from the
				// previous part.
				if (i == localPlayerIndex) {
					player.weaponPart = BossActor.presets[5].gunItem.id;
				}
				player.comboCount = 0;
				player.lastDamage = 0;
				player.lastScore = 0;
			}
		}
		new StringBuffer("! training success= ").append(MyMidlet.onlin)
				.append(" ---------------------------------------------");
		MathUtil.clearCache();
		if (!MyMidlet.onlin && !overlayOpen) {
			overlayOpen = true;
		}
		// Messages live 160 frames on large screens and 80 on others.
		logDelay = BaseScreen.isLargeScreen() ? 160 : 80;
		System.gc();
		super.show();
		GameCore.closeDialog();
		// The plane appears 30 pixels left of and 150 above the active player. targetY is read
		// before the player is lifted 108 pixels, so update can drop the player back onto its
		// spot.
		CharacterSprite plane;
		(plane = new CharacterSprite((byte) 0, PlayerManager.getActivePlayer().posY)).frame = 0;
		targetY = PlayerManager.getActivePlayer().posY;
		plane.posX = PlayerManager.getActivePlayer().posX - 30;
		plane.posY = PlayerManager.getActivePlayer().posY - 150;
		planes.addElement(plane);
		PlayerManager.getActivePlayer().setPosition(PlayerManager.getActivePlayer().posX, PlayerManager.getActivePlayer().posY - 108);
		cameraControl.followSlot(localPlayerIndex);
	}

	public static void drawShortBar(Image left, Image middle, Image right, int x, int y, Graphics2 g) {
		drawBar(left, middle, right, x, y, 50, g);
	}

	/**
	 * Draws 15-pixel end caps, middle tiles every 15 pixels from 15 to width-30, and a remainder
	 * piece of width % 15 just before the right cap. Width 80 gives middles at 15, 30 and 45, a
	 * 5-pixel piece at 60 and the right cap at 65. The lineBack1 middle is 8 pixels tall and the
	 * others 7.
	 */
	public static void drawBar(Image left, Image middle, Image right, float x, float y, int width, Graphics2 g) {
		for (int offset = 15; offset <= width - 30; offset += 15) {
			g.drawImage(middle, x + offset, y, 0);
		}
		int rest;
		if ((rest = width % 15) > 0) {
			if (middle == lineBack1) {
				g.drawRegion(middle, 0, 0, rest, 8, 0, x + width - 15.0F - rest, y, 0);
			} else {
				g.drawRegion(middle, 0, 0, rest, 7, 0, x + width - 15.0F - rest, y, 0);
			}
		}
		g.drawImage(left, x, y, 0);
		g.drawImage(right, x + width - 15.0F, y, 0);
	}

	/**
	 * Same layout as drawBar, but each piece is clipped to the first fill pixels. Width 75 and
	 * fill 37 give the left cap 15, a full middle at 15 and 7 pixels at 30, for 37 in total; the
	 * right cap starts only once fill passes width-15.
	 */
	public static void drawBarFill(Image left, Image middle, Image right, float x, float y, int width, float fill, Graphics2 g) {
		int filled = (int) fill;
		int offset = 0;
		for (int i = 15; i <= width - 30; i += 15) {
			offset += 15;
			if (offset < filled) {
				g.drawRegion(middle, 0, 0, filled - offset > 15 ? 15 : filled - offset, 7, 0, x + offset, y, 0);
			}
		}
		int rest;
		if ((rest = width % 15) > 0) {
			if (middle == lineBack1) {
				int start;
				if ((start = width - 15 - rest) < filled) {
					g.drawRegion(middle, 0, 0, filled - start > rest ? rest : filled - start, 8, 0, x + start, y, 0);
				}
			} else {
				int start;
				if ((start = width - 15 - rest) < filled) {
					g.drawRegion(middle, 0, 0, filled - start > rest ? rest : filled - start, 7, 0, x + start, y, 0);
				}
			}
		}
		if (filled > 0) {
			g.drawRegion(left, 0, 0, filled > 15 ? 15 : filled, 7, 0, x + 0.0F, y, 0);
		}
		int end;
		if ((end = width - 15) < filled) {
			g.drawRegion(right, 0, 0, filled - end > 15 ? 15 : filled - end, 7, 0, x + end, y, 0);
		}
	}

	/**
	 * A playerId of -1 logs the raw text. In GameScreenUtil mode 7 the name comes from getName and
	 * no bubble is shown; otherwise an unknown player id logs nothing. Adding to an idle log
	 * starts the removal countdown.
	 */
	public static void logMessage(int playerId, String text) {
		if (playerId != -1) {
			if (GameScreenUtil.mode != 7) {
				BossActor player;
				if ((player = PlayerManager.findPlayer(playerId)) != null) {
					messageLog.addElement(new StringBuffer(String.valueOf(player.name)).append(": ").append(text).toString());
					ChatBubble bubble;
					(bubble = new ChatBubble()).show(90, player, text);
				}
			} else {
				messageLog.addElement(new StringBuffer(String.valueOf(PlayerManager.getName(playerId))).append(": ").append(text).toString());
			}
		} else {
			messageLog.addElement(text);
		}
		if (logTimer == 0) {
			logTimer = logDelay;
		}
	}

	public static void tickMessages() {
		// drop the oldest message each time the timer runs out
		if (logTimer > 0 && --logTimer == 0 && messageLog.size() > 0) {
			logTimer = logDelay;
			messageLog.removeElementAt(0);
		}
	}

	public static void drawMessages(Graphics2 g) {
		if (messageLog.size() == 0) {
			return;
		}
		for (int i = 0; i < messageLog.size(); i++) {
			String s = (String) messageLog.elementAt(i);
			TextUtil.textWrapper.draw(g, s, 6, GameCore.height - (GameCore.isTouch ? 60 : 40) - i * 15, 0);
		}
	}

	/**
	 * Dispatches menu and dialog codes; the checks are independent ifs, and only 1999 and the
	 * offline 1005 return early.
	 */
	public final void onResult(int i, Object data) {
		// Codes 12002 and 12003 are the yes and no answers built by confirmAction, sent as confirm
		// kinds 1 and 2 with the stored pair.
		if (i == 12002) {
			GameCore.closeDialog();
			Position pos = (Position) data;
			Connection2.getInstance().sendConfirm((byte) 1, -1, pos.first, pos.second);
		}
		if (i == 12003) {
			Position pos = (Position) data;
			GameCore.closeDialog();
			Connection2.getInstance().sendConfirm((byte) 2, -1, pos.first, pos.second);
		}
		if (i == 1999) {
			endTraining();
			BaseScreen.resetInput();
			return;
		}
		if (i == 1) {
			sendChat();
		}
		if (i == 2) {
			GameCore.closeDialog();
		}
		if (i == 1001 && PlayerManager.isLocalTurn()) {
			isMenuOpen = true;
		}
		// Using the skill sends item 100, marks the item as used, and empties the gauge so the
		// skill buttons stop offering it.
		if (i == 1002) {
			Connection2.getInstance().useItem((byte) 100);
			PlayerManager.getCurrentPlayer().usedItem = true;
			PlayerManager.getCurrentPlayer().itemPower = 100;
			PlayerManager.getCurrentPlayer().skillGauge = 0;
			PlayerManager.getCurrentPlayer().skillCharge = 0;
			PlayerManager.getCurrentPlayer().skillActive = true;
		}
		if (i == 1003) {
			optionEnabled = !optionEnabled;
		}
		if (i == 1004) {
			effectManager.skip();
		}
		if (i == 1006) {
			quitGame();
			GameCore.closeDialog();
		}
		if (i == 1007) {
			GameCore.closeDialog();
		}
		if (i == 1008) {
			quitGame();
			GameCore.closeDialog();
		}
		// Offline, leaving is refused with an alert; online, a confirm leads to 1008 (quit) or
		// 1007 (close).
		if (i == 1005) {
			if (!MyMidlet.onlin) {
				GameCore.showAlert("Bạn phải chiến thắng đối thủ mới có thể ra khỏi khu vực tập luyện");
				return;
			}
			GameCore.showConfirm(Strings.confirmQuit(), new MenuItem(Strings.yes(), this, 1008, null), new MenuItem(Strings.no(), this, 1007, null));
		}
		if (i == 1010) {
			GameCore.closeDialog();
		}
		// The help pages chain 1011 to 1012 to 1013; 1009 shows only page 1, closed by 1010.
		if (i == 1009) {
			GameCore.showMessage(Strings.helpPage1(), new MenuItem("", this, 1010, null));
		}
		if (i == 1011) {
			GameCore.showMessage(Strings.helpPage2(), new MenuItem("", this, 1012, null));
		}
		if (i == 1013) {
			GameCore.closeDialog();
		}
		if (i == 1012) {
			GameCore.showMessage(Strings.helpPage3(), new MenuItem("", this, 1013, null));
		}
		if (i == 1014) {
			GameCore.closeDialog();
		}
		if (i == 1015) {
			overlayOpen = false;
			GameCore.closeDialog();
			GameMenu.getInstance().show();
		}
		// Switching to mode 0 installs the back button as rightButton so key 13 or the button
		// returns to mode 1.
		if (i == 1016) {
			// toggle free camera mode
			if (Camera.mode == 1) {
				Camera.mode = 0;
				rightButton = cameraButton;
			} else {
				Camera.mode = 1;
				rightButton = null;
			}
		}
		if (i == 1017) {
			GameCore.dialog.showPromptWithType("Background id", new MenuItem("", this, 1018, null), new MenuItem("", this, 1019, null), 0);
			GameCore.dialog.show();
			if (GameCore.isTouch && Graphics2.pointerCount > 1) {
				GameCore.dialog.textField.openKeyboard();
			}
		}
		// Integer.parseInt throws NumberFormatException when the typed text is not a decimal
		// integer.
		if (i == 1018) {
			Config.setBackground(Integer.parseInt(GameCore.dialog.textField.getText()));
			GameCore.closeDialog();
		}
		if (i == 1019) {
			GameCore.closeDialog();
		}
		// Each look code applies the current part and advances its index with wraparound. Head and
		// hair exclude each other: choosing one sets the other to -1.
		if (i == 2000) {
			PlayerManager.players[localPlayerIndex].headPart = BossActor.headParts[BossActor.headIndex];
			PlayerManager.players[localPlayerIndex].hairPart = -1;
			if (++BossActor.headIndex > BossActor.headParts.length - 1) {
				BossActor.headIndex = 0;
			}
		}
		if (i == 2001) {
			PlayerManager.players[localPlayerIndex].facePart = BossActor.faceParts[BossActor.faceIndex];
			if (++BossActor.faceIndex > BossActor.faceParts.length - 1) {
				BossActor.faceIndex = 0;
			}
		}
		if (i == 2002) {
			PlayerManager.players[localPlayerIndex].bodyPart = BossActor.bodyParts[BossActor.bodyIndex];
			if (++BossActor.bodyIndex > BossActor.bodyParts.length - 1) {
				BossActor.bodyIndex = 0;
			}
		}
		if (i == 2003) {
			PlayerManager.players[localPlayerIndex].hairPart = BossActor.hairParts[BossActor.hairIndex];
			PlayerManager.players[localPlayerIndex].headPart = -1;
			if (++BossActor.hairIndex > BossActor.hairParts.length - 1) {
				BossActor.hairIndex = 0;
			}
		}
		if (i == 2004) {
			PlayerManager.players[localPlayerIndex].backPart = BossActor.backParts[BossActor.backIndex];
			if (++BossActor.backIndex > BossActor.backParts.length - 1) {
				BossActor.backIndex = 0;
			}
		}
		if (i == 2005) {
			PlayerManager.players[localPlayerIndex].weaponPart = BossActor.weaponParts[BossActor.weaponPartIndex];
			if (++BossActor.weaponPartIndex > BossActor.weaponParts.length - 1) {
				BossActor.weaponPartIndex = 0;
			}
		}
		// Retry after a failed offline training: clears extra slots and asks for the room list.
		if (i == 999) {
			clearUnits();
			GameScreenUtil.reset();
			GameCore.showWaiting(Strings.pleaseWait());
			Connection2.getInstance().requestRooms();
		}
		// After a completed training the game switches to online mode and returns to the main
		// menu.
		if (i == 1000) {
			MyMidlet.onlin = true;
			GameCore.closeDialog();
			GameMenu.getInstance().show();
			releaseImages();
			clearUnits();
		}
		// Lists players on other teams that are not the caller, still alive, in status 0 and with
		// an id of at least -1000000. Each one becomes a menu item routed to the game screen with
		// code 15001.
		if (i == 15000) {
			ItemList targets = new ItemList("");
			for (int i1 = 0; i1 < PlayerManager.players.length; i1++) {
				if (PlayerManager.players[i1] != null) {
					BossActor self = (BossActor) data;
					if (PlayerManager.players[i1].id != self.id && PlayerManager.players[i1].id >= -1000000 && PlayerManager.players[i1].status == 0
							&& PlayerManager.players[i1].hp > 0 && PlayerManager.players[i1].team != self.team) {
						targets.addElement(new MenuItem(PlayerManager.players[i1].name, GameCore.gameScreen, 15001, PlayerManager.players[i1]));
					}
				}
			}
			GameCore.menu.show(targets);
		}
		// Codes 15001, 15003, 15004 and 15005 send action kinds 0 to 3 against the chosen player's
		// slot index, then close the menu.
		if (i == 15001) {
			BossActor target;
			int index = PlayerManager.indexOf((target = (BossActor) data).id);
			Connection2.getInstance().sendAction((byte) 0, (byte) index);
			MenuState.close();
		}
		// Like 15000, but without the id bound, keeping players of any status except 2, and
		// routing to 15003.
		if (i == 15002) {
			ItemList targets = new ItemList("");
			for (int i1 = 0; i1 < PlayerManager.players.length; i1++) {
				if (PlayerManager.players[i1] != null) {
					BossActor self = (BossActor) data;
					if (PlayerManager.players[i1].id != self.id && PlayerManager.players[i1].hp > 0 && PlayerManager.players[i1].team != self.team
							&& PlayerManager.players[i1].status != 2) {
						targets.addElement(new MenuItem(PlayerManager.players[i1].name, GameCore.gameScreen, 15003, PlayerManager.players[i1]));
					}
				}
			}
			GameCore.menu.show(targets);
		}
		if (i == 15003) {
			BossActor target;
			int index = PlayerManager.indexOf((target = (BossActor) data).id);
			Connection2.getInstance().sendAction((byte) 1, (byte) index);
			MenuState.close();
		}
		if (i == 15004) {
			BossActor target;
			int index = PlayerManager.indexOf((target = (BossActor) data).id);
			Connection2.getInstance().sendAction((byte) 2, (byte) index);
			MenuState.close();
		}
		if (i == 15005) {
			BossActor target;
			int index = PlayerManager.indexOf((target = (BossActor) data).id);
			Connection2.getInstance().sendAction((byte) 3, (byte) index);
			MenuState.close();
		}
	}

	public static void onRelease() {
	}

	/**
	 * True only when both teams and the combined flag are ready.
	 */
	public static boolean isAllReady() {
		if (teamAReady && teamBReady && bothReady) {
			return true;
		}
		return false;
	}

	/**
	 * The pair travels in a Position attached to both buttons and is read back in onResult under
	 * codes 12002 and 12003.
	 */
	public static void confirmAction(String s, int first, int second) {
		Position pos;
		(pos = new Position()).second = second;
		pos.first = first;
		GameCore.showConfirm(s, new MenuItem(Strings.yes(), 12002, pos), new MenuItem(Strings.no(), 12003, pos));
	}

	/**
	 * Ignored while a super power is already running. The circle centres on the first time bomb
	 * with the given id, or on (0, 0) when none matches.
	 */
	public final void activateSuperPower(int id) {
		if (!superActive) {
			superActive = true;
			powerX = 0;
			powerRadius = 0;
			int x = 0;
			int y = 0;
			for (int i = 0; i < timeBombs.size(); i++) {
				SmokeEffect bomb;
				if ((bomb = (SmokeEffect) timeBombs.elementAt(i)).id == id) {
					x = bomb.x;
					y = bomb.y;
					break;
				}
			}
			new StringBuffer("ACTIVE SUPER POWER x= ").append(x).append(" y= ").append(y);
			MathUtil.clearCache();
			powerY = x;
			powerZ = y;
			return;
		}
	}
}
