/*
 * Sends one text message from run and reports the outcome by firing one of two buttons.
 */
package tab_3;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
   private final String address;
   private final String payload;
   private final Button onSuccess;
   private final Button onFailure;

   SmsSendTask(String address, String payload, Button onSuccess, Button onFailure) {
      this.address = address;
      this.payload = payload;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
   }

   public final void run() {
      MessageConnection conn = null;
      try {
         // The same address string both opens the connection and addresses the message.
         conn = (MessageConnection)Connector.open(this.address);
         TextMessage msg = (TextMessage)conn.newMessage("text");
         msg.setAddress(this.address);
         msg.setPayloadText(this.payload);
         conn.send(msg);
         this.onSuccess.fire();
      } catch (Exception e) {
         // Any exception, including one thrown by the success button itself, fires the failure
         // button instead.
         this.onFailure.fire();
      } finally {
         // The connection is closed on both outcomes, and an error while closing is ignored.
         if (conn != null) {
            try {
               conn.close();
            } catch (Exception e) {
            }
         }
      }

   }
}
