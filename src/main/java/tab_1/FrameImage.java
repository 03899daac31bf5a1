/*
 * Cached image entry whose two counters let ImageLoader.releaseUnused tell whether it is still
 * being drawn.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class FrameImage {
   public Image image;
   public int index;
   public int frameCounter;
   public int lastFrame;

   public FrameImage(Image image, int index) {
      this.image = image;
      this.index = index;
      this.frameCounter = 0;
      this.lastFrame = 0;
   }

   public final void draw(ScaledGraphics graphics, int transform, float x, float y, int anchor, boolean background) {
      graphics.drawRegion(this.image, 0, 0, ScaledGraphics.getScaledWidth(this.image), ScaledGraphics.getScaledHeight(this.image), transform, x, y, anchor);
      // Off the play screen, a draw on a 400th tick bumps frameCounter and sets lastFrame equal to
      // it, closing the gap that releaseUnused grows on each sweep.
      if(Game.currentScreen != Game.playScreen && Game.tick % 400 == 0) {
         ++this.frameCounter;
         this.lastFrame = this.frameCounter;
      }

   }
}
