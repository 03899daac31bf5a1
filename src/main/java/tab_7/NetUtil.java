/*
 * Static helpers shared by the networking code. They react to a lost or silent connection by
 * showing dialogs through GameCore, and provide a wait/notify signal on MessageHandler.lock. They
 * also make blocking HTTP GET text fetches, which report I/O failures as null, and look up a
 * device identifier from system properties.
 */
package tab_7;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import tab_7.coreLG.GameCore;

public final class NetUtil {
    public static int TYPE_A = 1;
    public static int TYPE_B = 2;
    public static int TYPE_C = 3;
    public static int TYPE_D = 5;
    public static int TYPE_E = 6;
    public static int TYPE_F = 7;
    public static boolean busy = false;
    public static int STATE_ZERO = 0;
    public static int STATE_ONE = 1;
    public static boolean connected;
    public static String imeiCache;

    public static void onNoResponse() {
        if (GameCore.currentScreen == GameCore.gameScreen) {
            // In the game screen a missing response only resets IdleTimer.ticks; elsewhere the
            // player gets a dialog whose button sends action 2000 to ActionDispatcher.
            IdleTimer.ticks = 0;
        } else {
            GameCore.showDialog(Strings.noConnection(), new Button("", ActionDispatcher.instance, 2000, (Object) null));
        }

    }

    public static void closeScene() {
        GameCore.gameScreen.close();
    }

    public static void tick() {
        // MathUtil.reset runs on every call. The dialog with action 2001 is shown only outside the
        // game screen, and the market and setup screens are refreshed only when their flags are
        // set.
        MathUtil.reset();
        if (GameCore.currentScreen != GameCore.gameScreen) {
            GameCore.showDialog(Strings.connectionLost(), new Button("", ActionDispatcher.instance, 2001, (Object) null));
        }

        if (MarketScene.visible) {
            MarketScene.reset();
        }

        if (GameCore.setupScreen.skipSetup) {
            GameCore.setupScreen.viewState();
        }

    }

    public static void showMessage(String message) {
        GameCore.showDialog(message, new Button(Strings.okLabel(), ActionDispatcher.instance, 5000, (Object) null));
    }

    public static void updateScene() {
        if (TrainingScene.terrain != null) {
            MapLoader terrain = TrainingScene.terrain;
            // updateLands is static; the terrain check only limits the call to when a training map
            // is loaded.
            MapLoader.updateLands();
        }

    }

    public static void notifyOne() {
        try {
            synchronized (MessageHandler.lock) {
                // notify must run while holding the monitor, hence the synchronized block; it
                // wakes at most one thread blocked in waitForSignal.
                MessageHandler.lock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void notifyAllWaiters() {
        try {
            synchronized (MessageHandler.lock) {
                // Wakes every thread currently blocked in waitForSignal.
                MessageHandler.lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void waitForSignal() {
        synchronized (MessageHandler.lock) {
            try {
                // Blocks until notifyOne or notifyAllWaiters is called. An interrupt is printed
                // and the method returns as if signalled, and a notify sent before this wait
                // begins is not remembered.
                MessageHandler.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Performs a blocking HTTP GET. It returns null on a status other than 200 or on an
     * IOException, an empty string when the server gives no content length, and otherwise the body
     * decoded as UTF-8.
     */
    public static String fetchText(String url) {
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "//text plain");
            connection.setRequestProperty("Connection", "close");
            if (connection.getResponseCode() != 200) {
                return null;
            }
            String text = "";
            stream = ((InputConnection) connection).openInputStream();
            // getLength is -1 when the length is unknown; the body is then not read at all.
            int length = (int) ((ContentConnection) connection).getLength();
            if (length != -1) {
                byte[] buffer = new byte[length];
                int read = readFully(stream, buffer);
                // Only the bytes actually read are decoded, so a stream that ends early yields
                // shorter text rather than trailing zero bytes.
                text = new String(buffer, 0, read, "UTF-8");
            }
            return text;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every return path, including the early null for a bad status.
            closeQuietly(stream, connection);
        }
    }

    /**
     * Same request and the same result rules as fetchText.
     */
    public static String fetchTextAlt(String url) {
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "//text plain");
            connection.setRequestProperty("Connection", "close");
            if (connection.getResponseCode() != 200) {
                return null;
            }
            String text = "";
            stream = ((InputConnection) connection).openInputStream();
            int length = (int) ((ContentConnection) connection).getLength();
            if (length != -1) {
                byte[] buffer = new byte[length];
                int read = readFully(stream, buffer);
                text = new String(buffer, 0, read, "UTF-8");
            }
            return text;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(stream, connection);
        }
    }

    /**
     * read may return fewer bytes than asked, so this loops until the buffer is full or the stream
     * ends. Example: a 10-byte buffer and a stream that ends after 6 bytes return 6.
     */
    private static int readFully(InputStream stream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = stream.read(buffer, offset, buffer.length - offset);
            if (count == -1) {
                break;
            }
            offset += count;
        }
        return offset;
    }

    /**
     * Each close has its own try, so a failure closing the stream still lets the connection close.
     */
    private static void closeQuietly(InputStream stream, HttpConnection connection) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Tries a series of vendor system properties in a fixed order and keeps the first one that is
     * not null, "null" or empty.
     */
    public static String getImei() {
        String imei = "";

        try {
            imei = System.getProperty("com.imei");
            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("phone.imei");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.nokia.IMEI");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.nokia.mid.imei");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.sonyericsson.imei");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("IMEI");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.motorola.IMEI");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.samsung.imei");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("com.siemens.imei");
            }

            if (imei == null || imei.equals("null") || imei.equals("")) {
                imei = System.getProperty("imei");
            }
        } catch (Exception e) {
            // keep the last value read
        }

        // If a lookup throws, the chain stops with the last value read. That value, or a null left
        // after every property missed, is replaced by an empty string here, so callers never get
        // null.
        if (imei == null) {
            imei = "";
        }

        return imei;
    }
}
