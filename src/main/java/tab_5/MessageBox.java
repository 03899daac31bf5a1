/*
 * Shows one notification popup near the top of the screen, using static state. start takes a
 * message from Strings and shows it. draw paints nothing for 20 frames after start, while hidden,
 * or while another popup is open. reset hides the popup and clears it.
 */
package tab_5;

import tab_5.coreLG.Canvas;

public class MessageBox {
    public String caption;
    public String body;
    public String[] lines;
    public byte kind;
    public byte style;
    public byte mode;
    public int x;
    public int y;
    public int width;
    public int height;
    public static boolean complete;
    public static int progress;
    public static boolean visible;
    private static String subText;
    private static String text;
    static int startTick;

    public static void start() {
        startTick = Canvas.frameCount;
        String msg = Strings.getMessage();
        int pct = 1000;
        Object obj = null;
        // When Strings.getMessage returns null, the visibility, text and progress stay as they
        // were, but complete is still set.
        if (msg != null) {
            visible = true;
            text = msg;
            subText = null;
            progress = pct;
        }
        complete = true;
    }

    public static void draw(Graphics2 g) {
        // Delay example: a popup started at frame 100 first draws at frame 120.
        if (Canvas.frameCount - startTick < 20) return;
        if (!visible) return;
        if (complete && progress > 4990) return;
        if (Canvas.popup != null) return;

        // The 150x55 box is centered horizontally, with its left edge at centerX minus 75.
        int boxX = Canvas.centerX - 75;
        int boxY = 10;
        BaseScreen.drawSizedPopup(g, boxX, boxY, 150, 55);

        if (complete) {
            // In the completed layout the label sits left of the text's half width, and the
            // wrapped text is centered 5 units to the right.
            Canvas.drawLabel(Canvas.centerX - Font.Attribute.stringWidth(text) / 2 - 10, 38, g);
            Font.TextWrapper.drawWrapped(g, text, Canvas.centerX + 5, 31, 2);
        } else if (subText != null) {
            Font.Attribute.drawString(g, text, Canvas.centerX, 23, 2);
            Font.large.drawString(g, subText, Canvas.centerX, 40, 2);
        } else {
            Font.Attribute.drawString(g, text, Canvas.centerX, 31, 2);
        }
    }

    public static void reset() {
        // Leaves text empty rather than null, so the string width in draw can still be measured.
        text = "";
        subText = null;
        complete = false;
        progress = 0;
        visible = false;
    }
}
