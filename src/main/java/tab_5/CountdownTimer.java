/*
 * Counts down a turn clock in whole seconds. setPendingSeconds stores a value that applyPending
 * later copies into seconds, and applyPending also restarts counting. tick is polled often and
 * decrements at most once per elapsed second while running and not paused. paint shows the number,
 * and pause or stop halt counting. Only the instance holds timing state; turn and view checks read
 * shared BattleScreen, PlayerManager and GameCanvas statics.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public final class CountdownTimer {
    private int pendingSeconds;
    public int seconds;
    private long lastTick;
    private long now;
    private boolean running = true;

    public CountdownTimer() {
        this.lastTick = this.now = System.currentTimeMillis();
    }

    /**
     * Only stores the value; seconds is unchanged until the next applyPending call.
     */
    public final void setPendingSeconds(byte b) {
        this.pendingSeconds = b;
    }

    public final void applyPending() {
        this.seconds = this.pendingSeconds;
        new StringBuffer("second= ").append(this.seconds);
        MathUtil.init();
        this.running = true;
    }

    /**
     * Does nothing unless it is the local player's turn; then it clears the active player's clock
     * flag, flushes queued actions and stops counting.
     */
    public final void pause() {
        PlayerManager battleField = BattleScreen.playerManager;
        if (PlayerManager.isLocalTurn()) {
            PlayerManager.activePlayer().clock = false;
            ActionManager.getInstance().flush();
            this.running = false;
        }
    }

    /**
     * Decrements only once at least 1000 ms have passed since lastTick, so a slow caller loses no
     * seconds but never counts more than one per call.
     */
    public final void tick() {
        if (!this.running || BattleScreen.paused) {
            return;
        }
        this.now = System.currentTimeMillis();
        if (this.now - this.lastTick >= 1000L) {
            this.seconds--;
            // Only reachable when seconds was already at or below -9, which needs a negative
            // pending value; e.g. -10 passes, becomes -11, is clamped to 0 and triggers
            // DeviceInfo.handleTimeout.
            if (this.seconds <= -10 && this.seconds % 10 == 0) {
                --this.seconds;
                if (this.seconds < 0) {
                    this.seconds = 0;
                }
                DeviceInfo.handleTimeout();
            }
            if (this.seconds < 0) {
                this.seconds = 0;
            }
            // At zero in the matching view state, the current player's isPlayerView is set to -1
            // and lastTick is not advanced, so each later call re-enters this branch.
            if (GameCanvas.scrollTarget == GameCanvas.viewState && this.seconds == 0) {
                if (PlayerManager.currentPlayerObj() != null && PlayerManager.currentPlayerObj().isPlayerView != -1) {
                    PlayerManager.currentPlayerObj().isPlayerView = -1;
                }
                return;
            }
            this.lastTick = this.now;
        }
    }

    /**
     * Draws only while running in the matching view state. In the last 10 seconds of the local
     * turn the bold number appears only when rowOffset % 10 is 6 to 9; otherwise textWrapper draws
     * it every frame.
     */
    public final void paint(Graphics2 g2) {
        boolean bl = GameCanvas.menuVisible;
        if (this.running && GameCanvas.scrollTarget == GameCanvas.viewState) {
            if (this.seconds <= 10) {
                PlayerManager battleField = BattleScreen.playerManager;
                if (PlayerManager.isLocalTurn()) {
                    // blink the last seconds of the local player's turn
                    if (GameCanvas.rowOffset % 10 > 5) {
                        Fonts.boldFont.drawText(g2, Integer.toString(this.seconds), Camera.cameraX + GameCanvas.edgeMargin, Camera.cameraY + 40, 2, Fonts.plainFont);
                    }
                    return;
                }
            }
            Fonts.textWrapper.drawText(g2, Integer.toString(this.seconds), Camera.cameraX + GameCanvas.edgeMargin, Camera.cameraY + 40, 2, Fonts.plainFont);
            return;
        }
    }

    public final void stop() {
        this.running = false;
    }

}
