/*
 * Runs the main menu: a top list, a submenu for each top entry, and a third list that is either
 * the match-mode choice or the graphics and sound settings. initMenus fills the static label
 * tables. The singleton from getInstance shows them, and setMenu sizes rowOffsets to the open list
 * and loads it into that level's column of a MultiColumnMenu. handleSoftKeys moves the wrapped
 * selection, setScroll picks a pixel target that update eases towards each frame, and select acts
 * on the level, the open submenu and the row. Commands from soft keys, dialogs and alerts come
 * back to onEvent as numeric codes, and paint draws the player stats panel, the character and the
 * menu.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

/**
 * Menu items created here carry this screen as their listener, so their codes arrive in onEvent.
 */
public final class GameMenu extends BaseScreen implements ResultListener {
    /**
     * Row highlighted in the open list; it is copied into columnMenu.selectedRow for the current
     * level whenever the keys move it.
     */
    public int selected = 0;
    /**
     * Top-level row indexes, which also pick the menuItems slot holding each submenu; initMenus
     * assigns them, and until then every one is zero.
     */
    private static byte menuFight;
    public static byte menuTeam;
    private static byte menuRank;
    private static byte menuForum;
    private static byte menuAccount;
    private static byte menuExit;
    /**
     * Target handed to platformRequest for command code 1006, just before the midlet is destroyed.
     */
    private static String serverHost = "wap.gamestudio.example";
    /**
     * Replaced by a fresh instance on every activate, so column labels and selections do not
     * survive leaving the screen.
     */
    private MultiColumnMenu columnMenu = new MultiColumnMenu();
    /**
     * Height of the menu panel, recomputed by updateLayout and capped to the screen.
     */
    private int panelHeight;
    /**
     * Loaded once when the class loads and kept by clearImages; paint draws it under the character
     * unless Boss.instance.isGuarded().
     */
    public static Image stoneImage = GameCore.loadImage("/gui2/stone.png");
    /**
     * These images are loaded lazily in activate when null; clearImages drops four of them, but
     * not itemImg2, so the next activate loads them again.
     */
    public static Image logoImage;
    private static Image kdImage;
    private static Image kdaImage;
    private static Image avenger;
    private static Image itemImg2;
    /**
     * Nine slots indexed by top-row index: slots 0 to 3 hold the fight, team, rank and forum
     * submenus, slot 6 the match-mode list and slot 8 the settings list; initMenus leaves slots 4,
     * 5 and 7 null.
     */
    public static String[][] menuItems = new String[9][];
    /**
     * Depth of the open list: 0 is the top level, 1 a submenu, 2 the mode or settings list.
     */
    public static int currentMenu;
    /**
     * Top row whose submenu was opened; at depth 2 it decides between the mode list (0) and
     * settings (menuForum), and command code 1000 uses it to return to the same row.
     */
    private static int currentSub;
    /**
     * One empty label until initMenus replaces it with five labels, so the constructor's first
     * setMenu sees a one-row list.
     */
    public static String[] menuLabels = new String[] {
        ""
    };
    /**
     * One entry per row of the open list, each set to half the screen width; its length is the row
     * count used for wrap-around and scroll limits.
     */
    private static int[] rowOffsets;
    /**
     * Code 1000 steps back one level; on small screens it becomes the right soft key while a
     * submenu is open.
     */
    private MenuItem firstCommand;
    /**
     * Code 1001 asks for exit confirmation; on small screens it is the right soft key at the top
     * level.
     */
    private MenuItem secondCommand;
    /**
     * Pixels per row: 32 on large screens and 20 otherwise, set at the end of the constructor.
     */
    private int rowHeight;
    private int visibleRows;
    /**
     * Rows that fit in the panel, never more than the open list holds; updateLayout sets it and
     * setScroll reads it.
     */
    private int maxVisibleRows;
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static GameMenu instance;
    /**
     * Cleared by activate and set by the fight submenu's last row before it disconnects.
     */
    public static boolean forceReload;
    public static boolean initialized;
    /**
     * Pixel offset the list should settle at, chosen by setScroll.
     */
    private int scrollTarget;
    /**
     * Offset actually reached so far; update moves it towards scrollTarget.
     */
    private int scrollPos;
    /**
     * Accumulates sixteenths of a pixel; after each step only its low four bits stay, as the
     * remainder.
     */
    private int scrollVel;
    private int scrollDelta;
    /**
     * Entries typed in the account dialogs: [0] the account name from code 1007, [1] the password
     * from 1008, [2] its repeat from 1011.
     */
    private String[] accountNames;
    /**
     * Prompt titles for those three dialogs, reset from Strings in code 1007.
     */
    final String[] loginLabels;

    static {
        new ItemList("menuScroll");
        forceReload = false;
        initialized = false;
    }

