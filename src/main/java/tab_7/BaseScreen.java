/*
 * Shared base for the game's screens. It holds screen metrics, the frame and button images loaded
 * by loadImages, and the three soft-key commands each screen may set. enter() clears key state and
 * makes the screen current. handleInput() fires a command when its key flag is set or when
 * isCommandTriggered finds a pointer press on its slot in the bottom bar. The popup helpers build
 * a frame from edge and corner pieces on a 22-pixel grid and fill its centre, so loadImages must
 * run before any drawing.
 */
package tab_7;

import javax.microedition.lcdui.Image;
import tab_7.coreLG.GameCore;

public abstract class BaseScreen {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Soft-key hit areas are buttonWidth wide and buttonHeight + 10 tall, with the top at
     * screenHeight - buttonHeight - 5. For a 320-pixel-high screen that is y 290 to 325.
     */
    public static int buttonWidth = 76;
    public static int buttonHeight = 25;
    public static int menuTop;
    
    /**
     * Held-key flags; resetInput clears all four together with the key arrays.
     */
    public static boolean fireHeld;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean selectHeld;
    
    private static Image cmdBarImage;
    private static Image popupTopLeft;
    private static Image popupTop;
    private static Image popupTopRight;
    private static Image popupLeft;
    private static Image popupRight;
    private static Image popupBottomRight;
    private static Image popupBottomMid;
    private static Image altPopupTopLeft;
    private static Image altPopupTop;
    private static Image altPopupTopRight;
    private static Image altPopupLeft;
    private static Image altPopupRight;
    private static Image altPopupBottomRight;
    private static Image altPopupBottomMid;
    private static Image popupBottomLeft;
    private static Image altPopupBottomLeft;
    public static Image normalButtonLeft;
    public static Image normalButtonMid;
    public static Image normalButtonRight;
    public static Image selectedButtonLeft;
    public static Image selectedButtonMid;
    public static Image selectedButtonRight;
    
    /**
     * Soft-key slot under the pointer: 0 left, 1 centre, 2 right, -1 none. isCommandTriggered sets
     * it, and it returns to -1 when a command fires.
     */
    public static int hoverIndex = -1;
    
    public Button leftCommand;
    public Button centerCommand;
    public Button rightCommand;
    
