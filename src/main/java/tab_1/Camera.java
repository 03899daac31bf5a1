/*
 * Keeps one shared view position in static camX and camY and moves it once per update call. The
 * follow and anchor methods only pick a mode and a target. update then works out a wanted top-left
 * corner for that mode, lets ease close part of the gap, adds any shake, and clamps the result to
 * the MapManager map size. apply shifts a graphics context by the negated position so that world
 * coordinates land on screen.
 */
package tab_1;

import tab_1.coreLG.Game;

public final class Camera {
	public static final byte MODE_MANUAL = 0;
	public static final byte MODE_TARGET_OBJECT = 1;
	public static final byte MODE_FOLLOW_ITEM = 2;
	public static final byte MODE_FOLLOW_FOCUS = 3;
	public static final byte MODE_SCROLL_TO_POINT = 4;
	public static final byte MODE_QUICK_SCROLL_TO_POINT = 5;
	public static final byte MODE_FOLLOW_NPC = 6;
	public static final byte MODE_FOLLOW_ACTOR = 7;
	public static final byte MODE_FOLLOW_ENEMY = 8;
	public static final byte MODE_LOCKED = 9;

	public static final int SHAKE_NONE = 0;
	public static final int SHAKE_SMALL = 1;
	public static final int SHAKE_LARGE = 2;
	public static final int SHAKE_SMALL_ONCE = 3;
	public static final int SHAKE_LARGE_ONCE = 4;

	public static byte mode;
	public static int shakeType = 0;
	public static int camX = 0;
	public static int camY = 0;
	private int targetIndex;
	private ImageCache target;
	private int shakeTick = 0;
	private int deltaX;
	private int deltaY;
	/**
	 * Offsets queued by other code. Only manual and locked modes use them, adding each one once
	 * and then zeroing it.
	 */
	public static int pendingX;
	public static int pendingY;
	private int targetX;
	private int targetY;
	private int anchorX;
	private int anchorY;
	private int shakeAmount = 20;

	public Camera() {
		shakeType = Camera.SHAKE_NONE;
	}

	public final void setTargetIndex(int agr3) {
		mode = Camera.MODE_TARGET_OBJECT;
		targetIndex = agr3;
	}

	/**
	 * In locked mode this call is ignored unless the play screen reports planeDropping. The other
	 * follow methods and anchorAt share this guard.
	 */
	public final void followItem(ImageCache agr1) {
		if (!Game.playScreen.planeDropping && mode == Camera.MODE_LOCKED) {
			return;
		} else {
			mode = Camera.MODE_FOLLOW_ITEM;
			target = agr1;
		}
	}
	
	public final void followActor(ImageCache agr1){
		if (!Game.playScreen.planeDropping && mode == Camera.MODE_LOCKED) {
			return;
		} else {
			mode = Camera.MODE_FOLLOW_ACTOR;
			target = agr1;
		}
	}
	
	public final void followNpc(ImageCache agr1){
		if (!Game.playScreen.planeDropping && mode == Camera.MODE_LOCKED) {
			return;
		} else {
			mode = Camera.MODE_FOLLOW_NPC;
			target = agr1;
		}
	}

	public final void followEnemy(ImageCache agr1){
		if (!Game.playScreen.planeDropping && mode == Camera.MODE_LOCKED) {
			return;
		} else {
			mode = Camera.MODE_FOLLOW_ENEMY;
			target = agr1;
		}
	}
	
	/**
	 * Stores the top-left corner that puts the given point at screen center; with a 240 pixel wide
	 * screen, x 500 gives anchorX 380.
	 */
	public final void anchorAt(int agr1, int agr2) {

		if (!Game.playScreen.planeDropping && mode == Camera.MODE_LOCKED) {
			return;
		} else {
			mode = Camera.MODE_SCROLL_TO_POINT;
			anchorX = agr1 - Popup.screenWidth / 2;
			anchorY = agr2 - Popup.screenHeight / 2;
		}
	}

