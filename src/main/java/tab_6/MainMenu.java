/*
 * Runs the game's main menu screen as one shared instance from getInstance, showing up to three
 * menu levels plus a sidebar with the player's rank, experience, stats and animated character.
 * Level 0 lists menuTitles. Level 1 lists menuItems[currentSubMenu]. Level 2 lists menuItems[6]
 * (play modes) or menuItems[8] (settings). Keys move the selection in handleInput. Softkeys send
 * action codes to onResult, and code 1002 calls onSelect, which either calls setMenu to change
 * level or sends a request through EffectLoader. Menu level, sub-menu, row positions and item
 * arrays are static, so initMenus must fill them before the lists and MENU_* comparisons mean
 * anything.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

/**
 * Main menu screen — displays the game's top-level menu with sub-menus,
 * handles navigation, and renders avatar + sidebar info.
 *
 * @see tab_6.Screen
 */
public final class MainMenu extends Screen implements ResultHandler {
    // Current selected row index
    public int selected = 0;

    // Menu type constants (assigned by initMenus)
    private static byte MENU_MAIN;
    /**
     * Each constant is an index into both menuTitles and menuItems. All of them stay 0 until
     * initMenus runs, so the row checks in onSelect depend on that call having happened.
     */
    public static byte MENU_SHOP;
    private static byte MENU_RANKING;
    private static byte MENU_FORUM;
    private static byte MENU_ACCOUNT;
    private static byte MENU_EXIT;

    // Home-page host used for browser redirect
    private static String homeHost;

    // Widget that draws the scrollable list
    private LevelMenu menuList;

    // Total pixel height of the visible menu list area
    private int listHeight;

    // Stone image drawn under the character
    public static Image stoneImage = ImageLoader.loadImage("/gui2/stone.png");

    // Game logo
    public static Image logoImage;

    // Sidebar icons
    private static Image kdImage;
    /**
     * clearImages nulls these icons except itemImage, and enter reloads any icon that is null, so
     * the two can be called in any order.
     */
    private static Image kdaImage;
    private static Image avengerImage;
    private static Image itemImage;

    // Menu item strings for each menu level
    public static String[][] menuItems = new String[9][];
    /**
     * currentMenu is the depth (0, 1 or 2 via setMenu). currentSubMenu keeps the top-level row
     * chosen at level 1 and survives into level 2, where it picks which level-2 list is shown.
     */
    public static int currentMenu;
    private static int currentSubMenu;

    // Top-level menu titles
    public static String[] menuTitles = {""};

    // One entry per row of the current menu level
    private static int[] itemPositions;

    // Softkey buttons: back one level, and leave to the login screen
    private MenuItem cmdRetry;
    /**
     * cmdRetry sends 1000 (back) and cmdLogin sends 1001 (exit prompt) to onResult. On non-touch
     * devices setMenu makes cmdLogin the center button at level 0 and cmdRetry at level 1.
     */
    private MenuItem cmdLogin;

    // Row height and scrolling state
    private int rowHeight;
    /**
     * Both are set by computeRowLimits. scrollTo uses visibleRows to clamp the scroll target.
     */
    private int firstRow;
    private int visibleRows;

    // Singleton instance
    public static MainMenu instance;

    // Flags shared with other screens; forceReload is set when training starts
    public static boolean forceReload = false;
    public static boolean pendingLogout = false;

    // Smooth scrolling state
    private int scrollOffset;
    /**
     * scrollOffset is the pixel target set by scrollTo, and scrollPos eases toward it in onUpdate.
     * scrollVel carries the low four bits left over from each step.
     */
    private int scrollPos;
    private int scrollVel;
    private int scrollDelta;

    // Entered account values [0]=current, [1]=new, [2]=confirmation
    private String[] accountNames;

    // Prompt labels for each account field
    final String[] accountLabels;

    /**
     * Releases the logo and three sidebar icons. itemImage and stoneImage are left loaded.
     */
    public static void clearImages() {
        kdImage = null;
        kdaImage = null;
        logoImage = null;
        avengerImage = null;
    }

