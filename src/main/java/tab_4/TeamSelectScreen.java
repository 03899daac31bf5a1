/*
 * Character-creation screen: the player types a name and cycles three choices, labelled as hair,
 * team and gun, while a preview of the Boss.instance figure and a stat grid update. Each choice is
 * stored as an index in selections. Changing one writes slot codes from options into Boss.instance
 * and rebuilds statBonus. Input comes from touch, as taps on the three buttons, or from keys that
 * move a focus row starting on the name box. The Start item sends the name and six slot values
 * through GameClient, and back returns to LoginScreen, asking for confirmation first when an
 * account is saved.
 */
package tab_4;

import tab_4.coreLG.GameCore;

/**
 * Màn hình tạo nhân vật trước khi vào game.
 * Cho phép người chơi nhập tên, chọn tóc, đội và súng.
 */
public final class TeamSelectScreen extends BaseScreen implements ResultListener {
    // Vị trí bảng chọn
    private int panelX, panelY;
    private int panelWidth, panelHeight;
    // Ô nhập tên nhân vật
    private TextBox2 teamState;
    // Nút bắt đầu
    private MenuItem cmdStart;
    // Dòng đang chọn (-1 để nhập tên)
    private int selectedRow;
    // Lựa chọn của người chơi
    private int[] selections = new int[3];
    // Danh sách lựa chọn
    private int[][] options = new int[][]{
            {0, 6, 11, 16, 21},
            {8, 2, 17, 22, 12},
            {57, 27, 54},
            {10, 4, 20, 25, 15},
            {7, 1, 18, 23, 13},
            {9, 3, 19, 24, 14}
    };
    // Tên các lựa chọn
    private static String[][] optionLabels = new String[][]{
            {"Tóc xanh", "Tóc đen", "Tóc cam", "Tóc lá cây", "Tóc xanh dạ"},
            {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"},
            {"AT", "K98", "MG42"}
    };
    // Cộng vào chỉ số thứ 3 theo súng đã chọn
    private int[] unitPrices = new int[]{280, 125, 70};
    // Cộng vào chỉ số thứ 6 theo súng đã chọn
    private int[] unitCosts = new int[]{280, 250, 350};
    // Số đạn cho mỗi loại
    private int[] ammoCounts = new int[]{1, 2, 3};
    // Bảng chỉ số hiển thị theo đội đã chọn
    private int[][] statBonus;

    /**
     * Rows 0 to 2 of options hold the slot codes for the three visible choices, and rows 3 to 5
     * have one entry per team. statBonus has one six-stat row per team, and the gun adds
     * unitPrices to stat 2 and unitCosts to stat 5 of that row. Rebuilding it from the literal
     * each time keeps earlier gun bonuses from piling up. For team index 1 and gun index 1, row
     * {0,20,0,0,0,0} becomes {0,20,125,0,0,250}.
     */
    public TeamSelectScreen() {
        // init
        statBonus = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};

        // layout
        panelWidth = 176;
        panelHeight = 176;
        // Centers the 176-pixel panel and raises it 6 pixels; a 240x320 screen gives panelX 32 and
        // panelY 66.
        panelX = (screenWidth - panelWidth) >> 1;
        panelY = ((screenHeight - panelHeight) >> 1) - 6;

        // nhân vật xem trước
        Boss.instance = new Boss();
        Boss.instance.facing = 0;

        // Picks a random starting index for each row, bounded by that row's label count, which
        // matches the length of the options row.
        for (int i = 0; i < selections.length; i++) {
            selections[i] = MathUtil.randomRange(0, optionLabels[i].length);
        }

        for (int i = 0; i < selections.length; i++) {
            int index = selections[i];

            short item = (short) options[i][index];
            setClothes(item, i);

            // The team choice also sets three more slots from options rows 4, 3 and 5 with the
            // same index, which is why those rows have one entry per team.
            if (i == 1) {
                Boss.instance.weaponSlot2 = (short) options[4][index];
                Boss.instance.weaponSlot6 = (short) options[3][index];
                Boss.instance.weaponSlot5 = (short) options[5][index];
                new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3)
                        .append(", leg=").append(Boss.instance.weaponSlot2);
                MathUtil.init();
            }
        }

