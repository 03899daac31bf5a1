/*
 * Draws a bordered box of wrapped text, placed either above a fixed point or above a Boss that it
 * follows each frame. show and showFollowing lay the box out and pass it to enqueue. update counts
 * the display frames down and removes the box from Game.drawTasks, and paint draws the frame, the
 * panel image and the text.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class MessageBox extends DrawableTask {
   private static Image panelImage = TrainingScreen.chatImage;
   private int displayFrames;
   private int anchorX;
   private int anchorY;
   private int boxX;
   private int boxY;
   private int boxWidth = 60;
   private int boxHeight;
   private String[] lines;
   private Boss target;
   private boolean followTarget;

   /**
    * Text wraps to 50 pixels inside a 60-wide box, and each wrapped row adds 10 pixels of height,
    * plus 4 overall. The box is centred on the anchor with its bottom at the anchor: three rows at
    * (100, 80) give height 34, anchor (98, 76) and top-left corner (68, 42).
    */
   public final void show(int frames, int x, int y, String text) {
      this.followTarget = false;
      this.lines = Fonts.wrapper.wrapText(text, this.boxWidth - 10);
      this.boxHeight = 10 * this.lines.length + 4;
      this.anchorX = x - 2;
      this.anchorY = y - 4;
      this.boxX = this.anchorX - this.boxWidth / 2;
      this.boxY = this.anchorY - this.boxHeight;

      // keep the box inside the screen horizontally
      while(this.boxX < 10) {
         ++this.boxX;
      }

      while(this.boxX + this.boxWidth > Game.screenWidth - 10) {
         --this.boxX;
      }

      this.displayFrames = frames;
      super.enqueue();
   }

   /**
    * The anchor is taken from the box's previous position, and update replaces it from the
    * target's position on each call.
    */
   public final void showFollowing(int frames, Boss target, String text) {
      this.target = target;
      this.followTarget = true;
      this.lines = Fonts.wrapper.wrapText(text, this.boxWidth - 10);
      this.boxHeight = 10 * this.lines.length + 4;
      this.anchorX = this.boxX - 2;
      this.anchorY = this.boxY - 4;
      this.boxX = this.anchorX - this.boxWidth / 2;
      this.boxY = this.anchorY - this.boxHeight;
      this.displayFrames = frames;
      super.enqueue();
   }

   public final void update() {
      if(this.followTarget && this.target != null) {
         // Places the box 40 pixels above the target, then applies the same anchor offsets as
         // show.
         this.boxX = this.target.posX;
         this.boxY = this.target.posY - 40;
         this.anchorX = this.boxX - 2;
         this.anchorY = this.boxY - 4;
         this.boxX = this.anchorX - (this.boxWidth >> 1);
         this.boxY = this.anchorY - this.boxHeight;
      }

      // A count of 0 or less keeps the box shown until something else removes it. Counting down to
      // 0 removes it from Game.drawTasks.
      if(this.displayFrames > 0) {
         --this.displayFrames;
         if(this.displayFrames == 0) {
            Game.drawTasks.removeElement(this);
         }
      }

   }

   public final void paint(ScaledGraphics g) {
      // A following box whose target is null is not drawn at all.
      if(!this.followTarget || this.target != null) {
         g.setColor(16711553);
         g.fillRect(this.boxX - 5, this.boxY - 5, this.boxWidth + 10, this.boxHeight + 10);
         g.setColor(0);
         int frameX = this.boxX - 5;
         int frameY = this.boxY - 5;
         int frameWidth = this.boxWidth + 10;
         int frameHeight = this.boxHeight + 10;
         g.fillRect(frameX, frameY, 1, frameHeight);
         g.fillRect(frameX + frameWidth, frameY, 1, frameHeight);
         g.fillRect(frameX, frameY, frameWidth, 1);
         g.fillRect(frameX, frameY + frameHeight, frameWidth + 1, 1);
         g.drawImage(panelImage, this.anchorX, this.anchorY + 5, 0);
         int lineY = this.boxY + 2;

         // Rows are centred on the box and spaced 10 pixels apart, matching the height computed
         // when the box was laid out.
         for(int i = 0; i < this.lines.length; ++i) {
            Fonts.textFont.drawString(g, this.lines[i], this.boxX + this.boxWidth / 2, lineY, 2);
            lineY += 10;
         }

      }
   }
}
