/*
 * Callbacks for received packets, errors, connecting and disconnecting.
 */
package tab_3;

public interface NetworkListener {

    public void onPacket(DataPacket dp);

    public void onError();

    public void onConnect();

    public void onDisconnect();
}
