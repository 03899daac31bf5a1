/*
 * Draws one line of text in a clipped box, centered if it fits and otherwise as a marquee. The
 * text waits 50 calls, scrolls left 1 pixel per call until it has fully left the box, re-enters
 * from the right, and then waits again. All state is static, so only one text is tracked: drawing
 * a different text resets the scroll.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class ScrollingText
{

    private static int scrollOffset;
    private static int pauseCounter;
    private static int textWidth;
    private static boolean paused;
    private static String currentText = "";

    public static void drawScrollingText(Graphics2 graphics, String text, int x, int y, int width, int height, Fonts font)
    {
        // Restarts the cycle when the text or its measured width changes.
        if(textWidth != font.textWidth(text) || !currentText.equals(text))
        {
            currentText = text;
            scrollOffset = 0;
            textWidth = font.textWidth(text);
            paused = false;
            pauseCounter = 0;
        }
        graphics.setClip(x, y, width, height);
        if(textWidth > width)
            font.drawText(graphics, text, x - scrollOffset, y, 0);
        else
            font.drawText(graphics, text, x + width / 2, y, 2);
        GameCore.drawOverlay(graphics);
        if(textWidth > width)
            if(!paused)
            {
                if(++pauseCounter > 50)
                {
                    scrollOffset++;
                    if(scrollOffset >= textWidth)
                    {
                        pauseCounter = 0;
                        // Re-enters at -width + 30, which puts the start of the text 30 pixels
                        // inside the right edge.
                        scrollOffset = -width + 30;
                        paused = true;
                    }
                }
            } else
            {
                if(scrollOffset < 0)
                {
                    // Closes half the distance between the text's start and the right edge on each
                    // call. With width 100 the offset goes -70, -55, -33, 0.
                    int step = width + scrollOffset >> 1;
                    scrollOffset += step;
                }
                if(scrollOffset > 0)
                    scrollOffset = 0;
                if(scrollOffset == 0)
                {
                    // Holds the text still for 50 calls at offset 0 before scrolling again.
                    if(++pauseCounter == 50)
                    {
                        pauseCounter = 0;
                        paused = false;
                    }
                }
            }
    }

}
