/*
 * Runs one connection attempt for a ConnectionManager on its own thread. It opens the socket,
 * hands its output and input streams to the owner, starts the packet sender and the packet reader
 * threads, then sends an opening packet and resets the owner's retry state. On any exception it
 * waits half a second and, unless the static stopped flag was set meanwhile, closes the connection
 * and asks the listener to connect again. The owner's connecting, active and connectionLost fields
 * and the static stopped flag are shared with the other threads.
 */
package tab_1;

final class ConnectTask implements Runnable{
    private final String host;
    private int port;
    final ConnectionManager owner;

    ConnectTask(ConnectionManager owner , String host , int port){
        this.owner = owner;
        this.host = host;
        this.port = port;
        
    }

    public final void run() {
        // The stop flag is cleared before the watcher starts, so a stop raised during this attempt
        // is still set when the catch block checks it.
        ConnectionManager.stopped = false;
        new Thread(new ConnectWatcher(this)).start();
        owner.connecting = true;
        Thread.currentThread().setPriority(1);
        // active must be true before the sender thread starts, because PacketSender.run loops only
        // while owner.active holds.
        owner.active = true;
        try {
            String host = this.host;
            int port = this.port;
            ConnectTask task = this;
            ConnectionManager.setSocket(owner , new SocketClient(host, port));
            ConnectionManager.getSocket(task.owner);
            
            ConnectionManager.setOutput(task.owner , ConnectionManager.getSocket(task.owner).openOutput());
            task.owner.input = ConnectionManager.getSocket(task.owner).openInput();
            
            new Thread (ConnectionManager.getSender(task.owner)).start();
            
            task.owner.receiveThread = new Thread(new PacketReader(task.owner));
            task.owner.receiveThread.start();
            
            task.owner.connectTime = System.currentTimeMillis();
            // The opening packet has command -27, and its single byte is -1 for a new session or 0
            // when resumeSession is set.
            Packet encoder = new Packet(-27);
            if (! task.owner.resumeSession)
                encoder.getOutputStream().writeByte(-1);
            else
                encoder.getOutputStream().writeByte(0);
            ConnectionManager.writePacket(task.owner , encoder);
            owner.connecting = false;
            owner.listener.reset2();
            owner.connectionLost = false;
            owner.retryCount = 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException interruptedexception) {
            }
            // A stop requested while the attempt was failing ends the task here, with no close and
            // no reconnect.
            if (ConnectionManager.stopped) {
                return;
            }
            if (owner.listener != null) {
                owner.closeConnection();
                if (owner.autoRetry) {
                    boolean retrying = owner.retrying;
                }
                // The connection is closed first so the next connect starts from a closed socket.
                owner.listener.connect();
            }
        }

    }
}
