/*
 * Runs a particle layer of one of two kinds. Kind 3 draws 5x5 frames from /tuyet.png in parallax
 * lanes, and kind 1 animates 16x10 frames from /cobay.png. The constructor seeds particles near
 * the camera. update moves them each frame using lane, BattleScreen wind speed and facing angle,
 * and respawns those that leave the view. paint draws them with camera offsets. Both sprite sheets
 * are static and built on first use, and positions are stored in tenths of a pixel.
 */
package tab_5;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class ParticleLayer extends Base {
    private static SpriteSheet cobaySheet;
    private static SpriteSheet snowSheet;
    /**
     * Selects the motion and drawing branch; kinds other than 1 and 3 create particles but neither
     * move nor draw them.
     */
    private byte kind = 0;
    /**
     * Loop bound used by paint and update, taken from the constructor's n2.
     */
    private int count = 0;

    // particle positions are kept in tenths of a pixel
    private Vector particles = new Vector();

    private static Image snowImage = GameCanvas.loadImage("/tuyet.png");
    
    private static Image cobayImage = GameCanvas.loadImage("/cobay.png");

    public ParticleLayer(byte b, int n2) {
        kind = b;
        int n4 = n2;
        count = n2;
        // Kind 1 always creates 10 particles, while count still keeps n2.
        switch (b) {
            case 3: {
                if (snowSheet == null) {
                    snowSheet = new SpriteSheet(snowImage, 5, 5);
                }
                break;
            }
            case 1: {
                n4 = 10;
                if (cobaySheet == null) {
                    cobaySheet = new SpriteSheet(cobayImage, 16, 10);
                }
                break;
            }
        }
        int n5 = 0;
        while (n5 < n4) {
            // Spawns on a 5 px grid from 20 px left of the camera across screenWidth + 40, scaled
            // by 10. randomInt can be negative, so some spawns fall further left or above that
            // range.
            MenuLayout particle = new MenuLayout((-20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5 + Camera.cameraX) * 10, (-20 + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5 + Camera.cameraY) * 10);
            if (b == 3) {
                // The anchor layer's kind 3 particles get lane 0, which paint skips; otherwise
                // lane is randomInt(2) + 1, i.e. 0..2.
                particle.lane = this == BattleScreen.anchorLayer ? 0 : MathUtil.randomInt(2) + 1;
            } else {
                particle.lane = MathUtil.randomInt(4);
            }
            // One of 8, 12, 16, 20 or 24, since randomInt(3) lies in -2..2.
            particle.cycle = 16 + (MathUtil.randomInt(3) << 2);
            // Drift is -1 or 0.
            particle.drift = MathUtil.randomRange(-1, 1);
            particle.phase = MathUtil.randomInt(particle.cycle);
            this.particles.addElement(particle);
            ++n5;
        }
    }

    public final void paint(Graphics2 g) {
        // Resets translation to screen coordinates and widens the clip 200 px above the screen, so
        // particles above the top edge still draw.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, GameCanvas.screenWidth, 200 + GameCanvas.screenHeight);
        switch (this.kind) {
            case 3: {
                int n = 0;
                while (n < this.count) {
                    MenuLayout particle;
                    if ((particle = (MenuLayout)this.particles.elementAt(n)).lane > 0) {
                        // parallax shift: nearer lanes follow the camera more
                        int n7 = Camera.cameraX * ((2 - particle.lane) * 20) / 120 - Camera.cameraX;
                        snowSheet.drawFrame(particle.lane, n7 + particle.x / 10, particle.y / 10 - Camera.cameraY, 2, 0, g, false);
                    }
                    ++n;
                }
                break;
            }
            case 1: {
                int n = 0;
                while (n < this.count) {
                    MenuLayout particle = (MenuLayout)this.particles.elementAt(n);
                    // phase / (cycle / 4) maps a phase of 0..cycle-1 to frames 0..3; a negative
                    // phase from the constructor gives a negative frame, which drawFrame skips.
                    cobaySheet.drawFrame(particle.phase / (particle.cycle / 4), particle.x / 10 - Camera.cameraX, particle.y / 10 - Camera.cameraY, 0, 3, g, false);
                    ++n;
                }
                break;
            }
        }
    }

    public final void update() {
        switch (this.kind) {
            case 3: {
                // Particles drift left (-1.5 px per frame) when the facing angle is strictly
                // between 90 and 270, otherwise right.
                int n2 = BattleScreen.facingAngle > 90 && BattleScreen.facingAngle < 270 ? 1 : 0;
                // Wind adds windSpeed >> 3 tenths per frame to the fall speed; the windless layer
                // ignores it.
                int n = BattleScreen.windSpeed >> 3;
                if (this == BattleScreen.windlessLayer) {
                    n = 0;
                }
                int n4 = 0;
                while (n4 < this.count) {
                    MenuLayout particle = (MenuLayout)this.particles.elementAt(n4);
                    MenuLayout particle2 = particle;
                    // Lane 2 falls (2 + 1) * 5 = 15 tenths, i.e. 1.5 px per frame, without wind.
                    particle.y += (particle2.lane + 1) * 5 + n;
                    int n7 = particle2.x;
                    int n8 = particle2.lane;
                    int n5 = n2 != 0 ? -15 : 15;
                    // Horizontal step is (lane + 1) * 2 tenths plus ±15.
                    particle2.x = n7 + ((n8 + 1 << 1) + n5);
                    // Lower lanes reset higher: lane 0 at 90 px and lane 2 at 30 px above the
                    // bottom edge.
                    if (particle2.y / 10 > Camera.cameraY + GameCanvas.screenHeight - (3 - particle2.lane) * 30) {
                        this.resetParticle(particle2);
                    }
                    if (particle2.y / 10 < Camera.cameraY - 200) {
                        this.resetParticle(particle2);
                    }
                    MenuLayout particle3 = particle2;
                    // wrap horizontally around the visible area
                    int n10 = Camera.cameraX * ((2 - particle3.lane) * 20) / 120;
                    // Same parallax term as paint, so this tests whether the drawn x leaves
                    // -10..screenWidth + 10 and wraps it by screenWidth + 20 px.
                    if (particle3.x / 10 + n10 < Camera.cameraX - 10) {
                        particle3.x += (GameCanvas.screenWidth + 20) * 10;
                    }
                    if (particle3.x / 10 + n10 > Camera.cameraX + GameCanvas.screenWidth + 10) {
                        particle3.x -= (GameCanvas.screenWidth + 20) * 10;
                    }
                    ++n4;
                }
                break;
            }
            case 1: {
                int n = BattleScreen.facingAngle > 90 && BattleScreen.facingAngle < 270 ? 1 : 0;
                int n2 = BattleScreen.windSpeed >> 3;
                int n4 = 0;
                while (n4 < this.count) {
                    MenuLayout particle = (MenuLayout)this.particles.elementAt(n4);
                    MenuLayout particle4 = particle;
                    // Falls 1 px plus the wind share each frame.
                    particle.y += n2 + 10;
                    int n5 = particle4.x;
                    int n6 = particle4.drift * 10;
                    int n7 = n != 0 ? -15 : 15;
                    particle4.x = n5 + (n6 + n7);
                    // Phase wraps to 0 at cycle, keeping paint's frame index in 0..3.
                    ++particle4.phase;
                    if (particle4.phase >= particle4.cycle) {
                        particle4.phase = 0;
                    }
                    // Off view when below a lane-dependent line ((3 - lane) * 40 px above the
                    // bottom; lane 3 uses the bottom itself), more than 200 px above the camera,
                    // or beyond edgeMargin on either side.
                    if (particle4.y / 10 > Camera.cameraY + GameCanvas.screenHeight - (3 - particle4.lane) * 40 || particle4.y / 10 < Camera.cameraY - 200 || particle4.x / 10 < Camera.cameraX - GameCanvas.edgeMargin || particle4.x / 10 > Camera.cameraX + GameCanvas.screenWidth + GameCanvas.edgeMargin) {
                        // Only particles more than 24 px down hand a new MenuLayout with cycle 200
                        // to a SpawnTask, placed at the particle's position plus the camera
                        // offset; each off-view particle is then reset.
                        if (particle4.y / 10 > 24) {
                            MenuLayout particle5;
                            int n8 = particle4.x / 10 + Camera.cameraX;
                            int n9 = particle4.y / 10 + Camera.cameraY;
                            (particle5 = new MenuLayout(n8, n9)).cycle = 200;
                            MathUtil.randomInt(4);
                            new SpawnTask(this, particle5, n8, n9);
                        }
                        this.resetParticle(particle4);
                    }
                    ++n4;
                }
                break;
            }
        }
    }

    /**
     * Same placement as the constructor but spawnOffset px above the camera instead of 20. Kind 3
     * lanes come from randomInt(3) here, so anchor-layer particles can leave lane 0 after a reset.
     */
    private void resetParticle(MenuLayout particle) {
        particle.x = (-20 + MathUtil.randomInt((GameCanvas.screenWidth + 40) / 5) * 5 + Camera.cameraX) * 10;
        particle.y = (-GameCanvas.spawnOffset + MathUtil.randomInt(GameCanvas.screenHeight / 5) * 5 + Camera.cameraY) * 10;
        if (this.kind == 3) {
            particle.lane = MathUtil.randomInt(3);
        } else {
            particle.lane = MathUtil.randomInt(4);
        }
    }

}
