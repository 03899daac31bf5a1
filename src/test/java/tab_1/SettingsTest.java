/*
 * Writes the settings before logging in and checks that they were applied. It then drives the main
 * menu's LevelMenu to the settings column and flips sound and graphics, checking both the labels
 * and the stored values. The helpers read LevelMenu's private fields by reflection, and touchRow
 * turns a column and row into a screen point from the menu's own item positions and scroll.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;
import veltania.microedition.MutiMidlet;

/**
 * Main menu, "Khác", "Cài đặt". The settings a previous run stored are read back at start;
 * sound flips and is stored at once; graphics flips, is stored and asks for a restart whose OK
 * quits the game.
 */
public class SettingsTest {

    @Test
    public void storedSettingsAreReadBackThenFlippedAndTheRestartQuits() throws Exception {
        Emulator.start();
        // what a previous run left: low graphics (with simple effects) and sound on
        Format.storeInt("graphic", 1);
        Format.storeInt("effect", 1);
        Format.storeInt("dissound", 1);
        Emulator.logIn("tester", "secret");
        assertTrue(ClickHandler.lowGraphics);
        assertTrue(ClickHandler.simpleMode);

        Emulator.touchMainMenu(3);
        touchRow(1, 1);
        Emulator.waitFor("the settings column", () -> labels()[2] != null, 2000);
        assertArrayEquals(new String[] {"Đồ họa: Thấp", "Bật âm thanh"}, labels()[2]);

        touchRow(2, 1);
        Emulator.waitFor("sound off", () -> "Tắt âm thanh".equals(labels()[2][1]), 2000);
        // Turning sound off stores 0 under dissound at once, with no restart.
        assertEquals(0, Format.readInt("dissound"));

        touchRow(2, 0);
        Emulator.waitFor("the restart message", () -> Emulator.dialogText().startsWith("Vui lòng khởi động lại"), 2000);
        assertEquals("Đồ họa: Cao", labels()[2][0]);
        assertEquals(0, Format.readInt("graphic"));

        // The restart message's OK is tapped at the screen's middle, one button height above the
        // bottom.
        Emulator.tap(Game.centerX, Game.screenHeight - Popup.buttonHeight);
        // The game's end shows as the host no longer having a MIDlet context for the main MIDlet.
        Emulator.waitFor("the host's end", () -> MIDletBridge.getMIDletContext(MutiMidlet.$main) == null, 5000);
    }

    /** A field of the main menu's LevelMenu (its scroll fields are static). */
    private static Object menu(String field) {
        try {
            Field menu = MainMenuScreen.class.getDeclaredField("levelMenu");
            menu.setAccessible(true);
            Field f = LevelMenu.class.getDeclaredField(field);
            f.setAccessible(true);
            // levelMenu is an instance field read from the main menu's singleton; the named field
            // is then read from it, which also works for a static field.
            return f.get(menu.get(MainMenuScreen.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String[][] labels() {
        return (String[][]) menu("labels");
    }

    /** Touches a row of the main menu's column at this level once the column shows and has scrolled into place. */
    private static void touchRow(int level, int row) throws Exception {
        Emulator.waitFor("column " + level, () -> labels()[level] != null, 2000);
        // A touch while the column still slides would miss, so the current scroll offset must
        // first equal its target.
        Emulator.waitFor("the scroll", () -> menu("scrollOffset").equals(menu("scrollPos")), 2000);
        // The x is the column's itemX less the scroll offset, plus 48 into the item. The y is
        // itemY plus 10, then 26 px per row, plus 13 for the row's middle. With an itemY of 40,
        // row 1 gives 40 + 10 + 26 + 13 = 89.
        int x = ((int[]) menu("itemX"))[level] - (Integer) menu("scrollOffset") + 48;
        Emulator.touch(x, ((int[]) menu("itemY"))[level] + 10 + 26 * row + 13);
    }
}
