/*
 * Draws one line of text at y 44 inside a clip of maxWidth by visibleHeight, centred when it fits.
 * Longer text pauses 50 calls and then scrolls left one pixel per call until it is gone. It then
 * eases back in from the right and pauses 50 calls again. State is static, so only one text
 * scrolls at a time, and a new text or width restarts the cycle.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public final class ScrollingText {
    private static int scrollOffset;
    private static int pauseTicks;
    private static int textWidth;
    private static boolean scrollingBack;
    private static String currentText = "";

    public static void drawScrollingText(final Graphics2 g, final String text,
                                          final int x, final int y, final int maxWidth,
                                          final int visibleHeight, final Fonts font) {
        if (textWidth != font.stringWidth(text)
            || !ScrollingText.currentText.equals(text)) {
            ScrollingText.currentText = text;
            scrollOffset = 0;
            textWidth = font.stringWidth(text);
            scrollingBack = false;
            pauseTicks = 0;
        }

        g.setClip(0, 44, maxWidth, visibleHeight);

        if (textWidth > maxWidth) {
            font.drawString(g, text, 0 - scrollOffset, 44, 0);
        } else {
            font.drawString(g, text, 0 + maxWidth / 2, 44, 2);
        }

        GameCanvas.drawOverlay(g);

        if (textWidth > maxWidth) {
            if (!scrollingBack) {
                ++pauseTicks;
                if (pauseTicks <= 50) {
                    return;
                }
                if (++scrollOffset >= textWidth) {
                    pauseTicks = 0;
                    scrollOffset = -maxWidth + 30;
                    scrollingBack = true;
                }
            } else {
                if (scrollOffset < 0) {
                    // Each call closes half the gap to maxWidth: with maxWidth 100 the offset goes
                    // -70, -55, -33, 0.
                    scrollOffset += maxWidth + scrollOffset >> 1;
                }
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset == 0) {
                    ++pauseTicks;
                    if (pauseTicks == 50) {
                        pauseTicks = 0;
                        scrollingBack = false;
                    }
                }
            }
        }
    }
}
