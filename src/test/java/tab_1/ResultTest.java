/*
 * Starts a duel, makes the rival quit, and follows the win from the result text through the reward
 * fields and the paid xu, on both the server and the client. The reward box's leave button then
 * returns to the room, whose score is checked. The get helper reads TrainingScreen's private
 * fields from Game.playScreen by reflection.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * The rival leaves the match, so the player wins: "win" shows with the reward box of the
 * stand-in's experience, xu and cup, the money is paid, and the box's leave button returns to the
 * room, whose score counts the round for the player's side.
 */
public class ResultTest {

    @Test
    public void aWonMatchShowsItsRewardAndLeavesForTheRoom() throws Exception {
        OtherPlayer rival = Duel.start("winner", "quitter");
        // The xu before the win are kept so the reward of 100 is checked as a difference and not
        // as an absolute amount.
        final int xu = Emulator.server.money("winner")[0];
        rival.send(NetworkClient.LEAVE_BATTLE);
        Emulator.waitFor("the result", () -> TrainingScreen.resultText.equals(Strings.textWin()), 3000);
        assertEquals("experience", 100, get("atkBonus"));
        assertEquals("xu", 100, get("defBonus"));
        assertEquals("cup", 1, get("hpBonus"));
        assertEquals(xu + 100, Emulator.server.money("winner")[0]);
        Emulator.waitFor("the money shown", () -> MyMidlet.localPlayer.xu == xu + 100, 3000);

        final MenuItem leave = (MenuItem) get("leaveCommand");
        // The leave button's y stays at 0 until the reward box has placed it, so the tap waits for
        // a positive y and then lands at the button's horizontal middle, 5 px below its top.
        Emulator.waitFor("the reward box", () -> leave.y > 0, 3000);
        Emulator.tap(leave.x + leave.width / 2, leave.y + 5);
        Emulator.waitFor("the room", () -> Game.currentScreen == Game.room, 3000);
        // the room screen draws "Tỉ số <left>-<right>"; the winner's slot 0 is on the left
        Emulator.waitFor("the won round in the room's score", () -> Game.room.scoreLow == 1 && Game.room.scoreHigh == 0, 1000);
    }

    private static Object get(String name) throws ReflectiveOperationException {
        Field field = TrainingScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(Game.playScreen);
        // Numbers of any width come back as Integer so that assertEquals against an int literal
        // compares equal values: a field holding the short 100 becomes Integer 100, whereas Short
        // 100 would not equal it.
        return value instanceof Number ? (Object) ((Number) value).intValue() : value;
    }
}
