package tab_1;

/**
 * Callbacks for connection events and received packets.
 */
public interface NetworkListener {
	/** Handles one packet received from the server. */
	public void sendPacket(final Packet packet);

	/** The connect attempt failed. */
	public void connect();

	/** An established connection was lost. */
	public void disconnect();

	/** The connection is open; called once the opening packet is written. */
	public void reset2();
}
