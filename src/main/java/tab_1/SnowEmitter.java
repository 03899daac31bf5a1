/*
 * Keeps a fixed list of particles that drift across the camera view. Type 1 animates ten cobay
 * sprites and type 3 draws layered snow flakes, while any other type creates particles but never
 * moves or draws them. Particle positions are stored in tenths of a pixel, so each position is
 * divided by 10 and offset by the camera before drawing. Wind direction and strength come from
 * TrainingScreen's aim angle and power, and particles that leave the area around the view are
 * respawned by resetParticle.
 */
package tab_1;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class SnowEmitter extends Actor {
   private static Image snowImage = Game.loadImage("/tuyet.png");
   private static Image cobayImage = Game.loadImage("/cobay.png");
   private static SpriteSheet cobayAnim;
   private static SpriteSheet snowAnim;
   private byte type = 0;
   private int count = 0;
   private Vector particles = new Vector();

   public SnowEmitter(byte type, int count) {
      this.type = type;
      this.count = count;
      switch(type) {
      case 1:
         // the cobay emitter always spawns ten particles
         this.count = count = 10;
         if(cobayAnim == null) {
            cobayAnim = new SpriteSheet(cobayImage, 16, 10);
         }
         break;
      case 3:
         if(snowAnim == null) {
            snowAnim = new SpriteSheet(snowImage, 5, 5);
         }
         break;
      default:
         break;
      }

      for(int i = 0; i < count; ++i) {
         // Spawn x is camX-20 plus a random multiple of 5 pixels. randomInt can be negative, so
         // the spread reaches about a screen width plus 35 pixels on either side of that point.
         Particle particle = new Particle((Camera.camX - 20 + MathUtil.randomInt((Game.screenWidth + 40) / 5) * 5) * 10, (Camera.camY - 20 + MathUtil.randomInt(Game.screenHeight / 5) * 5) * 10);
         if(type == 3) {
            // render skips kind 0 and below, so every particle of the front layer starts hidden.
            // randomInt(2)+1 gives 0 to 2 for the other layers.
            if(this == TrainingScreen.frontLayer) {
               particle.kind = 0;
            } else {
               particle.kind = MathUtil.randomInt(2) + 1;
            }
         } else {
            particle.kind = MathUtil.randomInt(4);
         }

         // Cycle lengths are 8, 12, 16, 20 or 24 frames because randomInt(3) runs from -2 to 2,
         // and drift is -1 or 0.
         particle.cycleLength = 16 + (MathUtil.randomInt(3) << 2);
         particle.drift = MathUtil.randomRange(-1, 1);
         particle.frame = MathUtil.randomInt(particle.cycleLength);
         this.particles.addElement(particle);
      }

   }

   public final void render(ScaledGraphics g) {
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(0, -200, Game.screenWidth, 200 + Game.screenHeight);
      switch(this.type) {
      case 1:
         for(int i = 0; i < this.count; ++i) {
            Particle particle = (Particle)this.particles.elementAt(i);
            // Dividing by a quarter of the cycle maps a 16-frame cycle onto sheet frames 0 to 3,
            // and drawFrame skips any index outside the sheet.
            cobayAnim.drawFrame(particle.frame / (particle.cycleLength / 4), particle.x / 10 - Camera.camX, particle.y / 10 - Camera.camY, 0, 3, g, false);
         }

         return;
      case 3:
         for(int i = 0; i < this.count; ++i) {
            Particle particle;
            if((particle = (Particle)this.particles.elementAt(i)).kind > 0) {
               // parallax offset depends on the particle's layer
               int offsetX = Camera.camX * ((2 - particle.kind) * 20) / 120 - Camera.camX;
               // Kind 1 gives camX/6 - camX, so camX 120 shifts the flake by -100, while kind 2
               // gives -camX and moves fully with the camera.
               snowAnim.drawFrame(particle.kind, offsetX + particle.x / 10, particle.y / 10 - Camera.camY, 2, 0, g, false);
            }
         }
         break;
      default:
         break;
      }
   }

   public final void update() {
      switch(this.type) {
      case 1: {
         boolean windLeft = TrainingScreen.aimAngle > 90 && TrainingScreen.aimAngle < 270;
         // Aim power over 8 adds to the fall of 10 tenths per frame, and the aim angle picks a
         // sideways push of 15 tenths left or right.
         int windPush = TrainingScreen.aimPower >> 3;

         for(int i = 0; i < this.count; ++i) {
            Particle particle = (Particle)this.particles.elementAt(i);
            particle.y += windPush + 10;
            particle.x += particle.drift * 10 + (windLeft ? -15 : 15);
            ++particle.frame;
            if(particle.frame >= particle.cycleLength) {
               particle.frame = 0;
            }

            if(particle.y / 10 > Camera.camY + Game.screenHeight - (3 - particle.kind) * 40 || particle.y / 10 < Camera.camY - 200 || particle.x / 10 < Camera.camX - Game.centerX || particle.x / 10 > Camera.camX + Game.screenWidth + Game.centerX) {
               // Only particles below y 24 leave a splash when they are respawned.
               if(particle.y / 10 > 24) {
                  int splashX = particle.x / 10 + Camera.camX;
                  int splashY = particle.y / 10 + Camera.camY;
                  Particle splash = new Particle(splashX, splashY);
                  splash.cycleLength = 200;
                  MathUtil.randomInt(4);
                  new SnowSplash(this, splash, splashX, splashY);
               }

               this.resetParticle(particle);
            }
         }

         return;
      }
      case 3: {
         boolean windLeft = TrainingScreen.aimAngle > 90 && TrainingScreen.aimAngle < 270;
         int windPush = TrainingScreen.aimPower >> 3;
         // The back layer ignores aim power, so only its sideways push follows the wind.
         if(this == TrainingScreen.backLayer) {
            windPush = 0;
         }

         for(int i = 0; i < this.count; ++i) {
            Particle particle = (Particle)this.particles.elementAt(i);
            // Higher kinds fall and slide faster, by 5 and 2 tenths per frame for each kind step.
            particle.y += (particle.kind + 1) * 5 + windPush;
            particle.x += (particle.kind + 1 << 1) + (windLeft ? -15 : 15);
            if(particle.y / 10 > Camera.camY + Game.screenHeight - (3 - particle.kind) * 30) {
               this.resetParticle(particle);
            }

            if(particle.y / 10 < Camera.camY - 200) {
               this.resetParticle(particle);
            }

            // wrap horizontally around the visible area, taking the parallax offset into account
            int parallax = Camera.camX * ((2 - particle.kind) * 20) / 120;
            if(particle.x / 10 + parallax < Camera.camX - 10) {
               particle.x += (Game.screenWidth + 20) * 10;
            }

            if(particle.x / 10 + parallax > Camera.camX + Game.screenWidth + 10) {
               particle.x -= (Game.screenWidth + 20) * 10;
            }
         }
         break;
      }
      default:
         break;
      }
   }

   /**
    * Respawns at a random spot on a 5-pixel grid starting half a screen above camY. Snow particles
    * get kinds -2 to 2, and other particles get kinds -3 to 3.
    */
   private void resetParticle(Particle particle) {
      particle.x = (Camera.camX - 20 + MathUtil.randomInt((Game.screenWidth + 40) / 5) * 5) * 10;
      particle.y = (Camera.camY - Game.centerY + MathUtil.randomInt(Game.screenHeight / 5) * 5) * 10;
      if(this.type == 3) {
         particle.kind = MathUtil.randomInt(3);
         return;
      }
      particle.kind = MathUtil.randomInt(4);
   }
}
