/*
 * Sends one text message as a Runnable and reports the outcome by activating one of two menu
 * items: onSent after a successful send, onFailed when any step throws.
 */
package tab_1;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class
SmsSendTask
implements
Runnable
{
    private final
    String
    address;
    
    private final
    String
    text;
    
    private final
    MenuItem
    onSent;
    
    private final
    MenuItem
    onFailed;
    
    
    SmsSendTask(String address,String text,MenuItem onSent,MenuItem onFailed){
        this.address=address;
        this.text=text;
        this.onSent=onSent;
        this.onFailed=onFailed;
        return;}
    
    public final
    void
    run()
    {
        MessageConnection connection=null;
        try{TextMessage message;
            // The same address string serves both as the connection URL and as the message
            // destination.
            connection=(MessageConnection)Connector.open(address);message=(TextMessage)connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
            onSent.activate();}
        catch(Exception e){
            // Because onSent.activate runs inside the try, an exception it throws also lands here
            // and activates onFailed.
            onFailed.activate();}
        finally{
            if(connection!=null){
                try{connection.close();}
                catch(Exception e){}}}
        
        return;}}
