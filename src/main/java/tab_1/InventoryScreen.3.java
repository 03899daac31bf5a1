package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

/**
 * Scrollable panel that draws one of several lists chosen by menuType, with categoryIndex picking
 * the tab inside it. It keeps the panel frame, title bar, money footer and the menu, and shares
 * one row layout across its list painters.
 */
public final class InventoryScreen implements ResultListener {
    public int contentRight;
    public int itemHeight;
    public int width;
    public int height;
    private int rowHeight;
    public int pageSize;
    public int scrollY;
    private int maxScroll;
    private int scrollEndX;
    private int scrollX;
    public static Image statImage = Game.loadImage("/gui/stat.png");

    public int menuType;
    /**
     * For menuType 0 and 1, indexes below Boss.itemCategories.length are item categories, and the
     * value equal to that length is the equipment tab.
     */
    public int categoryIndex;
    public String[][] labels;

    /**
     * Page count per category. A title page suffix appears only when this is above 1.
     */
    public int[] levels;
    /**
     * Zero-based current page per category. It is shown one-based, so 0 of 3 reads "(Trang 1/3)".
     */
    public int[] counts;
    public String[][] infoRows;
    public String[][][] detailTexts;


    public int itemCount;
    private CardSlot currentSlot;
    public CardSlot[] slots;


    public CardSlot[] equipSlots;
    public MenuList bagItems;
    public MenuList altMemberList;
    public Item[] equipItems;
    public Item[] cardItems;
    private MenuItem menu;

    public static Image iconImage2;
    public static Image cursorImage;

    public byte currentPage;


    public byte subCount;

    public static int panelWidth;

    private int originX;

    private int originY;

    public int viewWidth;

    private int viewHeight;

    private int selectedRow;
    public boolean hasSelection;

    public boolean isMember;
    private String[][] cachedRows;
    /**
     * Extra height opened under the selected row for its options box. Every later row is pushed
     * down by this much.
     */
    private int expandHeight;
    private boolean dirty;

    public ColorMenu popup;

    private MenuList friendList;
    private int selectedRowHeight;

    public boolean hasSelection2;


    /**
     * The transform is rebuilt from scratch in a fixed order: cancel the current offset, slide by
     * -scrollX, then shift by contentRight. The list painters' restore blocks repeat this exact
     * sequence, so any change here must be copied there.
     */
    public final void paint(ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-scrollX, 0);
        g.translate(contentRight, 0);
        g.setClip(-1000, -1000, 2000, 2000);


        // Three fills, each inset one pixel more, leave two 1px border rings around the inner
        // panel.
        g.setColor(0x4072);
        g.fillRect(contentRight, 0, width, height);
        g.setColor(0x72ad);
        g.fillRect(contentRight + 1, 0 + 1, width - 2, height - 2);
        g.setColor(0x77CFF4);
        g.fillRect(contentRight + 2, 0 + 2, width - 4, height - 4);


