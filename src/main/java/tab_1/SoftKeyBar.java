/*
 * Draws the bottom soft-key row with up to three MenuItems at left, centre and right, skipping any
 * that is null or has zero-width text. On a non-touch display at scale 1 it draws the top bar and
 * plain text labels. Otherwise an item with positive x and y paints itself, and one without gets a
 * 76-pixel bar in its fixed slot, drawn pressed when Popup.selectedIndex is 0, 1 or 2 for left,
 * middle or right.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class SoftKeyBar {

    /**
     * MenuScroller places its tiles above this height.
     */
    public static int barHeight = 24;

    public static void drawSoftKeys(ScaledGraphics gfx, MenuItem left, MenuItem middle, MenuItem right) {
        if (!Game.touchMode && ScaledGraphics.scale == 1) {
            Popup.drawTopBar(gfx);
        }

        FontRenderer font = Fonts.font;

        if (left != null && font.stringWidth(left.text) > 0) {
            if (!Game.touchMode && ScaledGraphics.scale == 1) {
                font.drawString(gfx, left.text, 5, Game.screenHeight - Popup.buttonHeight + 5 + 1, 0);
            } else if (left.x > 0 && left.y > 0) {
                left.paint(gfx);
            } else {
                if (Popup.selectedIndex == 0) {
                    // The left slot starts at x 1 and its text is centred at 38, the middle of the
                    // bar.
                    MenuItem.paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown, 1.0F, Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                } else {
                    MenuItem.paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp, 1.0F, Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                }
                font.drawString(gfx, left.text, 38, Game.screenHeight - Popup.buttonHeight + 5 + 1, 2);
            }
        }

        if (middle != null && font.stringWidth(middle.text) > 0) {
            if (!Game.touchMode && ScaledGraphics.scale == 1) {
                font.drawString(gfx, middle.text, Game.centerX, Game.screenHeight - Popup.buttonHeight + 5 + 1, 2);
            } else if (middle.x > 0 && middle.y > 0) {
                middle.paint(gfx);
            } else {
                if (Popup.selectedIndex == 1) {
                    // The middle bar starts 38 left of centre so that it is centred.
                    MenuItem.paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown, Game.centerX - 38,
                        Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                } else {
                    MenuItem.paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp, Game.centerX - 38,
                        Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                }
                font.drawString(gfx, middle.text, Game.centerX, Game.screenHeight - Popup.buttonHeight + 5 + 1, 2);
            }
        }

        if (right != null && font.stringWidth(right.text) > 0) {
            if (!Game.touchMode && ScaledGraphics.scale == 1) {
                font.drawString(gfx, right.text, Game.screenWidth - 5, Game.screenHeight - Popup.buttonHeight + 5 + 1, 1);
            } else if (right.x > 0 && right.y > 0) {
                right.paint(gfx);
            } else {
                if (Popup.selectedIndex == 2) {
                    // The right bar starts 77 from the edge, leaving a 1-pixel gap, with text
                    // centred 38 from the edge.
                    MenuItem.paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown, Game.screenWidth - 77,
                        Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                } else {
                    MenuItem.paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp, Game.screenWidth - 77,
                        Game.screenHeight - Popup.buttonHeight - 1, 76, gfx);
                }
                font.drawString(gfx, right.text, Game.screenWidth - 38,
                    Game.screenHeight - Popup.buttonHeight + 5 + 1, 2);
            }
        }
    }
}
