/*
 * Ticker action that scrolls queued text messages from right to left along the top of the screen.
 * The text is drawn on a banner of flag images behind a balloon figure. addMessage queues text
 * and, for the first entry, sets the start position and scroll bounds. reset moves the banner each
 * call; when the head message has passed its limit, it drops that message, measures the next, and
 * removes this action from GameCanvas.actions once the queue is empty. register keeps at most one
 * ticker in the action list.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class ScrollingMessage extends Action {
    /**
     * Pending messages; element 0 is the one currently scrolling.
     */
    private MenuList messages = new MenuList("list");
    /**
     * Banner x offset; starts at screen width and drops by scrollSpeed on each reset.
     */
    private int scrollX;
    /**
     * Once scrollX falls below this, the head message is finished: minus its text width minus 148.
     */
    private int scrollLimit;
    private Balloon speaker = new Balloon((byte) 1, (byte) 0);
    /**
     * Head message width minus 20; sets the clip width and the position of the end flag.
     */
    private int textWidth;
    /**
     * Count of extra 40-pixel middle tiles; draw paints one more than this.
     */
    private int extraTiles;
    private int scrollSpeed;

    public ScrollingMessage() {
    }

    /**
     * Loaded once in the static block: image 0 leads the banner, 1 is the repeated tile, 2 and 3
     * alternate as the end piece.
     */
    public static Image flagImages[] = new Image[4];

    static {
        for (int i = 0; i < flagImages.length; i++) {
            flagImages[i] = GameCanvas.loadImage("/gui2/flag" + i + ".png");
        }

    }

    /**
     * Scans the action list for any ScrollingMessage and registers this one only if none is
     * present.
     */
    public final void register() {
        Action a;
        boolean found = false;
        for (int i = 0; i < GameCanvas.actions.size(); i++) {
            a = (Action) GameCanvas.actions.elementAt(i);
            if (a instanceof ScrollingMessage) {
                found = true;
                break;
            }
        }
        if (!found) {
            super.register();
        }
    }

    /**
     * Measurements are taken only when the queue grows from empty to one entry; later messages are
     * measured when reset promotes them. A 300-pixel message gives scrollLimit -448, textWidth 280
     * and extraTiles 7.
     */
    public final void addMessage(String msg) {
        messages.addElement(msg);
        if (messages.size() == 1) {
            scrollX = GameCanvas.screenWidth;
            scrollLimit = -Fonts.tickerFont.getWidth(msg) - 148;
            textWidth = Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 20;
            extraTiles = textWidth / 40;
        }

        // The most recently added message sets the speed for the whole queue: the special notice
        // moves 3 on large screens or 5 otherwise, any other text moves 2.
        if (msg.equals(Strings.specialNotice())) {
            if (BaseMenu.isLargeScreen()) {
                scrollSpeed = 3;
            } else {
                scrollSpeed = 5;
            }
        } else {
            scrollSpeed = 2;
        }

        speaker.speed = scrollSpeed;
    }

    /**
     * Per-frame step despite its name. From x 240 at speed 2, a message with limit -448 finishes
     * after 345 calls, when 240 - 2n first drops below -448.
     */
    public final void reset() {
        speaker.tick();
        scrollX -= scrollSpeed;
        if (scrollX < scrollLimit) {
            scrollX = GameCanvas.screenWidth;
            messages.removeElementAt(0);
            // Returning here keeps the code below from reading element 0 of an empty queue.
            if (messages.size() <= 0) {
                GameCanvas.actions.removeElement(this);
                return;
            }
            scrollLimit = -Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 148;
            textWidth = Fonts.tickerFont.getWidth((String) messages.elementAt(0)) - 20;
            extraTiles = textWidth / 40;
        }
    }

    public final void draw(Graphics2 g) {
        // Undoes any translation so the ticker draws in screen coordinates whatever the camera
        // offset.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int topY = 2;

        if (GameCanvas.currentScreen == GameCanvas.trainingScreen) {
            topY = 20;
        }

        // This check runs last, so the item panel or lobby (27) overrides the training screen
        // value (20).
        if (GameCanvas.itemPanel.isActive || GameCanvas.currentScreen == GameCanvas.lobbyScreen) {
            topY = 27;
        }

        String currentMessage = (String) messages.elementAt(0);
        // The leading flag sits 60 right of scrollX; the balloon is drawn 5 right of it and 6
        // above topY.
        int drawX = 60 + scrollX;
        int startX = drawX;
        g.drawImage(flagImages[0], drawX, topY, 0);

        drawX = scrollX + 5;
        int balloonY = topY - 6;
        Balloon balloon = this.speaker;
        // The balloon type picks which parts are drawn; facing is passed as the region transform
        // and also flips each part's x offset so the figure mirrors.
        switch (balloon.type) {
            case 0:
                g.drawRegion(Balloon.bodyImage, 0, 0, 43, 48, balloon.facing,
                        balloon.facing == 0 ? drawX : drawX + balloon.width - 43, balloonY, 0);
                g.drawRegion(balloon.variant == 0 ? Balloon.headImage : Balloon.headImageAlt, 0, 0, 32, 31,
                        balloon.facing, balloon.facing == 0 ? drawX + 32 : drawX, balloonY + 1, 0);
                g.drawRegion(Balloon.capImage, 0, 0, 64, 15, balloon.variant == 0 ? 0 : 2,
                        balloon.facing == 0 ? drawX - 5 : drawX + balloon.width - 59, balloonY - 4, 0);
                break;
            case 1:
                g.drawRegion(Balloon.wideBodyImage, 0, 0, 59, 47, balloon.facing, drawX, balloonY, 0);
                g.drawRegion(Balloon.armImage, 0, 0, 15, 32, balloon.variant == 0 ? 0 : 2,
                        balloon.facing == 0 ? drawX - 3 : drawX + balloon.width + 3 - 15, balloonY + 11, 0);
                break;
            case 2:
                g.drawRegion(Balloon.largeBodyImage, 0, 0, 64, 48, balloon.facing,
                        balloon.facing == 0 ? drawX : drawX + balloon.width - 64, balloonY, 0);
                ((SpriteAnimator) null).draw(balloon.frame >> 1,
                        balloon.facing == 0 ? drawX + 63 : drawX + balloon.width - 63, balloonY + 23,
                        balloon.facing, balloon.facing == 0 ? 6 : 10, g, false);
                break;
            default:
                break;
        }

        // Clips tiles to textWidth, starting 40 right of the leading flag; the loop paints
        // extraTiles + 1 tiles 40 pixels apart. For textWidth 280 that is 8 tiles covering 320
        // pixels, cut to 280.
        g.setClip(startX + 40, topY, textWidth, 30);
        for (int i = 0; i <= extraTiles; ++i) {
            startX += 40;
            g.drawImage(flagImages[1], startX, topY, 0);
        }
        // Restores the full-screen clip before the end flag and text.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The end flag alternates images every 4 ticks, shifting 1 pixel vertically, at scrollX +
        // 100 + textWidth.
        if ((GameCanvas.tick % 8) < 4) {
            g.drawImage(flagImages[2], scrollX + 100
                    + textWidth, topY + 1, 0);

        } else {
            g.drawImage(flagImages[3], scrollX + 100
                    + textWidth, topY, 0);

        }
        BaseMenu menu = GameCanvas.currentScreen;
        TrainingScreen screen = GameCanvas.trainingScreen;

        // Text is drawn last, at scrollX + 88, so it sits on top of the banner.
        Fonts.tickerFont.drawString(g, currentMessage, scrollX + 88, topY + 9, 0);
    }
}