    /**
     * Every image is loaded inside one try block. If one load throws, the stack trace is printed
     * and the loads after it are skipped, so those fields keep their earlier value.
     */
    public static void loadImages() {
        try {
            GameCore.loadImage("/cup.png");
            cmdBarImage = GameCore.loadImage("/gui2/cmd.png");
            popupTopLeft = GameCore.loadImage("/gui2/popup00.png");
            popupTop = GameCore.loadImage("/gui2/popup01.png");
            popupTopRight = GameCore.loadImage("/gui2/popup02.png");
            popupLeft = GameCore.loadImage("/gui2/popup03.png");
            popupRight = GameCore.loadImage("/gui2/popup04.png");
            popupBottomRight = GameCore.loadImage("/gui2/popup05.png");
            popupBottomMid = GameCore.loadImage("/gui2/popup06.png");
            popupBottomLeft = GameCore.loadImage("/gui2/popup07.png");
            altPopupTopLeft = GameCore.loadImage("/gui2/popup10.png");
            altPopupTop = GameCore.loadImage("/gui2/popup11.png");
            altPopupTopRight = GameCore.loadImage("/gui2/popup12.png");
            altPopupLeft = GameCore.loadImage("/gui2/popup13.png");
            altPopupRight = GameCore.loadImage("/gui2/popup14.png");
            altPopupBottomRight = GameCore.loadImage("/gui2/popup15.png");
            altPopupBottomMid = GameCore.loadImage("/gui2/popup16.png");
            altPopupBottomLeft = GameCore.loadImage("/gui2/popup17.png");
            normalButtonLeft = GameCore.loadImage("/gui2/btn0left.png");
            normalButtonMid = GameCore.loadImage("/gui2/btn0mid.png");
            normalButtonRight = GameCore.loadImage("/gui2/btn0right.png");
            selectedButtonLeft = GameCore.loadImage("/gui2/btn1left.png");
            selectedButtonMid = GameCore.loadImage("/gui2/btn1mid.png");
            selectedButtonRight = GameCore.loadImage("/gui2/btn1right.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Tiles the bar image every 50 pixels, 20 pixels above the bottom edge. The +1 covers the
     * leftover width: for a width of 240 it draws 5 tiles, at x 0 to 200.
     */
    public static void drawCommandBar(ScaledGraphics g) {
        for(int i = 0; i < screenWidth / 50 + 1; ++i) {
            g.drawImage(cmdBarImage, i * 50, screenHeight - 20, 0);
        }
    }
    
    public void paint(ScaledGraphics g) {
        // Undoes any translation a subclass left behind and opens the clip to the full screen, so
        // the soft keys are drawn in screen coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, screenWidth, screenHeight);
        boolean touchMode = GameCore.touchMode;
        
        // The soft keys are drawn here only when GameCore.softKeys is not set and the overlay is
        // not hidden. Subclasses call this last so the keys sit on top.
        if(GameCore.softKeys == null && !GameCore.overlay.hidden) {
            SoftKeyRenderer.drawSoftKeys(g, leftCommand, centerCommand, rightCommand);
        }
    }
    
    /**
     * Empty per-frame hook for subclasses to override.
     */
    public void update() {
        
    }
    
    public final boolean isCurrent() {
        if(GameCore.currentScreen == this) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Key indices 5, 12 and 13 map to the centre, left and right commands. Each block clears its
     * key flag, hoverIndex and selectPressed before firing, so a single press fires a command at
     * most once. The pointer test uses the current screen's command, while the firing uses this
     * screen's own, which is the same object while this screen is current.
     */
    public void handleInput() {
        if(GameCore.keyStates[5] || isCommandTriggered(GameCore.currentScreen.centerCommand)) {
            GameCore.keyStates[5] = false;
            hoverIndex = -1;
            GameCore.selectPressed = false;
            if(centerCommand != null) {
                centerCommand.fire();
            }
        }
        
        if(GameCore.keyStates[12] || isCommandTriggered(GameCore.currentScreen.leftCommand)) {
            GameCore.keyStates[12] = false;
            hoverIndex = -1;
            GameCore.selectPressed = false;
            if(leftCommand != null) {
                leftCommand.fire();
            }
        }
        
        if(GameCore.keyStates[13] || isCommandTriggered(GameCore.currentScreen.rightCommand)) {
            GameCore.keyStates[13] = false;
            hoverIndex = -1;
            GameCore.selectPressed = false;
            if(rightCommand != null) {
                rightCommand.fire();
            }
        }
        
    }
    
    /**
     * Walks keyStates by its own length and clears keyLatched at the same indices, so keyLatched
     * must be at least as long.
     */
    public static void resetInput() {
        for(int i = 0; i < GameCore.keyStates.length; ++i) {
            GameCore.keyStates[i] = GameCore.keyLatched[i] = false;
        }
        
        fireHeld = false;
        leftHeld = false;
        rightHeld = false;
        selectHeld = false;
    }
    
    /**
     * Input is cleared before this screen becomes current, so a key still flagged from the
     * previous screen is not handled here.
     */
    public void enter() {
        resetInput();
        GameCore.playSound();
        GameCore.currentScreen = this;
    }
    
    public void keyPressed(int keyCode) {
    }

    /**
     * Returns true only for a pointer press with selectPressed set inside the command's area, and
     * null gives false. A button whose x or y is 0 counts as a soft key and is tested against the
     * bottom bar. hoverIndex is set whenever the pointer is over a slot, even without a press.
     */
    public static boolean isCommandTriggered(Button button) {
        if(button == null) {
            return false;
        } else if(button.x == 0 || button.y == 0) {
            // Commands without a position are hit-tested against the soft-key bar at the bottom
            if(GameCore.softKeys != null) {
                // Subtraction binds before >>, so the centre slot starts at (screenWidth -
                // buttonWidth) / 2. For a width of 240 that is (240 - 76) >> 1 = 82.
                if(GameCore.softKeys.center != null && GameCore.isInArea(GameCore.screenWidth - buttonWidth >> 1, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 1;
                    if(button == GameCore.softKeys.center && GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
                
                if(GameCore.softKeys.left != null && GameCore.isInArea(0, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 0;
                    if(button == GameCore.softKeys.left && GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
                
                if(GameCore.softKeys.right != null && GameCore.isInArea(GameCore.screenWidth - buttonWidth, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 2;
                    if(button == GameCore.softKeys.right && GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
            } else {
                // With no GameCore.softKeys, the button is matched against the current screen's
                // own left, right and centre commands.
                if(button == GameCore.currentScreen.leftCommand && GameCore.isInArea(0, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 0;
                    if(GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
                
                if(button == GameCore.currentScreen.rightCommand && GameCore.isInArea(GameCore.screenWidth - buttonWidth, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 2;
                    if(GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
                
                if(button == GameCore.currentScreen.centerCommand && GameCore.isInArea(GameCore.screenWidth - buttonWidth >> 1, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverIndex = 1;
                    if(GameCore.pointerPressed && GameCore.selectPressed) {
                        return true;
                    }
                }
            }
            
            return false;
        } else {
            // A positioned button runs its own hit test.
            return button.checkPressed();
        }
    }
    
    /**
     * Draws a frame 96 pixels wide whose height grows by 26 per row. For rows = 3: height = 98,
     * sideCount = 98/22 - 1 = 3, and top pieces go at x+22, x+44, x+66 with the corner at x+74.
     */
    public static void drawPopupColumn(ScaledGraphics g, int x, int y, int rows) {
        int height = 20 + rows * 26;
        int sideCount = (height / 22) - 1;
        
        g.drawImage(popupTopLeft, x, y, 0);
        
        for(int i = 0; i < 3; ++i) {
            g.drawImage(popupTop, x + 22 + i * 22, y, 0);
            g.drawImage(popupBottomMid, x + 22 + i * 22, y + height - 22, 0);
        }
        
        g.drawImage(popupTopRight, x + 96 - 22, y, 0);
        
        for(int i = 0; i < sideCount; ++i) {
            if(i == sideCount - 1) {
                // The last side piece is pinned to height - 44 instead of continuing the grid, so
                // the sides meet the bottom corners when the height is not a multiple of 22.
                g.drawImage(popupLeft, x, y + height - 44, 0);
                g.drawImage(popupRight, x + 96 - 22, y + height - 44, 0);
            } else {
                g.drawImage(popupLeft, x, y + 22 + i * 22, 0);
                g.drawImage(popupRight, x + 96 - 22, y + 22 + i * 22, 0);
            }
        }
        
        g.drawImage(popupBottomLeft, x, y + height - 22, 0);
        g.drawImage(popupBottomRight, x + 96 - 22, y + height - 22, 0);
        g.setColor(40416);
        g.fillRect(x + 22, y + 22, 96 - 44, height - 44);
    }
    
    /**
     * Draws columns - 1 top and bottom pieces on the grid, then one more pinned at width - 44 so
     * the right corner lines up. For width 176: columns = 7, the loop covers x+22 to x+132, the
     * pinned piece is at x+132, and the corner is at x+154.
     */
    public static void drawPopup(ScaledGraphics g, int x, int y, int width, int height) {
        int boxWidth = width;
        int columns = (width / 22) - 1;
        int sideCount = (height / 22) - 1;
        
        g.drawImage(popupTopLeft, x, y, 0);
        
        for(int i = 0; i < columns - 1; ++i) {
            g.drawImage(popupTop, x + 22 + i * 22, y, 0);
            g.drawImage(popupBottomMid, x + 22 + i * 22, y + height - 22, 0);
        }
        
        g.drawImage(popupTop, x + width - 44, y, 0);
        g.drawImage(popupBottomMid, x + width - 44, y + height - 22, 0);
        g.drawImage(popupTopRight, x + width - 22, y, 0);
        
        for(int i = 0; i < sideCount; ++i) {
            if(i == sideCount - 1) {
                g.drawImage(popupLeft, x, y + height - 44, 0);
                g.drawImage(popupRight, x + width - 22, y + height - 44, 0);
            } else {
                g.drawImage(popupLeft, x, y + 22 + i * 22, 0);
                g.drawImage(popupRight, x + width - 22, y + 22 + i * 22, 0);
            }
        }
        
        g.drawImage(popupBottomLeft, x, y + height - 22, 0);
        g.drawImage(popupBottomRight, x + width - 22, y + height - 22, 0);
        g.setColor(40416);
        // The fill covers the interior between the 22-pixel borders, width - 44 by height - 44.
        g.fillRect(x + 22, y + 22, boxWidth - 44, height - 44);
    }
    
    /**
     * Same layout as drawPopup, using the alternate piece set and its own fill colour.
     */
    public static void drawAltPopup(ScaledGraphics g, int x, int y, int width, int height) {
        int boxWidth = width;
        int columns = (width / 22) - 1;
        int sideCount = (height / 22) - 1;
        
        g.drawImage(altPopupTopLeft, x, y, 0);
        
        for(int i = 0; i < columns - 1; ++i) {
            g.drawImage(altPopupTop, x + 22 + i * 22, y, 0);
            g.drawImage(altPopupBottomMid, x + 22 + i * 22, y + height - 22, 0);
        }
        
        g.drawImage(altPopupTop, x + width - 44, y, 0);
        g.drawImage(altPopupBottomMid, x + width - 44, y + height - 22, 0);
        g.drawImage(altPopupTopRight, x + width - 22, y, 0);
        
        for(int i = 0; i < sideCount; ++i) {
            if(i == sideCount - 1) {
                g.drawImage(altPopupLeft, x, y + height - 44, 0);
                g.drawImage(altPopupRight, x + width - 22, y + height - 44, 0);
            } else {
                g.drawImage(altPopupLeft, x, y + 22 + i * 22, 0);
                g.drawImage(altPopupRight, x + width - 22, y + 22 + i * 22, 0);
            }
        }
        
        g.drawImage(altPopupBottomLeft, x, y + height - 22, 0);
        g.drawImage(altPopupBottomRight, x + width - 22, y + height - 22, 0);
        g.setColor(16769464);
        g.fillRect(x + 22, y + 22, boxWidth - 44, height - 44);
    }
    
    /**
     * True once GameCanvas.cellSize reaches 48.
     */
    public static boolean isAdvancedUnlocked() {
        return GameCanvas.cellSize >= 48;
    }
    
    /**
     * Adds an even-tick test, so the result alternates from one tick to the next while cellSize is
     * at least 48.
     */
    public static boolean isAdvancedFlashing() {
        return GameCanvas.cellSize >= 48 && GameCore.tick % 2 == 0;
    }
}
