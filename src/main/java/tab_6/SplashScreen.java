/*
 * Drives the startup splash, a counter that update advances once per call (skipped while blinking)
 * from 0 to 56. At 0 it starts image loading and shows an animated sprite that grows to frame 4,
 * then shrinks back once the counter reaches 50. At 55 it picks the saved or default server and
 * connects. Render shows the sprite, then the intro art.
 */
package tab_6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import tab_6.coreLG.ImageLoader;
import tab_6.coreLG.MyMidlet;

public final class SplashScreen extends Screen2 {

  private int introState = 0;
  private boolean waitIntro;
  private boolean showWisps;
  private int wispsFrame = 0;
  /**
   * Static, so each new splash replaces the sprite sheet.
   */
  private static Image wisps;

  public SplashScreen() {
    Screen2.screenWidth = ImageLoader.canvasWidth;
    Screen2.screenHeight = ImageLoader.canvasHeight;
    waitIntro = true;
    wisps = ImageLoader.loadImage("/gui/lg.png");
  }

  public final void render(Graphics2 g2) {
    g2.setColor(0);
    g2.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);

    if (showWisps) {
      // Each frame is a 71 by 51 strip, so frame 3 starts at row 153.
      g2.drawRegion(wisps, 0, wispsFrame * 51, 71, 51, Sprite.TRANS_NONE, ImageLoader.canvasWidth / 2, ImageLoader.canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    } else if (introState >= 50) {
      ImageLoader.drawIntro(ImageLoader.introBackground, ImageLoader.introOverlay, g2);
    }
  }

  public final void enter() {
    super.enter();
  }

  public final void update() {
    if (Screen2.isBlinking()) {
      return;
    }
    if (showWisps) {
      if (introState < 50) {
        wispsFrame++;
        if (wispsFrame > 4) {
          wispsFrame = 4;
        }
      } else {
        // Shrinking starts at state 50; from frame 4 it reaches -1 at state 54, where it is
        // clamped and hidden.
        wispsFrame--;
        if (wispsFrame < 0) {
          wispsFrame = 0;
          showWisps = false;
        }
      }
    }
    // This holds only until the first update, which starts loading at state 0; the counter then
    // becomes 1.
    if (waitIntro) {
      if (introState == 0) {
        ImageLoader.startLoading();
        waitIntro = false;
        showWisps = true;
      }
    } else if (introState == 55) {
      introState = 56;
      // The sprite is hidden by state 54, so render no longer reads it after this.
      wisps = null;
      // A stored -1 takes the first-run path: server 0 is chosen and saved, so later starts use
      // the else branch.
      if (EffectData.loadByte("svselect") == -1) {
        ServerSelectScreen.loadServerList();
        ServerSelectScreen.serverIndex = 0;
        MyMidlet.serverAddress = ServerSelectScreen.serverAddresses[ServerSelectScreen.serverIndex];
        MyMidlet.serverPort = ServerSelectScreen.serverPorts[ServerSelectScreen.serverIndex];
        LoginScreen.statusText = ServerSelectScreen.serverNames[ServerSelectScreen.serverIndex];
        EffectData.saveByte("svselect", ServerSelectScreen.serverIndex);
      } else {
        ServerSelectScreen.loadServerList();
        ServerSelectScreen.serverIndex = EffectData.loadByte("svselect");
        MyMidlet.serverAddress = ServerSelectScreen.serverAddresses[ServerSelectScreen.serverIndex];
        MyMidlet.serverPort = ServerSelectScreen.serverPorts[ServerSelectScreen.serverIndex];
        LoginScreen.statusText = ServerSelectScreen.serverNames[ServerSelectScreen.serverIndex];
      }
      LoginScreen.connectIfNeeded();
      return;
    }
    if (introState < 56) {
      introState++;
    }
  }

}
