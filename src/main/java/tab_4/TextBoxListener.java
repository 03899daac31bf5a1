/*
 * Closes a text box: OK copies its text into the owning menu screen, and any command then returns
 * the display to the full-screen game canvas.
 */
package tab_4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

final class TextBoxListener implements CommandListener {
   private MenuScreen owner;
   private final TextBox textBox;

   TextBoxListener(MenuScreen owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.getLabel().equals(Strings.okLabel())) {
         this.owner.setInputText(this.textBox.getString());
      }

      // The restore runs for every command, cancel included, and textInputDone marks the owner's
      // text input as finished.
      GameCore gameCore = GameCore.instance;
      DisplayHelper.setCurrent(MyMidlet.mainDisplayable);
      ((Canvas) gameCore).setFullScreenMode(true);
      this.owner.textInputDone = true;
   }
}
