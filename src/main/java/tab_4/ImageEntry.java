/*
 * Pairs a land image with its land id for MapManager's image cache.
 */
package tab_4;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
    public Image image;
    public int id;

    public ImageEntry(final Image image, final int id) {
        this.image = image;
        this.id = id;
    }
}
