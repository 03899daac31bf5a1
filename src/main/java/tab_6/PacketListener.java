package tab_6;

/**
 * Packet listener callback interface.
 */
public interface PacketListener {

    void onPacket(Packet packet);
}
