/*
 * Runs a login form: a username field and a password field drawn inside a popup panel, plus
 * soft-key commands whose action codes all come back into onResult. One instance is built through
 * getInstance; the constructor fills the fields from stored records and sets autoLogin when the
 * "userAo" record is non-empty. Each frame, update ticks a one-second countdown that calls doLogin
 * at zero, picks which command pair to show from altCommands, and then hands off to Popup.
 * handleInput and onKey move focus and route keys to the focused field. onResult connects, sends
 * credentials, saves records or opens menus and dialogs, depending on the action code.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Every MenuItem built here with this screen as its listener carries a numeric action code, and
 * onResult branches on that code.
 */
public final class LoginScreen extends Popup implements ResultListener {

    /**
     * Set lazily by getInstance. The constructor is public, so building another LoginScreen
     * directly does not replace this reference.
     */
    public static LoginScreen instance;
    /**
     * 0 means the username field has focus, 1 the password field, and 2 neither (see
     * syncFieldFocus). Key navigation only cycles between 0 and 1.
     */
    private int focusIndex;
    public ListMenu userField;
    public ListMenu passField;
    private int panelX;
    private int panelWidth;
    private int headerY;
    private int messageY;
    private int footerY;
    private static int counter = 0;
    private boolean loaded;
    private String phoneNumber = "";
    private int panelLeft;
    private int panelTop;
    private MenuItem resetCmd;
    private MenuItem loginCmd;
    private MenuItem okCmd;
    private MenuItem menuCmd;
    /**
     * Starts at -1500 so the constructor derives headerY and messageY from it, then it is set to
     * 0. paint translates by -scrollY, and update clamps any positive value back to 0.
     */
    private int scrollY = -1500;
    private MenuItem cmdLeft;
    private MenuItem cmdRight;
    public boolean autoLogin;
    /**
     * When true, update shows loginCmd and resetCmd instead of cmdLeft and cmdRight. onShow sets
     * it; resetLoginForm and action 10019 clear it.
     */
    private boolean altCommands;
    /**
     * Set by action 1009. From then on handleInput stops passing input to Popup.
     */
    private boolean closing;
    private boolean inputEnabled;
    private int[] dragOffset;
    /**
     * Seconds left before doLogin runs again. update lowers it by one for each 1000 ms since
     * lastTickTime. If lastTickTime is still 0, the first drop happens on the first frame.
     */
    public static short countdown;
    public static long lastTickTime;
    public static long nowMillis;
    public static int screenPhase;
    private static int soundSetting = 50;
    public static String footerText = "";

    /**
     * Builds the screen on first call, which loads the image, resets the particle and marker
     * state, and reads the stored records.
     */
    public static LoginScreen getInstance() {
        if (instance == null) {
            instance = new LoginScreen();
        }
        return instance;
    }

    /**
     * Moves the fields off-screen and gives focus to the username field before the base popup
     * enters. Game.playScreen is cleared first.
     */
    public final void enter() {
        Game.playScreen = null;
        layoutFields();
        super.enter();
    }

