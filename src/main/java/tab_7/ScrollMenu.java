/*
 * Runs a horizontal strip of buttons that slides up from below the screen, scrolls by keys or by
 * touch drag and fling, and slides back down to close. open lays out the Button entries of an
 * ItemList. update turns each frame's keys and pointer into a selected index, a scroll target and
 * a pending-action countdown. tick animates the fling, the easing and the slide, and fires the
 * chosen Button when the countdown or the slide-out ends. Scroll state and itemOffsets are static,
 * so all instances share them, and input and the countdown wait while isOutOfRange reports a slide
 * in progress.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class ScrollMenu
{
    private boolean       consumed;
    public  boolean       active;
    /**
     * Frame counter for the staggered slide: item i moves only once this exceeds i, so items start
     * one tick apart. It is reset to 0 by open and when the last item arrives.
     */
    private int           idleTicks;
    /**
     * Width passed to isTouchInRect for the strip: the total item width less 1, capped at
     * screenWidth - 2.
     */
    private int           scrollLimit;
    private Button        leftKey          = new Button(Strings.leftLabel(), 0);
    private Button        rightKey         = new Button(Strings.rightLabel(), 0, tab_7.coreLG.GameCore.screenWidth - 71, tab_7.coreLG.GameCore.screenHeight - BaseScreen.buttonHeight + 1);
    private Button        middleKey        = null;
    public static Image   bgImageLeft      = tab_7.coreLG.GameCore.loadImage("/gui2/menu0.png");
    public static Image   bgImageRight1    = tab_7.coreLG.GameCore.loadImage("/gui2/menu1.png");
    public  ItemList      items;
    public  int           selectedIndex;
    /**
     * Where input wants the strip scrolled, kept within 0..maxScroll; tick eases scrollPos towards
     * it.
     */
    private static int    scrollTarget;
    /**
     * The position the strip is shown at. A drag may push it below 0 or past maxScroll, and after
     * release the easing in tick pulls it back to scrollTarget.
     */
    public static int     scrollPos;
    /**
     * Total item width minus screen width, floored at 0, so a strip narrower than the screen never
     * scrolls.
     */
    private static int    maxScroll;
    /**
     * Set to 50 by open and halved each tick, reaching 0 after 50, 25, 12, 6, 3, 1.
     */
    private static int    flingDamping;
    /**
     * One y position per item for the slide animation: screenHeight when hidden, menuY when in
     * place.
     */
    public static int[]   itemOffsets;
    public int            itemWidth;
    public int            itemHeight;
    public int            startX;
    public int            menuY;
    /**
     * Frames the current touch has been held; a hold counts only after more than 5.
     */
    private int     dragFrames;
    /**
     * Pointer x where the touch began. It is set to -1000 once a hold or tap is resolved, so it no
     * longer equals a pointer x and the hold test cannot fire again during that touch.
     */
    private int     dragOrigin;
    /**
     * The last three pointer x samples, newest first, used for per-frame deltas and the fling
     * speed.
     */
    private int[]   dragHistory      = new int[3];
    private boolean touchHeld;
    /**
     * True when this touch began while a fling was running; that touch then only stops the fling
     * and neither selects nor starts a new fling.
     */
    private boolean flinging;
    /**
     * Countdown in tick calls; on the tick it reaches 0 the selected item is acted on. A tap sets
     * 10, keyHeld[5] sets 2 and a completed hold sets 1.
     */
    private int     pendingAction;
    /**
     * Fling speed in hundredths of a pixel per tick, so 1000 moves 10 pixels.
     */
    private int     flingVelocity;
    /**
     * Set when the selected item's itemEnabled entry is false; the menu then closes first and the
     * button fires once the slide-out finishes.
     */
    private boolean pendingSelect;
    /**
     * Set when the menu is dismissed by keyHeld[13], the right command or a release outside the
     * strip; no button fires at the end of that slide-out.
     */
    private boolean returning;
    /**
     * pad and velocityTail carry the easing step: pad holds four times the remaining distance, and
     * velocityTail accumulates it in sixteenths of a pixel, keeping the fraction between ticks.
     */
    private int     pad;
    private int     velocityTail;
    private boolean closing;
    /**
     * One flag per item, reset to false by open. tick fires an item whose flag is true at once;
     * for a false flag it closes the menu and fires after the slide-out.
     */
    private boolean[] itemEnabled;

    public final void open(ItemList items)
    {
        // Returns at once when the menu is already open, so a second call keeps the current state.
        if (this.active) {
            return;
        }

        tab_7.coreLG.GameCore.clearInput();
        scrollTarget   = 0;
        scrollPos      = 0;
        this.closing    = false;
        this.pendingSelect  = false;
        this.returning  = false;
        this.idleTicks     = 0;
        // A list holding a single entry whose text is "Camera" fires that entry directly and shows
        // no menu; active stays false.
        if (items.size() == 1) {
            this.selectedIndex = 0;
            Button first;
            if ((first = (Button) items.elementAt(0)) != null && first.text.equals("Camera")) {
                first.fire();
                this.active = false;
                return;
            }
        }
        // The flags are allocated before the empty check, so an empty list returns with active
        // false and the previous items left in place.
        this.itemEnabled = new boolean[items.size()];
        boolean[] isEnabled;
        for (int i = 0; i < (isEnabled = this.itemEnabled).length; ++i) {
            isEnabled[i] = false;
        }
        this.consumed = false;
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        this.itemWidth = 60;
        this.itemHeight = 60;
        for (int i = 0; i < items.size(); ++i) {
            Button btn = (Button) this.items.elementAt(i);
            btn.selected = false;
            FontRenderer.font.stringWidth(btn.text);
            final FontRenderer font = FontRenderer.font;
            final String text = btn.text;
            final int itemWidth = this.itemWidth;
            // Each label is wrapped to itemWidth - 16, i.e. 44 pixels inside a 60-pixel item.
            btn.lines = font.wrap(text, itemWidth - 16);
        }
        itemOffsets = new int[items.size()];
        // Centres the row: 3 items on a 240-wide screen give (240 - 180) / 2 = 30. With 5 items
        // the value is negative and is clamped to 1, and the excess width is reached by scrolling.
        this.startX = (tab_7.coreLG.GameCore.screenWidth - items.size() * this.itemWidth) / 2;
        if (this.startX <= 0) {
            this.startX = 1;
        }
        // Places the row above the soft-key bar, 3 pixels higher in touch mode and then 27 lower.
        // A 320-high screen without touch gives 320 - 60 - 25 - 1 + 27 = 261.
        this.menuY = tab_7.coreLG.GameCore.screenHeight - this.itemHeight - (SoftKeyRenderer.softKeyHeight + 1) - 1;
        if (tab_7.coreLG.GameCore.touchMode) {
            this.menuY -= 3;
        }
        this.menuY += 27;
        // every item starts below the screen and slides up
        int[] n;
        for (int j = 0; j < (n = ScrollMenu.itemOffsets).length; ++j) {
            n[j] = tab_7.coreLG.GameCore.screenHeight;
        }
        this.active = true;
        this.selectedIndex = 0;
        // For example, 5 items on a 240-wide screen give maxScroll = 300 - 240 = 60.
        if ((maxScroll = this.items.size() * this.itemWidth - tab_7.coreLG.GameCore.screenWidth) < 0) {
            maxScroll = 0;
        }
        flingDamping = 50;
        // For example, 5 items give 299, capped to 238 on a 240-wide screen, so the hit area stays
        // inside the screen.
        this.scrollLimit = items.size() * this.itemWidth - 1;
        if (this.scrollLimit > tab_7.coreLG.GameCore.screenWidth - 2) {
            this.scrollLimit = tab_7.coreLG.GameCore.screenWidth - 2;
        }
        // With keys the first item starts selected; in touch mode nothing is selected (-1) until a
        // tap or hold chooses an item.
        if (tab_7.coreLG.GameCore.touchMode) {
            this.selectedIndex = -1;
        }
    }

    // true while the items are still sliding in or out
    private boolean isOutOfRange() {
        // Only the last item is tested because the stagger starts it last and all items share the
        // same motion, so it arrives last in both directions.
        if ((!this.closing && ScrollMenu.itemOffsets[ScrollMenu.itemOffsets.length - 1] > this.menuY) || (this.closing && ScrollMenu.itemOffsets[ScrollMenu.itemOffsets.length - 1] < tab_7.coreLG.GameCore.screenHeight)) {
            return true;
        }
        return false;
    }

    public final void update()
    {
        if (!this.active) {
            return;
        }
        // No input is read while a slide runs, and updateInput and endFrame are skipped for that
        // frame too.
        if (isOutOfRange()) {
            return;
        }
        int dir = 0;
        // keyHeld[2] or [4] moves the selection back and keyHeld[8] or [6] moves it forward,
        // wrapping at both ends. Otherwise keyHeld[5] schedules the selected item, and keyHeld[13]
        // or the right command starts the close with returning set and clears Splash.instance.
        if (!tab_7.coreLG.GameCore.keyHeld[2] && !tab_7.coreLG.GameCore.keyHeld[4]) {
            if (!tab_7.coreLG.GameCore.keyHeld[8] && !tab_7.coreLG.GameCore.keyHeld[6]) {
                if (tab_7.coreLG.GameCore.keyHeld[5]) {
                    this.pendingAction = 2;
                }
                else if (tab_7.coreLG.GameCore.keyHeld[12]) {
                    if (isOutOfRange()) {
                        return;
                    }
                    if (this.leftKey.command > 0) {
                        final int command = this.leftKey.command;
                        final Object data = this.leftKey.data;
                    }
                    else {
                        this.pendingAction = 2;
                    }
                }
                else if (tab_7.coreLG.GameCore.keyHeld[13] || BaseScreen.isCommandTriggered(this.rightKey)) {
                    if (isOutOfRange()) {
                        return;
                    }
                    if (!this.returning) {
                        this.returning = true;
                    }
                    this.closing = true;
                    Splash.instance = null;
                }
            }
            else {
                dir = 1;
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = 0;
                }
            }
        }
        else {
            dir = 1;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        }
        if (dir != 0) {
            // Scrolls so the selected item's right edge sits at mid-screen, then clamps: index 3
            // on a 240-wide screen gives 180 + 60 - 120 = 120, which is clamped to a maxScroll of
            // 60.
            ScrollMenu.scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - tab_7.coreLG.GameCore.screenWidth / 2;
            if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
                ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
            }
            if (ScrollMenu.scrollTarget < 0) {
                ScrollMenu.scrollTarget = 0;
            }
            // At the first or last item the shown position jumps straight to the target, so a wrap
            // from one end to the other is not animated across the whole strip.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
            }
        }
        // A release outside the strip, with no drag in progress, dismisses the menu without firing
        // anything.
        if (tab_7.coreLG.GameCore.pointerReleased && !tab_7.coreLG.GameCore.isTouchInRect(this.startX, this.menuY, this.scrollLimit, this.itemHeight) && !this.touchHeld) {
            if (isOutOfRange()) {
                return;
            }
            this.dragOrigin = 0;
            this.dragFrames = 0;
            this.touchHeld    = false;
            tab_7.coreLG.GameCore.clearInput();
            this.closing = true;
            this.returning = true;
            if (Splash.instance != null) {
                Splash.instance = null;
            }
            return;
        }
        if (tab_7.coreLG.GameCore.pointerPressed) {
            // A press inside the strip starts a drag. Filling the history with the current x makes
            // the first delta 0, and a running fling is stopped and remembered in flinging.
            if (!this.touchHeld && tab_7.coreLG.GameCore.isTouchInRect(this.startX, this.menuY, this.scrollLimit, this.itemHeight)) {
                int[] n2;
                for (int i = 0; i < (n2 = this.dragHistory).length; ++i) {
                    n2[i] = tab_7.coreLG.GameCore.pointerX;
                }
                this.dragOrigin = tab_7.coreLG.GameCore.pointerX;
                this.touchHeld    = true;
                this.flinging     = (this.flingVelocity != 0);
                this.flingVelocity     = 0;
            }
            else if (this.touchHeld) {
                final int dragFrames = this.dragFrames + 1;
                this.dragFrames = dragFrames;
                // Holding still at the start point for more than 5 frames selects the item under
                // the finger: with scrollTarget 60, pointer x 100 and startX 1, (60 + 100 - 1) /
                // 60 = 2.
                if (dragFrames > 5 && this.dragOrigin == tab_7.coreLG.GameCore.pointerX && !this.flinging) {
                    this.dragOrigin = -1000;
                    this.selectedIndex  = (ScrollMenu.scrollTarget + tab_7.coreLG.GameCore.pointerX - this.startX) / this.itemWidth;
                }
                int n3 = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0];
                // Any horizontal movement cancels the selection, so a drag does not fire an item.
                if (n3 != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int j = this.dragHistory.length - 1; j > 0; --j) {
                    this.dragHistory[j] = this.dragHistory[j - 1];
                }
                this.dragHistory[0] = tab_7.coreLG.GameCore.pointerX;
                // scrollTarget is clamped but scrollPos is not, so the strip can be pulled past
                // its ends and springs back after release.
                final int n6 = ScrollMenu.scrollTarget - n3;
                ScrollMenu.scrollTarget = n6;
                if (n6 < 0) {
                    ScrollMenu.scrollTarget = 0;
                }
                if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
                    ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                }
                // dragging past either end moves at half speed
                if (ScrollMenu.scrollPos < 0 || ScrollMenu.scrollPos > ScrollMenu.maxScroll) {
                    n3 /= 2;
                }
                ScrollMenu.scrollPos -= n3;
                final int screenHeight = tab_7.coreLG.GameCore.screenHeight;
            }
        }
        if (tab_7.coreLG.GameCore.pointerReleased && this.touchHeld) {
            final int n8 = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0];
            tab_7.coreLG.GameCore.pointerReleased = false;
            // A tap is a release that moved under 20 pixels since the previous frame and since the
            // press, and did not stop a fling. It freezes the scroll, selects the item under the
            // finger and fires it 10 ticks later.
            if (MathUtil.abs(n8) < 20 && MathUtil.abs(tab_7.coreLG.GameCore.pointerX - this.dragOrigin) < 20 && !this.flinging) {
                this.flingVelocity   = 0;
                ScrollMenu.scrollTarget = ScrollMenu.scrollPos;
                this.dragOrigin    = -1000;
                this.selectedIndex = (ScrollMenu.scrollTarget + tab_7.coreLG.GameCore.pointerX - this.startX) / this.itemWidth;
                this.dragFrames    = 0;
                this.pendingAction    = 10;
            }
            else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                // A hold that already selected an item fires it on the tick after release.
                this.dragFrames  = 0;
                this.pendingAction = 1;
            }
            else if (this.selectedIndex == -1 && !this.flinging) {
                // An overscrolled strip only snaps its target back to the nearest end; a strip
                // within bounds starts a fling.
                if (ScrollMenu.scrollPos < 0) {
                    ScrollMenu.scrollTarget = 0;
                }
                else if (ScrollMenu.scrollPos > ScrollMenu.maxScroll) {
                    ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                }
                else {
                    // The sum telescopes to pointerX - dragHistory[2], the travel over the last
                    // three samples. It is clamped to plus or minus 10 and scaled, so a 30-pixel
                    // move to the left gives -10 and a velocity of 1000, raising scrollTarget by
                    // 10 per tick at first. A move of 10 or less gives no fling.
                    final int n9 = tab_7.coreLG.GameCore.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
                    int n10;
                    if (n9 > 10) {
                        n10 = 10;
                    }
                    else if (n9 < -10) {
                        n10 = -10;
                    }
                    else {
                        n10 = 0;
                    }
                    this.flingVelocity = -n10 * 100;
                }
            }
            this.touchHeld  = false;
            this.dragFrames = 0;
            tab_7.coreLG.GameCore.pointerReleased = false;
        }
        tab_7.coreLG.GameCore.updateInput();
        tab_7.coreLG.GameCore.endFrame();
    }

    public final void tick() {
        // Exceptions anywhere in the body are caught and dropped, ending only this tick.
        try {
            final ScrollMenu scrollMenu = this;
            if (scrollMenu.flingVelocity != 0 && !scrollMenu.touchHeld) {
                // The fling moves the target by velocity / 100 per tick and decays by a tenth each
                // tick, so 1000 becomes 900, 810, 729 and reaches 0 after 22 ticks. The shown
                // position follows directly only inside the bounds; at a bound the easing takes
                // over.
                ScrollMenu.scrollTarget += scrollMenu.flingVelocity / 100;
                if (ScrollMenu.scrollTarget < 0) {
                    ScrollMenu.scrollTarget = 0;
                }
                else if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
                    ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                }
                else {
                    ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
                }
                scrollMenu.flingVelocity = scrollMenu.flingVelocity * 9 / 10;
                if (scrollMenu.flingVelocity < 100 && scrollMenu.flingVelocity > -100) {
                    scrollMenu.flingVelocity = 0;
                }
            }
            // ease the drawn position towards the target
            if (ScrollMenu.scrollPos != ScrollMenu.scrollTarget && !scrollMenu.touchHeld) {
                // Each tick the shown position covers a quarter of the remaining distance, with
                // the fraction kept in velocityTail. For a distance of 60, pad is 240 and the step
                // is 15 with nothing carried; the next distance of 45 gives 180, a step of 11 and
                // 4 carried.
                scrollMenu.pad = ScrollMenu.scrollTarget - ScrollMenu.scrollPos << 2;
                scrollMenu.velocityTail += scrollMenu.pad;
                ScrollMenu.scrollPos += scrollMenu.velocityTail >> 4;
                scrollMenu.velocityTail &= 0xF;
            }
            if (!scrollMenu.closing) {
                // Slide in: each item moves half its remaining distance to menuY, at least 1
                // pixel, so it lands exactly. idleTicks is raised first, so item 0 moves on the
                // first tick and item i from tick i + 1.
                ++scrollMenu.idleTicks;
                for (int i = 0; i < ScrollMenu.itemOffsets.length; ++i) {
                    if (ScrollMenu.itemOffsets[i] > scrollMenu.menuY) {
                        int len = ScrollMenu.itemOffsets[i] - scrollMenu.menuY >> 1;
                        if (len <= 0) {
                            len = 1;
                        }
                        if (scrollMenu.idleTicks > i) {
                            ScrollMenu.itemOffsets[i] -= len;
                        }
                    }
                }
                // Once the last item is in place the counter is reset for the slide-out stagger,
                // and isOutOfRange turns false so input is accepted.
                if (ScrollMenu.itemOffsets[ScrollMenu.itemOffsets.length - 1] <= scrollMenu.menuY) {
                    scrollMenu.idleTicks = 0;
                }
            }
            else {
                ++scrollMenu.idleTicks;
                for (int i = 0; i < ScrollMenu.itemOffsets.length; ++i) {
                    if (ScrollMenu.itemOffsets[i] < tab_7.coreLG.GameCore.screenHeight) {
                        // Slide out: each item moves half its distance to the bottom plus 2
                        // pixels, which finishes in a few ticks and may end 1 pixel below
                        // screenHeight.
                        int len = (tab_7.coreLG.GameCore.screenHeight - ScrollMenu.itemOffsets[i] >> 1) + 2;
                        if (len <= 0) {
                            len = 1;
                        }
                        if (scrollMenu.idleTicks > i) {
                            ScrollMenu.itemOffsets[i] += len;
                        }
                    }
                }
                // When the last item has left the screen, the menu deactivates and clears
                // panelHolder.panel. A button fires here only in the pendingSelect case and never
                // when returning is set.
                if (ScrollMenu.itemOffsets[ScrollMenu.itemOffsets.length - 1] >= tab_7.coreLG.GameCore.screenHeight) {
                    scrollMenu.idleTicks = 0;
                    final ScrollMenu scrollMenu2 = scrollMenu;
                    scrollMenu.closing = false;
                    scrollMenu2.active = false;
                    tab_7.coreLG.GameCore.panelHolder.panel = null;
                    if (tab_7.coreLG.GameCore.splashHolder != null) {
                        final Splash splash = tab_7.coreLG.GameCore.splashHolder.splash;
                    }
                    if (!scrollMenu.returning && scrollMenu.pendingSelect && scrollMenu.selectedIndex >= 0) {
                        final Button button;
                        if ((button = (Button) scrollMenu.items.elementAt(scrollMenu.selectedIndex)) != null) {
                            button.fire();
                        }
                    }
                }
            }
            if (ScrollMenu.flingDamping != 0) {
                ScrollMenu.flingDamping >>= 1;
                if (ScrollMenu.flingDamping < 0) {
                    ScrollMenu.flingDamping = 0;
                }
            }
            // The countdown advances only while no slide is running and acts on the tick it
            // reaches 0.
            if (isOutOfRange()) {
                return;
            }
            if (scrollMenu.pendingAction <= 0) {
                return;
            }
            final int pendingAction = scrollMenu.pendingAction - 1;
            scrollMenu.pendingAction = pendingAction;
            if (pendingAction != 0) {
                return;
            }
            // An item whose flag is false closes the menu first and fires from the slide-out
            // branch above; any other selected item fires here while the menu stays open.
            if (!scrollMenu.itemEnabled[scrollMenu.selectedIndex]) {
                scrollMenu.closing     = true;
                scrollMenu.pendingSelect = true;
                return;
            }
            final ScrollMenu scrollMenu3 = scrollMenu;
            if (scrollMenu3.selectedIndex >= 0) {
                final Button button2;
                if ((button2 = (Button) scrollMenu3.items.elementAt(scrollMenu3.selectedIndex)) != null) {
                    button2.fire();
                }
            }
        }
        catch (Exception ex) {}
    }
}
