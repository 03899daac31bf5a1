/*
 * A message box built on Screen. setup wraps the text between side margins that depend on the
 * screen width and stores up to three soft-key items in Screen's three piece slots. onShow
 * deactivates any open menu carousel and makes this dialog ImageLoader.currentDialog. draw has two
 * modes: a framed box above the bottom bar that holds the lines and Screen's own drawing, or, when
 * visible is true, a full-screen background with a logo, a header and centered lines.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class MessageDialog extends Screen {
    /** Wrapped lines of message text. */
    private String[] lines;

    /** Whether the dialog is drawn full screen over the background. */
    public boolean visible;

    /** Dialog height. */
    private int height;

    /**
     * Side margin: 10 on screens up to 176 pixels wide, 80 on screens wider than 320, and 25
     * otherwise.
     */
    private int padding = 25;
    /** Icon id, or -1 for none. */
    private static int iconId;

    /**
     * Constructs the dialog.
     */
    public MessageDialog() {
        // setup applies the same rule again, so margins stay correct for each new message.
        if (ImageLoader.screenWidth <= 176) {
            padding = 10;
        }

        if (ImageLoader.screenWidth > 320) {
            padding = 80;
        }
    }

    /**
     * Deactivates the menu carousel and makes this the current dialog.
     */
    public final void onShow() {
        if (ImageLoader.menuCarousel != null && ImageLoader.menuCarousel.active) {
            ImageLoader.menuCarousel.active = false;
        }

        ImageLoader.currentDialog = this;
    }

    /**
     * Sets up dialog content.
     *
     * @param message message text
     * @param reply   left softkey item
     * @param item    center softkey item
     * @param skip    right softkey item
     */

    public final void setup(String message, MenuItem reply, MenuItem item, MenuItem skip) {
        // The icon id is static and shared by all dialogs; setup resets it to -1 so no icon is
        // drawn.
        iconId = -1;
        padding = 25;

        if (ImageLoader.screenWidth <= 176) {
            padding = 10;
        }
        if (ImageLoader.screenWidth > 320) {
            padding = 80;
        }

        // Wrap width is the screen width minus both margins and 20 more: 240 - (50 + 20) = 170.
        lines = Fonts.font.wrap(message, ImageLoader.screenWidth - ((padding << 1) + 20));

        this.firstPiece = reply;
        this.secondPiece = item;
        this.thirdPiece = skip;
        // The box stays 80 pixels tall for up to four lines. Five or more lines set it to lines ×
        // lineHeight + 40.
        height = 80;

        if (lines.length >= 5) {
            height = (lines.length * Fonts.font.lineHeight()) + 40;

        }

        // In the empty view the buttons are placed 50 pixels above the bottom: reply ends 5 pixels
        // left of center, skip starts 5 pixels right of it, and the center item is centered.
        // Positive left and top are what ButtonBar.drawBar checks before letting an item paint
        // itself.
        if (ImageLoader.isEmptyView) {
            if (reply != null) {
                firstPiece.left = ImageLoader.screenWidth / 2 - 76 - 5;
                firstPiece.top = ImageLoader.screenHeight - 50;
            }
            if (skip != null) {
                thirdPiece.left = ImageLoader.screenWidth / 2 + 5;
                thirdPiece.top = ImageLoader.screenHeight - 50;

            }
            if (item != null) {
                secondPiece.left = ImageLoader.screenWidth / 2 - 38;
                secondPiece.top = ImageLoader.screenHeight - 50;
            }
        }

        // Each setup starts in boxed mode.
        visible = false;


    }

    public final void draw(Graphics2 graphics) {
        // In full-screen mode, unless ImageLoader.timerStamp is the login screen, nothing is drawn
        // while frameTime - pressTime is below 20.
        if (visible && ImageLoader.timerStamp != LoginScreen.getInstance()) {

            if (ImageLoader.frameTime - ImageLoader.pressTime < 20) {
                return;
            }
        }

        final int dx = padding;

        // The box bottom sits 38 pixels above the screen bottom: height 80 on a 320-pixel screen
        // gives dy 202.
        final int dy = ImageLoader.screenHeight - height - 38;
        final int width = ImageLoader.screenWidth - (dx << 1);
        final int altHeight = height;

        Screen2.drawFrameAlt(graphics, dx, dy, width, altHeight);

        // Draw icon if present

        if (iconId != -1) {
            ImageCache.drawSprite(graphics, iconId, dx + 14, dy, 0, MathUtil.sizeMedium, false);

        }
        // Centers the text block in the box: 3 lines of height 14 in an 80-pixel box give (80 -
        // 42) / 2 - 4 = 15 below dy.
        final int textY = dy + ((altHeight - (lines.length * Fonts.font.lineHeight())) / 2) - 4;

        if (!visible) {
            int altety = textY;
            for (int i = 0; i < lines.length; i++) {
                Fonts.font.draw(graphics, lines[i], ImageLoader.centerX, altety, 2);
                // Lines are drawn lineHeight + 2 apart, while the centering above used lineHeight
                // alone.
                altety += (Fonts.font.lineHeight() + 2);

            }

            // Screen's drawing runs after the message text.
            super.draw(graphics);
        } else {

            Background.drawBackground(graphics);

            // Clears any translation so the logo and text use absolute screen coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

            graphics.drawImage(TrainingScene.logoImage, ImageLoader.centerX, ImageLoader.centerY - 30,
                    3);

            ImageLoader.drawHeader(ImageLoader.centerX, ImageLoader.centerY + 40, graphics);

            int altety = ImageLoader.centerY + 60;
            for (int i = 0; i < lines.length; i++) {
                Fonts.drawCentered(graphics, lines[i], ImageLoader.centerX, altety, 2);
                altety += Fonts.font.lineHeight();

            }
        }

    }

    /**
     * Input handling comes entirely from Screen.
     */
    public final void update() {

        super.update();

    }

}
