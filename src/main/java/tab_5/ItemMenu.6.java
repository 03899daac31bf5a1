/*
 * Draws an item menu with a header strip, scrollable rows of bag or equipped items and an expanded
 * detail area under the selected row, and resets its state when the menu is left. Both row
 * painters clip to the list rectangle given by originX, originY, listWidth and viewHeight, and
 * shift everything up by pageOffset. The selected row gets a narrower clip of its own, and
 * drawRowDetail restores the list clip and translation afterwards so later rows keep drawing.
 * selectedIndex and dragOffset decide which row expands and how far the rows below it move down.
 * resetState clears animation and drag flags, and either marks the menu closed or resets its page
 * and selection.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class ItemMenu implements TutorialListener {

    public int rowOffset;
    public int rowCount;
    public int height;

    private int rowHeight;

    private int columnWidth;

    public int scrollY;

    /**
     * Scroll amount subtracted from every row's y through g.translate(0, -pageOffset) before the
     * rows are drawn.
     */
    public int pageOffset;
    private int[] savedScrolls;

    private int clipOffsetX;

    public int menuType;
    public int tabIndex;
    private int rowGap;

    /**
     * Tab labels, one pair per tab: [0] is the first line and [1] is a second line, or "" for a
     * single-line label.
     */
    private String[][] categories;
    public String[][] menuEntries;

    public int itemCount2;

    public ItemSlot[] itemSlots;

    public ItemList cardList;

    public ItemList cardListAlt;

    private static Image normalBackground;
    private static Image selectedBackground;
    private static Image largeBackground;
    private static Image largeSelectedBackground;
    private static Image bodyImage;
    private static Image emptySlotImage;

    /**
     * Shared by all menus: width of each row's background fill, and twice the x offset used to
     * place single titles in drawMenu.
     */
    public static int cellWidth;

    private int originX;
    private int originY;
    public int listWidth;
    private int viewHeight;

    /**
     * Row drawn expanded with its detail area; resetState sets it to -1 in a room and 0 otherwise.
     */
    private int selectedIndex;
    private boolean dirty;

    public boolean active;
    private int animFrame;
    private int animStep;

    private boolean dragging;

    /**
     * Extra height given to the selected row's clip and added to the y of every row after it.
     */
    private int dragOffset;

    private int pendingPoints;

    private boolean closed;

    public boolean active2;
    /**
     * Fill height used for the selected row instead of rowHeight - 1.
     */
    private int selectedRowHeight;

    public boolean awaitingResult;

    private void drawItemList2(Graphics2 g) {
        g.setClip(originX, originY, listWidth, viewHeight);
        g.translate(0, -pageOffset);
        g.setColor(0);
        // With no bag entries only the message is drawn, and the clip and translation set above
        // stay in place.
        if (GameData.bagItems.length == 0) {
            Fonts.textTable.drawString(g, "Balô bị hỏng", originX + 5, originY + 5, 0);
            return;
        }
        // Each row indexes GameData.bagItems, so itemCount2 must not exceed its length; null
        // entries draw only the background.
        for (int row = 0; row < itemCount2; row++) {
            int x = originX;
            int itemY = originY + row * rowHeight;
            int innerHeight = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int fillHeight = rowHeight - 1;
            Fonts font = Fonts.textTable;
            if (row == selectedIndex) {
                fillHeight = selectedRowHeight;
                font = Fonts.TextWrapper;
                // Narrows the clip to this row's band plus dragOffset so the detail stays inside
                // it; drawRowDetail widens it again.
                g.setClip(2 + rowOffset, rowY, listWidth, innerHeight + dragOffset);
            }
            // rows below the selected one are pushed down by its expanded detail area
            if (row > selectedIndex) {
                itemY += dragOffset;
                rowY += dragOffset;
            }
            g.setColor(row == selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + rowOffset, rowY, cellWidth, fillHeight);
            if (GameData.bagItems[row] != null) {
                // Kind 5 moves the icon 5 px right and kinds 10 and 12 move it 5 px left; with
                // originX 0 a kind 10 icon sits at x 11.
                int iconX = x + 16 + (GameData.bagItems[row].item.kind == 5 ? 5 : 0) + (GameData.bagItems[row].item.kind == 10 || GameData.bagItems[row].item.kind == 12 ? -5 : 0);
                // Vertical centre of the row: rowHeight 30 gives innerHeight 29 and an offset of
                // 14.
                int iconY = itemY + (innerHeight / 2);
                ImageCache.drawSmall(g, GameData.bagItems[row].item.imageId, iconX, iconY, 0, 3, true);
                int nameShift = GameData.bagItems[row].item.kind == 5 ? 7 : 0;
                // Appends " +n" only when upgrade is above zero; a kind 5 name starts at originX +
                // 32 + 5 + 7 + 5 = originX + 49.
                font.drawString(g, String.valueOf(new StringBuffer().append(GameData.bagItems[row].item.name).append(GameData.bagItems[row].upgrade > 0 ? new StringBuffer().append(" +").append(GameData.bagItems[row].upgrade).toString() : "").toString()), textX + 5 + nameShift + (GameData.bagItems[row].item.kind == 5 ? 5 : 0), rowY + 5, 0);
                // A stack count is drawn over the icon only for more than one item.
                if (GameData.bagItems[row].count > 1) {
                    Fonts.ItemCategory.drawString(g, String.valueOf(new StringBuffer().append(GameData.bagItems[row].count).toString()), x + 23, itemY + 10, 0);
                }
            }
            if (row == selectedIndex) {
                drawRowDetail(g, rowY, GameData.bagItems[row]);
            }
        }
    }

    /**
     * Same layout as drawItemList2, but over GameData.equippedItems, with no empty-list message,
     * no per-kind icon shift and no stack count.
     */
    private void drawItemSlots(Graphics2 g) {
        g.setClip(originX, originY, listWidth, viewHeight);
        g.translate(0, -pageOffset);
        g.setColor(0);
        for (int row = 0; row < itemCount2; row++) {
            int x = originX;
            int itemY = originY + row * rowHeight;
            int innerHeight = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int fillHeight = rowHeight - 1;
            Fonts font = Fonts.textTable;
            if (row == selectedIndex) {
                fillHeight = selectedRowHeight;
                font = Fonts.TextWrapper;
                g.setClip(2 + rowOffset, rowY, listWidth, innerHeight + dragOffset);
            }
            if (row > selectedIndex) {
                itemY += dragOffset;
                rowY += dragOffset;
            }
            g.setColor(row == selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + rowOffset, rowY, cellWidth, fillHeight);
            if (GameData.equippedItems[row] != null) {
                ImageCache.drawSmall(g, GameData.equippedItems[row].item.imageId, x + 16, itemY + (innerHeight / 2), 0, 3, true);
                int nameShift = GameData.equippedItems[row].item.kind == 5 ? 7 : 0;
                font.drawString(g, String.valueOf(new StringBuffer().append(GameData.equippedItems[row].item.name).append(GameData.equippedItems[row].upgrade > 0 ? new StringBuffer().append(" +").append(GameData.equippedItems[row].upgrade).toString() : "").toString()), textX + 5 + nameShift, rowY + 5, 0);
            }
            if (row == selectedIndex) {
                drawRowDetail(g, rowY, GameData.equippedItems[row]);
            }
        }
    }

    /**
     * When active2 is set and the item has option slots, draws one icon per slot, 14 px apart from
     * rowOffset + 45. Slots past options.size() get emptySlotImage, so optionCount 3 with one
     * option gives an icon at 45 and empty slots at 59 and 73. Each option element is parsed from
     * its string form as an image id.
     */
    private void drawRowDetail(Graphics2 g, int y, Item daCuItem) {
        int iconX = rowOffset + 45;
        if (active2 && daCuItem != null && daCuItem.optionCount > 0) {
            for (int slot = 0; slot < daCuItem.optionCount; slot++) {
                if (slot < daCuItem.options.size()) {
                    ImageCache.drawSmall(g, Integer.parseInt(daCuItem.options.elementAt(slot).toString()), iconX, y + 18, 0, 0, true);
                } else {
                    g.drawImage(emptySlotImage, iconX, y + 18, 0);
                }
                iconX += 14;
            }
        }
        // Options are drawn just below the row's top band, at y + rowHeight - 1.
        drawOptions(g, 2 + rowOffset, y + rowHeight - 1);
        // restore the list's translation and clip after drawing the detail
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // After zeroing the translation, applies -clipOffsetX and rowOffset horizontally, then
        // reinstates the full list clip and the pageOffset shift for the rows that follow.
        g.translate(-clipOffsetX, 0);
        g.translate(rowOffset, 0);
        g.setClip(originX, originY, listWidth, viewHeight);
        g.translate(0, -pageOffset);
    }

    /**
     * Fills a 30-pixel header band, then either lays out the category tabs or draws one title for
     * the menu type; types 12, 13 and any unlisted type get only the band.
     */
    private void drawMenu(Graphics2 g) {
        g.setColor(14434);
        g.fillRect(rowOffset + 1, 0, rowCount - 2, 30);
        switch (menuType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
                // Tabs start at rowGap and each step adds rowGap + columnWidth, so with rowGap 4
                // and columnWidth 40 they sit at 4, 48 and 92.
                int tabX = rowGap;
                for (int tab = 0; tab < categories.length; tab++) {
                    g.setColor(tab == tabIndex ? 6805896 : 16773296);
                    // the selected tab blinks with the frame counter
                    if (tab != tabIndex || GameCanvas.tick % 8 <= 1) {
                        // More than four tabs switch to the large background images.
                        if (categories.length > 4) {
                            g.drawImage(largeBackground, tabX, 2, 0);
                        } else {
                            g.drawImage(normalBackground, tabX, 2, 0);
                        }
                    } else if (categories.length > 4) {
                        g.drawImage(largeSelectedBackground, tabX, 2, 0);
                    } else {
                        g.drawImage(selectedBackground, tabX, 2, 0);
                    }
                    Fonts font = Fonts.pageIndex;
                    // A single-line label sits at y 10, and a two-line label at y 4 and 15, both
                    // at the tab's midpoint tabX + columnWidth / 2.
                    if (categories[tab][1].equals("")) {
                        font.drawString(g, categories[tab][0], tabX + (columnWidth / 2), 10, 2);
                    } else {
                        font.drawString(g, categories[tab][0], tabX + (columnWidth / 2), 4, 2);
                        font.drawString(g, categories[tab][1], tabX + (columnWidth / 2), 15, 2);
                    }
                    tabX = tabX + rowGap + columnWidth;
                }
                return;
            case 4:
                Fonts.statImage.drawString(g, "Hành trang", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 6:
                Fonts.statImage.drawString(g, Strings.menuTitle(), rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 7:
                // The title for this type embeds the pendingPoints count.
                Fonts.statImage.drawString(g, String.valueOf(new StringBuffer().append("Tiềm năng: ").append(pendingPoints).append(" điểm").toString()), rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 8:
                Fonts.statImage.drawString(g, "Danh sách phòng", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 9:
                Fonts.statImage.drawString(g, "Bạn bè", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 10:
                Fonts.statImage.drawString(g, "Bảng xếp hạng", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 11:
                Fonts.statImage.drawString(g, "Nhiệm vụ", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 12:
            case 13:
            default:
                return;
            case 14:
                Fonts.statImage.drawString(g, "Nạp tiền", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 15:
                Fonts.statImage.drawString(g, "Biệt đội", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 17:
                Fonts.statImage.drawString(g, "Chọn map", rowOffset + (cellWidth >> 1), 10, 2);
                return;
            case 22:
                Fonts.statImage.drawString(g, "Thành tích", rowOffset + (cellWidth >> 1), 10, 2);
                return;
        }
    }

    // Draws a white panel with a black outline and a corner image at each corner.
    public static void drawFrame(Graphics2 g, int x, int y, int width, int height, int style, boolean flag) {
        // Two overlapping black rectangles form an outline cut back 6 px at each corner, and two
        // white ones inset by 1 px fill the inside.
        g.setColor(0);
        g.fillRect(x + 6, y, width - 14 + 1, height);
        g.fillRect(x, y + 6, width, height - 12 + 1);
        g.setColor(16777215);
        g.fillRect(x + 6, y + 1, width - 12, height - 2);
        g.fillRect(x + 1, y + 6, width - 2, height - 12);
        // One 7x6 corner piece of bodyImage is reused for all four corners through transform
        // values 0, 2, 6 and 3.
        g.drawRegion(bodyImage, 0, 0, 7, 6, 0, x, y, 0);
        g.drawRegion(bodyImage, 0, 0, 7, 6, 2, x + width - 7, y, 0);
        g.drawRegion(bodyImage, 0, 0, 7, 6, 6, x, y + height - 7, 0);
        g.drawRegion(bodyImage, 0, 0, 7, 6, 3, x + width - 7, y + height - 6, 0);
    }

    public final void resetState() {
        // Hides the page index only while the scroll target is a room info screen.
        if (GameCanvas.scrollTarget instanceof RoomInfoScreen) {
            GameCanvas.pageIndex.visible = false;
        }
        // The shared selection is cleared only when this menu is the current screen.
        if (this == GameCanvas.currentScreen) {
            GameCanvas.selectedItem = null;
        }
        GameCanvas.refresh();
        animStep = 0;
        animFrame = 0;
        dragging = false;
        // Every case except menu type 21 on tab 1 while awaitingResult just marks the menu closed.
        // That case stays open and instead reloads its page, zeroes both scroll values and resets
        // the selection.
        if (menuType != 21 || tabIndex != 1 || !awaitingResult) {
            dirty = false;
            closed = true;
            return;
        }
        awaitingResult = false;
        resetPage();
        scrollY = 0;
        pageOffset = 0;
        selectedIndex = GameCanvas.inRoom ? -1 : 0;
    }

    /**
     * Recounts rows from itemSlots and calls resetScroll only when slots exist.
     */
    private void resetPage() {
        // Without item slots the list is left empty and the scroll is not clamped.
        dirty = false;
        itemCount2 = 0;
        if (itemSlots != null) {
            itemCount2 = itemSlots.length;
            resetScroll();
        }
    }
}
