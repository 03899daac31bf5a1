/*
 * Opens the game connection for a Session2 on a background thread. It starts a ServerReader, opens
 * the socket and its streams, and launches the packet sender and a ClientReader. It then sends an
 * opening packet and reports success or failure to the session's listener.
 */
package tab_7;

final class GameStarter implements Runnable {
    private final String host;
    private int port;
    final Session2 owner;

    GameStarter(Session2 owner, String host, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Cleared at the start so that a cancellation left over from an earlier attempt does not
        // silence this attempt's failure report.
        Session2.cancelled = false;
        (new Thread(new ServerReader(this))).start();
        this.owner.connecting = true;
        Thread.currentThread().setPriority(1);
        // Set before the sender thread starts, since PacketSender loops only while owner.running
        // is true.
        this.owner.running = true;

        try {
            // SocketClient only prints its open error and keeps a null connection, so a failed
            // open shows up as an exception from openOutput and lands in the catch below.
            Session2.setClient(this.owner, new SocketClient(this.host, this.port));
            Session2.getClient(this.owner);
            Session2.setOutput(this.owner, Session2.getClient(this.owner).openOutput());
            this.owner.input = Session2.getClient(this.owner).openInput();

            (new Thread(Session2.getSender(this.owner))).start();
            this.owner.readerThread = new Thread(new ClientReader(this.owner));
            this.owner.readerThread.start();

            this.owner.connectTime = System.currentTimeMillis();
            Packet packet = new Packet(-27);
            if (!this.owner.resume) {
                // Byte -1 marks a fresh session, and 0 marks a resumed one.
                packet.getOutput().writeByte(-1);
            } else {
                packet.getOutput().writeByte(0);
            }

            Session2.writePacket(this.owner, packet);
            this.owner.connecting = false;
            this.owner.listener.onConnected();
            this.owner.closed = false;
            this.owner.retryCount = 0;
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // Waits 500 ms before deciding; a cancellation set meanwhile suppresses both the
                // disconnect and the failure callback.
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            if (!Session2.cancelled) {
                if (this.owner.listener != null) {
                    this.owner.disconnect();
                    if (this.owner.showErrors) {
                        boolean errorShown = this.owner.errorShown;
                    }

                    this.owner.listener.onConnectFailed();
                }

            }
        }
    }
}
