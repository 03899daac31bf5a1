/*
 * Checks the turn cycle of tab 1 against the test server. The class setup logs in as "turner" and
 * starts the training. a_ compares the HUD's wind fields with the server's wind and then sets a
 * new one; b_ fires and follows the turn to the bot and back; c_ leaves the training and plays a
 * room match with 2-second turns. The tests share one emulated session and run in name order, so
 * c_, which leaves the training, has to come last.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The HUD shows the stand-in's wind (its strength and the angle it blows to); after a
 * shot the turn passes to the bot, and back to the player with the turn's seconds and new wind. In
 * a room match a turn whose seconds run out passes on, the client sending nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TurnTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("turner");
    }

    @Test
    public void a_theWindIsTheStandInsWind() throws Exception {
        int[] wind = Emulator.server.wind("turner");
        assertEquals(wind[0], TrainingScreen.aimDx);
        // The HUD angle is atan2(x, -y) of the server's wind, normalized, and the strength is
        // MathUtil.sqrt(x² + y²). For the wind (1, 0) that strength is 1, as checked below.
        assertEquals(MathUtil.normalizeAngle(MathUtil.atan2(wind[0], -wind[1])), TrainingScreen.aimAngle);
        assertEquals(MathUtil.sqrt(wind[0] * wind[0] + wind[1] * wind[1]), TrainingScreen.aimPower);
        Emulator.server.tell("turner", 25, 1, 0); // the lightest wind, (1, 0)
        final int angle = MathUtil.normalizeAngle(MathUtil.atan2(1, 0));
        // The new wind only counts as arrived once both aimDx and aimAngle match it; the wait
        // allows 2 s.
        Emulator.waitFor("the wind (1, 0)", () -> TrainingScreen.aimDx == 1 && TrainingScreen.aimAngle == angle, 2000);
        assertEquals("its strength, shown", 1, TrainingScreen.aimPower);
    }

    @Test
    public void b_theTurnGoesToTheBotAndComesBack() throws Exception {
        final int me = TrainingScreen.selectedPlayer;
        // A 400 ms charge fires a shot, which ends the player's turn.
        Emulator.hold(-5, 400);
        Emulator.waitFor("the bot's turn", () -> PlayerManager.currentPlayer == 8, 10000);
        Emulator.waitFor("the player's turn again", () -> PlayerManager.currentPlayer == me, 10000);
        // A new turn starts at 30 seconds, and the HUD shows the turn banner again.
        assertEquals(30, TrainingScreen.countdown.seconds);
        assertEquals(Strings.yourTurnText(), Game.playScreen.bannerText);
        int[] wind = Emulator.server.wind("turner");
        assertEquals(wind[0], TrainingScreen.aimDx);
        assertEquals(MathUtil.normalizeAngle(MathUtil.atan2(wind[0], -wind[1])), TrainingScreen.aimAngle);
        assertTrue("ready to act", PlayerManager.getLocalPlayer().readyToAct);
    }

    @Test
    public void c_inARoomMatchATurnPassesWhenItsSecondsRunOut() throws Exception {
        Emulator.touch(10, 30); // out of the training: options, leave
        Emulator.waitFor("the panel", () -> Game.panel.active3, 2000);
        Emulator.touch(140, 12);
        Emulator.waitFor("the options tab", () -> Game.panel.categoryIndex == 1, 2000);
        Emulator.touchPanelRow(1);
        Emulator.waitFor("the question", () -> Emulator.dialogText().equals(Strings.textLeaveConfirm()), 2000);
        // This key answers the leave question with the choice that returns to the main menu; the
        // wait also requires the panel to be closed.
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen") && !Game.panel.active3, 3000);
        // The test server now gives each turn 2 seconds.
        Emulator.server.turnSeconds(2);
        Duel.begin("idler");
        // The rival in slot 1 does nothing, so its turn only ends when its seconds run out.
        Emulator.waitFor("the idle rival's turn", () -> PlayerManager.currentPlayer == 1, 4000);
        Emulator.waitFor("the player's turn again", () -> PlayerManager.isLocalTurn(), 4000);
        assertTrue("the stand-in's seconds", TrainingScreen.countdown.seconds <= 2);
        // The turn came back without the client ever sending SKIP_TURN, so the server passed it on
        // by itself.
        assertFalse("nobody skipped", Emulator.server.received.contains(NetworkClient.SKIP_TURN));
    }
}
