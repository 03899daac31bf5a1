/*
 * Character creation: a centred 176-pixel popup with a name field, three option rows that cycle
 * the player's hair, body and weapon part ids, a live preview of GameData.player and a grid of
 * stat values. The constructor picks random options and writes them into a fresh GameData.player.
 * Every later change goes through setClothes, the uniform-dependent head, leg and back ids and a
 * rebuild of statBonuses, whether it comes from a touch release in update or from the center key
 * as event 1001. onEnter installs the right-hand button before calling super.onEnter. handleEvent
 * takes the button action ids: 1000 sends the name and six ids through ActionManager, while 2000
 * and 10019 leave for the login screen.
 */
package tab_5;

import javax.microedition.lcdui.Graphics;

import tab_5.coreLG.GameCanvas;

public final class CharacterCreateScreen extends BaseScreen implements TutorialListener {

    /**
     * Panel geometry set once in the constructor; the rows, the preview and the name field are all
     * positioned from it.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Name input; while it has focus, its commandButton serves as the right soft key.
     */
    private OwnerScreen nameField;
    private Button startButton;
    /**
     * -1 means the name field has focus; 0 to 2 mean an option row.
     */
    private int focusedRow;
    /**
     * Current index into optionNames and optionValues for each of the three rows.
     */
    private int[] selectedIndex = new int[3];
    // Rows 0-2 hold the part id of each option row; rows 3-5 hold the extra part ids of the chosen uniform.
    private int[][] optionValues;


    /**
     * Row labels, with the same lengths as optionValues rows 0 to 2 (5, 5, 3), since both are
     * indexed by selectedIndex.
     */
    private static String[][] optionNames = new String[][]{
            new String[]{"Tóc xanh", "Tóc đen", "Tóc cam", "Tóc lá cây", "Tóc xanh dạ"},
            new String[]{"SWAT", "SAS", "SEAL", "DELTA", "CYBER"},
            new String[]{"AT", "K98", "MG42"}
    };


    /**
     * One row per uniform index, six values each, drawn beside ItemMenu.iconImages; it is rebuilt
     * from the base table after every change so the weapon bonuses never pile up.
     */
    private int[][] statBonuses;
    /**
     * Indexed by the weapon row's index: weightValues is added to column 2 and priceValues to
     * column 5 of the uniform's stat row, and bulletCounts is printed above the preview.
     */
    private int[] weightValues = new int[]{280, 125, 70};
    private int[] priceValues = new int[]{280, 250, 350};
    private int[] bulletCounts = new int[]{1, 2, 3};