    /**
     * The step order matters. Both fields must exist before layoutFields runs, because it
     * dereferences them. footerY is read after userField.y is set, and cmdLeft and cmdRight copy
     * okCmd.y, so okCmd must be positioned first.
     */
    public LoginScreen() {
        Game.loadImage("/gui/remember.png");
        Image image = ImageCache.lastImage;
        this.autoLogin = false;
        int[] startPoint = {Game.screenWidth + 15, Game.screenWidth + 15};
        this.dragOffset = new int[2];
        LoginScreen screen = this;
        soundSetting = Format.readInt("sound");
        this.loaded = false;
        if (TrainingScreen.particleSystem == null) {
            TrainingScreen.particleSystem = new ParticleSystem();
        }
        TrainingScreen.particleSystem.spawn(-100.0f, -100.0f, (byte) 19);
        TrainingScreen.markerList = new MenuList("GameScr.exs");
        new Marker(-100, -100, (byte) 0);
        this.panelTop = Game.centerY - 30;
        // scrollY is still -1500 here, so headerY = -1440, messageY = -1320 and dragOffset[0] =
        // -1359. messageY is overwritten again later in the constructor.
        this.headerY = this.scrollY + 60;
        this.messageY = this.headerY + 120;
        this.dragOffset[0] = this.messageY - 39;
        this.dragOffset[1] = -1450;
        int height = Game.screenHeight;
        MapManager.mapHeight = Game.screenHeight;
        // For a 240-pixel screen, panelWidth = 160 and panelX = ((240 - 160) >> 1) + 29 = 69,
        // because minus binds tighter than the shift.
        this.panelWidth = Game.screenWidth >= 200 ? 160 : 140;
        this.panelX = (Game.screenWidth - this.panelWidth >> 1) + 29;
        this.resetCmd = new MenuItem(Strings.backLabel(), this, 10021, null);
        this.loginCmd = new MenuItem(Strings.getEnterText(), screen, 1002, null);
        this.userField = new ListMenu();
        // This position counts from the bottom of the screen, but paint recomputes both fields' x
        // and y from panelTop every frame.
        this.userField.y = Game.screenHeight - Popup.baseY - 9;
        this.userField.width = panelWidth;
        this.userField.height = Popup.baseY + 2;
        this.userField.active = true;
        this.userField.inputType = 0;
        this.userField.hint = new StringBuffer(String.valueOf(Strings.getCurrentCount())).append("/").append(Strings.getTotalCount()).toString();
        this.passField = new ListMenu();
        this.passField.y = Game.screenHeight - 4;
        this.passField.width = panelWidth;
        this.passField.height = Popup.baseY + 2;
        this.passField.active = false;
        this.passField.inputType = 2;
        this.passField.hint = Strings.getPasswordHint();
        // Prefilled from the "armyUser" and "armyPass" records, which action 2008 writes.
        this.userField.setText(MathUtil.loadString("armyUser"));
        this.passField.setText(MathUtil.loadString("armyPass"));
        screenPhase = 1;
        this.layoutFields();
        // Screens at least 200 wide put the footer 30 above the panel. Narrower ones put it 20
        // above the username field.
        this.footerY = Game.screenWidth >= 200 ? this.panelTop - 30 : this.userField.y - 20;
        this.focusIndex = 0;
        this.okCmd = new MenuItem(Strings.getConnectText(), this, 1000, null);
        this.menuCmd = new MenuItem("Menu", this, 1001, null);
        // In touch mode okCmd sits 8 pixels right of center and menuCmd 8 pixels left of center,
        // minus a button width. Their y is only moved when Popup.screenHeight is at least 200.
        if (Game.touchMode) {
            this.okCmd.x = Game.screenWidth / 2 + 8;
            this.menuCmd.x = Game.screenWidth / 2 - Popup.buttonWidth - 8;
            if (Popup.screenHeight >= 200) {
                this.okCmd.y = this.panelTop + 110;
                this.menuCmd.y = this.panelTop + 110;
            }
            this.resetCmd.x = Game.screenWidth / 2 + 3;
            this.resetCmd.y = this.panelTop + 110;
            this.loginCmd.x = Game.screenWidth / 2 - 84;
            this.loginCmd.y = this.menuCmd.y;
        }
        new MenuItem(Strings.exitLabel(), screen, 1009, null);
        if ((!Game.touchMode) && (ScaledGraphics.scale == 1)) {
            midButton = new MenuItem(Strings.getRegisterText(), screen, 1010, null);
        }
        new MenuItem(Strings.getHelpText(), screen, 1011, null);
        new MenuItem(Strings.getSettingsText(), screen, 1012, null);
        new MenuItem(Strings.getExitText(), screen, 1013, null);
        this.loaded = false;
        this.inputEnabled = true;
        this.messageY = this.footerY + 2;
        this.scrollY = 0;
        if (!Game.touchMode) {
            rightButton = this.userField.inputItem;
        } else {
            rightButton = null;
        }
        this.cmdLeft = new MenuItem(Strings.getSaveText(), screen, 2008, null);
        this.cmdLeft.x = Game.screenWidth / 2 - 84;
        this.cmdLeft.y = this.okCmd.y;
        this.cmdRight = new MenuItem(Strings.getNextText(), screen, 1003, null);
        this.cmdRight.x = Game.screenWidth / 2 + 3;
        this.cmdRight.y = this.okCmd.y;
        // These replace any midButton chosen above. update reassigns the pair every frame anyway,
        // based on altCommands.
        midButton = this.cmdLeft;
        leftButton = this.cmdRight;
        // messageY ends up as the y of the logo drawn in paint.
        if (Game.screenWidth >= 200) {
            this.messageY = this.panelTop - 30;
        } else {
            this.messageY = this.userField.y - 30;
        }
        // The return only skips the line that sets autoLogin to false.
        if ((Format.readString("userAo") != null) && (!Format.readString("userAo").equals(""))) {
            this.autoLogin = true;
            return;
        }
        this.autoLogin = false;
    }

