/*
 * Turns pointer drags inside a rectangular area into scroll offsets along one axis, with fling
 * momentum, overscroll resistance, eased catch-up and tap or hold selection of cells. When
 * horizontal is true it tracks pointerY and the horiz fields; otherwise it tracks pointerX and the
 * vert fields. During a drag, update moves the clamped position and the free target, and on
 * release it classifies the gesture as a tap, a hold-select, an overscroll return or a fling.
 * applyMomentum then carries fling velocity into the position and eases each target towards its
 * position. centerOn jumps the position so a given offset sits in the middle.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public final class ScrollPhysics {

    /**
     * Drag-driven offsets, clamped to 0 through maxVert or maxHoriz by every write in this class.
     */
    private int vertPos;
    public int horizPos;

    /**
     * Targets move with the drag but may overshoot the bounds; applyMomentum eases them back
     * towards the positions.
     */
    private int vertTarget;
    public int horizTarget;

    /**
     * Velocity accumulators in sixteenths; only their low four bits survive between calls, as the
     * fractional remainder.
     */
    private int vertDelta;
    private int horizDelta;

    private int vertVelocity;
    private int horizVelocity;

    /**
     * Area origin; extentY and extentX are passed as the third and fourth size arguments to
     * GameCore.isPointerIn.
     */
    public int anchorX;
    public int anchorY;

    public int extentY;
    public int extentX;

    public int maxVert;
    public int maxHoriz;

    /**
     * Counts update calls since the press; a hold-select needs more than five.
     */
    private int dragFrames;
    /**
     * Press coordinate, set to -1000 once a hold or tap selection has used it, so the hold test
     * stops matching it.
     */
    private int lastDragPos;
    /**
     * Last three pointer samples, newest at index 0.
     */
    private int[] dragHistory = new int[3];

    public boolean dragging;
    /**
     * True when the press landed while momentum was still running; such a press only stops the
     * fling and can neither select a cell nor start a new fling.
     */
    private boolean flicked;
    /**
     * Scroll velocity times 100; applyMomentum adds momentum / 100 per call.
     */
    private int momentum;

    /**
     * Selected cell index, or -1 when none; in horizontal mode it is row-major with columns cells
     * per row.
     */
    public int snapIndex;
    public int cellSize;
    public int columns;
    public boolean horizontal = true;
    /**
     * Set on a horizontal release that ends a hold-select or a non-fling drag, and cleared
     * whenever the pointer is down in horizontal mode.
     */
    public boolean settling;

    public final ScrollEvent update() {
        if (this.horizontal) {
            int areaX = this.anchorX;
            int areaY = this.anchorY;
            int areaW = this.extentY;
            int areaH = this.extentX;
            // Pressing inside the area starts a drag; every history sample is seeded with the
            // press coordinate, so the first delta is zero.
            if (GameCore.pointerDown) {
                this.settling = false;
                if (!this.dragging && GameCore.isPointerIn(areaX, areaY, areaW, areaH)) {
                    for (int i = 0; i < this.dragHistory.length; ++i) {
                        this.dragHistory[i] = GameCore.pointerY;
                    }

                    this.lastDragPos = GameCore.pointerY;
                    this.dragging = true;
                    this.snapIndex = -1;
                    // Records whether this press stopped a running fling, then halts it.
                    this.flicked = this.momentum != 0;
                    this.momentum = 0;
                } else if (this.dragging) {
                    ++this.dragFrames;
                    // holding still for a few frames selects the cell under the pointer
                    if (this.dragFrames > 5 && this.lastDragPos == GameCore.pointerY && !this.flicked) {
                        this.lastDragPos = -1000;
                        if (this.columns > 1) {
                            // Example with columns 3 and cellSize 50: horizPos 120 and a pointer
                            // 30 below areaY give row 3, while vertPos 0 and a pointer 70 right of
                            // areaX give col 1, so snapIndex is 10.
                            int row = (this.horizPos + GameCore.pointerY - areaY) / this.cellSize;
                            int col = (this.vertPos + GameCore.pointerX - areaX) / this.cellSize;
                            this.snapIndex = row * this.columns + col;
                        } else {
                            this.snapIndex = (this.horizPos + GameCore.pointerY - areaY) / this.cellSize;
                        }
                    }

                    int delta;
                    // delta is the movement since the previous sample, and any movement cancels a
                    // hold selection.
                    if ((delta = GameCore.pointerY - this.dragHistory[0]) != 0 && this.snapIndex != -1) {
                        this.snapIndex = -1;
                    }

                    for (int i = this.dragHistory.length - 1; i > 0; --i) {
                        this.dragHistory[i] = this.dragHistory[i - 1];
                    }

                    this.dragHistory[0] = GameCore.pointerY;
                    // The position moves opposite to the finger and is clamped; the target is not
                    // clamped, so it can overscroll.
                    this.horizPos -= delta;
                    if (this.horizPos < 0) {
                        this.horizPos = 0;
                    }

                    if (this.horizPos > this.maxHoriz) {
                        this.horizPos = this.maxHoriz;
                    }

                    // Once the target is already past a bound, it takes only half of each delta,
                    // which makes overscrolling feel resistant.
                    if (this.horizTarget < 0 || this.horizTarget > this.maxHoriz) {
                        delta /= 2;
                    }

                    this.horizTarget -= delta;
                }
            }

            // The release is classified once per drag; pointerReleased is cleared so later checks
            // in this frame see it as consumed.
            if (GameCore.pointerReleased && this.dragging) {
                int delta = GameCore.pointerY - this.dragHistory[0];
                GameCore.pointerReleased = false;
                // A tap moves under 20 pixels both since the last sample and from the press point;
                // a hold-select has already set lastDragPos to -1000, which fails the second test.
                // A tap snaps the target and position to the clamped target and selects the cell
                // under the pointer.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCore.pointerY - this.lastDragPos) < 20 && !this.flicked) {
                    this.momentum = 0;
                    this.horizTarget = Math.max(0, Math.min(this.horizTarget, this.maxHoriz));
                    this.horizPos = this.horizTarget;
                    this.lastDragPos = -1000;
                    if (this.columns > 1) {
                        int row = (this.horizPos + GameCore.pointerY - areaY) / this.cellSize;
                        int col = (this.vertPos + GameCore.pointerX - areaX) / this.cellSize;
                        this.snapIndex = row * this.columns + col;
                    } else {
                        this.snapIndex = (this.horizPos + GameCore.pointerY - areaY) / this.cellSize;
                    }

                    this.dragFrames = 0;
                } else if (this.snapIndex != -1 && this.dragFrames > 5) {
                    this.dragFrames = 0;
                    this.settling = true;
                } else if (this.snapIndex == -1 && !this.flicked) {
                    this.settling = true;
                    // An overscrolled target sets the position to the nearest bound; applyMomentum
                    // then eases the target back.
                    if (this.horizTarget < 0) {
                        this.horizPos = 0;
                    } else if (this.horizTarget > this.maxHoriz) {
                        this.horizPos = this.maxHoriz;
                    } else {
                        int speed;
                        int step;
                        // The sum telescopes to pointerY minus dragHistory[2], the travel over the
                        // last three samples: moving from 100 to 115 gives 15, so step is 10 and
                        // momentum -1000, lowering horizPos by 10 on the first call.
                        if ((speed = GameCore.pointerY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                            step = 10;
                        } else if (speed < -10) {
                            step = -10;
                        } else {
                            step = 0;
                        }

                        this.momentum = -step * 100;
                    }
                }

                this.dragging = false;
                this.dragFrames = 0;
                GameCore.pointerReleased = false;
            }

            return new ScrollEvent();
        } else {
            // Same drag handling along pointerX with vertPos, vertTarget and maxVert; it selects
            // single cells by column only and leaves settling unchanged.
            int areaX = this.anchorX;
            int areaY = this.anchorY;
            int areaW = this.extentY;
            int areaH = this.extentX;
            if (GameCore.pointerDown) {
                if (!this.dragging && GameCore.isPointerIn(areaX, areaY, areaW, areaH)) {
                    for (int i = 0; i < this.dragHistory.length; ++i) {
                        this.dragHistory[i] = GameCore.pointerX;
                    }

                    this.lastDragPos = GameCore.pointerX;
                    this.dragging = true;
                    this.snapIndex = -1;
                    this.flicked = this.momentum != 0;
                    this.momentum = 0;
                } else if (this.dragging) {
                    ++this.dragFrames;
                    if (this.dragFrames > 5 && this.lastDragPos == GameCore.pointerX && !this.flicked) {
                        this.lastDragPos = -1000;
                        this.snapIndex = (this.vertPos + GameCore.pointerX - areaX) / this.cellSize;
                    }

                    int delta;
                    if ((delta = GameCore.pointerX - this.dragHistory[0]) != 0 && this.snapIndex != -1) {
                        this.snapIndex = -1;
                    }

                    for (int i = this.dragHistory.length - 1; i > 0; --i) {
                        this.dragHistory[i] = this.dragHistory[i - 1];
                    }

                    this.dragHistory[0] = GameCore.pointerX;
                    this.vertPos -= delta;
                    if (this.vertPos < 0) {
                        this.vertPos = 0;
                    }

                    if (this.vertPos > this.maxVert) {
                        this.vertPos = this.maxVert;
                    }

                    if (this.vertTarget < 0 || this.vertTarget > this.maxVert) {
                        delta /= 2;
                    }

                    this.vertTarget -= delta;
                }
            }

            if (GameCore.pointerReleased && this.dragging) {
                int delta = GameCore.pointerX - this.dragHistory[0];
                GameCore.pointerReleased = false;
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCore.pointerX - this.lastDragPos) < 20 && !this.flicked) {
                    this.momentum = 0;
                    this.vertTarget = Math.max(0, Math.min(this.vertTarget, this.maxVert));
                    this.vertPos = this.vertTarget;
                    this.lastDragPos = -1000;
                    this.snapIndex = (this.vertPos + GameCore.pointerX - areaX) / this.cellSize;
                    this.dragFrames = 0;
                } else if (this.snapIndex != -1 && this.dragFrames > 5) {
                    this.dragFrames = 0;
                } else if (this.snapIndex == -1 && !this.flicked) {
                    if (this.vertTarget < 0) {
                        this.vertPos = 0;
                    } else if (this.vertTarget > this.maxVert) {
                        this.vertPos = this.maxVert;
                    } else {
                        int speed;
                        int step;
                        if ((speed = GameCore.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                            step = 10;
                        } else if (speed < -10) {
                            step = -10;
                        } else {
                            step = 0;
                        }

                        this.momentum = -step * 100;
                    }
                }

                this.dragging = false;
                this.dragFrames = 0;
                GameCore.pointerReleased = false;
            }

            return new ScrollEvent();
        }
    }

    /**
     * Fling momentum moves the position only while not dragging; when the position hits a bound it
     * stops there and the target is left to ease in.
     */
    public final void applyMomentum() {
        if (this.momentum != 0 && !this.dragging) {
            if (this.horizontal) {
                this.horizPos += this.momentum / 100;
                if (this.horizPos < 0) {
                    this.horizPos = 0;
                } else if (this.horizPos > this.maxHoriz) {
                    this.horizPos = this.maxHoriz;
                } else {
                    this.horizTarget = this.horizPos;
                }
            } else {
                this.vertPos += this.momentum / 100;
                if (this.vertPos < 0) {
                    this.vertPos = 0;
                } else if (this.vertPos > this.maxVert) {
                    this.vertPos = this.maxVert;
                } else {
                    this.vertTarget = this.vertPos;
                }
            }

            // Decays by a tenth per call, from 1000 to 900, 810, 729 and on, and becomes zero once
            // its magnitude drops below 100, which takes twenty-three decays from 1000.
            this.momentum = this.momentum * 9 / 10;
            if (this.momentum < 100 && this.momentum > -100) {
                this.momentum = 0;
            }
        }

        // ease the target towards the position in 1/16 fixed-point steps
        if (this.vertTarget != this.vertPos && !this.dragging) {
            // Example: position 100 and target 0 give 400 sixteenths, moving the target by 25; the
            // next gap of 75 gives 300, moving it by 18 and keeping 12. Each call closes about a
            // quarter of the remaining gap.
            this.vertDelta = this.vertPos - this.vertTarget << 2;
            this.vertVelocity += this.vertDelta;
            this.vertTarget += this.vertVelocity >> 4;
            this.vertVelocity &= 15;
        }

        if (this.horizTarget != this.horizPos && !this.dragging) {
            this.horizDelta = this.horizPos - this.horizTarget << 2;
            this.horizVelocity += this.horizDelta;
            this.horizTarget += this.horizVelocity >> 4;
            this.horizVelocity &= 15;
        }

    }

    /**
     * Places the position so a cell of cellSize sits centred in the extent, clamped to the bounds;
     * only the position changes, and applyMomentum eases the target after it. Example: extentX
     * 200, cellSize 40 and position 400 give horizPos 320.
     */
    public final void centerOn(int position) {
        if (this.horizontal) {
            this.horizPos = position - (this.extentX - this.cellSize) / 2;
            if (this.horizPos < 0) {
                this.horizPos = 0;
            }

            if (this.horizPos > this.maxHoriz) {
                this.horizPos = this.maxHoriz;
            }
        } else {
            this.vertPos = position - (this.extentY - this.cellSize) / 2;
            if (this.vertPos < 0) {
                this.vertPos = 0;
            }

            if (this.vertPos > this.maxVert) {
                this.vertPos = this.maxVert;
            }
        }

    }
}
