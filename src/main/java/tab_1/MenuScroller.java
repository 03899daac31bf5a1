/*
 * Runs a strip of 60-by-60 menu tiles that slides up from the bottom edge, scrolls by keys, drag
 * or fling, and slides back down when closed. open lays the tiles out from a MenuList and starts
 * the slide-in. update reads keys and pointer each frame once the slide has finished; it moves the
 * selection, starts closing, or arms actionTimer. animate eases the scroll and slide positions and
 * activates the chosen MenuItem when actionTimer reaches zero or the slide-out ends. Scroll and
 * tile positions are static and shared by all instances.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class MenuScroller {

    public MenuItem leftButton = new MenuItem(Strings.selectLabel(), 0);
    /**
     * Sits 71 pixels in from the right edge, on the bottom bar.
     */
    public MenuItem rightButton = new MenuItem(Strings.backLabel(), 0, Game.screenWidth - 71, Game.screenHeight - Popup.buttonHeight + 1);
    private MenuItem pressedItem = null;
    public int itemWidth;                   // ширина итема
    public int itemHeight;                  // высота итема
    public MenuList items;                    // список итемов
    /**
     * Current y of each tile: itemY once open, Game.screenHeight when hidden.
     */
    public static int[] itemPositions;          // координаты итемов
    /**
     * Kept within 0..maxScroll; scrollTarget is the drawn offset that animate eases toward it and
     * that drags move directly, so it can pass the limits.
     */
    private static int scrollPos;               // позиция меню
    public static int scrollTarget;
    public static int maxScroll;                // максимальная прокрутка
    /**
     * open sets this to 50 and animate halves it every call until it reaches 0.
     */
    private static int bounceRange;
    public int startX;
    public int itemY;
    private boolean isTouchPressed;
    public boolean opened;
    public static Image arrowImageLeft = Game.loadImage("/gui2/menu0.png");
    public static Image arrowImageRight = Game.loadImage("/gui2/menu1.png");
    /**
     * Staggers the slide: tile i starts moving only once this count passes i.
     */
    private int animationFrame;
    private int subHeaderWidth;
    private int dragFrames;
    private int dragStartX;
    private int[] dragHistory = new int[3];
    private boolean isDragActive;
    /**
     * True when the current press stopped a running fling, so its release is not taken as a tap.
     */
    private boolean isTouchDrain;
    /**
     * Frames until the selected tile is acted on; it fires on the frame it reaches 0.
     */
    private int actionTimer;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int scrollVelocity;
    /**
     * Set when the strip closes by back or an outside tap; it stops the slide-out from activating
     * a tile.
     */
    private boolean hasChanged;
    /**
     * Set when an action closes the strip first, so the tile activates once the slide-out ends.
     */
    private boolean actionSelected;
    private int scrollDelta;
    private int scrollAnimFactor;
    /**
     * -1 means no highlight: the touch-mode start state, or during a drag.
     */
    public int selectedIndex;
    private boolean isClosing;
    /**
     * open sets every entry false, so each action takes the close-then-activate path in animate.
     */
    private boolean[] itemEnabled;

    public MenuScroller() {

    }

    public final void open(MenuList list) {
        // Calls while the strip is already open are ignored.
        if (opened) return;

        Game.clearInput();
        scrollPos = 0;
        scrollTarget = 0;
        isClosing = false;
        actionSelected = false;
        hasChanged = false;
        animationFrame = 0;

        MenuItem currentItem;
        // A single tile whose text is "Camera" is activated at once and the strip never opens.
        if (list.size() == 1) {
            selectedIndex = 0;
            if ((currentItem = (MenuItem) list.elementAt(0)) != null) {
                if (currentItem.text.equals("Camera")) {
                    currentItem.activate();
                    opened = false;
                    return;
                }
            }
        }

        itemEnabled = new boolean[list.size()];
        for (int i = 0; i < itemEnabled.length; i++) {
            itemEnabled[i] = false;
        }

        this.isTouchPressed = false;
        // An empty list returns here, leaving opened false and items unchanged.
        if (list.size() == 0) return;
        this.items = list;
        this.itemWidth = 60;
        this.itemHeight = 60;

        for (int i = 0; i < list.size(); i++) {
            (currentItem = (MenuItem) this.items.elementAt(i)).selected = false;
            Fonts.font.stringWidth(currentItem.text);
            // Text wraps to 60 - 16 = 44 pixels per tile.
            currentItem.lines = Fonts.font.wrapText(currentItem.text, this.itemWidth - 16);
        }

        itemPositions = new int[list.size()];
        // Centres the tiles: three tiles on a 240-wide screen start at (240 - 180) / 2 = 30. A row
        // wider than the screen starts at 1.
        this.startX = (Game.screenWidth - list.size() * this.itemWidth) / 2;
        if (this.startX <= 0) {
            this.startX = 1;
        }

        // Example: height 320 and barHeight 24 give 320 - 60 - 25 - 1 = 234, or 231 in touch mode.
        // The later +27 makes these 261 and 258.
        this.itemY = Game.screenHeight - this.itemHeight - (SoftKeyBar.barHeight + 1) - 1;
        if (Game.touchMode) {
            this.itemY -= 3;
        }

        this.itemY += 27;

        // итемы стартуют за нижним краем экрана и выезжают вверх
        for (int i = 0; i < itemPositions.length; i++) {
            itemPositions[i] = Game.screenHeight;
        }

        this.opened = true;
        this.selectedIndex = 0;
        // Example: six tiles on a 240-wide screen give 360 - 240 = 120.
        maxScroll = list.size() * this.itemWidth - Game.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        bounceRange = 50;
        // Width of the touch area: the row width minus 1, capped at screenWidth - 2.
        this.subHeaderWidth = list.size() * this.itemWidth - 1;
        if (this.subHeaderWidth > Game.screenWidth - 2) {
            this.subHeaderWidth = Game.screenWidth - 2;
        }

        if (Game.touchMode) {
            this.selectedIndex = -1;
        }

    }

    // анимация появления или скрытия ещё не закончена
    private boolean isPastEnd() {
        // Tests only the last tile because the stagger makes it the last to move. Its position
        // shows whether the slide-in or slide-out is still running.
        if (!this.isClosing && itemPositions[itemPositions.length - 1] > this.itemY
            || this.isClosing && itemPositions[itemPositions.length - 1] < Game.screenHeight) {
            return true;
        }
        return false;
    }

    public final void update() {
        if (!this.opened) return;
        // Input waits until the slide finishes.
        if (this.isPastEnd()) return;
        boolean selectionChanged = false;
        // One key pair steps the selection down and the other steps it up; both wrap around the
        // ends.
        if (Game.keyPressed[2] || Game.keyPressed[4]) {
            selectionChanged = true;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (Game.keyPressed[8] || Game.keyPressed[6]) {
            selectionChanged = true;
            ++this.selectedIndex;
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (Game.keyPressed[5]) {
            // Arms the action for animate two frames later.
            this.actionTimer = 2;
        } else if (Game.keyPressed[12]) {   //left soft
            if (this.isPastEnd()) return;
            if (this.leftButton.command > 0) {
                int command = this.leftButton.command;
                Object data = this.leftButton.data;
            } else {
                this.actionTimer = 2;
            }
        } else if ((Game.keyPressed[13]) || (Popup.isButtonPressed(this.rightButton))) {
            if (this.isPastEnd()) return;
            if (!this.hasChanged) {
                this.hasChanged = true;
            }
            this.isClosing = true;
            InfoDialog.current = null;
        }

        if (selectionChanged) {
            // Aims the selected tile near mid-screen. Index 4 on a 240-wide screen gives 240 + 60
            // - 120 = 180, capped to maxScroll. At either end the drawn offset jumps at once, so
            // wrap-around does not sweep across the whole strip.
            scrollPos = this.selectedIndex * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }

            if (scrollPos < 0) {
                scrollPos = 0;
            }

            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                scrollTarget = scrollPos;
            }
        }

        // A release outside the tiles while not dragging closes the strip without acting.
        if (Game.pointerReleased && !Game.isPressedIn(this.startX, this.itemY, this.subHeaderWidth, this.itemHeight) && !this.isDragActive) {
            if (this.isPastEnd()) return;
            this.dragStartX = 0;
            this.dragFrames = 0;
            this.isDragActive = false;
            Game.clearInput();
            this.isClosing = true;
            this.hasChanged = true;
            if (InfoDialog.current != null) {
                InfoDialog.current = null;
            }

            return;
        }

        int scrollDiff;
        if (Game.pointerHeld) {
            if (!this.isDragActive && Game.isPressedIn(this.startX, this.itemY, this.subHeaderWidth, this.itemHeight)) {
                for (int i = 0; i < this.dragHistory.length; ++i) {
                    this.dragHistory[i] = Game.pointerX;
                }

                this.dragStartX = Game.pointerX;
                this.isDragActive = true;
                this.isTouchDrain = this.scrollVelocity != 0;
                this.scrollVelocity = 0;
            } else if (this.isDragActive) {
                ++this.dragFrames;
                // Holding still more than 5 frames selects the tile under the finger. With
                // scrollPos 120, x 100 and startX 1, that is 219 / 60 = 3.
                if (this.dragFrames > 5 && this.dragStartX == Game.pointerX && !this.isTouchDrain) {
                    this.dragStartX = -1000;
                    this.selectedIndex = (scrollPos + Game.pointerX - this.startX) / this.itemWidth;
                }

                scrollDiff = Game.pointerX - this.dragHistory[0];
                if (scrollDiff != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }

                for (int i = this.dragHistory.length - 1; i > 0; --i) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                }

                this.dragHistory[0] = Game.pointerX;
                // scrollPos is clamped, but scrollTarget follows the finger, at half speed past
                // either limit.
                scrollPos -= scrollDiff;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }

                if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                }

                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    scrollDiff /= 2;
                }

                scrollTarget -= scrollDiff;
                int screenHeight = Game.screenHeight;
            }
        }

        if (Game.pointerReleased && this.isDragActive) {
            scrollDiff = Game.pointerX - this.dragHistory[0];
            Game.pointerReleased = false;
            // A tap (under 20 pixels of movement, not a fling stop) selects the tile under the
            // pointer and acts 10 frames later.
            if (MathUtil.abs(scrollDiff) < 20 && MathUtil.abs(Game.pointerX - this.dragStartX) < 20 && !this.isTouchDrain) {
                this.scrollVelocity = 0;
                scrollPos = Math.max(0, Math.min(scrollTarget, maxScroll));
                this.dragStartX = -1000;
                this.selectedIndex = (scrollPos + Game.pointerX - this.startX) / this.itemWidth;
                this.dragFrames = 0;
                this.actionTimer = 10;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.actionTimer = 1;
            } else if (this.selectedIndex == -1 && !this.isTouchDrain) {
                if (scrollTarget < 0) {
                    scrollPos = 0;
                } else if (scrollTarget > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    // Adds up the last three frames of movement. Totals beyond ±10 saturate and
                    // smaller ones give no fling, so speed is 1000 against the drag direction or
                    // 0.
                    int flick = Game.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1])
                        + (this.dragHistory[1] - this.dragHistory[2]);
                    if (flick > 10) {
                        flick = 10;
                    } else if (flick < -10) {
                        flick = -10;
                    } else {
                        flick = 0;
                    }

                    this.scrollVelocity = -flick * 100;
                }
            }

            this.isDragActive = false;
            this.dragFrames = 0;
            Game.pointerReleased = false;
        }

        Game.clearKeys();
        Game.clearPointer();
    }

    public final void animate() {
        try {
            // A fling moves scrollPos by a hundredth of the velocity and decays it by a tenth each
            // frame; it stops below 100.
            if (this.scrollVelocity != 0 && !this.isDragActive) {
                scrollPos += this.scrollVelocity / 100;
                if (scrollPos < 0) {
                    scrollPos = 0;
                } else if (scrollPos > maxScroll) {
                    scrollPos = maxScroll;
                } else {
                    scrollTarget = scrollPos;
                }

                this.scrollVelocity = this.scrollVelocity * 9 / 10;
                if (this.scrollVelocity < 100 && this.scrollVelocity > -100) {
                    this.scrollVelocity = 0;
                }
            }

            // Eases the drawn offset a quarter of the gap per frame, carrying the remainder in the
            // low 4 bits.
            if (scrollTarget != scrollPos && !this.isDragActive) {
                this.scrollDelta = (scrollPos - scrollTarget) << 2;
                this.scrollAnimFactor += this.scrollDelta;
                scrollTarget += this.scrollAnimFactor >> 4;
                this.scrollAnimFactor &= 15;
            }

            int i;
            int step;
            if (!this.isClosing) {
                ++this.animationFrame;

                for (i = 0; i < itemPositions.length; ++i) {
                    if (itemPositions[i] > this.itemY) {
                        // Each tile moves half its remaining distance, at least 1. A tile at 320
                        // resting at 261 steps 29, then 15, and so on.
                        step = itemPositions[i] - this.itemY >> 1;
                        if (step <= 0) {
                            step = 1;
                        }

                        if (this.animationFrame > i) {
                            itemPositions[i] -= step;
                        }
                    }
                }

                // Resets the stagger counter so the slide-out restarts it from 0.
                if (itemPositions[itemPositions.length - 1] <= this.itemY) {
                    this.animationFrame = 0;
                }

            } else {
                ++this.animationFrame;

                for (i = 0; i < itemPositions.length; ++i) {
                    if (itemPositions[i] < Game.screenHeight) {
                        // Half the remaining distance plus 2 keeps every step at least 2 pixels. A
                        // tile at 261 with height 320 steps 31.
                        step = (Game.screenHeight - itemPositions[i] >> 1) + 2;
                        if (step <= 0) {
                            step = 1;
                        }

                        if (this.animationFrame > i) {
                            itemPositions[i] += step;
                        }
                    }
                }

                // Once the last tile is off screen, the strip is marked closed. The selected tile
                // activates only if an action started the close and no cancel did.
                if (itemPositions[itemPositions.length - 1] >= Game.screenHeight) {
                    this.animationFrame = 0;
                    this.isClosing = false;
                    this.opened = false;
                    InfoDialog.current = null;
                    if (Game.currentScreen != null) {
                        InfoDialog panel = InfoDialog.current;
                    }

                    MenuItem item;
                    if (!this.hasChanged && this.actionSelected && this.selectedIndex >= 0
                        && (item = (MenuItem) this.items.elementAt(this.selectedIndex)) != null) {
                        item.activate();
                    }
                }

            }
            if (bounceRange != 0) {
                bounceRange >>= 1;
                if (bounceRange < 0) {
                    bounceRange = 0;
                }
            }

            // Actions wait until any slide has finished.
            if (this.isPastEnd()) {
                return;
            }

            if (this.actionTimer <= 0) return;
            --this.actionTimer;
            if (this.actionTimer != 0) return;

            // The close-first path: the strip slides out and the tile activates when it ends.
            if (!itemEnabled[this.selectedIndex]) {
                this.isClosing = true;
                this.actionSelected = true;
                return;
            }

            MenuItem item;
            if (this.selectedIndex >= 0 && (item = (MenuItem) this.items.elementAt(this.selectedIndex)) != null) {
                item.activate();
            }

        } catch (Exception e) {

        }

    }
}
