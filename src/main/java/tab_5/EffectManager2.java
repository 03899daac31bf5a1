/*
 * Owns the list of live Effect2 objects. Three entry points gate creation by type, draw quality
 * and Background.skipDraw, and the class also runs a per-tick update pass and a draw pass. drawAll
 * chooses how to render each effect from its type and reads its fields directly. Type 16 lines
 * count down their lifetime inside drawAll, so how long they last depends on draw calls, not
 * updates.
 */
package tab_5;

public final class EffectManager2 {
   public ItemList effects = new ItemList("smokes");
   private boolean busy = false;

   /**
    * Under skipDraw only type 7 gets through. Types 7, 13, 19 and 21 are capped by limit: 300, or
    * 10 at quality 1, or 5 under skipDraw, and always 300 for type 7. Every other type is capped
    * at 30. Worked: type 13 at quality 1 with 10 live effects is dropped, and type 0 is dropped
    * once 30 exist.
    */
   public final void addEffect(float x, float y, byte type) {
      if (Background.skipDraw && type != 7) {
         return;
      } else {
         int limit = 300;
         if (Graphics2.quality == 1) {
            limit = 10;
         }

         if (Background.skipDraw) {
            limit = 5;
         }

         if (type == 7) {
            limit = 300;
         }

         if (this.effects.size() < (type != 7 && type != 13 && type != 19 && type != 21 ? 30 : limit)) {
            // Type 4 is added only when MathUtil.randomInt(2) returns 0, which thins those clouds.
            if (type == 4) {
               if (MathUtil.randomInt(2) == 0) {
                  this.effects.addElement(new Effect2(x, y, type));
               }

            } else {
               this.effects.addElement(new Effect2(x, y, type));
            }
         }
      }
   }

   /**
    * Adds a type 16 line effect with no cap; colorMode sets its color and how many draws it lasts.
    */
   public final void addEffectAt(int startX, int startY, int endX, int endY, int colorMode) {
      this.effects.addElement(new Effect2(startX, startY, endX, endY, colorMode));
   }

   /**
    * Nothing is added under skipDraw. Type 10 is always added, and any other type only while fewer
    * than 40 effects exist.
    */
   public final void addEffectLimited(int x, int y, int velX, int velY, byte type) {
      if (Background.skipDraw) {
         return;
      } else {
         int limit = 40;
         if (Background.skipDraw) {
            limit = 10;
         }

         if (type == 10) {
            this.effects.addElement(new Effect2(x, y, velX, velY, type));
         } else if (type != 6 && type != 8 && type != 9 && type != 12) {
            if (this.effects.size() < limit) {
               this.effects.addElement(new Effect2(x, y, velX, velY, type));
            }
         } else if (this.effects.size() < limit) {
            this.effects.addElement(new Effect2(x, y, velX, velY, type));
         }

      }
   }

   public final void updateAll() {
      // The size is re-read on every pass. When an effect removes itself, the next one moves into
      // its index and waits until the next call.
      for(int index = 0; index < this.effects.size(); ++index) {
         ((Effect2)this.effects.elementAt(index)).update();
      }

   }

   public final void drawAll(Graphics2 g) {
      for(int index = 0; index < this.effects.size(); ++index) {
         Effect2 effect;
         switch((effect = (Effect2)this.effects.elementAt(index)).type) {
            case 0:
            case 1:
            case 7:
            case 13:
            case 15:
            case 19:
            case 21:
               // Sheet-based types draw their current frame at x, y with anchor 3.
               effect.sprite.drawFrameAt(effect.frame, effect.x, effect.y, 0, 3, g, false);
               break;
            case 2:
               g.drawImage(effect.image, effect.x, effect.y, 3);
               break;
            case 3:
               effect.sprite.drawFrameAt(effect.frame, effect.x, effect.y, 0, 3, g, false);
               break;
            case 4:
            case 5:
               // Types 4 and 5 draw each particle as a filled gray circle, with the shade picked
               // per frame between alpha minus 20 and alpha, which makes it flicker.
               for(int part = 0; part < effect.count; ++part) {
                  int shade = MathUtil.randomRange(effect.alpha - 20, effect.alpha);
                  g.setColor(shade, shade, shade);
                  g.fillArc(effect.partX[part], effect.partY[part], effect.partSize[part], effect.partSize[part], 0, 360);
               }
               break;
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
               effect.sprite.drawFrameAt(effect.frame, effect.x, effect.y, 0, 3, g, false);
               break;
            case 16:
               if (effect.visible) {
                  // Draws lifetime parallel lines from start to end, each shifted one pixel in x.
                  // Offsets strictly between lifetime/2 - lifetime/4 and lifetime/2 + lifetime/4
                  // use one fixed color, and the outer lines use the colorMode color. Worked:
                  // lifetime 25 colors offsets 7 to 17 in the middle.
                  for(int offset = 0; offset < effect.lifetime; ++offset) {
                     if (offset < effect.lifetime / 2 + effect.lifetime / 4 && offset > effect.lifetime / 2 - effect.lifetime / 4) {
                        g.setColor(16777215);
                     } else {
                        if (effect.colorMode == 1) {
                           g.setColor(718162);
                        }

                        if (effect.colorMode == 0) {
                           g.setColor(16729670);
                        }
                     }

                     g.drawLine(effect.startX - effect.lifetime / 2 + offset, effect.startY, (int)effect.x - effect.lifetime / 2 + offset, (int)effect.y);
                  }

                  // The bundle narrows by one line per draw and is removed when lifetime reaches
                  // 0.
                  --effect.lifetime;
                  if (effect.lifetime == 0) {
                     effect.visible = false;
                     Game.effectManager.removeEffect(effect);
                  }
               }
               break;
            case 17:
               effect.sprite.drawFrameAt(effect.frame, effect.x, effect.y, 0, 3, g, false);
               break;
            case 18:
               for(int part = 0; part < effect.count; ++part) {
                  // Type 18 particles use a fixed light gray range instead of alpha.
                  int shade = MathUtil.randomRange(190, 200);
                  g.setColor(shade, shade, shade);
                  g.fillArc(effect.partX[part], effect.partY[part], effect.partSize[part], effect.partSize[part], 0, 360);
               }
               break;
            case 20:
               // Type 20 has no sheet and draws the shared star image.
               g.drawImage(Effect2.starImage, effect.x, effect.y, 3);
               break;
            default:
               break;
            case 22:
               effect.sprite.drawFrameAt(effect.frame, effect.x, effect.y, 0, 33, g, false);
         }
      }

   }

   /**
    * Removes the given effect from the list.
    */
   public final void removeEffect(Object effect) {
      this.effects.removeElement(effect);
   }
}
