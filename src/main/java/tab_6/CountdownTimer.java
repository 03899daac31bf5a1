/*
 * Counts whole seconds down from a preset value and draws the number on screen. setPendingSeconds
 * stores a value that start copies into seconds, and each tick call then takes off one second per
 * 1000 ms of wall-clock time while running; pause always halts it, stop only when a character is
 * active.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public final class CountdownTimer {
	private boolean running = true;
	private long lastTick;
	private long now;

	public CountdownTimer() {
		this.lastTick = now = System.currentTimeMillis();
	}

	private int pendingSeconds;
	public int seconds;

	/**
	 * Has no effect on a running count until start is called again.
	 */
	public final void setPendingSeconds(byte second) {
		this.pendingSeconds = second;
	}

	public final void start() {
		this.seconds = this.pendingSeconds;
		new StringBuffer("second= ").append(this.seconds);
		MathUtil.clearState();
		this.running = true;
	}

	public final void stop() {
		if (CharacterManager.isActive()) {
			CharacterManager.active().ready = false;
			EffectLoader.getInstance().stop();
			this.running = false;
		}
	}

	public final void tick() {
		if (running && TrainingScene.clearUnitsFlag == false) {
			now = System.currentTimeMillis();
			// lastTick moves only when a second is consumed, so calls in between change nothing.
			if (now - lastTick >= 1000L) {
				--seconds;
				// The else path runs only when the new value is -10, -20 and so on, which a
				// negative start such as -9 can reach.
				if (seconds > -10 || seconds % 10 != 0) {
					if (seconds < 0) {
						seconds = 0;
					}
					// At zero with scrollTarget equal to viewState, lastTick is not advanced, so
					// every later tick re-enters here and keeps isPlayerView at -1.
					if (ImageLoader.scrollTarget == ImageLoader.viewState
							&& seconds == 0) {
						if (CharacterManager.getActive() != null
								&& CharacterManager.getActive().isPlayerView != -1) {
							CharacterManager.getActive().isPlayerView = -1;
						}
					} else
						lastTick = now;
				} else {
					--seconds;
					if (seconds < 0) {
						seconds = 0;
					}
					TimeoutNotifier.notifyTimeout();
					if (this.seconds < 0) {
						seconds = 0;
					}

					if (ImageLoader.scrollTarget == ImageLoader.viewState
							&& seconds == 0) {
						if (CharacterManager.getActive() != null
								&& CharacterManager.getActive().isPlayerView != -1) {
							CharacterManager.getActive().isPlayerView = -1;
						}
						return;
					}
					lastTick = now;
				}
			}
		}
	}

	public final void draw(Graphics2 g) {
		if ((running)
				&& (ImageLoader.scrollTarget == ImageLoader.viewState)) {
			if (seconds <= 10 && CharacterManager.isActive()) {
				// the last ten seconds blink
				if ((ImageLoader.rowOffset % 10 > 5)) {
					TextUtil.smallText.drawWithFont(g, Integer.toString(seconds),
							Camera.cameraX + ImageLoader.margin, Camera.cameraY + 40,
							2, TextUtil.font);
				}
				return;
			}
			TextUtil.normalText.drawWithFont(g, Integer.toString(seconds),
					Camera.cameraX + ImageLoader.margin, Camera.cameraY + 40,
					2, TextUtil.font);
		}
	}

	public final void pause() {
		this.running = false;
	}
}
