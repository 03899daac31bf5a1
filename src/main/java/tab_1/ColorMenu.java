/*
 * Shows a centered popup listing the entries of ClanImage.images, each with an icon or palette
 * swatch, a name and a price, and sends the chosen icon id to the server. show lays out the panel
 * and builds a ScrollController over the rows. handleInput moves the selection by keys or touch,
 * update runs the scroller and the horizontal slide, and paint draws everything shifted by that
 * slide. When pageCount is above 1, scrolling past either end requests another page through
 * sendClanIcon instead of wrapping. onResult receives the two soft-key results and closes the menu
 * through resetScroll, which drops the scroller and slides the panel off the left edge.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class ColorMenu implements ResultListener {
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private MenuItem leftButton;
    private MenuItem rightButton;
    private int rowHeight;
    public static int[] colors;
    public static String[] colorNames;
    /**
     * pageIndex and pageCount are read here for the title and for choosing which page to request,
     * wrapping from the first page to the last and back; this file never writes them.
     */
    public static byte pageIndex;
    public static byte pageCount;
    /**
     * Number of rows painted, and the bound for keyboard wraparound when there is a single page.
     */
    private int rowCount;
    private int headerHeight;
    private ScrollController scroller;
    /**
     * Horizontal slide offset used by paint; scrollPos eases toward targetScroll in update, 0
     * meaning in place and menuX + menuWidth meaning fully off the left edge.
     */
    private int targetScroll;
    private int scrollPos;
    private int scrollVelocity;
    /**
     * Easing accumulator for the slide; only its low four bits carry over between ticks.
     */
    private int scrollAccel;
    /**
     * Set by show and cleared by update once the slide-out is nearly complete.
     */
    public boolean animating;
    /**
     * Set by resetScroll; it blocks navigation in handleInput and a second Select in onResult.
     */
    private boolean closing;
    /**
     * Name sent with the chosen icon when Boss.self.slot is null.
     */
    public String pendingName;
    private MenuList itemsLabel;
    /**
     * Row focused by keys or touch; -1 means no row is focused in touch mode.
     */
    private int selectedIndex;
    /**
     * Last row that had focus; paint highlights it and Select sends its icon, so it survives the
     * -1 that touch focus can report.
     */
    private int lastIndex;

    public ColorMenu() {
        this.rowHeight = 24;
        this.rowCount = 0;
        this.headerHeight = 20;
        this.itemsLabel = new MenuList("vItems");
        this.leftButton = new MenuItem(Strings.selectLabel(), this, 1, null);
        // These buttons report result 1 (Select) and 2 (Close) to onResult.
        this.rightButton = new MenuItem(Strings.closeLabel(), this, 2, null);
    }

    public final void show(boolean instant) {
        CardSlot slot = Boss.self.slot;
        this.animating = true;
        this.closing = false;
        ColorMenu menu = this;
        if (menu.closing) {
            menu.menuWidth = 170;
            menu.menuHeight = 118;
            menu.menuX = Game.screenWidth / 2 - menu.menuWidth / 2;
            menu.menuY = Game.screenHeight / 2 - menu.menuHeight / 2;
        } else {
            // The panel is 170 by 170 and centered, raised 10 pixels on screens under 240 high; on
            // a 320 by 240 screen, menuX = 160 - 85 = 75 and menuY = 120 - 85 = 35.
            menu.menuWidth = 170;
            menu.menuHeight = 170;
            menu.menuX = Game.screenWidth / 2 - menu.menuWidth / 2;
            menu.menuY = Game.screenHeight / 2 - menu.menuHeight / 2;
            if (Game.screenHeight < 240) {
                menu.menuY -= 10;
            }
        }
        if (!menu.animating) {
            menu.scrollPos = menu.menuX;
            menu.targetScroll = 0;
        }
        // rowCount is fixed at show. paint reads images.elementAt(row) up to it, so the vector
        // must not shrink while the menu is open.
        menu.rowCount = ClanImage.images.size();
        menu.scroller = new ScrollController();
        ScrollController scroller = menu.scroller;
        int count = menu.rowCount;
        int itemSize = menu.rowHeight;
        int areaX = menu.menuX;
        // The scroll area starts below the 20-pixel header, so it is 150 pixels tall in the
        // 170-pixel panel.
        int areaY = menu.menuY + menu.headerHeight;
        int areaW = menu.menuWidth;
        int areaH = menu.menuHeight - menu.headerHeight;
        boolean horizontal = true;
        int columns = 1;
        int height = areaH;
        int width = areaW;
        int top = areaY;
        int left = areaX;
        int size = itemSize;
        int total = count;
        ScrollController target = scroller;
        target.areaX = left;
        target.areaY = top;
        target.itemSize = size;
        target.areaW = width;
        target.areaH = height;
        target.horizontal = horizontal;
        target.columns = columns;
        int rows = total;
        if (false) {
            rows++;
        }
        // The scroll range is total row height minus visible height, clamped at 0: 10 rows give 10
        // * 24 - 150 = 90, while 6 rows give -6 and become 0, so short lists do not scroll.
        target.maxX = rows * size - height;
        if (target.maxX < 0) {
            target.maxX = 0;
        }
        if (target.maxY < 0) {
            target.maxY = 0;
        }
        ScrollController current = menu.scroller;
        // The list opens at the top with the first row focused.
        menu.scroller.posX = 0;
        current.lastX = 0;
        menu.selectedIndex = 0;
        // In touch mode nothing is focused until a touch; the soft-key buttons sit 5 pixels under
        // the panel, the right one 68 pixels in from its right edge.
        if (Game.touchMode) {
            menu.selectedIndex = -1;
            menu.leftButton.x = menu.menuX;
            menu.leftButton.y = menu.menuY + menu.menuHeight + 5;
            menu.rightButton.x = menu.menuX + menu.menuWidth - 68;
            menu.rightButton.y = menu.menuY + menu.menuHeight + 5;
        }
        // With both slide values at 0 the panel appears in place rather than sliding in.
        menu.targetScroll = 0;
        menu.scrollPos = 0;
    }

    /**
     * Starts the close: the slide target becomes the panel's right edge, so paint's shift moves
     * the whole panel off the left side. Dropping the scroller stops list scrolling, page requests
     * and navigation while it slides away.
     */
    private void resetScroll() {
        this.targetScroll = this.menuX + this.menuWidth;
        this.scroller = null;
        this.closing = true;
    }

    public final void paint(ScaledGraphics graphics) {
        ScaledGraphics g = graphics;
        ColorMenu menu = this;
        // Shifts all drawing left by the slide offset; at scrollPos = menuX + menuWidth the
        // panel's right edge reaches x 0.
        g.translate(-menu.scrollPos, 0);
        Popup.drawPopupSized(g, menu.menuX, menu.menuY - 17, menu.menuWidth, menu.menuHeight + 17);
        // The title shows the page one-based, e.g. pageIndex 0 with pageCount 3 reads "(1/3)".
        Fonts.labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.colorMenuTitle())).append(" (").append(pageIndex + 1).append("/").append(pageCount).append(")").toString(), menu.menuX + menu.menuWidth / 2, menu.menuY - 7, 2);
        // The clip keeps scrolled rows out of the header strip.
        g.setClip(menu.menuX, menu.menuY + menu.headerHeight - 5, menu.menuWidth, menu.menuHeight - menu.headerHeight - 5);
        // Overscroll feedback matches update's thresholds: up to 50 pixels past either end shows
        // the previous or next page hint, and beyond 50 shows the loading indicator, because
        // update has then requested that page.
        if (pageCount > 1 && Game.touchMode && menu.scroller != null) {
            if (menu.scroller.lastX < -50) {
                Game.drawLoading(menu.menuX + menu.menuWidth / 2, menu.menuY + 30, g);
            } else if (menu.scroller.lastX < 0) {
                Fonts.smallFont.drawString(g, Strings.previousPageHint(), menu.menuX + menu.menuWidth / 2, menu.menuY + 15, 2);
            } else if (menu.scroller.maxX >= 0) {
                if (menu.scroller.lastX > menu.scroller.maxX + 50) {
                    Game.drawLoading(menu.menuX + menu.menuWidth / 2, menu.menuY + menu.menuHeight - 30, g);
                } else if (menu.scroller.lastX > menu.scroller.maxX) {
                    Fonts.smallFont.drawString(g, Strings.nextPageHint(), menu.menuX + menu.menuWidth / 2, menu.menuY + menu.menuHeight - 25, 2);
                }
            }
        }
        if (menu.scroller != null) {
            // Rows scroll vertically by the scroller's lastX.
            g.translate(0, -menu.scroller.lastX);
        }
        for (int row = 0; row < menu.rowCount; row++) {
            int left = menu.menuX + 10;
            int top;
            // A row is drawn only if part of it lies between the top of the list and menuHeight
            // below that; rows further out are skipped.
            if (((top = menu.menuY + row * menu.rowHeight + menu.headerHeight) + menu.rowHeight - (menu.scroller != null ? menu.scroller.lastX : 0)) >= menu.menuY + menu.headerHeight && (top - (menu.scroller != null ? menu.scroller.lastX : 0)) <= menu.menuY + menu.headerHeight + menu.menuHeight) {
                ClanImage image;
                // A non-negative iconId draws that image; otherwise a swatch from colors[row + 1]
                // is drawn, so row 0 uses palette entry 1.
                if ((image = (ClanImage) ClanImage.images.elementAt(row)).iconId >= 0) {
                    ImageLoader.drawImage(g, image.iconId, left, top + 3, 0, 0, false);
                } else {
                    g.setColor(0);
                    // The frame color is 0 unless the swatch itself is 0, in which case it
                    // switches to 16777215 so the 14 by 8 frame stays distinct from the 12 by 6
                    // fill.
                    if (colors[row + 1] == 0) {
                        g.setColor(16777215);
                    }
                    g.fillRect(left - 1, top - 1 + 3, 14, 8);
                    g.setColor(colors[row + 1]);
                    g.fillRect(left, top + 3, 12, 6);
                }
                FontRenderer font = Fonts.plainFont;
                // The row in lastIndex is drawn in the label font as the highlight.
                if (row == menu.lastIndex) {
                    font = Fonts.labelFont;
                }
                if (image.name != null) {
                    font.drawString(g, image.name, left + 20, top, 0);
                }
                // The right-aligned price column shows width in the main currency when it is above
                // 0, else height in the secondary currency when that is above 0, else the free
                // label.
                if (image.width > 0) {
                    font.drawString(g, new StringBuffer(String.valueOf(image.width)).append(" ").append(Strings.currency()).toString(), left + menu.menuWidth - 20, top, 1);
                } else if (image.height > 0) {
                    font.drawString(g, new StringBuffer(String.valueOf(image.height)).append(" ").append(Strings.secondaryCurrencyLabel()).toString(), left + menu.menuWidth - 20, top, 1);
                } else {
                    font.drawString(g, Strings.freeText(), left + menu.menuWidth - 20, top, 1);
                }
            }
        }
        // Undoes both the slide and the list translation and resets the clip, because the soft
        // keys are drawn in screen coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        SoftKeyBar bar = Game.softKeyBar;
        SoftKeyBar.drawSoftKeys(g, menu.leftButton, null, menu.rightButton);
    }
    /**
     * On paged lists, while the scroller is snapping, going more than 50 pixels above the top
     * requests the previous page and more than maxX + 50 requests the next, wrapping between first
     * and last page. Clearing snapping limits this to one request, and the mode byte is 1 without
     * a slot and 3 with one.
     */
    public final void update() {
        if (this.scroller != null) {
            if (pageCount > 1 && this.scroller.snapping) {
                if (this.scroller.lastX < -50) {
                    this.scroller.snapping = false;
                    if (pageIndex <= 0) {
                        NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageCount - 1));
                    } else {
                        NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageIndex - 1));
                    }
                } else if (this.scroller.lastX > this.scroller.maxX + 50) {
                    this.scroller.snapping = false;
                    if (pageIndex >= pageCount - 1) {
                        NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) 0);
                    } else {
                        NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageIndex + 1));
                    }
                }
            }
            this.scroller.update();
        }
        // The gap times 4 is added to the accumulator and one eighth of it moves scrollPos, so
        // each tick covers about half the gap: from 0 toward 245 the first tick moves 980 >> 3 =
        // 122 and keeps 980 & 15 = 4.
        if (this.scrollPos != this.targetScroll) {
            this.scrollVelocity = this.targetScroll - this.scrollPos << 2;
            this.scrollAccel += this.scrollVelocity;
            this.scrollPos += this.scrollAccel >> 3;
            this.scrollAccel &= 15;
        }
        // Gaps under 10 pixels snap to the target so the easing always ends.
        if (Math.abs(this.targetScroll - this.scrollPos) < 10) {
            this.scrollPos = this.targetScroll;
        }
        // Within 10 pixels of the off-screen target the close animation counts as finished.
        if (this.scrollPos >= this.menuX + this.menuWidth - 10 && this.targetScroll >= this.menuX + this.menuWidth - 10) {
            this.animating = false;
        }
    }
    public final void handleInput() {
        // The buttons are checked before the closing test, so key 12 (Select) and key 13 (Close)
        // still respond while the panel slides.
        if (this.leftButton != null && (Game.keyPressed[12] || Popup.isButtonPressed(this.leftButton))) {
            this.leftButton.activate();
        }
        if (this.rightButton != null && (Game.keyPressed[13] || Popup.isButtonPressed(this.rightButton))) {
            this.rightButton.activate();
        }
        if (!this.closing) {
            // Once the scroller is gone the method returns before clearing keys and pointer.
            if (this.scroller == null) {
                return;
            }
            if (Game.touchMode) {
                this.scroller.handleTouch();
                // Touch focus overwrites the selection each frame, -1 included.
                this.selectedIndex = this.scroller.itemFocus;
            }
            if (Game.keyPressed[2]) {
                Game.keyPressed[2] = false;
                this.selectedIndex--;
                // Moving above the first row on a paged list requests the previous page, or the
                // last page from the first, and returns at once; with one page the selection wraps
                // to the last row.
                if (this.selectedIndex < 0) {
                    if (pageCount > 1) {
                        if (pageIndex <= 0) {
                            NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageCount - 1));
                            return;
                        } else {
                            NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageIndex - 1));
                            return;
                        }
                    } else {
                        this.selectedIndex = this.rowCount - 1;
                    }
                }
                // Scrolls so the selected row is at the top, e.g. row 3 gives 3 * 24 = 72.
                this.scroller.scrollTo(this.selectedIndex * this.scroller.itemSize);
            }
            if (Game.keyPressed[8]) {
                Game.keyPressed[8] = false;
                this.selectedIndex++;
                // Moving past the last row requests the next page, or page 0 from the last, and
                // returns; with one page the selection wraps to row 0.
                if (this.selectedIndex > this.rowCount - 1) {
                    if (pageCount > 1) {
                        if (pageIndex >= pageCount - 1) {
                            NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) 0);
                            return;
                        } else {
                            NetworkClient.getInstance().sendClanIcon((byte) (Boss.self.slot == null ? 1 : 3), (short) -1, null, (byte) (pageIndex + 1));
                            return;
                        }
                    } else {
                        this.selectedIndex = 0;
                    }
                }
                this.scroller.scrollTo(this.selectedIndex * this.scroller.itemSize);
            }
            // lastIndex keeps the previous row when touch reports -1.
            if (this.selectedIndex != -1) {
                this.lastIndex = this.selectedIndex;
            }
        }
        Game.clearKeys();
        Game.clearPointer();
    }
    /**
     * Code 2 closes without choosing. Code 1 closes and sends the lastIndex row's icon id, with
     * mode 2 and pendingName when Boss.self.slot is null and mode 4 with an empty name otherwise.
     * resetScroll runs first so that closing blocks a repeated Select.
     */
    public final void onResult(int resultCode, Object obj) {
        if (resultCode == 2) {
            this.resetScroll();
        }
        if (resultCode == 1 && !this.closing && this.lastIndex >= 0) {
            this.resetScroll();
            if (Boss.self.slot == null) {
                NetworkClient.getInstance().sendClanIcon((byte) 2, ((ClanImage) ClanImage.images.elementAt(this.lastIndex)).iconId, this.pendingName, (byte) -1);
            } else {
                NetworkClient.getInstance().sendClanIcon((byte) 4, ((ClanImage) ClanImage.images.elementAt(this.lastIndex)).iconId, "", (byte) -1);
            }
        }
    }
    static {
        // The palette has 25 entries with entries 0 and 24 left at zero, and colorNames holds one
        // name per palette index; paint reads colors[row + 1].
        int[] palette = new int[25];
        palette[1] = 16777215;
        palette[2] = 16580535;
        palette[3] = 16187136;
        palette[4] = 16765814;
        palette[5] = 16756224;
        palette[6] = 10447872;
        palette[7] = 16739693;
        palette[8] = 16715021;
        palette[9] = 11666950;
        palette[10] = 11141027;
        palette[11] = 5308227;
        palette[12] = 1167362;
        palette[13] = 10335999;
        palette[14] = 5078015;
        palette[15] = 70112;
        palette[16] = 11008767;
        palette[17] = 2618111;
        palette[18] = 53212;
        palette[19] = 14657791;
        palette[20] = 12603903;
        palette[21] = 9769952;
        palette[22] = 12500670;
        palette[23] = 6250335;
        colors = palette;
        colorNames = new String[]{"", "Trắng", "Vàng nhạt", "Vàng đậm", "Cam nhạt", "Cam", "Nâu", "Đỏ nhạt", "Đỏ", "Đỏ đậm", "Lá cây nhạt", "Lá cây", "Lác cây đậm", "Dương nhạt", "Dương", "Dương đậm", "Xanh dạ nhạt", "Xanh dạ", "Xanh dạ đậm", "Tím nhạt", "Tím", "Tím đậm", "Xám nhạt", "Xám đậm", "Đen"};
    }

}
