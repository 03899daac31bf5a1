/*
 * Draws the scrollable list views of a game menu screen and the option box that opens under the
 * selected row. There is a battle list with a tab row and a header row, an equipment list, a
 * boss/map list and a priced item list for the current tab. Each list clips to the view rectangle,
 * translates by the scroll offsets and lays rows at a fixed pitch. The selected row is filled
 * taller, and every later row is pushed down by focusGap so the option box fits beneath it. The
 * battle, boss and item lists call drawOptions inside the selected row, then rebuild translation
 * and clip before drawing the remaining rows.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

/**
 * Holds the layout, scroll and selection state that the drawing methods read; among the methods
 * here, only drawOptions writes fields, and those are buttonY and buttonGap.
 */
public final class GameMenuScreen implements CommandListener2 {
    public boolean open;
    /**
     * Horizontal offset added to every row fill; it is also folded into the translation rebuilt
     * after the selected row.
     */
    public int cursorX;
    public int cursorY;
    public int width;
    public int height;
    /**
     * Vertical pitch of every row; fills use rowHeight - 1, so neighbouring rows are separated by
     * a one-pixel gap.
     */
    private int rowHeight;
    /**
     * Read only as the width of each tab in the battle list's first row; each tab is filled one
     * pixel narrower.
     */
    private int heightAdjust;
    public int offsetX;
    /**
     * Applied through translate(0, -scrollY) in every list; values below zero or above maxScroll
     * drive the over-scroll hints in drawStatList.
     */
    public int scrollY;
    /**
     * Upper scroll bound used for the bottom hints; a negative value turns those hints off.
     */
    private int maxScroll;
    /**
     * Horizontal scroll applied only by the battle list and by the translation rebuilt after a
     * selected row.
     */
    private int scrollX;
    /**
     * Loaded once, when the class is initialised.
     */
    public static Image statBarImage = GameCanvas.loadImage("/gui/stat.png");
    public int mode;
    public int tabIndex;
    public String[][] itemNames;
    public int[] itemCounts;
    public int[] itemLevels;
    public String[][] descTable;
    public int itemCount;
    public EquipSlot[] slotsA;
    public EquipSlot[] itemSlots;
    public ItemList attributes;
    public ItemList fallbackEntries;
    private static Image imgNormal;
    private static Image imgSelected;
    private static Image imgHighlight;
    private static Image cursorImageNormal;
    public static Image arrowImage;
    public static Image diamondIcon;
    /**
     * Width of every row's background fill; it is static, so all instances share it.
     */
    public static int cellWidth;
    private int originX;
    private int originY;
    public int viewWidth;
    private int viewHeight;
    /**
     * Index of the selected row; it gets the taller fill, the highlight font and the option box.
     */
    private int selectedIndex;
    /**
     * In row 0 it marks the highlighted tab, and in a selected action row the highlighted button,
     * so one index serves both.
     */
    private int hoveredRow;
    public boolean cursorLocked;
    public boolean hasDetail;
    public boolean detailMode;
    private boolean animating;
    private int stepIndex;
    /**
     * One array of caption lines per tab; each line is drawn 11 pixels below the previous one.
     */
    private String[][] buttonLabels;
    private String titleText;
    public String title;
    private boolean isBlocked;
    private int buttonY;
    private int buttonGap;
    /**
     * Index of the option button drawn with the selected image.
     */
    private int focusIndex;
    /**
     * Extra height given to the selected row; each later row is shifted down by this amount.
     */
    private int focusGap;
    private boolean blinkToggle;
    public boolean isActive;
    /**
     * Only its size is read here, as the number of option buttons.
     */
    private ItemList commandMenu;
    /**
     * Caption lines for each option button, indexed like the entries of commandMenu.
     */
    private String[][] actionLabels;
    private ItemData2 detailInfo;
    /**
     * Lines of the option box; a line may carry colour and anchor markup, or be a "--" separator.
     */
    private String[] countLabels;
    /**
     * Fill height of the selected row, used in place of rowHeight - 1.
     */
    private int selectedRowHeight;
    /**
     * Content width of the option box; the box is laid out as rightEdge + 2 wide.
     */
    private int rightEdge;
    /**
     * When set, the option box is drawn 10 pixels lower.
     */
    private boolean flagE;

