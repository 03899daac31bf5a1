/*
 * Handles the commands of a text box: OK copies its text into the owning ListMenu, and every
 * command then returns the display to the game canvas in full-screen mode.
 */
package tab_1;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import veltania.microedition.lcdui.Canvas;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

final
class
TextBoxOkListener
implements
CommandListener
{
    private
    ListMenu
    owner;
    
    private final
    TextBox
    textBox;
    
    
    TextBoxOkListener(ListMenu owner,TextBox textBox){
        this.owner=owner;
        this.textBox=textBox;
        return;}
    
    public final
    void
    commandAction(Command command,Displayable displayable)
    {
        if(command.getLabel().equals(Strings.okLabel())){
            owner.setText(textBox.getString());}
        
        GameCanvas.showScreen(MyMidlet.instance);
        ((Canvas)Game.instance).setFullScreenMode(true);
        // Set after every command, so the owner can tell that text input has ended.
        owner.returnedFromInput=true;
        return;}}
