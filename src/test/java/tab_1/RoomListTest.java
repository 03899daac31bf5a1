/*
 * Checks the fight entry's room list at two player levels. The tests run in name order on one
 * login, after a rival has made a two-a-side room. Below level two the fight entry goes straight
 * to the one-versus-one list and drops the cached map images; at level two it first shows the size
 * column, whose second entry lists the rival's room.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** "Chiến đấu" offers the match sizes; a size lists that mode's rooms (reply -28). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomListTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("lister", "secret");
        new OtherPlayer("rival").createRoom(2);
    }

    @Test
    public void a_belowLevelTwoTheOneVsOneListComesAtOnce() throws Exception {
        // An entry is put in the map image cache so that its emptying by the fight entry can be
        // seen.
        MapManager.mapImages.addElement(new ImageEntry(null, 1));
        Lobby.fight();
        Lobby.awaitRoomList();
        assertEquals(Arrays.asList("Tìm khu vực", "1 VS 1", "Tạo khu vực", "Đánh boss", "Tạo khu vực"), Lobby.rows());
        assertEquals("the cached map images were dropped", 0, MapManager.mapImages.size());
        Emulator.closePanel();
    }

    @Test
    public void b_aSizeListsThatModesRooms() throws Exception {
        MyMidlet.localPlayer.levelNum = 2; // levels come from matches
        Lobby.fight();
        Emulator.waitFor("the sizes", () -> MainMenuScreen.menuLevel == 2, 3000);
        Thread.sleep(600); // the column slides in
        Emulator.touchMainMenu(2); // "2 VS 2"
        Lobby.awaitRoomList();
        // The rival's room, P0-1, shows in the 2 VS 2 list, while the one-versus-one list of the
        // first test has none.
        assertEquals(Arrays.asList("Tìm khu vực", "2 VS 2", "Tạo khu vực", "P0-1 ", "Đánh boss", "Tạo khu vực"), Lobby.rows());
        assertTrue(Emulator.server.received.contains(NetworkClient.ROOM_LIST));
    }
}
