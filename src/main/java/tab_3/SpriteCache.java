/*
 * Supplies sprite images by index from one of two sources: five big atlas images with a source
 * rectangle per index, or single small images cached in frames. drawFrame picks the source from
 * whether atlases and the rectangle table are loaded. A missing small frame is loaded on its first
 * request and drawn from the next call onward. loadSmallImage tries a bundled resource, then a
 * stored record checked against sizeTable, then a placeholder. clearUnused periodically drops
 * frames that SpriteFrame.paint has not stamped as used.
 */
package tab_3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class SpriteCache
{
    /**
     * Small-image cache indexed by sprite id. Slots are filled on demand by loadSmallImage and
     * cleared by clearUnused.
     */
    public static SpriteFrame[] frames = new SpriteFrame[3000];
    /**
     * Expected stored-record length modulo 127 for each index; while null, stored images are not
     * checked.
     */
    public static byte[] sizeTable;
    private static Image[] bigImages;
    /**
     * Per index: an atlas number, then four shorts passed to drawRegion as the source rectangle. A
     * row is null when any of the four is 256 or more.
     */
    private static int[][] spriteRects;
    /**
     * The 1x1 image drawn in place of sprites that cannot be loaded; it stays null until
     * loadBigImages runs.
     */
    private static Image placeholder = null;

    static
    {
        new KeyEntry("vKey");
    }

    /**
     * Loads the five atlases and creates the placeholder once; later calls do nothing while
     * bigImages is set.
     */
    public static void loadBigImages()
    {

        if (bigImages == null)
        {

            bigImages = new Image[] {
            GameCanvas.loadImage("/Big0.png"), GameCanvas.loadImage("/Big1.png"), GameCanvas.loadImage("/Big2.png"), GameCanvas.loadImage("/Big3.png"), GameCanvas.loadImage("/Big4.png")
            };
            System.gc();
            placeholder = Image.createRGBImage(new int[] { -2013265920 }, 1, 1, true);
            System.gc();
        }
    }

    /**
     * Fills spriteRects, not sizeTable, from data when given, else from the stored dataImage
     * record. The format is a short count, then per entry an unsigned byte atlas index and four
     * shorts.
     */
    public static void loadSizeTable(byte[] data)
    {
        try
        {
            DataInputStream stream;
            if (data == null)
            {
                stream = new DataInputStream(new ByteArrayInputStream(RecordStore2.readRecord("dataImage")));
            }
            else
            {
                stream = new DataInputStream(new ByteArrayInputStream(data));
            }

            int count = stream.readShort();
            spriteRects = new int[count][5];
            for (int i = 0; i < count; i++)
            {
                spriteRects[i][0] = stream.readUnsignedByte();
                new StringBuffer("id hinh big= ").append(spriteRects[i][0]).append(" sum= ").append(count);
                MathUtil.noOp();
                spriteRects[i][1] = stream.readShort();
                spriteRects[i][2] = stream.readShort();
                spriteRects[i][3] = stream.readShort();
                spriteRects[i][4] = stream.readShort();
                // Nulling the row sends that index down the small-image path in drawFrame.
                if (spriteRects[i][1] >= 256 || spriteRects[i][3] >= 256 || spriteRects[i][2] >= 256 || spriteRects[i][4] >= 256)
                {
                    spriteRects[i] = null;
                }
            }
        }
        catch (Exception e)
        {
			// A read error is printed and not rethrown.
			e.printStackTrace();
		}
    }

    /**
     * With rowOffset 1 only bundled resources are tried. Otherwise a missing resource falls back
     * to a record named rowOffset followed by Small and the index, such as 2Small15.
     */
    private static void loadSmallImage(int index)
    {

        if (Graphics2.rowOffset == 1)
        {

            Image img = GameCanvas.loadResourceImage(new StringBuffer("/Small/Small").append(index).append(".png").toString());
            if (img != null)
            {

                frames[index] = new SpriteFrame(img, index);
            }
            else
            {

                frames[index] = new SpriteFrame(placeholder, index);
                // Installing the placeholder keeps the slot non-null, so drawFrame does not retry
                // the load until the slot is cleared.
                Achievements.get().unlock(index);

            }
        }
        else
        {
            Image img = GameCanvas.loadResourceImage(new StringBuffer("/Small/Small").append(index).append(".png").toString());
            if (img != null)
            {

                frames[index] = new SpriteFrame(img, index);
            }
            else
            {

                boolean needFallback = false;
                byte[] base = RecordStore2.readRecord(new StringBuffer(String.valueOf(Graphics2.rowOffset)).append("Small").append(index).toString());
                if (base != null)
                {
                    // stored image data is checked against its size checksum
                    if (sizeTable != null && base.length % 127 != sizeTable[index])
                    {
                        // A 1000-byte record must match a sizeTable value of 111, since 1000 % 127
                        // is 111.
                        needFallback = true;
                    }
                    if (!needFallback)
                    {
                        byte[] buffer = base;
                        img = Image.createImage(buffer, 0, buffer.length);
                        if (img != null)
                        {

                            frames[index] = new SpriteFrame(img, index);
                        }
                        else
                        {

                            needFallback = true;
                        }
                    }
                }
                else
                {
                    needFallback = true;
                }
                if (needFallback)
                {

                    frames[index] = new SpriteFrame(placeholder, index);
                    Achievements.get().unlock(index);
                }
            }
        }
    }

    public static void drawFrame(Graphics2 g, int index, float x, float y, int width, int height, boolean flip)
    {
        if(bigImages == null)
        {
            SpriteFrame frame = frames[index];
            if (frame == null)
            {
                // The load happens instead of drawing, so nothing appears for this index until the
                // next call.
                loadSmallImage(index);
                return;
            }
            // This path draws the image directly, so SpriteFrame.paint's usage stamp is not
            // updated here.
            g.drawRegion(frame.image, 0, 0, Graphics2.imageWidth(frame.image), Graphics2.imageHeight(frame.image), width, x, y, height);
            return;
        }
        else if(spriteRects != null)
        {
            // Falls back to the small frame when the index has no rectangle, or when any rectangle
            // value reaches the atlas's width (x and width) or height (y and height).
            if (index >= spriteRects.length || spriteRects[index] == null
                || spriteRects[index][1] >= Graphics2.imageWidth(bigImages[spriteRects[index][0]])
                || spriteRects[index][3] >= Graphics2.imageWidth(bigImages[spriteRects[index][0]])
                || spriteRects[index][2] >= Graphics2.imageHeight(bigImages[spriteRects[index][0]])
                || spriteRects[index][4] >= Graphics2.imageHeight(bigImages[spriteRects[index][0]]))
            {

                SpriteFrame frame = frames[index];
                if (frame == null)
                {
                    loadSmallImage(index);
                    return;
                }
                frame.paint(g, width, x, y, height, flip);
                return;
            }
            // A null atlas draws nothing for this index.
            if (bigImages[spriteRects[index][0]] != null)
            {
                g.drawRegion(bigImages[spriteRects[index][0]], spriteRects[index][1], spriteRects[index][2], spriteRects[index][3], spriteRects[index][4], width, x, y, height);
                return;
            }
        }
        else
        {
            // With atlases loaded but no rectangle table, nothing is drawn while currentView
            // equals viewState.
            if (GameCanvas.currentView == GameCanvas.viewState) return;
            SpriteFrame frame = frames[index];
            if (frame == null)
            {
                loadSmallImage(index);
                return;
            }
            frame.paint(g, width, x, y, height, flip);
            return;
        }
    }

    /**
     * Runs its check only when frameCount is a multiple of 400. Each check raises every frame's
     * usageCount, and a frame is dropped once that exceeds lastUsedTick by more than 1. Paints on
     * check frames keep a frame alive.
     */
    public static void clearUnused()
    {
        int count = 0;
        if (GameCanvas.frameCount % 400 == 0)
        {
            for (int i = 0; i < frames.length; i++)
            {
                if (frames[i] != null)
                {
                    count++;
                    SpriteFrame frame = frames[i];
                    // While currentView is viewState, frames are counted but not aged.
                    if (GameCanvas.currentView == GameCanvas.viewState) continue;
                    frame.usageCount++;
                    if (frame.usageCount - frame.lastUsedTick > 1)
                    {

                        frames[frame.id] = null;
                    }
                }
            }
        }
        // count is nonzero only on check frames, so the full reset happens only then. It needs
        // more than 200 cached frames and ScreenFrame.needsReset set, and the new array discards
        // every cached frame.
        if (count > 200 && ScreenFrame.needsReset)
        {
            frames = new SpriteFrame[3000];
        }
    }
}
