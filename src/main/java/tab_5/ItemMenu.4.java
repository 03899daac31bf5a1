/*
 * Draws the scrollable list views of a menu. These are a party or friend list, a storage item
 * list, a map list and a per-tab player item list, plus a pop-up option panel under the selected
 * row. Each list method clips to the view rectangle at (originX, originY) of size listWidth by
 * viewHeight. It shifts the origin up by pageOffset to scroll, and paints rows of rowHeight,
 * pushing rows after the selection down by dragOffset so the selected row can grow to
 * selectedRowHeight. When the selected row is reached, drawOptions paints its panel, then the
 * caller restores translation and clip so later rows draw in list coordinates again. drawOptions
 * reads commandMenu, buttonLabels, lines and contentLimit, and rewrites barOffset and barHeight on
 * every call.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.Core;

public final class ItemMenu implements TutorialListener {
    public boolean enabled;
    public int listX;
    public int listY;
    public int width;
    public int height;
    private int rowHeight;
    private int columnWidth;
    public int targetOffset;
    public int pageOffset;
    private int maxScroll;
    private int clipOffsetX;
    /**
     * Loaded once, when the class is initialised, through Core.loadImage.
     */
    public static Image statImage = Core.loadImage("/gui/stat.png");
    public int menuType;
    public int tabIndex;
    public String[][] labelRows;
    public int[] counts;
    public int[] counters;
    public String[][] menuEntries;
    public int itemCount2;
    public ItemSlot[] items;
    public ItemSlot[] itemSlots;
    public ItemList friendItems;
    public ItemList menuItems;
    private static Image IMG_NORMAL_BG;
    private static Image IMG_SELECTED_BG;
    private static Image IMG_BOSS_BG;
    private static Image iconCache;
    public static Image backgroundImage;
    public static Image arrowImage;
    /**
     * Shared by all instances; it is the width of every row's background fill, independent of
     * listWidth.
     */
    public static int cellWidth;
    private int originX;
    private int originY;
    public int listWidth;
    private int viewHeight;
    /**
     * Row that gets the highlight colour, the taller fill, the accent font and the option panel;
     * rows with a larger index are shifted down by dragOffset.
     */
    private int selectedIndex;
    /**
     * Highlighted column in the party header row, or highlighted extra button in a selected chat
     * row.
     */
    private int commandIndex;
    public boolean active;
    public boolean hasSelection;
    public boolean isFriendMode;
    private boolean hadInertia;
    private int actionPhase;
    private String[][] detailRows;
    private String caption;
    public String title;
    private boolean chatDisabled;
    /**
     * Top y of the button bar under the option panel; drawOptions recomputes it on each call.
     */
    private int barOffset;
    /**
     * Horizontal gap between bar buttons, not a height: each button is 42 px wide and the gaps
     * share the remaining width.
     */
    private int barHeight;
    /**
     * Index of the bar button drawn with the selected background.
     */
    private int dragStart;
    /**
     * Extra pixels the selected row grows by; it widens that row's clip and shifts every following
     * row down.
     */
    private int dragOffset;
    private boolean closed;
    public boolean active2;
    private ItemList commandMenu;
    private String[][] buttonLabels;
    private ItemInfo2 detailData;
    private String[] lines;
    private int selectedRowHeight;
    /**
     * Panel width used to centre (contentLimit / 2) or right-align (contentLimit - 10) option text
     * lines.
     */
    private int contentLimit;
    /**
     * When set, the option panel is drawn 10 px lower.
     */
    private boolean pendingClose;

    /**
     * Row 0 is a header of detailRows columns and row 1 is a caption bar. Rows from 2 on are
     * entries taken at index row - 2 from items, from friend cards or from chat messages,
     * depending on active, isFriendMode and hasSelection.
     */
    private void drawPartyList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth,
        this.viewHeight);
        g.translate(-this.clipOffsetX, -this.pageOffset);
        g.setColor(0);

        // Left x of the centred header columns; for example, listWidth 200 with 3 columns of width
        // 60 gives originX + 100 - 90 = originX + 10.
        int l13 = this.originX
        + this.listWidth / 2 - detailRows.length * columnWidth / 2;

        // With exactly two rows there are only the header and caption, so the title is centred in
        // the view instead of entries. When hasSelection holds and menuItems has one element, help
        // lines are stacked 12 px apart around the centre as well; with 3 lines, the first sits 18
        // px above the centre.
        if (itemCount2 == 2) {
            Fonts.titleFont.drawText(g, title, this.originX
            + this.listWidth / 2, this.originY
            + 24 + this.viewHeight / 2
            - Fonts.lineFont.getHeight() / 2, 2);
            if (this.hasSelection && menuItems.size() == 1) {
                for (int k14 = 0;
                k14 < Strings.getHelpLines().length;
                k14++) {
                    Fonts.smallFont.drawText(g, Strings.getHelpLines()[k14],
                    this.originX
                    + this.listWidth / 2, this.originY
                    + 24 + this.viewHeight / 2
                    - Strings.getHelpLines().length
                    * 12 / 2 + k14 * 12, 2);
                }
            }
        }

        // Each row has an icon area starting at originX and a text area starting 24 px to its
        // right; i11 and k12 both start at the unshifted row top.
        for (int i14 = 0; i14 < itemCount2; i14++) {
            int l10 = this.originX;
            int i11 = this.originY + i14 * rowHeight;
            int j11 = rowHeight - 1;
            int j12 = this.originX + 24;
            int k12 = this.originY + i14 * rowHeight;
            int l12 = this.listWidth - 24;
            int i13 = rowHeight - 1;

            // skip rows outside the visible area
            if (k12 - this.pageOffset > this.originY + this.viewHeight
            || k12 - this.pageOffset < this.originY - rowHeight) {
                // The visibility test uses the row top before the dragOffset shift is added
                // further down.
                continue;
            }
            // Each header column is filled 23 px high; its text lines are drawn 11 px apart from
            // originY, which equals k12 for row 0.
            if (i14 == 0) {
                for (int j14 = 0;
                j14 < detailRows.length;
                j14++) {
                    g.setColor(j14 == commandIndex && i14 == this.selectedIndex
                    ? 0x6095
                    : 0xB1DFF2);
                    g.fillRect(l13 + j14
                    * columnWidth, k12, columnWidth - 1, 23);

                    for (int j15 = 0;
                    j15 < detailRows[j14].length;
                    j15++) {
                        // The selected font is used only when this column is commandIndex and the
                        // header row is the selected row.
                        Fonts font = !(j14 != commandIndex
                        || i14 != this.selectedIndex) ? Fonts.selectedFont
                        : Fonts.normalFont;
                        font.drawText(g, detailRows[j14][j15],
                        l13 + j14 * columnWidth
                        + columnWidth / 2, this.originY + j15
                        * 11, 2);
                    }
                }


                // Moving on here means the header row never gets an option panel.
                continue;
            } else if (i14 == 1) {
                // The caption row is filled across the full listWidth rather than cellWidth.
                g.setColor(i14 == this.selectedIndex
                ? 0x6095
                : 0xB1DFF2);
                g.fillRect(this.originX, k12, this.listWidth, i13);

                if (this.caption != null) {
                    Fonts font = !(i14 != this.selectedIndex)
                    ? Fonts.highlightFont : Fonts.smallFont;
                    font.drawText(g, this.caption, this.originX + 5, k12 + 6, 0);
                }
                if (this.isFriendMode) {
                    Fonts font = !(i14 != this.selectedIndex)
                    ? Fonts.highlightFont : Fonts.smallFont;
                    // Status text is right-aligned (anchor 1) 5 px from the right edge, opposite
                    // the left-aligned caption.
                    font.drawText(g, Strings.getStatusText(), this.originX + this.listWidth - 5, k12 + 6, 1);
                }
                continue;
            }

            Fonts font = Fonts.normalFont;
            if (i14 == this.selectedIndex) {
                // The selected row is filled to selectedRowHeight, while its clip is only
                // rowHeight - 1 + dragOffset high. This keeps the row and its panel within the
                // grown band.
                i13 = this.selectedRowHeight;
                font = Fonts.accentFont;
                g.setClip(2 + this.listX, k12, this.listWidth, j11 + this.dragOffset);
            }
            // Rows after the selection move down so the grown selected row does not overlap them.
            if (i14 > this.selectedIndex) {
                i11 += this.dragOffset;
                k12 += this.dragOffset;
            }
            g.setColor(i14 == this.selectedIndex
            ? 0x6095
            : 0xB1DFF2);
            g.fillRect(2 + this.listX, k12,
            cellWidth, i13);

            // items[0] belongs to row 2, so items must hold at least itemCount2 - 2 entries
            // whenever active is set.
            if (this.active) {
                if (items != null) {
                    // An empty array leaves the entry rows as bare backgrounds.
                    if (items.length == 0) {
                        continue;
                    }
                    if (items[i14 - 2] != null) {
                        if (items[i14 - 2].iconId >= 0) {
                            ImageCache.drawSmall(g, items[i14 - 2].iconId,
                            l10 + 12, i11 + j11 / 2, 0, 3, true);
                        } else {
                            // negative ids select a plain colour swatch
                            g.setColor(0);
                            // A negative iconId picks the swatch colour Palette.colors[-iconId],
                            // so -3 reads colors[3]. The 14x8 border is black unless that colour
                            // is 0, in which case the border turns white so the swatch stays
                            // visible.
                            if (Palette.colors[-items[i14 - 2].iconId] == 0) {
                                g.setColor(0xFFFFFF);
                            }
                            g.fillRect(l10 + 12 - 7 - 1, k12 - 1 + 8, 14, 8);
                            g.setColor(Palette.colors[-items[i14 - 2].iconId]);
                            g.fillRect(l10 + 12 - 7, k12 + 8, 12, 6);
                        }
                        font.drawText(g, items[i14 - 2].topText, j12 + 5, k12, 0);
                        font.drawText(g, items[i14 - 2].bottomText, j12 + 5, k12 + 11, 0);
                        // Right-aligned "value/maxValue", for example "5/10", 5 px inside the text
                        // area's right edge.
                        font.drawText(g, new StringBuffer(String.valueOf(items[i14 - 2].value)).append("/").append(items[i14 - 2].maxValue).toString(), j12 + l12 - 5, k12, 1);
                    }
                }
            } else if (this.isFriendMode) {
                // friendItems is preferred whenever it is non-null; otherwise the card comes from
                // menuItems, in both cases at row - 2.
                ItemInfo2 card = friendItems != null
                ? (ItemInfo2) friendItems.
                elementAt(i14 - 2)
                : (ItemInfo2) menuItems.
                elementAt(i14 - 2);
            // The card picture is built in two layers: a frame from entry table 59, then an
            // overlay from the table chosen by card.level. Both layers use the entry index
            // GameData.cardLayout[0][0][0] for image and offsets.
            EntryTable table = Core.
            entryTables[59];
            ImageCache.drawSmall(g,
            table.entries
            [GameData.cardLayout[0][0][0]].imageId,
            l10 + table.entries
            [GameData.cardLayout[0][0][0]].offsetX,
            i11 + 3 + table.entries
            [GameData.cardLayout[0][0][0]].offsetY,
            0, 0, true);
            table = Core.
            entryTables[card.level];
            ImageCache.drawSmall(g,
            table.entries
            [GameData.cardLayout[0][0][0]].imageId,
            l10 + table.entries
            [GameData.cardLayout[0][0][0]].offsetX,
            i11 + 3 + table.entries
            [GameData.cardLayout[0][0][0]].offsetY,
            0, 0, true);

            Fonts font2 = Fonts.smallFont;
            // Categories 0, 1 and 2 get their own colour for the name, and the selected row
            // switches to the highlight font; any other category keeps smallFont.
            if (card.category == 0) {
                font2 = i14 != this.selectedIndex
                ? Fonts.greenFont
                : Fonts.highlightFont;
            } else if (card.category == 1) {
                font2 = i14 != this.selectedIndex
                ? Fonts.warnFont
                : Fonts.highlightFont;
            } else if (card.category == 2) {
                font2 = i14 != this.selectedIndex
                ? Fonts.orangeFont
                : Fonts.highlightFont;
            }
            font2.drawText(g, card.name, j12 + 5, k12, 0);
            font.drawText(g, card.description, j12 + 5, k12 + 11, 0);
            // Rarity is formatted through MathUtil.formatNumber and right-aligned 3 px from the
            // text area's right edge.
            font.drawText(g, MathUtil.formatNumber(card.rarity), j12 + l12 - 3, k12, 1);
            } else if (this.hasSelection && ChatMessage.messages.size() != 0) {
                ChatMessage notif;
                (notif = (ChatMessage) ChatMessage.messages.
                elementAt(i14 - 2)).draw(g, l10, i11, i14 == selectedIndex);
                if (notif.extraLines != null) {
                    // Buttons are 40 px wide and right-aligned to end 2 px before the list's right
                    // edge. For example, listWidth 200 with 3 buttons starts at originX + 78, with
                    // centres at +98, +138 and +178.
                    int i16 = this.originX
                    + this.listWidth - 2
                    - notif.extraLines.length * 40;
                    for (int l16 = 0;
                    l16 < notif.extraLines.length;
                    l16++) {
                        // Only within the selected row can a button show the selected image, and
                        // only the one at commandIndex.
                        if (i14 == selectedIndex) {
                            if (l16 == commandIndex) {
                                g.drawImage(GameConstants.selectedButtonImage,
                                i16 + l16 * 40 + 20, k12 + i13 / 2, 3);
                                Fonts.normalFont.drawText(g, notif.extraLines[l16],
                                i16 + l16 * 40 + 20, k12 + 6, 2);
                            } else {
                                g.drawImage(GameConstants.buttonImage,
                                i16 + l16 * 40 + 20, k12 + i13 / 2, 3);
                                Fonts.normalFont.drawText(g, notif.extraLines[l16],
                                i16 + l16 * 40 + 20, k12 + 6, 2);
                            }
                        } else {
                            g.drawImage(GameConstants.buttonImage,
                            i16 + l16 * 40 + 20, k12 + i13 / 2, 3);
                            Fonts.normalFont.drawText(g, notif.extraLines[l16],
                            i16 + l16 * 40 + 20, k12 + 6, 2);
                        }
                    }
                }
            }
			// After the panel, the origin is reset to absolute and then set to listX -
			// clipOffsetX. The clip is first widened and then narrowed to the view, and the scroll
			// translation is re-applied so the following rows draw in list coordinates.
			if (i14 == this.selectedIndex) {
                    drawOptions(g, 2 + this.listX,
                    k12 + rowHeight - 1);
                    g.translate(-g.getOriginX(), -g.getOriginY());
                    g.translate(-this.clipOffsetX, 0);
                    g.translate(this.listX, 0);
                    g.setClip(-1000, -1000, 2000, 2000);
                    g.setClip(this.originX, this.originY,
                    this.listWidth, this.viewHeight);
                    g.translate(0, -this.pageOffset);
            }
        }
        // Leaves the graphics origin at zero for whatever draws next.
        g.translate(-g.getOriginX(), -g.getOriginY());
        // the results of these comparisons are not used
        if (this.pageOffset <= 24 || itemCount2 <= 0) {
            equals(Core.currentItem);
        }
        if (this.pageOffset >= this.maxScroll || itemCount2 <= 0) {
            equals(Core.currentItem);
        }
    }

    /**
     * Lists GameData.storageSlots directly, so the row count is that array's length rather than
     * itemCount2. The selected row gets drawRowDetail instead of the option panel.
     */
    private void drawItemList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth,
        this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);

        for (int k10 = 0;
        k10 < GameData.storageSlots.length;
        k10++) {
            int j10 = this.originX;
            int k10_ = this.originY + k10 * rowHeight;
            int k11 = rowHeight - 1;
            // Text starts 32 px right of the row's left edge, leaving room for the 16 px-centred
            // icon.
            int l11 = this.originX + 32;
            int j12 = this.originY + k10 * rowHeight;
            int k12 = rowHeight - 1;

            Fonts font = Fonts.normalFont;
            if (k10 == this.selectedIndex) {
                k12 = this.selectedRowHeight;
                font = Fonts.highlightFont;
                g.setClip(2 + this.listX, j12, this.listWidth,
                k11 + this.dragOffset);
            }

            if (k10 > this.selectedIndex) {
                k10_ += this.dragOffset;
                j12 += this.dragOffset;
            }

            g.setColor(k10 == this.selectedIndex
            ? 0x6095
            : 0xB1DFF2);
            g.fillRect(2 + this.listX, j12,
            cellWidth, k12);

            if (GameData.storageSlots[k10] != null) {
                ImageCache.drawSmall(g, GameData.storageSlots[k10].info.icon,
                j10 + 16, k10_ + k11 / 2, 0, 3, true);
                // Category 5 items get their name indented a further 7 px.
                int j13 = GameData.storageSlots[k10].info.category != 5
                ? 0 : 7;
                // The name carries a " +value" suffix only when value is positive, for example
                // "Sword" with value 3 becomes "Sword +3".
                font.drawText(g, new StringBuffer(String.valueOf(GameData.storageSlots[k10].info.name)).append(GameData.storageSlots[k10].value > 0 ? (" +" + GameData.storageSlots[k10].value) : "").toString(), l11 + 5 + j13, j12 + 5, 0);

                // A stack count is shown only for more than one item, unlike the card list, which
                // shows any positive count.
                if (GameData.storageSlots[k10].count > 1) {
                    Fonts.accentFont.drawTextWithBase(g, new StringBuffer(String.valueOf(GameData.storageSlots[k10].count)).toString(), j10 + 21, k10_ + 10, 0, Fonts.normalFont);
                }
            }
            if (k10 == this.selectedIndex) {
                    // Passed the shifted row top, so the detail lines up with the grown selected
                    // row.
                    drawRowDetail(g, j12, GameData.storageSlots[k10]);
            }
        }
    }

    /**
     * Lists map entries from MapManager.mapFiles with their size; in game mode 4 the rows are
     * mapped onto the boss maps instead of the first maps.
     */
    private void drawMonsterList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth,
        this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);

        for (int l10 = 0; l10 < this.itemCount2; l10++) {
            int k10 = this.originX;
            int l10_ = rowHeight - 1;
            int j11 = this.originY + l10 * rowHeight;
            int k11 = rowHeight - 1;
            Fonts font = Fonts.normalFont;
            if (l10 == this.selectedIndex) {
                k11 = this.selectedRowHeight;
                font = Fonts.accentFont;
                g.setClip(2 + this.listX, j11, this.listWidth,
                l10_ + this.dragOffset);
            }
            if (l10 > this.selectedIndex) {
                j11 += this.dragOffset;
            }
            g.setColor(l10 == this.selectedIndex
            ? 0x6095
            : 0xB1DFF2);
            g.fillRect(2 + this.listX, j11,
            cellWidth, k11);

            // boss maps sit at the end of the list
            int k13 = 0;
            // Counts maps whose name starts with "Boss"; the count is redone for every row.
            for (int l13 = 0;
            l13 < MapManager.mapFiles.size();
            l13++) {
                MapEntry world;
                if ((world = (MapEntry)MapManager.mapFiles
                .elementAt(l13)).name.
                startsWith("Boss")) {
                    k13++;
                }
            }
            // In game mode 4 the row index is offset into the last k13 entries. For example, with
            // 10 maps of which 3 are boss maps, row 0 reads index 7 and row 2 reads index 9.
            MapEntry world = (MapEntry) MapManager.mapFiles
            .elementAt(RoomInfoScreen.gameMode != 4
            ? l10
            : MapManager.mapFiles.size()
            - k13 + l10);
            font.drawText(g, world.name, k10 + 5, j11 + 5, 0);
            // Right-aligned size text built as widthTiles + "m x" + heightTiles + "m".
            font.drawText(g, new StringBuffer(String.valueOf(world.widthTiles)).append("m x").append(world.heightTiles).append("m").toString(), k10 + this.listWidth - 5, j11 + 5, 1);
            if (l10 == this.selectedIndex) {
            
                    // Same panel and coordinate restore as the party list, so later rows are
                    // unaffected by drawOptions' own clip changes.
                    drawOptions(g, 2 + this.listX,
                    j11 + rowHeight - 1);
                    g.translate(-g.getOriginX(), -g.getOriginY());
                    g.translate(-this.clipOffsetX, 0);
                    g.translate(this.listX, 0);
                    g.setClip(-1000, -1000, 2000, 2000);
                    g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
                    g.translate(0, -this.pageOffset);
            }
        }
    }

    /**
     * j and k are the panel's top-left corner, just below the selected row. Nothing is drawn
     * unless active2 is set. Type 11 draws nothing, type 17 draws a map preview with a button bar,
     * and every other type draws the text lines plus a button bar.
     */
    private void drawOptions(Graphics2 g, int j, int k) {
        if (this.pendingClose) {
            k += 10;
        }
        // The pendingClose shift is applied before this check but only matters if drawing
        // continues.
        if (!this.active2) {
            return;
        }
        switch (menuType) {
            case 11:
                return;

            // The map is picked with the same boss offset rule as drawMonsterList, so the preview
            // matches the selected row.
            case 17:
                int k3 = 0;
                for (int l3 = 0; l3 < MapManager.mapFiles.size(); l3++) {
                    MapEntry mapEntry;
                    if ((mapEntry = (MapEntry) MapManager.mapFiles.
                    elementAt(l3)).name.startsWith("Boss")) {
                        k3++;
                    }
                }
                MapEntry _world = (MapEntry) MapManager.mapFiles.
                elementAt(RoomInfoScreen.gameMode != 4
                ? this.selectedIndex : MapManager.mapFiles.
                size()
                - k3 + this.selectedIndex);
                // A 100x50 frame centred on width / 2; the clip then narrows to its 96x46 interior
                // so the preview image stays inside the frame.
                drawFrame(g, j
                + (this.width >> 1) - 50, k, 100, 50, 0xFFFFFF, false);
                g.setClip(j + (this.width >> 1) - 48, k + 2, 96, 46);
                ImageCache.drawSmall(g, _world.pixelOffset,
                j + (this.width >> 1), k + 25, 0, 3, false);
                // pageOffset is added because the caller's scroll translation is still active;
                // this restores the view clip in translated coordinates.
                g.setClip(this.originX, this.originY
                + this.pageOffset, this.listWidth, this.viewHeight);
                // The button bar starts 12 px below the 50 px frame.
                this.barOffset = k + 50 + 12;
                Graphics2 g2 = g;
                ItemMenu j3 = this;
                int l3;
                if (j3.commandMenu != null && (l3 = j3.commandMenu.
                size()) != 0) {
                    // Gaps split what the buttons leave of width: width 200 with 3 buttons gives
                    // (200 - 126) / 4 = 18, so buttons start at x 18, 78 and 138.
                    j3.barHeight = (j3.width - l3 * 42) / (l3 + 1);
                    int j4 = j3.barHeight;
                    for (int button = 0; button < l3; button++) {
                        if (button == j3.dragStart) {
                            g2.drawImage(IMG_SELECTED_BG,
                            j4, j3.barOffset, 0);
                        } else {
                            g2.drawImage(IMG_NORMAL_BG,
                            j4, j3.barOffset, 0);
                        }
                        // Multi-line labels are drawn 10 px apart from barOffset + 2; single-line
                        // labels sit at barOffset + 8; all are centred on the button's 21 px
                        // midpoint.
                        if (j3.buttonLabels[button].length != 1) {
                            for (int k4 = 0;
                            k4 < j3.buttonLabels[button].length;
                            k4++) {
                                Fonts.lineFont.drawText(g2,
                                j3.buttonLabels[button][k4],
                                j4 + 21, j3.barOffset + k4
                                * 10 + 2, 2);
                            }
                        } else {
                            Fonts.lineFont.drawText(g2,
                            j3.buttonLabels[button][0], j4
                            + 21, j3.barOffset
                            + 8, 2);
                        }
                        j4 = j4 + j3.barHeight + 42;
                    }
                }
                return;
        }
        // Text lines are drawn only when the panel corner is at positive coordinates.
        if (this.lines != null) {
            int k2 = j;
            int l2x = k;
            // Panel width used for the separators and for the button spacing below.
            int i3 = this.contentLimit + 2;

            if (k2 > 0 && l2x > 0) {
                // Style of the current line; it stays set across lines until another "|style|"
                // line changes it, and -1 means the plain line font.
                int j3 = -1;
                for (int l3 = 0;
                l3 < this.lines.length;
                l3++) {
                    // A line starting with "--" becomes a 1 px white rule, inset 10 px on each
                    // side, at the middle of its 12 px line slot.
                    if (this.lines[l3].startsWith("--")) {
                        g.setColor(0xFFFFFF);
                        g.fillRect(j + 10, k + 3
                        + l3 * 12 + 6, i3 - 20, 1);
                    } else {
                        Fonts font = Fonts.lineFont;
                        String s = this.lines[l3];
                        int anchor = 2;
                        // "|style|text" or "|style|anchor|text"; the style carries over to later lines
                        if (this.lines[l3].
                        startsWith("|")) {
                            String as[];
                            if ((as = MathUtil.splitString(this.
                            lines[l3], "|", 0)).length == 3) {
                                s = as[2];
                            }
                            if (as.length == 4) {
                                s = as[3];
                                anchor = Integer.
                                parseInt(as[2]);
                            }
                            // The style field must be an integer, since parseInt throws
                            // NumberFormatException otherwise; with a 4-part line, the anchor
                            // field must be an integer too.
                            j3 = Integer.parseInt(as[1]);
                        }
                        // font is reset to lineFont for each line, so style 6 or any unlisted
                        // style draws in lineFont.
                        switch (j3) {
                            case -1:
                                font = Fonts.lineFont;
                                break;

                            case 0:
                                font = Fonts.selectedFont;
                                break;

                            case 1:
                                font = Fonts.warnFont;
                                break;

                            case 2:
                                font = Fonts.dangerFont;
                                break;

                            case 3:
                                font = Fonts.accentFont;
                                break;

                            case 4:
                                font = Fonts.hintFont;
                                break;

                            case 5:
                                font = Fonts.infoFont;
                                break;

                            case 7:
                                font = Fonts.greenFont;
                                break;
                        }
                        // Anchor 2 centres at contentLimit / 2, anchor 1 right-aligns at
                        // contentLimit - 10, and any other anchor left-aligns 10 px in.
                        if (anchor == 2) {
                            font.drawText(g, s,
                            j + this.contentLimit
                            / 2, k + 3 + l3
                            * 12, anchor);
                        } else if (anchor == 1) {
                            font.drawText(g, s,
                            j + this.contentLimit
                            - 10, k + 3
                            + l3 * 12,
                            anchor);
                        } else {
                            font.drawText(g, s,
                            j + 10, k + 3 + l3
                            * 12, anchor);
                        }
                    }
                }
                Graphics2 g2 = g;
                ItemMenu j2 = this;
                // The bar starts 8 px below the last text line; for example, 4 lines with k = 100
                // give 100 + 48 + 8 = 156.
                this.barOffset = l2x + this.lines.length * 12 + 8;
                // commandMenu.size() is called without a null check here, unlike in case 17; l2x
                // now holds the button count.
                l2x = j2.commandMenu.size();
                // For example, contentLimit 198 gives i3 = 200, and 2 buttons give a gap of (200 -
                // 84) / 3 = 38, so the buttons sit at j + 38 and j + 118.
                j2.barHeight = (i3 - l2x * 42) / (l2x + 1);
                int k4 = k2 + j2.barHeight;
                for (k2 = 0; k2 < l2x; k2++) {
                    // For menu type 22 with chatDisabled set, every button uses the boss
                    // background, overriding the selected highlight.
                    if (j2.menuType == 22) {
                        if (j2.chatDisabled) {
                            g2.drawImage(IMG_BOSS_BG,
                            k4, j2.barOffset, 0);
                        } else if (k2 == j2.dragStart) {
                            g2.drawImage(IMG_SELECTED_BG,
                            k4, j2.barOffset, 0);
                        } else {
                            g2.drawImage(IMG_NORMAL_BG,
                            k4, j2.barOffset, 0);
                        }
                    } else if (k2 == j2.dragStart) {
                        g2.drawImage(IMG_SELECTED_BG,
                        k4, j2.barOffset, 0);
                    } else {
                        g2.drawImage(IMG_NORMAL_BG,
                        k4, j2.barOffset, 0);
                    }
                    if (j2.buttonLabels[k2].length != 1) {
                        for (int l4 = 0;
                        l4 < j2.buttonLabels[k2].length;
                        l4++) {
                            Fonts.lineFont.drawText(g2,
                            j2.buttonLabels[k2][l4],
                            k4 + 21,
                            j2.barOffset + l4 * 10 + 2, 2);
                        }
                    } else {
                        Fonts.lineFont.drawText(g2,
                        j2.buttonLabels[k2][0], k4
                        + 21, j2.barOffset + 8, 2);
                    }
                    k4 = k4 + j2.barHeight
                    + 42;
                }
            }

        }
    }

    /**
     * Overscroll hints are drawn before the scroll translation, so they stay at fixed view
     * positions. Rows come from GameData.playerItems[tabIndex], and tabIndex also indexes counts.
     */
    private void drawCardList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth,
        this.viewHeight);
        // Hints show only when this menu equals Core.currentItem, counts[tabIndex] is above 1 and
        // Core.showHints is on. Pulling past the top by more than 50 px shows the indicator, and a
        // smaller pull shows the top hint text; past maxScroll the same rule applies at the
        // bottom.
        if (equals(Core.currentItem)
        && this.counts[this.tabIndex] > 1
        && Core.showHints) {
            if (this.pageOffset < -50) {
                Core.drawIndicator(this.originX
                + this.listWidth / 2, this.originY
                + 30, g);
            } else if (this.pageOffset < 0) {
                Fonts.normalFont.drawText(g, Strings.
                getHintTop(),
                this.originX
                + this.listWidth / 2, this.originY
                + 15, 2);
            } else if (this.maxScroll >= 0) {
                if (this.pageOffset > this.maxScroll + 50) {
                    Core.drawIndicator(this.originX
                    + this.listWidth / 2, this.originY
                    + this.viewHeight
                    - 30, g);
                } else if (this.pageOffset > this.maxScroll) {
                    Fonts.normalFont.drawText(g, Strings.
                    getHintBottom(),
                    this.originX
                    + this.listWidth / 2, this.originY
                    + this.viewHeight - 25, 2);
                }
            }
        }
        g.translate(0, -this.pageOffset);
        g.setColor(0);

        // These early exits happen after the translation, so the origin stays shifted by
        // pageOffset.
        if (GameData.playerItems[this.tabIndex] == null) {
            return;
        }
        if (GameData.playerItems[this.tabIndex].length == 0) {
            return;
        }
        // itemCount2 may exceed the tab's array length; such rows and rows holding null get only
        // their background.
        for (int i_ = 0; i_ < this.itemCount2; i_++) {
            Fonts font;
            int k3;
            Item item;
            int i4 = this.originX;
			int i4_ = this.originY + i_ * rowHeight;
			int i4__ = rowHeight - 1;
			int k4 = this.originX + 28;
			int i5 = this.originY + i_ * rowHeight;
			int k5 = this.listWidth - 28;
			int j6 = rowHeight - 1;
			font = Fonts.normalFont;
			if (i_ == this.selectedIndex) {
				j6 = this.selectedRowHeight;
				font = Fonts.accentFont;
				g.setClip(2 + this.listX, i5, this.listWidth, i4__ + this.dragOffset);
			}
			if (i_ > this.selectedIndex) {
				i4_ += this.dragOffset;
				i5 += this.dragOffset;
			}
			g.setColor(i_ == this.selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + this.listX, i5, cellWidth, j6);
			if (i_ < GameData.playerItems[this.tabIndex].length 
			&& (item = GameData.playerItems[this.tabIndex][i_]) != null && item.info != null) {
				// Category 5 icons move 5 px right, and their names move a further 12 px (7 + 5).
				ImageCache.drawSmall(g, item.info.icon, i4 + 14 + (item.info.category == 5 ? 5 : 0), i4_ + i4__ / 2, 0, 3, true);
				k3 = item.info.category != 5 ? 0 : 7;
			font.drawText(g, item.info.name, k4 + 5 + k3 + (item.info.category == 5 ? 5 : 0), i5 + 5, 0);
			if (item.count > 0) {
				Fonts.accentFont.drawTextWithBase(g, new StringBuffer(String.valueOf(item.count)).toString(), i4 + 23, i4_ + 10, 0, Fonts.normalFont);
			}
				// level1 shows text1 with backgroundImage on the first line. level2 adds text2
				// with arrowImage on a second line at +22, but only on the selected row; with
				// level1 at 0, text2 takes the first line.
				if (item.level1 > 0) {
					Fonts.accentFont.drawTextWithBase(g, item.text1, k4 + k5 - 22, i5 + 7, 1, Fonts.normalFont);
                    g.drawImage(backgroundImage, k4 + k5 - 19, i5 + 5, 0);
					if (item.level2 > 0 && this.selectedIndex == i_) {
						Fonts.accentFont.drawTextWithBase(g, item.text2, k4 + k5 - 22, i5 + 22, 1, Fonts.normalFont);
                        g.drawImage(arrowImage, k4 + k5 - 19, i5 + 21, 0);
					}
				} else if (item.level2 > 0) {
					Fonts.accentFont.drawTextWithBase(g, item.text2, k4 + k5 - 22, i5 + 7, 1, Fonts.normalFont);
                    g.drawImage(arrowImage, k4 + k5 - 19, i5 + 6, 0);
				}
            } else {
                // An empty selected row still had its clip narrowed above, so the view clip is
                // restored, with pageOffset added for the active translation; no panel is drawn.
                if (i_ == this.selectedIndex) {
                    g.setClip(this.originX, this.originY
                    + this.pageOffset, this.listWidth, this.viewHeight);
                }
                continue;
            }

            // Same panel and restore sequence as the other lists, so later rows draw in list
            // coordinates.
            if (i_ == this.selectedIndex) {
                    drawOptions(g, 2 + this.listX,
                    i5 + rowHeight - 1);
                    g.translate(-g.getOriginX(), -g.getOriginY());
                    g.translate(-this.clipOffsetX, 0);
                    g.translate(this.listX, 0);
                    g.setClip(-1000, -1000, 2000, 2000);
                    g.setClip(this.originX, this.originY,
                    this.listWidth, this.viewHeight);
                    g.translate(0, -this.pageOffset);
            }
        }
    }

	}
