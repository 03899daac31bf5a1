/*
 * Turns pointer drags, taps and flings inside a rectangle into scroll offsets and a selected item
 * index for a list or grid. handleTouch, run once per frame, moves the target with the pointer,
 * turns a still long press or a tap into itemFocus, and on release snaps back from overscroll or
 * starts a fling. update, also run once per frame, applies and decays the fling and eases the
 * shown offset toward the target.
 */
package tab_1;

import tab_1.coreLG.Game;

/**
 * Scroll state for one axis. posX and lastPosY are target offsets, and lastX and lastY are shown
 * offsets that update eases toward them. horizontal selects the X fields fed by pointerX.
 */
public final class ScrollController {
    public int posX;
    private int lastPosY;
    public int lastX;
	private int lastY;
	private int diffY;
	private int diffX;
	private int velY;
	private int velX;
	/**
	 * Drag-start rectangle; item indexes subtract areaY from X coordinates and areaX from Y
	 * coordinates.
	 */
	public int areaX;
	public int areaY;
	public int areaW;
	public int areaH;
	public int maxY;
	public int maxX;
	/**
	 * Held frames since the drag began; more than 5 allows a long-press selection.
	 */
	private int dragFrames;
	/**
	 * Coordinate at press; set to -1000 once a selection fires so it cannot match again.
	 */
	private int lastTouch;
	/**
	 * Last three pointer samples on the active axis, newest first.
	 */
	private int[] history;
	public boolean dragging;
	/**
	 * True when a fling was running at press; such a press cannot select or start a new fling.
	 */
	private boolean wasMoving;
	/**
	 * Hundredths of a pixel per frame; its sign is opposite to the finger's motion.
	 */
	private int flingSpeed;
	public int itemFocus;
	public int itemSize;
	public boolean horizontal;
	public int columns;
	/**
	 * Set on horizontal releases that end a long press or a plain drag; cleared on every held
	 * frame in horizontal mode.
	 */
	public boolean snapping;

    public ScrollController() {
        this.history = new int[3];
        this.horizontal = true;
    }

