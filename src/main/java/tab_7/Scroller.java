/*
 * Drag-and-fling scrolling over a view rectangle, driven by GameCore's shared pointer flags.
 * update follows a drag, detects a tap or a hold, and sets snapIndex to the cell under the
 * pointer. applyMomentum moves the scroll position by the fling speed and eases the displayed
 * position towards it. With horizontal true (the default), it tracks pointerY with horizontalPos,
 * targetX and maxX; otherwise it tracks pointerX with scrollY, targetY and maxY. A tap or hold
 * divides by cellSize, so cellSize must be non-zero.
 */
package tab_7;

public final class Scroller {
	public int viewWidth;
	public int viewHeight;
	public int startX;
	public int startY;
	public int maxY;
	public int maxX;
	private int scrollY;
	private int lastPos;
	private int targetY;
	private int momentumY;
	private int velY;
	public int horizontalPos;
	public int targetX;
	private int momentumX;
	private int velX;
	public boolean dragging;
	public int columns;
	public int cellSize;
	/**
	 * Holds the last three pointer samples, newest first; their differences give the motion over
	 * three frames.
	 */
	private int[] history;
	public boolean horizontal;
	/**
	 * Speed in hundredths of a pixel per frame; applyMomentum adds flingSpeed/100 each frame.
	 */
	private int flingSpeed;
	private boolean wasMoving;
	private int idleFrames;
	/**
	 * -1 while no cell is selected; otherwise the index of the cell under the pointer after a tap
	 * or hold.
	 */
	public int snapIndex;
	public boolean flinging;

	public Scroller() {
		this.horizontal = true;
		this.history = new int[3];
	}

