/*
 * Runs the pre-match room screen for up to eight players. It lays out eight fixed slot positions
 * and draws each occupied entry of PlayerManager.players there: even indexes are one team, odd
 * indexes the other. It also shows the selected map, the score line, the bounty and a bar of each
 * team's share of the score. update() picks the soft-key commands each tick from whether the local
 * player owns the room and is ready, and handleInput() and onKey() turn taps and key presses into
 * chat prompts or commands. Every command ends in onResult(), which dispatches on integer action
 * codes to menus, dialogs and Connection2 requests. Static fields such as selectedSlot, roomMode
 * and the team percentages are shared with other code and outlive any one instance.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

/**
 * Each MenuItem built here gets this screen and an integer action code, and onResult(action,
 * source) handles those codes, with source carrying the item's attached object (a BossActor for
 * per-player lists).
 */
public final class GameRoomScreen extends BaseScreen implements TutorialListener {

	/**
	 * Sizes slotX and slotY; initSlotLayout writes indexes 0 to 7 by hand, so the arrays need at
	 * least eight entries.
	 */
	private static byte maxSlots = 8;
	public static byte roomFlagA;
	/**
	 * Changes behaviour in several places: 7 swaps the non-owner's right button to close and keeps
	 * moved flags in show(), 0 to 3 choose the bet list in action 1026, and 5 gates the icon block
	 * in render().
	 */
	public static byte roomMode;
	private int[] slotX;
	private int[] slotY;
	private int bountyAmount;
	private int ownerId;
	/**
	 * Used as a map id for MapManager.findMapFileById and cycled by actions 1014 and 1015 within 0
	 * to maxSelectable - 1.
	 */
	public static byte selectedSlot = 0;
	/**
	 * Set to 3 in the constructor, so selectedSlot cycles through 0, 1 and 2.
	 */
	private byte maxSelectable;
	/**
	 * Upper bound for the menuCursor wrap in handleInput.
	 */
	public static byte slotCount = 8;
	/**
	 * Static, so every construction resets it for all instances: the constructor fills it with -2,
	 * then sets the first four entries to 0, 0, 1, 1.
	 */
	private static int[] slotState = new int[8];
	public boolean isLocked;
	private boolean isReady;
	private int menuCursor;
	private int pendingAction;
	private int panelX;
	private int panelY;
	private MenuItem readyCommand;
	private MenuItem closeCommand;
	private MenuItem teamCommand;
	private MenuItem menuCommand;
	private MenuItem joinCommand;
	private MenuItem fireCommand;
	private MenuItem balanceCommand;
	private MenuItem leaveCommand;
	private static Image mapImage;
	public static boolean startPending;
	public static Image chatIcon;
	/**
	 * Set to 30 after each chat send and counted down by one per update tick.
	 */
	private int chatCooldown;
	/**
	 * Set to 30 when a ready request is sent and counted down per tick; while non-zero, action
	 * 1007 does nothing and a ready player gets no left button.
	 */
	public int cooldownTicks;
	public int deathCount;
	public int killCount;
	/**
	 * Recomputed every frame in render as byte sums of player weight per team, so totals above 127
	 * wrap.
	 */
	private byte teamAWeight;
	private byte teamBWeight;
	public static boolean isLoading;
	/**
	 * Filled only by computeTeamPercents; render reads the two percentages for the score bar.
	 */
	private static int totalScore;
	private static int teamAPercent;
	private static int teamBPercent;

