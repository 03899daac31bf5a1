/*
 * Sends one text message when run and reports the outcome by activating one of two menu items
 * given at construction.
 */
package tab_4;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
    private final String address;
    private final String payload;
    private final MenuItem onSent;
    private final MenuItem onError;

    SmsSendTask(String address, String payload, MenuItem onSent, MenuItem onError) {
        this.address = address;
        this.payload = payload;
        this.onSent = onSent;
        this.onError = onError;
    }

    public final void run() {
        try {
            MessageConnection connection;
            TextMessage message;
            ((Message) (message = (TextMessage) (connection = (MessageConnection) Connector.open(this.address)).newMessage("text"))).setAddress(this.address);
            message.setPayloadText(this.payload);
            connection.send(message);
            this.onSent.activate();
        } catch (Exception e) {
            this.onError.activate();
        }
    }
}
