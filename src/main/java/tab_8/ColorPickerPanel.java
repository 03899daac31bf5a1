/*
 * Shows a paged list of the entries in ClanImage.images in a centered panel, where each row has an
 * image or a color swatch, a name and a price, and sends an item request for the chosen row. open
 * lays out the panel and builds a fresh Scroller sized to the list. handleInput moves the
 * selection and fires the two MenuItem buttons, whose ids come back through onResult. update runs
 * the scroller inertia, asks for the adjacent page when the list is dragged more than 50 pixels
 * past either end, and eases the slide-out offset that paint applies. Paging wraps at both ends,
 * and pageIndex and pageCount are static, so every instance shares them.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class ColorPickerPanel implements TutorialListener
{

    /**
     * Panel rectangle in screen pixels. panelY is the top of the header, the list starts
     * headerHeight below it, and paint draws the frame 17 pixels higher to make room for the
     * title.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private MenuItem prevButton;
    private MenuItem nextButton;
    /**
     * Row height in pixels. It is also given to the scroller as cellSize, so a scroll offset of n
     * * 24 lines row n up with the list top.
     */
    private int rowHeight = 24;
    /**
     * Swatch colors, read by paint at row + 1, so paint never reads entry 0. The table has 25
     * entries, paired by position with COLOR_NAMES.
     */
    public static int COLOR_VALUES[];
    public static String COLOR_NAMES[];
    /**
     * Zero-based current page. The title shows it as pageIndex + 1, and page requests wrap between
     * 0 and pageCount - 1.
     */
    public static byte pageIndex;
    public static byte pageCount;
    private int itemCount = 0;
    /**
     * Gap in pixels between panelY and the first row. The list viewport is panelHeight -
     * headerHeight tall, 150 with the default 170.
     */
    private int headerHeight = 20;
    private Scroller scroller;
    /**
     * Horizontal slide offset in pixels. paint shifts everything left by scrollPos, and update
     * eases scrollPos toward scrollTarget. The resting value is 0, and resetScroll moves the
     * target off screen.
     */
    private int scrollTarget;
    private int scrollPos;
    private int scrollVelocity;
    /**
     * Carries the low 4 bits of the easing sum from one frame to the next, so small steps are not
     * lost to the shift by 3.
     */
    private int scrollAccel;
    /**
     * Set by open and cleared by update once the slide-out has reached its target.
     */
    public boolean animating;
    /**
     * Set when a selection has been sent. From then on handleInput ignores navigation and onResult
     * cannot send a second request.
     */
    private boolean closing;
    /**
     * Text sent with the request when the local actor has no slot.
     */
    public String title;
    private ItemList itemsList;
    /**
     * -1 means no current selection. lastSelectedIndex keeps the last non-negative one, which
     * paint highlights and onResult sends.
     */
    private int selectedIndex;
    private int lastSelectedIndex;

    static 
    {
        COLOR_VALUES = (new int[] {
            0, 0xffffff, 0xfcffb7, 0xf6ff00, 0xffd376, 0xffae00, 0x9f6c00, 0xff6d6d, 0xff0d0d, 0xb20606, 
            0xa9ffa3, 0x50ff43, 0x11d002, 0x9db6ff, 0x4d7bff, 0x0111e0, 0xa7faff, 0x27f2ff, 0x00cfdc, 0xdfa8ff, 
            0xc051ff, 0x9513e0, 0xbebebe, 0x5f5f5f, 0 
        });
        COLOR_NAMES = (new String[] {
            "", "Tr\u1EAFng", "V\u00E0ng nh\u1EA1t", "V\u00E0ng \u0111\u1EADm", "Cam nh\u1EA1t", "Cam", "N\u00E2u", "\u0110\u1ECF nh\u1EA1t", "\u0110\u1ECF", "\u0110\u1ECF \u0111\u1EADm", 
            "L\u00E1 c\u00E2y nh\u1EA1t", "L\u00E1 c\u00E2y", "L\u00E1c c\u00E2y \u0111\u1EADm", "D\u01B0\u01A1ng nh\u1EA1t", "D\u01B0\u01A1ng", "D\u01B0\u01A1ng \u0111\u1EADm", "Xanh d\u1EA1 nh\u1EA1t", "Xanh d\u1EA1", "Xanh d\u1EA1 \u0111\u1EADm", "T\u00EDm nh\u1EA1t", 
            "T\u00EDm", "T\u00EDm \u0111\u1EADm", "X\u00E1m nh\u1EA1t", "X\u00E1m \u0111\u1EADm", "\u0110en"
        });
    }
    
    /**
     * Lays out the panel, rebuilds the scroller and resets selection and slide. It expects
     * BossActor.localActor to be non-null, and it reads the current size of ClanImage.images, so
     * the list should be filled before this call.
     */
    public final void open(boolean msg)
    {
        Slot slot = BossActor.localActor.slot;
        animating = true;
        closing = false;
        ColorPickerPanel dialogPanel = this;
        if(closing)
        {
            dialogPanel.panelWidth = 170;
            dialogPanel.panelHeight = 118;
            dialogPanel.panelX = GameCore.screenWidth / 2 - dialogPanel.panelWidth / 2;
            dialogPanel.panelY = GameCore.screenHeight / 2 - dialogPanel.panelHeight / 2;
        } else
        {
            // Centers a 170 by 170 panel. On a 240 by 320 screen that gives panelX = 120 - 85 = 35
            // and panelY = 160 - 85 = 75. Screens shorter than 240 pixels raise it by another 10
            // pixels.
            dialogPanel.panelWidth = 170;
            dialogPanel.panelHeight = 170;
            dialogPanel.panelX = GameCore.screenWidth / 2 - dialogPanel.panelWidth / 2;
            dialogPanel.panelY = (GameCore.screenHeight / 2 - dialogPanel.panelHeight / 2);
            if(GameCore.screenHeight < 240)
                dialogPanel.panelY -= 10;
        }
        if(!dialogPanel.animating){
        	dialogPanel.scrollPos = dialogPanel.panelX;
        	dialogPanel.scrollTarget = 0;
        }

        // Number of rows comes from the shared image vector at this moment. paint draws only rows
        // below this count.
        dialogPanel.itemCount = ClanImage.images.size();
        dialogPanel.scroller = new Scroller();
        Scroller scroller = dialogPanel.scroller;
        int count = dialogPanel.itemCount;
        int cellSize = dialogPanel.rowHeight;
        int startX = dialogPanel.panelX;
        // The scroller viewport starts just below the header and is panelWidth wide and
        // panelHeight - headerHeight tall, with one row per cell.
        int startY = dialogPanel.panelY + dialogPanel.headerHeight;
        int pointerX = dialogPanel.panelWidth;
        int pointerY = (dialogPanel.panelHeight - dialogPanel.headerHeight);

        scroller.startX = startX;
        scroller.startY = startY;
        scroller.cellSize = cellSize;
        scroller.pointerX = pointerX;
        scroller.pointerY = pointerY;
        scroller.horizontal = true;
        scroller.columns = 1;

        int rows = count;
        if (0 != 0) {
            ++rows;
        }
        // Largest scroll offset, used by paint and update as the lower end of the list. With 10
        // rows it is 10 * 24 - 150 = 90. With 5 rows it is 120 - 150 = -30, clamped to 0, so a
        // list that fits does not scroll.
        scroller.maxX = rows * cellSize - pointerY;
        if (scroller.maxX < 0) {
            scroller.maxX = 0;
        }
        if (scroller.maxY < 0) {
            scroller.maxY = 0;
        }
        
    	Scroller p1 = dialogPanel.scroller;
    	
        // Starts at the top of the list with the first row selected.
        p1.posX = 0;
        p1.posY = 0;
        dialogPanel.selectedIndex = 0;

        // On the server side the selection starts empty, and the two buttons sit 5 pixels below
        // the panel, the second one 68 pixels left of the right edge.
        if (GameCore.isServer) {
            dialogPanel.selectedIndex = -1;
            dialogPanel.lastSelectedIndex = -1;
            dialogPanel.prevButton.posX = dialogPanel.panelX;
            dialogPanel.prevButton.posY = dialogPanel.panelY + dialogPanel.panelHeight+5;
            dialogPanel.nextButton.posX = dialogPanel.panelX + dialogPanel.panelWidth - 68;
            dialogPanel.nextButton.posY = dialogPanel.panelY + dialogPanel.panelHeight+5;
        }
        
        
        // The panel opens in place, with no slide offset.
        dialogPanel.scrollTarget = 0;
        dialogPanel.scrollPos = 0;
    }
    
	/**
	 * Starts the slide-out. A target of panelX + panelWidth shifts the panel's right edge to x =
	 * 0. Dropping the scroller stops navigation in handleInput and row scrolling in paint, and
	 * update clears animating once the slide finishes.
	 */
	private void resetScroll() {
		scrollTarget = panelX + panelWidth;
		
		scroller = null;
		
	}

    /**
     * Both buttons report back to this panel's onResult, with id 1 for the left button and id 2
     * for the right one.
     */
    public ColorPickerPanel()
    {
        itemsList = new ItemList("vItems");
        prevButton = new MenuItem(Strings.leftButtonText(), this, 1, null);
        nextButton = new MenuItem(Strings.rightButtonText(), this, 2, null);
    }

    public final void paint(Graphics2 gra2)
    {
        Graphics2 graphics = gra2;
        ColorPickerPanel dialogPanel = this;
        graphics.translate(-dialogPanel.scrollPos, 0);
        BaseScreen.drawPanel(graphics, dialogPanel.panelX, dialogPanel.panelY-17, dialogPanel.panelWidth, dialogPanel.panelHeight+17);
        // Title followed by the page, such as "(1/3)" when pageIndex is 0 and pageCount is 3.
        Fonts.titleFont.drawText(graphics, (new StringBuffer(String.valueOf(Strings.dialogTitle()))).append(" (").append(pageIndex + 1).append("/").append(pageCount).append(")").toString(), dialogPanel.panelX + dialogPanel.panelWidth / 2, dialogPanel.panelY - 7, 2);
        // Clips drawing to the list area, starting 5 pixels above it and ending 5 pixels short, so
        // rows never spill over the title or the frame.
        graphics.setClip(dialogPanel.panelX, dialogPanel.panelY + dialogPanel.headerHeight - 5, dialogPanel.panelWidth, (dialogPanel.panelHeight - dialogPanel.headerHeight) - 5);
        // Overscroll hints appear only with several pages, on the server side, while a scroller
        // exists. They use the same 50-pixel limit at which update turns the page: drawHint past
        // it, a text hint within it.
        if (pageCount > 1 && GameCore.isServer && dialogPanel.scroller != null) {
        	 if (dialogPanel.scroller.posY < -50)
        	      {
        	          GameCore.drawHint(dialogPanel.panelX + dialogPanel.panelWidth / 2, dialogPanel.panelY + 30, graphics);
        	      } else
        	      if (dialogPanel.scroller.posY < 0)
        	      {
        	          Fonts.smallFont.drawText(graphics, Strings.hintFar(), dialogPanel.panelX + dialogPanel.panelWidth / 2, dialogPanel.panelY + 15, 2);
        	      } else
        	      if (dialogPanel.scroller.maxX >= 0) 
        	      {
        	    	  if  (dialogPanel.scroller.posY > dialogPanel.scroller.maxX + (50))
        	            {
        	                GameCore.drawHint(dialogPanel.panelX + dialogPanel.panelWidth / 2, (dialogPanel.panelY + dialogPanel.panelHeight) - 30, graphics);
        	            } else
        	            if (dialogPanel.scroller.posY > dialogPanel.scroller.maxX)
        	            {
        	                Fonts.smallFont.drawText(graphics, Strings.hintNear(), dialogPanel.panelX + dialogPanel.panelWidth / 2, (dialogPanel.panelY + dialogPanel.panelHeight) - 25, 2);
        	            }
        	      }
        }
       if (dialogPanel.scroller != null) {
            // Shifts the rows up by the vertical scroll offset.
            graphics.translate(0, -dialogPanel.scroller.posY);
        }

        for(int i = 0; i < dialogPanel.itemCount; i++)
        {
            int rowX = dialogPanel.panelX + 10;
            int rowY;
            // Draws a row only if it overlaps the area from the list top to one panel height below
            // it once the offset is applied. With posY 48, row 0 ends at panelY + 44 - 48, above
            // the list top, so it is skipped. Row 1 ends exactly at panelY + 20, so it is drawn
            // and then clipped.
            if((rowY = dialogPanel.panelY + i * dialogPanel.rowHeight + dialogPanel.headerHeight) + dialogPanel.rowHeight - (dialogPanel.scroller != null ? dialogPanel.scroller.posY : 0) >= dialogPanel.panelY + dialogPanel.headerHeight && rowY - (dialogPanel.scroller != null ? dialogPanel.scroller.posY : 0) <= dialogPanel.panelY + dialogPanel.headerHeight + dialogPanel.panelHeight)
            {
                ClanImage item = (ClanImage)ClanImage.images.elementAt(i);
                // A negative imageId means the row shows a color swatch in place of an image.
                if(item.imageId >= 0)
                {
                    ImageCache.drawSmall(graphics, item.imageId, rowX, rowY + 3, 0, 0, false);
                } else
                {
                    // The outline is black, but white when the swatch color is 0, so a black
                    // swatch still stands out. Row 0 uses COLOR_VALUES[1], which is 0xffffff,
                    // inside a black outline.
                    graphics.setColor(0);
                    if(COLOR_VALUES[i + 1] == 0)
                        graphics.setColor(0xffffff);
                    graphics.fillRect(rowX - 1, (rowY - 1) + 3, 14, 8);
                    graphics.setColor(COLOR_VALUES[i + 1]);
                    graphics.fillRect(rowX, rowY + 3, 12, 6);
                }
                Fonts font = Fonts.normalFont;
                if(i == dialogPanel.lastSelectedIndex)
                    font = Fonts.titleFont;
                if(item.name != null)
                    font.drawText(graphics, item.name, rowX + 20, rowY, 0);
                // The price column shows offsetX with the coin label if it is positive, otherwise
                // offsetY with the gem label, otherwise the none label. It is drawn 10 pixels
                // inside the panel's right edge.
                if(item.offsetX > 0)
                    font.drawText(graphics, (new StringBuffer(String.valueOf(item.offsetX))).append(" ").append(Strings.coinLabel()).toString(), (rowX + dialogPanel.panelWidth) - 20, rowY, 1);
                else
                if(item.offsetY > 0)
                    font.drawText(graphics, (new StringBuffer(String.valueOf(item.offsetY))).append(" ").append(Strings.gemLabel()).toString(), (rowX + dialogPanel.panelWidth) - 20, rowY, 1);
                else
                    font.drawText(graphics, Strings.noneLabel(), (rowX + dialogPanel.panelWidth) - 20, rowY, 1);
            }
        }

        // Removes every translation and resets the clip to the full screen, so the buttons are
        // drawn at fixed screen positions and do not slide with the panel.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        StatusIcons icons = GameCore.statusIcons;
        StatusIcons.drawStatusIcons(graphics, dialogPanel.prevButton, null, dialogPanel.nextButton);
    }

    public final void update()
    {
        if (scroller != null)
        {
            // Turns the page only after the scroller has stopped past the 50-pixel limit. Clearing
            // stopped makes one overscroll send one request. The first byte is 1 when the local
            // actor has no slot and 3 otherwise. With pageCount 3, going back from page 0 asks for
            // page 2 and going forward from page 2 asks for page 0.
            if (pageCount > 1 && scroller.stopped)
            {
                if (scroller.posY < -50)
                {
                    scroller.stopped = false;
                    if (pageIndex <= 0) {
                    	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageCount - 1));
                    } else {
                    	 Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageIndex - 1));
                    }
                   
                } else
                if (scroller.posY > scroller.maxX + 50)
                {
                    scroller.stopped = false;
                    if(pageIndex >= pageCount-1)
                    	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(0));
                    else
                    	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageIndex + 1));
                }
            }
            scroller.applyInertia();
        }
        if (scrollPos != scrollTarget)
        {
            // Eases the slide. The gap is multiplied by 4 and added to the carry, and one eighth
            // of the sum is applied. From 200 toward 0 the positions are 100, 50, 25, 13 and 7,
            // and then the next check snaps to 0.
            scrollVelocity = scrollTarget - scrollPos << 2;
            scrollAccel += scrollVelocity;
            scrollPos += scrollAccel >> 3;
            scrollAccel &= 0xf;
        }
        // Snaps to the target once within 10 pixels, so the easing cannot creep by 1 pixel
        // forever.
        if (Math.abs(scrollTarget - scrollPos) < 10)
        {
            scrollPos = scrollTarget;
        }
        // The slide-out is done once both values are near the off-screen target. An open panel has
        // both at 0, so this stays false for it.
        if (scrollPos >= panelX + panelWidth - 10 && scrollTarget >= panelX + panelWidth - 10)
        {
            animating = false;
        }
    }

    public final void handleInput()
    {
        // Key 12 or a press on the left button fires id 1, and key 13 or the right button fires id
        // 2. This runs even while closing.
        if (prevButton != null && (GameCore.keys[12] || BaseScreen.isButtonPressed(prevButton)))
        {
            prevButton.fire();
        }
        if (nextButton != null && (GameCore.keys[13] || BaseScreen.isButtonPressed(nextButton)))
        {
            nextButton.fire();
        }
        if (!closing)
        {
            // With no scroller, before open or after resetScroll, it returns before keys are reset
            // and the screen is updated.
            if (scroller == null)
            {
                return;
            }
            // On the server side the scroller's own stepping decides the selected row.
            if (GameCore.isServer)
            {
                scroller.step();
                selectedIndex = scroller.targetIndex;
            }
            if (GameCore.keys[2])
            {
                GameCore.keys[2] = false;
                // Moving up from row 0 wraps to the last row when there is one page. With several
                // pages it asks for the previous page, wrapping to the last page from page 0, and
                // returns before the key reset. With 6 rows, row 0 becomes row 5 and the scroller
                // moves to 5 * 24 = 120.
                selectedIndex--;
                if (selectedIndex < 0)
                {
                    if (pageCount > 1)
                    {
                        if(pageIndex <= 0)
                        	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageCount - 1));
                        else
                        	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageIndex - 1));
                        return;
                    }
                    selectedIndex = itemCount - 1;
                }
                scroller.setPosition(selectedIndex * scroller.cellSize);
            }
            if (GameCore.keys[8])
            {
                GameCore.keys[8] = false;
                // Moving down mirrors moving up: past the last row it wraps to row 0 on a single
                // page, or asks for the next page, wrapping from the last page to page 0.
                selectedIndex++;
                if (selectedIndex > itemCount - 1)
                {
                    if (pageCount > 1)
                    {
                        if(pageIndex >= pageCount - 1)
                        	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(0));
                        else
                        	Connection2.instance().sendItemRequest((byte) (BossActor.localActor.slot == null ? 1 : 3), (short) (-1), null, (byte)(pageIndex + 1));
                        return;
                    }
                    selectedIndex = 0;
                }
                scroller.setPosition(selectedIndex * scroller.cellSize);
            }
            // Keeps the last real selection, so a server-side -1 does not wipe the row that
            // onResult will send.
            if (selectedIndex != -1)
            {
                lastSelectedIndex = selectedIndex;
            }
        }
        GameCore.resetKeys();
        GameCore.updateScreen();
    }


    /**
     * Id 2 only slides the panel out. Id 1 sends a request once, only when there is a selection
     * and the panel is not already closing: kind 2 with title if the local actor has no slot,
     * otherwise kind 4 with an empty string. Both send the selected image id and -1 as the last
     * byte.
     */
    public final void onResult(int id, Object value)
    {
        if(id == 2)
           resetScroll();
        if(id == 1)
        {
            if(!closing && lastSelectedIndex >= 0)
            {
                resetScroll();
                closing = true;
                if(BossActor.localActor.slot == null)
                {
                    Connection2.instance().sendItemRequest((byte)2, ((ClanImage)ClanImage.images.elementAt(lastSelectedIndex)).imageId, title, (byte)-1);
                } else
                {
                    Connection2.instance().sendItemRequest((byte)4, ((ClanImage)ClanImage.images.elementAt(lastSelectedIndex)).imageId, "", (byte)-1);
                }
            }
        }
    }

}
