/*
 * Runs one battle match: it holds the battle HUD images, builds the per-match managers in init,
 * moves the match forward one frame at a time in update, paints the world and HUD in draw, and
 * turns touch and key input into aiming, camera moves and menu actions. Most state is static, so
 * other classes read and set flash flags, aim values, the chat log and the managers directly. The
 * constructor comes first, then init with the player data, then onEnter to reset players and start
 * the balloon intro, and after that update and draw every frame. Numeric action codes from Buttons
 * arrive in handleEvent, and resetRound, exitBattle and releaseResources leave the match.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

/**
 * Implements ActionListener so Buttons created with this screen as listener deliver their numeric
 * action codes to handleEvent.
 */
public final class BattleScreen extends BaseScreen implements ActionListener {
	public static BattleScreen battleInstance;
	/**
	 * When one of these four flags is set, draw spawns an explosion every second frame around the
	 * matching X/Y pair until hitChrono reaches that flag's limit.
	 */
	public static boolean hitFlash;
	public static boolean bigFlash;
	public static boolean chainFlash;
	public static boolean shockFlash;
	public static ItemCategory[] categories;
	/**
	 * One counter shared by all four flash effects. Each active flag adds one per draw, so with
	 * two flags set it climbs two per frame and each flag reaches its limit sooner.
	 */
	private int hitChrono = 0;
	public static int hitY;
	public static int hitX;
	public static int bigX;
	public static int bigY;
	public static int chainX;
	public static int chainY;
	public static int shockX;
	public static int shockY;
	public static Image logoImage;
	public static Image boxImage;
	public static Image chatImage;
	public static Image focusImage;
	public static Image zoomButton1;
	private static Image iconImage;
	private static Image windBase;
	private static Image windArrow;
	private static Image moveButton;
	private static Image shotButton;
	private static Image functionButton;
	private static Image listButton;
	private static Image barTile;
	public static Image zoomButton2;
	private static Image angleButton;
	private static Image angleButtonPressed;
	private static Image skillButton;
	private static Image skillButtonHot;
	private static Image skipButton;
	private static Image windFrame;
	private static Image menuButton;
	private static Image numBoxImage;
	public static Image dayThungImage;
	public static Image iconMenuImage;
	private static Image damageImage;
	private static Image winImage;
	private static Image loseImage;
	private static Image drawImage;
	private static Image flashImage;
	private static Image blackTile;
	private static Image expImage;
	private static Image[] pointerImages;
	/**
	 * Effects shown as counting bombs. Entries are matched by their x field as an id, and their y
	 * and targetY fields are used as the drawing position. init replaces this list for each match.
	 */
	public static ItemList timeBombs = new ItemList("time bomb");
	/**
	 * Focus highlight centres indexed by selectedTarget, built in init from the screen size.
	 * Indexes 12 to 15 hold empty arrays because draw places those highlights itself.
	 */
	private static int[][] buttonPositions;
	public static boolean flagA;
	public static boolean flagB;
	public static boolean flagC;
	private int textLogTick;
	/**
	 * Which on-screen control shows the focus highlight; -1 means none. update puts it back to -1
	 * eleven frames after it is set, unless it is 4.
	 */
	public static int selectedTarget = -1;
	public static MapManager mapManager;
	public static PlayerManager playerManager;
	public static Camera camera;
	public static ProjectileManager projectiles;
	public static ItemList explosions;
	public static EffectManager2 effects;
	public static CountdownTimer countdown;
	public static int aimX;
	private static int aimY;
	public static boolean isTraining;
	/**
	 * Frame counter that wraps to 0 once it passes 10000.
	 */
	public static int tickCount;
	private static Image angleImage;
	public static Image hpBarLeft;
	public static Image hpBarRight;
	public static Image gaugeLeftA;
	public static Image gaugeMidA;
	public static Image gaugeRightA;
	public static Image hpGaugeLeft;
	public static Image hpGaugeMid;
	public static Image hpGaugeRight;
	private static Image powerLeft;
	private static Image powerMid;
	private static Image powerRight;
	public static Image barBackLeft;
	public static Image barBackMid;
	public static Image barBackRight;
	public static boolean inMenu;
	/**
	 * Reward values shown in the result popup next to the exp, money and cup icons; startTurn sets
	 * them.
	 */
	private short attackBonus;
	private short defenseBonus;
	private int speedBonus;
	/**
	 * Set to half the screen height by startTurn, then moved up one pixel per frame by update
	 * while panelSliding is true.
	 */
	private int panelY;
	public static String chatText;
	private boolean panelSliding;
	private boolean listOpen;
	/**
	 * Cursor in the two-column player menu list; -1 puts focus on the element above the list,
	 * which is only allowed when not in touch mode.
	 */
	public static int selectedIndex;
	/**
	 * Slot of the local player in PlayerManager.players; onEnter, startTurn and the 2000 to 2005
	 * actions index with it.
	 */
	public static byte myIndex;
	/**
	 * Chat and score lines, oldest first. tickTextLog removes the head every logDelay frames and
	 * drawTextLog paints them bottom up.
	 */
	public static ItemList chatList;
	/**
	 * Countdown until the oldest chat line is removed; 0 means the timer is idle until
	 * addChatMessage starts it again.
	 */
	private static int logTicks;
	private static int logDelay;
	/**
	 * Cancel button that becomes the right soft key while the camera is in free mode (state 0); it
	 * posts 1016 to switch back.
	 */
	private Button toggleButton;
	/**
	 * OK button under the result popup; it posts 1999, which runs resetRound.
	 */
	private Button retryButton;
	/**
	 * True during the balloon entry. The active player is lowered each frame and
	 * playerManager.update is skipped until the player reaches introTargetY.
	 */
	public boolean introActive;
	public ItemList airPlanes;
	private int introTargetY;
	public int idleTicks;
	private int sliderOffset;
	/**
	 * Remembers which of the two player markers was tapped last, so the preview keeps highlighting
	 * 14 or 15 while it runs.
	 */
	private boolean zoomIn;
	/**
	 * Last pointer position during a drag pan; each tapped frame scrolls the camera by the change
	 * since this point.
	 */
	private int dragStartX;
	private int dragStartY;
	private int holdTicks;
	/**
	 * Frames since the finger lifted after a drag; past 25 the camera goes back to following the
	 * current player.
	 */
	private int dragCount;
	public static boolean debugOn;
	/**
	 * Current slide of the menu panel, moved 10 pixels per frame toward panelHeight when the list
	 * is open and toward 0 when it closes.
	 */
	private int panelOffset;
	private int panelBaseY;
	private int panelHeight;
	/**
	 * Offset of the wind frame image from the wind dial centre, worked out from angleDeg each
	 * update.
	 */
	private int arrowDx;
	private int arrowDy;
	private int hintFrame;
	private int blinkFrame;
	public String infoText;
	/**
	 * The info banner slides in and out from slideX -82 by this many pixels per frame.
	 */
	private int slideStep;
	public boolean slideDown;
	private int slideX;
	private int infoY;
	private int slideTicks;
	/**
	 * When true, draw fills the whole view white; setPlayerVisible sets it when the local player
	 * is blinded.
	 */
	public static boolean flashWhite;
	/**
	 * Parallel arrays: targetDamages[i] is drawn next to the nickname of the player whose id is
	 * targetIds[i].
	 */
	public static int[] targetIds;
	public static int[] targetDamages;
	public static ParticleSystem particlesA;
	public static ParticleSystem particlesB;
	/**
	 * Radius of the super power ring. It grows by powerRingMax each frame, and once negative it
	 * counts down to -20 before the effect ends.
	 */
	private int powerRingProgress;
	private int powerX2;
	private int powerY2;
	private int powerRingMax;
	/**
	 * Wind dial values worked out by setAim and printed in the top HUD.
	 */
	public static int angleDeg;
	public static int powerValue;
	private int iconFrame;
	private boolean iconFrameDown;
	private String hintText;
	private int hintTicks;
	private int pulseAngle;
	/**
	 * Vertical position of the result image; after ten frames it moves up 4 pixels per frame until
	 * it is no longer above overlayLimit.
	 */
	private int overlayY;
	private int overlayLimit;
	private int pulseTicks;
	/**
	 * Extra reward item ids shown as a row of icons in the result popup; empty unless startTurn
	 * passes some.
	 */
	private short[] extraBonuses;
	private TrainingTutorial tutorial;
	public static byte[] slotStates;
	public static int markerX;
	public static int markerY;
	public static int markerWidth;
	public static int markerHeight;
	public static int markerFrame;
	public static int markerColor;
	public static int markerTimer;
	public static byte markerType;
	public static boolean markerShown;
	public static Image longButton;
	public static Image longButtonFocus;
	private boolean superPowerActive;

	static {
		// Images used by every battle are loaded once when the class loads; releaseResources does
		// not clear them, so they outlast a match.
		chatImage = GameCanvas.loadImage("/gui/chat.png");
		logoImage = GameCanvas.loadImage("/gui/logoGame.png");
		GameCanvas.loadImage("/gui2/box0.png");
		boxImage = GameCanvas.loadImage("/gui2/box1.png");
		focusImage = GameCanvas.loadImage("/gui2/focus.png");
		gaugeLeftA = GameCanvas.loadImage("/gui2/lineColor20.png");
		gaugeMidA = GameCanvas.loadImage("/gui2/lineColor21.png");
		gaugeRightA = GameCanvas.loadImage("/gui2/lineColor22.png");
		hpGaugeLeft = GameCanvas.loadImage("/gui2/lineColor00.png");
		hpGaugeMid = GameCanvas.loadImage("/gui2/lineColor01.png");
		hpGaugeRight = GameCanvas.loadImage("/gui2/lineColor02.png");
		powerLeft = GameCanvas.loadImage("/gui2/lineColor10.png");
		powerMid = GameCanvas.loadImage("/gui2/lineColor11.png");
		powerRight = GameCanvas.loadImage("/gui2/lineColor12.png");
		barBackLeft = GameCanvas.loadImage("/gui2/lineBack0.png");
		barBackMid = GameCanvas.loadImage("/gui2/lineBack1.png");
		barBackRight = GameCanvas.loadImage("/gui2/lineBack2.png");
		tickCount = 0;
		inMenu = false;
		chatText = "";
		chatList = new ItemList("chatList");
		// Default chat line lifetime in frames; onEnter replaces it with 160 or 80.
		logDelay = 140;
		slotStates = new byte[8];
		longButton = GameCanvas.loadImage("/gui2/btnl2.png");
		longButtonFocus = GameCanvas.loadImage("/gui2/btnlf2.png");
	}

	/**
	 * Drops the per-match images so the null checks in init load them again next match. It then
	 * empties projectile and bullet lists, resets entity and effect state, clears the explosion
	 * images and asks the VM to collect garbage.
	 */
	public final void releaseResources() {
		airPlanes.removeAllElements();
		zoomButton1 = null;
		zoomButton2 = null;
		iconImage = null;
		angleImage = null;
		hpBarLeft = null;
		hpBarRight = null;
		moveButton = null;
		shotButton = null;
		functionButton = null;
		listButton = null;
		barTile = null;
		angleButton = null;
		angleButtonPressed = null;
		skillButton = null;
		skillButtonHot = null;
		skipButton = null;
		menuButton = null;
		numBoxImage = null;
		dayThungImage = null;
		iconMenuImage = null;
		winImage = null;
		loseImage = null;
		drawImage = null;
		blackTile = null;
		expImage = null;
		windBase = null;
		windArrow = null;
		windFrame = null;
		flashImage = null;
		damageImage = null;
		particlesA = null;
		particlesB = null;
		if(projectiles != null) {
			projectiles.projectiles.removeAllElements();
		}

		if(BulletEffect.activeBullets != null) {
			BulletEffect.activeBullets.removeAllElements();
		}

		Entity.reset();
		Effect2.clearAll();
		Explosion.imageA = null;
		Explosion.imageB = null;
		Explosion.imageC = null;
		Explosion.imageD = null;
		Explosion.imageE = null;
		Explosion.imageF = null;
		Explosion.imageG = null;
		Explosion.imageH = null;
		Explosion.imageI = null;
		Explosion.imageJ = null;
		Explosion.imageK = null;
		Explosion.imageM = null;
		Explosion.imageN = null;
		Explosion.imageO = null;
		Explosion.imageP = null;
		Explosion.imageQ = null;
		Explosion.imageR = null;
		Explosion.imageS = null;
		Explosion.imageT = null;
		Explosion.imageU = null;
		Explosion.imageV = null;
		Explosion.imageW = null;
		System.gc();
	}

