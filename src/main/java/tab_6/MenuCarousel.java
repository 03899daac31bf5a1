/*
 * A horizontal strip of 60-by-60 menu items that rise from the bottom edge one after another,
 * scroll by keys or by dragging, and fall back off screen to close. open wraps the captions,
 * positions the strip and arms the drop-in. update turns key and pointer input into a selection,
 * scroll targets and a pending action. tick animates scrolling, the drop-in and the fall-out, then
 * runs the chosen item once the last item has left the screen. isOutOfBounds blocks input while
 * either animation is still running. The scroll fields and itemYOffsets are static, so every
 * instance shares them.
 */
package tab_6;

import javax.microedition.lcdui.Image;
import tab_6.coreLG.ImageLoader;

/**
 * Carousel-style menu whose items drop in from the bottom of the screen.
 */
public final class MenuCarousel {

    /** Items for the menu screen. */
    public ObjectList items;

    /** Internal index of which item is selected. */
    public int selectedIndex;

    /** Base horizontal offset. */
    public int startX;

    /** Resting vertical position of the items. */
    public int baseY;

    /** Width of each item. */
    public int itemWidth;

    /** Height of each item. */
    public int itemHeight;

    /** Whether the carousel is active. */
    public boolean active;

    /**
     * Current Y of each item; it starts at screenHeight and eases to baseY.
     */
    public static int[] itemYOffsets;

    /**
     * scrollOffset is the target; displayOffset is the drawn value, eased toward it in tick.
     */
    private static int scrollOffset = 0;
    public static int displayOffset = 0;
    private static int maxScroll = 0;
    /**
     * Set to 50 by open and halved every tick until it reaches 0.
     */
    private static int bounceOffset = 0;

    private MenuItem cameraItem = new MenuItem(Strings.cameraLabel(), 0);

    /**
     * Placed 71 pixels from the right edge, just above the bottom; update checks it with
     * Screen2.isButtonPressed.
     */
    private MenuItem backItem = new MenuItem(Strings.backLabel(), 0,
            ImageLoader.screenWidth - 71, ImageLoader.screenHeight - Screen2.buttonHeight + 1);

    private MenuItem selectedItem = null;

    /** Menu image. */
    public static Image menuImageLeft = ImageLoader
            .loadImage("/gui2/menu0.png");

    /** Menu image. */
    public static Image menuImageRight = ImageLoader
            .loadImage("/gui2/menu1.png");

    /**
     * Cleared by open; nothing in this class sets it.
     */
    private boolean pendingDrop = false;
    /**
     * Counts frames of the current animation; item i moves only once the count exceeds i.
     */
    private int frameCounter = 0;
    /**
     * Width of the pointer hit area, capped at screenWidth - 2.
     */
    private int maxX = 0;
    private int touchCount = 0;
    private int lastTouchX;
    private int[] touchHistory = new int[3];
    private boolean touching = false;
    private boolean wasDragging = false;
    /**
     * Ticks left before the selected item is launched; 0 means nothing is pending.
     */
    private int pendingAction = 0;
    /** Scroll velocity. */
    private int velocity = 0;

    /**
     * Set when a launch starts the fall-out; exiting suppresses running the item when the fall-out
     * ends.
     */
    private boolean launchPending = false;
    private boolean exiting = false;
    /**
     * Accumulators for easing displayOffset toward scrollOffset.
     */
    private int snapDelta = 0;
    private int snapVelocity = 0;
    /**
     * True while the items fall back down off the screen.
     */
    private boolean flinging = false;

    /**
     * All entries are false after open.
     */
    private boolean[] itemDisabled;

    /**
     * A call made while the carousel is active is ignored; the previous input state is cleared so
     * a press cannot leak into the new menu.
     */
    public final void open(ObjectList items) {
        if (active) return;
        ImageLoader.resetInput();

        scrollOffset = 0;
        displayOffset = 0;
        flinging = false;
        launchPending = false;
        exiting = false;
        frameCounter = 0;

        // a single "Camera" entry is run directly
        if (items.size() == 1) {
            selectedIndex = 0;
            final MenuItem item;
            if ((item = (MenuItem) items.elementAt(0)) != null) {
                // A lone item captioned "Camera" runs immediately and the carousel never opens;
                // items is not replaced in that case.
                if (item.caption.equals("Camera")) {
                    item.execute();
                    active = false;
                    return;
                }

            }
        }

        // Sized to the new list before the empty check, so it always matches the list passed in.
        itemDisabled = new boolean[items.size()];
        for (int i = 0; i < itemDisabled.length; i++) {
            itemDisabled[i] = false;
        }
        pendingDrop = false;

        // An empty list returns with active still false, so update and tick do nothing.
        if (items.size() != 0) {
            this.items = items;
        } else {
            return;
        }

        itemWidth = 60;

        itemHeight = 60;

        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = (MenuItem) this.items.elementAt(i);
            // Each caption is wrapped to 44 pixels (itemWidth - 16) into the item's own lines.
            item.set = false;

            final int width = Fonts.font.stringWidth(item.caption);
            item.items = Fonts.font.wrap(item.caption, itemWidth - 16);

        }
        itemYOffsets = new int[items.size()];

