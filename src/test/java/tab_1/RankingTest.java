/*
 * Logs in and checks that the server's names, lowered, replace the community column's labels. It
 * then touches the ranking entry and expects a RANKING request, and finally opens the inbox from
 * the same column to show the next entry still works.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The ranking (reply -14). At login, type -1 names the community menu's entries; its
 * "xếp hạng" entry asks for them again (request RANKING, type -1) and its waiting notice goes.
 */
public class RankingTest {

    @Test
    public void theServerNamesTheMenuAndARankingPageIsAskedFor() throws Exception {
        Emulator.logIn("amy", "secret");
        // the stand-in's names, lowered by the client, replace the menu's own
        Emulator.waitFor("the names", () -> !MainMenuScreen.menuItems[2][0].equals(Strings.topPlayersLabel()), 5000);
        assertArrayEquals(new String[] {"cao thủ", "tin nhắn", "xếp hạng", "biệt đội", "thành tích"}, MainMenuScreen.menuItems[2]);

        List<Byte> received = Emulator.server.received;
        int before = received.size();
        // Item 2 of root entry 2 is xếp hạng, the third name above.
        Emulator.touchMainMenu(2, 2);
        Emulator.waitFor("the names", () -> received.subList(before, received.size()).contains(NetworkClient.RANKING) && !Notice.visible, 5000);
        Emulator.closePanel();
        // the next entry still works: the inbox opens
        Emulator.touchMainMenu(2, 1);
        Emulator.waitFor("the inbox", () -> Game.panel.active3 && Game.panel.menuType == 6, 5000);
        // A non-empty panel shows the inbox's rows were filled.
        assertTrue(Game.panel.itemCount > 0);
    }
}
