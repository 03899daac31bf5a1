/*
 * Drives the account menu through the emulator against the emulated server, after one login as
 * "tester" before all tests. The tests run in name order and depend on it: a changes the password
 * from "secret" to "better", b expects "better" to still be current, and c ends logged in as a
 * different account. changePassword walks from the main menu through the chain of input dialogs,
 * one field at a time.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** The account menu changes the password and switches to another account. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("tester", "secret");
    }

    @Test
    public void a_theNewPasswordIsWhatTheServerKeeps() throws Exception {
        changePassword("secret", "better", "better");
        // The server's reply arrives asynchronously, so the dialog text is polled first and the
        // stored password is checked only after it.
        Emulator.waitFor("the server's answer", () -> "Đổi mật khẩu thành công.".equals(Emulator.dialogText()), 5000);
        assertEquals("better", Emulator.server.password("tester"));
    }

    @Test
    public void b_anEmptyOrUnmatchedFieldSendsNothing() throws Exception {
        // Clearing the received log means the final assertion sees only requests from this test's
        // two attempts.
        Emulator.server.received.clear();
        // The null third field stops after the second input, since an empty new password is
        // refused before the repeat is asked for.
        changePassword("better", "", null);
        Emulator.waitFor("the message", () -> Strings.emptyNewPassword().equals(Emulator.dialogText()), 5000);
        // "best" and "bets" differ, so the client must refuse locally without contacting the
        // server.
        changePassword("better", "best", "bets");
        Emulator.waitFor("the message", () -> Strings.passwordMismatch().equals(Emulator.dialogText()), 5000);
        assertFalse(Emulator.server.received.contains(NetworkClient.CHANGE_PASSWORD));
        assertEquals("better", Emulator.server.password("tester"));
    }

    @Test
    public void c_switchingAccountLogsInWithTheOther() throws Exception {
        Emulator.server.register("other", "pass", "Other");
        Emulator.server.trained("other");
        // Closes the dialog left by the previous test so the touch reaches the main menu.
        Game.hideDialog();
        Emulator.touchMainMenu(4);
        Emulator.pick(0);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
        // The logout must reach the server before the same client logs in again.
        Emulator.waitFor("the logout", () -> Emulator.server.received.contains(NetworkClient.LOGOUT), 5000);

        // The login fields can still hold the previous account's text, so each is erased before
        // typing.
        erase(LoginScreen.getInstance().userField);
        Emulator.type("other");
        Emulator.focusPasswordField();
        erase(LoginScreen.getInstance().passField);
        Emulator.type("pass");
        Emulator.key(-5);
        Emulator.waitFor("the start menu", () -> Emulator.screen(1).equals("Config"), 5000);
        Emulator.tapStartMenu(0);
        // The nameTag "Other" was registered at the start of this test, so matching it proves the
        // new account's player was loaded, not the old one.
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen")
                && "Other".equals(MyMidlet.localPlayer.nameTag), 10000);
    }

    /**
     * Presses key -8 once per character currently in the field, so an empty field gets no presses;
     * this relies on each press removing exactly one character.
     */
    private static void erase(ListMenu field) {
        for (int i = field.getText().length(); i > 0; i--) {
            Emulator.key(-8);
        }
    }

    /** From the main menu: account, change password, then the three fields (null: stop before it). */
    private static void changePassword(String old, String next, String again) throws Exception {
        Game.hideDialog();
        Emulator.touchMainMenu(4);
        Emulator.pick(1);
        for (String text : new String[] {old, next, again}) {
            if (text == null) {
                return;
            }
            // Waiting for an empty field as well keeps the text from being appended to the
            // previous step's input.
            Emulator.waitFor("the input", () -> Game.activeDialog == Game.inputDialog && Game.inputDialog.cardField.getText().equals(""), 5000);
            // The dialog is captured so the next wait can tell when the step has moved on, either
            // to another active dialog or to a new input dialog.
            final CardInputDialog dialog = Game.inputDialog;
            Emulator.type(text);
            Emulator.key(-5);
            Emulator.waitFor("the next step", () -> Game.activeDialog != dialog || Game.inputDialog != dialog, 5000);
        }
    }
}
