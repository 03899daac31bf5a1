/*
 * Helpers for match tests: start and begin build a two-player room match and return the rival, and
 * rivalShootsItself plays one exchange of turns. Each helper waits on the client's own state, such
 * as the current player, the local turn and the result text, so callers go on only once the match
 * has settled.
 */
package tab_1;

import java.util.Collections;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/** A room match of the player (the room's owner, slot 0) against another player (slot 1). */
final class Duel {
    /**
     * A private constructor: the class has static helpers only.
     */
    private Duel() {
    }

    /** Logs in, makes a room, lets the rival in and ready, starts, and returns at the player's first turn. */
    static OtherPlayer start(String user, String rivalName) throws Exception {
        Emulator.logIn(user, "secret");
        return begin(rivalName);
    }

    /** From the main menu: makes a room, lets the rival in and ready, starts, and returns at the player's first turn. */
    static OtherPlayer begin(String rivalName) throws Exception {
        Lobby.createRoom();
        OtherPlayer rival = new OtherPlayer(rivalName);
        // The rival joins and declares ready over its own connection; the owner can start only
        // once slot 1 shows ready.
        rival.send(NetworkClient.JOIN_ROOM, (byte) 0, (byte) 1, "");
        rival.send(NetworkClient.READY, true);
        Emulator.waitFor("the rival ready", () -> PlayerManager.players[1] != null && PlayerManager.players[1].ready, 3000);
        // Key -7 starts the match from the room.
        Emulator.key(-7);
        Emulator.waitFor("the first turn", () -> Emulator.screen(1).equals("TrainingScreen") && !Game.playScreen.planeDropping
                && PlayerManager.isLocalTurn() && !PlayerManager.getLocalPlayer().falling, 10000);
        return rival;
    }

    /**
     * The player skips its turn (the skip button); the rival then drops count bullets at its own
     * feet and, like the player's game, reports the shot played; returns at the player's next turn
     * or when the match is over.
     */
    static void rivalShootsItself(OtherPlayer rival, String rivalName, int count) throws Exception {
        Emulator.tap(Game.screenWidth - 20, Game.screenHeight - 53);
        Emulator.waitFor("the rival's turn", () -> PlayerManager.currentPlayer == 1, 3000);
        int[] f = Emulator.server.fighter(rivalName);
        // SHOT_FINISHED is counted before firing, so the wait can tell a new report apart from
        // earlier ones in received.
        final int played = Collections.frequency(Emulator.server.received, NetworkClient.SHOT_FINISHED);
        // The shot is aimed at the rival's own position, indexes 1 and 2 of fighter(...), and the
        // last byte carries the number of bullets.
        rival.send(NetworkClient.FIRE, (byte) 0, (short) f[1], (short) f[2], (short) 0, (byte) 0, (byte) 0, (byte) count);
        Emulator.waitFor("the shot played", () -> Collections.frequency(Emulator.server.received, NetworkClient.SHOT_FINISHED) > played, 5000);
        // The rival also reports its own shot as finished before the turn can pass.
        rival.send(NetworkClient.SHOT_FINISHED);
        // A non-empty resultText means the match ended, as happens when the last bullets kill.
        Emulator.waitFor("the player's turn or the end", () -> PlayerManager.isLocalTurn() || !TrainingScreen.resultText.equals(""), 5000);
    }
}
