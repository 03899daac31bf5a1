/*
 * Speech-bubble task that shows wrapped text in a framed box for a fixed number of updates, then
 * removes itself from GameCore.taskList. showAt places it above a fixed point, while showFor
 * attaches it to a Boss and update re-centres it above that target on every call. Both size the
 * box by the same rules: width 60, and 10 pixels of height per line plus 4.
 */
package tab_4;

import javax.microedition.lcdui.Image;

public final class MessageBox2 extends GameTask {
    private Boss target;
    private int ttl;
    private int top;
    private int anchorY;
    private int anchorX;
    private int left;
    private int textHeight;
    private String[] lines;
    private int width = 60;
    private static Image panelImage = TrainingScreen.chatImage;
    private boolean followTarget;

    public final void showAt(int ttl, int anchorX, int anchorY, String text) {
        this.followTarget = false;
        lines = Font2.bubbleFont.wrapText(text, width - 10);
        textHeight = 4 + lines.length * 10;

        this.anchorX = anchorX - 2;
        this.anchorY = anchorY - 4;
        // Centres the box on the anchor with its bottom on it; e.g. anchorX 20 gives left -12,
        // which the loops below push to 10.
        left = this.anchorX - width / 2;
        top = this.anchorY - textHeight;

        while (left < 10) left++;
        while (left + width > tab_4.coreLG.GameCore.screenWidth - 10) left--;

        this.ttl = ttl;
        super.enqueue();
    }

    public final void showFor(int duration, Boss target, String text) {
        this.target = target;
        followTarget = true;
        lines = Font2.bubbleFont.wrapText(text, width - 10);
        textHeight = 4 + lines.length * 10;
        // The starting position comes from the left and top this box held before; update replaces
        // it on the next call.
        anchorX = left - 2;
        anchorY = top - 4;
        left = anchorX - width / 2;
        top = anchorY - textHeight;
        // Lifetime is fixed at 90 updates.
        ttl = 90;
        super.enqueue();
    }

    public final void update() {
        if (followTarget && target != null) {
            left = target.posX;
            top = target.posY - 40;
            anchorX = left - 2;
            anchorY = top - 4;
            left = anchorX - width / 2;
            top = anchorY - textHeight;
        }
        if (ttl > 0) {
            ttl--;
            // Removal happens on the update that brings ttl to 0.
            if (ttl == 0) tab_4.coreLG.GameCore.taskList.removeElement(this);
        }
    }

    public final void render(Graphics2 g) {
        if (followTarget && target == null) return;
        g.setColor(16711553);
        g.fillRect(this.left - 5, this.top - 5, this.width + 10, this.textHeight + 10);
        g.setColor(0);
        int boxX = this.left - 5;
        int boxY = this.top - 5;
        int boxWidth = this.width + 10;
        int boxHeight = this.textHeight + 10;
        // one-pixel border
        g.fillRect(boxX, boxY, 1, boxHeight);
        g.fillRect(boxX + boxWidth, boxY, 1, boxHeight);
        g.fillRect(boxX, boxY, boxWidth, 1);
        g.fillRect(boxX, boxY + boxHeight, boxWidth + 1, 1);
        g.drawImage(panelImage, this.anchorX, this.anchorY + 5, 0);
        int textY = this.top + 2;
        for (int i = 0; i < this.lines.length; i++) {
            // Line spacing of 10 matches the per-line height used for textHeight.
            Font2.smallFont.drawString(g, this.lines[i], this.left + this.width / 2, textY, 2);
            textY += 10;
        }
    }
}
