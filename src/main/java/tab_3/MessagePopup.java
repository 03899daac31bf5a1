/*
 * Static popup that shows a message box near the top right. show arms it with text from
 * Strings.popupText, and draw renders it only from 20 ticks after show onward and while no other
 * popup is active. hide clears the popup so that draw skips it. The instance fields are not read
 * by these static methods.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public class MessagePopup
{
	public String title;
	public String subtitle;
	public String[] lines;
	public byte alignment;
	public byte style;
	public byte layer;
	public int posX;
	public int posY;
	public int boxWidth;
	public int boxHeight;
    public static boolean active;
    private static String message;
    private static String subMessage;
    public static int timer;
    public static boolean ready;
    static int startTick;

    public static void show()
    {
        startTick = GameCanvas.tickCount;
        String text = Strings.popupText();

        // A null text leaves the previous message and active state untouched, but still sets
        // ready.
        if (text != null)
        {
            active = true;
            message = text;
            subMessage = null;
            timer = 1000;
        }

        ready = true;
    }

    public static void draw(Graphics2 graphics)
    {
        if (GameCanvas.tickCount - startTick < 20)
        {
            return;
        }

        if (!active)
        {
            return;
        }

        // show sets timer to 1000, below this 4990 cut-off.
        if (ready && timer > 4990)
        {
            return;
        }

        if (GameCanvas.activePopup != null)
        {
            return;
        }

        BaseMenu.drawPopup(graphics, GameCanvas.screenWidth - 75, 10, 150, 55);
        // When ready, draw uses a header with wrapped text; otherwise a subMessage chooses between
        // two lines and one.
        if (ready)
        {
            GameCanvas.drawHeader(GameCanvas.screenWidth - Fonts.font.stringWidth(message) / 2 - 10, 38, graphics);
            Fonts.textWrapper.draw(graphics, message, GameCanvas.screenWidth + 5, 31, 2);
        }
        else if (subMessage != null)
        {
            Fonts.font.drawString(graphics, message, GameCanvas.screenWidth, 23, 2);
            Fonts.subFont.drawString(graphics, subMessage, GameCanvas.screenWidth, 40, 2);
        }
        else
        {
            Fonts.font.drawString(graphics, message, GameCanvas.screenWidth, 31, 2);
        }

    }

    public static void hide()
    {
        message = "";
        subMessage = null;
        ready = false;
        timer = 0;
        active = false;
    }
}
