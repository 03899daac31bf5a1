/*
 * Runs the lobby menu: a three-level list of tabs, submenus and room or settings choices, shown
 * beside a panel of the player's stats. initMenus fills the shared label tables and tab indices,
 * getInstance builds the one screen, and show returns it to the top level before display. update
 * eases the scroll, and handleInput moves the highlighted row. A selection reaches onSelect
 * through action 1002 in onResult, which either opens a deeper level via showMenu or sends a
 * server request. menuLevel, subMenuIndex and rowCounts are static, so every call shares one menu
 * position.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class GameMenu extends BaseScreen implements ActionListener {

    /**
     * Highlighted row in the current level; handleInput wraps it within 0 to rowCounts.length - 1,
     * and showMenu sets it when entering level 0 or 1.
     */
    public int selectIndex = 0;

    /**
     * Indices of the top-level tabs, set in initMenus; they are also slot numbers into menuItems,
     * so the submenu of tab 1 is menuItems[1].
     */
    private static byte MENU_BATTLE;
    public static byte MENU_SHOP;
    private static byte MENU_RANKING, MENU_FORUM, MENU_ACCOUNT, MENU_EXIT;

	private static String host = "wap.game.example";
	private TabBar menuView = new TabBar();
    private int listHeight;
    public static Image stoneImage = GameCore.loadImage("/gui2/stone.png"),
    logoImage;
    private static Image kdImage, kdaImage, avengerImage, itemImage;

    /**
     * Slots 0 to 3 hold the submenus of the first four tabs, 6 the room sizes and 8 the settings
     * labels; slots 4, 5 and 7 stay null, and onSelect opens submenus only for tabs 0 to 3.
     */
    public static String[][] menuItems = new String[9][];
    //cap cua menu
    public static int menuLevel;
    /**
     * Tab whose submenu is open; it is set only when showMenu enters level 1, then reused by the
     * back action and by level 2 to pick its list.
     */
    private static int subMenuIndex;
    public static String[] mainMenuItems = {""};
    /**
     * Only its length is read here: the row count of the current level, used for wrap-around,
     * scroll limits and visibleCount.
     */
    private static int[] rowCounts;
    /**
     * Carries the back label and action 1000; showMenu puts it on the right soft key inside
     * submenus.
     */
    private MenuItem okCommand;
    private MenuItem cancelCommand;
    private int rowHeight;
    private int firstVisible;
    private int visibleCount;
    public static GameMenu instance;
    public static boolean returningToLogin = false;
    public static boolean pending = false;
    private int scrollTarget;
    private int scrollPos;
    /**
     * Holds sixteenths of a pixel: update moves scrollPos by this value shifted right by 4 and
     * keeps the low four bits as the carry.
     */
    private int scrollVelocity;
    private int scrollDelta;
    private String[] accounts = new String[3];
    final String accountLabels[] = {Strings.usernamePrompt(), Strings.passwordPrompt(), Strings.confirmPasswordPrompt()};

    static {
        new ItemList("menuScroll");
    }

    public static void clearImages() {
        kdImage = null;
        kdaImage = null;
        logoImage = null;
        avengerImage = null;
    }
    /**
     * Must run before the menu is shown, since showMenu and onSelect read the tables and indices
     * it fills; the settings labels in slot 8 reflect the graphics flag and the stored sound
     * preference at the moment of the call.
     */
    public static void initMenus(int serverMode) {

        MENU_BATTLE = 0;
        MENU_SHOP = 1;
        MENU_RANKING = 2;
        MENU_FORUM = 3;
        MENU_ACCOUNT = 4;
        MENU_EXIT = 5;
        mainMenuItems = new String[]{Strings.battleMenuLabel(), Strings.shopMenuLabel(), Strings.rankingMenuLabel(), Strings.forumMenuLabel(), Strings.accountMenuLabel()};
        MathUtil.clearCache();
        menuItems[0] = new String[]{"Chi\u1ebfn \u0111\u1ea5u", Strings.quickMatchLabel(), Strings.equipmentLabel(), "Gh\u00e9p ng\u1ecdc", Strings.trainingLabel()};

        menuItems[MENU_RANKING] = new String[]{Strings.friendsLabel(), Strings.messagesLabel(), "X\u1ebfp h\u1ea1ng", "Bi\u1ec7t \u0111\u1ed9i", "Th\u00e0nh t\u00edch"};

        menuItems[MENU_FORUM] = new String[]{"Di\u1ec5n \u0111\u00e0n", Strings.settingsLabel()};

        menuItems[MENU_SHOP] = new String[]{Strings.shopItemsLabel(), Strings.specialShopLabel()};

        // Row 0 is a random room; onSelect passes rows 1 to 4 straight through as stage numbers,
        // so the order here decides which stage each label requests.
        menuItems[6] = new String[]{Strings.randomRoomLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4"};

        Formatter.loadInt("sound");
        //am thanh
        Config.soundDisabled = Formatter.loadInt("dissound") == 1;

        menuItems[8] = new String[]{"\u0110\u1ed3 h\u1ecda: " + Strings.graphicsLevels()[ScreenSettings.lowGraphics ? 1 : 0], (Config.soundDisabled ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh"};
    }
    /**
     * showMenu runs before rowHeight is set, so the scroll target it computes here is 0; later
     * calls use the real row height.
     */
    public GameMenu() {
        GameMenu gameMenu = this;
        new Particle(0, 1);
        BaseScreen.screenWidth = GameCore.width;
        BaseScreen.screenHeight = GameCore.height;
        menuLevel = 0;
        subMenuIndex = 0;
        showMenu(menuLevel, subMenuIndex);
        new ThreadLauncher(gameMenu);
        MenuItem menuItem = new MenuItem(Strings.backLabel(), gameMenu, 1000, null);
        gameMenu.okCommand = menuItem;
        menuItem = new MenuItem(Strings.exitLabel(), gameMenu, 1001, null);
        gameMenu.cancelCommand = menuItem;
        // Keypad devices get soft buttons: the title and the blank left button both fire 1002,
        // which runs onSelect, and the right button starts as exit.
        if (!GameCore.isTouch) {

            menuItem = new MenuItem(Strings.selectLabel(), gameMenu, 1002, null);
            gameMenu.titleButton = menuItem;
            menuItem = new MenuItem("", gameMenu, 1002, null);
            gameMenu.leftButton = menuItem;
            gameMenu.rightButton = gameMenu.cancelCommand;
        }
        if (GameCore.isTouch) {

            rowHeight = 32;
        } else {
            rowHeight = 20;
        }

        // Replaces the forum submenu built in initMenus: for the two listed distributors it has
        // only the forum row, otherwise it also keeps the settings row.
        if (Config.distributor != Config.storeDistributor && Config.distributor != Config.partnerDistributor) {

            menuItems[MENU_FORUM] = new String[]{"Di\u1ec5n \u0111\u00e0n", Strings.settingsLabel()};
        } else {

            menuItems[MENU_FORUM] = new String[]{"Di\u1ec5n \u0111\u00e0n"};
        }
 
    }
    /**
     * Works out how many rows fit and the panel height; it reads rowCounts, so showMenu must run
     * first. Keypad example with rowHeight 20 and layoutHeight 180: (180 - 20) / 20 = 8 rows, cut
     * to 5 when the level has five rows, giving listHeight 5 * 20 + 35 = 135, below the 154 cap.
     */
    private void updateLayout() {
        firstVisible = 0;
        visibleCount = (GameCore.layoutHeight - 20) / rowHeight;
        if (GameCore.isTouch) {
            visibleCount = (GameCore.height - BaseScreen.buttonHeight - 10) / rowHeight;

        }
        if (visibleCount >= rowCounts.length) {
            visibleCount = rowCounts.length;
        }
        listHeight = visibleCount * rowHeight + 15 + 20;
        // Eight 20-pixel rows would give 195, which is cut to 154 on keypad devices; touch devices
        // cap at the screen height minus the button bar plus 15.
        if (listHeight > (!GameCore.isTouch ? 142 + 12 : GameCore.height - BaseScreen.buttonHeight + 15)) {
            int i2;
            if (!GameCore.isTouch) {
                i2 = 142 + 12;
            } else {
                i2 = GameCore.height - BaseScreen.buttonHeight + 15;
            }
            listHeight = i2;
        }
    }
    /**
     * Creates the shared screen on the first call and returns the same object afterwards; the null
     * check is not synchronized.
     */
    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }
        return instance;
    }
    /**
     * Resets the lobby to its top level on every display: camera and menu position, images missing
     * since clearImages, the profile, the training log and the players, plus a fresh TabBar with
     * the main tabs; showMenu(0, 0) then syncs the scroll and the buttons.
     */
    public final void show() {
        Camera.camY = 0;
        Camera.camX = 0;
        menuLevel = 0;
        subMenuIndex = 0;

        ListPanel.releaseItemIcons();
        if (kdImage == null) {
            kdImage = GameCore.loadImage("/kd.png");
        }
        if (kdaImage == null) {
            kdaImage = GameCore.loadImage("/kda.png");
        }
        if (logoImage == null) {
            if (Config.distributor == Config.partnerDistributor) {

                logoImage = GameCore.loadImage("/gui/logoGameSmallap.png");
            } else {
                logoImage = GameCore.loadImage("/gui/logoGameSmall.png");
            }
        }
        if (avengerImage == null) {
            avengerImage = GameCore.loadImage("/gui2/avenger.png");
        }
        if (itemImage == null) {
            itemImage = GameCore.loadImage("/item/2.png");
        }
        Account.profile = null;
        if (Account.getInstance() != null) {
            Formatter formatA = Account.getInstance().mainRecord.store;
            Formatter formatB = Account.getInstance().backupRecord.store;
        }

        TrainingScreen.messageLog.removeAllElements();

        BossActor.preview.state = 2;
        returningToLogin = false;
        menuView = new TabBar();

        menuView.setTabItems(0, mainMenuItems);
        showMenu(menuLevel, subMenuIndex);

        PlayerManager.clearPlayers();

        super.show();
        PlayerManager.clearPlayers();
    }
    /**
     * Switches to a level and rebuilds what depends on it: rowCounts sized to its labels, the
     * selection, the scroll target, the right soft key and the TabBar row. At level 0, index is
     * the tab to highlight; at level 1, it is the tab whose submenu opens with row 0 highlighted.
     * Level 2 picks room sizes or settings by subMenuIndex and keeps the selection and scroll.
     */
    public final void showMenu(int _menuLevel, int index) {

        new StringBuffer("1 leve= ").append(_menuLevel).append(" select= ").append(index);
        MathUtil.clearCache();
        if (_menuLevel == 0) {
            rowCounts = new int[mainMenuItems.length];
        } else if (_menuLevel == 1) {
            rowCounts = new int[menuItems[index].length];
        } else if (_menuLevel == 2) {
            if (subMenuIndex == 0) {
                rowCounts = new int[menuItems[6].length]; 
            } else if (subMenuIndex == MENU_FORUM) {
                rowCounts = new int[menuItems[8].length];
            } else {
                rowCounts = new int[menuItems[index].length];
            }
        }
        GameMenu.menuLevel = _menuLevel;
        MathUtil.clearCache ();
        for (int i = 0; i < rowCounts.length; i++) {
            rowCounts[i] = GameCore.width >> 1;
        }
        if (_menuLevel == 0) {
            this.selectIndex = index;
            updateScroll(index, rowCounts.length);
            if (!GameCore.isTouch) {
                rightButton = cancelCommand;

            }
        } else if (_menuLevel == 1) {
            subMenuIndex = index;
            this.selectIndex = 0;
            menuView.selectedRow[GameMenu.menuLevel] = 0;
            // Two extra rows raise the scroll limit, so submenu rows can scroll further than the
            // top-level list allows.
            updateScroll(0, rowCounts.length + 2);
            if (!GameCore.isTouch) {
                rightButton = okCommand;

            }
        }
        MathUtil.clearCache ();
        boolean z = GameCore.isTouch;
        int i = GameCore.height;

        if (menuLevel == 1) {

            menuView.setTabItems(menuLevel, menuItems[subMenuIndex]);
        }
        if (menuLevel == 0) {
            menuView.setTabItems(menuLevel, mainMenuItems);
        }
        if (menuLevel == 2) {
            if (subMenuIndex == 0) {

                menuView.setTabItems(menuLevel, menuItems[6]);
            } else if (subMenuIndex == MENU_FORUM) {
                menuView.setTabItems(menuLevel, menuItems[8]);
                // These labels come from the stored preferences, not from menuItems[8], so they
                // show what onSelect last saved.
                boolean z1 = Formatter.loadInt("graphic") == 1;
                new StringBuffer("last  grap= ").append(z1).append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                MathUtil.clearCache();
                updateLayout();
                String[][] tabLabels = menuView.tabLabels;
                int manhhinh = 0;
                tabLabels[2][manhhinh] = "\u0110\u1ed3 h\u1ecda: " + ((z1) ? "Th\u1ea5p" : "Cao");

                Config.soundDisabled = (Formatter.loadInt("dissound") == 1);


                menuView.tabLabels[2][1] = (Config.soundDisabled ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh";

            }
        }

    }
    /**
     * Each frame eases scrollPos toward scrollTarget, then ticks the map items, the preview figure
     * and the TabBar.
     */
    public final void update() {
        Camera.camX++;
        GameMenu gameMenu = this;
        if (gameMenu.scrollPos != gameMenu.scrollTarget) {
            GameMenu gameMenu2 = gameMenu;
            // Adds four times the remaining gap to the carried velocity, so each frame covers
            // about a quarter of the gap. Target 40 from 0: the first frame reaches position 10
            // with carry 0; the next builds velocity 120 and reaches position 17 with carry 8.
            gameMenu2.scrollDelta = gameMenu2.scrollTarget - gameMenu2.scrollPos << 2;
            gameMenu2.scrollVelocity += gameMenu.scrollDelta;
            GameMenu gameMenu3 = gameMenu;
            gameMenu3.scrollPos += gameMenu.scrollVelocity >> 4;
            gameMenu.scrollVelocity &= 15;
        }
        
        TrainingScreen.mapItems.update();
        BossActor.preview.update();
        menuView.update();
        super.update();
    }
    /**
     * Players below level 2 skip the room list: the cached maps are cleared and stage 1 is
     * requested at once, while others get the level-2 room list. The room flag is cleared either
     * way.
     */
    private void resetMap() {

        if (MyMidlet.player.level < 2) {
            System.out.println("CLEAR MAP");
            MapManager.maps.removeAllElements();
            MapManager.mapImages.removeAllElements();
            setStage((byte) 1);
        } else {
            showMenu(2, selectIndex);
        }

        GameRoomScreen.roomOpen = false;
    }
    /**
     * Acts on the highlighted row by menuLevel and subMenuIndex. Deeper lists open through
     * showMenu; other rows send a Connection2 request followed by Popup.show(), or switch the main
     * panel's view. updateLayout runs last so the visible row count follows any level change.
     */
    public final void onSelect() {

        new StringBuffer("currMenu= ").append(menuLevel).append("select= ").append(selectIndex);
        MathUtil.clearCache();
        if (menuLevel == 0) {
            if (selectIndex == 0) {
                showMenu(1, selectIndex);
            } else if (selectIndex == MENU_SHOP) {

                showMenu(1, selectIndex);
            } else if (selectIndex == MENU_RANKING) {
                showMenu(1, selectIndex);
            } else if (selectIndex == MENU_FORUM) {
                showMenu(1, selectIndex);
            } else if (selectIndex == MENU_ACCOUNT) {
                // The account tab opens a popup handled by the Account object, with actions 3000
                // and 3001 when the account is linked and 3003 and 3002 otherwise.
                Account account;
                if ((account = Account.getInstance()).linked) {
                    ItemList itemList = new ItemList("do show menu account");
                    itemList.addElement(new MenuItem(Strings.linkAccountLabel(), account, 3000, null));
                    itemList.addElement(new MenuItem(Strings.logoutLabel(), account, 3001, null));
                    GameCore.menu.open(itemList);

                } else {
                    ItemList itemList = new ItemList("do show menu account 2");
                    itemList.addElement(new MenuItem(Strings.linkAccountLabel(), account, 3003, null));
                    itemList.addElement(new MenuItem(Strings.registerLabel(), account, 3002, null));
                    GameCore.menu.open(itemList);

                }

            } else if (selectIndex == MENU_EXIT) {

                MathUtil.clearCache();
                SessionManager.getInstance().close();
                Account.getInstance().logout();
                Account.getInstance().showLogin();
            }
        } else if (menuLevel == 1) {
            if (subMenuIndex == 0) {
                switch (selectIndex) {
                    case 0:
                        resetMap();
                        break;
                    case 1:
                        Connection2.getInstance().requestQuickMatch();
                        Popup.show();
                        break;
                    case 2:
                        // Screens wider than two list rows show this view beside a new side
                        // ListPanel; narrower screens use a single full view.
                        if (GameCore.width > 2 * ListPanel.rowWidth) {

                            GameCore.mainPanel.openSecondView();
                            GameCore.mainPanel.onEnter();
                            GameCore.sidePanel = new ListPanel();
                            GameCore.sidePanel.enterMenuView();
                            GameCore.sidePanel.onEnter();

                        } else {

                            GameCore.mainPanel.openThirdView();
                            GameCore.mainPanel.onEnter();
                        }
                        break;
                    case 3:
                        if (GameCore.width > 2 * ListPanel.rowWidth) {
                            GameCore.mainPanel.resetCaches();
                            GameCore.mainPanel.onEnter();
                            GameCore.sidePanel = new ListPanel();
                            GameCore.sidePanel.enterMenuView();
                            GameCore.sidePanel.onEnter();
                        } else {
                            GameCore.mainPanel.openSlotView();
                            GameCore.mainPanel.onEnter();
                        }
                        break;
                    case 4:
                        GameRoomScreen.roomOpen = false;
                        GameMenu.returningToLogin = true;
                        TrainingScreen.trainingRequested = true;
                        Connection2.getInstance().requestTraining();
                        TrainingScreen.messageLog.removeAllElements();
                        GameCore.showLoading(Strings.pleaseWaitMessage());
                        break;
                }
            } else if (subMenuIndex == MENU_SHOP) {

                switch (selectIndex) {
                    case 0:
                        Popup.show();

                        Connection2.getInstance().requestShopItems();
                        break;
                    case 1:
                        Popup.show();

                        Connection2.getInstance().requestSpecialShop();
                        break;
                    case 2:
                        // Acts only when the shop submenu has four entries; initMenus gives it
                        // two, so rows 2 and 3 then do nothing.
                        if (menuItems[MENU_SHOP].length == 4) {
                            GameCore.openShop((byte) 0);
                        }
                        break;
                    case 3:
                        if (menuItems[MENU_SHOP].length == 4) {
                            GameCore.openShop((byte) 1);
                        }
                        break;
                }
            } else if (subMenuIndex == MENU_RANKING) {

                switch (selectIndex) {
                    case 0:
                        Connection2.getInstance().requestFriendList((byte) 0, -1);
                        Popup.show();
                        break;
                    case 1:
                        GameCore.mainPanel.enterLoadingView();
                        GameCore.mainPanel.onEnter();
                        break;
                    case 2:

                        Connection2.getInstance().requestRanking((byte) -1);
                        Popup.show();
                        break;
                    case 3:

                        GameCore.mainPanel.enterTradeView();
                        GameCore.mainPanel.onEnter();
                        break;
                    case 4:
                        Connection2.getInstance().requestAchievements();
                        Popup.show();
                        break;
                }
            } else if (subMenuIndex == MENU_FORUM) {

                // With the single-row forum submenu only row 0 acts, and this return also skips
                // updateLayout.
                if (menuItems[MENU_FORUM].length == 1 && selectIndex > 0) {
                    return;
                }
                switch (selectIndex) {
                    case 0:
                        try {

                            MyMidlet.instance.platformRequest("http://forum.game.example/");
                        } catch (Exception err) {
                        }
                        break;
                    case 1:
                        showMenu(2, selectIndex);
                        break;
                    case 2:
                        GameCore.showMessage("Vui l\u00f2ng th\u1eed l\u1ea1i sau 5 gi\u00e2y");
                        break;
                }
            }

        } else if (menuLevel == 2) {
            //chon map
            if (subMenuIndex == 0) {
                // Room choice: row 0 joins a random room and the other rows request the stage
                // numbered by the row; both paths clear the players and the cached map images
                // first.
                PlayerManager.clearPlayers();
                if (selectIndex == 0) {
                    MapManager.mapImages.removeAllElements();
                    Connection2.getInstance().joinRoom((byte) 0, (byte) -1, null);
                    Popup.show();
                } else {
                    MapManager.mapImages.removeAllElements();
                    setStage((byte) selectIndex);
                }
                TrainingScreen.trainingRequested = false;

            } else if (subMenuIndex == MENU_FORUM) {


                switch (selectIndex) {
                    case 0:
                        // toggle the graphics setting; it applies after a restart
                        boolean z12 = Formatter.loadInt("graphic") == 1;
                        z12 = !z12;
                        menuView.tabLabels[2][0] = "\u0110\u1ed3 h\u1ecda: " + (z12 ? "Th\u1ea5p" : "Cao");
                        // Switching to low graphics also stores effect 1; switching back leaves
                        // effect unchanged. The alert's OK fires 9999, which exits the app.
                        if (z12) {
                            MathUtil.saveInt("effect", 1);
                        }
                        MathUtil.saveInt("graphic", z12 ? 1 : 0);
                        GameCore.showAlert("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh", new MenuItem(Strings.okLabel(), this, 9999, null));
                        break;
                    case 1:
                        // Sound changes at once: the flag, its label and the stored dissound value
                        // flip together, so later rebuilds show the same state.
                        Config.soundDisabled = !Config.soundDisabled;

                        menuView.tabLabels[2][1] = (Config.soundDisabled ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh";
                        MathUtil.saveInt("dissound", Config.soundDisabled ? 1 : 0);
                        break;
                }
            }

        } else if (menuLevel == 3) {
            MathUtil.clearCache();
            if (subMenuIndex == 0) {
                setStage((byte) (selectIndex - 1));
            }
            TrainingScreen.trainingRequested = false;
        }
        updateLayout();
    }
    /**
     * Only stage 5 sets specialStage; every other stage clears it before the request goes out.
     */
    private static void setStage(byte stage) {
        if (stage == 5) {
            GameRoomScreen.specialStage = true;
        } else {
            GameRoomScreen.specialStage = false;
        }

        Connection2.getInstance().requestStage(stage);
        Popup.show();
    }

    /**
     * Draws the background, header, stat panel, preview figure, base screen, chat badge and
     * TabBar. Positions hang off the TabBar's first tab Y, so the panel follows the menu.
     */
    public final void render(Graphics2 g) {
        Graphics2 g2 = g;
        ScreenSettings.paintBackground(g);
        g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
        if (!GameCore.mainPanel.isLoaded) {
            if (GameCore.height > 220) {
                GameCore.paintHeader(g2);
            }
        }


        // While a popup is up, nothing past the header is drawn, not even the TabBar.
        if (GameCore.popup != null) {
            return;
        }

        GameMenu gameMenu = this;
        int panelX = GameCore.width - 90;
        if (GameCore.width < 200) {
            panelX = GameCore.width - 82;
        }
        BossActor player = MyMidlet.player;
        int top = gameMenu.menuView.tabY[0] - 63;

        BaseScreen.drawPanel(g, panelX, top + 20, 80, 149);
        Fonts.primary.drawString(g, MyMidlet.player.name, panelX + 40, top + 26, 2);
        Fonts.secondary.drawString(g, player.title, panelX + 50, top + 40, 2);
        ImageCache.drawIcon(g, player.avatar, panelX + 5, top + 45, 0, 0, false);
        // bar frame, then the fill clipped to half the percentage
        int barY = top + 55;
        int barX = panelX + 25;
        int expPercent = MyMidlet.player.expPercent;
        TrainingScreen.drawBarFrame(TrainingScreen.barFrameLeft, TrainingScreen.barFrameMid, TrainingScreen.barFrameRight, barX, barY, 50, g);
        // The frame is 50 pixels wide, so half the percentage scales the fill: 60 percent clips to
        // 30 pixels, and 100 percent to the full 50.
        g.setClip(barX, barY, expPercent >> 1, 7);
        TrainingScreen.drawBarFill(TrainingScreen.expBarLeft, TrainingScreen.expBarMid, TrainingScreen.expBarRight, barX, barY, g);
        GameCore.resetClip(g);
        g.drawImage(avengerImage, panelX + 4, top + 61, 0);
        int avengerBarY = top + 68;
        int avengerBarX = panelX + 25;
        int avengerPercent = MyMidlet.player.avengerPercent;
        TrainingScreen.drawBarFrame(TrainingScreen.barFrameLeft, TrainingScreen.barFrameMid, TrainingScreen.barFrameRight, avengerBarX, avengerBarY, 50, g);
        g.setClip(avengerBarX, avengerBarY, avengerPercent >> 1, 7);
        TrainingScreen.drawBarFill(TrainingScreen.avengerBarLeft, TrainingScreen.avengerBarMid, TrainingScreen.avengerBarRight, avengerBarX, avengerBarY, g);
        GameCore.resetClip(g);
        int y = top + 81;
        g.drawRegion(itemImage, 0, 0, 16, 16, 0, panelX + 6, y, 0);
        Fonts.label.drawOutlined(g, player.itemCount + "", panelX + 27, y + 2, 0, Fonts.labelOutline);
        y += 17;
        g.drawImage(kdaImage, panelX + 6, y, 0);
        Fonts.label.drawOutlined(g, player.kdaCount + "", panelX + 27, y + 2, 0, Fonts.labelOutline);
        y += 17;
        g.drawImage(ListPanel.backgroundImage, panelX + 6, y, 0);

        Fonts.label.drawOutlined(g, MyMidlet.player.statusText, panelX + 27, y + 2, 0, Fonts.labelOutline);
        y += 17;
        g.drawImage(ListPanel.badgeIconB, panelX + 6, y, 0);

        Fonts.label.drawOutlined(g, MyMidlet.player.infoText, panelX + 27, y + 2, 0, Fonts.labelOutline);
        y += 17;
        g.drawImage(ListPanel.blinkAltImage, panelX + 6, y, 0);

        Fonts.label.drawOutlined(g, BossActor.count + "/" + BossActor.capacity, panelX + 27, y + 2, 0, Fonts.labelOutline);
        // Tall or narrow screens keep the preview inside the panel; short wide screens move it to
        // the left of the layout.
        if (GameCore.height > 220 || GameCore.width <= 220) {
            BossActor.preview.drawX = panelX + 40;
            BossActor.preview.drawY = top + 180;
        } else {
            BossActor.preview.drawX = GameCore.layoutX + 8;
            BossActor.preview.drawY = GameCore.layoutHeight + 10;

        }

        if (!BossActor.preview.isReady()) {

            g.drawImage(stoneImage, BossActor.preview.drawX, BossActor.preview.drawY + 29, 17);
        }
        BossActor.preview.paintBody(g, BossActor.preview.drawX, BossActor.preview.drawY + 29);
        BossActor.preview.paintFace(g, BossActor.preview.drawX + 24, BossActor.preview.drawY + 3);

        super.render(g);

        if (GameCore.mainPanel.chatCount > 0 && !GameCore.mainPanel.isLoaded) {
            g.drawImage(GameRoomScreen.chatIcon, GameCore.width - 5, 5, 24);
            Fonts.primary.drawOutlined(g, GameCore.mainPanel.chatCount + "", GameCore.width - 28, 7, 1, Fonts.primaryOutline);
        }

        if (!GameCore.mainPanel.isLoaded) {
            menuView.render(g);
        }
        // On short screens the header is drawn last, over the menu; taller screens drew it first.
        if (GameCore.height <= 220) {
            GameCore.paintHeader(g);
        }
    }
    /**
     * While the main panel is loaded, all input is discarded. Otherwise keys 2 and 8 move
     * selectIndex with wrap-around and retarget the scroll, and touch input goes to the TabBar and
     * the chat icon. Input is reset on every path.
     */
    public final void handleInput() {
        if (GameCore.mainPanel.isLoaded) {
            BaseScreen.resetInput();
            return;
        }
        super.handleInput();
        boolean dirty = false;
        // Flags are cleared as they are read, so one press moves one row, and key 2 wins when both
        // are set. With five rows, key 2 from row 0 wraps to row 4.
        if (GameCore.keyPressed[2]) {
            dirty = true;
            GameCore.keyPressed[2] = false;

            selectIndex--;

            if (selectIndex < 0) {
                selectIndex = rowCounts.length - 1;
            }
            menuView.selectedRow[menuLevel] = selectIndex;
        } else if (GameCore.keyPressed[8]) {
            dirty = true;
            GameCore.keyPressed[8] = false;

            selectIndex++;
            if (selectIndex > rowCounts.length - 1) {
                selectIndex = 0;
            }
            menuView.selectedRow[menuLevel] = selectIndex;

        }

        if (dirty) {
            updateScroll(selectIndex, rowCounts.length);
        }
        // The 30 by 30 top-right corner is the chat icon; a click there opens the panel's loading
        // view.
        if (GameCore.isTouch) {
            menuView.handleInput();
            if (GameCore.mainPanel.chatMessages.size() >= 0 && !GameCore.mainPanel.isLoaded) {
                if (GameCore.isPointerIn(GameCore.width - 30, 0, 30, 30)) {

                    if (GameCore.pointerClicked) {

                        GameCore.pointerClicked = false;
                        GameCore.mainPanel.enterLoadingView();
                        GameCore.mainPanel.onEnter();
                    }
                }
            }
        }
        BaseScreen.resetInput();
    }

    /**
     * Puts the selected row at the top, then clamps the scroll between 0 and the offset that just
     * shows the last rows. With rows 20 high, four visible and five in all, row 4 gives 80, capped
     * at 5 * 20 - 80 = 20. A list shorter than the view gives a negative cap, which the final
     * clamp turns into 0.
     */
    private void updateScroll(int selIndex, int size_in) {
        scrollTarget = selIndex * rowHeight;
        if (GameCore.isTouch && selIndex != 0) {
            scrollTarget += 10;
        }
        int i = visibleCount * rowHeight;
        if (scrollTarget > size_in * rowHeight - i) {
            scrollTarget = size_in * rowHeight - i;
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
    }
    /**
     * Dispatches this screen's MenuItem actions by id; the registration steps return early on an
     * empty field without opening the next prompt.
     */
    public final void onResult(int actionId, Object returnValue) {
        // Back clears the current level's highlight and rebuilds one level up, clamped at 0. It
        // passes subMenuIndex, so level 1 reopens the same submenu and level 0 highlights the tab
        // that was left.
        if (actionId == 1000) {
            menuView.selectedRow[menuLevel] = 0;
            int prev;
            if ((prev = menuLevel - 1) < 0) {
                prev = 0;
            }
            showMenu(prev, subMenuIndex);
        }

        // Yes and the blank middle button both fire 1003, and no fires 1004.
        if (actionId == 1001) {
            GameMenu gameMenu = this;
            MenuItem accept = new MenuItem(Strings.yesLabel(), gameMenu, 1003, null);
            MenuItem refuse = new MenuItem("", gameMenu, 1003, null);
            MenuItem cancel = new MenuItem(Strings.noLabel(), gameMenu, 1004, null);
            GameCore.dialog.showConfirm(Strings.returnToLoginMessage(), accept, refuse, cancel);
            GameCore.dialog.show();
        }
        if (actionId == 1002) {
            MathUtil.clearCache ();
            onSelect();
        }

        if (actionId == 1003) {
            GameCore.popup = null;
            GameCore.loggingOut = true;
            Account.getInstance().showLogin();

        }
        if (actionId == 1004) {
            GameCore.closeDialog();

        }
        if (actionId == 1005) {

            String url = null;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();

            } catch (Exception error) {
            }

        }
        if (actionId == 1006) {

            // If platformRequest throws, the failure is ignored and the MIDlet is not destroyed.
            String url = host;

            try {

                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();

            } catch (Exception error) {
            }

        }


        // Second step: the password goes to accounts[1], then the confirmation prompt opens and
        // continues with 1011.
        if (actionId == 1008) {

            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyPasswordMessage(), new MenuItem("", this, 1010, null));
                return;
            }
            accounts[1] = GameCore.inputDialog.cardField.getText();
            GameCore.inputDialog = new DialogScreen();
            GameCore.inputDialog.showPromptWithType(accountLabels[2], new MenuItem("", this, 1011, null), new MenuItem(Strings.cancelLabel(), this, 1012, null), 2);
            GameCore.inputDialog.show();
            if ((GameCore.isTouch && Graphics2.zoomLevel > 1)) {
                GameCore.inputDialog.cardField.focus();
            }

        }
        if (actionId == 1009) {
            GameCore.closeDialog();
        }

        if (actionId == 1010) {
            GameCore.popup = null;
        }
        // First registration step: a non-empty username goes to accounts[0], and a fresh dialog
        // asks for the password, continuing with 1008 or cancelling with 1009; the prompt labels
        // are reset here.
        if (actionId == 1007) {
            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyUsernameMessage(), new MenuItem("", this, 1010, null));
                return;
            }
            accountLabels[0] = Strings.usernamePrompt();
            accountLabels[1] = Strings.passwordPrompt();
            accountLabels[2] = Strings.confirmPasswordPrompt();
            accounts[0] = GameCore.inputDialog.cardField.getText();
            GameCore.inputDialog = new DialogScreen();
            GameCore.inputDialog.showPromptWithType(accountLabels[1], new MenuItem("", this, 1008, null), new MenuItem(Strings.cancelLabel(), this, 1009, null), 2);
            GameCore.inputDialog.show();
            if ((GameCore.isTouch && Graphics2.zoomLevel > 1)) {
                GameCore.inputDialog.cardField.focus();
            }

        }
        // Last step: registration is sent only when the confirmation equals accounts[1]; otherwise
        // a mismatch message shows and nothing is sent.
        if (actionId == 1011) {

            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showAlert(Strings.emptyConfirmMessage(), new MenuItem("", this, 1010, null));
                return;
            }
            accounts[2] = GameCore.inputDialog.cardField.getText();
            if (accounts[2].equals(accounts[1])) {
                Connection2.getInstance().register(accounts[0], accounts[1]);
                GameCore.closeDialog();
                GameCore.showMessage(Strings.pleaseWaitMessage());
            } else {
                GameCore.showMessage(Strings.passwordMismatchMessage());
            }
        }
        if (actionId == 1012) {
            GameCore.closeDialog();

        }
        if (actionId == 9999) {
            
            MyMidlet.exitApp();
        }
        if (actionId == 999) {
            GameCore.closeDialog();
        }
    }
}
