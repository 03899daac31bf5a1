/*
 * Menu button holding either an icon or text, a command code with an optional listener and
 * payload, and its screen rectangle. checkTouch sets the pressed look from pointer state and
 * reports a finished tap, activate hides the dialog and dispatches the command, and paint draws
 * either the icon with a focus overlay or a three-part bar with the label.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class MenuItem {

    public String text;
    public String[] lines;
    public ResultListener listener;
    public int command;
    public boolean selected;
    public Image icon;
    public int x = 0;
    public int y = 0;
    public int width;
    private int height;
    public int textWidth;
    public boolean pressed;
    public Object data;
    /**
     * paint compares against this exact instance to place the focus overlay.
     */
    private static Image closeIcon = Game.loadOptionalImage("/close.png");
    public static Image backIcon = Game.loadOptionalImage("/back.png");
    /**
     * 1 selects a 160-wide bar with text at x + textWidth; any other value selects a 76-wide bar
     * with text at x + 38.
     */
    public int style;

    public MenuItem(String text, ResultListener listener, int command, Object data) {
        this.width = Popup.buttonWidth;
        this.height = Popup.buttonHeight;
        this.pressed = false;
        this.text = text;
        this.command = command;
        this.listener = listener;
        this.data = data;
    }

    public MenuItem(String text, int command, Object data) {
        this.width = Popup.buttonWidth;
        this.height = Popup.buttonHeight;
        this.pressed = false;
        this.text = text;
        this.command = command;
        this.data = data;
    }

    public MenuItem(String text, int kind) {
        this.width = Popup.buttonWidth;
        this.height = Popup.buttonHeight;
        this.pressed = false;
        this.text = text;
        // With command 0, activate only hides the dialog.
        this.command = 0;
    }

    public MenuItem(String text, int kind, int x, int y) {
        this.width = Popup.buttonWidth;
        this.height = Popup.buttonHeight;
        this.pressed = false;
        this.text = text;
        this.command = 0;
        this.x = x;
        this.y = y;
    }

    public final void activate() {
        Game.hideDialog();
        // Commands of 0 or less only close the dialog; positive ones go to the listener, or to
        // TrainingScreen.onIdle when there is no listener.
        if (this.command > 0) {
            if (this.listener != null) {
                this.listener.onResult(this.command, this.data);
            } else {
                TrainingScreen screen = Game.playScreen;
                TrainingScreen.onIdle();
            }
        }

    }

    public final void paint(ScaledGraphics graphics) {
        if (this.icon != null) {
            graphics.drawImage(this.icon, this.x, this.y, 0);
            if (this.pressed) {
                // Anchor 3 centres the overlay, at offset 11,11 for the close icon and 17,11 for
                // any other icon.
                if (this.icon == closeIcon) {
                    graphics.drawImage(TrainingScreen.focusImage, this.x + 11, this.y + 11, 3);
                } else {
                    graphics.drawImage(TrainingScreen.focusImage, this.x + 17, this.y + 11, 3);
                }
            }

        } else {
            // Reference comparison with the literal: the bar is skipped only for that instance,
            // and the label is drawn either way.
            if (this.text != "") {
                if (this.style == 1) {
                    if (!this.pressed) {
                        paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp, (float) this.x, (float) this.y, 160, graphics);
                    } else {
                        paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown, (float) this.x, (float) this.y, 160, graphics);
                    }
                } else if (!this.pressed) {
                    paintBar(Popup.btnLeftUp, Popup.btnMidUp, Popup.btnRightUp, (float) this.x, (float) this.y, 76, graphics);
                } else {
                    paintBar(Popup.btnLeftDown, Popup.btnMidDown, Popup.btnRightDown, (float) this.x, (float) this.y, 76, graphics);
                }
            }

            int textX;
            if (this.style == 1) {
                textX = this.x + this.textWidth;
            } else {
                textX = this.x + 38;
            }

            boolean wasPressed = this.pressed;
            Fonts.textWrapper.drawString(graphics, this.text, textX, this.y + 7, 2);
        }
    }

    /**
     * Draws a bar h pixels wide: caps at x and x + h - 10, middle tiles every 10 px from x + 10 to
     * x + h - 20, and, when h is not a multiple of 10, a rest-wide, 24 px tall slice of the middle
     * image just before the right cap. E.g. h 76 tiles at 10 to 50, puts a 6 px slice at 60 and
     * the right cap at 66.
     */
    public static void paintBar(Image left, Image mid, Image right, float x, float y, int h, ScaledGraphics graphics) {
        for (int offset = 10; offset <= h - 20; offset += 10) {
            graphics.drawImage(mid, x + (float) offset, y, 0);
        }

        int rest;
        if ((rest = h % 10) > 0) {
            graphics.drawRegion(mid, 0, 0, rest, 24, 0, x + (float) h - 10.0F - (float) rest, y, 0);
        }

        graphics.drawImage(left, x, y, 0);
        graphics.drawImage(right, x + (float) h - 10.0F, y, 0);
    }

    public final boolean checkTouch() {
        // Cleared on every call, so the pressed look shows only while the pointer is held inside
        // the rectangle.
        this.pressed = false;
        if (Game.isPressedIn(this.x, this.y, this.width, this.height)) {
            if (Game.pointerHeld) {
                this.pressed = true;
            }

            // A tap is reported only when the release and click flags are both set with the point
            // inside.
            if (Game.pointerReleased && Game.pointerClick) {
                return true;
            }
        }

        return false;
    }
}
