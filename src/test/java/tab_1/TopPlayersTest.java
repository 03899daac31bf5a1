/*
 * Logs in as amy, registers a second account shown as Bob, and opens the top lists from main menu
 * entry 2, 0. It checks the first tab's title and names, adds Bob as a friend through his row's
 * second button, and then moves to the second tab by touch. names reads a tab's rows from
 * Boss.bossGrid.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The top players lists (reply -57), one tab per list with 24-px rows; the community
 * menu's "cao thủ" asks for them (request TOP_PLAYERS, type 0). A row's buttons are reached by the
 * keys after a touch. Chatting with and adding a listed player: FriendsTest, MessagesTest.
 */
public class TopPlayersTest {

    private static String[] names(int tab) {
        String[] names = new String[Boss.bossGrid[tab].length];
        for (int row = 0; row < names.length; row++) {
            names[row] = Boss.bossGrid[tab][row].nameTag;
        }
        return names;
    }

    @Test
    public void eachListHasItsTab() throws Exception {
        Emulator.logIn("amy", "secret");
        Emulator.server.register("bob", "secret", "Bob");
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the top lists", () -> Game.panel.active3 && Game.panel.menuType == 18 && !Notice.visible, 5000);
        assertEquals("Kinh nghiệm", Game.panel.tabTitles[18][0][0]);
        assertArrayEquals(new String[] {"amy", "Bob"}, names(0));
        // There are two rows, one for each account on the server, amy first.
        assertEquals(2, Game.panel.itemCount);

        // a touch opens Bob's row ("Tán gẫu", "Kết bạn") with no button focused; the phone's keys
        // then reach the second: right, right, fire
        Emulator.touchPanelRow(1);
        Emulator.key(-4);
        Thread.sleep(100);
        Emulator.key(-4);
        Thread.sleep(100);
        Emulator.key(-5);
        // The server's friend list for amy naming Bob shows that the second button, the add-friend
        // one, was the one fired.
        Emulator.waitFor("Bob to be a friend", () -> Arrays.asList("Bob").equals(Emulator.server.friends("amy")), 5000);
        Emulator.waitFor("the message", () -> Game.activeDialog != null && !Notice.visible, 5000);
        Emulator.key(-5);
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null && !Notice.visible, 2000);
        Thread.sleep(200);

        // the second tab ("Cúp"): tabs are 42 px wide with 30 px between them, from x 30
        Emulator.touch(123, 14);
        Emulator.waitFor("the second list", () -> Game.panel.categoryIndex == 1, 3000);
        assertEquals("Cúp", Game.panel.tabTitles[18][1][0]);
        // The panel's row count follows the grid row of the tab shown.
        assertEquals(names(1).length, Game.panel.itemCount);
    }
}
