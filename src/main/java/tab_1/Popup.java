/*
 * Base for full-screen views: it holds three soft-key buttons and shared drawing helpers. enter
 * makes an instance Game.currentScreen. handleInput and isButtonPressed read key flags and pointer
 * state from Game to fire the buttons, and paint draws them along the bottom. The static helpers
 * build bordered panels on a 22-pixel grid from corner, edge and middle images loaded once by
 * loadImages, in a default and an alternate look.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public abstract class Popup {
   private static Image popupBottomLeft;
   private static Image popupBottomMid;
   private static Image popupBottomRight;
   private static Image popupMidLeft;
   private static Image popupMidRight;
   private static Image popupTopLeft;
   private static Image popupTopMid;
   private static Image popupTopRight;
   private static Image altBottomLeft;
   private static Image altBottomMid;
   private static Image altBottomRight;
   private static Image altMidLeft;
   private static Image altMidRight;
   private static Image altTopLeft;
   private static Image altTopMid;
   private static Image altTopRight;
   private static Image cmdIcon;
   /**
    * Three-piece bar images: Up for normal, Down for highlighted.
    */
   public static Image btnLeftDown;
   public static Image btnLeftUp;
   public static Image btnMidDown;
   public static Image btnMidUp;
   public static Image btnRightDown;
   public static Image btnRightUp;
   public static int screenWidth;
   public static int screenHeight;
   public static int baseY;
   /**
    * Size of the soft-key touch zones along the bottom edge.
    */
   public static int buttonWidth = 76;
   public static int buttonHeight = 25;
   /**
    * Soft-key buttons fired by handleInput; a null button leaves that key with no effect.
    */
   public MenuItem leftButton;
   public MenuItem midButton;
   public MenuItem rightButton;
   public static boolean pointerHeld;
   public static boolean softLeftHeld;
   public static boolean softMidHeld;
   public static boolean softRightHeld;
   /**
    * Soft-key zone under the pointer: 0 left, 1 middle, 2 right, -1 none. Hit tests set it for
    * highlighting, and it is reset when a button fires.
    */
   public static int selectedIndex = -1;

   /**
    * All loads share one try block: a failing load prints its trace and leaves that image and
    * every later one in the list unset.
    */
   public static void loadImages() {
      try {
         InventoryScreen.cupImage = Game.loadImage("/cup.png");
         cmdIcon = Game.loadImage("/gui2/cmd.png");
         popupTopLeft = Game.loadImage("/gui2/popup00.png");
         popupTopMid = Game.loadImage("/gui2/popup01.png");
         popupTopRight = Game.loadImage("/gui2/popup02.png");
         popupMidLeft = Game.loadImage("/gui2/popup03.png");
         popupMidRight = Game.loadImage("/gui2/popup04.png");
         popupBottomRight = Game.loadImage("/gui2/popup05.png");
         popupBottomMid = Game.loadImage("/gui2/popup06.png");
         popupBottomLeft = Game.loadImage("/gui2/popup07.png");
         altTopLeft = Game.loadImage("/gui2/popup10.png");
         altTopMid = Game.loadImage("/gui2/popup11.png");
         altTopRight = Game.loadImage("/gui2/popup12.png");
         altMidLeft = Game.loadImage("/gui2/popup13.png");
         altMidRight = Game.loadImage("/gui2/popup14.png");
         altBottomRight = Game.loadImage("/gui2/popup15.png");
         altBottomMid = Game.loadImage("/gui2/popup16.png");
         altBottomLeft = Game.loadImage("/gui2/popup17.png");
         btnLeftUp = Game.loadImage("/gui2/btn0left.png");
         btnMidUp = Game.loadImage("/gui2/btn0mid.png");
         btnRightUp = Game.loadImage("/gui2/btn0right.png");
         btnLeftDown = Game.loadImage("/gui2/btn1left.png");
         btnMidDown = Game.loadImage("/gui2/btn1mid.png");
         btnRightDown = Game.loadImage("/gui2/btn1right.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void drawTopBar(ScaledGraphics g) {
      // Tiles are placed every 50 pixels, 20 above the bottom edge. A 240-wide screen gets 240 /
      // 50 + 1 = 5 tiles reaching 250, so the strip covers the right edge.
      for(int i = 0; i < screenWidth / 50 + 1; ++i) {
         g.drawImage(cmdIcon, i * 50, screenHeight - 20, 0);
      }

   }

   public void paint(ScaledGraphics g) {
      // Translation and clip are reset to the whole screen because subclasses may have translated.
      // Soft keys are hidden while a dialog or Game.panel.active3 is showing.
      g.translate(-g.getOffsetX(), -g.getOffsetY());
      g.setClip(0, 0, screenWidth, screenHeight);
      boolean tmpEmptyView = Game.touchMode;
      if (Game.activeDialog == null && !Game.panel.active3) {
         SoftKeyBar.drawSoftKeys(g, this.leftButton, this.midButton, this.rightButton);
      }

   }

   public void update() {
   }

   public final boolean isActive() {
      return Game.currentScreen == this;
   }

   /**
    * Fires each soft key on key index 5 (middle), 12 (left) or 13 (right), or on a tap in its
    * zone. The key flag, selectedIndex and pointerReleased are cleared before activating, so the
    * same tap cannot also fire a later button. Hit tests use Game.currentScreen's buttons;
    * activation uses this instance's.
    */
   public void handleInput() {
      if (Game.keyPressed[5] || isButtonPressed(Game.currentScreen.midButton)) {
         Game.keyPressed[5] = false;
         selectedIndex = -1;
         Game.pointerReleased = false;
         if (this.midButton != null) {
            this.midButton.activate();
         }
      }

      if (Game.keyPressed[12] || isButtonPressed(Game.currentScreen.leftButton)) {
         Game.keyPressed[12] = false;
         selectedIndex = -1;
         Game.pointerReleased = false;
         if (this.leftButton != null) {
            this.leftButton.activate();
         }
      }

      if (Game.keyPressed[13] || isButtonPressed(Game.currentScreen.rightButton)) {
         Game.keyPressed[13] = false;
         selectedIndex = -1;
         Game.pointerReleased = false;
         if (this.rightButton != null) {
            this.rightButton.activate();
         }
      }

   }

   public static void clearInput() {
      // The loop runs to keyPressed's length, so keyHeld must be at least as long.
      for(int i = 0; i < Game.keyPressed.length; ++i) {
         Game.keyHeld[i] = Game.keyPressed[i] = false;
      }

      softLeftHeld = false;
      softMidHeld = false;
      softRightHeld = false;
      pointerHeld = false;
   }

   /**
    * Input is cleared before registering, so a key or tap from the previous screen is not seen
    * here.
    */
   public void enter() {
      clearInput();
      Game.clearPointer();
      Game.currentScreen = this;
   }

   public void onKey(int key) {
   }

   /**
    * A button with nonzero x and y tests itself; one at x or y 0 counts as a soft key and is
    * matched against the bottom zones. Each zone is buttonWidth wide and buttonHeight + 10 tall,
    * starting at screenHeight - 30; on a 320-high screen that is y 290 to 325. Left starts at x 0,
    * middle is centred, right ends at the screen edge.
    */
   public static boolean isButtonPressed(MenuItem btn) {
      if (btn == null) {
         return false;
      } else if (btn.x != 0 && btn.y != 0) {
         return btn.checkTouch();
      } else {
         // With a dialog open the zones map to its parts instead. Hovering only sets
         // selectedIndex; true needs the pointer both pressed and released, with btn being the
         // part in that zone.
         if (Game.activeDialog != null) {
            if (Game.activeDialog.secondPart != null && Game.isPressedIn(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 1;
               if (btn == Game.activeDialog.secondPart && Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }

            if (Game.activeDialog.firstPart != null && Game.isPressedIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 0;
               if (btn == Game.activeDialog.firstPart && Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }

            if (Game.activeDialog.thirdPart != null && Game.isPressedIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 2;
               if (btn == Game.activeDialog.thirdPart && Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }
         } else {
            if (btn == Game.currentScreen.leftButton && Game.isPressedIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 0;
               if (Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }

            if (btn == Game.currentScreen.rightButton && Game.isPressedIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 2;
               if (Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }

            if (btn == Game.currentScreen.midButton && Game.isPressedIn(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               selectedIndex = 1;
               if (Game.pointerPressed && Game.pointerReleased) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public static void drawPopup(ScaledGraphics g, int x, int y, int rows) {
      // Width is fixed at 96. For rows = 3, height is 98 and midRows is 98 / 22 - 1 = 3. Side
      // edges go at y + 22 and y + 44, and the last at y + 54, pinned so it meets the bottom
      // corner.
      int totalHeight = rows * 26 + 20;
      int midRows = totalHeight / 22;
      midRows -= 1;
      g.drawImage(popupTopLeft, x, y, 0);

      int i;
      for(i = 0; i < 3; ++i) {
         g.drawImage(popupTopMid, x + 22 + i * 22, y, 0);
         g.drawImage(popupBottomMid, x + 22 + i * 22, y + totalHeight - 22, 0);
      }

      g.drawImage(popupTopRight, x + 96 - 22, y, 0);

      for(i = 0; i < midRows; ++i) {
         if (i == midRows - 1) {
            g.drawImage(popupMidLeft, x, y + (totalHeight - 44), 0);
            g.drawImage(popupMidRight, x + 96 - 22, y + (totalHeight - 44), 0);
         } else {
            g.drawImage(popupMidLeft, x, y + 22 + i * 22, 0);
            g.drawImage(popupMidRight, x + 96 - 22, y + 22 + i * 22, 0);
         }
      }

      g.drawImage(popupBottomLeft, x, y + totalHeight - 22, 0);
      g.drawImage(popupBottomRight, x + 96 - 22, y + totalHeight - 22, 0);
      g.setColor(40416);
      g.fillRect(x + 22, y + 22, 52, totalHeight - 44);
   }

   public static void drawPopupSized(ScaledGraphics g, int x, int y, int w, int h) {
      int totalWidth = w;
      // Width works like height. For w = 176, midCols is 7, so the loop lays 6 edge tiles from x +
      // 22 to x + 132. One more tile is pinned at x + w - 44 so the edge meets the right corner
      // even when w is not a multiple of 22.
      int midCols = w / 22;
      midCols -= 1;
      int midRows = h / 22;
      midRows -= 1;
      g.drawImage(popupTopLeft, x, y, 0);

      int i;
      for(i = 0; i < midCols - 1; ++i) {
         g.drawImage(popupTopMid, x + 22 + i * 22, y, 0);
         g.drawImage(popupBottomMid, x + 22 + i * 22, y + h - 22, 0);
      }

      g.drawImage(popupTopMid, x + totalWidth - 44, y, 0);
      g.drawImage(popupBottomMid, x + totalWidth - 44, y + h - 22, 0);
      g.drawImage(popupTopRight, x + totalWidth - 22, y, 0);

      for(i = 0; i < midRows; ++i) {
         if (i == midRows - 1) {
            g.drawImage(popupMidLeft, x, y + (h - 44), 0);
            g.drawImage(popupMidRight, x + totalWidth - 22, y + (h - 44), 0);
         } else {
            g.drawImage(popupMidLeft, x, y + 22 + i * 22, 0);
            g.drawImage(popupMidRight, x + totalWidth - 22, y + 22 + i * 22, 0);
         }
      }

      g.drawImage(popupBottomLeft, x, y + h - 22, 0);
      g.drawImage(popupBottomRight, x + totalWidth - 22, y + h - 22, 0);
      g.setColor(40416);
      // The inner fill covers everything except the 22-pixel border, 132 by 132 for a 176 panel.
      g.fillRect(x + 22, y + 22, totalWidth - 44, h - 44);
   }

   /**
    * Same layout and sizes as drawPopupSized, with the alternate images and fill colour.
    */
   public static void drawPopupAlt(ScaledGraphics g, int x, int y, int w, int h) {
      int totalWidth = w;
      int midCols = w / 22;
      midCols -= 1;
      int midRows = h / 22;
      midRows -= 1;
      g.drawImage(altTopLeft, x, y, 0);

      int i;
      for(i = 0; i < midCols - 1; ++i) {
         g.drawImage(altTopMid, x + 22 + i * 22, y, 0);
         g.drawImage(altBottomMid, x + 22 + i * 22, y + h - 22, 0);
      }

      g.drawImage(altTopMid, x + w - 44, y, 0);
      g.drawImage(altBottomMid, x + w - 44, y + h - 22, 0);
      g.drawImage(altTopRight, x + totalWidth - 22, y, 0);

      for(i = 0; i < midRows; ++i) {
         if (i == midRows - 1) {
            g.drawImage(altMidLeft, x, y + (h - 44), 0);
            g.drawImage(altMidRight, x + totalWidth - 22, y + (h - 44), 0);
         } else {
            g.drawImage(altMidLeft, x, y + 22 + i * 22, 0);
            g.drawImage(altMidRight, x + totalWidth - 22, y + 22 + i * 22, 0);
         }
      }

      g.drawImage(altBottomLeft, x, y + h - 22, 0);
      g.drawImage(altBottomRight, x + totalWidth - 22, y + h - 22, 0);
      g.setColor(16769464);
      g.fillRect(x + 22, y + 22, totalWidth - 44, h - 44);
   }

   public static boolean isAdvanced() {
      return GameCanvas.U >= 48;
   }

   public static boolean isBlinking() {
      // Toggles on each tick, and only on the same devices as isAdvanced.
      return GameCanvas.U >= 48 && Game.tick % 2 == 0;
   }
}
