/*
 * Keeps the view's top-left scroll position in the static cameraX and cameraY fields, which
 * applyTranslation uses to shift drawing. The follow and lookAt setters choose a mode and what to
 * track. Once per frame, update() eases the position toward a target chosen by that mode, adds any
 * shake, and clamps the result to the map. While the game is not paused, mode 9 blocks every
 * setter, so the view keeps taking only manual offsets.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class Camera {
	/**
	 * Chooses the rule update() uses: 0 and 9 apply manual offsets, 1 follows a player slot, 2 and
	 * 6 to 8 follow an actor, 3 follows the hero, and 4 and 5 hold a fixed point.
	 */
	public static byte mode;
	/**
	 * 0 means no shake, 1 a small jitter, 2 a large jitter, and 3 and 4 a fading vertical shake;
	 * update() sets it back to 0 when the shake ends.
	 */
	public static int shakeMode = 0;
	public static int cameraX = 0;
	public static int cameraY = 0;
	private int followIndex;
	private Images followActor;
	private int shakeTick = 0;
	private int diffX;
	private int diffY;
	/**
	 * Manual scroll offsets for modes 0 and 9; each is added once and then cleared, so a value
	 * moves the view a single time.
	 */
	public static int pendingDx;
	public static int pendingDy;
	private int targetX;
	private int targetY;
	private int fixedX;
	private int fixedY;
	/**
	 * Pixel size of the mode 3 and 4 shake; it drops by one every other tick and is restored to 20
	 * when the shake ends.
	 */
	private int shakeAmplitude = 20;

	public Camera() {
		super();
		Camera.shakeMode = 0;
	}

	public final void followIndexTo(int index) {
		Camera.mode = 1;
		this.followIndex = index;
	}

	public final void followActor(Images actor) {
		if (!GameCore.gameState.paused) {
			if (Camera.mode == 9) {
				return;
			}
		}
		Camera.mode = 2;
		this.followActor = actor;
	}

	public final void followActorSlow(Images actor) {
		if (!GameCore.gameState.paused) {
			if (Camera.mode == 9) {
				return;
			}
		}
		Camera.mode = 7;
		this.followActor = actor;
	}

	public final void followActorFast(Images actor) {
		if (!GameCore.gameState.paused) {
			if (Camera.mode == 9) {
				return;
			}
		}
		Camera.mode = 6;
		this.followActor = actor;
	}

	public final void followActorNear(Images actor) {
		if (!GameCore.gameState.paused) {
			if (Camera.mode == 9) {
				return;
			}
		}
		Camera.mode = 8;
		this.followActor = actor;
	}

	/**
	 * Stores the top-left corner that centres (x, y) on screen, e.g. x 300 on a 240-wide screen
	 * gives fixedX 180.
	 */
	public final void lookAt(int x, int y) {
		if (!GameCore.gameState.paused) {
			if (Camera.mode == 9) {
				return;
			}
		}
		Camera.mode = 4;
		this.fixedX = x - BaseScreen.screenWidth / 2;
		this.fixedY = y - BaseScreen.screenHeight / 2;
	}

	public final void update() {
		// While a chat message is showing, nothing moves: no easing, no shake and no clamping.
		if (!TrainingScene.chatMessage.equals("")) {
			return;
		}

		// A mode that sets only one axis eases the other toward 0, e.g. mode 1 with facing neither
		// 0 nor 2 pulls X toward 0.
		this.targetX = 0;
		this.targetY = 0;
		switch (Camera.mode) {
		case 0:
		case 9: {
			Camera.cameraX += Camera.pendingDx;
			if (Camera.pendingDx != 0) {
				Camera.pendingDx = 0;
			}
			Camera.cameraY += Camera.pendingDy;
			if (Camera.pendingDy != 0) {
				Camera.pendingDy = 0;
			}
			break;
		}
		case 1: {
			if (PlayerManager.players[this.followIndex] == null) {
				break;
			}
			// Leads the view 40 pixels in front of the player: facing 2 aims to the player's left,
			// facing 0 to the right, and the view sits 12 pixels above centre.
			if (PlayerManager.players[this.followIndex].facing == 2) {
				this.targetX = PlayerManager.players[this.followIndex].x
						- 40 - BaseScreen.screenWidth / 2;
			} else if (PlayerManager.players[this.followIndex].facing == 0) {
				this.targetX = PlayerManager.players[this.followIndex].x
						+ 40 - BaseScreen.screenWidth / 2;
			}
			this.targetY = PlayerManager.players[this.followIndex].y
					- BaseScreen.screenHeight / 2 - 12;
			this.easeToTarget(3);
			break;
		}
		case 2: {
			// An actor of kind 37 above y -50 leaves the camera still; otherwise kind 37 is
			// tracked with shift 1, halving the gap each frame, and other kinds with shift 2.
			if (this.followActor.kind == 37) {
				if (this.followActor.ys[this.followActor.index] <= -50) {
					break;
				}
			}
			this.targetX = this.followActor.xs[this.followActor.index] - BaseScreen.screenWidth / 2;
			this.targetY = this.followActor.ys[this.followActor.index] - BaseScreen.screenHeight / 2;
			if (this.followActor.kind != 37) {
				this.easeToTarget(2);
				break;
			}
			this.easeToTarget(1);
			break;
		}
		case 3: {
			this.targetX = Hero.heroX - BaseScreen.screenWidth / 4;
			this.targetY = Hero.heroY - BaseScreen.screenHeight / 2;
			this.easeToTarget(2);
			break;
		}
		case 4: {
			this.targetX = this.fixedX;
			this.targetY = this.fixedY;
			this.easeToTarget(2);
			break;
		}
		case 5: {
			this.targetX = this.fixedX;
			this.targetY = this.fixedY;
			this.easeToTarget(3);
			break;
		}
		case 6: {
			// Puts the actor a third of the way down the screen rather than at the centre.
			this.targetX = this.followActor.xs[this.followActor.index] - BaseScreen.screenWidth / 2;
			this.targetY = this.followActor.ys[this.followActor.index] - BaseScreen.screenHeight / 3;
			this.easeToTarget(1);
			break;
		}
		case 7: {
			this.targetX = this.followActor.xs[this.followActor.index] - BaseScreen.screenWidth / 2;
			this.targetY = this.followActor.ys[this.followActor.index] - BaseScreen.screenHeight / 3;
			this.easeToTarget(1);
			break;
		}
		case 8: {
			// Follows the current player horizontally but the actor vertically.
			this.targetX = PlayerManager.getCurrentPlayer().x - BaseScreen.screenWidth / 2;
			this.targetY = this.followActor.ys[this.followActor.index] - BaseScreen.screenHeight / 2;
			this.easeToTarget(2);
		}
		}
		// Shake offsets are added after easing, so the next frame's easing pulls the view back
		// toward its target.
		if (Camera.shakeMode != 0) {
			if (Camera.shakeMode == 1) {
				Camera.cameraX += MathUtil.nextRange(-5, 5);
				Camera.cameraY += MathUtil.nextRange(-5, 5);
			} else {
				if (Camera.shakeMode == 2) {
					Camera.cameraX += MathUtil.nextRange(-20, 20);
					Camera.cameraY += MathUtil.nextRange(-20, 20);
				} else if (Camera.shakeMode == 3 || Camera.shakeMode == 4) {
					// vertical shake that fades out over time
					if (GameCore.frameCount % 3 == 0) {
						Camera.cameraY += this.shakeAmplitude;
					} else {
						Camera.cameraY -= this.shakeAmplitude;
					}
					// This runs before shakeTick is incremented, so the amplitude drops on ticks
					// 0, 2, 4 and so on: a mode 3 shake without doubling lasts 11 frames and ends
					// at 14 before it is reset.
					if (this.shakeTick % 2 == 0) {
						--this.shakeAmplitude;
					}
					if (this.shakeAmplitude < 0) {
						this.shakeAmplitude = 0;
					}
				}
			}
			++this.shakeTick;
			// The limit is 5 ticks for modes 1 and 2, 10 for mode 3 and 30 for mode 4, doubled
			// when isAdvancedUnlocked(). Mode 1 therefore shakes for 6 frames and resets when the
			// tick reaches 6.
			if (this.shakeTick > ((Camera.shakeMode != 3)
					&& (Camera.shakeMode != 4) ? 5
					: ((Camera.shakeMode != 4) ? 10 : 30)) * (BaseScreen.isAdvancedUnlocked() ? 2 : 1)) {
				this.shakeAmplitude = 20;
				Camera.shakeMode = 0;
				this.shakeTick = 0;
			}
		}
		// Clamps Y to between -1000 and mapHeight minus the screen height, and X to between 0 and
		// mapWidth minus the screen width. The upper bounds are checked last, so on a map smaller
		// than the screen they win. Mode 5 skips clamping.
		if (Camera.mode != 5) {
			int width = MapLoader.mapWidth;
			int height = MapLoader.mapHeight;
			int minY = -1000;
			int maxX = width;
			int minX = 0;
			if (Camera.cameraY < minY) {
				Camera.cameraY = -1000;
			}
			if (Camera.cameraY > height - BaseScreen.screenHeight) {
				Camera.cameraY = height - BaseScreen.screenHeight;
			}
			if (Camera.cameraX < minX) {
				Camera.cameraX = 0;
			}
			if (Camera.cameraX > maxX - BaseScreen.screenWidth) {
				Camera.cameraX = maxX - BaseScreen.screenWidth;
			}
		}
	}

	/**
	 * Moves each axis by its gap shifted right by shift, so a larger shift eases more slowly:
	 * cameraX 100, target 20 and shift 2 give a step of 20, landing on 80. The arithmetic shift
	 * rounds down, so a gap of 3 with shift 2 stays put while a gap of -3 still moves one pixel.
	 */
	private void easeToTarget(int shift) {
		if (Camera.cameraX != this.targetX) {
			this.diffX = Camera.cameraX - this.targetX;
			Camera.cameraX -= this.diffX >> shift;
		}
		if (Camera.cameraY != this.targetY) {
			this.diffY = Camera.cameraY - this.targetY;
			Camera.cameraY -= this.diffY >> shift;
		}
	}

	/**
	 * Offsets all later drawing on g so that world coordinates land relative to the view.
	 */
	public static void applyTranslation(ScaledGraphics g) {
		g.translate(-Camera.cameraX, -Camera.cameraY);
	}
}
