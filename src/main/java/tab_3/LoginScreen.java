/*
 * Login screen, shared as a lazily created singleton, whose text fields and soft buttons lead to
 * login, registration, phone login or saved-data actions. The constructor lays out the fields and
 * buttons and fills the fields from stored values. It also sets autoLogin when a "userAo" value is
 * saved. tick runs an optional countdown to doLogin, switches the soft buttons between normal and
 * register mode, and updates the fields each frame. handleInput and onKey move focus and typing
 * between the two fields through loginMode. Every button sends its command id back to
 * handleCommand, which drives the server calls through Achievements and ServerManager.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class LoginScreen extends BaseMenu implements CommandListener2 {
	public TextField2 userField;
	public TextField2 passField;
	/**
	 * Chooses the focused field: 0 is the user field, 1 is the password field, and 2, set only
	 * through updateSelection, disables both.
	 */
	private int loginMode;
	private int marginX;
	private int boxWidth;
	private int baseY;
	private int buttonY;
	private int fieldY;
	private static int instanceCount = 0;
	private boolean autoLoginDone;
	/**
	 * Once set by command 1009, handleInput stops passing input to the base menu.
	 */
	private boolean closing;
	private boolean inputEnabled;
	private String phoneNumber = "";
	private int boxX;
	private int boxY;
	/**
	 * Starts far off-screen while the constructor derives positions from it, then is reset to 0.
	 * paint translates the canvas by its negation.
	 */
	private int scrollOffset = -1500;
	private Button loginButton;
	private Button registerButton;

	public static LoginScreen instance;
	
	private Button menuButton;
	
	private Button exitButton;
	
	private Button leftSoftButton;
	
	private Button rightSoftButton;

	public boolean autoLogin;
	/**
	 * Seconds left before tick calls doLogin; 0 or less means no countdown is running.
	 */
	public static short countdown;
	public static long lastTick;
	public static long currentTick;
	public static int screenState;
	private static int soundLevel = 50;
	private boolean registerMode;
	/**
	 * fieldPositions and the local positions array are filled here but not read again within this
	 * class.
	 */
	private int[] fieldPositions;
	public static String versionText;
	static {
		instance = null;
		versionText = "";
	}

	/**
	 * Lazily creates the single shared screen; nothing here guards against concurrent first calls.
	 */
	public static LoginScreen getInstance() {
		if (instance == null)
			instance = new LoginScreen();

		return instance;
	}

	/**
	 * Clears any active dialog and puts the fields back in their default state, user focused,
	 * before the base menu shows the screen.
	 */
	public final void show() {
		GameCanvas.activeDialog = null;
		layoutFields();
		super.show();
		
	
	}
	
	
	
	public LoginScreen() {
		GameCanvas.preload("/gui/remember.png");
		
		Image cardImage = GuiImages.loginImage;
		this.autoLogin = false;
		final int[] positions = {
				GameCanvas.screenWidth + 15,
				GameCanvas.screenWidth + 15
		};
		fieldPositions = new int[2];

		LoginScreen self = this;

		
		soundLevel = SaveData.getInt("sound");
		autoLoginDone = false;
		if (TrainingScreen.effects == null) {
			TrainingScreen.effects = new EffectManager2();
		}
		TrainingScreen.effects.spawn(-100.0F, -100.0F, (byte) 19);
		TrainingScreen.exs = new MenuList("GameScr.exs");
		final MapObject heElement = new MapObject(-100, -100, (byte) 0);
		
		boxY = GameCanvas.screenHeight - 30;

		// baseY and buttonY are set from the -1500 offset and later overwritten. Only the buttonY
		// set near the end of the constructor is used by paint.
		baseY = scrollOffset + 60;
		buttonY = baseY + 120;
		fieldPositions[0] = buttonY - 39;
		fieldPositions[1] = -1450;
		final int canvasHeight = GameCanvas.screenHeight;
		MapManager.mapHeight = GameCanvas.tileSize;
		
		boxWidth = (GameCanvas.screenWidth >= 200) ? 160 : 140;

		// Shift has lower precedence than subtraction, so this is ((screenWidth - boxWidth) >> 1)
		// + 29. For a 240-wide screen: (240-160)/2+29 = 69.
		marginX = (GameCanvas.screenWidth - boxWidth >> 1) + 29;

		registerButton = new Button(Strings.backLabel(), this, 10021, null);

		loginButton = new Button(Strings.registerLabel(), this, 1002, null);
		
		userField = new TextField2();
		userField.y = GameCanvas.screenHeight - BaseMenu.layoutTop - 9;
		userField.width = boxWidth;
		userField.height = BaseMenu.layoutTop + 2;
		userField.enabled = true;
		userField.index = 0;

		userField.hint = String.valueOf(Strings.accountLabel()) + "/" + Strings.phoneLabel();

		passField = new TextField2();
		passField.y = GameCanvas.screenHeight - 4;
		passField.width = boxWidth;
		passField.height = BaseMenu.layoutTop + 2;
		passField.enabled = false;
		passField.index = 2;
		passField.hint = Strings.passwordHint();

		// The fields start with the last stored credentials, so a returning player can log in
		// without typing.
		userField.setText(MathUtil.loadString("armyUser"));
		passField.setText(MathUtil.loadString("armyPass"));

		screenState = 1;
		layoutFields();

		// fieldY only feeds the buttonY assignment below.
		fieldY = GameCanvas.screenWidth >= 200 ? boxY - 30 : userField.y - 20;

		loginMode = 0;

		menuButton = new Button(Strings.loginLabel(), this, 1000, null);

		exitButton = new Button("Menu", this, 1001, null);
		
		// Touch screen layout
		if (GameCanvas.touchMode) {
			menuButton.posX = GameCanvas.screenWidth / 2 + 8;
			exitButton.posX = GameCanvas.screenWidth / 2 - BaseMenu.buttonWidth - 8;
			
			if (BaseMenu.screenHeight >= 200) {
				menuButton.posY = boxY + 110;
				exitButton.posY = boxY + 110;
			
			}
			
			registerButton.posX = GameCanvas.screenWidth / 2 + 3;
			registerButton.posY = boxY + 110;
			
			loginButton.posX = GameCanvas.screenWidth / 2 - 84;
			loginButton.posY = exitButton.posY;
		}
		new Button(Strings.exitLabel(), this, 1009, null);

		// Phone
		if (!GameCanvas.touchMode && Graphics2.scale == 1) {

			middleCommand = new Button(Strings.selectLabel(), this, 1010, null);

		}

		new Button(Strings.helpLabel(), this, 1011, null);
	
			new Button(Strings.aboutLabel(), this, 1012, null);
	
		new Button(Strings.moreLabel(), this, 1013, null);
		autoLoginDone = false;
		
		inputEnabled = true;
		
		buttonY = fieldY + 2;
		scrollOffset = 0;
		
		if (!GameCanvas.touchMode) {
			rightCommand = userField.command;

		} else {
			rightCommand = null;
		}

		leftSoftButton = new Button(Strings.saveLabel(), this, 2008, null); 
		
		leftSoftButton.posX = GameCanvas.screenWidth / 2 - 84;
		
		leftSoftButton.posY = menuButton.posY;
		
		rightSoftButton = new Button(Strings.phoneLoginLabel(), this, 1003, null);
		
		rightSoftButton.posX = GameCanvas.screenWidth / 2 + 3;
		
		rightSoftButton.posY = menuButton.posY;
		
		middleCommand = leftSoftButton;
		
		leftCommand = rightSoftButton;
		
		// Final title position. For a 240x320 screen, boxY is 290, so the title is drawn at y=260.
		buttonY = GameCanvas.screenWidth >= 200 ? boxY - 30 : userField.y - 30;

		// A saved "userAo" value makes later login attempts use that name instead of the fields.
		if (SaveData.getString("userAo") != null && !SaveData.getString("userAo").equals("")) {

			autoLogin = true;
		} else {
			autoLogin = false;
		} 

	}

	/**
	 * Opens a connection to MyMidlet.host and port only when ServerManager reports none, so
	 * repeated calls do not reconnect.
	 */
	public static void connectIfNeeded() {
		final ServerManager manager;
		if (!(manager = ServerManager.getInstance()).connected) {
			ServerManager.getInstance().connect(MyMidlet.host, MyMidlet.port);
		}
	}

	/**
	 * Phone login goes through command 1014, so it shares that handler's connect-then-send steps.
	 */
	private void requestLogin(String text) {
		handleCommand(1014, text);
	}

	/**
	 * Rechecks "userAo" on every call, so a value saved after the screen was built still switches
	 * to automatic login. In that case the fields are ignored and the fixed password "a" is sent.
	 */
	public final void doLogin() {

		
		new StringBuffer("user ao= ").append(SaveData.getString("userAo"));
		MathUtil.noOp();
		
		if (SaveData.getString("userAo") != null && !SaveData.getString("userAo").equals("")) {

			autoLogin = true;
		} else {
			autoLogin = false;
		}

		String username = userField.getText().toLowerCase()

				.trim();
		

		String password = passField.getText()

				.trim();

		if (autoLogin) {
			username = SaveData.getString("userAo");
			password = "a";
		}
		
		new StringBuffer("user = ").append(username).append(" pass= ").append(password);
		MathUtil.noOp();
		
		if (username == null || password == null) {
			return;
		}
		
		 

		// An empty user name does nothing. A name with an empty password moves focus to the
		// password field and returns without contacting the server.
		if (!username.equals("")) {

				
				if (password.equals("")) {
					loginMode = 1;
					userField.enabled = false;
					passField.enabled = true;
					if (!GameCanvas.touchMode) {
						rightCommand = passField.command;

					}
					return;
				}
				connectIfNeeded();
				// The last argument tells the server whether this is an automatic login: 1 when
				// autoLogin is set, otherwise 0.
				Achievements.getInstance().login(username, password, "9.9.9",
						autoLogin ? (byte) 1 : (byte) 0); 
				

				new StringBuffer("dang nhap user=").append(username);
				MathUtil.noOp();
				
				GameCanvas.setStatus(Strings.pleaseWaitText());
				
				loginMode = 0;
				
				// autoLoginOrReset calls doLogin again only when autoLogin is set, so guarding the
				// call with !autoLogin prevents a loop and just resets the fields.
				if (!autoLogin) {

					autoLoginOrReset();

				}
			} 
		}

	/**
	 * Retries login for a saved automatic account; otherwise leaves register mode and refocuses
	 * the user field.
	 */
	private void autoLoginOrReset() {
		if (autoLogin) {
			doLogin();

		} else {
			registerMode = false;
			passField.enabled = false;
			userField.enabled = true;

		}

	}

	/**
	 * The countdown runs on wall-clock time. Each full second since lastTick lowers it by one, and
	 * reaching 0 starts the login. A set ready state sends the ready message, clears the three
	 * flags and returns before the fields or the base menu update.
	 */
	public final void tick() {
		if (countdown > 0) {

			GameCanvas.setStatus(String.valueOf(countdown));
			currentTick = System.currentTimeMillis();
			if (currentTick - lastTick >= 1000L) {
				if (--countdown == 0) {
					getInstance().doLogin();
				}
			
				lastTick = currentTick;
			}
		}
		
		if (TrainingScreen.isReady()) {
			
			Achievements.getInstance().sendReady();
			TrainingScreen.readyRequested = false;
			TrainingScreen.readyConfirmed = false;
			TrainingScreen.readyNotified = false;
			
			return;
		}
		
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}

		// During automatic login the fields are made inactive unless the player is in register
		// mode.
		if (autoLogin && !registerMode) {
			userField.active = false;
			passField.active = false;

		}
		
		userField.update();
		passField.update();

		if (GameCanvas.touchMode) {

			// In register mode the middle soft key is the button that sends 1002 and the left one
			// sends 10021; otherwise they send 2008 and 1003.
			if (registerMode) {
				middleCommand = loginButton;
				leftCommand = registerButton;

			} else {
				middleCommand = leftSoftButton;
				leftCommand = rightSoftButton;
			}
		} else {

			if (registerMode) {
				middleCommand = loginButton;
				leftCommand = registerButton;

			} else {
				middleCommand = leftSoftButton;
				leftCommand = rightSoftButton;

			}
		}
		super.tick();

	}
	
	/**
	 * Typing reaches only the field chosen by loginMode, and nothing reaches either field while a
	 * popup is open.
	 */
	public final void onKey(int keyCode) {

		if (GameCanvas.activePopup == null) {
			if (loginMode == 0) {
				userField.handleKey(keyCode);
			} else {
				passField.handleKey(keyCode);
			}
		}
		
		super.onKey(keyCode);

	}

	public final void paint(Graphics2 graphics) {
		// The popup shrinks to 152 wide on screens no wider than 184. For a 240-wide screen it
		// stays 184, so boxX = 120-92 = 28 and both fields sit at x=38.
		int popupWidth = 184;
		if (popupWidth >= GameCanvas.screenWidth) {
			popupWidth = 152;
		}
		boxX = (GameCanvas.screenWidth >> 1) - (popupWidth / 2);

		int y1 = boxY;

		
		userField.x = boxX + 10;
		userField.y = y1 + 20;
		passField.x = boxX + 10;
		passField.y = y1 + 55;
		// Advances the camera by one each frame this screen paints.
		Camera.cameraX++;

		graphics.translate(0, -scrollOffset);

		Graphics2 g = graphics;
		LoginScreen self = this;

		Graphics2 gfxCopy = g;

		ScreenFrame.paintBackground(gfxCopy);

		int popupHeight;

		if (GameCanvas.screenWidth >= 200) {
			popupHeight = 180;

		} else {
			popupHeight = 160;

		}
		
		// The login box and fields are hidden while a popup is open; version text and the overlay
		// are still drawn.
		if (GameCanvas.activePopup == null) {

			BaseMenu.drawPopup(g, self.boxX, self.boxY - 10, popupHeight, 105);

			g.drawImage(TrainingScreen.titleText, GameCanvas.screenWidth / 2,self.buttonY, 3);

			self.userField.draw(g);
			self.passField.draw(g);
			
		}

		Fonts.textWrapper.drawString(g, versionText, GameCanvas.screenWidth - 5, 5,
				1);

		Fonts.textWrapper.drawString(g, "9.9.9", 5, 5, 0);

		GameCanvas.paintOverlay(graphics);
		
		super.paint(graphics);
		
	}

	private void updateSelection() {

		// Enables only the field matching loginMode. Mode 2 disables both, but the key cycling in
		// handleInput never reaches it.
		if (loginMode == 0) {
				
				userField.enabled = true;
				passField.enabled = false;

		}

		if (loginMode == 1) {
			userField.enabled = false;
			passField.enabled = true;
		}

		if (loginMode == 2) {
			
			userField.enabled = false;
			passField.enabled = false;

		}
	}

	/**
	 * Without touch, the right soft key follows whichever field is enabled. Key slots 2 and 8 step
	 * loginMode back or forward, wrapping between 0 and 1.
	 */
	public final void handleInput() {

		if (!GameCanvas.touchMode) {

			if (userField.enabled) {
				rightCommand = userField.command;

			} else {
				rightCommand = passField.command;
			}
			
		} 

		if (inputEnabled) {
		
				if (GameCanvas.keyPressed[2]) {

					loginMode--;
					if (loginMode < 0) {
						loginMode = 1;
					}

					updateSelection();
				
					BaseMenu.resetInput();

				}

				if (GameCanvas.keyPressed[8]) {

					loginMode++;
					if (loginMode > 1) {
						loginMode = 0;
					}
					BaseMenu.resetInput();

					updateSelection();
				}
			} 
	
		if (closing) {
			return;
		} else {
			
			super.handleInput();

		}

	}

	/**
	 * Moves both fields off-screen to opposite sides and focuses the user field. paint sets their
	 * x again on every frame.
	 */
	private void layoutFields() {
		userField.x = -marginX;
		passField.x = GameCanvas.screenWidth + marginX;
		userField.enabled = true;
		passField.enabled = false;

	}

	/**
	 * Closes any popup and enters register mode with the user field focused. The soft-button swap
	 * happens on the next tick.
	 */
	public final void switchToRegister() {
		
		GameCanvas.closePopup();

		registerMode = true;

		
		
			passField.enabled = false;
			userField.enabled = true;

	}

	/**
	 * Each command id is tested in its own if, not an else-if chain, and the ids are distinct, so
	 * at most one block runs per call.
	 */
	public final void handleCommand(int commandId, Object data) {

		if (commandId == 10020) {
			GameCanvas.closePopup();
		} 

		if (commandId == 10019) {
			GameCanvas.closePopup();
			ServerManager.getInstance().disconnect();
			registerMode = false;
			passField.enabled = false;
			userField.enabled = true;
			show();
		}
		if (commandId == 2002) {
			connectIfNeeded();
			GameCanvas.setStatus(Strings.pleaseWaitText());
			String user;
			// With a saved "userAo" value it logs in automatically with an empty password.
			// Otherwise it asks the server for a new account, sending an empty string as the
			// argument.
			if ((user = SaveData.getString("userAo")) != null
					&& !user.equals("")) {
				getInstance().autoLogin = true;

				// Dang nhap ao
				Achievements.getInstance().login(user, "", "9.9.9",
						(byte) 1);
				GameCanvas.setStatus(Strings.pleaseWaitText());
			} else {
				Achievements.getInstance().requestVirtualAccount("");
			}
		}
		if (commandId == 2001) {
			GameCanvas.closePopup();
		}

		// Dang nhap
		if (commandId == 1000) {
			doLogin();
		}
		if (commandId == 1002) {

			LoginScreen self = this;
			
			// Registration is confirmed through a popup showing both values. Its confirm button
			// sends 4000 here and its cancel button sends 8882 to GameCanvas.listener.
			if (userField.getText()
					.equals("")) {
				GameCanvas.showError(Strings
						.emptyUserError());
			} else {
				self.userField.getText().toCharArray();
				if (self.passField.getText().equals("")) {
					GameCanvas.showError(Strings
							.emptyPasswordError());
				} else {
					GameCanvas.textPopup
							.init(String.valueOf(Strings.confirmPrefix()) + Strings.userNameLabel() + ": "
									+ self.userField.getText() + "\n"
									+Strings.passwordLabel() + ": "
									+ self.passField.getText(),
									new Button(Strings.confirmLabel(),
											self, 4000, null),
									null,
											new Button(Strings.cancelLabel(),
													GameCanvas.listener,
													8882, null));
					GameCanvas.activePopup = GameCanvas.textPopup;
				}
			}
		}
		
		if (commandId == 1003) {
			// From this screen it opens the phone/account dialog. When another screen is current,
			// it logs in at once with the configured phone number.
			if (GameCanvas.currentScreen == instance) {
				GameCanvas.cardDialog.showDialog(String
						.valueOf(Strings.phoneLabel()) + "/" + Strings.accountLabel(),
						new Button("", this,
								1004, null), new Button(Strings.closeLabel(),
								this, 1005, null),3);

				GameCanvas.cardDialog.activate();
				if (GameCanvas.touchMode && Graphics2.scale > 1) {
					GameCanvas.cardDialog.cardField.focus();
				}

			} else {
				requestLogin(MyMidlet.config.phoneNumber);
			}

		}

		if (commandId == 1004) {
			String phoneNumber = null;
			// This local phoneNumber hides the field of the same name. An empty entry returns
			// without any request.
			if ((phoneNumber = GameCanvas.cardDialog.cardField
					.getText()).equals("")) {
				return;
			}
			requestLogin(phoneNumber);
		}

		// Cancel = 1005
		if (commandId == 1005) {
			GameCanvas.closePopup();
		}

		if (commandId == 1006) {
			// When the phoneNumber field is non-empty, the platform is asked to open a "tel:"
			// request for it. Otherwise the client connects if needed and sends request type 5
			// through Achievements.
			if (!phoneNumber.equals("")) {
				try {
					MyMidlet.instance.platformRequest(String
							.valueOf("tel:") + phoneNumber);

				} catch (Exception ex) {
					Exception error = ex;
					ex.printStackTrace();
				}
			} else {

				if (!ServerManager.getInstance().connected) {
					GameCanvas.showInfo(Strings
							.connectingText());
					connectIfNeeded();
				} else {
					GameCanvas
							.showInfo(Strings.pleaseWaitText());
				}

				Achievements.getInstance().sendRequest((byte) 5, null);
			}
		}
		if (commandId == 1007) {
			SaveData.clear();
		}

		if (commandId == 1008) {
			if (ServerSelectMenu.isLoading) {
			

				GameCanvas.serverMenu.show();
			} else {
				GameCanvas.serverMenu.resetState();

			}
		}

		if (commandId == 2008) {
			// Saving clears "userAo", so the next doLogin uses the typed credentials instead of
			// automatic login.
			SaveData.putString("userAo", "");
			SaveData.putString("armyUser", userField.getText().trim());
			SaveData.putString("armyPass", passField.getText().trim());

			if (ServerSelectMenu.isLoading) {
				GameCanvas.serverMenu.show();
			} else {
				GameCanvas.serverMenu.resetState();
			}
		}
		if (commandId == 1001) {

			final MenuList menu = new MenuList("menu");

			menu.addElement(new Button(Strings.registerLabel(), this,
					1002, null));

			menu.addElement(new Button(Strings.clearDataLabel(), this,
					1007, null));

			// The server list entry is only offered when more than one server name is known.
			if (ServerSelectMenu.serverNames.length > 1) {
				menu.addElement(new Button(Strings.serverListLabel(), this,
						1008, null));
			}

			GameCanvas.listScreen.showMenu(menu);
		}

		if (commandId == 1009) {
			closing = true;
		}

		if (commandId == 1014) {
			String phone = (String) data;
			if (!ServerManager.getInstance().connected) {
				connectIfNeeded();

			}
			GameCanvas.showInfo(Strings.pleaseWaitText());
			Achievements.getInstance().sendPhoneNumber(phone);
		}

		if (commandId == 1015) {
			GameCanvas.showError(Strings.unavailableMessage());
		}

		if (commandId == 1016) {
			loginMode = 1;
			userField.enabled = false;
			passField.enabled = true;
			if (!GameCanvas.touchMode) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}
			GameCanvas.closePopup();
		}

		// Like 1016 and 1019, this moves focus to the password field, but it also clears the
		// password text first.
		if (commandId == 1018) {
			GameCanvas.closePopup();
			loginMode = 1;
			passField.setText("");
			userField.enabled = false;
			passField.enabled = true;
			if (!GameCanvas.touchMode) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}
		}
		if (commandId == 1019) {
			GameCanvas.closePopup();
			loginMode = 1;
			userField.enabled = false;
			passField.enabled = true;
			if (!GameCanvas.touchMode) {
				rightCommand = passField.command;
			} else {
				rightCommand = null;
			}

		}

		if (commandId == 8882) {
			GameCanvas.closePopup();

		}


		if (commandId == 4000) {

		
			String user = userField.getText();
			LoginScreen self = this;

			GameCanvas.showInfo(Strings.connectingText());
			connectIfNeeded();
			GameCanvas.showInfo(Strings.pleaseWaitText());

			// The saved "userAo" value goes along with the new credentials, which are then stored
			// under "user" and "pass", separate from the "armyUser" and "armyPass" keys the fields
			// are loaded from.
			Achievements.getInstance().register(user,
					self.passField.getText(),
					SaveData.getString("userAo"));
			SaveData.putString("user", user);
			SaveData.putString("pass",
					self.passField.getText());

		}

		if (commandId == 10021) {

			autoLoginOrReset();

		}



		// Asks for confirmation; yes sends 10019, which disconnects and resets the screen, and no
		// sends 10020, which only closes the popup.
		if (commandId == 3000) {
			GameCanvas.showConfirm(Strings.logoutQuestion(),
					new Button(Strings.yesLabel(), this,
							10019, null),
					new Button(Strings.noLabel(), this,
							10020, null));

		}

		if (commandId == 3001) {

			ServerManager.getInstance().disconnect();
			switchToRegister();
			show();

		}

		if (commandId == 3002) {
			MenuScreen menu = MenuScreen.getInstance();
			// A fresh CardDialog is created, and its buttons report to the MenuScreen instance,
			// not this screen, with ids 1007 and 1012.
			GameCanvas.cardDialog = new CardDialog();
			GameCanvas.cardDialog.showDialog(menu.accountLabels[0],
					new Button("", menu, 1007, null),
					new Button(Strings.closeLabel(), menu, 1012, null),2);

			GameCanvas.cardDialog.activate();
			if (GameCanvas.touchMode && Graphics2.scale > 1) {
				GameCanvas.cardDialog.cardField.focus();
			}

		}

		if (commandId == 3003) {
			Achievements.getInstance().logout();

			show();

		}

	}
}
