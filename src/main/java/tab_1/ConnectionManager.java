/*
 * Keeps a single lazily created manager whose constructor builds the PacketSender and starts the
 * GameLoop thread, so the loop runs from the first getInstance call. connect marks the connection
 * in use and hands the socket work to a ConnectTask thread. That thread, like other classes in the
 * package, reaches the private socket, output stream and sender through the static accessors at
 * the end. Packets cross threads through the received Vector: the reader side adds, update drains
 * on the loop thread and reset empties it. closeConnection is the one place that tears the
 * connection down; disconnect calls it directly, and a lost connection reaches it through update.
 */
package tab_1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The one connection to the game server. connect opens it on a ConnectTask thread. Requests wait
 * in the PacketSender queue until the server has answered the -27 handshake. Received packets are
 * queued by the PacketReader and handed to the listener (MessageHandler) by update, which GameLoop
 * calls every 40 ms. A frame on the wire is the command byte, the payload length as an unsigned
 * short, then the payload.
 */
public final class ConnectionManager implements PacketReceiver {
    /**
     * Set by the first getInstance call and never replaced in this class.
     */
    private static ConnectionManager instance;
    /**
     * Set when the user ends the connection; a failure or loss that follows is not reported.
     * Cleared by each connect attempt.
     */
    public static boolean stopped;
    public static boolean loopRunning;

    public NetworkListener listener;
    /** True from connect until the connection is closed. */
    public boolean isConnected;
    boolean connecting;
    /** The sender thread runs while this is true. */
    boolean active;
    /** Set when the server has answered the handshake; with sendEnabled it opens the send queue. */
    boolean handshakeDone;
    boolean sendEnabled;
    /** The next handshake asks to resume the session; set by a completed handshake. */
    boolean resumeSession;
    /** Set by the reader when a connection breaks after the handshake; update reports it. */
    boolean connectionLost;
    boolean autoRetry;
    boolean retrying;
    int retryCount;
    /** Requests written, the connection's own packets not counted. */
    int sentCount;
    long connectTime;
    DataInputStream input;
    Thread receiveThread;
    private DataOutputStream output;
    private SocketClient socket;
    /**
     * Created once in the constructor, so the same sender and its queue serve every connection.
     */
    private final PacketSender sender;
    /**
     * Shared between threads: receivePacket appends, nextReceived removes from the front and reset
     * clears it, each under Vector's own lock.
     */
    private final Vector received = new Vector();

    private ConnectionManager() {
        sender = new PacketSender(this);
        new Thread(new GameLoop(this)).start();
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public final void connect(String host, int port) {
        // isConnected goes true at once, before any socket exists; only closeConnection sets it
        // false again.
        isConnected = true;
        // Clearing both flags closes the send queue until the new connection completes its
        // handshake, so requests queued now wait instead of going out early.
        handshakeDone = false;
        sendEnabled = false;
        new Thread(new ConnectTask(this, host, port)).start();
    }

    /** Called by the reader with each received packet; update hands it on. */
    public final void receivePacket(Packet packet) {
        received.addElement(packet);
    }

    /**
     * Hands the received packets to the listener in arrival order. A broken connection is closed
     * and reported after the packets that came before the break.
     */
    public final void update() {
        Packet packet;
        // The loop also takes packets added while it runs and stops only once the queue is empty.
        while ((packet = nextReceived()) != null) {
            listener.sendPacket(packet);
        }
        // Checking the size again means packets that arrived after the loop ended are delivered on
        // a later call before the loss is reported.
        if (connectionLost && received.size() == 0) {
            // Cleared before closing so the loss is handled only once.
            connectionLost = false;
            closeConnection();
            // After reset or disconnect, stopped is true and the listener hears nothing about the
            // loss.
            if (!stopped) {
                listener.disconnect();
            }
        }
    }

    // Vector locks on itself, so reset cannot empty the queue between the two calls.
    private Packet nextReceived() {
        synchronized (received) {
            if (received.size() == 0) {
                return null;
            }
            // Taking the front element keeps arrival order; removing it shifts the rest down by
            // one.
            Packet packet = (Packet) received.elementAt(0);
            received.removeElementAt(0);
            return packet;
        }
    }

    /**
     * Closes the socket only. A connection that was up is then seen as lost by the reader and
     * reported, unless reset or disconnect comes first.
     */
    public final void close() {
        if (socket != null) {
            socket.close2();
        }
    }

    /**
     * Forgets the session: nothing more is reported for it, unread packets are dropped and the
     * next connect starts a new session.
     */
    public final void reset() {
        // reset leaves the socket open; disconnect follows it with closeConnection for that.
        stopped = true;
        resumeSession = false;
        received.removeAllElements();
    }

    /** Ends the session on the user's request, without a failure or loss dialog. */
    public final void disconnect() {
        // reset comes first, so stopped is already set when the socket closes and any loss flagged
        // for it is not reported.
        reset();
        closeConnection();
    }

    /** Clears the connection state and closes the streams and the socket. */
    final void closeConnection() {
        active = false;
        connecting = false;
        isConnected = false;
        handshakeDone = false;
        sendEnabled = false;
        receiveThread = null;
        // The fields are copied to locals and nulled before anything is closed, so writePacket on
        // another thread finds null output and throws "not connected", and a second
        // closeConnection finds nothing left to close.
        DataInputStream in = input;
        DataOutputStream out = output;
        SocketClient client = socket;
        input = null;
        output = null;
        socket = null;
        try {
            // The output is closed first; an IOException from either stream is ignored so the
            // socket below is still closed.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        if (client != null) {
            client.close2();
        }
    }

    /** Writes one frame: command byte, payload length (unsigned short), payload. */
    static void writePacket(ConnectionManager owner, Packet packet) throws IOException {
        // Read once into a local, so the whole frame goes to one stream even if closeConnection
        // runs meanwhile.
        DataOutputStream out = owner.output;
        if (out == null) {
            throw new IOException("not connected");
        }
        byte[] data = packet.toByteArray();
        out.writeByte(packet.type);
        // writeShort keeps only the low 16 bits, so a payload must be at most 65535 bytes for the
        // length to be right; a 70000-byte payload would announce 4464.
        out.writeShort(data.length);
        out.write(data);
        // Flushing each frame sends it at once instead of leaving it in the stream's buffer.
        out.flush();
    }

    /** The handshake and the session-ready packet belong to the connection, not to the game. */
    static boolean checkPacket(Packet packet) {
        return packet.type == NetworkClient.HANDSHAKE || packet.type == NetworkClient.SESSION_READY;
    }

    /**
     * These static accessors let other classes in this package reach private fields; setSocket and
     * setOutput are how a new connection's socket and stream are installed.
     */
    static PacketSender getSender(ConnectionManager owner) {
        return owner.sender;
    }

    static SocketClient getSocket(ConnectionManager owner) {
        return owner.socket;
    }

    static void setSocket(ConnectionManager owner, SocketClient socket) {
        owner.socket = socket;
    }

    static void setOutput(ConnectionManager owner, DataOutputStream output) {
        owner.output = output;
    }
}
