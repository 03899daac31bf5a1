/*
 * Base for screens with three soft-key commands drawn in a bottom bar. onKey records raw key codes
 * into GameCore key slots, and updateCards then turns slots 12, 5 and 13, or a soft-key tap, into
 * activating the left, center and right command. After checking all three, updateCards calls
 * GameCore.resetKeys and resetPointer whether or not a command fired.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public abstract class CardScene {
	public MenuItem leftCommand;
	public MenuItem centerCommand;
	public MenuItem rightCommand;

	public void draw(Graphics2 g) {
		// Undo any translation left by earlier drawing so the bar is placed in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		GameCore.commandBar.drawBottomBar(g, leftCommand, centerCommand, rightCommand);
	}

	public void updateCards() {
		if (centerCommand != null
				&& (GameCore.keyPressed[5] || BaseScreen.isSoftKeyPressed(centerCommand))) {
			GameCore.keyPressed[5] = false;
			GameCore.pointerDown = false;
			BaseScreen.selectedIndex = -1;
			GameCore.pointerClicked = false;
			if (centerCommand != null) {
				centerCommand.activate();
			}

			// Reset again after activate so the index is -1 whatever the command set.
			BaseScreen.selectedIndex = -1;
		}

		if (leftCommand != null
				&& (GameCore.keyPressed[12] || BaseScreen.isSoftKeyPressed(leftCommand))) {
			GameCore.keyPressed[12] = false;
			GameCore.pointerDown = false;
			BaseScreen.selectedIndex = -1;
			GameCore.pointerClicked = false;
			if (leftCommand != null) {
				leftCommand.activate();
			}

			BaseScreen.selectedIndex = -1;
		}

		if (rightCommand != null
				&& (GameCore.keyPressed[13] || BaseScreen.isSoftKeyPressed(rightCommand))) {
			GameCore.keyPressed[13] = false;
			GameCore.pointerDown = false;
			GameCore.pointerClicked = false;
			BaseScreen.selectedIndex = -1;
			if (rightCommand != null) {
				rightCommand.activate();
			}

			BaseScreen.selectedIndex = -1;
		}

		GameCore.resetKeys();
		GameCore.resetPointer();
	}

	public void onKey(int keyCode) {
		// Each listed pair of codes sets both the held and pressed flag of one slot; all other
		// codes change nothing.
		switch(keyCode) {
		case -39:
		case -2:
			GameCore.keyHeld[8] = true;
			GameCore.keyPressed[8] = true;
			return;
		case -38:
		case -1:
			GameCore.keyHeld[2] = true;
			GameCore.keyPressed[2] = true;
			return;
		case -22:
		case -7:
			GameCore.keyHeld[13] = true;
			GameCore.keyPressed[13] = true;
			return;
		case -21:
		case -6:
			// No return here: execution falls through to the break, with the same result.
			GameCore.keyHeld[12] = true;
			GameCore.keyPressed[12] = true;
		case -4:
		case -3:
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		default:
			break;
		case -5:
		case 10:
			GameCore.keyHeld[5] = true;
			GameCore.keyPressed[5] = true;
		}
	}
}
