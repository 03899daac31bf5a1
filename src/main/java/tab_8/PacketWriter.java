/*
 * Declares the single call that writes a Packet; ActionHandler uses it through the connection's
 * sender.
 */
package tab_8;

public interface PacketWriter {
    void writePacket(Packet packet);
}
