/*
 * Shows a centred, paged list of ClanImage entries in a popup that slides sideways, and sends the
 * chosen entry's id in a request. Each row shows an image or a colour swatch, a name and a gold or
 * gem price. layout must run first: it sizes the popup, builds the Scroller over the rows and
 * places the buttons. After that, handleInput, updateMenu and drawMenu run each frame. Pulling the
 * list past either end, or stepping beyond the first or last row, requests the neighbouring page,
 * wrapping at both ends. Select or cancel slides the popup off and drops the scroller.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public final class ColorPickerMenu implements TutorialListener {
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private Button leftButton;
    private Button rightButton;
    /**
     * Pixel height of one row, used both for drawing and as the scroller's item size.
     */
    private int rowHeight = 24;

    /**
     * Swatch palette for rows whose image id is negative; row i reads entry i + 1, so entry 0
     * never colours a row.
     */
    public static int[] colors = {
        0, 16777215, 16580535, 16187136, 16765814, 16756224, 10447872, 16739693,
        16715021, 11666950, 11141027, 5308227, 1167362, 10335999, 5078015, 70112,
        11008767, 2618111, 53212, 14657791, 12603903, 9769952, 12500670, 6250335, 0
    };

    public static String[] colorNames = {
        "", "Trắng", "Vàng nhạt", "Vàng đậm", "Cam nhạt", "Cam",
        "Nâu", "Đỏ nhạt", "Đỏ", "Đỏ đậm", "Lá cây nhạt", "Lá cây",
        "Lác cây đậm", "Dương nhạt", "Dương", "Dương đậm",
        "Xanh dạ nhạt", "Xanh dạ", "Xanh dạ đậm", "Tím nhạt",
        "Tím", "Tím đậm", "Xám nhạt", "Xám đậm", "Đen"
    };

    /**
     * Zero-based page shown and total pages, shared by every instance and shown in the title as
     * "(pageIndex + 1/pageCount)".
     */
    public static byte pageIndex;
    public static byte pageCount;
    private int rowCount = 0;
    private int headerHeight = 20;
    private Scroller scroller;
    /**
     * Horizontal slide offset: updateMenu eases scrollPos toward targetScroll, and drawMenu shifts
     * the whole popup left by scrollPos.
     */
    private int targetScroll;
    private int scrollPos;
    private int scrollVelocity;
    /**
     * Carries the low bits left over from each easing step into the next one.
     */
    private int scrollAccel;
    private boolean compact;
    /**
     * Set by layout and cleared by updateMenu once the popup has slid fully off to the left.
     */
    public boolean animating;
    /**
     * Name sent with the type 2 select request when the local player has no owner slot.
     */
    public String pendingName;
    private ItemList itemList = new ItemList("vItems");
    /**
     * Cursor row, where -1 means none; selectedIndex keeps the last valid row, which is
     * highlighted and used on select.
     */
    private int selectedRow;
    private int selectedIndex;
    /**
     * Centres the popup, for example menuX = 240 / 2 - 85 = 35 on a 240-pixel-wide canvas, then
     * rebuilds the scroller and resets the cursor and slide offsets.
     */
    public final void layout(final boolean hasPending) {
        final OwnerInfo character = GameData.localPlayer.ownerSlot;
        this.animating = true;
        this.compact = false;

        if (this.compact) {
            this.menuWidth = 170;
            this.menuHeight = 118;
            this.menuX = GameCanvas.canvasWidth / 2 - this.menuWidth / 2;
            this.menuY = GameCanvas.canvasHeight / 2 - this.menuHeight / 2;
        } else {
            this.menuWidth = 170;
            this.menuHeight = 170;
            this.menuX = GameCanvas.canvasWidth / 2 - this.menuWidth / 2;
            this.menuY = GameCanvas.canvasHeight / 2 - this.menuHeight / 2;
            // Short screens move the popup up 10 pixels to leave room for the buttons drawn below
            // it.
            if (GameCanvas.canvasHeight < 240) {
                this.menuY -= 10;
            }
        }

        if (!this.animating) {
            this.scrollPos = this.menuX;
            this.targetScroll = 0;
        }

        this.rowCount = ClanImage.images.size();
        this.scroller = new Scroller();
        this.scroller.viewX = this.menuX;
        this.scroller.viewY = this.menuY + this.headerHeight;
        this.scroller.itemSize = this.rowHeight;
        this.scroller.viewWidth = this.menuWidth;
        this.scroller.viewHeight = this.menuHeight - this.headerHeight;
        this.scroller.vertical = true;
        this.scroller.columns = 1;
        // Furthest scroll is the full list height minus the visible area: 10 rows give 240 - (170
        // - 20) = 90, and a list that fits gives 0 after the clamp.
        this.scroller.maxX = this.rowCount * this.rowHeight - (this.menuHeight - this.headerHeight);
        if (this.scroller.maxX < 0) {
            this.scroller.maxX = 0;
        }
        if (this.scroller.minScroll < 0) {
            this.scroller.minScroll = 0;
        }

        this.scroller.posX = 0;
        this.scroller.drawX = 0;

        this.selectedRow = 0;
        // Online, no row starts selected until the scroller reports one, and the select and cancel
        // buttons sit 5 pixels under the popup at its left and right edges.
        if (GameCanvas.isOnline) {
            this.selectedRow = -1;
            this.leftButton.posX = this.menuX;
            this.leftButton.posY = this.menuY + this.menuHeight + 5;
            this.rightButton.posX = this.menuX + this.menuWidth - 68;
            this.rightButton.posY = this.menuY + this.menuHeight + 5;
        }

        this.targetScroll = 0;
        this.scrollPos = 0;
    }

    /**
     * Starts the slide-out: updateMenu moves scrollPos toward menuX + menuWidth, and the null
     * scroller makes handleInput stop early.
     */
    private void resetScroll() {
        this.targetScroll = this.menuX + this.menuWidth;
        this.scroller = null;
    }

    public ColorPickerMenu() {
        // The buttons are built with 1 and 2, the same values handleEvent treats as select and
        // cancel.
        this.leftButton = new Button(Strings.getSelectText(), this, 1, null);
        this.rightButton = new Button(Strings.getCancelText(), this, 2, null);
    }

    public final void drawMenu(final Graphics2 g) {
        // Shifting by -scrollPos moves every part of the popup together while it slides.
        g.translate(-this.scrollPos, 0);

        BaseScreen.drawSizedPopup(g, this.menuX, this.menuY - 17, this.menuWidth, this.menuHeight + 17);
        Fonts.TextWrapper.drawString(g,
            new StringBuffer(String.valueOf(Strings.getTitle())).append(" (")
                .append(pageIndex + 1).append("/").append(pageCount).append(")").toString(),
            this.menuX + this.menuWidth / 2, this.menuY - 7, 2);

        // Clips to the list area below the header, so rows scrolled out of view are cut at the
        // edges.
        g.setClip(this.menuX, this.menuY + this.headerHeight - 5,
            this.menuWidth, this.menuHeight - this.headerHeight - 5);

        // hints shown while the list is pulled past its top or bottom edge
        if (pageCount > 1 && GameCanvas.isOnline && this.scroller != null) {
            // The -50 and maxX + 50 limits match updateMenu's page-request limits, so the loading
            // icon appears exactly when a request would be sent; a smaller overpull shows only the
            // hint.
            if (this.scroller.drawX < -50) {
                GameCanvas.drawLoadingIcon(this.menuX + this.menuWidth / 2, this.menuY + 30, g);
            } else if (this.scroller.drawX < 0) {
                Fonts.fontHint.drawString(g, Strings.getPreviousPageHint(),
                    this.menuX + this.menuWidth / 2, this.menuY + 15, 2);
            } else if (this.scroller.maxX >= 0) {
                if (this.scroller.drawX > this.scroller.maxX + 50) {
                    GameCanvas.drawLoadingIcon(this.menuX + this.menuWidth / 2,
                        this.menuY + this.menuHeight - 30, g);
                } else if (this.scroller.drawX > this.scroller.maxX) {
                    Fonts.fontHint.drawString(g, Strings.getNextPageHint(),
                        this.menuX + this.menuWidth / 2, this.menuY + this.menuHeight - 25, 2);
                }
            }
        }

        if (this.scroller != null) {
            // Scrolls the rows up by the scroller's drawn position.
            g.translate(0, -this.scroller.drawX);
        }

        for (int i = 0; i < this.rowCount; i++) {
            final int itemX = this.menuX + 10;
            // Rows start under the header, for example row 2 at menuY + 2 * 24 + 20 = menuY + 68,
            // before the scroll shift.
            final int itemY = this.menuY + i * this.rowHeight + this.headerHeight;

            // Rows lying wholly outside the visible band, once the scroll offset is taken off, are
            // skipped.
            if (itemY + this.rowHeight - (this.scroller != null ? this.scroller.drawX : 0) < this.menuY + this.headerHeight
                || itemY - (this.scroller != null ? this.scroller.drawX : 0) > this.menuY + this.headerHeight + this.menuHeight) {
                continue;
            }

            final ClanImage img = (ClanImage) ClanImage.images.elementAt(i);

            if (img.id >= 0) {
                ImageCache.drawSmall(g, img.id, itemX, itemY + 3, 0, 0, false);
            } else {
                g.setColor(0);
                // The border uses colour 0 unless the swatch colour is itself 0, in which case it
                // uses 16777215, so the border and swatch never share one value.
                if (colors[i + 1] == 0) {
                    g.setColor(16777215);
                }
                // A 14 by 8 border, then a 12 by 6 fill one pixel inside it.
                g.fillRect(itemX - 1, itemY - 1 + 3, 14, 8);
                g.setColor(colors[i + 1]);
                g.fillRect(itemX, itemY + 3, 12, 6);
            }

            Fonts font = Fonts.fontNormal;
            if (i == this.selectedIndex) {
                font = Fonts.TextWrapper;
            }
            if (img.name != null) {
                font.drawString(g, img.name, itemX + 20, itemY, 0);
            }
            // A positive width is shown with the gold unit; otherwise a positive height is shown
            // with the gem unit; otherwise the "none" text appears.
            if (img.width > 0) {
                font.drawString(g, new StringBuffer(String.valueOf(img.width)).append(" ")
                    .append(Strings.getGoldUnit()).toString(),
                    itemX + this.menuWidth - 20, itemY, 1);
            } else if (img.height > 0) {
                font.drawString(g, new StringBuffer(String.valueOf(img.height)).append(" ")
                    .append(Strings.getGemUnit()).toString(),
                    itemX + this.menuWidth - 20, itemY, 1);
            } else {
                font.drawString(g, Strings.getNoneText(),
                    itemX + this.menuWidth - 20, itemY, 1);
            }
        }

        // Clears the whole translation, including the slide and scroll shifts, and the clip before
        // drawing the soft keys, so they stay fixed at the screen edges.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
        SoftKeyBar.drawSoftKeys(g, this.leftButton, null, this.rightButton);
    }

    public final void updateMenu() {
        if (this.scroller != null) {
            // pulling the list far enough past an edge requests the previous or next page
            if (pageCount > 1 && this.scroller.snapPending) {
                // Clearing snapPending lets one pull send only one page request.
                if (this.scroller.drawX < -50) {
                    this.scroller.snapPending = false;
                    byte charType = 1;
                    if (GameData.localPlayer.ownerSlot != null) {
                        charType = 3;
                    }
                    // Going back from the first page wraps to the last; going forward from the
                    // last wraps to page 0. The request type is 3 when the local player has an
                    // owner slot, otherwise 1.
                    if (pageIndex <= 0) {
                        ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageCount - 1));
                    } else {
                        ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageIndex - 1));
                    }
                } else if (this.scroller.drawX > this.scroller.maxX + 50) {
                    this.scroller.snapPending = false;
                    byte charType = 1;
                    if (GameData.localPlayer.ownerSlot != null) {
                        charType = 3;
                    }
                    if (pageIndex >= pageCount - 1) {
                        ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) 0);
                    } else {
                        ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageIndex + 1));
                    }
                }
            }
            this.scroller.applyMomentum();
        }

        // Each step moves about half the remaining distance. With a target of 205 from 0, the
        // position goes 102, 154, 179, 193, 199, then snaps to 205 once the gap is under 10.
        if (this.scrollPos != this.targetScroll) {
            this.scrollVelocity = this.targetScroll - this.scrollPos << 2;
            this.scrollAccel += this.scrollVelocity;
            this.scrollPos += this.scrollAccel >> 3;
            this.scrollAccel &= 15;
        }

        if (Math.abs(this.targetScroll - this.scrollPos) < 10) {
            this.scrollPos = this.targetScroll;
        }

        // The popup counts as gone once both the position and the target are within 10 pixels of
        // its right edge.
        if (this.scrollPos >= this.menuX + this.menuWidth - 10
            && this.targetScroll >= this.menuX + this.menuWidth - 10) {
            this.animating = false;
        }
    }

    public final void handleInput() {
        // Soft keys 12 and 13, or a touch on a button, fire the select and cancel actions.
        if (this.leftButton != null
            && (GameCanvas.keyStates[12] || BaseScreen.isButtonTriggered(this.leftButton))) {
            this.leftButton.fire();
        }
        if (this.rightButton != null
            && (GameCanvas.keyStates[13] || BaseScreen.isButtonTriggered(this.rightButton))) {
            this.rightButton.fire();
        }

        if (!this.compact) {
            // After resetScroll the method returns here, without the repaint at the end.
            if (this.scroller == null) {
                return;
            }

            // Online, the scroller is stepped and the cursor follows its target row.
            if (GameCanvas.isOnline) {
                this.scroller.step();
                this.selectedRow = this.scroller.targetIndex;
            }

            // Clearing the key state makes one press move exactly one row.
            if (GameCanvas.keyStates[2]) {
                GameCanvas.keyStates[2] = false;
                this.selectedRow--;

                if (this.selectedRow < 0) {
                    // With several pages, stepping above the first row requests the previous page
                    // (wrapping) and returns at once; with one page the cursor wraps to the last
                    // row.
                    if (pageCount > 1) {
                        byte charType = 1;
                        if (GameData.localPlayer.ownerSlot != null) {
                            charType = 3;
                        }
                        if (pageIndex <= 0) {
                            ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageCount - 1));
                        } else {
                            ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageIndex - 1));
                        }
                        return;
                    }
                    this.selectedRow = this.rowCount - 1;
                }
                // Scrolls so the cursor row is at the top of the view, for example row 3 at 3 * 24
                // = 72.
                this.scroller.setPosition(this.selectedRow * this.scroller.itemSize);
            }

            if (GameCanvas.keyStates[8]) {
                GameCanvas.keyStates[8] = false;
                this.selectedRow++;

                // The same as moving up: past the last row, either the next page is requested with
                // wrap to page 0, or the cursor returns to row 0.
                if (this.selectedRow > this.rowCount - 1) {
                    if (pageCount > 1) {
                        byte charType = 1;
                        if (GameData.localPlayer.ownerSlot != null) {
                            charType = 3;
                        }
                        if (pageIndex >= pageCount - 1) {
                            ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) 0);
                        } else {
                            ActionManager.getInstance().sendRequest(charType, (short) -1, null, (byte) (pageIndex + 1));
                        }
                        return;
                    }
                    this.selectedRow = 0;
                }
                this.scroller.setPosition(this.selectedRow * this.scroller.itemSize);
            }

            // A -1 cursor leaves the previously chosen row highlighted.
            if (this.selectedRow != -1) {
                this.selectedIndex = this.selectedRow;
            }
        }

        GameCanvas.repaint();
        GameCanvas.serviceRepaints();
    }

    /**
     * Cancel (2) only slides the popup out. Select (1) also sends the chosen entry's id, unless
     * the popup is compact or no row was ever chosen.
     */
    public final void handleEvent(final int eventId, final Object button) {
        if (eventId == 2) {
            this.resetScroll();
        }
        if (eventId != 1 || this.compact || this.selectedIndex < 0) {
            return;
        }
        this.resetScroll();
        // Without an owner slot, a type 2 request carries pendingName; with one, a type 4 request
        // carries an empty name. Both use -1 as the last argument.
        if (GameData.localPlayer.ownerSlot == null) {
            ActionManager.getInstance().sendRequest((byte) 2,
                ((ClanImage) ClanImage.images.elementAt(this.selectedIndex)).id,
                this.pendingName, (byte) -1);
        } else {
            ActionManager.getInstance().sendRequest((byte) 4,
                ((ClanImage) ClanImage.images.elementAt(this.selectedIndex)).id,
                "", (byte) -1);
        }
    }
}
