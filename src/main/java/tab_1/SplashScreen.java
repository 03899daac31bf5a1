/*
 * Shows a black splash screen that loads game resources, plays a five-frame logo animation forward
 * and back, then restores the server choice and opens the login session. update drives all of this
 * through a timer that counts up to 56, and paint reads the animating flag and the timer that
 * update sets.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;
import tab_1.coreLG.MyMidlet;

public final
class
SplashScreen
extends
Popup
{
    private static
    Image
    logo;
    
    private
    int
    timer;
    
    private
    boolean
    starting;
    
    private
    int
    frame;
    
    private
    boolean
    animating;{
        timer=0;
        frame=0;}
    
    
    public
    SplashScreen()
    {
        screenWidth=Game.screenWidth;
        screenHeight=Game.screenHeight;
        starting=true;
        logo=Game.loadImage("/gui/lg.png");
        return;}
    
    public final
    void
    paint(ScaledGraphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0,0,screenWidth,screenHeight);
        if(animating){
            // Each frame is a 71x51 cell stacked vertically in the logo image, so frame 3 starts
            // at y=153.
            graphics.drawRegion(
                logo,
                0,51*frame,
                71,51,
                0,
                Game.screenWidth/2,Game.screenHeight/2,
                3
            );}
        else if(timer>=50){
            Game.drawLoading(Game.centerX,Game.centerY,graphics);}
        
        return;}
    
    public final
    void
    enter()
    {
        super.enter();
        return;}
    
    public final
    void
    update()
    {
        if(isBlinking()){
            return;}
        
        // logo frames advance up to the 5th, then play back once the timer passes 50
        if(animating){
            if(timer<50){
                frame++;
                if(frame>4){
                    frame=4;}}
            else{
                // Trace: frame is 4 when the timer reaches 50, steps down to 0 by timer 53, and at
                // timer 54 clamps to 0 and ends the animation.
                frame--;
                if(frame<0){
                    frame=0;
                    animating=false;}}}
        
        if(starting){
            // The first non-blinking update loads resources and starts the animation while the
            // timer is still 0.
            if(timer==0){
                Game.loadResources();
                starting=false;
                animating=true;}}
        else if(timer==55){
            // Setting the timer to 56 makes this branch run once, after which update changes
            // nothing; animating is already false here, so paint never draws the released logo.
            timer=56;
            logo=null;
            // restores the saved server choice, defaulting to the first one
            if(Format.readInt("svselect")==-1){
                Config.init();
                Config.selectedIndex=0;
                MyMidlet.serverAddress=Config.serverAddresses[Config.selectedIndex];
                MyMidlet.serverPort=Config.serverPorts[Config.selectedIndex];
                LoginScreen.footerText=Config.entries[Config.selectedIndex];
                Format.storeInt("svselect",Config.selectedIndex);}
            else{
                Config.init();
                // The stored value is used directly as the index into the Config arrays.
                Config.selectedIndex=Format.readInt("svselect");
                MyMidlet.serverAddress=Config.serverAddresses[Config.selectedIndex];
                MyMidlet.serverPort=Config.serverPorts[Config.selectedIndex];
                LoginScreen.footerText=Config.entries[Config.selectedIndex];}
            
            LoginScreen.connectSession();
            return;}
        
        if(timer<56){
            timer++;}
        
        return;}}