    /**
     * Opens a connection to the configured server only when none is open, so calling it repeatedly
     * does not reconnect.
     */
    public static void connectSession() {
        ConnectionManager cm = ConnectionManager.getInstance();
        if (!cm.isConnected) {
            ConnectionManager.getInstance().connect(MyMidlet.serverAddress, MyMidlet.serverPort);
        }
    }

    /**
     * Sends the server text through action 1014, the same path the input dialog uses.
     */
    private void loginAs(String server) {
        onResult(1014, server);
    }

    /**
     * Reads "userAo" again on every call, so a record saved elsewhere switches between stored and
     * typed credentials. An empty username returns without doing anything. An empty password moves
     * focus to the password field and returns without connecting. Otherwise it connects if needed,
     * sends the login with flag 1 for stored and 0 for typed credentials, and shows the connecting
     * message.
     */
    public final void doLogin() {
        new StringBuffer("user ao= ").append(Format.readString("userAo"));
        MathUtil.init();
        if ((Format.readString("userAo") != null) && (!Format.readString("userAo").equals(""))) {
            this.autoLogin = true;
        } else { this.autoLogin = false;
        }
        // The username is lower-cased and trimmed; the password is only trimmed.
        String user = this.userField.getText().toLowerCase().trim();
        String pass = this.passField.getText().trim();
        if (this.autoLogin) {
            // In stored mode the password is the fixed "a", so the empty-password branch below
            // never runs.
            user = Format.readString("userAo");
            pass = "a";
        }
        new StringBuffer("user = ").append(user).append(" pass= ").append(pass);
        MathUtil.init();
        if ((user == null) || (pass == null) || ((user.equals("")))) {
            return;
        }
        if (pass.equals("")) {
            this.focusIndex = 1;
            this.userField.active = false;
            this.passField.active = true;
            if (!Game.touchMode) {
                rightButton = this.passField.inputItem;
            }
            return;
        }
        connectSession();
        NetworkClient.getInstance().login(user, pass, "9.9.9", this.autoLogin ? (byte) 1 : (byte) 0);
        new StringBuffer("dang nhap user=").append(user);
        MathUtil.init();
        Game.showMessage(Strings.getConnectingText());
        this.focusIndex = 0;
        // The guard is required: resetLoginForm calls doLogin when autoLogin is set, so calling it
        // here in that mode would recurse.
        if (!this.autoLogin) {
            this.resetLoginForm();
        }
    }

    /**
     * In auto mode it retries the login instead of resetting. Otherwise it returns to the plain
     * command pair and gives focus to the username field.
     */
    private void resetLoginForm() {
        if (this.autoLogin) {
            this.doLogin();
            return;
        }
        this.altCommands = false;
        this.passField.active = false;
        this.userField.active = true;
    }

    public final void update() {
        // count down once per second and log in again when it reaches zero
        if (countdown > 0) {
            Game.showMessage(new StringBuffer(String.valueOf(LoginScreen.countdown)).toString());
            nowMillis = System.currentTimeMillis();
            if (nowMillis - lastTickTime >= 1000L) {
                // The pre-decrement makes doLogin run exactly once, on the tick that reaches 0.
                // For example, countdown 3 calls doLogin about three seconds later.
                if (--countdown == 0) {
                    LoginScreen.getInstance().doLogin();
                }
                lastTickTime = nowMillis;
            }
        }
        // While this flag is raised, the network client is reset, the three flags are cleared and
        // the rest of the frame is skipped, including the field and popup updates.
        if (TrainingScreen.isReadyFlag()) {
            NetworkClient.getInstance().reset();
            TrainingScreen.firstReady = false;
            TrainingScreen.secondReady = false;
            TrainingScreen.thirdReady = false;
            return;
        }
        if (this.scrollY > 0) {
            this.scrollY = 0;
        }
        // Re-enables both fields in auto mode, which cannot otherwise be turned off while the
        // plain commands are shown.
        if ((this.autoLogin) && (!this.altCommands)) {
            this.userField.disabled = false;
            this.passField.disabled = false;
        }
        this.userField.update();
        this.passField.update();
        // Both branches pick the same pair: loginCmd/resetCmd when altCommands is set, otherwise
        // cmdLeft/cmdRight.
        if (Game.touchMode) {
            if (this.altCommands) {
                midButton = this.loginCmd;
                leftButton = this.resetCmd;
            } else {
                midButton = this.cmdLeft;
                leftButton = this.cmdRight;
            }
        } else if (this.altCommands) {
            midButton = this.loginCmd;
            leftButton = this.resetCmd;
        } else {
            midButton = this.cmdLeft;
            leftButton = this.cmdRight;
        }
        super.update();
    }

