/*
 * Shows a black splash screen that first plays a logo animation and then a loading indicator.
 * After a fixed number of ticks it picks the game server and starts login. tick drives everything
 * through timer, animFrame and the two flags, and paint only reads them. The constructor loads the
 * logo into a static field, which tick clears once the server step runs.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;
import tab_3.coreLG.MyMidlet;

public final class SplashScreen extends BaseMenu {
   /**
    * Counts ticks from 0 up to 56; the value 55 triggers the one-time server step, which sets 56
    * so that step never repeats.
    */
   private int timer = 0;
   private boolean introPending;
   private int animFrame = 0;
   private boolean animating;
   private static Image logoImage;

   public SplashScreen() {
      screenWidth = GameCanvas.width;
      screenHeight = GameCanvas.height;
      this.introPending = true;
      logoImage = GameCanvas.loadImage("/gui/lg.png");
   }

   public final void paint(Graphics2 g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      if (this.animating) {
         // Each frame is a 71 by 51 strip of the logo, so frame 4 is read from y 204.
         g .drawRegion(
				 logoImage,
				 0,
				 this.animFrame * 51,
				 71,
				 51,
				 0,
				 GameCanvas.width / 2, GameCanvas.height / 2, 3
		
		 );
      } else if (this.timer >= 50) {
         GameCanvas.paintLoading(GameCanvas.loadingFrame, GameCanvas.loadingText, g);
      }

   }

   public final void show() {
      super.show();
   }

   public final void tick() {
      // Ticks where isBlinkPhase() is true change nothing, so every count advances only on the
      // other ticks.
      if (!isBlinkPhase()) {
         if (this.animating) {
            if (this.timer < 50) {
               ++this.animFrame;
               if (this.animFrame > 4) {
                  this.animFrame = 4;
               }
            } else {
               // From timer 50 the frame falls by one each tick, from 4 to 0 over timer 50 to 53;
               // at timer 54 it clamps to 0 and the animation stops, just as timer reaches 55.
               --this.animFrame;
               if (this.animFrame < 0) {
                  this.animFrame = 0;
                  this.animating = false;
               }
            }
         }

         if (this.introPending) {
            if (this.timer == 0) {
               GameCanvas.initialize();
               this.introPending = false;
               this.animating = true;
            }
         } else if (this.timer == 55) {
            this.timer = 56;
            logoImage = null;
            // no saved choice yet: use the first server and remember it
            if (RecordStore2.loadInt("svselect") == -1) {
               ServerSelectMenu.restoreServerList();
               ServerSelectMenu.selectedServer = 0;
               MyMidlet.serverHost = ServerSelectMenu.serverAddresses[ServerSelectMenu.selectedServer];
               MyMidlet.serverPort = ServerSelectMenu.serverPorts[ServerSelectMenu.selectedServer];
               LoginScreen.versionText = ServerSelectMenu.serverNames[ServerSelectMenu.selectedServer];
               RecordStore2.saveInt("svselect", ServerSelectMenu.selectedServer);
            } else {
               ServerSelectMenu.restoreServerList();
               ServerSelectMenu.selectedServer = RecordStore2.loadInt("svselect");
               MyMidlet.serverHost = ServerSelectMenu.serverAddresses[ServerSelectMenu.selectedServer];
               MyMidlet.serverPort = ServerSelectMenu.serverPorts[ServerSelectMenu.selectedServer];
               LoginScreen.versionText = ServerSelectMenu.serverNames[ServerSelectMenu.selectedServer];
            }

            LoginScreen.connectIfNeeded();
            return;
         }

         if (this.timer < 56) {
            ++this.timer;
         }

      }
   }
}