	/**
	 * Drops the references to the per-match managers. update and draw dereference them without
	 * checks, so call this only once the screen is no longer being updated or drawn.
	 */
	public static void clearManagers() {
		if(playerManager != null) {
			playerManager = null;
		}

		if(camera != null) {
			camera = null;
		}

		if(projectiles != null) {
			projectiles = null;
		}

		if(explosions != null) {
			explosions = null;
		}

		if(countdown != null) {
			countdown = null;
		}

	}

	/**
	 * Clears every player slot from index 8 up and keeps the first eight entries.
	 */
	public static void clearSlots() {
		for(int i = 8; i < PlayerManager.players.length; ++i) {
			PlayerManager.players[i] = null;
		}

	}

	/**
	 * Sets the slide and banner defaults and registers this object as battleInstance. It creates
	 * the cancel and OK buttons with this screen as listener for codes 1016 and 1999.
	 */
	public BattleScreen() {
		new ItemList("vGift");
		this.panelY = -100;
		this.airPlanes = new ItemList("air plane");
		this.sliderOffset = 0;
		this.infoText = "";
		this.slideStep = 10;
		this.slideX = -82;
		this.infoY = 50;
		this.hintText = "";
		this.extraBonuses = new short[0];
		battleInstance = this;
		this.toggleButton = new Button(Strings.cancel(), this, 1016, (Object)null);
		this.retryButton = new Button(Strings.ok(), this, 1999, (Object)null);
		this.retryButton.x = GameCanvas.centerX - 38;
	}

	/**
	 * Per-match setup. Each image is loaded only when its field is null, so images kept from an
	 * earlier match are reused and those cleared by releaseResources are loaded again. Then the
	 * managers are built and given the player data.
	 */
	public final void init(byte pendingSeconds, short[] dataA, short[] dataB, short[] dataC, short[] dataD, short[] dataE, int unused) {
		this.idleTicks = 0;
		this.airPlanes.removeAllElements();
		// Touch mode needs the move, shot and function buttons; key mode needs only the menu
		// button image.
		if(GameCanvas.isEmptyView) {
			if(moveButton == null) {
				moveButton = GameCanvas.loadImage("/gui2/move.png");
			}

			if(shotButton == null) {
				shotButton = GameCanvas.loadImage("/gui2/shot.png");
			}

			if(functionButton == null) {
				functionButton = GameCanvas.loadImage("/gui2/function.png");
			}

		} else if(menuButton == null) {
			menuButton = GameCanvas.loadImage("/gui2/btnMenu.png");
		}

		if(zoomButton1 == null) {
			zoomButton1 = GameCanvas.loadImage("/gui2/zoom1.png");
		}

		if(zoomButton2 == null) {
			zoomButton2 = GameCanvas.loadImage("/gui2/zoom2.png");
		}

		if(iconImage == null) {
			iconImage = GameCanvas.loadImage("/gui/icon.png");
		}

		if(angleImage == null) {
			angleImage = GameCanvas.loadImage("/gui/angle.png");
		}

		if(hpBarLeft == null) {
			hpBarLeft = GameCanvas.loadImage("/gui2/lineHP0.png");
		}

		if(hpBarRight == null) {
			hpBarRight = GameCanvas.loadImage("/gui2/lineHP1.png");
		}

		if(listButton == null) {
			listButton = GameCanvas.loadImage("/gui2/list1.png");
		}

		if(barTile == null) {
			barTile = GameCanvas.loadImage("/gui2/bar.png");
		}

		if(angleButton == null) {
			angleButton = GameCanvas.loadImage("/gui2/angle0.png");
		}

		if(angleButtonPressed == null) {
			angleButtonPressed = GameCanvas.loadImage("/gui2/angle1.png");
		}

		if(skillButton == null) {
			skillButton = GameCanvas.loadImage("/gui2/skill.png");
		}

		if(skillButtonHot == null) {
			skillButtonHot = GameCanvas.loadImage("/gui2/skill2.png");
		}

		if(skipButton == null) {
			skipButton = GameCanvas.loadImage("/gui2/skip.png");
		}

		if(numBoxImage == null) {
			numBoxImage = GameCanvas.loadImage("/gui2/numbox.png");
		}

		if(dayThungImage == null) {
			dayThungImage = GameCanvas.loadImage("/gui2/daythung.png");
		}

		if(iconMenuImage == null) {
			iconMenuImage = GameCanvas.loadImage("/iconmenu.png");
		}

		if(expImage == null) {
			expImage = GameCanvas.loadImage("/exp.png");
		}

		if(windBase == null) {
			windBase = GameCanvas.loadImage("/gui2/wind0.png");
		}

		if(windArrow == null) {
			windArrow = GameCanvas.loadImage("/gui2/wind2.png");
		}

		if(windFrame == null) {
			windFrame = GameCanvas.loadImage("/gui2/wind3.png");
		}

		if(winImage == null) {
			winImage = GameCanvas.loadImage("/gui2/w.png");
		}

		if(loseImage == null) {
			loseImage = GameCanvas.loadImage("/gui2/l.png");
		}

		if(drawImage == null) {
			drawImage = GameCanvas.loadImage("/gui2/d.png");
		}

		// Simple mode skips the overlay images; drawChatOverlay then draws scanlines instead of
		// tiles and the flash image, and draw skips the damage vignette.
		if(!Background.simpleMode) {
			if(blackTile == null) {
				blackTile = GameCanvas.loadImage("/gui2/black.png");
			}

			if(flashImage == null) {
				flashImage = GameCanvas.loadImage("/gui2/fl.png");
			}

			if(damageImage == null) {
				damageImage = GameCanvas.loadImage("/gui2/damage.png");
			}
		}

		// Loads four numbered pointer frames once; draw alternates between the first two while the
		// aim pointer shows.
		if(pointerImages == null) {
			pointerImages = new Image[4];

			for(int i = 0; i < 4; ++i) {
				pointerImages[i] = GameCanvas.loadImage("/gui2/Small" + (i + 1135) + ".png");
			}
		}

		int[] arrowPositions = {GameCanvas.centerX - 30, GameCanvas.centerX, GameCanvas.centerX + 30};
		this.introActive = true;
		// Lays out the menu panel before the button table below, which also depends on the screen
		// size.
		this.resetLayout();
		// Each row is the centre of a control's hit box. For example, index 8 is (screenWidth -
		// 20, screenHeight - 53), the centre of the 21x21 skip box at (screenWidth - 30,
		// screenHeight - 63), and index 9 is the centre of the skill box.
		buttonPositions = new int[][]{{BaseScreen.screenWidth - 58, 12}, {BaseScreen.screenWidth - 14, 10}, {BaseScreen.screenWidth - 16, 12}, {13, 9}, {BaseScreen.screenWidth - 19, BaseScreen.screenHeight - 17}, {17, BaseScreen.screenHeight - 17}, {49, BaseScreen.screenHeight - 17}, {BaseScreen.screenWidth - 58, 12}, {BaseScreen.screenWidth - 20, BaseScreen.screenHeight - 53}, {BaseScreen.screenWidth - 50, BaseScreen.screenHeight - 40}, {BaseScreen.screenWidth - 17, 12}, {29, 130}, new int[0], new int[0], new int[0], new int[0]};
		MathUtil.init();
		inMenu = false;
		this.panelSliding = false;
		chatText = "";
		// The managers are created before setup: countdown must exist before setPendingSeconds,
		// and PlayerManager.allocate must run before setupPlayers fills the slots.
		playerManager = new PlayerManager();
		PlayerManager.allocate();
		Player.ready = false;
		projectiles = new ProjectileManager();
		explosions = new ItemList("exs");
		effects = new EffectManager2();
		timeBombs = new ItemList("timeBombs");
		countdown = new CountdownTimer();
		camera = new Camera();
		countdown.setPendingSeconds(pendingSeconds);
		playerManager.setupPlayers(dataA, dataB, dataC, dataD, dataE);
		MathUtil.init();
		flashWhite = false;
		MathUtil.init();
		Entity.lifetime = 200;
	}

