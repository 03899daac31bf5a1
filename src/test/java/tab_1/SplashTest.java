/*
 * Starts the emulator, enters 1 in its first text field and confirms, then follows the splash to
 * the start menu. It checks the stored server choice, the server's name, address and port, and
 * that the handshake was the first request the server saw.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * The splash loads, takes the first server of the list (no choice is stored yet), connects
 * to it, and the start menu follows once the server has answered.
 */
public class SplashTest {

    @Test
    public void theSplashConnectsToTheFirstServerThenTheStartMenuShows() throws Exception {
        Emulator.start();
        Emulator.setText(0, "1");
        Emulator.command("OK");
        Emulator.waitFor("the splash", () -> Emulator.screen(1).equals("SplashScreen"), 5000);
        Emulator.waitFor("the start menu", () -> Emulator.screen(1).equals("Config") && Config.ready, 20000);

        assertEquals(0, Format.readInt("svselect"));
        assertEquals("Stand-in", LoginScreen.footerText);
        assertEquals("127.0.0.1", MyMidlet.serverAddress);
        assertEquals(Emulator.server.port(), MyMidlet.serverPort);
        // Element 0 of received is the first request the server got.
        assertEquals(NetworkClient.HANDSHAKE, (byte) Emulator.server.received.get(0));
        assertTrue(Emulator.server.received.contains(NetworkClient.SERVER_INFO));
    }
}
