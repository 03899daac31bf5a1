/*
 * Banner that scrolls queued messages from right to left along the top of the screen, framed by
 * flag images and an animated Balloon. addMessage queues text, and for the first message it also
 * sets the start position and the strip sizes. update moves the text each frame and moves on to
 * the next queued message once the current one has passed its limit. When the queue is empty,
 * update removes the ticker from GameCanvas.overlays. register calls the inherited register only
 * when no MessageTicker is already among the overlays, so one ticker shows every message.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.GameCanvas;

public final class MessageTicker extends Widget {
    /**
     * Width in px of one middle flag tile; tiles are placed every 40 px.
     */
    private static final int CELL_WIDTH = 40;
    /**
     * Index 0 is the left end, 1 the repeated middle tile, and 2 and 3 the alternating right-end
     * frames.
     */
    public static Image[] flagImages = new Image[4];
    private Balloon flagWave = new Balloon((byte) 1, (byte) 0);
    private ItemList messages = new ItemList("list");
    /**
     * Left x of the banner for the head message; it starts at screenWidth and counts down.
     */
    private int textX;
    private int scrollSpeed;
    /**
     * x below which the head message is finished and gets dropped.
     */
    private int scrollLimit;
    /**
     * Head message width less 20, used as the width of the middle strip.
     */
    private int textWidth;
    private int flagRepeatCount;

    static {
        int i = 0;
        while (i < flagImages.length) {
            flagImages[i] = GameCanvas.loadImage(new StringBuffer("/gui2/flag").append(i).append(".png").toString());
            i++;
        }
    }

    public final void addMessage(String message) {
        this.messages.addElement(message);
        // Only a message that arrives at an empty queue resets the position and sizes; later
        // messages wait until update removes the head.
        if (this.messages.size() == 1) {
            this.textX = GameCanvas.screenWidth;
            // The limit lies the message width plus 148 px left of zero. A 100 px message gives
            // -248, a textWidth of 80 and 2 repeats.
            this.scrollLimit = (-Fonts.smallFont.stringWidth(message)) - 148;
            this.textWidth = Fonts.smallFont.stringWidth((String) this.messages.elementAt(0)) - 20;
            this.flagRepeatCount = this.textWidth / 40;
        }
        // Speed is reset on every add and applies to whatever is scrolling. The priority message
        // moves 3 or 5 px per frame depending on BaseScreen.isHighLevel; any other message moves
        // 2.
        if (message.equals(Strings.priorityMessage())) {
            if (BaseScreen.isHighLevel()) {
                this.scrollSpeed = 3;
            } else {
                this.scrollSpeed = 5;
            }
        } else {
            this.scrollSpeed = 2;
        }
        this.flagWave.speed = this.scrollSpeed;
    }

    public final void register() {
        boolean found = false;
        int i = 0;
        while (i < GameCanvas.overlays.size()) {
            if (GameCanvas.overlays.elementAt(i) instanceof MessageTicker) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            super.register();
        }
    }

    public final void update() {
        this.flagWave.update();
        // At 2 px per frame on a 240 px screen, a 100 px message travels from 240 to -248, which
        // takes about 244 frames.
        this.textX = this.textX - this.scrollSpeed;
        if (this.textX < this.scrollLimit) {
            this.textX = GameCanvas.screenWidth;
            // The finished message is dropped, and the next one, if any, gets its own limit and
            // strip sizes.
            this.messages.removeElementAt(0);
            if (this.messages.size() > 0) {
                this.scrollLimit = -Fonts.smallFont.stringWidth((String) this.messages.elementAt(0)) - 148;
                this.textWidth = Fonts.smallFont.stringWidth((String) this.messages.elementAt(0)) - 20;
                this.flagRepeatCount = this.textWidth / CELL_WIDTH;
                return;
            }
            // Once the queue is empty the ticker removes itself from the overlays.
            GameCanvas.overlays.removeElement(this);
        }
    }

    public final void paint(Graphics2 g) {
        // Undoing the current translation makes the banner draw in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Banner y is 2 by default and 20 or 27 for certain scroll targets; 27 wins when both
        // tests hold.
        int currentY = 2;
        if (GameCanvas.scrollTarget == GameCanvas.viewState) {
            currentY = 20;
        }
        if (GameCanvas.settings.skipSetup || GameCanvas.scrollTarget == GameCanvas.pageIndex) {
            currentY = 27;
        }
        String s = (String) this.messages.elementAt(0);
        int flagX = this.textX + 60;
        g.drawImage(flagImages[0], flagX, currentY, 0);
        Balloon flagWave = this.flagWave;
        int flagWaveX = this.textX + 5;
        int flagWaveY = currentY - 6;
        // Balloon style picks which images make up the balloon. A non-zero facing mirrors them and
        // aligns them to the balloon's right edge.
        switch (flagWave.style) {
            case 0:
                g.drawRegion(Balloon.type0Main, 0, 0, 43, 48, flagWave.facing, flagWave.facing == 0 ? flagWaveX : (flagWaveX + flagWave.width) - 43, flagWaveY, 0);
                g.drawRegion(flagWave.variant == 0 ? Balloon.type0Side : Balloon.type0SideAlt, 0, 0, 32, 31, flagWave.facing, flagWave.facing == 0 ? flagWaveX + 32 : flagWaveX, flagWaveY + 1, 0);
                g.drawRegion(Balloon.type0Top, 0, 0, 64, 15, flagWave.variant == 0 ? 0 : 2, flagWave.facing == 0 ? flagWaveX - 5 : (flagWaveX + flagWave.width) - 59, flagWaveY - 4, 0);
                break;
            case 1:
                g.drawRegion(Balloon.type1Main, 0, 0, 59, 47, flagWave.facing, flagWaveX, flagWaveY, 0);
                g.drawRegion(Balloon.type1Side, 0, 0, 15, 32, flagWave.variant == 0 ? 0 : 2, flagWave.facing == 0 ? flagWaveX - 3 : (flagWaveX + flagWave.width) + 3 - 15, flagWaveY + 11, 0);
                break;
            case 2:
                g.drawRegion(Balloon.type2Main, 0, 0, 64, 48, flagWave.facing, flagWave.facing == 0 ? flagWaveX : (flagWaveX + flagWave.width) - 64, flagWaveY, 0);
                ((SpriteSheet) null).drawFrame(flagWave.frame >> 1, flagWave.facing == 0 ? flagWaveX + 63 : (flagWaveX + flagWave.width) - 63, flagWaveY + 23, flagWave.facing, flagWave.facing == 0 ? 6 : 10, g, false);
                break;
        }
        int i = flagX;
        // The strip is clipped to textWidth, starting 40 px right of the left flag.
        // flagRepeatCount+1 tiles cover it; for example, a textWidth of 80 gives 3 tiles over 120
        // px, cut to 80.
        g.setClip(i + CELL_WIDTH, currentY, this.textWidth, 30);
        int flagItr = 0;
        while (flagItr <= this.flagRepeatCount) {
            i += CELL_WIDTH;
            g.drawImage(flagImages[1], i, currentY, 0);
            flagItr++;
        }
        // textX+100 is where the strip begins, and the right flag is drawn at the strip's end.
        int lastFlagX = (this.textX + CELL_WIDTH) + 60;
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The right flag alternates between two images every 4 frames, and the first one is drawn
        // 1 px lower.
        if (GameCanvas.frameCount % 8 < 4) {
            g.drawImage(flagImages[2], lastFlagX + this.textWidth, currentY + 1, 0);
        } else {
            g.drawImage(flagImages[3], lastFlagX + this.textWidth, currentY, 0);
        }
        // Text starts 12 px left of the strip and 9 px below the banner top.
        Fonts.smallFont.drawString(g, s, lastFlagX - 12, currentY + 9, 0);
    }
}
