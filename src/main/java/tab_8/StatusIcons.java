/*
 * Draws the left, middle and right soft-key labels at the bottom of the screen, making the same
 * three-way choice for each slot. On non-touch devices in softKeyMode 1, the top bar is drawn and
 * each label is plain text. Otherwise, a label without its own position gets a 76-pixel button
 * bar, using the pressed images when BaseScreen.selectedIndex names that slot (0, 1 or 2), and an
 * item with a position paints itself. A slot whose item is null or whose text measures zero width
 * is skipped.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class StatusIcons {
    /**
     * Icon size in pixels
     */
    public static int iconSize = 24;

    /**
     * Draws the three soft-key labels along the bottom of the screen,
     * either as plain text or as buttons.
     */
    public static void drawStatusIcons(Graphics2 graphics, MenuItem leftItem, MenuItem midItem, MenuItem rightItem) {
        if (!GameCore.isTouchDevice && Graphics2.softKeyMode == 1) {
            BaseScreen.drawTopBar(graphics);
        }
        Fonts font = Fonts.font;
        int width1;
        if (leftItem != null && (width1 = font.stringWidth(leftItem.text)) > 0) {
            if (!GameCore.isTouchDevice && Graphics2.softKeyMode == 1) {
                // Plain-text labels sit 5 pixels from the left edge, at the center, and 5 pixels
                // from the right edge, six pixels below the top of the button area.
                font.drawString(graphics, leftItem.text, 5, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 0);
            } else if (leftItem.posX <= 0 || leftItem.posY <= 0) {
                if (BaseScreen.selectedIndex == 0) {
                    // The bar's top is one pixel above the button area and the label's baseline
                    // area is six pixels below it, so the text sits inside the bar.
                    MenuItem.paintBar(BaseScreen.btnPressedLeftImage, BaseScreen.btnPressedMidImage, BaseScreen.btnPressedRightImage, 1.0F, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                } else {
                    MenuItem.paintBar(BaseScreen.btnLeftImage, BaseScreen.btnMidImage, BaseScreen.btnRightImage, 1.0F, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                }
                font.drawString(graphics, leftItem.text, 38, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            } else {
                leftItem.paint(graphics);
            }
        }
        int width2;
        if (midItem != null && (width2 = font.stringWidth(midItem.text)) > 0) {
            if (!GameCore.isTouchDevice && Graphics2.softKeyMode == 1) {
                font.drawString(graphics, midItem.text, GameCore.centerX, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            } else if (midItem.posX <= 0 || midItem.posY <= 0) {
                if (BaseScreen.selectedIndex == 1) {
                    MenuItem.paintBar(BaseScreen.btnPressedLeftImage, BaseScreen.btnPressedMidImage, BaseScreen.btnPressedRightImage, GameCore.centerX - 38, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                } else {
                    MenuItem.paintBar(BaseScreen.btnLeftImage, BaseScreen.btnMidImage, BaseScreen.btnRightImage, GameCore.centerX - 38, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                }
                font.drawString(graphics, midItem.text, GameCore.centerX, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            } else {
                midItem.paint(graphics);
            }
        }
        int width3;
        if (rightItem != null && (width3 = font.stringWidth(rightItem.text)) > 0) {
            if (!GameCore.isTouchDevice && Graphics2.softKeyMode == 1) {
                font.drawString(graphics, rightItem.text, GameCore.screenWidth - 5, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 1);
            } else if (rightItem.posX <= 0 || rightItem.posY <= 0) {
                if (BaseScreen.selectedIndex == 2) {
                    // The right bar starts 77 pixels from the right edge; on a 240-pixel screen it
                    // begins at 163 and its label is drawn at x 202.
                    MenuItem.paintBar(BaseScreen.btnPressedLeftImage, BaseScreen.btnPressedMidImage, BaseScreen.btnPressedRightImage, GameCore.screenWidth - 77, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                } else {
                    MenuItem.paintBar(BaseScreen.btnLeftImage, BaseScreen.btnMidImage, BaseScreen.btnRightImage, GameCore.screenWidth - 77, GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, graphics);
                }
                font.drawString(graphics, rightItem.text, GameCore.screenWidth - 38, GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            } else {
                rightItem.paint(graphics);
            }
        }
    }
}
