/*
 * Moves a shared view offset (camX, camY) toward a goal picked by the current mode, adds screen
 * shake, and clamps the result to the map. The follow and fixPoint methods only set a mode and a
 * target. update runs once per frame: it computes the goal, slides toward it, applies shake and
 * clamps. applyCamera then shifts drawing by the result. mode, shake and the offsets are static,
 * so every instance and other classes share one view.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class Camera
{
	/**
	 * Chooses the branch in update: 1 tracks a player slot, 2, 6, 7 and 8 track an actor's path
	 * point, 3 tracks Stage2's target, 4 and 5 hold a fixed point, and 0 or 9 move only by
	 * pendingX and pendingY.
	 */
	public static byte mode;
	public static int shake = 0;
	public static int camX = 0;
	public static int camY = 0;

	private int targetIndex;
	private Actor target;
	private int counter = 0;
	private int deltaX;
	private int deltaY;

	/**
	 * Manual offsets that modes 0 and 9 add once and then zero, so each value moves the view a
	 * single time.
	 */
	public static int pendingX;
	public static int pendingY;

	private int goalX;
	private int goalY;
	private int fixedX;
	private int fixedY;
	/**
	 * Step size of the vertical shake of kinds 3 and 4. It drops by one every other frame, never
	 * goes below 0, and is reset to 20 when the shake ends.
	 */
	private int shakeDecay = 20;

	public Camera()
	{
		shake = 0;
	}

	public final void followIndex(int playerIndex)
	{
		// Unlike the other follow methods, this has no guard, so it replaces manual mode 9 even
		// when autoCamera is off.
		this.mode = 1;	
		targetIndex = playerIndex;		
	}
	
	public final void followTarget(Actor actor)  
	{
		// While autoCamera is off and the mode is 9, the request is dropped and the manual mode
		// stays.
		if (!GameCore.gameState.autoCamera&& mode == 9) return;
		
		mode = 2;			
		this.target = actor;				
	    
	}

	public final void followAttacker(Actor attacker)
	{
		if (!GameCore.gameState.autoCamera&& mode == 9) return;		
		
		this.mode = 7;
		this.target = attacker;
	}	
		
	public final void followMover(Actor mover)
	{
		if (!GameCore.gameState.autoCamera&& mode == 9) return;
		
		mode = 6;
		this.target = mover;
	}
	
	public final void followSpecial(Actor special)
	{

		if (!GameCore.gameState.autoCamera && mode == 9) return;
		this.mode = 8;
		this.target = special;
	}
	
	public final void fixPoint(int p, int q)
	{
		if (!GameCore.gameState.autoCamera&& mode == 9) return;

		mode = 4;
		// Stores the top-left corner that centres the point, e.g. p 500 on a 240-wide screen gives
		// fixedX 380.
		fixedX = p - BaseScreen.screenWidth / 2;

		fixedY = q - BaseScreen.screenHeight / 2;
	}

	public final void update()
	{
		// The camera holds still while activeCommand is not empty.
		if(!TrainingScreen.activeCommand.equals("")) return;
		goalX = 0;
		goalY = 0;
		switch (mode)
		{
		case 1:
			if (PlayerManager.players[targetIndex] != null)
			{				
				// The goal sits 40 pixels to one side of the player for direction 2 and to the
				// other for 0; any other direction leaves goalX at 0.
				if(PlayerManager.players[targetIndex].direction == 2)
				{
					goalX = PlayerManager.players[targetIndex].x 
							- 40 - BaseScreen.screenWidth / 2;
				}
				else if(PlayerManager.players[targetIndex].direction == 0)
				{
					goalX = PlayerManager.players[targetIndex].x 
							+ 40 - BaseScreen.screenWidth / 2;
				}							
				goalY = PlayerManager.players[targetIndex].y
						- BaseScreen.screenHeight / 2 - 12;							

				slideToGoal(3);
			}
			break;
		case 2:	

				// A type 37 actor whose path point is at y -50 or less no longer moves the view,
				// so the camera holds its place.
				if (target.type == 37 && target.yPath[target.pathIndex] <= -50) break;
				goalX = target.xPath[target.pathIndex] - BaseScreen.screenWidth / 2;
				goalY = target.yPath[target.pathIndex] - BaseScreen.screenHeight / 2;
				if (target.type == 37)
				{
					slideToGoal(1);
				}
				else
				{
					slideToGoal(2);
				}					
			
			break;
		case 3:
			// Subtracting a quarter of the width puts the target a quarter screen from the left
			// edge instead of centred.
			goalX = Stage2.targetX - BaseScreen.screenWidth / 4;
			goalY = Stage2.targetY - BaseScreen.screenHeight / 2;

			slideToGoal(2);
			break;		
		case 4:

			goalX = fixedX;
			goalY = fixedY;
			slideToGoal(2);
			break;		
		case 5:
			goalX = fixedX;
			goalY = fixedY;
			slideToGoal(3);
			break;		
		
		// Camera follow mover
		case 6:
			
			goalX = target.xPath[target.pathIndex] - BaseScreen.screenWidth / 2;			
			goalY = target.yPath[target.pathIndex] - BaseScreen.screenHeight / 3;
			slideToGoal(1);
			
			break;
			
		// Camera follow attacker
		case 7:												

			goalX = target.xPath[target.pathIndex] - BaseScreen.screenWidth / 2;				
			goalY = target.yPath[target.pathIndex] - BaseScreen.screenHeight / 3;
			slideToGoal(1);

			break;
		
		// Camera follow Special
		case 8:												
			goalX = PlayerManager.getCurrentPlayer().x - BaseScreen.screenWidth / 2;				
			goalY = target.yPath[target.pathIndex] - BaseScreen.screenHeight / 2;
			slideToGoal(2);				
			break;
		case 0:
		case 9:

			camX += pendingX;
			if (pendingX != 0)
			{
				pendingX = 0;
			}
			camY += pendingY;
			if (pendingY != 0)
			{
				pendingY = 0;
			}

			break;

		}

		if (shake != 0)
		{
			if (shake == 1)
			{
				camX += MathUtil.randomRange(-5, 5);
				camY += MathUtil.randomRange(-5, 5);
			}
			else if (shake == 2)
			{
				camX += MathUtil.randomRange(-20, 20);
				camY += MathUtil.randomRange(-20, 20);
			}
			else if (shake == 3 || shake == 4)
			{
				if (GameCore.tick % 3 == 0)
				{
					camY += shakeDecay;
				}
				else
				{
					camY -= shakeDecay;
				}
				if (counter % 2 == 0)
				{
					shakeDecay--;
				}
				if (shakeDecay < 0) shakeDecay = 0;
			}

			counter++;
			int c = 5;
			
			if (shake == 3 || shake == 4)
			{
				c = 10;
				if (shake == 4) c = 30;
			}
			
			// A shake lasts c frames, doubled on low-level screens, e.g. kind 4 there ends once
			// counter passes 60.
			if (counter > c * (BaseScreen.isLowLevel() ? 2 : 1))
			{
				shakeDecay = 20;
				shake = counter = 0;
			}
		}
		
		if(mode != 5)
		{
		
		int widMap = MapManager.mapWidth;
		int leftSpaceY = -1000;
		int leftSpaceX = 0;
		int _screenHeight = BaseScreen.screenHeight;
		int heiMap = MapManager.mapHeight;
		int _screenWidth = BaseScreen.screenWidth;	
		// camY may rise to 1000 pixels above the map top. Upper bounds are applied after lower
		// ones, so on a map narrower than the screen the upper bound wins and the offset goes
		// negative, e.g. mapWidth 200 on a 240-wide screen gives camX -40.
		if(camY < leftSpaceY)
		{
			camY = leftSpaceY;
		}
		if(camY > heiMap - _screenHeight) // neu camY lon hon do cao cua map thi camY se bang toi da chieu cao map - chieu cao man hinh
		{
			camY = heiMap - _screenHeight;
		}
		if(camX < leftSpaceX)
		{
			camX = leftSpaceX;
		}
		if(camX > widMap - _screenWidth) // neu camX lon hon do rong cua map thi camX se bang toi da chieu rong map - chieu rong man hinh
		{
			camX = widMap - _screenWidth;
		}	
		}
	}

	// Moves the camera towards the goal by 1/2^factor of the remaining distance
	private void slideToGoal(int factor)
	{
		// The shift rounds toward negative infinity. With factor 2, camX 103 and goal 100 give a
		// step of 0, so the camera stops short. From below, camX 97 still steps by 1 each frame
		// until it reaches 100.
		if (camX != goalX)
		{
			deltaX = camX - goalX;
			camX -= deltaX >> factor;
		}
		if (camY != goalY)
		{
			deltaY = camY - goalY;
			camY -= deltaY >> factor;
		}
	}

	public static void applyCamera(Graphics2 g)
	{
		g.translate(-camX, -camY);
	}
}
