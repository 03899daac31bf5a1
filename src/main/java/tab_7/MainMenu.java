/*
 * Drives a three-level main menu: a root list of categories, a per-category action list, and
 * sub-lists for game modes and settings. initMenus fills the shared static label tables, the
 * constructor or getInstance builds the single screen, and enter resets it to the root each time
 * it is shown. Key and touch input move selectedIndex, and the select command runs
 * activateSelected, which either opens a deeper list through showMenu or sends a Session request,
 * opens a panel or changes a stored setting. onResult dispatches the codes of the buttons that
 * name this screen as listener, including the back, exit, restart and multi-step password dialogs.
 * paint draws a stats panel for MyMidlet.screen beside the menu.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

public final class MainMenu extends BaseScreen implements TutorialListener {

    /**
     * Row highlighted in the list now shown; it is bounded by itemOffsets.length and mirrored into
     * menuList.selectedRow for the current level.
     */
    public int selectedIndex = 0;
    /**
     * Category indices assigned in initMenus; they index both rootItems and menuItems, and all
     * stay zero until initMenus runs.
     */
    private static byte categoryPlay;
    public static byte categoryBattle;
    private static byte categoryRank;
    private static byte categoryForum;
    private static byte categoryAccount;
    private static byte categoryExit;
    /**
     * Target passed to platformRequest for result code 1006.
     */
    private static String serverHost = "wap.publisher.example";
    private TabMenu menuList = new TabMenu();
    /**
     * Height of the menu panel as computed by updateLayout, capped differently for touch and key
     * devices.
     */
    private int panelHeight;
    /**
     * Loaded once at class initialization; clearImages leaves it in place.
     */
    public static Image stoneImage = GameCore.loadImage("/gui2/stone.png");
    public static Image logoImage;
    private static Image kdImage;
    private static Image kdaImage;
    private static Image avengerImage;
    private static Image itemImage;
    /**
     * Label lists by slot: 0 to 3 hold the category lists, 6 the game mode list, 8 the settings
     * list; the other slots stay null.
     */
    public static String[][] menuItems = new String[9][];
    /**
     * 0 shows rootItems, 1 shows menuItems[subMenu], 2 shows the mode or settings sub-list.
     */
    public static int menuLevel;
    /**
     * Category chosen at the root; it stays set while deeper lists are open, so back navigation
     * and level 2 know which list to show.
     */
    private static int subMenu;
    public static String[] rootItems = {""};
    /**
     * One entry per row of the active list; its length serves as the row count for wraparound,
     * scrolling and layout.
     */
    private static int[] itemOffsets;
    /**
     * Back command (code 1000), used as the right soft key below the root.
     */
    private Button firstCommand;
    /**
     * Exit command (code 1001), used as the right soft key at the root.
     */
    private Button secondCommand;
    /**
     * Row pitch in pixels, 32 on touch screens and 20 otherwise; it is zero until the constructor
     * sets it.
     */
    private int itemHeight;
    private int viewOffset;
    /**
     * Rows that fit on screen, capped at the row count by updateLayout.
     */
    private int visibleCount;
    public static MainMenu instance;
    public static boolean leaveGame;
    public static boolean hasPendingAction;
    /**
     * scrollTarget is set by setScrollOffset; update moves scrollPos toward it, keeping
     * scrollVelocity as a fixed-point accumulator in sixteenths of a pixel.
     */
    private int scrollTarget;
    private int scrollPos;
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Old, new and confirmation passwords gathered by the password dialog chain in onResult.
     */
    private String[] accountValues;
    /**
     * Prompts for the three password dialogs, fetched again from Strings when code 1007 arrives.
     */
    final String[] accountLabels;

    static {
        new ItemList("menuScroll");
        leaveGame = false;
        hasPendingAction = false;
    }

    /**
     * Drops four of the cached images so enter reloads them the next time the menu is shown;
     * stoneImage and itemImage stay loaded.
     */
    public static void clearImages() {
        kdImage = null;
        kdaImage = null;
        logoImage = null;
        avengerImage = null;
    }

    /**
     * Must run before the constructor, which indexes menuItems by categoryForum, a value that is
     * still zero until this method assigns it. Calling it again rebuilds each table it fills from
     * the current Strings, which also restores the two-entry forum list.
     */
    public static void initMenus(int menuId) {
        categoryPlay = 0;
        categoryBattle = 1;
        categoryRank = 2;
        categoryForum = 3;
        categoryAccount = 4;
        categoryExit = 5;
        // Five root entries, in the order of the category indices 0 to 4.
        rootItems = new String[]{Strings.playMenuTitle(), Strings.battleMenuTitle(), Strings.rankMenuTitle(), Strings.forumMenuTitle(), Strings.accountMenuTitle()};
        MathUtil.reset();
        menuItems[0] = new String[]{"Chi\u1ebfn \u0111\u1ea5u", Strings.roomListLabel(), Strings.equipmentLabel(), "Gh\u00e9p ng\u1ecdc", Strings.trainingLabel()};
        menuItems[categoryRank] = new String[]{Strings.playerListLabel(), Strings.messagesLabel(), "X\u1ebfp h\u1ea1ng", "Bi\u1ec7t \u0111\u1ed9i", "Th\u00e0nh t\u00edch"};
        menuItems[categoryForum] = new String[]{"Di\u1ec5n \u0111\u00e0n", Strings.settingsLabel()};
        menuItems[categoryBattle] = new String[]{Strings.battleRoomsLabel(), Strings.battleInfoLabel()};
        menuItems[6] = new String[]{Strings.autoJoinLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4"};
        Storage.loadInt("sound");
        // A stored "dissound" of 1 means sound is off; any other value leaves it on.
        NetUtil.soundDisabled = Storage.loadInt("dissound") == 1;
        // The graphics label takes graphicsLevels()[1] when Background.lowGraphics is set and [0]
        // otherwise; the sound label picks one of two words from soundDisabled.
        menuItems[8] = new String[]{new StringBuffer("\u0110\u1ed3 h\u1ecda: ").append(Strings.graphicsLevels()[Background.lowGraphics ? 1 : 0]).toString(), new StringBuffer(String.valueOf(NetUtil.soundDisabled ? "B\u1eadt" : "T\u1eaft")).append(" \u00e2m thanh").toString()};
    }

    /**
     * Builds the single menu screen at the root. showMenu runs here while itemHeight is still 0,
     * so the first scroll target is 0; updateLayout is not called at this point because it divides
     * by itemHeight.
     */
    public MainMenu() {
        new Particle(0, 1);
        accountValues = new String[3];
        accountLabels = new String[]{Strings.oldPasswordPrompt(), Strings.newPasswordPrompt(), Strings.confirmPasswordPrompt()};
        BaseScreen.screenWidth = GameCore.width;
        BaseScreen.screenHeight = GameCore.height;
        menuLevel = 0;
        subMenu = 0;
        showMenu(menuLevel, subMenu);
        MainMenu mainMenu = this;
        new ThreadLauncher(mainMenu);
        // Codes 1000 to 1002 come back to onResult on this screen.
        mainMenu.firstCommand = new Button(Strings.backLabel(), mainMenu, 1000, null);
        mainMenu.secondCommand = new Button(Strings.exitLabel(), mainMenu, 1001, null);
        // Key devices get select on the left and centre keys and exit on the right; touch devices
        // get no soft keys here.
        if (!GameCore.touchScreen) {
            mainMenu.leftCommand = new Button(Strings.selectLabel(), mainMenu, 1002, null);
            mainMenu.centerCommand = new Button("", mainMenu, 1002, null);
            mainMenu.rightCommand = mainMenu.secondCommand;
        }
        if (GameCore.touchScreen) {
            itemHeight = 32;
        } else {
            itemHeight = 20;
        }
        // For the TYPE_C and TYPE_D states the forum category keeps only its first entry, and
        // activateSelected then ignores rows past 0 there.
        if (NetUtil.STATE_ONE == NetUtil.TYPE_C || NetUtil.STATE_ONE == NetUtil.TYPE_D) {
            menuItems[categoryForum] = new String[]{"Di\u1ec5n \u0111\u00e0n"};
        } else {
            menuItems[categoryForum] = new String[]{"Di\u1ec5n \u0111\u00e0n", Strings.settingsLabel()};
        }
    }

    /**
     * Recomputes visibleCount and panelHeight for the active list and resets viewOffset; it needs
     * itemOffsets set and itemHeight nonzero. Example on a key device with halfHeight 160 and
     * 20-pixel rows: (160 - 20) / 20 gives 7 rows, capped to 5 for a five-row list, so panelHeight
     * is 5 * 20 + 35 = 135, under the 154 cap.
     */
    private void updateLayout() {
        viewOffset = 0;
        visibleCount = (GameCore.halfHeight - 20) / itemHeight;
        if (GameCore.touchScreen) {
            visibleCount = ((GameCore.height - BaseScreen.buttonHeight) - 10) / itemHeight;
        }
        if (visibleCount >= itemOffsets.length) {
            visibleCount = itemOffsets.length;
        }
        panelHeight = (visibleCount * itemHeight) + 35;
        if (!GameCore.touchScreen) {
            if (panelHeight > 154) {
                panelHeight = 154;
            }
        } else if (panelHeight > (GameCore.height - BaseScreen.buttonHeight) + 15) {
            panelHeight = (GameCore.height - BaseScreen.buttonHeight) + 15;
        }
    }

    /**
     * Lazily creates the single instance; enter is still needed to reset it to the root.
     */
    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    /**
     * Resets the screen to the root list each time it is shown, reloading any image cleared by
     * clearImages and rebuilding menuList from rootItems.
     */
    public final void enter() {
        Camera.y = 0;
        Camera.x = 0;
        menuLevel = 0;
        subMenu = 0;
        ListPanel.unloadItemIcons();
        if (kdImage == null) {
            kdImage = GameCore.loadImage("/kd.png");
        }
        if (kdaImage == null) {
            kdaImage = GameCore.loadImage("/kda.png");
        }
        if (logoImage == null) {
            // The TYPE_D state uses a different small logo.
            if (NetUtil.STATE_ONE == NetUtil.TYPE_D) {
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
        LoginScreen.instance = null;
        if (LoginScreen.getInstance() != null) {
            Storage userPanel = LoginScreen.getInstance().userField.storage;
            Storage passPanel = LoginScreen.getInstance().passField.storage;
        }
        TrainingScene.chatLog.removeAllElements();
        Boss.activeBoss.facing = 2;
        leaveGame = false;
        // A fresh TabMenu drops the rows and selections of the previous visit.
        menuList = new TabMenu();
        menuList.setItems(0, rootItems);
        showMenu(menuLevel, subMenu);
        // Players are cleared both before and after super.enter, so the list is empty once entry
        // finishes.
        PlayerManager.clearPlayers();
        super.enter();
        PlayerManager.clearPlayers();
    }

    /**
     * Switches the visible list to the given level. At level 0 selected becomes the highlighted
     * root row; at level 1 it becomes subMenu and the highlight resets to row 0; at level 2 the
     * list follows subMenu, and selected only matters when subMenu is neither 0 nor categoryForum.
     * Each row offset starts at half the screen width.
     */
    public final void showMenu(int level, int selected) {
        new StringBuffer("1 leve= ").append(level).append(" select= ").append(selected);
        MathUtil.reset();
        if (level == 0) {
            itemOffsets = new int[rootItems.length];
        } else if (level == 1) {
            itemOffsets = new int[menuItems[selected].length];
        } else if (level == 2) {
            // Level 2 under category 0 is the mode list in slot 6; under categoryForum it is the
            // settings list in slot 8.
            if (subMenu == 0) {
                itemOffsets = new int[menuItems[6].length];
            } else if (subMenu == categoryForum) {
                itemOffsets = new int[menuItems[8].length];
            } else {
                itemOffsets = new int[menuItems[selected].length];
            }
        }
        menuLevel = level;
        MathUtil.reset();
        for (int i = 0; i < itemOffsets.length; i++) {
            itemOffsets[i] = GameCore.width >> 1;
        }
        if (level == 0) {
            this.selectedIndex = selected;
            setScrollOffset(selected, itemOffsets.length);
            if (!GameCore.touchScreen) {
                rightCommand = secondCommand;
            }
        } else if (level == 1) {
            subMenu = selected;
            this.selectedIndex = 0;
            menuList.selectedRow[menuLevel] = 0;
            // With index 0 the target is 0 whatever the row count, so the extra two rows do not
            // change the result here.
            setScrollOffset(0, itemOffsets.length + 2);
            // Below the root the right soft key becomes back instead of exit.
            if (!GameCore.touchScreen) {
                rightCommand = firstCommand;
            }
        }
        MathUtil.reset();
        boolean touchMode = GameCore.touchScreen;
        int height = GameCore.height;
        if (menuLevel == 1) {
            menuList.setItems(menuLevel, menuItems[subMenu]);
        }
        if (menuLevel == 0) {
            menuList.setItems(menuLevel, rootItems);
        }
        // Level 2 writes labels into menuList.tabItems[2] directly, so the settings rows reflect
        // the stored "graphic" and "dissound" values rather than the labels built in initMenus.
        if (menuLevel == 2) {
            if (subMenu == 0) {
                menuList.setItems(menuLevel, menuItems[6]);
                // The mode list returns here without updateLayout; when reached through
                // activateSelected, updateLayout runs after the return.
                return;
            }
            if (subMenu == categoryForum) {
                menuList.setItems(menuLevel, menuItems[8]);
                boolean graphic = Storage.loadInt("graphic") == 1;
                new StringBuffer("last  grap= ").append(graphic)
                        .append("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
                MathUtil.reset();
                // Sizes the layout from itemOffsets, which were already set for the settings list
                // above.
                updateLayout();
                menuList.tabItems[2][0] = new StringBuffer("\u0110\u1ed3 h\u1ecda: ").append(graphic ? "Th\u1ea5p" : "Cao").toString();
                NetUtil.soundDisabled = Storage.loadInt("dissound") == 1;
                menuList.tabItems[2][1] = new StringBuffer(String.valueOf(NetUtil.soundDisabled ? "B\u1eadt" : "T\u1eaft")).append(" \u00e2m thanh").toString();
            }
        }
    }

    public final void update() {
        Camera.x++;
        MainMenu mainMenu = this;
        // ease the scroll position toward its target
        if (scrollPos != mainMenu.scrollTarget) {
            // Moves a quarter of the remaining gap per call in fixed point: the gap times 4 is
            // added to the velocity in sixteenths, the whole part moves scrollPos and the low four
            // bits carry over. Example from 0 toward 40: velocity 160 moves 10 and keeps 0; next
            // the gap 30 gives 120, which moves 7 and keeps 8. The shift floors and the mask keeps
            // the matching remainder, so negative gaps behave the same way and small gaps still
            // close a pixel at a time.
            mainMenu.scrollDelta = (mainMenu.scrollTarget - mainMenu.scrollPos) << 2;
            mainMenu.scrollVelocity += mainMenu.scrollDelta;
            mainMenu.scrollPos += mainMenu.scrollVelocity >> 4;
            mainMenu.scrollVelocity &= 15;
        }
        TrainingScene.wind.update();
        Boss.activeBoss.update();
        menuList.update();
        super.update();
    }

    /**
     * Players with levelIndex below 2 skip the mode list: the map caches are emptied and mode 1 is
     * requested at once. Others see the level 2 mode list, which is category 0's list since
     * startMap is called only from that category.
     */
    private void startMap() {
        if (MyMidlet.screen.levelIndex < 2) {
            System.out.println("CLEAR MAP");
            MapLoader.maps.removeAllElements();
            MapLoader.mapImages.removeAllElements();
            selectMode((byte) 1);
        } else {
            showMenu(2, selectedIndex);
        }
        RoomScreen.exitRequested = false;
    }

    /**
     * Acts on the highlighted row of the current level, then recomputes the layout for whichever
     * list is active afterwards.
     */
    public final void activateSelected() {
        new StringBuffer("currMenu= ").append(menuLevel).append("select= ").append(selectedIndex);
        MathUtil.reset();
        if (menuLevel == 0) {
            if (selectedIndex == 0) {
                showMenu(1, selectedIndex);
            } else if (selectedIndex == categoryBattle) {
                showMenu(1, selectedIndex);
            } else if (selectedIndex == categoryRank) {
                showMenu(1, selectedIndex);
            } else if (selectedIndex == categoryForum) {
                showMenu(1, selectedIndex);
            } else if (selectedIndex == categoryAccount) {
                // The account popup buttons report to the login screen, with codes 3000 and 3001
                // when a saved user exists and 3003 and 3002 otherwise.
                LoginScreen loginScreen = LoginScreen.getInstance();
                if (loginScreen.hasSavedUser) {
                    ItemList itemList = new ItemList("do show menu account");
                    itemList.addElement(new Button(Strings.loginLabel(), loginScreen, 3000, null));
                    itemList.addElement(new Button(Strings.forgetAccountLabel(), loginScreen, 3001, null));
                    GameCore.popupMenu.show(itemList);
                } else {
                    ItemList itemList2 = new ItemList("do show menu account 2");
                    itemList2.addElement(new Button(Strings.loginLabel(), loginScreen, 3003, null));
                    itemList2.addElement(new Button(Strings.registerLabel(), loginScreen, 3002, null));
                    GameCore.popupMenu.show(itemList2);
                }
            } else if (selectedIndex == categoryExit) {
                // Disconnects the session, then calls clearLogin and enters the login screen.
                MathUtil.reset();
                Session2.getInstance().disconnect();
                LoginScreen.getInstance().clearLogin();
                LoginScreen.getInstance().enter();
            }
        } else if (menuLevel == 1) {
            if (subMenu == 0) {
                switch (selectedIndex) {
                    case 0:
                        startMap();
                        break;
                    case 1:
                        Session.getInstance().requestRoomList();
                        MessageBox.show();
                        break;
                    case 2:
                        // Wide screens show the side panel and a separate ListPanel together;
                        // narrower ones show the side panel alone.
                        if (GameCore.width > 2 * ListPanel.cellWidth) {
                            GameCore.sidePanel.showEquipmentWide();
                            GameCore.sidePanel.open();
                            GameCore.listPanel = new ListPanel();
                            GameCore.listPanel.showEquipMenu();
                            GameCore.listPanel.open();
                            break;
                        } else {
                            GameCore.sidePanel.showEquipment();
                            GameCore.sidePanel.open();
                            break;
                        }
                    case 3:
                        if (GameCore.width > 2 * ListPanel.cellWidth) {
                            GameCore.sidePanel.showGemsWide();
                            GameCore.sidePanel.open();
                            GameCore.listPanel = new ListPanel();
                            GameCore.listPanel.showEquipMenu();
                            GameCore.listPanel.open();
                            break;
                        } else {
                            GameCore.sidePanel.showGems();
                            GameCore.sidePanel.open();
                            break;
                        }
                    case 4:
                        // Sets the training and leave flags, asks the session to start training,
                        // clears the chat log and shows a wait message.
                        RoomScreen.exitRequested = false;
                        leaveGame = true;
                        TrainingScene.inTrainingMode = true;
                        Session.getInstance().startTraining();
                        TrainingScene.chatLog.removeAllElements();
                        GameCore.showWaitMessage(Strings.waitMessage());
                        break;
                }
            } else if (subMenu == categoryBattle) {
                switch (selectedIndex) {
                    case 0:
                        MessageBox.show();
                        Session.getInstance().requestBattleRooms();
                        break;
                    case 1:
                        MessageBox.show();
                        Session.getInstance().requestBattleInfo();
                        break;
                    case 2:
                        // Rows 2 and 3 act only when the battle list has four entries; initMenus
                        // builds it with two.
                        if (menuItems[categoryBattle].length == 4) {
                            int option = 0;
                            GameCore.openBattleOption((byte) 0);
                        }
                        break;
                    case 3:
                        if (menuItems[categoryBattle].length == 4) {
                            int option = 1;
                            GameCore.openBattleOption((byte) 1);
                        }
                        break;
                }
            } else if (subMenu == categoryRank) {
                switch (selectedIndex) {
                    case 0:
                        Session.getInstance().requestPlayerList((byte) 0, -1);
                        MessageBox.show();
                        break;
                    case 1:
                        GameCore.sidePanel.showMessages();
                        GameCore.sidePanel.open();
                        break;
                    case 2:
                        Session.getInstance().requestRanking((byte) -1);
                        MessageBox.show();
                        break;
                    case 3:
                        GameCore.sidePanel.showClan();
                        GameCore.sidePanel.open();
                        break;
                    case 4:
                        Session.getInstance().requestAchievements();
                        MessageBox.show();
                        break;
                }
            } else if (subMenu == categoryForum) {
                // When the forum list was cut to one entry, rows past 0 do nothing.
                if (menuItems[categoryForum].length == 1 && selectedIndex > 0) {
                    return;
                }
                switch (selectedIndex) {
                    case 0:
                        try {
                            // A failing platformRequest is swallowed and the menu stays as it is.
                            MyMidlet.instance.platformRequest("http://forum.game.example/");
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    case 1:
                        // Opens the settings list: subMenu equals categoryForum here, so showMenu
                        // picks slot 8.
                        showMenu(2, selectedIndex);
                        break;
                    case 2:
                        GameCore.showMessage("Vui l\u00f2ng th\u1eed l\u1ea1i sau 5 gi\u00e2y");
                        break;
                    default:
                        break;
                }
            }
        } else if (menuLevel == 2) {
            // Row 0 of the mode list asks for automatic joining; rows 1 to 4 send their own index
            // as the mode byte, matching the 1 VS 1 to 4 VS 4 labels.
            if (subMenu == 0) {
                PlayerManager.clearPlayers();
                if (selectedIndex == 0) {
                    MapLoader.mapImages.removeAllElements();
                    Session.getInstance().requestAutoJoin((byte) 0, (byte) -1, null);
                    MessageBox.show();
                } else {
                    MapLoader.mapImages.removeAllElements();
                    selectMode((byte) selectedIndex);
                }
                TrainingScene.inTrainingMode = false;
            } else if (subMenu == categoryForum) {
                switch (selectedIndex) {
                    case 0: {
                        // A stored "graphic" of 1 picks the first label; toggling writes the
                        // opposite value, sets "effect" to 1 when switching to 1, and shows a
                        // restart prompt whose OK button (code 9999) exits the program.
                        boolean low = Storage.loadInt("graphic") == 1;
                        boolean toggled = !low;
                        menuList.tabItems[2][0] = new StringBuffer("\u0110\u1ed3 h\u1ecda: ").append(toggled ? "Th\u1ea5p" : "Cao").toString();
                        if (toggled) {
                            MathUtil.saveInt("effect", 1);
                        }
                        MathUtil.saveInt("graphic", toggled ? 1 : 0);
                        GameCore.showDialog("Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i game \u0111\u1ec3 thay \u0111\u1ed5i c\u1ea5u h\u00ecnh", new Button(Strings.okLabel(), this, 9999, null));
                        break;
                    }
                    case 1:
                        // Sound toggles at once and is saved under "dissound", 1 meaning off.
                        NetUtil.soundDisabled = !NetUtil.soundDisabled;
                        menuList.tabItems[2][1] = new StringBuffer(String.valueOf(NetUtil.soundDisabled ? "B\u1eadt" : "T\u1eaft")).append(" \u00e2m thanh").toString();
                        MathUtil.saveInt("dissound", NetUtil.soundDisabled ? 1 : 0);
                        break;
                    default:
                        break;
                }
            }
        } else if (menuLevel == 3) {
            // At level 3 the mode byte is one less than the row.
            MathUtil.reset();
            if (subMenu == 0) {
                selectMode((byte) (selectedIndex - 1));
            }
            TrainingScene.inTrainingMode = false;
        }
        // Runs after every branch that does not return early, so visibleCount follows the list
        // just opened.
        updateLayout();
    }

    /**
     * Mode 5 also sets RoomScreen.running and any other mode clears it; the request is followed by
     * MessageBox.show as with the other requests here.
     */
    private static void selectMode(byte b) {
        if (b == 5) {
            RoomScreen.running = true;
        } else {
            RoomScreen.running = false;
        }
        Session.getInstance().requestGameMode(b);
        MessageBox.show();
    }

    /**
     * Draws the background and header, then, unless a dialog is open, a stats panel anchored to
     * the first menu row, the character sprite, the menu list and the unread-message badge.
     */
    public final void paint(ScaledGraphics graphics) {
        ScaledGraphics screen = graphics;
        Background.draw(graphics);
        // Cancels the current translation so the coordinates below are absolute screen positions.
        screen.translate(-screen.getOffsetX(), -screen.getOffsetY());
        if (!GameCore.sidePanel.isOpen && GameCore.height > 220) {
            GameCore.drawHeader(screen);
        }
        // With a dialog open, nothing past the header is drawn by this method.
        if (GameCore.currentDialog != null) {
            return;
        }
        ScaledGraphics graphics2 = graphics;
        MainMenu menu = this;
        // The panel sits 90 pixels from the right edge, or 82 on screens under 200 pixels wide.
        int panelX = GameCore.width - 90;
        if (GameCore.width < 200) {
            panelX = GameCore.width - 82;
        }
        Boss boss = MyMidlet.screen;
        // The panel follows menuList's first row, 63 pixels above it.
        int panelY = menu.menuList.rowPositions[0] - 63;
        BaseScreen.drawPopup(graphics2, panelX, panelY + 20, 80, 149);
        FontRenderer.normalFont.drawString(graphics2, MyMidlet.screen.name, panelX + 40, panelY + 26, 2);
        FontRenderer.smallFont.drawString(graphics2, boss.levelText, panelX + 50, panelY + 40, 2);
        IconPainter.draw(graphics2, boss.iconId, panelX + 5, panelY + 45, 0, 0, false);
        int barX = panelX + 25;
        int expBarY = panelY + 55;
        int expPercent = MyMidlet.screen.expPercent;
        // bar frame, then the fill clipped to half the percentage
        TrainingScene.drawBarFrame(TrainingScene.barFrameLeft, TrainingScene.barFrameMiddle, TrainingScene.barFrameRight, barX, expBarY, 50, graphics2);
        // Example: 64 percent clips the fill to 32 of the 50-pixel frame, and 100 percent fills
        // it.
        graphics2.setClip(barX, expBarY, expPercent >> 1, 7);
        TrainingScene.drawBarFill(TrainingScene.expBarLeft, TrainingScene.expBarMiddle, TrainingScene.expBarRight, barX, expBarY, graphics2);
        GameCore.resetClip(graphics2);
        graphics2.drawImage(avengerImage, panelX + 4, panelY + 61, 0);
        int avengerBarY = panelY + 68;
        int avengerPercent = MyMidlet.screen.avengerPercent;
        TrainingScene.drawBarFrame(TrainingScene.barFrameLeft, TrainingScene.barFrameMiddle, TrainingScene.barFrameRight, barX, avengerBarY, 50, graphics2);
        graphics2.setClip(barX, avengerBarY, avengerPercent >> 1, 7);
        TrainingScene.drawBarFill(TrainingScene.avengerBarLeft, TrainingScene.avengerBarMiddle, TrainingScene.avengerBarRight, barX, avengerBarY, graphics2);
        GameCore.resetClip(graphics2);
        FontRenderer font = FontRenderer.infoFont;
        FontRenderer borderFont = FontRenderer.infoBorderFont;
        // Five info rows follow, 17 pixels apart: coins, kills, infoText, extraInfoText and the
        // default gun and bullet.
        int rowY = panelY + 81;
        graphics2.drawRegion(itemImage, 0, 0, 16, 16, 0, panelX + 6, rowY, 0);
        font.drawStringBordered(graphics2, new StringBuffer(String.valueOf(boss.coins)).toString(), panelX + 27, rowY + 2, 0, borderFont);
        rowY += 17;
        graphics2.drawImage(kdaImage, panelX + 6, rowY, 0);
        font.drawStringBordered(graphics2, new StringBuffer(String.valueOf(boss.kills)).toString(), panelX + 27, rowY + 2, 0, borderFont);
        rowY += 17;
        graphics2.drawImage(ListPanel.infoIcon, panelX + 6, rowY, 0);
        font.drawStringBordered(graphics2, MyMidlet.screen.infoText, panelX + 27, rowY + 2, 0, borderFont);
        rowY += 17;
        graphics2.drawImage(ListPanel.extraInfoIcon, panelX + 6, rowY, 0);
        font.drawStringBordered(graphics2, MyMidlet.screen.extraInfoText, panelX + 27, rowY + 2, 0, borderFont);
        rowY += 17;
        graphics2.drawImage(ListPanel.ammoIcon, panelX + 6, rowY, 0);
        font.drawStringBordered(graphics2, new StringBuffer().append(Boss.defaultGun).append("/").append(Boss.defaultBullet).toString(), panelX + 27, rowY + 2, 0, borderFont);
        // Short but wide screens place the character near the centre; others place it below the
        // stats panel.
        if (GameCore.height <= 220 && GameCore.width > 220) {
            Boss.activeBoss.x = GameCore.halfWidth + 8;
            Boss.activeBoss.y = GameCore.halfHeight + 10;
        } else {
            Boss.activeBoss.x = panelX + 40;
            Boss.activeBoss.y = panelY + 180;
        }
        // The stone base is skipped while the character is in its special state.
        if (!Boss.activeBoss.isSpecialState()) {
            graphics2.drawImage(stoneImage, Boss.activeBoss.x, Boss.activeBoss.y + 29, 17);
        }
        Boss.activeBoss.drawAt(graphics2, Boss.activeBoss.x, Boss.activeBoss.y + 29);
        Boss.activeBoss.drawEffectAt(graphics2, Boss.activeBoss.x + 24, Boss.activeBoss.y + 3);
        super.paint(graphics);
        // Unread count badge at the top right, the same 30-pixel corner that handleInput treats as
        // a tap target for messages.
        if (GameCore.sidePanel.unreadCount > 0 && !GameCore.sidePanel.isOpen) {
            graphics.drawImage(RoomScreen.chatIcon, GameCore.width - 5, 5, 24);
            FontRenderer.normalFont.drawStringBordered(graphics, new StringBuffer(String.valueOf(GameCore.sidePanel.unreadCount)).toString(), GameCore.width - 28, 7, 1, FontRenderer.normalBorderFont);
        }
        if (!GameCore.sidePanel.isOpen) {
            menuList.render(graphics);
        }
        // On short screens the header is drawn last, so it lies over the menu.
        if (GameCore.height <= 220) {
            GameCore.drawHeader(graphics);
        }
    }

    /**
     * Ignores input while the side panel is open. Touch input goes to menuList, and a tap in the
     * top-right corner opens the messages panel; input state is reset on every path out.
     */
    public final void handleInput() {
        if (GameCore.sidePanel.isOpen) {
            BaseScreen.resetInput();
            return;
        }
        super.handleInput();
        boolean dirty = false;
        if (GameCore.keys[2]) {
            GameCore.keys[2] = false;
            dirty = true;
            // Key slot 2 moves the highlight back and slot 8 forward, both wrapping: with five
            // rows, back from 0 gives 4 and forward from 4 gives 0.
            selectedIndex = selectedIndex + -1 < 0 ? itemOffsets.length - 1 : selectedIndex + -1;
            menuList.selectedRow[menuLevel] = selectedIndex;
        } else if (GameCore.keys[8]) {
            dirty = true;
            GameCore.keys[8] = false;
            selectedIndex = selectedIndex + 1 > itemOffsets.length - 1 ? 0 : selectedIndex + 1;
            menuList.selectedRow[menuLevel] = selectedIndex;
        }
        if (dirty) {
            setScrollOffset(selectedIndex, itemOffsets.length);
        }
        if (GameCore.touchScreen) {
            menuList.handleInput();
            if (GameCore.sidePanel.messages.size() >= 0 && !GameCore.sidePanel.isOpen && GameCore.isPointerIn(GameCore.width - 30, 0, 30, 30) && GameCore.pointerClicked) {
                GameCore.pointerClicked = false;
                GameCore.sidePanel.showMessages();
                GameCore.sidePanel.open();
            }
        }
        BaseScreen.resetInput();
    }

    /**
     * Targets the given row at the top of the view, plus 10 pixels on touch for any row but the
     * first, clamped between 0 and the list height minus the visible height. Example with 20-pixel
     * rows, 3 visible of 5: row 4 gives 80, clamped to 100 - 60 = 40. When all rows fit the upper
     * bound is not positive and the target ends at 0.
     */
    private void setScrollOffset(int newIndex, int totalItems) {
        scrollTarget = newIndex * itemHeight;
        if (GameCore.touchScreen && newIndex != 0) {
            scrollTarget += 10;
        }
        int maxScroll = visibleCount * itemHeight;
        if (scrollTarget > (totalItems * itemHeight) - maxScroll) {
            scrollTarget = (totalItems * itemHeight) - maxScroll;
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
    }

    /**
     * Handles the result codes of buttons created with this screen as listener; the blocks are
     * independent checks, and an empty password field returns early with a message whose button
     * (1010) just clears the dialog.
     */
    public final void onResult(int i, Object obj) {
        // Back: the parent level is shown with subMenu as selection, so returning to the root
        // highlights the category just left, and returning to level 1 keeps the same category at
        // row 0.
        if (i == 1000) {
            menuList.selectedRow[menuLevel] = 0;
            int parentLevel = menuLevel - 1;
            if (parentLevel < 0) {
                parentLevel = 0;
            }
            showMenu(parentLevel, subMenu);
        }
        // Exit confirmation: yes and the blank middle button both report 1003, no reports 1004.
        if (i == 1001) {
            MainMenu mainMenu = this;
            GameCore.confirmDialog.setup(Strings.exitQuestion(), new Button(Strings.yesLabel(), mainMenu, 1003, null), new Button("", mainMenu, 1003, null), new Button(Strings.noLabel(), mainMenu, 1004, null));
            GameCore.confirmDialog.show();
        }
        if (i == 1002) {
            MainMenu mainMenu2 = this;
            MathUtil.reset();
            mainMenu2.activateSelected();
        }
        // Leaves the menu for the login screen with loginRequested set.
        if (i == 1003) {
            GameCore.currentDialog = null;
            GameCore.loginRequested = true;
            LoginScreen.getInstance().enter();
        }
        if (i == 1004) {
            GameCore.closeDialog();
        }
        if (i == 1005) {
            String url = null;
            try {
                MyMidlet.instance.platformRequest(url);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e) {
            }
        }
        // If platformRequest throws, notifyDestroyed is skipped and the program keeps running.
        if (i == 1006) {
            String url2 = serverHost;
            try {
                MyMidlet.instance.platformRequest(url2);
                MyMidlet.instance.notifyDestroyed();
            } catch (Exception e2) {
            }
        }
        // Second password step: the new password is kept and a confirmation prompt follows, whose
        // buttons report 1011 and 1012.
        if (i == 1008) {
            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showDialog(Strings.emptyNewPasswordMessage(), new Button("", this, 1010, null));
                return;
            }
            accountValues[1] = GameCore.inputDialog.cardField.getText();
            GameCore.inputDialog = new CardInputDialog();
            GameCore.inputDialog.setupWithType(accountLabels[2], new Button("", this, 1011, null), new Button(Strings.cancelLabel(), this, 1012, null), 2);
            GameCore.inputDialog.activate();
            // On scaled touch screens the on-screen keyboard opens straight away.
            if (GameCore.touchScreen && ScaledGraphics.scale > 1) {
                GameCore.inputDialog.cardField.openKeyboard();
            }
        }
        if (i == 1009) {
            GameCore.closeDialog();
        }
        if (i == 1010) {
            GameCore.currentDialog = null;
        }
        // First step: the old password is kept, the prompts are refreshed and the new-password
        // prompt opens with buttons 1008 and 1009.
        if (i == 1007) {
            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showDialog(Strings.emptyOldPasswordMessage(), new Button("", this, 1010, null));
                return;
            }
            accountLabels[0] = Strings.oldPasswordPrompt();
            accountLabels[1] = Strings.newPasswordPrompt();
            accountLabels[2] = Strings.confirmPasswordPrompt();
            accountValues[0] = GameCore.inputDialog.cardField.getText();
            GameCore.inputDialog = new CardInputDialog();
            GameCore.inputDialog.setupWithType(accountLabels[1], new Button("", this, 1008, null), new Button(Strings.cancelLabel(), this, 1009, null), 2);
            GameCore.inputDialog.activate();
            if (GameCore.touchScreen && ScaledGraphics.scale > 1) {
                GameCore.inputDialog.cardField.openKeyboard();
            }
        }
        // Final step: only when the confirmation equals the new password are the old and new
        // values sent to changePassword; otherwise a mismatch message is shown.
        if (i == 1011) {
            if (GameCore.inputDialog.cardField.getText().equals("")) {
                GameCore.showDialog(Strings.emptyConfirmPasswordMessage(), new Button("", this, 1010, null));
                return;
            }
            accountValues[2] = GameCore.inputDialog.cardField.getText();
            if (accountValues[2].equals(accountValues[1])) {
                Session.getInstance().changePassword(accountValues[0], accountValues[1]);
                GameCore.closeDialog();
                GameCore.showMessage(Strings.waitMessage());
            } else {
                GameCore.showMessage(Strings.passwordMismatchMessage());
            }
        }
        if (i == 1012) {
            GameCore.closeDialog();
        }
        // Reported by the restart prompt of the graphics toggle.
        if (i == 9999) {
            MyMidlet.exit();
        }
        if (i == 999) {
            GameCore.closeDialog();
        }
    }
}
