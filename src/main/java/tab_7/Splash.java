/*
 * Builds a text box as the single static instance and adds it to Effect2.items, with the text
 * wrapped into lines. As the listener, command 1000 asks the platform to handle the string passed
 * as data and then ends the MIDlet. Command 1001 clears the instance.
 */
package tab_7;

import tab_7.coreLG.MyMidlet;

public final class Splash extends Effect2 implements TutorialListener {
	private static Scroller camera;
	public static Splash instance;
	public static int pendingAction;
	public static int selectedIndex;

	public int padding;
	public int width = 100;
	public int height;
	public int timer;

	public String lines[];
	public int lineCount;
	public int lineIndex;
	public int scrollOffset;

	public static void show(String s, int timer) {
		instance = new Splash();
		camera = null;

		// The width is the screen less 30 and any visible panel, capped at 320. Texts under 10
		// characters get 60, and a 128-wide screen forces 128. The height allows 12 per line, so
		// three lines with padding 0 give 15 + 36 + 10 = 61.
		instance.width = GameCore.screenWidth - 30 - (GameCore.panel.visible ? GameCore.panel.width : 0);
		if (instance.width > 320) {
			instance.width = 320;
		}
		if (s.length() < 10) {
			instance.width = 60;
		}
		if (GameCore.screenWidth == 128) {
			instance.width = 128;
		}
		instance.lines = FontRenderer.defaultFont.splitLines(s, instance.width - 10);
		instance.timer = 100000;
		instance.height = 15 - instance.padding + instance.lines.length * 12 + 10;
		Effect2.items.addElement(instance);
		selectedIndex = -1;
	}

	public final void onResult(int command, Object obj) {
		if (command == 1000) {
			try {
				MyMidlet.instance.platformRequest((String) obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			MyMidlet.instance.notifyDestroyed();
			GameCore.quit();
		}
		if (command == 1001) {
			camera = null;
			instance = null;
		}
	}
}
