/*
 * Sends one SMS text message on whatever thread runs it, then reports the result through one of
 * two callbacks. Any exception, including one thrown by the success callback itself, fires the
 * failure callback instead.
 */
package tab_7;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
   private final String address;
   private final String text;
   private final Callback onSent;
   private final Callback onFailed;

   SmsSendTask(String address, String text, Callback onSent, Callback onFailed) {
      this.address = address;
      this.text = text;
      this.onSent = onSent;
      this.onFailed = onFailed;
   }

   public final void run() {
      try {
         MessageConnection connection = (MessageConnection)Connector.open(this.address);
         TextMessage message = (TextMessage)connection.newMessage("text");
         // The same address string both opens the connection and addresses the message.
         message.setAddress(this.address);
         message.setPayloadText(this.text);
         connection.send(message);
         this.onSent.fire();
      } catch (Exception e) {
         this.onFailed.fire();
      }
   }
}
