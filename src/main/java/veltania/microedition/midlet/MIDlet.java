/*
 * Base class for each tab's app in place of the platform MIDlet. Its lifecycle methods are
 * abstract, StartApp lets MutiMidlet start a tab, and notifyDestroyed, platformRequest and
 * getAppProperty are passed to the single real MIDlet, so all tabs read the same properties and
 * any tab's exit ends the whole app.
 */
package veltania.microedition.midlet;

import veltania.microedition.MutiMidlet;

public abstract class MIDlet {
    
    protected abstract void startApp();
    protected abstract void pauseApp();
    protected abstract void destroyApp(boolean unconditional);
    public final void notifyDestroyed() {
        MutiMidlet.$main.notifyDestroyed();
    }
    public final void StartApp(){
        startApp();
    }
    public final boolean platformRequest(String url) throws javax.microedition.io.ConnectionNotFoundException {
        return MutiMidlet.$main.platformRequest(url);
    }
    public final String getAppProperty(String attr){
        return MutiMidlet.$main.GetAppProperty(attr);
    }
}
