package tab_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Image;

import veltania.microedition.Emulator;

/**
 * Holding 5 fills the power bar and releasing fires; the stand-in computes the path from
 * the angle and force sent, the client plays it and blows the same crater into the land at its
 * end. Released before the charge passes 1, nothing is fired. A burst's smoke rises in grey puffs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FireTest {

    @BeforeClass
    public static void battle() throws Exception {
        Emulator.train("gunner");
    }

    @Test
    public void a_aShortTapFiresNothing() throws Exception {
        Boss me = PlayerManager.getLocalPlayer();
        Emulator.hold(-5, 50);
        Thread.sleep(200);
        assertEquals(0.0F, me.chargeTime, 0.0F);
        assertFalse(Emulator.server.received.contains(NetworkClient.FIRE));
        assertTrue(PlayerManager.isLocalTurn());
    }

    @Test
    public void b_theShotDownwardBlowsTheSameCraterOnBothSides() throws Exception {
        final Boss me = PlayerManager.getLocalPlayer();
        Emulator.hold(-2, 2000);
        assertEquals("aimed down as far as the gun goes", Boss.angleLimits[me.gunIndex], me.angle);
        Emulator.hold(-5, 400);
        Emulator.waitFor("the shot to be sent", () -> Emulator.server.received.contains(NetworkClient.FIRE), 2000);
        // the stand-in's land around the player once it has blown the crater, before the end of the
        // shot lets the bot fire and blow its own
        int left = me.posX - 100;
        int top = me.posY - 200;
        boolean[][] land = new boolean[201][421];
        for (int i = 0; i < land.length; i++) {
            for (int j = 0; j < land[i].length; j++) {
                land[i][j] = Emulator.server.land("gunner", left + i, top + j);
            }
        }
        Emulator.waitFor("the shot to end", () -> Emulator.server.received.contains(NetworkClient.SHOT_FINISHED), 5000);
        int x = ShotControl.x;
        int y = ShotControl.y;
        assertTrue("it burst near the player", Math.abs(x - me.posX) < 100);
        assertFalse("a crater on the client", TrainingScreen.mapManager.isBlocked(x, y));
        assertFalse("and on the stand-in", land[x - left][y - top]);
        assertTrue("land below it on the client", TrainingScreen.mapManager.isBlocked(x, y + 20));
        assertTrue("and on the stand-in", land[x - left][y + 20 - top]);
    }

    @Test
    public void c_theBurstsSmokeRisesInGreyPuffs() throws Exception {
        // A burst adds its column of smoke on about half the calls: the next bursts (the bot's
        // shots, and the player's own, aimed up and away) until one has.
        Particle2 smoke;
        long end = System.currentTimeMillis() + 60000;
        int left;
        int top;
        int from;
        Image picture;
        int to;
        int pictures = 0;
        do {
            for (smoke = null; smoke == null; Thread.sleep(10)) {
                assertTrue("a burst with smoke within a minute (" + pictures + " pictures taken too late)", System.currentTimeMillis() < end);
                if (PlayerManager.isLocalTurn() && PlayerManager.getLocalPlayer().readyToAct) {
                    Emulator.hold(-1, 2000);
                    // charged as far as 300 ms give at full pace: a slow machine's frames charge less
                    Emulator.hold(-5, () -> PlayerManager.getLocalPlayer().chargeTime >= 4, 2000);
                }
                for (int i = 0; i < TrainingScreen.particleSystem.particles.size(); i++) {
                    Particle2 particle = (Particle2) TrainingScreen.particleSystem.particles.elementAt(i);
                    if (particle.type == 4) {
                        smoke = particle;
                    }
                }
            }
            // Its 3 to 5 puffs, 6 to 16 px across, start within 20 px of the burst and rise, each in a
            // grey up to 20 below the column's level, which grows while the picture is painted.
            left = (int) smoke.x - Camera.camX;
            top = (int) smoke.y - Camera.camY;
            from = smoke.life - 20;
            picture = Emulator.picture();
            pictures++;
            to = smoke.life;
            // on a busy machine the column may have risen away, or the view moved far, before it was painted
        } while (!TrainingScreen.particleSystem.particles.contains(smoke) || Math.abs(left - ((int) smoke.x - Camera.camX)) > 20
            || Math.abs(top - ((int) smoke.y - Camera.camY)) > 20);
        int width = picture.getWidth();
        int[] pixels = new int[width * picture.getHeight()];
        picture.getRGB(pixels, 0, width, 0, 0, width, picture.getHeight());
        int grey = 0;
        for (int y = Math.max(0, top - 100); y < Math.min(picture.getHeight(), top + 30); y++) {
            for (int x = Math.max(0, left - 60); x < Math.min(width, left + 60); x++) {
                int red = pixels[y * width + x] >> 16 & 0xff;
                if (red == (pixels[y * width + x] >> 8 & 0xff) && red == (pixels[y * width + x] & 0xff) && red >= from && red < to) {
                    grey++;
                }
            }
        }
        assertTrue(grey + " px of the smoke's greys around the burst", grey > 30);
    }
}
