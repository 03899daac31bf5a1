/*
 * Base for screens with up to three soft-key buttons: left, center and right. onKey records raw
 * key presses as flags in GameCore's shared keyDown and keyTriggered arrays. update consumes those
 * flags, or a command hit reported by BaseScreen, to fire the matching button, then advances
 * GameCore. paint draws the button bar in screen coordinates. Any button field may be null, which
 * turns that slot off in update.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public abstract class GameScene {

    public Button leftItem;
    public Button centerItem;
    public Button rightItem;

    public void paint(final ScaledGraphics scaledGraphics) {
        // Undoing the current translation and resetting the clip to the whole screen puts the soft
        // keys in the same place, whatever earlier drawing left on the graphics.
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        SoftKeyRenderer.drawSoftKeys(scaledGraphics, this.leftItem, this.centerItem, this.rightItem);
    }

    /**
     * Each recognized code sets both the held flag and the just-pressed flag of one slot, with two
     * codes per slot, and any other code is ignored; update reads slots 5, 12 and 13 for the
     * center, left and right buttons.
     */
    public void onKey(final int n) {
        // map device key codes to key slots
        switch (n) {
            case -39:
            case -2: {
                GameCore.keyDown[8] = true;
                GameCore.keyTriggered[8] = true;
                return;
            }
            case -38:
            case -1: {
                GameCore.keyDown[2] = true;
                GameCore.keyTriggered[2] = true;
                return;
            }
            case -22:
            case -7: {
                GameCore.keyDown[13] = true;
                GameCore.keyTriggered[13] = true;
                return;
            }
            case -21:
            case -6: {
                GameCore.keyDown[12] = true;
                GameCore.keyTriggered[12] = true;
                return;
            }
            case -5:
            case 10: {
                GameCore.keyDown[5] = true;
                GameCore.keyTriggered[5] = true;
                return;
            }
            default:
                return;
        }
    }

    public void update() {
        // Buttons are checked in the order center, left, right, and more than one can fire in one
        // call. The trigger flag is cleared and the selection and menu state are reset before
        // fire, so the same flag does not fire the button again on the next update.
        if (this.centerItem != null && (GameCore.keyTriggered[5] || BaseScreen.isCommandTriggered(this.centerItem))) {
            GameCore.keyTriggered[5] = false;
            GameCore.selecting = false;
            BaseScreen.hoverIndex = -1;
            GameCore.menuOpen = false;
            if (this.centerItem != null) {
                this.centerItem.fire();
            }
            // hoverIndex is cleared both before and after fire, so it ends at -1 whatever the
            // action sets it to.
            BaseScreen.hoverIndex = -1;
        }
        if (this.leftItem != null && (GameCore.keyTriggered[12] || BaseScreen.isCommandTriggered(this.leftItem))) {
            GameCore.keyTriggered[12] = false;
            GameCore.selecting = false;
            BaseScreen.hoverIndex = -1;
            GameCore.menuOpen = false;
            if (this.leftItem != null) {
                this.leftItem.fire();
            }
            BaseScreen.hoverIndex = -1;
        }
        if (this.rightItem != null && (GameCore.keyTriggered[13] || BaseScreen.isCommandTriggered(this.rightItem))) {
            GameCore.keyTriggered[13] = false;
            GameCore.selecting = false;
            GameCore.menuOpen = false;
            BaseScreen.hoverIndex = -1;
            if (this.rightItem != null) {
                this.rightItem.fire();
            }
            BaseScreen.hoverIndex = -1;
        }
        GameCore.update();
        GameCore.handleInput();
    }
}
