/*
 * Shows a tabbed, paged list of fixed-height rows and tracks which row is selected, how far the
 * list is scrolled, and the state of any touch in progress. handleInput runs once per frame. It
 * reads the key flags and pointer fields on GameCanvas, moves or opens the selection, scrolls or
 * flicks the list, and runs the GameAction buttons drawn under an opened row. It clears each flag
 * it handles so one press acts only once. Moving past either end of a paged item tab or the paged
 * shop tab asks ActionManager for another page instead of wrapping. The load methods set itemCount
 * for a data source and then call resetScroll, which rebuilds the scroll range and restores the
 * tab's saved offset.
 */
package tab_5;

import javax.microedition.lcdui.Image;

/**
 * Every row is rowHeight pixels tall, so a row index becomes a pixel offset by multiplying by
 * rowHeight, and a pointer position becomes a row by dividing by it.
 */
public final class ItemMenu implements TutorialListener {
    public int x;
    public int width;
    public int height;
    /**
     * Set to 24 by loadTab before resetScroll uses it to compute maxScroll.
     */
    private int rowHeight;
    /**
     * Pixel offset of the top of the view. Most paths clamp it into 0..maxScroll.
     */
    public int scrollY;
    /**
     * Follows the finger during a drag and may leave 0..maxScroll, which is the overscroll that a
     * release snaps back from.
     */
    public int scrollTarget;
    /**
     * Largest allowed offset, itemCount * rowHeight - viewHeight, floored at 0. For example, 10
     * rows of 24 in a 120-pixel view give 120.
     */
    private int maxScroll;
    /**
     * Saved offset for each tab, indexed by tabIndex and read by resetScroll.
     */
    private int[] tabScroll;
    public int menuType;
    public int tabIndex;
    private String[][] tabNames;
    public int[] pageCounts;
    public int[] currentPages;
    public int itemCount;
    /**
     * Selected row for each tab, written after every key move.
     */
    private int[] tabSelection;
    public ItemSlot[] slots;
    public Item[] items;
    public static Image image;
    public byte currentPage;
    public byte pageCount;
    public static int textWidth;
    private int listX;
    private int listY;
    public int viewWidth;
    private int viewHeight;
    /**
     * Row index, or -1 for no row. Touch mode starts at -1 and key mode starts at 0.
     */
    private int selected;
    private int selectionState;
    private boolean allowNoSelection;
    public boolean isOpen;
    public boolean isLoading;
    /**
     * Counts frames with the pointer held. More than 5 counts as a long press.
     */
    private int holdTicks;
    /**
     * Pointer Y when the press began. A tap sets it to -1000 so no later pointer position matches
     * it.
     */
    private int pressY;
    /**
     * Recent pointer Y samples, newest at index 0. A release uses the first three to measure a
     * flick.
     */
    private int[] pointerHistory;
    private boolean pressing;
    private boolean wasScrolling;
    private int clickState;
    /**
     * Set to plus or minus 1000 by a flick. A new press reads it to tell whether the list was
     * still moving, then zeroes it.
     */
    private int scrollSpeed;
    public String title;
    public int chatCursor;
    private boolean touchReleased;
    private boolean buttonsHidden;
    private int buttonY;
    /**
     * Buttons are 42 by 24 pixels. Button k's left edge is x + buttonGap + k * (buttonGap + 42),
     * so a gap of 6 at x = 0 puts them at 6, 54 and 102.
     */
    private int buttonGap;
    /**
     * Index into buttons for key control. It is -1 in touch mode, so no button is highlighted.
     */
    private int focusedButton;
    private int textScrollX;
    private int textScrollTimer;
    public ItemList chatEntries;
    public static Image[] images;
    private boolean dirty;
    public boolean itemOpened;
    public boolean needsRefresh;
    private String[] chatPreviews;
    private ItemList buttons;
    public ColorPickerMenu colorPicker;
    private static String[] captions;
    public ItemList entries;
    private int scrollStep;
    public int[] tabTypeIds;

