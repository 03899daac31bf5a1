package tab_8;

import tab_8.coreLG.GameCore;

/**
 * Up to three side-by-side columns of labelled rows forming a drill-down menu, where column i
 * holds menu level i. Scroll and per-column animation state is static and shared.
 */
public final class TabBar {
    /**
     * Max number of tabs (hard-coded)
     */
    private int tabCount = 3;
    /**
     * Tab width in pixels
     */
    private int tabWidth = 96;
    /**
     * X coords of each tab
     */
    private int[] tabX = new int[this.tabCount];
    /**
     * Y coords of each tab
     */
    public int[] tabY = new int[this.tabCount];
    /**
     * Pixel width of each tab
     */
    private int[] tabW = new int[this.tabCount];
    /**
     * Pixel height of each tab
     */
    private int[] tabH = new int[this.tabCount];
    /**
     * Left edge of the touch area
     */
    private int baseX;
    /**
     * Top edge of the touch area
     */
    private int baseY;
    /**
     * Right edge of the touch area
     */
    private int rightEdge;
    /**
     * Height of the touch area
     */
    private int baseHeight;
    /**
     * Labels for each tab item
     * [tabIndex][itemIndex]
     */
    public String[][] tabLabels = new String[this.tabCount][];
    /**
     * Selected item index per tab
     */
    public int[] selectedRow = new int[]{0, 0, 0};
    /**
     * Pixel width of each label
     * [tabIndex][itemIndex]
     */
    private int[][] labelWidths = new int[3][];
    /**
     * Current scroll target position
     */
    private static int scrollPos = 0;
    /**
     * Scroll offset for animation
     */
    private static int scrollOffset = 0;
    /**
     * Scroll velocity for animation
     */
    private static int scrollDelta = 0;
    /**
     * Scroll momentum accumulator
     */
    private static int scrollMomentum = 0;
    /**
     * Maximum scroll value
     */
    private static int maxScroll;
    /**
     * Target X position for each tab (animation)
     */
    private static int[] tabTarget = new int[]{0, 0, 0};
    /**
     * Current X position for each tab
     */
    private static int[] tabPos = new int[]{0, 0, 0};
    /**
     * Velocity for each tab animation
     */
    private static int[] tabDelta = new int[]{0, 0, 0};
    /**
     * Accumulator for each tab animation
     */
    private static int[] tabVel = new int[]{0, 0, 0};
    /**
     * Tab index that was last tapped
     */
    private static int activeTab = 0;
    /**
     * Deepest open menu level (0-based)
     */
    private int level;
    /**
     * Frames since touching menu
     */
    private int dragTicks;
    /**
     * Pointer X position at press start
     */
    private int dragStartY;
    /**
     * Last 3 pointer X positions (for velocity)
     */
    private int[] dragHistory = new int[3];
    /**
     * Currently dragging
     */
    private boolean dragging;
    /**
     * True if a flick was still running when the drag started
     */
    private boolean flickAllowed;
    /**
     * Delay counter before executing menu action
     */
    private int delayTimer;
    /**
     * Flick velocity (inertia scrolling)
     */
    private int flickVelocity;

