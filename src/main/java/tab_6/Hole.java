/*
 * A piece of destructible terrain held as an ARGB pixel buffer that bullets can carve holes into.
 * carve stamps a hole mask, chosen by weapon type, onto pixels; the first pixel it changes on each
 * call queues a SpriteData in MapManager.AGT, and any call sets pendingRefresh. refresh then
 * rebuilds the drawable Image from pixels, filtered first when Graphics2.scale is above 1. The
 * masks are shared statically: typeImages load in the static block, but loadMasks must run before
 * any carve, because typeMasks rows stay null until then.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class Hole {

    /**
     * Row-major ARGB buffer of width*height entries; carve edits it in place and refresh turns it
     * back into image.
     */
    public int[] pixels;
    private int[] scaledPixels;

    /**
     * Set by carve and cleared by refresh, so any number of carves in one frame cost only one
     * Image rebuild.
     */
    public boolean pendingRefresh = false;

    private Image image;
    public int ownerId;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int type;
    public boolean prescaled;
    private static boolean ready = false;
    private static byte bt;
    /**
     * One ARGB row per typeImages entry, same index; filled only by loadMasks.
     */
    private static int[][] typeMasks;
    /**
     * wb and hb are the size of the mask chosen by the latest carve call; they are static, so
     * carve on different pieces must not run at the same time.
     */
    private static int wb;
    private static int hb;
    private static Image[] typeImages = new Image[10];
    public static Image netImage;

    static {
        netImage = ImageLoader.loadImage("/hole/mangnhen.png");

        typeImages[0] = ImageLoader.loadImage("/hole/h32x26.png");
        typeImages[1] = ImageLoader.loadImage("/hole/smallhole.png");
        typeImages[2] = ImageLoader.loadImage("/hole/smallhole.png");
        typeImages[3] = ImageLoader.loadImage("/hole/h36x30.png");
        typeImages[4] = ImageLoader.loadImage("/hole/rocket.png");
        typeImages[5] = ImageLoader.loadImage("/hole/rangehole.png");
        typeImages[6] = ImageLoader.loadImage("/hole/hrangcua.png");
        typeImages[7] = ImageLoader.loadImage("/hole/hgrenade.png");
        typeImages[8] = ImageLoader.loadImage("/hole/h14x12.png");
        typeImages[9] = ImageLoader.loadImage("/hole/h55x50.png");
        typeMasks = new int[10][];
    }

    public Hole() {
    }

    public final void setImage(Image img) {
        ready = false;
        image = img;
        width = img.getWidth();
        height = img.getHeight();
        // Types with special pixels take their buffer from MapManager instead of reading the
        // image; the copy assumes that buffer holds at least width*height entries.
        if (!MapManager.hasSpecialPixels(type)) {
            pixels = new int[width * height];
            img.getRGB(pixels, 0, width, 0, 0, width, height);
        } else {
            pixels = new int[width * height];
            int[] ht = MapManager.getSpecialPixels(type);
            System.arraycopy(ht, 0, pixels, 0, width * height);
        }

        // At scale 1 or below no filtered copy is kept; refresh then builds the image straight
        // from pixels.
        if (Graphics2.scale <= 1) {
            return;
        }
        scaledPixels = ImageFilter.applyFilter(Graphics2.scale, pixels,
                img.getWidth(), img.getHeight());
    }

    /**
     * With _pre false only the image is kept and pixels stays null, so carve, getPixel and refresh
     * need a piece built with _pre true or a later setImage call.
     */
    public Hole(int pType, int px, int py, Image img, boolean _pre) {

        originX = px;
        originY = py;
        type = pType;
        prescaled = _pre;
        if (img != null) {
            if (_pre) {
                setImage(img);
            } else {
                image = img;
            }

        }
    }

    public final void draw(Graphics2 g) {
        // Culls on the origin alone, allowing a margin of one width and height around the camera
        // view, so a piece that is only partly on screen still draws.
        if (originX < Camera.cameraX - width
                || originX > Camera.cameraX + Screen2.screenWidth + width
                || originY < Camera.cameraY - height
                || originY > Camera.cameraY + Screen2.screenHeight + height) {
            return;
        }
        if (image == null) {
            return;
        }
        g.drawImage(image, originX, originY, 0);
    }

    /**
     * Maps a weapon type code to an index into typeImages and typeMasks, 0 to 9; several codes
     * share a mask, and any unlisted code falls back to index 0.
     */
    private static byte getHoleIndex(int pType) {
        switch (pType) {
            case 0:
            case 32:
                return 3;
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 9;
            case 6:
                return 6;
            case 7:
            case 31:
            case 37:
                return 8;
            case 9:
                return 5;
            case 10:
                return 4;
            case 11:
            case 58:
                return 2;
            case 12:
                return 6;
            case 15:
                return 7;
            case 17:
            case 18:
                return 2;
            case 19:
                return 2;
            case 20:
                return 0;
            case 21:
                return 2;
            case 22:
                return 7;
            case 24:
                return 3;
            case 25:
                return 8;
            case 27:
                return 1;
            case 30:
                return 0;
            case 42:
            case 43:
                return 7;
            case 44:
                return 2;
            case 45:
                return 7;
            case 47:
                return 8;
            case 48:
                return 3;
            case 52:
                return 3;
            case 57:
                return 7;
            default:
                return 0;
        }
    }

    public final void refresh() {
        if (!pendingRefresh) {
            return;
        }
        // The filtered buffer is rebuilt from the current pixels because carve edits only the
        // unscaled buffer.
        if (Graphics2.scale > 1) {
            scaledPixels = ImageFilter.applyFilter(Graphics2.scale, pixels,
                    width, height);
        }
        if (Graphics2.scale > 1) {
            image = Image.createRGBImage(scaledPixels,
                    width, height, true);
        } else {
            image = Image.createRGBImage(pixels, (int) width,
                    (int) height, true);
        }
        pendingRefresh = false;
    }

    /**
     * Centres the mask of weapon typ on world point (x, y) and, inside this piece, turns mask
     * pixels of opaque red into opaque black where the terrain pixel passes MathUtil.hasHighBits,
     * and mask pixels of opaque black into fully transparent terrain; any other mask colour leaves
     * terrain untouched.
     */
    public final void carve(int x, int y, int typ) {
        new StringBuffer("bx= ").append(x).append(" by=").append(y);
        MathUtil.clearState();
        int begin_x = 0, end_x = 0, begin_y = 0, end_y = 0;
        bt = getHoleIndex(typ);

        wb = typeImages[bt].getWidth();
        hb = typeImages[bt].getHeight();

        int ox = this.originX;
        int oy = this.originY;

        // Top-left corner of the mask in world coordinates.
        int bx = x - wb / 2;
        int by = y - hb / 2;

        // Clip the hole mask against this piece's bounds
        if (bx < ox) {

            begin_x = ox - bx;

            end_x = wb;

            if (end_x - begin_x > width) {

                end_x = begin_x + width;
            }

        } else {

            begin_x = 0;
            end_x = 0;
            end_x += width - bx + ox;

            if (end_x > wb) {
                end_x = wb;
            }
        }

        if (by < oy) {
            begin_y = oy - by;

            end_y = 0;
            end_y += hb;
            if (end_y - begin_y > height) {
                end_y = begin_y + height;
            }
        } else {
            begin_y = 0;
            end_y = 0;
            end_y += height - by + oy;
            if (end_y > hb) {
                end_y = hb;
            }
        }

        // Mask corner relative to this piece, so mask cell (i, j) lands on local pixel (bx2+i,
        // by2+j); in the first example above, i = 6 maps to local column 0.
        int bx2 = x - originX - wb / 2;
        int by2 = y - originY - hb / 2;

        boolean create = false;
        for (int j = begin_y; j < end_y; j++) {
            for (int i = begin_x; i < end_x; i++) {
                // Second bounds check on each pixel, so clipping slips cannot index outside
                // pixels.
                if (MathUtil.pointInRect(bx2 + i, by2 + j, 0, 0, width,
                        height)) {

                    if (typeMasks[bt][j * wb + i] == 0xffff0000
                            && MathUtil.hasHighBits(getPixel(bx2 + i, by2 + j))) {

                        pixels[(by2 + j) * width + bx2 + i] = 0xff000000;
                        // At most one SpriteData per call, holding ownerId, the impact point and
                        // the type, and only when at least one pixel changed.
                        if (!create) {
                            create = true;
                            SpriteData hi = new SpriteData();
                            hi.offsetX = (short) ownerId;
                            hi.offsetY = (short) x;
                            hi.span = (short) y;
                            hi.kind = (byte) typ;
                            MapManager.AGT.addElement(hi);
                        }

                    } else if (typeMasks[bt][j * wb + i] == 0xff000000) {

                        pixels[(by2 + j) * width + bx2 + i] = 0;

                        if (!create) {
                            create = true;
                            SpriteData hi = new SpriteData();
                            hi.offsetX = (short) ownerId;
                            hi.offsetY = (short) x;
                            hi.span = (short) y;
                            hi.kind = (byte) typ;
                            MapManager.AGT.addElement(hi);
                        }
                    }

                }
            }
        }
        // Set even when nothing changed, so the next refresh always rebuilds the image.
        pendingRefresh = true;
    }

    /**
     * Must run after the static block and before the first carve; calling it again just reloads
     * the same rows.
     */
    public static void loadMasks() {
        for (int i = 0; i < typeImages.length; i++) {
            int _w = typeImages[i].getWidth();
            int _h = typeImages[i].getHeight();
            typeMasks[i] = new int[_w * _h];
            typeImages[i].getRGB(typeMasks[i], 0, _w, 0, 0, _w, _h);
        }
    }

    public static int getOffsetX() {
        return 0;
    }

    public static int getOffsetY() {
        return 0;
    }

    public static int getSpriteWidth(int type) {
        return typeImages[getHoleIndex(type)].getWidth();
    }

    public static void reset() {
    }

    public static void release() {
    }

    public static int getSpriteHeight(int type) {
        return typeImages[getHoleIndex(type)].getHeight();
    }

    /**
     * No bounds check; callers must pass 0 <= x < width and 0 <= y < height.
     */
    public final int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

}
