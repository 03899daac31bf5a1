/*
 * Base for screens with up to three MenuItems in a button bar. onKey turns raw key codes into
 * flags in ImageLoader.keyDown and keyHit; update runs a piece's execute when its flag is hit or
 * Screen2 reports its button pressed, then clears all key and pointer state.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public abstract class Screen {
	public MenuItem firstPiece;
	public MenuItem secondPiece;
	public MenuItem thirdPiece;

	public void draw(Graphics2 g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());

		g.setClip(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
		ButtonBar.drawBar(g, this.firstPiece, this.secondPiece,
				this.thirdPiece);
	}

	public void onKey(int key) {
		switch (key) {
		// Each pair of codes sets one slot; update reads 13 for thirdPiece, 12 for firstPiece and
		// 5 for secondPiece, and unlisted codes are ignored.
		case -22:
		case -7:
			ImageLoader.keyDown[13] = true;
			ImageLoader.keyHit[13] = true;

			return;
		case -21:
		case -6:
			ImageLoader.keyDown[12] = true;
			ImageLoader.keyHit[12] = true;

			return;
		case -39:
		case -2:
			ImageLoader.keyDown[8] = true;
			ImageLoader.keyHit[8] = true;

			return;
		case -38:
		case -1:
			ImageLoader.keyDown[2] = true;
			ImageLoader.keyHit[2] = true;

			return;
		case -5:
		case 10:
			ImageLoader.keyDown[5] = true;
			ImageLoader.keyHit[5] = true;

			return;
		}
	}

	public void update() {
		if (this.secondPiece != null)
			if (ImageLoader.keyHit[5]
					|| Screen2.isButtonPressed(this.secondPiece)) {
				ImageLoader.keyHit[5] = false;
				ImageLoader.hovering = false;
				Screen2.focusIndex = -1;
				ImageLoader.released = false;
				if (this.secondPiece != null) {
					secondPiece.execute();
				}
				Screen2.focusIndex = -1;
			}
		if (this.firstPiece != null)
			if (ImageLoader.keyHit[12]
					|| Screen2.isButtonPressed(this.firstPiece)) {
				ImageLoader.keyHit[12] = false;
				ImageLoader.hovering = false;
				Screen2.focusIndex = -1;
				ImageLoader.released = false;
				if (this.firstPiece != null) {
					this.firstPiece.execute();
				}
				Screen2.focusIndex = -1;
			}
		if (this.thirdPiece != null)
			if (ImageLoader.keyHit[13]
					|| Screen2.isButtonPressed(this.thirdPiece)) {
				ImageLoader.keyHit[13] = false;
				ImageLoader.hovering = false;
				ImageLoader.released = false;
				Screen2.focusIndex = -1;
				if (this.thirdPiece != null) {
					this.thirdPiece.execute();
				}
				Screen2.focusIndex = -1;
			}
		// Runs after every update, so a press that no piece consumed does not carry over.
		ImageLoader.resetKeys();
		ImageLoader.resetPointer();
	}
}
