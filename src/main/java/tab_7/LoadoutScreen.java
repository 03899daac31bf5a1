/*
 * Character-creation screen. It starts from random hair, outfit and weapon picks, which are
 * applied to a preview character in Boss.activeBoss, and it shows a name field, three selector
 * rows and a stat grid. Touch taps or up/down keys with the centre command cycle a row's choice.
 * Each change rewrites the preview fields and rebuilds statBonuses from the outfit and weapon.
 * Results from its buttons come back through onResult: action 1000 sends the name and six
 * appearance values through Session, and 2000 logs out to the login screen.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class LoadoutScreen extends BaseScreen implements TutorialListener {
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private TextField2 characterPanel;
    private Button startButton;
    /**
     * -1 means the name field has focus; 0 to 2 is the highlighted selector row.
     */
    private int selectedRow;
    /**
     * Index per row into optionTable[row] and optionNames[row]. Only rows 0 to 2 are chosen
     * directly.
     */
    private int[] selections = new int[3];
    /**
     * Rows 0 to 2 hold the hair, body and weapon values. Rows 3, 4 and 5 hold the hand, leg and
     * helmet values, read with the outfit index from selections[1].
     */
    private int[][] optionTable = new int[][]{{0, 6, 11, 16, 21}, {8, 2, 17, 22, 12}, {57, 27, 54}, {10, 4, 20, 25, 15}, {7, 1, 18, 23, 13}, {9, 3, 19, 24, 14}};
    private static String[][] optionNames = new String[][]{{"Tóc xanh", "Tóc đen", "Tóc cam", "Tóc lá cây", "Tóc xanh dạ"}, {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"}, {"AT", "K98", "MG42"}};
    /**
     * Indexed by weapon and added to column 2 of the outfit's stat row.
     */
    private int[] energyCosts = new int[]{280, 125, 70};
    /**
     * Indexed by weapon and added to column 5. For outfit 1 with weapon 0 the row becomes {0, 20,
     * 280, 0, 0, 280}.
     */
    private int[] cooldowns = new int[]{280, 250, 350};
    /**
     * Indexed by weapon; paint shows the value above the preview.
     */
    private int[] starCosts = new int[]{1, 2, 3};
    // Base stats per outfit; the chosen weapon's values are added to columns 2 and 5
    private int[][] statBonuses = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};

    public LoadoutScreen() {
        int[] costsA = new int[]{10, 15, 20, 25, 30};
        int[] costsB = new int[]{35, 40, 45, 50, 55};
        int[] bulletCounts = new int[]{85, 90, 95, 100, 105};
        int[] bonuses = new int[]{110, 120, 130, 140, 150, 160, 190, 200};
        panelWidth = 176;
        panelHeight = 176;
        // Centres the 176-square panel, then lifts it 6 pixels. On a 240x320 screen that gives
        // panelX 32 and panelY 66.
        panelX = screenWidth - panelWidth >> 1;
        panelY = screenHeight - panelHeight >> 1;
        panelY -= 6;
        // Replaces any existing Boss.activeBoss with a fresh preview character.
        Boss.activeBoss = new Boss();
        Boss.activeBoss.facing = 0;
        // Each row gets a random start index from MathUtil.nextRange, bounded by the number of
        // names in that row.
        selections[0] = MathUtil.nextRange(0, optionNames[0].length);
        selections[1] = MathUtil.nextRange(0, optionNames[1].length);
        selections[2] = MathUtil.nextRange(0, optionNames[2].length);

        // Applies each row's pick. The outfit row also sets leg, hand and helmet from rows 4, 3
        // and 5 at the same index.
        for(int row = 0; row < 3; ++row) {
            int index = selections[row];
            short option = (short) optionTable[row][index];
            applyOption(option, row);
            if(row == 1) {
                Boss.activeBoss.leg = (short) optionTable[4][index];
                Boss.activeBoss.hand = (short) optionTable[3][index];
                Boss.activeBoss.helmet = (short) optionTable[5][index];
                (new StringBuffer(">>> body=")).append(Boss.activeBoss.body).append(", leg=").append(Boss.activeBoss.leg);
                MathUtil.reset();
            }
        }

        // Stats are rebuilt from the base table each time, so the weapon bonus is added once to
        // the chosen outfit's row.
        statBonuses = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
        statBonuses[selections[1]][2] += energyCosts[selections[2]];
        statBonuses[selections[1]][5] += cooldowns[selections[2]];
        Boss.activeBoss.x = panelX + 43;
        Boss.activeBoss.y = panelY + 110;
        characterPanel = new TextField2();
        characterPanel.x = panelX + 16;
        characterPanel.y = panelY + 10;
        characterPanel.width = 138;
        characterPanel.height = menuTop + 2;
        characterPanel.cursorPos = 0;
        characterPanel.label = "Tên nhân vật";
        characterPanel.focused = true;
        selectedRow = -1;
        // The start button reports action 1000 to onResult. The -38 is half the 76-pixel button
        // width, which centres it.
        startButton = new Button("Bắt đầu", this, 1000, null);
        startButton.x = GameCore.screenWidth / 2 - 38;
        // The button goes 3 pixels under the panel when it fits, otherwise 24 pixels above the
        // bottom. With panelY 66 on a 320-high screen: 66 + 176 + 3 = 245, and 245 + 24 = 269 ≤
        // 320, so y = 245.
        if(panelY + panelHeight + 3 + 24 <= screenHeight) {
            startButton.y = panelY + panelHeight + 3;
        } else {
            startButton.y = screenHeight - 24;
        }

        leftCommand = startButton;
        // Without touch, a blank centre command with action 1001 cycles the highlighted row.
        if(!GameCore.touchMode) {
            centerCommand = new Button("", this, 1001, null);
        }

        statBonuses = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
        statBonuses[selections[1]][2] += energyCosts[selections[2]];
        statBonuses[selections[1]][5] += cooldowns[selections[2]];
    }

    /**
     * Writes the option into hair, body or weapon by row; any other row is ignored.
     */
    private static void applyOption(short option, int row) {
        (new StringBuffer("set clothes ")).append(option);
        MathUtil.reset();
        if(row == 0) {
            Boss.activeBoss.hair = option;
        }

        if(row == 1) {
            Boss.activeBoss.body = option;
        }

        if(row == 2) {
            Boss.activeBoss.weapon = option;
        }

    }

    /**
     * In touch mode the right command is a back button at (5, 5) with action 2000. Otherwise it is
     * the name field's edit button. super.enter runs last, after the commands are set.
     */
    public final void enter() {
        ListPanel.loadItemIcons();
        if(GameCore.touchMode) {
            rightCommand = new Button(Strings.getLogoutLabel(), this, 2000, null);
            rightCommand.icon = Button.backIcon;
            rightCommand.x = 5;
            rightCommand.y = 5;
        } else {
            rightCommand = characterPanel.editButton;
        }

        super.enter();
    }

    /**
     * Keys reach the name field only while it has focus. rightCommand is reread afterwards to
     * follow the field's edit button.
     */
    public final void keyPressed(int keyCode) {
        if(selectedRow == -1) {
            characterPanel.keyPressed(keyCode);
            rightCommand = characterPanel.editButton;
        }

        super.keyPressed(keyCode);
    }

    /**
     * Advances the preview character and name field every frame, then handles touch or key
     * navigation.
     */
    public final void update() {
        Boss.activeBoss.updateAi();
        characterPanel.update();
        int rowY;
        int row;
        if(GameCore.touchMode) {
            // A tap on the name field activates it and clears pointerPressed, so the same press is
            // not handled again.
            if(GameCore.isPointerIn(characterPanel.x, characterPanel.y, characterPanel.width, characterPanel.height) && GameCore.pointerPressed) {
                characterPanel.activate();
                GameCore.pointerPressed = false;
            }

            // Rows are 76x24 hit boxes spaced 28 pixels apart, starting at panelY + 40 and x =
            // panelX + panelWidth - 92. A tap advances that row, wrapping past the last option to
            // 0, then returns, so one tap changes at most one row.
            if(GameCore.selectPressed) {
                selectedRow = -1;
                rowY = panelY + 40;

                for(row = 0; row < 3; ++row) {
                    if(GameCore.isPointerIn(panelX + panelWidth - 92, rowY, 76, 24)) {
                        GameCore.playSound();
                        selections[row]++;
                        if(selections[row] > optionTable[row].length - 1) {
                            selections[row] = 0;
                        }

                        int index = selections[row];
                        short option = (short) optionTable[row][index];
                        (new StringBuffer("index= ")).append(index);
                        MathUtil.reset();
                        applyOption(option, row);
                        if(row == 1) {
                            Boss.activeBoss.leg = (short) optionTable[4][index];
                            Boss.activeBoss.hand = (short) optionTable[3][index];
                            Boss.activeBoss.helmet = (short) optionTable[5][index];
                            (new StringBuffer(">>> body=")).append(Boss.activeBoss.body).append(", leg=").append(Boss.activeBoss.leg);
                            MathUtil.reset();
                        }

                        statBonuses = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
                        statBonuses[selections[1]][2] += energyCosts[selections[2]];
                        statBonuses[selections[1]][5] += cooldowns[selections[2]];
                        return;
                    }

                    rowY += 28;
                }
            } else if(GameCore.pointerReleased) {
                rowY = panelY + 40;

                for(row = 0; row < 3; ++row) {
                    if(GameCore.isPointerIn(panelX + panelWidth - 92, rowY, 76, 24)) {
                        selectedRow = row;
                        return;
                    }

                    rowY += 28;
                }

                selectedRow = -1;
            }
        } else {
            // Key index 2 moves up and key index 8 moves down through -1..2, wrapping at both
            // ends. At -1 the name field gets focus and the right command becomes its edit button.
            // Otherwise a logout button with action 2000 replaces it.
            if(GameCore.keyStates[2]) {
                GameCore.playCursorSound();
                selectedRow--;
                if(selectedRow < -1) {
                    selectedRow = 2;
                }

                if(selectedRow == -1) {
                    characterPanel.focused = true;
                    rightCommand = characterPanel.editButton;
                } else {
                    rightCommand = new Button(Strings.getLogoutLabel(), this, 2000, null);
                    characterPanel.focused = false;
                }
            }

            if(GameCore.keyStates[8]) {
                GameCore.playCursorSound();
                ++selectedRow;
                if(selectedRow > 2) {
                    selectedRow = -1;
                }

                if(selectedRow == -1) {
                    characterPanel.focused = true;
                    rightCommand = characterPanel.editButton;
                } else {
                    rightCommand = new Button(Strings.getLogoutLabel(), this, 2000, null);
                    characterPanel.focused = false;
                }
            }
        }

        super.update();
    }

    public final void paint(ScaledGraphics g) {
        Background.drawBackground(g);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // Draws the panel frame, then the image under the preview, then the preview character at
        // its anchor.
        drawPopup(g, panelX, panelY, panelWidth, panelHeight);
        g.drawImage(Boss.bongImage, Boss.activeBoss.x, Boss.activeBoss.y, 3);
        Boss.activeBoss.drawAt(g, Boss.activeBoss.x, Boss.activeBoss.y);
        // This text sits 60 pixels above the preview, using the weapon's starCosts entry.
        FontRenderer.font.drawText(g, "Số đạn: " + this.starCosts[this.selections[2]], Boss.activeBoss.x, Boss.activeBoss.y - 60, 2);
        int rowY = panelY + 40;

        // Row bars use the same geometry as the touch hit test, and the highlighted row uses the
        // selected images.
        for(int row = 0; row < 3; ++row) {
            if(selectedRow == row) {
                Button.paintBar(selectedButtonLeft, selectedButtonMid, selectedButtonRight, panelX + panelWidth - 92, rowY, 76, g);
            } else {
                Button.paintBar(normalButtonLeft, normalButtonMid, normalButtonRight, panelX + panelWidth - 92, rowY, 76, g);
            }

            int index = selections[row];
            FontRenderer.font.drawText(g, optionNames[row][index], panelX + panelWidth - 54, rowY + 7, 2);
            rowY += 28;
        }

        int iconX = panelX + 15;

        // Stat icons are laid out three per line, 53 pixels apart. After icon 2 the next line
        // starts 24 pixels lower. Each value comes from the outfit's statBonuses row, whose six
        // columns bound how many icons can be read.
        for(int stat = 0; stat < ListPanel.icons.length; ++stat) {
            g.drawImage(ListPanel.icons[stat], iconX, rowY, 0);
            int outfit = selections[1];
            FontRenderer.font.drawText(g, statBonuses[outfit][stat]+"", iconX + 25, rowY + 6, 0);
            if(stat == 2) {
                iconX = panelX + 15;
                rowY += 24;
            } else {
                iconX += 53;
            }
        }

        // The name field is drawn over the panel, and super.paint draws the soft keys last.
        characterPanel.paint(g);
        super.paint(g);
    }

    /**
     * Dispatches on action codes: 10020 closes the confirm dialog, and 10019 clears the session,
     * closes it and opens login. 2000 asks for confirmation when a saved user exists, otherwise it
     * logs out at once. 1000 sends the trimmed name with hair, leg, body, hand, weapon and helmet.
     * 1001 cycles the highlighted row.
     */
    public final void onResult(int action, Object data) {
        (new StringBuffer("action = ")).append(action);
        MathUtil.reset();
        if(action == 10020) {
            GameCore.closeDialog();
        }

        if(action == 10019) {
            Session2.getInstance().clear();
            GameCore.closeDialog();
            LoginScreen.getInstance().enter();
        }

        if(action == 2000) {
            if(LoginScreen.getInstance().hasSavedUser) {
                GameCore.showConfirm(Strings.getLogoutConfirmMessage(), new Button(Strings.getYesLabel(), this, 10019, null), new Button(Strings.getNoLabel(), this, 10020, null));
                return;
            }

            Session2.getInstance().clear();
            LoginScreen.getInstance().enter();
        }

        if(action == 1000) {
            GameCore.showStatus(Strings.getStartMessage());
            String name = this.characterPanel.getText().trim();
            Session.getInstance().sendCharacter(name, Boss.activeBoss.hair, Boss.activeBoss.leg, Boss.activeBoss.body, Boss.activeBoss.hand, Boss.activeBoss.weapon, Boss.activeBoss.helmet);
        }

        if(action == 1001) {
            // While the name field has focus there is no row to cycle, so the centre command does
            // nothing.
            if(selectedRow == -1) {
                return;
            }

            (new StringBuffer("select=")).append(selectedRow);
            MathUtil.reset();
            selections[selectedRow] += 1;
            if(selections[selectedRow] > optionTable[selectedRow].length - 1) {
                selections[selectedRow] = 0;
            }

            int index = selections[selectedRow];
            short option = (short) optionTable[selectedRow][index];
            applyOption(option, selectedRow);
            if(selectedRow == 1) {
                Boss.activeBoss.leg = (short) optionTable[4][index];
                Boss.activeBoss.hand = (short) optionTable[3][index];
                Boss.activeBoss.helmet = (short) optionTable[5][index];
                (new StringBuffer(">>> body=")).append(Boss.activeBoss.body).append(", leg=").append(Boss.activeBoss.leg);
                MathUtil.reset();
            }

            statBonuses = new int[][]{{400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0}, {0, 0, 0, 0, 40, 0}};
            statBonuses[selections[1]][2] += energyCosts[selections[2]];
            statBonuses[selections[1]][5] += cooldowns[selections[2]];
        }
    }
}
