/*
 * Drives Session2.update at a fixed 40 ms frame on its own thread until the shared static
 * Session2.tickerRunning flag is cleared.
 */
package tab_7;

final class FrameTicker implements Runnable {
    private Session2 owner;

    FrameTicker(Session2 owner) {
        this.owner = owner;
    }

    public final void run() {

        try {
            Thread.sleep(100L);
        } catch (Exception ignored) {
        }

        // Set only after a 100 ms start delay; clearing it from another thread ends the loop after
        // the current frame.
        Session2.tickerRunning = true;

        while (Session2.tickerRunning) {
            long frameStart = System.currentTimeMillis();
            this.owner.update();
            long elapsed = System.currentTimeMillis() - frameStart;

            try {
                // keep a frame length of 40 ms
                if (elapsed < 40L) {
                    long sleepStart;
                    do {
                        sleepStart = System.currentTimeMillis();
                        // Example: update took 15 ms, so it sleeps 25 ms; if that sleep measured
                        // under 25 ms, the full 25 ms is slept again rather than just the
                        // remainder.
                        Thread.sleep(40L - elapsed);
                    } while (System.currentTimeMillis() - sleepStart < 40L - elapsed);
                } else {
                    Thread.sleep(1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
