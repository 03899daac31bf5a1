package tab_1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient{
    private SocketConnection connection;

    
    public SocketClient(String host , int port){
        try {
            // If opening fails, connection stays null; the other methods then do
            // nothing or return null.
            connection = (SocketConnection)Connector.open("socket://" + host + ":" + port);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final void close2(){
        try {
            if (connection != null) connection.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call opens a new output stream on the connection; ConnectTask calls openOutput and
     * openInput once each.
     */
    public final DataOutputStream openOutput(){
        try {
            if (connection != null) return connection.openDataOutputStream();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public final DataInputStream openInput(){
        try {
            if (connection != null) return connection.openDataInputStream();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
