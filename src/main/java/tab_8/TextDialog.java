package tab_8;

import tab_8.coreLG.GameCore;

/**
 * Message panel near the bottom of the screen with up to three soft-key items. Expanded mode draws
 * full-screen text with the logo and hint instead.
 */
public final class TextDialog extends Stage {
    /**
     * Dialog text lines
     */
    private String[] lines;
    /**
     * Full-screen mode with logo and hint
     */
    public boolean expanded;
    /**
     * Panel height based on line count
     */
    private int boxHeight;
    /**
     * Horizontal padding from screen edge
     */
    private int padding = 25;
    /**
     * Icon id to display left of the title (or -1)
     */
    private static int iconId;

    public TextDialog() {
        // Padding is 10 on screens up to 176 px wide, 80 above 320, and 25 otherwise.
        if (GameCore.screenWidth <= 176) {
            padding = 10;
        }
        if (GameCore.screenWidth > 320) {
            padding = 80;
        }
    }

    /**
     * Closes an open scroll menu and makes this dialog the current stage.
     */
    public final void onEnter() {
        // Hides the scroll menu directly, skipping its close animation.
        if (GameCore.scrollMenu != null && GameCore.scrollMenu.active) {
            GameCore.scrollMenu.active = false;
        }
        GameCore.currentStage = this;
    }

    /**
     * Configures title text, panel height and menu items.
     *
     * @param title message string to display
     * @param left  left soft-key item
     * @param center center soft-key item
     * @param right right soft-key item
     */
    public final void setup(String title, MenuItem left, MenuItem center, MenuItem right) {
        // Applies the same width rules as the constructor and clears any icon.
        iconId = -1;
        padding = 25;
        if (GameCore.screenWidth <= 176) {
            padding = 10;
        }
        if (GameCore.screenWidth > 320) {
            padding = 80;
        }
        // Wraps inside the padding plus 10 px more per side: a 240 px screen gives 240 - 70 = 170.
        lines = Fonts.font.wrap(title, GameCore.screenWidth - ((this.padding << 1) + 20));
        // Left goes to mainPanel, center to leftPanel and right to rightPanel.
        mainPanel = left;
        leftPanel = center;
        rightPanel = right;
        boxHeight = 80;
        // Up to 4 lines use the fixed 80 px height; 5 or more size the box as lines times line
        // height plus 40.
        if (lines.length >= 5) {
            boxHeight = Fonts.font.lineHeight() * this.lines.length + 40;
        }
        if (GameCore.isTouchDevice) {
            if (left != null) {
                // These offsets fit 76 px buttons. Left ends 5 px left of center, right starts 5
                // px right of it, and center is centered (38 = 76 / 2), all 50 px above the
                // bottom.
                mainPanel.posX = (GameCore.screenWidth / 2) - 76 - 5;
                mainPanel.posY = GameCore.screenHeight - 50;
            }
            if (right != null) {
                rightPanel.posX = (GameCore.screenWidth / 2) + 5;
                rightPanel.posY = GameCore.screenHeight - 50;
            }
            if (center != null) {
                leftPanel.posX = (GameCore.screenWidth / 2) - 38;
                leftPanel.posY = GameCore.screenHeight - 50;
            }
        }
        this.expanded = false;
    }

    /**
     * Renders the dialog panel and each line of text.
     */
    public final void draw(Graphics2 graphics) {
        if (expanded && GameCore.lastFrameTime != Account.getInstance() && GameCore.currentTime - GameCore.lastInputTime < 20) {
            return;
        }
        int panelY = GameCore.screenHeight - boxHeight - 38;
        int panelWidth = GameCore.screenWidth - (padding << 1);
        BaseScreen.drawPopupSmallAlt(graphics, padding, panelY, panelWidth, boxHeight);
        if (iconId != -1) {
            ImageCache.drawSmall(graphics, iconId, padding + 14, panelY, 0, MathUtil.rowHeight, false);
        }
        // Centers the lines in the box, then lifts them 4 px: 3 lines of 16 px in an 80 px box
        // start 12 px down.
        int lineY = panelY + (boxHeight - lines.length * Fonts.font.lineHeight()) / 2 - 4;
        if (expanded) {
            Config.applyFont(graphics);
            // Expanded mode clears any translation and returns before super.draw.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.drawImage(TrainingScreen.logoImage, GameCore.centerX, GameCore.centerY - 30, 3);
            GameCore.drawHint(GameCore.centerX, GameCore.centerY + 40, graphics);
            int y = GameCore.centerY + 60;
            for (int i = 0; i < lines.length; i++) {
                Fonts.drawText(graphics, lines[i], GameCore.centerX, y, 2);
                y += Fonts.font.lineHeight();
            }
            return;
        }
        int y = lineY;
        for (int i = 0; i < lines.length; i++) {
            Fonts.font.drawString(graphics, lines[i], GameCore.centerX, y, 2);
            y += Fonts.font.lineHeight() + 2;
        }
        super.draw(graphics);
    }

    /**
     * Updates dialog state and delegates to Stage.
     */
    public final void update() {
        super.update();
    }
}
