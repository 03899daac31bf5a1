/*
 * Draws a scrolling list panel: a framed background, a title bar whose text depends on mode and
 * page, a money bar with gold and coin totals, a call to paintTabs, and one body painter chosen by
 * mode and page. paint is the entry point and sets the translation that the body painters below
 * rely on; they share the viewport, scroll and selection fields. Each list painter draws
 * fixed-pitch rows, grows the selected row by expandHeight and pushes later rows down, calls
 * paintExpandedRow for that row, and then rebuilds the translation and clip before drawing the
 * next row. Overlays, the back button and the item menu are drawn last so they sit above the list.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

/**
 * Holds the layout, scroll, selection and data fields for every list mode, so that one instance
 * can be reused by switching mode and page.
 */
public final class ListPanel implements TutorialListener {

    /**
     * Horizontal shift that paint applies to the whole panel; row fills also add it to their x,
     * drawing at 2 + marginX.
     */
    public int       marginX;
    public int       cellWidth2;
    public int       panelWidth2;
    /**
     * Bottom edge of the framed panel; the money bar covers the 19 pixels that start at bottomY -
     * 20.
     */
    public int       bottomY;
    /**
     * Pitch between list rows; each row is filled rowHeight - 1 tall, leaving a one-pixel gap, and
     * the same value is the line height for the wrapped clan description.
     */
    private int      rowHeight;
    public int       number_cells;
    /**
     * Vertical scroll of the list body; values below zero or above maxScroll are overscroll and
     * drive the pull-to-refresh hints in paintItemShop.
     */
    public int       scrollY;
    /**
     * Largest in-range scroll; the bottom pull hints are only considered while it is zero or more.
     */
    private int      maxScroll;
    /**
     * paint draws the back button only when scrollX equals this value.
     */
    private int      panelX;
    private int      scrollX;
    public static Image SKILLS      = GameCore.loadImage("/gui/stat.png");

    // Current mode
    public int       mode;
    /**
     * Sub-page within the current mode; in modes 0 and 1 a value equal to
     * Player.itemCategories.length selects the equipment view, and lower values index item
     * categories.
     */
    public int       page;
    public String[][] detailLines;
    /**
     * Per-category page totals; the title shows a page counter only when the entry for the current
     * page is above 1.
     */
    public int[]     itemCounts2;
    /**
     * Per-category zero-based current page; the title adds 1 before showing it.
     */
    public int[]     countValues;
    public String[][] descriptions;
    public String[][][] detailData;
    public int       itemCount;
    /**
     * Clan whose name, leader and member count head page 1 of mode 21 while dirty is set; it must
     * be non-null then.
     */
    private Clan     selectedClan;
    /**
     * Clan rows for the ranking list; when dirty is false each row from 0 to itemCount - 1 is
     * read, so the array needs at least itemCount entries.
     */
    public Clan[]    clanList;
    public Clan[]    slotsA;
    /**
     * Member list read by row index in paintClanList while dirty is set.
     */
    public ItemList  friendList2;
    public ItemList  cachedMembers;
    /**
     * Items for the clan shop page; rows at or beyond its length, or with a null entry or
     * template, get only a background.
     */
    public Item[]    slotsB;
    /**
     * Team items for page 3 of mode 21; null switches both the title and the body to their empty
     * text.
     */
    public Item[]    teamItems;

    private Button            backButton;
    public static Image       GOLD;
    public static Image       COIN;

    /**
     * Zero-based page shown with pageCount in the page-2 header; pageCount above 1 also enables
     * the pull hints.
     */
    public byte               pageIndex;
    public byte               pageCount;
    public static int         cellWidth;
    /**
     * originX, originY, panelWidth and clipHeight define the list viewport that every body painter
     * clips to.
     */
    private int               originX;
    private int               originY;
    public int                panelWidth;
    private int               clipHeight;
    /**
     * Row drawn as selected: taller, in other fonts, and followed by paintExpandedRow; rows after
     * it are shifted down by expandHeight.
     */
    private int               selectedIndex;
    /**
     * With a clan, page 0 of mode 21 shows a log entry header when this is set, otherwise the clan
     * info header or the name and description.
     */
    public boolean            showLogEntry;
    public boolean            showClanInfo;
    /**
     * When non-null, page 0 of mode 21 draws paintDetailTable instead of the clan list.
     */
    private String[][]        detailTable;
    /**
     * Extra height given to the selected row; added to the y of every later row and to the
     * selected row's clip.
     */
    private int               expandHeight;
    private boolean           closed;
    public ItemMenu           itemMenu;
    private ItemList          friendList;
    /**
     * Fill height used for the selected row in place of rowHeight - 1.
     */
    private int               selectedRowHeight;
    /**
     * Switches paintClanList and the page-1 header from clan ranking to a member list of
     * selectedClan.
     */
    public boolean            dirty;

