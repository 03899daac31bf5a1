/*
 * A Canvas that each tab's screen extends, offering public final forwarders so the shared Display
 * can call its key and pointer callbacks, which the platform class declares protected.
 */
package veltania.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
  
    public abstract void paint(Graphics grphcs);
    public final void keyPressez(int keyCode){
        keyPressed(keyCode);
    }
    public final void keyRepeatez(int keyCode){
        keyRepeated(keyCode);
    }
    public final void keyReleasez(int keyCode){
        keyReleased(keyCode);
    }
    public final void pointerDraggez(int x, int y){
        pointerDragged(x, y);
    }
    public final void pointerPressez(int x, int y){
        pointerPressed(x, y);
    }
    public final void pointerReleasez(int x, int y){
        pointerReleased(x, y);
    }
}
