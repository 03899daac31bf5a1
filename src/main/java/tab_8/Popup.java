/*
 * Shows a single static message panel near the top centre: show loads the text and makes it
 * visible, draw paints it each frame, and hide clears it.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public class Popup
{
	public String title;
	public String subtitle;
	public String[] lines;
	public byte alignment;
	public byte padding;
	public byte style;
	public int width;
	public int height;
	public int lineCount;
	public int textY;
	public static boolean visible;
	private static final int DURATION = 1000;
	private static String text;
	private static String subText;
	public static int timer;
	public static boolean titleOnly;
	
	public static void show()
	{
		lastTick = GameCore.tick;
		
		String message = Strings.popupText();
		// With no message, visibility and text stay as they were, but titleOnly is still set.
		if(message != null)
		{
			visible = true;
			text = message;
			subText = null;
			timer = DURATION;
		}
		titleOnly = true;
	}

	public static void draw(Graphics2 g)
	{
		// The panel waits 20 ticks after show and yields to any open dialog.
		if(GameCore.tick - lastTick < 20) return;
		if(!visible) return;		
		if(titleOnly && timer > DURATION * 5 - 10) return;
		if(GameCore.activeDialog != null) return;
		BaseScreen.drawPanel(g, GameCore.centerX - 75, 10, 150, 55);
		
		// titleOnly draws an icon beside the text, subText adds a smaller second line, and
		// otherwise the text is drawn alone.
		if(titleOnly)
		{
			GameCore.drawIcon(GameCore.centerX - Fonts.mainFont.stringWidth(text) / 2 - 10, 38, g);
			Fonts.highlightFont.drawString(g, text, GameCore.centerX + 5, 31, 2);
		}
		else if(subText != null)
		{
			Fonts.mainFont.drawString(g, text, GameCore.centerX, 23, 2);
			Fonts.smallFont.drawString(g, subText, GameCore.centerX, 40, 2);
		}
		else
		{
			Fonts.mainFont.drawString(g, text, GameCore.centerX, 31, 2);
		}
	}

	public static void hide()
	{
		text = "";
		subText = null;
		titleOnly = false;
		timer = 0;
		visible = false;
	}
	
	static int lastTick;
}
