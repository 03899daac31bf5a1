/*
 * Queues outgoing packets and writes them on its own thread while the owning Session2 runs.
 * Packets wait in the queue until the session is both connected and send-enabled, then go out in
 * the order they were enqueued.
 */
package tab_7;

import java.io.IOException;
import java.util.Vector;

final class PacketSender implements Runnable {
    private final Vector queue;
    private Session2 owner;

    public PacketSender(Session2 owner) {
        this.owner = owner;
        this.queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        // Vector methods are synchronized, so other threads can enqueue while run drains the
        // queue.
        this.queue.addElement(packet);
    }

    public final void run() {
        while (this.owner.running) {
            try {
                if (this.owner.connected && this.owner.sendEnabled) {
                    while (this.queue.size() > 0) {
                        Packet packet = (Packet) this.queue.elementAt(0);
                        // Removed before writing, so a packet whose write throws is dropped, not
                        // retried.
                        this.queue.removeElementAt(0);
                        Session2.writePacket(this.owner, packet);
                        if (!Session2.isControlPacket(packet)) {
                            // Only packets that Session2.isControlPacket rejects count toward
                            // sentCount.
                            ++this.owner.sentCount;
                        }

                    }
                }

                try {
                    // Polls every 10 ms, including while sending is disabled.
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