        // stats init
        statBonus = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};

        // add gun bonus
        statBonus[selections[1]][2] += unitPrices[selections[2]];
        statBonus[selections[1]][5] += unitCosts[selections[2]];

        // vị trí Boss
        Boss.instance.posX = panelX + 43;
        // The preview is drawn at this point, and paint places the ammo text 60 pixels above it.
        Boss.instance.posY = panelY + 110;

        // tên nhân vật
        teamState = new TextBox2();
        teamState.x = panelX + 16;
        teamState.y = panelY + 10;
        teamState.width = 138;
        teamState.height = panelTop + 2;
        // Starts with the name box focused, matching selectedRow -1.
        teamState.focused = true;
        teamState.inputMode = 0;
        teamState.title = "Tên nhân vật";

        selectedRow = -1;

        this.cmdStart = new MenuItem("Bắt đầu", this, 1000, null);
        this.cmdStart.x = GameCore.canvasWidth / 2 - 38;

        // Start goes 3 pixels under the panel if its 24-pixel height fits, otherwise it is pinned
        // to the screen bottom; with panelY 66 on a 320-pixel screen it lands at y 245.
        if (panelY + panelHeight + 3 + 24 <= screenHeight) {
            this.cmdStart.y = panelY + panelHeight + 3;
        } else {
            this.cmdStart.y = screenHeight - 24;
        }

        // Start has non-zero x and y, so isSoftKeyPressed defers to its own hit test. Without
        // touch, an unlabelled middle item raises event 1001 to cycle the focused row.
        this.softKeyLeft = this.cmdStart;
        if (!GameCore.isTouchScreen) {
            this.softKeyMid = new MenuItem("", this, 1001, null);
        }

        // stats
        statBonus = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
        statBonus[selections[1]][2] += unitPrices[selections[2]];
        statBonus[selections[1]][5] += unitCosts[selections[2]];
    }

    private static void setClothes(short item, int index) {
        new StringBuffer("set clothes ").append(item);
        MathUtil.init();
        // Row 0 writes slot 1, row 1 writes slot 3 and row 2 writes slot 4; any other index
        // changes nothing.
        if (index == 0) Boss.instance.weaponSlot1 = item;
        if (index == 1) Boss.instance.weaponSlot3 = item;
        if (index == 2) Boss.instance.weaponSlot4 = item;
    }

    public final void activate() {
        // The item icons must be loaded before paint reads TabPanel.itemIcons for the stat grid.
        TabPanel.loadItemIcons();
        // On touch, the back item sits at (5,5) and is hit-tested by its position; with keys, the
        // right soft key is whatever the name box exposes.
        if (GameCore.isTouchScreen) {
            softKeyRight = new MenuItem(Strings.back(), this, 2000, null);
            softKeyRight.image = MenuItem.backIcon;
            softKeyRight.x = 5;
            softKeyRight.y = 5;
        } else {
            softKeyRight = teamState.softKey;
        }
        super.activate();
    }

    public final void onKey(int k) {
        // Keys reach the name box only while it is the focused row, and its soft key is read again
        // after each key because the box may change it.
        if (selectedRow == -1) {
            teamState.handleKey(k);
            softKeyRight = teamState.softKey;
        }
        super.onKey(k);
    }

    public final void update() {
        Boss.instance.updateAttack();
        teamState.update();

        if (GameCore.isTouchScreen) {
            int playerName = teamState.x;
            int playerState = teamState.y;

            int playerX = teamState.width;
            int playerY = teamState.height;
            // A press inside the name box opens the editor and clears pointerPressed, so the same
            // press is not seen again.
            if (GameCore.isPointerIn(playerName, playerState, playerX, playerY) && GameCore.pointerPressed) {
                teamState.openEditor();
                GameCore.pointerPressed = false;
            }
            // On release, the three 76x24 buttons sit panelWidth-92 from the panel's left edge, 28
            // pixels apart, starting at panelY+40. The tapped row advances and wraps, so gun index
            // 2 of 3 goes to 0. Only one row is handled, and the method then returns before
            // super.update.
            if (GameCore.pointerReleased) {
                selectedRow = -1;
                int y = panelY + 40;
                for (int i = 0; i < 3; i++) {
                    // press
                    if (GameCore.isPointerIn(panelX + panelWidth - 92, y, 76, 24)) {
                        GameCore.resetPointer();
                        // select
                        selections[i]++;
                        // cutoff
                        if (selections[i] > this.options[i].length - 1) {
                            selections[i] = 0;
                        }
                        int index = selections[i];

                        short item = (short) this.options[i][index];

                        {
                            new StringBuffer("index= ").append(index);
                            MathUtil.init();
                        }
                        setClothes(item, i);

                        if (i == 1) {
                            Boss.instance.weaponSlot2 = (short) options[4][index];
                            Boss.instance.weaponSlot6 = (short) options[3][index];
                            Boss.instance.weaponSlot5 = (short) options[5][index];
                            new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3)
                                    .append(", leg=").append(Boss.instance.weaponSlot2);
                            MathUtil.init();
                        }
                        statBonus = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                        // add gun bonus
                        statBonus[selections[1]][2] += unitPrices[selections[2]];
                        statBonus[selections[1]][5] += unitCosts[selections[2]];
                        return;
                    }
                    y += 28;
                }
            } else if (GameCore.pointerDown) {
                // While the pointer is held, the row under it is only highlighted, and moving off
                // all three rows clears the highlight.
                int y2 = panelY + 40;
                for (int i = 0; i < 3; i++) {
                    // press
                    if (GameCore.isPointerIn(panelX + panelWidth - 92, y2, 76, 24)) {
                        selectedRow = i;
                        return;
                    }
                    y2 += 28;
                }
                selectedRow = -1;
            }
        } else {
            // move
            if (GameCore.keyPressed[2]) {
                GameCore.resetKeyPress();
                selectedRow--;
                if (selectedRow < -1) selectedRow = 2;
                if (selectedRow == -1) {
                    teamState.focused = true;
                    softKeyRight = teamState.softKey;
                } else {
                    softKeyRight = new MenuItem(Strings.back(), this, 2000, null);
                    teamState.focused = false;
                }
            }
            if (GameCore.keyPressed[8]) {
                GameCore.resetKeyPress();
                selectedRow++;
                if (selectedRow > 2) selectedRow = -1;
                if (selectedRow == -1) {
                    teamState.focused = true;
                    softKeyRight = teamState.softKey;
                } else {
                    softKeyRight = new MenuItem(Strings.back(), this, 2000, null);
                    teamState.focused = false;
                }
            }
        }

        super.update();
    }

    public final void paint(Graphics2 g2) {
        Background.paint(g2);
        // Background may leave a translation, so it is reset to keep panel coordinates in screen
        // space.
        g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
        drawPanel(g2, panelX, panelY, panelWidth, panelHeight);
        // The shadow image is drawn before the body so the body covers it.
        g2.drawImage(Boss.bongImage, Boss.instance.posX, Boss.instance.posY, 3);
        Boss.instance.renderBodyAt(g2, Boss.instance.posX, Boss.instance.posY);

        // Số đạn
        Font2.normal.drawString(g2, new StringBuffer("Số đạn: ").append(this.ammoCounts[this.selections[2]]).toString(), Boss.instance.posX, Boss.instance.posY - 60, 2);

        // các nút chọn
        int y = panelY + 40;
        int index;
        // Button labels come from optionLabels at the current index, and the focused row uses the
        // selected skin.
        for (int i = 0; i < 3; i++) {
            if (selectedRow == i) {
                MenuItem.drawBar(imgBtnSelLeft, imgBtnSelMid, imgBtnSelRight, panelX + panelWidth - 92, y, 76, g2);
            } else {
                MenuItem.drawBar(imgBtnLeft, imgBtnMid, imgBtnRight, panelX + panelWidth - 92, y, 76, g2);
            }
            index = selections[i];
            Font2.normal.drawString(g2, optionLabels[i][index], panelX + panelWidth - 54, y + 7, 2);
            y += 28;
        }

        // stats
        int x = panelX + 15;
        for (int i = 0; i < TabPanel.itemIcons.length; i++) {
            g2.drawImage(TabPanel.itemIcons[i], x, y, 0);
            index = selections[1];
            Font2.normal.drawString(g2, new StringBuffer(String.valueOf(this.statBonus[index][i])).toString(), x + 25, y + 6, 0);
            if (i == 2) {
                x = panelX + 15;
                y += 24;
            } else {
                x += 53;
            }
        }
        // The name box and then the base command bar are drawn on top of everything else.
        teamState.paint(g2);

        super.paint(g2);
    }

    public final void onEvent(int eventId, Object data) {
        {
            new StringBuffer("action = ").append(eventId);
            MathUtil.init();
        }
        // 10020 is the dialog's cancel item, and 10019 is its OK item, which drops the connection
        // and returns to login.
        if (eventId == 10020) {
            GameCore.closeDialog();
        }
        if (eventId == 10019) {
            NetworkManager.getInstance().close();
            GameCore.closeDialog();
            LoginScreen.getInstance().activate();
        }
        if (eventId == 2000) {
            // A saved account gets a confirmation dialog first; otherwise going back is immediate.
            if (LoginScreen.getInstance().hasSavedAccount) {
                GameCore.showDialog(Strings.confirmBack(), new MenuItem(Strings.ok(), this, 10019, null), new MenuItem(Strings.cancel(), this, 10020, null));
            } else {
                NetworkManager.getInstance().close();
                LoginScreen.getInstance().activate();
            }
        }
        int index;
        if (eventId == 1000) {
            GameCore.showWaiting(Strings.pleaseWait());
            // get player name
            String name = teamState.getText().trim();
            GameClient cli = GameClient.getInstance();
            cli.createCharacter(name, Boss.instance.weaponSlot1, Boss.instance.weaponSlot2, Boss.instance.weaponSlot3, Boss.instance.weaponSlot6, Boss.instance.weaponSlot4, Boss.instance.weaponSlot5);
        }
        if (eventId == 1001) {
            // Ignored while the name box has focus; otherwise it cycles the focused row exactly as
            // a tap does.
            if (selectedRow == -1) return;
            new StringBuffer("select=").append(selectedRow);
            MathUtil.init();
            selections[selectedRow]++;
            if (selections[selectedRow] > this.options[selectedRow].length - 1) {
                selections[selectedRow] = 0;
            }
            index = selections[selectedRow];

            short item = (short) this.options[selectedRow][index];

            setClothes(item, selectedRow);

            if (selectedRow == 1) {
                Boss.instance.weaponSlot2 = (short) options[4][index];
                Boss.instance.weaponSlot6 = (short) options[3][index];
                Boss.instance.weaponSlot5 = (short) options[5][index];
                new StringBuffer(">>> body=").append(Boss.instance.weaponSlot3)
                        .append(", leg=").append(Boss.instance.weaponSlot2);
                MathUtil.init();
            }
            statBonus = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
            // add gun bonus
            statBonus[selections[1]][2] += unitPrices[selections[2]];
            statBonus[selections[1]][5] += unitCosts[selections[2]];
        }
    }
}
