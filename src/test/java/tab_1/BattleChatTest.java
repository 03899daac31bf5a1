/*
 * Starts one training battle as "talker" and drives the chat line. The tests run in name order: a
 * opens the line empty with a tap at the top right and closes it without sending; b opens it by
 * typing, then waits for the line echoed back into the chat list.
 */
package tab_1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * In battle a key opens the chat line with that key typed; OK (select) sends it and the line the
 * stand-in sends back shows under the sender's name. Empty text is not sent.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleChatTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("talker");
    }

    @Test
    public void a_emptyTextIsNotSent() throws Exception {
        Emulator.tap(Game.screenWidth - 20, 10);
        Emulator.waitFor("the chat line", () -> Game.activeDialog == Game.inputDialog, 2000);
        Emulator.key(-5);
        Emulator.waitFor("the chat line to close", () -> Game.activeDialog == null, 2000);
        // The absence of a request cannot be waited for, so the short sleep gives any stray send
        // time to arrive before checking.
        Thread.sleep(200);
        assertFalse(Emulator.server.received.contains(NetworkClient.ROOM_CHAT));
    }

    @Test
    public void b_aTypedLineIsSentAndShown() throws Exception {
        Emulator.type("hi all");
        // Typing opens the dialog by itself, so the wait comes after the text is typed.
        Emulator.waitFor("the chat line", () -> Game.activeDialog == Game.inputDialog, 2000);
        Emulator.key(-5);
        Emulator.waitFor("the line back from the stand-in", () -> TrainingScreen.chatList.contains("talker: hi all"), 3000);
        assertTrue(Emulator.server.received.contains(NetworkClient.ROOM_CHAT));
    }
}
