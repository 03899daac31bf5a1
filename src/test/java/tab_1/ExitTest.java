/*
 * Runs its own emulator with the keypad device, so Game.touchMode is off. It registers a trained
 * account, logs in through the start menu by key presses, names the character and reaches the main
 * menu. There the right soft key is pressed twice: answered with -7, the menu and the connection
 * must stay; answered with -6, the login screen and then the disconnect must follow.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The main menu's exit, "Thoát" on the right soft key. The game shows it only on key phones
 * (touch phones leave through the account menu), so this runs MicroEmulator's default phone
 * without its touch screen. No (1004) stays in the main menu; yes (1003) disconnects and shows
 * the login screen.
 */
public class ExitTest {

    @Test
    public void noStaysYesLogsOut() throws Exception {
        Emulator.start("--device", "org/microemu/device/default/keypad.xml");
        Emulator.startTabs(1);
        assertFalse(Game.touchMode);
        Emulator.server.register("tester", "secret");
        Emulator.server.trained("tester");
        press("Chọn tài khoản");
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
        Emulator.type("tester");
        Emulator.focusPasswordField();
        Emulator.type("secret");
        Emulator.key(-5);
        Emulator.waitFor("the start menu", () -> Emulator.screen(1).equals("Config"), 5000);
        press("Chơi TK: tester");
        Emulator.waitFor("the character screen", () -> Emulator.screen(1).equals("LoadoutScreen"), 10000);
        Emulator.type("tester");
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 10000);

        Emulator.key(-7);
        Emulator.waitFor("the exit question", () -> Emulator.dialogText().equals(Strings.exitQuestion()), 2000);
        Emulator.key(-7);
        Emulator.waitFor("the question to close", () -> Game.activeDialog == null, 2000);
        // A pause so that any screen change after answering no would already have happened before
        // the assertions.
        Thread.sleep(300);
        assertEquals("MainMenuScreen", Emulator.screen(1));
        assertTrue(ConnectionManager.getInstance().isConnected);

        Emulator.key(-7);
        Emulator.waitFor("the exit question", () -> Emulator.dialogText().equals(Strings.exitQuestion()), 2000);
        Emulator.key(-6);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 2000);
        // The disconnect is waited for on its own after the login screen shows.
        Emulator.waitFor("the disconnect", () -> !ConnectionManager.getInstance().isConnected, 2000);
    }

    /** Moves the start menu's focus down to the button with this label and presses fire. */
    private static void press(String label) throws InterruptedException {
        // Each -2 press must move the focus to a different mid button, which is checked by
        // reference. After five presses without finding the label the method fails, so a missing
        // button cannot loop forever.
        for (int presses = 0; !Game.labelTable.midButton.text.equals(label); presses++) {
            if (presses > 4) {
                throw new AssertionError("no button " + label + " on the start menu");
            }
            final MenuItem focused = Game.labelTable.midButton;
            Emulator.key(-2);
            Emulator.waitFor("the focus to move", () -> Game.labelTable.midButton != focused, 2000);
        }
        Emulator.key(-5);
    }
}
