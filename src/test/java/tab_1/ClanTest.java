package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The clan panel ("Biệt đội"): creating a clan with its icon, its slogan, a join request
 * accepted, the clan chat, the members and removing one. The tests run in name order: the panel
 * opened before the server's clan reply and the refused name while the player has no clan, then
 * the clan grows.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClanTest {

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("amy", "secret");
    }

    @After
    public void backToMenu() throws Exception {
        Emulator.closePanel();
    }

    private static List<Byte> sentSince(int before) {
        List<Byte> all = new ArrayList<Byte>(Emulator.server.received);
        return all.subList(before, all.size());
    }

    private static void openClan() throws Exception {
        Emulator.touchMainMenu(2, 3);
        Emulator.waitFor("the clan panel", () -> Game.panel.active3 && Game.panel.menuType == 21 && !Notice.visible, 5000);
    }

    /** "Tạo đội" (row 0, second 42-px cell of two centred in the view), yes, then the name. */
    private static void create(String name) throws Exception {
        openClan();
        Emulator.touch(109, 72);
        Emulator.waitFor("the question", () -> Game.activeDialog == Game.linkDialog, 3000);
        Emulator.key(-6); // yes
        Emulator.waitFor("the name field", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type(name);
        Emulator.key(-5);
    }

    /**
     * The main menu shows at the login's reply 3, before the server's -108 gives the panel the
     * clan's tabs (on a slow line a user can open the clan panel in between): a panel as the game
     * makes it at the start opens as that of a player without a clan.
     */
    @Test
    public void a0_theClanPanelOpensBeforeTheServerSendsTheClan() throws Exception {
        InventoryScreen loggedIn = Game.panel;
        Game.panel = new InventoryScreen();
        try {
            openClan();
            assertEquals(2, Game.panel.tabTitles[21].length);
            assertEquals("Top", Game.panel.tabTitles[21][1][0]);
        } finally {
            Emulator.closePanel();
            Game.panel = loggedIn;
        }
    }

    @Test
    public void a_anEmptyNameIsRefused() throws Exception {
        int before = Emulator.server.received.size();
        create("");
        Emulator.waitFor("the refusal", () -> Emulator.dialogText().equals(Strings.emptyNameMessage()), 3000);
        Emulator.key(-5);
        assertFalse(sentSince(before).contains(NetworkClient.CLAN_COMMAND));
        assertNull(Boss.self.slot);
    }

    @Test
    public void b_aClanIsCreatedWithTheChosenIconAndGetsASlogan() throws Exception {
        create("Eagles");
        Emulator.waitFor("the icon chooser", () -> Game.panel.popup != null && Game.panel.popup.animating, 5000);
        // the second icon, "Đỏ", 1 000 xu: the chooser takes the row from the pointer's x (from 35, 24 px a row)
        Emulator.touch(71, 71);
        Thread.sleep(200);
        Emulator.key(-6); // "Chọn"
        Emulator.waitFor("the clan", () -> Boss.self.slot != null, 5000);
        assertEquals("Eagles", Boss.self.slot.name);
        assertEquals(0, Boss.self.role); // the leader
        assertEquals(9000, Emulator.server.money("amy")[0]);

        // at once the clan's messages: row 0's only cell ("Thành viên") shows the members,
        // whose row 0 offers the leader "Tin nhắn", "Khẩu hiệu", "Biểu tượng"
        Emulator.touch(88, 72);
        Emulator.waitFor("the members", () -> Game.panel.isMember, 3000);
        Emulator.touch(88, 72);
        Emulator.waitFor("the slogan field", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type("We win");
        Emulator.key(-5);
        Emulator.waitFor("the slogan", () -> "We win".equals(Boss.self.slot.slogan), 5000);
        Emulator.closePanel();

        // reopened: the second of the member's four 42-px tabs, "Top đội", lists the clan (after
        // the own clan's info, which lays out the first tab again)
        Object members = Game.panel.altMemberList;
        openClan();
        Emulator.waitFor("the clan's info", () -> Game.panel.altMemberList != members, 5000);
        Emulator.touch(65, 14);
        Emulator.waitFor("the top clans", () -> Game.panel.categoryIndex == 1 && Game.panel.itemCount == 1, 3000);
        assertEquals("Eagles", Game.panel.equipSlots[0].name);
    }

    private static boolean said(String text) {
        for (int i = 0; i < ChatMessage.messages.size(); i++) {
            String[] lines = ((ChatMessage) ChatMessage.messages.elementAt(i)).lines;
            if (lines != null && lines[0].equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void c_aJoinRequestIsAcceptedTheClanChatsAndTheLeaderRemovesAMember() throws Exception {
        openClan(); // the clan's messages
        new OtherPlayer("bob").send(NetworkClient.CONTACT_ACTION, 2, "", Boss.self.slot.id); // asks to join
        Emulator.waitFor("the request", () -> Game.panel.itemCount == 3, 5000);

        // the request is row 2; its "Đồng ý" is the first of two 40-px cells ending 2 px inside the view
        Emulator.touch(112, 60 + 2 * 24 + 12);
        Emulator.waitFor("bob to join", () -> Game.panel.altMemberList.size() == 2, 5000);

        // with two members row 0 offers "Nhắn tin" and "Thành viên"
        Emulator.touch(67, 72);
        Emulator.waitFor("the message field", () -> Game.activeDialog == Game.inputDialog, 3000);
        Emulator.type("hello clan");
        Emulator.key(-5);
        Emulator.waitFor("the clan message", () -> said("hello clan"), 5000);

        Emulator.touch(109, 72);
        Emulator.waitFor("the members", () -> Game.panel.isMember, 3000);
        Emulator.touchPanelRow(3); // bob, after the two header rows and the leader
        Emulator.touchPanelButton("Đuổi");
        Emulator.waitFor("bob to be removed", () -> Game.panel.altMemberList.size() == 1, 5000);
    }
}
