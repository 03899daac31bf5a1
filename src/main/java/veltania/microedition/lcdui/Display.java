/*
 * One full-screen canvas stands in for the screens of all tabs. Each tab's canvas is kept in the
 * ds array, and index picks the one that is painted and that gets key and pointer input; the star
 * key moves to the next tab. A setCurrent with any other Displayable shows it on the real display
 * instead. A thread started by start repaints every 10 ms.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import veltania.microedition.MutiMidlet;
import veltania.microedition.midlet.MIDlet;

public final class  Display extends  javax.microedition.lcdui.Canvas implements Runnable{
    /**
     * One slot per tab, sized by init; every method below expects init to have run first.
     */
    private static Canvas[] ds;
    public static Display d;
    private static long lastchg;
    private static Displayable currentDisplayable;
    private static int index = 0;

    
    public Display() {
        setFullScreenMode(true);
    }
    public static void init(int tabs){
        Display.ds = new Canvas[tabs];
        d = new Display();
        currentDisplayable = d;
    }
    // repaint loop
    public void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }

        }
    }
    public void start() {
        Thread paint;
        paint = new Thread(this);
        paint.start();
    }
    
    /**
     * The argument is ignored, so every tab gets the same instance.
     */
    public static Display getDisplay(MIDlet mie) {
        return d;
    }
    public final void setCurrent(Displayable dis){

        // A Canvas goes into the slot of the tab now shown, and the real display is switched back
        // to this canvas only if a form or other screen replaced it.
        if (dis instanceof Canvas) {
            
            ds[index] = (Canvas) dis;
            if (currentDisplayable != d) {
                MutiMidlet.$main.setDisplay(d);
                currentDisplayable = d;
            }
        }
        else {
            MutiMidlet.$main.setDisplay(dis);

            currentDisplayable = dis;
            
        }
        // The same Canvas also fills the first empty slot, if any, which is how tabs that start up
        // get registered.
        for (int i = 0; i < ds.length; i++){

            if(ds[i] == null && dis instanceof Canvas){
                ds[i] = (Canvas) dis;
                break;
            }
        }
    }
    
    protected final void paint(Graphics g) {
        if (ds[index] == null)
            return;
        ds[index].paint(g);
        // show the tab number for 3 seconds after switching
        if (System.currentTimeMillis() - lastchg < 3000) {
            g.setColor(0x999999);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("Tab " + (index + 1), 2, 2, 0);
        }
    }

    protected final void keyPressed(int keyCode) {
        // Star cycles the tab and is not passed on: with 3 tabs index goes 0, 1, 2, 0.
        if (keyCode == KEY_STAR) {
            index++;
            index %= ds.length;
            lastchg = System.currentTimeMillis();
        }
        else if (ds[index] != null){
            if (index == 1) 
                ds[index].keyPressez(keyCode);
            else 
                ds[index].keyPressez(keyCode);
        }
    }
    protected final void keyRepeated(int keyCode) {
        if (ds[index] == null)
            return;
        if (index == 1)
            ds[index].keyRepeatez(keyCode);
        else
            ds[index].keyRepeatez(keyCode);
    }
    protected final void keyReleased(int keyCode) {
        if (ds[index] == null)
            return;
       if(index == 1)
            ds[index].keyReleasez(keyCode);
       else
            ds[index].keyReleasez(keyCode);
    }

    /**
     * Coordinates reach the tab's canvas unchanged; GameCanvas divides them by scale itself.
     */
    protected final void pointerPressed(int x, int y) {
        if (ds[index] == null)
            return;
        if (index == 2) {
            ds[index].pointerPressez(x, y);
        }
        else
            ds[index].pointerPressez(x, y);
    }
    protected final void pointerDragged(int x, int y) {
        if (ds[index] == null)
            return;
        if (index == 2) 
                     ds[index].pointerDraggez(x, y);
        else
            ds[index].pointerDraggez(x, y);
    }
    protected final void pointerReleased(int x, int y) {
        if (ds[index] == null)
            return;
        if (index == 2) 
            ds[index].pointerReleasez(x, y);
        else 
            ds[index].pointerReleasez(x, y);

    }
}
