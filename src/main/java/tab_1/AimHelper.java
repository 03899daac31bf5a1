/*
 * Clears the four prompt flags on Boss objects, either for every non-null entry of
 * PlayerManager.players or for the local player alone. clear is the one place that lists which
 * flags make up an open prompt.
 */
package tab_1;

/**
 * State of the battle's special-skill prompt: MessageHandler (-91) opens it on the local player
 * (targeting, cloning, lightning) with a menu of "Bắn" and the skill; choosing a target sends it
 * and closes the prompt.
 */
public final class AimHelper {

    /**
     * Battle start: no player has a prompt open.
     */
    public static void reset() {
        // A null players array leaves nothing to reset, so the call returns without touching any
        // flags.
        if (PlayerManager.players == null) {
            return;
        }
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                clear(PlayerManager.players[i]);
            }
        }
    }

    /**
     * The target was sent: the local player's prompt closes.
     */
    public static void close() {
        Boss player = PlayerManager.getLocalPlayer();
        if (player != null) {
            clear(player);
        }
    }

    private static void clear(Boss player) {
        player.targeting = false;
        player.cloning = false;
        player.lightning = false;
        player.disguising = false;
    }
}