	/**
	 * Handles dragging, tapping and flinging with the pointer inside the area.
	 */
	public final TouchResult handleTouch() {
		ScrollController self;
		int boxX;
		int boxY;
		int boxW;
		int boxH;
		int index;
		int delta;
		int row;
		int col;
		int sum;
		if (this.horizontal) {
			self = this;
			boxX = this.areaX;
			boxY = this.areaY;
			boxW = this.areaW;
			boxH = this.areaH;
			if(Game.pointerHeld) {
				self.snapping = false;
				// The first held frame inside the area starts a drag; history is filled with the
				// press point so the first delta is zero.
				if(!self.dragging && Game.isPressedIn(boxX, boxY, boxW, boxH)) {
					for(index = 0; index < self.history.length; ++index) {
						self.history[index] = Game.pointerX;
					}

					self.lastTouch = Game.pointerX;
					self.dragging = true;
					self.itemFocus = -1;
					self.wasMoving = self.flingSpeed != 0;
					self.flingSpeed = 0;
				} else if(self.dragging) {
					++self.dragFrames;
					// Long press: after more than 5 held frames with the pointer at the press
					// point, the item under it is selected once. E.g. with columns 3 and itemSize
					// 40, posX 100, pointerX 70 and areaY 10 give row 4, and lastPosY 0, pointerY
					// 50 and areaX 10 give column 1, so itemFocus is 13.
					if(self.dragFrames > 5 && self.lastTouch == Game.pointerX && !self.wasMoving) {
						self.lastTouch = -1000;
						if(self.columns > 1) {
							row = (self.posX + Game.pointerX - boxY) / self.itemSize;
							col = (self.lastPosY + Game.pointerY - boxX) / self.itemSize;
							self.itemFocus = row * self.columns + col;
						} else {
							self.itemFocus = (self.posX + Game.pointerX - boxY) / self.itemSize;
						}
					}

					// Any move since the last sample cancels a selection; the same delta scrolls
					// below.
					if((delta = Game.pointerX - self.history[0]) != 0 && self.itemFocus != -1) {
						self.itemFocus = -1;
					}

					for(index = self.history.length - 1; index > 0; --index) {
						self.history[index] = self.history[index - 1];
					}

					self.history[0] = Game.pointerX;
					self.posX -= delta;
					if(self.posX < 0) {
						self.posX = 0;
					}

					if(self.posX > self.maxX) {
						self.posX = self.maxX;
					}

					// Past an edge, the shown offset moves by half the drag, e.g. 9 px becomes 4,
					// leaving overscroll that update later eases back.
					if(self.lastX < 0 || self.lastX > self.maxX) {
						delta /= 2;
					}

					self.lastX -= delta;
				}
			}

			if(Game.pointerReleased && self.dragging) {
				delta = Game.pointerX - self.history[0];
				Game.pointerReleased = false;
				// A release within 20 px of both the last sample and the press point, with no
				// prior fling, counts as a tap: the target takes the shown offset, held to 0..maxX,
				// and the item under the pointer is selected.
				if(MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerX - self.lastTouch) < 20 && !self.wasMoving) {
					self.flingSpeed = 0;
					self.posX = Math.max(0, Math.min(self.lastX, self.maxX));
					self.lastTouch = -1000;
					if(self.columns > 1) {
						row = (self.posX + Game.pointerX - boxY) / self.itemSize;
						col = (self.lastPosY + Game.pointerY - boxX) / self.itemSize;
						self.itemFocus = row * self.columns + col;
					} else {
						self.itemFocus = (self.posX + Game.pointerX - boxY) / self.itemSize;
					}

					self.dragFrames = 0;
				} else if(self.itemFocus != -1 && self.dragFrames > 5) {
					self.dragFrames = 0;
					self.snapping = true;
				} else if(self.itemFocus == -1 && !self.wasMoving) {
					self.snapping = true;
					// On a release past an edge, the target returns to that edge and update
					// eases the shown offset back.
					if(self.lastX < 0) {
						self.posX = 0;
					} else if(self.lastX > self.maxX) {
						self.posX = self.maxX;
					} else {
						// sum reduces to pointerX - history[2], the move over the last three
						// samples; more than 10 px either way keeps scrolling in the drag's
						// direction at 10 px per frame, e.g. +30 gives -1000.
						sum = Game.pointerX - self.history[0] + (self.history[0] - self.history[1]) + (self.history[1] - self.history[2]);
						self.flingSpeed = (sum > 10?-10:(sum < -10?10:0)) * 100;
					}
				}

				self.dragging = false;
				self.dragFrames = 0;
				Game.pointerReleased = false;
			}

			return new TouchResult();
		} else {
			// Vertical mode mirrors the horizontal one using pointerY, lastPosY, lastY and maxY,
			// but ignores columns and never touches snapping.
			self = this;
			boxX = this.areaX;
			boxY = this.areaY;
			boxW = this.areaW;
			boxH = this.areaH;
			if(Game.pointerHeld) {
				if(!self.dragging && Game.isPressedIn(boxX, boxY, boxW, boxH)) {
					for(index = 0; index < self.history.length; ++index) {
						self.history[index] = Game.pointerY;
					}

					self.lastTouch = Game.pointerY;
					self.dragging = true;
					self.itemFocus = -1;
					self.wasMoving = self.flingSpeed != 0;
					self.flingSpeed = 0;
				} else if(self.dragging) {
					++self.dragFrames;
					if(self.dragFrames > 5 && self.lastTouch == Game.pointerY && !self.wasMoving) {
						self.lastTouch = -1000;
						self.itemFocus = (self.lastPosY + Game.pointerY - boxX) / self.itemSize;
					}

					if((delta = Game.pointerY - self.history[0]) != 0 && self.itemFocus != -1) {
						self.itemFocus = -1;
					}

					for(index = self.history.length - 1; index > 0; --index) {
						self.history[index] = self.history[index - 1];
					}

					self.history[0] = Game.pointerY;
					self.lastPosY -= delta;
					if(self.lastPosY < 0) {
						self.lastPosY = 0;
					}

					if(self.lastPosY > self.maxY) {
						self.lastPosY = self.maxY;
					}

					if(self.lastY < 0 || self.lastY > self.maxY) {
						delta /= 2;
					}

					self.lastY -= delta;
				}
			}

			if(Game.pointerReleased && self.dragging) {
				delta = Game.pointerY - self.history[0];
				Game.pointerReleased = false;
				if(MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerY - self.lastTouch) < 20 && !self.wasMoving) {
					self.flingSpeed = 0;
					self.lastPosY = Math.max(0, Math.min(self.lastY, self.maxY));
					self.lastTouch = -1000;
					self.itemFocus = (self.lastPosY + Game.pointerY - boxX) / self.itemSize;
					self.dragFrames = 0;
				} else if(self.itemFocus != -1 && self.dragFrames > 5) {
					self.dragFrames = 0;
				} else if(self.itemFocus == -1 && !self.wasMoving) {
					if(self.lastY < 0) {
						self.lastPosY = 0;
					} else if(self.lastY > self.maxY) {
						self.lastPosY = self.maxY;
					} else {
						sum = Game.pointerY - self.history[0] + (self.history[0] - self.history[1]) + (self.history[1] - self.history[2]);
						self.flingSpeed = (sum > 10?-10:(sum < -10?10:0)) * 100;
					}
				}

				self.dragging = false;
				self.dragFrames = 0;
				Game.pointerReleased = false;
			}

