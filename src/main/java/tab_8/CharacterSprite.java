/*
 * Moves and draws a side-scrolling sprite in one of three states; its shared images load once when
 * the class is first used. In state 0 the sprite also carries a Segment drawn as a rope, whose
 * bottom rises 5 pixels per frame until it meets the top. State 1 is a two-layer figure whose
 * second layer flips with the animation frame. update should run each frame before draw, advancing
 * position, frame and rope.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class CharacterSprite
{
	public int posX;
	public int posY;
	public int width;
	private int height;
	private int halfWidth;
	private int halfHeight;
	public int speed;
	public static Image bodyImage;
	public static Image bodyImageAlt;
	public static Image wingImage;
	public static Image wingImageAlt;

	public static Image legImage;
	public static Image legImageAlt;
	public static Image headImage;
	private int delay;
	private Segment bubble;
	int state = 1;
	int frame;
	private int frameCount = 1;
	int direction = 0;
	int animStep;

	static
	{
		// A failed load only prints the trace, leaving that image and every later one null.
		try
		{
			bodyImage = GameCore.loadImage("/mb/mb00.png");
			bodyImageAlt = GameCore.loadImage("/mb/mb01.png");
			wingImage = GameCore.loadImage("/mb/mb02.png");
			wingImageAlt = GameCore.loadImage("/mb/mb03.png");
			legImage = GameCore.loadImage("/mb/mb10.png");
			legImageAlt = GameCore.loadImage("/mb/mb11.png");			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both arguments are ignored; this builds a state 1 sprite, 59 by 47, moving 10 pixels per
	 * update.
	 */
	public CharacterSprite(byte direction, byte yOffset)
	{
		state = 1;
		this.direction = 0;
		frameCount = 2;
		width = 59;
		height = 47;
		speed = 10;
		halfWidth = width >> 1;
		halfHeight = height >> 1;
	}
	public CharacterSprite(byte characterDirection, int y)
	{
		state = 0;
		direction = 0;
		frameCount = 1;

		switch (state)
				{
		case 0:
			frameCount = 2;
			width = 64;
			height = 48;
			speed = 1;
			break;
		}
		// The rope hangs from y - 108 down to y at the active player's x.
		bubble = new Segment(this, PlayerManager.getActivePlayer().x, y - 108, PlayerManager.getActivePlayer().x, y);
		halfWidth = width >> 1;
		halfHeight = height >> 1;
	}

	public final void update()
	{
		// A positive delay skips whole updates, pausing both movement and animation.
		if (delay > 0)
		{
			delay--;
			return;
		}
		switch (state)
		{
		case 0:
			bubble.x = posX + 30;

			if (!GameCore.gameState.autoCamera)
			{
				// The bottom rises 5 pixels each frame; once less than 5 remain, it snaps to the
				// top and speed becomes 3.
				if (bubble.bottom - 5 < bubble.top)

				{
					bubble.bottom = bubble.top;
					speed = 3;

					if (Camera.mode != 0 && Camera.mode != 9 && speed == 0)
					{
						TrainingScreen.cameraControl.followIndex(PlayerManager.currentPlayer);
					}
				}
				else
				{
					bubble.bottom -= 5;
				}
			}
			
			// Direction 2 moves right by speed; any other value moves left.
			if (direction == 2)
			{
				posX += speed;
			}
			else	
			{
				posX -= speed;
			}
			break;
			
		default:
			if(direction == 2)
			{
				posX += speed;
			}
			else
			{
				posX -= speed;
			}
			break;
		}		

		if (state == 2)
		{
			animStep++;

			if (animStep > 8)
			{
				animStep = 0;
			}
		}

		if (frameCount == 1)
		{
			return;
		}

		// frame cycles from 0 to frameCount - 1; with two frames it alternates every update, and
		// draw uses it to swap images.
		frame++;

		if (frame > frameCount - 1)
		{
			frame = 0;
		}
	}

	public final void draw(Graphics2 g)
	{
		switch (state)
		{
		case 0:

			// Draw the vertical line in 20 pixel pieces plus the remainder
			if (bubble.top != bubble.bottom)
			{
				// For a 47-pixel rope this draws full tiles at top and top + 20, then a 7-pixel
				// slice of the rope image at top + 40.
				int dis = bubble.bottom - bubble.top;
				int startY = bubble.top;
				if (dis >= 20)

				for (int i = 0; i < dis / 20; i++)
				{
					g.drawImage(TrainingScreen.ropeImage, bubble.x, startY, 0);

					startY += 20;
				}
				int remain = dis % 20;
				g.drawRegion(TrainingScreen.ropeImage, 0, 0, 1, remain, 0, bubble.x,
						startY, 0);
			}

			g.drawRegion(CharacterSprite.bodyImage, 0, 0, 43, 48, direction, direction == 0 ? posX
					: posX + width - 43, posY, 0);

			g.drawRegion(frame == 0 ? CharacterSprite.bodyImageAlt
					: CharacterSprite.wingImage, 0, 0, 32, 31, direction,
					direction == 0 ? posX + 32 : posX, posY + 1, 0);

			g.drawRegion(wingImageAlt, 0, 0, 64, 15,
					frame == 0 ? 0 : 2,
					direction == 0 ? posX -5 : posX + width - 59, posY - 4, 0);

			return;
		case 1:
			g.drawRegion(CharacterSprite.legImage, 0, 0, 59, 47, direction, posX, posY, 0);

			g.drawRegion(CharacterSprite.legImageAlt, 0, 0, 15, 32,
					frame == 0 ? 0 : 2,
					direction == 0 ? posX -3 : posX + width+3 - 15, posY + 11, 0);
			return;
			
		case 2:
			g.drawRegion(headImage, 0, 0, 64, 48, direction, direction == 0 ? posX : posX + width - 64, posY, 0);

			((FrameAnimation) null).drawFrame(animStep >> 1, direction == 0 ? posX + 63 : posX
					+ width - 63, posY + 23, direction, direction == 0 ? 6 : 10, g, false);
			break;
		}
	}
}
