/*
 * Moves and draws a battle object in one of three states, and each state has its own size, speed
 * and sprite layout. The first constructor sets up state 0 with a Slider that holds a rope under
 * the active player's x. The second sets up state 1 with no slider. Each tick, update moves x by
 * speed in the facing direction, pulls the state-0 rope in toward its min, and steps the animation
 * counters. draw then builds the sprite from the static images for the current state.
 */
package tab_5;

import javax.microedition.lcdui.Image;

import tab_5.coreLG.Canvas;

public final class Balloon {
    public int x;
    public int y;
    public int width;
    private int height;
    private int halfWidth;
    private int halfHeight;
    public int speed;
    public static Image bodyImage;
    public static Image topImage;
    public static Image midImage;
    public static Image bottomImage;
    public static Image idleImage;
    public static Image spinImage;
    public static Image activeImage;
    private int cooldown;
    private Slider slider;
    int state;
    int frame;
    private int frameCount;
    int facing;
    int animFrame;

    static {
        // The images load in order inside one try, so if one load fails, that image and all the
        // ones after it stay null and only a stack trace is printed.
        try {
            bodyImage = Canvas.loadImage("/mb/mb00.png");
            topImage = Canvas.loadImage("/mb/mb01.png");
            midImage = Canvas.loadImage("/mb/mb02.png");
            bottomImage = Canvas.loadImage("/mb/mb03.png");
            idleImage = Canvas.loadImage("/mb/mb10.png");
            spinImage = Canvas.loadImage("/mb/mb11.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Balloon(byte modeId, int startY) {
        // At creation the rope spans 108 units: with startY 300, min is 192 and target is 300, and
        // current starts at the active player's x.
        this.slider = new Slider(this, PlayerManager.activePlayer().x, startY - 108,
                PlayerManager.activePlayer().x, startY);
        this.state = 0;
        this.facing = 0;
        this.frameCount = 1;

        switch (this.state) {
            case 0:
                this.frameCount = 2;
                this.width = 64;
                this.height = 48;
                this.speed = 1;
                break;
        }

        // Half sizes are taken with a shift, so width 64 gives 32 and height 48 gives 24.
        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    public Balloon(byte type, byte source) {
        this.state = 1;
        this.facing = 0;
        this.frameCount = 1;

        switch (this.state) {
            case 1:
                this.frameCount = 2;
                // These state 1 dimensions match the 59x47 idle region that draw uses for this
                // state.
                this.width = 59;
                this.height = 47;
                this.speed = 10;
                break;
        }

        this.halfWidth = this.width >> 1;
        this.halfHeight = this.height >> 1;
    }

    public final void update() {
        // While cooldown is positive, each call only counts it down and skips movement and
        // animation.
        if (this.cooldown > 0) {
            this.cooldown--;
            return;
        }

        switch (this.state) {
            case 0:
                // The rope's x follows the object at a fixed 30 units from its left edge.
                this.slider.current = this.x + 30;
                if (!Canvas.viewState.inBattle) {
                    // Outside battle the rope is pulled in by 5 per tick. When the next step would
                    // pass min, target snaps to min and speed becomes 3. Example: min 192 and
                    // target 195 give 190 < 192, so target becomes 192.
                    if (this.slider.target - 5 < this.slider.min) {
                        this.slider.target = this.slider.min;
                        this.speed = 3;

                        if (Camera.state != 0 && Camera.state != 9 && this.speed == 0) {
                            BattleScreen.sound.play(PlayerManager.currentPlayer);
                        }
                    } else {
                        this.slider.target -= 5;
                    }
                }

                // Facing 2 moves right (x grows), and any other facing moves left.
                if (this.facing == 2) {
                    this.x += this.speed;
                } else {
                    this.x -= this.speed;
                }
                break;

            default:
                if (this.facing == 2) {
                    this.x += this.speed;
                } else {
                    this.x -= this.speed;
                }
                break;
        }

        // animFrame cycles through 0..8. draw halves it, which gives sprite frames 0..4.
        if (this.state == 2) {
            this.animFrame++;
            if (this.animFrame > 8) this.animFrame = 0;
        }

        // Single-frame states keep frame at 0. Otherwise frame wraps through 0..frameCount-1, so
        // with frameCount 2 it flips every tick.
        if (this.frameCount == 1) return;

        this.frame++;
        if (this.frame > this.frameCount - 1) this.frame = 0;
    }

    public final void draw(Graphics2 g) {
        Slider s;
        int ropeY;
        int ropeLength;
        switch (this.state) {
            case 0:
                s = this.slider;
                ropeY = this.slider.min;
                // The rope is drawn only when target differs from min. It is made of ropeLength/20
                // tiles, each 20 units tall, stacked down from min, then a slice one pixel wide
                // for the remainder. Example: length 108 gives 5 tiles reaching min+100, then 8
                // more rows.
                if (ropeY != s.target) {
                    ropeLength = s.target - s.min;
                    ropeY = s.min;
                    int count = ropeLength / 20;
                    if (count >= 1) {
                        for (int i = 0; i < count; i++) {
                            g.drawTile(BattleScreen.barImage, s.current, ropeY, 0);
                            ropeY += 20;
                        }
                    }
                    count = ropeLength % 20;
                    g.drawImagePart(BattleScreen.barImage, 0, 0, 1, count, 0, s.current, ropeY, 0);
                }
                // With facing 0 each part is anchored to x. Other facings anchor it to the right
                // edge (x + width - part width), so the whole sprite flips in place.
                g.drawImagePart(bodyImage, 0, 0, 43, 48, this.facing,
                        this.facing == 0 ? this.x : this.x + this.width - 43, this.y, 0);
                Image topSrc = this.frame == 0 ? topImage : midImage;
                g.drawImagePart(topSrc, 0, 0, 32, 31, this.facing,
                        this.facing == 0 ? this.x + 32 : this.x, this.y + 1, 0);
                Image botSrc = bottomImage;
                // The 64x15 bottom strip switches between transform 0 and transform 2 on alternate
                // frames.
                int rot = this.frame == 0 ? 0 : 2;
                int botX = this.facing == 0 ? this.x - 5 : this.x + this.width - 59;
                int botY = this.y - 4;
                g.drawImagePart(botSrc, 0, 0, 64, 15, rot, botX, botY, 0);
                break;

            case 1:
                g.drawImagePart(idleImage, 0, 0, 59, 47, this.facing, this.x, this.y, 0);
                Image spinSrc = spinImage;
                int spinRot = this.frame == 0 ? 0 : 2;
                // The 15x32 side piece sits 3 units outside the left edge, or the right edge when
                // flipped, and 11 units below y.
                int spinX = this.facing == 0 ? this.x - 3 : this.x + this.width + 3 - 15;
                int spinY = this.y + 11;
                g.drawImagePart(spinSrc, 0, 0, 15, 32, spinRot, spinX, spinY, 0);
                break;

            case 2:
                g.drawImagePart(activeImage, 0, 0, 64, 48, this.facing,
                        this.facing == 0 ? this.x : this.x + this.width - 64, this.y, 0);
                int spriteX = this.facing == 0 ? this.x + 63 : this.x + this.width - 63;
                int spriteY = this.y + 23;
                ((SpriteAnimation) null).drawFrame(this.animFrame >> 1, spriteX, spriteY, this.facing,
                        this.facing == 0 ? 6 : 10, g, false);
                break;
        }
    }
}
