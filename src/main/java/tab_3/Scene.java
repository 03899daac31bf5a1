/*
 * Base screen with up to three soft buttons. paint draws them in the bottom bar, and handleKey
 * turns device key codes into flags in GameCanvas.keyHeld and keyPressed. update fires a button
 * when its flag is set or it is hovered, then updates menus and the screen.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public abstract class Scene {
	public Button bottomLayer;
	public Button midLayer;
	public Button topLayer;

	public void paint(Graphics2 g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		BottomBar.drawBar(g, this.topLayer, this.midLayer, this.bottomLayer);
	}

	public void handleKey(int keyCode) {
		// Two codes map to each of the slots 8, 2, 13, 12 and 5; any other code changes nothing.
		switch(keyCode) {
		case -39:
		case -2:
			GameCanvas.keyHeld[8] = true;
			GameCanvas.keyPressed[8] = true;
			return;
		case -38:
		case -1:
			GameCanvas.keyHeld[2] = true;
			GameCanvas.keyPressed[2] = true;
			return;
		case -22:
		case -7:
			GameCanvas.keyHeld[13] = true;
			GameCanvas.keyPressed[13] = true;
			return;
		case -21:
		case -6:
			GameCanvas.keyHeld[12] = true;
			GameCanvas.keyPressed[12] = true;
			return;
		case -5:
		case 10:
			GameCanvas.keyHeld[5] = true;
			GameCanvas.keyPressed[5] = true;
			return;
		default:
		}
	}

	public void update() {
		// The press flag and latches are cleared before fire, so one press fires once; mid is
		// checked before top and bottom.
		if(this.midLayer != null && (GameCanvas.keyPressed[5] || BaseMenu.isHovered(this.midLayer))) {
			GameCanvas.keyPressed[5] = false;
			GameCanvas.keyLatch = false;
			BaseMenu.hoverIndex = -1;
			GameCanvas.actionLatch = false;
			if(this.midLayer != null) {
				this.midLayer.fire();
			}

			BaseMenu.hoverIndex = -1;
		}

		if(this.topLayer != null && (GameCanvas.keyPressed[12] || BaseMenu.isHovered(this.topLayer))) {
			GameCanvas.keyPressed[12] = false;
			GameCanvas.keyLatch = false;
			BaseMenu.hoverIndex = -1;
			GameCanvas.actionLatch = false;
			if(this.topLayer != null) {
				this.topLayer.fire();
			}

			BaseMenu.hoverIndex = -1;
		}

		if(this.bottomLayer != null && (GameCanvas.keyPressed[13] || BaseMenu.isHovered(this.bottomLayer))) {
			GameCanvas.keyPressed[13] = false;
			GameCanvas.keyLatch = false;
			GameCanvas.actionLatch = false;
			BaseMenu.hoverIndex = -1;
			if(this.bottomLayer != null) {
				this.bottomLayer.fire();
			}

			BaseMenu.hoverIndex = -1;
		}

		// These run on every call, whether or not a button fired.
		GameCanvas.updateMenus();
		GameCanvas.updateScreen();
	}
}
