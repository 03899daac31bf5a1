/*
 * Checks the main menu's root entries in one logged-in session: key wrapping, opening each entry's
 * column and closing it by a touch, the top-right corner, and a touch below the last entry. Tests
 * run in name order and share MainMenuScreen's single instance, so each leaves only the root
 * column open for the next. The column state is private, so columns() reads it by reflection.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** The main menu's entries open their columns; a touch outside closes them; keys wrap; the corner opens the messages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("browser", "pw");
        // A dialog left after login would take the keys and touches, so it is hidden once before
        // all tests.
        Game.hideDialog();
    }

    private static LevelMenu columns() {
        try {
            // The name must match MainMenuScreen's field. If it is renamed, this fails as an
            // AssertionError instead of returning null.
            Field f = MainMenuScreen.class.getDeclaredField("levelMenu");
            f.setAccessible(true);
            return (LevelMenu) f.get(MainMenuScreen.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void a_theKeysWrapAround() throws Exception {
        MainMenuScreen menu = MainMenuScreen.getInstance();
        // Starting at 0, key -1 steps back past the start and wraps to rootLabels.length - 1. Key
        // -2 then wraps forward to 0.
        menu.selected = 0;
        Emulator.key(-1);
        Emulator.waitFor("the last entry", () -> menu.selected == MainMenuScreen.rootLabels.length - 1, 2000);
        Emulator.key(-2);
        Emulator.waitFor("the first entry", () -> menu.selected == 0, 2000);
    }

    @Test
    public void b_eachEntryOpensItsColumnAndATouchOutsideClosesIt() throws Exception {
        // Only the first four root entries are touched.
        for (int entry = 0; entry < 4; entry++) {
            final int root = entry;
            Emulator.touchMainMenu(root);
            // the column's labels are filled one by one after it is made
            Emulator.waitFor("the column of entry " + root,
                () -> Arrays.equals(MainMenuScreen.menuItems[root], columns().labels[1]), 2000);
            // The point (4, 30) is used as a spot outside the open column. When labels[1] turns
            // null, the second column is gone.
            Emulator.touch(4, 30);
            Emulator.waitFor("the root column alone", () -> columns().labels[1] == null, 2000);
            // A pause before the next entry gives the close time to settle.
            Thread.sleep(300);
        }
    }

    @Test
    public void c_theTopRightCornerOpensTheMessages() throws Exception {
        Emulator.touch(Game.screenWidth - 15, 15);
        // Panel type 6 is the inbox type that MessagesTest also waits for.
        Emulator.waitFor("the messages", () -> Game.panel.active3 && Game.panel.menuType == 6, 2000);
        assertNull(Game.activeDialog);
        // The messages open as a panel over the menu, and the screen stays MainMenuScreen.
        assertEquals("MainMenuScreen", Emulator.screen(1));
    }

    @Test
    public void d_aTouchUnderTheLastEntryOpensNothing() throws Exception {
        // The messages panel from test c is closed so that the touch reaches the menu.
        Emulator.closePanel();
        // the column's frame reaches 20 px below its last entry
        Emulator.touch(10 + 48, columns().itemY[0] + 10 + 26 * MainMenuScreen.rootLabels.length + 5);
        // Nothing is awaited here, so a fixed second is allowed for any column to appear before
        // asserting that none did.
        Thread.sleep(1000);
        assertEquals("MainMenuScreen", Emulator.screen(1));
        assertNull(columns().labels[1]);
    }
}
