/*
 * Shows a popup near the bottom of the screen with a wrapped message and one or two text inputs.
 * The constructor lays out the card field once. Each `showPrompt` overload then sets up either a
 * serial-plus-card pair or a single typed field, along with the wrapped text and the soft-key
 * commands. `show` installs the dialog as `GameCore.popup`. After that, `update` moves focus
 * between the fields and chooses the right soft key each frame, and `paint` sizes the background
 * from whether `serialField` exists. A `showPrompt` call must come before `paint`, because `lines`
 * stays null until then.
 */
package tab_8;

import tab_8.coreLG.GameCore;

/**
 * Centered dialog overlay with text message and input field(s).
 * Supports optional card-number and serial-number text inputs.
 */
public final class DialogScreen extends Stage {

    private String[] lines;
    public InfoPanel cardField;
    public InfoPanel serialField;

    /**
     * Compact mode sets this to 15, which lifts the field, background and text 15 px higher.
     */
    private int scrollOffset = 0;
    private MenuItem confirmCommand;

    public DialogScreen() {
        if (GameCore.compact) {
            scrollOffset = 15;
        }

        cardField = new InfoPanel();
        cardField.width = GameCore.screenWidth - 70;
        if (cardField.width > 300) {
            cardField.width = 300;
        }
        // Subtraction binds before the shift, so this centers the field: at width 240 the field is
        // 170 wide and posX = (240 - 170) >> 1 = 35.
        cardField.posX = GameCore.screenWidth - cardField.width >> 1;
        cardField.posY = GameCore.screenHeight - BaseScreen.bottomY - 58 - scrollOffset;
        cardField.gap = BaseScreen.bottomY + 2;
        cardField.active = true;

        cardField.button.posX = GameCore.screenWidth / 2 + 5;
        cardField.button.posY = cardField.posY + 40;
        if (!GameCore.compact) {
            // Outside compact mode, the right soft key starts as the field's own button.
            rightPanel = cardField.button;
        }
    }

    /**
     * Show a dialog with a card-code field (type=1) and a serial field (type=3).
     */
    public final void showPrompt(String text, MenuItem leftCmd, MenuItem rightCmd) {
        cardField.titleText = "Mã thẻ";
        cardField.setText("");
        cardField.type = 1;

        // A fresh serial field is built on each call and placed 30 px above the card field, and it
        // starts with focus.
        serialField = new InfoPanel();
        serialField.titleText = "Số seri";
        serialField.type = 3;
        serialField.width = cardField.width;
        serialField.gap = cardField.gap;
        serialField.posX = cardField.posX;
        serialField.posY = cardField.posY - 30;
        serialField.active = true;
        // Exactly one field is active, and `update` flips both flags together so this stays true.
        cardField.active = false;

        serialField.button.posX = GameCore.screenWidth / 2 + 5;
        serialField.button.posY = cardField.posY + 40;
        if (!GameCore.compact) {
            rightPanel = serialField.button;
        }

        // An empty right label is replaced with the default label.
        if (rightCmd.text.equals("")) {
            rightCmd.text = Strings.defaultLabel();
        }
        lines = Fonts.wrapFont.wrap(text, GameCore.screenWidth - 40);
        if (GameCore.compact) {
            leftCmd.posX = GameCore.screenWidth / 2 - 80;
            leftCmd.posY = cardField.posY + 40;
            rightCmd.posX = GameCore.screenWidth / 2 + 5;
            rightCmd.posY = leftCmd.posY;
        }
        // Kept so that `update` can restore this command whenever the card field is empty.
        confirmCommand = rightCmd;
        leftPanel = leftCmd;
        // The left command's label is always overwritten with "OK".
        leftPanel.text = "OK";
    }

    /**
     * Show a dialog with a single input field of the specified type.
     */
    public final void showPrompt(String text, MenuItem leftCmd, MenuItem rightCmd, int fieldType) {
        // Clearing this switches off the second field in `paint`, `onKey`, `update` and `show`.
        serialField = null;
        cardField.titleText = "";
        cardField.setText("");
        cardField.type = fieldType;
        cardField.active = true;

        if (rightCmd.text.equals("")) {
            rightCmd.text = Strings.defaultLabel();
        }
        lines = Fonts.wrapFont.wrap(text, GameCore.screenWidth - 40);
        if (GameCore.compact) {
            leftCmd.posX = GameCore.screenWidth / 2 - 80;
            leftCmd.posY = cardField.posY + 40;
            rightCmd.posX = GameCore.screenWidth / 2 + 5;
            rightCmd.posY = leftCmd.posY;
        }
        confirmCommand = rightCmd;
        leftPanel = leftCmd;
        leftPanel.text = "OK";
    }

    /**
     * Paint the dialog: background, text lines, input fields, and buttons.
     */
    public final void paint(Graphics2 g) {
        // With two fields in non-compact mode the box is 65 + 30 = 95 px tall and starts at
        // screenHeight - 135.
        BaseScreen.drawPopupSmallAlt(g, cardField.posX - 10,
                GameCore.screenHeight - 105 - scrollOffset - (serialField != null ? 30 : 0),
                cardField.width + 20,
                (GameCore.compact ? 85 : 65) + (serialField != null ? 30 : 0));

        // The first line is raised by half the line count times the line height; for example, 4
        // lines of 12 px start 24 px above screenHeight - 95.
        int textY = GameCore.screenHeight - 45 - 50
                - (lines.length >> 1) * Fonts.wrapFont.lineHeight()
                - (serialField != null ? 30 : 0);
        for (int i = 0; i < lines.length; i++) {
            Fonts.textPainter.drawText(g, lines[i], GameCore.centerX, textY - scrollOffset, 2);
            textY += Fonts.wrapFont.lineHeight();
        }

        if (serialField != null) {
            serialField.paint(g);
        }
        cardField.paint(g);
        // The superclass is painted last, so its drawing lies over the fields.
        super.paint(g);
    }

    /**
     * Forward key events to whichever field is currently focused.
     */
    public final void onKey(int keyCode) {
        if (cardField.active) {
            cardField.onKey(keyCode);
        }
        if (serialField != null && serialField.active) {
            serialField.onKey(keyCode);
        }
        super.onKey(keyCode);
    }

    /**
     * Update the input fields and the right command. Up/down keys switch focus.
     */
    public final void update() {
        // Re-evaluated every frame, so typing into the card field swaps the confirm command for
        // the field's button.
        if (cardField.getText().equals("")) {
            rightPanel = confirmCommand;
        } else {
            rightPanel = cardField.button;
        }

        if (serialField != null) {
            // The key flag is cleared so that one press toggles focus only once.
            if (GameCore.keyPressed[2]) {
                GameCore.keyPressed[2] = false;
                cardField.active = !cardField.active;
                serialField.active = !serialField.active;
            } else if (GameCore.keyPressed[8]) {
                GameCore.keyPressed[8] = false;
                cardField.active = !cardField.active;
                serialField.active = !serialField.active;
            }
            serialField.update();
        }
        cardField.update();

        super.update();
    }

    /**
     * Show the dialog as the active popup.
     */
    public final void show() {
        cardField.show();
        if (serialField != null) {
            serialField.show();
        }
        GameCore.popup = this;
    }
}
