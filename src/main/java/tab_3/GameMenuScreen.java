/*
 * Runs a tabbed menu panel. The constructor loads the shared images once and builds detailTable,
 * which holds one list of two-word tab labels for each mode. loadTab chooses the remembered tab
 * for the current mode, lays out the panel and sizes the per-tab arrays. update then runs each
 * frame. It lets an animating confirm dialog take all input, handles keys 13, 12 and 5, and
 * switches tabs by left/right keys or a touch on a tab header, reloading the list for the mode. In
 * mode 21 it also moves a hover cursor across the buttons of the selected row. loadTab must run
 * before update, because update reads currentEntries and fireTargets, which loadTab sets.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class GameMenuScreen implements CommandListener2 {

	/**
	 * update does nothing unless this is true; show sets it.
	 */
	public boolean animating;
	/**
	 * Layout 0 sets this to 0 and layout 1 sets it to originX - 2.
	 */
	public int cursorRow;
	public int cursorRow2;
	public int width;
	/**
	 * Holds GameCanvas.screenHeight once loadTab runs; viewHeight is this minus 81.
	 */
	public int contentWidthExtra;
	private int rowHeight;
	/**
	 * Width of one tab header: 35 when the mode has more than four tabs, otherwise 42.
	 */
	private int columnWidth;
	public int scrollOffset;
	public int scrollY;
	private int scrollTop;
	private int scrollHeight;
	/**
	 * Upper bound for scrollOffset, applied on release and on a tab change while active.
	 */
	private int maxScroll;
	private int[] rowOffsets;
	private int scrollBase;
	private int scrollX;
	private static Image appIcon = GameCanvas.loadImage("/gui/icon.png");
	public static Image statBarImage = GameCanvas.loadImage("/gui/stat.png");
	/**
	 * Indexes detailTable and itemX, and chooses which reload branch update takes on a tab change.
	 */
	public int mode;
	/**
	 * Index into currentEntries; keyboard stepping wraps at both ends.
	 */
	public int tabIndex;
	/**
	 * The gap between tab headers, not a height; loadTab spreads the space the headers leave over
	 * length + 1 gaps.
	 */
	private int itemHeight;
	/**
	 * The last tab chosen in each mode, or -1 when none is remembered; it is sized to detailTable
	 * so every mode has a slot.
	 */
	private int[] itemX;
	private String[][] currentEntries;
	/**
	 * Button indices the mode-21 hover cursor can visit in the selected row; update wraps
	 * hoveredRow over its length.
	 */
	private int[] itemY;
	public String[][] itemNames2;
	public int[] itemCounts;
	public int[] itemLevels;
	/**
	 * Three tabs; detailTable uses these for mode 5, whose tab change reloads all lists.
	 */
	private static String[][] defaultLabels = {
		{"R\u01b0\u01a1ng", "\u0110\u1ed3"},
		{"Ba l\u00f4", ""},
		{"H\u00e0nh", "Trang"}
	};
	/**
	 * Two tabs, used for mode 2.
	 */
	private static String[][] tabLabelsShort = {
		{"R\u01b0\u01a1ng", "\u0110\u1ed3"},
		{"Ba l\u00f4", ""}
	};
	/**
	 * Two tabs, used for mode 16.
	 */
	private static String[][] tabLabelsSmall = {
		{"Ba l\u00f4", ""},
		{"Ch\u1ee9c", "N\u0103ng"}
	};
	private String[][] blankEntries;
	private String[][] gemEntries;
	private String[][] gemEntriesAlt;
	public String[][] descTable;
	public String[][][] detailTable;
	private static Image frameImage;
	public int itemCount;
	/**
	 * One saved selection per tab, copied into selectedIndex whenever that tab becomes current.
	 */
	private int[] fireTargets;
	private Item detailView;
	private EquipSlot pendingItem;
	public EquipSlot[] slotsA;
	public EquipSlot[] itemSlots;
	public MenuList attributes;
	public MenuList fallbackEntries;
	public Item[] equipped;
	public Item[] equipItems;
	private Button confirmButton;
	private static Image imgNormal;
	private static Image imgSelected;
	private static Image imgHighlight;
	private static Image itemIcon;
	private static Image iconImage2;
	private static Image rowImageLong;
	private static Image selectedRowImageLong;
	private static Image itemEquipIcon;
	private static Image bd3Image;
	public static Image arrowImage;
	public static Image diamondIcon;
	private static Image headerIcon;
	public static Image altIcon;
	private static Image blinkIcon;
	private static Image emptySlotImage;
	public byte currentPage;
	public byte pageCount;
	/**
	 * Panel width, 176, set in a static block; loadTab copies it into width and rightEdge is 174.
	 */
	public static int cellWidth;
	private static int defaultHeight;
	private int layoutMode;
	private int originX;
	private int originY;
	public int viewWidth;
	private int viewHeight;
	public MessageBox2 bgBox;
	/**
	 * -1 means no row is selected; keys 12 and 5 only activate when a row is selected.
	 */
	private int selectedIndex;
	/**
	 * Which button of the selected mode-21 row the cursor is on; -1 means none.
	 */
	private int hoveredRow;
	/**
	 * When true on a keypad device, update skips tab navigation, so left/right keys move
	 * hoveredRow instead of changing tabs.
	 */
	private boolean allowNone;
	/**
	 * While true, prepareSelection builds no button list for message rows, and allowNone stays
	 * false.
	 */
	public boolean cursorLocked;
	public boolean hasDetail;
	public boolean detailMode;
	private int dragFrames;
	private int dragStartX;
	private int[] columnWidths;
	private boolean dragging;
	private boolean isScrolling;
	private int actionState;
	private int flingVelocity;
	private MessageEntry currentMessage;
	private String[][] buttonLabels;
	private String titleText;
	public String title;
	public int lastAction;
	private int scrollAccelX;
	private int scrollAccelY;
	private boolean flinging;
	private boolean isBlocked;
	private int buttonY;
	private int buttonGap;
	private int focusIndex;
	private int focusGap;
	private int pressOffsetY;
	public MenuList inventoryList;
	private String[] statLabels;
	public static Image[] iconImages;
	private int bonusPoints;
	private int buyCount;
	private int[] hoverOffsets;
	private static Image popupBgImage2;
	private static Image popupBgImage1;
	private boolean dirty2;
	/**
	 * Set by key 12 or 5; while true, left/right keys leave the tab alone and key 13 releases
	 * instead of exiting.
	 */
	public boolean isActive;
	private int scrollDiff;
	private int scrollAccum;
	public boolean chatPending;
	private int bpState;
	private String[] optionLabels;
	private MenuList commandMenu;
	private String[][] actionLabels;
	private byte modeByte;
	public ColorPickerMenu confirmDialog;
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	private boolean flagD;
	private static String[] exitLabels;
	public MenuList infoLabel;
	private MenuList friendList;
	public MenuList chatList;
	private ItemData2 detailInfo;
	private MenuList countLabel;
	private String[] countLabels;
	private int selectedRowHeight;
	private int rightEdge;
	public int[] levels;
	public short[] statValues;
	public byte[] flags;
	private boolean flagE;
	public boolean dirty;
	public static String statusText;

	static {
		String[][] titleRow = new String[1][];
		titleRow[0] = new String[]{"Khu", "V\u1ef1c"};
	}

	static {
		String[][] titleRow = new String[1][];
		titleRow[0] = new String[]{"B\u1ea3n", "\u0111\u1ed3"};
	}

	static {
		frameImage = GameCanvas.loadImage("/gui2/22.png");
		int[] markerIds = new int[13];
		markerIds[0] = 21;
		markerIds[2] = 1;
		markerIds[3] = 2;
		markerIds[4] = 24;
		markerIds[5] = 3;
		markerIds[6] = 4;
		markerIds[7] = 5;
		markerIds[8] = 6;
		markerIds[9] = 27;
		markerIds[10] = 28;
		markerIds[11] = 29;
		markerIds[12] = 30;
		int[] markerX = {24, 28, 92, 81, 49, 80, 131, 154, 199, 85, 154, 208, 218};
		int[] markerY = {27, 63, 48, 96, 98, 131, 137, 95, 36, 203, 188, 167, 123};
		int[] labelIds = {22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34};
		int[] labelX = {42, 26, 55, 29, 46, 115, 139, 188, 168, 145, 198, 219, 203};
		int[] labelY = {62, 11, 110, 167, 208, 67, 37, 67, 9, 192, 202, 99, 156};
	}

	static {
		cellWidth = 176;
		defaultHeight = 88;
	}

	static {
		popupBgImage2 = GameCanvas.loadImage("/gui2/imgPopup2.png");
		popupBgImage1 = GameCanvas.loadImage("/gui2/imgPopup1.png");
	}

	static {
		exitLabels = new String[]{"", "Tho\u00e1t"};
		int[][] shadeColors = {
			{18687, 16869, 15052, 13235, 11161, 9344},
			{45824, 39168, 32768, 26112, 19712, 13056},
			{16744192, 15037184, 13395456, 11753728, 10046464, 8404992},
			{13500671, 12058853, 10682572, 9371827, 7995545, 6684800},
			{16711705, 15007767, 13369364, 11730962, 10027023, 8388621}
		};
		int[] shadeSteps = {2, 1, 1, 1, 1, 1};
	}

	public GameMenuScreen() {
		new Button(Strings.getButtonText(), 0);
		// Four tabs, shared by modes 0 and 1 in detailTable.
		itemNames2 = new String[][]{{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
				{"Bi\u1ec7t", "\u0111\u1ed9i"}};
		String[][] fullLabels = {{"V\u1eadt", "ph\u1ea9m"}, {"Trang", "b\u1ecb"}, {"\u0110\u1eb7c", "bi\u1ec7t"},
				{"Bi\u1ec7t", "\u0111\u1ed9i"}, {"H\u00e0nh", "Trang"}};
		blankEntries = new String[][]{{"", ""}};
		gemEntries = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}};
		gemEntriesAlt = new String[][]{{"\u0110\u00ednh", "ng\u1ecdc"}, {"Nh\u1eadp", "ng\u1ecdc"}, {"H\u00e0nh", "Trang"}};
		// The clan panel's tabs for a player without a clan, as the server's -108 sets them, until
		// that reply comes.
		descTable = new String[][]{{"Bi\u1ec7t", "\u0111\u1ed9i"}, {"Top", "\u0111\u1ed9i"}};
		// Indexed by mode 0 to 22, 23 entries: 0 and 1 use itemNames2, 2 tabLabelsShort, 5
		// defaultLabels, 16 tabLabelsSmall, 19 gemEntries, 20 gemEntriesAlt and 21 descTable,
		// while the rest have a single blank tab.
		detailTable = new String[][][]{itemNames2, itemNames2, tabLabelsShort, blankEntries, blankEntries, defaultLabels,
				blankEntries, blankEntries, blankEntries, blankEntries, blankEntries, blankEntries, blankEntries,
				blankEntries, blankEntries, blankEntries, tabLabelsSmall, blankEntries, blankEntries, gemEntries,
				gemEntriesAlt, descTable, blankEntries};
		layoutMode = 0;
		columnWidths = new int[3];
		titleText = "";
		title = "";
		inventoryList = new MenuList("");
		statLabels = new String[]{"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn",
				"\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};
		flagA = flagB = flagC = flagD = false;
		rightEdge = cellWidth - 2;
		statValues = new short[6];
		flags = new byte[6];

		// Must follow detailTable, because itemX is sized from its length.
		this.initSelections();

		new Button("T\u00ecm khu v\u1ef1c", this, 1094, null);

		confirmButton = new Button("", this, 1009, null);

		// The images are static, so only the first instance loads them and later instances reuse
		// them.
		if (imgNormal == null) {
			imgNormal = GameCanvas.loadImage("/gui2/tabshop0.png");
		}
		if (imgSelected == null) {
			imgSelected = GameCanvas.loadImage("/gui2/tabshop1.png");
		}
		if (imgHighlight == null) {
			imgHighlight = GameCanvas.loadImage("/gui2/tabshop2.png");
		}
		if (rowImageLong == null) {
			rowImageLong = GameCanvas.loadImage("/gui2/tabshops0.png");
		}
		if (selectedRowImageLong == null) {
			selectedRowImageLong = GameCanvas.loadImage("/gui2/tabshops1.png");
		}
		if (itemIcon == null) {
			itemIcon = GameCanvas.loadImage("/gui2/it.png");
		}
		if (itemEquipIcon == null) {
			itemEquipIcon = GameCanvas.loadImage("/gui2/itequip.png");
		}
		if (iconImage2 == null) {
			iconImage2 = GameCanvas.loadImage("/gui2/itf.png");
		}
		if (bd3Image == null) {
			bd3Image = GameCanvas.loadImage("/gui2/bd3.png");
		}
		if (arrowImage == null) {
			arrowImage = GameCanvas.loadImage("/imgMoney.png");
		}
		if (diamondIcon == null) {
			diamondIcon = GameCanvas.loadImage("/imgDiamond.png");
		}
		if (headerIcon == null) {
			headerIcon = GameCanvas.loadImage("/gui2/loa.png");
		}
		if (altIcon == null) {
			altIcon = GameCanvas.loadImage("/gui2/bua0.png");
		}
		if (blinkIcon == null) {
			blinkIcon = GameCanvas.loadImage("/gui2/bua1.png");
		}
		if (emptySlotImage == null) {
			emptySlotImage = GameCanvas.loadImage("/gui2/socket.png");
		}
	}

	private void initSelections() {
		// -1 means no tab remembered yet for that mode
		this.itemX = new int[this.detailTable.length];
		for (int i = 0; i < this.itemX.length; i++) {
			this.itemX[i] = -1;
		}
	}

	/**
	 * Restores the tab saved for the mode and sets panel geometry by layout. For example, with a
	 * 240-wide screen, layout 1 gives viewWidth 172, originX 68, cursorRow 66, scrollX -416 and
	 * scrollBase 64.
	 */
	private void loadTab(int layout) {
		this.tabIndex = 0;
		if (this.itemX[mode] != -1) {
			this.tabIndex = this.itemX[mode];
		}

		this.width = cellWidth;
		this.contentWidthExtra = GameCanvas.screenHeight;

		this.cursorRow2 = 0;

		rowHeight = 24;
		this.layoutMode = layout;

		if (this.layoutMode == 0) {
			this.originX = 2;
			this.originY = 60;
			this.viewWidth = this.width - 4;
			this.viewHeight = this.contentWidthExtra - 81;
			this.scrollX = this.viewWidth;
			this.scrollBase = 0;
			this.cursorRow = 0;
		} else if (this.layoutMode == 1) {
			this.viewWidth = this.width - 4;
			this.originX = GameCanvas.screenWidth - this.viewWidth;
			this.originY = 60;
			this.viewHeight = this.contentWidthExtra - 81;
			this.cursorRow = this.originX - 2;
			this.scrollX = -(GameCanvas.screenWidth + this.width);
			this.scrollBase = GameCanvas.screenWidth - this.width;
		}

		this.currentEntries = this.detailTable[mode];

		if (this.currentEntries.length > 4) {
			this.columnWidth = 35;
		} else {
			this.columnWidth = 42;
		}

		// Example: two tabs of width 42 give (176 - 84) / 3 = 30 per gap; five tabs of width 35
		// give (176 - 175) / 6 = 0.
		this.itemHeight = (this.width - this.currentEntries.length * this.columnWidth) / (this.currentEntries.length + 1);

		this.fireTargets = new int[this.currentEntries.length];
		this.fireTargets = new int[this.currentEntries.length];
		this.rowOffsets = new int[this.currentEntries.length];

		for (int i = 0; i < this.currentEntries.length; i++) {
			// On touch screens each tab starts with no row selected (-1); on keypad devices it
			// starts on row 0.
			this.fireTargets[i] = GameCanvas.isTouchScreen ? -1 : 0;
		}

		// Whenever a tab is loaded for any mode other than 19 or 20, both weaponsD slots are
		// emptied and the matching weaponsA entries are marked not selected.
		if (mode != 19 && mode != 20) {
			if (Player.weaponsD[0] != null) {
				Player.weaponsA[Player.weaponsD[0].slotIndex].selected = false;
				Player.weaponsD[0] = null;
			}
			if (Player.weaponsD[1] != null) {
				Player.weaponsA[Player.weaponsD[1].slotIndex].selected = false;
				Player.weaponsD[1] = null;
			}
		}
	}

	/**
	 * Resets per-show state and places the confirm button: near the top on touch screens,
	 * otherwise 19 px in from the bottom-right corner.
	 */
	public final void show() {
		selectedRowHeight = rowHeight;
		bpState = -1;
		bonusPoints = 1;

		if (GameCanvas.isTouchScreen) {
			confirmButton.posX = 156;
			confirmButton.posY = 3;
		} else {
			confirmButton.posX = GameCanvas.screenWidth - 19;
			confirmButton.posY = GameCanvas.screenHeight - 19;
		}

		animating = true;
		dirty2 = false;
		GameMenuScreen gmsInstance = GameCanvas.menuScreen;
	}

	/**
	 * Per-frame input handling, skipped while dirty2 is set, while not animating, or while a
	 * MessagePopup is active.
	 */
	public final void update() {
		if (dirty2) return;
		if (!animating) return;
		if (tab_3.MessagePopup.active) return;

		// The dialog takes the frame's input; keys and touch are cleared so the same press cannot
		// also act on the panel.
		if (this.confirmDialog != null && this.confirmDialog.isAnimating) {
			this.confirmDialog.handleInput();
			GameCanvas.clearKeys();
			GameCanvas.clearTouch();
			return;
		}

		// Key 13: release the current selection or leave the screen
		if (GameCanvas.keyPressed[13]) {
			if (this.isActive) {
				this.onRelease();
			} else {
				this.exit();
			}
			GameCanvas.clearKeys();
			return;
		}
		// Activation needs a selected row and resets the focus and press offsets the active state
		// uses.
		if ((GameCanvas.keyPressed[12] || GameCanvas.keyPressed[5]) && !this.isActive && this.selectedIndex != -1) {
			this.isActive = true;
			this.actionState = 1;
			this.pressOffsetY = 0;
			this.focusGap = 0;
			this.focusIndex = 0;
			GameCanvas.clearKeys();
		}

		// Equal to "touch screen, or allowNone is false": touch devices always get tab navigation,
		// and keypad devices lose it while the hover cursor owns left/right.
		if (!GameCanvas.isTouchScreen && !this.allowNone || GameCanvas.isTouchScreen) {
			// Page navigation left/right (keys 6, 4)
			int page = this.tabIndex;
			if (!this.isActive) {
				if (GameCanvas.keyPressed[6]) {
					this.tabIndex++;
					if (this.tabIndex >= this.currentEntries.length) {
						this.tabIndex = 0;
					}
					this.selectedIndex = this.fireTargets[this.tabIndex];
					this.itemX[mode] = this.tabIndex;
				}
				if (GameCanvas.keyPressed[4]) {
					--this.tabIndex;
					if (this.tabIndex < 0) {
						this.tabIndex = this.currentEntries.length - 1;
					}
					this.selectedIndex = this.fireTargets[this.tabIndex];
					this.itemX[mode] = this.tabIndex;
				}
			}

			// Touch selection of a tab header
			if (GameCanvas.pointerPressed) {
				// Header idx spans x from idx * columnWidth + (idx + 1) * itemHeight, at y 2 and
				// 25 high. Example: two 42-wide tabs with a gap of 30 give headers at x 30 to 72
				// and 102 to 144.
				int accum = 0;
				for (int idx = 0; idx < this.currentEntries.length; idx++) {
					accum += this.itemHeight;
					int touchX = idx * this.columnWidth + accum;
					if (GameCanvas.isPointerIn(touchX, 2, this.columnWidth, 25)) {
						this.tabIndex = idx;
						this.itemX[mode] = idx;
						GameCanvas.pointerPressed = false;
						this.selectedIndex = this.fireTargets[this.tabIndex];
						break;
					}
				}
			}

			// Tab page change switch
			if (page != this.tabIndex) {
				// Reloads the content for the new tab. Modes 0 and 1 put scrollX back after
				// loadCurrentList, so the horizontal position survives the reload.
				switch (mode) {
					case 0:
						int savedX = this.scrollX;
						this.loadCurrentList();
						this.scrollBase = savedX;
						this.scrollX = savedX;
						break;
					case 1:
						int saved2 = this.scrollX;
						this.loadCurrentList();
						this.scrollBase = saved2;
						this.scrollX = saved2;
						break;
					case 2:
						if (this.tabIndex == 0) {
							this.loadCategoryList();
						} else {
							this.itemCount = Player.weaponsF.length;
							this.resetScroll();
						}
						break;
					case 5:
						this.loadAllLists();
						break;
					case 16:
						if (this.tabIndex == 0) {
							this.itemCount = Player.weaponsF.length;
						} else {
							this.itemCount = exitLabels.length;
						}
						this.resetScroll();
						break;
					case 18:
						this.initSlotList();
						break;
					case 19:
						if (this.tabIndex == 0) {
							this.itemCount = Player.weaponsD.length;
						} else {
							this.itemCount = Player.weaponsE.length;
						}
						this.resetScroll();
						break;
					case 20:
						if (this.tabIndex == 0) {
							this.itemCount = Player.weaponsD.length;
							this.resetScroll();
						} else if (this.tabIndex == 1) {
							this.itemCount = Player.weaponsE.length;
							this.resetScroll();
						} else {
							this.loadBaseList();
							this.resetScroll();
						}
						break;
					case 21:
						this.dirty = false;
						if (this.tabIndex == 0) {
							this.initTeamPanel();
						}
						if (this.tabIndex == 1) {
							this.resetSlotList();
						}
						if (this.tabIndex == 2) {
							this.refreshList();
						}
						if (this.tabIndex == 3) {
							this.allowNone = false;
							this.itemCount = 0;
							if (this.equipItems != null) {
								this.itemCount = this.equipItems.length;

								new StringBuffer("currListLent= ").append(this.equipItems.length);
								MathUtil.noOp();

								this.hoveredRow = -1;
								this.selectedIndex = -1;
								this.resetScroll();
								this.scrollOffset = 0;
								this.scrollY = 0;
							}
						}
						break;
				}
				// Any selection a reload set is replaced by the new tab's saved one. Leaving the
				// active state keeps scrollOffset within maxScroll.
				this.selectedIndex = this.fireTargets[this.tabIndex];
				if (this.isActive) {
					this.isActive = false;
					this.pressOffsetY = 0;
					this.focusGap = 0;
					if (this.scrollOffset > this.maxScroll) {
						this.scrollOffset = this.maxScroll;
					}
				}
				// Clears the input so the press that changed tabs is not handled again this frame.
				GameCanvas.clearTouch();
				GameCanvas.clearKeys();
				GameCanvas.refreshScreen();
			}
		}

		// Additional per-mode updates
		switch (mode) {
			// Mode 21, tab 0: left/right move hoveredRow with wrapping. Row 0 wraps over itemY,
			// and message rows with hasDetail wrap over their extraLines. For example, itemY of
			// length 3 with hoveredRow 0 plus a left press gives 2.
			case 21:
				handleInput();
				if (this.tabIndex == 0) {
					if (this.selectedIndex == -1) {
						this.hoveredRow = -1;
					} else {
						if (this.itemY != null) {
							if (GameCanvas.keyPressed[4]) {
								this.currentMessage = this.getSelectedItem();
								--this.hoveredRow;
								if (this.selectedIndex == 0 && this.hoveredRow < 0) {
									this.hoveredRow = this.itemY.length - 1;
								}
								if (this.selectedIndex > 1 && this.hasDetail && this.currentMessage.extraLines != null && this.hoveredRow < 0) {
									this.hoveredRow = this.currentMessage.extraLines.length - 1;
								}
								// The key is consumed so later handling in this frame does not see
								// it.
								GameCanvas.keyPressed[4] = false;
							} else {
								if (GameCanvas.keyPressed[6]) {
									this.currentMessage = this.getSelectedItem();
									++this.hoveredRow;
									if (this.selectedIndex == 0 && this.hoveredRow > this.itemY.length - 1) {
										this.hoveredRow = 0;
									}
									if (this.selectedIndex > 1 && this.hasDetail && this.currentMessage.extraLines != null && this.hoveredRow > this.currentMessage.extraLines.length - 1) {
										this.hoveredRow = 0;
									}
									GameCanvas.keyPressed[6] = false;
								}
							}
						}
					}
				}
				break;
			default:
				handleInput();
				break;
		}
	}

	/**
	 * Rows 0 and 1 are fixed rows, and row n from 2 up maps to message n - 2. Example: with 3
	 * messages, rows 2 to 4 are valid and row 5 returns null.
	 */
	private MessageEntry getSelectedItem() {
		if (this.selectedIndex < 2) {
			return null;
		}
		if (this.selectedIndex > MessageEntry.messages.size() + 1) {
			return null;
		}
		return (MessageEntry) MessageEntry.messages.elementAt(this.selectedIndex - 2);
	}

	/**
	 * Derives hoveredRow from pointer X. Row 0's buttons are centred, each columnWidth wide.
	 * Message buttons are 40 wide and right-aligned, ending 2 px before the view's right edge. If
	 * a message row has no extraLines, startX stays 0 and hoveredRow is left unchanged.
	 */
	private void updateHover() {
		if (this.tabIndex == 0 && mode == 21) {
			if (this.selectedIndex == -1) {
				return;
			}
			int startX = 0;
			if (this.selectedIndex == 0) {
				// Example: originX 2, viewWidth 172, three labels and a column width of 42 give
				// startX 2 + 86 - 63 = 25, so pointer X 100 gives (100 - 25) / 42 = 1.
				startX = this.originX + this.viewWidth / 2 - this.buttonLabels.length * this.columnWidth / 2;
				this.hoveredRow = (GameCanvas.pointerX - startX) / this.columnWidth;
			} else {
				this.currentMessage = getSelectedItem();
				if (this.currentMessage != null) {
					if (this.currentMessage.extraLines != null) {
						// Example: two extra lines give startX 2 + 172 - 2 - 80 = 92, so pointer X
						// 140 gives 48 / 40 = 1.
						startX = this.originX + this.viewWidth - 2 - this.currentMessage.extraLines.length * 40;
						this.hoveredRow = (GameCanvas.pointerX - startX) / 40;
					}
					if (this.currentMessage.senderId == 2) {
						MathUtil.noOp();
						this.selectedRowHeight = rowHeight;
					}
				}
			}
			// Needed because Java integer division truncates toward zero: a pointer 10 px left of
			// startX gives -10 / 40 = 0, which would wrongly pick the first button.
			if (GameCanvas.pointerX < startX) {
				this.hoveredRow = -1;
			}
		}
	}

	/**
	 * Leaves the active state; scrollOffset is clamped to maxScroll and the press and focus
	 * offsets are reset.
	 */
	public final void onRelease() {
		GameCanvas.pointerPressed = false;
		isActive = false;
		if (this.scrollOffset > this.maxScroll) {
			this.scrollOffset = this.maxScroll;
		}
		this.pressOffsetY = 0;
		this.focusGap = 0;
	}

	/**
	 * Only in mode 21, tab 0, builds the buttons the hover cursor can visit. Row 0 gets one entry
	 * per buttonLabels label, row 1 gets none, and a message row gets a single entry unless
	 * cursorLocked is set. allowNone ends true only when a list was built.
	 */
	private void prepareSelection() {
		if (mode == 21 && this.tabIndex == 0) {
			this.allowNone = false;
			new StringBuffer("select= ").append(this.selectedIndex);
			MathUtil.noOp();
			if (this.selectedIndex == 0) {
				this.itemY = new int[this.buttonLabels.length];
				for (int i = 0; i < this.itemY.length; i++) {
					this.itemY[i] = i;
				}
				this.allowNone = true;
			} else if (this.selectedIndex == 1) {
				this.allowNone = false;
			} else if (!this.cursorLocked) {
				if (this.selectedIndex > 0) {
					this.itemY = new int[1];
					for (int i = 0; i < this.itemY.length; i++) {
						this.itemY[i] = i;
					}
					this.allowNone = true;
				}
			}
		}
	}

}
