/*
 * Draws one line of text clipped to a strip at y 44. Text that fits is centred; longer text
 * scrolls left as a marquee that pauses, runs off and eases back to the start. The scroll state is
 * static, so all callers share one marquee, and a new text or width restarts it.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class TextScroller 
{
	public static void drawScrollingText(Graphics2 g, String text, int xOrigin, int yOrigin, int viewWidth, int centerX, Fonts font) 
	{
		if(textWidth != font.getWidth(text) || ! lastText.equals(text)) 
		{
			lastText = text;
			scrollX = 0;
			textWidth = font.getWidth(text);
			isPaused = false;
			pauseTimer = 0;
		}

		int clipRows = 44;
		int clipCols = 0;

		// The clip height comes from the centerX argument.
		g.setClip(clipCols, clipRows, viewWidth, centerX);
        
		if(textWidth > viewWidth) 
		{
			int renderX = clipCols - scrollX;
			font.drawString(g, text, renderX, clipRows, 0);
		} else 
		{
			int renderX = clipCols + viewWidth / 2;
			font.drawString(g, text, renderX, clipRows, 2);
		}

		GameCanvas.restoreClip(g);

		// After 50 calls the text moves 1 pixel per call. At textWidth it restarts from -viewWidth
		// + 30 and eases back by halving the gap: with width 100 it goes -70, -55, -33, 0, then
		// waits another 50 calls.
		if(textWidth > viewWidth) 
		{
			if(!isPaused) 
			{
				pauseTimer++;
				if(pauseTimer > 50) 
				{
					scrollX ++;
					if( scrollX >= textWidth) 
					{
						pauseTimer = 0;
						scrollX = - viewWidth + 30;
					    isPaused = true;
						return;
					}
				}
			} else 
			{
				// Snap to start
				if(scrollX < 0) 
				{
					int snapForce = (viewWidth + scrollX) >> 1;
					scrollX += snapForce;
				}

				if(scrollX > 0) scrollX = 0;

				// Snap done
				if(scrollX == 0) 
				{
					pauseTimer ++;
					if(pauseTimer == 50) 
					{
						pauseTimer = 0;
						isPaused = false;
					}
				}
			}
		}
    }

    private static String lastText = ""; // Đoạn văn bản gặp lần trước
    private static int scrollX; // Lượng pixel di chuyển theo chiều ngang
    private static int textWidth; // Chiều rộng của đoạn văn bản
    private static boolean isPaused; // Cho biết có đang dừng không
    private static int pauseTimer;
}
