/*
 * Draws one brief visual effect picked by kind: sprite-sheet animations, icons that follow a
 * player, a growing ring, a fading two-colour trail and a branching lightning bolt. Each
 * constructor fills a different set of fields, and each kind's update and draw branches read only
 * those fields. Kinds 3 to 5 use the one with a target index, 16 and 17 the one with two points,
 * and the sheet kinds the first. Images and sheets live in static fields that are built on first
 * use and kept. update() advances counters and decides when the effect ends, draw() paints it, and
 * either may take it out of TrainingScreen.markerList.
 */
package tab_1;

import javax.microedition.lcdui.Image;

import tab_1.coreLG.Game;

/**
 * Short-lived visual effect. Every constructor adds it to TrainingScreen.markerList, and update() or
 * draw() removes it once its kind is finished.
 */
public final class Marker
{

    /**
     * Images and sheets are static and created on first use, so all instances of a kind share one
     * copy.
     */
    public Marker(int x, int y, byte kind)
    {
        // When ClickHandler.lowGraphics is set, kinds 7, 8 and 9 fall back to kind 0.
        if(ClickHandler.lowGraphics && (kind == 8 || kind == 9 || kind == 7))
            kind = 0;
        posX = x;
        posY = y;
        this.kind = kind;
        // Switches on the field, so a kind already replaced by the low-graphics fallback loads
        // kind 0's image.
        switch(this.kind)
        {
        // Kind 13 shares kind 0's image and sheet, but draw() paints it nine times.
        case 0:
        case 13:
            if(markerImage0 == null)
                markerImage0 = Game.loadImage("/eff/ex3.png");
            break;

        case 1:
            if(markerImage1 == null)
                markerImage1 = Game.loadImage("/eff/teleport_eff.png");
            break;

        case 2:
            if(markerImage2 == null)
                markerImage2 = Game.loadImage("/eff/waterBum.png");
            break;

        // The static field numbers do not follow the kind numbers: kind 6 uses markerImage3, kind
        // 7 markerImage4, and so on.
        case 6:
            if(markerImage3 == null)
                markerImage3 = Game.loadImage("/eff/mua.png");
            break;

        case 7:
            if(markerImage4 == null)
                markerImage4 = Game.loadImage("/eff/bomnguyentu.png");
            break;

        case 8:
        case 9:
            if(markerImage5 == null)
                markerImage5 = Game.loadImage("/eff/electric.png");
            break;

        case 10:
            if(markerImage6 == null)
                markerImage6 = Game.loadImage("/eff/poison-attack.png");
            break;

        case 14:
            if(markerImage7 == null)
                markerImage7 = Game.loadImage("/eff/freeze.png");
            break;

        case 15:
            if(markerImage8 == null)
                markerImage8 = Game.loadImage("/eff/khoidoc.png");
            break;
        }
        // Runs after the image switch, so each sheet is built from an image that is already
        // loaded. Kinds not listed here leave sprite null.
        switch(kind)
        {
        case 0:
        case 13:
            if(markerImage15 == null)
                markerImage15 = new SpriteSheet(markerImage0, 59, 64);
            sprite = markerImage15;
            break;

        case 1:
            if(markerImage16 == null)
                markerImage16 = new SpriteSheet(markerImage1, 32, 32);
            sprite = markerImage16;
            break;

        case 2:
            if(markerImage17 == null)
                markerImage17 = new SpriteSheet(markerImage2, 32, 48);
            sprite = markerImage17;
            break;

        case 6:
            if(markerImage18 == null)
                markerImage18 = new SpriteSheet(markerImage3, 13, 7);
            sprite = markerImage18;
            break;

        case 7:
            if(markerImage19 == null)
                markerImage19 = new SpriteSheet(markerImage4, 48, 62);
            sprite = markerImage19;
            break;

        case 8:
        case 9:
            if(markerImage20 == null)
                markerImage20 = new SpriteSheet(markerImage5, 59, 64);
            sprite = markerImage20;
            break;

        case 10:
            if(markerImage21 == null)
                markerImage21 = new SpriteSheet(markerImage6, 12, 12);
            sprite = markerImage21;
            break;

        case 14:
            if(markerImage22 == null)
                markerImage22 = new SpriteSheet(markerImage7, 40, 40);
            sprite = markerImage22;
            break;

        case 15:
            if(khoiDocSprite == null)
                khoiDocSprite = new SpriteSheet(markerImage8, 32, 32);
            sprite = khoiDocSprite;
            break;
        }
        // Registration comes last, so the instance is listed only once its sprite is set.
        TrainingScreen.markerList.addElement(this);
    }

