/*
 * Owns the list of live Effect2 objects: spawn methods add effects under caps, updateAll advances
 * each once per tick, and drawAll renders each by type. Effect2 retires finished effects by
 * calling remove on TrainingScreen.effects. The type 16 beam is shortened and retired inside
 * drawAll, not in update.
 */
package tab_3;

public final class EffectManager2 {
    public MenuList effects;
    private boolean throttled;

    public EffectManager2() {
        this.effects = new MenuList("smokes");
        this.throttled = false;
    }

    /**
     * Caps count the whole list, not one type. On low-end devices only type 7 spawns. Types 7, 13,
     * 19 and 21 may fill the list up to maxAll (300, or 10 when deviceType is 1, and always 300
     * for type 7), while every other type stops at 30. Example: with deviceType 1 and 12 live
     * effects, a type 19 spawn is refused but a type 0 spawn still succeeds.
     */
    public final void spawn(final float x, final float y, final byte type) {
        if (ScreenFrame.lowEnd && type != 7) {
            return;
        }
        int maxAll;
        if (Graphics2.deviceType == 1) {
            maxAll = 10;
        } else {
            maxAll = 300;
        }
        if (ScreenFrame.lowEnd) {
            maxAll = 5;
        }
        if (type == 7) {
            maxAll = 300;
        }
        int maxSpawn;
        if (type != 7 && type != 13 && type != 19 && type != 21) {
            maxSpawn = 30;
        } else {
            maxSpawn = maxAll;
        }
        if (this.effects.size() < maxSpawn) {
            if (type == 4) {
                // Type 4 clouds are added only about half the times they are requested.
                if (MathUtil.randomInt(2) == 0) {
                    this.effects.addElement(new Effect2(x, y, type));
                }
            } else {
                this.effects.addElement(new Effect2(x, y, type));
            }
        }
    }

    /**
     * Beams are added with no cap.
     */
    public final void spawnAt(final int startX, final int startY, final int x, final int y, final int mode) {
        this.effects.addElement(new Effect2(startX, startY, x, y, mode));
    }

    /**
     * Adds moving effects; nothing is added on low-end devices. Type 10 ignores the cap, and every
     * other type is added only while fewer than 40 effects are live.
     */
    public final void spawnCapped(final int x, final int y, final int vx, final int vy, final byte type) {
        if (ScreenFrame.lowEnd) {
            return;
        }
        int limit;
        if (ScreenFrame.lowEnd) {
            limit = 10;
        } else {
            limit = 40;
        }
        if (type == 10) {
            this.effects.addElement(new Effect2(x, y, vx, vy, type));
        } else if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (this.effects.size() < limit) {
                this.effects.addElement(new Effect2(x, y, vx, vy, type));
            }
        } else if (this.effects.size() < limit) {
            this.effects.addElement(new Effect2(x, y, vx, vy, type));
        }
    }

    public final void updateAll() {
        // The loop re-reads size on each pass, so effects added during it are updated in the same
        // tick.
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Effect2) this.effects.elementAt(i)).update();
        }
    }

    public final void drawAll(final Graphics2 g) {
        for (int i = 0; i < this.effects.size(); ++i) {
            final Effect2 effect = (Effect2) this.effects.elementAt(i);
            final Graphics2 g3 = g;
            final Effect2 effect3 = effect;
            switch (effect.type) {
                case 16: {
                    if (effect.visible) {
                        for (int j = 0; j < effect3.layers; ++j) {
                            if (j < effect3.layers / 2 + effect3.layers / 4 && j > effect3.layers / 2 - effect3.layers / 4) {
                                g3.setColor(16777215);
                            } else {
                                if (effect3.mode == 1) {
                                    g3.setColor(718162);
                                }
                                if (effect3.mode == 0) {
                                    g3.setColor(16729670);
                                }
                            }
                            // Each line is offset by j from the centre, so the lines form a band
                            // layers pixels wide between the start and end points.
                            g3.drawLine(effect3.startX - effect3.layers / 2 + j, effect3.startY, (int) effect3.x - effect3.layers / 2 + j, (int) effect3.y);
                        }
                        // The beam narrows by one line per draw and is removed when it reaches
                        // zero, so a mode 0 beam lasts 25 draws.
                        --effect3.layers;
                        if (effect3.layers == 0) {
                            effect3.visible = false;
                            TrainingScreen.effects.remove(effect3);
                        }
                        break;
                    }
                    break;
                }
                case 4:
                case 5: {
                    for (int j = 0; j < effect3.count; ++j) {
                        // Each particle gets a gray within 20 below lifeTime, so the cloud
                        // flickers as it lightens; speeds gives each circle's diameter.
                        final int v = MathUtil.randomRange(effect3.lifeTime - 20, effect3.lifeTime);
                        g3.setColor(v, v, v);
                        g3.fillArc(effect3.xs[j], effect3.ys[j], effect3.speeds[j], effect3.speeds[j], 0, 360);
                    }
                    break;
                }
                case 18: {
                    for (int j = 0; j < effect3.count; ++j) {
                        // Type 18 stays a light gray between 190 and 200 whatever its lifeTime.
                        final int v = MathUtil.randomRange(190, 200);
                        g3.setColor(v, v, v);
                        g3.fillArc(effect3.xs[j], effect3.ys[j], effect3.speeds[j], effect3.speeds[j], 0, 360);
                    }
                    break;
                }
                case 2: {
                    // Type 2 debris draws its whole image, while sprite-based types draw their
                    // current frame.
                    g3.drawImage(effect3.image, effect3.x, effect3.y, 3);
                    break;
                }
                case 1:
                case 8:
                case 7:
                case 13:
                case 12:
                case 9:
                case 10:
                case 15:
                case 17:
                case 19:
                case 21: {
                    effect3.sprite.drawFrame(effect3.frame, effect3.x, effect3.y, 0, 3, g3, false);
                    break;
                }
                case 22: {
                    effect3.sprite.drawFrame(effect3.frame, effect3.x, effect3.y, 0, 33, g3, false);
                    break;
                }

                case 11:
                case 14:
                case 6: {
                    effect3.sprite.drawFrame(effect3.frame, effect3.x, effect3.y, 0, 3, g3, false);
                    break;
                }
                case 20: {
                    // All stars share the single static star image.
                    g3.drawImage(Effect2.starImage, effect3.x, effect3.y, 3);
                    break;
                }
                case 0: {
                    effect3.sprite.drawFrame(effect3.frame, effect3.x, effect3.y, 0, 3, g3, false);
                    break;
                }
                case 3: {
                    effect3.sprite.drawFrame(effect3.frame, effect3.x, effect3.y, 0, 3, g3, false);
                    break;
                }
            }
        }
    }

    public final void remove(final Object object) {
        this.effects.removeElement(object);
    }
}
