/*
 * Registers "tester" with password "secret" on the test server, saves that account with a wrong
 * password and presses play. The test then checks that the login screen stays, shows the server's
 * message and keeps the user name. After the message's OK, the password field must be emptied and
 * focused.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * A wrong password keeps the login screen and shows the server's message; its OK empties
 * the password field and gives it the focus.
 */
public class WrongPasswordTest {

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Emulator.startTabs(1);
        Emulator.server.register("tester", "secret");
        Emulator.chooseAccount("tester", "wrong");
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the message", () -> Emulator.dialogText().equals("Sai mật khẩu."), 10000);
        assertEquals("LoginScreen", Emulator.screen(1));
        // No local player is made for a failed login.
        assertNull(MyMidlet.localPlayer);
        Emulator.key(-5);
        LoginScreen screen = LoginScreen.getInstance();
        // Closing the message must leave the password field active, the user field inactive and
        // the password field empty.
        Emulator.waitFor("the message closed on an emptied password field with the focus", () -> tab_1.coreLG.Game.activeDialog == null
                && screen.passField.active && !screen.userField.active && screen.passField.getText().equals(""), 5000);
        assertEquals("tester", screen.userField.getText());
    }
}
