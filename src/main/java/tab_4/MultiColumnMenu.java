/*
 * Shows up to three menu columns side by side, each a boxed list of 26-pixel button rows, scrolled
 * horizontally as one strip. setColumnItems fills a column and layoutColumns places it and
 * recomputes the scroll range. handleInput turns pointer drags into scrolling or flings, and taps
 * or holds into a selected row. It then sets pendingLevel, which update counts down before
 * trimming deeper columns and handing the row to Pause.select. The scroll position, target, fling
 * easing and activeColumn are static, so every instance shares them.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class MultiColumnMenu {

    /**
     * Fixed at 3 by the constructor; the column arrays are sized from it, while selectedRow,
     * labelWidths and dragHistory use a literal 3.
     */
    private int levelCount;
    private int columnWidth;

    private int[] columnX;

    public int[] columnY;

    /**
     * Holds columnWidth for each column and serves as the hit-test width of that column.
     */
    private int[] columnHeight;

    /**
     * Column height in pixels: rows times 26 plus 20.
     */
    private int[] columnHeights;
    /**
     * baseX, baseY, endX and endHeight are the bounds passed to GameCore.isPointerInside to tell a
     * touch on the menu from one outside it.
     */
    private int baseX;

    private int baseY;

    private int endX;

    private int endHeight;

    public String[][] columnLabels;
    public int[] selectedRow;
    private int[][] labelWidths;
    /**
     * scrollTarget is where the horizontal offset is heading and scrollPos is the offset actually
     * drawn; handleInput keeps scrollTarget within 0..maxScroll, while scrollPos can overshoot
     * during a drag.
     */
    private static int scrollTarget;
    private static int scrollPos;
    private static int scrollDelta;
    private static int scrollVelocity;
    private static int maxScroll;
    /**
     * Per-column extra horizontal offsets, eased toward targetScroll the same way scrollPos is
     * eased toward scrollTarget.
     */
    private static int[] targetScroll = new int[3];
    private static int[] currentScroll = new int[3];
    private static int[] scrollStep = new int[3];
    private static int[] scrollSpeed = new int[3];
    /**
     * Column of the most recently tapped row; update uses it when pendingLevel runs out.
     */
    private static int activeColumn;

    /**
     * Index of the deepest column that currently has labels.
     */
    private int currentLevel;

    private int dragCount;
    /**
     * Pointer x at the start of a drag; set to -1000 once a hold or tap has been handled, so the
     * later distance checks fail.
     */
    private int dragLastX;
    /**
     * The last three pointer x values, newest first.
     */
    private int[] dragHistory;
    private boolean isDragging;
    /**
     * True when a press interrupted a running fling; that press then cannot select anything.
     */
    private boolean wasDragged;
    /**
     * Frames left before update acts on the selected row; 0 means nothing is pending.
     */
    private int pendingLevel;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int flingSpeed;

    public MultiColumnMenu() {
        this.levelCount = 3;
        this.columnWidth = 96;
        this.columnX = new int[this.levelCount];
        this.columnY = new int[this.levelCount];
        this.columnHeight = new int[this.levelCount];
        this.columnHeights = new int[this.levelCount];
        this.columnLabels = new String[this.levelCount][];
        this.selectedRow = new int[3];
        this.labelWidths = new int[3][];
        this.dragHistory = new int[3];
    }

    public final void setColumnItems(int column, String[] labels) {
        // Going back to a shallower column clears only the label array at the old currentLevel;
        // for example, setting column 1 while at level 2 clears column 2.
        if (this.currentLevel > column) {
            this.columnLabels[this.currentLevel] = null;
        }
        this.currentLevel = column;
        this.columnLabels[column] = new String[labels.length];
        this.labelWidths[column] = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            this.columnLabels[column][i] = labels[i];
            // Widths are measured once here and cached alongside the labels.
            this.labelWidths[column][i] = TextUtil.wrapper.measure(labels[i]);
        }
        this.layoutColumns();
    }

    private void layoutColumns() {
        // Columns sit 98 pixels apart from x 10, so level 2 starts at x 206.
        this.columnX[this.currentLevel] = this.currentLevel * (this.columnWidth + 2) + 10;
        // Centres a 180-pixel area (176 on short screens); a 320-high screen gives y 70.
        this.columnY[this.currentLevel] = GameCore.screenHeight >= 200 ? GameCore.screenHeight - 180 >> 1 : GameCore.screenHeight - 176 >> 1;
        this.columnHeight[this.currentLevel] = this.columnWidth;
        this.columnHeights[this.currentLevel] = this.columnLabels[this.currentLevel].length * 26 + 20;
        if (GameCore.screenHeight > 200) {
            // On screens taller than 200, raises columnY to at least 69; a 240-high screen gives
            // (240 - 180) >> 1 = 30, which the loop then moves to 69.
            while (this.columnY[this.currentLevel] - 69 < 0) {
                this.columnY[this.currentLevel]++;
            }
        }
        this.baseX = this.columnX[0];
        this.baseY = this.columnY[0];
        // The right end spans every column up to the deepest; with level 1 that is 10 + 98 * 2 =
        // 206.
        this.endX = this.baseX + (this.columnWidth + 2) * (this.currentLevel + 1);
        this.endHeight = this.columnHeights[this.currentLevel];
        int i = 90;
        if (GameCore.screenWidth < 200) {
            i = 82;
        }
        // Keeps a 90-pixel margin (82 on narrow screens) at the right; endX 304 on a 240-wide
        // screen gives maxScroll 304 - 150 = 154.
        if ((maxScroll = this.endX - (GameCore.screenWidth - i)) < 0) {
            maxScroll = 0;
        }
        // Aims the scroll at the newest column, capped at maxScroll; at level 2 on a 240-wide
        // screen that is 196 + 240 - 96 = 340, so the target becomes maxScroll.
        if ((scrollTarget = (this.columnWidth + 2) * this.currentLevel + GameCore.screenWidth - this.columnWidth) > maxScroll) {
            scrollTarget = maxScroll;
        }
    }

    public final void render(Graphics2 gfx) {
        try {
            gfx.translate(-scrollPos, 0);
            // Columns are drawn from the deepest down to column 0, so column 0 is drawn last, over
            // the others.
            for (int i = this.levelCount - 1; i >= 0; i--) {
                if (this.columnLabels[i] != null && this.columnLabels[i].length != 0) {
                    gfx.translate(-currentScroll[i], 0);
                    Layout.drawBox(gfx, this.columnX[i], this.columnY[i], this.columnLabels[i].length);
                    if (i == 0 && Layout.layoutWidth >= 200) {
                        gfx.drawImage(Pause.logoImage, this.columnX[i] + (this.columnWidth >> 1), this.columnY[i] - 26, 3);
                    }
                    for (int row = 0; row < this.columnLabels[i].length; row++) {
                        // A selectedRow of -1 leaves every row in that column unhighlighted.
                        if (this.selectedRow[i] == row) {
                            MenuItem.drawBar(Layout.btnSelLeft, Layout.btnSelMid, Layout.btnSelRight, this.columnX[i] + 10, this.columnY[i] + 10 + row * 26, 76, gfx);
                        } else {
                            MenuItem.drawBar(Layout.btnLeft, Layout.btnMid, Layout.btnRight, this.columnX[i] + 10, this.columnY[i] + 10 + row * 26, 76, gfx);
                        }
                        // Label y is 7 pixels below the button top at columnY + 10 + row * 26.
                        TextUtil.wrapper.drawText(gfx, this.columnLabels[i][row], this.columnX[i] + (this.columnWidth >> 1), this.columnY[i] + 17 + row * 26, 2);
                    }
                }
            }
            // Returns the x translation to zero but leaves any y translation as it was.
            gfx.translate(-gfx.getTranslateX(), 0);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public final void update() {
        MultiColumnMenu self = this;
        if (this.flingSpeed != 0 && !self.isDragging) {
            // While no drag is active, a fling moves the target by flingSpeed / 100 each frame and
            // loses a tenth of its speed; -1000 moves 10 pixels, then 9, and stops once the speed
            // is within ±100. A clamped target is not copied to scrollPos, so the easing below
            // catches up.
            if ((scrollTarget += self.flingSpeed / 100) < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            self.flingSpeed = self.flingSpeed * 9 / 10;
            if (self.flingSpeed < 100 && self.flingSpeed > -100) {
                self.flingSpeed = 0;
            }
        }
        // ease the offsets toward their targets in 1/16 steps
        if (scrollPos != scrollTarget && !self.isDragging) {
            // The gap is multiplied by 4 and only velocity / 16 is applied, so each frame covers
            // about a quarter of the remaining gap; a gap of 40 moves 10 pixels. The low four bits
            // are kept as carry for the next frame.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        for (int i = 0; i < self.levelCount; i++) {
            if (currentScroll[i] != targetScroll[i]) {
                scrollStep[i] = targetScroll[i] - currentScroll[i] << 2;
                scrollSpeed[i] += scrollStep[i];
                currentScroll[i] += scrollSpeed[i] >> 4;
                scrollSpeed[i] = scrollSpeed[i] & 0xf;
            }
        }
        if (this.pendingLevel > 0) {
            this.pendingLevel--;
            // The countdown acts only if a row is still selected in activeColumn; a hold or a drag
            // across a column may have reset it to -1.
            if (this.pendingLevel == 0 && this.selectedRow[activeColumn] != -1) {
                new StringBuffer("curr level = ").append(activeColumn).append(" level= ").append(this.currentLevel);
                MathUtil.init();
                // A tap in the deepest column (or beyond it) goes straight to Pause without
                // changing the columns.
                if (activeColumn >= this.currentLevel) {
                    Pause.getInstance();
                    Pause.menuLevel = activeColumn;
                    // Pause.menuLevel and selected are set before select() so it acts on this
                    // column and row.
                    Pause.getInstance().selected = this.selectedRow[activeColumn];
                    Pause.getInstance().select();
                    return;
                }
                // drop the deeper columns before reopening this level
                for (int i = activeColumn + 1; i <= this.currentLevel; i++) {
                    this.columnLabels[i] = null;
                }
                this.currentLevel = activeColumn;
                this.layoutColumns();
                Pause.getInstance();
                Pause.menuLevel = activeColumn;
                Pause.getInstance().selected = this.selectedRow[activeColumn];
                Pause.getInstance().select();
                return;
            }
        }
    }

    public final void handleInput() {
        // A release outside the menu bounds, with no drag active, collapses the menu back to the
        // main list only.
        if (GameCore.pointerReleased && !GameCore.isPointerInside(this.baseX, this.baseY, this.endX, this.endHeight) && !this.isDragging) {
            for (int i = 0; i < this.levelCount; i++) {
                this.columnLabels[i] = null;
            }
            this.setColumnItems(0, Pause.mainMenuItems);
            this.dragLastX = 0;
            this.dragCount = 0;
            this.isDragging = false;
            GameCore.resetPointer();
            return;
        }
        if (GameCore.pointerDown) {
            if (!this.isDragging && GameCore.isPointerInside(this.baseX, this.baseY, this.endX, this.endHeight)) {
                // Filling the history with the current x makes the first movement delta zero.
                for (int i = 0; i < this.dragHistory.length; i++) {
                    this.dragHistory[i] = GameCore.pointerX;
                }
                this.dragLastX = GameCore.pointerX;
                this.isDragging = true;
                this.wasDragged = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.isDragging) {
                this.dragCount++;
                // Holding still for more than 5 frames (10 when Layout.needsLongHold()) clears the
                // selected row of activeColumn. Setting dragLastX to -1000 lets this happen once
                // per drag.
                if (this.dragCount > (Layout.needsLongHold() ? 10 : 5) && this.dragLastX == GameCore.pointerX && !this.wasDragged) {
                    this.dragLastX = -1000;
                    this.selectedRow[activeColumn] = -1;
                }
                // Delta is measured from the previous frame's x, which is the newest history
                // entry.
                int delta = GameCore.pointerX - this.dragHistory[0];
                for (int col = 0; col < this.levelCount; col++) {
                    // Any movement over a column with a selected row clears the selection of the
                    // deepest column, so a drag does not also select.
                    if (GameCore.isPointerInside(this.columnX[col] - scrollPos, this.columnY[col] + 10, this.columnHeight[col], this.columnHeights[col]) && delta != 0 && this.selectedRow[col] != -1) {
                        this.selectedRow[this.currentLevel] = -1;
                        break;
                    }
                }
                for (int shift = this.dragHistory.length - 1; shift > 0; shift--) {
                    this.dragHistory[shift] = this.dragHistory[shift - 1];
                }
                this.dragHistory[0] = GameCore.pointerX;
                // The target moves opposite to the finger and is clamped, while scrollPos follows
                // the finger unclamped. Once scrollPos is past either end, movement is halved: at
                // -10 a move of +8 gives -14.
                if ((scrollTarget -= delta) < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // resist dragging past either end
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
                int d = GameCore.screenHeight;
            }
        }
        if (GameCore.pointerReleased && this.isDragging) {
            // A release counts as a tap only when the pointer moved less than 20 pixels since the
            // last frame and since the press, and the press did not stop a fling. After a hold,
            // dragLastX is -1000, so that release is never a tap.
            int delta = GameCore.pointerX - this.dragHistory[0];
            GameCore.pointerReleased = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCore.pointerX - this.dragLastX) < 20 && !this.wasDragged) {
                this.flingSpeed = 0;
                // Clamping both values ends any overscroll left by the drag at once.
                scrollTarget = scrollPos = Math.max(0, Math.min(scrollPos, maxScroll));
                boolean hit = false;
                for (int col = 0; col < this.levelCount; col++) {
                    if (GameCore.isPointerInside(this.columnX[col] - scrollPos, this.columnY[col] + 10, this.columnHeight[col], this.columnHeights[col])) {
                        // Row under the pointer: with columnY 70 and pointerY 130, (130 - 80) / 26
                        // = 1. Rows past the label count are ignored, and a later column wins if
                        // two columns match.
                        int row = (GameCore.pointerY - (this.columnY[col] + 10)) / 26;
                        if (this.columnLabels[col] != null && row < this.columnLabels[col].length) {
                            this.selectedRow[col] = row;
                            activeColumn = col;
                            hit = true;
                        }
                    }
                }
                this.dragLastX = -1000;
                this.dragCount = 0;
                if (hit) {
                    // Update acts on the tap 10 frames later.
                    this.pendingLevel = 10;
                }
            } else if (this.selectedRow[this.currentLevel] != -1 && this.dragCount > 5) {
                this.dragCount = 0;
                this.pendingLevel = 1;
            } else if (this.selectedRow[this.currentLevel] == -1 && !this.wasDragged) {
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    int accel;
                    int dir;
                    // The three differences add up to pointerX minus the oldest history entry. A
                    // move from 100 to 85 gives -15, which sets flingSpeed to +1000; the speed is
                    // always ±1000 or zero.
                    if ((accel = GameCore.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                        dir = 10;
                    } else if (accel < -10) {
                        dir = -10;
                    } else {
                        dir = 0;
                    }
                    this.flingSpeed = -dir * 100;
                }
            }
            this.isDragging = false;
            this.dragCount = 0;
            GameCore.pointerReleased = false;
        }
        // Pressed and released flags are cleared on every call, whether or not the menu used them.
        GameCore.clearPressed();
        GameCore.clearReleased();
    }
}
