/*
 * Moves a field of sprites downward across the play area. Type 1 animates sprites from cobay.png.
 * Type 3 moves sprites from tuyet.png in depth layers with parallax. Other types do nothing in
 * update or paint. Each update call pushes particles with the wind from TrainingScene and recycles
 * those leaving the view, and paint draws them relative to Camera. Positions are kept in tenths of
 * a pixel, so they are multiplied by 10 when set and divided by 10 when drawn or tested.
 */
package tab_7;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import tab_7.coreLG.GameCore;

public final class ParticleField extends Effect2 {

    private static SpriteSheet cobaySprite;
    private static Image snowImage = GameCore.loadImage("/tuyet.png");
    private static Image cobayImage = GameCore.loadImage("/cobay.png");
    private static SpriteSheet snowSprite;

    private int count;
    private Vector particles;
    private byte type;

    /**
     * Type 1 forces ten particles whatever count was passed; each sprite sheet is static and built
     * only for the first field of its type.
     */
    public ParticleField(byte type, int count) {
        this.type = 0;
        this.count = 0;
        this.particles = new Vector();
        this.type = type;
        this.count = count;
        switch (type) {
            case 1:
                count = 10;
                this.count = count;
                if (ParticleField.cobaySprite == null) {
                    ParticleField.cobaySprite = new SpriteSheet(ParticleField.cobayImage, 16, 10);
                    break;
                }
                break;
            case 3:
                if (ParticleField.snowSprite == null) {
                    ParticleField.snowSprite = new SpriteSheet(ParticleField.snowImage, 5, 5);
                    break;
                }
                break;
        }
        for (int i = 0; i < count; ++i) {
            // Starting points lie on a 5-pixel grid, spanning from 20 pixels left of the view to
            // 20 past its right edge and down one screen height, stored times 10.
            final Particle particle = new Particle((Camera.cameraX - 20 + MathUtil.nextInt((GameCore.screenWidth + 40) / 5) * 5) * 10, (Camera.cameraY - 20 + MathUtil.nextInt(GameCore.screenHeight / 5) * 5) * 10);
            if (type == 3) {
                if (this == TrainingScene.leadField) {
                    particle.depth = 0;
                }
                else {
                    particle.depth = 1 + MathUtil.nextInt(2);
                }
            }
            else {
                particle.depth = MathUtil.nextInt(4);
            }
            // cycleLength is 16 plus four times a value from -2 to 2, so 8 to 24 ticks; drift is
            // -1 or 0.
            particle.cycleLength = 16 + (MathUtil.nextInt(3) << 2);
            particle.drift = MathUtil.nextRange(-1, 1);
            particle.frameIndex = MathUtil.nextInt(particle.cycleLength);
            this.particles.addElement(particle);
        }
    }

    public final void paint(final ScaledGraphics arg) {
        arg.translate(-arg.getOffsetX(), -arg.getOffsetY());
        arg.setClip(0, -200, GameCore.screenWidth, 200 + GameCore.screenHeight);
        switch (this.type) {
            case 1: {
                final ScaledGraphics arg2 = arg;
                final ParticleField particleField = this;
                final int n = 0;
                for (int i = n; i < particleField.count; ++i) {
                    final Particle particle = (Particle) particleField.particles.elementAt(i);
                    // Four frames per cycle: the frame is frameIndex divided by a quarter of
                    // cycleLength, so with length 16 each frame lasts 4 ticks.
                    ParticleField.cobaySprite.drawFrame(particle.frameIndex / (particle.cycleLength / 4), particle.x / 10 - Camera.cameraX, particle.y / 10 - Camera.cameraY, 0, 3, arg2, false);
                }
                break;
            }
            case 3: {
                for (int i = 0; i < this.count; ++i) {
                    final Particle particle2 = (Particle) this.particles.elementAt(i);
                    if (particle2.depth > 0) {
                        // parallax shift depends on the particle's depth layer
                        final int n2 = Camera.cameraX * ((2 - particle2.depth) * 20) / 120 - Camera.cameraX;
                        ParticleField.snowSprite.drawFrame(particle2.depth, n2 + particle2.x / 10, particle2.y / 10 - Camera.cameraY, 2, 0, arg, false);
                    }
                }
            }
        }
    }

