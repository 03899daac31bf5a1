/*
 * Shows wrapped prompt text on a panel near the bottom of the screen, above either one text field
 * (showMessage) or a serial field stacked over a code field (showCard), with only one of that pair
 * visible at a time. A caller first runs showCard or showMessage, which set the wrapped lines that
 * draw reads, then calls show to become GameCore.currentDialog. Each frame updateCards picks the
 * right command and swaps focus, onKey feeds keys to the visible field, and draw paints panel,
 * text and fields.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class CardDialog extends CardScene {
	private String[] lines;
	/**
	 * Touch mode lifts the fields, panel and text 15 pixels higher.
	 */
	private int offsetY = 0;
	public TextBox2 cardField;
	public TextBox2 serialField;
	private MenuItem okHandler;

	public CardDialog() {
		offsetY = (GameCore.touchMode?15:0);

		cardField = new TextBox2();
		// Width is the screen minus 70, capped at 300: a 240 screen gives 170, and a 480 screen
		// gives 300 centred at x 90.
		cardField.width = GameCore.screenWidth - 70;
		if (cardField.width > 300)
			cardField.width = 300;
		cardField.x = (GameCore.screenWidth-cardField.width) >>1;
		cardField.y = GameCore.screenHeight - BaseScreen.panelTop - 58 -  offsetY;
		cardField.labelY = BaseScreen.panelTop + 2;
		cardField.visible = true;
		cardField.okButton.x = GameCore.screenWidth/2 + 5;
		cardField.okButton.y = cardField.y + 40;
		if (!GameCore.touchMode)
			rightCommand = cardField.okButton;
	}

	public void showCard(String text, MenuItem leftItem, MenuItem rightItem) {
		cardField.label = "Mã thẻ";
		cardField.setText("");
		cardField.inputType = 1;

		serialField = new TextBox2();
		serialField.label = "Số seri";
		serialField.inputType = 3;
		serialField.width = cardField.width;
		serialField.labelY = cardField.labelY;
		serialField.x = cardField.x;
		serialField.y = cardField.y - 30;
		serialField.visible = true;
		// Hiding the code field makes the serial field the one with focus; updateCards later flips
		// both flags together.
		cardField.visible = false;

		serialField.okButton.x = GameCore.screenWidth/2 + 5;
		serialField.okButton.y = cardField.y + 40;
		if (!GameCore.touchMode)
			rightCommand = serialField.okButton;

		if (rightItem.label.equals(""))
			rightItem.label =  Strings.getDefaultLabel();
		lines = Font2.lineFont.wrap(text, GameCore.screenWidth - 40);

		if (GameCore.touchMode) {
			leftItem.x = GameCore.screenWidth/2 -80;
			leftItem.y = cardField.y + 40;

			rightItem.x = GameCore.screenWidth/2 +5;
			rightItem.y = leftItem.y;
		}
		// Kept so updateCards can restore the caller's right item whenever the code field is
		// empty.
		okHandler = rightItem;
		centerCommand = leftItem;
		centerCommand.label = "OK";
	}

	public void showMessage(String text, MenuItem leftItem, MenuItem rightItem, int inputType) {
		// With no serial field, draw, onKey, updateCards and show all skip it.
		serialField = null;
		cardField.visible = true;
		cardField.label = "";
		cardField.setText("");
		cardField.inputType = inputType;

		if (rightItem.label.equals(""))
			rightItem.label =  Strings.getDefaultLabel();
		lines = Font2.lineFont.wrap(text, GameCore.screenWidth - 40);

		if (GameCore.touchMode) {
			leftItem.x = GameCore.screenWidth/2 -80;
			leftItem.y = cardField.y + 40;

			rightItem.x = GameCore.screenWidth/2 +5;
			rightItem.y = leftItem.y;
		}
		okHandler = rightItem;
		centerCommand = leftItem;
		centerCommand.label = "OK";
	}


	public void draw(Graphics2 g) {
		// The panel grows 30 pixels upward when the serial field is shown and is 20 pixels taller
		// in touch mode.
		BaseScreen .drawAltPanel(g, cardField.x - 10, GameCore.screenHeight-105 - offsetY - (serialField!=null?30:0) , cardField.width+20, (GameCore.touchMode?85:65) + (serialField!=null?30:0));
		// The text block is centred around screenHeight minus 95: three lines of height 12 start
		// one line higher and draw at 107, 95 and 83 above the bottom.
		int y = GameCore.screenHeight-45 - 50 - (lines.length>>1) * Font2.lineFont.getHeight()  - (serialField!=null?30:0);
		for (int i=0; i<lines.length;i++) {
			Font2.textDrawer .drawString(g, lines[i], GameCore.centerX, y - offsetY, 2);
			y += Font2.lineFont.getHeight();
		}
		if (serialField != null)
			serialField.draw(g);
		cardField.draw(g);
		super.draw(g);
	}

	public void onKey(int key) {
		// Only a visible field receives keys, so in card mode typing goes to whichever field has
		// focus.
		if (cardField.visible)
			cardField.onKey(key);
		if (serialField != null && serialField.visible)
			serialField.onKey(key);
		super.onKey(key);
	}

	public void updateCards() {
		// The right command is the caller's handler while the code field is empty, otherwise the
		// field's OK button. Serial text is not checked.
		if (cardField.getText().equals("")) {
			rightCommand = okHandler;
		} else {
			rightCommand = cardField.okButton;
		}
		if (serialField != null) {
			// keys 2 and 8 switch focus between the two fields
			if (GameCore.keyPressed[2]) {
				GameCore.keyPressed[2] = false;
				// Both flags flip together, so one field stays visible because showCard starts
				// them opposite.
				cardField.visible = !cardField.visible;
				serialField.visible = !serialField.visible;
			} else if (GameCore.keyPressed[8]) {
				GameCore.keyPressed[8] = false;
				cardField.visible = !cardField.visible;
				serialField.visible = !serialField.visible;
			}
			serialField.update();
		}
		cardField.update();
		super.updateCards();
	}

	public void show() {
		cardField.show();
		if (serialField != null) {
			serialField.show();
		}
		GameCore.currentDialog = this;
	}
}
