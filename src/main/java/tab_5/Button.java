/*
 * A tappable on-screen control that shows either an icon or a text bar and carries a command
 * number, an optional listener and a payload. Each frame checkPressed hit-tests the touch against
 * the control's rectangle and reports a completed tap. The caller then invokes fire, which clears
 * touch state and hands the command to the listener, or refreshes BattleScreen when there is none.
 * Constructors that take a tag leave command at 0, so fire dispatches nothing for those controls.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class Button {
    public String text;
    public int posX = 0;
    public int posY = 0;
    public int command;
    public boolean selected;
    public Image icon;
    public Object data;
    public boolean pressed = false;
    /**
     * width and the private height form the hit rectangle in checkPressed; draw ignores them and
     * uses fixed bar lengths of 160 or 76.
     */
    public int width = BaseScreen.buttonWidth;
    private int height = BaseScreen.buttonHeight;
    public String[] lines;
    public TutorialListener listener;
    /**
     * Read only when style is 1; every other style places text at a fixed 38 pixels from posX.
     */
    public int textOffset;
    /**
     * draw compares icon to this image by identity to choose the pressed overlay's offset.
     */
    private static Image closeImage = GameCanvas.loadOptionalImage("/close.png");
    public static Image backImage = GameCanvas.loadOptionalImage("/back.png");
    public int style;

    public Button(String text, TutorialListener textArea, int cmd, Object data) {
        this.text = text;
        this.command = cmd;
        this.listener = textArea;
        this.data = data;
    }

    public Button(String text, int cmd, Object data) {
        this.text = text;
        this.command = cmd;
        this.data = data;
    }

    /**
     * The tag is ignored, and command stays 0.
     */
    public Button(String text, int tag) {
        this.text = text;
        this.command = 0;
    }

    public Button(String text, int tag, int x, int y) {
        this.text = text;
        this.command = 0;
        this.posX = x;
        this.posY = y;
    }

    /**
     * Touch state is reset even when command is 0 or less and nothing is dispatched.
     */
    public final void fire() {
        GameCanvas.resetTouch();
        if (command > 0) {
            if (listener != null) {
                listener.handleEvent(command, data);
            } else {
                BattleScreen.refresh();
            }
        }
    }

    /**
     * An icon button returns early, so its text is never drawn.
     */
    public final void draw(Graphics2 g) {
        if (icon != null) {
            g.drawImage(icon, posX, posY, 0);
            if (pressed) {
                if (icon == closeImage) {
                    g.drawImage(BattleScreen.pressImage, posX + 11, posY + 11, 3);
                } else {
                    g.drawImage(BattleScreen.pressImage, posX + 17, posY + 11, 3);
                }
            }
            return;
        }
        if (text != "") {
            if (style == 1) {
                if (!pressed) {
                    Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage, posX, posY, 160, g);
                } else {
                    Button.drawBar(BaseScreen.selectedButtonLeftImage, BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage, posX, posY, 160, g);
                }
            } else if (!pressed) {
                Button.drawBar(BaseScreen.buttonLeftImage, BaseScreen.buttonMidImage, BaseScreen.buttonRightImage, posX, posY, 76, g);
            } else {
                Button.drawBar(BaseScreen.selectedButtonLeftImage, BaseScreen.selectedButtonMidImage, BaseScreen.selectedButtonRightImage, posX, posY, 76, g);
            }
        }
        int textX = style == 1 ? posX + textOffset : posX + 38;
        Fonts.font.drawString(g, text, textX, posY + 7, 2);
    }

    /**
     * Tiles the middle image in 10-pixel steps, fills the leftover width with a cropped
     * 24-pixel-high slice, then draws the caps last so they overlap it. For length 76, middles
     * land at offsets 10 through 50, covering up to 60. Since 76 % 10 is 6, a 6-wide slice goes at
     * 60, and the right cap goes at 66.
     */
    public static void drawBar(Image left, Image middle, Image right, float x, float y, int length, Graphics2 g) {
        for (int i = 10; i <= length - 20; i += 10) {
            g.drawImage(middle, x + i, y, 0);
        }
        int width = length % 10;
        if (width > 0) {
            g.drawImage(middle, 0, 0, width, 24, 0, x + length - 10.0f - (float)width, y, 0);
        }
        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + length - 10.0f, y, 0);
    }

    /**
     * pressed is cleared on every call, so the highlight lasts only while the touch stays down
     * inside the rectangle. A true result needs a release that also counts as a tap.
     */
    public final boolean checkPressed() {
        pressed = false;
        if (GameCanvas.hitTest(posX, posY, width, height)) {
            if (GameCanvas.touchDown) {
                pressed = true;
            }
            if (GameCanvas.touchReleased && GameCanvas.tapped) {
                return true;
            }
        }
        return false;
    }
}
