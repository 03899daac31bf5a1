package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class PotionEffect {
   public int posX;
   public int posY;
   public int targetY;
   public int frame;
   public boolean expired;
   public boolean falling;
   private boolean landed;
   public static Image image;
   public byte type;
   private int fallSpeed;

   /**
    * The shared image is loaded on the first construction only.
    */
   public PotionEffect(int posX, int posY, int targetY, int frame) {
      this.posX = posX;
      this.posY = posY;
      this.targetY = targetY;
      this.frame = frame;
      new Marker(posY, targetY, (byte)1);
      if(image == null) {
         image = Game.loadOptionalImage("/eff/thuocno.png");
      }

   }

   public final void update() {
      int i;
      int[][] points;
      int[] hit;
      // On expiry, seven markers are spawned at scatter points and the effect leaves timeBombList;
      // the rest of this update still runs.
      if(this.expired) {
         Camera.shakeType = 2;
         points = TrainingScreen.getScatterPoints(this.posY, this.targetY, 7);

         for(i = 0; i < 7; ++i) {
            new Marker(points[0][i], points[1][i], (byte)7);
         }

         TrainingScreen.timeBombList.removeElement(this);
      }

      // A one-shot check: landed stays true only if none of the 14 points from posY - 7 to posY +
      // 6 at targetY is solid.
      if(this.falling) {
         this.landed = true;

         for(i = 0; i < 14; ++i) {
            if(TrainingScreen.terrain.isSolid(this.posY - 7 + i, this.targetY)) {
               this.landed = false;
               this.fallSpeed = 0;
               break;
            }
         }

         this.falling = false;
      }

      if(this.landed) {
         int startX = this.posY;
         int startY = this.targetY;
         // Speed grows by 1 per update, so the drops are 1, 2, 3..., 6 pixels in total after three
         // updates.
         ++this.fallSpeed;
         this.targetY += this.fallSpeed;

         for(int j = 0; j < 14; ++j) {
            if(TrainingScreen.terrain.isSolid(this.posY - 7 + j, this.targetY)) {
               this.landed = false;
               this.fallSpeed = 0;
               // On contact, targetY moves to the point clipPath returns, if any.
               if((hit = ImageCache.clipPath(startX, startY, this.posY, this.targetY)) != null) {
                  this.targetY = hit[1];
               }
               break;
            }
         }
      }

   }
}
