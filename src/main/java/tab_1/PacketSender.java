/*
 * Queues outgoing packets and writes them from its own thread in the order they were queued.
 * Writing starts only once the owner's handshakeDone and sendEnabled are both set, so earlier
 * packets wait in the queue; the thread polls every 10 ms until owner.active is cleared.
 */
package tab_1;

import java.io.IOException;
import java.util.Vector;

final class PacketSender implements Runnable{
    private final Vector queue;
    private ConnectionManager owner;

    public PacketSender(ConnectionManager owner){
        this.owner = owner;
        queue = new Vector();
    }
    public final void send(Packet k){
        queue.addElement(k);
       
    }

    public final void run() {
        while (owner.active) 
            try {
                if (owner.handshakeDone && owner.sendEnabled)
                    while (queue.size() > 0) {
                        Packet encoder = (Packet)queue.elementAt(0);
                        // The packet leaves the queue before it is written, so one that fails with
                        // an IOException is dropped; the exception is printed and polling goes on.
                        queue.removeElementAt(0);
                        ConnectionManager.writePacket(owner , encoder);
                        // sentCount counts only packets that checkPacket rejects.
                        if (! ConnectionManager.checkPacket(encoder))
                            owner.sentCount++;
                    }
                try {
                    Thread.sleep(10L);
                }
                catch (InterruptedException interruptedexception) {
                }
            }
            catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
    }
}