        // Centers the strip: 3 items on a 240-pixel screen give (240 - 180) >> 1 = 30. With 5
        // items the result is -30, which becomes 1.
        startX = (ImageLoader.screenWidth - items.size() * itemWidth) >> 1;
        if (startX <= 0) startX = 1;
        // With screenHeight 320 and barHeight 24, this gives 320 - 60 - 25 - 1 = 234, raised to
        // 261 by the +27 below; the empty view takes off 3 more.
        baseY = ImageLoader.screenHeight - itemHeight
                - (ButtonBar.barHeight + 1) - 1;

        if (ImageLoader.isEmptyView) baseY -= 3;

        baseY += 27;

        for (int i = 0; i < itemYOffsets.length; i++) {
            // Every item starts at the bottom edge, hidden, ready for the drop-in.
            itemYOffsets[i] = ImageLoader.screenHeight;
        }
        active = true;
        selectedIndex = 0;

        // Five items on a 240-pixel screen allow 300 - 240 = 60 pixels of scrolling.
        maxScroll = items.size() * itemWidth - ImageLoader.screenWidth;

        if (maxScroll < 0) maxScroll = 0;
        bounceOffset = 50;
        // Three items give a hit width of 179.
        maxX = items.size() * itemWidth - 1;
        if (maxX > ImageLoader.screenWidth - 2) maxX = ImageLoader.screenWidth - 2;

