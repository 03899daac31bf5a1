/*
 * Draws one line of text clipped to a box, centred when it fits and scrolled sideways when it is
 * wider than the box. All state is static, so only one scrolling text is tracked at a time, and a
 * new text or width restarts it. A long text waits 50 calls, moves one pixel per call until it has
 * scrolled fully out, then comes back in from the right and rests at the start before scrolling
 * again.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class ScrollingText
{
  private static int scrollOffset;
  private static int pauseTicks;
  private static int textWidth;
  private static boolean paused;
  private static String lastText = "";
  
  public static void drawScrollingText(Graphics2 g, String text, int x, int y, int width, int height, 
    TextUtil font) {
    // Restarts the animation whenever the text or its measured width changes.
    if ((textWidth != font.stringWidth(text)) || (!lastText.equals(text))) {
      lastText = text;
      scrollOffset = 0;
      textWidth = font.stringWidth(text);
      paused = false;
      pauseTicks = 0;
    }
    
    g.setClip(x , y, width, height);
 
    if (textWidth > width) {
      font.drawString(g, text, x - scrollOffset, y, 0);
    } else {
      font.drawString(g, text, x + width / 2, y, 2);
    }
    GameCore.restoreClip(g);
    
    if (textWidth > width) {
      if (paused) {
        if (scrollOffset < 0)
        {
          // ease back towards the start by halving the remaining distance
          int step = width + scrollOffset >> 1;
          scrollOffset += step;
        }
        if (scrollOffset > 0)
        {
          scrollOffset = 0;
        }
        if (scrollOffset == 0) {
          // At rest on the start this waits 50 calls, and the scrolling branch then waits another
          // 50, so after the first pass a text rests about 100 calls between scrolls.
          if (++pauseTicks == 50) {
            pauseTicks = 0;
            paused = false;
          }
        }
      } else {
        if (++pauseTicks <= 50) { return;
        }
     
        if (++scrollOffset >= textWidth) {
          pauseTicks = 0;
       
          // After scrolling fully out, the text restarts 30 pixels short of the box's right edge.
          scrollOffset = -width + 30;
        
          paused = true;
        }
      }
    }
  }
}