    public CharacterCreateScreen() {
        this.statBonuses = new int[][]{
                {400, 0, 0, 0, 0, 0},
                {0, 20, 0, 0, 0, 0},
                {0, 0, 20, 0, 0, 0},
                {0, 0, 0, 40, 0, 0},
                {0, 0, 0, 0, 40, 0}
        };
        this.optionValues = new int[][]{
                new int[]{0, 6, 11, 16, 21},
                new int[]{8, 2, 17, 22, 12},
                new int[]{57, 27, 54},
                new int[]{10, 4, 20, 25, 15},
                new int[]{7, 1, 18, 23, 13},
                new int[]{9, 3, 19, 24, 14}
        };
        this.panelWidth = 176;
        this.panelHeight = 176;
        // The panel is centred and then raised 6 pixels: on a 240 by 320 screen, panelX = (240 -
        // 176) >> 1 = 32 and panelY = 72 - 6 = 66.
        this.panelX = screenWidth - this.panelWidth >> 1;
        this.panelY = screenHeight - this.panelHeight >> 1;
        this.panelY -= 6;

        // Replaces the shared player, so both the preview and the ids sent on start come from this
        // object.
        GameData.player = new GameData();
        GameData.player.state = 0;

        // Every row starts from a random choice.
        this.selectedIndex[0] = MathUtil.randomRange(0, optionNames[0].length);
        this.selectedIndex[1] = MathUtil.randomRange(0, optionNames[1].length);
        this.selectedIndex[2] = MathUtil.randomRange(0, optionNames[2].length);

        // Applies each chosen part; the uniform row also sets head, leg and back from rows 3 to 5
        // at the same index.
        for (int pos = 0; pos < 3; ++pos) {
            int index = this.selectedIndex[pos];
            int clothesId = this.optionValues[pos][index];

            setClothes((short) clothesId, pos);
            if (pos == 1) {
                int suitId = this.optionValues[4][index];
                GameData.player.legId = (short) suitId;
                suitId = this.optionValues[3][index];
                GameData.player.headId = (short) suitId;
                suitId = this.optionValues[5][index];
                GameData.player.backId = (short) suitId;
                new StringBuffer(">>> body=").append(GameData.player.bodyId)
                        .append(", leg=").append(GameData.player.legId);
                MathUtil.init();
            }
        }

        this.statBonuses = new int[][]{
                {400, 0, 0, 0, 0, 0},
                {0, 20, 0, 0, 0, 0},
                {0, 0, 20, 0, 0, 0},
                {0, 0, 0, 40, 0, 0},
                {0, 0, 0, 0, 40, 0}
        };
        // The weapon adds to the uniform's row: uniform 1 with weapon 2 turns {0, 20, 0, 0, 0, 0}
        // into {0, 20, 70, 0, 0, 350}.
        this.statBonuses[this.selectedIndex[1]][2] += this.weightValues[this.selectedIndex[2]];
        this.statBonuses[this.selectedIndex[1]][5] += this.priceValues[this.selectedIndex[2]];
        // Preview anchor; draw centres the shadow here and prints the ammo count 60 pixels above
        // it.
        GameData.player.x = this.panelX + 43;
        GameData.player.y = this.panelY + 110;

        this.nameField = new OwnerScreen();
        this.nameField.x = this.panelX + 16;
        this.nameField.y = this.panelY + 10;
        this.nameField.width = 138;
        this.nameField.height = baseY + 2;
        this.nameField.inputType = 0;
        this.nameField.hint = "Tên nhân vật";
        // Focus begins on the name field, matching focusedRow -1.
        this.nameField.isFocused = true;
        this.focusedRow = -1;

        // Action 1000 starts creation. Its nonzero posX and posY make BaseScreen.isButtonTriggered
        // use the button's own checkPressed rather than a soft-key slot.
        this.startButton = new Button("Bắt đầu", this, 1000, null);
        // Centres the 76-pixel bar by taking half the canvas width minus 38.
        this.startButton.posX = GameCanvas.canvasWidth / 2 - 38;
        // The button sits 3 pixels below the panel when its 24-pixel height still fits, else it is
        // pinned to the bottom. For panelY 66 on a 320-pixel screen, 66 + 176 + 27 = 269 <= 320,
        // so posY = 245.
        if (this.panelY + this.panelHeight + 3 + 24 <= screenHeight) {
            this.startButton.posY = this.panelY + this.panelHeight + 3;
        } else {
            this.startButton.posY = screenHeight - 24;
        }
        leftButton = this.startButton;
        // Keypads get an unlabelled center button whose action 1001 advances the focused row.
        if (!GameCanvas.isTouch) {
            this.centerButton = new Button("", this, 1001, null);
        }

        this.statBonuses = new int[][]{
                {400, 0, 0, 0, 0, 0},
                {0, 20, 0, 0, 0, 0},
                {0, 0, 20, 0, 0, 0},
                {0, 0, 0, 40, 0, 0},
                {0, 0, 0, 0, 40, 0}
        };
        this.statBonuses[this.selectedIndex[1]][2] += this.weightValues[this.selectedIndex[2]];
        this.statBonuses[this.selectedIndex[1]][5] += this.priceValues[this.selectedIndex[2]];
    }


    /**
     * Writes the part id to the field chosen by the row: 0 hair, 1 body, 2 weapon; any other row
     * changes nothing.
     */
    private static void setClothes(short clothes, int index) {
        new StringBuffer("set clothes ").append(clothes);
        MathUtil.init();
        if (index == 0) {
            GameData.player.hairId = clothes;
        }

        if (index == 1) {
            GameData.player.bodyId = clothes;
        }

        if (index == 2) {
            GameData.player.weaponId = clothes;
        }
    }


    /**
     * Touch devices get a back button with action 2000 in the top-left corner; keypads reuse the
     * name field's command. super.onEnter runs last, so input is cleared and the screen becomes
     * current with the button already set.
     */
    public final void onEnter() {
        ItemMenu.loadItemIcons();
        if (GameCanvas.isTouch) {
            this.rightButton = new Button(Strings.back(), this, 2000, null);
            this.rightButton.icon = Button.backImage;
            this.rightButton.posX = 5;
            this.rightButton.posY = 5;
        } else {
            this.rightButton = this.nameField.commandButton;
        }
        super.onEnter();
    }


    /**
     * Keys reach the name field only while it has focus; the right soft key is then re-read so it
     * tracks the field's current commandButton.
     */
    public final void onKeyPressed(int key) {
        if (this.focusedRow == -1) {
            this.nameField.keyPressed(key);
            this.rightButton = this.nameField.commandButton;
        }
        super.onKeyPressed(key);
    }


