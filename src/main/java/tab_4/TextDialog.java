/*
 * Builds a word-wrapped message popup, keeps the newest one in current and adds it to
 * Drawable.popups. It handles two result actions: 1000 opens the data string through the MIDlet's
 * platformRequest and then shuts the application down, and 1001 clears current and the shared
 * scroller.
 */
package tab_4;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class TextDialog extends Drawable implements ResultListener {

    public static TextDialog current;
    private static ScrollPhysics scroller;

    public static int frameCounter;
    public int width = 100;
    public String[] lines;
    public int selection;
    public int timeout;
    public int height;
    public int index;
    public int focus;
    public int topOffset;
    public static int pendingCommand;

    public static void show(String text, int type) {
        // Width is the screen width minus 30 and any visible side panel, capped at 320, forced to
        // 60 for text under 10 characters and to 128 on a 128-pixel screen. Example: a 240-pixel
        // screen with no panel gives 210, with lines wrapped to 200.
        TextDialog dialog;
        (dialog = (current = new TextDialog())).width = GameCore.screenWidth - 30 - (GameCore.sidePanel.visible ? GameCore.sidePanel.width : 0);
        if (dialog.width > 320) {
            dialog.width = 320;
        }

        if (text.length() < 10) {
            dialog.width = 60;
        }

        if (GameCore.screenWidth == 128) {
            dialog.width = 128;
        }

        dialog.lines = Font2.textFont.wrapText(text, dialog.width - 10);
        dialog.timeout = 100000;

        // Height is 25 plus 12 per line, less topOffset, which is still 0 here: three lines give
        // 61.
        dialog.height = -dialog.topOffset + 15 + dialog.lines.length * 12 + 10;
        Drawable.popups.addElement(dialog);
        scroller = null;
        pendingCommand = -1;
    }

    /**
     * The shutdown runs even when the platform request throws, since the exception is only
     * printed; any other action is ignored.
     */
    public final void onEvent(int action, Object data) {
        if (action == 1000) {
            try {
                MyMidlet.instance.platformRequest((String)data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyMidlet.instance.notifyDestroyed();
            GameCore.shutdown();
        }

        if (action == 1001) {
            scroller = null;
            current = null;
        }
    }
}
