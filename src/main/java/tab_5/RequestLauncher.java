/*
 * Runs each request in an SmsSender on its own new thread, so startRequest returns without waiting
 * for it.
 */
package tab_5;

public class RequestLauncher
{
  RequestLauncher(MainMenu mainMenu)
  {
  }

  public static void startRequest(String requestType, String operation, Button okButton, Button cancelButton)
  {
    new Thread(new SmsSender(operation, requestType, okButton, cancelButton)).start();
  }
}