	/**
	 * Handles input as an ordered chain in which each stage can consume the input and return. The
	 * order is result screen, marker preview, angle buttons, skip and skill hot spots, chat hot
	 * spots, free-camera keys, result dismissal, list navigation, chat and menu keys, then player
	 * updates with touch pan and tap aiming.
	 */
	public final void handleInput() {
		if(GameCanvas.isEmptyView) {
			// While a result text is showing in touch mode, only a press on the retry button is
			// processed; everything else is ignored.
			if(!chatText.equals("") && chatText != null) {
				if(MyMidlet.connected && this.retryButton != null && this.retryButton.isPressed()) {
					this.retryButton.perform();
				}

				return;
			}

			// The flag is cleared before the command runs, so one submitted chat is sent only
			// once.
			if(GameCanvas.inputDialog.cardCodeField.submitted) {
				GameCanvas.inputDialog.cardCodeField.submitted = false;
				this.handleChatCommand();
			}

			if(GameCanvas.isPlayerView) {
				PlayerManager.currentPlayerObj().isPreviewing = false;
			}

			// The two markers above the current player have 15x15 hit boxes placed from the
			// player's map position minus the camera offset. Tapping one selects highlight 14 or
			// 15 and starts the preview.
			if(GameCanvas.pointerTapped && Camera.state != 0 && PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
				if(GameCanvas.pointerInside(PlayerManager.currentPlayerObj().posX + PlayerManager.currentPlayerObj().markerDx - 7 - Camera.cameraX, PlayerManager.currentPlayerObj().posY - PlayerManager.currentPlayerObj().markerDy - 18 - Camera.cameraY, 15, 15)) {
					selectedTarget = 14;
					PlayerManager.currentPlayerObj().isPreviewing = true;
					this.zoomIn = true;
				}

				if(GameCanvas.pointerInside(PlayerManager.currentPlayerObj().posX + PlayerManager.currentPlayerObj().markerAltDx - 7 - Camera.cameraX, PlayerManager.currentPlayerObj().posY - PlayerManager.currentPlayerObj().markerAltDy - 18 - Camera.cameraY, 15, 15)) {
					selectedTarget = 15;
					PlayerManager.currentPlayerObj().isPreviewing = true;
					this.zoomIn = false;
				}

				// While previewing, the preview is updated every frame and all later input stages
				// are skipped.
				if(PlayerManager.currentPlayerObj().isPreviewing) {
					if(this.zoomIn) {
						selectedTarget = 14;
					} else {
						selectedTarget = 15;
					}

					PlayerManager.currentPlayerObj().updatePreview();
					return;
				}
			}
		}

		if(GameCanvas.pointerDown && PlayerManager.isLocalTurn()) {
			Player player = PlayerManager.activePlayer();
			// The angle buttons are 33x33 boxes 30 pixels either side of centre. Facing 0 measures
			// the angle from the right, up to 89; the other facing mirrors it around 90. Power
			// moves with the angle only when no clamp applies, so at angle 89 pressing raise again
			// gives 90, which is clamped to 89, and power stays the same.
			if(myIndex == player.slot && player.action != 8) {
				if(GameCanvas.pointerInside(GameCanvas.centerX - 30, GameCanvas.canvasHeight - 46, 33, 33)) {
					selectedTarget = 12;
					GameCanvas.pointerDown = false;
					GameCanvas.pointerTapped = false;
					if(player.facing == 0) {
						++player.angle;
						if(player.angle > 89) {
							player.angle = 89;
						} else {
							++player.power;
						}
					} else {
						--player.angle;
						if(player.angle < 90) {
							player.angle = 90;
						} else {
							--player.power;
						}
					}

					player.refresh();
				}

				if(GameCanvas.pointerInside(GameCanvas.centerX + 30, GameCanvas.canvasHeight - 46, 33, 33)) {
					selectedTarget = 13;
					GameCanvas.pointerDown = false;
					GameCanvas.pointerTapped = false;
					if(player.facing == 0) {
						--player.angle;
						if(player.angle < Player.angleLimits[player.weaponType]) {
							player.angle = Player.angleLimits[player.weaponType];
						} else {
							--player.power;
						}
					} else {
						++player.angle;
						if(player.angle > 180 - Player.angleLimits[player.weaponType]) {
							player.angle = 180 - Player.angleLimits[player.weaponType];
						} else {
							++player.power;
						}
					}

					player.refresh();
				}
			}

			// Skip hot spot: it posts 1004, which stops the countdown, but only on the local turn,
			// outside training, with no projectile flying and both charge values at zero.
			if(GameCanvas.pointerInside(BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 21, 21)) {
				GameCanvas.pointerDown = false;
				if(PlayerManager.isLocalTurn() && !isTraining && !ProjectileManager.active && PlayerManager.activePlayer().canShoot && PlayerManager.currentPlayerObj().chargeA == 0.0F && PlayerManager.currentPlayerObj().chargeB == 0.0F) {
					new Button(Strings.repair(), this, 1004, (Object)null).perform();
					selectedTarget = 8;
					GameCanvas.pointerDown = false;
					GameCanvas.pointerTapped = false;
					return;
				}
			}

			// Skill hot spot: it posts 1002, which sends the item use and empties energy. It is
			// allowed only once per turn, while itemUsed is false and nothing is charging.
			if(PlayerManager.isLocalTurn() && !isTraining && GameCanvas.pointerInside(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 21, 21)) {
				GameCanvas.pointerDown = false;
				new StringBuffer("trong khu vuc nay isUseItme=").append(PlayerManager.currentPlayerObj().itemUsed);
				MathUtil.init();
				if(PlayerManager.currentPlayerObj().canUseItem && !PlayerManager.currentPlayerObj().itemUsed && PlayerManager.currentPlayerObj().chargeA == 0.0F && PlayerManager.currentPlayerObj().chargeB == 0.0F) {
					new Button(Strings.useItem(), this, 1002, (Object)null).perform();
					selectedTarget = 9;
					GameCanvas.pointerDown = false;
					GameCanvas.pointerTapped = false;
					return;
				}
			}
		}

		// In player view, a 26x66 strip on the left edge opens the chat panel, and a 35x20 box at
		// the top right opens the chat input dialog if no popup is open.
		if(GameCanvas.isPlayerView) {
			if(GameCanvas.pointerInside(0, 0, 26, 66) && !GameCanvas.chatPanel.opened) {
				openChatBox();
				selectedTarget = 3;
				GameCanvas.pointerDown = false;
				GameCanvas.pointerTapped = false;
				return;
			}

			if(GameCanvas.pointerInside(BaseScreen.screenWidth - 35, 0, 35, 20)) {
				if(GameCanvas.popup == null) {
					(GameCanvas.inputDialog = new CardInputDialog()).showSingleField("Chat", new Button(Strings.ok(), this, 1, (Object)null), new Button(Strings.cancel(), this, 2, (Object)null), 0);
					GameCanvas.inputDialog.show();
					if(GameCanvas.isEmptyView && Graphics2.scaleFactor > 1) {
						GameCanvas.inputDialog.cardCodeField.focus();
					}

					selectedTarget = 1;
				}

				GameCanvas.isPlayerView = false;
				return;
			}
		}

		// Free camera mode: held direction keys queue a 20-pixel scroll, and select keys jump to
		// the first flying projectile or else to the current player. The method always returns
		// here, so no other input is handled in this mode.
		if(Camera.state == 0) {
			if(GameCanvas.heldKeys[2]) {
				Camera.pendingDy = -20;
			}

			if(GameCanvas.heldKeys[8]) {
				Camera.pendingDy = 20;
			}

			if(GameCanvas.heldKeys[4]) {
				Camera.pendingDx = -20;
			}

			if(GameCanvas.heldKeys[6]) {
				Camera.pendingDx = 20;
			}

			if(GameCanvas.pressedKeys[5] || GameCanvas.pressedKeys[12] || GameCanvas.pressedKeys[13]) {
				if(ProjectileManager.active && projectiles.projectiles.size() > 0) {
					camera.focusTarget((Entity)projectiles.projectiles.elementAt(0));
				} else {
					camera.setFollowIndex(PlayerManager.currentPlayer);
				}

				BaseScreen.clearInput();
			}

			// Key 13 or the right soft key performs rightButton, which in this mode is
			// toggleButton and posts 1016 to leave free camera.
			if(GameCanvas.pressedKeys[13] || BaseScreen.isButtonTriggered(GameCanvas.currentState.rightButton)) {
				GameCanvas.pressedKeys[13] = false;
				BaseScreen.focusedSlot = -1;
				GameCanvas.isPlayerView = false;
				if(rightButton != null) {
					rightButton.perform();
				}
			}

			return;
		}

		// Once connected, any select key dismisses the result screen and resets the round.
		if(MyMidlet.connected && !chatText.equals("") && (GameCanvas.pressedKeys[5] || GameCanvas.pressedKeys[12] || GameCanvas.pressedKeys[13])) {
			this.resetRound();
			BaseScreen.clearInput();
			return;
		}

		// The list is a two-column grid, so up and down move by 2 and left and right move by 1
		// with wrap. With 5 items, index 4 down gives 6, which is clamped to 4, and index 0 left
		// wraps to 4.
		if(this.listOpen) {
			int length = Player.menuItems.length;
			if(GameCanvas.pressedKeys[2]) {
				selectedIndex -= 2;
				if(GameCanvas.isEmptyView) {
					if(selectedIndex < 0) {
						selectedIndex = 0;
					}
				} else if(selectedIndex < -1) {
					selectedIndex = -1;
				}

				BaseScreen.clearInput();
			}

			if(GameCanvas.pressedKeys[8]) {
				if(selectedIndex == -1) {
					selectedIndex = 0;
				} else if((selectedIndex += 2) > length - 1) {
					selectedIndex = length - 1;
				}

				BaseScreen.clearInput();
			}

			if(GameCanvas.pressedKeys[4]) {
				if(--selectedIndex < 0) {
					selectedIndex = length - 1;
				}

				BaseScreen.clearInput();
			}

			if(GameCanvas.pressedKeys[6]) {
				if(++selectedIndex > length - 1) {
					selectedIndex = 0;
				}

				BaseScreen.clearInput();
			}

			if(GameCanvas.pressedKeys[13]) {
				this.listOpen = false;
				selectedIndex = 0;
				BaseScreen.clearInput();
			}

			return;
		}

		if(GameCanvas.pressedKeys[12]) {
			openChatBox();
			BaseScreen.clearInput();
			return;
		}

		// On the local turn, key 13 opens a menu with Camera plus Use item and Skip when their
		// conditions hold; otherwise it goes straight to the camera toggle.
		if(GameCanvas.pressedKeys[13]) {
			BattleScreen battleScreen = this;
			if(PlayerManager.isLocalTurn()) {
				ItemList menu;
				(menu = new ItemList("vMenu")).addElement(new Button("Camera", battleScreen, 1016, (Object)null));
				if(PlayerManager.currentPlayerObj().canUseItem && !PlayerManager.currentPlayerObj().itemUsed && PlayerManager.currentPlayerObj().chargeA == 0.0F && PlayerManager.currentPlayerObj().chargeB == 0.0F) {
					menu.addElement(new Button(Strings.useItem(), battleScreen, 1002, (Object)null));
				}

				if(PlayerManager.isLocalTurn() && !isTraining && !ProjectileManager.active && PlayerManager.activePlayer().canShoot && PlayerManager.currentPlayerObj().chargeA == 0.0F && PlayerManager.currentPlayerObj().chargeB == 0.0F) {
					menu.addElement(new Button(Strings.repair(), battleScreen, 1004, (Object)null));
				}

				GameCanvas.scrollMenu.open(menu);
			} else {
				battleScreen.handleEvent(1016, (Object)null);
			}

			BaseScreen.clearInput();
		}

		PlayerManager.updatePlayers();
		// Touch panning and tap aiming run only when the highlight is not 4, 5 or 6, and not
		// during a preview or while firing.
		if(selectedTarget != 5 && selectedTarget != 6 && selectedTarget != 4) {
			if(GameCanvas.isEmptyView) {
				if(PlayerManager.activePlayer().isPreviewing) {
					return;
				}

				if(PlayerManager.activePlayer().isFiring) {
					return;
				}

				// shopSelected marks a new press, so the drag origin is reset and the first move
				// frame gives no jump.
				if(GameCanvas.shopSelected) {
					GameCanvas.shopSelected = false;
					this.holdTicks = 0;
					this.dragStartX = GameCanvas.pointerX;
					this.dragStartY = GameCanvas.pointerY;
				}

				// Each tapped frame takes the pointer change from the camera's pending scroll, so
				// the map follows the finger. Moving the finger 10 pixels right scrolls the camera
				// 10 pixels left.
				if(GameCanvas.pointerTapped) {
					int dx = GameCanvas.pointerX - this.dragStartX;
					int dy = GameCanvas.pointerY - this.dragStartY;
					this.dragCount = 0;
					Camera.state = 9;
					this.dragStartX = GameCanvas.pointerX;
					this.dragStartY = GameCanvas.pointerY;
					++this.holdTicks;
					Camera.pendingDx -= dx;
					Camera.pendingDy -= dy;
				}

				if(Camera.state == 9 && !GameCanvas.pointerTapped) {
					++this.dragCount;
					if(this.dragCount > 25) {
						this.dragCount = 0;
						camera.setFollowIndex(PlayerManager.currentPlayer);
					}
				}

				// A tap sets the aim target in map coordinates and keeps it inside [10, mapWidth -
				// 10] by [0, mapHeight - 50]. For example, with mapWidth 800 a target x of 795
				// becomes 790. This applies only while elapsed is below maxHp and the player is
				// not blocked.
				if(PlayerManager.activePlayer().canFire() && GameCanvas.isPlayerView && GameCanvas.pointerDown) {
					if(PlayerManager.isLocalTurn() && PlayerManager.activePlayer().elapsed < PlayerManager.activePlayer().maxHp && !PlayerManager.activePlayer().blocked) {
						PlayerManager.activePlayer().aimTargetX = GameCanvas.pointerX + Camera.cameraX;
						PlayerManager.activePlayer().aimTargetY = GameCanvas.pointerY + Camera.cameraY;
						PlayerManager.activePlayer().showPointer = true;
						PlayerManager.activePlayer().action = 1;
						PlayerManager.activePlayer().showAngleHint = true;
						if(PlayerManager.activePlayer().aimTargetX < 10) {
							PlayerManager.activePlayer().aimTargetX = 10;
						}

						if(PlayerManager.activePlayer().aimTargetX > MapManager.mapWidth - 10) {
							PlayerManager.activePlayer().aimTargetX = MapManager.mapWidth - 10;
						}

						if(PlayerManager.activePlayer().aimTargetY < 0) {
							PlayerManager.activePlayer().aimTargetY = 0;
						}

						if(PlayerManager.activePlayer().aimTargetY > MapManager.mapHeight - 50) {
							PlayerManager.activePlayer().aimTargetY = MapManager.mapHeight - 50;
						}
					}

					GameCanvas.isPlayerView = false;
				}
			}

			return;
		}
	}

	/**
	 * Sends the dialog text as chat unless it is empty and restarts sliderOffset from the chat log
	 * timer. The exact text "dis" logs the session out before the dialog closes.
	 */
	private void handleChatCommand() {
		String text;
		if(!(text = GameCanvas.inputDialog.cardCodeField.getText()).equals("")) {
			ActionManager.getInstance().sendChat(text);
		}

		this.sliderOffset = logTicks;
		if(text.equals("dis")) {
			Session.getInstance().logout();
		}

		GameCanvas.closeDialog();
	}

	/**
	 * Tiles the 33-pixel bar image across the bottom in map coordinates. It draws one more tile
	 * than fits so the right edge is covered: a 240-wide screen gives 240 / 33 + 1 = 8 tiles,
	 * covering 264 pixels.
	 */
	private static void drawBottomBar(Graphics2 g) {
		for(int i = 0; i < BaseScreen.screenWidth / 33 + 1; ++i) {
			g.drawImage(barTile, Camera.cameraX + i * 33, BaseScreen.screenHeight - 17 + Camera.cameraY, 0);
		}

	}

	/**
	 * Adds a time bomb effect; through requestRepaint this also adds two seconds to the countdown
	 * and shakes the screen.
	 */
	public static void addEffect(Effect effect) {
		timeBombs.addElement(effect);
		requestRepaint();
	}

	/**
	 * Marks the first bomb whose x equals id as done and hits the map regions at its position.
	 * That path returns at once, so requestRepaint runs only when no bomb matches.
	 */
	public static void removeEffect(int id) {
		for(int i = 0; i < timeBombs.size(); ++i) {
			Effect effect;
			if((effect = (Effect)timeBombs.elementAt(i)).x == id) {
				effect.done = true;
				mapManager.hitRegions(effect.y, effect.targetY, (byte)57);
				return;
			}
		}

		requestRepaint();
	}

