/*
 * setBackground rebuilds all background state for a bg id. It rolls clouds and fog, creates
 * particle emitters and picks per-layer drift. It also loads one image per layer from /bg, samples
 * each image's edge colours and stacks the layers upward from a horizon at two thirds of the
 * screen height. drawBackdrop then draws the layers each frame from farthest to nearest through
 * drawLayer, which tiles each one horizontally and lifts it by the camera y, while drawBand and
 * drawBandShifted fill the gaps with colour. tick and update move the fog strip and the clouds,
 * and drawFront draws the fog strip on its own. All state is static and shared, and the layered
 * path needs ready, which only a complete setBackground load sets.
 */
package tab_1;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import tab_1.coreLG.Game;

/**
 * Holds the current background as static state only. setBackground picks the layers and effects
 * for a mapId, and drawBackdrop draws them each frame. When layers cannot be drawn, drawBackdrop falls back to
 * a single tiled image over flat colours.
 */
public final class ClickHandler {
    /**
     * Single tiled image for the fallback path in drawBackdrop. It is only loaded when lowGraphics
     * is set and is never cleared afterwards.
     */
    private static Image bgImage;
    /**
     * Set false when loading throws and true when it completes. Early returns in setBackground
     * leave it as it was, and drawBackdrop only takes the layered path while it is true.
     */
    private static boolean ready;
    /**
     * Loaded only for bg 8 and set to null at the start of every new background load.
     */
    private static Image sunImage;

    /**
     * Cloud positions in world coordinates, one slot per cloud.
     */
    public static int[] spriteX;
    /**
     * Cloud y positions, paired with spriteX by index. Each cloud is drawn centred on its point.
     */
    public static int[] spriteY;

    /**
     * Screen position of the sun image, assigned only when bg 8 loads.
     */
    private static int sunX;
    private static int sunY;
    /**
     * The quality settings, read from the stored "graphic" and "effect" values (1 = low); a change
     * takes effect after a restart. lowMemory, when set, keeps fewer map pieces and lets
     * ImageLoader clear its cache.
     */
    public static boolean lowGraphics = Format.readInt("graphic") == 1;
    public static boolean simpleMode = Format.readInt("effect") == 1;
    public static boolean lowMemory;

    /**
     * -1 means no layered background has been chosen.
     */
    public static int mapId = -1;

    /**
     * Top y of each layer, before the vertical camera shift.
     */
    private static int[] layerY = new int[5];
    /**
     * Colour of the middle pixel of each image's top row. drawLayer fills the band above a layer
     * with it.
     */
    private static int[] layerTopColor;
    /**
     * Colour of the middle pixel of each image's bottom row, used for the band below a layer.
     */
    private static int[] layerBottomColor;
    /**
     * Index 0 is the nearest layer. drawLayer takes its idx from 1 and subtracts one.
     */
    private static Image[] layerImages;
    /**
     * 0 tiles the layer from x 0 with no horizontal parallax. Any other value divides camera x by
     * twice the mode.
     */
    private static int[] layerScrollMode;
    /**
     * Drift added to camera x in drawLayer. It only grows once it is nonzero.
     */
    private static float[] layerOffset;
    /**
     * Amount added to a moving layer's offset per drawn frame, before division by
     * ScaledGraphics.scale.
     */
    private static float[] layerSpeed;
    /**
     * Set by the per-bg switch in setBackground, and used there to size every per-layer array.
     */
    private static int layerCount = 0;

    /**
     * Stored as bytes, so bg ids are compared after a cast to byte.
     */
    private static byte lastBgId = -1;
    /**
     * Only ever set to 0 here, so after the first load the skip test depends on the id alone.
     */
    private static byte lastType = -1;
    /**
     * Scaled image sizes per layer. Width is the horizontal tiling step, and height drives the
     * vertical stacking in setBackground.
     */
    private static int[] layerWidth;
    private static int[] layerHeight;
    /**
     * Copied from Popup on every setBackground call. Layer tiling and bands use these, while the
     * full-screen fills use Game.screenWidth and Game.screenHeight.
     */
    private static int screenWidth;
    private static int screenHeight;

    // linha do horizonte base para posicionamento das camadas
    private static int horizonY;

    // névoa e nuvens
    private static boolean fogEnabled;
    /**
     * 0 turns off cloud movement and drawing. setBackground resets it for each bg, and a failed
     * load sets it back to 0.
     */
    private static int cloudCount;
    /**
     * Cloud image (fog1), kept only while cloudCount is positive.
     */
    private static Image fogImageA;
    /**
     * Fog strip image (fog0), kept only while fogEnabled is set.
     */
    private static Image fogImageB;
    /**
     * Width of the cloud image, used as the off-screen threshold in update. It keeps its value
     * after the image is released.
     */
    private static int fogWidth;
    /**
     * Start x of the fog strip. tick moves it from 0 down to -287 and back.
     */
    private static int fogOffset;
    /**
     * Y at which drawFront draws the fog strip. This class never assigns it.
     */
    public static int scrollLimit;
    private static boolean loaded;

