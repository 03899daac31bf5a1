package tab_1;

import tab_1.coreLG.Game;

public abstract class DrawableTask {

    public abstract void paint(ScaledGraphics graphics);

    /**
     * do nothing
     */
    public void update() {
    }

    /**
     * Appends this task to Game.drawTasks; update does nothing unless overridden.
     */
    public void enqueue ()
    {
        Game.drawTasks.addElement(this);
    }

}
