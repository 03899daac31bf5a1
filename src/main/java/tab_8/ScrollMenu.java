/*
 * Shows a horizontal row of 60-pixel menu cells along the bottom of the screen, which slide up
 * when opened and back down when closed, and which are driven by keys or touch. open builds the
 * layout from an ItemList and resets the state. handleInput turns key presses, taps, long presses
 * and drags into a selection, a scroll target or a close request. update advances flick inertia, a
 * spring that eases the drawn offset toward the target, the staggered slide animation and a short
 * countdown before a chosen item fires. The scroll target, drawn offset, maximum scroll and
 * per-item offsets are static, so every instance shares them, and input is ignored until the slide
 * animation has finished.
 */
package tab_8;

import javax.microedition.lcdui.Image;
import tab_8.coreLG.GameCore;

public final class ScrollMenu {
    /**
     * True while the menu is shown
     */
    public boolean active;
    /**
     * List of menu items to display
     */
    public ItemList items;
    /**
     * Start X position of the menu
     */
    public int startX;
    /**
     * Start Y position of the menu
     */
    public int startY;
    /**
     * Width of each menu item cell
     */
    public int itemWidth;
    /**
     * Height of each menu item cell
     */
    public int itemHeight;
    /**
     * Selected item index
     */
    public int selectedIndex;
    /**
     * Items Y offsets for animation
     */
    public static int[] itemOffsets;
    /**
     * Current scroll target position
     */
    private static int scrollPos;
    /**
     * Scroll offset for animation
     */
    public static int scrollOffset;
    /**
     * Maximum scroll value
     */
    private static int maxScroll;
    /**
     * Bounce animation timer
     */
    private static int bounceTimer;
    /**
     * Item handled by key 12
     */
    private MenuItem cameraItem = new MenuItem(Strings.selectText(), 0);
    /**
     * Soft-key item that closes the menu
     */
    private MenuItem backItem = new MenuItem(Strings.backText(), 0, GameCore.screenWidth - 71, GameCore.screenHeight - BaseScreen.buttonHeight + 1);
    /**
     * Unused item field
     */
    private MenuItem pendingItem = null;
    /**
     * Menu image loaded from /gui2/menu0.png
     */
    public static Image menuIconFocus;
    /**
     * Menu image loaded from /gui2/menu1.png
     */
    public static Image menuIconIdle;
    /**
     * Reset when the menu opens
     */
    private boolean pressed;
    /**
     * Animation frame counter (for stagger delay)
     */
    private int frameCounter;
    /**
     * Width of the touch area
     */
    private int maxDragX;
    /**
     * Frames since touching menu
     */
    private int dragFrames;
    /**
     * Pointer X position at press start
     */
    private int dragStartX;
    /**
     * Last 3 pointer X positions (for velocity)
     */
    private int[] dragHistory = new int[3];
    /**
     * Currently dragging
     */
    private boolean dragging;
    /**
     * True if a flick was still running when the drag started
     */
    private boolean flickAllowed;
    /**
     * Delay counter before executing menu action
     */
    private int actionDelay;
    /**
     * Flick velocity (inertia scrolling)
     */
    private int flickVelocity;
    /**
     * Flag: menu item selection was made
     */
    private boolean selectionMade;
    /**
     * Flag: user requested to exit menu
     */
    private boolean exitRequested;
    /**
     * Spring animation: current delta to target
     */
    private int springDelta;
    /**
     * Spring animation accumulator
     */
    private int springAccum;
    /**
     * Closing animation in progress
     */
    private boolean closing;
    /**
     * Per-item flags; an unset flag closes the menu before the item fires
     */
    private boolean[] itemEnabled;

