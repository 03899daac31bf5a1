/*
 * Shows cascading columns of text buttons, up to three levels side by side, scrolled horizontally
 * by drag and fling and chosen by tapping a row. setItems fills one level's column and calls
 * layout, which places that column and recomputes the hit area and scroll bounds. render draws the
 * filled columns shifted by drawOffset. handleInput turns pointer events into a selected row,
 * scrolling and a pendingTimer countdown. update animates fling and easing and, when the countdown
 * ends, hands the chosen level and row to MainMenu.
 */
package tab_7;

public final class TabMenu
{
    /**
     * Three levels, each column 96 wide and placed 98 apart.
     */
    private int             tabCount = 3;
    private int             tabWidth = 96;
    private int[]           tabX;
    public  int[]           tabY;
    private int[]           tabW;
    private int[]           tabH;
    /**
     * Hit rectangle passed to isTouchInRect: it starts at the first column's x and y, with
     * scrollEnd and scrollLen set by layout.
     */
    private int             scrollBase;
    private int             scrollBaseY;
    private int             scrollEnd;
    private int             scrollLen;
    /**
     * The deepest level whose column is filled; layout places only this column.
     */
    private int             level;
    public  String[][]      tabItems;
    /**
     * Highlighted row for each level, or -1 for none.
     */
    public  int[]           selectedRow;
    private int[][]         itemWidths;
    /**
     * scrollOffset is the target scroll, kept within 0..maxOffset, and drawOffset is the shown
     * one. offsetDelta and offsetVel carry the easing step in sixteenths of a pixel. All of these
     * are static and shared by every instance.
     */
    private static int      scrollOffset;
    private static int      drawOffset;
    private static int      offsetDelta;
    private static int      offsetVel;
    private static int      maxOffset;
    /**
     * Per-column horizontal shifts: update eases shownRows towards targetRows by the same rule,
     * with rowVel and rowVelTail as step and carry, and render shifts each column by shownRows.
     */
    private static int[]             targetRows;
    private static int[]             shownRows;
    private static int[]             rowVel;
    private static int[]             rowVelTail;
    /**
     * Level of the column last tapped; its selected row is the one handed to MainMenu.
     */
    private static int   activeTab;
    /**
     * The drag fields work as in ScrollMenu: dragOrigin becomes -1000 once a hold or tap is
     * resolved, and dragHistory holds the last three x samples, newest first.
     */
    private int     dragFrames;
    private int     dragOrigin;
    private int[]   dragHistory = new int[3];
    private boolean dragging;
    private boolean flinging;
    /**
     * Updates left until the selection is handed over; a tap sets 10 and a completed hold sets 1.
     */
    private int     pendingTimer;
    /**
     * Fling speed in hundredths of a pixel per update.
     */
    private int     fling;

    public TabMenu() {
        this.tabX = new int[this.tabCount];
        this.tabY = new int[this.tabCount];
        this.tabW = new int[this.tabCount];
        this.tabH = new int[this.tabCount];
        this.tabItems   = new String[this.tabCount][];
        this.selectedRow = new int[3];
        this.itemWidths = new int[3][];
    }

    public final void setItems(final int level, final String[] array) {
        // Moving to a shallower level clears only the column at the old level; going from 2 to 1
        // drops column 2.
        if (this.level > level) {
            this.tabItems[this.level] = null;
        }
        this.level = level;
        this.tabItems[level]  = new String[array.length];
        this.itemWidths[level] = new int[array.length];
        for (int i = 0; i < array.length; ++i) {
            this.tabItems[level][i] = array[i];
            final FontRenderer font = FontRenderer.font;
            this.itemWidths[level][i] = font.stringWidth(array[i]);
        }
        // layout must follow, so the new column gets its position and the scroll bounds include
        // it.
        this.layout();
    }

