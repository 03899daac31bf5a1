/*
 * Serves one client socket: if the first byte is 'G', it answers with a fixed one-line HTTP server
 * list and ends; otherwise it loops reading frames of a command byte, an unsigned 16-bit length
 * and the payload, and hands each to GameServer.received until a read fails, then closes the
 * socket and calls GameServer.closed.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * One connected client: reads whole frames (b cmd, u16 length, payload) and hands each to the
 * server; writes frames the same way. The first frame must be the -27 handshake.
 */
final class Session implements Runnable {
    final GameServer server;
    private final Socket socket;
    private final DataOutputStream out;
    boolean handshaken;
    Account account;
    Room room;
    /** Mode of the last room list asked for (1..4 = n VS n); rooms created from that list get it. */
    int listMode = 1;
    /** Room whose password the client was asked for (-28 type 1). */
    Room pendingRoom;
    /** Options of the last -47 server menu sent by the operator (GameServer.tell). */
    List<String> menu;

    Session(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            in.mark(1);
            if (in.read() == 'G') {
                serverList(in);
                return;
            }
            in.reset();
            while (true) {
                byte cmd = in.readByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                server.received(this, cmd, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (IOException e) {
            // end of stream or socket closed
        } finally {
            close();
            server.closed(this);
        }
    }

    /**
     * An HTTP GET, reaching here because the phone's HTTP goes through this port as its proxy
     * (http.proxyHost/http.proxyPort): the game's server-list fetch gets the list naming this
     * stand-in, "name:host:port:flag".
     */
    private void serverList(DataInputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String line;
        while ((line = reader.readLine()) != null && line.length() > 0) {
            // request line and headers: any path gets the list
        }
        byte[] body = ("Stand-in:127.0.0.1:" + server.port() + ":0").getBytes("UTF-8");
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    void send(Msg m) {
        byte[] payload = m.payload();
        synchronized (out) {
            try {
                out.writeByte(m.cmd);
                out.writeShort(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    int playerId() {
        return account == null ? -1 : account.id;
    }
}
