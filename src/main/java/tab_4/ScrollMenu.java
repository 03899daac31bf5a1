/*
 * Shows MenuItem tiles, 60 pixels wide, in a horizontal strip that slides up from below the screen
 * on open and back down on close, scrolled by keys or by pointer drags and flings. open resets the
 * state and lays out the tiles. handleInput moves the selection, scrolls and requests closing, and
 * sets actionDelay. animate, run per frame, eases the scroll, moves the tiles and, when
 * actionDelay runs out, runs the selected item's action or closes first with pendingOpen set. The
 * scroll position, target, range, settle counter and tile y positions are static and shared by
 * every instance.
 */
package tab_4;

import javax.microedition.lcdui.Image;
import tab_4.coreLG.GameCore;

public final class ScrollMenu {

    public boolean isOpen;

    public ItemList items;

    public int selectedIndex;
    public int listX;
    public int listY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Current y of each tile, moving between listY (fully shown) and screenHeight (hidden).
     */
    public static int[] itemYs;

    private static int scrollTarget;

    public static int scrollPos;

    private static int maxScroll;

    /**
     * Set to 50 by open and halved each animate frame until it reaches 0.
     */
    private static int scrollSettle;

    /**
     * handleInput checks firstItem's actionId on key 12; secondItem sits at the right of the
     * bottom bar and closes the menu through Layout.isSoftKeyPressed.
     */
    private MenuItem firstItem = new MenuItem(Strings.selectLabel(), 0);
    private MenuItem secondItem = new MenuItem(Strings.closeLabel(), 0, GameCore.screenWidth - 71, GameCore.screenHeight - Layout.barHeight + 1);
    private MenuItem hoverItem = null;

    public static Image menuFrameImage = GameCore.loadImage("/gui2/menu0.png");

    public static Image menuSelectImage = GameCore.loadImage("/gui2/menu1.png");

    private boolean isDragging;
    /**
     * Frame counter during a slide; tile i moves only once tick exceeds i, which staggers the
     * tiles.
     */
    private int tick;

    /**
     * Used as the width of the strip's touch area: the strip width, capped at screenWidth - 2.
     */
    private int maxItemY;

    /**
     * Counts the frames the pointer has been held during a drag.
     */
    private int dragStartX;

    /**
     * Pointer x at the press; -1000 once a hold or tap has been handled.
     */
    private int dragLastX;
    private int[] dragHistory = new int[3];

    private boolean dragPending;

    /**
     * True when the press stopped a fling, which keeps that press from selecting.
     */
    private boolean wasDragged;

    /**
     * Frames until animate acts on the selected tile; 0 means nothing is pending.
     */
    private int actionDelay;

    private int flingSpeed;

    /**
     * When set, the selected item runs after the close slide finishes.
     */
    private boolean pendingOpen;

    /**
     * Set when the user asks to close; it keeps pendingOpen from running an item after the slide.
     */
    private boolean isClosing;

    private int offsetDelta;

    private int offsetVelocity;

    /**
     * True while the tiles slide down and away instead of up into place.
     */
    private boolean hasClosingFlag;
    private boolean[] itemEnabled;

