package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** Job 4: a wrong password keeps the login screen and shows the server's message. */
public class WrongPasswordTest {

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Emulator.startTabs(1);
        Emulator.server.register("tester", "secret");
        Emulator.chooseAccount("tester", "wrong");
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the message", () -> dialogText().equals("Sai mật khẩu."), 10000);
        assertEquals("LoginScreen", Emulator.screen(1));
        assertNull(MyMidlet.localPlayer);
    }

    private static String dialogText() {
        try {
            Field lines = MessagePopup.class.getDeclaredField("lines");
            lines.setAccessible(true);
            String[] shown = Game.activeDialog == Game.linkDialog ? (String[]) lines.get(Game.linkDialog) : null;
            return shown == null ? "" : String.join(" ", shown);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
