/*
 * Starts a SendSmsTask on a new thread. The constructor taking a MainMenu does nothing.
 */
package tab_6;

public class RequestLauncher {

    RequestLauncher(MainMenu menu) {
    }

    public static void startBackgroundTask(String text, String phone, MenuItem successAction, MenuItem errorAction) {
        new Thread(new SendSmsTask(phone, text, successAction, errorAction)).start();
    }
}
