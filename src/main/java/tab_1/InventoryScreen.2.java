package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

/**
 * Scrollable list screen with an expandable selected row (`active2`) and a row of 42x24 action
 * buttons under it. `pageSize` is the scroll offset that is always kept within 0..`maxScroll`;
 * `scrollY` follows it but may overshoot while dragging. `selectedRow` == -1 means no row is
 * selected.
 */
public final class InventoryScreen implements ResultListener
{

    public int contentRight;
    public int width;
    public int height;
    private int rowHeight;
    public int pageSize;
    public int scrollY;
    private int maxScroll;
    private int[] itemPositions;
    public int menuType;
    public int categoryIndex;
    private String[][] currentItems;
    public int[] levels;
    public int[] counts;
    public int itemCount;
    private int[] firedSlots;
    public CardSlot[] equipSlots;
    public Item[] equipItems;
    public static Image iconImage2;
    public byte currentPage;
    public byte subCount;
    public static int screenWidth;
    private int viewX;
    private int viewY;
    public int viewWidth;
    private int viewHeight;
    private int selectedRow;
    private int srollIndex;
    private boolean menuFlag;
    public boolean enabled;
    public boolean shown;
    private int holdTicks;
    private int touchStartY;
    private int[] touchHistory;
    private boolean dragging;
    private boolean wasScrolling;
    private int tapState;
    private int scrollVelocity;
    public String title;
    public int contentHeight;
    private boolean touchReleased;
    private boolean altHighlight;
    private int buttonRowY;
    private int animTarget;
    private int focusedButton;
    private int animAlpha;
    private int animSpeed;
    public MenuList actionInfo;
    public static Image[] icons;
    private boolean pressed;
    public boolean active2;
    public boolean showDetails;
    private String[] chatLines;
    private MenuList buttons;
    public ColorMenu popupMenu;
    private static String[] exitLabels;
    public MenuList inventoryMenu;
    private int selectedRowHeight;
    public int[] tabIds;

