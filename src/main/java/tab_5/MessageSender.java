/*
 * Declares the operations of a packet transport: send, flush, connect and disconnect.
 */
package tab_5;

///////////////////////////////////////////
public interface MessageSender {
///////////////////////////////////////////

    abstract void sendPacket(Packet packet);
    abstract void flush();
    abstract void connect();
    abstract void disconnect();
}
