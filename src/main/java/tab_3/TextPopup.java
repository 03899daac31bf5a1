/*
 * Shows a message popup with wrapped text and up to three soft-key items, drawn above the bottom
 * bar. Its side margin depends on screen width. init wraps the text, stores the items in the
 * inherited Popup fields and, in touch mode, places them in a row 50 pixels above the bottom.
 * activate makes this the current popup and turns off an open ScrollMenu. paint draws the box and
 * its lines; in hint mode it instead draws a title image, a header and centred text over the
 * screen.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class TextPopup extends Popup
{
    private String[] lines;
    public boolean showHint;
    private int textHeight;
    /**
     * Side margin: 10 on screens at most 176 wide, 80 above 320, else 25.
     */
    private int margin = 25;

    /**
     * Frame drawn beside the text; -1 means none, and init always resets it to -1.
     */
    private static int iconId;

    public TextPopup()
    {
        if (GameCanvas.screenWidth <= 176)
        {
            margin = 10;
        }

        if (GameCanvas.screenWidth > 320)
        {
            margin = 80;
        }
    }

    public final void activate()
    {
        if (GameCanvas.scrollMenu != null && GameCanvas.scrollMenu.active)
        {
            GameCanvas.scrollMenu.active = false;
        }

        GameCanvas.popup = this;
    }

    public final void init(String text, MenuItem left, MenuItem center, MenuItem right)
    {
        // init sets the margin again by the same width rule as the constructor.
        iconId = -1;
        margin = 25;

        if (GameCanvas.screenWidth <= 176)
        {
            margin = 10;
        }

        if (GameCanvas.screenWidth > 320)
        {
            margin = 80;
        }

        // Wrap width leaves 10 pixels of padding inside each margin; e.g. 240 wide with margin 25
        // gives 240 - 70 = 170.
        lines = TextUtil.font.wrap(text, GameCanvas.screenWidth - ((margin << 1) + 20));
        leftItem = left;
        centerItem = center;
        rightItem = right;
        // The box is 80 tall for up to four lines; five or more lines take lineHeight each plus
        // 40.
        textHeight = 80;

        if (lines.length >= 5)
        {
            textHeight = lines.length * TextUtil.font.lineHeight() + 40;
        }

        if (GameCanvas.isTouchMode)
        {
            if (left != null)
            {
                // Touch layout, 50 pixels above the bottom: the left button ends 5 pixels left of
                // centre, the right one begins 5 pixels right of it, and the centre one straddles
                // the middle.
                leftItem.posX = GameCanvas.screenWidth / 2 - 76 - 5;
                leftItem.posY = GameCanvas.screenHeight - 50;
            }

            if (right != null)
            {
                rightItem.posX = GameCanvas.screenWidth / 2 + 5;
                rightItem.posY = GameCanvas.screenHeight - 50;
            }

            if (center != null)
            {
                centerItem.posX = GameCanvas.screenWidth / 2 - 38;
                centerItem.posY = GameCanvas.screenHeight - 50;
            }
        }

        showHint = false;
    }

    public final void paint(Graphics2 g)
    {
        int startY;

        // In hint mode nothing is drawn when lastInputTime differs from Clock.now() and inputTime
        // is less than 20 past lastShownTime.
        if (showHint && GameCanvas.lastInputTime != Clock.now()
            && GameCanvas.inputTime - GameCanvas.lastShownTime < 20)
        {
            return;
        }

        // The box's bottom edge sits 38 pixels above the screen bottom.
        startY = GameCanvas.screenHeight - textHeight - 38;
        int popupWidth = GameCanvas.screenWidth - (margin << 1);
        Layout.drawPopupAlt(g, margin, startY, popupWidth, textHeight);

        if (iconId != -1)
        {
            ImageDrawer.drawFrame(g, iconId, margin + 14, startY, 0, MathUtil.anchor, false);
        }

        // The text block is centred vertically in the box and lifted 4 pixels.
        startY = startY + (textHeight - lines.length * TextUtil.font.lineHeight()) / 2 - 4;

        if (showHint)
        {
            // Hint mode resets the translation and lays everything out around the screen centre.
            Config.applyClip(g);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.drawImage(GameConstants.titleId, GameCanvas.centerX, GameCanvas.centerY - 30, 3);
            GameCanvas.drawHeader(GameCanvas.centerX, GameCanvas.centerY + 40, g);
            startY = GameCanvas.centerY + 60;

            for (int i = 0; i < lines.length; i++)
            {
                TextUtil.drawText(g, lines[i], GameCanvas.centerX, startY, 2);
                startY += TextUtil.font.lineHeight();
            }
        }
        else
        {
            for (int i = 0; i < lines.length; i++)
            {
                TextUtil.font.drawString(g, lines[i], GameCanvas.centerX, startY, 2);
                startY += TextUtil.font.lineHeight() + 2;
            }

            // Popup's own painting runs after the text, only in normal mode.
            super.paint(g);
        }
    }

    public final void update()
    {
        super.update();
    }
}
