/*
 * Holds a rectangle of terrain as an ARGB pixel array and cuts fixed-shape holes into it. A crater
 * built with newly=true fills its pixels in setImage, either from its image or from tile data
 * saved in MapManager. carve picks a hole mask for a shot type through typeIndexFor and stamps it
 * into those pixels, records the first change in MapManager.holeInfo and sets dirty. refreshImage
 * then rebuilds the drawable image from the pixels, and draw blits it when it is near the camera.
 * The ten mask images load in the static initializer, but their pixel arrays exist only after
 * cacheTypePixels, which must run before any carve.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class Crater {
    /**
     * Row-major, width*height entries. Only setImage fills it, so carve and pixelAt need a crater
     * that went through setImage.
     */
    public int[] pixels;  // pixel data at base scale
    /**
     * Holds pixels enlarged by Graphics2.scale; it is only computed when scale is above 1.
     */
    private int[] scaledPixels;  // scaled version for display
    private static boolean scaleReady = false;
    public static Image mineImage;  //  /hole/mangnhen.png
   private Image image;
   /**
    * Shared scratch value that carve overwrites on every call, so it is only meaningful during one
    * carve.
    */
   private static byte typeIndex;
   private static Image[] typeImages; // anh cac loai lo
   
   /**
    * One int array per entry of typeImages, same order. Every slot is null until cacheTypePixels
    * fills it.
    */
   private static int[][] typePixels; // anh lo duoi dang mang int
   private static int typeWidth;
   private static int typeHeight;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean visible;
    public int craterType;
    /**
     * Set by every carve call, even one that changes no pixel. refreshImage rebuilds the image
     * only while this is true, then clears it.
     */
    public boolean dirty = false; // == true : can xay dung lai image
    public int ownerId;

    static {
    		mineImage = tab_3.coreLG.GameCanvas.loadImage("/hole/mangnhen.png");
        
        
        // khoi tao anh
        typeImages = new Image[10];
        // The array slot, not the file, is what typeIndexFor returns. Slots 1 and 2 load the same
        // file, so either index gives the same mask.
        typeImages[0] = tab_3.coreLG.GameCanvas.loadImage("/hole/h32x26.png" );
        typeImages[1] = tab_3.coreLG.GameCanvas.loadImage("/hole/smallhole.png" );
        typeImages[2] = tab_3.coreLG.GameCanvas.loadImage("/hole/smallhole.png" );
        typeImages[3] = tab_3.coreLG.GameCanvas.loadImage("/hole/h36x30.png" );
        typeImages[4] = tab_3.coreLG.GameCanvas.loadImage("/hole/rocket.png" );
        typeImages[5] = tab_3.coreLG.GameCanvas.loadImage("/hole/rangehole.png" );
        typeImages[6] = tab_3.coreLG.GameCanvas.loadImage("/hole/hrangcua.png" );
        typeImages[7] = tab_3.coreLG.GameCanvas.loadImage("/hole/hgrenade.png" );
        typeImages[8] = tab_3.coreLG.GameCanvas.loadImage("/hole/h14x12.png" );
        typeImages[9] = tab_3.coreLG.GameCanvas.loadImage("/hole/h55x50.png" );
        
        // Only the outer array is created here. cacheTypePixels decodes each mask, which keeps
        // image decoding out of class loading.
        typePixels = new int[10][];
    }
      
      /**
       * Maps a shot type to a slot in typeImages and typePixels. Any type not listed falls to slot
       * 0. For example, type 24 gives 3, the "/hole/h36x30.png" mask, and type 27 gives 1.
       */
      private static byte typeIndexFor(int type) {
          switch (type) {
              case 0:
              case 24:
              case 32:
              case 48:
              case 52:
                  return 3;
              case 1:
                  return 1;
              case 11:
              case 17:
              case 18:
              case 19:
              case 21:
              case 44:
              case 58:
                  return 2;
              case 3:
                  return 9;
              case 6:
              case 12:
                  return 6;
              case 7:
              case 25:
              case 31:
              case 37:
              case 47:
                  return 8;
              case 9:
                  return 5;
              case 10:
                  return 4;
              case 15:
              case 22:
              case 42:
              case 43:
              case 45:
              case 57:
                  return 7;
              case 2:
              case 20:
              case 30:
                  return 0;
              case 27:
                  return 1;
              default:
                  return 0;
          }
      }

    public static void prepare() {
    }

    public static void release() {
    }

    public static int defaultIndex() {
        return 0;
    }

    public static int defaultOffset() {
        return 0;
    }

    public Crater() {
    }

    /**
     * Replaces the image and rebuilds pixels at the new size. If MapManager already has tile data
     * for craterType, that data is copied in place of the image's own pixels, so earlier carving
     * survives. The copy needs the saved array to hold at least width*height entries, or arraycopy
     * throws.
     */
    public final void setImage(Image img) {
        scaleReady = false;
        image = img;
        width = img.getWidth();
        height = img.getHeight();
        if (!MapManager.hasTileData(craterType)) {
            pixels = new int[width * height];
            img.getRGB(pixels, 0, width, 0, 0, width, height);
        } else {
            pixels = new int[width * height];
            final int[] savedTile = tab_3.MapManager.getTileData(craterType);
            System.arraycopy(savedTile, 0, pixels, 0, width * height);
        }
        // Scaled copy for displays with a scale factor above 1
        if (Graphics2.scale > 1) {
            scaledPixels = PixelOps.scaleImage(Graphics2.scale, pixels, width, height);
        }
    }

    /**
     * With newly=false the image is only kept for drawing and pixels stays null. With newly=true
     * setImage decodes it and the crater starts visible. A null img leaves both image and pixels
     * unset.
     */
    public Crater(int type, int x, int y, Image img, boolean newly) {
        this.x = x;
        this.y = y;
        this.craterType = type;
        this.visible = newly;
        
        if (img != null) {
            if (newly) {
                setImage(img);
            } else {
                image = img;
            }
        }
    }

    /**
     * Culls against the camera with a margin of one crater size on each side. Off-screen
     * horizontally returns at once; vertically the image is also required to be non-null before
     * drawing.
     */
    public final void draw(Graphics2 g) {
        if (x < Camera.cameraX - width || x > Camera.cameraX + BaseMenu.screenWidth + width) {
            return;
        }
        if (y >= Camera.cameraY - height && y <= Camera.cameraY + BaseMenu.screenHeight + height && image != null) {
            g.drawImage(image, x, y, 0);
        }
    }

    /**
     * Turns the carved pixel array back into a drawable image. When Graphics2.scale exceeds 1 it
     * rescales first, so the image is scale times larger in each dimension. Calling it while dirty
     * is false costs nothing.
     */
    public final void refreshImage() {
        if (!dirty)
            return;
        // Re-scale before creating image
        if (Graphics2.scale > 1) {
            scaledPixels = PixelOps.scaleImage(Graphics2.scale, pixels, width, height);
        }
        // Create image from scaled pixels
        if (Graphics2.scale > 1) {
            image = Image.createRGBImage(scaledPixels, width * Graphics2.scale, height * Graphics2.scale, true);
        } else {
            image = Image.createRGBImage(pixels, width, height, true);
        }
        dirty = false;
    }

    /**
     * Cuts the hole mask for shot type ty, centred on world point (nx, ny), into this crater's
     * pixels. It needs cacheTypePixels to have run and pixels to be filled.
     */
    public final void carve(int nx, int ny, int ty) {
        new StringBuffer("bx= ").append(nx).append(" by=").append(ny);
		MathUtil.noOp();
		
    	 typeIndex = typeIndexFor(ty);
    	 
	        // Mask size comes from the image for the mapped slot and is also stored in the static
	        // typeWidth and typeHeight fields.
	        final int holeW = typeWidth = typeImages[typeIndex].getWidth();
	        final int holeH = typeHeight = typeImages[typeIndex].getHeight();
	        
	        final int leftB = this.x;     	// nen
	        final int topB = this.y;

	        // Top-left of the mask in world coordinates, found by centring the mask on the impact
	        // point.
	        final int leftA = nx - holeW / 2;   // lo
	        final int topA = ny - holeH / 2;
	        
        // Calculate the overlapping region
        int iStart, iEnd, jStart, jEnd;

        // Check overlap in X direction
        if (leftA < leftB) {
            // Image A starts before image B
            iStart = leftB - leftA;
            // Worked example: crater x=100 and width=50, mask width 32, nx=90. Then leftA=74,
            // iStart=26, and 26+50=76 is not within 32, so iEnd stays 32 and mask columns 26..31
            // are visited.
            iEnd = holeW;
            int rightOverlap = iStart + width;
            if (rightOverlap <= iEnd) {
                iEnd = rightOverlap;
            }
        } else {
            // Image B starts at or before image A
            iStart = 0;
            // Worked example: same crater, nx=130. Then leftA=114, iEnd=(50-114)+100=36, which is
            // clamped to the mask width of 32.
            iEnd = 0 + ((width - leftA) + leftB);
            if (iEnd > holeW) {
                iEnd = holeW;
            }
        }

        // Check overlap in Y direction
        if (topA < topB) {
            // Image A starts before image B
            jStart = topB - topA;
            // Rows use the same rule as columns, with height and topA/topB in place of width and
            // leftA/leftB.
            jEnd = holeH;
            int bottomOverlap = jStart + height;
            if (bottomOverlap <= jEnd) {
                jEnd = bottomOverlap;
            }
        } else {
            // Image B starts at or before image A
            jStart = 0;
            jEnd = 0 + ((height - topA) + topB);
            if (jEnd > holeH) {
                jEnd = holeH;
            }
        }
        
        // Offset that turns mask column i into crater column ca+i. In the nx=90 example it is
        // (90-100)-16=-26, so columns 26..31 land on crater columns 0..5.
        int ca = (nx - this.x) - holeW / 2;
        int cb = (ny - this.y) - holeH / 2;
        
        // only the first changed pixel records the hole
        boolean cc = false; 
        
        for (int j = jStart; j < jEnd; j++) {
            for (int i = iStart; i < iEnd; i++) {
            		// The overlap bounds can still reach outside the crater, so each target pixel
            		// is checked against the crater rectangle before pixels is indexed.
            		boolean v = MathUtil.pointInRect(ca + i, cb + j, 0, 0,  width, height);

            		if(!v)
            			continue;
            	
            	// Where the mask pixel is 0xFFFF0000 and the terrain pixel passes
            	// MathUtil.hasHighByte, the terrain pixel is set to opaque black. Where the mask
            	// pixel is 0xFF000000, it is cleared to 0. Other mask pixels leave the terrain
            	// untouched.
            	if(this.typePixels[typeIndex][j * holeW + i] == 0xFFff0000 && MathUtil.hasHighByte(pixelAt(ca + i, cb + j))) {
            		pixels[(cb + j)*width + ca + i] = 0xff000000;
	                    
	                    // Only one PixelChange is logged per carve call, holding the impact point
	                    // and type rather than each pixel. The values are narrowed to short and
	                    // byte, so larger ones wrap.
	                    if(!cc) {
	                    	cc = true;
	                    	final PixelChange pixelChange = new PixelChange();
	                    	pixelChange.ownerId = (short) ownerId;
	                    pixelChange.x = (short) nx;
	                    pixelChange.y = (short) ny;
	                    pixelChange.type = (byte) ty;
	                    MapManager.holeInfo.addElement(pixelChange);
	                }
            	} else if(this.typePixels[typeIndex][j * holeW + i] == 0xff000000) {
            		pixels[(cb + j)*width + ca + i] = 0;
            		
                    if(!cc) {
                    	cc = true;
                    	final PixelChange pixelChange = new PixelChange();
                    	pixelChange.ownerId = (short) ownerId;
                    pixelChange.x = (short) nx;
                    pixelChange.y = (short) ny;
                    pixelChange.type = (byte) ty;
                    MapManager.holeInfo.addElement(pixelChange);
                }
            }

        }

        } dirty = true;

    }
    
    /**
     * Decodes all ten masks into typePixels. It must run once before carve, and it throws if any
     * mask image failed to load.
     */
    public static void cacheTypePixels() {
        for (int i = 0; i < 10; i++) {
            int w = typeImages[i].getWidth();
            int h = typeImages[i].getHeight();
            typePixels[i] = new int[w * h];
            typeImages[i].getRGB(typePixels[i], 0, w, 0, 0, w, h);
        }
    }
    
    /**
     * Gives the mask size for a shot type through the same mapping carve uses, without touching
     * the static size fields.
     */
    public static int typeWidth(int type) {
        return typeImages[typeIndexFor(type)].getWidth();
    }
    public static int typeHeight(int type) {
        return typeImages[typeIndexFor(type)].getHeight();
    }
    
    /**
     * Does no bounds check of its own: a point outside width and height reads a wrong row or
     * throws.
     */
    public final int pixelAt(int px, int py) {
        return pixels[py * width + px];
    }
}
