/*
 * A single test logs in and checks that all three kinds of data were requested and that their
 * server versions were stored under vcData, vcItem and vcMap. It then lowers the stored map
 * version, switches account through the menus and logs in again. The second login's requests,
 * recorded after received is cleared, must include the map data only, and the stored map version
 * must equal the server's again.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * The first login downloads the game data and keeps it with its versions; a later login
 * downloads again only what is out of date and takes the rest from the kept copy.
 */
public class DataDownloadTest {

    @Test
    public void onlyMissingOrOutdatedDataIsDownloaded() throws Exception {
        Emulator.logIn("tester", "secret");
        assertTrue(Emulator.server.received.contains(NetworkClient.GAME_DATA));
        assertTrue(Emulator.server.received.contains(NetworkClient.ITEM_DATA));
        assertTrue(Emulator.server.received.contains(NetworkClient.MAP_DATA));
        // The stored versions must equal the ones the server sent.
        assertEquals(TrainingScreen.serverDataVersion, Format.readInt("vcData"));
        assertEquals(TrainingScreen.serverItemVersion, Format.readInt("vcItem"));
        assertEquals(TrainingScreen.serverMapVersion, Format.readInt("vcMap"));
        assertNotNull(Format.loadBytes("dataPart"));

        // the kept map is now older than the server's: switch account, log in again
        Format.storeInt("vcMap", TrainingScreen.serverMapVersion - 1);
        // Main-menu entry 4 and then choice 0 lead to the login screen; -5 there returns to the
        // start menu.
        Emulator.touchMainMenu(4);
        Emulator.pick(0);
        Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
        Emulator.key(-5);
        Emulator.waitFor("the start menu", () -> Emulator.screen(1).equals("Config"), 5000);
        // Cleared just before the second login, so only that login's requests are counted.
        Emulator.server.received.clear();
        Emulator.tapStartMenu(0);
        // DATA_READY leaves only once the kept data and the new map are loaded
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen") && MyMidlet.loggedIn
                && Emulator.server.received.contains(NetworkClient.DATA_READY), 10000);
        assertTrue(Emulator.server.received.contains(NetworkClient.MAP_DATA));
        assertFalse(Emulator.server.received.contains(NetworkClient.GAME_DATA));
        assertFalse(Emulator.server.received.contains(NetworkClient.ITEM_DATA));
        assertEquals(TrainingScreen.serverMapVersion, Format.readInt("vcMap"));
    }
}
