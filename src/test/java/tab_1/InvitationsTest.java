/*
 * Logs in "tester" and opens a second connection named "Host", which sends requests aimed at the
 * local player's id. The first test sends a friend request and waits for the message panel's
 * unread count to reach one. The second has Host create a room, invite tester, and checks that
 * answering yes opens the room with Host inside.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * Another player sends a friend request, which lands in the messages, and an invitation
 * to its room, which the game joins on yes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InvitationsTest {

    private static OtherPlayer host;

    @BeforeClass
    public static void logInBothPlayers() throws Exception {
        Emulator.logIn("tester", "secret");
        host = new OtherPlayer("Host");
    }

    @Test
    public void a_aFriendRequestLandsInTheMessages() throws Exception {
        host.send(NetworkClient.FRIEND_ACTION, (byte) 1, MyMidlet.localPlayer.playerId);
        Emulator.waitFor("the request", () -> Game.panel.unreadCount == 1, 5000);
        // The expected label is built from Host's name and the client's own suffix text, so it
        // follows whatever that text is.
        assertEquals("Host " + Strings.inviteSuffix(), ((MenuInfo) Game.panel.actionInfo.elementAt(1)).label);
    }

    @Test
    public void b_yesToAnInvitationJoinsTheRoom() throws Exception {
        // The room has to exist before the invitation, so the yes has somewhere to join.
        host.createRoom(1);
        host.send(NetworkClient.INVITE, (byte) 1, MyMidlet.localPlayer.playerId);
        Emulator.waitFor("the invitation", () -> Emulator.dialogText().startsWith("Host mời bạn vào"), 5000);
        // Key -6 answers yes to the invitation.
        Emulator.key(-6);
        Emulator.waitFor("the room", () -> Emulator.screen(1).equals("RoomScreen"), 5000);
        Emulator.waitFor("the host in it", () -> PlayerManager.findPlayerById(host.id) != null, 5000);
    }
}