    public final void paint(ScaledGraphics graphics) {
        // Translate the graphics
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-scrollX, 0);
        graphics.translate(marginX, 0);
        // Opens a clip far wider than the panel before the frame and headers are drawn; body
        // painters narrow it to the viewport themselves.
        graphics.clipRect(-1000, -1000, 2000, 2000);

        ScaledGraphics g = graphics;
        ListPanel m = this;
        int x = m.marginX, y2 = m.bottomY;
        // Three nested fills, each inset one pixel per side, form a two-pixel border; with
        // panelWidth2 of 100 they are 100, 98 and 96 wide.
        g.setColor(0x4072);
        g.fillRect(x, 0, m.panelWidth2, y2);
        g.setColor(0x72AD);
        g.fillRect(x + 1, 1, m.panelWidth2 - 2, y2 - 2);
        g.setColor(0x77CFF4);
        g.fillRect(x + 2, 2, m.panelWidth2 - 4, y2 - 4);

        // Title strip from y 30, 28 pixels tall; titles below are drawn at y 38 with x at the
        // panel's centre.
        graphics.setColor(0x9DE0);
        graphics.fillRect(marginX + 1, 30, panelWidth2 - 2, 28);

        // This first switch only chooses the title text; the body is drawn by the second switch
        // after the money bar.
        switch (mode) {

            case 0:
            case 1:
                // Category pages run from 0 to length - 1; with countValues[page] of 1 and
                // itemCounts2[page] of 3, " (Trang 2/3)" is appended, while page == length falls
                // through to the equipment title.
                if (page <= Player.itemCategories.length - 1) {
                    String title = "Ch\u1ecdn m\u1ed9t v\u1eadt ph\u1ea9m";
                    if (itemCounts2[page] > 1)
                        title += " (Trang " + (countValues[page] + 1) + "/" + itemCounts2[page] + ")";
                    FontRenderer.titleFont.drawString(graphics, title, marginX + (panelWidth2 >> 1), 38, 2);
                    break;
                }
                FontRenderer.titleFont.drawString(graphics, "Trang b\u1ecb", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 2:
            case 4:
            case 5:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn m\u1ed9t v\u1eadt ph\u1ea9m", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 7:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn ti\u1ec1m n\u0103ng", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 8:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn ph\u00f2ng \u0111\u1ec3 ch\u01a1i", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 9:
                // Mode 9 chooses its title by whether friendList is empty, so friendList must be
                // non-null in this mode.
                if (friendList.size() == 0) {
                    FontRenderer.titleFont.drawString(graphics, "Ch\u01b0a c\u00f3 b\u1ea1n b\u00e8", marginX + (panelWidth2 >> 1), 38, 2);
                    break;
                }
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn ng\u01b0\u1eddi ch\u01a1i", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 10:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn ng\u01b0\u1eddi ch\u01a1i", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 11:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn nhi\u1ec7m v\u1ee5", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 12:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn \u0111\u1ed9i", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 13:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn th\u00e0nh vi\u00ean", panelWidth2 >> 1, 38, 2);
                break;
            case 14:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn m\u1ec7nh gi\u00e1", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 16:
                if (page == 0)
                    FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn m\u1ed9t v\u1eadt ph\u1ea9m", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 17:
                FontRenderer.titleFont.drawString(graphics, "Ch\u1ecdn map", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            case 18:
                FontRenderer.titleFont.drawString(graphics, "B\u1ea3ng x\u1ebfp h\u1ea1ng", marginX + (panelWidth2 >> 1), 38, 2);
                break;
            // Mode 21 draws up to four page headers, one per page value from 0 to 3.
            case 21:
                if (page == 0) {
                    // Without a clan only the no-clan text is drawn; otherwise showLogEntry and
                    // then showClanInfo pick the header.
                    if (Player.me.clan == null) {
                        FontRenderer.highlightFont.drawString(graphics, Strings.noClanText(), panelWidth / 2, 36, 2);
                    } else if (!showLogEntry) {
                        if (!showClanInfo) {
                            Clan clan;
                            if ((clan = Player.me.clan) != null) {
                                FontRenderer.highlightFont.drawString(graphics, clan.name, panelWidth2 / 2, 32, 2);
                                TextUtil.drawWrapped(graphics, clan.description, 0, 44, panelWidth - 5, rowHeight, FontRenderer.titleFont);
                            }
                        } else {
                            Clan clan = Player.me.clan;
                            FontRenderer.highlightFont.drawString(graphics, clan.name, 5, 32, 0);
                            FontRenderer.titleFont.drawString(graphics, Strings.levelLabel() + " " + clan.level,
                                    panelWidth2 - 5, 32, 1);
                            FontRenderer.titleFont.drawString(graphics, Strings.leaderLabel() + ": " + clan.leader,
                                    5, 44, 0);
                            FontRenderer.selectedFont.drawString(graphics, clan.memberCount + "/" + clan.maxMembers,
                                    panelWidth2 - 5, 44, 1);
                        }
                    } else if (selectedIndex >= 2 && selectedIndex <= itemCount - 1) {
                        ClanLog.ensureLoaded();
                        LogEntry entry;
                        (entry = (LogEntry) LogEntry.entries.elementAt(selectedIndex - 2)).paint(graphics, 5, 32, true);
                    }
                }
                if (page == 1) {
                    if (!dirty) {
                        FontRenderer.highlightFont.drawString(graphics, Strings.clanListTitle(), panelWidth2 / 2, 37, 2);
                    } else {
                        Clan clan = selectedClan;
                        FontRenderer.highlightFont.drawString(graphics, clan.name, 5, 32, 0);
                        FontRenderer.titleFont.drawString(graphics, Strings.leaderLabel() + ": " + clan.leader, 5,
                                44, 0);
                        FontRenderer.selectedFont.drawString(graphics, clan.memberCount + "/" + clan.maxMembers,
                                panelWidth2 - 5, 44, 1);
                    }
                }
                // Reads Player.me.clan without a null test, so page 2 is only valid while the
                // player has a clan.
                if (page == 2) {
                    FontRenderer.highlightFont.drawString(graphics, Player.me.clan.name, 5, 32, 0);
                    FontRenderer.titleFont.drawString(graphics, Strings.levelLabel() + ": " + Player.me.clan.level,
                            5, 44, 0);
                    FontRenderer.selectedFont.drawString(graphics,
                            Strings.pageLabel() + " " + (pageIndex + 1) + "/" + pageCount, panelWidth2 - 5, 44, 1);
                }
                if (page == 3) {
                    // This break leaves the whole switch, skipping the in-use title.
                    if (teamItems == null) {
                        FontRenderer.highlightFont.drawString(graphics, "V\u1eadt ph\u1ea9m h\u1ed7 tr\u1ee3 \u0111\u1ed9i", 5, 32, 0);
                        FontRenderer.titleFont.drawString(graphics, "Vui l\u00f2ng mua t\u1ea1i c\u1eeda h\u00e0ng", 5, 44, 0);
                        break;
                    }
                    FontRenderer.highlightFont.drawString(graphics, "V\u1eadt ph\u1ea9m h\u1ed7 tr\u1ee3 \u0111ang d\u00f9ng", panelWidth2 / 2, 35, 2);
                }
                break;
            case 22:
                FontRenderer.titleFont.drawString(graphics, "Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 \u0111\u1ec3 nh\u1eadn th\u01b0\u1edfng",
                        marginX + (panelWidth2 >> 1), 38, 2);
                break;
            default:
                break;
        }
        // Money bar at the bottom
        graphics.setColor(0x35476);
        graphics.fillRect(marginX + 1, bottomY - 20, panelWidth2 - 2, 19);
        graphics.drawImage(GOLD, marginX + 21, bottomY - 10, 3);
        graphics.drawImage(COIN, marginX + 110, bottomY - 11, 3);
        FontRenderer.moneyFont.drawString(graphics, MyMidlet.screen.goldText, marginX + 34, bottomY - FontRenderer.moneyFont.getHeight() / 2 - 10, 0);
        FontRenderer.moneyFont.drawString(graphics, MyMidlet.screen.coinText, marginX + 123, bottomY - FontRenderer.moneyFont.getHeight() / 2 - 10, 0);
        // Tabs are painted after the headers and before the body.
        paintTabs(graphics);
        // Picks the body painter; modes 11 to 14 draw only a title in this method, and modes 6 and
        // 15 draw a body with no title.
        switch (mode) {
            case 0:
            case 1:
                // The same page == length test as the title switch decides between equipment and
                // inventory.
                if (page == Player.itemCategories.length)
                    paintEquipment(graphics);
                else
                    paintInventory(graphics);
                break;
            case 2:
                if (page == 0)
                    paintItemGrid(graphics);
                else
                    paintItemList(graphics);
                break;
            case 4:
                paintEquipment(graphics);
                break;
            case 5:
                if (page == 0)
                    paintItemGrid(graphics);
                else if (page == 1)
                    paintItemList(graphics);
                else if (page == 2)
                    paintEquipment(graphics);
                break;
            case 6:
                paintQuickList(graphics);
                break;
            case 7:
                paintPotentials(graphics);
                break;
            case 8:
                paintRooms(graphics);
                break;
            case 9:
            case 10:
                paintPlayers(graphics);
                break;
            case 15:
                paintTextList(graphics);
                break;
            case 16:
                if (page == 0)
                    paintItemList(graphics);
                else
                    paintItemDetail(graphics);
                break;
            case 17:
                paintMaps(graphics);
                break;
            case 18:
                paintRanking(graphics);
                break;
            case 19:
                if (page == 0)
                    paintGoodsList(graphics);
                if (page == 1)
                    paintOfferList(graphics);
                break;
            case 20:
                if (page == 0)
                    paintGoodsList(graphics);
                if (page == 1)
                    paintOfferList(graphics);
                if (page == 2)
                    paintEquipment(graphics);
                break;
            case 21:
                // Page 0 shows the clan list until detailTable is set, then the detail table.
                if (page == 0) {
                    if (detailTable == null)
                        paintClanList(graphics);
                    else
                        paintDetailTable(graphics);
                }
                if (page == 1)
                    paintClanList(graphics);
                if (page == 2)
                    paintItemShop(graphics);
                if (page == 3)
                    paintTeamItems(graphics);
                break;
            case 22:
                paintRewards(graphics);
                break;
            default:
                break;
        }
        // After overlays the offset is cancelled again, so the back button and item menu are drawn
        // in unscrolled screen coordinates.
        GameCore.paintOverlays(graphics);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        // The back button appears only when the horizontal offset equals panelX.
        if (scrollX == panelX)
            backButton.paint(graphics);

        if (itemMenu != null && itemMenu.visible)
            itemMenu.paint(graphics);
    }

    private void paintTeamItems(ScaledGraphics graphics) {
        // Clip to the list viewport before scrolling, so rows scrolled outside it are hidden.
        graphics.clipRect(this.originX, originY, panelWidth, clipHeight);

        // Empty text is centred in the viewport and drawn before the scroll translation, so it
        // does not move with scrollY.
        if (itemCount == 0) {
            FontRenderer.emptyFont.drawString(graphics, "Ch\u01b0a c\u00f3 item \u0111\u1ed9i", this.originX + panelWidth / 2,
                    originY + clipHeight / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
            return;
        }

        graphics.translate(0, -scrollY);
        graphics.setColor(0x0);

        // Row z starts at originY + z * rowHeight; with rowHeight 30, expandHeight 40 and
        // selectedIndex 1, row 2 starts at originY + 60 + 40 = originY + 100.
        for (int z = 0; z < itemCount; z++) {
            int x = this.originX;
            int iconY = originY + z * rowHeight;
            int rowH = rowHeight - 1;
            int textX = this.originX + 32;
            int y = originY + z * rowHeight;
            int rh = rowHeight - 1;
            FontRenderer rendC = FontRenderer.normalFont;
            // The selected row is clipped to its own height plus expandHeight, so the expanded
            // content stays inside that band.
            if (z == selectedIndex) {
                rh = selectedRowHeight;
                rendC = FontRenderer.highlightFont;
                graphics.clipRect(2 + marginX, y, panelWidth, rowH + expandHeight);
            }
            if (z > selectedIndex) {
                iconY += expandHeight;
                y += expandHeight;
            }
            graphics.setColor(z == selectedIndex ? 0x6095 : 0xB1DFF2);
            graphics.fillRect(2 + marginX, y, cellWidth, rh);

            if (teamItems != null) {
                // The icon moves 5 pixels left when quantity is above 1; template type 5 moves the
                // text 7 pixels right.
                ImageCache.drawSmall(graphics, teamItems[z].template.iconId, x + 16 - (teamItems[z].quantity > 1 ? 5 : 0), iconY + rowH / 2, 0, 3, true);
                int xoff2 = teamItems[z].template.type != 5 ? 0 : 7;
                rendC.drawString(graphics, teamItems[z].template.name + (teamItems[z].upgradeLevel > 0 ? " +" + teamItems[z].upgradeLevel : ""), textX + xoff2, y, 0);
                if (teamItems[z].options != null)
                    rendC.drawString(graphics, teamItems[z].options[1].getText(), textX + xoff2, y + 11, 0);
            }

            if (z == selectedIndex) {
                // Expanded content starts just under the collapsed row height, inside the band
                // opened by expandHeight.
                paintExpandedRow(graphics, 2 + marginX, y + rowHeight - 1);

                // Restore the list translation and clip after the expanded row
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(marginX, 0);
                graphics.clipRect(-1000, -1000, 2000, 2000);
                // The viewport clip and scroll translation are applied again so later rows are
                // clipped and placed as at method entry, not inside the selected row's band.
                graphics.clipRect(originX, originY, panelWidth, clipHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    private void paintItemShop(ScaledGraphics graphics) {
        graphics.clipRect(this.originX, originY, panelWidth, clipHeight);

        // Pull-to-refresh hints when there are several pages
        if (pageCount > 1 && GameCore.pullRefreshEnabled) {
            // Top
            if (scrollY < -50) {
                GameCore.paintSpinner(this.originX + panelWidth / 2, originY + 30, graphics);
            } else if (scrollY < 0) {
                FontRenderer.normalFont.drawString(graphics, Strings.refreshTopText(), this.originX + panelWidth / 2, originY + 15, 2);
            }
            // Bottom
            else if (maxScroll >= 0) {
                if (scrollY > maxScroll + 50) {
                    GameCore.paintSpinner(this.originX + panelWidth / 2, originY + clipHeight - 30, graphics);
                } else if (scrollY > maxScroll) {
                    FontRenderer.normalFont.drawString(graphics, Strings.refreshBottomText(), this.originX + panelWidth / 2, originY + clipHeight - 25, 2);
                }
            }
        }

        graphics.translate(0, -scrollY);
        graphics.setColor(0x0);

        // A null slotsB shows only the empty text; itemCount can still exceed slotsB.length, which
        // the row test below handles.
        if (slotsB == null) {
            FontRenderer.emptyFont.drawString(graphics, Strings.emptyListText(),
                    this.originX + panelWidth / 2, originY + clipHeight / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
            return;
        }

        for (int z = 0; z < itemCount; z++) {
            int x = this.originX;
            int iconY = originY + z * rowHeight;
            int rowH = rowHeight - 1;
            int textX = this.originX + 28;
            int y = originY + z * rowHeight;
            int rw = panelWidth - 28;
            int rh = rowHeight - 1;
            FontRenderer rendC = FontRenderer.normalFont;
            if (z == selectedIndex) {
                rh = selectedRowHeight;
                rendC = FontRenderer.selectedFont;
                graphics.clipRect(2 + marginX, y, panelWidth, rowH + expandHeight);
            }
            if (z > selectedIndex) {
                iconY += expandHeight;
                y += expandHeight;
            }

            graphics.setColor(z == selectedIndex ? 0x6095 : 0xB1DFF2);
            graphics.fillRect(2 + marginX, y, cellWidth, rh);
            Item item;
            if (z < slotsB.length && (item = slotsB[z]) != null && item.template != null) {
                // The icon moves 8 pixels left when quantity is above 1; template type 5 shifts
                // the text 7 pixels right.
                ImageCache.drawSmall(graphics, item.template.iconId, x + 14 - (item.quantity > 1 ? 8 : 0), iconY + rowH / 2, 0, 3, true);
                int xoff = item.template.type != 5 ? 0 : 7;
                rendC.drawString(graphics, slotsB[z].template.name + (slotsB[z].upgradeLevel > 0 ? " +" + slotsB[z].upgradeLevel : ""), textX + xoff, y, 0);
                if (slotsB[z].options != null)
                    rendC.drawString(graphics, slotsB[z].options[1].getText(), textX + xoff, y + 11, 0);
                // textX + rw - 22 equals originX + panelWidth - 22, so prices sit 22 pixels in
                // from the viewport's right edge with their icon 3 pixels further right.
                if (item.goldPrice > 0) {
                    FontRenderer.selectedFont.drawBordered(graphics, item.goldPriceText, textX + rw - 22, y + 7, 1, FontRenderer.normalFont);
                    graphics.drawImage(GOLD, textX + rw - 19, y + 5, 0);
                    // When an item has both prices, the coin price is shown only on the selected
                    // row, 15 pixels below the gold price, inside the expanded band; an item with
                    // only a coin price shows it on the first line.
                    if (item.coinPrice > 0 && selectedIndex == z) {
                        FontRenderer.selectedFont.drawBordered(graphics, item.coinPriceText, textX + rw - 22, y + 22, 1, FontRenderer.normalFont);
                        graphics.drawImage(COIN, textX + rw - 19, y + 21, 0);
                    }
                } else if (item.coinPrice > 0) {
                    FontRenderer.selectedFont.drawBordered(graphics, item.coinPriceText, textX + rw - 22, y + 7, 1, FontRenderer.normalFont);
                    graphics.drawImage(COIN, textX + rw - 19, y + 6, 0);
                }
            }

            if (z == selectedIndex) {
                paintExpandedRow(graphics, 2 + marginX, y + rowHeight - 1);

                // Restore the list translation and clip after the expanded row
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(marginX, 0);
                graphics.clipRect(-1000, -1000, 2000, 2000);
                graphics.clipRect(originX, originY, panelWidth, clipHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    private void paintClanList(ScaledGraphics graphics) {
        graphics.clipRect(this.originX, originY, panelWidth, clipHeight);
        // Translates by -scrollY and also by -scrollX, on top of the translation set in paint.
        graphics.translate(-scrollX, -scrollY);
        graphics.setColor(0x0);

        // The ranking list is empty when slotsA is null; a zero-length slotsA is empty in both
        // lists.
        if ((slotsA == null && !dirty) || (slotsA != null && slotsA.length == 0)) {
            FontRenderer.emptyFont.drawString(graphics, Strings.emptyListText(),
                    this.originX + panelWidth / 2, originY + clipHeight / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
            return;
        }

        // The member list is empty when friendList2 is null.
        if (friendList2 == null && dirty) {
            FontRenderer.emptyFont.drawString(graphics, Strings.emptyListText(),
                    this.originX + panelWidth / 2, originY + clipHeight / 2 - FontRenderer.baseFont.getHeight() / 2, 2);
            return;
        }
        for (int z = 0; z < itemCount; z++) {
            int x = this.originX;
            int iconY = originY + z * rowHeight;
            int rowH = rowHeight - 1;
            int xoff = this.originX + 24;
            int y = originY + z * rowHeight;
            int rw = panelWidth - 24;
            int rh = rowHeight - 1;
            // Only rows inside the visible area are drawn
            if (y - scrollY <= originY + clipHeight && y - scrollY >= originY - rowHeight) {
                FontRenderer digitsU = FontRenderer.normalFont,
                        digitsC = FontRenderer.nameFont;
                if (z == selectedIndex) {
                    rh = selectedRowHeight;
                    digitsU = FontRenderer.selectedFont;
                    digitsC = FontRenderer.selectedNameFont;
                    graphics.clipRect(2 + marginX, y, panelWidth, rowH + expandHeight);
                }
                if (z > selectedIndex) {
                    iconY += expandHeight;
                    y += expandHeight;
                }

                // Colour priority: the selected row, then the player's own clan, then the first
                // three rows, then the default; in the member list only the selected and default
                // colours apply.
                int color;

                if (z == selectedIndex)
                    color = 0x6095;

                else if (!dirty && Player.me.clan != null && slotsA[z].id == Player.me.clan.id)
                    color = 0x51FFFF;

                else if (z < 3)
                    color = 0xFFBA51;

                else
                    color = 0xB1DFF2;

                if (dirty) {
                    if (z == selectedIndex)
                        color = 0x6095;
                    else
                        color = 0xB1DFF2;
                }

                graphics.setColor(color);
                graphics.fillRect(2 + marginX, y, cellWidth, rh);

                if (!dirty) {
                    if (slotsA != null) {
                        if (slotsA.length == 0) {
                            // A zero-length slotsA draws only the row background.
                            continue;
                        }
                        // A non-negative icon is an image id; a negative one indexes
                        // ItemMenu.colors by its magnitude, so -3 uses colors[3].
                        if (slotsA[z].icon >= 0) {
                            ImageCache.drawSmall(graphics, slotsA[z].icon, x + 12, iconY + rowH / 2, 0, 3, true);
                        } else {
                            graphics.setColor(0x0);
                            // The 14 by 8 frame behind the swatch is white when the swatch colour
                            // is 0 and black otherwise, so a black swatch still shows an outline.
                            if (ItemMenu.colors[-slotsA[z].icon] == 0)
                                graphics.setColor(0xFFFFFF);
                            graphics.fillRect(x + 12 - 7 - 1, y - 1 + 8, 14, 8);
                            graphics.setColor(ItemMenu.colors[-slotsA[z].icon]);
                            graphics.fillRect(x + 12 - 7, y + 8, 12, 6);
                        }
                        // Rank and name on the first line, slogan with "..." on the second, and
                        // the level with its percent on the right at originX + panelWidth - 5.
                        digitsC.drawString(graphics, slotsA[z].rank + "." + slotsA[z].name, xoff + 5, y, 0);
                        digitsU.drawString(graphics, slotsA[z].slogan + "...", xoff + 5, y + 11, 0);
                        digitsU.drawString(graphics, Strings.levelLabel() + " "
                                + slotsA[z].level + "+" + slotsA[z].levelPercent + "%",
                                xoff + rw - 5, y + 11, 1);
                    }
                } else {
                    ClanMember info = friendList2 != null ? (ClanMember) friendList2.elementAt(z) : (ClanMember) cachedMembers.elementAt(z);
                    // Body frame from part set 59 and head frame from the member's headId, both at
                    // the frame index Player.frameTable[0][0][0] and placed by that frame's
                    // offsets.
                    EntryTable table = GameCore.partSets[59];
                    ImageCache.drawSmall(graphics, table.frames[Player.frameTable[0][0][0]].imageId, x + table.frames[Player.frameTable[0][0][0]].offsetX, iconY + 3 + table.frames[Player.frameTable[0][0][0]].offsetY, 0, 0, true);
                    EntryTable head = GameCore.partSets[info.headId];
                    ImageCache.drawSmall(graphics, head.frames[Player.frameTable[0][0][0]].imageId, x + head.frames[Player.frameTable[0][0][0]].offsetX, iconY + 3 + head.frames[Player.frameTable[0][0][0]].offsetY, 0, 0, true);
                    FontRenderer myfont = FontRenderer.nameFont;
                    // Roles 0, 1 and 2 each get their own name font unless the row is selected,
                    // when highlightFont is used; any other role keeps nameFont.
                    if (info.role == 0) {
                        myfont = z != selectedIndex ? FontRenderer.primaryRoleFont : FontRenderer.highlightFont;
                    } else if (info.role == 1) {
                        myfont = z != selectedIndex ? FontRenderer.secondaryRoleFont : FontRenderer.highlightFont;
                    } else if (info.role == 2) {
                        myfont = z != selectedIndex ? FontRenderer.tertiaryRoleFont : FontRenderer.highlightFont;
                    }
                    myfont.drawString(graphics, info.name, xoff + 5, y, 0);
                    digitsU.drawString(graphics, info.statusText, xoff + 5, y + 11, 0);
                    // Points are drawn right-aligned on the first line, 3 pixels in from the
                    // viewport's right edge.
                    digitsU.drawString(graphics, info.points + " " + Strings.pointsUnit(), xoff + rw - 3, y, 1);
                }
                if (z == selectedIndex) {
                    paintExpandedRow(graphics, 2 + marginX, y + rowHeight - 1);

                    // Restore the list translation and clip after the expanded row
                    graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                    graphics.translate(-scrollX, 0);
                    graphics.translate(marginX, 0);
                    graphics.clipRect(-1000, -1000, 2000, 2000);
                    graphics.clipRect(originX, originY, panelWidth, clipHeight);
                    graphics.translate(0, -scrollY);
                }
            }
        }
    }
}
