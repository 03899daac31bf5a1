/*
 * Asks for the player list from the main menu, then looks players up by name through the clan
 * panel's name field. Checks what the emulator's server records: an existing name becomes amy's
 * friend through an ADD_FRIEND_ID request, and a missing one sends none. find drives the panel
 * with a touch at fixed coordinates. The @After confirms the last message and closes the panel, so
 * each test starts from the menu.
 */
package tab_1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The player list and finding a player by name. The list (reply 78) has no screen in any
 * tab, so the player is found by name: the clan panel's "Tìm đội" field (reply 36, then packet 32
 * for the exact name).
 */
public class PlayerListTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("amy", "secret");
        Emulator.server.register("bob", "secret", "Bob");
    }

    @After
    public void backToMenu() throws Exception {
        Emulator.key(-5); // OK on the last message
        // Closing the panel returns to the menu that find and the list entry start from.
        Emulator.closePanel();
    }

    private static List<Byte> sentSince(int before) {
        // subList returns a live view of the server's list, starting at the size recorded before
        // the action.
        return Emulator.server.received.subList(before, Emulator.server.received.size());
    }

    /** Types a name into the clan panel's "Tìm đội" field and sends it. */
    private static void find(String name) throws Exception {
        Emulator.touchMainMenu(2, 3);
        Emulator.waitFor("the clan panel", () -> Game.panel.active3 && Game.panel.menuType == 21, 5000);
        // row 0 holds two 42-px cells centred in the 172-px view from x 2: "Tìm đội" starts at 46
        Emulator.touch(67, 72);
        Emulator.waitFor("the name field", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type(name);
        Emulator.key(-5);
    }

    @Test
    public void theListIsAskedForAndAPlayerFoundByNameIsAdded() throws Exception {
        int before = Emulator.server.received.size();
        Emulator.touchMainMenu(1, 1);
        // No screen shows the list, so only the request for it is checked.
        Emulator.waitFor("the player list", () -> sentSince(before).contains(NetworkClient.PLAYER_LIST) && !Notice.visible, 5000);
        Emulator.closePanel(); // back to the menu's root

        find("Bob");
        // Bob's character name, not the account name, is what the friend list must hold.
        Emulator.waitFor("Bob to be added", () -> Arrays.asList("Bob").equals(Emulator.server.friends("amy")), 5000);
        assertTrue(sentSince(before).contains(NetworkClient.ADD_FRIEND_ID));
        // first "invitation sent to Bob" (no button), then the stand-in's answer to 32 with an OK
        Emulator.waitFor("the answer", () -> Emulator.dialogText().contains("Bob") && Game.linkDialog.secondPart != null && !Notice.visible, 5000);
    }

    @Test
    public void aNameNobodyHasIsNotFound() throws Exception {
        int before = Emulator.server.received.size();
        find("Nobody");
        // For an unknown name the client shows the same text it uses when nothing is selected.
        Emulator.waitFor("not found", () -> Emulator.dialogText().equals(Strings.noSelectionMessage()) && !Notice.visible, 5000);
        // No ADD_FRIEND_ID means the lookup stopped before any add.
        assertFalse(sentSince(before).contains(NetworkClient.ADD_FRIEND_ID));
    }
}
