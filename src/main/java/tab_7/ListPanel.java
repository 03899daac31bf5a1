/*
 * Runs a tabbed list panel that docks on the left or right edge of the screen and shows one of
 * several tab sets, chosen by panelType. layout picks the tab labels, sizes and spaces the tabs,
 * and restores the tab last used for that panel type. show positions the close button and opens
 * the panel. update then runs each frame: it stops early for a closing panel, a message box or an
 * open dialog, handles the close and detail keys, switches tabs by key or pointer, and reloads the
 * list for the new tab. It then hands off to the list update, and panel type 21 adds a row of
 * options that keys or the pointer can pick. layout must have filled tabNames and tabSelections
 * before update handles tab input; savedTabs, tabSelections, selectedRow and the scroll fields
 * carry state between these steps.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

/**
 * Passes itself as the listener to the buttons the constructor builds, with action ids 1094 and
 * 1009.
 */
public final class ListPanel implements ActionListener {
    /**
     * Set by show; while false, update returns at once.
     */
    public boolean isOpen;
    public int panelX;
    public int panelY;
    /**
     * layout sets the width to defaultWidth and the height to the full screen height.
     */
    public int panelWidth;
    public int panelHeight;
    private int tabHeight;
    private int tabWidth;
    /**
     * closeDetail and tab changes pull scrollPos back to scrollLimit when it has gone past it.
     */
    public int scrollPos;
    public int scrollPosTarget;
    private int cursorX;
    private int cursorY;
    private int scrollLimit;
    /**
     * layout reallocates this with one slot per tab of the current tab set.
     */
    private int[] tabOffsets;
    /**
     * layout sets the start and target of the slide for the chosen side; a tab change on panel
     * types 0 and 1 sets both to the target so nothing slides.
     */
    private int slideX;
    private int slideTargetX;
    private static Image iconImage = GameCore.loadImage("/gui/icon.png");
    public static Image statImage = GameCore.loadImage("/gui/stat.png");
    /**
     * Indexes tabSets and savedTabs, and selects the per-type reload in update when the tab
     * changes.
     */
    public int panelType;
    public int currentTab;
    /**
     * Even space before, between and after the tabs, computed in layout; pointer hit tests rebuild
     * tab positions from it.
     */
    private int tabGap;
    /**
     * Last tab used for each panel type, or -1 if none, so reopening a panel type returns to that
     * tab.
     */
    private int[] savedTabs;
    private String[][] tabNames;
    /**
     * Option numbers for the selected row of panel type 21, tab 0; openOptions fills it with
     * 0..n-1.
     */
    private int[] optionIndices;
    public String[][] itemTabs;
    public int[] itemIds;
    public int[] itemCounts;
    private static String[][] chestBagInventoryTabs = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
    private static String[][] chestBagTabs = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}};
    private static String[][] bagFunctionTabs = {{"Ba l\u00f4", ""}, {"Ch\u1ee9c", "N\u0103ng"}};
    private String[][] emptyTabs;
    private String[][] gemTabs;
    private String[][] gemInventoryTabs;
    public String[][] specialTabs;
    /**
     * One tab set per panel type, 23 in all; each tab label is a two-element string array, and
     * some have an empty second element.
     */
    public String[][][] tabSets;
    private static Image frameImage;
    public int listSize;
    /**
     * Remembered selected row for each tab; a tab switch restores selectedRow from it.
     */
    private int[] tabSelections;
    private Item currentItem;
    private ItemSlot currentSlot;
    public ItemSlot[] itemSlots;
    public ItemSlot[] copyItemSlots;
    public ItemList primaryList;
    public ItemList secondaryList;
    public Item[] selectedItems;
    public Item[] copiedItems;
    private Button closeButton;
    private static Image tabShopImage0;
    private static Image tabShopImage1;
    private static Image tabShopImage2;
    private static Image itemImage;
    private static Image itemFocusImage;
    private static Image tabShopSelectedImage0;
    private static Image tabShopSelectedImage1;
    private static Image itemEquipImage;
    private static Image borderImage;
    public static Image moneyImage;
    public static Image diamondImage;
    private static Image speakerImage;
    public static Image charmImage;
    private static Image charmActiveImage;
    private static Image socketImage;
    public byte currentIndex;
    public byte pageSize;
    /**
     * Panel width in pixels; innerWidth and all tab spacing derive from it.
     */
    public static int defaultWidth;
    private static int defaultHeight;
    private int side;
    private int listX;
    private int listY;
    public int listWidth;
    private int listHeight;
    public ChatMessage chatMessage;
    /**
     * -1 means no row is selected; the detail key and the options logic both check for it.
     */
    private int selectedRow;
    /**
     * -1 means no option is chosen, also used when the pointer lands left of the option row.
     */
    private int selectedOption;
    /**
     * In key mode, while true, update stops keys 4 and 6 from switching tabs so they move between
     * options instead.
     */
    private boolean optionsVisible;
    /**
     * While set, openOptions leaves entry rows without options.
     */
    public boolean busy;
    /**
     * Needed for keys 4 and 6 to wrap the selected option within an entry's own option list.
     */
    public boolean showSubOptions;
    public boolean pending;
    private int markX;
    private int markY;
    private int[] statValues;
    private boolean dragging;
    private boolean released;
    private int detailStep;
    private int detailLines;
    private MenuEntry currentEntry;
    private String[][] optionNames;
    private String message;
    public String text;
    public int textIndex;
    private int touchX;
    private int touchY;
    private boolean touchMoved;
    private boolean touchHeld;
    private int touchStartX;
    private int touchStartY;
    private int detailTimer;
    private int detailScrollTarget;
    private int detailScroll;
    public ItemList infoList;
    private String[] statNames;
    public static Image[] images;
    private int animStep;
    private int animFrame;
    private int[] animValues;
    private static Image popup2Image;
    private static Image popup1Image;
    private boolean closing;
    /**
     * While open, key 13 closes the detail view instead of the panel, and keys 4 and 6 do not
     * switch tabs.
     */
    public boolean detailOpen;
    private int popupX;
    private int popupY;
    public boolean modal;
    private int pressedIndex;
    private String[] lines;
    private ItemList descriptionList;
    private String[][] columns;
    private byte popupState;
    public Dialog dialog;
    private boolean pendingUse;
    private boolean pendingDrop;
    private boolean pendingSell;
    private boolean pendingMove;
    private static String[] exitOptions;
    public ItemList actionList;
    private ItemList menuList;
    public ItemList hintList;
    private GuiPanel guiPanel;
    private ItemList extraList;
    private String[] extraLines;
    /**
     * show and a kind-2 entry under the pointer reset this to tabHeight.
     */
    private int currentTabHeight;
    private int innerWidth;
    public int[] slotValues;
    public short[] slotLevels;
    public byte[] slotFlags;
    private boolean refreshed;
    public boolean pageLoaded;
    public static String lastMessage;

    static {
        (new String[1][])[0] = new String[]{"Khu", "V\u1ef1c"};
        (new String[1][])[0] = new String[]{"B\u1ea3n", "\u0111\u1ed3"};
        frameImage = GameCore.loadImage("/gui2/22.png");
        int[] iconFrames = new int[13];
        iconFrames[0] = 21;
        iconFrames[2] = 1;
        iconFrames[3] = 2;
        iconFrames[4] = 24;
        iconFrames[5] = 3;
        iconFrames[6] = 4;
        iconFrames[7] = 5;
        iconFrames[8] = 6;
        iconFrames[9] = 27;
        iconFrames[10] = 28;
        iconFrames[11] = 29;
        iconFrames[12] = 30;
        int[] iconX = {24, 28, 92, 81, 49, 80, 131, 154, 199, 85, 154, 208, 218};
        int[] iconY = {27, 63, 48, 96, 98, 131, 137, 95, 36, 203, 188, 167, 123};
        int[] iconFramesAlt = {22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34};
        int[] iconXAlt = {42, 26, 55, 29, 46, 115, 139, 188, 168, 145, 198, 219, 203};
        int[] iconYAlt = {62, 11, 110, 167, 208, 67, 37, 67, 9, 192, 202, 99, 156};
        // Fixed panel width of 176, so innerWidth becomes 174 and the tab spacing examples in
        // layout follow from it.
        defaultWidth = 176;
        defaultHeight = 88;
        popup2Image = GameCore.loadImage("/gui2/imgPopup2.png");
        popup1Image = GameCore.loadImage("/gui2/imgPopup1.png");
        exitOptions = new String[]{"", "Tho\u00e1t"};
        int[][] gradientColors = {{18687, 16869, 15052, 13235, 11161, 9344}, {45824, 39168, 32768, 26112, 19712, 13056},
                {16744192, 15037184, 13395456, 11753728, 10046464, 8404992},
                {13500671, 12058853, 10682572, 9371827, 7995545, 6684800},
                {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        int[] gradientSteps = {2, 1, 1, 1, 1, 1};
    }

    /**
     * Builds the per-instance tab label sets, the tabSets table and default state, then loads any
     * shared images not yet loaded.
     */
    public ListPanel() {
        new Button(Strings.defaultCommandLabel(), 0);
        itemTabs = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}};
        String[][] fullItemTabs = {{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}, {"H\u00e0nh", "Trang"}};
        emptyTabs = new String[][]{{"", ""}};
        gemTabs = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}};
        gemInventoryTabs = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}, {"H\u00e0nh", "Trang"}};
        // The clan panel's tabs for a player without a clan, as the server's -108 sets them, until
        // that reply comes.
        specialTabs = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"}, {"Top", "\u0111\u1ed9i"}};
        // Position in this array is the panel type: 16 is bagFunctionTabs, 19 gemTabs, 20
        // gemInventoryTabs and 21 specialTabs, matching the cases in update.
        tabSets = new String[][][]{itemTabs, itemTabs, chestBagTabs, emptyTabs, emptyTabs, chestBagInventoryTabs,
                emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs, emptyTabs,
                emptyTabs, bagFunctionTabs, emptyTabs, emptyTabs, gemTabs, gemInventoryTabs, specialTabs, emptyTabs};
        side = 0;
        statValues = new int[3];
        message = "";
        text = "";
        infoList = new ItemList("");
        statNames = new String[]{"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn",
                "\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};
        pendingUse = false;
        pendingDrop = false;
        pendingSell = false;
        pendingMove = false;
        // 176 - 2 = 174 pixels.
        innerWidth = defaultWidth - 2;
        slotLevels = new short[6];
        slotFlags = new byte[6];
        // Must come after tabSets is assigned, because savedTabs is sized from tabSets.length.
        initSavedTabs();
        new Button("T\u00ecm khu v\u1ef1c", this, 1094, null);
        // show positions this button, placing it differently in touch mode and in key mode.
        closeButton = new Button("", this, 1009, null);
        // The images are static, so they load only on the first construction and later panels
        // reuse them.
        if (tabShopImage0 == null) {
            tabShopImage0 = GameCore.loadImage("/gui2/tabshop0.png");
        }
        if (tabShopImage1 == null) {
            tabShopImage1 = GameCore.loadImage("/gui2/tabshop1.png");
        }
        if (tabShopImage2 == null) {
            tabShopImage2 = GameCore.loadImage("/gui2/tabshop2.png");
        }
        if (tabShopSelectedImage0 == null) {
            tabShopSelectedImage0 = GameCore.loadImage("/gui2/tabshops0.png");
        }
        if (tabShopSelectedImage1 == null) {
            tabShopSelectedImage1 = GameCore.loadImage("/gui2/tabshops1.png");
        }
        if (itemImage == null) {
            itemImage = GameCore.loadImage("/gui2/it.png");
        }
        if (itemEquipImage == null) {
            itemEquipImage = GameCore.loadImage("/gui2/itequip.png");
        }
        if (itemFocusImage == null) {
            itemFocusImage = GameCore.loadImage("/gui2/itf.png");
        }
        if (borderImage == null) {
            borderImage = GameCore.loadImage("/gui2/bd3.png");
        }
        if (moneyImage == null) {
            moneyImage = GameCore.loadImage("/imgMoney.png");
        }
        if (diamondImage == null) {
            diamondImage = GameCore.loadImage("/imgDiamond.png");
        }
        if (speakerImage == null) {
            speakerImage = GameCore.loadImage("/gui2/loa.png");
        }
        if (charmImage == null) {
            charmImage = GameCore.loadImage("/gui2/bua0.png");
        }
        if (charmActiveImage == null) {
            charmActiveImage = GameCore.loadImage("/gui2/bua1.png");
        }
        if (socketImage == null) {
            socketImage = GameCore.loadImage("/gui2/socket.png");
        }
    }

    /**
     * Makes one entry per panel type and marks every entry -1, so layout starts each panel type on
     * tab 0.
     */
    private void initSavedTabs() {
        savedTabs = new int[tabSets.length];
        for (int i = 0; i < savedTabs.length; i++) {
            savedTabs[i] = -1;
        }
    }

    /**
     * Resets geometry for the current panelType and side, restores the saved tab, and resets the
     * per-tab selections.
     */
    private void layout(int side) {
        currentTab = 0;
        // A saved tab from an earlier visit overrides the default of tab 0.
        if (savedTabs[this.panelType] != -1) {
            currentTab = savedTabs[this.panelType];
        }
        panelWidth = defaultWidth;
        panelHeight = GameCore.screenHeight;
        panelY = 0;
        tabHeight = 24;
        this.side = side;
        ListPanel panel = this;
        // side 0 docks the panel on the left edge, side 1 on the right edge
        if (this.side == 0) {
            panel.listX = 2;
            panel.listY = 60;
            panel.listWidth = panel.panelWidth - 4;
            panel.listHeight = panel.panelHeight - 81;
            // On the left side the panel starts at slideX 0 and slides toward listWidth, which is
            // 172.
            panel.slideTargetX = panel.listWidth;
            panel.slideX = 0;
            panel.panelX = 0;
        } else if (panel.side == 1) {
            panel.listWidth = panel.panelWidth - 4;
            panel.listX = GameCore.screenWidth - panel.listWidth;
            panel.listY = 60;
            panel.listHeight = panel.panelHeight - 81;
            panel.panelX = panel.listX - 2;
            // Example with a 320-pixel screen: listX 148, panelX 146, slideX 144, and slideTargetX
            // -(320 + 176) = -496.
            panel.slideTargetX = -(GameCore.screenWidth + panel.panelWidth);
            panel.slideX = GameCore.screenWidth - panel.panelWidth;
        }
        tabNames = tabSets[this.panelType];
        // Five or more tabs get 35-pixel tabs; fewer get 42-pixel tabs.
        if (tabNames.length > 4) {
            tabWidth = 35;
        } else {
            tabWidth = 42;
        }
        // Two tabs: (176 - 84) / 3 = 30, so tabs start at x 30 and 102; four tabs: (176 - 168) / 5
        // = 1; five tabs: (176 - 175) / 6 = 0.
        tabGap = (panelWidth - tabNames.length * tabWidth) / (tabNames.length + 1);
        tabSelections = new int[tabNames.length];
        tabSelections = new int[tabNames.length];
        tabOffsets = new int[tabNames.length];
        // In touch mode each tab starts with no row selected (-1); with keys it starts on row 0.
        for (int i = 0; i < tabNames.length; i++) {
            tabSelections[i] = GameCore.touchMode ? -1 : 0;
        }
        // Panel types other than 19 and 20 release both gem slots, clearing the inUse flag on the
        // bag item each slot points to before emptying the slot.
        if (this.panelType != 19 && this.panelType != 20) {
            if (Inventory.gemSlots[0] != null) {
                Inventory.bagItems[Inventory.gemSlots[0].bagIndex].inUse = false;
                Inventory.gemSlots[0] = null;
            }
            if (Inventory.gemSlots[1] != null) {
                Inventory.bagItems[Inventory.gemSlots[1].bagIndex].inUse = false;
                Inventory.gemSlots[1] = null;
            }
        }
    }

    /**
     * Resets the tab height, the pressed index and the animation step, places the close button,
     * and marks the panel open and not closing.
     */
    public final void show() {
        currentTabHeight = tabHeight;
        pressedIndex = -1;
        animStep = 1;
        // In touch mode the button sits near the top at (156, 3); otherwise it sits 19 pixels in
        // from the bottom-right corner.
        if (GameCore.touchMode) {
            closeButton.x = 156;
            closeButton.y = 3;
        } else {
            closeButton.x = GameCore.screenWidth - 19;
            closeButton.y = GameCore.screenHeight - 19;
        }
        isOpen = true;
        closing = false;
        ListPanel current = GameCore.listPanel;
    }

    public final void update() {
        // None of the input below runs while the panel is closing, closed or covered by a message
        // box.
        if (closing) {
            return;
        }
        if (!isOpen) {
            return;
        }
        if (MessageBox.visible) {
            return;
        }
        // An open dialog takes all input; clearing keys and pointer stops the same press from also
        // acting on the panel this frame.
        if (dialog != null && dialog.visible) {
            dialog.update();
            GameCore.clearKeys();
            GameCore.clearPointer();
            return;
        }
        // Key 13 steps back one level: it closes the detail view if open, otherwise the whole
        // panel.
        if (GameCore.keys[13]) {
            if (detailOpen) {
                closeDetail();
            } else {
                close();
            }
            GameCore.clearKeys();
            return;
        }
        // Keys 12 or 5 open the detail view only when a row is selected, starting it at step 1
        // with its scroll and timer at zero.
        if ((GameCore.keys[12] || GameCore.keys[5]) && !detailOpen && selectedRow != -1) {
            detailOpen = true;
            detailStep = 1;
            detailScroll = 0;
            detailScrollTarget = 0;
            detailTimer = 0;
            GameCore.clearKeys();
        }
        // The same as touch mode or no options showing: in key mode, keys 4 and 6 belong to the
        // option row while it is visible.
        if (!GameCore.touchMode && !optionsVisible || GameCore.touchMode) {
            ListPanel panel = this;
            int previousTab = this.currentTab;
            if (!panel.detailOpen) {
                // Key 6 moves to the next tab and wraps from the last to 0; key 4 moves back and
                // wraps from 0 to the last. Both restore that tab's row and save the tab for this
                // panel type.
                if (GameCore.keys[6]) {
                    panel.currentTab++;
                    if (panel.currentTab >= panel.tabNames.length) {
                        panel.currentTab = 0;
                    }
                    panel.selectedRow = panel.tabSelections[panel.currentTab];
                    panel.savedTabs[panel.panelType] = panel.currentTab;
                }
                if (GameCore.keys[4]) {
                    panel.currentTab--;
                    if (panel.currentTab < 0) {
                        panel.currentTab = panel.tabNames.length - 1;
                    }
                    panel.selectedRow = panel.tabSelections[panel.currentTab];
                    panel.savedTabs[panel.panelType] = panel.currentTab;
                }
            }
            // Tab x is tab * tabWidth + tabGap * (tab + 1), the same spacing layout computed; the
            // hit box is 25 pixels tall from y 2.
            if (GameCore.pointerPressed) {
                int x = 0;
                for (int tab = 0; tab < panel.tabNames.length; tab++) {
                    x += panel.tabGap;
                    if (GameCore.isPointerInside(tab * panel.tabWidth + x, 2, panel.tabWidth, 25)) {
                        panel.currentTab = tab;
                        panel.savedTabs[panel.panelType] = tab;
                        // Clearing the press keeps it from also selecting a list row.
                        GameCore.pointerPressed = false;
                        panel.selectedRow = panel.tabSelections[panel.currentTab];
                        break;
                    }
                }
            }
            // Reloads content only when the tab actually changed this frame.
            if (previousTab != panel.currentTab) {
                switch (panel.panelType) {
                    case 0:
                        {
                            // The slide target is saved across initTab and restored to both
                            // slideX and slideTargetX. This makes a tab change redraw in place
                            // instead of sliding the panel again.
                            int slideTarget = panel.slideTargetX;
                            panel.initTab();
                            panel.slideX = slideTarget;
                            panel.slideTargetX = slideTarget;
                            break;
                        }
                    // Same in-place redraw as panel type 0.
                    case 1:
                        {
                            int slideTarget = panel.slideTargetX;
                            panel.initTab();
                            panel.slideX = slideTarget;
                            panel.slideTargetX = slideTarget;
                            break;
                        }
                    // Tab 0 gets setTabItems; any other tab lists the bag slots.
                    case 2:
                        if (panel.currentTab == 0) {
                            panel.setTabItems();
                            break;
                        }
                        panel.listSize = Inventory.bagSlots.length;
                        panel.clampScroll();
                        break;
                    case 5:
                        panel.setItemsForMode();
                        break;
                    // Tab 0 lists the bag slots; the other tab lists exitOptions, which has two
                    // entries.
                    case 16:
                        if (panel.currentTab == 0) {
                            panel.listSize = Inventory.bagSlots.length;
                        } else {
                            panel.listSize = exitOptions.length;
                        }
                        panel.clampScroll();
                        break;
                    case 18:
                        panel.initTopList();
                        break;
                    // Tab 0 lists the gem slots and tab 1 the gem materials; the list size
                    // changes, so clampScroll runs.
                    case 19:
                        if (panel.currentTab == 0) {
                            panel.listSize = Inventory.gemSlots.length;
                        } else {
                            panel.listSize = Inventory.gemMaterials.length;
                        }
                        panel.clampScroll();
                        break;
                    // Tabs 0 and 1 match panel type 19; any later tab loads the level list.
                    case 20:
                        if (panel.currentTab == 0) {
                            panel.listSize = Inventory.gemSlots.length;
                            panel.clampScroll();
                            break;
                        }
                        if (panel.currentTab == 1) {
                            panel.listSize = Inventory.gemMaterials.length;
                            panel.clampScroll();
                            break;
                        }
                        panel.loadLevelList();
                        panel.clampScroll();
                        break;
                    // Clears pageLoaded so the new tab's page loads again; each tab index runs its
                    // own loader.
                    case 21:
                        panel.pageLoaded = false;
                        if (panel.currentTab == 0) {
                            panel.loadPageOne();
                        }
                        if (panel.currentTab == 1) {
                            panel.resetScroll();
                        }
                        if (panel.currentTab == 2) {
                            panel.refresh();
                        }
                        // Tab 3 lists copiedItems, or nothing if they are null, with selection
                        // cleared and scrolled back to the top.
                        if (panel.currentTab == 3) {
                            ListPanel target = panel;
                            panel.optionsVisible = false;
                            target.listSize = 0;
                            if (target.copiedItems != null) {
                                target.listSize = target.copiedItems.length;
                                new StringBuffer("currListLent= ").append(target.copiedItems.length);
                                DebugLog.print();
                                target.selectedOption = -1;
                                target.selectedRow = -1;
                                target.clampScroll();
                                target.scrollPos = 0;
                                target.scrollPosTarget = 0;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Restores the row remembered for the new tab.
                panel.selectedRow = panel.tabSelections[panel.currentTab];
                // A tab change closes any open detail view and pulls the scroll back within
                // scrollLimit.
                if (panel.detailOpen) {
                    panel.detailOpen = false;
                    panel.detailScroll = 0;
                    panel.detailScrollTarget = 0;
                    if (panel.scrollPos > panel.scrollLimit) {
                        panel.scrollPos = panel.scrollLimit;
                    }
                }
                // Clears all input so the press that switched tabs does nothing else this frame.
                GameCore.clearPointer();
                GameCore.clearKeys();
                GameCore.resetInputState();
            }
        }
        // Every panel type runs the list update; panel type 21 on tab 0 then also moves the
        // selected option with keys 4 and 6.
        switch (this.panelType) {
            case 21:
                updateList();
                if (this.currentTab == 0) {
                    ListPanel panel = this;
                    // With no row selected, no option can be chosen.
                    if (selectedRow == -1) {
                        panel.selectedOption = -1;
                        break;
                    }
                    if (panel.optionIndices != null) {
                        if (GameCore.keys[4]) {
                            panel.currentEntry = panel.getCurrentEntry();
                            panel.selectedOption--;
                            // Row 0 wraps through optionIndices: with 3 options, 0 goes to -1 and
                            // then to 2.
                            if (panel.selectedRow == 0 && panel.selectedOption < 0) {
                                panel.selectedOption = panel.optionIndices.length - 1;
                            }
                            // For entry rows, the wrap uses the entry's own option count, and only
                            // when showSubOptions is set.
                            if (panel.selectedRow > 1 && panel.showSubOptions && panel.currentEntry.options != null
                                    && panel.selectedOption < 0) {
                                panel.selectedOption = panel.currentEntry.options.length - 1;
                            }
                            GameCore.keys[4] = false;
                            break;
                        }
                        // Moving past the last option wraps back to 0, using the same two row
                        // cases as key 4.
                        if (GameCore.keys[6]) {
                            panel.currentEntry = panel.getCurrentEntry();
                            panel.selectedOption++;
                            if (panel.selectedRow == 0 && panel.selectedOption > panel.optionIndices.length - 1) {
                                panel.selectedOption = 0;
                            }
                            if (panel.selectedRow > 1 && panel.showSubOptions && panel.currentEntry.options != null
                                    && panel.selectedOption > panel.currentEntry.options.length - 1) {
                                panel.selectedOption = 0;
                            }
                            GameCore.keys[6] = false;
                        }
                    }
                    // Returns here so that panel type 21 on tab 0 ends its frame at this point.
                    return;
                }
                break;
            default:
                updateList();
                break;
        }
    }

    // rows 0 and 1 are fixed; entries start at row 2
    private MenuEntry getCurrentEntry() {
        // Above the fixed rows, the index is checked against the entry count: with 5 entries, rows
        // 2 to 6 map to entries 0 to 4, and row 7 returns null.
        if (selectedRow < 2) {
            return null;
        }
        if (selectedRow > MenuEntry.entries.size() + 1) {
            return null;
        }
        return (MenuEntry) MenuEntry.entries.elementAt(selectedRow - 2);
    }

    /**
     * Turns the pointer's x into an option index for the selected row of panel type 21, tab 0.
     */
    private void updateOptionFromPointer() {
        if (currentTab == 0 && this.panelType == 21) {
            if (selectedRow == -1) {
                return;
            }
            int startX = 0;
            if (selectedRow == 0) {
                // Row 0 centers its options: with listX 2, listWidth 172, 3 options and tabWidth
                // 42, startX = 2 + 86 - 63 = 25, and pointerX 100 gives (100 - 25) / 42 = 1.
                startX = listX + listWidth / 2 - optionNames.length * tabWidth / 2;
                selectedOption = (GameCore.pointerX - startX) / tabWidth;
            } else {
                currentEntry = getCurrentEntry();
                if (currentEntry != null) {
                    if (currentEntry.options != null) {
                        // Entry options are right-aligned, 40 pixels each with a 2-pixel margin: 2
                        // options give startX 2 + 172 - 2 - 80 = 92, and pointerX 150 gives 58 /
                        // 40 = 1.
                        startX = listX + listWidth - 2 - currentEntry.options.length * 40;
                        selectedOption = (GameCore.pointerX - startX) / 40;
                    }
                    // An entry of kind 2 also resets currentTabHeight to tabHeight.
                    if (currentEntry.kind == 2) {
                        DebugLog.print();
                        currentTabHeight = tabHeight;
                    }
                }
            }
            // Integer division rounds toward zero, so a pointer up to one option-width left of
            // startX would give 0; this check turns it into -1.
            if (GameCore.pointerX < startX) {
                selectedOption = -1;
            }
        }
    }

    /**
     * Closes the detail view and returns to the list at a valid scroll position.
     */
    public final void closeDetail() {
        // Consuming the press keeps the tap that closed the detail view from selecting a row.
        GameCore.pointerPressed = false;
        detailOpen = false;
        // The list's scroll can be past its limit after viewing details, so it is pulled back.
        if (scrollPos > scrollLimit) {
            scrollPos = scrollLimit;
        }
        detailScroll = 0;
        detailScrollTarget = 0;
    }

    /**
     * Builds the option indices for the selected row of panel type 21, tab 0, and decides whether
     * the option row shows.
     */
    private void openOptions() {
        if (this.panelType == 21 && currentTab == 0) {
            // Options start hidden, so any case that returns without setting them leaves them
            // hidden.
            optionsVisible = false;
            new StringBuffer("select= ").append(selectedRow);
            DebugLog.print();
            // Row 0 offers one option for each optionNames entry, numbered in order.
            if (selectedRow == 0) {
                optionIndices = new int[optionNames.length];
                for (int i = 0; i < optionIndices.length; i++) {
                    optionIndices[i] = i;
                }
                optionsVisible = true;
                return;
            }
            // Row 1 never shows options.
            if (selectedRow == 1) {
                optionsVisible = false;
                return;
            }
            // While busy, entry rows get no options.
            if (busy) {
                return;
            }
            // Entry rows get a single option, index 0; a selectedRow of -1 fails this test and
            // shows nothing.
            if (selectedRow > 0) {
                optionIndices = new int[1];
                for (int i = 0; i < optionIndices.length; i++) {
                    optionIndices[i] = i;
                }
                optionsVisible = true;
                return;
            }
        }
    }
}
