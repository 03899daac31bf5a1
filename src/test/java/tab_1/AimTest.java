/*
 * Starts one training battle as "aimer" and checks the local player's aim angle. Test a holds a
 * key for 3 s on a separate thread while the test thread samples the angle by game tick; test b
 * relies on a having left the angle at 89.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * On its turn the player aims: key 2 raises the angle, 1 a tick and 2 a tick once held for
 * 20 ticks, up to 89 for a player facing right, and the touch button right of centre lowers it by one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AimTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("aimer");
    }

    @Test
    public void a_keyUpRaisesTheAngleTwiceAsFastOnceHeld() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        int start = me.angle;
        final int tick = Game.tick;
        // hold blocks for its whole duration, so it runs off the test thread to let the angle be
        // sampled during the hold.
        Thread holding = new Thread(() -> {
            try {
                Emulator.hold(-1, 3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        holding.start();
        // By tick 25 the key has been held past 20 ticks, so ticks 25 to 35 should run at 2 a
        // tick: 10 × 2 = 20, and 18 leaves slack for tick timing.
        Emulator.waitFor("25 ticks held", () -> Game.tick >= tick + 25, 3000);
        int angle = me.angle;
        Emulator.waitFor("10 more", () -> Game.tick >= tick + 35, 3000);
        assertTrue("raised", angle > start);
        assertTrue("2 a tick once held", me.angle - angle >= 18);
        holding.join();
        // join waits out the full 3 s hold, by which time the angle has hit its limit.
        assertEquals("stopped at 89", 89, me.angle);
    }

    @Test
    public void b_theTouchButtonLowersItByOne() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        Emulator.tap(Game.centerX + 30 + 16, Game.screenHeight - 46 + 16);
        // One step down from the 89 left by test a gives 88.
        Emulator.waitFor("the angle to drop", () -> me.angle == 88, 2000);
    }
}
