/*
 * Draws a vertical column of animated sprites at a fixed x, with one cell every 20 pixels from the
 * bottom of the view upward. Each cell's frame starts at its index mod 3 so neighbouring cells are
 * out of step, and every second canvas frame all cells advance through frames 0 to 2. The sprite
 * sheet and image are static and shared by every instance.
 */
package tab_5;

import java.util.Random;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class SpinningEffect {
   public int posX;
   public int posY;
   private static SpriteSheet sprite = null;
   private static Image image;
   private int count;
   private int[] frames;
   private int spacing = 20;

   public SpinningEffect(int x, int y, int unused) {
      new Random();
      if (image == null) {
         image = GameCanvas.loadImage("/eff/locxoay.png");
      }

      this.posX = x - 10;
      this.posY = 3;
      // Enough cells to cover the view height plus two extra; worked: a 320-pixel view gives 18.
      this.count = GameCanvas.viewHeight / this.spacing + 2;
      this.frames = new int[this.count];
      if (sprite == null) {
         sprite = new SpriteSheet(image, 40, 32);
      }

      for(int index = 0; index < this.count; ++index) {
         this.frames[index] = index % 3;
      }

   }

   public final void draw(Graphics2 g) {
      if (sprite != null) {
         for(int index = 0; index < this.count; ++index) {
            // Positions are relative to the camera's y, so the column stays fixed on screen as the
            // camera moves.
            sprite.drawFrame(this.frames[index], this.posX, GameCanvas.viewHeight + Camera.cameraY - index * this.spacing, 0, 3, g, false);
         }
      }

   }

   public final void update() {
      if (this.posY < 0) {
         EffectLayer.spinningEffects.removeElement(this);
      }

      if (GameCanvas.frameCounter % 2 == 0) {
         for(int index = 0; index < this.count; ++index) {
            ++this.frames[index];
            if (this.frames[index] > 2) {
               this.frames[index] = 0;
            }
         }

      }
   }
}
