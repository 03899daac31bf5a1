/*
 * Models one short-lived visual effect, picked by a byte type code, that EffectManager2 creates,
 * steps with update() and draws by type. Each constructor first calls loadTypeImage so the type's
 * shared image is in the static cache. It then builds a shared SpriteSheet on first use and stores
 * it in the instance. Three constructors cover the kinds: a coloured line between two points (type
 * 16), animated or particle effects at a point, and moving pieces with a starting velocity.
 * update() advances frames and motion and removes the effect through TrainingScene.effectManager
 * when its life ends; releaseImages() drops the cached images and sheets so they reload on next
 * use.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class Effect2
{
    SpriteSheet sprite;
    float x;
    float y;
    float velX;
    float velY;
    /**
     * Height above which a particle effect (types 4, 5, 18) is removed; set 60 to 80 pixels above
     * the spawn y.
     */
    private int minY;
    int frame;
    private int timer;
    private boolean active;
    private boolean landed;
    public Image image;
    /**
     * Lists of ImageEntry2 searched by imageId. A type 2 effect takes the image of a random entry
     * from imageEntries, and a type 3 effect takes the sprite of a random entry from
     * altImageEntries. Each falls back to a rock image when its list is empty.
     */
    public static ObjectList imageEntries = new ObjectList("vImageID");
    public static ObjectList altImageEntries = new ObjectList("vImageIDf");
    public byte type;
    /**
     * For type 16 the line's start point; x and y hold its end point.
     */
    int startX;
    int startY;
    /**
     * Particle count and per-particle position and diameter, used only by types 4, 5 and 18; the
     * arrays always have exactly partCount entries.
     */
    int partCount;
    int[] partX;
    int[] partY;
    int[] partSize;
    /**
     * Grey level for types 4 and 5: it starts at 25 and rises by 5 each update to at most 255.
     * renderAll draws each particle with a random shade between alpha - 20 and alpha.
     */
    int alpha;
    /**
     * For type 16, the constructor argument that sets the line's width (0 gives 25, 1 gives 15)
     * and the colour of its outer lines in renderAll.
     */
    int mode;
    /**
     * Heading and fixed-point speed of the type 17 effect; speed grows by 1024 per update until it
     * reaches 8192, so it is at full speed after 8 updates.
     */
    private int angle;
    private int speed;
    private int counter;
    private static Image smokeImage;
    private static Image smoke2Image;
    private static Image smokeFireImage;
    private static Image blueSmokeImage;
    private static Image blueSmoke2Image;
    private static Image khoiImage;
    private static Image waterImage;
    private static Image blackSmokeImage;
    private static Image spinImage;
    private static Image batImage;
    private static Image longGaImage;
    private static Image lacayImage;
    private static Image chuotBayImage;
    private static Image gaTruiLongImage;
    private static Image lacay2Image;
    private static Image rock1Image;
    private static Image rock2Image;
   
    
    /**
     * Loaded once in the static initializer and drawn by EffectManager2 for type 20; releaseImages
     * leaves it in place.
     */
    public static Image starImage;
    
    private static SpriteSheet rock2Sprite;
    private static SpriteSheet smokeSprite;
    private static SpriteSheet smoke2Sprite;
    private static SpriteSheet smokeFireSprite;
    private static SpriteSheet blueSmokeSprite;
    private static SpriteSheet blueSmoke2Sprite;
    private static SpriteSheet khoiSprite;
    private static SpriteSheet waterSprite;
    private static SpriteSheet blackSmokeSprite;
    private static SpriteSheet spinSprite;
    private static SpriteSheet longGaSprite;
    private static SpriteSheet lacaySprite;
    private static SpriteSheet chuotBaySprite;
    private static SpriteSheet gaTruiLongSprite;
    private static SpriteSheet lacay2Sprite;
    /**
     * Type 19 phase flag: false during the first 10 updates counted by fadeTimer, true afterwards
     * while the frames run out to 7.
     */
    private boolean fadeDone = false;
    private int fadeTimer;
    boolean showing;
    /**
     * Number of parallel lines still to draw for type 16; renderAll lowers it by one per draw and
     * removes the effect when it reaches zero.
     */
    int remaining;
    
    /**
     * Builds a type 16 line effect from (fromX, fromY) to (toX, toY); it has no sprite and is
     * animated entirely in EffectManager2.renderAll, not in update.
     */
    public Effect2(final float fromX, final float fromY, final float toX, final float toY, final int remainingPixels) {
        this.startX = (int)fromX;
        this.startY = (int)fromY;
        this.x = toX;
        this.y = toY;
        this.mode = remainingPixels;
        this.timer = 0;
        this.type = 16;
        this.showing = true;
        if (remainingPixels == 0) {
            this.remaining = 25;
        }
        if (remainingPixels == 1) {
            this.remaining = 15;
        }
    }
    
    /**
     * Linear scan of imageEntries for an entry with this imageId; an empty list gives false.
     * containsAltImageId does the same over altImageEntries.
     */
    public static boolean containsImageId(final int imageId) {
        for (int i = 0; i < Effect2.imageEntries.size(); ++i) {
            if (((ImageEntry2)Effect2.imageEntries.elementAt(i)).imageId == imageId) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean containsAltImageId(final int altImageId) {
        for (int i = 0; i < Effect2.altImageEntries.size(); ++i) {
            if (((ImageEntry2)Effect2.altImageEntries.elementAt(i)).imageId == altImageId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Nulls every lazily loaded image and sprite sheet, so the next constructor of each type loads
     * them again. The rock and star images and rock2Sprite set in the static initializer are kept,
     * so types 2, 3 and 20 can still draw after this call.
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
        Effect2.spinImage = null;
        Effect2.batImage = null;
        Effect2.longGaImage = null;
        Effect2.lacayImage = null;
        Effect2.chuotBayImage = null;
        Effect2.gaTruiLongImage = null;
        Effect2.lacay2Image = null;
        Effect2.smokeSprite = null;
        Effect2.smoke2Sprite = null;
        Effect2.smokeFireSprite = null;
        Effect2.blueSmokeSprite = null;
        Effect2.blueSmoke2Sprite = null;
        Effect2.khoiSprite = null;
        Effect2.waterSprite = null;
        Effect2.blackSmokeSprite = null;
        Effect2.spinSprite = null;
        Effect2.longGaSprite = null;
        Effect2.lacaySprite = null;
        Effect2.chuotBaySprite = null;
        Effect2.gaTruiLongSprite = null;
        Effect2.lacay2Sprite = null;
    }
    
    /**
     * Loads a type's image into its static field only while that field is null, so repeated
     * constructions share one image. Types without a case, such as 2, 3, 4, 5, 16 and 18, load
     * nothing here.
     */
    private static void loadTypeImage(final byte type) {
        switch (type) {
            case 0: {
                if (Effect2.smokeImage == null) {
                    Effect2.smokeImage = ImageLoader.loadImage("/eff/smoke.png");
                }
                break;
            }
            case 19: {
                if (Effect2.smoke2Image == null) {
                    Effect2.smoke2Image = ImageLoader.loadImage("/eff/smoke2.png");
                }
                break;
            }
            case 21: {
                if (Effect2.smokeFireImage == null) {
                    Effect2.smokeFireImage = ImageLoader.loadImage("/eff/smokeFire.png");
                }
                break;
            }
            case 7: {
                if (Effect2.blueSmokeImage == null) {
                    Effect2.blueSmokeImage = ImageLoader.loadImage("/eff/blueSmoke.png");
                }
                break;
            }
            case 13: {
                if (Effect2.blueSmoke2Image == null) {
                    Effect2.blueSmoke2Image = ImageLoader.loadImage("/eff/blueSmoke2.png");
                }
                break;
            }
            case 15: {
                if (Effect2.khoiImage == null) {
                    Effect2.khoiImage = ImageLoader.loadImage("/eff/khoi.png");
                }
                break;
            }
            case 11: {
                if (Effect2.waterImage == null) {
                    Effect2.waterImage = ImageLoader.loadImage("/eff/water.png");
                }
                break;
            }
            case 1: {
                if (Effect2.blackSmokeImage == null) {
                    Effect2.blackSmokeImage = ImageLoader.loadImage("/eff/blacksmoke.png");
                }
                break;
            }
            case 22: {
                if (Effect2.spinImage == null) {
                    Effect2.spinImage = ImageLoader.loadImage("/eff/locxoay2.png");
                }
                break;
            }
            case 17: {
                if (Effect2.batImage == null) {
                    Effect2.batImage = ImageLoader.loadImage("/eff/bat.png");
                }
                break;
            }
            case 8: {
                if (Effect2.longGaImage == null) {
                    Effect2.longGaImage = ImageLoader.loadImage("/eff/longga.png");
                }
                break;
            }
            case 12: {
                if (Effect2.lacayImage == null) {
                    Effect2.lacayImage = ImageLoader.loadImage("/eff/lacay.png");
                }
                break;
            }
            case 9: {
                if (Effect2.chuotBayImage == null) {
                    Effect2.chuotBayImage = ImageLoader.loadImage("/eff/chuotbay.png");
                }
                break;
            }
            case 10: {
                if (Effect2.gaTruiLongImage == null) {
                    Effect2.gaTruiLongImage = ImageLoader.loadImage("/eff/gatruilong.png");
                }
                break;
            }
            case 14: {
                if (Effect2.lacay2Image == null) {
                    Effect2.lacay2Image = ImageLoader.loadImage("/eff/lacay2.png");
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Builds point effects: animated sheets for types 0, 1, 7, 11, 13, 15, 19, 21 and 22, grey
     * particle clouds for 4, 5 and 18, and a type 16 line starting at a random x within the
     * camera's range. Each sheet is created once from the image loadTypeImage just ensured, then
     * shared by every later instance of that type.
     */
    public Effect2(final float x, final float y, final byte type) {
        loadTypeImage(type);
        this.x = x;
        this.y = y;
        // Computed for every type but read only by the particle update.
        this.minY = (int)y - MathUtil.randomRange(60, 80);
        this.timer = 0;
        this.type = type;
        switch (this.type) {
            case 0: {
                if (Effect2.smokeSprite == null) {
                    Effect2.smokeSprite = new SpriteSheet(Effect2.smokeImage, 14, 15);
                }
                this.sprite = Effect2.smokeSprite;
                return;
            }
            case 1: {
                if (Effect2.blackSmokeSprite == null) {
                    Effect2.blackSmokeSprite = new SpriteSheet(Effect2.blackSmokeImage, 12, 13);
                }
                this.sprite = Effect2.blackSmokeSprite;
                return;
            }
            case 22: {
                if (Effect2.spinSprite == null) {
                    Effect2.spinSprite = new SpriteSheet(Effect2.spinImage, 32, 32);
                }
                this.sprite = Effect2.spinSprite;
                return;
            }
            case 21: {
                // Types 21 and 19 start at a random frame so effects spawned together do not
                // animate in step.
                this.frame = MathUtil.randomRange(1, 2);
                if (Effect2.smokeFireSprite == null) {
                    Effect2.smokeFireSprite = new SpriteSheet(Effect2.smokeFireImage, 14, 15);
                }
                this.sprite = Effect2.smokeFireSprite;
                return;
            }
            case 19: {
                this.frame = MathUtil.randomRange(0, 4);
                if (Effect2.smoke2Sprite == null) {
                    Effect2.smoke2Sprite = new SpriteSheet(Effect2.smoke2Image, 14, 15);
                }
                this.sprite = Effect2.smoke2Sprite;
                return;
            }
            case 7: {
                if (Effect2.blueSmokeSprite == null) {
                    Effect2.blueSmokeSprite = new SpriteSheet(Effect2.blueSmokeImage, 10, 10);
                }
                this.sprite = Effect2.blueSmokeSprite;
                return;
            }
            case 13: {
                if (Effect2.blueSmoke2Sprite == null) {
                    Effect2.blueSmoke2Sprite = new SpriteSheet(Effect2.blueSmoke2Image, 10, 10);
                }
                this.sprite = Effect2.blueSmoke2Sprite;
                return;
            }
            case 15: {
                if (Effect2.khoiSprite == null) {
                    Effect2.khoiSprite = new SpriteSheet(Effect2.khoiImage, 27, 27);
                }
                this.sprite = Effect2.khoiSprite;
                return;
            }
            case 11: {
                if (Effect2.waterSprite == null) {
                    Effect2.waterSprite = new SpriteSheet(Effect2.waterImage, 3, 3);
                }
                this.sprite = Effect2.waterSprite;
                return;
            }
            case 4:
            case 5:
            case 18: {
                // Particle count: maxParts is 10 (6 for type 5), and minParts is 6 or 4 below that
                // depending on Background.disabled, never under 3. For type 4 with
                // Background.disabled false, minParts = 6, so partCount = randomRange(3, 6). For
                // type 5 the same gives 6 - 4 = 2, raised to 3, so randomRange(1, 3).
                int maxParts = 10;
                if (type == 5) {
                    maxParts = 6;
                }
                byte minParts;
                if (Background.disabled) {
                    minParts = (byte)(maxParts - 6);
                }
                else {
                    minParts = (byte)(maxParts - 4);
                }
                if (minParts < 3) {
                    minParts = 3;
                }
                this.partCount = MathUtil.randomRange(minParts / 2, minParts);
                // Particles drift sideways with the scene's base speed and rise with a negative y
                // velocity; update applies both to every particle each step.
                this.velX = TrainingScene.baseSpeed / 12;
                this.velY = MathUtil.randomRange(-3, -1);
                this.alpha = 25;
                this.partX = new int[this.partCount];
                this.partY = new int[this.partCount];
                this.partSize = new int[this.partCount];
                int xRange = 20;
                int sizeMax = 16;
                if (type == 5) {
                    xRange = 4;
                    sizeMax = 8;
                }
                // Scatters particles within xRange horizontally and half of it vertically around
                // the spawn point. That is 20 and 10 pixels with diameters from 6 to 16, or 4 and
                // 2 pixels with diameters from 6 to 8 for type 5.
                for (int idx = 0; idx < this.partCount; ++idx) {
                    this.partX[idx] = MathUtil.randomRange((int)x - xRange, (int)x + xRange);
                    this.partY[idx] = MathUtil.randomRange((int)y - xRange / 2, (int)y + xRange / 2);
                    this.partSize[idx] = MathUtil.randomRange(6, sizeMax);
                }
                return;
            }
            case 16: {
                // The line starts at the camera's top edge, at a random x between cameraX and
                // cameraX + ImageLoader.rangeOffset; remaining is not set here.
                this.startX = MathUtil.randomRange(Camera.cameraX, Camera.cameraX + ImageLoader.rangeOffset);
                this.startY = Camera.cameraY;
                this.showing = true;
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * Builds moving pieces with a starting velocity: type 2 uses a plain image, and types 3, 8, 9,
     * 10, 12 and 14 a sprite sheet; any other type is left with neither an image nor a sprite.
     */
    public Effect2(final int x, final int y, final int velX, final int velY, final byte type) {
        this.x = x;
        this.y = y;
        this.velX = velX;
        this.velY = velY;
        this.type = type;
        loadTypeImage(this.type);
        // Picks a random sheet from altImageEntries, or rock2Sprite when the list is empty; a null
        // element leaves sprite null.
        if (type == 3) {
            if (Effect2.altImageEntries.size() == 0) {
                this.sprite = Effect2.rock2Sprite;
            }
            else {
                final int _r = MathUtil.randomRange(0, Effect2.altImageEntries.size());
                this.sprite = ((Effect2.altImageEntries.elementAt(_r) != null) ? ((ImageEntry2)Effect2.altImageEntries.elementAt(_r)).sprite : null);
            }
        }
        else if (type == 2) {
            // Same choice for type 2, taking an ImageEntry2 image or rock1Image.
            if (Effect2.imageEntries.size() == 0) {
                this.image = Effect2.rock1Image;
            }
            else {
                final int _r = MathUtil.randomRange(0, Effect2.imageEntries.size());
                new StringBuffer("random= ").append(_r).append(" vSize= ").append(Effect2.imageEntries.size());
                MathUtil.clearState();
                this.image = ((Effect2.imageEntries.elementAt(_r) != null) ? ((ImageEntry2)Effect2.imageEntries.elementAt(_r)).image : null);
            }
        }
        else if (type == 8) {
            // Each sheet is built once from the image loadTypeImage just loaded and reused by
            // later pieces of the same type.
            if (Effect2.longGaSprite == null) {
                Effect2.longGaSprite = new SpriteSheet(Effect2.longGaImage, 16, 10);
            }
            this.sprite = Effect2.longGaSprite;
        }
        else if (type == 12) {
            if (Effect2.lacaySprite == null) {
                Effect2.lacaySprite = new SpriteSheet(Effect2.lacayImage, 8, 5);
            }
            this.sprite = Effect2.lacaySprite;
        }
        else if (type == 9) {
            if (Effect2.chuotBaySprite == null) {
                Effect2.chuotBaySprite = new SpriteSheet(Effect2.chuotBayImage, 22, 18);
            }
            this.sprite = Effect2.chuotBaySprite;
        }
        else if (type == 10) {
            if (Effect2.gaTruiLongSprite == null) {
                Effect2.gaTruiLongSprite = new SpriteSheet(Effect2.gaTruiLongImage, 19, 17);
            }
            this.sprite = Effect2.gaTruiLongSprite;
        }
        else if (type == 14) {
            if (Effect2.lacay2Sprite == null) {
                Effect2.lacay2Sprite = new SpriteSheet(Effect2.lacay2Image, 16, 10);
            }
            this.sprite = Effect2.lacay2Sprite;
        }
        this.active = false;
    }
    
    // Dominant direction from start to end: 0 left, 1 right, 2 up, 3 down, -1 none.
    public static int computeDirection(final int startX, final int startY, final int endX, final int endY) {
        // The four quadrant tests together match every pair of points, so the result is always 0
        // to 3. Points on an axis match two tests and the later one wins. A diagonal tie goes to
        // the vertical direction: (0,0) to (5,-5) gives 2 because 5 > 5 fails. Identical points
        // pass all four tests and end at 3.
        int direction = -1;
        if (endX >= startX && endY <= startY) {
            if (endX - startX > startY - endY) {
                direction = 1;
            }
            else {
                direction = 2;
            }
        }
        if (endX >= startX && endY >= startY) {
            if (endX - startX > endY - startY) {
                direction = 1;
            }
            else {
                direction = 3;
            }
        }
        if (endX <= startX && endY <= startY) {
            if (startX - endX > startY - endY) {
                direction = 0;
            }
            else {
                direction = 2;
            }
        }
        if (endX <= startX && endY >= startY) {
            if (startX - endX > endY - startY) {
                direction = 0;
            }
            else {
                direction = 3;
            }
        }
        return direction;
    }
    
    /**
     * Advances one tick for this effect's type. Frame-based types end by calling removeEffect once
     * their last frame is reached, and moving types end once y passes MapManager.mapHeight.
     * Several types pause while Screen2.isBlinking() is true. Type 16 and type codes without a
     * case do nothing here.
     */
    public final void update() {
        switch (this.type) {
            case 0:
            case 7:
            case 11:
            case 13: {
                // With advanceFrame stepping every second call, the frame reaches 3 after six
                // non-blinking updates and the effect is removed on the next one, so frames 0 to 3
                // are each shown.
                if (this.frame == 3) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                this.advanceFrame();
                break;
            }
            case 1: {
                if (this.frame == 3) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                this.advanceFrame();
                break;
            }
            case 2:
            case 3: {
                // Falling piece: type 3 loops its frames 0 to 3, the position moves by velocity,
                // and velY grows by a random 1 to 3 each tick, so the piece arcs downward.
                if (!this.landed) {
                    if (this.type == 3) {
                        this.advanceFrame();
                        if (this.frame > 3) {
                            this.frame = 0;
                        }
                    }
                    if (this.y > MapManager.mapHeight) {
                        TrainingScene.effectManager.removeEffect(this);
                        break;
                    }
                    // Every step is halved while Screen2.isUnlocked() is true, which slows the
                    // whole fall.
                    this.x += this.velX * (Screen2.isUnlocked() ? 0.5f : 1.0f);
                    this.y += this.velY * (Screen2.isUnlocked() ? 0.5f : 1.0f);
                    this.velY += (Screen2.isUnlocked() ? 0.5f : 1.0f) * MathUtil.randomRange(1, 3);
                    // A piece lands only on a map hit while moving down faster than 1, so a hit on
                    // the way up or at the top of the arc does not stop it.
                    if (TrainingScene.mapView.hitTest((int)this.x, (int)this.y) && this.velY > 1.0f) {
                        this.landed = true;
                        break;
                    }
                    break;
                }
                else {
                    // Once landed it stays still. timer, left at 0 or 1 by advanceFrame, reaches
                    // 100 after about 100 updates; the piece is removed at once if the list holds
                    // more than 50 effects.
                    ++this.timer;
                    if (this.timer == 100 || TrainingScene.effectManager.effects.size() > 50) {
                        TrainingScene.effectManager.removeEffect(this);
                        break;
                    }
                    break;
                }
            }
            case 4:
            case 5:
            case 18: {
                // Moves every particle by the shared velocity. As soon as one rises above minY the
                // whole cloud is removed, and the particles after it are not moved.
                for (int idx = 0; idx < this.partCount; ++idx) {
                    final int[] partX = this.partX;
                    final int n = idx;
                    partX[n] += this.velX;
                    final int[] partY = this.partY;
                    final int n2 = idx;
                    partY[n2] += this.velY;
                    if (this.partY[idx] < this.minY) {
                        TrainingScene.effectManager.removeEffect(this);
                        return;
                    }
                }
                this.alpha += 5;
                if (this.alpha > 255) {
                    this.alpha = 255;
                    break;
                }
                break;
            }
            case 6:
            case 8:
            case 12:
            case 14: {
                // Falling animated pieces: nothing changes while blinking. While velY is positive
                // the piece drifts with the scene speed and loops frames 0 to 3; while rising it
                // holds frame 0.
                if (Screen2.isBlinking()) {
                    break;
                }
                this.advanceFrame();
                if (this.velY > 0.0f) {
                    this.velX = TrainingScene.baseSpeed / 20;
                    if (this.frame > 3) {
                        this.frame = 0;
                    }
                }
                else {
                    this.frame = 0;
                }
                if (this.y > MapManager.mapHeight) {
                    TrainingScene.effectManager.removeEffect(this);
                    return;
                }
                this.x += this.velX;
                this.y += this.velY;
                // velY rises by 1 per update only while below 2. A piece starting at -3 goes
                // through -3, -2, -1, 0, 1, 2 and then falls at a constant 2 per update.
                if (this.velY < 2.0f) {
                    ++this.velY;
                    break;
                }
                break;
            }
            case 9:
            case 10: {
                // Unlike the previous case, velY grows by 1 every update without a cap, so these
                // pieces keep speeding up until they leave the map.
                if (Screen2.isBlinking()) {
                    break;
                }
                if (this.y > MapManager.mapHeight) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                this.x += this.velX;
                this.y += this.velY;
                ++this.velY;
                break;
            }
            case 17: {
                // timer cycles through 0 to 9, giving frame 0 for values below 5 and frame 1
                // otherwise, so the two frames alternate every five updates.
                ++this.timer;
                if (this.timer == 10) {
                    this.timer = 0;
                }
                if (this.timer < 5) {
                    this.frame = 0;
                }
                else {
                    this.frame = 1;
                }
                // Steer toward the origin, turning at most 15 degrees per step
                final Effect2 _thiz = this;
                final float dX = 0.0f - _thiz.x;
                final float dY = 0.0f - _thiz.y;
                // The effect is removed once it is within 16 units of the origin on both axes.
                if (Math.abs(dX) < 16.0f && Math.abs(dY) < 16.0f) {
                    TrainingScene.effectManager.removeEffect(_thiz);
                    break;
                }
                final int toAngle = MathUtil.atan2((int)dX, (int)dY);
                // It turns only when the target lies less than 90 degrees off its heading or is
                // farther than 64 units (4096 is 64 squared). A difference under 15 snaps straight
                // to the target. Otherwise it turns 15 toward the shorter arc, treating a
                // difference below -180 as a positive turn.
                if (Math.abs(toAngle - _thiz.angle) < 90 || dX * dX + dY * dY > 4096.0f) {
                    if (Math.abs(toAngle - _thiz.angle) < 15) {
                        _thiz.angle = toAngle;
                    }
                    else if (toAngle - _thiz.angle >= 0 && toAngle - _thiz.angle < 180 || toAngle - _thiz.angle < -180) {
                        _thiz.angle = MathUtil.normalizeAngle(_thiz.angle + 15);
                    }
                    else {
                        _thiz.angle = MathUtil.normalizeAngle(_thiz.angle - 15);
                    }
                }
                if (_thiz.speed < 8192) {
                    _thiz.speed += 1024;
                }
                // Velocity and the position step are both scaled down by a right shift of 10,
                // which divides by 1024 and rounds toward negative infinity.
                _thiz.velX = (_thiz.speed * MathUtil.cos(_thiz.angle) >> 10);
                _thiz.velY = (_thiz.speed * MathUtil.sin(_thiz.angle) >> 10);
                _thiz.x += (int)(dX + _thiz.velX) >> 10;
                _thiz.y += (int)(dY + _thiz.velY) >> 10;
                break;
            }
            case 15: {
                if (this.frame == 3) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                this.advanceFrame();
                break;
            }
            case 19: {
                // Type 19 runs in two phases. For its first 10 updates the frame loops back to 0
                // whenever it passes 4; afterwards it counts up and the effect is removed when
                // frame 7 is reached. The frame steps only on frameTick multiples of 2, or of 4
                // while Screen2.isUnlocked() is true.
                if (!this.fadeDone) {
                    ++this.fadeTimer;
                    if (this.fadeTimer == 10) {
                        this.fadeTimer = 0;
                        this.fadeDone = true;
                    }
                    if (this.frame > 4) {
                        this.frame = 0;
                    }
                    if (ImageLoader.frameTick % (Screen2.isUnlocked() ? 4 : 2) == 0) {
                        ++this.frame;
                        break;
                    }
                    break;
                }
                else {
                    if (ImageLoader.frameTick % (Screen2.isUnlocked() ? 4 : 2) == 0) {
                        if (this.frame == 7) {
                            TrainingScene.effectManager.removeEffect(this);
                            break;
                        }
                        ++this.frame;
                    }
                    break;
                }
            }
            case 21: {
                // Steps one frame per update from its random start of 1 or 2, reaching 7 after 6
                // or 5 updates; it is removed on the next one.
                if (this.frame == 7) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                ++this.frame;
                break;
            }
            case 20: {
                // Free fall with velY growing by 1 each update; EffectManager2 draws it with
                // starImage.
                if (this.y > MapManager.mapHeight) {
                    TrainingScene.effectManager.removeEffect(this);
                    break;
                }
                this.x += this.velX;
                this.y += this.velY;
                ++this.velY;
                break;
            }
            case 22: {
                // Loops frames 0 to 3 and removes itself after 50 updates; advanceFrame still runs
                // on the removing call, which only changes this object's frame.
                if (this.frame == 3) {
                    this.frame = 0;
                }
                ++this.counter;
                if (this.counter == 50) {
                    this.counter = 0;
                    TrainingScene.effectManager.removeEffect(this);
                }
                this.advanceFrame();
                break;
            }
        }
    }
    
    /**
     * Steps the frame on every second call, using timer as the counter, and not at all while
     * Screen2.isBlinking() is true.
     */
    private void advanceFrame() {
        if (Screen2.isBlinking()) {
            return;
        }
        ++this.timer;
        if (this.timer > 1) {
            ++this.frame;
            this.timer = 0;
        }
    }
    
    static {
        // Loaded once when the class initialises and never cleared by releaseImages: these are the
        // fallbacks for types 2 and 3 and the type 20 image.
        Effect2.rock1Image = ImageLoader.loadImage("/eff/rock1.png");
        Effect2.rock2Image = ImageLoader.loadImage("/eff/rock2.png");
        Effect2.starImage = ImageLoader.loadImage("/eff/star.png");
        new SpriteSheet(Effect2.rock1Image, 12, 12);
        Effect2.rock2Sprite = new SpriteSheet(Effect2.rock2Image, 12, 12);
    }
}
