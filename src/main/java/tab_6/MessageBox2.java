/*
 * A wrapped-text box with a countdown lifetime that registers itself for drawing. showAt places it
 * above a fixed point and keeps it on screen; showFollowing binds it to a Unit, and refresh
 * recentres it over that unit and removes it from ImageLoader.sprites when the lifetime reaches
 * zero.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class MessageBox2 extends Renderable {
	private int lifetime;

	private int anchorX;
	private int anchorY;
	private int boxX;

	private int boxY;

	private int boxHeight;
	private int boxWidth = 60;
	private String[] lines;
	private Unit target;
	private boolean followTarget;
	private static Image background = TrainingScene.chatImage;

	public final void showAt(int lifetime, int x, int y, String message) {
		this.followTarget = false;
		this.lines = TextUtil.wrapper.wrap(message, this.boxWidth - 10);
		// Four pixels plus ten per line, matching paint's line spacing: three lines give 34.
		this.boxHeight = (4 + 10 * this.lines.length);
		this.anchorX = x - 2;
		this.anchorY = y - 4;
		// Centred on the anchor and set above it: x = 100 gives anchorX 98 and boxX 68.
		this.boxX = (this.anchorX - this.boxWidth / 2);
		this.boxY = (this.anchorY - this.boxHeight);
		// Nudged a pixel at a time until 10 pixels lie between the box and each side of the
		// screen.
		while (boxX < 10) {
			boxX += 1;
		}
		while (boxX + boxWidth > ImageLoader.screenWidth - 10) {
			boxX -= 1;
		}
		this.lifetime = lifetime;
		register();
	}

	public final void showFollowing(int ignored, Unit u, String s) {
		this.target = u;
		this.followTarget = true;
		this.lines = TextUtil.wrapper.wrap(s, this.boxWidth - 10);
		this.boxHeight = (4 + 10 * this.lines.length);
		// Uses the box position left from earlier; refresh replaces it with the unit's position on
		// its next call.
		this.anchorX = (this.boxX - 2);
		this.anchorY = (this.boxY - 4);
		this.boxX = (this.anchorX - this.boxWidth / 2);
		this.boxY = (this.anchorY - this.boxHeight);
		this.lifetime = 90;
		register();
	}

	public final void refresh() {
		if ((this.followTarget) && (target != null)) {
			this.boxX = target.posX2;
			this.boxY = (this.target.posY - 40);
			this.anchorX = (this.boxX - 2);
			this.anchorY = (this.boxY - 4);
			this.boxX = (this.anchorX - (this.boxWidth >> 1));
			this.boxY = (this.anchorY - this.boxHeight);
		}
		// A lifetime of zero or less never counts down, so the box stays registered.
		if (lifetime > 0) {
			lifetime -= 1;
			if (lifetime == 0) {
				ImageLoader.sprites.removeElement(this);
			}

		}

	}

	public final void paint(Graphics2 g) {

		if (this.followTarget) {
			if (this.target == null)
				return;
		}

		int textYOffset;
		g.setColor(16711553);
		g.fillRect(this.boxX - 5, this.boxY - 5, this.boxWidth + 10,
				this.boxHeight + 10);
		g.setColor(0);

		g.fillRect(this.boxX - 5, this.boxY - 5, 1, this.boxHeight + 10);

		g.fillRect(this.boxX - 5 + this.boxWidth + 10, this.boxY - 5, 1,
				this.boxHeight + 10);

		g.fillRect(this.boxX - 5, this.boxY - 5, this.boxWidth + 10, 1);

		// The bottom edge is one pixel longer so that it meets the right edge's column.
		g.fillRect(this.boxX - 5, this.boxY - 5 + this.boxHeight + 10,
				this.boxWidth + 10 + 1, 1);

		g.drawImage(background, this.anchorX, this.anchorY + 5, 0);

		textYOffset = this.boxY + 2;
		for (int i = 0; i < this.lines.length; i++) {
			TextUtil.textDrawer.draw(g, this.lines[i],
					this.boxX + this.boxWidth / 2, textYOffset, 2);

			textYOffset += 10;
		}

	}
}