	public final void update() {
		
		// The whole update, shake and clamp included, does nothing while TrainingScreen.resultText
		// is non-empty.
		if (!TrainingScreen.resultText.equals("")) return;
			
		targetX = 0;
		targetY = 0;

		switch (mode) {
			case MODE_MANUAL:
			case MODE_LOCKED:
				camX = camX + pendingX;
				if(pendingX != 0) pendingX = 0;
				camY = camY + pendingY;
				if(pendingY != 0) pendingY = 0;
			break;

			case MODE_TARGET_OBJECT:
				if(PlayerManager.players[targetIndex] != null){
					// Facing 2 leaves the player 40 pixels right of screen center and facing 0
					// leaves it 40 pixels left; any other facing keeps the targetX of 0 set above.
					if(PlayerManager.players[targetIndex].facing == 2){
						targetX = PlayerManager.players[targetIndex].posX - 40 - Popup.screenWidth / 2;
					} else if(PlayerManager.players[targetIndex].facing == 0){
						targetX = PlayerManager.players[targetIndex].posX + 40 - Popup.screenWidth / 2;
					}
					targetY = PlayerManager.players[targetIndex].posY - Popup.screenHeight / 2 - 12;
					ease(3);
				}
			break;
			
			case MODE_FOLLOW_ITEM:
				// While the item is in state 37 at y -50 or above, the camera holds its position
				// for this frame.
				if(target.state==37 && target.ys[target.index]<=-50)
					break;
				targetX = target.xs[target.index] - Popup.screenWidth / 2;
				targetY = target.ys[target.index] - Popup.screenHeight / 2;
				if(target.state != 37) {
					ease(2);
				} else {
					ease(1);
				}
			break;
			
			case MODE_FOLLOW_FOCUS:
				targetX = ShotControl.x - Popup.screenWidth / 4;
				targetY = ShotControl.y - Popup.screenHeight / 2;
				ease(2);
			break;
			
			case MODE_SCROLL_TO_POINT:
				targetX = anchorX;
				targetY = anchorY;
				ease(2);
			break;
			
			case MODE_QUICK_SCROLL_TO_POINT:
				targetX = anchorX;
				targetY = anchorY;
				ease(3);
			break;

			case MODE_FOLLOW_NPC:
				targetX = target.xs[target.index] - Popup.screenWidth / 2;
				targetY = target.ys[target.index] - Popup.screenHeight / 3;
				ease(1);
			break;

			case MODE_FOLLOW_ACTOR:
				targetX = target.xs[target.index] - Popup.screenWidth / 2;
				targetY = target.ys[target.index] - Popup.screenHeight / 3;
				ease(1);
			break;

            case MODE_FOLLOW_ENEMY:
                // Horizontal position tracks the current player while the vertical one tracks the
                // followed enemy.
                targetX = PlayerManager.getCurrentPlayer().posX - Popup.screenWidth / 2;
                targetY = target.ys[target.index] - Popup.screenHeight / 2;
			ease(2);
			break;
		}
		// The steady types add random jitter. The once types push y down on ticks divisible by 3
		// and up otherwise, by shakeAmount, which drops by 1 on every even shakeTick down to 0.
		if (shakeType != Camera.SHAKE_NONE) {
			if (shakeType == Camera.SHAKE_SMALL) {
            	camX = camX + MathUtil.randomRange(-5, 5);
            	camY = camY + MathUtil.randomRange(-5, 5);
           	} else if (shakeType == Camera.SHAKE_LARGE) {
            	camX = camX + MathUtil.randomRange(-20, 20);
				camY = camY + MathUtil.randomRange(-20, 20);
            } else if (shakeType == Camera.SHAKE_SMALL_ONCE || shakeType == Camera.SHAKE_LARGE_ONCE) {
            	if ((Game.tick % 3) == 0 ) 
            		camY += shakeAmount;
                else
                	camY -= shakeAmount;
                	
                if((shakeTick % 2) == 0) shakeAmount--;
                if(shakeAmount < 0) shakeAmount = 0;
           	}

	        shakeTick++;

	        // Shake length in ticks is 30 for large-once, 10 for small-once and 5 for the others,
	        // doubled when Popup.isAdvanced. Large-once in advanced mode stops once shakeTick
	        // passes 60, and the stop restores shakeAmount to 20.
	        if (shakeTick > (shakeType == Camera.SHAKE_SMALL_ONCE || shakeType == Camera.SHAKE_LARGE_ONCE ? (shakeType == Camera.SHAKE_LARGE_ONCE ? 30 : 10) : 5) * (Popup.isAdvanced() ? 2 : 1)) {
    	        shakeAmount = 20;
        	    shakeType = Camera.SHAKE_NONE;
        	    shakeTick = 0;
			}
		}

    	// Quick scroll skips this clamp. Otherwise y stays between -1000 and mapHeight minus
    	// screen height, and x between 0 and mapWidth minus screen width. The upper check runs
    	// last, so a map 200 wide on a 240 wide screen gives camX -40.
    	if (mode != Camera.MODE_QUICK_SCROLL_TO_POINT) {
        	int mw = MapManager.mapWidth;
	        int mh = MapManager.mapHeight;
    	    int topLimit = -1000;
			int bottomLimit = mh;

        	if (camY<topLimit) camY = topLimit;
	        if (camY>(bottomLimit - Popup.screenHeight)) camY = bottomLimit - Popup.screenHeight;
        
    	    if (camX<0) camX = 0;
        	if (camX>(mw - Popup.screenWidth)) camX = mw - Popup.screenWidth;
    	}

	}

	/**
	 * Moves each axis by its gap shifted right by the given amount, so higher values move slower:
	 * camX 100 toward 20 with shift 2 moves by 20 to 80. The shift floors, so a positive gap below
	 * 2 to that power gives no step while a negative one still moves by 1.
	 */
	private void ease(int agr1) {
		if (camX != targetX) {
        	deltaX = camX - targetX;
	        camX -= deltaX >> agr1;
    	}
       	if (camY != targetY) {
        	deltaY = camY - targetY;
	        camY -= deltaY >> agr1;
    	}
	}

    public static void apply(ScaledGraphics g) {
        g.translate(-camX, -camY);
    }
}
