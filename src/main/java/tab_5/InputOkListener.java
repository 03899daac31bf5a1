/*
 * Works like InputListener without a callback or a way to suppress the restore: the OK command
 * stores the box's text in the owner, and every command returns to the full-screen main screen.
 */
package tab_5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

final class InputOkListener implements CommandListener {

    private OwnerScreen owner;
    private final TextBox inputBox;

    InputOkListener(OwnerScreen owner, TextBox inputBox) {
        this.owner = owner;
        this.inputBox = inputBox;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any other command discards the typed text but still closes the box below.
        if (command.getLabel().equals(Strings.okLabel())) {
            owner.setInputText(inputBox.getString());
        }
        GameCanvas canvas = GameCanvas.instance;
        Display2.setCurrent(MyMidlet.mainScreen);
        ((Canvas) GameCanvas.instance).setFullScreenMode(true);
        owner.inputFinished = true;
    }
}
