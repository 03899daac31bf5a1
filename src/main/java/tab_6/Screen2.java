/*
 * Serves as the base for full-screen views and holds the state they share: screen size, popup and
 * button images, soft-key hit areas and focus flags. loadImages fills the static images once;
 * drawFrame, drawFrameAlt and drawBox tile 22-pixel corner and edge images around a filled
 * rectangle, and render draws the three soft buttons through ImageLoader.buttonBar. A subclass
 * becomes current through enter, which clears input first. handleInput then runs a button's
 * execute when its key flag is set or isButtonPressed matches a touch in the bottom bar.
 * Subclasses such as CharacterScreen override update, render and onSelect and call the base
 * versions.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public abstract class Screen2 {

  public static int screenWidth, screenHeight;

  /**
   * Read by subclasses as a height; CharacterScreen sizes its name box from it.
   */
  public static int contentY;
  /**
   * Size of each soft-button hit area in the bottom bar used by isButtonPressed.
   */
  public static int buttonWidth = 76, buttonHeight = 25;

  private static Image cmdIcon;
  private static Image popupCornerTopLeft;
  private static Image popupEdgeTop;
  private static Image popupCornerTopRight;
  private static Image popupEdgeLeft;
  private static Image popupEdgeRight;
  private static Image popupCornerBottomRight;
  private static Image popupEdgeBottom;
  private static Image popupCornerBottomLeft;
  private static Image popupFillA;
  private static Image popupFillB;
  private static Image popupFillC;
  private static Image popupFillD;
  private static Image popupFillE;
  private static Image popupFillF;
  private static Image popupFillG;
  private static Image popupFillH;
  public static Image btnLeftNormal;
  public static Image btnRightNormal;
  public static Image btnMidNormal;
  public static Image btnLeftSelected;
  public static Image btnRightSelected;
  public static Image btnMidSelected;
  /**
   * Direction flags, only reset here by clearInput.
   */
  public static boolean selectingLeft = false, selectingRight = false, selectingUp = false, selectingDown = false;
  /**
   * -1 when no soft-button area is under the pointer; 0, 1 or 2 for the left, middle or right
   * area.
   */
  public static int focusIndex = -1;
  /**
   * Soft keys of this screen, fired by handleInput; any of them may be null.
   */
  public MenuItem rightButton, leftButton, centerButton;

  /**
   * A failure on any file stops the remaining loads, leaving those images null; the exception is
   * printed and not rethrown.
   */
  public static void loadImages() {
    try {
      ImageLoader.loadImage("/cup.png");
      
      Screen2.cmdIcon = ImageLoader.loadImage("/gui2/cmd.png");
      
      Screen2.popupCornerTopLeft = ImageLoader.loadImage("/gui2/popup00.png");
      Screen2.popupEdgeTop = ImageLoader.loadImage("/gui2/popup01.png");
      Screen2.popupCornerTopRight = ImageLoader.loadImage("/gui2/popup02.png");
      Screen2.popupEdgeLeft = ImageLoader.loadImage("/gui2/popup03.png");
      Screen2.popupEdgeRight = ImageLoader.loadImage("/gui2/popup04.png");
      Screen2.popupCornerBottomRight = ImageLoader.loadImage("/gui2/popup05.png");
      Screen2.popupEdgeBottom = ImageLoader.loadImage("/gui2/popup06.png");
      Screen2.popupCornerBottomLeft = ImageLoader.loadImage("/gui2/popup07.png");
      Screen2.popupFillA = ImageLoader.loadImage("/gui2/popup10.png");
      Screen2.popupFillB = ImageLoader.loadImage("/gui2/popup11.png");
      Screen2.popupFillC = ImageLoader.loadImage("/gui2/popup12.png");
      Screen2.popupFillD = ImageLoader.loadImage("/gui2/popup13.png");
      Screen2.popupFillE = ImageLoader.loadImage("/gui2/popup14.png");
      Screen2.popupFillF = ImageLoader.loadImage("/gui2/popup15.png");
      Screen2.popupFillG = ImageLoader.loadImage("/gui2/popup16.png");
      Screen2.popupFillH = ImageLoader.loadImage("/gui2/popup17.png");
      
      Screen2.btnLeftNormal = ImageLoader.loadImage("/gui2/btn0left.png");
      Screen2.btnMidNormal = ImageLoader.loadImage("/gui2/btn0mid.png");
      Screen2.btnRightNormal = ImageLoader.loadImage("/gui2/btn0right.png");
      Screen2.btnLeftSelected = ImageLoader.loadImage("/gui2/btn1left.png");
      Screen2.btnMidSelected = ImageLoader.loadImage("/gui2/btn1mid.png");
      Screen2.btnRightSelected = ImageLoader.loadImage("/gui2/btn1right.png");
    }
    catch (Exception e) {
      
      e.printStackTrace();
    }
  }

  /**
   * Tiles the 50-pixel image along the bottom 20 pixels; screenWidth / 50 + 1 covers a partial
   * last tile, so a 240-pixel screen gets 5 tiles reaching 250.
   */
  public static void drawTopBar(Graphics2 g) {
    for (int i = 0; i < screenWidth / 50 + 1; i++)
      g.drawImage(Screen2.cmdIcon, i * 50, Screen2.screenHeight - 20, 0);
  }

  /**
   * Translation and clip are reset so the button bar is drawn in screen coordinates over the whole
   * screen.
   */
  public void render(Graphics2 g) {
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
    
    // The bar is hidden while a menu is open or while setup.skipSetup is set.
    if ((ImageLoader.activeMenu == null && !ImageLoader.setup.skipSetup)) {
      ImageLoader.buttonBar.drawBar(g, this.rightButton, this.leftButton, this.centerButton);
    }
  }

  public void update() {
  }

  public final boolean isActive() {
    return ImageLoader.currentScreen == this;
  }

  /**
   * Each branch clears its key, focusIndex and fireHeld so the same press is not handled again
   * next frame; touch matching reads the current screen's buttons.
   */
  public void handleInput() {
    
    if (ImageLoader.keyDown[5]
        || Screen2.isButtonPressed(ImageLoader.currentScreen.leftButton)) {
      ImageLoader.keyDown[5] = false;
      Screen2.focusIndex = -1;
      ImageLoader.fireHeld = false;
      if (this.leftButton != null) {
        this.leftButton.execute();
      }
    }
    
    if (ImageLoader.keyDown[12]
        || Screen2.isButtonPressed(ImageLoader.currentScreen.rightButton)) {
      ImageLoader.keyDown[12] = false;
      Screen2.focusIndex = -1;
      ImageLoader.fireHeld = false;
      if (this.rightButton != null) {
        this.rightButton.execute();
      }
    }
    
    if (ImageLoader.keyDown[13]
        || Screen2.isButtonPressed(ImageLoader.currentScreen.centerButton)) {
      ImageLoader.keyDown[13] = false;
      Screen2.focusIndex = -1;
      ImageLoader.fireHeld = false;
      if (this.centerButton != null) {
        this.centerButton.execute();
      }
    }
  }

  /**
   * Clears both key arrays and all direction flags so a key held from the previous screen does not
   * fire on the new one.
   */
  public static void clearInput() {
    for (int i = 0; i < ImageLoader.keyDown.length; i++)
      ImageLoader.keyDown[i] = ImageLoader.keyPressed[i] = false;
    Screen2.selectingRight = Screen2.selectingLeft = Screen2.selectingDown = Screen2.selectingUp = false;
  }

  /**
   * Input is cleared before the screen becomes current, so it never sees keys meant for the
   * previous one.
   */
  public void enter() {
    Screen2.clearInput();
    ImageLoader.consumeKey();
    ImageLoader.currentScreen = this;
  }

  public void onSelect(int id) {
  }

  /**
   * Returns true only for a click with fire held inside the matching area; merely hovering still
   * sets focusIndex.
   */
  public static boolean isButtonPressed(MenuItem btn) {
    if (btn == null)
      return false;
    // A button with its own nonzero position is tested on its own bounds instead of the bottom-bar
    // areas.
    if (btn.left != 0 && btn.top != 0) {
      return btn.isTouched();
    }
    if (ImageLoader.activeMenu != null) {
      
      // Each area spans the button width and buttonHeight + 10 in height, starting 5 pixels above
      // the lowest button row.
      if (ImageLoader.activeMenu.centerButton != null && ImageLoader.isInArea(
          (ImageLoader.screenWidth - Screen2.buttonWidth) >> 1,
          ImageLoader.screenHeight - Screen2.buttonHeight - 5, Screen2.buttonWidth,
          Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 1;
        if (btn == ImageLoader.activeMenu.centerButton && ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
      
      if (ImageLoader.activeMenu.leftButton != null
          && ImageLoader.isInArea(0, ImageLoader.screenHeight - Screen2.buttonHeight - 5, Screen2.buttonWidth,
              Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 0;
        if (btn == ImageLoader.activeMenu.leftButton && ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
      
      if (ImageLoader.activeMenu.rightButton != null && ImageLoader.isInArea(
          ImageLoader.screenWidth - Screen2.buttonWidth, ImageLoader.screenHeight - Screen2.buttonHeight - 5,
          Screen2.buttonWidth, Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 2;
        if (btn == ImageLoader.activeMenu.rightButton && ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
    } else {
      
      // Without an open menu, the screen's rightButton is matched in the left-hand area, its
      // centerButton in the right-hand area and its leftButton in the middle.
      if (btn == ImageLoader.currentScreen.rightButton
          && ImageLoader.isInArea(0, ImageLoader.screenHeight - Screen2.buttonHeight - 5, Screen2.buttonWidth,
              Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 0;
        if (ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
      
      if (btn == ImageLoader.currentScreen.centerButton && ImageLoader.isInArea(
          ImageLoader.screenWidth - Screen2.buttonWidth, ImageLoader.screenHeight - Screen2.buttonHeight - 5,
          Screen2.buttonWidth, Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 2;
        if (ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
      
      if (btn == ImageLoader.currentScreen.leftButton
          && ImageLoader.isInArea((ImageLoader.screenWidth - Screen2.buttonWidth) >> 1,
              ImageLoader.screenHeight - Screen2.buttonHeight - 5, Screen2.buttonWidth,
              Screen2.buttonHeight + 10)) {
        Screen2.focusIndex = 1;
        if (ImageLoader.clicked && ImageLoader.fireHeld) {
          return true;
        }
      }
    }
    return false;
  }

  // Popup tiles are 22 px; the box is 96 px wide and its height grows with the row count.
  public static void drawBox(Graphics2 g, int x, int y, int numRows) {
    // Box height grows 26 pixels per row plus 20; for 3 rows h is 98, giving 98 / 22 - 1 = 3 side
    // tiles.
    int h = numRows * 26 + 20;
    int horizTiles = (h / 22) - 1;
    int vertTiles = 4;
    
    g.drawImage(Screen2.popupCornerTopLeft, x, y, 0);
    // Three top and bottom edge tiles fill the space between the corners of the fixed 96-pixel
    // width.
    for (int i = 0; i < vertTiles - 1; i++) {
      g.drawImage(Screen2.popupEdgeTop, x + 22 + i * 22, y, 0);
      g.drawImage(Screen2.popupEdgeBottom, x + 22 + i * 22, y + h - 22, 0);
    }
    g.drawImage(Screen2.popupCornerTopRight, x + 96 - 22, y, 0);
    
    for (int i = 0; i < horizTiles; i++) {
      // The last side tile is pinned 44 pixels above the bottom so it meets the bottom corner when
      // h is not a multiple of 22.
      if (i == horizTiles - 1) {
        g.drawImage(Screen2.popupEdgeLeft, x, y + h - 44, 0);
        g.drawImage(Screen2.popupEdgeRight, x + 96 - 22, y + h - 44, 0);
      } else {
        g.drawImage(Screen2.popupEdgeLeft, x, y + 22 + i * 22, 0);
        g.drawImage(Screen2.popupEdgeRight, x + 96 - 22, y + 22 + i * 22,
            0);
      }
    }
    g.drawImage(Screen2.popupCornerBottomLeft, x, y + h - 22, 0);
    g.drawImage(Screen2.popupCornerBottomRight, x + 96 - 22, y + h - 22, 0);
    
    g.setColor(0x9DE0);
    // The fill covers only the inner rectangle, 22 pixels in from each side.
    g.fillRect(x + 22, y + 22, 96 - 44, h - 44);
  }

  /**
   * Tiles corners and edges around a w by h rectangle and fills its inside. For 176 by 176, five
   * top tiles sit at x + 22 to x + 110, one more is pinned at x + 132 and the corner at x + 154.
   */
  public static void drawFrame(Graphics2 g, int x, int y, int w, int h) {
    int horizTiles = w / 22;
    int vertTiles = (h / 22) - 1;
    
    horizTiles--;
    g.drawImage(Screen2.popupCornerTopLeft, x, y, 0);
    for (int i = 0; i < horizTiles - 1; i++) {
      g.drawImage(Screen2.popupEdgeTop, x + 22 + i * 22, y, 0);
      g.drawImage(Screen2.popupEdgeBottom, x + 22 + i * 22, y + h - 22, 0);
    }
    // This edge tile is pinned against the right corner, covering any gap left when w is not a
    // multiple of 22.
    g.drawImage(Screen2.popupEdgeTop, x + w - 44, y, 0);
    g.drawImage(Screen2.popupEdgeBottom, x + w - 44, y + h - 22, 0);
    g.drawImage(Screen2.popupCornerTopRight, x + w - 22, y, 0);
    
    for (int i = 0; i < vertTiles; i++) {
      if (i == vertTiles - 1) {
        g.drawImage(Screen2.popupEdgeLeft, x, y + h - 44, 0);
        g.drawImage(Screen2.popupEdgeRight, x + w - 22, y + h - 44, 0);
      } else {
        g.drawImage(Screen2.popupEdgeLeft, x, y + 22 + i * 22, 0);
        g.drawImage(Screen2.popupEdgeRight, x + w - 22, y + 22 + i * 22,
            0);
      }
    }
    g.drawImage(Screen2.popupCornerBottomLeft, x, y + h - 22, 0);
    g.drawImage(Screen2.popupCornerBottomRight, x + w - 22, y + h - 22, 0);
    
    g.setColor(0x9DE0);
    g.fillRect(x + 22, y + 22, w - 44, h - 44);
  }

  /**
   * Same layout as drawFrame, using the second tile set and a lighter fill colour.
   */
  public static void drawFrameAlt(Graphics2 g, int x, int y, int w, int h) {
    int horizTiles = w / 22;
    int vertTiles = h / 22 - 1;
    
    horizTiles--;
    g.drawImage(Screen2.popupFillA, x, y, 0);
    for (int i = 0; i < horizTiles - 1; i++) {
      g.drawImage(Screen2.popupFillB, x + 22 + i * 22, y, 0);
      g.drawImage(Screen2.popupFillG, x + 22 + i * 22, y + h - 22, 0);
    }
    g.drawImage(Screen2.popupFillB, x + w - 44, y, 0);
    g.drawImage(Screen2.popupFillG, x + w - 44, y + h - 22, 0);
    g.drawImage(Screen2.popupFillC, x + w - 22, y, 0);
    for (int i = 0; i < vertTiles; i++) {
      if (i == vertTiles - 1) {
        g.drawImage(Screen2.popupFillD, x, y + h - 44, 0);
        g.drawImage(Screen2.popupFillE, x + w - 22, y + h - 44, 0);
      } else {
        g.drawImage(Screen2.popupFillD, x, y + 22 + i * 22, 0);
        g.drawImage(Screen2.popupFillE, x + w - 22, y + 22 + i * 22,
            0);
      }
    }
    g.drawImage(Screen2.popupFillH, x, y + h - 22, 0);
    g.drawImage(Screen2.popupFillF, x + w - 22, y + h - 22, 0);
    g.setColor(0xFFE1B8);
    g.fillRect(x + 22, y + 22, w - 44, h - 44);
  }

  /**
   * True once Config.level reaches 48.
   */
  public static boolean isUnlocked() {
    return Config.level >= 48;
  }

  public static boolean isBlinking() {
    // Under the same level test, true on even frames only, so the result alternates every frame.
    return Config.level >= 48 && (ImageLoader.frameCounter % 2 == 0);
  }
}