    /**
     * For effects tied to players[targetIndex]. Kind 5 starts 24 px higher and removes itself once
     * it has risen 50 px further.
     */
    public Marker(int x, int y, byte kind, byte targetIndex, byte targetType, short param)
    {
        posX = x;
        posY = y;
        this.param = param;
        this.kind = kind;
        this.targetType = targetType;
        this.targetIndex = targetIndex;
        // Kind 3 takes 40 by 40 frames from Eff.png.
        if(kind == 3)
        {
            if(markerImage9 == null)
                markerImage9 = Game.loadImage("/eff/Eff.png");
            if(markerImage13 == null)
                markerImage13 = new SpriteSheet(markerImage9, 40, 40);
            sprite = markerImage13;
        } else
        if(kind == 5)
        {
            // Example: y = 100 gives posY 76 and stopY 26. update() then removes the marker on its
            // 51st call, when posY reaches 25.
            posY -= 24;
            stopY = posY - 50;
        }
        // Target types 4 and 34 replace any sprite chosen above with the shared tangHinh sheet.
        if(targetType == 4 || targetType == 34)
        {
            if(markerImage10 == null)
                markerImage10 = Game.loadImage("/eff/tangHinhEffect.png");
            if(markerImage14 == null)
                markerImage14 = new SpriteSheet(markerImage10, 24, 32);
            sprite = markerImage14;
        }
        TrainingScreen.markerList.addElement(this);
    }

    public Marker(int sx, int sy, int tx, int ty, byte kind)
    {
        posX = sx;
        posY = sy;
        endX = tx;
        endY = ty;
        this.kind = kind;
        // Kind 17 builds a bolt toward a point 30 px beyond the target along the same line, so
        // targets 100 px apart give a 130 px bolt. cos and sin results are divided by 1000, which
        // means they come scaled by 1000.
        if(kind == 17)
        {
            pathPoints = new MenuList("vec eff thor");
            branchPoints = new MenuList("vec sub eff thor");
            maxSteps = 10;
            int d = MathUtil.atan2(tx - sx, ty - sy);
            int len = MathUtil.abs(distance(sx, sy, tx, ty)) + 30;
            midX = sx + MathUtil.cos(d) * len / 1000;
            midY = sy + MathUtil.sin(d) * len / 1000;
            // midX and midY are the far end of the bolt. The path runs from the source to that
            // point.
            buildPath(sx, sy, midX, midY, true);
        }
        TrainingScreen.markerList.addElement(this);
    }

    /**
     * Truncated Euclidean distance. The squared terms are int, so points more than about 46340 px
     * apart overflow.
     */
    private static int distance(int sx, int sy, int tx, int ty)
    {
        return (int)Math.sqrt((tx - sx) * (tx - sx) + (ty - sy) * (ty - sy));
    }

