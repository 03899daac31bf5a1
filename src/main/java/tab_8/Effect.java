/*
 * Base for paintable effects; register adds the instance to GameCore.effects.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public abstract class Effect {
    public abstract void paint(Graphics2 g);
    public void reset() {}
    public void register() {
        GameCore.effects.addElement(this);
    }
}
