/*
 * send runs an SmsSendTask for the given address, content and callbacks on a new thread.
 */
package tab_1;

public class ThreadLauncher {

   ThreadLauncher(MainMenuScreen screen) {}

   public static void send(String content, String address, MenuItem onSuccess, MenuItem onFailure) {
      (new Thread(new SmsSendTask(address, content, onSuccess, onFailure))).start();
   }
}
