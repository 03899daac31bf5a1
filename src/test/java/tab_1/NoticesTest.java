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

/** Job 11: messages the server sends on its own (the stand-in's operator sends them): alerts, menus, link notices. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticesTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("tester", "secret");
    }

    @Test
    public void a_anEmptyAlertIsNotShown() throws Exception {
        Emulator.server.tell("tester", 10, "");
        Emulator.server.tell("tester", -59, 0, "Tin", "Bảo trì lúc 22h");
        Emulator.waitFor("the notice after it", () -> "Bảo trì lúc 22h".equals(MyMidlet.localPlayer.noticeText), 5000);
        assertNull(Game.activeDialog);
    }

    @Test
    public void b_theOptionChosenInAServerMenuGoesBack() throws Exception {
        Emulator.server.tell("tester", NetworkClient.SERVER_MENU, "Nhận quà hằng ngày", 2, "Xu", "Lượng");
        Emulator.waitFor("the menu's text", () -> InfoDialog.current != null, 5000);
        Emulator.pick(1);
        Emulator.waitFor("the server's answer", () -> "Đã chọn: Lượng.".equals(Emulator.dialogText()), 5000);
    }

    @Test
    public void c_aLinkNoticeCarriesThePlayersName() throws Exception {
        // a link notice fills the dialog shown
        Emulator.server.tell("tester", 10, "Sự kiện mới");
        Emulator.server.tell("tester", 86, "Xem sự kiện", "http://event.example/?u=@username", 0);
        Emulator.waitFor("the notice", () -> "Xem sự kiện".equals(Emulator.dialogText()), 5000);
        assertEquals("http://event.example/?u=tester", Game.linkDialog.firstPart.data);
    }
}
