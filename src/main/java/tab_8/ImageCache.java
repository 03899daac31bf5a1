/*
 * Draws images by numeric id, either as regions cut from five big atlas images or as per-id small
 * images cached in a 3000-slot array. loadImages and loadRegions must both have run before the
 * atlas path is used; until then drawSmall goes to the cache. Small images load lazily on a cache
 * miss, from a bundled resource or from stored data, and fall back to a placeholder plus a
 * connection request. flushCache and SmallImage.draw share per-entry counters to evict images that
 * have not been drawn lately.
 */
package tab_8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class ImageCache {
    private static Image[] images;
    public static SmallImage[] cache = new SmallImage[3000];

    static {
        new KeyEntry("vKey");
    }

    /**
     * Translucent 1x1 image used for missing ids; it stays null until loadImages runs.
     */
    private static Image placeholder = null;
    // Per image id: index of the big image, then x, y, width and height of its region.
    private static int[][] regions;
    /**
     * When set, stored data for an id is accepted only if its length modulo 127 equals keys[id].
     */
    public static byte[] keys;

    public static void loadImages() {
        if (images == null) {
            images = new Image[] {
                GameCore.createImage("/Big0.png"),
                GameCore.createImage("/Big1.png"),
                GameCore.createImage("/Big2.png"),
                GameCore.createImage("/Big3.png"),
                GameCore.createImage("/Big4.png")
            };
            System.gc();
            placeholder = Image.createRGBImage(new int[] {0x88000000}, 1, 1, true);
            System.gc();
        }
    }

    /**
     * Each row is an unsigned atlas index followed by four shorts: x, y, width and height. A row
     * with any of these four at 256 or more is nulled, which sends that id to the cache. Null
     * input reads the stored dataImage entry instead.
     */
    public static void loadRegions(byte[] data) {
        try {
            DataInputStream dis;
            if (data == null) dis = new DataInputStream(new ByteArrayInputStream(Formatter.loadData("dataImage")));
            else dis = new DataInputStream(new ByteArrayInputStream(data));
            int count = dis.readShort();
            regions = new int[count][5];
            for (int i = 0; i < count; i++) {
                regions[i][0] = dis.readUnsignedByte();
                new StringBuffer("id hinh big= ").append(regions[i][0]).append(" sum= ").append(count);
                MathUtil.clearCache();
                regions[i][1] = dis.readShort();
                regions[i][2] = dis.readShort();
                regions[i][3] = dis.readShort();
                regions[i][4] = dis.readShort();
                if (!(regions[i][1] < 256 && regions[i][3] < 256 && regions[i][2] < 256 && regions[i][4] < 256))
                    regions[i] = null;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * At zoom 1 only the bundled resource is tried; at other zooms stored data is the second
     * source. Example: 1000 bytes give 1000 % 127 = 111, so keys[id] must be 111. A placeholder
     * entry is non-null, so its request is not repeated until the entry is evicted.
     */
    private static void loadSmall(int id) {
        boolean fallback;
        if (Graphics2.zoomLevel == 1) {
            Image img = GameCore.loadImage("/Small/Small" + id + ".png");
            if (img != null) cache[id] = new SmallImage(img, id);
            else {
                cache[id] = new SmallImage(placeholder, id);
                Connection2.getInstance().requestImage(id);
            }
            return;
        }
        Image img = GameCore.loadImage("/Small/Small" + id + ".png");
        if (img != null) {
            cache[id] = new SmallImage(img, id);
            return;
        }
        fallback = false;
        byte[] data = Formatter.loadData(Graphics2.zoomLevel + "Small" + id);
        if (data != null) {
            if (keys != null && data.length % 127 != keys[id]) fallback = true;
            if (!fallback) {
                Image img2 = null;
                try { img2 = Image.createImage(data, 0, data.length); } catch (Exception e) { }
                if (img2 != null) cache[id] = new SmallImage(img2, id);
                else fallback = true;
            }
        } else {
            fallback = true;
        }
        // Missing or mismatching data: show the placeholder and request the image.
        if (fallback) {
            cache[id] = new SmallImage(placeholder, id);
            Connection2.getInstance().requestImage(id);
        }
    }

    /**
     * A cache miss only starts loading and returns, so that image first appears on a later call.
     * Without atlases the image is drawn whole and hit counting is bypassed; with atlases but no
     * regions, nothing is drawn on the training screen.
     */
    public static void drawSmall(Graphics2 g, int id, float x, float y, int angle, int anchor, boolean mirror) {
        SmallImage si;
        if (images == null) {
            si = cache[id];
            if (si == null) { loadSmall(id); return; }
            g.drawRegion(si.image, 0, 0, Graphics2.imageWidth(si.image), Graphics2.imageHeight(si.image), angle, x, y, anchor);
        } else if (regions == null) {
            if (GameCore.currentScreen != GameCore.trainingScreen) {
                si = cache[id];
                if (si == null) { loadSmall(id); return; }
                si.draw(g, angle, x, y, anchor, mirror);
            }
        } else if (id < regions.length && regions[id] != null
                && regions[id][1] < Graphics2.imageWidth(images[regions[id][0]])
                && regions[id][3] < Graphics2.imageWidth(images[regions[id][0]])
                && regions[id][2] < Graphics2.imageHeight(images[regions[id][0]])
                && regions[id][4] < Graphics2.imageHeight(images[regions[id][0]])) {
            if (images[regions[id][0]] != null)
                g.drawRegion(images[regions[id][0]], regions[id][1], regions[id][2], regions[id][3], regions[id][4],
                        angle, x, y, anchor);
        } else {
            si = cache[id];
            if (si == null) { loadSmall(id); return; }
            si.draw(g, angle, x, y, anchor, mirror);
        }
    }

    /**
     * Entries age only on every 400th frame and not on the training screen, and SmallImage.draw
     * closes the gap on those same frames. A fresh entry (0, 0) that is never drawn reaches a gap
     * of 1 on the first pass, then 2 on the next, and is dropped.
     */
    public static void flushCache() {
        int count = 0;
        if (GameCore.frameCount % 400 == 0) {
            for (int i = 0; i < cache.length; i++) {
                if (cache[i] != null) {
                    count++;
                    SmallImage si = cache[i];
                    if (GameCore.currentScreen != GameCore.trainingScreen) {
                        si.lastHit++;
                        if (si.lastHit - si.hits > 1) cache[si.id] = null;
                    }
                }
            }
        }
        // count is zero off pass frames, so the low-memory reset happens only on a pass that finds
        // more than 200 entries.
        if (count > 200 && Config.lowMemory)
            cache = new SmallImage[3000];
    }
}