    /**
     * Runs once per frame. It reads and clears the key flags and pointer flags of `Game` so that a
     * press is handled only once.
     */
    private void updateInput()
    {
        boolean flag = false;
        // A break out of this block skips only the remaining button checks; key and list-drag
        // handling below still run in the same frame.
        buttonInput:
        {
            // Action buttons of the expanded row: left/right keys move the focus, a tap fires one
            if (active2 && selectedRow != -1 && buttons != null && buttons.size() != 0 && (menuType != 22 || !altHighlight))
            {
                if (Game.keyDown[6])
                {
                    focusedButton++;
                    if (focusedButton >= buttons.size())
                    {
                        focusedButton = 0;
                    }
                    Game.keyDown[6] = false;
                }
                if (Game.keyDown[4])
                {
                    focusedButton--;
                    if (focusedButton < 0)
                    {
                        focusedButton = buttons.size() - 1;
                    }
                    Game.keyDown[4] = false;
                }
                if (Game.keyDown[12] || Game.keyDown[5])
                {
                    ((MenuItem) buttons.elementAt(focusedButton)).activate();
                }
                if (Game.pointerTapped)
                {
                    int size = buttons.size();
                    int x = contentRight + animTarget;
                    for (int k = 0; k < size; k++)
                    {
                        // Buttons sit side by side with a gap of `animTarget` pixels. With
                        // `contentRight`=10 and `animTarget`=4, they start at x=14, 60, 106. Their
                        // y follows the list scroll.
                        if (Game.hitTest(x, buttonRowY - pageSize, 42, 24))
                        {
                            ((MenuItem) buttons.elementAt(k)).activate();
                            Game.pointerTapped = false;
                            Game.consumeTap();
                            Game.consumeRelease();
                            Game.consumeHold();
                            break buttonInput;
                        }
                        x = x + animTarget + 42;
                    }
                    // A tap inside the content that hits no button collapses the expanded row.
                    if (Game.hitTest(contentRight, 0, width, height) && active2)
                    {
                        active2 = false;
                        if (pageSize > maxScroll)
                            pageSize = maxScroll;
                        selectedRow = -1;
                        animSpeed = 0;
                        animAlpha = 0;
                        dragging = false;
                        Game.pointerTapped = false;
                        Game.consumeTap();
                        Game.consumeRelease();
                        Game.consumeHold();
                    }
                }
                // Holding the pointer over a button only moves the focus; the button fires on the
                // tap.
                if (Game.pointerDown)
                {
                    int size = buttons.size();
                    int x = contentRight + animTarget;
                    for (int k = 0; k < size; k++)
                    {
                        if (Game.hitTest(x, buttonRowY - pageSize, 42, 24))
                        {
                            focusedButton = k;
                            break buttonInput;
                        }
                        x = x + animTarget + 42;
                    }
                }
                if (Game.touchCancelled)
                {
                    focusedButton = -1;
                }
            }
        }
        if (Game.keyDown[2])
        {
            flag = true;
            if (menuType == 0)
            {
                // While row 0 is expanded, this key does not move the selection; it only collapses
                // the row.
                if (!active2 || selectedRow != 0)
                    selectedRow--;
                if (selectedRow < 0)
                {
                    // In menu type 0, stepping above the first row asks the server to cycle this
                    // category's count instead of wrapping. The request is skipped when `levels`
                    // is 1 or less.
                    if (categoryIndex < Boss.itemGroups.length && equals(Game.selectedName) && levels[categoryIndex] > 1)
                    {
                        // The count cycles downwards with wrap-around. With `levels`=3, counts 0
                        // becomes 2 and 2 becomes 1.
                        if (counts[categoryIndex] <= 0)
                            NetworkClient.getInstance().setItemCount((byte) tabIds[categoryIndex], (byte) (levels[categoryIndex] - 1));
                        else
                            NetworkClient.getInstance().setItemCount((byte) tabIds[categoryIndex], (byte) (counts[categoryIndex] - 1));
                        // Returns with the key consumed and the selection left unchanged.
                        Game.keyDown[2] = false;
                        return;
                    }
                    selectedRow = itemCount - 1;
                    if (menuFlag)
                        selectedRow = -1;
                }
            }
            else
            {
                selectedRow--;
                // Skips at most one row whose `flagA` is -1. Row 0 is never skipped.
                if (selectedRow > 0 && menuType == 8 && ((CharacterInfo) inventoryMenu.elementAt(selectedRow)).flagA == -1)
                    selectedRow--;
                if (selectedRow < 0)
                {
                    selectedRow = itemCount - 1;
                    // In menu type 21, tab 2, with several pages, wrapping past the top requests
                    // the previous page instead, cycling from page 0 to the last page.
                    if (menuType == 21 && categoryIndex == 2 && subCount > 1)
                    {
                        if (currentPage <= 0)
                            NetworkClient.getInstance().setPage((byte) (subCount - 1));
                        else
                            NetworkClient.getInstance().setPage((byte) (currentPage - 1));
                        Game.keyDown[2] = false;
                        return;
                    }
                    if (menuFlag)
                        selectedRow = -1;
                }
            }
            // Remembers the selection per category.
            firedSlots[categoryIndex] = selectedRow;
            srollIndex = 0;
            active2 = false;
            selectedRowHeight = rowHeight;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            animSpeed = 0;
            animAlpha = 0;
            selectedRowHeight = rowHeight;
            onSelectionChanged();
            Game.keyDown[2] = false;
        }
        else if (Game.keyDown[8])
        {
            flag = true;
            if (menuType == 0)
            {
                // While the last row is expanded, this key only collapses it.
                if (!active2 || selectedRow != itemCount - 1)
                    selectedRow++;
                if (selectedRow > itemCount - 1)
                {
                    if (categoryIndex < Boss.itemGroups.length && equals(Game.selectedName) && levels[categoryIndex] > 1)
                    {
                        // The count cycles upwards. With `levels`=3, counts 2 becomes 0.
                        if (counts[categoryIndex] >= levels[categoryIndex] - 1)
                            NetworkClient.getInstance().setItemCount((byte) tabIds[categoryIndex], (byte) 0);
                        else
                            NetworkClient.getInstance().setItemCount((byte) tabIds[categoryIndex], (byte) (counts[categoryIndex] + 1));
                        Game.keyDown[8] = false;
                        return;
                    }
                    selectedRow = 0;
                }
            }
            else
            {
                selectedRow++;
                // Skips one row whose `flagA` is -1, but never the last row.
                if (menuType == 8 && selectedRow < inventoryMenu.size() - 1 && ((CharacterInfo) inventoryMenu.elementAt(selectedRow)).flagA == -1)
                    selectedRow++;
                if (selectedRow > itemCount - 1)
                {
                    if (menuType == 21 && categoryIndex == 2 && subCount > 1)
                    {
                        if (currentPage >= subCount - 1)
                            NetworkClient.getInstance().setPage((byte) 0);
                        else
                            NetworkClient.getInstance().setPage((byte) (currentPage + 1));
                        Game.keyDown[8] = false;
                        return;
                    }
                    selectedRow = 0;
                }
            }
            firedSlots[categoryIndex] = selectedRow;
            srollIndex = 0;
            active2 = false;
            selectedRowHeight = rowHeight;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            animSpeed = 0;
            animAlpha = 0;
            onSelectionChanged();
            Game.keyDown[8] = false;
        }
        // With `rowHeight` 24, row 10 and `viewHeight` 120, `pageSize` = 240 - 60 = 180 before
        // clamping.
        if (flag)
        {
            // Keep the selected row roughly centred in the view
            pageSize = selectedRow * rowHeight - viewHeight / 2;
            if (pageSize > maxScroll)
                pageSize = maxScroll;
            if (pageSize < 0)
                pageSize = 0;
            // Only here does `scrollY` jump at once; for other rows only `pageSize` changes.
            if (selectedRow == itemCount || selectedRow == 0)
                scrollY = pageSize;
        }
        if (Game.pointerDown)
        {
            touchReleased = false;
            if (!dragging && Game.hitTest(viewX, viewY, viewWidth, viewHeight))
            {
                // Start of a drag: fill the pointer history with the current position
                for (int k = 0; k < touchHistory.length; k++)
                {
                    touchHistory[k] = Game.pointerY;
                }
                touchStartY = Game.pointerY;
                dragging = true;
                // A touch that stops a running fling must not select a row on hold.
                wasScrolling = scrollVelocity != 0;
                scrollVelocity = 0;
            }
            else if (dragging && !active2)
            {
                holdTicks++;
                // Long press: more than 5 frames at the exact starting y.
                if (holdTicks > 5 && touchStartY == Game.pointerY && !wasScrolling)
                {
                    // With `pageSize` 48, `pointerY` 100, `viewY` 40: (48 + 60) / 24 = row 4. A
                    // point below the last row gives -1.
                    selectedRow = (pageSize + Game.pointerY - viewY) / rowHeight;
                    if (selectedRow >= itemCount)
                        selectedRow = -1;
                    onTouchSelect();
                    animSpeed = 0;
                    animAlpha = 0;
                    if (pageSize > maxScroll)
                        pageSize = maxScroll;
                    active2 = false;
                }
                int delta = Game.pointerY - touchHistory[0];
                // Any movement cancels the selection.
                if (delta != 0 && selectedRow != -1)
                {
                    selectedRow = -1;
                    srollIndex = -1;
                }
                // Shifts the history so that index 0 holds the newest sample.
                for (int k = touchHistory.length - 1; k > 0; k--)
                {
                    touchHistory[k] = touchHistory[k - 1];
                }
                touchHistory[0] = Game.pointerY;
                // `pageSize` stays clamped while `scrollY` may overshoot the ends.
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
        if (Game.pointerTapped && dragging)
        {
            int delta = Game.pointerY - touchHistory[0];
            Game.pointerTapped = false;
            // Counts as a tap only if the pointer moved under 20 px in the last frame and since
            // the drag started.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerY - touchStartY) < 20)
            {
                scrollVelocity = 0;
                // Stops the list where it currently shows, ending any overshoot.
                pageSize = scrollY;
                touchStartY = -1000;
                if (!active2)
                {
                    selectedRow = (pageSize + Game.pointerY - viewY) / rowHeight;
                    active2 = true;
                    // A tap below the last row selects nothing and keeps the list collapsed.
                    if (selectedRow >= itemCount)
                    {
                        selectedRow = -1;
                        active2 = false;
                        if (pageSize > maxScroll)
                            pageSize = maxScroll;
                        animSpeed = 0;
                        animAlpha = 0;
                    }
                    onTouchSelect();
                    holdTicks = 0;
                    tapState = 1;
                    animSpeed = 0;
                    animAlpha = 0;
                }
                else
                {
                    // Menu type 22 with `altHighlight` has no buttons, so a tap there just
                    // collapses the row.
                    if (menuType == 22)
                    {
                        if (!altHighlight && buttons != null)
                        {
                            int size = buttons.size();
                            int x = contentRight + animTarget;
                            for (int k = 0; k < size; k++)
                            {
                                if (Game.hitTest(x, buttonRowY - pageSize, 42, 24))
                                {
                                    ((MenuItem) buttons.elementAt(k)).activate();
                                    Game.pointerTapped = false;
                                    Game.consumeTap();
                                    Game.consumeRelease();
                                    Game.consumeHold();
                                    dragging = false;
                                    holdTicks = 0;
                                    Game.pointerTapped = false;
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
                            if (Game.hitTest(x, buttonRowY - pageSize, 42, 24))
                            {
                                ((MenuItem) buttons.elementAt(k)).activate();
                                Game.pointerTapped = false;
                                Game.consumeTap();
                                Game.consumeRelease();
                                Game.consumeHold();
                                dragging = false;
                                holdTicks = 0;
                                Game.pointerTapped = false;
                                return;
                            }
                            x = x + animTarget + 42;
                        }
                    }
                    // A tap on the expanded list that hits no button collapses the row.
                    selectedRow = -1;
                    active2 = false;
                    if (pageSize > maxScroll)
                        pageSize = maxScroll;
                    animSpeed = 0;
                    animAlpha = 0;
                }
            }
            else if (selectedRow != -1 && holdTicks > 5)
            {
                touchReleased = true;
                holdTicks = 0;
                tapState = 1;
                animSpeed = 0;
                animAlpha = 0;
            }
            else if (selectedRow == -1 && !wasScrolling)
            {
                touchReleased = true;
                // Release while overshooting snaps the target back to the nearest end.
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
                    // The three differences telescope to `pointerY` - `touchHistory[2]`. For
                    // example, 130 - 100 = 30 > 10 gives a step of 10. This needs a history of at
                    // least 3 samples.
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
                    // The speed is only ever -1000, 0 or 1000, opposite to the finger's direction.
                    scrollVelocity = -step * 100;
                }
            }
            dragging = false;
            holdTicks = 0;
            Game.pointerTapped = false;
        }
    }

    /**
     * The row count comes from `equipItems`, or 0 when it is null. When touch is cancelled,
     * nothing starts selected.
     */
    public final void resetList()
    {
        itemCount = 0;
        if (equipItems != null)
        {
            itemCount = equipItems.length;
            (new StringBuffer("currListLent= ")).append(equipItems.length);
            MathUtil.init();
            selectedRow = Game.touchCancelled ? -1 : 0;
        }
        selectedRow = Game.touchCancelled ? -1 : 0;
        clampScroll();
    }

    /**
     * Recomputes the scroll range and restores the saved offset for the current category. Also
     * collapses any expanded row.
     */
    private void clampScroll()
    {
        // 10 rows of 24 in a 120 px view give `maxScroll` = 120. A list shorter than the view
        // cannot scroll.
        maxScroll = itemCount * rowHeight - viewHeight;
        if (maxScroll < 0)
            maxScroll = 0;
        // Needs `categoryIndex` to be within `itemPositions`.
        scrollY = pageSize = itemPositions[categoryIndex];
        if (scrollY < 0)
        {
            pageSize = 0;
            scrollY = 0;
        }
        if (scrollY > maxScroll)
            scrollY = pageSize = maxScroll;
        selectedRow = Game.touchCancelled ? -1 : 0;
        MathUtil.init();
        active2 = false;
        animSpeed = 0;
        animAlpha = 0;
        if (pageSize > maxScroll)
            pageSize = maxScroll;
    }

    /**
     * Sets up the current tab's rows, then its scroll range.
     */
    public final void setupTab()
    {
        menuFlag = false;
        // Must be set before `clampScroll`, because `maxScroll` depends on it.
        rowHeight = 24;
        // With no active menu, the last tab lists the spare items plus 7 fixed rows.
        if (categoryIndex == currentItems.length - 1 && Game.activeMenu == null)
            itemCount = Boss.spareItems.length + 7;
        else
        {
            // Pulls an out-of-range category back to the last item group, so the array access
            // below stays in bounds.
            if (categoryIndex > Boss.itemGroups.length - 1)
                categoryIndex = Boss.itemGroups.length - 1;
            itemCount = Boss.itemGroups[categoryIndex].length;
        }
        if (Game.touchCancelled)
            selectedRow = -1;
        else
            selectedRow = 0;
        pageSize = 0;
        scrollY = 0;
        clampScroll();
    }

    private void setupSystemTab()
    {
        Item[] aitem = Boss.spareRefs;
        itemCount = 7 + Boss.spareItems.length;
        clampScroll();
    }

    private void setupShopTab()
    {
        // Category 0 lists `stockItems`; every other category lists `altStockItems`.
        if (categoryIndex == 0)
            itemCount = Boss.stockItems.length;
        else
            itemCount = Boss.altStockItems.length;
        clampScroll();
    }

    private void setupTabByIndex()
    {
        // Categories 0 and 1 are the two stock lists. Any other index shows the spare items plus 7
        // fixed rows.
        if (categoryIndex == 0)
            itemCount = Boss.stockItems.length;
        else if (categoryIndex == 1)
            itemCount = Boss.altStockItems.length;
        else
        {
            Item[] aitem = Boss.spareRefs;
            itemCount = 7 + Boss.spareItems.length;
        }
        clampScroll();
    }

    /**
     * Builds one display line per entry in `actionInfo`.
     */
    public final void buildChatLines()
    {
        contentHeight = 0;
        // An empty list gets one placeholder entry with code -9999, so the list always has at
        // least one row.
        if (actionInfo.size() == 0)
        {
            MenuInfo info = new MenuInfo();
            info.code = -9999;
            info.label = "Chat th\u1EBF gi\u1EDBi";
            info.hint = "";
            actionInfo.addElement(info);
        }
        // `itemCount` must be set before `clampScroll` computes the range.
        itemCount = actionInfo.size();
        clampScroll();
        if (actionInfo.size() > 0)
        {
            chatLines = new String[actionInfo.size()];
            for (int j = 0; j < actionInfo.size(); j++)
            {
                String[] as;
                // Row 0 shows a blank line whatever its hint.
                if (j == 0)
                    as = new String[] {
                        ""
                    };
                else
                    as = Fonts.mFontTiny.wrap(((MenuInfo) actionInfo.elementAt(j)).hint, screenWidth - 10);
                // Only the first wrapped line of each hint is kept.
                chatLines[j] = as[0];
            }
        }
    }

}
