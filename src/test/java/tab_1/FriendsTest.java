/*
 * Tests friend handling with two accounts: amy logged in and bob registered on the test server.
 * The tests have no fixed order, so an @After step closes any open panel and each test starts from
 * the main menu. The first test adds Bob from the ranking, opens the friend list, chats with him
 * and removes him. The second types an empty line into the chat from the ranking and expects no
 * CHAT message.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** Friends, added from the ranking list, listed, chatted with and removed. */
public class FriendsTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("amy", "secret");
        Emulator.server.register("bob", "secret", "Bob");
    }

    @After
    public void backToMenu() throws Exception {
        Emulator.closePanel();
    }

    /** Opens the friend list from the main menu ("Chơi" → "Bạn bè"). */
    private static void openFriends() throws Exception {
        Emulator.touchMainMenu(1, 0);
        // Waiting for the notice to disappear as well makes sure the list has been filled before
        // it is read.
        Emulator.waitFor("the friend list", () -> Game.panel.active3 && Game.panel.menuType == 9 && !Notice.visible, 5000);
    }

    @Test
    public void aFriendAddedFromTheRankingIsListedAndRemoved() throws Exception {
        // "Cao thủ": the top players lists; Bob's row offers "Kết bạn" (add friend)
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the ranking", () -> Game.panel.active3 && Game.panel.menuType == 18, 5000);
        // Picks Bob's row: row 0 when the first ranking entry is named Bob, otherwise row 1.
        Emulator.touchPanelRow(Boss.bossGrid[0][0].nameTag.equals("Bob") ? 0 : 1);
        Emulator.touchPanelButton("Kết bạn");
        // The server's friend list for amy must be exactly ["Bob"], not merely contain him.
        Emulator.waitFor("Bob to be a friend", () -> Arrays.asList("Bob").equals(Emulator.server.friends("amy")), 5000);
        Emulator.waitFor("the wait notice to go", () -> !Notice.visible, 5000);
        Emulator.key(-5); // OK on the message
        Emulator.closePanel();

        openFriends();
        // Bob is the only friend, so the list has a single row.
        assertEquals(1, Game.panel.itemCount);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Chat");
        // Remembers the log size so that only messages sent after the typing are searched.
        int before = Emulator.server.received.size();
        Emulator.enterText("hi Bob");
        Emulator.waitFor("the chat", () -> Emulator.server.received.stream().skip(before).anyMatch(b -> b == NetworkClient.CHAT), 5000);
        Emulator.waitFor("the answer", () -> Game.activeDialog == Game.linkDialog, 5000);
        Emulator.key(-5); // OK on "not online"; Bob's row stays open
        // The "not online" message leaves Bob's row selected, so its remove button can be touched
        // without picking the row again.
        Emulator.touchPanelButton("Xóa bạn");
        Emulator.waitFor("Bob to be removed", () -> Emulator.server.friends("amy").isEmpty(), 5000);
        // The panel has to refresh to zero rows before the final OK closes the message.
        Emulator.waitFor("the list to empty", () -> Game.panel.itemCount == 0 && !Notice.visible, 5000);
        Emulator.key(-5);
    }

    @Test
    public void anEmptyChatLineSendsNothing() throws Exception {
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the ranking", () -> Game.panel.active3 && Game.panel.menuType == 18, 5000);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Tán gẫu");
        int before = Emulator.server.received.size();
        Emulator.enterText("");
        Emulator.waitFor("the chat line to close", () -> Game.activeDialog == null, 3000);
        // The pause lets a late CHAT reach the log before it is searched.
        Thread.sleep(300);
        assertFalse(Emulator.server.received.stream().skip(before).anyMatch(b -> b == NetworkClient.CHAT));
    }
}
