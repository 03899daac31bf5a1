/*
 * Handles commands from a native text box that edits a TextField2. OK copies the typed text into
 * the owner, and any other command leaves the owner's text unchanged. In every case the game
 * canvas is shown again in full-screen mode and the owner's editFinished flag is set.
 */
package tab_7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_7.GameCanvas;
import tab_7.coreLG.MyMidlet;

final class TextBoxOkListener implements CommandListener {
   private TextField2 owner;
   private final TextBox textBox;

   TextBoxOkListener(TextField2 owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // The match is on label text, so the command must carry exactly the localised OK label.
      if (command.getLabel().equals(Texts.okLabel())) {
         this.owner.setText(this.textBox.getString());
      }

      // Return to the game canvas in full-screen mode.
      GameCanvas canvas = GameCanvas.instance;
      ScreenSwitcher.show(MyMidlet.mainDisplay);
      ((Canvas) GameCanvas.instance).setFullScreenMode(true);
      this.owner.editFinished = true;
   }
}
