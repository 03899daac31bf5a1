/*
 * Sends one SMS text message on whichever thread runs it, then reports the outcome by firing one
 * of two menu-item callbacks. The same address string both opens the message connection and is set
 * as the message's destination.
 */
package tab_8;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
   private final String address;
   private final String text;
   private final MenuItem onSent;
   private final MenuItem onError;

   SmsSendTask(String address, String text, MenuItem onSent, MenuItem onError) {
      this.address = address;
      this.text = text;
      this.onSent = onSent;
      this.onError = onError;
   }

   public final void run() {
      try {
         MessageConnection connection = (MessageConnection)Connector.open(this.address);
         TextMessage message = (TextMessage)connection.newMessage("text");
         message.setAddress(this.address);
         message.setPayloadText(this.text);
         connection.send(message);
         this.onSent.fire();
      } catch (Exception e) {
         // Any exception from opening, building or sending, and also one thrown by onSent.fire,
         // ends up here and fires onError.
         this.onError.fire();
      }
   }
}