    public final void update() {

        // Advances the preview and the name field before input is handled.
        GameData.player.update();
        this.nameField.update();


        if (GameCanvas.isTouch) {
            // A tap on the name field opens its text box and clears isPointerClick so the same tap
            // is not handled again.
            if (GameCanvas.isPointerHoldIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height) && GameCanvas.isPointerClick) {
                this.nameField.openTextBox();
                GameCanvas.isPointerClick = false;
            }

            // On release, rows are hit-tested top to bottom in 76-by-24 boxes at y = panelY + 40 +
            // 28 * row, i.e. 106, 134 and 162 for panelY 66. The first hit advances that row and
            // wraps past the end (row 0 at index 4 goes to 0). It then reapplies the parts and the
            // stats and ends the frame.
            if (GameCanvas.isPointerJustReleased) {
                this.focusedRow = -1;
                int y = this.panelY + 40;

                for (int pos = 0; pos < 3; ++pos) {
                    if (GameCanvas.isPointerHoldIn(this.panelX + this.panelWidth - 92, y, 76, 24)) {
                        // Clears pointer events so this release cannot be acted on again.
                        GameCanvas.clearAllPointerEvents();
                        int index = ++this.selectedIndex[pos];
                        if (this.selectedIndex[pos] > this.optionValues[pos].length - 1) {
                            this.selectedIndex[pos] = 0;
                        }

                        index = this.selectedIndex[pos];
                        int clothesId = this.optionValues[pos][index];
                        new StringBuffer("index= ").append(index);
                        MathUtil.init();

                        setClothes((short) clothesId, pos);
                        if (pos == 1) {
                            int suitId = this.optionValues[4][index];
                            GameData.player.legId = (short) suitId;
                            suitId = this.optionValues[3][index];
                            GameData.player.headId = (short) suitId;
                            suitId = this.optionValues[5][index];
                            GameData.player.backId = (short) suitId;
                            new StringBuffer(">>> body=").append(GameData.player.bodyId).append(", leg=").append(GameData.player.legId);
                            MathUtil.init();
                        }

                        this.statBonuses = new int[][]{
                                {400, 0, 0, 0, 0, 0},
                                {0, 20, 0, 0, 0, 0},
                                {0, 0, 20, 0, 0, 0},
                                {0, 0, 0, 40, 0, 0},
                                {0, 0, 0, 0, 40, 0}
                        };
                        this.statBonuses[this.selectedIndex[1]][2] += this.weightValues[this.selectedIndex[2]];
                        this.statBonuses[this.selectedIndex[1]][5] += this.priceValues[this.selectedIndex[2]];
                        return;
                    }

                    y += 28;
                }
            } else if (GameCanvas.isPointerDown) {
                // While the pointer is held, the row under it is highlighted; outside every row,
                // focus goes back to -1.
                int y = this.panelY + 40;

                for (int pos = 0; pos < 3; ++pos) {
                    if (GameCanvas.isPointerHoldIn(this.panelX + this.panelWidth - 92, y, 76, 24)) {
                        this.focusedRow = pos;
                        return;
                    }

                    y += 28;
                }

                this.focusedRow = -1;
            }
        } else {
            // Key 2 moves the focus up, key 8 moves it down.
            if (GameCanvas.keyPressed[2]) {
                // Focus cycles through -1, 0, 1 and 2 in both directions: up from -1 gives -2 and
                // wraps to 2, and down from 2 wraps to -1. On the name field the right soft key is
                // the field's command; on a row it is a new back button with action 2000.
                GameCanvas.clearKeyPressed();
                --this.focusedRow;
                if (this.focusedRow < -1) {
                    this.focusedRow = 2;
                }

                if (this.focusedRow == -1) {
                    this.nameField.isFocused = true;
                    this.rightButton = this.nameField.commandButton;
                } else {
                    this.rightButton = new Button(Strings.back(), this, 2000, null);
                    this.nameField.isFocused = false;
                }
            }

            if (GameCanvas.keyPressed[8]) {
                GameCanvas.clearKeyPressed();
                ++this.focusedRow;
                if (this.focusedRow > 2) {
                    this.focusedRow = -1;
                }

                if (this.focusedRow == -1) {
                    this.nameField.isFocused = true;
                    this.rightButton = this.nameField.commandButton;
                } else {
                    this.rightButton = new Button(Strings.back(), this, 2000, null);
                    this.nameField.isFocused = false;
                }
            }
        }

