/*
 * Draws a scrollable menu panel and closes it. The header band shows either a row of tabs or a
 * single title, chosen by mode. The body lists item rows from Boss.weaponsF or Boss.equipItems,
 * and the selected row grows by focusGap and gets gem sockets and options drawn under it. Drawing
 * relies on shared state: scrollY and rowOffset set the translation, and selectedIndex and
 * focusGap set the row layout. drawItemDetail rebuilds the translation and clip in the middle of
 * the loop, so the rows that follow still draw in the full view. exit clears the canvas-wide focus
 * and drag state.
 */
package tab_3;

import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements CommandListener2
{
    /**
     * Horizontal offset added to every row fill, to the header band and to the title centre.
     */
    public int rowOffset;
    /**
     * Sets the header band width, which is this value minus 2.
     */
    public int rowCount;
    public int unusedE;
    private int rowHeight;
    private int columnWidth;
    public int scrollOffset = 0;
    public int scrollY = 0;
    private int[] rowOffsets;
    private int scrollX;
    public int mode;
    public int tabIndex;
    /**
     * In tab modes this is both the first tab's x position and part of the step between tabs.
     */
    private int itemHeight;
    /**
     * One entry per tab; [i][0] is the first label line and [i][1] the second, where an empty
     * second line means a single centred line.
     */
    private String[][] currentEntries;
    public String[][] descTable;
    public int itemCount;
    public EquipSlot[] itemSlots;
    public MenuList fallbackCollection1;
    public MenuList fallbackCollection2;
    private static Image imgNormal;
    private static Image imgSelected;
    private static Image rowImageLong;
    private static Image selectedRowImageLong;
    private static Image bd3Image;
    private static Image emptySlotImage;
    public static int cellWidth;
    private int originX;
    private int originY;
    public int viewWidth;
    private int viewHeight;
    private int selectedIndex;
    private boolean allowNone;
    public boolean cursorLocked;
    private int dragFrames;
    private int dragStartX;
    private boolean dragging;
    /**
     * Extra vertical space inserted after the selected row; every later row is pushed down by this
     * amount.
     */
    private int focusGap;
    private int buyCount;
    private boolean dirty2;
    public boolean isActive = false;
    /**
     * Height of the filled band behind the selected row, in place of rowHeight - 1.
     */
    private int selectedRowHeight;
    public boolean dirty = false;

    private void drawInventory(Graphics2 g) {
        // The clip and translate put rows in content coordinates, so scrollY moves the whole list
        // up.
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        if (Boss.weaponsF.length == 0) {
            Fonts.textTable.drawString(g, "Balô bị hỏng", originX + 5, originY + 5, 0);
        } else {
            // The loop reads Boss.weaponsF[i] for each i below itemCount, so itemCount is expected
            // not to exceed that array's length.
            for (int i = 0; i < itemCount; i++) {
                int x = originX;
                int y = originY + i * rowHeight;
                int w = rowHeight - 1;
                int x2 = originX + 32;
                int y2 = originY + i * rowHeight;
                int h = rowHeight - 1;
                Fonts f = Fonts.textTable;
                // Only the selected row narrows the clip to its own band of height rowHeight - 1 +
                // focusGap; drawItemDetail later restores the full clip.
                if (i == selectedIndex) {
                    h = selectedRowHeight;
                    f = Fonts.TextWrapper;
                    g.setClip(2 + rowOffset, y2, viewWidth, w + focusGap);
                }
                // Example with rowHeight 30, focusGap 20 and selectedIndex 1: row 0 sits at
                // originY, row 1 at originY + 30, and row 2 at originY + 60 + 20 = originY + 80.
                if (i > selectedIndex) {
                    y += focusGap;
                    y2 += focusGap;
                }
                g.setColor((i == selectedIndex) ? 24725 : 11657202);
                g.fillRect(2 + rowOffset, y2, cellWidth, h);
                if (Boss.weaponsF[i] != null) {
                    int x3 = x;
                    // The icon centre starts 16 to the right of the row; type 5 moves it 5 further
                    // right, and types 10 and 12 move it 5 left.
                    x3 += 16 + ((Boss.weaponsF[i].template.type == 5) ? 5 : 0)
                            + ((Boss.weaponsF[i].template.type == 10 || Boss.weaponsF[i].template.type == 12) ? -5 : 0);
                    int y3 = y + w / 2;
                    SpriteCache.drawFrame(g, Boss.weaponsF[i].template.iconId, x3, y3, 0, 3, true);
                    // For type 5 the name moves right twice, by xPlus (7) and by the extra 5
                    // below, so 12 in total.
                    int xPlus = (Boss.weaponsF[i].template.type == 5) ? 7 : 0;
                    f.drawString(g,
                            new StringBuffer(String.valueOf(
                                    Boss.weaponsF[i].template.name)).append(
                                            (Boss.weaponsF[i].upgradeLevel > 0)
                                                    ? new StringBuffer(" +").append(Boss.weaponsF[i].upgradeLevel).toString()
                                                    : "")
                                    .toString(),
                            x2
                                    + 5 + xPlus + ((Boss.weaponsF[i].template.type == 5) ? 5 : 0),
                            y2 + 5, 0);
                    // A count is drawn over the icon only when quantity is above 1.
                    if (Boss.weaponsF[i].quantity > 1) {
                        Fonts.countText.drawString(g, new StringBuffer(String.valueOf(Boss.weaponsF[i].quantity)).toString(), x + 23,
                                y + 10, 0);
                    }
                }
                if (i == selectedIndex) {
                    drawItemDetail(g, y2, Boss.weaponsF[i]);
                }
            }
        }
    }

    /**
     * Uses the same row layout as drawInventory but reads Boss.equipItems, has no empty-list
     * message and applies no per-type icon offset.
     */
    private void drawEquipment2(Graphics2 g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int x = originX;
            int y = originY + i * rowHeight;
            int w = rowHeight - 1;
            int x2 = originX + 32;
            int y2 = originY + i * rowHeight;
            int h = rowHeight - 1;
            Fonts f = Fonts.textTable;
            if (i == selectedIndex) {
                h = selectedRowHeight;
                f = Fonts.TextWrapper;
                g.setClip(2 + rowOffset, y2, viewWidth, w + focusGap);
            }
            if (i > selectedIndex) {
                y += focusGap;
                y2 += focusGap;
            }
            g.setColor((i == selectedIndex) ? 24725 : 11657202);
            g.fillRect(2 + rowOffset, y2, cellWidth, h);
            if (Boss.equipItems[i] != null) {
                SpriteCache.drawFrame(g, Boss.equipItems[i].template.iconId, x + 16, y + w / 2, 0, 3, true);
                int xPlus = (Boss.equipItems[i].template.type == 5) ? 7 : 0;
                f.drawString(g,
                        new StringBuffer(String.valueOf(
                                Boss.equipItems[i].template.name)).append((Boss.equipItems[i].upgradeLevel > 0)
                                        ? new StringBuffer(" +").append(Boss.equipItems[i].upgradeLevel).toString()
                                        : "")
                                .toString(),
                        x2
                                + 5 + xPlus,
                        y2 + 5, 0);
            }
            if (i == selectedIndex) {
                drawItemDetail(g, y2, Boss.equipItems[i]);
            }
        }
    }

    /**
     * Drawn for the selected row only: gem sockets, then options just below the row.
     */
    private void drawItemDetail(Graphics2 g, int y, Item item) {
        int x = rowOffset + 45;
        // Sockets appear only while the menu is active and the item has at least one socket.
        if (isActive && item != null && item.socketCount > 0) {
            for (int i = 0; i < item.socketCount; i++) {
                // Gems fill sockets in order, and each frame number is parsed from the element's
                // string form. Example with socketCount 3 and one gem: a gem at rowOffset + 45,
                // then empty slots at + 59 and + 73.
                if (i < item.gems.size()) {
                    int frame = Integer.parseInt(item.gems.elementAt(i).toString());
                    SpriteCache.drawFrame(g, frame, x, y + 18, 0, 0, true);
                } else {
                    g.drawImage(emptySlotImage, x, y + 18, 0);
                }
                x += 14;
            }
        }
        drawOptions(g, 2 + rowOffset, y + rowHeight - 1);
        // Resets the translation to zero, then reapplies -scrollX and rowOffset and the same clip
        // and -scrollY the row loop used. This undoes the narrowed clip so the rows that follow
        // are not cut off.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-scrollX, 0);
        g.translate(rowOffset, 0);
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(0, -scrollY);
    }

    private void drawHeader(Graphics2 g) {
        g.setColor(14434);
        // The band is 30 high, and it is drawn in every mode before any labels.
        g.fillRect(rowOffset + 1, 0, rowCount - 2, 30);
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21: {
                // Example with itemHeight 4 and columnWidth 40: tabs sit at x = 4, 48 and 92.
                for (int i = 0, x = itemHeight; i < currentEntries.length; ++i, x += itemHeight + columnWidth) {
                    g.setColor(i == tabIndex ? 6805896 : 16773296);
                    // the selected tab blinks
                    if (i == tabIndex && tab_3.coreLG.GameCanvas.tick % 8 > 1) {
                        // When there are more than four tabs, the long variants of the row images
                        // are used.
                        if (currentEntries.length > 4) {
                            g.drawImage(selectedRowImageLong, x, 2, 0);
                        } else {
                            g.drawImage(imgSelected, x, 2, 0);
                        }
                    } else if (currentEntries.length > 4) {
                        g.drawImage(rowImageLong, x, 2, 0);
                    } else {
                        g.drawImage(imgNormal, x, 2, 0);
                    }
                    Fonts f = Fonts.pageIndex;
                    if (!currentEntries[i][1].equals("")) {
                        f.drawString(g, currentEntries[i][0], x + columnWidth / 2, 4, 2);
                        f.drawString(g, currentEntries[i][1], x + columnWidth / 2, 15, 2);
                    } else {
                        f.drawString(g, currentEntries[i][0], x + columnWidth / 2, 10, 2);
                    }
                }
                break;
            }
            case 4: {
                // Modes 4 to 22 other than the tab modes draw one title centred at rowOffset +
                // cellWidth / 2. Mode 13 and unlisted modes draw only the band.
                Fonts.statImage.drawString(g, "Hành trang", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 6: {
                Fonts.statImage.drawString(g, Strings.pageTitle(), rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 7: {
                // The title includes the current buyCount value.
                Fonts.statImage.drawString(g,
                        "Tiềm năng: " + buyCount + " điểm", rowOffset + (cellWidth >> 1),
                        10, 2);
                break;
            }
            case 8: {
                Fonts.statImage.drawString(g, "Danh sách phòng", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 9: {
                Fonts.statImage.drawString(g, "Bạn bè", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 10: {
                Fonts.statImage.drawString(g, "Bảng xếp hạng", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 11: {
                Fonts.statImage.drawString(g, "Nhiệm vụ", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 13: {
                break;
            }
            case 14: {
                Fonts.statImage.drawString(g, "Nạp tiền", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 15: {
                Fonts.statImage.drawString(g, "Biệt đội", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 17: {
                Fonts.statImage.drawString(g, "Chọn map", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
            case 22: {
                Fonts.statImage.drawString(g, "Thành tích", rowOffset + (cellWidth >> 1), 10, 2);
                break;
            }
        }
    }

    /**
     * Builds a box with cut corners. Two overlapping dark rectangles form the outline, two white
     * rectangles fill the inside, and one corner image from bd3Image is drawn four times with a
     * different transform for each corner.
     */
    public static void drawFrame(Graphics2 g, int x, int y, int width, int height, int flag2,
            boolean flag) {
        g.setColor(0);
        // Example with width 100: this rectangle covers x + 6 to x + 93, and the next one spans
        // the full 100.
        g.fillRect(x + 6, y, width - 14 + 1, height);
        g.fillRect(x, y + 6, width, height - 12 + 1);
        g.setColor(16777215);
        g.fillRect(x + 6, y + 1, width - 12, height - 2);
        g.fillRect(x + 1, y + 6, width - 2, height - 12);
        // one corner image, transformed for each of the four corners
        g.drawRegion(bd3Image, 0, 0, 7, 6, 0, x, y, 0);
        g.drawRegion(bd3Image, 0, 0, 7, 6, 2, x + width - 7, y, 0);
        g.drawRegion(bd3Image, 0, 0, 7, 6, 6, x, y + height - 7, 0);
        g.drawRegion(bd3Image, 0, 0, 7, 6, 3, x + width - 7, y + height - 6, 0);
    }

    public final void exit() {
        GameMenuScreen menuScreen = tab_3.coreLG.GameCanvas.activeMenu;
        // Leaving the menu during battle turns the control panel off.
        if (tab_3.coreLG.GameCanvas.currentScreen instanceof BattleScreen) {
            tab_3.coreLG.GameCanvas.controlPanel.enabled = false;
        }
        // focusedMenu is cleared only when this menu is the active one, so closing some other menu
        // leaves the focus alone.
        if (this == tab_3.coreLG.GameCanvas.activeMenu) {
            tab_3.coreLG.GameCanvas.focusedMenu = null;
        }
        tab_3.coreLG.GameCanvas.resetInput();
        // Drag tracking is cleared so the next menu does not start in the middle of a drag.
        dragStartX = 0;
        dragFrames = 0;
        dragging = false;
        // In mode 21, tab 1, a pending change rebuilds the slot list and scrolls back to the top.
        // In touch mode the selection becomes -1, so no row is highlighted; otherwise it becomes
        // the first row.
        if (mode == 21 && tabIndex == 1 && dirty) {
            dirty = false;
            resetSlotList();
            scrollOffset = 0;
            scrollY = 0;
            selectedIndex = tab_3.coreLG.GameCanvas.touchMode ? -1 : 0;
        } else {
            // On every other exit, allowNone is cleared and dirty2 is set.
            allowNone = false;
            dirty2 = true;
        }
    }
}
