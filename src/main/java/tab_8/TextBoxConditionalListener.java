/*
 * Handles the commands of a text box that edits an InfoPanel value. The OK command stores the
 * entered text and fires the callback if there is one. Unless skipRestore is set, every command
 * then returns to the home screen in full-screen mode and flags the panel for redraw.
 */
package tab_8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

final class TextBoxConditionalListener implements CommandListener {
   private InfoPanel screen;
   private final TextBox textBox;
   private final MenuItem callback;
   private final boolean skipRestore;

   TextBoxConditionalListener(InfoPanel screen, TextBox textBox, MenuItem callback, boolean skipRestore) {
      this.screen = screen;
      this.textBox = textBox;
      this.callback = callback;
      this.skipRestore = skipRestore;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // The command counts as OK when its label text equals Strings.okLabel.
      if (command.getLabel().equals(Strings.okLabel())) {
         this.screen.setValue(this.textBox.getString());
         if (this.callback != null) {
            this.callback.fire();
         }
      }

      // When skipRestore is true, the text box stays displayed after any command, cancel included.
      if (!this.skipRestore) {
         DisplayManager.show(MyMidlet.homeScreen);
         ((Canvas)GameCore.instance).setFullScreenMode(true);
         this.screen.needsRedraw = true;
      }
   }
}
