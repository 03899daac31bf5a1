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
TextBoxConfirmListener
implements
CommandListener
{
    private
    ListMenu
    owner;
    
    private final
    TextBox
    textBox;
    
    private final
    MenuItem
    onConfirm;
    
    private final
    boolean
    suppressFullScreen;
    
    
    TextBoxConfirmListener(ListMenu owner,TextBox textBox,MenuItem onConfirm,boolean suppressFullScreen)
    {
        this.owner=owner;
        this.textBox=textBox;
        this.onConfirm=onConfirm;
        this.suppressFullScreen=suppressFullScreen;
        return;}
    
    public final
    void
    commandAction(Command command,Displayable displayable)
    {
        if(command.getLabel().equals(Strings.okLabel())){
            owner.setText(textBox.getString());
            // onConfirm may be null. It runs only on OK, after the text has been stored.
            if(onConfirm != null){
                onConfirm.activate();}}
        
        // When suppressed, OK with a text leaves the display to onConfirm, which opens the next
        // input; cancel or an empty text returns to the game, as onConfirm then opens nothing.
        if(!suppressFullScreen || !command.getLabel().equals(Strings.okLabel()) || textBox.getString().length() == 0){
            GameCanvas.showScreen(MyMidlet.instance);
            ((Canvas)Game.instance).setFullScreenMode(true);
            owner.returnedFromInput=true;}
        
        return;}}
