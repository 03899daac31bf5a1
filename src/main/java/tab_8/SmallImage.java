/*
 * Pairs a cached image with its id and two usage counters. draw renders the whole image and, on
 * every 400th frame outside the training screen, bumps hits and copies it into lastHit;
 * ImageCache.flushCache ages lastHit to find unused entries.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class SmallImage {
    public int id;
    public int hits;
    public Image image;
    public int lastHit;

    public SmallImage(Image img, int id) {
        image = img;
        this.id = id;
        hits = 0;
        lastHit = 0;
    }

    public final void draw(Graphics2 g, int angle, float x, float y, int anchor, boolean mirror) {
        g.drawRegion(image, 0, 0, Graphics2.imageWidth(image), Graphics2.imageHeight(image), angle, x, y, anchor);
        if (GameCore.currentScreen == GameCore.trainingScreen) return;
        if (GameCore.frameCount % 400 == 0) {
            hits++;
            lastHit = hits;
        }
    }
}
