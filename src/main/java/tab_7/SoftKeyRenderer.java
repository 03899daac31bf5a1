/*
 * Draws up to three soft keys, left, centre and right, along the bottom of the screen. In plain
 * key mode (no touch and scale 1) it draws the command bar and just the labels, at x 5, centerX
 * and screenWidth - 5. Otherwise a button with positive x and y paints itself, and any other gets
 * a default 76-pixel bar at the left edge, the centre or the right edge. That bar is drawn
 * highlighted when BaseScreen.hoverIndex is 0, 1 or 2 respectively. A null button, or one whose
 * text has zero width, is skipped.
 */
package tab_7;

public final class SoftKeyRenderer
{
    /**
     * Set to 24 by the static block; ScrollMenu subtracts this plus 1 to keep its row above the
     * bar.
     */
    public static int softKeyHeight;

    public static void drawSoftKeys(final ScaledGraphics scaledGraphics, final Button button, final Button button2, final Button button3) {
        // The shared command bar is drawn only in plain key mode; touch or scaled screens draw
        // per-button bars instead.
        if (!tab_7.coreLG.GameCore.touchMode && ScaledGraphics.scale == 1) {
            BaseScreen.drawCommandBar(scaledGraphics);
        }
        final FontRenderer font = FontRenderer.font;
        // A zero label width skips the key entirely, so an empty label draws neither text nor bar.
        if (button != null && font.stringWidth(button.text) > 0) {
            if (!tab_7.coreLG.GameCore.touchMode && ScaledGraphics.scale == 1) {
                // All three labels share one text y, buttonHeight - 6 above the bottom edge.
                font.drawString(scaledGraphics, button.text, 5, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 0);
            }
            else if (button.x > 0 && button.y > 0) {
                // Positive x and y mean the button was given its own place, as MessageBox3 does in
                // touch mode. A zero or negative value falls back to the default bar.
                button.paint(scaledGraphics);
            }
            else {
                if (BaseScreen.hoverIndex == 0) {
                    Button.paintBar(BaseScreen.selectedButtonLeft, BaseScreen.selectedButtonMid, BaseScreen.selectedButtonRight, 1.0f, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                }
                else {
                    Button.paintBar(BaseScreen.normalButtonLeft, BaseScreen.normalButtonMid, BaseScreen.normalButtonRight, 1.0f, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                }
                // 38 is the middle of the 76-wide bar drawn at the left edge.
                font.drawString(scaledGraphics, button.text, 38, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            }
        }
        if (button2 != null && font.stringWidth(button2.text) > 0) {
            if (tab_7.coreLG.GameCore.touchMode || ScaledGraphics.scale != 1) {
                if (button2.x > 0 && button2.y > 0) {
                    button2.paint(scaledGraphics);
                }
                else {
                    if (BaseScreen.hoverIndex == 1) {
                        // The centre bar starts at centerX - 38, so its 76 pixels are centred
                        // under the label.
                        Button.paintBar(BaseScreen.selectedButtonLeft, BaseScreen.selectedButtonMid, BaseScreen.selectedButtonRight, tab_7.coreLG.GameCore.centerX - 38, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                    }
                    else {
                        Button.paintBar(BaseScreen.normalButtonLeft, BaseScreen.normalButtonMid, BaseScreen.normalButtonRight, tab_7.coreLG.GameCore.centerX - 38, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                    }
                    font.drawString(scaledGraphics, button2.text, tab_7.coreLG.GameCore.centerX, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
                }
            }
            else {
                font.drawString(scaledGraphics, button2.text, tab_7.coreLG.GameCore.centerX, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            }
        }
        if (button3 != null && font.stringWidth(button3.text) > 0) {
            if (!tab_7.coreLG.GameCore.touchMode && ScaledGraphics.scale == 1) {
                font.drawString(scaledGraphics, button3.text, tab_7.coreLG.GameCore.screenWidth - 5, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 1);
            }
            else if (button3.x > 0 && button3.y > 0) {
                button3.paint(scaledGraphics);
            }
            else {
                if (BaseScreen.hoverIndex == 2) {
                    // screenWidth - 77 leaves the 76-wide bar 1 pixel from the right edge, and the
                    // label at screenWidth - 38 is centred on it.
                    Button.paintBar(BaseScreen.selectedButtonLeft, BaseScreen.selectedButtonMid, BaseScreen.selectedButtonRight, tab_7.coreLG.GameCore.screenWidth - 77, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                }
                else {
                    Button.paintBar(BaseScreen.normalButtonLeft, BaseScreen.normalButtonMid, BaseScreen.normalButtonRight, tab_7.coreLG.GameCore.screenWidth - 77, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight - 1, 76, scaledGraphics);
                }
                font.drawString(scaledGraphics, button3.text, tab_7.coreLG.GameCore.screenWidth - 38, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
            }
        }
    }

    static {
        SoftKeyRenderer.softKeyHeight = 24;
    }
}
