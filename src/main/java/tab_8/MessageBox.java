/*
 * A timed speech-bubble popup. showText places a wrapped message at a fixed point kept inside the
 * screen, while showFollowing ties it to an Actor. Each reset call moves a following box to its
 * target and counts the lifetime down, removing the box from GameCore.popups at zero. boxX and
 * boxY hold the anchor point, while textX and textY hold the box's top-left corner, which paint
 * fills and borders before drawing the frame image and the centred lines.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class MessageBox extends Popup2 {
    /**
     * The number of reset calls left before removal; a value of 0 means the box never expires.
     */
    private int lifetime;
    private boolean followMode;
    private String[] lines;
    private int boxX;
    private int boxY;
    private int textX;
    private int textY;
    private Actor followTarget;
    private int boxHeight;
    private int boxWidth;
    private static Image frameImage = TrainingScreen.chatImage;

    public MessageBox() {
        this.boxWidth = 60;
    }

    /**
     * Each wrapped line adds 10 pixels of height, plus 4 of padding, so three lines give 34. The
     * box is centred on the anchor and placed entirely above it. It is then nudged one pixel at a
     * time until its left edge is at least 10 and its right edge is at most screenWidth - 10.
     */
    public final void showText(final int lifetime, final int boxX, final int boxY,
            final String s) {
        this.followMode = false;
        this.lines = TextUtil.wrapper.wrap(s, this.boxWidth - 10);
        this.boxHeight = this.lines.length * 10 + 4;
        this.boxX = boxX - 2;
        this.boxY = boxY - 4;
        this.textX = this.boxX - this.boxWidth / 2;
        this.textY = this.boxY - this.boxHeight;
        while (this.textX < 10) {
            ++this.textX;
        }
        while (this.textX + this.boxWidth > GameCore.screenWidth - 10) {
            --this.textX;
        }
        this.lifetime = lifetime;
        super.show();
    }

    /**
     * The lifetime is fixed at 90 reset calls. The position set here is replaced from the target
     * on the next reset.
     */
    public final void showFollowing(final int n, final Actor followTarget, final String s) {
        this.followTarget = followTarget;
        this.followMode = true;
        this.lines = TextUtil.wrapper.wrap(s, this.boxWidth - 10);
        this.boxHeight = this.lines.length * 10 + 4;
        this.boxX = this.textX - 2;
        this.boxY = this.textY - 4;
        this.textX = this.boxX - this.boxWidth / 2;
        this.textY = this.boxY - this.boxHeight;
        this.lifetime = 90;
        super.show();
    }

    /**
     * The anchor sits 40 pixels above the target's screen position, then gets the same offsets as
     * showText: 2 left, 4 up, centred and above. Unlike showText, it is not kept inside the screen
     * edges.
     */
    public final void reset() {
        if (this.followMode && this.followTarget != null) {
            this.textX = this.followTarget.screenX;
            this.textY = this.followTarget.screenY - 40;
            this.boxX = this.textX - 2;
            this.boxY = this.textY - 4;
            this.textX = (this.boxX - (this.boxWidth >> 1));
            this.textY = this.boxY - this.boxHeight;
        }
        if (this.lifetime > 0) {
            --this.lifetime;
            if (this.lifetime == 0) {
                GameCore.popups.removeElement(this);
            }
        }
    }

    @Override
    public final void paint(final Graphics2 graphics2) {
        // A following box whose target is null stays invisible until its lifetime removes it.
        if (this.followMode && this.followTarget == null) {
            return;
        }
        graphics2.setColor(16711553);
        // The fill reaches 5 pixels beyond the box on every side, and the border below is drawn
        // around that larger area.
        graphics2.fillRect(this.textX - 5, this.textY - 5, this.boxWidth + 10, this.boxHeight + 10);
        graphics2.setColor(0);
        final int textX = this.textX - 5;
        final int textY = this.textY - 5;
        final int boxWidth = this.boxWidth + 10;
        final int boxHeight = this.boxHeight + 10;
        int n = 0;
        int n2 = boxHeight;
        int n3 = boxWidth;
        int n4 = textY;
        int n5 = textX;
        final Graphics2 graphics3 = graphics2;
        // one-pixel border around the box
        graphics3.fillRect(n5, n4, n = 1, n2);
        graphics3.fillRect(n5 + n3, n4, n, n2);
        graphics3.fillRect(n5, n4, n3, 1);
        graphics3.fillRect(n5, n4 + n2, n3 + 1, 1);
        graphics2.drawImage(MessageBox.frameImage, this.boxX, this.boxY + 5, 0);
        // Lines are centred on the box's horizontal middle, starting 2 pixels below its top and
        // spaced 10 pixels apart.
        int n6 = this.textY + 2;
        for (int i = 0; i < this.lines.length; ++i) {
            TextUtil.drawer.draw(graphics2, this.lines[i], this.textX + this.boxWidth / 2, n6, 2);
            n6 += 10;
        }
    }
}
