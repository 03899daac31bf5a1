/*
 * Loads, caches and draws sprite images by numeric id. drawSprite chooses the source: a region of
 * one of five atlas images when the atlases and the loadIndex region table are loaded and the id
 * has a usable row, and otherwise the per-id cache. loadSmall fills that cache on a miss from a
 * bundled resource, a stored record, or a placeholder plus an EffectLoader request. tick evicts
 * cache entries that ImageFrame.draw has not kept fresh.
 */
package tab_6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class ImageCache {
    /**
     * Indexed by id, so ids must be below 3000; a null slot means not loaded yet or evicted.
     */
    public static ImageFrame[] sprites = new ImageFrame[3000];
    private static Image[] bigImages;
    /**
     * Each row holds an atlas index, then source x, y, width and height; a null row means the id
     * has no region.
     */
    private static int[][] bigIndex;
    private static Image placeholder;
    /**
     * When set, holds for each id the value a stored record's length modulo 127 must match.
     */
    public static byte[] sizes;

    static {
        new ObjectList("vKey");
        placeholder = null;
    }

    /**
     * Runs only while the atlases are unset, and requests a collection after the large
     * allocations.
     */
    public static void loadBigImages() {
        if (bigImages == null) {
            bigImages = new Image[]{ImageLoader.loadImage("/Big0.png"), ImageLoader.loadImage("/Big1.png"), ImageLoader.loadImage("/Big2.png"), ImageLoader.loadImage("/Big3.png"), ImageLoader.loadImage("/Big4.png")};
            System.gc();
            placeholder = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
            System.gc();
        }
    }

    /**
     * Reads a short count, then for each id an unsigned byte and four shorts, from data or, when
     * data is null, from the record dataImage. Rows with any of the four shorts at 256 or more are
     * nulled, so drawSprite uses the cache for those ids.
     */
    public static void loadIndex(byte[] data) {
        try {
            DataInputStream stream;
            if (data == null) {
                stream = new DataInputStream(new ByteArrayInputStream(EffectData.loadRecord("dataImage")));
            } else {
                stream = new DataInputStream(new ByteArrayInputStream(data));
            }

            short count = stream.readShort();
            bigIndex = new int[count][5];

            for (int i = 0; i < count; ++i) {
                bigIndex[i][0] = stream.readUnsignedByte();
                (new StringBuffer("id hinh big= ")).append(bigIndex[i][0]).append(" sum= ").append(count);
                MathUtil.clearState();
                bigIndex[i][1] = stream.readShort();
                bigIndex[i][2] = stream.readShort();
                bigIndex[i][3] = stream.readShort();
                bigIndex[i][4] = stream.readShort();
                if (bigIndex[i][1] >= 256 || bigIndex[i][3] >= 256 || bigIndex[i][2] >= 256 || bigIndex[i][4] >= 256) {
                    bigIndex[i] = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a normal return sprites[id] is non-null: it holds either the decoded image or the
     * placeholder plus an EffectLoader request, so drawSprite does not retry the load on every
     * call.
     */
    private static void loadSmall(int id) {
        if (Graphics2.screenType == 1) {
            Image image = ImageLoader.tryLoadImage((new StringBuffer("/Small/Small")).append(id).append(".png").toString());
            if (image != null) {
                sprites[id] = new ImageFrame(image, id);
            } else {
                sprites[id] = new ImageFrame(placeholder, id);
                EffectLoader.instance().request(id);
            }
        } else {
            Image image = ImageLoader.tryLoadImage((new StringBuffer("/Small/Small")).append(id).append(".png").toString());
            if (image != null) {
                sprites[id] = new ImageFrame(image, id);
            } else {
                boolean failed = false;
                byte[] bytes;
                // Screen type 2 and id 15 read the record named 2Small15.
                if ((bytes = EffectData.loadRecord((new StringBuffer(String.valueOf(Graphics2.screenType))).append("Small").append(id).toString())) != null) {
                    // For example, a 300-byte record gives 46, so sizes[id] must be 46 for it to
                    // be decoded.
                    if (sizes != null && bytes.length % 127 != sizes[id]) {
                        failed = true;
                    }

                    if (!failed) {
                        Image decoded;
                        if ((decoded = Image.createImage(bytes, 0, bytes.length)) != null) {
                            sprites[id] = new ImageFrame(decoded, id);
                        } else {
                            failed = true;
                        }
                    }
                } else {
                    failed = true;
                }

                if (failed) {
                    sprites[id] = new ImageFrame(placeholder, id);
                    EffectLoader.instance().request(id);
                }

            }
        }
    }

    /**
     * On a cache miss this call only starts the load, so the id is first drawn on a later call.
     */
    public static void drawSprite(Graphics2 g, int id, float x, float y, int transform, int flipH, boolean flipV) {
        if (bigImages == null) {
            ImageFrame frame;
            if ((frame = sprites[id]) == null) {
                loadSmall(id);
            } else {
                g.drawImage(frame.image, 0, 0, Graphics2.imageWidth(frame.image), Graphics2.imageHeight(frame.image), transform, x, y, flipH);
            }
        } else {
            ImageFrame frame;
            if (bigIndex != null) {
                // A region is used only for a non-null row whose x and width are below the atlas
                // width and whose y and height are below its height; any other case falls back to
                // the cache.
                if (id < bigIndex.length && bigIndex[id] != null && bigIndex[id][1] < Graphics2.imageWidth(bigImages[bigIndex[id][0]]) && bigIndex[id][3] < Graphics2.imageWidth(bigImages[bigIndex[id][0]]) && bigIndex[id][2] < Graphics2.imageHeight(bigImages[bigIndex[id][0]]) && bigIndex[id][4] < Graphics2.imageHeight(bigImages[bigIndex[id][0]])) {
                    if (bigImages[bigIndex[id][0]] != null) {
                        g.drawImage(bigImages[bigIndex[id][0]], bigIndex[id][1], bigIndex[id][2], bigIndex[id][3], bigIndex[id][4], transform, x, y, flipH);
                    }
                } else if ((frame = sprites[id]) == null) {
                    loadSmall(id);
                } else {
                    frame.draw(g, transform, x, y, flipH, flipV);
                }
            } else {
                // When the atlases are loaded but the region table is not, nothing is drawn or
                // loaded while ImageLoader is in its view state.
                if (ImageLoader.currentState == ImageLoader.viewState) {
                    return;
                }

                if ((frame = sprites[id]) == null) {
                    loadSmall(id);
                } else {
                    frame.draw(g, transform, x, y, flipH, flipV);
                }
            }

        }
    }

    /**
     * Sweeps only when frameCount is a multiple of 400. Outside the view state each entry's age
     * goes up by one, and the entry is cleared once age exceeds hits by more than one;
     * ImageFrame.draw sets age back to hits when it draws on such a frame.
     */
    public static void tick() {
        int loaded = 0;
        if (ImageLoader.frameCount % 400 == 0) {
            for (int i = 0; i < sprites.length; ++i) {
                if (sprites[i] != null) {
                    ++loaded;
                    ImageFrame frame = sprites[i];
                    if (ImageLoader.currentState != ImageLoader.viewState) {
                        ++frame.age;
                        if (frame.age - frame.hits > 1) {
                            sprites[frame.index] = null;
                        }
                    }
                }
            }
        }

        // loaded is counted before eviction and is nonzero only on sweep frames; above 200 with
        // Background disabled, the whole cache is dropped.
        if (loaded > 200 && Background.disabled) {
            sprites = new ImageFrame[3000];
        }

    }
}
