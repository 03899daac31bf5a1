/*
 * Supplies sprite images by numeric id from two sources: five large sheets with one rectangle per
 * id, or single small images loaded on demand into smallFrames. drawSmall uses a sheet when the
 * sheets and the rectangle table are loaded and the id's rectangle fits its sheet; otherwise it
 * uses a small frame. A small frame is loaded on its first request, and that call draws nothing. A
 * failed small load stores a placeholder frame and asks ActionManager for the id. cleanup evicts
 * small frames that were not drawn on recent 400-frame checkpoints.
 */
package tab_5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class ImageCache {
    /**
     * One row per id holding the sheet index, source x, source y, width and height; a null row
     * means the id falls back to a small frame.
     */
    private static int[][] bigInfo;
    private static Image fallbackImage;
    /**
     * Indexed directly by id, so ids must be below 3000.
     */
    public static SpriteFrame[] smallFrames = new SpriteFrame[3000];
    private static Image[] bigImages;
    public static byte[] checksums;

    static {
        new ItemList("vKey");
        fallbackImage = null;
    }

    /**
     * Runs only once; it also creates fallbackImage, so placeholder frames made before this call
     * carry a null image.
     */
    public static void loadBigImages() {
        if (ImageCache.bigImages == null) {
            ImageCache.bigImages = new Image[]{GameCanvas.loadImage("/Big0.png"), GameCanvas.loadImage("/Big1.png"), GameCanvas.loadImage("/Big2.png"), GameCanvas.loadImage("/Big3.png"), GameCanvas.loadImage("/Big4.png")};
            System.gc();
            ImageCache.fallbackImage = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
            System.gc();
        }
    }

    /**
     * Reads from the given bytes, or from stored "dataImage" when the argument is null. The format
     * is a short count, then for each id an unsigned byte and four shorts. An exception is only
     * printed, so the table can end up partly filled or keep its previous value.
     */
    public static void loadBigInfo(byte[] dis) {
        DataInputStream stream = null;
        try {
            if (dis == null) {
                stream = new DataInputStream(new ByteArrayInputStream(Storage.load("dataImage")));
            } else {
                stream = new DataInputStream(new ByteArrayInputStream(dis));
            }
            ImageCache.bigInfo = new int[stream.readShort()][5];
            for (int i = 0; i < bigInfo.length; ++i) {
                bigInfo[i][0] = stream.readUnsignedByte();
                new StringBuffer("id hinh big= ").append(bigInfo[i][0]).append(" sum= ").append(ImageCache.bigInfo.length);
                MathUtil.trace();
                bigInfo[i][1] = stream.readShort();
                bigInfo[i][2] = stream.readShort();
                bigInfo[i][3] = stream.readShort();
                bigInfo[i][4] = stream.readShort();
                // Any value of 256 or more drops the entry; a width of 300, for example, makes the
                // id fall back to small frames.
                if (bigInfo[i][1] >= 256 || bigInfo[i][3] >= 256 || bigInfo[i][2] >= 256 || bigInfo[i][4] >= 256) {
                    bigInfo[i] = null;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Size tier 1 tries only the bundled resource. Other tiers then try stored bytes keyed by
     * tier, "Small" and id, for example "2Small15" for tier 2 and id 15. With checksums present, a
     * 1000-byte buffer must have checksums[id] equal to 111, since 1000 % 127 is 111.
     */
    private static void loadSmall(int id) {
        if (Graphics2.sizeTier == 1) {
            Image image = null;
            if ((image = GameCanvas.loadOptionalImage(new StringBuffer("/Small/Small").append(id).append(".png").toString())) != null) {
                smallFrames[id] = new SpriteFrame(image, id);
            } else {
                smallFrames[id] = new SpriteFrame(fallbackImage, id);
                ActionManager.getInstance().request(id);
            }
        } else {
            byte failed = 0;
            Image image = null;
            if ((image = GameCanvas.loadOptionalImage(new StringBuffer("/Small/Small").append(id).append(".png").toString())) != null) {
                smallFrames[id] = new SpriteFrame(image, id);
            } else {
                byte[] buffer = Storage.load(new StringBuffer(String.valueOf(Graphics2.sizeTier)).append("Small").append(id).toString());
                if (buffer != null) {
                    // A stored image whose size does not match its checksum is treated as damaged
                    if (checksums != null && buffer.length % 127 != checksums[id]) {
                        failed = 1;
                    }
                    if (failed == 0) {
                        try {
                            image = Image.createImage(buffer, 0, buffer.length);
                        } catch (Exception ex) {
                            image = null;
                        }
                        if (image != null) {
                            smallFrames[id] = new SpriteFrame(image, id);
                        } else {
                            failed = 1;
                        }
                    }
                } else {
                    failed = 1;
                }
                if (failed != 0) {
                    smallFrames[id] = new SpriteFrame(fallbackImage, id);
                    ActionManager.getInstance().request(id);
                }
            }
        }
    }

    /**
     * The first branch draws the frame directly rather than through SpriteFrame.draw, so those
     * draws never refresh the frame's counters. When sheets are loaded but the table is not,
     * nothing is drawn in the view state.
     */
    public static void drawSmall(Graphics2 g, int id, float x, float y, int transform, int anchor, boolean flag) {
        if (ImageCache.bigImages == null) {
            SpriteFrame smallFrame;
            if ((smallFrame = ImageCache.smallFrames[id]) == null) {
                loadSmall(id);
                return;
            }
            g.drawImage(smallFrame.image, 0, 0, Graphics2.imageWidth(smallFrame.image), Graphics2.imageHeight(smallFrame.image), transform, x, y, anchor);
        } else if (ImageCache.bigInfo != null) {
            // The comparisons are strict, so a rectangle whose width equals the sheet width is
            // rejected and falls back to a small frame.
            if (id < bigInfo.length && bigInfo[id] != null && bigInfo[id][1] < Graphics2.imageWidth(ImageCache.bigImages[bigInfo[id][0]]) && bigInfo[id][3] < Graphics2.imageWidth(ImageCache.bigImages[bigInfo[id][0]]) && bigInfo[id][2] < Graphics2.imageHeight(ImageCache.bigImages[bigInfo[id][0]]) && bigInfo[id][4] < Graphics2.imageHeight(ImageCache.bigImages[bigInfo[id][0]])) {
                if (ImageCache.bigImages[bigInfo[id][0]] != null) {
                    g.drawImage(ImageCache.bigImages[bigInfo[id][0]], bigInfo[id][1], bigInfo[id][2], bigInfo[id][3], bigInfo[id][4], transform, x, y, anchor);
                }
            } else {
                SpriteFrame smallFrame;
                if ((smallFrame = ImageCache.smallFrames[id]) == null) {
                    loadSmall(id);
                    return;
                }
                smallFrame.draw(g, transform, x, y, anchor, flag);
            }
        } else if (GameCanvas.gameState != GameCanvas.viewState) {
            SpriteFrame smallFrame;
            if ((smallFrame = ImageCache.smallFrames[id]) == null) {
                loadSmall(id);
                return;
            }
            smallFrame.draw(g, transform, x, y, anchor, flag);
        }
    }

    /**
     * Every 400 frames, each held frame's age rises by one, and the frame is dropped once age
     * exceeds count by more than 1. A frame never drawn on a checkpoint frame reaches age 2 with
     * count 0 on the second pass and is removed. Frames are not aged in the view state.
     */
    public static void cleanup() {
        int loaded = 0;
        if (GameCanvas.frameCounter % 400 == 0) {
            for (int i = 0; i < ImageCache.smallFrames.length; ++i) {
                if (ImageCache.smallFrames[i] != null) {
                    ++loaded;
                    SpriteFrame sf = ImageCache.smallFrames[i];
                    if (GameCanvas.gameState != GameCanvas.viewState) {
                        sf.age = sf.age + 1;
                        if (sf.age - sf.count > 1) {
                            ImageCache.smallFrames[sf.id] = null;
                        }
                    }
                }
            }
        }
        // loaded is counted only on checkpoint frames, so the whole array is replaced only on
        // those frames.
        if (loaded > 200 && Background.skipDraw) {
            ImageCache.smallFrames = new SpriteFrame[3000];
        }
    }
}
