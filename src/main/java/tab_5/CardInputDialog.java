/*
 * Popup dialog that shows one or two text input fields under a wrapped message, placed near the
 * bottom of the screen. The constructor sizes and places the card code field. showTwoFields or
 * showSingleField then sets up the fields, the message and the soft keys, and show prepares the
 * fields and installs the dialog as GameCanvas.popup. While serialField is non-null the dialog is
 * in two-field mode, and paint, handleKey and update all branch on that. In that mode exactly one
 * of the two fields is visible, and update swaps which one on key presses.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public final class CardInputDialog extends Scene {
    public OwnerScreen cardCodeField;
    public OwnerScreen serialField;
    private String[] lines;
    /**
     * Extra upward shift of 15 px on touch screens. It is applied to the field, the popup box and
     * the message lines.
     */
    private int lineOffset = 0;
    private Button confirmButton;

    public CardInputDialog() {
        this.lineOffset = GameCanvas.touchControls ? 15 : 0;
        this.cardCodeField = new OwnerScreen();
        // Field width is the screen width less 70, capped at 300. A 240 px screen gives width 170
        // and x (240-170)>>1 = 35; a 480 px screen caps at 300 and gives x 90.
        this.cardCodeField.width = GameCanvas.screenWidth - 70;
        if (this.cardCodeField.width > 300) {
            this.cardCodeField.width = 300;
        }
        // Subtraction binds tighter than the shift, so the whole leftover margin is halved to
        // centre the field.
        this.cardCodeField.x = GameCanvas.screenWidth - this.cardCodeField.width >> 1;
        this.cardCodeField.y = ((GameCanvas.screenHeight - BaseScreen.baseY) - 58) - this.lineOffset;
        this.cardCodeField.topY = BaseScreen.baseY + 2;
        this.cardCodeField.visible = true;
        this.cardCodeField.button.posX = (GameCanvas.screenWidth / 2) + 5;
        this.cardCodeField.button.posY = this.cardCodeField.y + 40;
        // Without touch controls the field's own button becomes the right soft key, but update
        // reassigns rightMenu every frame.
        if (!GameCanvas.touchControls) {
            this.rightMenu = this.cardCodeField.button;
        }
    }

    public final void showTwoFields(String message, Button cancelButton, Button confirmButton) {
        this.cardCodeField.label = "Mã thẻ";
        this.cardCodeField.setValue("");
        // The card code field uses input type 1 and the serial field type 3; showSingleField takes
        // the type from its caller instead.
        this.cardCodeField.inputType = 1;
        this.serialField = new OwnerScreen();
        this.serialField.label = "Số seri";
        this.serialField.inputType = 3;
        this.serialField.width = this.cardCodeField.width;
        this.serialField.topY = this.cardCodeField.topY;
        this.serialField.x = this.cardCodeField.x;
        // The serial field sits 30 px above the card code field, and paint grows the popup box
        // upward by the same 30 px whenever serialField is set.
        this.serialField.y = this.cardCodeField.y - 30;
        this.serialField.visible = true;
        // Only the serial field starts visible, so it receives keys first; update flips the
        // visibility of both fields together.
        this.cardCodeField.visible = false;
        this.serialField.button.posX = (GameCanvas.screenWidth / 2) + 5;
        this.serialField.button.posY = this.cardCodeField.y + 40;
        if (!GameCanvas.touchControls) {
            this.rightMenu = this.serialField.button;
        }
        // An empty confirm label is replaced with the default text. update shows this button as
        // the right soft key only while the card code field is empty.
        if (confirmButton.text.equals("")) {
            confirmButton.text = Strings.defaultButtonText();
        }
        // The message is wrapped with a 20 px margin on each side, and paint centres the resulting
        // lines.
        this.lines = Fonts.font.wrap(message, GameCanvas.screenWidth - 40);
        // On touch screens both buttons sit 40 px below the card code field: cancel 80 px left of
        // centre, confirm 5 px right of it, which is the same spot as the field's button.
        if (GameCanvas.touchControls) {
            cancelButton.posX = (GameCanvas.screenWidth / 2) - 80;
            cancelButton.posY = this.cardCodeField.y + 40;
            confirmButton.posX = (GameCanvas.screenWidth / 2) + 5;
            confirmButton.posY = cancelButton.posY;
        }
        this.confirmButton = confirmButton;
        this.leftMenu = cancelButton;
        // The cancel button becomes the left soft key, and its label is overwritten with OK
        // whatever text the caller gave.
        this.leftMenu.text = "OK";
    }

    public final void showSingleField(String message, Button cancelButton, Button confirmButton, int inputType) {
        // Clearing serialField switches paint, handleKey and update into single-field mode.
        this.serialField = null;
        this.cardCodeField.label = "";
        this.cardCodeField.setValue("");
        this.cardCodeField.inputType = inputType;
        if (confirmButton.text.equals("")) {
            confirmButton.text = Strings.defaultButtonText();
        }
        this.lines = Fonts.font.wrap(message, GameCanvas.screenWidth - 40);
        if (GameCanvas.touchControls) {
            cancelButton.posX = (GameCanvas.screenWidth / 2) - 80;
            cancelButton.posY = this.cardCodeField.y + 40;
            confirmButton.posX = (GameCanvas.screenWidth / 2) + 5;
            confirmButton.posY = cancelButton.posY;
        }
        this.confirmButton = confirmButton;
        this.leftMenu = cancelButton;
        this.leftMenu.text = "OK";
    }

    public final void paint(Graphics2 g) {
        BaseScreen.drawSizedAltPopup(g, this.cardCodeField.x - 10, (GameCanvas.screenHeight - 105) - this.lineOffset - (this.serialField != null ? 30 : 0), this.cardCodeField.width + 20, (GameCanvas.touchControls ? 85 : 65) + (this.serialField != null ? 30 : 0));
        // Lines start half the line count above screenHeight-95. For example, 3 lines of 12 px
        // start 12 px higher (3>>1 = 1 line), and 30 px higher again when there is a serial field.
        int lineY = ((GameCanvas.screenHeight - 45) - 50) - ((this.lines.length >> 1) * Fonts.font.getHeight()) - (this.serialField != null ? 30 : 0);
        int i = 0;
        while (i < this.lines.length) {
            Fonts.textRenderer.drawString(g, this.lines[i], GameCanvas.centerX, lineY - this.lineOffset, 2);
            lineY += Fonts.font.getHeight();
            i++;
        }
        if (this.serialField != null) {
            this.serialField.paint(g);
        }
        this.cardCodeField.paint(g);
        super.paint(g);
    }

    public final void handleKey(int keyCode) {
        // Keys go only to a visible field; in two-field mode only one field is visible at a time.
        if (this.cardCodeField.visible) {
            this.cardCodeField.handleKey(keyCode);
        }
        if (this.serialField != null && this.serialField.visible) {
            this.serialField.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    public final void update() {
        // The right soft key is the caller's confirm button while the card code field is empty,
        // and the field's own button once it holds text.
        if (this.cardCodeField.getValue().equals("")) {
            this.rightMenu = this.confirmButton;
        } else {
            this.rightMenu = this.cardCodeField.button;
        }
        if (this.serialField != null) {
            // Key flags 2 and 8 both swap the visible field, and each flag is cleared so that one
            // press swaps only once.
            if (GameCanvas.keysPressed[2]) {
                GameCanvas.keysPressed[2] = false;
                this.cardCodeField.visible = !this.cardCodeField.visible;
                this.serialField.visible = !this.serialField.visible;
            } else if (GameCanvas.keysPressed[8]) {
                GameCanvas.keysPressed[8] = false;
                this.cardCodeField.visible = !this.cardCodeField.visible;
                this.serialField.visible = !this.serialField.visible;
            }
            this.serialField.update();
        }
        this.cardCodeField.update();
        super.update();
    }

    public final void show() {
        // Both fields are prepared before the dialog becomes the active popup.
        this.cardCodeField.prepare();
        if (this.serialField != null) {
            this.serialField.prepare();
        }
        GameCanvas.popup = this;
    }
}
