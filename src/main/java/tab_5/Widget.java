/*
 * Base for drawable elements; register adds the widget to GameCanvas.widgets, and update does
 * nothing by default.
 */
package tab_5;

import tab_5.coreLG.GameCanvas;

public abstract class Widget {
    public abstract void paint(Graphics2 graphics);

    public void update() {
    }

    public void register() {
        GameCanvas.widgets.addElement(this);
    }
}
