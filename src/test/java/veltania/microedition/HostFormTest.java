/*
 * Starts the host on its own and reads the tab-count field of its first form. It then enters a
 * count above the allowed range and checks that the shared display still makes only eight tab
 * slots, so an oversized count is cut down rather than refused.
 */
package veltania.microedition;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import veltania.microedition.lcdui.Display;

/** The host asks how many tabs to run, offering 1 to MaxTab. */
public class HostFormTest {

    @Test
    public void asksForTheTabCountAndCutsItToMaxTab() throws Exception {
        Emulator.start();
        Form form = (Form) Emulator.current();
        TextField count = (TextField) form.get(0);
        assertEquals("Số tab ứng dụng(1 - 8)", count.getLabel());
        assertEquals("2", count.getString());

        Emulator.setText(0, "9");
        Emulator.command("OK");
        // The slots for the tabs are made before the games load.
        Emulator.waitFor("the shared display", () -> Display.d != null, 5000);
        // ds is private, so the test reads it through reflection; the length of the array is the
        // number of tab slots.
        Field slots = Display.class.getDeclaredField("ds");
        slots.setAccessible(true);
        assertEquals(8, ((Object[]) slots.get(null)).length);
    }
}
