/*
 * Enters room 0, which another player created, and then checks the room's chat prompt. The tests
 * run in name order, so a_ confirms an empty prompt and sees nothing sent before b_ sends a real
 * line and receives one. openChat taps the chat corner and waits for the input dialog, and
 * bubbleText reads the lines of the newest MessageBox among the draw tasks.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The chat corner of the room sends a line (reply 9), shown as a bubble over the sender's slot. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomChatTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void enterRoom() throws Exception {
        Emulator.logIn("talker", "secret");
        rival = new OtherPlayer("rival");
        rival.createRoom(1);
        Lobby.fight();
        Lobby.awaitRoomList();
        Lobby.choose("P0-1 ");
        Lobby.awaitRoom();
    }

    @Test
    public void a_emptyTextIsNotSent() throws Exception {
        openChat();
        Emulator.key(-5);
        Emulator.waitFor("the prompt to close", () -> Game.activeDialog == null, 3000);
        // The pause gives a wrongly sent empty line time to reach the server before the ROOM_CHAT
        // requests are counted.
        Thread.sleep(200);
        assertEquals(0, Collections.frequency(Emulator.server.received, NetworkClient.ROOM_CHAT));
    }

    @Test
    public void b_aLineGoesToTheRoomAndTheirLinesShowOverTheirSlot() throws Exception {
        openChat();
        Emulator.type("xin chao");
        Emulator.key(-5);
        // Reply 9 reaching the rival shows that the line went through the server to the room.
        Emulator.waitFor("the line at the other player", () -> rival.received.contains((byte) 9), 3000);

        rival.send(NetworkClient.ROOM_CHAT, "chao ban");
        Emulator.waitFor("the bubble", () -> bubbleText().equals("chao ban"), 3000);
        // The incoming line shows as a bubble only, without opening any dialog.
        assertTrue(Game.activeDialog == null);
    }

    private static void openChat() throws Exception {
        Emulator.tap(20, 20);
        Emulator.waitFor("the chat prompt", () -> Game.activeDialog == Game.inputDialog, 3000);
    }

    /** The text of the newest speech bubble, "" when none shows. */
    private static String bubbleText() {
        try {
            Field lines = MessageBox.class.getDeclaredField("lines");
            lines.setAccessible(true);
            // The draw tasks are walked from the end, so the latest queued bubble is the one
            // returned.
            for (int i = Game.drawTasks.size() - 1; i >= 0; i--) {
                if (Game.drawTasks.elementAt(i) instanceof MessageBox) {
                    return String.join(" ", (String[]) lines.get(Game.drawTasks.elementAt(i)));
                }
            }
            return "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
