/*
 * Handles commands from a native text box that edits a TextField2. The OK command copies the typed
 * text into the owner and fires the optional confirm callback. Unless keepMenu is set, every
 * command then shows the game canvas in full-screen mode and marks the owner's edit as finished.
 */
package tab_7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_7.GameCanvas;
import tab_7.coreLG.MyMidlet;

final class TextBoxActionListener implements CommandListener {
   private TextField2 owner;
   private final TextBox textBox;
   private final Callback onConfirm;
   /**
    * When true, the text box stays on screen after any command and editFinished is left untouched.
    */
   private final boolean keepMenu;

   TextBoxActionListener(TextField2 owner, TextBox textBox, Callback onConfirm, boolean keepMenu) {
      this.owner = owner;
      this.textBox = textBox;
      this.onConfirm = onConfirm;
      this.keepMenu = keepMenu;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Commands are told apart only by label, so only one whose label equals the localised OK
      // text commits the text; any other command discards it.
      if (command.getLabel().equals(Texts.okLabel())) {
         this.owner.setText(this.textBox.getString());
         if (this.onConfirm != null) {
            this.onConfirm.fire();
         }
      }

      if (!this.keepMenu) {
         // Return to the game canvas in full-screen mode.
         GameCanvas canvas = GameCanvas.instance;
         ScreenSwitcher.show(MyMidlet.mainDisplay);
         ((Canvas) GameCanvas.instance).setFullScreenMode(true);
         this.owner.editFinished = true;
      }

   }
}
