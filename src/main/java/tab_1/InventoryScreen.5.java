package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Draws the scrolling list panels. Every list uses the same layout: row i starts at originY + i *
 * rowHeight, the selected row grows to selectedRowHeight, and every row after it moves down by
 * expandHeight.
 */
public final class InventoryScreen implements ResultListener {
    public int contentRight;
    public int width;
    public int height;
    private int rowHeight;
    public int scrollY;
    private int scrollX;
    public int menuType;
    public int categoryIndex;
    public String[][] labels;
    public int[] levels;
    public int[] counts;
    public String[][] infoRows;
    public String[][][] detailTexts;
    public int itemCount;
    public CardSlot slots[];
    public CardSlot equipSlots[];
    private int originX;
    private int originY;
    public int viewWidth;
    private int viewHeight;
    private int selectedRow;
    /**
     * Extra height of the selected row; added to the y of every row below it.
     */
    private int expandHeight;
    public MenuList actionInfo;
    private String[] statNames;
    private int secondaryIndex;
    private int[] itemAmounts;
    private boolean dirty;
    public boolean active2;
    private String[] chatLines;
    private static String[] exitLabels;
    private MenuList friendList;
    public MenuList inventoryMenu;
    private MenuList guildList;
    private int selectedRowHeight;
    public byte[] flags;
    private static Image iconImage = Game.loadImage("/gui/icon.png");
    public static Image statImage = Game.loadImage("/gui/stat.png");
    private static Image backgroundImage;
    public static Image iconImage2;
    public static Image cursorImage;
    private static Image headerIcon;
    public static Image alertIcon;
    private static Image buaImage1;
    public static Image[] icons;
    public static int panelWidth;

