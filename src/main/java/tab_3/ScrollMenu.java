/*
 * Shows a horizontal row of 60 by 60 menu items that slides up from the screen bottom, scrolls
 * with keys or with touch drags and flings, and activates the chosen item. start lays out the row
 * and arms the slide-in. After that, each frame handleInput reads the GameCanvas keys and pointer,
 * and update applies fling velocity, eases scrollPos toward scrollTarget and moves each item's y
 * offset in or out. update also fires delayed activations through pendingAction. Setting scrolling
 * starts the slide-out; once the last item leaves the screen the menu goes inactive and may
 * activate the selected item.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class ScrollMenu
{
    /**
     * Set at the end of a full start and cleared when the slide-out finishes; start returns at
     * once while it is set.
     */
    public boolean active;

    public ItemList items;
    public int left;
    public int top;
    public int itemWidth;
    public int itemHeight;

    /**
     * Index of the highlighted item, or -1 for none; touch mode starts at -1 and any drag movement
     * resets it to -1.
     */
    public int selected;

    /**
     * Current y of each item: start sets every entry to screenHeight, update eases each one to top
     * for the slide-in and back down for the slide-out.
     */
    public static int[] itemOffsets;

    /**
     * Scroll value the row eases toward, kept within 0..maxScroll.
     */
    private static int scrollTarget;

    /**
     * Scroll value that trails scrollTarget; unlike the target it may leave 0..maxScroll while a
     * drag is held.
     */
    public static int scrollPos;

    /**
     * Total row width minus screen width, floored at 0; e.g. 6 items of 60 pixels on a 240-wide
     * screen give 360 - 240 = 120.
     */
    private static int maxScroll;

    /**
     * start sets it to 50 and every update halves it until it reaches 0: 50, 25, 12, 6, 3, 1, 0.
     */
    private static int snapLimit;

    /**
     * Only slotRight gets an explicit position: 71 pixels left of the right edge, one pixel below
     * the top of the button band.
     */
    private MenuItem slotLeft = new MenuItem(Strings.leftLabel(), 0);
    private MenuItem slotRight = new MenuItem(Strings.rightLabel(), 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - Layout.buttonHeight + 1);

    private MenuItem slotCenter = null;

    public static Image menuImage0 = GameCanvas.loadImage("/gui2/menu0.png");
    public static Image menuImage1 = GameCanvas.loadImage("/gui2/menu1.png");

    private boolean dragging;

    /**
     * Frames since the current slide began; item i moves only once this exceeds i, so the items
     * start moving one after another.
     */
    private int idleFrames;

    /**
     * Width of the touchable row area: the full row width minus one, capped at screenWidth - 2.
     */
    private int lastTouchX;
    /**
     * Frames the pointer has been held; after 5 frames a still pointer selects the item under it.
     */
    private int touchDelta;
    /**
     * Pointer x at the start of a press; -1000 marks that a selection was already made, so the
     * hold test cannot match again.
     */
    private int touchStartX;
    /**
     * Last three pointer x values, newest first; they give drag deltas and fling speed.
     */
    private int[] touchHistory = new int[3];
    private boolean touchHeld;
    /**
     * True if the press began while a fling was still moving; such a press only stops the fling
     * and is never taken as a tap.
     */
    private boolean flinging;

    /**
     * Frames left before the selected item is activated; update counts it down and acts at zero.
     */
    private int pendingAction;
    /**
     * Fling speed in hundredths of a pixel per frame; update cuts it by a tenth each frame.
     */
    private int velocity;

    /**
     * Set when a delayed activation finds the selected item not marked visible; the item is then
     * activated once the slide-out ends.
     */
    private boolean autoSnap;
    /**
     * Set when a tap outside the row or keys[13] / slotRight dismisses the menu; it blocks the
     * activation that autoSnap would trigger after the slide-out.
     */
    private boolean wasTouched;

    /**
     * Easing state shared by update: the low four bits of offsetVelocity carry the fractional
     * remainder between frames.
     */
    private int offsetDelta;
    private int offsetVelocity;

    /**
     * False while the row slides in or is shown, true once dismissal starts; update then moves the
     * items down instead of up.
     */
    private boolean scrolling;

    /**
     * One flag per item, all cleared by start; a delayed activation runs directly only when the
     * selected item's flag is set.
     */
    private boolean[] itemVisible;

    public final void start(ItemList list)
    {
        // While the menu is already open, a second call cannot restart its animation.
        if (active)
        {
            return;
        }

        GameCanvas.clearInput();

        scrollTarget = 0;
        scrollPos = 0;
        scrolling = false;
        autoSnap = false;
        wasTouched = false;
        idleFrames = 0;

        // A single item labelled "Camera" is activated at once, and the menu never opens.
        if (list.size() == 1)
        {
            selected = 0;

            MenuItem item;
            if ((item = (MenuItem) list.elementAt(0)) != null && item.label.equals("Camera"))
            {
                item.activate();
                active = false;
                return;
            }
        }

        itemVisible = new boolean[list.size()];
        for (int i = 0; i < itemVisible.length; i++)
        {
            itemVisible[i] = false;
        }

        dragging = false;

        // An empty list returns before the menu is marked active, so nothing is shown.
        if (list.size() == 0)
        {
            return;
        }

        items = list;

        itemWidth = 60;
        itemHeight = 60;

        int listSize = items.size();
        for (int i = 0; i < listSize; i++)
        {
            MenuItem item;
            (item = (MenuItem) items.elementAt(i)).enabled = false;

            TextUtil.font.measure(item.label);
            // Labels are wrapped to the item width minus 16 pixels, giving each item 8 pixels of
            // padding per side.
            item.lines = TextUtil.font.wrap(item.label, itemWidth - 16);
        }

        itemOffsets = new int[list.size()];

        // Centres the row; e.g. 3 items on a 240-wide screen give (240 - 180) / 2 = 30, and a row
        // wider than the screen is clamped to 1.
        left = (GameCanvas.screenWidth - items.size() * itemWidth) / 2;

        if (left <= 0)
        {
            left = 1;
        }

        // Puts the row above the bottom bar and then 27 pixels lower; e.g. height 320 with a
        // 24-pixel bar gives 320 - 60 - 25 - 1 = 234, then 261, or 258 in touch mode.
        top = (GameCanvas.screenHeight - itemHeight) - (BottomBar.barHeight + 1) - 1;

        if (GameCanvas.isTouchMode)
        {
            top -= 3;
        }

        top += 27;

        // Every item starts at screenHeight, below the visible area, so update can slide each one
        // up to top.
        for (int i = 0; i < itemOffsets.length; i++)
        {
            itemOffsets[i] = GameCanvas.screenHeight;
        }

        active = true;

        selected = 0;

        if ((maxScroll = (items.size() * itemWidth) - GameCanvas.screenWidth) < 0)
        {
            maxScroll = 0;
        }

        snapLimit = 50;

        lastTouchX = items.size() * itemWidth - 1;

        if (lastTouchX > GameCanvas.screenWidth - 2)
        {
            lastTouchX = GameCanvas.screenWidth - 2;
        }

        // In touch mode nothing is highlighted until an item is touched.
        if (GameCanvas.isTouchMode)
        {
            selected = -1;
        }
    }

    // True while the item bar is still sliding in or out.
    private boolean isAtLimit()
    {
        // Only the last item is checked, because the staggered animation moves it last.
        if (!scrolling && itemOffsets[itemOffsets.length - 1] > top
            || scrolling && itemOffsets[itemOffsets.length - 1] < GameCanvas.screenHeight)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void handleInput()
    {
        if (!active)
        {
            return;
        }

        // Input is ignored during either slide, so the selection cannot change mid-animation.
        if (isAtLimit())
        {
            return;
        }

        int dir = 0;

        // keys[2] or keys[4] step the selection back and keys[8] or keys[6] step it forward,
        // wrapping at both ends; dir records that the scroll must follow.
        if (GameCanvas.keys[2] || GameCanvas.keys[4])
        {
            dir = 1;
            selected--;

            if (selected < 0)
            {
                selected = items.size() - 1;
            }
        }
        else if (GameCanvas.keys[8] || GameCanvas.keys[6])
        {
            dir = 1;
            selected++;

            if (selected > (items.size() - 1))
            {
                selected = 0;
            }
        }
        else if (GameCanvas.keys[5])
        {
            // Schedules activation for the second update call from now.
            pendingAction = 2;
        }
        else if (GameCanvas.keys[12])
        {
            if (isAtLimit())
            {
                return;
            }

            if (slotLeft.actionId > 0)
            {
                int actionId = slotLeft.actionId;
                Object data = slotLeft.data;
            }
            else
            {
                pendingAction = 2;
            }
        }
        else if (GameCanvas.keys[13] || Layout.isHovered(slotRight))
        {
            if (isAtLimit())
            {
                return;
            }

            if (!wasTouched)
            {
                wasTouched = true;
            }

            // Starts the slide-out; wasTouched stops the later auto activation.
            scrolling = true;
            Alert.current = null;
        }

        if (dir != 0)
        {
            // Centres the selected item: target = selected * 60 + 60 - screenWidth / 2, clamped to
            // 0..maxScroll; e.g. item 4 on a 240-wide screen gives 300 - 120 = 180, then capped by
            // maxScroll.
            if ((scrollTarget = (selected * itemWidth + itemWidth) - (GameCanvas.screenWidth / 2)) > maxScroll)
            {
                scrollTarget = maxScroll;
            }

            if (scrollTarget < 0)
            {
                scrollTarget = 0;
            }

            // At either end the scroll jumps instead of easing, so wrapping from last to first
            // does not sweep across the whole row.
            if (selected == items.size() - 1 || selected == 0)
            {
                scrollPos = scrollTarget;
            }
        }

        // A press event outside the row area while no hold is in progress dismisses the menu and
        // clears any open Alert.
        if (GameCanvas.pointerPressed && !GameCanvas.pointInRect(left, top, lastTouchX, itemHeight) && !touchHeld)
        {
            if (isAtLimit())
            {
                return;
            }

            touchStartX = 0;
            touchDelta = 0;
            touchHeld = false;
            GameCanvas.clearInput();
            scrolling = true;
            wasTouched = true;

            if (Alert.current != null)
            {
                Alert.current = null;
            }

            return;
        }

        if (GameCanvas.pointerHeld)
        {
            if (touchHeld || !GameCanvas.pointInRect(left, top, lastTouchX, itemHeight))
            {
                if (touchHeld)
                {
                    touchDelta++;

                    // A pointer held still for more than 5 frames selects the item under it;
                    // setting touchStartX to -1000 lets this fire only once per press.
                    if (touchDelta > 5 && touchStartX == GameCanvas.pointerX && !flinging)
                    {
                        touchStartX = -1000;
                        // Item index from content x: e.g. scrollTarget 120, pointer 90 and left 30
                        // give (120 + 90 - 30) / 60 = 3.
                        selected = (scrollTarget + GameCanvas.pointerX - left) / itemWidth;
                    }

                    int delta = GameCanvas.pointerX - touchHistory[0];

                    // Any movement turns the press into a drag and drops the selection.
                    if (delta != 0 && selected != -1)
                    {
                        selected = -1;
                    }

                    for (int h = touchHistory.length - 1; h > 0; h--)
                    {
                        touchHistory[h] = touchHistory[h - 1];
                    }

                    touchHistory[0] = GameCanvas.pointerX;

                    // The target is clamped to the range, but scrollPos follows the finger and may
                    // overshoot.
                    if ((scrollTarget -= delta) < 0)
                    {
                        scrollTarget = 0;
                    }

                    if (scrollTarget > maxScroll)
                    {
                        scrollTarget = maxScroll;
                    }

                    // Past either end the drag moves at half speed, which gives resistance before
                    // the snap back on release.
                    if (scrollPos < 0 || scrollPos > maxScroll)
                    {
                        delta /= 2;
                    }

                    scrollPos -= delta;
                    int bottom = GameCanvas.screenHeight;
                }
            }
            else
            {
                // First frame of a press inside the row: the history is filled with the current x
                // so the first delta is zero, and a running fling is noted and stopped.
                for (int h = 0; h < touchHistory.length; h++)
                {
                    touchHistory[h] = GameCanvas.pointerX;
                }

                touchStartX = GameCanvas.pointerX;
                touchHeld = true;
                flinging = velocity != 0;
                velocity = 0;
            }
        }

        if (GameCanvas.pointerPressed && touchHeld)
        {
            int delta = GameCanvas.pointerX - touchHistory[0];
            GameCanvas.pointerPressed = false;

            // A press that moved less than 20 pixels and did not stop a fling counts as a tap:
            // scrolling freezes, the tapped item is selected and activation follows 10 updates
            // later.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - touchStartX) < 20 && !flinging)
            {
                velocity = 0;
                scrollTarget = scrollPos;
                touchStartX = -1000;
                selected = (scrollTarget + GameCanvas.pointerX - left) / itemWidth;
                touchDelta = 0;
                pendingAction = 10;
            }
            else if (selected != -1 && touchDelta > 5)
            {
                touchDelta = 0;
                pendingAction = 1;
            }
            else if (selected == -1 && !flinging)
            {
                if (scrollPos < 0)
                {
                    scrollTarget = 0;
                }
                else if (scrollPos > maxScroll)
                {
                    scrollTarget = maxScroll;
                }
                else
                {
                    // The sum telescopes to pointerX - touchHistory[2]; it is clamped to ±10 and
                    // negated, so a 25-pixel rightward swipe gives velocity -1000, moving the
                    // target 10 pixels left on the next update.
                    int motion = GameCanvas.pointerX - touchHistory[0] + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
                    int clamped;

                    if (motion > 10)
                    {
                        clamped = 10;
                    }
                    else if (motion < -10)
                    {
                        clamped = -10;
                    }
                    else
                    {
                        clamped = 0;
                    }

                    velocity = -clamped * 100;
                }
            }

            touchHeld = false;
            touchDelta = 0;
            GameCanvas.pointerPressed = false;
        }

        GameCanvas.endFrame();
        GameCanvas.resetPointer();
    }

    public final void update()
    {
        try
        {
            // Fling step: velocity / 100 pixels per frame moves the target, and scrollPos follows
            // directly unless a limit was hit. The speed then falls by a tenth per frame and stops
            // below 100, e.g. 1000, 900, 810 and so on, for about 20 frames.
            if (velocity != 0 && !touchHeld)
            {
                if ((scrollTarget += velocity / 100) < 0)
                {
                    scrollTarget = 0;
                }
                else if (scrollTarget > maxScroll)
                {
                    scrollTarget = maxScroll;
                }
                else
                {
                    scrollPos = scrollTarget;
                }

                velocity = (velocity * 9) / 10;

                if (velocity < 100 && velocity > -100)
                {
                    velocity = 0;
                }
            }

            // Easing: each frame adds 4 times the gap to the accumulator and moves by accumulator
            // / 16, keeping the low 4 bits, so scrollPos closes about a quarter of the gap; e.g. a
            // gap of 40 moves 10.
            if (scrollPos != scrollTarget && !touchHeld)
            {
                offsetDelta = (scrollTarget - scrollPos) << 2;
                offsetVelocity += offsetDelta;
                scrollPos += offsetVelocity >> 4;
                offsetVelocity &= 0xF;
            }

            // Slide-in: each item moves half its remaining distance to top, at least 1 pixel, once
            // idleFrames exceeds its index.
            if (!scrolling)
            {
                idleFrames++;

                for (int i = 0; i < itemOffsets.length; i++)
                {
                    if (itemOffsets[i] > top)
                    {
                        int step;
                        if ((step = ((itemOffsets[i] - top) >> 1)) <= 0)
                        {
                            step = 1;
                        }

                        if (idleFrames > i)
                        {
                            itemOffsets[i] -= step;
                        }
                    }
                }

                // When the last item arrives, idleFrames restarts so the slide-out stagger begins
                // from zero.
                if (itemOffsets[itemOffsets.length - 1] <= top)
                {
                    idleFrames = 0;
                }
            }
            else
            {
                idleFrames++;

                for (int i = 0; i < itemOffsets.length; i++)
                {
                    if (itemOffsets[i] < GameCanvas.screenHeight)
                    {
                        int step;
                        // Slide-out step is half the distance left to screenHeight plus 2; e.g. y
                        // 261 on a 320 screen moves (59 >> 1) + 2 = 31.
                        if ((step = (((GameCanvas.screenHeight - itemOffsets[i]) >> 1) + 2)) <= 0)
                        {
                            step = 1;
                        }

                        if (idleFrames > i)
                        {
                            itemOffsets[i] += step;
                        }
                    }
                }

                // When the last item is off-screen the menu closes; the selected item is activated
                // only after an autoSnap dismissal that neither a touch nor keys[13] / slotRight
                // caused.
                if (itemOffsets[itemOffsets.length - 1] >= GameCanvas.screenHeight)
                {
                    idleFrames = 0;
                    scrolling = false;
                    active = false;
                    GameCanvas.gameScreen.alert = null;

                    if (GameCanvas.currentScreen != null)
                    {
                        Alert alert = GameCanvas.currentScreen.alert;
                    }

                    MenuItem item;
                    if (!wasTouched && autoSnap && selected >= 0 && (item = (MenuItem) items.elementAt(selected)) != null)
                    {
                        item.activate();
                    }
                }
            }

            if (snapLimit != 0 && (snapLimit >>= 1) < 0)
            {
                snapLimit = 0;
            }

            // No activation happens while either slide is running.
            if (isAtLimit())
            {
                return;
            }

            // Counts down once per update; at zero the selected item is activated, or, if it is
            // not marked visible, the menu slides out first and autoSnap activates the item
            // afterwards.
            if (pendingAction > 0)
            {
                pendingAction--;

                if (pendingAction == 0)
                {
                    if (!itemVisible[selected])
                    {
                        scrolling = true;
                        autoSnap = true;
                        return;
                    }

                    MenuItem item;
                    if (selected >= 0 && (item = (MenuItem) items.elementAt(selected)) != null)
                    {
                        item.activate();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