    /**
     * Opens menu from item list
     * special-case for 1-item Camera menu
     * touch vs non-touch layout
     * init item widths, offsets, scroll position
     */
    public final void open(ItemList list) {
        // A second open while the menu is showing keeps the current layout and selection.
        if (active) {
            return;
        }
        int i2;
        int i4;
        GameCore.clearInput();
        scrollPos = 0;
        scrollOffset = 0;
        closing = false;
        selectionMade = false;
        exitRequested = false;
        frameCounter = 0;
        // A single item whose text is exactly "Camera" fires at once and the menu never shows; any
        // other single item opens normally.
        if (list.size() == 1) {
            selectedIndex = 0;
            MenuItem menuItem = (MenuItem) list.elementAt(0);
            if (menuItem != null && menuItem.text.equals("Camera")) {
                menuItem.fire();
                active = false;
                return;
            }
        }
        // Every flag starts false. update reads the flag of the chosen item, and while it is unset
        // the menu closes first and the item fires once the slide-down ends.
        itemEnabled = new boolean[list.size()];
        for (i2 = 0; i2 < itemEnabled.length; i2++) {
            itemEnabled[i2] = false;
        }
        pressed = false;
        // With no items the method returns before items is set and before active becomes true, so
        // the menu stays hidden.
        if (list.size() == 0) {
            return;
        }
        items = list;
        itemWidth = 60;
        itemHeight = 60;
        for (i2 = 0; i2 < items.size(); i2++) {
            MenuItem item = (MenuItem) items.elementAt(i2);
            item.focused = false;
            Fonts.font.stringWidth(item.text);
            item.lines = Fonts.font.wrap(item.text, itemWidth - 16);
        }
        itemOffsets = new int[list.size()];
        // Centers the row. On a 240-pixel screen three items give (240 - 180) / 2 = 30, while five
        // items give -30, which is clamped to 1 so the row starts at the left edge and scrolls
        // instead.
        startX = (GameCore.screenWidth - list.size() * itemWidth) / 2;
        if (startX <= 0) {
            startX = 1;
        }
        // With iconSize 24 the row sits 86 pixels above the bottom before the touch and fixed
        // adjustments, e.g. 320 - 86 + 27 = 261 on a 320-pixel non-touch screen.
        startY = GameCore.screenHeight - itemHeight - (StatusIcons.iconSize + 1) - 1;
        if (GameCore.isTouchDevice) {
            startY -= 3;
        }
        startY += 27;
        // Each item starts at the bottom edge, off screen, so update slides it up to startY.
        for (i4 = 0; i4 < itemOffsets.length; i4++) {
            itemOffsets[i4] = GameCore.screenHeight;
        }
        active = true;
        selectedIndex = 0;
        // This is how far the row overflows the screen. Five items on 240 pixels give 300 - 240 =
        // 60; fewer items give 0, and scrolling then stays still.
        maxScroll = items.size() * itemWidth - GameCore.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        bounceTimer = 50;
        // The touch strip is as wide as the row but never wider than the screen minus two pixels.
        maxDragX = items.size() * itemWidth - 1;
        if (maxDragX > GameCore.screenWidth - 2) {
            maxDragX = GameCore.screenWidth - 2;
        }
        // Touch layouts start with nothing highlighted until a tap or long press picks a cell.
        if (GameCore.isTouchDevice) {
            selectedIndex = -1;
        }
    }

    /**
     * True while the open/close animation is still running.
     */
    private boolean isAtEdge() {
        // The last item starts moving last and arrives last, so its offset tells whether the
        // staggered slide in either direction is still running; handleInput and the action
        // countdown wait on it.
        if (!closing && itemOffsets[itemOffsets.length - 1] > startY || closing && itemOffsets[itemOffsets.length - 1] < GameCore.screenHeight) {
            return true;
        }
        return false;
    }

