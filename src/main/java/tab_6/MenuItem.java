/*
 * Touchable button that draws either an icon or a caption bar built from three images, and reports
 * activation through a ResultHandler. isTouched updates the pressed look and reports activation.
 * execute sends command and data to the listener, or calls TrainingScene.onExit when there is
 * none.
 */
package tab_6;

import javax.microedition.lcdui.Image;

import tab_6.coreLG.ImageLoader;

public final class MenuItem {
    public int command;
    public int left;
    public int top;
    public int textOffset;
    public String[] items;
    public Image icon;
    private int itemHeight;
    public int itemWidth;
    public boolean selected;
    public ResultHandler listener;
    public String caption;
    public boolean visible;
    private static Image closeIcon = ImageLoader.tryLoadImage("/close.png");
    public Object data;
    public static Image backIcon;
    public int style;

    static {
        backIcon = ImageLoader.tryLoadImage("/back.png");
    }

    /**
     * Only this constructor sets a listener; every constructor takes its hit size from Screen2's
     * button width and height.
     */
    public MenuItem(String caption, ResultHandler listener, int command, Object data) {
        this.left = 0;
        this.top = 0;
        this.itemWidth = Screen2.buttonWidth;
        this.itemHeight = Screen2.buttonHeight;
        this.selected = false;
        this.caption = caption;
        this.command = command;
        this.listener = listener;
        this.data = data;
    }

    public MenuItem(String caption, int command, Object data) {
        this.left = 0;
        this.top = 0;
        this.itemWidth = Screen2.buttonWidth;
        this.itemHeight = Screen2.buttonHeight;
        this.selected = false;
        this.caption = caption;
        this.command = command;
        this.data = data;
    }

    /**
     * kind is ignored and command stays 0, so execute sends nothing for such items unless command
     * is set later.
     */
    public MenuItem(String caption, int kind) {
        this.left = 0;
        this.top = 0;
        this.itemWidth = Screen2.buttonWidth;
        this.itemHeight = Screen2.buttonHeight;
        this.selected = false;
        this.caption = caption;
        this.command = 0;
    }

    /**
     * Same as the two-argument form, but placed at left, top.
     */
    public MenuItem(String caption, int kind, int left, int top) {
        this.left = 0;
        this.top = 0;
        this.itemWidth = Screen2.buttonWidth;
        this.itemHeight = Screen2.buttonHeight;
        this.selected = false;
        this.caption = caption;
        this.command = 0;
        this.left = left;
        this.top = top;
    }

    /**
     * Input is reset first, even when command is 0 or less and nothing is sent.
     */
    public final void execute() {
        ImageLoader.resetInput();
        if (this.command > 0) {
            if (this.listener != null) {
                this.listener.onResult(this.command, this.data);
            } else {
                TrainingScene.onExit();
            }

        }
    }

    /**
     * A selected icon item gets the focus image offset by 11 for the close icon and by 17 for
     * other icons. Caption items draw a 160-wide bar with text at textOffset for style 1, and
     * otherwise a 76-wide bar with text 38 pixels in.
     */
    public final void paint(Graphics2 g) {
        if (this.icon != null) {
            g.drawImage(this.icon, this.left, this.top, 0);
            if (this.selected) {
                if (this.icon == closeIcon) {
                    g.drawImage(TrainingScene.focusImage, this.left + 11, this.top + 11, 3);
                } else {
                    g.drawImage(TrainingScene.focusImage, this.left + 17, this.top + 11, 3);
                }
            }

        } else {
            if (this.caption != "") {
                if (this.style == 1) {
                    if (!this.selected) {
                        drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal, this.left, this.top, 160, g);
                    } else {
                        drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected, this.left, this.top, 160, g);
                    }
                } else if (!this.selected) {
                    drawBar(Screen2.btnLeftNormal, Screen2.btnMidNormal, Screen2.btnRightNormal, this.left, this.top, 76, g);
                } else {
                    drawBar(Screen2.btnLeftSelected, Screen2.btnMidSelected, Screen2.btnRightSelected, this.left, this.top, 76, g);
                }
            }

            int textX = this.style == 1 ? this.left + this.textOffset : this.left + 38;
            BitmapFont.font.drawString(g, this.caption, textX, this.top + 7, 2);
        }
    }

    /**
     * Lays the bar out on a 10-pixel step. Middle tiles go every 10 pixels from 10 up to width
     * minus 20, a piece clipped to width mod 10 fills the gap, and the caps go on top at both
     * ends. For 76, tiles at 10 to 50 reach 60, a 6-wide piece sits at 60 and the right cap at 66.
     * For 160, tiles reach 150 and the right cap sits at 150.
     */
    public static void drawBar(Image leftImage, Image midImage, Image rightImage, float x, float y, int width, Graphics2 g) {
        for (int offset = 10; offset <= width - 20; offset += 10) {
            g.drawImage(midImage, x + offset, y, 0);
        }

        int rest;
        if ((rest = width % 10) > 0) {
            g.drawImage(midImage, 0, 0, rest, 24, 0, x + width - 10.0F - rest, y, 0);
        }

        g.drawImage(leftImage, x, y, 0);
        g.drawImage(rightImage, x + width - 10.0F, y, 0);
    }

    /**
     * Clears selected on every call and sets it while a touch is down inside the rect. Returns
     * true only when justPressed and confirmed are both set for a touch inside it.
     */
    public final boolean isTouched() {
        this.selected = false;
        if (ImageLoader.touchedRect(this.left, this.top, this.itemWidth, this.itemHeight)) {
            if (ImageLoader.touching) {
                this.selected = true;
            }

            return ImageLoader.justPressed && ImageLoader.confirmed;
        } else {
            return false;
        }
    }
}
