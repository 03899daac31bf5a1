/*
 * Displays a box of wrapped text with an icon, either fixed on screen or following a Boss.
 * showText or showTextAt lays the box out and registers it through addToList. tick repositions it
 * with its anchor and removes it from GameCore.effectList when its lifetime runs out. render draws
 * the box, border, icon and lines.
 */
package tab_7;

import javax.microedition.lcdui.Image;
import tab_7.coreLG.GameCore;

public final class MessageBox2 extends Drawable {

    private static Image iconImage = TrainingScene.chatImage;
    private Boss anchor;
    private boolean followsAnchor;
    private int lifetime;
    private int boxWidth;
    private int boxX;
    private int boxY;
    private int textX;
    private int textY;
    private int textHeight;
    private String[] lines;

    public MessageBox2() {
        this.boxWidth = 60;
    }

    /**
     * n is the lifetime in ticks and (textX, n2) the point to attach to. With the fixed 60-pixel
     * width, text wraps at 50 pixels and each line adds 10 to the height, so three lines give a
     * 34-pixel text area ending above boxY.
     */
    public final void showText(final int n, final int textX, final int n2, final String s) {
        this.followsAnchor = false;
        final MessageBox2 messageBox2 = this;
        messageBox2.lines = FontRenderer.wrapper.wrap(s, messageBox2.boxWidth - 10);
        messageBox2.textHeight = messageBox2.lines.length * 10 + 4;
        messageBox2.boxX = textX - 2;
        messageBox2.boxY = n2 - 4;
        messageBox2.textX = messageBox2.boxX - messageBox2.boxWidth / 2;
        messageBox2.textY = messageBox2.boxY - messageBox2.textHeight;
        // keep the bubble inside the screen
        while (messageBox2.textX < 10) {
            ++messageBox2.textX;
        }
        while (messageBox2.textX + messageBox2.boxWidth > GameCore.screenWidth - 10) {
            --messageBox2.textX;
        }
        // tick never counts down a lifetime of 0 or less, so such a box stays listed.
        messageBox2.lifetime = n;
        super.addToList();
    }

    public final void showTextAt(final int n, final Boss anchor, final String s) {
        this.anchor = anchor;
        this.followsAnchor = true;
        this.lines = FontRenderer.wrapper.wrap(s, this.boxWidth - 10);
        this.textHeight = this.lines.length * 10 + 4;
        // Until the first tick, these coordinates come from the previous textX and textY; tick
        // then recomputes them from the anchor.
        this.boxX = this.textX - 2;
        this.boxY = this.textY - 4;
        this.textX = this.boxX - this.boxWidth / 2;
        this.textY = this.boxY - this.textHeight;
        this.lifetime = 90;
        super.addToList();
    }

    @Override
    public final void tick() {
        // A followed box sits 40 pixels above the anchor and is rebuilt each tick with the
        // showText layout, but without the screen clamping.
        if (this.followsAnchor && this.anchor != null) {
            this.textX = this.anchor.x;
            this.textY = this.anchor.y - 40;
            this.boxX = this.textX - 2;
            this.boxY = this.textY - 4;
            this.textX = this.boxX - (this.boxWidth >> 1);
            this.textY = this.boxY - this.textHeight;
        }
        if (this.lifetime > 0) {
            --this.lifetime;
            if (this.lifetime == 0) {
                GameCore.effectList.removeElement(this);
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (this.followsAnchor && this.anchor == null) {
            return;
        }
        scaledGraphics.setColor(16711553);
        scaledGraphics.fillRect(this.textX - 5, this.textY - 5, this.boxWidth + 10, this.textHeight + 10);
        scaledGraphics.setColor(0);
        final int n = this.textX - 5;
        final int n2 = this.textY - 5;
        final int n3 = this.boxWidth + 10;
        final int n4 = this.textHeight + 10;
        final ScaledGraphics scaledGraphics2 = scaledGraphics;
        final int n5 = n;
        final int n6 = n2;
        final int n7 = 0;
        final int n9 = n4;
        final int n10 = n3;
        // one pixel border
        scaledGraphics2.fillRect(n5, n6, 1, n9);
        scaledGraphics2.fillRect(n5 + n10, n6, 1, n9);
        scaledGraphics2.fillRect(n5, n6, n10, 1);
        scaledGraphics2.fillRect(n5, n6 + n9, n10 + 1, 1);
        scaledGraphics.drawImage(MessageBox2.iconImage, this.boxX, this.boxY + 5, 0);
        // Lines start 2 pixels below the text top and step 10 apart, centered on the box width,
        // matching the 10-per-line height used in layout.
        int n11 = this.textY + 2;
        for (int i = 0; i < this.lines.length; ++i) {
            FontRenderer.drawer.draw(scaledGraphics, this.lines[i], this.textX + this.boxWidth / 2, n11, 2);
            n11 += 10;
        }
    }
}
