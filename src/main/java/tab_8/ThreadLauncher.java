/*
 * Starts SMS sending on a new background thread; the constructor does nothing.
 */
package tab_8;

public class ThreadLauncher {


    ThreadLauncher(GameMenu gameMenu) {
    }

    public static void startThread(String responseCode, String smsContent, MenuItem okButton, MenuItem cancelButton) {

        new Thread(new SendSmsTask(smsContent, responseCode, okButton, cancelButton)).start();

    }

}
