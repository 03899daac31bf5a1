package tab_1;

import javax.microedition.lcdui.Image;
import tab_1.coreLG.Game;

/**
 * Tabbed list panel whose tab captions come from detailTexts[menuType]; the images held in static
 * fields are shared by every instance.
 */
public final class InventoryScreen implements ResultListener {
    public boolean active3;
    public int contentRight;
    public int itemHeight;
    public int width;
    public int height;
    private int rowHeight;
    private int columnWidth;
    public int pageSize;
    public int scrollY;
    private int visibleStart;
    private int visibleEnd;
    private int maxScroll;
    private int[] itemPositions;
    private int scrollEndX;
    private int scrollX;
    private static Image iconImage = Game.loadImage("/gui/icon.png");
    public static Image statImage = Game.loadImage("/gui/stat.png");
    public int menuType;
    public int categoryIndex;
    private int itemSpacing;
    private int[] savedSelections;
    private String[][] itemLabels;
    private int[] filteredIndices;
    public String[][] itemDescStrings;
    public int[] shopGroup;
    public int[] shopPrice;
    private static String[][] chestTabsWithInfo = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
    private static String[][] chestTabs = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}};
    private static String[][] mainMenuLabels = {{"Ba l\u00f4", ""}, {"Ch\u1ee9c", "N\u0103ng"}};
    private String[][] shopLabels;
    private String[][] accLabels;
    private String[][] bagLabels;
    public String[][] optionTabs;
    public String[][][] detailTexts;
    private static Image backgroundImage;
    public int itemCount;
    private int[] firedSlots;
    private Item selectedItem;
    private CardSlot currentCardSlot;
    public CardSlot[] cardSlots;
    public CardSlot[] cardExtraSlots;
    public MenuList inputMenu;
    public MenuList altMemberList;
    public Item[] bagItems;
    public Item[] cardItems;
    private MenuItem headerMenuItem;
    private static Image imgButtonOff;
    private static Image imgButtonOn;
    private static Image imgButtonAlt;
    private static Image itemTabImage;
    private static Image bulletImage;
    private static Image scrollTabImage;
    private static Image selectedScrollImage;
    private static Image itemEquipImage;
    private static Image bagImage;
    public static Image iconImage2;
    public static Image cursorImage;
    private static Image headerIcon;
    public static Image alertIcon;
    private static Image buaImage1;
    private static Image emptySlotImage;
    public byte currentPage;
    public byte subCount;
    public static int panelWidth;
    private static int halfPanelWidth;
    private int layoutMode;
    private int originX;
    private int originY;
    public int viewWidth;
    private int viewHeight;
    public InfoDialog numberSelector;
    private int selectedRow;
    private int hoverRow;
    private boolean needsRebuild;
    public boolean active;
    public boolean hasSelection;
    public boolean enabled;
    private int dragStartX;
    private int dragStartY;
    private int[] colWidths;
    private boolean confirmed;
    private boolean pendingRefresh;
    private int actionMode;
    private int animTarget;
    private ChatMessage currentMessage;
    private String[][] cachedRows;
    private String infoText;
    public String inputText;
    public int scrollStep;
    private int dragLastY;
    private int dragDeltaY;
    private boolean isDragging;
    private boolean isScrolling;
    private int animStep;
    private int scrollStartY;
    private int animTimer;
    private int expandHeight;
    private int animSpeed;
    public MenuList infoMenu;
    private String[] statNames;
    public static Image[] gearIcons;
    private int hoverRow2;
    private int selectedColumn;
    private int[] itemQuantities;
    private static Image popupImage2;
    private static Image popupImage1;
    private boolean dirty;
    public boolean active2;
    private int popupX;
    private int popupY;
    public boolean isMember;
    private int cooldown;
    private String[] descLines;
    private MenuList guildMenu;
    private String[][] menuLabels;
    private byte dialogStep;
    public ColorMenu dropdownMenu;
    private boolean canToggleIcon;
    private boolean canTargetMenu;
    private boolean canCloneMenu;
    private boolean canSharpenMenu;
    private static String[] exitLabels;
    public MenuList actionMenu;
    private MenuList questMenu;
    public MenuList memberList;
    private EntryInfo scrollBar;
    private MenuList detailMenu;
    private String[] lines;
    private int selectedRowHeight;
    private int popupWidth;
    public int[] playerStats;
    public short[] itemStatValues;
    public byte[] statPoints;
    private boolean needsRefresh;
    public boolean hasSelection2;
    public static String currentTitle;

    static {
        (new String[1][])[0] = new String[]{"Khu", "V\u1ef1c"};
        (new String[1][])[0] = new String[]{"B\u1ea3n", "\u0111\u1ed3"};
        backgroundImage = Game.loadImage("/gui2/22.png");
        int[] frameIds = new int[13];
        frameIds[0] = 21;
        frameIds[2] = 1;
        frameIds[3] = 2;
        frameIds[4] = 24;
        frameIds[5] = 3;
        frameIds[6] = 4;
        frameIds[7] = 5;
        frameIds[8] = 6;
        frameIds[9] = 27;
        frameIds[10] = 28;
        frameIds[11] = 29;
        frameIds[12] = 30;
        int[] frameX = {24, 28, 92, 81, 49, 80, 131, 154, 199, 85, 154, 208, 218};
        int[] frameY = {27, 63, 48, 96, 98, 131, 137, 95, 36, 203, 188, 167, 123};
        int[] frameIds2 = {22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34};
        int[] frameX2 = {42, 26, 55, 29, 46, 115, 139, 188, 168, 145, 198, 219, 203};
        int[] frameY2 = {62, 11, 110, 167, 208, 67, 37, 67, 9, 192, 202, 99, 156};
        // halfPanelWidth is kept at half of panelWidth (176 / 2 = 88), so change the two together.
        panelWidth = 176;
        halfPanelWidth = 88;
        popupImage2 = Game.loadImage("/gui2/imgPopup2.png");
        popupImage1 = Game.loadImage("/gui2/imgPopup1.png");
        // The length of this array (2) is the entry count of the second tab of menu type 16.
        exitLabels = new String[]{"", "Tho\u00e1t"};
        int[][] colorLevels = {{18687, 16869, 15052, 13235, 11161, 9344}, {45824, 39168, 32768, 26112, 19712, 13056},
                {16744192, 15037184, 13395456, 11753728, 10046464, 8404992},
                {13500671, 12058853, 10682572, 9371827, 7995545, 6684800},
                {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        int[] colorSteps = {2, 1, 1, 1, 1, 1};
    }

    public InventoryScreen() {
        new MenuItem(Strings.defaultText(), 0);
        itemDescStrings = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}};
        String[][] tabsWithInfo = {{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}, {"H\u00e0nh", "Trang"}};
        shopLabels = new String[][]{{"", ""}};
        accLabels = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}};
        bagLabels = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}, {"H\u00e0nh", "Trang"}};
        // tab captions per menu type
        detailTexts = new String[][][]{itemDescStrings, itemDescStrings, chestTabs, shopLabels, shopLabels, chestTabsWithInfo,
                shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels,
                mainMenuLabels, shopLabels, shopLabels, accLabels, bagLabels, optionTabs, shopLabels};
        layoutMode = 0;
        colWidths = new int[3];
        infoText = "";
        inputText = "";
        infoMenu = new MenuList("");
        statNames = new String[]{"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn",
                "\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};
        canToggleIcon = false;
        canTargetMenu = false;
        canCloneMenu = false;
        canSharpenMenu = false;
        // Static initialisation has already set panelWidth to 176 before any constructor runs, so
        // the popup is 174 pixels wide.
        popupWidth = panelWidth - 2;
        itemStatValues = new short[6];
        statPoints = new byte[6];
        // Must run after detailTexts is assigned, because savedSelections is sized from it.
        initSavedSelections();
        new MenuItem("T\u00ecm khu v\u1ef1c", this, 1094, null);
        headerMenuItem = new MenuItem("", this, 1009, null);
        // Each image is loaded only by the first instance; later instances reuse the static
        // reference.
        if (imgButtonOff == null) { imgButtonOff = Game.loadImage("/gui2/tabshop0.png"); }
        if (imgButtonOn == null) { imgButtonOn = Game.loadImage("/gui2/tabshop1.png"); }
        if (imgButtonAlt == null) { imgButtonAlt = Game.loadImage("/gui2/tabshop2.png"); }
        if (scrollTabImage == null) { scrollTabImage = Game.loadImage("/gui2/tabshops0.png"); }
        if (selectedScrollImage == null) { selectedScrollImage = Game.loadImage("/gui2/tabshops1.png"); }
        if (itemTabImage == null) { itemTabImage = Game.loadImage("/gui2/it.png"); }
        if (itemEquipImage == null) { itemEquipImage = Game.loadImage("/gui2/itequip.png"); }
        if (bulletImage == null) { bulletImage = Game.loadImage("/gui2/itf.png"); }
        if (bagImage == null) { bagImage = Game.loadImage("/gui2/bd3.png"); }
        if (iconImage2 == null) { iconImage2 = Game.loadImage("/imgMoney.png"); }
        if (cursorImage == null) { cursorImage = Game.loadImage("/imgDiamond.png"); }
        if (headerIcon == null) { headerIcon = Game.loadImage("/gui2/loa.png"); }
        if (alertIcon == null) { alertIcon = Game.loadImage("/gui2/bua0.png"); }
        if (buaImage1 == null) { buaImage1 = Game.loadImage("/gui2/bua1.png"); }
        if (emptySlotImage == null) { emptySlotImage = Game.loadImage("/gui2/socket.png"); }
    }

    private void initSavedSelections() {
        // One slot per menu type, so any menuType that indexes detailTexts also indexes this
        // array. The value -1 means no tab has been remembered yet.
        savedSelections = new int[detailTexts.length];
        for (int i = 0; i < savedSelections.length; i++) {
            savedSelections[i] = -1;
        }
    }

    private void setLayoutMode(int mode) {
        categoryIndex = 0;
        // Reopening a menu type returns to the tab last chosen in it; otherwise it starts on tab
        // 0.
        if (savedSelections[this.menuType] != -1) {
            this.categoryIndex = savedSelections[this.menuType];
        }
        this.width = panelWidth;
        this.height = Game.screenHeight;
        this.itemHeight = 0;
        this.rowHeight = 24;
        this.layoutMode = mode;
        // Mode 0 docks the panel at the left edge. Any mode other than 0 or 1 keeps the origin and
        // view size from the previous call.
        if (this.layoutMode == 0) {
            this.originX = 2;
            this.originY = 60;
            this.viewWidth = this.width - 4;
            this.viewHeight = this.height - 81;
            this.scrollX = this.viewWidth;
            this.scrollEndX = 0;
            this.contentRight = 0;
        } else if (this.layoutMode == 1) {
            this.viewWidth = this.width - 4;
            // Right-aligned: with screenWidth 240, viewWidth is 172, originX is 68, contentRight
            // is 66, scrollX is -416 and scrollEndX is 64.
            this.originX = Game.screenWidth - this.viewWidth;
            this.originY = 60;
            // With screenHeight 320 the view is 239 high, so it covers y 60 to 298 and leaves 21
            // pixels below.
            this.viewHeight = this.height - 81;
            this.contentRight = this.originX - 2;
            this.scrollX = -(Game.screenWidth + this.width);
            this.scrollEndX = Game.screenWidth - this.width;
        }
        this.itemLabels = detailTexts[this.menuType];
        // More than four tabs get narrower columns so that they still fit in the 176-pixel panel.
        if (this.itemLabels.length > 4) {
            this.columnWidth = 35;
        } else {
            this.columnWidth = 42;
        }
        // The leftover width is shared equally among the gaps, one more gap than tabs. Two tabs:
        // (176 - 84) / 3 = 30. Five tabs: (176 - 175) / 6 = 0.
        this.itemSpacing = (this.width - this.itemLabels.length * this.columnWidth) / (this.itemLabels.length + 1);
        this.firedSlots = new int[this.itemLabels.length];
        this.firedSlots = new int[this.itemLabels.length];
        this.itemPositions = new int[this.itemLabels.length];
        for (int i = 0; i < this.itemLabels.length; ++i) {
            // This value becomes selectedRow when a tab is entered. On touch screens no row is
            // selected at first (-1); with keys the first row is selected (0).
            this.firedSlots[i] = Game.isTouch ? -1 : 0;
        }
        // leaving the gem screens releases both socket slots
        if (this.menuType != 19 && this.menuType != 20) {
            if (Boss.socketSlots[0] != null) {
                // The item's selected flag is cleared before the slot reference is dropped,
                // because the slot's itemIndex is needed to find the item.
                Boss.items[Boss.socketSlots[0].itemIndex].selected = false;
                Boss.socketSlots[0] = null;
            }
            if (Boss.socketSlots[1] != null) {
                Boss.items[Boss.socketSlots[1].itemIndex].selected = false;
                Boss.socketSlots[1] = null;
            }
        }
    }

    public final void resetState() {
        this.selectedRowHeight = this.rowHeight;
        this.cooldown = -1;
        this.hoverRow2 = 1;
        // On touch screens the header item sits at a fixed top position; with keys it sits 19
        // pixels in from the bottom-right corner.
        if (Game.isTouch) {
            this.headerMenuItem.x = 156;
            this.headerMenuItem.y = 3;
        } else {
            this.headerMenuItem.x = Game.screenWidth - 19;
            this.headerMenuItem.y = Game.screenHeight - 19;
        }
        // update() does nothing until active3 is true and dirty is false.
        this.active3 = true;
        this.dirty = false;
        InventoryScreen current = Game.inventoryScreen;
    }

    public final void update() {
        if (this.dirty) {
            return;
        }
        if (!this.active3) {
            return;
        }
        if (Notice.isShowing) {
            return;
        }
        // While the dropdown animates, it takes all input, and keys and pointer are cleared so the
        // same press is not handled again below.
        if (dropdownMenu != null && dropdownMenu.animating) {
            dropdownMenu.handleInput();
            Game.clearKeys();
            Game.clearPointer();
            return;
        }
        // This key first closes an open action panel; only when none is open does it reset the
        // screen.
        if (Game.keys[13]) {
            if (this.active2) {
                this.cancelSelection();
            } else {
                this.resetState2();
            }
            Game.clearKeys();
            return;
        }
        // The action panel opens only when a row is selected, and its expand animation restarts
        // from zero.
        if ((Game.keys[12] || Game.keys[5]) && !this.active2 && selectedRow != -1) {
            this.active2 = true;
            this.actionMode = 1;
            this.animSpeed = 0;
            this.expandHeight = 0;
            this.animTimer = 0;
            Game.clearKeys();
        }
        // Equivalent to "touch or not needsRebuild": on key devices, switching tabs is blocked
        // while needsRebuild is set.
        if (!Game.isTouch && !this.needsRebuild || Game.isTouch) {
            InventoryScreen screen = this;
            int prevIndex = this.categoryIndex;
            // Tabs cycle with wrap-around in both directions, but only while the action panel is
            // closed.
            if (!screen.active2) {
                if (Game.keys[6]) {
                    ++screen.categoryIndex;
                    if (screen.categoryIndex >= screen.itemLabels.length) {
                        screen.categoryIndex = 0;
                    }
                    screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                    // Remembered per menu type so that setLayoutMode can restore it.
                    screen.savedSelections[screen.menuType] = screen.categoryIndex;
                }
                if (Game.keys[4]) {
                    --screen.categoryIndex;
                    if (screen.categoryIndex < 0) {
                        screen.categoryIndex = screen.itemLabels.length - 1;
                    }
                    screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                    screen.savedSelections[screen.menuType] = screen.categoryIndex;
                }
            }
            if (Game.pointerClicked) {
                int offset = 0;
                // The left edge of tab k is k * columnWidth + (k + 1) * itemSpacing. With width 42
                // and spacing 30, tab 1 covers x 102 to 143 and y 2 to 26.
                for (int k = 0; k < screen.itemLabels.length; ++k) {
                    offset += screen.itemSpacing;
                    if (Game.isPointerIn(k * screen.columnWidth + offset, 2, screen.columnWidth, 25)) {
                        screen.categoryIndex = k;
                        screen.savedSelections[screen.menuType] = k;
                        // The click is consumed so that the list below does not react to it as
                        // well.
                        Game.pointerClicked = false;
                        screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                        break;
                    }
                }
            }
            // Content is rebuilt only when the tab actually changed.
            if (prevIndex != screen.categoryIndex) {
                switch (screen.menuType) {
                    case 21: {
                        screen.hasSelection2 = false;
                        if (screen.categoryIndex == 0) {
                            screen.initView();
                        }
                        if (screen.categoryIndex == 1) {
                            screen.refreshList();
                        }
                        if (screen.categoryIndex == 2) {
                            screen.resetList();
                        }
                        if (screen.categoryIndex == 3) {
                            InventoryScreen current = screen;
                            screen.needsRebuild = false;
                            current.itemCount = 0;
                            // With no card items, itemCount stays 0 and the scroll state is left
                            // alone.
                            if (current.cardItems != null) {
                                current.itemCount = current.cardItems.length;
                                new StringBuffer("currListLent= ").append(current.cardItems.length);
                                MathUtil.init();
                                current.hoverRow = -1;
                                current.selectedRow = -1;
                                current.clampScroll();
                                current.pageSize = 0;
                                current.scrollY = 0;
                            }
                            break;
                        }
                        break;
                    }
                    case 0: {
                        int savedX = screen.scrollX;
                        screen.setupTab();
                        // Both ends are set to the value held before setupTab, so the horizontal
                        // position stays where it was.
                        screen.scrollEndX = savedX;
                        screen.scrollX = savedX;
                        break;
                    }
                    case 1: {
                        int savedX = screen.scrollX;
                        screen.setupTab();
                        screen.scrollEndX = savedX;
                        screen.scrollX = savedX;
                        break;
                    }
                    case 5: {
                        screen.setupTabByIndex();
                        break;
                    }
                    case 18: {
                        screen.startUpgrade();
                        break;
                    }
                    case 2: {
                        if (screen.categoryIndex == 0) {
                            screen.setupShopTab();
                            break;
                        }
                        screen.itemCount = Boss.bagEntries.length;
                        screen.clampScroll();
                        break;
                    }
                    case 19: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.socketSlots.length;
                        } else {
                            screen.itemCount = Boss.gemItems.length;
                        }
                        screen.clampScroll();
                        break;
                    }
                    case 20: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.socketSlots.length;
                            screen.clampScroll();
                            break;
                        }
                        if (screen.categoryIndex == 1) {
                            screen.itemCount = Boss.gemItems.length;
                            screen.clampScroll();
                            break;
                        }
                        screen.setupSystemTab();
                        screen.clampScroll();
                        break;
                    }
                    case 16: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.bagEntries.length;
                        } else {
                            screen.itemCount = InventoryScreen.exitLabels.length;
                        }
                        screen.clampScroll();
                        break;
                    }
                }
                // Set again after the switch because the tab setup calls may change selectedRow.
                screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                if (screen.active2) {
                    screen.active2 = false;
                    screen.animSpeed = 0;
                    screen.expandHeight = 0;
                    // Same clamp as in cancelSelection: pageSize stays at most maxScroll once the
                    // panel closes.
                    if (screen.pageSize > screen.maxScroll) {
                        screen.pageSize = screen.maxScroll;
                    }
                }
                // All input is cleared so that the new tab does not handle the press that opened
                // it.
                Game.clearPointer();
                Game.clearKeys();
                Game.clearKeyHold();
            }
        }
        switch (this.menuType) {
            case 21: {
                this.updateInput();
                if (this.categoryIndex == 0) {
                    InventoryScreen screen = this;
                    // Without a selected row there is no hovered cell.
                    if (selectedRow == -1) {
                        screen.hoverRow = -1;
                        return;
                    }
                    if (screen.filteredIndices != null) {
                        // Row 0 wraps over filteredIndices; message rows wrap over their args only
                        // when hasSelection is set.
                        if (Game.keys[4]) {
                            screen.currentMessage = screen.getSelectedEntry();
                            --screen.hoverRow;
                            if (screen.selectedRow == 0 && screen.hoverRow < 0) {
                                screen.hoverRow = screen.filteredIndices.length - 1;
                            }
                            // selectedRow > 1 is tested first because rows 0 and 1 give a null
                            // entry.
                            if (screen.selectedRow > 1 && screen.hasSelection && screen.currentMessage.args != null && screen.hoverRow < 0) {
                                screen.hoverRow = screen.currentMessage.args.length - 1;
                            }
                            // The flag is cleared so that one press moves the hover by a single
                            // step.
                            Game.keys[4] = false;
                            return;
                        }
                        if (Game.keys[6]) {
                            screen.currentMessage = screen.getSelectedEntry();
                            ++screen.hoverRow;
                            if (screen.selectedRow == 0 && screen.hoverRow > screen.filteredIndices.length - 1) {
                                screen.hoverRow = 0;
                            }
                            if (screen.selectedRow > 1 && screen.hasSelection && screen.currentMessage.args != null && screen.hoverRow > screen.currentMessage.args.length - 1) {
                                screen.hoverRow = 0;
                            }
                            Game.keys[6] = false;
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;
            }
            default:
                this.updateInput();
        }
    }

    // rows 0 and 1 are fixed entries; chat messages start at row 2
    private ChatMessage getSelectedEntry() {
        if (this.selectedRow < 2) {
            return null;
        }
        // Row r maps to message r - 2. With 3 messages, rows 2 to 4 are valid and row 5 returns
        // null.
        if (this.selectedRow > ChatMessage.messages.size() + 1) {
            return null;
        }
        return (ChatMessage) ChatMessage.messages.elementAt(this.selectedRow - 2);
    }

    private void updateHoverRow() {
        if (this.categoryIndex == 0 && this.menuType == 21) {
            if (selectedRow == -1) {
                return;
            }
            int start = 0;
            if (selectedRow == 0) {
                // Row 0 cells are columnWidth wide and centred in the view. With originX 2,
                // viewWidth 172, 3 cells of 42: start = 2 + 86 - 63 = 25, and pointerX 110 gives
                // cell 85 / 42 = 2.
                start = this.originX + this.viewWidth / 2 - this.cachedRows.length * this.columnWidth / 2;
                this.hoverRow = (Game.pointerX - start) / this.columnWidth;
            } else {
                this.currentMessage = this.getSelectedEntry();
                if (this.currentMessage != null) {
                    if (this.currentMessage.args != null) {
                        // Message arg cells are 40 wide and right-aligned 2 pixels inside the
                        // view. With 2 args: start = 2 + 172 - 2 - 80 = 92.
                        start = this.originX + this.viewWidth - 2 - this.currentMessage.args.length * 40;
                        this.hoverRow = (Game.pointerX - start) / 40;
                    }
                    if (this.currentMessage.kind == 2) {
                        MathUtil.init();
                        this.selectedRowHeight = this.rowHeight;
                    }
                }
            }
            // Needed because integer division truncates toward zero: an offset of -1 to -39 would
            // otherwise give cell 0.
            if (Game.pointerX < start) {
                this.hoverRow = -1;
            }
        }
    }

    /**
     * Closes the action panel and collapses its expand animation.
     */
    public final void cancelSelection() {
        Game.pointerClicked = false;
        this.active2 = false;
        if (this.pageSize > this.maxScroll) {
            this.pageSize = this.maxScroll;
        }
        this.animSpeed = 0;
        this.expandHeight = 0;
    }

    private void onSelectionChanged() {
        if (this.menuType == 21 && this.categoryIndex == 0) {
            this.needsRebuild = false;
            new StringBuffer("select= ").append(selectedRow);
            MathUtil.init();
            if (selectedRow == 0) {
                // Row 0 lists every cached row (0..n-1). Setting needsRebuild then blocks
                // key-driven tab switching in update().
                this.filteredIndices = new int[this.cachedRows.length];
                for (int i = 0; i < this.filteredIndices.length; ++i) {
                    this.filteredIndices[i] = i;
                }
                this.needsRebuild = true;
                return;
            }
            if (selectedRow == 1) {
                this.needsRebuild = false;
                return;
            }
            // While active is set, message rows keep their current filteredIndices.
            if (this.active) {
                return;
            }
            // Only rows 2 and above reach here; they get a single index, 0. A selectedRow of -1
            // changes nothing.
            if (selectedRow > 0) {
                this.filteredIndices = new int[1];
                for (int i = 0; i < this.filteredIndices.length; ++i) {
                    this.filteredIndices[i] = i;
                }
                this.needsRebuild = true;
                return;
            }
        }
    }
}