    /**
     * Forces activate to reload these four images next time; stoneImage and itemImg2 are kept.
     */
    public static void clearImages() {
        kdImage = null;
        kdaImage = null;
        logoImage = null;
        avenger = null;
    }

    /**
     * Must run before the menus are shown: it assigns the top-row indexes, then builds the labels,
     * the submenu lists, the mode list and the settings list. The settings row texts come from
     * Background.isHighGraphics and the stored "dissound" preference.
     */
    public static void initMenus(int value) {
        menuFight = 0;
        menuTeam = 1;
        menuRank = 2;
        menuForum = 3;
        menuAccount = 4;
        menuExit = 5;
        menuLabels = new String[] {
                Strings.fightLabel(),
                Strings.teamLabel(),
                Strings.rankLabel(),
                Strings.forumLabel(),
                Strings.accountLabel()
        };
        MathUtil.init();
        // Slot 0 is the fight submenu because menuFight is 0; its five rows match cases 0 to 4 in
        // select.
        menuItems[0] = new String[] {
                "Chiến đấu",
                Strings.quickLabel(),
                Strings.rankedLabel(),
                "Ghép ngọc",
                Strings.gemLabel()
        };
        menuItems[menuRank] = new String[] {
                Strings.rankBoardLabel(),
                Strings.rankLevelLabel(),
                "Xếp hạng",
                "Biệt đội",
                "Thành tích"
        }; // rank
        menuItems[menuForum] = new String[] {
                "Diễn đàn",
                Strings.forumLink()
        }; // forum
        menuItems[menuTeam] = new String[] {
                Strings.teamJoinLabel(),
                Strings.teamLeaveLabel()
        }; // team
        // Row 0 is a heading that sends a plain match request; rows 1 to 4 each start the mode
        // equal to their index.
        menuItems[6] = new String[] {
                Strings.modeLabel(),
                "1 VS 1",
                "2 VS 2",
                "3 VS 3",
                "4 VS 4"
        }; // chế độ
        Config.loadPrefInt("sound");
        // Sound counts as on only when the stored value is exactly 1, the same value select writes
        // when turning it on.
        GameConfig.soundOn = Config.loadPrefInt("dissound") == 1;
        // Index 1 of the graphic names is used when high graphics is on; setMenu and select later
        // relabel this row from the "graphic" preference instead.
        menuItems[8] = new String[] {
                "Đồ họa: " + Strings.graphicNames()[Background.isHighGraphics ? 1 : 0],
                (GameConfig.soundOn ? "Bật" : "Tắt") + " âm thanh"
        };
    }

    /**
     * Opens the top level before rowHeight is set, so the scroll target computed in that first
     * setMenu is 0.
     */
    public GameMenu() {
        new Flake(0, 1);
        accountNames = new String[3];
        loginLabels = (new String[] {
                Strings.loginNameLabel(),
                Strings.loginPassLabel(),
                Strings.loginPhoneLabel()
        });
        BaseScreen.screenWidth = GameCore.screenWidth;
        BaseScreen.screenHeight = GameCore.screenHeight;
        currentMenu = 0;
        currentSub = 0;
        setMenu(currentMenu, currentSub);
        new TaskLauncher(this);
        firstCommand = new MenuItem(Strings.optionsLabel(), this, 1000, null);
        secondCommand = new MenuItem(Strings.exitLabel(), this, 1001, null);
        // Small screens drive the menu with soft keys: left and middle both send 1002, which runs
        // select, and right starts as the exit command.
        if (!GameCore.isLargeScreen) {
            softKeyLeft = new MenuItem(Strings.loginLabel(), this, 1002, null);
            softKeyMid = new MenuItem("", this, 1002, null);
            softKeyRight = secondCommand;
        }
        if (GameCore.isLargeScreen) {
            rowHeight = 32;
        } else {
            rowHeight = 20;
        }
        // For these two game types the forum submenu loses its second row, which is the one
        // leading to settings; select ignores rows past the first when the list has one entry.
        // This replaces the list initMenus built.
        if (GameConfig.gameType == GameConfig.typeA || GameConfig.gameType == GameConfig.typeB) {
            // diễn đàn
            menuItems[menuForum] = new String[] {
                    "Diễn đàn"
            };
        } else {
            menuItems[menuForum] = new String[] {
                    "Diễn đàn",
                    Strings.forumLink()
            };
        }
    }

