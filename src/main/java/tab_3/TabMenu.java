/*
 * Shows a cascading pause menu of up to three columns of button rows, 26 pixels apart, that the
 * user scrolls sideways by dragging or flinging. setEntries fills one column and calls layout,
 * which works out column positions, the touch area of the whole menu and the scroll range. paint
 * draws the columns from the deepest to the first, shifted by the shared scroll and the column
 * offsets. handleInput turns taps into a column and row selection. tick eases the scroll, runs
 * flings and, after a short delay, hands the chosen level and row to Pause, first closing deeper
 * columns if a shallower one was chosen.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class TabMenu
{
    /**
     * Largest number of columns; sizes every per-column array.
     */
    private int levelCount = 3;

    /**
     * Columns are spaced itemHeight + 2 = 98 pixels apart, and labels are centred at column x +
     * 48.
     */
    private int itemHeight = 96;
    private int[] levelX = new int[levelCount];
    public int[] levelY = new int[levelCount];
    private int[] levelHeights = new int[levelCount];
    private int[] levelWidths = new int[levelCount];

    private int menuX;
    private int menuY;
    private int menuRight;
    private int menuWidth;

    /**
     * Labels per column; a null entry means the column is closed, and paint skips it.
     */
    public String[][] labels = new String[levelCount][];
    /**
     * Selected row per column, or -1 for none.
     */
    public int[] selectedIndex = new int[3];
    /**
     * Measured width of each label, filled by setEntries.
     */
    private int[][] labelPositions = new int[3][];

    /**
     * Scroll target clamped to 0..scrollMax; scrollOffset trails it and is the value paint and
     * hit-testing use.
     */
    private static int scrollX;
    private static int scrollOffset;
    private static int scrollDelta;
    private static int scrollVelocity;
    private static int scrollMax;

    /**
     * Per-column horizontal offsets that tick eases with the same step as the scroll; paint shifts
     * by currentOffsets.
     */
    private static int[] targetOffsets = new int[3];
    private static int[] currentOffsets = new int[3];
    private static int[] offsetSteps = new int[3];
    private static int[] offsetSpeeds = new int[3];

    /**
     * Column last tapped; tick acts on its selection.
     */
    private static int focusLevel;
    /**
     * Index of the deepest open column.
     */
    private int currentLevel;
    /**
     * Frames the pointer has been held during the current press.
     */
    private int idleCount;
    private int touchX;
    private int[] touchHistory = new int[3];
    private boolean touchHeld;
    private boolean flinging;
    /**
     * Frames until tick hands the focused selection to Pause.
     */
    private int pendingDelay;
    private int velocity;

    public final void setEntries(int level, String[] items)
    {
        // Moving to a shallower level clears only the column at the old currentLevel.
        if (currentLevel > level)
        {
            labels[currentLevel] = null;
        }

        currentLevel = level;
        labels[level] = new String[items.length];
        labelPositions[level] = new int[items.length];

        for (int i = 0; i < items.length; i++)
        {
            labels[level][i] = items[i];
            labelPositions[level][i] = TextUtil.font.measure(items[i]);
        }

        // layout must follow, because it reads the new labels to size the column and the scroll
        // range.
        layout();
    }

    private void layout()
    {
        // Column x is level * 98 + 10, e.g. 10, 108 and 206 for the three levels.
        levelX[currentLevel] = currentLevel * (itemHeight + 2) + 10;
        // Vertical centring: (h - 180) / 2 on screens at least 200 tall, else (h - 176) / 2; e.g.
        // height 320 gives 70.
        levelY[currentLevel] = ((GameCanvas.screenHeight >= 200) ? ((GameCanvas.screenHeight - 180) >> 1) : ((GameCanvas.screenHeight - 176) >> 1));
        levelHeights[currentLevel] = itemHeight;
        // Column length is 26 per row plus 20, e.g. 4 labels give 124.
        levelWidths[currentLevel] = labels[currentLevel].length * 26 + 20;

        // On screens taller than 200, y is raised to at least 69; e.g. height 210 gives 15, which
        // becomes 69.
        if (GameCanvas.screenHeight > 200)
        {
            while (levelY[currentLevel] - 69 < 0)
            {
                levelY[currentLevel]++;
            }
        }

        // Touch area of the whole menu: from column 0's corner to the right edge of the deepest
        // column, with menuWidth taken from the longest column.
        menuX = levelX[0];
        menuY = levelY[0];
        menuRight = menuX + (itemHeight + 2) * (currentLevel + 1);
        menuWidth = levelWidths[currentLevel];

        for (int i = 0; i < currentLevel; i++)
        {
            if (levelWidths[i] > menuWidth)
            {
                menuWidth = levelWidths[i];
            }
        }

        int margin = 90;

        if (GameCanvas.screenWidth < 200)
        {
            margin = 82;
        }

        // scrollMax is how far the columns reach past screenWidth - margin; e.g. currentLevel 2 on
        // a 240-wide screen: menuRight = 10 + 294 = 304, minus 150, gives 154.
        if ((scrollMax = menuRight - (GameCanvas.screenWidth - margin)) < 0)
        {
            scrollMax = 0;
        }

        // The first target is 98 * currentLevel + screenWidth - itemHeight, capped at scrollMax;
        // e.g. level 2 on 240 gives 340, capped to 154.
        if ((scrollX = (itemHeight + 2) * currentLevel + GameCanvas.screenWidth - itemHeight) > scrollMax)
        {
            scrollX = scrollMax;
        }
    }

    public final void paint(Graphics2 g)
    {
        try
        {
            g.translate(-scrollOffset, 0);

            // The deepest column is drawn first, so shallower columns are painted over deeper
            // ones.
            for (int level = levelCount - 1; level >= 0; level--)
            {
                if (labels[level] == null || labels[level].length == 0)
                {
                    continue;
                }

                g.translate(-currentOffsets[level], 0);
                Layout.drawSmallPopup(g, levelX[level], levelY[level], labels[level].length);

                // The logo above column 0 is drawn only on screens at least 200 tall.
                if (level == 0 && Layout.screenHeight >= 200)
                {
                    g.drawImage(Pause.logoImage, levelX[level] + (itemHeight >> 1), levelY[level] - 26, 3);
                }

                for (int item = 0; item < labels[level].length; item++)
                {
                    if (selectedIndex[level] == item)
                    {
                        // Rows start 10 pixels below the column top and are 26 apart; the selected
                        // row uses the active images.
                        MenuItem.drawButton(Layout.buttonLeftActive, Layout.buttonMidActive, Layout.buttonRightActive, levelX[level] + 10, levelY[level] + 10 + item * 26, 76, g);
                    }
                    else
                    {
                        MenuItem.drawButton(Layout.buttonLeftIdle, Layout.buttonMidIdle, Layout.buttonRightIdle, levelX[level] + 10, levelY[level] + 10 + item * 26, 76, g);
                    }

                    // The label is centred at column x + 48, 7 pixels below its button's top.
                    TextUtil.font.drawString(g, labels[level][item], levelX[level] + (itemHeight >> 1), levelY[level] + 17 + item * 26, 2);
                }
            }

            // Only the horizontal translation is undone; vertical translation stays as it was.
            g.translate(-g.getTranslateX(), 0);
        }
        catch (Exception e)
        {
        }
    }

    public final void tick()
    {
        // Same fling and easing scheme as ScrollMenu.update, applied to scrollX and scrollOffset.
        if (velocity != 0 && !touchHeld)
        {
            if ((scrollX += velocity / 100) < 0)
            {
                scrollX = 0;
            }
            else if (scrollX > scrollMax)
            {
                scrollX = scrollMax;
            }
            else
            {
                scrollOffset = scrollX;
            }

            velocity = (velocity * 9) / 10;

            if (velocity < 100 && velocity > -100)
            {
                velocity = 0;
            }
        }

        if (scrollOffset != scrollX && !touchHeld)
        {
            scrollDelta = (scrollX - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xF;
        }

        // Each column offset closes about a quarter of its gap per tick, keeping the low 4 bits of
        // its speed as remainder.
        for (int level = 0; level < levelCount; level++)
        {
            if (currentOffsets[level] != targetOffsets[level])
            {
                offsetSteps[level] = (targetOffsets[level] - currentOffsets[level]) << 2;
                offsetSpeeds[level] += offsetSteps[level];
                currentOffsets[level] += offsetSpeeds[level] >> 4;
                offsetSpeeds[level] &= 0xF;
            }
        }

        if (pendingDelay > 0)
        {
            pendingDelay--;

            // After the delay, a valid selection in the focused column is handed to Pause.
            if (pendingDelay == 0 && selectedIndex[focusLevel] != -1)
            {
                new StringBuffer("curr level = ")
                    .append(focusLevel)
                    .append(" level= ")
                    .append(currentLevel);

                MathUtil.noOp();

                // A pick in the deepest column keeps every column; a pick in a shallower one first
                // closes each deeper column and lays out again.
                if (focusLevel >= currentLevel)
                {
                    Pause.getInstance();
                    Pause.menuLevel = focusLevel;
                    Pause.getInstance().selectIndex = selectedIndex[focusLevel];
                    Pause.getInstance().onSelect();
                }
                else
                {
                    for (int i = focusLevel + 1; i <= currentLevel; i++)
                    {
                        labels[i] = null;
                    }

                    currentLevel = focusLevel;
                    layout();
                    Pause.getInstance();
                    Pause.menuLevel = focusLevel;
                    Pause.getInstance().selectIndex = selectedIndex[focusLevel];
                    Pause.getInstance().onSelect();
                }
            }
        }
    }

    public final void handleInput()
    {
        // A press event outside the whole menu area, with no hold in progress, resets the menu to
        // the single main column from Pause.mainMenuItems.
        if (GameCanvas.pointerPressed && !GameCanvas.pointInRect(menuX, menuY, menuRight, menuWidth) && !touchHeld)
        {
            for (int i = 0; i < levelCount; i++)
            {
                labels[i] = null;
            }

            setEntries(0, Pause.mainMenuItems);
            touchX = 0;
            idleCount = 0;
            touchHeld = false;
            GameCanvas.clearInput();
            return;
        }
        else
        {
            if (GameCanvas.pointerHeld)
            {
                if (touchHeld || !GameCanvas.pointInRect(menuX, menuY, menuRight, menuWidth))
                {
                    if (touchHeld)
                    {
                        idleCount++;

                        // The hold threshold is 10 frames on large screens and 5 otherwise; a
                        // pointer still past it clears the focused column's selection once per
                        // press.
                        if (idleCount > (Layout.isLargeScreen() ? 10 : 5)
                            && touchX == GameCanvas.pointerX && !flinging)
                        {
                            touchX = -1000;
                            selectedIndex[focusLevel] = -1;
                        }

                        int delta = GameCanvas.pointerX - touchHistory[0];
                        int level;

                        // Movement over any column that has a selection clears the deepest
                        // column's selection, turning the press into a drag.
                        for (level = 0; level < levelCount; level++)
                        {
                            if (GameCanvas.pointInRect(levelX[level] - scrollOffset, levelY[level] + 10, levelHeights[level], levelWidths[level])
                                && delta != 0 && selectedIndex[level] != -1)
                            {
                                selectedIndex[currentLevel] = -1;
                                break;
                            }
                        }

                        for (int h = touchHistory.length - 1; h > 0; h--)
                        {
                            touchHistory[h] = touchHistory[h - 1];
                        }

                        touchHistory[0] = GameCanvas.pointerX;

                        // The target is clamped, while scrollOffset follows the finger and may
                        // overshoot.
                        if ((scrollX -= delta) < 0)
                        {
                            scrollX = 0;
                        }

                        if (scrollX > scrollMax)
                        {
                            scrollX = scrollMax;
                        }

                        // Past either end the drag moves at half speed.
                        if (scrollOffset < 0 || scrollOffset > scrollMax)
                        {
                            delta /= 2;
                        }

                        scrollOffset -= delta;
                        int bottom = GameCanvas.screenHeight;
                    }
                }
                else
                {
                    // First frame of a press inside the menu: the history is filled with the
                    // current x, and a running fling is noted and stopped.
                    for (int h = 0; h < touchHistory.length; h++)
                    {
                        touchHistory[h] = GameCanvas.pointerX;
                    }

                    touchX = GameCanvas.pointerX;
                    touchHeld = true;
                    flinging = velocity != 0;
                    velocity = 0;
                }
            }

            if (GameCanvas.pointerPressed && touchHeld)
            {
                int delta = GameCanvas.pointerX - touchHistory[0];
                GameCanvas.pointerPressed = false;

                // A press that moved less than 20 pixels and did not stop a fling counts as a tap
                // on whichever column lies under the pointer.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - touchX) < 20 && !flinging)
                {
                    velocity = 0;
                    scrollX = scrollOffset;

                    for (int i = 0; i < levelCount; i++)
                    {
                        if (GameCanvas.pointInRect(levelX[i] - scrollOffset, levelY[i] + 10, levelHeights[i], levelWidths[i]))
                        {
                            // Row from pointer y: e.g. column top 70 and pointer 140 give (140 -
                            // 80) / 26 = 2; a row at or past the label count becomes -1.
                            int row = (GameCanvas.pointerY - (levelY[i] + 10)) / 26;
                            selectedIndex[i] = row < (levelWidths[i] - 20) / 26 ? row : -1;
                            focusLevel = i;
                        }
                    }

                    touchX = -1000;
                    idleCount = 0;
                    // The tap is handed to Pause 10 ticks later.
                    pendingDelay = 10;
                }
                else if (selectedIndex[currentLevel] != -1 && idleCount > 5)
                {
                    idleCount = 0;
                    pendingDelay = 1;
                }
                else if (selectedIndex[currentLevel] == -1 && !flinging)
                {
                    if (scrollOffset < 0)
                    {
                        scrollX = 0;
                    }
                    else if (scrollOffset > scrollMax)
                    {
                        scrollX = scrollMax;
                    }
                    else
                    {
                        delta = GameCanvas.pointerX - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
                        int clamped;

                        if (delta > 10)
                        {
                            clamped = 10;
                        }
                        else if (delta < -10)
                        {
                            clamped = -10;
                        }
                        else
                        {
                            clamped = 0;
                        }

                        velocity = -clamped * 100;
                    }
                }

                touchHeld = false;
                idleCount = 0;
                GameCanvas.pointerPressed = false;
            }

            GameCanvas.endFrame();
            GameCanvas.resetPointer();
        }
    }
}
