/*
 * Tests creating and joining rooms from the room list. Setup has a rival create a room titled
 * "P0-1 " and set its password to "abc". The first test creates the player's own room, then leaves
 * it. The second answers the password prompt wrongly, then rightly, and ends in the rival's room.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** A list row creates a room or joins one (reply 76); a room with a password asks for it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoinRoomTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("joiner", "secret");
        rival = new OtherPlayer("rival");
        rival.createRoom(1); // P0-1
        rival.send(NetworkClient.ROOM_PASSWORD_SET, "abc");
    }

    @Test
    public void a_createMakesTheirOwnRoom() throws Exception {
        Lobby.createRoom();
        // Whoever creates the room holds slot 0, and that slot's right button reads start.
        assertEquals(MyMidlet.localPlayer.playerId, PlayerManager.players[0].playerId);
        assertEquals("the owner's key starts", Strings.start(), Game.room.rightButton.text);
        // Key -5 is the leave-room button, which takes the player back to the main menu.
        Emulator.key(-5); // "Rời phòng"
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 3000);
    }

    @Test
    public void b_aWrongPasswordIsRefusedTheRightOneJoins() throws Exception {
        Lobby.fight();
        Lobby.awaitRoomList();
        // The title, including its trailing space, must match the list row exactly.
        Lobby.choose("P0-1 ");
        Emulator.waitFor("the password prompt", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type("xyz");
        Emulator.key(-5);
        Emulator.waitFor("the refusal", () -> "Sai mật khẩu phòng.".equals(Emulator.dialogText()), 3000);
        // The refusal leaves the player on the main menu, with the list still in front.
        assertEquals("MainMenuScreen", Emulator.screen(1));

        Emulator.key(-5); // OK
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 3000);
        Lobby.choose("P0-1 ");
        Emulator.waitFor("the password prompt", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type("abc");
        Emulator.key(-5);
        Lobby.awaitRoom();
        // The rival, as creator, holds slot 0 and the joiner holds slot 1.
        assertEquals(rival.id, PlayerManager.players[0].playerId);
        assertEquals(MyMidlet.localPlayer.playerId, PlayerManager.players[1].playerId);
    }
}
