/*
 * Runs the login form as a singleton screen: a user box and a password box prefilled from stored
 * preferences, plus soft keys and touch buttons whose MenuItems report back through onEvent with
 * numeric command ids. When Config holds a non-empty "userAo" account, the boxes are disabled and
 * doLogin logs that account in instead of using the typed text. The enter command (2008) saves the
 * typed credentials and opens the server list, while 1000 logs in directly. The register,
 * forgotten-password and disconnect flows go through dialogs whose buttons raise further ids
 * handled in the same onEvent. update drives an optional countdown that calls doLogin when it
 * reaches zero.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class LoginScreen extends BaseScreen implements ResultListener
{
    public TextBox2 userBox;
    public TextBox2 passBox;
    private int selected;
    private int boxOffset;
    private int boxWidth;
    private int menuY;
    private int buttonY;
    private int passY;
    private static int counter = 0;
    private boolean busy;
    private boolean closing;
    private boolean navEnabled;
    private String phoneNumber;
    private int boxLeft;
    private int baseY;
    private int scrollY;
    private MenuItem loginCmd;
    private MenuItem backCmd;
    public static LoginScreen instance;
    private MenuItem loginButton;
    private MenuItem menuButton;
    private MenuItem primaryCmd;
    private MenuItem secondaryCmd;
    public boolean hasSavedAccount;
    private boolean showingRegister;
    private int[] positions;
    /**
     * Overwritten in the constructor from the Config value "sound".
     */
    private static int soundEnabled = 50;
    /**
     * Seconds left before update triggers doLogin; it counts down only while above 0.
     */
    public static short countdown;
    /**
     * Time of the last countdown decrement; update compares now against it.
     */
    public static long lastTick;
    public static long now;
    public static int state;
    public static String statusText = "";
    
    /**
     * Created lazily on the first call and reused afterwards, so the countdown, the events and the
     * static fields all act on one instance.
     */
    public static LoginScreen getInstance() {
        if (LoginScreen.instance == null) {
            LoginScreen.instance = new LoginScreen();
        }
        return LoginScreen.instance;
    }
    
    /**
     * Clears GameCore.prevScreen and parks both boxes off-screen with the user box focused before
     * the base class activation runs.
     */
    public final void activate() {
        GameCore.prevScreen = null;
        this.layoutBoxes();
        super.activate();
    }
    
    public LoginScreen() {
        super();
        this.phoneNumber = "";
        // Starting scroll offset; menuY, buttonY and positions[0] below are derived from it, and
        // scrollY is set back to 0 later in the constructor.
        this.scrollY = -1500;
        GameCore.preloadImage("/gui/remember.png");
        Image image = Assets.guiImage;
        this.hasSavedAccount = false;
        final int[] offsets = {GameCore.width + 15, GameCore.width + 15};
        this.positions = new int[2];
        final LoginScreen instance = this;
        LoginScreen.soundEnabled = Config.getInt("sound");
        this.busy = false;
        // The bomb manager is shared with TrainingScreen and is created only if missing; one
        // particle and one Effect are then made at (-100, -100).
        if (TrainingScreen.bombManager == null) {
            TrainingScreen.bombManager = new ParticleManager();
        }
        TrainingScreen.bombManager.addParticle(-100.0f, -100.0f, (byte)19);
        TrainingScreen.exsList = new ItemList("GameScr.exs");
        new Effect(-100, -100, (byte)0);
        this.baseY = GameCore.halfHeight - 30;
        this.menuY = this.scrollY + 60;
        this.buttonY = this.menuY + 120;
        this.positions[0] = this.buttonY - 39;
        this.positions[1] = -1450;
        final int halfHeight = GameCore.halfHeight;
        MapManager.mapHeight = GameCore.height;
        // Screens narrower than 200 pixels get 140-wide boxes. Example: width 240 gives boxWidth
        // 160 and boxOffset (240 - 160 >> 1) + 29 = 69, which layoutBoxes uses to put the user box
        // at x = -69 and the password box at x = 309.
        this.boxWidth = ((GameCore.width >= 200) ? 160 : 140);
        this.boxOffset = (GameCore.width - this.boxWidth >> 1) + 29;
        this.backCmd = new MenuItem(Strings.back(), this, 10021, null);
        this.loginCmd = new MenuItem(Strings.register(), this, 1002, null);
        (this.userBox = new TextBox2()).y = GameCore.halfHeight - BaseScreen.panelTop - 9;
        // The y values given to both boxes here hold only until the first paint, which repositions
        // them relative to baseY on every frame.
        this.userBox.width = this.boxWidth;
        this.userBox.height = BaseScreen.panelTop + 2;
        this.userBox.focused = true;
        TextBox2 userField = this.userBox;
        int inputMode = 0;
        userField.inputMode = inputMode;
        this.userBox.hint = new StringBuffer(String.valueOf(Strings.accountHint())).append("/").append(Strings.phoneHint()).toString();
        (this.passBox = new TextBox2()).y = GameCore.halfHeight - 4;
        this.passBox.width = this.boxWidth;
        this.passBox.height = BaseScreen.panelTop + 2;
        this.passBox.focused = false;
        TextBox2 passField = this.passBox;
        inputMode = 2;
        passField.inputMode = inputMode;
        this.passBox.hint = Strings.passwordHint();
        // Prefilled from the stored "armyUser" and "armyPass" preferences, which event 2008
        // writes.
        this.userBox.setText(MathUtil.loadPrefString("armyUser"));
        this.passBox.setText(MathUtil.loadPrefString("armyPass"));
        LoginScreen.state = 1;
        this.layoutBoxes();
        this.passY = ((GameCore.width >= 200) ? (this.baseY - 30) : (this.userBox.y - 20));
        this.selected = 0;
        this.loginButton = new MenuItem(Strings.login(), this, 1000, null);
        this.menuButton = new MenuItem("Menu", this, 1001, null);
        // Touch layout: the login and menu buttons sit 8 pixels either side of the centre; their y
        // is set only on screens at least 200 high, and the register, enter and forgotten-password
        // commands copy that y so the rows line up.
        if (GameCore.isTouch) {
            this.loginButton.x = GameCore.width / 2 + 8;
            this.menuButton.x = GameCore.width / 2 - BaseScreen.buttonWidth - 8;
            if (BaseScreen.screenHeight >= 200) {
                this.loginButton.y = this.baseY + 110;
                this.menuButton.y = this.baseY + 110;
            }
            this.backCmd.x = GameCore.width / 2 + 3;
            this.backCmd.y = this.baseY + 110;
            this.loginCmd.x = GameCore.width / 2 - 84;
            this.loginCmd.y = this.menuButton.y;
        }
        new MenuItem(Strings.exit(), instance, 1009, null);
        if (!GameCore.isTouch && Graphics2.scale == 1) {
            this.softKeyMid = new MenuItem(Strings.options(), instance, 1010, null);
        }
        new MenuItem(Strings.help(), instance, 1011, null);
        new MenuItem(Strings.about(), instance, 1012, null);
        new MenuItem(Strings.settings(), instance, 1013, null);
        this.busy = false;
        this.navEnabled = true;
        this.buttonY = this.passY + 2;
        this.scrollY = 0;
        // On keypads the right soft key belongs to the focused text box; touch screens get none.
        if (!GameCore.isTouch) {
            this.softKeyRight = this.userBox.softKey;
        }
        else {
            this.softKeyRight = null;
        }
        // Default soft keys are enter (2008) in the middle and forgotten password (1003) on the
        // left; update swaps them for register and back while the register form is showing.
        this.primaryCmd = new MenuItem(Strings.enter(), instance, 2008, null);
        this.primaryCmd.x = GameCore.width / 2 - 84;
        this.primaryCmd.y = this.loginButton.y;
        this.secondaryCmd = new MenuItem(Strings.forgotPassword(), instance, 1003, null);
        this.secondaryCmd.x = GameCore.width / 2 + 3;
        this.secondaryCmd.y = this.loginButton.y;
        this.softKeyMid = this.primaryCmd;
        this.softKeyLeft = this.secondaryCmd;
        // Final logo row: baseY - 30 on screens at least 200 wide, else 30 above the user box.
        // With height 320, baseY is 160 - 30 = 130 and the logo centre sits at y 100.
        this.buttonY = ((GameCore.width >= 200) ? (this.baseY - 30) : (this.userBox.y - 30));
        // A saved account counts only when the "userAo" string is non-null and non-empty; doLogin
        // re-checks this on every call.
        if (Config.getString("userAo") == null || Config.getString("userAo").equals("")) {
            this.hasSavedAccount = false;
        }
        else {
            this.hasSavedAccount = true;
        }
    }
    
    /**
     * Connects to MyMidlet.host and MyMidlet.port only when NetworkManager reports no connection,
     * so callers can run it before every request.
     */
    public static void connectIfNeeded() {
        final NetworkManager network = NetworkManager.getInstance();
        if (!network.connected) {
            NetworkManager.getInstance().connect(MyMidlet.host, MyMidlet.port);
        }
    }
    
    /**
     * Goes through onEvent 1014 so the connect, loading dialog and send steps live in one place.
     */
    private void sendLogin(final String s) {
        this.onEvent(1014, s);
    }
    
    public final void doLogin() {
        new StringBuffer("user ao= ").append(Config.getString("userAo"));
        MathUtil.init();
        if (Config.getString("userAo") == null || Config.getString("userAo").equals("")) {
            this.hasSavedAccount = false;
        }
        else {
            this.hasSavedAccount = true;
        }
        // The name is lowercased and trimmed, the password only trimmed; with a saved account both
        // are replaced by the stored account name and a fixed one-letter password.
        String userName = this.userBox.getText().toLowerCase().trim();
        String password = this.passBox.getText().trim();
        if (this.hasSavedAccount) {
            userName = Config.getString("userAo");
            password = "a";
        }
        new StringBuffer("user = ").append(userName).append(" pass= ").append(password);
        MathUtil.init();
        // An empty name ends here; an empty password instead moves focus to the password box and
        // returns, so no request is sent until both are filled.
        if (userName == null || password == null || userName.equals("")) {
            return;
        }
        if (password.equals("")) {
            this.selected = 1;
            this.userBox.focused = false;
            this.passBox.focused = true;
            if (!GameCore.isTouch) {
                this.softKeyRight = this.passBox.softKey;
            }
            return;
        }
        connectIfNeeded();
        final GameClient client = GameClient.getInstance();
        final String user = userName;
        final String pass = password;
        final String version = "9.9.9";
        // The flag tells the server whether this is the saved-account login (1) or a typed one
        // (0).
        byte autoLogin;
        if (this.hasSavedAccount) {
            autoLogin = 1;
        }
        else {
            autoLogin = 0;
        }
        client.login(user, pass, version, autoLogin);
        new StringBuffer("dang nhap user=").append(userName);
        MathUtil.init();
        GameCore.showWaitDialog(Strings.pleaseWait());
        this.selected = 0;
        // resetLoginForm is called only for typed logins; with a saved account it would call
        // doLogin again.
        if (!this.hasSavedAccount) {
            this.resetLoginForm();
        }
    }
    
    /**
     * With a saved account this logs it in instead of resetting; otherwise it leaves register mode
     * with focus on the user box. The back command (10021) comes here.
     */
    private void resetLoginForm() {
        if (this.hasSavedAccount) {
            this.doLogin();
            return;
        }
        this.showingRegister = false;
        this.passBox.focused = false;
        this.userBox.focused = true;
    }
    
    public final void update() {
        // The wait dialog shows the remaining seconds every frame. One decrement happens per full
        // second since lastTick, and lastTick moves only then, so a countdown of 3 logs in about
        // three seconds later.
        if (LoginScreen.countdown > 0) {
            GameCore.showWaitDialog(new StringBuffer(String.valueOf(LoginScreen.countdown)).toString());
            LoginScreen.now = System.currentTimeMillis();
            if (LoginScreen.now - LoginScreen.lastTick >= 1000L) {
                --LoginScreen.countdown;
                if (LoginScreen.countdown == 0) {
                    getInstance().doLogin();
                }
                LoginScreen.lastTick = LoginScreen.now;
            }
        }
        // Once training is finished the server is told and the three training flags are cleared;
        // this frame then skips the box updates and the base update.
        if (TrainingScreen.isTrainingDone()) {
            GameClient.getInstance().finishTraining();
            TrainingScreen.firstFlag = false;
            TrainingScreen.secondFlag = false;
            TrainingScreen.thirdFlag = false;
            return;
        }
        if (this.scrollY > 0) {
            this.scrollY = 0;
        }
        // With a saved account the boxes are read-only unless the register form is open.
        if (this.hasSavedAccount && !this.showingRegister) {
            this.userBox.enabled = false;
            this.passBox.enabled = false;
        }
        this.userBox.update();
        this.passBox.update();
        // Register mode shows register (1002) and back (10021); otherwise enter (2008) and
        // forgotten password (1003).
        if (GameCore.isTouch) {
            if (this.showingRegister) {
                this.softKeyMid = this.loginCmd;
                this.softKeyLeft = this.backCmd;
            }
            else {
                this.softKeyMid = this.primaryCmd;
                this.softKeyLeft = this.secondaryCmd;
            }
        }
        else if (this.showingRegister) {
            this.softKeyMid = this.loginCmd;
            this.softKeyLeft = this.backCmd;
        }
        else {
            this.softKeyMid = this.primaryCmd;
            this.softKeyLeft = this.secondaryCmd;
        }
        super.update();
    }
    
    /**
     * Keys reach the selected box only while no dialog is open, but the base class always receives
     * them.
     */
    public final void onKey(final int key) {
        if (GameCore.currentDialog == null) {
            if (this.selected == 0) {
                this.userBox.onKey(key);
            }
            else {
                this.passBox.onKey(key);
            }
        }
        super.onKey(key);
    }
    
    public final void paint(final Graphics2 graphics2) {
        // The panel is 184 wide, or 152 when the screen is 184 or narrower; e.g. width 176 gives
        // boxLeft 176 / 2 - 76 = 12 and both boxes at x 22.
        int panelWidth = 184;
        if (184 >= GameCore.width) {
            panelWidth = 152;
        }
        this.boxLeft = GameCore.width / 2 - panelWidth / 2;
        final int top = this.baseY;
        this.userBox.x = this.boxLeft + 10;
        this.userBox.y = top + 20;
        this.passBox.x = this.boxLeft + 10;
        this.passBox.y = top + 55;
        // Camera.x grows by one on every painted frame.
        Camera.x++;
        // Everything below is translated by -scrollY; update clamps scrollY to at most 0.
        graphics2.translate(0, -this.scrollY);
        Background.draw(graphics2);
        final int frameWidth = (GameCore.width >= 200) ? 180 : 160;
        // The panel, logo and boxes are hidden while a dialog is open; the status text, version
        // text and the dialogs themselves are always drawn.
        if (GameCore.currentDialog == null) {
            BaseScreen.drawPanel(graphics2, this.boxLeft, this.baseY - 10, frameWidth, 105);
            graphics2.drawImage(TrainingScreen.logoImage, GameCore.width / 2, this.buttonY, 3);
            this.userBox.paint(graphics2);
            this.passBox.paint(graphics2);
        }
        Font2.textWrapper.drawString(graphics2, LoginScreen.statusText, GameCore.width - 5, 5, 1);
        Font2.textWrapper.drawString(graphics2, "9.9.9", 5, 5, 0);
        GameCore.paintDialogs(graphics2);
        super.paint(graphics2);
    }
    
    /**
     * selected 0 focuses the user box, 1 the password box and 2 neither.
     */
    private void updateSelection() {
        if (this.selected == 0) {
            this.userBox.focused = true;
            this.passBox.focused = false;
        }
        if (this.selected == 1) {
            this.userBox.focused = false;
            this.passBox.focused = true;
        }
        if (this.selected == 2) {
            this.userBox.focused = false;
            this.passBox.focused = false;
        }
    }
    
    /**
     * On keypads the right soft key follows whichever box has focus.
     */
    public final void handleSoftKeys() {
        if (!GameCore.isTouch) {
            if (this.userBox.focused) {
                this.softKeyRight = this.userBox.softKey;
            }
            else {
                this.softKeyRight = this.passBox.softKey;
            }
        }
        if (this.navEnabled) {
            // keyPressed[2] moves the selection back and keyPressed[8] forward, wrapping within 0
            // and 1; the keys are cleared so one press moves once.
            if (GameCore.keyPressed[2]) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = 1;
                }
                this.updateSelection();
                BaseScreen.resetKeys();
            }
            if (GameCore.keyPressed[8]) {
                ++this.selected;
                if (this.selected > 1) {
                    this.selected = 0;
                }
                BaseScreen.resetKeys();
                this.updateSelection();
            }
        }
        // After the exit item (1009) sets closing, the base soft-key handling is skipped.
        if (this.closing) {
            return;
        }
        super.handleSoftKeys();
    }
    
    /**
     * Places the user box left of the screen and the password box right of it using boxOffset;
     * paint moves both back onto the panel.
     */
    private void layoutBoxes() {
        this.userBox.x = -this.boxOffset;
        this.passBox.x = GameCore.width + this.boxOffset;
        this.userBox.focused = true;
        this.passBox.focused = false;
    }
    
    /**
     * Closes any dialog and opens register mode with focus on the user box; event 3001 uses it
     * after disconnecting.
     */
    public final void showLoginScreen() {
        GameCore.closeDialog();
        this.showingRegister = true;
        this.passBox.focused = false;
        this.userBox.focused = true;
    }
    
    /**
     * Each id is tested in its own if; the ids come from the MenuItems built in this class and in
     * the dialogs it opens.
     */
    public final void onEvent(final int event, final Object o) {
        final LoginScreen instance = this;
        if (event == 10020) {
            GameCore.closeDialog();
        }
        // 10019 and 10020 are the yes and no buttons of the confirmation raised by 3000; yes
        // disconnects, leaves register mode and reactivates the screen.
        if (event == 10019) {
            GameCore.closeDialog();
            NetworkManager.getInstance().disconnect();
            this.showingRegister = false;
            this.passBox.focused = false;
            this.userBox.focused = true;
            this.activate();
        }
        // Without a saved account this asks for quick play; with one it logs that account in with
        // an empty password and auto-login set.
        if (event == 2002) {
            connectIfNeeded();
            GameCore.showWaitDialog(Strings.pleaseWait());
            final String savedUser = Config.getString("userAo");
            if (savedUser == null || savedUser.equals("")) {
                GameClient.getInstance().quickPlay("");
            }
            else {
                getInstance().hasSavedAccount = true;
                GameClient.getInstance().login(savedUser, "", "9.9.9", (byte)1);
                GameCore.showWaitDialog(Strings.pleaseWait());
            }
        }
        if (event == 2001) {
            GameCore.closeDialog();
        }
        if (event == 1000) {
            instance.doLogin();
        }
        // Register checks the name, then the password, and only then shows a confirmation listing
        // both; agree raises 4000 here, while cancel sends 8882 to GameCore.instance.
        if (event == 1002) {
            if (instance.userBox.getText().equals("")) {
                GameCore.showInfo(Strings.enterUserName());
            }
            else {
                instance.userBox.getText().toCharArray();
                if (instance.passBox.getText().equals("")) {
                    GameCore.showInfo(Strings.enterPassword());
                }
                else {
                    GameCore.msgDialog.setup(new StringBuffer(String.valueOf(Strings.confirmRegister())).append(Strings.userLabel()).append(": ").append(instance.userBox.getText()).append("\n").append(Strings.passLabel()).append(": ").append(instance.passBox.getText()).toString(), new MenuItem(Strings.agree(), instance, 4000, null), null, new MenuItem(Strings.cancel(), GameCore.instance, 8882, null));
                    GameCore.currentDialog = GameCore.msgDialog;
                }
            }
        }
        if (event == 1003) {
            // On this screen an input dialog collects a phone number or account, with 1004 to send
            // and 1005 to close; touch screens at scale above 1 open the native editor at once.
            // From other screens the stored app account is sent directly.
            if (GameCore.currentScreen == LoginScreen.instance) {
                GameCore.inputDialog.showMessage(new StringBuffer(String.valueOf(Strings.phoneHint())).append("/").append(Strings.accountHint()).toString(), new MenuItem("", this, 1004, null), new MenuItem(Strings.close(), this, 1005, null), 3);
                GameCore.inputDialog.show();
                if (GameCore.isTouch && Graphics2.scale > 1) {
                    GameCore.inputDialog.cardField.openEditor();
                }
            }
            else {
                instance.sendLogin(MyMidlet.appInfo.account);
            }
        }
        if (event == 1004) {
            final String text = GameCore.inputDialog.cardField.getText();
            // Empty input is ignored and the dialog stays open.
            if (text.equals("")) {
                return;
            }
            instance.sendLogin(text);
        }
        if (event == 1005) {
            GameCore.closeDialog();
        }
        if (event == 1006) {
            // A non-empty phoneNumber starts a phone call through platformRequest, with failures
            // only printed; otherwise command 5 is sent after connecting if needed.
            if (!instance.phoneNumber.equals("")) {
                try {
                    MyMidlet.instance.platformRequest(new StringBuffer("tel:").append(instance.phoneNumber).toString());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                final NetworkManager network = NetworkManager.getInstance();
                if (!network.connected) {
                    GameCore.showLoading(Strings.connecting());
                    connectIfNeeded();
                }
                else {
                    GameCore.showLoading(Strings.pleaseWait());
                }
                GameClient.getInstance().sendCommand((byte)5, null);
            }
        }
        if (event == 1007) {
            Config.reset();
        }
        if (event == 1008) {
            if (ServerSelectScreen.online) {
                GameCore.serverList.showOnline();
            }
            else {
                GameCore.serverList.showOffline();
            }
        }
        if (event == 2008) {
            // Clearing "userAo" drops the saved account, so the next doLogin uses the typed name
            // and password stored here.
            Config.setString("userAo", "");
            Config.setString("armyUser", instance.userBox.getText().trim());
            Config.setString("armyPass", instance.passBox.getText().trim());
            if (ServerSelectScreen.online) {
                GameCore.serverList.showOnline();
            }
            else {
                GameCore.serverList.showOffline();
            }
        }
        if (event == 1001) {
            final ItemList list = new ItemList("menu");
            list.addElement(new MenuItem(Strings.register(), instance, 1002, null));
            list.addElement(new MenuItem(Strings.resetData(), instance, 1007, null));
            // The server item appears only when more than one server name is known.
            if (ServerSelectScreen.serverNames.length > 1) {
                list.addElement(new MenuItem(Strings.server(), instance, 1008, null));
            }
            GameCore.menu.open(list);
        }
        if (event == 1009) {
            instance.closing = true;
        }
        // Reached through sendLogin with the text to send; the loading dialog stays until
        // something else closes it.
        if (event == 1014) {
            final String text = (String)o;
            if (!NetworkManager.getInstance().connected) {
                connectIfNeeded();
            }
            GameCore.showLoading(Strings.pleaseWait());
            GameClient.getInstance().sendInput(text);
        }
        if (event == 1015) {
            GameCore.showInfo(Strings.info());
        }
        // 1016, 1018 and 1019 all move focus to the password box; 1018 also clears its text.
        if (event == 1016) {
            instance.selected = 1;
            instance.userBox.focused = false;
            instance.passBox.focused = true;
            if (!GameCore.isTouch) {
                this.softKeyRight = instance.passBox.softKey;
            }
            else {
                this.softKeyRight = null;
            }
            GameCore.closeDialog();
        }
        if (event == 1018) {
            GameCore.closeDialog();
            instance.selected = 1;
            instance.passBox.setText("");
            instance.userBox.focused = false;
            instance.passBox.focused = true;
            if (!GameCore.isTouch) {
                this.softKeyRight = instance.passBox.softKey;
            }
            else {
                this.softKeyRight = null;
            }
        }
        if (event == 1019) {
            GameCore.closeDialog();
            instance.selected = 1;
            instance.userBox.focused = false;
            instance.passBox.focused = true;
            if (!GameCore.isTouch) {
                this.softKeyRight = instance.passBox.softKey;
            }
            else {
                this.softKeyRight = null;
            }
        }
        if (event == 8882) {
            GameCore.closeDialog();
        }
        // Registers the typed name and password together with the saved "userAo" value, then
        // stores them under "user" and "pass", keys other than the ones the constructor reads.
        if (event == 4000) {
            final String user = instance.userBox.getText();
            GameCore.showLoading(Strings.connecting());
            connectIfNeeded();
            GameCore.showLoading(Strings.pleaseWait());
            GameClient.getInstance().register(user, instance.passBox.getText(), Config.getString("userAo"));
            Config.setString("user", user);
            Config.setString("pass", instance.passBox.getText());
        }
        if (event == 10021) {
            instance.resetLoginForm();
        }
        if (event == 3000) {
            GameCore.showConfirm(Strings.askDisconnect(), new MenuItem(Strings.yes(), this, 10019, null), new MenuItem(Strings.no(), this, 10020, null));
        }
        if (event == 3001) {
            NetworkManager.getInstance().disconnect();
            instance.showLoginScreen();
            instance.activate();
        }
        // Replaces GameCore.inputDialog with a new CardDialog whose buttons report to GameMenu
        // rather than to this screen.
        if (event == 3002) {
            final GameMenu gameMenu = GameMenu.getInstance();
            GameCore.inputDialog = new CardDialog();
            GameCore.inputDialog.showMessage(gameMenu.loginLabels[0], new MenuItem("", gameMenu, 1007, null), new MenuItem(Strings.close(), gameMenu, 1012, null), 2);
            GameCore.inputDialog.show();
            if (GameCore.isTouch && Graphics2.scale > 1) {
                GameCore.inputDialog.cardField.openEditor();
            }
        }
        // Logs out and reactivates this screen, which puts both boxes back off-screen with the
        // user box focused.
        if (event == 3003) {
            GameClient.getInstance().logout();
            instance.activate();
        }
    }
}
