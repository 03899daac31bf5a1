/*
 * A cached small sprite image carrying the two counters that SpriteCache.clearUnused uses to age
 * it out. paint draws the whole image, then stamps the frame as used. The stamp happens only on
 * frames whose count is a multiple of 400, and only outside viewState.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class SpriteFrame
{
    public int id;
    public Image image;
    public int lastUsedTick;
    public int usageCount;

    public SpriteFrame(Image img, int id)
    {
        this.image = img;
        this.id    = id;
        this.lastUsedTick  = 0;
        this.usageCount    = 0;
    }

    public final void paint(Graphics2 g, int anchor, float x, float y, int txId, boolean horizontal)
    {
        g.drawRegion(this.image, 0, 0, Graphics2.imageWidth(this.image), Graphics2.imageHeight(this.image), anchor, x, y, txId);

        if (GameCanvas.currentView == GameCanvas.viewState) return;

        // The stamp advances lastUsedTick and copies it to usageCount, resetting the gap that
        // clearUnused grows.
        int elapsed = GameCanvas.frameCount % 400;
        if (elapsed == 0)
        {
            this.lastUsedTick++;
            this.usageCount = this.lastUsedTick;
        }
    }
}
