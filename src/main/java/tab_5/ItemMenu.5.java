/*
 * Draws the scrolling list panels of a game menu from shared GameData state and the instance's own
 * lists: slot and bag items, script entries, two-line labels, named counts, priced entries with
 * section headers, rankings, friends, equipped items and centred labels. Every row renderer clips
 * to a viewport at originX/originY sized listWidth by viewHeight, translates up by pageOffset, and
 * stacks rows rowHeight apart. The selected row grows to selectedRowHeight and pushes the rows
 * below it down by dragOffset. Under that row, a renderer calls drawRowDetail or drawOptions;
 * after drawOptions it rebuilds the translation and clip so later rows stay in the same
 * coordinates. loadItemIcons and releaseItemIcons manage the shared icon array used by the
 * named-count list.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

/**
 * A single menu object that holds layout numbers and several data sources; the private draw
 * methods each read one of those sources.
 */
public final class ItemMenu
implements TutorialListener {
	/**
	 * Left edge of the list; it is added into every fill rectangle and restored into the
	 * translation after an options popup.
	 */
	public int listX;
	public int width;
	public int height;
	/**
	 * Vertical pitch of one row. Each row's top is originY plus index times this value, and the
	 * visible-range maths divides by it, so it must not be zero.
	 */
	private int rowHeight;
	/**
	 * Scroll position in pixels. Each renderer applies it as translate(0, -pageOffset) and
	 * re-applies it after an options popup.
	 */
	public int pageOffset;
	/**
	 * Horizontal offset removed from the translation when it is rebuilt after an options popup,
	 * together with adding listX.
	 */
	private int clipOffsetX;
	/**
	 * Vertical strip of 12 by 14 pixel frames; drawSlotRows picks a frame from the image height
	 * and the entry's count.
	 */
	private static Image iconImage = GameCanvas.loadImage("/gui/icon.png");
	/**
	 * Strip of 7 by 7 status frames, stacked 7 pixels apart, used by the ranking and friend rows.
	 */
	public static Image statImage = GameCanvas.loadImage("/gui/stat.png");
	public int menuType;
	public int tabIndex;
	/**
	 * The fields from here through dataTable are not read by the draw methods in this class.
	 */
	public String[][] menuEntries;
	public int[] counters;
	public int[] counts;
	public String[][] labelRows;
	public String[][][] dataTable;
	/**
	 * Strip of 15 by 15 durability frames; drawItemRows picks row starIndex times 15.
	 */
	private static Image cardImage;
	/**
	 * Number of rows drawn by the item, count, friend, equipped and title renderers. It must not
	 * exceed the size of the list each one reads.
	 */
	public int itemCount2;
	public ItemSlot[] items;
	public ItemSlot[] itemSlots;
	public static Image backgroundImage;
	public static Image arrowImage;
	private static Image badgeImage;
	public static Image badgeImage2;
	private static Image blinkImage;
	/**
	 * Width of every row's background fill, shared by all instances.
	 */
	public static int cellWidth;
	private int originX;
	private int originY;
	public int listWidth;
	private int viewHeight;
	/**
	 * Index of the expanded row. Rows with a larger index shift down by dragOffset, and the row
	 * itself gets the highlight colour and extra detail.
	 */
	private int selectedIndex;
	/**
	 * Extra pixels the selected row takes up. It enlarges that row's clip and moves every later
	 * row down.
	 */
	private int dragOffset;
	public ItemList itemList;
	/**
	 * Row captions for drawItemNameRows; itemCounts and statFlags are read at the same indexes, so
	 * all three must be at least this long.
	 */
	private String[] itemNames;
	public static Image[] iconImages;
	private int textIndent;
	private int[] itemCounts;
	private boolean closed;
	public boolean active2;
	/**
	 * Second-line texts for drawLabelRows, indexed in parallel with itemList.
	 */
	private String[] altLabels;
	/**
	 * Centred captions for drawTitleRows; an empty array makes that method return before drawing
	 * any rows.
	 */
	private static String[] closeLabels;
	/**
	 * Source of GameData rows for drawFriendList; an empty list shows a two-line message instead.
	 */
	private ItemList friendList;
	/**
	 * ItemInfo rows for drawSlotRows, whose visible range is clamped to this list's size.
	 */
	public ItemList entries;
	/**
	 * ScriptEntry rows for drawCountRows.
	 */
	private ItemList entryList;
	/**
	 * Height of the selected row's fill, used instead of rowHeight minus one.
	 */
	private int selectedRowHeight;
	/**
	 * Bonus values shown beside each count in drawItemNameRows; a value of zero or less shows no
	 * bonus.
	 */
	public byte[] statFlags;

    /**
     * Draws the combined slot and bag list, item rows 0 to 6 coming from GameData.slotItems and
     * later rows from GameData.bagItems.
     */
    private void drawItemRows(Graphics2 g) {
        // Only rows that overlap the viewport are drawn. For example, with rowHeight 22,
        // pageOffset 50 and viewHeight 100, start is 50/22 = 2 and end is 150/22 + 1 = 7, so rows
        // 2 to 6 are drawn.
        int startIdx = this.pageOffset / this.rowHeight;
        int endIdx = (this.pageOffset + this.viewHeight) / this.rowHeight + 1;
        if (startIdx < 0) {
            startIdx = 0;
        }
        // The end is clamped to itemCount2, so bagItems must have at least itemCount2 - 7 entries.
        if (endIdx > this.itemCount2) {
            endIdx = this.itemCount2;
        }
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);
        for (int i = startIdx; i < endIdx; ++i) {
            Item item;
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil nf = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                nf = TextUtil.highlight;
                // The clip widens by dragOffset so the expanded detail area of the selected row
                // stays visible.
                g.setClip(this.listX + 2, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 5;
            // the first 7 rows show the slot items, the rest the bag items
            if (i < 7) {
                // Slot rows beyond the slotItems array show as empty cells instead of failing.
                item = i > GameData.slotItems.length - 1 ? null : GameData.slotItems[i];
            } else {
                item = GameData.bagItems[i - 7];
            }
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            // Fill colour priority: selected row, then any of the seven slot rows, then a
            // highlighted bag item, then a usable bag item while the current screen's id is 19 or
            // 20.
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            } else if (i < 7) {
                color = 14281983;
            } else if (GameData.bagItems[i - 7] != null) {
                if (GameData.bagItems[i - 7].highlighted) {
                    color = 16755251;
                } else if (GameCanvas.currentScreen != null && (GameCanvas.currentScreen.id == 19 || GameCanvas.currentScreen.id == 20) && GameData.bagItems[i - 7].usable) {
                    color = 8967679;
                }
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            if (item != null && item.template != null) {
                // Nudges the icon 5 pixels right for template type 5 and 5 pixels left for types
                // 10 and 12.
                int cx2 = cx + 16 + (item.template.type == 5 ? 5 : 0) + (item.template.type == 10 || item.template.type == 12 ? -5 : 0);
                ImageCache.drawSmall(g, item.template.iconId, cx2, cy + ch / 2, 0, 3, true);
                int level = item.level;
                if (item.hasExpiry) {
                    int fx = this.listX + this.listWidth - 13;
                    int ly = cy + 2;
                    // Alternates the expiry marker every six frames: blinkImage for frames 0 to 5
                    // of each 12-frame cycle, badgeImage2 shifted 10 left and 8 down for the rest.
                    if (GameCanvas.frameCount % 12 < 6) {
                        g.drawImage(blinkImage, fx, ly, 0);
                    } else {
                        g.drawImage(badgeImage2, fx - 10, ly + 8, 0);
                    }
                    if (i == this.selectedIndex) {
                        // Builds the remaining time from days suffixed "n" and hours suffixed "g",
                        // leaving out zero parts. For example, days 2 and hours 5 give "2n5g", and
                        // days 0 and hours 3 give "3g".
                        TextUtil.selected.drawString(g, new StringBuffer().append(item.days > 0 ? new StringBuffer().append(item.days).append("n").toString() : "").append(item.hours > 0 ? new StringBuffer().append(item.hours).append("g").toString() : "").toString(), this.listX + this.listWidth - 24, ny + 5, 1);
                    } else {
                        TextUtil.normal.drawString(g, new StringBuffer().append(item.days > 0 ? new StringBuffer().append(item.days).append("n").toString() : "").append(item.hours > 0 ? new StringBuffer().append(item.hours).append("g").toString() : "").toString(), this.listX + this.listWidth - 24, ny + 5, 1);
                    }
                }
            }
            if (item != null && item.template != null) {
                int dx = item.template.type == 5 ? 7 : 0;
                // Appends " +level" only when the level is positive; type 5 items are indented 12
                // pixels further in total.
                nf.drawString(g, new StringBuffer().append(item.template.name).append(item.level > 0 ? new StringBuffer().append(" +").append(item.level).toString() : "").toString(), textX + dx + (item.template.type == 5 ? 5 : 0), ny + 5, 0);
                // Stack counts are drawn over the icon only for quantities above one.
                if (item.quantity > 1) {
                    TextUtil.highlight.drawStringBordered(g, new StringBuffer().append(item.quantity).toString(), cx + 23, cy + 10, 0, TextUtil.normal);
                }
                // durability frame: 0 for full, 4 for the lowest
                int starIndex = 5 - item.durability / 20;
                if (starIndex == 5) {
                    starIndex = 4;
                }
                g.drawRegion(cardImage, 0, starIndex * 15, 15, 15, 0, this.originX + this.listWidth + 3, ny + nh + 3, 40);
            }
            if (i == this.selectedIndex) {
                // The selected row gets an item detail panel instead of the options popup; the
                // item passed may be null for an empty slot.
                this.drawRowDetail(g, ny, item);
            }
        }
    }

    /**
     * Draws every ScriptEntry in entryList with its text on the left and an optional right-aligned
     * number and icon.
     */
    private void drawCountRows(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);
        for (int i = 0; i < this.itemCount2; ++i) {
            ScriptEntry se;
            int ch = this.rowHeight - 1;
            int cx = this.originX + 28;
            int nw = this.listWidth - 28;
            int ny2 = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.highlight;
                g.setClip(2 + this.listX, ny2, this.listWidth, ch + this.dragOffset);
            }
            if (i > this.selectedIndex) {
                ny2 += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny2, cellWidth, nh);
            // The entry is fetched inline, and the same reference is used for the position checks
            // below.
            name.drawString(g, (se = (ScriptEntry)this.entryList.elementAt(i)).text, this.originX + 5, ny2 + 5, 0);
            // A positive posX wins and is shown with backgroundImage. posY with arrowImage is
            // shown only when posX is zero or negative, and neither is shown otherwise.
            if (se.posX > 0) {
                TextUtil.small.drawString(g, new StringBuffer().append(se.posX).toString(), cx + nw - 22, ny2 + 7, 1);
                g.drawImage(backgroundImage, cx + nw - 19, ny2 + 5, 0);
            } else if (se.posY > 0) {
                TextUtil.small.drawString(g, new StringBuffer().append(se.posY).toString(), cx + nw - 22, ny2 + 7, 1);
                g.drawImage(arrowImage, cx + nw - 19, ny2 + 6, 0);
            }
            if (i != this.selectedIndex) continue;
            // The options popup hangs from the bottom edge of the selected row's normal height.
            this.drawOptions(g, 2 + this.listX, ny2 + this.rowHeight - 1);
            // reset the translation and clip after the options popup
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // Restores the horizontal offset of listX minus clipOffsetX, then the viewport clip
            // and scroll, so the rows that follow line up with those before the popup.
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
        }
    }

    /**
     * Draws two-line rows from itemList (ItemLabel) and altLabels; row 0 has a distinct layout
     * with a badge, a fixed "10" value and an arrow.
     */
    private void drawLabelRows(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        // With an empty list the clip and scroll translation are still applied before returning.
        if (this.itemList.size() == 0) {
            return;
        }
        for (int i = 0; i < this.itemList.size(); ++i) {
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.selected;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            if (this.itemList.size() > 0) {
                if (i == 0) {
                    g.drawImage(badgeImage, cx + 2, cy + 2, 0);
                    TextUtil.highlight.drawStringBordered(g, "10", this.originX + cellWidth - 21 - 9, cy + 5, 0, TextUtil.normal);
                    g.drawImage(arrowImage, this.originX + cellWidth - 21, cy + 6, 0);
                }
                // Row 0 text starts 30 pixels in to clear the badge and sits 5 down; other rows
                // start 5 in and sit 1 down to make room for the second line.
                name.drawString(g, ((ItemLabel)this.itemList.elementAt(i)).label, cx + (i == 0 ? 30 : 5), ny + (i != 0 ? 1 : 5), 0);
                // The second line is hidden on the selected row while active2 is set, leaving that
                // space to the expanded content.
                if (i != this.selectedIndex || !this.active2) {
                    name.drawString(g, this.altLabels[i], cx + (i == 0 ? 30 : 5), ny + 11, 0);
                }
            }
            if (i != this.selectedIndex) continue;
            this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
        }
    }

    /**
     * Loads the six shared icons "/item/0.png" to "/item/5.png" once. Later calls do nothing until
     * releaseItemIcons clears the array.
     */
    public static void loadItemIcons() {
        int i;
        if (iconImages == null) {
            iconImages = new Image[6];
            i = 0;
            while (i < iconImages.length) {
                iconImages[i] = GameCanvas.loadImage(new StringBuffer().append("/item/").append(i).append(".png").toString());
                ++i;
            }
        }
    }

    public static void releaseItemIcons() {
        // Drops the shared icons; the next loadItemIcons call reads them again, and
        // drawItemNameRows skips icons while the array is null.
        iconImages = null;
    }

    /**
     * Draws one row per itemNames entry, each with icon i if it is loaded, the name, and a
     * right-aligned count.
     */
    private void drawItemNameRows(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        for (int i = 0; i < this.itemNames.length; ++i) {
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            TextUtil cost = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                // The selected row uses the same style for both name and count.
                name = TextUtil.TextWrapper;
                cost = name;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 5;
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            if (iconImages != null && iconImages[i] != null) {
                g.drawImage(iconImages[i], cx + 15, cy + 11, 3);
            }
            name.drawString(g, this.itemNames[i], textX, ny + 5, 0);
            // The count is right-aligned at width minus 5. For example, count 12 with a flag of 3
            // reads "12 (+3)", and with a flag of 0 it reads "12".
            cost.drawString(g, new StringBuffer().append(this.itemCounts[i]).append(this.statFlags[i] > 0 ? new StringBuffer().append(" (+").append(this.statFlags[i]).append(")").toString() : "").toString(), this.width - 5, ny + 5, 1);
            if (i != this.selectedIndex) continue;
            this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
        }
    }

    /**
     * Draws the ItemInfo entries in entries, limited to the visible range in the same way as
     * drawItemRows, with header rows marked by type -1.
     */
    private void drawSlotRows(Graphics2 g) {
        int i;
        int startIdx = this.pageOffset / this.rowHeight;
        int endIdx = (this.pageOffset + this.viewHeight) / this.rowHeight + 1;
        if (startIdx < 0) {
            startIdx = 0;
        }
        if (endIdx > this.entries.size()) {
            endIdx = this.entries.size();
        }
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        i = startIdx;
        // A while loop whose two exits both advance i: the early continue for unselected rows and
        // the end of the body after the popup.
        while (i < endIdx) {
            ItemInfo ii = (ItemInfo)this.entries.elementAt(i);
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.selected;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 8;
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            int color = 11657202;
            // Header rows never take the selected colour, even when selected.
            if (i == this.selectedIndex && ii.type != -1) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            // type -1 rows are section headers
            if (ii.type == -1 && i != 0) {
                TextUtil.header.drawString(g, ii.title, this.originX + 5, ny + 5, 0);
            } else {
                try {
                    // Counts frames from the bottom of the strip. For example, a 70-pixel image
                    // holds 5 frames: count 1 gives h = 4 and source y 42, and count 0 gives h = 5
                    // and source y 56, the last frame.
                    int h = Graphics2.getImageHeight(iconImage) / 14 - ii.count;
                    g.drawRegion(iconImage, 0, 14 * (h - 1), 12, 14, 0, cx + 10, cy + 11, 3);
                }
                catch (Exception e) {
                    // If the computed region makes drawRegion throw, for example a count larger
                    // than the frame total, which gives a negative source y, the first frame at y
                    // 0 is drawn instead.
                    g.drawRegion(iconImage, 0, 0 * ii.count, 12, 14, 0, cx + 10, cy + 11, 3);
                }
                TextUtil.detail.drawString(g, ii.description, cx + 19 + 2, ny + 5, 0);
                name.drawString(g, ii.title, textX, ny + 5, 0);
                if (ii.type != -1) {
                    // Only non-header rows show a price, right-aligned at the list's right edge
                    // minus 5.
                    TextUtil.highlight.drawStringBordered(g, new StringBuffer().append(ii.price).toString(), this.originX + this.listWidth - 5, ny + 5, 1, TextUtil.normal);
                }
            }
            if (i != this.selectedIndex) {
                ++i;
                continue;
            }
            this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
            ++i;
        }
    }

    /**
     * Draws the ranking table GameData.rankings[tabIndex]; every row shows its avatar, its rank
     * and name, two info texts, an online status dot, an icon and an optional badge.
     */
    private void drawFriendRows(Graphics2 g) {
        int i;
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        i = 0;
        while (i < GameData.rankings[this.tabIndex].length) {
            GameData c = GameData.rankings[this.tabIndex][i];
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nw = this.listWidth - 32;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.selected;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 5;
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            // Fill colour priority: selected row, then the local player's own entry (matched by id
            // against MyMidlet.player), then the first three rows.
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            } else if (c.id == MyMidlet.player.id) {
                color = 5373951;
            } else if (i < 3) {
                color = 16759377;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            // The expanded selected row shows the full body from its first animation frame, placed
            // 35 pixels down; other rows show only the avatar, centred at 11.
            if (i == this.selectedIndex && this.active2) {
                c.animFrame = 0;
                c.drawFullBody(g, (float) (cx + 15), (float) (cy + 35));
            } else {
                c.drawAvatar(g, (float) (cx + 15), (float) (cy + 11));
            }
            (i == this.selectedIndex ? TextUtil.nameSelected : TextUtil.nameNormal).drawString(g, new StringBuffer().append(c.rank).append(". ").append(c.name).toString(), nx + 15, ny + 1, 0);
            // The subtitle is right-aligned 25 pixels from the text area's right edge, or 40 when
            // a badge with a non-zero id takes the space near listWidth - 28.
            int offset = 25;
            if (c.badge != null && c.badge.badgeId != 0) {
                offset = 40;
            }
            name.drawString(g, c.subtitle, nx + nw - offset, ny + 12, 1);
            name.drawString(g, c.getInfoText(), textX, ny + 12, 0);
            // status icon frames in stat.png
            if (c.onlineStatus == 0) {
                g.drawRegion(statImage, 0, 0, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            if (c.onlineStatus == 1) {
                g.drawRegion(statImage, 0, 14, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            if (c.onlineStatus == 2) {
                g.drawRegion(statImage, 0, 7, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            ImageCache.drawSmall(g, c.iconId, this.listWidth - 10, ny + ch / 2, 0, 3, true);
            if (c.badge != null && c.badge.badgeId != 0) {
                c.drawBadge(g, this.listWidth - 28, ny + ch / 2);
            }
            if (i == this.selectedIndex) {
                this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(-this.clipOffsetX, 0);
                g.translate(this.listX, 0);
                g.setClip(-1000, -1000, 2000, 2000);
                g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
                g.translate(0, -this.pageOffset);
            }
            ++i;
        }
    }

    /**
     * Draws the friends in friendList in the same layout as the ranking rows, without the rank
     * prefix, subtitle or row colours other than the selection colour.
     */
    private void drawFriendList(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        if (this.friendList.size() == 0) {
            // With no friends, two centred hint lines are drawn 10 pixels above and below the
            // viewport's middle, and no rows are drawn.
            TextUtil.normal.drawString(g, "B\u1ea1n c\u00f3 th\u1ec3 k\u1ebft b\u1ea1n b\u1eb1ng c\u00e1ch ch\u1ecdn", this.originX + this.listWidth / 2, this.originY + this.viewHeight / 2 - 10, 2);
            TextUtil.normal.drawString(g, "menu K\u1ebft b\u1ea1n trong ph\u00f2ng ch\u1edd", this.originX + this.listWidth / 2, this.originY + this.viewHeight / 2 + 10, 2);
            return;
        }
        // Iterates itemCount2 rows, not friendList.size(), so the two must agree.
        for (int i = 0; i < this.itemCount2; ++i) {
            GameData c = (GameData)this.friendList.elementAt(i);
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.selected;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 5;
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            if (i == this.selectedIndex && this.active2) {
                c.animFrame = 0;
                c.drawFullBody(g, (float) (cx + 15), (float) (cy + 35));
            } else {
                c.drawAvatar(g, (float) (cx + 15), (float) (cy + 11));
            }
            (i == this.selectedIndex ? TextUtil.nameSelected : TextUtil.nameNormal).drawString(g, c.name, nx + 15, ny + 1, 0);
            name.drawString(g, c.getInfoText(), textX, ny + 12, 0);
            if (c.onlineStatus == 0) {
                g.drawRegion(statImage, 0, 0, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            if (c.onlineStatus == 1) {
                g.drawRegion(statImage, 0, 14, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            if (c.onlineStatus == 2) {
                g.drawRegion(statImage, 0, 7, 7, 7, 0, cx + 32 + 5, ny + 3, 0);
            }
            ImageCache.drawSmall(g, c.iconId, this.listWidth - 10, ny + ch / 2, 0, 3, true);
            if (c.badge != null && c.badge.badgeId != 0) {
                c.drawBadge(g, this.listWidth - 28, ny + ch / 2);
            }
            if (i != this.selectedIndex) continue;
            this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
        }
    }

    /**
     * Draws GameData.equippedItems for the first itemCount2 slots; a null slot leaves an empty
     * coloured cell.
     */
    private void drawEquippedRows(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);
        for (int i = 0; i < this.itemCount2; ++i) {
            int cx = this.originX;
            int cy = this.originY + i * this.rowHeight;
            int ch = this.rowHeight - 1;
            int nx = this.originX + 32;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.normal;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.TextWrapper;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            int textX = nx + 5;
            if (i > this.selectedIndex) {
                cy += this.dragOffset;
                ny += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            // A non-null item must have a template, because its fields are read without a check.
            if (GameData.equippedItems[i] != null) {
                int cx2 = cx + 16 + (GameData.equippedItems[i].template.type == 5 ? 5 : 0) + (GameData.equippedItems[i].template.type == 10 || GameData.equippedItems[i].template.type == 12 ? -5 : 0);
                ImageCache.drawSmall(g, GameData.equippedItems[i].template.iconId, cx2, cy + ch / 2, 0, 3, true);
                int dx = GameData.equippedItems[i].template.type == 5 ? 7 : 0;
                name.drawString(g, new StringBuffer().append(GameData.equippedItems[i].template.name).append(GameData.equippedItems[i].level > 0 ? new StringBuffer().append(" +").append(GameData.equippedItems[i].level).toString() : "").toString(), textX + dx + (GameData.equippedItems[i].template.type == 5 ? 5 : 0), ny + 5, 0);
                if (GameData.equippedItems[i].quantity > 1) {
                    TextUtil.highlight.drawStringBordered(g, new StringBuffer().append(GameData.equippedItems[i].quantity).toString(), cx + 23, cy + 10, 0, TextUtil.normal);
                }
            }
            if (i != this.selectedIndex) continue;
            // The selected row gets the detail panel, even for an empty slot, and this list has no
            // options popup.
            this.drawRowDetail(g, ny, GameData.equippedItems[i]);
        }
    }

    /**
     * Draws closeLabels as single centred captions, using TextUtil.menu for normal rows.
     */
    private void drawTitleRows(Graphics2 g) {
        g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
        g.translate(0, -this.pageOffset);
        g.setColor(0);
        // The clip and scroll are set before the empty check, so they stay applied when nothing is
        // drawn.
        if (closeLabels.length == 0) {
            return;
        }
        for (int i = 0; i < this.itemCount2; ++i) {
            int ch = this.rowHeight - 1;
            int ny = this.originY + i * this.rowHeight;
            int nh = this.rowHeight - 1;
            TextUtil name = TextUtil.menu;
            if (i == this.selectedIndex) {
                nh = this.selectedRowHeight;
                name = TextUtil.TextWrapper;
                g.setClip(2 + this.listX, ny, this.listWidth, ch + this.dragOffset);
            }
            if (i > this.selectedIndex) {
                ny += this.dragOffset;
            }
            int color = 11657202;
            if (i == this.selectedIndex) {
                color = 24725;
            }
            g.setColor(color);
            g.fillRect(2 + this.listX, ny, cellWidth, nh);
            // listWidth >> 1 halves the width, centring the caption. For example, a width of 160
            // gives originX + 80.
            name.drawString(g, ItemMenu.closeLabels[i], this.originX + (this.listWidth >> 1), ny + 5, 2);
            if (i != this.selectedIndex) continue;
            this.drawOptions(g, 2 + this.listX, ny + this.rowHeight - 1);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-this.clipOffsetX, 0);
            g.translate(this.listX, 0);
            g.setClip(-1000, -1000, 2000, 2000);
            g.setClip(this.originX, this.originY, this.listWidth, this.viewHeight);
            g.translate(0, -this.pageOffset);
        }
    }
}
