/*
 * Runs five tests in name order on one login, each closing what the last left open. The first
 * checks the social column's top-up entries. The next three open an entry's money panel and its
 * first row to try a card top-up, an empty card code and an SMS top-up. The last checks that the
 * input dialog the card top-up used still takes typed keys in a chat line.
 */
package tab_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * The top-up information adds the top-up entries to the menu, each opening the money
 * panel on the lines of its text; a card top-up sends serial and code, its order is confirmed and
 * not paid; an empty field sends nothing; an SMS top-up goes to the phone's messaging connection.
 * A chat line opened after the card dialog still takes the phone's keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TopUpTest {

    /** What the game asked the phone to open (platformRequest), as the emulator reports it. */
    static final List<String> reported = new Vector<String>();

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.logIn("payer", "pw");
        // The listener keeps only each message's text; the SMS test looks for the forum link
        // there.
        Message.addListener((level, title, text, error) -> reported.add(text));
        Game.hideDialog();
    }

    /** Opens the money panel of this entry of the social column and its first row. */
    private static void openFirstRow(int entry) throws Exception {
        Emulator.touchMainMenu(1, entry);
        Emulator.waitFor("the money panel", () -> Game.panel.active3 && Game.panel.menuType == 14, 3000);
        Emulator.touchPanelRow(0);
    }

    private static void awaitCardDialog() throws Exception {
        Emulator.waitFor("the card dialog", () -> Game.activeDialog == Game.inputDialog, 2000);
    }

    @Test
    public void a_theTopUpInformationAddsTheTopUpEntries() throws Exception {
        assertArrayEquals("rows 0 and 1 keep the friend and player lists they open",
                new String[] {Strings.friendListLabel(), Strings.playerListLabel(), "Nạp vàng", "Nạp ngọc"},
                MainMenuScreen.menuItems[MainMenuScreen.menuPlay]);
        Emulator.touchMainMenu(1, 3);
        Emulator.waitFor("the money panel", () -> Game.panel.active3 && Game.panel.menuType == 14, 3000);
        assertEquals("a row a line of the second text", 1, Game.panel.itemCount);
        Emulator.closePanel();
    }

    @Test
    public void b_aCardTopUpIsConfirmedAndNotPaid() throws Exception {
        openFirstRow(2);
        Emulator.touchPanelButton("Nạp tiền");
        awaitCardDialog();
        // typed in the phone's own text editor
        Game.inputDialog.serialField.setText("SR1234");
        Game.inputDialog.cardField.setText("99887766");
        Emulator.key(-5);
        // The order to confirm quotes the serial, and key -6 accepts it.
        Emulator.waitFor("the order to confirm", () -> Emulator.dialogText().contains("SR1234"), 5000);
        Emulator.key(-6);
        Emulator.waitFor("the answer", () -> Emulator.dialogText().contains("chưa được thanh toán"), 5000);
        assertTrue(Emulator.server.received.contains(NetworkClient.PAYMENT_CONFIRM));
        // The server's money stays at the starting 10000 and 100, since the order is confirmed but
        // not paid.
        assertArrayEquals(new int[] {10000, 100}, Emulator.server.money("payer"));
    }

    @Test
    public void c_anEmptyCodeSendsNothing() throws Exception {
        Emulator.key(-5);
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
        // Earlier requests are cleared so that the check below sees only this attempt.
        Emulator.server.received.clear();
        Emulator.closePanel();
        openFirstRow(2);
        Emulator.key(-5); // keys after the touch that opened the row: its first button, "Nạp tiền"
        awaitCardDialog();
        Game.inputDialog.serialField.setText("SR1234");
        Emulator.key(-5);
        // Only the serial is filled, so the empty card field brings the empty-input message and no
        // TOP_UP request is sent.
        Emulator.waitFor("the message", () -> Emulator.dialogText().equals(Strings.emptyInputMessage()), 2000);
        assertFalse(Emulator.server.received.contains(NetworkClient.TOP_UP));
    }

    @Test
    public void d_anSmsTopUpGoesToThePhonesMessagingConnection() throws Exception {
        Emulator.key(-5);
        Emulator.waitFor("the message to close", () -> Game.activeDialog == null, 2000);
        Emulator.closePanel();
        openFirstRow(3);
        Emulator.touchPanelButton("Nạp tiền");
        // The offer's text names the account, payer, and key -6 accepts it, which makes the game
        // try the SMS connection.
        Emulator.waitFor("the offer", () -> Emulator.dialogText().contains("NAP payer"), 5000);
        Emulator.key(-6);
        // the emulator's messaging has no connection to give (microemu-jsr-120): the failure
        // command runs, and the game opens its forum page
        Emulator.waitFor("the failure command", () -> reported.toString().contains(Strings.getForumUrl()), 5000);
    }

    @Test
    public void e_aChatLineAfterTheCardDialogTakesKeys() throws Exception {
        // Any dialog and panel the SMS test left open are closed before the ranking opens.
        Game.hideDialog();
        Emulator.closePanel();
        // "Tán gẫu" on a row of the ranking opens a chat line on the dialog the card top-up used
        Emulator.touchMainMenu(2, 0);
        Emulator.waitFor("the ranking", () -> Game.panel.active3 && Game.panel.menuType == 18 && !Notice.visible, 5000);
        Emulator.touchPanelRow(0);
        Emulator.touchPanelButton("Tán gẫu");
        // the phone's editor is left, and the line typed on the keys
        Emulator.waitFor("the phone's text box", () -> Emulator.current() instanceof TextBox, 5000);
        // Cancelling the phone's text box returns to the game's chat line, where the keys then
        // type directly.
        Emulator.command(Strings.cancelLabel());
        Emulator.waitFor("the chat line", () -> !(Emulator.current() instanceof TextBox), 5000);
        Emulator.type("hi");
        // The chat line uses cardField, the same field the card top-up filled, so the typed text
        // is read there.
        Emulator.waitFor("the typed line", () -> Game.inputDialog.cardField.getText().equals("hi"), 2000);
    }
}
