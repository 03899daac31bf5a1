/*
 * Timed map object: construction places a type 1 marker and loads a shared image once. Each update
 * first handles expiry by setting Camera.shakeType 2, placing seven type 7 markers at points from
 * computeCurvePoints and removing itself from TrainingScreen.timeBombList. It then runs a one-shot
 * footprint check started by falling, then a per-call drop while landed is set that stops at the
 * first solid pixel.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class PotionEffect {
   public int id;
   public int x;
   public int y;
   public int timeLeft;
   public boolean expired;
   public boolean falling;
   private boolean landed;
   public static Image image;
   public byte progress;
   private int fallSpeed;

   public PotionEffect(int id, int x, int y, int timeLeft) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.timeLeft = timeLeft;
      new Marker(x, y, (byte)1);
      if(image == null) {
         image = Game.loadOptionalImage("/eff/thuocno.png");
      }

   }

   public final void update() {
      int i;
      int[][] points;
      int[] hit;
      // Removal does not end the call; the drop steps below still run.
      if(this.expired) {
         Camera.shakeType = 2;
         points = TrainingScreen.computeCurvePoints(this.x, this.y, 7);

         for(i = 0; i < 7; ++i) {
            new Marker(points[0][i], points[1][i], (byte)7);
         }

         TrainingScreen.timeBombList.removeElement(this);
      }

      // A one-shot check: landed stays true only if none of the 14 points from x - 7 to x +
      // 6 at y is solid.
      if(this.falling) {
         this.landed = true;

         for(i = 0; i < 14; ++i) {
            if(TrainingScreen.mapManager.isBlocked(this.x - 7 + i, this.y)) {
               this.landed = false;
               this.fallSpeed = 0;
               break;
            }
         }

         this.falling = false;
      }

      // Speed grows by 1 on each call, so y advances 1, 2, 3, i.e. 6 px after three calls.
      if(this.landed) {
         int startX = this.x;
         int startY = this.y;
         ++this.fallSpeed;
         this.y += this.fallSpeed;

         // Only the row at the new y is tested, across x - 7 to x + 6.
         for(int j = 0; j < 14; ++j) {
            if(TrainingScreen.mapManager.isBlocked(this.x - 7 + j, this.y)) {
               this.landed = false;
               this.fallSpeed = 0;
               // On contact, y moves to the point clipPath returns, if any.
               if((hit = ImageCache.clipPath(startX, startY, this.x, this.y)) != null) {
                  this.y = hit[1];
               }
               break;
            }
         }
      }

   }
}
