/*
 * Represents one on-screen button, either an image icon or a text label over a stretchable bar,
 * and reports presses from the shared pointer state in GameCore. Callers poll isPressed to update
 * the highlight and detect a click inside the fixed BaseScreen button box, then call activate.
 * activate forwards the action and data to the listener or, with no listener, exits the training
 * screen. draw picks the bar width and text position from style, and drawBar assembles the bar
 * from three images.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;

public final class MenuItem {

    public String label;

    public String[] lines;

    /**
     * Receives action and data in activate; when null, a positive action closes the training
     * screen instead.
     */
    public ResultListener listener;
    public int action;

    public boolean enabled;
    public Image image;

    public int x = 0;
    public int y = 0;
    /**
     * Hit box size for isPressed, copied from BaseScreen at construction and independent of the
     * drawn bar width.
     */
    public int paddingX;
    private int paddingY;
    public int textWidth;
    public boolean selected;
    public Object data;
    private static Image closeIcon;
    public static Image backIcon;

    /**
     * A value of 1 selects the 160-pixel bar with text at x + textWidth; any other value gives the
     * 76-pixel bar with text at x + 38, its midpoint.
     */
    public int style;

    public MenuItem(String label, ResultListener listener, int action, Object data) {
        this.paddingX = BaseScreen.buttonWidth;
        this.paddingY = BaseScreen.buttonHeight;
        this.selected = false;
        this.label = label;
        this.action = action;
        this.listener = listener;
        this.data = data;
    }

    public MenuItem(String label, int action, Object data) {
        this.paddingX = BaseScreen.buttonWidth;
        this.paddingY = BaseScreen.buttonHeight;
        this.selected = false;
        this.label = label;
        this.action = action;
        this.data = data;
    }

    public MenuItem(String label, int type) {
        this.paddingX = BaseScreen.buttonWidth;
        this.paddingY = BaseScreen.buttonHeight;
        this.selected = false;
        this.label = label;
        this.action = 0;
    }

    public MenuItem(String label, int type, int x, int y) {
        this.paddingX = BaseScreen.buttonWidth;
        this.paddingY = BaseScreen.buttonHeight;
        this.selected = false;
        this.label = label;
        this.action = 0;
        this.x = x;
        this.y = y;
    }

    /**
     * GameCore.onMenuAction runs on every call, but the action is dispatched only when it is above
     * zero, so the zero action set by the label-only constructors triggers nothing more.
     */
    public final void activate() {
        GameCore.onMenuAction();
        if (this.action > 0) {
            if (this.listener != null) {
                this.listener.onEvent(this.action, this.data);
            } else {
                TrainingScreen screen;
                (screen = GameCore.trainingScreen).onExit();
            }
        }
    }

    public final void draw(Graphics2 g) {
        if (this.image != null) {
            g.drawImage(this.image, (float)this.x, (float)this.y, 0);
            if (this.selected) {
                // The focus marker goes 11 pixels across and 11 down for the close icon, and 17
                // across and 11 down for any other icon.
                if (this.image == closeIcon) {
                    g.drawImage(TrainingScreen.focusImage, (float)(this.x + 11), (float)(this.y + 11), 3);
                } else {
                    g.drawImage(TrainingScreen.focusImage, (float)(this.x + 17), (float)(this.y + 11), 3);
                }
            }

        } else {
            if (this.label != "") {
                if (this.style == 1) {
                    if (!this.selected) {
                        drawBar(BaseScreen.imgBtnLeft, BaseScreen.imgBtnMid, BaseScreen.imgBtnRight, (float)this.x, (float)this.y, 160, g);
                    } else {
                        drawBar(BaseScreen.imgBtnSelLeft, BaseScreen.imgBtnSelMid, BaseScreen.imgBtnSelRight, (float)this.x, (float)this.y, 160, g);
                    }
                } else if (!this.selected) {
                    drawBar(BaseScreen.imgBtnLeft, BaseScreen.imgBtnMid, BaseScreen.imgBtnRight, (float)this.x, (float)this.y, 76, g);
                } else {
                    drawBar(BaseScreen.imgBtnSelLeft, BaseScreen.imgBtnSelMid, BaseScreen.imgBtnSelRight, (float)this.x, (float)this.y, 76, g);
                }
            }

            int textX;
            if (this.style == 1) {
                textX = this.x + this.textWidth;
            } else {
                textX = this.x + 38;
            }

            boolean isSelected = this.selected;
            Font2.buttonFont.drawText(g, this.label, textX, this.y + 7, 2);
        }
    }

    /**
     * Worked example for width 76: middle tiles go at offsets 10 to 50, the remainder 6 fills 60
     * to 66 from a 6 by 24 slice, the left cap sits at 0 and the right cap at 66. Width 160 needs
     * fourteen tiles and no slice.
     */
    public static void drawBar(Image left, Image middle, Image right, float x, float y, int width, Graphics2 g) {
        // tile the middle part, then a partial piece for the remainder, then both ends
        for (int offset = 10; offset <= width - 20; offset += 10) {
            g.drawImage(middle, x + offset, y, 0);
        }

        int rest;
        if ((rest = width % 10) > 0) {
            g.drawRegion(middle, 0, 0, rest, 24, 0, x + width - 10.0F - rest, y, 0);
        }

        g.drawImage(left, x, y, 0);
        g.drawImage(right, x + width - 10.0F, y, 0);
    }

    /**
     * Clears selected first, so the highlight lasts only while the pointer is held inside the box;
     * returns true only on a frame where the pointer is both released and clicked over it.
     */
    public final boolean isPressed() {
        this.selected = false;
        if (GameCore.isPointerOver(this.x, this.y, this.paddingX, this.paddingY)) {
            if (GameCore.pointerDown) {
                this.selected = true;
            }

            if (GameCore.pointerReleased) {
                if (GameCore.pointerClicked) {
                    return true;
                }
            }
        }

        return false;
    }

    static {
        closeIcon = GameCore.loadOptionalImage("/close.png");
        backIcon = GameCore.loadOptionalImage("/back.png");
    }
}
