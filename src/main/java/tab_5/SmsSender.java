/*
 * Sends one SMS text message on run. It opens a messaging connection to the address, builds a text
 * message with the payload, sends it and fires onSent. If any step throws, it fires onError
 * instead.
 */
package tab_5;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final String address;
    private final String payload;
    private final Button onSent;
    private final Button onError;

    SmsSender(String address, String payload, Button onSent, Button onError) {
        this.address = address;
        this.payload = payload;
        this.onSent = onSent;
        this.onError = onError;
    }

    public final void run() {
        TextMessage message;
        MessageConnection connection = null;

        try {
            connection = (MessageConnection) Connector.open(address);
            message = (TextMessage) connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(payload);
            connection.send(message);
            // This is inside the try, so an exception from onSent itself is also caught and leads
            // to onError.
            onSent.fire();
            return;
        } catch (Exception e) {
            onError.fire();
        } finally {
            // Runs on both paths, including after the return above. A failing close is ignored.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
