/*
 * Runs a tabbed list panel for inventory-style screens. The constructor builds dataTable, which
 * maps each menu type to its row of tab labels, and loads the shared images once into static
 * fields. setupTab reads the current menuType to pick that tab row, restore the last tab chosen
 * for it and lay the list out against the left or right screen edge; open then activates the panel
 * and places its button. handleInput2 gates input behind any message box or popup, then handles
 * pick mode and tab changes, reloads the new tab's rows according to menuType, and finally
 * forwards to handleInput. Menu type 21, tab 0, also gets a command column that left and right
 * keys or the pointer move along.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ItemMenu
implements ActionListener {
    /**
     * Set by open; handleInput2 ignores all input while this is false or closed is true.
     */
    public boolean isActive;
    public int listX;
    public int itemCount;
    public int width;
    public int height;
    private int rowHeight;
    private int columnWidth;
    public int scrollY;
    public int pageOffset;
    private int scrollVelocity;
    private int scrollAccel;
    /**
     * Upper bound that scrollY is clamped to whenever pick mode ends.
     */
    private int maxScroll;
    private int[] savedScrolls;
    /**
     * Slide target for the list; setupTab sets it from the layout, and menu types 0 and 1 carry it
     * over when tabs change.
     */
    private int scrollTarget;
    /**
     * Current slide position; it starts at the opposite side of the target so the list can slide
     * in.
     */
    private int clipOffsetX;
    private static Image iconImage;
    public static Image statImage;
    public int menuType;
    public int tabIndex;
    private int rowGap;
    /**
     * Last tab chosen for each menu type, indexed by menuType; -1 means none is remembered, so
     * setupTab starts at tab 0.
     */
    private int[] savedSelection;
    /**
     * Tab label pairs for the current menu type; their count drives columnWidth, rowGap and the
     * per-tab arrays.
     */
    private String[][] categories;
    /**
     * Command columns open on the chosen row in menu type 21; left and right keys wrap
     * commandIndex within this length when row 0 is selected.
     */
    private int[] selectionIndexes;
    public String[][] labelRows;
    public int[] counts;
    public int[] counters;
    private static String[][] tabNames;
    private static String[][] tabNamesShort;
    private static String[][] tabNamesAlt;
    private String[][] emptyRows;
    private String[][] cachedLabels;
    private String[][] gemRowsExt;
    public String[][] menuEntries;
    /**
     * Indexed by menuType, 23 entries; each entry lists that type's tabs as two-line label pairs,
     * and emptyRows gives a single blank tab.
     */
    public String[][][] dataTable;
    private static Image cardImage;
    /**
     * Row count for the current tab, set by each reload branch in handleInput2.
     */
    public int itemCount2;
    /**
     * Remembered selected row per tab, restored into selectedIndex on every tab change; it starts
     * at -1 in the empty view, otherwise at 0.
     */
    private int[] rowStates;
    private Item selectedItem;
    private ItemSlot selectedPlayer;
    public ItemSlot[] items;
    public ItemSlot[] itemSlots;
    public ItemList cardList;
    public ItemList cardListAlt;
    public Item[] bagItems;
    public Item[] bossRoster;
    private Button panelButton;
    private static Image normalBackground;
    private static Image selectedBackground;
    private static Image bossBackground;
    private static Image itemImage;
    private static Image iconCache;
    private static Image largeBackground;
    private static Image largeSelectedBackground;
    private static Image equipItemImage;
    private static Image bodyImage;
    public static Image backgroundImage;
    public static Image arrowImage;
    private static Image badgeImage;
    public static Image badgeImage2;
    private static Image blinkImage;
    private static Image emptySlotImage;
    public byte typeByte;
    public byte subCount;
    /**
     * Set to 176 in the static block; the panel width and contentLimit derive from it.
     */
    public static int cellWidth;
    private static int instanceCount;
    /**
     * 0 puts the list at the left edge, 1 at the right edge.
     */
    private int layoutMode;
    private int originX;
    private int originY;
    public int listWidth;
    private int viewHeight;
    public TextPopup bottomBar;
    /**
     * -1 means no row. In menu type 21 tab 0, rows 0 and 1 are fixed rows and row k from 2 up maps
     * to chat message k-2.
     */
    private int selectedIndex;
    /**
     * Column within the selected row's commands; -1 means none is under the pointer.
     */
    private int commandIndex;
    /**
     * Set once chooseRow opens a command set; outside the empty view this blocks tab switching.
     */
    private boolean dirty;
    public boolean active;
    public boolean hasSelection;
    public boolean isFriendMode;
    private int animFrame;
    private int animStep;
    private int[] dragHistory;
    private boolean dragging;
    private boolean hadInertia;
    private int actionPhase;
    private int flingVelocity;
    private ChatMessage selectedEntry;
    private String[][] detailRows;
    private String caption;
    public String title;
    public int chatIndex;
    private int offsetAccel;
    private int offsetVelocity;
    private boolean scrolling;
    private boolean chatDisabled;
    private int barOffset;
    private int barHeight;
    private int dragStart;
    private int dragOffset;
    private int dragTarget;
    public ItemList itemList;
    private String[] itemNames;
    public static Image[] iconImages;
    private int openState;
    private int pendingPoints;
    private int[] itemCounts;
    private static Image popupImage2;
    private static Image popupImage1;
    private boolean closed;
    /**
     * Pick mode: while set, tab keys are ignored and key state 13 cancels the pick instead of
     * calling resetState.
     */
    public boolean active2;
    private int offsetDelta;
    private int offsetRemainder;
    public boolean inputMode;
    private int cooldown;
    private String[] altLabels;
    private ItemList commandMenu;
    private String[][] buttonLabels;
    private byte modeByte;
    public ColorPickerMenu popup;
    private boolean canToggleIcon;
    private boolean canUseIcon;
    private boolean canClone;
    private boolean canSmith;
    /**
     * Two entries, so tab 1 of menu type 16 always has two rows.
     */
    private static String[] closeLabels;
    public ItemList confirmButton;
    private ItemList friendList;
    public ItemList entries;
    private ItemInfo2 detailData;
    private ItemList entryList;
    private String[] lines;
    private int selectedRowHeight;
    private int contentLimit;
    public int[] bagMenu;
    public short[] shortValues;
    public byte[] statFlags;
    private boolean pendingClose;
    public boolean awaitingResult;
    public static String pendingLabel;

    /**
     * Builds the per-type tab table from instance rows and the static rows the class initializer
     * already filled, then sizes savedSelection to match. Images are loaded only while their
     * static field is still null, so later instances reuse them.
     */
    public ItemMenu() {
        new Button(Strings.getString(), 0);
        this.labelRows = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"}, {"Bi\u1ec7t", "\u0111\u1ed9i"}};
        String[][] labelRowsWithBag = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"}, {"Bi\u1ec7t", "\u0111\u1ed9i"}, {"H\u00e0nh", "Trang"}};
        this.emptyRows = new String[][]{{"", ""}};
        this.cachedLabels = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}};
        this.gemRowsExt = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}, {"H\u00e0nh", "Trang"}};
        // The clan panel's tabs for a player without a clan, as the server's -108 sets them, until
        // that reply comes.
        this.menuEntries = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"}, {"Top", "\u0111\u1ed9i"}};
        // Index checks: entry 16 has two tabs, matching case 16 in handleInput2, and entry 20 has
        // three, matching case 20's tabs 0, 1 and else.
        this.dataTable = new String[][][]{this.labelRows, this.labelRows, tabNamesShort, this.emptyRows, this.emptyRows, tabNames, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, this.emptyRows, tabNamesAlt, this.emptyRows, this.emptyRows, this.cachedLabels, this.gemRowsExt, this.menuEntries, this.emptyRows};
        this.layoutMode = 0;
        this.dragHistory = new int[3];
        this.caption = "";
        this.title = "";
        this.itemList = new ItemList("");
        this.itemNames = new String[]{"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn", "\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};
        this.canToggleIcon = false;
        this.canUseIcon = false;
        this.canClone = false;
        this.canSmith = false;
        // cellWidth is already 176 from the static block, so this gives 174.
        this.contentLimit = cellWidth - 2;
        this.shortValues = new short[6];
        this.statFlags = new byte[6];
        // Must follow the dataTable assignment, because resetSelections sizes its array from
        // dataTable.length.
        this.resetSelections();
        new Button("T\u00ecm khu v\u1ef1c", this, 1094, null);
        this.panelButton = new Button("", this, 1009, null);
        if (normalBackground == null) {
            normalBackground = tab_5.coreLG.GameCanvas.loadImage("/gui2/tabshop0.png");
        }
        if (selectedBackground == null) {
            selectedBackground = tab_5.coreLG.GameCanvas.loadImage("/gui2/tabshop1.png");
        }
        if (bossBackground == null) {
            bossBackground = tab_5.coreLG.GameCanvas.loadImage("/gui2/tabshop2.png");
        }
        if (largeBackground == null) {
            largeBackground = tab_5.coreLG.GameCanvas.loadImage("/gui2/tabshops0.png");
        }
        if (largeSelectedBackground == null) {
            largeSelectedBackground = tab_5.coreLG.GameCanvas.loadImage("/gui2/tabshops1.png");
        }
        if (itemImage == null) {
            itemImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/it.png");
        }
        if (equipItemImage == null) {
            equipItemImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/itequip.png");
        }
        if (iconCache == null) {
            iconCache = tab_5.coreLG.GameCanvas.loadImage("/gui2/itf.png");
        }
        if (bodyImage == null) {
            bodyImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/bd3.png");
        }
        if (backgroundImage == null) {
            backgroundImage = tab_5.coreLG.GameCanvas.loadImage("/imgMoney.png");
        }
        if (arrowImage == null) {
            arrowImage = tab_5.coreLG.GameCanvas.loadImage("/imgDiamond.png");
        }
        if (badgeImage == null) {
            badgeImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/loa.png");
        }
        if (badgeImage2 == null) {
            badgeImage2 = tab_5.coreLG.GameCanvas.loadImage("/gui2/bua0.png");
        }
        if (blinkImage == null) {
            blinkImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/bua1.png");
        }
        if (emptySlotImage == null) {
            emptySlotImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/socket.png");
        }
    }

    /**
     * Gives every menu type a -1 entry so that no tab is remembered yet.
     */
    private void resetSelections() {
        this.savedSelection = new int[this.dataTable.length];
        int i = 0;
        while (i < this.savedSelection.length) {
            this.savedSelection[i] = -1;
            ++i;
        }
    }

    /**
     * Lays the panel out for the current menuType, which must be set before the call because it
     * indexes savedSelection and dataTable. The parameter is the layout mode and is reused later
     * as a loop counter.
     */
    private void setupTab(int n) {
        this.tabIndex = 0;
        if (this.savedSelection[this.menuType] != -1) {
            this.tabIndex = this.savedSelection[this.menuType];
        }
        this.width = cellWidth;
        this.height = tab_5.coreLG.GameCanvas.screenHeight;
        this.itemCount = 0;
        this.rowHeight = 24;
        this.layoutMode = n;
        ItemMenu itemMenu = this;
        // Layout 0 places the list at the left edge, layout 1 at the right edge
        if (itemMenu.layoutMode == 0) {
            itemMenu.originX = 2;
            itemMenu.originY = 60;
            itemMenu.listWidth = itemMenu.width - 4;
            itemMenu.viewHeight = itemMenu.height - 81;
            itemMenu.clipOffsetX = itemMenu.listWidth;
            itemMenu.scrollTarget = 0;
            itemMenu.listX = 0;
        } else if (itemMenu.layoutMode == 1) {
            itemMenu.listWidth = itemMenu.width - 4;
            itemMenu.originX = tab_5.coreLG.GameCanvas.screenWidth - itemMenu.listWidth;
            itemMenu.originY = 60;
            itemMenu.viewHeight = itemMenu.height - 81;
            itemMenu.listX = itemMenu.originX - 2;
            itemMenu.clipOffsetX = -(tab_5.coreLG.GameCanvas.screenWidth + itemMenu.width);
            itemMenu.scrollTarget = tab_5.coreLG.GameCanvas.screenWidth - itemMenu.width;
        }
        itemMenu = this;
        itemMenu.categories = itemMenu.dataTable[itemMenu.menuType];
        itemMenu = this;
        // Tab columns narrow to 35 only when there are more than four tabs.
        if (itemMenu.categories.length > 4) {
            itemMenu.columnWidth = 35;
        } else {
            itemMenu.columnWidth = 42;
        }
        itemMenu = this;
        // Spreads the leftover width evenly around the tabs using integer division; for example,
        // two tabs of 42 give (176 - 84) / 3 = 30, and four tabs give (176 - 168) / 5 = 1.
        itemMenu.rowGap = (itemMenu.width - itemMenu.categories.length * itemMenu.columnWidth) / (itemMenu.categories.length + 1);
        itemMenu = this;
        itemMenu.rowStates = new int[itemMenu.categories.length];
        itemMenu = this;
        itemMenu.rowStates = new int[itemMenu.categories.length];
        itemMenu = this;
        itemMenu.savedScrolls = new int[itemMenu.categories.length];
        n = 0;
        while (n < this.categories.length) {
            this.rowStates[n] = tab_5.coreLG.GameCanvas.isEmptyView ? -1 : 0;
            ++n;
        }
        // For any type except 19 and 20, releases both equip picks: it unlocks their slot state
        // and clears the reference, so those two types keep their picks across setupTab.
        if (this.menuType != 19 && this.menuType != 20) {
            if (GameData.equipSlots[0] != null) {
                GameData.slotStates[GameData.equipSlots[0].slotIndex].locked = false;
                GameData.equipSlots[0] = null;
            }
            if (GameData.equipSlots[1] != null) {
                GameData.slotStates[GameData.equipSlots[1].slotIndex].locked = false;
                GameData.equipSlots[1] = null;
            }
        }
    }

    /**
     * Expects setupTab to have run, since selectedRowHeight copies the row height that setupTab
     * sets to 24. It clears closed so that handleInput2 accepts input again.
     */
    public final void open() {
        this.selectedRowHeight = this.rowHeight;
        this.cooldown = -1;
        this.openState = 1;
        // The panel button sits at a fixed spot in the empty view; otherwise it sits 19 pixels in
        // from the bottom-right corner.
        if (tab_5.coreLG.GameCanvas.isEmptyView) {
            this.panelButton.posX = 156;
            this.panelButton.posY = 3;
        } else {
            this.panelButton.posX = tab_5.coreLG.GameCanvas.screenWidth - 19;
            this.panelButton.posY = tab_5.coreLG.GameCanvas.screenHeight - 19;
        }
        this.isActive = true;
        this.closed = false;
        ItemMenu itemMenu = tab_5.coreLG.GameCanvas.currentMenu;
    }

    /**
     * The gates run in order, and each one returns early: closed, inactive, message box shown,
     * popup shown. A visible popup gets the update and swallows all keys and pointer input.
     */
    public final void handleInput2() {
        ItemMenu itemMenu;
        if (this.closed) {
            return;
        }
        if (!this.isActive) {
            return;
        }
        if (MessageBox.visible) {
            return;
        }
        if (this.popup != null && this.popup.visible) {
            this.popup.update();
            tab_5.coreLG.GameCanvas.clearKeys();
            tab_5.coreLG.GameCanvas.flushInput();
            return;
        }
        // Key state 13 ends pick mode if active, otherwise calls resetState; the keys are cleared
        // so nothing else reacts this pass.
        if (tab_5.coreLG.GameCanvas.keyStates[13]) {
            if (this.active2) {
                this.cancelPick();
            } else {
                this.resetState();
            }
            tab_5.coreLG.GameCanvas.clearKeys();
            return;
        }
        // Key state 12 or 5 enters pick mode only when a row is selected, resetting the drag
        // fields to start fresh.
        if ((tab_5.coreLG.GameCanvas.keyStates[12] || tab_5.coreLG.GameCanvas.keyStates[5]) && !this.active2 && this.selectedIndex != -1) {
            this.active2 = true;
            this.actionPhase = 1;
            this.dragTarget = 0;
            this.dragOffset = 0;
            this.dragStart = 0;
            tab_5.coreLG.GameCanvas.clearKeys();
        }
        // Tab switching is skipped while a row is picked, unless the empty view is shown
        if (!tab_5.coreLG.GameCanvas.isEmptyView && !this.dirty || tab_5.coreLG.GameCanvas.isEmptyView) {
            itemMenu = this;
            // Keeps the old tab so that a change can be detected below and the tab's content
            // reloaded only once.
            int n = this.tabIndex;
            if (!itemMenu.active2) {
                if (tab_5.coreLG.GameCanvas.keyStates[6]) {
                    // Wraps around; with three tabs, moving from tab 2 gives tab 0, and moving
                    // back from tab 0 gives tab 2.
                    itemMenu.tabIndex++;
                    if (itemMenu.tabIndex >= itemMenu.categories.length) {
                        itemMenu.tabIndex = 0;
                    }
                    itemMenu.selectedIndex = itemMenu.rowStates[itemMenu.tabIndex];
                    itemMenu.savedSelection[itemMenu.menuType] = itemMenu.tabIndex;
                }
                if (tab_5.coreLG.GameCanvas.keyStates[4]) {
                    itemMenu.tabIndex--;
                    if (itemMenu.tabIndex < 0) {
                        itemMenu.tabIndex = itemMenu.categories.length - 1;
                    }
                    itemMenu.selectedIndex = itemMenu.rowStates[itemMenu.tabIndex];
                    itemMenu.savedSelection[itemMenu.menuType] = itemMenu.tabIndex;
                }
            }
            // Pointer hit test over the tab strip: tab i spans x = rowGap*(i+1) + i*columnWidth,
            // with y from 2 to 27. With rowGap 30 and columnWidth 42, tab 0 starts at 30 and tab 1
            // at 102. isPlayerView is cleared on a hit so that the tap is used once.
            if (tab_5.coreLG.GameCanvas.isPlayerView) {
                int n2 = 0;
                int n3 = 0;
                while (n3 < itemMenu.categories.length) {
                    if (tab_5.coreLG.GameCanvas.isPointerIn((n2 += itemMenu.rowGap) + n3 * itemMenu.columnWidth, 2, itemMenu.columnWidth, 25)) {
                        itemMenu.tabIndex = n3;
                        itemMenu.savedSelection[itemMenu.menuType] = n3;
                        tab_5.coreLG.GameCanvas.isPlayerView = false;
                        itemMenu.selectedIndex = itemMenu.rowStates[itemMenu.tabIndex];
                        break;
                    }
                    ++n3;
                }
            }
            // Reloads the rows of the newly shown tab according to menu type; types without a case
            // keep their rows.
            if (n != itemMenu.tabIndex) {
                int n4;
                switch (itemMenu.menuType) {
                    case 0: {
                        // Types 0 and 1 keep the current slide position across loadTab, so
                        // switching tabs does not restart the slide animation.
                        n4 = itemMenu.clipOffsetX;
                        itemMenu.loadTab();
                        itemMenu.scrollTarget = n4;
                        itemMenu.clipOffsetX = n4;
                        break;
                    }
                    case 1: {
                        n4 = itemMenu.clipOffsetX;
                        itemMenu.loadTab();
                        itemMenu.scrollTarget = n4;
                        itemMenu.clipOffsetX = n4;
                        break;
                    }
                    case 2: {
                        if (itemMenu.tabIndex == 0) {
                            itemMenu.loadTabList();
                            break;
                        }
                        // Tab 1 of type 2 lists the player list directly, without a loader.
                        itemMenu.itemCount2 = GameData.playerList.length;
                        itemMenu.resetScroll();
                        break;
                    }
                    case 5: {
                        itemMenu.loadTabListWithExtra();
                        break;
                    }
                    case 16: {
                        if (itemMenu.tabIndex == 0) {
                            itemMenu.itemCount2 = GameData.playerList.length;
                        } else {
                            itemMenu.itemCount2 = closeLabels.length;
                        }
                        itemMenu.resetScroll();
                        break;
                    }
                    case 18: {
                        itemMenu.initTopList();
                        break;
                    }
                    case 19: {
                        if (itemMenu.tabIndex == 0) {
                            itemMenu.itemCount2 = GameData.equipSlots.length;
                        } else {
                            itemMenu.itemCount2 = GameData.teamList.length;
                        }
                        itemMenu.resetScroll();
                        break;
                    }
                    case 20: {
                        if (itemMenu.tabIndex == 0) {
                            itemMenu.itemCount2 = GameData.equipSlots.length;
                            itemMenu.resetScroll();
                            break;
                        }
                        if (itemMenu.tabIndex == 1) {
                            itemMenu.itemCount2 = GameData.teamList.length;
                            itemMenu.resetScroll();
                            break;
                        }
                        itemMenu.loadExtraList();
                        itemMenu.resetScroll();
                        break;
                    }
                    // Menu type 21 handles tab indexes up to 3, so its tab row may hold more than
                    // the two entries set in the constructor.
                    case 21: {
                        itemMenu.awaitingResult = false;
                        if (itemMenu.tabIndex == 0) {
                            itemMenu.initList();
                        }
                        if (itemMenu.tabIndex == 1) {
                            itemMenu.resetPage();
                        }
                        if (itemMenu.tabIndex == 2) {
                            itemMenu.refreshItems();
                        }
                        if (itemMenu.tabIndex != 3) break;
                        ItemMenu itemMenu2 = itemMenu;
                        itemMenu.dirty = false;
                        itemMenu2.itemCount2 = 0;
                        // When there is no boss roster, tab 3 stays with zero rows.
                        if (itemMenu2.bossRoster == null) break;
                        itemMenu2.itemCount2 = itemMenu2.bossRoster.length;
                        new StringBuffer("currListLent= ").append(itemMenu2.bossRoster.length);
                        Service.init();
                        itemMenu2.commandIndex = -1;
                        itemMenu2.selectedIndex = -1;
                        itemMenu2.resetScroll();
                        itemMenu2.scrollY = 0;
                        itemMenu2.pageOffset = 0;
                    }
                }
                // Restores the row remembered for the new tab, then leaves pick mode and clamps
                // scrollY so the new list is not scrolled past its end.
                itemMenu.selectedIndex = itemMenu.rowStates[itemMenu.tabIndex];
                if (itemMenu.active2) {
                    itemMenu.active2 = false;
                    itemMenu.dragTarget = 0;
                    itemMenu.dragOffset = 0;
                    if (itemMenu.scrollY > itemMenu.maxScroll) {
                        itemMenu.scrollY = itemMenu.maxScroll;
                    }
                }
                // Clears input and repaints so that the tab key or tap is not also read as a row
                // action.
                tab_5.coreLG.GameCanvas.flushInput();
                tab_5.coreLG.GameCanvas.clearKeys();
                tab_5.coreLG.GameCanvas.repaint();
            }
        }
        // Menu type 21, tab 0, also cycles commandIndex after the common handling; every other
        // type only calls handleInput.
        switch (this.menuType) {
            case 21: {
                this.handleInput();
                if (this.tabIndex != 0) break;
                ItemMenu itemMenu2 = this;
                if (this.selectedIndex == -1) {
                    itemMenu2.commandIndex = -1;
                    break;
                }
                if (itemMenu2.selectionIndexes == null) break;
                // Wraps the command column on row 0 across selectionIndexes and on rows above 1
                // across the entry's extra lines; for example, with three commands, moving back
                // from 0 gives 2. Row 1 has no wrap. The key flag is cleared so it acts once.
                if (tab_5.coreLG.GameCanvas.keyStates[4]) {
                    itemMenu2.selectedEntry = itemMenu2.getSelectedEntry();
                    itemMenu2.commandIndex--;
                    if (itemMenu2.selectedIndex == 0 && itemMenu2.commandIndex < 0) {
                        itemMenu2.commandIndex = itemMenu2.selectionIndexes.length - 1;
                    }
                    if (itemMenu2.selectedIndex > 1 && itemMenu2.hasSelection && itemMenu2.selectedEntry.extraLines != null && itemMenu2.commandIndex < 0) {
                        itemMenu2.commandIndex = itemMenu2.selectedEntry.extraLines.length - 1;
                    }
                    tab_5.coreLG.GameCanvas.keyStates[4] = false;
                    break;
                }
                if (!tab_5.coreLG.GameCanvas.keyStates[6]) break;
                itemMenu2.selectedEntry = itemMenu2.getSelectedEntry();
                itemMenu2.commandIndex++;
                if (itemMenu2.selectedIndex == 0 && itemMenu2.commandIndex > itemMenu2.selectionIndexes.length - 1) {
                    itemMenu2.commandIndex = 0;
                }
                if (itemMenu2.selectedIndex > 1 && itemMenu2.hasSelection && itemMenu2.selectedEntry.extraLines != null && itemMenu2.commandIndex > itemMenu2.selectedEntry.extraLines.length - 1) {
                    itemMenu2.commandIndex = 0;
                }
                tab_5.coreLG.GameCanvas.keyStates[6] = false;
                break;
            }
            default: {
                this.handleInput();
            }
        }
        return;
    }

    /**
     * Maps a list row to a chat message: rows 0 and 1 are fixed rows and give null. With three
     * messages, rows 2 to 4 map to elements 0 to 2, and row 5 exceeds 3 + 1 and gives null.
     */
    private ChatMessage getSelectedEntry() {
        if (this.selectedIndex < 2) {
            return null;
        }
        if (this.selectedIndex > ChatMessage.messages.size() + 1) {
            return null;
        }
        return (ChatMessage)ChatMessage.messages.elementAt(this.selectedIndex - 2);
    }

    /**
     * Turns the pointer's x into a command column for the selected row in type 21 tab 0. When
     * there is no entry or it has no extra lines, the start stays 0 and commandIndex is left
     * unchanged.
     */
    private void updateHoverRow() {
        if (this.tabIndex == 0 && this.menuType == 21) {
            if (this.selectedIndex == -1) {
                return;
            }
            int n = 0;
            if (this.selectedIndex == 0) {
                // Row 0 centers its columns; with originX 2, listWidth 172, three detail rows and
                // width 42, they start at 2 + 86 - 63 = 25, and a pointer at 110 gives (110 - 25)
                // / 42 = 2.
                n = this.originX + this.listWidth / 2 - this.detailRows.length * this.columnWidth / 2;
                this.commandIndex = (tab_5.coreLG.GameCanvas.pointerX - n) / this.columnWidth;
            } else {
                this.selectedEntry = this.getSelectedEntry();
                if (this.selectedEntry != null) {
                    if (this.selectedEntry.extraLines != null) {
                        // Other rows right-align 40-pixel columns; two extra lines start at 2 +
                        // 172 - 2 - 80 = 92.
                        n = this.originX + this.listWidth - 2 - this.selectedEntry.extraLines.length * 40;
                        this.commandIndex = (tab_5.coreLG.GameCanvas.pointerX - n) / 40;
                    }
                    if (this.selectedEntry.type == 2) {
                        Service.init();
                        this.selectedRowHeight = this.rowHeight;
                    }
                }
            }
            // Needed because integer division rounds toward zero: a pointer at 80 with a start of
            // 92 gives (80 - 92) / 40 = 0, so without this check it would pick column 0.
            if (tab_5.coreLG.GameCanvas.pointerX < n) {
                this.commandIndex = -1;
            }
        }
    }

    /**
     * Leaves pick mode without changing the selection, clamps scrollY to maxScroll and zeroes the
     * drag offsets. It also clears isPlayerView so that a pending tap is not read as a tab pick.
     */
    public final void cancelPick() {
        tab_5.coreLG.GameCanvas.isPlayerView = false;
        this.active2 = false;
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.maxScroll;
        }
        this.dragTarget = 0;
        this.dragOffset = 0;
    }

    /**
     * Opens a command set for the selected row in type 21 tab 0, and sets dirty so that tabs stay
     * fixed while it is open. Row 1 opens nothing, and rows from 2 up are skipped while active is
     * set.
     */
    private void chooseRow() {
        if (this.menuType == 21 && this.tabIndex == 0) {
            this.dirty = false;
            new StringBuffer("select= ").append(this.selectedIndex);
            Service.init();
            if (this.selectedIndex == 0) {
                this.selectionIndexes = new int[this.detailRows.length];
                int n = 0;
                while (n < this.selectionIndexes.length) {
                    // The left index is evaluated before n++ runs, so element n gets the old n; a
                    // length of 3 gives {0, 1, 2}.
                    this.selectionIndexes[n] = n++;
                }
                this.dirty = true;
                return;
            }
            if (this.selectedIndex == 1) {
                this.dirty = false;
                return;
            }
            if (this.active) {
                return;
            }
            if (this.selectedIndex > 0) {
                this.selectionIndexes = new int[1];
                int n = 0;
                while (n < this.selectionIndexes.length) {
                    this.selectionIndexes[n] = n++;
                }
                this.dirty = true;
                return;
            }
        }
    }

    static {
        // The class initializer runs before any constructor, so the static label rows and
        // cellWidth are set by the time the constructor reads them.
        iconImage = tab_5.coreLG.GameCanvas.loadImage("/gui/icon.png");
        statImage = tab_5.coreLG.GameCanvas.loadImage("/gui/stat.png");
        tabNames = new String[][]{{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
        tabNamesShort = new String[][]{{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}};
        tabNamesAlt = new String[][]{{"Ba l\u00f4", ""}, {"Ch\u1ee9c", "N\u0103ng"}};
        (new String[1][])[0] = new String[]{"Khu", "V\u1ef1c"};
        (new String[1][])[0] = new String[]{"B\u1ea3n", "\u0111\u1ed3"};
        cardImage = tab_5.coreLG.GameCanvas.loadImage("/gui2/22.png");
        final int[] array = new int[13];
        array[0] = 21;
        array[2] = 1;
        array[3] = 2;
        array[4] = 24;
        array[5] = 3;
        array[6] = 4;
        array[7] = 5;
        array[8] = 6;
        array[9] = 27;
        array[10] = 28;
        array[11] = 29;
        array[12] = 30;
        final int[] array3 = {24, 28, 92, 81, 49, 80, 131, 154, 199, 85, 154, 208, 218};
        final int[] array4 = {27, 63, 48, 96, 98, 131, 137, 95, 36, 203, 188, 167, 123};
        final int[] array5 = {22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34};
        final int[] array6 = {42, 26, 55, 29, 46, 115, 139, 188, 168, 145, 198, 219, 203};
        final int[] array7 = {62, 11, 110, 167, 208, 67, 37, 67, 9, 192, 202, 99, 156};
        // Width of the panel used by setupTab and the constructor.
        ItemMenu.cellWidth = 176;
        ItemMenu.instanceCount = 88;
        popupImage2 = tab_5.coreLG.GameCanvas.loadImage("/gui2/imgPopup2.png");
        popupImage1 = tab_5.coreLG.GameCanvas.loadImage("/gui2/imgPopup1.png");
        // The first label is empty and the second is the close entry, so the list has two rows.
        closeLabels = new String[]{"", "Tho\u00e1t"};
        final int[][] colorTable = {{18687, 16869, 15052, 13235, 11161, 9344}, {45824, 39168, 32768, 26112, 19712, 13056}, {16744192, 15037184, 13395456, 11753728, 10046464, 8404992}, {13500671, 12058853, 10682572, 9371827, 7995545, 6684800}, {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        final int[] levelCounts = {2, 1, 1, 1, 1, 1};
    }
}
