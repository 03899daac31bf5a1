/*
 * Logs in, leaves through main menu entry 4 and its first pick, and checks that the login screen
 * comes back with the same user and password filled in, while Format still holds the user name
 * under armyUser.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import veltania.microedition.Emulator;

/** Remember-me: after a login the account is kept, and the login screen shows it again. */
public class RememberMeTest {

    @Test
    public void theAccountIsKeptForTheNextLogin() throws Exception {
        Emulator.logIn("tester", "secret");
        Emulator.touchMainMenu(4);
        Emulator.pick(0);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
        assertEquals("tester", LoginScreen.getInstance().userField.getText());
        assertEquals("secret", LoginScreen.getInstance().passField.getText());
        assertEquals("tester", Format.readString("armyUser"));
    }
}
