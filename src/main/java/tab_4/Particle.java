/*
 * Short-lived visual effects live in one class, where a byte type chooses among smoke puffs,
 * falling debris, rocks, rising circle clouds, beam lines, a homing sprite and looping animations.
 * Each constructor serves a family of types: it loads that type's picture into a static cache on
 * first use and shares one sprite sheet per type across all instances, until clearImages empties
 * the cache. Rock pictures can come from the two static lists of EffectImage entries, with
 * built-in rock pictures used when a list is empty. update advances motion and animation once per
 * call according to type, and finished particles remove themselves through
 * TrainingScreen.bombManager. Drawing happens outside this class, which reads the package-visible
 * fields such as x, y, frame, sprite and the circle arrays.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class Particle {

    SpriteSheet sprite;
    /**
     * Type 19 only: false while the opening loop plays, and true once pulseCount has counted ten
     * updates, after which the frames run on to the end.
     */
    private boolean pulsed = false;
    private int pulseCount;
    public static Image starImage;
    float x;
    float y;
    private float velX;
    private float velY;
    /**
     * Types 4, 5 and 18: the cloud is removed as soon as any circle rises above this y, which is
     * set MathUtil.randomRange(60, 80) pixels above the spawn point.
     */
    private int minY;
    /**
     * Animation frame index passed to the sprite sheet when drawn; each type keeps it inside its
     * own range in update.
     */
    int frame;
    /**
     * Step counter shared by several uses: the half-rate divider in advanceFrame, the resting time
     * of landed rocks and the two-frame blink of type 17.
     */
    private int tick;
    private boolean initialized;
    /**
     * Types 2 and 3: set once the rock meets solid ground while falling, which stops its motion.
     */
    private boolean hit;
    public Image image;
    /**
     * Images picked at random for type 2 rocks; when the list is empty, rock1Image is used
     * instead.
     */
    public static ItemList imageEntries = new ItemList("vImageID");
    /**
     * Sprite sheets picked at random for type 3 rocks; when the list is empty, rockSprite is used
     * instead.
     */
    public static ItemList imageEntriesAlt = new ItemList("vImageIDf");
    public byte type;
    /**
     * Beam start point for type 16; x and y hold its end point.
     */
    int startX;
    int startY;
    /**
     * Circle cloud of types 4, 5 and 18: the three arrays below hold one entry per circle and all
     * have length partCount.
     */
    int partCount;
    int[] partX;
    int[] partY;
    int[] partSize;
    /**
     * Gray level for types 4 and 5, rising by 5 per update up to 255, so the cloud brightens as it
     * drifts.
     */
    int alpha;
    /**
     * Beam color scheme for type 16; the values 0 and 1 also choose its lifetime.
     */
    int colorMode;
    /**
     * Type 17: current heading, turned towards the target by at most 15 per update.
     */
    private int angle;
    /**
     * Type 22: counts updates and removes the particle at 50.
     */
    private int counter;
    /**
     * Type 17: speed, climbing by 1024 per update up to 8192.
     */
    private int speed;
    private static Image rock1Image = GameCore.loadImage("/eff/rock1.png");
    private static Image rock2Image = GameCore.loadImage("/eff/rock2.png");
    private static SpriteSheet rockSprite;
    private static Image smokeImage;
    private static Image smoke2Image;
    private static Image smokeFireImage;
    private static Image blueSmokeImage;
    private static Image blueSmoke2Image;
    private static Image khoiImage;
    private static Image waterImage;
    private static Image blacksmokeImage;
    private static Image locxoay2Image;
    private static Image batImage;
    private static Image longgaImage;
    private static Image lacayImage;
    private static Image chuotbayImage;
    private static Image gatruilongImage;
    private static Image lacay2Image;
    private static SpriteSheet smokeSprite;
    private static SpriteSheet smoke2Sprite;
    private static SpriteSheet smokeFireSprite;
    private static SpriteSheet blueSmokeSprite;
    private static SpriteSheet blueSmoke2Sprite;
    private static SpriteSheet khoiSprite;
    private static SpriteSheet waterSprite;
    private static SpriteSheet blacksmokeSprite;
    private static SpriteSheet locxoay2Sprite;
    private static SpriteSheet longgaSprite;
    private static SpriteSheet lacaySprite;
    private static SpriteSheet chuotbaySprite;
    private static SpriteSheet gatruilongSprite;
    private static SpriteSheet lacay2Sprite;
    /**
     * Type 16 only: cleared when its lifetime runs out during drawing.
     */
    boolean visible;
    /**
     * Type 16: both the number of parallel lines drawn in the next frame and the number of frames
     * left, because each draw lowers it by one.
     */
    int lifetime;

    static {
        // The star and the two fallback rock pictures are loaded once with the class rather than
        // per type, and clearImages leaves them in place.
        starImage = GameCore.loadImage("/eff/star.png");
        new SpriteSheet(Particle.rock1Image, 12, 12);
        Particle.rockSprite = new SpriteSheet(Particle.rock2Image, 12, 12);
    }

    /**
     * Builds a type 16 beam from (startX, startY) to (x, y). Only colorMode 0 and 1 set a
     * lifetime, of 25 and 15 frames, and the drawn band starts that many lines wide.
     */
    public Particle(float startX, float startY, float x, float y, int colorMode) {
        this.startX = (int) startX;
        this.startY = (int) startY;
        this.x = x;
        this.y = y;
        this.colorMode = colorMode;
        this.tick = 0;
        this.type = 16;
        this.visible = true;
        if (colorMode == 0) {
            this.lifetime = 25;
        }
        if (colorMode == 1) {
            this.lifetime = 15;
        }
    }

    /**
     * Reports whether imageEntries already holds an entry with this id, using a linear scan, so
     * list order does not matter.
     */
    public static boolean hasImage(int id) {
        for (int i = 0; i < Particle.imageEntries.size(); ++i) {
            EffectImage effectImage = (EffectImage) Particle.imageEntries.elementAt(i);
            if (effectImage.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasImage, run over imageEntriesAlt.
     */
    public static boolean hasImageAlt(int id) {
        for (int i = 0; i < Particle.imageEntriesAlt.size(); ++i) {
            EffectImage effectImage = (EffectImage) Particle.imageEntriesAlt.elementAt(i);
            if (effectImage.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds particles that start from a position only. Smoke, water and looping types get a
     * shared sprite sheet, while types 4, 5 and 18 build a cloud of circles instead. The picture
     * is loaded first because the sheets below are cut from it.
     */
    public Particle(float x, float y, byte type) {
        loadImage(type);
        this.x = x;
        this.y = y;
        // Ceiling used only by the rising circle clouds.
        this.minY = (int) y - MathUtil.randomRange(60, 80);
        this.tick = 0;
        this.type = type;

        switch (type) {
            case 0:
                // Each sheet is built once per type and shared by every later particle of that
                // type until clearImages resets it.
                if (Particle.smokeSprite == null) {
                    Particle.smokeSprite = new SpriteSheet(Particle.smokeImage, 14, 15);
                }
                this.sprite = Particle.smokeSprite;
                break;
            case 1:
                if (Particle.blacksmokeSprite == null) {
                    Particle.blacksmokeSprite = new SpriteSheet(Particle.blacksmokeImage, 12, 13);
                }
                this.sprite = Particle.blacksmokeSprite;
                break;

            case 7:
                if (Particle.blueSmokeSprite == null) {
                    Particle.blueSmokeSprite = new SpriteSheet(Particle.blueSmokeImage, 10, 10);
                }
                this.sprite = Particle.blueSmokeSprite;
                break;

            case 13:
                if (Particle.blueSmoke2Sprite == null) {
                    Particle.blueSmoke2Sprite = new SpriteSheet(Particle.blueSmoke2Image, 10, 10);
                }
                this.sprite = Particle.blueSmoke2Sprite;
                break;
            case 11:
                if (Particle.waterSprite == null) {
                    Particle.waterSprite = new SpriteSheet(Particle.waterImage, 3, 3);
                }
                this.sprite = Particle.waterSprite;
                break;
            case 15:
                if (Particle.khoiSprite == null) {
                    Particle.khoiSprite = new SpriteSheet(Particle.khoiImage, 27, 27);
                }
                this.sprite = Particle.khoiSprite;
                break;
            case 4:
            case 5:
            case 18:
                // Circle count, where type 5 starts from a smaller base. Worked: type 4 at normal
                // quality gives spread 10 - 4 = 6 and a partCount between 3 and 6. Type 5 gives 6
                // - 4 = 2, raised to the floor of 3, so a partCount between 1 and 3.
                int baseCount = 10;
                if (type == 5) {
                    baseCount = 6;
                }
                byte spread;
                if (Config.lowQuality) {
                    spread = (byte) (baseCount - 6);
                } else {
                    spread = (byte) (baseCount - 4);
                }
                if (spread < 3) {
                    spread = 3;
                }
                this.partCount = MathUtil.randomRange(spread / 2, spread);
                // The whole cloud drifts sideways with the current aim value and rises at a random
                // upward speed, and every circle uses this same step.
                this.velX = (float) (TrainingScreen.aimX / 12);
                this.velY = (float) MathUtil.randomRange(-3, -1);
                this.alpha = 25;
                this.partX = new int[this.partCount];
                this.partY = new int[this.partCount];
                this.partSize = new int[this.partCount];
                // Type 5 is a tighter, smaller puff: circles lie within 4 pixels sideways and 2
                // vertically and are at most 8 in size, against 20, 10 and 16 for the other types.
                int range = 20;
                int sizeMax = 16;
                if (type == 5) {
                    range = 4;
                    sizeMax = 8;
                }
                for (int i = 0; i < this.partCount; ++i) {
                    this.partX[i] = MathUtil.randomRange((int) x - range, (int) x + range);
                    this.partY[i] = MathUtil.randomRange((int) y - (range / 2), (int) y + (range / 2));
                    this.partSize[i] = MathUtil.randomRange(6, sizeMax);
                }
                return;
            case 16:
                // A beam built here starts at a random x between Camera.x and Camera.x plus
                // GameCore.randomSpread, at Camera.y.
                this.startX = MathUtil.randomRange(Camera.x,
                        Camera.x + GameCore.randomSpread);
                this.startY = Camera.y;
                this.visible = true;
                return;
            case 19:
                // Random starting frame between 0 and 4, so puffs spawned together start out of
                // step.
                this.frame = MathUtil.randomRange(0, 4);
                if (Particle.smoke2Sprite == null) {
                    Particle.smoke2Sprite = new SpriteSheet(Particle.smoke2Image, 14, 15);
                }
                this.sprite = Particle.smoke2Sprite;
                break;
            case 21:
                this.frame = MathUtil.randomRange(1, 2);
                if (Particle.smokeFireSprite == null) {
                    Particle.smokeFireSprite = new SpriteSheet(Particle.smokeFireImage, 14, 15);
                }
                this.sprite = Particle.smokeFireSprite;
                break;
            case 22:
                if (Particle.locxoay2Sprite == null) {
                    Particle.locxoay2Sprite = new SpriteSheet(Particle.locxoay2Image, 32,
                            32);
                }
                this.sprite = Particle.locxoay2Sprite;
                break;
        }
    }

    /**
     * Drops the references to every lazily loaded per-type picture and sprite sheet, so the next
     * constructor of each type loads them again. The star, the fallback rock pictures, rockSprite
     * and both entry lists are kept.
     */
    public static void clearImages() {
        Particle.smokeImage = null;
        Particle.smoke2Image = null;
        Particle.smokeFireImage = null;
        Particle.blueSmokeImage = null;
        Particle.blueSmoke2Image = null;
        Particle.khoiImage = null;
        Particle.waterImage = null;
        Particle.blacksmokeImage = null;
        Particle.locxoay2Image = null;
        Particle.batImage = null;
        Particle.longgaImage = null;
        Particle.lacayImage = null;
        Particle.chuotbayImage = null;
        Particle.gatruilongImage = null;
        Particle.lacay2Image = null;
        Particle.smokeSprite = null;
        Particle.blacksmokeSprite = null;
        Particle.blueSmokeSprite = null;
        Particle.longgaSprite = null;
        Particle.chuotbaySprite = null;
        Particle.gatruilongSprite = null;
        Particle.waterSprite = null;
        Particle.lacaySprite = null;
        Particle.blueSmoke2Sprite = null;
        Particle.smoke2Sprite = null;
        Particle.smokeFireSprite = null;
        Particle.khoiSprite = null;
        Particle.locxoay2Sprite = null;
        Particle.lacay2Sprite = null;
    }

    /**
     * Builds particles with an initial velocity. Types 2 and 3 are rocks chosen at random from the
     * entry lists, and the other types listed below get a shared sprite sheet created on first
     * use.
     */
    public Particle(int x, int y, int velX, int velY, byte type) {
        this.x = (float) x;
        this.y = (float) y;
        this.velX = (float) velX;
        this.velY = (float) velY;
        this.type = type;
        this.loadImage(this.type);
        if (type == 3) {
            SpriteSheet sprite = null;
            if (Particle.imageEntriesAlt.size() == 0) {
                sprite = Particle.rockSprite;
            } else {
                // Picks a random entry's sprite sheet, so rocks vary in look.
                int random = MathUtil.randomRange(0, Particle.imageEntriesAlt.size());
                Object object = Particle.imageEntriesAlt.elementAt(random);
                if (object != null) {
                    sprite = ((EffectImage) object).sprite;
                }
            }
            this.sprite = sprite;
        } else if (type == 2) {
            Image image = null;
            // Same choice for type 2, using the entry's plain image rather than a sheet.
            if (Particle.imageEntries.size() == 0) {
                image = Particle.rock1Image;
            } else {
                int random = MathUtil.randomRange(0, Particle.imageEntries.size());
                new StringBuffer("random= ").append(random)
                        .append(" vSize= ").append(Particle.imageEntries.size());
                MathUtil.init();
                Object object = Particle.imageEntries.elementAt(random);
                if (object != null) {
                    image = ((EffectImage) object).image;
                }
            }
            this.image = image;
        } else if (type == 8) {
            if (Particle.longgaSprite == null) {
                Particle.longgaSprite = new SpriteSheet(Particle.longgaImage, 16, 10);
            }
            this.sprite = Particle.longgaSprite;
        } else if (type == 12) {
            if (Particle.lacaySprite == null) {
                Particle.lacaySprite = new SpriteSheet(Particle.lacayImage, 8, 5);
            }
            this.sprite = Particle.lacaySprite;
        } else if (type == 9) {
            if (Particle.chuotbaySprite == null) {
                Particle.chuotbaySprite = new SpriteSheet(Particle.chuotbayImage, 22, 18);
            }
            this.sprite = Particle.chuotbaySprite;
        } else if (type == 10) {
            if (Particle.gatruilongSprite == null) {
                Particle.gatruilongSprite = new SpriteSheet(Particle.gatruilongImage,
                        19, 17);
            }
            this.sprite = Particle.gatruilongSprite;
        } else if (type == 14) {
            if (Particle.lacay2Sprite == null) {
                Particle.lacay2Sprite = new SpriteSheet(Particle.lacay2Image, 16, 10);
            }
            this.sprite = Particle.lacay2Sprite;
        }

        this.initialized = false;
    }

    // Dominant direction from the first point to the second: 0 left, 1 right, 2 up, 3 down.
    public static int getDirection(int fromX, int fromY, int toX, int toY) {
        // Boundary cases satisfy more than one quadrant test and the later test wins, so ties go
        // vertical and equal points give 3. Worked: from (0,0) to (5,-3) only the first test
        // holds, and 5 > 3 gives 1; to (3,-3) it gives 2. Every pair of points passes at least one
        // test, so the starting -1 is always overwritten.
        int direction = -1;
        if (toX >= fromX && toY <= fromY) {
            if (toX - fromX > fromY - toY) {
                direction = 1;
            } else {
                direction = 2;
            }
        }
        if (toX >= fromX && toY >= fromY) {
            if (toX - fromX > toY - fromY) {
                direction = 1;
            } else {
                direction = 3;
            }
        }
        if (toX <= fromX && toY <= fromY) {
            if (fromX - toX > fromY - toY) {
                direction = 0;
            } else {
                direction = 2;
            }
        }
        if (toX <= fromX && toY >= fromY) {
            if (fromX - toX > toY - fromY) {
                direction = 0;
            } else {
                direction = 3;
            }
        }
        return direction;
    }

    /**
     * Loads the picture for one type only when its cache slot is empty, so each type costs one
     * load until clearImages runs. Types with no case here, such as rocks, beams and circle
     * clouds, load nothing.
     */
    private static void loadImage(byte type) {

        switch (type) {
            case 0:
                if (smokeImage == null) {
                    smokeImage = GameCore.loadImage("/eff/smoke.png");
                    return;
                }
                return;
            case 1:
                if (blacksmokeImage == null) {
                    blacksmokeImage = GameCore.loadImage("/eff/blacksmoke.png");
                    return;
                }
                return;
            case 7:
                if (blueSmokeImage == null) {
                    blueSmokeImage = GameCore.loadImage("/eff/blueSmoke.png");
                    return;
                }
                return;
            case 11:
                if (waterImage == null) {
                    waterImage = GameCore.loadImage("/eff/water.png");
                    return;
                }
                return;
            case 17:
                if (batImage == null) {
                    batImage = GameCore.loadImage("/eff/bat.png");
                    return;
                }
                return;
            case 13:
                if (blueSmoke2Image == null) {
                    blueSmoke2Image = GameCore.loadImage("/eff/blueSmoke2.png");
                    return;
                }
                return;
            case 15:
                if (khoiImage == null) {
                    khoiImage = GameCore.loadImage("/eff/khoi.png");
                    return;
                }
                return;
            case 8:
                if (longgaImage == null) {
                    longgaImage = GameCore.loadImage("/eff/longga.png");
                    return;
                }
                return;
            case 9:
                if (chuotbayImage == null) {
                    chuotbayImage = GameCore.loadImage("/eff/chuotbay.png");
                    return;
                }
                return;
            case 10:
                if (gatruilongImage == null) {
                    gatruilongImage = GameCore.loadImage("/eff/gatruilong.png");
                    return;
                }
                return;
            case 12:
                if (lacayImage == null) {
                    lacayImage = GameCore.loadImage("/eff/lacay.png");
                    return;
                }
                return;
            case 14:
                if (lacay2Image == null) {
                    lacay2Image = GameCore.loadImage("/eff/lacay2.png");
                    return;
                }
                return;
            case 19:
                if (smoke2Image == null) {
                    smoke2Image = GameCore.loadImage("/eff/smoke2.png");
                    return;
                }
                return;
            case 21:
                if (smokeFireImage == null) {
                    smokeFireImage = GameCore.loadImage("/eff/smokeFire.png");
                    return;
                }
                return;
            case 22:
                if (locxoay2Image == null) {
                    locxoay2Image = GameCore.loadImage("/eff/locxoay2.png");
                    return;
                }
                return;
        }
    }

    /**
     * Runs one step of motion and animation chosen by type. A particle that finishes removes
     * itself from TrainingScreen.bombManager and returns at once.
     */
    public final void update() {

        switch (this.type) {
            case 6:
            case 8:
            case 12:
            case 14:
                // Types 6, 8, 12 and 14 freeze entirely while the blink flag is on.
                if (!BaseScreen.isBlinkOn()) {
                    this.advanceFrame();
                    // While falling, the sideways drift follows the current aim value and frames
                    // cycle from 0 to 3; while rising, the frame is held at 0.
                    if (this.velY > 0.0f) {
                        this.velX = (float) (TrainingScreen.aimX / 20);
                        if (this.frame > 3) {
                            this.frame = 0;
                        }
                    } else {
                        this.frame = 0;
                    }
                    if (this.y > MapManager.mapHeight) {
                        TrainingScreen.bombManager.remove(this);
                        return;
                    }
                    this.x += this.velX;
                    this.y += this.velY;
                    // Gravity adds 1 per step until the fall speed reaches 2. Worked: a velY of -3
                    // becomes -2, -1, 0, 1, 2 and then stays at 2.
                    if (this.velY < 2.0f) {
                        this.velY += 1.0f;
                        return;
                    }
                    break;
                }
                break;
            case 9:
            case 10:
                // Types 9 and 10 also freeze while blinking, but their fall speed grows by 1 every
                // step without a limit.
                if (!BaseScreen.isBlinkOn()) {
                    if (this.y > MapManager.mapHeight) {
                        TrainingScreen.bombManager.remove(this);
                        return;
                    }
                    this.x += this.velX;
                    this.y += this.velY;
                    ++this.velY;
                    return;
                }
                break;
            case 0:
            case 7:
            case 11:
            case 13:
                // Four-frame puffs: advanceFrame raises frame every second update, so frame 3 is
                // reached after six updates and the particle is removed on the seventh.
                if (this.frame == 3) {
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            // Types 15 and 1 follow the same six-update lifetime as the puffs above.
            case 15:
                if (this.frame == 3) {
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            case 20:
                // Type 20 ignores the blink flag and falls with gravity growing by 1 each step
                // until it leaves the map.
                if (this.y > MapManager.mapHeight) {
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
                this.x += this.velX;
                this.y += this.velY;
                ++this.velY;
                return;

            case 1:
                if (this.frame == 3) {
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
                this.advanceFrame();
                return;
            case 2:
            case 3:
                // Rock in flight: type 3 cycles frames 0 to 3, while type 2 is a still image.
                if (!this.hit) {
                    if (this.type == 3) {
                        this.advanceFrame();
                        if (this.frame > 3) {
                            this.frame = 0;
                        }
                    }
                    if (this.y > MapManager.mapHeight) {
                        TrainingScreen.bombManager.remove(this);
                        return;
                    }
                    // In high detail both the move and the random gravity of 1 to 3 are halved, so
                    // each update covers half the distance.
                    this.x += this.velX * (BaseScreen.isHighDetail() ? 0.5f : 1.0f);
                    this.y += this.velY * (BaseScreen.isHighDetail() ? 0.5f : 1.0f);
                    this.velY += (BaseScreen.isHighDetail() ? 0.5f : 1.0f)
                            * MathUtil.randomRange(1, 3);
                    // Landing needs both solid ground at the new point and a downward speed above
                    // 1, so a rock near the top of its arc keeps moving.
                    if (TrainingScreen.bulletManager.collidesAt((int) this.x, (int) this.y)
                            && this.velY > 1.0f) {
                        this.hit = true;
                        return;
                    }
                    break;
                } else {
                    // A landed rock stays in place and is removed once its tick counter reaches
                    // 100, or on any update while the list holds more than 50 particles.
                    ++this.tick;
                    if (this.tick != 100 && TrainingScreen.bombManager.particles.size() <= 50) {
                        break;
                    }
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
            case 4:
            case 5:
            case 18:
                // Each circle moves by the same step, and the int += float assignment truncates
                // the sum, so a drift below one pixel leaves a positive coordinate unchanged. The
                // first circle to rise above minY removes the whole cloud.
                for (int i = 0; i < this.partCount; ++i) {
                    this.partX[i] += this.velX;
                    this.partY[i] += this.velY;
                    if (this.partY[i] < this.minY) {
                        TrainingScreen.bombManager.remove(this);
                        return;
                    }
                }
                // Starting at 25, alpha reaches the cap of 255 after 46 updates.
                this.alpha += 5;
                if (this.alpha > 255) {
                    this.alpha = 255;
                    return;
                }
                break;
            case 19:
                // Type 19 first loops its early frames for ten updates, wrapping to 0 once frame
                // passes 4; pulseCount counts updates, not game ticks.
                if (!this.pulsed) {
                    ++this.pulseCount;
                    if (this.pulseCount == 10) {
                        this.pulseCount = 0;
                        this.pulsed = true;
                    }
                    if (this.frame > 4) {
                        this.frame = 0;
                    }
                    if (GameCore.tick % (BaseScreen.isHighDetail() ? 4 : 2) == 0) {
                        ++this.frame;
                        return;
                    }
                    break;
                } else {
                    // After the loop, frames advance once per 4 game ticks in high detail or once
                    // per 2 otherwise, and the puff is removed when frame 7 is reached.
                    if (GameCore.tick % (BaseScreen.isHighDetail() ? 4 : 2) == 0) {
                        if (this.frame == 7) {
                            TrainingScreen.bombManager.remove(this);
                            return;
                        }
                        ++this.frame;
                        return;
                    }
                    break;
                }
            case 21:
                // Type 21 advances one frame per update from its start of 1 or 2 and is removed on
                // the update after it reaches 7.
                if (this.frame == 7) {
                    TrainingScreen.bombManager.remove(this);
                    return;
                }
                ++this.frame;
                return;
            case 22:
                // Type 22 loops frames 0 to 3 through advanceFrame and removes itself on its 50th
                // update.
                if (this.frame == 3) {
                    this.frame = 0;
                }
                ++this.counter;
                if (this.counter == 50) {
                    this.counter = 0;
                    TrainingScreen.bombManager.remove(this);
                }
                this.advanceFrame();
                break;
            case 17: {
                // Type 17 blinks between frames 0 and 1: tick runs from 0 to 9, giving five
                // updates on each frame.
                ++this.tick;
                if (this.tick == 10) {
                    this.tick = 0;
                }
                if (this.tick < 5) {
                    this.frame = 0;
                } else {
                    this.frame = 1;
                }
                // Steers towards the origin, turning at most 15 degrees per step.
                float dx = 0.0f - this.x;
                float dy = 0.0f - this.y;
                // Removed once it is within 16 pixels of the target on both axes.
                if (Math.abs(dx) < 16.0f && Math.abs(dy) < 16.0f) {
                    TrainingScreen.bombManager.remove(this);
                    break;
                }
                int targetAngle = MathUtil.atan2((int) dx, (int) dy);
                // The heading turns only while the target lies within 90 degrees of it or more
                // than 64 pixels away, since 4096 is 64 squared; a close target behind the heading
                // leaves the heading unchanged.
                if (Math.abs(targetAngle - this.angle) < 90 || dx * dx + dy * dy > 4096.0f) {
                    // Within 15 degrees the heading snaps to the target; otherwise it turns 15
                    // towards the nearer side, with a difference below -180 counting as a turn the
                    // positive way round. Worked: heading 350 and target 10 differ by -340, so the
                    // heading steps to 365 and MathUtil.normalizeAngle brings it back into range.
                    if (Math.abs(targetAngle - this.angle) < 15) {
                        this.angle = targetAngle;
                    } else if (targetAngle - this.angle >= 0
                            && targetAngle - this.angle < 180
                            || targetAngle - this.angle < -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    } else {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    }
                }
                // Speed climbs from 0 by 1024 per update and stops at 8192 after eight updates.
                if (this.speed < 8192) {
                    this.speed += 1024;
                }
                // Velocity is the speed split along the heading with MathUtil.cos and MathUtil.sin
                // and shifted right by 10 bits; the position step shifts right by 10 bits again.
                this.velX = this.speed * MathUtil.cos(this.angle) >> 10;
                this.velY = this.speed * MathUtil.sin(this.angle) >> 10;
                this.x += (float) ((int) (dx + this.velX) >> 10);
                this.y += (float) ((int) (dy + this.velY) >> 10);
                return;
            }
        }
    }

    /**
     * Raises frame once every second call by counting tick up to 2, and does nothing while the
     * blink flag is on. It never wraps the frame, so each caller bounds frame itself.
     */
    private void advanceFrame() {
        if (BaseScreen.isBlinkOn()) {
            return;
        }
        ++this.tick;
        if (this.tick > 1) {
            ++this.frame;
            this.tick = 0;
        }
    }
}
