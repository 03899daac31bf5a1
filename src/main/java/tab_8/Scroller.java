/*
 * Turns pointer drags inside a rectangle into a scroll offset, with tap and long-press selection,
 * flinging and easing. When horizontal is set, the pointer's y drives target posX and drawn posY,
 * bounded by maxX; otherwise the pointer's x drives target anchorX and drawn anchorY, bounded by
 * maxY. Call step once per frame to read input, then applyInertia to move targets by fling and
 * ease the drawn offsets; setPosition moves only the target.
 */
package tab_8;

import tab_8.coreLG.GameCore;

public final class Scroller {
    public int cellSize;
    /**
     * startX, startY, pointerX and pointerY go to GameCore.hitTest as the touch area, and
     * setPosition uses pointerX or pointerY as the visible extent.
     */
    public int startX, startY, posX;
    private int anchorX;
    private int anchorY;
    public int posY;
    /**
     * Last three pointer coordinates on the active axis, newest first.
     */
    private int[] history = new int[3];
    private int holdFrames;
    public boolean touching;
    /**
     * lastPointer holds the press coordinate, or -1000 once a selection is made; flingSpeed is in
     * hundredths of a pixel per applyInertia call.
     */
    private int lastPointer, flingSpeed;
    public int maxX, maxY;
    /**
     * Set when a press stopped a fling, so that press never selects anything or starts a new
     * fling.
     */
    private boolean wasFlinging;
    public int columns;
    public int targetIndex;
    private int momentumX, momentumY;
    public int pointerY;
    public boolean horizontal = true;
    public int pointerX;
    public boolean stopped;
    private int velX, velY;

    /**
     * A press inside the area resets the history and stops any fling. Holding for more than 5
     * frames without leaving the press point sets targetIndex once, and any later movement clears
     * it. Example with columns 4, cellSize 40, posX 80, the pointer 50 below startY and 90 right
     * of startX, and anchorX 0: (80 + 50) / 40 = 3, 90 / 40 = 2, so the index is 3 * 4 + 2 = 14.
     * The other axis mirrors this using pointerX and the anchor fields.
     */
    public final ScrollState step() {
        int x = startX, y = startY, px = pointerX, py = pointerY;
        if (horizontal) {
            if (GameCore.pointerDown) {
                stopped = false;
                if (!touching && GameCore.hitTest(x, y, px, py)) {
                    for (int j = 0; j < history.length; j++) history[j] = GameCore.pointerY;
                    lastPointer = GameCore.pointerY;
                    touching = true;
                    targetIndex = -1;
                    wasFlinging = flingSpeed != 0;
                    flingSpeed = 0;
                } else if (touching) {
                    holdFrames++;
                    if (holdFrames > 5 && lastPointer == GameCore.pointerY && !wasFlinging) {
                        lastPointer = -1000;
                        if (columns > 1) {
                            int col = (posX + GameCore.pointerY - y) / cellSize;
                            int row = (anchorX + GameCore.pointerX - x) / cellSize;
                            targetIndex = col * columns + row;
                        } else {
                            targetIndex = (posX + GameCore.pointerY - y) / cellSize;
                        }
                    }
                    int d = GameCore.pointerY - history[0];
                    if (d != 0 && targetIndex != -1) targetIndex = -1;
                    for (int j = history.length - 1; j > 0; j--) history[j] = history[j - 1];
                    history[0] = GameCore.pointerY;
                    posX -= d;
                    if (posX < 0) posX = 0;
                    if (posX > maxX) posX = maxX;
                    // The drawn offset follows the finger even past the bounds, at half speed once
                    // outside, while the target stays clamped.
                    if (posY < 0 || posY > maxX) d /= 2;
                    posY -= d;
                }
            }
            if (GameCore.pointerReleased && touching) {
                int d = GameCore.pointerY - history[0];
                // Clearing pointerReleased consumes the release, so later reads of it this frame
                // see false.
                GameCore.pointerReleased = false;
                // A tap means under 20 pixels of movement both in the last frame and since the
                // press. A long-press set lastPointer to -1000, so it falls through to the next
                // branch instead. The target snaps to the drawn offset before the tapped index is
                // computed.
                if (MathUtil.absValue(d) < 20 && MathUtil.absValue(GameCore.pointerY - lastPointer) < 20 && !wasFlinging) {
                    flingSpeed = 0;
                    posX = posY;
                    lastPointer = -1000;
                    if (columns > 1) {
                        int col = (posX + GameCore.pointerY - y) / cellSize;
                        int row = (anchorX + GameCore.pointerX - x) / cellSize;
                        targetIndex = col * columns + row;
                    } else {
                        targetIndex = (posX + GameCore.pointerY - y) / cellSize;
                    }
                    holdFrames = 0;
                } else if (targetIndex != -1 && holdFrames > 5) {
                    holdFrames = 0;
                    stopped = true;
                } else if (targetIndex == -1 && !wasFlinging) {
                    stopped = true;
                    if (posY < 0) posX = 0;
                    else if (posY > maxX) posX = maxX;
                    else {
                        int speed = (GameCore.pointerY - history[0]) + (history[0] - history[1]) + (history[1] - history[2]);
                        int v = 0;
                        if (speed > 10) v = 10;
                        else if (speed < -10) v = -10;
                        flingSpeed = -v * 100;
                    }
                }
                touching = false;
                holdFrames = 0;
                GameCore.pointerReleased = false;
            }
            ScrollState st = new ScrollState();
            return st;
        }
        if (GameCore.pointerDown) {
            if (!touching && GameCore.hitTest(x, y, px, py)) {
                for (int j = 0; j < history.length; j++) history[j] = GameCore.pointerX;
                lastPointer = GameCore.pointerX;
                touching = true;
                targetIndex = -1;
                wasFlinging = flingSpeed != 0;
                flingSpeed = 0;
            } else if (touching) {
                holdFrames++;
                if (holdFrames > 5 && lastPointer == GameCore.pointerX && !wasFlinging) {
                    lastPointer = -1000;
                    targetIndex = (anchorX + GameCore.pointerX - x) / cellSize;
                }
                int d = GameCore.pointerX - history[0];
                if (d != 0 && targetIndex != -1) targetIndex = -1;
                for (int j = history.length - 1; j > 0; j--) history[j] = history[j - 1];
                history[0] = GameCore.pointerX;
                anchorX -= d;
                if (anchorX < 0) anchorX = 0;
                if (anchorX > maxY) anchorX = maxY;
                if (anchorY < 0 || anchorY > maxY) d /= 2;
                anchorY -= d;
            }
        }
        if (GameCore.pointerReleased && touching) {
            int d = GameCore.pointerX - history[0];
            GameCore.pointerReleased = false;
            if (MathUtil.absValue(d) < 20 && MathUtil.absValue(GameCore.pointerX - lastPointer) < 20 && !wasFlinging) {
                flingSpeed = 0;
                anchorX = anchorY;
                lastPointer = -1000;
                targetIndex = (anchorX + GameCore.pointerX - x) / cellSize;
                holdFrames = 0;
            } else if (targetIndex != -1 && holdFrames > 5) {
                holdFrames = 0;
            } else if (targetIndex == -1 && !wasFlinging) {
                if (anchorY < 0) anchorX = 0;
                else if (anchorY > maxY) anchorX = maxY;
                else {
                    int speed = (GameCore.pointerX - history[0]) + (history[0] - history[1]) + (history[1] - history[2]);
                    int v = 0;
                    if (speed > 10) v = 10;
                    else if (speed < -10) v = -10;
                    flingSpeed = -v * 100;
                }
            }
            touching = false;
            holdFrames = 0;
            GameCore.pointerReleased = false;
        }
        ScrollState st = new ScrollState();
        return st;
    }

