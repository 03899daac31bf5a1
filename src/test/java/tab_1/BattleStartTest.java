/*
 * Trains as "starter" and compares the client's state with what the emulated server chose for that
 * fighter. fighter returns, in order, the selected player index and the x and y where the player
 * was placed.
 */
package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tab_1.coreLG.Game;
import veltania.microedition.Emulator;

/**
 * A match starts (training from the main menu against the stand-in's bot): the missing
 * bullet images are fetched, the battle screen opens once they are in, the plane sets the player
 * down where the stand-in placed it, the bot drops in, and the first turn is the player's.
 */
public class BattleStartTest {

    @Test
    public void theBattleOpensWithThePlayerSetDown() throws Exception {
        Emulator.train("starter");
        Boss me = PlayerManager.getLocalPlayer();
        int[] fighter = Emulator.server.fighter("starter");
        assertEquals(fighter[0], TrainingScreen.selectedPlayer);
        assertEquals(fighter[1], me.posX);
        assertEquals(fighter[2], me.posY);
        assertTrue("its gun's bullet image arrived", BulletEffect.isLoaded(me.weaponSlot));
        assertTrue("the stand-in heard that the images are in",
                Emulator.server.received.contains(NetworkClient.BULLETS_LOADED));
        // Index 8 is the first slot past the room's 8 player slots, where the bot is expected.
        assertTrue("the bot past the room's 8 slots", PlayerManager.players[8].isBot);
        assertEquals(Strings.yourTurnText(), Game.playScreen.bannerText);
        // An empty resultText means no match result has been set yet.
        assertEquals("no result shows", "", TrainingScreen.resultText);
    }
}
