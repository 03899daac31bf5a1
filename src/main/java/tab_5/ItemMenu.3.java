/*
 * Draws a scrolling list panel whose title and rows depend on menuType and tabIndex. paint clears
 * any translation, shifts by listX - clipOffsetX, draws the frame, the title bar and a footer with
 * the account's money and gold, then hands off to one row drawer. The row drawers share one
 * layout: a clip of leftX, originY, listWidth, viewHeight and a vertical scroll of pageOffset.
 * They also share the selection state, where selectedIndex, selectedRowHeight and dragOffset
 * enlarge the chosen row and push later rows down. The panel button is drawn only once clipOffsetX
 * reaches scrollTarget, and an animating popup is drawn last, over everything.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

/**
 * Holds the geometry, scroll and per-type data of one list panel; paint reads these fields every
 * frame, so the arrays and lists used by the active menuType and tabIndex must be filled before it
 * runs.
 */
public final class ItemMenu implements TutorialListener
{
	public int listX;
	public int listY;
	public int width;
	public int height;
	/**
	 * Height of one row slot; row i starts at originY + i * rowHeight and fills rowHeight - 1,
	 * leaving a one-pixel gap.
	 */
	private int rowHeight;
	public int scrollY;
	/**
	 * Vertical content scroll; row drawers translate by -pageOffset, and paintEquippedItems reads
	 * values below zero or past maxScroll as pull gestures.
	 */
	public int pageOffset;
	/**
	 * Largest ordinary pageOffset; pull-up feedback in paintEquippedItems is shown only when this
	 * is not negative.
	 */
	private int maxScroll;
	/**
	 * Value of clipOffsetX at which the panel button is rendered; while the two differ the button
	 * is skipped.
	 */
	private int scrollTarget;
	private int clipOffsetX;
	public static Image imgStat = GameCanvas.loadImage("/gui/stat.png");
	public int menuType;
	public int tabIndex;
	public String[][] sideTexts;
	public int[] counts;
	public int[] counters;
	public String[][] rowTexts;
	public String[][][] pageTexts;
	public int itemCount;
	private ItemSlot selectedSlot;
	public ItemSlot[] slots;
	public ItemSlot[] itemSlots;
	public DataList entries;
	public DataList fallbackEntries;
	public InventoryItem[] items;
	public InventoryItem[] bossRoster;
	private PanelButton panelButton;
	public static Image bg;
	public static Image image;
	/**
	 * Zero-based page index, shown as currentPage + 1 of subCount in tab 2 of menu type 21.
	 */
	public byte currentPage;
	/**
	 * Page count; paintEquippedItems shows pull feedback only when it exceeds one on a touch
	 * screen.
	 */
	public byte subCount;
	/**
	 * Width of each row's filled background, shared by every instance.
	 */
	public static int cellWidth;
	private int leftX;
	private int originY;
	public int listWidth;
	private int viewHeight;
	/**
	 * Row drawn enlarged with the highlight font; rows after it move down by dragOffset, and in
	 * menu type 21 tab 0 with a pending confirm, indices from 2 pick chat messages.
	 */
	private int selectedIndex;
	public boolean hasPendingConfirm;
	public boolean selectedItem;
	private String[][] detailRows;
	/**
	 * Extra height added to the selected row's clip and to the Y of each later row, so the options
	 * drawn under the selection push the rest of the list down.
	 */
	private int dragOffset;
	private boolean closed;
	public ColorPickerMenu popup;
	private DataList friends;
	/**
	 * Fill height of the selected row, used instead of rowHeight - 1.
	 */
	private int selectedRowHeight;
	/**
	 * In menu type 21, makes paintCardList draw ItemInfo2 entries instead of itemSlots, and makes
	 * tab 1's title show selectedSlot's details.
	 */
	public boolean cyclicMode;

