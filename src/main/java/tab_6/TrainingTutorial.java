/*
 * Runs the step-by-step training tutorial as a state machine polled from the game loop. update
 * watches character, camera, HUD and input state for the current step. It either advances the step
 * or opens a tip dialog whose MenuItem calls back into onResult with action ids 1000 to 1004.
 * render draws a blinking pointer at hintX, hintY for steps flagged in stepNeedsHint. Action 1000
 * moves to the next step, 1004 parks a step in waiting mode, and 1003 ends the tutorial by setting
 * step to -1 and saving the "trainarm3" byte.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class TrainingTutorial implements ResultHandler {
   /**
    * Two progress flags for the current step, cleared whenever onResult advances the step.
    */
   private boolean[] stepDone = new boolean[2];
   /**
    * Pointer position in screen coordinates, shared with hintY; render treats (0, 0) as no
    * pointer.
    */
   private int hintX;
   private int hintY;
   /**
    * Current tutorial step, indexing the tip arrays and stepNeedsHint; -1 after the tutorial ends.
    */
   public int step;
   private static Image arrowImage;
   private static String[] tipsWide;
   private static String[] tipsNarrow;
   // 1 where the step points at something with the hint arrow
   private static int[] stepNeedsHint;
   public boolean finished;
   /**
    * Set once a step has done its part and is polling an outside condition before advancing.
    */
   private boolean waiting;
   /**
    * Counts from 0 to 5 and wraps back to 0 in update.
    */
   private int blinkTimer;
   /**
    * Cleared when steps 4 and 7 start waiting; they advance once it is true again, and this class
    * never sets it true itself.
    */
   public static boolean ready;

   /**
    * finished ends up true only in demo mode or when the saved byte is 1; a missing save (-1) or
    * any other value leaves the tutorial running.
    */
   public TrainingTutorial() {
      this.step = 0;
      if (!MyMidlet.demoMode) {
         int saved;
         if ((saved = EffectData.loadByte("trainarm3")) == -1) {
            this.finished = false;
         }

         if (saved != 1) {
            return;
         }
      }

      this.finished = true;
   }

   public final void update() {
      if (this.finished) {
         return;
      } else if (this.step == -1) {
         return;
      } else {
         ++this.blinkTimer;
         if (this.blinkTimer > 5) {
            this.blinkTimer = 0;
         }

         // Waiting steps 4 and 7 poll ready, while step 5 polls for the character's hp dropping
         // below maxHp.
         if (this.waiting) {
            switch(this.step) {
            case 4:
            case 7:
               if (ready) {
                  this.waiting = false;
                  this.onResult(1000, (Object)null);
               }
               break;
            case 5:
               if (CharacterManager.current().hp < CharacterManager.current().maxHp) {
                  this.waiting = false;
                  this.onResult(1000, (Object)null);
               }
            }

         } else {
            switch(this.step) {
            case 1:
               // The touch pointer sits 17 pixels into the bottom-left band for the first part,
               // then moves to x 49 once the first flag is set.
               if (ImageLoader.isTouchDevice) {
                  this.hintX = 0;
                  this.hintY = ImageLoader.screenHeight - 34;
                  if (!this.stepDone[0]) {
                     this.hintX += 17;
                     this.hintY += 17;
                  } else if (!this.stepDone[1]) {
                     this.hintX += 49;
                     this.hintY += 17;
                  }
               }

               // Completion needs actionState 1 with moveState 2 seen, then moveState 0; the step
               // advances only after both are seen and firing has stopped.
               if (CharacterManager.current().actionState == 1) {
                  if (CharacterManager.current().moveState == 2) {
                     this.stepDone[0] = true;
                  }

                  if (this.stepDone[0] && CharacterManager.current().moveState == 0) {
                     this.stepDone[1] = true;
                  }
               }

               if (this.stepDone[0] && this.stepDone[1] && !ImageLoader.firing) {
                  this.onResult(1000, (Object)null);
               }
               break;
            case 3:
               if (ImageLoader.isTouchDevice) {
                  // Converts the character's aim point from world to screen coordinates by
                  // subtracting the camera position.
                  this.hintX = CharacterManager.current().aimX - Camera.cameraX + CharacterManager.current().offsetX;
                  this.hintY = CharacterManager.current().aimY - Camera.cameraY - CharacterManager.current().offsetY - 11;
               }

               if (CharacterManager.current().fired) {
                  this.stepDone[1] = true;
               }

               if (ImageLoader.keyHeld[2] || ImageLoader.keyHeld[8]) {
                  this.stepDone[0] = true;
               }

               // stepDone[1] is set either by a shot or, once key slot 2 or 8 has been held, on
               // any frame where the two are not both held; the step then advances after firing
               // stops.
               if (this.stepDone[0] && (!ImageLoader.keyHeld[2] || !ImageLoader.keyHeld[8])) {
                  this.stepDone[1] = true;
               }

               if (this.stepDone[1] && !ImageLoader.firing) {
                  this.onResult(1000, (Object)null);
               }
               break;
            case 4:
               if (ImageLoader.isTouchDevice) {
                  this.hintX = ImageLoader.screenWidth - 20;
                  this.hintY = ImageLoader.screenHeight - 17;
               }

               // Step 4 needs charging or key slot 5 held, then a frame where the two are not both
               // true, and then waits for ready instead of advancing directly.
               if (CharacterManager.current().charging || ImageLoader.keyHeld[5]) {
                  this.stepDone[0] = true;
               }

               if (this.stepDone[0] && (!CharacterManager.current().charging || !ImageLoader.keyHeld[5])) {
                  this.stepDone[1] = true;
               }

               if (this.stepDone[0] && this.stepDone[1]) {
                  this.waiting = true;
                  ready = false;
               }
               break;
            case 5:
               // Step 5 uses tipsWide on every device; its callback 1004 switches to waiting,
               // where damage to the character advances the step.
               if (ImageLoader.currentPopup == null) {
                  ImageLoader.showDialog(tipsWide[this.step], new MenuItem("", this, 1004, (Object)null));
               }
               break;
            case 6:
               if (ImageLoader.isTouchDevice) {
                  this.hintX = 13;
                  this.hintY = 9;
               } else {
                  this.hintX = 13;
                  this.hintY = ImageLoader.screenHeight - 9;
               }

               // Step 6 advances after the HUD's skipSetup goes true and then false again.
               if (ImageLoader.hud.skipSetup) {
                  this.stepDone[0] = true;
               }

               if (this.stepDone[0] && !ImageLoader.hud.skipSetup) {
                  this.onResult(1000, (Object)null);
               }
               break;
            case 7:
               if (ImageLoader.isTouchDevice) {
                  this.hintX = 0;
                  this.hintY = 0;
               } else if (ImageLoader.sidePanel.skipSetup) {
                  this.hintX = 0;
                  this.hintY = 0;
               } else {
                  this.hintX = ImageLoader.screenWidth - 12;
                  this.hintY = ImageLoader.screenHeight - 12;
               }

               // Camera mode 0 or 9 hides the pointer, stops aiming and switches the step to
               // waiting on ready.
               if (Camera.mode == 0 || Camera.mode == 9) {
                  this.hintX = 0;
                  this.hintY = 0;
                  this.waiting = true;
                  ready = false;
                  CharacterManager.current().aiming = false;
               }
               break;
            case 8:
               if (ImageLoader.isTouchDevice) {
                  this.hintX = ImageLoader.screenWidth - 10;
                  this.hintY = 60;
               } else {
                  this.hintX = ImageLoader.screenWidth - 10;
                  this.hintY = 25;
               }

               // Step 8's tip was opened by onResult with callback 1001, which only closes it;
               // once it is closed the step advances.
               if (ImageLoader.currentPopup == null) {
                  this.onResult(1000, (Object)null);
               }
               break;
            case 9:
               if (ImageLoader.isTouchDevice) {
                  this.hintX = ImageLoader.screenWidth - 10;
                  this.hintY = 60;
               } else {
                  this.hintX = ImageLoader.screenWidth - 10;
                  this.hintY = 25;
               }

               if (ImageLoader.currentPopup == null) {
                  // Step 9 ends the tutorial through callback 1003 rather than advancing.
                  ImageLoader.showDialog("Hãy tiêu diệt kẻ thù để vượt qua nhiệm vụ đầu tiên nhé...", new MenuItem(Strings.getContinueText(), this, 1003, (Object)null));
               }
               break;
            default:
               // Steps 0 and 2 land here with a tip whose callback 1000 advances; the currentPopup
               // check keeps the dialog from being reopened every frame.
               if (ImageLoader.currentPopup == null) {
                  ImageLoader.showDialog(ImageLoader.isTouchDevice ? tipsWide[this.step] : tipsNarrow[this.step], new MenuItem("", this, 1000, (Object)null));
               }
            }

         }
      }
   }

   public final void render(Graphics2 g) {
      if (this.finished) {
         return;
      } else if (this.step == -1) {
         return;
      } else if (stepNeedsHint[this.step] != 0 && !this.stepDone[1]) {
         // Outside battle, only steps 8 and 9 show the pointer.
         if (!TrainingScene.unitManager.isInBattle() && this.step != 8 && this.step != 9) {
            return;
         } else if (this.hintX == 0 && this.hintY == 0) {
            return;
         } else {
            // Adding the translation cancels any offset on g, so hintX and hintY stay screen
            // positions.
            int drawX = this.hintX + g.getTranslateX();
            int drawY = this.hintY + g.getTranslateY();
            // Four of every six frames draw the focus image and the arrow; the other two draw the
            // arrow alone, 2 pixels further left and up, which makes it bob.
            if (ImageLoader.frameCounter % 6 < 4) {
               g.drawImage(TrainingScene.focusImage, drawX, drawY, 3);
               g.drawImage(arrowImage, drawX - 12, drawY, 0);
            } else {
               g.drawImage(arrowImage, drawX - 14, drawY - 2, 0);
            }

         }
      }
   }

   public final void onResult(int actionId, Object data) {
      // Advancing resets both progress flags and, for a flagged step, opens its tip with callback
      // 1001; e.g. leaving step 2 enters step 3, whose flag is 1, so its tip appears at once.
      if (actionId == 1000) {
         ImageLoader.currentPopup = null;
         this.stepDone[1] = false;
         this.stepDone[0] = false;
         ++this.step;
         if (stepNeedsHint[this.step] != 0) {
            ImageLoader.showDialog(ImageLoader.isTouchDevice ? tipsWide[this.step] : tipsNarrow[this.step], new MenuItem("", this, 1001, (Object)null));
         }
      }

      if (actionId == 1001) {
         ImageLoader.currentPopup = null;
      }

      // 1002 only turns off training mode and leaves the step unchanged.
      if (actionId == 1002) {
         TrainingScene.trainingMode = false;
      }

      if (actionId == 1003) {
         ImageLoader.currentPopup = null;
         this.step = -1;
         TrainingScene.trainingMode = false;
         // Saving 1 makes the constructor start with finished set next time.
         EffectData.saveByte("trainarm3", 1);
      }

      // Used by step 5's tip: closes it and starts waiting for damage.
      if (actionId == 1004) {
         ImageLoader.currentPopup = null;
         this.waiting = true;
      }

   }

   static {
      arrowImage = ImageLoader.loadImage("/gui2/bantay.png");
      // Tips indexed by step; tipsWide is used on touch devices and tipsNarrow otherwise, each
      // holding ten entries for steps 0 to 9.
      tipsWide = new String[]{
         "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi tr\u1ea1i hu\u1ea5n luy\u1ec7n Mobi Army 3",
         "B\u1ea1n h\u00e3y b\u1ea5m ph\u00edm m\u0169i t\u00ean tr\u00e1i ph\u1ea3i \u0111\u1ec3 di chuy\u1ec3n nh\u00e2n v\u1eadt.",
         "Thanh l\u1ef1c m\u00e0u v\u00e0ng b\u00ean d\u01b0\u1edbi cho bi\u1ebft qu\u00e3ng \u0111\u01b0\u1eddng b\u1ea1n c\u00f3 th\u1ec3 \u0111i.",
         "K\u00e9o n\u00f2ng nh\u1eafm \u0111\u1ec3 ch\u1ec9nh h\u01b0\u1edbng b\u1eafn. ",
         "Nh\u1ea5n v\u00e0 gi\u1eef c\u00f2 s\u00fang \u0111\u1ec3 canh l\u1ef1c b\u1eafn. Thanh l\u1ef1c ph\u00eda tr\u00ean hi\u1ec3n th\u1ecb g\u00f3c gi\u00f3 v\u00e0 l\u1ef1c c\u1ee7a gi\u00f3",
         "H\u00e3y c\u1ed1 g\u1eafng b\u1eafn tr\u00fang \u0111\u1ed1i th\u1ee7 c\u1ee7a b\u1ea1n.",
         "D\u00f9ng v\u1eadt ph\u1ea9m b\u01a1m m\u00e1u \u0111\u1ec3 ch\u1eefa tr\u1ecb c\u00e1c v\u1ebft th\u01b0\u01a1ng v\u00e0 ti\u1ebfp t\u1ee5c cu\u1ed9c chi\u1ebfn.",
         "N\u1eafm k\u00e9o m\u00e0n h\u00ecnh \u0111\u1ec3 quan s\u00e1t tr\u1eadn \u0111\u1ecba.",
         "V\u0169 kh\u00ed c\u1ee7a b\u1ea1n s\u1ebd c\u00f3 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n, ch\u1ec9 s\u1ed1 n\u00e0y \u0111\u01b0\u1ee3c hi\u1ec3n th\u1ecb b\u00ean g\u00f3c ph\u1ea3i m\u00e0n h\u00ecnh",
         "ch\u1ec9 s\u1ed1 n\u00e0y s\u1ebd t\u0103ng l\u00ean sau khi b\u1eafn v\u00e0 gi\u1ea3m xu\u1ed1ng sau khi chuy\u1ec3n l\u01b0\u1ee3t, l\u01b0\u1ee3t ti\u1ebfp theo s\u1ebd thu\u1ed9c v\u1ec1 ng\u01b0\u1eddi c\u00f3 ch\u1ec9 s\u1ed1 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n th\u1ea5p nh\u1ea5t"};
      tipsNarrow = new String[]{
         "Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi tr\u1ea1i hu\u1ea5n luy\u1ec7n Mobi Army 3",
         "B\u1ea1n h\u00e3y b\u1ea5m ph\u00edm m\u0169i t\u00ean tr\u00e1i ph\u1ea3i \u0111\u1ec3 di chuy\u1ec3n nh\u00e2n v\u1eadt.",
         "Thanh l\u1ef1c m\u00e0u v\u00e0ng b\u00ean d\u01b0\u1edbi cho bi\u1ebft qu\u00e3ng \u0111\u01b0\u1eddng b\u1ea1n c\u00f3 th\u1ec3 \u0111i.",
         "D\u00f9ng c\u00e1c ph\u00edm m\u0169i t\u00ean l\u00ean xu\u1ed1ng \u0111\u1ec3 nh\u1eafm.",
         "Nh\u1ea5n v\u00e0 gi\u1eef ph\u00edm gi\u1eefa \u0111\u1ec3 canh l\u1ef1c v\u00e0 b\u1eafn.",
         "H\u00e3y c\u1ed1 g\u1eafng b\u1eafn tr\u00fang \u0111\u1ed1i th\u1ee7 c\u1ee7a b\u1ea1n.",
         "D\u00f9ng v\u1eadt ph\u1ea9m b\u01a1m m\u00e1u \u0111\u1ec3 ch\u1eefa tr\u1ecb c\u00e1c v\u1ebft th\u01b0\u01a1ng v\u00e0 ti\u1ebfp t\u1ee5c cu\u1ed9c chi\u1ebfn.",
         "H\u00e3y d\u00f9ng camera \u0111\u1ec3 quan s\u00e1t \u0111\u1ecba h\u00ecnh.",
         "V\u0169 kh\u00ed c\u1ee7a b\u1ea1n s\u1ebd c\u00f3 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n, ch\u1ec9 s\u1ed1 n\u00e0y \u0111\u01b0\u1ee3c hi\u1ec3n th\u1ecb b\u00ean g\u00f3c ph\u1ea3i m\u00e0n h\u00ecnh",
         "ch\u1ec9 s\u1ed1 n\u00e0y s\u1ebd t\u0103ng l\u00ean sau khi b\u1eafn v\u00e0 gi\u1ea3m xu\u1ed1ng sau khi chuy\u1ec3n l\u01b0\u1ee3t, l\u01b0\u1ee3t ti\u1ebfp theo s\u1ebd thu\u1ed9c v\u1ec1 ng\u01b0\u1eddi c\u00f3 ch\u1ec9 s\u1ed1 t\u1ed1c \u0111\u1ed9 n\u1ea1p \u0111\u1ea1n th\u1ea5p nh\u1ea5t"};
      // One entry per step from 0 to 10; 1 means onResult shows the step's tip on entry and render
      // may draw the pointer.
      stepNeedsHint = new int[]{0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1};
   }
}
