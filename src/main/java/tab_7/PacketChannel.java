/*
 * Contract for the connection that carries packets: connect, send, flush and disconnect.
 */
package tab_7;

public interface PacketChannel {
    
    void sendPacket(Packet packet);
    
    void flush();
    
    void connect();
    
    void disconnect();
}
