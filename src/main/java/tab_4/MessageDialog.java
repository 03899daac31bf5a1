/*
 * Wraps a message into lines and draws them in a panel above the bottom bar, with up to three
 * soft-key items kept on the Popup base. setup must run before draw, because it fills lines and
 * boxHeight. The horizontal padding depends on screen width: 10 up to 176 pixels, 80 above 320,
 * and 25 otherwise. With showingCustom set, the panel is replaced by a full-screen background, a
 * banner, status text and the centred lines.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class MessageDialog extends Popup {

    private String[] lines;

    public boolean showingCustom;

    private int boxHeight;
    private int padding = 25;

    /**
     * Static and reset to -1 by every setup, so it is shared by all dialogs; -1 means no icon is
     * drawn.
     */
    private static int iconIndex;

    public MessageDialog() {
        if (GameCore.screenWidth <= 176) {
            this.padding = 10;
        }
        if (GameCore.screenWidth > 320) {
            this.padding = 80;
        }
    }

    public final void onShow() {
        if (GameCore.pendingPopup != null && GameCore.pendingPopup.isOpen) {
            GameCore.pendingPopup.isOpen = false;
        }
        GameCore.activePopup = this;
    }

    public final void setup(String text, MenuItem leftItem, MenuItem midItem, MenuItem rightItem) {
        iconIndex = -1;
        // Padding is recomputed from scratch here, so a reused dialog follows the current screen
        // width rather than the width seen by the constructor.
        this.padding = 25;
        if (GameCore.screenWidth <= 176) {
            this.padding = 10;
        }
        if (GameCore.screenWidth > 320) {
            this.padding = 80;
        }
        // Wrap width leaves both paddings plus 20 pixels; on a 240-wide screen that is 240 - (50 +
        // 20) = 170.
        this.lines = TextUtil.wrapper.wrap(text, GameCore.screenWidth - ((this.padding << 1) + 20));
        this.leftItem = leftItem;
        this.midItem = midItem;
        this.rightItem = rightItem;
        this.boxHeight = 80;
        // Up to four lines fit the fixed 80-pixel box; from five lines on, the box grows to lines
        // times line height plus 40.
        if (this.lines.length >= 5) {
            this.boxHeight = this.lines.length * TextUtil.wrapper.lineHeight() + 40;
        }
        if (GameCore.isEmptyView) {
            // In the empty view the items get explicit positions 50 pixels above the bottom.
            // BottomBarRenderer then lets them draw themselves, with left and right 5 pixels
            // either side of the centre and the middle item centred (76-pixel buttons).
            if (leftItem != null) {
                this.leftItem.x = GameCore.screenWidth / 2 - 76 - 5;
                this.leftItem.y = GameCore.screenHeight - 50;
            }
            if (rightItem != null) {
                this.rightItem.x = GameCore.screenWidth / 2 + 5;
                this.rightItem.y = GameCore.screenHeight - 50;
            }
            if (midItem != null) {
                this.midItem.x = GameCore.screenWidth / 2 - 38;
                this.midItem.y = GameCore.screenHeight - 50;
            }
        }
        this.showingCustom = false;
    }

    public final void draw(Graphics2 gfx) {
        // In custom mode, drawing is skipped while lastTime differs from Clock.now() and fewer
        // than 20 time units have passed since lastTouch.
        if (this.showingCustom && GameCore.lastTime != Clock.now() && GameCore.time - GameCore.lastTouch < 20) {
            return;
        }
        // The panel's bottom edge sits 38 pixels above the screen bottom.
        int top = GameCore.screenHeight - this.boxHeight - 38;
        int boxWidth = GameCore.screenWidth - (this.padding << 1);
        Layout.drawPanel(gfx, this.padding, top, boxWidth, this.boxHeight);
        if (iconIndex != -1) {
            ImageDrawer.draw(gfx, iconIndex, this.padding + 14, top, 0, MathUtil.rowCount, false);
        }
        // Centres the block of lines vertically; with boxHeight 80 and three lines of height 14
        // this gives top + (80 - 42) / 2 - 4 = top + 15. The loop below steps lineHeight + 2, so
        // taller blocks extend a little below this centring.
        int firstY = top + (this.boxHeight - this.lines.length * TextUtil.wrapper.lineHeight()) / 2 - 4;
        if (this.showingCustom) {
            Config.drawBackground(gfx);
            // Cancels any current translation so the banner and text use screen coordinates.
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            gfx.drawImage(GameConstants.bannerImage, GameCore.centerX, GameCore.centerY - 30, 3);
            GameCore.drawStatus(GameCore.centerX, GameCore.centerY + 40, gfx);
            int i3 = 0;
            int i4 = GameCore.centerY + 60;
            while (i3 < this.lines.length) {
                TextUtil.drawCentered(gfx, this.lines[i3], GameCore.centerX, i4, 2);
                i3++;
                i4 += TextUtil.wrapper.lineHeight();
            }
            return;
        }
        int i3 = 0;
        int i4 = firstY;
        while (i3 < this.lines.length) {
            TextUtil.wrapper.drawText(gfx, this.lines[i3], GameCore.centerX, i4, 2);
            i3++;
            i4 += TextUtil.wrapper.lineHeight() + 2;
        }
        // The Popup drawing runs after the text; the custom mode returns before reaching it.
        super.draw(gfx);
    }

    public final void updateCards() {
        super.updateCards();
    }
}
