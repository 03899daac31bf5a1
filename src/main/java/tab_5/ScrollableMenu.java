/*
 * Shows a horizontal strip of 60 px item buttons that slides up from below the screen when opened
 * and back down when closed. open sets layout, scroll limits and start positions. handleInput
 * turns keys and pointer events into selection, scrolling, flings or a close request. animate
 * eases the scroll, slides the items, and fires the chosen Button either after a short delay or
 * once the slide-down finishes. Scroll state and itemYs are static, so every instance shares them.
 */
package tab_5;

import javax.microedition.lcdui.Image;

public final class ScrollableMenu {
	public ItemList items;
	public int startX, baseY, itemWidth, itemHeight;
	public int selectedIndex;
	/**
	 * Current Y of each item, animated between screenHeight and baseY.
	 */
	public static int[] itemYs;
	private static int scrollTarget;
	public static int scrollOffset;
	private static int maxScroll;
	/**
	 * Set to 50 on open and halved each frame: 50, 25, 12, 6, 3, 1, 0.
	 */
	private static int flickDecay;
	public static Image menuImageA = tab_5.coreLG.GameCanvas.loadImage("/gui2/menu0.png");
	public static Image menuImageB = tab_5.coreLG.GameCanvas.loadImage("/gui2/menu1.png");
	private boolean initialized;
	private int frameCount;
	private int scrollLimit;
	private int dragFrames;
	private int dragOrigin;
	private int[] touchHistory = new int[3];
	private boolean touching;
	private boolean wasFlinging;
	private int actionDelay;
	private int flingVelocity;
	/**
	 * When set, the selected item fires once the slide-down has finished.
	 */
	private boolean selectPending;
	private boolean closing;
	private int snapDelta;
	private int subPixel;
	public boolean active;
	/**
	 * Every entry is false after open; animate sends a false item through the slide-down before it
	 * fires.
	 */
	private boolean[] itemEnabled;
	private boolean bouncing;
	private Button leftCell = new Button(Strings.selectText(), 0);
	private Button rightCell = new Button(Strings.closeText(), 0, tab_5.coreLG.GameCanvas.screenWidth - 71, tab_5.coreLG.GameCanvas.screenHeight - BaseScreen.buttonHeight + 1);
	private Button focusCell = null;

	public final void open(ItemList list) {
		// Opening while already active does nothing.
		if (active) {
			return;
		}
		
		tab_5.coreLG.GameCanvas.resetInput();
		scrollTarget = 0;
		scrollOffset = 0;
		bouncing = false;
		selectPending = false;
		closing = false;
		frameCount = 0;
		// A lone item whose text is "Camera" fires at once and no strip is shown.
		if (list.size() == 1) {
			selectedIndex = 0;
			Button singleItem = (Button) list.elementAt(0);
			if (singleItem != null && singleItem.text.equals("Camera")) {
				singleItem.fire();
				active = false;
				return;
			}
		}
		itemEnabled = new boolean[list.size()];
		for (int i = 0; i < itemEnabled.length; ++i) {
			itemEnabled[i] = false;
		}
		
		initialized = false;
		// An empty list leaves the menu inactive.
		if (list.size() == 0) {
			return;
		}
		items = list;
		itemWidth = 60;
		itemHeight = 60;
		for (int i = 0; i < items.size(); ++i) {
			Button item = (Button) items.elementAt(i);
			item.selected = false;
			tab_5.Fonts.defaultFont.getWidth(item.text);
			// Labels wrap to the item width minus 16, i.e. 44 px.
			item.lines = tab_5.Fonts.defaultFont.splitLines(item.text, itemWidth - 16);
		}
		
		itemYs = new int[list.size()];
		// Centres the strip; three items on 240 px start at (240-180)/2 = 30, and a strip wider
		// than the screen starts at 1.
		startX = (tab_5.coreLG.GameCanvas.screenWidth - list.size() * itemWidth) / 2;
		if (startX <= 0) {
			startX = 1;
		}
		// On a 320 px screen: 320-60-25-1 = 234, 231 on touch, then +27 gives 258.
		baseY = tab_5.coreLG.GameCanvas.screenHeight - itemHeight - (SoftKeyBar.barHeight + 1) - 1;
		if (tab_5.coreLG.GameCanvas.isTouch) {
			baseY -= 3;
		}
		baseY = baseY + 27;
		// Items start below the screen and slide up to baseY.
		for (int i = 0; i < itemYs.length; ++i) {
			itemYs[i] = tab_5.coreLG.GameCanvas.screenHeight;
		}
		active = true;
	
		selectedIndex = 0;
		// Six items on 240 px allow 360-240 = 120 px of scroll; a strip that fits gets 0.
		maxScroll = items.size() * itemWidth - tab_5.coreLG.GameCanvas.screenWidth;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		
		flickDecay = 50;
		
		// Width of the strip's hit area, capped at screenWidth - 2.
		scrollLimit = items.size() * itemWidth - 1;
		if (scrollLimit > tab_5.coreLG.GameCanvas.screenWidth - 2) {
			scrollLimit = tab_5.coreLG.GameCanvas.screenWidth - 2;
		}
			
		if (tab_5.coreLG.GameCanvas.isTouch) {
			// Touch screens start with no item selected.
			selectedIndex = -1;
		}
	
	}

