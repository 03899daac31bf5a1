/*
 * Drives a host running two tabs through a game's quit path and checks that the host's MIDlet
 * context goes away. Each wait accepts the state of either tab_1's or tab_2's game copy and gives
 * up after five seconds.
 */
package veltania.microedition;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit with two tabs: a game that quits (the start menu's graphics setting, whose
 * OK exits) ends the host, and with it every tab.
 */
public class HostExitTest {

    @Test
    public void aGameThatQuitsEndsTheHost() throws Exception {
        Emulator.startTabs(2);
        // A non-null context for MutiMidlet.$main shows the host is running; the last wait expects
        // it to become null.
        assertNotNull(MIDletBridge.getMIDletContext(MutiMidlet.$main));
        Emulator.tapStartMenu(3);
        Emulator.waitFor("the graphics list", () -> tab_1.coreLG.Game.menuScroller.opened
                || tab_2.coreLG.Game.menuScroller.opened, 5000);
        // Pressing this key while the graphics list is open should raise a dialog; the second
        // press, after that dialog appears, should end the host.
        Emulator.key(-5);
        Emulator.waitFor("the restart message", () -> tab_1.coreLG.Game.activeDialog != null
                || tab_2.coreLG.Game.activeDialog != null, 5000);
        Emulator.key(-5);
        Emulator.waitFor("the host's end", () -> MIDletBridge.getMIDletContext(MutiMidlet.$main) == null, 5000);
    }
}
