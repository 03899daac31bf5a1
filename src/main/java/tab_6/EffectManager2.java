/*
 * Holds the list of active Effect2 objects. The addEffect overloads apply per-type caps before
 * appending, updateAll steps each effect once, and renderAll draws each one by its type code.
 * Effects end by calling removeEffect on TrainingScene.effectManager, from inside update() or, for
 * type 16, from inside renderAll, so the list can shrink while it is being walked.
 */
package tab_6;

public final class EffectManager2
{
    public ObjectList effects;
    private boolean paused;
    
    public EffectManager2() {
        this.effects = new ObjectList("smokes");
        this.paused = false;
    }
    
    /**
     * Adds a point effect; while Background.disabled is set only type 7 is accepted. Types 7, 13,
     * 19 and 21 are capped by max: 300 normally, 10 when Graphics2.quality is 1, 5 when disabled,
     * and 300 for type 7 in every case. Every other type is added only while fewer than 30 effects
     * exist.
     */
    public final void addEffect(final float x, final float y, final byte type) {
        if (Background.disabled && type != 7) {
            return;
        }
        int max = 300;
        if (Graphics2.quality == 1) {
            max = 10;
        }
        if (Background.disabled) {
            max = 5;
        }
        if (type == 7) {
            max = 300;
        }
        // For example, with quality 1 a type 13 effect is refused once 10 effects exist, while a
        // type 0 effect is still accepted up to 30.
        if (this.effects.size() < ((type == 7 || type == 13 || type == 19 || type == 21) ? max : 30)) {
            // Type 4 is added only when MathUtil.randomInt(2) returns 0, which thins out those
            // particle clouds.
            if (type == 4) {
                if (MathUtil.randomInt(2) == 0) {
                    this.effects.addElement(new Effect2(x, y, type));
                }
            }
            else {
                this.effects.addElement(new Effect2(x, y, type));
            }
        }
    }
    
    /**
     * The last argument is an int, so Java resolves this call to Effect2's float constructor. It
     * always creates a type 16 line from (x, y) to (direction, effectType) whose mode is imageId,
     * with no cap.
     */
    public final void addEffect(final int x, final int y, final int direction, final int effectType, final int imageId) {
        this.effects.addElement(new Effect2(x, y, direction, effectType, imageId));
    }
    
    /**
     * Adds a moving piece with velocity (direction, effectType) and type extra. Nothing is added
     * while Background.disabled is set; type 10 is never capped, and every other type is added
     * only while fewer than 40 effects exist.
     */
    public final void addEffect(final int x, final int y, final int direction, final int effectType, final byte extra) {
        if (Background.disabled) {
            return;
        }
        int maxEffects = 40;
        if (Background.disabled) {
            maxEffects = 10;
        }
        if (extra == 10) {
            this.effects.addElement(new Effect2(x, y, direction, effectType, extra));
        }
        else if (extra == 6 || extra == 8 || extra == 9 || extra == 12) {
            if (this.effects.size() < maxEffects) {
                this.effects.addElement(new Effect2(x, y, direction, effectType, extra));
            }
        }
        else if (this.effects.size() < maxEffects) {
            this.effects.addElement(new Effect2(x, y, direction, effectType, extra));
        }
    }
    
    /**
     * Calls update() once on each effect in list order; an effect may remove itself during its own
     * update.
     */
    public final void updateAll() {
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            final Effect2 effect = (Effect2)this.effects.elementAt(idx);
            effect.update();
        }
    }
    
    /**
     * Draws each effect by type code: sheet types use their current frame, types 2 and 20 a single
     * image, particle types filled circles, and type 16 its lines. Types without a case draw
     * nothing.
     */
    public final void renderAll(final Graphics2 g) {
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            final Effect2 entry = (Effect2)this.effects.elementAt(idx);
            switch (entry.type) {
                case 0:
                case 1:
                case 7:
                case 13:
                case 15:
                case 19:
                case 21: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
                case 2: {
                    g.drawImage(entry.image, entry.x, entry.y, 3);
                    break;
                }
                case 3: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
                case 22: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 33, g, false);
                    break;
                }
                case 12: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
                case 6:
                case 8:
                case 10:
                case 11:
                case 14: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
                case 9: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
                case 20: {
                    g.drawImage(Effect2.starImage, entry.x, entry.y, 3);
                    break;
                }
                case 16: {
                    if (entry.showing) {
                        for (int idx2 = 0; idx2 < entry.remaining; ++idx2) {
                            // The middle band of lines gets one colour and the outer lines a
                            // colour chosen by mode. For remaining = 25 the band is idx 7 to 17,
                            // since 25 / 2 = 12 and 25 / 4 = 6.
                            if (idx2 < entry.remaining / 2 + entry.remaining / 4 && idx2 > entry.remaining / 2 - entry.remaining / 4) {
                                g.setColor(16777215);
                            }
                            else {
                                if (entry.mode == 1) {
                                    g.setColor(718162);
                                }
                                if (entry.mode == 0) {
                                    g.setColor(16729670);
                                }
                            }
                            g.drawLine(entry.startX - entry.remaining / 2 + idx2, entry.startY, (int)entry.x - entry.remaining / 2 + idx2, (int)entry.y);
                        }
                        final Effect2 effect = entry;
                        // Drawing also ages the effect: remaining drops by one per rendered frame,
                        // narrowing the bundle, and the effect removes itself at zero, so a mode 0
                        // line lasts 25 frames.
                        --effect.remaining;
                        if (entry.remaining == 0) {
                            entry.showing = false;
                            TrainingScene.effectManager.removeEffect(entry);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 4:
                case 5: {
                    // Each particle gets a freshly randomised grey between alpha - 20 and alpha
                    // every frame, so the cloud flickers as it brightens.
                    for (int idx2 = 0; idx2 < entry.partCount; ++idx2) {
                        final int minLimit = MathUtil.randomRange(entry.alpha - 20, entry.alpha);
                        g.setColor(minLimit, minLimit, minLimit);
                        g.fillArc(entry.partX[idx2], entry.partY[idx2], entry.partSize[idx2], entry.partSize[idx2], 0, 360);
                    }
                    break;
                }
                case 18: {
                    for (int idx2 = 0; idx2 < entry.partCount; ++idx2) {
                        // Type 18 particles ignore alpha and use a random light grey from 190 to
                        // 200.
                        final int shade = MathUtil.randomRange(190, 200);
                        g.setColor(shade, shade, shade);
                        g.fillArc(entry.partX[idx2], entry.partY[idx2], entry.partSize[idx2], entry.partSize[idx2], 0, 360);
                    }
                    break;
                }
                case 17: {
                    entry.sprite.drawFrameAt(entry.frame, entry.x, entry.y, 0, 3, g, false);
                    break;
                }
            }
        }
    }
    
    /**
     * Removes the given effect from the list; effects call this to end themselves.
     */
    public final void removeEffect(final Object eff) {
        this.effects.removeElement(eff);
    }
}
