/*
 * Handles commands from a text box opened for a text field; it copies the text only on OK but
 * always returns to the full-screen game canvas.
 */
package tab_3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

final class TextBoxOkListener implements CommandListener {
   private TextField2 owner;
   private final TextBox textBox;

   TextBoxOkListener(TextField2 owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.getLabel().equals(Strings.ok())) {
         this.owner.setText(this.textBox.getString());
      }

      (GameCanvas.instance).showOn(MyMidlet.instance);
      ((Canvas)GameCanvas.instance).setFullScreenMode(true);
      // The flag is set on every command, OK or not, after the canvas is shown again.
      this.owner.textBoxClosed = true;
   }
}
