/*
 * Has the emulator's server push messages unprompted to one logged-in client, either by tell
 * (target, command number and fields) or by console (a typed line of command number, user, then
 * |-separated fields), and checks what the client shows. Tests run in name order on one session.
 * Test c leaves a dialog open, which d hides first.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * Messages the server sends on its own (the stand-in's operator sends them, the last four
 * as lines typed on its console): alerts, menus, link notices, information boxes, version offers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticesTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("tester", "secret");
    }

    @Test
    public void a_anEmptyAlertIsNotShown() throws Exception {
        // An empty command-10 alert is followed by a -59 notice. Once the notice's text is seen,
        // the alert has been handled too, so a null activeDialog shows the alert opened nothing.
        Emulator.server.tell("tester", 10, "");
        Emulator.server.tell("tester", -59, 0, "Tin", "Bảo trì lúc 22h");
        Emulator.waitFor("the notice after it", () -> "Bảo trì lúc 22h".equals(MyMidlet.localPlayer.noticeText), 5000);
        assertNull(Game.activeDialog);
    }

    @Test
    public void b_theOptionChosenInAServerMenuGoesBack() throws Exception {
        // The first field is the menu's text and the rest are its options. pick(1) chooses the
        // second, Lượng, which the server's answer names.
        Emulator.server.console("-47 tester Nhận quà hằng ngày|Xu|Lượng");
        Emulator.waitFor("the menu's text", () -> InfoDialog.current != null, 5000);
        Emulator.pick(1);
        Emulator.waitFor("the server's answer", () -> "Đã chọn: Lượng.".equals(Emulator.dialogText()), 5000);
    }

    @Test
    public void c_aLinkNoticeCarriesThePlayersName() throws Exception {
        // a link notice fills the dialog shown
        Emulator.server.tell("tester", 10, "Sự kiện mới");
        Emulator.server.console("86 tester Xem sự kiện|http://event.example/?u=@username");
        Emulator.waitFor("the notice", () -> "Xem sự kiện".equals(Emulator.dialogText()), 5000);
        // The client replaces @username in the link with the player's name.
        assertEquals("http://event.example/?u=tester", Game.linkDialog.firstPart.data);
    }

    @Test
    public void d_anInformationBoxThenANewVersionOffer() throws Exception {
        // The link dialog from test c is hidden so that the box opens on a clear screen.
        Game.hideDialog();
        // The fields are the box's text, a link and the label of the menu item the box offers.
        Emulator.server.console("-70 tester Bảo trì lúc 22h|http://forum.example/|Xem thêm");
        Emulator.waitFor("the box's menu", () -> InfoDialog.current != null && Game.menuScroller.opened, 5000);
        assertEquals("Bảo trì lúc 22h", String.join(" ", InfoDialog.current.lines));
        assertEquals("Xem thêm", ((MenuItem) Game.menuScroller.items.elementAt(0)).text);
        // pick(1) closes the box.
        Emulator.pick(1);
        Emulator.waitFor("the box closed", () -> InfoDialog.current == null, 5000);
        Emulator.server.console("48 tester http://download.example/army.jad");
        Emulator.waitFor("the offer", () -> "http://download.example/army.jad".equals(Emulator.dialogText()), 5000);
        // The version offer shows the link as its text and labels its first part Download.
        assertEquals("Download", Game.linkDialog.firstPart.text);
    }
}
