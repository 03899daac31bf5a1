/*
 * Shows one static status popup at a time. show takes its text from Strings.getNoticeText, draw
 * renders it in a fixed box near the top right, and hide clears it. While dismissed is set, draw
 * adds a loading indicator beside medium text.
 */
package tab_1;

import tab_1.coreLG.Game;

public class Notice {
	public String title;
    public String hint;
    public String[] lines;
    public byte alignX;
    public byte alignY;
    public byte style;
    public int ofsX;
    public int ofsY;
    public int padding;
    public int lineGap;

	public static boolean visible;
	public static boolean dismissed;
	private static String text;
	private static String subtext;
	public static int timeLeft;
	static int startTick;
	
	public static void show() {
		startTick =  Game.tick;

		String val = Strings.getNoticeText();

		if (val != null) {
			Notice.visible = true;
			Notice.text = val;
			Notice.subtext = null;
			Notice.timeLeft = 1000;
		}
		// Set even when getNoticeText returns null, so a notice that is already visible switches
		// to the loading form.
		Notice.dismissed = true;
	}

	public static void draw(ScaledGraphics g) {

		// Nothing is drawn for the first 20 ticks after show, nor while a dialog is open.
		if (Game.tick - startTick < 20) return;
		
		if (!visible)
			return;
		
		if(dismissed && timeLeft > 4990)
			return;

		if (Game.activeDialog != null) return;

		Popup.drawPopupSized(g, Game.screenWidth - 75, 10, 150, 55);

		if (Notice.dismissed) {
			Game.drawLoading(Game.screenWidth - Fonts.small.stringWidth(text) / 2 - 10, 38, g);
			Fonts.medium.drawString(g, text, Game.screenWidth + 5, 31, 2);
		}
		else if (Notice.subtext != null) {
			Fonts.small.drawString(g, text, Game.screenWidth, 23, 2);
			Fonts.smallFont.drawString(g, subtext, Game.screenWidth, 40, 2);
		}
		else {
			Fonts.small.drawString(g, text, Game.screenWidth, 31, 2);
		}
	}
	
	public static void hide() {
		Notice.text = "";
		Notice.subtext = null;
		Notice.dismissed = false;
		Notice.timeLeft =0;
		Notice.visible = false;
	}
	
}
