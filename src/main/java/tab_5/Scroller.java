/*
 * Turns touch drags over a rectangle into a clamped scroll target, an elastic display offset,
 * fling momentum and item selection. Horizontal mode keeps the target in posX and the display in
 * drawX, both limited to 0..maxX; vertical mode keeps them in savedY and savedX, limited to
 * 0..maxY. step must run once per frame to read GameCanvas touch state, and applyMomentum once per
 * frame to advance flings and ease the display toward the target. step sets
 * GameCanvas.touchReleased to false once it handles a release, so later code in that frame does
 * not see it. targetIndex is -1 when nothing is selected.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public final class Scroller {
    /**
     * The delta and velocity pairs are spring accumulators for applyMomentum; each velocity keeps
     * its fractional remainder in its low four bits.
     */
    private int deltaY;
    private int velocityY;
    private int deltaX;
    private int velocityX;
    private int savedY;
    private int savedX;
    public int posX;
    public int drawX;
    /**
     * Holds the last three pointer positions, newest first, for the per-frame delta and the fling
     * estimate.
     */
    private int[] touchHistory;
    /**
     * Holds the pointer position when the press began; it is set to -1000 once a selection is made
     * so it cannot match again.
     */
    private int lastTouch;
    private int dragFrames;
    /**
     * Scaled by 100; applyMomentum moves the target by flingSpeed / 100 each frame.
     */
    private int flingSpeed;
    /**
     * True when the current press stopped a running fling; such a press never selects an item.
     */
    private boolean wasFling;
    public boolean dragging;
    public int targetIndex;
    /**
     * Set on release in horizontal mode and cleared by the next press; vertical mode never sets
     * it.
     */
    public boolean snapPending;
    public int startX;
    public int startY;
    public int viewWidth;
    public int viewHeight;
    public int maxX;
    public int maxY;
    public boolean horizontal = true;
    public int itemSize;
    /**
     * Above 1, a horizontal selection becomes a grid index of row * columns + column.
     */
    public int columns;

    public Scroller() {
        this.touchHistory = new int[3];
    }

    public final ScrollState step() {
        if (this.horizontal) {
            Scroller s = this;
            int left = s.startX;
            int top = s.startY;
            int width = s.viewWidth;
            int height = s.viewHeight;
            if (GameCanvas.touchDown) {
                s.snapPending = false;
                // A press that starts inside the area begins a drag, and filling the history with
                // the current pointer makes the first delta 0.
                if (!s.dragging && GameCanvas.inTouchArea(left, top, width, height)) {
                    for (int i = 0; i < s.touchHistory.length; ++i) {
                        s.touchHistory[i] = GameCanvas.pointerX;
                    }
                    s.lastTouch = GameCanvas.pointerX;
                    s.dragging = true;
                    s.targetIndex = -1;
                    s.wasFling = s.flingSpeed != 0;
                    s.flingSpeed = 0;
                } else if (s.dragging) {
                    ++s.dragFrames;
                    // Holding still long enough selects the item under the pointer
                    if (s.dragFrames > 5 && s.lastTouch == GameCanvas.pointerX && !s.wasFling) {
                        s.lastTouch = -1000;
                        if (s.columns > 1) {
                            // For example, with posX 40, pointerX 70, startY 10 and itemSize 30,
                            // the row is (40 + 70 - 10) / 30 = 3.
                            int row = (s.posX + GameCanvas.pointerX - top) / s.itemSize;
                            int column = (s.savedY + GameCanvas.pointerY - left) / s.itemSize;
                            s.targetIndex = row * s.columns + column;
                        } else {
                            s.targetIndex = (s.posX + GameCanvas.pointerX - top) / s.itemSize;
                        }
                    }
                    int delta;
                    // Any movement since the last frame cancels a hold selection.
                    if ((delta = GameCanvas.pointerX - s.touchHistory[0]) != 0 && s.targetIndex != -1) {
                        s.targetIndex = -1;
                    }
                    for (int i = s.touchHistory.length - 1; i > 0; --i) {
                        s.touchHistory[i] = s.touchHistory[i - 1];
                    }
                    s.touchHistory[0] = GameCanvas.pointerX;
                    // The target is clamped, while the display follows it unclamped and moves at
                    // half speed once past an edge. At drawX -10, a delta of 8 moves it only 4.
                    s.posX -= delta;
                    if (s.posX < 0) {
                        s.posX = 0;
                    }
                    if (s.posX > s.maxX) {
                        s.posX = s.maxX;
                    }
                    if (s.drawX < 0 || s.drawX > s.maxX) {
                        delta /= 2;
                    }
                    s.drawX -= delta;
                }
            }
            if (GameCanvas.touchReleased && s.dragging) {
                int delta = GameCanvas.pointerX - s.touchHistory[0];
                GameCanvas.touchReleased = false;
                // A release counts as a tap when the last move and the travel since the press are
                // both under 20 pixels and no fling was stopped. After a hold selection, lastTouch
                // is -1000, so this test fails.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - s.lastTouch) < 20 && !s.wasFling) {
                    s.flingSpeed = 0;
                    s.posX = Math.max(0, Math.min(s.drawX, s.maxX));
                    s.lastTouch = -1000;
                    if (s.columns > 1) {
                        int row = (s.posX + GameCanvas.pointerX - top) / s.itemSize;
                        int column = (s.savedY + GameCanvas.pointerY - left) / s.itemSize;
                        s.targetIndex = row * s.columns + column;
                    } else {
                        s.targetIndex = (s.posX + GameCanvas.pointerX - top) / s.itemSize;
                    }
                    s.dragFrames = 0;
                } else if (s.targetIndex != -1 && s.dragFrames > 5) {
                    s.dragFrames = 0;
                    s.snapPending = true;
                } else if (s.targetIndex == -1 && !s.wasFling) {
                    s.snapPending = true;
                    // Past the bounds snap back, otherwise fling by the last few moves
                    if (s.drawX < 0) {
                        s.posX = 0;
                    } else if (s.drawX > s.maxX) {
                        s.posX = s.maxX;
                    } else {
                        // The sum telescopes to pointerX - touchHistory[2]. With a pointer at 95
                        // and a history of 100, 110 and 118, moved is -23, which gives direction
                        // -10 and a flingSpeed of 1000.
                        int moved = GameCanvas.pointerX - s.touchHistory[0] + (s.touchHistory[0] - s.touchHistory[1]) + (s.touchHistory[1] - s.touchHistory[2]);
                        int direction;
                        if (moved > 10) {
                            direction = 10;
                        } else if (moved < -10) {
                            direction = -10;
                        } else {
                            direction = 0;
                        }
                        s.flingSpeed = -direction * 100;
                    }
                }
                s.dragging = false;
                s.dragFrames = 0;
                GameCanvas.touchReleased = false;
            }
            return new ScrollState();
        }
        // Vertical mode follows the same steps on pointerY with savedY and savedX, with no grid
        // columns; its index uses savedY + pointerY - startX.
        Scroller s = this;
        int left = s.startX;
        int top = s.startY;
        int width = s.viewWidth;
        int height = s.viewHeight;
        if (GameCanvas.touchDown) {
            if (!s.dragging && GameCanvas.inTouchArea(left, top, width, height)) {
                for (int i = 0; i < s.touchHistory.length; ++i) {
                    s.touchHistory[i] = GameCanvas.pointerY;
                }
                s.lastTouch = GameCanvas.pointerY;
                s.dragging = true;
                s.targetIndex = -1;
                s.wasFling = s.flingSpeed != 0;
                s.flingSpeed = 0;
            } else if (s.dragging) {
                ++s.dragFrames;
                if (s.dragFrames > 5 && s.lastTouch == GameCanvas.pointerY && !s.wasFling) {
                    s.lastTouch = -1000;
                    s.targetIndex = (s.savedY + GameCanvas.pointerY - left) / s.itemSize;
                }
                int delta;
                if ((delta = GameCanvas.pointerY - s.touchHistory[0]) != 0 && s.targetIndex != -1) {
                    s.targetIndex = -1;
                }
                for (int i = s.touchHistory.length - 1; i > 0; --i) {
                    s.touchHistory[i] = s.touchHistory[i - 1];
                }
                s.touchHistory[0] = GameCanvas.pointerY;
                s.savedY -= delta;
                if (s.savedY < 0) {
                    s.savedY = 0;
                }
                if (s.savedY > s.maxY) {
                    s.savedY = s.maxY;
                }
                if (s.savedX < 0 || s.savedX > s.maxY) {
                    delta /= 2;
                }
                s.savedX -= delta;
            }
        }
        if (GameCanvas.touchReleased && s.dragging) {
            int delta = GameCanvas.pointerY - s.touchHistory[0];
            GameCanvas.touchReleased = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerY - s.lastTouch) < 20 && !s.wasFling) {
                s.flingSpeed = 0;
                s.savedY = Math.max(0, Math.min(s.savedX, s.maxY));
                s.lastTouch = -1000;
                s.targetIndex = (s.savedY + GameCanvas.pointerY - left) / s.itemSize;
                s.dragFrames = 0;
            } else if (s.targetIndex != -1 && s.dragFrames > 5) {
                s.dragFrames = 0;
            } else if (s.targetIndex == -1 && !s.wasFling) {
                if (s.savedX < 0) {
                    s.savedY = 0;
                } else if (s.savedX > s.maxY) {
                    s.savedY = s.maxY;
                } else {
                    int moved = GameCanvas.pointerY - s.touchHistory[0] + (s.touchHistory[0] - s.touchHistory[1]) + (s.touchHistory[1] - s.touchHistory[2]);
                    int direction;
                    if (moved > 10) {
                        direction = 10;
                    } else if (moved < -10) {
                        direction = -10;
                    } else {
                        direction = 0;
                    }
                    s.flingSpeed = -direction * 100;
                }
            }
            s.dragging = false;
            s.dragFrames = 0;
            GameCanvas.touchReleased = false;
        }
        return new ScrollState();
    }

    public final void applyMomentum() {
        // Fling steps shrink to nine tenths each frame and stop below 100. From 1000, the target
        // moves 10, 9, 8 and so on. When clamped at an edge, the display is not synced, so the
        // spring below brings it in.
        if (this.flingSpeed != 0 && !this.dragging) {
            if (this.horizontal) {
                this.posX += this.flingSpeed / 100;
                if (this.posX < 0) {
                    this.posX = 0;
                } else if (this.posX > this.maxX) {
                    this.posX = this.maxX;
                } else {
                    this.drawX = this.posX;
                }
            } else {
                this.savedY += this.flingSpeed / 100;
                if (this.savedY < 0) {
                    this.savedY = 0;
                } else if (this.savedY > this.maxY) {
                    this.savedY = this.maxY;
                } else {
                    this.savedX = this.savedY;
                }
            }
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }
        if (this.savedX != this.savedY && !this.dragging) {
            // Velocity gains four times the gap, and the display moves by velocity / 16. From a
            // gap of 100 this covers 25, then 18, closing about a quarter of the remaining gap
            // each frame.
            this.deltaY = this.savedY - this.savedX << 2;
            this.velocityY += this.deltaY;
            this.savedX += this.velocityY >> 4;
            this.velocityY &= 0xF;
        }
        if (this.drawX != this.posX && !this.dragging) {
            this.deltaX = this.posX - this.drawX << 2;
            this.velocityX += this.deltaX;
            this.drawX += this.velocityX >> 4;
            this.velocityX &= 0xF;
        }
    }

    /**
     * Sets only the target, so that item `center` sits mid-view; the display eases there through
     * applyMomentum. For example, center 200, viewHeight 100 and itemSize 40 give 200 - 30 = 170.
     * The result is then clamped to the valid range.
     */
    public final void setPosition(int center) {
        if (this.horizontal) {
            this.posX = center - (this.viewHeight - this.itemSize) / 2;
            if (this.posX < 0) {
                this.posX = 0;
            }
            if (this.posX > this.maxX) {
                this.posX = this.maxX;
            }
        } else {
            this.savedY = center - (this.viewWidth - this.itemSize) / 2;
            if (this.savedY < 0) {
                this.savedY = 0;
            }
            if (this.savedY > this.maxY) {
                this.savedY = this.maxY;
            }
        }
    }
}
