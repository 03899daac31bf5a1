/*
 * Opens the login screen on a fresh tab and tests the recovery input that key -6 opens. Confirming
 * an empty text must show no dialog and send no FORGOT_PASSWORD. A registered account name must
 * bring the server's answer. openTheInput hides any dialog first, so each test starts from the
 * login screen itself.
 */
package tab_1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The login screen's second button asks for a phone number or account and sends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecoverAccountTest {

    @BeforeClass
    public static void openTheLoginScreen() throws Exception {
        Emulator.startTabs(1);
        // The account is registered before the screen opens, so the answer in test b can name it.
        Emulator.server.register("tester", "secret");
        Emulator.tapStartMenu(1);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
    }

    @Test
    public void a_anEmptyTextSendsNothing() throws Exception {
        openTheInput();
        Emulator.key(-5);
        // The fixed pause is there because the expected result is that nothing happens.
        Thread.sleep(300);
        assertTrue("no waiting message", Game.activeDialog == null);
        assertFalse(Emulator.server.received.contains(NetworkClient.FORGOT_PASSWORD));
    }

    @Test
    public void b_theServersAnswerShows() throws Exception {
        openTheInput();
        Emulator.type("tester");
        Emulator.key(-5);
        // Only the start of the answer is compared, with the account name in it.
        Emulator.waitFor("the answer", () -> Emulator.dialogText().startsWith("Tài khoản tester đã được ghi nhận"), 5000);
    }

    private static void openTheInput() throws Exception {
        Game.hideDialog();
        Emulator.key(-6);
        Emulator.waitFor("the input", () -> Game.activeDialog == Game.inputDialog, 5000);
    }
}
