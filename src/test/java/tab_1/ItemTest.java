/*
 * Hurts the player with its own shot, then heals it from the backpack. The server's HP, at index 3
 * of its fighter array, is the reference throughout. After the shot, the server gives two heal
 * packs. The test opens the panel, picks the pack, uses it, and checks the HP on both sides, the
 * server's bag and the row's count.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * On its turn the player opens the panel (top-left list button), picks the heal pack of
 * its backpack and uses one of two: the stand-in heals, everybody sees it used, and the row's count drops.
 */
public class ItemTest {

    @Test
    public void aHealPackFromTheBackpackHeals() throws Exception {
        Emulator.train("healer");
        final Boss me = PlayerManager.getLocalPlayer();
        // a shot straight up (89 or 91 degrees, the barrel's stops) with force 2 falls back
        // within the blast's reach of the player whatever the wind, even with a few more force units
        // from a release that comes late
        Emulator.hold(-1, () -> Math.abs(me.angle - 90) == 1, 10000);
        assertEquals("straight up", 1, Math.abs(me.angle - 90));
        // Releases once chargeTime reaches 2, so the force stays small and the shell falls back
        // near the player.
        Emulator.hold(-5, () -> me.chargeTime >= 2, 5000);
        Emulator.waitFor("the bot's turn", () -> !PlayerManager.isLocalTurn(), 10000);
        Emulator.waitFor("the player's turn again", () -> PlayerManager.isLocalTurn() && me.readyToAct, 10000);
        // A successful heal must raise the HP, so the shot has to have hurt the player first.
        final int hurt = Emulator.server.fighter("healer")[3];
        assertTrue("hurt", hurt < me.maxHp);
        Emulator.waitFor("the HP shown", () -> me.hp == hurt, 3000); // the bar eases down

        // The server puts two heal packs in the backpack directly.
        Emulator.server.pack("healer", "Bơm máu", 2);
        Emulator.waitFor("the backpack", () -> Boss.emptyItems.length == 1 && Boss.emptyItems[0].quantity == 2, 2000);
        // Touch coordinates on the 176x220 screen: first the list button, then the first backpack
        // row, then the use button.
        Emulator.touch(10, 30);
        Emulator.waitFor("the panel", () -> Game.panel.active3, 2000);
        Emulator.touch(60, 72);
        Emulator.waitFor("the heal pack picked", () -> Game.panel.selectedRow == 0, 2000);
        Emulator.touch(88, 150);
        // A heal adds 50 HP, capped at maxHp. With maxHp 100, 70 HP becomes 100 and 40 HP becomes
        // 90.
        Emulator.waitFor("the heal", () -> me.hp == Math.min(me.maxHp, hurt + 50), 5000);
        assertEquals(Math.min(me.maxHp, hurt + 50), Emulator.server.fighter("healer")[3]);
        assertEquals("seen used", 0, me.itemCode);
        assertEquals("one left in the bag", 1, Emulator.server.bag("healer").size());
        Emulator.waitFor("the row's count", () -> Boss.emptyItems.length == 1 && Boss.emptyItems[0].quantity == 1, 2000);
    }
}
