/*
 * Runs ConnectionManager.update on its own thread about every 40 ms, with the same pacing as
 * GameCanvas.run, while the static loopRunning flag holds.
 */
package tab_1;

final class GameLoop implements Runnable{
    private ConnectionManager game;

    GameLoop(ConnectionManager game){
        this.game = game;
    }

    // runs one update roughly every 40 ms
    public final void run() {
        try {
            Thread.sleep(100L);
        }
        catch (Exception e) {
        }
        // The flag is set only after the initial 100 ms sleep, so clearing it during that sleep
        // does not stop the loop.
        ConnectionManager.loopRunning = true;
        while (ConnectionManager.loopRunning) {
            long currentTime = System.currentTimeMillis();
            game.update();
            long threadingTime = System.currentTimeMillis() - currentTime;
            try {
                if (threadingTime < 40L) {
                    long tmp;
                    do {
                        tmp = System.currentTimeMillis();
                        Thread.sleep(40L - threadingTime);
                    } while (System.currentTimeMillis() - tmp < 40L - threadingTime);
                    continue;
                }
                Thread.sleep(1L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
