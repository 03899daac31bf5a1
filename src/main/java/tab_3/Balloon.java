/*
 * Animated balloon sprite that drifts sideways each tick. In state 0 it also trails a vertical
 * line whose lower end, held in a Motion, rises toward a top limit. The static initializer loads
 * the shared images once for every instance, and each constructor sets the size, speed and frame
 * count for its state. tick moves the balloon and advances its animation counters once any delay
 * has run out, and draw picks a sprite set by state. Both methods read state, direction and frame,
 * so they must agree on the same state values.
 */
package tab_3;

import javax.microedition.lcdui.Image;

import tab_3.coreLG.GameCanvas;

public final class Balloon
{
    public int x;
    public int y;
    public int width;
    private int height;
    private int halfWidth;
    private int halfHeight;
    public int speed;
    /**
     * These images are static, so every balloon shares one copy; a load failure only prints a
     * trace and leaves that image and every later one in the block null.
     */
    public static Image imageIdle;
    public static Image imageFlagA;
    public static Image imageFlagB;
    public static Image imageBar;
    public static Image imageStripA;
    public static Image imageStripB;
    public static Image imageSmall;
    /**
     * While this is positive, tick only counts it down, so movement and animation both pause.
     */
    private int delay;
    private Motion bubble;
    int state;
    int frame;
    /**
     * The number of frames tick cycles through; 1 means the frame never advances.
     */
    private int frameCount = 1;
    /**
     * Passed as the transform argument of drawRegion; in tick, 2 moves the balloon right and any
     * other value moves it left.
     */
    int direction;
    int animTick;