    public final void update() {
        switch (this.type) {
            case 1: {
                final ParticleField particleField = this;
                // Sprites drift left while windAngle is strictly between 90 and 270, and right
                // otherwise, by 15 tenths per update; y grows by 10 tenths plus windPower / 8.
                final boolean b = TrainingScene.windAngle > 90 && TrainingScene.windAngle < 270;
                final int windPower = TrainingScene.windPower;
                for (int i = 0; i < particleField.count; ++i) {
                    final Particle particle = (Particle) particleField.particles.elementAt(i);
                    particle.y += (windPower >> 3) + 10;
                    particle.x += 10 * particle.drift + (b ? -15 : 15);
                    ++particle.frameIndex;
                    if (particle.frameIndex >= particle.cycleLength) {
                        particle.frameIndex = 0;
                    }
                    // A particle is recycled once it passes a line (3 - depth) * 40 pixels above
                    // the screen bottom, rises more than 200 pixels above the view, or crosses the
                    // side margins; a SplashEffect is created only when y is past 24 pixels.
                    if (particle.y / 10 > Camera.cameraY + GameCore.screenHeight - (3 - particle.depth) * 40 || particle.y / 10 < Camera.cameraY - 200 || particle.x / 10 < Camera.cameraX - GameCore.margin || particle.x / 10 > Camera.cameraX + GameCore.screenWidth + GameCore.margin) {
                        if (particle.y / 10 > 24) {
                            final int splashX = particle.x / 10 + Camera.cameraX;
                            final int splashY = particle.y / 10 + Camera.cameraY;
                            final Particle splash = new Particle(splashX, splashY);
                            splash.cycleLength = 200;
                            MathUtil.nextInt(4);
                            new SplashEffect(particleField, splash, splashX, splashY);
                        }
                        particleField.resetParticle(particle);
                    }
                }
                break;
            }
            case 3: {
                final ParticleField particleField2 = this;
                final boolean b3 = TrainingScene.windAngle > 90 && TrainingScene.windAngle < 270;
                int n = TrainingScene.windPower >> 3;
                if (particleField2 == TrainingScene.secondaryField) {
                    n = 0;
                }
                for (int j = 0; j < particleField2.count; ++j) {
                    final Particle particle2 = (Particle) particleField2.particles.elementAt(j);
                    // Deeper layers move faster: depth 0 falls 5 tenths per update and drifts 2
                    // tenths plus the wind step, while depth 2 falls 15 and drifts 6. The field
                    // held in TrainingScene.secondaryField gets no wind share in its fall.
                    particle2.y += n + (particle2.depth + 1) * 5;
                    particle2.x += (particle2.depth + 1 << 1) + (b3 ? -15 : 15);
                    if (particle2.y / 10 > Camera.cameraY + GameCore.screenHeight - (3 - particle2.depth) * 30) {
                        particleField2.resetParticle(particle2);
                    }
                    if (particle2.y / 10 < Camera.cameraY - 200) {
                        particleField2.resetParticle(particle2);
                    }
                    final Particle particle3 = particle2;
                    final int n2 = Camera.cameraX * ((2 - particle3.depth) * 20) / 120;
                    // wrap horizontally around the visible area
                    if (particle3.x / 10 + n2 < Camera.cameraX - 10) {
                        particle3.x += (GameCore.screenWidth + 20) * 10;
                    }
                    if (particle3.x / 10 + n2 > Camera.cameraX + GameCore.screenWidth + 10) {
                        particle3.x -= (GameCore.screenWidth + 20) * 10;
                    }
                }
                break;
            }
        }
    }

    /**
     * Respawns at a new grid point, with y starting groundOffset pixels above the camera top
     * instead of 20; depth is redrawn, while cycleLength, drift and frameIndex are kept.
     */
    private void resetParticle(final Particle particle) {
        particle.x = (Camera.cameraX - 20 + MathUtil.nextInt((GameCore.screenWidth + 40) / 5) * 5) * 10;
        particle.y = (Camera.cameraY - GameCore.groundOffset + MathUtil.nextInt(GameCore.screenHeight / 5) * 5) * 10;
        if (this.type == 3) {
            particle.depth = 0 + MathUtil.nextInt(3);
        }
        else {
            particle.depth = 0 + MathUtil.nextInt(4);
        }
    }
}
