/*
 * Runs a second player over a raw socket. The constructor registers the account and starts a
 * daemon thread that reads every frame the server sends, recording each command byte and taking
 * the player id from reply 3. It then logs in and blocks until that id arrives. send frames a
 * request the way the client writes it, and createRoom is built on send. The reader thread and the
 * test thread share received and id, which is why one is a synchronized list and the other
 * volatile.
 */
package tab_1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import veltania.microedition.Emulator;

/**
 * Another player in the room, on a phone of its own: a plain connection to the stand-in that logs
 * in and sends the requests the test asks for (the frame is b command, u16 length, payload).
 */
final class OtherPlayer {
    /** Command byte of every message the stand-in sent this player, in arrival order. */
    final List<Byte> received = Collections.synchronizedList(new ArrayList<Byte>());
    /** The player id (the login's 3). */
    volatile int id = -1;
    /**
     * Every frame goes through this one stream, and send locks on it.
     */
    private final DataOutputStream out;

    /** Makes the account (character named as the user) and logs it in. */
    OtherPlayer(String user) throws Exception {
        Emulator.server.register(user, "secret", user);
        // As RegisterTest notes of trained, the main menu rather than the training follows the
        // login.
        Emulator.server.trained(user);
        final Socket socket = new Socket("127.0.0.1", Emulator.server.port());
        out = new DataOutputStream(socket.getOutputStream());
        // Reads frames until the socket fails or closes. The IOException only ends the loop.
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte cmd = in.readByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    // Reply 3 carries the id as its first int. It is stored before the byte is
                    // added, so anyone who sees 3 in received also sees the id.
                    if (cmd == 3) {
                        id = new DataInputStream(new java.io.ByteArrayInputStream(payload)).readInt();
                    }
                    received.add(cmd);
                }
            } catch (IOException e) {
                // closed
            }
        });
        // As a daemon, the reader never keeps the test JVM running.
        reader.setDaemon(true);
        reader.start();
        send(NetworkClient.HANDSHAKE);
        send(NetworkClient.LOGIN, user, "secret", "9.9.9", (byte) 0);
        send(NetworkClient.DATA_READY);
        // id starts at -1, so this wait only succeeds once reply 3 has been read.
        Emulator.waitFor(user + "'s login", () -> id >= 0, 5000);
    }

    /** Sends a request: Byte, Boolean, Short, Integer and String fields as the client writes them. */
    void send(byte cmd, Object... fields) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        // Fields are written in order. An Integer takes four bytes, so send(BET, 1000) writes 1000
        // as an int. Any type other than the four listed is cast to String, so other objects throw
        // ClassCastException.
        for (Object field : fields) {
            if (field instanceof Byte) {
                payload.writeByte((Byte) field);
            } else if (field instanceof Boolean) {
                payload.writeBoolean((Boolean) field);
            } else if (field instanceof Short) {
                payload.writeShort((Short) field);
            } else if (field instanceof Integer) {
                payload.writeInt((Integer) field);
            } else {
                payload.writeUTF((String) field);
            }
        }
        // Holding the lock keeps a frame's command, length and payload together when two threads
        // send at once.
        synchronized (out) {
            out.writeByte(cmd);
            // The length is the size of the payload already built, which is why the fields go to a
            // buffer first.
            out.writeShort(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }

    /** Creates a room of this size (1 to 4 a side) and sits in it as its owner. */
    void createRoom(int size) throws Exception {
        // The size is sent as a byte, then the room request. Reply 76 in received is what the wait
        // treats as the room being there.
        send(NetworkClient.ROOM_LIST, (byte) size);
        send(NetworkClient.ROOM_REQUEST, (byte) 1, (byte) 0, "");
        Emulator.waitFor("the room", () -> received.contains((byte) 76), 5000);
    }
}
