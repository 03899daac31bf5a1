/*
 * Tests the gem panel, one test at a time in name order. Setup buys two hair items and three gems
 * with direct item actions and opens the gem panel. The first test sets a gem into a hair item.
 * The second combines two gems into GEM2. The third tries a socket with no gem. Each test after
 * the first starts by closing the server's message from the one before. toTab steps through the
 * three tabs with key -4, and bagRow turns a bag position into a panel row.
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

/** A gem is set into an item's socket, two gems combine into the next, and a socket without a gem is refused. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GemsTest {

    /** The stand-in's first gem and the one two of it combine into. */
    static final short GEM = 31;
    static final short GEM2 = 32;

    @BeforeClass
    public static void openGems() throws Exception {
        Emulator.logIn("jeweller", "pw");
        // Each call buys one item, so a template listed twice is bought twice.
        short[] buys = {EquipmentTest.HAIR, EquipmentTest.HAIR, GEM, GEM, GEM};
        for (short template : buys) {
            NetworkClient.getInstance().sendItemAction((byte) 0, template, (byte) 1);
        }
        // The third gem (n = 2) is the last purchase sent, so its arrival means the whole order is
        // in.
        Emulator.waitFor("the purchases", () -> bagRow(GEM, 2) > 0, 5000);
        Game.hideDialog();
        Emulator.touchMainMenu(0, 3);
        Emulator.waitFor("the gem panel", () -> Game.panel.active3 && Game.panel.menuType == 20, 5000);
    }

    /** The panel row (after the 7 worn rows) of the n-th bag item of this template, or -1. */
    static int bagRow(short template, int n) {
        for (int i = 0; i < Boss.bagItems.length; i++) {
            // n-- is evaluated only for a matching item, so it counts matches down. For a bag of
            // hair, hair, gem, gem, gem, bagRow(GEM, 2) passes n = 2 and 1 and returns 7 + 4 = 11.
            if (Boss.bagItems[i] != null && Boss.bagItems[i].template.id == template && n-- == 0) {
                return 7 + i;
            }
        }
        return -1;
    }

    /** OK on the server's message. */
    private static void closeMessage() throws Exception {
        Emulator.waitFor("the server's message", () -> Game.activeDialog != null, 5000);
        Emulator.key(-5);
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
    }

    private static void toTab(int tab) throws Exception {
        while (Game.panel.categoryIndex != tab) {
            // Tabs wrap 2 → 0, so going from 2 to 1 passes through 0. Waiting after each key stops
            // the loop from pressing again before the tab changes.
            int next = (Game.panel.categoryIndex + 1) % 3;
            Emulator.key(-4);
            Emulator.waitFor("the next tab", () -> Game.panel.categoryIndex == next, 2000);
        }
    }

    @Test
    public void a_theGemGoesIntoTheItemsSocket() throws Exception {
        toTab(2);
        Emulator.touchPanelRow(bagRow(EquipmentTest.HAIR, 0));
        Emulator.touchPanelButton("Đính ngọc");
        Emulator.touchPanelRow(bagRow(GEM, 0));
        Emulator.touchPanelButton("Đính ngọc");
        // Once both parts are picked the panel moves to tab 0, where the pair sits in row 0.
        Emulator.waitFor("the picked pair", () -> Game.panel.categoryIndex == 0, 2000);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Đính ngọc");
        // Setting a gem uses one up, so only two gems are left and no third exists.
        Emulator.waitFor("the gem set", () -> bagRow(GEM, 2) == -1, 5000);
        // Subtracting 7 turns the panel row back into a bag index.
        Item hair = Boss.bagItems[bagRow(EquipmentTest.HAIR, 0) - 7];
        assertEquals(1, hair.gemIcons.size());
    }

    @Test
    public void b_twoGemsCombineIntoTheNext() throws Exception {
        // The server's reply to the previous test is still open and has to be closed before the
        // panel takes keys again.
        closeMessage();
        toTab(2);
        Emulator.touchPanelRow(bagRow(GEM, 0));
        Emulator.touchPanelButton("Nhập ngọc");
        Emulator.touchPanelRow(bagRow(GEM, 1));
        Emulator.touchPanelButton("Nhập ngọc");
        // The pair picked for combining is shown on tab 1.
        toTab(1);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Nhập ngọc");
        Emulator.waitFor("the combined gem", () -> Emulator.server.bag("jeweller").contains((int) GEM2), 5000);
        // Two gems were left after the first test and both went into the combination, so the
        // server's bag holds no GEM.
        assertFalse(Emulator.server.bag("jeweller").contains((int) GEM));
    }

    @Test
    public void c_aSocketWithoutAGemIsRefused() throws Exception {
        closeMessage();
        // Marks the log so that only messages sent from here on are checked.
        int sent = Emulator.server.received.size();
        toTab(2);
        Emulator.touchPanelRow(bagRow(EquipmentTest.HAIR, 1));
        Emulator.touchPanelButton("Đính ngọc");
        toTab(0);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Đính ngọc");
        Emulator.waitFor("the message", () -> Emulator.dialogText().equals("Vui lòng vào hành trang, chọn ngọc để đính vào vật phẩm"), 2000);
        // The client refuses on its own, so GEM_SOCKET must never be sent.
        assertTrue(!Emulator.server.received.subList(sent, Emulator.server.received.size()).contains(NetworkClient.GEM_SOCKET));
    }
}
