/*
 * Shows a message wrapped into lines in one of two ways: in a popup box near the bottom with the
 * inherited left, centre and right buttons, or, when expanded is true, as centred text under a
 * logo over the full background. show must run before paint, because paint reads lines and
 * boxHeight and only show sets them. Padding comes from screen width (10 up to 176, 80 above 320,
 * otherwise 25) and sets both the box margins and the wrap width. onEnter switches off an active
 * popup and makes this scene current, and update defers to the inherited scene.
 */
package tab_7;

public final class MessageBox3 extends GameScene
{
    private String[] lines;
    public  boolean  expanded;
    private int      boxHeight;
    private int      padding;
    /**
     * Static, so every instance shares it. show resets it to -1, and paint draws this image index
     * beside the box only when it is not -1.
     */
    private static int highlightIcon;

    /**
     * Applies the same width rule as show, so padding holds a valid value even before the first
     * show call.
     */
    public MessageBox3() {
        this.padding = 25;
        if (tab_7.coreLG.GameCore.screenWidth <= 176) {
            this.padding = 10;
        }
        if (tab_7.coreLG.GameCore.screenWidth > 320) {
            this.padding = 80;
        }
    }

    @Override
    public final void onEnter() {
        if (tab_7.coreLG.GameCore.popup != null && tab_7.coreLG.GameCore.popup.active) {
            tab_7.coreLG.GameCore.popup.active = false;
        }
        tab_7.coreLG.GameCore.currentScreen = this;
    }

    public final void show(final String s, final Button leftItem, final Button centerItem, final Button rightItem) {
        MessageBox3.highlightIcon = -1;
        this.padding = 25;
        if (tab_7.coreLG.GameCore.screenWidth <= 176) {
            this.padding = 10;
        }
        if (tab_7.coreLG.GameCore.screenWidth > 320) {
            this.padding = 80;
        }
        // The wrap width is the screen width less both paddings and 20 more; a 240-wide screen
        // with padding 25 wraps at 240 - 50 - 20 = 170 pixels.
        this.lines       = FontRenderer.font.wrap(s, tab_7.coreLG.GameCore.screenWidth - (this.padding << 1) - 20);
        this.leftItem    = leftItem;
        this.centerItem  = centerItem;
        this.rightItem   = rightItem;
        // The box keeps a height of 80 for up to four lines; from five lines it grows to fit, e.g.
        // six lines of height 12 give 6 * 12 + 40 = 112.
        this.boxHeight   = 80;
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * FontRenderer.font.getLineHeight() + 40;
        }
        // In touch mode the given buttons move to one row 50 pixels above the bottom, and null
        // buttons are left alone. The offsets 76 and 38 lay out 76-wide buttons, so on a 240-wide
        // screen left sits at x 39 (ending 5 short of the middle), centre at 82 and right at 125.
        if (tab_7.coreLG.GameCore.touchMode) {
            if (leftItem != null) {
                this.leftItem.x = tab_7.coreLG.GameCore.screenWidth / 2 - 76 - 5;
                this.leftItem.y = tab_7.coreLG.GameCore.screenHeight - 50;
            }
            if (rightItem != null) {
                this.rightItem.x = tab_7.coreLG.GameCore.screenWidth / 2 + 5;
                this.rightItem.y = tab_7.coreLG.GameCore.screenHeight - 50;
            }
            if (centerItem != null) {
                this.centerItem.x = tab_7.coreLG.GameCore.screenWidth / 2 - 38;
                this.centerItem.y = tab_7.coreLG.GameCore.screenHeight - 50;
            }
        }
        this.expanded = false;
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        // In expanded mode nothing is drawn until pressTime lies at least 20 behind nowMillis,
        // except while the login screen is the active screen.
        if (this.expanded && tab_7.coreLG.GameCore.activeScreen != LoginScreen.getInstance() && tab_7.coreLG.GameCore.nowMillis - tab_7.coreLG.GameCore.pressTime < 20) {
            return;
        }
        // The box top sits boxHeight plus 38 above the bottom edge, e.g. 320 - 80 - 38 = 202, and
        // the box spans the width between the two paddings.
        final int n = tab_7.coreLG.GameCore.screenHeight - this.boxHeight - 38;
        final int n2 = tab_7.coreLG.GameCore.screenWidth - (this.padding << 1);
        BaseScreen.drawAltPopup(scaledGraphics, this.padding, n, n2, this.boxHeight);
        if (MessageBox3.highlightIcon != -1) {
            ImageCache.drawSmall(scaledGraphics, MessageBox3.highlightIcon, this.padding + 14, n, 0, MathUtil.baseHeight, false);
        }
        // Starts the text so the block of lines is vertically centred in the box and lifted 4
        // pixels: a box 80 high with three 12-pixel lines gives n + (80 - 36) / 2 - 4 = n + 18.
        final int n3 = n + ((this.boxHeight - this.lines.length * FontRenderer.font.getLineHeight()) / 2 - 4);
        if (this.expanded) {
            Background.drawBackground(scaledGraphics);
            // Clears the current translation so the logo, hint and lines below are placed in plain
            // screen coordinates around centerX and centerY.
            scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
            scaledGraphics.drawImage(TrainingScene.logoImage, tab_7.coreLG.GameCore.centerX, tab_7.coreLG.GameCore.centerY - 30, 3);
            tab_7.coreLG.GameCore.drawHint(tab_7.coreLG.GameCore.centerX, tab_7.coreLG.GameCore.centerY + 40, scaledGraphics);
            // Expanded text starts 60 below the centre, under the logo and hint, and steps by the
            // bare line height, while box mode adds 2 pixels per line.
            int y = tab_7.coreLG.GameCore.centerY + 60;
            for (int i = 0; i < this.lines.length; ++i) {
                FontRenderer.drawTextLine(scaledGraphics, this.lines[i], tab_7.coreLG.GameCore.centerX, y, 2);
                y += FontRenderer.font.getLineHeight();
            }
        }
        else {
            int y = n3;
            for (int j = 0; j < this.lines.length; ++j) {
                FontRenderer.font.drawString(scaledGraphics, this.lines[j], tab_7.coreLG.GameCore.centerX, y, 2);
                y += FontRenderer.font.getLineHeight() + 2;
            }
            // The inherited paint is reached only in box mode, so the expanded view draws none of
            // what it adds.
            super.paint(scaledGraphics);
        }
    }

    @Override
    public final void update() {
        super.update();
    }
}
