/*
 * Runs the login screen as a lazily created singleton: a user and a password field with keyboard
 * focus, soft buttons, and handleEvent, which turns numbered actions from buttons and dialogs into
 * session, network, storage and popup calls. Logins go through doLogin, which switches to guest
 * mode whenever a non-empty "userAo" value is stored and then sends that id with a fixed password.
 * update matches fields and soft buttons to guest and register modes and runs a one-second
 * countdown that fires doLogin; draw lays out the panel each frame. Focus 0, 1 and 2 select the
 * user field, the password field or neither.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class LoginScreen extends BaseScreen implements ActionListener {

    public MenuScreen userField;
    public MenuScreen passField;
    /**
     * 0 makes the user field active, 1 the password field, 2 neither; typed keys reach the user
     * field only at 0.
     */
    private int focus;
    /**
     * Distance past each screen edge at which resetFields parks a field.
     */
    private int slideOffset;
    private int fieldWidth;
    private int introY;
    private int logoY;
    private int titleY;
    private static int tick = 0;
    private boolean animating;
    /**
     * Set by action 1009; while true handleButtons skips the base class handling, and nothing in
     * this class clears it.
     */
    private boolean locked;
    /**
     * When true, key states 2 and 8 move focus between the two fields.
     */
    private boolean navigable;
    private String phone = "";
    private int panelX;
    private int panelY;
    /**
     * Vertical offset draw applies to everything; update caps it at 0.
     */
    private int scrollY = -1500;
    private MenuItem registerButton;
    private MenuItem backButton;
    public static LoginScreen instance;
    private MenuItem submitButton;
    private MenuItem menuButton;
    private MenuItem loginButton;
    private MenuItem recoverButton;
    /**
     * Recomputed from the stored "userAo" value in the constructor and in doLogin; when true,
     * update disables both fields unless registerMode is set.
     */
    public boolean guestMode;
    /**
     * Selects register and back as the soft buttons instead of login and recover.
     */
    private boolean registerMode;
    private int[] markers;
    /**
     * Seconds left before update calls doLogin; lastTick and now hold the clock readings used to
     * step it.
     */
    public static short countdown;
    public static long lastTick;
    public static long now;
    public static int loginMode;
    private static int soundVolume = 50;
    /**
     * Drawn at the top of the screen every frame.
     */
    public static String notice = "";

    /**
     * The constructor reads storage and builds all widgets, so later calls reuse that single
     * instance.
     */
    public static LoginScreen getInstance() {

        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    /**
     * Clears pendingScreen and returns both fields to their starting positions, user field active,
     * before the base class entry.
     */
    public final void onEnter() {

        GameCanvas.pendingScreen = null;

        this.resetFields();
        super.onEnter();
    }

  public LoginScreen() {
    GameCanvas.preloadImage("/gui/remember.png");
     Image remember = PathFinder.image;

    this.guestMode = false;

    int[] widths = new int[] { GameCanvas.width + 15, GameCanvas.width + 15 };
    this.markers = new int[2];

    LoginScreen.soundVolume = RecordStore2.readInt("sound");
    this.animating = false;
    if (GameConstants.effectManager == null) {
      GameConstants.effectManager = new EffectManager2();
    }
    // Adds an effect at -100,-100, outside the visible area.
    GameConstants.effectManager.addEffect(-100.0F, -100.0F, (byte) 19);
    GameConstants.itemList = new
            ItemList("GameScr.exs");
    new StatImage(-100, -100, (byte)0);
    this.panelY = GameCanvas.height - 30;
    this.introY = this.scrollY + 60;
    this.logoY = this.introY + 120;

    this.markers[0] = this.logoY - 39;
    this.markers[1] = -1450;

    int last = GameCanvas.height;


    MapManager.mapHeight = GameCanvas.mapHeight;
    // At screen width 240 the fields are 160 wide and slideOffset is (80>>1)+29 = 69.
    this.fieldWidth = (GameCanvas.width >= 200) ? 160 : 140;
    this.slideOffset = ((GameCanvas.width - fieldWidth) >> 1) + 29;
    this.backButton = new MenuItem(Strings.backLabel(), this, 10021, null);
    this.registerButton = new MenuItem (Strings.registerLabel(), this, 1002, null);
    this.userField = new MenuScreen();
    this.userField.y = GameCanvas.height - BaseScreen.lineHeight - 9;
    this.userField.width = this.fieldWidth;
    this.userField.height = BaseScreen.lineHeight + 2;
    this.userField.isActive = true;
    this.userField.inputMode = 0;
    this.userField.hint = new StringBuffer(String.valueOf(Strings.userPrefix())).append("/").
            append(Strings.maxUsers()).toString();
    this.passField = new MenuScreen();
    this.passField.y = GameCanvas.height - 4;
    this.passField.width = this.fieldWidth;
    this.passField.height = BaseScreen.lineHeight + 2;
    this.passField.isActive = false;
    this.passField.inputMode = 2;
    this.passField.hint = Strings.passwordHint();

    this.userField.setText(MathUtil.loadString("armyUser"));
    this.passField.setText(MathUtil.loadString("armyPass"));
    loginMode = 1;

    this.resetFields();
    this.titleY = ((GameCanvas.width >= 200) ? this.panelY - 30 : this.userField.y - 20);

    this.focus = 0;
    this.submitButton = new MenuItem(Strings.loginButton(), this, 1000, null);
    this.menuButton = new MenuItem("Menu", this, 1001, null);

    // Only with GameCanvas.isEmptyView are these buttons placed around the screen centre and the
    // panel; otherwise their positions are not set here.
    if (GameCanvas.isEmptyView) {
      this.submitButton.posX = GameCanvas.width / 2 + 8;
      this.menuButton.posX = GameCanvas.width / 2 - BaseScreen.width - 8;
      if (BaseScreen.screenHeight >= 200) {
        this.submitButton.posY = this.panelY + 110;
        this.menuButton.posY = this.panelY + 110;
      }
      this.backButton.posX = GameCanvas.width / 2 + 3;
     this.backButton.posY = this.panelY + 110;
      this.registerButton.posX = GameCanvas.width / 2 - 84;
      this.registerButton.posY = this.menuButton.posY;
    }


    MenuItem exitItem = new MenuItem(Strings.exitLabel(), this,
        1009, null);
    if(!GameCanvas.isEmptyView && Graphics2.scale == 1)
    this.centerButton = new MenuItem(Strings.supportLabel(), this,
        1010, null);
    MenuItem helpItem = new MenuItem(Strings.helpLabel(), this, 1011, null);
    MenuItem settingsItem = new MenuItem(Strings.settingsLabel(), this, 1012, null);
    MenuItem okItem = new MenuItem(Strings.okLabel(), this, 1013, null);

    this.animating = false;
    this.navigable = true;
    this.logoY = this.titleY + 2;
    this.scrollY = 0;
    // Without isEmptyView the right soft button is the user field's own command.
    if (!GameCanvas.isEmptyView) {
      this.rightButton = this.userField.command;
    } else {
      this.rightButton = null;
    }
    this.loginButton = new MenuItem(Strings.loginLabel(), this, 2008, null);
    this.loginButton.posX = GameCanvas.width / 2 - 84;
   this.loginButton.posY = this.submitButton.posY;
    this.recoverButton = new MenuItem(Strings.recoverLabel(), this, 1003, null);
   this.recoverButton.posX = GameCanvas.width / 2 + 3;
   this.recoverButton.posY = this.submitButton.posY;
    // Login and recover start as the centre and left soft buttons; update swaps them for register
    // and back in register mode.
    this.centerButton = this.loginButton;
    this.leftButton = this.recoverButton;
    this.logoY = ((GameCanvas.width >= 200) ? this.panelY - 30 : this.userField.y - 30);
    // A non-empty stored "userAo" turns on guest mode; the return only skips the assignment below.
    if (RecordStore2.readString("userAo") != null &&
        !RecordStore2.readString("userAo").equals("")) {
      this.guestMode = true;
      return;
    }
    this.guestMode = false;
}
    /**
     * Connects only when the session is not already connected, so it can precede every send.
     */
    public static void checkSession() {

    if (!(Session.getInstance()).connected) {
      Session.getInstance().connect(MyMidlet.serverHost, MyMidlet.serverPort);
    }
  }

    /**
     * Routed through handleEvent as action 1014, which sends input as a phone number.
     */
    private void login(String input) {
        this.handleEvent(1014, input);
    }

    /**
     * The user name is lower-cased and trimmed and the password trimmed; in guest mode the stored
     * id and the password "a" replace both, and the login goes out with guest flag 1 instead of 0.
     */
    public final void doLogin() {
        new StringBuffer("user ao= ").append(RecordStore2.readString("userAo"));
        MathUtil.init();
        if (RecordStore2.readString("userAo") != null &&
                !RecordStore2.readString("userAo").equals("")) {
            this.guestMode = true;
        } else {
            this.guestMode = false;
        }
        String user = (this.userField.getText()).toLowerCase().trim();
        String pass = (this.passField.getText()).trim();
        if (guestMode == true) {
            user = RecordStore2.readString("userAo");
            pass = "a";
        }

        new StringBuffer("user = ").append(user).
                append(" pass= ").append(pass);
        MathUtil.init();
        // An empty user name sends nothing.
        if (user == null || pass == null || user.equals("")) {
            return;
        }
        // An empty password moves focus to the password field so it can be typed, and sends
        // nothing yet.
        if (pass.equals("")) {
            this.focus = 1;

            this.userField.isActive = false;
            this.passField.isActive = true;
            if (!GameCanvas.isEmptyView) {
                this.rightButton = this.passField.command;
            }
            return;
        }
        LoginScreen.checkSession();
        String version = "9.9.9";
        boolean bool = guestMode;

        NetworkClient.getInstance().login(user, pass,
       version, bool ? (byte) 1 : (byte) 0);
        new StringBuffer("dang nhap user=").append(user);
        MathUtil.init();
        GameCanvas.showStatus(Strings.connecting());
        this.focus = 0;
        // guestMode is false here, so resetLogin takes its reset branch and cannot call back into
        // doLogin.
        if (this.guestMode == false) {
            this.resetLogin();
        }
}
    /**
     * In guest mode logs in straight away; otherwise leaves register mode with the user field
     * active. Action 10021 uses this, so back in guest mode sends a login.
     */
    private void resetLogin() {

    if (this.guestMode) {
      this.doLogin();
      return;
    }
    this.registerMode = false;

    this.passField.isActive = false;
    this.userField.isActive = true;
  }

    public final void update() {
    // Steps at most once per second of wall-clock time: set to 3, it reaches 0 after about three
    // seconds and calls doLogin once; if lastTick is over a second old when it is set, the first
    // step comes on the next frame.
    if (countdown > 0) {
      GameCanvas.showStatus(new StringBuffer(String.valueOf(countdown)).toString());
      now = System.currentTimeMillis();
      if (now - lastTick >= 1000L) {
        --countdown;
        if (countdown == 0) {
          LoginScreen.getInstance().doLogin();
        }
        lastTick = now;
      }
    }
    // Once GameConstants.isReady() holds, the client is closed, three flags cleared, and the rest
    // of update, base class included, is skipped.
    if (GameConstants.isReady()) {
        NetworkClient.getInstance().close();
        GameConstants.loginPending = false;
        GameConstants.sessionReady = false;
        GameConstants.reconnecting = false;
      return;
    }

    if (this.scrollY > 0) {
      this.scrollY = 0;
    }
    // Guest mode locks both fields unless the user is registering.
    if (this.guestMode && !this.registerMode) {
      this.userField.enabled = false;
      this.passField.enabled = false;
    } else {
      this.userField.enabled = true;
      this.passField.enabled = true;
    }
    this.userField.update();
    this.passField.update();
  // The soft button pair depends only on registerMode, whichever view is in use.
  if (GameCanvas.isEmptyView) {
      if (this.registerMode) {
        this.centerButton = this.registerButton;
        this.leftButton = this.backButton;
      } else {
        this.centerButton = this.loginButton;
        this.leftButton = this.recoverButton;
      }
    } else if (this.registerMode) {
      this.centerButton = this.registerButton;
      this.leftButton = this.backButton;
    } else {
      this.centerButton = this.loginButton;
      this.leftButton = this.recoverButton;
    }
    super.update();
  }

    /**
     * Keys reach a field only when no popup is open; focus 1 and 2 both send them to the password
     * field, and the base class always gets them too.
     */
    public final void onKeyPressed(int keyCode) {
        if (GameCanvas.activePopup == null) {
            if (this.focus == 0) {
                this.userField.onKeyPressed(keyCode);
            } else {
                this.passField.onKeyPressed(keyCode);
            }
        }
        super.onKeyPressed(keyCode);
    }

  /**
   * Re-centres the panel every frame at 184 wide, or 152 on screens no wider than 184: at width
   * 240 panelX is 120-92 = 28 and the fields sit at x 38, 20 and 55 pixels below panelY,
   * overriding the x positions resetFields sets.
   */
  public final void draw(Graphics2 g) {
    int width = 184;
    if (width >= GameCanvas.width) {
      width = 152;
    }
    this.panelX = GameCanvas.width / 2 - width / 2;
    int y = this.panelY;
    this.userField.x = this.panelX + 10;
    this.userField.y = (y + 20);
    this.passField.x = (this.panelX + 10);
    this.passField.y = y + 55;
    // Camera.cameraX grows by one each frame, before the background is rendered.
    Camera.cameraX++;
    g.translate(0, -this.scrollY);
    Background.render(g);
    int bgW = 180;
    if (GameCanvas.width < 200) {
      bgW = 160;
    }
    // Panel, logo and fields are hidden while a popup is open; the overlay and base class still
    // draw.
    if (GameCanvas.activePopup == null) {
      BaseScreen.drawBackground(g, this.panelX, this.panelY - 10, bgW, 105);
      g.drawImage(GameConstants.logoImage, GameCanvas.width / 2, this.logoY, 3);
      this.userField.draw(g);
      this.passField.draw(g);
    }

    TextWrapper.font.drawText(g, notice, GameCanvas.width -5, 5, 1);
    TextWrapper.font.drawText(g, "9.9.9", 5, 5, 0);

    GameCanvas.drawOverlay(g);
    super.draw(g);
  }
    /**
     * Values outside 0 to 2 leave both fields as they are.
     */
    private void syncFocus() {
    if (this.focus == 0) {

      this.userField.isActive = true;
      this.passField.isActive = false;
    }
    if (this.focus == 1) {

      this.userField.isActive = false;
      this.passField.isActive = true;
    }
    if (this.focus == 2) {
      this.userField.isActive = false;
      this.passField.isActive = false;
    }

  }

  /**
   * Without isEmptyView the right soft button follows the active field; key states 2 and 8 step
   * focus back and forward, wrapping between 0 and 1, so navigation never lands on 2.
   */
  public final void handleButtons() {
       if (!GameCanvas.isEmptyView) {
      if (this.userField.isActive) {
        this.rightButton = this.userField.command;
      } else {
        this.rightButton = this.passField.command;
      }
    }
    if (navigable) {
      if (GameCanvas.keyStates[2]) {
        --focus;
        if (focus < 0) {
          focus = 1;
        }
        this.syncFocus();
        clearInput();
      }
      if (GameCanvas.keyStates[8]) {
        focus++;
        if (focus > 1) {
          focus = 0;
        }
        clearInput();
        this.syncFocus();
      }

    }
    if (this.locked) {
      return;
    }
    super.handleButtons();
  }

    /**
     * Parks the user field slideOffset left of the screen and the password field slideOffset right
     * of it, with the user field active.
     */
    private void resetFields() {
        this.userField.x = (-this.slideOffset);
        this.passField.x = (GameCanvas.width + this.slideOffset);
        this.userField.isActive = true;
        this.passField.isActive = false;
    }


    public final void switchToRegister() {

        GameCanvas.closePopup();
        this.registerMode = true;
        this.passField.isActive = false;
        this.userField.isActive = true;
    }

  /**
   * Each action has its own if, so a call runs only the branch for its code; codes with no branch
   * do nothing.
   */
  public final void handleEvent(int action, Object data) {
    if (action == 10020) {
      GameCanvas.closePopup();
    }
    // Confirmed disconnect: drops the session, leaves register mode and re-enters the screen.
    if (action == 10019) {
      GameCanvas.closePopup();
      Session.getInstance().disconnect();

        registerMode = false;
        passField.isActive = false;
        userField.isActive = true;
        onEnter();
    }
    // With a stored "userAo" id, logs in as guest with an empty password; otherwise sends a
    // register request with an empty string.
    if (action == 2002) {
      LoginScreen.checkSession();
      GameCanvas.showStatus(Strings.connecting());
      String user;

      if ((user = RecordStore2.readString("userAo")) != null &&
          !user.equals("")) {
        LoginScreen.getInstance().guestMode = true;
        NetworkClient.getInstance().login(user, "",
                "9.9.9", (byte) 1);

        GameCanvas.showStatus(Strings.connecting());
      } else {
        NetworkClient.getInstance().sendRegister("");
      }
    }
    if (action == 2001) {
      GameCanvas.closePopup();
    }
    if (action == 1000) {
      doLogin();
    }
    // Register needs both fields non-empty, then a dialog shows name and password; confirm comes
    // back as 4000, while cancel goes to the game canvas as 8882.
    if (action == 1002) {
      if (userField.getText().equals("")) {
        GameCanvas.showToast(Strings.nameRequired());
      } else {
        userField.getText().toCharArray();
        if (this.passField.getText().equals("")) {
            GameCanvas.showToast(Strings.passRequired());
        } else {
            GameCanvas.messageDialog.setMessage(new StringBuffer(String.valueOf(Strings.playerLabel())).append(Strings.nameLabel()).append(": ").
                    append(userField.getText()).append("\n").
                    append(Strings.passLabel()).append(": ").append(passField.getText()).
                    toString(), new MenuItem(Strings.confirmLabel(),
                            this, 4000, null),
                            null, new MenuItem(Strings.cancelLabel(),
                            GameCanvas.gameCanvas, 8882, null));
            GameCanvas.activePopup = GameCanvas.messageDialog;
        }
      }
    }
    // On this screen, opens a one-field input dialog whose confirm returns 1004; from any other
    // screen, sends the configured phone number at once.
    if (action == 1003) {
      if (GameCanvas.currentScreen == instance) {
        GameCanvas.inputDialog.showSingleField(new StringBuffer(String.valueOf(Strings.maxUsers())).append("/").append(Strings.userPrefix()).toString(),
        new MenuItem("", this, 1004, null),
                new MenuItem(Strings.closeLabel(), this, 1005, null),
                3);
        GameCanvas.inputDialog.show();
        if (GameCanvas.isEmptyView && Graphics2.scale > 1) {
          GameCanvas.inputDialog.cardCodeField.activate();
        }
      } else {
        this.login(MyMidlet.config.phoneNumber);
      }
    }
    if (action == 1004) {
      String input = GameCanvas.inputDialog.cardCodeField.getText();
      // An empty entry is ignored and the dialog stays open.
      if (input.equals("")) {
        return;
      }
      this.login(input);
    }
    if (action == 1005) {
      GameCanvas.closePopup();
    }
    // Dials phone through the platform if it is set; otherwise shows a status, connecting first
    // when needed, and sends message type 5.
    if (action == 1006) {
      if (!this.phone.equals("")) {
        try {
          MyMidlet.instance.platformRequest(new StringBuffer("tel:").append(this.
              phone).toString());
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
          if (!(Session.getInstance()).connected) {
              GameCanvas.showMessage(Strings.connectFailed());
              checkSession();
          } else {
              GameCanvas.showMessage(Strings.connecting());
          }
          NetworkClient.getInstance().send((byte)5, null);
      }
    }
    // Clears the whole record store, saved credentials and guest id included.
    if (action == 1007) {
      RecordStore2.clear();
    }
    if (action == 1008) {
        if (ServerList.isHighLevel) {
            GameCanvas.mainMenuScreen.onEnter();
        } else {
            GameCanvas.mainMenuScreen.resetSession();
        }
    }
    // Clears the guest id and saves the trimmed name and password under "armyUser" and "armyPass",
    // which the constructor loads into the fields, then hands over to the main menu; nothing is
    // sent from here.
    if (action == 2008) {
        RecordStore2.writeString("userAo", "");
        RecordStore2.writeString("armyUser", userField.getText().trim());
        RecordStore2.writeString("armyPass", passField.getText().trim());

        if (ServerList.isHighLevel) {
            GameCanvas.mainMenuScreen.onEnter();
      } else {
            GameCanvas.mainMenuScreen.resetSession();
        }
    }

    // Offers register, logout and, only with more than one server, server choice.
    if (action == 1001) {
        ItemList menu = new ItemList("menu");
        menu.addElement(new MenuItem(Strings.registerLabel(), this, 1002, null));
        menu.addElement(new MenuItem(Strings.logoutLabel(),
                this, 1007, null));
        if (ServerList.servers.length > 1) {
            menu.addElement(new MenuItem (Strings.serverLabel(),
                    this, 1008, null));
        }
        GameCanvas.menuScreen.show(menu);
    }
    if (action == 1009) {
        this.locked = true;
    }
    // data must be a String; it is sent as a phone number, connecting first if needed.
    if (action == 1014) {
        String phone = (String)data;
      if (!(Session.getInstance()).connected) {
          LoginScreen.checkSession();
      }
        GameCanvas.showMessage(Strings.connecting());
        NetworkClient.getInstance().sendPhone(phone);
    }
    if (action == 1015) {
      GameCanvas.showToast(Strings.versionLabel());
    }
    // 1016, 1018 and 1019 all move focus to the password field and close the popup; 1018 also
    // empties it.
    if (action == 1016) {

      this.focus = 1;

        this.userField.isActive = false;
        this.passField.isActive = true;
      if (!GameCanvas.isEmptyView) {
        this.rightButton = this.passField.command;
      } else {
        this.rightButton = null;
      }
      GameCanvas.closePopup();
    }
    if (action == 1018) {
      GameCanvas.closePopup();

        this.focus = 1;
        this.passField.setText("");
        this.userField.isActive = false;
        this.passField.isActive = true;
      if (!GameCanvas.isEmptyView) {
        this.rightButton = this.passField.command;
      } else {
        this.rightButton = null;
      }
    }
    if (action == 1019) {
      GameCanvas.closePopup();
        this.focus = 1;
        this.userField.isActive = false;
        this.passField.isActive = true;
      if (!GameCanvas.isEmptyView) {
        this.rightButton = this.passField.command;
      } else {
        this.rightButton = null;
      }
    }
    if (action == 8882) {
      GameCanvas.closePopup();
    }
    // Sends name, password and the stored guest id, then saves name and password under "user" and
    // "pass", not the keys the constructor reads.
    if (action == 4000) {
      String user = userField.getText();
      GameCanvas.showMessage(Strings.connectFailed());
      LoginScreen.checkSession();
      GameCanvas.showMessage(Strings.connecting());
      NetworkClient.getInstance().login(user, passField.getText(),
          RecordStore2.readString("userAo"));
      RecordStore2.writeString("user", user);
      RecordStore2.writeString("pass", passField.getText());
    }

    if (action == 10021) {
      this.resetLogin();
    }

    // Yes returns 10019 and no returns 10020.
    if (action == 3000) {
      GameCanvas.showConfirm(Strings.disconnectQuestion(),
                             new MenuItem(Strings.yesLabel(), this, 10019, null),
                             new MenuItem(Strings.noLabel(), this, 10020, null));
    }

    // After the disconnect, onEnter resets field positions while registerMode stays set.
    if (action == 3001) {
        Session.getInstance().disconnect();
        this.switchToRegister();
        this.onEnter();
    }

    // The new dialog's buttons report to MainMenu with codes 1007 and 1012, so MainMenu handles
    // them, not this method.
    if (action == 3002) {
      MainMenu mainScreen = MainMenu.getInstance();
      (GameCanvas.inputDialog = new CardInputDialog()).showSingleField(mainScreen.accountLabels[0],
                          new MenuItem("", mainScreen, 1007, null),
                          new MenuItem(Strings.closeLabel(), mainScreen, 1012, null),
                          2);
      GameCanvas.inputDialog.show();
      if (GameCanvas.isEmptyView && Graphics2.scale > 1) {
        GameCanvas.inputDialog.cardCodeField.activate();
      }
    }

  // Disconnects the network client and re-enters the screen from its starting state.
  if (action == 3003) {
      NetworkClient.getInstance().disconnect();

      onEnter();
  }
  }
}
