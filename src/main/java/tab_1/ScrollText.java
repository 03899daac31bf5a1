/*
 * Draws one line of text in a clipped strip at x 0 and y 44, centered when it fits and run as a
 * marquee otherwise. The marquee state is static, so all callers share one animation, and it
 * restarts whenever the text or its measured width changes.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class ScrollText {
    private static int scrollOffset;
    private static int pauseTicks;
    private static int textWidth;
    private static boolean scrollDone;
    private static String lastText = "";

    public ScrollText() {
    }

    public static void drawScrollingText(ScaledGraphics graphics, String text, int x, int y, int width, int height, FontRenderer font) {
        if (textWidth != font.stringWidth(text) || !lastText.equals(text)) {
            lastText = text;
            scrollOffset = 0;
            textWidth = font.stringWidth(text);
            scrollDone = false;
            pauseTicks = 0;
        }

        int clipY = 44;
        int drawY = clipY;
        graphics.setClip(0, clipY, width, height);
        if (textWidth > width) {
            font.drawString(graphics, text, 0 - scrollOffset, drawY, 0);
        } else {
            font.drawString(graphics, text, 0 + width / 2, drawY, 2);
        }

        Game.resetClip(graphics);
        // After 50 calls the text scrolls one pixel per call until it has left the strip, then
        // restarts 30 pixels in from the left and eases back: with width 100 the offset goes -70,
        // -55, -33, 0, then pauses 50 calls before scrolling again.
        if (textWidth > width) {
            if (!scrollDone) {
                ++pauseTicks;
                if (pauseTicks > 50) {
                    if (++scrollOffset >= textWidth) {
                        pauseTicks = 0;
                        scrollOffset = -width + 30;
                        scrollDone = true;
                    }
                }
            } else {
                if (scrollOffset < 0) {
                    int offsetStep = width + scrollOffset >> 1;
                    scrollOffset += offsetStep;
                }

                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }

                if (scrollOffset == 0) {
                    ++pauseTicks;
                    if (pauseTicks == 50) {
                        pauseTicks = 0;
                        scrollDone = false;
                    }
                }
            }
        }

    }
}
