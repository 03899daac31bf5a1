/*
 * Declares the send, flush, open and close operations a connection provides for Packets.
 */
package tab_6;

/**
 * Network callback interface.
 */
public interface NetworkCallbacks {

    void sendPacket(Packet packet);

    void flush();

    void open();

    void close();
}
