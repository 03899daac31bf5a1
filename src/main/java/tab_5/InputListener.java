/*
 * Handles the commands of a text-entry box: the OK command copies the box's text into the owning
 * screen and then fires an optional button callback. Unless restoring is suppressed, every
 * command, OK or not, then returns the display to the main screen in full-screen mode and marks
 * the owner's input as finished.
 */
package tab_5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

final class InputListener implements CommandListener {

    private OwnerScreen owner;
    private final TextBox inputBox;
    private final Button callback;
    private final boolean suppressRestore;

    InputListener(OwnerScreen owner, TextBox inputBox, Button callback, boolean suppressRestore) {
        this.owner = owner;
        this.inputBox = inputBox;
        this.callback = callback;
        this.suppressRestore = suppressRestore;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Labels are compared as strings, so any command whose label differs from
        // Strings.okLabel(), such as a cancel, leaves the owner's text unchanged.
        if (command.getLabel().equals(Strings.okLabel())) {
            owner.setInputText(inputBox.getString());
            if (callback != null) {
                callback.fire();
            }
        }
        if (!suppressRestore) {
            GameCanvas canvas = GameCanvas.instance;
            Display2.setCurrent(MyMidlet.mainScreen);
            ((Canvas) GameCanvas.instance).setFullScreenMode(true);
            owner.inputFinished = true;
        }
    }
}