			return new TouchResult();
		}
	}

    /**
     * Applies the fling speed and eases the shown position towards the target.
     */
    public final void update() {
        // The fling moves the target and carries the shown offset with it; at an edge the target
        // is clamped and the shown offset is left to ease.
        if(this.flingSpeed != 0 && !this.dragging) {
            if(this.horizontal) {
                this.posX += this.flingSpeed / 100;
                if(this.posX < 0) {
                    this.posX = 0;
                } else if(this.posX > this.maxX) {
                    this.posX = this.maxX;
                } else {
                    this.lastX = this.posX;
                }
            } else {
                this.lastPosY += this.flingSpeed / 100;
                if(this.lastPosY < 0) {
                    this.lastPosY = 0;
                } else if(this.lastPosY > this.maxY) {
                    this.lastPosY = this.maxY;
                } else {
                    this.lastY = this.lastPosY;
                }
            }

            // Loses 10% per frame in integer steps and stops below 100; e.g. 1000 goes to 900,
            // 810, 729 and ends after 22 calls.
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if(this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }

        // The shift applies to the difference. velY holds sixteenths: it gains 4 times the gap,
        // and the shown offset moves by its whole part while the fraction is kept, so about a
        // quarter of the gap closes per frame. E.g. a gap of 100 moves 25, then a gap of 75 moves
        // 18 and keeps 12.
        if(this.lastY != this.lastPosY && !this.dragging) {
            this.diffY = this.lastPosY - this.lastY << 2;
            this.velY += this.diffY;
            this.lastY += this.velY >> 4;
            this.velY &= 15;
        }

        if(this.lastX != this.posX && !this.dragging) {
            this.diffX = this.posX - this.lastX << 2;
            this.velX += this.diffX;
            this.lastX += this.velX >> 4;
            this.velX &= 15;
        }
    }

    /**
     * Scrolls so that the given offset lies in the middle of the area.
     * @param index : offset to centre on
     */
    public final void scrollTo(int index) {
        // Horizontal mode centres on areaH and vertical on areaW. Example: index 200, areaH 100,
        // itemSize 20 gives 160. Only the target is set; the shown offset eases there in
        // update.
        if(this.horizontal) {
            this.posX = index - (this.areaH - this.itemSize) / 2;
            if(this.posX < 0) {
                this.posX = 0;
            }

            if(this.posX > this.maxX) {
                this.posX = this.maxX;
            }
        } else {
            // E.g. index 20, areaW 100 and itemSize 20 give -20, which is held at 0.
            this.lastPosY = index - (this.areaW - this.itemSize) / 2;
            if(this.lastPosY < 0) {
                this.lastPosY = 0;
            }

            if(this.lastPosY > this.maxY) {
                this.lastPosY = this.maxY;
            }
        }
    }
}
