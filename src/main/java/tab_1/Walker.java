/*
 * Moves and draws an object of one of three kinds, as the draw cases show: kind 1 has a single
 * body, kind 0 a body with a vertical bar, and kind 2 a frame with an animation. update runs once
 * per tick. It shifts x by step toward the facing direction and cycles variant, which draw uses to
 * swap or mirror parts. For kind 0 it also shrinks the bar held in a Bar. The six body images are
 * loaded once for all instances.
 */
package tab_1;

import javax.microedition.lcdui.game.Sprite;

import tab_1.coreLG.Game;

public final class Walker {

	public int x;
	public int y;
	public int width;
	private int height;
	private int halfWidth;
	private int halfHeight;
	public int step;
	public static javax.microedition.lcdui.Image imgBodyA;
	public static javax.microedition.lcdui.Image imgBodyB;
	public static javax.microedition.lcdui.Image imgTopA;
	public static javax.microedition.lcdui.Image imgTopB;
	public static javax.microedition.lcdui.Image imgSideA;
	public static javax.microedition.lcdui.Image imgSideB;
	public static javax.microedition.lcdui.Image imgFrame;
	private int cooldown;
	private Bar hpBar;
	int kind;
	int variant;
	private int frameCount;
	int facing;
	int animFrame;

	static{

		try{
			imgBodyA = Game.loadImage("/mb/mb00.png");
			imgBodyB = Game.loadImage("/mb/mb01.png");
			imgTopA = Game.loadImage("/mb/mb02.png");
			imgTopB = Game.loadImage("/mb/mb03.png");
			imgSideA = Game.loadImage("/mb/mb10.png");
			imgSideB = Game.loadImage("/mb/mb11.png");
	
		} catch (Exception e) {
              e.printStackTrace();
        }
   	}

	/**
	 * Builds kind 1, a 59 by 47 body with two alternating frames and a step of 10 pixels per
	 * update.
	 */
	public Walker(byte kind, byte startX){
		this.kind = 1;
		facing = 0;
		frameCount = 1;
		frameCount = 2;
		width = 59;
		height = 47;
		step = 10;
		halfWidth = width >> 1;
		halfHeight = height >> 1;
		
	}
	
	public Walker(byte kind, int var){
		this.kind = 0;
		facing = 0;
		frameCount = 1;
		switch(this.kind){
			case 0:
				frameCount = 2;
				width = 64;
				height = 48;
				step = 1;
			break;

			case 1:
			break;

			case 2:
			break;
		}
		
		// The bar starts 108 long, since min is var - 108 and current is var. target starts at the
		// local player's x until update sets it from this walker's x.
		hpBar = new Bar(this, PlayerManager.getLocalPlayer().posX, var - 108, PlayerManager.getLocalPlayer().posX, var);
		halfWidth = width >> 1;
		halfHeight = height >> 1;
	}

    public final void update() {
    	if (cooldown>0) {
        	cooldown--;
	        return;
    	}

	    switch(kind) {
        	case 0:
				hpBar.target = x + 30;
				if(!Game.playScreen.planeDropping){
	            	// The bar shrinks by 5 per update until less than 5 would remain, then snaps
	            	// to min and step becomes 3: current 112 with min 108 gives 108. This runs
	            	// only while no plane is dropping.
	            	if(hpBar.current-5 < hpBar.min){
    	            	hpBar.current = hpBar.min;
						step = 3;
						if(Camera.mode != Camera.MODE_MANUAL && Camera.mode != Camera.MODE_LOCKED && step == 0) TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
        	    	} else {
            	    	hpBar.current = hpBar.current-5;
                	}
				}
				// Facing 2 moves right. Passed to drawRegion, 2 is Sprite.TRANS_MIRROR, so the
				// image is mirrored too.
				if(facing == 2){
	            	x = x + step;
            	} else {
    	        	x = x - step;
                }
        	break;
			
			default:
				if(facing == 2){
	            	x = x + step;
            	} else {
    	        	x = x - step;
                }
            break;
        }

		if(kind == 2){
        	animFrame++;
			if(animFrame>8)
				animFrame = 0;
		}
	
		// variant cycles from 0 to frameCount - 1; with 2 frames it alternates between 0 and 1.
		if (frameCount == 1) 
			return;

		variant++;

		if (variant > frameCount-1) {
			variant = 0;
		}
	}

	public final void draw(ScaledGraphics g) {
		switch (kind) {
			case 1:
                    g.drawRegion(imgSideA, 0, 0, 59, 47, facing, x, y, 0);
                    g.drawRegion(imgSideB, 0, 0, 15, 32, variant == 0 ? 0 : Sprite.TRANS_MIRROR, facing == 0 ? x - 3 : x + width + 3 - 15, y + 11, 0);
   			break;

			case 0:
				// A bar 108 long draws 5 full 20 pixel images down from min, then a strip 1 pixel
				// wide and 8 rows high.
				if(hpBar.min != hpBar.current){
					// draw the bar as 20px pieces, then the remainder
					int length = hpBar.current - hpBar.min;
					int pieceY = hpBar.min;
					if (length >= 20) {
						for (int i = 0; i < length / 20; i++) {
							g.drawImage(TrainingScreen.barrelImage, hpBar.target, pieceY, 0);
							pieceY += 20;
						}
					}
					int rest = length % 20;
					g.drawRegion(TrainingScreen.barrelImage, 0, 0, 1, rest, 0, hpBar.target, pieceY, 0);
				}
                    g.drawRegion(imgBodyA, 0, 0, 43, 48, facing, facing == 0 ? x : x + width - 43, y, 0);
                    g.drawRegion(variant == 0 ? imgBodyB : imgTopA, 0, 0, 32, 31, facing, facing == 0 ? x + 32 : x, y + 1, 0);
                    g.drawRegion(imgTopB, 0, 0, 64, 15, variant == 0 ? 0 : Sprite.TRANS_MIRROR, facing == 0 ? x - 5 : x + width - 59, y - 4, 0);

			break;
			
			case 2:
                    g.drawRegion(imgFrame, 0, 0, 64, 48, facing, facing == 0 ? x : x + width - 64, y, 0);
                    ((SpriteSheet) null).drawFrame(animFrame >> 1, facing == 0 ? x + 63 : x + width - 63, y + 23, facing, facing == 0 ? 6 : 10, g, false);
			break;
		}
	}


}
