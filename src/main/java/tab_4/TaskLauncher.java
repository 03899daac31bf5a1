/*
 * start2 runs an SmsSendTask on a new thread, passing the two strings in reverse order.
 */
package tab_4;

public class TaskLauncher {
  TaskLauncher(GameMenu menu) {
  }

  public static void start2(String first, String second, MenuItem firstCommand, MenuItem secondCommand) {
    new Thread(new SmsSendTask(second, first, firstCommand, secondCommand)).start();
  }

}
