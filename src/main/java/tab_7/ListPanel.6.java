/*
 * Draws a scrollable game list panel: a header with a title or a tab strip, rows for the entries
 * of Boss's equipped or inventory slot arrays, and a selected row that expands to show bonus icons
 * and a footer. The row loops clip to the panel and translate by -scrollY. drawItemDetail then
 * rebuilds that translation and clip after the selected row's narrower clip, so the rows after it
 * draw in the same space. close clears shared selection and drag state. It then either reloads the
 * list for one mode and tab or marks the panel closed.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class ListPanel implements TutorialListener {
    public int rowOffset;
    public int rowCount;
    public int bottomY;
    private int rowHeight;
    private int columnWidth;
    public int scrollOffset;
    public int scrollY;
    private int[] itemYs;
    private int scrollX;
    public int mode;
    public int tabIndex;
    private int columnX;
    private String[][] currentItems;
    public String[][] descriptions;
    public int itemCount;
    public ItemSlot[] slotsB;
    public ItemList friendList2;
    public ItemList hintLabel;
    private static Image slotIdle;
    private static Image slotSelected;
    private static Image listImage;
    private static Image listImageSelected;
    private static Image borderImage;
    private static Image emptySlotImage;
    /**
     * Shared by every panel: the fill width of each row background, and half of it centres the
     * header title.
     */
    public static int cellWidth;
    private int originX;
    private int originY;
    public int panelWidth;
    private int clipHeight;
    /**
     * Row drawn taller and with the detail area; close sets it to -1 or 0, and each row with a
     * greater index shifts down by expandHeight.
     */
    private int selectedIndex;
    private boolean flatMode;
    public boolean backPressed;
    private int dragFrames;
    private int dragStartX;
    private boolean dragging;
    private int expandHeight;
    private int skillPoints;
    private boolean closed;
    public boolean active;
    /**
     * Fill height of the selected row's background, used in place of rowHeight - 1.
     */
    private int selectedRowHeight;
    public boolean dirty;

    /**
     * Rows come from Boss.equippedSlots but the loop runs to itemCount, so itemCount must not
     * exceed that array's length.
     */
    private void drawItemList(final ScaledGraphics g) {
        FontRenderer font;
        g.setClip(this.originX, originY, panelWidth, this.clipHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        // An empty slot array draws one message line and no rows at all.
        if (Boss.equippedSlots.length == 0) {
            FontRenderer.font.drawText(g, "Balô bị hỏng", this.originX + 5, originY + 5, 0);
        } else {
            for (int i = 0; i < itemCount; i++) {
                // ww/hh place the icon and count, xx/yy the background and name; w (rowHeight - 1)
                // centres the icon vertically and sizes the selected clip.
                int ww = this.originX;
                int hh = originY + i * rowHeight;
                int w = rowHeight - 1;
                int xx = this.originX + 32;
                int yy = originY + i * rowHeight;
                int h = rowHeight - 1;
                final FontRenderer font2 = FontRenderer.font;
                if (i == selectedIndex) {
                    h = selectedRowHeight;
                    font = FontRenderer.selectedFont;
                    // The clip shrinks to the selected row plus its expansion, so the detail drawn
                    // below cannot spill past it.
                    g.setClip(2 + rowOffset, yy, panelWidth, w + expandHeight);
                } else {
                    font = font2;
                }
                // With rowHeight 30, expandHeight 20 and selectedIndex 1, row 2 starts at originY
                // + 60 + 20 = originY + 80.
                if (i > selectedIndex) {
                    hh += expandHeight;
                    yy += expandHeight;
                }
                g.setColor((i == selectedIndex) ? 24725 : 11657202);
                g.fillRect(2 + rowOffset, yy, cellWidth, h);
                if (Boss.equippedSlots[i] != null) {
                    // The icon centre shifts right 5 for category 5 and left 5 for categories 10
                    // and 12; with originX 10 a category 5 icon lands at x = 31.
                    final int dx = ww + 16 + ((Boss.equippedSlots[i].template.category == 5) ? 5 : 0) + ((Boss.equippedSlots[i].template.category == 10 || Boss.equippedSlots[i].template.category == 12) ? -5 : 0);
                    final int dy = hh + w / 2;
                    ImageCache.drawSmall(g, Boss.equippedSlots[i].template.iconId, dx, dy, 0, 3, true);
                    int tr = 5 + ((Boss.equippedSlots[i].template.category == 5) ? 7 : 0);
                    // " +level" is appended only when level is positive; a category 5 name starts
                    // at originX + 32 + 12 + 5 = originX + 49, others at originX + 37.
                    font.drawText(g, String.valueOf(Boss.equippedSlots[i].template.name) + ((Boss.equippedSlots[i].level > 0) ? (" +" + Boss.equippedSlots[i].level) : ""), xx + tr + ((Boss.equippedSlots[i].template.category == 5) ? 5 : 0), yy + 5, 0);
                    // A stack count is shown only when more than one is held.
                    if (Boss.equippedSlots[i].count > 1) {
                        FontRenderer.smallFont.drawText(g, String.valueOf(Boss.equippedSlots[i].count), ww + 23, hh + 10, 0);
                    }
                }
                // The detail runs even for an empty slot, which draws no bonuses but still paints
                // the footer.
                if (i == selectedIndex) {
                    drawItemDetail(g, yy, Boss.equippedSlots[i]);
                }
            }
        }
    }

    /**
     * Same row layout as drawItemList, but from Boss.inventorySlots, with no empty-array message,
     * no category icon shift and no count.
     */
    private void drawItemSlots(final ScaledGraphics g) {
        g.setClip(this.originX, originY, panelWidth, this.clipHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        FontRenderer font = FontRenderer.font;
        for (int i = 0; i < itemCount; i++) {
            int ww = this.originX;
            int hh = originY + i * rowHeight;
            int w = rowHeight - 1;
            int xx = this.originX + 32;
            int yy = originY + i * rowHeight;
            int h = rowHeight - 1;
            font = FontRenderer.font;
            if (i == selectedIndex) {
                h = selectedRowHeight;
                font = FontRenderer.selectedFont;
                g.setClip(2 + rowOffset, yy, panelWidth, w + expandHeight);
            }
            if (i > selectedIndex) {
                hh += expandHeight;
                yy += expandHeight;
            }
            g.setColor((i == selectedIndex) ? 24725 : 11657202);
            g.fillRect(2 + rowOffset, yy, cellWidth, h);
            if (Boss.inventorySlots[i] != null) {
                ImageCache.drawSmall(g, Boss.inventorySlots[i].template.iconId, ww + 16, hh + w / 2, 0, 3, true);
                int tr = 5 + ((Boss.inventorySlots[i].template.category == 5) ? 7 : 0);
                font.drawText(g, String.valueOf(Boss.inventorySlots[i].template.name) + ((Boss.inventorySlots[i].level > 0) ? (" +" + Boss.inventorySlots[i].level) : ""), xx + tr, yy + 5, 0);
            }
            if (i == selectedIndex) {
                drawItemDetail(g, yy, Boss.inventorySlots[i]);
            }
        }
    }

    /**
     * The bonus icons sit 14 px apart from rowOffset + 45, 18 px below the row top, and are drawn
     * only while active. With bonusCount 3 and one stored value, one icon is drawn at +45 and
     * empty slots at +59 and +73.
     */
    private void drawItemDetail(final ScaledGraphics g, final int y, final Item item) {
        int xx = rowOffset + 45;
        if (this.active && item != null && item.bonusCount > 0) {
            for (int j = 0; j < item.bonusCount; ++j) {
                if (j < item.bonusValues.size()) {
                    // Each stored value is read back through toString and Integer.parseInt, so a
                    // non-numeric entry throws NumberFormatException.
                    ImageCache.drawSmall(g, Integer.parseInt(item.bonusValues.elementAt(j).toString()), xx, y + 18, 0, 0, true);
                } else {
                    g.drawImage(ListPanel.emptySlotImage, xx, y + 18, 0);
                }
                xx += 14;
            }
        }
        paintFooter(g, 2 + rowOffset, y + rowHeight - 1);
        // Subtracting the current offset returns the origin to zero. The horizontal offsets and
        // the panel clip are then set again before -scrollY, in the same order as at the start of
        // the row loops.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-scrollX, 0);
        g.translate(rowOffset, 0);
        g.setClip(originX, originY, panelWidth, this.clipHeight);
        g.translate(0, -scrollY);
    }

    private void drawTitle(final ScaledGraphics g) {
        g.setColor(14434);
        // A 30 px header bar; rowCount serves here as its width.
        g.fillRect(rowOffset + 1, 0, rowCount - 2, 30);
        // The mode chooses a fixed title, a point total, a label from Strings, or the tab strip;
        // mode 13 and any unlisted mode leave only the bar.
        switch (this.mode) {
            case 22: {
                FontRenderer.titleFont.drawText(g, "Thành tích", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 17: {
                FontRenderer.titleFont.drawText(g, "Chọn map", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 10: {
                FontRenderer.titleFont.drawText(g, "Bảng xếp hạng", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 8: {
                FontRenderer.titleFont.drawText(g, "Danh sách phòng", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 9: {
                FontRenderer.titleFont.drawText(g, "Bạn bè", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 11: {
                FontRenderer.titleFont.drawText(g, "Nhiệm vụ", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 6: {
                FontRenderer.titleFont.drawText(g, Strings.getLabel(), rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 13: {
                break;
            }
            case 7: {
                FontRenderer.titleFont.drawText(g, "Tiềm năng: " + this.skillPoints + " điểm", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 4: {
                FontRenderer.titleFont.drawText(g, "Hành trang", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 15: {
                FontRenderer.titleFont.drawText(g, "Biệt đội", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 14: {
                FontRenderer.titleFont.drawText(g, "Nạp tiền", rowOffset + (ListPanel.cellWidth >> 1), 10, 2);
                break;
            }
            case 21:
            case 19:
            case 20:
            case 16:
            case 18:
            case 2:
            case 1:
            case 0:
            case 5: {
                int xx = this.columnX;
                // Each tab starts columnX + columnWidth after the previous one. With columnX 4 and
                // columnWidth 40, tabs start at 4, 48 and 92.
                for (int i = 0; i < this.currentItems.length; ++i) {
                    g.setColor((i == this.tabIndex) ? 6805896 : 16773296);
                    // The selected tab shows its highlighted image on 6 of every 8 ticks, which
                    // makes it blink.
                    if (i == this.tabIndex && tab_7.coreLG.game.tickCount % 8 > 1) {
                        // More than four tabs switches to the list image pair instead of the slot
                        // pair.
                        if (this.currentItems.length > 4) {
                            g.drawImage(ListPanel.listImageSelected, xx, 2, 0);
                        } else {
                            g.drawImage(ListPanel.slotSelected, xx, 2, 0);
                        }
                    } else if (this.currentItems.length > 4) {
                        g.drawImage(ListPanel.listImage, xx, 2, 0);
                    } else {
                        g.drawImage(ListPanel.slotIdle, xx, 2, 0);
                    }
                    FontRenderer font = FontRenderer.labelFont;
                    // Each tab entry needs two strings; an empty second one draws the first alone
                    // at y 10 instead of two lines at 4 and 15.
                    if (!this.currentItems[i][1].equals("")) {
                        font.drawText(g, this.currentItems[i][0], xx + this.columnWidth / 2, 4, 2);
                        font.drawText(g, this.currentItems[i][1], xx + this.columnWidth / 2, 15, 2);
                    } else {
                        font.drawText(g, this.currentItems[i][0], xx + this.columnWidth / 2, 10, 2);
                    }
                    xx = xx + this.columnX + this.columnWidth;
                }
                break;
            }
        }
    }

    /**
     * Black rectangles form the outline with 6 px cut corners, and white ones inset by a pixel
     * form the body. The four corners reuse one 7x6 border region with a different transform each;
     * the bottom-left piece sits one pixel higher because its transform turns the region on its
     * side.
     */
    public static void drawFrame(final ScaledGraphics g, final int x, final int y, final int w, final int h, final int type, final boolean dark) {
        g.setColor(0);
        g.fillRect(x + 6, y, w - 14 + 1, h);
        g.fillRect(x, y + 6, w, h - 6 - 6 + 1);
        g.setColor(16777215);
        g.fillRect(x + 6, y + 1, w - 12, h - 2);
        g.fillRect(x + 1, y + 6, w - 2, h - 6 - 6);
        g.drawRegion(ListPanel.borderImage, 0, 0, 7, 6, 0, x, y, 0);
        g.drawRegion(ListPanel.borderImage, 0, 0, 7, 6, 2, x + w - 7, y, 0);
        g.drawRegion(ListPanel.borderImage, 0, 0, 7, 6, 6, x, y + h - 7, 0);
        g.drawRegion(ListPanel.borderImage, 0, 0, 7, 6, 3, x + w - 7, y + h - 6, 0);
    }

    public final void close() {
        final ListPanel oldPanel = tab_7.coreLG.game.currentPanel;
        // On a room screen the shared page index is switched off as well.
        if (tab_7.coreLG.game.scrollTarget instanceof RoomScreen) {
            tab_7.coreLG.game.pageIndex.active = false;
        }
        // The game's selected item is cleared only when this panel is the current one.
        if (this == tab_7.coreLG.game.currentPanel) {
            tab_7.coreLG.game.selectedItem = null;
        }
        tab_7.coreLG.game.refresh();
        // Drag tracking is dropped so the next touch starts fresh.
        this.dragStartX = 0;
        this.dragFrames = 0;
        this.dragging = false;
        // Mode 21, tab 1, with dirty set, reloads the rows from slotsB and resets the scroll
        // instead of closing; the selection becomes -1 if the game is confirmed, else 0.
        if (this.mode == 21 && this.tabIndex == 1 && this.dirty) {
            this.dirty = false;
            this.resetScroll();
            this.scrollOffset = 0;
            this.scrollY = 0;
            selectedIndex = tab_7.coreLG.game.isConfirmed ? -1 : 0;
        } else {
            this.flatMode = false;
            this.closed = true;
        }
    }

    private void resetScroll() {
        // Without slotsB the list is left empty and the scroll is not clamped.
        this.flatMode = false;
        this.itemCount = 0;
        if (this.slotsB != null) {
            // One row per slot, so the row count follows slotsB before the scroll is clamped.
            this.itemCount = this.slotsB.length;
            this.clampScroll();
        }
    }
}
