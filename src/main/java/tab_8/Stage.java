/*
 * Base class for screens with three soft-key panels. onKey maps raw key codes onto slots of
 * GameCore's shared pressedKeys and keyEvents arrays. update consumes those events, or
 * BaseScreen.isButtonPressed for a panel, to fire the matching panel, then updates and renders
 * GameCore's views. draw lays the panels' status icons over the full screen. Slot 5 fires
 * leftPanel, 12 fires mainPanel and 13 fires rightPanel; slots 2 and 8 are set but not consumed
 * here.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public abstract class Stage {
    public MenuItem rightPanel;
    public MenuItem leftPanel;
    public MenuItem mainPanel;

    public void draw(final Graphics2 graphics2) {
        graphics2.translate(-graphics2.getTranslateX(), -graphics2.getTranslateY());
        graphics2.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        GameCore.menuRenderer.drawStatusIcons(graphics2, this.mainPanel, this.leftPanel,
                this.rightPanel);
    }

    /**
     * Each case pair sends two different codes to the same slot, and unlisted codes are ignored.
     */
    public void onKey(final int n) {
        switch (n) {
        case -39:
        case -2: {
            GameCore.pressedKeys[8] = true;
            GameCore.keyEvents[8] = true;
            break;
        }
        case -38:
        case -1: {
            GameCore.pressedKeys[2] = true;
            GameCore.keyEvents[2] = true;
            break;
        }
        case -22:
        case -7: {
            GameCore.pressedKeys[13] = true;
            GameCore.keyEvents[13] = true;
            break;
        }
        case -21:
        case -6: {
            GameCore.pressedKeys[12] = true;
            GameCore.keyEvents[12] = true;
            break;
        }
        case -5:
        case 10: {
            GameCore.pressedKeys[5] = true;
            GameCore.keyEvents[5] = true;
            break;
        }
        }
    }

    public void update() {
        // The event flag is cleared before fire so the action runs once per press. selectedIndex
        // is set to -1 both before and after fire, so any value set during fire does not survive.
        if (this.leftPanel != null
                && (GameCore.keyEvents[5] || BaseScreen.isButtonPressed(this.leftPanel))) {
            GameCore.keyEvents[5] = false;
            GameCore.menuLocked = false;
            BaseScreen.selectedIndex = -1;
            GameCore.needsRedraw = false;
            if (this.leftPanel != null) {
                this.leftPanel.fire();
            }
            BaseScreen.selectedIndex = -1;
        }
        if (this.mainPanel != null
                && (GameCore.keyEvents[12] || BaseScreen.isButtonPressed(this.mainPanel))) {
            GameCore.keyEvents[12] = false;
            GameCore.menuLocked = false;
            BaseScreen.selectedIndex = -1;
            GameCore.needsRedraw = false;
            if (this.mainPanel != null) {
                this.mainPanel.fire();
            }
            BaseScreen.selectedIndex = -1;
        }
        if (this.rightPanel != null
                && (GameCore.keyEvents[13] || BaseScreen.isButtonPressed(this.rightPanel))) {
            GameCore.keyEvents[13] = false;
            GameCore.menuLocked = false;
            GameCore.needsRedraw = false;
            BaseScreen.selectedIndex = -1;
            if (this.rightPanel != null) {
                this.rightPanel.fire();
            }
            BaseScreen.selectedIndex = -1;
        }
        // Views are updated and rendered on every call, whether or not a panel fired.
        GameCore.updateViews();
        GameCore.renderViews();
    }
}
