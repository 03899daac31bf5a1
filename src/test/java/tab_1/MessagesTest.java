/*
 * Exercises the inbox panel (type 6) from one account: sending a world chat line and deleting it,
 * a private message that arrives while the inbox is closed, and an empty chat line. Each test
 * reopens the inbox through openInbox, and the @After closes the panel, so order doesn't matter.
 * Each test also deletes what it added, leaving only the header row, so itemCount starts at 1.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The inbox ("Tin nhắn"): world chat, private messages, the unread count, deleting. */
public class MessagesTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("amy", "secret");
    }

    @After
    public void backToMenu() throws Exception {
        Emulator.closePanel();
    }

    private static List<Byte> sentSince(int before) {
        // Copies the server's list before slicing, so the returned sublist is not a view of the
        // server's own list. The value before is the size recorded before the action.
        List<Byte> all = new ArrayList<Byte>(Emulator.server.received);
        return all.subList(before, all.size());
    }

    private static void openInbox() throws Exception {
        // Root entry 2, item 1 of its column, is the inbox. RankingTest reaches it the same way.
        Emulator.touchMainMenu(2, 1);
        Emulator.waitFor("the inbox", () -> Game.panel.active3 && Game.panel.menuType == 6, 5000);
    }

    private static String message(int row) {
        // Each panel row holds a MenuInfo in actionInfo, and its hint is the message text.
        return ((MenuInfo) Game.panel.actionInfo.elementAt(row)).hint;
    }

    @Test
    public void worldChatIsSentAndArrivesInTheInbox() throws Exception {
        openInbox();
        // row 0 is the "Chat thế giới" header: its only button writes to the world chat
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Chat");
        Emulator.enterText("hello all");
        // A count of 2 is the header plus the new line.
        Emulator.waitFor("the message", () -> Game.panel.itemCount == 2, 5000);
        assertEquals("hello all", message(1));

        Emulator.touchPanelRow(1);
        Emulator.touchPanelButton("Xóa");
        // Back to the header alone, which the other tests count on.
        Emulator.waitFor("the message to go", () -> Game.panel.itemCount == 1, 3000);
    }

    @Test
    public void aMessageThatCameWhileTheInboxWasClosedIsShownWhenItOpens() throws Exception {
        // a private message to oneself from the ranking list ("Tán gẫu")
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the ranking", () -> Game.panel.active3 && Game.panel.menuType == 18, 5000);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Tán gẫu");
        Emulator.enterText("note to self");
        // The unread count rises while the ranking panel, not the inbox, is open.
        Emulator.waitFor("the unread message", () -> Game.panel.unreadCount == 1, 5000);
        Emulator.closePanel();

        openInbox();
        // Opening the inbox sets the unread count back to zero.
        assertEquals(0, Game.panel.unreadCount);
        assertEquals(2, Game.panel.itemCount);
        assertEquals("note to self", message(1));
        Emulator.touchPanelRow(1);
        // Xóa hết removes every message and leaves the header row.
        Emulator.touchPanelButton("Xóa hết");
        Emulator.waitFor("the inbox to empty", () -> Game.panel.itemCount == 1, 3000);
    }

    @Test
    public void anEmptyWorldChatLineSendsNothing() throws Exception {
        openInbox();
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Chat");
        // The count is taken after the chat button but before the text, so only what the empty
        // entry sends is checked.
        int before = Emulator.server.received.size();
        Emulator.enterText("");
        Emulator.waitFor("the chat line to close", () -> Game.activeDialog == null, 3000);
        // The extra wait covers anything sent just after the dialog closes.
        Thread.sleep(300);
        assertFalse(sentSince(before).contains(NetworkClient.CHAT));
    }
}
