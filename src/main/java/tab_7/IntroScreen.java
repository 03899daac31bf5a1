/*
 * Runs the start-up splash screen. The first update loads shared resources and starts the logo,
 * which steps forward through a vertical strip of 51-pixel-tall frames, holds, then steps back and
 * hides once the frame counter reaches 50. After that, paint shows the loading animation instead.
 * When the counter reaches 55, the screen drops the logo image and restores or sets up the server
 * choice saved under "svselect". It copies that server's host, port and name into the connection
 * fields and starts connecting. The counter then stops at 56, so that branch runs only once.
 */
package tab_7;

import javax.microedition.lcdui.Image;

import tab_7.GameCanvas;
import tab_7.coreLG.MyMidlet;

public final class IntroScreen extends Screen {
   private int frameCount = 0;
   private boolean starting;
   private int logoFrame = 0;
   private boolean showingLogo;
   private static Image logoImage;

   public IntroScreen() {
      screenWidth = GameCanvas.width;
      screenHeight = GameCanvas.height;
      this.starting = true;
      logoImage = GameCanvas.loadImage("/gui/lg.png");
   }

   public final void paint(GameGraphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      if (this.showingLogo) {
         // The source rectangle picks row logoFrame of the strip, 71 wide by 51 tall, and anchor 3
         // (horizontal plus vertical centre) places it in the middle of the screen.
         g.drawRegion(logoImage, 0, this.logoFrame * 51, 71, 51, 0, GameCanvas.width / 2, GameCanvas.height / 2, 3);
      } else if (this.frameCount >= 50) {
         GameCanvas.drawLoading(GameCanvas.loadingFrame, GameCanvas.loadingTick, g);
      }

   }

   public final void enter() {
      super.enter();
   }

   public final void update() {
      if (!isAdvancedFlashing()) {
         if (this.showingLogo) {
            if (this.frameCount < 50) {
               ++this.logoFrame;
               if (this.logoFrame > 4) {
                  this.logoFrame = 4;
               }
            } else {
               // Runs in reverse from frame 4: counter 50 gives 3, 51 gives 2, 52 gives 1 and 53
               // gives 0; at 54 it drops below zero, so it is clamped and the logo is hidden.
               --this.logoFrame;
               if (this.logoFrame < 0) {
                  this.logoFrame = 0;
                  this.showingLogo = false;
               }
            }
         }

         if (this.starting) {
            if (this.frameCount == 0) {
               GameCanvas.loadResources();
               this.starting = false;
               this.showingLogo = true;
            }
         } else if (this.frameCount == 55) {
            // Moving straight to 56 means this branch can never match again, and the increment
            // below also stops at 56.
            this.frameCount = 56;
            logoImage = null;
            // A value of -1 means no server has been stored yet, so the first entry is chosen and
            // saved for later launches.
            if (Storage.getInt("svselect") == -1) {
               PlayMenu.loadServerList();
               PlayMenu.serverIndex = 0;
               MyMidlet.serverHost = PlayMenu.hosts[PlayMenu.serverIndex];
               MyMidlet.serverPort = PlayMenu.ports[PlayMenu.serverIndex];
               LoginScreen.statusText = PlayMenu.serverNames[PlayMenu.serverIndex];
               Storage.putInt("svselect", PlayMenu.serverIndex);
            } else {
               PlayMenu.loadServerList();
               PlayMenu.serverIndex = Storage.getInt("svselect");
               MyMidlet.serverHost = PlayMenu.hosts[PlayMenu.serverIndex];
               MyMidlet.serverPort = PlayMenu.ports[PlayMenu.serverIndex];
               LoginScreen.statusText = PlayMenu.serverNames[PlayMenu.serverIndex];
            }

            LoginScreen.connectIfNeeded();
            return;
         }

         if (this.frameCount < 56) {
            ++this.frameCount;
         }
      }

   }
}
