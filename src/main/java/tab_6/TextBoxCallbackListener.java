/*
 * Handles the commands of a text box that edits a name: a command labelled OK copies the text into
 * the owner and runs the optional callback. Unless the lose flag is set, any command then returns
 * to the main screen in full-screen mode.
 */
package tab_6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

final class TextBoxCallbackListener implements CommandListener {

  private NameBox owner;
  private final TextBox textBox;
  private final MenuItem callback;
  private final boolean isLose;

  TextBoxCallbackListener(NameBox parent, TextBox input, MenuItem item, boolean lose) {
    owner = parent;
    textBox = input;
    callback = item;
    isLose = lose;
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Matching is by label, so any command with the OK text counts.
    if (command.getLabel().equals(Strings.okLabel())) {
      owner.setName(textBox.getString());
      if (callback != null)
        callback.execute();
    }
    
    // With the lose flag set, the display is left as it is.
    if (!isLose) {
      Config.setScreen(MyMidlet.mainScreen);
      ((Canvas) ImageLoader.instance).setFullScreenMode(true);
      owner.restoreFullScreen = true;
    }
  }
}
