/*
 * Runs on its own thread and reads frames from the connection's input, each a type byte, an
 * unsigned 16-bit length, then that many bytes. A handshake frame only sets ConnectionManager's
 * resumeSession, sendEnabled and handshakeDone flags; every other frame goes to receivePacket as a
 * Packet. The loop ends only through an exception, such as end of stream, after which
 * connectionLost may be set.
 */
package tab_1;

import java.io.DataInputStream;

/**
 * Reads whole frames from the connection until it breaks. The server's answer to the -27
 * handshake opens the send queue; every other frame becomes a Packet for the connection.
 */
final class PacketReader implements Runnable {
    private final ConnectionManager owner;

    PacketReader(ConnectionManager owner) {
        this.owner = owner;
    }

    public final void run() {
        // The stream is taken once, so the catch block can tell whether owner.input has been
        // replaced or closed since.
        DataInputStream in = owner.input;
        try {
            while (true) {
                byte type = in.readByte();
                byte[] data = new byte[in.readUnsignedShort()];
                // readFully blocks until the whole payload is in or throws, so a half-read frame
                // is never passed on; a length of 0 gives an empty payload.
                in.readFully(data);
                if (type == NetworkClient.HANDSHAKE) {
                    owner.resumeSession = true;
                    owner.sendEnabled = true;
                    owner.handshakeDone = true;
                } else {
                    owner.receivePacket(new Packet(type, data));
                }
            }
        } catch (Exception e) {
            // Only a connection that was up and was not closed by closeConnection counts as lost.
            if (owner.handshakeDone && owner.input == in) {
                owner.connectionLost = true;
            }
        }
    }
}
