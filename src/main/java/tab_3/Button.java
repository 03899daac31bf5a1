/*
 * A tappable button that draws either an icon or a label over a three-part bar, and reports taps.
 * hitTest() reads the shared GameCanvas pointer state and sets pressed while the pointer is down
 * inside its rectangle. draw() uses that pressed flag to choose the idle or active bar images, or
 * the overlay on an icon. fire() clears input and sends actionId and data to the listener.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class Button
{
    public int posX = 0;
    public int posY = 0;
    public int width = BaseMenu.buttonWidth;
    private int defaultHeight = BaseMenu.buttonHeight;
    public int actionId;
    public String[] labels;
    public Object data;
    public boolean pressed = false;
    public boolean enabled;
    public int style;
    public String label;
    public CommandListener2 listener;
    public int height;
    public Image icon;
    private static Image closeImage = GameCanvas.loadResourceImage("/close.png");
    public static Image backImage = GameCanvas.loadResourceImage("/back.png");

    public Button(String label, CommandListener2 listener, int actionId, Object data)
    {
        this.label    = label;
        this.actionId    = actionId;
        this.listener = listener;
        this.data     = data;
    }

    public Button(String label, int actionId, Object data)
    {
        this.label   = label;
        this.actionId   = actionId;
        this.data    = data;
    }
    /**
     * kind is ignored here, and actionId 0 makes fire() do nothing.
     */
    public Button(String label, int kind)
    {
        this.label = label;
        this.actionId = 0;
    }
    
    public Button(String label, int kind, int x, int y)
    {
        this.label = label;
        this.actionId = 0;
        this.posX = x;
        this.posY = y;
    }

    /**
     * Only a positive actionId does anything. Without a listener it falls back to
     * TrainingScreen.refresh().
     */
    public final void fire()
    {
        GameCanvas.resetInput();
        if (this.actionId > 0)
        {
            if (this.listener != null)
            {
                this.listener.handleCommand(this.actionId, this.data);
            }
            else
            {
                TrainingScreen activeScreen = GameCanvas.viewState;
                TrainingScreen.refresh();
            }
        }
    }

    /**
     * A set icon replaces the bar and label entirely. When pressed, TrainingScreen.iconImage is
     * overlaid with anchor 3, at offset 11,11 for the close image and 17,11 for any other icon.
     */
    public final void draw(Graphics2 g)
    {
        if (this.icon != null)
        {
            g.drawImage(this.icon, posX, posY, 0);
            if (pressed == true)
            {
                if (icon == closeImage)
                {
                    g.drawImage(TrainingScreen.iconImage, posX + 11, posY + 11, 3);
                }
                else
                {
                    g.drawImage(TrainingScreen.iconImage, posX + 17, posY + 11, 3);
                }
            }
            return;
        }
        if (label != "")
        {
            // Style 1 gets a 160-pixel bar and any other style a 76-pixel one; pressed picks the
            // active images.
            if (style == 1)
            {
                if (!pressed)
                {
                    drawBar(BaseMenu.buttonLeftIdle, BaseMenu.buttonMidIdle, BaseMenu.buttonRightIdle, posX, posY, 160, g);
                }
                else
                {
                    drawBar(BaseMenu.buttonLeftActive, BaseMenu.buttonMidActive, BaseMenu.buttonRightActive, posX, posY, 160, g);
                }
            }
            else if (!pressed)
            {
                drawBar(BaseMenu.buttonLeftIdle, BaseMenu.buttonMidIdle, BaseMenu.buttonRightIdle, posX, posY, 76, g);
            }
            else
            {
                drawBar(BaseMenu.buttonLeftActive, BaseMenu.buttonMidActive, BaseMenu.buttonRightActive, posX, posY, 76, g);
            }
        }
        int textX;
        // Style 1 indents the text by the height field, while other styles use a fixed 38 pixels.
        if (style == 1) textX =  posX + height;
        else
        {
           textX =  posX + 38;
        }
        boolean flag = pressed;
        Fonts.textDrawer.draw(g, label, textX, posY + 7, 2);
    }

    /**
     * Tiles mid every 10 pixels from x+10 up to width-20, then clips one piece of width % 10 just
     * left of the right cap. The caps are drawn last so they overlay the tiles. For width 76, mid
     * goes at 10 to 50, a 6-pixel piece at 60, left at 0 and right at 66.
     */
    public static void drawBar(Image left, Image mid, Image right, float x, float y, int width, Graphics2 g)
    {
        for (int i = 10; i <= width - 20; i += 10)
        {
            g.drawImage(mid, x + i, y, 0);
        }
        int remain = width % 10;
        if (remain > 0)
        {
            g.drawRegion(mid, 0, 0, remain, 24, 0, x + width - 10.0f - remain, y, 0);
        }
        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 10.0f, y, 0);
    }

    /**
     * pressed is cleared on every call, so it reflects only the current frame. The hit area uses
     * width and the default button height, not the height field. Returns true only on a release
     * inside the button while confirmPressed is set.
     */
    public final boolean hitTest()
    {
        pressed = false;
        if (GameCanvas.buttonHit(posX, posY, width, defaultHeight))
        {
            if (GameCanvas.pointerDown)
            {
                pressed = true;
            }
            if (GameCanvas.pointerReleased)
            {
                if (GameCanvas.confirmPressed)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
