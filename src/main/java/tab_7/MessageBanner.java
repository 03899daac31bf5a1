/*
 * Scrolling message banner drawn along the top of the screen. addMessage queues strings, and tick
 * moves the banner left by speed on each call. Once the current message has fully passed, tick
 * drops it and measures the next one, and it removes the banner from GameCore.overlays when the
 * queue is empty. render draws the first queued message over a flag made of a head image, tiled
 * middle strips and an animated tail. addToList lets only one banner into the overlays.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class MessageBanner extends Drawable
{
	public static Image[] flagImages;
	private ItemList messages;
	private int bannerX, bannerLimit;
	private Marker marker; 
	private int textWidth;
	private int barCount;
	
	private int speed;
	
	public MessageBanner()
	{
		this.messages = new ItemList("list");
		this.marker = new Marker((byte)(1), (byte)(0));
	}
	
	static 
	{
		flagImages = new Image[4];
		for(int i = 0; i < flagImages.length; i++)
		{
			flagImages[i] = GameCore.loadImage(new StringBuffer("/gui2/flag").append(i).append(".png").toString());
		}
	}
	
	public final void addToList()
	{
		boolean containsBanner = false;
		for(int i = 0; i < GameCore.overlays.size(); i++)
		{
			Drawable element = (Drawable)GameCore.overlays.elementAt(i);
			if(element instanceof MessageBanner)
			{
				containsBanner = true;
				break;
			}
		}
		
		if(!containsBanner)
		{
			super.addToList();
		}
	}
	
	public final void addMessage(String message)
	{
		this.messages.addElement(message);
		if(this.messages.size() == 1)
		{
			this.bannerX = GameCore.screenWidth;
			// Only the first queued message is measured here; later ones are measured in tick when
			// they reach the front. A 200 px message gives limit -348, textWidth 180 and 4 bars.
			this.bannerLimit = -FontRenderer.defaultFont.measure(message) - 148;
			this.textWidth = FontRenderer.defaultFont.measure((String)this.messages.elementAt(0)) - 20;
			this.barCount = this.textWidth / 40;
		}
		if(message.equals(Strings.getBannerTitle()))
		{
			if(BaseScreen.isAdvancedUnlocked())
			{
				// Speed is reassigned on every addMessage, so a newly queued message also changes
				// the pace of the one that is already scrolling.
				speed = 3;
			}
			else
			{
				speed = 5;
			}
		}
		else
		{
			speed = 2;
		}
		this.marker.speed = this.speed;
	}
	
	public final void tick()
	{
		this.marker.update();
		this.bannerX -= this.speed;
		
		if(this.bannerX < this.bannerLimit)
		{
			this.bannerX = GameCore.screenWidth;
			this.messages.removeElementAt(0);
			if(this.messages.size() <= 0)
			{
				GameCore.overlays.removeElement(this);
				return;
			}
			
			this.bannerLimit = -FontRenderer.defaultFont.measure((String)this.messages.elementAt(0)) - 148;
			this.textWidth = FontRenderer.defaultFont.measure((String)this.messages.elementAt(0)) - 20;
			this.barCount = this.textWidth / 40;
		}
	}
	
	public final void render(ScaledGraphics g)
	{
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		int y = 2;
		if(GameCore.currentScreen == GameCore.trainingScene)
		{
			y = 20;
		}
		if(GameCore.dialogPanel.open || GameCore.currentScreen == GameCore.roomScreen)
		{
			y = 27;
		}
		String message = (String)this.messages.elementAt(0);
		int x = this.bannerX + 60;
		
		g.drawImage(flagImages[0], x, y, 0);
		int markerX = bannerX + 5;
		this.marker.draw(g, markerX, y - 6);
		
		// The clip is set to textWidth so the barCount + 1 strips of 40 px, starting at x + 40,
		// never draw past the text span.
		g.setClip(x + 40, y, this.textWidth, 30);
		for(int i = 0; i <= this.barCount; i++)
		{
			x += 40;
			g.drawImage(flagImages[1], x, y, 0);
		}
		
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		// The tail image alternates every 4 frames with a 1 px vertical shift.
		if(GameCore.frameCounter % 8 < 4)
		{
			g.drawImage(flagImages[2], this.bannerX + 100 + this.textWidth, y + 1, 0);
		}
		else
		{
			g.drawImage(flagImages[3], this.bannerX + 100 + this.textWidth, y, 0);
		}
		BaseScreen baseScreen = GameCore.currentScreen;
		if(baseScreen == GameCore.trainingScene)
		{
			FontRenderer.defaultFont.draw(g, message, bannerX + 40 + 40 + 8, y + 9, 0);
		}
		else
		{
			FontRenderer.defaultFont.draw(g, message, bannerX + 40 + 40 + 8, y + 9, 0);
		}
	}
}
