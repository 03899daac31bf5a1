/*
 * Prepares one account through direct NetworkClient calls, with a hair style in the chest and a
 * heal item in the bag, then opens the inventory. The tests then drive the panel by touch in name
 * order, each relying on the state the previous one left. Boss.weaponItems holds the chest and
 * Boss.emptyItems the backpack; bagRow and openInventory are shared with EquipmentTest.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** An item is taken out of the chest; a battle item goes into the backpack, once, and is deleted from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChestTest {

    @BeforeClass
    public static void openInventory() throws Exception {
        Emulator.logIn("keeper", "pw");
        NetworkClient.getInstance().sendItemAction((byte) 0, EquipmentTest.HAIR, (byte) 1);
        NetworkClient.getInstance().sendSlotAction((byte) 1, (byte) 0); // the hair into the chest
        NetworkClient.getInstance().sendItemAction((byte) 0, EquipmentTest.HEAL, (byte) 1);
        // Waits until the server's replies show one chest item and the heal in a bag row;
        // hideDialog then closes any dialog left open before the menu is touched.
        Emulator.waitFor("the chest and bag", () -> Boss.weaponItems.length == 1 && EquipmentTest.bagRow(EquipmentTest.HEAL) > 0, 5000);
        Game.hideDialog();
        Emulator.touchMainMenu(0);
        Emulator.waitFor("the game entries", () -> MainMenuScreen.menuLevel == 1, 5000);
        Thread.sleep(500);
        EquipmentTest.openInventory();
    }

    private static void toTab(int tab) throws Exception {
        // Key -4 steps the tab forward and wraps after tab 2, so there are three tabs. Going from
        // tab 2 to tab 1, for example, takes two presses: 2 to 0, then 0 to 1. Each press waits
        // for the index to change, so no press is sent before the last one has landed.
        while (Game.panel.categoryIndex != tab) {
            int next = (Game.panel.categoryIndex + 1) % 3;
            Emulator.key(-4);
            Emulator.waitFor("the next tab", () -> Game.panel.categoryIndex == next, 2000);
        }
    }

    @Test
    public void a_takeOutMovesTheChestItemToTheBag() throws Exception {
        toTab(0);
        // Row 0 of the chest tab is its only item, the hair.
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Lấy ra");
        Emulator.waitFor("the empty chest", () -> Boss.weaponItems.length == 0, 5000);
        assertTrue(EquipmentTest.bagRow(EquipmentTest.HAIR) > 0);
        // The server's bag must also list the hair's template id.
        assertTrue(Emulator.server.bag("keeper").contains((int) EquipmentTest.HAIR));
    }

    @Test
    public void b_aBattleItemGoesIntoTheBackpackOnce() throws Exception {
        toTab(2);
        int row = EquipmentTest.bagRow(EquipmentTest.HEAL);
        Emulator.touchPanelRow(row);
        Emulator.touchPanelButton("Cất vào balô");
        // Exactly one backpack item, and it must be of the heal template.
        Emulator.waitFor("the backpack", () -> Boss.emptyItems.length == 1 && Boss.emptyItems[0].template.id == EquipmentTest.HEAL, 5000);
        // Touching the row again reopens its buttons. The store button must be missing now, since
        // a battle item goes into the backpack only once.
        Emulator.touchPanelRow(row);
        assertEquals(-1, labels().indexOf("Cất vào balô"));
    }

    @Test
    public void c_deleteTakesItOutOfTheBackpack() throws Exception {
        Emulator.key(-7); // closes the row left open
        Emulator.waitFor("the row to close", () -> !Game.panel.active2, 2000);
        // Tab 1 is the backpack, whose row 0 is the heal stored by the previous test.
        toTab(1);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Xóa");
        Emulator.waitFor("the empty backpack", () -> Boss.emptyItems.length == 0, 5000);
        // Deleting from the backpack leaves the item in the server's bag.
        assertTrue(Emulator.server.bag("keeper").contains((int) EquipmentTest.HEAL));
    }

    /**
     * Reads the panel's private buttons vector and returns their texts in order; an indexOf of -1
     * on the result means no button has that label.
     */
    private static Vector<String> labels() throws Exception {
        java.lang.reflect.Field f = InventoryScreen.class.getDeclaredField("buttons");
        f.setAccessible(true);
        Vector<String> labels = new Vector<String>();
        for (Object b : (Vector<?>) f.get(Game.panel)) {
            labels.add(((MenuItem) b).text);
        }
        return labels;
    }
}
