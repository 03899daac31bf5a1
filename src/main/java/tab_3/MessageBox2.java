/*
 * A message box component. show() builds a new box as current, sizes it from screen width and text
 * length, wraps the text into lines and adds it to Component.components. handleCommand reacts to
 * two ids. Id 1000 passes data as a platform request string, then destroys the midlet and exits.
 * Id 1001 clears the current and pending references.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class MessageBox2 extends Component
                  implements CommandListener2
{
    private static Scroller pending;
    public static MessageBox2 current;
    public static int lastResult;

    public static int nextId;

    public int width  = 100;
    public int height;
    public String[] lines;
    public int lineCount;
    public int timeout;
    public int textColor;
    
    public int offsetY;
    public int padding;

    public static void show(String text, int durationMs)
    {
        MessageBox2 mb = current = new MessageBox2();
        pending      = null;
        // Width is the screen width less 30 and any inset, capped at 320. It becomes 60 for text
        // under ten characters and 128 on a 128-pixel screen. A 240 screen with no inset gives
        // 210.
        mb.width     = GameCanvas.screenWidth - 30 - (GameCanvas.textTable.skipSetup ? GameCanvas.textTable.inset : 0);
        if (mb.width > 320) mb.width = 320;
        if(text.length() < 10) mb.width = 60;
		if(GameCanvas.screenWidth == 128) mb.width = 128;
        mb.lines     = Fonts.wrapper.wrap(text, mb.width - 10);
        mb.timeout   = 100000;
        // offsetY is still 0 here, so three lines give a height of 15 + 36 + 10 = 61.
        mb.height    = 15 - mb.offsetY + mb.lines.length * 12 + 10;
        Component.components.addElement(mb);
        lastResult   = -1;
    }

    public final void handleCommand(int cmd, Object data)
    {
        if (cmd == 1000)
        {
            try
            {
                  MyMidlet.midlet.platformRequest((String)data);
            }
            catch (Exception e)
            {
				e.printStackTrace();
			}
            MyMidlet.midlet.notifyDestroyed();
            GameCanvas.exit();
        }
        if (cmd == 1001)
        {
            pending = null;
            current = null;
        }
    }
}
