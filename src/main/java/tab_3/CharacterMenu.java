/*
 * Character creation screen: a 176-pixel square panel with a name field, three rows that each
 * cycle through preset appearance choices, a preview of Boss.instance and a table of six prices.
 * Each change to a row goes through setClothes, plus three companion slots for row 1, so the
 * preview and the values later sent stay in step; the price table is then rebuilt from
 * selection[1] and selection[2]. On touch screens a row is cycled by tapping it; otherwise up and
 * down keys move selectedRow and the middle soft key (action 1001) cycles that row. handleCommand
 * submits on action 1000 and leaves on action 2000.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class CharacterMenu extends BaseMenu implements CommandListener2
{
    /**
     * Name entry. On key devices its commitButton becomes the right soft key while selectedRow is
     * -1.
     */
    private TextField2 nameField;
    private Button startButton;
    /**
     * -1 while the name field has focus; otherwise the highlighted row, 0 to 2.
     */
    private int selectedRow;
    private int originX;
    private int originY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Chosen index into options[0..2]. selection[1] also indexes options rows 3 to 5 and picks the
     * price row; selection[2] indexes bodyPrice, legPrice and ammoCounts.
     */
    private int[] selection;
    /**
     * Rows 0 to 2 hold the ids passed to setClothes for each selector, with 5, 5 and 3 choices to
     * match itemNames. Rows 3 to 5 are read at the index chosen for row 1.
     */
    private int[][] options;
    /**
     * Added to columns 2 and 5 of the current price row, indexed by selection[2].
     */
    private int[] bodyPrice;
    private int[] legPrice;
    private int[] ammoCounts;
    private static String[][] itemNames;
    /**
     * Five rows of six prices, one row per selection[1] value. Each rebuild starts from a diagonal
     * base in which row r holds a value only in column r.
     */
    private int[][] prices;
    
    public CharacterMenu()
    {
        this.selection = new int[3];
        this.options = new int[6][];
        this.options[0] = new int[] { 0, 6, 11, 16, 21 };
        this.options[1] = new int[] { 8, 2, 17, 22, 12 };
        this.options[2] = new int[] { 57, 27, 54 };
        this.options[3] = new int[] { 10, 4, 20, 25, 15 };
        this.options[4] = new int[] { 7, 1, 18, 23, 13 };
        this.options[5] = new int[] { 9, 3, 19, 24, 14 };
        final int[] lowLevels = { 10, 15, 20, 25, 30 };
        final int[] midLevels = { 35, 40, 45, 50, 55 };
        final int[] highLevels = { 85, 90, 95, 100, 105 };
        final int[] topLevels = { 110, 120, 130, 140, 150, 160, 190, 200 };
        this.bodyPrice = new int[] { 280, 125, 70 };
        this.legPrice = new int[] { 280, 250, 350 };
        this.ammoCounts = new int[] { 1, 2, 3 };
        final int[][] initialPrices = new int[5][];
        initialPrices[0] = new int[6];
        initialPrices[0][0] = 400;
        initialPrices[1] = new int[6];
        initialPrices[1][1] = 20;
        initialPrices[2] = new int[6];
        initialPrices[2][2] = 20;
        initialPrices[3] = new int[6];
        initialPrices[3][3] = 40;
        initialPrices[4] = new int[6];
        initialPrices[4][4] = 40;
        this.prices = initialPrices;
        this.panelWidth = 176;
        this.panelHeight = 176;
        // Centres the panel, then raises it 6 pixels; on a 240 by 320 screen originX is 32 and
        // originY is 72 - 6 = 66.
        this.originX = BaseMenu.screenWidth - this.panelWidth >> 1;
        this.originY = BaseMenu.screenHeight - this.panelHeight >> 1;
        this.originY -= 6;
        // A fresh Boss serves as the preview model, and its slots are what action 1000 submits.
        Boss.instance = new Boss();
        Boss.instance.facing = 0;
        // Each row starts on a random choice from MathUtil.random, bounded by that row's name
        // count.
        this.selection[0] = MathUtil.random(0, CharacterMenu.itemNames[0].length);
        this.selection[1] = MathUtil.random(0, CharacterMenu.itemNames[1].length);
        this.selection[2] = MathUtil.random(0, CharacterMenu.itemNames[2].length);
        // Applies the starting choices to the preview the same way a later cycle does.
        for (int i = 0; i < 3; ++i) {
            final int index = this.selection[i];
            setClothes((short)this.options[i][index], i);
            if (i == 1) {
                Boss.instance.weaponSlot2 = (short)this.options[4][index];
                Boss.instance.weaponSlot6 = (short)this.options[3][index];
                Boss.instance.weaponSlot5 = (short)this.options[5][index];
                new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3).append(", leg=").append(Boss.instance.weaponSlot2);
                MathUtil.noOp();
            }
        }
        // Rebuilds the price table. With selection[1] = 1 and selection[2] = 2, row 1 becomes {0,
        // 20, 70, 0, 0, 350}.
        final int[][] basePrices = new int[5][];
        basePrices[0] = new int[6];
        basePrices[0][0] = 400;
        basePrices[1] = new int[6];
        basePrices[1][1] = 20;
        basePrices[2] = new int[6];
        basePrices[2][2] = 20;
        basePrices[3] = new int[6];
        basePrices[3][3] = 40;
        basePrices[4] = new int[6];
        basePrices[4][4] = 40;
        this.prices = basePrices;
        this.prices[this.selection[1]][2] += this.bodyPrice[this.selection[2]];
        this.prices[this.selection[1]][5] += this.legPrice[this.selection[2]];
        // Preview anchor inside the panel. paint draws the image and model here and the ammo label
        // 60 pixels above it.
        Boss.instance.posX = this.originX + 43;
        Boss.instance.posY = this.originY + 110;
        this.nameField = new TextField2();
        this.nameField.x = this.originX + 16;
        this.nameField.y = this.originY + 10;
        this.nameField.width = 138;
        // The field's height follows the shared layoutTop value plus 2.
        this.nameField.height = BaseMenu.layoutTop + 2;
        this.nameField.cursor = 0;
        this.nameField.hint = "Tên nhân vật";
        this.nameField.unfocused = true;
        // Key devices start with focus on the name field.
        this.selectedRow = -1;
        // Action 1000 submits the character.
        this.startButton = new Button("B\u1eaft đầu", this, 1000, null);
        // Centres a 76-pixel-wide button.
        this.startButton.posX = GameCanvas.screenWidth / 2 - 38;
        // The button goes 3 pixels under the panel when a 24-pixel button still fits on screen;
        // otherwise it is pinned to the bottom edge. With originY 66 on a 320-high screen,
        // 66+176+3 = 245 and 245+24 = 269 fits, so posY is 245.
        if (this.originY + this.panelHeight + 3 + 24 <= BaseMenu.screenHeight) {
            this.startButton.posY = this.originY + this.panelHeight + 3;
        }
        else {
            this.startButton.posY = BaseMenu.screenHeight - 24;
        }
        // When both coordinates are nonzero, isHovered tests this button through its own hitTest
        // rather than the left soft-key slot.
        this.leftCommand = this.startButton;
        // Key devices get an unlabelled middle soft key, action 1001, which cycles the highlighted
        // row.
        if (!GameCanvas.touchScreen) {
            this.middleCommand = new Button("", this, 1001, null);
        }
        final int[][] resetPrices = new int[5][];
        resetPrices[0] = new int[6];
        resetPrices[0][0] = 400;
        resetPrices[1] = new int[6];
        resetPrices[1][1] = 20;
        resetPrices[2] = new int[6];
        resetPrices[2][2] = 20;
        resetPrices[3] = new int[6];
        resetPrices[3][3] = 40;
        resetPrices[4] = new int[6];
        resetPrices[4][4] = 40;
        this.prices = resetPrices;
        this.prices[this.selection[1]][2] += this.bodyPrice[this.selection[2]];
        this.prices[this.selection[1]][5] += this.legPrice[this.selection[2]];
    }
    
    /**
     * Writes an id into the preview slot for selector n: 0 goes to weaponSlot1, 1 to weaponSlot3
     * and 2 to weaponId. Any other n changes nothing.
     */
    private static void setClothes(final short weaponSlot4, final int n) {
        new StringBuffer("set clothes ").append(weaponSlot4);
        MathUtil.noOp();
        if (n == 0) {
            Boss.instance.weaponSlot1 = weaponSlot4;
        }
        if (n == 1) {
            Boss.instance.weaponSlot3 = weaponSlot4;
        }
        if (n == 2) {
            Boss.instance.weaponId = weaponSlot4;
        }
    }
    
    /**
     * Item icons are loaded before super.show() makes this menu current, because paint draws
     * GameMenuScreen.iconImages.
     */
    public final void show() {
        GameMenuScreen.loadItemIcons();
        if (GameCanvas.touchScreen) {
            // Touch devices get a back button (action 2000) at the top-left corner. Its nonzero
            // position means it is tested through its own hitTest.
            this.rightCommand = new Button(Strings.backText(), this, 2000, null);
            this.rightCommand.icon = Button.backIcon;
            this.rightCommand.posX = 5;
            this.rightCommand.posY = 5;
        }
        else {
            // Key devices use the name field's commit button as the right soft key.
            this.rightCommand = this.nameField.commitButton;
        }
        super.show();
    }
    
    /**
     * Keys reach the name field only while it has focus. The right command is reread after
     * handleKey so it follows whatever commitButton the field then holds.
     */
    public final void onKey(final int keyCode) {
        if (this.selectedRow == -1) {
            this.nameField.handleKey(keyCode);
            this.rightCommand = this.nameField.commitButton;
        }
        super.onKey(keyCode);
    }
    
    public final void tick() {
        // Advances the preview model and the name field every frame, before input is handled.
        Boss.instance.updateAttack();
        this.nameField.update();
        if (GameCanvas.touchScreen) {
            // A tap on the field activates it and clears pointerClicked so the same tap is not
            // reused.
            if (GameCanvas.isPointerInRect(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height) && GameCanvas.pointerClicked) {
                this.nameField.activate();
                GameCanvas.pointerClicked = false;
            }
            // Row hit boxes are 76 by 24 at x = originX + panelWidth - 92, starting 40 below the
            // panel top and 28 apart. With originY 66 they begin at y 106, 134 and 162, the same
            // boxes paint draws.
            int rowY = this.originY + 40;
            // A completed tap drops the highlight and advances the tapped row, wrapping past the
            // last choice back to 0. It then returns at once, so one tap changes at most one row.
            if (GameCanvas.actionFired) {
                this.selectedRow = -1;
                for (int i = 0; i < 3; ++i) {
                    if (GameCanvas.isPointerInRect(this.originX + this.panelWidth - 92, rowY, 76, 24)) {
                        GameCanvas.clearPointer();
                        ++this.selection[i];
                        if (this.selection[i] > this.options[i].length - 1) {
                            this.selection[i] = 0;
                        }
                        final int index = this.selection[i];
                        final int clothId = this.options[i][index];
                        new StringBuffer("index= ").append(index);
                        MathUtil.noOp();
                        setClothes((short)clothId, i);
                        if (i == 1) {
                            Boss.instance.weaponSlot2 = (short)this.options[4][index];
                            Boss.instance.weaponSlot6 = (short)this.options[3][index];
                            Boss.instance.weaponSlot5 = (short)this.options[5][index];
                            new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3).append(", leg=").append(Boss.instance.weaponSlot2);
                            MathUtil.noOp();
                        }
                        // Prices are rebuilt after every change, because a new selection[1] picks
                        // another row and a new selection[2] changes the amounts added.
                        final int[][] basePrices = new int[5][];
                        basePrices[0] = new int[6];
                        basePrices[0][0] = 400;
                        basePrices[1] = new int[6];
                        basePrices[1][1] = 20;
                        basePrices[2] = new int[6];
                        basePrices[2][2] = 20;
                        basePrices[3] = new int[6];
                        basePrices[3][3] = 40;
                        basePrices[4] = new int[6];
                        basePrices[4][4] = 40;
                        this.prices = basePrices;
                        this.prices[this.selection[1]][2] += this.bodyPrice[this.selection[2]];
                        this.prices[this.selection[1]][5] += this.legPrice[this.selection[2]];
                        return;
                    }
                    rowY += 28;
                }
            }
            else if (GameCanvas.pointerHeld) {
                for (int j = 0; j < 3; ++j) {
                    if (GameCanvas.isPointerInRect(this.originX + this.panelWidth - 92, rowY, 76, 24)) {
                        this.selectedRow = j;
                        return;
                    }
                    rowY += 28;
                }
                this.selectedRow = -1;
            }
        }
        else {
            // Key 2 steps -1, 2, 1, 0 and back to -1. At -1 the right soft key is the field's
            // commit button and unfocused is set true; on a row it is a new back button (action
            // 2000) and unfocused is set false. clearKeys consumes the press.
            if (GameCanvas.keysPressed[2]) {
                GameCanvas.clearKeys();
                --this.selectedRow;
                if (this.selectedRow < -1) {
                    this.selectedRow = 2;
                }
                if (this.selectedRow == -1) {
                    this.nameField.unfocused = true;
                    this.rightCommand = this.nameField.commitButton;
                }
                else {
                    this.rightCommand = new Button(Strings.backText(), this, 2000, null);
                    this.nameField.unfocused = false;
                }
            }
            // Key 8 steps the other way: -1, 0, 1, 2 and back to -1, with the same soft-key and
            // focus switch.
            if (GameCanvas.keysPressed[8]) {
                GameCanvas.clearKeys();
                ++this.selectedRow;
                if (this.selectedRow > 2) {
                    this.selectedRow = -1;
                }
                if (this.selectedRow == -1) {
                    this.nameField.unfocused = true;
                    this.rightCommand = this.nameField.commitButton;
                }
                else {
                    this.rightCommand = new Button(Strings.backText(), this, 2000, null);
                    this.nameField.unfocused = false;
                }
            }
        }
        super.tick();
    }
    
    public final void paint(final Graphics2 graphics) {
        // Draws the background first, then resets the translation so the panel and its contents
        // use screen coordinates.
        ScreenFrame.drawBackground(graphics);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        drawPopup(graphics, this.originX, this.originY, this.panelWidth, this.panelHeight);
        graphics.drawImage(Boss.bongImage, Boss.instance.posX, Boss.instance.posY, 3);
        Boss.instance.drawAt(graphics, Boss.instance.posX, Boss.instance.posY);
        // Shows the ammoCounts entry for the chosen weapon (1 to 3 by selection[2]) 60 pixels
        // above the preview.
        Fonts.defaultFont.drawString(graphics, new StringBuffer("Số đạn: ").append(this.ammoCounts[this.selection[2]]).toString(), Boss.instance.posX, Boss.instance.posY - 60, 2);
        int rowY = this.originY + 40;
        // A row button uses the active images when it is the highlighted row. Its label is placed
        // 38 pixels in, the centre of the 76-pixel width.
        for (int i = 0; i < 3; ++i) {
            if (this.selectedRow == i) {
                Button.drawButton(BaseMenu.buttonLeftActive, BaseMenu.buttonMidActive, BaseMenu.buttonRightActive, this.originX + this.panelWidth - 92, rowY, 76, graphics);
            }
            else {
                Button.drawButton(BaseMenu.buttonLeftIdle, BaseMenu.buttonMidIdle, BaseMenu.buttonRightIdle, this.originX + this.panelWidth - 92, rowY, 76, graphics);
            }
            final int index = this.selection[i];
            final String s = CharacterMenu.itemNames[i][index];
            Fonts.defaultFont.drawString(graphics, s, this.originX + this.panelWidth - 92 + 38, rowY + 7, 2);
            rowY += 28;
        }
        int iconX = this.originX + 15;
        for (int slot = 0; slot < GameMenuScreen.iconImages.length; ++slot) {
            graphics.drawImage(GameMenuScreen.iconImages[slot], iconX, rowY, 0);
            Fonts.defaultFont.drawString(graphics, new StringBuffer(String.valueOf(this.prices[this.selection[1]][slot])).toString(), iconX + 25, rowY + 6, 0);
            if (slot == 2) {
                iconX = this.originX + 15;
                rowY += 24;
            }
            else {
                iconX += 53;
            }
        }
        // The name field and then the bottom bar from super.paint are drawn last, over the panel.
        this.nameField.paint(graphics);
        super.paint(graphics);
    }
    
    /**
     * Action codes: 1000 start, 1001 cycle the highlighted row, 2000 back, 10019 confirmed leave,
     * 10020 cancelled leave.
     */
    public final void handleCommand(final int action, final Object data) {
        new StringBuffer("action = ").append(action);
        MathUtil.noOp();
        // Cancel on the leave confirmation only closes the dialog.
        if (action == 10020) {
            GameCanvas.closeDialog();
        }
        // Confirmed leave disconnects, closes the dialog and returns to the login screen.
        if (action == 10019) {
            ServerManager.getInstance().disconnect();
            GameCanvas.closeDialog();
            LoginScreen.getInstance().show();
        }
        // With auto-login on, leaving first asks for confirmation through actions 10019 and 10020;
        // otherwise it disconnects and returns to login at once.
        if (action == 2000) {
            if (LoginScreen.getInstance().autoLogin) {
                GameCanvas.showConfirm(Strings.confirmLeaveText(), new Button(Strings.okText(), this, 10019, null), new Button(Strings.cancelText(), this, 10020, null));
                return;
            }
            ServerManager.getInstance().disconnect();
            LoginScreen.getInstance().show();
        }
        // A wait dialog is shown, then the trimmed name and six preview slots go to
        // createCharacter in the order slot1, slot2, slot3, slot6, weaponId, slot5.
        if (action == 1000) {
            GameCanvas.showWaitDialog(Strings.waitText());
            final String name = this.nameField.getText().trim();
            Achievements.getInstance().createCharacter(name, Boss.instance.weaponSlot1, Boss.instance.weaponSlot2, Boss.instance.weaponSlot3, Boss.instance.weaponSlot6, Boss.instance.weaponId, Boss.instance.weaponSlot5);
        }
        // Middle soft key. Nothing happens while the name field has focus; otherwise the
        // highlighted row advances, the preview is updated and the prices are rebuilt, just as a
        // tap does in tick.
        if (action == 1001) {
            if (this.selectedRow == -1) {
                return;
            }
            new StringBuffer("select=").append(this.selectedRow);
            MathUtil.noOp();
            ++this.selection[this.selectedRow];
            if (this.selection[this.selectedRow] > this.options[this.selectedRow].length - 1) {
                this.selection[this.selectedRow] = 0;
            }
            final int index = this.selection[this.selectedRow];
            setClothes((short)this.options[this.selectedRow][index], this.selectedRow);
            if (this.selectedRow == 1) {
                Boss.instance.weaponSlot2 = (short)this.options[4][index];
                Boss.instance.weaponSlot6 = (short)this.options[3][index];
                Boss.instance.weaponSlot5 = (short)this.options[5][index];
                new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3).append(", leg=").append(Boss.instance.weaponSlot2);
                MathUtil.noOp();
            }
            final int[][] basePrices = new int[5][];
            basePrices[0] = new int[6];
            basePrices[0][0] = 400;
            basePrices[1] = new int[6];
            basePrices[1][1] = 20;
            basePrices[2] = new int[6];
            basePrices[2][2] = 20;
            basePrices[3] = new int[6];
            basePrices[3][3] = 40;
            basePrices[4] = new int[6];
            basePrices[4][4] = 40;
            this.prices = basePrices;
            this.prices[this.selection[1]][2] += this.bodyPrice[this.selection[2]];
            this.prices[this.selection[1]][5] += this.legPrice[this.selection[2]];
        }
    }
    
    static {
        (CharacterMenu.itemNames = new String[3][])[0] = new String[] { "T\u00f3c xanh", "T\u00f3c đen", "T\u00f3c cam", "T\u00f3c lá cây", "T\u00f3c xanh d\u1ea1" };
        // Each label list must be as long as the matching options row, since paint indexes these
        // names with selection and the constructor draws starting indexes from their lengths.
        CharacterMenu.itemNames[1] = new String[] { "SWAT", "SAS", "SEAL", "DELTA", "CYBER" };
        CharacterMenu.itemNames[2] = new String[] { "AT", "K98", "MG42" };
    }
}
