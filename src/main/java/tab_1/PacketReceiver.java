/*
 * Callback interface handed one Packet through receivePacket.
 */
package tab_1;

public interface PacketReceiver {
	public void receivePacket(final Packet packet);
}
