/*
 * Character creation screen with three rows that cycle choices for hair, body and weapon. Each
 * choice maps through optionValues to a part id set on the shared BossActor.boss, and the body row
 * also sets leg, arm and foot. After each change, statValues is rebuilt from the body and weapon
 * choices, and render shows the row for the chosen body. Touch taps and key focus both change
 * choices, and onResult routes action codes: 1000 sends the name and part ids through Connection2,
 * 1001 cycles the focused row, and 2000 resets the account, asking first when it is dirty.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class ClothesScreen extends BaseScreen implements TutorialListener {

    /**
     * The panel is 176 by 176, centred and raised 6 pixels; with width 240,
     * panelX=(240-176)>>1=32.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private InfoPanel infoPanel;
    private MenuItem startButton;
    /**
     * -1 means no row has focus and keys go to infoPanel; 0 to 2 pick a row.
     */
    private int focusIndex;
    /**
     * Current choice per row, always within that row's optionValues length because every increment
     * wraps to 0.
     */
    private int[] choiceIndex = new int[3];
    /**
     * Rows 0 to 2 hold hair, body and weapon ids indexed by choice. Rows 3, 4 and 5 hold arm, leg
     * and foot ids, indexed by the body choice.
     */
    private int[][] optionValues;
    /**
     * Indexed by the weapon choice; added to columns 2 and 5 of the chosen body's statValues row.
     */
    private int[] priceBase;
    private int[] priceExtra;
    /**
     * Indexed by the weapon choice and drawn above the character.
     */
    private int[] soldierCount;
    private static String[][] optionNames = {{"Tóc xanh", "Tóc đen", "Tóc cam", "Tóc lá cây", "Tóc xanh dạ"}, {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"}, {"AT", "K98", "MG42"}};
    /**
     * One row per body choice and six stat columns, starting with a diagonal baseline.
     */
    private int[][] statValues;

    public ClothesScreen() {
        // Rows 0, 1, 3, 4 and 5 have five entries to match the five names in rows 0 and 1, and the
        // weapon row has three.
        this.optionValues = new int[][]{new int[5], new int[5], {57, 27, 54}, new int[5], new int[5], new int[5]};
        this.optionValues[0][1] = 6;
        this.optionValues[0][2] = 11;
        this.optionValues[0][3] = 16;
        this.optionValues[0][4] = 21;
        this.optionValues[1][0] = 8;
        this.optionValues[1][1] = 2;
        this.optionValues[1][2] = 17;
        this.optionValues[1][3] = 22;
        this.optionValues[1][4] = 12;
        this.optionValues[3][0] = 10;
        this.optionValues[3][1] = 4;
        this.optionValues[3][2] = 20;
        this.optionValues[3][3] = 25;
        this.optionValues[3][4] = 15;
        this.optionValues[4][0] = 7;
        this.optionValues[4][1] = 1;
        this.optionValues[4][2] = 18;
        this.optionValues[4][3] = 23;
        this.optionValues[4][4] = 13;
        this.optionValues[5][0] = 9;
        this.optionValues[5][1] = 3;
        this.optionValues[5][2] = 19;
        this.optionValues[5][3] = 24;
        this.optionValues[5][4] = 14;
        int[] valuesLow = {10, 15, 20, 25, 30};
        int[] valuesMid = {35, 40, 45, 50, 55};
        int[] valuesHigh = {85, 90, 95, 100, 105};
        int[] valuesTop = {110, 120, 130, 140, 150, 160, 190, 200};
        this.priceBase = new int[]{280, 125, 70};
        this.priceExtra = new int[]{280, 250, 350};
        this.soldierCount = new int[]{1, 2, 3};
        this.statValues = new int[][]{new int[6], new int[6], new int[6], new int[6], new int[6]};
        this.statValues[0][0] = 400;
        this.statValues[1][1] = 20;
        this.statValues[2][2] = 20;
        this.statValues[3][3] = 40;
        this.statValues[4][4] = 40;
        this.panelWidth = 176;
        this.panelHeight = 176;
        // E.g. screenHeight 320 gives panelY=(320-176)>>1=72, then 66 after the shift.
        this.panelX = screenWidth - this.panelWidth >> 1;
        this.panelY = screenHeight - this.panelHeight >> 1;
        this.panelY -= 6;
        // A new shared BossActor is made here, and later code reads and changes it only through
        // BossActor.boss.
        BossActor.boss = new BossActor();
        BossActor.boss.stage = 0;
        // Choices start at random, with each row's name count as the upper bound.
        this.choiceIndex[0] = MathUtil.randomRange(0, optionNames[0].length);
        this.choiceIndex[1] = MathUtil.randomRange(0, optionNames[1].length);
        this.choiceIndex[2] = MathUtil.randomRange(0, optionNames[2].length);

        for (int slot = 0; slot < 3; ++slot) {
            int value = this.optionValues[slot][this.choiceIndex[slot]];
            setClothes((short) value, slot);
            // The body choice also sets leg, arm and foot from rows 4, 3 and 5 at the same index.
            if (slot == 1) {
                value = this.optionValues[4][this.choiceIndex[slot]];
                BossActor.boss.leg = (short) value;
                value = this.optionValues[3][this.choiceIndex[slot]];
                BossActor.boss.arm = (short) value;
                value = this.optionValues[5][this.choiceIndex[slot]];
                BossActor.boss.foot = (short) value;
                (new StringBuffer(">>> body=")).append(BossActor.boss.body).append(", leg=").append(BossActor.boss.leg);
                MathUtil.clearCache();
            }
        }

        this.statValues = new int[][]{new int[6], new int[6], new int[6], new int[6], new int[6]};
        this.statValues[0][0] = 400;
        this.statValues[1][1] = 20;
        this.statValues[2][2] = 20;
        this.statValues[3][3] = 40;
        this.statValues[4][4] = 40;
        // E.g. body choice 2 and weapon choice 0 give statValues[2][2]=20+280=300 and
        // statValues[2][5]=280.
        this.statValues[this.choiceIndex[1]][2] += this.priceBase[this.choiceIndex[2]];
        this.statValues[this.choiceIndex[1]][5] += this.priceExtra[this.choiceIndex[2]];
        // Character position is fixed relative to the panel and used as the anchor in render.
        BossActor.boss.posX = this.panelX + 43;
        BossActor.boss.posY = this.panelY + 110;
        this.infoPanel = new InfoPanel();
        this.infoPanel.x = this.panelX + 16;
        this.infoPanel.y = this.panelY + 10;
        this.infoPanel.width = 138;
        this.infoPanel.height = bottomY + 2;
        this.infoPanel.mode = 0;
        this.infoPanel.title = "Tên nhân vật";
        this.infoPanel.visible = true;
        this.focusIndex = -1;
        // Both posX and posY are nonzero, so isButtonPressed hit-tests this button directly.
        this.startButton = new MenuItem("Bắt đầu", this, 1000, null);
        this.startButton.posX = GameCore.screenWidth / 2 - 38;
        // Placed 3 pixels under the panel when a 24-pixel bar still fits, e.g. panelY 66 on a
        // 320-high screen gives 66+176+3+24=269, so posY is 245. Otherwise it is pinned 24 above
        // the bottom.
        if (this.panelY + this.panelHeight + 3 + 24 <= screenHeight) {
            this.startButton.posY = this.panelY + this.panelHeight + 3;
        } else {
            this.startButton.posY = screenHeight - 24;
        }

        // Makes key slot 12 or a tap on the start bar fire action 1000.
        this.titleButton = this.startButton;
        if (!GameCore.touchMode) {
            // Key mode only: an unlabelled button firing 1001, which cycles the focused row.
            this.leftButton = new MenuItem("", this, 1001, null);
        }

        this.statValues = new int[][]{new int[6], new int[6], new int[6], new int[6], new int[6]};
        this.statValues[0][0] = 400;
        this.statValues[1][1] = 20;
        this.statValues[2][2] = 20;
        this.statValues[3][3] = 40;
        this.statValues[4][4] = 40;
        this.statValues[this.choiceIndex[1]][2] += this.priceBase[this.choiceIndex[2]];
        this.statValues[this.choiceIndex[1]][5] += this.priceExtra[this.choiceIndex[2]];
    }

    /**
     * Slots other than 0, 1 and 2 change nothing.
     */
    private static void setClothes(short clothesId, int slot) {
        (new StringBuffer("set clothes ")).append(clothesId);
        MathUtil.clearCache();
        if (slot == 0) {
            BossActor.boss.hair = clothesId;
        }

        if (slot == 1) {
            BossActor.boss.body = clothesId;
        }

        if (slot == 2) {
            BossActor.boss.weapon = clothesId;
        }

    }

    /**
     * In touch mode a back item at (5,5) firing 2000 is placed first; in key mode the info panel's
     * default button is used. super.show runs last so the buttons are set before input is cleared
     * and the screen becomes current.
     */
    public final void show() {
        ListPanel.loadItemIcons();
        if (GameCore.touchMode) {
            this.rightButton = new MenuItem(Strings.actionLabel(), this, 2000, null);
            this.rightButton.icon = MenuItem.backIcon;
            this.rightButton.posX = 5;
            this.rightButton.posY = 5;
        } else {
            this.rightButton = this.infoPanel.defaultButton;
        }

        super.show();
    }

    /**
     * Keys reach the text panel only when no row is focused; rightButton is re-read afterwards
     * because the panel may change its default button.
     */
    public final void onKey(int key) {
        if (this.focusIndex == -1) {
            this.infoPanel.onKey(key);
            this.rightButton = this.infoPanel.defaultButton;
        }

        super.onKey(key);
    }

    public final void update() {
        BossActor.boss.updateAi();
        this.infoPanel.update();
        if (GameCore.touchMode) {
            // A tap inside the info panel activates it and clears tapped, so the same tap cannot
            // also count elsewhere.
            if (GameCore.hitTest(this.infoPanel.x, this.infoPanel.y, this.infoPanel.width, this.infoPanel.height) && GameCore.tapped) {
                this.infoPanel.activate();
                GameCore.tapped = false;
            }

            if (GameCore.confirmed) {
                this.focusIndex = -1;

                // Rows are 76 by 24 bars at panelX+panelWidth-92, starting 40 below the panel top
                // and 28 apart; with panelX 32 they sit at x 116.
                int rowY = this.panelY + 40;
                for (int row = 0; row < 3; ++row) {
                    if (GameCore.hitTest(this.panelX + this.panelWidth - 92, rowY, 76, 24)) {
                        GameCore.playClick();
                        // Wraps to 0 past the last choice, e.g. weapon choice 2 goes back to 0.
                        this.choiceIndex[row]++;
                        if (this.choiceIndex[row] > this.optionValues[row].length - 1) {
                            this.choiceIndex[row] = 0;
                        }

                        int choice = this.choiceIndex[row];
                        int value = this.optionValues[row][choice];
                        (new StringBuffer("index= ")).append(choice);
                        MathUtil.clearCache();
                        setClothes((short) value, row);
                        if (row == 1) {
                            value = this.optionValues[4][choice];
                            BossActor.boss.leg = (short) value;
                            value = this.optionValues[3][choice];
                            BossActor.boss.arm = (short) value;
                            value = this.optionValues[5][choice];
                            BossActor.boss.foot = (short) value;
                            (new StringBuffer(">>> body=")).append(BossActor.boss.body).append(", leg=").append(BossActor.boss.leg);
                            MathUtil.clearCache();
                        }

                        this.statValues = new int[][]{new int[6], new int[6], new int[6], new int[6], new int[6]};
                        this.statValues[0][0] = 400;
                        this.statValues[1][1] = 20;
                        this.statValues[2][2] = 20;
                        this.statValues[3][3] = 40;
                        this.statValues[4][4] = 40;
                        this.statValues[this.choiceIndex[1]][2] += this.priceBase[this.choiceIndex[2]];
                        this.statValues[this.choiceIndex[1]][5] += this.priceExtra[this.choiceIndex[2]];
                        // Returns at once after a hit, so at most one row changes per tap and
                        // super.update is skipped for that frame.
                        return;
                    }

                    rowY += 28;
                }
            } else if (GameCore.held) {
                int rowY = this.panelY + 40;
                for (int row = 0; row < 3; ++row) {
                    if (GameCore.hitTest(this.panelX + this.panelWidth - 92, rowY, 76, 24)) {
                        this.focusIndex = row;
                        return;
                    }

                    rowY += 28;
                }

                this.focusIndex = -1;
            }
        } else {
            // Key slot 2 moves focus up, wrapping from -1 to 2, and key slot 8 moves it down,
            // wrapping from 2 to -1. Focus -1 shows the info panel and uses its button; a row
            // focus hides the panel and uses a 2000 item.
            if (GameCore.keyPressed[2]) {
                GameCore.playTick();
                --this.focusIndex;
                if (this.focusIndex < -1) {
                    this.focusIndex = 2;
                }

                if (this.focusIndex == -1) {
                    this.infoPanel.visible = true;
                    this.rightButton = this.infoPanel.defaultButton;
                } else {
                    this.rightButton = new MenuItem(Strings.actionLabel(), this, 2000, null);
                    this.infoPanel.visible = false;
                }
            }

            if (GameCore.keyPressed[8]) {
                GameCore.playTick();
                ++this.focusIndex;
                if (this.focusIndex > 2) {
                    this.focusIndex = -1;
                }

                if (this.focusIndex == -1) {
                    this.infoPanel.visible = true;
                    this.rightButton = this.infoPanel.defaultButton;
                } else {
                    this.rightButton = new MenuItem(Strings.actionLabel(), this, 2000, null);
                    this.infoPanel.visible = false;
                }
            }
        }

        super.update();
    }

    public final void render(Graphics2 g) {
        Config.drawBackground(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        g.drawImage(BossActor.bossImage, BossActor.boss.posX, BossActor.boss.posY, 3);
        BossActor.boss.drawAllWeapons(g, BossActor.boss.posX, BossActor.boss.posY);
        // The count shown comes from soldierCount at the current weapon choice.
        Fonts.regular.drawString(g, (new StringBuffer("Số đạn: ")).append(this.soldierCount[this.choiceIndex[2]]).toString(), BossActor.boss.posX, BossActor.boss.posY - 60, 2);

        int rowY = this.panelY + 40;
        for (int row = 0; row < 3; ++row) {
            if (this.focusIndex == row) {
                MenuItem.paintBar(btnPressedLeftImage, btnPressedMidImage, btnPressedRightImage, this.panelX + this.panelWidth - 92, rowY, 76, g);
            } else {
                MenuItem.paintBar(btnLeftImage, btnMidImage, btnRightImage, this.panelX + this.panelWidth - 92, rowY, 76, g);
            }

            int choice = this.choiceIndex[row];
            // Labels are centred at panelX+panelWidth-54, the middle of the 76-pixel bar
            // (116+38=154 when panelX is 32).
            Fonts.regular.drawString(g, optionNames[row][choice], this.panelX + this.panelWidth - 54, rowY + 7, 2);
            rowY += 28;
        }

        // After the three rows rowY is panelY+124; icons step 53 pixels and wrap after index 2, so
        // six icons make two rows of three. ListPanel.tabIcons must have at most six entries to
        // stay inside a statValues row.
        int iconX = this.panelX + 15;

        // Stat icons in rows of three
        for (int stat = 0; stat < ListPanel.tabIcons.length; ++stat) {
            g.drawImage(ListPanel.tabIcons[stat], iconX, rowY, 0);
            int suit = this.choiceIndex[1];
            Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(this.statValues[suit][stat]))).toString(), iconX + 25, rowY + 6, 0);
            if (stat == 2) {
                iconX = this.panelX + 15;
                rowY += 24;
            } else {
                iconX += 53;
            }
        }

        this.infoPanel.render(g);
        super.render(g);
    }

    /**
     * Codes 10019 and 10020 come from the confirmation dialog that action 2000 opens.
     */
    public final void onResult(int action, Object data) {
        (new StringBuffer("action = ")).append(action);
        MathUtil.clearCache();
        if (action == 10020) {
            GameCore.closeDialog();
        }

        if (action == 10019) {
            Inventory.instance().reset();
            GameCore.closeDialog();
            Account.instance().reset();
        }

        if (action == 2000) {
            // A dirty account asks for confirmation first: yes fires 10019, which resets both, and
            // no fires 10020, which only closes the dialog.
            if (Account.instance().dirty) {
                GameCore.showDialog(Strings.confirmMessage(), new MenuItem(Strings.yesLabel(), this, 10019, null), new MenuItem(Strings.noLabel(), this, 10020, null));
                return;
            }

            Inventory.instance().reset();
            Account.instance().reset();
        }

        if (action == 1000) {
            GameCore.showStatus(Strings.savingText());
            // The trimmed name is sent with the part ids in the order hair, leg, body, arm,
            // weapon, foot.
            String name = this.infoPanel.getText().trim();
            Connection2.instance().saveCharacter(name, BossActor.boss.hair, BossActor.boss.leg, BossActor.boss.body, BossActor.boss.arm, BossActor.boss.weapon, BossActor.boss.foot);
        }

        if (action == 1001) {
            // Ignored while no row is focused, since focusIndex -1 cannot index choiceIndex.
            if (this.focusIndex == -1) {
                return;
            }

            (new StringBuffer("select=")).append(this.focusIndex);
            MathUtil.clearCache();
            // Same cycle and rebuild as a touch tap in update, applied to the focused row.
            this.choiceIndex[this.focusIndex]++;
            if (this.choiceIndex[this.focusIndex] > this.optionValues[this.focusIndex].length - 1) {
                this.choiceIndex[this.focusIndex] = 0;
            }

            int choice = this.choiceIndex[this.focusIndex];
            int value = this.optionValues[this.focusIndex][choice];
            setClothes((short) value, this.focusIndex);
            if (this.focusIndex == 1) {
                value = this.optionValues[4][choice];
                BossActor.boss.leg = (short) value;
                value = this.optionValues[3][choice];
                BossActor.boss.arm = (short) value;
                value = this.optionValues[5][choice];
                BossActor.boss.foot = (short) value;
                (new StringBuffer(">>> body=")).append(BossActor.boss.body).append(", leg=").append(BossActor.boss.leg);
                MathUtil.clearCache();
            }

            this.statValues = new int[][]{new int[6], new int[6], new int[6], new int[6], new int[6]};
            this.statValues[0][0] = 400;
            this.statValues[1][1] = 20;
            this.statValues[2][2] = 20;
            this.statValues[3][3] = 40;
            this.statValues[4][4] = 40;
            this.statValues[this.choiceIndex[1]][2] += this.priceBase[this.choiceIndex[2]];
            this.statValues[this.choiceIndex[1]][5] += this.priceExtra[this.choiceIndex[2]];
        }

    }
}
