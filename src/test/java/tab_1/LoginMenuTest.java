/*
 * Tests the login screen's hidden menu and hotline. Class setup starts the game with a saved
 * account for "tester" and opens the login screen. Because no button opens these, the tests call
 * onResult with the screen's action codes. The hotline test expects the server to answer a
 * SUPPORT_REQUEST. The menu test checks the strip is drawn, then picks its second entry to clear
 * the saved records.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.stream.IntStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The login screen's menu and hotline. No tab places a button for either (the "Menu" item
 * and action 1006 are built but never shown), so the tests open them with the actions the screen
 * has; the menu's entries are then picked with the keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginMenuTest {

    @BeforeClass
    public static void openTheLoginScreen() throws Exception {
        Emulator.startTabs(1);
        Emulator.chooseAccount("tester", "secret");
        Emulator.tapStartMenu(1);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
    }

    @Test
    public void a_theHotlineAsksTheServerWhenNoNumberIsKnown() throws Exception {
        // Action 1006 runs the hotline directly. The second argument is not needed here.
        LoginScreen.getInstance().onResult(1006, null);
        // With no known number, the client asks the server, and the reply names the test server.
        Emulator.waitFor("the server's answer", () -> Emulator.dialogText().startsWith("Máy chủ thử 127.0.0.1"), 5000);
        assertTrue(Emulator.server.received.contains(NetworkClient.SUPPORT_REQUEST));
    }

    @Test
    public void b_clearingDeletesTheSavedData() throws Exception {
        // Closes the hotline reply left by the first test.
        Game.hideDialog();
        // Action 1001 opens the menu strip.
        LoginScreen.getInstance().onResult(1001, null);
        Emulator.waitFor("the menu", () -> Game.menuScroller.opened, 5000);
        // With a single server the menu has no server entry, so it has two entries.
        assertEquals("one server: no server entry", 2, Game.menuScroller.items.size());
        Emulator.waitFor("the strip in place", () -> MenuScroller.itemPositions[0] == Game.menuScroller.itemY, 2000);
        int[] fill = new int[16 * 16];
        // Reads a 16x16 block of the screen 22 pixels into the first entry. That entry's position
        // is checked first, so the block falls on the strip.
        Emulator.picture().getRGB(fill, 0, 16, Game.menuScroller.startX + 22, Game.menuScroller.itemY + 22, 16, 16);
        // The mask drops the alpha byte, so only the RGB value is compared.
        assertTrue("the strip is drawn", IntStream.of(fill).anyMatch(pixel -> (pixel & 0xFFFFFF) == 40416));
        Emulator.pick(1);
        Emulator.waitFor("the saved account gone", () -> Format.readString("armyUser") == null, 2000);
        // Clearing deletes the selected-server record as well as the saved account.
        assertNull(Format.readString("svselect"));
    }
}
