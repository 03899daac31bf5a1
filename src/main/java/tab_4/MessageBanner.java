/*
 * Scrolls queued text messages leftward across the top of the screen on a tiled flag graphic, led
 * by an animated mascot. addMessage queues text and, for the first message only, resets the scroll
 * and measures it. update moves everything left by speed each frame, then drops the head once it
 * is fully off screen, measuring the next one or removing the banner from the screen stack when
 * the queue is empty. render draws only the head message.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class MessageBanner extends GameTask {
	/**
	 * Loaded once for all banners: image 0 is drawn at the left end, image 1 is tiled behind the
	 * text, and images 2 and 3 alternate at the right end every four frames.
	 */
	public static Image[] flagImages = new Image[4];
	private ItemList messages;
	private int scrollX;
	private int scrollLimit;
	private MenuButton mascot;
	private int textWidth;
	private int segmentCount;
	private int speed ;

	static {
		for (int i=0; i<flagImages.length; i++)
			flagImages[i] = GameCore.loadImage("/gui2/flag"+i+".png");
	}

	public MessageBanner() {
		messages = new ItemList("list");
		mascot = new MenuButton((byte) 1, (byte) 0);
	}

	public void enqueue() {
		// Adds the banner to the screen stack only when no MessageBanner is already there.
		int c = 0;
		for (int i=0; i<GameCore.screenStack.size(); i++) {
			GameTask task = (GameTask)GameCore.screenStack.elementAt(i);
			if (task instanceof MessageBanner) {
				c = 1;
				break;
			}
		}

		if (c == 0)
			super.enqueue();
	}

	public void addMessage(String msg) {
		messages.addElement(msg);
		// Only the first queued message resets the scroll; later ones are measured when they reach
		// the head. Example: text 200 wide gives scrollLimit -348, textWidth 180 and 4 segments.
		if (messages.size() == 1) {
			scrollX = GameCore.screenWidth;
			scrollLimit = -Font2.font.getWidth(msg) - 148;
			textWidth = Font2.font.getWidth((String)messages.elementAt(0))-20;
			segmentCount = textWidth/40;
		}
		// Speed is set on every call, so queuing a message also changes the speed of the one
		// scrolling now.
		if (msg.equals(Strings.getTipPrefix()) ) {
			if (BaseScreen.isHighDetail())
				speed = 3;
			else
				speed = 5;
		} else {
			speed = 2;
		}
		mascot.speed = speed ;
	}

	public void update() {
		mascot.update();
		scrollX -= speed;
		// The head leaves once its whole flag is past the left edge; at speed 2 on a 240 screen,
		// text 200 wide takes 294 frames.
		if (scrollX < scrollLimit) {
			scrollX = GameCore.screenWidth;
			messages.removeElementAt(0);
			if (messages.size() > 0) {
				scrollLimit = -Font2.font.getWidth((String)messages.elementAt(0)) -148;
				textWidth = Font2.font.getWidth((String)messages.elementAt(0))-20;
				segmentCount = textWidth/40;
			} else
				GameCore.screenStack.removeElement(this);
		}
	}

	public void render(Graphics2 g) {
		// Undoes any translation so the banner uses absolute screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int pos = 2;
		if (GameCore.currentScreen == GameCore.trainingScreen)
			pos =20;

		// Checked after the training test, so a visible HUD or the room screen wins with 27.
		if (GameCore.hud.visible || GameCore.currentScreen == GameCore.roomScreen)
			pos =27;
		String msg = (String)messages.elementAt(0);
		int x = 60 + scrollX;
		int y = pos;
		g.drawImage(flagImages[0], x, y, 0);
		mascot.renderAt(g, scrollX +5, pos - 6);
		g.setClip(x + 40, y,  textWidth,  30);
		// segmentCount plus one tiles are drawn; the clip trims the last one to textWidth.
		for (int i= 0; i<=segmentCount; i++) {
			x+= 40;
			g.drawImage(flagImages[1], x, y, 0);
		}
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		if (GameCore.frameCount % 8 < 4) {
			g.drawImage(flagImages[2], scrollX + 100 + textWidth, y +1, 0);
		} else {
			g.drawImage(flagImages[3], scrollX + 100 + textWidth, y, 0);
		}

		BaseScreen baseScreen = GameCore.currentScreen;
		TrainingScreen trainingscreen =GameCore.trainingScreen;
		Font2.font.drawString(g,	msg, scrollX + 88,  y +9 , 0);
	}

}
