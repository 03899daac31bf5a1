/*
 * Handles the commands of a name text box: only a command labelled OK stores the text in the
 * owner, but every command returns to the main screen in full-screen mode and flags the owner to
 * restore it.
 */
package tab_6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

final class TextBoxSubmitListener implements CommandListener {

  private NameBox owner;
  private final TextBox textBox;

  TextBoxSubmitListener(NameBox parent, TextBox input) {
    owner = parent;
    textBox = input;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command.getLabel().equals(Strings.okLabel()))
      owner.setName(textBox.getString());
    Config.setScreen(MyMidlet.mainScreen);
    ((Canvas) ImageLoader.instance).setFullScreenMode(true);
    owner.restoreFullScreen = true;
  }
}
