/*
 * Shared base for the game's screens. It holds static screen metrics and the skin images for the
 * soft-key bar, popups and button bars, and it maps keys and pointer taps onto a screen's left,
 * center and right buttons. loadImages must run before any draw helper, because every drawing
 * method reads the static images it fills. A subclass becomes current through onEnter, which first
 * wipes pending input. handleButtons asks isButtonTriggered about the current screen's buttons and
 * fires this screen's matching button, while draw lays the soft keys over the frame unless a
 * dialog or the menu is up. The popup helpers tile frame pieces in 22-pixel steps around a solid
 * fill.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public abstract class BaseScreen {

    /**
     * Screen size and a base height, static so every subclass reads the same values;
     * CharacterCreateScreen sizes its name field from baseY.
     */
    public static int screenWidth,
            screenHeight,
            baseY;

    /**
     * Soft-key commands for this screen; any of them may be null, and handleButtons then fires
     * nothing for that slot.
     */
    public Button leftButton,
            centerButton,
            rightButton;


    /**
     * Size of a soft-key hit box; isButtonTriggered stretches it to buttonHeight + 10 vertically,
     * so with these values each slot is 76 by 35 pixels, starting 30 pixels above the canvas
     * bottom.
     */
    public static int buttonWidth = 76,
            buttonHeight = 25;


    /**
     * Frame pieces for the two popup styles, filled by loadImages; they stay null until it
     * succeeds.
     */
    private static Image
            topBarImage,
            popupTopLeftImage,
            popupTopEdgeImage,
            popupTopRightImage,
            popupLeftEdgeImage,
            popupRightEdgeImage,
            popupBottomRightImage,
            popupBottomEdgeImage,
            popupBottomLeftImage,
            altPopupTopLeftImage,
            altPopupTopEdgeImage,
            altPopupTopRightImage,
            altPopupLeftEdgeImage,
            altPopupRightEdgeImage,
            altPopupBottomRightImage,
            altPopupBottomEdgeImage,
            altPopupBottomLeftImage;

    /**
     * Three-piece bar for an unfocused button row; subclasses pass these to Button.drawBar.
     */
    public static Image buttonLeftImage;
    public static Image buttonMidImage;
    public static Image buttonRightImage;

    /**
     * Highlighted counterpart of the bar above, drawn for the focused row.
     */
    public static Image selectedButtonLeftImage;
    public static Image selectedButtonMidImage;
    public static Image selectedButtonRightImage;

    /**
     * These four held flags are reset together in clearInput.
     */
    public static boolean selectHeld;

    public static boolean confirmHeld;

    public static boolean cancelHeld;

    public static boolean menuHeld;

    /**
     * Soft-key slot under the pointer: 0 left, 1 center, 2 right, -1 none. isButtonTriggered sets
     * it whenever the pointer hovers a slot, even when it returns false, and handleButtons resets
     * it to -1 whenever a button fires.
     */
    public static int focusedSlot = -1;


    /**
     * Loads every skin image inside one try block, so a failing load stops the rest and leaves the
     * later fields null; the error is only printed.
     */
    public static void loadImages() {
        try {
            GameCanvas.loadImage("/cup.png");
            topBarImage = GameCanvas.loadImage("/gui2/cmd.png");
            popupTopLeftImage = GameCanvas.loadImage("/gui2/popup00.png");
            popupTopEdgeImage = GameCanvas.loadImage("/gui2/popup01.png");
            popupTopRightImage = GameCanvas.loadImage("/gui2/popup02.png");
            BaseScreen.popupLeftEdgeImage = GameCanvas.loadImage("/gui2/popup03.png");
            popupRightEdgeImage = GameCanvas.loadImage("/gui2/popup04.png");
            popupBottomRightImage = GameCanvas.loadImage("/gui2/popup05.png");
            popupBottomEdgeImage = GameCanvas.loadImage("/gui2/popup06.png");
            popupBottomLeftImage = GameCanvas.loadImage("/gui2/popup07.png");
            altPopupTopLeftImage = GameCanvas.loadImage("/gui2/popup10.png");
            altPopupTopEdgeImage = GameCanvas.loadImage("/gui2/popup11.png");
            altPopupTopRightImage = GameCanvas.loadImage("/gui2/popup12.png");
            altPopupLeftEdgeImage = GameCanvas.loadImage("/gui2/popup13.png");
            altPopupRightEdgeImage = GameCanvas.loadImage("/gui2/popup14.png");
            altPopupBottomRightImage = GameCanvas.loadImage("/gui2/popup15.png");
            altPopupBottomEdgeImage = GameCanvas.loadImage("/gui2/popup16.png");
            altPopupBottomLeftImage = GameCanvas.loadImage("/gui2/popup17.png");
            buttonLeftImage = GameCanvas.loadImage("/gui2/btn0left.png");
            buttonMidImage = GameCanvas.loadImage("/gui2/btn0mid.png");
            buttonRightImage = GameCanvas.loadImage("/gui2/btn0right.png");
            selectedButtonLeftImage = GameCanvas.loadImage("/gui2/btn1left.png");
            selectedButtonMidImage = GameCanvas.loadImage("/gui2/btn1mid.png");
            selectedButtonRightImage = GameCanvas.loadImage("/gui2/btn1right.png");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Tiles the top-bar image along a strip 20 pixels above the bottom edge, one copy every 50
     * pixels; the + 1 covers a partial last tile, e.g. width 176 draws 4 copies at x 0, 50, 100
     * and 150.
     */
    public static void drawBackground(Graphics2 g) {
        for (int row = 0; row < screenWidth / 50 + 1; row++) {
            g.drawImage(topBarImage, row * 50, screenHeight - 20, 0);
        }
    }


    /**
     * Undoes any translation left by the subclass and clips to the full screen, so the soft keys
     * land in screen coordinates; CharacterCreateScreen calls this after its own drawing so the
     * keys sit on top.
     */
    public void draw(Graphics2 g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        // Soft keys are left out while a dialog or the menu is showing.
        boolean shouldDrawSoftKeys = GameCanvas.currentDialog == null && !GameCanvas.menu.showing;
        if (shouldDrawSoftKeys) {
            GameCanvas.softKeyBar.drawSoftKeys(g, leftButton, centerButton, rightButton);
        }
    }


    /**
     * Per-frame hook; empty here, and subclasses override it and call super.update().
     */
    public void update() {
    }


    public final boolean isCurrent() {
        return GameCanvas.currentScreen == this;
    }


    // Key 5 fires the center button, key 12 the left one and key 13 the right one.
    public void handleButtons() {
        // The pointer test looks at the current screen's button, but the fire goes to this
        // screen's own button. Each branch clears its key flag and isPointerJustReleased, and a
        // pointer hit needs that flag. So one pointer release fires at most one button per call,
        // with center checked before left and right.
        if (GameCanvas.keyPressed[5] || isButtonTriggered(GameCanvas.currentScreen.centerButton)) {
            GameCanvas.keyPressed[5] = false;
            focusedSlot = -1;
            GameCanvas.isPointerJustReleased = false;
            if (centerButton != null) {
                centerButton.fire();
            }
        }

        if (GameCanvas.keyPressed[12] || isButtonTriggered(GameCanvas.currentScreen.leftButton)) {
            GameCanvas.keyPressed[12] = false;
            focusedSlot = -1;
            GameCanvas.isPointerJustReleased = false;
            if (leftButton != null) {
                leftButton.fire();
            }
        }

        if (GameCanvas.keyPressed[13] || isButtonTriggered(GameCanvas.currentScreen.rightButton)) {
            GameCanvas.keyPressed[13] = false;
            focusedSlot = -1;
            GameCanvas.isPointerJustReleased = false;
            if (rightButton != null) {
                rightButton.fire();
            }
        }
    }


    /**
     * Clears both the pressed and the held flag of every key while walking keyPressed's length, so
     * keyHold must be at least as long; it also drops the four held flags.
     */
    public static void clearInput() {
        for (int key = 0; key < GameCanvas.keyPressed.length; key++) {
            GameCanvas.keyHold[key] = GameCanvas.keyPressed[key] = false;
        }
        selectHeld = confirmHeld = cancelHeld = menuHeld = false;
    }


    /**
     * Wipes keys and pointer events before becoming current, so a press left over from the
     * previous screen cannot fire a button here. Overrides set up their buttons first and call
     * this last.
     */
    public void onEnter() {
        clearInput();
        GameCanvas.clearAllPointerEvents();
        GameCanvas.currentScreen = this;
    }


    /**
     * Empty default; CharacterCreateScreen routes keys to its text field and then calls this.
     */
    public void onKeyPressed(int key) {
    }


    /**
     * Two hit rules apply. A button with both posX and posY nonzero is placed freely and answers
     * through its own checkPressed. Otherwise it counts as a soft key and is tested against a
     * fixed slot at the canvas bottom. A tap counts only when isPointerClick and
     * isPointerJustReleased are both set.
     */
    public static boolean isButtonTriggered(Button btn) {
        if (btn == null) {
            return false;
        } else if (btn.posX != 0 && btn.posY != 0) {
            return btn.checkPressed();
        } else {
            // An open dialog owns the soft-key slots: its three buttons are probed in turn, each
            // hover updates focusedSlot, and true comes back only for the slot that holds btn.
            if (GameCanvas.currentDialog != null) {
                int fullWidth = GameCanvas.canvasWidth;
                if (GameCanvas.currentDialog.centerButton != null) {
                    boolean isPointerInCenter = false;
                    // The shift binds after the subtraction, so the slot is centred: canvas width
                    // 240 gives x = (240 - 76) >> 1 = 82, with the right slot at 240 - 76 = 164.
                    isPointerInCenter = GameCanvas.isPointerIn(fullWidth - buttonWidth >> 1, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInCenter) {
                        focusedSlot = 1;
                        if (btn == GameCanvas.currentDialog.centerButton && GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }
                }

                if (GameCanvas.currentDialog.leftButton != null) {
                    boolean isPointerInLeft = GameCanvas.isPointerIn(0, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInLeft) {
                        focusedSlot = 0;
                        if (btn == GameCanvas.currentDialog.leftButton && GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }
                }

                if (GameCanvas.currentDialog.rightButton != null) {
                    boolean isPointerInRight = GameCanvas.isPointerIn(fullWidth - buttonWidth, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInRight) {
                        focusedSlot = 2;
                        if (btn == GameCanvas.currentDialog.rightButton && GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }

                }
            } else {
                // Without a dialog, only the slot of whichever current-screen button btn is gets
                // tested, so a button that is none of them returns false.
                boolean isPointerInLeft = false;
                if (btn == GameCanvas.currentScreen.leftButton) {
                    isPointerInLeft = GameCanvas.isPointerIn(0, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInLeft) {
                        focusedSlot = 0;
                        if (GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }
                }

                boolean isPointerInRight = false;
                if (btn == GameCanvas.currentScreen.rightButton) {
                    isPointerInRight = GameCanvas.isPointerIn(GameCanvas.canvasWidth - buttonWidth, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInRight) {
                        focusedSlot = 2;
                        if (GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }
                }

                boolean isPointerInCenter = false;
                if (btn == GameCanvas.currentScreen.centerButton) {
                    isPointerInCenter = GameCanvas.isPointerIn(GameCanvas.canvasWidth - buttonWidth >> 1, GameCanvas.canvasHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10);
                    if (isPointerInCenter) {
                        focusedSlot = 1;
                        if (GameCanvas.isPointerClick && GameCanvas.isPointerJustReleased) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }


    /**
     * Fixed-width popup, 96 pixels wide, whose height is 26 pixels per unit plus 20. For height 3:
     * popupHeight = 98 and bottomEdgePosY = 98 / 22 - 1 = 3, so the side pieces go at y + 22, y +
     * 44 and finally y + 54. The last one is pulled up to sit flush on the bottom corners at y +
     * 76.
     */
    public static void drawPopup(Graphics2 g, int offsetX, int offsetY, int height) {
        int popupHeight = height * 26 + 20;
        int bottomEdgePosY = popupHeight / 22 - 1;
        g.drawImage(popupTopLeftImage, offsetX, offsetY, 0);

        // Three top and bottom edge pieces span x + 22 to x + 88; the right corner at x + 74
        // overlaps the last one.
        for (int itr = 0; itr < 3; ++itr) {
            g.drawImage(popupTopEdgeImage, offsetX + 22 + itr * 22, offsetY, 0);
            g.drawImage(popupBottomEdgeImage, offsetX + 22 + itr * 22, offsetY + popupHeight - 22, 0);
        }

        g.drawImage(popupTopRightImage, offsetX + 96 - 22, offsetY, 0);

        // The last side piece is anchored to the bottom instead of continuing the 22-pixel step,
        // so heights that are not multiples of 22 leave no gap.
        for (int jtr = 0; jtr < bottomEdgePosY; ++jtr) {
            if (jtr == bottomEdgePosY - 1) {
                g.drawImage(popupLeftEdgeImage, offsetX, offsetY + popupHeight - 44, 0);
                g.drawImage(popupRightEdgeImage, offsetX + 96 - 22, offsetY + popupHeight - 44, 0);
            } else {
                g.drawImage(popupLeftEdgeImage, offsetX, offsetY + 22 + jtr * 22, 0);
                g.drawImage(popupRightEdgeImage, offsetX + 96 - 22, offsetY + 22 + jtr * 22, 0);
            }
        }

        g.drawImage(BaseScreen.popupBottomLeftImage, offsetX, offsetY + popupHeight - 22, 0);
        g.drawImage(popupBottomRightImage, offsetX + 96 - 22, offsetY + popupHeight - 22, 0);
        // The fill is painted after the frame, but only over the inner area between the 22-pixel
        // borders, 52 pixels wide.
        g.setColor(40416);
        g.fillRect(offsetX + 22, offsetY + 22, 52, popupHeight - 44);
    }


    /**
     * Same frame as drawPopup at any size. Width 176 gives rightEdgePosX = 7: six edge pieces run
     * from x + 22 to x + 132, then one more at width - 44 = 132 sits flush against the right
     * corner at 154. For widths that are not multiples of 22, that extra piece overlaps the loop's
     * last one to close the gap.
     */
    public static void drawSizedPopup(Graphics2 g, int offsetX, int offsetY, int width, int height) {
        int popupWidth = width;
        int popupHeight = height;
        int rightEdgePosX = popupWidth / 22 - 1;
        int bottomEdgePosY = popupHeight / 22 - 1;
        g.drawImage(popupTopLeftImage, offsetX, offsetY, 0);

        for (int itr = 0; itr < rightEdgePosX - 1; ++itr) {
            g.drawImage(popupTopEdgeImage, offsetX + 22 + itr * 22, offsetY, 0);
            g.drawImage(popupBottomEdgeImage, offsetX + 22 + itr * 22, offsetY + popupHeight - 22, 0);
        }

        // Edge pieces pinned next to the right corners close whatever the loop left short.
        g.drawImage(popupTopEdgeImage, offsetX + popupWidth - 44, offsetY, 0);
        g.drawImage(popupBottomEdgeImage, offsetX + popupWidth - 44, offsetY + popupHeight - 22, 0);
        g.drawImage(popupTopRightImage, offsetX + popupWidth - 22, offsetY, 0);

        for (int jtr = 0; jtr < bottomEdgePosY; ++jtr) {
            if (jtr == bottomEdgePosY - 1) {
                g.drawImage(popupLeftEdgeImage, offsetX, offsetY + popupHeight - 44, 0);
                g.drawImage(popupRightEdgeImage, offsetX + popupWidth - 22, offsetY + popupHeight - 44, 0);
            } else {
                g.drawImage(popupLeftEdgeImage, offsetX, offsetY + 22 + jtr * 22, 0);
                g.drawImage(popupRightEdgeImage, offsetX + popupWidth - 22, offsetY + 22 + jtr * 22, 0);
            }
        }

        g.drawImage(BaseScreen.popupBottomLeftImage, offsetX, offsetY + popupHeight - 22, 0);
        g.drawImage(popupBottomRightImage, offsetX + popupWidth - 22, offsetY + popupHeight - 22, 0);
        g.setColor(40416);
        g.fillRect(offsetX + 22, offsetY + 22, popupWidth - 44, popupHeight - 44);
    }


    /**
     * Same geometry as drawSizedPopup, using the second frame set and a different fill colour.
     */
    public static void drawSizedAltPopup(Graphics2 g, int offsetX, int offsetY, int width, int height) {
        int popupWidth = width;
        int popupHeight = height;
        int rightEdgePosX = popupWidth / 22 - 1;
        int bottomEdgePosY = popupHeight / 22 - 1;
        g.drawImage(altPopupTopLeftImage, offsetX, offsetY, 0);

        for (int itr = 0; itr < rightEdgePosX - 1; ++itr) {
            g.drawImage(altPopupTopEdgeImage, offsetX + 22 + itr * 22, offsetY, 0);
            g.drawImage(altPopupBottomEdgeImage, offsetX + 22 + itr * 22, offsetY + popupHeight - 22, 0);
        }

        g.drawImage(altPopupTopEdgeImage, offsetX + popupWidth - 44, offsetY, 0);
        g.drawImage(altPopupBottomEdgeImage, offsetX + popupWidth - 44, offsetY + popupHeight - 22, 0);
        g.drawImage(altPopupTopRightImage, offsetX + popupWidth - 22, offsetY, 0);

        for (int jtr = 0; jtr < bottomEdgePosY; ++jtr) {
            if (jtr == bottomEdgePosY - 1) {
                g.drawImage(altPopupLeftEdgeImage, offsetX, offsetY + popupHeight - 44, 0);
                g.drawImage(altPopupRightEdgeImage, offsetX + popupWidth - 22, offsetY + popupHeight - 44, 0);
            } else {
                g.drawImage(altPopupLeftEdgeImage, offsetX, offsetY + 22 + jtr * 22, 0);
                g.drawImage(altPopupRightEdgeImage, offsetX + popupWidth - 22, offsetY + 22 + jtr * 22, 0);
            }
        }

        g.drawImage(altPopupBottomLeftImage, offsetX, offsetY + popupHeight - 22, 0);
        g.drawImage(altPopupBottomRightImage, offsetX + popupWidth - 22, offsetY + popupHeight - 22, 0);
        g.setColor(16769464);
        g.fillRect(offsetX + 22, offsetY + 22, popupWidth - 44, popupHeight - 44);
    }


    /**
     * Same level threshold that isBlinkPhase uses.
     */
    public static boolean isHighLevel() {
        return Display2.level >= 48;
    }


    /**
     * True on even ticks only, so anything drawn on it alternates every tick once the level
     * reaches 48.
     */
    public static boolean isBlinkPhase() {
        return Display2.level >= 48 && GameCanvas.gameTick % 2 == 0;
    }
}
