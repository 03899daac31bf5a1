/*
 * Abstract task with a render step and an empty default update that can append itself to
 * GameCore.taskQueue.
 */
package tab_4;

import tab_4.coreLG.GameCore;

public abstract class GameTask {

    public abstract void render(Graphics2 g);

    public void update() {
    }

    public void enqueue() {
        GameCore.taskQueue.addElement(this);
    }
}
