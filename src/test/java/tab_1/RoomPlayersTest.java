/*
 * Follows one room through its seat and host changes. Another player makes a two-a-side room and
 * picks map 2, and the local player joins it by number through the find-area editor. A third
 * player then joins and swaps team, and finally the owner leaves. Each step is checked in
 * PlayerManager.players and in the text of the room's right button.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** The room seats its players by team (8, 71), passes the host on (14) and loads its map (75). */
public class RoomPlayersTest {

    @Test
    public void theRoomFollowsWhoSitsWhereAndWhoOwnsIt() throws Exception {
        Emulator.logIn("seated", "secret");
        OtherPlayer owner = new OtherPlayer("owner");
        owner.createRoom(2); // room 0, area 1, two a side
        owner.send(NetworkClient.MAP_CHOICE, (byte) 2); // "Tuyết", 1200 wide
        Lobby.fight();
        Lobby.awaitRoomList();
        Lobby.choose("Tìm khu vực");
        // The editor takes the room number and then the area, matching the room 0, area 1 the
        // owner made.
        Lobby.editor("0");
        Lobby.editor("1");
        Lobby.awaitRoom();
        assertEquals(owner.id, PlayerManager.players[0].playerId);
        assertEquals(MyMidlet.localPlayer.playerId, PlayerManager.players[1].playerId);
        assertEquals(1, PlayerManager.players[1].teamId);
        assertEquals("not the owner: the key is ready", Strings.ready(), Game.room.rightButton.text);
        assertEquals(2, RoomScreen.mapId);
        assertEquals("the map is loaded", 1200, MapManager.mapWidth);

        OtherPlayer third = new OtherPlayer("third");
        third.send(NetworkClient.JOIN_ROOM, (byte) 0, (byte) 1, "");
        Emulator.waitFor("the third player", () -> PlayerManager.players[2] != null && PlayerManager.players[2].playerId == third.id, 3000);
        assertEquals(0, PlayerManager.players[2].teamId);
        third.send(NetworkClient.INVITE, (byte) 0, 0); // action 0: the other team
        // A change of team moves the third player from seat 2 to seat 3, where teamId reads 1.
        Emulator.waitFor("the team change", () -> PlayerManager.players[3] != null && PlayerManager.players[3].playerId == third.id, 3000);
        assertEquals(1, PlayerManager.players[3].teamId);

        owner.send(NetworkClient.LEAVE_ROOM);
        // A leaving player's seat stays in the array and reads playerId -1, so the check does not
        // meet a null.
        Emulator.waitFor("the owner's leave", () -> PlayerManager.players[0].playerId == -1, 3000);
        // The right button turning to the start label shows that the local player has become the
        // owner.
        Emulator.waitFor("the host passing on", () -> Strings.start().equals(Game.room.rightButton.text), 3000);
    }
}
