/*
 * Represents an on-screen button drawn as an icon or as a text bar, and turns pointer input into a
 * command. checkPressed sets pressed from GameCore's shared pointer flags and reports whether a
 * tap finished over the button. paint reads pressed to choose the normal or selected artwork, so
 * it shows the state from the latest checkPressed call. fire sends a positive command to the
 * listener, or to TrainingScene when there is none.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class Button {
	public int x = 0;
	public int y = 0;
	public int itemWidth = BaseScreen.buttonWidth;
	private int itemHeight = BaseScreen.buttonHeight;
	public boolean pressed = false;
	public Object data;
	public int command;
	public TutorialListener listener;
	public Image icon;
	public boolean selected;
	public String[] lines;
	public int textWidth;
	public String text;
	private static Image closeIcon = GameCore.tryLoadImage("/close.png");
	public static Image backIcon = GameCore.tryLoadImage("/back.png");
	public int style;

	/**
	 * The id argument is not stored, and command stays 0, so fire on such a button only calls
	 * GameCore.onButtonPress.
	 */
	public Button(String text, int id) {
		this.text = text;
		this.command = 0;
	}

	public Button(String text, int id, int x, int y) {
		this.text = text;
		this.command = 0;
		this.x = x;
		this.y = y;
	}

	public Button(String text, int command, Object data) {
		this.text = text;
		this.command = command;
		this.data = data;
	}

	public Button(String text, TutorialListener listener,
			int command, Object data) {
		this.text = text;
		this.command = command;
		this.listener = listener;
		this.data = data;
	}

	/**
	 * A command of zero or below ends after GameCore.onButtonPress. Without a listener,
	 * TrainingScene.handleButton is called with no arguments, so command and data are not passed
	 * on.
	 */
	public final void fire() {
		GameCore.onButtonPress();
		if (this.command > 0) {
			if (this.listener != null) {
				this.listener.onResult(this.command, this.data);
			} else {
				TrainingScene scene = GameCore.trainingScene;
				TrainingScene.handleButton();
			}
		}
	}

	/**
	 * An icon button draws the icon plus a focus overlay while pressed. The overlay sits at offset
	 * (11, 11) for the close icon and (17, 11) for any other icon.
	 */
	public final void paint(ScaledGraphics g) {
		if (this.icon != null) {
			g.drawImage(this.icon, this.x, this.y, 0);
			if (this.pressed) {
				if (this.icon == closeIcon) {
					g.drawImage(TrainingScene.focusImage,
							this.x + 11, this.y + 11, 3);
				} else {
					g.drawImage(TrainingScene.focusImage,
							this.x + 17, this.y + 11, 3);
				}
			}
		} else {
			if (this.text != "") {
				// Style 1 uses a bar 160 wide and every other style a bar 76 wide. A pressed
				// button swaps in the selected left, middle and right images.
				if (this.style == 1) {
					if (!this.pressed) {
						paintBar(BaseScreen.normalButtonLeft,
								BaseScreen.normalButtonMid,
								BaseScreen.normalButtonRight, this.x, this.y,
								160, g);
					} else {
						paintBar(BaseScreen.selectedButtonLeft,
								BaseScreen.selectedButtonMid,
								BaseScreen.selectedButtonRight, this.x,
								this.y, 160, g);
					}
				} else if (!this.pressed) {
					paintBar(BaseScreen.normalButtonLeft,
							BaseScreen.normalButtonMid,
							BaseScreen.normalButtonRight, this.x, this.y, 76,
							g);
				} else {
					paintBar(BaseScreen.selectedButtonLeft,
							BaseScreen.selectedButtonMid,
							BaseScreen.selectedButtonRight, this.x, this.y,
							76, g);
				}
			}
			int textX;
			// Style 1 places the text at textWidth from the left edge. Other styles use 38, which
			// is half the 76-wide bar.
			if (this.style == 1) {
				textX = this.x + this.textWidth;
			} else {
				textX = this.x + 38;
			}
			FontRenderer font =
					this.pressed ? FontRenderer.buttonFont : FontRenderer.buttonFont;
			font.drawString(g, this.text, textX, this.y + 7, 2);
		}
	}

	/**
	 * Middle pieces are tiled at a 10-pixel step first and the caps are drawn last, over the ends.
	 * For width 76, middles go at offsets 10 to 50 and rest is 6. The partial piece lands at x+60
	 * and the right cap at x+66, so the whole 76 is covered.
	 */
	public static void paintBar(
			Image left, Image mid, Image right,
			float x, float y, int width, ScaledGraphics g) {
		
		for (int offset = 10; offset <= width - 20; offset += 10) {
			g.drawImageF(mid, x + offset, y, 0);
		}
		// a partial middle piece fills the remainder before the right cap
		int rest;
		if ((rest = width % 10) > 0) {
			g.drawRegionF(mid, 0, 0, rest, 24, 0, x
					+ width - 10.0F - rest, y, 0);
		}
		g.drawImageF(left, x, y, 0);
		g.drawImageF(right, x + width - 10.0F, y, 0);
	}

	public final boolean checkPressed() {
		// pressed is cleared on every call, so it stays true only while the pointer is held down
		// inside the button's bounds. The method returns true only when the pointer is over the
		// button and both the released and tapped flags are set.
		this.pressed = false;
		if (GameCore.isPointerOver(this.x, this.y, this.itemWidth, this.itemHeight)
				== true) {
			if (GameCore.pointerDown) {
				this.pressed = true;
			}
			if (GameCore.pointerReleased == true && GameCore.pointerTapped == true) {
				return true;
			}
		}
		return false;
	}
}
