/*
 * Draws the rows of a vertically scrolling list panel in one of several layouts: inventory items,
 * buy entries, menu entries, counters, slots, ranked players, waiting-room friends, equipment and
 * plain text. Every draw method first clips to the viewport at originX/originY and shifts the
 * graphics up by scrollY. It then fills each row's background and lays out its icons and text. The
 * selected row is taller by expandHeight and pushes every later row down. It also gets extra
 * content from drawItemDetail or paintFooter, after which most layouts rebuild the translation and
 * clip before the next row. Row data comes from shared static arrays on Boss or from the panel's
 * ItemList fields.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;
import tab_7.coreLG.MyMidlet;

// Row drawing for the panel's lists: items, buying, menus, counters, slots, players, friends,
// equipment and plain text.
public final class ListPanel implements TutorialListener {
	/**
	 * Vertical step between rows; each row's fill is rowHeight - 1 tall, leaving a one-pixel gap,
	 * and a row's top is originY + row * rowHeight before expansion.
	 */
	private int rowHeight;
	public static int cellWidth;
	/**
	 * Extra pixels the selected row takes up; every row below the selection is moved down by this
	 * amount.
	 */
	private int expandHeight;
	private int[] quantities;
	private boolean closed;
	public boolean active;

	/**
	 * Index of the highlighted row; rows with a greater index are shifted by expandHeight.
	 */
	private int selectedIndex;
	private int originX;
	private int originY;
	private int clipHeight;
	/**
	 * Horizontal scroll; after a footer is painted the graphics are re-translated by -scrollX +
	 * marginX.
	 */
	private int scrollX;
	public int scrollY;

	public static Image goldImage;
	public static Image coinImage;
	public static Image background;
	public static Image[] icons;
	/**
	 * Loaded when the class initialises; drawSlotList cuts 12x14 frames from it, stacked
	 * vertically, and counts the frames from its scaled height.
	 */
	private static Image iconImage = GameCore.loadImage("/gui/icon.png");
	/**
	 * Holds 7x7 status frames read at source y 0, 7 and 14 by the player and friend lists.
	 */
	public static Image statImage = GameCore.loadImage("/gui/stat.png");

	/**
	 * Sheet of 15x15 wear frames stacked vertically, indexed by drawItems.
	 */
	private static Image bgImage;
	private static Image alertImage;
	private static Image loaImage;
	private static String[] backLabels;

	/**
	 * Row count for the buy, waiting, equipment and text lists; drawItems also clamps its visible
	 * range to it.
	 */
	public int itemCount;
	public int marginX;
	public int panelWidth;
	public int panelWidth2;
	public int bottomY;

	public int mode;
	public int tabIndex;
	public String[][] descriptions;
	public String[][] detailLines;

	public String[][][] detailData;
	public byte[] itemFlags;
	public int[] itemCounts2;
	public int[] countValues;

	public ItemList itemList;
	public ItemList fireMenu;
	private ItemList buyList;
	private ItemList friendList;

	private int hoverIndex;

	public ItemSlot[] slotsA;
	public ItemSlot[] slotsB;

	private String[] buttonNames;
	private String[] menuNames;
	/**
	 * Fill height used for the selected row in place of rowHeight - 1.
	 */
	private int selectedRowHeight;

	/**
	 * Draws only the rows inside the viewport. Example: rowHeight 20, scrollY 45, clipHeight 100
	 * gives first 2 and last 145 / 20 + 1 = 8, then last is clamped to itemCount; the +1 keeps a
	 * partly visible bottom row.
	 */
	private void drawItems(ScaledGraphics gfx) {
		int first = scrollY / rowHeight;
		int last = (scrollY + clipHeight) / rowHeight + 1;
		if (first < 0) first = 0;
		if (last > itemCount) last = itemCount;

		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);
		gfx.setColor(0);
		for (int row = first; row < last; row++) {
			int left = originX;
			int rowY0 = originY + row * rowHeight;
			int h0 = rowHeight - 1;
			int textX = originX + 32;

			int rowY = originY + row * rowHeight;
			int h = rowHeight - 1;
			FontRenderer font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.numberFont;
				// The selected row narrows the clip to its own band plus the expansion, so its
				// content and details stay inside that band.
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			// the first 7 rows come from the slot items, the rest from the extra items
			Item item;
			// Rows 0 to 6 read Boss.slotItems, with null past its end; later rows read
			// Boss.extraItems at row - 7, so row 9 uses extraItems[2].
			if (row < 7) {
				if (row > Boss.slotItems.length - 1) item = null;
				else item = Boss.slotItems[row];
			} else {
				item = Boss.extraItems[row - 7];
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}
			// Colour precedence: selected row, then any of the first seven rows, then premium
			// extra items, then locked extra items while the current item has typeId 19 or 20;
			// everything else keeps the default.
			int bgColor = 0xb1dff2;
			if (row == selectedIndex) {
				bgColor = 0x6095;
			} else if (row < 7) {
				bgColor = 0xd9ecff;
			} else if (Boss.extraItems[row - 7] != null) {
				if (Boss.extraItems[row - 7].premium) {
					bgColor = 0xffaa33;
				} else if (GameCore.currentItem != null
						&& (GameCore.currentItem.typeId == 19 || GameCore.currentItem.typeId == 20)
						&& Boss.extraItems[row - 7].locked) {
					bgColor = 0x88d5ff;
				}
			}

			gfx.setColor(bgColor);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);
			if (item != null && item.info != null) {
				// Icon is centred on the row (anchor 3): moved 5 px right for kind 5 and 5 px left
				// for kinds 10 and 12.
				int j = left + 16 + (item.info.kind == 5 ? 5 : 0);
				int f = 0;
				if (item.info.kind == 10 || item.info.kind == 12)
					f = -5;

				ImageCache.drawSmall(gfx, item.info.iconId, j + f, rowY0 + h0 / 2, 0, 3, true);
				int level2 = item.bonus;

				if (item.equipped) {
					int xr = marginX + panelWidth - 13;
					int yr = rowY0 + 2;
					// Blinks on a 12-frame cycle: frames 0 to 5 show alertImage, frames 6 to 11
					// show background offset by (-10, +8).
					if (GameCore.frameCounter % 12 < 6) {
						gfx.drawImage(alertImage, xr, yr, 0);
					} else {
						gfx.drawImage(background, xr - 10, yr + 8, 0);
					}

					// Builds nBonus followed by "n" and gBonus followed by "g", omitting each
					// unless positive; nBonus 3 and gBonus 0 give "3n". The text is right-aligned
					// 24 px inside the panel edge.
					if (row == selectedIndex) {
						FontRenderer.selectedFont.drawText(gfx,
								new StringBuffer().append(item.nBonus > 0 ? item.nBonus + "n" : "")
										.append(item.gBonus > 0 ? item.gBonus + "g" : "").toString(),
								marginX + panelWidth - 24, rowY + 5, 1);
					} else {
						FontRenderer.normalFont.drawText(gfx,
								new StringBuffer().append(item.nBonus > 0 ? item.nBonus + "n" : "")
										.append(item.gBonus > 0 ? item.gBonus + "g" : "").toString(),
								marginX + panelWidth - 24, rowY + 5, 1);
					}
				}
			}
			if (item != null && item.info != null) {
				int rewardX = 0;
				if (item.info.kind == 5) {
					rewardX = 7;
				}

				// Title plus " +bonus" only when bonus is positive; kind 5 moves the text 12 px
				// further right (7 + 5) to match its shifted icon.
				font.drawText(gfx, new StringBuffer()
						.append(item.info.title)
						.append(item.bonus > 0 ? (" +" + item.bonus) : "")
						.toString(),
						textX + 5 + rewardX + (item.info.kind == 5 ? 5 : 0),
						rowY + 5, 0);

				// Stack counts are shown only for stacks larger than one.
				if (item.stack > 1) {
					FontRenderer.numberFont.drawText(gfx, String.valueOf(item.stack), left + 23, rowY0 + 10, 0,
							FontRenderer.normalFont);
				}

				// wear indicator: five 15px frames stacked vertically
				int wear = 5 - item.wear / 20;
				if (wear == 5) wear--;
				gfx.drawRegion(bgImage, 0, wear * 15, 15, 15, 0,
						originX + panelWidth + 3, rowY + h + 3, 40);
			}

			// The selected row's details come from drawItemDetail, which receives the row's item
			// even when it is null.
			if (row == selectedIndex) {
				drawItemDetail(gfx, rowY, item);
			}
		}
	}

	/**
	 * Draws every buy row from 0 to itemCount without visible-range culling; row i shows the
	 * RecordData at index i of buyList.
	 */
	private void drawBuyList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);
		gfx.setColor(0);
		RecordData core;
		int left;
		int right;
		for (int row = 0; row < itemCount; row++) {
			int h0 = rowHeight - 1;
			left = originX + 28;
			int rowY = originY + row * rowHeight;
			right = panelWidth - 28;
			int h = rowHeight - 1;
			FontRenderer font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.numberFont;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY += expandHeight;
			}

			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			core = (RecordData) buyList.elementAt(row);
			font.drawText(gfx, core.label, originX + 5, rowY + 5, 0);

			// A positive value is shown with goldImage and wins over count; count is shown with
			// coinImage only when value is not positive. left + right equals originX + panelWidth,
			// so the number is right-aligned 22 px inside the panel edge.
			if (core.value > 0) {
				FontRenderer.countFont.drawText(gfx, new StringBuffer().append(core.value).toString(), left + right - 22, rowY + 7, 1);
				gfx.drawImage(goldImage, left + right - 22 + 3, rowY + 5, 0);
			} else if (core.count > 0) {
				FontRenderer.countFont.drawText(gfx, new StringBuffer().append(core.count).toString(), left + right - 22, rowY + 7, 1);
				gfx.drawImage(coinImage, left + right - 22 + 3, rowY + 6, 0);
			}
			// After the footer, the offset is cleared back to zero using the current offsets. It
			// is then reapplied as -scrollX + marginX horizontally and -scrollY vertically, and
			// the clip is reset to the viewport, so later rows draw in the same frame as the
			// earlier ones.
			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * Each row is the LabelInfo at that index of itemList, and buttonNames is read at the same
	 * index. An empty list returns after the clip and translation have already been applied.
	 */
	private void drawMenuList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);
		if (itemList.size() == 0) {
			return;
		}

		for (int row = 0; row < itemList.size(); row++) {
			int left;
			int rowY0;
			int h0;
			int rowY;
			int h;
			FontRenderer font;

			left = originX;
			rowY0 = originY + row * rowHeight;
			h0 = rowHeight - 1;

			rowY = originY + row * rowHeight;
			h = rowHeight - 1;
			font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.selectedFont;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}
			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			if (itemList.size() > 0) {
				// Row 0 alone gets loaImage, a fixed "10" price with coinImage, and text indented
				// to x + 30 instead of x + 5.
				if (row == 0) {
					gfx.drawImage(loaImage, left + 2, rowY0 + 2, 0);
					FontRenderer.numberFont.drawText(gfx, "10", originX + cellWidth - 30, rowY0 + 5, 0, FontRenderer.normalFont);
					gfx.drawImage(coinImage, originX + cellWidth - 21, rowY0 + 6, 0);
				}

				font.drawText(gfx, ((LabelInfo) itemList.elementAt(row)).label,
						left + (row == 0 ? 30 : 5), rowY + (row == 0 ? 5 : 1), 0);

				// The second line from buttonNames is drawn on every row except the selected one,
				// and on the selected row too while active is false.
				if (row != selectedIndex || (!active)) {
					font.drawText(gfx, buttonNames[row],
							left + (row == 0 ? 30 : 5), rowY + 11, 0);
				}
			}

			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * Loads /item/0.png to /item/5.png only on the first call; later calls do nothing until
	 * unloadItemIcons clears the array.
	 */
	public static void loadItemIcons() {
		if (icons == null) {
			icons = new Image[6];
			for (int i = 0; i < icons.length; i++) {
				icons[i] = GameCore.loadImage("/item/" + i + ".png");
			}
		}
	}

	public static void unloadItemIcons() {
		icons = null;
	}

	/**
	 * The row count comes from menuNames, and quantities, itemFlags and icons are read at the same
	 * row index.
	 */
	private void drawCounterList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);

		for (int row = 0; row < menuNames.length; row++) {
			int rowY0;
			int h0;
			int rowY;
			int h;
			FontRenderer font;

			int left = originX;
			rowY0 = originY + row * rowHeight;
			h0 = rowHeight - 1;

			int itemX = left + 32;
			rowY = originY + row * rowHeight;
			h = rowHeight - 1;

			FontRenderer font2;
			font = font2 = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font2 = font = FontRenderer.TextWrapper;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}
			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);
			// The icon is drawn centred (anchor 3) only when the icons are loaded and the entry is
			// non-null.
			if (icons != null && icons[row] != null)
				gfx.drawImage(icons[row], left + 15, rowY0 + 11, 3);
			font.drawText(gfx, menuNames[row], itemX + 5, rowY + 5, 0);
			// Right-aligned at panelWidth2 - 5: the quantity, plus " (+n)" when the flag is
			// positive, so quantity 12 with flag 3 reads "12 (+3)".
			font2.drawText(gfx,
					new StringBuffer().append(quantities[row])
							.append(itemFlags[row] > 0 ? (" (+" + itemFlags[row] + ")") : "").toString(),
					panelWidth2 - 5, rowY + 5, 1);

			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * Uses the same visible-range culling as drawItems, but clamps to fireMenu.size(); each entry
	 * is a TextStyle.
	 */
	private void drawSlotList(ScaledGraphics gfx) {
		int first = scrollY / rowHeight;
		int last = (scrollY + clipHeight) / rowHeight + 1;
		if (first < 0) first = 0;
		if (last > fireMenu.size()) last = fireMenu.size();

		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);

		for (int row = first; row < last; row++) {
			TextStyle slot = (TextStyle) fireMenu.elementAt(row);

			int left = originX;
			int rowY0 = originY + row * rowHeight;
			int h0 = rowHeight - 1;

			int itemX = left + 32;
			int rowY = originY + row * rowHeight;
			int h = rowHeight - 1;
			FontRenderer font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.selectedFont;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}

			// Rows with styleA == -1 keep the default colour even when selected.
			gfx.setColor(row == selectedIndex && slot.styleA != -1 ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			// rows with styleA == -1 (except the first) are plain headings
			if (slot.styleA == -1 && row != 0) {
				FontRenderer.labelFont.drawText(gfx, slot.text, originX + 5, rowY + 5, 0);
			} else {
				try {
					// Picks the frame counting back from the sheet's frame total: a 70 px sheet
					// has 5 frames, so styleC 1 gives num 4 and source y 42. Any exception falls
					// back to source y 0.
					int num = ScaledGraphics.getScaledHeight(iconImage) / 14 - slot.styleC;
					gfx.drawRegion(iconImage, 0, 14 * (num - 1),
							12, 14, 0, left + 10, rowY0 + 11, 3);
				} catch (Exception e) {
					gfx.drawRegion(iconImage, 0, 0 * slot.styleC,
							12, 14, 0, left + 10, rowY0 + 11, 3);
				}

				FontRenderer.badgeFont.drawText(gfx, slot.hint, left + 21, rowY + 5, 0);
				font.drawText(gfx, slot.text, itemX + 8, rowY + 5, 0);

				// The size is right-aligned only for rows whose styleA is not -1, so row 0 with
				// styleA -1 gets an icon and text but no size.
				if (slot.styleA != -1) {
					FontRenderer.numberFont.drawText(gfx,
							String.valueOf(slot.size),
							originX + panelWidth - 5, rowY + 5, 1,
							FontRenderer.normalFont);
				}
			}
			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * The row count comes from Boss.playerLists[tabIndex], not from itemCount.
	 */
	private void drawFriendList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);

		for (int row = 0; row < Boss.playerLists[tabIndex].length; row++) {

			Boss boss = Boss.playerLists[tabIndex][row];
			int left = originX;
			int rowY0 = originY + row * rowHeight;
			int h0 = rowHeight - 1;

			int itemX = originX + 32;
			int rowY = originY + row * rowHeight;
			int right = panelWidth - 32;
			int h = rowHeight - 1;
			FontRenderer font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.selectedFont;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}
			int color;
			// Colour precedence: selected row, then players on the same team as
			// MyMidlet.screen.team, then the first three rows, then the default.
			if (row == selectedIndex) {
				color = 0x6095;
			} else if (boss.team == MyMidlet.screen.team) {
				color = 0x51ffff;
			} else if (row < 3) {
				color = 0xffba51;
			} else {
				color = 0xb1dff2;
			}

			gfx.setColor(color);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			// While the panel is active, the selected row draws the full weapon 35 px down with
			// facing reset to 0; other rows draw the overlay at 11 px.
			if (row == selectedIndex && active) {
				boss.facing = 0;
				boss.drawWeapon(gfx, (float) (left + 15), (float) (rowY0 + 35));
			} else
				boss.drawWeaponOverlay(gfx, (float) (left + 15), (float) (rowY0 + 11));

			(row != selectedIndex ? FontRenderer.hintFont : FontRenderer.altFont).drawText(gfx, new StringBuffer().append(boss.slot).append(". ").append(boss.nickname).toString(), itemX + 15, rowY + 1, 0);
			// Name is right-aligned, 15 px further left when an effect with non-zero strength is
			// drawn near panelWidth - 28.
			font.drawText(gfx, boss.name, itemX + right - (boss.effect != null && boss.effect.strength != 0 ? 40 : 25), rowY + 12, 1);
			font.drawText(gfx, boss.getLevelName(), itemX + 5, rowY + 12, 0);

			// Status values 0, 1 and 2 use frames at source y 0, 14 and 7 respectively; any other
			// status draws no marker.
			if (boss.status == 0) {
				gfx.drawRegion(statImage, 0, 0, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}
			if (boss.status == 1) {
				gfx.drawRegion(statImage, 0, 14, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}
			if (boss.status == 2) {
				gfx.drawRegion(statImage, 0, 7, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}

			// Avatar is centred vertically in the row, 10 px inside the panel width.
			ImageCache.drawSmall(gfx, boss.avatarId, panelWidth - 10, rowY + h0 / 2, 0, 3, true);
			if (boss.effect != null && boss.effect.strength != 0) {
				boss.drawEffectAt(gfx, panelWidth - 28, rowY + h0 / 2);
			}

			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * With no friends, two centred lines are drawn at mid-viewport (anchor 2) and the method
	 * returns; otherwise itemCount rows are read from friendList as Boss entries.
	 */
	private void drawWaitingList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);

		if (friendList.size() == 0) {
			FontRenderer.normalFont.drawText(gfx, "B\u1ea1n c\u00f3 th\u1ec3 k\u1ebft b\u1ea1n b\u1eb1ng c\u00e1ch ch\u1ecdn", originX + panelWidth / 2, originY + clipHeight / 2 - 10, 2);
			FontRenderer.normalFont.drawText(gfx, "menu K\u1ebft b\u1ea1n trong ph\u00f2ng ch\u1edd", originX + panelWidth / 2, originY + clipHeight / 2 + 10, 2);
			return;
		}

		for (int row = 0; row < itemCount; row++) {
			Boss boss = (Boss) friendList.elementAt(row);

			int left = originX;
			int rowY0 = originY + row * rowHeight;
			int h0 = rowHeight - 1;

			int itemX = originX + 32;
			int rowY = originY + row * rowHeight;
			int h = rowHeight - 1;
			FontRenderer font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.selectedFont;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}

			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			if (row == selectedIndex && active) {
				boss.facing = 0;
				boss.drawWeapon(gfx, (float) (left + 15), (float) (rowY0 + 35));
			} else
				boss.drawWeaponOverlay(gfx, (float) (left + 15), (float) (rowY0 + 11));

			(row != selectedIndex ? FontRenderer.hintFont : FontRenderer.altFont).drawText(gfx, boss.nickname, itemX + 15, rowY + 1, 0);
			// The waiting list shows only nickname and level, without the slot prefix and name
			// used by drawFriendList.
			font.drawText(gfx, boss.getLevelName(), itemX + 5, rowY + 12, 0);

			if (boss.status == 0) {
				gfx.drawRegion(statImage, 0, 0, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}
			if (boss.status == 1) {
				gfx.drawRegion(statImage, 0, 14, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}
			if (boss.status == 2) {
				gfx.drawRegion(statImage, 0, 7, 7, 7, 0, left + 32 + 5, rowY + 3, 0);
			}

			ImageCache.drawSmall(gfx, boss.avatarId, panelWidth - 10, rowY + h0 / 2, 0, 3, true);
			if (boss.effect != null && boss.effect.strength != 0) {
				boss.drawEffectAt(gfx, panelWidth - 28, rowY + h0 / 2);
			}

			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}

	/**
	 * Row i shows Boss.equipped[i]; a null slot gets only its background, and the selected row
	 * still calls drawItemDetail with it.
	 */
	private void drawEquipList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);
		gfx.setColor(0);

		for (int row = 0; row < itemCount; row++) {
			int left;
			int rowY0;
			int h0;
			int rowY;
			int h;
			FontRenderer font;
			int itemX;

			left = originX;
			rowY0 = originY + row * rowHeight;
			h0 = rowHeight - 1;

			itemX = originX + 32;
			rowY = originY + row * rowHeight;
			h = rowHeight - 1;
			font = FontRenderer.normalFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.TextWrapper;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY0 += expandHeight;
				rowY += expandHeight;
			}

			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);
			if (Boss.equipped[row] != null) {
				int rewardX = 0;

				// Icon placement matches drawItems: 5 px right for kind 5 and 5 px left for kinds
				// 10 and 12, centred on the row.
				int j = left + 16 + (Boss.equipped[row].info.kind == 5 ? 5 : 0);
				int f = 0;
				if (Boss.equipped[row].info.kind == 10 || Boss.equipped[row].info.kind == 12)
					f = -5;

				ImageCache.drawSmall(gfx,
						Boss.equipped[row].info.iconId, j + f, rowY0 + h0 / 2, 0, 3, true);

				if (Boss.equipped[row].info.kind == 5) {
					rewardX = 7;
				}

				font.drawText(gfx, new StringBuffer().append(Boss.equipped[row].info.title)
						.append(Boss.equipped[row].bonus > 0 ? (" +" + Boss.equipped[row].bonus) : "").toString(), itemX + 5 + rewardX + (Boss.equipped[row].info.kind == 5 ? 5 : 0), rowY + 5, 0);

				if (Boss.equipped[row].stack > 1) {
					FontRenderer.numberFont.drawText(gfx, String.valueOf(Boss.equipped[row].stack), left + 23, rowY0 + 10, 0, FontRenderer.normalFont);
				}
			}

			if (row == selectedIndex) {
				drawItemDetail(gfx, rowY, Boss.equipped[row]);
			}
		}
	}

	/**
	 * Returns early when backLabels is empty, after the clip and translation are already set.
	 */
	private void drawTextList(ScaledGraphics gfx) {
		gfx.setClip(originX, originY, panelWidth, clipHeight);
		gfx.translate(0, -scrollY);
		gfx.setColor(0x0);
		if (backLabels.length == 0) {
			return;
		}

		for (int row = 0; row < itemCount; row++) {
			int h0;
			int rowY;
			int h;
			FontRenderer font;

			h0 = rowHeight - 1;
			rowY = originY + row * rowHeight;
			h = rowHeight - 1;
			font = FontRenderer.centeredFont;
			if (row == selectedIndex) {
				h = selectedRowHeight;
				font = FontRenderer.TextWrapper;
				gfx.setClip(2 + marginX, rowY, panelWidth, h0 + expandHeight);
			}
			if (row > selectedIndex) {
				rowY += expandHeight;
			}

			gfx.setColor(row == selectedIndex ? 0x6095 : 0xb1dff2);
			gfx.fillRect(2 + marginX, rowY, cellWidth, h);

			// Each label is centred horizontally at half the panel width (anchor 2).
			font.drawText(gfx, backLabels[row], originX + (panelWidth >> 1), rowY + 5,
					2);

			if (row == selectedIndex) {
				paintFooter(gfx, 2 + marginX, rowY + rowHeight - 1);
				gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
				gfx.translate(-scrollX, 0);
				gfx.translate(marginX, 0);
				gfx.setClip(-1000, -1000, 2000, 2000);
				gfx.setClip(originX, originY, panelWidth, clipHeight);
				gfx.translate(0, -scrollY);
			}
		}
	}
}
