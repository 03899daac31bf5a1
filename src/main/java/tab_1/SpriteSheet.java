/*
 * Cuts one image into equal frames stacked top to bottom and draws a chosen frame by index, with
 * frame i at y offset i times frameHeight.
 */
package tab_1;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   public int frameCount;
   public int frameWidth;
   public int frameHeight;
   private int[] frameOffsets;
   private Image sheet;
   private int sheetHeight;

   public SpriteSheet(Image sheet, int frameWidth, int frameHeight) {
      this.sheet = sheet;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      // The frame count comes from the scaled height, and any leftover strip shorter than one
      // frame is dropped.
      this.sheetHeight = ScaledGraphics.getScaledHeight(sheet);
      // frames are stacked vertically
      this.frameCount = this.sheetHeight / frameHeight;
      this.frameOffsets = new int[this.frameCount];

      for(int i = 0; i < this.frameCount; ++i) {
         this.frameOffsets[i] = i * frameHeight;
      }

   }

   public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g, boolean unused) {
      // Indices outside 0 to frameCount-1 draw nothing.
      if(frame >= 0 && frame < this.frameCount) {
         g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }
   }

   /**
    * Takes float coordinates and draws with transform 0.
    */
   public final void drawFrameAt(int frame, float x, float y, int transform, int anchor, ScaledGraphics g, boolean unused) {
      if(frame >= 0 && frame < this.frameCount) {
         g.drawRegion(this.sheet, 0, this.frameOffsets[frame], this.frameWidth, this.frameHeight, 0, x, y, anchor);
      }
   }
}
