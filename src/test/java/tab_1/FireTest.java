/*
 * Checks firing in a training match. Holding key -5 charges the shot and releasing it fires. The
 * first test releases too early and expects no FIRE message and the turn still the player's. The
 * second aims as far down as the gun allows, fires, and copies the server's land around the player
 * while the shot is still running. It then compares the crater at ShotControl's end point with
 * both the client's map and that copy.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import veltania.microedition.Emulator;

/**
 * Holding 5 fills the power bar and releasing fires; the stand-in computes the path from
 * the angle and force sent, the client plays it and blows the same crater into the land at its
 * end. Released before the charge passes 1, nothing is fired.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FireTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("gunner");
    }

    @Test
    public void a_aShortTapFiresNothing() throws Exception {
        Boss me = PlayerManager.getLocalPlayer();
        Emulator.hold(-5, 50);
        Thread.sleep(200);
        // A 50 ms hold never starts the charge, so chargeTime stays exactly zero.
        assertEquals(0.0F, me.chargeTime, 0.0F);
        assertFalse(Emulator.server.received.contains(NetworkClient.FIRE));
        assertTrue(PlayerManager.isLocalTurn());
    }

    @Test
    public void b_theShotDownwardBlowsTheSameCraterOnBothSides() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        Emulator.hold(-2, 2000);
        // Two seconds of key -2 is enough to reach the gun's lower stop in Boss.angleLimits, so
        // the shell lands close to the player.
        assertEquals("aimed down as far as the gun goes", Boss.angleLimits[me.gunIndex], me.angle);
        Emulator.hold(-5, 400);
        Emulator.waitFor("the shot to be sent", () -> Emulator.server.received.contains(NetworkClient.FIRE), 2000);
        // the stand-in's land around the player once it has blown the crater, before the end of the
        // shot lets the bot fire and blow its own
        int left = me.posX - 100;
        int top = me.posY - 200;
        // The copy spans x from posX-100 to posX+100 and y from posY-200 to posY+220. The later
        // check keeps x within 99 of posX, which keeps x - left inside the 201 columns.
        boolean[][] land = new boolean[201][421];
        for (int i = 0; i < land.length; i++) {
            for (int j = 0; j < land[i].length; j++) {
                // Each cell is true where the server's land is solid, which is how the assertions
                // below read it.
                land[i][j] = Emulator.server.land("gunner", left + i, top + j);
            }
        }
        Emulator.waitFor("the shot to end", () -> Emulator.server.received.contains(NetworkClient.SHOT_FINISHED), 5000);
        int x = ShotControl.x;
        int y = ShotControl.y;
        assertTrue("it burst near the player", Math.abs(x - me.posX) < 100);
        assertFalse("a crater on the client", TrainingScreen.mapManager.isBlocked(x, y));
        // Subtracting left and top turns world coordinates into indexes of the copy. For example,
        // x = posX + 30 reads column 130.
        assertFalse("and on the stand-in", land[x - left][y - top]);
        assertTrue("land below it on the client", TrainingScreen.mapManager.isBlocked(x, y + 20));
        // Twenty pixels below the burst must still be solid on both sides, so the crater has the
        // same depth on both.
        assertTrue("and on the stand-in", land[x - left][y + 20 - top]);
    }
}
