/*
 * Pairs an image with the numeric id used to look it up.
 */
package tab_1;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
    public Image image;
    public int id;

    public ImageEntry(Image img, int imgId){
        this.image = img;
        this.id = imgId;
    }
}
