/*
 * Draws up to three soft keys along the bottom of the screen. On non-touch screens with
 * Graphics2.style 1, it paints the background and the bare labels. Otherwise a button with a
 * positive position renders itself, and the rest get a 76 px bar at the left, centre or right.
 * That bar is highlighted when BaseScreen.focusedSlot equals 0, 1 or 2 respectively, and the label
 * is centred on it. Null buttons and labels of zero width are skipped.
 */
package tab_5;

public final class SoftKeyBar {
	/**
	 * Also used by ScrollableMenu to keep its strip above this bar.
	 */
	public static int barHeight = 24;

	public static void drawSoftKeys(Graphics2 g, Button leftBtn, Button centerBtn, Button rightBtn) {
		boolean highRes = tab_5.coreLG.GameCanvas.isTouch;
		// The plain text style repaints the background before drawing labels.
		if (!highRes && Graphics2.style == 1) {
			BaseScreen.drawBackground(g);
		}
		tab_5.Fonts f = tab_5.Fonts.defaultFont;
		
		int labelWidth;
		if (leftBtn != null && (labelWidth = f.getWidth(leftBtn.text)) > 0) {
			if (!highRes && Graphics2.style == 1) {
				// In plain style the left label is drawn 5 px from the left edge; the right one
				// uses anchor 1 at screenWidth - 5.
				f.drawString(g, leftBtn.text, 5, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 0);
			} else if (leftBtn.posX > 0 && leftBtn.posY > 0) {
				leftBtn.render(g);
			} else {
				if (BaseScreen.focusedSlot == 0) {
					Button.drawBar(BaseScreen.selectedButtonLeftImage, BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage, 1.0F, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
				} else {
					Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage, 1.0F, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
				}
				// x = 38 is half the 76 px bar width, centring the label on the left bar.
				f.drawString(g, leftBtn.text, 38, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
			}
		}
		if (centerBtn != null && (labelWidth = f.getWidth(centerBtn.text)) > 0) {
			if (highRes || Graphics2.style != 1) {
				if (centerBtn.posX > 0 && centerBtn.posY > 0) {
					centerBtn.render(g);
				} else {
					if (BaseScreen.focusedSlot == 1) {
						// The centre bar starts 38 px left of centerX so it is centred on screen.
						Button.drawBar(BaseScreen.selectedButtonLeftImage, BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage, tab_5.coreLG.GameCanvas.centerX - 76 / 2, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
					} else {
						Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage, tab_5.coreLG.GameCanvas.centerX - 76 / 2, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
					}
					f.drawString(g, centerBtn.text, tab_5.coreLG.GameCanvas.centerX, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);					
				}
			} else {
				f.drawString(g, centerBtn.text, tab_5.coreLG.GameCanvas.centerX, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);		
			}
		}
		if (rightBtn != null && (labelWidth = f.getWidth(rightBtn.text)) > 0) {
			if (highRes || Graphics2.style != 1) {
				if (rightBtn.posX > 0 && rightBtn.posY > 0) {
					rightBtn.render(g);
				} else {
					if (BaseScreen.focusedSlot == 2) {
						// The right bar ends at screenWidth - 1 and its label is centred at
						// screenWidth - 38.
						Button.drawBar(BaseScreen.selectedButtonLeftImage, BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage, (tab_5.coreLG.GameCanvas.screenWidth - 1) - 76, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
					} else {
						Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage, (tab_5.coreLG.GameCanvas.screenWidth - 1) - 76, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight - 1, 76, g);
					}
					f.drawString(g, rightBtn.text, tab_5.coreLG.GameCanvas.screenWidth - 38, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 2);
				}
			} else {
				f.drawString(g, rightBtn.text, tab_5.coreLG.GameCanvas.screenWidth - 5, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 5 + 1, 1);
			}
		}
	}
}
