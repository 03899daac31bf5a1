/*
 * Declares how a connection sends and flushes packets and opens and closes itself.
 */
package tab_8;

public interface PacketListener {
    void sendPacket(final Packet packet);

    void flush();

    void open();

    void close();
}
