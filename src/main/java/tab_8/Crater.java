/*
 * Keeps a piece of terrain as an ARGB pixel array and cuts holes into it with mask images chosen
 * by hole type. Pixels are filled by setImage, either from the source image or from MapManager
 * land colors. carve edits those pixels through the masks that loadMasks reads, and records the
 * hit in MapManager.holeInfo. refresh then rebuilds the drawable Image, scaled up when
 * Graphics2.scale is above 1, and draw paints it only near the camera view.
 */
package tab_8;

import javax.microedition.lcdui.Image;
import tab_8.coreLG.GameCore;

public final class Crater {
    public int[] pixels;
    private int[] scaledPixels;
    private static boolean updating = false;
    public static Image shadowImage;
    private Image image;
    /**
     * Shared by every instance and overwritten at the start of each carve, so the mask geometry
     * always matches the latest hole type.
     */
    private static byte imageIndex;
    private static Image[] images = new Image[10];
    /**
     * Filled only by loadMasks; until it runs, each slot stays null and carve fails on the first
     * mask lookup.
     */
    private static int[][] maskPixels;
    private static int imageWidth;
    private static int imageHeight;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean buffered;
    public int type;
    public boolean needsRebuild;
    public int ownerId;
    
    static {
        Crater.shadowImage = GameCore.loadImage("/hole/mangnhen.png");
        Crater.images[0] = GameCore.loadImage("/hole/h32x26.png");
        Crater.images[1] = GameCore.loadImage("/hole/smallhole.png");
        Crater.images[2] = GameCore.loadImage("/hole/smallhole.png");
        Crater.images[3] = GameCore.loadImage("/hole/h36x30.png");
        Crater.images[4] = GameCore.loadImage("/hole/rocket.png");
        Crater.images[5] = GameCore.loadImage("/hole/rangehole.png");
        Crater.images[6] = GameCore.loadImage("/hole/hrangcua.png");
        Crater.images[7] = GameCore.loadImage("/hole/hgrenade.png");
        Crater.images[8] = GameCore.loadImage("/hole/h14x12.png");
        Crater.images[9] = GameCore.loadImage("/hole/h55x50.png");
        Crater.maskPixels = new int[10][];
    }
    
    /**
     * Maps a hole type to one of the ten mask slots; types not listed, such as 5, fall back to
     * slot 0 like types 2, 20 and 30.
     */
    private static byte toImageIndex(final int type) {
        switch (type) {
            case 2:
            case 20:
            case 30: {
                return 0;
            }
            case 27:
            case 1: {
                return 1;
            }
            case 17:
            case 18:
            case 19:
            case 44:
            case 21:
            case 58:
            case 11: {
                return 2;
            }
            case 24:
            case 52:
            case 48:
            case 0:
            case 32: {
                return 3;
            }
            case 10: {
                return 4;
            }
            case 9: {
                return 5;
            }
            case 6:
            case 12: {
                return 6;
            }
            case 57:
            case 45:
            case 22:
            case 42:
            case 43:
            case 15: {
                return 7;
            }
            case 37:
            case 31:
            case 25:
            case 47:
            case 7: {
                return 8;
            }
            case 3: {
                return 9;
            }
            default: {
                return 0;
            }
        }
    }
    
    public Crater() {
        this.needsRebuild = false;
    }
    
    /**
     * Besides the pixels, the scaled copy is prepared here, but the drawn Image stays the given
     * one until carve sets needsRebuild and refresh runs.
     */
    public final void setImage(final Image image) {
        Crater.updating = false;
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        if (!MapManager.hasLandColors(this.type)) {
            this.pixels = new int[this.width * this.height];
            image.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
        }
        else {
            this.pixels = new int[this.width * this.height];
            final int[] landColors = MapManager.getLandColors(this.type);
            // The land color array must hold at least width*height entries, or arraycopy throws.
            System.arraycopy(landColors, 0, this.pixels, 0, this.width * this.height);
        }
        if (Graphics2.scale > 1) {
            this.scaledPixels = ImageFilter.scaleImage(Graphics2.scale, this.pixels, this.width, this.height);
        }
    }
    
    /**
     * Only a buffered crater gets a pixel array; otherwise pixels stays null and the image is just
     * drawn, so carve must not be called on it.
     */
    public Crater(final int type, final int x, final int y, final Image image, final boolean buffered) {
        this.needsRebuild = false;
        this.x = x;
        this.y = y;
        this.type = type;
        this.buffered = buffered;
        if (image != null) {
            if (buffered) {
                this.setImage(image);
                return;
            }
            this.image = image;
        }
    }
    
    public final void draw(final Graphics2 graphics2) {
        // The visible test widens the screen rectangle by the crater's own size on each side;
        // width and height are set here only by setImage, so an unbuffered crater gets no margin.
        if (this.x >= Camera.camX - this.width && this.x <= Camera.camX + BaseScreen.screenWidth + this.width && this.y >= Camera.camY - this.height && this.y <= Camera.camY + BaseScreen.screenHeight + this.height && this.image != null) {
            graphics2.drawImage(this.image, this.x, this.y, 0);
        }
    }
    
    /**
     * A carved pixel set to 0 has zero alpha, and since createRGBImage is called with processAlpha
     * true, the hole shows as transparent.
     */
    public final void refresh() {
        if (this.needsRebuild) {
            if (Graphics2.scale > 1) {
                this.scaledPixels = ImageFilter.scaleImage(Graphics2.scale, this.pixels, this.width, this.height);
            }
            if (Graphics2.scale > 1) {
                // The scaled buffer is scale times wider and taller, so the image is built at
                // those dimensions.
                this.image = Image.createRGBImage(this.scaledPixels, this.width * Graphics2.scale, this.height * Graphics2.scale, true);
            }
            else {
                this.image = Image.createRGBImage(this.pixels, this.width, this.height, true);
            }
            this.needsRebuild = false;
        }
    }
    
