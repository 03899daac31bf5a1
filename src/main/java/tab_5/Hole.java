/*
 * Keeps one destructible terrain piece as a row-major ARGB buffer, taken from its image or from
 * MapManager region colours, carves explosion shapes into that buffer and turns it back into a
 * drawable image. An editable hole is filled by setImage; makeHole punches a mask chosen by bullet
 * type and sets dirty; rebuildImage recreates the image after a change; draw renders it when near
 * the camera. Mask images and their pixel arrays are static and shared by all holes, and loadMasks
 * must run before any makeHole because the mask arrays stay null until then. Each carve that
 * changes a pixel also appends a BgTile to MapManager.holeInfo.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class Hole {

    /**
     * Copied, truncated to short, into each BgTile this hole records.
     */
    public int index;
    public int x;
    public int y;

    /**
     * Row-major buffer of width*height pixels: pixel (px,py) sits at width*py+px; makeHole edits
     * it and rebuildImage reads it.
     */
    public int[] pixels;
    /**
     * Set by makeHole and cleared by rebuildImage, so the image is only rebuilt after the buffer
     * has been touched.
     */
    public boolean dirty = false;

    public static Image webImage;
    /**
     * Static, so setImage on any hole resets it for every hole.
     */
    private static boolean imageReady = false;
    /**
     * Copy of pixels enlarged by Graphics2.scale, kept only when the scale is above 1.
     */
    private int[] scaledPixels;

    private Image image;

    private static Image[] holeImages;
    /**
     * One ARGB array per entry of holeImages, filled by loadMasks and null until then.
     */
    private static int[][] holeMasks;
    /**
     * Scratch values overwritten on every makeHole call and shared across all holes.
     */
    private static byte holeIndex;
    private static int holeWidth;
    private static int holeHeight;

    public int width;
    public int height;
    public int type;
    public boolean editable;

    static {
      webImage = GameCanvas.loadImage("/hole/mangnhen.png");
      holeImages = new Image[10];
      holeImages[0] = GameCanvas.loadImage("/hole/h32x26.png");
      holeImages[1] = GameCanvas.loadImage("/hole/smallhole.png");
      holeImages[2] = GameCanvas.loadImage("/hole/smallhole.png");
      holeImages[3] = GameCanvas.loadImage("/hole/h36x30.png");
      holeImages[4] = GameCanvas.loadImage("/hole/rocket.png");
      holeImages[5] = GameCanvas.loadImage("/hole/rangehole.png");
      holeImages[6] = GameCanvas.loadImage("/hole/hrangcua.png");
      holeImages[7] = GameCanvas.loadImage("/hole/hgrenade.png");
      holeImages[8] = GameCanvas.loadImage("/hole/h14x12.png");
      holeImages[9] = GameCanvas.loadImage("/hole/h55x50.png");
      // Only the outer array is made here; loadMasks fills each entry.
      holeMasks = new int[10][];
    }

    // Maps a bullet type to the index of its hole shape
    private static byte holeImageIndex(int code) {
      // Codes not listed fall to shape 0, and several codes share a shape: 0, 24, 32, 48 and 52
      // all give index 3.
      switch (code) {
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
        case 43:
        case 42:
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

    public Hole() {

    }

    /**
     * The hole's type must be set first, because it decides whether pixels come from the image or
     * from MapManager.regionColors, which must hold at least width*height values.
     */
    public final void setImage(Image img) {
      imageReady = false;
      this.image = img;
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
      if (!MapManager.hasRegion(this.type)) {
        this.pixels = new int[this.width * this.height];
        this.image.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
      } else {
        this.pixels = new int[this.width * this.height];
        int[] source = MapManager.regionColors(this.type);
        System.arraycopy(source, 0, this.pixels, 0, this.width * this.height);
      }
      // Keeps scaledPixels matched to the new buffer; at scale 1 it is left as it was.
      if (Graphics2.scale > 1) {
        this.scaledPixels = ImageFilter.scaleBuffer(Graphics2.scale, this.pixels, this.width, this.height);
      }
    }

    /**
     * Only an editable hole gets a pixel buffer; otherwise the image is kept as given and pixels,
     * width and height stay unset, and with a null image nothing is stored, so draw skips the
     * hole.
     */
    public Hole(int holeType, int x, int y, Image img, boolean editable) {
      this.x = x;
      this.y = y;
      this.type = holeType;
      this.editable = editable;
      if (img == null) {
        return;
      }
      if (editable) {
        this.setImage(img);
      } else {
        this.image = img;
      }
    }

    public final void draw(Graphics2 g) {
      // Skips holes more than one hole width or height outside the view: with cameraX 200, width
      // 40 and screen width 240, only x from 160 to 480 is drawn.
      if (this.x < Camera.cameraX - this.width || this.x > Camera.cameraX + BaseScreen.screenWidth + this.width ||
              this.y < Camera.cameraY - this.height || this.y > Camera.cameraY + BaseScreen.screenHeight + this.height) {
        return;
      }
      if (this.image == null)
        return;
      g.drawImage(this.image, this.x, this.y, 0);
    }

    /**
     * Builds a new image with alpha from the buffer, so cleared pixels show as transparent; above
     * scale 1 the scaled buffer is refreshed first and the image size is width and height times
     * the scale, cast to int.
     */
    public final void rebuildImage() {
      if (!this.dirty)
        return;
      if (Graphics2.scale > 1)
        this.scaledPixels = ImageFilter.scaleBuffer(Graphics2.scale, this.pixels, this.width, this.height);
      if (Graphics2.scale > 1) {
        this.image = Image.createRGBImage(this.scaledPixels, (int) (this.width * Graphics2.scale), (int) (this.height * Graphics2.scale), true);
      } else {
        this.image = Image.createRGBImage(this.pixels, this.width, this.height, true);
      }
      this.dirty = false;
    }

    /**
     * Cuts the mask for bombCode into the buffer, centred on world point (bx,by); the change only
     * shows after rebuildImage runs.
     */
    public final void makeHole(int bx, int by, int bombCode) {
      new StringBuffer("bx= ").append(bx).append(" by=").append(by);
      MathUtil.init();

      holeIndex = holeImageIndex(bombCode);
      holeWidth = holeImages[holeIndex].getWidth();
      holeHeight = holeImages[holeIndex].getHeight();
      int pad = 0;
      int startX;
      int endX;
      int startY;
      int endY;

      int x = this.x;
      int y = this.y;

      int width = this.width;
      int height = this.height;
      // Top-left corner of the mask in world coordinates.
      int x2 = bx - holeWidth / 2;
      int y2 = by - holeHeight / 2;

      // Clips mask columns to the hole: with x 100, width 50, a 20-wide mask and bx 95, x2 is 85,
      // so startX is 15 and endX 20; with bx 140, x2 is 130, startX 0 and endX 50-130+100 = 20.
      if (x2 < x) {
        startX = x - x2;
        endX = holeWidth;
        if (endX - startX > width) {
          endX = startX + width;
        }
      } else {
        startX = 0;
        endX = pad + (width - x2 + x);
        if (endX > holeWidth) {
          endX = holeWidth;
        }
      }


      if (y2 < y) {
        startY = y - y2;
        endY = holeHeight;
        if (endY - startY > height) {
          endY = startY + height;
        }
      } else {
        startY = 0;
        endY = pad + (height - y2 + y);
        if (endY > holeHeight) {
          endY = holeHeight;
        }
      }

      // Offset of the mask corner inside the buffer, so buffer column is xxx+j; for bx 95 above,
      // xxx is -15 and j 15 lands on column 0.
      int xxx = bx - this.x - (holeWidth / 2);
      int yyy = by - this.y - (holeHeight / 2);

      // The explosion is recorded once, on the first changed pixel
      boolean firstTime = true;
      for (int i = startY; i < endY; i++) {
        for (int j = startX; j < endX; j++) {

          // Checks each pixel against the buffer bounds again before it is read or written.
          if (!MathUtil.inRect(xxx + j, yyy + i, 0, 0, this.width, this.height))
            continue;

          // Red mask pixels blacken solid ground, black mask pixels clear it
          if ((holeMasks[holeIndex][(i * holeWidth) + j] == 0xffff0000) &&
                  (MathUtil.hasHighBits(pixelAt
                          (xxx + j, yyy + i)))) {

            // A red mask pixel only blackens a buffer pixel that passes MathUtil.hasHighBits; mask
            // colours other than red and black leave the pixel as it is.
            this.pixels[(this.width * (yyy + i)) + xxx + j] = 0xff000000;

            // If the mask changes no pixel, nothing is recorded; bx, by and bombCode are truncated
            // to short and byte.
            if(firstTime == true){
                BgTile bgTile = new BgTile();
                bgTile.index = (short)this.index;
                bgTile.x = (short)bx;
                bgTile.y = (short)by;
                bgTile.bulletType = (byte)bombCode;
                MapManager.holeInfo.addElement(bgTile);
                firstTime = false;
              }

          } else if (holeMasks[holeIndex][i * holeWidth + j] == 0xff000000) {
            // A black mask pixel makes the buffer pixel fully transparent whatever it held.
            this.pixels[(this.width * (yyy + i)) + xxx + j] = 0x00000000;
            if(firstTime == true){
                BgTile bgTile = new BgTile();
                bgTile.index = (short)this.index;
                bgTile.x = (short)bx;
                bgTile.y = (short)by;
                bgTile.bulletType = (byte)bombCode;
                MapManager.holeInfo.addElement(bgTile);
                firstTime = false;
              }

          }

        }
      }
      // Set even when no pixel changed, so the image is rebuilt anyway.
      this.dirty = true;
    }

    /**
     * makeHole indexes these arrays directly, so this must run once before the first carve.
     */
    public static void loadMasks() {

      for (int idx = 0; idx < 10; idx++) {
        int lastWidth = holeImages[idx].getWidth();
        int lastHeight = holeImages[idx].getHeight();
        holeMasks[idx] = new int[lastWidth * lastHeight];
        holeImages[idx].getRGB(holeMasks[idx], 0, lastWidth, 0, 0,
                lastWidth, lastHeight);
      }
    }

    /**
     * Size of the mask a bullet code would cut, found through the same table makeHole uses.
     */
    public static int getHoleWidth(int i) {
      return holeImages[holeImageIndex(i)].getWidth();
    }

    public static int getHoleHeight(int i) {
      return holeImages[holeImageIndex(i)].getHeight();
    }

  /**
   * No bounds check; callers keep xx within width and y within height, as makeHole does through
   * inRect.
   */
  public final int pixelAt(int xx, int y) {
    return this.pixels[(this.width * y) + xx];
  }

  public static void reset() {

  }

  public static int getCount() {

      return 0;
  }

  public static int getTotal() {

      return 0;
  }

  public static void dispose() {

  }
}