	/**
	 * Lists every other occupied player (playerId not -1) as an item with action 1000, each
	 * carrying its BossActor as the source.
	 */
	private void showViewMenu() {
		ItemList itemList = new ItemList("do view mess");
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId != MyMidlet.localPlayer.playerId
					&& player.playerId != -1) {
				itemList.addElement(new MenuItem(player.name, this, 1000,
						player));
			}
		}
		GameCore.scrollMenu.open(itemList);
	}

	/**
	 * Even slots sit on the left half and odd slots mirror them on the right, which matches the
	 * team split by index parity used in render. Slots 0, 1, 4 and 5 form the front row at baseY,
	 * and 2, 3, 6 and 7 sit 70 pixels lower. With both widths 240, step is 48 and shift 24, so x
	 * is 24 for slots 0 and 6, 72 for slots 2 and 4, 168 for slots 3 and 5, and 216 for slots 1
	 * and 7.
	 */
	private void initSlotLayout() {
		this.slotX = new int[maxSlots];
		this.slotY = new int[maxSlots];
		int step = BaseScreen.screenWidth / 5;
		int baseY = GameCore.viewHeight - 20;
		// Short screens lift the rows 25 pixels higher (45 above viewHeight instead of 20).
		if (BaseScreen.screenHeight < 200) {
			baseY = GameCore.viewHeight - 45;
		}
		int shift = BaseScreen.screenWidth / 10;
		this.slotX[0] = step - shift;
		this.slotY[0] = baseY;
		this.slotX[1] = GameCore.screenWidth - step + shift;
		this.slotY[1] = baseY;
		this.slotX[2] = (step << 1) - shift;
		this.slotY[2] = baseY + 70;
		this.slotX[3] = GameCore.screenWidth - (step << 1) + shift;
		this.slotY[3] = baseY + 70;
		this.slotX[4] = (step << 1) - shift;
		this.slotY[4] = baseY;
		this.slotX[5] = GameCore.screenWidth - (step << 1) + shift;
		this.slotY[5] = baseY;
		this.slotX[6] = step - shift;
		this.slotY[6] = baseY + 70;
		this.slotX[7] = GameCore.screenWidth - step + shift;
		this.slotY[7] = baseY + 70;
	}

	public GameRoomScreen() {
		new ItemList("boss info");
		this.maxSelectable = (byte) 3;
		this.isLocked = false;
		this.isReady = false;
		this.pendingAction = 0;
		this.panelX = 0;
		this.panelY = 0;
		new MessageBox();
		this.chatCooldown = 0;
		// Must run before the panelY loop below, which reads slotY[7].
		initSlotLayout();
		for (int i = 0; i < slotState.length; i++) {
			slotState[i] = -2;
		}
		slotState[0] = 0;
		slotState[1] = 0;
		slotState[2] = 1;
		slotState[3] = 1;
		// Centers a 181-pixel-wide panel; subtraction binds before the shift, so a 240-pixel
		// screen gives (240 - 181) >> 1 = 29.
		this.panelX = GameCore.screenWidth - 181 >> 1;
		if (BaseScreen.screenHeight < 200) {
			this.panelY = GameCore.screenHeight
					- (BaseScreen.buttonHeight + 18);
		} else {
			this.panelY = GameCore.screenHeight
					- (BaseScreen.buttonHeight + 42) + 5;
		}
		// Keep the weapon bar below the lowest row of slots.
		while (this.panelY < this.slotY[7] + 55) {
			// Moves down one pixel at a time until the bar is at least 55 pixels below the back
			// row; the cap that follows still wins, so on short screens the bar can end up closer
			// than 55.
			++this.panelY;
		}
		if (this.panelY > GameCore.screenHeight - 30) {
			this.panelY = GameCore.screenHeight - 30;
		}

		// Action codes 1001 to 1015 map to the branches of onResult; only the items kept in fields
		// can be shown as buttons or menu entries.
		this.menuCommand = new MenuItem("Menu", this, 1001, (Object) null);
		new MenuItem("Chat", this, 1002, (Object) null);
		this.joinCommand = new MenuItem(Strings.joinLabel(), this, 1003, (Object) null);
		this.fireCommand = new MenuItem(Strings.fireLabel(), this, 1004, (Object) null);
		this.leaveCommand = new MenuItem(Strings.leaveLabel(), this, 1005, (Object) null);
		new MenuItem(Strings.quickJoinLabel(), this, 1006, (Object) null);
		this.teamCommand = new MenuItem(Strings.readyLabel(), this, 1007, (Object) null);
		this.closeCommand = new MenuItem(Strings.closeLabel(), this, 1008, (Object) null);
		this.readyCommand = new MenuItem(Strings.startLabel(), this, 1009, (Object) null);
		new MenuItem(Strings.rightLabel(), this, 1010, (Object) null);
		new MenuItem(Strings.inviteLabel(), this, 1011, (Object) null);
		new MenuItem(Strings.switchLabel(), this, 1012, (Object) null);
		this.balanceCommand = new MenuItem("Balô", this, 1013, (Object) null);
		new MenuItem("Left", this, 1014, (Object) null);
		new MenuItem(Strings.rightLabel(), this, 1015, (Object) null);
		this.titleButton = this.menuCommand;
		// readyCommand carries the start label and sends action 1009, the start request.
		this.rightButton = this.readyCommand;
		// On touch screens the start command becomes an icon 44 pixels in from the right edge at
		// the top.
		if (GameCore.isTouchScreen) {
			this.readyCommand.icon = MenuItem.backIcon;
			this.readyCommand.posX = BaseScreen.screenWidth - 44;
			this.readyCommand.posY = 10;
		}
	}

	/**
	 * Same filter as showViewMenu, but each item sends action 1017, which refuses players who are
	 * ready.
	 */
	private void showKickMenu() {
		ItemList itemList = new ItemList("do kick");
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId != MyMidlet.localPlayer.playerId
					&& player.playerId != -1) {
				itemList.addElement(new MenuItem(player.name, this, 1017,
						player));
			}
		}
		GameCore.scrollMenu.open(itemList);
	}

	/**
	 * Empty text sends nothing, but the cooldown is still set and the dialog still closes. A
	 * non-empty message goes to the server and also appears in a bubble over the local player's
	 * own slot.
	 */
	private void sendChatMessage() {
		String str;
		if (!(str = GameCore.dialog.cardField.getText()).equals("")) {
			Connection2.getInstance().sendChat(str);
			showBubble(MyMidlet.localPlayer.playerId,
					GameCore.dialog.cardField.getText(), 90);
		}
		this.chatCooldown = 30;
		GameCore.closeDialog();
	}

	/**
	 * Returns the array index, which is also the slot index for slotX and slotY, or -1 when
	 * absent. Passing -1 matches the first vacated entry, since removePlayer writes -1 into
	 * playerId.
	 */
	public static int findSlotByPlayer(int playerId) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId == playerId) {
				return i;
			}
		}
		return -1;
	}

	public final void handleInput() {
		// Returning here also skips super.handleInput and resetInput, so input gathered while
		// paused is not cleared.
		if (GameCore.gameScreen.paused) {
			return;
		}
		if (GameCore.canTap) {
			// The hit box starts 15 pixels left of and above panelX and panelY because each weapon
			// box is drawn centered on its point, 30 pixels apart; the width covers weapons.length
			// boxes.
			if (GameCore.hitTest(panelX - 15, panelY - 15,
					BossActor.weapons.length * 30, 30)) {
				balanceCommand.fire();
			}
			// Only the owner on a touch screen gets the 100 by 90 area at the top centre as a
			// leave button.
			if (ownerId == MyMidlet.localPlayer.playerId
					&& GameCore.isTouchScreen) {
				if (GameCore.hitTest(GameCore.centerX - 50, 10, 100, 90)
						&& GameCore.isTouchScreen) {
					leaveCommand.fire();
				}
			}
		}
		// Keys 4 and 6 move menuCursor with wrap-around, so pressing 4 at 0 gives slotCount - 1,
		// which is 7 by default.
		if (GameCore.keysHeld[4]) {
			menuCursor--;
			if (menuCursor < 0) {
				menuCursor = slotCount - 1;
			}
		} else if (GameCore.keysHeld[6]) {
			menuCursor++;
			if (menuCursor > slotCount - 1) {
				menuCursor = 0;
			}
		}
		// The top-left 50 by 50 corner, where render draws chatIcon at (10, 10) on touch screens,
		// opens a fresh chat prompt; tapped is cleared so the same tap is not handled twice.
		if (GameCore.tapped && GameCore.hitTest(0, 0, 50, 50)) {
			GameCore.tapped = false;
			if (GameCore.activePopup == null) {
				GameCore.dialog = new DialogScreen();
				GameCore.dialog.showPrompt("Chat", new MenuItem(
						Strings.sendLabel(), this, 1, null), new MenuItem(
						Strings.cancelLabel(), this, 2, null), 0);
				GameCore.dialog.show();
				if (!GameCore.isTouchScreen
						|| Graphics2.scale <= 1) {
				} else {
					GameCore.dialog.cardField.update();
				}
			}
		}
		// The flag is cleared before sending so one submission sends exactly once.
		if (GameCore.dialog.cardField.submitted
				&& !GameCore.gameScreen.menuOpen) {
			GameCore.dialog.cardField.submitted = false;
			sendChatMessage();
		}
		// The touch button at the right edge near y 40, next to the pending-count icon, needs at
		// least two entries in joined; canTap is cleared to consume the tap.
		if (GameCore.isTouchScreen && GameCore.gameScreen.joined.size() >= 2
				&& !GameCore.gameScreen.paused
				&& GameCore.hitTest(GameCore.screenWidth - 30, 40, 30, 30)
				&& GameCore.canTap) {
			GameCore.canTap = false;
			GameCore.gameScreen.endTurn();
			GameCore.gameScreen.refresh();
		}
		super.handleInput();
		BaseScreen.resetInput();
	}

	/**
	 * Runs every tick: it advances chat messages and each live player's AI, counts down both
	 * cooldowns, recentres the weapon bar and reassigns the soft-key buttons. The last assignment
	 * wins.
	 */
	public final void update() {
		TrainingScreen.tickMessages();
		// Fixed bound of 8, so PlayerManager.players must hold at least eight entries.
		for (int i = 0; i < 8; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId != -1) {
				player.updateAi();
			}
		}
		if (this.cooldownTicks > 0) {
			this.cooldownTicks--;
		}
		if (this.chatCooldown > 0) {
			this.chatCooldown--;
		}
		// Overrides the constructor's panelX each tick to centre the weapon bar. With a width of
		// 240 and 5 weapons, panelX is 120 - 75 + 15 = 60, so the boxes sit at 60 to 180 and span
		// 45 to 195 around x 120.
		this.panelX = GameCore.screenWidth / 2
				- BossActor.weapons.length * 30 / 2 + 15;
		if (GameCore.isTouchScreen) {
			this.leftButton = this.readyCommand;
		} else {
			this.leftButton = null;
		}
		this.titleButton = this.menuCommand;
		// A non-owner gets the ready toggle as the right button, or close in mode 7; the label
		// goes back to ready each tick and turns to cancel-ready only while the local entry is
		// ready.
		if (this.ownerId != MyMidlet.localPlayer.playerId) {
			if (roomMode != 7) {
				this.rightButton = this.teamCommand;
			} else {
				this.rightButton = this.closeCommand;
			}
			this.teamCommand.text = Strings.readyLabel();
			for (int i = 0; i < PlayerManager.players.length; i++) {
				BossActor player;
				if ((player = PlayerManager.players[i]) != null
						&& player.playerId == MyMidlet.localPlayer.playerId) {
					if (player.ready) {
						this.teamCommand.text = Strings.cancelReadyLabel();
						if (this.cooldownTicks == 0) {
							this.leftButton = this.teamCommand;
						} else {
							this.leftButton = null;
						}
					}
				}
			}
		} else {
			// The owner always has close as the right button.
			this.rightButton = this.closeCommand;
			this.closeCommand.text = Strings.closeLabel();
		}
		if (this.ownerId == MyMidlet.localPlayer.playerId) {
			if (!GameCore.isTouchScreen) {
				this.leftButton = this.balanceCommand;
				return;
			}
		} else {
			// A ready non-owner ends with no left button, which overrides the assignment made in
			// the loop above.
			if (PlayerManager.players
					[TrainingScreen.localIndex].ready) {
				this.leftButton = null;
				return;
			}
			if (!GameCore.isTouchScreen) {
				this.leftButton = this.balanceCommand;
			}
		}
	}

	/**
	 * Draws the slots first, then resets the translation for the HUD (map preview, score, bounty,
	 * team bar), then the weapon bar, and finally resets translation and clip for the chat frame
	 * and icons.
	 */
	public final void render(Graphics2 g) {
		Config.setup(g);
		for (int i = 0; i < 8; i++) {
			g.drawImage(GameMenu.stoneImage, this.slotX[i], this.slotY[i], 17);
		}
		// Weights are reset and summed again every frame by slot parity.
		this.teamAWeight = 0;
		this.teamBWeight = 0;
		for (int i = 0; i < 8; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId != -1) {
				if (i % 2 == 0) {
					this.teamAWeight = (byte) (this.teamAWeight + player.weight);
				} else {
					this.teamBWeight = (byte) (this.teamBWeight + player.weight);
				}
				// Even slots face 0 and odd slots face 2; the name, HP bar and status text offsets
				// mirror on that facing, for example the name at x - 14 for facing 0 and x + 15
				// for facing 2.
				int facing = i % 2 == 0 ? 0 : 2;
				player.facing = facing;
				player.aim = -1;
				player.drawBody(g, this.slotX[i], this.slotY[i]);
				player.drawName(g, this.slotX[i]
						+ (facing == 2 ? 15 : -14), this.slotY[i] - 27);
				player.drawHpBar(g, this.slotX[i]
						+ (facing == 2 ? 25 : -5), this.slotY[i] - 53);
				// Ready non-owners show "ok"; the owner shows the owner label at the same spot
				// instead.
				if (player.ready && player.playerId != this.ownerId) {
					Fonts.mainFont.drawOutlined(g, "ok", this.slotX[i]
							+ (facing == 2 ? -5 : 5), this.slotY[i] - 48, 2,
							Fonts.outlineFont);
				}
				if (player.playerId == this.ownerId) {
					Fonts.mainFont.drawOutlined(g, Strings.ownerLabel(), this.slotX[i]
							+ (facing == 2 ? -5 : 5), this.slotY[i] - 48, 2,
							Fonts.outlineFont);
				}
				Fonts font = i % 2 == 0 ? Fonts.slotFontEven : Fonts.slotFontOdd;
				int team = i % 2;
				Fonts sFont = Fonts.slotOutlineFont;
				// Alternate between the player's name and score.
				if (GameCore.frameCount % 60 > 30) {
					// The name shows while frameCount % 60 is 31 to 59. In the other half the
					// score shows only when non-zero, so a zero-score player shows no label then.
					// Even slots align the text at x - 16 and odd slots at x + 16.
					font.drawOutlined(g, player.name,
							i % 2 == 0 ? this.slotX[i] - 16 : this.slotX[i] + 16,
									this.slotY[i] + 5,
									i % 2 == 0 ? 0 : 1,
											sFont);
				} else if (player.score != 0) {
					font.drawOutlined(
							g,
							new StringBuffer().append("SM: ").append(player.score)
							.toString(), i % 2 == 0 ? this.slotX[i] - 16
									: this.slotX[i] + 16, this.slotY[i] + 5, i % 2 == 0 ? 0
											: 1, sFont);
				}
			}
		}
		if (GameCore.screenHeight > 220) {
			try {
				if (roomMode == 5) {
					// Always fails on the null array; the exception is swallowed.
					BossActor.drawIcon(
							((byte[]) (byte[]) null)[((byte[]) null).length - (MapManager
									.landCount - selectedSlot)], GameCore.screenWidth
									/ 2, GameCore.screenHeight - 95
									- (GameCore.isTouchScreen ? 4 : 0), g);
				}
			} catch (Exception e) {
				;
			}
		}
		// Cancels any vertical translation so the HUD below draws in screen rows.
		g.translate(0, -g.getTranslateY());
		if (!GameCore.gameScreen.paused) {
			GameCore.drawOverlay(g);
		}
		try {
			// sH starts at 10 and grows by the map preview's height divided by Graphics2.scale, so
			// the text sits under the preview. A 60-pixel image at scale 2 gives sH 40, the map
			// name at 50 and the score at 65.
			int sH = 10;
			// Screens under 210 pixels tall get no preview, so sH stays 10.
			if (GameCore.screenHeight >= 210) {
				if (ImageCache.cache[MapManager.findMapFileById(selectedSlot).imageId] != null
						&& ImageCache.cache[MapManager.findMapFileById(selectedSlot).imageId].image != null) {
					sH += ImageCache.cache[MapManager.findMapFileById(selectedSlot).imageId].image
							.getHeight()
							/ Graphics2.scale;
				}
				try {
					ImageCache.drawSmall(g, MapManager.findMapFileById(
							selectedSlot).imageId, GameCore.centerX, 10.0F, 0, 17,
							false);
					Fonts.mainFont.drawOutlined(g, MapManager.findMapFileById(
							selectedSlot).name, GameCore.centerX, sH + 10, 2, Fonts.outlineFont);
				} catch (Exception e) {
					// Any failure while drawing the preview or name falls back to mapImage and the
					// text "Unknown".
					g.drawImage(mapImage, GameCore.centerX, 36, 3);
					Fonts.mainFont.drawOutlined(g, "Unknown", GameCore.centerX, sH + 10, 2, Fonts.outlineFont);
				}
			}
			Fonts.mainFont.drawOutlined(g, new StringBuffer().append(Strings.scoreLabel()).append(
					" ").append(this.killCount).append("-").append(this.deathCount)
					.toString(), GameCore.centerX, sH + 25, 2, Fonts.outlineFont);
			// The bounty badge appears only when a non-zero cost has been set through setCost.
			if (this.bountyAmount != 0) {
				g.drawImage(ListPanel.backgroundImage, GameCore.centerX - 26,
						sH + 37, 0);
				Fonts.numberFont.drawOutlined(
						g,
						new StringBuffer().append(this.bountyAmount).toString(),
						GameCore.centerX - 8, sH + 40, 0, Fonts.outlineFont);
			}
			TrainingScreen.drawBar(TrainingScreen.barImage,
					TrainingScreen.barLeft, TrainingScreen.barRight,
					GameCore.centerX - 25, sH + 55, 50, g);
			// The fill width is teamAPercent >> 1 on a 50-pixel bar, so 100 percent fills it and
			// 60 percent fills 30 pixels.
			TrainingScreen.drawBarPart(TrainingScreen.fillImage,
					TrainingScreen.fillLeft, TrainingScreen.fillRight,
					GameCore.centerX - 25, sH + 55, 50,
					teamAPercent >> 1, g);
			// Two graphics modes draw the percentages without an outline font.
			if (GraphicsConfig.mode != GraphicsConfig.modeA
					&& GraphicsConfig.mode != GraphicsConfig.modeB) {
				Fonts.slotFontOdd.drawOutlined(g,
						new StringBuffer().append(teamAPercent).toString(),
						GameCore.centerX - 27, sH + 52, 1, Fonts.barOutlineFont);
				Fonts.percentFont
				.drawOutlined(g, new StringBuffer().append(teamBPercent).toString(),
						GameCore.centerX + 27, sH + 52, 0, Fonts.barOutlineFont);
			} else {
				Fonts.slotFontOdd.drawString(g,
						new StringBuffer().append(teamAPercent).toString(),
						GameCore.centerX - 27, sH + 52, 1);
				Fonts.percentFont.drawString(g, new StringBuffer().append(teamBPercent)
						.toString(), GameCore.centerX + 27, sH + 52, 0);
			}
		} catch (Exception e) {
			// An exception anywhere in the HUD block stops the rest of that block only; the weapon
			// bar and chat drawing below still run.
			e.printStackTrace();
		}
		drawSlotIcons(g, this.panelX, this.panelY);
		// Resets translation and clip fully so the chat frame and icons are not cropped by earlier
		// clipping.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		TrainingScreen.drawChatFrame(g);
		if (GameCore.isTouchScreen) {
			g.drawImage(chatIcon, 10, 10, 0);
		}
		// The chat icon and count badge appear only while pendingCount is positive and the game is
		// not paused.
		if (GameCore.gameScreen.pendingCount > 0
				&& !GameCore.gameScreen.paused) {
			g.drawImage(chatIcon, GameCore.screenWidth - 5, 45, 24);
			Fonts.mainFont
			.drawOutlined(g, new StringBuffer().append(
					GameCore.gameScreen.pendingCount).toString(),
					GameCore.screenWidth - 28, 47, 1, Fonts.outlineFont);
		}
		super.render(g);
	}

	/**
	 * Sums the scores of live slots, then gives each parity team its share of the total. A zero
	 * total returns with both percentages at 0, which avoids dividing by zero. Integer division
	 * truncates, so the two can add up to less than 100: scores 1 and 2 give 33 and 66.
	 */
	public static void computeTeamPercents() {
		if (PlayerManager.players == null) {
			return;
		}
		totalScore = 0;
		teamAPercent = 0;
		teamBPercent = 0;
		for (int i = 0; i < 8; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& (player == null || player.playerId != -1)) {
				totalScore += player.score;
			}
		}
		if (totalScore == 0) {
			return;
		}
		for (int i = 0; i < 8; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& (player == null || player.playerId != -1)) {
				if (i % 2 == 0) {
					teamAPercent += player.score;
				} else {
					teamBPercent += player.score;
				}
			}
		}
		teamAPercent = teamAPercent * 100 / totalScore;
		teamBPercent = teamBPercent * 100 / totalScore;
	}

	/**
	 * Empties the map lists, points the player window at selectedSlot and clears the math cache.
	 */
	public static void clearSlots() {
		MapManager.maps.removeAllElements();
		MapManager.mapFiles.removeAllElements();
		TrainingScreen.playerWindow.setSlot(selectedSlot);
		MathUtil.clearCache();
	}

	/**
	 * Resets camera, dialog, popup and manager state, and loads config from the selected map's
	 * data before gameScreen.reset(). It then zeroes each player's per-match counters, recomputes
	 * the slot layout and finally shows the screen and activates GameMenu.
	 */
	public final void show() {
		Camera.y = 0;
		Camera.x = 0;
		GameMenu.instance = null;
		TrainingScreen.isLoaded = false;
		if (GameCore.currentMenu == GameMenu.getInstance()) {
			TrainingScreen.messageLog.removeAllElements();
		}
		GameCore.closeDialog();
		Popup.hide();
		BossActor.blocked = false;
		if (GameCore.trainingScreen != null) {
			TrainingScreen.clearManagers();
		}
		// Reads the map file for selectedSlot, so that lookup has to resolve when the screen is
		// shown.
		Config.init(MapManager.findMapFileById(selectedSlot).mapData);
		MathUtil.clearCache();
		GameCore.gameScreen.reset();
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				PlayerManager.players[i].turnCount = 0;
			}
		}
		// In mode 7 the players' moved flags are kept; every other mode clears them.
		if (roomMode != 7) {
			for (int i = 0; i < 8; i++) {
				BossActor player;
				if ((player = PlayerManager.players[i]) != null
						&& player.playerId != -1) {
					player.moved = false;
				}
			}
		}
		// Recomputes positions from the current GameCore.viewHeight and screen widths.
		initSlotLayout();
		for (int i = 0; i < 8; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId != -1) {
				player.damage = 0;
				player.shots = 0;
				player.sp = 0;
			}
		}
		super.show();
		GameMenu.getInstance();
		GameMenu.activate();
	}

	/**
	 * Draws a box every 30 pixels from baseX; an empty weapon slot keeps just the box. Each icon
	 * is clipped to the 22 by 22 square around its box, and the clip is restored after every icon.
	 */
	private void drawSlotIcons(Graphics2 g, int baseX, int baseY) {
		for (int i = 0; i < BossActor.weapons.length; i++) {
			g.drawImage(TrainingScreen.boxImage, baseX + i * 30, baseY, 3);
			if (BossActor.weapons[i] == null) continue;
			g.setClip(baseX + i * 30 - 11, baseY - 11, 22, 22);
			// Kind 5 icons are drawn 11 pixels further right with a different anchor from the
			// rest.
			if (BossActor.weapons[i].info.kind == 5) {
				ImageCache.drawSmall(g, BossActor.weaponImages[i], baseX
						+ i * 30 + 11, baseY, 0, 10, true);
			} else {
				ImageCache.drawSmall(g, BossActor.weaponImages[i], baseX + i
						* 30, baseY, 0, 3, true);
			}
			g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		}
	}

	/**
	 * Marks only the new owner ready; every other player's flag is left as it was.
	 */
	public final void setOwner(int id) {
		this.ownerId = id;
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId == this.ownerId) {
				player.ready = true;
			}
		}
	}

	/**
	 * Does nothing when the player has no slot; otherwise the bubble sits 40 pixels above that
	 * slot.
	 */
	public final void showBubble(int playerId, String text, int duration) {
		int slot;
		if ((slot = findSlotByPlayer(playerId)) == -1) {
			return;
		}
		MessageBox box = new MessageBox();
		box.showText(
				90, this.slotX[slot], this.slotY[slot] - 40, text);
	}

	/**
	 * Keeps the entry but marks it vacant with playerId -1, which every loop here treats as an
	 * empty slot.
	 */
	public static void removePlayer(int id) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId == id) {
				player.playerId = -1;
				player.name = "";
				player.ready = false;
			}
		}
	}

	/**
	 * Unlike setOwner, this also clears every non-owner's ready flag.
	 */
	public final void refreshReady() {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null) {
				if (player.playerId == this.ownerId) {
					player.ready = true;
				} else {
					player.ready = false;
				}
			}
		}
	}

	public static void setReadyById(int id, boolean ready) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			BossActor player;
			if ((player = PlayerManager.players[i]) != null
					&& player.playerId == id) {
				player.ready = ready;
			}
		}
	}

	/**
	 * A new bounty clears every ready flag, the owner's included.
	 */
	public final void setCost(int cost) {
		this.bountyAmount = cost;
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				PlayerManager.players[i].ready = false;
			}
		}
	}

	public static void placeholder() {
	}

	public static boolean isSoftKey(int key) {
		// Keys -1 through -7 count as soft keys; everything else does not.
		if (key != -1 && key != -2 && key != -3 && key != -4 && key != -5 && key != -6) {
			if (key != -7) {
				return false;
			}
			return true;
		}
		return true;
	}

	public final void onKey(int key) {
		// Any other key, except 10, opens the chat prompt and passes the key on to the text field
		// so the first typed character lands there. This only happens when no scroll menu, pause
		// or popup is active. It reuses the current GameCore.dialog rather than creating one.
		if (!GameCore.scrollMenu.isOpen && !GameCore.gameScreen.paused
				&& key != 10 && GameCore.activePopup == null && !isSoftKey(key)) {
			GameCore.dialog.showPrompt("Chat", new MenuItem(
					Strings.sendLabel(), this, 1, null),
					new MenuItem(Strings.cancelLabel(), this, 2, null), 0);
			GameCore.dialog.show();
			GameCore.dialog.cardField.onKey(key);
			if (GameCore.isTouchScreen && Graphics2.scale > 1) {
				GameCore.dialog.cardField.update();
			}
		}
		super.onKey(key);
	}

	/**
	 * The checks are independent ifs, and each code matches one block; branches 1009, 1017, 1018
	 * and 1021 can return early.
	 */
	public final void onResult(int action, Object source) {
		if (action == 1) {
			sendChatMessage();
		}
		if (action == 2) {
			GameCore.closeDialog();
		}
		if (action == 1001) {
			GameRoomScreen screen = this;
			ItemList itemList = new ItemList("do show menu pre");
			// Builds the main menu from ownership, ready state and screen type; only the owner
			// gets settings, and kick also needs another live player.
			if (screen.ownerId == MyMidlet.localPlayer.playerId && !GameCore.isTouchScreen) {
				itemList.addElement(screen.leaveCommand);
			}
			MenuItem settingsItem = new MenuItem(Strings.settingsLabel(), screen, 1027, null);
			MenuItem kickItem = new MenuItem("Kick..", screen, 1031, null);
			// The owner always sees join; other players see it only while not ready.
			if (!PlayerManager.players[TrainingScreen.localIndex].ready || screen.ownerId == MyMidlet.localPlayer.playerId) {
				itemList.addElement(screen.joinCommand);
			}
			if (screen.ownerId == MyMidlet.localPlayer.playerId) {
				itemList.addElement(settingsItem);
			}
			// Stops at the first other live player; the result gates the fire and kick entries.
			boolean hasOthers = false;
			for (int i = 0; i < PlayerManager.players.length; ++i) {
				BossActor player;
				if ((player = PlayerManager.players[i]) == null || player.playerId == MyMidlet.localPlayer.playerId || player.playerId == -1) continue;
				hasOthers = true;
				break;
			}
			if (hasOthers) {
				itemList.addElement(screen.fireCommand);
			}
			if (!GameCore.isTouchScreen) {
				itemList.addElement(new MenuItem(Strings.switchLabel(), screen, 2000, null));
			}
			if (hasOthers && screen.ownerId == MyMidlet.localPlayer.playerId) {
				itemList.addElement(kickItem);
			}
			if (!GameCore.isTouchScreen) {
				itemList.addElement(screen.readyCommand);
			}
			// A fresh ScrollMenu replaces the previous one each time this menu opens.
			GameCore.scrollMenu = new ScrollMenu();
			GameCore.scrollMenu.open(itemList);
		}
		if (action == 1002) {
			sendChatMessage();
		}
		if (action == 1003) {
			Connection2.getInstance().requestRoomList();
			Popup.show();
		}
		// Lists the other live players; choosing one sends action 1016, which sends friend action
		// 1 for that player.
		if (action == 1004) {
			GameRoomScreen screen = this;
			ItemList itemList = new ItemList("do fire friend");
			for (int i = 0; i < PlayerManager.players.length; ++i) {
				BossActor player;
				if ((player = PlayerManager.players[i]) == null || player.playerId == MyMidlet.localPlayer.playerId || player.playerId == -1) continue;
				itemList.addElement(new MenuItem(player.name, screen, 1016, player));
			}
			GameCore.scrollMenu.open(itemList);
		}
		if (action == 1005) {
			GameCore.gameScreen.leaveRoom();
			GameCore.gameScreen.refresh();
		}
		if (action == 1006) {
			Connection2.getInstance().sendJoin(true, -1);
			GameCore.showMessage(Strings.joiningMessage());
		}
		// A true notReady means a request to become ready, which needs coins of at least the
		// bounty and starts the 30-tick cooldown. With a bounty of 500 and 300 coins, a message is
		// shown and nothing is sent. Cancelling is sent without a coin check or cooldown.
		if (action == 1007) {
			GameRoomScreen screen = this;
			if (screen.cooldownTicks == 0) {
				boolean notReady;
				if (notReady = !PlayerManager.players[TrainingScreen.localIndex].ready) {
					if (MyMidlet.localPlayer.coins < screen.bountyAmount) {
						GameCore.showMessage(Strings.notEnoughMoneyMessage());
					} else {
						screen.cooldownTicks = 30;
						Popup.show();
						Connection2.getInstance().sendReady(notReady);
					}
				} else {
					Popup.show();
					Connection2.getInstance().sendReady(notReady);
				}
			}
		}
		if (action == 1008) {
			for (int i = 0; i < PlayerManager.players.length; ++i) {
				BossActor player;
				if ((player = PlayerManager.players[i]) == null || player.playerId == MyMidlet.localPlayer.playerId || player.playerId == -1) continue;
				boolean ready = player.ready;
			}
			for (int i = 0; i < PlayerManager.players.length; ++i) {
				BossActor player;
				if ((player = PlayerManager.players[i]) == null) continue;
				int id = player.playerId;
			}
			// Shows the popup and asks the server to kick all players.
			Popup.show();
			Connection2.getInstance().requestKickAll();
		}
		if (action == 1009) {
			BossActor player;
			// A ready non-owner cannot start; everyone else sets startPending, asks the server to
			// start, resets the menu and clears map data and the math cache.
			if ((player = PlayerManager.players[TrainingScreen.localIndex]).ready && player.playerId != this.ownerId) {
				GameCore.showMessage(Strings.notOwnerMessage());
				return;
			}
			startPending = true;
			Connection2.getInstance().requestStart();
			GameMenu.getInstance().reset();
			MapManager.maps.removeAllElements();
			MapManager.mapFiles.removeAllElements();
			MathUtil.clearCache();
		}
		if (action == 1011) {
			Connection2.getInstance().sendFriendAction((byte) 0, -1);
			Popup.show();
		}
		if (action == 1012) {
			GameCore.gameScreen.endTurn();
			GameCore.gameScreen.refresh();
		}
		if (action == 1013) {
			if (GameCore.screenWidth > 2 * ListPanel.rowWidth) {
				GameCore.gameScreen.showFull();
				GameCore.gameScreen.refresh();
				GameCore.listPanel = new ListPanel();
				GameCore.listPanel.prepare();
				GameCore.listPanel.display();
			} else {
				GameCore.gameScreen.showCompact();
				GameCore.gameScreen.refresh();
			}
		}
		if (action == 1014) {
			// Wraps within maxSelectable: with 3, moving left from 0 gives 2 and moving right from
			// 2 gives 0.
			if (selectedSlot > 0) {
				--selectedSlot;
			} else {
				selectedSlot = (byte) (maxSelectable - 1);
			}
		}
		if (action == 1015) {
			if (selectedSlot < maxSelectable - 1) {
				++selectedSlot;
			} else {
				selectedSlot = (byte) 0;
			}
		}
		if (action == 1016) {
			BossActor player = (BossActor) source;
			Connection2.getInstance().sendFriendAction((byte) 1, player.playerId);
			Popup.show();
		}
		if (action == 1017) {
			BossActor player;
			// A ready player cannot be kicked; the message is shown and nothing is sent.
			if ((player = (BossActor) source).ready) {
				GameCore.showMessage(Strings.kickReadyMessage());
				return;
			}
			Connection2.getInstance().kick(player.playerId);
		}
		if (action == 1018) {
			// Non-numeric text is swallowed by the catch. A negative amount returns with the
			// dialog still open, and an amount above the local coins shows the maximum bid with
			// the coin count. A valid bid is sent and the ready flags are cleared.
			try {
				int amount = Integer.parseInt(GameCore.dialog.cardField.getText());
				if (amount < 0) {
					return;
				}
				GameCore.closeDialog();
				if (amount > MyMidlet.localPlayer.coins) {
					GameCore.showMessage(new StringBuffer().append(
							Strings.maxBidMessage()).append(MyMidlet.localPlayer.coins).toString());
					return;
				}
				Connection2.getInstance().setBid(amount);
				for (int i = 0; i < PlayerManager.players.length; ++i) {
					PlayerManager.players[i].ready = false;
				}
			} catch (Exception exception) {
			}
		}
		if (action == 1019) {
			GameCore.closeDialog();
		}
		if (action == 1020) {
			Connection2.getInstance().setPassword(GameCore.dialog.cardField.getText());
			GameCore.showMessage(Strings.passwordSetMessage());
		}
		if (action == 1021) {
			// An empty title is ignored; otherwise it is sent and also stored in ListPanel.title.
			if (GameCore.dialog.cardField.getText().equals("")) {
				return;
			}
			String title = GameCore.dialog.cardField.getText();
			Connection2.getInstance().setTitle(title);
			ListPanel.title = title;
			GameCore.showMessage(Strings.titleSetMessage());
		}
		if (action == 1022) {
			// Codes 1022 to 1025 send 8, 6, 4 and 2, matching the "4 vs 4" to "1 vs 1" entries
			// built by action 1029.
			Connection2.getInstance().setMaxPlayers(8);
		}
		if (action == 1023) {
			Connection2.getInstance().setMaxPlayers(6);
		}
		if (action == 1024) {
			Connection2.getInstance().setMaxPlayers(4);
		}
		if (action == 1025) {
			Connection2.getInstance().setMaxPlayers(2);
		}
		if (action == 1026) {
			GameRoomScreen screen = this;
			ItemList itemList = new ItemList("menu");
			// The bet choices depend on roomMode 0 to 3, and any other mode opens an empty list.
			// Codes 2001 to 2011 each send a fixed setBid amount, and modes 2 and 3 share codes
			// 2009 to 2011.
			if (roomMode == 0) {
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"100\n").append(Strings.currencyLabel()).toString(), screen, 2001, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"200\n").append(Strings.currencyLabel()).toString(), screen, 2002, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"500\n").append(Strings.currencyLabel()).toString(), screen, 2003, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"1000\n").append(Strings.currencyLabel()).toString(), screen, 2004, null));
			}
			if (roomMode == 1) {
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"1000\n").append(Strings.currencyLabel()).toString(), screen, 2005, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"2000\n").append(Strings.currencyLabel()).toString(), screen, 2006, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"5000\n").append(Strings.currencyLabel()).toString(), screen, 2007, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"10000\n").append(Strings.currencyLabel()).toString(), screen, 2008, null));
			}
			if (roomMode == 2) {
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"10000\n").append(Strings.currencyLabel()).toString(), screen, 2009, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"20000\n").append(Strings.currencyLabel()).toString(), screen, 2010, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"50000\n").append(Strings.currencyLabel()).toString(), screen, 2011, null));
			}
			if (roomMode == 3) {
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"10000\n").append(Strings.currencyLabel()).toString(), screen, 2009, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"20000\n").append(Strings.currencyLabel()).toString(), screen, 2010, null));
				itemList.addElement(new MenuItem(new StringBuffer().append(
						"50000\n").append(Strings.currencyLabel()).toString(), screen, 2011, null));
			}
			GameCore.scrollMenu.open(itemList);
		}
		if (action == 1028) {
			GameRoomScreen screen = this;
			GameCore.dialog = new DialogScreen();
			// Both buttons carry empty labels; 1020 sends the typed password and 1019 closes the
			// dialog.
			GameCore.dialog.showPrompt(Strings.passwordLabel(), new MenuItem("", screen, 1020, null), new MenuItem("", screen, 1019, null), 3);
			GameCore.dialog.show();
			if (!GameCore.isTouchScreen || Graphics2.scale <= 1) {
			} else {
				GameCore.dialog.cardField.update();
			}
		}
		if (action == 1029) {
			GameRoomScreen screen = this;
			ItemList itemList = new ItemList(" do set max player");
			itemList.addElement(new MenuItem("4 vs 4", screen, 1022, null));
			itemList.addElement(new MenuItem("3 vs 3", screen, 1023, null));
			itemList.addElement(new MenuItem("2 vs 2", screen, 1024, null));
			itemList.addElement(new MenuItem("1 vs 1", screen, 1025, null));
			GameCore.scrollMenu.open(itemList);
		}
		if (action == 1030) {
			GameRoomScreen screen = this;
			// Reuses the current dialog for the title prompt, whose confirm code 1021 sends the
			// title.
			GameCore.dialog.showPrompt(Strings.titleLabel(), new MenuItem("", screen, 1021, null), new MenuItem("", screen, 1019, null), 0);
			GameCore.dialog.show();
			if (!GameCore.isTouchScreen || Graphics2.scale <= 1) {
			} else {
				GameCore.dialog.cardField.update();
			}
		}
		if (action == 1027) {
			// The settings submenu is reached from the main menu only by the owner; it leads to
			// bets, password and maximum players.
			ItemList itemList = new ItemList("action 1027");
			itemList.addElement(new MenuItem(Strings.betLabel(), this, 1026, null));
			itemList.addElement(new MenuItem(Strings.passwordLabel(), this, 1028, null));
			itemList.addElement(new MenuItem(Strings.maxPlayersLabel(), this, 1029, null));
			GameCore.scrollMenu.open(itemList);
		}
		if (action == 1031) {
			this.showKickMenu();
		}
		if (action == 1032) {
			this.showViewMenu();
		}
		if (action == 1033) {
			Connection2.getInstance().requestRefresh();
		}
		// Same effect as action 1012: end the turn and refresh the game screen.
		if (action == 2000) {
			GameCore.gameScreen.endTurn();
			GameCore.gameScreen.refresh();
		}
		if (action == 2001) {
			Connection2.getInstance().setBid(100);
		}
		if (action == 2002) {
			Connection2.getInstance().setBid(200);
		}
		if (action == 2003) {
			Connection2.getInstance().setBid(500);
		}
		if (action == 2004) {
			Connection2.getInstance().setBid(1000);
		}
		if (action == 2005) {
			Connection2.getInstance().setBid(1000);
		}
		if (action == 2006) {
			Connection2.getInstance().setBid(2000);
		}
		if (action == 2007) {
			Connection2.getInstance().setBid(5000);
		}
		if (action == 2008) {
			Connection2.getInstance().setBid(10000);
		}
		if (action == 2009) {
			Connection2.getInstance().setBid(10000);
		}
		if (action == 2010) {
			Connection2.getInstance().setBid(20000);
		}
		if (action == 2011) {
			Connection2.getInstance().setBid(50000);
		}
	}

	static {
		String[] characterNames = {"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
		// A failed load is printed and leaves that image null; render draws chatIcon for touch
		// screens and the badge, and mapImage in the preview fallback.
		try {
			mapImage = GameCore.loadImage("/randomMap.png");
			chatIcon = GameCore.loadImage("/iconChat.png");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
