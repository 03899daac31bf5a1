/*
 * Paints a framed menu panel whose title and list body are both chosen by the integer `mode` and,
 * within a mode, by `tabIndex`. `draw` sets a base transform from `scrollX` and `cursorRow`,
 * paints the frame, a mode-specific header, a currency bar and the tab bar, then hands off to one
 * list painter. The three list painters shown share a layout: clip to the
 * `originX`/`originY`/`viewWidth`/`viewHeight` viewport, shift up by `scrollY`, and stack rows of
 * `rowHeight`. The selected row grows by `focusGap` and pushes later rows down. After each detail
 * block the base transform and clip are rebuilt. Selection, counts and list arrays must be filled
 * in before `draw` runs.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.MyMidlet;

public final class GameMenuScreen implements CommandListener2 {
    /**
     * `draw` uses this as the panel's horizontal offset: the graphics are translated by it and the
     * frame and titles are placed relative to it.
     */
    public int cursorRow;
    public int cursorRow2;
    /**
     * Panel width; titles are centred at `cursorRow + width/2`, and right-aligned header text sits
     * at `width - 5`.
     */
    public int width;
    /**
     * Used as the panel height: the frame fills this many pixels and the currency bar sits in its
     * last 20 pixels.
     */
    public int contentWidthExtra;
    /**
     * Height of one list row; row `i` starts at `originY + i * rowHeight` before any focus shift.
     */
    private int rowHeight;
    public int scrollOffset;
    /**
     * Vertical list scroll subtracted by the list painters; values below 0 or above `maxScroll`
     * show paging hints in the clan shop list.
     */
    public int scrollY;
    private int maxScroll;
    /**
     * The confirm button is painted only while `scrollX` equals this value.
     */
    private int scrollBase;
    /**
     * Horizontal shift subtracted in the base transform before `cursorRow` is added.
     */
    private int scrollX;
    /**
     * Loaded once when the class is initialised, through `GameCanvas.loadImage`.
     */
    public static Image statBarImage = tab_3.coreLG.GameCanvas.loadImage("/gui/stat.png");
    public int mode;
    public int tabIndex;
    public String[][] itemNames2;
    /**
     * Per-tab page totals; the title adds a page suffix only when the value for the current tab is
     * above 1.
     */
    public int[] itemCounts;
    /**
     * Per-tab current page, zero-based, so it is shown plus one.
     */
    public int[] itemLevels;
    public String[][] descTable;
    public String[][][] detailTable;
    public int itemCount;
    /**
     * Clan shown in the tab 1 header of mode 21 when `dirty` is set.
     */
    private EquipSlot pendingItem;
    public EquipSlot[] slotsA;
    public EquipSlot[] itemSlots;
    public MenuList attributes;
    public MenuList fallbackEntries;
    /**
     * Shop rows with coin and gem prices for tab 2 of mode 21; a null array shows the empty-list
     * text.
     */
    public Item[] equipped;
    /**
     * Team item rows for tab 3 of mode 21; when null the header asks the player to buy and rows
     * show no content.
     */
    public Item[] equipItems;
    private Button confirmButton;
    public static Image arrowImage;
    public static Image diamondIcon;
    public byte currentPage;
    public byte pageCount;
    /**
     * Width of every row's background bar, shared by all instances.
     */
    public static int cellWidth;
    private int originX;
    private int originY;
    public int viewWidth;
    private int viewHeight;
    /**
     * Index of the highlighted row; rows after it are drawn `focusGap` pixels lower.
     */
    private int selectedIndex;
    public boolean hasDetail;
    public boolean detailMode;
    /**
     * When null, tab 0 of mode 21 shows the clan list instead of the clan menu.
     */
    private String[][] buttonLabels;
    /**
     * Extra height given to the selected row to fit its detail block.
     */
    private int focusGap;
    private boolean dirty2;
    public ColorPickerMenu confirmDialog;
    private MenuList friendList;
    /**
     * Height of the selected row's background bar, used in place of `rowHeight - 1`.
     */
    private int selectedRowHeight;
    /**
     * Switches the clan list from `itemSlots` rows to `ItemData2` rows and changes the tab 1
     * header.
     */
    public boolean dirty;

    public final void draw(Graphics2 g) {
        // reset to the screen origin, then shift to the panel
        g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
        g.translate(0 - this.scrollX, 0);
        g.translate(this.cursorRow, 0);
        // Opens the clip wide so a clip left by earlier painting cannot cut off the frame or
        // header.
        g.setClip(-1000, -1000, 2000, 2000);
        int left = this.cursorRow;
        int panelWidth = this.width;
        int panelHeight = this.contentWidthExtra;
        // panel frame
        g.setColor(16498);
        g.fillRect(left, 0, panelWidth, panelHeight);
        g.setColor(29357);
        g.fillRect(left + 1, 1, panelWidth - 2, panelHeight - 2);
        g.setColor(7852020);
        g.fillRect(left + 2, 2, panelWidth - 4, panelHeight - 4);
        // title bar
        Graphics2 g2 = g;
        GameMenuScreen gm = this;
        g2.setColor(40416);
        // Title strip from y 30, 28 pixels tall, inset one pixel from each side of the panel.
        g2.fillRect(gm.cursorRow + 1, 30, gm.width - 2, 28);
        Graphics2 g3 = g;
        GameMenuScreen gm2 = this;
        // Each case draws a centred title at y 38, anchor 2; modes without a case, or a case whose
        // condition fails, draw no title.
        switch (gm2.mode) {
            case 0:
            case 1: {
                // Tabs below `weaponTable.length` are item categories. For example, `itemLevels` 0
                // with `itemCounts` 3 appends " (Trang 1/3)"; a single-page category gets no
                // suffix.
                if (gm2.tabIndex <= GameData.weaponTable.length - 1) {
                    String s1 = "Chọn một vật phẩm";
                    if (gm2.itemCounts[gm2.tabIndex] > 1) {
                        s1 = String.valueOf(s1) + " (Trang " + (gm2.itemLevels[gm2.tabIndex] + 1) + "/" + gm2.itemCounts[gm2.tabIndex] + ")";
                    }
                    Fonts.regular.drawString(g3, s1, gm2.cursorRow + (gm2.width >> 1), 38, 2);
                    break;
                }
                // Reached when `tabIndex` is at or past the category count; the body dispatch
                // below draws equipment when `tabIndex` equals that count.
                Fonts.regular.drawString(g3, "Trang bị", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 2:
            case 4:
            case 5: {
                Fonts.regular.drawString(g3, "Chọn một vật phẩm", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 7: {
                Fonts.regular.drawString(g3, "Chọn tiềm năng", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 8: {
                Fonts.regular.drawString(g3, "Chọn phòng để chơi", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 9: {
                // Mode 9 switches its title when `friendList` has no entries.
                if (gm2.friendList.size() == 0) {
                    Fonts.regular.drawString(g3, "Chưa có bạn bè", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                    break;
                }
                Fonts.regular.drawString(g3, "Chọn người chơi", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 10: {
                Fonts.regular.drawString(g3, "Chọn người chơi", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 11: {
                Fonts.regular.drawString(g3, "Chọn nhiệm vụ", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 12: {
                Fonts.regular.drawString(g3, "Chọn đội", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 13: {
                Fonts.regular.drawString(g3, "Chọn thành viên", gm2.width >> 1, 38, 2);
                break;
            }
            case 14: {
                Fonts.regular.drawString(g3, "Chọn mệnh giá", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 16: {
                if (gm2.tabIndex == 0) {
                    Fonts.regular.drawString(g3, "Chọn một vật phẩm", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                }
                break;
            }
            case 17: {
                Fonts.regular.drawString(g3, "Chọn map", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            case 18: {
                Fonts.regular.drawString(g3, "Bảng xếp hạng", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            // Clan header: each of tabs 0 to 3 has its own block, and text is placed at y 32/44 or
            // centred near y 35.
            case 21: {
                if (gm2.tabIndex == 0) {
                    Graphics2 g4 = g3;
                    GameMenuScreen gm3 = gm2;
                    if (gm2.tabIndex == 0) {
                        // Without a clan icon, tab 0 shows the no-clan text. With `hasDetail`
                        // clear, `detailMode` picks between a name-plus-scrolling-description view
                        // and a name/level/score/members view. With `hasDetail` set, a message is
                        // shown instead.
                        if (GameData.instance.icon == null) {
                            Fonts.TextWrapper.drawString(g4, Strings.noClanText(), gm3.viewWidth / 2, 36, 2);
                        } else if (!gm3.hasDetail) {
                            if (!gm3.detailMode) {
                                EquipSlot slot;
                                if ((slot = GameData.instance.icon) != null) {
                                    Fonts.TextWrapper.drawString(g4, slot.name, gm3.width / 2, 32, 2);
                                    // The description scrolls inside a box `viewWidth - 5` wide
                                    // and one row high.
                                    TextScroller.drawScrollingText(g4, slot.description, 0, 44, gm3.viewWidth - 5, gm3.rowHeight, Fonts.regular);
                                }
                            } else {
                                EquipSlot slot = GameData.instance.icon;
                                Fonts.TextWrapper.drawString(g4, slot.name, 5, 32, 0);
                                // Anchor 1 right-aligns at `width - 5`, opposite the left-aligned
                                // name at x 5.
                                Fonts.regular.drawString(g4, String.valueOf(Strings.levelLabel()) + " " + slot.level, gm3.width - 5, 32, 1);
                                Fonts.regular.drawString(g4, String.valueOf(Strings.scoreLabel()) + ": " + slot.score, 5, 44, 0);
                                Fonts.highlight.drawString(g4, String.valueOf(slot.memberCount) + "/" + slot.maxMembers, gm3.width - 5, 44, 1);
                            }
                        } else if (gm3.selectedIndex >= 2 && gm3.selectedIndex <= gm3.itemCount - 1) {
                            MathUtil.noOp();
                            MessageEntry messageEntry;
                            (messageEntry = (MessageEntry) MessageEntry.messages.elementAt(gm3.selectedIndex - 2)).paint(g4, 5, 32, true);
                        }
                    }
                }
                if (gm2.tabIndex == 1) {
                    Graphics2 g4 = g3;
                    GameMenuScreen gm3 = gm2;
                    // Shows the list hint until a pending clan is chosen, then that clan's name,
                    // score and member count.
                    if (!gm2.dirty) {
                        Fonts.TextWrapper.drawString(g4, Strings.clanListHint(), gm3.width / 2, 37, 2);
                    } else {
                        EquipSlot pending = gm3.pendingItem;
                        Fonts.TextWrapper.drawString(g4, pending.name, 5, 32, 0);
                        Fonts.regular.drawString(g4, String.valueOf(Strings.scoreLabel()) + ": " + pending.score, 5, 44, 0);
                        Fonts.highlight.drawString(g4, String.valueOf(pending.memberCount) + "/" + pending.maxMembers, gm3.width - 5, 44, 1);
                    }
                }
                if (gm2.tabIndex == 2) {
                    Graphics2 g4 = g3;
                    GameMenuScreen gm3 = gm2;
                    Fonts.TextWrapper.drawString(g4, GameData.instance.icon.name, 5, 32, 0);
                    Fonts.regular.drawString(g4, String.valueOf(Strings.levelLabel()) + ": " + GameData.instance.icon.level, 5, 44, 0);
                    // Page shown one-based, so `currentPage` 0 with `pageCount` 4 reads "1/4".
                    Fonts.highlight.drawString(g4, String.valueOf(Strings.pageLabel()) + " " + (gm3.currentPage + 1) + "/" + gm3.pageCount, gm3.width - 5, 44, 1);
                }
                if (gm2.tabIndex == 3) {
                    Graphics2 g4 = g3;
                    GameMenuScreen gm3 = gm2;
                    // With no team items the header shows a purchase prompt and leaves the switch
                    // at once.
                    if (gm2.equipItems == null) {
                        Fonts.TextWrapper.drawString(g4, "Vật phẩm hỗ trợ đội", 5, 32, 0);
                        Fonts.regular.drawString(g4, "Vui lòng mua tại cửa hàng", 5, 44, 0);
                        break;
                    }
                    Fonts.TextWrapper.drawString(g4, "Vật phẩm hỗ trợ đang dùng", gm3.width / 2, 35, 2);
                }
                break;
            }
            case 22: {
                Fonts.regular.drawString(g3, "Hoàn thành nhiệm vụ để nhận thưởng", gm2.cursorRow + (gm2.width >> 1), 38, 2);
                break;
            }
            default:
                break;
        }
        // currency bar
        Graphics2 g4 = g;
        GameMenuScreen gm3 = this;
        g4.setColor(218230);
        g4.fillRect(gm3.cursorRow + 1, gm3.contentWidthExtra - 20, gm3.width - 2, 19);
        g4.drawImage(arrowImage, gm3.cursorRow + 21, gm3.contentWidthExtra - 10, 3);
        g4.drawImage(diamondIcon, gm3.cursorRow + 110, gm3.contentWidthExtra - 11, 3);
        Fonts.smallFont.drawString(g4, MyMidlet.player.goldText, gm3.cursorRow + 34, gm3.contentWidthExtra - Fonts.smallFont.getHeight() / 2 - 10, 0);
        Fonts.smallFont.drawString(g4, MyMidlet.player.gemText, gm3.cursorRow + 123, gm3.contentWidthExtra - Fonts.smallFont.getHeight() / 2 - 10, 0);
        drawTabBar(g);
        // Body dispatch; what `tabIndex` selects differs per mode. Modes 19 and 20 use separate
        // ifs, so only the matching tab paints.
        switch (this.mode) {
            case 0:
            case 1: {
                if (tabIndex == GameData.weaponTable.length) {
                    drawEquipment(g);
                    break;
                }
                drawInventoryPage(g);
                break;
            }
            case 2: {
                if (tabIndex == 0) {
                    drawSelectableItems(g);
                    break;
                }
                drawItemList(g);
                break;
            }
            case 4: {
                drawEquipment(g);
                break;
            }
            case 5: {
                if (tabIndex == 0) {
                    drawSelectableItems(g);
                    break;
                }
                if (tabIndex == 1) {
                    drawItemList(g);
                    break;
                }
                if (tabIndex == 2) {
                    drawEquipment(g);
                }
                break;
            }
            case 6: {
                drawInfoPanel(g);
                break;
            }
            case 7: {
                drawPotentials(g);
                break;
            }
            case 8: {
                drawRooms(g);
                break;
            }
            case 9:
            case 10: {
                drawPlayers(g);
                break;
            }
            case 15: {
                drawSpecialList(g);
                break;
            }
            case 16: {
                if (tabIndex == 0) {
                    drawItemList(g);
                    break;
                }
                drawItemDetails(g);
                break;
            }
            case 17: {
                drawMaps(g);
                break;
            }
            case 18: {
                drawRanking(g);
                break;
            }
            case 19: {
                if (tabIndex == 0) {
                    drawStatsTab(g);
                }
                if (tabIndex == 1) {
                    drawSkillsTab(g);
                }
                break;
            }
            case 20: {
                if (tabIndex == 0) {
                    drawStatsTab(g);
                }
                if (tabIndex == 1) {
                    drawSkillsTab(g);
                }
                if (tabIndex == 2) {
                    drawEquipment(g);
                }
                break;
            }
            case 21: {
                if (tabIndex == 0) {
                    // Tab 0 shows the menu only when button labels exist, otherwise the clan list
                    // used by tab 1.
                    if (buttonLabels == null) {
                        drawClanList(g);
                    } else {
                        drawClanMenu(g);
                    }
                }
                if (tabIndex == 1) {
                    drawClanList(g);
                }
                if (tabIndex == 2) {
                    drawClanShopItems(g);
                }
                if (tabIndex == 3) {
                    drawTeamItems(g);
                }
                break;
            }
            case 22: {
                drawQuestRewards(g);
                break;
            }
            default:
                break;
        }
        // After the overlay the translation is reset, so the confirm button and dialog are placed
        // in screen coordinates, unaffected by panel scroll.
        tab_3.coreLG.GameCanvas.paintOverlay(g);
        g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
        // Hides the confirm button while the panel is scrolled horizontally away from its rest
        // position.
        if (this.scrollX == this.scrollBase) {
            this.confirmButton.draw(g);
        }
        // The dialog is painted last so it covers everything else.
        if (this.confirmDialog != null && this.confirmDialog.isAnimating) {
            this.confirmDialog.paint(g);
        }
    }

    /**
     * Paints the team item rows inside the viewport. It shifts by `scrollY`, expands the selected
     * row and draws its detail, then restores the transform so the remaining rows keep the list
     * layout.
     */
    private void drawTeamItems(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
        // Checked before the scroll shift so the message stays centred in the viewport; it is
        // raised by half the large font height.
        if (this.itemCount == 0) {
            Fonts.emptyText.drawString(g, "Chưa có item đội", this.originX + this.viewWidth / 2, this.originY + this.viewHeight / 2 - Fonts.largeFont.getHeight() / 2, 2);
            return;
        }
        g.translate(0, -this.scrollY);
        g.setColor(0);
        // Example: with `originY` 60 and `rowHeight` 30, row 2 starts at 120; if `selectedIndex`
        // is 1 and `focusGap` is 20 it moves to 140.
        for (int i = 0; i < this.itemCount; i++) {
            int baseX = this.originX;
            int rowY = this.originY + i * this.rowHeight;
            int cellH = this.rowHeight - 1;
            int textX = this.originX + 32;
            int rowTop = this.originY + i * this.rowHeight;
            int barH = this.rowHeight - 1;
            Fonts textFont = Fonts.listText;
            // The selected row gets the taller bar and a clip covering its expanded area, so its
            // detail block cannot spill onto neighbours.
            if (i == this.selectedIndex) {
                barH = this.selectedRowHeight;
                textFont = Fonts.TextWrapper;
                g.setClip(2 + this.cursorRow, rowTop, this.viewWidth, cellH + this.focusGap);
            }
            // rows below the selection move down by the expanded height
            if (i > this.selectedIndex) {
                rowY += this.focusGap;
                rowTop += this.focusGap;
            }
            g.setColor(i == this.selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + this.cursorRow, rowTop, cellWidth, barH);
            if (this.equipItems != null) {
                // The icon is centred on the row (anchor 3) and moved 5 pixels left when the
                // quantity exceeds 1.
                SpriteCache.drawFrame(g, this.equipItems[i].template.iconId, baseX + 16 - (this.equipItems[i].quantity > 1 ? 5 : 0), rowY + cellH / 2, 0, 3, true);
                // Items of kind 5 have their text indented a further 7 pixels.
                int textOffset = this.equipItems[i].template.kind != 5 ? 0 : 7;
                // Upgrade level is appended only when positive, e.g. 3 gives " +3"; the second
                // line reads `options[1]`, so option arrays need at least two entries.
                textFont.drawString(g, String.valueOf(this.equipItems[i].template.name) + (this.equipItems[i].upgrade > 0 ? " +" + this.equipItems[i].upgrade : ""), textX + textOffset, rowTop, 0);
                if (this.equipItems[i].options != null) {
                    textFont.drawString(g, this.equipItems[i].options[1].getText(), textX + textOffset, rowTop + 11, 0);
                }
            }
            // The detail drawing and the row clip change the graphics state. Rebuilding the
            // transform from `draw` plus this method's clip and scroll keeps later rows from being
            // clipped to the selected row or misplaced.
            if (i == this.selectedIndex) {
                drawRowDetail(g, 2 + this.cursorRow, rowTop + this.rowHeight - 1);
                // restore the list transform and clip
                g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
                g.translate(0 - this.scrollX, 0);
                g.translate(this.cursorRow, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
                g.translate(0, -this.scrollY);
            }
        }
    }

    /**
     * Paints the clan shop rows with their coin and gem prices, using the same row expansion and
     * state rebuild as the team list. When there are several pages and touch is on, it shows hints
     * for dragging past either end.
     */
    private void drawClanShopItems(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
        // paging hints when the list is dragged past its ends
        if (this.pageCount > 1 && tab_3.coreLG.GameCanvas.touchEnabled) {
            if (this.scrollY < -50) {
                tab_3.coreLG.GameCanvas.drawSpinner(this.originX + this.viewWidth / 2, this.originY + 30, g);
            } else if (this.scrollY < 0) {
                Fonts.listText.drawString(g, Strings.previousPageHint(), this.originX + this.viewWidth / 2, this.originY + 15, 2);
            } else if (this.maxScroll >= 0) {
                if (this.scrollY > this.maxScroll + 50) {
                    tab_3.coreLG.GameCanvas.drawSpinner(this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 30, g);
                } else if (this.scrollY > this.maxScroll) {
                    Fonts.listText.drawString(g, Strings.nextPageHint(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight - 25, 2);
                }
            }
        }
        g.translate(0, -this.scrollY);
        g.setColor(0);
        // This check comes after the scroll shift, so the empty text moves with `scrollY`.
        if (this.equipped == null) {
            Fonts.emptyText.drawString(g, Strings.emptyListText(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight / 2 - Fonts.largeFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < this.itemCount; i++) {
            int baseX = this.originX;
            int rowY = this.originY + i * this.rowHeight;
            int cellH = this.rowHeight - 1;
            int textX = this.originX + 28;
            int rowTop = this.originY + i * this.rowHeight;
            // Prices are right-aligned at `textX + rightEdge - 22`, which equals `originX +
            // viewWidth - 22`; with `originX` 5 and `viewWidth` 170 that is x 153.
            int rightEdge = this.viewWidth - 28;
            int barH = this.rowHeight - 1;
            Fonts textFont = Fonts.listText;
            if (i == this.selectedIndex) {
                barH = this.selectedRowHeight;
                textFont = Fonts.highlight;
                g.setClip(2 + this.cursorRow, rowTop, this.viewWidth, cellH + this.focusGap);
            }
            if (i > this.selectedIndex) {
                rowY += this.focusGap;
                rowTop += this.focusGap;
            }
            g.setColor(i == this.selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + this.cursorRow, rowTop, cellWidth, barH);
            Item item;
            // Rows past the array end, or with a null item or template, still get a background bar
            // but no content.
            if (i < this.equipped.length && (item = this.equipped[i]) != null && item.template != null) {
                SpriteCache.drawFrame(g, item.template.iconId, baseX + 14 - (item.quantity > 1 ? 8 : 0), rowY + cellH / 2, 0, 3, true);
                int textOffset = item.template.kind != 5 ? 0 : 7;
                textFont.drawString(g, String.valueOf(this.equipped[i].template.name) + (this.equipped[i].upgrade > 0 ? " +" + this.equipped[i].upgrade : ""), textX + textOffset, rowTop, 0);
                if (this.equipped[i].options != null) {
                    textFont.drawString(g, this.equipped[i].options[1].getText(), textX + textOffset, rowTop + 11, 0);
                }
                // prices: the second price is only shown on the selected row when both exist
                if (item.coinPrice > 0) {
                    Fonts.highlight.drawStringOutlined(g, item.coinPriceText, textX + rightEdge - 22, rowTop + 7, 1, Fonts.listText);
                    g.drawImage(arrowImage, textX + rightEdge - 19, rowTop + 5, 0);
                    if (item.gemPrice > 0 && this.selectedIndex == i) {
                        Fonts.highlight.drawStringOutlined(g, item.gemPriceText, textX + rightEdge - 22, rowTop + 22, 1, Fonts.listText);
                        g.drawImage(diamondIcon, textX + rightEdge - 19, rowTop + 21, 0);
                    }
                } else if (item.gemPrice > 0) {
                    Fonts.highlight.drawStringOutlined(g, item.gemPriceText, textX + rightEdge - 22, rowTop + 7, 1, Fonts.listText);
                    g.drawImage(diamondIcon, textX + rightEdge - 19, rowTop + 6, 0);
                }
            }
            // Same restore as in the team list, needed before the next row is drawn.
            if (i == this.selectedIndex) {
                drawRowDetail(g, 2 + this.cursorRow, rowTop + this.rowHeight - 1);
                g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
                g.translate(0 - this.scrollX, 0);
                g.translate(this.cursorRow, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
                g.translate(0, -this.scrollY);
            }
        }
    }

    /**
     * Paints clan rows from `itemSlots`, or `ItemData2` rows when `dirty` is set. Only rows inside
     * the viewport are drawn, and the selected row is expanded with its detail. Unlike the other
     * lists, the shift here also subtracts `scrollX`.
     */
    private void drawClanList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
        g.translate(0 - this.scrollX, 0 - this.scrollY);
        g.setColor(0);
        // The list is drawn only if `itemSlots` is present or `dirty` is set, and `itemSlots` is
        // not an empty array. A null `itemSlots` without `dirty`, or an empty array in either
        // mode, shows the empty text.
        if ((this.itemSlots != null || this.dirty) && (this.itemSlots == null || this.itemSlots.length != 0)) {
            // In the `dirty` view a null `attributes` list counts as empty.
            if (this.attributes == null && this.dirty) {
                Fonts.emptyText.drawString(g, Strings.emptyListText(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight / 2 - Fonts.largeFont.getHeight() / 2, 2);
                return;
            }
            for (int i = 0; i < this.itemCount; i++) {
                int baseX = this.originX;
                int rowY = this.originY + i * this.rowHeight;
                int cellH = this.rowHeight - 1;
                int textX = this.originX + 24;
                int rowTop = this.originY + i * this.rowHeight;
                int rightEdge = this.viewWidth - 24;
                int barH = this.rowHeight - 1;
                // only rows inside the visible area are drawn
                if (rowTop - this.scrollY <= this.originY + this.viewHeight && rowTop - this.scrollY >= this.originY - this.rowHeight) {
                    Fonts textFont = Fonts.listText;
                    Fonts rowFont = Fonts.rowTitle;
                    if (i == this.selectedIndex) {
                        barH = this.selectedRowHeight;
                        textFont = Fonts.highlight;
                        rowFont = Fonts.rowTitleSelected;
                        g.setClip(2 + this.cursorRow, rowTop, this.viewWidth, cellH + this.focusGap);
                    }
                    if (i > this.selectedIndex) {
                        rowY += this.focusGap;
                        rowTop += this.focusGap;
                    }
                    // Fill priority: selected row first, then the player's own clan (id matching
                    // the current clan icon, outside `dirty`), then the first three rows,
                    // otherwise the default colour.
                    int fill;
                    if (i == this.selectedIndex) {
                        fill = 24725;
                    } else if (!this.dirty && GameData.instance.icon != null && this.itemSlots[i].id == GameData.instance.icon.id) {
                        fill = 5373951;
                    } else if (i < 3) {
                        fill = 16759377;
                    } else {
                        fill = 11657202;
                    }
                    // In the `dirty` view only selected and default fills apply, overriding the
                    // choice above.
                    if (this.dirty) {
                        if (i == this.selectedIndex) {
                            fill = 24725;
                        } else {
                            fill = 11657202;
                        }
                    }
                    g.setColor(fill);
                    g.fillRect(2 + this.cursorRow, rowTop, cellWidth, barH);
                    if (!this.dirty) {
                        if (this.itemSlots != null) {
                            if (this.itemSlots.length == 0) {
                                continue;
                            }
                            // a negative icon id is an index into the flag colours
                            if (this.itemSlots[i].iconId >= 0) {
                                SpriteCache.drawFrame(g, this.itemSlots[i].iconId, baseX + 12, rowY + cellH / 2, 0, 3, true);
                            } else {
                                // The 14x8 border sits one pixel outside the 12x6 swatch. Its
                                // colour changes when the swatch colour is 0, so the border stays
                                // distinct from the swatch. An `iconId` of -3 reads `colors[3]`.
                                g.setColor(0);
                                if (ColorPickerMenu.colors[-this.itemSlots[i].iconId] == 0) {
                                    g.setColor(16777215);
                                }
                                g.fillRect(baseX + 12 - 7 - 1, rowTop - 1 + 8, 14, 8);
                                g.setColor(ColorPickerMenu.colors[-this.itemSlots[i].iconId]);
                                g.fillRect(baseX + 12 - 7, rowTop + 8, 12, 6);
                            }
                            // First line is "rank.name", second the summary followed by "...", and
                            // level plus percent is right-aligned on the second line.
                            rowFont.drawString(g, String.valueOf(this.itemSlots[i].rank) + "." + this.itemSlots[i].name, textX + 5, rowTop, 0);
                            textFont.drawString(g, String.valueOf(this.itemSlots[i].summary) + "...", textX + 5, rowTop + 11, 0);
                            textFont.drawString(g, String.valueOf(Strings.levelLabel()) + " " + this.itemSlots[i].level + "+" + this.itemSlots[i].percent + "%", textX + rightEdge - 5, rowTop + 11, 1);
                        }
                    } else {
                        // Two frames are layered at the row's left, the cell set at index 59 then
                        // the one for the entry's type. Both use the cell chosen by
                        // `frameTable[0][0][0]` plus that cell's offsets.
                        ItemData2 itemData = this.attributes != null ? (ItemData2) this.attributes.elementAt(i) : (ItemData2) this.fallbackEntries.elementAt(i);
                        CellSet cellSet1 = tab_3.coreLG.GameCanvas.cellSets[59];
                        SpriteCache.drawFrame(g, cellSet1.cells[GameData.frameTable[0][0][0]].frameId, baseX + cellSet1.cells[GameData.frameTable[0][0][0]].offsetX, rowY + 3 + cellSet1.cells[GameData.frameTable[0][0][0]].offsetY, 0, 0, true);
                        CellSet cellSet2 = tab_3.coreLG.GameCanvas.cellSets[itemData.type];
                        SpriteCache.drawFrame(g, cellSet2.cells[GameData.frameTable[0][0][0]].frameId, baseX + cellSet2.cells[GameData.frameTable[0][0][0]].offsetX, rowY + 3 + cellSet2.cells[GameData.frameTable[0][0][0]].offsetY, 0, 0, true);
                        Fonts labelFont = Fonts.rowTitle;
                        // Qualities 0 to 2 choose a font for unselected rows, and the selected row
                        // uses `TextWrapper`; any other quality keeps `rowTitle`.
                        if (itemData.quality == 0) {
                            labelFont = i != this.selectedIndex ? Fonts.qualityLow : Fonts.TextWrapper;
                        } else if (itemData.quality == 1) {
                            labelFont = i != this.selectedIndex ? Fonts.qualityMid : Fonts.TextWrapper;
                        } else if (itemData.quality == 2) {
                            labelFont = i != this.selectedIndex ? Fonts.qualityHigh : Fonts.TextWrapper;
                        }
                        labelFont.drawString(g, itemData.name, textX + 5, rowTop, 0);
                        textFont.drawString(g, itemData.description, textX + 5, rowTop + 11, 0);
                        // Price is right-aligned at `textX + rightEdge - 3`, three pixels from the
                        // viewport's right edge.
                        textFont.drawString(g, String.valueOf(itemData.price) + " " + Strings.currencyLabel(), textX + rightEdge - 3, rowTop, 1);
                    }
                    // Restores the list transform and clip after the detail, as the other lists
                    // do.
                    if (i == this.selectedIndex) {
                        drawRowDetail(g, 2 + this.cursorRow, rowTop + this.rowHeight - 1);
                        g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
                        g.translate(0 - this.scrollX, 0);
                        g.translate(this.cursorRow, 0);
                        g.setClip(-1000, -1000, 2000, 2000);
                        g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
                        g.translate(0, -this.scrollY);
                    }
                }
            }

        } else {
            Fonts.emptyText.drawString(g, Strings.emptyListText(), this.originX + this.viewWidth / 2, this.originY + this.viewHeight / 2 - Fonts.largeFont.getHeight() / 2, 2);
            return;
        }
    }

}
