/*
 * Shows one text popup at a time and handles its two commands. show builds a popup, makes it
 * current and appends it to popups. handleEvent 1000 opens eventData as a platform request, then
 * exits the midlet and closes the screen. Event 1001 clears current and the scroller.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class TextPopup extends Base implements TutorialListener {
    public static TextPopup current;
    private static Scroller scroller;
    public String[] lines;
    public int width = 100;
    public int timer;
    public int scrollOffset;
    public int x;
    public int y;
    public int height;
    public int state;
    public static int selected;
    public static int lastKey;

    public static void show(String text, int height) {
        current = new TextPopup();
        scroller = null;
        // The width starts at screenWidth - 30 less rowCount when skipSetup is set, so a 240-pixel
        // screen gives 210. It is capped at 320, set to 60 for text under ten characters, and
        // forced to 128 on 128-pixel screens.
        current.width = GameCanvas.screenWidth - 30 - (GameCanvas.textTable.skipSetup ? GameCanvas.textTable.rowCount : 0);
        if (current.width > 320) {
            current.width = 320;
        }
        if (text.length() < 10) {
            current.width = 60;
        }
        if (GameCanvas.screenWidth == 128) {
            current.width = 128;
        }
        current.lines = Fonts.wrapper.wrap(text, current.width - 10);
        current.timer = 100000;
        // A fresh popup has scrollOffset 0, so three wrapped lines give 15 + 36 + 10 = 61.
        current.height = 15 - current.scrollOffset + current.lines.length * 12 + 10;
        popups.addElement(current);
        lastKey = -1;
    }

    @Override
    public final void handleEvent(int eventId, Object eventData) {
        if (eventId == 1000) {
            try {
                MyMidlet.instance.platformRequest((String)eventData);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            MyMidlet.instance.notifyDestroyed();
            GameCanvas.closeScreen();
        }
        if (eventId == 1001) {
            scroller = null;
            current = null;
        }
    }
}
