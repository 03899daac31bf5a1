/*
 * Thin wrapper over a MIDP socket connection to host:port that turns I/O errors into printed stack
 * traces and null returns.
 */
package tab_7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient {
    private SocketConnection connection;

    public SocketClient(String host, int port) {
        try {
            // On failure the error is only printed and the connection stays null; callers find out
            // when openOutput or openInput then throws.
            connection = (SocketConnection) Connector.open("socket://" + host + ":" + port);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    public final void close() {
        try {
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final DataOutputStream openOutput() {
        try {
            return connection.openDataOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null, not an exception, when the connection exists but its stream cannot be
            // opened.
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return connection.openDataInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