    /**
     * Fills slots 0, 1, 2, 3, 6 and 8 of menuItems. Slot 6 is the level-2 play-mode list and slot
     * 8 is the level-2 settings list. It also reads the stored sound flag so the settings label
     * matches it.
     */
    public static void initMenus(int mode) {
        MENU_MAIN = 0;
        MENU_SHOP = 1;
        MENU_RANKING = 2;
        MENU_FORUM = 3;
        MENU_ACCOUNT = 4;
        MENU_EXIT = 5;
        menuTitles = new String[]{
                Strings.mainMenuTitle(), Strings.shopMenuTitle(), Strings.rankingMenuTitle(), Strings.forumMenuTitle(), Strings.accountMenuTitle()};
        MathUtil.clearState();
        menuItems[0] = new String[]{"Chi\u1ebfn \u0111\u1ea5u", Strings.playList(), Strings.inventory(), "Gh\u00e9p ng\u1ecdc", Strings.training()};
        menuItems[MENU_RANKING] = new String[]{Strings.listTitle(), Strings.messages(), "X\u1ebfp h\u1ea1ng", "Bi\u1ec7t \u0111\u1ed9i", "Th\u00e0nh t\u00edch"};
        menuItems[MENU_FORUM] = new String[]{"Di\u1ec5n \u0111\u00e0n", Strings.settings()};
        menuItems[MENU_SHOP] = new String[]{Strings.shopList(), Strings.shopItems()};
        // Row 0 starts quick play. Rows 1 to 4 are passed by onSelect straight to changeScreen as
        // the mode byte, so row 3 requests mode 3.
        menuItems[6] = new String[]{Strings.quickPlay(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4"};
        EffectData.loadByte("sound");
        // soundOff is true only when the stored "dissound" byte equals 1, and the next label's
        // prefix follows it.
        Dialogs.soundOff = EffectData.loadByte("dissound") == 1 ? true : false;
        // The graphics label takes graphicsLevels()[1] when Background.enabled is true, else [0].
        // setMenu later overwrites it from the stored "graphic" byte.
        menuItems[8] = new String[]{
                "\u0110\u1ed3 h\u1ecda: " + Strings.graphicsLevels()[Background.enabled ? 1 : 0],
                (Dialogs.soundOff ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh"};
    }

    /**
     * Builds the single menu screen at level 0 with its softkeys and row height. initMenus is not
     * called here.
     */
    public MainMenu() {
        this.menuList = new LevelMenu();
        new Particle((short) 0, 1);
        accountNames = new String[3];
        accountLabels = new String[]{Strings.oldPasswordPrompt(), Strings.newPasswordPrompt(), Strings.confirmPasswordPrompt()};

        screenWidth = ImageLoader.width;
        screenHeight = ImageLoader.height;
        currentMenu = 0;
        currentSubMenu = 0;
        // rowHeight and visibleRows are still 0 at this point, so scrollTo sets scrollOffset to 0
        // whatever the device.
        setMenu(currentMenu, currentSubMenu);
        MainMenu menu = this;
        new RequestLauncher(menu);
        menu.cmdRetry = new MenuItem(Strings.back(), menu, 1000, null);
        menu.cmdLogin = new MenuItem(Strings.exitLabel(), menu, 1001, null);
        // Without a touch screen, both side softkeys send 1002 (select) and the center one opens
        // the exit prompt.
        if (!ImageLoader.touchScreen) {
            menu.rightButton = new MenuItem(Strings.select(), menu, 1002, null);
            menu.leftButton = new MenuItem("", menu, 1002, null);
            menu.centerButton = menu.cmdLogin;
        }

        if (ImageLoader.touchScreen) {
            rowHeight = 32;
        } else {
            rowHeight = 20;
        }

        // These builds keep a single forum row. onSelect then ignores any selection past row 0
        // while the list has length 1.
        if (Dialogs.buildType == Dialogs.buildRestricted || Dialogs.buildType == Dialogs.buildAp) {
            menuItems[MENU_FORUM] = new String[]{"Diễn đàn"};
        } else {
            menuItems[MENU_FORUM] = new String[]{"Diễn đàn", Strings.settings()};
        }

    }

    /**
     * Needs itemPositions to be set, which setMenu does. For example, on a non-touch screen with
     * centerY 160 and rowHeight 20, visibleRows = 140 / 20 = 7, which is capped to 5 for a 5-row
     * list. listHeight = 5 * 20 + 35 = 135, which is under the 154 cap. On touch screens the row
     * count comes from the height minus the button bar instead.
     */
    private void computeRowLimits() {
        this.firstRow = 0;
        this.visibleRows = (ImageLoader.centerY - 20) / this.rowHeight;
        if (ImageLoader.touchScreen) {
            this.visibleRows = (ImageLoader.height - Screen.buttonHeight - 10) / this.rowHeight;
        }

        if (this.visibleRows >= itemPositions.length) {
            this.visibleRows = itemPositions.length;
        }

        this.listHeight = this.visibleRows * this.rowHeight + 35;
        if (this.listHeight > (!ImageLoader.touchScreen ? 154 : ImageLoader.height - Screen.buttonHeight + 15)) {
            this.listHeight = !ImageLoader.touchScreen ? 154 : ImageLoader.height - Screen.buttonHeight + 15;
        }

    }

    /**
     * Creates the screen on the first call and returns that same object afterwards.
     */
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }

        return instance;
    }

    /**
     * Each visit resets to level 0 and reloads any released images. It then replaces the
     * LevelMenu, rebuilds the list, and calls cleanup both before and after the base enter.
     */
    public final void enter() {
        Camera.cameraY = 0;
        Camera.cameraX = 0;
        currentMenu = 0;
        currentSubMenu = 0;
        ActionMenu.unloadItemIcons();
        if (kdImage == null) {
            kdImage = ImageLoader.loadImage("/kd.png");
        }

        if (kdaImage == null) {
            kdaImage = ImageLoader.loadImage("/kda.png");
        }

        if (logoImage == null) {
            if (Dialogs.buildType == Dialogs.buildAp) {
                logoImage = ImageLoader.loadImage("/gui/logoGameSmallap.png");
            } else {
                logoImage = ImageLoader.loadImage("/gui/logoGameSmall.png");
            }
        }

        if (avengerImage == null) {
            avengerImage = ImageLoader.loadImage("/gui2/avenger.png");
        }

        if (itemImage == null) {
            itemImage = ImageLoader.loadImage("/item/2.png");
        }

        LoginScreen.instance = null;
        if (LoginScreen.getInstance() != null) {
            EffectData userData = LoginScreen.getInstance().userField.data;
            EffectData passData = LoginScreen.getInstance().passField.data;
        }

        TrainingScene.messageList.removeAllElements();
        Unit.instance.facing = 2;
        forceReload = false;
        // A new LevelMenu drops the remembered rows and labels from the previous visit.
        this.menuList = new LevelMenu();
        this.menuList.setLevelItems(0, menuTitles);
        setMenu(currentMenu, currentSubMenu);
        CharacterManager.cleanup();
        super.enter();
        CharacterManager.cleanup();
    }

    /**
     * level picks which list is shown. At level 0, index is the row to highlight. At level 1,
     * index is the top-level entry and is saved as currentSubMenu. At level 2, the list follows
     * currentSubMenu: 0 uses menuItems[6] and MENU_FORUM uses menuItems[8]. For example, choosing
     * the settings row (1) under the forum entry calls setMenu(2, 1), which sizes itemPositions to
     * the two settings rows.
     */
    public final void setMenu(int level, int index) {
        (new StringBuilder("1 leve= ")).append(level).append(" select= ").append(index);
        MathUtil.clearState();
        if (level == 0) {
            itemPositions = new int[menuTitles.length];
        } else if (level == 1) {
            itemPositions = new int[menuItems[index].length];
        } else if (level == 2) {
            if (currentSubMenu == 0) {
                itemPositions = new int[menuItems[6].length];
            } else if (currentSubMenu == MENU_FORUM) {
                itemPositions = new int[menuItems[8].length];
            } else {
                itemPositions = new int[menuItems[index].length];
            }
        }

        currentMenu = level;
        MathUtil.clearState();

        // Every row starts centered horizontally, for example at 120 on a 240-pixel-wide screen.
        for (int i = 0; i < itemPositions.length; ++i) {
            itemPositions[i] = ImageLoader.width >> 1;
        }

        if (level == 0) {
            // Going back to level 0 keeps the highlight on the entry just left, because onResult
            // passes currentSubMenu as index.
            this.selected = index;
            scrollTo(index, itemPositions.length);
            if (!ImageLoader.touchScreen) {
                // On non-touch devices the center softkey is exit at the top level and back at
                // level 1. Level 2 keeps the back button.
                centerButton = this.cmdLogin;
            }
        } else if (level == 1) {
            currentSubMenu = index;
            this.selected = 0;
            // Clears the LevelMenu's remembered row for this level so a new sublist opens on its
            // first row.
            this.menuList.selectedIndex[currentMenu] = 0;
            scrollTo(0, itemPositions.length + 2);
            if (!ImageLoader.touchScreen) {
                centerButton = this.cmdRetry;
            }
        } else if (level == 2) {
            this.selected = 0;
            this.menuList.selectedIndex[currentMenu] = 0;
            scrollTo(0, itemPositions.length);
        }

        MathUtil.clearState();
        boolean touch = ImageLoader.touchScreen;
        int height = ImageLoader.height;
        // The labels are pushed into the LevelMenu only after currentMenu is updated, because
        // setLevelItems is keyed by level.
        if (currentMenu == 1) {
            this.menuList.setLevelItems(currentMenu, menuItems[currentSubMenu]);
        }

        if (currentMenu == 0) {
            this.menuList.setLevelItems(currentMenu, menuTitles);
        }

        if (currentMenu == 2) {
            if (currentSubMenu == 0) {
                this.menuList.setLevelItems(currentMenu, menuItems[6]);
            } else if (currentSubMenu == MENU_FORUM) {
                this.menuList.setLevelItems(currentMenu, menuItems[8]);
                // The stored "graphic" byte equal to 1 picks the first label suffix and anything
                // else picks the second. Both labels are written after setLevelItems, so they
                // replace the text built by initMenus.
                boolean graphicLow = EffectData.loadByte("graphic") == 1;
                new StringBuffer("last  grap= ").append(graphicLow)
                        .append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                MathUtil.clearState();
                // The settings list has a different row count, so the row limits are recomputed
                // before the labels are replaced.
                this.computeRowLimits();
                this.menuList.labels[2][0] = "\u0110\u1ed3 h\u1ecda: " + (graphicLow ? "Th\u1ea5p" : "Cao");
                Dialogs.soundOff = EffectData.loadByte("dissound") == 1;
                this.menuList.labels[2][1] = (Dialogs.soundOff ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh";
            }
        }

    }

    /**
     * Eases scrollPos toward scrollOffset in sixteenths of a pixel. For example, with target 40,
     * pos 0 and vel 0: delta = 40 << 2 = 160, pos becomes 10 and vel 0. The next frame gives delta
     * 120, pos 17 and vel 8, then pos 23 and vel 4.
     */
    public final void onUpdate() {
        ++Camera.cameraX;
        if (scrollPos != scrollOffset) {
            // Subtraction binds tighter than the shift, so this is (scrollOffset - scrollPos) * 4.
            scrollDelta = scrollOffset - scrollPos << 2;
            scrollVel += scrollDelta;
            scrollPos += scrollVel >> 4;
            scrollVel &= 15;
        }

        TrainingScene.effectManager.update();
        Unit.instance.updateAi();
        this.menuList.updateScroll();
        super.onUpdate();
    }

    /**
     * Players with rankIndex below 2 skip the mode list: maps are cleared and mode 1 is requested
     * directly. Higher ranks see the level-2 play-mode list. Since selected is 0 here, setMenu(2,
     * 0) shows menuItems[6].
     */
    private void startNewGame() {
        if (MyMidlet.player.rankIndex < 2) {
            System.out.println("CLEAR MAP");
            MapManager.maps.removeAllElements();
            MapManager.mapImages.removeAllElements();
            changeScreen((byte) 1);
        } else {
            setMenu(2, this.selected);
        }

        RoomScreen.refreshPending = false;
    }

    /**
     * Acts on the highlighted row according to currentMenu and currentSubMenu. It ends by
     * recomputing the row limits because the list length may have changed.
     */
    public final void onSelect() {
        (new StringBuffer("currMenu= ")).append(currentMenu).append("select= ").append(this.selected);
        MathUtil.clearState();
        if (currentMenu == 0) {
            if (this.selected == 0) {
                // Rows 0 to 3 at the top level all open their own sublist, and the row number
                // doubles as the menuItems index.
                setMenu(1, this.selected);
            } else if (this.selected == MENU_SHOP) {
                setMenu(1, this.selected);
            } else if (this.selected == MENU_RANKING) {
                setMenu(1, this.selected);
            } else if (this.selected == MENU_FORUM) {
                setMenu(1, this.selected);
            } else if (this.selected == MENU_ACCOUNT) {
                // Account options go to LoginScreen as actions 3000/3001 when auto-login is on and
                // 3003/3002 when it is off, so the second entry switches the current setting.
                LoginScreen loginScreen;
                if ((loginScreen = LoginScreen.getInstance()).autoLogin) {
                    ObjectList accountMenu = new ObjectList("do show menu account");
                    accountMenu.addElement(new MenuItem(Strings.accountOption(), loginScreen, 3000, null));
                    accountMenu.addElement(new MenuItem(Strings.autoLoginOff(), loginScreen, 3001, null));
                    ImageLoader.popupMenu.open(accountMenu);
                } else {
                    ObjectList accountMenu = new ObjectList("do show menu account 2");
                    accountMenu.addElement(new MenuItem(Strings.accountOption(), loginScreen, 3003, null));
                    accountMenu.addElement(new MenuItem(Strings.autoLoginOn(), loginScreen, 3002, null));
                    ImageLoader.popupMenu.open(accountMenu);
                }
            } else if (this.selected == MENU_EXIT) {
                MathUtil.clearState();
                Session.getInstance().close();
                LoginScreen.getInstance().showAlternateButtons();
                LoginScreen.getInstance().enter();
            }
        } else if (currentMenu == 1) {
            if (currentSubMenu == 0) {
                switch (this.selected) {
                    case 0:
                        startNewGame();
                        break;
                    case 1:
                        EffectLoader.getInstance().requestPlayList();
                        MessageBox.show();
                        break;
                    case 2:
                        // Wide screens, those wider than two ActionMenu rows, also open a side
                        // ActionMenu next to the list. For example, width 240 with rowWidth 100
                        // counts as wide.
                        if (ImageLoader.width > 2 * ActionMenu.rowWidth) {
                            ImageLoader.listScreen.openInventoryWide();
                            ImageLoader.listScreen.show();
                            ImageLoader.sideMenu = new ActionMenu();
                            ImageLoader.sideMenu.prepare();
                            ImageLoader.sideMenu.show();
                        } else {
                            ImageLoader.listScreen.openInventory();
                            ImageLoader.listScreen.show();
                        }
                        break;
                    case 3:
                        if (ImageLoader.width > 2 * ActionMenu.rowWidth) {
                            ImageLoader.listScreen.openGemMergeWide();
                            ImageLoader.listScreen.show();
                            ImageLoader.sideMenu = new ActionMenu();
                            ImageLoader.sideMenu.prepare();
                            ImageLoader.sideMenu.show();
                        } else {
                            ImageLoader.listScreen.openGemMerge();
                            ImageLoader.listScreen.show();
                        }
                        break;
                    case 4:
                        // forceReload stays true until the next enter clears it. The message list
                        // is emptied before the wait notice appears.
                        RoomScreen.refreshPending = false;
                        forceReload = true;
                        TrainingScene.trainingMode = true;
                        EffectLoader.getInstance().requestTraining();
                        TrainingScene.messageList.removeAllElements();
                        ImageLoader.showWaiting(Strings.pleaseWait());
                }
            } else if (currentSubMenu == MENU_SHOP) {
                byte tab;
                switch (this.selected) {
                    case 0:
                        MessageBox.show();
                        EffectLoader.getInstance().requestShopList();
                        break;
                    case 1:
                        MessageBox.show();
                        EffectLoader.getInstance().requestShopItems();
                        break;
                    case 2:
                        // Rows 2 and 3 open a shop tab only when the shop list has exactly four
                        // entries.
                        if (menuItems[MENU_SHOP].length == 4) {
                            tab = 0;
                            ImageLoader.openShopTab(tab);
                        }
                        break;
                    case 3:
                        if (menuItems[MENU_SHOP].length == 4) {
                            tab = 1;
                            ImageLoader.openShopTab(tab);
                        }
                }
            } else if (currentSubMenu == MENU_RANKING) {
                switch (this.selected) {
                    case 0:
                        EffectLoader.getInstance().requestList((byte) 0, -1);
                        MessageBox.show();
                        break;
                    case 1:
                        ImageLoader.listScreen.openMessages();
                        ImageLoader.listScreen.show();
                        break;
                    case 2:
                        EffectLoader.getInstance().requestRanking((byte) -1);
                        MessageBox.show();
                        break;
                    case 3:
                        ImageLoader.listScreen.openSquad();
                        ImageLoader.listScreen.show();
                        break;
                    case 4:
                        EffectLoader.getInstance().requestAchievements();
                        MessageBox.show();
                }
            } else if (currentSubMenu == MENU_FORUM) {
                // A single-row forum list treats any row past 0 as a no-op.
                if (menuItems[MENU_FORUM].length == 1 && this.selected > 0) {
                    return;
                }

                switch (this.selected) {
                    case 0:
                        try {
                            // Asks the device to open the forum page. Any exception is swallowed
                            // and the menu stays as it was.
                            MyMidlet.instance.platformRequest("http://forum.example/");
                        } catch (Exception e) {
                            ;
                        }
                        break;
                    case 1:
                        // currentSubMenu is still MENU_FORUM, so level 2 shows the settings list
                        // in menuItems[8].
                        setMenu(2, this.selected);
                        break;
                    case 2:
                        ImageLoader.showInfo("Vui l\u00f2ng th\u1eed l\u1ea1i sau 5 gi\u00e2y");
                }
            }
        } else if (currentMenu == 2) {
            // Row 0 sends a quick-play request, and rows 1 to 4 request the mode equal to the row.
            // Map images are cleared first in both cases, and training mode is turned off
            // afterward.
            if (currentSubMenu == 0) {
                CharacterManager.cleanup();
                if (this.selected == 0) {
                    MapManager.mapImages.removeAllElements();
                    EffectLoader.getInstance().requestQuickPlay((byte) 0, (byte) -1, null);
                    MessageBox.show();
                } else {
                    MapManager.mapImages.removeAllElements();
                    changeScreen((byte) this.selected);
                }

                TrainingScene.trainingMode = false;
            } else if (currentSubMenu == MENU_FORUM) {
                switch (this.selected) {
                    case 0: {
                        // Flips the stored graphics flag. Switching to low also saves "effect" as
                        // 1. The change takes effect only after a restart: the message's confirm
                        // button sends 9999, which exits the app.
                        int wasLow = EffectData.loadByte("graphic") == 1 ? 1 : 0;
                        int nowLow = wasLow != 0 ? 0 : 1;
                        this.menuList.labels[2][0] = "\u0110\u1ed3 h\u1ecda: " + (nowLow != 0 ? "Th\u1ea5p" : "Cao");
                        if (nowLow != 0) {
                            MathUtil.saveInt("effect", 1);
                        }

                        MathUtil.saveInt("graphic", nowLow != 0 ? 1 : 0);
                        ImageLoader.showMessage("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh", new MenuItem(Strings.confirm(), this, 9999, null));
                        break;
                    }
                    case 1:
                        // The sound toggle is saved right away as "dissound" 1 or 0, and the label
                        // prefix is updated to match.
                        Dialogs.soundOff = !Dialogs.soundOff;
                        this.menuList.labels[2][1] = (Dialogs.soundOff ? "B\u1eadt" : "T\u1eaft") + " \u00e2m thanh";
                        MathUtil.saveInt("dissound", Dialogs.soundOff ? 1 : 0);
                        break;
                    default:
                        break;
                }
            }
        } else if (currentMenu == 3) {
            MathUtil.clearState();
            if (currentSubMenu == 0) {
                // Row r requests mode r - 1, so row 1 gives mode 0.
                byte screen = (byte) (this.selected - 1);
                changeScreen(screen);
            }

            TrainingScene.trainingMode = false;
        }

        this.computeRowLimits();
    }

    /**
     * Mode 5 sets RoomScreen.started and any other mode clears it. The mode request is then sent
     * and a message box is shown.
     */
    private static void changeScreen(byte screen) {
        if (screen == 5) {
            RoomScreen.started = true;
        } else {
            RoomScreen.started = false;
        }

        EffectLoader.getInstance().requestMode(screen);
        MessageBox.show();

    }

    /**
     * Drawing order matters here. The top bar goes first on tall screens and last on screens 220
     * pixels tall or less, so on short screens it covers the sidebar and list. The menu list is
     * hidden while the list screen is active.
     */
    public final void render(Graphics2 g) {
        Background.drawBackground(g);
        // Undoes any translation left by the background so the coordinates below are
        // screen-absolute.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (!ImageLoader.listScreen.active && ImageLoader.height > 220) {
            ImageLoader.drawTopBar(g);
        }

        // While a dialog is open, only the background and top bar are drawn here.
        if (ImageLoader.currentDialog != null) {
            return;
        }

        // The sidebar frame is 80 pixels wide and sits 90 pixels from the right edge, or 82 on
        // screens under 200 wide. For example, width 240 gives x = 150.
        int x = ImageLoader.width - 90;
        if (ImageLoader.width < 200) {
            x = ImageLoader.width - 82;
        }

        Unit player = MyMidlet.player;
        // The sidebar follows the first menu row, so it scrolls vertically with the list.
        int y = this.menuList.itemY[0] - 63;
        Screen.drawFrame(g, x, y + 20, 80, 149);
        Fonts.regular.drawString(g, MyMidlet.player.chatText, x + 40, y + 26, 2);
        Fonts.small.drawString(g, player.rankText, x + 50, y + 40, 2);
        ImageCache.drawSprite(g, player.rankIcon, x + 5, y + 45, 0, 0, false);
        int barY = y + 55;
        int barX = x + 25;
        // Clips the filled bar to progress / 2 pixels of the 50-pixel track, so progress 100 fills
        // it and 60 shows 30 pixels.
        int progress = MyMidlet.player.rankProgress;
        TrainingScene.drawBarSegments(TrainingScene.barBackLeftImage, TrainingScene.barBackMidImage, TrainingScene.barBackRightImage, barX, barY, 50, g);
        g.clipRect(barX, barY, progress >> 1, 7);
        TrainingScene.drawBar(TrainingScene.hpBarLeftImage, TrainingScene.hpBarMidImage, TrainingScene.hpBarRightImage, barX, barY, g);
        // The clip must be reset before the next draw, or every later element would be cut to the
        // bar's area.
        ImageLoader.resetClip(g);
        g.drawImage(avengerImage, x + 4, y + 61, 0);
        barY = y + 68;
        barX = x + 25;
        progress = MyMidlet.player.expProgress;
        TrainingScene.drawBarSegments(TrainingScene.barBackLeftImage, TrainingScene.barBackMidImage, TrainingScene.barBackRightImage, barX, barY, 50, g);
        g.clipRect(barX, barY, progress >> 1, 7);
        TrainingScene.drawBar(TrainingScene.expLineImage0, TrainingScene.expLineImage1, TrainingScene.expLineImage2, barX, barY, g);
        ImageLoader.resetClip(g);
        Fonts statFont = Fonts.stat;
        Fonts statBorder = Fonts.statBorder;
        // Each stat row is 17 pixels apart, with the icon at x + 6 and the text at x + 27.
        int rowY = y + 81;
        g.drawRegion(itemImage, 0, 0, 16, 16, 0, x + 6, rowY, 0);
        statFont.drawStringOutlined(g, String.valueOf(player.itemAmount), x + 27, rowY + 2, 0, statBorder);
        rowY += 17;
        g.drawImage(kdaImage, x + 6, rowY, 0);
        statFont.drawStringOutlined(g, String.valueOf(player.kdaCount), x + 27, rowY + 2, 0, statBorder);
        rowY += 17;
        g.drawImage(ActionMenu.iconImage2, x + 6, rowY, 0);
        statFont.drawStringOutlined(g, MyMidlet.player.iconText, x + 27, rowY + 2, 0, statBorder);
        rowY += 17;
        g.drawImage(ActionMenu.frameImage, x + 6, rowY, 0);
        statFont.drawStringOutlined(g, MyMidlet.player.frameText, x + 27, rowY + 2, 0, statBorder);
        rowY += 17;
        g.drawImage(ActionMenu.flashIcon, x + 6, rowY, 0);
        statFont.drawStringOutlined(g, (new StringBuilder(String.valueOf(Unit.moveDirX))).append("/").append(Unit.moveDirY).toString(), x + 27, rowY + 2, 0, statBorder);
        // Short, wide screens put the character near the screen center. Otherwise it stands below
        // the sidebar at x + 40.
        if (ImageLoader.height <= 220 && ImageLoader.width > 220) {
            Unit.instance.posX2 = ImageLoader.centerX + 8;
            Unit.instance.posY = ImageLoader.centerY + 10;
        } else {
            Unit.instance.posX2 = x + 40;
            Unit.instance.posY = y + 180;
        }

        // The stone is drawn under the feet only while the character is not floating.
        if (!Unit.instance.isFloating()) {
            g.drawImage(stoneImage, Unit.instance.posX2, Unit.instance.posY + 29, 17);
        }

        Unit.instance.draw(g, Unit.instance.posX2, Unit.instance.posY + 29);
        Unit.instance.drawExtras(g, Unit.instance.posX2 + 24, Unit.instance.posY + 3);
        super.render(g);
        // The unread-message badge sits in the top-right corner. It is drawn only while the list
        // screen is closed.
        if (ImageLoader.listScreen.unreadCount > 0 && !ImageLoader.listScreen.active) {
            g.drawImage(RoomScreen.chatIcon, ImageLoader.width - 5, 5, 24);
            Fonts.regular.drawStringOutlined(g, String.valueOf(ImageLoader.listScreen.unreadCount), ImageLoader.width - 28, 7, 1, Fonts.regularBorder);
        }

        if (!ImageLoader.listScreen.active) {
            this.menuList.draw(g);
        }

        if (ImageLoader.height <= 220) {
            ImageLoader.drawTopBar(g);
        }

    }

    /**
     * While the list screen is open, all input is discarded here. Otherwise selection wraps
     * around: with 5 rows, up from row 0 goes to row 4 and down from row 4 goes to row 0.
     */
    public final void handleInput() {
        if (ImageLoader.listScreen.active) {
            Screen.clearInput();
        } else {
            super.handleInput();
            boolean moved = false;
            if (ImageLoader.keyPressed[2]) {
                // Each key flag is cleared once handled, so holding the key does not move the
                // selection again on the next frame.
                ImageLoader.keyPressed[2] = false;
                moved = true;
                this.selected = this.selected - 1 < 0 ? itemPositions.length - 1 : this.selected - 1;
                this.menuList.selectedIndex[currentMenu] = this.selected;
            } else if (ImageLoader.keyPressed[8]) {
                moved = true;
                ImageLoader.keyPressed[8] = false;
                this.selected = this.selected + 1 > itemPositions.length - 1 ? 0 : this.selected + 1;
                this.menuList.selectedIndex[currentMenu] = this.selected;
            }

            if (moved) {
                scrollTo(this.selected, itemPositions.length);
            }

            if (ImageLoader.touchScreen) {
                this.menuList.handleInput();
                // On touch screens, releasing a tap in the 30 by 30 top-right corner opens the
                // message list.
                if (ImageLoader.listScreen.messages.size() >= 0 && !ImageLoader.listScreen.active && ImageLoader.isPointerIn(ImageLoader.width - 30, 0, 30, 30) && ImageLoader.pointerReleased) {
                    ImageLoader.pointerReleased = false;
                    ImageLoader.listScreen.openMessages();
                    ImageLoader.listScreen.show();
                }
            }

            // Clears the remaining input so the same press is not seen again on the next frame.
            Screen.clearInput();
        }
    }

    /**
     * Sets the pixel target for the given row, adding 10 on touch screens for any row other than
     * 0. The target is clamped to between 0 and count * rowHeight minus the visible height. For
     * example, with rowHeight 20, 3 visible rows and count 5, row 4 gives 80, which is clamped to
     * 100 - 60 = 40. Lists no longer than the view always get 0.
     */
    private void scrollTo(int index, int count) {
        this.scrollOffset = index * this.rowHeight;
        if (ImageLoader.touchScreen) {
            if (index != 0) {
                this.scrollOffset += 10;
            }
        }

        int visibleHeight = this.visibleRows * this.rowHeight;
        if (this.scrollOffset > count * this.rowHeight - visibleHeight) {
            this.scrollOffset = count * this.rowHeight - visibleHeight;
        }

        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }

    }

    /**
     * Each action code is tested separately. The password-change steps run in order 1007, then
     * 1008, then 1011, each opening the next prompt, while 1009, 1010 and 1012 close or drop a
     * dialog.
     */
    public final void onResult(int action, Object data) {
        // Back goes up one level but never below 0. It passes currentSubMenu so the top level
        // highlights the entry just left, for example the shop row when leaving the shop list.
        if (action == 1000) {
            this.menuList.selectedIndex[currentMenu] = 0;
            int level;
            if ((level = currentMenu - 1) < 0) {
                level = 0;
            }

            setMenu(level, currentSubMenu);
        }

        if (action == 1001) {
            MainMenu menu = this;
            // Both the "yes" button and the blank middle button confirm with 1003. "No" sends
            // 1004.
            ImageLoader.confirmDialog.setup(Strings.confirmExitTitle(), new MenuItem(Strings.yes(), menu, 1003, null), new MenuItem("", menu, 1003, null), new MenuItem(Strings.no(), menu, 1004, null));
            ImageLoader.confirmDialog.show();
        }

        if (action == 1002) {
            MainMenu menu = this;
            MathUtil.clearState();
            menu.onSelect();
        }

        if (action == 1003) {
            // The dialog is dropped and returnToLogin is set before the login screen's enter runs.
            ImageLoader.currentDialog = null;
            ImageLoader.returnToLogin = true;

            LoginScreen.getInstance().enter();
        }

        if (action == 1004) {
            ImageLoader.closeDialog();
        }

        String url;
        // Hands a page to platformRequest and then ends the midlet. If either call throws, the
        // exception is swallowed and the app keeps running.
        if (action == 1005) {
            url = null;

            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e) {
                ;
            }
        }

        // Same as 1005, but using the home host set in the static block below.
        if (action == 1006) {
            url = homeHost;

            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e) {
                ;
            }
        }

