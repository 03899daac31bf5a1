/*
 * Cuts one image into equal-height frames stacked vertically and draws a chosen frame; frame
 * indexes outside 0..frameCount - 1 draw nothing.
 */
package tab_4;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   private Image sheet;
   private int sheetHeight;
   public int frameCount;
   public int frameWidth;
   private int[] frameOffsets;
   public int frameHeight;

   public SpriteSheet(Image image, int width, int height) {
      this.sheet = image;
      this.frameWidth = width;
      this.frameHeight = height;
      this.sheetHeight = Graphics2.getImageHeight(image);
      // Rows left below the last full frame are ignored, e.g. height 45 with 10-pixel frames gives
      // 4 frames at offsets 0, 10, 20, 30.
      this.frameCount = this.sheetHeight / height;
      this.frameOffsets = new int[this.frameCount];

      // frames are stacked vertically
      for(int i = 0; i < this.frameCount; ++i) {
         this.frameOffsets[i] = i * height;
      }

   }

   public final void drawFrameAt(int frame, float x, float y, int transform, int anchor, Graphics2 g, boolean flag) {
      if(frame >= 0 && frame < this.frameCount) {
         // Always draws with transform 0, whatever transform is passed.
         g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, 0, x, y, anchor);
      }

   }

   public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics2 g, boolean flag) {
      if(frame >= 0 && frame < this.frameCount) {
         g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }

   }
}
