/*
 * Runs an SmsSendTask on its own new thread so callers return at once.
 */
package tab_3;

public class AsyncRunner {
   AsyncRunner(MenuScreen menu) {
   }

   public static void runAsync(String text, String destination, Button successCommand, Button failCommand) {
      (new Thread(new SmsSendTask(destination, text, successCommand, failCommand))).start();
   }
}
