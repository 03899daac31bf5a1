/*
 * Draws one line of text at y 44, clipped to the area, centred if it fits. Wider text waits 50
 * calls, scrolls one pixel per call until it has passed, then eases back from the right and waits
 * again. State is static, so a new text or width restarts it.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class ScrollingText
{

	private static int scrollOffset = 0;
	private static int pauseTimer = 0;
	private static int textWidth = 0;
	private static boolean paused = false;
	private static String lastText = "";

	public static void drawScrollingText(ScaledGraphics g, String text, int x, int y, int areaW, int areaH, FontRenderer font)
	{
		if (textWidth != font.measure(text) || !lastText.equals(text))
		{
			lastText = text;
			scrollOffset = 0;
			textWidth = font.measure(text);
			paused = false;
			pauseTimer = 0;
		}
		g.setClip(0, 44, areaW, areaH);
		if (textWidth > areaW)
			font.drawText(g, text, 0 - scrollOffset, 44, 0);
		else
			font.drawText(g, text, 0 + areaW / 2, 44, 2);
		GameCore.drawOverlay(g);
		if (textWidth > areaW)
			if (!paused)
			{
				pauseTimer++;
				if (pauseTimer > 50)
					if (++scrollOffset >= textWidth)
					{
						pauseTimer = 0;
						scrollOffset = -areaW + 30;
						paused = true;
					}
			} else
			{
				// Example with areaW 100: offset -70 becomes -55, -33, then 0, where the text
				// starts 70 pixels in.
				if (scrollOffset < 0)
					scrollOffset += (int)(areaW + scrollOffset) >> 1;
				if (scrollOffset > 0)
					scrollOffset = 0;
				if (scrollOffset == 0)
				{
					pauseTimer++;
					if (pauseTimer == 50)
					{
						pauseTimer = 0;
						paused = false;
					}
				}
			}
	}
}
