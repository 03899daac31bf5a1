package veltania.microedition;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import stubs.GameServer;
import veltania.microedition.lcdui.Display;

/**
 * Runs MutiMidlet in MicroEmulator's headless mode inside the test JVM (record stores in memory,
 * app properties from MutiMidlet.jad) against the stand-in game server, and acts on it as its user
 * does. MicroEmulator holds one MIDlet per JVM: surefire gives each test class its own JVM.
 */
public final class Emulator {

    /** The stand-in game server the tabs reach; start() runs it in this JVM on a free port. */
    public static GameServer server;

    private Emulator() {
    }

    /**
     * Starts the stand-in and the host and returns once the host's first screen shows. The games
     * fetch their server list over HTTP; with the stand-in as the HTTP proxy it answers that fetch
     * with its own address, so the tabs connect to it. Options go to MicroEmulator, e.g. "--device",
     * "org/microemu/device/default/keypad.xml" for a phone without a touch screen.
     */
    public static void start(String... options) throws Exception {
        // The game takes a server port only up to 32767, which rules out the system's free ports.
        for (int port = GameServer.DEFAULT_PORT + 1; server == null; port++) {
            try {
                server = new GameServer(port);
            } catch (IOException e) {
                // in use: the next one
            }
        }
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("java.awt.headless", "true");
        String jad = new File(Emulator.class.getResource("/MutiMidlet.jad").toURI()).getPath();
        List<String> args = new ArrayList<String>(Arrays.asList("--propertiesjad", jad, "--appclassloader", "system"));
        args.addAll(Arrays.asList(options));
        args.add(MutiMidlet.class.getName());
        Headless.main(args.toArray(new String[0]));
        waitFor("the host's first screen", () -> MutiMidlet.$main != null && current() != null, 10000);
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MutiMidlet.$main).getDisplayAccess();
    }

    /** The screen shown now: the host's Form, a game's Form/Alert, or the shared lcdui.Display. */
    public static Displayable current() {
        return access().getCurrent();
    }

    /** Types text into the TextField at index item of the Form shown now. */
    public static void setText(int item, String text) {
        ((TextField) ((Form) current()).get(item)).setString(text);
    }

    /** Picks the command with this label on the screen shown now, on the emulator's event thread. */
    public static void command(String label) {
        final Displayable shown = current();
        Vector<?> commands = access().getCurrentUI().getCommandsUI();
        for (Object ui : commands) {
            final Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                access().getDisplay().callSerially(() -> access().commandAction(c, shown));
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /**
     * Presses and releases a key (a key code such as Canvas.KEY_STAR or a game key code). On a game
     * screen it first lets two frames pass: what the caller waited for may show before the code that
     * showed it clears the keys (Game.showConfirm sets the text, shows it, then clears the input).
     */
    public static void key(int keyCode) {
        if (current() == Display.d) {
            int tick = tab_1.coreLG.Game.tick;
            for (long end = System.currentTimeMillis() + 300; tab_1.coreLG.Game.tick - tick < 2 && System.currentTimeMillis() < end; ) {
                LockSupport.parkNanos(2000000);
            }
        }
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
    }

    /** Holds a key down for ms milliseconds (walking, charging a shot), then releases it. */
    public static void hold(int keyCode, long ms) throws InterruptedException {
        hold(keyCode, () -> false, ms);
    }

    /** Holds a key down until the condition holds or ms milliseconds have passed, then releases it. */
    public static void hold(int keyCode, BooleanSupplier until, long ms) throws InterruptedException {
        access().keyPressed(keyCode);
        long end = System.currentTimeMillis() + ms;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        access().keyReleased(keyCode);
    }

    /** Presses and releases the pointer at (x, y) on the screen. */
    public static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
    }

    /** Presses the pointer at (x, y) and keeps it down. */
    public static void press(int x, int y) {
        access().pointerPressed(x, y);
    }

    /** Moves the pressed pointer to (x, y). */
    public static void drag(int x, int y) {
        access().pointerDragged(x, y);
    }

    /** Lets the pointer go at (x, y). */
    public static void release(int x, int y) {
        access().pointerReleased(x, y);
    }

    /** Presses the pointer at (x, y), holds it for a few frames and releases it (lists that scroll by drag need the hold). */
    public static void touch(int x, int y) throws InterruptedException {
        access().pointerPressed(x, y);
        Thread.sleep(150);
        access().pointerReleased(x, y);
    }

    /** Touches a row of the main menu's first column (0 game … 4 account). */
    public static void touchMainMenu(int row) throws InterruptedException {
        // LevelMenu: the column's top is (height - 180) / 2, at least 69; rows 26 px apart from 10 px below it
        int top = Math.max(69, ((Integer) get(1, "coreLG.Game", "screenHeight") - 180) / 2);
        touch(10 + 48, top + 10 + 26 * row + 13);
    }

    /** Picks the entry at this index of tab 1's open menu strip (MenuScroller) with the keys. */
    public static void pick(int index) throws InterruptedException {
        final tab_1.MenuScroller strip = tab_1.coreLG.Game.menuScroller;
        waitFor("the menu strip", () -> strip.opened, 5000);
        // open() sets opened before it sets the first selection
        Thread.sleep(200);
        for (int presses = 0; strip.selectedIndex != index; presses++) {
            if (presses > 20) {
                throw new AssertionError("no entry " + index + " in the menu strip");
            }
            key(-2);
            Thread.sleep(100);
        }
        // a press that left no trace (no action timed, no close begun, no key waiting) is made again
        for (int tries = 1; ; tries++) {
            key(-5);
            try {
                waitFor("the strip to close", () -> !strip.opened, 2500);
                return;
            } catch (AssertionError e) {
                Object timer = stripField(strip, "actionTimer");
                Object closing = stripField(strip, "isClosing");
                if (tries == 3 || !timer.equals(0) || closing.equals(true) || tab_1.coreLG.Game.keyPressed[5]) {
                    throw new AssertionError(e.getMessage() + " (entry " + strip.selectedIndex + ", action timer " + timer
                        + ", closing " + closing + ", dialog " + tab_1.coreLG.Game.activeDialog + ", " + tries + " presses)");
                }
            }
        }
    }

    private static Object stripField(tab_1.MenuScroller strip, String field) {
        try {
            Field f = tab_1.MenuScroller.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(strip);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int panelInt(String field) throws ReflectiveOperationException {
        Field f = tab_1.InventoryScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(tab_1.coreLG.Game.panel);
    }

    /**
     * Touches a row of tab 1's open panel (a row out of the view is reached with the up/down keys
     * and opened with the centre key); its row action (details and buttons) runs on the next frame.
     */
    public static void touchPanelRow(int row) throws Exception {
        tab_1.InventoryScreen panel = tab_1.coreLG.Game.panel;
        for (int frames = 0; panel.scrollY != panel.pageSize && frames < 25; frames++) {
            Thread.sleep(20); // the list eases to its place
        }
        int y = panelInt("originY") + row * panelInt("rowHeight") - panel.scrollY + 5;
        if (y > panelInt("originY") && y < panelInt("originY") + panelInt("viewHeight") - 20) {
            touch(panel.contentRight + 30, y);
        } else {
            for (int presses = 0; panel.selectedRow != row && presses < 50; presses++) {
                key(panel.selectedRow < row ? -2 : -1);
                Thread.sleep(60);
            }
            key(-5);
        }
        waitFor("row " + row + " to open", () -> panel.selectedRow == row && panel.active2, 2000);
        Thread.sleep(100);
    }

    /** Touches the button with this label under the open row of tab 1's panel. */
    public static void touchPanelButton(String label) throws Exception {
        tab_1.InventoryScreen panel = tab_1.coreLG.Game.panel;
        Field f = tab_1.InventoryScreen.class.getDeclaredField("buttons");
        f.setAccessible(true);
        Vector<?> buttons = (Vector<?>) f.get(panel);
        int gap = panelInt("animTarget");
        for (int k = 0; buttons != null && k < buttons.size(); k++) {
            if (((tab_1.MenuItem) buttons.elementAt(k)).text.equals(label)) {
                touch(panel.contentRight + gap + k * (gap + 42) + 10, panelInt("animStep") - panel.pageSize + 10);
                Thread.sleep(100);
                return;
            }
        }
        throw new AssertionError("no button " + label + " on the panel's open row");
    }

    /** The text of tab 1's message dialog (lines joined by spaces) while it is shown, else "". */
    public static String dialogText() {
        try {
            Field lines = tab_1.MessagePopup.class.getDeclaredField("lines");
            lines.setAccessible(true);
            boolean shown = tab_1.coreLG.Game.activeDialog == tab_1.coreLG.Game.linkDialog;
            return shown ? String.join(" ", (String[]) lines.get(tab_1.coreLG.Game.linkDialog)) : "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches a root row of the main menu, then, once its submenu has slid in, that submenu's row. */
    public static void touchMainMenu(int root, int row) throws InterruptedException {
        // a touch the game's 40 ms loop did not see (a loaded machine) is made again
        int from = tab_1.MainMenuScreen.menuLevel;
        for (int tries = 0; tries < 3; tries++) {
            touchMainMenu(root);
            for (int frames = 0; frames < 50 && tab_1.MainMenuScreen.menuLevel == from && from != 1; frames++) {
                Thread.sleep(20);
            }
            if (tab_1.MainMenuScreen.menuLevel != from || from == 1) {
                break;
            }
        }
        waitFor("the submenu", () -> tab_1.MainMenuScreen.menuLevel == 1, 3000);
        // the submenu column slides over the root column, to where the root column was
        Thread.sleep(600);
        touchMainMenu(row);
    }

    /** Closes tab 1's panel with the right soft key (an open row first) and brings the main menu back to its root. */
    public static void closePanel() throws Exception {
        final tab_1.InventoryScreen panel = tab_1.coreLG.Game.panel;
        Field dirty = tab_1.InventoryScreen.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        // a press at a time until the panel slides out: one more would reach the main menu's exit key
        while (panel.active3 && !dirty.getBoolean(panel) && panelInt("scrollEndX") != panel.viewWidth) {
            key(-7);
            waitFor("the key to be taken", () -> !tab_1.coreLG.Game.keyPressed[13], 2000);
            Thread.sleep(100);
        }
        waitFor("the panel to close", () -> !panel.active3, 5000);
        // a touch above the menu folds it back to the root column
        touch(88, 20);
        Thread.sleep(200);
    }

    /**
     * Types text into the phone's text box that a focused input field of the game opens (touch
     * screens), confirms it with OK and then presses fire, the OK of the game's input dialog.
     */
    public static void enterText(String text) throws InterruptedException {
        waitFor("the phone's text box", () -> current() instanceof javax.microedition.lcdui.TextBox, 5000);
        ((javax.microedition.lcdui.TextBox) current()).setString(text);
        command("OK");
        waitFor("the game's screen", () -> !(current() instanceof javax.microedition.lcdui.TextBox), 5000);
        Thread.sleep(100);
        key(-5);
    }

    /**
     * The shared display's picture now (the active tab's screen and the "Tab N" text), painted on
     * the emulator's event thread so that it does not mix with the emulator's own painting.
     */
    public static Image picture() throws Exception {
        final Image image = Image.createImage(Display.d.getWidth(), Display.d.getHeight());
        final Method paint = Display.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        final CountDownLatch painted = new CountDownLatch(1);
        access().getDisplay().callSerially(() -> {
            try {
                paint.invoke(Display.d, image.getGraphics());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            } finally {
                painted.countDown();
            }
        });
        painted.await();
        return image;
    }

    /** Waits until the condition holds; fails naming what was awaited after timeoutMs. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // what a failed run on another machine needs to be understood
                String shown = current() == Display.d ? ", tab 1 on " + screen(1) + " with dialog \"" + dialogText() + "\"" : "";
                throw new AssertionError("timed out waiting for " + what + shown
                    + (server != null ? ", the stand-in received " + server.received : ""));
            }
            Thread.sleep(20);
        }
    }

    /**
     * Starts everything (unless start() ran already, e.g. to store what a previous run left), runs
     * this many tabs and waits until each tab's start menu shows.
     */
    public static void startTabs(int tabs) throws Exception {
        if (server == null) {
            start();
        }
        setText(0, String.valueOf(tabs));
        command("OK");
        for (int tab = 1; tab <= tabs; tab++) {
            final int n = tab;
            waitFor("the start menu of tab " + n, () -> screen(n).equals("Config") && get(n, "Config", "ready").equals(true)
                    && serverInfo(n) != null, 20000);
        }
        // the server's info (-60) shows the start menu again, which makes a new login screen: a
        // tap before that would open the old one
        Thread.sleep(300);
    }

    private static Object serverInfo(int tab) {
        Object startMenu = get(tab, "coreLG.Game", "labelTable");
        try {
            return startMenu.getClass().getField("serverInfo").get(startMenu);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A static field of tab_N's class, e.g. get(2, "coreLG.Game", "currentScreen"). */
    public static Object get(int tab, String className, String field) {
        try {
            return Class.forName("tab_" + tab + "." + className).getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the screen tab_N's game shows now ("" before it has one). */
    public static String screen(int tab) {
        Object shown = get(tab, "coreLG.Game", "currentScreen");
        return shown == null ? "" : shown.getClass().getSimpleName();
    }

    /** Taps the button at this index of the start menu (0 play, 1 choose account, 2 server, 3 settings). */
    public static void tapStartMenu(int index) {
        tap((Integer) get(1, "coreLG.Game", "centerX"), (Integer) get(1, "coreLG.Game", "centerY") - 16 + 30 * index + 12);
    }

    /** Types the text as key presses, one key code per character. */
    public static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /**
     * Starts one tab, makes the account on the stand-in if it has none (a player who has won its
     * training), chooses it on the login screen, plays with it, creates its character (named as the
     * account) when asked, and returns once the main menu shows.
     */
    public static void logIn(String user, String password) throws Exception {
        startTabs(1);
        server.register(user, password);
        server.trained(user);
        chooseAccount(user, password);
        tapStartMenu(0);
        // An account without a character gets the main menu with no name, then the character screen.
        waitFor("login", () -> screen(1).equals("LoadoutScreen") || atMainMenu(), 10000);
        if (screen(1).equals("LoadoutScreen")) {
            type(user);
            key(-6);
            waitFor("the main menu", Emulator::atMainMenu, 10000);
        }
    }

    /**
     * Logs in, picks training on the main menu (a match against the stand-in's bot) and returns
     * once the battle shows, the plane has set the player down and its first turn has begun.
     */
    public static void train(String user) throws Exception {
        logIn(user, "secret");
        touchMainMenu(0, 4);
        waitFor("the first turn", () -> screen(1).equals("TrainingScreen") && !tab_1.coreLG.Game.playScreen.planeDropping
                && tab_1.PlayerManager.isLocalTurn() && !tab_1.PlayerManager.getLocalPlayer().falling, 10000);
    }

    /** Moves the login screen's focus down to the password field; a press a loaded machine lost is made again. */
    public static void focusPasswordField() throws InterruptedException {
        for (int tries = 0; !tab_1.LoginScreen.getInstance().passField.active; tries++) {
            if (tries == 3) {
                throw new AssertionError("timed out waiting for the password field");
            }
            key(-2);
            for (int frames = 0; frames < 100 && !tab_1.LoginScreen.getInstance().passField.active; frames++) {
                Thread.sleep(20);
            }
        }
    }

    private static boolean atMainMenu() {
        return screen(1).equals("MainMenuScreen") && tab_1.coreLG.MyMidlet.localPlayer.nameTag.length() > 0;
    }

    /** From the start menu of a single tab: types the account on the login screen and saves it. */
    public static void chooseAccount(String user, String password) throws Exception {
        tapStartMenu(1);
        waitFor("the login screen", () -> screen(1).equals("LoginScreen"), 5000);
        type(user);
        focusPasswordField();
        type(password);
        key(-5);
        waitFor("the start menu", () -> screen(1).equals("Config"), 5000);
    }
}