    public final void open(ItemList items) {
        if (this.isOpen) {
            return;
        }
        GameCore.resetPointer();
        scrollTarget = 0;
        scrollPos = 0;
        this.hasClosingFlag = false;
        this.pendingOpen = false;
        this.isClosing = false;
        this.tick = 0;
        // A single item labelled "Camera" runs at once and the menu never opens.
        if (items.size() == 1) {
            this.selectedIndex = 0;
            MenuItem item;
            if ((item = (MenuItem) items.elementAt(0)) != null && item.label.equals("Camera")) {
                item.action();
                this.isOpen = false;
                return;
            }
        }
        // With no items the method returns after this, leaving isOpen false.
        this.itemEnabled = new boolean[items.size()];
        for (int i = 0; i < this.itemEnabled.length; i++) {
            this.itemEnabled[i] = false;
        }
        this.isDragging = false;
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        this.itemWidth = 60;
        this.itemHeight = 60;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item;
            (item = (MenuItem) this.items.elementAt(i)).enabled = false;
            TextUtil.wrapper.measure(item.label);
            item.lines = TextUtil.wrapper.wrap(item.label, this.itemWidth - 16);
        }
        itemYs = new int[items.size()];
        // Centres the strip; 3 tiles on a 240-wide screen start at x 30, and a strip wider than
        // the screen starts at 1.
        this.listX = (GameCore.screenWidth - items.size() * this.itemWidth) / 2;
        if (this.listX <= 0) {
            this.listX = 1;
        }
        // A 320-high screen with a 24-pixel bar gives 320 - 60 - 25 - 1 + 27 = 261, three less in
        // the empty view.
        this.listY = GameCore.screenHeight - this.itemHeight - (BottomBarRenderer.barHeight + 1) - 1;
        if (GameCore.isEmptyView) {
            this.listY -= 3;
        }
        this.listY += 27;
        // items start below the screen and slide up
        for (int i = 0; i < itemYs.length; i++) {
            itemYs[i] = GameCore.screenHeight;
        }
        this.isOpen = true;
        this.selectedIndex = 0;
        // 6 tiles on a 240-wide screen give maxScroll 360 - 240 = 120.
        if ((maxScroll = this.items.size() * this.itemWidth - GameCore.screenWidth) < 0) {
            maxScroll = 0;
        }
        scrollSettle = 50;
        this.maxItemY = items.size() * this.itemWidth - 1;
        if (this.maxItemY > GameCore.screenWidth - 2) {
            this.maxItemY = GameCore.screenWidth - 2;
        }
        if (GameCore.isEmptyView) {
            // In the empty view no tile starts out selected.
            this.selectedIndex = -1;
        }
    }

    // true while the items are still sliding in or out
    private boolean isAtEdge() {
        // Only the last tile is checked, because the tick stagger starts it moving last.
        // handleInput returns early while this holds, so no input is accepted mid-slide.
        if (!this.hasClosingFlag && itemYs[itemYs.length - 1] > this.listY || this.hasClosingFlag && itemYs[itemYs.length - 1] < GameCore.screenHeight) {
            return true;
        }
        return false;
    }

    public final void handleInput() {
        if (!this.isOpen) {
            return;
        }
        if (this.isAtEdge()) {
            return;
        }
        int moved = 0;
        // Keys 2 and 4 step left and keys 8 and 6 step right, both wrapping at the ends. Key 5
        // schedules the selected action two frames ahead, key 12 does the same when
        // firstItem.actionId is not positive, and key 13 or the close soft key starts the close
        // slide.
        if (!GameCore.keyStates[2] && !GameCore.keyStates[4]) {
            if (!GameCore.keyStates[8] && !GameCore.keyStates[6]) {
                if (GameCore.keyStates[5]) {
                    this.actionDelay = 2;
                } else if (GameCore.keyStates[12]) {
                    if (this.isAtEdge()) {
                        return;
                    }
                    if (this.firstItem.actionId > 0) {
                        int action = this.firstItem.actionId;
                        Object data = this.firstItem.data;
                    } else {
                        this.actionDelay = 2;
                    }
                } else if (GameCore.keyStates[13] || Layout.isSoftKeyPressed(this.secondItem)) {
                    if (this.isAtEdge()) {
                        return;
                    }
                    if (!this.isClosing) {
                        this.isClosing = true;
                    }
                    this.hasClosingFlag = true;
                    Alert.current = null;
                }
            } else {
                moved = 1;
                this.selectedIndex++;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = 0;
                }
            }
        } else {
            moved = 1;
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        }
        if (moved != 0) {
            // Keeps the selected tile near the middle: index 3 on a 240-wide screen gives 180 + 60
            // - 120 = 120, then clamped. At the first or last index scrollPos jumps, so a wrap
            // between the ends does not ease across the whole strip.
            if ((scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - GameCore.screenWidth / 2) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
        // A release outside the strip, with no drag active, starts closing without running
        // anything.
        if (GameCore.pointerReleased && !GameCore.isPointerInside(this.listX, this.listY, this.maxItemY, this.itemHeight) && !this.dragPending) {
            if (this.isAtEdge()) {
                return;
            }
            this.dragLastX = 0;
            this.dragStartX = 0;
            this.dragPending = false;
            GameCore.resetPointer();
            this.hasClosingFlag = true;
            this.isClosing = true;
            if (Alert.current != null) {
                Alert.current = null;
            }
            return;
        }
        if (GameCore.pointerDown) {
            if (!this.dragPending && GameCore.isPointerInside(this.listX, this.listY, this.maxItemY, this.itemHeight)) {
                for (int i = 0; i < this.dragHistory.length; i++) {
                    this.dragHistory[i] = GameCore.pointerX;
                }
                this.dragLastX = GameCore.pointerX;
                this.dragPending = true;
                this.wasDragged = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragPending) {
                this.dragStartX++;
                // Holding still for more than 5 frames selects the tile under the pointer:
                // scrollTarget 60, pointerX 100 and listX 1 give 159 / 60 = 2.
                if (this.dragStartX > 5 && this.dragLastX == GameCore.pointerX && !this.wasDragged) {
                    this.dragLastX = -1000;
                    this.selectedIndex = (scrollTarget + GameCore.pointerX - this.listX) / this.itemWidth;
                }
                int delta;
                // Any movement clears the selection, so a drag does not also pick a tile.
                if ((delta = GameCore.pointerX - this.dragHistory[0]) != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int shift = this.dragHistory.length - 1; shift > 0; shift--) {
                    this.dragHistory[shift] = this.dragHistory[shift - 1];
                }
                this.dragHistory[0] = GameCore.pointerX;
                // Same drag rules as the column menu: the target is clamped, while scrollPos
                // follows the finger and moves at half rate once past either end.
                if ((scrollTarget -= delta) < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                // resist dragging past either end
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
                int d = GameCore.screenHeight;
            }
        }
        if (GameCore.pointerReleased && this.dragPending) {
            int delta = GameCore.pointerX - this.dragHistory[0];
            GameCore.pointerReleased = false;
            // A tap moves less than 20 pixels both since the last frame and since the press, and
            // needs no interrupted fling. It selects the tile under the pointer and schedules its
            // action 10 frames later.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCore.pointerX - this.dragLastX) < 20 && !this.wasDragged) {
                this.flingSpeed = 0;
                scrollTarget = scrollPos;
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                this.dragLastX = -1000;
                this.selectedIndex = (scrollTarget + GameCore.pointerX - this.listX) / this.itemWidth;
                this.dragStartX = 0;
                this.actionDelay = 10;
            } else if (this.selectedIndex != -1 && this.dragStartX > 5) {
                this.dragStartX = 0;
                this.actionDelay = 1;
            } else if (this.selectedIndex == -1 && !this.wasDragged) {
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    int accel;
                    int dir;
                    // The sum equals pointerX minus the oldest history entry; beyond ±10 it sets a
                    // fixed fling of ∓1000 in the opposite direction.
                    if ((accel = GameCore.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                        dir = 10;
                    } else if (accel < -10) {
                        dir = -10;
                    } else {
                        dir = 0;
                    }
                    this.flingSpeed = -dir * 100;
                }
            }
            this.dragPending = false;
            this.dragStartX = 0;
            GameCore.pointerReleased = false;
        }
        GameCore.clearPressed();
        GameCore.clearReleased();
    }

    public final void animate() {
        try {
            ScrollMenu self = this;
            if (this.flingSpeed != 0 && !self.dragPending) {
                // A fling moves the target by flingSpeed / 100 per frame, decays by a tenth and
                // stops within ±100; a clamped target is left for the easing below.
                if ((scrollTarget += self.flingSpeed / 100) < 0) {
                    scrollTarget = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    scrollPos = scrollTarget;
                }
                self.flingSpeed = self.flingSpeed * 9 / 10;
                if (self.flingSpeed < 100 && self.flingSpeed > -100) {
                    self.flingSpeed = 0;
                }
            }
            // ease the visible offset toward the target in 1/16 steps
            if (scrollPos != scrollTarget && !self.dragPending) {
                // Quadrupling the gap and applying velocity / 16 covers about a quarter of the gap
                // each frame, with the low four bits carried; a gap of 40 moves 10 pixels.
                self.offsetDelta = scrollTarget - scrollPos << 2;
                self.offsetVelocity += self.offsetDelta;
                scrollPos += self.offsetVelocity >> 4;
                self.offsetVelocity &= 0xf;
            }
            if (!this.hasClosingFlag) {
                this.tick++;
                for (int i = 0; i < itemYs.length; i++) {
                    // Each started tile moves half its remaining distance, at least 1: 100 pixels
                    // out goes to 50, 25, 13, 7, 4, 2, 1, 0.
                    if (itemYs[i] > this.listY) {
                        int step;
                        if ((step = itemYs[i] - this.listY >> 1) <= 0) {
                            step = 1;
                        }
                        if (this.tick > i) {
                            itemYs[i] -= step;
                        }
                    }
                }
                // The counter restarts once the last tile has arrived.
                if (itemYs[itemYs.length - 1] <= this.listY) {
                    this.tick = 0;
                }
            } else {
                this.tick++;
                for (int i = 0; i < itemYs.length; i++) {
                    if (itemYs[i] < GameCore.screenHeight) {
                        int step;
                        // Going down, each step is half the remaining distance plus 2; from 261 on
                        // a 320-high screen a tile moves to 292, 308, 316, then 320.
                        if ((step = (GameCore.screenHeight - itemYs[i] >> 1) + 2) <= 0) {
                            step = 1;
                        }
                        if (this.tick > i) {
                            itemYs[i] += step;
                        }
                    }
                }
                // When the last tile is off screen, the menu closes and menuHost.dialog is
                // cleared. The selected item then runs only if pendingOpen was set and the user
                // did not ask to close.
                if (itemYs[itemYs.length - 1] >= GameCore.screenHeight) {
                    this.tick = 0;
                    ScrollMenu closing = this;
                    this.hasClosingFlag = false;
                    closing.isOpen = false;
                    GameCore.menuHost.dialog = null;
                    if (GameCore.alertHost != null) {
                        Alert alert = GameCore.alertHost.dialog;
                    }
                    MenuItem item;
                    if (!closing.isClosing && closing.pendingOpen && closing.selectedIndex >= 0 && (item = (MenuItem) closing.items.elementAt(closing.selectedIndex)) != null) {
                        item.action();
                    }
                }
            }
            // Halves 50 to 25, 12, 6, 3, 1 and 0 over successive frames.
            if (scrollSettle != 0 && (scrollSettle >>= 1) < 0) {
                scrollSettle = 0;
            }
            // The action countdown waits until no slide is in progress.
            if (this.isAtEdge()) {
                return;
            }
            if (this.actionDelay <= 0) {
                return;
            }
            this.actionDelay--;
            if (this.actionDelay != 0) {
                return;
            }
            // A tile not marked enabled starts the close slide with pendingOpen set, so its action
            // runs after the slide; an enabled tile runs at once.
            if (!this.itemEnabled[this.selectedIndex]) {
                this.hasClosingFlag = true;
                this.pendingOpen = true;
                return;
            }
            ScrollMenu self2 = this;
            MenuItem item;
            if (this.selectedIndex >= 0 && (item = (MenuItem) self2.items.elementAt(self2.selectedIndex)) != null) {
                item.action();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
