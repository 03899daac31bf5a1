/*
 * Shows a splash screen that plays a short logo animation, then picks the game server and starts
 * login. The constructor sets the shared screen size and loads the logo sheet. update, skipped on
 * blink-phase ticks, advances frameCount. It drives pulse up and back down while render draws the
 * matching logo strip, then draws the splash background once the animation ends. At frame 55 it
 * restores or defaults the server choice and calls Account.login.
 */
package tab_8;

import javax.microedition.lcdui.Image;

import tab_8.coreLG.GameCore;
import tab_8.coreLG.MyMidlet;

public final class SplashScreen extends BaseScreen {
   /**
    * Counts non-blink updates: 50 starts the logo's fade-out, 55 runs server selection, and
    * counting stops at 56.
    */
   private int frameCount = 0;
   private boolean fadeIn;
   private int pulse = 0;
   private boolean animating;
   /**
    * Static so it is shared across instances; it is replaced by each constructor and set to null
    * once frame 55 runs.
    */
   private static Image logo;

   public SplashScreen() {
      BaseScreen.screenWidth = GameCore.gameWidth;
      BaseScreen.screenHeight = GameCore.gameHeight;
      this.fadeIn = true;
      logo = GameCore.loadImage("/gui/lg.png");
   }

   public final void render(Graphics2 g) {
      g.setColor(0);
      g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
      if (this.animating) {
         // pulse picks one 51-pixel-tall strip of the 71-wide logo sheet, so pulse 0 to 4 reads
         // rows starting at y 0, 51, 102, 153 or 204.
         g.drawRegion(logo, 0, this.pulse * 51, 71, 51, 0, GameCore.gameWidth / 2, GameCore.gameHeight / 2, 3);
      } else if (this.frameCount >= 50) {
         GameCore.drawSplash(GameCore.splashBg, GameCore.splashFg, g);
      }
   }

   public final void show() {
      super.show();
   }

   public final void update() {
      if (!BaseScreen.isBlinkPhase()) {
         if (this.animating) {
            // Before frame 50, pulse climbs by one per update and holds at 4. Afterwards it falls:
            // frame 50 gives 3 and frame 53 gives 0. At frame 54 it drops below 0, is clamped back
            // to 0 and ends the animation.
            if (this.frameCount < 50) {
               this.pulse++;
               if (this.pulse > 4) {
                  this.pulse = 4;
               }
            } else {
               this.pulse--;
               if (this.pulse < 0) {
                  this.pulse = 0;
                  this.animating = false;
               }
            }
         }

         if (this.fadeIn) {
            // Only the first update takes this branch, because fadeIn is cleared right away, so
            // startLoading is called once.
            if (this.frameCount == 0) {
               GameCore.startLoading();
               this.fadeIn = false;
               this.animating = true;
            }
         } else if (this.frameCount == 55) {
            this.frameCount = 56;
            logo = null;
            // A stored value of -1 selects server 0 and saves that index; otherwise the saved
            // index chooses the address, port and name.
            if (Formatter.readInt("svselect") == -1) {
               ServerSelectMenu.init();
               ServerSelectMenu.selectedServer = 0;
               MyMidlet.serverAddress = ServerSelectMenu.serverAddresses[ServerSelectMenu.selectedServer];
               MyMidlet.serverPort = ServerSelectMenu.serverPorts[ServerSelectMenu.selectedServer];
               Account.serverName = ServerSelectMenu.serverNames[ServerSelectMenu.selectedServer];
               Formatter.writeInt("svselect", ServerSelectMenu.selectedServer);
            } else {
               ServerSelectMenu.init();
               ServerSelectMenu.selectedServer = Formatter.readInt("svselect");
               MyMidlet.serverAddress = ServerSelectMenu.serverAddresses[ServerSelectMenu.selectedServer];
               MyMidlet.serverPort = ServerSelectMenu.serverPorts[ServerSelectMenu.selectedServer];
               Account.serverName = ServerSelectMenu.serverNames[ServerSelectMenu.selectedServer];
            }

            // The early return skips the increment, but frameCount is already 56, so this branch
            // cannot run again.
            Account.login();
            return;
         }

         // the frame counter stops once the server selection has run
         if (this.frameCount < 56) {
            this.frameCount++;
         }
      }
   }
}
