/*
 * Builds a popup stage that asks for one text entry or a pair of entries, placed near the bottom
 * of the screen under a wrapped message. The constructor sizes and places the main field.
 * showInput then sets up single-field mode and showConfirm sets up two-field mode. draw, onKey and
 * updateParts tell the two modes apart by whether serialField is null. In two-field mode one field
 * is visible at a time, and updateParts swaps them on key slot 2 or 8. A show method must run
 * before draw, since only the show methods fill the message lines.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class CardInputDialog extends Stage
{
    /**
     * Extra upward shift of the whole layout: 15 pixels in touch mode, otherwise 0.
     */
    private int lineOffset;
    /**
     * Message wrapped to screenWidth - 40 by the show methods; draw reads it, so it must be set
     * before the first draw.
     */
    private String[] lines;
    public ListMenu cardField;
    /**
     * Second field, created only by showConfirm; null marks single-field mode.
     */
    public ListMenu serialField;
    private MenuItem confirmButton;
    
    public CardInputDialog() {
        this.lineOffset = 0;
        this.lineOffset = (Game.touchMode ? 15 : 0);
        (this.cardField = new ListMenu()).width = Game.screenWidth - 70;
        // Width is screenWidth - 70, capped at 300: a 240-wide screen gives 170, and a 480-wide
        // screen gives 410, which is cut to 300.
        if (this.cardField.width > 300) {
            this.cardField.width = 300;
        }
        // Centres the field: width 170 on a 240 screen gives x = (240 - 170) >> 1 = 35.
        this.cardField.x = Game.screenWidth - this.cardField.width >> 1;
        // Sits Popup.baseY + 58 pixels above the bottom, lifted further by lineOffset in touch
        // mode.
        this.cardField.y = Game.screenHeight - Popup.baseY - 58 - this.lineOffset;
        this.cardField.height = Popup.baseY + 2;
        this.cardField.visible = true;
        this.cardField.inputItem.x = Game.screenWidth / 2 + 5;
        this.cardField.inputItem.y = this.cardField.y + 40;
        // Without touch input, the field's input item becomes the stage's third part; in touch
        // mode the show methods place buttons instead.
        if (!Game.touchMode) {
            this.thirdPart = this.cardField.inputItem;
        }
    }
    
    /**
     * Sets up two-field mode: a new serial field gets the card field's size and sits 30 pixels
     * above it. The serial field starts visible while the card field is hidden, with input types 3
     * and 1.
     */
    public final void showConfirm(final String s, final MenuItem secondPart, final MenuItem confirmButton) {
        this.cardField.label = "Mã thẻ";
        this.cardField.setText("");
        final ListMenu cardField = this.cardField;
        final int inputType = 1;
        cardField.inputType = inputType;
        (this.serialField = new ListMenu()).label = "Số seri";
        final ListMenu serialField = this.serialField;
        final int inputType2 = 3;
        serialField.inputType = inputType2;
        this.serialField.width = this.cardField.width;
        this.serialField.height = this.cardField.height;
        this.serialField.x = this.cardField.x;
        this.serialField.y = this.cardField.y - 30;
        this.serialField.visible = true;
        // Only the serial field starts visible, and onKey sends keys only to the visible field.
        this.cardField.visible = false;
        this.serialField.inputItem.x = Game.screenWidth / 2 + 5;
        this.serialField.inputItem.y = this.cardField.y + 40;
        if (!Game.touchMode) {
            this.thirdPart = this.serialField.inputItem;
        }
        // An empty confirm label falls back to Strings.okLabel().
        if (confirmButton.text.equals("")) {
            confirmButton.text = Strings.okLabel();
        }
        this.lines = Fonts.wrapFont.wrapText(s, Game.screenWidth - 40);
        // In touch mode both buttons sit 40 pixels below the field top: secondPart starts 80 left
        // of centre and the confirm button 5 right of it.
        if (Game.touchMode) {
            secondPart.x = Game.screenWidth / 2 - 80;
            secondPart.y = this.cardField.y + 40;
            confirmButton.x = Game.screenWidth / 2 + 5;
            confirmButton.y = secondPart.y;
        }
        this.confirmButton = confirmButton;
        this.secondPart = secondPart;
        // secondPart's label is overwritten with "OK" whatever it held before.
        this.secondPart.text = "OK";
    }
    
    /**
     * Sets up single-field mode: dropping serialField shrinks the popup in draw and turns off
     * field swapping in updateParts; n becomes the field's input type.
     */
    public final void showInput(final String s, final MenuItem secondPart, final MenuItem confirmButton, final int n) {
        this.serialField = null;
        this.cardField.visible = true;
        this.cardField.label = "";
        this.cardField.setText("");
        final ListMenu cardField = this.cardField;
        cardField.inputType = n;
        if (confirmButton.text.equals("")) {
            confirmButton.text = Strings.okLabel();
        }
        this.lines = Fonts.wrapFont.wrapText(s, Game.screenWidth - 40);
        if (Game.touchMode) {
            secondPart.x = Game.screenWidth / 2 - 80;
            secondPart.y = this.cardField.y + 40;
            confirmButton.x = Game.screenWidth / 2 + 5;
            confirmButton.y = secondPart.y;
        }
        this.confirmButton = confirmButton;
        this.secondPart = secondPart;
        this.secondPart.text = "OK";
    }
    
    @Override
    public final void draw(final ScaledGraphics scaledGraphics) {
        // The backdrop starts 105 pixels above the bottom and is 65 tall, or 85 in touch mode; a
        // second field raises it and adds 30 so both fields fit.
        Popup.drawPopupAlt(scaledGraphics, this.cardField.x - 10, Game.screenHeight - 105 - this.lineOffset - ((this.serialField != null) ? 30 : 0), this.cardField.width + 20, (Game.touchMode ? 85 : 65) + ((this.serialField != null) ? 30 : 0));
        int n2;
        // Centres the message block around screenHeight - 95. Example with 3 lines of height 12, a
        // 320 screen and one field: the first line is at 320 - 95 - 12 = 213, then 225 and 237,
        // each lifted by lineOffset.
        for (int n = n2 = Game.screenHeight - 45 - 50 - (this.lines.length >> 1) * Fonts.wrapFont.getHeight() - ((this.serialField != null) ? 30 : 0), i = 0; i < this.lines.length; ++i) {
            Fonts.labelFont.drawString(scaledGraphics, this.lines[i], Game.centerX, n2 - this.lineOffset, 2);
            n2 += Fonts.wrapFont.getHeight();
        }
        // Fields are painted before super.draw, so the stage's own parts end up on top.
        if (this.serialField != null) {
            this.serialField.paint(scaledGraphics);
        }
        this.cardField.paint(scaledGraphics);
        super.draw(scaledGraphics);
    }
    
    @Override
    public final void onKey(final int n) {
        // Keys reach only the visible field, so in two-field mode typing fills whichever one is
        // shown.
        if (this.cardField.visible) {
            this.cardField.onKey(n);
        }
        if (this.serialField != null && this.serialField.visible) {
            this.serialField.onKey(n);
        }
        super.onKey(n);
    }
    
    @Override
    public final void updateParts() {
        // While the card field is empty, the confirm button is the third part; once it holds text,
        // the field's input item takes that place.
        if (this.cardField.getText().equals("")) {
            this.thirdPart = this.confirmButton;
        }
        else {
            this.thirdPart = this.cardField.inputItem;
        }
        if (this.serialField != null) {
            // Key slots 2 and 8 each swap both fields' visibility. Clearing the slot consumes the
            // press, so one press swaps once, and the else-if means pressing both still swaps only
            // once.
            if (Game.keyPressed[2]) {
                Game.keyPressed[2] = false;
                this.cardField.visible = !this.cardField.visible;
                this.serialField.visible = !this.serialField.visible;
            }
            else if (Game.keyPressed[8]) {
                Game.keyPressed[8] = false;
                this.cardField.visible = !this.cardField.visible;
                this.serialField.visible = !this.serialField.visible;
            }
            this.serialField.update();
        }
        this.cardField.update();
        super.updateParts();
    }
    
    /**
     * Shows the card field, and the serial field only when two-field mode is set up.
     */
    public final void activate() {
        this.cardField.show();
        if (this.serialField != null) {
            this.serialField.show();
        }
        // Registering as Game.activeDialog makes this dialog the active popup.
        Game.activeDialog = this;
    }
}
