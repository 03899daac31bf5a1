package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** Play with no account: the server makes a guest account, which the game keeps and plays with again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuestPlayTest {

    @Test
    public void a_playWithNoAccountMakesAGuestAndLogsIn() throws Exception {
        Emulator.startTabs(1);
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the character screen", () -> Emulator.screen(1).equals("LoadoutScreen"), 10000);
        String guest = Format.readString("userAo");
        assertNotNull("the server's password of the kept guest", Emulator.server.password(guest));
        Emulator.server.trained(guest); // the main menu, not the training, follows the character
        Emulator.type("Guesty");
        Emulator.key(-6);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen")
                && "Guesty".equals(MyMidlet.localPlayer.nameTag), 10000);
    }

    @Test
    public void b_theNextStartContinuesAsTheSameGuest() throws Exception {
        // the login's last message handled (the notice after the name): no part of it comes after the restart
        Emulator.waitFor("the login's notice", () -> String.valueOf(MyMidlet.localPlayer.noticeText).startsWith("Chào Guesty"), 5000);
        // the next start of the game: no connection, the start menu
        ConnectionManager.getInstance().disconnect();
        // as between two starts, the stand-in has seen the connection close (a login while it still
        // holds the old one is a login from elsewhere: it would make this one wait and retry)
        Emulator.waitFor("the stand-in has seen the connection close", () -> Emulator.server.online() == 0, 10000);
        Game.labelTable.enter();
        Emulator.server.received.clear();
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen") && MyMidlet.loggedIn
                && Emulator.server.received.contains(NetworkClient.DATA_READY), 10000);
        assertEquals("Guesty", MyMidlet.localPlayer.nameTag);
        assertFalse(Emulator.server.received.contains(NetworkClient.GUEST_KEY));
    }
}
