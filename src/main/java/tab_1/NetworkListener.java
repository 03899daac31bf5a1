package tab_1;

/**
 * Callbacks for connection events and outgoing packets.
 */
public interface NetworkListener {
	public void sendPacket(final Packet packet);

	public void connect();

	public void disconnect();

	public void reset2();
}
