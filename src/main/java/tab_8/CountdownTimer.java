/*
 * Runs a turn clock in whole seconds. setSeconds stages a start value, and start copies it into
 * seconds and resumes the clock. tick removes one second each time at least a second of wall time
 * has passed. draw shows the number near the camera's top-left corner. The running flag is shared
 * with pause and stop, and tick also does nothing while TrainingScreen.paused is set.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class CountdownTimer {
    private boolean running;
    private long now;
    public int seconds;
    private long lastTick;
    private int pendingSeconds;

    public CountdownTimer() {
        this.running = true;
        this.lastTick = (this.now = System.currentTimeMillis());
    }

    /**
     * The value is only staged here; the visible count changes when start is called.
     */
    public final void setSeconds(final byte startSecond) {
        this.pendingSeconds = startSecond;
    }

    public final void start() {
        this.seconds = this.pendingSeconds;
        new StringBuffer("second= ").append(this.seconds);
        MathUtil.clearCache();
        this.running = true;
    }

    /**
     * This does nothing unless it is the local turn, so on the other side's turn the clock keeps
     * counting.
     */
    public final void pause() {
        if (TrainingScreen.battleField.isLocalTurn()) {
            TrainingScreen.battleField.getActivePlayer().animating = false;
            Connection2.getInstance().flush();
            this.running = false;
        }
    }

    public final void tick() {
        if (this.running && !TrainingScreen.paused) {
            this.now = System.currentTimeMillis();
            // At most one second is removed per call, and lastTick then jumps to now, so any delay
            // beyond one second is dropped rather than caught up.
            if (this.now - this.lastTick >= 1000L) {
                this.seconds--;
                // Example: with seconds at -10 after the decrement, it becomes -11, is clamped to
                // 0, and onTimeout fires.
                if (this.seconds <= -10 && this.seconds % 10 == 0) {
                    this.seconds--;
                    if (this.seconds < 0) {
                        this.seconds = 0;
                    }
                    GraphicsConfig.onTimeout();
                }
                if (this.seconds < 0) {
                    this.seconds = 0;
                }
                // At zero, with the view on target, the method returns before lastTick is updated.
                // Every later call therefore re-enters here at once: 0 becomes -1 and is clamped
                // back to 0. The player's isPlayerView is also forced to -1.
                if (GameCore.scrollTarget == GameCore.viewState && this.seconds == 0) {
                    if (PlayerManager.getCurrentPlayer() != null
                            && PlayerManager.getCurrentPlayer().isPlayerView != -1) {
                        PlayerManager.getCurrentPlayer().isPlayerView = -1;
                    }
                    return;
                }
                this.lastTick = this.now;
            }
        }
    }

    public final void draw(final Graphics2 graphics2) {
        final boolean showTimer = GameCore.showTimer;
        if (this.running && GameCore.scrollTarget == GameCore.viewState) {
            // In the last ten seconds of a local turn, the number uses the outline style and
            // blinks. It is drawn only when blinkCounter % 10 is 6 to 9, which is four frames out
            // of ten.
            if (this.seconds <= 10 && TrainingScreen.battleField.isLocalTurn()) {
                if (GameCore.blinkCounter % 10 > 5) {
                    TextUtil.outline.draw(graphics2, Integer.toString(this.seconds), Camera.camX
                            + GameCore.margin, Camera.camY + 40, 2, TextUtil.font);
                }
            } else {
                TextUtil.TextWrapper.draw(graphics2, Integer.toString(this.seconds), Camera.camX
                        + GameCore.margin, Camera.camY + 40, 2, TextUtil.font);
            }
        }
    }

    public final void stop() {
        this.running = false;
    }
}
