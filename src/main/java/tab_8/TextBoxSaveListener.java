/*
 * Handles the commands of a text box that edits an InfoPanel value. An OK command stores the
 * entered text in the panel.
 */
package tab_8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

final class TextBoxSaveListener implements CommandListener {
   private InfoPanel screen;
   private final TextBox textBox;

   TextBoxSaveListener(InfoPanel screen, TextBox textBox) {
      this.screen = screen;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.getLabel().equals(Strings.okLabel())) {
         this.screen.setValue(this.textBox.getString());
      }

      // This runs for every command, so a cancel discards the edit but still goes back to the home
      // screen in full-screen mode and marks the panel for redraw.
      DisplayManager.show(MyMidlet.homeScreen);
      ((Canvas)GameCore.instance).setFullScreenMode(true);
      this.screen.needsRedraw = true;
   }
}
