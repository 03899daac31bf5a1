/*
 * Runs the startup splash. The first update loads shared resources, then a frame counter, advanced
 * once per non-blink update, drives a five-frame logo animation that opens until frame 50 and
 * closes after it. draw shows the animated logo, or, once it has closed, a loading message. At
 * frame 55 the logo is released, the server address, port and name are taken from the stored or
 * default server index, and LoginScreen's session check starts. The counter then stays at 56.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;
import tab_5.coreLG.MyMidlet;

public final class IntroScreen extends tab_5.BaseScreen {

    private int frame = 0;
    private boolean starting;
    private int animFrame = 0;
    private boolean animating;
    private static Image logo;

    public IntroScreen() {
        BaseScreen.screenWidth = GameCanvas.screenWidth;
        BaseScreen.screenHeight = GameCanvas.screenHeight;
        starting = true;
        logo = GameCanvas.loadImage("/gui/lg.png");
    }

    public final void draw(tab_5.Graphics2 g) {
        g.setColor(0);
        g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);

        if (animating) {
            // The sheet holds 71x51 frames stacked vertically, so animFrame selects the source y:
            // animFrame 3 reads from y=153.
            g.drawRegion(logo, 0, animFrame * 51, 71, 51, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        } else if (frame >= 50) {
            GameCanvas.drawLoading(GameCanvas.loadingMessage, GameCanvas.loadingDetail, g);
        }
    }

    public final void onEnter() {
        super.onEnter();
    }

    public final void update() {
        if (BaseScreen.isBlinkPhase()) {
            return;
        }

        // This check runs before the counter moves. While frame < 50, animFrame is clamped at 4.
        // At frames 50 to 53 it falls to 3, 2, 1 and 0. At frame 54 it goes to -1, is reset to 0
        // and animating stops, one update before the logo is released.
        if (animating) {
            if (frame < 50) {
                animFrame++;
                if (animFrame > 4) {
                    animFrame = 4;
                }
            } else {
                animFrame--;
                if (animFrame < 0) {
                    animFrame = 0;
                    animating = false;
                }
            }
        }

        // There is no return after initialisation, so this same first update also falls through
        // and raises frame from 0 to 1.
        if (starting) {
            if (frame == 0) {
                GameCanvas.initResources();
                starting = false;
                animating = true;
            }
        } else if (frame == 55) {
            // Moving straight to 56 keeps this block from running again, because the counter below
            // stops at 56.
            frame = 56;
            logo = null;
            // Use the stored server choice, or store the first server if none was saved yet
            if (Storage.getInt("svselect") == -1) {
                MainMenuScreen.loadServerList();
                MainMenuScreen.selectedServer = 0;
                MyMidlet.serverAddress = MainMenuScreen.serverAddresses[MainMenuScreen.selectedServer];
                MyMidlet.serverPort = MainMenuScreen.serverPorts[MainMenuScreen.selectedServer];
                LoginScreen.statusText = MainMenuScreen.serverNames[MainMenuScreen.selectedServer];
                Storage.putInt("svselect", MainMenuScreen.selectedServer);
            } else {
                MainMenuScreen.loadServerList();
                MainMenuScreen.selectedServer = Storage.getInt("svselect");
                MyMidlet.serverAddress = MainMenuScreen.serverAddresses[MainMenuScreen.selectedServer];
                MyMidlet.serverPort = MainMenuScreen.serverPorts[MainMenuScreen.selectedServer];
                LoginScreen.statusText = MainMenuScreen.serverNames[MainMenuScreen.selectedServer];
            }
            LoginScreen.checkSession();
            return;
        }

        if (frame < 56) {
            frame++;
        }
    }
}
