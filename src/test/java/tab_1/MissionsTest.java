/*
 * Reaches one quest goal by befriending Bob from the ranking panel, then opens the quest panel
 * (type 22) and claims two rows. The server's received commands must show no QUEST_REWARD for the
 * unreached row. The reached row must bring the server's second money value for amy and the
 * client's luong to 110.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * The quest list (reply 88, panel type 22): a reached goal's "Nhận" sends its id and the
 * reward comes; an unreached goal's button does nothing.
 */
public class MissionsTest {

    private static void openQuests() throws Exception {
        Emulator.touchMainMenu(2, 4);
        // The quest panel only counts as open once no Notice is visible, so the touches below hit
        // the rows.
        Emulator.waitFor("the quests", () -> Game.panel.active3 && Game.panel.menuType == 22 && !Notice.visible, 5000);
    }

    @Test
    public void aReachedGoalGivesItsRewardOnce() throws Exception {
        Emulator.logIn("amy", "secret");
        Emulator.server.register("bob", "secret", "Bob");
        // reach the goal "Kết bạn": Bob from the ranking list
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the ranking", () -> Game.panel.active3 && Game.panel.menuType == 18, 5000);
        Emulator.touchPanelRow(1);
        Emulator.touchPanelButton("Kết bạn");
        // Both a friend on the server and no visible notice are required, so the next key meets a
        // settled screen.
        Emulator.waitFor("Bob to be a friend", () -> !Emulator.server.friends("amy").isEmpty() && !Notice.visible, 5000);
        Emulator.key(-5);
        Emulator.closePanel();

        openQuests();
        List<Byte> received = Emulator.server.received;
        // Commands are counted from here, so only what the claims send is checked.
        int before = received.size();
        Emulator.touchPanelRow(0); // "Thắng 10 trận", not reached
        Emulator.touchPanelButton("Nhận");
        // A fixed pause is used because the expected result is that nothing is sent.
        Thread.sleep(300);
        assertFalse(received.subList(before, received.size()).contains(NetworkClient.QUEST_REWARD));

        Emulator.touchPanelRow(2); // "Kết bạn", reached
        Emulator.touchPanelButton("Nhận");
        Emulator.waitFor("the reward", () -> Emulator.server.money("amy")[1] == 110 && !Notice.visible, 5000);
        Emulator.waitFor("the new money", () -> MyMidlet.localPlayer.luong == 110, 5000);
        // Row 2 of detailInfo is the claimed quest. The assert expects its alignY to be 0 once the
        // reward is taken.
        assertEquals(0, ((Notice) Game.panel.detailInfo.elementAt(2)).alignY); // taken: no longer claimable
    }
}