	/**
	 * Adds 2 to the countdown seconds and starts a 20-tick screen shake from offset 0; device info
	 * is refreshed only while the view state is current. countdown must not be null here.
	 */
	public static void requestRepaint() {
		countdown.seconds += 2;
		GameCanvas.shakeTicks = 20;
		GameCanvas.shakeX = 0;
		GameCanvas.shakeOn = true;
		if(GameCanvas.currentState == GameCanvas.viewState) {
			DeviceInfo.refresh();
		}

	}

	/**
	 * Only when connected: closes the action session, releases match resources, clears the extra
	 * slots and enters the main menu.
	 */
	private void exitBattle() {
		if(MyMidlet.connected) {
			ActionManager.getInstance().close();
			this.releaseResources();
			clearSlots();
			MainMenu.getInstance().onEnter();
		}
	}

	/**
	 * When connected, tears the match down and goes to the main menu after training or to the room
	 * screen otherwise. In every case it then revives all players and restores those with
	 * restorePending from savedState. After a restore, tempWeapon is 4 whatever value was saved,
	 * and hp starts with a 25-tick cooldown.
	 */
	private void resetRound() {
		if(MyMidlet.connected) {
			this.releaseResources();
			clearSlots();
			if(isTraining) {
				ActionManager.getInstance().close();
				isTraining = false;
				MainMenu.getInstance().setMenu(0, 0);
				MainMenu.getInstance().onEnter();
			} else {
				RoomInfoScreen.reset();
				GameCanvas.roomScreen.onEnter();
			}

			DeviceInfo.reset();
		}

		for(int i = 0; i < PlayerManager.players.length; ++i) {
			if(PlayerManager.players[i] != null) {
				PlayerManager.players[i].lifeState = 0;
				Player player;
				if((player = PlayerManager.players[i]).restorePending) {
					player.restorePending = false;
					if(player.savedState != null) {
						player.savedA = player.savedState.savedA;
						player.savedB = player.savedState.savedB;
						player.savedC = player.savedState.savedC;
						player.weaponId = player.savedState.weaponId;
						player.weaponB = player.savedState.weaponB;
						player.weaponC = player.savedState.weaponC;
						player.tempWeapon = player.savedState.tempWeapon;
						player.hpCurrent = player.savedState.hpCurrent;
						player.hp = player.hpCurrent;
						player.cooldownTicks = 25;
						player.tempWeapon = 4;
						player.savedState = null;
					}
				}
			}
		}

	}

	private static void openChatBox() {
		GameCanvas.chatPanel.reset();
		GameCanvas.chatPanel.show();
	}

	/**
	 * Advances one frame: banner and background animation, blink counters, result overlay,
	 * particles, balloon intro, the highlight timeout, wind arrow, panel slide, tutorial, chat
	 * log, then camera, projectiles, players, effects, bombs, explosions and countdown, in that
	 * order.
	 */
	public final void update() {
		// Slides the banner right by 10 pixels per frame to 0, holds it for 51 frames, then slides
		// it back until it passes -82. From -82 it takes 9 steps: -72, ..., -2, then 8, which is
		// clamped to 0.
		if(this.slideDown) {
			this.slideX += this.slideStep;
			if(this.slideX >= 0) {
				this.slideX = 0;
				this.slideTicks++;
				if(this.slideTicks > 50) {
					this.slideDown = false;
					this.slideTicks = 0;
				}
			}
		} else if(this.slideX >= -82) {
			this.slideX -= this.slideStep;
		}

		Background.update();
		Background.updateFog();
		// blinkFrame counts 0 to 5, moving on every second frame; draw uses it to nudge the damage
		// list arrow.
		if(GameCanvas.frameCounter % 2 == 0) {
			this.blinkFrame++;
			if(this.blinkFrame > 5) {
				this.blinkFrame = 0;
			}
		}

		// The aim pointer shows for 8 frames after a tap; when hintFrame passes 7 it wraps and the
		// pointer is hidden.
		if(PlayerManager.activePlayer().showPointer) {
			this.hintFrame++;
			if(this.hintFrame > 7) {
				this.hintFrame = 0;
				PlayerManager.activePlayer().showPointer = false;
			}
		}

		if(this.idleTicks < 200) {
			++this.idleTicks;
		}

		// Result animation: after 10 frames the overlay moves up 4 pixels per frame while it is
		// above the limit. With centerY 160 and limit 110 it stops at 108, 2 pixels past the
		// limit.
		if(!chatText.equals("") && chatText != null) {
			this.pulseAngle += 2;
			if(this.pulseAngle > 360) {
				this.pulseAngle = 0;
			}

			this.pulseTicks++;
			if(this.pulseTicks > 10) {
				this.pulseTicks = 11;
				if(this.overlayY > this.overlayLimit) {
					this.overlayY -= 4;
				}
			}
		}

		if(particlesA != null) {
			particlesA.update();
		}

		if(particlesB != null) {
			particlesB.update();
		}

		if(this.airPlanes != null && this.airPlanes.size() > 0) {
			for(int i = 0; i < this.airPlanes.size(); ++i) {
				Balloon plane;
				(plane = (Balloon)this.airPlanes.elementAt(i)).update();
				// During the intro the active player drops 5 pixels a frame toward introTargetY
				// and is snapped there once less than 5 pixels remain. The method returns after
				// the camera update, so the rest of this frame's update is skipped.
				if(this.introActive) {
					PlayerManager.ensureActive();
					if(PlayerManager.activePlayer().posY + 5 < this.introTargetY) {
						PlayerManager.activePlayer().posY += 5;
					} else {
						PlayerManager.activePlayer().action = 0;
						PlayerManager.activePlayer().refresh();
						PlayerManager.activePlayer().posY = this.introTargetY;
						this.introActive = false;
					}

					PlayerManager.activePlayer().displayY = PlayerManager.activePlayer().posY;
					PlayerManager.activePlayer().aimTargetY = PlayerManager.activePlayer().posY;
					camera.update();
					return;
				}

				// Balloons more than 100 pixels left of the camera are dropped from the list.
				if(plane.x < Camera.cameraX - 100) {
					this.airPlanes.removeElement(plane);
				}
			}
		}

		EffectManager.update();
		// The focus highlight lasts 11 update frames, after which selectedTarget goes back to -1;
		// value 4 never expires this way.
		if(selectedTarget != -1 && selectedTarget != 4) {
			++this.textLogTick;
			if(this.textLogTick > 10) {
				this.textLogTick = 0;
				selectedTarget = -1;
			}
		}

		// Scales the unit direction from MathUtil by 12; shifting right by 10 divides the product
		// by 1024.
		this.arrowDx = 12 * MathUtil.cos(angleDeg) >> 10;
		this.arrowDy = 12 * MathUtil.sin(angleDeg) >> 10;
		// The panel moves 10 pixels per frame and snaps to the end when less than 10 pixels
		// remain, so it never overshoots panelHeight or 0.
		if(this.listOpen) {
			if(this.panelOffset + 10 < this.panelHeight) {
				this.panelOffset += 10;
			} else {
				this.panelOffset = this.panelHeight;
			}
		} else if(this.panelOffset - 10 > 0) {
			this.panelOffset -= 10;
		} else {
			this.panelOffset = 0;
		}

		if(isTraining) {
			this.tutorial.update();
		}

		if(this.sliderOffset > 0) {
			--this.sliderOffset;
		}

		tickTextLog();
		camera.update();
		projectiles.update();
		DeviceInfo.tick();
		// Player logic is held back during the balloon intro so the scripted descent is not
		// overridden.
		if(!this.introActive) {
			playerManager.update();
		}

		effects.update();

		for(int i = 0; i < timeBombs.size(); ++i) {
			Effect bomb;
			if((bomb = (Effect)timeBombs.elementAt(i)) != null) {
				bomb.update();
			}
		}

		for(int i = 0; i < explosions.size(); ++i) {
			((Explosion)explosions.elementAt(i)).update();
		}

		countdown.tick();
		if(++tickCount > 10000) {
			tickCount = 0;
		}

		// The panel rises one pixel per frame until it is above 50, then snaps back to mid-screen
		// and stops. From 160 on a 320-high screen that takes 111 frames.
		if(this.panelSliding) {
			--this.panelY;
			if(this.panelY < 50) {
				this.panelSliding = false;
				this.panelY = BaseScreen.screenHeight / 2 - 15;
			}
		}

	}

	/**
	 * Positive amounts get a "+" sign; negative amounts carry their own minus, and zero prints as
	 * " 0" plus the score suffix.
	 */
	public final void addScoreMessage(int amount, int playerId) {
		if(PlayerManager.players[PlayerManager.indexOfPlayer(playerId)] != null && PlayerManager.players != null) {
			if(amount > 0) {
				addChatMessage(playerId, new StringBuffer(" +").append(amount).append(Strings.scoreSuffix()).toString());
				return;
			}

			addChatMessage(playerId, new StringBuffer(" ").append(amount).append(Strings.scoreSuffix()).toString());
		}
	}

	/**
	 * Starts the round result display. Result 2 shows the waiting text and clears aiming, result 1
	 * shows the win text, and any other value shows the lose text. It also stores the rewards,
	 * starts the overlay and panel animation and pauses the countdown.
	 */
	public final void startTurn(byte result, short attack, int speed, short defense, short[] bonuses) {
		this.overlayY = GameCanvas.centerY;
		this.overlayLimit = GameCanvas.centerY - 50;
		// The overlay stops 50 pixels above centre, 60 on canvases under 200 pixels high, and 10
		// more when there is a bonus row to fit.
		if(GameCanvas.canvasHeight < 200) {
			this.overlayLimit = GameCanvas.centerY - 60;
		}

		if(bonuses.length > 0) {
			this.overlayLimit -= 10;
		}

		this.pulseTicks = 0;
		chatList.removeAllElements();
		this.attackBonus = attack;
		this.speedBonus = speed;
		this.defenseBonus = defense;
		this.extraBonuses = bonuses;
		this.panelY = BaseScreen.screenHeight / 2;
		this.panelSliding = true;
		countdown.pause();
		if(result == 2) {
			chatText = Strings.waitingText();
			PlayerManager.clearAiming();
		} else if(PlayerManager.players[myIndex] != null) {
			boolean won;
			if(result == 1) {
				chatText = Strings.winText();
				if(PlayerManager.players[myIndex].isLocal) {
					won = true;
				} else {
					won = false;
				}
			} else {
				chatText = Strings.loseText();
				if(PlayerManager.players[myIndex].isLocal) {
					won = false;
				} else {
					won = true;
				}
			}

			// For result 1, won equals isLocal, so refreshAll(isLocal) runs. For any other result
			// won is the opposite of isLocal, so refreshAll is not called.
			if(won == PlayerManager.players[myIndex].isLocal) {
				PlayerManager.refreshAll(won);
			}
		}

		if(!GameCanvas.isEmptyView) {
			this.retryButton.hidden = true;
		}

		this.tutorial.completed = true;
		// Offline training ends with a dialog: a win posts 1000 to finish training, and anything
		// else posts 999 to retry.
		if(!MyMidlet.connected) {
			if(chatText.equals(Strings.winText())) {
				ActionManager.getInstance().close();
				GameCanvas.showDialog("Xin chúc mừng, bạn đã hoàn thành phần chơi luyện tập", new Button(Strings.ok(), this, 1000, (Object)null));
			} else {
				GameCanvas.showDialog("Bạn phải chiến thắng đối thủ mới có thể đi tiếp, vui lòng chơi lại", new Button(Strings.ok(), this, 999, (Object)null));
			}

			BaseScreen.clearInput();
		}

	}

