/*
 * Manages a row of up to three side-by-side menu columns: it lays each column out, draws them
 * under one horizontal scroll offset, and turns pointer input into drags, flings and row taps.
 * setLabels fills a column and then calls layoutCells, which recomputes that column's box, the hit
 * area and the scroll limit. Each frame, handleInput moves scrollTarget and scrollOffset or, on a
 * tap, records the tapped row and starts a delay. animate then eases the offset toward the target,
 * decays any fling and, when the delay runs out, passes the selection to MainMenu. The scroll
 * fields and activeLevel are static, so every instance shares them.
 */
package tab_5;

public final class LevelSelector {
	private int levelCount = 3;
	private int cellWidth = 96;
	private int[] cellX = new int[levelCount];
	public int[] cellY = new int[levelCount];
	private int[] cellWidths = new int[levelCount];
	private int[] cellHeights = new int[levelCount];
	private int viewLeft, viewTop, viewRight, viewBottom;
	public String[][] labels = new String[levelCount][];
	/**
	 * Highlighted row per column; -1 means nothing is selected in that column.
	 */
	public int[] selected = new int[3];
	private int[][] labelHashes = new int[3][];
	private static int scrollTarget;
	private static int scrollOffset;
	private static int scrollDelta;
	private static int scrollVelocity;
	private static int scrollMax;
	private static int[] targetOffsets = new int[3];
	/**
	 * Per-column horizontal offsets, eased toward targetOffsets in animate and applied by draw on
	 * top of the shared scroll.
	 */
	private static int[] currentOffsets = new int[3];
	private static int[] stepDelta = new int[3];
	private static int[] velocity = new int[3];
	private static int activeLevel;
	private int currentLevel;
	private int dragFrames;
	private int dragOrigin;
	/**
	 * Last three pointer X samples, newest at index 0; used for the per-frame drag delta and for
	 * swipe speed on release.
	 */
	private int[] touchHistory = new int[3];
	private boolean dragging;
	private boolean flinging;
	private int delay;
	/**
	 * In hundredths of a pixel per frame, since animate adds flingVelocity / 100 to the target
	 * each frame.
	 */
	private int flingVelocity;
	
	public final void setLabels(int level, String[] items) {

		// Going back to a shallower level drops the column that was deepest before.
		if (currentLevel > level) {
			labels[currentLevel] = null;
		}
		
		currentLevel = level;
		labels[level] = new String[items.length];
		labelHashes[level] = new int[items.length];
		
		for (int i = 0; i < items.length; ++i) {
			labels[level][i] = items[i];
			// Stores each label's pixel width in the default font, one entry per label.
			labelHashes[level][i] = tab_5.Fonts.defaultFont.getWidth(items[i]);
		}
		
		// layoutCells works on currentLevel, so it must run after currentLevel is updated above.
		layoutCells();
	}

	private void layoutCells() {
		// Columns sit left to right, 98 px apart (96 wide plus a 2 px gap) after a 10 px margin;
		// level 2 starts at 2*98+10 = 206.
		cellX[currentLevel] = currentLevel * (cellWidth + 2) + 10;
		// Subtraction binds tighter than the shift, so a 320 px screen gives (320-180)>>1 = 70.
		cellY[currentLevel] = tab_5.coreLG.GameCanvas.screenHeight >= 200 ? tab_5.coreLG.GameCanvas.screenHeight - 180 >> 1
				: tab_5.coreLG.GameCanvas.screenHeight - 176 >> 1;
		cellWidths[currentLevel] = cellWidth;
		// 26 px per row plus 20 px of padding; three rows give 98.
		cellHeights[currentLevel] = labels[currentLevel].length * 26 + 20;
		if (tab_5.coreLG.GameCanvas.screenHeight > 200) {
			// On tall screens cellY is raised to at least 69.
			while (cellY[currentLevel] - 69 < 0) {
				++cellY[currentLevel];
			}
		}
		// The hit area spans from the root column to the right edge of the deepest column;
		// handleInput tests the pointer against it.
		viewLeft = cellX[0];
		viewTop = cellY[0];
		viewRight = viewLeft + (cellWidth + 2) * (currentLevel + 1);
		viewBottom = cellHeights[currentLevel];
		int scrollBound = 90;
		if (tab_5.coreLG.GameCanvas.screenWidth < 200) {
			scrollBound = 82;
		}
		// scrollMax is how far the columns reach past the screen width minus a 90 px (82 on narrow
		// screens) margin; at level 2 on a 240 px screen, viewRight = 10+98*3 = 304, so 304-150 =
		// 154.
		scrollMax = viewRight - (tab_5.coreLG.GameCanvas.screenWidth - scrollBound);
		if (scrollMax < 0) {
			scrollMax = 0;
		}
		// Aims to bring the newest column into view, clamped to scrollMax; at level 2 on a 240 px
		// screen, 196+240-96 = 340 becomes 154.
		scrollTarget = (cellWidth + 2) * currentLevel + tab_5.coreLG.GameCanvas.screenWidth - cellWidth;
		if (scrollTarget > scrollMax) {
			scrollTarget = scrollMax;
		}
	}

