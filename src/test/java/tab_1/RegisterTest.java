/*
 * Plays as a guest up to the main menu, then logs out to the login screen, which is in its
 * register form. Registration goes through submit, which fills both fields by keys and taps the
 * middle button. Tests run in name order on that screen. Empty fields are refused in the client. A
 * taken name leaves that account's password unchanged. A free name takes over the guest account,
 * and the stored userAo entry is cleared.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * A guest who logs out gets the login screen in its register form; registering there turns
 * the guest account into a real one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {

    @BeforeClass
    public static void playAsGuestThenLogOut() throws Exception {
        Emulator.startTabs(1);
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the character screen", () -> Emulator.screen(1).equals("LoadoutScreen"), 10000);
        Emulator.server.trained(Format.readString("userAo")); // the main menu, not the training, follows the character
        // The character name is typed on the character screen, and key -6 confirms it.
        Emulator.type("Guesty");
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 10000);
        Emulator.touchMainMenu(4);
        // Option 1 of root entry 4's menu leads to the login screen, as the wait shows.
        Emulator.pick(1);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
    }

    @Test
    public void a_anEmptyFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        submit("", "");
        Emulator.waitFor("the message", () -> Strings.getUserRequired().equals(Emulator.dialogText()), 5000);
        Game.hideDialog();
        // With a name but no password, the password message comes instead.
        submit("newbie", "");
        Emulator.waitFor("the message", () -> Strings.getPassRequired().equals(Emulator.dialogText()), 5000);
        assertFalse(Emulator.server.received.contains(NetworkClient.REGISTER));
    }

    @Test
    public void b_aTakenNameShowsTheServersMessage() throws Exception {
        Emulator.server.register("taken", "other");
        submit("taken", "pw");
        // Key -6 answers the dialog that submit waited for, before the server's message is
        // expected.
        Emulator.key(-6);
        Emulator.waitFor("the message", () -> "Tài khoản taken đã tồn tại.".equals(Emulator.dialogText()), 5000);
        // The existing account keeps its own password.
        assertEquals("other", Emulator.server.password("taken"));
    }

    @Test
    public void c_theGuestBecomesTheRegisteredAccount() throws Exception {
        String guest = Format.readString("userAo");
        submit("newbie", "pw");
        Emulator.key(-6);
        // The stored guest id reading null marks the end of the registration.
        Emulator.waitFor("the guest id cleared", () -> Format.readString("userAo") == null, 5000);
        assertEquals("pw", Emulator.server.password("newbie"));
        // The guest account has no password left because it is now newbie.
        assertNull(Emulator.server.password(guest));
        assertEquals("LoginScreen", Emulator.screen(1));
    }

    /** Types the two fields on the login screen and taps register. */
    private static void submit(String user, String password) throws Exception {
        Game.hideDialog();
        final LoginScreen login = LoginScreen.getInstance();
        // Typing goes to the active field, so key -1 moves the focus to the name field first if
        // needed.
        if (!login.userField.active) {
            Emulator.key(-1);
            Emulator.waitFor("the name field", () -> login.userField.active, 5000);
        }
        // The field is emptied first, since an earlier test may have left text in it.
        erase(login.userField);
        Emulator.type(user);
        Emulator.focusPasswordField();
        erase(login.passField);
        Emulator.type(password);
        MenuItem register = login.midButton;
        // This is checked before tapping, so a button laid out off screen fails with a message
        // instead of a missed tap.
        assertTrue("the register button is on the screen", register.y > 0 && register.y + Popup.buttonHeight <= Game.screenHeight);
        // The tap lands in the middle of the button's width and height.
        Emulator.tap(register.x + Popup.buttonWidth / 2, register.y + Popup.buttonHeight / 2);
        Emulator.waitFor("a dialog", () -> Game.activeDialog != null, 5000);
    }

    private static void erase(ListMenu field) {
        // One key -8 is sent per character of the current text, so a field of any length ends up
        // empty and an empty one gets no key.
        for (int i = field.getText().length(); i > 0; i--) {
            Emulator.key(-8);
        }
    }
}
