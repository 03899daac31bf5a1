/*
 * Logs the emulated client in, then opens a raw socket to the emulator's server and logs the same
 * account in again, so the first session falls back to the login screen; finally it samples the
 * screen picture to measure the login boxes. The three tests share one client and run in name
 * order (NAME_ASCENDING). Test b needs the session that a made. Test c needs the login screen that
 * b leaves.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * Logging in with the right password, capitals and all, as a new account, goes through the
 * character screen to the main menu; a login to the same account elsewhere (2) drops this one to
 * the login screen, whose name and password boxes are drawn as tall as their text.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    @Test
    public void a_theRightPasswordReachesTheMainMenu() throws Exception {
        Emulator.logIn("tester", "Secret");
        assertEquals("tester", MyMidlet.localPlayer.nameTag);
        assertTrue(MyMidlet.loggedIn);
    }

    @Test
    public void b_aLoginElsewhereDropsThisOneToTheLoginScreen() throws Exception {
        // The second connection acts as another device. Each frame is a command byte, a u16
        // payload length, then the payload, the same layout OtherPlayer.send writes.
        try (Socket socket = new Socket("127.0.0.1", Emulator.server.port())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeByte(NetworkClient.HANDSHAKE);
            // The handshake carries no payload, so its length is zero.
            out.writeShort(0);
            // The login payload is built in its own buffer first because its length has to be
            // written before it.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            DataOutputStream login = new DataOutputStream(bytes);
            login.writeUTF("tester");
            login.writeUTF("Secret");
            login.writeUTF("9.9.9");
            // The user, password, version string and trailing byte follow the same order as
            // OtherPlayer's login.
            login.writeByte(0);
            out.writeByte(NetworkClient.LOGIN);
            out.writeShort(bytes.size());
            bytes.writeTo(out);
            out.flush();
            // The socket closes only when the try block ends, after the client is seen on
            // LoginScreen.
            Emulator.waitFor("the login screen", () -> Emulator.screen(1).equals("LoginScreen"), 5000);
        }
    }

    @Test
    public void c_theLoginBoxesAreAsTallAsTheirText() throws Exception {
        // Any dialog the drop left is waited out first, so the picture shows the boxes themselves.
        Emulator.waitFor("the login screen without a dialog", () -> Emulator.screen(1).equals("LoginScreen") && Game.activeDialog == null, 5000);
        Image picture = Emulator.picture();
        LoginScreen screen = LoginScreen.getInstance();
        for (ListMenu box : new ListMenu[] {screen.userField, screen.passField}) {
            // the box's inside, below its top border, at its right end where no text is drawn
            int[] pixel = new int[1];
            int inside = 0;
            // Walks down from the row just below the top border, counting rows whose colour, alpha
            // masked off, is 0xffffff or 0xffffcc. The first other colour stops the count, and 100
            // caps it.
            for (int y = box.y + 1; inside < 100; y++, inside++) {
                // The x is three pixels left of the box's right edge, where the comment above says
                // no text is drawn.
                picture.getRGB(pixel, 0, 1, box.x + box.width - 3, y, 1, 1);
                if ((pixel[0] & 0xffffff) != 0xffffff && (pixel[0] & 0xffffff) != 0xffffcc) {
                    break;
                }
            }
            // For example, with a 14 px font the box passes only if at least 14 inside rows were
            // counted.
            assertTrue("the box is " + inside + " px inside", inside >= Fonts.textFont.getHeight());
        }
    }
}