    /**
     * Registers a new menu level with labels.
     * Frees stale tab data or clear higher levels.
     *
     * @param tabIndex zero-based menu level / tab index
     * @param labels   label strings to display in this tab
     */
    public final void setTabItems(int tabIndex, String[] labels) {
        // Going back to a shallower level clears only the labels at the old deepest level.
        if (level > tabIndex) {
            tabLabels[level] = null;
        }
        level = tabIndex;
        tabLabels[tabIndex] = new String[labels.length];
        labelWidths[tabIndex] = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            tabLabels[tabIndex][i] = labels[i];
            labelWidths[tabIndex][i] = Fonts.font.stringWidth(labels[i]);
        }
        // layout recomputes only the new deepest column; shallower columns keep their geometry.
        layout();
    }

    /**
     * Calculates tab geometry. On screens taller than 200px the Y position is raised to at least 69.
     * Also recomputes the scroll limit and the scroll target for the current tab.
     */
    private void layout() {
        // Columns are 98 px apart from x = 10: level 0 at 10, level 1 at 108, level 2 at 206.
        tabX[level] = level * (tabWidth + 2) + 10;
        // Shift binds looser than minus, so this is (h - 180) / 2 or (h - 176) / 2, e.g. 70 on a
        // 320 px screen. On screens taller than 200 it is then increased to at least 69: 240 px
        // gives 30, lifted to 69.
        tabY[level] = GameCore.screenHeight >= 200 ? GameCore.screenHeight - 180 >> 1 : GameCore.screenHeight - 176 >> 1;
        tabW[level] = tabWidth;
        // Each row takes 26 px plus 20 px of padding, so 4 labels give 124.
        tabH[level] = tabLabels[level].length * 26 + 20;
        if (GameCore.screenHeight > 200) {
            /* Maintain items inside the view */
            while (tabY[level] - 69 < 0) {
                tabY[level]++;
            }
        }
        // The touch box starts at column 0 and grows with each level, and takes its height from
        // the tallest open column.
        baseX = tabX[0];
        baseY = tabY[0];
        rightEdge = baseX + (tabWidth + 2) * (level + 1);
        baseHeight = tabH[level];
        for (int j = 0; j < level; j++) {
            if (tabH[j] > baseHeight) {
                baseHeight = tabH[j];
            }
        }
        int i = 90;
        if (GameCore.screenWidth < 200) {
            i = 82;
        }
        // For level 2 on a 240 px screen, rightEdge is 10 + 98 * 3 = 304, minus 240 - 90 = 150,
        // giving 154. A bar that fits gets 0.
        maxScroll = rightEdge - (GameCore.screenWidth - i);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Aims to bring the deepest column into view, clamped to the range: level 2 on 240 px asks
        // for 196 + 144 = 340 and gets 154.
        scrollPos = (tabWidth + 2) * level + GameCore.screenWidth - tabWidth;
        if (scrollPos > maxScroll) {
            scrollPos = maxScroll;
        }
    }

    /**
     * Draws all visible tabs with their labels and selection highlight.
     */
    public final void render(Graphics2 graphics) {
        try {
            graphics.translate(-scrollOffset, 0);
            for (int currentLevel = tabCount - 1; currentLevel >= 0; currentLevel--) {
                if (tabLabels[currentLevel] != null && tabLabels[currentLevel].length != 0) {
                    graphics.translate(-tabPos[currentLevel], 0);
                    BaseScreen.drawPopupSmall(graphics, tabX[currentLevel], tabY[currentLevel], tabLabels[currentLevel].length);
                    if (currentLevel == 0 && BaseScreen.screenHeight >= 200) {
                        graphics.drawImage(GameMenu.logoImage, tabX[currentLevel] + (tabWidth >> 1), tabY[currentLevel] - 26, 3);
                    }
                    for (int itemIndex = 0; itemIndex < tabLabels[currentLevel].length; itemIndex++) {
                        if (selectedRow[currentLevel] == itemIndex) {
                            // Row i starts at tabY + 10 + i * 26, the same grid the tap test in
                            // handleInput divides by.
                            MenuItem.paintBar(BaseScreen.btnPressedLeftImage, BaseScreen.btnPressedMidImage, BaseScreen.btnPressedRightImage, tabX[currentLevel] + 10, tabY[currentLevel] + 10 + itemIndex * 26, 76, graphics);
                        } else {
                            MenuItem.paintBar(BaseScreen.btnLeftImage, BaseScreen.btnMidImage, BaseScreen.btnRightImage, tabX[currentLevel] + 10, tabY[currentLevel] + 10 + itemIndex * 26, 76, graphics);
                        }
                        Fonts.font.drawString(graphics, tabLabels[currentLevel][itemIndex], tabX[currentLevel] + (tabWidth >> 1), tabY[currentLevel] + 17 + itemIndex * 26, 2);
                    }
                }
            }
            // Resets only the X translation.
            graphics.translate(-graphics.getTranslateX(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Animates flick scroll and smooth tab X entry/exit targets,
     * then runs the delayed selection.
     */
    public final void update() {
        int i;
        if (flickVelocity != 0 && !dragging) {
            scrollPos += flickVelocity / 100;
            if (scrollPos < 0) {
                scrollPos = 0;
            } else if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            } else {
                scrollOffset = scrollPos;
            }
            flickVelocity = (flickVelocity * 9) / 10;
            if (flickVelocity < 100 && flickVelocity > -100) {
                flickVelocity = 0;
            }
        }
        if (scrollOffset != scrollPos && !dragging) {
            // Fixed-point spring with 4 fractional bits that closes about a quarter of the gap
            // each frame; the masked remainder lets small gaps close over several frames.
            scrollDelta = (scrollPos - scrollOffset) << 2;
            scrollMomentum += scrollDelta;
            scrollOffset += scrollMomentum >> 4;
            scrollMomentum &= 15;
        }
        for (i = 0; i < tabCount; i++) {
            if (tabPos[i] != tabTarget[i]) {
                // Each column slides toward its target X with the same spring.
                tabDelta[i] = (tabTarget[i] - tabPos[i]) << 2;
                tabVel[i] += tabDelta[i];
                tabPos[i] += tabVel[i] >> 4;
                tabVel[i] = tabVel[i] & 15;
            }
        }
        if (delayTimer <= 0) {
            return;
        }
        delayTimer--;
        // Nothing fires if a hold cleared the active column's row.
        if (delayTimer != 0 || selectedRow[activeTab] == -1) {
            return;
        }
        new StringBuffer("curr level = ").append(activeTab).append(" level= ").append(level);
        MathUtil.clearCache();
        // Tapping a shallower column first drops every deeper level and lays out again, so
        // GameMenu gets the tapped level as the deepest.
        if (activeTab < level) {
            for (i = activeTab + 1; i <= level; i++) {
                tabLabels[i] = null;
            }
            level = activeTab;
            layout();
            GameMenu.getInstance();
            GameMenu.menuLevel = activeTab;
            GameMenu.getInstance().selectIndex = selectedRow[activeTab];
            GameMenu.getInstance().onSelect();
            return;
        }
        GameMenu.getInstance();
        GameMenu.menuLevel = activeTab;
        GameMenu.getInstance().selectIndex = selectedRow[activeTab];
        GameMenu.getInstance().onSelect();
    }

    /**
     * Handles gestures: tap to navigate, drag to scroll, release to flick.
     */
    public final void handleInput() {
        int i;
        int i2;
        int i3;
        // A release outside the bar while not dragging discards all levels and returns to the main
        // menu.
        if (GameCore.pointerReleased && !GameCore.isPointerIn(baseX, baseY, rightEdge, baseHeight) && !dragging) {
            for (i2 = 0; i2 < tabCount; i2++) {
                tabLabels[i2] = null;
            }
            setTabItems(0, GameMenu.mainMenuItems);
            dragTicks = dragStartY = 0;
            dragging = false;
            GameCore.clearInput();
            return;
        }
        if (GameCore.pointerPressed) {
            if (!dragging && GameCore.isPointerIn(baseX, baseY, rightEdge, baseHeight)) {
                for (i2 = 0; i2 < dragHistory.length; i2++) {
                    dragHistory[i2] = GameCore.pointerX;
                }
                dragStartY = GameCore.pointerX;
                dragging = true;
                flickAllowed = flickVelocity != 0;
                flickVelocity = 0;
            } else if (dragging) {
                dragTicks++;
                // The hold threshold is 10 frames on low-level devices and 5 elsewhere. A hold
                // clears the active column's row rather than selecting one.
                if (dragTicks > (BaseScreen.isLowLevel() ? 10 : 5) && dragStartY == GameCore.pointerX && !flickAllowed) {
                    dragStartY = -1000;
                    selectedRow[activeTab] = -1;
                }
                int deltaY = GameCore.pointerX - dragHistory[0];
                i3 = 0;
                while (i3 < tabCount) {
                    // Moving over a column with a selected row clears the deepest column's row, so
                    // a drag does not fire.
                    if (GameCore.isPointerIn(tabX[i3] - scrollOffset, tabY[i3] + 10, tabW[i3], tabH[i3]) && deltaY != 0 && selectedRow[i3] != -1) {
                        selectedRow[level] = -1;
                        break;
                    }
                    i3++;
                }
                for (i3 = dragHistory.length - 1; i3 > 0; i3--) {
                    dragHistory[i3] = dragHistory[i3 - 1];
                }
                dragHistory[0] = GameCore.pointerX;
                scrollPos -= deltaY;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                }
                // Past either end the bar moves at half the finger speed.
                if (scrollOffset < 0 || scrollOffset > maxScroll) {
                    deltaY /= 2;
                }
                scrollOffset -= deltaY;
                int height = GameCore.screenHeight;
            }
        }
        if (GameCore.pointerReleased && dragging) {
            i3 = GameCore.pointerX - dragHistory[0];
            GameCore.pointerReleased = false;
            // A tap is under 20 px of movement with no flick stopped. The row is the distance
            // below the column's first row divided by 26: pointerY 150 with tabY 70 gives 70 / 26
            // = 2. If several columns match, the last one wins. It fires after 10 frames.
            if (MathUtil.absValue(i3) < 20 && MathUtil.absValue(GameCore.pointerX - dragStartY) < 20 && !flickAllowed) {
                flickVelocity = 0;
                scrollPos = scrollOffset;
                for (i2 = 0; i2 < tabCount; i2++) {
                    if (tabLabels[i2] != null && GameCore.isPointerIn(tabX[i2] - scrollOffset, tabY[i2] + 10, tabW[i2], tabH[i2]) && GameCore.pointerY - (tabY[i2] + 10) < tabLabels[i2].length * 26) {
                        selectedRow[i2] = (GameCore.pointerY - (tabY[i2] + 10)) / 26;
                        activeTab = i2;
                    }
                }
                dragStartY = -1000;
                dragTicks = 0;
                delayTimer = 10;
            } else if (selectedRow[level] != -1 && dragTicks > 5) {
                dragTicks = 0;
                delayTimer = 1;
            } else if (selectedRow[level] == -1 && !flickAllowed) {
                if (scrollOffset < 0) {
                    scrollPos = 0;
                } else if (scrollOffset > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    // Sums the last three moves. Beyond 10 px either way gives a fixed 1000 flick,
                    // inverted so dragging right scrolls left.
                    i = (GameCore.pointerX - dragHistory[0]) + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    if (i > 10) {
                        i2 = 10;
                    } else if (i < -10) {
                        i2 = -10;
                    } else {
                        i2 = 0;
                    }
                    flickVelocity = -i2 * 100;
                }
            }
            dragging = false;
            dragTicks = 0;
            GameCore.pointerReleased = false;
        }
        GameCore.endFrame();
        GameCore.flushInput();
    }
}
