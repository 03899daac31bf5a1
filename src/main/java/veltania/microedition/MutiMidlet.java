/*
 * The real MIDlet that runs several copies of one game as tabs. The constructor reads the MaxTab
 * property as the upper limit; startApp shows a form asking for the tab count. On OK the count is
 * parsed and capped, the shared tab Display gets that many slots, the class named tab_N plus the
 * mainClass property is loaded and started for each tab, and the shared Display is shown and its
 * repaint thread started. The static $main lets the tab-side wrappers reach this MIDlet.
 */
package veltania.microedition;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MutiMidlet extends MIDlet {
    public static MutiMidlet $main;
    private int tabs;
    private int maxtab = 1;
    /**
     * The constructor
     */
    public MutiMidlet() {
        // Static handle the veltania wrappers use to reach the real MIDlet for the screen, app
        // properties and exit.
        $main = this;
        // Stays 1 when MaxTab is absent or not a number, since parseInt throws on both and the
        // catch keeps the default.
        int maxtab = 1;
        int ntab = 1;
        
        try {
            maxtab = Integer.parseInt(GetAppProperty("MaxTab"));
        }
        catch (Exception e) {
        }
        this.tabs = ntab;
        this.maxtab = maxtab;
    }
    
    
    @Override
    protected void startApp() {
        // A new form is built on every startApp call.
        setDisplay(new tab(this));
    }
    
    public String GetAppProperty(String str) {
        return this.getAppProperty(str);
    }
    
    @Override
    protected void pauseApp() {
    }
    
    @Override
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    public final void setDisplay(Displayable de){
        Display.getDisplay(this).setCurrent(de);
    }
//Bắt đầu giao diện
    static class tab extends Form implements CommandListener{
        final MutiMidlet outer;
        
        tab (MutiMidlet outer){
            super("Phạm Văn Minh");
            this.outer = outer;
            // The field holds one digit and defaults to 2; with MaxTab 4 the label reads "(1 -
            // 4)", with MaxTab 1 just "(1)".
            append(new TextField("Số tab ứng dụng(1" + (outer.maxtab > 1 ? (" - " + String.valueOf(outer.maxtab)) : "") + ")", "2", 1, TextField.NUMERIC));
            addCommand(new Command("OK", Command.OK, 0));
            setCommandListener(this);
        }
        
        public void commandAction(Command c, Displayable dp){
            try {
                // Empty or non-numeric input falls back to 1 tab, and a count above maxtab is cut
                // to maxtab.
                outer.tabs = Integer.parseInt(((TextField)get(0)).getString());
            }
            catch (Exception e) {
                outer.tabs = 1;
            }
            if (outer.tabs > outer.maxtab)
                outer.tabs = outer.maxtab;

            // Must run before any tab starts, because the tabs reach the shared Display through
            // getDisplay and setCurrent, which use d and ds.
            veltania.microedition.lcdui.Display.init(outer.tabs);
            for (int i = 0; i < outer.tabs; i++) {
                // Each tab loads its own package: with mainClass coreLG.MyMidlet and 2 tabs it
                // loads tab_1.coreLG.MyMidlet and tab_2.coreLG.MyMidlet, so each tab has its own
                // static state.
                veltania.microedition.midlet.MIDlet app = loadMidlet("tab_" + (i + 1) + "." + outer.GetAppProperty("mainClass"));
                app.StartApp();
            }
            outer.setDisplay(veltania.microedition.lcdui.Display.d);
            veltania.microedition.lcdui.Display.d.start();
        }
    }
    /**
     * Prints the failure and returns null when the class cannot be found, created or cast.
     */
    private static veltania.microedition.midlet.MIDlet loadMidlet(String name) {
        try {
            return (veltania.microedition.midlet.MIDlet)Class.forName(name).newInstance();
        }
        catch (Exception e) {
            System.err.println("Fail to load class: " + name);
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
