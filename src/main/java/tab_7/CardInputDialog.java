/*
 * Card-entry popup. The constructor sizes one text field and places it near the bottom of the
 * screen. setup then adds a second field 30 px above it and puts focus there, while setupWithType
 * keeps a single field whose index is the given type. render draws a box that grows 30 px when the
 * second field exists, then the wrapped message and the fields. update swaps the right softkey and
 * toggles focus on keys 2 and 8, and activate makes the popup GameCore.currentDialog.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class CardInputDialog extends GameScene
{
	private String[] lines;
	public TextField2 cardField;
	public TextField2 serialField;
	private int scrollOffset;
	private Button defaultButton;
	
	public CardInputDialog()
	{
		this.scrollOffset = 0;
		// Compact mode lifts the field by 15 px; render subtracts the same offset so the box and
		// the text stay aligned with it.
		this.scrollOffset = GameCore.compactMode ? 15 : 0;
		this.cardField = new TextField2();
		this.cardField.width = GameCore.screenWidth - 70;
		if(this.cardField.width > 300) // chieu rong toi da tren man hinh lon
		{
			this.cardField.width = 300;
		}
		// Width is the screen width minus 70, capped at 300, then centred: a 240 px screen gives
		// width 170 at x 35, and a 480 px screen gives 300 at x 90.
		this.cardField.x = (GameCore.screenWidth - this.cardField.width) >> 1;
		this.cardField.y = GameCore.screenHeight - BaseScreen.menuTop - 58 - this.scrollOffset;
		this.cardField.minY = BaseScreen.menuTop + 2;
		this.cardField.active = true;
		this.cardField.button.x = GameCore.screenWidth / 2 + 5;
		this.cardField.button.y = this.cardField.y + 40;
		
		if(!GameCore.compactMode)
			this.rightItem = this.cardField.button;
	}
	
	public final void setup(String message, Button okButton, Button editButton)
	{
		this.cardField.label = "Mã thẻ";
		this.cardField.setText("");
		this.cardField.index = 1;
		
		this.serialField = new TextField2();
		this.serialField.label = "Số seri";
		this.serialField.index = 3;
		this.serialField.width = this.cardField.width;
		this.serialField.minY = this.cardField.minY;
		this.serialField.x = this.cardField.x;
		this.serialField.y = this.cardField.y - 30;
		this.serialField.active = true;
		this.cardField.active = false;
		this.serialField.button.x = GameCore.screenWidth / 2 + 5;
		this.serialField.button.y = this.cardField.y + 40;
		
		if(!GameCore.compactMode)
			this.rightItem = this.serialField.button;
		
		if(editButton.text.equals(""))
		{
			editButton.text = Strings.getOkLabel();
		}
		// The wrap width leaves a 20 px margin on each side, and the resulting line count sets the
		// vertical placement of the text in render.
		this.lines = FontRenderer.wrapFont.wrap(message, GameCore.screenWidth - 20 * 2);
		
		if(GameCore.compactMode)
		{
			okButton.x = GameCore.screenWidth / 2 - 160 / 2;
			okButton.y = this.cardField.y + 40;
			
			editButton.x = GameCore.screenWidth / 2 + 5;
			editButton.y = okButton.y;
		}
		
		this.defaultButton = editButton;
		this.centerItem = okButton;
		
		this.centerItem.text = "OK";
	}
	
	public final void setupWithType(String message, Button okButton, Button editButton, int type)
	{
		serialField = null;
		this.cardField.label = "";
		this.cardField.setText("");
		this.cardField.index = type;
		
		if(editButton.text.equals(""))
		{
			editButton.text = Strings.getOkLabel();
		}
		this.lines = FontRenderer.wrapFont.wrap(message, GameCore.screenWidth - 20 * 2);
		
		if(GameCore.compactMode)
		{
			okButton.x = GameCore.screenWidth / 2 - 160 / 2;
			okButton.y = this.cardField.y + 40;
			
			editButton.x = GameCore.screenWidth / 2 + 5;
			editButton.y = okButton.y;
		}
		
		this.defaultButton = editButton;
		this.centerItem = okButton;
		this.centerItem.text = "OK";
	}
	
	public final void render(ScaledGraphics g)
	{
		BaseScreen.drawAltPopup(g, this.cardField.x - 10, 
				GameCore.screenHeight - 105 - this.scrollOffset - (serialField != null ? 30 : 0), 
				this.cardField.width + 20, 
				(GameCore.compactMode ? 85 : 65) + (serialField != null ? 30 : 0));
		
		// The text block starts 95 px above the bottom and is raised by half the line count, in
		// lines, so it grows upward; it moves 30 px higher when the serial field is shown.
		int y = GameCore.screenHeight - 45 - 50
				- (lines.length >> 1) * FontRenderer.wrapFont.lineHeight()
				- (serialField != null ? 30 : 0);
		for(int i = 0; i < this.lines.length; i++) 
		{
			FontRenderer.textRenderer.draw(g, this.lines[i], GameCore.centerX, y - this.scrollOffset, 2);
			y += FontRenderer.wrapFont.lineHeight();
		}
		
		if(serialField != null)
			serialField.paint(g);
		cardField.paint(g);
		
		super.render(g);
	}

	public final void onKey(int key) 
	{
		if(cardField.active)
		{
			this.cardField.onKey(key);
		}
		if (serialField != null && this.serialField.active) {
			this.serialField.onKey(key);
		}

		super.onKey(key);
	}

	public final void update()
	{
		// When the card text is empty the right softkey shows the default button; any text
		// switches it to the field's own button.
		if(this.cardField.getText().equals(""))
		{
			this.rightItem = this.defaultButton;
		}
		else
		{
			this.rightItem = this.cardField.button;
		}
		
		if(serialField != null)
		{
			if(GameCore.keysPressed[2])
			{
				GameCore.keysPressed[2] = false;
				// Both flags flip together, so with one field active after setup the focus
				// alternates between the two; clearing the key makes each press act once.
				this.cardField.active = !this.cardField.active;
				this.serialField.active = !this.serialField.active;
			}
			else if(GameCore.keysPressed[8])
			{
				GameCore.keysPressed[8] = false;
				this.cardField.active = !this.cardField.active;
				this.serialField.active = !this.serialField.active;
			}
		
			this.serialField.update();
		}
		this.cardField.update();
		super.update();
	}

	public final void activate() 
	{
		this.cardField.activate();
		if(this.serialField != null)
			this.serialField.activate();
		
		GameCore.currentDialog = this;
	}
}