    /**
     * Draws the equipped items followed by the bag. Only the visible rows are drawn. The selected
     * row also gets its item details.
     */
    private void drawItemRows(ScaledGraphics graphics) {
        // only the rows inside the visible area are drawn
        int first = scrollY / rowHeight;
        // Example: rowHeight 20, scrollY 45 and viewHeight 100 give rows 2 up to 8, exclusive. The
        // extra +1 covers a row that is only partly visible. The end is clamped to itemCount.
        int last = (scrollY + viewHeight) / rowHeight + 1;
        if (first < 0) {
            first = 0;
        }
        if (last > itemCount) {
            last = itemCount;
        }
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = first; row < last; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.highlightFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            // the first 7 rows are the equipped items, the rest the bag
            Item item;
            if (row < 7) {
                // equippedItems may be shorter than 7; the missing slots draw as empty rows.
                if (row > Boss.equippedItems.length - 1) {
                    item = null;
                } else {
                    item = Boss.equippedItems[row];
                }
            } else {
                // Bag rows start at index 7, so itemCount must not exceed 7 + bagSlots.length.
                item = Boss.bagSlots[row - 7];
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            int color = 11657202;
            // Colour priority: selected row, then equipped rows, then a highlighted bag item, then
            // a usable bag item while the selected item has typeId 19 or 20.
            if (row == selectedRow) {
                color = 24725;
            } else if (row < 7) {
                color = 14281983;
            } else if (Boss.bagSlots[row - 7] != null) {
                if (Boss.bagSlots[row - 7].highlighted) {
                    color = 16755251;
                } else if (Game.selectedItem != null && (Game.selectedItem.typeId == 19 || Game.selectedItem.typeId == 20)
                        && Boss.bagSlots[row - 7].canUse) {
                    color = 8967679;
                }
            }
            graphics.setColor(color);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (item != null && item.template != null) {
                // Kind 5 icons shift 5px right, kinds 10 and 12 shift 5px left; the name below is
                // moved to match.
                int iconX = rowX + 16 + (item.template.kind == 5 ? 5 : 0)
                        + (item.template.kind != 10 && item.template.kind != 12 ? 0 : -5);
                int iconCenterY = iconY + rowSpan / 2;
                ImageLoader.drawImage(graphics, item.template.iconId, iconX, iconCenterY, 0, 3, true);
                int enhance = item.enhance;
                if (item.priced) {
                    int badgeX = contentRight + viewWidth - 13;
                    int badgeY = iconY + 2;
                    // The badge switches image every 6 ticks of animTick (period 12).
                    if (Game.animTick % 12 < 6) {
                        graphics.drawImage(buaImage1, badgeX, badgeY, 0);
                    } else {
                        graphics.drawImage(alertIcon, badgeX - 10, badgeY + 8, 0);
                    }
                    if (row == selectedRow) {
                        // Price text: silver gets an "n" suffix and gold a "g" suffix, each left
                        // out when zero. Silver 30 and gold 2 give "30n2g"; both zero give an
                        // empty string.
                        Fonts.nameFont.drawText(graphics,
                                new StringBuffer(String.valueOf(item.silver > 0
                                ? new StringBuffer(String.valueOf(item.silver)).append("n").toString() : ""))
                                .append(item.gold > 0 ? new StringBuffer(String.valueOf(item.gold)).append("g").toString() : "")
                                .toString(), contentRight + viewWidth - 24, rowY + 5, 1);
                    } else {
                        Fonts.textFont.drawText(graphics,
                                new StringBuffer(String.valueOf(item.silver > 0
                                ? new StringBuffer(String.valueOf(item.silver)).append("n").toString() : ""))
                                .append(item.gold > 0 ? new StringBuffer(String.valueOf(item.gold)).append("g").toString() : "")
                                .toString(), contentRight + viewWidth - 24, rowY + 5, 1);
                    }
                }
            }
            if (item != null && item.template != null) {
                // Kind 5 names move 12px right in total (7 + 5).
                int nameOffset = item.template.kind != 5 ? 0 : 7;
                font.drawText(graphics, new StringBuffer(String.valueOf(item.template.name))
                        .append(item.enhance > 0 ? new StringBuffer(" +").append(item.enhance).toString() : "").toString(),
                        textX + 5 + nameOffset + (item.template.kind == 5 ? 5 : 0), rowY + 5, 0);
                if (item.stackCount > 1) {
                    Fonts.highlightFont.drawTextWith(graphics, new StringBuffer(String.valueOf(item.stackCount)).toString(),
                            rowX + 23, iconY + 10, 0, Fonts.textFont);
                }
                // durability sprite: one 15px frame per 20 points
                int wear;
                // Durability 100 gives frame 0, 45 gives 3 and 20 gives 4. Anything from 0 to 19
                // would give 5, which is clamped to the last frame, 4 (source y 60).
                if ((wear = 5 - item.durability / 20) == 5) {
                    wear = 4;
                }
                graphics.drawRegion(backgroundImage, 0, wear * 15, 15, 15, 0, originX + viewWidth + 3, rowY + rowFill + 3, 40);
            }
            // Details are painted after the row itself so they lie on top of its background.
            if (row == selectedRow) {
                paintItemDetails(graphics, rowY, item);
            }
        }
    }

