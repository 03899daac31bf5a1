/*
 * Scrolls queued text lines from right to left across the top of the screen inside a flag-shaped
 * banner led by a mascot sprite. addLine queues text and sets the banner geometry when the first
 * line arrives. refresh moves the banner each frame; once a line passes scrollLimit it drops that
 * line and loads the next one's geometry, or unregisters the banner when the queue empties. paint
 * draws element 0, so the list must be non-empty while the banner is registered.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class MessageBanner extends Renderable
{
	private ObjectList textList;
	private int scrollX;
	private int scrollLimit;
	private Mascot mascot;
	private int textWidth;
	private int lineStep;
	private int speed;
	public static Image[] flagImages;
	
	static
	{
		flagImages = new Image[4];
		for (int i = 0; i < 4; i++)
		{
			flagImages[i] = ImageLoader.loadImage("/gui2/flag" + i + ".png");
		}
	}
	
	public MessageBanner()
	{
		this.textList = new ObjectList("list");
		this.mascot = new Mascot((byte) 1, (byte) 0);
	}
	
	/**
	 * Adds the banner to the shared renderables only if no MessageBanner is already listed, so a
	 * second banner is not stacked on the first.
	 */
	public void register()
	{
		boolean found = false;
		for (int i = 0; i < ImageLoader.renderables.size(); i++)
		{
			Renderable r;
			if ((r = (Renderable)ImageLoader.renderables.elementAt(i)) instanceof MessageBanner)
			{
				found = true;
				break;
			}
		}
		
		if (!found)
			super.register();
	}
	
	public void addLine(String text)
	{
		this.textList.addElement(text);
		if (this.textList.size() == 1)
		{
			this.scrollX = ImageLoader.screenWidth;
			// Once scrollX drops below this, the whole banner has left the screen; e.g. a
			// 100-pixel line gives -248, so on a 240-wide screen at speed 2 it takes 245 frames.
			this.scrollLimit = -Fonts.font.stringWidth(text) - 148;
			this.textWidth = Fonts.font.stringWidth((String)this.textList.elementAt(0)) - 20;
			// Number of 40-pixel middle tiles beyond the first; text 100 wide gives textWidth 80
			// and lineStep 2, so paint draws three tiles.
			this.lineStep = this.textWidth / 40;
		}
		
		// Speed is shared by all queued lines and is set by the most recently added one.
		if (text.equals(Strings.getHeader()))
		{
			if (Layout.isUnlocked())
				speed = 3;
			else
				speed = 5;
		}
		else
		{
			speed = 2;
		}
		
		this.mascot.speed = speed;
	}
	
	public void refresh()
	{
		this.mascot.update();
		
		this.scrollX -= speed;
		if (this.scrollX < this.scrollLimit)
		{
			this.scrollX = ImageLoader.screenWidth;
			this.textList.removeElementAt(0);
			if (this.textList.size() <= 0)
			{
				ImageLoader.renderables.removeElement(this);
			}
			else
			{
				this.scrollLimit = -Fonts.font.stringWidth((String)this.textList.elementAt(0)) - 148;
				this.textWidth = Fonts.font.stringWidth((String)this.textList.elementAt(0)) - 20;
				this.lineStep = this.textWidth / 40;
			}
		}
	}
	
	public void paint(Graphics2 g)
	{
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		
		int y = 2;
		if (ImageLoader.scrollTarget == ImageLoader.viewState)
			y = 20;
		
		if (ImageLoader.hud.skipSetup || ImageLoader.scrollTarget == ImageLoader.pageIndex)
			y = 27;
		
		String txt = (String)this.textList.elementAt(0);
		
		int bx = this.scrollX + 60;
		g.drawImage(flagImages[0], bx, y, 0);
		
		mascot.draw(scrollX + 5, y - 6, g);
		
		// The clip trims the last middle tile at textWidth so the tiles do not run past the tail
		// image drawn at scrollX + 100 + textWidth.
		g.setClip(bx + 40, y, this.textWidth, 30);
		for (int i = 0; i <= this.lineStep; i++)
		{
			bx += 40;
			g.drawImage(flagImages[1], bx, y, 0);
		}
		
		g.setClip(0, 0, ImageLoader.screenWidth, ImageLoader.screenHeight);
		if (ImageLoader.frameCounter % 8 < 4)
			g.drawImage(flagImages[2], this.scrollX + 100 + this.textWidth, y + 1, 0);
		else
			g.drawImage(flagImages[3], this.scrollX + 100 + this.textWidth, y, 0);
		
		Layout l = ImageLoader.scrollTarget;
		TrainingScene s = ImageLoader.viewState;
		Fonts.font.drawString(g, txt, this.scrollX + 88, y + 9, 0);
	}
}