        g.setColor(0x9DE0);
        g.fillRect(contentRight + 1, 30, width - 2, 28);
        switch (menuType) {
            case 0:
            case 1:
                String title;
                // Only a real category index gets the item title. The equipment tab index, equal
                // to the array length, falls through to "Trang bị".
                if (categoryIndex <= Boss.itemCategories.length - 1) {
                    title = "Chọn một vật phẩm";
                    // A page suffix is added only when the category spans more than one page.
                    if (levels[categoryIndex] > 1) {
                        title = new StringBuffer(String.valueOf(title)).append(" (Trang ").append(counts[categoryIndex] + 1).append("/").append(levels[categoryIndex]).append(")").toString();
                    }
                    Fonts.titleFont.drawString(g, title, contentRight + (width >> 1), 38, 2); break;
                }
                Fonts.titleFont.drawString(g, "Trang bị", contentRight + (width >> 1), 38, 2);
                break;
            case 7:
                Fonts.titleFont.drawString(g, "Chọn tiềm năng", contentRight + (width >> 1), 38, 2);
                break;
            case 11:
                Fonts.titleFont.drawString(g, "Chọn nhiệm vụ", contentRight + (width >> 1), 38, 2);
                break;
            case 8:
                Fonts.titleFont.drawString(g, "Chọn phòng để chơi", contentRight + (width >> 1), 38, 2);
                break;
            case 5:
            case 2:
            case 4:
                Fonts.titleFont.drawString(g, "Chọn một vật phẩm", contentRight + (width >> 1), 38, 2);
                break;
            case 17:
                Fonts.titleFont.drawString(g, "Chọn map", contentRight + (width >> 1), 38, 2);
                break;
            case 12:
                Fonts.titleFont.drawString(g, "Chọn đội", contentRight + (width >> 1), 38, 2);
                break;
            case 13:
                Fonts.titleFont.drawString(g, "Chọn thành viên", (width >> 1), 38, 2);
                break;
            case 14:
                Fonts.titleFont.drawString(g, "Chọn mệnh giá", contentRight + (width >> 1), 38, 2);
                break;
            case 21:
                // The else-if chain binds to the inner slot-null test, so every branch here runs
                // only while categoryIndex is 0.
                if (categoryIndex == 0)
                    if (Boss.player.slot == null) {
                        Fonts.headerFont.drawString(g, Strings.noSlotText(), viewWidth / 2, 34 + 2, 2);
                        break;
                    }
                    else if (!hasSelection) {
                        if (!isMember) {
                            CardSlot slot;
                            // Boss.player.slot is already known to be non-null on this path; the
                            // recheck only re-reads it into a local.
                            if ((slot = Boss.player.slot) != null) {
                                Fonts.headerFont.drawString(g, slot.name, width / 2, 32, 2);
                                ScrollText.drawScrollingText(g, slot.description, 0, 32 + 12, viewWidth - 5, rowHeight, Fonts.titleFont);
                            }
                            break;
                        }
                        CardSlot slot = Boss.player.slot;
                        Fonts.headerFont.drawString(g, slot.name, 5, 32, 0);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(" ").append(slot.level).
                                toString(), width - 5, 32, 1);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.pointsLabel())).append(": ").append(slot.points).
                                toString(), 5, 32 + 12, 0);
                        Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(slot.current)).append("/").append(slot.capacity).
                                toString(), width - 5, 32 + 12, 1);
                        break;
                    }
                    else if (selectedRow >= 2 && selectedRow <= itemCount - 1) {
                        MathUtil.init();

                        ChatMessage message;
                        (message = (ChatMessage) ChatMessage.messages.elementAt(selectedRow - 2)).draw(g, 5, 32, true);
                    }
                if (categoryIndex == 1) {
                    if (!hasSelection2)
                        Fonts.headerFont.drawString(g, Strings.selectSlotText(), width / 2, 37, 2);
                    else {
                        CardSlot selected = currentSlot;
                        Fonts.headerFont.drawString(g, selected.name, 5, 32, 0);
                        Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.pointsLabel())).append(": ").append(selected.points).
                                toString(), 5, 32 + 12, 0);
                        Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(selected.current)).append("/").append(selected.capacity).
                                toString(), width - 5, 32 + 12, 1);
                    }
                }
                // This tab reads Boss.player.slot without a null test, so it needs a slot to be
                // set. The page shows one-based, for example currentPage 0 of subCount 4 reads
                // "1/4".
                if (categoryIndex == 2) {
                    Fonts.headerFont.drawString(g, Boss.player.slot.name, 5, 32, 0);
                    Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").append(Boss.player.slot.level).
                            toString(), 5, 32 + 12, 0);
                    Fonts.highlightFont.drawString(g, new StringBuffer(String.valueOf(Strings.pageLabel())).append(" ").append(currentPage + 1).append("/").append(subCount).
                            toString(), width - 5, 32 + 12, 1);
                }
                if (categoryIndex == 3)
                    if (cardItems == null) {
                        Fonts.headerFont.drawString(g, "Vật phẩm hỗ trợ đội", 5, 32, 0);
                        Fonts.titleFont.drawString(g, "Vui lòng mua tại cửa hàng", 5, 32 + 12, 0);
                    } else {
                        Fonts.headerFont.drawString(g, "Vật phẩm hỗ trợ đang dùng", width / 2, 35, 2);
                    }
                break;

            case 9:
                if (friendList.size() == 0)
                    Fonts.titleFont.drawString(g, "Chưa có bạn bè", contentRight + (width >> 1), 38, 2);
                else {
                    Fonts.titleFont.drawString(g, "Chọn người chơi", contentRight + (width >> 1), 38, 2);
                }
                break;
            case 10:
                Fonts.titleFont.drawString(g, "Chọn người chơi", contentRight + (width >> 1), 38, 2);
                break;
            case 16:
                if (categoryIndex == 0)
                    Fonts.titleFont.drawString(g, "Chọn một vật phẩm", contentRight + (width >> 1), 38, 2);
                break;
            case 18:
                Fonts.titleFont.drawString(g, "Bảng xếp hạng", contentRight + (width >> 1), 38, 2);
                break;
            case 22:
                Fonts.titleFont.drawString(g, "Hoàn thành nhiệm vụ để nhận thưởng", contentRight + (width >> 1), 38, 2);
                break;
        }

        // Footer strip, 19px tall, sitting 20px above the bottom so the border line stays visible.
        // Icons are centred on height - 10, and each amount starts 13px right of its icon.
        g.setColor(0x35476);
        g.fillRect(contentRight + 1, height - 20, width - 2, 19);
        g.drawImage(iconImage2, contentRight + 21, height - 10, 3);

        g.drawImage(cursorImage, contentRight + 110, height - 11, 3);
        Fonts.moneyFont.drawString(g, MyMidlet.account.primaryMoney, contentRight + 34, height - Fonts.moneyFont.getHeight() / 2 - 10, 0);
        Fonts.moneyFont.drawString(g, MyMidlet.account.secondaryMoney, contentRight + 123, height - Fonts.moneyFont.getHeight() / 2 - 10, 0);
        paintTabs(g);
        switch (menuType) {
            case 0:
            case 1:
                // Same rule as the title switch: an index equal to the category count selects the
                // equipment tab.
                if (categoryIndex == Boss.itemCategories.length) {
                    paintEquipment(g);
                    break;
                }
                paintItemPage(g);
                break;

            case 7:
                paintPotentials(g);
                break;

            case 6:
                paintInfoPanel(g);
                break;
            case 8:
                paintRooms(g);
                break;

            case 2:
                if (categoryIndex == 0) {
                    paintItemGrid(g);
                    break;
                }
                paintItemList(g);
                break;

            case 5:
                if (categoryIndex == 0) {
                    paintItemGrid(g);
                    break;
                }
                if (categoryIndex == 1) {
                    paintItemList(g);
                    break;
                }
                if (categoryIndex == 2) {
                    paintEquipment(g);
                }
                break;

            case 4:
                paintEquipment(g);
                break;

            case 17:
                paintMaps(g);
                break;

            case 9:
            case 10:
                paintPlayers(g);
                break;

            case 15:
                paintDetails(g);
                break;
            case 16:
                if (categoryIndex == 0) {
                    paintItemList(g);
                    break;
                }
                paintSelectedItems(g);
                break;

            case 18:
                paintRanking(g);
                break;

            case 22:
                paintQuestRewards(g);
                break;
            case 21:
                if (categoryIndex == 0) {
                    if (cachedRows == null) {
                        paintClanList(g);
                    } else {
                        paintCachedRows(g);
                    }
                }
                if (categoryIndex == 1)
                    paintClanList(g);
                if (categoryIndex == 2) {
                    paintClanShop(g);
                }
                if (categoryIndex == 3)
                    paintTeamItems(g);
                break;
            case 19:
                if (categoryIndex == 0) {
                    paintSummary(g);
                }
                if (categoryIndex == 1) {
                    paintInfoList(g);
                }

                break;
            case 20:
                if (categoryIndex == 0) {
                    paintSummary(g);
                }
                if (categoryIndex == 1) {
                    paintInfoList(g);
                }
                if (categoryIndex == 2) {
                    paintEquipment(g);
                }

                break;
        }


        // The offset is reset after effects, so the menu and popup draw in screen coordinates
        // unaffected by scrolling.
        Game.paintEffects(g);

        g.translate(-g.getOffsetX(), -g.getOffsetY());


        // The menu is drawn only once the horizontal slide has reached its end position.
        if (scrollX == scrollEndX) {
            menu.paint(g);
        }

        // The popup is painted last so it stays above the menu and the list.
        if (popup != null && popup.visible) {
            popup.paint(g);
        }
    }

    /**
     * Draws the team item rows. The selected row is taller and its options box is drawn beneath
     * it, pushing later rows down by expandHeight.
     */
    private void paintTeamItems(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        // With no rows, only the empty text is drawn and no scroll translation is applied.
        if (itemCount == 0) {

            Fonts.emptyFont.drawString(g, "Chưa có item đội", originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);

            return;
        }
        // Rows are laid out in content coordinates. The translation scrolls them under the
        // viewport clip set above.
        g.translate(0, -scrollY);
        g.setColor(0);
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            // Bars are one pixel shorter than the row pitch, leaving a 1px gap between rows.
            int innerH = rowHeight - 1;
            int textX = originX + 5 + 27;
            int rowTop = originY + i * rowHeight;
            int barH = rowHeight - 1;
            Fonts rowFont = Fonts.rowFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.headerFont;
                // The selected row replaces the viewport clip with one tall enough for its
                // expanded area. The restore block below puts the viewport clip back.
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            // Rows after the selection shift down. With rowHeight 30 and expandHeight 40, row 3
            // after selected row 1 starts at originY + 90 + 40.
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            g.setColor(i == selectedRow ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);

            int offset;
            // With cardItems null, rows still get their bars but no icon or text.
            if (cardItems != null) {


                // Items with quantity above 1 have the icon drawn 5px further left.
                ImageLoader.drawImage(g, cardItems[i].template.iconId, rowX + 16 - ((cardItems[i].quantity > 1) ? 5 : 0), rowY + innerH / 2, 0, 3, true);
                offset = cardItems[i].template.type != 5 ? 0 :
                        7;
                rowFont.drawString(g, new StringBuffer(String.valueOf(cardItems[i].template.name)).append((cardItems[i].upgrade > 0) ?
                        (" +" + cardItems[i].upgrade) :
                        "").toString(), textX + offset, rowTop, 0);
                if (cardItems[i].options != null) {
                    // This reads options[1], so any non-null options array needs at least two
                    // entries.
                    rowFont.drawString(g, cardItems[i].options[1].getText(), textX + offset, rowTop + 11, 0);
                }
            }
            if (i == selectedRow) {
                // The options box is drawn just under the selected row's bar, at rowTop +
                // rowHeight - 1.
                paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                // restore the list's transform and clip after the options box
                g.translate(-g.getOffsetX(), -g.getOffsetY());
                g.translate(-scrollX, 0);
                g.translate(contentRight, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }

    /**
     * Draws clan shop rows with prices. In touch mode with several pages, it also shows
     * pull-to-load hints at either end.
     */
    private void paintClanShop(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        // These indicators are drawn before the scroll translation, so they stay fixed in the
        // viewport. Pulling more than 50px past either end shows the loading mark, and a smaller
        // pull shows the hint text.
        if (subCount > 1 && Game.isTouchMode) {
            if (scrollY < -50) {
                Game.paintLoading(originX + viewWidth / 2, originY + 30, g);
            } else if (scrollY < 0) {
                Fonts.rowFont.drawString(g, Strings.pullDownText(), originX + viewWidth / 2, originY + 15, 2);
            } else if (maxScroll >= 0) {
                if (scrollY > maxScroll + 50) {
                    Game.paintLoading(originX + viewWidth / 2, originY + viewHeight - 30, g);
                } else if (scrollY > maxScroll) {
                    Fonts.rowFont.drawString(g, Strings.pullUpText(), originX + viewWidth / 2, originY + viewHeight - 25, 2);
                }
            }
        }
        g.translate(0, -scrollY);
        g.setColor(0);
        if (equipItems == null) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        // Bars are drawn for every counted row, but content only for indexes inside equipItems
        // with a template.
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int innerH = rowHeight - 1;
            int textX = originX + 28;
            int rowTop = originY + i * rowHeight;
            // textX + barW equals originX + viewWidth, so prices sit at the right edge: text at
            // 22px in, icon at 19px in.
            int barW = viewWidth - 28;
            int barH = rowHeight - 1;
            Fonts rowFont = Fonts.rowFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.highlightFont;
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            g.setColor(i == selectedRow ? 0x6095 : 0xB1DFF2);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);

            if (i < equipItems.length) {
                Item item;
                if ((item = equipItems[i]) != null && item.template != null) {
                    ImageLoader.drawImage(g, item.template.iconId, rowX + 14 - ((item.quantity > 1) ? 8 : 0), rowY + innerH / 2, 0, 3, true);
                    int offset = item.template.type != 5 ? 0 :
                            7;
                    rowFont.drawString(g, new StringBuffer(String.valueOf(equipItems[i].template.name)).append((equipItems[i].upgrade > 0) ?
                            (" +" + equipItems[i].upgrade) :
                            "").toString(), textX + offset, rowTop, 0);
                    if (equipItems[i].options != null) {
                        rowFont.drawString(g, equipItems[i].options[1].getText(), textX + offset, rowTop + 11, 0);
                    }
                    // The primary price takes the top line. The secondary price goes on the second
                    // line, and only for the selected row; when there is no primary price, it
                    // moves to the top line instead.
                    if (item.primaryPrice > 0) {
                        Fonts.highlightFont.drawStringOutlined(g, item.primaryPriceText, textX + barW - 22, rowTop + 7, 1, Fonts.rowFont);
                        g.drawImage(iconImage2, textX + barW - 19, rowTop + 5, 0);
                        if (item.secondaryPrice > 0 && selectedRow == i) {
                            Fonts.highlightFont.drawStringOutlined(g, item.secondaryPriceText, textX + barW - 22, rowTop + 22, 1, Fonts.rowFont);
                            g.drawImage(cursorImage, textX + barW - 19, rowTop + 21, 0);
                        }
                    } else if (item.secondaryPrice > 0) {
                        Fonts.highlightFont.drawStringOutlined(g, item.secondaryPriceText, textX + barW - 22, rowTop + 7, 1, Fonts.rowFont);
                        g.drawImage(cursorImage, textX + barW - 19, rowTop + 6, 0);
                    }

                    if (i == selectedRow) {
                        paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                        // restore the list's transform and clip after the options box
                        g.translate(-g.getOffsetX(), -g.getOffsetY());
                        g.translate(-scrollX, 0);
                        g.translate(contentRight, 0);
                        g.setClip(-1000, -1000, 2000, 2000);
                        g.setClip(originX, originY, viewWidth, viewHeight);
                        g.translate(0, -scrollY);
                    }
                }
            }
        }
    }


    /**
     * Draws either the clan ranking, when hasSelection2 is false, or the member list, when it is
     * true, using the same expandable row layout.
     */
    private void paintClanList(ScaledGraphics g) {
        g.setClip(originX, originY, viewWidth, viewHeight);
        g.translate(-scrollX, -scrollY);
        g.setColor(0);
        // In ranking mode, a null or empty equipSlots shows the empty text. In member mode, a null
        // bagItems does the same.
        if ((equipSlots == null && !hasSelection2) || (equipSlots != null && equipSlots.length == 0)) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        if (bagItems == null && hasSelection2) {
            Fonts.emptyFont.drawString(g, Strings.emptyListText(), originX + viewWidth / 2, originY + viewHeight / 2 - Fonts.smallFont.getHeight() / 2, 2);
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int rowX = originX;
            int rowY = originY + i * rowHeight;
            int innerH = rowHeight - 1;
            int textX = originX + 5 + 19;
            int rowTop = originY + i * rowHeight;
            int barW = viewWidth - 24;
            int barH = rowHeight - 1;
            // skip rows outside the visible area
            if (rowTop - scrollY > originY + viewHeight || rowTop - scrollY < originY - rowHeight)
                continue;
            Fonts rowFont = Fonts.rowFont;
            Fonts nameFont = Fonts.nameFont;
            if (i == selectedRow) {
                barH = selectedRowHeight;
                rowFont = Fonts.highlightFont;
                nameFont = Fonts.selectedNameFont;
                g.setClip(2 + contentRight, rowTop, viewWidth, innerH + expandHeight);
            }
            if (i > selectedRow) {
                rowY += expandHeight;
                rowTop += expandHeight;
            }

            // Colour priority: the selected row, then the player's own clan by id, then the top
            // three rows, then the default.
            int color;
            if (i == selectedRow) {
                color = 0x6095;
            } else if (equipSlots != null && Boss.player.slot != null && equipSlots[i].id == Boss.player.slot.id) {
                color = 0x51FFFF;
            } else if (i < 3) {
                color = 0xFFBA51;
            } else {
                color = 0xB1DFF2;
            }
            // Member mode keeps only the selected and default colours.
            if (hasSelection2) {
                if (i == selectedRow) {
                    color = 0x6095;
                } else {
                    color = 0xB1DFF2;
                }
            }
            g.setColor(color);
            g.fillRect(2 + contentRight, rowTop, panelWidth, barH);
            if (!hasSelection2) {
                if (equipSlots != null) {
                    if (equipSlots.length == 0)
                        continue;
                    if (equipSlots[i].iconId >= 0)
                        ImageLoader.drawImage(g, equipSlots[i].iconId, rowX + 12, rowY + innerH / 2, 0, 3, true);
                    else {
                        // a negative icon id selects a colour swatch
                        g.setColor(0);
                        // The 14x8 outline is black, or white when the swatch colour itself is 0
                        // (black), so a black swatch keeps a visible edge.
                        if (ColorMenu.colors[-(equipSlots[i]).iconId] == 0) g.setColor(16777215);
                        g.fillRect(rowX + 12 - 7 - 1, rowTop - 1 + 8, 14, 8);
                        g.setColor(ColorMenu.colors[-(equipSlots[i]).iconId]);
                        g.fillRect(rowX + 12 - 7, rowTop + 8, 12, 6);
                    }
                    // Rank, a dot, then the name, for example "3.Name".
                    nameFont.drawString(g, new StringBuffer(String.valueOf(equipSlots[i].rank)).append(".").append(equipSlots[i].name).toString(), textX + 5, rowTop, 0);
                    rowFont.drawString(g, new StringBuffer(String.valueOf(equipSlots[i].summary)).append("...").toString(), textX + 5, rowTop + 11, 0);
                    rowFont.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(" ").append(equipSlots[i].level).append("+").append(equipSlots[i].percent).append("%").toString(), textX + barW - 5, rowTop + 11, 1);
                }
            } else {
                EntryInfo entry = (bagItems != null) ? (EntryInfo) bagItems.elementAt(i) :
                        (EntryInfo) altMemberList.elementAt(i);
                // Two layers share the frame Boss.frameTable[0][0][0]. The base from
                // cellArrays[59] is drawn first, then the entry's own part on top.
                CellArray cells = Game.cellArrays[59];
                ImageLoader.drawImage(g, cells.slots[Boss.frameTable[0][0][0]].imageId, rowX + cells.slots[Boss.frameTable[0][0][
                        0]].offsetX, rowY + 3 + cells.slots[Boss.frameTable[0][0][0]].offsetY, 0, 0, true);

                cells = Game.cellArrays[entry.partIndex];
                ImageLoader.drawImage(g, cells.slots[Boss.frameTable[0][0][0]].imageId, rowX + cells.slots[Boss.frameTable[0][0][
                        0]].offsetX, rowY + 3 + cells.slots[Boss.frameTable[0][0][0]].offsetY, 0, 0, true);
                Fonts stateFont = Fonts.nameFont;
                // Status 0, 1 and 2 each get their own font when unselected. The selected row
                // always uses headerFont, and any other status keeps nameFont.
                if (entry.status == 0) {
                    stateFont = (i != selectedRow) ? Fonts.firstStatusFont :
                            Fonts.headerFont;
                } else if (entry.status == 1) {
                    stateFont = (i != selectedRow) ? Fonts.secondStatusFont :
                            Fonts.headerFont;
                } else if (entry.status == 2) {
                    stateFont = (i != selectedRow) ? Fonts.thirdStatusFont :
                            Fonts.headerFont;
                }
                stateFont.drawString(g, entry.name, textX + 5, rowTop, 0);

                rowFont.drawString(g, entry.subtitle, textX + 5, rowTop + 11, 0);

                // textX + barW equals originX + viewWidth, so the amount is anchored 3px from the
                // right edge.
                rowFont.drawString(g, new StringBuffer(String.valueOf(entry.amount)).append(" ").append(Strings.amountLabel()).toString(), textX + barW - 3, rowTop, 1);
            }
            if (i == selectedRow) {
                paintOptions(g, 2 + contentRight, rowTop + rowHeight - 1);
                // restore the list's transform and clip after the options box
                g.translate(-g.getOffsetX(), -g.getOffsetY());
                g.translate(-scrollX, 0);
                g.translate(contentRight, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(originX, originY, viewWidth, viewHeight);
                g.translate(0, -scrollY);
            }
        }
    }

}
