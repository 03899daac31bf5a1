/*
 * Shows a sliding popup list of ClanImage entries, each drawn with either a sprite frame or a
 * colour swatch plus a price, and sends the chosen entry's id through
 * Achievements.sendImageRequest. open sizes the popup and builds a vertical Scroller. handleInput
 * and update move the selection with that Scroller and request a neighbouring page when the list
 * is stepped or dragged past an end, and paint draws the list at the same Scroller offset. Closing
 * goes through resetScroll, which sets scrollTarget past the popup's right edge and drops the
 * Scroller, and update then eases scrollOffset there until isAnimating clears.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class ColorPickerMenu implements CommandListener2
{
    //----  biến chung ---
    private int menuX, menuY,menuWidth, menuHeight;   

    /**
     * Pixel height of one list row; open also gives it to the Scroller as cellSize, so snapping
     * and centring work in the same 24-pixel steps.
     */
    private int rowHeight = 24;
    
    /**
     * Swatch colours for entries whose id is negative; paint reads colors[i + 1] for row i, so row
     * 0 takes the second entry. The array holds 25 values, the same count as colorNames.
     */
    public static int[] colors = new int[] 
    {
    		0x0,0xFFFFFF,0xFCFFB7,0xF6FF00,0xFFD376,0xFFAE00,0x9F6C00,
    		0xFF6D6D,0xFF0D0D,0xB20606,0xA9FFA3,0x50FF43,0x11D002,0x9DB6FF,0x4D7BFF,
    		0x0111E0,0xA7FAFF,0x27F2FF,0x00CFDC,0xDFA8FF,0xC051FF,0x9513E0,0xBEBEBE,
    		0x5F5F5F,0x0
    };
    public static String[] colorNames = 
    {
    		"","Trắng", "Vàng nhạt", "Vàng đậm", "Cam nhạt", "Cam", "Nâu", "Đỏ nhạt",
    		"Đỏ", "Đỏ đậm", "Lá cây nhạt", "Lá cây", "Lác cây đậm",
    		"Dương nhạt", "Dương", "Dương đậm", "Xanh dạ nhạt", "Xanh dạ", "Xanh dạ đậm", "Tím nhạt", "Tím", "Tím đậm",
    		"Xám nhạt", "Xám đậm", "Đen"
    };
    
    /**
     * Shared page state: it picks the page number sent when the selection or a drag goes past
     * either end, and the title shows currentPage + 1 of pageCount.
     */
    public static byte currentPage,pageCount;
    
    private int totalItems = 0;
    
    private int headerHeight = 20;

    
    private MenuList itemsList;
    /**
     * Row under the cursor, or -1 for none, which open uses when GameCanvas.isEmptyView is set.
     */
    private int selectedIndex;
    /**
     * Last non-negative selectedIndex, kept so paint can highlight it and onCommand can send it
     * after selectedIndex drops to -1.
     */
    private int lastSelected;

    private Scroller scrollBar;

    /**
     * Horizontal slide in pixels, applied by paint as a left translation; update eases
     * scrollOffset toward scrollTarget using the velocity and accumulator below.
     */
    private int scrollTarget;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollAcceleration;

    public boolean isAnimating;
    private boolean isHidden;
    
    private Button leftArrow, rightArrow;
    
    public String selectedTitle;

    /*
     * Hàm khởi tạo
     */
    public ColorPickerMenu()
    {
    	itemsList = new MenuList("vItems");

        // Both buttons take this menu as their listener, with ids 1 and 2, the two values
        // onCommand tests for.
        this.leftArrow = new Button(Strings.selectLabel(), this, 1, null);
        this.rightArrow = new Button(Strings.closeLabel(), this, 2, null);
    }

    /*
     * Bắt đầu cho menu tự hoạt động
     */
    public final void open(boolean easeIn)
    {
    	EquipSlot currentItem = Boss.instance.icon;
    	this.isAnimating = true;
    	this.isHidden = false;
    	
    	ColorPickerMenu ghImagePaint = this;

        if(!ghImagePaint.isHidden)
        {
        	// The popup is a fixed 170 by 170 square centred on the screen: a 240-wide screen with
        	// 320 rows gives menuX 35 and menuY 75. Screens under 240 rows lift it a further 10
        	// pixels.
        	ghImagePaint.menuWidth  = 170;
        	ghImagePaint.menuHeight = 170;

        	ghImagePaint.menuX = GameCanvas.screenWidth / 2 - ghImagePaint.menuWidth / 2;
        	ghImagePaint.menuY = GameCanvas.rowCount / 2 - ghImagePaint.menuHeight / 2;
        	
        	if(GameCanvas.rowCount < 240)
        		ghImagePaint.menuY -= 10;
        }
        else 
        {
        	ghImagePaint.menuWidth  = 170;
        	ghImagePaint.menuHeight = 118;

        	ghImagePaint.menuX = GameCanvas.screenWidth / 2 - ghImagePaint.menuWidth / 2;
        	ghImagePaint.menuY = GameCanvas.rowCount / 2 - ghImagePaint.menuHeight / 2;
        }

        if(!ghImagePaint.isAnimating)
        {
	        ghImagePaint.scrollOffset = ghImagePaint.menuX;
            ghImagePaint.scrollTarget = 0;
        }

    	// The row count comes from the shared ClanImage.images vector, so that vector must already
    	// hold the page to show.
    	ghImagePaint.totalItems = ClanImage.images.size();
    	
		ghImagePaint.scrollBar = new Scroller();
		Scroller bar = ghImagePaint.scrollBar;
		bar.viewX = ghImagePaint.menuX;
		bar.viewY = ghImagePaint.menuY + ghImagePaint.headerHeight;
		bar.cellSize = ghImagePaint.rowHeight;
		bar.viewWidth = ghImagePaint.menuWidth;
		bar.viewHeight = ghImagePaint.menuHeight - ghImagePaint.headerHeight;
		bar.vertical = true;
		bar.columns = 1;
		// The list area excludes the 20-pixel header, so with 10 images maxScrollY is 10 * 24 -
		// 150 = 90. With 5 images it would be -30 and is clamped to 0.
		bar.maxScrollY = ghImagePaint.totalItems * ghImagePaint.rowHeight - bar.viewHeight;
		if (bar.maxScrollY < 0)
			bar.maxScrollY = 0;
		if (bar.minScrollY < 0)
			bar.minScrollY = 0;
		
		// scrollXTarget is the offset that paint and update use for this vertical list; both
		// values are zeroed so a reopened menu starts at the top.
		ghImagePaint.scrollBar.scrollX = 0;
		ghImagePaint.scrollBar.scrollXTarget = 0;
		
		ghImagePaint.selectedIndex = 0;
		
		// With GameCanvas.isEmptyView set, no row starts selected and handleInput takes the
		// selection from the Scroller's snapIndex. The two buttons sit 5 pixels under the popup,
		// the right one 68 pixels in from its right edge.
		if (GameCanvas.isEmptyView) 
		{
			ghImagePaint.selectedIndex = -1;
			
			ghImagePaint.leftArrow.BaseX = ghImagePaint.menuX;
			ghImagePaint.leftArrow.BaseY = ghImagePaint.menuY + ghImagePaint.menuHeight  + 5;
			
			ghImagePaint.rightArrow.BaseX = ghImagePaint.menuX + ghImagePaint.menuWidth - 68;
			ghImagePaint.rightArrow.BaseY = ghImagePaint.menuY + ghImagePaint.menuHeight + 5;
			
		}
		// Zeroing both slide values draws the popup in place at once.
		this.scrollTarget = 0;
		this.scrollOffset = 0;
    }
	 
    // ------------------ HÀm cho menu ------------------------------
    /*
     * Xử lý gọi phím
     */
    public final void handleInput()
    {
    	if(this.leftArrow != null) 
    	{
            // Flag 12 of GameCanvas.frameImage or a hover fires the select button; flag 13 or a
            // hover fires the close button.
            if (GameCanvas.frameImage[12] || BaseMenu.isHovered(this.leftArrow))
            {
            	this.leftArrow.fire();
            }
    	}

    	if(this.rightArrow != null) 
    	{
            if (GameCanvas.frameImage[13] || BaseMenu.isHovered(this.rightArrow))
            {
            	this.rightArrow.fire();
            }
    	}
    	
        if(!this.isHidden)
        {
        	int idx = 0;
        	
        	// A null Scroller means resetScroll has closed the menu, so input is cleared and
        	// nothing else is read.
        	if(this.scrollBar == null)
        	{
        		GameCanvas.clearKeyPresses();
        		GameCanvas.clearPointer();
        		return;
        	}
        	
    		if(GameCanvas.isEmptyView) 
    		{
				// In this mode the Scroller drives the selection: selectedIndex becomes whichever
				// row it snapped to.
				this.scrollBar.update();

    			this.selectedIndex = this.scrollBar.snapIndex;
			}
        	
        	// Flag 2 steps back one row and is consumed here so it acts only once. Past the first
        	// row, a multi-page list asks for the previous page, wrapping from page 0 to pageCount
        	// - 1, and returns without recentring: with pageCount 3 and currentPage 0 it requests
        	// page 2. A single-page list wraps the cursor to the last row.
        	if(GameCanvas.frameImage[2])
        	{
        		GameCanvas.frameImage[2] = false;

        		this.selectedIndex --;
    			if(this.selectedIndex < idx) 
    			{
    				if(ColorPickerMenu.pageCount > 1)
    				{
    					if(ColorPickerMenu.currentPage <= idx)
    						Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short) -1, null, (byte) (ColorPickerMenu.pageCount - 1));
    					else 
    						Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short) -1, null, (byte) (ColorPickerMenu.currentPage - 1));
    					
    					return;
    				}else this.selectedIndex = this.totalItems - 1;
    			}
    			
    			// Centres the Scroller on the selected row's top, which is the row index times the
    			// 24-pixel cell.
    			this.scrollBar.centerOn(this.selectedIndex * this.scrollBar.cellSize);
    		}
        	
        	// Flag 8 is the mirror step forward. Past the last row, a multi-page list requests the
        	// next page, wrapping from the last page to 0, and a single-page list wraps to row 0.
        	if(GameCanvas.frameImage[8])
        	{
        		GameCanvas.frameImage[8] = false;

        		this.selectedIndex ++;
    			if(this.selectedIndex > this.totalItems - 1) 
    			{
    				if(ColorPickerMenu.pageCount > 1)
    				{
    					if(ColorPickerMenu.currentPage >= ColorPickerMenu.pageCount - 1)
    						Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short) -1, null, (byte) (0));
    					else
    						Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short) -1, null, (byte) (ColorPickerMenu.currentPage + 1));
    					
    					return;
    		        }else this.selectedIndex = idx;

    			}
    			
    			this.scrollBar.centerOn(this.selectedIndex * this.scrollBar.cellSize);
    		}
        	
        	// Only real rows are remembered, so a -1 from the Scroller keeps the previous
        	// highlight.
        	if(this.selectedIndex != -1)
            	this.lastSelected =  this.selectedIndex;
        }
        
        GameCanvas.clearKeyPresses();
        GameCanvas.clearPointer();
    }

    /**
     * Starts the closing slide. The target equals the popup's right edge, so paint's left
     * translation moves the whole popup just off the left of the screen, and dropping the Scroller
     * stops handleInput and update from touching the list.
     */
    private void resetScroll() 
	{
		this.scrollTarget = this.menuX + this.menuWidth;
		this.scrollBar = null;
	}

	/*
     * Cập nhật dữ liệu menu
     */
    public final void update()
    {
    	if(this.scrollBar != null)
    	{
            // Drag-to-page, checked while snapPending is set. Pulling more than 50 pixels above
            // the top requests the previous page, and more than 50 below maxScrollY requests the
            // next, with the same wrapping as handleInput. Clearing snapPending first keeps one
            // pull from sending twice.
            if (ColorPickerMenu.pageCount > 1 && this.scrollBar.snapPending)
            {
        		if(this.scrollBar.scrollXTarget < -50)
        		{
        			this.scrollBar.snapPending = false;
        			int i = 0;
        			if(ColorPickerMenu.currentPage <= i )
        				Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short)-1, null, (byte) (ColorPickerMenu.pageCount - 1));
        			else 
        				Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short)-1, null, (byte) (ColorPickerMenu.currentPage - 1));
        		}
        		else if(this.scrollBar.scrollXTarget > this.scrollBar.maxScrollY + 50)
        		{
        			this.scrollBar.snapPending = false;
        			int i = ColorPickerMenu.pageCount - 1;
        			if(ColorPickerMenu.currentPage >= i )
        				Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short)-1, null, (byte) 0);
        			else 
        				Achievements.getInstance().sendImageRequest(Boss.instance.icon == null ? (byte) 1 : (byte) 3, (short)-1, null, (byte) (ColorPickerMenu.currentPage + 1));
        		}
            }

    		// Momentum runs every frame, whether or not a page was requested.
    		this.scrollBar.applyMomentum();
    	}

    	// Fixed-point easing: each frame adds four times the remaining gap to the accumulator,
    	// moves by an eighth of it (about half the gap) and keeps the low four bits as carry. From
    	// 0 toward 205 the offset goes 102, 154, 179, 193, 199; the gap of 6 is then under 10, so
    	// the same call snaps it to 205.
    	if(scrollOffset != scrollTarget) 
    	{
    		scrollVelocity = (scrollTarget - scrollOffset) << 2;
    		scrollAcceleration += scrollVelocity;
    		scrollOffset = scrollOffset + (scrollAcceleration >> 3);
    		scrollAcceleration &= 15;
    	}

    	if(Math.abs(scrollTarget - scrollOffset) < 10) 
    	{
    		scrollOffset = scrollTarget;
    	}
       	// Since menuX + menuWidth - 10 is always positive, isAnimating clears only after a close
       	// slide reaches within 10 pixels of the right edge; an open slide toward 0 leaves it set.
       	if(scrollOffset >= menuX + menuWidth - 10 && scrollTarget >= menuX + menuWidth - 10) isAnimating = false;
    }

    
    /*
     * Hàm vẽ menu
     * 1. Vẽ nền và khung menu
     * 2. Vẽ các item list
     * 3. Vẽ các nút lệnh
     */
    public final void paint(Graphics2 g)
    {
    	// The slide offset shifts the whole popup left; the reset below undoes it together with
    	// the list scroll.
    	g.translate(-this.scrollOffset, 0);
        
    	// Vẽ khung bao cả menu
    	BaseMenu.drawPopup(g, menuX, menuY - 17, menuWidth, menuHeight + 17);

	    Fonts.TextWrapper.drawString(g, Strings.imageListTitle() + " ("+(ColorPickerMenu.currentPage + 1) + "/"+ColorPickerMenu.pageCount+")", menuX + menuWidth/2, menuY - 7, 2);
    	
    	// Vẽ menu item list
		g.setClip(this.menuX, this.menuY + this.headerHeight - 5, this.menuWidth, this.menuHeight - this.headerHeight - 5);
		
		// Pull hints appear only for multi-page lists in isEmptyView mode. Within 50 pixels past
		// an end a text label shows, and beyond 50 a loading spinner, matching the thresholds
		// update uses to request a page.
		if(ColorPickerMenu.pageCount > 1 && GameCanvas.isEmptyView)
        {
        	// Vẽ dòng xem thêm tôp (up)
    		if(this.scrollBar != null)
    		{
	    		if(this.scrollBar.scrollXTarget < -50) GameCanvas.drawLoading(menuX + (menuWidth / 2), menuY + 30, g);
	    		else if(this.scrollBar.scrollXTarget < 0) Fonts.textTable.drawString(g, Strings.pullPreviousLabel(), menuX + (menuWidth / 2), menuY + 15, 2);
				else if(this.scrollBar.maxScrollY >= 0)
	    		{
					if(this.scrollBar.scrollXTarget > this.scrollBar.maxScrollY + 50) GameCanvas.drawLoading(menuX + (menuWidth / 2), menuY + menuHeight - 30, g);
					else if(this.scrollBar.scrollXTarget > this.scrollBar.maxScrollY) Fonts.textTable.drawString(g, Strings.pullNextLabel(), menuX + (menuWidth / 2), menuY + menuHeight - 25, 2);
	    		}
    		}
       	 
        }

		// Chuyển gốc menu item
		if(this.scrollBar != null) g.translate(0, -this.scrollBar.scrollXTarget);

    	// Vẽ danh sách item của menu
        for(int i = 0; i < this.totalItems; i ++) 
        {
        	int px = menuX + 10, py = menuY + i * rowHeight + headerHeight;
        	 

        	// chỉ vẽ khi trong vùng nhìn cuộn của container
			if(py + this.rowHeight - (this.scrollBar != null ? this.scrollBar.scrollXTarget : 0) < menuY + this.headerHeight
					|| py - (this.scrollBar != null ? this.scrollBar.scrollXTarget : 0) > menuY + headerHeight + this.menuHeight) continue;
			
	        ClanImage ClanImageItem = (ClanImage) ClanImage.images.elementAt(i);
	        
	        // An entry with a non-negative id draws that sprite frame. Otherwise it draws a 12 by
	        // 6 swatch inside a 14 by 8 border, which is black unless the swatch colour is 0, in
	        // which case the border is white.
	        if(ClanImageItem.id >= 0)
	        	SpriteCache.drawFrame(g, ClanImageItem.id, px, py + 3, 0, 0, false);
	        else 
	        {
	    		g.setColor(0);
	    		
	    		if(colors[i + 1] == 0) 
	    			g.setColor(0xffffff);
	    		
	        	g.fillRect(px - 1, py - 1 + 3, 14, 8);
	        	g.setColor(colors[i + 1]);
	        	g.fillRect(px, py + 3, 12, 6);
	        }
	        
			Fonts font = Fonts.Item;
			
	        // The remembered row is drawn in a different font to mark it.
	        if(i == lastSelected) font = Fonts.TextWrapper;

			if(ClanImageItem.name != null) font.drawString(g, ClanImageItem.name, px + 20, py, 0);

			// width and height are shown as amounts in two currencies, with width taking priority;
			// when neither is positive the free label is shown.
			if(ClanImageItem.width > 0) 
	        	font.drawString(g, ClanImageItem.width + " " + Strings.currencyLabel(), px + menuWidth - 20 , py, 1);
	        else if(ClanImageItem.height > 0) 
	        	font.drawString(g, ClanImageItem.height + " " + Strings.secondCurrencyLabel(), px + menuWidth - 20, py, 1);
	        else 
	        	font.drawString(g, Strings.freeLabel(), px + menuWidth - 20, py, 1);
        }

		// Resets the translation to the origin, cancelling both the slide and the scroll, so the
		// button bar below is drawn in place.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.rowCount);

        
    	// Vẽ khung nút chức năng
        GameCanvas.ItemTemplates.drawBar(g,this.leftArrow , null, this.rightArrow);
    }

    public final void onCommand(int id, Object data)
    {
    	// Id 2 only closes. Id 1 closes and, if a row has been remembered, sends that entry's id
    	// with page argument -1: type 2 with selectedTitle when Boss.instance.icon is null,
    	// otherwise type 4 with an empty string.
    	if(id == 2)
    	{
    		resetScroll();
    	}
    	if(id == 1 && !this.isHidden && this.lastSelected >= 0)
    	{
    		resetScroll();
    		if(Boss.instance.icon == null)
    		{
    			Achievements.getInstance().sendImageRequest((byte) 2, ((ClanImage) ClanImage.images.elementAt(this.lastSelected)).id, this.selectedTitle, (byte) -1);
    			return;
    		}
    		Achievements.getInstance().sendImageRequest((byte) 4, ((ClanImage) ClanImage.images.elementAt(this.lastSelected)).id, "", (byte) -1);
    	}
    }
}
