package tab_4;

/**
 * Outgoing packet channel that can be opened, sent to, flushed and closed.
 */
public interface PacketSink {
    void send(final Packet p0);
    void flush();
    void open();
    void close();
}
