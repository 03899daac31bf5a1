package veltania.microedition;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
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
     * with its own address, so the tabs connect to it.
     */
    public static void start() throws Exception {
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
        Headless.main(new String[] {"--propertiesjad", jad, "--appclassloader", "system", MutiMidlet.class.getName()});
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

    /** Presses and releases a key (a key code such as Canvas.KEY_STAR or a game key code). */
    public static void key(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
    }

    /** Presses and releases the pointer at (x, y) on the screen. */
    public static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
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
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts everything, runs this many tabs and waits until each tab's start menu shows. */
    public static void startTabs(int tabs) throws Exception {
        start();
        setText(0, String.valueOf(tabs));
        command("OK");
        for (int tab = 1; tab <= tabs; tab++) {
            final int n = tab;
            waitFor("the start menu of tab " + n, () -> screen(n).equals("Config") && get(n, "Config", "ready").equals(true), 20000);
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
     * Starts one tab, makes the account on the stand-in if it has none, chooses it on the login
     * screen, plays with it, creates its character (named as the account) when asked, and returns
     * once the main menu shows.
     */
    public static void logIn(String user, String password) throws Exception {
        startTabs(1);
        server.register(user, password);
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

    private static boolean atMainMenu() {
        return screen(1).equals("MainMenuScreen") && tab_1.coreLG.MyMidlet.localPlayer.nameTag.length() > 0;
    }

    /** From the start menu of a single tab: types the account on the login screen and saves it. */
    public static void chooseAccount(String user, String password) throws Exception {
        tapStartMenu(1);
        waitFor("the login screen", () -> screen(1).equals("LoginScreen"), 5000);
        type(user);
        key(-2);
        waitFor("the password field", () -> tab_1.LoginScreen.getInstance().passField.active, 5000);
        type(password);
        key(-5);
        waitFor("the start menu", () -> screen(1).equals("Config"), 5000);
    }
}
