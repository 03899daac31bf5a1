/*
 * Login screen kept as a lazily created singleton, with a user and a password text field whose
 * focus and key routing follow loginState (0 user, 1 password, 2 neither). Button and dialog
 * actions all come back through onResult as numeric ids, which connect the session, log in, save
 * credentials, or open menus and dialogs. A non-empty stored "userAo" account marks hasSavedUser,
 * which disables the fields and makes doLogin use the stored account instead of typed text. update
 * runs an optional seconds countdown that ends in an automatic doLogin, and swaps the centre and
 * left commands between two pairs depending on altMode.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class LoginScreen extends BaseScreen implements TutorialListener {
	public TextField2 userField, passField;
	private int loginState, panelX, panelWidth, buttonBaseY, buttonY, fieldY;
	private static int counter = 0;
	private boolean loginPending, exiting, navEnabled;
	private String phoneNumber = "";
	private int panelLeft, panelTop,
			scrollY = -1500;
	private Button loginCmd, fieldsCmd;
	private static LoginScreen instance;
	private Button actionCmd, menuCmd, saveCmd, confirmCmd;
	public boolean hasSavedUser;
	private boolean altMode;
	private int[] offsets;
	/**
	 * Seconds left before an automatic login; update lowers it once per 1000 ms measured from
	 * lastTick, so if lastTick is still 0 the first decrement happens on the very next frame.
	 */
	public static short countdown;
	public static long lastTick, nowMillis;
	public static int screenState;

	private static int soundSetting = 50;
	public static String statusText = "";

	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}

	/**
	 * layoutFields only sets temporary x positions; paint rewrites both fields' posX and y on
	 * every frame.
	 */
	public final void enter() {
		GameCore.overlay = null;
		layoutFields();
		super.enter();
	}

	public LoginScreen() {
		GameCore.preloadImage("/gui/remember.png");
		Image rememberImage = Images.rememberImage;
		this.hasSavedUser = false;
		int[] array = { GameCore.canvasWidth + 15, GameCore.canvasWidth + 15 };
		offsets = new int[2];
		LoginScreen self = this;
		soundSetting = Storage.readInt("sound");
		loginPending = false;
		if (TrainingScene.particles == null) {
			TrainingScene.particles = new ParticleSystem();
		}
		// Spawned at -100,-100, a point off the visible screen.
		TrainingScene.particles.spawn(-100.0f, -100.0f, (byte) 19);
		TrainingScene.items = new ItemList("GameScr.exs");
		new StatImage(-100, -100, (byte) 0);
		panelTop = GameCore.canvasHeight - 30;
		buttonBaseY = scrollY + 60;
		buttonY = buttonBaseY + 120;
		offsets[0] = buttonY - 39;
		offsets[1] = -1450;
		int canvasHeight = GameCore.canvasHeight;
		MapLoader.mapHeight = GameCore.displayHeight;
		// Narrow canvases under 200 pixels get a 140-wide panel instead of 160.
		panelWidth = GameCore.canvasWidth >= 200 ? 160 : 140;
		panelX = (GameCore.canvasWidth - panelWidth >> 1) + 29;
		fieldsCmd = new Button(Strings.getFieldsLabel(), this, 10021, null);
		loginCmd = new Button(Strings.getLoginLabel(), this, 1002, null);
		userField = new TextField2();
		userField.y = GameCore.canvasHeight - GFX_BUTTON_WIDTH - 9;
		userField.width = panelWidth;
		userField.height = GFX_BUTTON_WIDTH + 2;
		userField.focused = true;
		userField.inputType = 0;
		userField.hint = new StringBuffer(String.valueOf(Strings.getMaxLength())).append("/").append(Strings.getCurrentLength()).toString();
		passField = new TextField2();
		passField.y = GameCore.canvasHeight - 4;
		passField.width = panelWidth;
		passField.height = GFX_BUTTON_WIDTH + 2;
		passField.focused = false;
		passField.inputType = 2;
		passField.hint = Strings.getPasswordHint();
		// Prefills the fields from the stored "armyUser" and "armyPass" values saved by action
		// 2008.
		userField.setText(GraphicsUtil.loadString("armyUser"));
		passField.setText(GraphicsUtil.loadString("armyPass"));
		screenState = 1;
		layoutFields();
		fieldY = (GameCore.canvasWidth >= 200) ? (panelTop - 30)
				: (userField.y - 20);
		loginState = 0;
		actionCmd = new Button(Strings.getActionLabel(), this, 1000, null);
		menuCmd = new Button("Menu", this, 1001, null);
		if (GameCore.isEmptyView) {
			actionCmd.x = GameCore.canvasWidth / 2 + 8;
			menuCmd.x = GameCore.canvasWidth / 2 - BaseScreen.buttonWidth - 8;
			if (BaseScreen.screenHeight >= 200) {
				actionCmd.y = panelTop + 110;
				menuCmd.y = panelTop + 110;
			}
			fieldsCmd.x = GameCore.canvasWidth / 2 + 3;
			fieldsCmd.y = panelTop + 110;
			loginCmd.x = GameCore.canvasWidth / 2 - 84;
			loginCmd.y = menuCmd.y;
		}
		new Button(Strings.getCloseLabel(), this, 1009, null);
		if (!GameCore.isEmptyView && ScaledGraphics.scale == 1) {
			centerCommand = new Button(Strings.getRegisterLabel(), this, 1010, null);
		}
		new Button(Strings.getBackLabel(), this, 1011, null);
		new Button(Strings.getHelpLabel(), this, 1012, null);
		new Button(Strings.getSupportLabel(), this, 1013, null);
		loginPending = false;
		navEnabled = true;
		buttonY = fieldY + 2;
		scrollY = 0;
		if (!GameCore.isEmptyView) {
			rightCommand = userField.command;
		} else {
			rightCommand = null;
		}
		saveCmd = new Button(Strings.getSaveLabel(), this, 2008, null);
		saveCmd.x = GameCore.canvasWidth / 2 - 84;
		saveCmd.y = actionCmd.y;
		confirmCmd = new Button(Strings.getNextLabel(), this, 1003, null);
		confirmCmd.x = GameCore.canvasWidth / 2 + 3;
		confirmCmd.y = actionCmd.y;
		// These assignments replace any centre command set above; update swaps them again every
		// frame according to altMode.
		centerCommand = saveCmd;
		leftCommand = confirmCmd;
		buttonY = (GameCore.canvasWidth >= 200) ? (panelTop - 30)
				: (userField.y - 30);
		// A stored "userAo" counts only when it is non-null and non-empty; doLogin repeats this
		// check so later changes to storage are seen.
		if (Storage.getString("userAo") != null
				&& !Storage.getString("userAo").equals("")) {
			this.hasSavedUser = true;
		} else {
			this.hasSavedUser = false;
		}
	}

	/**
	 * Connects Session2 to the midlet's host and port only when it is not connected yet, so
	 * repeated calls do not reconnect.
	 */
	public static void connectIfNeeded() {
		if (!Session2.getInstance().connected) {
			Session2.getInstance().connect(MyMidlet.serverHost,
					MyMidlet.serverPort);
		}
	}

	/**
	 * Goes through the 1014 branch of onResult, which connects if needed and sends s with
	 * Session.sendMessage.
	 */
	private void showError(String s) {
		this.onResult(1014, s);
	}

	/**
	 * With a saved account, the typed text is ignored and the stored "userAo" is sent with a fixed
	 * password string and flag byte 1. An empty user name does nothing. An empty password moves
	 * focus to the password field, and otherwise the session connects and the login request goes
	 * out.
	 */
	public final void doLogin() {
		new StringBuffer("user ao= ").append(Storage.getString("userAo"));
		GraphicsUtil.reset();
		if (Storage.getString("userAo") != null
				&& !Storage.getString("userAo").equals("")) {
			this.hasSavedUser = true;
		} else {
			this.hasSavedUser = false;
		}
		// Both values are lowercased and trimmed before any check, so a password of only spaces
		// counts as empty.
		String s = userField.getText().toLowerCase().trim();
		String s2 = passField.getText().toLowerCase().trim();
		if (this.hasSavedUser) {
			s = Storage.getString("userAo");
			s2 = "a";
		}
		new StringBuffer("user = ").append(s).append(" pass= ").append(s2);
		GraphicsUtil.reset();
		if (s == null || s2 == null || s.equals("")) {
			return;
		}
		if (s2.equals("")) {
			loginState = 1;
			userField.focused = false;
			passField.focused = true;
			if (!GameCore.isEmptyView) {
				rightCommand = passField.command;
				return;
			}
		} else {
			connectIfNeeded();
			Session.getInstance().login(s, s2, "9.9.9",
					(byte) (this.hasSavedUser ? 1: 0));
			new StringBuffer("dang nhap user=").append(s);
			GraphicsUtil.reset();
			GameCore.showStatus(Strings.getWaitMessage());
			loginState = 0;
			// doLogin calls showLoginFields only when there is no saved account, so the two
			// methods do not call each other in a loop.
			if (!this.hasSavedUser) {
				this.showLoginFields();
			}
		}
	}

	/**
	 * With a saved account this logs in straight away; otherwise it leaves altMode and puts focus
	 * back on the user field.
	 */
	private void showLoginFields() {
		if (this.hasSavedUser) {
			this.doLogin();
			return;
		}
		this.altMode = false;
		passField.focused = false;
		userField.focused = true;
	}

	public final void update() {
		if (countdown > 0) {
			GameCore.showStatus(new StringBuffer(String.valueOf(countdown))
					.toString());
			nowMillis = System.currentTimeMillis();
			if (nowMillis - lastTick >= 1000L) {
				--countdown;
				if (countdown == 0) {
					getInstance().doLogin();
				}
				lastTick = nowMillis;
			}
		}
		// While TrainingScene reports ready to fire, the session is closed and its three flags are
		// cleared, and the rest of the frame's update is skipped.
		if (TrainingScene.isReadyToFire()) {
			Session.getInstance().close();
			TrainingScene.flagQ = false;
			TrainingScene.flagR = false;
			TrainingScene.flagS = false;
			return;
		}
		if (scrollY > 0) {
			scrollY = 0;
		}
		// The fields are locked only for a saved account outside altMode, so altMode is the way to
		// edit them.
		if (this.hasSavedUser && !this.altMode) {
			userField.enabled = false;
			passField.enabled = false;
		} else {
			userField.enabled = true;
			passField.enabled = true;
		}
		userField.update();
		passField.update();
		if (GameCore.isEmptyView) {
			if (this.altMode) {
				centerCommand = loginCmd;
				leftCommand = fieldsCmd;
			} else {
				centerCommand = saveCmd;
				leftCommand = confirmCmd;
			}
		} else if (this.altMode) {
			centerCommand = loginCmd;
			leftCommand = fieldsCmd;
		} else {
			centerCommand = saveCmd;
			leftCommand = confirmCmd;
		}
		super.update();
	}

	/**
	 * Keys reach a field only when no dialog is open; loginState 0 feeds the user field and any
	 * other value feeds the password field.
	 */
	public final void keyPressed(int key) {
		if (GameCore.activeDialog == null) {
			if (loginState == 0) {
				userField.keyPressed(key);
			} else {
				passField.keyPressed(key);
			}
		}
		super.keyPressed(key);
	}

	/**
	 * The popup is 184 wide, or 152 when the canvas is 184 or narrower. Field positions are
	 * recomputed from panelLeft and panelTop every frame.
	 */
	public final void paint(ScaledGraphics g) {
		int popupWidth = 184;
		if (184 >= GameCore.canvasWidth) {
			popupWidth = 152;
		}
		panelLeft = GameCore.canvasWidth / 2 - popupWidth / 2;
		this.userField.posX = this.panelLeft + 10;
		this.userField.y = this.panelTop + 20;
		this.passField.posX = this.panelLeft + 10;
		this.passField.y = this.panelTop + 55;
		// Advancing cameraX on every paint keeps the background scrolling behind the login panel.
		Camera.cameraX++;
		g.translate(0, -scrollY);
		Background.draw(g);
		int popupWidth2 = (GameCore.canvasWidth >= 200) ? 180 : 160;
		// An open dialog hides the panel, logo and fields so that only the background, status text
		// and overlay are drawn.
		if (GameCore.activeDialog == null) {
			drawPopup(g, this.panelLeft, this.panelTop - 10, popupWidth2, 105);
			g.drawImage(TrainingScene.logoImage, GameCore.canvasWidth / 2, this.buttonY, 3);
			this.userField.paint(g);
			this.passField.paint(g);
		}
		BitmapFont.defaultFont.drawString(g, LoginScreen.statusText, GameCore.canvasWidth - 5, 5, 1);
		BitmapFont.defaultFont.drawString(g, "9.9.9", 5, 5, 0);
		GameCore.drawOverlay(g);
		super.paint(g);
	}

	private void updateFocus() {
		if (this.loginState == 0) {
			this.userField.focused = true;
			this.passField.focused = false;
		}
		if (this.loginState == 1) {
			this.userField.focused = false;
			this.passField.focused = true;
		}
		if (this.loginState == 2) {
			this.userField.focused = false;
			this.passField.focused = false;
		}
	}

	/**
	 * keyStates[2] and keyStates[8] step loginState down or up and wrap between 0 and 1;
	 * resetInput clears the key so one press moves the focus only once.
	 */
	public final void handleInput() {
		if (!GameCore.isEmptyView) {
			if (userField.focused) {
				rightCommand = userField.command;
			} else {
				rightCommand = passField.command;
			}
		}
		if (navEnabled) {
			if (GameCore.keyStates[2]) {
				--loginState;
				if (loginState < 0) {
					loginState = 1;
				}
				updateFocus();
				BaseScreen.resetInput();
			}
			if (GameCore.keyStates[8]) {
				++loginState;
				if (loginState > 1) {
					loginState = 0;
				}
				BaseScreen.resetInput();
				updateFocus();
			}
		}
		// After action 1009 sets exiting, input no longer reaches the base screen.
		if (exiting) {
			return;
		}
		super.handleInput();
	}

	private void layoutFields() {
		userField.posX = -this.panelX;
		passField.posX = GameCore.canvasWidth + this.panelX;
		userField.focused = true;
		passField.focused = false;
	}

	public final void switchToAlt() {
		GameCore.closeDialog();
		this.altMode = true;
		passField.focused = false;
		userField.focused = true;
	}

	/**
	 * Each id is tested by its own if, so the action is chosen only by which id the button or
	 * dialog passes in; only 1004 can return early.
	 */
	public final void onResult(int id, Object stringobject) {
		if (id == 10020) {
			GameCore.closeDialog();
		}
		if (id == 10019) {
			GameCore.closeDialog();
			Session2.getInstance().disconnect();
			this.altMode = false;
			passField.focused = false;
			userField.focused = true;
			enter();
		}
		// Auto login: a stored "userAo" is sent with an empty password and flag 1, and with none,
		// requestLogin is sent instead.
		if (id == 2002) {
			connectIfNeeded();
			GameCore.showStatus(Strings.getWaitMessage());
			String s;
			if ((s = Storage.getString("userAo")) != null && !s.equals("")) {
				getInstance().hasSavedUser = true;
				Session.getInstance().login(s, "", "9.9.9", (byte) 1);
				GameCore.showStatus(Strings.getWaitMessage());
			} else {
				Session.getInstance().requestLogin("");
			}
		}
		if (id == 2001) {
			GameCore.closeDialog();
		}
		if (id == 1000) {
			this.doLogin();
		}
		// Checks for a non-empty user name, then a non-empty password, then asks for confirmation;
		// Yes comes back here as 4000 and No goes to GameCore.listener as 8882.
		if (id == 1002) {
			LoginScreen self = this;
			if (userField.getText().equals(
					"")) {
				GameCore.showAlert(Strings.getNoUserMessage());
			} else {
				self.userField.getText().toCharArray();
				if (self.passField.getText().equals("")) {
					GameCore.showAlert(Strings.getNoPassMessage());
				} else {
					GameCore.messageBox.show(
							new StringBuffer(
									String.valueOf(Strings.getConfirmPrefix()))
									.append(Strings.getUserLabel())
									.append(": ").append(self.userField.getText())
									.append("\n").append(Strings.getPassLabel())
									.append(": ").append(self.passField.getText())
									.toString(),
							new Button(Strings.getConfirmYes(), self, 4000, null),
							null,
							new Button(Strings.getConfirmNo(), GameCore.listener, 8882, null));
					GameCore.activeDialog = GameCore.messageBox;
				}
			}
		}
		// The card dialog opens only when this screen is current; its OK button returns as 1004,
		// which sends any non-empty entered text through showError.
		if (id == 1003) {
			if (GameCore.currentScreen == instance) {
				GameCore.cardDialog.setupWithType(
						new StringBuffer(String.valueOf(
								Strings.getCurrentLength())).append("/")
								.append(Strings.getMaxLength()).toString(),
						new Button("", this, 1004, null), new Button(
								Strings.getCancelLabel(), this, 1005, null), 3);
				GameCore.cardDialog.activate();
				if (GameCore.isEmptyView && ScaledGraphics.scale > 1) {
					GameCore.cardDialog.cardField.focus();
				}
			} else {
				this.showError(MyMidlet.screen.errorMessage);
			}
		}
		if (id == 1004) {
			String s;
			if ((s = GameCore.cardDialog.cardField.getText())
					.equals("")) {
				return;
			}
			this.showError(s);
		}
		if (id == 1005)
			GameCore.closeDialog();
		// A non-empty phoneNumber asks the platform to dial it; otherwise it shows a status,
		// connects if needed and sends a type-5 request.
		if (id == 1006) {
			if (!phoneNumber.equals("")) {
				try {
					MyMidlet.instance
							.platformRequest(new StringBuffer("tel:")
									.append(phoneNumber).toString());
				} catch (Exception ex) {
					Exception ex2;
					(ex2 = ex).printStackTrace();
				}
			} else {
				if (!Session2.getInstance().connected) {
					GameCore.showInfo(Strings.getConnectingMsg());
					connectIfNeeded();
				} else {
					GameCore.showInfo(Strings.getWaitMessage());
				}
				Session.getInstance().send((byte) 5, null);
			}
		}
		if (id == 1007) {
			Storage.clear();
		}
		if (id == 1008) {
			if (PlayMenu.inGame) {
				GameCore.serverSelect.showOnline();
			} else {
				GameCore.serverSelect.showOffline();
			}
		}
		// Saving clears the stored account and keeps the trimmed typed credentials, so the next
		// start prefills the fields and hasSavedUser becomes false.
		if (id == 2008) {
			Storage.putString("userAo", "");
			Storage.putString("armyUser", userField.getText().trim());
			Storage.putString("armyPass", passField.getText().trim());
			if (PlayMenu.inGame) {
				GameCore.serverSelect.showOnline();
			} else {
				GameCore.serverSelect.showOffline();
			}
		}
		// The server entry is added only when more than one server name exists.
		if (id == 1001) {
			final ItemList list;
			(list = new ItemList("menu"))
					.addElement(new Button(Strings.getLoginLabel(), this,
							1002, null));
			list.addElement(new Button(Strings.getLogoutLabel(), this,
					1007, null));
			if (PlayMenu.serverNames.length > 1) {
				list.addElement(new Button(Strings.getServerLabel(),
						this, 1008, null));
			}
			GameCore.menuScreen.setItems(list);
		}
		if (id == 1009) {
			this.exiting = true;
		}
		if (id == 1014) {
			final String s5 = (String) stringobject;
			if (!Session2.getInstance().connected) {
				connectIfNeeded();
			}
			GameCore.showInfo(Strings.getWaitMessage());
			Session.getInstance().sendMessage(s5);
		}
		if (id == 1015) {
			GameCore.showAlert(Strings.getErrorMsg());
		}
		// 1016, 1018 and 1019 all move focus to the password field; 1018 also clears it, and on
		// the empty view no right command is shown.
		if (id == 1016) {
			loginState = 1;
			userField.focused = false;
			passField.focused = true;
			if (!GameCore.isEmptyView) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}
			GameCore.closeDialog();
		}
		if (id == 1018) {
			GameCore.closeDialog();
			loginState = 1;
			passField.setText("");
			userField.focused = false;
			passField.focused = true;
			if (!GameCore.isEmptyView) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}
		}
		if (id == 1019) {
			GameCore.closeDialog();
			loginState = 1;
			userField.focused = false;
			passField.focused = true;
			if (!GameCore.isEmptyView) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}
		}
		if (id == 8882) {
			GameCore.closeDialog();
		}
		// Sends the typed credentials together with any stored "userAo" and stores the typed user
		// and password under "user" and "pass".
		if (id == 4000) {
			final String s6 = userField.getText();
			LoginScreen self = this;
			GameCore.showInfo(Strings.getConnectingMsg());
			connectIfNeeded();
			GameCore.showInfo(Strings.getWaitMessage());
			Session.getInstance().loginWithAccount(s6,
					self.passField.getText(),
					Storage.getString("userAo"));
			Storage.putString("user", s6);
			Storage.putString("pass",
					self.passField.getText());
		}
		if (id == 10021) {
			this.showLoginFields();
		}
		// Yes leads to 10019, which disconnects and resets the screen to the user field; No leads
		// to 10020, which only closes the dialog.
		if (id == 3000) {
			GameCore.showConfirm(
					Strings.getConfirmTitle(),
					new Button(Strings.getYesLabel(), this, 10019, null),
					new Button(Strings.getNoLabel(), this, 10020, null));
		}
		if (id == 3001) {
			Session2.getInstance().disconnect();
			this.switchToAlt();
			this.enter();
		}
		// A new card dialog is created each time, and its buttons report to MainMenu with ids 1007
		// and 1012, so that screen's onResult handles them, not this one.
		if (id == 3002) {
			final MainMenu mainMenu = MainMenu.getInstance();
			GameCore.cardDialog = new CardInputDialog();
			GameCore.cardDialog.setupWithType(
					mainMenu.accountLabels[0],
					new Button("", mainMenu, 1007, null),
					new Button(Strings.getCancelLabel(), mainMenu, 1012,
							null), 2);
			GameCore.cardDialog.activate();
			if (GameCore.isEmptyView && ScaledGraphics.scale > 1) {
				GameCore.cardDialog.cardField.focus();
			}
		}
		if (id == 3003) {
			Session.getInstance().syncData();
			this.enter();
		}
	}
}
