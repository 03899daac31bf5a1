package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class InventoryScreen implements ResultListener {

	public int panelX;
	public int panelWidth;
	public int panelHeight;
	private int rowHeight;
	private int tabWidth;
	public int scrollTarget;
	public int scrollY;
	private int[] values;
	private int scrollX;
	public int menuType;
	public int categoryIndex;
	private int tabSpacing;
	private String[][] uiLabels;
	public String[][] rowTexts;
	public int itemCount;
	public CardSlot[] cardSlots;
	public MenuList primaryMenu;
	public MenuList secondaryMenu;
	private static Image imgButtonOff;
	private static Image imgButtonOn;
	private static Image scrollTabImage;
	private static Image selectedScrollImage;
	private static Image bagImage;
	private static Image emptySlotImage;
	public static int contentWidth;
	private int listX;
	private int listY;
	public int listWidth;
	private int listHeight;
	private int selectedRow;
	private boolean needsRebuild;
	public boolean active;
	private int pointerX;
	private int pointerY;
	private boolean pointerDown;
	private int expandHeight;
	private int potentialPoints;
	private boolean dirty;
	public boolean showSockets;
	private int selectedRowHeight;
	public boolean pendingReload;

	/**
	 * Rows below the selected one are pushed down by expandHeight to make room for its detail.
	 * With rowHeight 40, expandHeight 30 and selectedRow 2, row 3 starts at listY + 150 instead of
	 * listY + 120. itemCount must not exceed the bag array length.
	 */
	private void drawBag(ScaledGraphics g) {
		g.setClip(this.listX, listY, listWidth, listHeight);
		g.translate(0, -scrollY);
		g.setColor(0);
		if (Boss.bagItems.length == 0) {
			Fonts.normal.drawString(g, "Balô bị hỏng", this.listX + 5, listY + 5, 0);
		} else {
			for (int j = 0; j < itemCount; j++) {
				int posX1 = this.listX;
				int posY1 = listY + j * rowHeight;
				int clipY1 = rowHeight - 1;
				int posX2 = this.listX + 32;
				int posY2 = listY + j * rowHeight;
				int clipY2 = rowHeight - 1;
				Fonts selFont = Fonts.normal;
				if (j == selectedRow) {
					clipY2 = selectedRowHeight;
					selFont = Fonts.highlight;
					// The clip is widened to the row plus expandHeight so the detail can draw
					// under the row. drawItemDetail restores the list clip afterwards.
					g.setClip(2 + panelX, posY2, listWidth, clipY1 + expandHeight);
				}
				if (j > selectedRow) {
					posY1 += expandHeight;
					posY2 += expandHeight;
				}
				g.setColor(j == selectedRow ? 24725 : 0xB1DFF2);
				g.fillRect(2 + panelX, posY2, InventoryScreen.contentWidth, clipY2);
				if (Boss.bagItems[j] != null) {
					// Type 5 icons shift 5 px right, and types 10 and 12 shift 5 px left. Type 5
					// names end up 12 px further right (7 + 5).
					int bias = Boss.bagItems[j].template.type == 5 ? 5 : 0;
					bias += Boss.bagItems[j].template.type == 10 || Boss.bagItems[j].template.type == 12 ? -5 : 0;
					ImageLoader.drawImage(g, Boss.bagItems[j].template.iconId, posX1 + 16 + bias, posY1 + clipY1 / 2, 0, 3,
							true);
					bias = Boss.bagItems[j].template.type == 5 ? 7 : 0;
					selFont.drawString(g,
							(new StringBuffer(String.valueOf(Boss.bagItems[j].template.name))).append(Boss.bagItems[j].upgradeLevel > 0
									? (new StringBuffer(" +")).append(Boss.bagItems[j].upgradeLevel).toString() : "").toString(),
							posX2 + 5 + bias + (Boss.bagItems[j].template.type == 5 ? 5 : 0), posY2 + 5, 0);
					// A count is only shown for stacks of more than one.
					if (Boss.bagItems[j].quantity > 1) {
						Fonts.small.drawString(g, (new StringBuffer()).append(Boss.bagItems[j].quantity).toString(), posX1 + 23,
								posY1 + 10, 0);
					}
				}
				if (j == selectedRow) {
					drawItemDetail(g, posY2, Boss.bagItems[j]);
				}
			}
		}
	}

	/**
	 * Uses the same expanded-row layout as drawBag, but over equippedItems, with no icon offsets
	 * and no stack counts.
	 */
	private void drawItemList(ScaledGraphics g) {
		g.setClip(this.listX, listY, listWidth, listHeight);
		g.translate(0, -scrollY);
		g.setColor(0);
		for (int j = 0; j < itemCount; j++) {
			int posX1 = this.listX;
			int posY1 = listY + j * rowHeight;
			int clipY1 = rowHeight - 1;
			int posX2 = this.listX + 32;
			int posY2 = listY + j * rowHeight;
			int clipY2 = rowHeight - 1;
			Fonts selFont = Fonts.normal;
			if (j == selectedRow) {
				clipY2 = selectedRowHeight;
				selFont = Fonts.highlight;
				g.setClip(2 + panelX, posY2, listWidth, clipY1 + expandHeight);
			}
			if (j > selectedRow) {
				posY1 += expandHeight;
				posY2 += expandHeight;
			}
			g.setColor(j == selectedRow ? 24725 : 0xB1DFF2);
			g.fillRect(2 + panelX, posY2, InventoryScreen.contentWidth, clipY2);
			if (Boss.equippedItems[j] != null) {
				ImageLoader.drawImage(g, Boss.equippedItems[j].template.iconId, posX1 + 16, posY1 + clipY1 / 2,
						0, 3, true);
				int bias = Boss.equippedItems[j].template.type == 5 ? 7 : 0;
				selFont.drawString(g,
						(new StringBuffer(String.valueOf(Boss.equippedItems[j].template.name))).append(Boss.equippedItems[j].upgradeLevel > 0
								? (new StringBuffer(" +")).append(Boss.equippedItems[j].upgradeLevel).toString() : "").toString(),
						posX2 + 5 + bias, posY2 + 5, 0);
			}
			if (j == selectedRow) {
				drawItemDetail(g, posY2, Boss.equippedItems[j]);
			}
		}
	}

	/**
	 * Socket slots start 45 px into the panel and step 14 px apart. Sockets past the number of
	 * gems show the empty-slot image.
	 */
	private void drawItemDetail(ScaledGraphics g, int itemY, Item item) {
		int posX = panelX + 45;
		// socket icons: filled sockets show their gem, the rest an empty slot
		if (showSockets && item != null && item.socketCount > 0) {
			for (int i = 0; i < item.socketCount; i++) {
				// Each gem entry's string form must parse as an int icon id, or parseInt throws
				// NumberFormatException.
				if (i < item.socketGems.size()) {
					ImageLoader.drawImage(g, Integer.parseInt(item.socketGems.elementAt(i).toString()),
							posX, itemY + 18, 0, 0, true);
				} else {
					g.drawImage(InventoryScreen.emptySlotImage, posX, itemY + 18, 0);
				}
				posX += 14;
			}
		}
		paintOptions(g, 2 + panelX, itemY + rowHeight - 1);
		// restore the list's translation and clip
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-scrollX, 0);
		g.translate(panelX, 0);
		g.setClip(listX, listY, listWidth, listHeight);
		g.translate(0, -scrollY);
	}

	private void drawTabTitle(ScaledGraphics g) {
		g.setColor(0x3862);
		g.fillRect(panelX + 1, 0, panelWidth - 2, 30);
		switch (menuType) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 16:
			case 18:
			case 19:
			case 20:
			case 21: {
				// Tabs start one spacing in and advance by tabSpacing + tabWidth. More than four
				// labels switch to the scroll-style tab images.
				int itemX = tabSpacing;
				for (int j = 0; j < uiLabels.length; j++) {
					g.setColor(j == categoryIndex ? 0x67D988 : 0xFFF0B0);
					// The selected tab shows its highlighted image on 6 of every 8 ticks, which
					// makes it blink.
					if (j == categoryIndex && Game.tick % 8 > 1) {
						if (uiLabels.length > 4) {
							g.drawImage(selectedScrollImage, itemX, 2, 0);
						} else {
							g.drawImage(imgButtonOn, itemX, 2, 0);
						}
					} else if (uiLabels.length > 4) {
						g.drawImage(scrollTabImage, itemX, 2, 0);
					} else {
						g.drawImage(imgButtonOff, itemX, 2, 0);
					}
					Fonts font = Fonts.tab;
					// A label with an empty second line is drawn once at y 10. Otherwise its two
					// lines go at y 4 and y 15.
					if (uiLabels[j][1].equals("")) {
						font.drawString(g, uiLabels[j][0], itemX + tabWidth / 2, 10, 2);
					} else {
						font.drawString(g, uiLabels[j][0], itemX + tabWidth / 2, 4, 2);
						font.drawString(g, uiLabels[j][1], itemX + tabWidth / 2, 15, 2);
					}
					itemX += tabSpacing + tabWidth;
				}
				break;
			}
			case 8:
				Fonts.title.drawString(g, "Danh sách phòng", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 4:
				Fonts.title.drawString(g, "Hành trang", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 6:
				Fonts.title.drawString(g, Strings.infoTitle(), panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 7:
				Fonts.title.drawString(g, (new StringBuffer("Tiềm năng: ")).append(potentialPoints).append(" điểm").toString(),
						panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 9:
				Fonts.title.drawString(g, "Bạn bè", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 10:
				Fonts.title.drawString(g, "Bảng xếp hạng", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 11:
				Fonts.title.drawString(g, "Nhiệm vụ", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			// Type 13 and any unlisted type get only the header background.
			case 13:
				break;
			case 14:
				Fonts.title.drawString(g, "Nạp tiền", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 15:
				Fonts.title.drawString(g, "Biệt đội", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 17:
				Fonts.title.drawString(g, "Chọn map", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
			case 22:
				Fonts.title.drawString(g, "Thành tích", panelX + (InventoryScreen.contentWidth >> 1), 10, 2);
				break;
		}
	}

	public static void drawPanelFrame(ScaledGraphics g, int x, int y, int width, int height, int depth,
									  boolean accent) {
		g.setColor(0);
		g.fillRect(x + 6, y, width - 14 + 1, height);
		g.fillRect(x, y + 6, width, height - 12 + 1);
		g.setColor(0xFFFFFF);
		g.fillRect(x + 6, y + 1, width - 12, height - 2);
		g.fillRect(x + 1, y + 6, width - 2, height - 12);
		// One 7×6 corner piece of bagImage is drawn at all four corners, each with a different
		// transform.
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 0, x, y, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 2, x + width - 7, y, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 6, x, y + height - 7, 0);
		g.drawRegion(InventoryScreen.bagImage, 0, 0, 7, 6, 3, x + width - 7, y + height - 6, 0);
	}

	public final void close() {
		if (Game.currentScreen instanceof RoomScreen) {
			Game.inputState.enabled = false;
		}
		// The listener is cleared only when this instance is the active panel.
		if (this == Game.panel) {
			Game.panelListener = null;
		}
		Game.onPanelClosed();
		// Pointer state is reset so a press in progress does not carry over when the panel is next
		// shown.
		pointerY = 0;
		pointerX = 0;
		pointerDown = false;
		if (menuType == 21 && categoryIndex == 1 && pendingReload) {
			pendingReload = false;
			refreshList();
			scrollTarget = 0;
			scrollY = 0;
			// In touch mode nothing is selected after a reload; otherwise the first row is.
			selectedRow = Game.touchMode ? -1 : 0;
		} else {
			needsRebuild = false;
			dirty = true;
		}
	}

}
