/*
 * Owns the list of live Particle2 effects: spawn and spawnTyped apply graphics-quality and count
 * caps before adding, updateAll advances each particle once per tick and drawAll renders each one
 * according to its type. Particles take themselves out through removeParticle during both update
 * and draw, and both loops walk the same list by index.
 */
package tab_1;

public final class ParticleSystem {

    public MenuList particles = new MenuList("smokes");
    private boolean paused = false;

    public final void spawn(float x, float y, byte type) {
        int maxparticle = 300;
        // In low graphics only type 7 is ever spawned.
        if(ClickHandler.lowGraphics && type != 7)
            return;
        // Cap for types 7, 13, 19 and 21 (others use a fixed 30): 300 normally, 10 when
        // ScaledGraphics.scale is 1, 5 in low graphics, and type 7 always 300. For example, at
        // scale 1 a type 13 spawn is refused at 10 particles and a type 0 spawn at 30.
        if (ScaledGraphics.scale == 1) {
            maxparticle = 10;
        }
        if (ClickHandler.lowGraphics) {
            maxparticle = 5;
        }
        if (type == 7) {
            maxparticle = 300;
        }
        int limit = (type == 7 || type == 13 || type == 19 || type == 21) ? maxparticle : 30;
        if (particles.size() < limit) {
            // Type 4 is added only when MathUtil.randomInt(2) returns 0, thinning these clouds.
            if (type == 4) {
                if (MathUtil.randomInt(2) == 0) {
                    Object particle = new Particle2(x, y, type);
                    particles.addElement(particle);
                }
            } else {
                Object particle = new Particle2(x, y, type);
                particles.addElement(particle);
            }
        }
    }

    // all-int arguments select the flash-line constructor
    public final void spawnRaw(int x, int y, int velX, int velY, int type) {
        Particle2 particle = new Particle2(x, y, velX, velY, type);
        particles.addElement(particle);
    }

    public final void spawnTyped(int x, int y, int velX, int velY, byte type) {
        // Skipped entirely in low graphics.
        if(ClickHandler.lowGraphics)
            return;
        int maxparticle = 40;
        if (ClickHandler.lowGraphics) {
            maxparticle = 10;
        }
        // Type 10 is added with no cap; every other type is refused once the list holds 40
        // particles.
        if (type == 10) {
            particles.addElement(new Particle2(x, y, velX, velY, type));
        } else if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (particles.size() < maxparticle) {
                particles.addElement(new Particle2(x, y, velX, velY, type));
            }
        } else if (particles.size() < maxparticle) {
            particles.addElement(new Particle2(x, y, velX, velY, type));
        }
    }

    public final void updateAll() {
        for (int i = 0; i < particles.size(); i++) {
            Particle2 particle = (Particle2) particles.elementAt(i);
            particle.update();
        }
    }

    /**
     * Draws in list order, so later particles paint over earlier ones.
     */
    public final void drawAll(ScaledGraphics g) {
        for (int i = 0; i < particles.size(); i++) {
            Particle2 particle = (Particle2) particles.elementAt(i);
            int temp;
            switch (particle.type) {
                case 16:
                    if (particle.active) {
                        // Draws flashLength lines shifted one pixel apart, centred on both
                        // endpoints; the middle band is white and the edges take the variant
                        // colour. For a length of 25 the bounds are 12 - 6 = 6 and 12 + 6 = 18, so
                        // offsets 7 to 17 are white.
                        for (int e = 0; e < particle.flashLength; e++) {
                            if (e < particle.flashLength / 2 + particle.flashLength / 4 && e > particle.flashLength / 2 - particle.flashLength / 4) {
                                g.setColor(0xffffff);
                            } else {
                                if (particle.variant == 1) {
                                    g.setColor(0x0AF552);
                                }

                                if (particle.variant == 0) {
                                    g.setColor(0xff4646);
                                }
                            }
                            g.drawLine(particle.startX - particle.flashLength / 2 + e, particle.startY, (int) particle.x - particle.flashLength / 2 + e, (int) particle.y);
                        }
                        // A flash shrinks by one line per draw, so its lifetime is counted in
                        // draws, not updates.
                        particle.flashLength--;
                        if (particle.flashLength == 0) {
                            particle.active = false;
                            TrainingScreen.particleSystem.removeParticle(particle);
                        }
                    }
                    break;

                case 0:
                case 1:
                case 7:
                case 13:
                case 15:
                case 19:
                case 21:
                    particle.sprite.drawFrameAt(particle.frame, particle.x, particle.y, 0, 3, g, false);
                    break;
                case 2:
                    g.drawImage(particle.image, particle.x, particle.y, 3);
                    break;
                case 3:
                    particle.sprite.drawFrameAt(particle.frame, particle.x, particle.y, 0, 3, g, false);
                    break;
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                    particle.sprite.drawFrameAt(particle.frame, particle.x, particle.y, 0, 3, g, false);
                    break;
                case 4:
                case 5:
                    // Each puff of a type 4 or 5 cloud gets a grey from randomRange(life - 20,
                    // life), giving a flicker that lightens as life grows.
                    for (temp = 0; temp < particle.count; temp++) {
                        int whiteness = MathUtil.randomRange(particle.life - 20, particle.life);
                        g.setColor(whiteness, whiteness, whiteness);
                        g.fillCircle(particle.offsetX[temp], particle.offsetY[temp], particle.phase[temp], particle.phase[temp], 0, 360);
                    }
                    break;
                case 17:
                    particle.sprite.drawFrameAt(particle.frame, particle.x, particle.y, 0, 3, g, false);
                    break;
                case 18:
                    for (temp = 0; temp < particle.count; temp++) {
                        // Type 18 puffs stay a fixed light grey instead of following life.
                        int whiteness = MathUtil.randomRange(190, 200);
                        g.setColor(whiteness, whiteness, whiteness);
                        g.fillCircle(particle.offsetX[temp], particle.offsetY[temp], particle.phase[temp], particle.phase[temp], 0, 360);
                    }
                    break;
                case 20:
                    // Stars share the static starImage rather than a per-particle image.
                    g.drawImage(Particle2.starImage, particle.x, particle.y, 3);
                    break;

                case 22:
                    particle.sprite.drawFrameAt(particle.frame, particle.x, particle.y, 0, 33, g, false);
                    break;

                default:
                    break;
            }
        }
    }

    public final void removeParticle(Object p) {
        particles.removeElement(p);
    }
}
