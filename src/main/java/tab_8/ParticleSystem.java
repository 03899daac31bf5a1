/*
 * Animates a field of falling particles drawn over the camera view. Type 1 uses a 16-by-10 sprite
 * sheet, and type 3 uses a 5-by-5 one; render and update do nothing for other types. The
 * constructor scatters particles around the screen. update moves them with wind from
 * TrainingScreen and respawns those that leave the view, and render draws them in screen space.
 * Positions are stored in tenths of a pixel, so every draw and bounds test divides by 10. Both
 * sprite sheets are static and are built by the first system of their type.
 */
package tab_8;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class ParticleSystem extends Drawable {
    private byte type;
    private static SpriteSheet snowSprite;
    private static Image snowImage = GameCore.loadImage("/tuyet.png");
    private int count;
    private Vector particles;
    private static SpriteSheet cobaySprite;
    private static Image cobayImage = GameCore.loadImage("/cobay.png");

    /**
     * Type 1 always gets 10 particles, whatever count is passed.
     */
    public ParticleSystem(byte type, int count) {
        this.type = 0;
        this.count = 0;
        this.particles = new Vector();
        this.type = type;
        this.count = count;
        switch (this.type) {
        case 1:
            this.count = count = 10;
            if (cobaySprite == null) {
                cobaySprite = new SpriteSheet(cobayImage, 16, 10);
            }
            break;
        case 3:
            if (snowSprite == null) {
                snowSprite = new SpriteSheet(snowImage, 5, 5);
            }
            break;
        default:
            break;
        }
        for (int i = 0; i < count; i++) {
            // Start positions snap to 5-pixel steps. Because randomInt can return negative values,
            // the spread also reaches left of and above the camera, not only across the screen.
            final Particle particle = new Particle((Camera.camX - 20 + MathUtil
                    .randomInt((GameCore.screenWidth + 40) / 5) * 5) * 10,
                    (Camera.camY - 20 + MathUtil.randomInt(GameCore.screenHeight / 5) * 5) * 10);
            if (this.type == 3) {
                // The type-3 system held as TrainingScreen.anchorSystem gets layer 0, which render
                // never draws. Other type-3 systems get randomInt(2) + 1, which is 0, 1 or 2.
                if (this == TrainingScreen.anchorSystem) {
                    particle.layer = 0;
                } else {
                    particle.layer = MathUtil.randomInt(2) + 1;
                }
            } else {
                particle.layer = MathUtil.randomInt(4);
            }
            // cycleLength comes out as 8, 12, 16, 20 or 24. frame can start negative, and
            // drawFrame skips a negative index.
            particle.cycleLength = 16 + (MathUtil.randomInt(3) << 2);
            // drift is -1 or 0, so type-1 particles drift 0 or -10 tenths per update before wind.
            particle.drift = MathUtil.randomRange(-1, 1);
            particle.frame = MathUtil.randomInt(particle.cycleLength);
            this.particles.addElement(particle);
        }
    }

    public final void render(final Graphics2 graphics2) {
        // Drawing uses screen coordinates. The translation is undone, and the clip reaches 200
        // pixels above the screen.
        graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
        graphics2.setClip(0, -200, GameCore.screenWidth, 200 + GameCore.screenHeight);
        switch (this.type) {
        case 1:
            final Graphics2 graphics3 = graphics2;
            for (int j = 0; j < this.count; ++j) {
                final Particle particle2 = (Particle) this.particles.elementAt(j);
                // The frame index is frame divided by a quarter of the cycle, giving frames 0 to 3
                // over one cycle. For example, with cycleLength 16 each frame shows for 4 updates.
                cobaySprite.drawFrame(particle2.frame / (particle2.cycleLength / 4),
                        particle2.posX / 10 - Camera.camX, particle2.posY / 10 - Camera.camY,
                        0, 3, graphics3, false);
            }
            return;
        case 3:
            for (int i = 0; i < this.count; ++i) {
                final Particle particle;
                if ((particle = (Particle) this.particles.elementAt(i)).layer > 0) {
                    // deeper layers scroll slower with the camera
                    final int offsetX = Camera.camX * ((2 - particle.layer) * 20) / 120 - Camera.camX;
                    // The layer number also picks the sprite frame.
                    snowSprite.drawFrame(particle.layer, offsetX + particle.posX / 10,
                            particle.posY / 10 - Camera.camY, 2, 0, graphics2, false);
                }
            }
            break;
        default:
            break;
        }
    }

    public final void update() {
        switch (this.type) {
        case 3:
            final ParticleSystem particleSystem2 = this;
            int n2;
            // Wind direction strictly between 90 and 270 pushes particles left by 15 tenths per
            // update; any other direction pushes them right.
            if (TrainingScreen.windDirection > 90 && TrainingScreen.windDirection < 270) {
                n2 = 1;
            } else {
                n2 = 0;
            }
            // An eighth of the wind strength adds to the fall speed, except for the system held as
            // TrainingScreen.calmSystem.
            int windStrength = TrainingScreen.windStrength >> 3;
            if (particleSystem2 == TrainingScreen.calmSystem) {
                windStrength = 0;
            }
            for (int i = 0; i < particleSystem2.count; ++i) {
                final Particle particle3 = (Particle) particleSystem2.particles.elementAt(i);
                final Particle particle2 = particle3;
                // Layer 1 falls 10 tenths and layer 2 falls 15 tenths per update, plus wind.
                // Sideways steps are 4 and 6 tenths respectively.
                particle3.posY += (particle2.layer + 1) * 5 + windStrength;
                particle2.posX += (particle2.layer + 1 << 1)
                        + ((n2 != 0) ? -15 : 15);
                // The respawn line sits at screen height minus 60 for layer 1 and minus 30 for
                // layer 2, relative to the camera.
                if (particle2.posY / 10 > Camera.camY + GameCore.screenHeight - (3 - particle2.layer) * 30) {
                    particleSystem2.resetParticle(particle2);
                }
                if (particle2.posY / 10 < Camera.camY - 200) {
                    particleSystem2.resetParticle(particle2);
                }
                final Particle particle4 = particle2;
                // wrap particles horizontally around the visible area
                if (Camera.camX * ((2 - particle4.layer) * 20) / 120 + particle4.posX / 10 < Camera.camX - 10) {
                    final Particle particle5 = particle4;
                    particle5.posX += (GameCore.screenWidth + 20) * 10;
                }
                final Particle particle6 = particle4;
                if (Camera.camX * ((2 - particle6.layer) * 20) / 120 + particle6.posX / 10 > Camera.camX
                        + GameCore.screenWidth + 10) {
                    final Particle particle7 = particle6;
                    particle7.posX -= (GameCore.screenWidth + 20) * 10;
                }
            }
            break;
        case 1:
            final ParticleSystem particleSystem = this;
            int n3;
            if (TrainingScreen.windDirection > 90 && TrainingScreen.windDirection < 270) {
                n3 = 1;
            } else {
                n3 = 0;
            }
            final int n4 = TrainingScreen.windStrength >> 3;
            for (int j = 0; j < particleSystem.count; j++) {
                final Particle particle8 = (Particle) particleSystem.particles.elementAt(j);
                final Particle particle2 = particle8;
                final Particle particle9 = particle8;
                // Type 1 falls 10 tenths per update plus an eighth of the wind strength.
                particle9.posY += n4 + 10;
                final Particle particle10 = particle2;
                particle10.posX += particle10.drift * 10 + ((n3 != 0) ? -15 : 15);
                final Particle particle11 = particle2;
                if (++particle11.frame >= particle11.cycleLength) {
                    particle2.frame = 0;
                }
                // Passing the bottom line, rising 200 pixels above the camera, or moving more than
                // GameCore.margin past either side triggers a respawn. If the particle was more
                // than 24 pixels down, a ParticleBurst is first created at its position plus the
                // camera offset.
                if (particle2.posY / 10 > Camera.camY + GameCore.screenHeight - (3 - particle2.layer) * 40
                        || particle2.posY / 10 < Camera.camY - 200
                        || particle2.posX / 10 < Camera.camX - GameCore.margin
                        || particle2.posX / 10 > Camera.camX + GameCore.screenWidth
                                + GameCore.margin) {
                    if (particle2.posY / 10 > 24) {
                        final int n5 = particle2.posX / 10 + Camera.camX;
                        final int n6 = particle2.posY / 10 + Camera.camY;
                        final Particle burstParticle;
                        (burstParticle = new Particle(n5, n6)).cycleLength = 200;
                        MathUtil.randomInt(4);
                        new ParticleBurst(particleSystem, burstParticle, n5, n6);
                    }
                    particleSystem.resetParticle(particle2);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Respawns at a random 5-pixel-stepped point. The vertical start uses GameCore.cameraOffset
     * above the camera instead of the constructor's 20. A new layer is picked, while cycleLength,
     * drift and frame are kept.
     */
    private void resetParticle(final Particle particle) {
        particle.posX = (Camera.camX - 20 + MathUtil.randomInt((GameCore.screenWidth + 40) / 5) * 5) * 10;
        particle.posY = (Camera.camY - GameCore.cameraOffset + MathUtil
                .randomInt(GameCore.screenHeight / 5) * 5) * 10;
        if (this.type == 3) {
            particle.layer = MathUtil.randomInt(3);
        } else {
            particle.layer = MathUtil.randomInt(4);
        }
    }
}
