/*
 * Drives the startup screen: the first update loads game resources, a logo animates in and out,
 * and then the saved server choice is applied before login starts. update and paint share
 * frameCounter, logoFrame and showLogo. update advances the counter once per tick up to 56, and
 * paint reads these fields to choose what to draw. Once the logo is gone, the progress bar from
 * GameCore is painted instead.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCore;
import tab_4.coreLG.MyMidlet;

public final class SplashScreen extends BaseScreen {
   private int frameCounter = 0;
   private boolean needsInit;
   private int logoFrame = 0;
   private boolean showLogo;
   private static Image logoImage;

   public SplashScreen() {
      screenWidth = GameCore.screenWidth;
      screenHeight = GameCore.screenHeight;
      this.needsInit = true;
      logoImage = GameCore.loadImage("/gui/lg.png");
   }

   public final void paint(Graphics2 g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      if (this.showLogo) {
         // logoFrame picks one of the 51-pixel-high frames stacked vertically in the image, so
         // frame 2 is the region starting at y = 102.
         g.drawRegion(logoImage, 0, this.logoFrame * 51, 71, 51, 0, GameCore.screenWidth / 2, GameCore.screenHeight / 2, 3);
      } else {
         if (this.frameCounter >= 50) {
            GameCore.drawProgress(GameCore.progress, GameCore.progressMax, g);
         }

      }
   }

   public final void activate() {
      super.activate();
   }

   public final void update() {
      // Ticks where isBlinkOn() is true change nothing, not even the counter.
      if (!isBlinkOn()) {
         // the logo animates in until frame 50, then back out
         if (this.showLogo) {
            if (this.frameCounter < 50) {
               ++this.logoFrame;
               if (this.logoFrame > 4) {
                  this.logoFrame = 4;
               }
            } else {
               --this.logoFrame;
               if (this.logoFrame < 0) {
                  this.logoFrame = 0;
                  this.showLogo = false;
               }
            }
         }

         if (this.needsInit) {
            // Resource loading happens only on the first counted tick and turns the logo on; the
            // counter then moves to 1 at the end of the same call.
            if (this.frameCounter == 0) {
               GameCore.initResources();
               this.needsInit = false;
               this.showLogo = true;
            }
         } else {
            // at frame 55 the stored server choice is applied and the login starts
            if (this.frameCounter == 55) {
               // Setting 56 and returning keeps this block from running again and freezes the
               // counter, since it only grows while below 56.
               this.frameCounter = 56;
               logoImage = null;
               // readInt returning -1 sends this to the default branch, which takes server 0 and
               // saves that index.
               if (RecordStore2.readInt("svselect") == -1) {
                  ServerSelectScreen.restoreServers();
                  ServerSelectScreen.selectedServer = 0;
                  MyMidlet.serverHost = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedServer];
                  MyMidlet.serverPort = ServerSelectScreen.serverPorts[ServerSelectScreen.selectedServer];
                  LoginScreen.statusText = ServerSelectScreen.serverNames[ServerSelectScreen.selectedServer];
                  RecordStore2.writeInt("svselect", ServerSelectScreen.selectedServer);
               } else {
                  ServerSelectScreen.restoreServers();
                  ServerSelectScreen.selectedServer = RecordStore2.readInt("svselect");
                  MyMidlet.serverHost = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedServer];
                  MyMidlet.serverPort = ServerSelectScreen.serverPorts[ServerSelectScreen.selectedServer];
                  LoginScreen.statusText = ServerSelectScreen.serverNames[ServerSelectScreen.selectedServer];
               }

               LoginScreen.connectIfNeeded();
               return;
            }
         }

         if (this.frameCounter < 56) {
            ++this.frameCounter;
         }
      }
   }
}