    /**
     * Points are stored in thousandths of a pixel, so p.posX / 1000 gives the pixel. The planned
     * segment count grows by one for every 15 px of distance.
     */
    private void buildPath(int sx, int sy, int tx, int ty, boolean main)
    {
        int k = 0;
        // d is first the distance in 15-px units and is later reused as the step length. Example:
        // 130 px gives 8, plus MathUtil.randomInt(3) planned points.
        int d = distance(sx, sy, tx, ty) / 15;
        int t = MathUtil.randomInt(3) + d;
        int firstSide = MathUtil.randomInt(2);
        // The straight heading is fixed for the whole path. Each turn is an offset from it, not
        // from the previous segment.
        int targetHeading = MathUtil.atan2(tx - sx, ty - sy);
        int n;
        for(int i = 0; i < t; i++)
        {
            PosPair p1 = new PosPair();
            if(i == 0)
            {
                // Coordinates are multiplied by 1000 to work in thousandths of a pixel.
                p1.posX = sx * 1000;
                p1.posY = sy * 1000;
            } else
            {
                PosPair p0 = (PosPair)pathPoints.elementAt(i - 1);
                d = 20 + MathUtil.randomNonZero(10);
                // Measured in whole pixels from the previous point, so the 25 px stop test ignores
                // the sub-pixel remainder.
                int distLeft = distance(p0.posX / 1000, p0.posY / 1000, tx, ty);
                // Stops within 25 px of the target or at the last planned segment.
                if(distLeft < 25 || i == t - 1)
                {
                    p1.posX = tx * 1000;
                    p1.posY = ty * 1000;
                    return;
                }
                n = targetHeading;
                // k sums the turns taken. Once it exceeds 50 either way, the next turn bends back
                // toward the straight heading. Otherwise turns alternate sides, with firstSide choosing
                // which side comes first.
                if(MathUtil.abs(k) > 50)
                    if(k > 0)
                        n = targetHeading - MathUtil.randomRange(5, 50);
                    else
                        n = targetHeading + MathUtil.randomRange(5, 50);
                else
                if(i % 2 == firstSide)
                    n = targetHeading - MathUtil.randomRange(5, 50);
                else
                    n = targetHeading + MathUtil.randomRange(5, 50);
                // k accumulates the signed offsets before normalizing, so turns of -30 then +20
                // leave k at -10.
                k += n - targetHeading;
                n = MathUtil.normalizeAngle(n);
                // cos and sin are scaled by 1000, so adding cos(n) * d to a coordinate in
                // thousandths moves it d whole pixels. For example, d = 25 at a heading whose cos
                // is 1000 adds 25000, which is 25 px.
                p1.posX = p0.posX + MathUtil.cos(n) * d;
                p1.posY = p0.posY + MathUtil.sin(n) * d;
                // A branch starts at the path point, takes randomRange(3, 7) short steps to either
                // side of the heading, and ends with the marker.
                if(MathUtil.randomInt(6) < 5)
                {
                    // The path point p1 is the same object in both lists, and each branch begins
                    // there.
                    branchPoints.addElement(p1);
                    PosPair tip = new PosPair();
                    tip = p1;
                    int maxBranches = MathUtil.randomRange(3, 7);
                    for(int j = 0; j < maxBranches; j++)
                    {
                        // Branch steps are only a few pixels long, against 20 or more for path
                        // steps, so branches stay short beside the main path.
                        int branchStep = 5 + MathUtil.randomNonZero(3);
                        int branchAngle = n;
                        // Branch sides alternate relative to n, the heading of the segment just
                        // built, and start on the same side as the path turns do.
                        if(j % 2 == firstSide)
                            branchAngle -= MathUtil.randomRange(10, 40);
                        else
                            branchAngle += MathUtil.randomRange(10, 40);
                        branchAngle = MathUtil.normalizeAngle(branchAngle);
                        PosPair nextTip = new PosPair();
                        nextTip.posX = tip.posX + MathUtil.cos(branchAngle) * branchStep;
                        nextTip.posY = tip.posY + MathUtil.sin(branchAngle) * branchStep;
                        branchPoints.addElement(nextTip);
                        tip = nextTip;
                    }

                    // a posX of -1 marks the end of a branch
                    tip.posX = -1;
                    // tip is the branch's last point, so it is added a second time and the marker
                    // overwrites its x. draw() then skips every segment touching it.
                    branchPoints.addElement(tip);
                }
            }
            pathPoints.addElement(p1);
        }

    }