    // Sorteia se o fundo atual terá nuvens e/ou névoa
    private static void setupFog() {
        // Clouds and fog are rolled separately, so a background may get both, one or neither.
        int r = MathUtil.randomRange(0, 2);
        // Clouds come only when the roll's absolute value is 0.
        if (MathUtil.abs(r) == 0) {
            // spriteX and spriteY hold five entries, so cloudCount must stay at most 5.
            cloudCount = MathUtil.abs(MathUtil.randomRange(2, 5));
            loadFog();
        }
        r = MathUtil.randomRange(0, 2);
        if (MathUtil.abs(r) == 0) {
            fogEnabled = true;
            // This second call loads the fog image now that fogEnabled is set. It keeps any cloud
            // image loaded by the first call, because cloudCount has not changed.
            loadFog();
        }
    }

    // Carrega ou libera as imagens de nuvem e névoa
    private static void loadFog() {
        // When nothing is drawn, the fog images are released instead of loaded.
        if (SysUtil.maxRetry == SysUtil.STATE_CLOSED) { fogImageA = null; fogImageB = null; return; }
        // Low graphics also drops both images, so the drawing methods find them null and draw
        // nothing.
        if (lowGraphics) { fogImageA = null; fogImageB = null; return; }
        if (cloudCount > 0) {
            // An image already loaded is kept across backgrounds. Only a null slot triggers a file
            // load.
            if (fogImageA == null) {
                fogImageA = Game.loadImage("/gui2/fog1.png");
                fogWidth = fogImageA.getWidth();
            }
        } else {
            // With no clouds the cloud image is dropped, but fogWidth keeps its last value.
            fogImageA = null;
        }
        if (fogEnabled) {
            if (fogImageB == null) {
                fogImageB = Game.loadImage("/gui2/fog0.png");
            }
        } else {
            fogImageB = null;
        }
    }

    // Desloca a névoa para a esquerda, reiniciando em -287.
    public static void tick() {
        // Movement follows the same conditions drawFront checks, so fogOffset only changes while
        // the strip can be drawn.
        if (SysUtil.maxRetry == SysUtil.STATE_CLOSED) return;
        if (lowGraphics) return;
        if (!fogEnabled) return;
        // One pixel per call, so the strip speed depends on how often tick runs.
        fogOffset--;
        // Resets after 288 steps, one fog tile width (0x11f is 287), so the repeated strip lines
        // up when it wraps.
        if (fogOffset < -287) fogOffset = 0;
    }

    // Move as nuvens para a esquerda e as recoloca à direita quando saem da área visível.
    public static void update() {
        if (SysUtil.maxRetry == SysUtil.STATE_CLOSED) return;
        if (lowGraphics) return;
        if (cloudCount <= 0) return;
        int worldWidth;
        // On the map screen, clouds respawn past the map width. Elsewhere they respawn past the
        // right edge of the current view.
        if (Game.currentScreen == Game.playScreen) {
            worldWidth = MapManager.mapWidth;
        } else {
            worldWidth = Camera.camX + Game.screenWidth;
        }
        for (int i = 0; i < cloudCount; i++) {
            // Cloud i moves i + 1 px per update, so each cloud drifts at its own speed.
            spriteX[i] = spriteX[i] - (i + 1);
            // A cloud counts as gone once it is a full image width left of 0. fogWidth is only set
            // when fogImageA loads.
            if (spriteX[i] < -fogWidth) {
                // Respawn is 100 px past the right limit, so the cloud comes back in from
                // off-screen. Its y never changes.
                spriteX[i] = worldWidth + 100;
            }
        }
    }

