/*
 * A sideways-scrolling chain of up to three menu columns, each a boxed list of labels laid out in
 * 26-pixel rows. setLevelItems fills a column and lays it out. handleInput turns pointer presses,
 * drags and releases into scroll targets, fling speed and a tapped row. updateScroll runs once per
 * frame to apply the fling, ease the drawn scroll toward its target, and forward the chosen row to
 * MainMenu.onSelect after a countdown. The scroll values, activeLevel and the column offset arrays
 * are static, so every instance shares them; labels, selections and layout belong to each
 * instance.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class LevelMenu {
	
	/**
	 * Every per-column array below is sized from this count; field initializers run in text order,
	 * so it is already 3 when they are created.
	 */
	private int levelCount = 3;

	private int itemWidth = 96;
	private int[] itemX = new int[levelCount];
	public int[] itemY = new int[levelCount];
	private int[] itemWidths = new int[levelCount];

	private int[] itemHeights = new int[levelCount];

	private int firstX;

	private int firstY;
	private int lastX;
	private int lastWidth;
	public String[][] labels = new String[levelCount][];
	/**
	 * Highlighted row for each column, or -1 for none.
	 */
	public int[] selectedIndex = new int[3];
	/**
	 * Filled with the pixel width of each label in setLevelItems.
	 */
	private int[][] pixelOffsets = new int[3][];
	/**
	 * scrollOffset is the target scroll; scrollDisplay is the value actually drawn, and
	 * updateScroll eases it toward the target.
	 */
	private static int scrollOffset = 0;

	private static int scrollDisplay = 0;

	/**
	 * scrollVelocity keeps the low four bits left over from each easing step, so fractional
	 * movement is not lost.
	 */
	private static int scrollDelta = 0;
	private static int scrollVelocity = 0;
	private static int maxScroll = 0;
	private static int[] targetScroll = new int[3];
	private static int[] currentPositions = new int[3];
	private static int[] positionDelta = new int[3];
	private static int[] positionVelocity = new int[3];

	/**
	 * Column whose row was last tapped; updateScroll reports it to MainMenu.
	 */
	private static int activeLevel = 0;
	/**
	 * Index of the deepest column that currently holds labels.
	 */
	private int level = 0;

	/**
	 * Number of frames the current touch has been held.
	 */
	private int touchCount = 0;
	private int lastTouchX;

	/**
	 * The last three pointer X samples, newest first, used for drag deltas and fling speed.
	 */
	private int[] touchHistory = new int[3];

	private boolean touching = false;
	private boolean wasDragging = false;
	/**
	 * Frames left before a tapped row is reported; 0 means nothing is pending.
	 */
	private int pendingLevel = 0;

	/**
	 * Fling speed in hundredths of a pixel per frame.
	 */
	private int flingVelocity = 0;

	/**
	 * When moving back to a shallower column, only the previous deepest column's labels are
	 * dropped: going from level 2 to 1 clears labels[2].
	 */
	public final void setLevelItems(int levelToSet, String[] items) {
		if(level > levelToSet){
			labels[level] = null;
		}
		level = levelToSet;

		// The same labels array is reused by draw and by the row-count checks in handleInput.
		labels[levelToSet] = new String[items.length];

		pixelOffsets[levelToSet] = new int[items.length];

		for (int i = 0; i < items.length; i++) {

			labels[levelToSet][i] = items[i];
			pixelOffsets[levelToSet][i] = Fonts.font.stringWidth(items[i]);

		}

		// The layout runs after the labels are stored because the column height depends on their
		// count.
		layoutLevel();

	}

	/**
	 * Positions only the deepest column, then recomputes the menu's hit bounds and the scroll
	 * range from it.
	 */
	private void layoutLevel() {
		// Columns are itemWidth + 2 apart starting at x 10, so levels 0, 1 and 2 sit at 10, 108
		// and 206.
		itemX[level] = (level * (itemWidth + 2)) + 10;
		// Subtraction binds tighter than the shift, so a 320-pixel screen gives (320 - 180) >> 1 =
		// 70.
		itemY[level] = ImageLoader.screenHeight >= 200 ? ImageLoader.screenHeight - 180 >> 1
				: ImageLoader.screenHeight - 176 >> 1;

		itemWidths[level] = itemWidth;
		// Each row takes 26 pixels plus 20 of padding, so 4 labels give 124.
		itemHeights[level] = (26 * labels[level].length) + 20;

		// On screens taller than 200 the top is pushed down to at least 69, so a 240-pixel screen
		// moves from 30 to 69. This leaves room for the logo drawn centered 26 pixels above column
		// 0.
		if (ImageLoader.screenHeight > 200) {
			while (itemY[level] - 69 < 0) {
				itemY[level] = itemY[level] + 1;
			}
		}

		// These four values are the bounds that handleInput passes to ImageLoader.contains to
		// decide whether a press belongs to the menu.
		firstX = itemX[0];
		firstY = itemY[0];
		// For level 1 this is 10 + 98 * 2 = 206, the right edge of the deepest column.
		lastX = firstX + (itemWidth + 2) * (level + 1);

		lastWidth = itemHeights[level];

		// Right-hand margin kept on screen; narrower screens use 82.
		int MAX_OFFSET = 90;

		if (ImageLoader.screenWidth < 200) {
			MAX_OFFSET = 82;
		}

		// With screenWidth 240 at level 2, lastX is 304 and maxScroll is 304 - 150 = 154; a strip
		// that fits on screen gives 0.
		maxScroll = lastX - (ImageLoader.screenWidth - MAX_OFFSET);
		if (maxScroll < 0) maxScroll = 0;

		// Aims the scroll so the deepest column comes into view, clamped to maxScroll; at level 0
		// on a 240-pixel screen the result 144 clamps to 0.
		scrollOffset = (itemWidth + 2) * (level) + ImageLoader.screenWidth - itemWidth;
		if (scrollOffset > maxScroll) scrollOffset = maxScroll;

	}

	public final void draw(Graphics2 graphics) {

		try {
			// Shifts the whole strip left by the displayed scroll.
			graphics.translate(-scrollDisplay, 0);
			// Deeper columns are drawn first so shallower ones paint over them.
			for (int i = levelCount - 1; i >= 0; i--) {

				if (labels[i] != null && labels[i].length != 0) {

					// These translations are not undone between columns, so each column is also
					// shifted by the offsets of the deeper columns drawn before it.
					graphics.translate(-currentPositions[i], 0);
					Screen2.drawBox(graphics, itemX[i], itemY[i], labels[i].length);

					// draw image
					if(i == 0){
						// The logo is drawn above the first column only on screens at least 200
						// pixels tall.
						if(Screen2.screenHeight >= 200){

							graphics.drawImage(MainMenu.logoImage, itemX[i] + (itemWidth >> 1), itemY[i] - 26, 3);
						}
					}
					// draw selector bar and text
					for (int j = 0; j < labels[i].length; j++) {

						// Row j's bar sits at itemY + 10 + 26j, using the selected images when j
						// is the highlighted row.
						if (selectedIndex[i] == j) {
							MenuItem.drawBar(Screen2.btnLeftSelected,
									Screen2.btnMidSelected,
									Screen2.btnRightSelected,
									itemX[i] + 10, itemY[i]
									+ 10 + j * 26, 76, graphics);
						} else
							MenuItem.drawBar(Screen2.btnLeftNormal,
									Screen2.btnMidNormal,
									Screen2.btnRightNormal,
									itemX[i] + 10, itemY[i] + 10 + j * 26, 76,
									graphics);

						// The label is centered on the column, 7 pixels below the top of its bar.
						Fonts.font
						.draw(graphics, labels[i][j], itemX[i]
						                              + (itemWidth >> 1), itemY[i]
						                                                        + 17 + j * 26, 2);
					}

				}

			}

			// Resets the horizontal translation to zero and leaves any vertical translation as it
			// was.
			graphics.translate(-graphics.getTranslateX(), 0);

		} catch (Exception e) {}

	}

	/**
	 * Call once per frame after handleInput, which only sets the targets that this method
	 * consumes.
	 */
	public final void updateScroll() {

		if (flingVelocity != 0 && !touching) {
			// Speed decays by a tenth each frame: 1000 moves 10 pixels, then 900 moves 9, and so
			// on until it drops below 100 and stops. scrollDisplay is snapped only when the target
			// was not clamped.
			scrollOffset += flingVelocity / 100;
			if (scrollOffset < 0) scrollOffset = 0;
			else if (scrollOffset > maxScroll) scrollOffset = maxScroll;
			else scrollDisplay = scrollOffset;

			flingVelocity = (flingVelocity) * 9 / 10;

			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;

			}
		}

		if (scrollDisplay != scrollOffset && !touching) {

			// Adds four times the gap and applies a sixteenth of it, so each frame covers about a
			// quarter of the gap. A gap of 40 gives 160, which moves 10 pixels and leaves a
			// remainder of 0.
			scrollDelta = (scrollOffset - scrollDisplay) << 2;
			scrollVelocity += scrollDelta;
			scrollDisplay += (scrollVelocity >> 4);
			scrollVelocity &= 0xF;

		}
		// ease each column toward its target position
		for (int i = 0; i < levelCount; i++) {
			// Each column's drawn offset eases toward its target with the same quarter-gap rule.
			if (currentPositions[i] != targetScroll[i]) {
				positionDelta[i] = (targetScroll[i] - currentPositions[i]) << 2;
				positionVelocity[i] += positionDelta[i];
				currentPositions[i] += (positionVelocity[i] >> 4);
				positionVelocity[i] &= 0xF;
			}
		}

		if (pendingLevel > 0) {

			pendingLevel--;
			// The selection fires only when the countdown reaches zero and the active column still
			// has a highlighted row.
			if (pendingLevel == 0) {
				if(selectedIndex[activeLevel] != -1){

					new StringBuffer("curr level = ").append(activeLevel).append(" level= ").append(level);

					MathUtil.clearState();
					// Tapping a shallower column drops every deeper column and lays out again
					// before the selection is reported.
					if (activeLevel < level) {

						for (int i = activeLevel + 1; i <= level; i++) {
							labels[i] = null;
						}
						level = activeLevel;
						// drop the deeper levels
						layoutLevel();

						// MainMenu receives the column and row first, because onSelect acts on
						// them.
						MainMenu.getInstance().currentMenu = activeLevel;
						MainMenu.getInstance().selected = selectedIndex[activeLevel];
						MainMenu.getInstance().onSelect();

					} else {
						MainMenu.getInstance().currentMenu = activeLevel;
						MainMenu.getInstance().selected = selectedIndex[activeLevel];
						MainMenu.getInstance().onSelect();

					}

				}

			}
		}
	}

	/**
	 * Call once per frame. It leaves fling speed, scroll target and pendingLevel for updateScroll,
	 * then clears the frame's pointer state.
	 */
	public final void handleInput() {

		// Pointer released outside the menu - back to the top level
		if (ImageLoader.pointerPressed && !ImageLoader.contains(firstX, firstY, lastX, lastWidth) && !touching) {
			// Clearing every column and refilling level 0 returns the menu to the top-level
			// titles.
			for (int i = 0; i < levelCount; i++) {
				labels[i] = null;

			}
			setLevelItems(0, MainMenu.menuTitles);

			lastTouchX = 0;
			touchCount = 0;
			touching = false;

			ImageLoader.resetInput();

			return;
		}

		if (ImageLoader.pointerDown) {
			// start touch if inside bounds
			if (!touching
					&& ImageLoader.contains(firstX, firstY, lastX, lastWidth)) {
				// Seeding every history slot with the current X makes the first drag delta zero.
				for (int i = 0; i < touchHistory.length; i++) {
					touchHistory[i] = ImageLoader.pointerX;
				}
				lastTouchX = ImageLoader.pointerX;
				touching = true;
				// A touch that interrupts a fling is marked so that its release is not treated as
				// a tap.
				wasDragging = flingVelocity != 0;
				flingVelocity = 0;

				// continue touch

			} else if (touching) {

				touchCount++;

				// A hold of more than 10 frames (5 when Screen2.isUnlocked is false) without
				// moving clears the active highlight. Setting lastTouchX to -1000 makes the
				// release fail the tap test.
				if (touchCount > (Screen2.isUnlocked() ? 10 : 5) && lastTouchX == ImageLoader.pointerX && !wasDragging) {
					lastTouchX = -1000;

					selectedIndex[activeLevel] = -1;

				}

				// Movement since the previous frame's sample.
				final int dx = ImageLoader.pointerX - touchHistory[0];

				// a drag over a column clears the selection
				for (int i = 0; i < levelCount; i++) {

					if (ImageLoader.contains(itemX[i] - scrollDisplay,
							itemY[i] + 10, itemWidths[i],
							itemHeights[i])) {
						// The highlight is cleared on the deepest column, not on the column under
						// the pointer.
						if (dx != 0 && selectedIndex[i] != -1) {
							selectedIndex[level] = -1;
							break;

						}

					}

				}

				// Shift history
				for (int i = touchHistory.length - 1; i > 0; i--)
					touchHistory[i] = touchHistory[i - 1];
				// The newest sample goes to slot 0 after the older ones shift down.
				touchHistory[0] = ImageLoader.pointerX;

				// Update scrollOffset immediately
				scrollOffset -= dx;
				// Only the target is clamped to the scroll range.
				if (scrollOffset < 0) scrollOffset = 0;
				if (scrollOffset > maxScroll) scrollOffset = maxScroll;
				// Beyond the range the drawn strip follows at half the finger's speed; after
				// release updateScroll eases it back to the clamped target.
				if (scrollDisplay < 0 || scrollDisplay > maxScroll)
				{

					scrollDisplay -= (dx / 2);
				}
				else
					scrollDisplay -= dx;

				final int height = ImageLoader.screenHeight;

			}
		}

		// Pointer released - handle drag or tap
		if (ImageLoader.pointerPressed) {

			if (touching) {

				final int dx = ImageLoader.pointerX - touchHistory[0];

				ImageLoader.pointerPressed = false;

				// A tap moved less than 20 pixels since the last sample and since the touch began,
				// and did not interrupt a fling.
				if (MathUtil.abs(dx) < 20
						&& MathUtil.abs(ImageLoader.pointerX - lastTouchX) < 20
						&& !wasDragging) {

					 flingVelocity = 0;
					 // Stops the strip exactly where it is drawn.
					 scrollOffset = scrollDisplay;

					for (int i = 0; i < levelCount; i++) {

						if (ImageLoader.contains(itemX[i] - scrollDisplay, itemY[i] + 10, itemWidths[i],
										itemHeights[i])) {

							// With itemY 70 and pointerY 140, the row is (140 - 80) / 26 = 2. A
							// row at or beyond the label count becomes -1.
							final int row = (ImageLoader.pointerY - (itemY[i] + 10)) / 26;
							selectedIndex[i] = row < (itemHeights[i] - 20) / 26 ? row : -1;
							activeLevel = i;
						}

					}

					 lastTouchX = -1000;
					 touchCount = 0;

					 // The tapped row fires after 10 updateScroll frames.
					 pendingLevel = 10;

				} else if (selectedIndex[level] != -1 && touchCount > 5) {

					 touchCount = 0;

					 // A highlighted row left by a long hold fires on the next frame.
					 pendingLevel = 1;

				} else if (selectedIndex[level] == -1 && !wasDragging) {

					// A release beyond either end snaps the target back to that end.
					if (scrollDisplay < 0) {

						scrollOffset = 0;
					} else if (scrollDisplay > maxScroll) {

						scrollOffset = maxScroll;
					} else {
						// The sum collapses to pointerX - touchHistory[2], the movement across the
						// last three samples.
						int newdx = (ImageLoader.pointerX - touchHistory[0]
								+ (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]));

						// only a fast flick keeps scrolling
						if (newdx > 10)
							newdx = 10;
						else if (newdx < -10) newdx = -10;
						else newdx = 0;

						// The fling is either ±1000 or nothing; a flick of 15 pixels to the right
						// gives -1000, which scrolls back toward 0.
						flingVelocity = ((-newdx) * 100);
					}

				}

				touching = false;

				touchCount = 0;
				ImageLoader.pointerPressed = false;

				// touch end

			}

		}

		// The early return above skips this step, calling ImageLoader.resetInput instead.
		ImageLoader.endFrame();
		ImageLoader.resetPointer();

	}

}
