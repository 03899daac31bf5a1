/*
 * Modal text-entry dialog built on Scene. It shows wrapped message lines above one or two
 * TextField2 inputs inside a popup. The constructor sizes and places the main field. showDialog
 * sets up a single-field prompt, and showCardDialog adds a second field 30 pixels above it. A
 * non-null serialField then switches paint, handleKey and update into two-field mode. The two
 * buttons the caller passes are kept as midLayer and okCallback. update picks between okCallback
 * and the field's action button each frame, and activate readies the fields and makes this the
 * current dialog.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class CardDialog extends Scene {

    /**
     * Vertical lift for the popup, fields and text: 15 pixels on touch screens, 0 otherwise; fixed
     * once in the constructor.
     */
    private int offsetY = 0;
    /**
     * Two-field setup; all positions derive from cardField, so this relies on the constructor
     * having already placed it. The new field gets the initial focus.
     */
    public void showCardDialog(String info, Button btnYes, Button btnBuy) {
        this.cardField.title = "Mã thẻ";
        this.cardField.setText("");
        this.cardField.inputType = 1;
        // A new field is built on every call, so text typed during an earlier showing is
        // discarded.
        this.serialField = new TextField2();
        this.serialField.title = "Số seri";
        this.serialField.inputType = 3;
        serialField.width = cardField.width;

        serialField.height = cardField.height;
        serialField.x = cardField.x;
        serialField.y = cardField.y - 30;
        serialField.isFocused = true;
        cardField.isFocused = false;

        // The action button sits just right of center and 40 pixels below the main field, the same
        // spot the second button takes on touch screens.
        serialField.actionButton.x = GameCanvas.screenWidth / 2 + 5;
        serialField.actionButton.y = cardField.y + 40;
        // Without touch input the serial field's action button becomes the bottom layer, though
        // update reassigns bottomLayer every frame from the main field's text.
        if (!GameCanvas.isTouch) {
            bottomLayer = serialField.actionButton;
        }
        // An empty label is replaced by the default cancel text; this changes the caller's Button
        // object.
        if (btnBuy.label.equals("")) {
            btnBuy.label = Strings.cancelLabel();
        }
        // Wraps the message to screen width minus 40, leaving 20 pixels each side; paint draws one
        // entry per row.
        lines = Fonts.dialogFont.splitLines(info, GameCanvas.screenWidth - 40);
        // Touch layout puts the buttons side by side 40 pixels below the main field: on a 240-wide
        // screen the first sits at x 40, the second at x 125.
        if (GameCanvas.isTouch) {
            btnYes.x = GameCanvas.screenWidth / 2 - 80;
            btnYes.y = cardField.y + 40;
            btnBuy.x = GameCanvas.screenWidth / 2 + 5;
            btnBuy.y = btnYes.y;
        }
        // The second button becomes okCallback, used as bottom layer while the main field is
        // empty; the first becomes midLayer and its label is forced to OK.
        this.okCallback = btnBuy;
        this.midLayer = btnYes;
        midLayer.label = "OK";
    }

    /**
     * Clearing serialField returns paint, handleKey and update to single-field mode; id is used
     * directly as the main field's input type.
     */
    public void showDialog(String info, Button btnOk, Button btnCancel, int id) {
        serialField = null;
        cardField.isFocused = true;
        this.cardField.title = "";
        this.cardField.setText("");
        this.cardField.inputType = id;
        if (btnCancel.label.equals("")) {
            btnCancel.label = Strings.cancelLabel();
        }
        lines = Fonts.dialogFont.splitLines(info, GameCanvas.screenWidth - 40);
        if (GameCanvas.isTouch) {
            btnOk.x = GameCanvas.screenWidth / 2 - 80;
            btnOk.y = cardField.y + 40;
            btnCancel.x = GameCanvas.screenWidth / 2 + 5;
            btnCancel.y = btnOk.y;
        }
        this.okCallback = btnCancel;
        this.midLayer = btnOk;
        midLayer.label = "OK";
    }

    /**
     * Field width is screen width minus 70, capped at 300, then centered: width 240 gives 170 and
     * x = (240 - 170) >> 1 = 35; width 480 caps at 300 with x = 90.
     */
    public CardDialog() {
        offsetY = GameCanvas.isTouch ? 15 : 0;
        cardField = new TextField2();
        cardField.width = GameCanvas.screenWidth - 70;
        if (cardField.width > 300) {
            cardField.width = 300;
        }
        cardField.x = GameCanvas.screenWidth - cardField.width >> 1;
        // The field is anchored to the bottom of the screen, 58 pixels plus the menu top inset
        // above it, lifted further by offsetY.
        cardField.y = (GameCanvas.screenHeight - BaseMenu.layoutTop - 58) - offsetY;
        cardField.height = BaseMenu.layoutTop + 2;
        cardField.isFocused = true;
        cardField.actionButton.x = GameCanvas.screenWidth / 2 + 5;
        cardField.actionButton.y = cardField.y + 40;
        if (!GameCanvas.isTouch) {
            bottomLayer = cardField.actionButton;
        }
    }
    /**
     * Set by both show methods; paint reads its length, so one of them must run before the first
     * paint.
     */
    private String lines[];
    public TextField2 cardField;
    /**
     * Null in single-field mode; when non-null, paint, handleKey and update treat the dialog as
     * two-field.
     */
    public TextField2 serialField;
    private Button okCallback;

    public final void paint(Graphics2 g) {
        // Popup height is 85 on touch or 65 otherwise, plus 30 when the serial field is shown; its
        // top rises by the same 30.
        int rh = GameCanvas.isTouch ? 85 : 65;
        if (serialField != null) {
            rh += 30;
        }
        BaseMenu.drawPopupAlt(g, cardField.x - 10, GameCanvas.screenHeight - 105 - offsetY
                - (serialField != null ? 30 : 0), cardField.width + 20,
                rh);

        // The text block starts higher by half the line count times the line height, so longer
        // messages grow upward: 4 lines of a 12-pixel font start 24 pixels higher.
        int offY = GameCanvas.screenHeight - 45 - 50 - (lines.length >> 1)
                * Fonts.dialogFont.getHeight() - (serialField != null ? 30 : 0);

        for (int i = 0; i < lines.length; i++) {
            Fonts.dialogTextFont.drawString(g, lines[i], GameCanvas.centerX,
                    offY - offsetY, 2);
            offY += Fonts.dialogFont.getHeight();
        }
        if (serialField != null) {
            serialField.paint(g);
        }
        cardField.paint(g);

        // Fields are painted before the scene's own layers, so the buttons draw on top of them.
        super.paint(g);
    }

    /**
     * Keys go to whichever field has focus, then to the base scene.
     */
    public final void handleKey(int keyCode) {
        if (cardField.isFocused) {
            cardField.keyPressed(keyCode);
        }
        if (serialField != null) {
            if (serialField.isFocused) {
                serialField.keyPressed(keyCode);
            }
        }
        super.handleKey(keyCode);
    }

    public final void update() {
        // Bottom layer is re-chosen every frame: okCallback while the main field is empty, its
        // action button once it holds text.
        if (cardField.getText().equals("")) {
            bottomLayer = okCallback;
        } else {
            bottomLayer = cardField.actionButton;
        }

        // In two-field mode key codes 2 and 8 both swap focus; the flag is cleared so one press
        // swaps once. Flipping both flags keeps exactly one field focused because showCardDialog
        // starts with exactly one.
        if (serialField != null) {
            if (GameCanvas.keyPressed[2]) {
                GameCanvas.keyPressed[2] = false;
                cardField.isFocused = !cardField.isFocused;
                serialField.isFocused = !serialField.isFocused;
            } else if (GameCanvas.keyPressed[8]) {
                GameCanvas.keyPressed[8] = false;
                cardField.isFocused = !cardField.isFocused;
                serialField.isFocused = !serialField.isFocused;
            }
            serialField.update();
        }

        cardField.update();

        super.update();
    }

    /**
     * Re-initializes the fields and registers this as the dialog GameCanvas shows.
     */
    public final void activate() {
        cardField.init();
        if (serialField != null) {
            serialField.init();
        }

        GameCanvas.currentDialog = this;
    }
}
