/*
 * Runs a turn countdown that loses one second per wall-clock second while running and the training
 * screen is not suspended, and draws it on the HUD. start loads the value given to
 * setPendingSeconds, and tick must be called repeatedly to advance it. pause stops it only on the
 * local player's turn, after disabling that player's movement and flushing achievements.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class CountdownTimer {
	private boolean running;
	public int seconds;
	private long now;
	private long lastTick;
	private int pendingSeconds;

	public CountdownTimer() {
		this.running = true;
		this.lastTick = this.now = System.currentTimeMillis();
	}

	public final void setPendingSeconds(byte pending) {
		this.pendingSeconds = pending;
	}

	/**
	 * lastTick is not reset here, so if more than a second has passed since the last advance, the
	 * next tick decrements at once.
	 */
	public final void start() {
		this.seconds = this.pendingSeconds;
		(new StringBuffer("second= ")).append(this.seconds);
		MathUtil.noOp();
		this.running = true;
	}

	public final void pause() {
		PlayerManager world = TrainingScreen.world;
		if(PlayerManager.isLocalTurn()) {
			PlayerManager.getLocalPlayer().canMove = false;
			Achievements.getInstance().flush();
			this.running = false;
		}

	}

	public final void tick() {
		if(this.running && !TrainingScreen.suspended) {
			this.now = System.currentTimeMillis();
			if(this.now - this.lastTick < 1000L) {
				return;
			}

			--this.seconds;
			if(this.seconds <= -10 && this.seconds % 10 == 0) {
				--this.seconds;
				if(this.seconds < 0) {
					this.seconds = 0;
				}

				GameOver.onTimeout();
			}

			if(this.seconds < 0) {
				this.seconds = 0;
			}

			// While seconds is zero and the scroll target equals the view state, lastTick is not
			// advanced. Every later call therefore re-enters this branch and clears the current
			// player's pending item, instead of waiting another second.
			if(GameCanvas.scrollTarget == GameCanvas.viewState && this.seconds == 0) {
				if(PlayerManager.getCurrentPlayer() != null && PlayerManager.getCurrentPlayer().pendingItem != -1) {
					PlayerManager.getCurrentPlayer().pendingItem = -1;
				}

				return;
			}

			this.lastTick = this.now;
		}

	}

	public final void paint(Graphics2 g) {
		boolean hudVisible = GameCanvas.hudVisible;
		PlayerManager world;
		if(this.running && GameCanvas.scrollTarget == GameCanvas.viewState) {
			if(this.seconds <= 10) {
				world = TrainingScreen.world;
				if(PlayerManager.isLocalTurn()) {
					// blink the last seconds of the local player's turn
					if(GameCanvas.blinkTick % 10 > 5) {
						Fonts.bigText.drawText(g, Integer.toString(this.seconds), Camera.cameraX + GameCanvas.margin, Camera.cameraY + 40, 2, Fonts.labelFont);
					}
					return;
				}
			}

			Fonts.smallText.drawText(g, Integer.toString(this.seconds), Camera.cameraX + GameCanvas.margin, Camera.cameraY + 40, 2, Fonts.labelFont);
		}

	}

	public final void stop() {
		this.running = false;
	}
}
