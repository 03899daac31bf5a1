/*
 * Base screen with up to three soft-key menu items. draw resets translation and clip, then draws
 * the soft keys. onKey turns device key codes into Game.keyHeld and keyPressed slots, and
 * updateParts activates the item whose slot is pressed or whose button is tapped, then clears key
 * and pointer state.
 */
package tab_1;

import tab_1.coreLG.Game;

public abstract class Stage {
   public MenuItem firstPart;
   public MenuItem secondPart;
   public MenuItem thirdPart;

   public void draw(ScaledGraphics g) {
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      SoftKeyBar.drawSoftKeys(g, this.firstPart, this.secondPart, this.thirdPart);
   }

   /**
    * Slot 12 drives firstPart, slot 5 drives secondPart and slot 13 drives thirdPart. Slots 2 and
    * 8 are set but not read here, and unlisted codes are ignored.
    */
   public void onKey(int keyCode) {
      switch(keyCode) {
      case -39:
      case -2:
         Game.keyHeld[8] = true;
         Game.keyPressed[8] = true;
         break;
      case -38:
      case -1:
         Game.keyHeld[2] = true;
         Game.keyPressed[2] = true;
         break;
      case -22:
      case -7:
         Game.keyHeld[13] = true;
         Game.keyPressed[13] = true;
         break;
      case -21:
      case -6:
         Game.keyHeld[12] = true;
         Game.keyPressed[12] = true;
         break;
      case -5:
      case 10:
         Game.keyHeld[5] = true;
         Game.keyPressed[5] = true;
      }

   }

   public void updateParts() {
      if(this.secondPart != null) {
         // Each part clears its key slot, pointer flags and popup selection before activating.
         // secondPart is checked first, then firstPart, then thirdPart.
         if(Game.keyPressed[5] || Popup.isButtonPressed(this.secondPart)) {
            Game.keyPressed[5] = false;
            Game.pointerReleased = false;
            Popup.selectedIndex = -1;
            Game.pointerPressed = false;
            if(this.secondPart != null) {
               this.secondPart.activate();
            }

            Popup.selectedIndex = -1;
         }
      }

      if(this.firstPart != null) {
         if(Game.keyPressed[12] || Popup.isButtonPressed(this.firstPart)) {
            Game.keyPressed[12] = false;
            Game.pointerReleased = false;
            Popup.selectedIndex = -1;
            Game.pointerPressed = false;
            if(this.firstPart != null) {
               this.firstPart.activate();
            }

            Popup.selectedIndex = -1;
         }
      }

      if(this.thirdPart != null) {
         if(Game.keyPressed[13] || Popup.isButtonPressed(this.thirdPart)) {
            Game.keyPressed[13] = false;
            Game.pointerReleased = false;
            Game.pointerPressed = false;
            Popup.selectedIndex = -1;
            if(this.thirdPart != null) {
               this.thirdPart.activate();
            }

            Popup.selectedIndex = -1;
         }
      }

      // Runs on every call, whether or not a part fired.
      Game.clearKeys();
      Game.clearPointer();
   }
}
