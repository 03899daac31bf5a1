/*
 * Abstract drawable action; register() appends the instance to the shared GameCanvas.actions list.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public abstract class Action
{
    public abstract void draw(Graphics2 g);
    public void reset() {}
    public void register()
    {
        GameCanvas.actions.addElement(this);
    }
}
