/*
 * Logs in, opens the achievements from main-menu entries 2 then 4, and reads the panel's rows once
 * it is active with menu type 22. Each row is a Notice whose title is the goal, ofsX its progress
 * and ofsY the amount required.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * "Thành tích" asks for the achievements; the stand-in answers with the quest list (88,
 * as MissionsTest shows it): one 50-px row per goal with its progress.
 */
public class AchievementsTest {

    @Test
    public void theAchievementsShowWithTheirProgress() throws Exception {
        Emulator.logIn("amy", "secret");
        Emulator.touchMainMenu(2, 4);
        // Requiring no visible Notice means the rows are read only after any notice has closed.
        Emulator.waitFor("the achievements", () -> Game.panel.active3 && Game.panel.menuType == 22 && !Notice.visible, 5000);
        assertEquals(3, Game.panel.itemCount);
        String[] titles = new String[3];
        int[] done = new int[3];
        int[] required = new int[3];
        for (int row = 0; row < 3; row++) {
            Notice goal = (Notice) Game.panel.detailInfo.elementAt(row);
            titles[row] = goal.title;
            done[row] = goal.ofsX;
            required[row] = goal.ofsY;
        }
        assertArrayEquals(new String[] {"Thắng 10 trận", "Chơi 20 trận", "Kết bạn"}, titles);
        assertArrayEquals(new int[] {0, 0, 0}, done);
        // A fresh account has done nothing, so every progress is 0 while the goals are 10, 20 and
        // 1.
        assertArrayEquals(new int[] {10, 20, 1}, required);
    }
}