    // Desenha as nuvens em coordenadas do mundo.
    private static void drawClouds(ScaledGraphics g) {
        if (SysUtil.maxRetry == SysUtil.STATE_CLOSED) return;
        if (lowGraphics) return;
        if (cloudCount == 0) return;
        // The count can be positive while the image is missing, for example when loadFog ran under
        // STATE_CLOSED, so drawing is skipped then.
        if (fogImageA == null) return;
        for (int i = 0; i < cloudCount; i++) {
            // Positions are world coordinates, so the caller must translate by the camera first,
            // as drawBackdrop does.
            g.drawImage(fogImageA, spriteX[i], spriteY[i], Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    // Desenha a faixa de névoa repetida ao longo do mapa.
    public static void drawFront(ScaledGraphics g) {
        if (SysUtil.maxRetry == SysUtil.STATE_CLOSED) return;
        if (lowGraphics) return;
        if (!fogEnabled) return;
        if (fogImageB == null) return;
        // Fog tiles repeat every 287 px from fogOffset. Tiles whose right edge is left of the
        // camera are skipped.
        for (int x = fogOffset; x < MapManager.mapWidth; x += 0x11f) {
            // Example: with camX 1000, tiles starting before 713 are skipped, because 1000 - 287 =
            // 713.
            if (x >= Camera.camX - 0x11f) {
                g.drawImage(fogImageB, x, scrollLimit, 0);
            }
        }
    }

    // Carrega as camadas e efeitos do fundo indicado.
    public static void setBackground(int forceBgId) {
        // The screen size and horizon are refreshed on every call, even when the rest of the load
        // is skipped below.
        screenWidth = Popup.screenWidth;
        screenHeight = Popup.screenHeight;
        // The horizon sits at two thirds of the screen height, e.g. 320 gives 213.
        horizonY = (screenHeight << 1) / 3;
        new StringBuffer("load bg id= ").append(forceBgId).append(" lastBgID= ").append(lastBgId).append(" last type= ").append(lastType);
        MathUtil.init();
        BgEffects.clearEffects();
        // Reloading the same bg is skipped. BgEffects.clearEffects above still runs every time.
        if (lastBgId == forceBgId && lastType == 0) return;
        // An id of -1 leaves the current background as it is.
        if (forceBgId == -1) return;

        MathUtil.init();
        // The id is recorded before loading. If the try block below fails, a later call with the
        // same id still takes the early skip above.
        lastBgId = (byte)forceBgId;
        lastType = 0;

        // Valores padrão das camadas
        layerScrollMode = new int[]{1, 2, 3, 7, 8};
        layerOffset   = new float[]{0, 0, 0, 0, 0};
        layerSpeed    = new float[]{0, 0, 0, 0, 0};
        // Every switch below keys on mapId, and drawBackdrop picks its layer order from it.
        mapId = forceBgId;
        loaded = false;
        // Old layer images and the sun are released before the new background loads its own.
        layerImages = null;
        sunImage = null;
        // Old effects are cleared before the per-bg switch spawns new ones.
        EffectManager.effects.removeAllElements(); // clear effects
        MathUtil.init();
        // Particle layers from the last bg are dropped. Only cases 6, 7, 0 and 1 create new ones,
        // and only without lowGraphics.
        TrainingScreen.backLayer = null;
        TrainingScreen.frontLayer = null;
        // Fog and clouds start off, and setupFog may turn them on in the cases that call it.
        fogEnabled = false;
        cloudCount = 0;

        // Per-bg effects: fog/clouds, particles, speeds, layer count
        switch (mapId) {
            case 6: {
                setupFog();
                if (!lowGraphics) {
                    // Particle layers are only created when the background will be drawn.
                    TrainingScreen.backLayer  = new SnowEmitter((byte)3, 40);
                    TrainingScreen.frontLayer = new SnowEmitter((byte)3, 20);
                }
                // Every case with effects calls BgEffects.initEffects twice. Cases 17, 12, 16 and
                // 11 call it not at all.
                BgEffects.initEffects(); BgEffects.initEffects();
                // In bg 6 only layer 0 drifts, one unit per frame before scaling.
                layerOffset = new float[]{1, 0, 0, 0, 0};
                layerSpeed  = new float[]{1, 0, 0, 0, 0};
                layerCount = 5; break;
            }
            case 2: {
                setupFog();
                BgEffects.initEffects(); BgEffects.initEffects();
                layerOffset = new float[]{0, 0, 1, 0, 0};
                // Layer 2 drifts two units per frame before scaling.
                layerSpeed  = new float[]{0, 0, 2, 0, 0};
                layerCount = 5; break;
            }
            case 14: {
                BgEffects.initEffects(); BgEffects.initEffects();
                layerCount = 4; break;
            }
            case 7: {
                setupFog();
                if (!lowGraphics) {
                    TrainingScreen.backLayer  = new SnowEmitter((byte)1, 5);
                    TrainingScreen.frontLayer = new SnowEmitter((byte)1, 5);
                }
                BgEffects.initEffects(); BgEffects.initEffects();
                layerCount = 4; break;
            }
            case 17: {
                setupFog();
                // Bg 17 has no drifting layer, no particles and no extra effects.
                layerCount = 3; break;
            }
            case 12: {
                setupFog();
                layerOffset = new float[]{1, 1, 0, 0, 0};
                // Layers 0 and 1 drift, and layer 0 moves at twice layer 1's speed.
                layerSpeed  = new float[]{2, 1, 0, 0, 0};
                layerCount = 3; break;
            }
            case 15: {
                setupFog();
                BgEffects.initEffects(); BgEffects.initEffects();
                layerCount = 4; break;
            }
            case 16: {
                layerCount = 3; break;
            }
            case 11: {
                layerCount = 4; break;
            }
            case 8: {
                BgEffects.initEffects(); BgEffects.initEffects();
                layerOffset = new float[]{0, 1, 0, 0, 0};
                layerSpeed  = new float[]{0, 1, 0, 0, 0};
                layerCount = 5; break;
            }
            case 0: {
                setupFog();
                if (!lowGraphics) {
                    TrainingScreen.backLayer  = new SnowEmitter((byte)1, 5);
                    TrainingScreen.frontLayer = new SnowEmitter((byte)1, 5);
                }
                BgEffects.initEffects(); BgEffects.initEffects();
                // bg 0 has four layers, so only four scroll modes are listed.
                layerScrollMode = new int[]{1, 3, 5, 7};
                layerCount = 4; break;
            }
            case 1: {
                if (!lowGraphics) {
                    TrainingScreen.backLayer  = new SnowEmitter((byte)1, 5);
                    TrainingScreen.frontLayer = new SnowEmitter((byte)1, 5);
                }
                BgEffects.initEffects(); BgEffects.initEffects();
                layerCount = 4; break;
            }
        }
        // An id with no case above keeps the previous layerCount, while modes, offsets and speeds
        // keep the defaults.
        MathUtil.init();
        // Without drawing, only the single fallback image is loaded, and no layer arrays are
        // built.
        if (lowGraphics) {
            // This returns before the try block, so ready and the layer arrays keep their previous
            // values.
            bgImage = Game.loadImage("/bg/b151.png");
            return;
        }
        try {
            if (!lowGraphics) {
                // Per-layer arrays are sized from the layerCount chosen above. layerY is fixed at
                // 5, so layerCount must not exceed 5.
                layerImages    = new Image[layerCount];
                layerWidth     = new int[layerCount];
                layerHeight    = new int[layerCount];
                layerBottomColor = new int[layerCount];
                layerTopColor    = new int[layerCount];
                MathUtil.init();

                for (int i = 0; i < layerCount; i++) {
                    new StringBuffer("5 i= ").append(i).append(" link= /bg/b").append(mapId).append(i).append(".png");
                    MathUtil.init();
                    // /bg/bXY.png (X=mapId, Y=índice da camada). Se faltar, usa /bg/bX0.png.
                    layerImages[i] = Game.loadImage("/bg/b" + mapId + i + ".png");
                    MathUtil.init();
                    if (layerImages[i] != null) {
                        int[] palTop = new int[1];
                        // Samples the middle pixel of the top row. This colour fills the band
                        // above the layer so the band meets the image edge.
                        layerImages[i].getRGB(palTop, 0, 1,
                                ScaledGraphics.getImageWidth(layerImages[i]) / 2, 0, 1, 1);
                        MathUtil.init();
                        layerTopColor[i] = palTop[0];

                        int[] palBot = new int[1];
                        // Same sampling on the bottom row, for the band under the layer.
                        layerImages[i].getRGB(palBot, 0, 1,
                                ScaledGraphics.getImageWidth(layerImages[i]) / 2,
                                ScaledGraphics.getImageHeight(layerImages[i]) - 1, 1, 1);
                        MathUtil.init();
                        layerBottomColor[i] = palBot[0];

                        // Layout and tiling use the scaled sizes, while the colour sampling above
                        // uses the unscaled image size.
                        layerWidth[i]  = ScaledGraphics.getScaledWidth(layerImages[i]);
                        layerHeight[i] = ScaledGraphics.getScaledHeight(layerImages[i]);
                    } else if (layerCount > 1) {
                        MathUtil.init();
                        layerImages[i] = Game.loadImage("/bg/b" + mapId + "0.png");
                        layerWidth[i]  = ScaledGraphics.getScaledWidth(layerImages[i]);
                        layerHeight[i] = ScaledGraphics.getScaledHeight(layerImages[i]);
                    }
                }
                MathUtil.init();
            }
            // Posicionamento vertical das camadas por mapId.
            switch (mapId) {
                case 1:
                    // Each layer is stacked above the previous one (previous y minus its height),
                    // with a per-bg tweak in px.
                    layerY[0] = horizonY - layerHeight[0] + 200;
                    layerY[1] = layerY[0] - layerHeight[1];
                    layerY[2] = layerY[1] - 90;
                    layerY[3] = layerY[2] - 25;
                    break;
                case 0:
                    // Example with horizonY 213 and layer heights 120 and 80: layerY[0] = 213 -
                    // 120 + 50 = 143 and layerY[1] = 143 - 80 + 30 = 93, so layer 1 spans 93 to
                    // 173 and overlaps layer 0 by 30 px.
                    layerY[0] = horizonY - layerHeight[0] + 50;
                    layerY[1] = layerY[0] - layerHeight[1] + 30;
                    layerY[2] = layerY[1] - layerHeight[2] + 40;
                    layerY[3] = layerY[2] - layerHeight[3] + 40;
                    break;
                case 2:
                    layerY[0] = horizonY - layerHeight[0] + 150;
                    layerY[1] = layerY[0] - layerHeight[1] - 60;
                    layerY[2] = layerY[1] - layerHeight[2] - 40;
                    layerY[3] = layerY[2] - layerHeight[3] - 10;
                    layerY[4] = layerY[3] - layerHeight[4];
                    break;
                case 6:
                    layerY[0] = horizonY - layerHeight[0] + 100;
                    layerY[1] = layerY[0] - layerHeight[1] - 30;
                    layerY[2] = layerY[1] - layerHeight[2] + 10;
                    layerY[3] = layerY[2] - layerHeight[3] + 15;
                    layerY[4] = layerY[3] - layerHeight[4] + 15;
                    break;
                case 8:
                    layerY[0] = horizonY - layerHeight[0] + 150;
                    layerY[1] = layerY[0] - layerHeight[1];
                    layerY[2] = layerY[1] - layerHeight[2];
                    layerY[3] = layerY[2] - layerHeight[3] + 40;
                    layerY[4] = layerY[3] - layerHeight[4];
                    break;
                case 7:
                    layerY[0] = horizonY - layerHeight[0] + 20;
                    layerY[1] = layerY[0] - layerHeight[1] + 10;
                    layerY[2] = layerY[1] - layerHeight[2] + 20;
                    layerY[3] = layerY[1] - layerHeight[2] - 60;
                    break;
                case 14:
                    layerY[0] = horizonY - layerHeight[0] + 80;
                    layerY[1] = layerY[0] - layerHeight[1] - 5;
                    layerY[2] = layerY[1] - layerHeight[2] + 10;
                    layerY[3] = layerY[2] - layerHeight[3] + 20;
                    break;
                case 16:
                    layerY[0] = horizonY - layerHeight[0] + 90;
                    layerY[1] = layerY[0] - layerHeight[1];
                    layerY[2] = layerY[1] - layerHeight[2] - 50;
                    break;
                case 15:
                    layerY[0] = horizonY - layerHeight[0] + 60;
                    layerY[1] = layerY[0] - layerHeight[1] - 15;
                    layerY[2] = layerY[1] - layerHeight[2] + 10;
                    layerY[3] = layerY[2] - layerHeight[3] - 30;
                    break;
                case 12:
                    // bg 12 uses fixed 40 px spacing instead of image heights.
                    layerY[0] = horizonY + 40;
                    layerY[1] = layerY[0] - 40;
                    layerY[2] = layerY[1] - 40;
                    break;
                case 17:
                    // Bg 17 also ignores image heights and starts 60 px above the horizon.
                    layerY[0] = horizonY - 60;
                    layerY[1] = layerY[0] - 40;
                    layerY[2] = layerY[1] - 40;
                    break;
                case 11:
                    layerY[0] = horizonY - layerHeight[0] + 80;
                    layerY[1] = layerY[0] - layerHeight[1];
                    layerY[2] = layerY[1] - layerHeight[2] + 10;
                    layerY[3] = layerY[2] - layerHeight[3] + 70;
                    break;
            }
            MathUtil.init();
            // Posições iniciais das nuvens
            spriteX = new int[]{
                screenWidth / 2 - 40,
                screenWidth / 2 + 40,
                screenWidth / 2 - 100,
                screenWidth / 2 - 80,
                screenWidth / 2 - 120
            };
            // Clouds start around the screen centre in x, but update and drawClouds treat both
            // arrays as world coordinates. The y values are never changed after this point.
            spriteY = new int[]{130, 100, 150, 140, 80};
            // Cases 6, 0 and 2 keep sunImage null from the reset above.
            switch (mapId) {
                case 6:
                case 0:
                case 2: break;
                default:
                    if (mapId == 8) {
                        sunImage = Game.loadImage("/bg/sun9" + ".png");
                        Game.loadImage("/bg/sun10" + ".png");
                        sunX = screenWidth / 2 - 30;
                        // The sun is placed 60 px below layer 3's top.
                        sunY = layerY[3] + 60;
                    } else if (mapId == 12) {
                        Game.loadImage("/bg/cl2.png");
                    } else {
                        switch (mapId) {
                            case 11:
                            case 7: break;
                            default: sunImage = null; break;
                            case 17: case 15:
                                break;
                        }
                    }
                    break;
            }
            MathUtil.init();
        } catch (Exception ex) {
            // Any exception while loading turns the layered path off and stops cloud drawing. The
            // fallback path then draws bgImage only if an earlier low-graphics load set it.
            MathUtil.init();
            cloudCount = 0;
            ready = false;
            return;
        }
        // Reached only when the try block completes, so ready ends true.
        ready = false;
        if (!false) ready = true;
    }

    // Desenha a camada idx (a partir de 1) com parallax e as faixas de cor acima e abaixo dela.
    private static void drawLayer(ScaledGraphics g, int idx, int shift, int topColor, int bottomColor) {
        // The whole body is inside a try, so a null image or an index past the arrays ends this
        // layer's drawing without an error.
        try {
            // An idx larger than layerCount falls outside the per-layer arrays and is caught
            // below.
            int arr = idx - 1;
            // Only a layer whose offset is already nonzero drifts on its own. That is why the
            // per-bg setup starts a moving layer's offset at 1. An offset left at 0 keeps the
            // layer still, whatever its speed.
            if (layerOffset[arr] != 0) {
                // Example: speed 2 at scale 2 adds 1 per drawn frame, so the drift rate depends on
                // the frame rate.
                layerOffset[arr] += (layerSpeed[arr] / ScaledGraphics.scale);
            }
            int cy = Camera.camY;
            float cx = Camera.camX;
            if (layerScrollMode[arr] != 0) {
                // Horizontal parallax: (cameraX + layerOffset) divided by twice the scroll mode,
                // wrapped to the tile width. Example: cameraX 400, offset 0, mode 2, width 256
                // gives -(400/4 % 256) = -100. A higher mode makes the layer scroll more slowly.
                float drawOffsetX = -(((cx + layerOffset[arr]) / (float)(layerScrollMode[arr] << 1)) % (float)(layerWidth[arr]));
                // The start x is zero or negative after the modulo, so tiles are drawn from there
                // until they pass the screen width, covering the row.
                while (drawOffsetX < screenWidth) {
                    // The layer rises by camY >> shift, so a larger shift moves it less. For
                    // example, camY 64 with shift 4 lifts it 4 px, and shift 0 keeps it still.
                    g.drawImage(layerImages[arr], drawOffsetX,
                            layerY[arr] - (shift > 0 ? (cy >> shift) : 0), 0);
                    // Tiles step by width - 1, so neighbouring copies overlap by one pixel while
                    // the float offset moves.
                    drawOffsetX += (float)(layerWidth[arr] - 1);
                }
            } else {
                // Mode 0 tiles from x 0 and ignores camera x and the drift offset.
                int drawOffsetX = 0;
                while (drawOffsetX < screenWidth) {
                    g.drawImage(layerImages[arr], drawOffsetX,
                            layerY[arr] - (shift > 0 ? (cy >> shift) : 0), 0);
                    drawOffsetX += layerWidth[arr];
                }
            }
            // A colour of -1 means no band. Callers pass it for bands they skip or draw
            // themselves.
            if (topColor != -1) {
                if (arr == layerCount - 1) {
                    // The farthest layer gets a band from above the screen top down to its own
                    // top, which fills the sky above it.
                    drawBand(g, topColor, 0, -(cy >> shift), screenWidth, layerY[arr], shift);
                } else {
                    drawBandShifted(g, topColor, 0, layerY[arr - 1] + layerHeight[arr - 1],
                            screenWidth, layerY[arr] - (layerY[arr - 1] + layerHeight[arr - 1]), shift);
                }
            }
            if (bottomColor == -1) return;
            // Layer 0's band reaches the screen bottom. Other bands reach the top of the next
            // nearer layer and add 200 px of overlap.
            if (arr == 0) {
                drawBandShifted(g, bottomColor, 0, layerY[arr] + layerHeight[arr],
                        screenWidth, (screenHeight - (layerY[arr] + layerHeight[arr])), shift);
            } else {
                drawBandShifted(g, bottomColor, 0, layerY[arr] + layerHeight[arr],
                        screenWidth, (layerY[arr - 1] - (layerY[arr] + layerHeight[arr])) + 200, shift);
            }
        } catch (Exception ignored) {}
    }

    // Desenha o fundo conforme o mapId atual.
    public static void drawBackdrop(ScaledGraphics g) {
        if (Game.currentScreen != LoginScreen.getInstance()) {
            // Resets translation to the origin and clips to the screen, so the background draws in
            // screen coordinates. The login screen keeps its own transform.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.clipRect(0, 0, Popup.screenWidth, Popup.screenHeight);
        }
        // Camera.shakeType==4: fundo vazio piscando entre preto e branco, só com as nuvens.
        if (Camera.shakeType == 4) {
            // Alternates every two frames: two black, then two white.
            int flashColor = (Game.tick % 4 > 1) ? 0 : 0xFFFFFF;
            g.setColor(flashColor);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            if (!lowGraphics) {
                // Clouds use world coordinates. The translation is reset right after so later
                // drawing is unaffected.
                g.translate(-Camera.camX, -Camera.camY);
                drawClouds(g);
                g.translate(-g.getOffsetX(), -g.getOffsetY());
            }
            return;
        }
        // Layers are only drawn once loading has finished and both menu flags are set. Otherwise
        // the simple fallback is used.
        if (ready && !lowGraphics && Config.finished && Config.ready) {
            // Camadas desenhadas do fundo (maior índice) para a frente (índice 1).
            if (mapId == 0) {
                // Farther layers get larger shifts here (12 down to 4), so they follow the camera
                // less vertically.
                drawLayer(g, 4, 12,
                        layerTopColor[3], layerBottomColor[3]);
                drawLayer(g, 3, 8,
                       -1,
                        layerBottomColor[2]);
                drawLayer(g, 2, 6,
                       -1,
                        layerBottomColor[1]);
                drawLayer(g, 1, 4,
                       -1,
                       -1);
                // An extra 200 px band under the nearest layer covers the ground below it.
                drawBandShifted(g, 0xB3641, 0, layerY[0] + layerHeight[0],
                        screenWidth, 200, 4);
            }
            if (mapId == 1) {
                // Example: camY -80 gives -80 >> 2 = -20, while camY -40 gives -40 >> 3 = -5.
                int d5 = (Camera.camY >> 3);
                // Above -50 the camera uses >> 2, so this band moves twice as much.
                if (Camera.camY < -50) d5 = (Camera.camY >> 2);
                drawLayer(g, 4, 6,
                       -1,
                       -1);
                // In bg 1 the two farthest layers get a 200 px bottom band here instead of from
                // drawLayer, with the same shift as their layer.
                drawBandShifted(g, layerBottomColor[3], 0, layerY[3] + layerHeight[3],
                        screenWidth, 200, 6);
                drawLayer(g, 3, 3,
                       -1,
                       -1);
                drawBand(g, layerTopColor[2], 0, -d5, screenWidth, layerY[2], 3);
                drawBandShifted(g, layerBottomColor[2], 0, layerY[2] + layerHeight[2],
                        screenWidth, 200, 3);
                drawLayer(g, 2, 2,
                       -1,
                       -1);
                drawLayer(g, 1, 1,
                        -1,
                        layerBottomColor[0]);
            }
            if (mapId == 2) {
                drawLayer(g, 5, 20,
                       layerTopColor[4], layerBottomColor[4]);
                drawLayer(g, 4, 16,
                         -1,
                        layerTopColor[2]);
                drawLayer(g, 3, 10,
                       -1,
                        layerBottomColor[2]);
                drawLayer(g, 2, 4,
                       -1,
                        layerBottomColor[1]);
                drawLayer(g, 1, 2,
                       -1,
                        layerBottomColor[0]);
                if (sunImage != null) g.drawImage(sunImage, sunX, sunY, 0);
            }
            if (mapId == 6) {
                drawLayer(g, 5, 10,
                       layerTopColor[4], layerBottomColor[4]);
                // Bgs 6 and 8 call BgEffects.resetTranslation between the farthest layer and the
                // rest.
                BgEffects.resetTranslation(g);
                drawLayer(g, 4, 7,
                 -1,
                     layerBottomColor[3]);
                drawLayer(g, 3, 4,
                      -1,
                          layerBottomColor[2]);
                drawLayer(g, 2, 3,
                      -1,
                          layerBottomColor[1]);
                drawLayer(g, 1, 2,
                      -1,
                          layerBottomColor[0]);
            }
            if (mapId == 7) {
                drawLayer(g, 4, 12,
                       layerTopColor[3], layerBottomColor[3]);
                drawLayer(g, 3, 10,
                       -1,
                        layerBottomColor[2]);
                drawLayer(g, 2, 8,
                       -1,
                        layerBottomColor[1]);
                drawLayer(g, 1, 6,
                       -1,
                        layerBottomColor[0]);
            }
            if (mapId == 8) {
                drawLayer(g, 5, 10,
                       layerTopColor[4], layerBottomColor[4]);
                BgEffects.resetTranslation(g);
                drawLayer(g, 4, 7,
                 -1,
                     layerBottomColor[3]);
                drawLayer(g, 3, 4,
                      -1,
                          layerBottomColor[2]);
                drawLayer(g, 2, 3,
                      -1,
                          layerBottomColor[1]);
                drawLayer(g, 1, 2,
                      -1,
                          layerBottomColor[0]);
            }
            if (mapId == 11) {
                drawLayer(g, 4, 6,
                       layerTopColor[3], layerBottomColor[3]);
                drawLayer(g, 3, 5,
                       -1,
                        layerBottomColor[2]);
                drawLayer(g, 2, 4,
                       -1,
                        layerBottomColor[1]);
                drawLayer(g, 1, 3,
                       -1,
                        layerBottomColor[0]);
            }
            if (mapId == 12) {
                // A flat sky colour is filled first, because bg 12's layers get no top band.
                g.setColor(0x8BCAFF);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                // Every bottom band in bg 12 uses one fixed colour instead of a sampled one.
                drawLayer(g, 3, 4, -1, 0xDBFFFF);
                drawLayer(g, 2, 3, -1, 0xDBFFFF);
                drawLayer(g, 1, 2, -1, 0xDBFFFF);
            }
            if (mapId == 14) {
                // Bgs 14 and 15 use the same layer order and shifts.
                drawLayer(g, 4, 6, layerTopColor[3], layerBottomColor[3]);
                drawLayer(g, 3, 5, -1, layerBottomColor[2]);
                drawLayer(g, 2, 4, -1, layerBottomColor[1]);
                drawLayer(g, 1, 3, -1, layerBottomColor[0]);
            }
            if (mapId == 15) {
                drawLayer(g, 4, 6, layerTopColor[3], layerBottomColor[3]);
                drawLayer(g, 3, 5, -1, layerBottomColor[2]);
                drawLayer(g, 2, 4, -1, layerBottomColor[1]);
                drawLayer(g, 1, 3, -1, layerBottomColor[0]);
            }
            if (mapId == 16) {
                drawLayer(g, 3, 5, layerTopColor[2], layerBottomColor[2]);
                drawLayer(g, 2, 4, -1, layerBottomColor[1]);
                drawLayer(g, 1, 3, -1, layerBottomColor[0]);
            }
            if (mapId == 17) {
                drawLayer(g, 3, 5, layerTopColor[2], layerBottomColor[2]);
                drawLayer(g, 2, 4, -1, layerBottomColor[1]);
                drawLayer(g, 1, 3, -1, layerBottomColor[0]);
            }
            // As nuvens são desenhadas em coordenadas do mundo.
            g.translate(-Camera.camX, -Camera.camY);
            drawClouds(g);
            // Translating by minus the current offset returns to the origin for whatever is drawn
            // next.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } else {
            // Fundo simples: imagem repetida sobre cor sólida, com faixa de chão abaixo.
            g.setColor(0x82BCAD);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            if (bgImage != null) {
                // The fallback image scrolls at a quarter of the camera speed and repeats across
                // the screen width.
                int x = -((Camera.camX >> 2) % ScaledGraphics.getScaledWidth(bgImage));
                while (x < Game.screenWidth) {
                    // The image sits at mid-screen plus camY >> 3. For example, camY 80 on a 320
                    // px screen puts it at y 170.
                    g.drawImage(bgImage, x, ((Camera.camY >> 3) + (Game.screenHeight / 2)), 0);
                    x += ScaledGraphics.getScaledWidth(bgImage);
                }
            }
            g.setColor(0x4C8390);
            // The ground colour starts right under the tiled image and follows its vertical shift.
            g.fillRect(0, (Camera.camY >> 3) + (Game.screenHeight / 2) + (bgImage != null ? ScaledGraphics.getScaledHeight(bgImage) : 0),
                    screenWidth, Game.screenHeight);
        }
    }

    // Faixa de cor deslocada por |cameraY| >> k: fillRect(0, y - (|cy|>>k), width, height + (k!=0 ? (|cy|>>k) : 0))
    private static void drawBand(ScaledGraphics g, int color, int x, int y, int width, int height, int k) {
        g.setColor(color);
        // Example: camY -64 and camY 64 with k 3 both move the top up 8 and add 8 to the height.
        int cy = Camera.camY;
        // This uses |cameraY|, so the band moves up whether the camera goes up or down. With k 0
        // the top moves but the height does not grow.
        g.fillRect(0,
                y - (Math.abs(cy) >> k),
                width,
                height + (k != 0 ? (Math.abs(cy) >> k) : 0));
    }

    // Faixa de cor deslocada por cameraY >> k: fillRect(0, y - (k!=0 ? (cy>>k) : 0), width, height + (k!=0 ? (cy>>k) : 0))
    private static void drawBandShifted(ScaledGraphics g, int color, int x, int y, int width, int height, int k) {
        g.setColor(color);
        // With a negative camY, cy >> k is negative, so the band starts lower and gets shorter.
        // For example, camY -64 with k 3 moves the top down 8 and takes 8 off the height.
        int cy = Camera.camY;
        // The band grows by the same amount its top moves up, so its bottom edge stays at y +
        // height. Example: cameraY 64, k 3 moves the top up 8 and adds 8 to the height.
        g.fillRect(0,
                y - (k != 0 ? (cy >> k) : 0),
                width,
                height + (k != 0 ? (cy >> k) : 0));
    }
}
