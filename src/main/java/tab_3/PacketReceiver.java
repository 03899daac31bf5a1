/*
 * Single-method callback that is handed a DataPacket through onReceive.
 */
package tab_3;

public interface PacketReceiver {
    public void onReceive(DataPacket dp);
}
