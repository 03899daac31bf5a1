/*
 * Pairs a loaded image with its land id, so MapManager can reuse it on later maps.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
    public Image image;
    public int landId;

    public CachedImage(Image image, int landId)
    {
        this.image = image;
        this.landId = landId;
    }
}