    static
    {
        try
        {
            imageIdle = GameCanvas.loadImage("/mb/mb00.png");
            imageFlagA = GameCanvas.loadImage("/mb/mb01.png");
            imageFlagB = GameCanvas.loadImage("/mb/mb02.png");
            imageBar = GameCanvas.loadImage("/mb/mb03.png");
            imageStripA = GameCanvas.loadImage("/mb/mb10.png");
            imageStripB = GameCanvas.loadImage("/mb/mb11.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the state-1 balloon, 59 by 47 with speed 10; both arguments are ignored and no Motion
     * is created, so tick and draw work for it only while state is not 0.
     */
    public Balloon(byte type, byte startType)
    {
        this.state = 1;
        this.direction = 0;
        this.frameCount = 2;
        this.width = 59;
        this.height = 47;
        this.speed = 10;
        // Half sizes by shifting: 59 >> 1 = 29 and 47 >> 1 = 23.
        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    /**
     * Builds the state-0 balloon: the Motion starts at the local player's x, with its top limit
     * 108 above yPos and its end at yPos, so tick reels the end up 108 pixels.
     */
    public Balloon(byte type, int yPos)
    {
        this.state = 0;
        this.direction = 0;
        this.frameCount = 1;

        // state was just set to 0, so this always takes the case 0 branch: 64 by 48, speed 1, two
        // frames.
        switch (this.state)
        {
            case 0:
                this.frameCount = 2;
                this.width = 64;
                this.height = 48;
                this.speed = 1;
                break;
            default:
            	break;
        }

		this.bubble = new Motion(this, PlayerManager.getLocalPlayer().posX, yPos - 108, PlayerManager.getLocalPlayer().posX, yPos);

        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    public final void tick()
    {
        if (this.delay > 0)
        {
            --this.delay;
        }
        else
        {
            switch (this.state)
            {
                case 0:
                    this.bubble.targetX = this.x + 30;

                    // While an intro plays the line end holds still, but the balloon still drifts.
                    if (!GameCanvas.viewState.introPlaying)
                    {
                        // The end rises 5 per tick and snaps to minY once another step would pass
                        // it; from yPos 200 (minY 92), it reaches 95 after 21 ticks and then snaps
                        // to 92.
                        if (this.bubble.currentY - 5 < this.bubble.minY)
                        {
                            this.bubble.currentY = this.bubble.minY;
                            this.speed = 3;

                            if (Camera.mode != 0 && Camera.mode != 9 && this.speed == 0)
                            {
                                TrainingScreen.camera.setTargetIndex(PlayerManager.currentPlayer);
                            }
                        }
                        else
                        {
                            this.bubble.currentY -= 5;
                        }
                    }

                    if (this.direction == 2)
                    {
                        this.x += this.speed;
                    }
                    else
                    {
                        this.x -= this.speed;
                    }

                    break;
                default:
                    if (this.direction == 2)
                    {
                        this.x += this.speed;
                    }
                    else
                    {
                        this.x -= this.speed;
                    }
            }

            // animTick cycles through 0..8 only in state 2; draw halves it to pick a frame from 0
            // to 4.
            if (this.state == 2)
            {
                ++this.animTick;

                if (this.animTick > 8)
                {
                    this.animTick = 0;
                }
            }

            if (this.frameCount == 1)
            {
                return;
            }

            ++this.frame;

            // Wraps past the last frame, so two frames alternate 0, 1, 0.
            if (this.frame > this.frameCount - 1)
            {
                this.frame = 0;
            }

        }
    }

    public final void draw(Graphics2 graphics)
    {
        int length;
        int drawY;
        int i;
        int remainder;
        switch (this.state)
        {
            case 0:
                // The line is drawn only while its end is away from minY, running from minY down
                // to currentY.
                if (this.bubble.minY != this.bubble.currentY)
                {
                    length = this.bubble.currentY - this.bubble.minY;
                    drawY = this.bubble.minY;
                    if (length >= 20)
                    {
                        // Draws whole 20-pixel tiles first, then a 1-pixel-wide slice for the
                        // rest; a length of 47 gives tiles at minY and minY + 20, then a 7-pixel
                        // slice at minY + 40.
                        for (i = 0; i < length / 20; ++i)
                        {
                            graphics.drawImage(TrainingScreen.slotImage, this.bubble.targetX, drawY, 0);
                            drawY += 20;
                        }
                    }

                    remainder = length % 20;
                    graphics.drawRegion(TrainingScreen.slotImage, 0, 0, 1, remainder, 0, this.bubble.targetX, drawY, 0);
                }

                // Parts are placed from x when direction is 0, and otherwise from the right edge
                // (x + width minus the part width), so the figure mirrors in place.
                graphics.drawRegion(imageIdle, 0, 0, 43, 48, this.direction, this.direction == 0 ? this.x : this.x + this.width - 43, this.y, 0);
                graphics.drawRegion(this.frame == 0 ? imageFlagA : imageFlagB, 0, 0, 32, 31, this.direction, this.direction == 0 ? this.x + 32 : this.x, this.y + 1, 0);
                // The bar's transform follows frame (0 or 2) rather than direction, so it flips
                // every other tick.
                graphics.drawRegion(imageBar, 0, 0, 64, 15, this.frame == 0 ? 0 : 2, this.direction == 0 ? this.x - 5 : this.x + this.width - 59, this.y - 4, 0);
                return;
            case 1:
                graphics.drawRegion(imageStripA, 0, 0, 59, 47, this.direction, this.x, this.y, 0);
                graphics.drawRegion(imageStripB, 0, 0, 15, 32, this.frame == 0 ? 0 : 2, this.direction == 0 ? this.x - 3 : this.x + this.width + 3 - 15, this.y + 11, 0);
                return;
            case 2:
                graphics.drawRegion(imageSmall, 0, 0, 64, 48, this.direction, this.direction == 0 ? this.x : this.x + this.width - 64, this.y, 0);
                // no sprite sheet is ever assigned for this state
                ((SpriteSheet) null).drawFrame(this.animTick >> 1, this.direction == 0 ? this.x + 63 : this.x + this.width - 63, this.y + 23, this.direction, this.direction == 0 ? 6 : 10, graphics, false);
            default:
            	break;
        }

    }
}
