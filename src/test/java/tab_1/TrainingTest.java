/*
 * Drives one new guest player through the training match, each test starting on the screen the
 * previous one left. The class setup makes the character. a_ and b_ step through the tips and try
 * to leave, c_ loses on purpose, d_ wins, and e_ drops the connection and starts again. All tests
 * share the one emulated tab, tab 1's game statics (Game, PlayerManager, MyMidlet) and the test
 * server's record of the account, so they only work in name order. Tips are awaited through tip(),
 * and the turn loops in c_ and d_ poll the game every 100 ms under a one-minute deadline.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * A new player (a guest from the start menu) is put in the training against a bot once its
 * character is made, before the main menu; its tips start with the welcome and each waits for what
 * it teaches (the move tip for a walk both ways). Leaving before the bot is beaten is refused; losing to it says so and plays the training again; beating it congratulates the player,
 * whose OK opens the main menu as a logged-in player, and the next start logs in to the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest {

    @BeforeClass
    public static void newPlayer() throws Exception {
        // Starts the emulator and the test server if they are not already running, then waits
        // until the single tab's start menu is ready.
        Emulator.startTabs(1);
        // Button 0 of the start menu is play; with no account chosen the game makes a guest and
        // asks for a character.
        Emulator.tapStartMenu(0);
        Emulator.waitFor("the character screen", () -> Emulator.screen(1).equals("LoadoutScreen"), 10000);
        Emulator.type("rookie");
        // After typing the name, this is the same key that logIn() uses to finish the character
        // screen.
        Emulator.key(-6);
    }

    @Test
    public void a_theTipsStartWithTheWelcomeAndWaitForTheWalk() throws Exception {
        // The welcome must be the first dialog; tip() fails after 5 s if the exact text never
        // shows.
        tip("Chào mừng bạn đến với trại huấn luyện Mobi Army 3");
        assertEquals("TrainingScreen", Emulator.screen(1));
        // The guest is still not logged in during the training; MyMidlet.loggedIn only turns true
        // after the win in d_.
        assertFalse(MyMidlet.loggedIn);
        Emulator.key(-5);
        tip("Bạn hãy bấm phím mũi tên trái phải để di chuyển nhân vật.");
        Emulator.key(-5);
        // The walk must start with no dialog open.
        Emulator.waitFor("the tip closed", () -> Game.activeDialog == null, 2000);
        // A 300 ms walk one way, then 300 ms of quiet, must bring no tip: the move tip waits for a
        // walk in both directions.
        Emulator.hold(-3, 300);
        Thread.sleep(300);
        assertEquals("no tip before the walk back", null, Game.activeDialog);
        // Only the walk back completes the move lesson, and the power-bar tip follows it.
        Emulator.hold(-4, 300);
        tip("Thanh lực màu vàng bên dưới cho biết quãng đường bạn có thể đi.");
    }

    @Test
    public void b_leavingIsRefused() throws Exception {
        // Closing the power-bar tip brings up the aim tip.
        Emulator.key(-5);
        tip("Kéo nòng nhắm để chỉnh hướng bắn. ");
        Emulator.key(-5);
        Emulator.waitFor("the tip closed", () -> Game.activeDialog == null, 2000);
        // This key opens the panel; Game.panel.active3 turning true shows that it slid in.
        Emulator.key(-6);
        Emulator.waitFor("the panel", () -> Game.panel.active3, 2000);
        // The touch at (140, 12) switches the panel to category 1, the options tab.
        Emulator.touch(140, 12);
        Emulator.waitFor("the options tab", () -> Game.panel.categoryIndex == 1, 2000);
        // Row 1 of the options tab is the leave action, which the training refuses with a message
        // while the screen stays TrainingScreen.
        Emulator.touchPanelRow(1);
        tip("Bạn phải chiến thắng đối thủ mới có thể ra khỏi khu vực tập luyện");
        assertEquals("TrainingScreen", Emulator.screen(1));
    }

    @Test
    public void c_aLostTrainingIsPlayedAgain() throws Exception {
        final String lost = "Bạn phải chiến thắng đối thủ mới có thể đi tiếp, vui lòng chơi lại";
        // The loop below must end within 60 s, or the assertion inside it fails.
        long end = System.currentTimeMillis() + 60000;
        // shoots straight up until its own shells have killed it
        while (!Emulator.dialogText().equals(lost)) {
            assertTrue("the player dead in time", System.currentTimeMillis() < end);
            final Boss me = PlayerManager.getLocalPlayer();
            // Each pass does one thing: it dismisses any dialog, or waits out the bot's turn, a
            // fall or a flying shell, or ends a walk, or aims, or fires.
            if (Game.activeDialog != null) {
                Emulator.key(-5);
            } else if (!PlayerManager.isLocalTurn() || !me.readyToAct || me.falling || ShotControl.busy) {
                Thread.sleep(50);
            } else if (me.state == 1) {
                Emulator.hold(-4, 60);
            } else if (Math.abs(me.angle - 90) != 1) {
                Emulator.hold(-1, () -> Math.abs(me.angle - 90) == 1 || Game.activeDialog != null, 3000);
            } else {
                // The charge stops at chargeTime 2, a very weak shot.
                Emulator.hold(-5, () -> me.chargeTime >= 2 || Game.activeDialog != null, 5000);
            }
            Thread.sleep(100);
        }
        Emulator.key(-5);
        // Full hp together with a finished plane drop and the player's turn shows a fresh match
        // rather than the end of the lost one.
        Emulator.waitFor("the new match's first turn", () -> !Game.playScreen.planeDropping && PlayerManager.isLocalTurn()
                && PlayerManager.getLocalPlayer().hp == PlayerManager.getLocalPlayer().maxHp, 15000);
        assertFalse(MyMidlet.loggedIn);
    }

    @Test
    public void d_beatingTheBotEndsTheTraining() throws Exception {
        // Player slot 8 holds the bot; TurnTest also waits for currentPlayer 8 on the bot's turn.
        final Boss me = PlayerManager.getLocalPlayer();
        final Boss bot = PlayerManager.players[8];
        final String done = "Xin chúc mừng, bạn đã hoàn thành phần chơi luyện tập";
        // The string stored under "userAo" is the name the test server's shot simulation is asked
        // about.
        final String guest = Format.readString("userAo");
        long end = System.currentTimeMillis() + 60000;
        // plays as a player would: reads each tip, aims at 45 degrees toward the bot and fires
        // with the force whose path ends nearest to it
        while (!Emulator.dialogText().equals(done)) {
            assertTrue("the bot beaten in time", System.currentTimeMillis() < end);
            if (Game.activeDialog != null) {
                Emulator.key(-5);
            } else if (!PlayerManager.isLocalTurn() || !me.readyToAct || me.falling || ShotControl.busy) {
                Thread.sleep(50);
            } else if (me.state == 1) {
                Emulator.hold(-4, 60); // a tip came up mid-walk and took the key's release: a step ends the walk
            } else if (Math.abs(me.angle - 45) > 2) {
                Emulator.hold(me.angle < 45 ? -1 : -2, () -> Math.abs(me.angle - 45) <= 2 || Game.activeDialog != null, 3000);
            } else if (me.angle != 45) {
                Emulator.tap(Game.centerX + (me.angle < 45 ? -30 : 30) + 16, Game.screenHeight - 46 + 16);
            } else {
                // Tries forces 3 to 29 against the current best, starting at 2. The strict < keeps
                // the lower force on a tie, so if forces 12 and 13 both miss by 5 px, 12 is used.
                int best = 2;
                for (int force = 3; force < 30; force++) {
                    if (miss(Emulator.server.shotEnd(guest, 45, force), bot) < miss(Emulator.server.shotEnd(guest, 45, best), bot)) {
                        best = force;
                    }
                }
                final int force = best;
                // Charges until chargeTime reaches the chosen force, or a dialog interrupts the
                // charge.
                Emulator.hold(-5, () -> me.chargeTime >= force || Game.activeDialog != null, 5000);
            }
            Thread.sleep(100);
        }
        // The OK on the congratulations opens the main menu as a logged-in player.
        Emulator.key(-5);
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen"), 5000);
        assertTrue("logged in", MyMidlet.loggedIn);
    }

    @Test
    public void e_theNextStartGoesToTheMainMenu() throws Exception {
        // the next start of the game (as in GuestPlayTest): no connection, not logged in, the start menu
        ConnectionManager.getInstance().disconnect();
        // a login while the stand-in still holds the old connection is a login from elsewhere (122: wait, retry)
        Emulator.waitFor("the stand-in has seen the connection close", () -> Emulator.server.online() == 0, 10000);
        // A fresh start would have loggedIn false, so it is reset by hand.
        MyMidlet.loggedIn = false;
        // Re-enters Game.labelTable, the start menu that startTabs also reads its server info
        // from.
        Game.labelTable.enter();
        Emulator.tapStartMenu(0);
        // the login's 3 says the training is won: no training follows
        Emulator.waitFor("the main menu", () -> Emulator.screen(1).equals("MainMenuScreen") && MyMidlet.loggedIn, 10000);
    }

    /** How far a shot's end lies from a body's feet (city-block pixels). */
    static int miss(int[] end, Boss bot) {
        // Sums the horizontal and vertical distances: a shot ending at (100, 50) against a body at
        // (90, 60) misses by 10 + 10 = 20.
        return Math.abs(end[0] - bot.posX) + Math.abs(end[1] - bot.posY);
    }

    private static void tip(final String text) throws InterruptedException {
        // Waits up to 5 s for the dialog text to equal the given text exactly, with the lines
        // joined by spaces as dialogText() returns it.
        Emulator.waitFor(text, () -> Emulator.dialogText().equals(text), 5000);
    }
}
