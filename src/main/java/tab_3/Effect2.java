/*
 * Models one short-lived visual effect whose numeric type picks its behaviour: smoke puffs,
 * falling debris, leaves and feathers, a homing bat sprite, gray particle clouds, a star and a
 * tapering beam. Three constructors set position, velocity or particles and bind a sprite sheet
 * shared by every effect of that type, loading its image on first use. releaseImages drops those
 * caches, and the next construction rebuilds them. update() runs once per tick, advancing frames
 * or motion, and a finished effect removes itself from TrainingScreen.effects. The manager that
 * owns that list does the drawing.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class Effect2 {
    /**
     * Origin of a beam (type 16); the beam runs from here to x, y.
     */
    int startX;
    int startY;
    /**
     * Width of a beam in lines; set to 25 for mode 0 and 15 for mode 1, and shrunk by one each
     * time the manager draws it.
     */
    int layers;
    float x;
    float y;
    /**
     * Selects the branch taken in update() and in drawing; the beam constructor always sets 16.
     */
    public byte type;
    /**
     * Whole image drawn for type 2 debris, which has no sprite sheet.
     */
    public Image image;
    /**
     * Sheet shared with every effect of the same type; stays null for cloud, beam, star and type 2
     * effects.
     */
    SpriteSheet sprite;
    /**
     * Frame drawn from the sprite; each type decides in update() when it wraps or ends the effect.
     */
    int frame;
    /**
     * Number of particles held in xs, ys and speeds for cloud types 4, 5 and 18.
     */
    int count;
    /**
     * Gray level of cloud particles: it starts at 25 and climbs by 5 per tick to at most 255, so a
     * cloud lightens as it rises.
     */
    int lifeTime;
    /**
     * Beam colour scheme, 0 or 1; any other value leaves layers at zero.
     */
    int mode;
    boolean visible;
    private int angle;
    private float velX;
    private float velY;
    /**
     * Highest point a cloud particle may reach, 60 to 80 pixels above the spawn point; crossing it
     * removes the whole cloud.
     */
    private int floorY;
    private boolean resting;
    /**
     * Set when falling debris lands on the dialog; from then on the debris only waits out its
     * timer.
     */
    private boolean hitTarget;
    /**
     * Shared tick counter: advanceFrame paces frames with it, landed debris counts it to 100, and
     * the bat uses it for a ten-tick wing cycle.
     */
    private int timer;
    /**
     * Ticks a type 22 effect has lived; it is removed at 50.
     */
    private int cycle;
    /**
     * Bat speed factor; it grows by 1024 per tick up to 8192 and scales the cos and sin values
     * into a velocity.
     */
    private int speedScale;
    /**
     * Parallel arrays of length count holding each cloud particle's position; speeds holds its
     * diameter.
     */
    int[] xs;
    int[] ys;
    int[] speeds;
    /**
     * Registered EffectFrame entries that type 2 debris picks from at random; imageListAlt serves
     * type 3 the same way.
     */
    public static MenuList imageList;
    public static MenuList imageListAlt;
    /**
     * Type 19 first pulses through frames 0 to 4 for ten ticks, counted in pulseTimer, then plays
     * its remaining frames once.
     */
    private boolean pulseDone;
    private int pulseTimer;
    /**
     * The per-type images and sheets below are loaded on first use and shared by all instances of
     * that type.
     */
    private static Image smokeImage;
    private static Image smoke2Image;
    private static Image smokeFireImage;

    private static Image blueSmokeImage;

    private static Image blueSmoke2Image;
    private static Image khoiImage;
    private static Image waterImage;
    private static Image blackSmokeImage;
    private static Image locxoay2Image;
    private static Image batImage;
    private static Image longgaImage;
    private static Image lacayImage;
    private static Image chuotbayImage;
    private static Image gatruilongImage;
    private static Image lacay2Image;
    private static Image rock1Image;
    private static Image rock2Image;
    public static Image starImage;
    private static SpriteSheet rockSprite;
    private static SpriteSheet smokeSprite;
    private static SpriteSheet smoke2Sprite;
    private static SpriteSheet smokeFireSprite;

    private static SpriteSheet blueSmokeSprite;

    private static SpriteSheet blueSmoke2Sprite;
    private static SpriteSheet khoiSprite;
    private static SpriteSheet waterSprite;
    private static SpriteSheet blackSmokeSprite;
    private static SpriteSheet locxoay2Sprite;
    private static SpriteSheet longgaSprite;
    private static SpriteSheet lacaySprite;
    private static SpriteSheet chuotbaySprite;
    private static SpriteSheet gatruilongSprite;
    private static SpriteSheet lacay2Sprite;

    /**
     * Builds a beam from the start point to x, y. The start is truncated to int while the end
     * stays float, and only this constructor sets layers, so the mode picks the width.
     */
    public Effect2(final float startX, final float startY, final float x, final float y, final int mode) {
        this.pulseDone = false;
        this.startX = (int) startX;
        this.startY = (int) startY;
        this.x = x;
        this.y = y;
        this.mode = mode;
        this.timer = 0;
        this.type = 16;
        this.visible = true;
        if (mode == 0) {
            this.layers = 25;
        }
        if (mode == 1) {
            this.layers = 15;
        }
    }

    /**
     * Linear scan of imageList that returns true at the first entry with the id, and false when
     * the list is empty.
     */
    public static boolean hasImageId(final int id) {
        for (int i = 0; i < Effect2.imageList.size(); ++i) {
            if (((EffectFrame) Effect2.imageList.elementAt(i)).id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasImageId, over imageListAlt.
     */
    public static boolean hasFlashImageId(final int id) {
        for (int i = 0; i < Effect2.imageListAlt.size(); ++i) {
            if (((EffectFrame) Effect2.imageListAlt.elementAt(i)).id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every lazily loaded image together with its sheet. The next constructor of that type
     * sees both as null and reloads the image before cutting a new sheet; clearing only the image
     * would leave the old sheet cached. The rock and star images from the static initializer are
     * left untouched.
     */
    public static void releaseImages() {
        Effect2.smokeImage = null;
        Effect2.smoke2Image = null;
        Effect2.smokeFireImage = null;

        Effect2.blueSmokeImage = null;

        Effect2.blueSmoke2Image = null;
        Effect2.khoiImage = null;
        Effect2.waterImage = null;
        Effect2.blackSmokeImage = null;
        Effect2.locxoay2Image = null;
        Effect2.batImage = null;
        Effect2.longgaImage = null;
        Effect2.lacayImage = null;
        Effect2.chuotbayImage = null;
        Effect2.gatruilongImage = null;
        Effect2.lacay2Image = null;
        Effect2.smokeSprite = null;
        Effect2.smoke2Sprite = null;
        Effect2.smokeFireSprite = null;

        Effect2.blueSmokeSprite = null;

        Effect2.blueSmoke2Sprite = null;
        Effect2.khoiSprite = null;
        Effect2.waterSprite = null;
        Effect2.blackSmokeSprite = null;
        Effect2.locxoay2Sprite = null;
        Effect2.longgaSprite = null;
        Effect2.lacaySprite = null;
        Effect2.chuotbaySprite = null;
        Effect2.gatruilongSprite = null;
        Effect2.lacay2Sprite = null;
    }

    /**
     * Loads a type's image only while its slot is still null, so repeated spawns share one image.
     * Types with no case here load nothing.
     */
    private static void loadEffectImage(final byte type) {
        switch (type) {
            case 9: {
                if (Effect2.chuotbayImage == null) {
                    Effect2.chuotbayImage = GameCanvas.loadImage("/eff/chuotbay.png");
                    return;
                }
                return;
            }
            case 10: {
                if (Effect2.gatruilongImage == null) {
                    Effect2.gatruilongImage = GameCanvas.loadImage("/eff/gatruilong.png");
                    return;
                }
                return;
            }
            case 17: {
                if (Effect2.batImage == null) {
                    Effect2.batImage = GameCanvas.loadImage("/eff/bat.png");
                    return;
                }
                return;
            }
            case 8: {
                if (Effect2.longgaImage == null) {
                    Effect2.longgaImage = GameCanvas.loadImage("/eff/longga.png");
                    return;
                }
                return;
            }
            case 12: {
                if (Effect2.lacayImage == null) {
                    Effect2.lacayImage = GameCanvas.loadImage("/eff/lacay.png");
                    return;
                }
                return;
            }
            case 14: {
                if (Effect2.lacay2Image == null) {
                    Effect2.lacay2Image = GameCanvas.loadImage("/eff/lacay2.png");
                    return;
                }
                return;
            }
            case 15: {
                if (Effect2.khoiImage == null) {
                    Effect2.khoiImage = GameCanvas.loadImage("/eff/khoi.png");
                    return;
                }
                return;
            }
            case 22: {
                if (Effect2.locxoay2Image == null) {
                    Effect2.locxoay2Image = GameCanvas.loadImage("/eff/locxoay2.png");
                    return;
                }
                return;
            }
            case 1: {
                if (Effect2.blackSmokeImage == null) {
                    Effect2.blackSmokeImage = GameCanvas.loadImage("/eff/blacksmoke.png");
                    return;
                }
                return;
            }
            case 0: {
                if (Effect2.smokeImage == null) {
                    Effect2.smokeImage = GameCanvas.loadImage("/eff/smoke.png");
                    return;
                }
                return;
            }

            case 13: {
                if (Effect2.blueSmoke2Image == null) {
                    Effect2.blueSmoke2Image = GameCanvas.loadImage("/eff/blueSmoke2.png");
                    return;
                }
                return;
            }
            case 19: {
                if (Effect2.smoke2Image == null) {
                    Effect2.smoke2Image = GameCanvas.loadImage("/eff/smoke2.png");
                    return;
                }
                return;
            }
            case 21: {
                if (Effect2.smokeFireImage == null) {
                    Effect2.smokeFireImage = GameCanvas.loadImage("/eff/smokeFire.png");
                    return;
                }
                return;
            }

            case 7: {
                if (Effect2.blueSmokeImage == null) {
                    Effect2.blueSmokeImage = GameCanvas.loadImage("/eff/blueSmoke.png");
                    return;
                }
                return;
            }

            case 11: {
                if (Effect2.waterImage == null) {
                    Effect2.waterImage = GameCanvas.loadImage("/eff/water.png");
                    return;
                }
                return;
            }
        }
    }

    /**
     * Builds a stationary or particle effect at x, y. The image must be loaded first because each
     * sheet below is cut from the matching static image, with the frame width and height given in
     * pixels.
     */
    public Effect2(final float x, final float y, final byte type) {
        this.pulseDone = false;
        loadEffectImage(type);
        this.x = x;
        this.y = y;
        // Example: with y = 200 the ceiling lands between 120 and 140, and a cloud particle whose
        // y falls below it ends the cloud; other types never read it.
        this.floorY = (int) y - MathUtil.randomRange(60, 80);
        this.timer = 0;
        this.type = type;
        switch (type) {
            case 15: {
                if (Effect2.khoiSprite == null) {
                    Effect2.khoiSprite = new SpriteSheet(Effect2.khoiImage, 27, 27);
                }
                this.sprite = Effect2.khoiSprite;
                return;
            }
            case 22: {
                if (Effect2.locxoay2Sprite == null) {
                    Effect2.locxoay2Sprite = new SpriteSheet(Effect2.locxoay2Image, 32, 32);
                }
                this.sprite = Effect2.locxoay2Sprite;
                return;
            }
            case 1: {
                if (Effect2.blackSmokeSprite == null) {
                    Effect2.blackSmokeSprite = new SpriteSheet(Effect2.blackSmokeImage, 12, 13);
                }
                this.sprite = Effect2.blackSmokeSprite;
                return;
            }
            case 0: {
                if (Effect2.smokeSprite == null) {
                    Effect2.smokeSprite = new SpriteSheet(Effect2.smokeImage, 14, 15);
                }
                this.sprite = Effect2.smokeSprite;
                return;
            }

            case 13: {
                if (Effect2.blueSmoke2Sprite == null) {
                    Effect2.blueSmoke2Sprite = new SpriteSheet(Effect2.blueSmoke2Image, 10, 10);
                }
                this.sprite = Effect2.blueSmoke2Sprite;
                return;
            }
            case 11: {
                if (Effect2.waterSprite == null) {
                    Effect2.waterSprite = new SpriteSheet(Effect2.waterImage, 3, 3);
                }
                this.sprite = Effect2.waterSprite;
                return;
            }
            // Cloud types build their own particles here instead of using a sprite.
            case 18:
            case 4:
            case 5: {
                // The particle budget is 10, or 6 for type 5. It is reduced by 6 on low-end
                // devices and by 4 otherwise, but never drops below 3. Type 4 thus gets 6 normally
                // and 4 on low-end; type 5 gets 2 or 0, and both are raised to 3.
                byte total = 10;
                if (type == 5) {
                    total = 6;
                }
                byte count;
                if (ScreenFrame.lowEnd) {
                    count = (byte) (total - 6);
                } else {
                    count = (byte) (total - 4);
                }
                if (count < 3) {
                    count = 3;
                }
                // The actual count is random between half the budget and the budget, so a budget
                // of 6 gives about 3 to 6 particles; the arrays are sized to it.
                this.count = MathUtil.randomRange(count / 2, count);
                // All particles share one drift: a rightward velX from the unit size and an upward
                // velY of -3 to -1 pixels per tick.
                this.velX = TrainingScreen.unitSize / 12;
                this.velY = MathUtil.randomRange(-3, -1);
                // Dark starting gray that update() brightens.
                this.lifeTime = 25;
                this.xs = new int[this.count];
                this.ys = new int[this.count];
                this.speeds = new int[this.count];
                // Type 5 uses a tighter cloud: plus or minus 4 horizontally, 2 vertically, and
                // smaller particles (speeds holds each particle's size, 6 to 8).
                int span = 20;
                // Types 4 and 18 keep span 20, so particles spread 20 pixels either side
                // horizontally and 10 vertically, with diameters from 6 up to 16.
                int speedRange = 16;
                if (type == 5) {
                    span = 4;
                    speedRange = 8;
                }
                int i = 0;
                while (i < this.count) {
                    this.xs[i] = MathUtil.randomRange((int) x - span, (int) x + span);
                    this.ys[i] = MathUtil.randomRange((int) y - span / 2, (int) y + span / 2);
                    this.speeds[i] = MathUtil.randomRange(6, speedRange);
                    ++i;
                }
                return;
            }

            case 7: {
                if (Effect2.blueSmokeSprite == null) {
                    Effect2.blueSmokeSprite = new SpriteSheet(Effect2.blueSmokeImage, 10, 10);
                }
                this.sprite = Effect2.blueSmokeSprite;
                return;
            }

            case 19: {
                // Type 19 starts its pulse at a random frame, which puts neighbouring puffs out of
                // step.
                this.frame = MathUtil.randomRange(0, 4);
                if (Effect2.smoke2Sprite == null) {
                    Effect2.smoke2Sprite = new SpriteSheet(Effect2.smoke2Image, 14, 15);
                }
                this.sprite = Effect2.smoke2Sprite;
                return;
            }

            case 21: {
                // Type 21 begins at a random frame in the 1 to 2 range, never at 0.
                this.frame = MathUtil.randomRange(1, 2);
                if (Effect2.smokeFireSprite == null) {
                    Effect2.smokeFireSprite = new SpriteSheet(Effect2.smokeFireImage, 14, 15);
                }
                this.sprite = Effect2.smokeFireSprite;
                return;
            }

            case 16: {
                // A type 16 built here gets its origin at a random x across the visible span, at
                // the top of the camera view; layers stays zero.
                this.startX = MathUtil.randomRange(Camera.cameraX, Camera.cameraX + GameCanvas.rangeSpan);
                this.startY = Camera.cameraY;
                this.visible = true;
                return;
            }
        }
    }

    /**
     * Builds a moving effect with an initial velocity in pixels per tick: falling debris (2, 3),
     * leaves and feathers (8, 12, 14) or falling creatures (9, 10).
     */
    public Effect2(final int absX, final int absY, final int velX, final int velY, final byte type) {
        this.pulseDone = false;
        this.x = absX;
        this.y = absY;
        this.velX = velX;
        this.velY = velY;
        this.type = type;
        loadEffectImage(this.type);
        if (type == 3) {
            // fall back to the built-in rock sprite when no frames are registered
            SpriteSheet sprite;
            if (Effect2.imageListAlt.size() == 0) {
                sprite = Effect2.rockSprite;
            } else {
                // A random registered frame supplies the sprite, and a null entry leaves the
                // sprite null.
                final int total = MathUtil.randomRange(0, Effect2.imageListAlt.size());
                final EffectFrame info = (EffectFrame) Effect2.imageListAlt.elementAt(total);
                if (info != null) {
                    sprite = info.sprite;
                } else {
                    sprite = null;
                }
            }
            this.sprite = sprite;
        } else if (type == 2) {
            Image image;
            // Type 2 draws a whole image rather than a frame: rock1 when nothing is registered,
            // otherwise a random registered image.
            if (Effect2.imageList.size() == 0) {
                image = Effect2.rock1Image;
            } else {
                final int total2 = MathUtil.randomRange(0, Effect2.imageList.size());
                final StringBuffer sb = new StringBuffer("random= ");
                sb.append(total2).append(" vSize= ").append(Effect2.imageList.size());
                MathUtil.noOp();
                final EffectFrame info2 = (EffectFrame) Effect2.imageList.elementAt(total2);
                if (info2 != null) {
                    image = info2.image;
                } else {
                    image = null;
                }
            }
            this.image = image;
        } else if (type == 8) {
            if (Effect2.longgaSprite == null) {
                Effect2.longgaSprite = new SpriteSheet(Effect2.longgaImage, 16, 10);
            }
            this.sprite = Effect2.longgaSprite;
        } else if (type == 12) {
            if (Effect2.lacaySprite == null) {
                Effect2.lacaySprite = new SpriteSheet(Effect2.lacayImage, 8, 5);
            }
            this.sprite = Effect2.lacaySprite;
        } else if (type == 9) {
            if (Effect2.chuotbaySprite == null) {
                Effect2.chuotbaySprite = new SpriteSheet(Effect2.chuotbayImage, 22, 18);
            }
            this.sprite = Effect2.chuotbaySprite;
        } else if (type == 10) {
            if (Effect2.gatruilongSprite == null) {
                Effect2.gatruilongSprite = new SpriteSheet(Effect2.gatruilongImage, 19, 17);
            }
            this.sprite = Effect2.gatruilongSprite;
        } else if (type == 14) {
            if (Effect2.lacay2Sprite == null) {
                Effect2.lacay2Sprite = new SpriteSheet(Effect2.lacay2Image, 16, 10);
            }
            this.sprite = Effect2.lacay2Sprite;
        }
        this.resting = false;
    }

    /**
     * Classifies the vector from (x1, y1) to (x2, y2) by its larger component: 0 toward smaller x,
     * 1 toward larger x, 2 toward smaller y, 3 toward larger y. The four quadrant tests cover
     * every pair, so -1 is always replaced, and a later test overrides an earlier one on shared
     * edges. The horizontal result needs a strictly larger gap, so ties go vertical: (0,0) to
     * (5,-5) gives 2, (0,0) to (5,-3) gives 1, and identical points give 3.
     */
    public static int getDirection(final int x1, final int y1, final int x2, final int y2) {
        int direction = -1;
        if (x2 >= x1 && y2 <= y1) {
            if (x2 - x1 > y1 - y2) {
                direction = 1;
            } else {
                direction = 2;
            }
        }
        if (x2 >= x1 && y2 >= y1) {
            if (x2 - x1 > y2 - y1) {
                direction = 1;
            } else {
                direction = 3;
            }
        }
        if (x2 <= x1 && y2 <= y1) {
            if (x1 - x2 > y1 - y2) {
                direction = 0;
            } else {
                direction = 2;
            }
        }
        if (x2 <= x1 && y2 >= y1) {
            if (x1 - x2 > y2 - y1) {
                direction = 0;
            } else {
                direction = 3;
            }
        }
        return direction;
    }

    /**
     * Advances one tick by type; a finished effect removes itself from TrainingScreen.effects
     * during this call. Unknown types do nothing.
     */
    public final void update() {
        switch (this.type) {
            default: {
                return;
            }
            case 20: {
                // Star: moves by its velocity, gains 1 of downward speed per tick, and is dropped
                // once it falls below the map.
                if (this.y > MapManager.mapHeight) {
                    TrainingScreen.effects.remove(this);
                    return;
                }
                this.x += this.velX;
                this.y += this.velY;
                ++this.velY;
                return;
            }
            case 13:
            case 19:
            case 21: {
                // Pulse phase of type 19: the frame steps every 4th tick on large screens and
                // every 2nd tick otherwise. The wrap past 4 is checked before the step, so frame 5
                // can show for one tick.
                if (this.type == 19 && !this.pulseDone) {
                    ++this.pulseTimer;
                    if (this.pulseTimer == 10) {
                        this.pulseTimer = 0;
                        this.pulseDone = true;
                    }
                    if (this.frame > 4) {
                        this.frame = 0;
                    }
                    if (GameCanvas.tickCount % (BaseMenu.isLargeScreen() ? 4 : 2) == 0) {
                        ++this.frame;
                    }
                    return;
                }
                // After the pulse, type 19 steps at the same pace up to frame 7 and is then
                // removed.
                if (this.type == 19 && this.pulseDone) {
                    if (GameCanvas.tickCount % (BaseMenu.isLargeScreen() ? 4 : 2) == 0) {
                        if (this.frame == 7) {
                            TrainingScreen.effects.remove(this);
                            return;
                        }
                        ++this.frame;
                    }
                    return;
                } else {
                    // Type 21 steps every tick, even in the blink phase, and ends at frame 7; type
                    // 13 steps through advanceFrame and ends at frame 3.
                    if (this.type == 21) {
                        if (this.frame == 7) {
                            TrainingScreen.effects.remove(this);
                            return;
                        }
                        ++this.frame;
                        return;
                    } else {
                        if (this.frame == 3) {
                            TrainingScreen.effects.remove(this);
                            return;
                        }
                        this.advanceFrame();

                        return;
                    }
                }
            }
            case 7:
            case 11: {
                // Types 7 and 11 play frames 0 to 3 at advanceFrame's pace and are then removed.
                if (this.frame == 3) {
                    TrainingScreen.effects.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            }
            case 9:
            case 10: {
                // Types 9 and 10 freeze during the blink phase; otherwise they fall with a gravity
                // of 1 per tick until they drop below the map.
                if (!BaseMenu.isBlinkPhase()) {
                    if (this.y > MapManager.mapHeight) {
                        TrainingScreen.effects.remove(this);
                        return;
                    }
                    this.x += this.velX;
                    this.y += this.velY;
                    ++this.velY;
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                if (this.frame == 3) {
                    TrainingScreen.effects.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            }
            case 6:
            case 8:
            case 12:
            case 14: {
                // Leaves and feathers hold frame 0 while velY is not positive. Once falling, they
                // take a fixed rightward drift and cycle through frames 0 to 3.
                if (!BaseMenu.isBlinkPhase()) {
                    this.advanceFrame();
                    if (this.velY > 0.0f) {
                        this.velX = TrainingScreen.unitSize / 20;
                        if (this.frame > 3) {
                            this.frame = 0;
                        }
                    } else {
                        this.frame = 0;
                    }
                    if (this.y > MapManager.mapHeight) {
                        TrainingScreen.effects.remove(this);
                        return;
                    }
                    this.x += this.velX;
                    this.y += this.velY;
                    // Falling speed is capped because velY grows only while below 2: from -3 it
                    // goes -2, -1, 0, 1, 2 and then stays at 2.
                    if (this.velY < 2.0f) {
                        ++this.velY;
                    }
                    return;
                } else {
                    return;
                }
            }
            case 22: {
                // Type 22 loops its frames, resetting at 3, and removes itself on its 50th tick.
                if (this.frame == 3) {
                    this.frame = 0;
                }
                ++this.cycle;
                if (this.cycle == 50) {
                    this.cycle = 0;
                    TrainingScreen.effects.remove(this);
                }
                this.advanceFrame();
                return;
            }
            case 0:
            case 15: {
                // Smoke types 0 and 15 play frames 0 to 3 once, like types 7 and 11.
                if (this.frame == 3) {
                    TrainingScreen.effects.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            }

            case 4:
            case 5:
            case 18: {
                // Every particle drifts by the shared velocity and is truncated to int each tick,
                // so any fractional part is lost. The whole cloud goes as soon as one particle
                // rises past floorY.
                for (int i = 0; i < this.count; ++i) {
                    this.xs[i] = (int) (this.xs[i] + this.velX);
                    this.ys[i] = (int) (this.ys[i] + this.velY);
                    if (this.ys[i] < this.floorY) {
                        TrainingScreen.effects.remove(this);
                        return;
                    }
                }
                // Starting from 25, the gray level reaches 255 after 46 ticks and never goes
                // higher.
                this.lifeTime += 5;
                if (this.lifeTime > 255) {
                    this.lifeTime = 255;
                    return;
                }
                return;
            }
            case 2:
            case 3: {
                // Landed debris lingers for 100 ticks, but it is removed at once while the list
                // holds more than 50 effects.
                if (this.hitTarget) {
                    ++this.timer;
                    if (this.timer != 100 && TrainingScreen.effects.effects.size() <= 50) {
                        return;
                    }
                    TrainingScreen.effects.remove(this);
                    return;
                }
                // Type 3 spins through frames 0 to 3 while airborne.
                if (this.type == 3) {
                    this.advanceFrame();
                    if (this.frame > 3) {
                        this.frame = 0;
                    }
                }
                if (this.y > MapManager.mapHeight) {
                    TrainingScreen.effects.remove(this);
                    return;
                } else {
                    // On large screens, movement and gravity are both halved; gravity is a random
                    // 1 to 3 per tick before that scaling.
                    this.x += this.velX * (BaseMenu.isLargeScreen() ? 0.5f : 1.0f);
                    this.y += this.velY * (BaseMenu.isLargeScreen() ? 0.5f : 1.0f);
                    this.velY += (BaseMenu.isLargeScreen() ? 0.5f : 1.0f) * MathUtil.randomRange(1, 3);
                    // Debris lands only while moving down faster than 1, so debris thrown upward
                    // passes through the dialog on its way up.
                    if (TrainingScreen.dialog.collides((int) this.x, (int) this.y) && this.velY > 1.0f) {
                        this.hitTarget = true;
                        return;
                    }
                    return;
                }
            }
            case 17: {
                // Wing flap: timer runs 0 to 9, showing frame 0 for the first five ticks and frame
                // 1 for the rest.
                ++this.timer;
                if (this.timer == 10) {
                    this.timer = 0;
                }
                if (this.timer < 5) {
                    this.frame = 0;
                } else {
                    this.frame = 1;
                }
                // steer toward the origin, turning at most 15 degrees per tick
                final Effect2 s = this;
                final float targetX = 0.0f;
                final float targetY = 0.0f;
                float dx = targetX - s.x;
                float dy = targetY - s.y;
                // The bat is removed once it is within 16 pixels of the origin on both axes.
                if (Math.abs(dx) < 16.0f && Math.abs(dy) < 16.0f) {
                    TrainingScreen.effects.remove(s);
                    return;
                }
                final int angleToTarget = MathUtil.atan2((int) dx, (int) dy);
                boolean needsCorrection = false;
                // Turning applies when the target bearing is within 90 of the heading, or when the
                // bat is farther than 64 pixels away (64 squared is 4096). A close target behind
                // the bat is left alone. The difference uses raw angle values without wrapping.
                if (Math.abs(angleToTarget - s.angle) < 90) {
                    needsCorrection = true;
                } else if (dx * dx + dy * dy > 4096.0f) {
                    needsCorrection = true;
                }
                if (needsCorrection) {
                    // Within 15 the heading snaps to the target; otherwise it turns 15 the shorter
                    // way. Example: heading 10 and target 350 differ by 340, which is neither in 0
                    // to 179 nor below -180, so the heading becomes -5 before normalizeAngle.
                    if (Math.abs(angleToTarget - s.angle) < 15) {
                        s.angle = angleToTarget;
                    } else if ((angleToTarget - s.angle >= 0 && angleToTarget - s.angle < 180) || angleToTarget - s.angle < -180) {
                        s.angle = MathUtil.normalizeAngle(s.angle + 15);
                    } else {
                        s.angle = MathUtil.normalizeAngle(s.angle - 15);
                    }
                }
                // Speed ramps by 1024 a tick and stops at 8192, reached after eight ticks from
                // zero.
                if (s.speedScale < 8192) {
                    s.speedScale += 1024;
                }
                // cos and sin return integers, and shifting by 10 divides the product by 1024, so
                // at speedScale 1024 velX equals the raw cos value.
                s.velX = s.speedScale * MathUtil.cos(s.angle) >> 10;
                s.velY = s.speedScale * MathUtil.sin(s.angle) >> 10;
                // The position advances by the sum of the remaining offset and the velocity,
                // shifted down by 10 bits.
                dx += s.velX;
                s.x += (int) dx >> 10;
                dy += s.velY;
                s.y += (int) dy >> 10;
                return;
            }
        }
    }

    /**
     * Steps the frame on every second call, with timer going 0, then 1, then stepping and
     * resetting. Nothing happens during the blink phase, so animations pause with it.
     */
    private void advanceFrame() {
        if (BaseMenu.isBlinkPhase()) {
            return;
        }
        if (++this.timer > 1) {
            ++this.frame;
            this.timer = 0;
        }
    }

    static {
        // The registered lists start empty. The rock and star images load eagerly because debris
        // and stars fall back on them, and releaseImages leaves them alone.
        Effect2.imageList = new MenuList("vImageID");
        Effect2.imageListAlt = new MenuList("vImageIDf");
        Effect2.rock1Image = GameCanvas.loadImage("/eff/rock1.png");
        Effect2.rock2Image = GameCanvas.loadImage("/eff/rock2.png");
        Effect2.starImage = GameCanvas.loadImage("/eff/star.png");
        new SpriteSheet(Effect2.rock1Image, 12, 12);
        // rockSprite cuts rock2 into 12 by 12 frames and is the sheet type 3 debris uses when no
        // frames are registered.
        Effect2.rockSprite = new SpriteSheet(Effect2.rock2Image, 12, 12);
    }
}
