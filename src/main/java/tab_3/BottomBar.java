/*
 * Draws the left, center and right soft-key labels along the bottom of the screen. When not in
 * touch mode and Graphics2.mode is 1, it draws the top bar and then plain text labels at the left
 * edge, the center and the right edge. Otherwise an item that has a positive position draws
 * itself. Any other item gets a 76-pixel button, whose active or idle image set depends on
 * Layout.hoverIndex (0 left, 1 center, 2 right), with its label centred on it. A null item or one
 * whose label measures zero width is skipped.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class BottomBar
{
    /**
     * Height in pixels kept for the bar; ScrollMenu.start subtracts it plus one when it places its
     * item row.
     */
    public static int barHeight = 24;

    public static void drawBar(Graphics2 g, MenuItem left, MenuItem center, MenuItem right)
    {
        if (!GameCanvas.isTouchMode && Graphics2.mode == 1)
        {
            Layout.drawTopBar(g);
        }

        TextUtil font = TextUtil.font;

        int width;

        // A slot is drawn only when its item exists and its label has a positive measured width,
        // so an empty label hides the slot.
        if (left != null && (width = font.measure(left.label)) > 0)
        {
            if (!GameCanvas.isTouchMode && Graphics2.mode == 1)
            {
                // Text-only layout: the label sits 5 pixels from the left edge, 6 pixels below the
                // top of the button band.
                font.drawString(g, left.label, 5, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 0);
            }
            else
            {
                // A positive posX and posY means the item was given its own place, as
                // TextPopup.init does in touch mode, so it draws itself instead of the default
                // button.
                if (left.posX > 0 && left.posY > 0)
                {
                    left.draw(g);
                }
                else
                {
                    if (Layout.hoverIndex == 0)
                    {
                        // The default left button spans x 1 to 77 and starts one pixel above the
                        // button band; hoverIndex 0 picks the active image set.
                        MenuItem.drawButton(Layout.buttonLeftActive, Layout.buttonMidActive, Layout.buttonRightActive, 1.0F, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }
                    else
                    {
                        MenuItem.drawButton(Layout.buttonLeftIdle, Layout.buttonMidIdle, Layout.buttonRightIdle, 1.0F, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }

                    // x 38 is the middle of the 76-pixel button that starts at x 1, so the label
                    // is centred on it.
                    font.drawString(g, left.label, 38, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 2);
                }
            }
        }

        if (center != null && (width = font.measure(center.label)) > 0)
        {
            // This is the same mode test as the other slots, written negated; the else branch is
            // the text-only layout.
            if (GameCanvas.isTouchMode || Graphics2.mode != 1)
            {
                if (center.posX > 0 && center.posY > 0)
                {
                    center.draw(g);
                }
                else
                {
                    if (Layout.hoverIndex == 1)
                    {
                        // The button starts at centerX - 38, so its 76-pixel width straddles the
                        // screen centre.
                        MenuItem.drawButton(Layout.buttonLeftActive, Layout.buttonMidActive, Layout.buttonRightActive, GameCanvas.centerX - 38, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }
                    else
                    {
                        MenuItem.drawButton(Layout.buttonLeftIdle, Layout.buttonMidIdle, Layout.buttonRightIdle, GameCanvas.centerX - 38, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }

                    font.drawString(g, center.label, GameCanvas.centerX, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 2);
                }
            }
            else
            {
                font.drawString(g, center.label, GameCanvas.centerX, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 2);
            }
        }

        if (right != null && (width = font.measure(right.label)) > 0)
        {
            if (!GameCanvas.isTouchMode && Graphics2.mode == 1)
            {
                font.drawString(g, right.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 1);
                // Returning here skips nothing, since the right slot is drawn last.
                return;
            }
            else
            {
                if (right.posX > 0 && right.posY > 0)
                {
                    right.draw(g);
                }
                else
                {
                    if (Layout.hoverIndex == 2)
                    {
                        // The button starts at screenWidth - 77, so it ends one pixel short of the
                        // right edge; its label at screenWidth - 38 is centred on it.
                        MenuItem.drawButton(Layout.buttonLeftActive, Layout.buttonMidActive, Layout.buttonRightActive, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }
                    else
                    {
                        MenuItem.drawButton(Layout.buttonLeftIdle, Layout.buttonMidIdle, Layout.buttonRightIdle, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - Layout.buttonHeight - 1, 76, g);
                    }

                    font.drawString(g, right.label, GameCanvas.screenWidth - 38, GameCanvas.screenHeight - Layout.buttonHeight + 5 + 1, 2);
                }
            }
        }
    }
}
