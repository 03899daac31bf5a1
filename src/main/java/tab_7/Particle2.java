/*
 * Models one visual effect particle whose byte type selects its images, motion and lifetime, while
 * ParticleSystem creates, updates, draws and stores these particles. Images and sprite sheets are
 * static and are loaded lazily by the constructors the first time a type is used, then shared by
 * every particle of that type until reset clears them. Each update call moves one particle forward
 * by one step and removes it from TrainingScene.wind once its type's end condition is met. Rock
 * and debris particles pick from the frames and frameBank lists when those hold EffectFrame
 * entries, and otherwise use the built-in rock images.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class Particle2 {
    private static Image    batImage;
    private static SpriteSheet blackSmokeSprite;
    private static Image    blackSmokeImage;
    private static SpriteSheet blueSmoke2Sprite;
    private static Image    blueSmoke2Image;
    private static SpriteSheet blueSmokeSprite;
    private static Image    blueSmokeImage;
    private static Image    chuotbayImage;
    private static SpriteSheet chuotbaySprite;
    private static Image    gatruilongImage;
    private static SpriteSheet gatruilongSprite;
    /**
     * Set by type 19 after its first ten updates; it switches the particle from looping frames to
     * its closing frames.
     */
    private boolean         finished = false;
    private static Image    khoiImage;
    private static SpriteSheet khoiSprite;
    private static Image    lacay2Image;
    private static SpriteSheet lacay2Sprite;
    private static Image    lacayImage;
    private static SpriteSheet lacaySprite;
    private static Image    locxoay2Image;
    private static SpriteSheet locxoay2Sprite;
    private static Image    longgaImage;
    private static SpriteSheet longgaSprite;
    private static Image    rock1Image;
    private static Image    rock2Image;
    private static SpriteSheet rockSprite;
    private static SpriteSheet smoke2Sprite;
    private static Image    smoke2Image;
    private static SpriteSheet smokeFireSprite;
    private static Image    smokeFireImage;
    private static SpriteSheet smokeSprite;
    private static Image    smokeImage;
    public static Image     starImage;
    private static SpriteSheet waterSprite;
    private static Image    waterImage;
    /**
     * Gray level for puff types 4 and 5: starts at 25 and rises by 5 per update, capped at 255.
     */
    int                     alpha;
    private int             angle;
    /**
     * Update count for type 22, which removes the particle when it reaches 50.
     */
    private int             counter;
    /**
     * Number of circles in a puff; partX, partY and partSize all have this length.
     */
    int                     count;
    /**
     * Image drawn for type 2, chosen in the velocity constructor.
     */
    public Image            staticImage;
    /**
     * EffectFrame entries scanned by hasFrame and sampled at random for type 2 rock images.
     */
    public static ItemList  frames;
    /**
     * EffectFrame entries scanned by hasFrameBank and sampled at random for type 3 debris sprites.
     */
    public static ItemList  frameBank;
    /**
     * Counts type 19 updates up to 10 before finished is set.
     */
    private int             flashCount;
    /**
     * Set once a type 2 or 3 particle touches solid terrain while falling; after that it only
     * waits to expire.
     */
    private boolean         landed;
    /**
     * Sprite cell drawn by ParticleSystem.drawAll; each type's update decides how it advances or
     * wraps.
     */
    int                     frameIndex;
    /**
     * Only type 16 beams are drawn while this is true.
     */
    boolean                 visible;
    /**
     * For beams, both the width in drawn lines and the number of draw calls left; drawAll
     * decrements it once per frame.
     */
    int                     life;
    /**
     * Rise limit for puff types, set in the byte-type constructor.
     */
    private int             minY;
    int[]                   partSize;
    int[]                   partX;
    int[]                   partY;
    SpriteSheet             sprite;
    /**
     * Type 17 speed, raised by 1024 per update until it reaches 8192.
     */
    private int             speed;
    private boolean         started;
    /**
     * Shared counter: advanceFrame uses it to step frames every second call, landed rocks use it
     * to time removal, and type 17 uses it for a 10-step wing cycle.
     */
    private int             tick;
    /**
     * Origin of a beam; drawAll draws lines from here to (x, y).
     */
    int                     startX;
    int                     startY;
    public byte             type;
    private float           velX;
    private float           velY;
    float                   x;
    float                   y;
    /**
     * Beam colour choice (0 or 1) and starting life.
     */
    int                     variant;

    static {
        // Only the rock and star images are loaded eagerly, and reset never clears them, so rock
        // fallbacks and type 20 stars stay available after a reset.
        frames     = new ItemList("vImageID");
        frameBank  = new ItemList("vImageIDf");
        rock1Image = GameCore.loadImage("/eff/rock1.png");
        rock2Image = GameCore.loadImage("/eff/rock2.png");
        starImage  = GameCore.loadImage("/eff/star.png");
        
        new SpriteSheet(rock1Image, 12, 12);
        rockSprite = new SpriteSheet(rock2Image, 12, 12);
    }

    /**
     * Builds a type-16 beam: (x, y) becomes the origin, and (vx, vy) is stored in x and y as the
     * far end that drawAll draws toward. Variant 0 gives life 25 and variant 1 gives life 15; any
     * other variant leaves life at 0.
     */
    public Particle2(float x, float y, float vx, float vy, int v) {
        this.startX = (int)x;
        this.startY = (int)y;
        this.x      = vx;
        this.y      = vy;
        this.variant= v;
        this.tick   = 0;
        this.type   = 16;
        this.visible= true;
        if (v == 0) this.life = 25;
        if (v == 1) this.life = 15;
    }

    /**
     * Linear scan comparing each entry's frameId; every element must be an EffectFrame or the cast
     * throws.
     */
    public static boolean hasFrame(int id) {
        for (int i = 0; i < frames.size(); i++)
            if (((EffectFrame)frames.elementAt(i)).frameId == id) return true;
        return false;
    }

    /**
     * Same linear id scan as hasFrame, over frameBank.
     */
    public static boolean hasFrameBank(int id) {
        for (int i = 0; i < frameBank.size(); i++)
            if (((EffectFrame)frameBank.elementAt(i)).frameId == id) return true;
        return false;
    }

    /**
     * Drops every lazily loaded image and sheet so that the next particle of each type loads them
     * again; rock images, rockSprite and starImage are not touched.
     */
    public static void reset() {
        smokeImage       = null;
        smoke2Image      = null;
        smokeFireImage   = null;
        blueSmokeImage   = null;
        blueSmoke2Image  = null;
        khoiImage        = null;
        waterImage       = null;
        blackSmokeImage  = null;
        locxoay2Image    = null;
        batImage         = null;
        longgaImage      = null;
        lacayImage       = null;
        chuotbayImage    = null;
        gatruilongImage  = null;
        lacay2Image      = null;
        smokeSprite      = null;
        smoke2Sprite     = null;
        smokeFireSprite  = null;
        blueSmokeSprite  = null;
        blueSmoke2Sprite = null;
        khoiSprite       = null;
        waterSprite      = null;
        blackSmokeSprite = null;
        locxoay2Sprite   = null;
        longgaSprite     = null;
        lacaySprite      = null;
        chuotbaySprite   = null;
        gatruilongSprite = null;
        lacay2Sprite     = null;
    }

    /**
     * Loads the image for a type only when its field is still null, so repeated construction costs
     * one file read per type until reset.
     */
    private static void loadImage(byte type) {
        switch (type) {
            case 0:
                if (smokeImage == null)
                    smokeImage = GameCore.loadImage("/eff/smoke.png");
                return;
            case 1:
                if (blackSmokeImage == null)
                    blackSmokeImage = GameCore.loadImage("/eff/blacksmoke.png");
                return;
            // Puff types 4, 5 and 18 are drawn as filled circles, so they need no image.
            case 4: case 5: case 18:
                return;
            case 6:
                return;
            case 7:
                if (blueSmokeImage == null)
                    blueSmokeImage = GameCore.loadImage("/eff/blueSmoke.png");
                return;
            case 8:
                if (longgaImage == null)
                    longgaImage = GameCore.loadImage("/eff/longga.png");
                return;
            case 9:
                if (chuotbayImage == null)
                    chuotbayImage = GameCore.loadImage("/eff/chuotbay.png");
                return;
            case 10:
                if (gatruilongImage == null)
                    gatruilongImage = GameCore.loadImage("/eff/gatruilong.png");
                return;
            case 11:
                if (waterImage == null)
                    waterImage = GameCore.loadImage("/eff/water.png");
                return;
            case 12:
                if (lacayImage == null)
                    lacayImage = GameCore.loadImage("/eff/lacay.png");
                return;
            case 13:
                if (blueSmoke2Image == null)
                    blueSmoke2Image = GameCore.loadImage("/eff/blueSmoke2.png");
                return;
            case 15:
                if (khoiImage == null)
                    khoiImage = GameCore.loadImage("/eff/khoi.png");
                return;
            case 17:
                if (batImage == null)
                    batImage = GameCore.loadImage("/eff/bat.png");
                return;
            case 19:
                if (smoke2Image == null)
                    smoke2Image = GameCore.loadImage("/eff/smoke2.png");
                return;
            case 21:
                if (smokeFireImage == null)
                    smokeFireImage = GameCore.loadImage("/eff/smokeFire.png");
                return;
            case 22:
                if (locxoay2Image == null)
                    locxoay2Image = GameCore.loadImage("/eff/locxoay2.png");
                return;
            case 14:
                if (lacay2Image == null)
                    lacay2Image = GameCore.loadImage("/eff/lacay2.png");
                return;
            default:
                return;
        }
    }

    /**
     * Animated smoke or burst particle at a point.
     */
    public Particle2(float x, float y, byte type) {
        // This must run before the switch, because each sprite sheet below is built from the image
        // this call loads.
        loadImage(type);
        this.x     = x;
        this.y     = y;
        // A puff is removed as soon as any of its circles rises above this line, 60 to 80 pixels
        // over the start as given by MathUtil.nextRange.
        this.minY  = (int)y - MathUtil.nextRange(60, 80);
        this.tick  = 0;
        this.type  = type;

        // Each sprite-backed type builds its shared SpriteSheet once with its own cell size, and
        // later particles of that type reuse it.
        switch (type) {
            case 0:
                if (smokeSprite == null)
                    smokeSprite = new SpriteSheet(smokeImage, 14, 15);
                this.sprite = smokeSprite;
                return;
            case 1:
                if (blackSmokeSprite == null)
                    blackSmokeSprite = new SpriteSheet(blackSmokeImage, 12, 13);
                this.sprite = blackSmokeSprite;
                return;
            case 4: case 5: case 18: {
                int spread = 10;
                if (type == 5) spread = 6;
                // Types 4 and 18 get a base of 6, or 4 in low detail; type 5 gets 2 or 0, which
                // the next line raises to 3. For type 4 at normal detail, the puff count is then
                // nextRange(3, 6).
                byte baseCount = Background.lowDetail ? (byte)(spread - 6) : (byte)(spread - 4);
                if (baseCount < 3) baseCount = 3;
                this.count  = MathUtil.nextRange(baseCount / 2, baseCount);
                this.velX   = TrainingScene.areaWidth / 12;
                // The negative vertical speed makes the circles rise, while velX gives a sideways
                // drift scaled from the training area width.
                this.velY   = MathUtil.nextRange(-3, -1);
                this.alpha  = 25;
                this.partX  = new int[this.count];
                this.partY  = new int[this.count];
                this.partSize = new int[this.count];

                // Type 5 clusters more tightly, with a horizontal spread of 4 instead of 20 and
                // circle sizes up to 8 instead of 16; the vertical spread is half of spreadX.
                int spreadX = 20, spreadY = 16;
                if (type == 5) { spreadX = 4; spreadY = 8; }
                for (int i = 0; i < this.count; i++) {
                    this.partX[i] = MathUtil.nextRange((int)x - spreadX, (int)x + spreadX);
                    this.partY[i] = MathUtil.nextRange((int)y - spreadX / 2, (int)y + spreadX / 2);
                    this.partSize[i] = MathUtil.nextRange(6, spreadY);
                }
                return;
            }
            case 7:
                if (blueSmokeSprite == null)
                    blueSmokeSprite = new SpriteSheet(blueSmokeImage, 10, 10);
                this.sprite = blueSmokeSprite;
                return;
            case 11:
                if (waterSprite == null)
                    waterSprite = new SpriteSheet(waterImage, 3, 3);
                this.sprite = waterSprite;
                return;
            case 13:
                if (blueSmoke2Sprite == null)
                    blueSmoke2Sprite = new SpriteSheet(blueSmoke2Image, 10, 10);
                this.sprite = blueSmoke2Sprite;
                return;
            case 15:
                if (khoiSprite == null)
                    khoiSprite = new SpriteSheet(khoiImage, 27, 27);
                this.sprite = khoiSprite;
                return;
            case 16: // beam
                // A beam built this way starts at a random x across the camera's visible range and
                // at the camera's y.
                this.startX  = MathUtil.nextRange(Camera.cameraX, Camera.cameraX + GameCore.range);
                this.startY  = Camera.cameraY;
                this.visible = true;
                return;
            case 19:
                // A random start frame keeps several smokes from animating in step.
                this.frameIndex = MathUtil.nextRange(0, 4);
                if (smoke2Sprite == null)
                    smoke2Sprite = new SpriteSheet(smoke2Image, 14, 15);
                this.sprite = smoke2Sprite;
                return;
            case 21:
                this.frameIndex = MathUtil.nextRange(1, 2);
                if (smokeFireSprite == null)
                    smokeFireSprite = new SpriteSheet(smokeFireImage, 14, 15);
                this.sprite = smokeFireSprite;
                return;
            case 22:
                if (locxoay2Sprite == null)
                    locxoay2Sprite = new SpriteSheet(locxoay2Image, 32, 32);
                this.sprite = locxoay2Sprite;
                return;
            default:
                return;
        }
    }

    /**
     * Particle launched with an initial velocity.
     */
    public Particle2(int x, int y, int vx, int vy, byte type) {
        // No minY is set here; these types are removed by map height, lifetime or frame instead.
        this.x    = x;
        this.y    = y;
        this.velX = vx;
        this.velY = vy;
        this.type = type;
        loadImage(this.type);

        if (type == 3) {
            // Debris / stone bullet
            SpriteSheet sp;
            // With an empty frameBank the built-in 12-by-12 rock sprite is used; otherwise a
            // random entry's sprite is chosen.
            if (frameBank.size() == 0) {
                sp = rockSprite;
            } else {
                int r = MathUtil.nextRange(0, frameBank.size());
                sp = (frameBank.elementAt(r) != null) ? ((EffectFrame)frameBank.elementAt(r)).sprite : null;
            }
            this.sprite = sp;

        } else if (type == 2) {
            // Rock bullet
            Image img;
            // With an empty frames list the first rock image is used; otherwise a random entry's
            // image is chosen.
            if (frames.size() == 0) {
                img = rock1Image;
            } else {
                int r = MathUtil.nextRange(0, frames.size());
                // debug trace of the chosen index
                new StringBuffer("random= ").append(r).append(" vSize= ").append(frames.size());
                MathUtil.debugLog();
                img = (frames.elementAt(r) != null) ? ((EffectFrame)frames.elementAt(r)).image : null;
            }
            this.staticImage = img;

        } else if (type == 8) {
            if (longgaSprite == null)
                longgaSprite = new SpriteSheet(longgaImage, 16, 10);
            this.sprite = longgaSprite;

        } else if (type == 12) {
            if (lacaySprite == null)
                lacaySprite = new SpriteSheet(lacayImage, 8, 5);
            this.sprite = lacaySprite;

        } else if (type == 9) {
            if (chuotbaySprite == null)
                chuotbaySprite = new SpriteSheet(chuotbayImage, 22, 18);
            this.sprite = chuotbaySprite;

        } else if (type == 10) {
            if (gatruilongSprite == null)
                gatruilongSprite = new SpriteSheet(gatruilongImage, 19, 17);
            this.sprite = gatruilongSprite;

        } else if (type == 14) {
            if (lacay2Sprite == null)
                lacay2Sprite = new SpriteSheet(lacay2Image, 16, 10);
            this.sprite = lacay2Sprite;
        }

        this.started = false;
    }

    /** Direction from (x1,y1) to (x2,y2): 0=left, 1=right, 2=up, 3=down */
    public static int directionOf(int x1, int y1, int x2, int y2) {
        int dir = -1;
        if (x2 >= x1 && y2 <= y1) {
            dir = (x2 - x1 > y1 - y2) ? 1 : 2;
        }
        if (x2 >= x1 && y2 >= y1) {
            dir = (x2 - x1 > y2 - y1) ? 1 : 3;
        }
        if (x2 <= x1 && y2 <= y1) {
            dir = (x1 - x2 > y1 - y2) ? 0 : 2;
        }
        if (x2 <= x1 && y2 >= y1) {
            dir = (x1 - x2 > y2 - y1) ? 0 : 3;
        }
        return dir;
    }

    /**
     * Advances this particle by one step; its type selects the motion, the frame rule and the
     * removal condition.
     */
    public final void update() {
        switch (this.type) {
            // Through advanceFrame, the frame moves every second call, so reaching frame 3 takes
            // six updates and removal happens on the seventh.
            case 0:  case 7: case 11: case 13:
                if (this.frameIndex == 3) {
                    TrainingScene.wind.remove(this);
                } else {
                    advanceFrame();
                }
                return;

            case 1:
                if (this.frameIndex == 3) {
                    TrainingScene.wind.remove(this);
                    return;
                }
                advanceFrame();
                return;

            case 2: case 3: // Debris / rock
                // Before landing, the particle flies under random gravity; after landing, it only
                // counts down to removal.
                if (!this.landed) {
                    if (this.type == 3) {
                        advanceFrame();
                        // Type 3 debris loops frames 0 to 3 while in flight.
                        if (this.frameIndex > 3) this.frameIndex = 0;
                    }
                    if (this.y > MapLoader.mapHeight) {
                        TrainingScene.wind.remove(this);
                        return;
                    }
                    // When the advanced mode is unlocked, movement and gravity are halved, so the
                    // flight runs at half speed.
                    this.x += this.velX * (BaseScreen.isAdvancedUnlocked() ? 0.5F : 1.0F);
                    this.y += this.velY * (BaseScreen.isAdvancedUnlocked() ? 0.5F : 1.0F);
                    this.velY += (BaseScreen.isAdvancedUnlocked() ? 0.5F : 1.0F) * MathUtil.nextRange(1, 3);
                    // Requiring velY > 1 means a particle still rising or near its peak passes
                    // through solid pixels instead of sticking.
                    if (TrainingScene.terrain.isSolid((int)this.x, (int)this.y) && this.velY > 1.0F) {
                        this.landed = true;
                    }
                } else {
                    this.tick++;
                    // A landed rock lasts about 100 updates, or is removed at once when more than
                    // 50 particles are alive.
                    if (this.tick == 100 || TrainingScene.wind.particles.size() > 50) {
                        TrainingScene.wind.remove(this);
                    }
                }
                return;

            case 4: case 5: case 18: // Rising puff cloud
                // The whole puff is removed as soon as one circle rises above minY.
                for (int i = 0; i < this.count; i++) {
                    this.partX[i] += this.velX;
                    this.partY[i] += this.velY;
                    if (this.partY[i] < this.minY) {
                        TrainingScene.wind.remove(this);
                        return;
                    }
                }
                this.alpha += 5;
                if (this.alpha > 255) this.alpha = 255;
                return;

            case 6: case 8: case 12: case 14: // Falling with capped fall speed
                // These types freeze entirely while BaseScreen reports advanced flashing.
                if (!BaseScreen.isAdvancedFlashing()) {
                    advanceFrame();
                    // Once falling, the sideways speed is reset to the area-width drift and frames
                    // loop 0 to 3; while rising, frame 0 is held.
                    if (this.velY > 0.0F) {
                        this.velX = TrainingScene.areaWidth / 20;
                        if (this.frameIndex > 3) this.frameIndex = 0;
                    } else {
                        this.frameIndex = 0;
                    }
                    if (this.y > MapLoader.mapHeight) {
                        TrainingScene.wind.remove(this);
                        return;
                    }
                    this.x += this.velX;
                    this.y += this.velY;
                    // Gravity stops adding once velY reaches 2, so the fall speed settles near 2
                    // pixels per update for whole-number starts.
                    if (this.velY < 2.0F) this.velY += 1.0F;
                }
                return;

            case 9: case 10: // Falling with gravity
                // These types have no frame animation; only position and gravity change.
                if (!BaseScreen.isAdvancedFlashing()) {
                    if (this.y > MapLoader.mapHeight) {
                        TrainingScene.wind.remove(this);
                        return;
                    }
                    this.x    += this.velX;
                    this.y    += this.velY;
                    this.velY += 1.0F;
                }
                return;

            case 15:
                if (this.frameIndex == 3) {
                    TrainingScene.wind.remove(this);
                    return;
                }
                advanceFrame();
                return;

            case 17: { // bat homing toward the origin
                // Tick cycles 0 to 9, so frame 0 shows for five updates and frame 1 for the next
                // five.
                this.tick++;
                if (this.tick == 10) this.tick = 0;
                if (this.tick < 5) {
                    this.frameIndex = 0;
                } else {
                    this.frameIndex = 1;
                }
                int tx = 0;
                int ty = 0;
                float dx = tx - this.x;
                float dy = ty - this.y;
                // The target is fixed at (0,0); the particle is removed once it is within 16
                // pixels on both axes.
                if (Math.abs(dx) < 16.0F && Math.abs(dy) < 16.0F) {
                    TrainingScene.wind.remove(this);
                    return;
                }
                int targetAngle = MathUtil.atan2((int)dx, (int)dy);
                // The heading turns only when the target lies within 90 degrees of it, or when the
                // distance is over 64 pixels, since 4096 is 64 squared.
                if (Math.abs(targetAngle - this.angle) < 90 || dx * dx + dy * dy > 4096.0F) {
                    // Turns 15 degrees per update the shorter way round. For example, heading 10
                    // and target 350 give a difference of 340, so it turns by −15; heading 350 and
                    // target 10 give −340, so it turns by +15.
                    if (Math.abs(targetAngle - this.angle) < 15) {
                        this.angle = targetAngle;
                    } else if ((targetAngle - this.angle < 0 || targetAngle - this.angle >= 180) && targetAngle - this.angle >= -180) {
                        this.angle = MathUtil.normalizeAngle(this.angle - 15);
                    } else {
                        this.angle = MathUtil.normalizeAngle(this.angle + 15);
                    }
                }
                if (this.speed < 8192) this.speed += 1024;
                // The product with MathUtil.cos and sin is shifted right by 10 bits, which divides
                // it by 1024.
                this.velX = this.speed * MathUtil.cos(this.angle) >> 10;
                this.velY = this.speed * MathUtil.sin(this.angle) >> 10;
                float newX = dx + this.velX;
                int intX = (int)newX;
                this.x += intX >> 10;
                float newY = dy + this.velY;
                int intY = (int)newY;
                this.y += intY >> 10;
                return;
            }

            case 19:
                // For the first ten updates, frames loop 0 to 4; afterwards they run on to 7 and
                // the particle is removed. Steps happen every second global frame, or every fourth
                // when advanced mode is unlocked.
                if (!this.finished) {
                    this.flashCount++;
                    if (this.flashCount == 10) {
                        this.flashCount = 0;
                        this.finished   = true;
                    }
                    if (this.frameIndex > 4) this.frameIndex = 0;
                    if (GameCore.frameCount % (BaseScreen.isAdvancedUnlocked() ? 4 : 2) == 0) {
                        this.frameIndex++;
                    }
                    return;
                }
                if (GameCore.frameCount % (BaseScreen.isAdvancedUnlocked() ? 4 : 2) == 0) {
                    if (this.frameIndex == 7) {
                        TrainingScene.wind.remove(this);
                    } else {
                        this.frameIndex++;
                    }
                }
                return;

            case 20: // Star
                if (this.y > MapLoader.mapHeight) {
                    TrainingScene.wind.remove(this);
                    return;
                }
                this.x    += this.velX;
                this.y    += this.velY;
                this.velY += 1.0F;
                return;

            case 21: // Fire smoke
                // One frame per update with no flashing pause, from a start of 1 or 2 up to 7.
                if (this.frameIndex == 7) {
                    TrainingScene.wind.remove(this);
                    return;
                }
                this.frameIndex++;
                return;

            case 22:
                // Frames loop 0 to 2, and the particle is removed after 50 updates.
                if (this.frameIndex == 3) this.frameIndex = 0;
                this.counter++;
                if (this.counter == 50) {
                    this.counter = 0;
                    TrainingScene.wind.remove(this);
                }
                advanceFrame();
                return;

            default:
                return;
        }
    }

    /**
     * Tick goes 0 to 1 without a step, then reaches 2 and steps, so frameIndex rises once every
     * two calls; the whole thing pauses while advanced flashing is on.
     */
    private void advanceFrame() {
        if (BaseScreen.isAdvancedFlashing()) return;
        this.tick++;
        if (this.tick > 1) {
            this.frameIndex++;
            this.tick = 0;
        }
    }
}
