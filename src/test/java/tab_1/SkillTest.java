/*
 * Starts a duel and lets the server raise the local player's anger, first to 60 and then to 100,
 * tapping the skill button each time. Below full no USE_ITEM request goes out; at full exactly one
 * does, and the gauge returns to 0.
 */
package tab_1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The special skill, in a room match: the skill button (bottom right - 60) does nothing
 * until the gauge the stand-in fills (113) is full; then it sends item 100 and the gauge empties.
 */
public class SkillTest {

    @Test
    public void theSkillWaitsForAFullGauge() throws Exception {
        Duel.start("angry", "rival");
        final Boss me = PlayerManager.getLocalPlayer();
        Emulator.server.anger("angry", 60);
        // The client holds the anger as the local Boss's shieldMax and a full gauge as its
        // shielded flag.
        Emulator.waitFor("the gauge", () -> me.shieldMax == 60, 2000);
        Emulator.tap(Game.screenWidth - 50, Game.screenHeight - 40);
        // The pause gives a wrongly sent request time to reach the server.
        Thread.sleep(300);
        assertFalse("not sent while not full", Emulator.server.received.contains(NetworkClient.USE_ITEM));

        Emulator.server.anger("angry", 100);
        Emulator.waitFor("the full gauge", () -> me.shielded, 2000);
        Emulator.tap(Game.screenWidth - 50, Game.screenHeight - 40);
        Emulator.waitFor("the skill used", () -> Collections.frequency(Emulator.server.received, NetworkClient.USE_ITEM) == 1, 3000);
        Emulator.waitFor("the gauge emptied", () -> me.shieldMax == 0 && me.usingItem, 2000);
    }
}
