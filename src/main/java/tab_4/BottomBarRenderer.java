/*
 * Draws up to three soft-key labels (left, middle, right) along the bottom of the screen. Each
 * slot picks one of three styles. When the view is not empty and Graphics2.rowOffset is 1, only
 * the text is drawn, over a bar from Layout. Otherwise an item with positive x and y draws itself,
 * and an item without a position gets a 76-pixel button graphic, highlighted when
 * Layout.selectedButton equals the slot index (0, 1 or 2). A null item, or one whose label
 * measures zero width, is skipped.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class BottomBarRenderer {

    /**
     * Read by ScrollMenu.open when placing its strip above the bar; the drawing here uses
     * Layout.barHeight instead.
     */
    public static int barHeight = 24;

    public static void drawBottomBar(Graphics2 gfx, MenuItem left, MenuItem mid, MenuItem right) {
        // The bar background is drawn only in the text-only style, and before any label so the
        // labels end up on top of it.
        if (!GameCore.isEmptyView && Graphics2.rowOffset == 1) {
            Layout.drawBar(gfx);
        }
        TextUtil text = TextUtil.wrapper;
        int leftWidth;
        if (left != null && (leftWidth = text.measure(left.label)) > 0) {
            if (!GameCore.isEmptyView && Graphics2.rowOffset == 1) {
                // Text-only left label is anchored 5 pixels from the left edge; the last argument
                // differs per slot (0 here, 1 for the right label, 2 for labels drawn on buttons).
                text.drawText(gfx, left.label, 5, GameCore.screenHeight - Layout.barHeight + 5 + 1, 0);
            } else if (left.x > 0 && left.y > 0) {
                left.draw(gfx);
            } else {
                // The button starts at x 1 and is 76 wide, so the label drawn at x 38 sits at
                // about half its width.
                if (Layout.selectedButton == 0) {
                    MenuItem.drawBar(Layout.btnSelLeft, Layout.btnSelMid, Layout.btnSelRight, 1.0F, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
                } else {
                    MenuItem.drawBar(Layout.btnLeft, Layout.btnMid, Layout.btnRight, 1.0F, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
                }
                text.drawText(gfx, left.label, 38, GameCore.screenHeight - Layout.barHeight + 5 + 1, 2);
            }
        }
        int midWidth;
        if (mid != null && (midWidth = text.measure(mid.label)) > 0) {
            if (GameCore.isEmptyView || Graphics2.rowOffset != 1) {
                if (mid.x > 0 && mid.y > 0) {
                    mid.draw(gfx);
                } else {
                    if (Layout.selectedButton == 1) {
                        // centerX - 38 puts the middle of the 76-pixel button on the screen
                        // centre.
                        MenuItem.drawBar(Layout.btnSelLeft, Layout.btnSelMid, Layout.btnSelRight, GameCore.centerX - 38, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
                    } else {
                        MenuItem.drawBar(Layout.btnLeft, Layout.btnMid, Layout.btnRight, GameCore.centerX - 38, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
                    }
                    text.drawText(gfx, mid.label, GameCore.centerX, GameCore.screenHeight - Layout.barHeight + 5 + 1, 2);
                }
            } else {
                text.drawText(gfx, mid.label, GameCore.centerX, GameCore.screenHeight - Layout.barHeight + 5 + 1, 2);
            }
        }
        int rightWidth;
        if (right != null && (rightWidth = text.measure(right.label)) > 0) {
            if (!GameCore.isEmptyView && Graphics2.rowOffset == 1) {
                text.drawText(gfx, right.label, GameCore.screenWidth - 5, GameCore.screenHeight - Layout.barHeight + 5 + 1, 1);
                // Returning here skips nothing, because the right slot is the last one drawn.
                return;
            }
            if (right.x > 0 && right.y > 0) {
                right.draw(gfx);
                return;
            }
            if (Layout.selectedButton == 2) {
                // A screen 240 wide puts the button at x 163, leaving one pixel at the right edge,
                // and its label at x 202 (240 - 38).
                MenuItem.drawBar(Layout.btnSelLeft, Layout.btnSelMid, Layout.btnSelRight, GameCore.screenWidth - 77, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
            } else {
                MenuItem.drawBar(Layout.btnLeft, Layout.btnMid, Layout.btnRight, GameCore.screenWidth - 77, GameCore.screenHeight - Layout.barHeight - 1, 76, gfx);
            }
            text.drawText(gfx, right.label, GameCore.screenWidth - 38, GameCore.screenHeight - Layout.barHeight + 5 + 1, 2);
        }
    }
}
