/*
 * A touchable menu entry, drawn either as an icon or as a three-part button bar with a text label.
 * Each frame, isTouched sets pressed from the pointer and reports a completed tap; paint then
 * shows the pressed look, and fire acts on the command. Entries built with a style have command 0,
 * so they do nothing when fired.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;

public final class MenuItem {
    public String text;
    public String[] lines;
    public TutorialListener listener;
    public int command;
    public boolean focused;
    public Image icon;
    public int posX = 0;
    public int posY = 0;
    public int width = BaseScreen.buttonWidth;
    private int height = BaseScreen.buttonHeight;
    public int textWidth;
    public boolean pressed = false;
    public Object data;
    /**
     * Loaded at class initialisation; paint compares icon against it by reference to place the
     * pressed mark.
     */
    private static Image closeIcon = GameCore.loadImage("/close.png");
    public static Image backIcon = GameCore.loadImage("/back.png");
    public int style;

    public MenuItem(String label, TutorialListener cb, int command, Object data) {
        text = label;
        this.command = command;
        listener = cb;
        this.data = data;
    }

    public MenuItem(String label, int cmd, Object data) {
        text = label;
        command = cmd;
        this.data = data;
    }

    public MenuItem(String label, int style) {
        text = label;
        command = 0;
        this.style = style;
    }

    public MenuItem(String label, int style, int x, int y) {
        text = label;
        command = 0;
        this.style = style;
        posX = x;
        posY = y;
    }

    /**
     * Click feedback plays even when command is zero or negative and nothing else happens. Without
     * a listener, a positive command calls TrainingScreen.onDestroy.
     */
    public final void fire() {
        GameCore.clickFeedback();
        if (command <= 0) return;
        if (listener != null) listener.onResult(command, data);
        else TrainingScreen.onDestroy();
    }

    /**
     * An icon takes precedence and ends painting; its pressed mark sits at (11, 11) on the close
     * icon and at (17, 11) on others. Style 1 gets a 160-wide bar with the text at posX +
     * textWidth; other styles get a 76-wide bar with the text at posX + 38, half that width.
     */
    public final void paint(Graphics2 g) {
        if (icon != null) {
            g.drawImage(icon, posX, posY, 0);
            if (pressed) {
                if (icon == closeIcon) g.drawImage(TrainingScreen.focusImage, posX + 11, posY + 11, 3);
                else g.drawImage(TrainingScreen.focusImage, posX + 17, posY + 11, 3);
            }
            return;
        }
        if (!(text == "")) {
            Image l, m, r;
            if (style == 1) {
                if (!pressed) { l = BaseScreen.btnLeftImage; m = BaseScreen.btnMidImage; r = BaseScreen.btnRightImage; }
                else { l = BaseScreen.btnPressedLeftImage; m = BaseScreen.btnPressedMidImage; r = BaseScreen.btnPressedRightImage; }
                paintBar(l, m, r, posX, posY, 160, g);
            } else {
                if (!pressed) { l = BaseScreen.btnLeftImage; m = BaseScreen.btnMidImage; r = BaseScreen.btnRightImage; }
                else { l = BaseScreen.btnPressedLeftImage; m = BaseScreen.btnPressedMidImage; r = BaseScreen.btnPressedRightImage; }
                paintBar(l, m, r, posX, posY, 76, g);
            }
        }
        int center;
        if (style == 1) center = posX + textWidth; else center = posX + 38;
        Fonts.regular.drawString(g, text, center, posY + 7, 2);
    }

    /**
     * Treats the caps and tiles as 10 wide. Example with width 76: middle tiles at 10 to 50 cover
     * up to 60, the 6-pixel remainder slice goes at 60, and the right cap at 66 ends at 76.
     */
    public static void paintBar(Image left, Image mid, Image right, float x, float y, int width, Graphics2 g) {
        for (int i = 10; i <= width - 20; i += 10) g.drawImage(mid, x + i, y, 0);
        int rem; if ((rem = width % 10) > 0) g.drawRegion(mid, 0, 0, rem, 24, 0, x + width - 10.0F - rem, y, 0);
        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 10.0F, y, 0);
    }

    /**
     * The hit area uses width and height, which are taken from BaseScreen's button size at
     * construction whatever the style. pressed is cleared first, so it only holds while the
     * pointer is down over the item.
     */
    public final boolean isTouched() {
        pressed = false;
        if (GameCore.isPointerOver(posX, posY, width, height)) {
            if (GameCore.pointerDown) pressed = true;
            if (GameCore.pointerReleased && GameCore.pointerTap) return true;
        }
        return false;
    }
}