    /**
     * On a small screen with contentSize 180 and rowHeight 20, (180 - 20) / 20 gives 8 rows. A
     * five-row list cuts that to 5, and panelHeight becomes 5 * 20 + 35 = 135, under the 154 cap.
     * rowOffsets must already be set by setMenu.
     */
    private void updateLayout() {
        visibleRows = 0;
        maxVisibleRows = (GameCore.contentSize - 20) / rowHeight;
        if (GameCore.isLargeScreen) {
            // Large screens size the panel from the full height minus the button bar instead of
            // contentSize.
            maxVisibleRows = (GameCore.screenHeight - BaseScreen.buttonHeight - 10) / rowHeight;
        }

        if (maxVisibleRows >= rowOffsets.length) {
            maxVisibleRows = rowOffsets.length;
        }

        panelHeight = maxVisibleRows * rowHeight + 35;
        if (panelHeight > (!GameCore.isLargeScreen ? 154 : GameCore.screenHeight - BaseScreen.buttonHeight + 15)) {
            panelHeight = !GameCore.isLargeScreen ? 154 : GameCore.screenHeight - BaseScreen.buttonHeight + 15;
        }
    }

    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }

        return instance;
    }

    /**
     * Returns to the top level at row 0 and rebuilds columnMenu, so any submenu open before
     * leaving is closed.
     */
    public final void activate() {
        Camera.y = 0;
        Camera.x = 0;
        currentMenu = 0;
        currentSub = 0;
        TabPanel.clearItemIcons();
        if (kdImage == null) {
            kdImage = GameCore.loadImage("/kd.png");
        }

        if (kdaImage == null) {
            kdaImage = GameCore.loadImage("/kda.png");
        }

        // The small logo has a separate file for typeB.
        if (logoImage == null) {
            // logo game
            if (GameConfig.gameType == GameConfig.typeB) {
                logoImage = GameCore.loadImage("/gui/logoGameSmallap.png");
            } else {
                logoImage = GameCore.loadImage("/gui/logoGameSmall.png");
            }
        }
        if (avenger == null) {
            avenger = GameCore.loadImage("/gui2/avenger.png");
        }
        if (itemImg2 == null) {
            itemImg2 = GameCore.loadImage("/item/2.png");
        }

        LoginScreen.instance = null;
        if (LoginScreen.getInstance() != null) {
            Config userLabel = LoginScreen.getInstance().userBox.label;
            Config passLabel = LoginScreen.getInstance().passBox.label;
        }

        TrainingScreen.chatMessages.removeAllElements();
        Boss.instance.facing = 2;
        forceReload = false;
        columnMenu = new MultiColumnMenu();
        columnMenu.setColumnItems(0, menuLabels);
        setMenu(currentMenu, currentSub);
        PlayerManager.clearPlayers();
        super.activate();
        PlayerManager.clearPlayers();
    }

    /**
     * Sizes rowOffsets for the requested level, sets currentMenu and, for levels 0 and 1, the
     * selection and soft keys, then loads the list into the matching column. At level 0, index is
     * the row to highlight; at level 1 it is the submenu to open. A level other than 0, 1 or 2
     * keeps the old rowOffsets.
     */
    public final void setMenu(int level, int index) {
        new StringBuffer().append("1 leve= ").append(level).append(" select= ").append(index);
        MathUtil.init();
        if (level == 0) {
            rowOffsets = new int[menuLabels.length];
        } else if (level == 1) {
            // index is a top row, so menuItems[index] is that row's submenu.
            rowOffsets = new int[menuItems[index].length];
        } else if (level == 2)
            if (currentSub == 0) {
                // At level 2 the list follows currentSub as it stood before this call: the mode
                // list from the fight submenu, the settings list from the forum submenu.
                rowOffsets = new int[menuItems[6].length];
            } else if (currentSub == menuForum) {
                rowOffsets = new int[menuItems[8].length];
            } else {
                rowOffsets = new int[menuItems[index].length];
            }
        currentMenu = level;
        MathUtil.init();

        for (int row = 0; row < rowOffsets.length; row++) {
            // All rows share the same horizontal offset of half the screen width.
            rowOffsets[row] = GameCore.screenWidth >> 1;
        }

        if (level == 0) {
            selected = index;
            setScroll(index, rowOffsets.length);
            if (!GameCore.isLargeScreen) {
                softKeyRight = secondCommand;
            }
        } else if (level == 1) {
            // Opening a submenu records its top row and starts at its first row; the extra 2
            // passed to setScroll raises the scroll limit by two rows.
            currentSub = index;
            selected = 0;
            columnMenu.selectedRow[currentMenu] = 0;
            setScroll(0, rowOffsets.length + 2);
            if (!GameCore.isLargeScreen) {
                // While inside a submenu the right soft key becomes the back command.
                softKeyRight = firstCommand;
            }
        }

        MathUtil.init();
        boolean largeScreen = GameCore.isLargeScreen;
        int screenHeight = GameCore.screenHeight;

        if (currentMenu == 1) {
            columnMenu.setColumnItems(currentMenu, menuItems[currentSub]);
        }
        if (currentMenu == 0) {
            columnMenu.setColumnItems(currentMenu, menuLabels);
        }
        if (currentMenu == 2) {
            // The mode list returns early without a layout update here; select still calls
            // updateLayout afterwards.
            if (currentSub == 0) {
                columnMenu.setColumnItems(currentMenu, menuItems[6]);
                return;
            }
            // The settings labels are rewritten from stored preferences: "graphic" equal to 1
            // means low graphics, and sound is on only when "dissound" is 1.
            if (currentSub == menuForum) {
                columnMenu.setColumnItems(currentMenu, menuItems[8]);
                boolean lowGraphic = Config.loadPrefInt("graphic") == 1;
                new StringBuffer().append("last  grap= ").append(lowGraphic).append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                MathUtil.init();
                updateLayout();
                columnMenu.columnLabels[2][0] = "Đồ họa: " + (lowGraphic ? "Thấp" : "Cao");
                GameConfig.soundOn = Config.loadPrefInt("dissound") == 1;
                columnMenu.columnLabels[2][1] = (GameConfig.soundOn ? "Bật" : "Tắt") + " âm thanh";
            }
        }
    }

    /**
     * Called each frame; Camera.x advances by one each time, and activate resets it to 0.
     */
    public final void update() {
        Camera.x++;
        // ease the scroll position towards the target row
        if (scrollPos != scrollTarget) {
            // Each step covers a quarter of the remaining distance, and the fraction is kept in
            // scrollVel. Going from scrollPos 0 to scrollTarget 40: scrollDelta is 160, scrollPos
            // moves 10 and scrollVel drops to 0. Next, scrollDelta 120 moves it 7 to 17 and leaves
            // 8. Next, 92 plus 8 moves it 6 to 23.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVel += scrollDelta;
            scrollPos += scrollVel >> 4;
            scrollVel &= 15;
        }

        TrainingScreen.bombManager.releaseResources();
        Boss.instance.updateAttack();
        columnMenu.update();
        super.update();
    }

    /**
     * Players whose level2 is below 2 skip the mode list: the map caches are emptied and mode 1
     * starts at once. Others get the level-2 mode list, since currentSub and selected are both 0
     * when this runs from the fight submenu.
     */
    private void startMatch() {
        if (MyMidlet.player.level2 < 2) {
            System.out.println("CLEAR MAP");
            Map.maps.removeAllElements();
            Map.imageCache.removeAllElements();
            startMode((byte) 1);
        } else {
            setMenu(2, selected);
        }

        RoomScreen.reloadRequested = false;
    }

    /**
     * Dispatches on the open level, then on currentSub, then on selected. Top rows 0 to 3 open the
     * submenu with the same index, and most network requests are followed by MessageBox.show().
     * updateLayout runs at the end unless the forum submenu returns early.
     */
    public final void select() {
        new StringBuffer().append("currMenu= ").append(currentMenu).append("select= ").append(selected);
        MathUtil.init();
        if (currentMenu == 0) {
            if (selected == 0) {
                setMenu(1, selected);
            } else if (selected == menuTeam) {
                setMenu(1, selected);
            } else if (selected == menuRank) {
                setMenu(1, selected);
            } else if (selected == menuForum) {
                setMenu(1, selected);
            } else if (selected == menuAccount) {
                // Account is handled by the login screen through a two-item list: codes 3000 and
                // 3001 when an account is saved, 3003 and 3002 when none is.
                LoginScreen loginScreen;
                if ((loginScreen = LoginScreen.getInstance()).hasSavedAccount) {
                    ItemList accountMenu = new ItemList("do show menu account");
                    accountMenu.addElement(new MenuItem(Strings.cancelLabel(), loginScreen, 3000, null));
                    accountMenu.addElement(new MenuItem(Strings.editLabel(), loginScreen, 3001, null));
                    GameCore.listPanel.showList(accountMenu);
                } else {
                    ItemList accountMenu = new ItemList("do show menu account 2");
                    accountMenu.addElement(new MenuItem(Strings.cancelLabel(), loginScreen, 3003, null));
                    accountMenu.addElement(new MenuItem(Strings.registerLabel(), loginScreen, 3002, null));
                    GameCore.listPanel.showList(accountMenu);
                }
            } else if (selected == menuExit) {
                // This row disconnects from the server, then shows and activates the login screen.
                MathUtil.init();
                NetworkManager.getInstance().disconnect();
                LoginScreen.getInstance().showLoginScreen();
                LoginScreen.getInstance().activate();
            }
        } else if (currentMenu == 1) {
            // Fight submenu rows follow the order of menuItems[0].
            if (currentSub == 0) {
                switch (selected) {
                    case 0:
                        startMatch();
                        break;

                    case 1:
                        GameClient.getInstance().requestLogout();
                        MessageBox.show();
                        break;

                    case 2:
                        // Screens wider than twice TabPanel.highlightWidth clear the HUD panels
                        // and get a new TabPanel; narrower screens get the compact HUD view.
                        if (GameCore.screenWidth > 2 * TabPanel.highlightWidth) {
                            GameCore.hud.clearPanels();
                            GameCore.hud.refresh();
                            GameCore.tabPanel = new TabPanel();
                            GameCore.tabPanel.openSub();
                            GameCore.tabPanel.show();
                            break;
                        }
                        GameCore.hud.showCompact();
                        GameCore.hud.refresh();
                        break;

                    case 3:
                        // Same width test as row 2, with clearWidePanels and showWideCompact in
                        // place of the row 2 calls.
                        if (GameCore.screenWidth > 2 * TabPanel.highlightWidth) {
                            GameCore.hud.clearWidePanels();
                            GameCore.hud.refresh();
                            GameCore.tabPanel = new TabPanel();
                            GameCore.tabPanel.openSub();
                            GameCore.tabPanel.show();
                            break;
                        }
                        GameCore.hud.showWideCompact();
                        GameCore.hud.refresh();
                        break;

                    // Sets the reload and chat flags before disconnecting and clearing chat, then
                    // opens a page with the success text.
                    case 4:
                        RoomScreen.reloadRequested = false;
                        forceReload = true;
                        TrainingScreen.inChatMode = true;
                        GameClient.getInstance().disconnect();
                        TrainingScreen.chatMessages.removeAllElements();
                        GameCore.openPage(Strings.successMsg());
                        break;
                    default:
                        break;
                }
            } else if (currentSub == menuTeam) {
                // Rows 2 and 3 act only when the team list has exactly four entries; they set team
                // 0 and team 1. With the two-entry list from initMenus the keys cannot reach them,
                // because wrap-around uses the list length.
                switch (selected) {
                    case 0:
                        MessageBox.show();
                        GameClient.getInstance().requestLeave();
                        break;

                    case 1:
                        MessageBox.show();
                        GameClient.getInstance().requestDiscard();
                        break;
                    case 2:
                        if (GameMenu.menuItems[menuTeam].length == 4) {
                            int teamIndex = 0;
                            GameCore.setTeam((byte) 0);
                        }
                        break;
                    case 3:
                        if (GameMenu.menuItems[menuTeam].length == 4) {
                            int teamIndex = 1;
                            GameCore.setTeam((byte) 1);
                        }
                        break;
                    default:
                        break;
                }
            } else if (currentSub == menuRank) {
                switch (selected) {
                    case 0:
                        // bảng xếp hạng
                        GameClient.getInstance().sendRequest((byte) 0, -1);
                        MessageBox.show();
                        break;

                    case 1:
                        // xếp hạng cấp độ
                        GameCore.hud.showRanking();
                        GameCore.hud.refresh();
                        break;

                    case 2:
                        // xếp hạng
                        GameClient.getInstance().sendCode((byte) -1);
                        MessageBox.show();
                        break;

                    case 3:
                        // biệt đội
                        GameCore.hud.showTeamList();
                        GameCore.hud.refresh();
                        break;

                    case 4:
                        // thành tích
                        GameClient.getInstance().requestLeaveTeam();
                        MessageBox.show();
                        break;
                    default:
                        break;
                }
            } else if (currentSub == menuForum) {
                // A one-entry forum list has no settings row, so any selection past row 0 does
                // nothing.
                if (GameMenu.menuItems[menuForum].length == 1 && selected > 0) {
                    return;
                }

                switch (selected) {
                    case 0:
                        // diễn đàn
                        try {
                            // Opens the forum page through the platform; any failure is ignored.
                            MyMidlet.midlet.platformRequest("http://forum.gamestudio.example/");
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        // Reaches the settings list because currentSub equals menuForum here; the
                        // selection and column highlight restart at row 0.
                        setMenu(2, selected);
                        selected = 0;
                        columnMenu.selectedRow[2] = 0;
                        break;
                    case 2:
                        GameCore.showMessage("Vui lòng thử lại sau 5 giây");
                        break;
                    default:
                        break;
                }
            }
        } else if (currentMenu == 2) {
            // Mode list: row 0 sends a match request with 0 and -1, and other rows start the mode
            // equal to their index, so "2 VS 2" on row 2 sends mode 2. Chat mode is turned off
            // either way.
            if (currentSub == 0) {
                PlayerManager.clearPlayers();
                if (selected == 0) {
                    Map.imageCache.removeAllElements();
                    GameClient.getInstance().sendMatch((byte) 0, (byte) -1, null);
                    MessageBox.show();
                } else {
                    Map.imageCache.removeAllElements();
                    startMode((byte) selected);
                }

                TrainingScreen.inChatMode = false;
            } else if (currentSub == menuForum) {
                switch (selected) {
                    case 0: {
                        // Flips the stored graphic setting: 1 (low) becomes 0 (high), and anything
                        // else becomes 1. Switching to low also stores effect 1. The alert's
                        // restart command sends 9999, which exits the game.
                        int newGraphic = Config.loadPrefInt("graphic") == 1 ? 1 : 0;
                        newGraphic = newGraphic != 0 ? 0 : 1;
                        columnMenu.columnLabels[2][0] = "Đồ họa: " + (newGraphic != 0 ? "Thấp" : "Cao");
                        if (newGraphic != 0) {
                            MathUtil.savePrefInt("effect", 1);
                        }

                        MathUtil.savePrefInt("graphic", newGraphic != 0 ? 1 : 0);
                        GameCore.showAlert("Vui lòng khởi động lại game để thay đổi cấu hình", new MenuItem(Strings.restartLabel(), this, 9999, null));
                        break;
                    }

                    case 1:
                        // Sound toggles at once and is stored as 1 for on, matching the check in
                        // initMenus and setMenu.
                        GameConfig.soundOn = !GameConfig.soundOn;
                        columnMenu.columnLabels[2][1] = (GameConfig.soundOn ? "Bật" : "Tắt") + " âm thanh";
                        MathUtil.savePrefInt("dissound", GameConfig.soundOn ? 1 : 0);
                        break;
                    default:
                        break;
                }
            }
        } else if (currentMenu == 3) {
            // Depth 3 starts the mode one below the selected row when currentSub is 0.
            MathUtil.init();
            if (currentSub == 0) {
                startMode((byte) (selected - 1));
            }

            TrainingScreen.inChatMode = false;
        }

        updateLayout();
    }

    /**
     * Only mode 5 marks RoomScreen active; every call then sends the start request and shows the
     * message box.
     */
    private static void startMode(byte mode) {
        if (mode == 5) {
            RoomScreen.active = true;
        } else {
            RoomScreen.active = false;
        }

        GameClient.getInstance().sendStart(mode);
        MessageBox.show();
    }

    /**
     * Drawing order: background, the footer on tall screens, the stats panel and character, the
     * base screen, the badge and the menu column, then the footer on short screens so it sits on
     * top. An open popup stops drawing after the background and footer.
     */
    public final void paint(Graphics2 g) {
        // paint bg start menu
        Background.drawBackground(g);
        // Undoes any translation left on g, so the coordinates below are screen coordinates.
        g.translate(-g.getOriginX(), -g.getOriginY());
        if (!GameCore.hud.hudHidden && GameCore.screenHeight > 220) {
            GameCore.superPaintFooter(g);
        }
        if (GameCore.popup != null) {
            return;
        }
        // The stats panel sits 90 pixels from the right edge, or 82 on screens narrower than 200.
        int panelRight = GameCore.screenWidth - 90;
        if (GameCore.screenWidth < 200) {
            panelRight = GameCore.screenWidth - 82;
        }

        Boss uData = MyMidlet.player;
        // The panel is anchored 63 pixels above the first menu row, so it moves with that row.
        int panelTopY = columnMenu.itemY[0] - 63;

        BaseScreen.drawPanel(g, panelRight, panelTopY + 20, 80, 149);
        Font2.textWrapper.drawText(g, MyMidlet.player.title, panelRight + 40, panelTopY + 26, 2);
        Font2.nameText.drawText(g, uData.levelText, panelRight + 50, panelTopY + 40, 2);
        SpriteCache.draw(g, uData.levelIcon, panelRight + 5, panelTopY + 45, 0, 0, false);

        // experience bar
        int expBarY = panelTopY + 55;
        int expBarX = panelRight + 25;
        int expPercent = MyMidlet.player.expPercent;
        TrainingScreen.drawLineBar(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image, expBarX, expBarY, 50, g);
        // The bar is 50 pixels wide and expPercent is halved, so 100 fills it and 64 fills 32
        // pixels.
        g.fillRect(expBarX, expBarY, expPercent >> 1, 7);
        TrainingScreen.drawLineFrame(TrainingScreen.lineColor00Image, TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image, expBarX, expBarY, g);
        GameCore.paintHud(g);

        g.drawImage(avenger, panelRight + 4, panelTopY + 61, 0);

        int secondBarY = panelTopY + 68;
        int secondBarX = panelRight + 25;
        int lastTick = MyMidlet.player.lastTick;
        TrainingScreen.drawLineBar(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image, secondBarX, secondBarY, 50, g);
        // Same 50-pixel bar for lastTick, halved the same way.
        g.fillRect(secondBarX, secondBarY, lastTick >> 1, 7);
        TrainingScreen.drawLineFrame(TrainingScreen.lineColor20Image, TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image, secondBarX, secondBarY, g);
        GameCore.paintHud(g);

        Font2 scoreFont = Font2.statFont;
        Font2 valueFont = Font2.statBorderFont;
        int currentY = panelTopY + 81;
        // Five stat rows 17 pixels apart, each with an icon on the left and text 21 pixels to its
        // right: pendingTick, nameText, description, code and the Boss count pair.
        g.drawRegion(itemImg2, 0, 0, 16, 16, 0, panelRight + 6, currentY, 0);
        scoreFont.drawText(g, "" + uData.pendingTick, panelRight + 27, currentY + 2, 0, valueFont);
        currentY += 17;
        g.drawImage(kdaImage, panelRight + 6, currentY, 0);
        scoreFont.drawText(g, "" + uData.nameText, panelRight + 27, currentY + 2, 0, valueFont);
        currentY += 17;
        g.drawImage(TabPanel.buffImage, panelRight + 6, currentY, 0);
        scoreFont.drawText(g, MyMidlet.player.description, panelRight + 27, currentY + 2, 0, valueFont);
        currentY += 17;
        g.drawImage(TabPanel.background, panelRight + 6, currentY, 0);
        scoreFont.drawText(g, MyMidlet.player.code, panelRight + 27, currentY + 2, 0, valueFont);
        currentY += 17;
        g.drawImage(TabPanel.altCoinIcon, panelRight + 6, currentY, 0);
        scoreFont.drawText(g, Boss.curCount + "/" + Boss.maxCount, panelRight + 27, currentY + 2, 0, valueFont);

        // Short, wide screens place the character beside the content area; otherwise it stands 180
        // pixels below the panel top.
        if (GameCore.screenHeight <= 220 && GameCore.screenWidth > 220) {
            Boss.instance.posX = GameCore.contentX + 8;
            Boss.instance.posY = GameCore.contentSize + 10;
        } else {
            Boss.instance.posX = panelRight + 40;
            Boss.instance.posY = panelTopY + 180;
        }

        if (!Boss.instance.isGuarded()) {
            g.drawImage(stoneImage, Boss.instance.posX, Boss.instance.posY + 29, 1 | 16);
        }

        Boss.instance.renderBodyAt(g, Boss.instance.posX, Boss.instance.posY + 29);
        Boss.instance.renderTagAt(g, Boss.instance.posX + 24, Boss.instance.posY + 3);

        super.paint(g);

        // Shows the unread badge in the top-right corner only while the HUD is shown and the count
        // is positive.
        if (GameCore.hud.badgeCount > 0 && !GameCore.hud.hudHidden) {
            g.drawImage(RoomScreen.chatIcon, GameCore.screenWidth - 5, 5, 24);
            Font2.textWrapper.drawText(g, String.valueOf(GameCore.hud.badgeCount), GameCore.screenWidth - 28, 7, 1, Font2.badgeBorderFont);
        }

        if (!GameCore.hud.hudHidden) {
            columnMenu.render(g);
        }

        if (GameCore.screenHeight <= 220) {
            GameCore.superPaintFooter(g);
        }
    }

    /**
     * A hidden HUD discards key input, so nothing moves behind it.
     */
    public final void handleSoftKeys() { // nút lên xuống
        if (GameCore.hud.hudHidden) {
            BaseScreen.resetKeys();
            return;
        }

        super.handleSoftKeys();

        int moved;
        moved = 0;

        if (GameCore.keyStates[2]) {
            GameCore.keyStates[2] = false;
            moved = 1;
            // Key 2 steps back and key 8 forward, each wrapping: in a five-row list, row 0 goes
            // back to row 4 and row 4 forward to 0. The key flag is cleared so one press moves one
            // row.
            selected = selected - 1 < 0 ? rowOffsets.length - 1 : selected - 1;
            columnMenu.selectedRow[currentMenu] = selected;
        } else if (GameCore.keyStates[8]) {
            moved = 1;
            GameCore.keyStates[8] = false;
            selected = selected + 1 > rowOffsets.length - 1 ? 0 : selected + 1;
            columnMenu.selectedRow[currentMenu] = selected;
        }

        // Only a move re-targets the scroll; otherwise update keeps easing towards the old target.
        if (moved != 0) {
            setScroll(selected, rowOffsets.length);
        }

        if (GameCore.isLargeScreen) {
            columnMenu.handleInput();
            // On large screens a tap in the 30-by-30 square at the top-right corner opens the
            // ranking view and consumes the touch.
            if (GameCore.hud.messages.size() >= 0 && !GameCore.hud.hudHidden && GameCore.hitTest(GameCore.screenWidth - 30, 0, 30, 30) && GameCore.touchPending) {
                GameCore.touchPending = false;
                GameCore.hud.showRanking();
                GameCore.hud.refresh();
            }
        }

        BaseScreen.resetKeys();
    }

    /**
     * With rowHeight 20 and 8 visible rows, index 9 of 10 gives 180, above the limit 10 * 20 - 160
     * = 40, so the target is 40. A five-row list gives a negative limit, so the target ends at 0
     * and lists that fit never scroll. Large screens add 10 for every row but the first.
     */
    private void setScroll(int index, int count) {
        scrollTarget = index * rowHeight;
        if (GameCore.isLargeScreen && index != 0) {
            scrollTarget += 10;
        }

        int visibleHeight = maxVisibleRows * rowHeight;
        if (scrollTarget > count * rowHeight - visibleHeight) {
            scrollTarget = count * rowHeight - visibleHeight;
        }

        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

    }

    /**
     * Codes arrive from the menu items, dialogs and alerts this screen creates, and each code is
     * tested on its own. The account codes form a chain: 1007, then 1008, then 1011.
     */
    public final void onEvent(int action, Object data) {
        // Steps back one level, no lower than 0, keeping currentSub so the top row or submenu just
        // left is shown again; the column selection of the level being left is reset first.
        if (action == 1000) {
            columnMenu.selectedRow[currentMenu] = 0;
            int previousMenu;
            if ((previousMenu = currentMenu - 1) < 0) {
                previousMenu = 0;
            }

            setMenu(previousMenu, currentSub);
        }

        if (action == 1001) {
            // Both the yes command and the middle command send 1003; no sends 1004.
            GameCore.choiceDialog.setup(Strings.exitConfirmText(), new MenuItem(Strings.yesLabel(), this, 1003, null), new MenuItem("", this, 1003, null), new MenuItem(Strings.noLabel(), this, 1004, null));
            GameCore.choiceDialog.show();
        }

        if (action == 1002) {
            MathUtil.init();
            select();
        }

        // Confirmed exit: closes the popup, asks for a reload and activates the login screen.
        if (action == 1003) {
            GameCore.popup = null;
            GameCore.reloadPending = true;
            LoginScreen.getInstance().activate();
        }

        if (action == 1004) { // không đồng ý
            GameCore.closeDialog();
        }

        if (action == 1005) {
            String url = null;
            try {
                MyMidlet.midlet.platformRequest(url);
                MyMidlet.midlet.notifyDestroyed();
            } catch (Exception ex) {
            }
        }

        if (action == 1006) {
            // Opens serverHost through the platform and then destroys the midlet; failures of
            // either call are swallowed.
            String url = serverHost;
            try {
                MyMidlet.midlet.platformRequest(url);
                MyMidlet.midlet.notifyDestroyed();
            } catch (Exception ex) {
            }
        }

        // Second step of account creation: stores the typed password and asks for it again, with
        // commands 1011 and 1012. An empty field shows an alert whose command 1010 only clears the
        // popup.
        if (action == 1008) {
            if (GameCore.loginDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyPasswordMsg(), new MenuItem("", this, 1010, null));
                return;
            }
            accountNames[1] = GameCore.loginDialog.cardField.getText();
            (GameCore.loginDialog = new CardDialog()).showMessage(loginLabels[2], new MenuItem("", this, 1011, null), new MenuItem(Strings.okLabel(), this, 1012, null), 2);
            GameCore.loginDialog.show();
            // Focus goes to the field only on large screens when Graphics2.pointerCount is above
            // 1.
            if (GameCore.isLargeScreen && Graphics2.pointerCount > 1) {
                GameCore.loginDialog.cardField.focus();
            }
        }

        if (action == 1009) {
            GameCore.closeDialog();
        }

        if (action == 1010) {
            GameCore.popup = null;
        }

        // First step: resets the prompt titles, stores the account name and asks for the password
        // with commands 1008 and 1009.
        if (action == 1007) { // accept client account
            if (GameCore.loginDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyAccountMsg(), new MenuItem("", this, 1010, null));
                return;
            }
            loginLabels[0] = Strings.loginNameLabel();
            loginLabels[1] = Strings.loginPassLabel();
            loginLabels[2] = Strings.loginPhoneLabel();
            accountNames[0] = GameCore.loginDialog.cardField.getText();
            (GameCore.loginDialog = new CardDialog()).showMessage(loginLabels[1], new MenuItem("", this, 1008, null), new MenuItem(Strings.okLabel(), this, 1009, null), 2);
            GameCore.loginDialog.show();
            if (GameCore.isLargeScreen && Graphics2.pointerCount > 1) {
                GameCore.loginDialog.cardField.focus();
            }
        }

        // Last step: login runs only when the repeat equals the password; otherwise the dialog
        // stays open and a mismatch message is shown.
        if (action == 1011) { // xac nhan account tao
            if (GameCore.loginDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyConfirmMsg(), new MenuItem("", this, 1010, null));
                return;
            }
            accountNames[2] = GameCore.loginDialog.cardField.getText();
            if (accountNames[2].equals(accountNames[1])) {
                GameClient.getInstance().login(accountNames[0], accountNames[1]);
                GameCore.closeDialog();
                GameCore.showMessage(Strings.successMsg());
            } else {
                GameCore.showMessage(Strings.mismatchMsg());
            }
        }

        if (action == 1012) {
            GameCore.closeDialog();
        }

        // The restart command from the graphics alert ends the game.
        if (action == 9999) {
            MyMidlet.exitGame();
        }

        if (action == 999) {
            GameCore.closeDialog();
        }

    }
}
