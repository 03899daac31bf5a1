/*
 * Runs an SmsSendTask for the given phone and message on a new thread.
 */
package tab_7;

public class ThreadLauncher {
	ThreadLauncher(MainMenu screen){
	}
	
	public static void launchThread(String message, String phone, Button success, Button fail){
		new Thread(new SmsSendTask(phone, message, success, fail)).start();
	}
}
