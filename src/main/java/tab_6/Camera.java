/*
 * Moves a shared camera offset (cameraX, cameraY) each frame toward a goal picked by the static
 * mode, adds screen shake, clamps it to the map and applies it to a Graphics2 as a translation.
 * Setters choose the mode and its subject (a unit index, a Bullet or a pan point). update then
 * computes targetX/targetY for that mode and calls easeToTarget. Outside arrival, mode 9 blocks
 * every setter except focusOnIndex, and modes 0 and 9 move only by pendingDX/pendingDY.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class Camera
{
	public static byte mode;
	public static int shakeType = 0;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int pendingDX, pendingDY;
	private int focusIndex;
	private Bullet target;
	private int shakeTimer = 0;
	private int diffX;
	private int diffY;
	private int targetX;
	private int targetY;
	private int panX;
	private int panY;
	private int shakeAmplitude = 20;

	public Camera()
	{
		shakeType = 0;
	}

	public final void focusOnIndex(int index)
	{
		mode = 1;
		focusIndex = index;
	}
	
	public final void followTarget(Bullet rpt)
	{
		// While the view is not arriving, mode 9 keeps control; the same guard sits in every
		// setter except focusOnIndex.
		if(!ImageLoader.viewState.arriving&&mode==9)
		{
			return;
		}		
		mode = 2;
		target = rpt;
	}

	public final void pursueTarget(Bullet target)
	{
		if (!ImageLoader.viewState.arriving && mode == 9)
		{
			return;
		}
		mode = 7;
		this.target = target;
	}

	public final void approachTarget(Bullet target)
	{
		if (!ImageLoader.viewState.arriving && mode == 9)
		{
			return;
		}
		mode = 6;
		this.target = target;
	}

	public final void centerOnTarget(Bullet target)
	{
		if (!ImageLoader.viewState.arriving && mode == 9)
		{
			return;
		}
		mode = 8;
		this.target = target;
	}

	public final void panTo(int x, int y)
	{
		if (!ImageLoader.viewState.arriving && mode == 9)
		{
			return;
		}
		mode = 4;
		// Stored as a top-left offset so the point lands at screen centre, e.g. x 500 on a
		// 240-wide screen gives panX 380.
		panX = x - Screen2.screenWidth / 2;
		panY = y - Screen2.screenHeight / 2;
	}

	 
	public final void update()				//以下根据mode对cameraX,cameraY作改动
	{
		// No easing, shake or clamping happens while resultType is non-empty.
		if (!TrainingScene.resultType.equals(""))
		{
			return;
		}

		targetX = 0;
		targetY = 0;

		switch (mode)
		{
		case 0:		

		case 9:
			cameraX += pendingDX;
			if (pendingDX != 0)
			{
				pendingDX = 0;
			}
			cameraY += pendingDY;
			if (pendingDY != 0)
			{
				pendingDY = 0;
			}
			break;
		case 1:
		{

			if (CharacterManager.units[focusIndex]!=null)
			{
				// Facing 2 aims 40 px left of the unit and facing 0 aims 40 px right; any other
				// facing leaves targetX at 0.
				if (CharacterManager.units[focusIndex].facing == 2)//锁住在角色的前面一点点
				{
					targetX = CharacterManager.units[focusIndex].posX2 - 40
							- Screen2.screenWidth / 2;
				}
				else if (CharacterManager.units[focusIndex].facing == 0)
				{
					targetX = CharacterManager.units[focusIndex].posX2 + 40
							- Screen2.screenWidth / 2;
				}
				
				targetY = CharacterManager.units[focusIndex].posY
						- Screen2.screenHeight / 2  - 12;
						
				easeToTarget(3);
			}
			break;
		}
		case 2:
			// A type-37 bullet at or above y -50 leaves the camera where it is; otherwise the path
			// point is centred, with faster easing for type 37.
			if (target.bulletType == 37 && target.pathY[target.pathIndex] <= -50)
			{

			}
			else
			{
				targetX = target.pathX[target.pathIndex] - Screen2.screenWidth / 2; 
				targetY = target.pathY[target.pathIndex] - Screen2.screenHeight / 2;
				if(target.bulletType!=37)
					easeToTarget(2);
				else
					easeToTarget(1);
				
			}
			break;
		case 3:
			targetX = AimPoint.x
					- Screen2.screenWidth / 4;
			targetY = AimPoint.y - Screen2.screenHeight / 2;
			easeToTarget(2);
			break;
		case 4:
			targetX = panX;
			targetY = panY;
			easeToTarget(2);
			break;
		case 5:
			targetX = panX;
			targetY = panY;
			easeToTarget(3);
			break;
		case 6:
			targetX = target.pathX[target.pathIndex] - Screen2.screenWidth / 2;
			targetY = target.pathY[target.pathIndex] - Screen2.screenHeight / 3;
			easeToTarget(1);
			break;
		case 7:
			targetX = target.pathX[target.pathIndex] - Screen2.screenWidth / 2;
			targetY = target.pathY[target.pathIndex] - Screen2.screenHeight / 3;
			easeToTarget(1);
			break;
		case 8:			
			targetX = CharacterManager.getCurrentUnit().posX2 - Screen2.screenWidth / 2;
			targetY = target.pathY[target.pathIndex] - Screen2.screenHeight / 2;
			easeToTarget(2);
			break;
		}
		// Shake changes cameraX/cameraY themselves after easing, so next frame's easing starts
		// from the shaken position.
		if (shakeType != 0)
		{
			if (shakeType == 1)
			{
				cameraX += MathUtil.randomRange(-5, 5);
				cameraY += MathUtil.randomRange(-5, 5);
			}
			else if (shakeType == 2)
			{
				cameraX += MathUtil.randomRange(-20, 20);
				cameraY += MathUtil.randomRange(-20, 20);
			}
			else if (shakeType == 3 || shakeType == 4)
			{
				// Types 3 and 4 bounce vertically; the amplitude drops by one every second shake
				// frame and stops at 0.
				if (ImageLoader.tick % 3 == 0)
				{
					cameraY += shakeAmplitude;
				}
				else
				{
					cameraY -= shakeAmplitude;
				}
				if (shakeTimer % 2 == 0)
				{
					shakeAmplitude--;
				}
				if (shakeAmplitude < 0)
				{
					shakeAmplitude = 0;
				}
			}
			
			shakeTimer++;
			int d = 5;
			if(shakeType == 3 || shakeType == 4)
			{
				d = shakeType==4?30:10;
			}
			// The limit is 5 frames for types 1 and 2, 10 for type 3 and 30 for type 4, doubled
			// when Screen2.isUnlocked(); e.g. a doubled type 4 stops on frame 61 and amplitude
			// resets to 20.
			if (shakeTimer > d*(Screen2.isUnlocked()?2:1))
			{
				shakeAmplitude = 20;
				shakeType = 0;
				shakeTimer = 0;
			}
		}
		if (mode != 5)
		{
			int mapWidth = MapManager.mapWidth;
			int mapHeight = MapManager.mapHeight;
			int zero = 0;
			int limitTop = -1000;
			
			if (cameraY < limitTop)
			{
				cameraY = limitTop;
			}
			if (cameraY > mapHeight - Screen2.screenHeight)
			{
				cameraY = mapHeight - Screen2.screenHeight;
			}
			if (cameraX < zero)
			{
				cameraX = zero;
			}
			// Upper bounds are checked last, so they win when the map is smaller than the screen:
			// width 200 on a 240 screen leaves cameraX at -40.
			if (cameraX > mapWidth - Screen2.screenWidth)
			{
				cameraX = mapWidth - Screen2.screenWidth;
			}
		}
		
	}

	/**
	 * Moves each axis by (camera − target) >> shift, e.g. camera 100, target 20, shift 2 moves by
	 * 20 to 80; the shift rounds down, so a positive gap below 1 << shift no longer moves.
	 */
	private void easeToTarget(int shift)
	{
		if (cameraX != targetX)
		{
			diffX = cameraX - targetX;
			cameraX -= (diffX >> shift);
		}
		
		if (cameraY != targetY)
		{
			diffY = cameraY - targetY;
			cameraY -= (diffY >> shift);
		}

	}

	public static void applyTransform(Graphics2 g)
	{
		g.translate(-cameraX, -cameraY);
	}
}
