/*
 * Sends one text message as a Runnable: run opens a message connection to the stored address,
 * sends the stored payload to it, then executes the success item, or the failure item if any step
 * throws. The connection is closed in every case.
 */
package tab_6;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SendSmsTask implements Runnable {

  private final String address;
  private final String payload;
  private final MenuItem onSent;
  private final MenuItem onFailed;

  SendSmsTask(String to, String text, MenuItem okItem, MenuItem errorItem) {
    address = to;
    payload = text;
    onSent = okItem;
    onFailed = errorItem;
  }

  public final void run() {
    MessageConnection conn = null;
    try {
      conn = (MessageConnection) Connector.open(address);
      TextMessage msg = (TextMessage) conn.newMessage("text");
      // The same string opens the connection and is the destination.
      msg.setAddress(address);
      msg.setPayloadText(payload);
      conn.send(msg);
      onSent.execute();
    } catch (Exception ex) {
      onFailed.execute();
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception ignored) {
        }
      }
    }
  }
}
