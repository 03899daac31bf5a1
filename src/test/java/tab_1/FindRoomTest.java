/*
 * Checks the room search against the test server. Class setup logs in, has a second player create
 * room 0 in area 1, and opens the room list. The tests run in name order. The first cancels the
 * search with an empty room number and returns to the game. The second relies on the list still
 * being there, enters room 0 and area 1, and expects to land in the rival's room.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;
import veltania.microedition.lcdui.Display;

/** "Tìm khu vực" asks for a room number and an area and sends room * 1000 + area. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FindRoomTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("finder", "secret");
        rival = new OtherPlayer("rival");
        rival.createRoom(1); // room 0, area 1
        Lobby.fight();
        Lobby.awaitRoomList();
    }

    @Test
    public void a_anEmptyRoomNumberSendsNothing() throws Exception {
        // Counts the room requests sent before this test, so the assertion sees only what the
        // search adds.
        int sent = Collections.frequency(Emulator.server.received, NetworkClient.ROOM_REQUEST);
        Lobby.choose("Tìm khu vực");
        Lobby.editor("");
        Emulator.waitFor("the game again", () -> Emulator.current() == Display.d && Game.activeDialog == null, 3000);
        // The extra pause gives a late send time to reach the server before the count is compared.
        Thread.sleep(300);
        assertEquals(sent, Collections.frequency(Emulator.server.received, NetworkClient.ROOM_REQUEST));
    }

    @Test
    public void b_aRoomNumberAndAreaJoinThatRoom() throws Exception {
        Lobby.choose("Tìm khu vực");
        Lobby.editor("0");
        // The two editor calls answer two separate prompts, room number then area, making 0 * 1000
        // + 1.
        Lobby.editor("1");
        Lobby.awaitRoom();
        // The joiner takes slot 1 because the rival, who created the room, holds slot 0.
        assertEquals("finder", PlayerManager.players[1].nameTag);
        assertEquals(rival.id, PlayerManager.players[0].playerId);
    }
}
