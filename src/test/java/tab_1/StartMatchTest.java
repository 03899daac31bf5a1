/*
 * The local player creates room 0, and a second player joins it and readies. The owner's key -7
 * then starts the round, which shows both as the client's switch to the play screen and as reply
 * 20 at the rival.
 */
package tab_1;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The owner's start key asks the stand-in to start; the round starts (reply 20). */
public class StartMatchTest {

    @Test
    public void theOwnersStartBeginsTheRound() throws Exception {
        Emulator.logIn("starter", "secret");
        Lobby.createRoom(); // room 0
        OtherPlayer rival = new OtherPlayer("rival");
        rival.send(NetworkClient.JOIN_ROOM, (byte) 0, (byte) 1, "");
        rival.send(NetworkClient.READY, true);
        Emulator.waitFor("the other player ready", () -> PlayerManager.players[1] != null && PlayerManager.players[1].ready, 3000);

        Emulator.key(-7); // "Bắt đầu"
        Emulator.waitFor("the round", () -> Game.playScreen != null && Game.currentScreen == Game.playScreen, 5000);
        assertTrue(rival.received.contains((byte) 20));
    }
}
