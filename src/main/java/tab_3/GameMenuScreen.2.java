/*
 * Drives a scrollable list screen with per-row command buttons, reading key and pointer flags from
 * GameCanvas each time handleInput runs. Up and down keys move selectedIndex with wraparound, skip
 * separator rows in mode 8, and at the list ends can ask Achievements for another level or page
 * instead of wrapping. Touch input drags scrollOffset, which is clamped, and scrollY, which may
 * overshoot; it treats short presses as taps, long presses as selection and quick releases as
 * flings. The load methods set itemCount from Boss tables or inventoryList and then call
 * resetScroll, which derives maxScroll and the starting scroll from itemCount, rowHeight and
 * rowOffsets, so those values must be set first.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class GameMenuScreen implements CommandListener2 {

    /**
     * Used as the left x of the command button row, and of the rectangle (with width and height)
     * whose taps deselect the open row.
     */
    public int  cursorRow;               // 屏幕X
    public int  width;
    public int  height;
    private int rowHeight;
    /**
     * Clamped scroll position used for row hit tests and for placing buttons at buttonY -
     * scrollOffset; kept within 0..maxScroll by every branch that changes it.
     */
    public int scrollOffset;
    public int scrollY;                  // 当前帧的滚动位置(可越界,松手后回弹)
    /**
     * itemCount * rowHeight - viewHeight, floored at 0 by resetScroll; e.g. 10 rows of 24 in a 120
     * view give 120.
     */
    private int maxScroll;
    /**
     * Read by resetScroll with tabIndex as the index, so it needs an entry for every tab value.
     */
    private int[] rowOffsets;            // 每个tab的默认滚动位置
    public int  mode;
    public int  tabIndex;
    private String[][] currentEntries;
    public int[] itemCounts;
    public int[] itemLevels;             // 每个tab的当前选中等级下标
    public int   itemCount;
    /**
     * Receives selectedIndex after every up or down move, indexed by tabIndex.
     */
    private int[] fireTargets;           // 每个tab的当前选中索引
    public EquipSlot[] itemSlots;
    public Item[] equipped;
    public static Image arrowImage;
    public byte currentPage;
    public byte pageCount;
    public static int cellWidth;
    private int originX;
    private int originY;
    public int  viewWidth;
    private int  viewHeight;

    // ═══ 选中状态 ═══
    private int selectedIndex;
    private int hoveredRow;
    private boolean allowNone;           // 允许无选中项(-1)
    public boolean cursorLocked;
    public boolean hasDetail;

    // ═══ 触屏拖拽与惯性滚动 ═══
    private int dragFrames;              // 按住的帧数
    /**
     * Holds the pointer Y at press time; set to -1000 after a tap so the long-press equality test
     * cannot match again until the next press.
     */
    private int dragStartX;              // 按下时的触点Y坐标
    /**
     * Shift register of pointer Y values, newest at 0; the fling estimate reads indices 0 to 2, so
     * it needs at least three entries.
     */
    private int[] columnWidths;          // 最近几帧的触点Y坐标(下标0为最新)
    private boolean dragging;
    /**
     * True when a press interrupts a nonzero fling; it blocks long-press selection and a new fling
     * on that release.
     */
    private boolean isScrolling;         // 按下时仍在惯性滚动
    private int  actionState;
    /**
     * Set only to -1000, 0 or 1000 on release, from the clamped recent movement times -100.
     */
    private int  flingVelocity;
    public String title;
    public int chatIndex;
    private boolean flinging;
    private boolean isBlocked;

    // ═══ 按钮行 ═══
    private int buttonY;
    private int buttonGap;
    /**
     * -1 means no button focused; the fire-key test requires it to be at least 0.
     */
    private int focusIndex;              // 当前选中命令按钮索引
    private int focusGap;
    private int pressOffsetY;
    public MenuList inventoryList;
    public static Image[] iconImages;
    private boolean dirty;
    public boolean isActive;             // true=某一条目已被选中
    public boolean chatPending;
    private String[] itemDescs;
    private MenuList commandMenu;
    public ColorPickerMenu confirmDialog;
    private static String[] exitLabels;
    public MenuList chatList;
    private int selectedRowHeight;
    public int[] levels;

    // -------- 主逻辑 --------
    private void handleInput() {
        // Set to 1 by either arrow key so the scroll recentring below runs only after a keyboard
        // move.
        int moveDelta = 0;

        // ═══ 命令按钮的按键与触屏选择 ═══
        commands:
        if (isActive
                && selectedIndex != -1
                && this.commandMenu != null
                && commandMenu.size() != 0
                && (this.mode != 22 || !this.isBlocked)) {
            // Right and left wrap the focus around the buttons; e.g. with 3 buttons, right from
            // index 2 goes to 0 and left from 0 goes to 2.
            if (GameCanvas.keyPressed[6]) {
                this.focusIndex++;
                if (this.focusIndex >= this.commandMenu.size()) {
                    this.focusIndex = 0;
                }
                // Clearing the flag makes one press move focus one step even if this runs again
                // before the key state is refreshed.
                GameCanvas.keyPressed[6] = false;
            }

            if (GameCanvas.keyPressed[4]) {
                this.focusIndex--;
                if (this.focusIndex < 0) {
                    this.focusIndex = this.commandMenu.size() - 1;
                }
                GameCanvas.keyPressed[4] = false;
            }

            // These flags are not cleared here, so the button fires again on each run while the
            // flag stays set.
            if ((GameCanvas.keyPressed[12]
                    || GameCanvas.keyPressed[5]) && this.focusIndex >= 0) {
                ((Button) this.commandMenu.elementAt(this.focusIndex)).fire();
            }

            // Tests each button box left to right; with cursorRow 10 and buttonGap 4 the boxes
            // start at x 14, 60 and 106.
            if (GameCanvas.pointerReleased) {
                int count = this.commandMenu.size();
                int btnX = this.cursorRow + this.buttonGap;

                for (int i = 0; i < count; i++) {
                    if (GameCanvas.isPointerInRect(btnX, this.buttonY - this.scrollOffset, 42, 24)) {
                        ((Button) this.commandMenu.elementAt(i)).fire();
                        GameCanvas.pointerReleased = false;
                        GameCanvas.clearReleased();
                        GameCanvas.clearDragged();
                        GameCanvas.clearPressed();
                        // Leaving the labeled block also skips the touch focus reset below, so the
                        // fired button's state is not overwritten.
                        break commands;
                    }
                    btnX = btnX + this.buttonGap + 42;
                }
                // A release inside the list rectangle that missed every button closes the open row
                // and consumes all pointer flags so the drag code below does not treat it as a
                // tap.
                if (GameCanvas.isPointerInRect(this.cursorRow, 0, this.width, this.height) && isActive) {
                    isActive = false;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }

                    selectedIndex = -1;
                    pressOffsetY = 0;
                    focusGap = 0;
                    dragging = false;
                    GameCanvas.pointerReleased = false;
                    GameCanvas.clearReleased();
                    GameCanvas.clearDragged();
                    GameCanvas.clearPressed();
                }
            }
            // While the finger rests on a button, that button becomes focused and the rest of the
            // block is skipped.
            if (GameCanvas.pointerDown) {
                int x = this.cursorRow + this.buttonGap;
                int i = 0;

                for (int count = this.commandMenu.size(); i < count; i++) {
                    if (GameCanvas.isPointerInRect(x, this.buttonY - this.scrollOffset, 42, 24)) {
                        this.focusIndex = i;
                        break commands;
                    }

                    x = x + this.buttonGap + 42;
                }
            }
            // On touch devices focus is dropped each run unless a button hit left the block early.
            if (GameCanvas.isTouch) {
                focusIndex = -1;
            }
        }

        // ═══ 上方向键 ═══
        if (GameCanvas.keyPressed[2]) {
            moveDelta = 1;
            if (this.mode == 0) {
                // With the first row open, Up leaves the index at 0 and only closes the row, so it
                // does not wrap.
                if (!isActive || selectedIndex != 0) {
                    selectedIndex--;
                }
                if (selectedIndex < 0) {
                    // 已到顶部时翻到上一等级
                    if (this.tabIndex < Boss.weaponTable.length && this.equals(GameCanvas.activeMenu) && itemCounts[this.tabIndex] > 1) {
                        if (this.itemLevels[this.tabIndex] <= 0) {
                            Achievements.getInstance().requestTabPage((byte) this.levels[this.tabIndex], (byte) (this.itemCounts[this.tabIndex] - 1));
                        } else {
                            Achievements.getInstance().requestTabPage((byte) this.levels[this.tabIndex], (byte) (this.itemLevels[this.tabIndex] - 1));
                        }
                        GameCanvas.keyPressed[2] = false;
                        return;
                    }
                    // Plain wrap to the last row, or to no selection when allowNone is set.
                    selectedIndex = itemCount - 1;
                    if (this.allowNone) {
                        this.selectedIndex = -1;
                    }
                }
            } else {
                selectedIndex--;
                // In mode 8 a row whose soundOn is -1 is a separator and is stepped over; row 0 is
                // never tested, so it can still be reached.
                if (selectedIndex > 0) {
                    if (this.mode == 8) {
                        Settings mixCursor = (Settings) chatList.elementAt(this.selectedIndex);
                        if (mixCursor.soundOn == -1) {      // 跳过分隔行
                            selectedIndex--;
                        }
                    }
                }
                if (selectedIndex < 0) {
                    selectedIndex = itemCount - 1;
                    // In mode 21 on tab 2 with several pages, moving above row 0 requests the
                    // previous page, wrapping from the first page to the last.
                    if (this.mode == 21 && this.tabIndex == 2 && this.pageCount > 1) {
                        if (this.currentPage <= 0) {
                            Achievements.getInstance().requestPage((byte) (this.pageCount - 1));
                        } else {
                            Achievements.getInstance().requestPage((byte) (this.currentPage - 1));
                        }
                        GameCanvas.keyPressed[2] = false;
                        return;
                    }
                    if (this.allowNone) {
                        this.selectedIndex = -1;
                    }
                }
            }
            // After any move, the row is closed, its button state reset and scrollOffset clamped
            // before prepareSelection runs.
            fireTargets[this.tabIndex] = this.selectedIndex;
            this.hoveredRow = 0;
            this.isActive = false;
            this.selectedRowHeight = this.rowHeight;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            this.pressOffsetY = 0;
            this.focusGap = 0;
            this.selectedRowHeight = this.rowHeight;
            this.prepareSelection();
            GameCanvas.keyPressed[2] = false;
        } else if (GameCanvas.keyPressed[8]) {
            moveDelta = 1;
            if (this.mode == 0) {
                // Mirrors the Up case: with the last row open, Down only closes it.
                if (!isActive || selectedIndex != itemCount - 1) {
                    selectedIndex++;
                }

                if (selectedIndex > itemCount - 1) {
                    // 已到底部时翻到下一等级
                    if (this.tabIndex < Boss.weaponTable.length && this.equals(GameCanvas.activeMenu) && itemCounts[this.tabIndex] > 1) {
                        // At the bottom of a multi-level tab, asks for the next level, wrapping
                        // from the last level back to 0.
                        if (this.itemLevels[this.tabIndex] >= this.itemCounts[this.tabIndex] - 1) {
                            Achievements.getInstance().requestTabPage((byte) this.levels[this.tabIndex], (byte) 0);
                        } else {
                            Achievements.getInstance().requestTabPage((byte) this.levels[this.tabIndex], (byte) (this.itemLevels[this.tabIndex] + 1));
                        }
                        GameCanvas.keyPressed[8] = false;
                        return;
                    }

                    selectedIndex = 0;
                }
            } else {
                selectedIndex++;
                // The size - 1 bound keeps the separator check and the double step within
                // chatList.
                if (this.mode == 8 && selectedIndex < this.chatList.size() - 1) {
                    Settings mixCursor = (Settings) this.chatList.elementAt(this.selectedIndex);
                    if (mixCursor.soundOn == -1) {      // 跳过分隔行
                        selectedIndex++;
                    }
                }
                if (selectedIndex > itemCount - 1) {
                    if (this.mode == 21 && this.tabIndex == 2 && this.pageCount > 1) {
                        if (this.currentPage >= this.pageCount - 1) {
                            Achievements.getInstance().requestPage((byte) 0);
                        } else {
                            Achievements.getInstance().requestPage((byte) (this.currentPage + 1));
                        }
                        GameCanvas.keyPressed[8] = false;
                        return;
                    }
                    selectedIndex = 0;
                }
            }
            fireTargets[this.tabIndex] = this.selectedIndex;
            this.hoveredRow = 0;
            this.isActive = false;
            this.selectedRowHeight = this.rowHeight;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            this.pressOffsetY = 0;
            this.focusGap = 0;

            this.prepareSelection();
            GameCanvas.keyPressed[8] = false;
        }

        // ═══ 键盘上下滚动 ═══
        if (moveDelta != 0) {
            // Centres the selected row; e.g. index 10, rowHeight 24, viewHeight 120 gives 240 - 60
            // = 180, then clamped to 0..maxScroll.
            scrollOffset = selectedIndex * rowHeight - viewHeight / 2;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            // scrollY is snapped to scrollOffset only when the selection lands on these indices;
            // otherwise it keeps its current value.
            if (selectedIndex == itemCount || selectedIndex == 0) {
                scrollY = scrollOffset;
            }
        }

        // ═══ 触屏拖拽滚动 ═══
        if (GameCanvas.pointerDown) {
            // A press stops any fling; a new drag starts only inside the view rectangle.
            flinging = false;
            // Filling the history with the current Y makes the first drag delta zero.
            if (!dragging && GameCanvas.isPointerInRect(originX, originY, viewWidth, viewHeight)) {
                for (int i = 0; i < columnWidths.length; i++) {
                    columnWidths[i] = GameCanvas.pointerY;
                }
                dragStartX = GameCanvas.pointerY;
                dragging = true;
                isScrolling = flingVelocity != 0;
                flingVelocity = 0;
            } else if (dragging && !isActive) {
                dragFrames++;
                // 长按不动时选中触点下的条目
                if (dragFrames > 5 && dragStartX == GameCanvas.pointerY && !isScrolling) {
                    selectedIndex = (scrollOffset + GameCanvas.pointerY - originY) / rowHeight;
                    if (selectedIndex >= itemCount) {
                        selectedIndex = -1;
                    }

                    updateHover();
                    this.pressOffsetY = 0;
                    this.focusGap = 0;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }

                    isActive = false;
                }

                // Movement since the previous run; any movement drops the selection so a drag
                // never also selects.
                int dragLength = GameCanvas.pointerY - columnWidths[0];
                if (dragLength != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                    hoveredRow = -1;
                }
                for (int i = columnWidths.length - 1; i > 0; i--) {
                    columnWidths[i] = columnWidths[i - 1];
                }
                columnWidths[0] = GameCanvas.pointerY;
                // scrollOffset follows the finger clamped, while scrollY moves at half speed once
                // past either edge, giving the overscroll its resistance; scrollY itself is not
                // clamped here.
                scrollOffset -= dragLength;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                if (scrollY < 0 || scrollY > maxScroll) {
                    dragLength /= 2;
                }
                scrollY -= dragLength;
                int dragY = GameCanvas.dragY;
            }
        }

        // ═══ 触屏松开处理 ═══
        if (GameCanvas.pointerReleased && dragging) {
            // Movement in the final run is used both for the tap test and for the fling estimate.
            int moveY = GameCanvas.pointerY - columnWidths[0];
            GameCanvas.pointerReleased = false;

            // A tap is under 20 pixels both in the last run and in total from the press point.
            if (MathUtil.abs(moveY) < 20 && MathUtil.abs(GameCanvas.pointerY - dragStartX) < 20) {
                // 没怎么滑动,视为点击
                flingVelocity = 0;
                // Starting from scrollY lets an overscrolled list settle; only the lower bound is
                // applied here.
                scrollOffset = scrollY;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                dragStartX = -1000;

                if (!isActive) {
                    // Same row formula as the long press; a tap below the last row leaves nothing
                    // selected.
                    selectedIndex = (scrollOffset + GameCanvas.pointerY - originY) / rowHeight;
                    isActive = true;
                    if (selectedIndex >= itemCount) {
                        selectedIndex = -1;
                        isActive = false;
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }

                        this.pressOffsetY = 0;
                        this.focusGap = 0;
                    }

                    updateHover();
                    dragFrames = 0;
                    actionState = 1;
                    this.pressOffsetY = 0;
                    this.focusGap = 0;
                } else {
                    // In mode 22 the buttons can be pressed only while isBlocked is false.
                    if (this.mode == 22) {
                        if (!this.isBlocked && this.commandMenu != null) {
                            int count = this.commandMenu.size();
                            int btnX = this.cursorRow + this.buttonGap;
                            for (int i = 0; i < count; i++) {
                                if (GameCanvas.isPointerInRect(btnX, this.buttonY - this.scrollOffset, 42, 24)) {
                                    ((Button) this.commandMenu.elementAt(i)).fire();
                                    GameCanvas.pointerReleased = false;
                                    GameCanvas.clearReleased();
                                    GameCanvas.clearDragged();
                                    GameCanvas.clearPressed();
                                    this.dragging = false;
                                    this.dragFrames = 0;
                                    GameCanvas.pointerReleased = false;
                                    return;
                                }

                                btnX = btnX + this.buttonGap + 42;
                            }
                        }
                    } else if (this.commandMenu != null) {
                        int count = this.commandMenu.size();
                        int btnX = this.cursorRow + this.buttonGap;
                        for (int i = 0; i < count; i++) {
                            if (GameCanvas.isPointerInRect(btnX, buttonY - this.scrollOffset, 42, 24)) {
                                ((Button) this.commandMenu.elementAt(i)).fire();
                                GameCanvas.pointerReleased = false;
                                GameCanvas.clearReleased();
                                GameCanvas.clearDragged();
                                GameCanvas.clearPressed();
                                this.dragging = false;
                                this.dragFrames = 0;
                                GameCanvas.pointerReleased = false;
                                return;
                            }

                            btnX = btnX + this.buttonGap + 42;
                        }
                    }

                    // 没有点中命令按钮,取消选中
                    selectedIndex = -1;
                    isActive = false;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    this.pressOffsetY = 0;
                    this.focusGap = 0;
                }
            } else if (selectedIndex != -1 && dragFrames > 5) {
                flinging = true;
                dragFrames = 0;
                actionState = 1;
                this.pressOffsetY = 0;
                this.focusGap = 0;
            } else if (selectedIndex == -1 && !isScrolling) {
                flinging = true;
                // When overscrolled, the target becomes the nearest edge instead of a fling.
                if (scrollY < 0) {
                    scrollOffset = 0;
                } else if (scrollY > maxScroll) {
                    scrollOffset = maxScroll;
                } else {
                    // 根据最近几帧的位移决定惯性速度
                    int initialOffset = GameCanvas.pointerY - columnWidths[0] + (columnWidths[0] - columnWidths[1]) + (columnWidths[1] - columnWidths[2]);
                    int clampedOffset;
                    if (initialOffset > 10) {
                        clampedOffset = 10;
                    } else if (initialOffset < -10) {
                        clampedOffset = -10;
                    } else {
                        clampedOffset = 0;
                    }
                    flingVelocity = -clampedOffset * 100;
                }
            }

            // Drag state is cleared on every release so the next press starts a new drag.
            dragging = false;
            dragFrames = 0;
            GameCanvas.pointerReleased = false;
        }
    }

    /**
     * Row count comes from equipped, or 0 when it is null; resetScroll then applies the saved
     * scroll for the tab and resets the selection again.
     */
    public final void refreshList() {
        this.itemCount = 0;
        if (equipped != null) {
            this.itemCount = equipped.length;
            new StringBuffer("currListLent= ").append(equipped.length);
            MathUtil.trace();
            this.selectedIndex = GameCanvas.isTouch ? -1 : 0;
        }
        this.selectedIndex = GameCanvas.isTouch ? -1 : 0;
        this.resetScroll();
    }

    private void resetScroll() {
        // Needs itemCount and rowHeight already set by the caller.
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Starts from the tab's saved offset and clamps it to 0..maxScroll; e.g. a saved 200 with
        // maxScroll 120 gives 120.
        scrollY = scrollOffset = rowOffsets[tabIndex];
        if (scrollY < 0) {
            scrollOffset = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollY = scrollOffset = maxScroll;
        }
        // Touch devices start with no selection, key devices with row 0, and any open row is
        // closed.
        selectedIndex = GameCanvas.isTouch ? -1 : 0;
        MathUtil.trace();
        isActive = false;
        pressOffsetY = 0;
        focusGap = 0;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    // 切换tab时重建列表
    public final void loadCurrentList() {
        // The last tab, when no dialog is open, lists weaponsA plus 7 extra rows; other tabs clamp
        // tabIndex to the last weaponTable index and use that table's length. The zeroed scroll
        // values are replaced by resetScroll.
        allowNone = false;
        this.rowHeight = 24;
        if (this.tabIndex == this.currentEntries.length - 1 && GameCanvas.activeDialog == null) {
            itemCount = Boss.weaponsA.length + 7;
        } else {
            if (this.tabIndex > Boss.weaponTable.length - 1) {
                this.tabIndex = Boss.weaponTable.length - 1;
            }
            this.itemCount = Boss.weaponTable[this.tabIndex].length;
        }

        if (GameCanvas.isTouch) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }
        scrollOffset = 0;
        scrollY = 0;

        resetScroll();
    }

    /**
     * Same count as the last tab in loadCurrentList: 7 fixed rows plus weaponsA.
     */
    private void loadBaseList() {
        Item[] weaponsC = Boss.weaponsC;
        itemCount = 7 + Boss.weaponsA.length;
        resetScroll();
    }

    /**
     * Tab 0 counts weaponsB; every other tab counts weaponsF.
     */
    private void loadCategoryList() {
        if (tabIndex == 0) {
            itemCount = Boss.weaponsB.length;
        } else {
            itemCount = Boss.weaponsF.length;
        }
        resetScroll();
    }

    /**
     * Three-way version: tab 0 weaponsB, tab 1 weaponsF, any other tab 7 plus weaponsA.
     */
    private void loadAllLists() {
        if (tabIndex == 0) {
            itemCount = Boss.weaponsB.length;
        } else if (tabIndex == 1) {
            itemCount = Boss.weaponsF.length;
        } else {
            Item[] weaponsC = Boss.weaponsC;
            itemCount = 7 + Boss.weaponsA.length;
        }
        resetScroll();
    }

    /**
     * Ensures the fixed first record exists, sets itemCount before resetScroll so maxScroll
     * matches, then builds itemDescs.
     */
    public final void loadMessages() {
        chatIndex = 0;

        // ═══ 构建消息列表,第一个固定为世界聊天 ═══
        if (inventoryList.size() == 0) {
            // Added only when the list is empty, so repeated calls do not duplicate it; code -9999
            // marks this record.
            ItemRecord record = new ItemRecord();
            record.code = -9999;
            record.name = "Chat th\u1ebf gi\u1edbi";
            record.value = "";
            inventoryList.addElement(record);
        }

        itemCount = inventoryList.size();
        resetScroll();
        if (inventoryList.size() > 0) {
            itemDescs = new String[inventoryList.size()];

            // Each entry's value is wrapped to cellWidth - 10 and only the first line is kept as a
            // one-line preview; entry 0 gets an empty line instead.
            for (int i = 0; i < inventoryList.size(); i++) {
                String[] lines;
                if (i == 0) {
                    lines = new String[]{""};
                } else {
                    lines = TextWrapper.font.wrap(((ItemRecord) inventoryList.elementAt(i)).value, cellWidth - 10);
                }

                // 只保存第一行
                itemDescs[i] = lines[0];
            }
        }
    }
}