    private void layout() {
        // Column x is level * 98 + 10, so the levels sit at 10, 108 and 206.
        this.tabX[this.level] = this.level * (this.tabWidth + 2) + 10;
        // Vertically centres 128 pixels plus a 52-pixel margin (48 below 200 high): a 320-high
        // screen gives (320 - 180) >> 1 = 70.
        this.tabY[this.level] = ((tab_7.coreLG.GameCore.screenHeight >= 200) ? (tab_7.coreLG.GameCore.screenHeight - 128 - 52 >> 1) : (tab_7.coreLG.GameCore.screenHeight - 128 - 48 >> 1));
        this.tabW[this.level] = this.tabWidth;
        // Each row takes 26 pixels, plus 20 in all, so four rows give 124.
        this.tabH[this.level] = this.tabItems[this.level].length * 26 + 20;
        // On screens taller than 200 the column is pushed down to at least y 69, leaving room for
        // the logo that render draws 26 above column 0. A 240-high screen gives 30, raised to 69.
        if (tab_7.coreLG.GameCore.screenHeight > 200) {
            while (this.tabY[this.level] - 69 < 0) {
                this.tabY[this.level]++;
            }
        }
        // The hit area runs from the first column to the end of the deepest one, 10 + 98 * (level
        // + 1) (206 at level 1), and takes the deepest column's height.
        this.scrollBase  = this.tabX[0];
        this.scrollBaseY = this.tabY[0];
        this.scrollEnd = this.scrollBase + (this.tabWidth + 2) * (this.level + 1);
        this.scrollLen = this.tabH[this.level];
        int n = 90;
        if (tab_7.coreLG.GameCore.screenWidth < 200) {
            n = 82;
        }
        // maxOffset lets the content scroll until the deepest column's end sits 90 pixels (82 on
        // screens under 200 wide) short of the right edge. Level 2 on a 240-wide screen gives 304
        // - 150 = 154; level 0 gives 0.
        if ((TabMenu.maxOffset = this.scrollEnd - (tab_7.coreLG.GameCore.screenWidth - n)) < 0) {
            TabMenu.maxOffset = 0;
        }
        // On a 240-wide screen this target is at least maxOffset, so the cap applies and opening a
        // level scrolls as far right as allowed.
        if ((TabMenu.scrollOffset = (this.tabWidth + 2) * this.level + tab_7.coreLG.GameCore.screenWidth - this.tabWidth) > TabMenu.maxOffset) {
            TabMenu.scrollOffset = TabMenu.maxOffset;
        }
    }

    public final void render(final ScaledGraphics scaledGraphics) {
        // Any exception while drawing is caught and dropped, ending this frame's drawing.
        try {
            // All columns are shifted left by the shown scroll offset.
            scaledGraphics.translate(-TabMenu.drawOffset, 0);
            // Columns are drawn deepest first, so where they overlap the shallower one ends on
            // top; empty levels are skipped.
            for (int i = this.tabCount - 1; i >= 0; --i) {
                if (this.tabItems[i] != null && this.tabItems[i].length != 0) {
                    // The shift is not undone before the next column, so each column also carries
                    // the shifts of the deeper columns drawn before it.
                    scaledGraphics.translate(-TabMenu.shownRows[i], 0);
                    BaseScreen.drawPopupColumn(scaledGraphics, this.tabX[i], this.tabY[i], this.tabItems[i].length);
                    // Only the first column gets the logo, centred 26 pixels above its top, and
                    // only on screens at least 200 high.
                    if (i == 0 && BaseScreen.screenHeight >= 200) {
                        scaledGraphics.drawImage(MainMenu.logoImage, this.tabX[i] + (this.tabWidth >> 1), this.tabY[i] - 26, 3);
                    }
                    for (int j = 0; j < this.tabItems[i].length; ++j) {
                        if (this.selectedRow[i] == j) {
                            // Rows are 26 pixels apart, starting 10 below the column top. Each row
                            // is a 76-wide bar inset 10, highlighted for selectedRow, with its
                            // label centred 17 below the row start.
                            Button.paintBar(BaseScreen.selectedButtonLeft, BaseScreen.selectedButtonMid, BaseScreen.selectedButtonRight, this.tabX[i] + 10, this.tabY[i] + 10 + j * 26, 76, scaledGraphics);
                        }
                        else {
                            Button.paintBar(BaseScreen.normalButtonLeft, BaseScreen.normalButtonMid, BaseScreen.normalButtonRight, this.tabX[i] + 10, this.tabY[i] + 10 + j * 26, 76, scaledGraphics);
                        }
                        FontRenderer.font.drawString(scaledGraphics, this.tabItems[i][j], this.tabX[i] + (this.tabWidth >> 1), this.tabY[i] + 17 + j * 26, 2);
                    }
                }
            }
            // Clears only the horizontal translation; the vertical offset stays as it was.
            scaledGraphics.translate(-scaledGraphics.getOffsetX(), 0);
        }
        catch (Exception ex) {}
    }

