/*
 * Shows a centred popup listing the entries of ClanImage.clanImages, one 24-pixel row each, with a
 * title showing the page as pageIndex+1 of pageCount. open sets the geometry and builds a
 * Scroller, and paint draws the visible rows, scroll hints and soft keys. update runs the Scroller
 * momentum, asks Session for the previous or next page when the list is flung far past an end, and
 * eases the horizontal slide. handleInput moves the selection by key or touch, and onResult reacts
 * to the two buttons' action ids. Every request picks its type byte by whether
 * Boss.activeBoss.effect is null.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class ItemMenu implements TutorialListener
{

	private int left;
	private int top;
	private int width;
	private int height;
	private Button leftButton;
	private Button rightButton;
	private int rowHeight = 24;
	/**
	 * Swatch colours indexed by row i+1 when an entry has a negative id; colorNames holds a label
	 * at each of the same 25 positions.
	 */
	public static int colors[] = {
		0, 16777215, 16580535, 16187136, 16765814, 16756224, 10447872, 16739693, 16715021, 11666950, 
		11141027, 5308227, 1167362, 10335999, 5078015, 70112, 11008767, 2618111, 53212, 14657791, 
		12603903, 9769952, 12500670, 6250335, 0
	};
	public static String colorNames[] = {
		"", "Trắng", "Vàng nhạt", "Vàng đậm", "Cam nhạt", "Cam", "Nâu", "Đỏ nhạt", "Đỏ", "Đỏ đậm", 
		"Lá cây nhạt", "Lá cây", "Lác cây đậm", "Dương nhạt", "Dương", "Dương đậm", "Xanh dạ nhạt", "Xanh dạ", "Xanh dạ đậm", "Tím nhạt", 
		"Tím", "Tím đậm", "Xám nhạt", "Xám đậm", "Đen"
	};
	/**
	 * Read here for the title and for page wrap-around but never assigned by this class.
	 */
	public static byte pageIndex;
	public static byte pageCount;
	private int itemCount;
	private int headerHeight;
	private Scroller scroller;
	/**
	 * scrollX is the horizontal draw offset and targetX its goal; springForce and velocity drive
	 * the easing in update.
	 */
	private int targetX;
	private int scrollX;
	private int springForce;
	private int velocity;
	public boolean animating;
	private boolean compact;
	public String name;
	private ItemList itemList;
	/**
	 * selectedIndex is -1 in touch mode until a row is touched; lastIndex keeps the last real
	 * selection, which paint highlights and onResult confirms.
	 */
	private int selectedIndex;
	private int lastIndex;

	/**
	 * Example on a 240x320 screen: left = 120 - 85 = 35 and top = 160 - 85 = 75; screens under 240
	 * high raise the popup a further 10 pixels.
	 */
	public final void open(boolean compact)
	{
		@SuppressWarnings("unused")
		ItemSlot slot = Boss.activeBoss.effect;
		animating = true;
		int columns = 1;
		this.compact = false;
		if (this.compact)
		{
			width = 170;
			height = 118;
			left = GameCore.screenWidth / 2 - width / 2;
			top = GameCore.screenHeight / 2 - height / 2;
		} else
		{
			width = 170;
			height = 170;
			left = GameCore.screenWidth / 2 - width / 2;
			top = GameCore.screenHeight / 2 - height / 2;
			if (GameCore.screenHeight < 240)
				top -= 10;
		}
		if (!animating)
		{
			scrollX = left;
			targetX = 0;
		}
		itemCount = ClanImage.clanImages.size();
		scroller = new Scroller();
		// The list viewport starts below the header, so its height is the popup height minus
		// headerHeight.
		scroller.activate(itemCount, rowHeight, left, top + headerHeight, width, height - headerHeight, true, columns);
		scroller.horizontalPos = 0;
		scroller.targetX = 0;
		selectedIndex = 0;
		if (GameCore.touchMode)
			selectedIndex = -1;
		if (GameCore.touchMode)
		{
			leftButton.x = left;
			leftButton.y = top + height + 5;
			rightButton.x = (left + width) - 68;
			rightButton.y = top + height + 5;
		}
		// Zeroing both slide values shows the popup in place with no slide.
		targetX = 0;
		scrollX = 0;
	}

	/**
	 * Sliding toward left+width moves the popup off to the right, and update clears animating once
	 * it arrives; with scroller null, paint skips the hints and scroll offset and handleInput
	 * stops before list handling.
	 */
	private void resetScroll()
	{
		targetX = left + width;
		scroller = null;
	}

	public ItemMenu()
	{
		itemCount = 0;
		headerHeight = 20;
		itemList = new ItemList("vItems");
		leftButton = new Button(Strings.getLeftLabel(), this, 1, null);
		rightButton = new Button(Strings.getRightLabel(), this, 2, null);
	}

	public final void paint(ScaledGraphics gj)
	{
		gj.translate(-scrollX, 0);
		BaseScreen.drawPopup(gj, left, top - 17, width, height + 17);
		FontRenderer.TextWrapper.drawText(gj, Strings.getMenuTitle() + " (" + (pageIndex + 1) + "/" + pageCount + ")", left + width / 2, top - 7, 2);
		gj.setClip(left, top + headerHeight - 5, width, height - headerHeight - 5);
		// Pulling past the top or past maxX by more than 50 draws the GameCore hint, and by less
		// draws a text hint; these are the same thresholds at which update requests a page change.
		if (scroller != null && GameCore.touchMode && pageCount > 1)
			if (scroller.targetX < -50)
				GameCore.drawScrollHint(left + width / 2, top + 30, gj);
			else
			if (scroller.targetX < 0)
				FontRenderer.noticeFont.drawText(gj, Strings.getScrollUpHint(), left + width / 2, top + 15, 2);
			else
			if (scroller.maxX >= 0)
				if (scroller.targetX > scroller.maxX + 50)
					GameCore.drawScrollHint(left + width / 2, (top + height) - 30, gj);
				else
				if (scroller.targetX > scroller.maxX)
					FontRenderer.noticeFont.drawText(gj, Strings.getScrollDownHint(), left + width / 2, (top + height) - 25, 2);
		// The Scroller's targetX is used as the vertical list offset.
		if (scroller != null)
			gj.translate(0, -scroller.targetX);
		for (int i = 0; i < itemCount; i++)
		{
			ClanImage item = null;
			int x = left + 10;
			// Example: with top 75, header 20 and row height 24, row 2 sits at y = 75 + 48 + 20 =
			// 143.
			int y = top + i * rowHeight + headerHeight;
			// rows scrolled out of the clip area are skipped
			if (y + rowHeight - (scroller != null ? scroller.targetX : 0) < top + headerHeight || y - (scroller != null ? scroller.targetX : 0) > top + headerHeight + height)
				continue;
			item = (ClanImage)ClanImage.clanImages.elementAt(i);
			// A negative id draws a 12x6 colour swatch inside a 14x8 border that is black, or
			// white when the swatch colour itself is 0.
			if (item.id >= 0)
				ImageCache.drawSmall(gj, item.id, x, y + 3, 0, 0, false);
			else
			{
				gj.setColor(0);
				if (colors[i + 1] == 0)
					gj.setColor(0xffffff);
				gj.fillRect(x - 1, (y - 1) + 3, 14, 8);
				gj.setColor(colors[i + 1]);
				gj.fillRect(x, y + 3, 12, 6);
			}
			FontRenderer font = FontRenderer.plainFont;
			if (i == lastIndex)
				font = FontRenderer.TextWrapper;
			if (item.name != null)
				font.drawText(gj, item.name, x + 20, y, 0);
			// The right column shows the count if positive, else the level if positive, else the
			// empty label, right-aligned at x+width-20.
			if (item.count > 0)
				font.drawText(gj, item.count + " " + Strings.getCountSuffix(), x + width - 20, y, 1);
			else
			if (item.level > 0)
				font.drawText(gj, item.level + " " + Strings.getLevelSuffix(), x + width - 20, y, 1);
			else
				font.drawText(gj, Strings.getEmptyLabel(), x + width - 20, y, 1);
		}

		// Undoing the whole accumulated translation lets the soft keys draw in screen coordinates.
		gj.translate(-gj.getOffsetX(), -gj.getOffsetY());
		gj.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		GameCore.softKeys.drawSoftKeys(gj, leftButton, null, rightButton);
	}

	public final void update()
	{
		if (scroller != null)
		{
			// A fling more than 50 pixels beyond an end asks for the neighbouring page, wrapping
			// from the first page to the last and back; clearing flinging keeps it to one request
			// per fling.
			if (pageCount > 1 && scroller.flinging)
				if (scroller.targetX < -50)
				{
					scroller.flinging = false;
					if (pageIndex <= 0)
						Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageCount - 1));
					else
						Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageIndex - 1));
				} else
				if (scroller.targetX > scroller.maxX + 50)
				{
					scroller.flinging = false;
					if (pageIndex >= pageCount - 1)
						Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)0);
					else
						Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageIndex + 1));
				}
			scroller.applyMomentum();
		}
		// Velocity gains four times the distance, position moves by velocity/8, and only
		// velocity's low four bits carry over. Example from 0 to 205: +102 (velocity 820 keeps 4),
		// then 154, 179, 193, 199, and the 6-pixel gap then snaps to 205.
		if (scrollX != targetX)
		{
			springForce = (targetX - scrollX) * 4;
			velocity += springForce;
			scrollX += velocity >> 3;
			velocity &= 0xf;
		}
		if (Math.abs(targetX - scrollX) < 10)
			scrollX = targetX;
		// Only true after resetScroll has sent the popup to the right edge.
		if (scrollX >= (left + width) - 10 && targetX >= (left + width) - 10)
			animating = false;
	}

	/**
	 * The buttons were built with this listener and ids 1 and 2, which onResult handles.
	 */
	public final void handleInput()
	{
		if (leftButton != null && (GameCore.keyPressed[12] || BaseScreen.isCommandTriggered(leftButton)))
			leftButton.fire();
		if (rightButton != null && (GameCore.keyPressed[13] || BaseScreen.isCommandTriggered(rightButton)))
			rightButton.fire();
		if (!compact)
		{
			if (scroller == null)
				return;
			// In touch mode the selection follows the Scroller's snapped row.
			if (GameCore.touchMode)
			{
				scroller.update();
				selectedIndex = scroller.snapIndex;
			}
			// Up key; its flag is cleared so one press moves one row. Stepping above row 0
			// requests the previous page (wrapping) and returns without moving when there are
			// several pages, otherwise wraps to the last row.
			if (GameCore.keyPressed[2])
			{
				GameCore.keyPressed[2] = false;
				selectedIndex--;
				if (selectedIndex < 0)
				{
					if (pageCount > 1)
					{
						if (pageIndex <= 0)
							Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageCount - 1));
						else
							Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageIndex - 1));
						return;
					}
					selectedIndex = itemCount - 1;
				}
				scroller.setPosition(selectedIndex * scroller.cellSize);
			}
			// Down key, mirroring the up key: past the last row it requests the next page, or
			// wraps to row 0 on a single page.
			if (GameCore.keyPressed[8])
			{
				GameCore.keyPressed[8] = false;
				selectedIndex++;
				if (selectedIndex > itemCount - 1)
				{
					if (pageCount > 1)
					{
						if (pageIndex >= pageCount - 1)
							Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)0);
						else
							Session.getInstance().sendRequest((byte)(Boss.activeBoss.effect == null ? 1 : 3), (short)-1, null, (byte)(pageIndex + 1));
						return;
					}
					selectedIndex = 0;
				}
				scroller.setPosition(selectedIndex * scroller.cellSize);
			}
			if (selectedIndex != -1)
				lastIndex = selectedIndex;
		}
		GameCore.clearPressed();
		GameCore.endFrame();
	}

	/**
	 * Action 2 closes the popup. Action 1, with a selection, closes it and sends type 2 with the
	 * entry id and name, or type 4 with the id and an empty string while the boss effect is set.
	 */
	public final void onResult(int action, Object payload)
	{
		if (action == 2)
			resetScroll();
		if (action == 1 && !compact)
			if (lastIndex >= 0)
			{
				resetScroll();
				if (Boss.activeBoss.effect == null)
					Session.getInstance().sendRequest((byte)2, ((ClanImage)ClanImage.clanImages.elementAt(lastIndex)).id, name, (byte)-1);
				else
					Session.getInstance().sendRequest((byte)4, ((ClanImage)ClanImage.clanImages.elementAt(lastIndex)).id, "", (byte)-1);
			}
	}
}
