/*
 * Maps image ids to something drawable from two sources: regions of five big sprite sheets
 * described by regionTable, and per-id small images cached in smallImages. Before loadBigImages
 * runs, drawImage uses only the small cache; afterwards a usable regionTable row wins, otherwise
 * it falls back to the small cache. A cache miss calls loadSmallImage and draws nothing on that
 * call. releaseUnused periodically drops small images that FrameImage.draw has not kept current.
 */
package tab_1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class ImageLoader {

    /**
     * One row per image id: sheet index 0 to 4, then the source x, y, width and height passed to
     * drawRegion; a null row means no region.
     */
    private static int[][] regionTable;
    private static Image[] bigImages;
    /**
     * Indexed by image id, so ids must be below 3000; null means not loaded yet or evicted.
     */
    public static FrameImage[] smallImages = new FrameImage[3000];
    private static Image emptyImage;
    /**
     * When set, a stored small image is accepted only if its byte length mod 127 equals the entry
     * for its id.
     */
    public static byte[] checksums;

    static {
        new MenuList("vKey");
        emptyImage = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
    }

    /**
     * Loads the big sprite sheets and the placeholder image once.
     */
    public static void loadBigImages() {
        if (bigImages == null) {
            bigImages = new Image[]{
                    Game.loadImage("/Big0.png"),
                    Game.loadImage("/Big1.png"),
                    Game.loadImage("/Big2.png"),
                    Game.loadImage("/Big3.png"),
                    Game.loadImage("/Big4.png")};
            System.gc();
            emptyImage = Image.createRGBImage(new int[]{-2013265920}, 1, 1, true);
            System.gc();
        }
    }

    /**
     * load bảng ánh xạ từ DataStream
     * @param data : bảng ánh xạ
     */
    public static void loadRegionTable(byte[] data) {
        try {
            DataInputStream stream;
            if (data == null) {
                stream = new DataInputStream(new ByteArrayInputStream(Format.loadBytes("dataImage")));
            } else {
                stream = new DataInputStream(new ByteArrayInputStream(data));
            }

            // Layout: a short row count, then for each row an unsigned byte sheet index and four
            // shorts.
            regionTable = new int[stream.readShort()][5];

            for (int i = 0; i < regionTable.length; ++i) {
                regionTable[i][0] = stream.readUnsignedByte();
                (new StringBuffer("id hinh big= ")).append(regionTable[i][0]).append(" sum= ").append(regionTable.length);
                MathUtil.init();
                regionTable[i][1] = stream.readShort();
                regionTable[i][2] = stream.readShort();
                regionTable[i][3] = stream.readShort();
                regionTable[i][4] = stream.readShort();
                // Any coordinate of 256 or more nulls the row, so that id goes to the small cache;
                // e.g. x 300 drops it.
                if (regionTable[i][1] >= 256 || regionTable[i][3] >= 256 || regionTable[i][2] >= 256 || regionTable[i][4] >= 256) {
                    regionTable[i] = null;
                }
            }
        } catch (Exception e) {
            // Read errors are printed, not rethrown; rows not yet read keep all zeros.
            e.printStackTrace();
        }

    }

    /**
     * Load hình ảnh chỉ định nhở
     *
     * @param index : mã ánh xạ
     */
    private static void loadSmallImage(int index) {
        Image iName;
        // Reused as a failure flag: nonzero means the stored bytes were absent, failed the
        // checksum or did not decode.
        int transform = 0;
        byte[] bytes;
        Image decoded;
        // At scale 1 only the bundled /Small/SmallN.png resource is tried; other scales also try a
        // stored record named by scale, Small and the id, e.g. 2Small15.
        if (ScaledGraphics.scale == 1) {
            if ((iName = Game.loadOptionalImage(new StringBuffer("/Small/Small").append(index).append(".png").toString())) != null) {
                smallImages[index] = new FrameImage(iName, index);
            } else {
                // Filling the slot with the placeholder makes later draws reuse it instead of
                // loading and requesting again, until the entry is evicted.
                smallImages[index] = new FrameImage(emptyImage, index);
                NetworkClient.getInstance().requestImage(index);
            }
        } else if ((iName = Game.loadOptionalImage(new StringBuffer("/Small/Small").append(index).append(".png").toString())) != null) {
            smallImages[index] = new FrameImage(iName, index);
        } else {
            if ((bytes = Format.loadBytes((new StringBuffer(String.valueOf(ScaledGraphics.scale))).append("Small").append(index).toString())) != null) {
                // E.g. 300 bytes gives 300 % 127 = 46, which must match checksums[index].
                if (checksums != null && bytes.length % 127 != checksums[index]) {
                    transform = 1;
                }

                if (transform == 0) {
                    try {
                        if ((decoded = Image.createImage(bytes, 0, bytes.length)) != null) {
                            smallImages[index] = new FrameImage(decoded, index);
                        } else {
                            transform = 1;
                        }
                    } catch (IllegalArgumentException e) {
                        transform = 1;
                    }
                }
            } else {
                transform = 1;
            }

            if (transform != 0) {
                smallImages[index] = new FrameImage(emptyImage, index);
                NetworkClient.getInstance().requestImage(index);
            }
        }

    }


    /**
     * @param graphics : đồ họa căn chỉnh
     * @param imageId  : mã hình ảnh
     * @param moveX    : trục x, mã vị trí
     * @param moveY    : trục y, mã vị trí
     * @param transform : Phép biến đổi
     * @param anchor    : điểm bám
     * @param bg        : cờ nền
     */
    public static void drawImage(ScaledGraphics graphics, int imageId, float moveX, float moveY, int transform, int anchor, boolean bg) {
        FrameImage frame;
        // Without big sheets, a cached small image is drawn straight through drawRegion, bypassing
        // FrameImage.draw, so its counters are not refreshed.
        if (bigImages == null) {
            if ((frame = smallImages[imageId]) == null) {
                loadSmallImage(imageId);
            } else {
                graphics.drawRegion(frame.image, 0, 0, ScaledGraphics.getScaledWidth(frame.image), ScaledGraphics.getScaledHeight(frame.image), transform, moveX, moveY, anchor);
            }

        } else {
            if (regionTable != null) {
                // The row is used only if it exists and x and width are each below the sheet's
                // scaled width and y and height each below its scaled height.
                if (imageId < regionTable.length && regionTable[imageId] != null && regionTable[imageId][1] < ScaledGraphics.getScaledWidth(bigImages[regionTable[imageId][0]]) && regionTable[imageId][3] < ScaledGraphics.getScaledWidth(bigImages[regionTable[imageId][0]]) && regionTable[imageId][2] < ScaledGraphics.getScaledHeight(bigImages[regionTable[imageId][0]]) && regionTable[imageId][4] < ScaledGraphics.getScaledHeight(bigImages[regionTable[imageId][0]])) {
                    if (bigImages[regionTable[imageId][0]] != null) {
                        graphics.drawRegion(bigImages[regionTable[imageId][0]], regionTable[imageId][1], regionTable[imageId][2], regionTable[imageId][3], regionTable[imageId][4], transform, moveX, moveY, anchor);
                    }
                    // A matching row returns here even when that sheet is null, so the small cache
                    // is not tried.
                    return;
                }

                if ((frame = smallImages[imageId]) == null) {
                    loadSmallImage(imageId);
                } else {
                    frame.draw(graphics, transform, moveX, moveY, anchor, bg);
                }
            } else if (Game.currentScreen != Game.playScreen) {
                if ((frame = smallImages[imageId]) == null) {
                    loadSmallImage(imageId);
                } else {
                    frame.draw(graphics, transform, moveX, moveY, anchor, bg);
                }
            }

        }
    }

    /**
     * Giải phóng các bộ nhớ không dùng
     */
    public static void releaseUnused() {
        int sum = 0;
        // Sweeps only on every 400th tick, the ticks on which FrameImage.draw refreshes counters;
        // e.g. a new entry at 0/0 that is not drawn on sweep ticks has a gap of 1 after one sweep
        // and is dropped on the second.
        if (Game.tick % 400 == 0) {
            for (int i = 0; i < smallImages.length; i++) {
                if (smallImages[i] != null) {
                    ++sum;
                    FrameImage frame = smallImages[i];
                    if (Game.currentScreen != Game.playScreen) {
                        ++frame.lastFrame;
                        if (frame.lastFrame - frame.frameCounter > 1) {
                            // frame.index equals i, since loadSmallImage stores each frame under
                            // its own id.
                            smallImages[frame.index] = null;
                        }
                    }
                }
            }
        }

        // sum is counted only on sweep frames, so the full reset happens only then, with over 200
        // cached images and ClickHandler.lowMemory set.
        if (sum > 200 && ClickHandler.lowMemory) {
            smallImages = new FrameImage[3000];
        }
    }
}
