/*
 * Drives one logged-in client through a boss match against the emulated server, with tests that
 * run in name order and share the boss found in setup: test a checks the room, the boss and its
 * bomb turn, test b shoots and kills the boss, and test c leaves and starts the room's next match.
 * Every step waits on client state such as the screen, the turn, the falling flag or the bomb
 * list, because server replies arrive while the test runs. The server's own records (fighter,
 * money, boss, land) are the reference that client values are compared to. Private fields of Boss,
 * MessageBox and TrainingScreen are read through reflection.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;
import veltania.microedition.Emulator;

/**
 * A boss fight: a room of the boss group gets a boss map; started, a flying boss comes in.
 * On its turn it turns to the player, drops a time bomb at the player's feet and fires; the bomb
 * explodes a turn later where it lies. A hit on the boss takes its HP, pays xu and, this boss being
 * weak, kills it: the match is won. Back in the room the boss is gone, and the room's next match
 * brings a new one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {
    /**
     * The boss body of the first match, found in setup from the slot the server reports. Test c
     * compares the next match's boss against this reference, so it must keep pointing at the first
     * body.
     */
    private static Boss boss;

    @BeforeClass
    public static void bossRoom() throws Exception {
        Emulator.logIn("slayer", "secret");
        Lobby.createBossRoom();
        // Key -7 in the room starts the match. The wait covers the screen switch, the plane drop
        // and the local player's fall, so the first test begins on a settled turn.
        Emulator.key(-7);
        Emulator.waitFor("the first turn", () -> Emulator.screen(1).equals("TrainingScreen") && !Game.playScreen.planeDropping
                && PlayerManager.isLocalTurn() && !PlayerManager.getLocalPlayer().falling, 10000);
        // Index 0 of boss(...) is the boss's slot in PlayerManager.players; shootAtTheBoss uses
        // indexes 1 and 2 as its coordinates.
        boss = PlayerManager.players[Emulator.server.boss("slayer")[0]];
    }

    @Test
    public void a_theBossTakesItsTurnAndItsBombExplodesAtTheNext() throws Exception {
        assertEquals(4, RoomScreen.roomLevel);
        assertTrue(MapManager.findMapById(RoomScreen.mapId).mapName.startsWith("Boss"));
        assertTrue("a bot of team 2", boss.isBot && boss.teamId == 2);
        // mode is private, so it is read through reflection; the value 3 is the one the assertion
        // names as the flying body.
        Field mode = Boss.class.getDeclaredField("mode");
        mode.setAccessible(true);
        assertEquals("drawn as the flying body", 3, mode.getInt(boss));

        final Boss me = PlayerManager.getLocalPlayer();
        // Tapping the skip button, 20 px from the right and 53 px from the bottom, hands the turn
        // to the boss. The wait then needs exactly one bomb whose x equals the player's current
        // posX.
        Emulator.tap(Game.screenWidth - 20, Game.screenHeight - 53); // skip
        Emulator.waitFor("the bomb at the player's feet", () -> TrainingScreen.timeBombList.size() == 1
                && ((PotionEffect) TrainingScreen.timeBombList.elementAt(0)).x == me.posX, 5000);
        // The bomb is kept here because the list empties when it explodes, and the crater checks
        // below still need its x and y.
        PotionEffect bomb = (PotionEffect) TrainingScreen.timeBombList.elementAt(0);
        // SHOT_FINISHED among the messages the server received means the client finished playing
        // the boss's shot. The turn then returns to the player, and by then the bomb must have
        // gone off.
        Emulator.waitFor("the boss's shot played", () -> Emulator.server.received.contains(NetworkClient.SHOT_FINISHED), 8000);
        Emulator.waitFor("the player's turn", () -> PlayerManager.isLocalTurn() && !me.falling, 8000);
        assertEquals("exploded", 0, TrainingScreen.timeBombList.size());
        // The bomb's point must be open both in the client's map and in the server's land, so the
        // explosion was applied on both sides.
        assertFalse("its crater on the client", TrainingScreen.mapManager.isBlocked(bomb.x, bomb.y));
        assertFalse("and on the stand-in", Emulator.server.land("slayer", bomb.x, bomb.y));
        // Index 3 of fighter(...) is the player's HP on the server. The client's hp is waited for
        // rather than asserted at once, since its update may arrive after the turn change.
        final int hp = Emulator.server.fighter("slayer")[3];
        assertTrue("hurt", hp < me.maxHp);
        Emulator.waitFor("the player's HP", () -> me.hp == hp, 3000);
    }

    @Test
    public void b_aHitPaysXuAndKillsTheBoss() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        // The xu before the shot. The check further down needs more than this plus the boss's
        // maxHp, because the win pays on top of the hit.
        int xu = Emulator.server.money("slayer")[0];
        shootAtTheBoss();
        // State 5 with hp 0 is the dead body. A weak boss dies from the single shot that
        // shootAtTheBoss aims.
        Emulator.waitFor("the boss dead", () -> boss.state == 5 && boss.hp == 0, 5000);
        Emulator.waitFor("won", () -> TrainingScreen.resultText.equals(Strings.textWin()), 5000);
        // boss(...) returns null once the server has ended the match.
        assertNull("the match is over", Emulator.server.boss("slayer"));
        assertTrue("its HP paid in xu, shown over the player", bubble(me).contains("+" + boss.maxHp));
        assertTrue("with the win", Emulator.server.money("slayer")[0] > xu + boss.maxHp);
        // The local player's xu must catch up with the server's new total.
        Emulator.waitFor("the new total", () -> MyMidlet.localPlayer.xu == Emulator.server.money("slayer")[0], 3000);
    }

    @Test
    public void c_theRoomsNextMatchStartsWithANewBoss() throws Exception {
        // leaveCommand is private in TrainingScreen. Its MenuItem gets a y above 0 only once the
        // reward box lays it out, so the tap waits for that.
        Field field = TrainingScreen.class.getDeclaredField("leaveCommand");
        field.setAccessible(true);
        final MenuItem leave = (MenuItem) field.get(Game.playScreen);
        Emulator.waitFor("the reward box", () -> leave.y > 0, 3000);
        // Taps the horizontal middle of the button, 5 px below its top.
        Emulator.tap(leave.x + leave.width / 2, leave.y + 5);
        Lobby.awaitRoom();
        // After returning to the room, the old boss's slot holds no player.
        assertNull("the boss gone from the room", PlayerManager.players[boss.slotIndex]);
        Emulator.key(-7);
        Emulator.waitFor("the second match's first turn", () -> Emulator.screen(1).equals("TrainingScreen")
                && !Game.playScreen.planeDropping && PlayerManager.isLocalTurn() && !PlayerManager.getLocalPlayer().falling, 10000);
        Boss next = PlayerManager.players[Emulator.server.boss("slayer")[0]];
        // next != boss compares references: the server must have made a new body object, a bot at
        // full HP.
        assertTrue("a new boss", next != boss && next.isBot && next.hp == next.maxHp);
    }

    /** The text of the speech box over a body (where a bonus shows), "" if none. */
    private static String bubble(Boss body) throws ReflectiveOperationException {
        // Scans Game.drawTasks for the first MessageBox whose private target is this very body,
        // compared by reference, and joins its private lines with spaces. When no such box is
        // being drawn it returns the empty string, so callers' contains checks fail rather than
        // throw.
        Field target = MessageBox.class.getDeclaredField("target");
        Field lines = MessageBox.class.getDeclaredField("lines");
        target.setAccessible(true);
        lines.setAccessible(true);
        for (Object task : Game.drawTasks) {
            if (task instanceof MessageBox && target.get(task) == body) {
                return String.join(" ", (String[]) lines.get(task));
            }
        }
        return "";
    }

    /**
     * Aims as a player does by eye (the stand-in says where a shot would end: the angle and force
     * whose shot bursts nearest the boss's feet), sets the angle with keys 2/8 and holds 5 for the force.
     */
    private static void shootAtTheBoss() throws Exception {
        // A brute-force search over every angle from the gun's lower limit up to 89, and every
        // force from 2 to 30. Each pair is sent to shotEnd, and the pair whose end lies nearest
        // the boss point (b[1], b[2]) is kept. The comparison is strict, so on a tie the lowest
        // angle, then the lowest force, wins. With a limit of 30, for example, that makes 60 * 29
        // = 1740 queries.
        final Boss me = PlayerManager.getLocalPlayer();
        int[] b = Emulator.server.boss("slayer");
        int bestAngle = -1;
        int bestForce = 0;
        double best = Double.MAX_VALUE;
        for (int angle = Boss.angleLimits[me.gunIndex]; angle < 90; angle++) {
            for (int force = 2; force <= 30; force++) {
                int[] end = Emulator.server.shotEnd("slayer", angle, force);
                double d = Math.hypot(end[0] - b[1], end[1] - b[2]);
                if (d < best) {
                    best = d;
                    bestAngle = angle;
                    bestForce = force;
                }
            }
        }
        final int angle = bestAngle;
        // Up to five holds are tried, since one hold may overshoot. Each hold uses key -1 to raise
        // the angle or -2 to lower it, and stops as soon as the angle reaches or passes the
        // target; the loop ends early once the angle matches exactly.
        for (int i = 0; i < 5 && me.angle != angle; i++) {
            boolean up = me.angle < angle;
            Emulator.hold(up ? -1 : -2, () -> up ? me.angle >= angle : me.angle <= angle, 3000);
        }
        assertEquals("aimed", angle, me.angle);
        final int force = bestForce;
        // Key -5 is held to charge; the hold ends when chargeTime reaches the chosen force.
        Emulator.hold(-5, () -> me.chargeTime >= force, 5000);
    }
}
