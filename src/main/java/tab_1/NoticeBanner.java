/*
 * Runs a scrolling notice banner: queued texts pass one at a time from the right screen edge to
 * beyond the left edge. Each is drawn as a flag strip with an animated figure in front. addMessage
 * queues text and sets the speed, update moves the banner and advances the queue, and paint draws
 * the head message at the current scroll position. The instance removes itself from Game.drawTasks
 * once its queue empties, and enqueue does not add it while any NoticeBanner is already listed.
 * The four flag images are static and loaded when the class initialises.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

public final class NoticeBanner extends DrawableTask
{
    public static Image[] flagImages;
    /**
     * Queue of pending texts; element 0 is the one on screen.
     */
    private MenuList messages;
    /**
     * Left origin of the current banner; starts at screenWidth and drops by scrollSpeed each
     * update.
     */
    private int scrollX;
    /**
     * Once scrollX falls below this, the head message has fully left the screen.
     */
    private int scrollLimit;
    private Walker avatar;
    /**
     * Width of the flag strip's clip: text width minus 20.
     */
    private int width;
    /**
     * Number of extra 40-pixel strip tiles, width / 40.
     */
    private int tileCount;
    private int scrollSpeed;
    
    public NoticeBanner() {
        this.messages = new MenuList("list");
        this.avatar = new Walker((byte)1, (byte)0);
    }
    
    /**
     * Adds this task only if no NoticeBanner instance is already in Game.drawTasks, so calls here
     * never list a second banner.
     */
    public final void enqueue() {
        boolean b = false;
        for (int i = 0; i < Game.drawTasks.size(); ++i) {
            DrawableTask drawableTask;
            if ((drawableTask = (DrawableTask)Game.drawTasks.elementAt(i)) instanceof NoticeBanner) {
                b = true;
                break;
            }
        }
        if (!b) {
            super.enqueue();
        }
    }
    
    public final void addMessage(final String s) {
        this.messages.addElement(s);
        // Layout resets only when the queue had been empty; a message queued behind others is
        // measured later in update. Example: text 200 wide gives scrollLimit -348, width 180 and
        // tileCount 4.
        if (this.messages.size() == 1) {
            this.scrollX = Game.screenWidth;
            this.scrollLimit = -Fonts.font.stringWidth(s) - 148;
            this.width = Fonts.font.stringWidth((String)this.messages.elementAt(0)) - 20;
            this.tileCount = this.width / 40;
        }
        // Speed comes from the newest message and also applies to the banner already scrolling:
        // the warning text moves 3 or 5 pixels per update, anything else 2.
        if (s.equals(Strings.getWarningText())) {
            if (Popup.isAdvanced()) {
                this.scrollSpeed = 3;
            }
            else {
                this.scrollSpeed = 5;
            }
        }
        else {
            this.scrollSpeed = 2;
        }
        // The figure's step matches the scroll speed so it keeps pace with the flag.
        this.avatar.step = this.scrollSpeed;
    }
    
    public final void update() {
        this.avatar.update();
        this.scrollX -= this.scrollSpeed;
        // When the banner is fully off the left, the head is dropped. With nothing left, the task
        // deletes itself and returns before any element is read.
        if (this.scrollX < this.scrollLimit) {
            this.scrollX = Game.screenWidth;
            this.messages.removeElementAt(0);
            if (this.messages.size() <= 0) {
                Game.drawTasks.removeElement(this);
                return;
            }
            // Re-measures the next message the same way addMessage measures the first.
            this.scrollLimit = -Fonts.font.stringWidth((String)this.messages.elementAt(0)) - 148;
            this.width = Fonts.font.stringWidth((String)this.messages.elementAt(0)) - 20;
            this.tileCount = this.width / 40;
        }
    }
    
    public final void paint(final ScaledGraphics scaledGraphics) {
        // Undoes any translation so the banner is drawn in absolute screen coordinates.
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        // Vertical position is 2 by default and 20 on the play screen. It becomes 27 when
        // panel.active3 is set or the room screen is current, and that last check wins.
        int n = 2;
        if (Game.currentScreen == Game.playScreen) {
            n = 20;
        }
        if (Game.panel.active3 || Game.currentScreen == Game.room) {
            n = 27;
        }
        final String s = (String)this.messages.elementAt(0);
        int n2 = 60 + this.scrollX;
        scaledGraphics.drawImage(NoticeBanner.flagImages[0], n2, n, 0);
        final Walker avatar = this.avatar;
        final int n3 = 0;
        final int y = n - 6;
        final int x = 5 + this.scrollX;
        // The figure is layered from image regions chosen by its kind. facing is passed as the
        // region transform and, when not 0, moves x by the figure's width.
        switch (avatar.kind) {
            case 0: {
                scaledGraphics.drawRegion(Walker.imgBodyA, 0, 0, 43, 48, avatar.facing, avatar.facing == 0 ? x : x + avatar.width - 43, y, 0);
                scaledGraphics.drawRegion(avatar.variant == 0 ? Walker.imgBodyB : Walker.imgTopA, 0, 0, 32, 31, avatar.facing, avatar.facing == 0 ? x + 32 : x, y + 1, 0);
                scaledGraphics.drawRegion(Walker.imgTopB, 0, 0, 64, 15, avatar.variant == 0 ? 0 : 2, avatar.facing == 0 ? x - 5 : x + avatar.width - 59, y - 4, 0);
                break;
            }
            case 1: {
                scaledGraphics.drawRegion(Walker.imgSideA, 0, 0, 59, 47, avatar.facing, x, y, 0);
                scaledGraphics.drawRegion(Walker.imgSideB, 0, 0, 15, 32, avatar.variant == 0 ? 0 : 2, avatar.facing == 0 ? x - 3 : x + avatar.width + 3 - 15, y + 11, 0);
                break;
            }
            case 2: {
                scaledGraphics.drawRegion(Walker.imgFrame, 0, 0, 64, 48, avatar.facing, avatar.facing == 0 ? x : x + avatar.width - 64, y, 0);
                final SpriteSheet spriteSheet = null;
                spriteSheet.drawFrame(avatar.animFrame >> 1, avatar.facing == 0 ? x + 63 : x + avatar.width - 63, y + 23, avatar.facing, avatar.facing == 0 ? 6 : 10, scaledGraphics, false);
                break;
            }
        }
        // The strip is clipped to width pixels starting 40 past the flag head, while tileCount + 1
        // tiles of 40 are drawn. For width 180 that is 5 tiles spanning 200 pixels, trimmed to
        // 180.
        scaledGraphics.setClip(40 + n2, n, this.width, 30);
        for (int i = 0; i <= this.tileCount; ++i) {
            n2 += 40;
            scaledGraphics.drawImage(NoticeBanner.flagImages[1], n2, n, 0);
        }
        // Restores a full-screen clip before drawing the tail and text.
        scaledGraphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // The tail swaps between images 2 and 3 every four ticks, with image 2 drawn one pixel
        // lower.
        if (Game.tick % 8 < 4) {
            scaledGraphics.drawImage(NoticeBanner.flagImages[2], 100 + this.scrollX + this.width, n + 1, 0);
        }
        else {
            scaledGraphics.drawImage(NoticeBanner.flagImages[3], 100 + this.scrollX + this.width, n, 0);
        }
        final Popup scrollTarget = Game.currentScreen;
        final TrainingScreen viewState = Game.playScreen;
        // Text starts 88 pixels right of the scroll origin and 9 below the strip top.
        Fonts.font.drawString(scaledGraphics, s, 88 + this.scrollX, n + 9, 0);
    }
    
    static {
        // Loads flag0 to flag3: the head, the repeated strip tile and the two alternating tail
        // frames.
        NoticeBanner.flagImages = new Image[4];
        for (int i = 0; i < 4; ++i) {
            NoticeBanner.flagImages[i] = Game.loadImage(new StringBuffer("/gui2/flag").append(i).append(".png").toString());
        }
    }
}