	public final void draw(Graphics2 g) {
		try {
			g.translate(-scrollOffset, 0);		
			// Columns are drawn from deepest to root, so shallower columns paint over deeper ones
			// where they overlap.
			for (int level = levelCount - 1; level >= 0; --level) {
				if (this.labels[level] != null && this.labels[level].length != 0) {
					g.translate(-currentOffsets[level], 0);
					BaseScreen.drawPopup(g, this.cellX[level], this.cellY[level], this.labels[level].length);
					if (level == 0 && BaseScreen.screenHeight >= 200) {
						g.drawImage(MainMenu.logoImage, cellX[level] + (cellWidth >> 1), cellY[level] - 26, 3);
					}
					for (int i = 0; i < this.labels[level].length; ++i) {
						// Bar width 76 and row pitch 26 match the row hit-test in handleInput.
						if (selected[level] == i) {
							Button.drawBar(BaseScreen.selectedButtonLeftImage,
									BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage,
									cellX[level] + 10, cellY[level] + 10 + i * 26, 76, g);
						} else {
							Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage,
									cellX[level] + 10, cellY[level] + 10 + i * 26, 76, g);
						}
						tab_5.Fonts.defaultFont.drawString(g, labels[level][i], cellX[level] + (cellWidth >> 1), cellY[level] + 17 + i * 26, 2);
					}
				}
			}
			// Cancels all horizontal translation built up by the scroll and column shifts.
			g.translate(-g.getTranslateX(), 0);
		} catch (Exception e) {}
	}

	public final void animate() {

		// While not dragging, a fling moves the target by 1/100 of its velocity per frame, then
		// the velocity loses 10%; 1000 gives steps of 10, 9, 8, 7, ... until it falls below 100
		// and is zeroed. At an edge the target is clamped and the easing below brings the offset
		// in.
		if (flingVelocity != 0 && !dragging) {
			scrollTarget += flingVelocity / 100;
			if (scrollTarget < 0) {
				scrollTarget = 0;
			} else if (scrollTarget > scrollMax) {
				scrollTarget = scrollMax;
			} else {
				scrollOffset = scrollTarget;
			}
			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		
		// Ease the offsets toward their targets with 4 fractional bits.
		if (scrollOffset != scrollTarget && !dragging) {
			// Each frame moves about a quarter of the remaining distance and keeps the low 4 bits
			// as a remainder: target 100 from 0 gives 400>>4 = 25, then 300>>4 = 18 with 12
			// carried.
			scrollDelta = scrollTarget - scrollOffset << 2;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
		for (int i = 0; i < levelCount; ++i) {
			if (currentOffsets[i] != targetOffsets[i]) {
				stepDelta[i] = targetOffsets[i] - currentOffsets[i] << 2;
				velocity[i] += stepDelta[i];
				currentOffsets[i] += velocity[i] >> 4;
				velocity[i] &= 15;
			}
		}
	
		// When the countdown reaches zero, the row chosen in activeLevel is confirmed unless a
		// drag reset it to -1.
		if (delay > 0) {
			--delay;
			if (delay == 0) {
				if (selected[activeLevel] != -1) {
					new StringBuffer().append("curr level = ").append(activeLevel)
							.append(" level= ").append(currentLevel);
					MathUtil.init();
					// Tapping the current or a deeper column only reports the choice; tapping a
					// shallower one first drops every deeper column and lays the layout out again.
					if (activeLevel >= currentLevel) {
						MainMenu.getInstance().currentMenu = activeLevel;
						MainMenu.getInstance().selectedIndex = selected[activeLevel];
						MainMenu.getInstance().onSelect();
					} else {
						for (int i = activeLevel + 1; i <= currentLevel; ++i) {
							this.labels[i] = null;
						}
						currentLevel = activeLevel;
						layoutCells();
						MainMenu.getInstance().currentMenu = activeLevel;
						MainMenu.getInstance().selectedIndex = selected[activeLevel];
						MainMenu.getInstance().onSelect();
					}
				}
			}
		}
	}

	public final void handleInput() {		
		// A release outside the columns, when not dragging, resets the view to the root column
		// alone.
		if (tab_5.coreLG.GameCanvas.pointerReleased && !tab_5.coreLG.GameCanvas.isPointerIn(viewLeft, viewTop, viewRight, viewBottom)	&& !dragging) {
			for (int i = 0; i < levelCount; ++i) {
				this.labels[i] = null;
			}
			setLabels(0, MainMenu.rootLabels);			
		
			dragOrigin = 0;
			dragFrames = 0;
			dragging = false;	
			tab_5.coreLG.GameCanvas.resetInput();
		
			return;
		}
		else if (tab_5.coreLG.GameCanvas.pointerHeld) {			
			// A press inside the columns starts a drag; flinging records whether a fling was
			// running, so the press that stops it is not taken as a tap.
			if (!dragging && tab_5.coreLG.GameCanvas.isPointerIn(viewLeft, viewTop, viewRight, viewBottom)) {				
				for (int i = 0; i < touchHistory.length; ++i) {
					touchHistory[0] = tab_5.coreLG.GameCanvas.pointerX;
				}		
		
				dragOrigin = tab_5.coreLG.GameCanvas.pointerX;
				dragging = true;
				flinging = flingVelocity != 0;
			
				
				flingVelocity = 0;
				
			} else if (dragging) {
				dragFrames++;
				// Holding still past 10 frames (5 on lower levels) clears the selection and moves
				// dragOrigin to -1000, so the release fails the 20 px tap test below.
				if (dragFrames > (BaseScreen.isHighLevel() ? 10 : 5) && (dragOrigin == tab_5.coreLG.GameCanvas.pointerX && !flinging)) {
					dragOrigin = -1000;
					selected[activeLevel] = -1;
				}		
				
				int deltaX = tab_5.coreLG.GameCanvas.pointerX - touchHistory[0];
				for (int i = 0; i < levelCount; ++i) {
					// Movement over a column that has a selection clears the deepest column's
					// selection, so the drag does not end as a tap.
					if (tab_5.coreLG.GameCanvas.isPointerIn(cellX[i] - scrollOffset, cellY[i] + 10, cellWidths[i], cellHeights[i])) {
						if (deltaX != 0 && selected[i] != -1) {
							selected[currentLevel] = -1;
							break;
						}
					}
				}
				for (int j = touchHistory.length - 1; j > 0; --j) {
					touchHistory[j] = touchHistory[j - 1];
				}		
				touchHistory[0] = tab_5.coreLG.GameCanvas.pointerX;
				// Content moves opposite to the finger. The target is clamped, but the offset
				// follows the raw delta, halved once already past an edge, so the release can snap
				// it back.
				scrollTarget -= deltaX;
				if (scrollTarget < 0) {
					scrollTarget = 0;
				}
				if (scrollTarget > scrollMax) {
					scrollTarget = scrollMax;
				}
				if (scrollOffset < 0 || scrollOffset > scrollMax) {
					deltaX /= 2;
				}
				
				
				scrollOffset -= deltaX;
				int height = tab_5.coreLG.GameCanvas.screenHeight;
			}
		}		
		if (tab_5.coreLG.GameCanvas.pointerReleased && dragging) {		
			int velHist = tab_5.coreLG.GameCanvas.pointerX - touchHistory[0];
			tab_5.coreLG.GameCanvas.pointerReleased = false;
			// A tap means under 20 px of movement since the last sample and from the press point,
			// and no fling was stopped. The row is (pointerY - (cellY+10)) / 26, so cellY 70 and y
			// 120 give 40/26 = 1. Rows past the column's count become -1. The selection takes
			// effect after 10 frames.
			if (MathUtil.abs(velHist) < 20 && MathUtil.abs(tab_5.coreLG.GameCanvas.pointerX - dragOrigin) < 20
					&& !flinging) {
				
				flingVelocity = 0;
			
				scrollTarget = scrollOffset;
				for (int i = 0; i < levelCount; ++i) {
					if (tab_5.coreLG.GameCanvas.isPointerIn(cellX[i] - scrollOffset, cellY[i] + 10, cellWidths[i], cellHeights[i])) {
					
						int row = (tab_5.coreLG.GameCanvas.pointerY - (cellY[i] + 10)) / 26;
						selected[i] = row < (cellHeights[i] - 20) / 26 ? row : -1;
						activeLevel = i;
					}
				}
				dragOrigin = -1000;
				dragFrames = 0;
				delay = 10;
			}
			else if (selected[currentLevel] != -1 && dragFrames > 5) {
				dragFrames = 0;
				delay = 1;
			} else if (selected[currentLevel] == -1 && !flinging) {
				if (scrollOffset < 0) {
					scrollTarget = 0;
				}
				else if (scrollOffset > scrollMax) {
					scrollTarget = scrollMax;
				} else {
					int swipe = velHist + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
					int f = swipe > 10 ? 10 : swipe < -10 ? -10 : 0;
					flingVelocity = -f * 100;
				}
			}
			dragging = false;
			dragFrames = 0;
			tab_5.coreLG.GameCanvas.pointerReleased = false;
			
		}
		// Key and pointer states are cleared on every call, so each event is handled once.
		tab_5.coreLG.GameCanvas.clearKeyStates();
		tab_5.coreLG.GameCanvas.clearPointerStates();
	}
}
