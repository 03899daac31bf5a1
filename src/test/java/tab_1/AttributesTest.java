/*
 * Logs in as "strong", equips an item and sends slot action 4 so the server's attribute values
 * arrive and the panel opens with menu type 7. The tests run in name order: a spends one point, b
 * spends the rest and then checks the out-of-points message. field reads private members of the
 * InventoryScreen held in Game.panel through reflection.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/** Each "Tăng" in the attribute panel spends a point on its row; with none left the panel says so. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttributesTest {

    @BeforeClass
    public static void openAttributes() throws Exception {
        Emulator.logIn("strong", "pw");
        // what is worn changes the attributes: the server sends them and the panel opens on them
        NetworkClient.getInstance().sendItemAction((byte) 0, EquipmentTest.HAIR, (byte) 1);
        NetworkClient.getInstance().sendSlotAction((byte) 4, (byte) 0);
        Emulator.waitFor("the attribute panel", () -> Game.panel.active3 && Game.panel.menuType == 7, 5000);
        // Closes the open dialog so later touches reach the panel.
        Game.hideDialog();
    }

    @Test
    public void a_increaseSpendsAPointAndRaisesTheValueAtOnce() throws Exception {
        int[] shown = field("itemAmounts");
        int hp = shown[0];
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Tăng");
        // The value changes at once on the touch, before any server reply: row 0 rises by 10 per
        // point.
        assertEquals(hp + 10, ((int[]) field("itemAmounts"))[0]);
        // One point spent leaves 4, so the server is expected to have given this account 5.
        Emulator.waitFor("the server's values", () -> MyMidlet.localPlayer.freePoints == 4, 5000);
        assertTrue(Emulator.server.received.contains(NetworkClient.STAT_POINT));
    }

    @Test
    public void b_withNoPointsLeftTheButtonGoesAndTheMessageShows() throws Exception {
        // Each press waits for the server-confirmed decrement before the next, so presses never
        // run ahead of the server's count.
        while (MyMidlet.localPlayer.freePoints > 0) {
            int left = MyMidlet.localPlayer.freePoints;
            Emulator.touchPanelButton("Tăng");
            Emulator.waitFor("the point spent", () -> MyMidlet.localPlayer.freePoints == left - 1, 5000);
        }
        // With no points left the panel holds no buttons at all.
        assertEquals(0, ((Vector<?>) field("buttons")).size());
        Emulator.key(-7);
        Emulator.waitFor("the row to close", () -> !Game.panel.active2, 2000);
        Emulator.touchPanelRow(1);
        Emulator.waitFor("the message", () -> Emulator.dialogText().startsWith("Bạn hãy tiếp tục chiến đấu"), 2000);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws Exception {
        Field f = InventoryScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(Game.panel);
    }
}
