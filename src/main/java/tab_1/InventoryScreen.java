/*
 * Draws and drives a sliding side panel that shows one of many scrolling lists, chosen by
 * menuType, with categoryIndex picking the tab. The lists cover priced items with buy buttons,
 * worn and backpack items, gem picks, messages, friends, rankings, maps, slot and member lists,
 * and mission rewards. Each prepare or show method sets menuType, calls setLayoutMode to size the
 * panel and load the tab captions, then sets itemCount and calls clampScroll. After that, update
 * turns keys and taps into selection, scrolling and button presses, and update2 runs the easing
 * animations and, once actionMode counts down, builds the selected row's buttons and detail text.
 * paint and its per-list painters draw the result, and the option buttons report back through
 * onResult. Most list contents live in Boss's static arrays, which other code shares and may
 * replace.
 */
package tab_1;

import javax.microedition.lcdui.Image;
import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Tabbed list panel whose tab captions come from tabTitles[menuType]; the images held in static
 * fields are shared by every instance.
 *
 * Scrollable list screen with an expandable selected row (`active2`) and a row of 42x24 action
 * buttons under it. `pageSize` is the scroll offset that is always kept within 0..`maxScroll`;
 * `scrollY` follows it but may overshoot while dragging. `selectedRow` == -1 means no row is
 * selected.
 *
 * Scrollable panel that draws one of several lists chosen by menuType, with categoryIndex picking
 * the tab inside it. It keeps the panel frame, title bar, money footer and the menu, and shares
 * one row layout across its list painters.
 *
 * Paints the list views: table rows, the inventory, maps and category items. The selected row
 * grows by expandHeight to make room for an options panel, which paintOptions draws under it.
 *
 * Draws the scrolling list panels. Every list uses the same layout: row i starts at originY + i *
 * rowHeight, the selected row grows to selectedRowHeight, and every row after it moves down by
 * expandHeight.
 *
 * Tabbed, paged list screen with an expandable selected row. MenuItems built here report back
 * through onResult with their command codes.
 */