    /**
     * Centers the mask on (bx, by) and works out which mask rows and columns fall inside the
     * crater, then edits only those pixels. Red mask pixels blacken ground where hasHighByte
     * holds, and black mask pixels clear it. At most one HoleEvent is added per call, on the first
     * changed pixel. A call that changes nothing records no event but still marks the image for
     * rebuild.
     */
    public final void carve(final int bx, final int by, final int holeType) {
        new StringBuffer().append("bx= ").append(bx).append(" by=").append(by);
        MathUtil.clearCache();
        Crater.imageIndex = toImageIndex(holeType);
        Crater.imageWidth = Crater.images[Crater.imageIndex].getWidth();
        Crater.imageHeight = Crater.images[Crater.imageIndex].getHeight();
        final int x = this.x;
        final int y = this.y;
        final int left = bx - Crater.imageWidth / 2;
        final int top = by - Crater.imageHeight / 2;
        int startCol;
        int endCol;
        // Example with a mask 32 wide, crater x=100 and bx=110: left=94, so startCol=6 and
        // endCol=32. offsetX below is 110-100-16=-6, so mask column 6 lands on crater column 0.
        if (left < x) {
            startCol = x - left;
            endCol = Crater.imageWidth;
            if (endCol - startCol > this.width) {
                endCol = startCol + this.width;
            }
        }
        else {
            startCol = 0;
            // When the mask starts inside the crater, the columns run up to the crater's right
            // edge. For example, with width 50 and left-x=40, endCol becomes 10, capped at the
            // mask width.
            endCol = this.width - (left - x);
            if (endCol > Crater.imageWidth) {
                endCol = Crater.imageWidth;
            }
        }
        int startRow;
        int endRow;
        if (top < y) {
            startRow = y - top;
            endRow = Crater.imageHeight;
            if (endRow - startRow > this.height) {
                endRow = startRow + this.height;
            }
        }
        else {
            startRow = 0;
            endRow = this.height - (top - y);
            if (endRow > Crater.imageHeight) {
                endRow = Crater.imageHeight;
            }
        }
        final int offsetX = bx - this.x - Crater.imageWidth / 2;
        final int offsetY = by - this.y - Crater.imageHeight / 2;
        boolean recorded = false;
        for (int i = startRow; i < endRow; ++i) {
            for (int j = startCol; j < endCol; ++j) {
                // The bounds check guards getPixel and the pixel writes against any row or column
                // the clipping above leaves outside the crater.
                if (MathUtil.inRect(offsetX + j, offsetY + i, 0, 0, this.width, this.height)) {
                    // red mask pixels blacken solid ground, black mask pixels clear it
                    if (Crater.maskPixels[Crater.imageIndex][i * Crater.imageWidth + j] == -65536 && MathUtil.hasHighByte(this.getPixel(offsetX + j, offsetY + i))) {
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = -16777216;
                        if (!recorded) {
                            recorded = true;
                            final HoleEvent holeEvent;
                            (holeEvent = new HoleEvent()).ownerId = (short)this.ownerId;
                            holeEvent.x = (short)bx;
                            holeEvent.y = (short)by;
                            holeEvent.holeType = (byte)holeType;
                            MapManager.holeInfo.addElement(holeEvent);
                        }
                    }
                    else if (Crater.maskPixels[Crater.imageIndex][i * Crater.imageWidth + j] == -16777216) {
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = 0;
                        if (!recorded) {
                            recorded = true;
                            final HoleEvent holeEvent2;
                            (holeEvent2 = new HoleEvent()).ownerId = (short)this.ownerId;
                            holeEvent2.x = (short)bx;
                            holeEvent2.y = (short)by;
                            holeEvent2.holeType = (byte)holeType;
                            MapManager.holeInfo.addElement(holeEvent2);
                        }
                    }
                }
            }
        }
        // Set even when no pixel changed, so the next refresh always rebuilds the image.
        this.needsRebuild = true;
    }
    
    /**
     * Must run before any carve. It copies each mask image's ARGB data row-major, so index
     * i*width+j matches the lookup in carve.
     */
    public static void loadMasks() {
        for (int i = 0; i < 10; ++i) {
            final int width = Crater.images[i].getWidth();
            final int height = Crater.images[i].getHeight();
            Crater.maskPixels[i] = new int[width * height];
            Crater.images[i].getRGB(Crater.maskPixels[i], 0, width, 0, 0, width, height);
        }
    }
    
    /**
     * Uses the same type-to-slot mapping as carve, so the size reported is that of the mask a hole
     * of this type would use.
     */
    public static int getWidthForType(final int type) {
        return Crater.images[toImageIndex(type)].getWidth();
    }
    
    public static int getHeightForType(final int type) {
        return Crater.images[toImageIndex(type)].getHeight();
    }
    
    /**
     * Row-major lookup with no bounds check; callers keep col and row within width and height, as
     * carve does with inRect.
     */
    public final int getPixel(final int col, final int row) {
        return this.pixels[row * this.width + col];
    }
    
    public static void init() {
    }
    
    public static int getOffset() {
        return 0;
    }
    
    public static int getReserved() {
        return 0;
    }
    
    public static void release() {
    }
}