    /**
     * frame advances once every tickDelay + 1 calls. The default of 1 gives every 2nd call, kinds
     * 8, 9, 14 and 15 every 3rd, and kind 7 every 4th. Removal checks run first, so kind 0 shows
     * frames 0 to 4. Blinking pauses every effect.
     */
    public final void update()
    {
        if(Popup.isBlinking())
            return;
        switch(kind)
        {
        default:
            break;

        case 0:
        case 11:
        case 13:
            if(frame == 5)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 1:
            // With the default tickDelay, frame reaches 4 after 8 calls, so kinds 1 and 2 are
            // removed on the 9th and show frames 0 to 3.
            if(frame == 4)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 2:
            if(frame == 4)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 3:
            // Follows the target while it exists. Otherwise it stays at its last position.
            if(PlayerManager.players[targetIndex] != null)
            {
                // Kind 3 follows the target while it exists, so it tracks a moving player.
                posX = PlayerManager.players[targetIndex].posX;
                posY = PlayerManager.players[targetIndex].posY;
            }
            if(frame == 4)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        // Kind 4 never ends on frame count. With type 4 or 34 it resets to frame 0 on reaching 4
        // for as long as the target stays invisible. With type 3 it lasts while boosted is
        // set.
        case 4:
            if(PlayerManager.players[targetIndex] != null)
            {
                posX = PlayerManager.players[targetIndex].posX;
                // The marker sits 13 px above the target's position.
                posY = PlayerManager.players[targetIndex].posY - 13;
                if(targetType == 4 || targetType == 34)
                {
                    if(!PlayerManager.players[targetIndex].tripled)
                    {
                        TrainingScreen.markerList.removeElement(this);
                        return;
                    }
                    if(frame == 4)
                        frame = 0;
                } else
                if(targetType == 3 && !PlayerManager.players[targetIndex].boosted)
                {
                    TrainingScreen.markerList.removeElement(this);
                    return;
                }
            }
            break;

        case 5:
            // Requires players[targetIndex] to be non-null. Rises 1 px per update.
            posX = PlayerManager.players[targetIndex].posX;
            posY--;
            if(posY < stopY)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 6:
            // Kinds 6, 14 and 15 do not return after removal, so the frame counter below still
            // runs once on that call.
            if(frame == 2)
                TrainingScreen.markerList.removeElement(this);
            break;

        case 7:
            if(frame == 3)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            // Set before the counter below, so even the first call advances at the slower rate.
            tickDelay = 3;
            break;

        case 8:
        case 9:
            tickDelay = 2;
            if(frame == 7)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 10:
            if(frame == 3)
            {
                TrainingScreen.markerList.removeElement(this);
                return;
            }
            break;

        case 14:
            tickDelay = 2;
            if(frame == 4)
                TrainingScreen.markerList.removeElement(this);
            break;

        case 15:
            tickDelay = 2;
            if(frame == 4)
                TrainingScreen.markerList.removeElement(this);
            break;

        // Removed after 41 updates, and draw() thins it out over that span.
        case 16:
            // lifeTimer also drives which trail lines draw() paints.
            lifeTimer++;
            if(lifeTimer > 40)
            {
                lifeTimer = 0;
                TrainingScreen.markerList.removeElement(this);
            }
            break;

        // Lives for maxSteps updates, which is 10 for the bolt.
        case 17:
            // stepCount also drives the flicker in draw().
            stepCount++;
            if(stepCount >= maxSteps)
                TrainingScreen.markerList.removeElement(this);
            break;
        }
        frameTick++;
        // A frame advances once frameTick exceeds tickDelay. With tickDelay 3 that happens on
        // every 4th call.
        if(frameTick > tickDelay)
        {
            frame++;
            frameTick = 0;
        }
    }

