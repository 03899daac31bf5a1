/*
 * Runs the character-creation screen. The player picks one option for each of three appearance
 * parts, types a name and sends the result to the server. The constructor picks random choices,
 * applies them to the shared Boss.self character and lays out the panel, name field and start
 * button. After that, update and onResult cycle a part by touch or key, and paint reads choices,
 * statValues and Boss.self every frame. Each change to a choice runs the same steps: wrap the
 * index, apply the style through setClothes, copy the body-linked styles, then rebuild statValues.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class LoadoutScreen extends Popup implements ResultListener {
    /**
     * Current option index per part: 0 hair, 1 body, 2 weapon, matching the fields setClothes
     * writes. Index 1 also picks rows in options 3 to 5 and in statValues, so it must stay below
     * 5. Index 2 picks from bulletCounts, legCosts and bodyCosts, so it must stay below 3.
     */
    private int[] choices;
    /**
     * Added to column 2 of the body's statValues row; it is indexed by the weapon choice, not the
     * body choice.
     */
    private int[] legCosts;
    private int panelHeight;
    private ListMenu listMenu;
    /**
     * Indexed by the weapon choice and drawn as a label above the character.
     */
    private int[] bulletCounts;
    /**
     * -1 means the name field has focus and receives keys; 0 to 2 is the highlighted option row.
     */
    private int selectedRow;
    /**
     * Rows 0 to 2 hold the style ids for hair, body and weapon, one per option. Rows 3, 4 and 5
     * hold vest, leg and cap styles indexed by the body choice, so those three follow whatever
     * body is picked.
     */
    private int[][] options;
    private int panelX;
    /**
     * Added to column 5 of the body's statValues row, indexed by the weapon choice.
     */
    private int[] bodyCosts;
    private int panelWidth;
    private int panelY;
    /**
     * Labels drawn on the option bars; the row lengths 5, 5 and 3 match options rows 0 to 2 and
     * bound the random pick in the constructor.
     */
    private static String[][] optionNames;
    /**
     * One row per body option, six stat values each; only the current body's row is drawn, after
     * the weapon's costs are added to it.
     */
    private int[][] statValues;
    private MenuItem startButton;

    static {
        optionNames = new String[][]{{"T\u00f3c xanh", "T\u00f3c \u0111en", "T\u00f3c cam", "T\u00f3c l\u00e1 c\u00e2y", "T\u00f3c xanh d\u1EA1"}, {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"}, {"AT", "K98", "MG42"}};
    }

    public LoadoutScreen() {
        this.choices = new int[3];
        this.options = new int[][]{{0, 6, 11, 16, 21}, {8, 2, 17, 22, 12}, {57, 27, 54}, {10, 4, 20, 25, 15}, {7, 1, 18, 23, 13}, {9, 3, 19, 24, 14}};
        int[] lowValues = {10, 15, 20, 25, 30};
        int[] midValues = {35, 40, 45, 50, 55};
        int[] highValues = {85, 90, 95, 100, 105};
        int[] topValues = {110, 120, 130, 140, 150, 160, 190, 200};
        this.legCosts = new int[]{280, 125, 70};
        this.bodyCosts = new int[]{280, 250, 350};
        this.bulletCounts = new int[]{1, 2, 3};
        this.statValues = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
        this.panelWidth = 176;
        this.panelHeight = 176;
        // Subtraction binds before the shift, so on a 240-wide screen panelX is (240 - 176) >> 1 =
        // 32. The panel is centred, then panelY is raised 6 pixels.
        this.panelX = Popup.screenWidth - this.panelWidth >> 1;
        this.panelY = Popup.screenHeight - this.panelHeight >> 1;
        this.panelY = this.panelY - 6;
        // A fresh shared character; paint, update and onResult all read and write Boss.self, so it
        // must exist before any choice is applied.
        Boss.self = new Boss();
        Boss.self.rank = 0;
        int part = 0;

        // The first pass picks a random index for each part; the inner loop then applies parts in
        // order 0, 1, 2.
        while(true) {
            this.choices[part] = MathUtil.randomRange(0, optionNames[part].length);
            ++part;
            if (part >= 3) {
                part = 0;

                while(true) {
                    int choice = this.choices[part];
                    short style = (short)this.options[part][choice];
                    setClothes(style, part);
                    int value;
                    // A body choice also sets leg, vest and cap from rows 4, 3 and 5 at the same
                    // index; for example, body choice 2 gives leg 18, vest 20 and cap 19.
                    if (part == 1) {
                        value = this.options[4][choice];
                        Boss.self.legStyle = (short)value;
                        value = this.options[3][choice];
                        Boss.self.vestStyle = (short)value;
                        value = this.options[5][choice];
                        Boss.self.capStyle = (short)value;
                        StringBuffer log = new StringBuffer();
                        log = log.append(">>> body=");
                        log.append(Boss.self.bodyStyle);
                        log = log.append(", leg=");
                        log.append(Boss.self.legStyle);
                        MathUtil.init();
                    }

                    ++part;
                    if (part >= 3) {
                        // The base table is rebuilt before the weapon's costs are added, so costs
                        // never pile up across changes. Example: body 1 with weapon 0 turns row 1
                        // from {0,20,0,0,0,0} into {0,20,280,0,0,280}.
                        this.statValues = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                        this.statValues[this.choices[1]][2] += this.legCosts[this.choices[2]];
                        this.statValues[this.choices[1]][5] += this.bodyCosts[this.choices[2]];
                        Boss.self.posX = this.panelX + 43;
                        Boss.self.posY = this.panelY + 110;
                        this.listMenu = new ListMenu();
                        this.listMenu.x = this.panelX + 16;
                        this.listMenu.y = this.panelY + 10;
                        this.listMenu.width = 138;
                        this.listMenu.height = Popup.baseY + 2;
                        value = 0;
                        this.listMenu.inputType = value;
                        this.listMenu.label = "T\u00ean nh\u00e2n v\u1EADt";
                        this.listMenu.active = true;
                        this.selectedRow = -1;
                        this.startButton = new MenuItem("B\u1EAFt \u0111\u1EA7u", this, 1000, null);
                        this.startButton.x = Game.screenWidth / 2 - 38;
                        // The button goes 3 pixels below the panel if its 24-pixel height still
                        // fits. On a 320-high screen panelY is 66, and 66 + 176 + 3 + 24 = 269
                        // fits, so y is 245; otherwise y is clamped to screenHeight - 24.
                        if (this.panelY + this.panelHeight + 3 + 24 <= Popup.screenHeight) {
                            this.startButton.y = this.panelY + this.panelHeight + 3;
                        } else {
                            this.startButton.y = Popup.screenHeight - 24;
                        }

                        // The start button returns action 1000 to onResult. In key mode the
                        // unlabelled middle soft key returns 1001, which cycles the highlighted
                        // row.
                        this.leftButton = this.startButton;
                        if (!Game.touchMode) {
                            this.midButton = new MenuItem("", this, 1001, null);
                        }

                        this.statValues = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                        this.statValues[this.choices[1]][2] += this.legCosts[this.choices[2]];
                        this.statValues[this.choices[1]][5] += this.bodyCosts[this.choices[2]];
                        return;
                    }
                }
            }
        }
    }

    /**
     * Writes one style id into the Boss.self field for the part: 0 hair, 1 body, 2 weapon; any
     * other part changes nothing. Leg, vest and cap are set by the callers.
     */
    private static void setClothes(short style, int part) {
        StringBuffer log = new StringBuffer();
        log = log.append("set clothes ");
        log.append(style);
        MathUtil.init();
        if (part == 0) {
            Boss.self.hairStyle = style;
        }

        if (part == 1) {
            Boss.self.bodyStyle = style;
        }

        if (part == 2) {
            Boss.self.weaponStyle = style;
        }

    }

    /**
     * Loads the icons that paint draws beside the stats, then picks the right soft key. Touch mode
     * gets a back button (action 2000) at the top-left; key mode uses the name field's own input
     * item. super.enter runs last, after the buttons are set.
     */
    public final void enter() {
        InventoryScreen.loadItemIcons();
        if (Game.touchMode) {
            this.rightButton = new MenuItem(Strings.backLabel(), this, 2000, null);
            this.rightButton.icon = MenuItem.backIcon;
            this.rightButton.x = 5;
            this.rightButton.y = 5;
        } else {
            this.rightButton = this.listMenu.inputItem;
        }

        super.enter();
    }

    /**
     * Keys reach the name field only while it has focus. The right soft key is re-read from the
     * field after each key so the bar shows its current input item.
     */
    public final void onKey(int key) {
        if (this.selectedRow == -1) {
            this.listMenu.onKey(key);
            this.rightButton = this.listMenu.inputItem;
        }

        super.onKey(key);
    }

    public final void update() {
        Boss.self.update();
        this.listMenu.update();
        int rowY;
        int row;
        int part;
        int choice;
        int style;
        int value;
        if (Game.touchMode) {
            // A press inside the name field focuses it and clears pointerPressed, so the press is
            // not handled again this frame.
            if (Game.isPressedIn(this.listMenu.x, this.listMenu.y, this.listMenu.width, this.listMenu.height) && Game.pointerPressed) {
                this.listMenu.focus();
                Game.pointerPressed = false;
            }

            // On release the three option bars are hit-tested: they sit 92 pixels in from the
            // panel's right edge, start 40 below its top and are 28 apart. A hit cycles that part
            // and returns before super.update runs; a release elsewhere only clears the highlight.
            if (Game.pointerReleased) {
                this.selectedRow = -1;
                rowY = this.panelY + 40;
                row = 0;

                while(row < 3) {
                    if (Game.isPressedIn(this.panelX + this.panelWidth - 92, rowY, 76, 24)) {
                        Game.clearPointer();
                        part = row;
                        ++this.choices[row];
                        int last = this.options[part].length - 1;
                        // The weapon has 3 options, so index 2 advances to 3 and wraps back to 0.
                        if (this.choices[part] > last) {
                            this.choices[part] = 0;
                        }

                        choice = this.choices[part];
                        style = this.options[part][choice];
                        StringBuffer log = new StringBuffer();
                        log = log.append("index= ");
                        log.append(choice);
                        MathUtil.init();
                        setClothes((short)style, part);
                        if (part == 1) {
                            value = this.options[4][choice];
                            Boss.self.legStyle = (short)value;
                            value = this.options[3][choice];
                            Boss.self.vestStyle = (short)value;
                            value = this.options[5][choice];
                            Boss.self.capStyle = (short)value;
                            StringBuffer styleLog = new StringBuffer();
                            styleLog = styleLog.append(">>> body=");
                            styleLog.append(Boss.self.bodyStyle);
                            styleLog = styleLog.append(", leg=");
                            styleLog.append(Boss.self.legStyle);
                            MathUtil.init();
                        }

                        this.statValues = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                        this.statValues[this.choices[1]][2] += this.legCosts[this.choices[2]];
                        this.statValues[this.choices[1]][5] += this.bodyCosts[this.choices[2]];
                        return;
                    }

                    rowY += 28;
                    ++row;
                }
            } else if (Game.pointerHeld) {
                rowY = this.panelY + 40;
                row = 0;

                while(true) {
                    if (row < 3) {
                        if (Game.isPressedIn(this.panelX + this.panelWidth - 92, rowY, 76, 24)) {
                            this.selectedRow = row;
                            return;
                        }

                        rowY += 28;
                        ++row;
                        continue;
                    }

                    this.selectedRow = -1;
                    break;
                }
            }
        } else {
            // In key mode, key index 2 moves the highlight up and 8 moves it down, cycling through
            // -1, 0, 1, 2. At -1 focus and the right soft key go back to the name field; on any
            // row a back button replaces them.
            if (Game.keyPressed[2]) {
                Game.clearKeys();
                --this.selectedRow;
                if (this.selectedRow < -1) {
                    this.selectedRow = 2;
                }

                if (this.selectedRow == -1) {
                    this.listMenu.active = true;
                    this.rightButton = this.listMenu.inputItem;
                } else {
                    this.rightButton = new MenuItem(Strings.backLabel(), this, 2000, null);
                    this.listMenu.active = false;
                }
            }

            if (Game.keyPressed[8]) {
                Game.clearKeys();
                ++this.selectedRow;
                if (this.selectedRow > 2) {
                    this.selectedRow = -1;
                }

                if (this.selectedRow == -1) {
                    this.listMenu.active = true;
                    this.rightButton = this.listMenu.inputItem;
                } else {
                    this.rightButton = new MenuItem(Strings.backLabel(), this, 2000, null);
                    this.listMenu.active = false;
                }
            }
        }

        super.update();
    }

    public final void paint(ScaledGraphics g) {
        ClickHandler.drawBackdrop(g);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        drawPopupSized(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // The image and body are drawn at the character's position, and the bullet label 60 pixels
        // above it.
        g.drawImage(Boss.bongImage, Boss.self.posX, Boss.self.posY, 3);
        Boss.self.drawBody(g, Boss.self.posX, Boss.self.posY);
        StringBuffer label = new StringBuffer();
        label = label.append("S\u1ED1 \u0111\u1EA1n: ");
        label.append(this.bulletCounts[this.choices[2]]);
        Fonts.font.drawString(g, label.toString(), Boss.self.posX, Boss.self.posY - 60, 2);
        // Bar geometry here must match the hit tests in update: start at panelY + 40, step 28, 76
        // wide, 92 in from the right edge.
        int rowY = this.panelY + 40;

        int row;
        for(row = 0; row < 3; ++row) {
            if (this.selectedRow == row) {
                MenuItem.paintBar(btnLeftDown, btnMidDown, btnRightDown, this.panelX + this.panelWidth - 92, rowY, 76, g);
            } else {
                MenuItem.paintBar(btnLeftUp, btnMidUp, btnRightUp, this.panelX + this.panelWidth - 92, rowY, 76, g);
            }

            int choice = this.choices[row];
            // Label x is panelX + panelWidth - 54, the middle of the 76-wide bar.
            Fonts.font.drawString(g, optionNames[row][choice], this.panelX + this.panelWidth - 54, rowY + 7, 2);
            rowY += 28;
        }

        // stat icons with their values, three per line
        int iconX = this.panelX + 15;

        // Icons continue at panelY + 124, below the three rows. After the third icon the line
        // wraps 24 pixels down; otherwise each icon steps 53 right. Each statValues row has six
        // entries, which caps how many icons can show values.
        for(int stat = 0; stat < InventoryScreen.icons.length; ++stat) {
            g.drawImage(InventoryScreen.icons[stat], iconX, rowY, 0);
            int body = this.choices[1];
            Fonts.font.drawString(g, String.valueOf(this.statValues[body][stat]), iconX + 25, rowY + 6, 0);
            if (stat == 2) {
                iconX = this.panelX + 15;
                rowY += 24;
            } else {
                iconX += 53;
            }
        }

        this.listMenu.paint(g);
        super.paint(g);
    }

    /**
     * Handles button actions: 10019 and 10020 are the yes and no answers to the leave
     * confirmation, 2000 is back, 1000 is start and 1001 cycles the highlighted row.
     */
    public final void onResult(int action, Object data) {
        StringBuffer log = new StringBuffer();
        log = log.append("action = ");
        log.append(action);
        MathUtil.init();
        int part;
        int choice;
        int style;
        int value;
        if (action == 10020) {
            Game.hideDialog();
        }

        if (action == 10019) {
            ConnectionManager.getInstance().disconnect();
            Game.hideDialog();
            LoginScreen.getInstance().enter();
        }

        if (action == 2000) {
            // With auto-login on, leaving first asks for confirmation and returns. Answering yes
            // returns 10019, which disconnects and opens the login screen.
            if (LoginScreen.getInstance().autoLogin) {
                Game.showConfirm(Strings.confirmMessage(), new MenuItem(Strings.yesLabel(), this, 10019, null), new MenuItem(Strings.noLabel(), this, 10020, null));
                return;
            }

            ConnectionManager.getInstance().disconnect();
            LoginScreen.getInstance().enter();
        }

        if (action == 1000) {
            Game.showStatus(Strings.getConnectingText());
            // The trimmed name is sent with the six style ids currently held by Boss.self.
            String name = this.listMenu.getText().trim();
            NetworkClient.getInstance().sendCharacter(name, Boss.self.hairStyle, Boss.self.legStyle, Boss.self.bodyStyle, Boss.self.vestStyle, Boss.self.weaponStyle, Boss.self.capStyle);
        }

        if (action == 1001) {
            // With the name field focused there is no row to cycle, so 1001 does nothing.
            // Otherwise it repeats the touch path: wrap, apply, copy the body styles and rebuild
            // statValues.
            if (this.selectedRow != -1) {
                part = this.selectedRow;
                StringBuffer selectLog = new StringBuffer();
                selectLog = selectLog.append("select=");
                selectLog.append(this.selectedRow);
                MathUtil.init();
                ++this.choices[part];
                int last = this.options[part].length - 1;
                if (this.choices[part] > last) {
                    this.choices[part] = 0;
                }

                choice = this.choices[part];
                style = this.options[part][choice];
                setClothes((short)style, part);
                if (part == 1) {
                    value = this.options[4][choice];
                    Boss.self.legStyle = (short)value;
                    value = this.options[3][choice];
                    Boss.self.vestStyle = (short)value;
                    value = this.options[5][choice];
                    Boss.self.capStyle = (short)value;
                    StringBuffer styleLog = new StringBuffer();
                    styleLog = styleLog.append(">>> body=");
                    styleLog.append(Boss.self.bodyStyle);
                    styleLog = styleLog.append(", leg=");
                    styleLog.append(Boss.self.legStyle);
                    MathUtil.init();
                }

                this.statValues = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                this.statValues[this.choices[1]][2] += this.legCosts[this.choices[2]];
                this.statValues[this.choices[1]][5] += this.bodyCosts[this.choices[2]];
            }
        }

    }
}
