/*
 * Shows a short timed popup with the pending message from Strings. show() stores the message,
 * marks the box visible and records the start frame. render() draws the box only from 20 frames
 * after show(), and only while no dialog is pending. reset() clears all state.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public class MessageBox {
	public String title;
	public String subtitle;
	public String[] lines;
	public byte lineCount;
	public byte lineHeight;
	public byte align;
	public int startX;
	public int startY;
	public int width;
	public int height;
	public static boolean visible;
	private static String text;
	private static String detailText;
	public static int timer;
	public static boolean done;
	static int startTick;

	public static void show() {
		MessageBox.startTick = GameCore.frameCount;
		Object detail = null;
		// With no pending message, the previous text and visibility are kept, but done is still
		// set.
		String message = Strings.pendingMessage();
		int duration = 1000;
		if (message != null) {
			MessageBox.visible = true;
			MessageBox.text = message;
			MessageBox.detailText = null;
			MessageBox.timer = 1000;
		}

		MessageBox.done = true;
	}

	public static void render(ScaledGraphics g) {
		if (GameCore.frameCount - MessageBox.startTick < 20) {
			return;
		}

		if (!MessageBox.visible) {
			return;
		}

		// When done, a timer above 4990 hides the box; show() sets it to 1000.
		if (MessageBox.done) {
			if (MessageBox.timer > 4990) {
				return;
			}
		}

		if (GameCore.pendingDialog != null) {
			return;
		}

		BaseScreen.drawPopup(g, GameCore.centerX - 75, 10, 150, 55);
		// When done, the box shows a label plus the message; otherwise it shows a title, with
		// detail text below it if there is any.
		if (MessageBox.done) {
			GameCore.drawLabel(
					GameCore.centerX - FontRenderer.titleFont.width(MessageBox.text) / 2 - 10, 38, g);
			FontRenderer.messageFont.draw(g, MessageBox.text, GameCore.centerX + 5, 31, ((byte) 2));
			return;
		}

		if (MessageBox.detailText != null) {
			FontRenderer.titleFont.draw(g, MessageBox.text, GameCore.centerX, 23, ((byte) 2));
			FontRenderer.detailFont.draw(g, MessageBox.detailText, GameCore.centerX, 40, ((byte) 2));
			return;
		}

		FontRenderer.titleFont.draw(g, MessageBox.text, GameCore.centerX, 31, ((byte) 2));
	}

	public static void reset() {
		MessageBox.text = "";
		MessageBox.detailText = null;
		MessageBox.done = false;
		MessageBox.timer = 0;
		MessageBox.visible = false;
	}
}