    /**
     * Handles one frame of input in a fixed order: buttons under the opened row, then key moves,
     * re-centring, pointer press and drag, and finally pointer release.
     */
    private void handleInput() {
        // Set when a key changed the selection, so the view is re-centred after both key branches.
        boolean moved = false;
        // action buttons shown under an opened item
        touchButtons: {
            if (itemOpened) {
                // Menu type 22 may hide its buttons, and then this block is skipped.
                if (itemOpened && selected != -1 && buttons != null && buttons.size() != 0 && (menuType != 22 || !buttonsHidden)) {
                    // Moves focus to the next button, wrapping from the last to 0. Clearing the
                    // flag stops a held key from advancing every frame.
                    if (tab_5.coreLG.GameCanvas.keys[6]) {
                        focusedButton++;
                        if (focusedButton >= buttons.size()) {
                            focusedButton = 0;
                        }
                        tab_5.coreLG.GameCanvas.keys[6] = false;
                    }
                    if (tab_5.coreLG.GameCanvas.keys[4]) {
                        focusedButton--;
                        if (focusedButton < 0) {
                            focusedButton = buttons.size() - 1;
                        }
                        tab_5.coreLG.GameCanvas.keys[4] = false;
                    }
                    // Math.max turns a focus of -1, left by touch mode, into the first button.
                    if (tab_5.coreLG.GameCanvas.keys[12] || tab_5.coreLG.GameCanvas.keys[5]) {
                        ((GameAction) buttons.elementAt(Math.max(focusedButton, 0))).perform();
                        tab_5.coreLG.GameCanvas.keys[12] = false;
                        tab_5.coreLG.GameCanvas.keys[5] = false;
                    }
                    if (tab_5.coreLG.GameCanvas.pointerReleased) {
                        int size = buttons.size();
                        int buttonX = x + buttonGap;
                        for (int k = 0; k < size; k++) {
                            // The button's top is buttonY minus scrollY, so the buttons scroll
                            // with the list.
                            if (tab_5.coreLG.GameCanvas.isPointerIn(buttonX, buttonY - scrollY, 42, 24)) {
                                ((GameAction) buttons.elementAt(k)).perform();
                                tab_5.coreLG.GameCanvas.pointerReleased = false;
                                tab_5.coreLG.GameCanvas.clearPointerPress();
                                tab_5.coreLG.GameCanvas.clearPointerDrag();
                                tab_5.coreLG.GameCanvas.clearKeyStates();
                                pressing = false;
                                holdTicks = 0;
                                // Clearing pointerReleased before leaving the block stops the
                                // release code further down from also treating this touch as a
                                // tap.
                                break touchButtons;
                            }
                            buttonX = buttonX + buttonGap + 42;
                        }
                        // A release inside the menu that missed every button closes the opened row
                        // and clears the selection.
                        if (tab_5.coreLG.GameCanvas.isPointerIn(x, 0, width, height) && itemOpened) {
                            itemOpened = false;
                            if (scrollY > maxScroll) {
                                scrollY = maxScroll;
                            }
                            selected = -1;
                            textScrollTimer = 0;
                            textScrollX = 0;
                            pressing = false;
                            tab_5.coreLG.GameCanvas.pointerReleased = false;
                            tab_5.coreLG.GameCanvas.clearPointerPress();
                            tab_5.coreLG.GameCanvas.clearPointerDrag();
                            tab_5.coreLG.GameCanvas.clearKeyStates();
                        }
                    }
                    if (tab_5.coreLG.GameCanvas.pointerDown) {
                        int size = buttons.size();
                        int buttonX = x + buttonGap;
                        for (int k = 0; k < size; k++) {
                            // Holding the pointer over a button focuses it. Breaking out skips the
                            // touch-mode reset below, so that focus is kept.
                            if (tab_5.coreLG.GameCanvas.isPointerIn(buttonX, buttonY - scrollY, 42, 24)) {
                                focusedButton = k;
                                break touchButtons;
                            }
                            buttonX = buttonX + buttonGap + 42;
                        }
                    }
                    if (tab_5.coreLG.GameCanvas.touchMode) {
                        focusedButton = -1;
                    }
                }
            }
        }
        if (tab_5.coreLG.GameCanvas.keys[2]) {
            moved = true;
            if (menuType == 0) {
                // When the opened row is row 0, the index stays put, and the step below only
                // closes the row.
                if (!itemOpened || selected != 0) {
                    selected--;
                }
                if (selected < 0) {
                    // past the first row: go to the previous page if there is one
                    if (tabIndex < GameData.tabItems.length && equals(tab_5.coreLG.GameCanvas.currentMenu) && pageCounts[tabIndex] > 1) {
                        if (currentPages[tabIndex] <= 0) {
                            ActionManager.getInstance().requestItemPage((byte) tabTypeIds[tabIndex], (byte) (pageCounts[tabIndex] - 1));
                        } else {
                            ActionManager.getInstance().requestItemPage((byte) tabTypeIds[tabIndex], (byte) (currentPages[tabIndex] - 1));
                        }
                        tab_5.coreLG.GameCanvas.keys[2] = false;
                        // Returns before the selection is stored or the view re-centred. The
                        // requested page supplies the new rows.
                        return;
                    }
                    // Without paging the selection wraps to the last row, or to no selection when
                    // allowNoSelection is set.
                    selected = itemCount - 1;
                    if (allowNoSelection) {
                        selected = -1;
                    }
                }
            } else {
                selected--;
                // skip separator rows
                if (selected > 0 && menuType == 8 && ((ItemInfo) entries.elementAt(selected)).type == -1) {
                    selected--;
                }
                if (selected < 0) {
                    selected = itemCount - 1;
                    // Only tab 2 of menu type 21 pages through the shop, wrapping from page 0 to
                    // pageCount - 1.
                    if (menuType == 21 && tabIndex == 2 && pageCount > 1) {
                        if (currentPage <= 0) {
                            ActionManager.getInstance().requestShopPage((byte) (pageCount - 1));
                        } else {
                            ActionManager.getInstance().requestShopPage((byte) (currentPage - 1));
                        }
                        tab_5.coreLG.GameCanvas.keys[2] = false;
                        return;
                    }
                    if (allowNoSelection) {
                        selected = -1;
                    }
                }
            }
            // Any key move closes an opened row and restarts the horizontal text scroll of the new
            // row.
            tabSelection[tabIndex] = selected;
            selectionState = 0;
            itemOpened = false;
            scrollStep = rowHeight;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            textScrollTimer = 0;
            textScrollX = 0;
            scrollStep = rowHeight;
            onKeySelect();
            tab_5.coreLG.GameCanvas.keys[2] = false;
        } else if (tab_5.coreLG.GameCanvas.keys[8]) {
            moved = true;
            if (menuType == 0) {
                // Mirrors the backward branch: an opened last row only closes, and going past the
                // end requests the next page.
                if (!itemOpened || selected != itemCount - 1) {
                    selected++;
                }
                if (selected > itemCount - 1) {
                    // past the last row: go to the next page if there is one
                    if (tabIndex < GameData.tabItems.length && equals(tab_5.coreLG.GameCanvas.currentMenu) && pageCounts[tabIndex] > 1) {
                        // From the last page the request wraps back to page 0.
                        if (currentPages[tabIndex] >= pageCounts[tabIndex] - 1) {
                            ActionManager.getInstance().requestItemPage((byte) tabTypeIds[tabIndex], (byte) 0);
                        } else {
                            ActionManager.getInstance().requestItemPage((byte) tabTypeIds[tabIndex], (byte) (currentPages[tabIndex] + 1));
                        }
                        tab_5.coreLG.GameCanvas.keys[8] = false;
                        return;
                    }
                    selected = 0;
                }
            } else {
                selected++;
                // skip separator rows
                if (menuType == 8 && selected < entries.size() - 1 && ((ItemInfo) entries.elementAt(selected)).type == -1) {
                    selected++;
                }
                if (selected > itemCount - 1) {
                    if (menuType == 21 && tabIndex == 2 && pageCount > 1) {
                        if (currentPage >= pageCount - 1) {
                            ActionManager.getInstance().requestShopPage((byte) 0);
                        } else {
                            ActionManager.getInstance().requestShopPage((byte) (currentPage + 1));
                        }
                        tab_5.coreLG.GameCanvas.keys[8] = false;
                        return;
                    }
                    selected = 0;
                }
            }
            tabSelection[tabIndex] = selected;
            selectionState = 0;
            itemOpened = false;
            scrollStep = rowHeight;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            textScrollTimer = 0;
            textScrollX = 0;
            onKeySelect();
            tab_5.coreLG.GameCanvas.keys[8] = false;
        }
        if (moved) {
            // keep the selected row in the middle of the view
            scrollY = selected * rowHeight - viewHeight / 2;
            if (scrollY > maxScroll) {
                scrollY = maxScroll;
            }
            if (scrollY < 0) {
                scrollY = 0;
            }
            // scrollTarget is synced to scrollY only in these cases. Otherwise it keeps its
            // previous value.
            if (selected == itemCount || selected == 0) {
                scrollTarget = scrollY;
            }
        }
        if (tab_5.coreLG.GameCanvas.pointerDown) {
            touchReleased = false;
            // A press starts only inside the list area. Filling the history with the current Y
            // makes the first drag delta 0.
            if (!pressing && tab_5.coreLG.GameCanvas.isPointerIn(listX, listY, viewWidth, viewHeight)) {
                for (int k = 0; k < pointerHistory.length; k++) {
                    pointerHistory[k] = tab_5.coreLG.GameCanvas.pointerY;
                }
                pressY = tab_5.coreLG.GameCanvas.pointerY;
                pressing = true;
                // Remembers whether this press caught a moving flick. Such a press neither
                // long-selects a row nor starts a new flick on release.
                wasScrolling = scrollSpeed != 0;
                scrollSpeed = 0;
            } else if (pressing && !itemOpened) {
                holdTicks++;
                // long press without movement selects the row under the pointer
                if (holdTicks > 5 && pressY == tab_5.coreLG.GameCanvas.pointerY && !wasScrolling) {
                    // Row under the pointer. For example, scrollY 48, pointer Y 100 and listY 40
                    // give (48 + 60) / 24 = 4.
                    selected = (scrollY + tab_5.coreLG.GameCanvas.pointerY - listY) / rowHeight;
                    if (selected >= itemCount) {
                        selected = -1;
                    }
                    onTouchSelect();
                    textScrollTimer = 0;
                    textScrollX = 0;
                    if (scrollY > maxScroll) {
                        scrollY = maxScroll;
                    }
                    itemOpened = false;
                }
                int delta;
                // Delta since the previous sample. Any movement cancels the selection, so a drag
                // never ends as a tap on a row.
                if ((delta = tab_5.coreLG.GameCanvas.pointerY - pointerHistory[0]) != 0 && selected != -1) {
                    selected = -1;
                    selectionState = -1;
                }
                for (int k = pointerHistory.length - 1; k > 0; k--) {
                    pointerHistory[k] = pointerHistory[k - 1];
                }
                pointerHistory[0] = tab_5.coreLG.GameCanvas.pointerY;
                // scrollY is clamped here, while scrollTarget is not, which lets the drag
                // overscroll the ends.
                scrollY -= delta;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                if (scrollY > maxScroll) {
                    scrollY = maxScroll;
                }
                // dragging beyond the ends moves at half speed
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    delta /= 2;
                }
                scrollTarget -= delta;
                int lastX = tab_5.coreLG.GameCanvas.pointerX;
            }
        }
        if (tab_5.coreLG.GameCanvas.pointerReleased && pressing) {
            int delta = tab_5.coreLG.GameCanvas.pointerY - pointerHistory[0];
            tab_5.coreLG.GameCanvas.pointerReleased = false;
            // Counts as a tap when both the last step and the whole movement since the press are
            // under 20 pixels.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(tab_5.coreLG.GameCanvas.pointerY - pressY) < 20) {
                // tap
                scrollSpeed = 0;
                scrollY = scrollTarget;
                pressY = -1000;
                if (!itemOpened) {
                    // A tap on a closed list opens the row under the pointer. A tap below the last
                    // row deselects instead.
                    selected = (scrollY + tab_5.coreLG.GameCanvas.pointerY - listY) / rowHeight;
                    itemOpened = true;
                    if (selected >= itemCount) {
                        selected = -1;
                        itemOpened = false;
                        if (scrollY > maxScroll) {
                            scrollY = maxScroll;
                        }
                        textScrollTimer = 0;
                        textScrollX = 0;
                    }
                    onTouchSelect();
                    holdTicks = 0;
                    clickState = 1;
                    textScrollTimer = 0;
                    textScrollX = 0;
                } else {
                    // When a row is already open, a tap on one of its buttons runs that button and
                    // returns at once.
                    if (menuType == 22) {
                        if (!buttonsHidden && buttons != null) {
                            int size = buttons.size();
                            int buttonX = x + buttonGap;
                            for (int k = 0; k < size; k++) {
                                if (tab_5.coreLG.GameCanvas.isPointerIn(buttonX, buttonY - scrollY, 42, 24)) {
                                    ((GameAction) buttons.elementAt(k)).perform();
                                    tab_5.coreLG.GameCanvas.pointerReleased = false;
                                    tab_5.coreLG.GameCanvas.clearPointerPress();
                                    tab_5.coreLG.GameCanvas.clearPointerDrag();
                                    tab_5.coreLG.GameCanvas.clearKeyStates();
                                    pressing = false;
                                    holdTicks = 0;
                                    tab_5.coreLG.GameCanvas.pointerReleased = false;
                                    return;
                                }
                                buttonX = buttonX + buttonGap + 42;
                            }
                        }
                    } else if (buttons != null) {
                        int size = buttons.size();
                        int buttonX = x + buttonGap;
                        for (int k = 0; k < size; k++) {
                            if (tab_5.coreLG.GameCanvas.isPointerIn(buttonX, buttonY - scrollY, 42, 24)) {
                                ((GameAction) buttons.elementAt(k)).perform();
                                tab_5.coreLG.GameCanvas.pointerReleased = false;
                                tab_5.coreLG.GameCanvas.clearPointerPress();
                                tab_5.coreLG.GameCanvas.clearPointerDrag();
                                tab_5.coreLG.GameCanvas.clearKeyStates();
                                pressing = false;
                                holdTicks = 0;
                                tab_5.coreLG.GameCanvas.pointerReleased = false;
                                return;
                            }
                            buttonX = buttonX + buttonGap + 42;
                        }
                    }
                    // A tap anywhere else closes the opened row.
                    selected = -1;
                    itemOpened = false;
                    if (scrollY > maxScroll) {
                        scrollY = maxScroll;
                    }
                    textScrollTimer = 0;
                    textScrollX = 0;
                }
            } else if (selected != -1 && holdTicks > 5) {
                touchReleased = true;
                holdTicks = 0;
                clickState = 1;
                textScrollTimer = 0;
                textScrollX = 0;
            } else if (selected == -1 && !wasScrolling) {
                touchReleased = true;
                // A drag that overscrolled snaps back to the nearer end rather than flicking.
                if (scrollTarget < 0) {
                    scrollY = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollY = maxScroll;
                } else {
                    // flick: speed from the last pointer samples
                    int swipe;
                    int speed;
                    // The three differences add up to pointerY - pointerHistory[2]. An upward drag
                    // of 15 pixels gives swipe -15, speed -10, and scrollSpeed 1000.
                    if ((swipe = tab_5.coreLG.GameCanvas.pointerY - pointerHistory[0] + (pointerHistory[0] - pointerHistory[1]) + (pointerHistory[1] - pointerHistory[2])) > 10) {
                        speed = 10;
                    } else if (swipe < -10) {
                        speed = -10;
                    } else {
                        speed = 0;
                    }
                    scrollSpeed = -speed * 100;
                }
            }
            // Every release ends the press and resets the hold count, whatever branch ran.
            pressing = false;
            holdTicks = 0;
            tab_5.coreLG.GameCanvas.pointerReleased = false;
        }
    }

    /**
     * itemCount comes from items and is 0 when items is null. The selection resets for the input
     * mode, and the scroll range is rebuilt.
     */
    public final void refreshItems() {
        itemCount = 0;
        if (items != null) {
            itemCount = items.length;
            new StringBuffer("currListLent= ").append(items.length);
            MathUtil.init();
            selected = tab_5.coreLG.GameCanvas.touchMode ? -1 : 0;
        }
        selected = tab_5.coreLG.GameCanvas.touchMode ? -1 : 0;
        resetScroll();
    }

    /**
     * Recomputes the scroll range from itemCount and rowHeight, so callers must set both first.
     */
    private void resetScroll() {
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Restores this tab's saved offset, clamped into 0..maxScroll.
        scrollTarget = scrollY = tabScroll[tabIndex];
        if (scrollTarget < 0) {
            scrollY = 0;
            scrollTarget = 0;
        }
        if (scrollTarget > maxScroll) {
            scrollTarget = scrollY = maxScroll;
        }
        // Also resets the selection and closes any open row, overriding whatever selection the
        // caller set.
        selected = tab_5.coreLG.GameCanvas.touchMode ? -1 : 0;
        MathUtil.init();
        itemOpened = false;
        textScrollTimer = 0;
        textScrollX = 0;
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
        }
    }

    /**
     * Uses the extra list when the last tab is shown with no GameCanvas.selectedObject. Otherwise
     * it uses the tab's own item array.
     */
    public final void loadTab() {
        allowNoSelection = false;
        rowHeight = 24;
        if (tabIndex == tabNames.length - 1 && tab_5.coreLG.GameCanvas.selectedObject == null) {
            itemCount = GameData.extraItems.length + 7;
        } else {
            // Clamps tabIndex to the last index of GameData.tabItems so the array lookup stays in
            // range.
            if (tabIndex > GameData.tabItems.length - 1) {
                tabIndex = GameData.tabItems.length - 1;
            }
            itemCount = GameData.tabItems[tabIndex].length;
        }
        if (tab_5.coreLG.GameCanvas.touchMode) {
            selected = -1;
        } else {
            selected = 0;
        }
        scrollY = 0;
        scrollTarget = 0;
        resetScroll();
    }

    private void loadExtraList() {
        Item[] allItems = GameData.allItems;
        // Seven rows come before the extra items.
        itemCount = 7 + GameData.extraItems.length;
        resetScroll();
    }

    private void loadTabList() {
        // Tab 0 uses the first list, and every other tab uses the second.
        if (tabIndex == 0) {
            itemCount = GameData.firstTabItems.length;
        } else {
            itemCount = GameData.secondTabItems.length;
        }
        resetScroll();
    }

    /**
     * Tabs 0 and 1 use their own lists. Any higher tab uses the seven fixed rows plus the extra
     * items.
     */
    private void loadTabListWithExtra() {
        if (tabIndex == 0) {
            itemCount = GameData.firstTabItems.length;
        } else if (tabIndex == 1) {
            itemCount = GameData.secondTabItems.length;
        } else {
            Item[] allItems = GameData.allItems;
            itemCount = 7 + GameData.extraItems.length;
        }
        resetScroll();
    }

    /**
     * Resets the chat cursor and rebuilds the list range. It keeps a header label of type -9999 at
     * index 0, so the chat list is never empty.
     */
    public final void rebuildChatText() {
        chatCursor = 0;
        if (chatEntries.size() == 0) {
            ItemLabel label;
            (label = new ItemLabel()).type = -9999;
            label.name = "Chat th\u1ebf gi\u1edbi";
            label.desc = "";
            chatEntries.addElement(label);
        }
        // itemCount is set before resetScroll so the scroll range covers every chat entry.
        itemCount = chatEntries.size();
        resetScroll();
        if (chatEntries.size() > 0) {
            chatPreviews = new String[chatEntries.size()];
            for (int k = 0; k < chatEntries.size(); k++) {
                String[] lines;
                // The header gets an empty preview. Each other entry previews the first line of
                // its text, wrapped to textWidth - 10.
                if (k == 0) {
                    lines = new String[]{""};
                } else {
                    lines = Fonts.normal.splitLines(((ItemLabel) chatEntries.elementAt(k)).desc, textWidth - 10);
                }
                chatPreviews[k] = lines[0];
            }
        }
    }
}
