/*
 * ShopTest logs in once as "buyer", opens the shop panel from the main menu, and then runs four
 * tests in name order on that one open panel. Each test starts from what the previous one left: it
 * first closes that test's message and open row. The first test buys the first row and checks both
 * the server and the client. The second buys a dearer item and expects a refusal with nothing
 * changed. The last two test paging past the bottom and pulling past the top.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The shop lists the server's items; buying one costs its price and puts it in the bag; too dear is
 * refused. Past its last row the next page loads; pulled past its top, the list says so.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

    @BeforeClass
    public static void openShop() throws Exception {
        Emulator.logIn("buyer", "pw");
        Emulator.touchMainMenu(0, 1);
        // itemCount > 0 waits for the server's list to arrive, not just for the panel to open.
        Emulator.waitFor("the shop", () -> Game.panel.active3 && Game.panel.menuType == 0 && Game.panel.itemCount > 0, 5000);
    }

    @Test
    public void a_buyingTakesThePriceAndPutsTheItemInTheBag() throws Exception {
        // The item is read before buying, because a later page load replaces Boss.itemSlots.
        Item hair = Boss.itemSlots[0][0];
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton(Strings.buyLabel());
        Emulator.waitFor("the question", () -> Emulator.dialogText().contains(hair.template.name), 2000);
        Emulator.key(-6);
        Emulator.waitFor("the purchase", () -> Emulator.server.bag("buyer").contains((int) hair.template.id), 5000);
        // Only the first money entry drops, by xuPrice: a 1000-xu item would leave {9000, 100}.
        assertArrayEquals(new int[] {10000 - hair.xuPrice, 100}, Emulator.server.money("buyer"));
        Emulator.waitFor("the new money", () -> tab_1.coreLG.MyMidlet.localPlayer.xu == 10000 - hair.xuPrice, 5000);
        Emulator.waitFor("the new bag", () -> Boss.bagItems.length > 0 && Boss.bagItems[0] != null
            && Boss.bagItems[0].template.id == hair.template.id, 5000);
    }

    @Test
    public void b_notEnoughMoneyIsRefused() throws Exception {
        // The purchase's message from the first test is still shown, so this test only works after
        // it.
        Emulator.key(-5); // the purchase's message
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
        Emulator.key(-7); // closes the open row
        Emulator.waitFor("the row to close", () -> !Game.panel.active2, 2000);
        Emulator.key(-4); // the next tab: items
        Emulator.waitFor("the items tab", () -> Game.panel.categoryIndex == 1, 2000);
        int row = 0;
        // Finds the first item on the items tab whose luongPrice is above 100, the second money
        // entry the first test left unchanged.
        while (Boss.itemSlots[1][row].luongPrice <= 100) {
            row++;
        }
        Item dear = Boss.itemSlots[1][row];
        int[] money = Emulator.server.money("buyer");
        Emulator.touchPanelRow(row);
        Emulator.touchPanelButton(Strings.buyLabel());
        Emulator.waitFor("the question", () -> Emulator.dialogText().contains(dear.template.name), 2000);
        Emulator.key(-6);
        Emulator.waitFor("the refusal", () -> Emulator.dialogText().startsWith("Không đủ"), 5000);
        // A refusal leaves the money as it was and the bag holding only the first test's item.
        assertArrayEquals(money, Emulator.server.money("buyer"));
        assertEquals(Arrays.asList((int) Boss.itemSlots[0][0].template.id), Emulator.server.bag("buyer"));
        assertTrue(Emulator.server.received.contains(NetworkClient.BUY));
    }

    @Test
    public void c_pastTheLastRowTheNextPageLoads() throws Exception {
        Emulator.key(-5); // the refusal
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
        Emulator.key(-7); // closes the open row
        Emulator.waitFor("the row to close", () -> !Game.panel.active2, 2000);
        Emulator.key(-3); // back to the first tab
        Emulator.waitFor("the first tab", () -> Game.panel.categoryIndex == 0, 2000);
        Item first = Boss.itemSlots[0][0];
        // Presses down at most itemCount + 1 times, stopping as soon as the server has received
        // the page request.
        for (int presses = 0; presses <= Game.panel.itemCount && !Emulator.server.received.contains(NetworkClient.SHOP_TAB_PAGE); presses++) {
            Emulator.key(-2);
            Thread.sleep(60);
        }
        // counts[0] == 1 and a different first item show that the second page has replaced the
        // list.
        Emulator.waitFor("the second page", () -> Game.panel.counts[0] == 1 && Boss.itemSlots[0][0] != first, 5000);
        assertTrue(Emulator.server.received.contains(NetworkClient.SHOP_TAB_PAGE));
    }

    @Test
    public void d_pulledPastItsTopTheListSaysMoreIsThere() throws Exception {
        // the list's rows start at y 60; pulled past their top, the list follows at half speed
        // and the hint (or the spinner) fills the gap above them
        Emulator.waitFor("the new page's list at its top", () -> Game.panel.scrollY == 0, 2000);
        // A 70-px drag, one pixel every 10 ms; at half speed it pulls the list about 35 px, which
        // is enough for the scrollY < -25 check.
        Emulator.press(80, 150);
        Thread.sleep(100);
        for (int y = 151; y <= 220; y++) {
            Emulator.drag(80, y);
            Thread.sleep(10);
        }
        Emulator.waitFor("the pull", () -> Game.panel.scrollY < -25, 2000);
        Thread.sleep(100);
        // The picture is taken before release, while the gap is still open.
        Image picture = Emulator.picture();
        Emulator.release(80, 220);
        int[] gap = new int[130 * 20];
        // Reads a 130 by 20 strip at (20, 64), just below where the rows start at 60. More than
        // one colour in it means a hint or spinner was painted, not an empty background.
        picture.getRGB(gap, 0, 130, 20, 64, 130, 20);
        Set<Integer> colours = new HashSet<>();
        for (int pixel : gap) {
            colours.add(pixel);
        }
        assertTrue(colours.size() + " colours in the gap", colours.size() > 1);
    }
}
