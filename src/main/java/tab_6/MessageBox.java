/*
 * Static notice banner: show takes the next notice from Strings and enters a showing state, render
 * draws a framed banner at the top centre, and hide clears everything. Rendering waits 20 ticks
 * after show and is skipped while invisible or while ImageLoader.popup is set. In the showing
 * state it draws a loading icon beside bold text; otherwise it draws one or two lines of normal
 * text.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public class MessageBox
{
	public String text;
	public String title;
	public String[] lines;
	public byte style;
	public byte alignX;
	public byte alignY;
	public int textX;
	public int textY;
	public int lineSpacing;
	public int lineCount;
	public static boolean visible;
	private static String pendingText, currentText;
	public static int timer;
	public static boolean showing;
	static int startTick;

	public static void show()
	{
		startTick = ImageLoader.tick;
		String text = Strings.nextNotice();
		// With no notice, the earlier visibility and text stay, but showing is still set.
		if (text != null)
		{
			visible = true;
			currentText = text;
			pendingText = null;
			timer = 1000;
		}
		showing = true;
	}
	public static void render(Graphics2 g)
	{
		if ((ImageLoader.tick - startTick) < 20)
		{
			return;
		}
		if (!visible)
		{
			return;
		}
		if (showing && (timer > 4990))
		{
			return;
		}
		if (ImageLoader.popup != null)
		{
			return;
		}
		Screen2.drawFrame(g, ImageLoader.halfWidth - 75, 10, 150, 55);
		if (showing)
		{
			ImageLoader.drawLoadingIcon(ImageLoader.halfWidth - Fonts.normal.getWidth(currentText) / 2 - 10, 38, g);
			Fonts.bold.drawString(g, currentText, ImageLoader.halfWidth + 5, 31, 2);
			return;
		}
		if (pendingText != null)
		{
			Fonts.normal.drawString(g, currentText, ImageLoader.halfWidth, 23, 2);
			Fonts.small.drawString(g, pendingText, ImageLoader.halfWidth, 40, 2);
			return;
		}
		Fonts.normal.drawString(g, currentText, ImageLoader.halfWidth, 31, 2);
	}

	public static void hide()
	{
		currentText = "";
		pendingText = null;
		showing = false;
		timer = 0;
		visible = false;
	}
}
