/*
 * Paints the rows of a scrollable list panel in one of four layouts: detail rows with column
 * headers, equipped items, boss maps, or the items of a tab. Each painter clips to the panel at
 * originX/originY and translates by -scrollY. Each row gets one fill, and the selected row grows
 * by expandHeight while every later row moves down by that amount. Under the selected row, the
 * painters other than the equipped-item one call paintFooter, which draws a map preview or a block
 * of markup lines, then a row of 42-pixel buttons, and records buttonsY and buttonGap. Afterwards
 * the painter restores its translation and the panel clip so later rows stay inside the panel.
 */
package tab_7;

import javax.microedition.lcdui.Image;
import tab_7.coreLG.GameCore;

// Scrolling list panel: draws its rows and, under the selected row, the button bar.
public final class ListPanel
	implements TutorialListener {

	public boolean animating;
	public int marginX;
	/**
	 * Distance between row tops; each row fill is one pixel shorter, so a one-pixel gap is left
	 * between rows.
	 */
	private int rowHeight;
	/**
	 * Width of each header column in paintDetailRows; a header fill is one pixel narrower than
	 * this.
	 */
	private int columnWidth;
	public int scrollOffset;
	/**
	 * Vertical scroll; every painter translates by -scrollY, and paintUnitSlots turns values below
	 * 0 or above maxScroll into scroll hints.
	 */
	public int scrollY;
	private int maxScroll;
	/**
	 * Horizontal scroll; among the painters only paintDetailRows applies it, both at the start and
	 * when restoring after the footer.
	 */
	private int scrollX;
	public int cellWidth2;
	/**
	 * Loaded once, when the class is initialised.
	 */
	public static Image statImage = GameCore.loadImage("/gui/stat.png");
	public int panelWidth2;
	public int bottomY;
	public int mode;
	public int tabIndex;
	public String[][] detailLines;
	public int[] itemCounts2;
	public int[] countValues;
	public String[][] descriptions;
	public int itemCount;
	public ItemSlot[] slotsA;
	public ItemSlot[] slotsB;
	public ItemList friendList2;
	public ItemList hintLabel;
	private static Image slotIdle;
	private static Image slotSelected;
	private static Image slotActive;
	private static Image fullIcon;
	public static Image goldImage;
	public static Image coinImage;
	/**
	 * Width of every row fill; being static, one value is shared by all panels.
	 */
	public static int cellWidth;
	private int originX;
	private int originY;
	public int panelWidth;
	/**
	 * Height of the visible list area that each painter clips to.
	 */
	private int clipHeight;
	/**
	 * Selected row. In paintDetailRows, 0 is the header row and 1 the subtitle row, and data
	 * entries start at 2.
	 */
	private int selectedIndex;
	/**
	 * Index of the highlighted column or name inside the selected row, not a row index.
	 */
	private int hoverRow;
	public boolean isEmptyView;
	public boolean isPlayerView;
	public boolean isShopView;
	private boolean dragFlick;
	private int countS;
	/**
	 * Column headers, one array of stacked lines per column; its length sets the column count used
	 * for centering.
	 */
	private String[][] alternateLabels;
	private String subtitle;
	public String titleText;
	private boolean highlighted;
	private int buttonsY;
	private int buttonGap;
	/**
	 * Index of the footer button drawn with the selected slot image.
	 */
	private int focusIndex;
	/**
	 * Extra pixels given to the selected row; rows after it are drawn lower by this amount.
	 */
	private int expandHeight;
	private boolean closed;
	/**
	 * paintFooter draws nothing while this is false.
	 */
	public boolean isConfirmed;
	/**
	 * Its size is the number of footer buttons.
	 */
	private ItemList actionMenu;
	/**
	 * Lines of text per footer button: a single line sits 8 pixels down, and several lines stack
	 * 10 pixels apart from 2 pixels down.
	 */
	private String[][] buttonLabels;
	private ItemInfo detailInfo;
	/**
	 * Footer lines for the default mode; see paintFooter for the "--" and "|" markup.
	 */
	private String[] mapLabels;
	/**
	 * Fill height used for the selected row in place of rowHeight - 1.
	 */
	private int selectedRowHeight;
	/**
	 * Width of the default-mode footer; it centres and right-aligns the lines, and the button row
	 * spans it plus 2.
	 */
	private int contentRight;
	/**
	 * Moves the footer 10 pixels down when set.
	 */
	private boolean hasPopupBonus;

	/**
	 * Draws the header row, the subtitle row and the data rows at index 2 and up, taking entries
	 * from slotsA, the shop lists or the chat messages depending on the view flags.
	 */
	private void paintDetailRows(ScaledGraphics graphics) {

		graphics.setClip(originX, originY, panelWidth, clipHeight);
		graphics.translate(-scrollX, -scrollY);
		graphics.setColor(0);

		// Centres the header columns: with panelWidth 176 and 3 columns of 50, startX = originX +
		// 88 - 75 = originX + 13.
		int startX = originX + panelWidth / 2 - (alternateLabels.length * columnWidth) / 2;

		// Two rows means only the header and subtitle rows exist, so titleText is centred in the
		// empty area below them.
		if (itemCount == 2) {
			FontRenderer.titleFont.drawText(
				graphics,
				titleText,
				originX + panelWidth / 2,
				originY + 24 + clipHeight / 2 - FontRenderer.labelFont.getHeight() / 2,
				2
			);
			if ((isPlayerView) && (hintLabel.size() == 1)) {
				// Help lines are 12 pixels apart and centred as a block: with 3 lines the offsets
				// from the centre are -18, -6 and 6.
				for (int lineIndex = 0; lineIndex < Strings.getHelpLines().length; lineIndex++) {
					FontRenderer.dimFont.drawText(
						graphics,
						Strings.getHelpLines()[lineIndex],
						originX + panelWidth / 2,
						originY + 24 + clipHeight / 2 - 12 * Strings.getHelpLines().length / 2 + 12 * lineIndex,
						2
					);
				}
			}
		}

		// Row 0 is the header and row 1 the subtitle, so data entry k is drawn at row k + 2.
		for (int rowIndex = 0; rowIndex < itemCount; rowIndex++) {
			int drawX = originX;
			int drawY = originY + rowIndex * rowHeight;
			int itemHeight = rowHeight - 1;
			int contentX = originX + 24;
			int cellY = originY + rowIndex * rowHeight;
			int cellWidthAvail = panelWidth - 24;
			int cellHeightAvail = rowHeight - 1;

			// Culling uses the row's unshifted position: rows starting below the clip are skipped,
			// and rows wholly above it are left undrawn by the next test.
			if (cellY - scrollY > originY + clipHeight) {
				continue;
			}
			if (cellY - scrollY >= originY - rowHeight) {
				if (rowIndex == 0) {
					// column headers
					for (int colIndex = 0; colIndex < alternateLabels.length; colIndex++) {
						// A column is highlighted only when row 0 itself is selected and hoverRow
						// names that column.
						graphics.setColor((colIndex == hoverRow) && (rowIndex == selectedIndex) ? 24725 : 11657202);
						graphics.fillRect(startX + colIndex * columnWidth, cellY, columnWidth - 1, 23);
						for (int labelIndex = 0; labelIndex < alternateLabels[colIndex].length; labelIndex++) {
							FontRenderer labelFont = (colIndex == hoverRow) && (rowIndex == selectedIndex)
								? FontRenderer.selectedFont
								: FontRenderer.textFont;
							// Each column's header lines stack 11 pixels apart from the panel top
							// and are centred in the column.
							labelFont.drawText(
								graphics,
								alternateLabels[colIndex][labelIndex],
								startX + colIndex * columnWidth + columnWidth / 2,
								originY + labelIndex * 11,
								2
							);
						}
					}
				} else if (rowIndex == 1) {
					// The subtitle row spans the whole panel width; in shop view it also carries
					// the back label at the right edge.
					graphics.setColor(rowIndex == selectedIndex ? 24725 : 11657202);
					graphics.fillRect(originX, cellY, panelWidth, itemHeight);
					if (subtitle != null) {
						(rowIndex == selectedIndex ? FontRenderer.highlightFont : FontRenderer.dimFont).drawText(
							graphics,
							subtitle,
							originX + 5,
							cellY + 6,
							0
						);
					}
					if (isShopView) {
						(rowIndex == selectedIndex ? FontRenderer.highlightFont : FontRenderer.dimFont).drawText(
							graphics,
							Strings.getBackLabel(),
							originX + panelWidth - 5,
							cellY + 6,
							1
						);
					}
				} else {
					FontRenderer labelFont = FontRenderer.textFont;
					if (rowIndex == selectedIndex) {
						cellHeightAvail = selectedRowHeight;
						labelFont = FontRenderer.accentFont;
						// While drawing the selected row, the clip is narrowed to that row plus
						// its expansion, so its content cannot spill onto neighbours.
						graphics.setClip(2 + marginX, cellY, panelWidth, itemHeight + expandHeight);
					}

					// Rows after the selected one move down by expandHeight to make room for the
					// footer.
					if (rowIndex > selectedIndex) {
						drawY += expandHeight;
						cellY += expandHeight;
					}

					graphics.setColor(rowIndex == selectedIndex ? 24725 : 11657202);
					graphics.fillRect(2 + marginX, cellY, cellWidth, cellHeightAvail);

					if (isEmptyView) {
						if (slotsA != null) {
							if (slotsA.length == 0) {
								continue;
							}
							// Data rows start at row 2, so slot index rowIndex - 2 belongs to this
							// row.
							if (slotsA[rowIndex - 2] != null) {
								if (slotsA[rowIndex - 2].iconCode >= 0) {
									ImageCache.drawSmall(
										graphics,
										slotsA[rowIndex - 2].iconCode,
										drawX + 12,
										drawY + itemHeight / 2,
										0,
										3,
										true
									);
								} else {
									// A negative iconCode selects a color swatch at
									// ItemMenu.colors[-iconCode]: a 14 by 8 border, white when
									// that color is 0 and black otherwise, with a 12 by 6 fill
									// inside.
									graphics.setColor(0);
									if (ItemMenu.colors[-slotsA[rowIndex - 2].iconCode] == 0) {
										graphics.setColor(16777215);
									}
									graphics.fillRect(drawX + 12 - 7 - 1, cellY - 1 + 8, 14, 8);
									graphics.setColor(ItemMenu.colors[-slotsA[rowIndex - 2].iconCode]);
									graphics.fillRect(drawX + 12 - 7, cellY + 8, 12, 6);
								}
								labelFont.drawText(graphics, slotsA[rowIndex - 2].topLabel, contentX + 5, cellY, 0);
								labelFont.drawText(
									graphics,
									slotsA[rowIndex - 2].bottomLabel,
									contentX + 5,
									cellY + 11,
									0
								);
								// Progress is shown right-aligned, for example current 3 and
								// maximum 10 give "3/10".
								labelFont.drawText(
									graphics,
									"" + slotsA[rowIndex - 2].current + "/" + slotsA[rowIndex - 2].maximum,
									contentX + cellWidthAvail - 5,
									cellY,
									1
								);
							}
						}
					} else if (isShopView) {
						// Entries come from friendList2 when it is set, otherwise from hintLabel.
						ItemInfo item = friendList2 != null
								? (ItemInfo) friendList2.elementAt(rowIndex - 2)
								: (ItemInfo) hintLabel.elementAt(rowIndex - 2);
						// The entry from table 59 is drawn first, so the entry from the item's
						// level table lands on top of it; both use Boss.frameTable[0][0][0] as the
						// entry index.
						EntryTable bgEntry = GameCore.entryTables[59];
						ImageCache.drawSmall(
							graphics,
							bgEntry.entries[Boss.frameTable[0][0][0]].frameIndex,
							drawX + bgEntry.entries[Boss.frameTable[0][0][0]].offsetX,
							drawY + 3 + bgEntry.entries[Boss.frameTable[0][0][0]].offsetY,
							0,
							0,
							true
						);
						bgEntry = GameCore.entryTables[item.level];
						ImageCache.drawSmall(
							graphics,
							bgEntry.entries[Boss.frameTable[0][0][0]].frameIndex,
							drawX + bgEntry.entries[Boss.frameTable[0][0][0]].offsetX,
							drawY + 3 + bgEntry.entries[Boss.frameTable[0][0][0]].offsetY,
							0,
							0,
							true
						);

						// Kinds 0, 1 and 2 get gray, green and red names, and the highlight font
						// when selected; other kinds keep the dim font.
						FontRenderer nameFont = FontRenderer.dimFont;
						if (item.kind == 0) {
							nameFont = rowIndex == selectedIndex ? FontRenderer.highlightFont : FontRenderer.grayFont;
						} else if (item.kind == 1) {
							nameFont = rowIndex == selectedIndex ? FontRenderer.highlightFont : FontRenderer.greenFont;
						} else if (item.kind == 2) {
							nameFont = rowIndex == selectedIndex ? FontRenderer.highlightFont : FontRenderer.redFont;
						}

						nameFont.drawText(graphics, item.name, contentX + 5, cellY, 0);
						labelFont.drawText(graphics, item.description, contentX + 5, cellY + 11, 0);
						labelFont.drawText(
							graphics,
							MathUtil.formatNumber(item.value),
							contentX + cellWidthAvail - 3,
							cellY,
							1
						);
					} else if ((isPlayerView) && (ChatMessage.messages.size() != 0)) {
						// Chat rows draw themselves, then the names as 40-pixel markers lined up
						// from the right.
						ChatMessage chat = (ChatMessage) ChatMessage.messages.elementAt(rowIndex - 2);
						chat.draw(graphics, drawX, drawY, rowIndex == selectedIndex);
						if (chat.names != null) {
							// Names end 2 pixels from the right edge: with 2 names and panelWidth
							// 176, namesX = originX + 94 and the markers centre at +114 and +154.
							int namesX = originX + panelWidth - 2 - chat.names.length * 40;
							for (int nameIndex = 0; nameIndex < chat.names.length; nameIndex++) {
								if (rowIndex == selectedIndex) {
									if (nameIndex == hoverRow) {
										graphics.drawImage(
											TrainingScene.selectedMarker,
											namesX + nameIndex * 40 + 20,
											cellY + cellHeightAvail / 2,
											3
										);
										FontRenderer.textFont.drawText(
											graphics,
											chat.names[nameIndex],
											namesX + nameIndex * 40 + 20,
											cellY + 6,
											2
										);
									} else {
										graphics.drawImage(
											TrainingScene.normalMarker,
											namesX + nameIndex * 40 + 20,
											cellY + cellHeightAvail / 2,
											3
										);
										FontRenderer.textFont.drawText(
											graphics,
											chat.names[nameIndex],
											namesX + nameIndex * 40 + 20,
											cellY + 6,
											2
										);
									}
								} else {
									graphics.drawImage(
										TrainingScene.normalMarker,
										namesX + nameIndex * 40 + 20,
										cellY + cellHeightAvail / 2,
										3
									);
									FontRenderer.textFont.drawText(
										graphics,
										chat.names[nameIndex],
										namesX + nameIndex * 40 + 20,
										cellY + 6,
										2
									);
								}
							}
						}
					}
					// paintFooter can change the clip, and this row's clip was narrowed, so the
					// offset is zeroed, the scroll translation is rebuilt and the panel clip is
					// set again before the rows below are drawn.
					if (rowIndex == selectedIndex) {
						paintFooter(graphics, 2 + marginX, cellY + itemHeight);
						graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
						graphics.translate(-scrollX, 0);
						graphics.translate(marginX, 0);
						graphics.setClip(-1000, -1000, 2000, 2000);
						graphics.setClip(originX, originY, panelWidth, clipHeight);
						graphics.translate(0, -scrollY);
					}
				}
			}
		}
		// Zeroes the translation so the caller gets the graphics back unshifted.
		graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		if (scrollY <= 24 || itemCount <= 0) {
			this.equals(GameCore.currentPanel);
		}
		if (scrollY >= maxScroll || itemCount <= 0) {
			this.equals(GameCore.currentPanel);
		}
	}

	/**
	 * Draws one row per entry of Boss.equippedItems, not per itemCount, and gives the selected row
	 * a detail view through drawItemDetail instead of the footer.
	 */
	private void paintItemSlots(ScaledGraphics graphics) {

		graphics.setClip(originX, originY, panelWidth, clipHeight);
		graphics.translate(0, -scrollY);
		graphics.setColor(0);

		for (int index = 0; index < Boss.equippedItems.length; index++) {
			int drawX = originX;
			int drawY = originY + index * rowHeight;
			int itemHeight = rowHeight - 1;
			int labelX = originX + 32;
			int labelY = originY + index * rowHeight;
			int cellHeightAvail = rowHeight - 1;

			FontRenderer labelFont = FontRenderer.textFont;
			if (index == selectedIndex) {
				cellHeightAvail = selectedRowHeight;
				labelFont = FontRenderer.highlightFont;
				graphics.setClip(2 + marginX, labelY, panelWidth, itemHeight + expandHeight);
			}

			if (index > selectedIndex) {
				drawY += expandHeight;
				labelY += expandHeight;
			}

			graphics.setColor(index == selectedIndex ? 24725 : 11657202);
			graphics.fillRect(2 + marginX, labelY, cellWidth, cellHeightAvail);
			if (Boss.equippedItems[index] != null) {
				ImageCache.drawSmall(
					graphics,
					Boss.equippedItems[index].info.entryIcon,
					drawX + 16,
					drawY + itemHeight / 2,
					0,
					3,
					true
				);
				// Level-5 items shift their label 7 pixels right.
				int labelOffset = Boss.equippedItems[index].info.level != 5 ? 0 : 7;
				// The rank is followed by the enhance level when it is positive; for example
				// enhance 3 adds " +3".
				labelFont.drawText(
					graphics,
					Boss.equippedItems[index].info.rank + (Boss.equippedItems[index].enhance > 0
						? " +" + Boss.equippedItems[index].enhance
						: ""),
					labelX + 5 + labelOffset,
					labelY + 5,
					0
				);
				// A stack count appears only above 1.
				if (Boss.equippedItems[index].count > 1) {
					FontRenderer.accentFont.drawTextWithFont(
						graphics,
						"" + Boss.equippedItems[index].count,
						drawX + 21,
						drawY + 10,
						0,
						FontRenderer.textFont
					);
				}
			}
			if (index == selectedIndex) {
				drawItemDetail(graphics, labelY, Boss.equippedItems[index]);
			}
		}
	}

	/**
	 * Draws one row per map, with its name on the left and its size on the right; which map a row
	 * shows depends on RoomScreen.gameMode.
	 */
	private void paintBossList(ScaledGraphics graphics) {

		graphics.setClip(originX, originY, panelWidth, clipHeight);
		graphics.translate(0, -scrollY);
		graphics.setColor(0);

		for (int index = 0; index < itemCount; index++) {
			int itemHeight = rowHeight - 1;
			int labelY = originY + index * rowHeight;
			int cellHeightAvail = rowHeight - 1;
			FontRenderer labelFont = FontRenderer.textFont;
			if (index == selectedIndex) {
				cellHeightAvail = selectedRowHeight;
				labelFont = FontRenderer.accentFont;
				graphics.setClip(2 + marginX, labelY, panelWidth, itemHeight + expandHeight);
			}

			if (index > selectedIndex) {
				labelY += expandHeight;
			}

			graphics.setColor(index == selectedIndex ? 24725 : 11657202);
			graphics.fillRect(2 + marginX, labelY, cellWidth, cellHeightAvail);
			// Counts the maps whose names start with "Boss"; the count is repeated for every row.
			int count = 0;
			for (int bossIndex = 0; bossIndex < MapLoader.mapFiles.size(); bossIndex++) {
				MapFile m;
				if ((m = (MapFile) MapLoader.mapFiles.elementAt(bossIndex)).name.startsWith("Boss")) {
					count++;
				}
			}
			MapFile m;
			// In game mode 4, rows index from the tail of the map list: with 10 maps, 3 of them
			// "Boss", row 0 shows element 7.
			if (RoomScreen.gameMode == 4) {
				m = (MapFile) MapLoader.mapFiles.elementAt(MapLoader.mapFiles.size() - count + index);
			} else {
				m = (MapFile) MapLoader.mapFiles.elementAt(index);
			}

			labelFont.drawText(graphics, m.name, originX + 5, labelY + 5, 0);
			// Size text such as "30m x20m" for 30 columns and 20 rows.
			labelFont.drawText(
				graphics,
				"" + m.cols + "m x" + m.rows + "m",
				originX + panelWidth - 5,
				labelY + 5,
				1
			);

			// Restores the translation and panel clip after the footer, as in paintDetailRows.
			if (index == selectedIndex) {
				paintFooter(graphics, 2 + marginX, labelY + itemHeight);
				graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
				graphics.translate(-scrollX, 0);
				graphics.translate(marginX, 0);
				graphics.setClip(-1000, -1000, 2000, 2000);
				graphics.setClip(originX, originY, panelWidth, clipHeight);
				graphics.translate(0, -scrollY);
			}
		}
	}

	/**
	 * Draws scroll hints for this tab, then one row per item of Boss.tabItems[tabIndex], with
	 * icon, rank, count and prices.
	 */
	private void paintUnitSlots(ScaledGraphics graphics) {

		graphics.setClip(originX, originY, panelWidth, clipHeight);
		// Hints appear only on the current panel, when the tab's count is above 1 and hints are
		// enabled.
		if ((this.equals(GameCore.currentPanel))
			&& (itemCounts2[tabIndex] > 1)
			&& (GameCore.showHints)
			) {
			// Over-scrolling past 50 pixels shows the hint graphic, and less shows the text: with
			// maxScroll 100, scrollY 130 gives text and 160 the graphic.
			if (scrollY < -50) {
				GameCore.drawHint(originX + panelWidth / 2, originY + 30, graphics);
			} else if (scrollY < 0) {
				FontRenderer.textFont.drawText(
					graphics,
					Strings.getScrollUpHint(),
					originX + panelWidth / 2,
					originY + 15,
					2
				);
			} else if (maxScroll >= 0) {
				if (scrollY > maxScroll + 50) {
					GameCore.drawHint(originX + panelWidth / 2, originY + clipHeight - 30, graphics);
				} else if (scrollY > maxScroll) {
					FontRenderer.textFont.drawText(
						graphics,
						Strings.getScrollDownHint(),
						originX + panelWidth / 2,
						originY + clipHeight - 25,
						2
					);
				}
			}
		}

		// Hints are drawn before this translation, so they stay fixed in the panel while the rows
		// scroll.
		graphics.translate(0, -scrollY);
		graphics.setColor(0);
		// With no items, nothing past the hints is drawn and the -scrollY translation is left in
		// place.
		if (Boss.tabItems[tabIndex] == null) {
			return;
		}
		if (Boss.tabItems[tabIndex].length == 0) {
			return;
		}

		for (int rowIndex = 0; rowIndex < itemCount; rowIndex++) {
			int drawX = originX;
			int drawY = originY + rowIndex * rowHeight;
			int itemHeight = rowHeight - 1;
			int labelX = originX + 28;
			int labelY = originY + rowIndex * rowHeight;
			int labelWidth = panelWidth - 28;
			int cellHeightAvail = rowHeight - 1;
			FontRenderer labelFont = FontRenderer.textFont;
			if (rowIndex == selectedIndex) {
				cellHeightAvail = selectedRowHeight;
				labelFont = FontRenderer.accentFont;
				graphics.setClip(2 + marginX, labelY, panelWidth, itemHeight + expandHeight);
			}

			if (rowIndex > selectedIndex) {
				drawY += expandHeight;
				labelY += expandHeight;
			}

			graphics.setColor(rowIndex == selectedIndex ? 24725 : 11657202);
			graphics.fillRect(2 + marginX, labelY, cellWidth, cellHeightAvail);
			Item item;
			// Rows beyond the item array still get their fill, but no content.
			if (rowIndex < Boss.tabItems[tabIndex].length) {
				if ((item = Boss.tabItems[tabIndex][rowIndex]) != null) {
					if (item.info != null) {
						// Level-5 items move the icon 5 pixels and the label 12 pixels to the
						// right.
						ImageCache.drawSmall(
							graphics,
							item.info.entryIcon,
							drawX + 14 + (item.info.level == 5 ? 5 : 0),
							drawY + itemHeight / 2,
							0,
							3,
							true
						);
						int labelOffset = item.info.level != 5 ? 0 : 7;
						labelFont.drawText(
							graphics,
							item.info.rank,
							labelX + 5 + labelOffset + (item.info.level == 5 ? 5 : 0),
							labelY + 5,
							0
						);

						// Unlike equipped items, a count is shown for any positive value.
						if (item.count > 0) {
							FontRenderer.accentFont.drawTextWithFont(
								graphics,
								"" + item.count,
								drawX + 23,
								drawY + 10,
								0,
								FontRenderer.textFont
							);
						}
						// The top price sits right-aligned on the first line with the gold image;
						// the bottom price goes under it only on the selected row.
						if (item.topAmount > 0) {
							FontRenderer.accentFont.drawTextWithFont(
								graphics,
								item.topText,
								labelX + labelWidth - 22,
								labelY + 7,
								1,
								FontRenderer.textFont
							);
							graphics.drawImage(goldImage, labelX + labelWidth - 22 + 3, labelY + 7 - 2, 0);
							if (item.bottomAmount > 0 && selectedIndex == rowIndex) {
								FontRenderer.accentFont.drawTextWithFont(
									graphics,
									item.bottomText,
									labelX + labelWidth - 22,
									labelY + 22,
									1,
									FontRenderer.textFont
								);
								graphics.drawImage(coinImage, labelX + labelWidth - 22 + 3, labelY + 22 - 1, 0);
							}
						} else if (item.bottomAmount > 0) {
							FontRenderer.accentFont.drawTextWithFont(
								graphics,
								item.bottomText,
								labelX + labelWidth - 22,
								labelY + 7,
								1,
								FontRenderer.textFont
							);
							graphics.drawImage(coinImage, labelX + labelWidth - 22 + 3, labelY + 7 - 1, 0);
						}

						// The footer is drawn only for a selected row that holds an item with
						// info; any other selected row gets back only the list's clip below.
						if (rowIndex == selectedIndex) {
							paintFooter(graphics, 2 + marginX, labelY + rowHeight - 1);
							graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
							graphics.translate(-scrollX, 0);
							graphics.translate(marginX, 0);
							graphics.setClip(-1000, -1000, 2000, 2000);
							graphics.setClip(originX, originY, panelWidth, clipHeight);
							graphics.translate(0, -scrollY);
						}
					}
				}
			}
			// The footer's path has set this clip already; it comes back here for any other
			// selected row.
			if (rowIndex == selectedIndex) {
				// The graphics are translated by -scrollY here, so adding scrollY puts this clip
				// at the panel's screen position.
				graphics.setClip(originX, originY + scrollY, panelWidth, clipHeight);
			}
		}
	}

	/**
	 * Draws the block under the selected row at offsetX/offsetY according to mode, then lays out
	 * the buttons and stores their top in buttonsY and their spacing in buttonGap.
	 */
	private void paintFooter(ScaledGraphics graphics, int offsetX, int offsetY) {

		// The shift is applied before the isConfirmed check, so it has effect only when drawing
		// goes on.
		if (hasPopupBonus) {
			offsetY += 10;
		}
		if (!isConfirmed) {
			return;
		}

		switch (mode) {
			case 11:
				return;

			// Mode 17 shows a preview of the selected map and then the buttons; it picks the map
			// as paintBossList does for the same row.
			case 17: {
				int count = 0;
				for (int index = 0; index < MapLoader.mapFiles.size(); index++) {
					MapFile m;
					if ((m = (MapFile) MapLoader.mapFiles.elementAt(index)).name.startsWith("Boss")) {
						count++;
					}
				}
				MapFile m;
				if (RoomScreen.gameMode == 4) {
					m = (MapFile) MapLoader.mapFiles.elementAt(MapLoader.mapFiles.size() - count + selectedIndex);
				} else {
					m = (MapFile) MapLoader.mapFiles.elementAt(selectedIndex);
				}
				// A 100 by 50 frame is centred on panelWidth2 / 2, and the preview is clipped to
				// the 96 by 46 area inside it.
				drawFrame(graphics, offsetX + (panelWidth2 >> 1) - 50, offsetY, 100, 50, 0xffffff, false);
				graphics.setClip(offsetX + (panelWidth2 >> 1) - 48, offsetY + 2, 96, 46);
				ImageCache.drawSmall(graphics, m.offset, offsetX + (panelWidth2 >> 1), offsetY + 25, 0, 3, false);
				// The -scrollY translation is still in effect, so scrollY is added to keep the
				// clip at the panel's screen position.
				graphics.setClip(originX, originY + scrollY, panelWidth, clipHeight);
				buttonsY = offsetY + 50 + 12;

				if (actionMenu == null) {
					return;
				}
				int buttonCount;
				if ((buttonCount = actionMenu.size()) == 0) {
					return;
				}

				// Spreads the buttons evenly: with panelWidth2 200 and 3 buttons, the gap is (200
				// - 126) / 4 = 18, so slots start at 18, 78 and 138.
				buttonGap = (panelWidth2 - buttonCount * 42) / (1 + buttonCount);
				int slotX = buttonGap;

				for (int index = 0; index < buttonCount; index++) {
					if (index == focusIndex) {
						graphics.drawImage(slotSelected, slotX, buttonsY, 0);
					} else {
						graphics.drawImage(slotIdle, slotX, buttonsY, 0);
					}
					if (buttonLabels[index].length != 1) {
						for (int labelIndex = 0; labelIndex < buttonLabels[index].length; labelIndex++) {
							FontRenderer.labelFont.drawText(
								graphics,
								buttonLabels[index][labelIndex],
								slotX + 21,
								buttonsY + labelIndex * 10 + 2,
								2
							);
						}
					} else {
						FontRenderer.labelFont.drawText(graphics, buttonLabels[index][0], slotX + 21, buttonsY + 8, 2);
					}

					slotX = slotX + buttonGap + 42;
				}
				return;
			}

			// Draws the mapLabels lines, 12 pixels apart, then a button row spread across
			// contentRight + 2.
			default: {
				if (mapLabels == null) {
					return;
				}
				int frameX = offsetX;
				int frameY = offsetY;
				int frameWidth = contentRight + 2;
				// Nothing is drawn unless both offsets are positive.
				if (frameX > 0 && frameY > 0) {
					// a "|color|text" or "|color|anchor|text" line sets the color for the lines after it
					int lastColor = -1;
					for (int lineIndex = 0; lineIndex < mapLabels.length; lineIndex++) {
						// A line starting with "--" becomes a white one-pixel rule across the
						// middle of its 12-pixel slot, inset 10 pixels on each side.
						if (mapLabels[lineIndex].startsWith("--")) {
							graphics.setColor(16777215);
							graphics.fillRect(offsetX + 10, offsetY + 3 + lineIndex * 12 + 6, frameWidth - 20, 1);
						} else {
							FontRenderer lineFont = FontRenderer.labelFont;
							int anchor = 2;
							String text = mapLabels[lineIndex];
							int color;
							// A three-part split gives the color in parts[1] and the text in
							// parts[2]; a four-part split also gives the anchor in parts[2] and
							// moves the text to parts[3].
							if (mapLabels[lineIndex].startsWith("|")) {
								String[] parts;
								if ((parts = MathUtil.splitString(mapLabels[lineIndex], "|", 0)).length == 3) {
									text = parts[2];
								}
								if (parts.length == 4) {
									text = parts[3];
									anchor = Integer.parseInt(parts[2]);
								}
								// The parsed color also applies to the plain lines that follow,
								// until another "|" line changes it.
								lastColor = color = Integer.parseInt(parts[1]);
							} else {
								color = lastColor;
							}
							// Color values with no case, such as 6, keep labelFont.
							switch (color) {
								case -1:
									lineFont = FontRenderer.labelFont;
									break;
								case 0:
									lineFont = FontRenderer.selectedFont;
									break;
								case 1:
									lineFont = FontRenderer.greenFont;
									break;
								case 2:
									lineFont = FontRenderer.markupFontTwo;
									break;
								case 3:
									lineFont = FontRenderer.accentFont;
									break;
								case 4:
									lineFont = FontRenderer.markupFontFour;
									break;
								case 5:
									lineFont = FontRenderer.markupFontFive;
									break;
								case 7:
									lineFont = FontRenderer.grayFont;
									break;
								default:
									break;
							}
							// Anchor 2 draws at the middle of contentRight, anchor 1 ten pixels in
							// from contentRight, and any other value ten pixels in from the left
							// edge.
							if (anchor == 2) {
								lineFont.drawText(graphics, text, offsetX + contentRight / 2, offsetY + 3 + lineIndex * 12, anchor);
							} else if (anchor == 1) {
								lineFont.drawText(graphics, text, offsetX + contentRight - 10, offsetY + 3 + lineIndex * 12, anchor);
							} else {
								lineFont.drawText(graphics, text, offsetX + 10, offsetY + 3 + lineIndex * 12, anchor);
							}
						}
					}
					// Buttons start 8 pixels below the last line.
					buttonsY = offsetY + mapLabels.length * 12 + 8;
					int buttonCount = actionMenu.size();
					buttonGap = (frameWidth - buttonCount * 42) / (buttonCount + 1);
					int slotX = frameX + buttonGap;
					for (int index = 0; index < buttonCount; index++) {
						// In mode 22, highlighted draws every button with the active image,
						// overriding focus.
						if (mode == 22) {
							if (highlighted) {
								graphics.drawImage(slotActive, slotX, buttonsY, 0);
							} else if (index == focusIndex) {
								graphics.drawImage(slotSelected, slotX, buttonsY, 0);
							} else {
								graphics.drawImage(slotIdle, slotX, buttonsY, 0);
							}
						} else if (index == focusIndex) {
							graphics.drawImage(slotSelected, slotX, buttonsY, 0);
						} else {
							graphics.drawImage(slotIdle, slotX, buttonsY, 0);
						}
						if (buttonLabels[index].length != 1) {
							for (int labelIndex = 0; labelIndex < buttonLabels[index].length; labelIndex++) {
								FontRenderer.labelFont.drawText(
									graphics,
									buttonLabels[index][labelIndex],
									slotX + 21,
									buttonsY + labelIndex * 10 + 2,
									2
								);
							}
						} else {
							FontRenderer.labelFont.drawText(graphics, buttonLabels[index][0], slotX + 21, buttonsY + 8, 2);
						}
						slotX = slotX + buttonGap + 42;
					}
					return;
				}
				return;
			}
		}
	}
}
