/*
 * Holds one short-lived visual effect whose behaviour is chosen by the byte type. Depending on
 * type, it is a frame animation that ends after a few frames, thrown debris that falls and lands,
 * a drifting particle cloud, a falling sprite, a bundle of lines, or a sprite that homes toward
 * the origin. Its three constructors each prepare a different group of types: in-place spawns,
 * thrown effects with a starting velocity, and two-point lines (type 16). Images and sprite sheets
 * are static and loaded lazily per type, so every instance of a kind shares them. Each tick
 * EffectManager2 calls update and then draws by reading the package-visible fields, and a finished
 * effect asks Game.effectManager to remove it.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class Effect2 {
   SpriteSheet sprite;
   float x;
   float y;
   private float velX;
   private float velY;
   /**
    * Upper y bound for the particle-cloud types, set 60 to 80 above the spawn y; the whole cloud
    * is removed once any particle moves above it.
    */
   private int limitY;
   int frame;
   /**
    * Shared counter with three uses: the two-call step in advanceFrame, the resting lifetime of
    * landed debris, and the 10-tick frame cycle of type 17.
    */
   private int timer;
   private boolean settled;
   /**
    * Set when thrown debris lands; from then on it stops moving and only counts toward removal.
    */
   private boolean hit;
   public Image image;
   /**
    * Pools of ImageSlot entries looked up by id; type 2 takes a random slot's image from imageList
    * and type 3 a random slot's sprite from imageListF, falling back to the static rock images
    * when a pool is empty.
    */
   public static ItemList imageList = new ItemList("vImageID");
   public static ItemList imageListF = new ItemList("vImageIDf");
   public byte type;
   int startX;
   int startY;
   int count;
   /**
    * Per-particle x, y and diameter for types 4, 5 and 18, each array sized to count.
    */
   int[] partX;
   int[] partY;
   int[] partSize;
   /**
    * Gray level for types 4 and 5: it starts at 25 and rises by 5 per tick up to 255, and drawAll
    * shades each particle randomly up to 20 below it.
    */
   int alpha;
   /**
    * For type 16, picks the outer line color and the starting lifetime.
    */
   int colorMode;
   private static Image smokeImage;
   private static Image smoke2Image;
   private static Image smokeFireImage;
   private static Image blueSmokeImage;
   private static Image blueSmoke2Image;
   private static Image khoiImage;
   private static Image waterImage;
   private static Image blackSmokeImage;
   private static Image locXoay2Image;
   private static Image batImage;
   private static Image longgaImage;
   private static Image lacayImage;
   private static Image chuotBayImage;
   private static Image gatRuiLongImage;
   private static Image lacay2Image;
   private static Image rock1Image;
   private static Image rock2Image;
   public static Image starImage;
   private static SpriteSheet rock2Sprite;
   private static SpriteSheet smokeSprite;
   private static SpriteSheet smoke2Sprite;
   private static SpriteSheet smokeFireSprite;
   private static SpriteSheet blueSmokeSprite;
   private static SpriteSheet blueSmoke2Sprite;
   private static SpriteSheet khoiSprite;
   private static SpriteSheet waterSprite;
   private static SpriteSheet blackSmokeSprite;
   private static SpriteSheet locXoay2Sprite;
   private static SpriteSheet longgaSprite;
   private static SpriteSheet lacaySprite;
   private static SpriteSheet chuotBaySprite;
   private static SpriteSheet gatRuiLongSprite;
   private static SpriteSheet lacay2Sprite;
   /**
    * Phase flag and tick count for type 19: false while it loops its first frames, true once 10
    * ticks have passed.
    */
   private boolean finished = false;
   private int ticks;
   boolean visible;
   /**
    * Used by type 16 as both the number of parallel lines drawn and the count of remaining draws;
    * drawAll lowers it by one per draw.
    */
   int lifetime;

   /**
    * Builds a type 16 line effect from the start point to the end point, with the end stored in x
    * and y. Worked: colorMode 0 gives lifetime 25, so the first draw paints 25 lines and the
    * effect is gone after 25 draws; colorMode 1 gives 15.
    */
   public Effect2(float startX, float startY, float endX, float endY, int colorMode) {
      this.startX = (int)startX;
      this.startY = (int)startY;
      this.x = endX;
      this.y = endY;
      this.colorMode = colorMode;
      this.timer = 0;
      this.type = 16;
      this.visible = true;
      if (colorMode == 0) {
         this.lifetime = 25;
      }

      if (colorMode == 1) {
         this.lifetime = 15;
      }

   }

   /**
    * Scans imageList in order and returns true at the first slot with a matching id; an empty list
    * gives false.
    */
   public static boolean containsImageId(int imageId) {
      for(int index = 0; index < imageList.size(); ++index) {
         if (((ImageSlot)imageList.elementAt(index)).imageId == imageId) {
            return true;
         }
      }

      return false;
   }

   /**
    * Same scan as containsImageId, over the imageListF pool.
    */
   public static boolean containsImageIdF(int imageId) {
      for(int index = 0; index < imageListF.size(); ++index) {
         if (((ImageSlot)imageListF.elementAt(index)).imageId == imageId) {
            return true;
         }
      }

      return false;
   }

   /**
    * Drops the lazily loaded images and sheets so the next effect of each type reloads them; the
    * rock and star images and rock2Sprite, loaded in the static block, are kept.
    */
   public static void releaseImages() {
      smokeImage = null;
      smoke2Image = null;
      smokeFireImage = null;
      blueSmokeImage = null;
      blueSmoke2Image = null;
      khoiImage = null;
      waterImage = null;
      blackSmokeImage = null;
      locXoay2Image = null;
      batImage = null;
      longgaImage = null;
      lacayImage = null;
      chuotBayImage = null;
      gatRuiLongImage = null;
      lacay2Image = null;
      smokeSprite = null;
      smoke2Sprite = null;
      smokeFireSprite = null;
      blueSmokeSprite = null;
      blueSmoke2Sprite = null;
      khoiSprite = null;
      waterSprite = null;
      blackSmokeSprite = null;
      locXoay2Sprite = null;
      longgaSprite = null;
      lacaySprite = null;
      chuotBaySprite = null;
      gatRuiLongSprite = null;
      lacay2Sprite = null;
   }

   /**
    * Loads the image for a type only on first use. Types without a file of their own, such as the
    * particle clouds, debris and line types, reach the default and load nothing. This must run
    * before a type's sprite sheet is built, because the sheet is cut from this static image.
    */
   private static void loadImage(byte type) {
      switch(type) {
         case 0:
            if (smokeImage == null) {
               smokeImage = GameCanvas.loadImage("/eff/smoke.png");
            }
            break;
         case 1:
            if (blackSmokeImage == null) {
               blackSmokeImage = GameCanvas.loadImage("/eff/blacksmoke.png");
            }
            break;
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 16:
         case 18:
         case 20:
         default:
            break;
         case 7:
            if (blueSmokeImage == null) {
               blueSmokeImage = GameCanvas.loadImage("/eff/blueSmoke.png");
            }
            break;
         case 8:
            if (longgaImage == null) {
               longgaImage = GameCanvas.loadImage("/eff/longga.png");
            }
            break;
         case 9:
            if (chuotBayImage == null) {
               chuotBayImage = GameCanvas.loadImage("/eff/chuotbay.png");
            }

            return;
         case 10:
            if (gatRuiLongImage == null) {
               gatRuiLongImage = GameCanvas.loadImage("/eff/gatruilong.png");
            }

            return;
         case 11:
            if (waterImage == null) {
               waterImage = GameCanvas.loadImage("/eff/water.png");
            }

            return;
         case 12:
            if (lacayImage == null) {
               lacayImage = GameCanvas.loadImage("/eff/lacay.png");
            }

            return;
         case 13:
            if (blueSmoke2Image == null) {
               blueSmoke2Image = GameCanvas.loadImage("/eff/blueSmoke2.png");
            }
            break;
         case 14:
            if (lacay2Image == null) {
               lacay2Image = GameCanvas.loadImage("/eff/lacay2.png");
            }
            break;
         case 15:
            if (khoiImage == null) {
               khoiImage = GameCanvas.loadImage("/eff/khoi.png");
            }

            return;
         case 17:
            if (batImage == null) {
               batImage = GameCanvas.loadImage("/eff/bat.png");
            }

            return;
         case 19:
            if (smoke2Image == null) {
               smoke2Image = GameCanvas.loadImage("/eff/smoke2.png");
            }

            return;
         case 21:
            if (smokeFireImage == null) {
               smokeFireImage = GameCanvas.loadImage("/eff/smokeFire.png");
            }

            return;
         case 22:
            if (locXoay2Image == null) {
               locXoay2Image = GameCanvas.loadImage("/eff/locxoay2.png");
            }
      }

   }

   /**
    * Spawns an effect in place: it loads the type's image, then builds the shared sheet on first
    * use. limitY is computed for every type but is read only by the particle clouds.
    */
   public Effect2(float x, float y, byte type) {
      loadImage(type);
      this.x = x;
      this.y = y;
      this.limitY = (int)y - MathUtil.randomRange(60, 80);
      this.timer = 0;
      this.type = type;
      switch(type) {
         case 0:
            if (smokeSprite == null) {
               smokeSprite = new SpriteSheet(smokeImage, 14, 15);
            }

            this.sprite = smokeSprite;
            return;
         case 1:
            if (blackSmokeSprite == null) {
               blackSmokeSprite = new SpriteSheet(blackSmokeImage, 12, 13);
            }

            this.sprite = blackSmokeSprite;
            return;
         case 4:
         case 5:
         case 18: {
            // Particle count: the cap is 10 (6 for type 5), minus 6 under Background.skipDraw or
            // minus 4 otherwise, and never below 3; count is then drawn between half that and
            // that. Worked: type 4 without skipDraw gives 6, so 3 to 6 particles; type 5 with
            // skipDraw gives 0, raised to 3, so 1 to 3.
            int maxCount = 10;
            if (type == 5) {
               maxCount = 6;
            }

            byte particleCount;
            if (Background.skipDraw) {
               particleCount = (byte)(maxCount - 6);
            } else {
               particleCount = (byte)(maxCount - 4);
            }

            if (particleCount < 3) {
               particleCount = 3;
            }

            this.count = MathUtil.randomRange(particleCount / 2, particleCount);
            // The whole cloud shares one velocity: right by a twelfth of the screen width and
            // upward by one negative velY picked once, so all particles move together.
            this.velX = (float)(Game.screenWidth / 12);
            this.velY = (float)MathUtil.randomRange(-3, -1);
            this.alpha = 25;
            this.partX = new int[this.count];
            this.partY = new int[this.count];
            this.partSize = new int[this.count];
            // Type 5 clusters tighter, within 4 in x and 2 in y, and caps sizes at 8 instead of
            // 16.
            int spread = 20;
            int maxSize = 16;
            if (type == 5) {
               spread = 4;
               maxSize = 8;
            }

            // scatter the particles around the spawn point
            for(int index = 0; index < this.count; ++index) {
               this.partX[index] = MathUtil.randomRange((int)x - spread, (int)x + spread);
               this.partY[index] = MathUtil.randomRange((int)y - spread / 2, (int)y + spread / 2);
               this.partSize[index] = MathUtil.randomRange(6, maxSize);
            }

            return;
         }
         case 7:
            if (blueSmokeSprite == null) {
               blueSmokeSprite = new SpriteSheet(blueSmokeImage, 10, 10);
            }

            this.sprite = blueSmokeSprite;
            return;
         case 11:
            if (waterSprite == null) {
               waterSprite = new SpriteSheet(waterImage, 3, 3);
            }

            this.sprite = waterSprite;
            return;
         case 13:
            if (blueSmoke2Sprite == null) {
               blueSmoke2Sprite = new SpriteSheet(blueSmoke2Image, 10, 10);
            }

            this.sprite = blueSmoke2Sprite;
            return;
         case 15:
            if (khoiSprite == null) {
               khoiSprite = new SpriteSheet(khoiImage, 27, 27);
            }

            this.sprite = khoiSprite;
            return;
         case 16:
            // A type 16 built here starts at a random x across the visible camera width and at the
            // camera's top y.
            this.startX = MathUtil.randomRange(Camera.cameraX, Camera.cameraX + GameCanvas.viewWidth);
            this.startY = Camera.cameraY;
            this.visible = true;
            return;
         case 19:
            // Type 19 starts at a random frame so neighbouring puffs are out of step; type 21
            // below does the same.
            this.frame = MathUtil.randomRange(0, 4);
            if (smoke2Sprite == null) {
               smoke2Sprite = new SpriteSheet(smoke2Image, 14, 15);
            }

            this.sprite = smoke2Sprite;
            return;
         case 21:
            this.frame = MathUtil.randomRange(1, 2);
            if (smokeFireSprite == null) {
               smokeFireSprite = new SpriteSheet(smokeFireImage, 14, 15);
            }

            this.sprite = smokeFireSprite;
            return;
         case 22:
            if (locXoay2Sprite == null) {
               locXoay2Sprite = new SpriteSheet(locXoay2Image, 32, 32);
            }

            this.sprite = locXoay2Sprite;
         default:
            return;
      }
   }

   /**
    * Spawns a thrown effect with an initial velocity; update applies each type's gravity to it.
    */
   public Effect2(int x, int y, int velX, int velY, byte type) {
      this.x = (float)x;
      this.y = (float)y;
      this.velX = (float)velX;
      this.velY = (float)velY;
      this.type = type;
      loadImage(this.type);
      // Type 3 takes a random pooled sprite from imageListF, or the static rock2 sheet when the
      // pool is empty.
      if (type == 3) {
         SpriteSheet chosenSprite;
         if (imageListF.size() == 0) {
            chosenSprite = rock2Sprite;
         } else {
            int index = MathUtil.randomRange(0, imageListF.size());
            chosenSprite = (ImageSlot)imageListF.elementAt(index) != null ? ((ImageSlot)imageListF.elementAt(index)).sprite : null;
         }

         this.sprite = chosenSprite;
      } else if (type == 2) {
         Image chosenImage;
         if (imageList.size() == 0) {
            chosenImage = rock1Image;
         } else {
            int index = MathUtil.randomRange(0, imageList.size());
            (new StringBuffer("random= ")).append(index).append(" vSize= ").append(imageList.size());
            MathUtil.init();
            chosenImage = (ImageSlot)imageList.elementAt(index) != null ? ((ImageSlot)imageList.elementAt(index)).image : null;
         }

         this.image = chosenImage;
      } else if (type == 8) {
         if (longgaSprite == null) {
            longgaSprite = new SpriteSheet(longgaImage, 16, 10);
         }

         this.sprite = longgaSprite;
      } else if (type == 12) {
         if (lacaySprite == null) {
            lacaySprite = new SpriteSheet(lacayImage, 8, 5);
         }

         this.sprite = lacaySprite;
      } else if (type == 9) {
         if (chuotBaySprite == null) {
            chuotBaySprite = new SpriteSheet(chuotBayImage, 22, 18);
         }

         this.sprite = chuotBaySprite;
      } else if (type == 10) {
         if (gatRuiLongSprite == null) {
            gatRuiLongSprite = new SpriteSheet(gatRuiLongImage, 19, 17);
         }

         this.sprite = gatRuiLongSprite;
      } else if (type == 14) {
         if (lacay2Sprite == null) {
            lacay2Sprite = new SpriteSheet(lacay2Image, 16, 10);
         }

         this.sprite = lacay2Sprite;
      }

      this.settled = false;
   }

   /**
    * Classifies the vector from (fromX, fromY) to (toX, toY) by its larger axis: 0 toward smaller
    * x, 1 larger x, 2 smaller y, 3 larger y. The quadrant tests overlap on the axes and later
    * tests win, so equal magnitudes give the vertical code and equal points give 3. Every pair
    * lies in some quadrant, so -1 is never returned. Worked: (0,0) to (5,-3) gives 1, and (0,0) to
    * (2,-7) gives 2.
    */
   public static int getDirection(int fromX, int fromY, int toX, int toY) {
      int direction = -1;
      if (toX >= fromX && toY <= fromY) {
         if (toX - fromX > fromY - toY) {
            direction = 1;
         } else {
            direction = 2;
         }
      }

      if (toX >= fromX && toY >= fromY) {
         if (toX - fromX > toY - fromY) {
            direction = 1;
         } else {
            direction = 3;
         }
      }

      if (toX <= fromX && toY <= fromY) {
         if (fromX - toX > fromY - toY) {
            direction = 0;
         } else {
            direction = 2;
         }
      }

      if (toX <= fromX && toY >= fromY) {
         if (fromX - toX > toY - fromY) {
            direction = 0;
         } else {
            direction = 3;
         }
      }

      return direction;
   }

   /**
    * Advances one tick by type. A finishing effect calls removeEffect on itself and returns at
    * once, so it does no further work that tick.
    */
   public final void update() {
      switch(this.type) {
         case 0:
         case 7:
         case 11:
         case 13:
            // These animations end once frame reaches 3; because advanceFrame steps only every
            // second non-blink call, that takes about six updates.
            if (this.frame == 3) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.advanceFrame();
            return;
         case 1:
            if (this.frame == 3) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.advanceFrame();
            return;
         case 2:
         case 3:
            // Debris in flight: type 3 loops frames 0 to 3. When BaseScreen.isHighLevel is true,
            // the position step and gravity are both halved, so the same arc takes about twice as
            // many ticks.
            if (!this.hit) {
               if (this.type == 3) {
                  this.advanceFrame();
                  if (this.frame > 3) {
                     this.frame = 0;
                  }
               }

               if (this.y > (float)MapManager.mapHeight) {
                  Game.effectManager.removeEffect(this);
                  return;
               }

               this.x += this.velX * (BaseScreen.isHighLevel() ? 0.5F : 1.0F);
               this.y += this.velY * (BaseScreen.isHighLevel() ? 0.5F : 1.0F);
               this.velY += (BaseScreen.isHighLevel() ? 0.5F : 1.0F) * (float)MathUtil.randomRange(1, 3);
               // Landing needs both a collision at the new point and a downward speed above 1, so
               // debris still rising passes through regions instead of sticking.
               if (Game.mapManager.collidesWithRegion((int)this.x, (int)this.y) && this.velY > 1.0F) {
                  this.hit = true;
                  return;
               }
            } else {
               // Landed debris rests for 100 ticks, or goes at once while more than 50 effects
               // exist, which keeps resting pieces from piling up.
               ++this.timer;
               if (this.timer == 100 || Game.effectManager.effects.size() > 50) {
                  Game.effectManager.removeEffect(this);
                  return;
               }
            }
            break;
         case 4:
         case 5:
         case 18:
            // Moves every particle by the shared velocity; the cloud is removed as soon as any one
            // particle passes limitY, even partway through the loop.
            for(int index = 0; index < this.count; ++index) {
               int[] parts = this.partX;
               parts[index] = (int)((float)parts[index] + this.velX);
               parts = this.partY;
               parts[index] = (int)((float)parts[index] + this.velY);
               if (this.partY[index] < this.limitY) {
                  Game.effectManager.removeEffect(this);
                  return;
               }
            }

            this.alpha += 5;
            if (this.alpha > 255) {
               this.alpha = 255;
            }
            break;
         case 6:
         case 8:
         case 12:
         case 14:
            // Falling sprites skip the whole tick in the blink phase. While falling they drift
            // right by a twentieth of the screen width and loop frames 0 to 3; while rising they
            // hold frame 0. Downward speed grows by 1 only while below 2, which keeps the fall
            // slow.
            if (BaseScreen.isBlinkPhase()) {
               return;
            }

            this.advanceFrame();
            if (this.velY > 0.0F) {
               this.velX = (float)(Game.screenWidth / 20);
               if (this.frame > 3) {
                  this.frame = 0;
               }
            } else {
               this.frame = 0;
            }

            if (this.y > (float)MapManager.mapHeight) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.x += this.velX;
            this.y += this.velY;
            if (this.velY < 2.0F) {
               this.velY += 1.0F;
            }
            break;
         case 9:
         case 10:
            // Types 9 and 10 fall with gravity that has no cap and are removed below the map.
            if (BaseScreen.isBlinkPhase()) {
               return;
            }

            if (this.y > (float)MapManager.mapHeight) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.x += this.velX;
            this.y += this.velY;
            this.velY += 1.0F;
            return;
         case 15:
            if (this.frame == 3) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.advanceFrame();
            return;
         case 16:
         default:
            break;
         case 17:
            // Type 17 switches between frames 0 and 1 every 5 ticks of a 10-tick timer cycle, and
            // is removed once within 16 units of the origin on both axes.
            ++this.timer;
            if (this.timer == 10) {
               this.timer = 0;
            }

            if (this.timer < 5) {
               this.frame = 0;
            } else {
               this.frame = 1;
            }

            float deltaX = 0.0F - this.x;
            float deltaY = 0.0F - this.y;
            if (Math.abs(deltaX) < 16.0F && Math.abs(deltaY) < 16.0F) {
               Game.effectManager.removeEffect(this);
               return;
            }

            // steer toward the origin, turning at most 15 degrees per tick
            int targetAngle;
            // The heading turns only when the target lies within 90 degrees of it or more than 64
            // units away (4096 is 64 squared). The turn takes the shorter way round, with the wrap
            // past 180 tested explicitly; a gap under 15 snaps straight onto the target.
            if (Math.abs((targetAngle = MathUtil.atan2((int)deltaX, (int)deltaY)) - this.angle) < 90 || deltaX * deltaX + deltaY * deltaY > 4096.0F) {
               if (Math.abs(targetAngle - this.angle) < 15) {
                  this.angle = targetAngle;
               } else if (targetAngle - this.angle >= 0 && targetAngle - this.angle < 180 || targetAngle - this.angle < -180) {
                  this.angle = MathUtil.normalizeAngle(this.angle + 15);
               } else {
                  this.angle = MathUtil.normalizeAngle(this.angle - 15);
               }
            }

            // Speed starts at 0 and ramps by 1024 per tick up to 8192, so acceleration lasts eight
            // ticks.
            if (this.speed < 8192) {
               this.speed += 1024;
            }

            // speed and trigonometry values are fixed-point with 10 fractional bits
            this.velX = (float)(this.speed * MathUtil.cos(this.angle) >> 10);
            this.velY = (float)(this.speed * MathUtil.sin(this.angle) >> 10);
            this.x += (float)((int)(deltaX + this.velX) >> 10);
            this.y += (float)((int)(deltaY + this.velY) >> 10);
            return;
         case 19:
            // Type 19 runs in two phases. For 10 ticks its frames cycle and wrap once they pass 4,
            // stepping every 2nd canvas frame, or every 4th when isHighLevel. After that it steps
            // on at the same pace and removes itself on reaching frame 7.
            if (!this.finished) {
               ++this.ticks;
               if (this.ticks == 10) {
                  this.ticks = 0;
                  this.finished = true;
               }

               if (this.frame > 4) {
                  this.frame = 0;
               }

               if (GameCanvas.frameCounter % (BaseScreen.isHighLevel() ? 4 : 2) == 0) {
                  ++this.frame;
                  return;
               }

               return;
            }

            if (GameCanvas.frameCounter % (BaseScreen.isHighLevel() ? 4 : 2) == 0) {
               if (this.frame == 7) {
                  Game.effectManager.removeEffect(this);
                  return;
               }

               ++this.frame;
               return;
            }
            break;
         case 20:
            // A falling star under uncapped gravity, removed once below the map.
            if (this.y > (float)MapManager.mapHeight) {
               Game.effectManager.removeEffect(this);
               return;
            }

            this.x += this.velX;
            this.y += this.velY;
            this.velY += 1.0F;
            return;
         case 21:
            // Steps one frame per update from its random start at 1 or 2, and is removed on
            // reaching 7.
            if (this.frame == 7) {
               Game.effectManager.removeEffect(this);
               return;
            }

            ++this.frame;
            return;
         case 22:
            // Type 22 loops frames 0 to 2; counter counts every update, blink phase included, and
            // the effect is removed at 50.
            if (this.frame == 3) {
               this.frame = 0;
            }

            ++this.counter;
            if (this.counter == 50) {
               this.counter = 0;
               Game.effectManager.removeEffect(this);
            }

            this.advanceFrame();
      }

   }

   /**
    * Moves frame forward once per two calls, using timer as the counter, and ignores calls made
    * during the blink phase; animations therefore run at half the update rate.
    */
   private void advanceFrame() {
      if (BaseScreen.isBlinkPhase()) {
         return;
      } else {
         ++this.timer;
         if (this.timer > 1) {
            ++this.frame;
            this.timer = 0;
         }

      }
   }

   /**
    * Homing state for type 17: angle is the heading in the same degree units as MathUtil.atan2,
    * and speed is fixed-point with 10 fractional bits; counter is the tick count for type 22.
    */
   private int angle;
   private int counter;
   private int speed;

   static {
      // Runs once at class load: the fallback debris images, the type 20 star image and
      // rock2Sprite; releaseImages does not clear these.
      rock1Image = GameCanvas.loadImage("/eff/rock1.png");
      rock2Image = GameCanvas.loadImage("/eff/rock2.png");
      starImage = GameCanvas.loadImage("/eff/star.png");
      new SpriteSheet(rock1Image, 12, 12);
      rock2Sprite = new SpriteSheet(rock2Image, 12, 12);
   }
}
