/*
 * Shows a wrapped text popup. show sizes, wraps and queues a new dialog as current. onResult
 * handles two commands: 1000 opens data as a platform request and exits the app, and 1001 drops
 * the current dialog.
 */
package tab_8;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class PopupDialog extends Drawable implements TutorialListener {
    public int timeout;
    public static PopupDialog current;
    public String[] lines;
    public int totalHeight;
    public int topPad;
    public static int index;
    public int shadow;
    public int extra;
    public int width = 100;
    public static int selected;
    public int count;
    private static Scroller scroller;

    /**
     * Width is the screen minus 30 and any visible side panel, capped at 320. A message under 10
     * characters gives 60, and a 128-wide screen gets 128; that check comes last, so it wins.
     * Height example with topPad 0 and 3 lines: 15 + 36 + 10 = 61.
     */
    public static void show(String msg, int kind) {
        current = new PopupDialog();
        scroller = null;
        current.width = GameCore.screenWidth - 30 - (GameCore.sidePanel.visible ? GameCore.sidePanel.width : 0);
        if (current.width > 320)
            current.width = 320;
        if (msg.length() < 10)
            current.width = 60;
        if (GameCore.screenWidth == 128)
            current.width = 128;
        current.lines = Fonts.skipSetup.wrapText(msg, current.width - 10);
        current.timeout = 100000;
        current.totalHeight = (15 - current.topPad) + current.lines.length * 12 + 10;
        popups.addElement(current);
        index = -1;
    }

    public final void onResult(int result, Object data) {
        if (result == 1000) {
            try {
                MyMidlet.instance.platformRequest((String)data);
            } catch (Exception e) { e.printStackTrace(); }
            MyMidlet.instance.notifyDestroyed();
            GameCore.quit();
        }
        if (result == 1001) {
            scroller = null;
            current = null;
        }
    }
}