        // Second password step. An empty entry shows a message whose button sends 1010 to drop it.
        // Otherwise the new password is stored in accountNames[1] and the confirmation prompt
        // opens, sending 1011 on OK and 1012 on cancel.
        if (action == 1008) {
            if (ImageLoader.prompt.cardField.getText().equals("")) {
                ImageLoader.showMessage(Strings.emptyNewPassword(), new MenuItem("", this, 1010, null));
                return;
            }

            this.accountNames[1] = ImageLoader.prompt.cardField.getText();
            (ImageLoader.prompt = new PromptDialog()).showPromptWithType(this.accountLabels[2], new MenuItem("", this, 1011, null), new MenuItem(Strings.cancel(), this, 1012, null), 2);
            ImageLoader.prompt.activate();
            // On touch screens with deviceType above 1, the native editor opens right away.
            if (ImageLoader.touchScreen && Graphics2.deviceType > 1) {
                ImageLoader.prompt.cardField.openEditor();
            }
        }

        if (action == 1009) {
            ImageLoader.closeDialog();
        }

        if (action == 1010) {
            ImageLoader.currentDialog = null;
        }

        // First password step. It rejects empty input, refreshes the three prompt labels, stores
        // the old password in accountNames[0], and opens the new-password prompt, which sends 1008
        // on OK and 1009 on cancel.
        if (action == 1007) {
            if (ImageLoader.prompt.cardField.getText().equals("")) {
                ImageLoader.showMessage(Strings.emptyOldPassword(), new MenuItem("", this, 1010, null));
                return;
            }

            this.accountLabels[0] = Strings.oldPasswordPrompt();
            this.accountLabels[1] = Strings.newPasswordPrompt();
            this.accountLabels[2] = Strings.confirmPasswordPrompt();
            this.accountNames[0] = ImageLoader.prompt.cardField.getText();
            (ImageLoader.prompt = new PromptDialog()).showPromptWithType(this.accountLabels[1], new MenuItem("", this, 1008, null), new MenuItem(Strings.cancel(), this, 1009, null), 2);
            ImageLoader.prompt.activate();
            if (ImageLoader.touchScreen && Graphics2.deviceType > 1) {
                ImageLoader.prompt.cardField.openEditor();
            }
        }

        // The change request is sent only when the confirmation equals the new password exactly.
        // On a mismatch, this code shows a notice and does not close the prompt.
        if (action == 1011) {
            if (ImageLoader.prompt.cardField.getText().equals("")) {
                ImageLoader.showMessage(Strings.emptyConfirmPassword(), new MenuItem("", this, 1010, null));
                return;
            }

            this.accountNames[2] = ImageLoader.prompt.cardField.getText();
            if (this.accountNames[2].equals(this.accountNames[1])) {
                EffectLoader.getInstance().changePassword(this.accountNames[0], this.accountNames[1]);
                ImageLoader.closeDialog();
                ImageLoader.showInfo(Strings.pleaseWait());
            } else {
                ImageLoader.showInfo(Strings.passwordMismatch());
            }
        }

        if (action == 1012) {
            ImageLoader.closeDialog();
        }

        // Sent by the graphics-change notice, so the new setting is used on the next start.
        if (action == 9999) {
            MyMidlet.exitApp();
        }

        if (action == 999) {
            ImageLoader.closeDialog();
        }

    }

    static {
        // Host handed to platformRequest by action 1006.
        homeHost = "home.example";
    }

    // Created once at class load and not kept
    static {
        new ObjectList("menuScroll");
    }
}
