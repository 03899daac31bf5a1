/*
 * Callback that receives each incoming packet.
 */
package tab_7;

public interface PacketListener {
    
    void onPacket(Packet packet);
}
