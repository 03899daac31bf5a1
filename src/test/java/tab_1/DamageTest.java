/*
 * Starts one room duel in setup and shares the rival across two ordered tests. The first lets the
 * rival hit itself once and compares the client's HP and bar with the server's; the second fires
 * four bullets in one shot to finish it.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import veltania.microedition.Emulator;

/**
 * In a room match: the rival's shots at its own feet take the HP the stand-in computes
 * (its bar shrinks with it), and the last one kills it, which ends the match.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DamageTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void match() throws Exception {
        rival = Duel.start("shooter", "target");
    }

    @Test
    public void a_aHitTakesTheStandInsHp() throws Exception {
        // In the duel, slot 1 is the rival.
        final Boss target = PlayerManager.players[1];
        Duel.rivalShootsItself(rival, "target", 1);
        final int hp = Emulator.server.fighter("target")[3];
        assertTrue("hurt", hp > 0 && hp < target.maxHp);
        Emulator.waitFor("the HP the stand-in sent", () -> target.hp == hp, 3000);
        // The bar is 25 units at full HP, with integer division at each step. For example, hp 70
        // of maxHp 100 gives 70 * 100 / 100 = 70, then 70 * 25 = 1750, then 1750 / 100 = 17.
        assertEquals("the bar", hp * 100 / target.maxHp * 25 / 100, target.hpBarValue);
    }

    @Test
    public void b_fourBulletsKillIt() throws Exception {
        final Boss target = PlayerManager.players[1];
        Duel.rivalShootsItself(rival, "target", 4);
        Emulator.waitFor("dead", () -> target.state == 5 && target.hp == 0, 3000);
        // fighter(...) returns null once the match is over.
        assertEquals("the match is over", null, Emulator.server.fighter("target"));
    }
}
