/*
 * Tracks a falling object against TrainingScene's terrain, stepped by update. When finished is
 * set, update shakes the camera, spawns seven statImage objects at spread points and removes the
 * object from TrainingScene.timeBombs. landing starts a single ground probe. falling adds a
 * growing increment to speedY each tick until the terrain is solid.
 */
package tab_7;

import javax.microedition.lcdui.Image;

public final class Effect {
	public int y;
	public int x;
	public int speedY;
	public int life;
	public static Image image;
	public boolean finished;
	private int fallTicks;
	private boolean falling;
	public byte kind;
	public boolean landing;

	public Effect(int x, int y, int speedY, int life) {
		this.x = x;
		this.y = y;
		this.speedY = speedY;
		this.life = life;
		// The statImage created here is not kept by this object.
		new statImage(y, speedY, (byte) 1);
		if (image == null) {
			image = GameCore.tryLoadImage("/eff/thuocno.png");
		}
	}

	public final void update() {
		if (this.finished) {
			Camera.shakeMode = 2;
			int[][] points = TrainingScene.spreadPoints(this.y, this.speedY, 7);
			for (int i = 0; i < 7; i++) {
				new statImage(points[0][i], points[1][i],
						(byte) 7);
			}
			// Removal does not return, so the landing and falling checks still run in this tick.
			TrainingScene.timeBombs.removeElement(this);
		}
		if (this.landing) {
			// The probe checks 14 cells, from y-7 to y+6, at the current speedY. Falling starts
			// only if none of them is solid.
			this.falling = true;
			for (int i = 0; i < 14; i++) {
				if (TrainingScene.terrain.isSolid(this.y - 7 + i,
						this.speedY)) {
					this.falling = false;
					this.fallTicks = 0;
					break;
				}
			}
			this.landing = false;
		}
		if (this.falling) {
			int oldY = this.y;
			int oldSpeedY = this.speedY;
			// fallTicks grows by one per tick, so speedY grows by 1, then 2, then 3, and so on.
			// After three ticks it has grown by 6.
			this.fallTicks++;
			this.speedY += this.fallTicks;
			for (int i = 0; i < 14; i++) {
				if (TrainingScene.terrain.isSolid(this.y - 7 + i,
						this.speedY)) {
					this.falling = false;
					this.fallTicks = 0;
					int[] contact;
					// On contact, findContact gets both the old and the new position. A non-null
					// result replaces speedY with its second value, and falling stops either way.
					if ((contact = Images.findContact(oldY, oldSpeedY, this.y,
							this.speedY)) != null) {
						this.speedY = contact[1];
					}
					return;
				}
			}
		}
	}

}
