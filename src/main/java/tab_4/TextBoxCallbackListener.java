/*
 * Handles a command from a text box: OK copies the entered text into the owning menu screen and
 * runs an optional callback. Unless the flag says otherwise, control then returns to the
 * full-screen game canvas.
 */
package tab_4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

final class TextBoxCallbackListener implements CommandListener {
   private MenuScreen owner;
   private final TextBox textBox;
   private final MenuItem callback;
   private final boolean skipFullscreenRestore;

   TextBoxCallbackListener(MenuScreen owner, TextBox textBox, MenuItem callback, boolean skipFullscreenRestore) {
      this.owner = owner;
      this.textBox = textBox;
      this.callback = callback;
      this.skipFullscreenRestore = skipFullscreenRestore;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Commands are matched by label, so any command labelled like OK commits the text; other
      // commands go straight to the restore step.
      if (command.getLabel().equals(Strings.okLabel())) {
         this.owner.setInputText(this.textBox.getString());
         if (this.callback != null) {
            this.callback.activate();
         }
      }

      // With the flag set, the display is left as it is and textInputDone is not set.
      if (!this.skipFullscreenRestore) {
         GameCore gameCore = GameCore.instance;
         DisplayHelper.setCurrent(MyMidlet.mainDisplayable);
         ((Canvas) gameCore).setFullScreenMode(true);
         this.owner.textInputDone = true;
      }
   }
}
