/*
 * Base for screens driven by three soft-key buttons. paint resets translation and clip to the
 * whole screen and draws the soft-key bar. handleKey turns raw key codes into GameCanvas.keyDown
 * and keyHit slots. update consumes those hits, or direct button triggers, to fire the matching
 * button, then lets GameCanvas update its state and flush input, so hits recorded by handleKey are
 * acted on in the following update.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public abstract class Scene {
    public Button upperMenu;
    public Button leftMenu;
    public Button rightMenu;

    public void paint(Graphics2 g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        SoftKeyBar softKeys = GameCanvas.softKeys;
        SoftKeyBar.drawSoftKeys(g, this.upperMenu, this.leftMenu, this.rightMenu);
    }

    /**
     * Two codes map to each slot: -2/-39 to 8, -1/-38 to 2, -7/-22 to 13, -6/-21 to 12, and -5/10
     * to 5; other codes are ignored.
     */
    public void handleKey(int n) {
        switch (n) {
            case -2:
            case -39: {
                GameCanvas.keyDown[8] = true;
                GameCanvas.keyHit[8] = true;
                break;
            }
            case -1:
            case -38: {
                GameCanvas.keyDown[2] = true;
                GameCanvas.keyHit[2] = true;
                break;
            }
            case -7:
            case -22: {
                GameCanvas.keyDown[13] = true;
                GameCanvas.keyHit[13] = true;
                break;
            }
            case -6:
            case -21: {
                GameCanvas.keyDown[12] = true;
                GameCanvas.keyHit[12] = true;
                break;
            }
            case -5:
            case 10: {
                GameCanvas.keyDown[5] = true;
                GameCanvas.keyHit[5] = true;
                break;
            }
            default: {
                break;
            }
        }
    }

    public void update() {
        // leftMenu answers slot 5, upperMenu slot 12 and rightMenu slot 13. Each clears its hit
        // and held flags before fire(), so one press fires once, and resets focusedSlot again
        // after fire() returns. All three can fire in one update.
        if (this.leftMenu != null && (GameCanvas.keyHit[5] || BaseScreen.isButtonTriggered(this.leftMenu))) {
            GameCanvas.keyHit[5] = false;
            GameCanvas.actionHeld = false;
            BaseScreen.focusedSlot = -1;
            GameCanvas.fireHeld = false;
            if (this.leftMenu != null) {
                this.leftMenu.fire();
            }
            BaseScreen.focusedSlot = -1;
        }
        if (this.upperMenu != null && (GameCanvas.keyHit[12] || BaseScreen.isButtonTriggered(this.upperMenu))) {
            GameCanvas.keyHit[12] = false;
            GameCanvas.actionHeld = false;
            BaseScreen.focusedSlot = -1;
            GameCanvas.fireHeld = false;
            if (this.upperMenu != null) {
                this.upperMenu.fire();
            }
            BaseScreen.focusedSlot = -1;
        }
        if (this.rightMenu != null && (GameCanvas.keyHit[13] || BaseScreen.isButtonTriggered(this.rightMenu))) {
            GameCanvas.keyHit[13] = false;
            GameCanvas.actionHeld = false;
            GameCanvas.fireHeld = false;
            BaseScreen.focusedSlot = -1;
            if (this.rightMenu != null) {
                this.rightMenu.fire();
            }
            BaseScreen.focusedSlot = -1;
        }
        // Runs on every update whether or not a button fired, so input is flushed each frame.
        GameCanvas.updateState();
        GameCanvas.flushInput();
    }
}
