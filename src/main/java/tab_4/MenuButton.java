/*
 * A small sprite, drawn in one of three kinds from static images, that slides horizontally by
 * speed on each update: right when direction is 2, left otherwise. Kind 0 comes from the baseY
 * constructor and owns a Slider. While the intro is not active, update shortens the slider's
 * vertical strip by 5 pixels per frame toward min and keeps it 30 pixels right of x. draw tiles
 * that strip and then the body. With two frames, the frame alternates between 0 and 1.
 */
package tab_4;

import javax.microedition.lcdui.Image;

import tab_4.coreLG.GameCanvas;

public final class MenuButton {
    public int x;
    public int y;
    public int width;
    private int height;
    private int halfWidth;
    private int halfHeight;
    public int speed;
    public static Image img00;
    public static Image img01;
    public static Image img02;
    public static Image img03;
    public static Image img10;
    public static Image img11;
    public static Image img20;
    private int delay;
    private Slider slider;
    int kind;
    int frame;
    private int frameCount;
    int direction;
    int animStep;

    static {
        try {
            MenuButton.img00 = GameCanvas.loadImage("/mb/mb00.png");
            MenuButton.img01 = GameCanvas.loadImage("/mb/mb01.png");
            MenuButton.img02 = GameCanvas.loadImage("/mb/mb02.png");
            MenuButton.img03 = GameCanvas.loadImage("/mb/mb03.png");
            MenuButton.img10 = GameCanvas.loadImage("/mb/mb10.png");
            MenuButton.img11 = GameCanvas.loadImage("/mb/mb11.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kind-1 body of 59 by 47 pixels, moving 10 pixels per update with two frames.
     */
    public MenuButton(final byte id, final byte variant) {
        this.kind = 1;
        this.direction = 0;
        this.frameCount = 1;
        this.frameCount = 2;
        this.width = 59;
        this.height = 47;
        this.speed = 10;
        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    /**
     * The strip starts at the active player's x and runs from baseY - 108 (min) to baseY
     * (current), so it begins 108 pixels long.
     */
    public MenuButton(final byte id, final int baseY) {
        this.kind = 0;
        this.direction = 0;
        this.frameCount = 1;
        switch (this.kind) {
            case 0: {
                this.frameCount = 2;
                this.width = 64;
                this.height = 48;
                this.speed = 1;
                break;
            }
        }
        this.slider = new Slider(this, BattleField.getActivePlayer().posX, baseY - 108, BattleField.getActivePlayer().posX, baseY);
        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    public final void update() {
        // A positive delay holds the button still, using up one count per update.
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        switch (this.kind) {
            case 0: {
                this.slider.position = this.x + 30;
                if (!GameCanvas.viewState.introActive) {
                    // Trace from 108 pixels: 21 frames remove 5 each, leaving 3. The next frame
                    // would pass min, so the strip snaps to min and speed rises from 1 to 3.
                    if (this.slider.current - 5 < this.slider.min) {
                        this.slider.current = this.slider.min;
                        this.speed = 3;
                        if (Camera.mode != 0 && Camera.mode != 9 && this.speed == 0) {
                            TrainingScreen.cameraHelper.focusOn(BattleField.currentPlayer);
                        }
                    }
                    else {
                        this.slider.current -= 5;
                    }
                }
                if (this.direction == 2) {
                    this.x += this.speed;
                    break;
                }
                this.x -= this.speed;
                break;
            }
            default: {
                if (this.direction == 2) {
                    this.x += this.speed;
                    break;
                }
                this.x -= this.speed;
                break;
            }
        }
        // Kind 2 cycles animStep through 0 to 8, and draw uses animStep >> 1 as its frame.
        if (this.kind == 2) {
            ++this.animStep;
            if (this.animStep > 8) {
                this.animStep = 0;
            }
        }
        if (this.frameCount == 1) {
            return;
        }
        ++this.frame;
        if (this.frame > this.frameCount - 1) {
            this.frame = 0;
        }
    }

    public final void draw(final Graphics2 graphics2) {
        switch (this.kind) {
            case 1: {
                // The second piece flips (transform 2) on odd frames and sits 3 pixels beyond the
                // body's left or right edge, chosen by direction.
                graphics2.drawRegion(MenuButton.img10, 0, 0, 59, 47, this.direction, this.x, this.y, 0);
                graphics2.drawRegion(MenuButton.img11, 0, 0, 15, 32, (this.frame == 0) ? 0 : 2, (this.direction == 0) ? (this.x - 3) : (this.x + this.width + 3 - 15), this.y + 11, 0);
                break;
            }
            case 0: {
                // The strip is drawn from min downward as whole 20-pixel tiles, then a
                // 1-pixel-wide slice for the rest. For example, length 45 gives tiles at min and
                // min + 20 and a 5-pixel slice at min + 40.
                if (this.slider.min != this.slider.current) {
                    final int length = this.slider.current - this.slider.min;
                    int drawY = this.slider.min;
                    if (length >= 20) {
                        for (int i = 0; i < length / 20; ++i) {
                            graphics2.drawImage(TrainingScreen.dayThungImage, this.slider.position, drawY, 0);
                            drawY += 20;
                        }
                    }
                    final int remainder = length % 20;
                    graphics2.drawRegion(TrainingScreen.dayThungImage, 0, 0, 1, remainder, 0, this.slider.position, drawY, 0);
                }
                // Three layers: the 43-pixel body against the left or right edge by direction, a
                // 32 by 31 part switching between img01 and img02 by frame, and a 64 by 15 strip
                // above that flips on odd frames.
                graphics2.drawRegion(MenuButton.img00, 0, 0, 43, 48, this.direction, (this.direction == 0) ? this.x : (this.x + this.width - 43), this.y, 0);
                graphics2.drawRegion((this.frame == 0) ? MenuButton.img01 : MenuButton.img02, 0, 0, 32, 31, this.direction, (this.direction == 0) ? (this.x + 32) : this.x, this.y + 1, 0);
                graphics2.drawRegion(MenuButton.img03, 0, 0, 64, 15, (this.frame == 0) ? 0 : 2, (this.direction == 0) ? (this.x - 5) : (this.x + this.width - 59), this.y - 4, 0);
                break;
            }
            case 2: {
                graphics2.drawRegion(MenuButton.img20, 0, 0, 64, 48, this.direction, (this.direction == 0) ? this.x : (this.x + this.width - 64), this.y, 0);
                final SpriteSheet spriteSheet = null;
                final int animStep = this.animStep;
                final int frameX = (this.direction == 0) ? (this.x + 63) : (this.x + this.width - 63);
                final int frameY = this.y + 23;
                final int direction = this.direction;
                int anchor;
                if (this.direction == 0) {
                    anchor = 6;
                }
                else {
                    anchor = 10;
                }
                spriteSheet.drawFrame(animStep >> 1, frameX, frameY, direction, anchor, graphics2, false);
                break;
            }
        }
    }
}
