/*
 * Pairs an image with the numeric id it is looked up by.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ImageEntry {

    public Image image;
    public int id;

    public ImageEntry(Image image, int id) {
        this.image = image;
        this.id = id;
    }
}
