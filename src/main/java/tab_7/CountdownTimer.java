/*
 * Counts a turn timer down in whole seconds of wall-clock time and draws the remaining count. The
 * constructor starts it running with seconds at 0. setStartSeconds followed by restart loads the
 * count, and stop or pause freeze it. tick may be polled often, because it steps at most once per
 * 1000 ms since lastTick. State in TrainingScene and GameCore decides when it counts and what
 * happens at zero.
 */
package tab_7;

import tab_7.coreLG.GameCore;

public final class CountdownTimer {

    private boolean running;
    private int startSeconds;
    public int seconds;
    private long lastTick;
    private long now;

    public CountdownTimer() {
        this.running = true;
        this.lastTick = System.currentTimeMillis();
        this.now = this.lastTick;
    }

    public final void setStartSeconds(final byte b) {
        this.startSeconds = b;
    }

    public final void restart() {
        this.seconds = this.startSeconds;
        new StringBuffer("second= ").append(this.seconds);
        MathUtil.reset();
        this.running = true;
    }

    public final void pause() {
        // Acts only on the current player's own turn: it disables that player's AI, flushes the
        // session and stops counting.
        if (TrainingScene.battleField.isCurrentTurn()) {
            TrainingScene.battleField.getSelectedPlayer().aiEnabled = false;
            Session.getInstance().flush();
            this.running = false;
        }
    }

    public final void tick() {
        if (!this.running || TrainingScene.inTrainingMode) {
            return;
        }
        this.now = System.currentTimeMillis();
        if (this.now - this.lastTick < 1000L) {
            return;
        }
        --this.seconds;
        // Reached only when seconds was already negative on entry, as from a negative start byte:
        // at -10 it drops to -11, is clamped to 0, and waiters are notified.
        if (this.seconds <= -10 && this.seconds % 10 == 0) {
            --this.seconds;
            if (this.seconds < 0) {
                this.seconds = 0;
            }
            NetUtil.notifyAllWaiters();
        }
        if (this.seconds < 0) {
            this.seconds = 0;
        }
        // At zero in the play scene, a pending item of the current player is cancelled and
        // lastTick is not advanced, so later calls keep re-entering this branch.
        if (GameCore.currentScene == GameCore.playScene && this.seconds == 0) {
            if (TrainingScene.battleField.getCurrentPlayer() != null && TrainingScene.battleField.getCurrentPlayer().pendingItem != -1) {
                TrainingScene.battleField.getCurrentPlayer().pendingItem = -1;
            }
            return;
        }
        this.lastTick = now;
    }

    public final void stop() {
        this.running = false;
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        final boolean debugFlag = GameCore.debugFlag;
        if (this.running && GameCore.currentScene == GameCore.playScene) {
            if (this.seconds <= 10 && TrainingScene.battleField.isCurrentTurn()) {
                // blink the last seconds of the own turn
                if (GameCore.blinkTick % 10 > 5) {
                    FontRenderer.outlineFont.draw(scaledGraphics, Integer.toString(this.seconds), Camera.cameraX + GameCore.margin, Camera.cameraY + 40, 2, FontRenderer.font);
                }
                return;
            }
            FontRenderer.plainFont.draw(scaledGraphics, Integer.toString(this.seconds), Camera.cameraX + GameCore.margin, Camera.cameraY + 40, 2, FontRenderer.font);
        }
    }
}