        // The empty view opens with nothing selected.
        if (ImageLoader.isEmptyView) selectedIndex = -1;

    }

    /**
     * True while the drop-in or the fall-out is unfinished. The last item moves last in both
     * animations, so its Y alone decides.
     */
    private boolean isOutOfBounds() {
        if ((!flinging && itemYOffsets[itemYOffsets.length - 1] > baseY)
                || (flinging && itemYOffsets[itemYOffsets.length - 1] < ImageLoader.screenHeight)) {
            return true;
        }
        return false;
    }

    public final void update() {
        if (!active) return;
        // Input is ignored until the current animation has finished.
        if (isOutOfBounds()) return;

        boolean updateScroll = false;

        // Key navigation
        if (ImageLoader.keyDown[2]
                || ImageLoader.keyDown[4]) {
            // Keys 2 and 4 step back and keys 8 and 6 step forward, wrapping at both ends:
            // stepping back from 0 with 5 items gives 4.
            updateScroll = true;
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = items.size() - 1;
        } else if (ImageLoader.keyDown[8]
                || ImageLoader.keyDown[6]) {
            updateScroll = true;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) selectedIndex = 0;
        } else if (ImageLoader.keyDown[5]) {
            // A launch queued here fires on the second tick after this one.
            pendingAction = 2;
        } else if (ImageLoader.keyDown[12]) {
            if (isOutOfBounds()) return;
            if (cameraItem.command > 0) {
                final int _action = cameraItem.command;
                final Object _extra = cameraItem.data;
            } else {
                // Without a positive camera command, key 12 acts like key 5.
                pendingAction = 2;
            }
        } else if (ImageLoader.keyDown[13]
                || Screen2.isButtonPressed(backItem)) {
            if (isOutOfBounds()) return;

            // Key 13 or the back button starts the fall-out with exiting set, so no item runs when
            // it ends.
            if (!exiting) exiting = true;

            flinging = true;
            InfoDialog.current = null;
        }

        // Recompute scrollOffset for new selection
        if (updateScroll) {
            // Tries to center the selected item: index 3 on a 240-pixel screen gives 180 + 60 -
            // 120 = 120, clamped to 60 when there are 5 items.
            scrollOffset = selectedIndex * itemWidth + itemWidth
                    - (ImageLoader.screenWidth >> 1);

            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            if (scrollOffset < 0) scrollOffset = 0;

            // At either end the drawn offset jumps straight to the target, so wrapping around does
            // not ease across the whole strip.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                displayOffset = scrollOffset;
            }
        }
        // Pointer idle outside - fling or reset
        if (ImageLoader.pointerPressed
                && !ImageLoader.contains(startX, baseY, maxX, itemHeight)
                && !touching) {

            if (isOutOfBounds()) return;

            // A press outside the strip closes the carousel the same way the back key does.
            lastTouchX = 0;
            touchCount = 0;
            touching = false;
            ImageLoader.resetInput();
            flinging = true;
            exiting = true;
            if (InfoDialog.current != null) InfoDialog.current = null;
            return;
        }

        // pointer down
        if (ImageLoader.pointerDown) {
            if (!touching
                    && ImageLoader.contains(startX, baseY, maxX, itemHeight)) {
                // Seeding every history slot with the current X makes the first drag delta zero.
                for (int i = 0; i < touchHistory.length; i++) {
                    touchHistory[i] = ImageLoader.pointerX;
                }
                lastTouchX = ImageLoader.pointerX;
                touching = true;
                // A touch that stops a fling is marked so that its release is not taken as a tap.
                wasDragging = velocity != 0;
                velocity = 0;

            } else if (touching) {

                touchCount++;
                // A hold of more than 5 frames without moving selects the item under the finger:
                // scrollOffset 60, pointerX 100 and startX 1 give (60 + 99) / 60 = 2.
                if (touchCount > 5
                        && lastTouchX == ImageLoader.pointerX && !wasDragging) {
                    lastTouchX = -1000;
                    selectedIndex = (scrollOffset + ImageLoader.pointerX - startX)
                            / itemWidth;
                }

                final int delta = ImageLoader.pointerX - touchHistory[0];
                // Any movement cancels the selection.
                if (delta != 0 && selectedIndex != -1) {
                    selectedIndex = -1;
                }

                for (int i = touchHistory.length - 1; i > 0; i--) {
                    touchHistory[i] = touchHistory[i - 1];
                }
                // The newest sample goes to slot 0 after the older ones shift down.
                touchHistory[0] = ImageLoader.pointerX;

                scrollOffset -= delta;

                if (scrollOffset < 0) scrollOffset = 0;
                if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                // Beyond the range the drawn strip follows at half the finger's speed; tick eases
                // it back after release.
                if (displayOffset < 0 || displayOffset > maxScroll) {
                    int newdelta = delta / 2;
                    displayOffset -= newdelta;
                } else {
                    int newdelta = delta;
                    displayOffset -= newdelta;
                }
                final int height = ImageLoader.screenHeight;
            }
        }

        // Pointer released - handle drag or tap
        if (ImageLoader.pointerPressed) {
            if (touching) {

                final int delta = ImageLoader.pointerX - touchHistory[0];

                ImageLoader.pointerPressed = false;

                // A tap moved less than 20 pixels since the last sample and since the touch began,
                // and did not stop a fling.
                if (MathUtil.abs(delta) < 20
                        && MathUtil.abs(ImageLoader.pointerX - lastTouchX) < 20
                        && !wasDragging) {

                    velocity = 0;
                    scrollOffset = displayOffset;
                    lastTouchX = -1000;
                    // The tapped item is found from the drawn offset, so it matches what is on
                    // screen.
                    selectedIndex = (scrollOffset + ImageLoader.pointerX - startX)
                            / itemWidth;
                    touchCount = 0;

                    // A tap launches after 10 ticks.
                    pendingAction = 10;

                } else if (selectedIndex != -1 && touchCount > 5) {

                    touchCount = 0;
                    // A selection left by a long hold launches on the next tick.
                    pendingAction = 1;

                } else if (selectedIndex == -1 && !wasDragging) {
                    // A release beyond either end snaps the target back to that end.
                    if (displayOffset < 0) {

                        scrollOffset = 0;
                    } else if (displayOffset > maxScroll) {

                        scrollOffset = maxScroll;
                    } else {
                        // The sum collapses to pointerX - touchHistory[2]. Only a change beyond
                        // ±10 pixels gives a fling of ±1000; any smaller change gives none.
                        int dx = (ImageLoader.pointerX - touchHistory[0]
                                + (touchHistory[0] - touchHistory[1])
                                + (touchHistory[1] - touchHistory[2]));

                        // only a fast flick keeps scrolling
                        if (dx > 10) {
                            dx = 10;
                        } else if (dx < -10) {
                            dx = -10;
                        } else {
                            dx = 0;
                        }

                        velocity = (-dx) * 100;
                    }
                }

                touching = false;
                touchCount = 0;
                ImageLoader.pointerPressed = false;
            }

        }

        // Clears this frame's pointer state. The earlier return paths skip this step.
        ImageLoader.endFrame();
        ImageLoader.resetPointer();

    }

    /**
     * Adjust scroll velocity and animate dropping/flinging items.
     */
    public final void tick() {
        try {

            // scroll velocity & smooth-follow
            if (velocity != 0 && !touching) {

                // Speed decays by a tenth each tick (1000, 900, 810, …) and stops below 100;
                // displayOffset is snapped only when the target was not clamped.
                scrollOffset += velocity / 100;
                if (scrollOffset < 0) scrollOffset = 0;
                else if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                else displayOffset = scrollOffset;

                velocity = velocity * 9 / 10;

                if (velocity < 100 && velocity > -100) {
                    velocity = 0;
                }
            }

            if (displayOffset != scrollOffset && !touching) {
                // Each tick covers about a quarter of the gap, with the low four bits kept as a
                // remainder in snapVelocity.
                snapDelta = (scrollOffset - displayOffset) << 2;
                snapVelocity += snapDelta;
                displayOffset += (snapVelocity >> 4);
                snapVelocity &= 0xF;
            }

            if (!flinging) {
                /* -------------------- DROP-IN PHASE -------------------- */
                frameCounter++;
                for (int i = 0; i < itemYOffsets.length; i++) {
                    // Each item moves half of its remaining gap, at least 1 pixel, so a 60-pixel
                    // gap closes as 30, 15, 8 and so on. Item i waits until frameCounter exceeds
                    // i, so the items arrive staggered from left to right.
                    if (itemYOffsets[i] > baseY) {
                        int step = (itemYOffsets[i] - baseY) >> 1; // 50% of
                        // gap
                        if (step <= 0) step = 1; // guarantee progress
                        if (frameCounter > i) itemYOffsets[i] -= step;
                    }
                }
                // The counter resets once the last item has landed, so the next animation starts
                // its stagger from zero.
                if (itemYOffsets[itemYOffsets.length - 1] <= baseY)
                    frameCounter = 0;
            } else {
                /* -------------------- FLING-OUT PHASE -------------------- */
                frameCounter++;
                for (int i = 0; i < itemYOffsets.length; i++) {
                    if (itemYOffsets[i] < ImageLoader.screenHeight) {
                        // Half the remaining distance plus 2 means each item overshoots
                        // screenHeight rather than creeping toward it: from 261 on a 320-pixel
                        // screen the first step is 31.
                        int step = ((ImageLoader.screenHeight - itemYOffsets[i]) >> 1) + 2;
                        if (step <= 0) step = 1;
                        if (frameCounter > i) itemYOffsets[i] += step;
                    }
                }
                // Once the last item is off screen, the carousel deactivates and clears the
                // current item's detail panel.
                if (itemYOffsets[itemYOffsets.length - 1] >= ImageLoader.screenHeight) {
                    frameCounter = 0;
                    flinging = false;
                    active = false;
                    ImageLoader.currentItem.detailPanel = null;
                    if (ImageLoader.effectOwner != null) {
                        final InfoDialog detailPanel = ImageLoader.effectOwner.detailPanel;
                    }

                    // The chosen item runs only when the fall-out came from a launch, not from
                    // back or an outside press.
                    if (!exiting && launchPending && selectedIndex >= 0) {
                        final MenuItem item;
                        if ((item = (MenuItem) items.elementAt(selectedIndex)) != null) {
                            item.execute();
                        }
                    }
                }
            }

            if (bounceOffset != 0) {
                // Halving runs 50, 25, 12, 6, 3, 1, 0.
                bounceOffset >>= 1;
                if (bounceOffset < 0) bounceOffset = 0;
            }

            // A pending launch waits until no animation is running.
            if (isOutOfBounds()) return;

            if (pendingAction > 0) {
                --pendingAction;
                if (pendingAction == 0) {

                    // An enabled item first plays the fall-out and runs when it ends; a disabled
                    // item runs at once, without the animation.
                    if (!itemDisabled[selectedIndex]) {
                        flinging = true;
                        launchPending = true;
                    } else {
                        if (selectedIndex >= 0) {
                            final MenuItem item;
                            if ((item = (MenuItem) items
                                    .elementAt(selectedIndex)) != null) {
                                item.execute();
                            }
                        }
                    }
                }
            }

        } catch (final Exception ignored) {

        }

    }

}
