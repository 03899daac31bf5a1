/*
 * Shows up to three side-by-side columns of menu buttons, one per menu depth, and scrolls them
 * sideways with drag, fling and spring easing. setLabels fills a column and calls layout, which
 * places it and recomputes the strip bounds and scroll limits. draw paints each non-empty column
 * from the deepest down. handleInput turns pointer events into drags, flings or taps, and update
 * advances the easing; when a tap's delay runs out, update closes deeper columns and passes the
 * chosen row to MainMenuScreen. The scroll fields are static, so every instance shares them.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class LevelMenu {

    /**
     * Sizes the arrays declared with it, but selectedRow, labelWidths and the static scroll arrays
     * use a literal 3, so both must change together.
     */
    private int levelCount = 3;
    /**
     * Columns are placed columnWidth + 2 pixels apart in layout.
     */
    private int columnWidth = 96;
    private int[] itemX = new int[levelCount];
    public int[] itemY = new int[levelCount];
    private int[] itemWidths = new int[levelCount];  // ширина меню по уровням
    private int[] itemHeights = new int[levelCount]; // высота уровня
    /**
     * firstX, firstY, endX and viewHeight are the area handed to Game.isPressedIn to decide
     * whether a pointer event lands on the strip.
     */
    private int firstX;
    private int firstY;
    private int endX;
    private int viewHeight;
    public String[][] labels = new String[levelCount][]; // кнопки по уровням
    /**
     * Highlighted row per column; -1 means no highlight, for example after a drag cancels it.
     */
    public int[] selectedRow = new int[3];
    private int[][] labelWidths = new int[3][]; // ширины кнопок по уровням
    /**
     * scrollPos is where the strip settles and is kept within 0..maxScroll; scrollOffset is what
     * draw uses, follows the finger during drags and may overshoot.
     */
    private static int scrollPos;
    private static int scrollOffset;
    /**
     * Spring state in fixed point with 4 fractional bits; the low bits of the velocity carry over
     * between frames.
     */
    private static int springForce;
    private static int springVelocity;
    private static int maxScroll;
    private static int[] targetScroll = new int[3];
    private static int[] currentScroll = new int[3];
    private static int[] scrollDeltas = new int[3];
    private static int[] scrollVelocity = new int[3];
    /**
     * Column of the last tapped row, read by update when levelTimer runs out.
     */
    private static int focusCol;
    /**
     * Index of the deepest filled column.
     */
    private int level;
    private int dragFrames;
    private int dragStartPos;
    /**
     * Pointer x for the last three frames, newest at index 0.
     */
    private int[] dragHistory = new int[3];
    private boolean dragging;
    private boolean wasFling;
    /**
     * Frames left before a tapped row is activated; 0 means nothing pending.
     */
    private int levelTimer;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int flingVelocity;

    public LevelMenu() {

    }

    /**
     * Copies labels and their font widths into column level, then lays it out. Moving to a
     * shallower level clears only the previous deepest column, so a jump from 2 to 0 leaves column
     * 1 filled. Level must be 0..2 or the indexing throws.
     */
    public final void setLabels(int level, String[] labels) {
        if (this.level > level) {
            this.labels[this.level] = null;
        }
        this.level = level;
        this.labels[level] = new String[labels.length];
        this.labelWidths[level] = new int[labels.length];

        for (int i = 0; i < labels.length; ++i) {
            this.labels[level][i] = labels[i];
            this.labelWidths[level][i] = Fonts.font.stringWidth(labels[i]);
        }

        this.layout();
    }

    private void layout() {
        // Example: level 1 gives 1 * (96 + 2) + 10 = 108.
        this.itemX[this.level] = this.level * (this.columnWidth + 2) + 10;
        // Subtraction binds before the shift, so a height of 320 gives (320 - 180) >> 1 = 70.
        this.itemY[this.level] = Game.screenHeight >= 200 ? Game.screenHeight - 180 >> 1 : Game.screenHeight - 176 >> 1;
        this.itemWidths[this.level] = this.columnWidth;
        // Example: four labels give 4 * 26 + 20 = 124 pixels.
        this.itemHeights[this.level] = this.labels[this.level].length * 26 + 20;
        // Raises itemY to at least 69, leaving room for the logo that draw puts above column 0.
        // For example, a height of 240 first gives 30, which is then raised to 69.
        if (Game.screenHeight > 200) {
            while (this.itemY[this.level] - 69 < 0) {
                ++this.itemY[this.level];
            }
        }

        this.firstX = this.itemX[0];
        this.firstY = this.itemY[0];
        // Right edge of the last filled column; for level 2 this is 10 + 98 * 3 = 304.
        this.endX = this.firstX + (this.columnWidth + 2) * (this.level + 1);
        // The hit area uses the tallest filled column.
        this.viewHeight = this.itemHeights[this.level];
        for (int i = 0; i < this.level; ++i) {
            if (this.itemHeights[i] > this.viewHeight) {
                this.viewHeight = this.itemHeights[i];
            }
        }
        int margin = 90;
        if (Game.screenWidth < 200) {
            margin = 82;
        }

        // Example: endX 304 on a 240-wide screen gives 304 - 150 = 154.
        maxScroll = this.endX - (Game.screenWidth - margin);
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        // Aims to bring the newest column into view, capped at maxScroll. For level 2 on a
        // 240-wide screen, 196 + 240 - 96 = 340 is capped to 154.
        scrollPos = (this.columnWidth + 2) * this.level + Game.screenWidth - this.columnWidth;
        if (scrollPos > maxScroll) {
            scrollPos = maxScroll;
        }

    }

    public final void draw(ScaledGraphics gfx) {
        try {
            // The strip shift and each column's own currentScroll shift add up. The translate by
            // -getOffsetX at the end cancels the horizontal shift before the next frame.
            gfx.translate(-scrollOffset, 0);

            for (int level = this.levelCount - 1; level >= 0; --level) {
                if (this.labels[level] != null && this.labels[level].length != 0) {
                    gfx.translate(-currentScroll[level], 0);
                    Popup.drawPopup(gfx, this.itemX[level], this.itemY[level], this.labels[level].length);
                    // The logo is centred over column 0, 26 pixels above its top.
                    if (level == 0 && Popup.screenHeight >= 200) {
                        gfx.drawImage(MainMenuScreen.logoImage, this.itemX[level] + (this.columnWidth >> 1),
                            this.itemY[level] - 26, 3);
                    }

                    for (int i = 0; i < this.labels[level].length; ++i) {
                        // Row i's bar starts at itemY + 10 + i * 26 and is 76 wide; the selected
                        // row uses the pressed images.
                        if (this.selectedRow[level] == i) {
                            MenuItem.paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown,
                                this.itemX[level] + 10, this.itemY[level] + 10 + i * 26, 76, gfx);
                        } else {
                            MenuItem.paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp,
                                this.itemX[level] + 10, this.itemY[level] + 10 + i * 26, 76, gfx);
                        }

                        Fonts.font.drawString(gfx, this.labels[level][i], this.itemX[level]
                                + (this.columnWidth >> 1),
                            this.itemY[level] + 17 + i * 26, 2);
                    }
                }
            }

            gfx.translate(-gfx.getOffsetX(), 0);
        } catch (Exception e) {

        }

    }

    public final void update() {
        // A fling moves scrollPos by a hundredth of the velocity and then decays it by a tenth.
        // For example, -1000 moves -10, then -900 moves -9, and so on until the velocity drops
        // below 100. At a limit scrollOffset is left alone, and the spring below pulls it in.
        if (flingVelocity != 0 && !dragging) {
            scrollPos += flingVelocity / 100;
            if (scrollPos < 0) {
                scrollPos = 0;
            } else if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            } else {
                scrollOffset = scrollPos;
            }

            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }

        // Moves scrollOffset about a quarter of the gap each frame, keeping the remainder in the
        // low 4 bits. Example: a gap of 40 gives a force of 160 and a step of 10.
        if (scrollOffset != scrollPos && !dragging) {
            springForce = (scrollPos - scrollOffset) << 2;
            springVelocity += springForce;
            scrollOffset += springVelocity >> 4;
            springVelocity &= 15;
        }

        // The same easing is applied to each column's own offset.
        for (int i = 0; i < levelCount; ++i) {
            if (currentScroll[i] != targetScroll[i]) {
                scrollDeltas[i] = (targetScroll[i] - currentScroll[i]) << 2;
                scrollVelocity[i] += scrollDeltas[i];
                currentScroll[i] += scrollVelocity[i] >> 4;
                scrollVelocity[i] &= 15;
            }
        }

        if (levelTimer > 0) {
            --levelTimer;
            // Fires only if the focused column still has a selected row; a drag that set it to -1
            // cancels the tap.
            if (levelTimer == 0 && selectedRow[focusCol] != -1) {
                new StringBuffer("curr level = ").append(focusCol).append(" level= ").append(level);

                MathUtil.init();
                // A tap in the deepest column goes straight to MainMenuScreen with no change to
                // the columns.
                if (focusCol >= level) {
                    MainMenuScreen.getInstance();
                    MainMenuScreen.menuLevel = focusCol;
                    MainMenuScreen.getInstance().selected = selectedRow[focusCol];
                    MainMenuScreen.getInstance().activateSelected();
                    return;
                }

                // закрываем более глубокие уровни
                for (int i = focusCol + 1; i <= level; ++i) {
                    labels[i] = null;
                }

                level = focusCol;
                layout();
                MainMenuScreen.getInstance();
                MainMenuScreen.menuLevel = focusCol;
                MainMenuScreen.getInstance().selected = selectedRow[focusCol];
                MainMenuScreen.getInstance().activateSelected();
            }
        }

    }

    public final void handleInput() {
        int delta;
        // A release outside the strip while not dragging resets the menu to the root labels and
        // drops all pending input.
        if (Game.pointerReleased && !Game.isPressedIn(firstX, firstY, endX, viewHeight) && !dragging) {
            for (int i = 0; i < levelCount; ++i) {
                labels[i] = null;
            }

            setLabels(0, MainMenuScreen.rootLabels);
            dragStartPos = 0;
            dragFrames = 0;
            dragging = false;
            Game.clearInput();
        } else {
            if (Game.pointerHeld) {
                if (!dragging && Game.isPressedIn(firstX, firstY, endX, viewHeight)) {
                    // Seeds the history with the press position so the first frame's delta is 0.
                    // wasFling records whether this press stopped a running fling, so that its
                    // release is not taken as a tap.
                    for (int i = 0; i < dragHistory.length; ++i) {
                        dragHistory[i] = Game.pointerX;
                    }

                    dragStartPos = Game.pointerX;
                    dragging = true;
                    wasFling = flingVelocity != 0;
                    flingVelocity = 0;
                } else if (dragging) {
                    ++dragFrames;
                    // Holding still longer than 10 frames (5 when Popup.isAdvanced) clears the
                    // focused highlight. Setting dragStartPos to -1000 makes the release fail the
                    // tap distance test.
                    if (dragFrames > (Popup.isAdvanced() ? 10 : 5) && dragStartPos == Game.pointerX && !wasFling) {
                        dragStartPos = -1000;
                        selectedRow[focusCol] = -1;
                    }

                    delta = Game.pointerX - dragHistory[0];

                    for (int col = 0; col < levelCount; ++col) {
                        // Moving over any column that has a highlight clears the deepest column's
                        // highlight.
                        if (Game.isPressedIn(itemX[col] - scrollOffset, itemY[col] + 10, itemWidths[col],
                            itemHeights[col]) && delta != 0 && selectedRow[col] != -1) {
                            selectedRow[level] = -1;
                            break;
                        }
                    }

                    for (int i = dragHistory.length - 1; i > 0; --i) {
                        dragHistory[i] = dragHistory[i - 1];
                    }

                    dragHistory[0] = Game.pointerX;
                    // scrollPos is clamped, but scrollOffset follows the finger. Past either limit
                    // it moves at half speed, and update's spring later pulls it back.
                    scrollPos -= delta;
                    if (scrollPos < 0) {
                        scrollPos = 0;
                    }

                    if (scrollPos > maxScroll) {
                        scrollPos = maxScroll;
                    }

                    if (scrollOffset < 0 || scrollOffset > maxScroll) {
                        delta /= 2;
                    }

                    scrollOffset -= delta;
                    int screenHeight = Game.screenHeight;
                }
            }

            if (Game.pointerReleased && dragging) {
                delta = Game.pointerX - dragHistory[0];
                Game.pointerReleased = false;
                // A tap means less than 20 pixels of movement since the last frame and since the
                // press, and no fling was stopped. The row is (pointerY - (itemY + 10)) / 26; for
                // example, pointerY 100 with itemY 50 gives 40 / 26 = 1. update activates the row
                // 10 frames later.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerX - dragStartPos) < 20 && !wasFling) {
                    flingVelocity = 0;
                    scrollPos = Math.max(0, Math.min(scrollOffset, maxScroll));
                    boolean hit = false;

                    for (int col = 0; col < levelCount; ++col) {
                        if (Game.isPressedIn(itemX[col] - scrollOffset, itemY[col] + 10, itemWidths[col],
                            itemHeights[col])) {
                            int row = (Game.pointerY - (itemY[col] + 10)) / 26;
                            if (labels[col] != null && row < labels[col].length) {
                                selectedRow[col] = row;
                                focusCol = col;
                                hit = true;
                            }
                        }
                    }

                    dragStartPos = -1000;
                    dragFrames = 0;
                    if (hit) {
                        levelTimer = 10;
                    }
                } else if (selectedRow[level] != -1 && dragFrames > 5) {
                    dragFrames = 0;
                    levelTimer = 1;
                } else if (selectedRow[level] == -1 && !wasFling) {
                    if (scrollOffset < 0) {
                        scrollPos = 0;
                    } else if (scrollOffset > maxScroll) {
                        scrollPos = maxScroll;
                    } else {
                        // Adds up the last three frames of movement. Totals beyond ±10 become ±10
                        // and anything within becomes 0, so a fling starts at 10 pixels per frame
                        // against the drag direction or not at all.
                        int flick = Game.pointerX - dragHistory[0] + (dragHistory[0] - dragHistory[1])
                            + (dragHistory[1] - dragHistory[2]);
                        if (flick > 10) {
                            flick = 10;
                        } else if (flick < -10) {
                            flick = -10;
                        } else {
                            flick = 0;
                        }

                        flingVelocity = -flick * 100;
                    }
                }

                dragging = false;
                dragFrames = 0;
                Game.pointerReleased = false;
            }

            // Every path except the outside-release reset clears keys and pointer state here.
            Game.clearKeys();
            Game.clearPointer();
        }
    }
}
