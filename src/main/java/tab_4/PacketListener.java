package tab_4;

/**
 * Callback for a packet arriving from the connection.
 */
public interface PacketListener {
    void onPacketReceived(final Packet p0);
}