	/**
	 * True while the slide-up or slide-down has not finished; input and delayed actions wait until
	 * then.
	 */
	private boolean atLimit() {
		if ((!bouncing && itemYs[itemYs.length - 1] > baseY)
				|| (bouncing && itemYs[itemYs.length - 1] < tab_5.coreLG.GameCanvas.screenHeight)) {
			return true;
		}
		return false;
	}

	public final void handleInput() {
		if (!active) {
			return;
		}
		
		if (atLimit()) {
			return;
		}
		boolean keyHandled = false;
		// Indices 2 and 4 step back and 8 and 6 step forward, both wrapping; 5 and 12 schedule a
		// fire in 2 frames; 13 or the right cell close the strip.
		if (tab_5.coreLG.GameCanvas.keyPressed[2] || tab_5.coreLG.GameCanvas.keyPressed[4]) {
			keyHandled = true;
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = items.size() - 1;
			}
		} else if (tab_5.coreLG.GameCanvas.keyPressed[8] || tab_5.coreLG.GameCanvas.keyPressed[6]) {
			keyHandled = true;
			selectedIndex++;
			if (selectedIndex > items.size() - 1) {
				selectedIndex = 0;
			}
		} else if (tab_5.coreLG.GameCanvas.keyPressed[5]) {
		
			actionDelay = 2;
		} else if (tab_5.coreLG.GameCanvas.keyPressed[12]) {
		
			if (atLimit()) {
				return;
			}
			
			if (leftCell.command > 0) {
				int command = leftCell.command;
				Object data = leftCell.data;
			} else
				actionDelay = 2;
		} else if (tab_5.coreLG.GameCanvas.keyPressed[13] || BaseScreen.isButtonTriggered(rightCell)) {
			if (atLimit()) {
				return;
			}
			
			if (!closing) {
				closing = true;
			}
			// bouncing starts the slide-down; closing stops it from firing an item.
			bouncing = true;
			TextPopup.current = null;
		}

