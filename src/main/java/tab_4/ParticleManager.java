/*
 * Owns one list of Particle objects and is the entry point for spawning, stepping and drawing
 * them. The three addParticle overloads choose which Particle constructor to call and apply
 * quality checks and caps before adding. updateAll then steps each particle and renderAll draws
 * each one by type. Particles leave through remove, and type 16 beams also count down and remove
 * themselves while being drawn, so drawing changes state.
 */
package tab_4;

public final class ParticleManager {

    public ItemList particles;
    private boolean paused;

    public ParticleManager() {
        this.particles = new ItemList("smokes");
        this.paused = false;
    }

    /**
     * Spawn from a position only. In low quality only type 7 is accepted. The cap is 300, lowered
     * to 10 when Graphics2.quality is 1 and to 5 in low quality, and is always 300 for type 7.
     * Only types 7, 13, 19 and 21 use that cap; every other type uses 30, counted over all
     * particles in the list. Worked: at quality 1 a type 13 is added only while fewer than 10
     * particles exist, while a type 0 needs fewer than 30.
     */
    public final void addParticle(float x, float y, byte type) {
        if (Config.lowQuality && type != 7) {
            return;
        }
        int n = 300;
        if (Graphics2.quality == 1) {
            n = 10;
        }
        if (Config.lowQuality) {
            n = 5;
        }
        if (type == 7) {
            n = 300;
        }
        int n2;
        if (type == 7 || type == 13 || type == 19 || type == 21) {
            n2 = n;
        } else {
            n2 = 30;
        }
        if (this.particles.size() < n2) {
            if (type == 4) {
                // Type 4 clouds are added only when randomInt(2) returns 0.
                if (MathUtil.randomInt(2) == 0) {
                    this.particles.addElement(new Particle(x, y, type));
                }
            } else {
                this.particles.addElement(new Particle(x, y, type));
            }
        }

    }

    /**
     * Beam spawn with no cap: the start point becomes startX and startY, and the end point becomes
     * x and y.
     */
    public final void addParticle(int startX, int startY, int endX, int endY, int colorMode) {
        this.particles.addElement(new Particle(startX, startY, endX, endY, colorMode));
    }

    /**
     * Spawn with a velocity, skipped entirely in low quality. Type 10 is always added, and every
     * other type needs fewer than 40 particles in the list.
     */
    public final void addParticle(int x, int y, int velX, int velY, byte type) {
        if (Config.lowQuality) {
            return;
        }
        int n = 40;
        if (Config.lowQuality) {
            n = 10;
        }
        if (type == 10) {
            this.particles.addElement(new Particle(x, y, velX, velY, type));
            return;
        }
        if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (this.particles.size() < n) {
                this.particles.addElement(new Particle(x, y, velX, velY, type));
            }
            return;
        }
        if (this.particles.size() < n) {
            this.particles.addElement(new Particle(x, y, velX, velY, type));
        }

    }

    public final void updateAll() {
        // If an update removes its particle from this list, the next element shifts into index i
        // and is skipped until the following pass.
        for (int i = 0; i < this.particles.size(); ++i) {
            ((Particle) this.particles.elementAt(i)).update();
        }

    }

    public final void renderAll(Graphics2 graphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle obj = (Particle) this.particles.elementAt(i);
            switch (obj.type) {
                case 0:
                case 1:
                case 7:
                case 13:
                case 15:
                case 19:
                case 21:
                    obj.sprite.drawFrameAt(obj.frame, obj.x, obj.y, 0, 3, graphics,
                            false);
                    break;
                case 20:
                    graphics.drawImage(Particle.starImage, obj.x, obj.y, 3);
                    break;
                case 4:
                case 5:
                    // Each circle gets a gray level picked between alpha - 20 and alpha on every
                    // frame, so the flicker brightens as alpha climbs.
                    for (int j = 0; j < obj.partCount; ++j) {
                        final int randomRange = MathUtil.randomRange(obj.alpha - 20,
                                obj.alpha);
                        graphics.setColor(randomRange, randomRange, randomRange);
                        graphics.fillArc(obj.partX[j], obj.partY[j], obj.partSize[j], obj.partSize[j], 0, 360);
                    }
                    break;
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                    obj.sprite.drawFrameAt(obj.frame, obj.x, obj.y, 0, 3, graphics,
                            false);
                    break;
                case 17:
                    obj.sprite.drawFrameAt(obj.frame, obj.x, obj.y, 0, 3, graphics,
                            false);
                    break;
                case 2:
                    graphics.drawImage(obj.image, obj.x, obj.y, 3);
                    break;
                case 3:
                    obj.sprite.drawFrameAt(obj.frame, obj.x, obj.y, 0, 3, graphics,
                            false);
                    break;
                case 16:
                    if (obj.visible) {
                        // Draws lifetime adjacent lines, each shifted one pixel along x and
                        // centered on the start and end points. Lines in the middle half take a
                        // fixed center color and the outer lines take the colorMode color. Worked:
                        // at lifetime 25, j runs from 0 to 24 and j from 7 to 17 gets the center
                        // color.
                        for (int j = 0; j < obj.lifetime; ++j) {
                            if (j < obj.lifetime / 2 + obj.lifetime / 4
                                    && j > obj.lifetime / 2 - obj.lifetime / 4) {
                                graphics.setColor(16777215);
                            } else {
                                if (obj.colorMode == 1) {
                                    graphics.setColor(718162);
                                }
                                if (obj.colorMode == 0) {
                                    graphics.setColor(16729670);
                                }
                            }
                            graphics.drawLine(obj.startX - obj.lifetime / 2 + j,
                                    obj.startY, (int) obj.x - obj.lifetime / 2 + j,
                                    (int) obj.y);
                        }
                        // Each drawn frame uses up one unit of lifetime and narrows the band by
                        // one line; at 0 the beam hides and removes itself through
                        // TrainingScreen.bombManager.
                        --obj.lifetime;
                        if (obj.lifetime == 0) {
                            obj.visible = false;
                            TrainingScreen.bombManager.remove(obj);
                        }
                    }
                    break;
                case 18:
                    for (int j = 0; j < obj.partCount; ++j) {
                        // Type 18 circles use a steady gray level between 190 and 200 instead of
                        // alpha.
                        final int randomRange2 = MathUtil.randomRange(190, 200);
                        graphics.setColor(randomRange2, randomRange2, randomRange2);
                        graphics.fillArc(obj.partX[j], obj.partY[j], obj.partSize[j], obj.partSize[j], 0, 360);
                    }
                    break;
                case 22:
                    obj.sprite.drawFrameAt(obj.frame, obj.x, obj.y, 0, 33, graphics,
                            false);
                    break;
            }
        }

    }

    public final void remove(Object o) {
        this.particles.removeElement(o);
    }
}
