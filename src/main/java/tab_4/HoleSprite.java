/*
 * Keeps one piece of destructible terrain as an ARGB pixel array together with the Image that is
 * drawn for it. setImage fills the pixels from MapManager land data when that exists for the
 * sprite's type, otherwise from the image itself. carveHole stamps a hole mask centred on a point
 * into those pixels and marks the sprite dirty, and rebuildImage then turns the pixels back into a
 * drawable Image. The masks come from ten images loaded at class load, but their pixel rows exist
 * only after loadHoleMasks runs, so it must be called before any carve. holeIndex, holeWidth and
 * holeHeight are static and are rewritten by every carveHole call.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class HoleSprite
{
    /**
     * ARGB pixels in row-major order, width*height long; only setImage creates it, so sprites
     * built as non-editable have none.
     */
    public int[] pixels;
    private int[] scaledPixels;
    private static boolean pixelsStale = false;
    public static Image cursorImage;
    private Image image;
    private static byte holeIndex;
    private static Image[] holeImages;
    private static int[][] holeMasks;
    private static int holeWidth;
    private static int holeHeight;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean editable;
    public int type;
    /**
     * Set by carveHole and cleared by rebuildImage, so several carves before one rebuild cost a
     * single image creation.
     */
    public boolean dirty;
    public int ownerId;

    public HoleSprite() {
    }

    /**
     * Copies exactly width*height ints from the land data, so that array must be at least as large
     * as the image. When Graphics2.scale is above 1 a resampled copy is kept as well for
     * rebuildImage.
     */
    public final void setImage(final Image image) {
        HoleSprite.pixelsStale = false;
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        if (MapManager.hasLandData(this.type)) {
            this.pixels = new int[this.width * this.height];
            final int[] landData = MapManager.getLandData(this.type);
            System.arraycopy(landData, 0, this.pixels, 0, this.width * this.height);
        }
        else {
            this.pixels = new int[this.width * this.height];
            image.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
        }
        if (Graphics2.scale > 1) {
            this.scaledPixels = PixelFilter.resample(Graphics2.scale, this.pixels, this.width, this.height);
        }
    }

    /**
     * Editable sprites decode their pixels right away through setImage; the others keep only the
     * image and are drawn but never carved.
     */
    public HoleSprite(final int type, final int x, final int y, final Image image, final boolean editable) {
        super();
        this.dirty = false;
        this.x = x;
        this.y = y;
        this.type = type;
        this.editable = editable;
        if (image != null) {
            if (editable) {
                this.setImage(image);
            }
            else {
                this.image = image;
            }
        }
    }

    /**
     * Draws only when the top-left corner lies in the screen area widened by one sprite width and
     * height on each side, so partly visible sprites still draw; e.g. a 40-wide sprite at x =
     * Camera.x - 40 passes.
     */
    public final void draw(final Graphics2 g) {
        if (this.x >= Camera.x - this.width && this.x <= Camera.x + BaseScreen.screenWidth + this.width && this.y >= Camera.y - this.height && this.y <= Camera.y + BaseScreen.screenHeight + this.height && this.image != null) {
            g.drawImage(this.image, this.x, this.y, 0);
        }
    }

    public final void rebuildImage() {
        // Does nothing unless a carve has happened since the last rebuild; with scale above 1 the
        // pixels are resampled again first so the new image reflects the edits.
        if (this.dirty) {
            if (Graphics2.scale > 1) {
                this.scaledPixels = PixelFilter.resample(Graphics2.scale, this.pixels, this.width, this.height);
            }
            if (Graphics2.scale > 1) {
                this.image = Image.createRGBImage(this.scaledPixels, this.width, this.height, true);
            }
            else {
                this.image = Image.createRGBImage(this.pixels, this.width, this.height, true);
            }
            this.dirty = false;
        }
    }

    public final void carveHole(final int bx, final int by, final int type) {
        new StringBuffer("bx= ").append(bx).append(" by=").append(by);
        MathUtil.init();
        HoleSprite.holeIndex = holeIndexOf(type);
        HoleSprite.holeWidth = HoleSprite.holeImages[HoleSprite.holeIndex].getWidth();
        HoleSprite.holeHeight = HoleSprite.holeImages[HoleSprite.holeIndex].getHeight();
        final int left = this.x;
        final int top = this.y;
        // The mask is centred on (bx, by) and clipped to the sprite. Example: holeWidth 32, sprite
        // x 100 and width 50, bx 105 gives holeLeft 89, startCol 11 and endCol 32, so mask columns
        // 11..31 land on sprite columns 0..20; with bx 140, holeLeft is 124, startCol 0 and endCol
        // 26, covering sprite columns 24..49.
        final int holeLeft = bx - HoleSprite.holeWidth / 2;
        final int holeTop = by - HoleSprite.holeHeight / 2;
        int startCol;
        int endCol;
        if (holeLeft < left) {
            startCol = left - holeLeft;
            if (HoleSprite.holeWidth - startCol > this.width) {
                endCol = startCol + this.width;
            }
            else {
                endCol = HoleSprite.holeWidth;
            }
        }
        else {
            startCol = 0;
            endCol = 0 + (this.width - holeLeft + left);
            if (endCol > HoleSprite.holeWidth) {
                endCol = HoleSprite.holeWidth;
            }
        }
        int startRow;
        int endRow;
        // Rows are clipped exactly like the columns, using top, height and holeHeight.
        if (holeTop < top) {
            startRow = top - holeTop;
            if (HoleSprite.holeHeight - startRow > this.height) {
                endRow = startRow + this.height;
            }
            else {
                endRow = HoleSprite.holeHeight;
            }
        }
        else {
            startRow = 0;
            endRow = 0 + (this.height - holeTop + top);
            if (endRow > HoleSprite.holeHeight) {
                endRow = HoleSprite.holeHeight;
            }
        }
        // Offset of the mask's top-left from the sprite's top-left; mask cell (j, i) maps to
        // sprite pixel (offsetX + j, offsetY + i).
        final int offsetX = bx - this.x - HoleSprite.holeWidth / 2;
        final int offsetY = by - this.y - HoleSprite.holeHeight / 2;
        boolean recorded = false;
        for (int i = startRow; i < endRow; ++i) {
            for (int j = startCol; j < endCol; ++j) {
                // Per-pixel bounds test that keeps every write inside the pixel array wherever the
                // row and column ranges above overshoot.
                if (MathUtil.pointInRect(offsetX + j, offsetY + i, 0, 0, this.width, this.height)) {
                    final int mask = HoleSprite.holeMasks[HoleSprite.holeIndex][i * HoleSprite.holeWidth + j];
                    // red mask pixels blacken solid ground at the rim, black mask pixels clear it
                    if (mask == -65536 && MathUtil.isHighBitSet(this.getPixel(offsetX + j, offsetY + i))) {
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = -16777216;
                        // Only the first changed pixel queues a HoleEvent, so one call records at
                        // most one event and a carve that changes nothing records none.
                        // Coordinates and owner are narrowed to short and the type to byte.
                        if (!recorded) {
                            recorded = true;
                            final HoleEvent holeEvent = new HoleEvent();
                            holeEvent.ownerId = (short)this.ownerId;
                            holeEvent.x = (short)bx;
                            holeEvent.y = (short)by;
                            holeEvent.type = (byte)type;
                            MapManager.holeInfo.addElement(holeEvent);
                        }
                    }
                    else if (mask == -16777216) {
                        this.pixels[(offsetY + i) * this.width + offsetX + j] = 0;
                        if (!recorded) {
                            recorded = true;
                            final HoleEvent holeEvent = new HoleEvent();
                            holeEvent.ownerId = (short)this.ownerId;
                            holeEvent.x = (short)bx;
                            holeEvent.y = (short)by;
                            holeEvent.type = (byte)type;
                            MapManager.holeInfo.addElement(holeEvent);
                        }
                    }
                }
            }
        }
        // Raised even when no pixel changed; rebuildImage then recreates an identical image.
        this.dirty = true;
    }

    // maps a bullet type to the index of its hole image
    private static byte holeIndexOf(final int type) {
        // Unlisted types fall to the default index 0, the same hole as types 2, 20 and 30. Indices
        // 1 and 2 load the same picture but keep separate mask rows.
        switch (type) {
            case 2:
            case 20:
            case 30: {
                return 0;
            }
            case 1:
            case 27: {
                return 1;
            }
            case 11:
            case 17:
            case 18:
            case 19:
            case 21:
            case 44:
            case 58: {
                return 2;
            }
            case 0:
            case 24:
            case 32:
            case 48:
            case 52: {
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
            case 15:
            case 22:
            case 42:
            case 43:
            case 45:
            case 57: {
                return 7;
            }
            case 7:
            case 25:
            case 31:
            case 37:
            case 47: {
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

    /**
     * Reads each of the ten hole images into its own row of holeMasks, row-major with the image
     * width as stride; carveHole indexes these rows, so they must be filled first.
     */
    public static void loadHoleMasks() {
        for (int i = 0; i < 10; ++i) {
            final int width = HoleSprite.holeImages[i].getWidth();
            final int height = HoleSprite.holeImages[i].getHeight();
            HoleSprite.holeMasks[i] = new int[width * height];
            HoleSprite.holeImages[i].getRGB(HoleSprite.holeMasks[i], 0, width, 0, 0, width, height);
        }
    }

    public static void reset() {
    }

    /**
     * Uses the same type-to-index mapping as carveHole, so callers get the size of the hole that
     * would actually be cut.
     */
    public static int getHoleWidth(final int type) {
        return HoleSprite.holeImages[holeIndexOf(type)].getWidth();
    }

    public static int getHoleHeight(final int type) {
        return HoleSprite.holeImages[holeIndexOf(type)].getHeight();
    }

    /**
     * No bounds check; px must lie in [0, width) and py in [0, height).
     */
    public final int getPixel(final int px, final int py) {
        return this.pixels[py * this.width + px];
    }

    public static int getNone() {
        return 0;
    }

    public static int getNoneIndex() {
        return 0;
    }

    public static void flush() {
    }

    static {
        // Runs once at class load; holeMasks starts with ten null rows that only loadHoleMasks
        // fills.
        HoleSprite.cursorImage = GameCore.loadImage("/hole/mangnhen.png");
        HoleSprite.holeImages = new Image[10];
        HoleSprite.holeImages[0] = GameCore.loadImage("/hole/h32x26.png");
        HoleSprite.holeImages[1] = GameCore.loadImage("/hole/smallhole.png");
        HoleSprite.holeImages[2] = GameCore.loadImage("/hole/smallhole.png");
        HoleSprite.holeImages[3] = GameCore.loadImage("/hole/h36x30.png");
        HoleSprite.holeImages[4] = GameCore.loadImage("/hole/rocket.png");
        HoleSprite.holeImages[5] = GameCore.loadImage("/hole/rangehole.png");
        HoleSprite.holeImages[6] = GameCore.loadImage("/hole/hrangcua.png");
        HoleSprite.holeImages[7] = GameCore.loadImage("/hole/hgrenade.png");
        HoleSprite.holeImages[8] = GameCore.loadImage("/hole/h14x12.png");
        HoleSprite.holeImages[9] = GameCore.loadImage("/hole/h55x50.png");
        HoleSprite.holeMasks = new int[10][];
    }
}
