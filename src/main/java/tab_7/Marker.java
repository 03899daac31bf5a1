/*
 * Moves a marker sprite horizontally and draws it. It has two set-ups: the (byte, byte)
 * constructor makes a state 1 marker 59 wide moving 10 pixels per frame, and the (byte, int)
 * constructor makes a state 0 marker hanging from a Track rope that runs from 108 pixels above y
 * down to y, at the selected player's x. Each frame update() moves x by speed in the facing
 * direction, and in state 0 it also pulls the rope's lower end up. render() draws the parts for
 * the current state. Neither constructor sets x or y, so they start at 0.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.coreLG.GameCore;

public final class Marker {
	public int x;
	public int y;
	public int width;
	private int height;
	private int halfWidth;
	private int halfHeight;
	public int speed;
	public static Image base;
	public static Image eyeOpen;
	public static Image eyeClosed;
	public static Image brow;
	public static Image lowBase;
	public static Image lowEye;
	public static Image hitFrame;
	/**
	 * While positive, update() only counts it down and nothing moves.
	 */
	private int waitTicks;
	private Track track;
	int state;
	int frame;
	private int frameCount;
	/**
	 * 2 moves right and draws mirrored, since 2 is the mirror transform in drawRegion; any other
	 * value moves left and draws unflipped.
	 */
	int facing;
	int anim;

	static {
		try {
			Marker.base = GameCore.loadImage("/mb/mb00.png");
			Marker.eyeOpen = GameCore.loadImage("/mb/mb01.png");
			Marker.eyeClosed = GameCore.loadImage("/mb/mb02.png");
			Marker.brow = GameCore.loadImage("/mb/mb03.png");
			Marker.lowBase = GameCore.loadImage("/mb/mb10.png");
			Marker.lowEye = GameCore.loadImage("/mb/mb11.png");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Marker(byte kind, byte variant) {
		super();
		this.state = 1;
		this.facing = 0;
		this.frameCount = 1;
		this.frameCount = 2;
		this.width = 59;
		this.height = 47;
		this.speed = 10;
		this.halfWidth = this.width >> 1;
		this.halfHeight = this.height >> 1;
	}

	public Marker(byte kind, int y) {
		super();
		this.state = 0;
		this.facing = 0;
		this.frameCount = 1;
		switch (this.state) {
		case 0:
			this.frameCount = 2;
			this.width = 64;
			this.height = 48;
			this.speed = 1;
			break;
		}

		this.track = new Track(this, PlayerManager.getSelectedPlayer().x,
				y - 108, PlayerManager.getSelectedPlayer().x, y);
		this.halfWidth = this.width >> 1;
		this.halfHeight = this.height >> 1;
	}

	public final void update() {
		if (this.waitTicks > 0) {
			--this.waitTicks;
			return;
		}

		switch (this.state) {
		case 0: {
			// Keeps the rope attached 30 pixels right of the marker's x.
			this.track.position = this.x + 30;
			if (!GameCore.gameState.paused) {
				// Raises the rope end 5 pixels per unpaused frame; once the next step would pass
				// minPosition it snaps there and speed becomes 3. E.g. min 100 and target 108 go
				// to 103, then snap to 100.
				if (this.track.targetPosition - 5 < this.track.minPosition) {
					this.track.targetPosition = this.track.minPosition;
					this.speed = 3;
					if (Camera.mode != 0) {
						if (Camera.mode != 9) {
							if (this.speed == 0) {
								TrainingScene.camera
										.followIndexTo(PlayerManager.currentTurn);
							}
						}
					}
				} else {
					this.track.targetPosition -= 5;
				}
			}

			if (this.facing == 2) {
				this.x += this.speed;
			} else {
				this.x -= this.speed;
			}
			break;
		}
		default: {
			if (this.facing == 2) {
				this.x += this.speed;
			} else {
				this.x -= this.speed;
			}
		}
		}
		if (this.state == 2) {
			++this.anim;
			if (this.anim > 8) {
				this.anim = 0;
			}
		}
		// With frameCount 2, frame alternates 0 and 1 each frame, switching between the open and
		// closed eye images.
		if (this.frameCount != 1) {
			++this.frame;
			if (this.frame > this.frameCount - 1) {
				this.frame = 0;
			}
		}
	}

	public final void render(ScaledGraphics g) {
		switch (this.state) {
		case 0: {
			if (this.track.minPosition != this.track.targetPosition) {
				// The rope is drawn as whole 20-pixel segments and then a 1-pixel-wide strip for
				// the remainder. E.g. length 47 gives segments at min and min+20 and a 7-pixel
				// strip at min+40.
				int length = this.track.targetPosition - this.track.minPosition;
				int drawY = this.track.minPosition;
				// draw the rope in 20px segments, then the remainder
				if (length >= 20) {
					int segment;
					for (segment = 0; segment < length / 20; ++segment) {
						g.drawImage(TrainingScene.dayThungImage,
								this.track.position, drawY, 0);
						drawY += 20;
					}
				}

				g.drawRegion(TrainingScene.dayThungImage, 0, 0, 1, length % 20, 0,
						this.track.position, drawY, 0);
			}

			// When mirrored, each part is shifted so its right edge lines up with x plus width,
			// keeping the sprite in the same box.
			g.drawRegion(Marker.base, 0, 0, 43, 48, this.facing,
					(this.facing == 0) ? this.x : this.x + this.width - 43,
					this.y, 0);
			g.drawRegion(this.frame == 0 ? Marker.eyeOpen : Marker.eyeClosed,
					0, 0, 32, 31, this.facing,
					(this.facing == 0) ? this.x + 32 : this.x, this.y + 1, 0);
			g.drawRegion(Marker.brow, 0, 0, 64, 15,
					(this.frame == 0) ? 0 : 2,
					(this.facing == 0) ? this.x - 5 : this.x + this.width - 59,
					this.y - 4, 0);
			break;
		}
		case 1: {
			g.drawRegion(Marker.lowBase, 0, 0, 59, 47, this.facing, this.x,
					this.y, 0);
			g.drawRegion(Marker.lowEye, 0, 0, 15, 32,
					(this.frame == 0) ? 0 : 2,
					(this.facing == 0) ? this.x - 3 : this.x + this.width + 3
							- 15, this.y + 11, 0);
			break;
		}
		case 2: {
			g.drawRegion(Marker.hitFrame, 0, 0, 64, 48, this.facing,
					(this.facing == 0) ? this.x : this.x + this.width - 64,
					this.y, 0);
			((SpriteSheet) null).drawFrame(this.anim >> 1,
					(this.facing == 0) ? this.x + 63 : this.x + this.width - 63,
					this.y + 23, this.facing, (this.facing == 0) ? 6 : 10, g,
					false);
			break;
		}
		}
	}
}
