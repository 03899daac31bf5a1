/*
 * Animates a field of falling sprites over the camera view: 16x10 frames from one image for kind
 * 1, or 5x5 flakes in depth layers for kind 3; kind 2 and other kinds build flakes but never move
 * or draw them. Flake positions are kept in tenths of a pixel and divided by 10 when drawn or
 * tested. The owner calls update to move flakes and reset those that leave the view, and draw to
 * render them; both read the shared Camera and the TrainingScreen wind values. Each static
 * SpriteSheet is built once, by the first constructor of its kind.
 */
package tab_4;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FlakeField extends Spawner {
   private int count = 0;
   private static Image snowImage = tab_4.coreLG.GameCore.loadImage("/tuyet.png");
   private static Image pigImage = tab_4.coreLG.GameCore.loadImage("/cobay.png");
   private byte type = 0;
   /**
    * Holds Flake objects; count, not the vector size, limits which are drawn and updated.
    */
   private Vector flakes = new Vector();
   private static SpriteSheet snowFrames;
   private static SpriteSheet pigFrames;

   /**
    * For kind 1 the loop always builds 10 flakes, while count keeps the caller's value, capped at
    * 10, and bounds the loops in draw and update.
    */
   public FlakeField(byte kind, int flakeCount) {
      this.type = kind;
      this.count = flakeCount;
      switch(kind) {
      case 1:
         flakeCount = 10;
         this.count = Math.min(this.count, 10);
         if(pigFrames == null) {
            pigFrames = new SpriteSheet(pigImage, 16, 10);
         }
         break;
      case 3:
         if(snowFrames == null) {
            snowFrames = new SpriteSheet(snowImage, 5, 5);
         }
      case 2:
      }

      for(int i = 0; i < flakeCount; ++i) {
         Flake flake;
         (flake = new Flake((Camera.x - 20 + MathUtil.randomInt((tab_4.coreLG.GameCore.screenWidth + 40) / 5) * 5) * 10, (Camera.y - 20 + MathUtil.randomInt(tab_4.coreLG.GameCore.screenHeight / 5) * 5) * 10)).layer = kind != 3?MathUtil.randomInt(4):(this == TrainingScreen.rightPanel?0:MathUtil.randomInt(2) + 1);
         // Cycle length is 16 plus 4 times a value in -2..2, so 8 to 24 updates.
         flake.cycleLength = 16 + (MathUtil.randomInt(3) << 2);
         flake.drift = MathUtil.randomRange(-1, 1);
         flake.frame = MathUtil.randomInt(flake.cycleLength);
         this.flakes.addElement(flake);
      }

   }

   public final void draw(Graphics2 g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // The clip reaches 200 pixels above the screen, matching the 200-pixel margin update allows
      // before resetting.
      g.setClip(0, -200, tab_4.coreLG.GameCore.screenWidth, tab_4.coreLG.GameCore.screenHeight + 200);
      switch(this.type) {
      case 1:
         for(int i = 0; i < this.count; ++i) {
            Flake flake = (Flake)this.flakes.elementAt(i);
            // Splits the cycle into four equal parts, so a 16-update cycle shows frames 0..3 for 4
            // updates each.
            pigFrames.drawFrame(flake.frame / (flake.cycleLength / 4), flake.x / 10 - Camera.x, flake.y / 10 - Camera.y, 0, 3, g, false);
         }

         return;
      case 2:
      default:
         break;
      case 3:
         for(int i = 0; i < this.count; ++i) {
            Flake flake;
            // Layers 0 and below are moved but never drawn; the layer also picks the frame.
            if((flake = (Flake)this.flakes.elementAt(i)).layer > 0) {
               // farther layers scroll slower with the camera
               int parallax = Camera.x * ((2 - flake.layer) * 20) / 120 - Camera.x;
               snowFrames.drawFrame(flake.layer, parallax + flake.x / 10, flake.y / 10 - Camera.y, 2, 0, g, false);
            }
         }
      }

   }

   public final void update() {
      int windLeft;
      int windPush;
      switch(this.type) {
      case 1:
         // Wind blows leftward for angles strictly between 90 and 270; windSpeed / 8 is added to
         // the fall step in tenths.
         windLeft = TrainingScreen.windAngle > 90 && TrainingScreen.windAngle < 270?1:0;
         windPush = TrainingScreen.windSpeed >> 3;

         for(int i = 0; i < this.count; ++i) {
            Flake flake = (Flake)this.flakes.elementAt(i);
            flake.y += windPush + 10;
            flake.x += flake.drift * 10 + (windLeft != 0?-15:15);
            ++flake.frame;
            if(flake.frame >= flake.cycleLength) {
               flake.frame = 0;
            }

            // Reset when past a layer-dependent bottom line (40 pixels higher per layer below 3),
            // more than 200 pixels above the camera, or half a screen beyond either side.
            if(flake.y / 10 > Camera.y + tab_4.coreLG.GameCore.screenHeight - (3 - flake.layer) * 40 || flake.y / 10 < Camera.y - 200 || flake.x / 10 < Camera.x - tab_4.coreLG.GameCore.halfScreenWidth || flake.x / 10 > Camera.x + tab_4.coreLG.GameCore.screenWidth + tab_4.coreLG.GameCore.halfScreenWidth) {
               // Flakes still in the top 24 pixels reset without a Splash.
               if(flake.y / 10 > 24) {
                  int splashX = flake.x / 10 + Camera.x;
                  int splashY = flake.y / 10 + Camera.y;
                  Flake splashFlake;
                  (splashFlake = new Flake(splashX, splashY)).cycleLength = 200;
                  MathUtil.randomInt(4);
                  new Splash(this, splashFlake, splashX, splashY);
               }

               this.resetFlake(flake);
            }
         }

         return;
      case 2:
      default:
         break;
      case 3:
         windLeft = TrainingScreen.windAngle > 90 && TrainingScreen.windAngle < 270?1:0;
         windPush = TrainingScreen.windSpeed >> 3;
         if(this == TrainingScreen.leftPanel) {
            windPush = 0;
         }

         for(int i = 0; i < this.count; ++i) {
            Flake flake = (Flake)this.flakes.elementAt(i);
            flake.y += (flake.layer + 1) * 5 + windPush;
            // The shift binds after the addition: (layer + 1) * 2, e.g. layer 2 moves 6 tenths
            // plus the 15-tenth wind drift.
            flake.x += (flake.layer + 1 << 1) + (windLeft != 0?-15:15);
            if(flake.y / 10 > Camera.y + tab_4.coreLG.GameCore.screenHeight - (3 - flake.layer) * 30) {
               this.resetFlake(flake);
            }

            if(flake.y / 10 < Camera.y - 200) {
               this.resetFlake(flake);
            }

            // wrap horizontally so the layer keeps covering the screen
            int parallax = Camera.x * ((2 - flake.layer) * 20) / 120;
            if(flake.x / 10 + parallax < Camera.x - 10) {
               flake.x += (tab_4.coreLG.GameCore.screenWidth + 20) * 10;
            }

            if(flake.x / 10 + parallax > Camera.x + tab_4.coreLG.GameCore.screenWidth + 10) {
               flake.x -= (tab_4.coreLG.GameCore.screenWidth + 20) * 10;
            }
         }

      }
   }

   private void resetFlake(Flake flake) {
      flake.x = (Camera.x - 20 + MathUtil.randomInt((tab_4.coreLG.GameCore.screenWidth + 40) / 5) * 5) * 10;
      // Centres the new y on Camera.y minus half the screen height, rather than Camera.y - 20 as
      // in the constructor.
      flake.y = (Camera.y - tab_4.coreLG.GameCore.halfScreenHeight + MathUtil.randomInt(tab_4.coreLG.GameCore.screenHeight / 5) * 5) * 10;
      if (type == 3) {
         // Gives -2..2, so some reset flakes land in undrawn layers.
         flake.layer = MathUtil.randomInt(3);
      } else {
         flake.layer = MathUtil.randomInt(4);
      }
   }
}
