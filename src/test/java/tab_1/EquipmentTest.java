/*
 * Buys a hair and two heals for one account, opens the inventory and moves to the bag tab; the
 * tests then run in name order, each using the state the one before leaves. Boss.bodyItems holds
 * worn items, Boss.bagItems the bag (panel rows from 7 on) and Boss.weaponItems the chest. Every
 * change is checked both in the client and in the server's bag or money.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** In the inventory a bag item is worn and taken off again, stored in the chest, used, and sold in the shop. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EquipmentTest {

    /** Templates of the stand-in: the second hair style and the stackable battle item "Bơm máu". */
    static final short HAIR = 1;
    /** The hair style bought and worn here: one the new character (whose look is random) does not wear yet. */
    private static short hair;
    static final short HEAL = 28;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("wearer", "pw");
        // If body slot 0 already wears template HAIR, template 0 is bought instead, so the
        // purchase differs from what is worn there.
        hair = (short) (Boss.bodyItems[0] != null && Boss.bodyItems[0].template.id == HAIR ? 0 : HAIR);
        NetworkClient.getInstance().sendItemAction((byte) 0, hair, (byte) 1);
        // Two heals are bought, so one is left after the use test for the sale test.
        NetworkClient.getInstance().sendItemAction((byte) 0, HEAL, (byte) 2);
        // Two entries in the server's bag: the hair and the heal stack.
        Emulator.waitFor("the purchases", () -> Emulator.server.bag("wearer").size() == 2 && bagRow(HEAL) > 0, 5000);
        Game.hideDialog();
        Emulator.touchMainMenu(0);
        Emulator.waitFor("the game entries", () -> MainMenuScreen.menuLevel == 1, 5000);
        Thread.sleep(500);
        openInventory();
        // Two presses of -4 move from tab 0 to tab 2, the bag.
        Emulator.key(-4);
        Emulator.waitFor("the backpack tab", () -> Game.panel.categoryIndex == 1, 2000);
        Emulator.key(-4);
        Emulator.waitFor("the bag tab", () -> Game.panel.categoryIndex == 2, 2000);
    }

    /** Closes the open panel and touches "Hành trang" in the game entries of the main menu. */
    static void openInventory() throws Exception {
        // Any open panel is closed first, so the menu touch reaches the main menu.
        if (Game.panel.active3) {
            Emulator.key(-7);
            Emulator.waitFor("the panel to close", () -> !Game.panel.active3, 2000);
        }
        Emulator.touchMainMenu(2);
        Emulator.waitFor("the inventory", () -> Game.panel.active3 && Game.panel.menuType == 5, 5000);
    }

    /** The panel row of the first bag item of this template (worn rows 0..6 come first), or -1. */
    static int bagRow(short template) {
        // Rows 0 to 6 are worn slots, so bag index i is panel row 7 + i. Since a found row is
        // always 7 or more, callers test for presence with > 0.
        for (int i = 0; i < Boss.bagItems.length; i++) {
            if (Boss.bagItems[i] != null && Boss.bagItems[i].template.id == template) {
                return 7 + i;
            }
        }
        return -1;
    }

    @Test
    public void a_equipWearsTheItemAndTakeOffPutsItBack() throws Exception {
        Emulator.touchPanelRow(bagRow(hair));
        Emulator.touchPanelButton("Trang bị");
        Emulator.waitFor("the hair worn", () -> Boss.bodyItems[0] != null && Boss.bodyItems[0].template.id == hair, 5000);
        assertFalse(Emulator.server.bag("wearer").contains((int) hair));
        assertEquals(-1, bagRow(hair));

        // the new attribute values come with it and show in the attribute panel
        Emulator.waitFor("the attribute panel", () -> Game.panel.menuType == 7, 5000);
        // Wearing or taking off switches to the attribute panel (menuType 7), so the inventory is
        // reopened before the next touch.
        openInventory();
        // Row 0 is the worn hair slot.
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Tháo ra");
        Emulator.waitFor("the hair back in the bag", () -> bagRow(hair) > 0, 5000);
        assertTrue(Emulator.server.bag("wearer").contains((int) hair));
        assertEquals(null, Boss.bodyItems[0]);
        Emulator.waitFor("the attribute panel", () -> Game.panel.menuType == 7, 5000);
        openInventory();
    }

    @Test
    public void b_storeMovesTheItemToTheChest() throws Exception {
        Emulator.touchPanelRow(bagRow(hair));
        Emulator.touchPanelButton("Cất vào rương");
        Emulator.waitFor("the chest", () -> Boss.weaponItems.length == 1 && Boss.weaponItems[0].template.id == hair, 5000);
        assertFalse(Emulator.server.bag("wearer").contains((int) hair));
    }

    @Test
    public void c_useSpendsOneOfTheItems() throws Exception {
        int row = bagRow(HEAL);
        Emulator.touchPanelRow(row);
        Emulator.touchPanelButton("Sử dụng");
        // row - 7 turns the panel row back into a bag index; two heals minus the one used leaves
        // 1.
        Emulator.waitFor("one used", () -> Boss.bagItems[row - 7].quantity == 1, 5000);
        assertTrue(Emulator.server.received.contains(NetworkClient.USE_BAG_ITEM));
    }

    @Test
    public void d_sellingInTheShopPaysHalfThePrice() throws Exception {
        int[] money = Emulator.server.money("wearer");
        Emulator.key(-5); // the message that it was used
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
        Emulator.key(-7); // closes the panel
        Emulator.waitFor("the panel to close", () -> !Game.panel.active3, 2000);
        Emulator.touchMainMenu(1);
        Emulator.waitFor("the shop", () -> Game.panel.active3 && Game.panel.menuType == 0 && Game.panel.itemCount > 0, 5000);
        // -4 is pressed once for each Boss.itemSlots entry, stepping to the last shop tab, whose
        // rows follow bagRow's numbering.
        for (int tab = 1; tab <= Boss.itemSlots.length; tab++) {
            final int next = tab;
            Emulator.key(-4);
            Emulator.waitFor("the next tab", () -> Game.panel.categoryIndex == next, 2000);
        }
        Emulator.touchPanelRow(bagRow(HEAL));
        Emulator.touchPanelButton("Bán");
        Emulator.waitFor("the sale", () -> bagRow(HEAL) == -1, 5000);
        // The sale adds half the price, 100 / 2 = 50, to the first money value and leaves the
        // second unchanged.
        assertArrayEquals(new int[] {money[0] + 100 / 2, money[1]}, Emulator.server.money("wearer"));
    }
}