    /**
     * Kind 12 is advanced and removed here rather than in update().
     */
    public final void draw(ScaledGraphics g)
    {
        switch(kind)
        {
        case 0:
        case 1:
        case 3:
        case 7:
        case 8:
        case 9:
        case 11:
        case 14:
        case 15:
            // These kinds share one placement, 12 px above posY.
            sprite.drawFrame(frame, posX, posY - 12, 0, 3, g, false);
            break;

        case 2:
            sprite.drawFrame(frame, posX, posY + 6, 0, 33, g, false);
            break;

        case 4:
            if(PlayerManager.players[targetIndex] == null)
                break;
            // Shown only to the target's team and to the target itself. The icon appears when
            // gameTick % 10 is above 2, which is 7 ticks in 10, so it blinks.
            if(targetType == 4 || targetType == 34)
            {
                // Compares team ids with the selected player's, so
                // players[TrainingScreen.selectedPlayer] must be non-null here.
                if(PlayerManager.players[targetIndex].teamId == PlayerManager.players[TrainingScreen.selectedPlayer].teamId || targetIndex == TrainingScreen.selectedPlayer)
                {
                    sprite.drawFrame(frame, posX, posY - 2, 0, 3, g, false);
                    int d2 = posY;
                    if(Game.tick % 10 > 2)
                        Item.drawIcon(g, param, posX - 8, d2 - 37);
                }
            } else
            if(!PlayerManager.players[targetIndex].tripled)
            {
                int d2 = posY;
                if(Game.tick % 10 > 2)
                    Item.drawIcon(g, param, posX - 8, d2 - 37);
            }
            break;

        case 5:
            // Kind 5 draws only the icon, with its left edge 8 px left of posX, and rises as
            // update() lowers posY.
            Item.drawIcon(g, param, posX - 8, posY);
            break;

        case 6:
            sprite.drawFrame(frame, posX, posY - 5, 0, 3, g, false);
            break;

        case 10:
            sprite.drawFrame(frame, posX, posY - 6, 0, 3, g, false);
            break;

        case 12:
            // The ring grows 60 px per draw. After 17 draws the radius reaches 1020 and the effect
            // is removed.
            MathUtil.init();
            g.setColor(0xffffff);
            // radius is used as both the width and the height of the arc's box, centred on posX
            // and posY. At 600 the ring reaches 300 px from the centre.
            g.drawArc(posX - radius / 2, posY - radius / 2, radius, radius, 0, 360);
            radius += 60;
            if(radius > 1000)
            {
                // Both fields are reset before the marker leaves the list.
                posX = 0;
                radius = 0;
                TrainingScreen.markerList.removeElement(this);
            }
            break;

        case 13:
            sprite.drawFrame(frame, posX, posY - 12, 0, 3, g, false);
            // Nine copies: the centre, four diagonals offset 10 px on each axis, and four points
            // 20 px away along the axes.
            sprite.drawFrame(frame, posX + 10, posY - 12 + 10, 0, 3, g, false);
            sprite.drawFrame(frame, posX - 10, posY - 12 + 10, 0, 3, g, false);
            sprite.drawFrame(frame, posX + 10, posY - 12 - 10, 0, 3, g, false);
            sprite.drawFrame(frame, posX - 10, posY - 12 - 10, 0, 3, g, false);
            sprite.drawFrame(frame, posX, (posY - 12) + 20, 0, 3, g, false);
            sprite.drawFrame(frame, posX, (posY - 12) - 20, 0, 3, g, false);
            sprite.drawFrame(frame, posX + 20, posY - 12, 0, 3, g, false);
            sprite.drawFrame(frame, posX - 20, posY - 12, 0, 3, g, false);
            break;

        case 16:
            // The white lines drop out at 35 and 40 and the orange ones at 25 and 30, so the trail
            // thins out.
            if(lifeTimer < 40)
            {
                g.setColor(0xffffff);
                if(lifeTimer < 35)
                    g.drawLine(posX, posY - 1, endX, endY - 1);
                g.drawLine(posX, posY + 2, endX, endY + 2);
            }
            if(lifeTimer < 30)
            {
                g.setColor(0xff6600);
                if(lifeTimer < 25)
                    g.drawLine(posX, posY, endX, endY);
                g.drawLine(posX, posY + 1, endX, endY + 1);
            }
            break;

        case 17:
            // Drawn when stepCount % 5 is 0, 1 or 3, which makes the bolt flicker.
            if(stepCount % 5 < 2 || stepCount % 5 == 3)
            {
                // Each path segment is four parallel one-pixel lines at rows -1, 0, +1 and +2
                // around the point. The core row gets the second colour, and MIDP setColor ignores
                // the top byte of each colour.
                for(int i = 1; i < pathPoints.size(); i++)
                {
                    PosPair p0 = (PosPair)pathPoints.elementAt(i - 1);
                    PosPair p1 = (PosPair)pathPoints.elementAt(i);
                    g.setColor(0xfff0f6f8);
                    // Dividing by 1000 turns the stored thousandths back into pixels.
                    g.drawLine(p0.posX / 1000, p0.posY / 1000 - 1, p1.posX / 1000, p1.posY / 1000 - 1);
                    g.drawLine(p0.posX / 1000, p0.posY / 1000 + 1, p1.posX / 1000, p1.posY / 1000 + 1);
                    g.drawLine(p0.posX / 1000, p0.posY / 1000 + 2, p1.posX / 1000, p1.posY / 1000 + 2);
                    g.setColor(0xffa8e3f6);
                    g.drawLine(p0.posX / 1000, p0.posY / 1000, p1.posX / 1000, p1.posY / 1000);
                }

                // Branch segments are two lines thick, thinner than the main path.
                for(int i = 1; i < branchPoints.size(); i++)
                {
                    PosPair p0 = (PosPair)branchPoints.elementAt(i - 1);
                    PosPair p1 = (PosPair)branchPoints.elementAt(i);
                    // Skipping segments that touch the marker keeps separate branches unconnected.
                    if(p1.posX == -1 || p0.posX == -1)
                        continue;
                    g.setColor(0xfff0f6f8);
                    g.drawLine(p0.posX / 1000, p0.posY / 1000, p1.posX / 1000, p1.posY / 1000);
                    g.drawLine(p0.posX / 1000, p0.posY / 1000 + 1, p1.posX / 1000, p1.posY / 1000 + 1);
                }

            }
            break;
        }
    }

