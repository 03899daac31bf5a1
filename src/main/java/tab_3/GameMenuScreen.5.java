/*
 * Draws the row lists of a tabbed menu screen. Each private draw method renders one kind of list
 * into a clipped, vertically scrolled viewport: equipped and bag items, priced entries, labelled
 * entries, counted items with icons, icon-sheet entries, ranked players, friends, stored items and
 * plain labels. They share one layout state: originX, originY, viewWidth and viewHeight set the
 * viewport, scrollY the vertical offset, rowHeight the row pitch, and selectedIndex the
 * highlighted row. Rows after the selected one move down by focusGap so the taller selected row
 * fits. Static images load when the class initializes, and loadItemIcons and releaseItemIcons
 * manage a separate icon cache.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class GameMenuScreen implements CommandListener2 {
	public int cursorRow;
	public int width;
	public int height;
	/**
	 * Vertical pitch of one row; each row fills rowHeight - 1 pixels, leaving a one-pixel
	 * separator. Also the divisor for the visible-range calculations.
	 */
	private int rowHeight;
	/**
	 * Vertical scroll offset in pixels. Every draw method translates by -scrollY, so rows are laid
	 * out at their unscrolled positions.
	 */
	public int scrollY;
	/**
	 * Horizontal offset that is removed again when translation is rebuilt after the selected row
	 * is drawn.
	 */
	private int scrollX;
	/**
	 * Sheet of 12x14 frames stacked vertically; drawBagEntries picks a frame by counting up from
	 * the bottom.
	 */
	private static Image iconSheet = GameCanvas.loadImage("/gui/icon.png");
	/**
	 * Three 7x7 status cells stacked at y 0, 7 and 14, chosen by a player's onlineState.
	 */
	public static Image stateImages = GameCanvas.loadImage("/gui/stat.png");
	public int pageIndex;
	public int tabIndex;
	public String[][] menuTexts;
	public int[] menuValues;
	public int[] menuIds;
	public String[][] subMenuTexts;
	public String[][][] pageTexts;
	/**
	 * Column of 15x15 frames indexed 0 to 4 by item level in drawItemGrid.
	 */
	private static Image frameImage;
	public int itemCount;
	public ItemCell[] leftCells;
	public ItemCell[] rightCells;
	public static Image coinIcon;
	public static Image diamondIcon;
	private static Image headerIcon;
	public static Image altIcon;
	private static Image blinkIcon;
	public static int cellWidth;
	private int originX;
	private int originY;
	public int viewWidth;
	private int viewHeight;
	/**
	 * Row drawn with the highlight fill, the selected font and its own clip; rows with a greater
	 * index are pushed down by focusGap.
	 */
	private int selectedIndex;
	/**
	 * Extra vertical space added below the selected row, so every later row is shifted down by
	 * this amount.
	 */
	private int focusGap;
	public MenuList inventoryList;
	private String[] itemNames;
	/**
	 * Lazily loaded item icons, indexed by row in drawCountedItems; null until loadItemIcons runs
	 * and again after releaseItemIcons.
	 */
	public static Image[] iconImages;
	private int previousIndex;
	private int[] itemLevels;
	private boolean needsRefresh;
	public boolean isActive;
	private String[] itemDescs;
	private static String[] menuLabels;
	private MenuList friendList;
	public MenuList chatList;
	private MenuList bonusPoints;
	/**
	 * Fill height used only for the selected row instead of rowHeight - 1.
	 */
	private int selectedRowHeight;
	public byte[] itemCounts;

	/**
	 * Rows 0 to 6 come from Boss.weaponsC, and only while the index is inside that array; row i
	 * from 7 up comes from Boss.weaponsA[i - 7]. Only the rows that intersect the viewport are
	 * drawn. The selected row gets its detail panel from drawItemDetail, which may receive null
	 * for an empty slot.
	 */
	private void drawItemGrid(GameGraphics g) {
		// 计算可见区域的起始和结束项目索引
		int firstVisibleIndex = this.scrollY / this.rowHeight;
		// Example: rowHeight 20, scrollY 45, viewHeight 100 gives first 2 and last 145 / 20 + 1 =
		// 8. The +1 covers a partly visible bottom row, and the clamp below keeps last at or under
		// itemCount.
		int lastVisibleIndex = (this.scrollY + this.viewHeight) / this.rowHeight + 1;

		// 确保索引在有效范围内
		if (firstVisibleIndex < 0) firstVisibleIndex = 0;
		if (lastVisibleIndex > this.itemCount) lastVisibleIndex = this.itemCount;

		// 设置剪切区域为网格可视区域
		g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);

		// 应用滚动偏移
		g.translate(0, -this.scrollY);

		// 设置颜色为黑色
		g.setColor(0x000000);

		// 遍历并绘制可见的项目
		for (int i = firstVisibleIndex; i < lastVisibleIndex; i++) {
			// 计算项目位置和尺寸
			int itemX = this.originX;
			// itemY2 positions the icon, blink icon and stack count, while itemY3 positions the
			// fill, name and level frame; both start equal and are shifted together below.
			int itemY2 = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int contentX = this.originX + 32;
			int itemY3 = this.originY + i * this.rowHeight;
			int itemHeight2 = this.rowHeight - 1;
			Fonts currentFont = Fonts.textFont;

			// 检查是否是选中项目
			if (i == this.selectedIndex) {
				itemHeight2 = this.selectedRowHeight;
				currentFont = Fonts.selectedFont;
				// Narrows the clip to the selected row plus focusGap so its taller contents do not
				// spill over neighbouring rows.
				g.setClip(2 + this.cursorRow, itemY3, this.viewWidth, itemHeight + this.focusGap);
			}

			// 获取当前项目数据：前7项来自装备栏，其余来自背包
			ItemSlot itemData = null;

			if (i < 7) {
				if (i <= Boss.weaponsC.length - 1) {
					itemData = Boss.weaponsC[i];
				}
			} else {
				itemData = Boss.weaponsA[i - 7];
			}

			// 调整非选中项目的位置
			if (i > this.selectedIndex) {
				itemY2 += this.focusGap;
				itemY3 += this.focusGap;
			}

			// 确定背景颜色
			int bgColor = 0xB1DFF2;
			if (i == this.selectedIndex) {
				bgColor = 0x6095;
			} else if (i < 7) {
				bgColor = 0xD9ECFF;
			} else if (Boss.weaponsA[i - 7] != null) {
				if (Boss.weaponsA[i - 7].equipped) {
					bgColor = 0xFFAA33;
				} else if (GameCanvas.selectedItem != null &&
						(GameCanvas.selectedItem.typeId == 19 || GameCanvas.selectedItem.typeId == 20) &&
						Boss.weaponsA[i - 7].usable) {
					bgColor = 0x88D5FF;
				}
			}

			// 绘制项目背景
			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, itemY3, cellWidth, itemHeight2);

			// 绘制物品信息
			if (itemData != null && itemData.info != null) {
				// 计算物品图标位置偏移
				int iconXOffset = itemData.info.type == 5 ? 5 : 0;
				// Type 5 icons shift 5 px right and types 10 and 12 shift 5 px left, so the net
				// offset is +5, -5 or 0.
				iconXOffset += (itemData.info.type == 10 || itemData.info.type == 12) ? -5 : 0;

				// 绘制物品图标
				SpriteCache.drawFrame(g, itemData.info.image, itemX + 16 + iconXOffset,
						itemY2 + (itemHeight / 2), 0, 3, true);

				int extraIcon = itemData.bonus;
				// 绘制闪烁的附加图标
				if (itemData.counted) {
					int iconX = this.cursorRow + this.viewWidth - 13;
					int iconY = itemY2 + 2;
					int altIconX = iconX;

					// GameCanvas.tick modulo 12 alternates the two images every 6 ticks: blinkIcon
					// for 0 to 5, then altIcon drawn 10 px left and 8 px lower for 6 to 11.
					if (GameCanvas.tick % 0xc < 6) {
						g.drawImage(blinkIcon, iconX, iconY, 0);
					} else {
						g.drawImage(altIcon, altIconX - 10, iconY + 8, 0);
					}

					// 绘制物品数量或数值
					if (i == this.selectedIndex) {
						// Example: subCount 3 and extraCount 2 give "3n2g"; when both are zero the
						// string is empty. The selected row uses valueFont and the others use
						// textFont.
						String countStr = (itemData.subCount > 0 ? itemData.subCount + "n" : "") +
								(itemData.extraCount > 0 ? itemData.extraCount + "g" : "");
						Fonts.valueFont.drawString(g, countStr, this.cursorRow + this.viewWidth - 24,
								itemY3 + 5, 1);
					} else {
						String countStr = (itemData.subCount > 0 ? itemData.subCount + "n" : "") +
								(itemData.extraCount > 0 ? itemData.extraCount + "g" : "");
						Fonts.textFont.drawString(g, countStr, this.cursorRow + this.viewWidth - 24,
								itemY3 + 5, 1);
					}
				}
			}

			// 绘制物品名称
			if (itemData != null && itemData.info != null) {
				// Type 5 names sit 7 + 5 = 12 px further right, matching that type's shifted icon.
				int nameOffset = itemData.info.type == 5 ? 7 : 0;
				currentFont.drawString(g,
						itemData.info.name + (itemData.bonus > 0 ? " +" + itemData.bonus : ""),
						contentX + 5 + nameOffset + (itemData.info.type == 5 ? 5 : 0),
						itemY3 + 5, 0);

				// 绘制物品堆叠数量
				if (itemData.stack > 1) {
					Fonts.selectedFont.drawStringWithFont(g, "" + itemData.stack,
							itemX + 23, itemY2 + 10, 0, Fonts.textFont);
				}

				// 绘制物品等级
				int levelIndex;
				// Example: level 45 gives 5 - 2 = 3. Levels 0 to 19 give 5, which is clamped to 4,
				// and levels 20 to 39 also give 4, so the two lowest bands share the last frame.
				if ((levelIndex = 5 - itemData.level / 20) == 5) {
					levelIndex = 4;
				}
				// The frame is cut at levelIndex * 15 from frameImage and placed relative to the
				// viewport's right edge and the bottom of this row's fill.
				g.drawRegion(frameImage, 0, levelIndex * 15, 15, 15, 0,
						this.originX + this.viewWidth + 3, itemY3 + itemHeight2 + 3, 0x28);
			}

			// 绘制选中项目的详细信息
			if (i == this.selectedIndex) {
				drawItemDetail(g, itemY3, itemData);
			}
		}
	}

	/**
	 * Draws every one of itemCount rows without visible-range culling, reading SaveRecord entries
	 * from bonusPoints; itemCount must not exceed that list's size. A positive x is shown with the
	 * coin icon and wins over y, which is shown with the diamond icon only when x is not positive.
	 */
	private void drawCurrencyList(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
		g.setColor(0x000000);

		for (int row = 0; row < this.itemCount; row++) {
			int itemHeight = this.rowHeight - 1;
			int x = this.originX + 28;
			int y = this.originY + row * this.rowHeight;
			int width = viewWidth - 28;
			int fontHeight = this.rowHeight - 1;
			Fonts activeFont = Fonts.textFont;

			if (row == this.selectedIndex) {
				fontHeight = this.selectedRowHeight;
				activeFont = Fonts.selectedFont;
				g.setClip(2 + this.cursorRow, y, viewWidth, itemHeight + this.focusGap);
			}

			if (row > this.selectedIndex) {
				y += this.focusGap;
			}

			int bgColor = 0xB1DFF2;
			if (row == this.selectedIndex) {
				bgColor = 0x6095;
			}

			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, y, cellWidth, fontHeight);

			SaveRecord item = (SaveRecord) this.bonusPoints.elementAt(row);
			activeFont.drawString(g, item.text, this.originX + 5, y + 5, 0);

			if (item.x > 0) {
				Fonts.titleFont.drawString(g, item.x + "", x + width - 22, y + 7, 1);
				g.drawImage(coinIcon, x + width - 19, y + 5, 0);
			} else if (item.y > 0) {
				Fonts.titleFont.drawString(g, item.y + "", x + width - 22, y + 7, 1);
				g.drawImage(diamondIcon, x + width - 19, y + 6, 0);
			}

			if (row == this.selectedIndex) {
				// The options strip is drawn just under the selected row's normal height, inside
				// the extra focusGap space.
				drawOptions(g, this.cursorRow + 2, y + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Lists ItemRecord entries from inventoryList and returns early, clip and translation already
	 * set, when the list is empty. Row 0 is a header style: headerIcon, a fixed "10" with the
	 * diamond icon, and text shifted 30 px right. itemDescs needs one entry per list element.
	 */
	private void drawLabelList(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -this.scrollY);

		if (this.inventoryList.size() == 0) {
			return;
		}

		for (int i = 0; i < this.inventoryList.size(); i++) {
			int row = this.originX;
			int col = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int row2 = this.originY + i * this.rowHeight;
			int col2 = this.rowHeight - 1;
			Fonts activeFont = Fonts.textFont;

			if (i == this.selectedIndex) {
				col2 = this.selectedRowHeight;
				activeFont = Fonts.valueFont;
				g.setClip(2 + this.cursorRow, row2, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				col += this.focusGap;
				row2 += this.focusGap;
			}

			int bgColor = 0xB1DFF2;
			if (i == this.selectedIndex) {
				bgColor = 0x6095;
			}

			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, row2, cellWidth, col2);

			if (this.inventoryList.size() > 0) {
				if (i == 0) {
					g.drawImage(headerIcon, row + 2, col + 2, 0);
					Fonts.selectedFont.drawStringWithFont(g, "10", this.originX + cellWidth - 30,
							col + 5, 0, Fonts.textFont);
					g.drawImage(diamondIcon, this.originX + cellWidth - 21, col + 6, 0);
				}

				ItemRecord item = (ItemRecord) this.inventoryList.elementAt(i);
				activeFont.drawString(g, item.name, row + (i == 0 ? 30 : 5), row2 + (i == 0 ? 5 : 1), 0);

				// The description line is hidden only on the selected row while isActive is set,
				// leaving that space for the options strip.
				if (i != this.selectedIndex || !this.isActive) {
					activeFont.drawString(g, this.itemDescs[i], row + (i == 0 ? 30 : 5),
							row2 + 11, 0);
				}
			}

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, row2 + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Loads /item/0.png to /item/5.png on the first call only; later calls do nothing until
	 * releaseItemIcons clears the cache.
	 */
	public static void loadItemIcons() {
        // 如果图标尚未加载
        if (iconImages == null) {
            iconImages = new Image[6];

            // 遍历加载所有图标资源
            for (int i = 0; i < iconImages.length; i++) {
                iconImages[i] = GameCanvas.loadImage("/item/" + i + ".png");
            }
            return;
        }
    }

    /**
     * After this, drawCountedItems still runs but skips the icons, because it checks iconImages
     * for null.
     */
    public static void releaseItemIcons() {
        // 清空图标缓存，释放资源
        iconImages = null;
    }

    /**
     * Walks itemNames with itemLevels and itemCounts as parallel arrays, so all three must be at
     * least as long as itemNames. The selected row uses labelFont for both name and value.
     */
    private void drawCountedItems(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);

		for (int i = 0; i < itemNames.length; i++) {
			int row = this.originX;
			int col = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int row2 = this.originX + 32;
			int col2 = this.originY + i * this.rowHeight;
			int fontHeight = this.rowHeight - 1;
			Fonts activeFont = Fonts.textFont;
			Fonts labelFont = Fonts.textFont;

			if (i == this.selectedIndex) {
				fontHeight = this.selectedRowHeight;
				activeFont = Fonts.labelFont;
				labelFont = activeFont;
				g.setClip(2 + this.cursorRow, col2, viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				col += this.focusGap;
				col2 += this.focusGap;
			}

			int bgColor = 0xB1DFF2;
			if (i == this.selectedIndex) {
				bgColor = 0x6095;
			}

			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, col2, cellWidth, fontHeight);

			if (iconImages != null && iconImages[i] != null) {
				g.drawImage(iconImages[i], row + 15, col + 11, 3);
			}

			activeFont.drawString(g, itemNames[i], row2 + 5, col2 + 5, 0);
			// Example: level 12 with count 3 shows "12 (+3)", and a count of 0 shows just "12".
			// The value is placed from this.width - 5, not from the viewport's edge.
			labelFont.drawString(g, itemLevels[i] + (itemCounts[i] > 0 ? " (+" + itemCounts[i] + ")" : ""),
					this.width - 5, col2 + 5, 1);

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, col2 + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Culls rows to the visible range like drawItemGrid, but bounds it by chatList.size(). An
	 * entry whose soundOn is -1 is drawn as a bold heading with no icon or score, except at row 0.
	 * Such an entry also never gets the selected fill, even when selected.
	 */
	private void drawBagEntries(GameGraphics g) {
		// 计算可见区域的起始和结束索引
		int startRow = this.scrollY / this.rowHeight;
		int endRow = (this.scrollY + this.viewHeight) / this.rowHeight + 1;

		if (startRow < 0) startRow = 0;
		if (endRow > this.chatList.size()) endRow = this.chatList.size();

		g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
		g.translate(0, -this.scrollY);

		for (int i = startRow; i < endRow; i++) {
			Settings item = (Settings) this.chatList.elementAt(i);

			int originX = this.originX;
			int y = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;

			int originX2 = this.originX + 32;
			int y2 = this.originY + i * this.rowHeight;
			int highlightHeight = this.rowHeight - 1;
			Fonts font = Fonts.textFont;

			if (i == this.selectedIndex) {
				highlightHeight = this.selectedRowHeight;
				font = Fonts.valueFont;
				g.setClip(2 + this.cursorRow, y2, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				y += this.focusGap;
				y2 += this.focusGap;
			}

			int bgColor = 0xB1DFF2;
			if (i == this.selectedIndex && item.soundOn != -1) {
				bgColor = 0x6095;
			}

			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, y2, cellWidth, highlightHeight);

			if (item.soundOn != -1 || i == 0) {
				// 图标表中的帧按从下往上的顺序排列
				try {
					// Frames are counted from the bottom. Example: a 70 px sheet holds 5 frames,
					// and musicOn 1 gives frameIndex 3, so sy is 42; musicOn 0 picks the bottom
					// frame.
					int maxFrame = GameGraphics.getImageHeight(iconSheet) / 14;
					int frameIndex = maxFrame - item.musicOn - 1;

					int sx = 0;
					int sy = 14 * frameIndex;
					int sw = 12;
					int sh = 14;
					int destX = originX + 5 + 5;
					int destY = y + 11;
					int transform = 0;
					int anchor = 3;

					g.drawRegion(iconSheet, sx + 0, sy + 0, sw, sh, transform, destX, destY, anchor);
				} catch (Exception ex) {
					// If the frame computation throws, the top frame at sy 0 is drawn instead,
					// since 0 * musicOn is always 0.
					int sx = 0;
					int sy = 0 * item.musicOn;
					int sw = 12;
					int sh = 14;
					int destX = originX + 5 + 5;
					int destY = y + 11;
					int transform = 0;
					int anchor = 3;

					g.drawRegion(iconSheet, sx + 0, sy + 0, sw, sh, transform, destX, destY, anchor);
				}

				Fonts.priceFont.drawString(g, item.serverUrl, originX + 16 + 5, y2 + 5, 0);
				font.drawString(g, item.playerName, originX2 + 8, y2 + 5, 0);

				if (item.soundOn != -1) {
					Fonts.selectedFont.drawStringWithFont(g, item.score + "", this.originX + this.viewWidth - 5,
							y2 + 5, 1, Fonts.textFont);
				}
			} else {
				Fonts.boldFont.drawString(g, item.playerName, this.originX + 5, y2 + 5, 0);
			}

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, y2 + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Draws the player rows of Boss.bossGrid[tabIndex]. The fill is chosen in order: selected, the
	 * local player (matched by frameCount against MyMidlet.player), the first three rows, then the
	 * default. The selected row shows a portrait while isActive; other rows show a small icon.
	 */
	private void drawPlayerRows(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);

		for (int i = 0; i < Boss.bossGrid[tabIndex].length; i++) {
			Boss player = Boss.bossGrid[tabIndex][i];
			int originX = this.originX;
			int y = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int originX2 = this.originX + 32;
			int y2 = this.originY + i * this.rowHeight;
			int totalWidth = this.viewWidth - 32;
			int highlightHeight = this.rowHeight - 1;
			Fonts font = Fonts.textFont;

			if (i == this.selectedIndex) {
				highlightHeight = this.selectedRowHeight;
				font = Fonts.valueFont;
				g.setClip(2 + this.cursorRow, y2, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				y += this.focusGap;
				y2 += this.focusGap;
			}

			// 选中项、自己、前三名使用不同的背景色
			int bgColor;
			if (i == this.selectedIndex) {
				bgColor = 0x6095;
			} else if (player.frameCount == MyMidlet.player.frameCount) {
				bgColor = 0x51FFFF;
			} else if (i < 3) {
				bgColor = 0xFFBA51;
			} else {
				bgColor = 0xB1DFF2;
			}

			g.setColor(bgColor);
			g.fillRect(2 + this.cursorRow, y2, cellWidth, highlightHeight);

			if (i == this.selectedIndex && this.isActive) {
				// animFrame is reset to 0 before the portrait is drawn, and the portrait sits
				// lower (y + 35 against y + 11) so it fills the expanded row.
				player.animFrame = 0;
				player.drawPortrait(g, (float) (originX + 15), (float) (y + 35));
			} else {
				player.drawIcon(g, (float) (originX + 15), (float) (y + 11));
			}

			(i != this.selectedIndex ? Fonts.nameFont : Fonts.highlightNameFont)
					.drawString(g, player.rank + ". " + player.playerName, originX2 + 15, y2 + 1, 0);

			int rightMargin = 25;
			// A companion with a nonzero kind is drawn at viewWidth - 28, so infoText moves from
			// 25 to 40 px off the right edge to leave room for it.
			if (player.companion != null && player.companion.kind != 0) {
				rightMargin = 40;
			}
			font.drawString(g, player.infoText, originX2 + totalWidth - rightMargin, y2 + 12, 1);
			font.drawString(g, player.getStatusText(), originX2 + 5, y2 + 12, 0);

			// 在线状态图标
			if (player.onlineState == 0) {
				// onlineState 0, 1 and 2 map to the cells at y 0, 14 and 7; other states draw no
				// status icon.
				g.drawRegion(stateImages, 0, 0, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}
			if (player.onlineState == 1) {
				g.drawRegion(stateImages, 0, 14, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}
			if (player.onlineState == 2) {
				g.drawRegion(stateImages, 0, 7, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}

			SpriteCache.drawFrame(g, player.badgeImage, this.viewWidth - 10, y2 + itemHeight / 2, 0, 3, true);
			if (player.companion != null && player.companion.kind != 0) {
				player.drawCompanion(g, this.viewWidth - 28, y2 + itemHeight / 2);
			}

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, y2 + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Uses the same row layout as drawPlayerRows, without ranks, infoText or special fills. An
	 * empty friendList shows two fixed hint lines centred 10 px above and below the viewport
	 * middle, then returns. Otherwise it loops over itemCount, which must not exceed
	 * friendList.size().
	 */
	private void drawFriendList(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);

		// 好友列表为空时显示提示
		if (this.friendList.size() == 0) {
			Fonts.textFont.drawString(g, "B\u1ea1n c\u00f3 th\u1ec3 k\u1ebft b\u1ea1n b\u1eb1ng c\u00e1ch ch\u1ecdn",
					this.originX + viewWidth / 2, this.originY + viewHeight / 2 - 10, 2);
			Fonts.textFont.drawString(g, "menu K\u1ebft b\u1ea1n trong ph\u00f2ng ch\u1edd",
					this.originX + viewWidth / 2, this.originY + viewHeight / 2 + 10, 2);
			return;
		}

		for (int i = 0; i < this.itemCount; i++) {
			Boss player = (Boss) this.friendList.elementAt(i);
			int originX = this.originX;
			int y = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int originX2 = this.originX + 32;
			int y2 = this.originY + i * this.rowHeight;
			int highlightHeight = this.rowHeight - 1;
			Fonts font = Fonts.textFont;

			if (i == this.selectedIndex) {
				highlightHeight = this.selectedRowHeight;
				font = Fonts.valueFont;
				g.setClip(2 + this.cursorRow, y2, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				y += this.focusGap;
				y2 += this.focusGap;
			}

			g.setColor(i == this.selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + this.cursorRow, y2, cellWidth, highlightHeight);

			if (i == this.selectedIndex && this.isActive) {
				player.animFrame = 0;
				player.drawPortrait(g, (float) (originX + 15), (float) (y + 35));
			} else {
				player.drawIcon(g, (float) (originX + 15), (float) (y + 11));
			}

			(i != this.selectedIndex ? Fonts.nameFont : Fonts.highlightNameFont)
					.drawString(g, player.playerName, originX2 + 15, y2 + 1, 0);
			font.drawString(g, player.getStatusText(), originX2 + 5, y2 + 12, 0);

			// 在线状态图标
			if (player.onlineState == 0) {
				g.drawRegion(stateImages, 0, 0, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}
			if (player.onlineState == 1) {
				g.drawRegion(stateImages, 0, 14, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}
			if (player.onlineState == 2) {
				g.drawRegion(stateImages, 0, 7, 7, 7, 0, originX + 32 + 5, y2 + 3, 0);
			}

			SpriteCache.drawFrame(g, player.badgeImage, this.viewWidth - 10, y2 + itemHeight / 2, 0, 3, true);
			if (player.companion != null && player.companion.kind != 0) {
				player.drawCompanion(g, this.viewWidth - 28, y2 + itemHeight / 2);
			}

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, y2 + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}

	/**
	 * Draws Boss.weaponsB slots 0 to itemCount - 1; a null slot gets only its background fill. The
	 * selected row gets drawItemDetail, which is passed null for an empty slot. No options strip
	 * is drawn and the clip is not restored here.
	 */
	private void drawStoredItems(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
		g.setColor(0x000000);

		for (int i = 0; i < this.itemCount; i++) {
			int itemX = this.originX;
			int itemY = this.originY + i * this.rowHeight;
			int itemHeight = this.rowHeight - 1;
			int contentX = this.originX + 32;
			int rowY = this.originY + i * this.rowHeight;
			int fillHeight = this.rowHeight - 1;
			Fonts currentFont = Fonts.textFont;

			if (i == this.selectedIndex) {
				fillHeight = this.selectedRowHeight;
				currentFont = Fonts.labelFont;
				g.setClip(2 + this.cursorRow, rowY, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				itemY += this.focusGap;
				rowY += this.focusGap;
			}

			g.setColor(i == this.selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + this.cursorRow, rowY, cellWidth, fillHeight);

			if (Boss.weaponsB[i] != null) {
				ItemSlot itemData = Boss.weaponsB[i];

				// 绘制物品图标
				int iconX = itemX + 16 + (itemData.info.type == 5 ? 5 : 0)
						+ (itemData.info.type != 10 && itemData.info.type != 12 ? 0 : -5);
				int iconY = itemY + itemHeight / 2;
				SpriteCache.drawFrame(g, itemData.info.image, iconX, iconY, 0, 3, true);

				// 绘制物品名称
				int nameOffset = itemData.info.type != 5 ? 0 : 7;
				currentFont.drawString(g,
						itemData.info.name + (itemData.bonus > 0 ? " +" + itemData.bonus : ""),
						contentX + 5 + nameOffset + (itemData.info.type == 5 ? 5 : 0), rowY + 5, 0);

				// 绘制物品堆叠数量
				if (itemData.stack > 1) {
					Fonts.selectedFont.drawStringWithFont(g, "" + itemData.stack,
							itemX + 23, itemY + 10, 0, Fonts.textFont);
				}
			}

			if (i == this.selectedIndex) {
				drawItemDetail(g, rowY, Boss.weaponsB[i]);
			}
		}
	}

	/**
	 * Centres each static menuLabels entry in the viewport using half of viewWidth. It returns
	 * when the array is empty and otherwise draws itemCount rows, so itemCount must not exceed
	 * menuLabels.length.
	 */
	private void drawMenuLabels(GameGraphics g) {
		g.setClip(this.originX, this.originY, viewWidth, viewHeight);
		g.translate(0, -scrollY);
		g.setColor(0x000000);

		if (menuLabels.length == 0) {
			return;
		}

		for (int i = 0; i < this.itemCount; i++) {
			int itemHeight = this.rowHeight - 1;
			int y = this.originY + i * this.rowHeight;
			int fillHeight = this.rowHeight - 1;
			Fonts font = Fonts.menuFont;

			if (i == this.selectedIndex) {
				fillHeight = this.selectedRowHeight;
				font = Fonts.labelFont;
				g.setClip(2 + this.cursorRow, y, this.viewWidth, itemHeight + this.focusGap);
			}

			if (i > this.selectedIndex) {
				y += this.focusGap;
			}

			g.setColor(i == this.selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + this.cursorRow, y, cellWidth, fillHeight);

			// 文字居中绘制
			font.drawString(g, menuLabels[i], this.originX + (this.viewWidth >> 1), y + 5, 2);

			if (i == this.selectedIndex) {
				drawOptions(g, this.cursorRow + 2, y + this.rowHeight - 1);
				// 恢复坐标偏移与剪切区域
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-this.scrollX, 0);
				g.translate(this.cursorRow, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(this.originX, this.originY, viewWidth, viewHeight);
				g.translate(0, -this.scrollY);
			}
		}
	}
}