        super.update();
    }


    /**
     * Draws the background, then resets the translation so the panel, preview and rows use screen
     * coordinates; super.draw comes last so the soft keys cover everything.
     */
    public final void draw(Graphics2 g) {
        Background.render(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        drawSizedPopup(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        g.drawImage(GameData.shadowImage, GameData.player.x, GameData.player.y, Graphics.VCENTER | Graphics.HCENTER);
        GameData.player.paint(g, GameData.player.x, GameData.player.y);
        Fonts.regular.drawString(g, new StringBuffer("Số đạn: ").append(this.bulletCounts[this.selectedIndex[2]]).toString(), GameData.player.x, GameData.player.y - 60, 2);
        int y = this.panelY + 40;

        // Row buttons are drawn in the same boxes that update hit-tests, highlighted when focused,
        // with the option label centred in the 76-pixel bar.
        for (int pos = 0; pos < 3; ++pos) {
            if (this.focusedRow == pos) {
                Button.drawBar(selectedButtonLeftImage, selectedButtonMidImage, selectedButtonRightImage, this.panelX + this.panelWidth - 92, y, 76, g);
            } else {
                Button.drawBar(buttonLeftImage, buttonMidImage, buttonRightImage, this.panelX + this.panelWidth - 92, y, 76, g);
            }

            int index = this.selectedIndex[pos];
            Fonts.regular.drawString(g, optionNames[pos][index], this.panelX + this.panelWidth - 92 + 38, y + 7, 2);
            y += 28;
        }

        int tabX = this.panelX + 15;

        for (int idx = 0; idx < ItemMenu.iconImages.length; ++idx) {
            g.drawImage(ItemMenu.iconImages[idx], tabX, y, 0);
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(this.statBonuses[this.selectedIndex[1]][idx])).toString(), tabX + 25, y + 6, 0);
            if (idx == 2) {
                tabX = this.panelX + 15;
                y += 24;
            } else {
                tabX += 53;
            }
        }

        // The name field is painted after the preview so it lies on top.
        this.nameField.paint(g);
        super.draw(g);
    }


    /**
     * Receives the action ids given to the buttons built on this screen and in its exit confirm
     * dialog.
     */
    public final void handleEvent(int event, Object arg) {
        new StringBuffer("action = ").append(event);
        MathUtil.init();

        if (event == 10020) {
            GameCanvas.closeDialog();
        }

        // Yes in the exit dialog: close the session and the dialog, then return to login.
        if (event == 10019) {
            Session.getInstance().close();
            GameCanvas.closeDialog();
            LoginScreen.getInstance().onEnter();
        }

        // Back: with auto-login on, it asks first, with Yes as 10019 and No as 10020; otherwise it
        // leaves for the login screen at once.
        if (event == 2000) {
            if (LoginScreen.getInstance().autoLogin) {
                GameCanvas.showConfirmDialog(Strings.exitQuestion(), new Button(Strings.yes(), this, 10019, null), new Button(Strings.no(), this, 10020, null));
                return;
            }
            Session.getInstance().close();
            LoginScreen.getInstance().onEnter();
        }

        // Start: shows a wait dialog and sends the trimmed name with the six part ids in the order
        // hair, leg, body, head, weapon, back.
        if (event == 1000) {
            GameCanvas.showWaitDialog(Strings.pleaseWait());
            String name = this.nameField.getText().trim();
            ActionManager.getInstance().createCharacter(name, GameData.player.hairId, GameData.player.legId, GameData.player.bodyId, GameData.player.headId, GameData.player.weaponId, GameData.player.backId);
        }

        // Center key: ignored while the name field has focus; otherwise it advances the focused
        // row exactly as a touch release does in update.
        if (event == 1001) {
            if (this.focusedRow == -1) {
                return;
            }

            new StringBuffer("select=").append(this.focusedRow);
            MathUtil.init();
            this.selectedIndex[this.focusedRow]++;
            if (this.selectedIndex[this.focusedRow] > this.optionValues[this.focusedRow].length - 1) {
                this.selectedIndex[this.focusedRow] = 0;
            }

            int index = this.selectedIndex[this.focusedRow];
            int clothesId = this.optionValues[this.focusedRow][index];

            setClothes((short) clothesId, this.focusedRow);
            if (this.focusedRow == 1) {
                int suitId = this.optionValues[4][index];
                GameData.player.legId = (short) suitId;
                suitId = this.optionValues[3][index];
                GameData.player.headId = (short) suitId;
                suitId = this.optionValues[5][index];
                GameData.player.backId = (short) suitId;
                new StringBuffer(">>> body=").append(GameData.player.bodyId).append(", leg=").append(GameData.player.legId);
                MathUtil.init();
            }

            this.statBonuses = new int[][]{
                    {400, 0, 0, 0, 0, 0},
                    {0, 20, 0, 0, 0, 0},
                    {0, 0, 20, 0, 0, 0},
                    {0, 0, 0, 40, 0, 0},
                    {0, 0, 0, 0, 40, 0}
            };
            this.statBonuses[this.selectedIndex[1]][2] += this.weightValues[this.selectedIndex[2]];
            this.statBonuses[this.selectedIndex[1]][5] += this.priceValues[this.selectedIndex[2]];
        }
    }

}
