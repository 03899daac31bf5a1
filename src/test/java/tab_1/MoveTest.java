/*
 * Starts a training battle, then holds the walk keys. On its turn the local Boss must move and the
 * server must get the new x. On the bot's turn the keys must move nothing and send no MOVE. Tests
 * run in name order: b first ends the turn that a used for walking.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import veltania.microedition.Emulator;

/**
 * On its turn the player walks with keys 4/6, turning the way it walks, and the stand-in
 * gets the new position when the walk stops; on the bot's turn the keys do not move it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoveTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("walker");
    }

    @Test
    public void a_walkingLeftTurnsAndMovesThePlayer() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        int x = me.posX;
        // The player starts with facing 0. Walking left must lower posX and set facing to 2.
        assertEquals(0, me.facing);
        Emulator.hold(-3, 500);
        assertTrue("it walked left", me.posX < x);
        assertEquals(2, me.facing);
        // Index 1 of the server's fighter record holds its x for this player. It must match once
        // the walk has stopped.
        Emulator.waitFor("the stand-in to have the new x", () -> Emulator.server.fighter("walker")[1] == me.posX, 3000);
    }

    @Test
    public void b_onTheBotsTurnTheKeysDoNotMoveIt() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        // Holding -5 is how the test ends the local turn so the bot plays.
        Emulator.hold(-5, 300);
        Emulator.waitFor("the bot's turn", () -> !PlayerManager.isLocalTurn(), 10000);
        int x = me.posX;
        int sent = Emulator.server.received.size();
        Emulator.hold(-4, 200);
        // If the bot's turn ended during the hold, the test is skipped instead of failing, since
        // the keys could then legally move the player.
        assumeFalse("the bot's turn lasted", PlayerManager.isLocalTurn());
        assertEquals(x, me.posX);
        // MOVE is searched only among the commands received after the hold began.
        assertTrue("no position sent", !Emulator.server.received.subList(sent, Emulator.server.received.size()).contains(NetworkClient.MOVE));
    }
}
