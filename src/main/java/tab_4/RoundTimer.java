/*
 * Counts down turn seconds by wall-clock time while running and outside chat mode, and draws the
 * number at the top centre of the view. A value staged with setPendingSeconds takes effect only on
 * commitSeconds, which also restarts counting; pause ends the turn through GameClient and stops,
 * while stop just halts.
 */
package tab_4;

public final class RoundTimer {

    public int seconds;
    private long currentTime;
    private long lastTickTime;
    private int pendingSeconds;
    private boolean timerRunning = true;

    public RoundTimer() {
        currentTime = System.currentTimeMillis();
        lastTickTime = currentTime;
    }

    public final void setPendingSeconds(byte seconds) {
        this.pendingSeconds = seconds;
    }

    public final void commitSeconds() {
        this.seconds = this.pendingSeconds;
        new StringBuffer("second= ").append(this.seconds);
        MathUtil.init();
        this.timerRunning = true;
    }

    public final void pause() {
        // Does nothing when isCurrentPlayerActive is false, leaving the timer running.
        if (TrainingScreen.battleField.isCurrentPlayerActive()) {
            TrainingScreen.battleField.getActivePlayer().pendingUse = false;
            GameClient.getInstance().endTurn();
            this.timerRunning = false;
        }
    }

    public final void tick() {
        if (this.timerRunning && !TrainingScreen.inChatMode) {
            currentTime = System.currentTimeMillis();
            // Only one second is taken per call, however much time has passed.
            if (currentTime - lastTickTime >= 1000L) {
                seconds--;
                if ((seconds <= -10) && (seconds % 10 == 0)) {
                    seconds--;
                    if (seconds < 0) seconds = 0;
                    GameConfig.onTimeout();
                }
                // Counting stops at zero: the value is clamped here.
                if (seconds < 0) seconds = 0;
                // In game at zero, lastTickTime is left unchanged, so every later call re-enters
                // this branch and clears the current player's pending item.
                if (tab_4.coreLG.GameCore.gameState != tab_4.coreLG.GameCore.stateInGame || seconds != 0) {
                    lastTickTime = currentTime;
                } else {
                    if (PlayerManager.getCurrentPlayer() != null && PlayerManager.getCurrentPlayer().pendingItem != -1) {
                        PlayerManager.getCurrentPlayer().pendingItem = -1;
                    }
                }
            }
        }
    }

    public final void draw(Graphics2 g) {
        boolean hudFlag = tab_4.coreLG.GameCore.hudFlag;
        if (this.timerRunning && tab_4.coreLG.GameCore.gameState == tab_4.coreLG.GameCore.stateInGame) {
            if (this.seconds <= 10 && TrainingScreen.battleField.isCurrentPlayerActive()) {
                // blink the last seconds of the own turn
                if ((tab_4.coreLG.GameCore.tickCount % 10) > 5) {
                    Font2.alertFont.drawString(g,
                        Integer.toString(this.seconds),
                        Camera.x + tab_4.coreLG.GameCore.halfScreenWidth,
                        Camera.y + 40,
                        2,
                        Font2.outlineStyle);
                }
                return;
            }

            Font2.timerFont.drawString(g,
                Integer.toString(this.seconds),
                Camera.x + tab_4.coreLG.GameCore.halfScreenWidth,
                Camera.y + 40,
                2,
                Font2.outlineStyle);
        }
    }

    public final void stop() {
        this.timerRunning = false;
    }
}
