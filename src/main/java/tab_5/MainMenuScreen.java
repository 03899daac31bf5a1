/*
 * Runs the main menu. It builds three or four stacked buttons, draws either the title and loading
 * prompt or the live menu, moves keyboard focus, and turns each button's action code into work in
 * handleEvent. The server list is held in static parallel arrays of names, addresses, ports and
 * flags, indexed by selectedServer. loadServerList fills these arrays from the stored record or by
 * fetching a setting, and parseServerList stores a fresh copy. onEnter and resetSession both read
 * serverNames[selectedServer], so the list must be loaded before either runs.
 */
package tab_5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class MainMenuScreen
		extends BaseScreen implements TutorialListener {
	/**
	 * Set once onConfirm has stored the chosen server, so later confirms only reconnect.
	 */
	private boolean linkSent;
	/**
	 * The load or cancel button shown before the menu is live; update drops it once the account is
	 * ready or loading reaches 100.
	 */
	private Button overlayItem;
	private Button[] menuItems;
	/**
	 * True when a device identity system property is present; fetchServerList then parses the
	 * fetched value without comparing it to the cached one.
	 */
	private static boolean hasImei;
	private static byte[] serverFlags;
	public static short[] serverPorts;
	public static boolean inGameMode;
	public static String[] serverNames;
	public static int selectedServer;
	public static boolean accountReady;
	/**
	 * A value of -1 draws the normal cursor beside the server button; any other value picks a
	 * 7-pixel-high row of ItemMenu.statImage instead.
	 */
	public static int cursorIndex = -1;
	public static int menuScrollOffset;
	public static int loadProgress;
	public String loadingText;
	public static boolean loadingVisible;
	public static int unusedOffset;
	/**
	 * Keyboard focus within menuItems, wrapped at both ends by handleButtons.
	 */
	private static int selectedIndex;
	private static String defaultServerEntry;
	public static String[] serverAddresses;
	private static String serverListUrl;
	private static boolean pendingReset;
	private static boolean directMode;

	static {
		MainMenuScreen.loadingVisible = false;
		MainMenuScreen.serverListUrl = "http://server-list.example/srvip/";
		MainMenuScreen.defaultServerEntry = "Mobi Army 3:203.0.113.10:19150:0";
	}

	public MainMenuScreen() {
		this.linkSent = false;
		MainMenuScreen.hasImei = (System.getProperty("com.sonyericsson.imei") != null);
		final int screenWidth = GameCanvas.screenWidth;
		// Platform 1 gets a fourth, configuration button; device types C and D always get three.
		int itemCount = Graphics2.platform == 1 ? 4 : 3;
		if (DeviceInfo.deviceType == DeviceInfo.typeC
				|| DeviceInfo.deviceType == DeviceInfo.typeD) {
			itemCount = 3;
		}
		this.menuItems = new Button[itemCount];
		// Buttons stack downward 30 pixels apart, each 160 wide and centered, so a 240-wide screen
		// places them at x = 40.
		int v3 = GameCanvas.screenHeight - 16;
		for (int i = 0; i < this.menuItems.length; ++i) {
			switch (i) {
				case 0: {
					this.menuItems[0] = new Button("", this, 3, null);
					// With no stored account name, the first button offers a new or a continued
					// guest game, depending on whether a guest id is stored under userAo.
					final String str = MathUtil.loadString("armyUser");
					if (str == null) {
						this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
						if (Storage.readString("userAo") != null) {
							this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
						}
					} else if (str.equals("")) {
						this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
						if (Storage.readString("userAo") != null) {
							this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
						}
					} else {
						this.menuItems[0].text = "Ch\u01a1i TK: "
								+ str;
						// Labels longer than 23 characters are cut to 23 and given an ellipsis,
						// making 26 characters in all.
						if (this.menuItems[0].text.length() > 23) {
							this.menuItems[0].text = this.menuItems[0].text
									.substring(0, 23);
							final Button button = this.menuItems[0];
							button.text = String.valueOf(button.text) + "...";
						}
					}
					break;
				}
				case 1: {
					this.menuItems[1] = new Button(
							"Ch\u1ecdn t\u00e0i kho\u1ea3n", this, 7, null);
					break;
				}
				case 2: {
					this.menuItems[2] = new Button("", this, 5, null);
					break;
				}
				case 3: {
					this.menuItems[3] = new Button("C\u1ea5u h\u00ecnh", this,
							8, null);
					break;
				}
			}
			this.menuItems[i].posY = v3;
			this.menuItems[i].style = 1;
			this.menuItems[i].width = 160;
			this.menuItems[i].textOffset = 80;
			this.menuItems[i].posX = (GameCanvas.screenWidth - this.menuItems[i].width) / 2;
			v3 += 30;
		}
		// Keyboard focus starts on the first button only when isEmptyView is false.
		if (!GameCanvas.isEmptyView) {
			MainMenuScreen.selectedIndex = 0;
			this.updateSelection();
		}
	}

	private static void fetchServerList() {
		// Two readings of the setting are taken; a null fresh value is replaced by the built-in
		// entry before any comparison.
		final String str = DeviceInfo
				.readSetting(MainMenuScreen.serverListUrl);
		final String readCachedSetting = DeviceInfo
				.readCachedSetting(MainMenuScreen.serverListUrl);
		new StringBuffer("aa= ").append(str);
		MathUtil.init();
		String str2 = str;
		if (str == null) {
			str2 = MainMenuScreen.defaultServerEntry;
		}
		if (MainMenuScreen.hasImei) {
			parseServerList(str2);
			return;
		}
		if (str2 == null && readCachedSetting != null) {
			String s = readCachedSetting;
			if (readCachedSetting.equals("")
					|| readCachedSetting.length() < 20) {
				s = MainMenuScreen.defaultServerEntry;
			}
			parseServerList(s);
		}
		// With no cached value the fresh one is parsed, and any string shorter than 20 characters
		// gives way to the default.
		if (str2 != null && readCachedSetting == null) {
			String s2 = str2;
			if (str2.equals("") || str2.length() < 20) {
				s2 = MainMenuScreen.defaultServerEntry;
			}
			parseServerList(s2);
		}
		if (str2 == null || readCachedSetting == null) {
			return;
		}
		// With both values present the longer string wins and ties go to the cached one; 40
		// characters against 30 parses the fresh value.
		if (str2.length() > readCachedSetting.length()) {
			parseServerList(str2);
			return;
		}
		parseServerList(readCachedSetting);
	}

	// Entries are separated by "," and each reads name:host:port:flag
	private static void parseServerList(final String str) {
		new StringBuffer(" ").append(str);
		MathUtil.init();
		// The caller must pass a non-null string.
		final String[] splitString = MathUtil.splitString(str.trim(), ",", 0);
		// Only a standalone final token of exactly 0 sets directMode, as in A:h:1:0,0; that token
		// has fewer than four fields, so the loop skips it.
		MainMenuScreen.directMode = splitString[splitString.length - 1]
				.equals("0");
		final String[] names = new String[splitString.length];
		final String[] addresses = new String[splitString.length];
		final short[] ports = new short[splitString.length];
		final byte[] flags = new byte[splitString.length];
		int count = 0;
		for (int i = 0; i < splitString.length; ++i) {
			final String[] splitString2 = MathUtil.splitString(
					splitString[i].trim(), ":", 0);
			if (splitString2 == null || splitString2.length < 4) {
				continue;
			}
			// Ports parse as a signed short, so a port above 32767 or a non-numeric flag throws
			// and the entry is dropped.
			try {
				ports[count] = Short.parseShort(splitString2[2]);
				flags[count] = Byte.parseByte(splitString2[3].trim());
			} catch (NumberFormatException ex) {
				continue;
			}
			names[count] = splitString2[0];
			addresses[count] = splitString2[1];
			++count;
		}
		// With no valid entry the default list is parsed instead; the equality test stops the
		// recursion if the default itself yields nothing.
		if (count == 0) {
			if (!str.equals(MainMenuScreen.defaultServerEntry)) {
				parseServerList(MainMenuScreen.defaultServerEntry);
			}
			return;
		}
		// Valid entries are copied into exactly sized arrays before being stored and the canvas
		// refreshed.
		MainMenuScreen.serverNames = new String[count];
		MainMenuScreen.serverAddresses = new String[count];
		MainMenuScreen.serverPorts = new short[count];
		MainMenuScreen.serverFlags = new byte[count];
		System.arraycopy(names, 0, MainMenuScreen.serverNames, 0, count);
		System.arraycopy(addresses, 0, MainMenuScreen.serverAddresses, 0, count);
		System.arraycopy(ports, 0, MainMenuScreen.serverPorts, 0, count);
		System.arraycopy(flags, 0, MainMenuScreen.serverFlags, 0, count);
		saveServerList();
		GameCanvas.refresh();
	}

	public final void draw(final Graphics2 graphics2) {
		// Outside game mode the translation is undone and the whole screen cleared to black; in
		// game mode the animated background is drawn instead.
		if (!MainMenuScreen.inGameMode) {
			graphics2.translate(-graphics2.getTranslateX(),
					-graphics2.getTranslateY());
			graphics2.setClip(0, 0, BaseScreen.screenWidth,
					BaseScreen.screenHeight);
			graphics2.setColor(0);
			graphics2.fillRect(0, 0, BaseScreen.screenWidth,
					BaseScreen.screenHeight);
			if (!MainMenuScreen.accountReady && !MainMenuScreen.loadingVisible) {
			}
		} else {
			Background.render(graphics2);
		}
		Fonts.smallFont.drawString(graphics2, "v9.9.9",
				GameCanvas.screenWidth - 2, 2, 1);
		final int screenWidth = GameCanvas.screenWidth;
		// Nothing else is drawn while a canvas overlay is open.
		if (GameCanvas.overlay == null) {
			if (MainMenuScreen.inGameMode) {
				// The title sits 70 pixels above the bottom but no higher than y = 45; a
				// 100-pixel-high screen gives 30, which is raised to 45.
				int titleY = GameCanvas.screenHeight - 70;
				if (titleY < 45) {
					titleY = 45;
				}
				graphics2.drawImage(BattleScreen.titleImage,
						GameCanvas.centerX, titleY, 3);
				for (int i = 0; i < this.menuItems.length; ++i) {
					this.menuItems[i].render(graphics2);
				}
				graphics2.setClip(0, 0, BaseScreen.screenWidth,
						BaseScreen.screenHeight);
				// The marker sits beside menuItems[2], the server button.
				if (MainMenuScreen.cursorIndex == -1) {
					GameCanvas
							.drawCursor(
									5,
									this.menuItems[2].posY + 11,
									graphics2);
				} else {
					graphics2
							.drawRegion(
									ItemMenu.statImage,
									0,
									MainMenuScreen.cursorIndex * 7,
									7,
									7,
									0,
									(GameCanvas.screenWidth - Fonts.metrics
											.stringWidth(this.menuItems[2].text) >> 1) - 10,
									this.menuItems[2].posY + 9, 0);
				}
			} else if (!MainMenuScreen.accountReady) {
				graphics2.drawImage(BattleScreen.titleImage,
						GameCanvas.centerX, GameCanvas.screenHeight - 32,
						3);
				if (MainMenuScreen.loadingVisible) {
					if (this.overlayItem != null) {
						this.overlayItem.render(graphics2);
					}
					Fonts.TextWrapper.drawText(graphics2,
							"\u0110ang t\u1ea3i d\u1eef li\u1ec7u",
							GameCanvas.screenWidth / 2,
							GameCanvas.screenHeight + 24, 2);
					// A full bar is drawn first, then a second bar filled to loadProgress out of
					// 100 at the same spot.
					BattleScreen.drawProgressBar(BattleScreen.barLeft,
							BattleScreen.barMid, BattleScreen.barRight,
							GameCanvas.screenWidth / 2 - 50,
							GameCanvas.screenHeight + 45, 100, 100.0f,
							graphics2);
					BattleScreen.drawProgressBar(BattleScreen.barBgLeft,
							BattleScreen.barBgMid, BattleScreen.barBgRight,
							GameCanvas.screenWidth / 2 - 50,
							GameCanvas.screenHeight + 45, 100,
							MainMenuScreen.loadProgress, graphics2);
				} else {
					Fonts.TextWrapper.drawText(graphics2, "T\u1ea3i "
							+ this.loadingText + " d\u1eef li\u1ec7u \u0111\u1ec3 ch\u01a1i",
							GameCanvas.centerX, GameCanvas.screenHeight + 24,
							2);
					if (this.overlayItem != null) {
						this.overlayItem.render(graphics2);
					}
				}
			}
		}
	}

	@Override
	public final void update() {
		Background.update();
		// When isEmptyView is false, pressed mirrors selectedIndex every frame.
		if (!GameCanvas.isEmptyView) {
			for (int i = 0; i < this.menuItems.length; ++i) {
				this.menuItems[i].pressed = (i == MainMenuScreen.selectedIndex);
			}
		}
		if (!MainMenuScreen.inGameMode) {
			// Before game mode the camera drifts one unit per frame.
			Camera.cameraX++;
			if (MainMenuScreen.accountReady
					|| MainMenuScreen.loadProgress == 100) {
				this.overlayItem = null;
			}
		}
		super.update();
	}

	private void updateSelection() {
		// Focus is only shown in game mode or on platform 1.
		if (!MainMenuScreen.inGameMode && Graphics2.platform != 1) {
			return;
		}
		for (int i = 0; i < this.menuItems.length; ++i) {
			if (i == MainMenuScreen.selectedIndex) {
				this.menuItems[i].pressed = true;
			} else {
				this.menuItems[i].pressed = false;
			}
		}
		// The focused button becomes the base screen's center button.
		super.centerButton = this.menuItems[MainMenuScreen.selectedIndex];
	}

	@Override
	public final void handleButtons() {
		// When isEmptyView is true, buttons are polled through checkPressed: before game mode only
		// the overlay button, and after that every menu button.
		if (GameCanvas.isEmptyView) {
			if (!MainMenuScreen.inGameMode) {
				if (this.overlayItem != null && this.overlayItem.checkPressed()) {
					this.overlayItem.fire();
				}
				super.handleButtons();
				return;
			}
			for (int i = 0; i < this.menuItems.length; ++i) {
				if (this.menuItems[i] != null
						&& this.menuItems[i].checkPressed()) {
					this.menuItems[i].fire();
				}
			}
		} else if (MainMenuScreen.inGameMode
				|| Graphics2.platform == 1) {
			// Each key flag is cleared on use, so one press moves focus once; with three items,
			// down from 2 wraps to 0 and up from 0 wraps to 2.
			if (GameCanvas.keyFlags[8]) {
				GameCanvas.keyFlags[8] = false;
				++MainMenuScreen.selectedIndex;
				if (MainMenuScreen.selectedIndex > this.menuItems.length - 1) {
					MainMenuScreen.selectedIndex = 0;
				}
				this.updateSelection();
			}
			if (GameCanvas.keyFlags[2]) {
				GameCanvas.keyFlags[2] = false;
				--MainMenuScreen.selectedIndex;
				if (MainMenuScreen.selectedIndex < 0) {
					MainMenuScreen.selectedIndex = this.menuItems.length - 1;
				}
				this.updateSelection();
			}
		}
		super.handleButtons();
	}

	private static void saveServerList() {
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		try {
			// The record holds directMode, a byte count, then for each server a UTF name, UTF
			// address, short port and byte flag; loadServerList reads it back in the same order.
			dataOutputStream.writeBoolean(MainMenuScreen.directMode);
			// The count is written as one byte and read back unsigned, so up to 255 servers
			// round-trip.
			dataOutputStream.writeByte(MainMenuScreen.serverNames.length);
			for (int i = 0; i < MainMenuScreen.serverNames.length; ++i) {
				dataOutputStream.writeUTF(MainMenuScreen.serverNames[i]);
				dataOutputStream.writeUTF(MainMenuScreen.serverAddresses[i]);
				dataOutputStream.writeShort(MainMenuScreen.serverPorts[i]);
				dataOutputStream.writeByte(MainMenuScreen.serverFlags[i]);
			}
			Storage.writeBytes("MAlink",
					byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void loadServerList() {
		// Device types F, D and E always fetch instead of using the stored record.
		if (DeviceInfo.deviceType == DeviceInfo.typeF
				|| DeviceInfo.deviceType == DeviceInfo.typeD
				|| DeviceInfo.deviceType == DeviceInfo.typeE) {
			fetchServerList();
			return;
		}
		final byte[] readBytes = Storage.readBytes("MAlink");
		if (readBytes == null) {
			fetchServerList();
			return;
		}
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				readBytes);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		// A truncated record leaves the later slots at their defaults, null names and zero ports,
		// and the exception is only printed.
		try {
			MainMenuScreen.directMode = dataInputStream.readBoolean();
			final int by = dataInputStream.readUnsignedByte();
			MainMenuScreen.serverNames = new String[by];
			MainMenuScreen.serverAddresses = new String[by];
			MainMenuScreen.serverPorts = new short[by];
			MainMenuScreen.serverFlags = new byte[by];
			for (int i = 0; i < by; ++i) {
				MainMenuScreen.serverNames[i] = dataInputStream
						.readUTF();
				MainMenuScreen.serverAddresses[i] = dataInputStream
						.readUTF();
				MainMenuScreen.serverPorts[i] = dataInputStream.readShort();
				MainMenuScreen.serverFlags[i] = dataInputStream
						.readByte();
			}
			dataInputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onEnter() {
		Camera.cameraY = 0;
		Camera.cameraX = 0;
		final String loadString = MathUtil.loadString("armyUser");
		if (loadString == null) {
			this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
			if (Storage.readString("userAo") != null) {
				this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
			}
		} else if (loadString.equals("")) {
			this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
			if (Storage.readString("userAo") != null) {
				this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
			}
		} else {
			this.menuItems[0].text = "Ch\u01a1i TK: "
					+ loadString;
			if (this.menuItems[0].text.length() > 23) {
				this.menuItems[0].text = this.menuItems[0].text.substring(0,
						23);
				final Button button = this.menuItems[0];
				button.text = String.valueOf(button.text) + "...";
			}
		}
		MainMenuScreen.pendingReset = false;
		LoginScreen.instance = null;
		// Game mode is entered when the stored vcBig value is positive or on platform 1, and it
		// loads background 6.
		if (Storage.readInt("vcBig") > 0
				|| Graphics2.platform == 1) {
			MainMenuScreen.inGameMode = true;
			Background.loadBackground(6);
		}
		MainMenuScreen.accountReady = true;
		// selectedServer must index the loaded list, or this line throws.
		this.menuItems[2].text = "M\u00e1y ch\u1ee7: "
				+ MainMenuScreen.serverNames[MainMenuScreen.selectedServer];
		super.onEnter();
	}

	@Override
	public final void onConfirm() {
		// Only the first confirm on this instance stores the server choice under svselect and
		// saves host:port:link; every confirm then connects and starts a session.
		if (!this.linkSent) {
			MainMenuScreen.cursorIndex = 2;
			Storage.writeInt("svselect",
					MainMenuScreen.selectedServer);
			MyMidlet.serverHost = MainMenuScreen.serverAddresses[MainMenuScreen.selectedServer];
			MyMidlet.serverPort = MainMenuScreen.serverPorts[MainMenuScreen.selectedServer];
			MathUtil.saveIp(String.valueOf(MyMidlet.serverHost)
					+ ":"
					+ MyMidlet.serverPort + ":link");
			this.linkSent = true;
		}
		ActionManager.getInstance().connect(MyMidlet.skipSetup);
		ActionManager.getInstance().startSession();
	}

	@Override
	public final void handleEvent(final int action, final Object o) {
		new StringBuffer("perform ").append(action);
		MathUtil.init();
		if (action == 1000) {
			LoginScreen.checkSession();
		}
		// Actions 1 and 4 return to the load prompt: the shared menu screen is created if needed,
		// progress and loadingVisible are cleared, and the center button is rebound to action 2.
		if (action == 1 || action == 4) {
			if (GameCanvas.menuScreen == null) {
				GameCanvas.menuScreen = new MainMenuScreen();
			}
			if (!MainMenuScreen.inGameMode) {
				BattleScreen.dragOrigin = -100;
			}
			MainMenuScreen.menuScrollOffset = 0;
			MainMenuScreen.loadProgress = 0;
			GameCanvas.menuScreen.resetSession();
			MainMenuScreen.loadingVisible = false;
			this.overlayItem.pressed = true;
			super.centerButton = new Button("", this, 2, null);
		}
		// Action 2 shows a cancel button bound to action 4; the disconnect and the loadingVisible
		// switch happen only if loading was not already shown.
		if (action == 2) {
			LoginScreen.checkSession();
			(this.overlayItem = new Button("H\u1ee7y",
					this, 4, null)).posX = GameCanvas.screenWidth / 2
					- BaseScreen.buttonWidth / 2;
			this.overlayItem.posY = GameCanvas.screenHeight + 65;
			super.centerButton = new Button("", this, 4, null);
			if (!MainMenuScreen.loadingVisible) {
				ActionManager.getInstance().disconnect();
				if (!GameCanvas.isEmptyView) {
					this.overlayItem.pressed = true;
					super.centerButton = new Button("", this, 4, null);
				}
				MainMenuScreen.loadingVisible = true;
			}
		}
		if (action == 3) {
			MathUtil.init();
			LoginScreen.getInstance().onEnter();
			final int hasArmyUser = (Storage.readString("armyUser") != null && !Storage
					.readString("armyUser").equals("")) ? 1 : 0;
			final int hasGuestUser = (Storage.readString("userAo") != null && !Storage
					.readString("userAo").equals("")) ? 1 : 0;
			// With neither an account name nor a guest id stored, a login with an empty name is
			// requested; otherwise the login screen runs its own login.
			if (hasArmyUser == 0 && hasGuestUser == 0) {
				LoginScreen.checkSession();
				GameCanvas.showMessage(Strings.getLoadingText());
				final String readString = Storage.readString("userAo");
				if (readString != null && !readString.equals("")) {
					LoginScreen.getInstance().autoLogin = true;
					ActionManager.getInstance().register(
							readString, "", "9.9.9",
							(byte) 1);
					GameCanvas.showMessage(Strings.getLoadingText());
				} else {
					ActionManager.getInstance().requestLogin("");
				}
				MathUtil.init();
			} else {
				LoginScreen.getInstance().doLogin();
			}
		}
		// Action 5 opens the server picker, with each entry firing action 6; a single server shows
		// no list.
		if (action == 5) {
			if (DeviceInfo.deviceType == DeviceInfo.typeF
					|| DeviceInfo.deviceType == DeviceInfo.typeD
					|| DeviceInfo.deviceType == DeviceInfo.typeE) {
				fetchServerList();
			}
			if (MainMenuScreen.serverNames.length == 1) {
				return;
			}
			final ItemList list = new ItemList("");
			for (int i = 0; i < MainMenuScreen.serverNames.length; ++i) {
				list.addElement(new Button(
						MainMenuScreen.serverNames[i], this, 6, null));
			}
			GameCanvas.itemMenu.show(list);
		}
		if (action == 6) {
			// The picker's index becomes selectedServer; a connected session is reset and the
			// cursor returned to -1 before host and port switch.
			MainMenuScreen.selectedServer = GameCanvas.itemMenu.selectedIndex;
			final Session instance = Session.getInstance();
			if (instance.connected) {
				Session.getInstance().reset();
				MainMenuScreen.cursorIndex = -1;
			}
			MyMidlet.serverHost = MainMenuScreen.serverAddresses[MainMenuScreen.selectedServer];
			MyMidlet.serverPort = MainMenuScreen.serverPorts[MainMenuScreen.selectedServer];
			LoginScreen.checkSession();
			this.menuItems[2].text = "M\u00e1y ch\u1ee7: "
					+ MainMenuScreen.serverNames[MainMenuScreen.selectedServer];
		}
		if (action == 7) {
			LoginScreen.getInstance().onEnter();
		}
		if (action == 8) {
			// Action 8 offers low (9) and high (10) graphics, preselecting the current setting
			// from the stored graphic value.
			final boolean lowGraphics = Storage.readInt("graphic") == 1;
			final ItemList list2 = new ItemList("cau hinh");
			list2.addElement(new Button("H\u00ecnh \u1ea3nh th\u1ea5p", this, 9, null));
			list2.addElement(new Button("H\u00ecnh \u1ea3nh cao", this, 10, null));
			GameCanvas.itemMenu.show(list2);
			if (lowGraphics) {
				GameCanvas.itemMenu.selectedIndex = 0;
			} else {
				GameCanvas.itemMenu.selectedIndex = 1;
			}
		}
		if (action == 9) {
			// Low graphics stores 1 for both graphic and effect, and high stores 0; either change
			// asks for a restart, whose OK fires action 12 to exit.
			MathUtil.saveInt("graphic", 1);
			MathUtil.saveInt("effect", 1);
			GameCanvas
					.showDialog(
							"Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh",
							new Button(Strings.getOkText(), this, 12, null));
		}
		if (action == 10) {
			MathUtil.saveInt("graphic", 0);
			MathUtil.saveInt("effect", 0);
			GameCanvas
					.showDialog(
							"Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh",
							new Button(Strings.getOkText(), this, 12, null));
		}
		if (action == 11) {
			LoginScreen.getInstance().onEnter();
			LoginScreen.checkSession();
			GameCanvas.showMessage(Strings.getLoadingText());
			// Guest login uses the device id, or when none is available, the current millis
			// followed by an a and MathUtil.randomRange(0, 100). The id is stored under userAo, so
			// the first button later offers a continued game.
			String deviceId = DeviceInfo.getDeviceId();
			if (deviceId == null || deviceId.equals("")) {
				deviceId = String.valueOf(System.currentTimeMillis()) + "a"
						+ MathUtil.randomRange(0, 100);
			}
			Storage.writeString("userAo", deviceId);
			ActionManager.getInstance().requestLogin(deviceId);
			MathUtil.init();
		}
		if (action == 12) {
			MyMidlet.exit();
		}
	}

	public final void resetSession() {
		Camera.cameraY = 0;
		Camera.cameraX = 0;
		final String loadString = MathUtil.loadString("armyUser");
		if (loadString == null) {
			this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
			if (Storage.readString("userAo") != null) {
				this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
			}
		} else if (loadString.equals("")) {
			this.menuItems[0].text = "Ch\u01a1i m\u1edbi";
			if (Storage.readString("userAo") != null) {
				this.menuItems[0].text = "Ch\u01a1i ti\u1ebfp";
			}
		} else {
			this.menuItems[0].text = "Ch\u01a1i TK: "
					+ loadString;
			if (this.menuItems[0].text.length() > 23) {
				this.menuItems[0].text = this.menuItems[0].text.substring(0,
						23);
				final Button button = this.menuItems[0];
				button.text = String.valueOf(button.text) + "...";
			}
		}
		// Static state goes back to the pre-login view.
		MainMenuScreen.inGameMode = false;
		MainMenuScreen.loadProgress = 0;
		MainMenuScreen.accountReady = false;
		MainMenuScreen.loadingVisible = false;
		MainMenuScreen.menuScrollOffset = 0;
		Strings.getLoadingText();
		final MainMenuScreen mainMenuScreen = this;
		mainMenuScreen.menuItems[2].text = "M\u00e1y ch\u1ee7: "
				+ MainMenuScreen.serverNames[MainMenuScreen.selectedServer];
		// inGameMode was just cleared, so the load button is rebuilt every time. Its y is kept no
		// further down than maxY - 26; for example, screenHeight 300 and maxY 320 give 345, which
		// is lowered to 294.
		if (!MainMenuScreen.inGameMode) {
			mainMenuScreen.overlayItem = new Button(
					"T\u1ea3i d\u1eef li\u1ec7u", mainMenuScreen, 2, null);
			mainMenuScreen.overlayItem.pressed = true;
			mainMenuScreen.overlayItem.posX = GameCanvas.screenWidth / 2
					- BaseScreen.buttonWidth / 2;
			mainMenuScreen.overlayItem.posY = GameCanvas.screenHeight + 45;
			if (mainMenuScreen.overlayItem.posY > GameCanvas.maxY - 26) {
				mainMenuScreen.overlayItem.posY = GameCanvas.maxY - 26;
			}
		}
		if (!GameCanvas.isEmptyView) {
			MainMenuScreen.selectedIndex = 0;
			mainMenuScreen.updateSelection();
		}
		super.onEnter();
	}
}
