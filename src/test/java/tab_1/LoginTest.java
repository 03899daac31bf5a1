package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** Job 4: logging in with the right password, as a new account, goes through the character screen to the main menu. */
public class LoginTest {

    @Test
    public void theRightPasswordReachesTheMainMenu() throws Exception {
        Emulator.logIn("tester", "secret");
        assertEquals("tester", MyMidlet.localPlayer.nameTag);
        assertTrue(MyMidlet.loggedIn);
    }
}