    /**
     * Handles input: arrow keys, touch drag, flick and item selection.
     */
    public final void handleInput() {
        int i2;
        int i3;
        if (!active) {
            return;
        }
        if (isAtEdge()) {
            return;
        }
        boolean arrowPressed = false;
        // Keys 2 and 4 step left and keys 8 and 6 step right, wrapping from the first item to the
        // last and back.
        if (GameCore.keys[2] || GameCore.keys[4]) {
            arrowPressed = true;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        } else if (GameCore.keys[8] || GameCore.keys[6]) {
            arrowPressed = true;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) {
                selectedIndex = 0;
            }
        } else if (GameCore.keys[5]) {
            // The selection fires two update calls later, through the actionDelay countdown.
            actionDelay = 2;
        } else if (GameCore.keys[12]) {
            if (isAtEdge()) {
                return;
            }
            if (cameraItem.command > 0) {
                i2 = cameraItem.command;
                Object dataObject = cameraItem.data;
            } else {
                actionDelay = 2;
            }
        } else if (GameCore.keys[13] || BaseScreen.isButtonPressed(backItem)) {
            if (isAtEdge()) {
                return;
            }
            if (!exitRequested) {
                exitRequested = true;
            }
            // Closing with exitRequested set makes update skip firing any item when the slide-down
            // ends.
            closing = true;
            PopupDialog.current = null;
        }
        if (arrowPressed) {
            // Scrolls so the selected cell lands near the screen center. On a 240-pixel screen,
            // index 3 gives 3*60 + 60 - 120 = 120, which is then clamped to maxScroll.
            scrollPos = (selectedIndex * itemWidth + itemWidth) - GameCore.screenWidth / 2;
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
            if (scrollPos < 0) {
                scrollPos = 0;
            }
            // At either end the drawn offset jumps straight to the target, so wrapping across the
            // whole row does not animate through every cell.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollOffset = scrollPos;
            }
        }
        // A release outside the strip that did not end a drag closes the menu without firing
        // anything.
        if (GameCore.pointerReleased && !GameCore.isPointerIn(startX, startY, maxDragX, itemHeight) && !dragging) {
            if (isAtEdge()) {
                return;
            }
            dragFrames = 0;
            dragStartX = 0;
            dragging = false;
            GameCore.clearInput();
            closing = true;
            exitRequested = true;
            if (PopupDialog.current != null) {
                PopupDialog.current = null;
                return;
            }
            return;
        }
        if (GameCore.pointerPressed) {
            // A press inside the strip starts a drag. The history is seeded with the press point
            // so the first movement sample is zero, and a press that stops a running flick is
            // marked so it is not later read as a tap.
            if (!dragging && GameCore.isPointerIn(startX, startY, maxDragX, itemHeight)) {
                for (int idx = 0; idx < dragHistory.length; idx++) {
                    dragHistory[idx] = GameCore.pointerX;
                }
                dragStartX = GameCore.pointerX;
                dragging = true;
                flickAllowed = flickVelocity != 0;
                flickVelocity = 0;
            } else if (dragging) {
                dragFrames++;
                // Holding still for more than five frames at the exact press point selects the
                // cell under the pointer; scrollPos 60, pointerX 100 and startX 1 give (60 + 99) /
                // 60 = 2. Setting dragStartX to -1000 makes this run once, and it also fails the
                // tap test on release.
                if (dragFrames > 5 && dragStartX == GameCore.pointerX && !flickAllowed) {
                    dragStartX = -1000;
                    selectedIndex = (scrollPos + GameCore.pointerX - startX) / itemWidth;
                }
                // Any movement since the last frame drops the long-press selection.
                i3 = GameCore.pointerX - dragHistory[0];
                if (i3 != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }
                for (int k = dragHistory.length - 1; k > 0; k--) {
                    dragHistory[k] = dragHistory[k - 1];
                }
                dragHistory[0] = GameCore.pointerX;
                // The target is clamped to the scroll range but the drawn offset is not. Past
                // either end the offset moves by half the pointer delta, giving a rubber-band pull
                // that update springs back.
                scrollPos -= i3;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                }
                if (scrollOffset < 0 || scrollOffset > maxScroll) {
                    i3 /= 2;
                }
                scrollOffset -= i3;
                int height = GameCore.screenHeight;
            }
        }
        if (GameCore.pointerReleased && dragging) {
            i3 = GameCore.pointerX - dragHistory[0];
            GameCore.pointerReleased = false;
            // A release within 20 pixels of both the last sample and the press point, without
            // stopping a flick, counts as a tap. It picks the cell under the pointer and fires it
            // after ten update calls.
            if (MathUtil.absValue(i3) < 20 && MathUtil.absValue(GameCore.pointerX - dragStartX) < 20 && !flickAllowed) {
                flickVelocity = 0;
                scrollPos = scrollOffset;
                dragStartX = -1000;
                selectedIndex = (scrollPos + GameCore.pointerX - startX) / itemWidth;
                dragFrames = 0;
                actionDelay = 10;
            } else if (selectedIndex != -1 && dragFrames > 5) {
                dragFrames = 0;
                actionDelay = 1;
            } else if (selectedIndex == -1 && !flickAllowed) {
                // A drag released past either end springs back to the nearest limit instead of
                // flicking.
                if (scrollOffset < 0) {
                    scrollPos = 0;
                } else if (scrollOffset > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    // The three terms add up to the movement over the last three samples. More
                    // than 10 pixels either way starts a flick of 1000, which is 10 pixels per
                    // frame against the finger's direction; slower drags stop dead.
                    i3 = (GameCore.pointerX - dragHistory[0]) + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
                    if (i3 > 10) {
                        i2 = 10;
                    } else if (i3 < -10) {
                        i2 = -10;
                    } else {
                        i2 = 0;
                    }
                    flickVelocity = -i2 * 100;
                }
            }
            dragging = false;
            dragFrames = 0;
            GameCore.pointerReleased = false;
        }
        // These run only when no earlier return was taken.
        GameCore.endFrame();
        GameCore.flushInput();
    }

    /**
     * Runs flick physics, spring scrolling and the open/close stagger
     * animation. When opening, each item slides up from the bottom with an
     * index-based delay; when closing, items slide back down and the menu
     * detaches itself.
     */
    public final void update() {
        int i;
        int i2;
        // Any exception thrown in this body is caught and discarded, which ends this frame's
        // update early.
        try {
            // The flick moves the target by velocity / 100 pixels and keeps 9/10 of the velocity
            // each frame, so 1000 moves 10, 9, 8, 7, 6, 5, 5, 4 pixels and so on, stopping once
            // the magnitude drops under 100. At a limit the offset is left for the spring to
            // settle.
            if (flickVelocity != 0 && !dragging) {
                scrollPos += flickVelocity / 100;
                if (scrollPos < 0) {
                    scrollPos = 0;
                } else if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    scrollOffset = scrollPos;
                }
                flickVelocity = (flickVelocity * 9) / 10;
                if (flickVelocity < 100 && flickVelocity > -100) {
                    flickVelocity = 0;
                }
            }
            if (scrollOffset != scrollPos && !dragging) {
                // Moves the offset a quarter of the remaining distance per frame, counted in
                // sixteenths: the whole-pixel part of the accumulator is applied and the low four
                // bits carry over. A distance of 40 with an empty accumulator moves 10; the
                // remaining 30 then gives 120, moves 7 and keeps 8.
                springDelta = (scrollPos - scrollOffset) << 2;
                springAccum += springDelta;
                scrollOffset += springAccum >> 4;
                springAccum &= 15;
            }
            if (!closing) {
                frameCounter++;
                for (i = 0; i < itemOffsets.length; i++) {
                    if (itemOffsets[i] > startY) {
                        // Each item covers half its remaining distance per frame, at least one
                        // pixel, so it lands exactly on startY; a distance of 59 leaves 30, 15, 8,
                        // 4, 2, 1, 0. Item i moves only once frameCounter exceeds i, giving a
                        // one-frame stagger per index.
                        i2 = (itemOffsets[i] - startY) >> 1;
                        if (i2 <= 0) {
                            i2 = 1;
                        }
                        if (frameCounter > i) {
                            itemOffsets[i] -= i2;
                        }
                    }
                }
                // Resetting the counter once every item has arrived lets the closing stagger start
                // again from the first item.
                if (itemOffsets[itemOffsets.length - 1] <= startY) {
                    frameCounter = 0;
                }
            } else {
                frameCounter++;
                for (i = 0; i < itemOffsets.length; i++) {
                    if (itemOffsets[i] < GameCore.screenHeight) {
                        // Closing steps add two pixels to half the remaining distance, so items
                        // can pass the bottom edge; the end test below uses >= to catch that.
                        i2 = ((GameCore.screenHeight - itemOffsets[i]) >> 1) + 2;
                        if (i2 <= 0) {
                            i2 = 1;
                        }
                        if (frameCounter > i) {
                            itemOffsets[i] += i2;
                        }
                    }
                }
                // Once the last item is off screen, the menu deactivates and detaches from the
                // current menu. It then fires the chosen item only if the close came from a
                // selection rather than an exit request.
                if (itemOffsets[itemOffsets.length - 1] >= GameCore.screenHeight) {
                    frameCounter = 0;
                    closing = false;
                    active = false;
                    GameCore.currentMenu.popup = null;
                    if (GameCore.popupOwner != null) {
                        PopupDialog current = GameCore.popupOwner.popup;
                    }
                    if (!exitRequested && selectionMade && selectedIndex >= 0) {
                        MenuItem menuItem = (MenuItem) items.elementAt(selectedIndex);
                        if (menuItem != null) {
                            menuItem.fire();
                        }
                    }
                }
            }
            if (bounceTimer != 0) {
                // Halves each frame: 50, 25, 12, 6, 3, 1, 0.
                bounceTimer >>= 1;
                if (bounceTimer < 0) {
                    bounceTimer = 0;
                }
            }
            // The action countdown pauses while the slide animation runs.
            if (isAtEdge()) {
                return;
            }
            // actionDelay drops by one per update, and the action runs on the call where it
            // reaches zero.
            if (actionDelay <= 0) {
                return;
            }
            actionDelay--;
            if (actionDelay != 0) {
                return;
            }
            MenuItem menuItem;
            // An unset flag turns the selection into a close with selectionMade set, so the item
            // fires after the slide-down; a set flag fires the item with the menu still open.
            if (!itemEnabled[selectedIndex]) {
                closing = true;
                selectionMade = true;
                return;
            }
            if (selectedIndex >= 0 && (menuItem = (MenuItem) items.elementAt(selectedIndex)) != null) {
                menuItem.fire();
            }
        } catch (Exception ex) {
        }
    }

    static {
        // Both images load when the class is first initialized.
        menuIconFocus = GameCore.loadImage("/gui2/menu0.png");
        menuIconIdle = GameCore.loadImage("/gui2/menu1.png");
    }
}