    /**
     * A fling moves the target by flingSpeed / 100 pixels and, while in range, drags the drawn
     * offset along with it. Integer decay from 1000 gives 900, 810, 729 and so on, and speed
     * reaches zero after 22 steps, once it drops below 100.
     */
    public final void applyInertia() {
        if (flingSpeed != 0 && !touching) {
            if (horizontal) {
                posX += flingSpeed / 100;
                if (posX < 0) posX = 0;
                else if (posX > maxX) posX = maxX;
                else posY = posX;
            } else {
                anchorX += flingSpeed / 100;
                if (anchorX < 0) anchorX = 0;
                else if (anchorX > maxY) anchorX = maxY;
                else anchorY = anchorX;
            }
            flingSpeed = flingSpeed * 9 / 10;
            if (flingSpeed < 100 && flingSpeed > -100) flingSpeed = 0;
        }
        // Ease the drawn offsets towards their targets, keeping the remainder in 1/16 steps.
        if (anchorY != anchorX && !touching) {
            // Each call closes about a quarter of the gap. Target 100 from 0 adds 400 sixteenths
            // and moves 25; the remaining gap of 75 adds 300, moves 18 and keeps 12. The shift
            // floors negative values, and the mask keeps the matching non-negative remainder.
            velX = (anchorX - anchorY) << 2;
            momentumX += velX;
            anchorY += momentumX >> 4;
            momentumX &= 0xF;
        }
        if (posY != posX && !touching) {
            velY = (posX - posY) << 2;
            momentumY += velY;
            posY += momentumY >> 4;
            momentumY &= 0xF;
        }
    }

    /**
     * Centres the item at pos within the visible extent. Extent 200, cellSize 40 and pos 400 give
     * 400 - 80 = 320 before clamping. Only the target moves, so applyInertia then eases the view
     * there.
     */
    public final void setPosition(int pos) {
        if (horizontal) {
            posX = pos - (pointerY - cellSize) / 2;
            if (posX < 0) posX = 0;
            if (posX > maxX) { posX = maxX; return; }
        } else {
            anchorX = pos - (pointerX - cellSize) / 2;
            if (anchorX < 0) anchorX = 0;
            if (anchorX > maxY) anchorX = maxY;
        }
    }
}
