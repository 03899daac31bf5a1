/*
 * Shows a timed text box on screen. show anchors it at a fixed point, and showFollowing ties it to
 * a GameData's screen position; both wrap the text, size the box and register the widget. update
 * re-anchors a following box each frame and counts down, removing it from GameCanvas.messages when
 * the count hits zero. paint fills and borders the box, draws the dialog image and draws the
 * wrapped lines.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class MessageBox2 extends Widget {
    private static Image dialogImage = BattleScreen.dialogBackground;
    private int timeLeft;
    private int boxX;
    private int boxY;
    private int textX;
    private int textY;
    private int textHeight;
    private int boxWidth = 60;
    private String[] lines;
    private GameData target;
    private boolean followTarget;

    public final void show(int n, int x, int y, String string) {
        this.followTarget = false;
        String string2 = string;
        int y2 = y;
        int x2 = x;
        int n2 = n;
        MessageBox2 messageBox2 = this;
        // Wrapping width is boxWidth - 10, i.e. 50 px at the default width.
        messageBox2.lines = Fonts.lineWrapper.wrapLines(string2, messageBox2.boxWidth - 10);
        // 10 px per line plus 4; three lines give 34.
        messageBox2.textHeight = 10 * messageBox2.lines.length + 4;
        messageBox2.boxX = x2 - 2;
        messageBox2.boxY = y2 - 4;
        // The text area sits half a box width left of the anchor; x = 100 gives boxX 98 and textX
        // 68.
        messageBox2.textX = messageBox2.boxX - messageBox2.boxWidth / 2;
        messageBox2.textY = messageBox2.boxY - messageBox2.textHeight;
        // keep the box inside the screen horizontally
        while (messageBox2.textX < 10) {
            ++messageBox2.textX;
        }
        while (messageBox2.textX + messageBox2.boxWidth > GameCanvas.screenWidth - 10) {
            --messageBox2.textX;
        }
        messageBox2.timeLeft = n2;
        super.register();
    }

    /**
     * Lifetime is fixed at 90 update calls. The first position comes from textX/textY left by any
     * earlier call, and update replaces it with the target's position.
     */
    public final void showFollowing(int duration, GameData target, String text) {
        this.target = target;
        this.followTarget = true;
        this.lines = Fonts.lineWrapper.wrapLines(text, this.boxWidth - 10);
        this.textHeight = 10 * this.lines.length + 4;
        this.boxX = this.textX - 2;
        this.boxY = this.textY - 4;
        this.textX = this.boxX - this.boxWidth / 2;
        this.textY = this.boxY - this.textHeight;
        this.timeLeft = 90;
        super.register();
    }

    public final void update() {
        // Anchored 40 px above the target's screen point, then offset exactly as in show.
        if (this.followTarget && this.target != null) {
            this.textX = this.target.screenX;
            this.textY = this.target.screenY - 40;
            this.boxX = this.textX - 2;
            this.boxY = this.textY - 4;
            this.textX = this.boxX - (this.boxWidth >> 1);
            this.textY = this.boxY - this.textHeight;
        }
        // A timeLeft of 0 or less is never decremented, so update never removes such a box.
        if (this.timeLeft > 0) {
            --this.timeLeft;
            if (this.timeLeft == 0) {
                GameCanvas.messages.removeElement(this);
            }
        }
    }

    public final void paint(Graphics2 g) {
        // A following box whose target is null draws nothing.
        if (this.followTarget && this.target == null) {
            return;
        }
        g.setColor(16711553);
        g.fillRect(this.textX - 5, this.textY - 5, this.boxWidth + 10, this.textHeight + 10);
        g.setColor(0);
        // one-pixel border
        g.fillRect(this.textX - 5, this.textY - 5, 1, this.textHeight + 10);
        g.fillRect(this.textX - 5 + this.boxWidth + 10, this.textY - 5, 1, this.textHeight + 10);
        g.fillRect(this.textX - 5, this.textY - 5, this.boxWidth + 10, 1);
        g.fillRect(this.textX - 5, this.textY - 5 + this.textHeight + 10, this.boxWidth + 11, 1);
        g.drawImage(dialogImage, this.boxX, this.boxY + 5, 0);
        // Lines start 2 px below the top of the text area and advance 10 px each, matching the
        // height from textHeight.
        int n = this.textY + 2;
        int i = 0;
        while (i < this.lines.length) {
            Fonts.textRenderer.drawString(g, this.lines[i], this.textX + this.boxWidth / 2, n, 2);
            n += 10;
            ++i;
        }
    }

}
