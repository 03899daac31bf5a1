/*
 * Runs beside one connect attempt, checking flags on the attempt's ConnectionManager every 100 ms
 * for up to 20 seconds.
 */
package tab_1;

/**
 * Gives a connect attempt 20 seconds to get the server's answer to the handshake. If it has not
 * come, the attempt is closed and reported as failed.
 */
final class ConnectWatcher implements Runnable {
    private static final long TIMEOUT = 20000L;
    private final ConnectTask task;

    ConnectWatcher(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        ConnectionManager owner = task.owner;
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < TIMEOUT) {
            try {
                // The sleep comes first, so the first check is 100 ms in. An interrupt only ends
                // the sleep early.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
            // Answered, ended by the user, or already failed and reported by ConnectTask.
            if (owner.handshakeDone || ConnectionManager.stopped || (!owner.connecting && !owner.active)) {
                return;
            }
        }
        // ConnectTask reports nothing more for this attempt.
        ConnectionManager.stopped = true;
        // stopped is set before closing, so the loop's exit check treats the attempt as ended.
        owner.closeConnection();
        owner.listener.connect();
    }
}
