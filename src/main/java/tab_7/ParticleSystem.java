/*
 * Owns the live list of Particle2 effects: the spawn methods apply detail and count limits before
 * adding, updateAll steps each particle once, and drawAll renders each one by type. Particles
 * remove themselves through remove during update or draw, so this list is the only record of which
 * effects are alive.
 */
package tab_7;

public final class ParticleSystem {
    private boolean   lowDetail = false;
    public ItemList   particles = new ItemList("smokes");

    /**
     * Low detail drops every type except 7. Types 7, 13, 19 and 21 use maxCount, which is 300, or
     * 10 at scale 1 (300 for type 7); all other types stop at 30. For example, at scale 1 with 10
     * particles alive, a type 13 spawn is refused while a type 0 spawn is still added.
     */
    public final void spawn(float x, float y, byte type) {
        if (Background.lowDetail && type != 7) return;
        int maxCount = 300;
        if (ScaledGraphics.scale == 1) maxCount = 10;
        if (Background.lowDetail) maxCount = 5;
        if (type == 7) maxCount = 300;
        if (particles.size() >= (type == 7 || type == 13 || type == 19 || type == 21 ? maxCount : 30)) return;
        // Type 4 puffs are added only on about half the calls, using nextInt(2).
        if (type == 4) {
            if (MathUtil.nextInt(2) == 0) {
                particles.addElement(new Particle2(x, y, type));
            }
        } else {
            particles.addElement(new Particle2(x, y, type));
        }
    }

    /**
     * Because type is an int, this call resolves to the float constructor, so it always builds a
     * type-16 beam from (x, y) to (vx, vy) with variant set to type.
     */
    public final void spawnAt(int x, int y, int vx, int vy, int type) {
        particles.addElement(new Particle2(x, y, vx, vy, type));
    }

    /**
     * Low detail returns at once, so maxCount is 40 past this point. Type 10 is always added;
     * every other type needs fewer than 40 live particles.
     */
    public final void spawnBurst(int x, int y, int vx, int vy, byte type) {
        if (Background.lowDetail) return;
        int maxCount = Background.lowDetail ? 10 : 40;
        if (type == 10) {
            particles.addElement(new Particle2(x, y, vx, vy, type));
            return;
        }
        if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (particles.size() < maxCount) {
                particles.addElement(new Particle2(x, y, vx, vy, type));
            }
        } else if (particles.size() < maxCount) {
            particles.addElement(new Particle2(x, y, vx, vy, type));
        }
    }

    public final void updateAll() {
        for (int i = 0; i < particles.size(); i++) {
            ((Particle2) particles.elementAt(i)).update();
        }
    }

    public final void drawAll(ScaledGraphics g) {
        int alpha;
        for (int i = 0; i < particles.size(); i++) {
            Particle2 p = (Particle2) particles.elementAt(i);
            switch (p.type) {
                case 0:
                case 1:
                case 7:
                case 13:
                case 15:
                case 19:
                case 21:
                    p.sprite.drawFrameAt(p.frameIndex, p.x, p.y, 0, 3, g, false);
                    break;
                case 2:
                    g.drawImageF(p.staticImage, p.x, p.y, 3);
                    break;
                case 3:
                    p.sprite.drawFrameAt(p.frameIndex, p.x, p.y, 0, 3, g, false);
                    break;
                case 4:
                case 5:
                    for (int j = 0; j < p.count; j++) {
                        // Each circle flickers with a gray level chosen from nextRange(alpha - 20,
                        // alpha).
                        alpha = MathUtil.nextRange(p.alpha - 20, p.alpha);
                        g.setColorRGB((int) alpha, (int) alpha, (int) alpha);
                        g.fillArc(p.partX[j], p.partY[j], p.partSize[j], p.partSize[j], 0, 360);
                    }
                    break;
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                    p.sprite.drawFrameAt(p.frameIndex, p.x, p.y, 0, 3, g, false);
                    break;
                case 16:
                    if (p.visible) {
                        for (int wid = 0; wid < p.life; wid++) {
                            if (wid < p.life / 2 + p.life / 4 && wid > p.life / 2 - p.life / 4) {
                                g.setColor(16777215);
                            } else {
                                if (p.variant == 1) g.setColor(718162);
                                if (p.variant == 0) g.setColor(16729670);
                            }
                            g.drawLine(p.startX - p.life / 2 + wid, p.startY, (int) p.x - p.life / 2 + wid, (int) p.y);
                        }
                        // Beam life is used up per draw call rather than per update, so the beam
                        // narrows by one line each frame and is removed at zero.
                        p.life--;
                        if (p.life == 0) {
                            p.visible = false;
                            TrainingScene.wind.remove(p);
                        }
                    }
                    break;
                case 17:
                    p.sprite.drawFrameAt(p.frameIndex, p.x, p.y, 0, 3, g, false);
                    break;
                case 18:
                    for (int j = 0; j < p.count; j++) {
                        // Type 18 circles use a fixed gray range of 190 to 200, rather than the
                        // rising alpha.
                        alpha = MathUtil.nextRange(185 + 5, 185 + 15);
                        g.setColorRGB((int) alpha, (int) alpha, (int) alpha);
                        g.fillArc(p.partX[j], p.partY[j], p.partSize[j], p.partSize[j], 0, 360);
                    }
                    break;
                case 20:
                    g.drawImageF(Particle2.starImage, p.x, p.y, 3);
                    break;
                case 22:
                    p.sprite.drawFrameAt(p.frameIndex, p.x, p.y, 0, 33, g, false);
                    break;
                default:
                    break;
            }
        }
    }

    public final void remove(Object p) {
        particles.removeElement(p);
    }
}