	public final void paint(Graphics2 g)
	{
		// Removes any translation left by earlier drawing so the next two shifts are absolute,
		// giving a net X translation of listX - clipOffsetX.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-clipOffsetX, 0);
		g.translate(listX, 0);
		// A wide clip so the frame and title are not cut by a clip left from the previous frame.
		g.setClip(-1000, -1000, 2000, 2000);

		// panel frame
		g.setColor(0x4072);
		// Three fills, each inset one pixel more than the last, give a two-pixel border around the
		// light body.
		g.fillRect(listX, 0, width, height);
		g.setColor(0x72AD);
		g.fillRect(listX + 1, 1, width - 2, height - 2);
		g.setColor(0x77CFF4);
		g.fillRect(listX + 2, 2, width - 4, height - 4);

		// title bar
		g.setColor(0x9DE0);
		g.fillRect(listX + 1, 30, width - 2, 28);

		switch (menuType)
		{
		case 0:
		case 1:
			// Tabs inside shopTabs show the item title with an optional page counter; any higher
			// tab shows the equipment title.
			if (tabIndex <= GameData.shopTabs.length - 1)
			{
				String title = "Chọn một vật phẩm";
				// The counter is added only for more than one page; counters is zero-based, so
				// counts[tabIndex] = 3 with counters[tabIndex] = 0 reads 1/3.
				if (counts[tabIndex] > 1)
				{
					title += " (Trang " + (counters[tabIndex] + 1) + "/" + counts[tabIndex] + ")";
				}
				Fonts.regular.drawString(g, title, listX + (width >> 1), 38, 2);
			}
			else
			{
				Fonts.regular.drawString(g, "Trang bị", listX + (width >> 1), 38, 2);
			}
			break;
		case 2:
		case 4:
		case 5:
			Fonts.regular.drawString(g, "Chọn một vật phẩm", listX + (width >> 1), 38, 2);
			break;
		case 7:
			Fonts.regular.drawString(g, "Chọn tiềm năng", listX + (width >> 1), 38, 2);
			break;
		case 8:
			Fonts.regular.drawString(g, "Chọn phòng để chơi", listX + (width >> 1), 38, 2);
			break;
		case 9:
			// friends must be non-null here; an empty list switches to the no-friends title.
			if (friends.size() == 0)
			{
				Fonts.regular.drawString(g, "Chưa có bạn bè", listX + (width >> 1), 38, 2);
			}
			else
			{
				Fonts.regular.drawString(g, "Chọn người chơi", listX + (width >> 1), 38, 2);
			}
			break;
		case 10:
			Fonts.regular.drawString(g, "Chọn người chơi", listX + (width >> 1), 38, 2);
			break;
		case 11:
			Fonts.regular.drawString(g, "Chọn nhiệm vụ", listX + (width >> 1), 38, 2);
			break;
		case 12:
			Fonts.regular.drawString(g, "Chọn đội", listX + (width >> 1), 38, 2);
			break;
		case 13:
			Fonts.regular.drawString(g, "Chọn thành viên", width >> 1, 38, 2);
			break;
		case 14:
			Fonts.regular.drawString(g, "Chọn mệnh giá", listX + (width >> 1), 38, 2);
			break;
		case 16:
			if (tabIndex == 0)
			{
				Fonts.regular.drawString(g, "Chọn một vật phẩm", listX + (width >> 1), 38, 2);
			}
			break;
		case 17:
			Fonts.regular.drawString(g, "Chọn map", listX + (width >> 1), 38, 2);
			break;
		case 18:
			Fonts.regular.drawString(g, "Bảng xếp hạng", listX + (width >> 1), 38, 2);
			break;
		case 21:
			if (tabIndex == 0)
			{
				// Tab 0 has three title states: no slot, a slot without a pending confirm (summary
				// when selectedItem is false, detailed otherwise), and a pending confirm showing
				// the selected chat message.
				if (GameData.player.slot == null)
				{
					Fonts.bold.drawString(g, Strings.noSlotText(), listWidth / 2, 36, 2);
				}
				else if (!hasPendingConfirm)
				{
					if (!selectedItem)
					{
						ItemSlot slot;
						if ((slot = GameData.player.slot) != null)
						{
							Fonts.bold.drawString(g, slot.name, width / 2, 32, 2);
							ScrollingText.drawScrollingText(g, slot.description, 0, 44, listWidth - 5, rowHeight, Fonts.regular);
						}
					}
					else
					{
						ItemSlot slot = GameData.player.slot;
						Fonts.bold.drawString(g, slot.name, 5, 32, 0);
						Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.levelText())).append(" ").append(slot.level).toString(), width - 5, 32, 1);
						Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.infoText())).append(": ").append(slot.info).toString(), 5, 44, 0);
						Fonts.highlight.drawString(g, new StringBuffer(String.valueOf(slot.count)).append("/").append(slot.capacity).toString(), width - 5, 44, 1);
					}
				}
				else if (selectedIndex >= 2 && selectedIndex <= itemCount - 1)
				{
					// the first two rows are not messages
					MessageLoader.prepare();
					ChatMessage message = (ChatMessage) ChatMessage.messages.elementAt(selectedIndex - 2);
					message.draw(g, 5, 32, true);
				}
			}
			if (tabIndex == 1)
			{
				if (!cyclicMode)
				{
					Fonts.bold.drawString(g, Strings.chooseSlotText(), width / 2, 37, 2);
				}
				else
				{
					// selectedSlot must be set whenever cyclicMode is on, as it is read without a
					// null check.
					ItemSlot slot = selectedSlot;
					Fonts.bold.drawString(g, slot.name, 5, 32, 0);
					Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.infoText())).append(": ").append(slot.info).toString(), 5, 44, 0);
					Fonts.highlight.drawString(g, new StringBuffer(String.valueOf(slot.count)).append("/").append(slot.capacity).toString(), width - 5, 44, 1);
				}
			}
			if (tabIndex == 2)
			{
				// Tab 2 reads GameData.player.slot without a null check, so it needs the player to
				// have a slot.
				ItemSlot slot = GameData.player.slot;
				Fonts.bold.drawString(g, slot.name, 5, 32, 0);
				Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.levelText())).append(": ").append(slot.level).toString(), 5, 44, 0);
				Fonts.highlight.drawString(g, new StringBuffer(String.valueOf(Strings.pageText())).append(" ").append(currentPage + 1).append("/").append(subCount).toString(),
				          width - 5, 44, 1);
			}
			if (tabIndex == 3)
			{
				// A null bossRoster selects the two-line prompt to buy team items; otherwise a
				// single centred heading is drawn.
				if (bossRoster == null)
				{
					Fonts.bold.drawString(g, "Vật phẩm hỗ trợ đội", 5, 32, 0);
					Fonts.regular.drawString(g, "Vui lòng mua tại cửa hàng", 5, 44, 0);
				}
				else
				{
					Fonts.bold.drawString(g, "Vật phẩm hỗ trợ đang dùng", width / 2, 35, 2);
				}
			}
			break;
		case 22:
			Fonts.regular.drawString(g, "Hoàn thành nhiệm vụ để nhận thưởng", listX + (width >> 1), 38, 2);
			break;
		default:
			break;
		}

		// footer with the two balances
		g.setColor(0x035476);
		// The footer strip is 19 pixels high and ends one pixel above the bottom; the two icons
		// sit at listX + 21 and listX + 110, each amount 13 pixels right of its icon.
		g.fillRect(listX + 1, height - 20, width - 2, 19);
		g.drawImage(bg, listX + 21, height - 10, 3);
		g.drawImage(image, listX + 110, height - 11, 3);
		Fonts.small.drawString(g, MyMidlet.account.money, listX + 34, height - Fonts.small.getHeight() / 2 - 10, 0);
		Fonts.small.drawString(g, MyMidlet.account.gold, listX + 123, height - Fonts.small.getHeight() / 2 - 10, 0);

		drawMenu(g);

		switch (menuType)
		{
		case 0:
		case 1:
			// Only the tab one past the last shop tab lists item rows; any other tab draws the
			// card list.
			if (tabIndex == GameData.shopTabs.length)
			{
				drawItemRows(g);
			}
			else
			{
				drawCardList(g);
			}
			break;
		case 2:
			if (tabIndex == 0)
			{
				drawEquippedRows(g);
			}
			else
			{
				drawItemList2(g);
			}
			break;
		case 4:
			drawItemRows(g);
			break;
		case 5:
			if (tabIndex == 0)
			{
				drawEquippedRows(g);
			}
			else if (tabIndex == 1)
			{
				drawItemList2(g);
			}
			else if (tabIndex == 2)
			{
				drawItemRows(g);
			}
			break;
		case 6:
			drawLabelRows(g);
			break;
		case 7:
			drawItemNameRows(g);
			break;
		case 8:
			drawSlotRows(g);
			break;
		case 9:
		case 10:
			drawFriendList(g);
			break;
		case 15:
			drawCountRows(g);
			break;
		case 16:
			if (tabIndex == 0)
			{
				drawItemList2(g);
			}
			else
			{
				drawTitleRows(g);
			}
			break;
		case 17:
			drawMonsterList(g);
			break;
		case 18:
			drawFriendRows(g);
			break;
		case 19:
			// Menu types 19 and 20 test tabs independently; tab 2 draws rows only in type 20.
			if (tabIndex == 0)
			{
				drawItemSlots(g);
			}
			if (tabIndex == 1)
			{
				drawItemList(g);
			}
			break;
		case 20:
			if (tabIndex == 0)
			{
				drawItemSlots(g);
			}
			if (tabIndex == 1)
			{
				drawItemList(g);
			}
			if (tabIndex == 2)
			{
				drawItemRows(g);
			}
			break;
		case 21:
			if (tabIndex == 0)
			{
				// A null detailRows selects the card list; once detail rows exist the party list
				// is drawn.
				if (detailRows == null)
				{
					paintCardList(g);
				}
				else
				{
					drawPartyList(g);
				}
			}
			if (tabIndex == 1)
			{
				paintCardList(g);
			}
			if (tabIndex == 2)
			{
				paintEquippedItems(g);
			}
			if (tabIndex == 3)
			{
				paintTeamItems(g);
			}
			break;
		case 22:
			drawList(g);
			break;
		default:
			break;
		}

		// After the overlay, translation returns to zero, so the panel button and popup use screen
		// coordinates.
		GameCanvas.paintOverlay(g);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		if (clipOffsetX == scrollTarget)
		{
			panelButton.render(g);
		}

		// The popup is painted last so it sits above the list, and only while its animationState
		// is set.
		if (popup != null && popup.animationState)
		{
			popup.drawMenu(g);
		}
	}

	/**
	 * Draws team support items from bossRoster, one per row for itemCount rows; when bossRoster is
	 * non-null it must hold at least itemCount entries.
	 */
	private void paintTeamItems(Graphics2 g)
	{
		g.setClip(leftX, originY, listWidth, viewHeight);
		if (itemCount == 0)
		{
			Fonts.notice.drawString(g, "Chưa có item đội", leftX + listWidth / 2, originY + viewHeight / 2 - Fonts.large.getHeight() / 2, 2);
			return;
		}
		// From here row Y values are in content coordinates and the view scrolls by pageOffset.
		g.translate(0, -pageOffset);
		g.setColor(0);
		for (int i = 0; i < itemCount; i++)
		{
			int iconX = leftX;
			int iconY = originY + i * rowHeight;
			int rowH = rowHeight - 1;
			int textX = leftX + 32;
			int rowY = originY + i * rowHeight;
			int fillHeight = rowHeight - 1;
			Fonts font = Fonts.normal;
			// The selected row uses selectedRowHeight, a bold font and a clip of its own height
			// plus dragOffset, so the options drawn below it stay visible.
			if (i == selectedIndex)
			{
				fillHeight = selectedRowHeight;
				font = Fonts.bold;
				g.setClip(2 + listX, rowY, listWidth, rowH + dragOffset);
			}
			// Example: rowHeight 30, selectedIndex 1, dragOffset 20 puts row 2 at originY + 80
			// instead of originY + 60.
			if (i > selectedIndex)
			{
				iconY += dragOffset;
				rowY += dragOffset;
			}
			g.setColor(i == selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + listX, rowY, cellWidth, fillHeight);
			if (bossRoster != null)
			{
				// The icon moves 5 pixels left when the item's quantity is above one.
				ImageCache.drawSmall(g, bossRoster[i].template.iconId,
				                     iconX + 16 - (bossRoster[i].quantity > 1 ? 5 : 0),
				                     iconY + rowH / 2,
				                     0, 3, true);
				// Items whose template type is 5 have their text indented 7 pixels.
				int offset = bossRoster[i].template.type != 5 ? 0 : 7;
				font.drawString(g,
				             new StringBuffer(String.valueOf(bossRoster[i].template.name)).append(bossRoster[i].upgrade > 0 ? new StringBuffer(" +").append(bossRoster[i].upgrade).toString()
				                     : "").toString(),
				             textX + offset, rowY, 0);
				if (bossRoster[i].attributes != null)
				{
					// The second line reads attributes[1], so a non-null attributes array needs at
					// least two entries.
					font.drawString(g, bossRoster[i].attributes[1].getText(), textX + offset, rowY + 11, 0);
				}
			}
			if (i == selectedIndex)
			{
				drawOptions(g, 2 + listX, rowY + rowHeight - 1);
				// restore the list's translation and clip
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.translate(-clipOffsetX, 0);
				g.translate(listX, 0);
				g.setClip(-1000, -1000, 2000, 2000);
				g.setClip(leftX, originY, listWidth, viewHeight);
				g.translate(0, -pageOffset);
			}
		}
	}

	/**
	 * Draws equipped items with prices, plus pull-to-load feedback; backgrounds are drawn for all
	 * itemCount rows, contents only for rows that have an item with a template.
	 */
	private void paintEquippedItems(Graphics2 g)
	{
		g.setClip(leftX, originY, listWidth, viewHeight);
		if (subCount > 1 && GameCanvas.touchScreen)
		{
			// Example with maxScroll 200: pageOffset -60 shows the top loading icon, -20 the
			// pull-down text, 230 the pull-up text and 260 the bottom loading icon.
			if (pageOffset < -50)
			{
				GameCanvas.drawLoadingIcon(leftX + listWidth / 2, originY + 30, g);
			}
			else if (pageOffset < 0)
			{
				Fonts.normal.drawString(g, Strings.pullDownText(), leftX + listWidth / 2, originY + 15, 2);
			}
			else if (maxScroll >= 0)
			{
				if (pageOffset > maxScroll + 50)
				{
					GameCanvas.drawLoadingIcon(leftX + listWidth / 2, originY + viewHeight - 30, g);
				}
				else if (pageOffset > maxScroll)
				{
					Fonts.normal.drawString(g, Strings.pullUpText(), leftX + listWidth / 2, originY + viewHeight - 25, 2);
				}
			}
		}
		g.translate(0, -pageOffset);
		g.setColor(0);
		if (items == null)
		{
			Fonts.notice.drawString(g, Strings.emptyText(), leftX + listWidth / 2, originY + viewHeight / 2 - Fonts.large.getHeight() / 2, 2);
			return;
		}
		for (int i = 0; i < itemCount; i++)
		{
			int iconX = leftX;
			int iconY = originY + i * rowHeight;
			int rowH = rowHeight - 1;
			int textX = leftX + 28;
			int rowY = originY + i * rowHeight;
			int textWidth = listWidth - 28;
			int fillHeight = rowHeight - 1;
			Fonts font = Fonts.normal;
			if (i == selectedIndex)
			{
				fillHeight = selectedRowHeight;
				font = Fonts.highlight;
				g.setClip(2 + listX, rowY, listWidth, rowH + dragOffset);
			}
			if (i > selectedIndex)
			{
				iconY += dragOffset;
				rowY += dragOffset;
			}
			g.setColor(i == selectedIndex ? 0x6095 : 0xB1DFF2);
			g.fillRect(2 + listX, rowY, cellWidth, fillHeight);
			InventoryItem item;
			// Guards against itemCount being larger than items, and against empty slots.
			if (i < items.length && (item = items[i]) != null && item.template != null)
			{
				ImageCache.drawSmall(g, item.template.iconId,
				                     iconX + 14 - (item.quantity > 1 ? 8 : 0),
				                     iconY + rowH / 2,
				                     0, 3, true);
				int offset = item.template.type != 5 ? 0 : 7;
				font.drawString(g,
				              new StringBuffer(String.valueOf(items[i].template.name)).append(items[i].upgrade > 0 ? new StringBuffer(" +").append(items[i].upgrade).toString()
				                      : "").toString(),
				              textX + offset, rowY, 0);
				if (items[i].attributes != null)
				{
					font.drawString(g, items[i].attributes[1].getText(), textX + offset, rowY + 11, 0);
				}
				// With a price, the amount and bg icon fill the first line and the alternate price
				// appears on a second line for the selected row only; with no price, the alternate
				// price and its icon take the first line.
				if (item.price > 0)
				{
					// textX + textWidth equals leftX + listWidth, so the amount is right-aligned
					// 22 pixels before the list edge with its icon starting 3 pixels after it.
					Fonts.highlight.drawStringOutlined(g, item.priceText, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
					g.drawImage(bg, textX + textWidth - 19, rowY + 5, 0);
					if (item.altPrice > 0 && selectedIndex == i)
					{
						Fonts.highlight.drawStringOutlined(g, item.altPriceText, textX + textWidth - 22, rowY + 22, 1, Fonts.normal);
						g.drawImage(image, textX + textWidth - 19, rowY + 21, 0);
					}
				}
				else if (item.altPrice > 0)
				{
					Fonts.highlight.drawStringOutlined(g, item.altPriceText, textX + textWidth - 22, rowY + 7, 1, Fonts.normal);
					g.drawImage(image, textX + textWidth - 19, rowY + 6, 0);
				}
			}
				if (i == selectedIndex)
				{
					drawOptions(g, 2 + listX, rowY + rowHeight - 1);
					// restore the list's translation and clip
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					g.translate(-clipOffsetX, 0);
					g.translate(listX, 0);
					g.setClip(-1000, -1000, 2000, 2000);
					g.setClip(leftX, originY, listWidth, viewHeight);
					g.translate(0, -pageOffset);
				}
		}
	}

	/**
	 * Draws ranked slot cards from itemSlots, or ItemInfo2 entries in cyclic mode, moving the
	 * content left by clipOffsetX and up by pageOffset.
	 */
	private void paintCardList(Graphics2 g)
	{
		g.setClip(leftX, originY, listWidth, viewHeight);
		g.translate(-clipOffsetX, -pageOffset);
		g.setColor(0);
		// Empty when itemSlots is empty in either mode, or null outside cyclic mode.
		if (itemSlots == null && !cyclicMode || itemSlots != null && itemSlots.length == 0)
		{
			Fonts.notice.drawString(g, Strings.emptyText(), leftX + listWidth / 2, originY + viewHeight / 2 - Fonts.large.getHeight() / 2, 2);
			return;
		}
		if (entries == null && cyclicMode)
		{
			Fonts.notice.drawString(g, Strings.emptyText(), leftX + listWidth / 2, originY + viewHeight / 2 - Fonts.large.getHeight() / 2, 2);
			return;
		}
		for (int i = 0; i < itemCount; i++)
		{
			int iconX = leftX;
			int iconY = originY + i * rowHeight;
			int rowH = rowHeight - 1;
			int textX = leftX + 24;
			int rowY = originY + i * rowHeight;
			int textWidth = listWidth - 24;
			int fillHeight = rowHeight - 1;
			// only rows inside the visible area are drawn
			if (rowY - pageOffset <= originY + viewHeight && rowY - pageOffset >= originY - rowHeight)
			{
				Fonts fontDefault = Fonts.normal;
				Fonts fontDetail = Fonts.detail;
				if (i == selectedIndex)
				{
					fillHeight = selectedRowHeight;
					fontDefault = Fonts.highlight;
					fontDetail = Fonts.detailSelected;
					g.setClip(2 + listX, rowY, listWidth, rowH + dragOffset);
				}
				if (i > selectedIndex)
				{
					iconY += dragOffset;
					rowY += dragOffset;
				}
				// Colour priority is the selected row, then the row whose id matches the player's
				// current slot, then the first three rows, then the default; cyclic mode keeps
				// only selected and default.
				int backgroundColor;
				if (i == selectedIndex)
				{
					backgroundColor = 0x6095;
				}
				else if (GameData.player.slot != null && itemSlots != null && itemSlots[i].id == GameData.player.slot.id)
				{
					backgroundColor = 0x51FFFF;
				}
				else if (i < 3)
				{
					backgroundColor = 0xFFBA51;
				}
				else
				{
					backgroundColor = 0xB1DFF2;
				}
				if (cyclicMode)
				{
					if (i == selectedIndex)
					{
						backgroundColor = 0x6095;
					}
					else
					{
						backgroundColor = 0xB1DFF2;
					}
				}
				g.setColor(backgroundColor);
				g.fillRect(2 + listX, rowY, cellWidth, fillHeight);
				if (!cyclicMode)
				{
					if (itemSlots != null)
					{
						if (itemSlots.length == 0)
						{
							continue;
						}
						// Colour swatches get a black border, or a white one when the colour
						// itself is 0 so the swatch stays visible.
						if (itemSlots[i].iconId >= 0)
						{
							ImageCache.drawSmall(g, itemSlots[i].iconId, iconX + 12, iconY + rowH / 2, 0, 3, true);
						}
						else
						{
							// a negative icon id is a colour index
							g.setColor(0);
							if (ColorPickerMenu.colors[-itemSlots[i].iconId] == 0)
							{
								g.setColor(0xFFFFFF);
							}
							g.fillRect(iconX + 12 - 7 - 1, rowY - 1 + 8, 14, 8);
							g.setColor(ColorPickerMenu.colors[-itemSlots[i].iconId]);
							g.fillRect(iconX + 12 - 7, rowY + 8, 12, 6);
						}
						// Text lines are rank and name, then the summary with an ellipsis, with
						// level and percent right-aligned, e.g. level 5 and 40 give 5+40%.
						fontDetail.drawString(g, new StringBuffer(String.valueOf(itemSlots[i].rank)).append(".").append(itemSlots[i].name).toString(), textX + 5,
						                  rowY, 0);
						fontDefault.drawString(g, new StringBuffer(String.valueOf(itemSlots[i].summary)).append("...").toString(), textX + 5, rowY + 11, 0);
						fontDefault.drawString(g,
						                  new StringBuffer(String.valueOf(Strings.levelText())).append(" ").append(itemSlots[i].level).append("+").append(itemSlots[i].levelPercent).append("%").toString(),
						                  textX + textWidth - 5, rowY + 11, 1);
					}
				}
				else
				{
					// The icon is two layers: an image from table 59 first, then one from the
					// table indexed by the entry's level, both chosen by the same equipment id.
					ItemInfo2 current = entries != null ? (ItemInfo2) entries.elementAt(i) : (ItemInfo2) fallbackEntries.elementAt(i);
					EntryTable table = GameCanvas.entryTables[59];
					ImageCache.drawSmall(g, table.entries[GameData.equipIds[0][0][0]].imageId, iconX + table.entries[GameData.equipIds[0][0][0]].image,
					                               iconY + 3 + table.entries[GameData.equipIds[0][0][0]].sprite,
					                                     0, 0, true);
					table = GameCanvas.entryTables[current.level];
					ImageCache.drawSmall(g, table.entries[GameData.equipIds[0][0][0]].imageId, iconX + table.entries[GameData.equipIds[0][0][0]].image,
					                               iconY + 3 + table.entries[GameData.equipIds[0][0][0]].sprite,
					                                     0, 0, true);
					Fonts fontTh = Fonts.detail;
					// Categories 0 to 2 pick their own font for unselected rows and bold for the
					// selection; any other category keeps the detail font.
					if (current.category == 0)
					{
						fontTh = i != selectedIndex ? Fonts.primary : Fonts.bold;
					}
					else if (current.category == 1)
					{
						fontTh = i != selectedIndex ? Fonts.secondary : Fonts.bold;
					}
					else if (current.category == 2)
					{
						fontTh = i != selectedIndex ? Fonts.tertiary : Fonts.bold;
					}
					fontTh.drawString(g, current.name, textX + 5, rowY, 0);
					fontDefault.drawString(g, current.description, textX + 5, rowY + 11, 0);
					// Rarity and the unit label are right-aligned 3 pixels in from the list edge
					// on the first line.
					fontDefault.drawString(g, new StringBuffer(String.valueOf(current.rarity)).append(" ").append(Strings.unitText()).toString(), textX + textWidth - 3, rowY, 1);
				}

				if (i == selectedIndex)
				{
					drawOptions(g, 2 + listX, rowY + rowHeight - 1);
					// restore the list's translation and clip
					g.translate(-g.getTranslateX(), -g.getTranslateY());
					g.translate(-clipOffsetX, 0);
					g.translate(listX, 0);
					g.setClip(-1000, -1000, 2000, 2000);
					g.setClip(leftX, originY, listWidth, viewHeight);
					g.translate(0, -pageOffset);
				}
			}
		}
	}
}