    public final void update() {
        final TabMenu tabMenu = this;
        // Works like the fling in ScrollMenu.tick: the target moves by fling / 100, the speed
        // decays by a tenth and stops below 100, and the shown offset follows directly only inside
        // the bounds.
        if (tabMenu.fling != 0 && !tabMenu.dragging) {
            TabMenu.scrollOffset += tabMenu.fling / 100;
            if (TabMenu.scrollOffset < 0) {
                TabMenu.scrollOffset = 0;
            }
            else if (TabMenu.scrollOffset > TabMenu.maxOffset) {
                TabMenu.scrollOffset = TabMenu.maxOffset;
            }
            else {
                TabMenu.drawOffset = TabMenu.scrollOffset;
            }
            tabMenu.fling = tabMenu.fling * 9 / 10;
            if (tabMenu.fling < 100 && tabMenu.fling > -100) {
                tabMenu.fling = 0;
            }
        }
        // ease the drawn offset towards the target
        if (TabMenu.drawOffset != TabMenu.scrollOffset && !tabMenu.dragging) {
            // Covers a quarter of the remaining distance per update and carries the fraction in
            // the low 4 bits of offsetVel; a distance of 40 gives a step of 10.
            TabMenu.offsetDelta = TabMenu.scrollOffset - TabMenu.drawOffset << 2;
            TabMenu.offsetVel += TabMenu.offsetDelta;
            TabMenu.drawOffset += TabMenu.offsetVel >> 4;
            TabMenu.offsetVel &= 0xF;
        }
        // Each column's shift eases by the same quarter-per-update rule.
        for (int i = 0; i < tabMenu.tabCount; ++i) {
            if (TabMenu.shownRows[i] != TabMenu.targetRows[i]) {
                final int[] rowVel = TabMenu.rowVel;
                final int n = i;
                final int[] targetRows = TabMenu.targetRows;
                final int n2 = i;
                final int n3 = targetRows[n2] - TabMenu.shownRows[n2] << 2;
                rowVel[n] = n3;
                final int[] rowVelTail = TabMenu.rowVelTail;
                final int n4 = i;
                rowVelTail[n4] += n3;
                final int[] shownRows = TabMenu.shownRows;
                final int n5 = i;
                shownRows[n5] += TabMenu.rowVelTail[i] >> 4;
                final int[] rowVelTail2 = TabMenu.rowVelTail;
                final int n6 = i;
                rowVelTail2[n6] &= 0xF;
            }
        }
        if (tabMenu.pendingTimer > 0) {
            --tabMenu.pendingTimer;
            // Acts on the update where the timer reaches 0, and only when the active column has a
            // row selected.
            if (tabMenu.pendingTimer == 0 && tabMenu.selectedRow[TabMenu.activeTab] != -1) {
                new StringBuffer("curr level = ").append(TabMenu.activeTab).append(" level= ").append(tabMenu.level);
                MathUtil.reset();
                // When the tapped column is the deepest, MainMenu gets its level and row directly.
                if (TabMenu.activeTab >= tabMenu.level) {
                    MainMenu.getInstance();
                    MainMenu.menuLevel = TabMenu.activeTab;
                    MainMenu.getInstance().selectedIndex = tabMenu.selectedRow[TabMenu.activeTab];
                    MainMenu.getInstance().activateSelected();
                    return;
                }
                // A tap on a shallower column drops every deeper column and lays out again at that
                // level before handing over. With three columns open, a row in column 0 clears
                // columns 1 and 2.
                for (int j = TabMenu.activeTab + 1; j <= tabMenu.level; ++j) {
                    tabMenu.tabItems[j] = null;
                }
                tabMenu.level = TabMenu.activeTab;
                tabMenu.layout();
                MainMenu.getInstance();
                MainMenu.menuLevel = TabMenu.activeTab;
                MainMenu.getInstance().selectedIndex = tabMenu.selectedRow[TabMenu.activeTab];
                MainMenu.getInstance().activateSelected();
            }
        }
    }

