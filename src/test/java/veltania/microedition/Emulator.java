package veltania.microedition;

import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs MutiMidlet in MicroEmulator's headless mode inside the test JVM (record stores in memory,
 * app properties from MutiMidlet.jad) and acts on it as its user does. MicroEmulator holds one
 * MIDlet per JVM: surefire gives each test class its own JVM.
 */
public final class Emulator {

    private Emulator() {
    }

    /** Starts the host and returns once its first screen shows. */
    public static void start() throws Exception {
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
}
