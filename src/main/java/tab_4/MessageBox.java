/*
 * Shows one status message at a time in a panel near the top of the screen, entirely through
 * static state. show takes the text from Strings.getMessage and marks the box visible. draw waits
 * 20 ticks after show before painting and stays hidden while a dialog is open. hide resets
 * everything.
 */
package tab_4;

import tab_4.coreLG.GameCanvas;

public class MessageBox {
    public String title;
    public String text;
    public String[] lines;
    public byte lineCount;
    public byte fontSize;
    public byte flags;
    public int timer;
    public int startX;
    public int startY;
    public int endTick;
    public static boolean visible;
    private static String message;
    private static String subtitle;
    public static int displayTime;
    public static boolean ready;
    static int lastTick;

    public static void show() {
        lastTick = GameCanvas.tick;
        final String message = Strings.getMessage();
        final int duration = 1000;
        final Object iconType = null;
        if (message != null) {
            MessageBox.visible = true;
            MessageBox.message = message;
            MessageBox.subtitle = null;
            MessageBox.displayTime = duration;
        }
        MessageBox.ready = true;
    }

    public static void draw(final Graphics2 graphics2) {
        if (GameCanvas.tick - MessageBox.lastTick < 20) {
            return;
        }
        if (!MessageBox.visible) {
            return;
        }
        // The ready layout is suppressed once displayTime exceeds 4990; show sets it to 1000.
        if (MessageBox.ready && MessageBox.displayTime > 4990) {
            return;
        }
        if (GameCanvas.dialog != null) {
            return;
        }
        BaseScreen.drawPanel(graphics2, GameCanvas.centerX - 75, 10, 150, 55);
        // Ready layout: the name drawn left of the message, with the message in bold. Otherwise
        // the message is in small text, with the subtitle on a second line when one is set.
        if (MessageBox.ready) {
            GameCanvas.drawNameAt(GameCanvas.centerX - Font2.smallFont.stringWidth(MessageBox.message) / 2 - 10, 38, graphics2);
            Font2.boldFont.drawString(graphics2, MessageBox.message, GameCanvas.centerX + 5, 31, 2);
        }
        else {
            if (MessageBox.subtitle != null) {
                Font2.smallFont.drawString(graphics2, MessageBox.message, GameCanvas.centerX, 23, 2);
                Font2.titleFont.drawString(graphics2, MessageBox.subtitle, GameCanvas.centerX, 40, 2);
                return;
            }
            Font2.smallFont.drawString(graphics2, MessageBox.message, GameCanvas.centerX, 31, 2);
        }
    }

    public static void hide() {
        // Resets every flag, so draw paints nothing until the next show.
        MessageBox.message = "";
        MessageBox.subtitle = null;
        MessageBox.ready = false;
        MessageBox.displayTime = 0;
        MessageBox.visible = false;
    }
}