	/**
	 * Returns a new empty Frame on every call, with the results left in the fields.
	 */
	public final Frame update() {
		if (horizontal) {
			int i = 0;
			Scroller self = this;
			int left = startX;
			int top = self.startY;
			int width = self.viewWidth;
			int height = self.viewHeight;
			if (GameCore.pointerDown) {
				self.flinging = false;
				if (self.dragging == false
						&& GameCore.isPointerIn(left, top, width, height) == true) {
					// a new drag starts: the whole movement history begins at the current position
					for (i = 0; i < self.history.length; i++) {
						self.history[i] = GameCore.pointerY;
					}
					self.lastPos = GameCore.pointerY;
					self.dragging = true;
					self.snapIndex = -1;
					// A touch that starts while a fling is running only stops the fling, because
					// wasMoving blocks selection for the rest of that drag.
					self.wasMoving = (self.flingSpeed != 0);
					self.flingSpeed = 0;
				} else if (self.dragging == true) {
					self.idleFrames++;
					// A hold selects after more than 5 drag frames with the pointer back at its
					// press position. Setting lastPos to -1000 stops a second selection. For
					// example, with cellSize 40, horizontalPos 100, pointerY 70 and top 50, the
					// index is (100+70-50)/40 = 3.
					if (self.idleFrames > 5 && self.lastPos == GameCore.pointerY
							&& self.wasMoving == false) {
						self.lastPos = -1000;
						if (self.columns > 1) {
							// With several columns, the row comes from the scrolled vertical
							// offset and the column from scrollY plus pointerX. Row 2 and column 1
							// with 3 columns give index 7.
							int row = (self.horizontalPos + GameCore.pointerY - top)
									/ self.cellSize;
							int col = (self.scrollY + GameCore.pointerX - left) / self.cellSize;
							self.snapIndex = row * self.columns + col;
						} else {
							self.snapIndex = (self.horizontalPos + GameCore.pointerY - top)
									/ self.cellSize;
						}
					}
					// Any movement since the last frame cancels a selection made by a hold.
					int delta = GameCore.pointerY - self.history[0];
					if (delta != 0 && self.snapIndex != -1) {
						self.snapIndex = -1;
					}
					for (i = self.history.length - 1; i > 0; i--) {
						self.history[i] = self.history[i - 1];
					}
					self.history[0] = GameCore.pointerY;
					// The scroll position is clamped to 0..maxX, but targetX is not, so it can
					// overshoot an edge. applyMomentum later pulls it back.
					self.horizontalPos -= delta;
					if (self.horizontalPos < 0) {
						self.horizontalPos = 0;
					}
					if (self.horizontalPos > self.maxX) {
						self.horizontalPos = self.maxX;
					}
					// dragging past the edges moves at half speed
					if (self.targetX < 0 || self.targetX > self.maxX) {
						delta /= 2;
					}
					self.targetX -= delta;
				}
			}
			if (GameCore.pointerReleased && self.dragging == true) {
				// This branch handles the release of a drag.
				int delta = GameCore.pointerY - self.history[0];
				// Clearing the shared flag consumes the release, so later checks of
				// GameCore.pointerReleased in the same frame see none.
				GameCore.pointerReleased = false;
				// A tap means less than 20 pixels of movement since the last frame and since the
				// press, with no fling running at the press. It selects the cell at the release
				// point and snaps the scroll position to the displayed one.
				if (MathUtil.abs(delta) < 20
						&& MathUtil.abs(GameCore.pointerY - self.lastPos) < 20
						&& self.wasMoving == false) {
					self.flingSpeed = 0;
					self.horizontalPos = self.targetX;
					self.lastPos = -1000;
					if (self.columns > 1) {
						int row = (self.horizontalPos + GameCore.pointerY - top)
								/ self.cellSize;
						int col = (self.scrollY + GameCore.pointerX - left) / self.cellSize;
						self.snapIndex = row * self.columns + col;
					} else {
						self.snapIndex = (self.horizontalPos + GameCore.pointerY - top)
								/ self.cellSize;
					}
					self.idleFrames = 0;
				} else if (self.snapIndex != -1 && self.idleFrames > 5) {
					self.idleFrames = 0;
					self.flinging = true;
				} else if (self.snapIndex == -1 && self.wasMoving == false) {
					// After an overshoot, the scroll position is set to the edge so the easing
					// springs back. Otherwise the three-frame motion, which reduces to pointerY
					// minus history[2], picks the fling. A move of more than 10 pixels gives
					// -1000, so the content first scrolls 10 pixels per frame against the
					// pointer's direction.
					self.flinging = true;
					if (self.targetX < 0) {
						self.horizontalPos = 0;
					} else if (self.targetX > self.maxX) {
						self.horizontalPos = self.maxX;
					} else {
						int step = 0;
						int speed = GameCore.pointerY - self.history[0]
								+ self.history[0] - self.history[1]
								+ self.history[1] - self.history[2];
						if (speed > 10) {
							step = 10;
						} else if (speed < -10) {
							step = -10;
						}
						self.flingSpeed = -step * 100;
					}
				}
				self.dragging = false;
				self.idleFrames = 0;
				GameCore.pointerReleased = false;
			}
			Frame frame = new Frame();
			return frame;
		}
		// The vertical case mirrors the horizontal one using pointerX. It computes a single-column
		// index only and never sets flinging.
		Scroller self = this;
		int left = startX;
		int top = self.startY;
		int width = self.viewWidth;
		int height = self.viewHeight;
		if (GameCore.pointerDown) {
			int i;
			if (self.dragging == false
					&& GameCore.isPointerIn(left, top, width, height) == true) {
				// a new drag starts: the whole movement history begins at the current position
				for (i = 0; i < self.history.length; i++) {
					self.history[i] = GameCore.pointerX;
				}
				self.lastPos = GameCore.pointerX;
				self.dragging = true;
				self.snapIndex = -1;
				self.wasMoving = (self.flingSpeed != 0);
				self.flingSpeed = 0;
			} else if (self.dragging == true) {
				self.idleFrames++;
				if (self.idleFrames > 5 && self.lastPos == GameCore.pointerX
						&& self.wasMoving == false) {
					self.lastPos = -1000;
					self.snapIndex = (self.scrollY + GameCore.pointerX - left)
							/ self.cellSize;
				}
				int delta = GameCore.pointerX - self.history[0];
				if (delta != 0 && self.snapIndex != -1) {
					self.snapIndex = -1;
				}
				for (i = self.history.length - 1; i > 0; i--) {
					self.history[i] = self.history[i - 1];
				}
				self.history[0] = GameCore.pointerX;
				self.scrollY -= delta;
				if (self.scrollY < 0) {
					self.scrollY = 0;
				}
				if (self.scrollY > self.maxY) {
					self.scrollY = self.maxY;
				}
				// dragging past the edges moves at half speed
				if (self.targetY < 0 || self.targetY > self.maxY) {
					delta /= 2;
				}
				self.targetY -= delta;
			}
		}
		if (GameCore.pointerReleased && self.dragging == true) {
			int delta = GameCore.pointerX - self.history[0];
			GameCore.pointerReleased = false;
			if (MathUtil.abs(delta) < 20
					&& MathUtil.abs(GameCore.pointerX - self.lastPos) < 20
					&& self.wasMoving == false) {
				self.flingSpeed = 0;
				self.scrollY = self.targetY;
				self.lastPos = -1000;
				self.snapIndex = (self.scrollY + GameCore.pointerX - left)
						/ self.cellSize;
				self.idleFrames = 0;
			} else if (self.snapIndex != -1 && self.idleFrames > 5) {
				self.idleFrames = 0;
			} else if (self.snapIndex == -1 && self.wasMoving == false) {
				if (self.targetY < 0) {
					self.scrollY = 0;
				} else if (self.targetY > self.maxY) {
					self.scrollY = self.maxY;
				} else {
					int step = 0;
					int speed = GameCore.pointerX - self.history[0]
							+ self.history[0] - self.history[1]
							+ self.history[1] - self.history[2];
					if (speed > 10) {
						step = 10;
					} else if (speed < -10) {
						step = -10;
					}
					self.flingSpeed = -step * 100;
				}
			}
			self.dragging = false;
			self.idleFrames = 0;
			GameCore.pointerReleased = false;
		}
		Frame frame = new Frame();
		return frame;
	}