    public final void handleInput() {
        // A release outside the hit area, with no drag in progress, clears every column and
        // restores the root items at level 0.
        if (tab_7.coreLG.GameCore.pointerReleased && !tab_7.coreLG.GameCore.isTouchInRect(this.scrollBase, this.scrollBaseY, this.scrollEnd, this.scrollLen) && !this.dragging) {
            for (int i = 0; i < this.tabCount; ++i) {
                this.tabItems[i] = null;
            }
            this.setItems(0, MainMenu.rootItems);
            this.dragOrigin = 0;
            this.dragFrames = 0;
            this.dragging    = false;
            tab_7.coreLG.GameCore.clearInput();
            return;
        }
        if (tab_7.coreLG.GameCore.pointerPressed) {
            // Starting a drag fills the history with the current x so the first delta is 0, and
            // stops any running fling while remembering it in flinging.
            if (!this.dragging && tab_7.coreLG.GameCore.isTouchInRect(this.scrollBase, this.scrollBaseY, this.scrollEnd, this.scrollLen)) {
                for (int j = 0; j < this.dragHistory.length; ++j) {
                    this.dragHistory[j] = tab_7.coreLG.GameCore.pointerX;
                }
                this.dragOrigin = tab_7.coreLG.GameCore.pointerX;
                this.dragging   = true;
                this.flinging  = (this.fling != 0);
                this.fling = 0;
            }
            else if (this.dragging) {
                ++this.dragFrames;
                // Holding still clears the active column's selection rather than choosing a row.
                // The threshold is 10 frames when BaseScreen.isAdvancedUnlocked() is true,
                // otherwise 5.
                if (this.dragFrames > (BaseScreen.isAdvancedUnlocked() ? 10 : 5) && this.dragOrigin == tab_7.coreLG.GameCore.pointerX && !this.flinging) {
                    this.dragOrigin = -1000;
                    this.selectedRow[TabMenu.activeTab] = -1;
                }
                int n = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0];
                // Moving while over a column that has a selection clears the deepest level's row;
                // the loop stops at the first such column.
                for (int k = 0; k < this.tabCount; ++k) {
                    if (tab_7.coreLG.GameCore.isTouchInRect(this.tabX[k] - TabMenu.drawOffset, this.tabY[k] + 10, this.tabW[k], this.tabH[k]) && n != 0 && this.selectedRow[k] != -1) {
                        this.selectedRow[this.level] = -1;
                        break;
                    }
                }
                for (int l = this.dragHistory.length - 1; l > 0; --l) {
                    this.dragHistory[l] = this.dragHistory[l - 1];
                }
                this.dragHistory[0] = tab_7.coreLG.GameCore.pointerX;
                // The target is clamped but the shown offset is not, so a drag can pull past
                // either end and the easing pulls it back after release.
                TabMenu.scrollOffset -= n;
                if (TabMenu.scrollOffset < 0) {
                    TabMenu.scrollOffset = 0;
                }
                if (TabMenu.scrollOffset > TabMenu.maxOffset) {
                    TabMenu.scrollOffset = TabMenu.maxOffset;
                }
                // dragging past either end moves at half speed
                if (TabMenu.drawOffset < 0 || TabMenu.drawOffset > TabMenu.maxOffset) {
                    n /= 2;
                }
                TabMenu.drawOffset -= n;
                final int screenHeight = tab_7.coreLG.GameCore.screenHeight;
            }
        }
        if (tab_7.coreLG.GameCore.pointerReleased && this.dragging) {
            final int n3 = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0];
            tab_7.coreLG.GameCore.pointerReleased = false;
            // The tap rule matches ScrollMenu: under 20 pixels moved and no fling stopped. The row
            // is (pointerY - (tabY + 10)) / 26, so tabY 70 and y 120 give row 1, and the last
            // matching column in the loop wins.
            if (MathUtil.abs(n3) < 20 && MathUtil.abs(tab_7.coreLG.GameCore.pointerX - this.dragOrigin) < 20 && !this.flinging) {
                this.fling   = 0;
                TabMenu.scrollOffset = TabMenu.drawOffset;
                for (int n4 = 0; n4 < this.tabCount; ++n4) {
                    if (this.tabItems[n4] != null && tab_7.coreLG.GameCore.isTouchInRect(this.tabX[n4] - TabMenu.drawOffset, this.tabY[n4] + 10, this.tabW[n4], this.tabH[n4]) && (tab_7.coreLG.GameCore.pointerY - (this.tabY[n4] + 10)) / 26 < this.tabItems[n4].length) {
                        this.selectedRow[n4] = (tab_7.coreLG.GameCore.pointerY - (this.tabY[n4] + 10)) / 26;
                        TabMenu.activeTab    = n4;
                    }
                }
                this.dragOrigin = -1000;
                this.dragFrames = 0;
                // The handover waits 10 updates, so the tapped row shows as highlighted first.
                this.pendingTimer = 10;
            }
            else if (this.selectedRow[this.level] != -1 && this.dragFrames > 5) {
                // A release after a hold, with a row still selected at the deepest level, hands
                // over on the next update.
                this.dragFrames  = 0;
                this.pendingTimer = 1;
            }
            else if (this.selectedRow[this.level] == -1 && !this.flinging) {
                if (TabMenu.drawOffset < 0) {
                    TabMenu.scrollOffset = 0;
                }
                else if (TabMenu.drawOffset > TabMenu.maxOffset) {
                    TabMenu.scrollOffset = TabMenu.maxOffset;
                }
                else {
                    // The fling speed comes from the travel over the last three samples, clamped
                    // to plus or minus 10 and scaled by -100, as in ScrollMenu.
                    final int n5 = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
                    int n6;
                    if (n5 > 10) {
                        n6 = 10;
                    }
                    else if (n5 < -10) {
                        n6 = -10;
                    }
                    else {
                        n6 = 0;
                    }
                    this.fling = -n6 * 100;
                }
            }
            this.dragging   = false;
            this.dragFrames = 0;
            tab_7.coreLG.GameCore.pointerReleased = false;
        }
        tab_7.coreLG.GameCore.updateInput();
        tab_7.coreLG.GameCore.endFrame();
    }

    static {
        // One slot per level, matching the three columns.
        TabMenu.targetRows = new int[3];
        TabMenu.shownRows  = new int[3];
        TabMenu.rowVel     = new int[3];
        TabMenu.rowVelTail = new int[3];
        TabMenu.activeTab  = 0;
    }
}