    /**
     * The sheets are static and shared by every marker of the kinds that use them. Only frame and
     * position differ per instance.
     */
    public static SpriteSheet markerImage15;
    public static SpriteSheet markerImage16;
    public static SpriteSheet markerImage17;
    public static SpriteSheet markerImage18;
    public static SpriteSheet markerImage19;
    public static SpriteSheet markerImage20;
    public static SpriteSheet markerImage21;
    public static SpriteSheet markerImage22;
    public static SpriteSheet khoiDocSprite;
    public static SpriteSheet markerImage13;
    public static SpriteSheet markerImage14;
    public static Image markerImage0;
    public static Image markerImage1;
    public static Image markerImage2;
    public static Image markerImage3;
    public static Image markerImage4;
    public static Image markerImage5;
    public static Image markerImage6;
    public static Image markerImage7;
    public static Image markerImage8;
    public static Image markerImage9;
    public static Image markerImage10;
    /** Drawn over a locked player (TrainingScreen.setTankEnabled); loaded once and kept. */
    public static Image markerImage11 = Game.loadImage("/eff/lock.png");
    public static Image markerImage12;
    /**
     * Null for kinds that no constructor gives a sheet.
     */
    private SpriteSheet sprite;
    private int posX;
    private int posY;
    /**
     * Used only by kind 5, as the height at which it ends.
     */
    private int stopY;
    /**
     * Used only by kind 12, as the ring's box size.
     */
    private int radius;
    private int frameTick;
    private int frame = 0;
    private byte targetIndex;
    private byte targetType;
    private byte kind;
    private short param;
    /**
     * Kinds 7, 8, 9, 14 and 15 overwrite this in update().
     */
    private int tickDelay = 1;
    /**
     * Counts kind 16's updates up to its removal after 41.
     */
    private int lifeTimer;
    private int endX;
    private int endY;
    /**
     * The bolt's far end, 30 px past the target point.
     */
    private int midX;
    private int midY;
    /**
     * How many updates the bolt lives. Only kind 17 sets it.
     */
    private int maxSteps;
    private int stepCount;
    private MenuList pathPoints;
    private MenuList branchPoints;
}
