/*
 * Turns touch drags into a one-axis scroll with overshoot, flinging and selection of square cells
 * in a list or grid. horizontal picks the axis: true maps touchX onto scrollX and targetX, false
 * maps touchY onto scrollY and targetY. update handles press, drag and the end of the gesture
 * against the hit rectangle. applyScroll advances any fling and settles the target, and centerOn
 * jumps the scroll to a position.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class Scroller {
    public int maxScrollY;
    public int maxScrollX;
    public int scrollX;
    private int scrollY;
    public int hitX;
    public int hitY;
    public int hitW;
    public int hitH;
    public int selectedIndex;
    public boolean dragging;
    public boolean horizontal = true;
    private int targetY;
    /**
     * Follows scrollX but is not clamped, so it can overshoot during a drag.
     */
    public int targetX;
    private int idleFrames;
    /**
     * Touch position at press; it is set to -1000 once a selection is made, so selection fires
     * once per press.
     */
    private int lastPos;
    /**
     * Fling velocity in hundredths of a pixel per frame; 1000 moves 10 pixels per applyScroll.
     */
    private int flingSpeed;
    /**
     * Last three touch positions, newest at index 0, all seeded with the press position.
     */
    private int[] history = new int[3];
    /**
     * Set when a press interrupts a running fling; such a press never selects and never starts a
     * new fling.
     */
    private boolean wasDragging;
    public int columns;
    private int deltaY;
    private int deltaX;
    /**
     * Easing accumulators; the low 4 bits carry the fractional remainder between calls.
     */
    private int velY;
    private int velX;
    /**
     * Set when a horizontal gesture ends without a tap selection; any horizontal touch clears it.
     */
    public boolean snapPending;
    /**
     * Must be nonzero before any selection is computed, or the division throws.
     */
    public int cellSize;

    public Scroller() {
    }

    /**
     * The returned ScrollResult is empty; the outcome is left in selectedIndex, the scroll fields
     * and snapPending.
     */
    public final ScrollResult update() {
        if (this.horizontal) {
            int left = this.hitX;
            int top = this.hitY;
            int width = this.hitW;
            int height = this.hitH;
            if (ImageLoader.touching) {
                this.snapPending = false;
                // A drag starts only when the touch lands inside the hit rectangle; after that the
                // touch is followed even outside it.
                if (!this.dragging && ImageLoader.touchInside(left, top, width, height)) {
                    for (int i = 0; i < this.history.length; ++i) {
                        this.history[i] = ImageLoader.touchX;
                    }

                    this.lastPos = ImageLoader.touchX;
                    this.dragging = true;
                    this.selectedIndex = -1;
                    this.wasDragging = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                } else if (this.dragging) {
                    ++this.idleFrames;
                    // Long-press selection needs more than 5 drag frames with the touch still
                    // exactly at its press position.
                    if (this.idleFrames > 5 && this.lastPos == ImageLoader.touchX && !this.wasDragging) {
                        this.lastPos = -1000;
                        if (this.columns > 1) {
                            // With columns 3 and cellSize 30, offsets of 70 and 40 give row 2 and
                            // column 1, so the index is 7.
                            int row = (this.scrollX + ImageLoader.touchX - top) / this.cellSize;
                            int col = (this.scrollY + ImageLoader.touchY - left) / this.cellSize;
                            this.selectedIndex = row * this.columns + col;
                        } else {
                            // For example, scrollX 40, touchX 100, top 20 and cellSize 30 give (40
                            // + 100 - 20) / 30 = 4.
                            this.selectedIndex = (this.scrollX + ImageLoader.touchX - top) / this.cellSize;
                        }
                    }

                    int delta = ImageLoader.touchX - this.history[0];
                    if (delta != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }

                    for (int i = this.history.length - 1; i > 0; --i) {
                        this.history[i] = this.history[i - 1];
                    }

                    this.history[0] = ImageLoader.touchX;
                    this.scrollX -= delta;
                    if (this.scrollX < 0) {
                        this.scrollX = 0;
                    }

                    if (this.scrollX > this.maxScrollX) {
                        this.scrollX = this.maxScrollX;
                    }

                    // Past either bound the target takes only half the finger's delta; a 9-pixel
                    // drag moves it 4.
                    if (this.targetX < 0 || this.targetX > this.maxScrollX) {
                        delta /= 2;
                    }

                    this.targetX -= delta;
                }
            }

            // justPressed during a drag ends the gesture, and the flag is cleared so later readers
            // such as MenuItem.isTouched do not act on it too.
            if (ImageLoader.justPressed && this.dragging) {
                int delta = ImageLoader.touchX - this.history[0];
                ImageLoader.justPressed = false;
                // Tap: under 20 pixels from both the last frame and the press position, and not
                // interrupting a fling. The fling stops, scrollX snaps to the clamped target and
                // the touched cell is selected.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(ImageLoader.touchX - this.lastPos) < 20 && !this.wasDragging) {
                    this.flingSpeed = 0;
                    this.scrollX = Math.min(Math.max(this.targetX, 0), this.maxScrollX);
                    this.lastPos = -1000;
                    if (this.columns > 1) {
                        int row = (this.scrollX + ImageLoader.touchX - top) / this.cellSize;
                        int col = (this.scrollY + ImageLoader.touchY - left) / this.cellSize;
                        this.selectedIndex = row * this.columns + col;
                    } else {
                        this.selectedIndex = (this.scrollX + ImageLoader.touchX - top) / this.cellSize;
                    }

                    this.idleFrames = 0;
                } else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    this.snapPending = true;
                } else if (this.selectedIndex == -1 && !this.wasDragging) {
                    this.snapPending = true;
                    if (this.targetX < 0) {
                        this.scrollX = 0;
                    } else if (this.targetX > this.maxScrollX) {
                        this.scrollX = this.maxScrollX;
                    } else {
                        // movement over the last frames decides the fling direction
                        int velocity = ImageLoader.touchX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                        // The sum telescopes to touchX - history[2]. Beyond 10 pixels either way,
                        // flingSpeed is fixed at 1000 against the finger's direction: a move of 25
                        // to the right gives -1000.
                        int step;
                        if (velocity > 10) {
                            step = 10;
                        } else if (velocity < -10) {
                            step = -10;
                        } else {
                            step = 0;
                        }

                        this.flingSpeed = -step * 100;
                    }
                }

                this.dragging = false;
                this.idleFrames = 0;
                ImageLoader.justPressed = false;
            }

            return new ScrollResult();
        } else {
            // Y-axis counterpart using touchY, scrollY and targetY; it uses a single index formula
            // that ignores columns, and leaves snapPending alone.
            int left = this.hitX;
            int top = this.hitY;
            int width = this.hitW;
            int height = this.hitH;
            if (ImageLoader.touching) {
                if (!this.dragging && ImageLoader.touchInside(left, top, width, height)) {
                    for (int i = 0; i < this.history.length; ++i) {
                        this.history[i] = ImageLoader.touchY;
                    }

                    this.lastPos = ImageLoader.touchY;
                    this.dragging = true;
                    this.selectedIndex = -1;
                    this.wasDragging = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                } else if (this.dragging) {
                    ++this.idleFrames;
                    if (this.idleFrames > 5 && this.lastPos == ImageLoader.touchY && !this.wasDragging) {
                        this.lastPos = -1000;
                        this.selectedIndex = (this.scrollY + ImageLoader.touchY - left) / this.cellSize;
                    }

                    int delta = ImageLoader.touchY - this.history[0];
                    if (delta != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }

                    for (int i = this.history.length - 1; i > 0; --i) {
                        this.history[i] = this.history[i - 1];
                    }

                    this.history[0] = ImageLoader.touchY;
                    this.scrollY -= delta;
                    if (this.scrollY < 0) {
                        this.scrollY = 0;
                    }

                    if (this.scrollY > this.maxScrollY) {
                        this.scrollY = this.maxScrollY;
                    }

                    if (this.targetY < 0 || this.targetY > this.maxScrollY) {
                        delta /= 2;
                    }

                    this.targetY -= delta;
                }
            }

            if (ImageLoader.justPressed && this.dragging) {
                int delta = ImageLoader.touchY - this.history[0];
                ImageLoader.justPressed = false;
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(ImageLoader.touchY - this.lastPos) < 20 && !this.wasDragging) {
                    this.flingSpeed = 0;
                    this.scrollY = Math.min(Math.max(this.targetY, 0), this.maxScrollY);
                    this.lastPos = -1000;
                    this.selectedIndex = (this.scrollY + ImageLoader.touchY - left) / this.cellSize;
                    this.idleFrames = 0;
                } else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                } else if (this.selectedIndex == -1 && !this.wasDragging) {
                    if (this.targetY < 0) {
                        this.scrollY = 0;
                    } else if (this.targetY > this.maxScrollY) {
                        this.scrollY = this.maxScrollY;
                    } else {
                        // movement over the last frames decides the fling direction
                        int velocity = ImageLoader.touchY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                        int step;
                        if (velocity > 10) {
                            step = 10;
                        } else if (velocity < -10) {
                            step = -10;
                        } else {
                            step = 0;
                        }

                        this.flingSpeed = -step * 100;
                    }
                }

                this.dragging = false;
                this.idleFrames = 0;
                ImageLoader.justPressed = false;
            }

            return new ScrollResult();
        }
    }

    /**
     * Horizontal mode subtracts half of hitH minus cellSize, and vertical mode uses hitW: position
     * 200, hitH 100 and cellSize 20 give 160, then the result is clamped. The target is not
     * changed, so applyScroll eases to the new value.
     */
    public final void centerOn(int position) {
        if (this.horizontal) {
            this.scrollX = position - (this.hitH - this.cellSize) / 2;
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }

            if (this.scrollX > this.maxScrollX) {
                this.scrollX = this.maxScrollX;
            }

        } else {
            this.scrollY = position - (this.hitW - this.cellSize) / 2;
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }

            if (this.scrollY > this.maxScrollY) {
                this.scrollY = this.maxScrollY;
            }

        }
    }

    /**
     * The fling runs only when not dragging. Inside the range the target jumps along with the
     * scroll; at a clamp it is left to ease. Speed decays by 9/10 per call and stops below 100 in
     * magnitude, so 1000 moves 10, 9, 8, 7, 6, 5, 5 and so on.
     */
    public final void applyScroll() {
        if (this.flingSpeed != 0 && !this.dragging) {
            if (this.horizontal) {
                this.scrollX += this.flingSpeed / 100;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                } else if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                } else {
                    this.targetX = this.scrollX;
                }
            } else {
                this.scrollY += this.flingSpeed / 100;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                } else if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                } else {
                    this.targetY = this.scrollY;
                }
            }

            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }

        // ease the displayed position towards the scroll position in 1/16 steps
        if (this.targetY != this.scrollY && !this.dragging) {
            // Subtraction binds before the shift, so deltaY is four times the gap; velY >> 4 moves
            // a quarter of the gap, and & 15 keeps the remainder. A gap of 40 moves the target 10,
            // then 7 with remainder 8, then 6.
            this.deltaY = this.scrollY - this.targetY << 2;
            this.velY += this.deltaY;
            this.targetY += this.velY >> 4;
            this.velY &= 15;
        }

        if (this.targetX != this.scrollX && !this.dragging) {
            this.deltaX = this.scrollX - this.targetX << 2;
            this.velX += this.deltaX;
            this.targetX += this.velX >> 4;
            this.velX &= 15;
        }

    }
}
