/*
 * Joins a one-a-side room owned by an OtherPlayer, then presses key -7. It counts the READY
 * requests the server received to check the toggle, the wait after a ready, and a stake the player
 * can't afford. Tests run in name order, and a leaves the player not ready, which b starts from.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** The ready key toggles ready (reply 16); it needs the stake and waits 30 ticks after a ready. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReadyTest {
    private static OtherPlayer owner;

    @BeforeClass
    public static void enterRoom() throws Exception {
        Emulator.logIn("readier", "secret");
        owner = new OtherPlayer("owner");
        owner.createRoom(1);
        Lobby.fight();
        Lobby.awaitRoomList();
        Lobby.choose("P0-1 ");
        Lobby.awaitRoom();
    }

    @Test
    public void a_readyThenNotReady() throws Exception {
        // players[1] is taken as this client, since the owner made the room first.
        Boss me = PlayerManager.players[1];
        Emulator.key(-7);
        Emulator.waitFor("ready and its cancel key", () -> me.ready && Strings.cancelReady().equals(Game.room.rightButton.text), 3000);
        // Within the countdown that follows a ready, a second press sends nothing, so the total
        // stays 1.
        Emulator.key(-7); // too soon after the ready: nothing is sent
        Thread.sleep(300);
        assertEquals(1, readies());

        // Only when the countdown reaches 0 does the key send again, this time turning ready off.
        Emulator.waitFor("the wait after a ready", () -> Game.room.countdown == 0, 3000);
        Emulator.key(-7);
        Emulator.waitFor("not ready and the ready key", () -> !me.ready && Strings.ready().equals(Game.room.rightButton.text), 3000);
    }

    @Test
    public void b_aStakeAboveTheirMoneyIsNotEnough() throws Exception {
        // BET's int field is the stake of 1000. The pause gives the room time to receive it.
        owner.send(NetworkClient.BET, 1000);
        Thread.sleep(300);
        // Setting 500 directly puts the player's money below the 1000 stake.
        MyMidlet.localPlayer.xu = 500; // a poorer player
        int sent = readies();
        Emulator.key(-7);
        Emulator.waitFor("the notice", () -> Game.activeDialog == Game.linkDialog, 3000);
        // The READY count must not change: the refusal happens in the client.
        assertEquals(sent, readies());
        assertFalse(PlayerManager.players[1].ready);
    }

    private static int readies() {
        // Counts every READY the server received since it started, which test a sees as exactly
        // one.
        return Collections.frequency(Emulator.server.received, NetworkClient.READY);
    }
}
