/*
 * Shared base for every screen, holding static screen metrics, frame and button images, and the
 * three soft buttons each screen owns. loadImages must run once before any draw helper, or those
 * helpers draw null images. The panel helpers tile 22-pixel frame pieces around a filled interior.
 * show() clears input and makes the screen GameCore.currentScreen. After that, handleInput fires a
 * button when its key slot is set or isButtonPressed reports a confirmed tap in its zone, and
 * isButtonPressed also records the touched zone in the shared selectedIndex.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public abstract class BaseScreen {

    /**
     * Shared by all screens; ClothesScreen centres its panel with these and sizes its info panel
     * from bottomY.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int bottomY;

    public MenuItem titleButton;
    public MenuItem leftButton;
    public MenuItem rightButton;

    /**
     * Width and height of the bottom soft-key touch zones in isButtonPressed; ClothesScreen's
     * 76-pixel option bars match buttonWidth.
     */
    public static int buttonWidth = 76;
    public static int buttonHeight = 25;

    /**
     * Tiled along the bottom strip by drawTopBar.
     */
    private static Image cmdImage;
    /**
     * Frame corners and edges, placed at 22-pixel steps by drawPanel and drawPopupSmall.
     */
    private static Image popupTopLeft;
    private static Image popupTop;
    private static Image popupTopRight;
    private static Image popupLeft;
    private static Image popupRight;
    private static Image popupBottomRight;
    private static Image popupBottom;
    private static Image popupBottomLeft;
    /**
     * Second frame set, used in this class only by drawPopupSmallAlt.
     */
    private static Image popupSmallTopLeft;
    private static Image popupSmallTop;
    private static Image popupSmallTopRight;
    private static Image popupSmallLeft;
    private static Image popupSmallRight;
    private static Image popupSmallBottomRight;
    private static Image popupSmallBottom;
    private static Image popupSmallBottomLeft;

    /**
     * Normal and pressed end caps and middles for bars; ClothesScreen passes them to
     * MenuItem.paintBar.
     */
    public static Image btnLeftImage;
    public static Image btnRightImage;
    public static Image btnMidImage;
    public static Image btnPressedLeftImage;
    public static Image btnPressedRightImage;
    public static Image btnPressedMidImage;

    /**
     * All four are cleared together by resetInput.
     */
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;

    /**
     * Touched soft-key zone: -1 none, 0 left, 1 centre, 2 right. isButtonPressed sets it even when
     * it returns false, and handleInput puts it back to -1 whenever a button fires.
     */
    public static int selectedIndex = -1;

    public BaseScreen() {
    }

    /**
     * Every load sits in one try block, so a failing load leaves that field and all later ones
     * null, and the error is only printed.
     */
    public static void loadImages() {
        try {
            GameCore.loadImage("/cup.png");
            cmdImage = GameCore.loadImage("/gui2/cmd.png");
            popupTopLeft = GameCore.loadImage("/gui2/popup00.png");
            popupTop = GameCore.loadImage("/gui2/popup01.png");
            popupTopRight = GameCore.loadImage("/gui2/popup02.png");
            popupLeft = GameCore.loadImage("/gui2/popup03.png");
            popupRight = GameCore.loadImage("/gui2/popup04.png");
            popupBottomRight = GameCore.loadImage("/gui2/popup05.png");
            popupBottom = GameCore.loadImage("/gui2/popup06.png");
            popupBottomLeft = GameCore.loadImage("/gui2/popup07.png");
            popupSmallTopLeft = GameCore.loadImage("/gui2/popup10.png");
            popupSmallTop = GameCore.loadImage("/gui2/popup11.png");
            popupSmallTopRight = GameCore.loadImage("/gui2/popup12.png");
            popupSmallLeft = GameCore.loadImage("/gui2/popup13.png");
            popupSmallRight = GameCore.loadImage("/gui2/popup14.png");
            popupSmallBottomRight = GameCore.loadImage("/gui2/popup15.png");
            popupSmallBottom = GameCore.loadImage("/gui2/popup16.png");
            popupSmallBottomLeft = GameCore.loadImage("/gui2/popup17.png");
            btnLeftImage = GameCore.loadImage("/gui2/btn0left.png");
            btnMidImage = GameCore.loadImage("/gui2/btn0mid.png");
            btnRightImage = GameCore.loadImage("/gui2/btn0right.png");
            btnPressedLeftImage = GameCore.loadImage("/gui2/btn1left.png");
            btnPressedMidImage = GameCore.loadImage("/gui2/btn1mid.png");
            btnPressedRightImage = GameCore.loadImage("/gui2/btn1right.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tiles cmdImage every 50 pixels at 20 pixels above the bottom edge; width/50+1 tiles cover
     * any remainder, e.g. width 240 gives 5 tiles at x 0 to 200.
     */
    public static void drawTopBar(Graphics2 g2d) {
        for (int i = 0; i < screenWidth / 50 + 1; i++) {
            g2d.drawImage(cmdImage, i * 50, screenHeight - 20, 0);
        }
    }

    /**
     * Resets translation to the origin and the clip to the whole screen, so offsets left by a
     * subclass do not shift the status icons. Those icons are skipped while a dialog is open or
     * setup.skipSetup is set.
     */
    public void render(Graphics2 g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        boolean touch = GameCore.touchMode;
        if (GameCore.dialog == null && !GameCore.setup.skipSetup) {
            StatusIcons.drawStatusIcons(g, this.titleButton, this.leftButton, this.rightButton);
        }

    }

    public void update() {
    }

    public final boolean isCurrent() {
        return GameCore.currentScreen == this;
    }

    /**
     * Checks key slot 5 for leftButton, 12 for titleButton and 13 for rightButton, in that order.
     * Each hit clears its key flag and GameCore.confirmed, so a single tap or press cannot fire a
     * second button in the same pass. Zones are tested against currentScreen's buttons but this
     * screen's buttons are fired, which match while this screen is current.
     */
    public void handleInput() {
        if (GameCore.keyPressed[5] || isButtonPressed(GameCore.currentScreen.leftButton)) {
            GameCore.keyPressed[5] = false;
            selectedIndex = -1;
            GameCore.confirmed = false;
            if (this.leftButton != null) {
                this.leftButton.fire();
            }
        }

        if (GameCore.keyPressed[12] || isButtonPressed(GameCore.currentScreen.titleButton)) {
            GameCore.keyPressed[12] = false;
            selectedIndex = -1;
            GameCore.confirmed = false;
            if (this.titleButton != null) {
                this.titleButton.fire();
            }
        }

        if (GameCore.keyPressed[13] || isButtonPressed(GameCore.currentScreen.rightButton)) {
            GameCore.keyPressed[13] = false;
            selectedIndex = -1;
            GameCore.confirmed = false;
            if (this.rightButton != null) {
                this.rightButton.fire();
            }
        }

    }

    /**
     * Walks keyPressed's length but also writes keyHeld, so keyHeld must be at least as long.
     */
    public static void resetInput() {
        for (int i = 0; i < GameCore.keyPressed.length; ++i) {
            GameCore.keyHeld[i] = GameCore.keyPressed[i] = false;
        }

        flagA = flagB = flagC = flagD = false;
    }

    /**
     * Input is cleared before the switch, so a key still flagged from the previous screen cannot
     * act on this one.
     */
    public void show() {
        resetInput();
        GameCore.playClick();
        GameCore.currentScreen = this;
    }

    public void onKey(int key) {
    }

    /**
     * Bottom zones start 30 pixels above the bottom and are 35 tall. With width 240 they sit at x
     * 0 (left), (240-76)>>1=82 (centre) and 164 (right). A zone hit only returns true when both
     * tapped and confirmed are set.
     */
    public static boolean isButtonPressed(MenuItem button) {
        if (button == null) return false;

        // Buttons with an explicit position are hit-tested by themselves
        if (button.posX != 0 && button.posY != 0) {
            return button.isTouched();
        } else if (GameCore.dialog != null) {
            // Soft-key zones along the bottom edge: centre, left and right
            if (GameCore.dialog.dialogCenter != null && GameCore.isInside(GameCore.screenWidth - buttonWidth >> 1, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                // Set before the button check, so touching this zone marks it selected whichever
                // button was asked about.
                selectedIndex = 1;
                if (button == GameCore.dialog.dialogCenter && GameCore.tapped && GameCore.confirmed) {
                    return true;
                }
            }

            if (GameCore.dialog.dialogLeft != null && GameCore.isInside(0, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedIndex = 0;
                if (button == GameCore.dialog.dialogLeft && GameCore.tapped && GameCore.confirmed) {
                    return true;
                }
            }

            if (GameCore.dialog.dialogRight != null && GameCore.isInside(GameCore.screenWidth - buttonWidth, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedIndex = 2;
                return button == GameCore.dialog.dialogRight && GameCore.tapped && GameCore.confirmed;
            } else {
                return false;
            }
        } else {
            // Without a dialog, titleButton uses the left zone, leftButton the centre and
            // rightButton the right.
            if (button == GameCore.currentScreen.titleButton && GameCore.isInside(0, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedIndex = 0;
                if (GameCore.tapped && GameCore.confirmed) {
                    return true;
                }
            }

            if (button == GameCore.currentScreen.rightButton && GameCore.isInside(GameCore.screenWidth - buttonWidth, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedIndex = 2;
                if (GameCore.tapped && GameCore.confirmed) {
                    return true;
                }
            }

            if (button == GameCore.currentScreen.leftButton && GameCore.isInside(GameCore.screenWidth - buttonWidth >> 1, GameCore.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedIndex = 1;
                return GameCore.tapped && GameCore.confirmed;
            } else {
                return false;
            }
        }
    }

    /**
     * Fixed 96-pixel width and a height of lineCount*26+20. With lineCount 3, h=98 and
     * verticalCount=3: edge pieces go at y+22 and y+44, and the last one at y+h-44=y+54 so it sits
     * flush on the bottom corner. The fill is 52 pixels wide, 96 less both 22-pixel borders.
     */
    public static void drawPopupSmall(Graphics2 g2d, int posX, int posY, int lineCount) {
        int h = lineCount * 26 + 20;
        int verticalCount = h / 22 - 1;
        g2d.drawImage(popupTopLeft, posX, posY, 0);

        int mh;
        for (mh = 0; mh < 3; ++mh) {
            g2d.drawImage(popupTop, posX + 22 + mh * 22, posY, 0);
            g2d.drawImage(popupBottom, posX + 22 + mh * 22, posY + h - 22, 0);
        }

        g2d.drawImage(popupTopRight, posX + 96 - 22, posY, 0);

        for (mh = 0; mh < verticalCount; ++mh) {
            if (mh == verticalCount - 1) {
                g2d.drawImage(popupLeft, posX, posY + h - 44, 0);
                g2d.drawImage(popupRight, posX + 96 - 22, posY + h - 44, 0);
            } else {
                g2d.drawImage(popupLeft, posX, posY + 22 + mh * 22, 0);
                g2d.drawImage(popupRight, posX + 96 - 22, posY + 22 + mh * 22, 0);
            }
        }

        g2d.drawImage(popupBottomLeft, posX, posY + h - 22, 0);
        g2d.drawImage(popupBottomRight, posX + 96 - 22, posY + h - 22, 0);
        g2d.setColor(40416);
        g2d.fillRect(posX + 22, posY + 22, 52, h - 44);
    }

    /**
     * Same layout as drawPopupSmall but any size. Edge tiles run from x+22, and one extra piece at
     * x+w-44 covers a width that is not a multiple of 22. For w=180, widthTiles=7: the loop draws
     * up to x+132, the extra piece lands at x+136 and the corner at x+158. With w or h under 44
     * the fill size goes negative.
     */
    public static void drawPanel(Graphics2 g2d, int x, int y, int w, int h) {
        int widthTiles = w / 22 - 1;
        int heightTiles = h / 22 - 1;
        g2d.drawImage(popupTopLeft, x, y, 0);

        int i;
        for (i = 0; i < widthTiles - 1; ++i) {
            g2d.drawImage(popupTop, x + 22 + i * 22, y, 0);
            g2d.drawImage(popupBottom, x + 22 + i * 22, y + h - 22, 0);
        }

        g2d.drawImage(popupTop, x + w - 44, y, 0);
        g2d.drawImage(popupBottom, x + w - 44, y + h - 22, 0);
        g2d.drawImage(popupTopRight, x + w - 22, y, 0);

        for (i = 0; i < heightTiles; ++i) {
            if (i == heightTiles - 1) {
                g2d.drawImage(popupLeft, x, y + h - 44, 0);
                g2d.drawImage(popupRight, x + w - 22, y + h - 44, 0);
            } else {
                g2d.drawImage(popupLeft, x, y + 22 + i * 22, 0);
                g2d.drawImage(popupRight, x + w - 22, y + 22 + i * 22, 0);
            }
        }

        g2d.drawImage(popupBottomLeft, x, y + h - 22, 0);
        g2d.drawImage(popupBottomRight, x + w - 22, y + h - 22, 0);
        g2d.setColor(40416);
        g2d.fillRect(x + 22, y + 22, w - 44, h - 44);
    }

    /**
     * Same geometry as drawPanel, using the second frame set and a different fill colour.
     */
    public static void drawPopupSmallAlt(Graphics2 g2d, int x, int y, int w, int h) {
        int widthTiles = w / 22 - 1;
        int heightTiles = h / 22 - 1;
        g2d.drawImage(popupSmallTopLeft, x, y, 0);

        int i;
        for (i = 0; i < widthTiles - 1; ++i) {
            g2d.drawImage(popupSmallTop, x + 22 + i * 22, y, 0);
            g2d.drawImage(popupSmallBottom, x + 22 + i * 22, y + h - 22, 0);
        }

        g2d.drawImage(popupSmallTop, x + w - 44, y, 0);
        g2d.drawImage(popupSmallBottom, x + w - 44, y + h - 22, 0);
        g2d.drawImage(popupSmallTopRight, x + w - 22, y, 0);

        for (i = 0; i < heightTiles; ++i) {
            if (i == heightTiles - 1) {
                g2d.drawImage(popupSmallLeft, x, y + h - 44, 0);
                g2d.drawImage(popupSmallRight, x + w - 22, y + h - 44, 0);
            } else {
                g2d.drawImage(popupSmallLeft, x, y + 22 + i * 22, 0);
                g2d.drawImage(popupSmallRight, x + w - 22, y + 22 + i * 22, 0);
            }
        }

        g2d.drawImage(popupSmallBottomLeft, x, y + h - 22, 0);
        g2d.drawImage(popupSmallBottomRight, x + w - 22, y + h - 22, 0);
        g2d.setColor(16769464);
        g2d.fillRect(x + 22, y + 22, w - 44, h - 44);
    }

    /**
     * True once DisplayManager.level reaches 48.
     */
    public static boolean isLowLevel() {
        return DisplayManager.level >= 48;
    }

    /**
     * Above that level, true on every even frame, so it alternates each frame.
     */
    public static boolean isBlinkPhase() {
        return DisplayManager.level >= 48 && GameCore.frameCounter % 2 == 0;
    }
}
