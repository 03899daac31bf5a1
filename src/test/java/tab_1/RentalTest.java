/*
 * Sends the room command whose action 0 opens the squad rental list and waits for panel menu type
 * 15 with rows. It then opens the first row, checks that its text shows the hours, and buys the
 * item, checking the server's bag and money.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The squad item rental list shows an item's hours and level; buying it takes its price. */
public class RentalTest {

    @Test
    public void buyingARentalTakesItsPrice() throws Exception {
        Emulator.logIn("renter", "pw");
        Game.hideDialog();
        // the request that opens the list is absent in every tab: it is the buy request's action 0
        NetworkClient.getInstance().sendRoomCommand((byte) 0, (byte) 0, (byte) 0);
        Emulator.waitFor("the rental list", () -> Game.panel.active3 && Game.panel.menuType == 15 && Game.panel.itemCount > 0, 5000);
        Emulator.touchPanelRow(0);
        // The row's text lines are private to InventoryScreen, so they are read by reflection from
        // the shared panel.
        Field lines = InventoryScreen.class.getDeclaredField("lines");
        lines.setAccessible(true);
        assertTrue(String.join("\n", (String[]) lines.get(Game.panel)).contains("Thời gian: 24 giờ"));
        Emulator.touchPanelButton(Strings.buyLabel());
        Emulator.waitFor("the rental", () -> Emulator.server.bag("renter").contains((int) EquipmentTest.HEAL), 5000);
        // The account starts with 10000 xu and 100 of the second money, and the rental's price of
        // 100 comes off the first only, giving 9900 and 100.
        assertArrayEquals(new int[] {10000 - 100, 100}, Emulator.server.money("renter"));
    }
}
