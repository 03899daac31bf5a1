/*
 * Tests a real match rather than training. Duel.start logs in "skipper" against "rival" and
 * returns the rival's connection. The tests run in name order on the same match: skipping the
 * turn, moving the free camera, then leaving through the options panel.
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
 * In a room match against another player: the skip button ends the player's turn, the
 * free camera moves with the keys, and leaving from the options asks first, then leaves the
 * match for the main menu. (Outside training the turn's clock runs.)
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaveTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void match() throws Exception {
        rival = Duel.start("skipper", "rival");
    }

    @Test
    public void a_theClockRunsAndSkipPassesTheTurn() throws Exception {
        // The clock falling below 30 shows it runs outside training.
        Emulator.waitFor("a second off the clock", () -> TrainingScreen.countdown.seconds < 30, 3000);
        // The skip button is placed from the bottom-right corner, 20 pixels in from the right and
        // 53 up from the bottom, so the tap follows the screen size.
        Emulator.tap(Game.screenWidth - 20, Game.screenHeight - 53);
        // Slot 1 is the rival, so the turn has passed.
        Emulator.waitFor("the rival's turn", () -> PlayerManager.currentPlayer == 1, 3000);
        assertTrue(Emulator.server.received.contains(NetworkClient.SKIP_TURN));
    }

    @Test
    public void b_theFreeCameraMovesWithTheKeys() throws Exception {
        // Key -7 switches the free camera on, and the same key later switches it off.
        Emulator.key(-7);
        Emulator.waitFor("the free camera", () -> Camera.mode == Camera.MODE_MANUAL, 2000);
        int x = Camera.camX;
        // Holding key -4 for 300 ms must move camX to the right.
        Emulator.hold(-4, 300);
        assertTrue("moved right", Camera.camX > x);
        Emulator.key(-7);
        Emulator.waitFor("the camera back on the players", () -> Camera.mode != Camera.MODE_MANUAL, 2000);
    }

    @Test
    public void c_leavingAsksFirstThenLeaves() throws Exception {
        Emulator.touch(10, 30);
        Emulator.waitFor("the panel", () -> Game.panel.active3, 2000);
        // The touch at (140, 12) selects the options tab. Its row 1 is leave.
        Emulator.touch(140, 12);
        Emulator.waitFor("the options tab", () -> Game.panel.categoryIndex == 1, 2000);
        Emulator.touchPanelRow(1);
        Emulator.waitFor("the question", () -> Emulator.dialogText().equals(Strings.textLeaveConfirm()), 2000);
        // The question is shown over the match, which has not been left yet.
        assertEquals("TrainingScreen", Emulator.screen(1));
        // Key -6 answers yes.
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 3000);
        Emulator.waitFor("out of the match", () -> Emulator.server.fighter("skipper") == null, 2000);
        // The rival's connection must receive message 14 once skipper has left.
        Emulator.waitFor("the rival told", () -> rival.received.contains((byte) 14), 2000);
    }
}
