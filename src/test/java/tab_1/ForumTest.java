/*
 * Wraps the emulator held by MIDletBridge in a dynamic proxy before the forum entry is touched.
 * The proxy records every platformRequest argument and forwards each call, whatever its name, to
 * the real emulator. The test then waits until a request has been recorded and compares the first
 * one with the expected address.
 */
package tab_1;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import veltania.microedition.Emulator;

/**
 * The forum link. The phone is asked to open the forum's address (MicroEmulator may open
 * no browser, so the request itself is what is checked).
 */
public class ForumTest {

    @Test
    public void theForumEntryAsksThePhoneToOpenTheForum() throws Exception {
        Emulator.logIn("amy", "secret");
        // records each platformRequest on its way to the emulator
        final List<String> requested = new CopyOnWriteArrayList<String>();
        // The real emulator is kept so that the proxy can forward every call to it, and the game
        // keeps working through the wrapper.
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requested.add((String) args[0]);
                    }
                    try {
                        return method.invoke(emulator, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the emulator's own exception rather than the reflection
                        // wrapper, so callers see the same failures as without the proxy.
                        throw e.getCause();
                    }
                }));

        Emulator.touchMainMenu(3, 0); // "Diễn đàn"
        Emulator.waitFor("the request", () -> !requested.isEmpty(), 5000);
        // Only the first request is compared. Any further requests are ignored.
        assertEquals("http://forum.example/", requested.get(0));
    }
}