	/**
	 * The fling decays by 9/10 per frame and stops below 100 in magnitude. From 1000, the steps
	 * are 10, 9, 8, 7, 6, 5 pixels, and so on. Inside the range, the displayed position tracks the
	 * scroll position directly. At an edge, only the clamp applies and the easing below closes the
	 * gap.
	 */
	public final void applyMomentum() {
		if (flingSpeed != 0 && dragging == false) {
			if (horizontal) {
				horizontalPos += flingSpeed / 100;
				if (horizontalPos < 0) {
					horizontalPos = 0;
				} else if (horizontalPos > maxX) {
					horizontalPos = maxX;
				} else {
					targetX = horizontalPos;
				}
			} else {
				scrollY += flingSpeed / 100;
				if (scrollY < 0) {
					scrollY = 0;
				} else if (scrollY > maxY) {
					scrollY = maxY;
				} else {
					targetY = scrollY;
				}
			}
			flingSpeed = flingSpeed * 9 / 10;
			if (flingSpeed < 100 && flingSpeed > -100) {
				flingSpeed = 0;
			}
		}
		// ease the displayed position towards the scroll position in 1/16 steps
		if (targetY != scrollY && dragging == false) {
			// Subtraction binds before the shift, so the gap is multiplied by 4. The net move is a
			// quarter of the gap per frame: a gap of 8 gives 32, and 32>>4 moves 2. The remainder
			// is kept in the low four bits of momentum.
			velY = scrollY - targetY << 2;
			momentumY += velY;
			targetY += momentumY >> 4;
			momentumY &= 15;
		}
		if (targetX != horizontalPos && dragging == false) {
			velX = horizontalPos - targetX << 2;
			momentumX += velX;
			targetX += momentumX >> 4;
			momentumX &= 15;
		}
	}

	/**
	 * Centres the cell starting at position within the view, then clamps to 0..max. With view size
	 * 200, cellSize 40 and position 300, the result is 300 - 80 = 220. Only the scroll position
	 * changes; the displayed position eases there in applyMomentum.
	 */
	public final void setPosition(int position) {
		if (horizontal) {
			horizontalPos = position - (viewHeight - cellSize) / 2;
			if (horizontalPos < 0) {
				horizontalPos = 0;
			}
			if (horizontalPos > maxX) {
				horizontalPos = maxX;
			}
		} else {
			scrollY = position - (viewWidth - cellSize) / 2;
			if (scrollY < 0) {
				scrollY = 0;
			}
			if (scrollY > maxY) {
				scrollY = maxY;
			}
		}
	}
}