		if (keyHandled) {
			// Keeps the selection near the screen centre: index 4 on 240 px gives 240+60-120 =
			// 180, then clamped. Wrapping to the first or last item jumps straight there instead
			// of easing.
			scrollTarget = selectedIndex * itemWidth + itemWidth - tab_5.coreLG.GameCanvas.screenWidth / 2;
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
			if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
				scrollOffset = scrollTarget;
			}
		}
	
		// A release outside the strip while not dragging closes it.
		if (tab_5.coreLG.GameCanvas.pointerReleased && !tab_5.coreLG.GameCanvas.isPointerIn(startX, baseY, scrollLimit, itemHeight) && !touching) {
			if (atLimit()) {
				return;
			}
			
			dragOrigin = 0;
			dragFrames = 0;
			touching = false;
			tab_5.coreLG.GameCanvas.resetInput();
				bouncing = true;
				closing = true;
			if (TextPopup.current != null) {
				TextPopup.current = null;
			}
		
			return;
		} else if (tab_5.coreLG.GameCanvas.pointerHeld) {
			if (touching || !tab_5.coreLG.GameCanvas.isPointerIn(startX, baseY, scrollLimit, itemHeight)) {
				if (touching) {
					dragFrames++;
					// A press held still selects the item under the pointer.
					if (dragFrames > 5 && (dragOrigin == tab_5.coreLG.GameCanvas.pointerX && !wasFlinging)) {
						dragOrigin = -1000;
						// Item under the pointer: with target 0, x 100 and startX 30,
						// (0+100-30)/60 = 1.
						selectedIndex = (scrollTarget + tab_5.coreLG.GameCanvas.pointerX - startX) / itemWidth;
					}
					int deltaX = tab_5.coreLG.GameCanvas.pointerX - touchHistory[0];
					// Any movement drops the selection, so a drag cannot end as a tap.
					if (deltaX != 0 && selectedIndex != -1) {
						selectedIndex = -1;
					}
					
					for (int i = touchHistory.length - 1; i > 0; --i) {
						touchHistory[i] = touchHistory[i - 1];
					}
					touchHistory[0] = tab_5.coreLG.GameCanvas.pointerX;
					scrollTarget -= deltaX;
					if (scrollTarget < 0) {
						scrollTarget = 0;
					}
					if (scrollTarget > maxScroll) {
						scrollTarget = maxScroll;
					}
					// Past an edge the finger moves content at half speed; the release then snaps
					// it back.
					if (scrollOffset < 0 || scrollOffset > maxScroll) {
						deltaX /= 2;
					}
				
					scrollOffset -= deltaX;
					int height = tab_5.coreLG.GameCanvas.screenHeight;
				}
			} else {
				// A press inside the strip starts a drag, remembering whether it stopped a running
				// fling.
				for (int i = 0; i < this.touchHistory.length; ++i) {
					touchHistory[0] = tab_5.coreLG.GameCanvas.pointerX;
				}
				dragOrigin = tab_5.coreLG.GameCanvas.pointerX;
				touching = true;
				wasFlinging = flingVelocity != 0;
				flingVelocity = 0;
			}

		}

		if (tab_5.coreLG.GameCanvas.pointerReleased && touching) {
			int velHist = tab_5.coreLG.GameCanvas.pointerX - touchHistory[0];
			tab_5.coreLG.GameCanvas.pointerReleased = false;
			// A tap (under 20 px of movement, not stopping a fling) picks the item under the
			// pointer and fires it after 10 frames.
			if (MathUtil.abs(velHist) < 20 && MathUtil.abs(tab_5.coreLG.GameCanvas.pointerX - dragOrigin) < 20
					&& !wasFlinging) {
			
				flingVelocity = 0;
				scrollTarget = scrollOffset;
				dragOrigin = -1000;
				selectedIndex = (scrollTarget + tab_5.coreLG.GameCanvas.pointerX - startX) / itemWidth;
				dragFrames = 0;
				actionDelay = 10;
			} else if (selectedIndex != -1 && dragFrames > 5) {
				dragFrames = 0;
				actionDelay = 1;
			} else if (selectedIndex == -1 && !wasFlinging) {
				if (scrollOffset < 0) {
					scrollTarget = 0;
				} else if (scrollOffset > maxScroll) {
					scrollTarget = maxScroll;
				} else {
					// The last three movements are summed; beyond ±10 px this becomes a fling of
					// ∓1000, otherwise none.
					int swipe = velHist + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
					int f = swipe > 10 ? 10 : swipe < -10 ? -10 : 0;
					flingVelocity = -f * 100;
				}
			}
			touching = false;
			dragFrames = 0;
			tab_5.coreLG.GameCanvas.pointerReleased = false;
			
		}
		tab_5.coreLG.GameCanvas.clearKeyStates();
		tab_5.coreLG.GameCanvas.clearPointerStates();
	}

	public final void animate() {
		
		try {
		
		// The fling moves the target 1/100 of its velocity per frame and loses 10% each frame; it
		// stops below 100.
		if (flingVelocity != 0 && !touching) {
			scrollTarget += flingVelocity / 100;
			if (scrollTarget < 0) {
				scrollTarget = 0;				
			} else if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			} else
				scrollOffset = scrollTarget;

			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		
		// Ease the offset toward the target with 4 fractional bits.
		if (scrollOffset != scrollTarget && !touching) {
			// Moves about a quarter of the gap per frame; a gap of 100 gives 400>>4 = 25 px,
			// keeping the low 4 bits.
			snapDelta = scrollTarget - scrollOffset << 2;
			subPixel += snapDelta;
			scrollOffset += subPixel >> 4;
			subPixel &= 15;
		}
		int baseY;
		Button button;
		// Sliding up, each item moves half its remaining distance (at least 1), and item i waits
		// until frameCount exceeds i, so the items rise in turn; from 320 toward 258 the first
		// step is 31.
		if (!bouncing) {
			frameCount++;
			for (int i = 0; i < itemYs.length; ++i) {
				if (itemYs[i] > this.baseY) {
					baseY = itemYs[i] - this.baseY >> 1;
					if (baseY <= 0) {
						baseY = 1;
					}
					if (frameCount > i) {
						itemYs[i] -= baseY;
					}
				}
			}
			if (itemYs[itemYs.length - 1] <= this.baseY) {
				frameCount = 0;
			}
		} else {
			frameCount++;
			for (int i = 0; i < this.itemYs.length; ++i) {
				if (itemYs[i] < tab_5.coreLG.GameCanvas.screenHeight) {
					// Sliding down, each item moves 2 px plus half its distance to the bottom
					// edge.
					baseY = 2 + (tab_5.coreLG.GameCanvas.screenHeight - itemYs[i] >> 1);
					if (baseY <= 0) {
						baseY = 1;
					}
					if (frameCount > i) {
						itemYs[i] += baseY;
					}
				}
			}
			// Once the last item is off screen, the strip deactivates, clears the main screen
			// overlay and, if an item was chosen without a close, fires it.
			if (itemYs[itemYs.length - 1] >= tab_5.coreLG.GameCanvas.screenHeight) {
				frameCount = 0;
				bouncing = false;
				active = false;
				tab_5.coreLG.GameCanvas.mainScreen.overlay = null;
				
				if (tab_5.coreLG.GameCanvas.lastScreen != null) {
					TextPopup overlay = tab_5.coreLG.GameCanvas.lastScreen.overlay;
				}
		
				if (!closing && selectPending && selectedIndex >= 0) {
					button = (Button) items.elementAt(selectedIndex);
					if (button != null) {
						button.fire();
					}
				}
			}
		}
		if (flickDecay != 0) {
			flickDecay = flickDecay >> 1;
			if (flickDecay < 0) {
				flickDecay = 0;
			}
		}
		if (atLimit()) {
			return;
		}
		// When the delay ends, an item whose itemEnabled entry is false starts the slide-down with
		// selectPending set, so it fires after the strip has gone; an enabled one fires at once.
		if (actionDelay > 0) {
			--actionDelay;
			if (actionDelay == 0) {
				
				if (!itemEnabled[selectedIndex]) {
					bouncing = true;
					selectPending = true;
					return;
			
				} else if (selectedIndex >= 0) {
					button = (Button) items.elementAt(this.selectedIndex);
					if (button != null) {
						button.fire();
					}
				}
			}
		}
		
		} catch (Exception e) {}
	}
}
