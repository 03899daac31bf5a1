/*
 * Shows a modal message box. setMessage wraps the text to fit between the side margins, stores up
 * to three buttons and sizes the box. activate makes the dialog the canvas's current dialog. paint
 * draws either the boxed text followed by the base scene, or, when showingPrompt is set, a
 * full-screen waiting view with banner, progress indicator and centred text.
 */
package tab_5;

public final class MessageDialog extends Scene {
	/**
	 * Side margin chosen by screen width: 10 up to 176 px, 80 above 320 px, otherwise 25.
	 */
	private int padding;
	private String[] wrappedLines;
	private int boxHeight;
	public boolean showingPrompt;
	/**
	 * -1 means no icon; setMessage resets it on every message.
	 */
	private static int iconIndex;

	public MessageDialog() {
		padding = 25;

		if (tab_5.coreLG.GameCanvas.screenWidth <= 176) {
			padding = 10;
		}
		if (tab_5.coreLG.GameCanvas.screenWidth > 320) {
			padding = 80;
		}
	}

	public final void activate() {
		// An active scroll menu is switched off before this dialog becomes current.
		if (tab_5.coreLG.GameCanvas.scrollMenu != null && tab_5.coreLG.GameCanvas.scrollMenu.active) {
			tab_5.coreLG.GameCanvas.scrollMenu.active = false;
		}
		tab_5.coreLG.GameCanvas.currentDialog = this;
	}

	public final void setMessage(String msg, Button bA, Button bB, Button bC) {
		iconIndex = -1;
	
		// Recomputed here so the margin matches the screen width at the time of each message.
		padding = 25;
		if (tab_5.coreLG.GameCanvas.screenWidth <= 176) {
			padding = 10;
		}
		if (tab_5.coreLG.GameCanvas.screenWidth > 320) {
			padding = 80;
		}
		
		// On a 240 px screen with padding 25, text wraps at 240 - (50+20) = 170 px.
		int textWidth = tab_5.coreLG.GameCanvas.screenWidth - ((padding << 1) + 20);
		wrappedLines = tab_5.Fonts.defaultFont.splitLines(msg, textWidth);
		upperMenu = bA;
		leftMenu = bB;
		rightMenu = bC;
		// The box is at least 80 px tall; five or more lines grow it to lines × font height + 40.
		boxHeight = 80;
		if (wrappedLines.length >= 5) {
			boxHeight = wrappedLines.length * tab_5.Fonts.defaultFont.getHeight() + 40;
		}
		// On touch screens the buttons sit 50 px above the bottom: the upper one left of centre,
		// the right one right of centre, and the left one centred as a 76 px bar; on 240 px these
		// give x = 39, 125 and 82.
		if (tab_5.coreLG.GameCanvas.isTouch) {
			if (upperMenu != null) {
				upperMenu.posX = tab_5.coreLG.GameCanvas.screenWidth / 2 - 76 - 5;
				upperMenu.posY = tab_5.coreLG.GameCanvas.screenHeight - 50;
			}
			if (rightMenu != null) {
				rightMenu.posX = tab_5.coreLG.GameCanvas.screenWidth / 2 + 5;
				rightMenu.posY = tab_5.coreLG.GameCanvas.screenHeight - 50;
			}
			if (leftMenu != null) {
				leftMenu.posX = tab_5.coreLG.GameCanvas.screenWidth / 2 - 38;
				leftMenu.posY = tab_5.coreLG.GameCanvas.screenHeight - 50;
			}
		}

		showingPrompt = false;
	}

	public final void paint(Graphics2 g) {
		// In prompt mode outside the login screen, nothing is painted until 20 ticks have passed
		// since the last event.
		if (showingPrompt && tab_5.coreLG.GameCanvas.currentScreen != LoginScreen.getInstance()) {
			if (tab_5.coreLG.GameCanvas.tickCount - tab_5.coreLG.GameCanvas.lastEventTick < 20) {
				return;
			}
		}
		int boxY = tab_5.coreLG.GameCanvas.screenHeight - boxHeight - 38;
		int boxWidth = tab_5.coreLG.GameCanvas.screenWidth - (padding << 1);
		BaseScreen.drawSizedAltPopup(g, padding, boxY, boxWidth, boxHeight);

		if (iconIndex != -1) {
			ImageCache.drawSmall(g, iconIndex, padding + 14, boxY, 0,
					MathUtil.defaultSize, false);
		}
		
		// Centres the text block vertically in the box, then raises it 4 px.
		int textY = boxY + (boxHeight - wrappedLines.length * tab_5.Fonts.defaultFont.getHeight()) / 2 - 4;
		// Prompt mode resets translation, centres everything on screen and returns before the base
		// scene paints.
		if (showingPrompt) {
				Backdrop.draw(g);
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.drawImage(BattleScreen.bannerImage, tab_5.coreLG.GameCanvas.centerX, tab_5.coreLG.GameCanvas.centerY - 30, 3);
			tab_5.coreLG.GameCanvas.drawProgress(tab_5.coreLG.GameCanvas.centerX, tab_5.coreLG.GameCanvas.centerY + 40, g);
			int cy = tab_5.coreLG.GameCanvas.centerY + 60;
			for (int i = 0; i < wrappedLines.length; ++i) {
				tab_5.Fonts.drawText(g, wrappedLines[i], tab_5.coreLG.GameCanvas.centerX, cy, 2);
				cy += tab_5.Fonts.defaultFont.getHeight();
			}
			return;
		}
		int ty = textY;
		for (int i = 0; i < wrappedLines.length; ++i) {
			tab_5.Fonts.defaultFont.drawString(g, wrappedLines[i], tab_5.coreLG.GameCanvas.centerX, ty, 2);
			ty += tab_5.Fonts.defaultFont.getHeight() + 2;
		}
		// The base scene paints after the text, so anything it draws lies on top.
		super.paint(g);
	}

	public final void update() {
	
		super.update();
	}
}
