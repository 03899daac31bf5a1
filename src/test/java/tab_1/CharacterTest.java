/*
 * Runs on one guest session that setup leaves on the character screen; the tests run in name
 * order, and each one relies on the screen the previous test left. Test a answers no to the
 * go-back question, test b tries a name the server already holds, and test c types a name, changes
 * the hair and checks what the server sends back.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** A first login (a guest's here) opens the character screen; the name and clothes chosen are what the server keeps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterTest {

    @BeforeClass
    public static void playAsGuest() throws Exception {
        Emulator.startTabs(1);
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the character screen", () -> Emulator.screen(1).equals("LoadoutScreen"), 10000);
        Emulator.server.trained(Format.readString("userAo")); // the main menu, not the training, follows the character
    }

    @Test
    public void a_aGuestIsAskedBeforeGoingBack() throws Exception {
        // Tapping the top-left corner is the back action. A guest gets a confirmation first and
        // stays connected while it is open.
        Emulator.tap(10, 10);
        Emulator.waitFor("the question", () -> Strings.confirmMessage().equals(Emulator.dialogText()), 5000);
        assertTrue(ConnectionManager.getInstance().isConnected);
        // Key -7 answers no: the dialog closes and the character screen stays.
        Emulator.key(-7);
        Emulator.waitFor("the answer no", () -> Game.activeDialog == null, 5000);
        assertEquals("LoadoutScreen", Emulator.screen(1));
    }

    @Test
    public void b_aNameInUseIsRefusedAndTheScreenStays() throws Exception {
        Emulator.server.register("other", "pass", "Hero");
        LoadoutScreen screen = Game.loadout;
        Emulator.type("Hero");
        // received is cleared just before confirming, so the check below sees only what this
        // attempt sent.
        Emulator.server.received.clear();
        Emulator.key(-6);
        Emulator.waitFor("the server's message", () -> "Tên Hero đã có người dùng.".equals(Emulator.dialogText()), 5000);
        Emulator.key(-5);
        Emulator.waitFor("the message closed", () -> Game.activeDialog == null, 5000);
        // A short pause gives any login the client might send time to reach the server before the
        // assertion that none came.
        Thread.sleep(300);
        assertFalse("no second login", Emulator.server.received.contains(NetworkClient.LOGIN));
        assertTrue(screen == Game.loadout && Game.currentScreen == screen);
        // Four presses of key -8, one for each letter of "Hero", run before the next test types
        // its own name into the same field.
        for (int i = 0; i < 4; i++) {
            Emulator.key(-8);
        }
    }

    @Test
    public void c_theChosenNameAndHairAreTheCharacters() throws Exception {
        // The spaces around "Ace" are typed on purpose; the assertion further down expects the
        // name without them.
        Emulator.type(" Ace ");
        // the hair row, the first of the 76 x 24 rows at the right of the 176-px panel, 40 px below its top
        int panelTop = (Game.screenHeight - 176) / 2 - 6;
        int hair = Boss.self.hairStyle;
        // A worked example with a 240-px screen: the panel's left edge is (240 - 176) / 2 = 32,
        // and the row starts at 32 + 176 - 92 = 116, so x = 154, the middle of the 76-px row. y =
        // panelTop + 52 is the middle of the 24-px row that starts 40 px down.
        Emulator.tap((Game.screenWidth - 176) / 2 + 176 - 92 + 38, panelTop + 40 + 12);
        Emulator.waitFor("the next hair", () -> Boss.self.hairStyle != hair, 5000);
        // The chosen hair is read before confirming, because the server's answer must put this
        // same value into headSlot.
        short chosen = Boss.self.hairStyle;
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen")
                && MyMidlet.localPlayer.nameTag.length() > 0, 10000);
        assertEquals("Ace", MyMidlet.localPlayer.nameTag);
        assertEquals("the hair the server put on", chosen, Boss.self.headSlot);
    }
}