public final class InventoryScreen implements ResultListener {
    /**
     * Visibility flag: show sets it, and update2 clears it once a layout-0 panel has slid fully
     * out. update ignores all input while it is false, and reset only calls resetState2 while it
     * is true.
     */
    public boolean active3;
    /**
     * Left edge of the panel content: 0 in layout 0 and originX - 2 in layout 1. paint translates
     * by it once, and the painters add it again to their row fills and to the x of the option
     * button hit tests.
     */
    public int contentRight;
    public int itemHeight;
    public int width;
    public int height;
    /**
     * Height of one list row. Every list uses 24 except the missions list, which sets 50.
     * maxScroll and all the row positions are derived from it, so change it only before
     * clampScroll runs.
     */
    private int rowHeight;
    /**
     * Width of one tab button: 42 for up to four tabs and 35 for more, as set by setLayoutMode.
     * The clan header columns in row 0 of paintCachedRows and onTouchSelect reuse this width.
     */
    private int columnWidth;
    /**
     * Target scroll offset. update2 eases scrollY toward it every tick, and a tap copies scrollY
     * back into it so that the list stops where it is shown.
     */
    public int pageSize;
    public int scrollY;
    private int visibleStart;
    private int visibleEnd;
    /**
     * Largest scroll offset: itemCount * rowHeight - viewHeight, raised to 0 when negative. With
     * 12 rows of 24 and a viewHeight of 200 it is 88.
     */
    private int maxScroll;
    /**
     * Scroll offset remembered for each tab, indexed by categoryIndex and sized to the tab count
     * by setLayoutMode. update2 writes scrollY into it every tick and clampScroll reads it back,
     * so each tab reopens where it was left.
     */
    private int[] itemPositions;
    /** The money panel's rows (showMoney). */
    private String[] moneyRows;
    /**
     * Target of the horizontal slide. paint translates by -scrollX and update2 eases scrollX
     * toward this value, so setting it to viewWidth, as update2 does when dirty is set, moves a
     * layout-0 panel off to the left.
     */
    private int scrollEndX;
    /**
     * Current horizontal slide offset. The header button is painted only once this equals
     * scrollEndX.
     */
    private int scrollX;
    /**
     * Sheet of 12x14 frames. paintRooms picks one frame per room, and paintQuestRewards draws the
     * frame at y 14 once for each star.
     */
    private static Image iconImage = Game.loadImage("/gui/icon.png");
    /**
     * Three 7x7 status dots stacked vertically. paintRanking and paintPlayers take y 0, 14 or 7
     * for state 0, 1 or 2.
     */
    public static Image statImage = Game.loadImage("/gui/stat.png");
    /**
     * Which list the panel shows, from 0 to 22. It indexes tabTitles and savedSelections and picks
     * the title, the tab painter, the list painter and the deferred action. Every prepare method
     * sets it before calling setLayoutMode, because that method reads it.
     */
    public int menuType;
    /**
     * Selected tab within the current menu type. Keys and taps keep it between 0 and
     * itemLabels.length - 1. For menus 0 and 1 it also indexes Boss.itemSlots, levels and counts,
     * and the value itemSlots.length there selects the equipment tab.
     */
    public int categoryIndex;
    /**
     * Gap between tabs and at both ends of the tab row. With a width of 176 and two tabs of 42 it
     * is (176 - 84) / 3 = 30.
     */
    private int itemSpacing;
    /**
     * Tab last chosen for each menu type, so setLayoutMode reopens a menu on that tab.
     */
    private int[] savedSelections;
    /**
     * Tab captions of the current menu, taken from tabTitles[menuType]. Each entry holds two
     * lines, and an empty second line draws the caption as one centred line. Its length is the tab
     * count.
     */
    private String[][] itemLabels;
    /**
     * Left/right choices for the selected row in category 0 of menu 21: every header column when
     * row 0 is selected, otherwise one entry. update reads its length to wrap hoverRow on row 0.
     */
    private int[] filteredIndices;
    /**
     * Four tab captions shared by menu types 0 and 1. The count of four keeps columnWidth at 42.
     */
    public String[][] shopTabs;
    /**
     * Tabs of menu type 5, whose categories 0, 1 and 2 are painted by paintItemGrid, paintItemList
     * and paintEquipment.
     */
    private static String[][] chestTabsWithInfo = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}, {"H\u00e0nh", "Trang"}};
    /**
     * Tabs of menu type 2: paintItemGrid for category 0 and paintItemList for category 1.
     */
    private static String[][] chestTabs = {{"R\u01b0\u01a1ng", "\u0110\u1ed3"}, {"Ba l\u00f4", ""}};
    /**
     * Tabs of menu type 16: paintItemList for category 0 and the exitLabels rows for category 1.
     */
    private static String[][] mainMenuLabels = {{"Ba l\u00f4", ""}, {"Ch\u1ee9c", "N\u0103ng"}};
    /**
     * One tab with blank captions, used by most single-list menu types. Its length of 1 still
     * sizes firedSlots and itemPositions.
     */
    private String[][] shopLabels;
    /**
     * Two tabs of menu type 19: the two pick slots and the specialItems list.
     */
    private String[][] accLabels;
    /**
     * Three tabs of menu type 20: the two pick slots, the specialItems list and the
     * worn-plus-backpack equipment list.
     */
    private String[][] bagLabels;
    public String[][] clanTabs;
    /**
     * Its 23 entries cover menu types 0 to 22, and savedSelections is sized from its length.
     */
    public String[][][] tabTitles;
    /**
     * Strip of 15x15 durability frames stacked vertically, drawn by paintEquipment at the right of
     * each item row.
     */
    private static Image backgroundImage;
    /**
     * Number of rows in the current list. It must be set before clampScroll so that maxScroll
     * comes out right. In menu 21 category 0 it counts the two fixed rows at the top as well.
     */
    public int itemCount;
    /**
     * Row last selected on each tab. Switching tabs restores selectedRow from it, and key moves
     * and fired actions write it. setLayoutMode starts every entry at -1 on touch devices and at 0
     * otherwise.
     */
    private int[] firedSlots;
    /**
     * Member entries for the clan views. The painters and getSelectedItem2 read bagItems first and
     * fall back to this list when bagItems is null.
     */
    public MenuList altMemberList;
    /**
     * Member entries read in preference to altMemberList while they are not null.
     */
    public MenuList bagItems;
    /**
     * Items of category 3 of menu 21. While it is null, paint shows the two empty-state lines in
     * the title bar and itemCount stays 0.
     */
    public Item[] cardItems;
    /**
     * Corner button whose command 1009 reaches onResult and closes the panel through resetState2.
     * show places it at the top right on touch devices and at the bottom right otherwise.
     */
    private MenuItem headerMenuItem;
    /**
     * Tab and option button images: Off for an idle button, On for the selected tab or focused
     * button, and Alt for every button of a menu-22 entry whose alignY is 0.
     */
    private static Image imgButtonOff;
    private static Image imgButtonOn;
    private static Image imgButtonAlt;
    private static Image itemTabImage;
    private static Image bulletImage;
    /**
     * Narrower tab images, used instead of imgButtonOff and imgButtonOn when a menu has more than
     * four tabs.
     */
    private static Image scrollTabImage;
    private static Image selectedScrollImage;
    private static Image itemEquipImage;
    /**
     * Corner piece that drawPanelFrame draws at all four corners.
     */
    private static Image bagImage;
    /**
     * First currency icon, drawn next to xuPrice labels and in the footer beside the xu total.
     */
    public static Image iconImage2;
    public static Image cupImage;
    /**
     * Second currency icon, drawn next to luongPrice labels, in the footer and beside the fixed
     * cost on the first message row.
     */
    public static Image cursorImage;
    /**
     * Icon of the first message row in menu 6.
     */
    private static Image headerIcon;
    /**
     * One of the two badges that alternate every 6 ticks on items with an expiry; buaImage1 is the
     * other.
     */
    public static Image alertIcon;
    private static Image buaImage1;
    /**
     * Socket image for gem sockets that hold no gem yet.
     */
    private static Image emptySlotImage;
    /**
     * Zero-based page shown in category 2 of menu 21. paint shows currentPage + 1 of subCount, and
     * going past either end requests the neighbouring page, wrapping around.
     */
    public byte currentPage;
    /**
     * Page count for that paged list. Page requests happen only when it is above 1.
     */
    public byte subCount;
    public static int panelWidth;
    /**
     * Either 0 or 1, set by setLayoutMode. Only layout-0 panels are switched off by update2 after
     * they slide out.
     */
    private int layoutMode;
    /**
     * Left edge of the list viewport.
     */
    private int originX;
    /**
     * Top of the list viewport: 60, leaving room for the 30-pixel tab bar and the 28-pixel title
     * bar.
     */
    private int originY;
    /**
     * Width of the viewport, width - 4.
     */
    public int viewWidth;
    /**
     * Height of the viewport, height - 81, which leaves 21 pixels at the bottom for the money bar.
     */
    private int viewHeight;
    public InfoDialog infoDialog;
    public int selectedRow;
    /**
     * Column chosen inside the selected row of menu 21: a header column in row 0, or an answer
     * button of a message. -1 means none.
     */
    private int hoverRow;
    /**
     * True while left/right keys move hoverRow across the choices of menu 21 instead of switching
     * tabs. update skips keypad tab switching while it is set, and moving up from row 0 then
     * leaves no row selected.
     */
    private boolean needsRebuild;
    /**
     * Mode of menu 21 category 0 in which rows from 2 on list slots. active, isMember and
     * hasSelection pick what those rows show, and initView and the header actions switch between
     * them.
     */
    public boolean active;
    /**
     * Mode of menu 21 category 0 in which rows from 2 on list ChatMessage.messages.
     */
    public boolean hasSelection;
    public boolean enabled;
    /**
     * Easing remainder for scrollY. dragStartY holds the step and this field keeps the fractional
     * part below 16 between ticks.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Delay counter for the selection's action. Set to 1, it makes the next update2 count it down
     * to 0 and build the row's buttons and detail text.
     */
    private int actionMode;
    /**
     * Gap between option buttons, (boxWidth - count * 42) / (count + 1). paintOptions computes it
     * and the hit tests in updateInput reuse it.
     */
    private int animTarget;
    private ChatMessage currentMessage;
    /**
     * Captions of the header columns in row 0 of menu 21, two lines each, rebuilt by updateLayout
     * and showMembers. While it is null, paint draws paintClanList instead of paintCachedRows.
     */
    private String[][] cachedRows;
    public int scrollStep;
    /**
     * Y of the option button row in list coordinates, set by paintOptions. The hit tests subtract
     * pageSize from it, so they are only correct after the row has been painted once.
     */
    private int animStep;
    /**
     * Current extra height of the selected row. update2 eases it toward animSpeed, and rows below
     * the selection are shifted down by it.
     */
    private int expandHeight;
    /**
     * Target extra height of the selected row: selectedRowHeight - (rowHeight - 1).
     */
    private int animSpeed;
    /**
     * Captions of the rows in menu 7; itemCount for that menu is their count.
     */
    private String[] statNames;
    /**
     * Purchase quantity. show resets it to 1, buttons 1020, 1021 and 1022 set 1, 10 and 50, and
     * actions 1028, 1029, 1003 and 1004 pass it on to the server.
     */
    private int hoverRow2;
    private static Image popupImage2;
    private static Image popupImage1;
    /**
     * Close request set by resetState2. The next update2 clears it and sets scrollEndX to
     * viewWidth so that the panel slides out.
     */
    private boolean dirty;
    /**
     * True while the selected row is expanded with its option panel and buttons.
     */
    public boolean active2;
    /**
     * Mode of menu 21 category 0 in which rows from 2 on list members.
     */
    public boolean isMember;
    private int cooldown;
    /**
     * Set by openOptions from the local player's kind and state during the local turn. The first
     * true flag decides the extra first row of menu 16 and which playScreen command that row
     * sends.
     */
    private boolean canToggleIcon;
    private boolean canTargetMenu;
    private boolean canCloneMenu;
    private boolean canSharpenMenu;
    /**
     * Rows of menu 16's second tab. update2 reads its length: with 2 rows, rows 0 and 1 send 1003
     * and 1005; with 3 rows, those commands shift to rows 1 and 2.
     */
    private static String[] exitLabels;
    /**
     * Wrapped detail lines of the expanded row, drawn by paintOptions. A line may start with
     * "|colour|" or "|colour|anchor|", and "--" draws a separator.
     */
    private String[] lines;
    /**
     * Full fill height of the selected row including its option panel. setWrappedText and the map
     * case compute it.
     */
    private int selectedRowHeight;
    /**
     * Six stat values that showAttributes copies into itemAmounts.
     */
    public short[] itemStatValues;
    /**
     * In category 1 of menu 21, true while the members of a chosen slot are shown instead of the
     * slot list. resetState2 returns to the slot list before it closes anything.
     */
    public boolean hasSelection2;
    public static String lastRoomName;

    /**
     * Page count per tab of menu 0. A value above 1 enables page requests when moving past either
     * end of the list.
     */
    public int[] levels;
    /**
     * Zero-based current page per tab of menu 0, shown as counts + 1 in the title.
     */
    public int[] counts;
    /**
     * Slots listed in category 1 of menu 21.
     */
    public CardSlot[] equipSlots;
    /**
     * Items listed in category 2 of menu 21, priced in one or both currencies.
     */
    public Item[] equipItems;
    /**
     * Ticks the pointer has been held during a drag. Above 5 with no movement, it counts as a long
     * press.
     */
    private int holdTicks;
    /**
     * Pointer y where the drag started. A tap sets it to -1000 so that no long press matches until
     * a new drag begins.
     */
    private int touchStartY;
    /**
     * Last three pointer y values, index 0 being the newest. It gives the per-tick drag delta and
     * the fling speed.
     */
    private int[] touchHistory;
    /**
     * True from the first held frame inside the viewport until release; it pauses the scroll and
     * slide easing in update2.
     */
    private boolean dragging;
    /**
     * Remembers that a fling was still running when the drag began. Such a touch only stops the
     * fling: it does not long-press a row or start a new fling.
     */
    private boolean wasScrolling;
    /**
     * Text shown centred in the clan view when only its two fixed rows exist.
     */
    public String title;
    public int unreadCount;
    public boolean busy;
    /**
     * In menu 22, true when the selected entry's alignY is 0. Its button is drawn with
     * imgButtonAlt, and taps and keys on it are ignored.
     */
    private boolean altHighlight;
    /**
     * Index of the focused option button. It is -1 on touch devices except while the pointer is
     * held over a button.
     */
    private int focusedButton;
    /**
     * Message entries of menu 6. Entry 0 is the world-chat entry that buildChatLines adds when the
     * list is empty.
     */
    public MenuList actionInfo;
    /**
     * Six row icons of menu 7, loaded by loadItemIcons and dropped when that panel slides out.
     */
    public static Image[] icons;
    /**
     * First wrapped line of each message hint in actionInfo; entry 0 is empty.
     */
    private String[] chatLines;
    /**
     * Option buttons of the expanded row, rebuilt by each deferred action. Their order matches
     * buttonLabels and the left-to-right hit-test order.
     */
    private MenuList buttons;
    /**
     * Room entries (CharacterInfo) of menu 8. Entries with flagA -1 are section headers.
     */
    public MenuList inventoryMenu;
    /**
     * Server id of each tab of menu 0, sent with page requests.
     */
    public int[] tabIds;
    /**
     * Slot chosen in menu 21, which the 4004 confirmation names.
     */
    private CardSlot currentSlot;
    /**
     * Slots listed in menu 21 category 0 while active is set; list row r shows slots[r - 2].
     */
    public CardSlot[] slots;

    public ColorMenu popup;

    /**
     * Friends shown in menus 9 and 10 (Boss entries).
     */
    private MenuList friendList;
   /**
    * Caption of the fixed row 1 in the clan view.
    */
   private String titleText;
   /**
    * Each option button's text wrapped to 36 pixels; indexes match buttons.
    */
   private String[][] buttonLabels;
   /**
    * Member chosen in menu 21.
    */
   private EntryInfo currentMember;
   /**
    * Width of the option panel, 174 with a panelWidth of 176. paintOptions and setWrappedText take
    * their widths from it.
    */
   private int layoutMaxWidth;
   /**
    * True when the item in the detail has an upgradeLevel above 0. It adds 10 pixels to the row
    * height and moves the option panel down by 10.
    */
   private boolean isDirty;
    private int secondaryIndex;
    /**
     * Stat values shown in menu 7, copied by showAttributes and raised by 1063.
     */
    private int[] itemAmounts;
    /**
     * ItemData rows of menu 15.
     */
    private MenuList guildList;
    /**
     * Amount one point adds to each stat, shown as "(+n)" and added to itemAmounts by 1063.
     */
    public byte[] flags;

   /**
    * Item whose buttons are shown. The buy actions read its template id and prices.
    */
   private Item pendingItem;
   /**
    * Fling speed times 100. update2 adds actionIndex / 100 to pageSize each tick and decays it by
    * a tenth.
    */
   private int actionIndex;
   /**
    * Fractional remainder of the horizontal slide between ticks.
    */
   private int scrollStepFrac;
   /**
    * True after a release until update2 has had a chance to turn an over-scroll of more than 50
    * pixels into a page request.
    */
   private boolean flinging;
   /**
    * Easing step and remainder for expandHeight, in the same form as the scrollY easing.
    */
   private int dragOffsetX;
   private int dragOffsetY;
   /**
    * Chosen by selectShopTab. 1 offers quantities 1, 10 and 50 for single-currency items; 0 offers
    * a single buy.
    */
   private byte pendingType;
   /**
    * Notice rows of menu 22, read by paintQuestRewards and the deferred action.
    */
   public MenuList detailInfo;


    /**
     * Free points, copied from the local player by showAttributes and lowered by command 1060.
     */
    private int playerLevel;     // Số điểm còn lại để tăng
	private static int textCenterX;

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
        // textCenterX is kept at half of panelWidth (176 / 2 = 88), so change the two together.
        panelWidth = 176;
        textCenterX = 88;
        popupImage2 = Game.loadImage("/gui2/imgPopup2.png");
        popupImage1 = Game.loadImage("/gui2/imgPopup1.png");
        // Default two rows of menu 16's second tab, used until openOptions replaces them.
        exitLabels = new String[]{"", "Tho\u00e1t"};
        int[][] colorLevels = {{18687, 16869, 15052, 13235, 11161, 9344}, {45824, 39168, 32768, 26112, 19712, 13056},
                {16744192, 15037184, 13395456, 11753728, 10046464, 8404992},
                {13500671, 12058853, 10682572, 9371827, 7995545, 6684800},
                {16711705, 15007767, 13369364, 11730962, 10027023, 8388621}};
        int[] colorSteps = {2, 1, 1, 1, 1, 1};
    }

    /**
     * Builds the tab caption tables and per-instance state, then loads the tab and icon images
     * that are shared through static fields.
     */
    public InventoryScreen() {
        new MenuItem(Strings.defaultText(), 0);
        // Assigned to a field before tabTitles below, because tabTitles keeps references to these
        // arrays.
        shopTabs = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}};
        String[][] tabsWithInfo = {{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
                {"Bi\u1ec7t", "\u0111\u1ed9i"}, {"H\u00e0nh", "Trang"}};
        shopLabels = new String[][]{{"", ""}};
        accLabels = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}};
        bagLabels = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}, {"H\u00e0nh", "Trang"}};
        // The clan panel's tabs for a player without a clan, as the server's -108 sets them, until
        // that reply comes.
        clanTabs = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"}, {"Top", "\u0111\u1ed9i"}};
        // tab captions per menu type
        tabTitles = new String[][][]{shopTabs, shopTabs, chestTabs, shopLabels, shopLabels, chestTabsWithInfo,
                shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels, shopLabels,
                mainMenuLabels, shopLabels, shopLabels, accLabels, bagLabels, clanTabs, shopLabels};
        layoutMode = 0;
        touchHistory = new int[3];
        titleText = "";
        title = "";
        // Empty message list; buildChatLines adds the world-chat entry when it is first called.
        actionInfo = new MenuList("");
        statNames = Stat.NAMES;
        canToggleIcon = false;
        canTargetMenu = false;
        canCloneMenu = false;
        canSharpenMenu = false;
        // 174 with panelWidth at 176. The option text wraps at 10 pixels less than this.
        layoutMaxWidth = panelWidth - 2;
        // One value per stat row of menu 7.
        itemStatValues = new short[6];
        flags = new byte[6];
        // Must run after tabTitles is assigned, because savedSelections is sized from it.
        initSavedSelections();
        new MenuItem("T\u00ecm khu v\u1ef1c", this, 1094, null);
        // Its command 1009 closes the panel through onResult and resetState2.
        headerMenuItem = new MenuItem("", this, 1009, null);
        // The images are static, so these null checks load each file once for all instances.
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
        // One slot per menu type, so any menuType that indexes tabTitles also indexes this
        // array. The value -1 means no tab has been remembered yet.
        savedSelections = new int[tabTitles.length];
        for (int i = 0; i < savedSelections.length; i++) {
            savedSelections[i] = -1;
        }
    }

    /**
     * Prepares the panel for the current menuType. It restores the remembered tab, sizes the panel
     * to the screen height, sets the viewport and slide for layout mode 0 or 1, picks the tab
     * captions and widths, and resets the per-tab arrays. Callers set menuType first and set
     * itemCount and call clampScroll afterwards.
     */
    private void setLayoutMode(int mode) {
        // Tab 0 is used unless savedSelections remembers another tab for this menu type.
        categoryIndex = 0;
        if (savedSelections[this.menuType] != -1) {
            this.categoryIndex = savedSelections[this.menuType];
        }
        this.width = panelWidth;
        this.height = Game.screenHeight;
        this.itemHeight = 0;
        this.rowHeight = 24;
        this.layoutMode = mode;
        // Layout 0 sits at the left and starts with scrollX = viewWidth, so the first update2
        // ticks slide it in from off-screen.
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
            this.originX = Game.screenWidth - this.viewWidth;
            this.originY = 60;
            this.viewHeight = this.height - 81;
            this.contentRight = this.originX - 2;
            this.scrollX = -(Game.screenWidth + this.width);
            this.scrollEndX = Game.screenWidth - this.width;
        }
        this.itemLabels = tabTitles[this.menuType];
        // Example: five tabs get 35-pixel buttons and a spacing of (176 - 175) / 6 = 0; four tabs
        // get 42-pixel buttons and (176 - 168) / 5 = 1.
        if (this.itemLabels.length > 4) {
            this.columnWidth = 35;
        } else {
            this.columnWidth = 42;
        }
        this.itemSpacing = (this.width - this.itemLabels.length * this.columnWidth) / (this.itemLabels.length + 1);
        // These arrays are recreated for every layout, so remembered rows and scroll positions
        // last only while the same menu type stays open.
        this.firedSlots = new int[this.itemLabels.length];
        this.firedSlots = new int[this.itemLabels.length];
        this.itemPositions = new int[this.itemLabels.length];
        for (int i = 0; i < this.itemLabels.length; ++i) {
            this.firedSlots[i] = Game.isTouch ? -1 : 0;
        }
        // leaving the gem screens releases both socket slots
        if (this.menuType != 19 && this.menuType != 20) {
            // Each pick slot that is filled has its backpack entry unmarked before the slot is
            // cleared, so the backpack list no longer shows it as chosen.
            if (Boss.potionItems[0] != null) {
                Boss.bagItems[Boss.potionItems[0].bagIndex].selected = false;
                Boss.potionItems[0] = null;
            }
            if (Boss.potionItems[1] != null) {
                Boss.bagItems[Boss.potionItems[1].bagIndex].selected = false;
                Boss.potionItems[1] = null;
            }
        }
    }

    /**
     * Makes the panel visible and resets the per-open state. The row height, the default quantity
     * of 1 and the header button position are set here; menuType and the list come from the
     * prepare methods.
     */
    public final void show() {
        this.selectedRowHeight = this.rowHeight;
        this.cooldown = -1;
        this.hoverRow2 = 1;
        if (Game.isTouch) {
            this.headerMenuItem.x = 156;
            this.headerMenuItem.y = 3;
        } else {
            // On keypad devices the header button sits 19 pixels in from the bottom-right corner
            // of the screen.
            this.headerMenuItem.x = Game.screenWidth - 19;
            this.headerMenuItem.y = Game.screenHeight - 19;
        }
        this.active3 = true;
        this.dirty = false;
        InventoryScreen current = Game.panel;
    }

    /**
     * Handles one frame of input. It returns at once while the panel is closing, switched off or
     * behind a Notice, and gives all input to an animating popup. Otherwise it handles the back,
     * open and tab keys and tab taps, rebuilds the list when the tab changed, and then leaves row
     * movement, drags and button presses to updateInput.
     */
    public final void update() {
        if (this.dirty) {
            return;
        }
        if (!this.active3) {
            return;
        }
        if (Notice.visible) {
            return;
        }
        // An animating popup takes every key and tap. Clearing them afterwards keeps the list
        // below from reacting to the same input.
        if (popup != null && popup.animating) {
            popup.handleInput();
            Game.clearKeys();
            Game.clearPointer();
            return;
        }
        // Key 13 steps back one level: an expanded row collapses first, and only a second press
        // closes the panel through resetState2.
        if (Game.keyPressed[13]) {
            if (this.active2) {
                this.cancelSelection();
            } else {
                this.resetState2();
            }
            Game.clearKeys();
            return;
        }
        // Keys 12 and 5 open the selected row. actionMode 1 makes the next update2 build the
        // buttons and detail text, and the row grows from an expandHeight of 0.
        if ((Game.keyPressed[12] || Game.keyPressed[5]) && !this.active2 && selectedRow != -1) {
            this.active2 = true;
            this.actionMode = 1;
            this.animSpeed = 0;
            this.expandHeight = 0;
            this.focusedButton = 0;
            Game.clearKeys();
        }
        // On keypad devices tabs cannot change while needsRebuild is set, because left/right then
        // move hoverRow in menu 21. Touch devices can always tap tabs.
        if (!Game.isTouch && !this.needsRebuild || Game.isTouch) {
            InventoryScreen screen = this;
            int prevIndex = this.categoryIndex;
            // Left and right keys cycle tabs only while no row is expanded, because an expanded
            // row uses them to move between its buttons. With three tabs, right from tab 2 wraps
            // to tab 0.
            if (!screen.active2) {
                if (Game.keyPressed[6]) {
                    ++screen.categoryIndex;
                    if (screen.categoryIndex >= screen.itemLabels.length) {
                        screen.categoryIndex = 0;
                    }
                    screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                    screen.savedSelections[screen.menuType] = screen.categoryIndex;
                }
                if (Game.keyPressed[4]) {
                    --screen.categoryIndex;
                    if (screen.categoryIndex < 0) {
                        screen.categoryIndex = screen.itemLabels.length - 1;
                    }
                    screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                    screen.savedSelections[screen.menuType] = screen.categoryIndex;
                }
            }
            // Tab k spans k * columnWidth + (k + 1) * itemSpacing for columnWidth pixels at y 2 to
            // 27, the same positions paintTabs draws. The tap is consumed so updateInput does not
            // also treat it as a row tap.
            if (Game.pointerPressed) {
                int offset = 0;
                for (int k = 0; k < screen.itemLabels.length; ++k) {
                    offset += screen.itemSpacing;
                    if (Game.isPressedIn(k * screen.columnWidth + offset, 2, screen.columnWidth, 25)) {
                        screen.categoryIndex = k;
                        screen.savedSelections[screen.menuType] = k;
                        Game.pointerPressed = false;
                        screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                        break;
                    }
                }
            }
            // A changed tab rebuilds that menu's list and itemCount. Most branches end in
            // clampScroll, which restores the new tab's remembered scroll and clears the
            // selection.
            if (prevIndex != screen.categoryIndex) {
                switch (screen.menuType) {
                    // Category 1 always reopens on the slot list, because hasSelection2 is dropped
                    // here before the rebuild.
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
                            // Like resetList but over cardItems. Scroll and selection are reset
                            // only when cardItems exists; otherwise itemCount simply stays 0.
                            InventoryScreen current = screen;
                            screen.needsRebuild = false;
                            current.itemCount = 0;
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
                    // setupTab does not move the panel, so scrollX and scrollEndX are both set to
                    // the value scrollX had. A slide still running stops where it is.
                    case 0: {
                        int savedX = screen.scrollX;
                        screen.setupTab();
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
                    // Tab 0 lists weaponItems through setupShopTab; tab 1 lists emptyItems.
                    case 2: {
                        if (screen.categoryIndex == 0) {
                            screen.setupShopTab();
                            break;
                        }
                        screen.itemCount = Boss.emptyItems.length;
                        screen.clampScroll();
                        break;
                    }
                    // Tab 0 shows the two pick slots in potionItems and tab 1 the specialItems
                    // list.
                    case 19: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.potionItems.length;
                        } else {
                            screen.itemCount = Boss.specialItems.length;
                        }
                        screen.clampScroll();
                        break;
                    }
                    case 20: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.potionItems.length;
                            screen.clampScroll();
                            break;
                        }
                        if (screen.categoryIndex == 1) {
                            screen.itemCount = Boss.specialItems.length;
                            screen.clampScroll();
                            break;
                        }
                        // The third tab lists the 7 worn slots followed by the backpack.
                        screen.setupSystemTab();
                        screen.clampScroll();
                        break;
                    }
                    case 16: {
                        if (screen.categoryIndex == 0) {
                            screen.itemCount = Boss.emptyItems.length;
                        } else {
                            // The second tab has one row per entry of exitLabels.
                            screen.itemCount = InventoryScreen.exitLabels.length;
                        }
                        screen.clampScroll();
                        break;
                    }
                }
                // The row last used on the new tab is restored, and an expanded row collapses with
                // pageSize pulled back into range.
                screen.selectedRow = screen.firedSlots[screen.categoryIndex];
                if (screen.active2) {
                    screen.active2 = false;
                    screen.animSpeed = 0;
                    screen.expandHeight = 0;
                    if (screen.pageSize > screen.maxScroll) {
                        screen.pageSize = screen.maxScroll;
                    }
                }
                // Clearing input keeps the key or tap that switched tabs from also acting on the
                // new list.
                Game.clearPointer();
                Game.clearKeys();
                Game.clearKeyHold();
            }
        }
        // In menu 21 category 0, left and right move hoverRow within the selected row once
        // updateInput has run: across the header columns on row 0, or across a message's answer
        // buttons on message rows, wrapping at both ends.
        switch (this.menuType) {
            case 21: {
                this.updateInput();
                if (this.categoryIndex == 0) {
                    InventoryScreen screen = this;
                    // With no row selected there is no column to hover.
                    if (selectedRow == -1) {
                        screen.hoverRow = -1;
                        return;
                    }
                    if (screen.filteredIndices != null) {
                        if (Game.keyPressed[4]) {
                            screen.currentMessage = screen.getSelectedEntry();
                            --screen.hoverRow;
                            if (screen.selectedRow == 0 && screen.hoverRow < 0) {
                                screen.hoverRow = screen.filteredIndices.length - 1;
                            }
                            // Message rows wrap only when hasSelection is set and the message has
                            // answer buttons (args), so a message without args leaves hoverRow
                            // past the end.
                            if (screen.selectedRow > 1 && screen.hasSelection && screen.currentMessage.args != null && screen.hoverRow < 0) {
                                screen.hoverRow = screen.currentMessage.args.length - 1;
                            }
                            Game.keyPressed[4] = false;
                            return;
                        }
                        if (Game.keyPressed[6]) {
                            screen.currentMessage = screen.getSelectedEntry();
                            ++screen.hoverRow;
                            if (screen.selectedRow == 0 && screen.hoverRow > screen.filteredIndices.length - 1) {
                                screen.hoverRow = 0;
                            }
                            if (screen.selectedRow > 1 && screen.hasSelection && screen.currentMessage.args != null && screen.hoverRow > screen.currentMessage.args.length - 1) {
                                screen.hoverRow = 0;
                            }
                            Game.keyPressed[6] = false;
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
        if (this.selectedRow > ChatMessage.messages.size() + 1) {
            return null;
        }
        return (ChatMessage) ChatMessage.messages.elementAt(this.selectedRow - 2);
    }

    /**
     * On a touch, works out which column of the selected row in menu 21 category 0 was hit. Row 0
     * has centred header columns columnWidth wide; message rows have 40-pixel answer buttons
     * aligned to the right edge. Example: originX 2, viewWidth 172 and two 42-pixel columns start
     * at 2 + 86 - 42 = 46, so pointerX 100 gives column (100 - 46) / 42 = 1.
     */
    private void onTouchSelect() {
        if (this.categoryIndex == 0 && this.menuType == 21) {
            if (selectedRow == -1) {
                return;
            }
            int start = 0;
            if (selectedRow == 0) {
                start = this.originX + this.viewWidth / 2 - this.cachedRows.length * this.columnWidth / 2;
                this.hoverRow = (Game.pointerX - start) / this.columnWidth;
            } else {
                this.currentMessage = this.getSelectedEntry();
                if (this.currentMessage != null) {
                    if (this.currentMessage.args != null) {
                        // The answer buttons end 2 pixels inside the right edge of the viewport,
                        // 40 pixels each, matching paintCachedRows.
                        start = this.originX + this.viewWidth - 2 - this.currentMessage.args.length * 40;
                        this.hoverRow = (Game.pointerX - start) / 40;
                    }
                    // A kind-2 message resets the row to its plain height before the action is
                    // built.
                    if (this.currentMessage.kind == 2) {
                        MathUtil.init();
                        this.selectedRowHeight = this.rowHeight;
                    }
                }
            }
            // A point left of the first column or button hits nothing.
            if (Game.pointerX < start) {
                this.hoverRow = -1;
            }
        }
    }

    /**
     * Collapses the expanded row but keeps the selection. pageSize is clamped because the
     * visibility step in update2 may have scrolled past maxScroll to show the taller row.
     */
    public final void cancelSelection() {
        Game.pointerPressed = false;
        this.active2 = false;
        if (this.pageSize > this.maxScroll) {
            this.pageSize = this.maxScroll;
        }
        this.animSpeed = 0;
        this.expandHeight = 0;
    }

    /**
     * Sets the left/right choices after the selection moves in menu 21 category 0. Row 0 gets
     * every header column; row 1 gets none; in slot mode the other rows get none; any other row
     * gets one entry. needsRebuild records whether choices exist, which blocks keypad tab
     * switching.
     */
    private void onSelectionChanged() {
        if (this.menuType == 21 && this.categoryIndex == 0) {
            this.needsRebuild = false;
            new StringBuffer("select= ").append(selectedRow);
            MathUtil.init();
            if (selectedRow == 0) {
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
            // In slot mode no row past the two fixed rows offers left/right choices, so
            // needsRebuild stays false.
            if (this.active) {
                return;
            }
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

    /**
     * Turns keys and pointer events into row selection, scrolling and button presses. The expanded
     * row's buttons are handled first inside the labelled block, and a hit leaves the block at
     * once. Then up and down keys move the selection, a held pointer drags the list or
     * long-presses a row, and a release either taps (select, press a button or collapse) or
     * flings.
     */
    private void updateInput()
    {
        boolean flag = false;
        buttonInput:
        {
            // Action buttons of the expanded row: left/right keys move the focus, a tap fires one
            if (active2 && selectedRow != -1 && buttons != null && buttons.size() != 0 && (menuType != 22 || !altHighlight))
            {
                if (Game.keyPressed[6])
                {
                    focusedButton++;
                    if (focusedButton >= buttons.size())
                    {
                        focusedButton = 0;
                    }
                    Game.keyPressed[6] = false;
                }
                if (Game.keyPressed[4])
                {
                    focusedButton--;
                    if (focusedButton < 0)
                    {
                        focusedButton = buttons.size() - 1;
                    }
                    Game.keyPressed[4] = false;
                }
                if (Game.keyPressed[12] || Game.keyPressed[5])
                {
                    // a touch leaves no button focused: keys after it fire the first
                    ((MenuItem) buttons.elementAt(Math.max(focusedButton, 0))).activate();
                }
                // Buttons are hit-tested at the positions paintOptions drew them: the first at
                // contentRight + animTarget, each next one animTarget + 42 further right, 42x24 in
                // size, at animStep - pageSize on screen.
                if (Game.pointerReleased)
                {
                    int size = buttons.size();
                    int x = contentRight + animTarget;
                    for (int k = 0; k < size; k++)
                    {
                        if (Game.isPressedIn(x, animStep - pageSize, 42, 24))
                        {
                            ((MenuItem) buttons.elementAt(k)).activate();
                            Game.pointerReleased = false;
                            Game.consumeTap();
                            Game.consumeRelease();
                            Game.consumeHold();
                            break buttonInput;
                        }
                        x = x + animTarget + 42;
                    }
                    // A release inside the panel that misses every button collapses the row and
                    // also drops the selection.
                    if (Game.isPressedIn(contentRight, 0, width, height) && active2)
                    {
                        active2 = false;
                        if (pageSize > maxScroll)
                            pageSize = maxScroll;
                        selectedRow = -1;
                        animSpeed = 0;
                        expandHeight = 0;
                        dragging = false;
                        Game.pointerReleased = false;
                        Game.consumeTap();
                        Game.consumeRelease();
                        Game.consumeHold();
                    }
                }
                // While the pointer is held over a button, that button takes focus so it is drawn
                // pressed; leaving the block by break keeps that focus.
                if (Game.pointerHeld)
                {
                    int size = buttons.size();
                    int x = contentRight + animTarget;
                    for (int k = 0; k < size; k++)
                    {
                        if (Game.isPressedIn(x, animStep - pageSize, 42, 24))
                        {
                            focusedButton = k;
                            break buttonInput;
                        }
                        x = x + animTarget + 42;
                    }
                }
                // Touch devices drop the focus every frame unless the held pointer is over a
                // button.
                if (Game.isTouch)
                {
                    focusedButton = -1;
                }
            }
        }
        // Key 2 moves the selection up. Moving above the first row wraps to the last one, or pages
        // back where the list has several pages.
        if (Game.keyPressed[2])
        {
            flag = true;
            if (menuType == 0)
            {
                // An expanded first row does not move on key 2 in menu 0, so the page request
                // below is not reached from an expanded row.
                if (!active2 || selectedRow != 0)
                    selectedRow--;
                if (selectedRow < 0)
                {
                    // Only the panel held in Game.panel pages. From page 0 it wraps to the last
                    // page: with levels 3 and counts 0 it requests page 2.
                    if (categoryIndex < Boss.itemSlots.length && equals(Game.panel) && levels[categoryIndex] > 1)
                    {
                        if (counts[categoryIndex] <= 0)
                            NetworkClient.getInstance().requestTabPage((byte) tabIds[categoryIndex], (byte) (levels[categoryIndex] - 1));
                        else
                            NetworkClient.getInstance().requestTabPage((byte) tabIds[categoryIndex], (byte) (counts[categoryIndex] - 1));
                        Game.keyPressed[2] = false;
                        return;
                    }
                    selectedRow = itemCount - 1;
                    if (needsRebuild)
                        selectedRow = -1;
                }
            }
            else
            {
                selectedRow--;
                // In the room list, header entries (flagA -1) are skipped, except at row 0.
                if (selectedRow > 0 && menuType == 8 && ((CharacterInfo) inventoryMenu.elementAt(selectedRow)).flagA == -1)
                    selectedRow--;
                if (selectedRow < 0)
                {
                    selectedRow = itemCount - 1;
                    // The paged list of menu 21 category 2 requests the previous page, wrapping
                    // from page 0 to subCount - 1, instead of wrapping the rows.
                    if (menuType == 21 && categoryIndex == 2 && subCount > 1)
                    {
                        if (currentPage <= 0)
                            NetworkClient.getInstance().requestPage((byte) (subCount - 1));
                        else
                            NetworkClient.getInstance().requestPage((byte) (currentPage - 1));
                        Game.keyPressed[2] = false;
                        return;
                    }
                    if (needsRebuild)
                        selectedRow = -1;
                }
            }
            // The new row is remembered for this tab, the row collapses, and onSelectionChanged
            // sets up its left/right choices.
            firedSlots[categoryIndex] = selectedRow;
            hoverRow = 0;
            active2 = false;
            selectedRowHeight = rowHeight;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            animSpeed = 0;
            expandHeight = 0;
            selectedRowHeight = rowHeight;
            onSelectionChanged();
            Game.keyPressed[2] = false;
        }
        else if (Game.keyPressed[8])
        {
            flag = true;
            if (menuType == 0)
            {
                if (!active2 || selectedRow != itemCount - 1)
                    selectedRow++;
                if (selectedRow > itemCount - 1)
                {
                    if (categoryIndex < Boss.itemSlots.length && equals(Game.panel) && levels[categoryIndex] > 1)
                    {
                        if (counts[categoryIndex] >= levels[categoryIndex] - 1)
                            NetworkClient.getInstance().requestTabPage((byte) tabIds[categoryIndex], (byte) 0);
                        else
                            NetworkClient.getInstance().requestTabPage((byte) tabIds[categoryIndex], (byte) (counts[categoryIndex] + 1));
                        Game.keyPressed[8] = false;
                        return;
                    }
                    selectedRow = 0;
                }
            }
            else
            {
                selectedRow++;
                // A header entry is skipped unless it is the last entry of the room list.
                if (menuType == 8 && selectedRow < inventoryMenu.size() - 1 && ((CharacterInfo) inventoryMenu.elementAt(selectedRow)).flagA == -1)
                    selectedRow++;
                if (selectedRow > itemCount - 1)
                {
                    if (menuType == 21 && categoryIndex == 2 && subCount > 1)
                    {
                        if (currentPage >= subCount - 1)
                            NetworkClient.getInstance().requestPage((byte) 0);
                        else
                            NetworkClient.getInstance().requestPage((byte) (currentPage + 1));
                        Game.keyPressed[8] = false;
                        return;
                    }
                    selectedRow = 0;
                }
            }
            firedSlots[categoryIndex] = selectedRow;
            hoverRow = 0;
            active2 = false;
            selectedRowHeight = rowHeight;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            animSpeed = 0;
            expandHeight = 0;
            onSelectionChanged();
            Game.keyPressed[8] = false;
        }
        // Example: selectedRow 10, rowHeight 24 and viewHeight 200 give 240 - 100 = 140, then
        // clamped to 0..maxScroll.
        if (flag)
        {
            // Keep the selected row roughly centred in the view
            pageSize = selectedRow * rowHeight - viewHeight / 2;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            if (pageSize < 0)
                pageSize = 0;
            // At row 0 the drawn offset jumps straight to the target instead of easing, so a wrap
            // does not animate across the whole list.
            if (selectedRow == itemCount || selectedRow == 0)
                scrollY = pageSize;
        }
        if (Game.pointerHeld)
        {
            flinging = false;
            // A drag starts only when the first held frame falls inside the viewport. Filling the
            // history with the current y makes the first delta 0.
            if (!dragging && Game.isPressedIn(originX, originY, viewWidth, viewHeight))
            {
                // Start of a drag: fill the pointer history with the current position
                for (int k = 0; k < touchHistory.length; k++)
                {
                    touchHistory[k] = Game.pointerY;
                }
                touchStartY = Game.pointerY;
                dragging = true;
                // A touch that lands while a fling runs stops it, and wasScrolling remembers that.
                wasScrolling = actionIndex != 0;
                actionIndex = 0;
            }
            else if (dragging && !active2)
            {
                holdTicks++;
                // A long press needs more than 5 held ticks at exactly the start y, and no fling
                // stopped by this touch.
                if (holdTicks > 5 && touchStartY == Game.pointerY && !wasScrolling)
                {
                    // With `pageSize` 48, `pointerY` 100, `originY` 40: (48 + 60) / 24 = row 4. A
                    // point below the last row gives -1.
                    selectedRow = (pageSize + Game.pointerY - originY) / rowHeight;
                    if (selectedRow >= itemCount)
                        selectedRow = -1;
                    onTouchSelect();
                    animSpeed = 0;
                    expandHeight = 0;
                    if (pageSize > maxScroll)
                        pageSize = maxScroll;
                    active2 = false;
                }
                // Any movement since the last frame drops the selection, so dragging never leaves
                // a row highlighted.
                int delta = Game.pointerY - touchHistory[0];
                if (delta != 0 && selectedRow != -1)
                {
                    selectedRow = -1;
                    hoverRow = -1;
                }
                for (int k = touchHistory.length - 1; k > 0; k--)
                {
                    touchHistory[k] = touchHistory[k - 1];
                }
                touchHistory[0] = Game.pointerY;
                // pageSize stays inside 0..maxScroll while scrollY follows the finger and may
                // overshoot, which paint shows as pull hints.
                pageSize -= delta;
                if (pageSize < 0)
                    pageSize = 0;
                if (pageSize > maxScroll)
                    pageSize = maxScroll;
                // Beyond the ends the list follows the pointer at half speed
                if (scrollY < 0 || scrollY > maxScroll)
                    delta /= 2;
                scrollY -= delta;
                int pointerX = Game.pointerX;
            }
        }
        // On release, a movement under 20 pixels both since the last frame and since the start
        // counts as a tap. A long press on a row fires its action, and a plain drag either snaps
        // back at the ends or flings.
        if (Game.pointerReleased && dragging)
        {
            int delta = Game.pointerY - touchHistory[0];
            Game.pointerReleased = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerY - touchStartY) < 20)
            {
                actionIndex = 0;
                // Stops the list where it currently shows, but not above its top.
                pageSize = scrollY;
                if (pageSize < 0)
                    pageSize = 0;
                touchStartY = -1000;
                // A tap on a collapsed list selects the row under it and expands it. actionMode 1
                // builds its buttons on the next update2. A tap below the last row selects
                // nothing.
                if (!active2)
                {
                    selectedRow = (pageSize + Game.pointerY - originY) / rowHeight;
                    active2 = true;
                    if (selectedRow >= itemCount)
                    {
                        selectedRow = -1;
                        active2 = false;
                        if (pageSize > maxScroll)
                            pageSize = maxScroll;
                        animSpeed = 0;
                        expandHeight = 0;
                    }
                    onTouchSelect();
                    holdTicks = 0;
                    actionMode = 1;
                    animSpeed = 0;
                    expandHeight = 0;
                }
                else
                {
                    // With the row already expanded, the tap is tested against its buttons; in
                    // menu 22 with altHighlight no button can be hit. A miss collapses the row and
                    // drops the selection.
                    if (menuType == 22)
                    {
                        if (!altHighlight && buttons != null)
                        {
                            int size = buttons.size();
                            int x = contentRight + animTarget;
                            for (int k = 0; k < size; k++)
                            {
                                if (Game.isPressedIn(x, animStep - pageSize, 42, 24))
                                {
                                    ((MenuItem) buttons.elementAt(k)).activate();
                                    Game.pointerReleased = false;
                                    Game.consumeTap();
                                    Game.consumeRelease();
                                    Game.consumeHold();
                                    dragging = false;
                                    holdTicks = 0;
                                    Game.pointerReleased = false;
                                    return;
                                }
                                x = x + animTarget + 42;
                            }
                        }
                    }
                    else if (buttons != null)
                    {
                        int size = buttons.size();
                        int x = contentRight + animTarget;
                        for (int k = 0; k < size; k++)
                        {
                            if (Game.isPressedIn(x, animStep - pageSize, 42, 24))
                            {
                                ((MenuItem) buttons.elementAt(k)).activate();
                                Game.pointerReleased = false;
                                Game.consumeTap();
                                Game.consumeRelease();
                                Game.consumeHold();
                                dragging = false;
                                holdTicks = 0;
                                Game.pointerReleased = false;
                                return;
                            }
                            x = x + animTarget + 42;
                        }
                    }
                    selectedRow = -1;
                    active2 = false;
                    if (pageSize > maxScroll)
                        pageSize = maxScroll;
                    animSpeed = 0;
                    expandHeight = 0;
                }
            }
            else if (selectedRow != -1 && holdTicks > 5)
            {
                flinging = true;
                holdTicks = 0;
                actionMode = 1;
                animSpeed = 0;
                expandHeight = 0;
            }
            else if (selectedRow == -1 && !wasScrolling)
            {
                flinging = true;
                // Released past either end: pageSize snaps back inside the range, and flinging
                // lets update2 request a page if the over-scroll was more than 50 pixels.
                if (scrollY < 0)
                {
                    pageSize = 0;
                }
                else if (scrollY > maxScroll)
                {
                    pageSize = maxScroll;
                }
                else
                {
                    // Fling: speed from the last pointer movements
                    int movement;
                    int step;
                    // The sum is pointerY - touchHistory[2], the movement over the last three
                    // samples. More than 10 pixels either way gives a fixed speed of 10: a
                    // 30-pixel drag downward sets actionIndex to -1000, scrolling up 10 pixels on
                    // the next tick.
                    if ((movement = Game.pointerY - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2])) > 10)
                    {
                        step = 10;
                    }
                    else if (movement < -10)
                    {
                        step = -10;
                    }
                    else
                    {
                        step = 0;
                    }
                    actionIndex = -step * 100;
                }
            }
            dragging = false;
            holdTicks = 0;
            Game.pointerReleased = false;
        }
    }

    /**
     * Sets up category 2 of menu 21 over equipItems. A null list leaves itemCount at 0; the
     * selection starts at -1 on touch devices and 0 otherwise, and clampScroll restores the tab's
     * scroll.
     */
    public final void resetList()
    {
        itemCount = 0;
        if (equipItems != null)
        {
            itemCount = equipItems.length;
            (new StringBuffer("currListLent= ")).append(equipItems.length);
            MathUtil.init();
            selectedRow = Game.isTouch ? -1 : 0;
        }
        selectedRow = Game.isTouch ? -1 : 0;
        clampScroll();
    }

    /**
     * Recomputes maxScroll from itemCount and rowHeight, restores the tab's remembered scroll
     * clamped into 0..maxScroll, and resets the selection and expansion. itemPositions must
     * already be sized by setLayoutMode. Example: 10 rows of 24 in a viewHeight of 200 give
     * maxScroll 40, so a remembered 90 becomes 40.
     */
    private void clampScroll()
    {
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollY = pageSize = itemPositions[categoryIndex];
        if (scrollY < 0)
        {
            pageSize = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll)
            scrollY = pageSize = maxScroll;
        // The selection starts at -1 on touch devices and at row 0 for keys.
        selectedRow = Game.isTouch ? -1 : 0;
        MathUtil.init();
        active2 = false;
        animSpeed = 0;
        expandHeight = 0;
        if (pageSize > maxScroll)
            pageSize = maxScroll;
    }

    /**
     * Sets up a tab of menu 0 or 1. The last tab, when no dialog is open, lists the 7 worn slots
     * and then the backpack; other tabs list Boss.itemSlots for that tab, with categoryIndex
     * clamped to the tabs that exist. clampScroll then reloads the scroll position stored for this
     * tab.
     */
    public final void setupTab()
    {
        needsRebuild = false;
        rowHeight = 24;
        if (categoryIndex == itemLabels.length - 1 && Game.activeDialog == null)
            itemCount = Boss.bagItems.length + 7;
        else
        {
            if (categoryIndex > Boss.itemSlots.length - 1)
                categoryIndex = Boss.itemSlots.length - 1;
            itemCount = Boss.itemSlots[categoryIndex].length;
        }
        if (Game.isTouch)
            selectedRow = -1;
        else
            selectedRow = 0;
        pageSize = 0;
        scrollY = 0;
        clampScroll();
    }

    /**
     * Lists the 7 worn slots followed by every backpack entry.
     */
    private void setupSystemTab()
    {
        itemCount = 7 + Boss.bagItems.length;
        clampScroll();
    }

    /**
     * Tab 0 lists weaponItems and any other tab lists emptyItems.
     */
    private void setupShopTab()
    {
        if (categoryIndex == 0)
            itemCount = Boss.weaponItems.length;
        else
            itemCount = Boss.emptyItems.length;
        clampScroll();
    }

    /**
     * Three tabs: weaponItems, emptyItems, then the worn slots followed by the backpack.
     */
    private void setupTabByIndex()
    {
        if (categoryIndex == 0)
            itemCount = Boss.weaponItems.length;
        else if (categoryIndex == 1)
            itemCount = Boss.emptyItems.length;
        else
        {
            itemCount = 7 + Boss.bagItems.length;
        }
        clampScroll();
    }

    /**
     * Rebuilds the message list of menu 6. If the list is empty, a world-chat entry with code
     * -9999 is added so there is always a row 0. Then itemCount and scroll are reset, and
     * chatLines[j] gets the first line of entry j's hint wrapped to panelWidth - 10 pixels, with
     * an empty line for row 0.
     */
    public final void buildChatLines()
    {
        unreadCount = 0;
        if (actionInfo.size() == 0)
        {
            MenuInfo info = new MenuInfo();
            info.code = -9999;
            info.label = "Chat th\u1EBF gi\u1EDBi";
            info.hint = "";
            actionInfo.addElement(info);
        }
        itemCount = actionInfo.size();
        clampScroll();
        if (actionInfo.size() > 0)
        {
            chatLines = new String[actionInfo.size()];
            for (int j = 0; j < actionInfo.size(); j++)
            {
                String[] as;
                if (j == 0)
                    as = new String[] {
                        ""
                    };
                else
                    as = Fonts.mFontTiny.wrapText(((MenuInfo) actionInfo.elementAt(j)).hint, panelWidth - 10);
                chatLines[j] = as[0];
            }
        }
    }


    /**
     * Draws the whole panel: the frame, the title bar for the menu type, the money bar, the tabs
     * and the list painter chosen by menuType and categoryIndex, then the overlay, the header
     * button and any popup. The list painters expect the translation set here: the origin, minus
     * scrollX, plus contentRight.
     */
    public final void paint(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-scrollX, 0);
        g.translate(contentRight, 0);
        g.setClip(-1000, -1000, 2000, 2000);


        // Three nested fills give a two-pixel border around the panel background.
        g.setColor(0x4072);
        g.fillRect(contentRight, 0, width, height);
        g.setColor(0x72ad);
        g.fillRect(contentRight + 1, 0 + 1, width - 2, height - 2);
        g.setColor(0x77CFF4);
        g.fillRect(contentRight + 2, 0 + 2, width - 4, height - 4);


        // The title bar spans y 30 to 58, just above the list at originY 60.
        g.setColor(0x9DE0);
        g.fillRect(contentRight + 1, 30, width - 2, 28);
        switch (menuType) {
            case 0:
            case 1:
                String title;
                // Tabs within itemSlots show a title with the page when levels has more than one
                // page: counts 1 and levels 3 show page 2 of 3. The extra last tab shows the
                // equipment title.
                if (categoryIndex <= Boss.itemSlots.length - 1) {
                    title = "Chọn một vật phẩm";
                    if (levels[categoryIndex] > 1) {
                        title = new StringBuffer(String.valueOf(title)).append(" (Trang ").append(counts[categoryIndex] + 1).append("/").append(levels[categoryIndex]).append(")").toString();
                    }
                    Fonts.titleFont.drawString(g, title, contentRight + (width >> 1), 38, 2); break;
                }
                Fonts.titleFont.drawString(g, "Trang bị", contentRight + (width >> 1), 38, 2);
                break;
            case 7:
                Fonts.titleFont.drawString(g, "Chọn tiềm năng", contentRight + (width >> 1), 38, 2);
                break;
            case 11:
                Fonts.titleFont.drawString(g, "Chọn nhiệm vụ", contentRight + (width >> 1), 38, 2);
                break;
            case 8:
                Fonts.titleFont.drawString(g, "Chọn phòng để chơi", contentRight + (width >> 1), 38, 2);
                break;
            case 5:
            case 2:
            case 4:
                Fonts.titleFont.drawString(g, "Chọn một vật phẩm", contentRight + (width >> 1), 38, 2);
                break;
            case 17:
                Fonts.titleFont.drawString(g, "Chọn map", contentRight + (width >> 1), 38, 2);
                break;
            case 12:
                Fonts.titleFont.drawString(g, "Chọn đội", contentRight + (width >> 1), 38, 2);
                break;
            case 13:
                Fonts.titleFont.drawString(g, "Chọn thành viên", (width >> 1), 38, 2);
                break;
            case 14:
                Fonts.titleFont.drawString(g, "Chọn mệnh giá", contentRight + (width >> 1), 38, 2);
                break;
            case 21:
                // Menu 21 title area per category. Category 0 shows either a no-slot text, the own
                // slot summary, or the selected message when a message row is selected.
                if (categoryIndex == 0)
                    if (Boss.self.slot == null) {
                        Fonts.headerFont.drawString(g, Strings.noSlotText(), viewWidth / 2, 34 + 2, 2);
                        break;
                    }
                    else if (!hasSelection) {
                        // Without the member view, the own slot's name and a scrolling slogan are
                        // shown; the member view shows level, points and member count.
                        if (!isMember) {
                            CardSlot slot;
                            if ((slot = Boss.self.slot) != null) {
                                Fonts.headerFont.drawString(g, slot.name, width / 2, 32, 2);
                                ScrollText.drawScrollingText(g, slot.slogan, 0, 32 + 12, viewWidth - 5, rowHeight, Fonts.titleFont);
                            }
                            break;
                        }
                        CardSlot slot = Boss.self.slot;
                        Fonts.headerFont.drawString(g, slot.name, 5, 32, 0);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(" ").append(slot.level).
                                toString(), width - 5, 32, 1);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.pointsLabel())).append(": ").append(slot.points).
                                toString(), 5, 32 + 12, 0);
                        Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(slot.memberCount)).append("/").append(slot.maxMembers).
                                toString(), width - 5, 32 + 12, 1);
                        break;
                    }
                    else if (selectedRow >= 2 && selectedRow <= itemCount - 1) {
                        MathUtil.init();

                        ChatMessage message;
                        (message = (ChatMessage) ChatMessage.messages.elementAt(selectedRow - 2)).draw(g, 5, 32, true);
                    }
                // Category 1 shows a prompt until a slot's member list is open, then that slot's
                // name, points and member count.
                if (categoryIndex == 1) {
                    if (!hasSelection2)
                        Fonts.headerFont.drawString(g, Strings.selectSlotText(), width / 2, 37, 2);
                    else {
                        CardSlot selected = currentSlot;
                        Fonts.headerFont.drawString(g, selected.name, 5, 32, 0);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.pointsLabel())).append(": ").append(selected.points).
                                toString(), 5, 32 + 12, 0);
                        Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(selected.memberCount)).append("/").append(selected.maxMembers).
                                toString(), width - 5, 32 + 12, 1);
                    }
                }
                if (categoryIndex == 2) {
                    Fonts.headerFont.drawString(g, Boss.self.slot.name, 5, 32, 0);
                    Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").append(Boss.self.slot.level).
                            toString(), 5, 32 + 12, 0);
                    Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(Strings.pageLabel())).append(" ").append(currentPage + 1).append("/").append(subCount).
                            toString(), width - 5, 32 + 12, 1);
                }
                // Category 3 shows two empty-state lines while cardItems is null.
                if (categoryIndex == 3)
                    if (cardItems == null) {
                        Fonts.headerFont.drawString(g, "Vật phẩm hỗ trợ đội", 5, 32, 0);
                        Fonts.titleFont.drawString(g, "Vui lòng mua tại cửa hàng", 5, 32 + 12, 0);
                    } else {
                        Fonts.headerFont.drawString(g, "Vật phẩm hỗ trợ đang dùng", width / 2, 35, 2);
                    }
                break;

            case 9:
                if (friendList.size() == 0)
                    Fonts.titleFont.drawString(g, "Chưa có bạn bè", contentRight + (width >> 1), 38, 2);
                else {
                    Fonts.titleFont.drawString(g, "Chọn người chơi", contentRight + (width >> 1), 38, 2);
                }
                break;
            case 10:
                Fonts.titleFont.drawString(g, "Chọn người chơi", contentRight + (width >> 1), 38, 2);
                break;
            case 16:
                if (categoryIndex == 0)
                    Fonts.titleFont.drawString(g, "Chọn một vật phẩm", contentRight + (width >> 1), 38, 2);
                break;
            case 18:
                Fonts.titleFont.drawString(g, "Bảng xếp hạng", contentRight + (width >> 1), 38, 2);
                break;
            case 22:
                Fonts.titleFont.drawString(g, "Hoàn thành nhiệm vụ để nhận thưởng", contentRight + (width >> 1), 38, 2);
                break;
        }

        // The money bar spans the bottom 20 pixels and shows the local player's two currency
        // totals beside their icons.
        g.setColor(0x35476);
        g.fillRect(contentRight + 1, height - 20, width - 2, 19);
        g.drawImage(iconImage2, contentRight + 21, height - 10, 3);

        g.drawImage(cursorImage, contentRight + 110, height - 11, 3);
        Fonts.moneyFont.drawString(g, MyMidlet.localPlayer.xuLabel, contentRight + 34, height - Fonts.moneyFont.getHeight() / 2 - 10, 0);
        Fonts.moneyFont.drawString(g, MyMidlet.localPlayer.luongLabel, contentRight + 123, height - Fonts.moneyFont.getHeight() / 2 - 10, 0);
        paintTabs(g);
        switch (menuType) {
            case 0:
            case 1:
                // The extra tab after the itemSlots tabs shows the worn and backpack items.
                if (categoryIndex == Boss.itemSlots.length) {
                    paintEquipment(g);
                    break;
                }
                paintItemPage(g);
                break;

            case 7:
                paintPotentials(g);
                break;

            case 6:
                paintInfoPanel(g);
                break;
            case 8:
                paintRooms(g);
                break;

            case 2:
                if (categoryIndex == 0) {
                    paintItemGrid(g);
                    break;
                }
                paintItemList(g);
                break;

            case 5:
                if (categoryIndex == 0) {
                    paintItemGrid(g);
                    break;
                }
                if (categoryIndex == 1) {
                    paintItemList(g);
                    break;
                }
                if (categoryIndex == 2) {
                    paintEquipment(g);
                }
                break;

            case 4:
                paintEquipment(g);
                break;

            case 17:
                paintMaps(g);
                break;

            case 14:
                paintMoney(g);
                break;

            case 9:
            case 10:
                paintPlayers(g);
                break;

            case 15:
                paintDetails(g);
                break;
            case 16:
                if (categoryIndex == 0) {
                    paintItemList(g);
                    break;
                }
                paintSelectedItems(g);
                break;

            case 18:
                paintRanking(g);
                break;

            case 22:
                paintQuestRewards(g);
                break;
            case 21:
                // Category 0 draws the header and message layout once cachedRows exists, and the
                // plain slot list before that.
                if (categoryIndex == 0) {
                    if (cachedRows == null) {
                        paintClanList(g);
                    } else {
                        paintCachedRows(g);
                    }
                }
                if (categoryIndex == 1)
                    paintClanList(g);
                if (categoryIndex == 2) {
                    paintClanShop(g);
                }
                if (categoryIndex == 3)
                    paintTeamItems(g);
                break;
            case 19:
                if (categoryIndex == 0) {
                    paintSummary(g);
                }
                if (categoryIndex == 1) {
                    paintInfoList(g);
                }

                break;
            case 20:
                if (categoryIndex == 0) {
                    paintSummary(g);
                }
                if (categoryIndex == 1) {
                    paintInfoList(g);
                }
                if (categoryIndex == 2) {
                    paintEquipment(g);
                }

                break;
        }


        Game.drawOverlay(g);

        // Translation is reset to the screen origin so that the header button and popup are drawn
        // in screen coordinates, not slid with the panel.
        g.translate(-g.getOffsetX(), -g.getOffsetY());


        // The header button appears only once the slide has finished.
        if (scrollX == scrollEndX) {
            headerMenuItem.paint(g);
        }

        if (popup != null && popup.animating) {
            popup.paint(g);
        }
    }

    /**
     * Draws category 3 of menu 21: one row per item in cardItems, with icon, name with upgrade
     * level and the text of the item's second stat. The selected row is widened by expandHeight
     * and gets its option panel.
     */
    private void paintTeamItems(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        if (itemCount == 0) {

            Fonts.emptyFont.drawString(g, "Chưa có item đội", originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);

            return;
        }
        g.translate(0, -scrollY);
        g.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int innerH = rowHeight - 1;
            int textX = originX + 5 + 27;
            int rowTop = originY + i * rowHeight;
            int barH = rowHeight - 1;
            FontRenderer rowFont = Fonts.textFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.headerFont;
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            g.setColor(i == selectedRow ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);

            int offset;
            if (cardItems != null) {


                // Stacked items move the icon 5 pixels left; type-5 items indent their text 7
                // pixels.
                ImageLoader.drawImage(g, cardItems[i].template.iconId, rowX + 16 - ((cardItems[i].quantity > 1) ? 5 : 0), rowY + innerH / 2, 0, 3, true);
                offset = cardItems[i].template.type != 5 ? 0 :
                        7;
                rowFont.drawString(g, new StringBuffer(String.valueOf(cardItems[i].template.name)).append((cardItems[i].upgradeLevel > 0) ?
                        (" +" + cardItems[i].upgradeLevel) :
                        "").toString(), textX + offset, rowTop, 0);
                if (cardItems[i].stats != null) {
                    rowFont.drawString(g, cardItems[i].stats[1].getText(), textX + offset, rowTop + 11, 0);
                }
            }
            if (i == selectedRow) {
                paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                // restore the list's transform and clip after the options box
                g.translate(-g.getOffsetX(), -g.getOffsetY());
                g.translate(-scrollX, 0);
                g.translate(contentRight, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the paged item list of category 2 of menu 21 with prices. On touch devices with more
     * than one page, pulling past either end shows a hint and, past 50 pixels, a loading spinner;
     * update2 requests the page at the same 50-pixel threshold.
     */
    private void paintClanShop(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        if (subCount > 1 && Game.touchMode) {
            if (scrollY < -50) {
                Game.drawLoading(originX + viewWidth / 2, originY + 30, g);
            } else if (scrollY < 0) {
                Fonts.textFont.drawString(g, Strings.pullDownText(), originX + viewWidth / 2, originY + 15, 2);
            } else if (maxScroll >= 0) {
                if (scrollY > maxScroll + 50) {
                    Game.drawLoading(originX + viewWidth / 2, originY + viewHeight - 30, g);
                } else if (scrollY > maxScroll) {
                    Fonts.textFont.drawString(g, Strings.pullUpText(), originX + viewWidth / 2, originY + viewHeight - 25, 2);
                }
            }
        }
        g.translate(0, -scrollY);
        g.setColor(0);
        if (equipItems == null) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int innerH = rowHeight - 1;
            int textX = originX + 28;
            int rowTop = originY + i * rowHeight;
            int barW = viewWidth - 28;
            int barH = rowHeight - 1;
            FontRenderer rowFont = Fonts.textFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.highlightFont;
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            g.setColor(i == selectedRow ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);

            // itemCount may exceed the array length, so rows past the end draw only their
            // background.
            if (i < equipItems.length) {
                Item item;
                if ((item = equipItems[i]) != null && item.template != null) {
                    ImageLoader.drawImage(g, item.template.iconId, rowX + 14 - ((item.quantity > 1) ? 8 : 0), rowY + innerH / 2, 0, 3, true);
                    int offset = item.template.type != 5 ? 0 :
                            7;
                    rowFont.drawString(g, new StringBuffer(String.valueOf(equipItems[i].template.name)).append((equipItems[i].upgradeLevel > 0) ?
                            (" +" + equipItems[i].upgradeLevel) :
                            "").toString(), textX + offset, rowTop, 0);
                    if (equipItems[i].stats != null) {
                        rowFont.drawString(g, equipItems[i].stats[1].getText(), textX + offset, rowTop + 11, 0);
                    }
                    // An xu price is shown with its icon. A luong price goes under it only on the
                    // selected, taller row when both prices exist; otherwise a luong-only item
                    // shows it in the xu position.
                    if (item.xuPrice > 0) {
                        Fonts.highlightFont.drawString(g, item.xuLabel, textX + barW - 22, rowTop + 7, 1, Fonts.textFont);
                        g.drawImage(iconImage2, textX + barW - 19, rowTop + 5, 0);
                        if (item.luongPrice > 0 && selectedRow == i) {
                            Fonts.highlightFont.drawString(g, item.luongLabel, textX + barW - 22, rowTop + 22, 1, Fonts.textFont);
                            g.drawImage(cursorImage, textX + barW - 19, rowTop + 21, 0);
                        }
                    } else if (item.luongPrice > 0) {
                        Fonts.highlightFont.drawString(g, item.luongLabel, textX + barW - 22, rowTop + 7, 1, Fonts.textFont);
                        g.drawImage(cursorImage, textX + barW - 19, rowTop + 6, 0);
                    }
                }
            }

            if (i == selectedRow) {
                paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                // restore the list's transform and clip after the options box
                g.translate(-g.getOffsetX(), -g.getOffsetY());
                g.translate(-scrollX, 0);
                g.translate(contentRight, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }


    /**
     * Draws the slot list of menu 21, or the members of a chosen slot while hasSelection2 is set.
     * Rows outside the viewport are skipped, and the selected row expands and gets its option
     * panel.
     */
    private void paintClanList(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(-scrollX, -scrollY);
        g.setColor(0);
        if ((equipSlots == null && !hasSelection2) || (equipSlots != null && equipSlots.length == 0)) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        // The member view needs bagItems; while it is null the empty text is shown.
        if (bagItems == null && hasSelection2) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int innerH = rowHeight - 1;
            int textX = originX + 5 + 19;
            int rowTop = originY + i * rowHeight;
            int barW = viewWidth - 24;
            int barH = rowHeight - 1;
            // skip rows outside the visible area
            if (rowTop - scrollY > originY + viewHeight || rowTop - scrollY < originY - rowHeight)
                continue;
            FontRenderer rowFont = Fonts.textFont;
            FontRenderer nameFont = Fonts.nameFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.highlightFont;
                nameFont = Fonts.selectedNameFont;
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            // Row colours in priority order: selected, the player's own slot, the first three
            // rows, then the default. The member view uses only the selected and default colours.
            int color;
            if (i == selectedRow) {
                color = 0x6095;
            } else if (equipSlots != null && Boss.self.slot != null && equipSlots[i].id == Boss.self.slot.id) {
                color = 0x51FFFF;
            } else if (i < 3) {
                color = 0xFFBA51;
            } else {
                color = 0xB1DFF2;
            }
            if (hasSelection2) {
                if (i == selectedRow) {
                    color = 0x6095;
                } else {
                    color = 0xB1DFF2;
                }
            }
            g.setColor(color);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);
            if (!hasSelection2) {
                if (equipSlots != null) {
                    if (equipSlots.length == 0)
                        continue;
                    if (equipSlots[i].iconId >= 0)
                        ImageLoader.drawImage(g, equipSlots[i].iconId, rowX + 12, rowY + innerH / 2, 0, 3, true);
                    else {
                        // a negative icon id selects a colour swatch
                        g.setColor(0);
                        // A black swatch gets a white border instead of a black one so it stays
                        // visible.
                        if (ColorMenu.colors[-(equipSlots[i]).iconId] == 0) g.setColor(16777215);
                        g.fillRect(rowX + 12 - 7 - 1, rowTop - 1 + 8, 14, 8);
                        g.setColor(ColorMenu.colors[-(equipSlots[i]).iconId]);
                        g.fillRect(rowX + 12 - 7, rowTop + 8, 12, 6);
                    }
                    // Each slot shows its rank and name, the start of its slogan, and its level
                    // with progress percent at the right.
                    nameFont.drawString(g, new StringBuffer(String.valueOf(equipSlots[i].rank)).append(".").append(equipSlots[i].name).toString(), textX + 5, rowTop, 0);
                    rowFont.drawString(g, new StringBuffer(String.valueOf(equipSlots[i].sloganLine)).append("...").toString(), textX + 5, rowTop + 11, 0);
                    rowFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(" ").append(equipSlots[i].level).append("+").append(equipSlots[i].percent).append("%").toString(), textX + barW - 5, rowTop + 11, 1);
                }
            } else {
                // A member row draws the base figure from part 59 and then the member's head part,
                // picks the name font by role (0, 1 or 2), and shows info and exp.
                EntryInfo entry = (bagItems != null) ? (EntryInfo) bagItems.elementAt(i) :
                        (EntryInfo) altMemberList.elementAt(i);
                CellArray cells = Game.parts[59];
                ImageLoader.drawImage(g, cells.slots[Boss.frameOffsets[0][0][0]].id, rowX + cells.slots[Boss.frameOffsets[0][0][
                        0]].offsetX, rowY + 3 + cells.slots[Boss.frameOffsets[0][0][0]].offsetY, 0, 0, true);

                cells = Game.parts[entry.head];
                ImageLoader.drawImage(g, cells.slots[Boss.frameOffsets[0][0][0]].id, rowX + cells.slots[Boss.frameOffsets[0][0][
                        0]].offsetX, rowY + 3 + cells.slots[Boss.frameOffsets[0][0][0]].offsetY, 0, 0, true);
                FontRenderer stateFont = Fonts.nameFont;
                if (entry.role == 0) {
                    stateFont = (i != selectedRow) ? Fonts.primary :
                            Fonts.headerFont;
                } else if (entry.role == 1) {
                    stateFont = (i != selectedRow) ? Fonts.secondary :
                            Fonts.headerFont;
                } else if (entry.role == 2) {
                    stateFont = (i != selectedRow) ? Fonts.tertiary :
                            Fonts.headerFont;
                }
                stateFont.drawString(g, entry.name, textX + 5, rowTop, 0);

                rowFont.drawString(g, entry.info, textX + 5, rowTop + 11, 0);

                rowFont.drawString(g, new StringBuffer(String.valueOf(entry.exp)).append(" ").append(Strings.amountLabel()).toString(), textX + barW - 3, rowTop, 1);
            }
            if (i == selectedRow) {
                paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                // restore the list's transform and clip after the options box
                g.translate(-g.getOffsetX(), -g.getOffsetY());
                g.translate(-scrollX, 0);
                g.translate(contentRight, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }

   /**
    * Draws the clan view of menu 21 category 0: row 0 holds the header columns from cachedRows,
    * row 1 the titleText caption, and rows from 2 list slots, members or messages depending on
    * active, isMember and hasSelection. List row r reads entry r - 2.
    */
   private void paintCachedRows(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(-this.scrollX, -this.scrollY);
      g.setColor(0);
      int headerX = this.originX + this.viewWidth / 2 - this.cachedRows.length * this.columnWidth / 2;
      // With only the two fixed rows, the title text is shown centred, plus extra lines when the
      // message view has a single member.
      if (this.itemCount == 2) {
         Fonts.smallFont.drawString(g, this.title, this.originX + this.viewWidth / 2, this.originY + 24 + this.viewHeight / 2 - Fonts.plain.getHeight() / 2, 2);
         if (this.hasSelection && this.altMemberList.size() == 1) {
            for (int line = 0; line < Strings.emptyListLines().length; ++line) {
               Fonts.info.drawString(g, Strings.emptyListLines()[line], this.originX + this.viewWidth / 2, this.originY + 24 + this.viewHeight / 2 - Strings.emptyListLines().length * 12 / 2 + line * 12, 2);
            }
         }
      }

      for (int row = 0; row < this.itemCount; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 24;
         int rowY = this.originY + row * this.rowHeight;
         int textWidth = this.viewWidth - 24;
         int boxHeight = this.rowHeight - 1;
         if (rowY - this.scrollY <= this.originY + this.viewHeight && rowY - this.scrollY >= this.originY - this.rowHeight) {
            // The header columns are centred; the column under hoverRow on the selected row 0 is
            // highlighted. Row 0 neither expands nor shifts later rows.
            if (row == 0) {
               for (int column = 0; column < this.cachedRows.length; ++column) {
                  g.setColor(column == this.hoverRow && row == this.selectedRow ? 24725 : 11657202);
                  g.fillRect(headerX + column * this.columnWidth, rowY, this.columnWidth - 1, 23);

                  for (int line = 0; line < this.cachedRows[column].length; ++line) {
                     (column == this.hoverRow && row == this.selectedRow ? Fonts.headerSelected : Fonts.normal).drawString(g, this.cachedRows[column][line], headerX + column * this.columnWidth + this.columnWidth / 2, this.originY + line * 11, 2);
                  }
               }
               continue;
            }

            if (row == 1) {
               g.setColor(row == this.selectedRow ? 24725 : 11657202);
               g.fillRect(this.originX, rowY, this.viewWidth, boxHeight);
               if (this.titleText != null) {
                  (row == this.selectedRow ? Fonts.highlight : Fonts.info).drawString(g, this.titleText, this.originX + 5, rowY + 6, 0);
               }

               if (this.isMember) {
                  (row == this.selectedRow ? Fonts.highlight : Fonts.info).drawString(g, Strings.memberText(), this.originX + this.viewWidth - 5, rowY + 6, 1);
               }
            } else {
               FontRenderer font = Fonts.normal;
               if (row == this.selectedRow) {
                  boxHeight = this.selectedRowHeight;
                  font = Fonts.selected;
                  g.setClip(2 + this.contentRight, rowY, this.viewWidth, innerHeight + this.expandHeight);
               }

               if (row > this.selectedRow) {
                  iconY += this.expandHeight;
                  rowY += this.expandHeight;
               }

               g.setColor(row == this.selectedRow ? 24725 : 11657202);
               g.fillRect(2 + this.contentRight, rowY, panelWidth, boxHeight);
               // In slot mode, row r shows slots[r - 2] with its icon or colour swatch, name,
               // slogan and member count.
               if (this.active) {
                  if (this.slots != null) {
                     if (this.slots.length == 0) {
                        continue;
                     }

                     if (this.slots[row - 2] != null) {
                        if (this.slots[row - 2].iconId >= 0) {
                           ImageLoader.drawImage(g, this.slots[row - 2].iconId, iconX + 12, iconY + innerHeight / 2, 0, 3, true);
                        } else {
                           // a negative icon id selects a colour swatch instead of an image
                           g.setColor(0);
                           if (ColorMenu.colors[-this.slots[row - 2].iconId] == 0) {
                              g.setColor(16777215);
                           }

                           g.fillRect(iconX + 12 - 7 - 1, rowY - 1 + 8, 14, 8);
                           g.setColor(ColorMenu.colors[-this.slots[row - 2].iconId]);
                           g.fillRect(iconX + 12 - 7, rowY + 8, 12, 6);
                        }

                        font.drawString(g, this.slots[row - 2].name, textX + 5, rowY, 0);
                        font.drawString(g, this.slots[row - 2].slogan, textX + 5, rowY + 11, 0);
                        font.drawString(g, this.slots[row - 2].memberCount + "/" + this.slots[row - 2].maxMembers, textX + textWidth - 5, rowY, 1);
                     }
                  }
               } else if (this.isMember) {
                  EntryInfo entry;
                  if (this.bagItems != null) {
                     entry = (EntryInfo)this.bagItems.elementAt(row - 2);
                  } else {
                     entry = (EntryInfo)this.altMemberList.elementAt(row - 2);
                  }

                  CellArray cells = Game.parts[59];
                  ImageLoader.drawImage(g, cells.slots[Boss.frameOffsets[0][0][0]].id, iconX + cells.slots[Boss.frameOffsets[0][0][0]].offsetX, iconY + 3 + cells.slots[Boss.frameOffsets[0][0][0]].offsetY, 0, 0, true);
                  cells = Game.parts[entry.head];
                  ImageLoader.drawImage(g, cells.slots[Boss.frameOffsets[0][0][0]].id, iconX + cells.slots[Boss.frameOffsets[0][0][0]].offsetX, iconY + 3 + cells.slots[Boss.frameOffsets[0][0][0]].offsetY, 0, 0, true);
                  FontRenderer nameFont = Fonts.info;
                  if (entry.role == 0) {
                     nameFont = row != this.selectedRow ? Fonts.primary : Fonts.highlight;
                  } else if (entry.role == 1) {
                     nameFont = row != this.selectedRow ? Fonts.secondary : Fonts.highlight;
                  } else if (entry.role == 2) {
                     nameFont = row != this.selectedRow ? Fonts.tertiary : Fonts.highlight;
                  }

                  nameFont.drawString(g, entry.name, textX + 5, rowY, 0);
                  font.drawString(g, entry.info, textX + 5, rowY + 11, 0);
                  font.drawString(g, MathUtil.formatMoney(entry.exp), textX + textWidth - 3, rowY, 1);
               } else if (this.hasSelection && ChatMessage.messages.size() != 0) {
                  ChatMessage message = (ChatMessage)ChatMessage.messages.elementAt(row - 2);
                  message.draw(g, iconX, iconY, row == this.selectedRow);
                  if (message.args != null) {
                     int buttonX = this.originX + this.viewWidth - 2 - message.args.length * 40;

                     for (int arg = 0; arg < message.args.length; ++arg) {
                        if (row == this.selectedRow) {
                           if (arg == this.hoverRow) {
                              g.drawImage(TrainingScreen.btnLeftFocusImage, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                              Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                           } else {
                              g.drawImage(TrainingScreen.btnLeftImage, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                              Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                           }
                        } else {
                           g.drawImage(TrainingScreen.btnLeftImage, buttonX + arg * 40 + 20, rowY + boxHeight / 2, 3);
                           Fonts.normal.drawString(g, message.args[arg], buttonX + arg * 40 + 20, rowY + 6, 2);
                        }
                     }
                  }
               }

               if (row == this.selectedRow) {
                  // After the options panel, translation is reset to zero and rebuilt (scrollX,
                  // contentRight, then scrollY), and the clip goes back to the viewport. The selected
                  // row narrowed the clip and paintOptions may change it, so later rows need this.
                  this.paintOptions(g, 2 + this.contentRight, rowY + this.rowHeight - 1);
                  g.translate(-g.getOffsetX(), -g.getOffsetY());
                  g.translate(-this.scrollX, 0);
                  g.translate(this.contentRight, 0);
                  g.setClip(-1000, -1000, 2000, 2000);
                  g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
                  g.translate(0, -this.scrollY);
               }
            }
         }
      }

      g.translate(-g.getOffsetX(), -g.getOffsetY());
      // the comparison results are discarded
      if (this.scrollY <= 24 || this.itemCount <= 0) {
         this.equals(Game.currentScreen);
      }

      if (this.scrollY >= this.maxScroll || this.itemCount <= 0) {
         this.equals(Game.currentScreen);
      }

   }

   /**
    * Draws the specialItems list of menus 19 and 20, one row per slot, with the icon, name,
    * upgrade level and a stack count when above 1. The selected row's detail is drawn by
    * paintItemDetails.
    */
   private void paintInfoList(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(0, -this.scrollY);
      g.setColor(0);

      for (int row = 0; row < Boss.specialItems.length; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 32;
         int rowY = this.originY + row * this.rowHeight;
         int boxHeight = this.rowHeight - 1;
         FontRenderer font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.highlight;
            g.setClip(2 + this.contentRight, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            iconY += this.expandHeight;
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.contentRight, rowY, panelWidth, boxHeight);
         if (Boss.specialItems[row] != null) {
            ImageLoader.drawImage(g, Boss.specialItems[row].template.iconId, iconX + 16, iconY + innerHeight / 2, 0, 3, true);
            int indent = Boss.specialItems[row].template.type != 5 ? 0 : 7;
            font.drawString(g, Boss.specialItems[row].template.name + (Boss.specialItems[row].upgradeLevel > 0 ? " +" + Boss.specialItems[row].upgradeLevel : ""), textX + 5 + indent, rowY + 5, 0);
            if (Boss.specialItems[row].quantity > 1) {
               Fonts.selected.drawString(g, Boss.specialItems[row].quantity + "", iconX + 21, iconY + 10, 0, Fonts.normal);
            }
         }

         if (row == this.selectedRow) {
            this.paintItemDetails(g, rowY, Boss.specialItems[row]);
         }
      }

   }

   /**
    * Draws the map list of menu 17 with each map's name and size. Rows index the boss maps at the
    * end of MapManager.mapFiles when roomLevel is 4, the same mapping paintOptions and command
    * 1092 use.
    */
   private void paintMaps(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(0, -this.scrollY);
      g.setColor(0);

      for (int row = 0; row < this.itemCount; ++row) {
         int innerHeight = this.rowHeight - 1;
         int rowY = this.originY + row * this.rowHeight;
         int boxHeight = this.rowHeight - 1;
         FontRenderer font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.selected;
            g.setClip(2 + this.contentRight, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.contentRight, rowY, panelWidth, boxHeight);
         int bossCount = 0;

         for (int index = 0; index < MapManager.mapFiles.size(); ++index) {
            MapFile candidate;
            if ((candidate = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
               ++bossCount;
            }
         }

         MapFile map = (MapFile)MapManager.mapFiles.elementAt(RoomScreen.roomLevel != 4 ? row : MapManager.mapFiles.size() - bossCount + row);
         font.drawString(g, map.mapName, this.originX + 5, rowY + 5, 0);
         // The size is shown as heightTiles then widthTiles, each followed by "m".
         font.drawString(g, map.heightTiles + "m x" + map.widthTiles + "m", this.originX + this.viewWidth - 5, rowY + 5, 1);
         if (row == this.selectedRow) {
            this.paintOptions(g, 2 + this.contentRight, rowY + this.rowHeight - 1);
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-this.scrollX, 0);
            g.translate(this.contentRight, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
            g.translate(0, -this.scrollY);
         }
      }

   }

   /**
    * Paints one row per line of the money panel, as paintMaps does, with the open row's buttons.
    */
   private void paintMoney(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      g.translate(0, -this.scrollY);
      for (int row = 0; row < this.itemCount; ++row) {
         int rowY = this.originY + row * this.rowHeight;
         int boxHeight = this.rowHeight - 1;
         FontRenderer font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.selected;
            g.setClip(2 + this.contentRight, rowY, this.viewWidth, this.rowHeight - 1 + this.expandHeight);
         }
         if (row > this.selectedRow) {
            rowY += this.expandHeight;
         }
         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.contentRight, rowY, panelWidth, boxHeight);
         font.drawString(g, this.moneyRows[row], this.originX + 5, rowY + 5, 0);
         if (row == this.selectedRow) {
            this.paintOptions(g, 2 + this.contentRight, rowY + this.rowHeight - 1);
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-this.scrollX, 0);
            g.translate(this.contentRight, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
            g.translate(0, -this.scrollY);
         }
      }
   }

   /**
    * Draws the option panel under the selected row while it is expanded: a map preview for menu
    * 17, otherwise the wrapped detail lines. Both end with the row of option buttons, whose
    * position it stores in animStep and animTarget for the hit tests in updateInput.
    */
   private void paintOptions(ScaledGraphics g, int x, int y) {
      if (this.isDirty) {
         y += 10;
      }

      // A collapsed row has no option panel.
      if (!this.active2) {
         return;
      }

      switch(this.menuType) {
      case 11:
         return;
      case 17: {
         int bossCount = 0;

         for (int index = 0; index < MapManager.mapFiles.size(); ++index) {
            MapFile candidate;
            if ((candidate = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
               ++bossCount;
            }
         }

         // When roomLevel is 4, rows index only the last bossCount maps, so boss maps must be
         // stored last. With 10 maps of which 3 start with "Boss", row 0 reads index 7.
         // paintMaps uses the same mapping, and the two must stay in step or the preview shows
         // another map than the highlighted row.
         MapFile map = (MapFile)MapManager.mapFiles.elementAt(RoomScreen.roomLevel != 4 ? this.selectedRow : MapManager.mapFiles.size() - bossCount + this.selectedRow);
         // The preview is a 100x50 framed box centred on the panel, with the map image id taken
         // from baseX.
         drawPanelFrame(g, x + (this.width >> 1) - 50, y, 100, 50, 16777215, false);
         g.setClip(x + (this.width >> 1) - 48, y + 2, 96, 46);
         ImageLoader.drawImage(g, map.baseX, x + (this.width >> 1), y + 25, 0, 3, false);
         // The clip goes back to the viewport; scrollY is added because the list is translated by
         // -scrollY here.
         g.setClip(this.originX, this.originY + this.scrollY, this.viewWidth, this.viewHeight);
         this.animStep = y + 62;
         int size;
         if (this.buttons != null && (size = this.buttons.size()) != 0) {
            // Buttons are 42 pixels wide with equal gaps: width 176 and two buttons give a gap of
            // (176 - 84) / 3 = 30, so x 30 and 102.
            this.animTarget = (this.width - size * 42) / (size + 1);
            int buttonX = this.animTarget;

            for (int button = 0; button < size; ++button) {
               // focusedButton holds the index of the highlighted button.
               if (button == this.focusedButton) {
                  g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
               } else {
                  g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
               }

               // A label that wraps to several lines is drawn at a 10-pixel pitch; a one-line
               // label is centred lower in the button.
               if (this.buttonLabels[button].length != 1) {
                  for (int line = 0; line < this.buttonLabels[button].length; ++line) {
                     Fonts.plain.drawString(g, this.buttonLabels[button][line], buttonX + 21, this.animStep + line * 10 + 2, 2);
                  }
               } else {
                  Fonts.plain.drawString(g, this.buttonLabels[button][0], buttonX + 21, this.animStep + 8, 2);
               }

               buttonX = buttonX + this.animTarget + 42;
            }
         }
         return;
      }
      default: {
         if (this.lines == null) {
            return;
         }

         int left = x;
         int top = y;
         int boxWidth = this.layoutMaxWidth + 2;
         // Nothing is drawn when the panel origin is at or above 0 on either axis.
         if (left > 0 && top > 0) {
            // lines of the form "|colour|text" or "|colour|anchor|text" set the font; the colour carries over to later lines
            int colorCode = -1;

            for (int line = 0; line < this.lines.length; ++line) {
               // "--" draws a one-pixel white separator across the box instead of text.
               if (this.lines[line].startsWith("--")) {
                  g.setColor(16777215);
                  g.fillRect(x + 10, y + 3 + line * 12 + 6, boxWidth - 20, 1);
               } else {
                  FontRenderer font = Fonts.plain;
                  int anchor = 2;
                  int code = colorCode;
                  String text = this.lines[line];
                  if (this.lines[line].startsWith("|")) {
                     String[] parts;
                     if ((parts = MathUtil.splitString(this.lines[line], "|", 0)).length == 3) {
                        text = parts[2];
                     }

                     if (parts.length == 4) {
                        text = parts[3];
                        anchor = Integer.parseInt(parts[2]);
                     }

                     code = Integer.parseInt(parts[1]);
                     colorCode = code;
                  }

                  // Colour codes choose the font; -1 and any code not listed use the plain font.
                  switch(code) {
                  case -1:
                  default:
                     font = Fonts.plain;
                     break;
                  case 0:
                     font = Fonts.headerSelected;
                     break;
                  case 1:
                     font = Fonts.secondary;
                     break;
                  case 2:
                     font = Fonts.emphasis;
                     break;
                  case 3:
                     font = Fonts.selected;
                     break;
                  case 4:
                     font = Fonts.notice;
                     break;
                  case 5:
                     font = Fonts.warning;
                     break;
                  case 7:
                     font = Fonts.primary;
                  }

                  // Anchor 2 centres the text at half layoutMaxWidth, 1 right-aligns it 10 pixels
                  // from the right, and other values left-align it 10 pixels in. Lines are 12
                  // pixels apart.
                  if (anchor == 2) {
                     font.drawString(g, text, x + this.layoutMaxWidth / 2, y + 3 + line * 12, anchor);
                  } else if (anchor == 1) {
                     font.drawString(g, text, x + this.layoutMaxWidth - 10, y + 3 + line * 12, anchor);
                  } else {
                     font.drawString(g, text, x + 10, y + 3 + line * 12, anchor);
                  }
               }
            }

            // The button row sits 8 pixels below the last text line. setWrappedText's height of
            // lines * 12 + 33 + rowHeight leaves room for it.
            this.animStep = y + this.lines.length * 12 + 8;
            int size = this.buttons.size();
            this.animTarget = (boxWidth - size * 42) / (size + 1);
            int buttonX = left + this.animTarget;

            for (int button = 0; button < size; ++button) {
               if (this.menuType == 22) {
                  if (this.altHighlight) {
                     g.drawImage(imgButtonAlt, buttonX, this.animStep, 0);
                  } else if (button == this.focusedButton) {
                     g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
                  } else {
                     g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
                  }
               } else if (button == this.focusedButton) {
                  g.drawImage(imgButtonOn, buttonX, this.animStep, 0);
               } else {
                  g.drawImage(imgButtonOff, buttonX, this.animStep, 0);
               }

               if (this.buttonLabels[button].length != 1) {
                  for (int line = 0; line < this.buttonLabels[button].length; ++line) {
                     Fonts.plain.drawString(g, this.buttonLabels[button][line], buttonX + 21, this.animStep + line * 10 + 2, 2);
                  }
               } else {
                  Fonts.plain.drawString(g, this.buttonLabels[button][0], buttonX + 21, this.animStep + 8, 2);
               }

               buttonX = buttonX + this.animTarget + 42;
            }
            return;
         }
         return;
      }
      }
   }

   /**
    * Draws a tab of menu 0 or 1 from Boss.itemSlots: icon, name, stack count and prices. The
    * selected row expands and its option panel is drawn only when the row holds an item.
    */
   private void paintItemPage(ScaledGraphics g) {
      g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
      // over-scroll hints and loading spinner above and below the list
      if (this.equals(Game.panel) && this.levels[this.categoryIndex] > 1 && Game.touchMode) {
         if (this.scrollY < -50) {
            Game.drawLoading(this.originX + this.viewWidth / 2, this.originY + 30, g);
         } else if (this.scrollY < 0) {
            Fonts.normal.drawString(g, Strings.pullDownText(), this.originX + this.viewWidth / 2, this.originY + 15, 2);
         } else if (this.maxScroll >= 0) {
            if (this.scrollY > this.maxScroll + 50) {
               Game.drawLoading(this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 30, g);
            } else if (this.scrollY > this.maxScroll) {
               Fonts.normal.drawString(g, Strings.pullUpText(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 25, 2);
            }
         }
      }

      g.translate(0, -this.scrollY);
      g.setColor(0);
      if (Boss.itemSlots[this.categoryIndex] == null) {
         return;
      }

      if (Boss.itemSlots[this.categoryIndex].length == 0) {
         return;
      }

      for (int row = 0; row < this.itemCount; ++row) {
         int iconX = this.originX;
         int iconY = this.originY + row * this.rowHeight;
         int innerHeight = this.rowHeight - 1;
         int textX = this.originX + 28;
         int rowY = this.originY + row * this.rowHeight;
         int textWidth = this.viewWidth - 28;
         int boxHeight = this.rowHeight - 1;
         FontRenderer font = Fonts.normal;
         if (row == this.selectedRow) {
            boxHeight = this.selectedRowHeight;
            font = Fonts.selected;
            g.setClip(2 + this.contentRight, rowY, this.viewWidth, innerHeight + this.expandHeight);
         }

         if (row > this.selectedRow) {
            iconY += this.expandHeight;
            rowY += this.expandHeight;
         }

         g.setColor(row == this.selectedRow ? 24725 : 11657202);
         g.fillRect(2 + this.contentRight, rowY, panelWidth, boxHeight);
         Item item;
         // Rows past the array length, or with no item or template, draw only their background.
         if (row < Boss.itemSlots[this.categoryIndex].length && (item = Boss.itemSlots[this.categoryIndex][row]) != null && item.template != null) {
            ImageLoader.drawImage(g, item.template.iconId, iconX + 14 + (item.template.type == 5 ? 5 : 0), iconY + innerHeight / 2, 0, 3, true);
            int indent = item.template.type != 5 ? 0 : 7;
            font.drawString(g, item.template.name, textX + 5 + indent + (item.template.type == 5 ? 5 : 0), rowY + 5, 0);
            // Any quantity above 0 is printed, so single items show 1.
            if (item.quantity > 0) {
               Fonts.selected.drawString(g, item.quantity + "", iconX + 23, iconY + 10, 0, Fonts.normal);
            }

            if (item.xuPrice > 0) {
               Fonts.selected.drawString(g, item.xuLabel, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
               g.drawImage(iconImage2, textX + textWidth - 19, rowY + 5, 0);
               if (item.luongPrice > 0 && this.selectedRow == row) {
                  Fonts.selected.drawString(g, item.luongLabel, textX + textWidth - 22, rowY + 22, 1, Fonts.normal);
                  g.drawImage(cursorImage, textX + textWidth - 19, rowY + 21, 0);
               }
            } else if (item.luongPrice > 0) {
               Fonts.selected.drawString(g, item.luongLabel, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
               g.drawImage(cursorImage, textX + textWidth - 19, rowY + 6, 0);
            }

            // The options panel and the state reset happen only for a row holding an item; an
            // empty selected row gets back only the list's clip.
            if (row == this.selectedRow) {
               this.paintOptions(g, 2 + this.contentRight, rowY + this.rowHeight - 1);
               g.translate(-g.getOffsetX(), -g.getOffsetY());
               g.translate(-this.scrollX, 0);
               g.translate(this.contentRight, 0);
               g.setClip(-1000, -1000, 2000, 2000);
               g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
               g.translate(0, -this.scrollY);
            }
         } else if (row == this.selectedRow) {
            g.setClip(this.originX, this.originY + this.scrollY, this.viewWidth, this.viewHeight);
         }
      }

   }

    /**
     * Draws the worn slots followed by the backpack. Only rows that intersect the viewport are
     * drawn: scrollY 100, rowHeight 24 and viewHeight 200 give rows 4 up to 13.
     */
    private void paintEquipment(ScaledGraphics graphics) {
        // only the rows inside the visible area are drawn
        int first = scrollY / rowHeight;
        int last = (scrollY + viewHeight) / rowHeight + 1;
        if (first < 0) {
            first = 0;
        }
        if (last > itemCount) {
            last = itemCount;
        }
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = first; row < last; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.highlightFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            // the first 7 rows are the equipped items, the rest the bag
            Item item;
            if (row < 7) {
                if (row > Boss.bodyItems.length - 1) {
                    item = null;
                } else {
                    item = Boss.bodyItems[row];
                }
            } else {
                item = Boss.bagItems[row - 7];
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            // Row colours: selected; worn rows; backpack items that are equipped; items chosen as
            // gem picks in menus 19 and 20.
            int color = 11657202;
            if (row == selectedRow) {
                color = 24725;
            } else if (row < 7) {
                color = 14281983;
            } else if (Boss.bagItems[row - 7] != null) {
                if (Boss.bagItems[row - 7].equipped) {
                    color = 16755251;
                } else if ((Game.panel.menuType == 19 || Game.panel.menuType == 20)
                        && Boss.bagItems[row - 7].selected) {
                    color = 8967679;
                }
            }
            graphics.setColor(color);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (item != null && item.template != null) {
                // Type-5 icons move 5 pixels right and types 10 and 12 move 5 pixels left.
                int iconX = rowX + 16 + (item.template.type == 5 ? 5 : 0)
                        + (item.template.type != 10 && item.template.type != 12 ? 0 : -5);
                int iconCenterY = iconY + rowSpan / 2;
                ImageLoader.drawImage(graphics, item.template.iconId, iconX, iconCenterY, 0, 3, true);
                int enhance = item.upgradeLevel;
                // Items with an expiry show a badge that alternates between two images every 6
                // ticks and a remaining-time text built from silver and gold, each shown only when
                // above 0.
                if (item.hasExpiry) {
                    int badgeX = contentRight + viewWidth - 13;
                    int badgeY = iconY + 2;
                    if (Game.tick % 12 < 6) {
                        graphics.drawImage(buaImage1, badgeX, badgeY, 0);
                    } else {
                        graphics.drawImage(alertIcon, badgeX - 10, badgeY + 8, 0);
                    }
                    if (row == selectedRow) {
                        Fonts.nameFont.drawString(graphics,
                                new StringBuffer(String.valueOf(item.silver > 0
                                ? new StringBuffer(String.valueOf(item.silver)).append("n").toString() : ""))
                                .append(item.gold > 0 ? new StringBuffer(String.valueOf(item.gold)).append("g").toString() : "")
                                .toString(), contentRight + viewWidth - 24, rowY + 5, 1);
                    } else {
                        Fonts.textFont.drawString(graphics,
                                new StringBuffer(String.valueOf(item.silver > 0
                                ? new StringBuffer(String.valueOf(item.silver)).append("n").toString() : ""))
                                .append(item.gold > 0 ? new StringBuffer(String.valueOf(item.gold)).append("g").toString() : "")
                                .toString(), contentRight + viewWidth - 24, rowY + 5, 1);
                    }
                }
            }
            if (item != null && item.template != null) {
                int nameOffset = item.template.type != 5 ? 0 : 7;
                font.drawString(graphics, new StringBuffer(String.valueOf(item.template.name))
                        .append(item.upgradeLevel > 0 ? new StringBuffer(" +").append(item.upgradeLevel).toString() : "").toString(),
                        textX + 5 + nameOffset + (item.template.type == 5 ? 5 : 0), rowY + 5, 0);
                if (item.quantity > 1) {
                    Fonts.highlightFont.drawString(graphics, new StringBuffer(String.valueOf(item.quantity)).toString(),
                            rowX + 23, iconY + 10, 0, Fonts.textFont);
                }
                // durability sprite: one 15px frame per 20 points
                int wear;
                // Example: grade 100 gives frame 0, grade 45 gives 5 - 2 = 3, and grade below 20
                // gives 5, drawn as the last frame, 4.
                if ((wear = 5 - item.grade / 20) == 5) {
                    wear = 4;
                }
                graphics.drawRegion(backgroundImage, 0, wear * 15, 15, 15, 0, originX + viewWidth + 3, rowY + rowFill + 3, 40);
            }
            if (row == selectedRow) {
                paintItemDetails(graphics, rowY, item);
            }
        }
    }

    /**
     * Draws the ItemData rows of menu 15 with their text and a price with its currency icon, then
     * the option panel of the selected row.
     */
    private void paintDetails(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = 0; row < itemCount; row++) {
            int rowSpan = rowHeight - 1;
            int textX = originX + 28;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 28;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.highlightFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            ItemData entry = (ItemData) guildList.elementAt(row);
            font.drawString(graphics, entry.text, originX + 5, rowY + 5, 0);
            // A positive posX is shown in preference to posY; posY is shown only when posX is 0
            // or less.
            if (entry.posX > 0) {
                Fonts.priceFont.drawString(graphics, new StringBuffer(String.valueOf(entry.posX)).toString(),
                        textX + textWidth - 22, rowY + 7, 1);
                graphics.drawImage(iconImage2, textX + textWidth - 19, rowY + 5, 0);
            } else if (entry.posY > 0) {
                Fonts.priceFont.drawString(graphics, new StringBuffer(String.valueOf(entry.posY)).toString(),
                        textX + textWidth - 22, rowY + 7, 1);
                graphics.drawImage(cursorImage, textX + textWidth - 19, rowY + 6, 0);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                // restore the list's clip and translation
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the messages of menu 6. Row 0 is the world-chat entry with its icon and a fixed cost
     * of 10 beside the second currency icon; every other row shows the sender label and the first
     * line of the hint.
     */
    private void paintInfoPanel(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        if (actionInfo.size() == 0) {
            return;
        }
        for (int row = 0; row < actionInfo.size(); row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (actionInfo.size() > 0) {
                if (row == 0) {
                    graphics.drawImage(headerIcon, rowX + 2, iconY + 2, 0);
                    Fonts.highlightFont.drawString(graphics, "10", originX + panelWidth - 30, iconY + 5, 0, Fonts.textFont);
                    graphics.drawImage(cursorImage, originX + panelWidth - 21, iconY + 6, 0);
                }
                font.drawString(graphics, ((MenuInfo) actionInfo.elementAt(row)).label, rowX + (row == 0 ? 30 : 5),
                        rowY + (row != 0 ? 1 : 5), 0);
                // The preview line is hidden on the expanded row, whose option panel shows the
                // whole hint.
                if (row != selectedRow || !active2) {
                    font.drawString(graphics, chatLines[row], rowX + (row == 0 ? 30 : 5), rowY + 11, 0);
                }
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Loads the six icons of menu 7 from /item/0.png to /item/5.png once; update2 drops them again
     * when that panel has slid out.
     */
    public static void loadItemIcons() {
        if (icons == null) {
            icons = new Image[6];
            for (int index = 0; index < icons.length; index++) {
                icons[index] = Game.loadImage(new StringBuffer("/item/").append(index).append(".png").toString());
            }
        }
    }

    public static void unloadItemIcons() {
        icons = null;
    }

    /**
     * Draws the stat rows of menu 7: icon, name and value, with "(+n)" when a point would add n.
     */
    private void paintPotentials(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = 0; row < statNames.length; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            FontRenderer valueFont = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                valueFont = font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (icons != null && icons[row] != null) {
                graphics.drawImage(icons[row], rowX + 15, iconY + 11, 3);
            }
            font.drawString(graphics, statNames[row], textX + 5, rowY + 5, 0);
            valueFont.drawString(graphics,
                    new StringBuffer(String.valueOf(itemAmounts[row]))
                    .append(flags[row] > 0 ? new StringBuffer(" (+").append(flags[row]).append(")").toString() : "").toString(),
                    width - 5, rowY + 5, 1);
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Like paintEquipment, only the visible entries of inventoryMenu are drawn.
     */
    private void paintRooms(ScaledGraphics graphics) {
        // Draws the room list of menu 8. Only visible entries are drawn, header entries (flagA -1
        // after row 0) show just their title and are never highlighted, and other entries show an
        // icon frame chosen by flagC, a description, the title and the price.
        int first = scrollY / rowHeight;
        int last = (scrollY + viewHeight) / rowHeight + 1;
        if (first < 0) {
            first = 0;
        }
        if (last > inventoryMenu.size()) {
            last = inventoryMenu.size();
        }
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = first; row < last; row++) {
            CharacterInfo entry = (CharacterInfo) inventoryMenu.elementAt(row);
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow && entry.flagA != -1 ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (entry.flagA == -1 && row != 0) {
                // header row
                Fonts.headerFont.drawString(graphics, entry.title, originX + 5, rowY + 5, 0);
            } else {
                try {
                    // The frame counts up from the bottom of the sheet: a sheet 70 pixels tall has
                    // 5 frames, so flagC 1 gives frame 4 and source y 42. If drawing that region
                    // throws, the catch draws the top frame.
                    int frame = ScaledGraphics.getScaledHeight(iconImage) / 14 - entry.flagC;
                    graphics.drawRegion(iconImage, 0, 14 * (frame - 1), 12, 14, 0, rowX + 10, iconY + 11, 3);
                } catch (Exception ex) {
                    graphics.drawRegion(iconImage, 0, 0 * entry.flagC, 12, 14, 0, rowX + 10, iconY + 11, 3);
                }
                Fonts.smallFont.drawString(graphics, entry.description, rowX + 21, rowY + 5, 0);
                font.drawString(graphics, entry.title, textX + 8, rowY + 5, 0);
                if (entry.flagA != -1) {
                    Fonts.highlightFont.drawString(graphics, new StringBuffer(String.valueOf(entry.price)).toString(),
                            originX + viewWidth - 5, rowY + 5, 1, Fonts.textFont);
                }
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the ranking rows of the current tab from Boss.bossGrid: figure, rank and name, status
     * dot, level text and icon, and a clan icon when present.
     */
    private void paintRanking(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = 0; row < Boss.bossGrid[categoryIndex].length; row++) {
            Boss player = Boss.bossGrid[categoryIndex][row];
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 32;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            // Rows of the local player's clan get their own colour, the first three rows another,
            // and the selected row overrides both.
            int color;
            if (row == selectedRow) {
                color = 24725;
            } else if (player.clanId == MyMidlet.localPlayer.clanId) {
                color = 5373951;
            } else if (row < 3) {
                color = 16759377;
            } else {
                color = 11657202;
            }
            graphics.setColor(color);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            // The expanded selected row draws the head lower, in the extra height the row has.
            if (row == selectedRow && active2) {
                player.animFrame = 0;
                player.drawHead(graphics, (float) (rowX + 15), (float) (iconY + 35));
            } else {
                player.drawBody(graphics, (float) (rowX + 15), (float) (iconY + 11));
            }
            (row != selectedRow ? Fonts.dimFont : Fonts.boldFont)
                    .drawString(graphics, new StringBuffer(String.valueOf(player.rank)).append(". ").append(player.nameTag).toString(),
                    textX + 15, rowY + 1, 0);
            int titleMargin = 25;
            // The title moves further left when a clan icon is drawn at viewWidth - 28.
            if (player.slot != null && player.slot.iconId != 0) {
                titleMargin = 40;
            }
            font.drawString(graphics, player.levelText, textX + textWidth - titleMargin, rowY + 12, 1);
            font.drawString(graphics, player.getLevelName(), textX + 5, rowY + 12, 0);
            if (player.state == 0) {
                graphics.drawRegion(statImage, 0, 0, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (player.state == 1) {
                graphics.drawRegion(statImage, 0, 14, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (player.state == 2) {
                graphics.drawRegion(statImage, 0, 7, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            ImageLoader.drawImage(graphics, player.levelIcon, viewWidth - 10, rowY + rowSpan / 2, 0, 3, true);
            if (player.slot != null && player.slot.iconId != 0) {
                player.drawLevelIcon(graphics, viewWidth - 28, rowY + rowSpan / 2);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the friend rows of menus 9 and 10, or two lines of help text when the list is empty.
     * Rows share the ranking layout without rank or row colours.
     */
    private void paintPlayers(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        if (friendList.size() == 0) {
            Fonts.textFont.drawString(graphics, "Bạn có thể kết bạn bằng cách chọn", originX + viewWidth / 2,
                    originY + viewHeight / 2 - 10, 2);
            Fonts.textFont.drawString(graphics, "menu Kết bạn trong phòng chờ", originX + viewWidth / 2,
                    originY + viewHeight / 2 + 10, 2);
            return;
        }
        for (int row = 0; row < itemCount; row++) {
            Boss friend = (Boss) friendList.elementAt(row);
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (row == selectedRow && active2) {
                friend.animFrame = 0;
                friend.drawHead(graphics, (float) (rowX + 15), (float) (iconY + 35));
            } else {
                friend.drawBody(graphics, (float) (rowX + 15), (float) (iconY + 11));
            }
            (row != selectedRow ? Fonts.dimFont : Fonts.boldFont).drawString(graphics, friend.nameTag, textX + 15, rowY + 1, 0);
            font.drawString(graphics, friend.getLevelName(), textX + 5, rowY + 12, 0);
            if (friend.state == 0) {
                graphics.drawRegion(statImage, 0, 0, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (friend.state == 1) {
                graphics.drawRegion(statImage, 0, 14, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (friend.state == 2) {
                graphics.drawRegion(statImage, 0, 7, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            ImageLoader.drawImage(graphics, friend.levelIcon, viewWidth - 10, rowY + rowSpan / 2, 0, 3, true);
            if (friend.slot != null && friend.slot.iconId != 0) {
                friend.drawLevelIcon(graphics, viewWidth - 28, rowY + rowSpan / 2);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the chest items, one row per slot of the chest array (the server's reply may shorten it
     * while the tab is open); each non-null item needs a template.
     */
    private void paintItemGrid(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = 0; row < Boss.weaponItems.length; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (Boss.weaponItems[row] != null) {
                int iconX = rowX + 16 + (Boss.weaponItems[row].template.type == 5 ? 5 : 0)
                        + (Boss.weaponItems[row].template.type != 10 && Boss.weaponItems[row].template.type != 12 ? 0 : -5);
                int iconCenterY = iconY + rowSpan / 2;
                ImageLoader.drawImage(graphics, Boss.weaponItems[row].template.iconId, iconX, iconCenterY, 0, 3, true);
                int nameOffset = Boss.weaponItems[row].template.type != 5 ? 0 : 7;
                font.drawString(graphics, new StringBuffer(String.valueOf(Boss.weaponItems[row].template.name))
                        .append(Boss.weaponItems[row].upgradeLevel > 0
                        ? new StringBuffer(" +").append(Boss.weaponItems[row].upgradeLevel).toString() : "").toString(),
                        textX + 5 + nameOffset + (Boss.weaponItems[row].template.type == 5 ? 5 : 0), rowY + 5, 0);
                if (Boss.weaponItems[row].quantity > 1) {
                    Fonts.highlightFont.drawString(graphics,
                            new StringBuffer(String.valueOf(Boss.weaponItems[row].quantity)).toString(), rowX + 23,
                            iconY + 10, 0, Fonts.textFont);
                }
            }
            if (row == selectedRow) {
                paintItemDetails(graphics, rowY, Boss.weaponItems[row]);
            }
        }
    }

    /**
     * Draws menu 16's second tab: one centred caption per entry of exitLabels, and the option
     * panel of the selected row.
     */
    private void paintSelectedItems(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        if (exitLabels.length == 0) {
            return;
        }
        for (int row = 0; row < itemCount; row++) {
            int rowSpan = rowHeight - 1;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            FontRenderer font = Fonts.menuFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            font.drawString(graphics, exitLabels[row], originX + (viewWidth >> 1), rowY + 5, 2);
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

	/**
	 * Rows below the selected one are pushed down by expandHeight to make room for its detail.
	 * With rowHeight 40, expandHeight 30 and selectedRow 2, row 3 starts at originY + 150 instead of
	 * originY + 120. One row per slot of the backpack array, which the server's reply may shorten
	 * while the tab is open.
	 */
	private void paintItemList(ScaledGraphics g) {
		g.setClip(this.originX, originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
		g.setColor(0);
		if (Boss.emptyItems.length == 0) {
			Fonts.normal.drawString(g, "Balô bị hỏng", this.originX + 5, originY + 5, 0);
		} else {
			for (int j = 0; j < Boss.emptyItems.length; j++) {
				int posX1 = this.originX;
				int posY1 = originY + j * rowHeight;
				int clipY1 = rowHeight - 1;
				int posX2 = this.originX + 32;
				int posY2 = originY + j * rowHeight;
				int clipY2 = rowHeight - 1;
				FontRenderer selFont = Fonts.normal;
				if (j == selectedRow) {
					clipY2 = selectedRowHeight;
					selFont = Fonts.highlight;
					// The clip is widened to the row plus expandHeight so the detail can draw
					// under the row. paintItemDetails restores the list clip afterwards.
					g.setClip(2 + contentRight, posY2, viewWidth, clipY1 + expandHeight);
				}
				if (j > selectedRow) {
					posY1 += expandHeight;
					posY2 += expandHeight;
				}
				g.setColor(j == selectedRow ? 24725 : 0xB1DFF2);
				g.fillRect(2 + contentRight, posY2, InventoryScreen.panelWidth, clipY2);
				if (Boss.emptyItems[j] != null) {
					int bias = Boss.emptyItems[j].template.type == 5 ? 5 : 0;
					bias += Boss.emptyItems[j].template.type == 10 || Boss.emptyItems[j].template.type == 12 ? -5 : 0;
					ImageLoader.drawImage(g, Boss.emptyItems[j].template.iconId, posX1 + 16 + bias, posY1 + clipY1 / 2, 0, 3,
							true);
					bias = Boss.emptyItems[j].template.type == 5 ? 7 : 0;
					selFont.drawString(g,
							(new StringBuffer(String.valueOf(Boss.emptyItems[j].template.name))).append(Boss.emptyItems[j].upgradeLevel > 0
									? (new StringBuffer(" +")).append(Boss.emptyItems[j].upgradeLevel).toString() : "").toString(),
							posX2 + 5 + bias + (Boss.emptyItems[j].template.type == 5 ? 5 : 0), posY2 + 5, 0);
					if (Boss.emptyItems[j].quantity > 1) {
						Fonts.small.drawString(g, (new StringBuffer()).append(Boss.emptyItems[j].quantity).toString(), posX1 + 23,
								posY1 + 10, 0);
					}
				}
				if (j == selectedRow) {
					paintItemDetails(g, posY2, Boss.emptyItems[j]);
				}
			}
		}
	}

	/**
	 * Uses the same expanded-row layout as paintItemList, but over equippedItems, with no icon offsets
	 * and no stack counts.
	 */
	private void paintSummary(ScaledGraphics g) {
		g.setClip(this.originX, originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
		g.setColor(0);
		for (int j = 0; j < itemCount; j++) {
			int posX1 = this.originX;
			int posY1 = originY + j * rowHeight;
			int clipY1 = rowHeight - 1;
			int posX2 = this.originX + 32;
			int posY2 = originY + j * rowHeight;
			int clipY2 = rowHeight - 1;
			FontRenderer selFont = Fonts.normal;
			if (j == selectedRow) {
				clipY2 = selectedRowHeight;
				selFont = Fonts.highlight;
				g.setClip(2 + contentRight, posY2, viewWidth, clipY1 + expandHeight);
			}
			if (j > selectedRow) {
				posY1 += expandHeight;
				posY2 += expandHeight;
			}
			g.setColor(j == selectedRow ? 24725 : 0xB1DFF2);
			g.fillRect(2 + contentRight, posY2, InventoryScreen.panelWidth, clipY2);
			if (Boss.potionItems[j] != null) {
				ImageLoader.drawImage(g, Boss.potionItems[j].template.iconId, posX1 + 16, posY1 + clipY1 / 2,
						0, 3, true);
				int bias = Boss.potionItems[j].template.type == 5 ? 7 : 0;
				selFont.drawString(g,
						(new StringBuffer(String.valueOf(Boss.potionItems[j].template.name))).append(Boss.potionItems[j].upgradeLevel > 0
								? (new StringBuffer(" +")).append(Boss.potionItems[j].upgradeLevel).toString() : "").toString(),
						posX2 + 5 + bias, posY2 + 5, 0);
			}
			if (j == selectedRow) {
				paintItemDetails(g, posY2, Boss.potionItems[j]);
			}
		}
	}

	/**
	 * Draws the gem sockets of the expanded item and its option panel, then restores the list's
	 * translation and clip. Sockets start 45 pixels into the panel, 14 pixels apart at y + 18: the
	 * first gemIcons.size() sockets show their gem and the rest show emptySlotImage.
	 */
	private void paintItemDetails(ScaledGraphics g, int itemY, Item item) {
		int posX = contentRight + 45;
		// socket icons: filled sockets show their gem, the rest an empty slot
		if (active2 && item != null && item.gemCount > 0) {
			for (int i = 0; i < item.gemCount; i++) {
				if (i < item.gemIcons.size()) {
					ImageLoader.drawImage(g, Integer.parseInt(item.gemIcons.elementAt(i).toString()),
							posX, itemY + 18, 0, 0, true);
				} else {
					g.drawImage(InventoryScreen.emptySlotImage, posX, itemY + 18, 0);
				}
				posX += 14;
			}
		}
		// Unlike the other painters, the list clip is set here without first widening it to the
		// whole screen.
		paintOptions(g, 2 + contentRight, itemY + rowHeight - 1);
		// restore the list's translation and clip
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-scrollX, 0);
		g.translate(contentRight, 0);
		g.setClip(originX, originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
	}

	/**
	 * Draws the tab bar: a fill over the top 30 pixels, then either the tab buttons of this menu
	 * or a single centred title for menus with one list.
	 */
	private void paintTabs(ScaledGraphics g) {
		g.setColor(0x3862);
		g.fillRect(contentRight + 1, 0, panelWidth - 2, 30);
		switch (menuType) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21: {
				// Tabs start one spacing in and advance by itemSpacing + columnWidth. More than four
				// labels switch to the scroll-style tab images.
				int itemX = itemSpacing;
				for (int j = 0; j < itemLabels.length; j++) {
					g.setColor(j == categoryIndex ? 0x67D988 : 0xFFF0B0);
					// The selected tab is drawn as the on image for 6 ticks of every 8 and as the
					// off image for the other 2, which makes it blink.
					if (j == categoryIndex && Game.tick % 8 > 1) {
						if (itemLabels.length > 4) {
							g.drawImage(selectedScrollImage, itemX, 2, 0);
						} else {
							g.drawImage(imgButtonOn, itemX, 2, 0);
						}
					} else if (itemLabels.length > 4) {
						g.drawImage(scrollTabImage, itemX, 2, 0);
					} else {
						g.drawImage(imgButtonOff, itemX, 2, 0);
					}
					FontRenderer font = Fonts.tab;
					// A caption with an empty second line is drawn once at y 10; two-line captions
					// use y 4 and 15.
					if (itemLabels[j][1].equals("")) {
						font.drawString(g, itemLabels[j][0], itemX + columnWidth / 2, 10, 2);
					} else {
						font.drawString(g, itemLabels[j][0], itemX + columnWidth / 2, 4, 2);
						font.drawString(g, itemLabels[j][1], itemX + columnWidth / 2, 15, 2);
					}
					itemX += itemSpacing + columnWidth;
				}
				break;
			}
			case 8:
				Fonts.title.drawString(g, "Danh sách phòng", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 4:
				Fonts.title.drawString(g, "Hành trang", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 6:
				Fonts.title.drawString(g, Strings.messagesLabel(), contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 7:
				Fonts.title.drawString(g, (new StringBuffer("Tiềm năng: ")).append(playerLevel).append(" điểm").toString(),
						contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 9:
				Fonts.title.drawString(g, "Bạn bè", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 10:
				Fonts.title.drawString(g, "Bảng xếp hạng", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 11:
				Fonts.title.drawString(g, "Nhiệm vụ", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 13:
				break;
			case 14:
				Fonts.title.drawString(g, "Nạp tiền", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 15:
				Fonts.title.drawString(g, "Biệt đội", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 17:
				Fonts.title.drawString(g, "Chọn map", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
			case 22:
				Fonts.title.drawString(g, "Thành tích", contentRight + (InventoryScreen.panelWidth >> 1), 10, 2);
				break;
		}
	}

	/**
	 * Draws a rounded white box with a black border: two overlapping black rectangles form a cross
	 * with cut corners, two white ones fill it, and the corner piece from bagImage is drawn at
	 * each corner with a different transform value.
	 */
	public static void drawPanelFrame(ScaledGraphics g, int x, int y, int width, int height, int depth,
									  boolean accent) {
		g.setColor(0);
		g.fillRect(x + 6, y, width - 14 + 1, height);
		g.fillRect(x, y + 6, width, height - 12 + 1);
		g.setColor(0xFFFFFF);
		g.fillRect(x + 6, y + 1, width - 12, height - 2);
		g.fillRect(x + 1, y + 6, width - 2, height - 12);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 0, x, y, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 2, x + width - 7, y, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 6, x, y + height - 7, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 3, x + width - 7, y + height - 6, 0);
	}

	/**
	 * Closes the panel, or steps back one view first. It disables the room screen's panel flag,
	 * drops Game.selectedItem when this is Game.panel, and clears input and drag state. In menu 21
	 * category 1, an open member list returns to the slot list instead; otherwise dirty makes
	 * update2 slide the panel out.
	 */
	public final void resetState2() {
		if (Game.currentScreen instanceof RoomScreen) {
			Game.room.enabled = false;
		}
		if (this == Game.panel) {
			Game.selectedItem = null;
		}
		Game.clearInput();
		touchStartY = 0;
		holdTicks = 0;
		dragging = false;
		if (menuType == 21 && categoryIndex == 1 && hasSelection2) {
			hasSelection2 = false;
			refreshList();
			pageSize = 0;
			scrollY = 0;
			selectedRow = Game.touchMode ? -1 : 0;
		} else {
			needsRebuild = false;
			dirty = true;
		}
	}

   /**
    * Runs once per tick: eases the row expansion, the horizontal slide and the scroll; turns
    * over-scroll after a release into page requests; applies fling speed; stores the tab's scroll;
    * and, when actionMode counts down to 0, builds the selected row's buttons and detail text for
    * the current menu.
    */
   public final void update2() {
      // ease the expanded row height toward its target
      if (this.selectedRow == -1) {
         this.expandHeight = this.animSpeed = 0;
      } else if (this.active2 && this.expandHeight != this.animSpeed) {
         // The step is four times the remaining distance, and sixteenths of it are added; the low
         // four bits carry over. From 0 toward 100 the first tick adds 25, the next about 18.
         int beanDiff = this.animSpeed - this.expandHeight;
         this.dragOffsetX = beanDiff << 2;
         this.dragOffsetY += this.dragOffsetX;
         this.expandHeight += this.dragOffsetY >> 4;
         this.dragOffsetY &= 15;
      }

      if (tab_1.coreLG.Game.touchMode && this.cooldown > 0) {
         --this.cooldown;
      }

      // dragging past either end switches to the previous or next page
      InventoryScreen currTab = this;
      // The same 50-pixel over-scroll that paint shows as a spinner requests the previous or next
      // page, wrapping at both ends. flinging is cleared so each release requests once.
      if (this.subCount > 1 && currTab.flinging && !Notice.visible) {
         if (currTab.scrollY < -50) {
            currTab.flinging = false;
            if (currTab.currentPage <= 0) {
               NetworkClient.getInstance().requestPage((byte)(currTab.subCount - 1));
            } else {
               NetworkClient.getInstance().requestPage((byte)(currTab.currentPage - 1));
            }
         } else if (currTab.scrollY > currTab.maxScroll + 50) {
            currTab.flinging = false;
            if (currTab.currentPage >= currTab.subCount - 1) {
               NetworkClient.getInstance().requestPage((byte)0);
            } else {
               NetworkClient.getInstance().requestPage((byte)(currTab.currentPage + 1));
            }
         }
      }

      if (this.menuType == 0 && this.flinging && this.equals(tab_1.coreLG.Game.panel)) {
         currTab = this;
         // Menu 0 pages per tab through requestTabPage, with counts as the current page and levels
         // as the page count.
         if (currTab.categoryIndex < Boss.itemSlots.length && currTab.levels[currTab.categoryIndex] > 1 && !Notice.visible && currTab.levels[currTab.categoryIndex] > 1) {
            if (currTab.scrollY < -50) {
               currTab.flinging = false;
               if (currTab.counts[currTab.categoryIndex] <= 0) {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.levels[currTab.categoryIndex] - 1));
               } else {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.counts[currTab.categoryIndex] - 1));
               }
            } else if (currTab.scrollY > currTab.maxScroll + 50) {
               currTab.flinging = false;
               if (currTab.counts[currTab.categoryIndex] >= currTab.levels[currTab.categoryIndex] - 1) {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)0);
               } else {
                  NetworkClient.getInstance().requestTabPage((byte)currTab.tabIds[currTab.categoryIndex], (byte)(currTab.counts[currTab.categoryIndex] + 1));
               }
            }
         }
      }

      if (this.scrollX != this.scrollEndX && !this.dragging) {
         // The slide closes about half of the remaining distance each tick: 176 pixels away, it
         // moves 88. Under 10 pixels it snaps.
         this.scrollStep = this.scrollEndX - this.scrollX << 2;
         this.scrollStepFrac += this.scrollStep;
         this.scrollX += this.scrollStepFrac >> 3;
         this.scrollStepFrac &= 15;
      }

      if (Math.abs(this.scrollEndX - this.scrollX) < 10) {
         this.scrollX = this.scrollEndX;
      }

      if (this.dirty) {
         this.dirty = false;
         this.scrollEndX = this.viewWidth;
      }

      // A layout-0 panel that has slid out is switched off; leaving menu 7 also drops its icons.
      if (this.scrollEndX >= this.viewWidth - 10 && this.scrollX >= this.viewWidth - 10 && this.layoutMode == 0) {
         this.active3 = false;
         if (this.menuType == 7) {
            icons = null;
         }
      }

      // kinetic scrolling after a fling
      if (this.actionIndex != 0 && !this.dragging) {
         // Fling speed is in hundredths of a pixel per tick. At either end pageSize stops there
         // while scrollY is left to ease back; the speed drops by a tenth each tick and stops
         // below 1 pixel.
         this.pageSize += this.actionIndex / 100;
         if (this.pageSize < 0) {
            this.pageSize = 0;
         } else if (this.pageSize > this.maxScroll) {
            this.pageSize = this.maxScroll;
         } else {
            this.scrollY = this.pageSize;
         }

         this.actionIndex = this.actionIndex * 9 / 10;
         if (this.actionIndex < 100 && this.actionIndex > -100) {
            this.actionIndex = 0;
         }
      }

      if (this.scrollY != this.pageSize && !this.dragging) {
         // Same easing as the row expansion, moving scrollY a quarter of the way toward pageSize.
         this.dragStartY = this.pageSize - this.scrollY << 2;
         this.dragStartX += this.dragStartY;
         this.scrollY += this.dragStartX >> 4;
         this.dragStartX &= 15;
      }

      this.itemPositions[this.categoryIndex] = this.scrollY;
      if (!Notice.visible) {
         if (this.popup != null && this.popup.animating) {
            this.popup.update();
         } else {
            // the selection's action runs once the delay counter reaches zero
            if (this.actionMode > 0) {
               // The action fires on the tick the counter reaches 0. It first stores the row in
               // firedSlots so the tab reopens on it.
               --this.actionMode;
               if (this.actionMode == 0) {
                  this.firedSlots[this.categoryIndex] = this.selectedRow;
                  new StringBuffer("DO FIRE AT ").append(this.selectedRow);
                  MathUtil.init();
                  switch(this.menuType) {
                     case 0:
                     case 1:
                        // The extra tab after the itemSlots tabs uses the equipment menu; other
                        // tabs offer buy buttons for the item in that row.
                        if (this.categoryIndex == Boss.itemSlots.length) {
                           this.showEquipMenu();
                        } else if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           this.buttons = new MenuList("cmd do fire shop");
                           this.pendingItem = Boss.itemSlots[this.categoryIndex][this.selectedRow];
                           // Items priced in both currencies get one button per currency. With
                           // pendingType 1 a single-currency item gets quantity buttons for 1, 10
                           // and 50; with pendingType 0 it gets one buy button.
                           if (this.pendingType == 1 && this.pendingItem != null) {
                              if (this.pendingItem.xuPrice > 0 && this.pendingItem.luongPrice > 0) {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.currency(), this, 1101, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 1102, this.pendingItem));
                              } else {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 1", this, 1020, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 10", this, 1021, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " 50", this, 1022, this.pendingItem));
                              }
                           }

                           // Like the branch above, this one reads pendingItem's prices only when
                           // it is not null.
                           if (this.pendingType == 0 && this.pendingItem != null) {
                              if (this.pendingItem.xuPrice > 0 && this.pendingItem.luongPrice > 0) {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.currency(), this, 1101, this.pendingItem));
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 1102, this.pendingItem));
                              } else {
                                 this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1020, this.pendingItem));
                              }
                           }

                           if (this.pendingItem != null) {
                              this.showItemDetail(this.pendingItem);
                           }
                           boolean emptyView = tab_1.coreLG.Game.touchMode;
                        }
                        break;
                     case 2:
                        if (this.categoryIndex == 0) {
                           this.showFireInventoryMenu();
                        } else if (this.categoryIndex == 1) {
                           this.showBagItemMenu();
                        }
                        break;
                     case 4:
                        this.showEquipMenu();
                        break;
                     case 5:
                        if (this.categoryIndex == 0) {
                           this.showFireInventoryMenu();
                        } else if (this.categoryIndex == 1) {
                           this.showBagItemMenu();
                        } else {
                           this.showEquipMenu();
                        }
                        break;
                     case 6:
                        if (this.selectedRow != -1) {
                           MenuInfo info = (MenuInfo)this.actionInfo.elementAt(this.selectedRow);
                           this.buttons = new MenuList("cmd do fire mail");
                           // Row 0, the world-chat entry, offers only a chat button. Other rows
                           // offer delete, delete all and reply, plus the 1033 action unless the
                           // sender label is "ADMIN".
                           if (this.selectedRow > 0) {
                              this.buttons.addElement(new MenuItem(Strings.mailFirstActionLabel(), this, 1030, (Object)null));
                              this.buttons.addElement(new MenuItem(Strings.mailSecondActionLabel(), this, 1031, (Object)null));
                              this.buttons.addElement(new MenuItem(Strings.mailSenderActionLabel(), this, 1032, info));
                              if (!info.label.equals("ADMIN")) {
                                 this.buttons.addElement(new MenuItem(Strings.topPlayerActionLabel(), this, 1033, info));
                              }
                           } else {
                              this.buttons.addElement(new MenuItem("Chat", this, 1035, (Object)null));
                           }

                           this.setWrappedText("|0|1|" + info.hint, (Item)null);
                        }
                        break;
                     case 7:
                        if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           // With no free points a message is shown and the row gets no option
                           // panel; otherwise it gets the increase button.
                           if (this.playerLevel <= 0) {
                              tab_1.coreLG.Game.showMessage("Bạn hãy tiếp tục chiến đấu để có thêm điểm tiềm năng.");
                           } else {
                              this.buttons = new MenuList("cmd dofire level");
                              if (this.playerLevel > 0) {
                                 this.buttons.addElement(new MenuItem("Tăng", this, 1060, (Object)null));
                              }

                              boolean emptyView = tab_1.coreLG.Game.touchMode;
                              if (this.playerLevel > 0) {
                                 this.setWrappedText("", (Item)null);
                              }
                           }
                        }
                        break;
                     case 8:
                        // Picking a room collapses at once instead of showing options. Row 0 opens
                        // the room-number input; a room entry with flagB -1 sends a room request
                        // for its flagC, and any other joins room flagB of mode flagA.
                        TrainingScreen.trainingMode = false;
                        this.active2 = false;
                        if (this.pageSize > this.maxScroll) {
                           this.pageSize = this.maxScroll;
                        }

                        this.animSpeed = 0;
                        this.expandHeight = 0;
                        if (this.selectedRow != -1) {
                           if (this.selectedRow == 0) {
                              this.onResult(1094, (Object)null);
                           } else {
                              CharacterInfo ci = (CharacterInfo)this.inventoryMenu.elementAt(this.selectedRow);
                              if (ci.flagA != -1) {
                                 if (ci.flagB == -1) {
                                    NetworkClient.getInstance().sendRoomRequest((byte)1, ci.flagC, null);
                                 }

                                 new StringBuffer(String.valueOf(Strings.roomLabel())).append(" ").append(ci.flagB);
                                 RoomScreen.roomMode = ci.flagA;
                                 RoomScreen.roomLevel = ci.flagC;
                                 if (ci.flagB != -1) {
                                    NetworkClient.getInstance().joinRoom(ci.flagA, ci.flagB, "");
                                 }

                                 Notice.show();
                              }
                           }
                        }
                        break;
                     case 9:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire friend");
                           Boss friend = (Boss)this.friendList.elementAt(this.selectedRow);
                           this.buttons.addElement(new MenuItem("Chat", this, 1073, friend));
                           this.buttons.addElement(new MenuItem(Strings.friendActionLabel(), this, 1070, friend));
                           friend = (Boss)this.friendList.elementAt(this.selectedRow);
                           this.setWrappedText("|1|" + friend.nameTag, (Item)null);
                        }
                        break;
                     case 10:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire top player");
                           this.buttons.addElement(new MenuItem("Tán gẫu", this, 1073, (Object)null));
                           this.buttons.addElement(new MenuItem(Strings.topPlayerActionLabel(), this, 1071, (Object)null));
                           this.setWrappedText("", (Item)null);
                        }
                        break;
                     case 14:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("command fire money");
                           // Row 3 gets a differently labelled button; every row sends 1084.
                           if (this.selectedRow == 3) {
                              this.buttons.addElement(new MenuItem("Đổi", this, 1084, (Object)null));
                           } else {
                              this.buttons.addElement(new MenuItem("Nạp tiền", this, 1084, (Object)null));
                           }

                           this.setWrappedText("", (Item)null);
                        }
                        break;
                     case 15:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire biet doi");
                           ItemData id = (ItemData)this.guildList.elementAt(this.selectedRow);
                           // A set posX gives the 1090 buy command and otherwise a set posY gives
                           // 1091. The detail shows the text, a time in hours, a separator and the
                           // required level.
                           if (id.posX != -1) {
                              this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1090, id));
                           } else if (id.posY != -1) {
                              this.buttons.addElement(new MenuItem(Strings.buyLabel(), this, 1091, id));
                           }

                           String m = "";
                           m = m + "|0|1|" + id.text;
                           m = m + "\n|0|1|Thời gian: " + id.level + " giờ";
                           m = m + "\n--";
                           m = m + "\n|3|Cấp độ yêu cầu: " + id.group;
                           this.setWrappedText(m, (Item)null);
                        }
                        break;
                     case 16:
                        if (this.categoryIndex == 0) {
                           this.showBagItemMenu();
                        } else if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                           // With two rows, rows 0 and 1 send 1003 and 1005 to the play screen;
                           // with three rows the first row sends the special action chosen by
                           // openOptions and the other two shift down. Each choice collapses the
                           // row and closes the panel.
                           int c = exitLabels.length;
                           if (c == 2) {
                              switch(this.selectedRow) {
                                 case 0:
                                    tab_1.coreLG.Game.playScreen.onResult(1003, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 1:
                                    tab_1.coreLG.Game.playScreen.onResult(1005, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 default:
                                    break;
                              }
                           } else {
                              switch(this.selectedRow) {
                                 case 0:
                                    if (this.canToggleIcon) {
                                       tab_1.coreLG.Game.playScreen.onResult(15000, PlayerManager.getLocalPlayer());
                                    } else if (this.canTargetMenu) {
                                       tab_1.coreLG.Game.playScreen.onResult(15002, PlayerManager.getLocalPlayer());
                                    } else if (this.canCloneMenu) {
                                       tab_1.coreLG.Game.playScreen.onResult(15004, PlayerManager.getLocalPlayer());
                                    } else if (this.canSharpenMenu) {
                                       tab_1.coreLG.Game.playScreen.onResult(15005, PlayerManager.getLocalPlayer());
                                    }

                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 1:
                                    tab_1.coreLG.Game.playScreen.onResult(1003, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 case 2:
                                    tab_1.coreLG.Game.playScreen.onResult(1005, (Object)null);
                                    this.active2 = false;
                                    if (this.pageSize > this.maxScroll) {
                                       this.pageSize = this.maxScroll;
                                    }

                                    this.animSpeed = 0;
                                    this.expandHeight = 0;
                                    this.resetState2();
                                    break;
                                 default:
                                    break;
                              }
                           }
                        }
                        break;
                     case 17:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire map");
                           this.buttons.addElement(new MenuItem(Strings.confirmLabel(), this, 1092, (Object)null));
                           this.lines = null;
                           this.buildPopupLabels();
                           // The map row grows by the 54-pixel preview, 33 pixels for a button row
                           // and one row height: with rowHeight 24 that is 111.
                           this.selectedRowHeight = 54 + (this.buttons.size() > 0 ? 33 : 0) + this.rowHeight;
                           this.expandHeight = 0;
                           this.animSpeed = this.selectedRowHeight - (this.rowHeight - 1);
                        }
                        break;
                     case 18:
                        if (this.selectedRow != -1) {
                           this.buttons = new MenuList("cmd do fire top player");
                           Boss boss = Boss.bossGrid[this.categoryIndex][this.selectedRow];
                           this.buttons.addElement(new MenuItem("Tán gẫu", this, 1073, boss));
                           this.buttons.addElement(new MenuItem(Strings.topPlayerActionLabel(), this, 1037, boss));
                           this.setWrappedText("", (Item)null);
                        }
                        break;
                     case 19:
                        if (this.categoryIndex == 0) {
                           this.showActionMenu();
                        }

                        if (this.categoryIndex == 1) {
                           this.showGemSocketMenu();
                        }
                        break;
                     case 20:
                        if (this.categoryIndex == 0) {
                           this.showActionMenu();
                        }

                        if (this.categoryIndex == 1) {
                           this.showGemSocketMenu();
                        }

                        if (this.categoryIndex == 2) {
                           this.showEquipMenu();
                        }
                        break;
                     case 21:
                        new StringBuffer("vo day currTabIndex= ").append(this.categoryIndex);
                        MathUtil.init();
                        if (this.categoryIndex == 0) {
                           // Without an own slot, row 0's header columns create or join (isMember:
                           // join the chosen slot through 4004), row 1 sends a request, and in
                           // slot mode other rows offer join and info buttons.
                           if (Boss.self.slot == null) {
                              if (this.selectedRow != 0) {
                                 if (this.selectedRow != -1) {
                                    if (this.selectedRow == 1) {
                                       if (this.active) {
                                          NetworkClient.getInstance().sendClanRequest("");
                                       }
                                    } else if (this.active) {
                                       this.currentSlot = this.getSelectedPrimary();
                                       if (this.currentSlot != null) {
                                          this.buttons = new MenuList("");
                                          this.buttons.addElement(new MenuItem(Strings.slotUseLabel(), this, 4004, this.currentSlot));
                                          this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                          this.showMessage(this.currentSlot);
                                       }
                                    } else if (this.isMember) {
                                       this.currentMember = this.getSelectedItem2();
                                       if (this.currentMember != null) {
                                          this.buttons = new MenuList("");
                                          this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentSlot));
                                          this.showMemberDetail(this.currentMember);
                                       }
                                    }
                                 }
                              } else {
                                 MathUtil.init();
                                 this.cancelSelection();
                                 this.selectedRow = -1;
                                 if (tab_1.coreLG.Game.panel.isMember) {
                                    if (this.hoverRow == 0) {
                                       this.onResult(4004, this.currentSlot);
                                    }
                                 } else if (this.hoverRow == 0) {
                                    tab_1.coreLG.Game.inputDialog.showInput(Strings.createPrompt(), new MenuItem(Strings.confirmLabel(), this, 2006, tab_1.coreLG.Game.inputDialog.cardField.getText()), new MenuItem(Strings.closeLabel(), this, 2005, (Object)null), 0);
                                    tab_1.coreLG.Game.inputDialog.activate();
                                    if (tab_1.coreLG.Game.touchMode && ScaledGraphics.scale > 1) {
                                       tab_1.coreLG.Game.inputDialog.cardField.focus();
                                    }
                                 } else if (this.hoverRow == 1) {
                                    Notice.show();
                                    tab_1.coreLG.Game.showConfirm(Strings.confirmText(), new MenuItem(Strings.yesLabel(), this, 6002, (Object)null), new MenuItem(Strings.noLabel(), this, 6003, (Object)null));
                                 }
                              }
                           } else if (this.selectedRow == 0) {
                              MathUtil.init();
                              this.cancelSelection();
                              if (this.hasSelection) {
                                 MathUtil.init();
                                 if (this.hoverRow == 0) {
                                    if (this.altMemberList.size() > 1) {
                                       tab_1.coreLG.Game.inputDialog.showInput(Strings.messagePrompt(), new MenuItem(Strings.confirmLabel(), this, 2007, (Object)null), new MenuItem(Strings.closeLabel(), this, 2005, (Object)null), 0);
                                       tab_1.coreLG.Game.inputDialog.activate();
                                       if (tab_1.coreLG.Game.touchMode && ScaledGraphics.scale > 1) {
                                          tab_1.coreLG.Game.inputDialog.cardField.focus();
                                       }
                                    } else {
                                       this.bagItems = null;
                                       this.active = false;
                                       this.isMember = true;
                                       this.hasSelection = false;
                                       this.itemCount = this.altMemberList.size() + 2;
                                       this.updateLayout();
                                    }
                                 }

                                 if (this.hoverRow == 1) {
                                    this.bagItems = null;
                                    this.active = false;
                                    this.isMember = true;
                                    this.hasSelection = false;
                                    this.itemCount = this.altMemberList.size() + 2;
                                    this.updateLayout();
                                 }
                              } else if (this.isMember) {
                                 new StringBuffer("isMember cSelect= ").append(this.hoverRow);
                                 MathUtil.init();
                                 if (this.hoverRow == 0) {
                                    this.active = false;
                                    this.isMember = false;
                                    this.hasSelection = true;
                                    this.itemCount = ChatMessage.messages.size() + 2;
                                    this.updateLayout();
                                 }

                                 if (this.hoverRow == 1) {
                                    if (this.altMemberList.size() <= 1) {
                                       this.showConfirmDialog();
                                    } else {
                                       NetworkClient.getInstance().sendLeaveRequest();
                                    }
                                 }

                                 if (this.hoverRow == 2) {
                                    if (this.altMemberList.size() <= 1) {
                                       NetworkClient.getInstance().sendClanIcon((byte)3, (short)-1, null, (byte)0);
                                    } else {
                                       this.showConfirmDialog();
                                    }
                                 }

                                 if (this.hoverRow == 3) {
                                    NetworkClient.getInstance().sendClanIcon((byte)3, (short)-1, null, (byte)0);
                                 }
                              }
                           } else if (this.selectedRow == 1) {
                              if (this.active) {
                                 NetworkClient.getInstance().sendClanRequest("");
                              }
                           } else if (this.active) {
                              this.currentSlot = this.getSelectedPrimary();
                              if (this.currentSlot != null) {
                                 this.buttons = new MenuList("");
                                 this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                 this.showMessage(this.getSelectedPrimary());
                              }
                           } else if (this.isMember) {
                              MathUtil.init();
                              this.currentMember = this.getSelectedItem2();
                              if (this.currentMember != null) {
                                 this.buttons = new MenuList("");
                                 MathUtil.init();
                                 if (this.bagItems != null) {
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                    MathUtil.init();
                                 } else if (this.altMemberList != null) {
                                    MathUtil.init();
                                    new StringBuffer("my role= ").append(Boss.self.role);
                                    MathUtil.init();
                                    // Button rules from the checks here: the player's own entry,
                                    // or any entry when the player's role is 2, gets a close
                                    // button. A player with role below 2 looking at someone else
                                    // gets close for roles 0 and 1, approve for role 2, and with
                                    // role 0 also remove and, for role-1 members, promote. 5004
                                    // appears when the player's role number is lower than the
                                    // member's.
                                    if (Boss.self.playerId == this.currentMember.id || Boss.self.role == 2) {
                                       this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMember));
                                    }

                                    if (Boss.self.role < 2 && Boss.self.playerId != this.currentMember.id) {
                                       if (this.currentMember.role == 0 || this.currentMember.role == 1) {
                                          this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMember));
                                       }

                                       if (this.currentMember.role == 2) {
                                          MathUtil.init();
                                          this.buttons.addElement(new MenuItem(Strings.memberApproveLabel(), this, 5002, this.currentMember));
                                       }

                                       if (Boss.self.role == 0) {
                                          this.buttons.addElement(new MenuItem(Strings.memberRemoveLabel(), this, 5001, this.currentMember));
                                          if (this.currentMember.role == 1) {
                                             this.buttons.addElement(new MenuItem(Strings.memberPromoteLabel(), this, 5003, this.currentMember));
                                          }
                                       }
                                    }

                                    if (Boss.self.role < this.currentMember.role) {
                                       this.buttons.addElement(new MenuItem(Strings.memberRankLabel(), this, 5004, this.currentMember));
                                    }
                                 }

                                 this.showMemberDetail(this.currentMember);
                              }
                           } else if (this.hasSelection) {
                              this.currentMessage = this.getSelectedEntry();
                              if (this.currentMessage != null) {
                                 new StringBuffer("curr Mess type= ").append(this.currentMessage.kind);
                                 MathUtil.init();
                                 // A kind-0 message shows its text with a close button. A kind-2
                                 // message with args answers the invite directly: column 0 sends 1
                                 // and column 1 sends 0.
                                 if (this.currentMessage.kind == 0) {
                                    this.buttons = new MenuList("");
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.currentMessage));
                                    if (this.currentMessage.args == null) {
                                       this.showQuestDetail(this.currentMessage);
                                    }
                                 } else if (this.currentMessage.kind == 2 && this.currentMessage.args != null) {
                                    if (this.hoverRow == 0) {
                                       NetworkClient.getInstance().answerInvite(this.currentMessage.messageId, (byte)1);
                                       this.cancelSelection();
                                       this.selectedRow = -1;
                                    } else if (this.hoverRow == 1) {
                                       NetworkClient.getInstance().answerInvite(this.currentMessage.messageId, (byte)0);
                                       this.cancelSelection();
                                       this.selectedRow = -1;
                                    }
                                 }
                              }
                           }

                           // Category 0 sets up the choices of the selected row again after any
                           // action, including ones that changed which list is shown.
                           this.onSelectionChanged();
                        }

                        if (this.categoryIndex == 1) {
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              if (this.hasSelection2) {
                                 // The row's member from bagItems, or from altMemberList when
                                 // bagItems is null; rows past the end give null.
                                 this.currentMember = this.selectedRow < 0 ? null : (this.selectedRow > (this.bagItems != null ? this.bagItems.size() : this.altMemberList.size()) - 1 ? null : (this.bagItems != null ? (EntryInfo)this.bagItems.elementAt(this.selectedRow) : (EntryInfo)this.altMemberList.elementAt(this.selectedRow)));
                                 this.buttons = new MenuList("");
                                 this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                 this.showMemberDetail(this.currentMember);
                              } else {
                                 this.currentSlot = this.selectedRow < 0 ? null : (this.selectedRow > this.equipSlots.length - 1 ? null : this.equipSlots[this.selectedRow]);
                                 if (this.currentSlot != null) {
                                    this.buttons = new MenuList("");
                                    this.buttons.addElement(new MenuItem(Strings.slotInfoLabel(), this, 4001, this.currentSlot));
                                    this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, (Object)null));
                                    this.showMessage(this.currentSlot);
                                 }
                              }
                           }
                        }

                        if (this.categoryIndex == 2) {
                           new StringBuffer("select= ").append(this.selectedRow);
                           MathUtil.init();
                           // Each price gives its own buy button: 6000 for xu and 6001 for luong.
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              this.buttons = new MenuList("cmd do fire shop");
                              this.pendingItem = this.equipItems[this.selectedRow];
                              if (this.pendingItem != null) {
                                 if (this.pendingItem.xuPrice > 0) {
                                    this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.currency(), this, 6000, this.pendingItem));
                                 }

                                 if (this.pendingItem.luongPrice > 0) {
                                    this.buttons.addElement(new MenuItem(Strings.buyLabel() + " " + Strings.secondaryCurrencyLabel(), this, 6001, this.pendingItem));
                                 }
                              }

                              if (this.pendingItem != null) {
                                 this.showItemDetail(this.pendingItem);
                              }
                              boolean emptyView = tab_1.coreLG.Game.touchMode;
                           }
                        }

                        if (this.categoryIndex == 3) {
                           if (this.selectedRow != -1 && this.selectedRow < this.itemCount) {
                              this.buttons = new MenuList("cmd do fire shop");
                              this.pendingItem = this.cardItems[this.selectedRow];
                              if (this.pendingItem != null) {
                                 this.buttons.addElement(new MenuItem(Strings.closeLabel(), this, 8000, this.pendingItem));
                              }

                              if (this.pendingItem != null) {
                                 this.showItemDetail(this.pendingItem);
                              }
                              boolean emptyView = tab_1.coreLG.Game.touchMode;
                           }
                        }
                        break;
                     case 22:
                        new StringBuffer("select= ").append(this.selectedRow);
                        MathUtil.init();
                        Notice info;
                        if (this.selectedRow != -1 && this.selectedRow < this.itemCount && (info = (Notice)this.detailInfo.elementAt(this.selectedRow)) != null) {
                           // alignY 1 gives a normal claim button; alignY 0 gives the same button
                           // drawn with the alternate image and blocked by altHighlight.
                           if (info.alignY == 1) {
                              this.buttons = new MenuList("");
                              this.buttons.addElement(new MenuItem(Strings.noticeActionLabel(), this, 7000, info));
                              this.altHighlight = false;
                              this.setWrappedText("", (Item)null);
                           } else if (info.alignY == 0) {
                              this.altHighlight = true;
                              this.buttons = new MenuList("");
                              this.buttons.addElement(new MenuItem(Strings.noticeActionLabel(), this, 7000, info));
                              this.setWrappedText("", (Item)null);
                           }
                        }
                        break;
                     default:
                        break;
                  }

                  // keep the selected row inside the visible area
                  if (this.selectedRow != -1 && this.active2) {
                     // Example: row 8 of 24 with a selectedRowHeight of 100, scrollY 50 and
                     // viewHeight 200 ends at 292, past 250, so pageSize becomes 92. A row whose
                     // top is above scrollY scrolls to its top instead.
                     if (this.selectedRow * this.rowHeight + this.selectedRowHeight > this.scrollY + this.viewHeight) {
                        this.pageSize = this.scrollY + (this.selectedRow * this.rowHeight + this.selectedRowHeight - this.scrollY - this.viewHeight);
                     }

                     if (this.selectedRow * this.rowHeight < this.scrollY) {
                        this.pageSize = this.scrollY + (this.selectedRow * this.rowHeight - this.scrollY);
                     }
                  }
               }
            }
         }
      }
   }

	/**
	 * Buttons for a filled specialItems row: 2002 sends the picks and 2003 removes this one; the
	 * detail shows the item's stats.
	 */
	private void showGemSocketMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.specialItems[selectedRow] != null) {
				buttons = new MenuList("");
				buttons.addElement(new MenuItem("Nh\u1eadp ng\u1ecdc", this, 2002, null));
				buttons.addElement(new MenuItem("H\u1ee7y nh\u1eadp", this, 2003, null));
				showItemStats(Boss.specialItems[selectedRow]);
			}
			return;
		}
	}

	/**
	 * Offers 1053, which sends slot action 0 with the row, for a filled weaponItems row, with the
	 * item's stats as detail.
	 */
	private void showFireInventoryMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.weaponItems[selectedRow] != null) {
				buttons = new MenuList("cmd do fire inventory");
				buttons.addElement(new MenuItem("Lấy ra", this, 1053, null));
				showItemStats(Boss.weaponItems[selectedRow]);
			}
			return;
		}
	}

	private void showBagItemMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.emptyItems[selectedRow] != null) {
				buttons = new MenuList("cmd do fire balo");
				// Items can be used only while the current screen is a TrainingScreen; anywhere else
				// the only choice is removal.
				if (tab_1.coreLG.Game.currentScreen instanceof TrainingScreen) {
					buttons.addElement(new MenuItem("S\u1eed d\u1ee5ng", this, 1057, null));
				} else {
					buttons.addElement(new MenuItem("X\u00F3a", this, 1056, null));
				}

				showItemStats(Boss.emptyItems[selectedRow]);
			}
			return;
		}
	}

	/**
	 * Buttons for a filled pick slot: 1098 sends both picks and 1099 clears this slot.
	 */
	private void showActionMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (Boss.potionItems[selectedRow] != null) {
				buttons = new MenuList("");
				buttons.addElement(new MenuItem("Đính ngọc", this, 1098, null));
				buttons.addElement(new MenuItem("Hủy đính", this, 1099, null));
				showItemStats(Boss.potionItems[selectedRow]);
			}
			return;
		}
	}

	/**
	 * Wraps each button's text to 36 pixels so it fits in the 42-pixel button. Must run after
	 * buttons is rebuilt, since paintOptions indexes buttonLabels by button.
	 */
	private void buildPopupLabels() {
		buttonLabels = new String[buttons.size()][];

		for (int index = 0; index < buttons.size(); index++) {
			MenuItem menuItem = (MenuItem) buttons.elementAt(index);
			buttonLabels[index] = Fonts.normal.wrapText(menuItem.text, 36);
		}
	}

	/**
	 * Builds the buttons and detail for a row of the worn-plus-backpack list. Rows 0 to 6 are worn
	 * slots; rows from 7 are backpack index row - 7.
	 */
	private void showEquipMenu() {
		if (selectedRow != -1 && selectedRow < itemCount) {
			if (selectedRow < 7) {
				if (Boss.bodyItems[selectedRow] != null) {
					this.buttons = new MenuList("cmd o fire my equip");
					this.buttons.addElement(new MenuItem("Tháo ra", this, 1050, null));
					this.buttons.addElement(new MenuItem("Sử dụng", this, 1093, null));
					Item item = Boss.bodyItems[selectedRow];
					String description = "";
					int index;
					String statText;

					// The detail lists the item's non-empty stats except ids 15, 16 and 17, then
					// the required level, a separator and the template description.
					if (item.stats != null) {
						for (index = 0; index < item.stats.length; index++) {
							if (item.stats[index].type.id != 15
									&& item.stats[index].type.id != 16
									&& item.stats[index].type.id != 17
									&& !(statText = item.stats[index].getText()).equals("")) {

								if (index == 0) {
									description = new StringBuffer(String.valueOf(description)).append("|0|0|")
											.append(statText).toString();
								} else {
									description = new StringBuffer(String.valueOf(description)).append("\n|0|0|")
											.append(statText).toString();
								}
							}
						}
					}

					description = new StringBuffer(String.valueOf(description)).append("\n|0|0|Cấp độ yêu cầu: ")
							.append(item.template.requiredLevel).toString();
					description = new StringBuffer(String.valueOf(description)).append("\n--").toString();
					description = new StringBuffer(String.valueOf(description)).append("\n|3|").append(item.template.description)
							.toString();
					this.setWrappedText(description, item);
				}

				return;
			}

			if (Boss.bagItems[selectedRow - 7] != null) {
				this.buttons = new MenuList("cmd do fire my equip");
				// In the gem menus an unchosen item offers equip (not for type 12), and use, or
				// gem input for types 12, 14 and 15. An item in a pick slot offers to cancel that
				// pick; otherwise an unequipped item that is not type 10 offers socketing when it
				// has a free socket or is type 12, or close when it is already chosen.
				if (tab_1.coreLG.Game.panel.menuType == 19
						|| tab_1.coreLG.Game.panel.menuType == 20) {
					Item item = Boss.bagItems[selectedRow - 7];
					if (!item.selected) {
						if (item.template.type != 12) {
							this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
						}

						if (item.template.type != 12 && item.template.type != 14
								&& item.template.type != 15) {
							this.buttons.addElement(new MenuItem("Sử dụng", this, 1059, null));
						} else {
							this.buttons.addElement(new MenuItem("Nhập ngọc", this, 2000, item));
						}
					}

					if (item == Boss.potionItems[0]) {
						this.buttons.addElement(new MenuItem("Hủy đính", this, 1100, item));
					} else if (item == Boss.potionItems[1]) {
						this.buttons.addElement(new MenuItem("Hủy đính", this, 1100, item));
					} else if (!item.equipped && item.template.type != 10) {
						if (!item.selected) {
							if (item.gemCount - item.gemIcons.size() > 0 || item.template.type == 12) {
								this.buttons.addElement(
										new MenuItem("Đính ngọc", this, 1097, Boss.bagItems[selectedRow - 7]));
							}
						} else {
							this.buttons.addElement(new MenuItem("Đóng", this, 2001, null));
						}
					}
				} else {
					Item item = Boss.bagItems[selectedRow - 7];
					int count;
					// Outside the gem menus, type-10 and type-5 items may go to the backpack when
					// not equipped or with id 220 or 221, and fewer than 2 of that id are there.
					// Every item may go to the chest, and the last button is sell in menus 0 and 1
					// and use elsewhere.
					if (item.template.type == 10) {
						if ((!item.equipped || item.template.id == 220
								|| item.template.id == 221)
								&& (count = countItemsByType(item.template.id)) < 2) {
							this.buttons.addElement(new MenuItem("Cất vào balô", this, 1054, null));
						}
					} else if (item.template.type == 5) {
						this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
						if ((!item.equipped || item.template.id == 220
								|| item.template.id == 221)
								&& (count = countItemsByType(item.template.id)) < 2) {
							this.buttons.addElement(new MenuItem("Cất vào balô", this, 1054, null));
						}
					} else {
						this.buttons.addElement(new MenuItem("Trang bị", this, 1051, null));
					}

					this.buttons.addElement(new MenuItem("Cất vào rương", this, 1052, null));
					if (tab_1.coreLG.Game.panel.menuType != 1
							&& tab_1.coreLG.Game.panel.menuType != 0) {
						this.buttons.addElement(new MenuItem("Sử dụng", this, 1059, null));
					} else {
						this.buttons.addElement(new MenuItem("Bán", this, 1058, null));
					}
				}

				this.showItemStats(Boss.bagItems[selectedRow - 7]);
			}

			return;
		}
	}

	// Counts backpack items with the given id; only ids 220 and 221 are counted.
	private static int countItemsByType(int id) {
		// Other ids return -1, which is always below the limit of 2 that callers compare with.
		if (id != 220 && id != 221) {
			return -1;
		}

		int count1 = 0;
		int count2 = 0;

		for (int index = 0; index < Boss.emptyItems.length; index++) {
			if (Boss.emptyItems[index] != null) {
				if (Boss.emptyItems[index].template.id == 220) {
					count1++;
				}

				if (Boss.emptyItems[index].template.id == 221) {
					count2++;
				}
			}
		}

		if (id == 220) {
			return count1;
		} else if (id == 221) {
			return count2;
		} else {
			return -1;
		}
	}

	/**
	 * Item in the selected row of the current itemSlots tab, or null with no selection. Commands
	 * 1003 and 1004 buy it in hoverRow2 units.
	 */
	private Item getSelectedItem() {
		return selectedRow == -1 ? null : Boss.itemSlots[categoryIndex][selectedRow];
	}

	/**
	 * Builds the colour-coded detail of an item against the worn item of the same type. Old
	 * comparison-only stats are removed, applyModifiers adds deltas and losses, and each stat
	 * becomes a line with code 1 for a gain, 7 for a loss and 0 otherwise. The required level, a
	 * separator and the description follow. item.stats is replaced with fresh copies.
	 */
	private void showItemDetail(Item item) {
		int index;
		String statText;
		String description = "";
		if (item.stats != null) {
			Stat[] statArray = this.copyStats(item.stats);
			for (index = 0; index < item.stats.length; ++index) {
				if (item.stats[index].compareOnly) {
					statArray = this.removeStat(statArray, item.stats[index]);
				}
			}
			item.stats = this.copyStats(statArray);
			boolean hasModifiers = this.applyModifiers(item);
			for (index = 0; index < item.stats.length; ++index) {
				// Stats with ids 15, 16 and 17 never appear in the text, the same rule showEquipMenu
				// uses.
				if (item.stats[index].type.id == 15
						|| item.stats[index].type.id == 16
						|| item.stats[index].type.id == 17) {
					continue;
				}
				if (!hasModifiers) {
					if ((statText = item.stats[index].getText()).equals(""))
						continue;
					if (index != 0) {
						description = new StringBuffer(String.valueOf(description)).append("\n").toString();
					}
					description = new StringBuffer(String.valueOf(description)).append("|0|0|").append(statText)
					.toString();
					continue;
				}
				// A stat only the worn item has is shown with its loss text.
				if (item.stats[index].compareOnly) {
					statText = item.stats[index].lostText();
				} else if (item.stats[index].delta != 0) {
					statText = new StringBuffer(String.valueOf(item.stats[index].getText())).append(" (")
							.append(item.stats[index].delta > 0 ? "+" : "").append(item.stats[index].delta).append(")").toString();
				} else {
					statText = item.stats[index].getText();
				}
				if (statText.equals(""))
					continue;
				if (index != 0) {
					description = new StringBuffer(String.valueOf(description)).append("\n").toString();
				}
				if (item.stats[index].delta > 0) {
					description = new StringBuffer(String.valueOf(description)).append("|1|0|")
							.append(statText).toString();
					continue;
				} if (item.stats[index].delta < 0) {
					description = new StringBuffer(String.valueOf(description)).append("|7|0|")
							.append(statText).toString();
					continue;
				}
					description = new StringBuffer(String.valueOf(description)).append("|0|0|")
							.append(statText).toString();
			}
		}
		description = new StringBuffer(String.valueOf(description)).append("\n|0|0|Cấp độ yêu cầu: ").append(item.template.requiredLevel)
		.toString();
		description = new StringBuffer(String.valueOf(description)).append("\n--").toString();
		description = new StringBuffer(String.valueOf(description)).append("\n|3|").append(item.template.description)
				.toString();
		this.setWrappedText(description, item);
	}
    /**
     * Opens the ranking list on the remembered tab.
     */
    public final void showTop() {
        this.menuType = 18;
        this.setLayoutMode(0);
        this.startUpgrade();
    }
    /**
     * Lists the ranking entries of the current tab and resets the scroll.
     */
    private void startUpgrade() {
        this.rowHeight = 24;
        this.itemCount = Boss.bossGrid[this.categoryIndex].length;
        new StringBuffer(">>>> n top ").append(this.categoryIndex).append(" = ").append(this.itemCount);
        MathUtil.init();
        this.clampScroll();
    }
    /**
     * Opens menu 2 with weaponItems on tab 0 and emptyItems on tab 1.
     */
    public final void prepareEquipmentWide() {
        this.menuType = 2;
        this.setLayoutMode(0);
        this.setupShopTab();
    }

    public final void prepareEquipment() {
        this.menuType = 5;
        this.setLayoutMode(0);
        this.setupTabByIndex();
    }
    /**
     * Opens menu 20 with a fresh gem selection: tab 0 has the two pick slots, other tabs list the
     * worn slots and the backpack. Every specialItems slot is emptied and every backpack mark
     * cleared.
     */
    public final void prepareGem() {
        this.menuType = 20;
        this.setLayoutMode(0);
        InventoryScreen screen;
        if ((screen = this).categoryIndex == 0) {
            screen.itemCount = 2;
        } else {
            Item[] worn = Boss.bodyItems;
            screen.itemCount = 7 + Boss.bagItems.length;
        }

        screen.clampScroll();

        int index;
        for(index = 0; index < Boss.specialItems.length; ++index) {
            Boss.specialItems[index] = null;
        }

        for(index = 0; index < Boss.bagItems.length; ++index) {
            if(Boss.bagItems[index] != null) {
                Boss.bagItems[index].selected = false;
            }
        }

    }

    /**
     * Opens menu 16. During the local turn, the local player's kind and state set at most one
     * special-action flag, which adds a first row to the second tab; the other rows toggle the
     * icon display and exit.
     */
    public final void openOptions() {
        this.canToggleIcon = false;
        this.canTargetMenu = false;
        this.canCloneMenu = false;
        this.canSharpenMenu = false;
        PlayerManager battle = TrainingScreen.playerManager;
        if(PlayerManager.isLocalTurn()) {
            if(PlayerManager.getLocalPlayer().kind == 4 && PlayerManager.getLocalPlayer().disguising) {
                this.canToggleIcon = true;
            }

            if(PlayerManager.getLocalPlayer().kind == 7) {
                if(PlayerManager.getLocalPlayer().targeting) {
                    this.canTargetMenu = true;
                }
            } else if(PlayerManager.getLocalPlayer().kind == 8) {
                if(PlayerManager.getLocalPlayer().cloning) {
                    this.canCloneMenu = true;
                }
            } else if(PlayerManager.getLocalPlayer().kind == 3 && PlayerManager.getLocalPlayer().lightning) {
                this.canSharpenMenu = true;
            }
        }

        if(this.canToggleIcon) {
            exitLabels = new String[]{"Giả dạng", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canTargetMenu) {
            exitLabels = new String[]{"Chọn mục tiêu", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canCloneMenu) {
            exitLabels = new String[]{"Nhân bản", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else if(this.canSharpenMenu) {
            exitLabels = new String[]{"Sấm sét", (new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        } else {
            exitLabels = new String[]{(new StringBuffer(String.valueOf(TrainingScreen.showIcons ? "Tắt" : "Bật"))).append(" icon").toString(), "Thoát"};
        }

        this.menuType = 16;
        this.setLayoutMode(0);
        if(this.categoryIndex == 0) {
            this.itemCount = Boss.emptyItems.length;
        } else {
            this.itemCount = exitLabels.length;
        }

        this.clampScroll();
    }

    /**
     * Handles every command sent by this panel's buttons, dialogs and confirmations. Most send a
     * NetworkClient request, open an input dialog or change the gem picks, then collapse the row.
     * Some commands call onResult again with a follow-up code. Every path that does not return
     * early ends in closeDialog.
     */
    public final void onResult(int action, Object data) {
        CardSlot slot;
        EntryInfo entry;
        new StringBuffer("id action=").append(action);
        MathUtil.init();
        // 6002 asks for a name; its OK button sends 1006, which opens the colour menu.
        if(action == 6002) {
            tab_1.coreLG.Game.inputDialog.showInput(Strings.namePrompt(), new MenuItem("", this, 1006, (Object)null), new MenuItem("", this, 1007, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode && ScaledGraphics.scale > 1) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 6003) {
            Notice.hide();
            tab_1.coreLG.Game.hideDialog();
        }

        // Buys the selected item of the paged list once, with currency 0 for 6000 and 1 for 6001.
        if(action == 6000) {
            MathUtil.init();
            NetworkClient.getInstance().sendItemAction((byte)0, this.pendingItem.template.id, (byte)1);
            this.cancelSelection();
        }

        if(action == 6001) {
            NetworkClient.getInstance().sendItemAction((byte)1, this.pendingItem.template.id, (byte)1);
            this.cancelSelection();
        }

        if(action == 8000) {
            this.cancelSelection();
        }

        // Member actions send the entry id with 0 for 5001, 1 for 5002, 2 for 5003 and -1 for
        // 5004.
        if(action == 5001) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.id, (byte)0);
            this.cancelSelection();
        }

        if(action == 5002) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.id, (byte)1);
            this.cancelSelection();
        }

        if(action == 5003) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.id, (byte)2);
            this.cancelSelection();
        }

        if(action == 5004) {
            entry = (EntryInfo)data;
            NetworkClient.getInstance().sendEntryAction(entry.id, (byte)-1);
            this.cancelSelection();
        }

        // 4000 is the confirmed join from 4004 and sends a room action with the slot id; 4001
        // requests the slot's details and shows a connecting text meanwhile.
        if(action == 4000 && (slot = (CardSlot)data) != null) {
            tab_1.coreLG.Game.hideDialog();
            this.active2 = false;
            this.cancelSelection();
            NetworkClient.getInstance().sendRoomAction(2, null, slot.id);
        }

        if(action == 4001) {
            if((slot = (CardSlot)data) != null) {
                Notice.show();
                this.title = Strings.getConnectingText();
                NetworkClient.getInstance().selectSlot(slot.id);
            }

            this.cancelSelection();
        }

        if(action == 4004) {
            tab_1.coreLG.Game.showConfirm((new StringBuffer(String.valueOf(Strings.joinConfirmPrefix()))).append(this.currentSlot.name).toString(), new MenuItem(Strings.yesLabel(), this, 4000, this.currentSlot), new MenuItem(Strings.noLabel(), this, 4005, this.currentSlot));
        }

        if(action == 4005) {
            tab_1.coreLG.Game.hideDialog();
            this.cancelSelection();
        }

        String text;
        // 2007 sends the typed message and 2006 sends the typed name to findPlayer; an empty field
        // does nothing and returns before closeDialog.
        if(action == 2007) {
            if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                return;
            }

            Notice.show();
            NetworkClient.getInstance().sendRoomAction(0, text, -1);
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 2006) {
            if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                return;
            }

            Notice.show();
            tab_1.coreLG.Game.hideDialog();
            NetworkClient.getInstance().findPlayer(text);
        }

        if(action == 2004) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == "") {
                tab_1.coreLG.Game.showMessage(Strings.emptyInputMessage());
            } else {
                if((text = tab_1.coreLG.Game.inputDialog.cardField.getText()) == null || text == "") {
                    return;
                }

                NetworkClient.getInstance().sendClanIcon((byte)4, (short)Boss.self.slot.id, text, (byte)-1);
                tab_1.coreLG.Game.hideDialog();
            }
        }

        if(action == 2005) {
            tab_1.coreLG.Game.hideDialog();
        }

        // 2002 sends the picks; 2003 unmarks the first backpack item with the same template as the
        // removed pick and empties that slot.
        if(action == 2002) {
            NetworkClient.getInstance().sendItems(Boss.specialItems);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 2003) {
            if(this.selectedRow == -1) {
                return;
            }

            for(int index = 0; index < Boss.bagItems.length; ++index) {
                Item bagItem;
                if((bagItem = Boss.bagItems[index]) != null && bagItem.template.id == Boss.specialItems[this.selectedRow].template.id) {
                    bagItem.selected = false;
                    break;
                }
            }

            Boss.specialItems[this.selectedRow] = null;
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 2001) {
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Puts the item into the first empty specialItems slot and marks it chosen; with no empty
        // slot nothing changes except the collapse.
        if(action == 2000) {
            Item item = (Item)data;

            for(int index = 0; index < Boss.specialItems.length; ++index) {
                if(Boss.specialItems[index] == null) {
                    Boss.specialItems[index] = item;
                    Boss.specialItems[index].selected = true;
                    break;
                }
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1000) {
            tab_1.coreLG.Game.instance.onResult(1013, (Object)null);
        }

        if(action == 1001) {
            useItem(this.pendingItem, 1);
        }

        if(action == 1002) {
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1003) {
            useItem(this.getSelectedItem(), this.hoverRow2);
        }

        if(action == 1004) {
            useItem(this.getSelectedItem(), this.hoverRow2);
        }

        if(action == 1006) {
            // The name field closes first, so that the message about an empty name stays shown.
            tab_1.coreLG.Game.hideDialog();
            Notice.hide();
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == "") {
                tab_1.coreLG.Game.showMessage(Strings.emptyNameMessage());
            } else {
                if(this.popup == null) {
                    this.popup = new ColorMenu();
                }

                this.popup.pendingName = tab_1.coreLG.Game.inputDialog.cardField.getText();
                NetworkClient.getInstance().sendClanIcon((byte)1, (short)-1, null, (byte)0);
            }
        }

        if(action == 1007) {
            tab_1.coreLG.Game.hideDialog();
            Notice.hide();
        }

        if(action == 1009) {
            this.resetState2();
        }

        // The quantity buttons set hoverRow2 and continue as 1028.
        if(action == 1020) {
            this.hoverRow2 = 1;
            this.onResult(1028, data);
        }

        if(action == 1021) {
            this.hoverRow2 = 10;
            this.onResult(1028, data);
        }

        if(action == 1022) {
            this.hoverRow2 = 50;
            this.onResult(1028, data);
        }

        if(action == 1026) {
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1027) {
            this.enabled = false;
            tab_1.coreLG.Game.hideDialog();
        }

        // Prices the purchase at quantity times the unit price: an xuPrice of 5 with quantity 10
        // asks to confirm 50 in that currency. An item with no price is bought at once. The
        // confirmation's yes sends 1029, which buys through useItem.
        if(action == 1028) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            String priceText = "";
            if(item.xuPrice > 0) {
                priceText = (new StringBuffer(String.valueOf(item.xuPrice * this.hoverRow2))).append(" ").append(Strings.currency()).toString();
            } else if(item.luongPrice > 0) {
                priceText = (new StringBuffer(String.valueOf(item.luongPrice * this.hoverRow2))).append(" ").append(Strings.secondaryCurrencyLabel()).toString();
            }

            if(priceText.equals("")) {
                NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)this.hoverRow2);
            } else {
                String itemText = this.hoverRow2 > 1 ? (new StringBuffer(String.valueOf(this.hoverRow2))).append(" vật phẩm ").append(item.template.name).toString() : (new StringBuffer("vật phẩm ")).append(item.template.name).toString();
                String message;
                tab_1.coreLG.Game.showConfirm(message = (new StringBuffer(String.valueOf(Strings.buyConfirmStart()))).append(itemText).append(Strings.buyConfirmMiddle()).append(priceText).append(Strings.buyConfirmEnd()).toString(), new MenuItem(Strings.yesLabel(), this, 1029, data), new MenuItem(Strings.noLabel(), this, 1026, (Object)null));
            }
        }

        if(action == 1101) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)1);
        }

        if(action == 1102) {
            tab_1.coreLG.Game.hideDialog();
            Item item = (Item)data;
            NetworkClient.getInstance().sendItemAction((byte)1, item.template.id, (byte)1);
        }

        if(action == 1029) {
            Item item;
            useItem(item = (Item)data, this.hoverRow2);
        }

        // Deleting messages rebuilds the list, which restores the world-chat entry when the list
        // becomes empty.
        if(action == 1030 && this.selectedRow != -1) {
            this.actionInfo.removeElementAt(this.selectedRow);
            this.buildChatLines();
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1031) {
            this.actionInfo.removeAllElements();
            this.buildChatLines();
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        MenuInfo info;
        if(action == 1032) {
            info = (MenuInfo)data;
            tab_1.coreLG.Game.inputDialog.showInput((new StringBuffer("Tán gẫu với ")).append(info.label).toString(), new MenuItem("", this, 1034, data), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1033) {
            info = (MenuInfo)data;
            NetworkClient.getInstance().sendPlayerAction((byte)1, info.code);
            Notice.show();
        }

        if(action == 1034) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            info = (MenuInfo)data;
            NetworkClient.getInstance().sendChat(info.code, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1035) {
            tab_1.coreLG.Game.inputDialog.showInput("Chat thế giới", new MenuItem("", this, 1036, data), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1036) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            NetworkClient.getInstance().sendChat(-1, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        Boss player;
        if(action == 1037) {
            player = (Boss)data;
            NetworkClient.getInstance().sendPlayerAction((byte)1, player.playerId);
            Notice.show();
        }

        // Worn slot actions send the row itself; backpack actions (1051, 1052, 1054, 1055, 1058,
        // 1059) send row - 7, the backpack index.
        if(action == 1050) {
            NetworkClient.getInstance().sendSlotAction((byte)5, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1051) {
            // Rows 0 to 6 are the worn slots, and bag rows start at 7 (see prepareGem, which counts
            // 7 + inventory length). So row 9 is bag index 2.
            NetworkClient.getInstance().sendSlotAction((byte)4, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1052) {
            NetworkClient.getInstance().sendSlotAction((byte)1, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1053) {
            NetworkClient.getInstance().sendSlotAction((byte)0, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1054) {
            NetworkClient.getInstance().sendSlotAction((byte)6, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1055) {
            NetworkClient.getInstance().sendSlotAction((byte)7, (byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // 1056 and 1057 act on rows of the backpack list, so they send the row directly; 1057 also
        // closes the panel.
        if(action == 1056) {
            NetworkClient.getInstance().sendSlotAction((byte)7, (byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1057) {
            NetworkClient.getInstance().sendSlotChoice((byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
            this.resetState2();
        }

        if(action == 1058 && this.selectedRow - 7 >= 0) {
            NetworkClient.getInstance().sendBagSlotOption((byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 1059 && this.selectedRow - 7 >= 0) {
            NetworkClient.getInstance().sendBagSlotConfirm((byte)(this.selectedRow - 7));
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Spends one point: 1063 sends the stat index, adds flags[row] to the value shown, and
        // 1064 rebuilds the buttons so the increase button disappears with the last point.
        if(action == 1060 && this.playerLevel - 1 >= 0) {
            --this.playerLevel;
            this.onResult(1063, (Object)null);
        }

        if(action == 1063) {
            NetworkClient.getInstance().sendStatIncrease((byte)this.selectedRow);
            this.itemAmounts[this.selectedRow] = this.itemAmounts[this.selectedRow] + this.flags[this.selectedRow];
            this.onResult(1064, (Object)null);
        }

        if(action == 1064) {
            this.buttons = new MenuList("cmd action 1-64");
            if(this.playerLevel > 0) {
                this.buttons.addElement(new MenuItem("Tăng", this, 1060, (Object)null));
            }
        }

        if(action == 1070) {
            Notice.show();
            NetworkClient.getInstance().sendPlayerAction((byte)2, ((Boss)data).playerId);
        }

        if(action == 1072) {
            this.openChat();
        }

        if(action == 1073) {
            player = (Boss)data;
            tab_1.coreLG.Game.inputDialog.showInput((new StringBuffer("Tán gẫu với ")).append(player.nameTag).toString(), new MenuItem("", this, 1074, player), new MenuItem(Strings.cancelLabel(), this, 1026, (Object)null), 0);
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focus();
            }
        }

        if(action == 1074) {
            if(tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            player = (Boss)data;
            NetworkClient.getInstance().sendChat(player.playerId, tab_1.coreLG.Game.inputDialog.cardField.getText());
            tab_1.coreLG.Game.hideDialog();
        }

        if(action == 1090) {
            NetworkClient.getInstance().sendRoomCommand((byte)1, (byte)0, ((ItemData)data).kind);
            tab_1.coreLG.Game.showMessage(Strings.getConnectingText());
        }

        if(action == 1091) {
            NetworkClient.getInstance().sendRoomCommand((byte)1, (byte)1, ((ItemData)data).kind);
            tab_1.coreLG.Game.showMessage(Strings.getConnectingText());
        }

        // Sends the id of the map in the selected row, using the same boss-map mapping as
        // paintMaps, then closes the panel.
        if(action == 1092) {
            Notice.show();
            int bossCount = 0;

            for(int index = 0; index < MapManager.mapFiles.size(); ++index) {
                MapFile mapFile;
                if((mapFile = (MapFile)MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
                    ++bossCount;
                }
            }

            // Ở cấp phòng 4 chỉ mục được tính từ sau các bản đồ thường
            NetworkClient.getInstance().sendMapChoice(MapManager.getMapFile(RoomScreen.roomLevel != 4 ? this.selectedRow : MapManager.mapFiles.size() - bossCount + this.selectedRow).mapId);
            this.resetState2();
        }

        if(action == 1084) {
            Game.topUp(this.moneyRows[this.selectedRow]);
        }

        if(action == 1093) {
            NetworkClient.getInstance().sendListChoice((byte)this.selectedRow);
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Room search in two steps: a room number, then a zone, sent together as roomNumber * 1000
        // + zone, so room 12 and zone 3 send "12003". The OK items are registered with
        // Game.instance rather than this panel.
        if(action == 1094) {
            this.enabled = true;
            tab_1.coreLG.Game.inputDialog = new CardInputDialog();
            MenuItem okItem = new MenuItem(Strings.okLabel(), tab_1.coreLG.Game.instance, 1095, (Object)null);
            tab_1.coreLG.Game.inputDialog.showInput("Nhập số phòng", okItem, new MenuItem(Strings.cancelLabel(), this, 1027, (Object)null), 1);
            if(SysUtil.maxRetry == 1) {
                tab_1.coreLG.Game.inputDialog.cardField.hint = "Nhập số phòng";
            }

            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focusWithCommand(true, okItem);
            }
        }

        if(action == 1095) {
            tab_1.coreLG.Game.hideDialog();
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == null || tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            int roomNumber = Integer.parseInt(tab_1.coreLG.Game.inputDialog.cardField.getText());
            MenuItem okItem = new MenuItem(Strings.okLabel(), tab_1.coreLG.Game.instance, 1096, (new StringBuffer(String.valueOf(roomNumber))).toString());
            (tab_1.coreLG.Game.inputDialog = new CardInputDialog()).showInput("Nhập khu vực", okItem, new MenuItem(Strings.cancelLabel(), this, 1027, (Object)null), 1);
            tab_1.coreLG.Game.inputDialog.cardField.hint = "Nhập khu vực";
            tab_1.coreLG.Game.inputDialog.activate();
            if(tab_1.coreLG.Game.touchMode) {
                tab_1.coreLG.Game.inputDialog.cardField.focusWithCommand(false, okItem);
            }
        }

        if(action == 1096) {
            int roomNumber = Integer.parseInt((String)data);
            tab_1.coreLG.Game.hideDialog();
            if(tab_1.coreLG.Game.inputDialog.cardField.getText() == null || tab_1.coreLG.Game.inputDialog.cardField.getText().equals("")) {
                this.closeDialog();
                return;
            }

            int zone = Integer.parseInt(tab_1.coreLG.Game.inputDialog.cardField.getText());
            NetworkClient.getInstance().sendRoomRequest((byte)2, (byte)-1, (new StringBuffer(String.valueOf(roomNumber * 1000 + zone))).toString());
            Notice.show();
        }

        // Chooses a backpack item as a pick: type 12 goes into slot 1 and anything else into slot
        // 0, remembering backpack index row - 7. Once both slots are filled, the panel switches to
        // tab 0 to show the pair.
        if(action == 1097) {
            Item item;
            (item = (Item)data).bagIndex = this.selectedRow - 7;
            item.selected = true;
            if(item.template.type == 12) {
                Boss.potionItems[1] = item;
            } else {
                Boss.potionItems[0] = item;
            }

            if(Boss.potionItems[0] != null && Boss.potionItems[1] != null) {
                this.categoryIndex = 0;
                this.savedSelections[this.menuType] = 0;
                this.selectedRow = this.firedSlots[this.categoryIndex];
                if(this.menuType == 19) {
                    this.itemCount = Boss.potionItems.length;
                    this.clampScroll();
                } else if(this.menuType == 20) {
                    if(this.categoryIndex == 0) {
                        this.itemCount = Boss.potionItems.length;
                    } else {
                        this.setupSystemTab();
                    }

                    this.clampScroll();
                }
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        if(action == 7000) {
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
            NetworkClient.getInstance().sendNoticeChoice(((Notice)data).alignX);
            Notice.show();
        }

        // Both picks must be set; their backpack indexes are sent and the slots are replaced by a
        // fresh empty pair.
        if(action == 1098) {
            if(Boss.potionItems[0] == null) {
                tab_1.coreLG.Game.showMessage("Vui lòng vào hành trang, chọn vật phẩm có lỗ để đính ngọc");
                return;
            }

            if(Boss.potionItems[1] == null) {
                tab_1.coreLG.Game.showMessage("Vui lòng vào hành trang, chọn ngọc để đính vào vật phẩm");
                return;
            }

            NetworkClient.getInstance().sendGemSocket(Boss.potionItems[0].bagIndex, Boss.potionItems[1].bagIndex);
            Boss.potionItems = new Item[2];
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Clears the pick in the selected row and unmarks its backpack entry.
        if(action == 1099) {
            Boss.bagItems[Boss.potionItems[this.selectedRow].bagIndex].selected = false;
            Boss.potionItems[this.selectedRow] = null;
            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        // Cancels a pick from the backpack list; type 12 decides which slot is cleared, as in
        // 1097.
        if(action == 1100) {
            ((Item)data).selected = false;
            if(((Item)data).template.type == 12) {
                Boss.potionItems[1] = null;
            } else {
                Boss.potionItems[0] = null;
            }

            this.active2 = false;
            if(this.pageSize > this.maxScroll) {
                this.pageSize = this.maxScroll;
            }

            this.animSpeed = 0;
            this.expandHeight = 0;
        }

        this.closeDialog();
    }

    /**
     * Lists the members of the chosen slot, titled with that slot's name, or with the own slot's
     * name when none is chosen.
     */
    public final void openMemberPicker() {
        if(this.bagItems == null) {
            this.itemCount = 0;
        } else {
            this.itemCount = this.bagItems.size();
            this.titleText = (new StringBuffer(String.valueOf(Strings.listTitlePrefix()))).append(" ").append(this.currentSlot != null ? this.currentSlot.name : Boss.self.slot.name).toString();
            this.pageSize = 0;
            this.scrollY = 0;
            this.selectedRow = tab_1.coreLG.Game.touchMode ? -1 : 0;
            this.clampScroll();
        }
    }

    /**
     * Ends every command so the tap or key that triggered it does nothing else this frame.
     */
    private void closeDialog() {
        this.dragging = false;
        tab_1.coreLG.Game.clearPointer();
        tab_1.coreLG.Game.clearKeys();
        tab_1.coreLG.Game.clearKeyHold();
    }

    /**
     * Buys amount units with the currency the item is priced in: xu when xuPrice is above 0,
     * otherwise luong. An item with neither only closes the dialog.
     */
    private static void useItem(Item item, int amount) {
        if(item.xuPrice > 0) {
            NetworkClient.getInstance().sendItemAction((byte)0, item.template.id, (byte)amount);
        } else if(item.luongPrice > 0) {
            NetworkClient.getInstance().sendItemAction((byte)1, item.template.id, (byte)amount);
        }

        tab_1.coreLG.Game.hideDialog();
    }

    /**
     * Opens menu 0 on the remembered tab; type decides which buy buttons its items get.
     */
    public final void selectShopTab(byte type) {
        this.pendingType = type;
        this.menuType = 0;
        this.setLayoutMode(0);
        this.setupTab();
    }

	public final void prepareMessages() {
		this.menuType = 6;
		setLayoutMode(0);
		buildChatLines();
	}

	/**
	 * Opens menu 4 in layout 1 with the worn slots and backpack.
	 */
	public final void showEquipTab() {
		this.menuType = 4;
		setLayoutMode(1);
		setupSystemTab();
	}

	/**
	 * Opens menu 19 with two pick slots and clears every pick and backpack mark, like prepareGem.
	 */
	public final void prepareGemWide() {
		this.menuType = 19;
		setLayoutMode(0);
		this.itemCount = 2;
		clampScroll();

		int index;
		for (index = 0; index < Boss.specialItems.length; ++index) {
			Boss.specialItems[index] = null;
		}

		for (index = 0; index < Boss.bagItems.length; ++index) {
			if (Boss.bagItems[index] != null) {
				Boss.bagItems[index].selected = false;
			}
		}
	}

	/**
	 * Lists ordinary maps, or only maps whose names start with "Boss" when roomLevel is 4: 10 maps
	 * with 3 boss maps give 7 rows or 3.
	 */
	public final void showBossList() {
		this.menuType = 17;
		setLayoutMode(0);
		int bossCount = 0;

		for (int index = 0; index < MapManager.mapFiles.size(); ++index) {
			MapFile map;
			if ((map = (MapFile) MapManager.mapFiles.elementAt(index)).mapName.startsWith("Boss")) {
				++bossCount;
			}
		}

		if (RoomScreen.roomLevel != 4) {
			this.itemCount = MapManager.mapFiles.size() - bossCount;
		} else {
			this.itemCount = bossCount;
		}

		clampScroll();
	}

	/** The money panel (type 14, Game.openPlayMode): one row a denomination, the lines given. */
	public final void showMoney(String[] rows) {
		this.menuType = 14;
		setLayoutMode(0);
		this.moneyRows = rows;
		this.itemCount = rows.length;
		clampScroll();
	}

	/**
	 * Lists the room entries already in inventoryMenu.
	 */
	public final void showRoomList() {
		menuType = 8;
		setLayoutMode(0);
		itemCount = inventoryMenu.size();
		clampScroll();
	}

	/**
	 * Lists the given friends in menu 9.
	 */
	public final void showFriendList(MenuList list) {
		this.friendList = list;
		(new StringBuffer("set friend size= ")).append(list.size());
		MathUtil.init();
		this.menuType = 9;
		setLayoutMode(0);
		this.itemCount = list.size();
		clampScroll();
	}

	/** Resets the input and list state of the panel (resetState2) while it is shown. */
	public final void reset() {
		if (this.active3) {
			this.resetState2();
		}
	}

	/**
	 * Opens menu 21 on its first tab. The server is told the view opened, and players with a slot
	 * also request its info and members; initView then builds the two fixed rows and the view
	 * mode.
	 */
	public final void openChat() {
		this.menuType = 21;
		NetworkClient.getInstance().sendChatOpen();
		if (Boss.self.slot != null && Boss.self.slot.id != -1) {
			NetworkClient.getInstance().requestClanInfo();
			NetworkClient.getInstance().requestClanMembers((byte) 0);
		}

		setLayoutMode(0);
		categoryIndex = 0;
		initView();
		reset();
	}

	/**
	 * Slot for the selected row, slots[row - 2], or null for the two fixed rows and rows past the
	 * end.
	 */
	private CardSlot getSelectedPrimary() {
		if (this.selectedRow >= 2) {
			if (this.selectedRow > this.slots.length + 1) {
				return null;
			} else {
				return this.slots[this.selectedRow - 2];
			}
		} else {
			return null;
		}
	}

	/**
	 * Member for the selected row from bagItems, or altMemberList when bagItems is null, offset by
	 * the two fixed rows; null otherwise.
	 */
	private EntryInfo getSelectedItem2() {
		if (this.selectedRow >= 2) {
			if (this.selectedRow > (bagItems != null ? this.bagItems.size() : this.altMemberList.size()) + 1) {
				return null;
			} else {
				if (this.bagItems != null) {
					return (EntryInfo) this.bagItems.elementAt(this.selectedRow - 2);
				}

				return (EntryInfo) this.altMemberList.elementAt(this.selectedRow - 2);
			}
		} else {
			return null;
		}
	}

	/**
	 * Builds a member's detail: name, role name coloured by role, info, a separator and the
	 * member's xuText.
	 */
	private void showMemberDetail(EntryInfo entry) {
		String text = (new StringBuffer("|0|1|")).append(entry.name).toString();
		String typePrefix = "\n|1|1|";
		if (entry.role == 0) {
			typePrefix = "\n|1|1|";
		}

		if (entry.role == 1) {
			typePrefix = "\n|1|1|";
		}

		if (entry.role == 2) {
			typePrefix = "\n|0|1|";
		}
		text = (new StringBuffer(String.valueOf(text))).append(typePrefix).append(EntryInfo.typeName(entry.role)).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|1|").append(entry.info).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		String fullText = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.detailLabel()).append(": ")
				.append(entry.xuText).toString();
		this.setWrappedText(fullText, null);
		int[] location = new int[]{entry.head, entry.body, entry.leg};
		this.pendingItem = null;
	}

	/**
	 * Builds a message's detail: text, kind name, the sender's name when the sender is in
	 * altMemberList, a separator and the message's own lines, which may carry their own colour
	 * codes.
	 */
	private void showQuestDetail(ChatMessage message) {
		String text = (new StringBuffer("|0|")).append(message.text).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|1|").append(EntryInfo.typeName(message.kind)).toString();

		for (int index = 0; index < altMemberList.size(); ++index) {
			EntryInfo entry;
			if (message.senderId == (entry = (EntryInfo) altMemberList.elementAt(index)).id) {
				text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.linkedLabel()).append(": ")
						.append(entry.name).toString();
				int[] location = new int[]{entry.head, entry.body, entry.leg};
				break;
			}
		}

		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		String fullText = text;

		for (int line = 0; line < message.lines.length; ++line) {
			fullText = (new StringBuffer(String.valueOf(fullText))).append("\n").append(message.lines[line]).toString();
		}

		this.setWrappedText(fullText, null);
	}

	/**
	 * Asks for confirmation text; OK sends 2004, which sends slot icon action 4 with the typed
	 * text.
	 */
	private void showConfirmDialog() {
		Game.inputDialog.showInput(Strings.confirmPrompt(), new MenuItem(Strings.acceptText(), this, 2004, null),
				new MenuItem(Strings.cancelLabel(), this, 2005, null), 0);
		Game.inputDialog.activate();
		if (Game.touchMode && ScaledGraphics.scale > 1) {
			Game.inputDialog.cardField.focus();
		}

	}

	/**
	 * Lists equipSlots in category 1. With no list, itemCount becomes 0 and the scroll is left
	 * unchanged.
	 */
	private void refreshList() {
		this.needsRebuild = false;
		this.itemCount = 0;
		if (this.equipSlots != null) {
			this.itemCount = this.equipSlots.length;
			this.clampScroll();
		}

	}

	/**
	 * Starts the clan view with its two fixed rows. Players with a slot see the message view with
	 * one row per message; others see the slot list and an empty chat target. updateLayout then
	 * sets the row count and header columns, and nothing is selected.
	 */
	public final void initView() {
		TrainingScreen.itemPanelOpen = false;
		this.rowHeight = 24;
		MathUtil.init();
		this.itemCount = 2;
		if (Boss.self.slot != null) {
			this.hasSelection = true;
			this.isMember = false;
			this.active = false;
		} else {
			this.hasSelection = false;
			this.isMember = false;
			this.active = true;
		}

		if (Boss.self.slot != null) {
			this.itemCount = ChatMessage.messages.size() + 2;
		}

		this.updateLayout();
		this.hoverRow = -1;
		if (Boss.self.slot == null) {
			this.title = Strings.noClanTitle();
			NetworkClient.getInstance().setChatTarget("");
		}

		this.selectedRow = -1;
	}

	/**
	 * Sets the clan view's row count and row-1 caption for the current mode, chooses the header
	 * columns from slot membership, mode, role and member count, and restores the tab's scroll
	 * clamped to the new maxScroll.
	 */
	public final void updateLayout() {
		MathUtil.init();
		if (this.active) {
			this.itemCount = this.slots == null ? 2 : this.slots.length + 2;
			this.titleText = Strings.slotsTitle();
		} else if (this.isMember) {
			this.title = "";
			this.itemCount = this.altMemberList == null ? 2 : this.altMemberList.size() + 2;
			this.titleText = Strings.tasksLabel();
		} else if (this.hasSelection) {
			this.itemCount = ChatMessage.messages.size() + 2;
			this.titleText = Strings.messagesTitle();
			this.title = "";
		}

		if (Boss.self.slot == null) {
			this.cachedRows = new String[][]{Strings.createClanRow(), Strings.joinClanRow()};
		} else if (!this.isMember) {
			if (this.altMemberList.size() > 1) {
				this.cachedRows = new String[][]{Strings.membersRow(), Strings.leaveRow()};
			} else {
				this.cachedRows = new String[][]{Strings.leaveRow()};
			}
		} else if (Boss.self.role > 0) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow()};
		} else if (this.altMemberList.size() > 1) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow(), Strings.joinRow(), Strings.cancelRow()};
		} else {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.joinRow(), Strings.cancelRow()};
		}

		this.maxScroll = this.itemCount * this.rowHeight - this.viewHeight;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		if (this.itemPositions != null && this.categoryIndex <= this.itemPositions.length - 1) {
			this.pageSize = this.itemPositions[this.categoryIndex];
			this.scrollY = this.pageSize;
		}

		if (this.scrollY < 0) {
			this.pageSize = 0;
			this.scrollY = 0;
		}

		if (this.scrollY > this.maxScroll) {
			this.pageSize = this.maxScroll;
			this.scrollY = this.maxScroll;
		}
	}

	/**
	 * Switches the clan view to bagItems' members with view and accept columns, plus more columns
	 * for role 0 depending on the member count, and resets the scroll and selection.
	 */
	public final void showMembers() {
		MathUtil.init();
		this.title = "";
		this.itemCount = this.bagItems == null ? 2 : this.bagItems.size() + 2;
		this.titleText = Strings.tasksLabel();
		if (Boss.self.slot == null) {
			this.cachedRows = new String[][]{Strings.closeRow()};
		} else if (Boss.self.role > 0) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow()};
		} else if (this.bagItems.size() > 1) {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.acceptRow(), Strings.joinRow(), Strings.cancelRow()};
		} else {
			this.cachedRows = new String[][]{Strings.viewRow(), Strings.joinRow(), Strings.cancelRow()};
		}

		this.pageSize = 0;
		this.scrollY = 0;
		this.selectedRow = Game.touchMode ? -1 : 0;
		this.clampScroll();
	}

	public static void onPause() {
	}

	/**
	 * Opens the stats list with the current free points and a copy of the six stat values. The
	 * layout is rebuilt only when the panel is not already shown, so an open panel keeps its slide
	 * and tab.
	 */
	public final void showAttributes() {
		InventoryScreen.loadItemIcons();
		this.playerLevel = MyMidlet.localPlayer.freePoints;
		this.itemAmounts = new int[6];

		// Keep a copy of the current stat values
		for (int index = 0; index < 6; ++index) {
			this.itemAmounts[index] = this.itemStatValues[index];
		}

		this.menuType = 7;
		this.itemCount = this.statNames.length;
		if (!this.active3) {
			setLayoutMode(0);
			clampScroll();
		}
	}

	/**
	 * Lists the given ItemData rows in menu 15.
	 */
	public final void showItems(MenuList list) {
		this.menuType = 15;
		setLayoutMode(0);
		this.guildList = list;
		this.itemCount = this.guildList.size();
		clampScroll();
	}

	/**
	 * Compares the item with the first worn item of the same type that has stats. Each shared stat
	 * gets delta new - old, each new stat gets delta equal to its value, and each stat only the
	 * worn item has is appended as comparison-only with a negative delta. Example: attack 30
	 * against worn 20 gives +10. Returns false when nothing worn matches.
	 */
	private boolean applyModifiers(Item item) {
		// Find if there's already a similar item in equipment slots
		for (int i = 0; i < Boss.bodyItems.length; i++) {
			if (Boss.bodyItems[i] != null && Boss.bodyItems[i].template.type == item.template.type
					&& item.stats != null && Boss.bodyItems[i].stats != null) {

				// Compare stats and apply modifiers
				Stat[] newStats = item.stats;
				Stat[] oldStats = Boss.bodyItems[i].stats;

				for (int k = 0; k < newStats.length; k++) {
					for (int j = 0; j < oldStats.length; j++) {
						if (newStats[k] != null && oldStats[j] != null && newStats[k].type != null && oldStats[j].type != null) {
							if (newStats[k].type.id == oldStats[j].type.id) {
								// Same stat type, calculate modifier
								newStats[k].delta = newStats[k].value - oldStats[j].value;
								break;
							} else if (j == oldStats.length - 1) {
								// Stat not found in old item, it's new
								newStats[k].delta = newStats[k].value;
							}
						}
					}
				}

				Stat[] newStats2 = copyStats(newStats);

				for (int t = 0; t < oldStats.length; t++) {
					for (int f = 0; f < newStats.length; f++) {
						if (newStats[f] != null && oldStats[t] != null && newStats[f].type != null && oldStats[t].type != null) {
							if (oldStats[t].type.id == newStats[f].type.id) {
								break;
							} else if (f == newStats.length - 1) {
								// Stat only on the equipped item: append it as a loss
								Stat lostStat;
								(lostStat = new Stat()).type = oldStats[t].type;
								lostStat.value = oldStats[t].value;
								lostStat.delta = -1 * oldStats[t].value;
								lostStat.compareOnly = true;
								Stat[] grown = new Stat[newStats2.length + 1];

								for (int q = 0; q < newStats2.length; ++q) {
									grown[q] = new Stat();
									grown[q].type = newStats2[q].type;
									grown[q].value = newStats2[q].value;
									grown[q].delta = newStats2[q].delta;
									grown[q].compareOnly = newStats2[q].compareOnly;
								}

								grown[grown.length - 1] = lostStat;
								newStats2 = grown;
							}
						}
					}
				}

				item.stats = copyStats(newStats2);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a copy of ss without the first stat whose type is the same object as s1's, or ss
	 * itself when none matches: [a, b, c] minus b gives [a, c].
	 */
	private static Stat[] removeStat(Stat[] ss, Stat s1) {
		int index = 0;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].type == s1.type) {
				index = i;
				break;
			}
			if (i == ss.length - 1) {
				return ss;
			}
		}
		Stat[] s2 = new Stat[ss.length - 1];
		for (int j = 0; j < s2.length; j++) {
			if (j < index) {
				s2[j] = ss[j];
			} else {
				s2[j] = ss[j + 1];
			}
		}
		return s2;
	}

	/**
	 * Copies each stat into a new Stat, so later delta changes do not reach the source; the type
	 * object stays shared.
	 */
	private static Stat[] copyStats(Stat[] stat) {
		Stat[] newStats = new Stat[stat.length];

		for (int i = 0; i < stat.length; i++) {
			(newStats[i] = new Stat()).type = stat[i].type;
			newStats[i].value = stat[i].value;
			newStats[i].delta = stat[i].delta;
			newStats[i].compareOnly = stat[i].compareOnly;
		}

		return newStats;
	}

	/**
	 * Builds an item's detail text like showItemDetail. The difference is that the removal step
	 * leaves comparison-only stats with ids 15, 16 and 17 in place before the comparison runs.
	 */
	private void showItemStats(Item item) {
		String text = "";
		if (item.stats != null) {
			Stat[] remaining = copyStats(item.stats);
			for (int i = 0; i < item.stats.length; i++) {
				if (item.stats[i].type.id != 15 && item.stats[i].type.id != 16 && item.stats[i].type.id != 17 && item.stats[i].compareOnly) {
					remaining = removeStat(remaining, item.stats[i]);

				}
			}
			item.stats = copyStats(remaining);
			boolean compared = applyModifiers(item);
			for (int i = 0; i < item.stats.length; i++) {
				if (item.stats[i].type.id != 15 && item.stats[i].type.id != 16 && item.stats[i].type.id != 17) {
					String line;
					if (!compared) {
						if (!(line = item.stats[i].getText()).equals("")) {
							if (i != 0) {
								text = (new StringBuffer(String.valueOf(text))).append("\n").toString();
							}

							text = (new StringBuffer(String.valueOf(text))).append("|0|0|").append(line).toString();
						}
					} else {
						if (item.stats[i].compareOnly) {
							line = item.stats[i].lostText();
						} else if (item.stats[i].delta != 0) {
							line = (new StringBuffer(String.valueOf(item.stats[i].getText()))).append(" (")
									.append(item.stats[i].delta > 0 ? "+" : "").append(item.stats[i].delta).append(")").toString();
						} else {
							line = item.stats[i].getText();
						}

						if (!line.equals("")) {
							if (i != 0) {
								text = (new StringBuffer(String.valueOf(text))).append("\n").toString();
							}

							if (item.stats[i].delta > 0) {
								text = (new StringBuffer(String.valueOf(text))).append("|1|0|").append(line).toString();
							} else if (item.stats[i].delta < 0) {
								text = (new StringBuffer(String.valueOf(text))).append("|7|0|").append(line).toString();
							} else {
								text = (new StringBuffer(String.valueOf(text))).append("|0|0|").append(line).toString();
							}
						}
					}
				}
			}
		}
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|0|C\u1ea5p \u0111\u1ed9 y\u00eau c\u1ea7u: ")
				.append(item.template.requiredLevel).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(item.template.description).toString();
		this.setWrappedText(text, item);
	}

	/**
	 * Builds a slot's detail: name, slogan wrapped 60 pixels narrower than the viewport, a
	 * separator, then the target info, member count and formatted reward.
	 */
	private void showMessage(CardSlot card) {
		String text = (new StringBuffer("|0|")).append(card.name).toString();
		String[] wrapped = Fonts.detail.wrapText(card.slogan, this.viewWidth - 60);

		for (int line = 0; line < wrapped.length; ++line) {
			text = (new StringBuffer(String.valueOf(text))).append("\n|1|").append(wrapped[line]).toString();
		}

		text = (new StringBuffer(String.valueOf(text))).append("\n--").toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|").append(Strings.targetLabel()).append(": ")
				.append(card.info).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|0|").append(Strings.tasksLabel()).append(": ")
				.append(card.memberCount).append("/").append(card.maxMembers).toString();
		text = (new StringBuffer(String.valueOf(text))).append("\n|3|").append(Strings.rewardLabel()).append(": ")
				.append(MathUtil.formatMoney(card.points)).toString();
		(new StringBuffer("chat= ")).append(text);
		MathUtil.init();
		this.setWrappedText(text, null);
	}

	/**
	 * Wraps the detail text and sizes the expanded row. Example: 5 lines with buttons give 60 + 33
	 * + 24 = 117, and animSpeed 117 - 23 = 94. An upgraded item adds 10. Must run after buttons is
	 * rebuilt, since it reads their count and wraps their labels.
	 */
	private void setWrappedText(String text, Item item) {
		this.lines = Fonts.body.wrapText(text, this.layoutMaxWidth - 10);
		if (this.buttons.size() > 0) {
			this.selectedRowHeight = this.lines.length * 12 + 33 + this.rowHeight;
		} else {
			this.selectedRowHeight = this.lines.length * 12 + this.rowHeight;
		}

		this.isDirty = item != null ? item.upgradeLevel > 0 : false;
		if (this.isDirty) {
			this.selectedRowHeight += 10;
		}

		this.buildPopupLabels();
		this.expandHeight = 0;
		this.animSpeed = this.selectedRowHeight - (this.rowHeight - 1);
	}

	public static int getDefaultCount() {
		return 0;
	}

	public static void openBoard(int code, String message) {
		if (message != null && !message.equals("")) {
			(new StringBuffer(String.valueOf(Strings.eventPrefix()))).append(" ").append(message);
		} else {
			(new StringBuffer(String.valueOf(Strings.eventPrefix()))).append(" ").append(code);
			new StringBuffer(String.valueOf(code));
		}
	}

	/**
	 * Sets the description shown under a room entry's icon in paintRooms.
	 */
	public final void setEntryText(int index, String text) {
		CharacterInfo entry;
		(entry = (CharacterInfo) this.inventoryMenu.elementAt(index)).description = text;
	}

	/**
	 * Opens the colour menu for the name typed into the input dialog.
	 */
	public final void updateClanHeader() {
		if (this.popup == null) {
			this.popup = new ColorMenu();
		}

		this.popup.pendingName = Game.inputDialog.cardField.getText();
		this.popup.show(false);
	}

	/**
	 * Opens menu 22 with 50-pixel rows, enough for the title, progress bar and reward lines.
	 */
	public final void showMissions() {
		this.menuType = 22;
		setLayoutMode(0);
		this.rowHeight = 50;
		this.itemCount = this.detailInfo.size();
		clampScroll();
	}

	/**
	 * Draws the mission rows that are visible: stars for the entry's style, a centred title, a
	 * 100-pixel progress bar, the count of ofsX over ofsY, the reward with its currency icon, and
	 * the text lines. The selected row gets its option panel.
	 */
	private void paintQuestRewards(ScaledGraphics graphics) {
		int firstRow = this.scrollY / this.rowHeight;
		int lastRow = (this.scrollY + this.viewHeight) / this.rowHeight + 1;
		if (firstRow < 0) {
			firstRow = 0;
		}

		if (lastRow > this.detailInfo.size()) {
			lastRow = this.detailInfo.size();
		}

		graphics.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
		graphics.translate(0, -this.scrollY);

		for (int row = firstRow; row < lastRow; ++row) {
			Notice boss = (Notice) this.detailInfo.elementAt(row);
			int rowX = this.originX;
			int starY = this.originY + row * this.rowHeight;
			int clipHeight = this.rowHeight - 1;
			int rightX = this.originX + 32;
			int rowY = this.originY + row * this.rowHeight;
			int rightWidth = this.viewWidth - 32;
			int fillHeight = this.rowHeight - 1;
			FontRenderer font = Fonts.normal;
			if (row == this.selectedRow) {
				fillHeight = this.selectedRowHeight;
				font = Fonts.highlight;
				graphics.setClip(2 + this.contentRight, rowY, this.viewWidth, clipHeight + this.expandHeight);
			}

			// Rows below the selection are pushed down by the expanded area
			if (row > this.selectedRow) {
				starY += this.expandHeight;
				rowY += this.expandHeight;
			}

			int color;
			if (row == this.selectedRow) {
				color = 24725;
			} else {
				color = 11657202;
			}

			graphics.setColor(color);
			graphics.fillRect(2 + this.contentRight, rowY, panelWidth, fillHeight);

			for (int star = 0; star < boss.style; ++star) {
				graphics.drawRegion(iconImage, 0, 14, 12, 14, 0, rowX + 9 + star * 10, starY + 10, 3);
			}

			(row != this.selectedRow ? Fonts.titleNormal : Fonts.titleSelected).drawString(graphics, boss.title,
					this.originX + textCenterX, rowY + 1, 2);
			int barX = this.originX + textCenterX - 50;
			// lineGap is the filled width in pixels of the 100-pixel bar.
			int progress = boss.lineGap;
			int barY = rowY + 14;
			TrainingScreen.drawBarFrame(TrainingScreen.lineBack0Image, TrainingScreen.lineBack1Image, TrainingScreen.lineBack2Image,
					barX, barY, 100, graphics);
			Image fillLeft = TrainingScreen.lineColor10Image;
			Image fillMiddle = TrainingScreen.lineColor11Image;
			Image fillRight = TrainingScreen.lineColor12Image;
			float barTop = (float) barY;
			float barLeft = (float) barX;
			int filled = 0;

			// Progress bar: left cap, middle pieces, right cap
			for (int step = 15; step <= 70; step += 15) {
				filled += 15;
				if (filled < progress) {
					graphics.drawRegion(fillMiddle, 0, 0, progress - filled > 15 ? 15 : progress - filled, 7, 0,
							barLeft + filled, barTop, 0);
				}
			}

			if (fillMiddle == TrainingScreen.lineBack1Image) {
				if (75 < progress) {
					graphics.drawRegion(fillMiddle, 0, 0, progress - 75 > 10 ? 10 : progress - 75, 8, 0,
							barLeft + 75.0F, barTop, 0);
				}
			} else if (75 < progress) {
				graphics.drawRegion(fillMiddle, 0, 0, progress - 75 > 10 ? 10 : progress - 75, 7, 0, barLeft + 75.0F,
						barTop, 0);
			}

			if (progress > 0) {
				graphics.drawRegion(fillLeft, 0, 0, progress > 15 ? 15 : progress, 7, 0, barLeft + 0.0F, barTop, 0);
			}

			if (85 < progress) {
				graphics.drawRegion(fillRight, 0, 0, progress - 85 > 15 ? 15 : progress - 85, 7, 0, barLeft + 85.0F,
						barTop, 0);
			}

			Fonts.highlight.drawString(graphics,
					new StringBuffer(String.valueOf(boss.ofsX)).append("/").append(boss.ofsY).toString(),
					this.originX + (this.viewWidth >> 1), rowY + 12, 2);
			font.drawString(graphics, new StringBuffer(String.valueOf(boss.padding)).toString(), rightX + rightWidth - 17,
					rowY + 5, 1);
			graphics.drawImage(cursorImage, rightX + rightWidth - 16, rowY + 1, 0);

			// Text lines start 24 pixels into the row, 12 pixels apart.
			for (int line = 0; line < boss.lines.length; ++line) {
				font.drawString(graphics, boss.lines[line], this.originX + textCenterX, rowY + 24 + line * 12, 2);
			}

			if (row == this.selectedRow) {
				paintOptions(graphics, 2 + this.contentRight, rowY + this.rowHeight - 1);
				graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
				graphics.translate(-this.scrollX, 0);
				graphics.translate(this.contentRight, 0);
				graphics.setClip(-1000, -1000, 2000, 2000);
				graphics.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
				graphics.translate(0, -this.scrollY);
			}
		}
	}
}