	/**
	 * Returns seven offsets around (x, y) as parallel x and y arrays. For (100, 200) they are
	 * (100,115), (130,130), (70,130), (100,130), (100,165), (110,200) and (90,200).
	 */
	public static int[][] menuPositions(int x, int y, int unused) {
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
	 * State 1 removes blindness; any other value blinds the player. For the local player it also
	 * sets flashWhite, which whites out the view.
	 */
	public static void setPlayerVisible(byte index, byte state) {
		if(state == 1) {
			PlayerManager.players[index].blinded = false;
			if(index == myIndex) {
				flashWhite = false;
			}
		} else {
			PlayerManager.players[index].blinded = true;
			new StringBuffer(String.valueOf(PlayerManager.players[index].nickname)).append(" CAN NOT SEE");
			MathUtil.init();
			if(index == myIndex) {
				flashWhite = true;
			}
		}

		requestRepaint();
	}

	/**
	 * Clears the acting flag, points the camera at that player and triggers the shake and
	 * countdown bonus from requestRepaint.
	 */
	public static void endAction(byte index) {
		PlayerManager.players[index].acting = false;
		camera.setFollowIndex(index);
		requestRepaint();
	}

	public static void clearHold(byte index) {
		PlayerManager.players[index].holding = false;
		camera.setFollowIndex(index);
		requestRepaint();
	}

	/**
	 * Unlike its neighbours this checks for an empty slot. A blocked player gets the block icon
	 * drawn 12 pixels above them in draw.
	 */
	public static void setPlayerBlocked(byte index, byte state) {
		if(PlayerManager.players[index] == null) {
			return;
		}

		if(state == 1) {
			PlayerManager.players[index].blocked = false;
		} else {
			PlayerManager.players[index].blocked = true;
		}

		requestRepaint();
	}

	public static void markPlayerDone(byte index) {
		PlayerManager.players[index].markerDone = true;
		requestRepaint();
	}

	/**
	 * Paints the frame: the background and screen panels first, then the camera transform with the
	 * map, players, bombs, effects, projectiles and explosions, then the flash spawners and HUD in
	 * map coordinates, and last, after resetting the translation, the screen-space overlays and
	 * focus highlight.
	 */
	public final void draw(Graphics2 g) {
		Background.render(g);
		if(particlesA != null) {
			particlesA.paint(g);
		}

		if(!GameCanvas.chatPanel.opened) {
			GameCanvas.drawPanels(g);
		}

		EffectManager.draw(g);
		Camera.applyTo(g);
		// During a super power the whole world view jumps 3 pixels left or right depending on the
		// frame.
		if(this.superPowerActive) {
			g.translate(GameCanvas.frameCounter % 3 == 0 ? 3 : -3, 0);
		}

		MapManager.drawRegions(g);
		// Filled at the camera origin so the white rectangle covers exactly the visible screen in
		// map coordinates.
		if(flashWhite) {
			g.setColor(16777215);
			g.fillRect(Camera.cameraX, Camera.cameraY, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}

		if(this.airPlanes != null && this.airPlanes.size() > 0) {
			for(int i = 0; i < this.airPlanes.size(); ++i) {
				Balloon plane;
				(plane = (Balloon)this.airPlanes.elementAt(i)).draw(g);
			}
		}

		playerManager.drawPlayers(g);

		for(int i = 0; i < GameCanvas.widgets.size(); ++i) {
			Widget widget;
			if(!((widget = (Widget)GameCanvas.widgets.elementAt(i)) instanceof MessageTicker)) {
				((Widget)GameCanvas.widgets.elementAt(i)).paint(g);
			}
		}

		// The pointer alternates between the first two pointer images, changing with hintFrame's
		// parity.
		if(PlayerManager.isLocalTurn() && PlayerManager.activePlayer().showPointer) {
			g.drawImage(pointerImages[this.hintFrame % 2], PlayerManager.activePlayer().aimTargetX, PlayerManager.activePlayer().aimTargetY, 3);
		}

		// Each bomb sprite is 28x15 and switches frame every third frame; the counter blinks on
		// for frames 6 to 9 of each 10. A non-zero kind adds an 18-pixel bar, so kind 50 fills 9
		// white pixels over red.
		for(int i = 0; i < timeBombs.size(); ++i) {
			Effect bomb;
			if((bomb = (Effect)timeBombs.elementAt(i)) != null) {
				int frame = GameCanvas.frameCounter % 3 == 0 ? 0 : 1;
				g.drawRegion(Effect.effectImage, 0, frame * 15, 28, 15, 0, bomb.y, bomb.targetY, 33);
				if(GameCanvas.frameCounter % 10 > 5) {
					Fonts.fontDefault.drawText(g, String.valueOf(bomb.count), bomb.y - 18, bomb.targetY - 10, 1, Fonts.fontShadow);
				}

				if(bomb.kind != 0) {
					if(GameCanvas.frameCounter % 10 > 5) {
						ItemIcons.draw(g, 1698, bomb.y, bomb.targetY + 27, 0, 3, false);
					} else {
						ItemIcons.draw(g, 1699, bomb.y, bomb.targetY + 27, 0, 3, false);
					}

					g.setColor(16777215);
					g.fillRect(bomb.y - 10, bomb.targetY + 10, 20, 5);
					g.setColor(16711680);
					g.fillRect(bomb.y - 9, bomb.targetY + 11, 18, 3);
					g.setColor(16777215);
					int fillWidth = 18 * bomb.kind / 100;
					g.fillRect(bomb.y - 9, bomb.targetY + 11, fillWidth, 3);
				}
			}
		}

		EffectManager.drawTop(g);

		for(int i = 0; i < PlayerManager.players.length; ++i) {
			if(PlayerManager.players[i] != null && PlayerManager.players[i].blocked) {
				g.drawImage(Explosion.imageL, PlayerManager.players[i].posX, PlayerManager.players[i].posY - 12, 3);
			}
		}

		effects.draw(g);
		projectiles.draw(g);
		// The ring speeds up: powerRingMax rises by one each frame and is added to the radius,
		// giving 1, 3, 6, 10 and so on. Once it covers the map, its radius is set to -1 and counts
		// down to -20, and at -20 the effect ends and device info is reset.
		if(this.superPowerActive) {
			this.powerRingMax++;
			if(this.powerRingProgress >= 0) {
				this.powerRingProgress += this.powerRingMax;
			}

			if(this.powerRingProgress < 0) {
				this.powerRingProgress--;
				if(this.powerRingProgress == -20) {
					this.superPowerActive = false;
					this.powerRingProgress = 0;
					this.powerRingMax = 0;
					DeviceInfo.reset();
				}
			} else if(this.powerX2 - this.powerRingProgress <= 0 && this.powerRingProgress >= MapManager.mapWidth || this.powerRingProgress <= 0) {
				this.powerRingProgress = -1;
			} else {
				g.setColor(16777215);
				// In simple mode or the two named device states the whole screen is filled white
				// instead of drawing the expanding arc.
				if(!Background.simpleMode && DeviceInfo.state != DeviceInfo.stateA && DeviceInfo.state != DeviceInfo.stateB) {
					g.drawArc(this.powerX2 - this.powerRingProgress, this.powerY2 - this.powerRingProgress, 2 * this.powerRingProgress, 2 * this.powerRingProgress, 0, 360);
				} else {
					g.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
				}
			}
		}

		// After particlesB paints, the clip is reset to the screen and the camera transform is
		// applied again before the rest of the map-space drawing.
		if(particlesB != null) {
			particlesB.paint(g);
			g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
			Camera.applyTo(g);
		}

		boolean loading = MapManager.loading;
		for(int i = 0; i < explosions.size(); ++i) {
			((Explosion)explosions.elementAt(i)).draw(g);
		}

		Background.drawFog(g);
		// Each flash spawns an explosion on every even counter value at a random offset, ±20 for
		// hits and ±50 for the others. They stop after 10, 30, 60 and 60 counts, which is 5, 15,
		// 30 and 30 explosions when only one flag is active.
		if(hitFlash) {
			this.hitChrono++;
			if(this.hitChrono % 2 == 0) {
				new Explosion(hitX + MathUtil.randomRange(-20, 20), hitY + MathUtil.randomRange(-20, 20), (byte)8);
			}

			if(this.hitChrono == 10) {
				this.hitChrono = 0;
				hitFlash = false;
			}
		}

		if(bigFlash) {
			this.hitChrono++;
			if(this.hitChrono % 2 == 0) {
				new Explosion(bigX + MathUtil.randomRange(-50, 50), bigY + MathUtil.randomRange(-50, 50), (byte)14);
			}

			if(this.hitChrono == 30) {
				this.hitChrono = 0;
				bigFlash = false;
			}
		}

		if(chainFlash) {
			this.hitChrono++;
			if(this.hitChrono % 2 == 0) {
				new Explosion(chainX + MathUtil.randomRange(-50, 50), chainY + MathUtil.randomRange(-50, 50), (byte)0);
			}

			if(this.hitChrono == 60) {
				this.hitChrono = 0;
				chainFlash = false;
			}
		}

		if(shockFlash) {
			this.hitChrono++;
			if(this.hitChrono % 2 == 0) {
				new Explosion(shockX + MathUtil.randomRange(-50, 50), shockY + MathUtil.randomRange(-50, 50), (byte)15);
			}

			if(this.hitChrono == 60) {
				this.hitChrono = 0;
				shockFlash = false;
			}
		}

		// Damage vignette: drawn on 3 of every 5 frames while the camera shake amount is 2 and the
		// active player's action is 8. Rotated copies of the 50x256 image line the edges, with
		// extra pieces at offsets 256 and 512 on larger canvases.
		if(Camera.shakeAmount == 2 && GameCanvas.frameCounter % 5 > 1 && PlayerManager.activePlayer().action == 8 && !Background.simpleMode) {
			g.drawImage(damageImage, Camera.cameraX, Camera.cameraY, 0);
			g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.canvasWidth - 50, Camera.cameraY, 0);
			if(GameCanvas.canvasHeight > 256) {
				g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 256, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.canvasWidth - 50, Camera.cameraY + 256, 0);
			}

			if(GameCanvas.canvasHeight > 512) {
				g.drawImage(damageImage, Camera.cameraX, Camera.cameraY + 512, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 3, Camera.cameraX + GameCanvas.canvasWidth - 50, Camera.cameraY + 512, 0);
			}

			g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX, Camera.cameraY, 0);
			g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX, Camera.cameraY + GameCanvas.canvasHeight - 50, 0);
			if(GameCanvas.canvasWidth > 256) {
				g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 256, Camera.cameraY, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 256, Camera.cameraY + GameCanvas.canvasHeight - 50, 0);
			}

			if(GameCanvas.canvasWidth > 512) {
				g.drawRegion(damageImage, 0, 0, 50, 256, 4, Camera.cameraX + 512, Camera.cameraY, 0);
				g.drawRegion(damageImage, 0, 0, 50, 256, 6, Camera.cameraX + 512, Camera.cameraY + GameCanvas.canvasHeight - 50, 0);
			}
		}

		// In key mode during an aimable local turn, one of two fixed hint texts blinks near the
		// bottom, chosen by showAngleHint.
		if(!GameCanvas.scrollMenu.active && PlayerManager.activePlayer().canFire() && PlayerManager.isLocalTurn() && !GameCanvas.isEmptyView) {
			if(PlayerManager.activePlayer().showAngleHint) {
				if(GameCanvas.frameCounter % 5 > 2) {
					Fonts.fontHint.drawText(g, "Bấm phím bắn để canh góc", Camera.cameraX + GameCanvas.centerX, Camera.cameraY + GameCanvas.canvasHeight - 35, 2);
				}
			} else if(GameCanvas.frameCounter % 5 > 2) {
				Fonts.fontBright.drawText(g, "Chế độ nhắm bắn được kích hoạt", Camera.cameraX + GameCanvas.centerX, Camera.cameraY + GameCanvas.canvasHeight - 35, 2);
			}
		}

		if(!isTraining) {
			countdown.draw(g);
		}

		// Wind dial shown only while no result text is showing. iconFrame bounces between -1 and 6
		// to drive the animation.
		if(chatText.equals("") || chatText == null) {
			g.drawImage(windBase, GameCanvas.canvasWidth / 2 + Camera.cameraX, Camera.cameraY + 19, 3);
			if(powerValue != 0) {
				g.drawImage(windFrame, GameCanvas.canvasWidth / 2 + Camera.cameraX + this.arrowDx, Camera.cameraY + 21 + this.arrowDy, 3);
			}

			if(!this.iconFrameDown) {
				this.iconFrame++;
			} else {
				this.iconFrame--;
			}

			if(this.iconFrame > 5) {
				this.iconFrameDown = true;
			}

			if(this.iconFrame < 0) {
				this.iconFrameDown = false;
			}

			g.drawImage(windArrow, GameCanvas.canvasWidth / 2 + Camera.cameraX, Camera.cameraY + 21, 3);
			Fonts.fontNormal.drawText(g, String.valueOf(powerValue), GameCanvas.canvasWidth / 2 - 28 + Camera.cameraX, Fonts.fontInfo.getHeight() / 2 + Camera.cameraY, 2);
			Fonts.fontLarge.drawText(g, String.valueOf(angleDeg), GameCanvas.canvasWidth / 2 + 30 + Camera.cameraX, Fonts.fontInfo.getHeight() / 2 + Camera.cameraY, 2);
		}

		playerManager.drawLabels(g);
		if(!GameCanvas.scrollMenu.active && GameCanvas.popup == null && !this.listOpen) {
			if(Camera.state == 0 && !GameCanvas.isEmptyView && GameCanvas.frameCounter % 10 > 3) {
				Fonts.fontDefault.drawText(g, Strings.hint(), Camera.cameraX + BaseScreen.screenWidth - 5, Camera.cameraY + 6, 1);
			}
		}

		// Bottom HUD bar. In touch mode it centres between the side buttons; with width 320,
		// barCenter is cameraX + 175 and the half width is 75. In key mode it centres on the
		// screen with half width (width - 150) / 2, never below 30.
		if((chatText.equals("") || chatText == null) && Camera.state != 0 && !GameCanvas.scrollMenu.active) {
			if(PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
				drawBottomBar(g);
				float barCenter;
				float halfWidth;
				if(GameCanvas.isEmptyView) {
					barCenter = Camera.cameraX + 70 + (BaseScreen.screenWidth - 110 >> 1);
					halfWidth = BaseScreen.screenWidth - 170 >> 1;
				} else {
					barCenter = Camera.cameraX + (BaseScreen.screenWidth >> 1);
					halfWidth = BaseScreen.screenWidth - 150 >> 1;
				}

				if(halfWidth < 30.0F) {
					halfWidth = 30.0F;
				}

				float barY = Camera.cameraY + BaseScreen.screenHeight - 25 + 5;
				float charge = PlayerManager.activePlayer().action == 3 ? PlayerManager.activePlayer().chargeA : 0.0F;
				int mark = (int)PlayerManager.activePlayer().powerMark;
				float elapsed = PlayerManager.activePlayer().elapsed;
				int width = (int)halfWidth;
				drawBarPlain(barBackLeft, barBackMid, barBackRight, barCenter - 15.0F - width, barY + 8.0F, width, g);
				drawBarPlain(barBackLeft, barBackMid, barBackRight, barCenter + 15.0F, barY + 8.0F, width, g);
				// The left gauge shrinks as elapsed nears maxHp. With maxHp 100, elapsed 25 and
				// width 75 it fills 56.25 pixels.
				float remaining = (PlayerManager.activePlayer().maxHp - elapsed) * width / PlayerManager.activePlayer().maxHp;
				drawBarFilled(hpGaugeLeft, hpGaugeMid, hpGaugeRight, barCenter - 15.0F - width, barY + 8.0F, width, remaining, g);
				// The power gauge treats 30 as full charge; powerMark draws a marker line at the
				// same scale, so mark 15 on width 60 sits 30 pixels in.
				drawBarFilled(powerLeft, powerMid, powerRight, barCenter + 15.0F, barY + 8.0F, width, charge * width / 30.0F, g);
				if(mark > 0) {
					g.setColor(16482175);
					g.drawLine(barCenter + mark * width / 30 + 15.0F, barY + 8.0F, barCenter + mark * width / 30 + 15.0F, barY + 7.0F + 8.0F, false);
				}

				// With dual power, the second charge and its marker are drawn over the same power
				// gauge in their own colours.
				if(PlayerManager.activePlayer().dualPower) {
					float secondBarY = Camera.cameraY + BaseScreen.screenHeight - 25 + 5;
					float secondCharge = PlayerManager.activePlayer().action == 3 ? PlayerManager.activePlayer().chargeB : 0.0F;
					int secondMark = (int)PlayerManager.activePlayer().powerMark2;
					float secondElapsed = PlayerManager.activePlayer().elapsed;
					int secondWidth = (int)halfWidth;
					drawBarFilled(gaugeLeftA, gaugeMidA, gaugeRightA, barCenter + 15.0F, secondBarY + 8.0F, secondWidth, secondCharge * secondWidth / 30.0F, g);
					if(secondMark > 0) {
						g.setColor(5567682);
						g.drawLine(barCenter + secondMark * secondWidth / 30 + 15.0F, secondBarY + 8.0F, barCenter + secondMark * secondWidth / 30 + 15.0F, secondBarY + 7.0F + 8.0F, false);
					}
				}

				// Angles of 90 and up belong to the mirrored facing and are shown as 180 - angle,
				// so 120 displays as 60.
				int angleY = Camera.cameraY + BaseScreen.screenHeight - 25 + 8;
				int angle = PlayerManager.activePlayer().angle;
				int angleX = (int)barCenter;
				g.drawImage(angleImage, angleX, angleY + 3, 17);
				Fonts.fontInfo.drawText(g, new StringBuffer().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
			}

			// Resets to screen coordinates so the buttons stay fixed while the camera moves.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			if(!this.introActive) {
				if(GameCanvas.isEmptyView) {
					if(PlayerManager.isLocalTurn()) {
						g.drawImage(moveButton, 0, BaseScreen.screenHeight, MathUtil.bottomLeft);
						g.drawImage(shotButton, BaseScreen.screenWidth, BaseScreen.screenHeight, MathUtil.bottomRight);
						if(selectedTarget == 12) {
							g.drawImage(angleButtonPressed, GameCanvas.centerX - 30, BaseScreen.screenHeight - 46, 0);
						} else {
							g.drawImage(angleButton, GameCanvas.centerX - 30, BaseScreen.screenHeight - 44, 0);
						}

						if(selectedTarget == 13) {
							g.drawRegion(angleButtonPressed, 0, 0, 33, 33, 3, GameCanvas.centerX + 30, BaseScreen.screenHeight - 46, 0);
						} else {
							g.drawRegion(angleButton, 0, 0, 33, 33, 3, GameCanvas.centerX + 30, BaseScreen.screenHeight - 44, 0);
						}

						if(!isTraining) {
							g.drawImage(skipButton, BaseScreen.screenWidth - 30, BaseScreen.screenHeight - 63, 0);
							g.drawImage(skillButton, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
							// Full energy (100) blinks the highlighted skill image; otherwise it
							// is clipped to energy * 13 / 100 rows from the top of the fill area,
							// so energy 50 shows 6 rows.
							if(PlayerManager.activePlayer().energy == 100) {
								if(GameCanvas.frameCounter % 10 > 2) {
									g.drawImage(skillButtonHot, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
								}
							} else {
								int fillHeight = PlayerManager.activePlayer().energy * 13 / 100;
								g.clipRect(BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 46, 21, fillHeight);
								g.drawImage(skillButtonHot, BaseScreen.screenWidth - 60, BaseScreen.screenHeight - 50, 0);
							}

							GameCanvas.drawTouchPointer(g);
						}
					}

					// Clears the clip set by clipRect above by setting a 1000x1000 clip.
					g.setClip(0, 0, 1000, 1000);
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					if(!isTraining || MyMidlet.connected) {
						g.drawImage(functionButton, BaseScreen.screenWidth, 0, MathUtil.topRight);
					}

					// In offline training the function button appears after tutorial step 6 and
					// the list button after step 5.
					if(isTraining && !MyMidlet.connected && this.tutorial.step > 6) {
						g.drawImage(functionButton, BaseScreen.screenWidth, 0, MathUtil.topRight);
					}

					if(!isTraining || MyMidlet.connected) {
						g.drawImage(listButton, 0, 0, 0);
					}

					if(isTraining && !MyMidlet.connected && this.tutorial.step > 5) {
						g.drawImage(listButton, 0, 0, 0);
					}
				} else {
					g.drawImage(menuButton, BaseScreen.screenWidth - 35, BaseScreen.screenHeight - 20, 0);
					if(PlayerManager.isLocalTurn()) {
						g.drawRegion(listButton, 0, 0, 35, 20, 1, 0, BaseScreen.screenHeight - 20, 0);
						if(!isTraining) {
							g.drawImage(skillButton, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
							if(PlayerManager.activePlayer().energy == 100) {
								if(GameCanvas.frameCounter % 10 > 2) {
									g.drawImage(skillButtonHot, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
								}
							} else {
								int fillHeight = PlayerManager.activePlayer().energy * 13 / 100;
								g.clipRect(BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 46, 21, fillHeight);
								g.drawImage(skillButtonHot, BaseScreen.screenWidth - 25, BaseScreen.screenHeight - 50, 0);
								g.setClip(0, 0, 1000, 1000);
							}
						}
					}
				}
			}
		}

		g.translate(-g.getTranslateX(), -g.getTranslateY());
		this.drawChatOverlay(g);
		// The info banner is drawn at slideX, so update's slide animation moves the flags and
		// infoText together; the third flag alternates frames every 4 frames.
		int infoTop = this.infoY + 8;
		g.drawImage(MessageTicker.flagImages[1], this.slideX, infoTop, 0);
		g.drawImage(MessageTicker.flagImages[1], this.slideX + 10, infoTop, 0);
		if(GameCanvas.frameCounter % 8 < 4) {
			g.drawImage(MessageTicker.flagImages[2], this.slideX + 50, infoTop + 1, 0);
		} else {
			g.drawImage(MessageTicker.flagImages[3], this.slideX + 50, infoTop, 0);
		}

		Fonts.fontChat.drawText(g, this.infoText, this.slideX + 32, this.infoY + 17, 2);
		// The damage list starts lower in touch mode to clear the top buttons.
		int listTop = GameCanvas.isEmptyView ? 40 : 5;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		if(Camera.state != 0) {
			// Damage rows are 12 pixels apart and right-aligned to the canvas edge, with the
			// nickname font chosen by team. The first row also gets the arrow icon, nudged by
			// blinkFrame.
			if((chatText.equals("") || chatText == null) && targetIds != null && targetDamages != null) {
				for(int i = 0; i < targetIds.length; ++i) {
					Player target;
					if((target = PlayerManager.playerAt(targetIds[i])) != null) {
						Fonts nameFont;
						if(target.teamId == 2) {
							nameFont = Fonts.fontLarge;
						} else {
							nameFont = target.teamId == 0 ? Fonts.fontSmall : Fonts.fontNormal;
							byte team = target.teamId;
						}

						Fonts outline = Fonts.fontTitle;
						Fonts.fontDefault.getWidth(String.valueOf(targetDamages[i]));
						if(i == 0) {
							int nameWidth = Fonts.fontDefault.getWidth(new StringBuffer(String.valueOf(PlayerManager.playerAt(targetIds[i]).nickname)).append(": ").toString());
							g.drawRegion(iconMenuImage, 0, 0, 13, 8, 6, GameCanvas.canvasWidth - 34 - nameWidth + this.blinkFrame, i * 12 + listTop - 3, 0);
						}

						nameFont.drawText(g, new StringBuffer(String.valueOf(PlayerManager.playerAt(targetIds[i]).nickname)).append(": ").toString(), GameCanvas.canvasWidth - 26, i * 12 + listTop, 1, outline);
						Fonts.fontRed.drawText(g, String.valueOf(targetDamages[i]), GameCanvas.canvasWidth - 5, i * 12 + listTop, 1, Fonts.fontTitle);
					}
				}
			}

			if(isTraining) {
				this.tutorial.draw(g);
			}
		}

		g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
		if(Camera.state == 0) {
			boolean touchMode = GameCanvas.isEmptyView;
			int frame = GameCanvas.frameCounter;
		}

		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		drawTextLog(g);
		// Focus on the element above the list (index -1) is marked at x 29, just above the panel.
		if(selectedIndex == -1) {
			g.drawImage(focusImage, 29, BaseScreen.screenHeight - this.panelHeight - 9, 3);
		}

		// For 12 and 13 the highlight goes to the centre of the 33x33 angle button (+16), for 14
		// and 15 to the marker above the player, for 11 to the panel, and otherwise to the
		// buttonPositions entry.
		if(GameCanvas.isEmptyView && selectedTarget != -1 && Camera.state != 0) {
			if(selectedTarget == 12) {
				if(PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
					g.drawImage(focusImage, GameCanvas.centerX - 30 + 16, GameCanvas.canvasHeight - 46 + 16, 3);
				}
			} else if(selectedTarget == 13) {
				if(PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
					g.drawImage(focusImage, GameCanvas.centerX + 30 + 16, GameCanvas.canvasHeight - 46 + 16, 3);
				}
			} else if(selectedTarget == 14) {
				if(PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
					g.drawImage(focusImage, PlayerManager.currentPlayerObj().posX + PlayerManager.currentPlayerObj().markerDx - Camera.cameraX, PlayerManager.currentPlayerObj().posY - PlayerManager.currentPlayerObj().markerDy - 11 - Camera.cameraY, 3);
				}
			} else if(selectedTarget == 15) {
				if(PlayerManager.isLocalTurn() && PlayerManager.currentPlayerObj() != null) {
					g.drawImage(focusImage, PlayerManager.currentPlayerObj().posX + PlayerManager.currentPlayerObj().markerAltDx - Camera.cameraX, PlayerManager.currentPlayerObj().posY - PlayerManager.currentPlayerObj().markerAltDy - 11 - Camera.cameraY, 3);
				}
			} else if(selectedTarget == 11) {
				g.drawImage(focusImage, 29, this.panelBaseY + this.panelOffset + 184 - 14, 3);
			} else {
				g.drawImage(focusImage, buttonPositions[selectedTarget][0], buttonPositions[selectedTarget][1], 3);
			}
		}

		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		if(Camera.state == 0 && GameCanvas.popup == null && !GameCanvas.scrollMenu.active) {
			SoftKeyBar.drawSoftKeys(g, leftButton, centerButton, rightButton);
		}

	}

	/**
	 * Any key other than 10 or a disconnect code, pressed with no menu, chat panel or popup open
	 * outside free camera mode, opens the chat dialog and forwards the key, so typing starts a
	 * chat message.
	 */
	public final void onKeyPressed(int key) {
		if(!GameCanvas.scrollMenu.active && !GameCanvas.chatPanel.opened && key != 10 && GameCanvas.popup == null && Camera.state != 0 && Camera.state != 0 && GameCanvas.popup == null && !RoomInfoScreen.isDisconnectCode(key)) {
			GameCanvas.inputDialog.cardCodeField.opened = true;
			GameCanvas.inputDialog.showSingleField("Chat", new Button(Strings.ok(), this, 1, (Object)null), new Button(Strings.cancel(), this, 2, (Object)null), 0);
			GameCanvas.inputDialog.show();
			GameCanvas.inputDialog.handleKey(key);
			if(GameCanvas.isEmptyView && Graphics2.scaleFactor > 1) {
				GameCanvas.inputDialog.cardCodeField.focus();
			}
		}

		super.onKeyPressed(key);
	}

	/**
	 * Stores the wind vector and works out its dial values: the angle comes from atan2 of x
	 * against negated y, normalised by MathUtil, and the power from MathUtil.sqrt of the squared
	 * length, which is 25 for (3, 4).
	 */
	public static void setAim(int x, int y) {
		aimX = x;
		aimY = y;
		angleDeg = MathUtil.normalizeAngle(MathUtil.atan2(aimX, -aimY));
		powerValue = MathUtil.sqrt(aimX * aimX + aimY * aimY);
	}

	public static void noop() {
	}

	/**
	 * Draws the hint text while hintTicks counts down, then the result overlay: a dimmed screen,
	 * the win, lose or draw image chosen by comparing chatText, and, once the image has risen to
	 * its limit while connected, the reward popup and retry button.
	 */
	private void drawChatOverlay(Graphics2 g) {
		if(this.hintTicks > 0 && this.hintText != null && this.hintText != "") {
			--this.hintTicks;
			Fonts.fontDefault.drawText(g, this.hintText, 5, 30, 0);
		}

		if(!chatText.equals("") && chatText != null) {
			// Simple mode dims with black lines every 2 pixels; otherwise a 24-pixel tile grid and
			// the flash image are drawn behind the result image.
			if(Background.simpleMode) {
				for(int y = 0; y < GameCanvas.canvasHeight; y += 2) {
					g.setColor(0);
					g.fillRect(0, y, GameCanvas.canvasWidth, 1);
				}
			} else {
				for(int x = 0; x < GameCanvas.canvasWidth; x += 24) {
					for(int y = 0; y < GameCanvas.canvasHeight; y += 24) {
						g.drawImage(blackTile, x, y, 0);
					}
				}

				g.drawImage(flashImage, GameCanvas.centerX, this.overlayY, 3);
			}

			if(chatText.equals(Strings.winText())) {
				g.drawImage(winImage, GameCanvas.centerX, this.overlayY, 3);
			} else if(chatText.equals(Strings.loseText())) {
				g.drawImage(loseImage, GameCanvas.centerX, this.overlayY, 3);
			} else {
				g.drawImage(drawImage, GameCanvas.centerX, this.overlayY, 3);
			}

			if(this.overlayY <= this.overlayLimit) {
				if(MyMidlet.connected) {
					int boxX = GameCanvas.centerX - 50;
					int boxY = this.overlayY + 50;
					if(GameCanvas.canvasHeight < 200) {
						boxY = this.overlayY + 30;
					}

					int boxHeight = 80;
					if(this.extraBonuses.length > 0) {
						boxHeight = 104;
					}

					BaseScreen.drawSizedPopup(g, boxX, boxY, 100, boxHeight);
					int rowY = boxY + 10;
					Fonts font = Fonts.fontNormal;
					Fonts outline = Fonts.fontTitle;
					g.drawImage(expImage, boxX + 20, rowY, 0);
					font.drawText(g, new StringBuffer(String.valueOf(this.attackBonus >= 0 ? "+" : "")).append(this.attackBonus).toString(), boxX + 50, rowY + 2, 0, outline);
					rowY += 22;
					g.drawImage(RewardIcons.moneyIcon, boxX + 20, rowY, 0);
					font.drawText(g, new StringBuffer(String.valueOf(this.speedBonus >= 0 ? "+" : "")).append(this.speedBonus).toString(), boxX + 50, rowY + 2, 0, outline);
					rowY += 22;
					g.drawImage(RewardIcons.cupIcon, boxX + 20, rowY, 0);
					font.drawText(g, new StringBuffer(String.valueOf(this.defenseBonus >= 0 ? "+" : "")).append(this.defenseBonus).toString(), boxX + 50, rowY + 2, 0, outline);
					if(this.extraBonuses.length > 0) {
						rowY += 22;
						// The bonus icons are 30 pixels apart and centred on the canvas. With 3
						// icons on a 240-wide canvas, rowWidth is 60 and the icons sit at 90, 120
						// and 150.
						int rowWidth = 30 * (this.extraBonuses.length - 1);
						int iconX = GameCanvas.canvasWidth - rowWidth >> 1;

						for(int i = 0; i < this.extraBonuses.length; ++i) {
							ItemIcons.draw(g, this.extraBonuses[i], iconX, rowY, 0, 17, false);
							iconX += 30;
						}
					}

					// The retry button is placed under the last drawn row, so its height follows
					// whether the bonus row exists.
					this.retryButton.y = rowY + 31;
					this.retryButton.render(g);
				}
			}
		}

	}

	/**
	 * Closes the list and sizes the panel as 25 pixels per row of two items plus 30, so 5 items
	 * give 25 * 3 + 30 = 105. Touch mode parks the panel at -162; key mode resets the cursor and
	 * parks it at screenHeight + 162.
	 */
	private void resetLayout() {
		this.listOpen = false;
		this.panelHeight = 25 * (Player.menuItems.length / 2 + Player.menuItems.length % 2) + 30;
		if(GameCanvas.isEmptyView) {
			this.panelOffset = 0;
			this.panelBaseY = -162;
			return;
		}

		selectedIndex = 0;
		this.panelOffset = 0;
		this.panelBaseY = BaseScreen.screenHeight - 26 + 184 + 4;
	}

	/**
	 * Prepares players for the match. Each occupied slot faces by slot parity (even faces 0) and
	 * gets its weapon type from its weapon effect, or tempWeapon + 10 when a temp weapon is set.
	 * Its start angle is the weapon limit (at least 0) when facing 0, or 180 minus the limit
	 * otherwise.
	 */
	public final void onEnter() {
		GameCanvas.stopMusic();
		BaseScreen.clearInput();
		this.tutorial = new TrainingTutorial();
		MessageBox.reset();
		this.resetLayout();
		PlayerManager.players[myIndex].prepare();

		for(int i = 0; i < PlayerManager.players.length; ++i) {
			Player player;
			if((player = PlayerManager.players[i]) != null && player.id != -1) {
				player.blocked = false;
				player.facing = player.slot % 2 == 0 ? 0 : 2;
				player.reset();
				BulletEffect gun;
				if((gun = BulletEffect.find(player.weaponId)) != null) {
					player.weaponType = gun.angleIndex;
					if(player.tempWeapon > 0) {
						player.weaponType = (byte)(player.tempWeapon + 10);
					}

					player.angle = player.facing == 0 ? (Player.angleLimits[player.weaponType] < 0 ? 0 : Player.angleLimits[player.weaponType]) : 180 - Player.angleLimits[player.weaponType];
					new StringBuffer("gun= ").append(player.weaponType).append("my angle= ").append(player.angle).append(" ----------------------------------------------");
					MathUtil.init();
				}

				player.refresh();
				player.setup();
				if(i == myIndex) {
					player.weaponId = Player.weapons[5].slot.baseSprite;
				}

				player.fxFrames = 0;
				player.lastX = 0;
				player.lastY = 0;
			}
		}

		new StringBuffer("! training success= ").append(MyMidlet.connected).append(" ---------------------------------------------");
		MathUtil.init();
		// Being offline always switches on training mode.
		if(!MyMidlet.connected && !isTraining) {
			isTraining = true;
		}

		// Chat lines last 160 frames on high-level devices and 80 otherwise.
		logDelay = BaseScreen.isHighLevel() ? 160 : 80;
		System.gc();
		super.onEnter();
		GameCanvas.closeDialog();
		Balloon plane;
		(plane = new Balloon((byte)0, PlayerManager.activePlayer().posY)).speed = 0;
		this.introTargetY = PlayerManager.activePlayer().posY;
		plane.x = PlayerManager.activePlayer().posX - 30;
		plane.y = PlayerManager.activePlayer().posY - 150;
		this.airPlanes.addElement(plane);
		PlayerManager.activePlayer().setPosition(PlayerManager.activePlayer().posX, PlayerManager.activePlayer().posY - 108);
		camera.setFollowIndex(myIndex);
	}

	/**
	 * Empty bar with a fixed width of 50 pixels.
	 */
	public static void drawBarSimple(Image left, Image middle, Image right, int x, int y, Graphics2 g) {
		drawBarPlain(left, middle, right, x, y, 50, g);
	}

	/**
	 * Draws a bar from 15-pixel end caps, 15-pixel middle tiles and one partial tile for width %
	 * 15. For width 50: left cap 0 to 15, a tile 15 to 30, a 5-pixel piece 30 to 35, right cap 35
	 * to 50. The bar-back middle image is 8 pixels high; the others are 7.
	 */
	public static void drawBarPlain(Image left, Image middle, Image right, float x, float y, int width, Graphics2 g) {
		for(int offset = 15; offset <= width - 30; offset += 15) {
			g.drawImage(middle, x + offset, y, 0);
		}

		int rest;
		if((rest = width % 15) > 0) {
			if(middle == barBackMid) {
				g.drawRegion(middle, 0, 0, rest, 8, 0, x + width - 15.0F - rest, y, 0);
			} else {
				g.drawRegion(middle, 0, 0, rest, 7, 0, x + width - 15.0F - rest, y, 0);
			}
		}

		g.drawImage(left, x, y, 0);
		g.drawImage(right, x + width - 15.0F, y, 0);
	}

	/**
	 * Same layout as drawBarPlain, but each piece is cut to the first fill pixels. For width 50
	 * and fill 20: the left cap draws 15 pixels, the first tile 5 pixels, and the partial piece
	 * and right cap nothing. Fill 0 draws nothing.
	 */
	public static void drawBarFilled(Image left, Image middle, Image right, float x, float y, int width, float fill, Graphics2 g) {
		int filled = (int)fill;
		int offset = 0;

		for(int step = 15; step <= width - 30; step += 15) {
			offset += 15;
			if(offset < filled) {
				g.drawRegion(middle, 0, 0, filled - offset > 15 ? 15 : filled - offset, 7, 0, x + offset, y, 0);
			}
		}

		int rest;
		if((rest = width % 15) > 0) {
			if(middle == barBackMid) {
				int restStart;
				if((restStart = width - 15 - rest) < filled) {
					g.drawRegion(middle, 0, 0, filled - restStart > rest ? rest : filled - restStart, 8, 0, x + restStart, y, 0);
				}
			} else {
				int restStart;
				if((restStart = width - 15 - rest) < filled) {
					g.drawRegion(middle, 0, 0, filled - restStart > rest ? rest : filled - restStart, 7, 0, x + restStart, y, 0);
				}
			}
		}

		if(filled > 0) {
			g.drawRegion(left, 0, 0, filled > 15 ? 15 : filled, 7, 0, x + 0.0F, y, 0);
		}

		int rightStart;
		if((rightStart = width - 15) < filled) {
			g.drawRegion(right, 0, 0, filled - rightStart > 15 ? 15 : filled - rightStart, 7, 0, x + rightStart, y, 0);
		}

	}

	/**
	 * An id of -1 adds the message as is. In game mode 7 the line uses the looked-up name and
	 * shows no bubble. Otherwise the line and a 90-tick speech bubble are added only when the
	 * sender is found. Any new line starts the removal timer if it is idle.
	 */
	public static void addChatMessage(int playerId, String message) {
		if(playerId != -1) {
			if(RoomInfoScreen.gameMode != 7) {
				Player sender;
				if((sender = PlayerManager.findPlayerById(playerId)) != null) {
					chatList.addElement(new StringBuffer(String.valueOf(sender.nickname)).append(": ").append(message).toString());
					MessageBox2 bubble;
					(bubble = new MessageBox2()).showFollowing(90, sender, message);
				}
			} else {
				chatList.addElement(new StringBuffer(String.valueOf(PlayerManager.findNameById(playerId))).append(": ").append(message).toString());
			}
		} else {
			chatList.addElement(message);
		}

		if(logTicks == 0) {
			logTicks = logDelay;
		}

	}

	/**
	 * When the timer reaches 0 the oldest line is removed and the timer restarts. If the list is
	 * already empty the timer stays at 0 until the next message.
	 */
	public static void tickTextLog() {
		if(logTicks > 0 && --logTicks == 0 && chatList.size() > 0) {
			logTicks = logDelay;
			chatList.removeElementAt(0);
		}

	}

	public static void drawTextLog(Graphics2 g) {
		if(chatList.size() == 0) {
			return;
		}

		for(int i = 0; i < chatList.size(); ++i) {
			String line = (String)chatList.elementAt(i);
			Fonts.fontDefault.drawText(g, line, 6, GameCanvas.canvasHeight - (GameCanvas.isEmptyView ? 60 : 40) - i * 15, 0);
		}

	}

	/**
	 * Dispatches Button action codes. Each code is tested in its own if, and only 1999, and 1005
	 * when offline, return early. Codes 12002 and 12003 answer showConfirm, 1 and 2 answer the
	 * chat dialog, 1006 to 1019 cover menu, help, camera and background dialogs, 2000 to 2005
	 * cycle equipment, 999 and 1000 end training, and 15000 to 15005 pick skill targets.
	 */
	public final void handleEvent(int action, Object data) {
		if(action == 12002) {
			GameCanvas.closeDialog();
			IntPair pair = (IntPair)data;
			ActionManager.getInstance().sendRequest((byte)1, -1, pair.x, pair.y);
		}

		if(action == 12003) {
			IntPair pair = (IntPair)data;
			GameCanvas.closeDialog();
			ActionManager.getInstance().sendRequest((byte)2, -1, pair.x, pair.y);
		}

		if(action == 1999) {
			this.resetRound();
			BaseScreen.clearInput();
			return;
		}

		if(action == 1) {
			this.handleChatCommand();
		}

		if(action == 2) {
			GameCanvas.closeDialog();
		}

		if(action == 1001 && PlayerManager.isLocalTurn()) {
			this.listOpen = true;
		}

		// Using an item marks it used for the turn, sets ammo to 100 and empties both energy
		// values.
		if(action == 1002) {
			ActionManager.getInstance().sendItemUse((byte)100);
			PlayerManager.currentPlayerObj().itemUsed = true;
			PlayerManager.currentPlayerObj().ammo = 100;
			PlayerManager.currentPlayerObj().energy = 0;
			PlayerManager.currentPlayerObj().energyB = 0;
			PlayerManager.currentPlayerObj().hasUsedItem = true;
		}

		if(action == 1003) {
			debugOn = !debugOn;
		}

		if(action == 1004) {
			countdown.stop();
		}

		if(action == 1006) {
			this.exitBattle();
			GameCanvas.closeDialog();
		}

		if(action == 1007) {
			GameCanvas.closeDialog();
		}

		if(action == 1008) {
			this.exitBattle();
			GameCanvas.closeDialog();
		}

		if(action == 1005) {
			if(!MyMidlet.connected) {
				GameCanvas.showAlert("Bạn phải chiến thắng đối thủ mới có thể ra khỏi khu vực tập luyện");
				return;
			}

			GameCanvas.showDialog(Strings.leaveTitle(), new Button(Strings.yes(), this, 1008, (Object)null), new Button(Strings.no(), this, 1007, (Object)null));
		}

		if(action == 1010) {
			GameCanvas.closeDialog();
		}

		// The help dialogs chain: 1011 shows text A with a button for 1012, which shows text B
		// with a button for 1013, which closes it.
		if(action == 1009) {
			GameCanvas.showDialog(Strings.helpText(), new Button("", this, 1010, (Object)null));
		}

		if(action == 1011) {
			GameCanvas.showDialog(Strings.textA(), new Button("", this, 1012, (Object)null));
		}

		if(action == 1013) {
			GameCanvas.closeDialog();
		}

		if(action == 1012) {
			GameCanvas.showDialog(Strings.textB(), new Button("", this, 1013, (Object)null));
		}

		if(action == 1014) {
			GameCanvas.closeDialog();
		}

		if(action == 1015) {
			isTraining = false;
			GameCanvas.closeDialog();
			MainMenu.getInstance().onEnter();
		}

		// Toggles between following (state 1, no right soft key) and free camera (state 0, where
		// the cancel button becomes the right soft key).
		if(action == 1016) {
			if(Camera.state == 1) {
				Camera.state = 0;
				rightButton = this.toggleButton;
			} else {
				Camera.state = 1;
				rightButton = null;
			}
		}

		if(action == 1017) {
			GameCanvas.inputDialog.showSingleField("Background id", new Button("", this, 1018, (Object)null), new Button("", this, 1019, (Object)null), 0);
			GameCanvas.inputDialog.show();
			if(GameCanvas.isEmptyView && Graphics2.scaleFactor > 1) {
				GameCanvas.inputDialog.cardCodeField.focus();
			}
		}

		// A non-numeric entry makes Integer.parseInt throw NumberFormatException.
		if(action == 1018) {
			Background.setBackground(Integer.parseInt(GameCanvas.inputDialog.cardCodeField.getText()));
			GameCanvas.closeDialog();
		}

		if(action == 1019) {
			GameCanvas.closeDialog();
		}

		// Each cycle code gives the local player the current option and then moves the index on
		// with wrap. Choosing savedA clears weaponB, and choosing weaponB clears savedA, so only
		// one of the two is set.
		if(action == 2000) {
			PlayerManager.players[myIndex].savedA = Player.savedAOptions[Player.savedAIndex];
			PlayerManager.players[myIndex].weaponB = -1;
			if(++Player.savedAIndex > Player.savedAOptions.length - 1) {
				Player.savedAIndex = 0;
			}
		}

		if(action == 2001) {
			PlayerManager.players[myIndex].savedB = Player.savedBOptions[Player.savedBIndex];
			if(++Player.savedBIndex > Player.savedBOptions.length - 1) {
				Player.savedBIndex = 0;
			}
		}

		if(action == 2002) {
			PlayerManager.players[myIndex].savedC = Player.savedCOptions[Player.savedCIndex];
			if(++Player.savedCIndex > Player.savedCOptions.length - 1) {
				Player.savedCIndex = 0;
			}
		}

		if(action == 2003) {
			PlayerManager.players[myIndex].weaponB = Player.weaponBOptions[Player.weaponBIndex];
			PlayerManager.players[myIndex].savedA = -1;
			if(++Player.weaponBIndex > Player.weaponBOptions.length - 1) {
				Player.weaponBIndex = 0;
			}
		}

		if(action == 2004) {
			PlayerManager.players[myIndex].weaponC = Player.weaponCOptions[Player.weaponCIndex];
			if(++Player.weaponCIndex > Player.weaponCOptions.length - 1) {
				Player.weaponCIndex = 0;
			}
		}

		if(action == 2005) {
			PlayerManager.players[myIndex].weaponId = Player.weaponIdOptions[Player.weaponIdIndex];
			if(++Player.weaponIdIndex > Player.weaponIdOptions.length - 1) {
				Player.weaponIdIndex = 0;
			}
		}

		if(action == 999) {
			clearSlots();
			RoomInfoScreen.reset();
			GameCanvas.showNotice(Strings.noticeText());
			ActionManager.getInstance().reconnect();
		}

		if(action == 1000) {
			MyMidlet.connected = true;
			GameCanvas.closeDialog();
			MainMenu.getInstance().onEnter();
			this.releaseResources();
			clearSlots();
		}

		// Lists opponents of the source player that are alive (hp above 0, lifeState 0), on
		// another team and with id at least -1000000. Each Button posts 15001 with that player to
		// the view state.
		if(action == 15000) {
			ItemList targets = new ItemList("");

			for(int i = 0; i < PlayerManager.players.length; ++i) {
				if(PlayerManager.players[i] != null) {
					Player source = (Player)data;
					if(PlayerManager.players[i].id != source.id && PlayerManager.players[i].id >= -1000000 && PlayerManager.players[i].lifeState == 0 && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].teamId != source.teamId) {
						targets.addElement(new Button(PlayerManager.players[i].nickname, GameCanvas.viewState, 15001, PlayerManager.players[i]));
					}
				}
			}

			GameCanvas.scrollMenu.open(targets);
		}

		// Codes 15001, 15003, 15004 and 15005 send skill 0 to 3 with the target's slot index, then
		// hide the message box.
		if(action == 15001) {
			Player target;
			int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
			ActionManager.getInstance().sendSkill((byte)0, (byte)index);
			MessageBox.hide();
		}

		// Like 15000 but without the id bound, allowing any lifeState except 2; each entry posts
		// 15003.
		if(action == 15002) {
			ItemList targets = new ItemList("");

			for(int i = 0; i < PlayerManager.players.length; ++i) {
				if(PlayerManager.players[i] != null) {
					Player source = (Player)data;
					if(PlayerManager.players[i].id != source.id && PlayerManager.players[i].hp > 0 && PlayerManager.players[i].teamId != source.teamId && PlayerManager.players[i].lifeState != 2) {
						targets.addElement(new Button(PlayerManager.players[i].nickname, GameCanvas.viewState, 15003, PlayerManager.players[i]));
					}
				}
			}

			GameCanvas.scrollMenu.open(targets);
		}

		if(action == 15003) {
			Player target;
			int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
			ActionManager.getInstance().sendSkill((byte)1, (byte)index);
			MessageBox.hide();
		}

		if(action == 15004) {
			Player target;
			int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
			ActionManager.getInstance().sendSkill((byte)2, (byte)index);
			MessageBox.hide();
		}

		if(action == 15005) {
			Player target;
			int index = PlayerManager.indexOfPlayer((target = (Player)data).id);
			ActionManager.getInstance().sendSkill((byte)3, (byte)index);
			MessageBox.hide();
		}
	}

	public static void noop2() {}

	/**
	 * True only when all three flags are set.
	 */
	public static boolean isReady() {
		if(flagA && flagB && flagC) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a yes/no dialog carrying both values in one IntPair. handleEvent's 12002 and 12003
	 * read the pair and send request type 1 or 2 with x = first and y = second.
	 */
	public static void showConfirm(String text, int first, int second) {
		IntPair pair;
		(pair = new IntPair()).y = second;
		pair.x = first;
		GameCanvas.showDialog(text, new Button(Strings.yes(), 12002, pair), new Button(Strings.no(), 12003, pair));
	}

	/**
	 * Starts the expanding ring once; calls while it is active are ignored. The centre is taken
	 * from the first time bomb whose x equals id, and stays at (0, 0) when none matches.
	 */
	public final void activateSuperPower(int id) {
		if(!this.superPowerActive) {
			this.superPowerActive = true;
			this.powerRingProgress = 0;
			this.powerRingMax = 0;
			int centerX = 0;
			int centerY = 0;

			for(int i = 0; i < timeBombs.size(); ++i) {
				Effect bomb;
				if((bomb = (Effect)timeBombs.elementAt(i)).x == id) {
					centerX = bomb.y;
					centerY = bomb.targetY;
					break;
				}
			}

			new StringBuffer("ACTIVE SUPER POWER x= ").append(centerX).append(" y= ").append(centerY);
			MathUtil.init();
			this.powerX2 = centerX;
			this.powerY2 = centerY;
		}
	}
}
