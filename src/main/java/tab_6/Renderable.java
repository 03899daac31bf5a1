/*
 * Base for drawables: subclasses implement paint, and register adds the object to
 * ImageLoader.renderables.
 */
package tab_6;

import tab_6.coreLG.ImageLoader;

public abstract class Renderable {
    public Renderable() {
    }

    public abstract void paint(Graphics2 g);

    public void refresh() {
    }

    public void register() {
        ImageLoader.renderables.addElement(this);
    }
}