    /**
     * Draws every guildList entry; itemCount must not exceed guildList.size().
     */
    private void drawShopRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = 0; row < itemCount; row++) {
            int rowSpan = rowHeight - 1;
            int textX = originX + 28;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 28;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.highlightFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            MenuInfo entry = (MenuInfo) guildList.elementAt(row);
            font.drawText(graphics, entry.label, originX + 5, rowY + 5, 0);
            // A positive count is shown in preference to rank; rank is shown only when count is 0
            // or less.
            if (entry.count > 0) {
                Fonts.priceFont.drawText(graphics, new StringBuffer(String.valueOf(entry.count)).toString(),
                        textX + textWidth - 22, rowY + 7, 1);
                graphics.drawImage(iconImage2, textX + textWidth - 19, rowY + 5, 0);
            } else if (entry.rank > 0) {
                Fonts.priceFont.drawText(graphics, new StringBuffer(String.valueOf(entry.rank)).toString(),
                        textX + textWidth - 22, rowY + 7, 1);
                graphics.drawImage(cursorImage, textX + textWidth - 19, rowY + 6, 0);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                // restore the list's clip and translation
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws one row per actionInfo entry; chatLines needs at least as many entries.
     */
    private void drawSimpleList(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        // Nothing is drawn for an empty list, but the clip and scroll translation are already
        // applied.
        if (actionInfo.size() == 0) {
            return;
        }
        for (int row = 0; row < actionInfo.size(); row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (actionInfo.size() > 0) {
                // Row 0 is a header: it has an icon, a fixed "10" with the cursor image, a 30px
                // text indent and a lower label.
                if (row == 0) {
                    graphics.drawImage(headerIcon, rowX + 2, iconY + 2, 0);
                    Fonts.highlightFont.drawTextWith(graphics, "10", originX + panelWidth - 30, iconY + 5, 0, Fonts.textFont);
                    graphics.drawImage(cursorImage, originX + panelWidth - 21, iconY + 6, 0);
                }
                font.drawText(graphics, ((ActionEntry) actionInfo.elementAt(row)).label, rowX + (row == 0 ? 30 : 5),
                        rowY + (row != 0 ? 1 : 5), 0);
                // The second text line is hidden on the selected row while active2 is set.
                if (row != selectedRow || !active2) {
                    font.drawText(graphics, chatLines[row], rowX + (row == 0 ? 30 : 5), rowY + 11, 0);
                }
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    public static void loadItemIcons() {
        // Loads /item/0.png to /item/5.png once; later calls do nothing until unloadItemIcons
        // clears the array.
        if (icons == null) {
            icons = new Image[6];
            for (int index = 0; index < icons.length; index++) {
                icons[index] = Game.loadImage(new StringBuffer("/item/").append(index).append(".png").toString());
            }
        }
    }

    public static void unloadItemIcons() {
        // Releases the icons; the next loadItemIcons call loads them again.
        icons = null;
    }

    /**
     * One row per stat name; itemAmounts and flags must be at least statNames.length long.
     */
    private void drawStockRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = 0; row < statNames.length; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            Fonts valueFont = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                valueFont = font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            // Rows without a loaded icon show only text.
            if (icons != null && icons[row] != null) {
                graphics.drawImage(icons[row], rowX + 15, iconY + 11, 3);
            }
            font.drawText(graphics, statNames[row], textX + 5, rowY + 5, 0);
            // The bonus is appended only when positive: amount 12 with flag 3 gives "12 (+3)".
            valueFont.drawText(graphics,
                    new StringBuffer(String.valueOf(itemAmounts[row]))
                    .append(flags[row] > 0 ? new StringBuffer(" (+").append(flags[row]).append(")").toString() : "").toString(),
                    width - 5, rowY + 5, 1);
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Like drawItemRows, only the visible entries of inventoryMenu are drawn.
     */
    private void drawMenuEntries(ScaledGraphics graphics) {
        int first = scrollY / rowHeight;
        int last = (scrollY + viewHeight) / rowHeight + 1;
        if (first < 0) {
            first = 0;
        }
        if (last > inventoryMenu.size()) {
            last = inventoryMenu.size();
        }
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = first; row < last; row++) {
            CharacterInfo entry = (CharacterInfo) inventoryMenu.elementAt(row);
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            // A header entry (flagA -1) keeps the normal colour even when selected.
            graphics.setColor(row == selectedRow && entry.flagA != -1 ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            // flagA -1 marks a header row, except at row 0, which is always drawn as an entry.
            if (entry.flagA == -1 && row != 0) {
                // header row
                Fonts.headerFont.drawText(graphics, entry.title, originX + 5, rowY + 5, 0);
            } else {
                try {
                    // The strip is read from the bottom: frame = strip height / 14 - flagC, drawn
                    // from y = 14 * (frame - 1). With a 70px strip, flagC 0 gives frame 5 (y 56)
                    // and flagC 4 gives frame 1 (y 0).
                    int frame = ScaledGraphics.getScaledHeight(iconImage) / 14 - entry.flagC;
                    graphics.drawRegion(iconImage, 0, 14 * (frame - 1), 12, 14, 0, rowX + 10, iconY + 11, 3);
                } catch (Exception ex) {
                    graphics.drawRegion(iconImage, 0, 0 * entry.flagC, 12, 14, 0, rowX + 10, iconY + 11, 3);
                }
                Fonts.smallFont.drawText(graphics, entry.prefix, rowX + 21, rowY + 5, 0);
                font.drawText(graphics, entry.title, textX + 8, rowY + 5, 0);
                // Header entries show no price.
                if (entry.flagA != -1) {
                    Fonts.highlightFont.drawTextWith(graphics, new StringBuffer(String.valueOf(entry.price)).toString(),
                            originX + viewWidth - 5, rowY + 5, 1, Fonts.textFont);
                }
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the roster of the current categoryIndex.
     */
    private void drawPlayerRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        for (int row = 0; row < Boss.teamRosters[categoryIndex].length; row++) {
            Boss player = Boss.teamRosters[categoryIndex][row];
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int textWidth = viewWidth - 32;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            int color;
            // Colour priority: selected row, then players in the local player's clan, then the
            // first three rows.
            if (row == selectedRow) {
                color = 24725;
            } else if (player.clanId == MyMidlet.localPlayer.clanId) {
                color = 5373951;
            } else if (row < 3) {
                color = 16759377;
            } else {
                color = 11657202;
            }
            graphics.setColor(color);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            // The selected player is drawn animated from frame 0, anchored 24px lower than the
            // still figure.
            if (row == selectedRow && active2) {
                player.animFrame = 0;
                player.drawAnimated(graphics, (float) (rowX + 15), (float) (iconY + 35));
            } else {
                player.draw(graphics, (float) (rowX + 15), (float) (iconY + 11));
            }
            (row != selectedRow ? Fonts.dimFont : Fonts.boldFont)
                    .drawText(graphics, new StringBuffer(String.valueOf(player.rank)).append(". ").append(player.name).toString(),
                    textX + 15, rowY + 1, 0);
            int titleMargin = 25;
            // The title moves further left when a buff icon is drawn at viewWidth - 28.
            if (player.buff != null && player.buff.value != 0) {
                titleMargin = 40;
            }
            font.drawText(graphics, player.title, textX + textWidth - titleMargin, rowY + 12, 1);
            font.drawText(graphics, player.getSubtitle(), textX + 5, rowY + 12, 0);
            // States 0, 1 and 2 take the stat sprite rows at y 0, 14 and 7. Other states draw no
            // marker.
            if (player.state == 0) {
                graphics.drawRegion(statImage, 0, 0, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (player.state == 1) {
                graphics.drawRegion(statImage, 0, 14, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (player.state == 2) {
                graphics.drawRegion(statImage, 0, 7, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            ImageLoader.drawImage(graphics, player.avatarId, viewWidth - 10, rowY + rowSpan / 2, 0, 3, true);
            if (player.buff != null && player.buff.value != 0) {
                player.drawBuffIcon(graphics, viewWidth - 28, rowY + rowSpan / 2);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Shows a two-line hint when there are no friends. Otherwise it draws itemCount rows, which
     * must not exceed friendList.size().
     */
    private void drawFriendRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        if (friendList.size() == 0) {
            Fonts.textFont.drawText(graphics, "Bạn có thể kết bạn bằng cách chọn", originX + viewWidth / 2,
                    originY + viewHeight / 2 - 10, 2);
            Fonts.textFont.drawText(graphics, "menu Kết bạn trong phòng chờ", originX + viewWidth / 2,
                    originY + viewHeight / 2 + 10, 2);
            return;
        }
        for (int row = 0; row < itemCount; row++) {
            Boss friend = (Boss) friendList.elementAt(row);
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.nameFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (row == selectedRow && active2) {
                friend.animFrame = 0;
                friend.drawAnimated(graphics, (float) (rowX + 15), (float) (iconY + 35));
            } else {
                friend.draw(graphics, (float) (rowX + 15), (float) (iconY + 11));
            }
            (row != selectedRow ? Fonts.dimFont : Fonts.boldFont).drawText(graphics, friend.name, textX + 15, rowY + 1, 0);
            font.drawText(graphics, friend.getSubtitle(), textX + 5, rowY + 12, 0);
            if (friend.state == 0) {
                graphics.drawRegion(statImage, 0, 0, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (friend.state == 1) {
                graphics.drawRegion(statImage, 0, 14, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            if (friend.state == 2) {
                graphics.drawRegion(statImage, 0, 7, 7, 7, 0, rowX + 32 + 5, rowY + 3, 0);
            }
            ImageLoader.drawImage(graphics, friend.avatarId, viewWidth - 10, rowY + rowSpan / 2, 0, 3, true);
            if (friend.buff != null && friend.buff.value != 0) {
                friend.drawBuffIcon(graphics, viewWidth - 28, rowY + rowSpan / 2);
            }
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws the worn items. itemCount must not exceed wornItems.length, and each non-null worn
     * item needs a template.
     */
    private void drawEquipmentRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        for (int row = 0; row < itemCount; row++) {
            int rowX = originX;
            int iconY = originY + row * rowHeight;
            int rowSpan = rowHeight - 1;
            int textX = originX + 32;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.textFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                iconY += expandHeight;
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            if (Boss.wornItems[row] != null) {
                int iconX = rowX + 16 + (Boss.wornItems[row].template.kind == 5 ? 5 : 0)
                        + (Boss.wornItems[row].template.kind != 10 && Boss.wornItems[row].template.kind != 12 ? 0 : -5);
                int iconCenterY = iconY + rowSpan / 2;
                ImageLoader.drawImage(graphics, Boss.wornItems[row].template.iconId, iconX, iconCenterY, 0, 3, true);
                int nameOffset = Boss.wornItems[row].template.kind != 5 ? 0 : 7;
                font.drawText(graphics, new StringBuffer(String.valueOf(Boss.wornItems[row].template.name))
                        .append(Boss.wornItems[row].enhance > 0
                        ? new StringBuffer(" +").append(Boss.wornItems[row].enhance).toString() : "").toString(),
                        textX + 5 + nameOffset + (Boss.wornItems[row].template.kind == 5 ? 5 : 0), rowY + 5, 0);
                if (Boss.wornItems[row].stackCount > 1) {
                    Fonts.highlightFont.drawTextWith(graphics,
                            new StringBuffer(String.valueOf(Boss.wornItems[row].stackCount)).toString(), rowX + 23,
                            iconY + 10, 0, Fonts.textFont);
                }
            }
            if (row == selectedRow) {
                // Details are painted for the selected row even when the slot is empty, with a
                // null item.
                paintItemDetails(graphics, rowY, Boss.wornItems[row]);
            }
        }
    }

    private void drawTitleRows(ScaledGraphics graphics) {
        graphics.setClip(originX, originY, viewWidth, viewHeight);
        graphics.translate(0, -scrollY);
        graphics.setColor(0);
        // With no labels the method returns after setting the clip and translation.
        if (exitLabels.length == 0) {
            return;
        }
        for (int row = 0; row < itemCount; row++) {
            int rowSpan = rowHeight - 1;
            int rowY = originY + row * rowHeight;
            int rowFill = rowHeight - 1;
            Fonts font = Fonts.menuFont;
            if (row == selectedRow) {
                rowFill = selectedRowHeight;
                font = Fonts.labelFont;
                graphics.setClip(2 + contentRight, rowY, viewWidth, rowSpan + expandHeight);
            }
            if (row > selectedRow) {
                rowY += expandHeight;
            }
            graphics.setColor(row == selectedRow ? 24725 : 11657202);
            graphics.fillRect(2 + contentRight, rowY, panelWidth, rowFill);
            // Labels are centred in the view (viewWidth >> 1).
            font.drawText(graphics, exitLabels[row], originX + (viewWidth >> 1), rowY + 5, 2);
            if (row == selectedRow) {
                paintOptions(graphics, 2 + contentRight, rowY + rowHeight - 1);
                graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
                graphics.translate(-scrollX, 0);
                graphics.translate(contentRight, 0);
                graphics.setClip(-1000, -1000, 2000, 2000);
                graphics.setClip(originX, originY, viewWidth, viewHeight);
                graphics.translate(0, -scrollY);
            }
        }
    }

}
