/*
 * Handles commands from a text box opened for a text field. OK copies the box's text into the
 * field and fires an optional button. Unless the listener is silent, any command then returns the
 * display to the full-screen game canvas.
 */
package tab_3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

final class TextBoxConfirmListener implements CommandListener {
   private TextField2 owner;
   private final TextBox textBox;
   private final Button callback;
   private final boolean silent;

   TextBoxConfirmListener(TextField2 field, TextBox box, Button onConfirm, boolean silent) {
      this.owner = field;
      this.textBox = box;
      this.callback = onConfirm;
      this.silent = silent;
   }

   public final void commandAction(Command cmd, Displayable disp) {
      if (cmd.getLabel().equals(Strings.ok())) {
         this.owner.setText(this.textBox.getString());
         if (this.callback != null) {
            this.callback.fire();
         }
      }

      // In silent mode the display is left as it is and the field's textBoxClosed flag stays
      // unset.
      if (!this.silent) {
         (GameCanvas.instance).showOn(MyMidlet.instance);
         ((Canvas)GameCanvas.instance).setFullScreenMode(true);
         this.owner.textBoxClosed = true;
      }

   }
}
