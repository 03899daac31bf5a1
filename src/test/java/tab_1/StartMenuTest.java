/*
 * Opens the start menu, reads its buttons' texts from Config's private menuItems by reflection,
 * and checks by pixel colours that they are drawn. Choosing an account then renames the play
 * button and stores the user and password through Format.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The start menu shows its buttons and names the server; "choose account" opens the login
 * screen, whose save makes play use that account.
 */
public class StartMenuTest {

    @Test
    public void aChosenAccountIsWhatPlayUses() throws Exception {
        Emulator.startTabs(1);
        assertEquals("Chơi mới", button(0));
        assertEquals("Máy chủ: Stand-in", button(2));
        // More than one colour in the 25 px band starting 30 px below centerY - 16 means something
        // is drawn there and not a flat fill.
        assertTrue("the buttons are drawn", colours(Emulator.picture(), Game.centerY - 16 + 30) > 1);

        Emulator.chooseAccount("tester", "secret");
        assertEquals("Chơi TK: tester", button(0));
        assertEquals("tester", Format.readString("armyUser"));
        assertEquals("secret", Format.readString("armyPass"));
    }

    /** The number of colours in the middle of the 25 px row that starts at y. */
    private static int colours(Image picture, int y) {
        // The picture is read from x 40 at its width less 80, leaving 40 px out on each side; a
        // 240 px picture gives 160 px by 25 rows, which is 4000 pixels.
        int width = picture.getWidth() - 80;
        int[] pixels = new int[width * 25];
        picture.getRGB(pixels, 0, width, 40, y, width, 25);
        Set<Integer> seen = new HashSet<Integer>();
        for (int pixel : pixels) {
            seen.add(pixel);
        }
        return seen.size();
    }

    private static String button(int index) throws Exception {
        Field items = Config.class.getDeclaredField("menuItems");
        items.setAccessible(true);
        return ((MenuItem[]) items.get(Game.labelTable))[index].text;
    }
}