    /**
     * Typed keys reach only the focused field, and only when no dialog is open. The base popup
     * always sees them.
     */
    public final void onKey(int key) {
        if (Game.activeDialog == null) {
            if (this.focusIndex == 0) {
                this.userField.onKey(key);
            } else {
                this.passField.onKey(key);
            }
        }
        super.onKey(key);
    }

    /**
     * For a 176-wide screen, 184 is too wide, so width = 152 and panelLeft = 88 - 76 = 12. The
     * fields are then drawn at x 22, with y at panelTop + 20 and panelTop + 55.
     */
    public final void paint(ScaledGraphics g) {
        int width = 184;
        if (width >= Game.screenWidth) {
            width = 152;
        }
        this.panelLeft = (Game.screenWidth / 2) - (width / 2);
        int top = this.panelTop;
        this.userField.x = this.panelLeft + 10;
        this.userField.y = top + 20;
        this.passField.x = this.panelLeft + 10;
        this.passField.y = top + 55;
        Camera.camX++;
        g.translate(0, -this.scrollY);
        ClickHandler.drawBackdrop(g);
        int popupWidth = Game.screenWidth >= 200 ? 180 : 160;
        // The panel, logo and fields are hidden whenever a dialog is open. The footer, the literal
        // text and the overlay are still drawn.
        if (Game.activeDialog == null) {
            Popup.drawPopupSized(g, this.panelLeft, this.panelTop - 10, popupWidth, 105);
            g.drawImage(TrainingScreen.logoImage, Game.screenWidth / 2, this.messageY, 3);
            this.userField.paint(g);
            this.passField.paint(g);
        }
        Fonts.textWrapper.drawString(g, LoginScreen.footerText, Game.screenWidth - 5, 5, 1);
        Fonts.textWrapper.drawString(g, "9.9.9", 5, 5, 0);
        Game.drawOverlay(g);
        super.paint(g);
    }

    /**
     * Sets the fields' active flags to match focusIndex. A focusIndex of 2 deactivates both
     * fields.
     */
    private void syncFieldFocus() {
        if (this.focusIndex == 0) {
            this.userField.active = true;
            this.passField.active = false;
        }
        if (this.focusIndex == 1) {
            this.userField.active = false;
            this.passField.active = true;
        }
        if (this.focusIndex == 2) {
            this.userField.active = false;
            this.passField.active = false;
        }
    }

    /**
     * Without touch input, the right soft key follows whichever field is active. Key index 2 moves
     * focus back and index 8 moves it forward, wrapping between 0 and 1.
     */
    public final void handleInput() {
        if (!Game.touchMode) {
            if (this.userField.active) {
                rightButton = this.userField.inputItem;
            } else {
                rightButton = this.passField.inputItem;
            }
        }
        if (this.inputEnabled) {
            if (Game.keyPressed[2]) {
                this.focusIndex--;
                if (this.focusIndex < 0) {
                    this.focusIndex = 1;
                }
                this.syncFieldFocus();
                Popup.clearInput();
            }
            if (Game.keyPressed[8]) {
                this.focusIndex++;
                if (this.focusIndex > 1) {
                    this.focusIndex = 0;
                }
                Popup.clearInput();
                this.syncFieldFocus();
            }
        }
        if (this.closing) {
            return;
        }
        super.handleInput();
    }

    /**
     * Places the username field panelX pixels left of the screen and the password field panelX
     * pixels past its right edge. With panelX 69 on a 240 screen that gives -69 and 309, until
     * paint repositions them.
     */
    private void layoutFields() {
        this.userField.x = -this.panelX;
        this.passField.x = Game.screenWidth + this.panelX;
        this.userField.active = true;
        this.passField.active = false;
    }

