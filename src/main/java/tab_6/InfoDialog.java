/*
 * Builds a word-wrapped message dialog, adds it to EffectLists.effect2List, and handles the two
 * result commands that end it.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class InfoDialog extends EffectLists implements ResultHandler {
    public String[] lines;
    public static InfoDialog current;
    public int spare;
    public int padding;
    public int gap;
    public int limit;
    public int width;
    public int height;
    public int margin;
    public static int selected;
    private static Scroller scroller;
    public static int lastKey;

    public InfoDialog() {
        width = 100;
    }

    /**
     * Width is the screen width minus 30 and minus any visible panel, capped at 320. It is then
     * set to 60 for messages under 10 characters and to 128 on a 128-wide screen, with later rules
     * winning; a 240-wide screen with no panel gives 210. Three lines with zero padding give a
     * height of 15 + 36 + 10 = 61.
     */
    public static void show(String message, int kind) {
        current = new InfoDialog();
        scroller = null;
        current.width = ImageLoader.screenWidth - 30 - (ImageLoader.panel.visible ? ImageLoader.panel.width : 0);
        if (current.width > 320) {
            current.width = 320;
        }

        if (message.length() < 10) {
            current.width = 60;
        }

        if (ImageLoader.screenWidth == 128) {
            current.width = 128;
        }

        current.lines = BitmapFont.wrapper.wrap(message, current.width - 10);
        current.limit = 100000;
        current.height = 15 - current.padding + current.lines.length * 12 + 10;
        EffectLists.effect2List.addElement(current);
        selected = -1;
    }

    /**
     * Command 1000 opens data as a platform request, then exits the MIDlet even if that request
     * threw. Command 1001 drops the current dialog and its scroller.
     */
    public void onResult(int command, Object data) {
        if (command == 1000) {
            try {
                MyMidlet.midlet.platformRequest((String)data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyMidlet.midlet.notifyDestroyed();
            ImageLoader.close();
        }

        if (command == 1001) {
            scroller = null;
            current = null;
        }

    }
}
