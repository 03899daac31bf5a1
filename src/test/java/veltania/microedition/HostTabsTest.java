/*
 * Starts the host with two tabs once for all tests. The first test checks that the shared
 * Display.d is what the emulator shows and that the server received two handshakes, one from each
 * game copy. The switching test counts login screens across both tabs: a start-menu tap opens
 * exactly one, the star key then draws the tab number and moves input to the other tab, and a
 * second tap opens the other login screen.
 */
package veltania.microedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import tab_1.NetworkClient;
import veltania.microedition.lcdui.Display;

/** With two tabs, each tab runs its own game copy; '*' switches tabs, shows "Tab N" and moves the input. */
public class HostTabsTest {

    @BeforeClass
    public static void startTwoTabs() throws Exception {
        Emulator.startTabs(2);
    }

    @Test
    public void eachTabRunsItsOwnGameOnTheSharedDisplay() {
        assertSame(Display.d, Emulator.current());
        // two copies, two connections: each tab made its own handshake with the stand-in
        assertEquals(2, Collections.frequency(Emulator.server.received, NetworkClient.HANDSHAKE));
    }

    @Test
    public void starSwitchesTheTabShowsItsNumberAndInputGoesToIt() throws Exception {
        assertFalse("no tab number at start-up", showsTabNumber());
        Emulator.tapStartMenu(1);
        Emulator.waitFor("one tab's login screen", () -> loginScreens() == 1, 5000);
        // The short pause gives a tap that went to the wrong tab time to show up before the count
        // is checked again.
        Thread.sleep(200);
        assertEquals("the other tab took no input", 1, loginScreens());

        Emulator.key(Canvas.KEY_STAR);
        assertTrue(showsTabNumber());
        Emulator.tapStartMenu(1);
        Emulator.waitFor("the other tab's login screen", () -> loginScreens() == 2, 5000);
    }

    private static int loginScreens() {
        return (Emulator.screen(1).equals("LoginScreen") ? 1 : 0) + (Emulator.screen(2).equals("LoginScreen") ? 1 : 0);
    }

    /** Looks for the grey of the "Tab N" text at the top left of the shared display. */
    private static boolean showsTabNumber() throws Exception {
        // Only a 60x20 block at the top left is read, with a scan length of 60 so the rows pack
        // together without gaps. The alpha byte is masked off before each pixel is compared.
        int[] pixels = new int[60 * 20];
        Emulator.picture().getRGB(pixels, 0, 60, 0, 0, 60, 20);
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == 0x999999) {
                return true;
            }
        }
        return false;
    }
}
