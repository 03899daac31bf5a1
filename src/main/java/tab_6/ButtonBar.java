/*
 * Draws up to three soft-key captions (left, center, right) along the bottom edge of the screen.
 * When the view is not empty and Graphics2.platformType is 1, it first draws the top bar and then
 * writes each caption as plain text near its edge. Otherwise each slot either lets its item paint
 * itself, if the item has a position, or draws a 76-pixel three-piece button behind a centered
 * caption. The selected images are used when Screen2.focusIndex equals the slot number: 0 for
 * left, 1 for center, 2 for right. Null items and captions measuring zero width are skipped.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

/**
 * Draws the soft key bar at the bottom of the screen.
 */
public final class ButtonBar {

    /** Bar height. */
    public static int barHeight = 24;

    /**
     * Paints bottom bar menu items with stretchable backgrounds.
     *
     * @param imageGraphics graphics to draw on
     * @param left   left soft key item
     * @param center center soft key item
     * @param right  right soft key item
     */
    public static void drawBar(Graphics2 imageGraphics, MenuItem left, MenuItem center, MenuItem right) {

        // The top bar appears under the same condition that later selects plain-text captions, so
        // both styles stay consistent for one platform.
        if (!ImageLoader.isEmptyView) {

            if (Graphics2.platformType == 1) {
                Screen2.drawTopBar(imageGraphics);
            }
        }

        int width = 0;

        Fonts text = Fonts.font;
        // A caption that measures zero pixels wide leaves its slot blank, the same as a null item.
        if (left != null && (width = text.stringWidth(left.caption)) > 0) {
            // Styled buttons are used in the empty view or on any platform type other than 1;
            // plain text is used otherwise.
            if (ImageLoader.isEmptyView || Graphics2.platformType != 1) {
                // An item needs both left and top positive to paint itself; MessageDialog.setup
                // gives items such positions in the empty view.
                if (left.left > 0 && left.top > 0) {
                    left.paint(imageGraphics);
                } else {
                    if (Screen2.focusIndex == 0) {
                        // The button starts 1 pixel from the left edge with its top at
                        // screenHeight - buttonHeight - 1; with screenHeight 320 and buttonHeight
                        // 30 that is y 289.
                        MenuItem.drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected, 1,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);
                    } else {
                        MenuItem.drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal, 1,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);

                    }

                    // x 38 is half the 76-pixel button width, so with the anchor used for centered
                    // captions the text lands mid-button, 7 pixels below the button top.
                    text.draw(imageGraphics, left.caption, 38, ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1,
                            2);

                }
            } else {
                // Plain text sits 5 pixels in from the left with anchor 0; the right slot mirrors
                // this with screenWidth - 5 and anchor 1.
                text.draw(imageGraphics, left.caption, 5, ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1, 0);

            }

        }
        if (center != null && (width = text.stringWidth(center.caption)) > 0) {
            if (ImageLoader.isEmptyView || Graphics2.platformType != 1) {
                if (center.left > 0 && center.top > 0) {
                    center.paint(imageGraphics);
                } else {
                    if (Screen2.focusIndex == 1) {
                        // Starting at centerX - 38 centers the 76-pixel button on centerX.
                        MenuItem.drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected, ImageLoader.centerX - 38,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);
                    } else {
                        MenuItem.drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal, ImageLoader.centerX - 38,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);

                    }

                    text.draw(imageGraphics, center.caption, ImageLoader.centerX,
                            ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1, 2);

                }
            } else {

                text.draw(imageGraphics, center.caption, ImageLoader.centerX,
                        ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1, 2);

            }

        }

        if (right != null && (width = text.stringWidth(right.caption)) > 0) {
            if (ImageLoader.isEmptyView || Graphics2.platformType != 1) {
                if (right.left > 0 && right.top > 0) {
                    right.paint(imageGraphics);
                } else {
                    if (Screen2.focusIndex == 2) {
                        // screenWidth - 77 makes the button end at screenWidth - 1, mirroring the
                        // left button's 1-pixel margin.
                        MenuItem.drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected, ImageLoader.screenWidth - 77,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);
                    } else {
                        MenuItem.drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal, ImageLoader.screenWidth - 77,
                                ImageLoader.screenHeight - Screen2.buttonHeight - 1, 76, imageGraphics);
                    }

                    // screenWidth - 38 places the caption near the middle of the right-hand
                    // button.
                    text.draw(imageGraphics, right.caption, ImageLoader.screenWidth - 38,
                            ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1, 2);

                }
            } else {

                text.draw(imageGraphics, right.caption, ImageLoader.screenWidth - 5,
                        ImageLoader.screenHeight - Screen2.buttonHeight + 5 + 1, 1);
            }

        }

    }

}
