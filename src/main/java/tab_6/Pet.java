/*
 * Animates a moving creature sprite in one of two setups: the groundY constructor makes a state-0
 * creature hanging on a Track rope above the player's unit, and the other constructor makes a
 * faster state-1 one. After any remaining delay, update moves x by speed each frame (right when
 * direction is 2, otherwise left), shortens the rope in state 0 and toggles animFrame. render
 * draws layered frames placed by direction. Frame images are shared statics loaded once, and load
 * failures are printed.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class Pet
{
	public int x;
	public int y;
	public int width;
	private int height;
	private int halfWidth;
	private int halfHeight;
	public int speed;//x轴的速度
	public static Image frameA;
	public static Image frameB;
	public static Image frameC;
	public static Image frameD;
	public static Image frameE;
	public static Image frameF;
	public static Image frameG;
	
	private int delay;//延时
	private Track segment;
	int state;//状态 0~2
	int animFrame;
	int direction;
	int wingFrame;
	private int frameCount;

	static
	{
		try
		{
		frameA = ImageLoader.loadImage("/mb/mb00.png");
		frameB = ImageLoader.loadImage("/mb/mb01.png");
		frameC = ImageLoader.loadImage("/mb/mb02.png");
		frameD = ImageLoader.loadImage("/mb/mb03.png");
		frameE = ImageLoader.loadImage("/mb/mb10.png");
		frameF = ImageLoader.loadImage("/mb/mb11.png");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public Pet(byte type, int groundY)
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
		// The rope spans 108 px, from groundY - 108 down to groundY, at the player's unit; halves
		// use a shift, e.g. 64 >> 1 = 32.
		segment = new Track(this, CharacterManager.getMyUnit().posX2, groundY - 108, CharacterManager.getMyUnit().posX2, groundY);
		halfWidth = width >> 1;
		halfHeight = height >> 1;
	}

	public Pet(byte type, byte variant)
	{
		state = 1;
		direction = 0;
		frameCount = 1;
		frameCount = 2;
		width = 59;
		height = 47;
		speed = 10;
		halfWidth = width >> 1;
		halfHeight = height >> 1;
	}

	public final void update()
	{
		if (delay > 0)
		{
			delay--;
			return;
		}
		switch (state)
		{
		case 0:	
			// The rope follows the creature at 30 px right of x.
			segment.position = x + 30;
			if (!ImageLoader.viewState.arriving)
			{
				// Each non-arriving frame moves maxPos up by 5 until less than 5 remain, then
				// snaps it to minPos and sets speed to 3. A 108-px rope takes 21 steps down to 3
				// and snaps on the 22nd.
				if (segment.maxPos - 5 < segment.minPos)
				{
					segment.maxPos = segment.minPos;
					speed = 3;
					if (Camera.mode != 0 && Camera.mode != 9 && speed == 0)
					{
						TrainingScene.cameraView.focusOnIndex(CharacterManager.currentIndex);
					}
				}
				else
				{		
					segment.maxPos -= 5;
				}
			}
			if (direction == 2)
			{
				x += speed;
			}
			else
			{
				x -= speed;
			}
			break;
		default:
			if (direction == 2)
			{
				x += speed;
			}
			else
			{
				x -= speed;
			}
			break;
		}

		if (state == 2)
		{
			wingFrame++;
			if (wingFrame > 8)
			{
				wingFrame = 0;
			}
		}

		if (frameCount == 1)
		{
			return;
		}
		animFrame++;
		// With frameCount 2, animFrame alternates 0, 1, 0, which swaps the frames render picks.
		if (animFrame > frameCount - 1)
		{
			animFrame = 0;
		}
	}

	public final void render(Graphics2 g)
	{
		int k;
		int startX;
		int len;
		
		switch (state)
		{
		case 0:
			if (segment.minPos != segment.maxPos)
			{
				int range = segment.maxPos - segment.minPos;
				k = segment.minPos;
				startX = 20;
				// The rope is drawn in 20-px steps from minPos, then as a 1-px-wide strip for the
				// remainder: range 45 draws at minPos and minPos + 20, then 5 px at minPos + 40.
				if (range >= startX)
				{
					for (len = 0; len < range / startX; len++)
					{
						g.drawImage(TrainingScene.dayChestImage, segment.position, k,
								0);
						k += startX;
					}
				}
				len = range % startX;
				g.drawRegion(TrainingScene.dayChestImage, 0, 0, 1, len, 0, segment.position,
						k, 0);
			}
			
			// When direction is not 0, parts are placed from the right edge (x + width − part
			// width) instead of from x.
			g.drawRegion(frameA, 0, 0, 43, 48, direction, direction == 0 ? x : x
					+ width - 43, y, 0);
			g.drawRegion(animFrame == 0 ? frameB : frameC, 0, 0, 32, 31, direction, direction == 0 ? x + 32 : x,
					y + 1, 0);			
			g.drawRegion(frameD, 0, 0, 64, 15, animFrame == 0 ? 0 : 2, direction == 0 ? x - 5
					: x + width - 5 - 54, y - 4, 0);
			return;
		case 1:
			
				g.drawRegion(frameE, 0, 0, 59, 47, direction, x, y, 0);
		
			g.drawRegion(frameF, 0, 0, 15, 32, animFrame == 0 ? 0 : 2,
					direction == 0 ? x - 3 : x + width + 3 - 15, y + 11, 0);

			return;
		case 2:

			g.drawRegion(frameG, 0, 0, 64, 48, direction, direction == 0 ? x : x
					+ width - 64, y, 0);
			((AnimSprite) null).drawFrame(wingFrame >> 1, direction == 0 ? x + 63
					: x + width - 63, y + 23, direction, direction == 0 ? 6 : 10, g, false);
			break;			
		}
	}
}
