/*
 * Shared base for full-screen menus. It holds the three soft-key commands of one screen, static
 * layout sizes, and the frame and button images, and it provides helpers that draw tiled popup
 * frames. show() clears pending input and makes the instance GameCanvas.currentMenu, after which
 * isActive() is true. handleInput() turns key flags 5, 12 and 13, or a pointer tap on a soft-key
 * slot, into fire() on the matching command. loadImages() must run before any draw helper, since
 * the helpers draw the static images it fills; CharacterMenu calls super.paint() last so the
 * bottom bar lands over its content.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public abstract class BaseMenu
{
    /**
     * Soft-key commands for the left, middle and right slots. Any of them may be null, in which
     * case handleInput still consumes the key but fires nothing.
     */
    public Button leftCommand;
    public Button middleCommand;
    public Button rightCommand;
    /**
     * Screen size and layoutTop are static and are set outside this class; CharacterMenu reads
     * them in its constructor, so they must hold real values before such a menu is built.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int layoutTop;
    /**
     * Soft-key slot size in pixels (76 by 25). isHovered builds its pointer hit rectangles from
     * these values, adding 10 to the height.
     */
    public static int buttonWidth = 0x4c;
    public static int buttonHeight = 0x19;
    /**
     * Filled by loadImages. The frame* pieces are used by drawSmallPopup and drawPopup, and the
     * popup* pieces by drawPopupAlt; both sets are placed on a 22-pixel grid by the offsets those
     * methods use.
     */
    private static Image barImage;
    private static Image frameTopLeft;
    private static Image frameTop;
    private static Image frameTopRight;
    private static Image frameLeft;
    private static Image frameRight;
    private static Image frameBottomRight;
    private static Image frameBottom;
    private static Image frameBottomLeft;
    private static Image popupTopLeft;
    private static Image popupTop;
    private static Image popupTopRight;
    private static Image popupLeft;
    private static Image popupRight;
    private static Image popupBottomRight;
    private static Image popupBottom;
    private static Image popupBottomLeft;
    /**
     * Three-piece button images in idle and active states, passed to Button.drawButton by
     * subclasses such as CharacterMenu.
     */
    public static Image buttonLeftIdle;
    public static Image buttonRightIdle;
    public static Image buttonMidIdle;
    public static Image buttonLeftActive;
    public static Image buttonMidActive;
    public static Image buttonRightActive;
    /**
     * Directional hold flags; within this code they are only ever cleared, by resetInput.
     */
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean upHeld;
    public static boolean downHeld;
    /**
     * Soft-key slot under the pointer: 0 is left, 1 middle, 2 right and -1 none. isHovered writes
     * it, and handleInput resets it to -1 whenever it fires a command.
     */
    public static int hoverIndex;
    
    /**
     * Loads every GUI image from resources. The first exception is printed and loading stops, so
     * every image after the failing one stays null and later draw calls receive null.
     */
    public static void loadImages() {
        try {
            GameCanvas.loadImage("/cup.png");
            BaseMenu.barImage = GameCanvas.loadImage("/gui2/cmd.png");
            BaseMenu.frameTopLeft = GameCanvas.loadImage("/gui2/popup00.png");
            BaseMenu.frameTop = GameCanvas.loadImage("/gui2/popup01.png");
            BaseMenu.frameTopRight = GameCanvas.loadImage("/gui2/popup02.png");
            BaseMenu.frameLeft = GameCanvas.loadImage("/gui2/popup03.png");
            BaseMenu.frameRight = GameCanvas.loadImage("/gui2/popup04.png");
            BaseMenu.frameBottomRight = GameCanvas.loadImage("/gui2/popup05.png");
            BaseMenu.frameBottom = GameCanvas.loadImage("/gui2/popup06.png");
            BaseMenu.frameBottomLeft = GameCanvas.loadImage("/gui2/popup07.png");
            BaseMenu.popupTopLeft = GameCanvas.loadImage("/gui2/popup10.png");
            BaseMenu.popupTop = GameCanvas.loadImage("/gui2/popup11.png");
            BaseMenu.popupTopRight = GameCanvas.loadImage("/gui2/popup12.png");
            BaseMenu.popupLeft = GameCanvas.loadImage("/gui2/popup13.png");
            BaseMenu.popupRight = GameCanvas.loadImage("/gui2/popup14.png");
            BaseMenu.popupBottomRight = GameCanvas.loadImage("/gui2/popup15.png");
            BaseMenu.popupBottom = GameCanvas.loadImage("/gui2/popup16.png");
            BaseMenu.popupBottomLeft = GameCanvas.loadImage("/gui2/popup17.png");
            BaseMenu.buttonLeftIdle = GameCanvas.loadImage("/gui2/btn0left.png");
            BaseMenu.buttonMidIdle = GameCanvas.loadImage("/gui2/btn0mid.png");
            BaseMenu.buttonRightIdle = GameCanvas.loadImage("/gui2/btn0right.png");
            BaseMenu.buttonLeftActive = GameCanvas.loadImage("/gui2/btn1left.png");
            BaseMenu.buttonMidActive = GameCanvas.loadImage("/gui2/btn1mid.png");
            BaseMenu.buttonRightActive = GameCanvas.loadImage("/gui2/btn1right.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
    
    public static void drawTopBar(final Graphics2 graphics) {
        // Tiles the 50-pixel strip one more time than fits, so the right edge is always covered: a
        // width of 240 gives 240/50+1 = 5 tiles spanning x 0 to 250. The row sits at y =
        // screenHeight - 20.
        for (int count = BaseMenu.screenWidth / 50 + 1, i = 0; i < count; ++i) {
            graphics.drawImage(BaseMenu.barImage, i * 50, BaseMenu.screenHeight - 20, 0);
        }
    }
    
    public void paint(final Graphics2 graphics) {
        // Undoes any translation left by the subclass so the bar is placed in screen coordinates,
        // then widens the clip to the whole screen.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, BaseMenu.screenWidth, BaseMenu.screenHeight);
        boolean touchScreen = GameCanvas.touchScreen;
        // The bar is skipped while an alert is showing, or when the canvas state sets skipSetup.
        if (GameCanvas.alert == null && !GameCanvas.state.skipSetup) {
            final BottomBar bottomBar = GameCanvas.bottomBar;
            BottomBar.drawBar(graphics, this.leftCommand, this.middleCommand, this.rightCommand);
        }
    }
    
    /**
     * Empty per-frame hook; CharacterMenu overrides it and still calls it.
     */
    public void tick() {
    }
    
    /**
     * True only for the menu that show() last installed.
     */
    public final boolean isActive() {
        return GameCanvas.currentMenu == this;
    }
    
    /**
     * Checks middle, then left, then right. Before fire(), each matched command has its key flag,
     * hoverIndex and GameCanvas.actionFired cleared. Because isHovered needs actionFired, a tap
     * consumed by one check cannot also satisfy a later check in the same call. The hover test
     * uses the current menu's commands, while the fire uses this instance's.
     */
    public void handleInput() {
        if (GameCanvas.keysPressed[5] || isHovered(GameCanvas.currentMenu.middleCommand)) {
            GameCanvas.keysPressed[5] = false;
            BaseMenu.hoverIndex = -1;
            GameCanvas.actionFired = false;
            if (this.middleCommand != null) {
                this.middleCommand.fire();
            }
        }
        if (GameCanvas.keysPressed[12] || isHovered(GameCanvas.currentMenu.leftCommand)) {
            GameCanvas.keysPressed[12] = false;
            BaseMenu.hoverIndex = -1;
            GameCanvas.actionFired = false;
            if (this.leftCommand != null) {
                this.leftCommand.fire();
            }
        }
        if (GameCanvas.keysPressed[13] || isHovered(GameCanvas.currentMenu.rightCommand)) {
            GameCanvas.keysPressed[13] = false;
            BaseMenu.hoverIndex = -1;
            GameCanvas.actionFired = false;
            if (this.rightCommand != null) {
                this.rightCommand.fire();
            }
        }
    }
    
    /**
     * Clears pressed and released flags for every key index, then the four hold flags.
     * keysReleased is indexed by keysPressed.length, so it must be at least as long.
     */
    public static void resetInput() {
        for (int i = 0; i < GameCanvas.keysPressed.length; ++i) {
            GameCanvas.keysReleased[i] = false;
            GameCanvas.keysPressed[i] = false;
        }
        BaseMenu.leftHeld = false;
        BaseMenu.rightHeld = false;
        BaseMenu.upHeld = false;
        BaseMenu.downHeld = false;
    }
    
    /**
     * Input is cleared before this menu becomes current, so the key or tap that opened it is not
     * seen again by its first handleInput.
     */
    public void show() {
        resetInput();
        GameCanvas.clearPointer();
        GameCanvas.currentMenu = this;
    }
    
    /**
     * Empty hook for raw key codes; CharacterMenu calls it after its own handling.
     */
    public void onKey(final int keyCode) {
    }
    
    // Buttons without a position are matched against the soft-key slots of the bottom bar.
    public static boolean isHovered(final Button button) {
        // Null commands never match, so callers can pass empty soft-key slots directly.
        if (button == null) {
            return false;
        }
        // A button counts as unpositioned when either posX or posY is 0. Each slot is 76 wide and
        // 35 tall, starting 30 pixels above the bottom edge. On a 240-wide screen the left slot
        // starts at x 0, the middle at (240-76)>>1 = 82 and the right at 164. hoverIndex is set
        // whenever the pointer is over a slot, even without a click; returning true also needs
        // pointerClicked and actionFired.
        if (button.posX == 0 || button.posY == 0) {
            // While an alert is open, its own three buttons are tested instead of the menu's.
            if (GameCanvas.alert != null) {
                if (GameCanvas.alert.middleButton != null && GameCanvas.isPointerOverRect(GameCanvas.screenWidth - BaseMenu.buttonWidth >> 1, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 1;
                    if (button == GameCanvas.alert.middleButton && GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
                if (GameCanvas.alert.leftButton != null && GameCanvas.isPointerOverRect(0, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 0;
                    if (button == GameCanvas.alert.leftButton && GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
                if (GameCanvas.alert.rightButton != null && GameCanvas.isPointerOverRect(GameCanvas.screenWidth - BaseMenu.buttonWidth, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 2;
                    if (button == GameCanvas.alert.rightButton && GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
            }
            else {
                // Without an alert, a slot matches only when the button is the current menu's
                // command for that slot.
                if (button == GameCanvas.currentMenu.leftCommand && GameCanvas.isPointerOverRect(0, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 0;
                    if (GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
                if (button == GameCanvas.currentMenu.rightCommand && GameCanvas.isPointerOverRect(GameCanvas.screenWidth - BaseMenu.buttonWidth, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 2;
                    if (GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
                if (button == GameCanvas.currentMenu.middleCommand && GameCanvas.isPointerOverRect(GameCanvas.screenWidth - BaseMenu.buttonWidth >> 1, GameCanvas.screenHeight - BaseMenu.buttonHeight - 5, BaseMenu.buttonWidth, BaseMenu.buttonHeight + 10)) {
                    BaseMenu.hoverIndex = 1;
                    if (GameCanvas.pointerClicked && GameCanvas.actionFired) {
                        return true;
                    }
                }
            }
        }
        else if (button.hitTest()) {
            return true;
        }
        return false;
    }
    
    /**
     * Draws a frame of fixed width 96 around itemCount rows of 26 pixels plus 20 pixels of
     * padding. With itemCount 3 the height is 98 and rows = 98/22 - 1 = 3. Side tiles go at y+22
     * and y+44, and the last at y+height-44 = y+54, so it sits flush above the bottom corner and
     * overlaps the one before it rather than leaving a gap.
     */
    public static void drawSmallPopup(final Graphics2 graphics, final int x, final int y, final int itemCount) {
        final int height = 20 + itemCount * 26;
        final int rows = height / 22 - 1;
        graphics.drawImage(BaseMenu.frameTopLeft, x, y, 0);
        for (int i = 0; i < 3; ++i) {
            graphics.drawImage(BaseMenu.frameTop, x + 22 + i * 22, y, 0);
            graphics.drawImage(BaseMenu.frameBottom, x + 22 + i * 22, y + height - 22, 0);
        }
        // x + 74 puts the right column at the edge of the 96-wide box; the three top tiles at
        // x+22, x+44 and x+66 fill the span between the corners.
        graphics.drawImage(BaseMenu.frameTopRight, x + 96 - 22, y, 0);
        for (int j = 0; j < rows; ++j) {
            if (j == rows - 1) {
                final int offset = height - 44;
                graphics.drawImage(BaseMenu.frameLeft, x, y + offset, 0);
                graphics.drawImage(BaseMenu.frameRight, x + 96 - 22, y + offset, 0);
            }
            else {
                graphics.drawImage(BaseMenu.frameLeft, x, y + 22 + j * 22, 0);
                graphics.drawImage(BaseMenu.frameRight, x + 96 - 22, y + 22 + j * 22, 0);
            }
        }
        graphics.drawImage(BaseMenu.frameBottomLeft, x, y + height - 22, 0);
        graphics.drawImage(BaseMenu.frameBottomRight, x + 96 - 22, y + height - 22, 0);
        // The interior fill is 96 - 44 = 52 wide, inside the 22-pixel border on each side.
        graphics.setColor(40416);
        graphics.fillRect(x + 22, y + 22, 52, height - 44);
    }
    
    /**
     * Same tiling for any size. It draws columns - 1 edge tiles from x+22, then one more tile
     * against the right corner to cover any remainder. For width 100, columns = 100/22 - 1 = 3:
     * tiles go at x+22 and x+44, the extra tile at x+56 and the corner at x+78. The vertical edges
     * use the same last-tile rule as drawSmallPopup.
     */
    public static void drawPopup(final Graphics2 graphics, final int x, final int y, final int width, final int height) {
        final int columns = width / 22 - 1;
        final int rows = height / 22 - 1;
        graphics.drawImage(BaseMenu.frameTopLeft, x, y, 0);
        for (int i = 0; i < columns - 1; ++i) {
            graphics.drawImage(BaseMenu.frameTop, x + 22 + i * 22, y, 0);
            graphics.drawImage(BaseMenu.frameBottom, x + 22 + i * 22, y + height - 22, 0);
        }
        graphics.drawImage(BaseMenu.frameTop, x + width - 44, y, 0);
        graphics.drawImage(BaseMenu.frameBottom, x + width - 44, y + height - 22, 0);
        graphics.drawImage(BaseMenu.frameTopRight, x + width - 22, y, 0);
        for (int j = 0; j < rows; ++j) {
            if (j == rows - 1) {
                final int offset = height - 44;
                graphics.drawImage(BaseMenu.frameLeft, x, y + offset, 0);
                graphics.drawImage(BaseMenu.frameRight, x + width - 22, y + offset, 0);
            }
            else {
                graphics.drawImage(BaseMenu.frameLeft, x, y + 22 + j * 22, 0);
                graphics.drawImage(BaseMenu.frameRight, x + width - 22, y + 22 + j * 22, 0);
            }
        }
        graphics.drawImage(BaseMenu.frameBottomLeft, x, y + height - 22, 0);
        graphics.drawImage(BaseMenu.frameBottomRight, x + width - 22, y + height - 22, 0);
        graphics.setColor(40416);
        graphics.fillRect(x + 22, y + 22, width - 44, height - 44);
    }
    
    /**
     * Same geometry as drawPopup, drawn with the popup* image set and a different fill colour.
     */
    public static void drawPopupAlt(final Graphics2 graphics, final int x, final int y, final int width, final int height) {
        final int columns = width / 22 - 1;
        final int rows = height / 22 - 1;
        graphics.drawImage(BaseMenu.popupTopLeft, x, y, 0);
        for (int i = 0; i < columns - 1; ++i) {
            graphics.drawImage(BaseMenu.popupTop, x + 22 + i * 22, y, 0);
            graphics.drawImage(BaseMenu.popupBottom, x + 22 + i * 22, y + height - 22, 0);
        }
        graphics.drawImage(BaseMenu.popupTop, x + width - 44, y, 0);
        graphics.drawImage(BaseMenu.popupBottom, x + width - 44, y + height - 22, 0);
        graphics.drawImage(BaseMenu.popupTopRight, x + width - 22, y, 0);
        for (int j = 0; j < rows; ++j) {
            if (j == rows - 1) {
                final int offset = height - 44;
                graphics.drawImage(BaseMenu.popupLeft, x, y + offset, 0);
                graphics.drawImage(BaseMenu.popupRight, x + width - 22, y + offset, 0);
            }
            else {
                graphics.drawImage(BaseMenu.popupLeft, x, y + 22 + j * 22, 0);
                graphics.drawImage(BaseMenu.popupRight, x + width - 22, y + 22 + j * 22, 0);
            }
        }
        graphics.drawImage(BaseMenu.popupBottomLeft, x, y + height - 22, 0);
        graphics.drawImage(BaseMenu.popupBottomRight, x + width - 22, y + height - 22, 0);
        graphics.setColor(16769464);
        graphics.fillRect(x + 22, y + 22, width - 44, height - 44);
    }
    
    /**
     * Compares the screen size class from ScreenManager against 48.
     */
    public static boolean isLargeScreen() {
        return ScreenManager.screenSize >= 48;
    }
    
    /**
     * True only on large screens and only on even frames, so anything keyed to it alternates every
     * frame there and stays off on smaller screens.
     */
    public static boolean isBlinkPhase() {
        return ScreenManager.screenSize >= 48 && GameCanvas.frameCounter % 2 == 0;
    }
    
    static {
        // Start with no soft-key slot hovered.
        BaseMenu.hoverIndex = -1;
    }
}
