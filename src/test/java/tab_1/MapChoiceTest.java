/*
 * Logs in as a room owner and lets an OtherPlayer join. It then picks a map from the panel list
 * with the touch-phone keys and confirms it. It checks the client's room state and that the other
 * player received reply 75 a second time.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The owner taps the map, picks one of the list and confirms with the keys of the touch
 * phone; reply 75 loads it in the room.
 */
public class MapChoiceTest {

    @Test
    public void theOwnersMapIsLoadedInTheRoom() throws Exception {
        Emulator.logIn("chooser", "secret");
        OtherPlayer rival = new OtherPlayer("rival");
        Lobby.createRoom(); // room 0, map 0
        rival.send(NetworkClient.JOIN_ROOM, (byte) 0, (byte) 1, "");

        Emulator.tap(Game.centerX, 30); // the map
        Emulator.waitFor("the map list", () -> Game.panel.active3 && Game.panel.menuType == 17, 3000);
        // Boss maps are left out, so three rows are expected. Three presses of key -2 must then
        // rest on the row whose map the next assert names.
        assertEquals("the maps that are not boss maps", 3, Game.panel.itemCount);
        for (int i = 0; i < 3; i++) {
            Emulator.key(-2);
            // The short pause lets each key press be handled before the next one.
            Thread.sleep(60);
        }
        assertEquals("Tuyết", MapManager.getMapFile(Game.panel.selectedRow).mapName);
        Emulator.key(-5); // the row
        Thread.sleep(300);
        // The first -5 opens the row's buttons and the second presses the first of them.
        Emulator.key(-5); // its first button, confirm
        Lobby.awaitRoom();
        assertEquals(2, RoomScreen.mapId);
        assertEquals("Tuyết, 1200 wide, is loaded", 1200, MapManager.mapWidth);
        // lastIndexOf only exceeds indexOf when at least two 75 replies reached the other player,
        // so one came after the choice.
        Emulator.waitFor("the other player's map", () -> rival.received.lastIndexOf((byte) 75) > rival.received.indexOf((byte) 75), 3000);
        assertTrue(Game.currentScreen == Game.room);
    }
}