    /**
     * Draws row 0 as centred tabs and row 1 as a header, then entries from row 2 on, taken from
     * one of three sources. Before returning it resets translation to zero but leaves the clip set
     * to the view.
     */
    private void drawBattleList(Graphics2 g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(-scrollX, -scrollY);
        g.setColor(0);
        // the tabs of the first row are centred in the view
        int tabsX = originX + viewWidth / 2 - buttonLabels.length * heightAdjust / 2;
        // With exactly two rows there are only the tab and header rows and no entries, so the
        // title is drawn centred in the view.
        if (itemCount == 2) {
            Fonts.titleFont.drawString(g, title, originX + viewWidth / 2,
                    originY + 24 + viewHeight / 2 - Fonts.dialogFont.getHeight() / 2, 2);
            if (hasDetail && fallbackEntries.size() == 1) {
                // Lines sit 12 pixels apart and the block is centred vertically: with three lines
                // they start 18 pixels above the centre, then at -6 and +6.
                for (int line = 0; line < Texts.emptyListLines().length; line++) {
                    Fonts.textFont.drawString(g, Texts.emptyListLines()[line], originX + viewWidth / 2,
                            originY + 24 + viewHeight / 2 - Texts.emptyListLines().length * 12 / 2 + line * 12, 2);
                }
            }
        }
        for (int row = 0; row < itemCount; row++) {
            int left = originX;
            int iconY = originY + row * rowHeight;
            int innerHeight = rowHeight - 1;
            int textX = originX + 24;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 24;
            int fillHeight = rowHeight - 1;
            // Only rows whose translated top lies between one row above the view and its bottom
            // edge are drawn; with rowHeight 30 and originY 0, a row at translated y -31 is
            // skipped and one at -29 is drawn.
            if (rowY - scrollY <= originY + viewHeight && rowY - scrollY >= originY - rowHeight) {
                if (row == 0) {
                    for (int tab = 0; tab < buttonLabels.length; tab++) {
                        // A tab is highlighted only when row 0 itself is the selected row and
                        // hoveredRow equals that tab's index.
                        g.setColor(tab == hoveredRow && row == selectedIndex ? 24725 : 11657202);
                        g.fillRect(tabsX + tab * heightAdjust, rowY, heightAdjust - 1, 23);
                        for (int line = 0; line < buttonLabels[tab].length; line++) {
                            (tab == hoveredRow && row == selectedIndex ? Fonts.tabSelectedFont : Fonts.listFont)
                                    .drawString(g, buttonLabels[tab][line], tabsX + tab * heightAdjust + heightAdjust / 2,
                                            originY + line * 11, 2);
                        }
                    }
                    // Row 0 consists only of its tabs, so the option box and the translation
                    // rebuild below never run for it.
                    continue;
                }
                // Row 1 spans the full view width and shows titleText on the left and, in detail
                // mode, a right-aligned header.
                if (row == 1) {
                    g.setColor(row == selectedIndex ? 24725 : 11657202);
                    g.fillRect(originX, rowY, viewWidth, fillHeight);
                    if (titleText != null) {
                        (row == selectedIndex ? Fonts.textSelectedFont : Fonts.textFont)
                                .drawString(g, titleText, originX + 5, rowY + 6, 0);
                    }
                    if (detailMode) {
                        (row == selectedIndex ? Fonts.textSelectedFont : Fonts.textFont)
                                .drawString(g, Texts.detailHeader(), originX + viewWidth - 5, rowY + 6, 1);
                    }
                } else {
                    Fonts font = Fonts.listFont;
                    if (row == selectedIndex) {
                        fillHeight = selectedRowHeight;
                        font = Fonts.listSelectedFont;
                        // The clip is narrowed to the selected row including its extra height, so
                        // its content cannot spill onto later rows; it is restored after
                        // drawOptions.
                        g.setClip(2 + cursorX, rowY, viewWidth, innerHeight + focusGap);
                    }
                    // rows below the selected one are pushed down by its expanded height
                    if (row > selectedIndex) {
                        iconY += focusGap;
                        rowY += focusGap;
                    }
                    g.setColor(row == selectedIndex ? 24725 : 11657202);
                    g.fillRect(2 + cursorX, rowY, cellWidth, fillHeight);
                    // Sources are tried in order: cursorLocked uses slotsA, then detailMode uses
                    // attributes or fallbackEntries, then hasDetail uses ActionEntry.entries.
                    // Every index is row - 2 because of the tab and header rows.
                    if (cursorLocked) {
                        if (slotsA != null) {
                            if (slotsA.length == 0) {
                                // An empty slot array skips the rest of the row, including
                                // drawOptions and the state rebuild for a selected row.
                                continue;
                            }
                            if (slotsA[row - 2] != null) {
                                if (slotsA[row - 2].icon >= 0) {
                                    SpriteCache.drawFrame(g, slotsA[row - 2].icon, left + 12, iconY + innerHeight / 2, 0, 3, true);
                                } else {
                                    // a negative icon is a colour swatch index
                                    g.setColor(0);
                                    // The 14x8 outline frames the 12x6 swatch by one pixel. It is
                                    // black unless the swatch colour is 0, in which case it is
                                    // white; icon -3, for example, reads colors[3].
                                    if (ColorPickerMenu.colors[-slotsA[row - 2].icon] == 0) {
                                        g.setColor(16777215);
                                    }
                                    g.fillRect(left + 12 - 7 - 1, rowY - 1 + 8, 14, 8);
                                    g.setColor(ColorPickerMenu.colors[-slotsA[row - 2].icon]);
                                    g.fillRect(left + 12 - 7, rowY + 8, 12, 6);
                                }
                                font.drawString(g, slotsA[row - 2].name, textX + 5, rowY, 0);
                                font.drawString(g, slotsA[row - 2].description, textX + 5, rowY + 11, 0);
                                // Count and total are right-aligned 5 pixels from the text area's
                                // right edge, as in "2/5".
                                font.drawString(g, slotsA[row - 2].count + "/" + slotsA[row - 2].total,
                                        textX + textWidth - 5, rowY, 1);
                            }
                        }
                    } else if (detailMode) {
                        // attributes is used whenever it is non-null; fallbackEntries is read only
                        // otherwise.
                        ItemData2 entry = attributes != null ? (ItemData2) attributes.elementAt(row - 2)
                                : (ItemData2) fallbackEntries.elementAt(row - 2);
                        // A frame from cell set 59 is drawn first and the entry's own cell set
                        // over it. Both use the cell chosen by Boss.frameTable[0][0][0] and that
                        // cell's offsets.
                        CellSet frameSet = GameCanvas.cellSets[59];
                        SpriteCache.drawFrame(g, frameSet.cells[Boss.frameTable[0][0][0]].frame,
                                left + frameSet.cells[Boss.frameTable[0][0][0]].offsetX,
                                iconY + 3 + frameSet.cells[Boss.frameTable[0][0][0]].offsetY, 0, 0, true);
                        CellSet avatarSet = GameCanvas.cellSets[entry.iconIndex];
                        SpriteCache.drawFrame(g, avatarSet.cells[Boss.frameTable[0][0][0]].frame,
                                left + avatarSet.cells[Boss.frameTable[0][0][0]].offsetX,
                                iconY + 3 + avatarSet.cells[Boss.frameTable[0][0][0]].offsetY, 0, 0, true);
                        Fonts nameFont = Fonts.textFont;
                        // Status 0, 1 and 2 each pick a font for unselected rows; a selected row
                        // always uses textSelectedFont, and any other status keeps textFont.
                        if (entry.status == 0) {
                            nameFont = row != selectedIndex ? Fonts.markupFont7 : Fonts.textSelectedFont;
                        } else if (entry.status == 1) {
                            nameFont = row != selectedIndex ? Fonts.markupFont1 : Fonts.textSelectedFont;
                        } else if (entry.status == 2) {
                            nameFont = row != selectedIndex ? Fonts.statusFont2 : Fonts.textSelectedFont;
                        }
                        nameFont.drawString(g, entry.name, textX + 5, rowY, 0);
                        font.drawString(g, entry.message, textX + 5, rowY + 11, 0);
                        font.drawString(g, TextUtil.formatTime(entry.time), textX + textWidth - 3, rowY, 1);
                    } else if (hasDetail && ActionEntry.entries.size() != 0) {
                        ActionEntry actionEntry;
                        (actionEntry = (ActionEntry) ActionEntry.entries.elementAt(row - 2)).draw(g, left, iconY, row == selectedIndex);
                        if (actionEntry.buttons != null) {
                            // Buttons are 40 pixels wide and right-aligned 2 pixels from the view
                            // edge. With originX 0, viewWidth 176 and three buttons, buttonsX is
                            // 54 and the centres fall at 74, 114 and 154.
                            int buttonsX = originX + viewWidth - 2 - actionEntry.buttons.length * 40;
                            for (int button = 0; button < actionEntry.buttons.length; button++) {
                                // Only the selected row can show a highlighted button, and only
                                // the one whose index equals hoveredRow.
                                if (row == selectedIndex) {
                                    if (button == hoveredRow) {
                                        g.drawImage(Skin.buttonSelected, buttonsX + button * 40 + 20, rowY + fillHeight / 2, 3);
                                        Fonts.listFont.drawString(g, actionEntry.buttons[button], buttonsX + button * 40 + 20, rowY + 6, 2);
                                    } else {
                                        g.drawImage(Skin.buttonNormal, buttonsX + button * 40 + 20, rowY + fillHeight / 2, 3);
                                        Fonts.listFont.drawString(g, actionEntry.buttons[button], buttonsX + button * 40 + 20, rowY + 6, 2);
                                    }
                                } else {
                                    g.drawImage(Skin.buttonNormal, buttonsX + button * 40 + 20, rowY + fillHeight / 2, 3);
                                    Fonts.listFont.drawString(g, actionEntry.buttons[button], buttonsX + button * 40 + 20, rowY + 6, 2);
                                }
                            }
                        }
                    }
                    if (row == selectedIndex) {
                        // The option box starts at the bottom of the normal row height, inside the
                        // selected row's extra space.
                        drawOptions(g, 2 + cursorX, rowY + rowHeight - 1);
                        // drawOptions may change the clip, so translation is reset to zero and
                        // rebuilt as -scrollX + cursorX horizontally and -scrollY vertically. The
                        // clip is set back to the view before the next row.
                        g.translate(-g.getTranslateX(), -g.getTranslateY());
                        g.translate(-scrollX, 0);
                        g.translate(cursorX, 0);
                        g.setClip(-1000, -1000, 2000, 2000);
                        g.setClip(originX, originY, viewWidth, viewHeight);
                        g.translate(0, -scrollY);
                    }
                }
            }
        }
        // Translation is reset so the caller continues in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (scrollY <= 24 || itemCount <= 0) {
            equals(GameCanvas.activeScreen);
        }
        if (scrollY >= maxScroll || itemCount <= 0) {
            equals(GameCanvas.activeScreen);
        }
    }

    /**
     * Lists Boss.weaponsE, so its length, not itemCount, sets the number of rows. There is no
     * horizontal scroll, and on return the scroll translation and the last clip stay in place.
     * drawItemDetail runs for the selected row whether or not its slot holds an item.
     */
    private void drawEquipList(Graphics2 g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        for (int row = 0; row < Boss.weaponsE.length; row++) {
            int left = originX;
            int iconY = originY + row * rowHeight;
            int innerHeight = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int fillHeight = rowHeight - 1;
            Fonts font = Fonts.listFont;
            if (row == selectedIndex) {
                fillHeight = selectedRowHeight;
                font = Fonts.textSelectedFont;
                g.setClip(2 + cursorX, rowY, viewWidth, innerHeight + focusGap);
            }
            if (row > selectedIndex) {
                iconY += focusGap;
                rowY += focusGap;
            }
            g.setColor(row == selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + cursorX, rowY, cellWidth, fillHeight);
            if (Boss.weaponsE[row] != null) {
                SpriteCache.drawFrame(g, Boss.weaponsE[row].template.iconFrame, left + 16, iconY + innerHeight / 2, 0, 3, true);
                // Type 5 items have their name indented 7 pixels.
                int indent = Boss.weaponsE[row].template.type != 5 ? 0 : 7;
                // A positive plusLevel is appended as " +n"; for example, level 3 adds " +3", and
                // level 0 adds nothing.
                font.drawString(g, Boss.weaponsE[row].template.name
                        + (Boss.weaponsE[row].plusLevel > 0 ? " +" + Boss.weaponsE[row].plusLevel : ""),
                        textX + 5 + indent, rowY + 5, 0);
                // The stack count is drawn over the icon only for stacks larger than one.
                if (Boss.weaponsE[row].count > 1) {
                    Fonts.listSelectedFont.drawStringOutlined(g, String.valueOf(Boss.weaponsE[row].count), left + 21, iconY + 10, 0,
                            Fonts.listFont);
                }
            }
            if (row == selectedIndex) {
                drawItemDetail(g, rowY, Boss.weaponsE[row]);
            }
        }
    }

    /**
     * Draws one row per map, showing its name and size, for itemCount rows. Its index mapping
     * matches the one in drawOptions mode 17.
     */
    private void drawBossList(Graphics2 g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(0, -scrollY);
        g.setColor(0);
        for (int row = 0; row < itemCount; row++) {
            int innerHeight = rowHeight - 1;
            int rowY = originY + row * rowHeight;
            int fillHeight = rowHeight - 1;
            Fonts font = Fonts.listFont;
            if (row == selectedIndex) {
                fillHeight = selectedRowHeight;
                font = Fonts.listSelectedFont;
                g.setClip(2 + cursorX, rowY, viewWidth, innerHeight + focusGap);
            }
            if (row > selectedIndex) {
                rowY += focusGap;
            }
            g.setColor(row == selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + cursorX, rowY, cellWidth, fillHeight);
            // boss maps sit at the end of the list; in mode 4 only that block is shown
            int bossCount = 0;
            // The boss count is recounted for every row. It counts names starting with "Boss",
            // with case mattering.
            for (int index = 0; index < MapList.mapFiles.size(); index++) {
                MapFile candidate;
                if ((candidate = (MapFile) MapList.mapFiles.elementAt(index)).name.startsWith("Boss")) {
                    bossCount++;
                }
            }
            // Example: with 12 maps of which 4 are boss maps, mode 4 maps row 0 to index 8 and row
            // 3 to index 11; other modes use the row as the index.
            MapFile map = (MapFile) MapList.mapFiles
                    .elementAt(BattleScreen.currentMode != 4 ? row : MapList.mapFiles.size() - bossCount + row);
            font.drawString(g, map.name, originX + 5, rowY + 5, 0);
            // Size is right-aligned 5 pixels from the view edge; for example, width 40 and height
            // 30 give "40m x30m".
            font.drawString(g, map.width + "m x" + map.height + "m", originX + viewWidth - 5, rowY + 5, 1);
            if (row == selectedIndex) {
                // Same rebuild of translation and clip as in the battle list, since drawOptions
                // may change the clip.
                drawOptions(g, 2 + cursorX, rowY + rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-scrollX, 0);
                g.translate(cursorX, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the content opened under the selected row, with (x, y) as its top-left in the caller's
     * translated space. Mode 11 draws nothing, mode 17 draws a map preview and buttons, and any
     * other mode draws the countLabels box and buttons.
     */
    private void drawOptions(Graphics2 g, int x, int y) {
        // The 10-pixel shift is applied before the isActive check, but it only affects drawing
        // that follows that check.
        if (flagE) {
            y += 10;
        }
        if (!isActive) {
            return;
        }
        switch (mode) {
            case 11:
                return;
            case 17:
                {
                    // Uses the same boss-block index as drawBossList, so the preview matches the
                    // selected map row.
                    int bossCount = 0;
                    for (int index = 0; index < MapList.mapFiles.size(); index++) {
                        MapFile candidate;
                        if ((candidate = (MapFile) MapList.mapFiles.elementAt(index)).name.startsWith("Boss")) {
                            bossCount++;
                        }
                    }
                    MapFile map = (MapFile) MapList.mapFiles.elementAt(
                            BattleScreen.currentMode != 4 ? selectedIndex : MapList.mapFiles.size() - bossCount + selectedIndex);
                    // The 100x50 box is centred on x + width / 2, and the preview is clipped to
                    // its inner 96x46, leaving a 2-pixel border.
                    drawBox(g, x + (width >> 1) - 50, y, 100, 50, 16777215, false);
                    g.setClip(x + (width >> 1) - 48, y + 2, 96, 46);
                    SpriteCache.drawFrame(g, map.previewFrame, x + (width >> 1), y + 25, 0, 3, false);
                    // The clip is given in translated coordinates; adding scrollY cancels the
                    // -scrollY translation, so it covers the view on screen.
                    g.setClip(originX, originY + scrollY, viewWidth, viewHeight);
                    // Buttons start 62 pixels below y: the 50-pixel box plus a 12-pixel gap.
                    buttonY = y + 62;
                    int size;
                    if (commandMenu != null && (size = commandMenu.size()) != 0) {
                        // Buttons are 42 wide with equal gaps, including both ends. With width 176
                        // and two buttons the gap is (176 - 84) / 3 = 30, placing them at 30 and
                        // 102.
                        buttonGap = (width - size * 42) / (size + 1);
                        // In this mode the first button is placed at buttonGap from the
                        // translation origin, not offset by x.
                        int buttonX = buttonGap;
                        for (int button = 0; button < size; button++) {
                            if (button == focusIndex) {
                                g.drawImage(imgSelected, buttonX, buttonY, 0);
                            } else {
                                g.drawImage(imgNormal, buttonX, buttonY, 0);
                            }
                            // Multi-line captions are stacked 10 pixels apart from 2 below the
                            // button top; a single line sits 8 below it. Captions are centred at
                            // 21, half the button width.
                            if (actionLabels[button].length != 1) {
                                for (int line = 0; line < actionLabels[button].length; line++) {
                                    Fonts.dialogFont.drawString(g, actionLabels[button][line], buttonX + 21, buttonY + line * 10 + 2, 2);
                                }
                            } else {
                                Fonts.dialogFont.drawString(g, actionLabels[button][0], buttonX + 21, buttonY + 8, 2);
                            }
                            buttonX = buttonX + buttonGap + 42;
                        }
                        return;
                    }
                    return;
                }
            default:
                {
                    // Without countLabels, neither the box nor its buttons are drawn.
                    if (countLabels == null) {
                        return;
                    }
                    int left = x;
                    int top = y;
                    int boxWidth = rightEdge + 2;
                    // Nothing is drawn unless both x and y are positive.
                    if (left > 0 && top > 0) {
                        // -1 means no markup colour has been set yet and maps to dialogFont.
                        int color = -1;
                        for (int line = 0; line < countLabels.length; line++) {
                            // A "--" line becomes a 1-pixel white rule, inset 10 pixels on each
                            // side, at the middle of its 12-pixel line slot.
                            if (countLabels[line].startsWith("--")) {
                                g.setColor(16777215);
                                g.fillRect(x + 10, y + 3 + line * 12 + 6, boxWidth - 20, 1);
                            } else {
                                Fonts font = Fonts.dialogFont;
                                int anchor = 2;
                                String text = countLabels[line];
                                int lineColor;
                                // "|color|text" or "|color|anchor|text"; the colour carries over to later lines
                                if (countLabels[line].startsWith("|")) {
                                    String[] parts;
                                    // When the split has neither three nor four parts, the whole
                                    // raw line is drawn, but parts[1] is still parsed as the
                                    // colour. A non-numeric colour or anchor makes
                                    // Integer.parseInt throw NumberFormatException.
                                    if ((parts = TextUtil.split(countLabels[line], "|", 0)).length == 3) {
                                        text = parts[2];
                                    }
                                    if (parts.length == 4) {
                                        text = parts[3];
                                        anchor = Integer.parseInt(parts[2]);
                                    }
                                    color = lineColor = Integer.parseInt(parts[1]);
                                } else {
                                    lineColor = color;
                                }
                                // Colour codes 0 to 5 and 7 each select a font; 6 and any other
                                // unlisted code keep dialogFont.
                                switch (lineColor) {
                                    case -1:
                                        font = Fonts.dialogFont;
                                        break;
                                    case 0:
                                        font = Fonts.tabSelectedFont;
                                        break;
                                    case 1:
                                        font = Fonts.markupFont1;
                                        break;
                                    case 2:
                                        font = Fonts.markupFont2;
                                        break;
                                    case 3:
                                        font = Fonts.listSelectedFont;
                                        break;
                                    case 4:
                                        font = Fonts.markupFont4;
                                        break;
                                    case 5:
                                        font = Fonts.markupFont5;
                                        break;
                                    case 7:
                                        font = Fonts.markupFont7;
                                        break;
                                    default:
                                        break;
                                }
                                // Anchor 2 draws at the box centre, x + rightEdge / 2; anchor 1 at
                                // 10 pixels inside the right edge; any other anchor at 10 pixels
                                // inside the left edge.
                                if (anchor == 2) {
                                    font.drawString(g, text, x + rightEdge / 2, y + 3 + line * 12, anchor);
                                } else if (anchor == 1) {
                                    font.drawString(g, text, x + rightEdge - 10, y + 3 + line * 12, anchor);
                                } else {
                                    font.drawString(g, text, x + 10, y + 3 + line * 12, anchor);
                                }
                            }
                        }
                        // Buttons start 8 pixels below the last 12-pixel label line.
                        buttonY = y + countLabels.length * 12 + 8;
                        int size = commandMenu.size();
                        // Example: rightEdge 150 gives boxWidth 152. Three buttons give a gap of
                        // (152 - 126) / 4 = 6 and positions left + 6, + 54 and + 102; the division
                        // remainder leaves 8 pixels at the right.
                        buttonGap = (boxWidth - size * 42) / (size + 1);
                        int buttonX = left + buttonGap;
                        for (int button = 0; button < size; button++) {
                            // In mode 22, a blocked state draws every button with the highlight
                            // image, ignoring focusIndex.
                            if (mode == 22) {
                                if (isBlocked) {
                                    g.drawImage(imgHighlight, buttonX, buttonY, 0);
                                } else if (button == focusIndex) {
                                    g.drawImage(imgSelected, buttonX, buttonY, 0);
                                } else {
                                    g.drawImage(imgNormal, buttonX, buttonY, 0);
                                }
                            } else if (button == focusIndex) {
                                g.drawImage(imgSelected, buttonX, buttonY, 0);
                            } else {
                                g.drawImage(imgNormal, buttonX, buttonY, 0);
                            }
                            if (actionLabels[button].length != 1) {
                                for (int line = 0; line < actionLabels[button].length; line++) {
                                    Fonts.dialogFont.drawString(g, actionLabels[button][line], buttonX + 21, buttonY + line * 10 + 2, 2);
                                }
                            } else {
                                Fonts.dialogFont.drawString(g, actionLabels[button][0], buttonX + 21, buttonY + 8, 2);
                            }
                            // Each step advances one button width plus one gap.
                            buttonX = buttonX + buttonGap + 42;
                        }
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Draws the items of Boss.weaponTable for the current tab with icon, name, count and prices.
     * The over-scroll hints are drawn before the scroll translation, so they stay fixed in the
     * view.
     */
    private void drawStatList(Graphics2 g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        // over-scroll hints above and below the list
        if (equals(GameCanvas.activeMenu) && itemCounts[tabIndex] > 1 && GameCanvas.scrollHintsEnabled) {
            // Over-scrolling past the top by up to 50 pixels shows a hint text; beyond that it
            // shows a spinner. The bottom edge is mirrored relative to maxScroll, so with
            // maxScroll 100, scrollY 120 shows text and 160 shows a spinner.
            if (scrollY < -50) {
                GameCanvas.drawSpinner(originX + viewWidth / 2, originY + 30, g);
            } else if (scrollY < 0) {
                Fonts.listFont.drawString(g, Texts.scrollTopHint(), originX + viewWidth / 2, originY + 15, 2);
            } else if (maxScroll >= 0) {
                if (scrollY > maxScroll + 50) {
                    GameCanvas.drawSpinner(originX + viewWidth / 2, originY + viewHeight - 30, g);
                } else if (scrollY > maxScroll) {
                    Fonts.listFont.drawString(g, Texts.scrollBottomHint(), originX + viewWidth / 2, originY + viewHeight - 25, 2);
                }
            }
        }
        g.translate(0, -scrollY);
        g.setColor(0);
        // A missing or empty tab returns with the scroll translation and the view clip still
        // applied.
        if (Boss.weaponTable[tabIndex] == null) {
            return;
        }
        if (Boss.weaponTable[tabIndex].length == 0) {
            return;
        }
        // Rows run to itemCount; rows past the table's end, or holding a null item or template,
        // get only their background fill.
        for (int row = 0; row < itemCount; row++) {
            int left = originX;
            int iconY = originY + row * rowHeight;
            int innerHeight = rowHeight - 1;
            int textX = originX + 28;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 28;
            int fillHeight = rowHeight - 1;
            Fonts font = Fonts.listFont;
            if (row == selectedIndex) {
                fillHeight = selectedRowHeight;
                font = Fonts.listSelectedFont;
                g.setClip(2 + cursorX, rowY, viewWidth, innerHeight + focusGap);
            }
            if (row > selectedIndex) {
                iconY += focusGap;
                rowY += focusGap;
            }
            g.setColor(row == selectedIndex ? 24725 : 11657202);
            g.fillRect(2 + cursorX, rowY, cellWidth, fillHeight);
            Item item;
            if (row < Boss.weaponTable[tabIndex].length && (item = Boss.weaponTable[tabIndex][row]) != null && item.template != null) {
                // Type 5 icons are shifted 5 pixels right, and their names 12 pixels (7 + 5).
                SpriteCache.drawFrame(g, item.template.iconFrame, left + 14 + (item.template.type == 5 ? 5 : 0),
                        iconY + innerHeight / 2, 0, 3, true);
                int indent = item.template.type != 5 ? 0 : 7;
                font.drawString(g, item.template.name, textX + 5 + indent + (item.template.type == 5 ? 5 : 0), rowY + 5, 0);
                // Unlike the equipment list, any count above zero is shown, including a count of
                // one.
                if (item.count > 0) {
                    Fonts.listSelectedFont.drawStringOutlined(g, String.valueOf(item.count), left + 23, iconY + 10, 0, Fonts.listFont);
                }
                // The price is right-aligned 22 pixels from the right edge, with arrowImage after
                // it. A diamond price alongside it appears on a second line, and only for the
                // selected row. An item with only a diamond price shows it on the first line.
                if (item.price > 0) {
                    Fonts.listSelectedFont.drawStringOutlined(g, item.priceText, textX + textWidth - 22, rowY + 7, 1, Fonts.listFont);
                    g.drawImage(arrowImage, textX + textWidth - 19, rowY + 5, 0);
                    if (item.diamondPrice > 0 && selectedIndex == row) {
                        Fonts.listSelectedFont.drawStringOutlined(g, item.diamondPriceText, textX + textWidth - 22, rowY + 22, 1,
                                Fonts.listFont);
                        g.drawImage(diamondIcon, textX + textWidth - 19, rowY + 21, 0);
                    }
                } else if (item.diamondPrice > 0) {
                    Fonts.listSelectedFont.drawStringOutlined(g, item.diamondPriceText, textX + textWidth - 22, rowY + 7, 1,
                            Fonts.listFont);
                    g.drawImage(diamondIcon, textX + textWidth - 19, rowY + 6, 0);
                }
                // Options are drawn only when the selected row holds an item; an empty selected
                // row gets back only the list's clip.
                if (row == selectedIndex) {
                    drawOptions(g, 2 + cursorX, rowY + rowHeight - 1);
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.translate(-scrollX, 0);
                    g.translate(cursorX, 0);
                    g.setClip(-1000, -1000, 2000, 2000);
                    g.setClip(originX, originY, viewWidth, viewHeight);
                    g.translate(0, -scrollY);
                }
            } else if (row == selectedIndex) {
                // The selected row's narrowed clip is widened back to the view, expressed in
                // translated coordinates by adding scrollY.
                g.setClip(originX, originY + scrollY, viewWidth, viewHeight);
            }
        }
    }
}