    /**
     * Closes any dialog and switches to the loginCmd/resetCmd pair with focus on the username
     * field.
     */
    public final void onShow() {
        Game.hideDialog();
        this.altCommands = true;
        this.passField.active = false;
        this.userField.active = true;
    }

    /**
     * Each code is tested in its own if rather than an else-if chain. The codes are distinct, so
     * at most one branch runs per call.
     */
    public final void onResult(int action, Object data) {
        if (action == 10020) {
            Game.hideDialog();
        }
        // The "yes" choice of the quit prompt opened by action 3000. It disconnects, resets focus
        // and re-enters the screen.
        if (action == 10019) {
            Game.hideDialog();
            ConnectionManager.getInstance().disconnect();
            this.altCommands = false;
            this.passField.active = false;
            this.userField.active = true;
            this.enter();
        }
        // With a stored "userAo", it logs in with that name, an empty password and flag 1.
        // Otherwise it opens a session with an empty string.
        if (action == 2002) {
            connectSession();
            Game.showMessage(Strings.getConnectingText());
            String saved;
            if (((saved = Format.readString("userAo")) != null) && (!saved.equals(""))) {
                LoginScreen.getInstance().autoLogin = true;
                NetworkClient.getInstance().login(saved, "", "9.9.9", (byte) 1);
                Game.showMessage(Strings.getConnectingText());
            } else {
                NetworkClient.getInstance().openSession("");
            }
        }
        if (action == 2001) {
            Game.hideDialog();
        }
        if (action == 1000) {
            this.doLogin();
        }
        // Checks the username first and then the password, showing the matching message. Only when
        // both are non-empty does it show a confirm dialog listing both; accept sends 4000 here
        // and cancel sends 8882 to Game.instance.
        if (action == 1002) {
            LoginScreen screen = this;
            if (this.userField.getText().equals("")) {
                Game.showMessage(Strings.getUserRequired());
            } else {
                screen.userField.getText().toCharArray();
                if (screen.passField.getText().equals("")) {
                    Game.showMessage(Strings.getPassRequired());
                } else {
                    Game.linkDialog.setup(new StringBuffer(String.valueOf(Strings.getDialogTitle())).append(Strings.getUserLabel()).append(": ").append(screen.userField.getText()).append("\n").append(Strings.getPassLabel()).append(": ").append(screen.passField.getText()).toString(), new MenuItem(Strings.acceptText(), screen, 4000, null), null, new MenuItem(Strings.cancelLabel(), Game.instance, 8882, null));
                    Game.activeDialog = Game.linkDialog;
                }
            }
        }
        // From cmdRight. When this screen is current, it opens an input dialog whose accept sends
        // 1004 and close sends 1005. Otherwise it sends the configured server address straight
        // away.
        if (action == 1003) {
            if (Game.currentScreen == instance) {
                Game.inputDialog.showInput(new StringBuffer(String.valueOf(Strings.getTotalCount())).append("/").append(Strings.getCurrentCount()).toString(), new MenuItem("", this, 1004, null), new MenuItem(Strings.closeLabel(), this, 1005, null), 3);
                Game.inputDialog.activate();
                if ((Game.touchMode) && (ScaledGraphics.scale > 1)) {
                    Game.inputDialog.cardField.focus();
                }
            } else {
                this.loginAs(MyMidlet.serverAddress);
            }
        }
        // Empty dialog input is ignored and the dialog stays open.
        if (action == 1004) {
            String server;
            if ((server = Game.inputDialog.cardField.getText()).equals("")) {
                return;
            }
            this.loginAs(server);
        }
        if (action == 1005) {
            Game.hideDialog();
        }
        // With a non-empty phoneNumber it asks the platform to dial through a tel: URI and prints
        // any exception. Otherwise it connects if needed and sends command 5.
        if (action == 1006) {
            if (!this.phoneNumber.equals("")) {
                try {
                    MyMidlet.instance.platformRequest(new StringBuffer("tel:").append(this.phoneNumber).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!ConnectionManager.getInstance().isConnected) {
                    Game.showStatus(Strings.getWaitText());
                    connectSession();
                } else {
                    Game.showStatus(Strings.getConnectingText());
                }
                NetworkClient.getInstance().sendCommand((byte) 5, null);
            }
        }
        if (action == 1007) {
            Format.clearAll();
        }
        if (action == 1008) {
            if (Config.ready) {
                Game.labelTable.enter();
            } else {
                Game.labelTable.openAlt();
            }
        }
        // From cmdLeft. Clearing "userAo" makes the next doLogin use the typed fields. The trimmed
        // fields are then saved and the label table opens.
        if (action == 2008) {
            Format.saveString("userAo", "");
            Format.saveString("armyUser", this.userField.getText().trim());
            Format.saveString("armyPass", this.passField.getText().trim());
            if (Config.ready) {
                Game.labelTable.enter();
            } else {
                Game.labelTable.openAlt();
            }
        }
        // The server entry is only offered when Config.entries has more than one element.
        if (action == 1001) {
            MenuList menu;
            (menu = new MenuList("menu")).addElement(new MenuItem(Strings.getEnterText(), this, 1002, null));
            menu.addElement(new MenuItem(Strings.getClearText(), this, 1007, null));
            if (Config.entries.length > 1) {
                menu.addElement(new MenuItem(Strings.getServerText(), this, 1008, null));
            }
            Game.menuScroller.open(menu);
        }
        if (action == 1009) {
            this.closing = true;
        }
        // data must be a String, or the cast throws ClassCastException.
        if (action == 1014) {
            String server = (String) data;
            if (!ConnectionManager.getInstance().isConnected) {
                connectSession();
            }
            Game.showStatus(Strings.getConnectingText());
            NetworkClient.getInstance().sendText(server);
        }
        if (action == 1015) {
            Game.showMessage(Strings.getErrorText());
        }
        if (action == 1016) {
            this.focusIndex = 1;
            this.userField.active = false;
            this.passField.active = true;
            if (!Game.touchMode) {
                rightButton = this.passField.inputItem;
            } else {
                rightButton = null;
            }
            Game.hideDialog();
        }
        // Like 1016 and 1019, this moves focus to the password field, and it also clears the typed
        // password.
        if (action == 1018) {
            Game.hideDialog();
            this.focusIndex = 1;
            this.passField.setText("");
            this.userField.active = false;
            this.passField.active = true;
            if (!Game.touchMode) {
                rightButton = this.passField.inputItem;
            } else {
                rightButton = null;
            }
        }
        if (action == 1019) {
            Game.hideDialog();
            this.focusIndex = 1;
            this.userField.active = false;
            this.passField.active = true;
            if (!Game.touchMode) {
                rightButton = this.passField.inputItem;
            } else {
                rightButton = null;
            }
        }
        if (action == 8882) {
            Game.hideDialog();
        }
        // Sends the untrimmed field text and saves it under "user" and "pass", which are separate
        // from the "armyUser" and "armyPass" records read at startup.
        if (action == 4000) {
            String user = this.userField.getText();
            LoginScreen screen = this;
            Game.showStatus(Strings.getWaitText());
            connectSession();
            Game.showStatus(Strings.getConnectingText());
            NetworkClient.getInstance().sendCredentials(user, screen.passField.getText(), Format.readString("userAo"));
            Format.saveString("user", user);
            Format.saveString("pass", screen.passField.getText());
        }
        if (action == 10021) {
            this.resetLoginForm();
        }
        if (action == 3000) {
            Game.showConfirm(Strings.getQuitPrompt(), new MenuItem(Strings.yesLabel(), this, 10019, null), new MenuItem(Strings.noLabel(), this, 10020, null));
        }
        // onShow runs before enter, so altCommands stays true while enter moves the fields
        // off-screen again.
        if (action == 3001) {
            ConnectionManager.getInstance().disconnect();
            this.onShow();
            this.enter();
        }
        // Replaces Game.inputDialog with a new CardInputDialog. Its two buttons report to
        // MainMenuScreen with codes 1007 and 1012, not to this screen.
        if (action == 3002) {
            MainMenuScreen mainMenu = MainMenuScreen.getInstance();
            (Game.inputDialog = new CardInputDialog()).showInput(mainMenu.labelTable[0], new MenuItem("", mainMenu, 1007, null), new MenuItem(Strings.closeLabel(), mainMenu, 1012, null), 2);
            Game.inputDialog.activate();
            if ((Game.touchMode) && (ScaledGraphics.scale > 1)) {
                Game.inputDialog.cardField.focus();
            }
        }
        // Logs out through the network client, then re-enters this screen with a fresh layout.
        if (action == 3003) {
            NetworkClient.getInstance().logout();
            this.enter();
        }
    }
}
