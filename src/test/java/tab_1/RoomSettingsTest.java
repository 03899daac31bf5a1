/*
 * Runs four steps in name order on one login, each starting where the last ended. First the local
 * player is kicked from the rival's room back to the main menu. Next the rival joins the local
 * player's own room, where the stake and password are set. Then a kick is refused or allowed by
 * the rival's ready state, and last an invite must not leave the map list stuck. kickRival goes
 * through the menu's kick entry, and stake reads the room's private costValue.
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
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * The owner's kick sends a player out (11), the owner's settings set the stake and the
 * password, a ready player cannot be kicked, and the owner's invite ("Mời") leaves the room usable.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomSettingsTest {
    private static OtherPlayer rival;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("member", "secret");
        rival = new OtherPlayer("rival");
        rival.createRoom(1); // room 0
    }

    @Test
    public void a_theOwnersKickSendsThemBackToTheMainMenu() throws Exception {
        Lobby.fight();
        Lobby.awaitRoomList();
        Lobby.choose("P0-1 ");
        Lobby.awaitRoom();
        // The rival owns room 0 and kicks the local player by id.
        rival.send(NetworkClient.KICK, MyMidlet.localPlayer.playerId);
        Emulator.waitFor("the alert", () -> Emulator.dialogText().length() > 0, 3000);
        Emulator.key(-5); // OK
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 3000);
    }

    @Test
    public void b_theOwnerSetsTheStakeAndThePassword() throws Exception {
        // Room 0 still belongs to the rival, so this room gets number 1.
        Lobby.createRoom(); // room 1
        rival.send(NetworkClient.JOIN_ROOM, (byte) 1, (byte) 1, "");
        Emulator.waitFor("the other player", () -> PlayerManager.players[1] != null && PlayerManager.players[1].playerId == rival.id, 3000);

        Emulator.key(-6); // Menu
        Lobby.pick(Strings.settingsLabel());
        Lobby.pick(Strings.bet());
        // The stake row's label joins the amount and the currency with a newline, so the pick must
        // match that exact text.
        Lobby.pick("2000\n" + Strings.currency());
        Emulator.waitFor("the stake", () -> stake() == 2000, 3000);

        Emulator.key(-6);
        Lobby.pick(Strings.settingsLabel());
        Lobby.pick(Strings.password());
        Emulator.waitFor("the password prompt", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type("pw");
        Emulator.key(-5);
        Emulator.waitFor("the server's answer", () -> Emulator.dialogText().equals("Đã đặt mật khẩu phòng."), 3000);
        // Closes the server's confirmation so that later keys reach the room.
        Emulator.key(-5);
        OtherPlayer third = new OtherPlayer("third");
        third.send(NetworkClient.JOIN_ROOM, (byte) 1, (byte) 1, "");
        // The third player joins with an empty password; reply -28 arriving at it is what this
        // step takes as the password prompt.
        Emulator.waitFor("the password prompt at the third player", () -> third.received.contains((byte) -28), 3000);
    }

    @Test
    public void c_aReadyPlayerCannotBeKicked() throws Exception {
        rival.send(NetworkClient.READY, true);
        Emulator.waitFor("the other player ready", () -> PlayerManager.players[1].ready, 3000);
        // Counting KICK requests before and after shows that the refusal comes from the client,
        // with no request sent.
        int kicks = Collections.frequency(Emulator.server.received, NetworkClient.KICK);
        kickRival();
        Emulator.waitFor("the refusal", () -> Emulator.dialogText().equals(Strings.cannotKick()), 3000);
        Emulator.key(-5);
        assertEquals(kicks, Collections.frequency(Emulator.server.received, NetworkClient.KICK));

        rival.send(NetworkClient.READY, false);
        Emulator.waitFor("the other player not ready", () -> !PlayerManager.players[1].ready, 3000);
        kickRival();
        // Once the rival is not ready the kick goes out, the rival's seat reads playerId -1, and
        // the rival receives reply 11.
        Emulator.waitFor("the kick", () -> PlayerManager.players[1].playerId == -1, 3000);
        assertTrue(rival.received.contains((byte) 11));
    }

    @Test
    public void d_theOwnersInviteLeavesTheRoomUsable() throws Exception {
        // the free players' list (78) goes to no screen in any copy of the game: its wait must end,
        // or the map list takes no input and cannot be closed
        Emulator.waitFor("no dialog", () -> Game.activeDialog == null, 3000);
        Emulator.key(-6);
        Lobby.pick(Strings.invite());
        Emulator.waitFor("the request", () -> Emulator.server.received.contains(NetworkClient.INVITE_LIST), 3000);
        // The tap is repeated up to five times, 300 ms apart, because a tap in the frame where the
        // list arrives has its input cleared.
        for (int tries = 0; tries < 5 && !Game.panel.active3; tries++) {
            Emulator.tap(Game.centerX, 30); // the map (the list's arrival clears the input of its frame)
            Thread.sleep(300);
        }
        Emulator.waitFor("the map list", () -> Game.panel.active3 && Game.panel.menuType == 17, 3000);
        // Key -7 is sent on every poll while the list is open, since one press can be lost like
        // the taps above; the wait ends as soon as the panel closes.
        Emulator.waitFor("the map list to close", () -> {
            if (Game.panel.active3) {
                Emulator.key(-7);
            }
            return !Game.panel.active3;
        }, 5000);
    }

    private static void kickRival() throws Exception {
        // An open dialog would take the menu key, so the kick starts only when no dialog shows.
        Emulator.waitFor("no dialog", () -> Game.activeDialog == null, 3000);
        Emulator.key(-6);
        Lobby.pick("Kick..");
        Lobby.pick("rival");
    }

    private static int stake() {
        try {
            Field cost = RoomScreen.class.getDeclaredField("costValue");
            cost.setAccessible(true);
            // costValue is private to RoomScreen, and reading it from Game.room gives the stake
            // the room holds.
            return cost.getInt(Game.room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
