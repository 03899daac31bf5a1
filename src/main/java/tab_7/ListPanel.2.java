/*
 * Drives a scrollable, selectable list panel: it counts its rows from player, equipment or chat
 * data, keeps a scroll position within a computed limit, and turns key and pointer input into row
 * selection, action-button firing, paging requests and fling scrolling. handleInput reads and
 * clears flags in GameCore's shared key and pointer state, so it must run once per frame after
 * that state is filled. Each loader (initTab, refresh, setTabItems, setItemsForMode,
 * loadLevelList, initChat) sets itemCount and then calls clampScroll, which derives maxScroll and
 * restores the tab's saved scroll. Reaching the end of a paged list sends a request through
 * NetworkClient instead of wrapping locally.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class ListPanel implements ActionListener {

    //===========================================================================
    // Rendering geometry
    //===========================================================================
    public int rowOffset;
    /**
     * Used by handleInput as the width of the tap area that closes an open row, with rowOffset as
     * its left edge.
     */
    public int rowCount;
    /**
     * Used as the height of that same tap area, measured from y = 0.
     */
    public int bottomY;
    private int rowHeight;
    /**
     * Scroll position in pixels; handleInput and clampScroll keep it within 0..maxScroll.
     */
    public int scrollOffset;
    /**
     * Largest scroll value, itemCount * rowHeight - clipHeight floored at 0, recomputed in
     * clampScroll.
     */
    private int maxScroll;
    /**
     * Saved scroll value per tab, read by clampScroll to restore a tab's position.
     */
    private int[] itemYs;
    /**
     * Selected row per tab, written after every up or down key move.
     */
    private int[] itemStates;
    public int itemCount;
    private int originX;
    private int originY;
    public int panelWidth;
    private int clipHeight;
    /**
     * Index of the selected row, or -1 when nothing is selected.
     */
    private int selectedIndex;
    private int hoverRow;
    private int dragStartX;
    /**
     * Recent pointer positions, newest at index 0, shifted one slot per dragged frame; the fling
     * estimate reads indices 0 to 2, so it needs at least three slots.
     */
    private int[] bufferSlots;

    //===========================================================================
    // Interaction state
    //===========================================================================
    private boolean dragging;
    /**
     * Set when a drag begins while a fling is still moving, so that drag neither long-presses nor
     * starts a new fling on release.
     */
    private boolean dragFlick;
    public boolean active;
    public boolean chatMode;
    public boolean closed;
    private int countS;
    /**
     * Fling speed set on release: -1000, 0 or 1000.
     */
    private int flingVelocity;
    private int selectedRowHeight;
    public boolean hasPending;
    private boolean expanded;

    //===========================================================================
    // Animation / easing
    //===========================================================================
    private int expandHeight;
    private int dragFrames;
    private boolean inertiaActive;
    private int dragDeltaY;
    /**
     * Scroll value that follows the finger during a drag and may pass the 0..maxScroll bounds,
     * unlike scrollOffset.
     */
    public int scrollY;

    //===========================================================================
    // Data
    //===========================================================================
    public ItemList itemList;
    private String[][] currentItems;
    private ItemList actionMenu;
    private static String[] backLabels;
    private String[] chatPreviews;
    public Item[] equipSlots;
    public ShopEntry[] shopSlots;
    public int[] itemCounts;
    public int[] countValues;
    public int[] tabIds;
    public ItemList entries;

    //===========================================================================
    // Modes & misc
    //===========================================================================
    public int mode;
    public int tabIndex;

    //===========================================================================
    // Paging
    //===========================================================================
    public byte pageIndex;
    public byte pageCount;

    //===========================================================================
    // Menus
    //===========================================================================
    public MenuHandler menuHandler;

    //===========================================================================
    // Action buttons and labels
    //===========================================================================
    public String title;
    public int messageCount;
    private boolean highlighted;
    private int buttonsY;
    private int buttonGap;
    /**
     * Index of the keyboard-focused action button, or -1 for none.
     */
    private int focusIndex;
    private boolean flatMode;
    public static Image goldImage;
    public static Image[] icons;
    public static int cellWidth;

    /**
     * Runs one frame of input. Action buttons are checked first, then up and down keys, then
     * pointer dragging, and finally pointer release, which can be a tap or a fling. Every key or
     * pointer flag it acts on is cleared, so the same press is not handled twice.
     */
    private void handleInput() {
        boolean moved = false;
        int i;
        // action buttons of the selected row
        menuInput:
        if (active) {
            // Buttons respond only when a row is open, selected and has a non-empty action menu,
            // and not in mode 22 while highlighted.
            if (!(!active || selectedIndex == -1 || actionMenu == null || actionMenu.size() == 0 || (mode == 22 && highlighted))) {
                int buttonCount;
                int x;
                int button;
                // Keys 6 and 4 move focus forward and back through the buttons, wrapping at both
                // ends.
                if (GameCore.keyStates[6]) {
                    focusIndex++;
                    if (focusIndex >= actionMenu.size()) {
                        focusIndex = 0;
                    }
                    GameCore.keyStates[6] = false;
                }
                if (GameCore.keyStates[4]) {
                    focusIndex--;
                    if (focusIndex  < 0) {
                        focusIndex = actionMenu.size() - 1;
                    }
                    GameCore.keyStates[4] = false;
                }
                // Keys 12 and 5 fire the focused button. Like keys 6 and 4, they are cleared
                // here.
                if (GameCore.keyStates[12] || GameCore.keyStates[5]) {
                    if (focusIndex >= 0) {
                        ((MenuItem) actionMenu.elementAt(focusIndex)).fire();
                    }
                    GameCore.keyStates[12] = false;
                    GameCore.keyStates[5] = false;
                }
                // Buttons are 42x24 and laid out left to right from rowOffset + buttonGap with
                // buttonGap between them, shifted up by the scroll. Example: with buttonGap 6,
                // button 1 starts at rowOffset + 54.
                if (GameCore.pointerPressed) {
                    buttonCount = actionMenu.size();
                    x = rowOffset + buttonGap;
                    for (button = 0; button < buttonCount; button++) {
                        if (GameCore.hitTest(x, buttonsY - scrollOffset, 42, 24)) {
                            ((MenuItem) actionMenu.elementAt(button)).fire();
                            GameCore.pointerPressed = false;
                            GameCore.clearKeys();
                            GameCore.clearPointer();
                            GameCore.resetDrag();
                            // Leaving the labelled block skips the close-row check and the
                            // held-pointer focus pass for this frame.
                            break menuInput;
                        }
                        x = x + buttonGap + 42;
                    }
                    // A press that misses every button but falls in the panel area closes the open
                    // row and clears all drag state.
                    if (GameCore.hitTest(rowOffset, 0, rowCount, bottomY) && active) {
                        active = false;
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        selectedIndex = -1;
                        dragDeltaY = 0;
                        expandHeight = 0;
                        dragging = false;
                        GameCore.pointerPressed = false;
                        GameCore.clearKeys();
                        GameCore.clearPointer();
                        GameCore.resetDrag();
                    }
                }
                // While the pointer is held over a button, that button takes the focus, which
                // gives visible feedback before release.
                if (GameCore.pointerHeld) {
                    buttonCount = actionMenu.size();
                    x = rowOffset + buttonGap;
                    for (button = 0; button < buttonCount; button++) {
                        if (GameCore.hitTest(x, buttonsY - scrollOffset, 42, 24)) {
                            focusIndex = button;
                            break menuInput;
                        }
                        x = x + buttonGap + 42;
                    }
                }
                if (GameCore.cancelFocus) {
                    focusIndex = -1;
                }
            }
        }
        //==============================================================================
        /*
            chay len
        */
        //==============================================================================
        if (GameCore.keyStates[2]) {
            moved = true;
            // Mode 0 is the paged item list: when the row is open on row 0, the key does not move
            // the selection, so it cannot wrap.
            if (mode == 0) {
                if (!active || selectedIndex != 0) {
                    selectedIndex--;
                }
                if (selectedIndex < 0) {
                    // On a tab that has several item pages, the panel asks the server for the
                    // previous page, wrapping to itemCounts - 1, and returns without moving
                    // locally; the new data is expected to reload the list.
                    if (tabIndex < Player.itemLists.length && equals(GameCore.currentPanel) && itemCounts[tabIndex] > 1) {
                        if (countValues[tabIndex] <= 0) {
                            NetworkClient.instance().sendItemCount((byte) tabIds[tabIndex], (byte) (itemCounts[tabIndex] - 1));
                        } else {
                            NetworkClient.instance().sendItemCount((byte) tabIds[tabIndex], (byte) (countValues[tabIndex] - 1));
                        }
                        GameCore.keyStates[2] = false;
                        return;
                    }
                    selectedIndex = itemCount - 1;
                    // In flat mode, wrapping past the top leaves no row selected.
                    if (flatMode) {
                        selectedIndex = -1;
                    }
                }
            } else {
                selectedIndex--;
                ListNode pe;
                // In mode 8, an entry whose value is -1 is skipped by one extra step. Index 0 is
                // never skipped this way.
                if (selectedIndex > 0 && mode == 8) {
                    pe = (ListNode) entries.elementAt(selectedIndex);
                    if (pe.value == -1) {
                        selectedIndex--;
                    }
                }
                if (selectedIndex < 0) {
                    selectedIndex = itemCount - 1;
                    // Mode 21 on tab 2 pages through the server instead of wrapping, going from
                    // page 0 to pageCount - 1.
                    if (mode == 21 && tabIndex == 2 && pageCount > 1) {
                        if (pageIndex <= 0) {
                            NetworkClient.instance().sendPage((byte) (pageCount - 1));
                        } else {
                            NetworkClient.instance().sendPage((byte) (pageIndex - 1));
                        }
                        GameCore.keyStates[2] = false;
                        return;
                    }
                    if (flatMode) {
                         selectedIndex = -1;
                    }
                }
            }
            // After any local move, the panel remembers the row for this tab and collapses the
            // open row before openSubList is called.
            itemStates[tabIndex] = selectedIndex;
            hoverRow = 0;
            active = false;
            selectedRowHeight = rowHeight;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
             expandHeight = 0;
             dragDeltaY = 0;
             selectedRowHeight = rowHeight;
            openSubList();
            GameCore.keyStates[2] = false;
        } else {
            //==============================================================================
            /*
                chay xuong
            */
            //==============================================================================
            if (GameCore.keyStates[8]) {
                moved = true;
                if (mode == 0) {
                    // Mirrors the up key: an open last row stays put, and otherwise moving past
                    // the end asks for the next page, going from the last page back to 0, or wraps
                    // to row 0.
                    if (!active || selectedIndex != itemCount - 1) {
                        selectedIndex++;
                    }
                    if (selectedIndex > itemCount - 1) {
                        if (tabIndex < Player.itemLists.length && equals(GameCore.currentPanel) && itemCounts[tabIndex] > 1) {
                            if (countValues[tabIndex] >= itemCounts[tabIndex] - 1) {
                                NetworkClient.instance().sendItemCount((byte) tabIds[tabIndex], (byte) 0);
                            } else {
                                NetworkClient.instance().sendItemCount((byte) tabIds[tabIndex], (byte) (countValues[tabIndex] + 1));
                            }
                            GameCore.keyStates[8] = false;
                            return;
                        }
                        selectedIndex = 0;
                    }
                } else {
                    selectedIndex++;
                    ListNode pe;
                    // The extra skip happens only while selectedIndex < entries.size() - 1, so the
                    // final entry is never skipped.
                    if (mode == 8 && selectedIndex < entries.size() - 1) {
                        pe = (ListNode) entries.elementAt(selectedIndex);
                        if (pe.value == -1) {
                            selectedIndex++;
                        }
                    }
                    if (selectedIndex > itemCount - 1) {
                        if (mode == 21 && tabIndex == 2 && pageCount > 1) {
                            if (pageIndex >= (pageCount - 1)) {
                                NetworkClient.instance().sendPage((byte) 0);
                            } else {
                                   NetworkClient.instance().sendPage((byte) (pageIndex + 1));
                                }
                                GameCore.keyStates[8] = false;
                                return;
                        }
                        selectedIndex = 0;
                    }
                }
                itemStates[tabIndex] = selectedIndex;
                hoverRow = 0;
                active = false;
                selectedRowHeight = rowHeight;
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                expandHeight = 0;
                dragDeltaY = 0;
                openSubList();
                GameCore.keyStates[8] = false;
            }
        }
        if (moved) {
            // Centres the selected row in the view, then clamps. Example: row 10, rowHeight 24,
            // clipHeight 200 gives 240 - 100 = 140.
            scrollOffset = selectedIndex * rowHeight - clipHeight / 2;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            // scrollY is synced to the clamped value only when the selection lands on the first
            // row or equals itemCount.
            if (selectedIndex == itemCount || selectedIndex == 0) {
                scrollY = scrollOffset;
            }
        }
        if (GameCore.pointerHeld) {
            inertiaActive = false;
            // A drag starts only inside the panel's clip area; all history slots are filled with
            // the current x so the first delta is zero.
            if (!dragging && GameCore.hitTest(originX, originY, panelWidth, clipHeight)) {
                for (i = 0; i < bufferSlots.length; i++) {
                    bufferSlots[i] = GameCore.pointerX;
                }
                dragStartX = GameCore.pointerX;
                dragging = true;
                dragFlick = false;
                if (flingVelocity != 0) {
                    dragFlick = true;
                }
                flingVelocity = 0;
            } else if (dragging && !active) {
                dragFrames++;
                // Held for more than 5 frames with x unchanged since the drag began, and not a
                // flick: this counts as a long press and selects the row under the computed
                // offset.
                if (dragFrames > 5 && dragStartX == GameCore.pointerX && !dragFlick) {
                    // Row = (scroll + pointerX - originY) / rowHeight; any value at or beyond
                    // itemCount means no row.
                    selectedIndex = (scrollOffset + GameCore.pointerX - originY) / rowHeight;
                    if (selectedIndex >= itemCount) {
                        selectedIndex = -1;
                    }
                    updateHoverRow();
                    dragDeltaY = 0;
                    expandHeight = 0;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    active = false;
                }
                // Movement since the last frame; any movement cancels the current selection.
                i = GameCore.pointerX - bufferSlots[0];
                if (i != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                    hoverRow = -1;
                }
                for (int j = bufferSlots.length - 1; j > 0; j--) {
                    bufferSlots[j] = bufferSlots[j - 1];
                }
                bufferSlots[0] = GameCore.pointerX;
                scrollOffset -= i;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                // When scrollY is already past either end, the movement is halved so the list
                // drags at half speed. Example: delta 8 at scrollY -5 gives scrollY -9.
                if (scrollY < 0 || scrollY > maxScroll) {
                    i /= 2;
                }
                scrollY -= i;
                int j = GameCore.pointerDelta;
            }
        }
        int k;
        if (GameCore.pointerPressed && dragging) {
            k = GameCore.pointerX - bufferSlots[0];
            GameCore.pointerPressed = false;
            // A release counts as a tap when both the last-frame movement and the total movement
            // since the press are under 20 pixels.
            if (MathUtil.abs(k) < 20 && MathUtil.abs(GameCore.pointerX - dragStartX) < 20) {
                flingVelocity = 0;
                scrollOffset = scrollY;
                // Moving dragStartX to -1000 keeps the long-press check from matching the old
                // press position.
                dragStartX = -1000;
                // A tap with no open row opens the row under the pointer, or opens nothing when
                // the tap falls below the last row.
                if (!active) {
                    selectedIndex = (scrollOffset + GameCore.pointerX - originY) / rowHeight;
                    active = true;
                    if (selectedIndex >= itemCount) {
                        selectedIndex = -1;
                        active = false;
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        dragDeltaY = 0;
                        expandHeight = 0;
                    }
                    updateHoverRow();
                    dragFrames = 0;
                    countS = 1;
                    dragDeltaY = 0;
                    expandHeight = 0;
                } else {
                    int menuSize;
                    int buttonX;
                    int button;
                    // A tap on an open row fires the button it hits. In mode 22 buttons only
                    // respond when not highlighted; a tap that misses every button closes the row.
                    if (mode == 22) {
                        if (!highlighted && actionMenu != null) {
                            menuSize = actionMenu.size();
                            buttonX = rowOffset + buttonGap;
                            for (button = 0; button < menuSize; button++) {
                                if (GameCore.hitTest(buttonX, buttonsY - scrollOffset, 42, 24)) {
                                    ((MenuItem) actionMenu.elementAt(button)).fire();
                                    GameCore.pointerPressed = false;
                                    GameCore.clearKeys();
                                    GameCore.clearPointer();
                                    GameCore.resetDrag();
                                    dragging = false;
                                    dragFrames = 0;
                                    GameCore.pointerPressed = false;
                                    return;
                                }
                                buttonX = buttonX + buttonGap + 42;
                            }
                        }
                    } else if (actionMenu != null) {
                        menuSize = actionMenu.size();
                        buttonX = rowOffset + buttonGap;
                        for (button = 0; button < menuSize; button++) {
                            if (GameCore.hitTest(buttonX, buttonsY - scrollOffset, 42, 24)) {
                                ((MenuItem) actionMenu.elementAt(button)).fire();
                                GameCore.pointerPressed = false;
                                GameCore.clearKeys();
                                GameCore.clearPointer();
                                GameCore.resetDrag();
                                dragging = false;
                                dragFrames = 0;
                                GameCore.pointerPressed = false;
                                return;
                            }
                            buttonX = buttonX + buttonGap + 42;
                        }
                    }
                    selectedIndex = -1;
                    active = false;
                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }
                    dragDeltaY = 0;
                    expandHeight = 0;
                }
            } else if (selectedIndex != -1 && dragFrames > 5) {
                inertiaActive = true;
                dragFrames = 0;
                countS = 1;
                dragDeltaY = 0;
                expandHeight = 0;
            } else if (selectedIndex == -1 && !dragFlick) {
                inertiaActive = true;
                // After an overshoot, the release snaps back to the nearest end instead of
                // flinging.
                if (scrollY < 0) {
                    scrollOffset = 0;
                } else if (scrollY > maxScroll) {
                    scrollOffset = maxScroll;
                } else {
                    // The terms sum to pointerX - bufferSlots[2], the movement over about three
                    // frames. Example: x 100 with slots 90, 85, 80 gives 20, so direction is 10
                    // and flingVelocity is -1000.
                    int velocity = GameCore.pointerX - bufferSlots[0] + (bufferSlots[0] - bufferSlots[1]) + (bufferSlots[1] - bufferSlots[2]);
                    int direction;
                    if (velocity > 10) {
                          direction = 10;
                     } else if (velocity < -10) {
                             direction = -10;
                       } else {
                           direction = 0;
                          }
                    flingVelocity = -direction * 100;
                }
            }
            dragging = false;
            dragFrames = 0;
            GameCore.pointerPressed = false;
        }
    }

    /**
     * Rebuilds the row count from equipSlots, with 0 when it is null. Through clampScroll it also
     * resets the selection, restores the tab's scroll and closes any open row.
     */
    public final void refresh() {
        itemCount = 0;
        if (equipSlots != null) {
            itemCount = equipSlots.length;
            new StringBuffer("currListLent= ").append(equipSlots.length);
            MathUtil.reset();
            selectedIndex = (GameCore.cancelFocus) ? -1 : 0;
        }
        selectedIndex = (GameCore.cancelFocus) ? -1 : 0;
        clampScroll();
    }

    /**
     * Recomputes maxScroll from itemCount, restores the tab's saved scroll from itemYs and clamps
     * scrollOffset and scrollY to 0..maxScroll. Example: 12 rows of 24 in a 200-pixel clip give
     * maxScroll 88. It also resets the selection to 0, or to -1 when focus is cancelled, and
     * closes any open row. Every loader calls it last, so it replaces any selection or scroll the
     * caller set.
     */
    private void clampScroll() {
        maxScroll = itemCount * rowHeight - clipHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollOffset = itemYs[tabIndex];
        scrollY = scrollOffset;
        if (scrollY < 0) {
            scrollOffset = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll) {
            scrollOffset = maxScroll;
            scrollY = maxScroll;
        }
        selectedIndex = (GameCore.cancelFocus) ? -1 : 0;
        MathUtil.reset();
        active = false;
        dragDeltaY = 0;
        expandHeight = 0;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    /**
     * Sets a 24-pixel row height and counts rows for the current tab. The last tab, when no
     * current item is set, shows the equipment list plus 7 extra rows; other tabs use their item
     * list, with tabIndex clamped to the last list. Assumes currentItems is set and
     * Player.itemLists is not empty.
     */
    public final void initTab() {
        flatMode = false;
        rowHeight = 24;
        if (tabIndex == currentItems.length - 1 && GameCore.currentItem == null) {
            itemCount = Player.equipItems.length + 7;
        } else {
            if (tabIndex > Player.itemLists.length - 1) {
                tabIndex = Player.itemLists.length - 1;
            }
            itemCount = Player.itemLists[tabIndex].length;
        }
        if (GameCore.cancelFocus) {
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        // These zero values are replaced by the saved per-tab scroll that clampScroll restores.
        scrollOffset = 0;
        scrollY = 0;
        clampScroll();
    }

    /**
     * Row count is the equipment length plus 7, matching the last-tab count used in initTab.
     */
    private void loadLevelList() {
        Item[] equips = Player.questItems;
        itemCount = 7 + Player.equipItems.length;
        clampScroll();
    }

    /**
     * Tab 0 shows the bag items; any other tab shows the shop items.
     */
    private void setTabItems() {
        if (tabIndex == 0) {
            itemCount = Player.bagItems.length;
        } else {
            itemCount = Player.shopItems.length;
        }
        clampScroll();
    }

    /**
     * Tabs 0 and 1 show the bag and shop items; any higher tab shows the equipment plus 7 rows.
     */
    private void setItemsForMode() {
        if (tabIndex == 0) {
            itemCount = Player.bagItems.length;
        } else if (tabIndex == 1) {
            itemCount = Player.shopItems.length;
        } else {
            Item[] equips = Player.questItems;
            itemCount = 7 + Player.equipItems.length;
        }
        clampScroll();
    }

    /**
     * Builds the chat list. When it is empty, a placeholder entry with id -9999 and a fixed name
     * is added, so there is always at least one row. chatPreviews gets one entry per message
     * holding the first wrapped line of its text.
     */
    public final void initChat() {
        messageCount = 0;
        if (itemList.size() == 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.id = -9999;
            chatMessage.name = "Chat th\u1ebf gi\u1edbi";
            chatMessage.text = "";
            itemList.addElement(chatMessage);
        }
        itemCount = itemList.size();
        clampScroll();
        if (itemList.size() > 0) {
            chatPreviews = new String[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                String[] lines;
                // Row 0 always gets an empty preview, whether it is the placeholder or a real
                // message.
                if (i == 0) {
                    lines = new String[]{""};
                } else {
                    // Wrapped 10 pixels narrower than a cell to leave a margin; only the first
                    // line is kept, which assumes wrap returns at least one line.
                    lines = TextWrapper.normal.wrap(((ChatMessage) itemList.elementAt(i)).text, cellWidth - 10);
                }
                chatPreviews[i] = lines[0];
            }
        }
    }

}
