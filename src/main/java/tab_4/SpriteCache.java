/*
 * Resolves sprite ids to images and draws them. It prefers regions of five big atlas images when a
 * region table is loaded, and otherwise uses per-id small images cached in sprites. Atlas drawing
 * needs both loadBigImages and loadBigTable to have run; until then, draw takes the small-image
 * path. A small image comes from a bundled resource or, at other zoom levels, from a stored
 * record; when neither is usable, a placeholder is cached and the image is requested from
 * GameClient. evictUnused periodically drops small frames that SpriteFrame.draw has not refreshed.
 */
package tab_4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class SpriteCache {

    /**
     * Per id: the atlas index, then the x, y, width and height passed to drawRegion; rows with any
     * of those four at 256 or above are null.
     */
    private static int[][] slices;
    private static Image[] bigImages;

    /**
     * Small frames indexed by sprite id, so ids must be below 3000.
     */
    public static SpriteFrame[] sprites = new SpriteFrame[3000];

    private static Image placeholder;

    /**
     * Optional per-id check value, compared with a stored record's length modulo 127.
     */
    public static byte[] sizeTable;

    static {
        new ItemList("vKey");
        placeholder = null;
    }

    /**
     * Runs only while bigImages is null; it also creates the 1x1 placeholder used for small images
     * that cannot be loaded, requesting garbage collection after each step.
     */
    public static void loadBigImages() {
        if (bigImages == null) {
            bigImages = new Image[]{GameCore.loadImage("/Big0.png"), GameCore.loadImage("/Big1.png"), GameCore.loadImage("/Big2.png"), GameCore.loadImage("/Big3.png"), GameCore.loadImage("/Big4.png")};
            System.gc();
            placeholder = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
            System.gc();
        }
    }

    /**
     * With null data, reads the stored record named dataImage. The format is a short count, then
     * per entry one unsigned byte atlas index and four shorts, 9 bytes each. Read errors are
     * printed, and any rows not yet read stay filled with zeros.
     */
    public static void loadBigTable(byte[] data) {
        try {
            DataInputStream stream;
            if (data == null) {
                stream = new DataInputStream(new ByteArrayInputStream(Config.loadRecord("dataImage")));
            } else {
                stream = new DataInputStream(new ByteArrayInputStream(data));
            }

            short count = stream.readShort();
            slices = new int[count][5];

            for(int i = 0; i < count; ++i) {
                slices[i][0] = stream.readUnsignedByte();
                (new StringBuffer("id hinh big= ")).append(slices[i][0]).append(" sum= ").append(count);
                MathUtil.init();
                slices[i][1] = stream.readShort();
                slices[i][2] = stream.readShort();
                slices[i][3] = stream.readShort();
                slices[i][4] = stream.readShort();
                if (slices[i][1] >= 256 || slices[i][3] >= 256 || slices[i][2] >= 256 || slices[i][4] >= 256) {
                    slices[i] = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sprites[id] in every case, so the next draw for the id finds a cached frame instead of
     * calling this again.
     */
    private static void loadSmall(int id) {
        Image image;
        if (Graphics2.zoom == 1) {
            if ((image = GameCore.loadOptionalImage((new StringBuffer("/Small/Small")).append(id).append(".png").toString())) != null) {
                sprites[id] = new SpriteFrame(image, id);
            } else {
                sprites[id] = new SpriteFrame(placeholder, id);
                GameClient.getInstance().requestImage(id);
            }
        } else {
            boolean missing = false;
            if ((image = GameCore.loadOptionalImage((new StringBuffer("/Small/Small")).append(id).append(".png").toString())) != null) {
                sprites[id] = new SpriteFrame(image, id);
            } else {
                byte[] data;
                // The record name is the zoom followed by Small and the id, such as 2Small15 for
                // zoom 2 and id 15; a 1000-byte record gives 1000 % 127 = 111, which must equal
                // sizeTable[id].
                if ((data = Config.loadRecord((new StringBuffer(String.valueOf(Graphics2.zoom))).append("Small").append(id).toString())) != null) {
                    // a stored image whose size does not match the check table counts as missing
                    if (sizeTable != null && data.length % 127 != sizeTable[id]) {
                        missing = true;
                    }

                    if (!missing) {
                        if ((image = Image.createImage(data, 0, data.length)) != null) {
                            sprites[id] = new SpriteFrame(image, id);
                        } else {
                            missing = true;
                        }
                    }
                } else {
                    missing = true;
                }

                if (missing) {
                    sprites[id] = new SpriteFrame(placeholder, id);
                    GameClient.getInstance().requestImage(id);
                }
            }
        }
    }

    /**
     * The call that first loads a small frame draws nothing; drawing starts on the next call.
     */
    public static void draw(Graphics2 g, int id, float x, float y, int transform, int anchor, boolean flag) {
        // Without atlases, small frames are drawn straight from their image, bypassing
        // SpriteFrame.draw, so their ages are not refreshed here.
        if (bigImages == null) {
            SpriteFrame frame;
            if ((frame = sprites[id]) == null) {
                loadSmall(id);
            } else {
                g.drawRegion(frame.image, 0, 0, Graphics2.getImageWidth(frame.image), Graphics2.getImageHeight(frame.image), transform, x, y, anchor);
            }
        } else if (slices == null) {
            if (!(GameCore.currentScreen == GameCore.trainingScreen)) {
                SpriteFrame frame;
                if ((frame = sprites[id]) == null) {
                    loadSmall(id);
                } else {
                    frame.draw(g, transform, x, y, anchor, flag);
                }
            }
        } else if (id < slices.length && slices[id] != null && slices[id][1] < Graphics2.getImageWidth(bigImages[slices[id][0]]) && slices[id][3] < Graphics2.getImageWidth(bigImages[slices[id][0]]) && slices[id][2] < Graphics2.getImageHeight(bigImages[slices[id][0]]) && slices[id][4] < Graphics2.getImageHeight(bigImages[slices[id][0]])) {
            // Reached only when the id has a table row whose x and width are below the atlas width
            // and whose y and height are below its height; ids failing that fall back to the small
            // frame below.
            if (bigImages[slices[id][0]] != null) {
                g.drawRegion(bigImages[slices[id][0]], slices[id][1], slices[id][2], slices[id][3], slices[id][4], transform, x, y, anchor);
            }
        } else {
            SpriteFrame frame;
            if ((frame = sprites[id]) == null) {
                loadSmall(id);
            } else {
                frame.draw(g, transform, x, y, anchor, flag);
            }

        }
    }

    /**
     * Works only on ticks divisible by 400: outside the training screen, each cached frame ages by
     * one and is dropped once age exceeds firstTick by more than 1. Example: after a refresh, age
     * equals firstTick, and two boundaries without a SpriteFrame.draw refresh make the gap 2.
     */
    public static void evictUnused() {
        int loaded = 0;
        if (GameCore.tick % 400 == 0) {
            for(int i = 0; i < sprites.length; ++i) {
                if (sprites[i] != null) {
                    ++loaded;
                    SpriteFrame frame = sprites[i];
                    if (GameCore.currentScreen != GameCore.trainingScreen) {
                        ++frame.age;
                        if (frame.age - frame.firstTick > 1) {
                            sprites[frame.index] = null;
                        }
                    }
                }
            }
        }

        // loaded is only counted on those ticks, so the full cache reset for more than 200 frames
        // under low memory can happen only then.
        if (loaded > 200 && Background.lowMemory) {
            sprites = new SpriteFrame[3000];
        }

    }

}
