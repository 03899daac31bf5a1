/*
 * Shows a word-wrapped text box, either fixed above a screen point or following a Boss, and
 * registers it through Action.register. reset moves an attached box onto its boss and counts
 * lifeTicks down, removing the box from GameCanvas.messageList at zero. draw paints the filled
 * box, a one-pixel black frame, frameImage and the centred lines.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class MessageBox extends Action {
	private static Image frameImage;
	private int lifeTicks;
	private int x;
	private int y;
	private int left;
	private int top;
	private int boxHeight;
	private int boxWidth;
	private String[] lines;
	private Boss target;
	private boolean followsTarget;

	public final void show(int duration, int posX, int posY, String message) {
		this.followsTarget = false;
		String text = message;
		int baseY = posY;
		int baseX = posX;
		int ticks = duration;
		MessageBox box = this;
		// Text wraps to the box width minus 10. Each line takes 10 pixels, plus 4 overall, so
		// three lines give a height of 34, and the box is centred on x and sits above y.
		this.lines = Fonts.wrapper.wrap(text, box.boxWidth - 10);
		box.boxHeight = 10 * box.lines.length + 4;
		box.x = baseX - 2;
		box.y = baseY - 4;
		box.left = box.x - box.boxWidth / 2;
		box.top = box.y - box.boxHeight;

		// keep the box inside the screen
		while(box.left < 10) {
			++box.left;
		}

		// With a 240-wide screen and the 60-wide box, left ends between 10 and 170; a posX of 230
		// gives left 198, which is stepped down to 170.
		while(box.left + box.boxWidth > GameCanvas.screenWidth - 10) {
			--box.left;
		}

		box.lifeTicks = ticks;
		super.register();
	}

	public final void showAttached(int duration, Boss boss, String message) {
		this.target = boss;
		this.followsTarget = true;
		this.lines = Fonts.wrapper.wrap(message, this.boxWidth - 10);
		this.boxHeight = 10 * this.lines.length + 4;
		this.x = this.left - 2;
		this.y = this.top - 4;
		this.left = this.x - this.boxWidth / 2;
		this.top = this.y - this.boxHeight;
		this.lifeTicks = 90;
		super.register();
	}

	public final void reset() {
		if(this.followsTarget && this.target != null) {
			this.left = this.target.posX;
			this.top = this.target.posY - 40;
			this.x = this.left - 2;
			this.y = this.top - 4;
			this.left = this.x - (this.boxWidth >> 1);
			this.top = this.y - this.boxHeight;
		}

		// A duration of zero or less is never counted down, so such a box stays in the list.
		if(this.lifeTicks > 0) {
			--this.lifeTicks;
			if(this.lifeTicks == 0) {
				GameCanvas.messageList.removeElement(this);
			}
		}

	}

	public final void draw(Graphics2 g) {
		if(this.followsTarget && this.target == null) {
			return;
		}

		g.setColor(16711553);
		g.fillRect(this.left - 5, this.top - 5, this.boxWidth + 10, this.boxHeight + 10);
		g.setColor(0);
		int rectLeft = this.left - 5;
		int rectTop = this.top - 5;
		int rectWidth = this.boxWidth + 10;
		int rectHeight = this.boxHeight + 10;
		int padding = 0;
		int frameHeight = rectHeight;
		int frameWidth = rectWidth;
		int frameTop = rectTop;
		int frameLeft = rectLeft;
		Graphics2 graphics = g;
		g.fillRect(frameLeft, frameTop, 1, frameHeight);
		graphics.fillRect(frameLeft + frameWidth, frameTop, 1, frameHeight);
		graphics.fillRect(frameLeft, frameTop, frameWidth, 1);
		graphics.fillRect(frameLeft, frameTop + frameHeight, frameWidth + 1, 1);
		// The point (x, y+5) is the bottom edge of the padded box.
		g.drawImage(frameImage, this.x, this.y + 5, 0);
		int textY = this.top + 2;

		for(int line = 0; line < this.lines.length; ++line) {
			Fonts.lineText.drawText(g, this.lines[line], this.left + this.boxWidth / 2, textY, 2);
			textY += 10;
		}

	}

	static {
		frameImage = TrainingScreen.messageFrame;
	}

	{
		this.boxWidth = 60;
	}
}
