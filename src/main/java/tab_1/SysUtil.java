/*
 * Static helpers shared across the game. Dialogs for lost connections, updates and errors go
 * through Game.showMessage with ActionHandler action codes 2000, 2001 and 5000. Wait and notify on
 * MessageHandler.lock let one thread block until another signals it. Other helpers send an HTTP
 * GET that returns the response body as text or null, and read a device identifier from system
 * properties. The state codes and flags are plain public statics with no logic of their own here.
 */
package tab_1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SysUtil {
	/**
	 * State codes are 1, 2, 3, 5, 6 and 7; no 4 is defined here.
	 */
	public static int STATE_IDLE = 1;

	public static int STATE_LOADING = 2;

	public static int STATE_READY = 3;

	public static int STATE_CLOSED = 5;

	public static int STATE_PAUSED = 6;

	public static int STATE_OVER = 7;

	public static boolean debugMode = false;

	public static int retryCount = 0;

	public static int maxRetry = 1;

	public static boolean connected;

	public static String lastResponse;

	/**
	 * On the start menu this only resets ServerConfig.labelTable and shows no dialog. Elsewhere
	 * the dialog's button carries action 2000.
	 */
	public static void checkConnection() {
		if (tab_1.coreLG.Game.currentScreen == tab_1.coreLG.Game.labelTable)
			ServerConfig.labelTable = 0;
		else
			tab_1.coreLG.Game.showMessage(Strings.getConnectionText(), new MenuItem("",
					ActionHandler.INSTANCE, 2000, null));
	}

	/**
	 * Hands off to connect() on Game.labelTable.
	 */
	public static void closeConnection() {
		tab_1.coreLG.Game.labelTable.connect();
	}

	/**
	 * MathUtil.init runs before anything else. The update dialog (action 2001) is skipped on the
	 * start menu, but the notice and setup steps below still run there.
	 */
	public static void checkUpdate() {
		MathUtil.init();
		if (tab_1.coreLG.Game.currentScreen != tab_1.coreLG.Game.labelTable) {
			tab_1.coreLG.Game.showMessage(Strings.getUpdateText(), new MenuItem("", ActionHandler.INSTANCE, 2001, null));
		}
		if (Notice.visible)
			Notice.hide();
		if (tab_1.coreLG.Game.panel.active3)
			tab_1.coreLG.Game.panel.resetState2();
	}

	/**
	 * The OK button carries action 5000.
	 */
	public static void showMessage(String error) {
		tab_1.coreLG.Game.showMessage(error, new MenuItem(Strings.okLabel(), ActionHandler.INSTANCE, 5000, null));
	}

	public static void releaseUpdate() {
		// Does nothing until TrainingScreen.mapManager has been set.
		if (TrainingScreen.mapManager != null)
			TrainingScreen.mapManager.updateLands();
	}

	public static void notifyLock() {
		// notify must be called while holding the lock's monitor, otherwise it throws
		// IllegalMonitorStateException. Any exception is printed, not passed on. It wakes one
		// thread blocked in waitLock.
		try {
			synchronized (MessageHandler.lock) {
				MessageHandler.lock.notify();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void notifyAllLock() {
		// Wakes every thread blocked in waitLock instead of just one.
		try {
			synchronized (MessageHandler.lock) {
				MessageHandler.lock.notifyAll();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void waitLock() {
		// Blocks the caller until the lock is notified. An interrupt is printed and the method
		// returns as if woken.
		synchronized (MessageHandler.lock) {
			try {
				MessageHandler.lock.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads at most length bytes in chunks of up to 1024 and stops early at end of stream. For
	 * example, length 2500 is read as 1024, 1024 and 452 when the stream supplies full chunks.
	 */
	private static String readBody(InputStream stream, long length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		long remaining = length;
		while (remaining > 0) {
			// Capping the request at remaining keeps the read from going past the declared length.
			int n = stream.read(chunk, 0, remaining < chunk.length ? (int) remaining : chunk.length);
			if (n == -1)
				break;
			out.write(chunk, 0, n);
			remaining -= n;
		}
		// Decoding waits until all bytes are read, so a multi-byte UTF-8 character split across
		// chunks still decodes correctly.
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Returns null on a non-200 status or any IOException, an empty string when the server gives
	 * no length, and otherwise the body. The stream and then the connection are closed in finally,
	 * and close errors are ignored.
	 */
	public static String fetchText(String url) {
		HttpConnection conn = null;
		InputStream stream = null;
		try {

			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("Content-Type", "//text plain");
			conn.setRequestProperty("Connection", "close");
			if (conn.getResponseCode() != HttpConnection.HTTP_OK)
				return null;

			String s = "";
			stream = conn.openInputStream();
			long length = conn.getLength();
			// getLength returns -1 when the length is unknown, and then the body is not read at
			// all.
			if (length != -1) {
				s = readBody(stream, length);
			}

			return s;
		} catch (IOException ex) {
			return null;
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Performs the same request and reading steps as fetchText, with the same null and empty
	 * results.
	 */
	public static String fetchContent(String url) {
		HttpConnection conn = null;
		InputStream stream = null;
		try {

			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("Content-Type", "//text plain");
			conn.setRequestProperty("Connection", "close");
			if (conn.getResponseCode() != HttpConnection.HTTP_OK)
				return null;

			String s = "";
			stream = conn.openInputStream();
			long length = conn.getLength();
			if (length != -1) {
				s = readBody(stream, length);
			}

			return s;
		} catch (IOException ex) {
			return null;
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Tries each property name in turn and keeps the first value that is not null, not empty and
	 * not the text null.
	 */
	public static String getImei(){
		String imei = "";
		try {
			imei = System.getProperty("com.imei");
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("phone.imei");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.nokia.IMEI");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.nokia.mid.imei");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.sonyericsson.imei");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("IMEI");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.motorola.IMEI");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.samsung.imei");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("com.siemens.imei");
			}
			if(imei == null || imei.equals("null") || imei.equals("")){
				imei = System.getProperty("imei");
			}
			// Only null becomes an empty string. If the last property yields an empty value or the
			// text null, that value is returned.
			if(imei == null) return "";
			return imei;
		} catch (Exception ex) {
			if(imei == null) return "";
			return imei;
		}
	}
}
